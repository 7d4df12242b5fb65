/*
 * Builds the Misc tab of the AutoFormat wizard as a Swing panel of checkboxes, and package-private
 * boolean getters read each choice back. The constructor calls buildLayout, which fills mainPanel
 * with two titled option panels and a filler, then installs mainPanel as the only child of this
 * panel. Pairs of checkboxes sit in ButtonGroups so that each pair is a one-of-two choice. The
 * designer argument is used only to disable the zone choice when no zone is selected. The tab
 * always passes validation and opens a fixed help text.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Registers itself as the item listener of all ten checkboxes; the getters at the end read
 * checkbox states directly whenever they are called.
 */
public class WZ_afmisc_sheet3 extends JPanel implements TabValidator, ItemListener {

	/**
	 * mainPanel holds panel0, panel1 and panel2 in a GridBagLayout; the indentation of the fields
	 * below shows which panel each control is added to.
	 */
	JPanel mainPanel = new JPanel ();
	/**
	 * panel0 receives label0 through cbZone: the three style checkboxes, the arrange yes/no pair
	 * and the report/zone scope pair.
	 */
	JPanel panel0 = new JPanel ();
					JLabel label0 = new JLabel ();
					JCheckBox cbFonts = new JCheckBox ();
					JCheckBox cbColors = new JCheckBox ();
					JCheckBox cbBorders = new JCheckBox ();
					JLabel label1 = new JLabel ();
					JCheckBox cbYesArr = new JCheckBox ();
					JCheckBox cbNoArr 	 = new JCheckBox ();
					JLabel label2 = new JLabel ();
					JCheckBox cbReport = new JCheckBox ();
					JCheckBox cbZone = new JCheckBox ();
	/**
	 * panel1 receives the fit yes/no pair and the table checkbox, and it uses the same
	 * GridBagLayout instance as panel0.
	 */
	JPanel panel1 = new JPanel ();
					JLabel label3 = new JLabel ();
					JCheckBox cbYesFit = new JCheckBox ();
					JCheckBox cbNoFit 	 = new JCheckBox ();
					JCheckBox cbGrid = new JCheckBox ();
	/**
	 * Holds no controls; it only gets a left-aligned FlowLayout with 5-pixel gaps.
	 */
	JPanel panel2 = new JPanel ();
	
	/**
	 * Each group makes its pair mutually exclusive: selecting one member clears the other, and a
	 * user click cannot leave both cleared.
	 */
	ButtonGroup cbgArr = new ButtonGroup ();
	ButtonGroup cbgFit = new ButtonGroup ();

	/**
	 * cbgScope links cbReport and cbZone, so when isFullReport returns false, the zone option is
	 * the chosen one.
	 */
	ButtonGroup cbgScope = new ButtonGroup ();

	/**
	 * Adds inner padding of 2 pixels top and bottom and 4 pixels left and right inside each titled
	 * line border; because it is static, one instance serves every panel of this class.
	 */
	public static final Border emptyBorder = new EmptyBorder(2, 4, 2, 4);

	/**
	 * buildLayout runs first, so mainPanel is complete before it becomes the centre of this
	 * panel's BorderLayout; the designer is passed on only for the zone check.
	 */
	WZ_afmisc_sheet3 (ERWDesigner erwD)
	{
		buildLayout (erwD);
		setLayout (new BorderLayout ());
		add (mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Each component gets its constraints from addLayoutComponent before the matching add call.
	 * That add carries no constraints, so the stored ones stay in effect. GridBagLayout keeps a
	 * copy of the constraints, so the single gbc object can be rewritten for every component.
	 */
	private void buildLayout (ERWDesigner erwD)
	{
		GridBagConstraints gbc = new GridBagConstraints ();
		GridBagLayout gb = new GridBagLayout ();
		
		mainPanel.setLayout (gb);

		// The Misc options Panel [ Overall format Options ]

		Border border = BorderFactory.createTitledBorder (BorderFactory.createLineBorder (Color.black),"Misc options");
		panel0.setBorder(BorderFactory.createCompoundBorder (border, emptyBorder));

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
				GridBagConstraints.RELATIVE, 0, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (panel0, gbc);
		mainPanel.add (panel0);

		// The Additional format Options

		border = BorderFactory.createTitledBorder (BorderFactory.createLineBorder (Color.black),"Additional options");
		panel1.setBorder(BorderFactory.createCompoundBorder (border, emptyBorder));

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (panel1, gbc);
		mainPanel.add (panel1);

		// Filler panel

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (panel2, gbc);
		mainPanel.add (panel2);

		// The option panels share one layout

		gb = new GridBagLayout ();
		// Because gb was just reassigned, every gb.addLayoutComponent call below stores
		// constraints in this option-panel layout, not in mainPanel's; the layout keeps them per
		// component, so panel0 and panel1 can share it.
		panel0.setLayout (gb);
		panel1.setLayout (gb);
		panel2.setLayout (new FlowLayout (FlowLayout.LEFT, 5, 5));

		// Fonts, Colors and Borders all start selected and are not grouped, so by default all
		// three style parts apply and each can be cleared on its own.
		label0.setText ("Which of the following styles would you like to apply?");
		cbFonts.setText ("Fonts");
		cbFonts.setSelected (true);
		cbFonts.addItemListener (this);
		cbColors.setText ("Colors");
		cbColors.setSelected (true);
		cbColors.addItemListener (this);
		cbBorders.setText ("Borders");
		cbBorders.setSelected (true);
		cbBorders.addItemListener (this);

		label1.setText ("Do you want to arrange and compress all controls?");
		cbYesArr.setText ("Yes please");
		cbYesArr.addItemListener (this);
		cbgArr.add (cbYesArr);
		cbNoArr.setText ("No, thank you");
		cbNoArr.addItemListener (this);
		cbgArr.add (cbNoArr);
		// Yes is selected only after both boxes are in cbgArr, so the group records Yes as its
		// selection and isArranged starts out true.
		cbYesArr.setSelected (true);

		label2.setText ("Apply formatting style to ...");
		cbReport.setText ("Entire Report");
		cbReport.setSelected (true);
		cbReport.addItemListener (this);
		// If the designer reports no selected zone, this box is disabled right after; Entire
		// Report then stays the only reachable scope and isFullReport keeps returning true.
		cbZone.setText ("Selected Zone");
		cbZone.addItemListener (this);
		// If no zone is selected, disable the option
		if (erwD.getSelectedZone() == null) cbZone.setEnabled (false);

		label3.setText ("Would you like to fit all controls within the width of the page?");
		cbYesFit.setText ("Yes, fit and wrap around");
		cbYesFit.addItemListener (this);
		cbgFit.add (cbYesFit);
		// Yes-fit is disabled and No-fit is selected a few lines later, so the fit choice stays on
		// adjusting the page width.
		cbYesFit.setEnabled (false);
		cbNoFit.setText ("No, adjust the page width");
		cbNoFit.addItemListener (this);
		cbgFit.add (cbNoFit);
		cbNoFit.setSelected (true);
		cbGrid.setText ("Add TABLES around details for tabular reports");
		cbGrid.addItemListener (this);
		// The table option starts checked, so usesTables returns true unless the user clears it.
		cbGrid.setSelected (true);

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1.0, 1.0, 0, 0, 4, 1);
		gb.addLayoutComponent (label0, gbc);
		panel0.add (label0);
		
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbFonts, gbc);
		panel0.add (cbFonts);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbColors, gbc);
		panel0.add (cbColors);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbBorders, gbc);
		panel0.add (cbBorders);

		// A 5-pixel top inset separates this question label from the checkboxes above it; label2
		// gets the same spacing further down.
		gbc.insets = new Insets (5, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 3, 1);
		gb.addLayoutComponent (label1, gbc);
		panel0.add (label1);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbYesArr, gbc);
		panel0.add (cbYesArr);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbNoArr, gbc);
		panel0.add (cbNoArr);

		gbc.insets = new Insets (5, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 5, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (label2, gbc);
		panel0.add (label2);

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 6, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbReport, gbc);
		panel0.add (cbReport);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 6, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent (cbZone, gbc);
		panel0.add (cbZone);
		cbgScope.add (cbReport);
		cbgScope.add (cbZone);
		cbReport.setSelected (true);

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0.0, 0.0, 0, 0, 4, 1);
		gb.addLayoutComponent (label3, gbc);
		panel1.add (label3);

		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 2, 1);
		gb.addLayoutComponent (cbYesFit, gbc);
		panel1.add (cbYesFit);
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 2, 1);
		gb.addLayoutComponent (cbNoFit, gbc);
		panel1.add (cbNoFit);

		// A 10-pixel top inset sets the table checkbox apart from the fit pair above it.
		gbc.insets = new Insets (10, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 4, 1);
		gb.addLayoutComponent (cbGrid, gbc);
		panel1.add (cbGrid);
	}

	public void itemStateChanged (ItemEvent ev)
	{
	}

	/**
	 * @param wb the WizardBase originating the handler
	 * @return null, this tab is always valid
	 **/

	public String validateAdvance (WizardBase wb)
	{
		return null;
	}
	
	/**
	 * Builds the help text as an array of paragraphs, each entry beginning with line breaks that
	 * set it apart from the one before, and passes it with a title and subtitle to ConnectHelp;
	 * the created object is not kept.
	 */
	public void invokeHelp (Frame f)
	{
		final String sHelp [] = {
			"\nAutoFormat Wizard",
			"\n\nThis wizard has been designed to save you some time by providing a few reports that are commonly used. These pre-defined " + 
					"list of formats should be considered as a starting point when you start formatting your report template." + 
					"\n\nNOTE : Applying a specific style of report to your template, it cannot be undone !",
					"\n\nOnce you apply a format to your template, ERW will examine the report template and format each zone and control in your " +
					"report based on the format. Results for your report may vary, depending on its structure. It is highly recommended you " +
					"save all changes prior to running this wizard. In case you do not like the results, this will enable you to re-load your" +
					" old template.\n\nThis wizard has the following tabs:",
					"\n\nInformation Tab - Information about the wizard.",
					"\n\nStyle Tab - Displays a list of available tabs on the left side. The right side of the window shows how the report could " +
					"potentially look based on the style, color and alignments of controls and zones in your report.",
					"\n\nMisc Tab - This tab allows you to granularize the formatting style you select. You can choose to apply the all formatting " +
					"for the entire report, or choose to selectively apply formatting for sections of the report."
		};
		new ConnectHelp (f, "AutoFormat Wizard", "Details on available tabs", sHelp);
	}

	/**
	 * True while Entire Report is selected. Because cbgScope groups the two boxes, false means
	 * Selected Zone was chosen, which can happen only if a zone was selected when the tab was
	 * built.
	 */
	boolean isFullReport ()
	{
		return cbReport.isSelected ();
	}

	/**
	 * Reads the live checkbox state at call time, so the value reflects the user's latest choice
	 * rather than the initial true.
	 */
	boolean usesFonts ()
	{
		return cbFonts.isSelected ();
	}

	boolean usesColors ()
	{
		return cbColors.isSelected ();
	}

	boolean usesBorders ()
	{
		return cbBorders.isSelected ();
	}

	boolean usesTables ()
	{
		return cbGrid.isSelected ();
	}

	/**
	 * False means No, thank you is selected, because cbgArr keeps exactly one of the pair chosen
	 * after setup.
	 */
	boolean isArranged ()
	{
		return cbYesArr.isSelected ();
	}

}
