/*
 * Runs single Tools, Help, Format and Insert jobs of the designer from its menus and checks their
 * effect on the designer's state, the preview rows or the files a generated program writes.
 * Wizards are stepped with next and closed with finish. Their private components are reached by
 * field name and changed inside edt on the event thread. The code generator tests take the
 * wizard's source, compile it into dir and run it in a child JVM through run, then read the CSV it
 * leaves in dir. clickIn is also used by the stored procedure tests.
 */
package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.button;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.compile;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.template;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.client.OD_Preview;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ListSelectDialog;
import com.gardalia.erw.common.uiswing.ParmsEntrySheet;
import com.gardalia.erw.designer.reportexplorer.ReportExplorer;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wzmultiplesection.WZ_mscolumns_sheet3;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools jobs, each started from the designer's menus as ERWGui's main opens it.
 */
class ToolsJobTest {

	/** A report over EMP(NAME, SAL): one detail line a row. */
	static final String TEMPLATE = template("EMP", "NAME", "SAL");

	/**
	 * Compiles the program, switches it to deployment as its comments say (developReports out,
	 * deployReportWriter in) and runs it in a child JVM in dir; the child's output.
	 */
	static String run(String className, String src, Path dir) throws Exception {
		// The first replace drops a line of exactly two tabs followed by developReports(word);.
		// The second removes the // before the first deployReportWriter. If the generated text is
		// laid out otherwise, either replace leaves it as it was.
		src = src.replaceFirst("\t\tdevelopReports\\((\\w+)\\);", "").replaceFirst("//\\s*deployReportWriter", "deployReportWriter");
		// compile returns the compiler's messages, and an empty string means the source compiled.
		assertEquals("", compile(className, src, dir));
		// Starts the java of the running JRE with dir/classes ahead of the test class path, so the
		// child finds the compiled program as well as the report classes.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				dir.resolve("classes") + File.pathSeparator + System.getProperty("java.class.path"), className)
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// The child gets at most 90 seconds. After destroyForcibly, whatever it printed is still
		// read and returned.
		if (!p.waitFor(90, TimeUnit.SECONDS))
			p.destroyForcibly();
		return new String(p.getInputStream().readAllBytes());
	}

	/** Clicks on the form inside the zone. */
	static void clickIn(DesignerSession s, String zone, int x) throws Exception {
		FreeForm ff = s.gui.erwD.getFreeForm();
		int[] y = new int[1];
		// The zone's top minus the form's scroll offset gives the zone's row on the form, and 3 px
		// more puts the click just inside it. It is read on the event thread before the click is
		// queued.
		edt(() -> y[0] = s.gui.erwD.getHierarchyPanel().findZone(zone).getY() - ff.formOffset.y + 3);
		SwingUtilities.invokeLater(() -> ff.dispatchEvent(new MouseEvent(ff, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y[0], 1, false, MouseEvent.BUTTON1)));
		DesignerSession.idle();
	}

	@Test
	void jdbcCodeWizardWritesAProgramThatRunsTheReportToCSV(@TempDir Path dir) throws Exception {
		// AUTO_SERVER=TRUE lets the child JVM open the same H2 database file.
		String url = "jdbc:h2:" + dir.resolve("db") + ";AUTO_SERVER=TRUE";
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)");
		}
		Path template = Files.writeString(dir.resolve("emp.erw"), TEMPLATE);
		// Carries the generated code out of the event-thread lambda.
		AtomicReference<String> code = new AtomicReference<>();
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Tools", "Code Generator Wizards", "JDBC Data...");
			WizardBase wb = await("JDBC Code Wizard");
			// Each next moves one wizard page: connection, tables, template and output, then the
			// generated code.
			next(wb);
			edt(() -> {
				((JTextField) field(tab(wb), "tfDriver")).setText("org.h2.Driver");
				((JTextField) field(tab(wb), "tfURL")).setText(url);
			});
			next(wb);
			edt(() -> {
				((ESLList) field(tab(wb), "lstAll")).setSelected(new Object[] { "EMP" });
				((JButton) field(tab(wb), "btnAddSel")).doClick();
			});
			next(wb);
			edt(() -> {
				((JCheckBox) field(tab(wb), "cbLYes")).doClick();
				((JTextField) field(tab(wb), "tfTemplate")).setText(template.toString());
				((JCheckBox) field(tab(wb), "cbCSV")).doClick();
			});
			next(wb);
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		}
		// The generated class is MyApp, and its output becomes the assertion message if no CSV
		// appears.
		String out = run("MyApp", code.get(), dir);
		Path csv = dir.resolve("Sample.csv");
		assertTrue(Files.exists(csv), out);
		// Each row is written with every value quoted, in the order the table returns them.
		assertEquals(List.of("\"Ann\",\"10\"", "\"Bob\",\"20\"", "\"Cid\",\"5\""), Files.readAllLines(csv));
	}

	@Test
	void applicationDataCodeWizardWritesAProgramThatRunsTheReportToCSV(@TempDir Path dir) throws Exception {
		Path template = Files.writeString(dir.resolve("points.erw"), template("POINTS", "X", "Y"));
		AtomicReference<String> code = new AtomicReference<>();
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Tools", "Code Generator Wizards", "Application Data...");
			WizardBase wb = await("Connecting application data");
			// Past the intro to the page where a table name is tied to a Java class and its
			// getters and fields are chosen.
			next(wb);
			edt(() -> {
				Container tables = (Container) tab(wb);
				((JTextField) field(tables, "tfTable")).setText("points");
				((JTextField) field(tables, "tfClass")).setText("java.awt.Point");
				((JButton) field(tables, "bAddTable")).doClick();
				// getX() is picked from the methods and y from the fields, which gives the two
				// report columns X and Y.
				button((Container) field(tables, "cblMethods"), "getX()").doClick();
				button((Container) field(tables, "cblFields"), "y").doClick();
			});
			next(wb);
			// The next two pages are passed with their defaults.
			next(wb);
			next(wb);
			edt(() -> {
				((JRadioButton) field(tab(wb), "cbYes")).doClick();
				((JTextField) field(tab(wb), "tfTemplate")).setText(template.toString());
				((JRadioButton) field(tab(wb), "cbCsv")).doClick();
			});
			next(wb);
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		}
		// the data the program's comments ask for
		String src = code.get().replace("vTableData_POINTS = null;",
				"vTableData_POINTS = new Vector(java.util.List.of(new Point(1, 2), new Point(3, 4)));");
		String out = run("MyApplication", src, dir);
		Path csv = dir.resolve("Sample.csv");
		assertTrue(Files.exists(csv), out);
		// Point.getX() returns a double, so X prints as 1.0 and 3.0, while the int field y prints
		// as 2 and 4.
		assertEquals(List.of("\"1.0\",\"2\"", "\"3.0\",\"4\""), Files.readAllLines(csv));
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Help", "About Enterprise Reports...");
			JDialog box = DesignerSession.waitFor(JDialog.class, 5000);
			// The title and the label are compared with fixed text, and the label's text ends with
			// Globals.getVersion.
			assertEquals("ExampleCorp", box.getTitle());
			assertTrue(DesignerSession.findAll(box, JLabel.class).stream()
					.anyMatch(l -> ("Enterprise Reports(TM) " + Globals.getVersion()).equals(l.getText())));
		}
	}

	@Test
	void optionsAppliedTakeEffectInTheDesigner() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Tools", "Options...");
			SettingsDlg dlg = DesignerSession.waitFor(SettingsDlg.class, 5000);
			// The gap is set to 40 and snapping is flipped from its current state, so the test
			// sees a change whichever state the designer starts in.
			edt(() -> {
				((JTextField) field(dlg, "tfHorGap")).setText("40");
				((JCheckBox) field(dlg, "cbSnap")).setSelected(!s.gui.erwD.ff.isSnapped);
				((JButton) field(dlg, "bOk")).doClick();
			});
			assertEquals(40, s.gui.erwD.arrangeHorGap);
			// After OK the designer's gap and snap state must match what the dialog held, and the
			// dialog must be closed.
			assertEquals(((JCheckBox) field(dlg, "cbSnap")).isSelected(), s.gui.erwD.ff.isSnapped);
			assertFalse(dlg.isShowing());
		}
	}

	@Test
	void applyingOptionsKeepsTheStartupTemplateChoice() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			edt(() -> s.gui.setDefaultNewTemplate(false));	// new reports start from startup.erw
			s.click("Tools", "Options...");
			SettingsDlg dlg = DesignerSession.waitFor(SettingsDlg.class, 5000);
			edt(() -> ((JButton) field(dlg, "bOk")).doClick());
			// isNewEmpty must stay false after OK: applying the options must not reset the startup
			// template choice made above.
			assertFalse(s.gui.erwD.isNewEmpty);
		}
	}

	@Test
	void drillDownOptionsSetThePreviewsTableOfContents() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Tools", "Drill Down Options...");
			WizardBase wb = await("TOC Option Sheet");
			next(wb);
			edt(() -> ((JRadioButton) field(tab(wb), "cbDetails")).doClick());
			next(wb);
			edt(() -> ((JRadioButton) field(tab(wb), "cbCPlusAll")).doClick());
			finish(wb);
			DesignerSession.idle();
			OD_Preview prv = s.gui.prv;
			// The two radio choices show up as the TOC type text, as drill-down being in use, and
			// as the virtual output's extraction and element settings.
			assertEquals("Details Only", prv.getTypeForTOC());
			assertFalse(prv.drillDownNotUsed());
			assertEquals(1, prv.getVirtualOutput().getDataExtraction());
			assertEquals(1, prv.getVirtualOutput().getDataElement());
		}
	}

	@Test
	void reportExplorerListsTheReportAndHidesAZone() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("Tools", "Report Explorer...");
			ReportExplorer re = DesignerSession.waitFor(ReportExplorer.class, 5000);
			// Waits up to 400 × 50 ms for the first paint to end, so the title selection it makes
			// cannot replace the DTL_00 selection made below.
			for (int i = 0; i < 400 && (boolean) field(re, "bIsFirstPaint"); i++)
				Thread.sleep(50);	// its first paint selects the title
			List<String> rows = new ArrayList<>();
			edt(() -> {
				JTree t = DesignerSession.find(re, JTree.class);
				for (int i = 0; i < t.getRowCount(); i++)
					t.expandRow(i);
				for (int i = 0; i < t.getRowCount(); i++)
					rows.add(String.valueOf(t.getPathForRow(i).getLastPathComponent()).replaceAll(".*value=(\\w*).*", "$1").trim());
				// Selecting DTL_00 shows the zone's properties, including the visibility combo box
				// changed below.
				t.setSelectionRow(rows.indexOf("DTL_00"));
			});
			assertTrue(rows.containsAll(List.of("SEC_00", "DTL_00", "CID_FLD_0", "CID_FLD_1")), rows.toString());
			assertTrue(rows.indexOf("CID_FLD_0") > rows.indexOf("DTL_00"));
			edt(() -> {
				// Only the showing combo box named zone_truefalse is changed, because the explorer
				// holds other components it cannot be told apart from by type.
				for (JComboBox<?> c : DesignerSession.findAll(re, JComboBox.class))
					if ("zone_truefalse".equals(c.getName()) && c.isShowing())
						c.setSelectedItem("False");
			});
			assertFalse(s.gui.erwD.hp.findZone("DTL_00").isVisible());
		}
	}

	@Test
	void aScriptEnteredInTheEditorFormatsThePreview() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("Format", "Conditional Formatting...");
			// The name asked for first, BIG, is entered before the script editor opens.
			EnterValue id = DesignerSession.waitFor(EnterValue.class, 5000);
			edt(() -> {
				((JTextComponent) field(id, "tfValue")).setText("BIG");
				((JButton) field(id, "bOk")).doClick();
			});
			ScriptEditorDlg ed = DesignerSession.waitFor(ScriptEditorDlg.class, 5000);
			edt(() -> ((ESLTextArea) field(ed, "taScript")).setText("IF (CID_FLD_1.VALUE > 15) { CID_FLD_1.VISIBLE={false} }"));
			DesignerSession.press(ed, " Save Changes ");
			DesignerSession.press(ed, " Close ");
			assertFalse(ed.isShowing());
			s.click("View", "Preview");
			// Bob's SAL of 20 is over 15, so his SAL field is hidden and his row shows only the
			// name. Ann (10) and Cid (5) show both values.
			assertEquals(List.of("Ann", "10", "Bob", "Cid", "5"), PreviewJobTest.rows(s.gui.prv));
		}
	}

	@Test
	void aParameterDefinedInTheWizardIsPromptedForAndFiltersTheReport() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("Insert", "Report parameters...");
			// Defines LOW as a prompted integer on EMP.SAL, and on a later page makes it a
			// greater-than condition of the report.
			WizardBase wb = await("Parameter Field Definition Wizard");
			next(wb);
			edt(() -> {
				Container def = (Container) tab(wb);
				((JTextField) field(def, "tfId")).setText("LOW");
				((JTextField) field(def, "tfDesc")).setText("lowest salary");
				((JComboBox<?>) field(def, "chType")).setSelectedItem("INTEGER");
				((JComboBox<?>) field(def, "chTable")).setSelectedItem("EMP");
				((JComboBox<?>) field(def, "chColumn")).setSelectedItem("SAL");
				((JCheckBox) field(def, "cbPrompt")).setSelected(true);
				((JButton) field(def, "bAdd")).doClick();
			});
			next(wb);
			next(wb);
			edt(() -> {
				Container q = (Container) tab(wb);
				((JComboBox<?>) field(q, "chCondition")).setSelectedItem("Is Greater Than");
				((JButton) field(q, "btnAdd")).doClick();
			});
			finish(wb);
			s.click("View", "Preview");
			ParmsEntrySheet pes = DesignerSession.waitFor(ParmsEntrySheet.class, 5000);
			// The prompt's one text field receives 9, so SAL > 9 keeps Ann (10) and Bob (20) and
			// drops Cid (5).
			edt(() -> DesignerSession.find(pes, JTextField.class).setText("9"));
			DesignerSession.press(pes, "OK");
			assertEquals(List.of("Ann", "10", "Bob", "20"), PreviewJobTest.rows(s.gui.prv));
		}
	}

	@Test
	void storedProcedureSectionIsRefusedWhereTheDriverHasNoStoredProcedures() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			clickIn(s, "DTL_00", 400);
			s.click("Insert", "Insert STOREDPROC SECTION Sibling");
			JDialog box = DesignerSession.waitFor(JDialog.class, 5000);
			assertEquals("GardaLia", box.getTitle());	// H2 says it supports no stored procedures
			DesignerSession.press(box, "OK");
			// No section was added after the refusal.
			assertEquals(1, Section.getAllSections().size());
		}
	}

	/** Tools > Master-Detail Query Wizard..., the first section as master, the one nested in it as detail, Next to Columns. */
	static WizardBase masterDetailColumns(DesignerSession s) throws Exception {
		// Row 0 of the sections tree is the master, and row 1 of its children tree is the nested
		// detail.
		s.click("Tools", "Master-Detail Query Wizard...");
		WizardBase wb = await("Multiple Section Report");
		next(wb);
		edt(() -> {
			((TreePanel) field(tab(wb), "tpSections")).getTreeComponent().setSelectionRow(0);
			((TreePanel) field(tab(wb), "tpChildren")).getTreeComponent().setSelectionRow(1);
		});
		next(wb);
		return wb;
	}

	@Test
	void masterDetailWizardLinksANestedSectionToItsMasterRow() throws Exception {
		try (DesignerSession s = DesignedReport.open("CREATE TABLE PAY(WHO VARCHAR(20), AMT INT)",
				"INSERT INTO PAY VALUES('Ann',1),('Ann',2),('Bob',3)")) {
			// Selecting the detail zone first puts the nested section under SEC_00.
			clickIn(s, "DTL_00", 400);
			s.click("Insert", "Insert Section Below Nested");
			for (String col : new String[] { "WHO", "AMT" }) {
				s.click("Insert", "Data Field");
				// WHO is dropped at x 20 and AMT at x 150 in the new detail zone DTL_01, so the
				// two fields do not overlap.
				clickIn(s, "DTL_01", "WHO".equals(col) ? 20 : 150);
				SelectField sf = DesignerSession.waitFor(SelectField.class, 5000);
				edt(() -> {
					((ESLList) field(sf, "listTables")).setSelected((Object) "PAY");
					((ESLList) field(sf, "listFields")).setSelected((Object) col);
					((JButton) field(sf, "bOk")).doClick();
				});
			}
			WizardBase wb = masterDetailColumns(s);
			edt(() -> {
				WZ_mscolumns_sheet3 cols = (WZ_mscolumns_sheet3) tab(wb);
				((ESLList) field(cols, "lstParent")).setSelected((Object) "CID_FLD_0");
				JTree t = ((TreePanel) field(cols, "tpFields")).getTreeComponent();
				t.setSelectionRow(1);	// PAY > WHO
				((JButton) field(cols, "bLink")).doClick();
				cols.cellSelected(0, 3);	// the link's type: text
				((JComboBox<?>) field(cols, "chTypes")).setSelectedItem("Text");
			});
			next(wb);
			// A single quote as delimiter makes the link a quoted text value in the detail's
			// WHERE.
			edt(() -> {
				((JCheckBox) field(tab(wb), "cbDelimiter")).doClick();
				((JTextComponent) field(tab(wb), "tfText")).setText("'");
			});
			next(wb);
			finish(wb);
			// The master field's value is put in place of @CID_FLD_0@ for each master row.
			assertEquals("PAY.WHO = '@CID_FLD_0@'", ((Section) Section.getAllSections().get(1)).getWhere().trim());
			s.click("View", "Preview");
			// Each EMP row is followed by its PAY rows. Ann gets 1 and 2, Bob gets 3, and Cid,
			// having none, shows only his own row.
			assertEquals(List.of("Ann", "10", "Ann", "1", "Ann", "2", "Bob", "20", "Bob", "3", "Cid", "5"), PreviewJobTest.rows(s.gui.prv));
		}
	}

	@Test
	void masterDetailWizardJoinsAnImportQuerySectionToItsMasterRow() throws Exception {
		try (DesignerSession s = DesignedReport.open("CREATE TABLE PAY(SAL INT, AMT INT)", "INSERT INTO PAY VALUES(10,1),(10,2),(20,3)")) {
			clickIn(s, "DTL_00", 400);
			s.click("Insert", "Insert IMPORT QUERY Section Nested");
			CustomQueryDialog cq = DesignerSession.waitFor(CustomQueryDialog.class, 5000);
			edt(() -> cq.taQuery.setText("SELECT PAY.AMT FROM PAY"));
			DesignerSession.press(cq, "  OK  ");
			// Yes brings the query's fields into the nested detail zone, and the list that follows
			// picks its first item, AMT.
			DesignerSession.press(QueryJobTest.dialog("Confirmation"), "Yes");	// the query's fields into the detail zone
			ListSelectDialog ls = DesignerSession.waitFor(ListSelectDialog.class, 5000);
			edt(() -> ((ESLList) field(ls, "lItems")).setSelected(new int[] { 0 }));
			DesignerSession.press(ls, "OK");
			WizardBase wb = masterDetailColumns(s);	// Columns: the detail's own query, to join at its end
			edt(() -> {
				Container cols = (Container) tab(wb);
				((ESLList) field(cols, "lstParent")).setSelected((Object) "CID_FLD_1");
				((JComboBox<?>) field(cols, "chJoins")).setSelectedItem("PAY.SAL");
				((JComboBox<?>) field(cols, "chPrefix")).setSelectedItem("WHERE");
				JTextArea ta = field(cols, "ta");
				ta.setCaretPosition(ta.getText().length());
				((JButton) field(cols, "btnJoinCondiiton")).doClick();
			});
			next(wb);
			next(wb);
			finish(wb);
			s.click("View", "Preview");
			// Ann's SAL of 10 matches PAY amounts 1 and 2, and Bob's 20 matches 3. Cid's 5 matches
			// no row, so only his own row shows.
			assertEquals(List.of("Ann", "10", "1", "2", "Bob", "20", "3", "Cid", "5"), PreviewJobTest.rows(s.gui.prv));
		}
	}
}
