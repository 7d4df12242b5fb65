/*
 * Shows a modal dialog listing the names of the labels passed in, so the user can pick one control
 * ID to link with. The constructor lays out the widgets, fills the list, preselects the entry
 * matching the given ID and then shows the dialog. It returns only after Ok or Cancel disposes the
 * dialog. itemStateChanged copies each list selection into the text field. Afterwards callers
 * check isOk and read getSelectedID, which comes from the list selection, not from the text field.
 */
package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog used to select an existing fixed data/field object 
 * in the layout for the purpose of linking with.
 *
 */
public class SelectControlDlg extends JDialog implements ActionListener ,
													     ItemListener
{
	JPanel mainPanel      = new JPanel();
	JLabel label0         = new JLabel();
	JTextField tfSelectedID  = new JTextField();
	SelectControlESLList lCtrlIds = new SelectControlESLList();

	JPanel panel0        = new JPanel();
	JButton bOk          = new JButton();
	JButton bCancel      = new JButton();
	JButton bHelp        = new JButton();
	/**
	 * Set only by the Ok button; Cancel leaves it false.
	 */
	boolean  isOk         = false;

	public static void main(String[] commandLineParms)
	{
		Frame f = new Frame();
		f.setVisible(true);
		// Runs the dialog with no preselected ID and an empty list.
		new SelectControlDlg(f,null,new Vector<>());
	}


	
	/**
	 *	Creates new instance of the dialog with this frame as a parent,
	 *  with specified controlID string as currently selected.
	 *	<br>
	 *  This is modal and hence it waits until user presses ok or cancel.
	 */
	public SelectControlDlg(Frame f,String sControlId,Vector vControlIds)
	{
		super(f,"Specify ControlID link",true);
		layoutComponents();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();

		int iSel = fillList(vControlIds,sControlId);

		// iSel is -1 only for an empty list. When the given ID was not found it is 0, so the first
		// entry is selected while the text field still shows the given ID.
		if (iSel != -1)
		{
			tfSelectedID.setText(sControlId);
			if (iSel != -1)
				lCtrlIds.select(iSel);
		}
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	
	/**
	 * Adds each label's name in vector order and returns the index whose name equals s, the last
	 * such index if names repeat. With no match it falls back to 0, and an empty vector gives -1.
	 * For names A, B, C, s = B gives 1, while s = Z or null gives 0. Every element must be a
	 * GuiLabel or the cast throws.
	 */
	private int fillList(Vector v,String s)
	{
		int iSel = -1;
		

		lCtrlIds.setCellRenderer(new ImageListCellRenderer("greendot.gif"));
		
		for (int i =0 ; i < v.size(); i++)
		{
			GuiLabel gl = (GuiLabel)v.elementAt(i);

			lCtrlIds.addItem(gl.getName());
			if (gl.getName().equals(s))
				iSel = i;
		}

		if (v.isEmpty() == false)
			if (iSel == -1)
				iSel = 0;

		return iSel;
	}
	private void layoutComponents() 
	{
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		mainPanel.setLayout(g);

		panel0.setLayout(new GridLayout(1, 5, 5, 5));

		label0.setText("Selected : ");

		tfSelectedID.setColumns(20);

		lCtrlIds.addItemListener(this);
		
		bOk.setText("  Ok  ");
		bOk.addActionListener(this);

		bCancel.setText("Cancel");
		bCancel.addActionListener(this);

		bHelp.setText("Help");
		bHelp.addActionListener(this);

		// gridx and gridy of -1 are GridBagConstraints.RELATIVE, so the label and text field fall
		// one after another in the first row. The list starts at row 1 spanning two columns and
		// two rows, and the buttons sit at row 3 across both columns.
		gbc.insets = new Insets(5, 5, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						 -1, -1, 0.0, 0.0, 0, 0, 1, 1);
		// addLayoutComponent stores a copy of the constraints, so gbc can be reused for the next
		// component, and the later add without constraints keeps the stored ones.
		g.addLayoutComponent(label0, gbc);
		mainPanel.add(label0);

		gbc.insets = new Insets(5, 0, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						 -1, -1, 1.0, 0.0, 0, 0, 1, 1);
		g.addLayoutComponent(tfSelectedID, gbc);
		mainPanel.add(tfSelectedID);

		gbc.insets = new Insets(5, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
						 -1, 1, 1.0, 2.0, 0, 0, 2, 2);
		g.addLayoutComponent(lCtrlIds, gbc);
		mainPanel.add(lCtrlIds);

		gbc.insets = new Insets(5, 0, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						 -1, 3, 1.0, 0.0, 0, 0, 2, 1);
		g.addLayoutComponent(panel0, gbc);
		mainPanel.add(panel0);

		// Two empty labels take the first two of five cells, pushing the three buttons to the
		// right.
		panel0.add(new JLabel());
		panel0.add(new JLabel());	
		panel0.add(bOk);
		panel0.add(bCancel);
		panel0.add(bHelp);
	}	

	public void setGBConstraints(GridBagConstraints g ,
				      int anchor , int fill , int gx , int gy , 
				      double wx , double wy , int px , int py , int gw, int gh)
    {
		g.anchor 	= anchor;
		g.fill  	= fill;
		g.gridx 	= gx;
		g.gridy 	= gy;
		g.weightx = wx;
		g.weighty = wy;
		g.ipadx = px;
		g.ipady = py;
		g.gridwidth	= gw;
		g.gridheight = gh;

    }
	/**
	 * Ok sets isOk and Cancel leaves it false, and both reach dispose. Help opens the help window
	 * and returns without closing the dialog.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object o = ev.getSource();

		if (o == bOk)
			isOk = true;
	
		else if (o == bHelp)
		{
			String [] sHelp = { "Add " , "Help " , "Here!" };	
			
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), 
							"Select Control Help" , 
							"Select Control Dialog" , 
							sHelp);
			return;
		}
		this.dispose();
	}
	/**
	 * Mirrors each list selection into the text field so the chosen ID is shown.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		Object o = ev.getSource();
		if (o == lCtrlIds)
			tfSelectedID.setText(lCtrlIds.getSelectedItem());		
	}

	/**
	 *	Returns name of field/control selected by user
	 */
	public String getSelectedID()
	{
		// Text typed into the field is not read here; only the list selection is returned.
		return lCtrlIds.getSelectedItem();
	}
}
