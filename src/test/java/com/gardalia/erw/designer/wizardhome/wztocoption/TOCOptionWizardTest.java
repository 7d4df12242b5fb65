/*
 * Runs the table-of-contents option dialog twice, each time from different starting choices, and
 * checks the two codes it returns on Finish. Each run clicks one box on the data tab and then
 * works the tree tab. The second run shows that choosing summaries and details disables the tree's
 * item-and-children box.
 */
package com.gardalia.erw.designer.wizardhome.wztocoption;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The table-of-contents option wizard turns the data and tree choices into the extraction and
 * element codes; with summaries and details the tree options are switched off.
 */
class TOCOptionWizardTest {

	@Test
	void choicesBecomeTheExtractionAndElementCodes() throws Exception {
		AtomicReference<TOCOptionDlg> dlg = new AtomicReference<>();
		drive(() -> dlg.set(new TOCOptionDlg(null, "Summaries Only", "Selected item only")), () -> {
			WizardBase wb = await("TOC Option Sheet");
			next(wb);
			// The run starts from Summaries Only, and clicking the details box is what moves the
			// extraction code read below to 1.
			edt(() -> ((WZ_data_sheet2) tab(wb)).cbDetails.doClick());
			next(wb);
			edt(() -> ((WZ_toctree_sheet3) tab(wb)).cbCPlusAll.doClick());
			finish(wb);
		});
		assertTrue(dlg.get().isOk());
		assertEquals(1, dlg.get().getDataExtraction());	// details only
		assertEquals(1, dlg.get().getDataElement());	// the item and all its children

		drive(() -> dlg.set(new TOCOptionDlg(null, "Details Only", "Selected item and all children")), () -> {
			WizardBase wb = await("TOC Option Sheet");
			next(wb);
			// Choosing summaries and details is expected to give extraction code 0.
			edt(() -> ((WZ_data_sheet2) tab(wb)).cbSumNDet.doClick());
			next(wb);
			// The box is disabled, so the element code falls to 0 even though this run started
			// from Selected item and all children.
			edt(() -> assertFalse(((WZ_toctree_sheet3) tab(wb)).cbCPlusAll.isEnabled()));
			finish(wb);
		});
		assertEquals(0, dlg.get().getDataExtraction());
		assertEquals(0, dlg.get().getDataElement());
	}
}
