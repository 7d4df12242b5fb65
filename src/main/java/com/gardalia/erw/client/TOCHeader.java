/*
 * Paints a title bar: a raised 3D box filling the panel with the text "Table Of Contents" centred
 * across it. The sized constructor measures the bold font once and keeps the text width and the
 * requested height, and paint reuses them on every repaint. The title is drawn twice, white and
 * then black one pixel lower and to the right, which gives a shadow.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.FontGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Header panel showing the "Table Of Contents" title
 */
class TOCHeader extends JPanel {
	TOCHeader() {
	}

	 int w = 0;
	 int h = -1;
	 Font f = null;
	 FontMetrics fm = null;

	/**
	 *  
	 * @param    h1         the preferred height 
	 */ 
	TOCHeader(int h1) {
		f = FontCache.getFont("Helvetica", Font.BOLD, 14);
		fm = FontGenerator.getFontMetrics(f);

		w = fm.stringWidth("Table Of Contents"); // string length for
                                                     // centering
		h = h1;
	}

	public Dimension getPreferredSize() {
		// Only the height set through the constructor is given; the no-argument constructor leaves
		// h at -1.
		return new Dimension(-1, h);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fill3DRect(0, 0, d.width - 1, d.height - 1, true);
		g.setFont(f);
		g.setColor(Color.white); // shadowing
		// The baseline sits one font height below the top; for a 300-pixel-wide panel and a
		// 120-pixel title, x is (300 - 120) / 2 = 90.
		g.drawString("Table Of Contents", (d.width - w) / 2, fm.getHeight()); // centering
		g.setColor(Color.black); // Writing
		g.drawString("Table Of Contents", (d.width - w) / 2 + 1, fm.getHeight() + 1);
	}

}
