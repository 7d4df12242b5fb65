package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * The designer's table relationships: every table of the active data source with the relations
 * between their fields (a RelationGui with its scroll bars), and buttons to edit the relations,
 * to link the tables on their common field names and to remove all relations.
 */
public class Relations extends JPanel implements ActionListener, AdjustmentListener
{
	ERWDesigner erwD = null;
	RelationGui rg = null;
	JScrollBar sbh = new JScrollBar(JScrollBar.HORIZONTAL);
	JScrollBar sbv = new JScrollBar(JScrollBar.VERTICAL);
	JButton bEdit = new JButton(DesignerResources.ERW_EDIT_RELATIONS);
	JButton bSmart = new JButton(DesignerResources.ERW_SMART_LINK);
	JButton bRemove = new JButton(DesignerResources.ERW_DELETE_ALL);

	/**
	 * @param f    frame for dialogs; null takes the frame this panel sits in
	 * @param erwD the designer the relations are kept for
	 */
	public Relations(Frame f, ERWDesigner erwD)
	{
		this.erwD = erwD;
		rg = new RelationGui(f, sbh, sbv);
		rg.setPreferredSize(500, 300);
		sbh.addAdjustmentListener(this);
		sbv.addAdjustmentListener(this);

		JPanel pRels = new JPanel(new BorderLayout(1, 1));
		pRels.add(rg, BorderLayout.CENTER);
		pRels.add(sbh, BorderLayout.SOUTH);
		pRels.add(sbv, BorderLayout.EAST);

		JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pButtons.add(bEdit);
		pButtons.add(bSmart);
		pButtons.add(bRemove);
		bEdit.addActionListener(this);
		bSmart.addActionListener(this);
		bRemove.addActionListener(this);

		setLayout(new BorderLayout());
		add(pRels, BorderLayout.CENTER);
		add(pButtons, BorderLayout.SOUTH);
	}

	/** Show all tables of ds; the relations are kept **/
	public void setDataSource(IDataSource ds)
	{
		Vector vT = new Vector();
		try
		{
			if (ds != null && (!ds.requiresConnection() || ds.isConnected()))
				vT = ds.getTableNames();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// This panel is in no window until the browser shows it, so the form's frame is used.
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(erwD.getFreeForm()), DesignerResources.ERW_RELATIONS, ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		}
		rg.specifyLimitedTables(ds, vT);
	}

	/** A data source is set and, where it needs one, has its connection **/
	public boolean isConnected()
	{
		IDataSource ds = rg.getDataSource();
		try
		{
			return ds != null && (!ds.requiresConnection() || ds.isConnected());
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public void clearRelations()
	{
		rg.getAllRels().clearRelations();
		rg.setRelationsVector(rg.getAllRels().getRelationVector());
		rg.repaint();
	}

	public void setRelations(Vector vR) { rg.setRelations(vR); }

	/** The relations, each a Relation whose text is the one data sources use **/
	public Vector getRelations() { return rg.getAllRels().getRelationVector(); }

	public void smartLink() { rg.smartLink(); }

	public boolean hasAnyJoins() { return rg.hasAnyJoins(); }

	public Vector autoDetectJoins(Vector vTables) { return rg.autoDetectJoins(vTables); }

	public void adjustmentValueChanged(AdjustmentEvent ev)
	{
		if (ev.getSource() == sbh)
			rg.setOffsetX(ev.getValue());
		else
			rg.setOffsetY(ev.getValue());
		rg.repaint();
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object o = ev.getSource();
		if (o == bEdit)
		{
			// the dialog needs a source and a different destination table
			if (rg.getTableNames().size() < 2)
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_RELATIONS, DesignerResources.ERW_NO_TABLE_LINK, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			else
				new CreateRelationDlg(ESLStaticFuncs.getFrameHandle(this), rg);
		}
		else if (o == bSmart)
		{
			rg.smartLink();
			rg.repaint();
		}
		else if (o == bRemove)
			rg.removeAllRelations();
	}
}
