/*
 * Starts the designer as its main method does and checks the window it opens: the eight menu
 * titles in their order, and that the hierarchy panel and both rulers are showing.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ERWGuiTest {

	@Test
	void mainOpensTheDesignerWindowWithMenusHierarchyPanelAndRulers() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			List<String> menus = new ArrayList<>();
			// The menu titles are read on the event thread with invokeAndWait, so the list is
			// filled before the assertion compares it in order.
			SwingUtilities.invokeAndWait(() -> {
				JMenuBar mb = DesignerSession.find(s.frame, JMenuBar.class);
				for (int i = 0; i < mb.getMenuCount(); i++)
					menus.add(mb.getMenu(i).getText());
			});
			assertEquals(List.of("File", "Edit", "View", "Insert", "Format", "Data", "Tools", "Help"), menus);
			assertTrue(DesignerSession.find(s.frame, HierarchyPanel.class).isShowing());
			assertTrue(DesignerSession.find(s.frame, GuiRuler.class).isShowing());
			assertTrue(DesignerSession.find(s.frame, VRuler.class).isShowing());
		}
	}
}
