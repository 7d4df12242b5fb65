/*
 * Paints the format sheet's style preview: each repaint takes the sheet's selected style index,
 * loads that entry's image and frames it with two sunken gray borders.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.ImageBank;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class FormatSheet5Panel extends JPanel
{
    WZ_Format_Sheet5 sheet5 = null;
    FormatSheet5Panel(WZ_Format_Sheet5 ws) { sheet5 = ws; }
    public Dimension getPreferredSize() { return new Dimension(220, 180); }

    public void paint(Graphics g)
    {
	super.paint(g);
	Dimension d = getSize();
	Image img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", String.valueOf(sheet5.sImages[sheet5.lStyles.getSelectedIndex()]).concat(".gif"));
	// Offsets centre a 200 by 160 area: at the preferred 220 by 180 size the image lands at 10,10.
	g.drawImage(img, d.width/2-100, d.height/2-80, this);
	g.setColor(Color.gray);
	g.draw3DRect(0, 0, d.width-1, d.height-1, false);
	g.draw3DRect(1, 1, d.width-3, d.height-3, false);
    }
}
