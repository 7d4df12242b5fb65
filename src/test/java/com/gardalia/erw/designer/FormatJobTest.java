/*
 * Drops labels and data fields on the form through the Insert menu, then drives the Format menu's
 * dialogs and the AutoFormat wizard against them. Each step follows the same order: click the menu
 * item (which returns at once), wait for the dialog it opens, set the dialog's controls on the
 * event thread, then press OK. The results are checked both on the GuiLabel and in the template
 * manager. The template manager is read only after template() has pushed the form into it.
 * insertLabel and insertField are also called by the file-job tests.
 */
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

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.TmplMgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Format > Font Colors, Style Alignment and Border on the selected label (and Font Colors
 * on a multiple selection), and the AutoFormat wizard over a report, laid out with the Insert menu in the designer as ERWGui's main
 * opens it.
 */
class FormatJobTest {

	/** Insert > Label, a click at (x, y) on the form, and the caption typed into its dialog. */
	static GuiLabel insertLabel(DesignerSession s, int x, int y, String caption) throws Exception {
		// The menu item only arms the insert; the click on the form drops the label there and
		// opens the EnterValue dialog for its caption.
		s.click("Insert", "Label");
		clickForm(s, x, y);
		EnterValue ev = DesignerSession.waitFor(EnterValue.class, 5000);
		edt(() -> ev.taValue.setText(caption));
		DesignerSession.press(ev, ev.bOk.getText());
		// After OK, the label just dropped is the form's active label, which is what the callers
		// go on to format.
		return s.gui.erwD.ff.getActiveLabel();
	}

	/** Connects an H2 table EMP(NAME, SAL) as the Connect dialog does, then Insert > Data Field EMP.NAME at (x, y). */
	static GuiLabel insertField(DesignerSession s, int x, int y) throws Exception {
		// The H2 connection has to exist before the Data Field dialog can offer the table EMP.
		DesignedReport.connectH2(s, "CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		s.click("Insert", "Data Field");
		clickForm(s, x, y);
		SelectField sf = DesignerSession.waitFor(SelectField.class, 5000);
		edt(() -> sf.listTables.setSelected((Object) "EMP"));
		edt(() -> sf.listFields.setSelected((Object) "NAME"));
		DesignerSession.press(sf, sf.bOk.getText());
		return s.gui.erwD.ff.getActiveLabel();
	}

	private static void clickForm(DesignerSession s, int x, int y) throws Exception {
		FreeForm ff = s.gui.erwD.ff;
		// The click is queued with invokeLater because it opens a modal dialog, which would block
		// an invokeAndWait. idle then waits until the click has been handled.
		SwingUtilities.invokeLater(() -> ff.mouseClicked(new MouseEvent(ff, MouseEvent.MOUSE_CLICKED, 0L,
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
		DesignerSession.idle();
	}

	private static TmplMgr template(DesignerSession s) throws Exception {
		// updateTemplate runs on the event thread before the TmplMgr is read, so the checks see
		// the template as the form stands now.
		edt(() -> s.gui.erwD.updateTemplate());
		return s.gui.erwD.erw.getTmplMgr();
	}

	@Test
	void fontStyleAndBorderDialogsChangeTheSelectedLabelAndItsTemplateControl() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			GuiLabel l = insertLabel(s, 30, 10, "Title");	// in the report header

			s.click("Format", "Font Colors...");
			ESLFontDlg fd = DesignerSession.waitFor(ESLFontDlg.class, 5000);
			edt(() -> {
				fd.fp.styleList.setSelected((Object) "Bold");
				fd.fp.cbStrikeT.setSelected(true);
			});
			DesignerSession.press(fd, fd.bOk.getText());

			s.click("Format", "Style Alignment...");
			AttrDlg ad = DesignerSession.waitFor(AttrDlg.class, 5000);
			edt(() -> ad.attrPanel.cbR.setSelected(true));
			DesignerSession.press(ad, ad.bOk.getText());
			// The alignment is kept so it can be compared with the template's value later, without
			// relying on the exact number the dialog produces.
			int alignment = l.getAlignment();

			s.click("Format", "Border...");
			BorderSelectDlg bd = DesignerSession.waitFor(BorderSelectDlg.class, 5000);
			edt(() -> bd.bs.setBorder(5, Color.red));
			DesignerSession.press(bd, bd.bOk.getText());

			assertEquals(Font.BOLD, l.getFont().getStyle());
			assertTrue(l.getStrikethru());
			// Only the bit worth 2 is tested, since other bits may be set as well. For example, an
			// alignment of 2 or 6 both pass.
			assertEquals(2, alignment & 2);	// right
			assertEquals(5, l.getBorderStyle());
			assertEquals(Color.red, l.getBorderColor());

			TmplMgr tm = template(s);
			// The label's name is the key the template manager uses for the control.
			Object id = l.getName();
			assertEquals(Font.BOLD, tm.getFont(id).getStyle());
			assertTrue(tm.getStrikeout(id));
			assertEquals(alignment, tm.getAlignment(id));
			assertEquals(5, tm.getBorderStyle(id));
			assertEquals(Color.red, tm.getBorderColor(id));
		}
	}

	/** Format > ControlID..., a new ID typed and confirmed with Enter renames the selected label. */
	@Test
	void aControlIdConfirmedWithEnterRenamesTheLabel() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			GuiLabel l = insertLabel(s, 30, 10, "Title");
			s.click("Format", "ControlID...");
			EnterValue ev = DesignerSession.waitFor(EnterValue.class, 5000);
			edt(() -> {
				ev.tfValue.setText("HEADLINE");
				// Enter arrives as a KEY_RELEASED event with VK_ENTER on the text field, with no
				// OK press, so the dialog must act on the key alone.
				ev.tfValue.dispatchEvent(new KeyEvent(ev.tfValue, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			});
			// idle lets the handling of the key finish before the test checks that the dialog
			// closed and the label was renamed.
			DesignerSession.idle();
			assertFalse(ev.isShowing());
			assertEquals("HEADLINE", l.getName());
		}
	}

	/**
	 * The Formatting Rules dialog on a label (no menu opens it today): New... builds a script whose
	 * Prefix holds spaces and an '=', and Modify... shows that Prefix as it was written.
	 */
	@Test
	void aPrefixWithSpacesAndAnEqualsSignReadsBackWhenTheScriptIsModified() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			GuiLabel l = insertLabel(s, 30, 10, "Title");
			// ScriptDlg is created with invokeLater because it is modal. It starts with an empty
			// table of scripts and is then found with waitFor.
			SwingUtilities.invokeLater(() -> new ScriptDlg(s.frame, l, ScriptDlg.STRING, new Hashtable(), s.gui.erwD.ff));
			ScriptDlg sd = DesignerSession.waitFor(ScriptDlg.class, 5000);
			DesignerSession.press(sd, "New...");
			ScriptBuilderDlg b = DesignerSession.waitFor(ScriptBuilderDlg.class, 5000);
			edt(() -> {
				b.tfScriptName.setText("NET");
				b.chProperties.setSelectedItem("Prefix");
				b.pretext.setText("Net amount: a=b");
			});
			// Add/Modify stores the Prefix in the script before Ok closes the builder. Modify...
			// then reopens the builder on that stored script.
			DesignerSession.press(b, "Add/Modify");
			DesignerSession.press(b, "Ok");
			DesignerSession.press(sd, "Modify...");
			ScriptBuilderDlg m = DesignerSession.waitFor(ScriptBuilderDlg.class, 5000);
			edt(() -> assertEquals("Net amount: a=b", m.pretext.getText()));
		}
	}

	@Test
	void theMultipleSelectionFontDialogChangesEverySelectedLabel() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			GuiLabel a = insertLabel(s, 30, 10, "A");
			GuiLabel b = insertLabel(s, 200, 10, "B");
			FreeForm ff = s.gui.erwD.ff;
			// A press and a release with Shift held, 5 pixels inside label A, converted to form
			// coordinates by subtracting formOffset. Label B stays selected from its own insert.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })	// shift-click adds A to the selection
				edt(() -> ff.dispatchEvent(new MouseEvent(ff, id, 0L, InputEvent.SHIFT_DOWN_MASK, a.getX() + 5 - ff.formOffset.x,
						a.getY() + 5 - ff.formOffset.y, 1, false, MouseEvent.BUTTON1)));

			// The Font Colors item sits three submenus deep under Format, and the path names each
			// level.
			s.click("Format", "Multiple Selection", "Attributes", "Font Colors...");
			ESLFontDlg fd = DesignerSession.waitFor(ESLFontDlg.class, 5000);
			edt(() -> fd.fp.styleList.setSelected((Object) "Italic"));
			DesignerSession.press(fd, fd.bOk.getText());

			assertEquals(Font.ITALIC, a.getFont().getStyle());
			assertEquals(Font.ITALIC, b.getFont().getStyle());
		}
	}

	@Test
	void theAutoFormatWizardRestylesTitlesAndFieldsWithTheChosenFormat() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			GuiLabel title = insertLabel(s, 30, 10, "Title");
			GuiLabel field = insertField(s, 30, 150);	// in the detail zone

			s.click("Format", "AutoFormat Wizard...");
			// The wizard is found by its title. The first next moves to the page that lists the
			// formats.
			WizardBase wb = await("Auto Format");
			next(wb);
			edt(() -> ((ESLList) field(tab(wb), "lFormats")).setSelected((Object) "Compact"));
			finish(wb);

			// Compact: a bold Serif 32 title, a plain Serif 11 blue field
			assertEquals(new Font("Serif", Font.BOLD, 32), title.getFont());
			assertEquals(Color.blue, field.getForeground());
			TmplMgr tm = template(s);
			assertEquals(32, tm.getFont(title.getName()).getSize());
			assertEquals(Font.BOLD, tm.getFont(title.getName()).getStyle());
			assertEquals(11, tm.getFont(field.getName()).getSize());
			assertEquals(Color.blue, tm.getFontColor(field.getName()));
		}
	}

	@Test
	void eachPageBreakAfterClickTogglesTheBreakAndTheNextZoneCommandWorks(@TempDir File dir) throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			HierarchyPanel hp = s.gui.erwD.hp;
			// A click 5 pixels inside RPT_HDR in the hierarchy panel selects that zone, which Page
			// Break After and the hide command then act on.
			Zone rh = hp.findZone("RPT_HDR");
			edt(() -> hp.dispatchEvent(new MouseEvent(hp, MouseEvent.MOUSE_CLICKED, 0L, 0, rh.getX() + 5, rh.getY() + 5, 1, false,
					MouseEvent.BUTTON1)));	// the zone's name
			List<Integer> pages = new ArrayList<>();
			// Each pass toggles the break and counts the pages of a PDF export. The first toggle
			// adds the break (3 pages), the second removes it (2), and the third adds it again
			// (3).
			for (int i = 0; i < 3; i++) {
				s.click("Format", "Page Break After");
				// The export runs from Preview, and Design is restored afterwards so the next
				// Format click acts on the layout.
				s.click("View", "Preview");
				try (PDDocument doc = Loader.loadPDF(OutputJobTest.export(s, "As PDF", new File(dir, i + ".pdf")))) {
					pages.add(doc.getNumberOfPages());
				}
				s.click("View", "Design");
			}
			// The hide command runs on the zone still selected in the hierarchy panel, which is
			// why RPT_HDR ends up hidden.
			s.click("Format", DesignerResources.ERW_HIDE_ZONE);
			assertEquals(List.of(3, 2, 3), pages);
			assertFalse(rh.isVisible());
		}
	}
}
