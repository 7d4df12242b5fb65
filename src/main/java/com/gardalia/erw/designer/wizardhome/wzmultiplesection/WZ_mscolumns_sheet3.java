/*
 * Runs the columns step of a master-detail wizard, where the user pairs a control of the master
 * section with a column of the detail section's tables. Each pair becomes a WhereClause kept in
 * vWhereClause and is shown as a row of the BasicTable. initialize reads the sections chosen on
 * sheet2, fills the control list and the field tree, and resets the links whenever that pair of
 * sections differs from the previous call. When the detail section already has a query, a
 * text-area card replaces the table: join conditions are typed into that query, and the query is
 * written straight back to the section. The table takes its text and editor from this class
 * through the CellRenderer callbacks, and cellSelected keeps currentRow, which Delete and the type
 * combo box rely on.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.table.BasicTable;
import com.gardalia.erw.common.uiswing.table.CellRenderer;
import com.gardalia.erw.common.uiswing.table.CellSelectionListener;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

/**
 * One instance is the action, item, renderer and selection listener for all of its own components,
 * so every event comes back through the methods below.
 */
public class WZ_mscolumns_sheet3 extends JPanel implements TabValidator,ActionListener,CellRenderer,CellSelectionListener,ItemListener 
{
	/**
	 * Supplies the selected master and detail section names and the section tree that addGuiLabels
	 * walks to find nested sections.
	 */
	WZ_msallsect_sheet2 sheet2=null;
	/**
	 * Holds the names of the FIELD and FORMULA labels that can be linked; its selection is the
	 * master side of a new link.
	 */
	ESLList lstParent=null;
	JLabel lParent=null;	
	JLabel	lChild=null;
	ERWDesigner erwD=null;
	JButton bLink=null;
	JButton bUnLink=null;
	JButton bDeleteAll=null;
	BasicTable bt=null;
	/**
	 * One WhereClause per table row, in the same order, so a row index from the table is also an
	 * index into this vector.
	 */
	Vector vWhereClause=null;
	/**
	 * Read-only; shows the formula or data source of the control selected in lstParent.
	 */
	ESLTextField tfParentDesc=null;
	/**
	 * Tree of the detail section's tables and their columns; a link is built from the selected
	 * node and its parent as parent.node.
	 */
	TreePanel tpFields=null;
	private Image imgForChild=null;
	private Image imgForRoot=null;
	private Image imgForAll=null;
	FullTree fieldsTree	=null;
	JPanel pDefaultPanel=null;
	/**
	 * Switches pDefaultPanel between the "BasicTable" and "ImportQuery" cards; loadFields picks
	 * the card from whether the detail section has a query.
	 */
	CardLayout cd=null;
	/**
	 * Filled by loadFields with table.column strings taken from the detail query's FROM list.
	 */
	JComboBox chJoins=null;
	JComboBox chPrefix=null;
	JComboBox chTypeOfCol=null;

	JComboBox chSuffix=null;
	JButton btnJoinCondiiton=null;
	JPanel pImportQry=null;
	/**
	 * Holds the detail section's query text when it has one; join conditions are inserted into it
	 * at the caret.
	 */
	JTextArea ta=new JTextArea("",5,5);
	JPanel pBasicTable=null;
	/**
	 * Never placed in a container; getCellComponent hands it to the table as the editor of the
	 * selected Data Type cell.
	 */
	JComboBox chTypes=null;
	/**
	 * Indices match the constants below, and getCellText uses a link's type as an index here, so a
	 * type must lie in 0 to 5.
	 */
	String[] sTypes={"Undefined","Number","Text","Boolean","Date","Time"};
	public static int UNDEFINED=0;
	public static int NUMBER=1;
	public static int TEXT=2;
	public static int BOOLEAN=3;
	public static int DATE=4;
	public static int TIME=5;
	ImageListCellRenderer lstRend=new ImageListCellRenderer("reddot.gif");
	/**
	 * The section pair from the last initialize that loaded data; an unchanged pair makes
	 * initialize keep the current links.
	 */
	String sPrevParent=null;
	String sPrevChild=null;
	/**
	 * Last row passed to cellSelected, -1 until a cell is chosen; deleting rows does not reset it,
	 * so each user checks it against the vector size.
	 */
	int currentRow=-1;
	/** constructor for wizard columns sheet
	*/	
	
	public WZ_mscolumns_sheet3(ERWDesigner erwD,WZ_msallsect_sheet2 sheet2)
	{
		super();
		this.sheet2=sheet2;
		this.erwD=erwD;
		vWhereClause=new Vector();		
		// Only builds components; nothing is loaded until initialize runs with sections chosen on
		// sheet2.
		initLayout();
	}
	
	/**
	 * No check is made on this tab; null comes back for every call, the same value initialize
	 * returns when it has nothing to report.
	 */
	public String validateAdvance(WizardBase wb)
	{
		return null;
	}
	
	public void invokeHelp(Frame fParent)
	{
		String sHelp[]={
		"\nMaster-Detail Section Query Wizard",
		"\n\nA multiple section report enables you to create a report where one section is embedded inside another section. This enables you to create a report where data in the detail section is dependent on values it gets from some control in the parent section. For example, if you have two tables, one containing employee details, while the second containing each employee's payroll history, you could create a report to display payroll details of each employee in the detail section while displaying details of the employee in the master section.",
		"\n\nRecall from your reading of the ERW User's Guide that each section has its own query. The key to being able to create a Master-Detail report is to link these two queries.",
		"\n\nThis wizard has been designed to help you create dependencies between the master section and detail section of a Master-Detail report. This wizard assumes that you have already created the master and the detail section. In ERW, the detail section is created as a Nested Section of the master section. Once the sections are created, you need to LINK the query of the detail section to some control of the parent section. Once this is done, then for each value of the control in the parent section, the child section will use that value and execute its query.",
		"\n\nInformation Tab - Displays help information about this wizard.",
		"\n\nSections Tab - Displays all available sections on the left and all available sections on the right. Select the Master section on the left and the Details section on the right. Once the selection is made, click on the Next button at the bottom.",
		"\n\nColumns Tab - Displays all available controls in the Master section on the left side and all valid column names on the right side. Then click on Link. In the table below, define the type of the data being linked (date/text/number, etc.). Once you are done, click on Next button at the bottom.",
		"\n\nDelimiter Tab - Specify the delimiter characters used by your database. For example, if using access, string values are usually delimited by a single quote '. Check with your DB administrator if you are not sure what the delimiters should be. If using Application Data Reporting, use the default values provided. Click on Next button at the bottom of the wizard when you are done.",
		"\n\nConfirm - You will see a string displayed. This string is what will be appended to your existing WHERE clause in the Detail section. The keyword AND or OR will be added if you already have an existing WHERE clause, else the query will be added as is. If you are not sure whether the query you are viewing is correct, check with the ERW User's Guide. Once you are sure the query is what you need, clicks on Finish button at the bottom of the wizard. Your Detail section's query will be updated as shown."
		};
		
		// The whole array is passed to ConnectHelp with a title and caption; each element starts
		// with newlines, which act as paragraph breaks.
		new ConnectHelp(fParent,"Master-Detail Report Query Wizard","Details on available options",sHelp);
	}
	
	private void initLayout()
	{
		// Must run first: it creates tpFields, which the next line sizes and the layout places.
		initImages();
		
		tpFields.setPreferredSize(new Dimension(50,150));
		// One GridBagLayout and one GridBagConstraints object serve this panel, pBasicTable and
		// pImportQry; gbc is changed in place, so any field not set again carries over from the
		// component before.
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		setLayout(gb);
		gbc.insets=new Insets(5,5,0,5);
		
		
		lParent=new JLabel("Master Section : ");
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=2;		
		gbc.fill=gbc.HORIZONTAL;
		// Constraints are stored on gb directly and add is then called without any, so the layout
		// uses the copy stored here.
		gb.addLayoutComponent(lParent,gbc);
		add(lParent);
		
		
		lChild=new JLabel("Detail Section: ");
		// Reuses gridy 0 and width 2 from lParent; column 2 between the two sides is left for the
		// Link button.
		gbc.gridx=3;
		gb.addLayoutComponent(lChild,gbc);
		add(lChild);
		
		
		JLabel l=new JLabel("Master Section Controls");
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.gridwidth=2;			
		gb.addLayoutComponent(l,gbc);
		add(l);
		
		l=new JLabel("Detail Section Fields");
		gbc.gridx=3;
		gb.addLayoutComponent(l,gbc);
		add(l);
		
		lstParent=new ESLList();
		lstParent.setCellRenderer(lstRend);
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.gridwidth=2;	
		gbc.gridheight=5;
		gbc.fill=gbc.BOTH;
		gb.addLayoutComponent(lstParent,gbc);
		add(lstParent);
		
				
		// Sits in column 2 at row 4, in the middle of the list and tree, which both span rows 2 to
		// 6.
		bLink=new JButton("Link >> ");
		gbc.gridx=2;
		gbc.gridy=4;
		gbc.weightx=0.0;
		gbc.gridwidth=1;	
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.fill=gbc.NONE;
		gb.addLayoutComponent(bLink,gbc);
		add(bLink);
				
		gbc.gridx=3;
		gbc.gridy=2;
		gbc.weighty=0.0;
		gbc.gridwidth=2;	
		gbc.gridheight=5;
		
		gbc.weightx=1.0;
		gbc.fill=gbc.BOTH;
		gb.addLayoutComponent(tpFields,gbc);
		add(tpFields);
		
		tfParentDesc=new ESLTextField(20);
		gbc.gridx=0;
		gbc.gridy=7;
		gbc.weightx=0.0;
		gbc.gridheight=1;	
		gbc.gridwidth=2;	
		gbc.fill=gbc.HORIZONTAL;
		gb.addLayoutComponent(tfParentDesc,gbc);
		add(tfParentDesc);
		
		// Table card: the link table plus Delete and Delete All, laid out by the same gb.
		pBasicTable=new JPanel();
		pBasicTable.setLayout(gb);
		bt=new BasicTable();
		bt.addColumn("And/Or",40);
		bt.addColumn("Master Field",150);
		bt.addColumn("Detail Field",150);
		bt.addColumn("Data Type",150);
		// The table holds no data of its own here: getCellText and getCellComponent read each row
		// from vWhereClause by index.
		bt.addCellSelectionListener(this);
		bt.setCellRenderer(this);
		bt.setDefaultRowHeight(18);
		gbc.fill=gbc.BOTH;
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=5;
		gbc.gridheight=5;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(bt,gbc);
		pBasicTable.add(bt);		
			
		
						
		bUnLink=new JButton("Delete");
		bDeleteAll=new JButton("Delete All");
				
		gbc.fill=gbc.NONE;
		gbc.anchor=gbc.WEST;
		gbc.gridx=0;
		gbc.gridy=6;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(bUnLink,gbc);
		pBasicTable.add(bUnLink);
		
		gbc.fill=gbc.NONE;
		gbc.anchor=gbc.WEST;
		gbc.gridx=1;
		gbc.gridy=6;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(bDeleteAll,gbc);
		pBasicTable.add(bDeleteAll);
		
		gbc.fill=gbc.BOTH;
		gbc.gridx=0;
		gbc.gridy=8;
		gbc.gridwidth=5;
		gbc.gridheight=6;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(pBasicTable,gbc);
		add(pBasicTable);
		
		// Query card: a join builder for a detail section that already has a query.
		pImportQry=new JPanel();
		pImportQry.setLayout(gb);
		JLabel lDtlSecFld=new JLabel("Detail Section Field");
		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(lDtlSecFld,gbc);
		pImportQry.add(lDtlSecFld);

		chJoins=new JComboBox();
		chJoins.addItemListener(this);
		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=1;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(chJoins,gbc);
		pImportQry.add(chJoins);

		chTypeOfCol=new JComboBox();
		chTypeOfCol.addItemListener(this);
		// Same labels as sTypes, but only checked for a selection by Insert Join; its value is not
		// put into the inserted text.
		for(int in=0;in<sTypes.length;in++)
		{
			chTypeOfCol.addItem(sTypes[in]);
		}

		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=2;
		gbc.gridy=0;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(chTypeOfCol,gbc);
		pImportQry.add(chTypeOfCol);

		JLabel lPrefix=new JLabel("Prefix");
		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=0;
		gbc.gridy=1;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(lPrefix,gbc);
		pImportQry.add(lPrefix);

		chPrefix=new JComboBox();
		chPrefix.addItem("");
		chPrefix.addItem("WHERE");
		chPrefix.addItem("AND");
		chPrefix.addItem("OR");
		chPrefix.addItemListener(this);
		gbc.anchor=gbc.WEST;		
		gbc.gridx=1;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(chPrefix,gbc);
		pImportQry.add(chPrefix);
		
		JLabel lSuffix=new JLabel("Suffix");
		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=2;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(lSuffix,gbc);
		pImportQry.add(lSuffix);

		chSuffix=new JComboBox();
		chSuffix.addItem("");
		chSuffix.addItem("AND");
		chSuffix.addItem("OR");
		chSuffix.addItemListener(this);
		gbc.anchor=gbc.WEST;		
		gbc.gridx=3;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(chSuffix,gbc);
		pImportQry.add(chSuffix);

		btnJoinCondiiton=new JButton("Insert Join");
		btnJoinCondiiton.addActionListener(this);
		gbc.fill=gbc.HORIZONTAL;
		gbc.gridx=0;
		gbc.gridy=2;
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(btnJoinCondiiton,gbc);
		pImportQry.add(btnJoinCondiiton);

		gbc.fill=gbc.BOTH;
		gbc.gridx=0;
		gbc.gridy=3;
		gbc.gridwidth=5;
		gbc.gridheight=4;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(ta,gbc);
		pImportQry.add(ta);

		gbc.fill=gbc.BOTH;
		gbc.gridx=0;
		gbc.gridy=8;
		gbc.gridwidth=5;
		gbc.gridheight=10;
		gbc.weighty=1.0;
		gbc.weightx=1.0;
		gb.addLayoutComponent(pImportQry,gbc);
		add(pImportQry);

		cd=new CardLayout();		

		pDefaultPanel=new JPanel(cd);

		// A component has only one parent, so adding both panels here moves them out of this panel
		// into pDefaultPanel; the card names given to cd.addLayoutComponent are the ones cd.show
		// uses in loadFields.
		cd.addLayoutComponent(pBasicTable,"BasicTable");
		pDefaultPanel.add(pBasicTable,"North");
		cd.addLayoutComponent(pImportQry,"ImportQuery");
		pDefaultPanel.add(pImportQry,"North");

		// Takes the constraints last set for pImportQry: row 8, five columns wide, ten rows high.
		gb.setConstraints(pDefaultPanel,gbc);
		add(pDefaultPanel);		
		bUnLink.addActionListener(this);
		bDeleteAll.addActionListener(this);
		lstParent.addItemListener(this);
		bLink.addActionListener(this);
		// Stays off until a control is selected and the selected tree node's level is above 1; the
		// end of each action and item event recomputes this.
		bLink.setEnabled(false);
		chTypes=new JComboBox();
		for(int i=0;i<sTypes.length;i++)
		{
			chTypes.addItem(sTypes[i]);
		}
		chTypes.addItemListener(this);
		tfParentDesc.setEditable(false);
		bUnLink.setEnabled(false);
		bDeleteAll.setEnabled(false);
		tpFields.getTreeComponent().updateUI();
	}
	
	
	/**
	 * Returns a message for the wizard to show, or null when the sheet is ready; the master
	 * section is checked before the detail section.
	 */
	public String initialize()
	{		
		String sParent=sheet2.getSelectedParent();
		if(sParent==null || sParent.length()==0)
		{
			return "You cannot proceed to the COLUMNS sheet unless you select a Master section.Please select a Master section from SECTIONS sheet.";
		}		
		String sChild=sheet2.getSelectedChild();
		if(sChild==null || sChild.length()==0)
		{
			return "You cannot proceed to the COLUMNS sheet unless you select a Detail section.Please select a Detail section from SECTIONS sheet.";
		}
		// Same master and detail as the last load: links, list and tree are kept as they are.
		if (sPrevParent!=null)
		{
			if (sPrevChild!=null)
			{
				if (sPrevParent.equals(sParent))
				{
					if (sPrevChild.equals(sChild))
					{
						return null;
					}
				}
			}
		}

		lParent.setText(new StringBuffer("Master Section : (").append(sParent).append(")").toString());
		lChild.setText(new StringBuffer("Detail Section : (").append(sChild).append(")").toString());
		// Refilled with the master section's controls, then those of the sections that come before
		// the detail section in sheet2's tree; a name already present is not added twice.
		lstParent.removeAll();
		addGuiLabels(Section.findSectionByName(sParent),lstParent);
		addGuiLabels(sheet2.getChildTree(),sChild,lstParent);
		// Table and vector are both emptied before the tree is rebuilt, so both buttons below end
		// up disabled.
		bt.deleteAllRows();
		vWhereClause=new Vector();
		loadFields();
		tfParentDesc.setText("");
		
		bUnLink.setEnabled(vWhereClause.size()>0);
		bDeleteAll.setEnabled(vWhereClause.size()>0);
		bLink.setEnabled(false);
		// Recorded only here, after a full reload, so a rejected call leaves the previous pair in
		// place.
		sPrevParent=sParent;
		sPrevChild=sChild;
		return null;
	}	
	
	
	/**
	 * Null when sheet2 has no detail selection; otherwise the section is looked up by that name.
	 */
	public Section getSelectedChildSection()
	{
		if (sheet2.getSelectedChild()==null)
		{
			return null;
		}
		return Section.findSectionByName(sheet2.getSelectedChild());
	}
	
	
	/**
	 * Returns the live vector, so later edits on this sheet show through it; initialize swaps in a
	 * new vector when the sections change, and a caller keeping the old reference keeps the old
	 * links.
	 */
	public Vector getWhereClauseLinks()
	{
		return vWhereClause;
	}

		
	/**
	 * Also creates the field tree, whose nodes are TOCElements shown through their getValue text
	 * and getPicture image.
	 */
	private void initImages()
    {  
		imgForChild=ImageBank.getImage("com.gardalia.erw.designer.imgfiles","bluedot.gif");
	    imgForRoot=ImageBank.getImage("com.gardalia.erw.designer.imgfiles","reddot.gif");
	    imgForAll=ImageBank.getImage("com.gardalia.erw.designer.imgfiles","greendot.gif");
		tpFields=new TreePanel();
		fieldsTree	=tpFields.getFullTree();
		fieldsTree.setExtractor(com.gardalia.erw.common.TOCElement.class,"getValue","getPicture");
		tpFields.addItemListener(this);
		tpFields.getTreeComponent().setShowsRootHandles(true);
	    tpFields.setSelectionMode(1);
    }  
	
	public void actionPerformed(ActionEvent ae)
	{
		Object o=ae.getSource();
		if (o instanceof JButton)
		{
			JButton btn=(JButton)o;
			if (btn==bLink)
			{
				// Child field example: column ID under table EMP gives "EMP.ID"; Link is enabled
				// only with a node selected, so both calls find one.
				String selectedParentFld=lstParent.getSelectedItem();
				String selectedChildFld=new StringBuffer().append(tpFields.getSelectedNode().getParent().getString()).append(".").append(tpFields.getSelectedNode().getString()).toString();
				//check for duplicates
				for(int i=0;i<vWhereClause.size();i++)
				{
					// A pair already present returns at once, which also skips the Link-button
					// update at the end of this method.
					WhereClause wc=(WhereClause)vWhereClause.elementAt(i);
					if (wc.getChildFld().equals(selectedChildFld))
					{
						if (wc.getParentFld().equals(selectedParentFld))
						{
							return;
						}
					}
				}
				// A new link starts as And, with its type taken from the master control's format;
				// addRow only grows the table, and the row's text is read back from this vector.
				vWhereClause.addElement(new WhereClause(selectedParentFld,selectedChildFld,true,getFieldType(selectedParentFld)));
				bt.addRow();
				bUnLink.setEnabled(vWhereClause.size()>0);
				bDeleteAll.setEnabled(vWhereClause.size()>0);
			}
			else if (btn==bUnLink)
			{
				// currentRow comes from cellSelected. An index past the end of the vector is ignored and
				// nothing is removed.
				if((vWhereClause.size()>0)&& (currentRow!=-1))
				{
					if (currentRow>=vWhereClause.size())
					{
						return;
					}
					// The vector loses index currentRow and the table loses its selected row; both
					// stay aligned only while currentRow is the table's selected row.
					vWhereClause.removeElementAt(currentRow);
					bt.deleteRow();
				}
				bUnLink.setEnabled(vWhereClause.size()>0);
				bDeleteAll.setEnabled(vWhereClause.size()>0);
			}
			else if (btn==bDeleteAll)
			{
				if((vWhereClause.size()>0))
				{
					vWhereClause.removeAllElements();
					bt.deleteAllRows();
				}
				bUnLink.setEnabled(vWhereClause.size()>0);
				bDeleteAll.setEnabled(vWhereClause.size()>0);
			}
			else if (btn== btnJoinCondiiton)
			{
				// A caret at 0 inserts nothing, so a join can't be placed at the very start of the
				// query.
				int pos=ta.getCaretPosition();
				if (pos==0)
				{
					return;
				}
				if(vWhereClause==null)
				{
					return;
				}

				String selectedParentID=lstParent.getSelectedItem();
				String selectedChildCol=(String)chJoins.getSelectedItem();
				Section section=getSelectedChildSection();
				if(selectedParentID==null)
					return;
				if(selectedChildCol==null)
					return;
				if(chTypeOfCol.getSelectedIndex()<0)
					return;				
				// Example: prefix AND, column EMP.ID, control EmpNo and an empty suffix give " AND
				// EMP.ID = '@EmpNo@'  ", with two trailing spaces.
				String addText=new StringBuffer().append(" ").append(chPrefix.getSelectedItem()).append(" ").append(selectedChildCol).append(" = ").append("'@").append(selectedParentID).append("@'").append(" ").append(chSuffix.getSelectedItem()).append(" ").toString();
				ta.insert(addText,pos);
				String qry=ta.getText();
				// The whole text area is stored as the detail query, so hand edits in it are saved
				// as well. The join is in the query, so it is not also a link for the WHERE clause.
				section.setSectionQuery(qry);
			}
		}
		// Link needs a selected control and a selected node whose level is above 1; any other
		// state gives false.
		bLink.setEnabled(lstParent.getSelectedItem()!=null && tpFields.getSelectedNode()!=null ?  tpFields.getSelectedNode().getLevel()>1 : false);
	}

	/**
	 * Combo boxes are matched by type only, so an event from any of them, not just chTypes, copies
	 * chTypes' index into the link at currentRow when that row exists.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		Object o=ie.getSource();
		if (o instanceof JComboBox && currentRow!=-1 && currentRow<vWhereClause.size())
		{
			WhereClause wc=(WhereClause)vWhereClause.elementAt(currentRow);				
			wc.setType(chTypes.getSelectedIndex());				
		}
		else if (o instanceof TreePanel)
		{																								
			bLink.setEnabled(lstParent.getSelectedItem()!=null && tpFields.getSelectedNode()!=null ?  tpFields.getSelectedNode().getLevel()>1 : false);
		}
		else if (o instanceof ESLList)
		{
			ESLList lst=(ESLList)o;
			if (lst== lstParent)
			{
				// A FORMULA label shows its formula and a FIELD label its column name; any other
				// type leaves the previous text.
				GuiLabel gl=erwD.getFreeForm().findLabel(lstParent.getSelectedItem());
				if (gl.getType()==GuiLabel.FORMULA)
				{
					tfParentDesc.setText(new StringBuffer().append("Formula: ").append(gl.getFormula()).toString());
				}
				else if (gl.getType()==GuiLabel.FIELD)
				{
					tfParentDesc.setText(new StringBuffer().append("Data Source: ").append(gl.getColName()).toString());
				}				
			}
			bLink.setEnabled(lstParent.getSelectedItem()!=null && tpFields.getSelectedNode()!=null ?  tpFields.getSelectedNode().getLevel()>1 : false);
		}
	}
	
	/**
	 * The row is stored even when it is -1; each selection of a column 0 cell flips that link
	 * between And and Or.
	 */
	public void cellSelected(int row,int col)
	{
		currentRow=row;
		if (row>=0)
		{
			if (col>=0)
			{
				if (col==0)
				{
					WhereClause wc=(WhereClause)vWhereClause.elementAt(row);
					wc.setAnd(!wc.isAnd());
				}
			}
		}
	}
	
	
	/**
	 * Columns 0 to 3 map to And/Or, master field, detail field and type name; a negative row or
	 * another column gives null.
	 */
	public String getCellText(int row,int col,boolean isSelected)
	{
		if (row>=0)
		{
			WhereClause wc=(WhereClause)vWhereClause.elementAt(row);
			if (col==0)
			{
				return wc.isAnd() ? "And" :"Or";
			}
			else if (col==1)
			{
				return wc.getParentFld();
			}
			else if (col==2)
			{
				return wc.getChildFld();
			}
			else if (col==3)
			{
				return sTypes[wc.getType()];
			}
		}
		return null;
	}
	
	/**
	 * Selected cells are drawn white on black, the reverse of normal cells.
	 */
	public Color getForegroundColor(int row,int col,boolean isSelected)
	{
		if (isSelected)
		{
			return Color.white;
		}			
		return Color.black;
	}	
	
	public Color getBackgroundColor(int row,int col,boolean isSelected)
	{
		if(isSelected)
		{
			return Color.black;
		}			
		return Color.white;	
	}
	
	public Color getBorderColor(int row,int col,boolean isSelected)
	{
		return Color.blue;
	}
	
	public Font getCellFont(int row,int col,boolean isSelected)
	{
		return null;
	}	
	
	public int getCellTextAlignment(int row,int col,boolean isSelected)
	{
		return 96;	
	}
	
	/**
	 * Only the selected Data Type cell gets a component; chTypes is first set to the row's type so
	 * it opens on the current value.
	 */
	public Component getCellComponent(int row,int col,boolean isSelected)
	{
		if (isSelected)
		{
			if (row>=0)
			{
				if (col==3)
				{
					WhereClause wc=(WhereClause)vWhereClause.elementAt(row);				
					chTypes.setSelectedIndex(wc.getType());					
					return chTypes;
				}
			}
		}				
		return null;
	}
	
	public Image getCellImage(int row,int col,boolean isSelected)
	{		
		return null;
	}	
	
	
	/**
	 * Only zones of the DETAIL and GROUPHDR types are read, and within them only FIELD and FORMULA
	 * labels; a section with no children adds nothing.
	 */
	private void addGuiLabels(Section section,ESLList list)
	{
		if (!section.hasChildren())
		{
			return;
		}
		Object oChild=null;
		Zone z=null;
		for(int i=0;i<section.getChildCount();i++)
		{
			oChild=section.getChildAt(i);
			if (oChild instanceof Zone)
			{				
				z=(Zone)oChild;
				// only zones of type 6 or 7 hold the linkable controls
				if (z.type!=Zone.DETAIL && z.type!=Zone.GROUPHDR) 
				{
					continue;
				}
				Vector vAllFields=erwD.getFreeForm().getLabelsInZone(z);
				GuiLabel gl=null;
				for(int j=0;j<vAllFields.size();j++)
				{
					gl=(GuiLabel)vAllFields.elementAt(j);
					if (gl.getType()==GuiLabel.FIELD || gl.getType()==GuiLabel.FORMULA)
					{
						if (!list.contains(gl.getName()))
						{
							list.addItem(gl.getName());
						}
					}
				}				
			}			
		}		
	}
	
	/**
	 * Walks sheet2's tree in linear order after the main root, adding the controls of each section
	 * until it reaches the detail section's name; if that name is not found the walk runs to the
	 * end.
	 */
	private void addGuiLabels(FullTree childTree,String sChildSection, ESLList list)
	{
				SubTree sbt=childTree.getMainRoot();
				if (sbt==null)
				{
					return;
				}
				if (!sbt.hasChildren())
				{
					return;
				}
	        		sbt=sbt.getNextLinear();
					while(sbt!=null && !sbt.getString().equals(sChildSection)) 
					{									
  						addGuiLabels(Section.findSectionByName(sbt.getString()),list);//add nested section zones
						sbt=sbt.getNextLinear();
					}	
	}
	
	/**
	 * Clears the tree and chJoins first, so a missing detail section leaves both empty.
	 */
	private void loadFields()
	{
		tpFields.initRoot();
		chJoins.removeAllItems();
		Section section = getSelectedChildSection();
		if (section == null)
		{
			return;
		}
		
		// A dummy root carrying a "root" TOCElement; table nodes are added under the object read
		// back from it.
		fieldsTree.createDummyRootObject();
		SubTree stNode = fieldsTree.getMainRoot();
		TOCElement TOCRoot = new TOCElement ("root");
		stNode.setObject(TOCRoot);
		TOCElement TOCTable = null;
		TOCElement TOCCol = null;

		TOCRoot = (TOCElement)fieldsTree.getMainRoot().getObject ();

		try
		{
			if (section.hasSectionQuery())
			{	
				String s=section.getSectionQuery();
				ta.setText(s);
				// take the table list between FROM and WHERE
				String temp=s.toUpperCase();
				// Example: "SELECT * FROM EMP, PAY WHERE EMP.ID=PAY.ID" has FROM at 9, so the list
				// starts at 13; WHERE is at 23, so the cut gives " EMP, PAY", which splits into
				// EMP and PAY. The indices come from the upper-cased copy, but the cut uses the
				// original text, so name case is kept.
				int indexafterfrom=temp.indexOf("FROM");
				indexafterfrom+=4;
				int indextill=temp.indexOf("WHERE");
				if(indextill==-1)
					temp=s.substring(indexafterfrom);
				else
					temp=s.substring(indexafterfrom,indextill-1);
				StringTokenizer st=new StringTokenizer(temp,",",false);
				Vector v=new Vector();
				boolean bflag=false;
				while(st.hasMoreTokens())
				{
					 String temp1=st.nextToken();
					 v.addElement(temp1.trim());
					 
				}
				for(int cp=0;cp<v.size();cp++)
				{
					// The lookup uses the upper-cased table name, while each chJoins entry keeps
					// the table as written in the query.
					Vector vCols=erwD.getDataSource().getColumnNames(((String)v.elementAt(cp)).toUpperCase());
					for (int c=0;c<vCols.size();c++)
					{
						chJoins.addItem(new StringBuffer().append((String)v.elementAt(cp)).append(".").append((String)vCols.elementAt(c)).toString());
					}
				}
				// Returns before the expansion at the end, so in query mode the tree holds only
				// the dummy root.
				cd.show(pDefaultPanel,"ImportQuery");
				return;
			}
			else
			{
				cd.show(pDefaultPanel,"BasicTable");
				// Without a query, each table the designer finds for the section becomes a node
				// with the red dot, and its columns become children with the blue dot.
				Vector vTables = erwD.getTableReferences( erwD.getDataSource(),section,null);

				for (int i=0; i<vTables.size(); i++) 
				{
					String sTable = (String)vTables.elementAt(i);
					TOCTable = new TOCElement (sTable, imgForRoot);
					Vector vCols = erwD.getDataSource().getColumnNames (sTable);
					fieldsTree.addChild (TOCRoot, TOCTable);

					for (int j=0; j<vCols.size(); j++) 
					{
						TOCCol = new TOCElement ( (String)vCols.elementAt(j), imgForChild);
						fieldsTree.addChild (TOCTable, TOCCol);
					}
				}
			}//else not retrieving sectionquery

		}
		catch ( Exception exc )
		{
			// The failure is only printed; any nodes or join entries added before it stay.
			exc.printStackTrace ();
		}
		// Expand the hidden root and the first row so the tables under the root are visible, once
		// updateUI has shown the tree its new root.
		tpFields.getTreeComponent().updateUI();
		tpFields.getTreeComponent().expandPath(new TreePath(fieldsTree.getRoot()));
		TreePath t=tpFields.getTreeComponent().getPathForRow(0);
		tpFields.getTreeComponent().expandPath(t);
	}
	
	
	/**
	 * Reads the type from the master control's format: a null or empty format gives UNDEFINED. A
	 * format with # or 0, e.g. "#,##0.00", gives NUMBER. Otherwise a pattern SimpleDateFormat
	 * accepts, e.g. "dd/MM/yyyy", gives DATE. TEXT, BOOLEAN and TIME are never returned here.
	 */
	private int getFieldType(String sField)
	{
		int type=UNDEFINED;
		
		GuiLabel gl=erwD.getFreeForm().findLabel(sField);

		String sf=gl.getFormat();
		if(sf==null || sf.length()==0)
		{
				return type;
		}
		
		if (sf.indexOf("#")>=0 || sf.indexOf("0")>=0) //numbers
		{				
			type=NUMBER;				
		}				
		else//dates
		{
			try
			{
				new SimpleDateFormat(sf);
				type=DATE;
			}
			catch (Exception exc)
			{
				// A pattern SimpleDateFormat rejects is only logged, and the type stays UNDEFINED.
				Globals.debugMessageLN(new StringBuffer().append("DateFormat:").append(exc).toString());		
			}
		}		
		return type;
	}
}
