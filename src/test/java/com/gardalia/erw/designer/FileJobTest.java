package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.io.Reader;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Page setup, Save as and Open in the designer as ERWGui's main opens it. The saved
 * template reopens in a new designer with the same sections, controls and page, and saving it
 * again writes the same template; the file is in the File menu's recent list, which closing the
 * window keeps in ERWInit.properties in the working directory (restored afterwards).
 */
class FileJobTest {

	/** Types the path into the file dialog (URLDialog) that the menu opened and presses OK. */
	private static void answerFileDialog(Path file) throws Exception {
		URLDialog ud = DesignerSession.waitFor(URLDialog.class, 5000);
		edt(() -> DesignerSession.find(ud, ESLTextField.class).setText(file.toString()));
		DesignerSession.press(ud, "  " + GlobalResources.ERW_OK + "   ");
	}

	private static List<String> fileMenu(DesignerSession s) throws Exception {
		List<String> items = new ArrayList<>();
		edt(() -> {
			for (Component k : ((JMenu) s.gui.menuBar.getMenu(0)).getMenuComponents())
				if (k instanceof JMenuItem)
					items.add(((JMenuItem) k).getText());
		});
		return items;
	}

	private static String withoutDate(String template) {
		return template.replaceAll("RPTDATE=\\{[^}]*\\}", "");
	}

	@Test
	void aSavedTemplateReopensWithItsControlsAndPageAndStaysInTheRecentList() throws Exception {
		Path init = Path.of("ERWInit.properties");
		byte[] initBefore = Files.exists(init) ? Files.readAllBytes(init) : null;
		Path file = Files.createTempDirectory("erw-filejob").resolve("report.erw");
		try {
			String saved;
			try (DesignerSession s = DesignerSession.start()) {
				FormatJobTest.insertLabel(s, 30, 10, "Title");
				FormatJobTest.insertField(s, 30, 150);

				s.click("File", "Page setup...");
				PageSetup ps = DesignerSession.waitFor(PageSetup.class, 5000);
				edt(() -> {
					ps.cbLandScape.setSelected(true);
					ps.PageWidth.setText("11");
					ps.PageHeight.setText("8.5");
					ps.LeftMargin.setText("1");
					ps.cbEnable.setSelected(true);	// a tiled wallpaper
					ps.cbTiled.setSelected(true);
					ps.bgImageURL.setText("wall.gif");
				});
				DesignerSession.press(ps, ps.bOk.getText());

				s.click("File", "Save as");
				answerFileDialog(file);
				saved = Files.readString(file);
				assertTrue(saved.contains("ORIENTATION=2"), saved);
				assertTrue(saved.contains("MARGINS={1.0,0.5,0.5,0.5} HEIGHT=8.5 WIDTH=11.0"), saved);
				assertTrue(saved.contains("BGIMAGESTYLE=IMG_TILED BGIMAGEURL=wall.gif BGIMAGELOCATION={1.0,0.5,11.0,8.5} "), saved);
				assertTrue(fileMenu(s).contains("1. " + file));

				edt(() -> s.gui.windowClosing(null));	// what closing the window does before it exits
			}
			Properties p = new Properties();
			try (Reader r = Files.newBufferedReader(init)) {
				p.load(r);
			}
			assertEquals(file.toString(), p.getProperty("File1"));

			try (DesignerSession s = DesignerSession.start()) {
				assertTrue(fileMenu(s).contains("1. " + file));
				s.click("File", "Open");
				answerFileDialog(file);
				ERWDesigner d = s.gui.erwD;
				List<String> controls = new ArrayList<>();
				for (Object o : d.ff.vLabels)
					controls.add(((GuiLabel) o).getName() + " " + ((GuiLabel) o).getZone().getName());
				assertEquals(List.of("LAB000 RPT_HDR", "FIE000 DTL_00"), controls);
				assertTrue(d.bLandscape);
				assertEquals(11.0, d.pageWidth);
				assertEquals(8.5, d.bgImageLocation.height);

				s.click("File", "Save");
				assertEquals(withoutDate(saved), withoutDate(Files.readString(file)));
			}
		} finally {
			if (initBefore != null)
				Files.write(init, initBefore);
			else
				Files.deleteIfExists(init);
			Files.deleteIfExists(file);
			Files.deleteIfExists(file.getParent());
		}
	}

	/** Page setup shows its sizes in the default locale's decimals, and OK must read them back. */
	@Test
	void pageSetupOkWorksUnderALocaleWithADecimalComma() throws Exception {
		Locale before = Locale.getDefault();
		try (DesignerSession s = DesignerSession.start()) {
			double width = s.gui.erwD.pageWidth;
			Locale.setDefault(Locale.GERMANY);
			s.click("File", "Page setup...");
			PageSetup ps = DesignerSession.waitFor(PageSetup.class, 5000);
			DesignerSession.press(ps, ps.bOk.getText());
			assertTrue(ps.OkPressed);
			assertEquals(width, s.gui.erwD.pageWidth);
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Save as and Save that cannot write the file leave the template marked as changed. */
	@Test
	void aSaveThatCannotWriteKeepsTheTemplateMarkedChanged(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("report.erw");
		Path blocked = dir.resolve("blocked.erw");	// a folder that is not empty cannot be written
		Files.createDirectory(blocked);
		Files.createFile(blocked.resolve("keep"));
		try (DesignerSession s = DesignerSession.start()) {
			FormatJobTest.insertLabel(s, 30, 10, "Title");
			assertTrue(s.gui.erwD.isDirty);
			s.click("File", "Save as");
			answerFileDialog(blocked);
			DesignerSession.press(QueryJobTest.dialog("Warning..."), "Yes");	// overwrite it
			DesignerSession.press(QueryJobTest.dialog(DesignerResources.ERW_TEMPLATE_SAVE_ERROR), "OK");
			assertTrue(s.gui.erwD.isDirty);

			s.click("File", "Save as");
			answerFileDialog(file);
			assertFalse(s.gui.erwD.isDirty);
			FormatJobTest.insertLabel(s, 30, 40, "Sub");
			Files.delete(file);
			Files.move(blocked, file);
			s.click("File", "Save");
			DesignerSession.press(QueryJobTest.dialog(DesignerResources.ERW_TEMPLATE_SAVE_ERROR), "OK");
			assertTrue(s.gui.erwD.isDirty);
		}
	}

	/** File > Open takes a template given as a file: URL with a path, as the template reader does. */
	@Test
	void aTemplateOpensFromItsFileUrl(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("report.erw");
		try (DesignerSession s = DesignerSession.start()) {
			FormatJobTest.insertLabel(s, 30, 10, "Title");
			s.click("File", "Save as");
			answerFileDialog(file);
		}
		try (DesignerSession s = DesignerSession.start()) {
			s.click("File", "Open");
			URLDialog ud = DesignerSession.waitFor(URLDialog.class, 5000);
			edt(() -> DesignerSession.find(ud, ESLTextField.class).setText(file.toUri().toString()));
			DesignerSession.press(ud, "  " + GlobalResources.ERW_OK + "   ");
			DesignerSession.idle();
			List<String> controls = new ArrayList<>();
			for (Object o : s.gui.erwD.ff.vLabels)
				controls.add(((GuiLabel) o).getName() + " " + ((GuiLabel) o).getZone().getName());
			assertEquals(List.of("LAB000 RPT_HDR"), controls);
		}
	}

	/** The table grid the single-table wizard draws is saved, opened again and saved the same. */
	@Test
	void aReportWithItsTableGridReopensWithTheGrid(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("grid.erw");
		try (DesignerSession s = DesignedReport.open()) {
			s.click("File", "Save as");
			answerFileDialog(file);
			String saved = Files.readString(file);
			assertTrue(saved.contains(" TYPE=2 "), saved);
			s.click("File", "Open");
			answerFileDialog(file);
			s.click("File", "Save");
			assertEquals(withoutDate(saved), withoutDate(Files.readString(file)));
		}
	}

	/** A label whose text holds a pair of braces is saved and opened again with the same text. */
	@Test
	void aLabelWithBracesInItsTextReopensWithTheSameText(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("braces.erw");
		try (DesignerSession s = DesignerSession.start()) {
			FormatJobTest.insertLabel(s, 30, 10, "Total {USD}");
			s.click("File", "Save as");
			answerFileDialog(file);
			s.click("File", "Open");
			answerFileDialog(file);
			assertEquals("Total {USD}", ((GuiLabel) s.gui.erwD.ff.vLabels.get(0)).getValue());
		}
	}

	/** File > New's Import SQL Query wizard loads its query from a file whose lines end in a line feed alone. */
	@Test
	void theImportQueryWizardLoadsAQueryFileWithLineFeeds(@TempDir Path dir) throws Exception {
		Path sql = dir.resolve("emp.sql");
		Files.writeString(sql, "SELECT NAME, SAL\nFROM EMP\n");
		try (DesignerSession s = DesignedReport.connected("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)")) {
			WizardBase wb = DesignedReport.newReport(s, 4, "Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			DesignerSession.press(wb, "Select File...");
			answerFileDialog(sql);
			edt(() -> assertEquals("SELECT NAME, SAL FROM EMP ", ((JTextArea) field(tab(wb), "queryTextArea")).getText()));
		}
	}
}
