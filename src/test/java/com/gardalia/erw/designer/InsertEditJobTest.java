package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.crosstabdescriptor.GrpByFieldOrFormula;
import com.gardalia.erw.designer.rteditor.RTEditor;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardDriver;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The Insert menu's controls dropped on the form of the designer ERWGui's main
 * opens (over an H2 table), groupings and a report parameter; then Edit's cut, copy, paste, select
 * all and delete on them.
 */
class InsertEditJobTest {

	/** The designer, connected to an H2 table EMP as the Connect dialog leaves it. */
	private static DesignerSession connected() throws Exception {
		return DesignedReport.connected("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
	}

	/** Clicks on the form inside the zone, as the drop of a pending insert or paste. */
	private static void clickIn(DesignerSession s, String zone, int x) throws Exception {
		FreeForm ff = s.gui.erwD.getFreeForm();
		int[] y = new int[1];
		edt(() -> y[0] = s.gui.erwD.getHierarchyPanel().findZone(zone).getY() - ff.formOffset.y + 3);
		mouse(ff, MouseEvent.MOUSE_CLICKED, x, y[0]);
	}

	private static void mouse(FreeForm ff, int id, int x, int y) throws Exception {
		SwingUtilities.invokeLater(() -> ff.dispatchEvent(new MouseEvent(ff, id, System.currentTimeMillis(),
				MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
		DesignerSession.idle();
	}

	/** Moves the mouse onto the control, presses and releases it there: that selects it. */
	private static void select(DesignerSession s, int type) throws Exception {
		FreeForm ff = s.gui.erwD.getFreeForm();
		int[] p = new int[2];
		edt(() -> {
			for (Object o : (Vector<?>) field(ff, "vLabels"))
				if (((GuiLabel) o).getType() == type) {
					p[0] = ((GuiLabel) o).getX() - ff.formOffset.x + 2;
					p[1] = ((GuiLabel) o).getY() - ff.formOffset.y + 2;
				}
		});
		mouse(ff, MouseEvent.MOUSE_MOVED, p[0], p[1]);
		mouse(ff, MouseEvent.MOUSE_PRESSED, p[0], p[1]);
		mouse(ff, MouseEvent.MOUSE_RELEASED, p[0], p[1]);
	}

	private static void insert(DesignerSession s, String item, String zone, int x) throws Exception {
		s.click("Insert", item);
		clickIn(s, zone, x);
	}

	private static void ok(Window w) throws Exception {
		edt(() -> ((AbstractButton) field(w, "bOk")).doClick());
	}

	private static List<String> controls(DesignerSession s) throws Exception {
		List<String> out = new ArrayList<>();
		edt(() -> {
			for (Object o : (Vector<?>) field(s.gui.erwD.getFreeForm(), "vLabels")) {
				GuiLabel gl = (GuiLabel) o;
				out.add(gl.getType() + " " + gl.getZone().getName() + " " + (gl.getType() == 2 ? gl.getColName() : gl.getType() == 4 ? gl.getFormula() : gl.getType() == 5 ? gl.getImageUrl() : gl.getValue()));
			}
		});
		return out;
	}

	@Test
	void insertsEachKindOfControlThenCutsCopiesPastesSelectsAllAndDeletes() throws Exception {
		try (DesignerSession s = connected()) {
			insert(s, "Data Field", "DTL_00", 20);
			SelectField sf = DesignerSession.waitFor(SelectField.class, 5000);
			edt(() -> {
				((ESLList) field(sf, "listTables")).setSelected((Object) "EMP");
				((ESLList) field(sf, "listFields")).setSelected((Object) "SAL");
			});
			ok(sf);
			insert(s, "Formula", "DTL_00", 150);
			EditFormula ef = DesignerSession.waitFor(EditFormula.class, 5000);
			edt(() -> ((ESLTextArea) field(ef, "taExpression")).setText("EMP.SAL * 2"));
			ok(ef);
			insert(s, "Image", "RPT_HDR", 20);
			URLDialog ud = DesignerSession.waitFor(URLDialog.class, 5000);
			edt(() -> ((JTextComponent) field(ud, "tfUrl")).setText("/tmp/logo.gif"));
			ok(ud);
			insert(s, "Label", "RPT_HDR", 150);
			EnterValue ev = DesignerSession.waitFor(EnterValue.class, 5000);
			edt(() -> ((ESLTextArea) field(ev, "taValue")).setText("Payroll"));
			ok(ev);
			insert(s, "Line", "PG_HDR", 20);
			insert(s, "Rectangle", "PG_HDR", 150);
			insert(s, "Todays date", "PG_FTR", 20);
			insert(s, "Chart Graph", "RPT_FTR", 20);
			WizardBase cw = WizardDriver.await("Chart/Graph Properties");
			WizardDriver.finish(cw);
			insert(s, "AsyncGrid", "RPT_FTR", 300);
			assertEquals(List.of("2 DTL_00 EMP.SAL", "4 DTL_00 EMP.SAL*2", "5 RPT_HDR file:///tmp/logo.gif", "1 RPT_HDR Payroll",
					"3 PG_HDR null", "8 PG_HDR null", "4 PG_FTR now()", "6 RPT_FTR null"), controls(s));
			assertTrue(s.gui.erwD.getFreeForm().getExtendedObjects().firstElement() instanceof AsyncGrid);

			clickIn(s, "DTL_00", 400);	// the zone the grouping goes above
			s.click("Insert", "Insert Grouping Above");
			s.click("Insert", "Report parameters...");
			WizardBase pw = WizardDriver.await("Parameter Field Definition Wizard");
			WizardDriver.next(pw);
			edt(() -> {
				((JTextComponent) field(WizardDriver.tab(pw), "tfId")).setText("MINSAL");
				((javax.swing.JComboBox<?>) field(WizardDriver.tab(pw), "chTable")).setSelectedItem("EMP");
				((javax.swing.JComboBox<?>) field(WizardDriver.tab(pw), "chColumn")).setSelectedItem("SAL");
				((AbstractButton) field(WizardDriver.tab(pw), "bAdd")).doClick();
			});
			WizardDriver.next(pw);
			WizardDriver.next(pw);	// Modify Query: the main section's WHERE takes the parameter
			edt(() -> ((AbstractButton) field(WizardDriver.tab(pw), "btnAdd")).doClick());
			WizardDriver.finishLater(pw);
			DesignerSession.idle();
			List<String> zones = new ArrayList<>();
			edt(() -> {
				for (Object o : s.gui.erwD.getHierarchyPanel().getLinearZones())
					zones.add(((Zone) o).getName());
			});
			assertEquals(List.of("RPT_HDR", "PG_HDR", "GH_00", "DTL_00", "GF_00", "PG_FTR", "RPT_FTR"), zones);
			assertEquals("MINSAL", ((ParmInfo) ((Vector<?>) field(s.gui.erwD, "vParms")).firstElement()).getMacro());
			assertTrue(s.gui.erwD.getMainSection().getWhere().contains("{?MINSAL?}"));

			// Edit: copy the data field and paste it beside itself; cut the label and paste it in the page footer
			select(s, 2);
			s.click("Edit", "Copy");

			s.click("Edit", "Paste");
			clickIn(s, "DTL_00", 300);

			select(s, 1);
			s.click("Edit", "Cut");
			s.click("Edit", "Paste");
			clickIn(s, "PG_FTR", 300);
			assertEquals(List.of("2 DTL_00 EMP.SAL", "4 DTL_00 EMP.SAL*2", "5 RPT_HDR file:///tmp/logo.gif",
					"3 PG_HDR null", "8 PG_HDR null", "4 PG_FTR now()", "6 RPT_FTR null", "2 DTL_00 EMP.SAL", "1 PG_FTR Payroll"), controls(s));

			s.click("Edit", "Select All");
			assertEquals(9, ((Vector<?>) field(s.gui.erwD.getFreeForm(), "vObjects")).size());
			s.click("Edit", "Delete");
			DesignerSession.press(DesignerSession.waitFor(javax.swing.JDialog.class, 5000), "Yes");
			assertEquals(List.of(), controls(s));
		}
	}

	/** Insert > Image, a file URL typed in its dialog: the image names that file, from the root. */
	@Test
	void anImageGivenAFileUrlKeepsTheRootOfItsPath() throws Exception {
		try (DesignerSession s = connected()) {
			insert(s, "Image", "RPT_HDR", 20);
			URLDialog ud = DesignerSession.waitFor(URLDialog.class, 5000);
			edt(() -> ((JTextComponent) field(ud, "tfUrl")).setText("file:///tmp/logo.gif"));
			ok(ud);
			assertEquals(List.of("5 RPT_HDR file:///tmp/logo.gif"), controls(s));
		}
	}

	/** Insert > Formula, a formula that does not parse, then Cancel: no formula is left on the form. */
	@Test
	void cancellingAFormulaThatDidNotParseLeavesNoControl() throws Exception {
		try (DesignerSession s = connected()) {
			insert(s, "Formula", "DTL_00", 150);
			EditFormula ef = DesignerSession.waitFor(EditFormula.class, 5000);
			edt(() -> ((ESLTextArea) field(ef, "taExpression")).setText("Foo(EMP.SAL)"));
			SwingUtilities.invokeLater(((AbstractButton) field(ef, "bOk"))::doClick);
			DesignerSession.press(QueryJobTest.dialog("Expression ERROR"), "OK");
			edt(() -> ((AbstractButton) field(ef, "bCancel")).doClick());
			assertEquals(List.of(), controls(s));
		}
	}

	/** The label selected, Insert > Formula, Cancel in the formula dialog: a click on the label selects it again. */
	@Test
	void cancellingANewFormulaLeavesTheFormSelectable() throws Exception {
		try (DesignerSession s = connected()) {
			label(s);
			select(s, 1);
			insert(s, "Formula", "DTL_00", 150);
			EditFormula ef = DesignerSession.waitFor(EditFormula.class, 5000);
			edt(() -> ((AbstractButton) field(ef, "bCancel")).doClick());
			select(s, 1);
			assertEquals(List.of("1 RPT_HDR"), selected(s));
		}
	}

	/** The label selected, Format > MakeInvisible: a click on a rectangle selects it. */
	@Test
	void makingTheSelectedLabelInvisibleLeavesTheFormSelectable() throws Exception {
		try (DesignerSession s = connected()) {
			insert(s, "Rectangle", "PG_HDR", 150);
			label(s);
			select(s, 1);
			s.click("Format", "MakeInvisible");
			select(s, 8);
			assertEquals(List.of("8 PG_HDR"), selected(s));
		}
	}

	/** Insert > Label "Payroll" in the report header. */
	private static void label(DesignerSession s) throws Exception {
		insert(s, "Label", "RPT_HDR", 20);
		EnterValue ev = DesignerSession.waitFor(EnterValue.class, 5000);
		edt(() -> ((ESLTextArea) field(ev, "taValue")).setText("Payroll"));
		ok(ev);
	}

	/** The type and zone of each selected control. */
	private static List<String> selected(DesignerSession s) throws Exception {
		List<String> out = new ArrayList<>();
		edt(() -> {
			for (Object o : (Vector<?>) field(s.gui.erwD.getFreeForm(), "vObjects"))
				out.add(((GuiLabel) o).getType() + " " + ((GuiLabel) o).getZone().getName());
		});
		return out;
	}

	/** Insert > Rich Text, "Fresh fruit" typed in the editor (the Shift key down before the F), Save, Exit. */
	@Test
	void richTextKeepsWhatWasTypedWithTheShiftKey() throws Exception {
		try (DesignerSession s = connected()) {
			insert(s, "Rich Text", "RPT_HDR", 20);
			Window d = QueryJobTest.dialog("GardaLia RichText Editor");
			RTEditor rt = DesignerSession.find(d, RTEditor.class);
			edt(() -> {
				for (char c : "Fresh fruit".toCharArray()) {
					int shift = Character.isUpperCase(c) ? InputEvent.SHIFT_DOWN_MASK : 0;
					if (shift != 0)
						rt.dispatchEvent(new KeyEvent(rt, KeyEvent.KEY_PRESSED, 0, shift, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
					rt.dispatchEvent(new KeyEvent(rt, KeyEvent.KEY_PRESSED, 0, shift, KeyEvent.getExtendedKeyCodeForChar(c), c));
				}
			});
			for (String command : new String[] { "Save", "Exit" })
				edt(() -> {
					for (AbstractButton b : DesignerSession.findAll(d, AbstractButton.class))
						if (command.equals(b.getActionCommand()))
							b.doClick(0);
				});
			assertTrue(controls(s).get(0).contains("\">Fresh fruit</COLOR>"), controls(s).get(0));
		}
	}

	/**
	 * A crosstab's groupings are added from its own popup: Add Grouping Above and Below on the
	 * row group of a crosstab laid out by File > New's crosstab wizard.
	 */
	@Test
	void addsGroupingsAboveAndBelowACrosstabRowGroup() throws Exception {
		try (DesignerSession s = connected()) {
			crosstab(s, "Sum");
			CTInfo ci = (CTInfo) s.gui.erwD.getFreeForm().getExtendedObjects().firstElement();
			CTGroup dept = ci.getStaticRowGroup().getChild();
			rowGroupMenu(s, ci, dept, "Add Grouping Below", "EMP.SAL > 10");
			rowGroupMenu(s, ci, dept, "Add Grouping Above", "EMP.NAME < 'M'");
			List<String> rows = new ArrayList<>();
			edt(() -> {
				for (CTGroup g = ci.getStaticRowGroup().getChild(); g != null; g = g.getChild())
					rows.add(g.getGroupingCriteria());
			});
			assertEquals(List.of("EMP.NAME < 'M'", "EMP.DEPT", "EMP.SAL > 10"), rows);
		}
	}

	/** File > New's crosstab wizard over EMP: rows by DEPT, columns by NAME, the summary of SAL in the cells. */
	static void crosstab(DesignerSession s, String summary) throws Exception {
		crosstab(s, summary, false);
	}

	/** As above; with totals, the row and column totals ticked, the same summary in them. */
	static void crosstab(DesignerSession s, String summary, boolean totals) throws Exception {
		WizardBase xt = DesignedReport.newReport(s, 5, "Create a Crosstab Report");
		WizardDriver.next(xt);
		WizardDriver.next(xt);	// Groups: rows by DEPT (the ROWS tab is 1), columns by NAME
		edt(() -> {
			Object grps = WizardDriver.tab(xt);
			for (int i = 1; i >= 0; i--) {
				((javax.swing.JTabbedPane) field(grps, "tp")).setSelectedIndex(i);
				((JTextComponent[]) field(grps, "tfGroupCriteria"))[i].setText(i == 1 ? "EMP.DEPT" : "EMP.NAME");
				((AbstractButton[]) field(grps, "bAdd"))[i].doClick();
			}
		});
		WizardDriver.next(xt);
		edt(() -> {
			((JTextComponent) field(WizardDriver.tab(xt), "tfInner")).setText("EMP.SAL");
			javax.swing.JComboBox<?> inner = field(WizardDriver.tab(xt), "chInner");
			inner.setSelectedItem(summary);
			for (String k : totals ? new String[] { "Row", "Col" } : new String[0]) {
				((AbstractButton) field(WizardDriver.tab(xt), "cb" + k)).doClick();
				((javax.swing.JComboBox<?>) field(WizardDriver.tab(xt), "ch" + k)).setSelectedIndex(inner.getSelectedIndex());
			}
		});
		WizardDriver.next(xt);
		WizardDriver.finishLater(xt);
		QueryDialog qd = DesignerSession.waitFor(QueryDialog.class, 10000);
		edt(() -> qd.dispose());
	}

	/** Right-clicks the crosstab's row group on the form, picks the item of its popup and groups the new group by the formula. */
	private static void rowGroupMenu(DesignerSession s, CTInfo ci, CTGroup g, String item, String formula) throws Exception {
		FreeForm ff = s.gui.erwD.getFreeForm();
		int[] p = new int[2];
		edt(() -> {
			java.lang.reflect.Method m = CTGroup.class.getDeclaredMethod("getBounds");
			m.setAccessible(true);
			java.awt.Rectangle r = (java.awt.Rectangle) m.invoke(g);
			p[0] = r.x + 2 - ff.formOffset.x;
			p[1] = ci.getYCord() - ff.formOffset.y + r.y + r.height / 2;
		});
		SwingUtilities.invokeLater(() -> ff.dispatchEvent(new MouseEvent(ff, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				java.awt.event.InputEvent.BUTTON3_DOWN_MASK | java.awt.event.InputEvent.BUTTON3_MASK, p[0], p[1], 1, true, MouseEvent.BUTTON3)));
		DesignerSession.idle();
		edt(() -> {
			javax.swing.JMenuItem mi = null;
			for (Window w : Window.getWindows())
				for (javax.swing.JMenuItem k : DesignerSession.findAll(w, javax.swing.JMenuItem.class))
					if (item.equals(k.getText()) && k.isShowing())
						mi = k;
			javax.swing.JMenuItem found = mi;
			SwingUtilities.invokeLater(() -> found.doClick(0));
		});
		// the new group is grouped by a formula
		GrpByFieldOrFormula by = DesignerSession.waitFor(GrpByFieldOrFormula.class, 5000);
		AbstractButton byFormula = field(by, "bFormula");
		SwingUtilities.invokeLater(() -> byFormula.doClick(0));
		EditFormula ef = DesignerSession.waitFor(EditFormula.class, 5000);
		edt(() -> ((ESLTextArea) field(ef, "taExpression")).setText(formula));
		ok(ef);
	}
}
