/*
 * Turns mouse presses and releases on an ImageList into selections. A press highlights the row
 * under the pointer. A release on that same row updates the selection, repaints the affected rows
 * and fires the list's action event.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter {

    int lastPressed = -1;
    ListItem pressedItem = null;
    com.gardalia.erw.designer.wizardhome.wznewreport.ImageList il = null;

    MouseHandler(com.gardalia.erw.designer.wizardhome.wznewreport.ImageList il) {
        this.il = il;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        il.requestFocus();

        Point p = ev.getPoint();

        // get index
        il.iPrev = il.getSelectedIndex();
        lastPressed = il.getIndexFromPoint(p);
        // && binds tighter than ||, so a press is ignored when it hits the current selection in
        // single mode or lands past the last item.
        if (lastPressed != -1 && lastPressed == il.iPrevSelection
                && il.bMultiSelection == false || lastPressed >= il.vItems.size()) {
            lastPressed = -1;
        }

        if (lastPressed != -1) {
            pressedItem = (ListItem) il.vItems.elementAt(lastPressed);
            pressedItem.highlightItem();
        } else {
            pressedItem = null;
        }
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
        if (lastPressed == -1) {
            return;
        }
        // Remove the previous highlight
        Graphics g = il.getGraphics();
        // Redrawing the pressed row with its real status removes the press highlight.
        il.renderItem(g, lastPressed);

        Point p = ev.getPoint();
        int i = il.getIndexFromPoint(p);

        // Releasing over a different row cancels the press and leaves the selection unchanged.
        if (i == lastPressed) {
            // unselect the previous one
            if (il.iPrevSelection != -1 && il.bMultiSelection == false) {
                ListItem iiPrev = (ListItem) il.vItems.elementAt(il.iPrevSelection);
                iiPrev.bState = false;
                il.renderItem(g, il.iPrevSelection);

            }
            // toggle selected state of this item

            pressedItem.bState = (il.bMultiSelection)
                    ? !pressedItem.bState
                    : true;

            // select internally --> required by the events models
            il.iPrevSelection = i;

            il.renderItem(g, i);
            il.fireActionEvent(i);

        }
        if (g != null) {
            g.dispose();
        }
    }
}
