/*
 * Edits, for each registered table, the logical columns and the accessor and parameter value each
 * one maps to. setTables or fillTables hand in two hashtables keyed by table name: htTAccs holds a
 * Vector of accessor strings and htTCols a Vector of ColNameAccLink entries. The table combo,
 * column list, accessor combo and parameter field show the selected table and column. The
 * listeners write every edit straight into the ColNameAccLink objects held in htTCols, and
 * getColsHash returns that map for the next or save step. The doItemStateChanged flag is cleared
 * while the code refills widgets, so the item events those refills fire do not call selectTable or
 * selectColumn again.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WZ_adscolumns_sheet3 extends JPanel implements TabValidator,ItemListener,ActionListener,TextListener
{
	JLabel label1 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JComboBox chTables = new JComboBox();
	JLabel label2 = new JLabel();
	ESLList lColNames = new ESLList();
	JLabel label4 = new JLabel();
	ESLTextField tfParmVal = new ESLTextField();
	JButton bAddCol = new JButton();
	/**
	 * This bare label is put back by emptyContents; selectColumn appends the current column name
	 * to it.
	 */
	JButton bDeleteCol = new JButton(">> Delete");
	JComboBox chTAccs = new JComboBox();
	JButton bRenCol = new JButton();
	JLabel label3 = new JLabel();
	JTextArea taComments = new JTextArea();

	//these are shared
	private static GridBagConstraints gbc=null;	
	/**
	 * Table name to Vector of accessor strings; it stays null until fillTables runs, so
	 * selectTable, autoAddColumns and the listeners need fillTables to have run first.
	 */
	Hashtable htTAccs=null;	//reflection objs for each table
	/**
	 * Table name to Vector of ColNameAccLink; the position of each entry in its Vector is also its
	 * row index in lColNames.
	 */
	Hashtable htTCols=null;	//logical cols and their accessor mappings for each table

	public WZ_adscolumns_sheet3() {
		// Created here so emptyContents can clear it even before setTables supplies the caller's
		// map.
		htTCols=new Hashtable();
		try	{
			jbInit();
		}catch(Exception e) {
			// A failure in jbInit is only printed, so the panel can come up partly built.
			e.printStackTrace();
		}
	}

	//=========================================================
	// jbInit()
	// The layout is to get 10 rows, 2 columns
	//=========================================================
	private void jbInit() throws Exception {
		// The grid has two columns: column 0 holds the labels, the column list and the remarks
		// label, and column 1 holds the table combo, the buttons, the accessor combo and the
		// parameter field; the remarks area in row 9 spans both.
		label1.setText("Select a registered table");

		this.setLayout(gridBagLayout1);

		label2.setText("What is the ACCESSOR name?");
		label4.setText("What is the PARAMETER value?");

		bAddCol.setText("<< Add a new column");
		label3.setText("Column Remarks :");
		JLabel rCol = new JLabel("Registered Columns",JLabel.CENTER);
		rCol.setBackground(Color.gray);
		rCol.setForeground(Color.white);

		//register the listeners
		chTables.addItemListener(this);
		// All three item sources go to itemStateChanged, which ignores them while
		// doItemStateChanged is false.
		lColNames.addItemListener(this);
		chTAccs.addItemListener(this);
		bRenCol.setText("<< Rename");
		bAddCol.addActionListener(this);
		bDeleteCol.addActionListener(this);
		bRenCol.addActionListener(this);
		// Each text change in the parameter field is written into the selected column by
		// textValueChanged.
		tfParmVal.addTextListener(this);

		taComments.setColumns(4);
		taComments.setRows(3);

		this.add(label1,getGBC(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,5),0,0));
		this.add(chTables,getGBC(1,0,1,0,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
		this.add(rCol,getGBC(0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,0,3,5),0,5));
		// A height of 6 makes the list span rows 2 to 7, level with the buttons and accessor
		// controls in column 1.
		this.add(lColNames,getGBC(0,2,1,6,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,5),0,5));

		this.add(label3,getGBC(0,8,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,0,0,0),0,0));
		JScrollPane jscp = new JScrollPane(taComments);
		// A width of 2 lets the remarks area span both columns.
		this.add(jscp,getGBC(0,9,2,1,0.0,0.0,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		this.add(bAddCol,getGBC(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(15,5,0,0),0,0));
		this.add(bDeleteCol,getGBC(1,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,0),0,0));
		this.add(bRenCol,getGBC(1,3,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,0,0),0,0));

		this.add(label2,getGBC(1,4,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(10,5,0,0),0,0));
		this.add(chTAccs,getGBC(1,5,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
		this.add(label4,getGBC(1,6,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,0,0),0,0));
		this.add(tfParmVal,getGBC(1,7,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,0),0,0));
	}

	//==============================================================================================
	//generic method for aligning GUI components
	//==============================================================================================
	private static GridBagConstraints getGBC(int x,int y,int w,int h,double rx,double ry,int a,int f,Insets i,int ix,int iy) {
		// A new object on each call, so no two components are given the same constraints instance.
		gbc= new GridBagConstraints();
		gbc.gridx		=x;
		gbc.gridy		=y;
		gbc.gridwidth	=w;
		gbc.gridheight	=h;
		gbc.weightx		=rx;
		gbc.weighty		=ry;
		gbc.anchor		=a;
		gbc.fill		=f;
		gbc.insets		=i;
		gbc.ipadx		=ix;
		gbc.ipady		=iy;
		return gbc;
	}

	//invokeHelp
	public void invokeHelp(Frame fHandle){
		// The same paragraphs as InfoCanvas.invokeHelp; keep the two in step.
		String sHelp[] = {
			"\nApplication Reporting Code Generator Wizard",
			"\n\nInformation Tab - Information about the wizard.",
			"\n\nThe table descriptor sheet lets you map your JAVA objects intto TABLEs which can be used in ERW for generating reports. Hence, this sheet lets you specify a TABLE name and a corresponding CLASS name which would represent that table of data.",
			"\n\nIn order to register a table, you should first have your existing java application ready and compiled into byte code CLASS files. Now you could select your CLASS files from which data is to be extracted and ERW would detect the fully qualified class name from that class. It would also autogenerate a TABLE name corresponding to the selected class name. If required, this table name can be modified to a more appropriate value.",
			"\n\nAfter selecting his CLASS and specifying a TABLE name, simply click on the 'Verify CLASS and add table' button. This would attempt to instantiate a 0-args constructor in your CLASS file and register your CLASS object as a TABLE. Hence, it is essential to have a 0-arg constructor in your class files which would represent TABLEs. If this succeeds, your table is registered and a list of public methods and fields are shown in a checkbox list. You could simply select the methods / fields that you would like to extract for COLUMN data via reflection. ERW supports methods with 0 or 1 parameter(s) only. All other methods would be grayed out and non-selectable.",
			"\n\nWhen you are done with selecting accessor methods and fields to represent your COLUMN accessors, you are now ready to register your next table. Simply click on the '...' (ellipsis) button and choose the next class file (ie. your next table object) to register. When you are done with selecting the TABLEs and the COLUMN accessors, then click on the Next button to describe each column in more detail.",
			"\n\nAll registered objects are displayed at the top of the tab as TABLE names. Choosing a table will display all registered columns of that table. You can rename a column or add new ones. If a registered column is a class method and it accepts a string constant parameter, you will need to specify the string constant in this tab. You can also add comments for each of the registered columns.",
			"\n\nMisc Tab - You will be prompted to choose from several available options : 1. Do you want to load template file at deployement time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code to be generated will be properly modified based on what you select here.",
			"\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code.",
		};
		new ConnectHelp(fHandle,"Application Reporting Code Generator Wizard","Details on available tabs" ,sHelp);
	}

	//validateAdvance
	public String validateAdvance(WizardBase wb){
		// Always returns null; nothing on this sheet is checked before advancing.
		return null;
	}

	//============================================================================================================
	//============================================================================================================
	// I.    EMPTY CONTENTS
	// II.   SET TABLES
	// III.  PRIVATE METHODS
	// IV.   LISTENER METHODS
	//============================================================================================================
	//============================================================================================================

	//=======================================================================================
	//isEmpty
	//=======================================================================================
	boolean isEmpty(){
		// The sheet counts as empty when no table names have been loaded into the table combo.
		return chTables.getItemCount()==0;
	}

	//=======================================================================================
	//emptyContents
	//=======================================================================================
	void emptyContents() {
		// removeAllItems fires item events on the combos, so the listener is switched off until
		// the reset is done.
		doItemStateChanged=false;
		tfParmVal.setText("");
		if (chTables.getItemCount()>0)
			chTables.removeAllItems();
		if (chTAccs.getItemCount()>0)
			chTAccs.removeAllItems();
		// The button labels go back to their bare form, with no column name.
		bDeleteCol.setText(">> Delete");
		bRenCol.setText("<< Rename");

		//clean the hashtables
		htTCols.clear();

		doItemStateChanged=true;
	}

	//############################################################################################################
	//sets all the fields in the GUI
	void setTables(Hashtable htTAccs, Hashtable htTCols){
		emptyContents();

		// The caller's map is kept by reference, so every edit made on this sheet goes into it.
		this.htTCols=htTCols;

		// With false no columns are generated, so htTCols must already hold a Vector for every
		// table in htTAccs, or selectTable fails on a null Vector.
		fillTables(htTAccs,false);
	}

	//############################################################################################################
	//fills the table chooser, optionally adding the default columns of each table
	void fillTables(Hashtable htTAccs, boolean bAutoAdd){
		// Adding the first item to an empty JComboBox selects it and fires an item event, so
		// events are suppressed while the combo is filled.
		doItemStateChanged=false;
		this.htTAccs=htTAccs;

		String sTable;
		// Hashtable keys come back in no set order, so the combo order need not match the order in
		// which tables were registered.
		Enumeration e = htTAccs.keys();
		while (e.hasMoreElements()) {
			sTable=(String)e.nextElement();
			chTables.addItem(sTable);

			//autoadd colnames
			if (bAutoAdd)
				autoAddColumns(sTable);
		}

		// Throws IllegalArgumentException when htTAccs is empty, since there is no index 0 to
		// select.
		chTables.setSelectedIndex(0);
		sTable=(String)chTables.getSelectedItem();
		selectTable(sTable);
		doItemStateChanged=true;
	}

	//###########################################################################################################
	// PRIVATE METHODS
	///###########################################################################################################

	//private method for updating the sub lists
	private void selectTable(String sTable){
		doItemStateChanged=false;

		//column names for this table
		lColNames.removeAll();

		//table accessors for this table
		if (chTAccs.getItemCount()>0)
			chTAccs.removeAllItems();

		// Both Vectors must exist for sTable; a missing entry in either map ends in a
		// NullPointerException below.
		Vector vAccs = (Vector)htTAccs.get(sTable);
		Vector vCols = (Vector)htTCols.get(sTable);

		for (int i=0; i<vAccs.size(); i++)
			chTAccs.addItem((String)vAccs.elementAt(i));

		for (int i=0; i<vCols.size(); i++) {
			ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(i);
			lColNames.add(cnal.getColumnName());
		}

		//select the first if appropriate
		if (!vCols.isEmpty()) {
			lColNames.select(0);
			selectColumn(0);
		}

		doItemStateChanged=true;
	}

	//###########################################################################################################
	//updates the buttons and fields for the selected column
	void selectColumn(int iColumn){
		// iColumn must be a valid row; it indexes both the list and the table's Vector, which line
		// up row for row.
		String sCol = (String)lColNames.getItem(iColumn);

		bDeleteCol.setText(">> Delete "+sCol);
		bRenCol.setText("<< Rename "+sCol);

		Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());
		ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(iColumn);

		// For example, an accessor of getName() gives false and disables the field, while
		// getValue(String) gives true and enables it.
		boolean bParm=hasParm(cnal.getAccessor());
		tfParmVal.setEditable(bParm);
		tfParmVal.setEnabled(bParm);
		label4.setEnabled(bParm);

		//set the underlying data
		chTAccs.setSelectedItem(cnal.getAccessor());

		// The stored parameter is shown only when the accessor takes one; otherwise the field is
		// blanked.
		if (bParm)
			tfParmVal.setText(cnal.getParmValue());
		else
			tfParmVal.setText("");
	}

	//###########################################################################################################
	//adds a default column for each accessor of the table
	void autoAddColumns(String sTable) {
		// The table must be in htTAccs; a null accessor Vector fails at the loop below.
		Vector vAccs = (Vector)htTAccs.get(sTable);
		Vector vCols = (Vector)htTCols.get(sTable);

		// A missing column Vector is created and stored, so after this call htTCols has an entry
		// for the table.
		if (vCols==null) {
			vCols = new Vector();
			htTCols.put(sTable,vCols);
		}

		//put the default logical column names in, make sure it is no dup
		for (int i=0; i<vAccs.size(); i++) {
			String sAcc = (String)vAccs.elementAt(i);

			//handle getXXXX cases
			String sPrefCol=getPreferredName(sAcc);
			// The first accessor to claim a name wins; for example, a field name and a method
			// getName() both map to NAME, so only the one listed first becomes a column.
			if (hasColumn(vCols,sPrefCol)) continue;

			//actually add the new ColNameAccLink
			ColNameAccLink cnal = new ColNameAccLink(sPrefCol,sAcc,hasParm(sAcc)?"0":null);
			vCols.addElement(cnal);
		}
	}

	//helper method
	private static boolean hasColumn(Vector vCols, String sCol) {
		// The comparison is case-sensitive, so NAME and Name count as different columns.
		for (int i=0; i<vCols.size(); i++)
			if (sCol.equals(((ColNameAccLink)vCols.elementAt(i)).getColumnName())) return true;
		return false;
	}

	//helper method
	static boolean hasParm(String sAcc) {
		// Only the first "(" and ")" matter: "getX()" gives i=4 and j=5, so false; "getX(int)"
		// gives j=9, so true; a field name with no "(" gives false.
		int i=sAcc.indexOf("(");
		if (i==-1) return false;

		int j=sAcc.indexOf(")");
		return j!=i+1;
	}

	//helper method
	private String getPreferredName(String sAcc) {
		// For example "getCustomerName(java.lang.String)" becomes
		// "GETCUSTOMERNAME(JAVA.LANG.STRING)", then "GETCUSTOMERNAME", then "CUSTOMERNAME".
		String sCol = sAcc.toUpperCase();

		int i=sCol.indexOf("(");
		if (i>=0)
			sCol=sCol.substring(0,i);

		//strip the GET prefix unless nothing would be left
		if (sCol.length()>3 && sCol.startsWith("GET"))
			sCol = sCol.substring(3);

		return sCol;
	}

	//###########################################################################################################
	// LISTENER METHODS
	///###########################################################################################################

	//===================================================================================
	//bAddCol(>>Add) , bDeleteCol(>>Delete) , bRenCol
	//===================================================================================
	public void actionPerformed(ActionEvent ev){
		if (ev.getSource()==bAddCol) {

			//keep a hold of these vectors, because need it twice
			Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());

			//this colNames is not updated, so need to pass vCols
			AddColumnDlg acd = new AddColumnDlg(ESLStaticFuncs.getFrameHandle(this),(Vector)htTAccs.get(chTables.getSelectedItem()),vCols);
			// Only an accepted dialog adds a column; its name, accessor and parameter come from
			// the dialog.
			if (acd.isOk) {
				ColNameAccLink cnal = new ColNameAccLink(acd.getColumnName(),acd.getAccessor(),acd.getParmValue());
				vCols.addElement(cnal);

				lColNames.addItem(cnal.getColumnName());
				// The new column is last in both the Vector and the list, so index size-1 selects
				// it in both.
				lColNames.select(vCols.size()-1);
				selectColumn(vCols.size()-1);
			}
		}
		else if (ev.getSource()==bDeleteCol) {
			// Nothing is deleted when no column is selected.
			int iCol = lColNames.getSelectedIndex();
			if (iCol==-1) return;

			Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());
			// The column is removed from the Vector and the list at the same index, which keeps
			// the two aligned row for row.
			vCols.removeElementAt(iCol);

			lColNames.remove(iCol);

			// After a delete the first remaining column becomes current, so the buttons and
			// parameter field follow it.
			if (lColNames.getItemCount()>0) {
				lColNames.select(0);
				selectColumn(0);
			}
		}
		else if (ev.getSource()==bRenCol) {
			if (lColNames.getSelectedIndex()==-1) return;
			String sCol = lColNames.getSelectedItem();
			// The dialog starts with the current name filled in.
			EnterValue evStr = new EnterValue(ESLStaticFuncs.getFrameHandle(this),"Rename Column","Specify a new name for column "+sCol,sCol,false);
			if (evStr.isOk) {
				int iCol = lColNames.getSelectedIndex();
				// The new name is trimmed and upper-cased, matching the form that getPreferredName
				// produces.
				sCol = evStr.getValue().trim().toUpperCase();
				lColNames.replaceItem(sCol,iCol);

				Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());
				ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(iCol);
				cnal.setColumnName(sCol);

				// Selected again so the renamed entry stays the current column.
				lColNames.select(iCol);
			}
		}
	}

	//===================================================================================
	//chTables, lColNames, chTAccs
	//===================================================================================
	boolean doItemStateChanged=true;
	public void itemStateChanged(ItemEvent ev){
		if (!doItemStateChanged) return;//updating data

		if (ev.getSource()==chTables) {

			String sTable=(String)chTables.getSelectedItem();
			selectTable(sTable);
		}

		//on column selection, fill accessor boxes only
		if (ev.getSource()==lColNames) {
			int iCol = lColNames.getSelectedIndex();
			selectColumn(iCol);
		}

		//change the accessor of the selected column
		if (ev.getSource()==chTAccs) {
			int iCol = lColNames.getSelectedIndex();
			// Changing the accessor has no effect when no column is selected.
			if (iCol==-1) return;

			Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());
			ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(iCol);

			String sAcc = (String)chTAccs.getSelectedItem();
			// The new accessor is written straight into the stored column, but its parameter value
			// is left as it was.
			cnal.setAccessor(sAcc);

			boolean bParm=hasParm(sAcc);
			tfParmVal.setEditable(bParm);
			tfParmVal.setEnabled(bParm);
			label4.setEnabled(bParm);

			// When the new accessor takes a parameter, the value kept in cnal is shown again;
			// otherwise the field is blanked.
			tfParmVal.setText(bParm?cnal.getParmValue():"");
		}
	}

	//===================================================================================
	//tfParmVal
	//===================================================================================
	public void textValueChanged(TextEvent ev){
		int iCol = lColNames.getSelectedIndex();
		// Edits are ignored when no column is selected or no table is loaded.
		if (iCol==-1 || chTables.getSelectedItem()==null) return;

		Vector vCols = (Vector)htTCols.get(chTables.getSelectedItem());
		ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(iCol);
		// The trimmed text is stored on every change, so the column always holds the latest value
		// typed.
		cnal.setParmValue(tfParmVal.getText().trim());
	}

	//===================================================================================
	// Get all the tables for next/save operation
	//===================================================================================
	Hashtable getColsHash() {
		// Returns the live map, not a copy, so later edits on this sheet still reach whoever holds
		// it.
		return htTCols;
	}

}
