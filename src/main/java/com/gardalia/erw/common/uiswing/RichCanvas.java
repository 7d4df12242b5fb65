/*
 * Panel that draws a string through RichTextControl with the given alignment and reports the width
 * and height from its constructor as its preferred size.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.RichTextControl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class RichCanvas extends JPanel {
	RichTextControl rc = null;
	int wd = 0;
	int ht = 0;
	int iAlignment = -1;

	public RichCanvas(String stringToDisplay, int w, int h, int iAlignment) {
		super();
		rc = new RichTextControl(stringToDisplay);
		wd = w;
		ht = h;
		this.iAlignment = iAlignment;
	}
	
	public void paint(Graphics g) {
		Dimension d = getSize();
		// A 2-pixel inset on each side, so a 100 by 40 panel draws into a 96 by 36 area.
		rc.renderControl(g, new Rectangle(2, 2, d.width - 4, d.height - 4), getBackground(), 1.0f, iAlignment);
	}
	
	public void pack() {
		setSize(wd, ht);
	}

	public Dimension getPreferredSize() {
		return new Dimension(wd, ht);
	}
	
}
