/*
 * Builds a tree of one catalog, its tables and each table's columns from an IMetaData source, and
 * shows it in a JTable whose first column this class draws as tree branches. The constructor fills
 * the FullTree, then init expands it, counts its rows and wires the table model, the DBCacheInfo
 * cache and the FindSubTree lookup. Scrolling calls adjustmentValueChanged, which has the cache
 * refreshed for the visible rows only. printMetaData lays the whole tree out page by page,
 * refilling the same cache for each page while the bPrint flag keeps scroll events from changing
 * it.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.ProgressBox;
import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.datasrcmgrs.metadatasrc.MetaDataHandler;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Shows the data source meta data as a table whose first column is a
 * tree of catalogs, tables and columns. FullTree, FindSubTree and
 * DBCacheInfo keep only the rows in view cached; the cache is refreshed
 * whenever the user scrolls. The whole table can also be printed.
 */

public class DBInfo
    extends JScrollPane
    implements AdjustmentListener
    , TableCellRenderer {
    /**
     * Swing table showing the model; its column 0 cells are painted through
     * getTableCellRendererComponent below.
     */
    JTable tableView = null;
    DBInfoAbstractTableModel dataModel = null;
    /**
     * Holds every catalog, table and column node; the table rows, the cache and the printed pages
     * are all derived from it.
     */
    FullTree ft = null;
    SubTree st = null;
    JScrollBar sbv = null;
    /**
     * Cache of node data for a row range; both scrolling and printing reload it, so after printing
     * it must be reset to the visible rows.
     */
    DBCacheInfo ch = null;
    /**
     * Index of the first visible table row, derived from the scroll value divided by the row
     * height.
     */
    int firstVisRow = 0;
    IMetaData imd = null;
    /**
     * Header text for each column number; nColIndices and nColRatio index it by that number, not
     * by display position.
     */
    static String colNames[] = {
        "Tables/Columns", "Type", "DefaultValue", "IsNullable", "Grantor",
        "Grantee", "Privileges", "IsGrantable", "Remarks"};
    Image iCat = null;
    Image iTab = null;
    Image iCol = null;
    /**
     * Maps a linear row position to its subtree; built once in init from the finished tree.
     */
    FindSubTree fst = null;
    /**
     * Number of table rows, computed once in init; used to clamp visible and printed row ranges.
     */
    int nTreeLen = 0;
    /**
     * Column numbers (indexes into colNames) currently shown, in display order. Being static, it
     * is shared by every DBInfo, and each constructor and updateColumnIndices overwrite it.
     */
    static int[] nColIndices = {
        0, 1, 2, 8};
    /**
     * Relative print width per column number; the tree column gets twice the share of the others.
     */
    int nColRatio[] = {
        2, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Printed width per display position, filled by printPage so the widths add up exactly to the
     * usable page width.
     */
    int nColWidth[];
    /**
     * This is true only while printMetaData is printing.
     */
    boolean bPrint = false;
    /**
     * Last visible row, clamped to nTreeLen - 1; printMetaData uses it with firstVisRow to restore
     * the cache after printing.
     */
    int lastVisRow;
    ERWDesigner erwD;
    /**
     * Page size in points, reduced to the area inside the margins once printPage has run.
     */
    int pageHeight, pageWidth;
    int hdrHt, cellHt;
    /**
     * rowsOnPage is the capacity of a full page; rowsOnCurPage is smaller on the last page.
     */
    int rowsOnPage, rowsOnCurPage;
    /**
     * Drawing cursor on the current page: printPage resets it to the margin corner, and
     * printHeader moves curY below the header.
     */
    int curX = 0, curY = 0, startX, startY;
    Font hdrFnt, rowFnt;
    PrintJob pj;
    /**
     * First printed row of the current page; lastPrnRow is one past its last row.
     */
    int firstPrnRow;
    int lastPrnRow;
    JPanel panel;

    DBInfo(ERWDesigner erwD, IMetaData imd, int[] arr) {
        firstVisRow = 0;
        this.erwD = erwD;
        nColIndices = arr;
        ft = new FullTree(true);
        // Passes the NodeInfo class and the names of its two accessors to the tree; the Class
        // object is looked up once and kept in nodeInfoClass.
        ft.setExtractor(nodeInfoClass == null ?  (nodeInfoClass = classForName("com.gardalia.erw.designer.NodeInfo")) : nodeInfoClass, "getName", "getPicture");
        iCat = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",
                                  "catalog.gif");
        iTab = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",
                                  "dbtable.gif");
        iCol = ImageBank.getImage("com.gardalia.erw.designer.imgfiles",
                                  "field.gif");
        this.imd = imd;
        String sc = null;
        Vector vt = null;
        Vector vs = null;
        NodeInfo ndCat = null;
        try {
            // Get the Catalog name and create a node in FullTree as Root
            sc = imd.getCatalogName();
            // An empty or null catalog name is shown as "Default".
            if (sc == null || sc.length() == 0)
                sc = "Default";
            ndCat = addCatalog(sc);
        }
        catch (Exception exc) {
            // A failed catalog lookup is only logged; table loading still goes ahead.
            ERWGui.debugMessageLN("Could not retrieve  the catalog ");
        }
        try {
        	// Return a vector containing the names of the tables
            vt = imd.getTableNames();
        }
        catch (Exception ex) {
            ERWGui.debugMessageLN("Could not retrieve the tables from catalog ");
            // Unreadable table names are treated as an empty list, so the tree has just the
            // catalog.
            vt = new Vector();
        }
        int nTabs = vt.size();
        ProgressBox pb = null;
        // A progress box is shown only for more than 100 tables, and refreshed on every tenth
        // table; for example table 50 of 200 shows 50 * 100 / 200 = 25 percent.
        if (nTabs > 100) {
            pb =  new ProgressBox(ESLStaticFuncs.getFrameHandle(erwD),
                                  "Datasource schema",
                                  "Creating schema tree ...");
            pb.showProgressBox();
        }

        for (int i = 0; i < nTabs; i++) {
            String st = (String)vt.elementAt(i);
            // add a node for the table in the Full Tree
            // as a child of Catalog
            NodeInfo ndTab = addTable(ndCat, st);
            //show progress on progress box
            if ( i%10 == 0 && pb != null) {
                pb.setMessage("Reading table " + i + " of " + nTabs);
                pb.setCurrent(i*100/nTabs);
            }
                //get the columns for the table
                try {
                    vs = imd.getColumnNames(st);
                } catch (Exception exc) {
                    ERWGui.debugMessageLN("Could not retreive the columns for the table " + st +
                                     " from the catalog " + sc);
                    // A table whose columns can't be read still appears, just with no column
                    // children.
                    vs = new Vector();
                }
                // add the columns to the Full Tree
                for (int j = 0; j < vs.size(); j++) {
                    addColumn(ndTab, ( (String) vs.elementAt(j)));
                }
        }
        // Disposed before init so the box isn't left open while the table is built.
        if (pb != null) pb.disposeProgressBox();
        init();
    }

    /**
     * Expects the tree to be fully built: nodes added after this call aren't counted in nTreeLen
     * or the lookup.
     */
    public void init() {
        expandAll();
        nTreeLen = treeLength();
        ft.assignOffsetNodeIDs(0);
        fst = new FindSubTree(ft);
        ch = new DBCacheInfo(imd, ft,0,0);
        dataModel = new DBInfoAbstractTableModel(this);
        tableView = new JTable(dataModel);
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.getTableHeader().setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
        tableView.setRowSelectionAllowed(false);
        tableView.setCellSelectionEnabled(false);

        // With auto-resize off, the preferred widths below are kept and the scroll pane scrolls
        // horizontally when the columns are wider than the view.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn tc = null;
        DefaultTableCellRenderer ColRenderer = null;
        // Each shown column gets its preferred width; columns 1 to 8 also get their own black-text
        // renderer. A column's own renderer takes precedence over the class default, which is why
        // those columns keep it after the default is replaced below.
        for (int i = 0; i < nColIndices.length; i++) {
            switch (nColIndices[i]) {
            case 0:
                tc = tableView.getColumn(colNames[0]);
                tc.setPreferredWidth(220);
                break;
            case 1:
                tc = tableView.getColumn(colNames[1]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(1),
                                             ColRenderer);
                break;
            case 2:
                tc = tableView.getColumn(colNames[2]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(2),
                                             ColRenderer);
                break;
            case 3:
                tc = tableView.getColumn(colNames[3]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(3),
                                             ColRenderer);
                break;
            case 4:
                tc = tableView.getColumn(colNames[4]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(4),
                                             ColRenderer);
                break;
            case 5:
                tc = tableView.getColumn(colNames[5]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(5),
                                             ColRenderer);
                break;
            case 6:
                tc = tableView.getColumn(colNames[6]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(6),
                                             ColRenderer);
                break;
            case 7:
                tc = tableView.getColumn(colNames[7]);
                tc.setPreferredWidth(110);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(7),
                                             ColRenderer);
                break;
            case 8:
                tc = tableView.getColumn(colNames[8]);
                tc.setPreferredWidth(275);
                ColRenderer = new DefaultTableCellRenderer();
                ColRenderer.setForeground(Color.black);
                tc.setCellRenderer(ColRenderer);
                tableView.setDefaultRenderer(dataModel.getColumnClass(8),
                                             ColRenderer);
                break;
            default:
                break;
            }
        }
        this.setViewportView(tableView);
        // The vertical scroll bar drives cache refreshes through adjustmentValueChanged.
        sbv = getVerticalScrollBar();
        sbv.addAdjustmentListener(this);
        // Set last so that column 0's class default is this tree renderer, whatever the loop
        // installed as a default before.
        tableView.setDefaultRenderer(dataModel.getColumnClass(0), this);
    }

    public void paint(Graphics g) {
        super.paint(g);
        paintChildren(g);
    }

    /**
     * Changes the shown columns, reloads the cache's column data for the visible rows and rebuilds
     * the table's columns from the model.
     */
    public void updateColumnIndices(int nColInd[]) {
        nColIndices = nColInd;
        // A row's pitch is the row height, grid line included. Worked example: with a row height
        // of 16, scroll value 170 and visible amount 340 show y 170 to 509, rows 10 to 31; the last
        // row is 510 / 16 = 31, clamped to the final tree row.
        int rh = tableView.getRowHeight();
        int lrow = (sbv.getValue() + sbv.getVisibleAmount()) / rh;
        if (lrow >= nTreeLen) {
            lrow = nTreeLen - 1;
        }
        // Refreshes cached column data from firstVisRow through the clamped last visible row.
        ch.updateCacheCol(firstVisRow, lrow);
        // A structure change makes the table recreate its columns from the model, which loses the
        // preferred widths, so adjustWidth runs after it.
        dataModel.fireTableStructureChanged();
        dataModel.fireTableDataChanged();
        adjustWidth();
        updateUI();
        tableView.updateUI();
    }

    /**
     * Reapplies the same preferred widths that init sets, for each shown column; the two lists
     * must match.
     */
    public void adjustWidth() {
    	TableColumn tc = null;
        for (int i = 0; i < nColIndices.length; i++) {
            switch (nColIndices[i]) {
            case 0:
                tc = tableView.getColumn(colNames[0]);
                tc.setPreferredWidth(220);
                break;
            case 1:
                tc = tableView.getColumn(colNames[1]);
                tc.setPreferredWidth(110);
                break;
            case 2:
                tc = tableView.getColumn(colNames[2]);
                tc.setPreferredWidth(110);
                break;
            case 3:
                tc = tableView.getColumn(colNames[3]);
                tc.setPreferredWidth(110);
                break;
            case 4:
                tc = tableView.getColumn(colNames[4]);
                tc.setPreferredWidth(110);
                break;
            case 5:
                tc = tableView.getColumn(colNames[5]);
                tc.setPreferredWidth(110);
                break;
            case 6:
                tc = tableView.getColumn(colNames[6]);
                tc.setPreferredWidth(110);
                break;
            case 7:
                tc = tableView.getColumn(colNames[7]);
                tc.setPreferredWidth(110);
                break;
            case 8:
                tc = tableView.getColumn(colNames[8]);
                tc.setPreferredWidth(275);
                break;
            default:
                break;
        }
      }
 }

    /**
     * Expands the main root, every catalog and every table under it; column nodes are leaves and
     * stay as they are.
     */
    private void expandAll() {
    	SubTree catNode = null;
    	SubTree tabNode = null;
        NodeInfo nd = null;

        // Expand all the nodes
        // expand the root
        SubTree mainRoot = ft.getMainRoot();
        mainRoot.setExpanded(true);
        // go thru all the children;
        catNode = mainRoot.getFirstChild();
        while (catNode != null) {
            nd = (NodeInfo) ( (Node) catNode).getObject();
            catNode.setExpanded(true);
            // get the table nodes for each catalog
            tabNode = catNode.getFirstChild();
            while (tabNode != null) {
                tabNode.setExpanded(true);
                nd = (NodeInfo) ( (Node) tabNode).getObject();
                tabNode = catNode.getChildAfter(tabNode);
            }
            catNode = mainRoot.getChildAfter(catNode);
        }
    }

    /**
     * Builds a fresh panel for each cell, sized to the cell but placed at 0,0 because the table
     * paints the renderer in the cell's own coordinates.
     */
    public java.awt.Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        Rectangle r = tableView.getCellRect(row, column, true);
        r.setLocation(0, 0);
        // row has index 0
        SubTree stree = fst.findSubTreeAt(row + 1);
        CellPanel jp = new CellPanel(r, ft, stree);
        jp.setBounds(r);
        ft.renderWithBranches(this, jp.getGraphics(), r, stree);
        return jp;
    }

    /**
     * Walks the tree in linear order from the main root and counts each node after it; the main
     * root itself isn't a row.
     */
    public int treeLength() {
        int len = 0;
        SubTree st = ft.getMainRoot();
        while ( (st = st.getNextLinear()) != null) {
            len++;
        }
        return len;
    }

    /**
     * Each catalog becomes a top-level node with the catalog image.
     */
    public NodeInfo addCatalog(String sCat) {
        NodeInfo ndCat = new NodeInfo(sCat);
        ndCat.setPicture(iCat);
        ft.addRoot(ndCat);
        return ndCat;
    }

    /**
     * An overloaded method to add a table to the FullTree as a child of Catalog
     */

    private NodeInfo addTable(NodeInfo ndCat, String sTab) {
        // Adds a table node with the table image directly under the given catalog node.
        NodeInfo nd = new NodeInfo(sTab);
        nd.setPicture(iTab);
        ft.addChild(ndCat, nd);
        return nd;
    }

    /**
     * An overloaded method to add a column to as a child of a table that itself
     * is a child of a catalog
     */

    public NodeInfo addColumn(NodeInfo ndTab, String sCol) {
        // Adds a column node with the field image under the given table node.
        NodeInfo ndCol = new NodeInfo(sCol);
        ndCol.setPicture(iCol);
        ft.addChild(ndTab, ndCol);
        return ndCol;
    }

    /**
     * Finds the first catalog whose name equals sCat and adds the table under it; if none matches,
     * including when there are no catalogs, nothing is added.
     */
    private void addTable(String sCat, String sTab) {
    	SubTree catNode = null;
        NodeInfo nd = null;
        NodeInfo ndc;

        SubTree mainRoot = ft.getMainRoot();
        catNode = mainRoot.getFirstChild();
        do {
            if (catNode == null) {
                return;
            }
            nd = (NodeInfo) ( (Node) catNode).getObject();
            if (sCat.equals(nd.sName)) {
                // found the matching catalog
                ndc = new NodeInfo(sTab);
                ndc.setPicture(iTab);
                ft.addChild(nd, ndc);
                return;
            }
            catNode = mainRoot.getChildAfter(catNode);
        }
        while (catNode != null);
    }

    /**
     * Searches catalogs named sCat in order; within a matching catalog the first table named sTab
     * gets the column. A matching catalog with no tables ends the search at once, while one whose
     * tables don't match lets the search go on to later catalogs. If nothing matches, nothing is
     * added.
     */
    public void addColumn(String sCat, String sTab, String sCol) {
    	SubTree catNode = null;
    	SubTree tabNode = null;
        NodeInfo nd = null;
        NodeInfo ndc;

        SubTree mainRoot = ft.getMainRoot();
        catNode = mainRoot.getFirstChild();
        do {
            if (catNode == null)
                return;
            nd = (NodeInfo) ( (Node) catNode).getObject();
            if (sCat.equals(nd.sName)) {
                // found the matching catalog
                // so searching for the table under this catalog
                tabNode = catNode.getFirstChild();
                do {
                    if (tabNode == null)
                        return;
                    nd = (NodeInfo) ( (Node) tabNode).getObject();
                    if (sTab.equals(nd.sName)) {
                        // we have found our table and so creating the column
                        // as a child of this table
                        ndc = new NodeInfo(sCol);
                        ndc.setPicture(iCol);
                        ft.addChild(nd, ndc);
                        return;
                    }
                    tabNode = catNode.getChildAfter(tabNode);
                }
                while (tabNode != null);
            }
            catNode = mainRoot.getChildAfter(catNode);
        }
        while (catNode != null);
    }

    /**
     * Upon receiving an adjustment value change event, the cache is refreshed
     * for the rows that have become visible
     */
    // adjustment listener
    public void adjustmentValueChanged(AdjustmentEvent ce) {
        // During printing the cache holds the page being printed, so scroll events must not
        // replace it.
        if (bPrint)
            return;
        // Example: row height 16, scroll value 320 and visible amount 160 give rows 20 to 480 / 16
        // = 30; with only 25 rows the last is clamped to 24.
        int rh = tableView.getRowHeight();
        firstVisRow = sbv.getValue() / rh;
        lastVisRow = (sbv.getValue() + sbv.getVisibleAmount()) / rh;
        if (lastVisRow >= nTreeLen) {
            lastVisRow = nTreeLen - 1;
        }
        Thread curThread = Thread.currentThread();
        int priority = curThread.getPriority();
        try {
            // The thread runs at top priority only for the cache update; failures to change
            // priority are ignored.
            curThread.setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {
        }
        // The table is repainted only when the cache reports that it changed.
        if (ch.updateCache(sbv.getValue() / rh, lastVisRow)) {
            dataModel.fireTableDataChanged();
            tableView.updateUI();
        }
        try {
            curThread.setPriority(priority);
        } catch (Exception e) {
        }
    }


    /**
     * Asks the toolkit for a print job; if the user cancels or no graphics can be had, it returns
     * before any state changes.
     */
    public void printMetaData(Frame frame) {
        try {
            pj = getToolkit().getPrintJob(frame,
                                          "Printing Table", new Properties());
        }
        catch (Exception e) {}
        Graphics pg = null;
        try {
            pg = pj.getGraphics();
        }
        catch (Exception exc) {
            Globals.debugMessageLN("Exception in printMetaData. " + exc.toString());
        }
        if (pg == null)
            return;
        // The scroll bar is disabled and bPrint set before printing, and both are undone
        // afterwards in reverse order.
        sbv.setEnabled(false);
        bPrint = true;
        printPage(pg);
        pj.end();
        pj.finalize();
        bPrint = false;
        sbv.setEnabled(true);
        // Printing loaded the last page's rows into the cache, so the visible rows are loaded
        // again before the table repaints.
        ch.updateAll(this.firstVisRow, this.lastVisRow);
        tableView.updateUI();
    }

    /**
     * Prints every tree row over as many pages as needed, with a header on each page and the
     * columns sharing the page width.
     */
    private void printPage(Graphics g) {
        pageHeight = 792;
        pageWidth = 612;
        int btMargin = 36;
        int topMargin = 36;
        int rtMargin = 36;
        int lfMargin = 36;
        startX = lfMargin;
        startY = topMargin;
        hdrFnt = Globals.createFont(this, "Dialog", Font.BOLD, 14);
        g.setFont(hdrFnt);
        FontMetrics fm = g.getFontMetrics();
        hdrHt = fm.getHeight() + 8;
        rowFnt = Globals.createFont(this, "Dialog", Font.PLAIN, 12);
        g.setFont(rowFnt);
        fm = g.getFontMetrics();
        cellHt = fm.getHeight() + 8;
        // With 36-point margins the usable area is 612 - 72 = 540 wide and 792 - 72 = 720 high. If
        // hdrHt is 25 and cellHt 23, a page holds (720 - 25) / 23 = 30 rows.
        pageHeight -= (topMargin + btMargin);
        pageWidth -= (lfMargin + rtMargin);
        rowsOnPage = (pageHeight - hdrHt) / cellHt;

        nColWidth = new int[nColIndices.length];
        int nTotalRatio = 0;
        // Widths follow nColRatio: for columns {0, 1, 2, 8} the ratios are 2, 1, 1, 1, totalling
        // 5, giving 216, 108 and 108, and the last column takes the remaining 540 - 432 = 108 so
        // no rounding loss is left over.
        for (int i = 0; i < nColIndices.length; i++) {
            nTotalRatio = nTotalRatio + nColRatio[nColIndices[i]];
        }
        int tempW = 0;
        int j;
        for (j = 0; j < nColIndices.length - 1; j++) {
            nColWidth[j] = (pageWidth * nColRatio[nColIndices[j]]) / nTotalRatio;
            tempW = tempW + nColWidth[j];
        }
        nColWidth[j] = pageWidth - tempW;

        // Counts pages from zero: with 61 rows at 30 per page, (61 - 1) / 30 = 2, so pages 0 to 2
        // print rows 0-29, 30-59 and 60, the last page's end of 90 being clamped to 61.
        int nPages = (nTreeLen - 1) / rowsOnPage;
        firstPrnRow = 0;
        lastPrnRow = rowsOnPage;
        for (int i = 0; i <= nPages; i++) {
            curX = startX;
            curY = startY;
            if (lastPrnRow > nTreeLen) {
                lastPrnRow = nTreeLen;
            }
            rowsOnCurPage = lastPrnRow - firstPrnRow;
            // The cache is filled with just this page's rows, which printRow then reads.
            this.ch.updateAll(firstPrnRow, lastPrnRow-1);
            printHeader(g);
            printRow(g);
            g.setColor(Color.black);
            // Draws the outer left and right borders down to the end of this page's rows.
            g.drawLine(startX, startY, startX, startY + hdrHt + rowsOnCurPage * cellHt);
            g.drawLine(startX + pageWidth, startY, startX + pageWidth,
                       startY + hdrHt + rowsOnCurPage * cellHt);
            // Each page's graphics is disposed to finish that page; a new one is requested only
            // when another page follows.
            g.dispose();
            if (i < nPages)
                g = pj.getGraphics();
            firstPrnRow = lastPrnRow;
            lastPrnRow += rowsOnPage;
        }
    }

    /**
     * Draws a grey header cell per column, centered text clipped to the cell, then light grid
     * lines down through this page's rows, and moves curY below the header.
     */
    private void printHeader(Graphics g) {
        int x, y;
        g.setFont(hdrFnt);
        x = curX;
        y = curY;
        Rectangle r = g.getClipBounds();
        for (int i = 0; i < nColIndices.length; i++) {
            g.setColor(Color.black);
            g.drawRect(x, y, nColWidth[i], hdrHt);
            g.setColor(Color.lightGray);
            g.fillRect(x + 1, y + 1, nColWidth[i] - 1, hdrHt - 1);
            g.setClip(x + 1, y + 2, nColWidth[i] - 1, hdrHt - 3);
            g.setColor(Color.black);
            int tmpWidth = g.getFontMetrics().stringWidth(colNames[nColIndices[i]]);
            if (nColWidth[i] < tmpWidth) {
                g.drawString(colNames[nColIndices[i]], x+1,
                             y + hdrHt- 6);
            }
            else {
                // Centering example: a cell 108 wide and text 40 wide start 1 + 107 / 2 - 20 = 34
                // points in; text wider than the cell is instead drawn from the left edge and
                // clipped.
                g.drawString(colNames[nColIndices[i]], x + 1 +
                             ( (nColWidth[i] - 1) / 2 - tmpWidth / 2),
                             y + hdrHt - 6);
            }
            x = x + nColWidth[i];
            g.setClip(r);
        }
        // Restores the page clip saved before the loop so later drawing isn't confined to a header
        // cell.
        g.setClip(r);
        // draw the vertical lines
        g.setColor(Color.lightGray);
        x = curX;
        y = curY + hdrHt;
        for (int i = 0; i < nColWidth.length - 1; i++) {
            g.drawLine(x + nColWidth[i], y, x + nColWidth[i], curY + hdrHt + rowsOnCurPage * cellHt);
            x = x + nColWidth[i];
        }
        curY += hdrHt;
    }

    /**
     * Prints one line per cached node, taking each field from the node by the column number and
     * clipping it to its cell.
     */
    private void printRow(Graphics g) {
        int x, y;
        g.setFont(rowFnt);
        x = curX;
        y = curY;
        Rectangle r = g.getClipBounds();
        for (int i = 0; i < ch.vC.size(); i++) {
        	NodeInfo nd = (NodeInfo) ch.vC.elementAt(i);
            g.setColor(Color.black);
            for (int j = 0,m = firstPrnRow ; j < nColIndices.length ; j++, m++) {
                switch (nColIndices[j]) {
                case 0:
                	Rectangle rect = new Rectangle(x,y +1,nColWidth[j] - 2,cellHt);
                    g.setClip(x,y+1,nColWidth[j] - 2,cellHt);
                    // The tree column draws the node's branches and icon through the same tree
                    // rendering the table uses.
                    ft.renderWithBranches(this, g, rect,
                                            ft.findSubTree(nd));
                    x = x + nColWidth[j];
                    break;
                case 1:
                    String str = nd.sType;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2, cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 2:
                    str = (String)nd.oDefValue;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2, cellHt - 2);
                    g.drawString(str, x + 2, y+cellHt-4);
                    x = x + nColWidth[j];                    break;
                case 3:
                    str = nd.sNullable;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2, cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 4:
                    str = nd.sGrantor;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2, cellHt - 2);
                    g.drawString(str, x + 1, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 5:
                    str = nd.sGrantee;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2,
                              cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 6:
                    str = nd.sPreveleges;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2,
                              cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 7:
                    str = nd.bGrantable;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2,
                              cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                case 8:
                    str = nd.sRemarks;
                    g.setClip(x + 2, y + 2, nColWidth[j] - 2,
                              cellHt - 2);
                    g.drawString(str, x + 2, y + cellHt - 4);
                    x = x + nColWidth[j];
                    break;
                default:
                    break;
                }
            }
            x = curX;
            y = y + cellHt;
            // Clip reset for each row before the grid line across the full page width is drawn
            // under it.
            g.setClip(r);
            g.setColor(Color.lightGray);
            g.drawLine(curX, y, curX + pageWidth, y);
        }
    }

 // Returns a test meta data
    static IMetaData getMetaData() {
    	// Reads a MetaDataHandler from Sample.emd in the working directory; on failure the trace
    	// is printed and the handler is returned anyway.
    	MetaDataHandler mdh = new MetaDataHandler();
    	File fi = new File("Sample.emd");
    	FileInputStream fis = null;
		try 
		{
			fis = new FileInputStream(fi);
			mdh.readObject(fis);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			// The stream is closed in every case, and errors while closing are ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
        return mdh;
    }

/**
     * Returns the <code>Class</code> object associated with the class
     * or interface with the given string name.
     * <p>
     * Invoking this method is equivalent to:
     * <blockquote><pre>
     * Class.forName(className)
     * </pre></blockquote>
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an error so the call can sit inside an expression
            // such as the constructor's lazy lookup.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on first use by the constructor and reused by later instances.
     */
    static Class nodeInfoClass;

}
