/*
 * Shows a vertically scrolled list of labelled icons with single or multiple selection, and
 * notifies ActionListeners when the mouse picks a row. Each row is a ListItem in vItems: its
 * bState marks it selected, and its iStatus selects normal (0), dimmed and unclickable (1) or
 * inverted highlight (2) drawing. The panel and its scrollbar sit in pContainer, which is what
 * gets laid out. The first paint fixes the fonts, the row height hRow and nVisible, and
 * ComponentHandler updates nVisible on resize. MouseHandler turns clicks into selection changes
 * through getIndexFromPoint, renderItem and fireActionEvent, while iOffset follows the scrollbar.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class ImageList extends JPanel implements AdjustmentListener {

    //--------------------------------------------------------------------------
    // Class members
    int backupState = -1;
    /**
     * Selection index recorded by MouseHandler at the start of each press, that is, the selection
     * as it was before that click.
     */
    int iPrev = -1;
    /**
     * Preferred height and width reported by getPreferredSize; the width stays -1 until
     * setPreferredWidth is called.
     */
    int ph = 150;
    int pw = -1;
    Vector vItems = null;
    JScrollBar sbV = null;
    JPanel pContainer = null;
    /**
     * Index of the item drawn in the top row, taken from the scrollbar value.
     */
    int iOffset = 0;
    /**
     * Number of whole rows that fit the current height; -1 until the first paint.
     */
    int nVisible = -1;
    /**
     * Index of the current single selection, or -1 for none. In multiple-selection mode it holds
     * the last row selected.
     */
    int iPrevSelection = -1;
    static final int circSize = 12;
    transient ActionListener actionListener = null;
    /**
     * When set, addEntry and removeAllElements refresh the display themselves while the list is
     * showing.
     */
    boolean bAutoRefresh = false;
    boolean bMultiSelection = false;
    Color cCursor = new Color(204, 204, 255);

    private static void createSampleEntries(ImageList list) {
        list.addEntry("Option no1", "table.gif");
        list.addEntry("Option no2", "table.gif");
        list.addEntry("Option no3", "table.gif");
        list.addEntry("Long Option no5", "table.gif");
        list.addEntry("Option no6", "package.gif");
        list.addEntry("Option no7", "package.gif");
        list.addEntry("Option no8", "package.gif");
        list.addEntry("Option no9", "package.gif");

    }

    //--------------------------------------------------------------------------
    // Public methods

    public void setAutoRefresh(boolean bAutoRefresh) {
        this.bAutoRefresh = bAutoRefresh;
    }

    //--------------------------------------------------------------------------
    // Sets
    public void setPreferredHeight(int ph) {
        this.ph = ph;
    }

    public void setPreferredWidth(int pw) {
        this.pw = pw;
    }

    public void refreshList() {
        // The scrollbar maximum tracks the item count, so with a visible amount of nVisible its
        // value runs from 0 to size minus nVisible.
        sbV.setMaximum(vItems.size());
        repaint();
    }

    //--------------------------------------------------------------------------
    // Item Operations
    public boolean disableEntry(String sLabel) {
        // Marks the first item with exactly this label as status 1, which is drawn grey and
        // rejected by getIndexFromPoint. No repaint is done here.
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            if (item.sLabel.equals(sLabel)) {
                item.iStatus = 1;
                return true;
            }
        }
        return false;
    }

    public boolean addEntry(String sLabel, String sImage) {
        // Labels are unique by exact, case-sensitive match, so a duplicate is refused with false.
        if (alreadyExists(sLabel)) {
            return false;
        }
        ListItem item = new ListItem(this, sLabel, sImage);
        vItems.addElement(item);
        if (bAutoRefresh && isShowing()) {
            refreshList();
        }

        return true;
    }

    public void replaceItem(int iIndex, String sLabel) {
        ListItem item = (ListItem) vItems.elementAt(iIndex);
        item.sLabel = sLabel;
        // Only the changed row is redrawn, and only when a graphics context exists; otherwise the
        // new label shows on the next paint.
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        renderItem(g, iIndex);
        g.dispose();
    }

    public void changeImage(int iIndex, String sImage) {
        // An index of -1, the no-selection value, is ignored.
        if (iIndex == -1) {
            return;
        }
        ListItem item = (ListItem) vItems.elementAt(iIndex);
        item.image = ImageBank.getImage(
                "com.gardalia.erw.designer.imgfiles", sImage);
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        renderItem(g, iIndex);
        g.dispose();
    }

    public boolean alreadyExists(String sLabel) {
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            if (item.sLabel.equals(sLabel)) {
                return true;
            }
        }
        return false;
    }

    public ImageList() {
        vItems = new Vector();
        pContainer = new JPanel();

        // Make the scrollbar first, borderlayout will leave its space
        sbV = new JScrollBar(JScrollBar.VERTICAL);


        pContainer.setLayout(new BorderLayout());
        pContainer.add(sbV, "East");
        pContainer.add(this, "Center");
        // Mouse presses and releases go to MouseHandler, and size changes go to ComponentHandler,
        // which recomputes nVisible.
        sbV.addAdjustmentListener(this);
        addMouseListener(new MouseHandler(this));
        addComponentListener(new ComponentHandler(this));
    }

    public void setMultipleSelection(boolean bMultiSelection) {
        this.bMultiSelection = bMultiSelection;
    }

    //--------------------------------------------------------------------------
    // Overriden from JComponent
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(pw, ph);
    }

    //--------------------------------------------------------------------------
    // Paint
    int hRow = -1;
    /**
     * Font descent, used to place the label baseline above the bottom of the row.
     */
    int iDesc = -1;
    Font itemFont = null, boldItemFont;

    boolean bFirstPaint = true;

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = getSize();

        // Fonts and metrics need a displayable component, so they are set on the first paint.
        // Example: a font height of 14 gives hRow 19, and a 150-pixel panel gives nVisible 150/19
        // = 7.
        if (bFirstPaint) {
            bFirstPaint = false;
            itemFont = Globals.createFont(this, "Dialog", Font.PLAIN, 11);
            boldItemFont = Globals.createFont(this, "Dialog", Font.BOLD, 11);
            FontMetrics fm = getFontMetrics(itemFont);
            hRow = fm.getHeight() + 5;
            iDesc = fm.getDescent();
            nVisible = d.height / hRow;
            sbV.setVisibleAmount(nVisible);
            sbV.setMaximum(vItems.size());
        }

        g.setColor(SystemColor.window);
        g.fillRect(0, 0, d.width - 1, d.height - 1);
        g.setColor(Color.lightGray);
        g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);

        g.setColor(SystemColor.controlShadow);
        // Items
        int nTotal = vItems.size();
        int i = iOffset;
        // The bound is inclusive, so one row beyond the whole rows is drawn to fill a partly
        // visible bottom row. With offset 3 and nVisible 7 this draws items 3 to 10 when they
        // exist.
        while (i <= (iOffset + nVisible) && i < nTotal) {
            renderItem(g, i++);
        }
    }

    //--------------------------------------------------------------------------
    // Selection
    public void selectFirst() {
        // Scrolls to the top before selecting. vItems.firstElement below throws
        // NoSuchElementException on an empty list.
        this.iOffset = 0;
        sbV.setValue(0);
        ListItem iiFirst, iiPrev;
        Graphics g = getGraphics();
        // Scroll all the way up
        if (isShowing()) {
            repaint();

        }

        // Nothing changes when the first item is already the recorded selection. Otherwise single
        // mode clears the old row and selects the first, while multiple mode toggles the first and
        // leaves the others alone.
        if (iPrevSelection != 0) {
            iiFirst = (ListItem) vItems.firstElement();

            // unselect the previous one
            if (iPrevSelection != -1 && !bMultiSelection) {
                iiPrev = (ListItem) vItems.elementAt(iPrevSelection);
                iiPrev.bState = false;
                if (g != null) {
                    renderItem(g, iPrevSelection);
                }

            }
            iiFirst.bState = (bMultiSelection)
                    ? !iiFirst.bState
                    : true;
            iPrevSelection = 0;
            iPrev = 0;
            if (g != null) {
                renderItem(g, 0);
            }
        }
        if (g != null) {
            g.dispose();
        }
    }

    public void removeAllElements() {
        // Resets the selection, the previous selection and the scroll position along with the
        // items, so no index is left pointing past the empty vector.
        iPrevSelection = -1;
        iPrev = -1;
        iOffset = 0;
        sbV.setValue(0);
        sbV.setMaximum(0);
        vItems.removeAllElements();
        if (bAutoRefresh && isShowing()) {
            refreshList();
        }

    }

    public void removeSelectedElements() {
        ListItem item;
        // When deleting items, decrease your internal loop !
        for (int i = vItems.size() - 1; i >= 0; i--) {
            item = (ListItem) vItems.elementAt(i);
            if (item.bState) {
                // removeElement matches by equals, which ListItem does not override, so exactly
                // this object is removed. Walking backwards keeps the indices not yet visited
                // valid.
                vItems.removeElement(item);
            }
        }
        // Any selection index is stale after removal, so the selection and the scroll position are
        // reset.
        iPrevSelection = -1;
        iOffset = 0;
        sbV.setValue(0);
        sbV.setMaximum(vItems.size());
        refreshList();
    }

    public boolean select(int index) {
        // Selects through the label at that index, so the label match of select(String) decides
        // which item ends up selected.
        String s = ((ListItem) vItems.elementAt(index)).sLabel;
        return select(s);
    }

    /**
     * Scans from the end and takes the first label that is equal ignoring case, so among labels
     * differing only in case the later one wins. Only the recorded selection is cleared before the
     * match becomes selected and the list repaints. Returns false when no label matches.
     */
    public boolean select(String s) {
        ListItem item;
        for (int i = vItems.size() - 1; i >= 0; i--) {
            item = (ListItem) vItems.elementAt(i);
            if (item.sLabel.equalsIgnoreCase(s)) {
                Graphics g = getGraphics();
                if (g != null) {
                    g.dispose();
                }
                if (iPrevSelection != -1) {
                    ListItem iSel = (ListItem) vItems.elementAt(iPrevSelection);
                    iSel.bState = false;
                }
                iPrevSelection = i;
                item.bState = true;
                refreshList();
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the selected flag of every item without touching iPrevSelection.
     */
    public void selectAllElements(boolean bSelectionType) {
        ListItem item;
        for (int i = vItems.size() - 1; i >= 0; i--) {
            item = (ListItem) vItems.elementAt(i);
            item.bState = bSelectionType;
        }
        refreshList();
    }

    //--------------------------------------------------------------------------
    // Private helpers methods
    void renderItem(Graphics g, int n) {
        // Places the row at its scrolled position: item 5 with iOffset 2 and hRow 19 starts at y =
        // 57. Rows above the top get a negative y and fall outside the panel.
        int y = (n - iOffset) * hRow;
        ListItem item = (ListItem) vItems.elementAt(n);

        // Fill background
        Color c = (item.bState)
                ? cCursor
                : SystemColor.window;
        // Status 2, the press highlight, overrides the selection colour with a dark, inverted
        // background.
        if (item.iStatus == 2) {
            c = SystemColor.windowText;
        }

        g.setColor(c);
        g.fillRect(2, y + 2, getSize().width - 4, hRow - 1);

        g.setFont((item.bState)
                ? boldItemFont
                : itemFont);
        c = null;

        // Text colour by status: normal uses window text, disabled uses light grey, and
        // highlighted uses the window colour to stand out from its dark background. A selected row
        // always uses window text.
        switch (item.iStatus) {
            case 0:
                c = SystemColor.windowText;
                break;
            case 1:
                c = Color.lightGray;
                break;
            case 2:
                c = SystemColor.window;
                break;
        }
        if (item.bState) {
            c = SystemColor.windowText;
        }

        g.drawImage(item.image, 3, y + 3, this);

        g.setColor(c);
        // The label starts right of the icon at x = circSize + 9 = 21, with its baseline iDesc + 2
        // above the bottom of the row.
        g.drawString(item.sLabel, circSize + 9, y + hRow - iDesc - 2);


    }

    //--------------------------------------------------------------------------
    // Operations
    public JComponent getListHolder() {
        return pContainer;
    }

    public String getSelectedItem() {
        // Only the recorded selection is reported; getSelectedItems returns every selected label.
        if (iPrevSelection == -1) {
            return null;
        }
        ListItem item = (ListItem) vItems.elementAt(iPrevSelection);
        return item.sLabel;
    }

    public int getItemCount() {
        return vItems.size();
    }

    public Vector getAllItems() {
        Vector vSel = new Vector();
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            vSel.addElement(item.sLabel);
        }
        return vSel;
    }

    public boolean contains(String s) {
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            if (item.sLabel.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public int getSelectedIndex() {
        return iPrevSelection;
    }

    public String getItemAt(int i) {
        ListItem item = (ListItem) vItems.elementAt(i);
        return item.sLabel;
    }

    public Vector getSelectedItems() {
        Vector vSel = new Vector();
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            if (item.bState) {
                vSel.addElement(item.sLabel);
            }
        }
        return vSel;
    }

    public int[] getSelectedIndexes() {
        Vector vSelected = getSelectedItems();
        // Sized from the selected labels, which match one for one the bState flags counted in the
        // loop below.
        int[] iSelected = new int[vSelected.size()];

        // vItems holds items, not labels: collect positions of selected items
        int iSC = 0;
        for (int i = 0; i < vItems.size(); i++) {
            if (((ListItem) vItems.elementAt(i)).bState) {
                iSelected[iSC++] = i;
            }
        }
        return iSelected;
    }

    public boolean hasSelection() {
        ListItem item;
        for (int i = 0; i < vItems.size(); i++) {
            item = (ListItem) vItems.elementAt(i);
            if (item.bState) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return vItems.isEmpty();
    }

    //--------------------------------------------------------------------------
    // Listeners
    @Override
    public void adjustmentValueChanged(AdjustmentEvent ev) {
        iOffset = ev.getValue();
        refreshList();
    }

    public int getIndexFromPoint(Point p) {
        // Maps a y coordinate to an index: y 45 with hRow 19 and iOffset 3 gives 45/19 + 3 = 5.
        int i = p.y / hRow + iOffset;
        // Rows past the last item and disabled (status 1) items both give -1.
        if (i >= vItems.size()) {
            i = -1;
        }

        if (i >= 0 && i < vItems.size()) {
            if (((ListItem) vItems.elementAt(i)).iStatus == 1) {
                i = -1;
            }
        }
        return i;
    }

    public int getPrevSelectedIndex() {
        // Selection as it stood before the most recent mouse press.
        return iPrev;
    }

    void fireActionEvent(int i) {
        // The command is 1 or 0 for the item's selected state, then a dash and the label, for
        // example 1-Orders. An index of -1 fires nothing.
        if (i != -1 && actionListener != null) {
            ListItem item = (ListItem) vItems.elementAt(i);
            String sState = (item.bState)
                    ? "1" : "0";
            ActionEvent ev = new ActionEvent(this, -1, sState + "-" + item.sLabel, -1);
            actionListener.actionPerformed(ev);
        }

    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);

    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void setVisible(boolean b) {
        // Visibility is delegated to pContainer, so the scrollbar shows and hides together with
        // the list.
        pContainer.setVisible(b);
    }

    public boolean isVisible() {
        return pContainer.isVisible();
    }

    public void setEnabled(boolean b) {
    }

    public boolean isEnabled() {
        return pContainer.isEnabled();
    }
}
