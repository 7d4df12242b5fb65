package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ERWGuiTest {

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	void mainOpensTheDesignerWindowWithMenusHierarchyPanelAndRulers() throws Exception {
		ERWGui.main(new String[0]);
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && find(f, ERWGui.class) != null)
				frame = f;
		assertNotNull(frame);
		try {
			Frame f = frame;
			List<String> menus = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				JMenuBar mb = find(f, JMenuBar.class);
				for (int i = 0; i < mb.getMenuCount(); i++)
					menus.add(mb.getMenu(i).getText());
			});
			assertEquals(List.of("File", "Edit", "View", "Insert", "Format", "Data", "Tools", "Help"), menus);
			assertTrue(find(f, HierarchyPanel.class).isShowing());
			assertTrue(find(f, GuiRuler.class).isShowing());
			assertTrue(find(f, VRuler.class).isShowing());
		} finally {
			frame.dispose();
		}
	}
}
