/*
 * Drives FormatDlg on its own, with no designer: each test opens the dialog on a format string,
 * may change one of its fields, presses OK, and checks the format and flags the dialog reports
 * afterwards.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FormatDlgTest {

	/** Opens the modal dialog on the format, lets the caller change it, then presses OK. */
	private static FormatDlg pressOk(String sFormat, boolean markRedNeg, java.util.function.Consumer<FormatDlg> change) throws Exception {
		// The constructor runs on a pool thread, so the test thread stays free while the dialog is
		// up; the future completes only when the constructor returns.
		CompletableFuture<FormatDlg> result = CompletableFuture.supplyAsync(() -> new FormatDlg(null, sFormat, markRedNeg));
		FormatDlg dlg = null;
		// Polls every 50 ms until a showing FormatDlg exists, because the pool thread gives no
		// signal when the dialog appears.
		while (dlg == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof FormatDlg && w.isShowing())
					dlg = (FormatDlg) w;
		}
		FormatDlg d = dlg;
		// The change and the OK click run together on the event thread, so the edit is in place
		// before OK reads the fields.
		SwingUtilities.invokeAndWait(() -> {
			change.accept(d);
			d.bOk.doClick();
		});
		// Waits at most 10 seconds for the constructor to return after OK; get throws if it has
		// not.
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	void aQuotedNumberFormatIsEditedInPlaceAndKeepsItsSurroundings() throws Exception {
		// The decimals field set to 3 turns the quoted "#,##0.00" into "#,##0.000", while
		// =Format(x, and the closing quote and parenthesis stay as they were.
		FormatDlg dlg = pressOk("=Format(x,\"#,##0.00\")", false, d -> d.tfDecimal.setText("3"));
		assertTrue(dlg.isOk);
		assertTrue(dlg.cbThousands.isSelected());
		assertEquals("=Format(x,\"#,##0.000\")", dlg.getFormat());
		assertFalse(dlg.isRedNegative());
	}

	@Test
	void markRedOnACurrencyFormatIsReadFromTheCurrencyTab() throws Exception {
		FormatDlg dlg = pressOk("$:", true, d -> { });
		assertEquals("$:", dlg.getFormat());
		assertTrue(dlg.isRedNegative());
		assertFalse(dlg.isNegativeEnclosed());
	}

	@Test
	void aDateFormatThatIsNotInTheListIsKeptOnOk() throws Exception {
		FormatDlg dlg = pressOk("yyyy-MM-dd", false, d -> { });
		assertTrue(dlg.isOk);
		assertEquals("yyyy-MM-dd", dlg.getFormat());
	}
}
