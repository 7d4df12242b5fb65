/*
 * Drives the modal parameter sheet from a second thread to check what OK and Cancel do to a list
 * of ParmInfo values. parms builds a text parameter with default A and a pick-list parameter with
 * default North. answer starts a thread that waits for the sheet, fills it in on the event thread
 * and presses a button, while the constructor blocks until the sheet closes.
 */
package com.gardalia.erw.common.uiswing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.ParmInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ParmsEntrySheetTest {

	static Vector parms() {
		ParmInfo dept = new ParmInfo("DEPT", "Department", ParmInfo.P_TEXT, "A");
		ParmInfo region = new ParmInfo("REGION", "Region", ParmInfo.P_TEXT, "North");
		region.setPredefinedParameters(new Vector(Arrays.asList("North", "South")));
		region.setRuntimeBehaviour(ParmInfo.P_SELECT_FROM_LIST);
		return new Vector(Arrays.asList(dept, region));
	}

	/**
	 * Searches depth first for the first component of the given type. When text is given, the
	 * component is cast to AbstractButton to compare its label, so text works only with button
	 * types.
	 */
	static <T> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * The sheet is modal, so a second thread waits for it to show, types B, picks South and
	 * presses the given button.
	 */
	static ParmsEntrySheet answer(Vector v, String button) throws Exception {
		Thread user = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						// Polls every 50 ms because the constructor below blocks the test thread
						// for as long as the modal sheet is open.
						if (w instanceof ParmsEntrySheet && w.isShowing()) {
							SwingUtilities.invokeAndWait(() -> {
								find(w, JTextField.class, null).setText("B");
								find(w, JComboBox.class, null).setSelectedItem("South");
								find(w, AbstractButton.class, button).doClick();
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		user.start();
		// Returns once the sheet closes, and join then waits for the user thread to finish its
		// clicks.
		ParmsEntrySheet pes = new ParmsEntrySheet(null, v);
		user.join();
		return pes;
	}

	@Test
	void okResolvesTheParametersToTheEnteredValuesAndCancelLeavesThem() throws Exception {
		Vector v = parms();
		ParmsEntrySheet pes = answer(v, GlobalResources.ERW_OK);
		assertTrue(pes.isOK);
		// After OK, the typed B and the chosen South are the resolved values.
		assertEquals("B", ((ParmInfo) pes.getParameters().elementAt(0)).getResolvedValue());
		assertEquals("South", ((ParmInfo) pes.getParameters().elementAt(1)).getResolvedValue());

		v = parms();
		pes = answer(v, GlobalResources.ERW_CANCEL);
		assertFalse(pes.isOK);
		// Cancel leaves the defaults in the Vector that was passed in.
		assertEquals("A", ((ParmInfo) v.elementAt(0)).getResolvedValue());
		assertEquals("North", ((ParmInfo) v.elementAt(1)).getResolvedValue());
	}
}
