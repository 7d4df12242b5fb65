/*
 * Drives the designer through its menus against in-memory H2 databases, then checks what reaches a
 * section's query and what the preview shows. Each test starts a DesignerSession, connects a JDBC
 * source and opens a report, either from an .erw template written to a temp file or through
 * DesignedReport. It then presses buttons in the dialogs the menus open, and waits for each dialog
 * to appear before touching it. Swing components are changed only on the event thread, through
 * invokeAndWait or invokeLater.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.gardalia.erw.common.uiswing.ESLTimeEntry;
import com.gardalia.erw.designer.relationships.CreateRelationDlg;
import com.gardalia.erw.designer.relationships.FilterClause;
import com.gardalia.erw.designer.relationships.WhereClause;

import org.junit.jupiter.api.Test;

/**
 * A section's query edited through the designer's menus: a relation drawn between two tables
 * becomes the join of the section's WHERE, a filter and an ORDER BY are added, and the preview
 * shows the rows of that query; a section with its own SQL query has it edited and rerun.
 */
class QueryJobTest {

	/**
	 * The template has one section EMP whose detail zone ROWS holds NAME and SAL from EMP and
	 * DNAME from DEPT. Any query built for the section must therefore join the two tables.
	 */
	private static final String TEMPLATE = String.join("\n",
		"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"REPORT_HEADER=RH", "ZONE=RH  HEIGHT=0.2  VISIBLE=true",
		"PAGE_HEADER=PH", "ZONE=PH  HEIGHT=0.2  VISIBLE=true",
		"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
		"DETAIL=ROWS  PARENT=EMP",
		"ZONE=ROWS  HEIGHT=0.3  VISIBLE=true",
		"CONTROL=NAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.NAME}",
		"CONTROL=DNAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={1.2,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={DEPT.DNAME}",
		"CONTROL=SALFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={2.3,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.SAL}",
		"PAGE_FOOTER=PF", "ZONE=PF  HEIGHT=0.2  VISIBLE=true",
		"REPORT_FOOTER=RF", "ZONE=RF  HEIGHT=0.2  VISIBLE=true",
		"MAP=EMP  HDRS={ } DETAILS={ ROWS } FTRS={ }",
		"MAP=N_U_L_L ORDER={EMP }", "");

	/** The Swing dialog with this title, once it shows. */
	static Dialog dialog(String title) throws Exception {
		// Polls up to 100 times, 50 ms apart, so a dialog has about five seconds to show before
		// the AssertionError.
		for (int i = 0; i < 100; i++) {
			// Window.getWindows also lists hidden and disposed windows, hence the isShowing check.
			// The first showing Dialog whose title matches exactly is returned.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Keeps, in the page's control order, only the controls whose text is one of the test's names
	 * or departments or a run of digits. A detail row of Bob in Sales earning 20 thus adds Bob,
	 * Sales and 20.
	 */
	static List<String> shown(DesignerSession s) {
		List<String> l = new ArrayList<>();
		for (Object o : s.gui.prv.getPageInfo().getControls())
			if (String.valueOf(o).matches("Ann|Bob|Cid|Sales|Tech|\\d+"))
				l.add(String.valueOf(o));
		return l;
	}

	@Test
	void aRelationFilterAndOrderMakeTheSectionsQuery() throws Exception {
		// Kept open for the whole test because an H2 in-memory database is dropped when its last
		// connection closes. The finally block closes it after the designer session has ended.
		Connection keep = DataJobTest.database("queryjob", "CREATE TABLE EMP(NAME VARCHAR(20), DEPTNO INT, SAL INT)",
				"INSERT INTO EMP VALUES('Ann',1,10),('Bob',1,20),('Cid',2,5)",
				"CREATE TABLE DEPT(DEPTNO INT, DNAME VARCHAR(20))", "INSERT INTO DEPT VALUES(1,'Sales'),(2,'Tech')");
		File erw = File.createTempFile("queryjob", ".erw");
		Files.writeString(erw.toPath(), TEMPLATE);
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Data", "Source JDBC");
			// The URL names the same in-memory database, queryjob, so the designer sees the tables
			// created above.
			DataJobTest.connect(s, "org.h2.Driver", "jdbc:h2:mem:queryjob", "sa");
			s.click("File", "Open");
			// Answers the prompt that File > Open raises, so it must come after that click.
			DataJobTest.answerUrl(erw.getPath());

			// Data > Table Relationships: EMP.DEPTNO => DEPT.DEPTNO
			s.click("Data", "Table Relationships...");
			DBBrowser b = DesignerSession.waitFor(DBBrowser.class, 5000);
			DesignerSession.press(b, DesignerResources.ERW_EDIT_RELATIONS);
			CreateRelationDlg cr = DesignerSession.waitFor(CreateRelationDlg.class, 5000);
			List<JComboBox> ch = DesignerSession.findAll(cr, JComboBox.class);	// source table and field, target table and field
			// invokeAndWait returns only after all four selections are made on the event thread,
			// so Add sees the whole relation.
			SwingUtilities.invokeAndWait(() -> {
				ch.get(0).setSelectedItem("EMP");
				ch.get(1).setSelectedItem("DEPTNO");
				ch.get(2).setSelectedItem("DEPT");
				ch.get(3).setSelectedItem("DEPTNO");
			});
			// Add records the relation and OK closes its dialog. The browser is then left through
			// the button whose action command is Exit.
			DesignerSession.press(cr, "Add");
			DesignerSession.press(cr, "OK");
			for (JButton k : DesignerSession.findAll(b, JButton.class))
				if ("Exit".equals(k.getActionCommand()))
					SwingUtilities.invokeAndWait(k::doClick);
			// A relation prints as source-target followed by its cardinality, and one drawn by
			// hand here comes out INDETERMINATE.
			assertEquals("[EMP.DEPTNO-DEPT.DEPTNO, INDETERMINATE]", s.gui.getRelations().toString());

			// Tools > Section SQL Query > EMP: the join generated from the relation, a filter and an order
			s.click("Tools", "Section SQL Query", "(Section) EMP");
			QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 5000);
			// Auto-generate asks in a Detected Joins dialog whether to use the relation found; Yes
			// writes the join into the WHERE text.
			DesignerSession.press(qd, "Auto-generate...");
			DesignerSession.press(dialog("Detected Joins"), "Yes");
			assertEquals("EMP.DEPTNO = DEPT.DEPTNO", qd.taWhere.getText());
			SwingUtilities.invokeAndWait(() -> {
				qd.taWhere.setText(qd.taWhere.getText() + " AND EMP.SAL > 5");
				qd.taOrder.setText("EMP.SAL DESC");
			});
			// Queued with invokeLater so the test thread is not held by the click's handling. idle
			// is then called before the section is read back.
			SwingUtilities.invokeLater(qd.bOk::doClick);
			DesignerSession.idle();
			Section sn = s.gui.erwD.hp.findSection("EMP");
			assertEquals("EMP.DEPTNO = DEPT.DEPTNO AND EMP.SAL > 5", sn.getWhere());
			assertEquals("EMP.SAL DESC", sn.getOrder());
			s.click("View", "Preview");
			// SAL > 5 drops Cid (5), and Bob and Ann are both in department 1, Sales. SAL DESC
			// puts Bob (20) before Ann (10).
			assertEquals(List.of("Bob", "Sales", "20", "Ann", "Sales", "10"), shown(s));
		} finally {
			keep.close();
		}
	}

	@Test
	void aSectionsOwnQueryIsEditedAndRerun() throws Exception {
		// Only EMP is created, since the section's own query reads just that table.
		Connection keep = DataJobTest.database("customjob", "CREATE TABLE EMP(NAME VARCHAR(20), DEPTNO INT, SAL INT)",
				"INSERT INTO EMP VALUES('Ann',1,10),('Bob',1,20),('Cid',2,5)");
		File erw = File.createTempFile("customjob", ".erw");
		// Adds PREDEFINED_QUERY to the section line and removes the DNAME control together with
		// its line break. The remaining fields lose the EMP. prefix so they match the column names
		// of that SELECT.
		Files.writeString(erw.toPath(), TEMPLATE.replace("COLUMNAR=false", "COLUMNAR=false  PREDEFINED_QUERY={SELECT EMP.NAME, EMP.SAL FROM EMP ORDER BY EMP.NAME}")
				.replaceAll("CONTROL=DNAMEFLD.*\n", "").replace("{EMP.NAME}", "{NAME}").replace("{EMP.SAL}", "{SAL}"));
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Data", "Source JDBC");
			DataJobTest.connect(s, "org.h2.Driver", "jdbc:h2:mem:customjob", "sa");
			s.click("File", "Open");
			DataJobTest.answerUrl(erw.getPath());

			// The same menu item now opens CustomQueryDialog, which shows the section's own SQL.
			s.click("Tools", "Section SQL Query", "(Section) EMP");
			CustomQueryDialog cq = DesignerSession.waitFor(CustomQueryDialog.class, 5000);
			assertEquals("SELECT EMP.NAME, EMP.SAL FROM EMP ORDER BY EMP.NAME", cq.taQuery.getText());
			SwingUtilities.invokeAndWait(() -> cq.taQuery.setText("SELECT EMP.NAME, EMP.SAL FROM EMP WHERE EMP.SAL > 5 ORDER BY EMP.SAL DESC"));
			DesignerSession.press(cq, "  OK  ");
			// The question raised after OK is answered No. The preview below shows the rows of the
			// edited query.
			DesignerSession.press(dialog("Question ?"), "No");
			s.click("View", "Preview");
			// SAL > 5 drops Cid, and SAL DESC lists Bob (20) before Ann (10).
			assertEquals(List.of("Bob", "20", "Ann", "10"), shown(s));
		} finally {
			keep.close();
		}
	}

	/** Build... reads the section's WHERE into filter rows and, applied, gives the same WHERE back. */
	@Test
	void theWhereBuilderGivesBackANegatedFilter() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("Tools", "Section SQL Query", "(Section) SEC_00");
			QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 5000);
			// A negated LIKE is the case checked: the builder must carry the NOT through its
			// filter row and back.
			SwingUtilities.invokeAndWait(() -> qd.taWhere.setText("EMP.NAME NOT LIKE 'A%'"));
			DesignerSession.press(qd, "Build...");
			WhereClause wc = DesignerSession.waitFor(WhereClause.class, 5000);
			// The apply button is found by its label, which is the resource text padded with one
			// space on each side.
			DesignerSession.press(wc, " " + DesignerResources.ERW_APPLY_CHANGES + " ");
			assertEquals("EMP.NAME NOT LIKE 'A%'", qd.taWhere.getText());
		}
	}

	/** Build... on a WHERE with a clause it cannot show as a row says so and keeps the WHERE whole. */
	@Test
	void theWhereBuilderDropsNoClause() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("Tools", "Section SQL Query", "(Section) SEC_00");
			QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 5000);
			// The parenthesised part is the clause the builder cannot show as a row.
			SwingUtilities.invokeAndWait(() -> qd.taWhere.setText("EMP.SAL > 5 AND (EMP.NAME = 'Ann')"));
			DesignerSession.press(qd, "Build...");
			// The parse-error dialog must appear; after OK the WHERE text must be unchanged rather
			// than cut down to the rows it could parse.
			DesignerSession.press(dialog(DesignerResources.ERW_FAIL_PARSE_WHERE_ERROR), "OK");
			assertEquals("EMP.SAL > 5 AND (EMP.NAME = 'Ann')", qd.taWhere.getText());
		}
	}

	/** Clicks the first filter row at this fraction of the panel's width (cell 1 at 0.25, the value at 0.8). */
	private static void clickCell(JPanel fc, double at) throws Exception {
		// Dispatches one synthetic click straight to the panel on the event thread, 10 px from its
		// top so it lands in the first row.
		SwingUtilities.invokeAndWait(() -> fc.dispatchEvent(new MouseEvent(fc, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, (int) (fc.getWidth() * at), 10, 1, false)));
	}

	/** The value of a filter on a TIME column opens the time editor on that time. */
	@Test
	void aTimeFiltersValueOpensTheTimeEditor() throws Exception {
		// Adds a SHIFT table with a TIME column to the report's database.
		try (DesignerSession s = DesignedReport.open("CREATE TABLE SHIFT(NAME VARCHAR(20), START TIME)")) {
			s.click("Tools", "Section SQL Query", "(Section) SEC_00");
			QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 5000);
			// A WHERE on NAME gives the builder one filter row, whose column starts as NAME.
			SwingUtilities.invokeAndWait(() -> qd.taWhere.setText("SHIFT.NAME = 'a'"));
			DesignerSession.press(qd, "Build...");
			FilterClause fc = DesignerSession.find(DesignerSession.waitFor(WhereClause.class, 5000), FilterClause.class);
			// The order matters. A time is typed while the column is still the text column NAME,
			// then the column is switched to START, and a last click on the value must open the
			// time editor on 10:30. The null check turns a missing editor into an assertion
			// failure rather than a NullPointerException.
			clickCell(fc, 0.8);
			SwingUtilities.invokeAndWait(() -> DesignerSession.find(fc, JTextField.class).setText("10:30:00 AM"));
			clickCell(fc, 0.25);
			SwingUtilities.invokeAndWait(() -> DesignerSession.find(fc, JComboBox.class).setSelectedItem("START"));
			clickCell(fc, 0.8);
			ESLTimeEntry te = DesignerSession.find(fc, ESLTimeEntry.class);
			assertEquals("10:30", te == null ? null : te.GetHours() + ":" + te.GetMinutes());
		}
	}
}
