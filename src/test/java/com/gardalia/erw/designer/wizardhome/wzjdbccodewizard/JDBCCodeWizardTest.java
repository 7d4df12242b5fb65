/*
 * Drives the JDBC code wizard against in-memory H2 databases and checks the Java program it
 * generates. Each test first opens a connection of its own, so that the database the wizard
 * reaches by URL already exists and holds the test's tables. The wizard is then stepped through
 * its connection, tables, output and Misc tabs, and the generated source is taken from the Code
 * tab or from the saved file. The source is checked for key lines and then compiled with
 * `compile`, where an empty result means success.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.awaitWindow;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.compile;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The JDBC code wizard connects with the driver and URL typed in (H2 in memory), lists the
 * database's tables, and writes a program for the chosen table and output device that compiles
 * against the build.
 */
class JDBCCodeWizardTest {

	@Test
	void writesAProgramForTheChosenTableThatCompiles(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		// `DB_CLOSE_DELAY=-1` keeps the named in-memory database alive for the whole JVM, not only
		// while a connection is open. This lets the wizard's own connection, whose URL lacks the
		// option, see these tables.
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:codewiz;DB_CLOSE_DELAY=-1");
		try (Statement st = keep.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
			st.execute("CREATE TABLE DEPT(ID INT)");
		}
		// Lambdas can only capture effectively final locals, so the code text is carried out of
		// the script through this holder.
		AtomicReference<String> code = new AtomicReference<>();
		drive(() -> new JDBCCodeWizardDlg(null), () -> {
			WizardBase wb = await("JDBC Code Wizard");
			next(wb);
			edt(() -> {
				((JTextField) field(tab(wb), "tfDriver")).setText("org.h2.Driver");
				((JTextField) field(tab(wb), "tfURL")).setText("jdbc:h2:mem:codewiz");
			});
			// Moving on from the connection tab makes the wizard connect with the driver and URL
			// typed in. Only after that does `lstAll` hold the table names checked below.
			next(wb);	// connects, then lists the tables
			edt(() -> {
				ESLList all = field(tab(wb), "lstAll");
				assertTrue(all.getElementVector().containsAll(Arrays.asList("EMP", "DEPT")));
				// Only EMP is moved to the chosen list, while DEPT stays behind. This is why the
				// source must name EMP and must not mention DEPT.
				all.setSelected(new Object[] { "EMP" });
				((JButton) field(tab(wb), "btnAddSel")).doClick();
			});
			next(wb);
			// Ticking PDF is what puts the `ec.generatePDF()` call into the program.
			edt(() -> ((JCheckBox) field(tab(wb), "cbPDF")).doClick());
			next(wb);	// the Code tab generates the program
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		});
		keep.close();

		String src = code.get();
		assertTrue(src.contains("vTables.addElement(\"EMP\");"));
		assertTrue(!src.contains("\"DEPT\""));
		assertTrue(src.contains("ec.generatePDF();"));
		// The class name passed to `compile` matches the `public class` the wizard writes by
		// default. Any compiler message makes the result non-empty and is shown in the failure.
		assertEquals("", compile("MyApp", src, dir));
	}

	/** Misc tab: load a template and answer Yes to modifying it; the program modifies it after loading it. */
	@Test
	void writesTheTemplateModifyStepWhenAsked(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		// No tables are created here: the connection only makes the named database exist, since
		// the test does not pick any table.
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:codewizmod;DB_CLOSE_DELAY=-1");
		AtomicReference<String> code = new AtomicReference<>();
		drive(() -> new JDBCCodeWizardDlg(null), () -> {
			WizardBase wb = await("JDBC Code Wizard");
			next(wb);
			edt(() -> {
				((JTextField) field(tab(wb), "tfDriver")).setText("org.h2.Driver");
				((JTextField) field(tab(wb), "tfURL")).setText("jdbc:h2:mem:codewizmod");
			});
			next(wb);
			// The tables tab is passed with nothing chosen, which lands on the Misc tab, where
			// loading and modifying a template are set.
			next(wb);
			edt(() -> {
				((JCheckBox) field(tab(wb), "cbLYes")).doClick();
				((JTextField) field(tab(wb), "tfTemplate")).setText("report.erw");
				((JCheckBox) field(tab(wb), "cbMYes")).doClick();
			});
			next(wb);
			edt(() -> code.set(((JTextArea) field(tab(wb), "taCode")).getText()));
			finish(wb);
		});
		keep.close();

		String src = code.get();
		// Loading is checked by the read of the named file, and modifying by the template manager
		// fetched right after it.
		assertTrue(src.contains("erw.readTemplate(\"report.erw\");"));
		assertTrue(src.contains("TemplateManager tm = erw.getTemplateManager();"));
		assertEquals("", compile("MyApp", src, dir));
	}

	/** Save Code into a folder whose name has a dot: the class is named after the file, and only tables are asked for. */
	@Test
	void savesAProgramNamedAfterItsFileInADottedFolder(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:codewizsave;DB_CLOSE_DELAY=-1");
		try (Statement st = keep.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		}
		// The folder name `my.app` contains a dot on purpose. The class name must come from the
		// file name `Report`, not from anything after a dot in the path.
		Path file = java.nio.file.Files.createDirectories(dir.resolve("my.app")).resolve("Report.java");
		drive(() -> new JDBCCodeWizardDlg(null), () -> {
			WizardBase wb = await("JDBC Code Wizard");
			next(wb);
			edt(() -> {
				((JTextField) field(tab(wb), "tfDriver")).setText("org.h2.Driver");
				((JTextField) field(tab(wb), "tfURL")).setText("jdbc:h2:mem:codewizsave");
			});
			next(wb);
			edt(() -> {
				ESLList all = field(tab(wb), "lstAll");
				all.setSelected(new Object[] { "EMP" });
				((JButton) field(tab(wb), "btnAddSel")).doClick();
			});
			next(wb);
			edt(() -> ((JCheckBox) field(tab(wb), "cbPDF")).doClick());
			next(wb);
			JButton save = field(tab(wb), "btnSaveCode");
			// Save Code opens a modal URL dialog, so the click is posted with `invokeLater`.
			// Clicking through `edt` could keep this script waiting on a dialog it must answer
			// itself.
			javax.swing.SwingUtilities.invokeLater(save::doClick);
			com.gardalia.erw.common.uiswing.URLDialog ud = awaitWindow(com.gardalia.erw.common.uiswing.URLDialog.class);
			edt(() -> {
				((JTextField) field(ud, "tfUrl")).setText(file.toString());
				((JButton) field(ud, "bOk")).doClick();
			});
			finish(wb);
		});
		keep.close();

		// The saved file, not the Code tab, is read, so the checks cover what Save Code wrote to
		// disk.
		String src = java.nio.file.Files.readString(file);
		assertTrue(src.contains("int tableTypes = 0;"));	// then jh.TABLE is added: tables only
		// The program is compiled as `Report`, the name taken from the file. A class named
		// anything else would fail to compile in `Report.java`.
		assertEquals("", compile("Report", src, dir));
	}
}
