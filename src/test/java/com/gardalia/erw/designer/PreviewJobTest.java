package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.DesignerSession.find;
import static com.gardalia.erw.designer.DesignerSession.press;
import static com.gardalia.erw.designer.DesignerSession.waitFor;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.client.GotoPageDlg;
import com.gardalia.erw.client.OD_Preview;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ParmsEntrySheet;
import com.gardalia.erw.common.uiswing.SpinControl;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * View > Preview over the report designed on the H2 table (its rows, then the report footer on a
 * page of its own): the page commands of the View menu, zoom, the table of contents; and, on the
 * Preview tab, the prompt for a report parameter.
 */
class PreviewJobTest {

	/** EMP by department and name: SQL's AVG(SAL) is 20 for A and 6 for B, 14 for Ann and for Bob. */
	private static final String[] SALES = { "CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)",
			"INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Ann','A',30),('Bob','A',20),('Ann','B',2),('Bob','B',5),('Bob','B',11)" };

	/** The data fields of the page shown, in order. */
	static List<String> rows(OD_Preview prv) {
		List<String> l = new ArrayList<>();
		for (Object o : prv.getPageInfo().getControls())
			if (String.valueOf(o).matches("Ann|Bob|Cid|\\d+(\\.\\d\\d)?"))
				l.add(String.valueOf(o));
		return l;
	}

	/** View > Preview, then the controls matching the pattern on each of the pages after the first. */
	static List<String> shownPastTheTitlePage(DesignerSession s, int pages, String pattern) throws Exception {
		s.click("View", "Preview");
		List<String> shown = new ArrayList<>();
		for (int p = 0; p < pages; p++) {
			s.click("View", GlobalResources.ERW_NEXT + " Page");
			for (Object o : s.gui.prv.getPageInfo().getControls())
				if (String.valueOf(o).matches(pattern))
					shown.add(String.valueOf(o));
		}
		return shown;
	}

	@Test
	void previewPagesThroughTheReportZoomsAndShowsTheContents() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("View", "Preview");
			OD_Preview prv = s.gui.prv;
			assertEquals(2, prv.getTotalPages());
			assertEquals(0, prv.getCurrentPage());
			assertEquals(List.of("Ann", "10", "Bob", "20", "Cid", "5"), rows(prv));

			s.click("View", GlobalResources.ERW_NEXT + " Page");
			assertEquals(1, prv.getCurrentPage());
			s.click("View", GlobalResources.ERW_PREV + " Page");
			assertEquals(0, prv.getCurrentPage());
			s.click("View", GlobalResources.ERW_LAST + " Page");
			assertEquals(1, prv.getCurrentPage());
			s.click("View", GlobalResources.ERW_FIRST + " Page");
			assertEquals(0, prv.getCurrentPage());

			s.click("View", GlobalResources.ERW_GOTO_PAGE_EL + "...");
			GotoPageDlg go = waitFor(GotoPageDlg.class, 5000);
			edt(() -> find(go, SpinControl.class).setValue(2));
			press(go, "OK");
			assertEquals(1, prv.getCurrentPage());

			s.click("View", GlobalResources.ERW_ZOOM, "150%");
			assertEquals(150, (int) field(prv, "zoom"));

			s.click("View", GlobalResources.ERW_TABLE_OF_CONTENTS);
			assertTrue(prv.hasTOC());
			assertEquals(170, find(prv, JSplitPane.class).getDividerLocation());
			assertEquals(0, prv.getCurrentPage());
			JTree toc = find(prv, JTree.class);
			edt(() -> toc.setSelectionRow(toc.getRowCount() - 1));	// the report footer's entry
			assertEquals(1, prv.getCurrentPage());
		}
	}

	/** An imported query keeps its own WHERE and ORDER BY when the preview is refreshed. */
	@Test
	void refreshRerunsAnImportedQueryWithItsOwnWhereAndOrder() throws Exception {
		try (DesignerSession s = DesignedReport.connected("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)",
				"INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)")) {
			WizardBase wb = DesignedReport.newReport(s, 4, "Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			edt(() -> ((JTextArea) field(tab(wb), "queryTextArea")).setText("SELECT NAME, SAL FROM EMP WHERE SAL > 5 ORDER BY SAL DESC"));
			next(wb);	// Fields: both columns
			edt(() -> {
				((ESLList) field(tab(wb), "lFields")).setSelected(new int[] { 0, 1 });
				((JButton) field(tab(wb), "bAdd")).doClick();
			});
			next(wb);
			next(wb);
			finishLater(wb);
			DesignerSession.idle();
			s.click("View", "Preview");
			assertEquals(List.of("Bob", "20", "Ann", "10"), rows(s.gui.prv));
			s.click("View", GlobalResources.ERW_REFRESH);
			assertEquals(List.of("Bob", "20", "Ann", "10"), rows(s.gui.prv));
		}
	}

	/** A crosstab's Count shows the rows of each cell, not a count run on from the cells before. */
	@Test
	void aCrosstabCountsTheRowsOfEachCell() throws Exception {
		try (DesignerSession s = DesignedReport.connected("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)",
				"INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Bob','B',7),('Bob','B',8)")) {
			InsertEditJobTest.crosstab(s, "Count");
			s.click("View", "Preview");
			assertEquals(List.of("Ann", "Bob", "1.00", "1.00", "2.00"), rows(s.gui.prv));
		}
	}

	/**
	 * Crosstab Average, DistinctCount and AveDev cells and totals are those of their own rows, as SQL's AVG, COUNT(DISTINCT) and
	 * AVG(ABS(x - AVG(x))) give them.
	 */
	@Test
	void crosstabAverageDistinctCountAndAveDevSummarizeTheirOwnRows() throws Exception {
		java.util.Map<String, List<String>> sql = java.util.Map.of(
				"Average", List.of("Ann", "Bob", "20.00", "20.00", "20.00", "2.00", "8.00", "6.00", "14.00", "14.00"),
				"DistinctCount", List.of("Ann", "Bob", "2.00", "1.00", "3.00", "1.00", "2.00", "3.00", "3.00", "3.00"),
				"AveDev", List.of("Ann", "Bob", "10.00", "0.00", "5.00", "0.00", "3.00", "3.33", "10.67", "6.00"));
		for (String summary : sql.keySet())
			try (DesignerSession s = DesignedReport.connected(SALES)) {
				InsertEditJobTest.crosstab(s, summary, true);
				s.click("View", "Preview");
				assertEquals(sql.get(summary), rows(s.gui.prv), summary);
			}
	}

	/** Insert > Formula Average(EMP.SAL) in the footer of a report grouped by DEPT shows each department's SQL AVG, not NaN. */
	@Test
	void aGroupFooterAverageShowsEachGroupsAverage() throws Exception {
		try (DesignerSession s = DesignedReport.connected(SALES)) {
			WizardBase mr = DesignedReport.newReport(s, 3, "Multiple Table Report");
			next(mr);	// Fields: all of EMP
			edt(() -> {
				WizardDriver.selectNode(field(tab(mr), "tpAll"), "EMP");
				((JButton) field(tab(mr), "bAddSel")).doClick();
			});
			next(mr);	// Group: by DEPT, in EMP's columns
			edt(() -> {
				TreePanel all = field(tab(mr), "tpAll");
				WizardDriver.selectNode(all, "EMP");
				all.getTreeComponent().expandPath(all.getTreeComponent().getSelectionPath());
				WizardDriver.selectNode(all, "DEPT");
				((JButton) field(tab(mr), "bAdd")).doClick();
			});
			for (int i = 0; i < 4; i++)
				next(mr);	// Sort, Joins, Data, Format
			finishLater(mr);
			DesignerSession.idle();
			s.click("Insert", "Formula");	// dropped in the group footer, which it resets at
			ToolsJobTest.clickIn(s, "GFTR0_DEPT", 300);
			EditFormula ef = waitFor(EditFormula.class, 5000);
			edt(() -> {
				((ESLTextArea) field(ef, "taExpression")).setText("Average(EMP.SAL)");
				((AbstractButton) field(ef, "bOk")).doClick();
			});
			assertEquals(List.of("20.0", "6.0"), shownPastTheTitlePage(s, 2, "NaN|\\d+\\.\\d+"));	// a page for each department
		}
	}

	@Test
	void aReportParameterIsPromptedForAndFiltersTheRows() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			// what Insert > Report Parameter's wizard leaves: a parameter used in the section's where
			edt(() -> {
				s.gui.erwD.hp.getMainSection().setWhere("EMP.SAL > {?LOW?}");
				ParmInfo low = new ParmInfo("LOW", "lowest salary", ParmInfo.P_INTEGER, "1");
				low.setTable("EMP");
				low.setColumn("SAL");
				s.gui.erwD.setParameters(new Vector<>(List.of(low)));
				s.gui.erwD.promptForParams(true);
			});
			JTabbedPane tabs = field(s.gui, "tp");
			SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(1));	// the Preview tab
			ParmsEntrySheet pes = waitFor(ParmsEntrySheet.class, 5000);
			edt(() -> find(pes, JTextField.class).setText("9"));
			press(pes, "OK");
			assertEquals(List.of("Ann", "10", "Bob", "20"), rows(s.gui.prv));
		}
	}
}
