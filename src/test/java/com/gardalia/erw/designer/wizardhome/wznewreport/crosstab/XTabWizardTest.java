/*
 * Drives the crosstab wizard over an EMP table. One test fills the Groups and Summaries tabs,
 * finishes, and then reads the crosstab description from the designer's extended objects. It
 * checks the group criteria, the inner summary in the cell where the innermost groups meet, and a
 * row summary present only on the side that was asked for. The other test clears a group's
 * criteria, presses Update, and expects a message titled "Empty criteria" with the group left as
 * it was. The per-side arrays of the Groups tab are indexed by the `ROWS` and `COLUMNS` constants.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.awaitWindow;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.QueryDialog;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The crosstab wizard turns the main section into a crosstab with the row and column groups of
 * the Groups tab, the innermost summary of the Summaries tab in the cell where the innermost
 * groups meet, and a row summary (with its own aggregate) only because it was asked for.
 */
class XTabWizardTest {

	@Test
	void buildsTheCrosstabFromTheGroupsAndSummariesGiven() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(DEPT VARCHAR(10), YR INT, SAL INT)");

		drive(() -> new XTabWizardDlg(null, erwD), () -> {
			WizardBase xt = await("Create a Crosstab Report");
			next(xt);
			next(xt);	// Groups
			edt(() -> {
				WZ_xtgrps_sheet3 grps = (WZ_xtgrps_sheet3) tab(xt);
				// The ROWS tab is shown before its criteria field and Add button are used. Each
				// side keeps its own field, button and list at the `ROWS` or `COLUMNS` index.
				grps.tp.setSelectedIndex(WZ_xtgrps_sheet3.ROWS);
				((JTextComponent) grps.tfGroupCriteria[WZ_xtgrps_sheet3.ROWS]).setText("EMP.DEPT");
				grps.bAdd[WZ_xtgrps_sheet3.ROWS].doClick();
				grps.tp.setSelectedIndex(WZ_xtgrps_sheet3.COLUMNS);
				((JTextComponent) grps.tfGroupCriteria[WZ_xtgrps_sheet3.COLUMNS]).setText("EMP.YR");
				grps.bAdd[WZ_xtgrps_sheet3.COLUMNS].doClick();
			});
			next(xt);	// Summaries
			edt(() -> {
				WZ_xtsums_sheet4 sums = (WZ_xtsums_sheet4) tab(xt);
				((JTextComponent) sums.tfInner).setText("EMP.SAL");
				sums.chInner.setSelectedItem("Max");
				sums.cbRow.doClick();
				// Ticking `cbRow` adds a row summary, and index 1 of its aggregate choice is
				// Average, which the assertion on the row-summary cell expects.
				sums.chRow.setSelectedIndex(1);	// AVERAGE of all row values above
			});
			next(xt);
			// Finishing selects the main section, which opens a modal query dialog. Finishing is
			// therefore started without waiting, so the dialog can be found and closed.
			finishLater(xt);
			// finishing selects the main section, which opens its query
			QueryDialog qd = awaitWindow(QueryDialog.class);
			edt(() -> qd.dispose());
		});
		// An empty task is run on the event thread so that events posted while finishing are
		// handled before the crosstab is read.
		edt(() -> { });

		// If more than one crosstab description is present, the last one in the list is the one
		// checked.
		CTInfo ci = null;
		for (Object o : erwD.getFreeForm().getExtendedObjects())
			if (o instanceof CTInfo)
				ci = (CTInfo) o;
		// Each static group's child is the one group added on that side, so it is also the
		// innermost group.
		CTGroup row = ci.getStaticRowGroup().getChild();
		CTGroup col = ci.getStaticColGroup().getChild();
		assertEquals("EMP.DEPT", row.getGroupingCriteria());
		assertEquals("EMP.YR", col.getGroupingCriteria());

		CTControl inner = (CTControl) ci.getControlsInCell(col, row, 2).firstElement();
		assertEquals("EMP.SAL", inner.getColName());
		assertEquals("Max", inner.getAggregate());

		// The row summary sits where the column group meets the static row group.
		Vector<?> rowSummary = ci.getControlsInCell(col, ci.getStaticRowGroup(), 7);
		assertEquals("Average", ((CTControl) rowSummary.firstElement()).getAggregate());
		// The mirrored cell, the static column group against the row group, must stay empty
		// because no column summary was ticked.
		assertTrue(ci.getControlsInCell(ci.getStaticColGroup(), row, 7).isEmpty());
	}

	@Test
	void aGroupCannotBeUpdatedToEmptyCriteria() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(DEPT VARCHAR(10), YR INT, SAL INT)");

		drive(() -> new XTabWizardDlg(null, erwD), () -> {
			WizardBase xt = await("Create a Crosstab Report");
			next(xt);
			next(xt);	// Groups: a row group on EMP.DEPT, then its criteria cleared and Update pressed
			WZ_xtgrps_sheet3 grps = (WZ_xtgrps_sheet3) tab(xt);
			edt(() -> {
				grps.tp.setSelectedIndex(WZ_xtgrps_sheet3.ROWS);
				((JTextComponent) grps.tfGroupCriteria[WZ_xtgrps_sheet3.ROWS]).setText("EMP.DEPT");
				grps.bAdd[WZ_xtgrps_sheet3.ROWS].doClick();
				((JTextComponent) grps.tfGroupCriteria[WZ_xtgrps_sheet3.ROWS]).setText("");
			});
			// Update with empty criteria opens a modal message, so the click is posted rather than
			// run through `edt`, which could leave this script stuck behind the message.
			SwingUtilities.invokeLater(() -> grps.bUpdate[WZ_xtgrps_sheet3.ROWS].doClick());
			Dialog box = null;
			// The loop polls every open window up to 100 times, 50 ms apart, about five seconds in
			// all, for a showing dialog with that title.
			for (int i = 0; i < 100 && box == null; i++, Thread.sleep(50))
				for (Window w : Window.getWindows())
					if (w instanceof Dialog && w.isShowing() && "Empty criteria".equals(((Dialog) w).getTitle()))
						box = (Dialog) w;
			assertNotNull(box, "no message refused the empty criteria");
			Dialog shown = box;
			edt(() -> shown.dispose());
			// The refused update leaves the row group list still showing `EMP.DEPT`.
			edt(() -> assertEquals("EMP.DEPT", grps.lGrps[WZ_xtgrps_sheet3.ROWS].getSelectedText()));
			// The wizard is closed by hand because this test never finishes it.
			edt(() -> xt.dispose());
		});
	}
}
