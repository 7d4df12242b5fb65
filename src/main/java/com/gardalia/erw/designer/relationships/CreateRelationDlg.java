/*
 * Modal dialog that edits the set of table relations held by a RelationGui. It copies the model's
 * relation vector into a working list shown in an ESLList, lets the user pick source and
 * destination table and field in four combo boxes plus a relation type, and adds or removes
 * entries in that copy. Combo changes cascade: a new source table reloads its fields and rebuilds
 * the destination list without it, and a new destination reloads its fields. Only OK writes the
 * working list back to the model through AllRelations.addRelation, while Cancel just closes. The
 * noFire flag mutes the listeners while the code itself changes selections.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CreateRelationDlg extends JDialog implements ActionListener, ItemListener
{
	Vector vTables = null;
	/**
	 * Working copy of the relations; its order matches the rows of lRelations, so one index
	 * addresses the same relation in both.
	 */
	Vector vRelations = null;
	Vector vSourceFields = null;
	Vector vDestFields = null;
	Relation newRelation = null;
	RelationGui rG = null;
	JPanel pMainButtons = new JPanel();
	JPanel pRelButtons = new JPanel();
	JPanel pMain = new JPanel();
	JPanel pNewRelation = new JPanel();
	JPanel pRelationType = new JPanel();
	JPanel pTables = new JPanel();
	JLabel lSource = new JLabel("Source Table:");
	JLabel lDest = new JLabel("Destination Table:");
	JLabel lFSource = new JLabel("Source Field:");
	JLabel lFDest = new JLabel("Destination Field:");
	JPanel pRelations = new JPanel();
	/**
	 * Shows one text row per entry of vRelations, in the same order.
	 */
	ESLList lRelations = new ESLList(5,false);
	JComboBox chSource = new JComboBox();
	JComboBox chDest = new JComboBox();
	JComboBox chFSource = new JComboBox();
	JComboBox chFDest = new JComboBox();
	JButton bOk = new JButton("OK");
	JButton bCancel = new JButton("Cancel");
	JButton bAdd = new JButton("Add");
	JButton bRemove = new JButton("Remove");
	JButton bRemoveAll = new JButton("Remove All");
	JButton bHelp = new JButton("Help");
	JLabel lblDummy1 = new JLabel();
	JLabel lblDummy2 = new JLabel();
	/**
	 * Groups the type check boxes so that selecting one clears the others; Indeterminate starts
	 * selected.
	 */
	ButtonGroup cbg = new ButtonGroup();
	JCheckBox cbOnetoOne = new JCheckBox("One to One",false);
	JCheckBox cbOnetoMany = new JCheckBox("One to Many",false);
	JCheckBox cbManytoOne = new JCheckBox("Many to One",false);
	JCheckBox cbManytoMany = new JCheckBox("Many to Many",false);
	JCheckBox cbIndeterminate = new JCheckBox("Indeterminate",true);
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	
	/**
	 * Last source and destination table handled by itemStateChanged; starting empty means the
	 * first real selection always counts as a change.
	 */
	String sLastSource = "";
	String sLastDest = "";
	/**
	 * Set to true only when the user presses OK.
	 */
	boolean bOK = false;
	
	// suppresses listener handling while the UI is updated programmatically
	boolean noFire = false;
	
public CreateRelationDlg(Frame f)
{
	super(f,"Create Relation", true);
	vTables = new Vector();
	vRelations = new Vector();
	prepareComponents();
	layoutComponents();
	pack();
	ESLStaticFuncs.centerWindow(this);
	// The dialog is modal, so setVisible blocks and the constructor returns only after the dialog
	// has been closed.
	setVisible(true);
}


public CreateRelationDlg(Frame f, RelationGui rg)
{
	super(f,"Create Relation",true);
	vTables = new Vector();
	vRelations = new Vector();
	vSourceFields = new Vector();
	vDestFields = new Vector();
	rG = rg;

	// The table names fill both table combo boxes and are the only tables the user can choose
	// from.
	vTables = rG.getTableNames();

	// prepareComponents selects index 0 of the table choice and of the destination choice, which
	// excludes the source, so at least two tables are required.
	if (vTables.size()<2)	throw new RuntimeException("CreateRelationDlg : No Tables found!");
	
	// Vector.clone copies the list but not the Relation objects, so adds and removes here leave
	// the model's vector untouched until OK.
	vRelations = (Vector)(rG.getAllRels().getRelationVector()).clone();
	
	// Components are filled before layoutComponents registers the listeners, so none of these
	// initial selections reach actionPerformed or itemStateChanged.
	prepareComponents();
	layoutComponents();
	pack();
	ESLStaticFuncs.centerWindow(this);
	setVisible(true);
}
private void prepareComponents()
{
	cbg.add(cbOnetoOne);
	cbg.add(cbOnetoMany);
	cbg.add(cbManytoOne);
	cbg.add(cbManytoMany);
	cbg.add(cbIndeterminate);

 
	setupChoice(chSource);
	setupChoice(chDest);
 
	noFire = true;
 
	chSource.setSelectedIndex(0);
 
	noFire = false;
 
	// Order matters: the destination list is rebuilt from the selected source, and each field list
	// reads the table currently selected in its combo.
	updateDestTableChoice();
	updateSourceFieldChoice();
	updateDestFieldChoice();
	
	// Lists every existing relation and loads the last one into the editors, so the dialog opens
	// showing the most recent relation.
	if(vRelations.size()!=0)
	{
	for(int rC=0;rC<vRelations.size();rC++)
		displayRelation((Relation)vRelations.elementAt(rC));
	updateUI((Relation)vRelations.elementAt((vRelations.size()-1)));
	}
}
private void layoutComponents() 
{
	setGridBagConstraints(gbc);
	getContentPane().setLayout(new BorderLayout());

	pMainButtons.setLayout(new GridLayout(1, 5, 5, 5));
	pRelButtons.setLayout(gb);
	pRelations.setLayout(new BorderLayout());
	pTables.setLayout(gb);
	pNewRelation.setLayout(new GridLayout(0, 1));
	pRelationType.setLayout(new GridLayout(2, 0, 5, 5));

	// pRelButtons	
	gbc.insets = new Insets(5, 5, 0, 5);
	// GridBagConstraints.RELATIVE is -1, so each button goes right after the previous one in the
	// same row.
	setGBConstraints(gbc, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, -1,
		-1, 1, 1, 0, 0, 1, 1);
	pRelButtons.add(bAdd, gbc);
	bAdd.addActionListener(this);
	gbc.insets = new Insets(5, 5, 0, 5);
	setGBConstraints(gbc, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, -1,
		-1, 1, 1, 0, 0, 1, 1);
	pRelButtons.add(bRemove, gbc);
	bRemove.addActionListener(this);
	gbc.insets = new Insets(5, 5, 0, 5);
	setGBConstraints(gbc, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, -1,
		-1, 1, 1, 0, 0, 1, 1);
	pRelButtons.add(bRemoveAll, gbc);
	bRemoveAll.addActionListener(this);
	// pMainButtons
	pMainButtons.add(lblDummy1);
	pMainButtons.add(lblDummy2);
	pMainButtons.add(bOk);
	bOk.addActionListener(this);
	pMainButtons.add(bCancel);
	bCancel.addActionListener(this);
	pMainButtons.add(bHelp);
	bHelp.addActionListener(this);
	// pRelationType
	pRelationType.add(cbOnetoOne);
	cbOnetoOne.addItemListener(this);
	pRelationType.add(cbOnetoMany);
	cbOnetoMany.addItemListener(this);
	pRelationType.add(cbManytoOne);
	cbManytoOne.addItemListener(this);
	pRelationType.add(cbManytoMany);
	cbManytoMany.addItemListener(this);
	pRelationType.add(cbIndeterminate);
	cbIndeterminate.addItemListener(this);
	// pTables
	gbc.gridx		=  0;
	gbc.gridy		=  0;
	gbc.fill		=  GridBagConstraints.BOTH;
	// Registers each cell's constraints with the layout before the component is added to the
	// panel.
	gb.addLayoutComponent(lSource, gbc);
	pTables.add(lSource);
	gbc.gridx		=  1;
	gbc.gridy		=  0;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(lFSource, gbc);
	pTables.add(lFSource);
	gbc.gridx		=  2;
	gbc.gridy		=  0;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(lDest, gbc);
	pTables.add(lDest);
	gbc.gridx		=  3;
	gbc.gridy		=  0;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(lFDest, gbc);
	pTables.add(lFDest);
	gbc.gridx		=  0;
	gbc.gridy		=  1;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(chSource, gbc);
	pTables.add(chSource);
	chSource.addItemListener(this);
	gbc.gridx		=  1;
	gbc.gridy		=  1;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(chFSource, gbc);
	pTables.add(chFSource);
	// Field combos and check boxes also get this listener, but itemStateChanged acts only on the
	// two table combos; the type is read only when Add is pressed.
	chFSource.addItemListener(this);
	gbc.gridx		=  2;
	gbc.gridy		=  1;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(chDest, gbc);
	pTables.add(chDest);
	chDest.addItemListener(this);
	gbc.gridx		=  3;
	gbc.gridy		=  1;
	gbc.fill		=  GridBagConstraints.BOTH;
	gb.addLayoutComponent(chFDest, gbc);
	pTables.add(chFDest);
	chFDest.addItemListener(this);
	// pNewRelation
	pNewRelation.add(pTables);
	pNewRelation.add(ESLStaticFuncs.AlignPanel(pRelationType,
		"Relation Type"));
	// pRelations
	pRelations.add(lRelations, BorderLayout.CENTER);
	pRelations.add(pRelButtons, BorderLayout.SOUTH);
	// main content pane
	getContentPane().add(pNewRelation, BorderLayout.NORTH);
	getContentPane().add(ESLStaticFuncs.AlignPanel(pRelations,
		"Available Relations"), BorderLayout.CENTER);
	getContentPane().add(pMainButtons, BorderLayout.SOUTH);

	
}
/**
 * Copies every argument into the given constraints object and returns nothing, so the caller
 * passes that object on to add.
 */
public void setGBConstraints(GridBagConstraints constraints, int anchor,
							int fill, int gx, int gy, double wx, double wy, int ipadx, int ipady,
							int gridWidth, int gridHeight)
							{
	constraints.anchor		=  anchor;
	constraints.fill		=  fill;
	constraints.gridx		=  gx;
	constraints.gridy		=  gy;
	constraints.weightx		=  wx;
	constraints.weighty		=  wy;
	constraints.ipadx		=  ipadx;
	constraints.ipady		=  ipady;
	constraints.gridwidth	=  gridWidth;
	constraints.gridheight	=  gridHeight;
} 


private void setGridBagConstraints(GridBagConstraints gbC)
{
	gbC.gridwidth		= 1;
	gbC.gridheight		= 1;
	gbC.weightx			= 1.0;
	gbC.weighty			= 0.0;
	gbC.insets			= new Insets(2,5,2,5); 
}


private void setupChoice(JComboBox ch)
{
	// Table Choice
 
	noFire = true;
	// Called both at startup and each time the destination list is rebuilt; it sets noFire back to
	// false on exit, even when the caller had set it.
	ch.setEditable(false);
	for(int tC=0;tC<vTables.size();tC++)
	{
		ch.addItem(vTables.elementAt(tC));
	}
 
	noFire = false;
 
}
private void updateDestTableChoice()
{
	// Destination Table Choice
	noFire = true;
 
	if(chDest.getItemCount()>0)
		chDest.removeAllItems();
 
	setupChoice(chDest);
 
	// Removing the source table keeps the destination list from offering the same table; for
	// example, with tables A, B and C and source B, the list becomes A and C.
	chDest.removeItem(chSource.getSelectedItem());
	
	noFire = false;
}
private void updateSourceFieldChoice()
{
	// Source Field Choice
	noFire = true;
 
	if(chFSource.getItemCount()>0)
		chFSource.removeAllItems();
	// Fields are read from the data source for the selected source table.
	try
	{
		// If this throws, no fields are listed.
		vSourceFields = rG.getDataSource().getColumnNames((String)chSource.getSelectedItem());
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		vSourceFields = new Vector();
	}

	// The list is reloaded from scratch each time, so it always shows the columns of the current
	// source table only.
	for(int sC=0;sC<vSourceFields.size();sC++)
		chFSource.addItem(vSourceFields.elementAt(sC));

	// Nothing is selected when the table has no columns or they could not be read.
	if (chFSource.getItemCount() > 0)
		chFSource.setSelectedIndex(0);

	noFire = false;
}
private void updateDestFieldChoice()
{
	// Destination Field Choice
	noFire = true;

	if(chFDest.getItemCount()>0)
		chFDest.removeAllItems(); 

	try
	{	
		// If this throws, no fields are listed.
		vDestFields = rG.getDataSource().getColumnNames((String)chDest.getSelectedItem());
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		vDestFields = new Vector();
	}

	for(int dC=0;dC<vDestFields.size();dC++)
		chFDest.addItem(vDestFields.elementAt(dC));
 
	if (chFDest.getItemCount() > 0)
		chFDest.setSelectedIndex(0);
 
	noFire = false;
 
}
private Relation createRelation()
{
	// Builds a relation from the four current selections and the chosen type code; it is called
	// only by Add, after the duplicate check.
	Relation relTemp = new Relation((String)chSource.getSelectedItem(),
						(String)chFSource.getSelectedItem(), 
						(String)chDest.getSelectedItem(),
						(String)chFDest.getSelectedItem(),
						getCurrentType());
	return relTemp;
}


private Relation parseRelation(String sRel)
{
	return null;
}


private void displayRelation(Relation r)
{
	// Row text has the form "A.id => B.aid    ( One to Many )"; Add builds the same format, and
	// its duplicate check depends on that.
	String sRelation = new StringBuffer(String.valueOf(r.getSourceTable())).append(".").
		append(r.getSourceField()).append(" => ").
		append(r.getTargetTable()).append(".").
		append(r.getTargetField()).append("    ( ").
		append(getRelationTypeName(r)).append(" )")
		.toString();
	lRelations.addItem(sRelation);
}


private String getRelationTypeName(Relation r)
{
	// Codes 1 to 4 name the fixed types; any other code, including the 5 that getCurrentType
	// returns, reads as Indeterminate.
	switch(r.getRelationType())
	{
	case 1:
		return "One to One";
	case 2:
		return "One to Many";
	case 3:
		return "Many to One";
	case 4:
		return "Many to Many";
	default:
		return "Indeterminate";
	}
}


private int getCurrentType()
{
	// The button group leaves at most one box selected, and the first selected box in this order
	// decides the code; 5 is returned when none of the first four is selected.
	if(cbOnetoOne.isSelected())
		return 1;
	else if(cbOnetoMany.isSelected())
		return 2;
	else if(cbManytoOne.isSelected())
		return 3;
	else if(cbManytoMany.isSelected())
		return 4;
	else
		return 5;
}


private void updateUI(Relation r)
{
	// The update helpers called below set noFire back to false, so it does not stay set across the
	// whole method; it is called only before the listeners are registered.
	noFire = true;
 
	chSource.setSelectedItem(r.getSourceTable());
	updateDestTableChoice();
	chDest.setSelectedItem(r.getTargetTable());
	updateSourceFieldChoice();
	chFSource.setSelectedItem(r.getSourceField());
	updateDestFieldChoice();
	chFDest.setSelectedItem(r.getTargetField());
	String s = getRelationTypeName(r);
	// The type is matched by its display name, so this mapping and getRelationTypeName must keep
	// the same strings.
	if(s.equals("One to One"))
	{
		cbOnetoOne.setSelected(true);
	}
	else if(s.equals("One to Many"))
	{
		cbOnetoMany.setSelected(true);
	}
	else if(s.equals("Many to One"))
	{
		cbManytoOne.setSelected(true);
	}
	else if(s.equals("Many to Many"))
	{
		cbManytoMany.setSelected(true);
	}
	else
	{
		cbIndeterminate.setSelected(true);
	}
	noFire = false;
}


public void actionPerformed(ActionEvent ev)
{
	if(this.noFire == true)
		return;
 
	String s = ev.getActionCommand();
 
	if (s.equals("OK"))
	{
		bOK = true;
		//Remove old Data....
		rG.getAllRels().clearRelations();
		rG.getRelationsVector().removeAllElements();
		for(int rC=0;rC<vRelations.size();rC++)
		{
			Relation rTemp = (Relation)vRelations.elementAt(rC);
			// addRelation drops any relation that links a table to itself or already exists, so
			// the model may end up with fewer relations than the list showed.
			rG.getAllRels().addRelation(rTemp.getSourceTable(), rTemp.getSourceField(),
						rTemp.getTargetTable(), rTemp.getTargetField(), rTemp.getRelationType());
		}
		// Hands the model the vector now held by its AllRelations, since clearRelations replaced
		// the one it held before.
		rG.setRelationsVector(rG.getAllRels().getRelationVector());
		rG.repaint();
		dispose();
	}
	else if (s.equals("Cancel"))
	{
		dispose();
	}
	else if (s.equals("Help"))
	{
		String sHelp[] = {
		     "Add ",
		     "Help ",
		     "Here!",
		     };
		new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
			       "Create Relation Help",
			       "Create Relation Dialog",sHelp);
	}      
	else if (s.equals("Add"))
	{
		// No relation is made while either table lists no field.
		if (chFSource.getSelectedItem() == null || chFDest.getSelectedItem() == null)
			return;
		String sRelation = "";
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(String.valueOf((String) chSource
			   .getSelectedItem())).toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(".").toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(String
			   .valueOf(
			   (String) chFSource.getSelectedItem()))
			   .toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(" => ").toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			    .append(String.valueOf(
			    (String) chDest.getSelectedItem())).toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(".").toString();
		sRelation = new StringBuffer(String.valueOf(sRelation))
			   .append(String
			   .valueOf(
			   (String) chFDest
			   .getSelectedItem())).toString();
		if( cbOnetoOne.isSelected( ) )
			sRelation = new StringBuffer(String.valueOf(sRelation)).append("    ( One to One )").toString();
		else if( cbOnetoMany.isSelected( ) )
			sRelation = new StringBuffer(String.valueOf(sRelation)).append("    ( One to Many )").toString();
		else if( cbManytoOne.isSelected( ) )
			sRelation = new StringBuffer(String.valueOf(sRelation)).append("    ( Many to One )").toString();
		else if( cbManytoMany.isSelected( ) )
			sRelation = new StringBuffer(String.valueOf(sRelation)).append("    ( Many to Many )").toString();
		else
			sRelation = new StringBuffer(String.valueOf(sRelation)).append("    ( Indeterminate )").toString();
 
		// A new row is a duplicate if its text before the first "(" matches an existing row; for
		// example, "A.id => B.aid" with One to Many is rejected when "A.id => B.aid" already
		// exists as Indeterminate, but "B.aid => A.id" is accepted.
		int count = lRelations.getItemCount();

		// a relation is a duplicate if everything before the type part matches
		for(int iC=0;iC<count;iC++)
		{
			int iType_List = ((String)lRelations.getItem(iC)).indexOf("(");
			int iType_Rels = sRelation.indexOf("(");
 
			if(((String)lRelations.getItem(iC)).substring(0,iType_List).
				equals(sRelation.substring(0,iType_Rels)))
					return;
 
		}
 
		// The relation and its row are appended together so that vRelations and lRelations stay in
		// the same order.
		vRelations.addElement(createRelation());
		lRelations.addItem(sRelation);
	}	
	else if (s.equals("Remove"))
	{
		if (lRelations.getSelectedIndex()!=-1)
		{
			int iMarked = lRelations.getSelectedIndex();
			lRelations.remove(iMarked);
			// The same index removes the list row and the relation because both are kept in the
			// same order.
			vRelations.removeElementAt(iMarked);
		}
	}
	else if (s.equals("Remove All"))
	{
		// Removing index 0 once per relation empties the list and the working copy together.
		int size = vRelations.size();
 
		for(int rC=0;rC<size;rC++)
		{
			lRelations.remove(0);
			vRelations.removeElementAt(0);
		}
 
		// Sets the editors back to the first table, its fields, and the first other table with its
		// fields.
		chSource.setSelectedIndex(0);
		updateDestTableChoice();
		updateSourceFieldChoice();
		updateDestFieldChoice();
	}
}

public void itemStateChanged(ItemEvent ev)
{
	
	if(noFire)
		return;

	Object o = ev.getSource();

	if(o instanceof JComboBox)
	{
		if((JComboBox)o == chSource)
		{
			// A JComboBox fires one event for the item deselected and one for the item selected,
			// both after the new item is set; the first event records it in sLastSource and the
			// second returns here.
			if(sLastSource.equals(chSource.getSelectedItem()))
				return;
			updateSourceFieldChoice();
			updateDestTableChoice();
			// The destination list was just rebuilt without the new source, so its first entry is
			// selected and its fields are loaded.
			chDest.setSelectedIndex(0);
			updateDestFieldChoice();
			sLastDest = (String)chDest.getSelectedItem();
			sLastSource = (String)chSource.getSelectedItem();
		}
		else if((JComboBox)o == chDest)
		{
			// The same check on sLastDest makes the second event of a destination change return
			// early.
			if(sLastDest.equals((String)chDest.getSelectedItem()))
				return;
			updateDestFieldChoice();
			sLastDest = (String)chDest.getSelectedItem();
		}	
	}
} 

}
