/*
 * Paints a scrollable list of grouping criteria, each row showing a numbered grey cell, an icon
 * and the criterion text, and lets a mouse press select one row. Items are GroupItem objects kept
 * in items. Row height comes from the font metrics on the first paint, and iOffset, driven by the
 * scrollbar built in createListHolder, is the index of the top row. The selection cursor is drawn
 * with XOR, so painting the same row twice erases it. Each change of selection is reported to the
 * registered ActionListeners with the criterion text as the command.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Implements an OwnerDrawn list of grouping criteria, each shown with an image
 */
public class GroupingList extends JPanel implements AdjustmentListener,
        MouseListener {

//-----------------------------------------------------------------
// FIELDS
//-----------------------------------------------------------------

    Vector items = null;
    Font f = null;
    FontMetrics fm = null;
    JScrollBar sb = null;
    /**
     * Index of the item shown in the top row, taken from the scrollbar value.
     */
    private int iOffset = 0;
    /**
     * Row height in pixels, font height plus one. It stays -1 until the first paint reads the font
     * metrics, and paint, drawSelection and getClickedIndex all depend on it.
     */
    private int hItem = -1;
    /**
     * Index of the selected item, or -1 for none.
     */
    private int iSelected = -1;
    /**
     * Chain of listeners built by AWTEventMulticaster; null while none is registered.
     */
    private transient ActionListener actionListener = null;

//-----------------------------------------------------------------
// METHODS
//-----------------------------------------------------------------
//-----------------------------------------------------------------
// Public methods
//-----------------------------------------------------------------
    public GroupingList() {
        this.items = new Vector();
        this.f = Globals.getDefaultFont();
        // The panel listens to its own mouse presses to move the selection.
        addMouseListener(this);
    }

    public void refreshList() {
        repaint();
    }

    private void attachScrollbar(JScrollBar sb) {
        this.sb = sb;
        sb.addAdjustmentListener(this);
    }

    /**
     * Wraps this list with a vertical scrollbar on its east side and registers the list as that
     * scrollbar's listener. The returned panel is what gets laid out, not the list itself.
     */
    public Component createListHolder() {
        JPanel p = new JPanel();

        JScrollBar sb = new JScrollBar(JScrollBar.VERTICAL);
        attachScrollbar(sb);

        p.setLayout(new BorderLayout());
        p.add(this, "Center");
        p.add(sb, "East");
        return p;
    }

    private void addSampleData() {
        addItem("mygroup1(parm1 + parm2)",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "formula.gif")));
        addItem("mygroup1(parm1 + parm2)",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "formula.gif")));
        addItem("mygroup1(parm1 + parm2)",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "formula.gif")));

        addItem("mytable.myfield",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "bluedot.gif")));

        addItem("mytable.myfield",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "bluedot.gif")));
        addItem("mytable.myfield",
                (ImageBank.getImage(
                        "com.gardalia.erw.designer.imgfiles", "bluedot.gif")));

        iSelected = 0;

    }

    /**
     * Appends without repainting; refreshList shows the new rows.
     */
    public void addItem(String s, Image i) {
        GroupItem gi = new GroupItem(s, i);
        items.addElement(gi);

    }

    /**
     * Keeps iSelected on the same item: removing index 2 while 5 is selected moves the selection
     * to 4, and removing the selected item clears it.
     */
    public void removeItem(int i) {
        this.items.removeElementAt(i);
        if (i == iSelected) {
            iSelected = -1;
        } else if (i < iSelected) {
            iSelected--;
        }
        repaint();
    }

    /**
     * Replaces text and image of an existing row in place; the index must lie within items.
     */
    public void updateItem(int i, String s, Image img) {
        GroupItem gi = (GroupItem) items.elementAt(i);
        gi.setValues(s, img);
        repaint();
    }

    public Vector getAllItems() {
        Vector v = new Vector();
        for (int i = 1; i < items.size(); i++) {
            v.addElement((((GroupItem) items.elementAt(i))).sGrpCriteria);
        }
        return v;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return iSelected;
    }

    /**
     * Returns the criterion of the selected row, or null when nothing is selected.
     */
    public String getSelectedText() {
        if (iSelected == -1) {
            return null;
        } else {
            GroupItem gi = (GroupItem) items.elementAt(iSelected);
            return gi.sGrpCriteria;
        }
    }

    /**
     * Accepts any index below the item count without repainting, so the new selection appears on
     * the next paint. An index at or past the end leaves the selection unchanged and returns
     * false.
     */
    public boolean selectIndex(int i) {
        if (i >= items.size()) {
            return false;
        } else {
            iSelected = i;
            return true;
        }
    }

    private boolean bFirstPaint = true;

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        // Font metrics need a displayable component, so the row height is computed lazily here
        // rather than in the constructor.
        if (bFirstPaint) {
            bFirstPaint = false;
            fm = getFontMetrics(f);
            hItem = fm.getHeight() + 1;
        }
        Dimension d = getSize();

        // draw the box
        g.setColor(SystemColor.window);
        g.fillRect(0, 0, d.width - 1, d.height - 1);
        g.setColor(Color.lightGray);
        g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);

        // draw each item
        int y = 0;
        GroupItem gi = null;
        // Rows are laid out from iOffset downwards, and the loop stops once the next row would
        // start below the panel.
        for (int i = iOffset; i < items.size(); i++) {
            gi = (GroupItem) items.elementAt(i);

            g.setColor(Color.lightGray);
            // A raised grey cell 22 pixels wide at the left of the row holds the one-based row
            // number; the icon starts at x 25 and the text at x 42.
            g.fill3DRect(1, y + 1, 22, hItem - 1, true);

            g.drawImage(gi.getImage(), 25, y + 1, this);
            g.setColor(Color.black);
            g.drawString(gi.getText(), 42, y + hItem - 2);

            // item count
            g.setColor(Color.white);
            // The number is drawn in white and then in black one pixel right and down, which gives
            // an embossed look.
            g.drawString(String.valueOf(i + 1), 5, y + hItem - 3);
            g.setColor(Color.black);
            g.drawString(String.valueOf(i + 1), 6, y + hItem - 2);


            y += hItem;
            if (y > d.height) {
                break;
            }
        }

        // draw the cursor
        drawSelection(g, iSelected);

    }

    // Listeners
    //-----------------------------------------------------------------
    // Scrollbar listener
    @Override
    public void adjustmentValueChanged(AdjustmentEvent ev) {
        // The scrollbar value becomes the index of the top row, and repaint redraws the rows and
        // the cursor from it.
        this.iOffset = ev.getValue();
        repaint();
    }

    //-----------------------------------------------------------------
    // Private helpers methods
    //-----------------------------------------------------------------
    //-----------------------------------------------------------------
    // Sliding cursor/ selected item painting
    void drawSelection(Graphics g, int iItem) {
        // Rows scrolled above the top are not drawn. A selection of -1 is below any non-negative
        // offset, so it also draws nothing.
        if (iItem < iOffset) {
            return;
        }
        int y = (iItem - iOffset) * hItem;
        int w = getSize().width;
        // draw the box
        g.setXORMode(Color.white);
        g.setColor(Color.black);
        g.fillRect(1, y + 1, w - 2, hItem);
        g.setPaintMode();

    }

    //-----------------------------------------------------------------
    // Convert point to selection index
    int getClickedIndex(int y) {
        // Example: with hItem 15 and iOffset 3, y 40 gives 40/15 = 2, so index 5. The result can
        // exceed the item count, and mousePressed checks it.
        int i = y / hItem;
        return i + iOffset;
    }

    //-----------------------------------------------------------------
    // Mouse Event Listeners
    @Override
    public void mousePressed(MouseEvent ev) {
        int i = getClickedIndex(ev.getY());
        // Pressing the row that is already selected does nothing and fires no event.
        if (i == iSelected) {
            return;
        }
        // Draw the sliding cursor effect
        Graphics g = getGraphics();
        // The old cursor is erased by XOR-drawing it again before the new one is drawn. A press
        // below the last item ends with no selection.
        drawSelection(g, iSelected);
        if (i >= items.size()) {
            i = -1;
        }
        iSelected = i;
        drawSelection(g, iSelected);
        g.dispose();

        // Fired for every change of selection, including a change to no selection.
        fireActionEvent(iSelected);
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
    }

    @Override
    public void mouseExited(MouseEvent ev) {
    }

    /**
     * Action handling
     */
    private void fireActionEvent(int i) {
        if (actionListener != null) {
            // The action command is the selected criterion, or the literal <null> when the
            // selection was cleared; the event id and modifiers are both -1.
            String s = (i >= 0)
                    ? ((GroupItem) items.elementAt(i)).sGrpCriteria
                    : "<null>";
            ActionEvent ev = new ActionEvent(this, -1, s, -1);
            actionListener.actionPerformed(ev);
        }

    }

    /**
     * Synchronized so that add and remove calls rebuild the multicaster chain one at a time.
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);

    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

}
