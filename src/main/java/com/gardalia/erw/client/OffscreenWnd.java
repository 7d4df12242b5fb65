/*
 * Opens a fixed 350x100 non-resizable frame showing one message in bold 24-point serif, centered
 * on screen. It is shown at construction, and paint centers the text using the cached metrics,
 * drawing black one pixel offset over white.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

public class OffscreenWnd extends Frame {

Font f = null;
FontMetrics fm = null;
String msg = "";
public OffscreenWnd(String msg) {
	this.msg = msg;
	f = Globals.createFont(this, "Serif", Font.BOLD, 24);
	fm = FontGenerator.getFontMetrics(f); // FontGenerator.java is in com/gardalia/erw/common
	setTitle(GlobalResources.ERW_ERW);
	pack();
	ESLStaticFuncs.centerWindow(this);
	setResizable(false);
	setVisible(true);
}

public Dimension getPreferredSize() {return new Dimension(350, 100);}

public void paint(Graphics g) {
	Dimension d = getSize();
	int w = fm.stringWidth(msg);
	int h = fm.getHeight();
	int ds = fm.getDescent();
	g.setFont(f);
	g.setColor(Color.white);
	// The baseline sits at (height + fontHeight - descent) / 2; for example, with height 100, font
	// height 28 and descent 6, it is 61.
	g.drawString(msg, (d.width - w) / 2, (d.height + h - ds) / 2);
	g.setColor(Color.black);
	g.drawString(msg, (d.width - w) / 2 + 1, (d.height + h - ds) / 2 + 1);
}

}
