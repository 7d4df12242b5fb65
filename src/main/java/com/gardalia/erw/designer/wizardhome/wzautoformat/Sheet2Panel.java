/*
 * Paints the style preview: it draws a background image, places the shared top-left point from the
 * panel size, draws a sunken double frame and renders the selected format through sheet2.fs.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import com.gardalia.erw.common.ImageBank;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

class Sheet2Panel extends JPanel
{
	WZ_afstyle_sheet2 sheet2 = null;
	Sheet2Panel(WZ_afstyle_sheet2 sheet2)
	{
		this.sheet2 = sheet2;
	}
	public void paint(Graphics g)
	{
		if(g == null) return;
		super.paint(g);
		Point pTLC = sheet2.pTLC;
		Dimension d = getSize();
		Image image = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",
			"autoformat.gif");
		pTLC.x = d.width / 2 - 131;
		pTLC.y = d.height / 2 - 121;
		g.drawImage(image, pTLC.x, pTLC.y, this);
		// The same Point object is handed over, so renderStyle draws at the coordinates just
		// computed.
		sheet2.fs.pTLC = pTLC;
		g.setColor(Color.gray);
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);
		g.draw3DRect(1, 1, d.width - 3, d.height - 3, false);
		int formatIndex = sheet2.lFormats.getSelectedIndex();
		// With no list selection, painting selects the first entry, so the preview and the list
		// agree.
		if(formatIndex == -1)
		{
			sheet2.lFormats.select(0);
			formatIndex = 0;
		}
		sheet2.fs.renderStyle(g, formatIndex);
	}
}
