package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal choice of the aggregate of a crosstab summary or field. Read isOK and getAggregate()
 * after construction; getAggregate() is null when "no aggregate" was chosen.
 */
public class SelectAggr extends JDialog implements ActionListener
{
	// The same aggregates, by name, as the Crosstab Descriptor's summary choices
	static final String sAggrs[] = {"Sum", "Average", "AveDev", "Min", "Max", "SumSQ", "Count", "DistinctCount"};

	JComboBox	chAggr  = new JComboBox();
	JButton		bOk     = new JButton(DesignerResources.ERW_OK);
	JButton		bCancel = new JButton(DesignerResources.ERW_CANCEL);
	String		sAggregate = null;

	public boolean isOK = false;

	public SelectAggr(Frame fr, String sAggregate)
	{
		super(fr, DesignerResources.ERW_SELECT_AGGREGATE, true);
		setFont(Globals.getDefaultFont());
		this.sAggregate = sAggregate;
		initComponents();
		ESLStaticFuncs.centerWindow(this);
		// Modal: returns after dispose
		setVisible(true);
	}

	void initComponents()
	{
		getContentPane().setLayout(new BorderLayout());
		// The first entry stands for no aggregate
		chAggr.addItem(" ");
		for (int i = 0; i < sAggrs.length; i++)
			chAggr.addItem(sAggrs[i]);
		chAggr.setSelectedIndex(0);
		for (int i = 0; i < sAggrs.length; i++)
			if (sAggrs[i].equalsIgnoreCase(sAggregate))
				chAggr.setSelectedIndex(i + 1);

		JPanel rp = new JPanel(new BorderLayout());
		rp.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		rp.add(chAggr, "Center");
		JPanel pButtons = new JPanel();
		pButtons.setLayout(new GridLayout(1, 2, 5, 5));
		pButtons.add(bOk);
		pButtons.add(bCancel);
		bOk.addActionListener(this);
		bCancel.addActionListener(this);

		getContentPane().add(rp, "Center");
		getContentPane().add(pButtons, "South");
		pack();
	}

	public String getAggregate() { return sAggregate; }

	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == bOk)
		{
			int i = chAggr.getSelectedIndex();
			sAggregate = (i > 0) ? sAggrs[i - 1] : null;
			isOK = true;
		}
		dispose();
	}
}
