/*
 * Builds a crosstab on a blank template through the designer's hierarchy panel and checks it in
 * four ways. The Sum cell survives a write to the engine template and an import back. Summary
 * controls link towards the sum and fail validation once one is unlinked. Dragging a column edge
 * stops at the field's width plus a margin. Deleting the row group from its popup moves the sum
 * into the static row.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.ERWGui;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.TmplMgr;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A crosstab descriptor built the way the crosstab wizard builds one: the detail section turned
 * into an empty crosstab, a row group and a column group added below the static ones, and a Sum
 * field in the cell where the innermost column and row meet.
 */
class CrosstabDescriptorTest {

	private static CTInfo crosstab(ERWDesigner erwD) {
		// Clears any earlier template so the crosstab is built on a fresh blank one, whose detail
		// zone is then converted.
		erwD.clearTemplate();
		HierarchyPanel hp = erwD.getHierarchyPanel();
		hp.createBlankTemplate();
		Section sMain = hp.getMainSection();
		CTInfo ci = hp.convert_Detail_To_EmptyCrosstab(sMain, Section.findDetailZone(sMain));
		ci.addGroupBelow(ci, CTInfo.ROW_GROUP, true, true, 20, 20, 96, true, false, true).setGroupingCriteria("EMP.DEPT");
		ci.addGroupBelow(ci, CTInfo.COL_GROUP, true, true, 20, 20, 96, true, false, true).setGroupingCriteria("EMP.YEAR");
		CTZone zC = ci.getInnermostColZone(), zR = ci.getInnermostRowZone();
		// The cell's bounds come from the column zone and the row zone together, and the control
		// is one pixel smaller each way so it fits inside the cell.
		Rectangle rc = new ZCords(zC, zR).getBounds();
		// The first argument, 2, is the same number later passed to getControlsInCell to find this
		// field again.
		CTControl c = ci.addControl(2, 0, 0, rc.width - 1, rc.height - 1, zR, zC, null);
		c.setFont(FreeForm.fField);
		c.setColName("EMP.SAL");
		c.setAggregate("Sum");
		return ci;
	}

	@Test
	void theSumCellGoesIntoTheTemplateAndComesBack() throws Exception {
		ERWGui g = new ERWGui();
		// The designer is read from the GUI's private erwD field by reflection.
		ERWDesigner erwD = field(g, "erwD");
		crosstab(erwD);
		String sId = erwD.getHierarchyPanel().getMainSection().getName();

		// Writes the designed crosstab into the engine's template, where it is looked up by the
		// main section's name.
		erwD.updateTemplate();

		TmplMgr tm = erwD.getEngine().getTmplMgr();
		CrossTab ct = tm.getCrossTabReaderWriter(sId);
		Vector<?> vSums = ct.getCalcFields();
		assertEquals(1, vSums.size());
		assertEquals("EMP.SAL", ct.getArgument((String) vSums.firstElement()));
		// The aggregate chosen as Sum is stored as a formula, with the column kept as its
		// argument.
		assertEquals("Sum(@)", ct.getFormula((String) vSums.firstElement()));

		// Rebuilds the designer from that template: the crosstab comes back as the main section's
		// extendedObject, and the added groups come back as children of the static ones.
		erwD.importTemplate(tm);

		CTInfo ci = field(erwD.getHierarchyPanel().getMainSection(), "extendedObject");
		CTGroup gR = ci.getStaticRowGroup().getChild(), gC = ci.getStaticColGroup().getChild();
		assertEquals("EMP.DEPT", gR.getGroupingCriteria());
		assertEquals("EMP.YEAR", gC.getGroupingCriteria());
		Vector<?> v = ci.getControlsInCell(gC, gR, 2);
		assertEquals(1, v.size());
		assertEquals("EMP.SAL", ((CTControl) v.firstElement()).getColName());
		assertEquals("Sum", ((CTControl) v.firstElement()).getAggregate());
	}

	@Test
	void summariesLinkTowardsTheSumAndAnUnlinkedOneFailsValidation() throws Exception {
		CTInfo ci = crosstab(field(new ERWGui(), "erwD"));
		CTActionHandler ah = ci.getActionHandler();
		// The handler's row and column group lists are filled from the current groups before any
		// summary is added.
		ah.vRows = ah.getRowGroups();
		ah.vCols = ah.getColGroups();
		CTControl cSum = ah.getCornerControl();

		ah.addColSummaries();
		ah.addRowSummaries();
		ah.addOtherSummaries(true);

		// the column total (static column, innermost row) and the row total link to the sum, the
		// grand total to the row total beside it
		CTGroup gR = ci.gStaticRow.getChild(), gC = ci.gStaticCol.getChild();
		CTControl cColTotal = (CTControl) ci.getControlsInCell(ci.gStaticCol, gR, 7).firstElement();
		CTControl cRowTotal = (CTControl) ci.getControlsInCell(gC, ci.gStaticRow, 7).firstElement();
		CTControl cGrand = (CTControl) ci.getControlsInCell(ci.gStaticCol, ci.gStaticRow, 7).firstElement();
		assertSame(cSum, cColTotal.getLinkedControl());
		assertSame(cSum, cRowTotal.getLinkedControl());
		assertSame(cRowTotal, cGrand.getLinkedControl());
		// Passes while every summary is linked, and removing the grand total's link makes the same
		// check throw.
		ci.validateSummaries();

		cGrand.setLinkedControl(null);
		assertThrows(CTValidation.class, ci::validateSummaries);
	}

	@Test
	void aColumnDraggedNarrowerKeepsRoomForItsField() throws Exception {
		CTInfo ci = crosstab(field(new ERWGui(), "erwD"));
		CTMouseHandler mh = ci.getMouseHandler();
		Component c = mh.c;
		CTZone zC = ci.getInnermostColZone();
		CTControl cSum = (CTControl) ci.getControlsInCell(ci.gStaticCol.getChild(), ci.gStaticRow.getChild(), 2).firstElement();
		cSum.setWidth(40);
		int edge = zC.x + zC.width, y = 5;	// on the zone's right edge, in the column group area

		// The move over the edge comes before the press, as with a real mouse. The drag then ends
		// five pixels right of the zone's left edge, well under the field's width.
		mh.mouseMoved(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, edge, y, 0, false));
		mh.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, edge, y, 1, false, MouseEvent.BUTTON1));
		mh.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, zC.x + 5, y, 0, false));
		mh.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, zC.x + 5, y, 1, false, MouseEvent.BUTTON1));

		assertEquals(42, zC.getWidth());	// the field's 40 pixels and a 2 pixel margin
	}

	@Test
	void theRowGroupOfABuiltCrosstabIsDeletedFromItsPopup() throws Exception {
		CTInfo ci = crosstab(field(new ERWGui(), "erwD"));
		CTGroup gR = ci.gStaticRow.getChild(), gC = ci.gStaticCol.getChild();
		CTControl cSum = (CTControl) ci.getControlsInCell(gC, gR, 2).firstElement();
		Rectangle r = gR.getBounds();

		// right-click on the row group, then Delete This Group from its popup
		ci.getMouseHandler().setClicked(new Point(r.x + 2, r.y + r.height / 2));
		ci.getActionHandler().processMenuOption(DesignerResources.ERW_DELETE_THIS_GROUP);

		// With the only added row group gone, the static row has no child and the sum control now
		// sits in the static row's cell.
		assertNull(ci.gStaticRow.getChild());
		assertSame(cSum, ci.getControlsInCell(gC, ci.gStaticRow, 2).firstElement());
	}
}
