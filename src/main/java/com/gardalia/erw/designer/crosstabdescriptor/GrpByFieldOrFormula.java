/*
 * Modal dialog that asks whether a row or column group is grouped by field or by formula. The
 * constructor builds, centres and shows it; being modal, setVisible blocks until a button disposes
 * it. Callers then read isField or isFormula, both still false if the window was closed without
 * pressing a button.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GrpByFieldOrFormula extends JDialog implements ActionListener
{
	Font    f         = null;
	boolean isRow     = false;
	JButton bField    = new JButton(" ".concat(String.valueOf(DesignerResources.ERW_BY_FIELD)));
	JButton bFormula  = new JButton(DesignerResources.ERW_BY_FORMULA);
	
	/**
	 * Result flags set by actionPerformed and read by the caller after the constructor returns.
	 */
	public boolean isField   = false;
	public boolean isFormula = false;
	
	public GrpByFieldOrFormula(Frame fr, boolean isRow)
	{
		super(fr, DesignerResources.ERW_GROUPING_BY_FIELD_OR_FORMULA, true);
		setFont(Globals.getDefaultFont());
		f = Globals.getDefaultFont();
		this.isRow = isRow;
		// The message panel reads f and isRow from this dialog, so both are set before the
		// components are built.
		initComponents();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	void initComponents()
	{
		getContentPane().setLayout(new BorderLayout());
		JPanel rp = new JPanel();	
		Border bord = BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(), 
			BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rp.setBorder(bord);
		rp.add(new GrpByFieldOrFormulaPanel(this));		
		JPanel pButtons = new JPanel();
		pButtons.setLayout(new GridLayout(1, 2, 5, 5));
		pButtons.add(bField);
		pButtons.add(bFormula);
		bField.addActionListener(this);
		bFormula.addActionListener(this);
		
		getContentPane().add(rp,"Center");
		getContentPane().add(pButtons,"South");
		// Sizes the dialog from the message panel's fixed 290 by 100 preferred size plus the
		// buttons.
		pack();
	}
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == bField)
			isField = true;	
		if (ev.getSource() == bFormula)
			isFormula = true;
		// Disposing ends the blocking setVisible call made in the constructor.
		dispose();
	}

}
