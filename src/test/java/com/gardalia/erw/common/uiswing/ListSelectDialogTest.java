package com.gardalia.erw.common.uiswing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ListSelectDialogTest {

	static final String[] COLUMNS = { "ID", "NAME", "CITY", "ZIP" };

	ListSelectDialog lsd;

	// Built non-modal, so the constructor's setVisible does not block the test.
	void open(String[] selected) throws Exception {
		SwingUtilities.invokeAndWait(() -> lsd = new ListSelectDialog(new Frame(), "Select Fields", false,
				"Select SQL Query fields to be inserted in the template", COLUMNS, selected));
	}

	@Test
	void okReturnsTheChosenItemsThenNoneAndCancelReturnsNull() throws Exception {
		// Two columns ctrl-clicked, then OK.
		open(null);
		SwingUtilities.invokeAndWait(() -> {
			lsd.lItems.dataList.addSelectionInterval(1, 1);
			lsd.lItems.dataList.addSelectionInterval(3, 3);
			lsd.bOk.doClick();
		});
		String[] chosen = lsd.getSelectedItems();
		assertArrayEquals(new String[] { "NAME", "ZIP" }, chosen);

		// Reopened with those two shown selected; the user clears them and presses OK.
		open(chosen);
		SwingUtilities.invokeAndWait(() -> {
			assertArrayEquals(chosen, lsd.lItems.getSelectedItems());
			lsd.lItems.dataList.clearSelection();
			lsd.bOk.doClick();
		});
		assertArrayEquals(new String[0], lsd.getSelectedItems());

		// Cancel gives null, which the callers take as "add nothing".
		open(chosen);
		SwingUtilities.invokeAndWait(() -> lsd.bCancel.doClick());
		assertNull(lsd.getSelectedItems());
	}
}
