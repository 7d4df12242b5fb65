/*
 * Paints a preview of the style picked in the owning sheet's lStyles list, centred inside a double
 * grey border; sheet5 must be set before the first paint.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.single;

import com.gardalia.erw.common.ImageBank;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/** 
 * This class draws the preview image of the currently selected report style.
 */
class Sheet5Panel extends JPanel {
  WZ_srstyle_sheet5 sheet5 = null;
  Sheet5Panel(WZ_srstyle_sheet5 sheet5){
    this.sheet5 = sheet5;
  }
  public Dimension getPreferredSize() {
    return new Dimension(220, 180);
  }
  public void paint(Graphics g) {
    super.paint(g);
    Dimension d = getSize();

    Image i = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",sheet5.sImages[sheet5.lStyles.getSelectedIndex()]+".gif");
    // The offsets are half of a 200 by 160 area, so an image of that size is centred; at the 220
    // by 180 preferred size this leaves a 10-pixel margin on every side.
    g.drawImage(i, d.width/2 - 100 , d.height/2 - 80, this);

    g.setColor(Color.gray);
    g.draw3DRect(0,0,d.width-1, d.height-1, false);
    g.draw3DRect(1,1,d.width-3, d.height-3, false);
  }
}
