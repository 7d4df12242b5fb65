/*
 * Lets the user choose which report fields to sort on and, for each one, an ascending or
 * descending order. Field names enter the left list through specifyColumns and move between the
 * lists with the Add and Remove buttons. Each chosen name is keyed in htSort to the chOrder index
 * of its direction (0 ascending, 1 descending). Highlighting a sorted entry loads its stored index
 * into chOrder, and changing chOrder writes the new index back for that entry. Callers read the
 * result through getSortOrder and getSortHash.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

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

/************* Class to collect Fields to be sorted on ***********/
public class WZ_mrsrtflds_sheet3 extends JPanel implements ActionListener, ItemListener, TabValidator{
    JPanel mainPanel = new JPanel();
    JLabel label0 = new JLabel();
    JLabel label1 = new JLabel();
    JLabel label2 = new JLabel();
    /**
     * Holds the field names not yet chosen for sorting; multi-selection is switched on in
     * initLayout so Add can move several at once.
     */
    ESLList lFields = new ESLList();
	ImageListCellRenderer iFieldsRend=new ImageListCellRenderer("reddot.gif");
    JPanel panel0 = new JPanel();
    JLabel label3 = new JLabel();
    JButton bAdd = new JButton();
    JButton bRemove = new JButton();
    JLabel label4 = new JLabel();
    /**
     * Holds the chosen sort fields; its element order is what getSortOrder hands back.
     */
    ESLList lSorted = new ESLList();
	ImageListCellRenderer iSortedRend=new ImageListCellRenderer("key.gif");
    /**
     * Its two item indices, 0 and 1, are the values stored in htSort, so the order of the addItem
     * calls in initLayout must not change.
     */
    JComboBox chOrder = new JComboBox();

    /**
     * Maps each name in lSorted to its chOrder index; Add puts, Remove deletes and emptyContents
     * clears, keeping the keys equal to lSorted's contents.
     */
    Hashtable htSort = new Hashtable();

    public WZ_mrsrtflds_sheet3() {
        initLayout();
		lFields.setCellRenderer(iFieldsRend);
		lSorted.setCellRenderer(iSortedRend);
    }

    /**
     * Clears both lists and the map first, so a second call replaces every earlier choice; each
     * element must be a String or the cast throws ClassCastException.
     */
    void specifyColumns(Vector vCols) {
		emptyContents();
        for(int i=0;i<vCols.size();i++)
			lFields.addItem((String) vCols.elementAt(i));
    }

    /**
     * True when no sort field has been chosen, whatever the left list holds.
     */
    boolean isEmpty() {
        return (lSorted.isEmpty());
    }

    /**
     * chOrder is disabled because no sorted entry is left for it to describe.
     */
    void emptyContents(){
		lFields.removeAll();
		lSorted.removeAll();
		htSort.clear();
		chOrder.setEnabled(false);
    }

	private void initLayout(){ // build GUI
	    // setup contents of class jcomboboxes
    	setLayout(new BorderLayout()); // set container's layout
	    chOrder.addItem("Ascending order");
	    chOrder.addItem("Descending order");

	    // add listeners
	    chOrder.addItemListener(this);
		// Only the left list gets multi-selection here; lSorted keeps whatever mode ESLList starts
		// with.
		lFields.setMultiSelectionMode(true);
	    lSorted.addItemListener(this);

		// Create basic layout for data entry section
	    GridBagLayout gb = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
		mainPanel.setLayout(gb);
	    /* arranged in a single column	*/
	    panel0.setLayout(new GridLayout(0,1,5,5));
		// labels for report and sort fields
		label0.setText("Report Fields");
		label2.setText("Sort Fields");

		bAdd.setText("Add Sel >>");
		bAdd.addActionListener(this);
		bRemove.setText("<< Remove Sel");
		bRemove.addActionListener(this);

	    // Row 0 holds the three header labels; gridx and gridy of -1 are
	    // GridBagConstraints.RELATIVE, so each cell follows the one added before it.
	    gbc.insets = new Insets(0,10,0,0); // next line label
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,0.0,0,0,1,1);
	    gb.addLayoutComponent(label0,gbc);
	    mainPanel.add(label0);

	    gbc.insets = new Insets(0,0,0,0); // spacer label above the buttons
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,0.0,0,0,1,1);
	    gb.addLayoutComponent(label1,gbc);
	    mainPanel.add(label1);

	    gbc.insets = new Insets(0,5,0,0); // next line label
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1,1.0,0.0,0,0,1,1);
	    gb.addLayoutComponent(label2,gbc);
	    mainPanel.add(label2);

	    gbc.insets = new Insets(0,10,0,5); // next line available fields list
	    // Gridy 1 with gridheight 3 puts the two lists and the button column in one tall row under
	    // the labels.
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,0.0,0,0,1,3);
	    gb.addLayoutComponent(lFields,gbc);
	    mainPanel.add(lFields);

	    gbc.insets = new Insets(0,5,0,5); // next line add/remove buttons
	    // Weightx 0 keeps the button column at its preferred width, so extra width goes to the two
	    // lists, which have weight 1.0.
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,0,0.0,0,0,1,3);
	    gb.addLayoutComponent(panel0,gbc);
	    mainPanel.add(panel0);

	    gbc.insets = new Insets(0,5,0,0); // next line sorted fields list
	    this.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1,1.0,0.0,0,0,1,3);
	    gb.addLayoutComponent(lSorted,gbc);
	    mainPanel.add(lSorted);

	    // In the one-column grid the blank labels above, between and below the buttons take equal
	    // cells and space the buttons vertically.
	    panel0.add(label3);
	    panel0.add(bAdd);
	    panel0.add(new JLabel("")); // extra label for space
	    panel0.add(bRemove);
	    panel0.add(label4);

		//Sorting Order section on bottom of tab
		JPanel pOrder = new JPanel();
		pOrder.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
		pOrder.add(new JLabel("Sort order :"));
		pOrder.add(chOrder);

		//add header
		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select Sort Fields<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>There are two lists shown below. On the left, the list shows a set of fields which have been chosen to be inserted into the report. You may sort the generated report on one or more of these fields. Simply select the field to be sorted on (in the left) and add it to the sort list (on the right).</COLOR></FONT>",430,120,1);
	    this.add(rc, BorderLayout.NORTH);
	    this.add(mainPanel, BorderLayout.CENTER);
	    this.add(pOrder, BorderLayout.SOUTH);
	}

	/**
	 * Copies each argument onto the given constraints object, with padX and padY going to ipadx
	 * and ipady; one object is reused for every cell, which works because GridBagLayout clones the
	 * constraints when a component is added.
	 */
	public void setGBConstraints(GridBagConstraints constraints, int anchor, int fill, int gridX, int gridY, double weightX, double weightY, int padX, int padY, int gridWidth, int gridHeight){
		constraints.anchor=anchor;
		constraints.fill=fill;
		constraints.gridx=gridX;
		constraints.gridy=gridY;
		constraints.weightx=weightX;
		constraints.weighty=weightY;
		constraints.ipadx=padX;
		constraints.ipady=padY;
		constraints.gridwidth=gridWidth;
		constraints.gridheight=gridHeight;
	}

     public void actionPerformed(ActionEvent ev) {
         Object o = ev.getSource();
		 Vector vFields = null;
		 String sField = "";

         // Runs only when the left list has a selection; pressing Add with nothing selected does
         // nothing.
         if ((o == bAdd) && lFields.hasSelection()) {
			vFields = lFields.getSelectedItemsAsVector();

			 for(int i = 0; i < vFields.size(); i++) {
				 sField = (String) vFields.elementAt(i);
                // add the fields to the sort order, set the htSort identifier to 0 = Asc
			    lSorted.addItem(sField);
			    // Each newly added field starts at 0, the "Ascending order" item; a name added
			    // twice keeps one map entry, since put overwrites.
			    htSort.put(sField, new Integer(0));
  			 }

		    // Removing the moved names from the left list keeps each name in only one list.
		    lFields.removeSelectedElements();
			// if nothing is selected in the sorted list, select the first entry
			if(!lSorted.hasSelection())
			    lSorted.setSelectedIndex(0);
			// get the first highlighted field
			sField = lSorted.getSelectedItem();

  			// Enabled with the stored order of the highlighted sorted field; the Integer is
  			// unboxed to the int index.
  			chOrder.setEnabled(true);
  			chOrder.setSelectedIndex((Integer) htSort.get(sField));
		  }

         // Moves the highlighted sorted fields back to the left list.
         if ((o == bRemove) && lSorted.hasSelection()) {
			Vector vSorted = lSorted.getSelectedItemsAsVector();
			// add removed fields back to the list of options

			 for(int i = 0; i <vSorted.size(); i++) {
			 	sField = (String) vSorted.elementAt(i);
   				lFields.addItem(sField);
      			// Dropping the key keeps htSort in step with lSorted; a field added again later
      			// starts at ascending once more.
      			htSort.remove(sField);
			 }

		   // The combo is disabled next because the removed entries were the selection it was
		   // showing.
		   lSorted.removeSelectedElements();

		  // disable the order cb
		  chOrder.setEnabled(false);
		}
     }

	/**
	 * chOrder.setSelectedIndex in the first branch fires an item event back into this method when
	 * the index changes; the second branch then stores the same index it was just given.
	 */
	public void itemStateChanged(ItemEvent ev) {
	    Object o = ev.getSource();
		// if lSorted changes modify chOrder
		if (o == lSorted) {
			//get the currently highlighted selection in the right list
			String sSorted = lSorted.getSelectedItem();
			//get the value of it from the table
			int iOrder = ((Integer)htSort.get(sSorted)).intValue();
			//set this value in the cb depending on the value
			chOrder.setSelectedIndex(iOrder);
			chOrder.setEnabled(true);
		}
		// otherwise modify the sort order for the selected item
		else {
			//get selection in sorted fields list and process
			String sSorted = lSorted.getSelectedItem();
  			// Any change of chOrder is recorded against whichever sorted field is highlighted at
  			// that moment.
  			chOrder.setEnabled(true);
 			htSort.remove(sSorted);
			// Replaces the earlier direction of that field with the combo's current index, 0 or 1.
			htSort.put(sSorted, new Integer(chOrder.getSelectedIndex()));
		}
	}

    /**
     * Builds eight help sections and passes them with frame f to ConnectHelp; the created object
     * is not kept.
     */
    public void invokeHelp(Frame f) {
		String sHelp[];
		sHelp = new String[8];
		sHelp[0] = "\nMultiple Table Report Definition Wizard";
		sHelp[1] = "\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:";
		sHelp[2] = "\n\nInformation Tab - Information about the wizard.";
		sHelp[3] = "\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ";
		sHelp[4] = "\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.";
		sHelp[5] = "\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.";
		sHelp[6] = "\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.";
		sHelp[7] = "\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish.";
		ConnectHelp ch = new ConnectHelp(f,"Multiple Table Report Definition Wizard","Details on available tabs", sHelp);
    }

    /**
     * Returns null in every state, including an empty sort list.
     */
    public String validateAdvance(WizardBase wb) {
		return null;
	}

	/**
	 * Hands back the field itself, so changes made by the caller also change this sheet's state.
	 */
	Hashtable getSortHash(){
		return htSort;
	}

	Vector getSortOrder(){
		return lSorted.getElementVector();
	}

	/**
	 * True while the left list still holds names not chosen for sorting.
	 */
	boolean anyFields(){
		return !lFields.isEmpty();
	}
}
