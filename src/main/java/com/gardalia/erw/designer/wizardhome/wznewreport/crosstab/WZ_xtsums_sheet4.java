/*
 * Builds the summaries step's controls and hands the user's choices back through package-level
 * getters. Each checkbox turns its own controls on and off through itemStateChanged, and those
 * controls start disabled to match the unchecked boxes. The field button opens SelectField,
 * starting from the current text, and writes the chosen column back into the read-only text field;
 * nothing else changes that field. Row and column summaries are read by position from sSums,
 * because their combo boxes show longer labels instead of the plain names.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Fourth step of the crosstab wizard: the innermost summary (the data field and aggregate shown
 * where the innermost row and column groups meet) and the optional row, column and other
 * summaries. Aggregates are returned by name ("Sum", "Average" ...), as CTControl.setAggregate
 * takes them.
 */
public class WZ_xtsums_sheet4 extends JPanel implements ActionListener, ItemListener, TabValidator {

	/**
	 * Order matters: chRow and chCol show longer labels, and their selected index is mapped back
	 * to a name through this array.
	 */
	static final String sSums[] = {"Sum", "Average", "AveDev", "Min", "Max", "SumSQ", "Count", "DistinctCount"};

	/**
	 * Only the field button writes this text, so it is either empty or a column name built by
	 * FreeForm.
	 */
	ESLTextField tfInner = new ESLTextField();
	JButton bField = new JButton();
	/**
	 * Holds the plain aggregate names, so getInnermostSummary can return the selected item as it
	 * is.
	 */
	JComboBox chInner = new JComboBox();
	JCheckBox cbRow = new JCheckBox(),
		cbCol = new JCheckBox(),
		cbOther = new JCheckBox();
	JComboBox chRow = new JComboBox(),
		chCol = new JComboBox(),
		chOther = new JComboBox();
	/**
	 * Used only for other summaries; isOtherByCol reports which of the two is chosen.
	 */
	JRadioButton cbByCol = new JRadioButton(),
		cbByRow = new JRadioButton();
	ButtonGroup cbg = new ButtonGroup();
	/**
	 * Supplies the data source and quote used by the field button.
	 */
	ERWDesigner erwD = null;

	public WZ_xtsums_sheet4(ERWDesigner erwD) {
		this.erwD = erwD;
		buildLayout();
	}

	private void buildLayout() {
		// The first item added to each combo box becomes its selection, so every combo starts on
		// Sum and getSelectedIndex is 0, not -1.
		for (int i = 0; i < sSums.length; i++) {
			chInner.addItem(sSums[i]);
			// chRow and chCol list the aggregates in the same order as chInner
			chRow.addItem(sSums[i].toUpperCase() + " of all row values above");
			// A label here reads like "AVERAGE of all column values to the left" for index 1,
			// which getColumnSummary turns back into "Average".
			chCol.addItem(sSums[i].toUpperCase() + " of all column values to the left");
			chOther.addItem(sSums[i]);
		}

		bField.setText("Innermost Summary FIELD ...");
		bField.addActionListener(this);
		((JTextField)tfInner).setColumns(1);
		((JTextComponent)tfInner).setEditable(false);

		cbRow.setText("Summarize each row grouping");
		cbCol.setText("Summarize each column grouping");
		cbOther.setText("Other summaries");
		cbByCol.setText("Column dependent");
		cbByRow.setText("Row dependent");
		cbg.add(cbByCol);
		cbg.add(cbByRow);
		// Row dependent is the default, so isOtherByCol is false unless the user picks Column
		// dependent.
		cbByRow.setSelected(true);

		cbRow.addItemListener(this);
		cbCol.addItemListener(this);
		cbOther.addItemListener(this);
		// These start disabled to match the unchecked boxes; itemStateChanged keeps them in step
		// afterwards.
		chRow.setEnabled(false);
		chCol.setEnabled(false);
		chOther.setEnabled(false);
		cbByCol.setEnabled(false);
		cbByRow.setEnabled(false);

		JPanel pInnerField = new JPanel();
		pInnerField.setLayout(new BorderLayout(5, 0));
		pInnerField.add(bField, BorderLayout.WEST);
		pInnerField.add(tfInner, BorderLayout.CENTER);

		JPanel pInnerAggr = new JPanel();
		pInnerAggr.setLayout(new GridLayout(1, 2, 5, 5));
		pInnerAggr.add(new JLabel("Summary of the innermost field :"));
		pInnerAggr.add(chInner);

		JPanel pInner = new JPanel();
		pInner.setLayout(new GridLayout(2, 1, 5, 12));
		pInner.add(pInnerField);
		pInner.add(pInnerAggr);

		JPanel pRow = new JPanel();
		pRow.setLayout(new GridLayout(1, 2, 5, 0));
		pRow.add(cbRow);
		pRow.add(chRow);

		JPanel pCol = new JPanel();
		pCol.setLayout(new GridLayout(1, 2, 5, 0));
		pCol.add(cbCol);
		pCol.add(chCol);

		JPanel pOther = new JPanel();
		// One row of four cells: checkbox, the two radio buttons and the aggregate combo.
		pOther.setLayout(new GridLayout(1, 4, 5, 5));
		pOther.add(cbOther);
		pOther.add(cbByCol);
		pOther.add(cbByRow);
		pOther.add(chOther);

		JPanel pOptions = new JPanel();
		pOptions.setLayout(new GridLayout(3, 1, 3, 10));
		pOptions.add(pRow);
		pOptions.add(pCol);
		pOptions.add(pOther);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(5, 5));
		mainPanel.add(pInner, BorderLayout.NORTH);
		mainPanel.add(pOptions, BorderLayout.SOUTH);

		setLayout(new BorderLayout());
		RichCanvas rc = new RichCanvas(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specify Crosstab SUMMARIES ...<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Choose the innermost summary field and its aggregate, then any row, column or other summaries.</COLOR></FONT>", 430, 90, 1);
		add(rc, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == bField) {
			// The current column is split by FreeForm into table and column and passed to
			// SelectField, so the dialog starts from the earlier choice.
			String s = ((JTextComponent)tfInner).getText();
			String sT = FreeForm.getTable(s);
			String sC = FreeForm.getField(s);
			SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this), erwD.getDataSource(), "Innermost Summary FIELD",
				sT, sC, "", false, false);
			// A cancelled dialog leaves the text field unchanged.
			if (sf.isOk)
				((JTextComponent)tfInner).setText(FreeForm.buildColumnName(sf.getTable(), sf.getField(), erwD.getQuote()));
		}
	}

	public void itemStateChanged(ItemEvent ev) {
		Object o = ev.getSource();
		// isSelected is read instead of the event's state, so selecting and deselecting are
		// handled by the same line.
		if (o == cbRow)
			chRow.setEnabled(cbRow.isSelected());
		else if (o == cbCol)
			chCol.setEnabled(cbCol.isSelected());
		else if (o == cbOther) {
			chOther.setEnabled(cbOther.isSelected());
			// The radio buttons follow cbOther together with chOther; a radio choice made earlier
			// is kept while they are disabled.
			cbByCol.setEnabled(cbOther.isSelected());
			cbByRow.setEnabled(cbOther.isSelected());
		}
	}

	public void invokeHelp(Frame f) {
		String sHelp[] = new String[] {"\nCrosstab Report Definition Wizard",
			"\n\nSummaries Tab - The key to defining a crosstab is to understand what the intersecting value of the two sets of groupings is going to be. The intersecting value is always a Table.Column with an aggregate function associated with it. Most often, the aggregate value is a sum, however, it is not always necessary. To specify the intersecting value, click on the Innermost Summary Field button and select the appropriate Table.Column. Once you define the value, select an aggregate function like sum, count, etc. that will be applied to the intersecting value. In addition to the intersecting value, you an also define additional summarization criteria in this tab."};
		new ConnectHelp(f, "Crosstab Report Definition Wizard", "Details on available tabs", sHelp);
	}

	public String validateAdvance(WizardBase wb) {
		// Always null, so this tab never stops the wizard from advancing, even with no innermost
		// field chosen.
		return null;
	}

	String getInnermostColumn() {
		// Empty until a field has been chosen with the button.
		return ((JTextComponent)tfInner).getText();
	}

	String getInnermostSummary() {
		return (String)chInner.getSelectedItem();
	}

	boolean hasRowSummary() {
		return cbRow.isSelected();
	}

	String getRowSummary() {
		// Returns an aggregate even when cbRow is unchecked; callers check hasRowSummary first.
		// Index 3 gives "Min".
		return sSums[chRow.getSelectedIndex()];
	}

	boolean hasColumnSummary() {
		return cbCol.isSelected();
	}

	String getColumnSummary() {
		// Works like getRowSummary: index 0 gives "Sum", whether or not cbCol is checked.
		return sSums[chCol.getSelectedIndex()];
	}

	boolean hasOtherSummary() {
		return cbOther.isSelected();
	}

	String getOtherSummary() {
		// chOther holds plain names, so its selected item is returned directly.
		return (String)chOther.getSelectedItem();
	}

	/**
	 * True when the other summaries run across the columns, each row chained from its row summary.
	 */
	boolean isOtherByCol() {
		return cbByCol.isSelected();
	}
}
