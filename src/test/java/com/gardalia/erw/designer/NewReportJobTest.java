/*
 * Drives each New Report wizard style against an in-memory H2 database and checks the design it
 * leaves. Each test opens a DesignerSession in try-with-resources and steps the wizard with next.
 * It fills the wizard's tabs by reading their private fields through field, inside edt blocks.
 * finishLater and DesignerSession.idle then complete the wizard before the free-form design is
 * inspected. dataFields and selectNode are the shared helpers: one reads the resulting data
 * labels, the other clicks tree rows by their text.
 */
package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * File > New in the designer ERWGui's main opens, over an H2 table connected
 * through JDBCHandler; each report style's wizard leaves a template with the fields chosen in it.
 */
class NewReportJobTest {

	/** The designer, connected to an H2 table EMP as the Connect dialog leaves it. */
	private static DesignerSession connected() throws Exception {
		// Three rows: Ann and Bob in DEPT A, Cid in B; the label, crosstab and importQuery tests
		// build on this table.
		return DesignedReport.connected("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)",
				"INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Cid','B',5)");
	}

	/**
	 * Keeps only labels whose getType() is 2 and returns their column names in the order of the
	 * vLabels vector, so tests can check both which fields were chosen and their layout order.
	 */
	private static List<String> dataFields(DesignerSession s) throws Exception {
		List<String> out = new ArrayList<>();
		// The lambda cannot assign a local, so results are collected into the final list out.
		edt(() -> {
			for (Object o : (Vector<?>) field(s.gui.erwD.getFreeForm(), "vLabels"))
				if (((GuiLabel) o).getType() == 2)
					out.add(((GuiLabel) o).getColName());
		});
		return out;
	}

	/** The Single Table wizard over NAME and SAL, as DesignedReport lays the report out. */
	@Test
	void singleSection() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			// Wizard-built fields carry the table prefix, NAME before SAL.
			assertEquals(Arrays.asList("EMP.NAME", "EMP.SAL"), dataFields(s));
		}
	}

	/** Clicks (clicks 2: double-clicks, which opens it) the row showing this text (blanks aside) in the tree. */
	private static void selectNode(JTree jt, String text, int clicks) {
		// getRowCount counts only visible rows, so children of a collapsed node are not found
		// until it is expanded.
		for (int r = 0; r < jt.getRowCount(); r++)
			if (text.equals(String.valueOf(((TOCElement) jt.getPathForRow(r).getLastPathComponent()).getValue()).trim())) {
				Rectangle b = jt.getRowBounds(r);
				// The press lands 5 and 2 pixels inside the row's bounds so it hits that row; a
				// click count of 2 makes the tree treat it as a double click.
				jt.dispatchEvent(new MouseEvent(jt, MouseEvent.MOUSE_PRESSED, 0, 0, b.x + 5, b.y + 2, clicks, false, MouseEvent.BUTTON1));
				// The first matching row wins; later rows with the same text are ignored.
				return;
			}
		// Failing here keeps a missing node from silently leaving the previous selection in place.
		throw new AssertionError("the tree shows no row " + text);
	}

	@Test
	void multipleTablesGroupedByCustomerWithTheirSums() throws Exception {
		// CUSTID links the tables: customer 1 (Ann) has orders 10 and 20, customer 2 (Bob) has 5.
		try (DesignerSession s = DesignedReport.connected("CREATE TABLE CUSTOMER(CUSTID INT, NAME VARCHAR(20))",
				"INSERT INTO CUSTOMER VALUES(1,'Ann'),(2,'Bob')", "CREATE TABLE ORDERS(CUSTID INT, AMT INT)",
				"INSERT INTO ORDERS VALUES(1,10),(2,5),(1,20)")) {
			WizardBase mr = DesignedReport.newReport(s, 3, "Multiple Table Report");
			next(mr);	// Fields: the rows the user sees
			edt(() -> {
				selectNode(((TreePanel) field(tab(mr), "tpAll")).getTreeComponent(), "ORDERS", 1);
				((javax.swing.JButton) field(tab(mr), "bAddSel")).doClick();
				// After the add, the selected tree has three rows: the table and its two columns.
				assertEquals(3, ((TreePanel) field(tab(mr), "tpSelected")).getTreeComponent().getRowCount());	// ORDERS, CUSTID, AMT
			});
			next(mr);	// Group
			edt(() -> {
				JTree all = ((TreePanel) field(tab(mr), "tpAll")).getTreeComponent();
				// The double click expands CUSTOMER so its NAME row becomes visible to the next
				// selectNode.
				selectNode(all, "CUSTOMER", 2);
				selectNode(all, "NAME", 1);
				((javax.swing.JButton) field(tab(mr), "bAdd")).doClick();
			});
			next(mr);	// Sort
			next(mr);	// Joins
			DesignerSession.press(mr, "Auto Detect...");
			next(mr);	// Data: the summaries
			edt(() -> {
				ESLList lFields = field(tab(mr), "lFields");
				// Selects by the index of ORDERS.AMT, not a fixed position, so list order does not
				// matter.
				lFields.setSelected(new int[] { lFields.getIndexOf("ORDERS.AMT") });
				((javax.swing.JButton) field(tab(mr), "bAddSel")).doClick();
			});
			next(mr);	// Format
			finishLater(mr);
			DesignerSession.idle();
			// Ann's orders 10 + 20 give the sum 30.0 and Bob's single 5 gives 5.0, one customer
			// per page.
			assertEquals(List.of("Ann", "1", "10", "1", "20", "30.0", "Bob", "2", "5", "5.0"),
					PreviewJobTest.shownPastTheTitlePage(s, 2, "Ann|Bob|[\\d.]+"));	// a page for each customer
		}
	}

	@Test
	void crosstab() throws Exception {
		try (DesignerSession s = connected()) {
			WizardBase xt = DesignedReport.newReport(s, 5, "Create a Crosstab Report");
			next(xt);
			next(xt);	// Groups
			edt(() -> {
				Object grps = tab(xt);	// ROWS is 1, COLUMNS 0
				JTextComponent[] crit = field(grps, "tfGroupCriteria");
				javax.swing.JButton[] add = field(grps, "bAdd");
				((javax.swing.JTabbedPane) field(grps, "tp")).setSelectedIndex(1);
				crit[1].setText("EMP.DEPT");
				add[1].doClick();
				((javax.swing.JTabbedPane) field(grps, "tp")).setSelectedIndex(0);
				crit[0].setText("EMP.NAME");
				add[0].doClick();
			});
			next(xt);	// Summaries
			edt(() -> ((JTextComponent) field(tab(xt), "tfInner")).setText("EMP.SAL"));
			next(xt);
			finishLater(xt);
			// Finishing opens the main section's query dialog; it is disposed before waiting for
			// idle.
			QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 10000);	// the main section's query
			edt(() -> qd.dispose());
			DesignerSession.idle();
			// A one-element array carries the crosstab out of the lambda.
			CTInfo[] ci = new CTInfo[1];
			edt(() -> {
				for (Object o : s.gui.erwD.getFreeForm().getExtendedObjects())
					if (o instanceof CTInfo)
						ci[0] = (CTInfo) o;
			});
			CTGroup row = ci[0].getStaticRowGroup().getChild();
			CTGroup col = ci[0].getStaticColGroup().getChild();
			assertEquals("EMP.DEPT", row.getGroupingCriteria());
			assertEquals("EMP.NAME", col.getGroupingCriteria());
			// The first control in that row and column cell must carry the summarized column.
			assertEquals("EMP.SAL", ((CTControl) ci[0].getControlsInCell(col, row, 2).firstElement()).getColName());
		}
	}

	@Test
	void label() throws Exception {
		try (DesignerSession s = connected()) {
			WizardBase lw = DesignedReport.newReport(s, 6, "Create a Label Report");
			next(lw);	// Labels: a custom size
			edt(() -> {
				((JTextComponent) field(tab(lw), "tfWidth")).setText("3");
				((JTextComponent) field(tab(lw), "tfHeight")).setText("1");
			});
			next(lw);	// Data Source
			edt(() -> selectNode(field(tab(lw), "jt"), "EMP", 1));
			// Adds every column of the selected EMP table.
			DesignerSession.press(lw, "ADD SELECTED>");
			finishLater(lw);
			DesignerSession.idle();
			// All three columns, in the table's column order.
			assertEquals(Arrays.asList("EMP.NAME", "EMP.DEPT", "EMP.SAL"), dataFields(s));
		}
	}

	@Test
	void importQuery() throws Exception {
		try (DesignerSession s = connected()) {
			String query = "SELECT NAME, DEPT, SAL FROM EMP";
			WizardBase wb = DesignedReport.newReport(s, 4, "Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			edt(() -> ((JTextArea) field(tab(wb), "queryTextArea")).setText(query));
			next(wb);	// Fields: the query's columns
			edt(() -> {
				((ESLList) field(tab(wb), "lFields")).setSelected(new int[] { 0, 1 });
				((javax.swing.JButton) field(tab(wb), "bAdd")).doClick();
			});
			next(wb);
			next(wb);
			finishLater(wb);
			DesignerSession.idle();
			// The imported query is kept verbatim as the main section's query.
			assertEquals(query, s.gui.erwD.getMainSection().getSectionQuery());
			// Fields from an imported query have no table prefix.
			assertEquals(Arrays.asList("NAME", "DEPT"), dataFields(s));
		}
	}
}
