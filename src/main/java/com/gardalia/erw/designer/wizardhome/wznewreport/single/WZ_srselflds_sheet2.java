/*
 * Lets the user pick one table from a data source and one or more of its columns for a simple
 * report. The constructor only builds the widgets; initUI must be called later, once ids is set,
 * to load the table names, select the first table and fill its columns. After that, each item
 * event from the table list reloads the column list through fillFields, and the two buttons select
 * or clear every column. The wizard reads the result through getSelectedTable and
 * getSelectedFields, and validateAdvance refuses to move on while no column is selected.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.single;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * This class implements a Wizard Panel sheet. It allows the user to select
 * fields from all the available fields in the current table that the user
 * has selected.
 */
public class WZ_srselflds_sheet2
      extends JPanel implements ActionListener, ItemListener, TabValidator
{
  JPanel     mainPanel    = new JPanel();
  JLabel     label0       = new JLabel();
  JLabel     label1       = new JLabel();
  ESLList    lTables      = new ESLList();
  ESLList    lFields      = new ESLList();
  JButton    bSelAllFields= new JButton();
  JButton    bClrSelection= new JButton();
  /**
   * Each renderer draws its list's rows with the named icon, tables and columns getting different
   * ones.
   */
  ImageListCellRenderer iTablesRend = new ImageListCellRenderer("table.gif");
  ImageListCellRenderer iFieldsRend = new ImageListCellRenderer("package.gif");

  /**
   * Source of the table and column names; while it is null, initUI loads nothing and the lists
   * stay empty.
   */
  IDataSource ids = null;

  /**
   * No data source query happens here, so a sheet can be built before a connection exists.
   */
  public WZ_srselflds_sheet2(IDataSource ids) {
    this.ids = ids;
    buildLayout();
    lTables.setCellRenderer(iTablesRend);
    lFields.setCellRenderer(iFieldsRend);
  }
  /**
   * Set only by initUI, and before the query, so a load that throws still counts as initialised.
   */
  boolean bInitialized = false;
  /**
   * lTables is not cleared first, so every call appends the table names again; isInitialized lets
   * a caller run this once.
   */
  void initUI() {
    if( ids != null ) {
      bInitialized = true;
      // Lets get the names of the tables in this connection
      try {
        Vector vTables = ids.getTableNames();
        for(int i = 0; i < vTables.size(); i++)
          lTables.addItem((String)vTables.elementAt(i));
        // Select the default selection for this list view.
        if( !vTables.isEmpty() )
          lTables.setSelectedIndex(0);
      } catch(Exception ex) { ex.printStackTrace(); return; }
      // Now lets get the names of the fields associated with the first table
      String sTable = lTables.getSelectedItem();
      // Reached only when the table query succeeded; an exception above returns early and leaves
      // the field list untouched.
      fillFields(sTable);
    }
  }

  /**
   * Only swaps the source: it does not reload the lists or reset bInitialized, so initUI must be
   * called for the new source to show.
   */
  void setDataSource(IDataSource ids) {
    this.ids = ids;
  }

  boolean isInitialized() {
    return bInitialized;
  }

  /**
   * Clears the column list and refills it from ids, which must not be null here. If getColumnNames
   * throws, the list stays empty. It is shared by initUI and by table-selection changes.
   */
  void fillFields(String sTable) {
    lFields.removeAll();
    try {
      Vector vCols = ids.getColumnNames(sTable);
      for(int i = 0; i < vCols.size(); i++)
        lFields.addItem((String)vCols.elementAt(i));
    } catch(Exception ex) { ex.printStackTrace(); return; }
  }

  /**
   * Builds a header canvas above a grid. Row 0 holds the two captions, row 1 the table and column
   * lists side by side, and row 2 a right-aligned button bar spanning both columns.
   */
  private void buildLayout () {
    this.setLayout (new BorderLayout ());

    GridBagLayout      gb = new GridBagLayout ();
    GridBagConstraints gbc= new GridBagConstraints ();
    mainPanel.setLayout (gb);

    label0.setText("Select one table from the list");
    label1.setText("Select one or more field(s)");
    bSelAllFields.setText(" Select all fields listed above ");
    bSelAllFields.addActionListener(this);
    bClrSelection.setText(" Clear field selection above ");
    bClrSelection.addActionListener(this);
    // This listener is what keeps the column list in step with the chosen table.
    lTables.addItemListener(this);
    // Multi-selection lets several columns go into the report at once, and it is what gives the
    // select-all button something to do.
    lFields.setMultiSelectionMode(true);

    gbc.insets= new Insets (0, 10, 0, 0);
    // The gridx and gridy values of -1 are GridBagConstraints.RELATIVE, so each caption goes right
    // after the previous one in the same row.
    setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,-1,0.0,0.0,0,0,1,1);
    gb.addLayoutComponent(label0, gbc);
    mainPanel.add(label0);

    gbc.insets= new Insets (0, 5, 0, 0);
    setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,-1,1.0,1.0,0,0,1,1);
    gb.addLayoutComponent(label1, gbc);
    mainPanel.add(label1);

    gbc.insets= new Insets (0, 10, 0, 5);
    // The weighty of 3.0 against the 1.0 of rows 0 and 2 gives row 1 three fifths of any extra
    // height. For example, 100 spare pixels split 20, 60 and 20.
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,3.0,0,0,1,1);
    gb.addLayoutComponent(lTables, gbc);
    mainPanel.add(lTables);

    gbc.insets= new Insets (0, 5, 0, 5);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,3.0,0,0,1,1);
    gb.addLayoutComponent(lFields, gbc);
    mainPanel.add(lFields);

    JPanel pButtons = new JPanel();
    pButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    pButtons.add(bSelAllFields);
    pButtons.add(bClrSelection);
    gbc.insets= new Insets (5, 10, 0, 0);
    // A gridwidth of 2 spans both list columns, so the bar sits under the table list and the
    // column list together.
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,2,1.0,1.0,0,0,2,1);
    gb.addLayoutComponent(pButtons, gbc);
    mainPanel.add(pButtons);

    String sLabel =
        "<FONT size=\"16\" face=\"Dialog\"><B>"+
        "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Choose Fields<P>"+
        "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
        "<FONT size=\"12\" face=\"Dialog\"></B>"+
        "</COLOR>Listed below is a working set of all tables and their respective "+
        "columns. Click on a single table and choose from one or more columns of "+
        "data to embed inside your template. When you are finished, simply click "+
        "on the NEXT button."+
        "</COLOR></FONT>";
    // The header text goes into a RichCanvas with fixed numeric arguments, and the canvas sits in
    // the NORTH slot, above the grid.
    RichCanvas rc = new RichCanvas(sLabel, 430, 120, 1);
    add(rc, BorderLayout.NORTH);
    add(mainPanel, BorderLayout.CENTER);
  }
  /**
   * The caller reuses one GridBagConstraints for every component, so every field except insets is
   * overwritten here on each call; insets are set separately just before each call.
   */
  public void setGBConstraints(
                        GridBagConstraints g, int anchor, int fill,
                        int gridX, int gridY,
                        double weightX, double weightY,
                        int padX, int padY,
                        int gridW,int gridH
                      ) {
    g.anchor  = anchor;
    g.fill    = fill;
    g.gridx   = gridX;
    g.gridy   = gridY;
    g.weightx = weightX;
    g.weighty = weightY;
    g.ipadx   = padX;
    g.ipady   = padY;
    g.gridwidth  = gridW;
    g.gridheight = gridH;
  }
  /**
   * The checks are independent ifs, so an event from any other source is ignored.
   */
  public void actionPerformed(ActionEvent ev) {
    Object o = ev.getSource();
    if( o == bSelAllFields ) {
      lFields.setSelectedAll();
    }
    if( o == bClrSelection ) {
      lFields.clearSelection();
    }
  }
  /**
   * Every item event from lTables refills the columns, deselection included, with whatever
   * getSelectedItem then returns. Events from lFields are accepted but do nothing.
   */
  public void itemStateChanged(ItemEvent ev) {
    Object o = ev.getSource();
    if( o == lTables ) {
      String sTable = lTables.getSelectedItem();
      fillFields(sTable);
    }
    if( o == lFields ) {
    }
  }
  String getSelectedTable() {
    return lTables.getSelectedItem();
  }
  Vector getSelectedFields() {
    // This is the column set the wizard carries into the sorting sheet.
    return lFields.getSelectedItemsAsVector();
  }
  /**
   * The result of hasSelection on lFields decides whether validateAdvance lets the wizard move on.
   */
  boolean anyFieldsSelected() {
    return lFields.hasSelection();
  }
  /**
   * Opens a ConnectHelp dialog with a title, a subtitle and the help paragraphs, the same text the
   * sorting sheet shows.
   */
  public void invokeHelp(Frame f) {
    String[] sHelp = {
      "\nSimple Report Definition Wizard",
      "\n\nThis wizard has been designed to help you create a simple tabular report. "+
      "A simple report is one where you don't have data from more than one table in "+
      "your report, nor do you have groupings. This should be the first type of "+
      "report you should generate to test your data source connection and to start "+
      "learning ERW.\n\n"+
      "This wizard has the following tabs:",
      "\n\nInformation Tab - Information about the wizard.",
      "\n\nTable/Fields Tab - "+
      "Select one table from your data source. Based on the selected table, a "+
      "list of associated columns will be displayed. Select the columns you "+
      "wish to display in your report. The table and columns you select will "+
      "be used to automatically create the SELECT and the FROM clause of your "+
      "SQL query.",
      "\n\nSorting Tab - "+
      "Based on the selected fields, a list of columns is displayed. Select one "+
      "or more columns on which you want to sort your data. You can define "+
      "ascending/descending order for sorting. The column/s you select will "+
      "be used to create the ORDER BY clause of your SQL query.",
      "\n\nFormat Tab - "+
      "Enter additional information to create a complete report. Items such as "+
      "report header, report footer, page number, date, etc. can be entered in "+
      "this tab. You can also specify the STYLE of your report. Based on the "+
      "style you select, the font/color/positions of your data will be "+
      "automatically set by ERW. When you are done, click on Finish."
    };
    new ConnectHelp(f, "Simple Report Definition Wizard", "Details on available tabs",sHelp);
  }
  /**
   * Returns null when at least one column is selected, and otherwise the message to show the user;
   * wb is not consulted.
   */
  public String validateAdvance(WizardBase wb) {
    // At least one field must be selected before moving on
    if( !anyFieldsSelected() )
      return "You have not selected any fields in the list. Please ensure that "+
             "atleast ONE field is selected before proceeding to the next sheet.";
    return null;
  }
}
