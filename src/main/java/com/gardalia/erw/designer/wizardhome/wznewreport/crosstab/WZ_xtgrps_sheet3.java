/*
 * Builds the crosstab wizard's grouping step as two matching tab pages, one for column groups and
 * one for row groups, each with a criteria field, a footer-title field, add/update/delete buttons
 * and a GroupingList. Every button and both lists share one actionPerformed, which uses the
 * selected tab index to pick which page's widgets to act on, so the tab order must stay Columns
 * then Rows to match COLUMNS=0 and ROWS=1. Each list starts with a fixed outermost static entry,
 * and vFtrTitles holds one footer title per list position. Adds and deletes change list and vector
 * together, so textValueChanged can store the typed footer at the selected index. Other wizard
 * code reads the results through the package-level getters.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wznewreport.GroupingList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Third step of the crosstab wizard.
 */
public class WZ_xtgrps_sheet3 extends JPanel implements ActionListener, ItemListener, TabValidator, TextListener {

	/**
	 * Every array here has one slot per axis, indexed by COLUMNS (0) or ROWS (1), and those same
	 * numbers are the tab positions set in the constructor.
	 */
	XTGrpsPanel mainPanel[] = new XTGrpsPanel[2];
	ESLTextField tfGroupCriteria[] = new ESLTextField[2],
		tfGrpFtr[] = new ESLTextField[2];
	JButton bField[] = new JButton[2],
		bAdd[] = new JButton[2],
		bUpdate[] = new JButton[2],
		bDel[] = new JButton[2];
	GroupingList lGrps[] = new GroupingList[2];
	// one footer title per list entry, kept in step with lGrps
	Vector vFtrTitles[] = new Vector[2];
	JTabbedPane tp = null;
	/**
	 * These values serve as both array indexes and tab indexes; swapping them without also
	 * swapping the addTab order would make each handler act on the other page's widgets.
	 */
	static final int ROWS=1, COLUMNS=0;
	ERWDesigner erwD = null;

	/**
	 * Shows the page by itself in a plain AWT frame with no designer attached.
	 */
	public static void main(String[] args) {
		WZ_xtgrps_sheet3 x = new WZ_xtgrps_sheet3(null);
		Frame f = new Frame();
		f.setLayout(new BorderLayout());
		f.add(x, BorderLayout.CENTER);
		f.pack();
		f.setVisible(true);
	}
	
	/**
	 * Components are created first because addTab needs the finished mainPanel entries; the order
	 * of the two addTab calls fixes index 0 as Columns and 1 as Rows.
	 */
	public WZ_xtgrps_sheet3(ERWDesigner erwD) {
		this.erwD = erwD;
		initializeComponents();
		setLayout(new BorderLayout());
		RichCanvas rc = new RichCanvas(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specify Crosstab GROUPS ...<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Add one or more groups for ROWS or COLUMNS as grouping criteria specified as either data fields or formulae.</COLOR></FONT>", 430, 90, 1);
		add(rc, BorderLayout.NORTH);
		tp = new JTabbedPane();
		tp.addTab("Columns", mainPanel[COLUMNS]);
		tp.addTab("Rows", mainPanel[ROWS]);
		add(tp, BorderLayout.CENTER);
	}
	
	/**
	 * For each axis the list gets its static outermost entry and the footer vector a matching
	 * empty string, so both start with one element at index 0 and stay aligned from then on.
	 */
	private void initializeComponents() {
		for (int i = 0; i<2; i++) {
			mainPanel[i] = new XTGrpsPanel(400,200);
			tfGroupCriteria[i] = new ESLTextField();
			tfGrpFtr[i] = new ESLTextField();
			tfGrpFtr[i].addTextListener(this);
			bField[i] = new JButton();
			bAdd[i] = new JButton();
			bUpdate[i] = new JButton();
			bDel[i] = new JButton();
			vFtrTitles[i] = new Vector();
			vFtrTitles[i].addElement(new String());
			lGrps[i] = new GroupingList();

			lGrps[i].addItem("Outermost Static "+((i==ROWS)?"ROW":"COLUMN")+" Group",
				ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "status.gif"));
			buildTabPanel(i);
		}
	}

	private void buildTabPanel(int i) {

		JPanel pTop = new JPanel();
		pTop.setLayout(new BorderLayout(3, 5));

		((JTextField)tfGroupCriteria[i]).setColumns(1);
		bField[i].setText("PASTE Data Field ...");
		bField[i].addActionListener(this);

		bAdd[i].setText("Add Entry >");
		bAdd[i].addActionListener(this);

		bUpdate[i].setText("Update Entry >");
		bUpdate[i].addActionListener(this);

		bDel[i].setText("Delete Entry <");
		bDel[i].addActionListener(this);
		// Both edit buttons start disabled because nothing beyond the static entry exists yet.
		bDel[i].setEnabled(false);

		bUpdate[i].setEnabled(false);

		JPanel pButtons = new JPanel();
		pButtons.setLayout(new GridLayout(0, 1, 5, 5));
		pButtons.add(bAdd[i]);
		pButtons.add(bUpdate[i]);
		pButtons.add(bDel[i]);
		pButtons.add(new JLabel());

		XTGrpsPanel pGroups = new XTGrpsPanel(180, -1);
		pGroups.setLayout(new BorderLayout());
		pGroups.add(lGrps[i].createListHolder(), BorderLayout.CENTER);
		// List selections reach actionPerformed with the list as source, which drives the button
		// enabling and text loading there.
		lGrps[i].addActionListener(this);
		pTop.add(new JLabel("Specify OR Update the GROUPING CRITERIA here ..."), BorderLayout.CENTER);

		pTop.add(bField[i], BorderLayout.EAST);
		pTop.add(tfGroupCriteria[i], BorderLayout.SOUTH);

		JPanel pBottom = new JPanel();
		pBottom.setLayout(new BorderLayout(0, 0));
		pBottom.add(new JLabel("Enter the group footer's title text"), BorderLayout.WEST);
		((JTextField)tfGrpFtr[i]).setColumns(1);
		pBottom.add(tfGrpFtr[i], BorderLayout.CENTER);

		mainPanel[i].setLayout(new BorderLayout(5, 10));
		mainPanel[i].add(pTop, BorderLayout.NORTH);
		mainPanel[i].add(pGroups, BorderLayout.CENTER);
		mainPanel[i].add(pButtons, BorderLayout.WEST);
		mainPanel[i].add(pBottom, BorderLayout.SOUTH);
	}
	
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		// The selected tab picks which axis this event belongs to; an event whose source sits on
		// the other page matches none of the branches below and does nothing.
		int i = tp.getSelectedIndex();
		String sF = ((JTextComponent)tfGroupCriteria[i]).getText().trim();

		if (o == bAdd[i]) {

			if (sF.equals("")) {
				new ESLMsgBox (ESLStaticFuncs.getFrameHandle(this),
					"Empty criteria", "You cannot specify a grouping criteria as an empty string. Please enter a valid grouping criteria either as a FORMULA or as a DATA FIELD in the textfield shown.", ESLMsgBox.INFORMATION, ESLMsgBox.OK);
				return;
			}
			// The icon depends on IsPossibleFieldReference: the blue dot when it returns true for
			// the text, the formula icon otherwise.
			Image img = (ESLStaticFuncs.IsPossibleFieldReference(sF)) ? ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "bluedot.gif") : ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "formula.gif");
			lGrps[i].addItem(sF, img);
			lGrps[i].selectIndex(lGrps[i].getItemCount()-1);
			lGrps[i].refreshList();
			// Appending an empty title keeps vFtrTitles the same length as the list, so the new
			// last entry has its own footer slot.
			vFtrTitles[i].addElement(new String());
			bDel[i].setEnabled(true);
			bUpdate[i].setEnabled(true);

		} else if (o == bDel[i]) {

			int j = lGrps[i].getSelectedIndex();
			// Index 0 is the static outermost group and is never removed; -1, meaning no
			// selection, is skipped too. Removing the same index from list and vector keeps later
			// titles paired with their groups.
			if (j>0) {
				lGrps[i].removeItem(j);
				vFtrTitles[i].removeElementAt(j);
			}

		} else if (o == bUpdate[i]) {
			if (sF.equals("")) {
				new ESLMsgBox (ESLStaticFuncs.getFrameHandle(this),
					"Empty criteria", "You cannot specify a grouping criteria as an empty string. Please enter a valid grouping criteria either as a FORMULA or as a DATA FIELD in the textfield shown.", ESLMsgBox.INFORMATION, ESLMsgBox.OK);
				return;
			}
			int j = lGrps[i].getSelectedIndex();
			// Only the text and icon change; the entry's footer title stays in vFtrTitles at the
			// same index.
			if (j>=0) {
				Image img = (ESLStaticFuncs.IsPossibleFieldReference(sF)) ? ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "bluedot.gif") : ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "formula.gif");
				lGrps[i].updateItem(j, sF, img);
			}
		} else if (o == bField[i]) {
			// The untrimmed text is split by FreeForm into table and field, which are handed to
			// SelectField; on OK the chosen pair is rebuilt as one column name using the
			// designer's quote.
			String s = ((JTextComponent)tfGroupCriteria[i]).getText();
			String sT = FreeForm.getTable(s);
			String sC = FreeForm.getField(s);
			SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this), erwD.getDataSource(), "Innermost Summary FIELD",
				sT, sC, "", false, false);
			if (sf.isOk)
				((JTextComponent)tfGroupCriteria[i]).setText(FreeForm.buildColumnName(sf.getTable(), sf.getField(), erwD.getQuote()));
		} else if (o == lGrps[i]) {

			// Delete and update enable only for j>0, so the static entry cannot be edited from
			// here. The footer field, though, enables for any selection including index 0, so the
			// outermost group can carry a footer title; with no selection (-1) it is disabled and
			// cleared.
			int j = lGrps[i].getSelectedIndex();
			bDel[i].setEnabled((j>0));
			bUpdate[i].setEnabled((j>0));
			if (j>0)
				((JTextComponent)tfGroupCriteria[i]).setText(lGrps[i].getSelectedText());
			else
				((JTextComponent)tfGroupCriteria[i]).setText("");
			((JTextComponent)tfGrpFtr[i]).setEditable((j!=-1));
			((JTextComponent)tfGrpFtr[i]).setEnabled((j!=-1));
			if (j>=0)
				((JTextComponent)tfGrpFtr[i]).setText((String)vFtrTitles[i].elementAt(j));
			else
				((JTextComponent)tfGrpFtr[i]).setText("");
		}
	}

	/**
	 * The source is read and discarded; nothing in this class registers this object as an
	 * ItemListener.
	 */
	public void itemStateChanged(ItemEvent ev) {
		ev.getSource();
	}

	public void textValueChanged(TextEvent ev) {
		// Each change is written straight into the selected entry's slot, so no separate save step
		// is needed before the selection moves; with nothing selected the text is not stored.
		int i = tp.getSelectedIndex();
		int j = lGrps[i].getSelectedIndex();
		if (j>=0) {
			String sFtrTitle = ((JTextComponent)tfGrpFtr[i]).getText();
			vFtrTitles[i].setElementAt(sFtrTitle, j);
		}
	}

	/**
	 * Builds one help paragraph per wizard tab and shows them in a ConnectHelp window owned by f.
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

	Vector getRowGroupingCriterea() {
		return lGrps[ROWS].getAllItems();
	}

	/**
	 * Returns the live vector, not a copy; index k holds the footer title of list entry k, with
	 * index 0 belonging to the static group.
	 */
	Vector getRowFooterTitles() {
		return vFtrTitles[ROWS];
	}

	Vector getColumnGroupingCriterea() {
		return lGrps[COLUMNS].getAllItems();
	}

	Vector getColumnFooterTitles() {
		return vFtrTitles[COLUMNS];
	}
}
