package com.gardalia.erw.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Container for a page of the settings dialog. Its preferred size is the width and height it was
 * made with, which is what pack() and the layouts see.
 */
class SettingsDlgPanel extends JPanel {

	private int width = -1;
	private int height = -1;

	SettingsDlgPanel(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}
}
