/*
 * Shows a small borderless window, owned by a frame, that carries a caption naming the kind of
 * control being dragged and follows the pointer through displayAt. setWindowText chooses the
 * caption and sizes the window, paint draws it, and the crosshair cursor marks where a drop is
 * allowed. A click on the window is passed to the listener set by setMouseListener, rewritten to
 * carry the coordinates last given to displayAt instead of the click's own position.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JWindow;

class DragWindow extends JWindow implements MouseListener{
    String windowText = "";
    MouseListener mouseListener = null;
    
    int originalx,originaly;
    public static Cursor cCrossHair = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    public static Cursor cHand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    JLabel lDisplay = new JLabel("");
    Frame f = null;
    /**
     * This constructor sets no caption, so the window paints an empty string until setWindowText
     * is called.
     */
    public  DragWindow(Frame f) {
        super(f);
        originalx = originaly = 0;
        this.f = f;
        addMouseListener(this);
    }
    
    public  DragWindow(Frame f, int controlType) {
        super(f);
        originalx = originaly = 0;

        this.f = f;
        getContentPane().add(lDisplay);
        setWindowText(controlType);
        addMouseListener(this);
    }
    
    /**
     * Control types not listed keep the previous caption, which starts empty. The window is then
     * sized to the caption's width in 11-point italic Helvetica plus 10 pixels, and 15 pixels
     * high; a caption 40 pixels wide gives 50 by 15.
     */
    public void setWindowText(int controlType) {
       
        if (controlType == GuiLabel.LABEL)
            windowText = "Label";
        else if (controlType == GuiLabel.FIELD)
            windowText = "Field";
        else if (controlType == GuiLabel.LINE)
            windowText = "Line";
        else if (controlType == GuiLabel.FORMULA)
            windowText = "Formula";
        else if (controlType == GuiLabel.IMAGE)
            windowText = "Image";
        else if (controlType == GuiLabel.CHART)
            windowText = "Chart";
        else if (controlType == GuiLabel.RECTANGLE)
            windowText = "Rectangle";
        else if (controlType == GuiLabel.FORMATTED_TEXT)
            windowText = "Formatted Text";
        else if (controlType == 100)
            windowText = "Today's Date";
        else if (controlType == 101)
            windowText = "-Page-";
        else if (controlType == 102)
            windowText = "Page X of Y";
        else if (controlType == 103)
            windowText = "AsyncGrid";
        else if (controlType == 104)
            windowText = "Record Count";
        else if (controlType == GuiLabel.HYPERLINK)
            windowText = "Web Link";
        else if (controlType == GuiLabel.STOREDPROC)
            windowText = "Stored Procedure";
        else if (controlType == GuiLabel.RUNTIME_PARAMETER_FIELD || controlType == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK)
            windowText = "Runtime Parameter Field";
        Font fo = Globals.createFont(this,"Helvetica",Font.ITALIC,11);

        FontMetrics fm = getFontMetrics(fo);

        this.setSize(fm.stringWidth(windowText) + 10, 15);
    }

    public void setMouseListener(MouseListener ml){
        this.mouseListener = ml;
    }
    
    public void setLabel(JLabel lNew) {
        lDisplay = lNew;
    }
    
    /**
     * Draws only the caption text in blue, at an x of 4 and a baseline of 13 that fits the
     * 15-pixel height set in setWindowText.
     */
    public void paint(Graphics g){
        g.setFont(Globals.createFont(this,"Helvetica",Font.ITALIC,11));
        g.setColor(Color.blue);
        g.drawString(windowText,4,13);
    }
    
    /**
     * origx and origy are kept so that a later click is reported at those coordinates rather than
     * where the pointer hit this window.
     */
    public void displayAt(int x, int y,int origx, int origy, boolean canDropControl){
        if (!isVisible())
            setVisible(true);
        this.setLocation(x+1,y+1);
        if(canDropControl)
            setCursor(cCrossHair);
        else
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        originalx = origx;
        originaly = origy;
    }
    public void close(){
        dispose();
    }
    public void mouseEntered(MouseEvent me) {}
    public void mouseClicked(MouseEvent me) {
        // With no listener set, clicks are dropped; the forwarded event has this window as its
        // source.
        if(mouseListener != null)
            mouseListener.mouseClicked(new MouseEvent(this,me.getID(),me.getWhen(),me.getModifiers(),originalx,originaly,me.getClickCount(),false));
    }
    public void mouseExited(MouseEvent me) {}
    public void mousePressed(MouseEvent me) {}
    public void mouseReleased(MouseEvent me) {}
    
}
