/*
 * Holds one ImageList row: its label, its icon loaded from the designer image package, its status
 * and its selected flag.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.ImageBank;

import java.awt.Graphics;
import java.awt.Image;

// Single item
class ListItem {
    Image image;
    int iStatus;
    String sLabel = "cbiLabel";
    ImageList list;
    boolean bState = false;

    ListItem(ImageList list, String sLabel, String sImage) {
        iStatus = 0;
        this.list = list;
        this.sLabel = sLabel;
        image = ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", sImage);
    }

    // Highlight item work as an hint
    void highlightItem() {
        // The status switches to 2 only while this row is painted and is restored right after, so
        // the highlight stays on screen until the row is next redrawn.
        list.backupState = iStatus;
        iStatus = 2;
        Graphics g = list.getGraphics();
        list.renderItem(g, list.vItems.indexOf(this));
        g.dispose();
        iStatus = list.backupState;
    }
}
