package com.gardalia.erw.client.tree;

import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Scroll pane around a JTree that uses the FullTree as both model and cell renderer. Selection is
 * relayed as ItemEvents and popup commands as ActionEvents.
 */
public class TreePanel extends JScrollPane implements ItemSelectable, TreeSelectionListener, MouseListener, ActionListener {
    FullTree ft = null;
    JTree jt  	= null;

    boolean enablePopupMenu = true;   //by default the popup menu will be displayed
    private boolean bToShowPopupMenu = true; // to show or not the popup menu is a factor of this o/h also
    private int iDefRowHeight = 0;
    private boolean bFirstTime = true;
    private String sOldLnF = "Metal";

    public TreePanel() {
    	ft = new FullTree(true);
        ft.setExtractor(TOCElement.class, "getValue", "getPicture");
    	ft.createDummyRootObject();
        jt = new JTree(ft);
        jt.addMouseListener(this);
        jt.addTreeSelectionListener(this);
        this.setViewportView(jt);
        // With the root hidden, row 0 is the first top-level element.
        jt.setRootVisible(false);
        jt.setCellRenderer(ft);

    }

    public void setFullTree(FullTree ft) {
        this.ft = ft;
        ft.setExtractor(TOCElement.class, "getValue", "getPicture");
    	ft.createDummyRootObject();
		jt.setModel(ft);
        // n is read again after each expansion, so rows that expansion reveals are visited too.
        int n = jt.getRowCount();
        for (int i=0; i<n; i++) {
            jt.expandRow(i);
            n = jt.getRowCount();
            TreePath tp = jt.getPathForRow(i);
            jt.fireTreeExpanded(tp);
        }
        jt.updateUI();
        repaint();
    }

    public void paint(Graphics g) {
    	super.paint(g);
        // The first paint only records the default row height; adjustment starts with the next
        // paint.
        if (bFirstTime) {
            iDefRowHeight = jt.getRowHeight();
            bFirstTime = false;
        	return;
        }

    	// The extra 6 pixels are added once on entering either look, and removed again on
    	// leaving both for another look. For example, 16 becomes 22.
    	if (UIManager.getLookAndFeel().getName().equals("Windows") && !sOldLnF.equals("Windows")) {
            jt.setRowHeight(iDefRowHeight+6);
            sOldLnF = "Windows";
        }
        else if (UIManager.getLookAndFeel().getName().equals("CDE/Motif") && !sOldLnF.equals("CDE/Motif")) {
            jt.setRowHeight(iDefRowHeight+6);
            sOldLnF = "CDE/Motif";
        }
        else if (!UIManager.getLookAndFeel().getName().equals("Windows")
                && !UIManager.getLookAndFeel().getName().equals("CDE/Motif")
                && (sOldLnF.equals("Windows") || sOldLnF.equals("CDE/Motif"))) {
            jt.setRowHeight(iDefRowHeight);
            sOldLnF = UIManager.getLookAndFeel().getName();
        }
    }

    public FullTree getFullTree() {
        return ft;
    }

    public boolean isEmpty() {
        return !ft.stRoot.hasChildren();
    }

    public void initRoot() {
        ft.initRoot();
    }

	//true = Show popup menu
	//false = Don't show popup menu
    public void ShowPopupMenu(boolean bToShow) {
        bToShowPopupMenu = bToShow;
    }

    public SubTree getSelectedNode() {
        SubTree sTmp = new SubTree();
        if(jt.getSelectionPath() == null) {
            // With the root hidden, this selects the second visible row, which also fires an
            // ItemEvent through valueChanged.
            jt.setSelectionRow(1);  //NO SELECTION; select row 1
        }
        try {
            TOCElement te = (TOCElement) jt.getSelectionPath().getLastPathComponent();
            sTmp = ft.findSubTree(te);
        }
        catch(Exception e) {

        }
        return sTmp;
    }

    public JTree getTreeComponent() {
    	return jt;
    }

    private void showpopup(int xpos, int ypos) {
    	JPopupMenu pm = new JPopupMenu("TOCSelection");
    	JCheckBoxMenuItem jcbmi = new JCheckBoxMenuItem("Indexed Report", true);
    	jcbmi.addActionListener(this);
    	pm.add(jcbmi);
    	pm.addSeparator();
    	JMenu m = new JMenu("Output");
		m.add(SwingStaticFuncs.getMenuItem("HTML Output", this));
		m.add(SwingStaticFuncs.getMenuItem("PDF Output", this));
		m.add(SwingStaticFuncs.getMenuItem("CSV Output", this));
		m.add(SwingStaticFuncs.getMenuItem("DHTML Output", this));
		m.add(SwingStaticFuncs.getMenuItem("Print...", this));
        m.addActionListener(this);
    	pm.add(m);
    	pm.addSeparator();
    	pm.add(SwingStaticFuncs.getMenuItem("Options...", this));
    	// A new popup is built and added on every right click.
    	add(pm);
		pm.show(this, xpos, ypos);
    }

    private ItemListener itemListener = null; // this component' ItemListener.

    public synchronized void addItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    void fireItemStateChanged(Object o) {
        // Send it along if we have a listener.
        if (itemListener != null) {
            // Create an ItemEvent with the appropriate parameters and send
            // it along to the listener.
            ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, o, ItemEvent.SELECTED);
            itemListener.itemStateChanged(e);
        }
    }

    public Object[] getSelectedObjects() {
        // Always null; selection is read through getSelectedNode(s) instead.
        return null;
    }

    // When Node in JTree is selected
    public void valueChanged(javax.swing.event.TreeSelectionEvent ev) {
        // event model must be ItemListener.
        // get the node selected and relay event to external listeners
        Object o = ev.getPath().getLastPathComponent();
        fireItemStateChanged(o);
    }

    private ActionListener actionListener = null; // this component' ActionListener.

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void fireActionPerformed(String s) {
        // Send it along if we have a listener.
        if (actionListener != null) {
            // Create an action Event with the appropriate parameters and send
            // it along to the listener.
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, s);
            actionListener.actionPerformed(e);
        }
    }

    public void actionPerformed(ActionEvent ev) {
        // A button in this component's popup menu was pressed.
        String action = ev.getActionCommand();
        fireActionPerformed(action);
    }

    public void enablePopup(boolean newState) {
        // Set whether the popup menu is displayed by default.
        // 'true' = Display, 'false' = don't display.
        enablePopupMenu = newState;
    }

    public void mouseEntered(MouseEvent ev) {}

    public void mouseExited(MouseEvent ev) {}

    public void mousePressed(MouseEvent ev) {}

    public void mouseReleased(MouseEvent ev) {}

    public void mouseClicked(MouseEvent ev) {

        // Display popup only if ' ShowPopupMenu(true) has been called '
        if (ESLStaticFuncs.isRightButton(ev) && bToShowPopupMenu) {
            if (enablePopupMenu) {
                // If the right-hand button was pressed (in the actual
                // component), then display the popup menu at the current
                // mouse coordinates.
                int iVert = verticalScrollBar.getValue();
                int iHorz = horizontalScrollBar.getValue();
                // The event is in JTree coordinates, so the scroll offsets are subtracted to place
                // the popup relative to this pane.
                showpopup(ev.getX() - iHorz, ev.getY() - iVert);
            } else
                return;
        }
    }

    public void setSelectionMode(int mode) {
        jt.getSelectionModel().setSelectionMode(mode);
    }

    public Vector getSelectedNodes() {
        Vector retval = new Vector();
        TreePath[] tpath = jt.getSelectionPaths();
        if (tpath == null) {
            // Null rather than an empty vector when nothing is selected; elements findSubTree cannot map
            // are left out.
            return null;
        }
        for (int n = 0; n < tpath.length; n++) {
            TOCElement tc  = (TOCElement) tpath[n].getLastPathComponent();
            SubTree st = ft.findSubTree(tc);
            if (st != null) {
                retval.addElement(st);
            }
        }
        return retval;
    }

    public void clearSelection() {
        jt.getSelectionModel().clearSelection();
    }

    //Removes all the selected nodes and child nodes.
    public void removeSelection() {
        TreePath[] tpath = jt.getSelectionPaths();
        if (tpath == null) {
            return;
        }
        for (int n = 0; n < tpath.length; n++) {
            TOCElement tc = (TOCElement) tpath[n].getLastPathComponent();
            ft.removeObject(tc);
        }
    }

    public SubTree getSelectedObject() {

        SubTree sTmp = null;

        if (jt.getSelectionPath() == null) {
            return null;
        }

        TOCElement te = (TOCElement) jt.getSelectionPath().getLastPathComponent();
        sTmp = ft.findSubTree(te);
        return sTmp;
    }
}
