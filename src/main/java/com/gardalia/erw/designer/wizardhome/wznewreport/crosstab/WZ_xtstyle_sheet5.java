/*
 * Builds the crosstab wizard's closing-details step: a report title, logo path and report footer
 * in a GridBag panel, a choice about clearing the template, and checkboxes for date, page number,
 * table grid and repeated headers. Nothing is kept apart from the Swing widgets, and the
 * package-level getters read their current state when called. The logo button is the only action
 * handled; it opens a URLDialog seeded with the current path and writes the chosen URL back into
 * the logo field.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Fifth step of the crosstab wizard.
 */
public class WZ_xtstyle_sheet5 extends JPanel implements ActionListener, TabValidator {

	JPanel mainPanel = new JPanel();
	JCheckBox cbDate = new JCheckBox(),
		cbPage = new JCheckBox();
	JPanel panel1 = new JPanel();
	JCheckBox cbGrid = new JCheckBox();
	JPanel pOther = new JPanel();
	JCheckBox cbRptCols = new JCheckBox(),
		cbRptRows = new JCheckBox();
	JPanel pDetails = new JPanel();
	JLabel lTitle = new JLabel();
	ESLTextField tfRptTitle = new ESLTextField();
	JButton bLogo = new JButton();
	ESLTextField tfLogo = new ESLTextField();
	JLabel lFooter = new JLabel();
	ESLTextField tfRptFtr = new ESLTextField();
	JLabel lNew = new JLabel();
	/**
	 * Yes and No share one ButtonGroup, so at most one of them is selected at a time.
	 */
	JRadioButton cbYes = new JRadioButton();
	JRadioButton cbNo = new JRadioButton();
	ButtonGroup cbg = new ButtonGroup();

	public WZ_xtstyle_sheet5() {
		buildLayout();
	}

	/**
	 * Runs once from the constructor: fills the checkbox panel, lays out the details panel, then
	 * adds the header canvas and both panels to this component.
	 */
	private void buildLayout() {

		mainPanel.setLayout(new BorderLayout(5, 0));
		// With zero rows and one column, GridLayout stacks the five checkboxes vertically in
		// equal-height cells.
		pOther.setLayout(new GridLayout(0, 1, 5, 0));

		pOther.add(cbDate);
		pOther.add(cbPage);
		pOther.add(cbGrid);
		pOther.add(cbRptCols);
		pOther.add(cbRptRows);

		cbDate.setText("Add a DATE control to the report header");
		cbPage.setText("Add a PAGE NUMBER control to the page footer");
		cbGrid.setText("Draw a table around the crosstab structure (as an internal AsyncGrid)");
		cbRptCols.setText("Repeat the innermost column headers on row breaks");
		cbRptRows.setText("Repeat the innermost row headers on column breaks");
		cbGrid.setText("Show table around the entire crosstab structure");

		// Date, page number and grid start checked; the two repeat-header boxes start unchecked.
		cbPage.setSelected(true);
		cbGrid.setSelected(true);
		cbDate.setSelected(true);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pDetails.setLayout(gb);

		lTitle.setText("Report Title");
		((JTextField)tfRptTitle).setColumns(1);

		bLogo.setText("Company Logo");
		bLogo.addActionListener(this);
		((JTextField)tfLogo).setColumns(1);

		lFooter.setText("Report Footer");
		((JTextField)tfRptFtr).setColumns(1);

		lNew.setText("Do you wish to clear the existing template?");
		cbYes.setText("Yes please");
		cbNo.setText("No, simply update the existing one");

		cbg.add(cbYes);
		cbg.add(cbNo);

		// With No disabled and Yes preselected, clearing the template is the only option the user
		// can pick.
		cbNo.setEnabled(false);
		cbYes.setSelected(true);

		// gbc is reused for every component, which works because GridBagLayout stores a clone of
		// the constraints; each setGBConstraints call must still set every field again before the
		// next component.
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1.0, 1.0, 0, 0, 1, 1);
		// The constraints are registered before add because Container.add passes null constraints,
		// which GridBagLayout ignores, so the stored copy is what places the component.
		gb.addLayoutComponent(lTitle, gbc);
		pDetails.add(lTitle);

		gbc.insets = new Insets(0, 0, 5, 0);
		// Weight 5.0 against the label's 1.0 sends most spare width to the text-field columns, and
		// gridwidth 2 lets the title field cover two cells.
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 5.0, 1.0, 0, 0, 2, 1);
		gb.addLayoutComponent(tfRptTitle, gbc);
		pDetails.add(tfRptTitle);

		gbc.insets = new Insets(0, 0, 5, 5);
		// From here gridy fixes rows 1 to 4 while gridx stays RELATIVE, so each component takes
		// the next free cell in its row: logo button then field, footer label then field, and the
		// two radio buttons side by side.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(bLogo, gbc);
		pDetails.add(bLogo);

		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			GridBagConstraints.RELATIVE, 1, 5.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfLogo, gbc);
		pDetails.add(tfLogo);

		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(lFooter, gbc);
		pDetails.add(lFooter);

		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			GridBagConstraints.RELATIVE, 2, 5.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfRptFtr, gbc);
		pDetails.add(tfRptFtr);

		gbc.insets = new Insets(5, 0, 0, 0);
		// Spanning three columns lets the question run across the whole row above the radio
		// buttons.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			GridBagConstraints.RELATIVE, 3, 1.0, 1.0, 0, 0, 3, 1);
		gb.addLayoutComponent(lNew, gbc);
		pDetails.add(lNew);

		gbc.insets = new Insets(0, 0, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbYes, gbc);
		pDetails.add(cbYes);

		gbc.insets = new Insets(0, 0, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.NONE,
			GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbNo, gbc);
		pDetails.add(cbNo);

		TitledBorder border = new TitledBorder("Other Details");
		pDetails.setBorder(border);
		mainPanel.add(pDetails, BorderLayout.NORTH);

		border = new TitledBorder("More Settings");
		pOther.setBorder(border);
		mainPanel.add(pOther, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		RichCanvas rc = new RichCanvas(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Additional Details ...<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Please select a report style from amongst the several available report styles. You could also specify if you'd like to add the page number, date, etc.</COLOR></FONT>", 430, 35, 1);
		add(rc, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Copies each argument into the matching field of constraints, changing the caller's object in
	 * place.
	 */
	public void setGBConstraints(GridBagConstraints constraints, int anchor, int fill,
		int gridx, int gridy, double weightx, double weighty,
		int ipadx, int ipady, int gridwidth, int gridheight) {
		constraints.anchor = anchor;
		constraints.fill = fill;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.ipadx = ipadx;
		constraints.ipady = ipady;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
	}

	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		// The dialog opens with the current logo text, and the field changes only when the dialog
		// reports OK, so cancelling keeps the old path.
		if (o==bLogo) {
			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this),
				"Please specify an image file", ((JTextComponent)tfLogo).getText(),
				0, "*.*");
			if (ud.isOk)
				((JTextComponent)tfLogo).setText(ud.getUrl());
		}
	}

	/**
	 * Shows the same wizard-wide help text as the grouping step.
	 */
	public void invokeHelp(Frame f) {
		String sHelp[] = new String[] {"\nCrosstab Report Definition Wizard",
			"\n\nThis wizard will take you through the process of creating a crosstab report. This wizard has the following tabs:",
			"\n\nInformation Tab - Information about the wizard.",
			"\n\nStructure - Graphical view of a crosstab report. As can be seen, you can think of a crosstab report as a special kind of grouped report where the grouping are not only defined on the Vertical axis (like in regular reports), but groupings are also defined for the Horizontal axis. Groupings on both axis intersect giving you a multidimentional report in a two dimentional view.",
			"\n\nGroup Tab - In this tab, define the Horizontal grouping (called Row groupings) and Vertical groupings (called Column groupings). Define groups like you would in a regular report. Creating a row or column grouping creates a group header and footer zone. To create a grouping based on database columns, click on the PASTE Data Field... button. To create a grouping based on a formula, enter the formula in the text box located at the center and click on Add Entry button.",
			"\n\nSummaries Tab - The key to defining a crosstab is to understand what the intersecting value of the two sets of groupings is going to be. The intersecting value is always a Table.Column with an aggregate function associated with it. Most often, the aggregate value is a sum, however, it is not always necessary. To specify the intersecting value, click on the Innermost Summary Field button and select the appropriate Table.Column. Once you define the value, select an aggregate function like sum, count, etc. that will be applied to the intersecting value. In addition to the intersecting value, you an also define additional summarization criteria in this tab.",
			"\n\nOther Tab - In this tab, enter misc. data to create a complete report. Items such as a Report Title, date, page number, etc. an be entered in this tab."};
		new ConnectHelp(f, "Crosstab Report Definition Wizard", "Details on available tabs", sHelp);
	}

	/**
	 * Returns null for any state, so this step does no checking of its own.
	 */
	public String validateAdvance(WizardBase wb) {
		return null;
	}

	/**
	 * This getter and the ones after it read the widget state at call time; nothing is cached.
	 */
	boolean hasDate() {
		return cbDate.isSelected();
	}

	boolean hasPageNo() {
		return cbPage.isSelected();
	}

	boolean hasGrid() {
		return cbGrid.isSelected();
	}

	boolean isRepeatedCols() {
		return cbRptCols.isSelected();
	}

	boolean isRepeatedRows() {
		return cbRptRows.isSelected();
	}

	String getReportTitle() {
		return ((JTextComponent)tfRptTitle).getText();
	}

	String getReportFooter() {
		return ((JTextComponent)tfRptFtr).getText();
	}

	String getCompanyLogo() {
		return ((JTextComponent)tfLogo).getText();
	}

	/**
	 * Empty or whitespace-only text counts as no logo, while getCompanyLogo still returns the text
	 * untrimmed.
	 */
	boolean hasCompanyLogo() {
		return !((JTextComponent)tfLogo).getText().trim().equals("");
	}
}
