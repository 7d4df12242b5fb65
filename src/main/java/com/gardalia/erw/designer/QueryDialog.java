/*
 * Modal dialog for editing a report section's query: its ID, the read-only SELECT and FROM text,
 * the WHERE and ORDER BY clauses, DISTINCT, a row range for the result set, and how an empty
 * result set is handled. The constructor fills the widgets from its arguments, lays them out and
 * shows the dialog, so it returns only after the user closes it. The caller then reads isOk and
 * the getters. The WHERE text can be rebuilt from joins held by the Relations object or edited in
 * a WhereClause builder, and both need a connected data source. OK closes the dialog only when
 * both range fields parse as integers.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.relationships.Relations;
import com.gardalia.erw.designer.relationships.WhereClause;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class QueryDialog extends JDialog implements ActionListener {

	JPanel mainPanel = new JPanel();
	JLabel lSelect = new JLabel();
	ESLTextArea taSelect = new ESLTextArea(DesignerResources.ERW_AUTO_GENERATED, 0, 0, 31, 22);
	JLabel lFrom = new JLabel();
	ESLTextField tfFrom = new ESLTextField(DesignerResources.ERW_AUTO_GENERATED);
	JLabel lWhere = new JLabel("Where:");
	JButton bAuto = new JButton("Auto-generate...");
	JButton bBuild = new JButton("Build...");
	ESLTextArea taWhere = new ESLTextArea("", 0, 0, 31, 22);
	ESLTextArea taOrder = new ESLTextArea("", 0, 0, 31, 22);
	JLabel lOrder = new JLabel();
	JPanel pButtons = new JPanel();
	JPanel pWButtons = new JPanel();

	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	JButton bHelp = new JButton();

	JCheckBox cbDistinct = new JCheckBox(DesignerResources.ERW_DISTINCT_CAPS);

	ESLTextField tfID = new ESLTextField();

	JLabel labelFrom = new JLabel("Resultset range from : ");
	ESLTextField textfieldFrom = new ESLTextField(3);

	JLabel labelTo = new JLabel(" to : ");
	ESLTextField textfieldTo = new ESLTextField(3);

	JPanel panelResultsetRange = new JPanel();
	
	JCheckBox cbPrintSectionIfResultsetEmpty = new JCheckBox("Print section if Resultset is empty", false);
	ESLTextField tfEmptyResultsetMessage = new ESLTextField(20);

	/**
	 * Seed values for the range text fields only; getStartRange and getEndRange read the text
	 * fields, so these are not updated after edits.
	 */
	private int start_range = 0;
	private int end_range = 0;

	/**
	 * Set to true only by the OK button after the range fields validate; Cancel or closing the
	 * window leaves it false.
	 */
	boolean isOk = false;
	IMetaData imd = null;
	Color niceGreen = new Color(224, 255, 224);
	/**
	 * FROM tables passed by the caller and handed to Relations.autoDetectJoins by the
	 * Auto-generate button.
	 */
	Vector vFrom = null;
	Relations rels = null;
	String sectionId = null;
	String sReaders = "";

	/**
	 * Fills gbc with shared defaults: 5/7 pixel insets, two columns wide, relative placement and
	 * full weight, plus the given anchor and fill; callers then override gridy for each row.
	 */
	public void makeGB(GridBagConstraints gbc, int anc, int fill) {
		gbc.anchor = anc;
		gbc.insets = new Insets(5, 7, 5, 7);
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = fill;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
	}

	public QueryDialog(
		Frame f,
		ERWGui erwG,
		String sName,
		final String sReaders,
		String sSelect,
		String sFrom,
		Vector vFrom,
		String sWhere,
		String sOrder,
		boolean isDistinct,
		int start_range,
		int end_range,
		boolean bPrintSectionIfResultsetEmpty,
		String sEmptyResultsetMessage) {
		// The true flag makes the dialog modal, so the setVisible call at the end blocks until
		// dispose, and the caller sees the user's edits once the constructor returns.
		super(f, DesignerResources.ERW_SECTIONS_QUERY, true);
		this.setFont(Globals.getDefaultFont());
		this.vFrom = vFrom;
		rels = erwG.rels;
		imd = (IMetaData) erwG.activeIDS;
		sectionId = sName;
		this.sReaders = sReaders;
		initializeValues(sSelect, sFrom, sWhere, sOrder, isDistinct);

		// Must be stored before layoutMainPanel, which copies them into the range text fields; set
		// later, both fields would show 0.
		this.start_range = start_range;
		this.end_range = end_range;

		layoutMainPanel();
		getContentPane().setLayout(new BorderLayout());

		tfID.setText(sName);
		tfID.setColumns(25);
		

		cbPrintSectionIfResultsetEmpty.setSelected(bPrintSectionIfResultsetEmpty);
		// A null message leaves the field empty, which getEmptyResultsetMessage maps back to null.
		if (sEmptyResultsetMessage != null) {
			tfEmptyResultsetMessage.setText(sEmptyResultsetMessage);
		}

		GridBagConstraints gbc = new GridBagConstraints();
		makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE);

		JPanel p1 = new JPanel();
		p1.setLayout(new GridBagLayout());

		// Row 0 holds the ID label and its field; the ID is editable and getSectionID returns
		// whatever is typed there.
		gbc.gridy = 0;
		p1.add(new JLabel(DesignerResources.ERW_SECTION_ID + ":"), gbc);
		gbc.fill = GridBagConstraints.BOTH;
		p1.add(tfID, gbc);
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout(0, 5));
		p.add(p1, BorderLayout.NORTH);

		Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), BorderFactory.createEmptyBorder(1, 1, 1, 1));
		mainPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_SECTION_QUERY, TitledBorder.LEFT, TitledBorder.TOP));

		getContentPane().add(SwingStaticFuncs.AlignPanel(p, new Insets(5, 7, 5, 7)), BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		// Sizing and centering must come before setVisible, which blocks here because the dialog
		// is modal.
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public void initializeValues(String sSelect, String sFrom, String sWhere, String sOrder, boolean isDistinct) {
		if (sSelect != null) {
			taSelect.setText(sSelect);
		}
		if (sFrom != null) {
			tfFrom.setText(sFrom);
		}
		if (sWhere != null) {
			taWhere.setText(sWhere);
		}
		if (sOrder != null) {
			taOrder.setText(sOrder);
		}
		cbDistinct.setSelected(isDistinct);
	}

	/**
	 * Builds rows 0 to 11 of mainPanel. Each component's constraints are registered with gb before
	 * mainPanel.add. Adding without constraints leaves them as set, and GridBagLayout copies the
	 * constraints, so one gbc object is reused for every row.
	 */
	private void layoutMainPanel() {
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mainPanel.setLayout(gb);

		pButtons.setLayout(new GridLayout(1, 5, 5, 5));
		pWButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

		lSelect.setText(DesignerResources.ERW_SELECT_CAPS + ":");
		taSelect.setRows(3);
		taSelect.setColumns(35);
		// SELECT and FROM are display-only and tinted green; only WHERE and ORDER BY hold editable
		// query text.
		taSelect.setEditable(false);
		taSelect.setBackground(niceGreen);
		taSelect.enableWrap();
		lFrom.setText(DesignerResources.ERW_FROM_CAPS + ":");
		tfFrom.setColumns(0);
		tfFrom.setEditable(false);
		tfFrom.setBackground(niceGreen);
		taWhere.setRows(3);
		taWhere.setColumns(35);
		taWhere.enableWrap();
		lOrder.setText(DesignerResources.ERW_ORDER_BY_CAPS + ":");

		taOrder.setRows(3);
		taOrder.setColumns(35);
		taOrder.enableWrap();

		bOk.setText("  " + DesignerResources.ERW_OK + "   ");
		bOk.addActionListener(this);

		bCancel.setText(DesignerResources.ERW_CANCEL);
		bCancel.addActionListener(this);
		bHelp.setText(DesignerResources.ERW_HELP);
		bHelp.addActionListener(this);

		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		p.add(lSelect);
		p.add(cbDistinct);

		// select
		gbc.insets = new Insets(5, 5, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(p, gbc);
		mainPanel.add(p);

		// select entry
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(taSelect, gbc);
		mainPanel.add(taSelect);
		// from
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 2, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(lFrom, gbc);
		mainPanel.add(lFrom);

		// from entry
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 3, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(tfFrom, gbc);
		mainPanel.add(tfFrom);

		// where plus buttons
		pWButtons.add(lWhere);
		pWButtons.add(bAuto);
		bAuto.addActionListener(this);
		pWButtons.add(bBuild);
		bBuild.addActionListener(this);
		gbc.insets = new Insets(5, 5, 0, 0);
		// This row spans one column and does not stretch, so the Where label and its two buttons
		// keep their natural width on the left.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 4, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(pWButtons, gbc);
		mainPanel.add(pWButtons);

		// where entry
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 5, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(taWhere, gbc);
		mainPanel.add(taWhere);

		// order by
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 6, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(lOrder, gbc);
		mainPanel.add(lOrder);

		// order by entry
		gbc.insets = new Insets(0, 5, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 7, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(taOrder, gbc);
		mainPanel.add(taOrder);

		// Uses the range values stored by the constructor, which is why they are assigned before
		// this method runs.
		textfieldFrom.setText(Integer.toString(start_range));
		textfieldTo.setText(Integer.toString(end_range));
		panelResultsetRange.setLayout(new FlowLayout(FlowLayout.RIGHT));

		panelResultsetRange.add(labelFrom);
		panelResultsetRange.add(textfieldFrom);
		panelResultsetRange.add(labelTo);
		panelResultsetRange.add(textfieldTo);

		// resultset range
		setGBConstraints(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 8, 0, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(panelResultsetRange, gbc);
		mainPanel.add(panelResultsetRange);
		
		
		//Empty Resultset Print
		setGBConstraints(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 9, 0, 0, 0, 0, 2, 1);
		gb.addLayoutComponent(cbPrintSectionIfResultsetEmpty, gbc);
		mainPanel.add(cbPrintSectionIfResultsetEmpty);

		//Empty Resultset Print message
		JLabel lblTemp = new JLabel("Empty Resultset Message:");
		setGBConstraints(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 10, 0, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(lblTemp, gbc);
		mainPanel.add(lblTemp, gbc);

		setGBConstraints(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 10, 1, 0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfEmptyResultsetMessage, gbc);
		mainPanel.add(tfEmptyResultsetMessage, gbc);
		

		// buttons
		gbc.insets = new Insets(10, 5, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 11, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(pButtons, gbc);
		mainPanel.add(pButtons);
		// Two empty labels fill the first two of the five equal grid cells, which pushes OK,
		// Cancel and Help to the right.
		Label lblDummy1 = new Label();
		Label lblDummy2 = new Label();
		pButtons.add(lblDummy1);
		pButtons.add(lblDummy2);
		pButtons.add(bOk);
		pButtons.add(bCancel);
		pButtons.add(bHelp);
		// Both query helpers need a live connection, so they are disabled when the data source
		// reports it is not connected; if the check throws, for example because imd is not an
		// IDataSource, they stay enabled.
		try {
			if (!((IDataSource) imd).isConnected()) {
				bAuto.setEnabled(false);
				bBuild.setEnabled(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Arguments map in order to anchor, fill, gridx, gridy, weightx, weighty, ipadx, ipady,
	 * gridwidth and gridheight; for example, the WHERE-buttons call sets gridy 4, no fill and
	 * width 1.
	 */
	public void setGBConstraints(GridBagConstraints g, int a, int f, int gx, int gy, double wx, double wy, int px, int py, int gw, int gh) {
		g.anchor = a;
		g.fill = f;
		g.gridx = gx;
		g.gridy = gy;
		g.weightx = wx;
		g.weighty = wy;
		g.ipadx = px;
		g.ipady = py;
		g.gridwidth = gw;
		g.gridheight = gh;
	}

	/**
	 * Help, Build and Auto-generate return early and keep the dialog open; OK and Cancel fall
	 * through to dispose, which ends the modal wait in the constructor.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		if (o == bHelp) {
			String[] sHelp =
				{
					DesignerResources.ERW_QUERY_DIALOG_HELP01,
					DesignerResources.ERW_QUERY_DIALOG_HELP02,
					DesignerResources.ERW_QUERY_DIALOG_HELP03,
					DesignerResources.ERW_QUERY_DIALOG_HELP04,
					DesignerResources.ERW_QUERY_DIALOG_HELP05,
					DesignerResources.ERW_QUERY_DIALOG_HELP06 };
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Section Query", "About the query fields", sHelp);
			return;
		}

		if (o == bBuild) {
			WhereClause wc = null;
			try {
				// The builder starts from the current WHERE text; if parsing fails, a message is
				// shown and the text stays unchanged.
				wc = new WhereClause(ESLStaticFuncs.getFrameHandle(this), imd, taWhere.getText());
			} catch (Exception ex) {
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_FAIL_PARSE_WHERE_ERROR, DesignerResources.ERW_PARSING_WHERE_ERROR + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				return;
			}
			// The text is replaced only when the builder reports OK; otherwise taWhere keeps what
			// it had.
			if (wc.isOk) {
				taWhere.setText(wc.getWhereClause());
			}
			return;
		}

		if (o == bAuto) {
			// With no joins defined, the user is offered smart linking. Only an explicit NO stops
			// here; any other answer creates the links and repaints the relations view if it is on
			// screen.
			if (!rels.hasAnyJoins()) {
				ESLMsgBox mb =
					new ESLMsgBox(
						ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_NO_RELATIONS_FOUND_ERROR,
						DesignerResources.ERW_CREATE_SMARTLINKS_CONFIRM,
						ESLMsgBox.QUESTION,
						6);
				if (mb.ReturnValue == ESLMsgBox.NO) {
					return;
				}
				rels.smartLink();
				if (rels.isShowing()) {
					rels.repaint();
				}
			}

			// Joins are detected for the FROM tables and their count is shown; the WHERE text is
			// replaced only on a YES answer.
			Vector vJ = rels.autoDetectJoins(vFrom);
			ESLMsgBox mb =
				new ESLMsgBox(
					ESLStaticFuncs.getFrameHandle(this),
					"Detected Joins",
					DesignerResources.ERW_JOINS_AUTO_GENERATE_CONFIRM
						+ vJ.size()
						+ " "
						+ DesignerResources.ERW_JOINS_REPLACE_WHERE_CONFIRM,
					ESLMsgBox.QUESTION,
					6);
			if (mb.ReturnValue != ESLMsgBox.YES) {
				return;
			}

			// Joins are joined with the AND resource between them, so three joins j0, j1 and j2
			// give j0 AND j1 AND j2; an empty list clears the WHERE text.
			if (!vJ.isEmpty()) {
				String sJ = (String) vJ.elementAt(0);
				for (int i = 1; i < vJ.size(); i++) {
					sJ = sJ + " " + DesignerResources.ERW_AND + " " + (String) vJ.elementAt(i);
				}
				taWhere.setText(sJ);
			} else {
				taWhere.setText("");
			}
			return;
		}

		if (o == bOk) {

			// A range field that is not an int is reset to 0 and the dialog stays open, so the
			// user sees the change and must press OK again. Integer.valueOf accepts a sign, as in
			// -3, but not blanks or spaces, so " 5" is reset.
			try {
				Integer.valueOf(textfieldFrom.getText());
			} catch (Exception ex) {
				textfieldFrom.setText("0");
				return;
			}
			try {
				Integer.valueOf(textfieldTo.getText());
			} catch (Exception ex) {
				textfieldTo.setText("0");
				return;
			}
			isOk = true;
		}
		this.dispose();
	}

	public String getFilter() {
		return taWhere.getText();
	}

	public String getOrder() {
		return taOrder.getText();
	}

	public String getReaders() {
		return "";
	}

	public boolean isDistinct() {
		return cbDistinct.isSelected();
	}

	public String getSectionID() {
		return tfID.getText();
	}

	/**
	 * Parses the current text. Call it only after isOk is true, since otherwise the text may not
	 * be an integer and parsing throws NumberFormatException.
	 */
	public int getStartRange() {
		Integer integer = Integer.valueOf(textfieldFrom.getText());
		return integer.intValue();
	}

	/**
	 * Same rule as getStartRange: valid only after OK has validated the field.
	 */
	public int getEndRange() {
		Integer integer = Integer.valueOf(textfieldTo.getText());
		return integer.intValue();
	}
	
	boolean getPrintSectionIfResultsetEmpty(){
		return cbPrintSectionIfResultsetEmpty.isSelected();
	}
	
	/**
	 * Blank or whitespace-only text yields null; any other text is returned untrimmed, so " none "
	 * keeps its spaces.
	 */
	String getEmptyResultsetMessage(){
		if(tfEmptyResultsetMessage.getText().trim().length() == 0){
			return null;
		}
		return tfEmptyResultsetMessage.getText();
	}
}
