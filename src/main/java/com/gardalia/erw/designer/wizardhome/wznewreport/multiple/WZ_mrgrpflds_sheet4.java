/*
 * Builds the grouping tab of the multi-table report wizard: a tree with a root, each table named
 * by the data source and each table's columns, next to a list of grouping fields. Add copies the
 * selected field, or all fields of the selected table, into the list as quoted table-qualified
 * names, skipping names already present; Remove deletes the selected list entries. The list's
 * order is the group order handed out by getGroupOrder, and getGroupedTables derives the distinct
 * tables from it. The tree is filled once in the constructor and expanded on first paint;
 * emptyContents clears both sides.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//////////////////////////////////////////////////////////
//
// WorkArea : That part of the multi-report wizard where a user selects the fields to group the report on
//
public class WZ_mrgrpflds_sheet4 extends JPanel implements ActionListener, TabValidator {
    JPanel          mainPanel       = new JPanel();
    JLabel          label0          = new JLabel();
    JLabel          label1          = new JLabel();
    JLabel          label2          = new JLabel();
    /**
     * Tree levels drive actionPerformed: level 2 nodes are tables and level 3 nodes are their
     * fields, and a selection at any other level adds nothing.
     */
    TreePanel         tpAll         = new TreePanel();
    JPanel          panel0          = new JPanel();
    JLabel          label3          = new JLabel();
    JButton         bAdd            = new JButton();
    JButton         bRemove         = new JButton();
    JLabel          label4          = new JLabel();
    /**
     * Holds the chosen grouping fields as strings built by MRWizardDlg.qualifiedName; entries stay
     * unique because Add checks contains before adding.
     */
    ESLList         lGrouped        = new ESLList();
    ImageListCellRenderer iGroupedRend    = new ImageListCellRenderer("key.gif");
    /**
     * Source of table and column names; when null the tree stays empty. actionPerformed casts it
     * to IMetaData to read the identifier quote.
     */
    IDataSource     ids             = null;
    /**
     * Cleared by the first paint so that the tree expansion below runs only once.
     */
    private boolean isFirstPaint    = true;


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // CTOR
    //
    public WZ_mrgrpflds_sheet4(IDataSource ids) {
        this.ids = ids;
        buildLayout();
        initUI();
        lGrouped.setCellRenderer(iGroupedRend);
        // With single selection, Add works on exactly one node, the one getSelectedNode returns.
        tpAll.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // paint
    //
    public void paint(Graphics g) {
        super.paint(g);
        // Expanding the root path exposes row 0, the "All tables" node, which is then expanded so
        // the tables show without a click.
        if (isFirstPaint) {
            isFirstPaint = false;
            tpAll.getFullTree().setNodeFont(getFont());
            tpAll.getTreeComponent().expandPath(new TreePath(tpAll.getFullTree().getRoot()));	// the hidden root first
            TreePath p = tpAll.getTreeComponent().getPathForRow(0);
            tpAll.getTreeComponent().expandPath(p);
        }
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // initUI - loads up the lists supplied with the names of visible tables and fields
    //
    void initUI() {
        // With no data source nothing is loaded and no message is shown.
        if(ids != null) {
            try {
                FullTree ft = tpAll.getFullTree();
                Image iAll  = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "greendot.gif");
                Image iT    = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "reddot.gif");
                Image iF    = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "bluedot.gif");

                ft.setExtractor(TOCElement.class, "getValue", "getPicture");

                // add the root (represents all tables)
                Vector vT   = ids.getTableNames();
                TOCElement tRoot;
                ft.addRoot(tRoot = new TOCElement("All tables", iAll));
                // Node types used in this class: 0 for the root, 1 for a table, 2 for a field.
                tRoot.setType(0);

                // add the tables
                TOCElement t;
                // One getColumnNames call is made per table, so a source with 50 tables costs 50
                // column lookups on top of the table list.
                for (int i=0; i<vT.size(); i++) {
                    String sT = (String)vT.elementAt(i);
                    t = new TOCElement(sT, iT);
                    t.setType(1); // set up the type of this node (TABLE)
                    ft.addChild(tRoot, t);

                    // add the fields to the tables added to the tree
                    Vector vF = ids.getColumnNames(sT);
                    for (int j=0; j<vF.size(); j++) {
                        TOCElement f = new TOCElement((String)vF.elementAt(j), iF);
                        ft.addChild(t, f);
                        f.setType(2); // set up the type of this node (FIELD)
                    }
                }

                // update the root nodes
                tpAll.getTreeComponent().updateUI();
            }
            catch(Exception ex) {
                // A failure partway through leaves the nodes already added in the tree; the dialog
                // shows the exception's message.
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this,
                    "Unable to read the table and field names from the data source.\n" + ex.getMessage(),
                    "Report Fields", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // isEmpty - whether no grouping fields are selected
    //
    boolean isEmpty() {
        return(lGrouped.isEmpty());
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // reset - clears everything
    //
    void emptyContents() {
        // everything is removed
        tpAll.getFullTree().initRoot();
        // Only resets; the tree is not reloaded from ids here, so initUI has to run again to
        // refill it.
        lGrouped.removeAll();
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // buildLayout - construct the screens UI
    //
    private void buildLayout() {
        // The help canvas sits north and mainPanel fills the centre; mainPanel holds three GridBag
        // cells in one row: the tree, the button column and the grouping list.
        setLayout(new BorderLayout(0, 1));
        tpAll.setPreferredSize(new Dimension(50, 200));
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.setLayout(gb);
        // One column with as many rows as children: the five children (label, Add, blank label,
        // Remove, label) get equal heights, so the empty labels space out the buttons.
        panel0.setLayout(new GridLayout(0, 1, 5, 5));
        label0.setText("Report Fields");
        label2.setText("Grouping Fields");
        bAdd.setText("Add Sel >>");
        bAdd.addActionListener(this);
        bRemove.setText("<< Remove Sel");
        bRemove.addActionListener(this);

        // add the all field list
        Border oborder = new TitledBorder("Report Fields");
        tpAll.setBorder(oborder);
        gbc.insets = new Insets(0, 10, 0, 5);
        // A gridX of -1 is GridBagConstraints.RELATIVE, placing each cell to the right of the
        // previous one in row 1. The tree and the list both get weightx 1.0 and the button column
        // 0.0, so extra width is shared by the two lists while the buttons keep their size.
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, -1, 1, 1.0, 0.0, 0, 0, 1, 3);
        gb.addLayoutComponent(tpAll, gbc);
        mainPanel.add(tpAll);

        // add the panel with the button to add and remove groupings
        gbc.insets = new Insets(0, 5, 0, 5);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, -1, 1, 0.0, 0.0, 0, 0, 1, 3);
        gb.addLayoutComponent(panel0, gbc);
        mainPanel.add(panel0);

        // add the grouped list
        oborder = new TitledBorder("Grouping Fields");
        lGrouped.setBorder(oborder);
        gbc.insets = new Insets(0, 5, 0, 0);
        setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, -1, 1, 1.0, 0.0, 0, 0, 1, 3);
        gb.addLayoutComponent(lGrouped, gbc);
        mainPanel.add(lGrouped);

        // add the buttons
        panel0.add(label3);
        panel0.add(bAdd);
        panel0.add(new JLabel(""));
        panel0.add(bRemove);
        panel0.add(label4);

        // add the help message panel
        RichCanvas rc = new RichCanvas(
                "<FONT size=\"16\" face=\"Dialog\">" +
                "<B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                "Select fields for GROUPING ...<P>" +
                "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                "<P>" +
                "<FONT size=\"12\" face=\"Dialog\"></B></COLOR>" +
                "There are two lists shown below. On the left, the list shows a set of fields which " +
                "can be used to group the data in the report. You may group the generated report on " +
                "one or more of these fields. Simply select the field to be grouped on (in the left) " +
                "and add it to the group list (on the right)." +
                "</COLOR></FONT>", 430, 120, 1);
        add(rc, BorderLayout.NORTH);

        // add the main panel
        add(mainPanel, BorderLayout.CENTER);
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // setGBConstraints - set the GridBagConstraints values
    //
    public void setGBConstraints(GridBagConstraints constraints, int anchor, int fill,
                                 int gridX, int gridY, double weightX, double weightY,
                                 int padX, int padY, int gridWidth, int gridHeight) {
        // Every placement field is overwritten on each call because one constraints object is
        // reused for all three cells; insets are the only field left as the caller set them.
        constraints.anchor      = anchor;
        constraints.fill        = fill;
        constraints.gridx       = gridX;
        constraints.gridy       = gridY;
        constraints.weightx     = weightX;
        constraints.weighty     = weightY;
        constraints.ipadx       = padX;
        constraints.ipady       = padY;
        constraints.gridwidth   = gridWidth;
        constraints.gridheight  = gridHeight;
    }


    // ////////////////////////////////////////////////////////////////////////
    //
    // actionPerformed - process the user actions
    //
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();

        // add
        if (o == bAdd) {
            // make sure the selected node carries an element
            TOCElement tocE = (TOCElement)((Node)tpAll.getSelectedNode()).getObject();
            if (tocE == null) return;

            // Requires ids to implement IMetaData; the cast throws ClassCastException otherwise.
            String sQ = ((IMetaData)ids).getIdentifierQuote();
            SubTree st = tpAll.getSelectedNode();
            // A field node: the parent table's value, the field's value and the quote are combined
            // into one name, and a name already listed is skipped, so pressing Add twice changes
            // nothing.
            if (st.getLevel() == 3) {
                SubTree stP = st.getParent();
                String sField = MRWizardDlg.qualifiedName(
                    (String)((TOCElement)((Node)stP).getObject()).getValue(),
                    (String)((TOCElement)((Node)st).getObject()).getValue(), sQ);
                if (!lGrouped.contains(sField)) {
                    lGrouped.addItem(sField);
                }
            }
            else if (st.getLevel() == 2) {
                Vector vC = st.getChildren();
                for (int i=0; i<vC.size(); i++) {
                    SubTree stC = (SubTree)vC.elementAt(i);
                    String sField = MRWizardDlg.qualifiedName(
                        (String)((TOCElement)((Node)st).getObject()).getValue(),
                        (String)((TOCElement)((Node)stC).getObject()).getValue(), sQ);
                    if (!lGrouped.contains(sField)) {
                        lGrouped.addItem(sField);
                    }
                }

            }
        }
        // A plain if after the Add branch; an event has one source, so at most one of the two
        // branches runs.
        if (o == bRemove) {
            // remove the selected grouping fields
            if (lGrouped.hasSelection()) {
                java.util.Vector vGrouped = lGrouped.getSelectedItemsAsVector();
                for (int i=0; i<vGrouped.size(); i++) {
                    String s = (String)vGrouped.elementAt(i);
                } // end for

                lGrouped.removeSelectedElements();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    //
    // invokeHelp
    //
    public void invokeHelp(Frame f) {
        // Each string is one section of help text, starting with line breaks; ConnectHelp receives
        // the frame, a title, a subtitle and these sections.
        String[] sHelp = new String[] {
            "\nMultiple Table Report Definition Wizard",
            "\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:",
            "\n\nInformation Tab - Information about the wizard.",
            "\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ",
            "\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.",
            "\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.",
            "\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.",
            "\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish." };
            ConnectHelp hc = new ConnectHelp(f, "Multiple Table Report Definition Wizard", "Details on available tabs", sHelp);
    }


    // ///////////////////////////////////////////////////////////////////////////////////////////
    // BEGIN - TabValidator
    // ///////////////////////////////////////////////////////////////////////////////////////////
    public String validateAdvance(WizardBase wb) {
        // Returns null whatever the grouping list holds, an empty list included.
        return(null);
    }
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // END - TabValidator
    // ///////////////////////////////////////////////////////////////////////////////////////////


    // ////////////////////////////////////////////////////////////////////////////
    //
    // getGroupedTables - returns the unique name of all the tables being grouped upon
    //
    Vector getGroupedTables() {
        // Walks the grouping entries in list order, takes each table part with FreeForm.getTable
        // and keeps only the first occurrence of each table name.
        Vector vT = new Vector();

        // parse all the colums and add the tables on which we are grouping
        Vector vCols = lGrouped.getElementVector();
        for (int i=0; i<vCols.size(); i++) {
            String sCol = (String)vCols.elementAt(i);
            String sT = FreeForm.getTable(sCol);
            // trim surrounding text quilifiers if necessary
            char c = sT.charAt(0);
            // A first character that is neither a letter nor an underscore is taken as an opening
            // quote, so the first and last characters are cut: a table part [Orders] becomes
            // Orders, while Orders stays as it is.
            if (!Character.isLetter(c) && c != '_') {
                sT = sT.substring(1, sT.length()-1);
            }
            // add the item
            if (!vT.contains(sT)) vT.addElement(sT);
        }
        return(vT);
    }


    // /////////////////////////////////////////////////////////////////////////////
    //
    // getGroupOrder
    //
    Vector getGroupOrder() {
        // The list order is the order fields were added, minus removed entries; that order is the
        // grouping order.
        return(lGrouped.getElementVector());
    }


    // /////////////////////////////////////////////////////////////////////////////
    //
    // getNumberOfGroups
    //
    int getNumberOfGroups() {
        return(lGrouped.getItemCount());
    }


    // /////////////////////////////////////////////////////////////////////////////
    //
    // hasAnyGroups
    //
    boolean hasAnyGroups() {
        // True once at least one field sits in the grouping list.
        return(lGrouped.getItemCount() > 0);
    }


    // /////////////////////////////////////////////////////////////////////////////
    //
    // anyFields
    //
    boolean anyFields() {
        // Reports on the field tree, not on the grouping list.
        return(!tpAll.isEmpty());
    }
}
