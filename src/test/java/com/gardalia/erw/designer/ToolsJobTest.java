package com.gardalia.erw.designer;

import java.awt.Window;

import org.junit.jupiter.api.Test;

class ToolsJobTest {

	static void show(String what) {
		StringBuilder sb = new StringBuilder(what + ":");
		for (Window w : Window.getWindows())
			if (w.isShowing())
				sb.append(" [").append(w.getClass().getName()).append(' ').append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "").append(']');
		System.out.println("PROBE " + sb);
	}

	@Test
	void probe() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			String[][] paths = { { "Help", "About Enterprise Reports..." }, { "Tools", "Options..." }, { "Tools", "Report Explorer..." },
					{ "Tools", "Drill Down Options..." }, { "Tools", "Master-Detail Query Wizard..." } };
			for (String[] p : paths) {
				try {
					s.click(p);
					Thread.sleep(1500);
					show(String.join(">", p));
				} catch (Exception e) {
					System.out.println("PROBE " + String.join(">", p) + " " + e);
				}
				javax.swing.SwingUtilities.invokeAndWait(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && w instanceof java.awt.Dialog)
							w.dispose();
				});
			}
		}
	}
}
