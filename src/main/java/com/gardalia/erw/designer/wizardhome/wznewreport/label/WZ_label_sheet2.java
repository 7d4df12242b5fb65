/*
 * Wizard tab where the user sets a label's width and height in one of two ways: tick a box and
 * pick one of four predefined type names, whose fixed sizes fill read-only fields, or type a
 * custom size into editable fields. The checkbox and the combo box both report to
 * itemStateChanged, which switches which controls can be edited and calls updateProperties to
 * refill the values. The multiplier passed to the constructor scales the predefined sizes, and any
 * value other than 1 switches the captions from inches to centimeters. validateAdvance parses
 * typed sizes into dLabelWidth and dLabelHeight before the wizard moves on.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.label;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class WZ_label_sheet2 extends JPanel implements TabValidator, ItemListener 
{
	/**
	 * When true, itemStateChanged returns at once and ignores both checkbox and combo events.
	 */
	boolean bNoFire = false;
	/**
	 * Hold the current size in the unit the captions show; updateProperties overwrites them in
	 * predefined mode and validateAdvance in custom mode.
	 */
	double dLabelWidth = 8.5; // defaults
	double dLabelHeight = 11.5;
	JLabel lblDummy = new JLabel();
	JLabel lblWidth = new JLabel("Label Width (in inches) :");
	JLabel lblHeight = new JLabel("Label Height (in inches) :");
	JLabel lblCustom = new JLabel("Specify custom properties:");
	JComboBox comboTypes = new JComboBox();
	JCheckBox cbUsePredefined = new JCheckBox("Use Predefined Label Type:", false);
	JLabel lblPredefined = new JLabel("Select from predefined Label types:");
	JPanel pLabelProperties = new JPanel(); // holds the labels and the predefined parameter
	JPanel pProperties = new JPanel(); // holds the above one and the checkbox
	JTextField tfWidth = new JTextField();
	JTextField tfHeight = new JTextField();
	/**
	 * One GridBagLayout serves both pLabelProperties and pProperties; it keeps a constraint entry
	 * per component, and addLayoutComponent stores a copy of gbc, so gbc can be changed and reused
	 * after each add.
	 */
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	Border labelBorder = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.black), "Label Properties");
	/**
	 * Factor applied to the built-in inch sizes of the predefined types; any value other than
	 * exactly 1 also selects the centimeter captions.
	 */
	double dUnitMultiplier = 1.0;
	
	public WZ_label_sheet2(double dUnitMultiplier)
	{
		// the multiplier must be known before the unit labels are set up
		this.dUnitMultiplier = dUnitMultiplier;
		placeControls();
	}


	private void placeControls()
	{
		populateList();
		// At construction the checkbox is unticked, so updateProperties returns at once and both
		// fields start empty and editable.
		updateProperties();

		// The captions are declared for inches, so only the non-inch case needs new text here.
		if (dUnitMultiplier != 1)
		{	System.out.println(" Inside setting tezt");
			lblWidth.setText("Label Width (in centimeters) :");
			lblHeight.setText("Label Height (in centimeters) :");
		}

		setLayout(new BorderLayout());
		setConstraints();

		pLabelProperties.setLayout(gb);
		pProperties.setLayout(gb);

		RichCanvas rcTabInfo = new RichCanvas(
			"<FONT name=\"Dialog\" size=\"12\"><COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\">Select from a list of predefined label types or specify your own label size.",
			350, 75, 96);
		
		// gbc keeps gridx 0 from setConstraints; these insets replace its 5-pixel ones for the
		// rows of pLabelProperties.
		gbc.gridy = 1;
		gbc.insets = new Insets(5, 0, 5, 0);
		gb.addLayoutComponent(lblPredefined, gbc);
		pLabelProperties.add(lblPredefined);
		
		gbc.gridx = 1;
		gb.addLayoutComponent(comboTypes, gbc);
		pLabelProperties.add(comboTypes);
		// The combo starts disabled because the checkbox starts unticked; itemStateChanged enables
		// it when the box is ticked.
		comboTypes.setEnabled(cbUsePredefined.isSelected());
		comboTypes.addItemListener(this);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		// Rows that hold only lblDummy get weighty 1.0, so spare height goes to the gaps between
		// the caption and field rows, which keep weighty 0.
		gbc.weighty = 1.0;
		gb.addLayoutComponent(lblDummy, gbc);
		pLabelProperties.add(lblDummy);

		gbc.gridx = 1;
		gb.addLayoutComponent(lblDummy, gbc);
		pLabelProperties.add(lblDummy);
		
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gb.addLayoutComponent(lblWidth, gbc);
		pLabelProperties.add(lblWidth);

		gbc.gridx = 1;
		gb.addLayoutComponent(tfWidth, gbc);
		pLabelProperties.add(tfWidth);

		gbc.weighty = 1.0;
		gbc.gridy = 4;
		gbc.gridx = 0;
		gb.addLayoutComponent(lblDummy, gbc);
		pLabelProperties.add(lblDummy);

		gbc.gridx = 1;
		gb.addLayoutComponent(lblDummy, gbc);
		pLabelProperties.add(lblDummy);
		
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weighty = 0.0;
		gb.addLayoutComponent(lblHeight, gbc);
		pLabelProperties.add(lblHeight);

		gbc.gridx = 1;
		gb.addLayoutComponent(tfHeight, gbc);
		pLabelProperties.add(tfHeight);

		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.weighty = 1.0;
		gb.addLayoutComponent(lblDummy, gbc);
		pLabelProperties.add(lblDummy);

		pLabelProperties.setBorder(labelBorder);

		// now add the checkbox and the properties panel...
		setConstraints();
		
		// setConstraints does not reset weighty, so these rows keep the 1.0 set for the last
		// spacer row above.
		gbc.gridy = 0;
		gb.addLayoutComponent(lblDummy, gbc);
		pProperties.add(lblDummy);
		
		gbc.gridy = 1;
		gb.addLayoutComponent(cbUsePredefined, gbc);
		pProperties.add(cbUsePredefined);
		cbUsePredefined.addItemListener(this);

		gbc.gridy = 2;
		gb.addLayoutComponent(pLabelProperties, gbc);
		pProperties.add(pLabelProperties);

		gbc.gridy = 3;
		gb.addLayoutComponent(lblDummy, gbc);
		pProperties.add(lblDummy);
		
		add(rcTabInfo, BorderLayout.NORTH);
		add(pProperties, BorderLayout.CENTER);
	}

	private void populateList()
	{
		comboTypes.addItem("Avery 4146");
		comboTypes.addItem("Avery 4160");
		comboTypes.addItem("Avery 4161");
		comboTypes.addItem("Avery 4166");
		// Selecting index 0 means a type is already chosen when the checkbox is first ticked, so
		// updateProperties finds a name.
		comboTypes.setSelectedIndex(0);
	}

	private void updateProperties()
	{
		// In custom mode the typed fields are left as they are.
		if (! cbUsePredefined.isSelected()) return;
		
		// Each case assigns both sizes before scaling, so repeated calls do not compound; e.g. the
		// "4160" entry with a multiplier of 2.0 gives 3.5×2.0 = 7.0 and 2×2.0 = 4.0, shown as
		// "7.0" and "4.0".
		String sType = (String)comboTypes.getSelectedItem();
		if (sType.equals("Avery 4146"))
		{	dLabelWidth = 4; dLabelHeight = 1;}
		if (sType.equals("Avery 4160"))
		{	dLabelWidth = 3.5; dLabelHeight = 2;}
		if (sType.equals("Avery 4161"))
		{	dLabelWidth = 4; dLabelHeight = 2;}
		if (sType.equals("Avery 4166"))
		{	dLabelWidth = 5; dLabelHeight = 3;}

		// multiply by the multiplier...
		dLabelWidth *= dUnitMultiplier; // default is '1'
		dLabelHeight *= dUnitMultiplier;

		tfWidth.setText(String.valueOf(dLabelWidth));
		tfHeight.setText(String.valueOf(dLabelHeight));
	}

	private void setConstraints ()
	{
		// Resets position, span, fill, weightx and insets but not weighty or anchor, so those
		// carry over from earlier rows.
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
	}
		
	public void itemStateChanged(ItemEvent ev) 
	{
		if (bNoFire) return;
		
		// A combo selection change sends a deselect and a select event, and both land here; each
		// pass repeats the same steps, so the end result is the same.
		if (cbUsePredefined.isSelected())
		{
			comboTypes.setEnabled(true);

			// Ticked: sizes come from the combo, so the fields become read-only and the combo
			// becomes usable.
			tfWidth.setEditable(false);
			tfHeight.setEditable(false);
			
			lblWidth.setText("Label Width (in inches) :");
			lblHeight.setText("Label Height (in inches) :");
			
			if (dUnitMultiplier == 1)
			{
				lblWidth.setText("Label Width (in inches) :");
				lblHeight.setText("Label Height (in inches) :");
			}
			else
			{
				lblWidth.setText("Label Width (in centimeters) :");
				lblHeight.setText("Label Height (in centimeters) :");
			}
		}
		
		else
		{
			// Unticked: the fields are cleared and made editable for a custom size, which
			// validateAdvance parses later.
			comboTypes.setEnabled(false);
			
			tfWidth.setEditable(true);
			tfHeight.setEditable(true);
			tfWidth.setText("");
			tfHeight.setText("");
		
			if (dUnitMultiplier == 1)
			{
				lblWidth.setText("Label Width (in inches) :");
				lblHeight.setText("Label Height (in inches) :");
			}
			else
			{
				lblWidth.setText("Label Width (in centimeters) :");
				lblHeight.setText("Label Height (in centimeters) :");
			}
		}
		
		updateProperties(); // to make sure that if combo value not chosen, something is put in
	}
	
	public void invokeHelp(Frame f)
	{
		// Each entry after the first begins with a newline and tab, so each tab's description
		// starts on its own indented line in the text passed to ConnectHelp.
		String[] sHelp = {
			"The Label Report wizard assists users in creating a label report. A label report is often used for mailing lists whereby data is extracted from a data source, labels are generated using ERW and printed to a special label paper. The wizard has the following tabs:",
			"\n\tInformation - Information about the wizard. ",
			"\n\tLabels - Specify either a pre-defined label format or a custom label format. Avery and other companies provide pre-designed self-adhesive paper for printing labels. Only a limited number of Avery labels are currently supported. If the label you are looking for is not supported, manually enter the dimensions. ",
			"\n\tData Source - Select the data fields you want to include in the label. The labels will be vertically arranged in a top-down manner based on the order in which you select the fields. Note that once you are finished with the wizard, you will have the opportunity to re-arrange the fields or make additional changes through the report designer."
		};
		new ConnectHelp(f, "Simple Report Definition Wizard", "Details on available tabs", sHelp);
	}
	
	public String validateAdvance(WizardBase wb)
	{
		// In predefined mode updateProperties has already set both sizes, so nothing is checked
		// and null lets the wizard advance.
		if (! cbUsePredefined.isSelected())
		{
			try
			{
				// Double.parseDouble ignores surrounding whitespace, so " 4 " gives 4.0; empty or
				// non-numeric text throws and the width message is returned.
				dLabelWidth = Double.parseDouble(tfWidth.getText());
			}
			catch (Exception ex)
			{
				return "The data in the Label Width field is invalid. Please change it before proceeding.";
			}
			
			try
			{
				// Width is parsed first, so a bad width hides a bad height; if only the height
				// fails, dLabelWidth already holds the new width.
				dLabelHeight = Double.parseDouble(tfHeight.getText());
			}
			catch (Exception ex)
			{
				return "The data in the Label Height field is invalid. Please change it before proceeding.";
			}
		}
		
		return null;
	}
}
