/*
 * Holds one grouping criterion and its icon for GroupingList, which reads both when painting.
 * setValues replaces both in place, so the row keeps its position.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import java.awt.Image;

class GroupItem {

    Image image = null;
    String sGrpCriteria = null;

    GroupItem(String sG, Image image) {
        sGrpCriteria = sG;
        this.image = image;
    }

    void setValues(String sG, Image image) {
        sGrpCriteria = sG;
        this.image = image;
    }

    Image getImage() {
        return image;
    }

    String getText() {
        return sGrpCriteria;
    }
}
