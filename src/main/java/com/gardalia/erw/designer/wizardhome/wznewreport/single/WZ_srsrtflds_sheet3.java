/*
 * Lets the user choose which of the report's fields to sort on, and the direction for each.
 * specifyColumns wipes every earlier choice and loads the given fields into lFields. The Add
 * button moves selected fields into lSorted and records each with order 0 in htSort, and the
 * Remove button moves them back and drops their entries. Selecting a row in lSorted shows its
 * stored order in chOrder, and changing chOrder stores the new index for that row. The wizard
 * reads the results through getSortOrder, which gives the sequence, and getSortHash, which gives
 * each field's direction.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.single;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * This class implements a Wizard Panel sheet. It accepts a list of fields
 * and lets the user choose the fields to sort on. It then allows the
 * user to select sorting order for individual fields.
 * <br>
 * Every time this class receives a list of fields(by calling specifyColumns),
 * it first empties its contents. So data previously accepted is thrown away
 * by this class.
 */
public class WZ_srsrtflds_sheet3
  extends JPanel implements ActionListener, ItemListener, TabValidator
{
  JPanel mainPanel     = new JPanel();
  JLabel label0        = new JLabel();
  JLabel label1        = new JLabel();
  JLabel label2        = new JLabel();
  ESLList lFields      = new ESLList();
  JPanel panel0        = new JPanel();
  JLabel label3        = new JLabel();
  JButton bAdd         = new JButton();
  JButton bRemove      = new JButton();
  JLabel label4        = new JLabel();
  ESLList lSorted      = new ESLList();
  ImageListCellRenderer iFieldsRend = new ImageListCellRenderer("package.gif");
  ImageListCellRenderer iSortedRend = new ImageListCellRenderer("key.gif");
  /**
   * Index 0 is ascending and 1 descending, matching the Integer values kept in htSort.
   */
  JComboBox  chOrder   = new JComboBox();
  /**
   * Maps each field name in lSorted to its chOrder index. The handlers below rely on every lSorted
   * item having an entry here.
   */
  Hashtable  htSort    = new Hashtable();

  public WZ_srsrtflds_sheet3() {
    buildLayout();
    lFields.setCellRenderer(iFieldsRend);
    lSorted.setCellRenderer(iSortedRend);
  }

  /**
   * Anything sorted before is discarded, so calling this again with the same vector still resets
   * every direction. vCols must not be null.
   */
  void specifyColumns(Vector vCols) {
    // Empty the current contents
    emptyContents();
    // Re-fill the contents of the list with the given list of columns.
    for(int i=0; i < vCols.size(); i++)
      lFields.addItem((String)vCols.elementAt(i));
  }
  /**
   * Reports whether any sort field has been chosen, not whether report fields remain.
   */
  boolean isEmpty() {
    return lSorted.isEmpty();
  }
  /**
   * Both lists and the map are cleared together so the map never holds fields missing from
   * lSorted. chOrder is disabled because no sorted row is left to edit.
   */
  void emptyContents() {
    lFields.removeAll();
    lSorted.removeAll();
    htSort.clear();
    chOrder.setEnabled(false);
  }
  private void buildLayout () {
    this.setLayout (new BorderLayout ());

    // The order in which the items are added fixes the index mapping stored in htSort.
    chOrder.addItem("Ascending order");
    chOrder.addItem("Descending order");
    // setSelectedIndex calls in the handlers can fire this listener too; it then stores the newly
    // shown index for the selected sorted field.
    chOrder.addItemListener(this);
    lFields.setMultiSelectionMode(true);
    lSorted.addItemListener(this);

    GridBagLayout      gb = new GridBagLayout ();
    GridBagConstraints gbc= new GridBagConstraints ();
    mainPanel.setLayout (gb);
    // One column with any number of rows: label3, Add, a blank spacer, Remove and label4 stack at
    // equal heights between the two lists.
    panel0.setLayout (new GridLayout (0, 1, 5, 5));
    label0.setText ("Report Fields");
    label2.setText ("Sort Fields");
    bAdd.setText ("Add Sel >>");
    bAdd.addActionListener(this);
    bRemove.setText ("<< Remove Sel");
    bRemove.addActionListener(this);

    gbc.insets= new Insets (0, 10, 0, 0);
    // Row 0 holds three captions. Row 1 holds lFields, the button column and lSorted, with both
    // lists spanning three rows and given weighty 3.0, so they take most of any extra height.
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,1.0,0,0,1,1);
    gb.addLayoutComponent(label0, gbc);
    mainPanel.add(label0);

    gbc.insets= new Insets (0, 0, 0, 0);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,1.0,0,0,1,1);
    gb.addLayoutComponent(label1, gbc);
    mainPanel.add(label1);

    gbc.insets= new Insets (0, 5, 0, 0);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,1.0,0,0,1,1);
    gb.addLayoutComponent(label2, gbc);
    mainPanel.add(label2);

    gbc.insets= new Insets (0, 10, 0, 5);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,3.0,0,0,1,3);
    gb.addLayoutComponent(lFields, gbc);
    mainPanel.add(lFields);

    gbc.insets= new Insets (0, 5, 0, 5);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,1.0,0,0,1,1);
    gb.addLayoutComponent(panel0, gbc);
    mainPanel.add(panel0);

    gbc.insets= new Insets (0, 5, 0, 0);
    setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,3.0,0,0,1,3);
    gb.addLayoutComponent(lSorted, gbc);
    mainPanel.add(lSorted);

    panel0.add(label3);
    panel0.add(bAdd);
    // The empty label keeps a gap the height of one button between Add and Remove.
    panel0.add(new JLabel(""));
    panel0.add(bRemove);
    panel0.add(label4);

    JPanel pOrder = new JPanel();
    pOrder.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    pOrder.add(new JLabel("Sort order :"));
    pOrder.add(chOrder);

    String sLabel =
      "<FONT size=\"16\" face=\"Dialog\"><B>"+
      "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select Sort Fields<P>"+
      "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
      "<FONT size=\"12\" face=\"Dialog\"></B>"+
      "</COLOR>There are two lists shown below. On the left, the list shows "+
      "a set of fields which have been chosen to be inserted into the report. "+
      "You may sort the generated report on one or more of these fields. "+
      "Simply select the field to be sorted on (in the left) and add it "+
      "to the sort list (on the right)."+
      "</COLOR></FONT>";
    RichCanvas rc = new RichCanvas(sLabel, 430, 120, 1);
    add(rc, BorderLayout.NORTH);
    add(mainPanel, BorderLayout.CENTER);
    add(pOrder, BorderLayout.SOUTH);
  }
  public void setGBConstraints(
                        GridBagConstraints g, int anchor, int fill,
                        int gridX, int gridY,
                        double weightX, double weightY,
                        int padX, int padY,
                        int gridW,int gridH
                      ) {
    g.anchor     = anchor;
    g.fill       = fill;
    g.gridx      = gridX;
    g.gridy      = gridY;
    g.weightx    = weightX;
    g.weighty    = weightY;
    g.ipadx      = padX;
    g.ipady      = padY;
    g.gridwidth  = gridW;
    g.gridheight = gridH;
  }

  /**
   * For example, with fields A, B and C and a selection of A and C, Add appends A and C to
   * lSorted, stores 0 for both, and leaves only B in lFields. A click with nothing selected does
   * nothing.
   */
  public void actionPerformed(ActionEvent ev) {
    Object o = ev.getSource();
    if(o == bAdd && lFields.hasSelection() ) {
      Vector vFields = lFields.getSelectedItemsAsVector();
      for(int i=0; i < vFields.size(); i++) {
        String sField = (String)vFields.elementAt(i);
        lSorted.addItem(sField);
        htSort.put(sField, new Integer(0));
      }
      lFields.removeSelectedElements();

      // When no sorted row is selected, the first one is chosen so chOrder has a field to show;
      // its map entry exists because every added field was put above.
      if( !lSorted.hasSelection() )
        lSorted.setSelectedIndex(0);

      String sField = lSorted.getSelectedItem();
      chOrder.setEnabled(true);
      chOrder.setSelectedIndex( ((Integer)htSort.get(sField)).intValue() );
    }
    // Removed fields are appended to the end of lFields rather than put back in their old place,
    // and their directions are forgotten, so re-adding one starts at ascending.
    if(o == bRemove && lSorted.hasSelection() ) {
      Vector vSorted = lSorted.getSelectedItemsAsVector();
      for(int i=0; i < vSorted.size(); i++) {
        String sField = (String)vSorted.elementAt(i);
        lFields.addItem(sField);
        htSort.remove(sField);
      }
      lSorted.removeSelectedElements();
      chOrder.setEnabled(false);
    }
  }
  public void itemStateChanged(ItemEvent ev) {
    // Stores the direction for the selected sorted field. If getSelectedItem returns null here,
    // Hashtable.put throws a NullPointerException, since Hashtable rejects null keys.
    if( ev.getSource() == chOrder ) {
      String sSorted = lSorted.getSelectedItem();
      chOrder.setEnabled(true);
      htSort.remove(sSorted);
      htSort.put(sSorted, new Integer(chOrder.getSelectedIndex()));
    }
    else
    if( ev.getSource() == lSorted ) {
      // Loads the selected field's stored direction into chOrder. A field with no map entry would
      // make the unboxing below throw a NullPointerException.
      String sSorted = lSorted.getSelectedItem();
      int iOrder = ((Integer)htSort.get(sSorted)).intValue();
      chOrder.setEnabled(true);
      chOrder.setSelectedIndex(iOrder);
    }
  }
  /**
   * Shows the same help paragraphs as the table and fields sheet.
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
   * Sorting is optional, so this sheet never blocks advancing, even with an empty sort list.
   */
  public String validateAdvance(WizardBase wb) {
    return null;
  }
  /**
   * Returns the sheet's own table rather than a copy, so later edits on this sheet show through in
   * the caller's reference.
   */
  Hashtable getSortHash() {
    return htSort;
  }
  /**
   * The fields in lSorted, in the order they were added; pair each one with getSortHash to get its
   * direction.
   */
  Vector getSortOrder() {
    return lSorted.getElementVector();
  }
  /**
   * True while report fields remain that have not been moved into the sort list.
   */
  boolean anyFields() {
    return !lFields.isEmpty();
  }
}
