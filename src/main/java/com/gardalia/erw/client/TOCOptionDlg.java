/*
 * Modal dialog that asks for a report type (summaries, details or both) and a scope (selected
 * item, plus its immediate level, or plus all children). The constructor builds the controls,
 * preselects from the two strings passed in, and then shows the dialog, which blocks until OK or
 * Cancel disposes it. Afterwards the caller reads isOk, the chosen labels and the numeric codes.
 * Choosing "Summaries and Details" forces the scope to "Selected item only" and disables the other
 * two scopes.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

class TOCOptionDlg extends JDialog
	implements ActionListener, ItemListener
{
	/**
	 * The checkbox labels are also the values: getBox matches incoming strings against them, and
	 * the chosen labels are returned as the selected type and option.
	 */
	JCheckBox cbSummaries 	= new JCheckBox("Summaries Only"),
              cbDetails 	= new JCheckBox("Details Only"),
              cbSumNDet 	= new JCheckBox("Summaries and Details"),
              cbCurrent 	= new JCheckBox("Selected item only"),
              cbCPlusOne 	= new JCheckBox("Selected item and immediate level"),
              cbCPlusAll 	= new JCheckBox("Selected item and all children");
	Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
										Color.gray,
										Color.gray),
							BorderFactory.createEmptyBorder(1,1,1,1));
	boolean ok = false;

	/**
	 * Each group makes its three checkboxes mutually exclusive: cbg holds the type boxes and cbg1
	 * the scope boxes.
	 */
	ButtonGroup cbg = null,
				cbg1 = null;

	JButton bOk = new JButton(" Ok "),
			bCancel = new JButton("Cancel");

	/**
	 * sSelType and sSelOpt stay empty unless OK is pressed.
	 */
	String sType = "",
		   sOption = "",
		   sSelType = "",
		   sSelOpt = "";
	/**
	 *
	 * @param    fp         a  Frame
	 * @param    sType
	 * @param    sOption
	 */
	TOCOptionDlg(Frame fp, String sType, String sOption) {
		super (fp, "Select Indexed Report Options", true);
		initDlg(sType, sOption);
		// Shown last because the dialog is modal, so this call returns only after it is disposed.
		setVisible(true);
	}

	/**
	 *
	 * @param    sType         a  String
	 * @param    sOption         a  String
	 */
	public void initDlg(String sType, String sOption) {

		this.sType = sType;
		this.sOption = sOption;

		getContentPane().setLayout(new BorderLayout(2, 2));
		JPanel pTop = new JPanel();
		pTop.setLayout(new GridLayout(0, 1));
		cbg = new ButtonGroup();

		cbg.add(cbSummaries);
		// Listeners are attached before the default selection below, so that selection fires
		// itemStateChanged, which preselects cbCurrent and disables the two wider scopes.
		cbSummaries.addItemListener(this);
		pTop.add(cbSummaries);

		cbg.add(cbDetails);
		cbDetails.addItemListener(this);
		pTop.add(cbDetails);

		cbg.add(cbSumNDet);
		cbSumNDet.addItemListener(this);
		pTop.add(cbSumNDet);
		cbSumNDet.setSelected(true); // Default.
		// If sType names another type, selecting it fires the listener again and re-enables the
		// wider scopes; a string matching no label keeps the default.
		getBox(sType, cbg);

		pTop.setBorder(BorderFactory.createTitledBorder(lineBorder,
				"Type", TitledBorder.LEFT, TitledBorder.TOP));
		getContentPane().add(pTop, BorderLayout.NORTH);

		JPanel pCenter = new JPanel();
		pCenter.setLayout(new GridLayout(0,1));
		cbg1 = new ButtonGroup();

		cbg1.add(cbCurrent);
		pCenter.add(cbCurrent);

		cbg1.add(cbCPlusOne);
		pCenter.add(cbCPlusOne);

		cbg1.add(cbCPlusAll);
		pCenter.add(cbCPlusAll);
		getBox(sOption, cbg1);

		pCenter.setBorder(BorderFactory.createTitledBorder(lineBorder,
						"Options", TitledBorder.LEFT, TitledBorder.TOP));

		getContentPane().add(pCenter, BorderLayout.CENTER);

		JPanel pBottom = new JPanel();
		pBottom.setLayout(new GridLayout(1, 5, 5, 5));
		Label lblDummy1 = new Label(),
			  lblDummy2 = new Label(); // For spacing.
		pBottom.add(lblDummy1);
		pBottom.add(lblDummy2);
		bOk.addActionListener(this);
		pBottom.add(bOk);
		bCancel.addActionListener(this);
		pBottom.add(bCancel);

		getContentPane().add(pBottom, BorderLayout.SOUTH);

		pack();

		ESLStaticFuncs.centerWindow(this);
	}

	/**
	 *
	 * @param    s         a  String
	 * @param    cbgrp         a  ButtonGroup
	 */
	private void getBox(String s, ButtonGroup cbgrp) {
		// The string is checked against each label in turn and the first match is selected; a null
		// string throws a NullPointerException.
		if(s.equals(cbSummaries.getText()))
			cbSummaries.setSelected(true);
		else if(s.equals(cbDetails.getText()))
			cbDetails.setSelected(true);
		else if(s.equals(cbSumNDet.getText()))
			cbSumNDet.setSelected(true);
		else if(s.equals(cbCurrent.getText()))
			cbCurrent.setSelected(true);
		else if(s.equals(cbCPlusOne.getText()))
			cbCPlusOne.setSelected(true);
		else if(s.equals(cbCPlusAll.getText()))
			cbCPlusAll.setSelected(true);
	}

	/**
	 *
	 * @return String
	 */
	public String getSelectedType() { return sSelType; }

	/**
	 *
	 * @return String
	 */
	public String getSelectedOption() { return sSelOpt; }

	/**
	 *
	 * @return boolean
	 */
	public boolean isOk() {	return ok; }

	/**
	 *
	 * @return int
	 */
	public int getDataExtraction() { return dataExtraction; }

	/**
	 *
	 * @return int
	 */
	public int getDataElement() { return dataElement; }

	/**
	 * These codes do not follow button order: summaries only is 2, details only is 1.
	 */
	int dataExtraction = 0; // 0=both, 1=details only, 2=summaries only

	/**
	 * The same holds here: "immediate level" maps to 2 and "all children" to 1.
	 */
	int dataElement = 0; // 0=current object only, 1=object + all its children summary, 2=object + immidiate children summary only

	/**
	 *
	 * @param    ev         an ActionEvent
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		if(o == bOk) {
			ok = true;
			if(cbSummaries.isSelected())
				dataExtraction = 2;
			else if(cbDetails.isSelected())
				dataExtraction = 1;
			else if(cbSumNDet.isSelected())
				dataExtraction = 0;
			// The type label is read from whichever box in cbg is selected.
			sSelType = SwingStaticFuncs.getSelectedCheckbox(cbg).getText();

			if(cbCurrent.isSelected())
				dataElement = 0;
			else if(cbCPlusOne.isSelected())
				dataElement = 2;
			else if(cbCPlusAll.isSelected())
				dataElement = 1;

			sSelOpt = SwingStaticFuncs.getSelectedCheckbox(cbg1).getText();
			// Disposing ends the modal wait in the constructor.
			dispose();
		} else if(o == bCancel) {
			// Cancel leaves ok false and the codes at 0, their starting values.
			dispose();
		}
	}

	/**
	 *
	 * @param    ev         an ItemEvent
	 */
	public void itemStateChanged(ItemEvent ev) {
		// A switch inside a group fires a deselect for the old box as well as a select for the new
		// one, so only selections are handled.
		if(ev.getStateChange() != ItemEvent.SELECTED)
			return;
		Object o = ev.getSource();
		if(o == cbSumNDet) {
			cbCurrent.setSelected(true);
			cbCPlusOne.setEnabled(false);
			cbCPlusAll.setEnabled(false);
		}
		else {
			// Any other type re-enables the wider scopes but keeps the current scope choice.
			cbCPlusOne.setEnabled(true);
			cbCPlusAll.setEnabled(true);
		}
	}
}
