/*
 * Paints a preview of the style chosen in the given sheet's style list. It loads the GIF named by
 * the sImages entry at the selected index and frames it with two nested lowered gray 3D
 * rectangles.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.ImageBank;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

// //////////////////////////////////////////////////////////
//
// Sheet7Panel - previews the report style selected on sheet 7
//
class Sheet7Panel extends JPanel {
    WZ_mrstyle_sheet7   sheet7      = null;

    Sheet7Panel(WZ_mrstyle_sheet7 sheet7) {
        this.sheet7   = sheet7;
    }

    public Dimension getPreferredSize() {
        return new Dimension(220, 180);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = getSize();
        Image img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",
                sheet7.sImages[sheet7.lStyles.getSelectedIndex()]+".gif");
        // Offsets of 100 and 80 from the centre place a 200 by 160 image in the middle; at the
        // preferred 220 by 180 size its corner lands at 10,10.
        g.drawImage(img, (d.width/2-100), (d.height/2-80), this);
        g.setColor(Color.gray);
        g.draw3DRect(0,0,d.width-1,d.height-1,false);
        g.draw3DRect(1,1,d.width-3,d.height-3,false);
    }
}
