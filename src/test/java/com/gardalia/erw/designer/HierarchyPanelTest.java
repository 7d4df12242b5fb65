/*
 * Checks HierarchyPanel in two settings. One test builds ERWGui directly, without a session, and
 * checks how groupings nest around the detail zone, how they are named, and where the zones move.
 * The other tests start a full designer: one drives the Zone Border dialog on a zone chosen in the
 * panel, and one checks that, in a template reopened from a file, the first mouse click on a
 * section selects it for Edit > Delete This Section.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.gardalia.erw.engine.ERW;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HierarchyPanelTest {

	private static List<String> zoneNames(HierarchyPanel hp) {
		List<String> names = new ArrayList<>();
		for (Object z : hp.getLinearZones())
			names.add(z.toString());
		return names;
	}

	@Test
	void groupingsWrapTheDetailZoneFromTheOutsideIn() {
		// The ERWGui is constructed directly over a fresh ERW; only its hierarchy panel is used,
		// so no window or session is needed.
		HierarchyPanel hp = new ERWGui(null, new ERW(), true, false).erwD.hp;
		Zone detail = hp.findZone("DTL_00");

		// A grouping cannot go above the page header, and the call reports that by returning null.
		assertNull(hp.addGroupingAbove(hp.findZone("PG_HDR"), 20, 20));
		// The returned pair holds the new group header at index 0 and its footer at index 1, as
		// the parent and outermost-footer checks below rely on.
		Zone[] inner = hp.addGroupingAbove(detail, 20, 25);
		// Adding above the inner header puts the new grouping outside the first one. So GH_01
		// comes before GH_00, and GF_01 comes after GF_00.
		Zone[] outer = hp.addGroupingAbove(inner[1], 30, 35);

		assertEquals(List.of("RPT_HDR", "PG_HDR", "GH_01", "GH_00", "DTL_00", "GF_00", "GF_01", "PG_FTR", "RPT_FTR"),
				zoneNames(hp));
		assertEquals(180, detail.getY()); // 130 + 30 + 20
		assertEquals(inner[0], detail.getParentGroupHeader());
		assertEquals(outer[0], inner[0].getParentGroupHeader());
		assertEquals(outer[1], detail.findOutermostFooter());
		// The two groupings used ids 00 and 01, so the next id is 02.
		assertEquals("02", hp.getNextGroupID());
	}

	@Test
	void theZoneBorderDialogSetsTheClickedZonesBorder() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			HierarchyPanel hp = s.gui.erwD.hp;
			Zone z = hp.findZone("PG_HDR");
			// Setting the clicked zone on the event thread chooses the zone that Format > Zone
			// Border... edits.
			SwingUtilities.invokeAndWait(() -> hp.setClickedZone(z));
			s.click("Format", "Zone Border...");
			BorderSelectDlg dlg = DesignerSession.waitFor(BorderSelectDlg.class, 5000);
			SwingUtilities.invokeAndWait(() -> {
				dlg.bs.cbEnable.setSelected(true);
				dlg.bs.styleBox.setStyle(5);
				dlg.bs.cdColor.setColor(Color.red);
			});
			// OK is queued rather than run with invokeAndWait. The two idle calls let events
			// queued while the first batch ran also finish before the zone is checked.
			SwingUtilities.invokeLater(() -> dlg.bOk.doClick(0));
			DesignerSession.idle();
			DesignerSession.idle();

			assertEquals(5, z.getBorderStyle());
			assertEquals(Color.red, z.getBorderColor());
		}
	}

	/** After File > Open, a first click on DTL_01 in the left panel selects it and Edit > Delete This Section deletes that section. */
	@Test
	void theFirstClickAfterOpenSelectsTheZoneForDeleteThisSection(@TempDir Path dir) throws Exception {
		String file = dir.resolve("two.erw").toString();
		try (DesignerSession s = DesignedReport.open()) {
			// A click in DTL_00 makes it the current zone, so the nested section inserted below it
			// becomes DTL_01.
			ToolsJobTest.clickIn(s, "DTL_00", 400);
			s.click("Insert", "Insert Section Below Nested");
			s.click("File", "Save as");
			DataJobTest.answerUrl(file);
		}
		// A new designer session holds nothing but what File > Open reads from the saved file.
		try (DesignerSession s = DesignerSession.start()) {
			s.click("File", "Open");
			DataJobTest.answerUrl(file);
			HierarchyPanel hp = s.gui.erwD.hp;
			Zone z = hp.findZone("DTL_01");
			// Press, release and click are sent in that order, as a real click would be. The y
			// value converts the zone's position by hp.offsetY and adds 3 to land inside the zone.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				SwingUtilities.invokeLater(() -> hp.dispatchEvent(new MouseEvent(hp, id, System.currentTimeMillis(),
						MouseEvent.BUTTON1_DOWN_MASK, z.getX() + 5, z.getY() - hp.offsetY + 3, 1, false, MouseEvent.BUTTON1)));
			DesignerSession.idle();
			DesignerSession.idle();

			// The Delete This Section item being enabled shows that the single click selected the
			// section.
			assertTrue(DesignerSession.findAll(s.gui.menuBar, JMenuItem.class).stream()
					.anyMatch(m -> m.getText().equals("Delete This Section") && m.isEnabled()));
			s.click("Edit", "Delete This Section");
			assertNull(hp.findZone("DTL_01"));
		}
	}
}
