package com.gardalia.erw.designer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Colour sample of the colour dialog. When hatched it stands for "transparent" (no colour) and
 * shows diagonal lines over its background; otherwise it shows its background colour.
 */
class UPanel2 extends JPanel {

	int width = 0;
	int height = 0;
	boolean hatched = false;

	UPanel2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public void enableHatch() {
		hatched = true;
		repaint();
	}

	public void disableHatch() {
		hatched = false;
		repaint();
	}

	public boolean isHatched() {
		return hatched;
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(Color.black);
		if (hatched) {
			// Diagonal hatching every 5 px, as the colour button draws a null colour.
			g.setClip(0, 0, d.width, d.height);
			for (int i = 0; i < d.width + d.height; i += 5)
				g.drawLine(0, i, i, 0);
		}
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
}
