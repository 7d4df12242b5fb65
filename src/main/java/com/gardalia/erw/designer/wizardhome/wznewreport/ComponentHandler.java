/*
 * Keeps ImageList.nVisible in step with the list's height. On each resize it divides the new
 * height by the row height set at first paint, so 150 / 19 gives 7 whole rows.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// To handle resize component events

class ComponentHandler extends ComponentAdapter {
    private com.gardalia.erw.designer.wizardhome.wznewreport.ImageList imgList = null;

    ComponentHandler(com.gardalia.erw.designer.wizardhome.wznewreport.ImageList imgList) {
        this.imgList = imgList;
    }

    @Override
    public void componentResized(ComponentEvent ev) {
        Component c = (Component) ev.getSource();
        imgList.nVisible =
                c.getSize().height / imgList.hRow;
    }
}
