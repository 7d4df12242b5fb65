package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.SelectTablesDlg;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;

import org.junit.jupiter.api.Test;

/**
 * Data menu: a JDBC source (H2 in memory) connected and disconnected through the property sheet,
 * browsed, its metadata exported and opened again; an XML file, an ASCII file with its description,
 * and application data made the active source.
 */
class DataJobTest {

	public static class Emp {
		public String name;
		public Integer sal;
		public Emp(String name, Integer sal) { this.name = name; this.sal = sal; }
	}

	private static void type(JTextField f, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> f.setText(text));
	}

	/** Answers the URL dialog that the last click opened with this path. */
	static void answerUrl(String path) throws Exception {
		URLDialog d = DesignerSession.waitFor(URLDialog.class, 5000);
		type(DesignerSession.find(d, JTextField.class), path);
		DesignerSession.press(d, "  OK   ");
	}

	/** Fills the Connect... property sheet with these texts, applies and closes it. */
	static void connect(DesignerSession s, String... fields) throws Exception {
		s.click("Data", "Connect...");
		ERWConnect c = DesignerSession.waitFor(ERWConnect.class, 5000);
		List<JTextField> f = DesignerSession.findAll(c, JTextField.class);
		for (int i = 0; i < fields.length; i++)
			type(f.get(i), fields[i]);
		DesignerSession.press(c, " Apply");
		DesignerSession.press(c, "Close");
	}

	/** A named H2 database in memory made by the statements; it lasts while the connection returned is open. */
	static Connection database(String name, String... statements) throws Exception {
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
		try (Statement st = keep.createStatement()) {
			for (String m : statements)
				st.execute(m);
		}
		return keep;
	}

	/** emp.txt (Ann,10 and Bob,20) and its description AsciiDS.properties (EMP: NAME, SAL) in the folder. */
	private static File[] asciiFiles(File dir) throws Exception {
		File txt = new File(dir, "emp.txt");
		Files.writeString(txt.toPath(), "Ann,10\nBob,20\n");
		File props = new File(dir, "AsciiDS.properties");
		Files.writeString(props.toPath(), "Table.Start\n\tTable.Name={EMP}\n\tTable.Delimiter={,}\n\tTable.Columns.Start\n"
				+ "\t\tColumn.Name={NAME} Column.DataType={String}\n\t\tColumn.Name={SAL} Column.DataType={int}\n"
				+ "\tTable.Columns.End\nTable.End\n");
		return new File[] { txt, props };
	}

	private static List<String> tables(IDataSource ids) throws Exception {
		List<String> out = new ArrayList<>();
		for (Object t : ids.getTableNames())
			out.add(t + ids.getColumnNames((String) t).toString());
		return out;
	}

	@Test
	void connectsBrowsesExportsAndSwitchesDataSources() throws Exception {
		Connection keep = database("datajob", "CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		for (int i = 10; i < 20; i++)	// more tables than the browser shows at once
			keep.createStatement().execute("CREATE TABLE T" + i + "(S VARCHAR(5), N INT)");
		File dir = Files.createTempDirectory("datajob").toFile();
		File emd = new File(dir, "emp.emd");
		File xml = new File(dir, "emp.xml");
		Files.writeString(xml.toPath(), "<doc><__dsschema><__table name=\"EMP\"><__column name=\"NAME\" type=\"string\"/>"
				+ "<__column name=\"SAL\" type=\"int\"/></__table></__dsschema>"
				+ "<__dataset><EMP><__row><NAME>Ann</NAME><SAL>10</SAL></__row></EMP></__dataset></doc>");
		File[] files = asciiFiles(dir);
		try (DesignerSession s = DesignerSession.start()) {
			// JDBC: the property sheet connects, the browser lists the table and its columns
			s.click("Data", "Source JDBC");
			connect(s, "org.h2.Driver", "jdbc:h2:mem:datajob", "sa");
			IDataSource jdbc = s.gui.getActiveDataSource();
			assertTrue(jdbc.isConnected());
			s.click("Data", "Data Source Browser...");
			DBBrowser b = DesignerSession.waitFor(DBBrowser.class, 5000);
			// scrolled to the end, the Type column of every row in view: INTEGER and VARCHAR on the
			// columns of the last tables (N and S), a blank on each table
			List<String> shown = new ArrayList<>(), want = new ArrayList<>();
			edt(() -> {
				b.dbi.sbv.setValue(b.dbi.sbv.getMaximum());
				JTable t = b.dbi.tableView;
				Rectangle v = t.getVisibleRect();
				for (int r = t.rowAtPoint(v.getLocation()); r <= t.rowAtPoint(new Point(0, v.y + v.height - 1)); r++) {
					shown.add(r + " " + t.getValueAt(r, 1).toString().trim());
					want.add(r + " " + new String[] { "INTEGER", "VARCHAR", "" }[(t.getRowCount() - 1 - r) % 3]);
				}
			});
			assertEquals(want, shown);
			List<String> rows = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				b.dbi.ch.updateAll(0, b.dbi.nTreeLen - 1); // every row, as printing the browser reads them
				for (Object n : b.dbi.ch.vC)
					rows.add(((NodeInfo) n).sName.trim());
			});
			assertTrue(rows.containsAll(Arrays.asList("EMP", "NAME", "SAL")), rows.toString());
			SwingUtilities.invokeAndWait(b::dispose);

			s.click("Data", "MetaData Options", "Export Metadata As");
			answerUrl(emd.getPath());
			s.click("Data", "Disconnect");
			assertFalse(jdbc.isConnected());

			// the exported metadata, opened as the metadata source
			s.click("Data", "Source MetaData");
			s.click("Data", "MetaData Options", "Open");
			answerUrl(emd.getPath());
			IDataSource md = s.gui.getActiveDataSource();
			assertTrue(md instanceof MetaDataHandler);
			assertTrue(tables(md).contains("EMP[NAME, SAL]"), tables(md).toString());

			// XML: the file named on the property sheet is read when applied
			s.click("Data", "XML Data Source");
			connect(s, xml.getPath());
			assertEquals(List.of("EMP[NAME, SAL]"), tables(s.gui.getActiveDataSource()));

			// ASCII: the wizard registers the delimited file described by the properties file
			s.click("Data", "Import ASCII data");
			WizardBase wb = DesignerSession.waitFor(WizardBase.class, 5000);
			DesignerSession.press(wb, "Next >");
			DesignerSession.press(wb, "Specify ASCII source...");
			answerUrl(files[0].getPath());
			DesignerSession.press(wb, "Load properties file...");
			answerUrl(files[1].getPath());
			DesignerSession.press(wb, " Finish ");
			IDataSource ascii = s.gui.getActiveDataSource();
			assertTrue(ascii instanceof ASCIIDataHandler);
			assertEquals(List.of("EMP[NAME, SAL]"), tables(ascii));

			// application data registered by the program, picked from the menu
			AppDataHandler app = new AppDataHandler();
			Vector<Emp> emps = new Vector<>(List.of(new Emp("Ann", 10)));
			app.registerObjectAsTable(emps.firstElement(), "emp", new Vector<>(List.of("NAME=name", "SAL=sal")));
			app.registerDataSet("emp", emps);
			SwingUtilities.invokeAndWait(() -> s.gui.addDataSource(app));
			s.click("Data", "Source JDBC");
			s.click("Data", "Source App");
			assertTrue(s.gui.getActiveDataSource() == app);
			assertEquals(List.of("EMP[NAME, SAL]"), tables(app));
		} finally {
			keep.close();
		}
	}

	@Test
	void asciiImportReadsTheFileGivenAfterARejectedName() throws Exception {
		File[] ascii = asciiFiles(Files.createTempDirectory("asciijob").toFile());
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Data", "Import ASCII data");
			WizardBase wb = DesignerSession.waitFor(WizardBase.class, 5000);
			DesignerSession.press(wb, "Next >");
			DesignerSession.press(wb, "Specify ASCII source...");
			answerUrl(ascii[0].getPath() + ".missing");
			DesignerSession.press(wb, "Load properties file...");
			answerUrl(ascii[1].getPath());
			DesignerSession.press(wb, "Next >");
			DesignerSession.press(QueryJobTest.dialog(DesignerResources.ERW_VALIDATION_ERROR), "OK");	// source file does not exist
			DesignerSession.press(wb, "Specify ASCII source...");
			answerUrl(ascii[0].getPath());
			DesignerSession.press(wb, "Next >");
			assertEquals("Ann,10\nBob,20", ((JTextArea) field(tab(wb), "taSampleData")).getText().trim());	// the Tables sheet
			DesignerSession.press(wb, " Finish ");
			DesignedReport.layOut(s);
			s.click("View", "Preview");
			assertEquals(List.of("Ann", "10", "Bob", "20"), PreviewJobTest.rows(s.gui.prv));
		}
	}

	@Test
	void theConnectionWizardsSourceCanBeDisconnected() throws Exception {
		Connection keep = database("wizardjob", "CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Data", "Database Connection Wizard...");
			WizardBase wb = await("Connecting to a database");
			next(wb);
			edt(() -> ((JTextField) field(tab(wb), "tfDriver")).setText("org.h2.Driver"));
			next(wb);
			edt(() -> ((JTextField) field(tab(wb), "tfUrl")).setText("jdbc:h2:mem:wizardjob"));
			next(wb);
			edt(() -> ((JTextField) field(tab(wb), "tfUser")).setText("sa"));
			next(wb);	// the Tables sheet connects
			finish(wb);
			IDataSource jdbc = s.gui.getActiveDataSource();
			assertTrue(jdbc.isConnected());
			s.click("Data", "Disconnect");
			assertFalse(jdbc.isConnected());
		} finally {
			keep.close();
		}
	}

	/** Data > Connect...'s "select tables from the list": the dialog lists the tables of the ticked types. */
	@Test
	void theTableListHasTheTablesOfTheTickedTypes() throws Exception {
		try (Connection keep = database("seltables", "CREATE TABLE EMP(NAME VARCHAR(20))");
				DesignerSession s = DesignerSession.start()) {
			connect(s, "org.h2.Driver", "jdbc:h2:mem:seltables", "sa");
			s.click("Data", "Connect...");
			ERWConnect c = DesignerSession.waitFor(ERWConnect.class, 5000);
			DesignerSession.press(c, GlobalResources.ERW_SELECT_TABLE_FROM_LIST);
			DesignerSession.press(c, GlobalResources.ERW_CLICK_HERE);
			SelectTablesDlg d = DesignerSession.waitFor(SelectTablesDlg.class, 5000);
			DesignerSession.press(d, GlobalResources.ERW_REMOVE_ALL);	// EMP back to the available tables
			DesignerSession.press(d, GlobalResources.ERW_VIEW_CAPS);	// views too: the list is read again
			List<Object> available = new ArrayList<>();
			edt(() -> available.addAll(DesignerSession.find(d, ESLList.class).getElementVector()));
			assertTrue(available.contains("EMP"), available.toString());
		}
	}
}
