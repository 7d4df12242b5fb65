/*
 * Wizard tab for picking the data-source columns a label will show. populateTree reads every table
 * and its columns from the designer's data source into a three-level tree of root, tables and
 * columns. The add and remove buttons move entries of the form "TABLE.COLUMN" into or out of
 * lstSelectedCol, skipping entries already there. The constructor must call initComponents before
 * buildLayout, because populateTree creates the JTree that buildLayout then places in the scroll
 * pane. The action, item and tree-selection listeners share the enabled state of the four buttons,
 * and validateAdvance blocks advancing while the list is empty.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.label;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class WZ_label_sheet3 extends JPanel implements TabValidator, ActionListener,
														ItemListener, TreeSelectionListener
{
		private ERWDesigner erwD;

		// add buttons: take items from the available tree
		private JButton btnAdd = null ;
		private JButton btnAddAll = null;
		
		// remove buttons: take items out of the selected list
		private JButton btnRemove = null;
		private JButton btnRemoveAll = null;
		
		/**
		 * Untrimmed table names from the data source, one tree node under the root for each.
		 */
		private Vector vTables;

		/**
		 * Chosen columns as "TABLE.COLUMN" strings; the add buttons never insert an entry twice,
		 * and validateAdvance requires at least one.
		 */
		ESLList lstSelectedCol = null; 
		
	// the panel which draws the tree
	private TreePanel tpPanel = null;
	/**
	 * ft holds the node structure; jt is the Swing tree that tpPanel builds from it, and
	 * populateTree reassigns it.
	 */
	private FullTree ft = null;
	private JTree jt = null;
	/**
	 * Null until buildLayout creates it; populateTree checks this before putting a new tree into
	 * the view.
	 */
	private JScrollPane jp = null;

	private boolean bIsConnected = false;
	
	public WZ_label_sheet3(ERWDesigner erwD)
	{
		this.erwD = erwD;
		
		tpPanel = new TreePanel();
		lstSelectedCol = new ESLList(10, true);
		
		// jp is still null at this point, so populateTree only stores the new tree in jt, and
		// buildLayout shows it.
		initComponents();
		
		buildLayout();
	}

	public void invokeHelp(Frame f)
	{
	}

	public String validateAdvance(WizardBase wb)
	{
		// Returning a message keeps the wizard on this tab; null lets it advance.
		if (lstSelectedCol.isEmpty())
		{
			return "No Column is Selected to be added to the Label.";
		}
		
		return null;
	}    
	
	private void buildLayout() 
	{
		GridBagLayout layoutMainPanel = new GridBagLayout();
		GridBagConstraints gbcMainPanel = new GridBagConstraints();

		setLayout(layoutMainPanel);

		JPanel innerPanel = new JPanel();
		GridBagLayout layoutInnerPanel = new GridBagLayout();
		GridBagConstraints gbcInnerPanel = new GridBagConstraints();

		innerPanel.setLayout(new GridBagLayout());
		
	   	RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Data Source Connection<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Select the Columns that you wish to insert in the Label. The AVAILABLE LIST shows all the tables and columns, available from the specified database.</COLOR></FONT>", 430, 130, 1);
	   	
		// The description canvas spans rows 0 to 2 across two columns; innerPanel sits below it at
		// row 4.
		gbcMainPanel.gridx = 0;
		gbcMainPanel.gridy = 0;
		gbcMainPanel.gridwidth = 2;
		gbcMainPanel.gridheight = 3;
		gbcMainPanel.weightx = 1.0;
		gbcMainPanel.weighty = 1.0;
		gbcMainPanel.anchor = GridBagConstraints.NORTHWEST;
		gbcMainPanel.insets = new Insets(0,0,5,0);
		gbcMainPanel.fill = GridBagConstraints.BOTH;

		layoutMainPanel.setConstraints(rc, gbcMainPanel);
		add(rc);

		// the panel holding the column selection controls
		innerPanel = new JPanel();

		TitledBorder border = new TitledBorder("Select Columns from Available Tables to insert in Labels");

	    innerPanel.setLayout(layoutInnerPanel);
		innerPanel.setBorder(border);

		// content area of the first panel
		jp = new JScrollPane();
		// jt was already built by populateTree during initComponents; if no tree was built,
		// because erwD is null or loading failed, the view is left empty.
		jp.setPreferredSize(new Dimension(150,195));
		jp.setViewportView(jt);

		gbcInnerPanel.gridx = 0;
		gbcInnerPanel.gridy = 0;
		gbcInnerPanel.gridwidth = 1;
		gbcInnerPanel.gridheight = 4;
		gbcInnerPanel.weightx = 1.0;
		gbcInnerPanel.weighty = 1.0;
		gbcInnerPanel.anchor = GridBagConstraints.NORTHWEST;
		gbcInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		gbcInnerPanel.insets = new Insets(2,2,2,2);

		layoutInnerPanel.setConstraints(jp, gbcInnerPanel);
		innerPanel.add(jp);
		
		JPanel pButton = new JPanel();
		GridBagConstraints gbcPButton = new GridBagConstraints();
		GridBagLayout layoutPButton = new GridBagLayout();

		pButton.setLayout(layoutPButton);

		btnAddAll = new JButton("ADD ALL >>");
		btnAddAll.setEnabled(true);
		btnAddAll.addActionListener(this);
		// gbcPButton is reused without a reset, so weightx 1.0 and horizontal fill set here also
		// apply to the three buttons below, each on its own row from 2 to 5.
		gbcPButton.gridy = 2;
		gbcPButton.insets = new Insets(2,0,2,0);
		gbcPButton.weightx = 1.0;
		gbcPButton.fill = GridBagConstraints.HORIZONTAL;
					
		layoutPButton.setConstraints(btnAddAll, gbcPButton);					
		pButton.add(btnAddAll);
		
		btnAdd = new JButton("ADD SELECTED>");
		// Add stays disabled until valueChanged sees a tree selection; the remove buttons stay
		// disabled until the list has entries.
		btnAdd.setEnabled(false);
		btnAdd.addActionListener(this);

		gbcPButton.gridy = 3;
		gbcPButton.insets = new Insets(2,0,2,0);
		
		layoutPButton.setConstraints(btnAdd, gbcPButton);
		pButton.add(btnAdd);

		btnRemoveAll = new JButton("<< REMOVE ALL");
		btnRemoveAll.setEnabled(false);
		btnRemoveAll.addActionListener(this);

		gbcPButton.gridy = 4;
		gbcPButton.insets = new Insets(2,0,2,0);

		layoutPButton.setConstraints(btnRemoveAll, gbcPButton);
		pButton.add(btnRemoveAll);
		
		btnRemove = new JButton("< REMOVE SELECTED");
		btnRemove.setEnabled(false);
		btnRemove.addActionListener(this);

		gbcPButton.gridy = 5;
		gbcPButton.insets = new Insets(2,0,2,0);

		layoutPButton.setConstraints(btnRemove, gbcPButton);					
		pButton.add(btnRemove);
		
		gbcInnerPanel.gridx = 1;
		gbcInnerPanel.gridy = 0;
		gbcInnerPanel.gridwidth = 1;
		gbcInnerPanel.gridheight = 2;
		gbcInnerPanel.weightx = 0.0;
		gbcInnerPanel.weighty = 0.0;
		gbcInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		gbcInnerPanel.insets = new Insets(20,2,2,2);

		layoutInnerPanel.setConstraints(pButton, gbcInnerPanel);
		innerPanel.add(pButton);
	
		// The list goes in column 3; column 2 holds no component, so GridBagLayout gives it no
		// width.
		gbcInnerPanel.gridx = 3;
		gbcInnerPanel.gridy = 0;
		gbcInnerPanel.gridwidth = 1;
		gbcInnerPanel.gridheight = 4;
		gbcInnerPanel.weightx = 1.0;
		gbcInnerPanel.weighty = 1.0;
		gbcInnerPanel.fill = GridBagConstraints.VERTICAL;
		gbcInnerPanel.insets = new Insets(2,2,2,2);

		layoutInnerPanel.setConstraints(lstSelectedCol, gbcInnerPanel);
		innerPanel.add(lstSelectedCol);
		lstSelectedCol.addItemListener(this);
		
		gbcMainPanel.gridx = 0;
		gbcMainPanel.gridy = 4;
		gbcMainPanel.gridwidth = 2;
		gbcMainPanel.weightx = 0.0;
		gbcMainPanel.weighty = 1.0;
		gbcMainPanel.fill = GridBagConstraints.BOTH;
		gbcMainPanel.anchor = GridBagConstraints.NORTHWEST;
		gbcMainPanel.insets = new Insets(5,0,5,5);

		layoutMainPanel.setConstraints(innerPanel, gbcMainPanel);
		add(innerPanel);
	}
	
	private void initComponents()
	{
		// With no designer, nothing is loaded and jt stays null.
		if (erwD != null)
		{
			IDataSource ids = erwD.getDataSource();
			
			// Earlier picks are cleared so the list starts empty against the freshly built tree.
			if (! lstSelectedCol.isEmpty())
				lstSelectedCol.removeAll();
			
			try
			{
				populateTree(ids);
			}
			
			catch (Exception e)
			{
				// Failures from the data source are only logged; the tab still opens with whatever
				// tree was built, if any.
				Globals.debugMessageLN("Exception in initComponents - WZ_label_sheet3. " + String.valueOf(e.toString()));
			}
		}
	}
	
	private void populateTree(IDataSource ids) throws Exception
	{
		// create structure for fulltree...
		ft = tpPanel.getFullTree();
		ft.initRoot();
		ft.setExtractor(TOCElement.class, "getValue", "getPicture");

	Image rootIcon = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "package.gif");
	Image tableIcon = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "table.gif");
	Image columnIcon = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "package2.gif");

	TOCElement root = new TOCElement(DesignerResources.ERW_LIST_AVAIL_TABLES, rootIcon);
	ft.addRoot(root);

	// now get the tables and columns for each table
	// populate them to display in the package tree 
	vTables = ids.getTableNames();
	Vector vCols = null;
	
	for (int i = 0; i < vTables.size(); i++)
	{
		String sTable =	(String) vTables.elementAt(i);
		// Node text gets a leading space, which every place that builds a list entry trims off;
		// e.g. table "ORDERS" with column "ID" gives nodes " ORDERS" and " ID", later listed as
		// "ORDERS.ID".
		TOCElement tab = new TOCElement(" " + sTable, tableIcon);
		ft.addChild(root, tab);

		vCols = ids.getColumnNames(sTable);

		for (int j = 0; j < vCols.size(); j++)
		{
			String sCol = (String) vCols.elementAt(j);
			TOCElement col = new TOCElement(" " + sCol, columnIcon);
			ft.addChild(tab, col);
		}
	}

	tpPanel.setFullTree(ft);
	jt = tpPanel.getTreeComponent();

	// set the jtree content related properties
	jt.setRowHeight(20);
	jt.setShowsRootHandles(true);
	// Row 0 is the root, so expanding it shows the table nodes while the column nodes stay
	// collapsed.
	jt.expandRow(0);
	jt.addTreeSelectionListener(this);

	if (jp != null)
	{ // we got a new jtree, so reset it in current view
		jp.setViewportView(jt);
	}
}
	
	public void actionPerformed(ActionEvent ev)
	{
		ev.getActionCommand();
		
		if (ev.getSource() == btnAdd)
		{
			// first get the selected item in the tree
			SubTree selected = tpPanel.getSelectedObject();
			// Add is enabled only while the tree has a selection, and valueChanged cuts that
			// selection down to one row.
			String sSel = (String) ((TOCElement) ((Node) selected).getObject()).getValue();
			String sSelected = "";
			SubTree parent = selected.getParent();
			
			// the root node is neither a table nor a column
			if (parent == null || sSel.equals(DesignerResources.ERW_LIST_AVAIL_TABLES))
				return;
			
			// see if its a table: a table node sits directly under the root
			if (DesignerResources.ERW_LIST_AVAIL_TABLES.equals(((TOCElement) ((Node) parent).getObject()).getValue())) // meaning TABLE
			{
				// add every column of the table

				for (SubTree child = selected.getFirstChild();
					 child != null;
					 child = selected.getChildAfter(child))
				{
					// Table and column labels are trimmed and joined with a dot, skipping entries
					// already listed; e.g. table " ORDERS" with columns " ID" and " NAME" adds
					// "ORDERS.ID" and "ORDERS.NAME".
					String sCol = (String) ((TOCElement) ((Node) child).getObject()).getValue();
					sSelected = String.valueOf(new StringBuffer(String.valueOf(sSel.trim())).append(".").append(sCol.trim()));
					
					if (! lstSelectedCol.contains(sSelected)) // to avoid adding duplicates
					{
						lstSelectedCol.addItem(sSelected);
					}
				}
			}
			
			else // its a COLUMN
			{
				// A column node's parent is its table, so the entry is the trimmed table label, a
				// dot, and the trimmed column label.
				sSelected = ((String) ((TOCElement) ((Node) parent).getObject()).getValue()).trim();

				sSelected = String.valueOf(sSelected).concat(".");
				sSelected = String.valueOf(sSelected).concat(String.valueOf(sSel.trim()));

				// An entry already present is highlighted in the list instead of being added a
				// second time.
				if (lstSelectedCol.contains(sSelected))
					lstSelectedCol.setSelected(sSelected);
				else
					lstSelectedCol.addItem(sSelected);
			}
				
			// Any add may have put entries in the list, so Remove All is offered.
			btnRemoveAll.setEnabled(true);
				
		}
			
		// moving all
		else if (ev.getSource() == btnAddAll)
		{
			// The loop treats the main root's first child as the top node, walks its children as
			// tables and their children as columns, following the shape populateTree built.
			SubTree mainRoot = ft.getMainRoot().getFirstChild();
			for (SubTree childTable = mainRoot.getFirstChild();
					childTable != null;
					childTable = mainRoot.getChildAfter(childTable))
			{
				String sSel = (String) ((TOCElement) ((Node) childTable).getObject()).getValue();
				String sSelected = "";

				for (SubTree child = childTable.getFirstChild();
						child != null;
						child = childTable.getChildAfter(child))
				{
					String sCol = (String) ((TOCElement) ((Node) child).getObject()).getValue();
					sSelected = String.valueOf(new StringBuffer(String.valueOf(sSel.trim())).append(".").append(sCol.trim()));
					
					if (! lstSelectedCol.contains(sSelected))
						lstSelectedCol.addItem(sSelected);	// only cols
				}
			}

			// With every column listed, Add All and Add are switched off; valueChanged re-enables
			// Add only while Add All is enabled, so both stay off until a remove.
			btnAddAll.setEnabled(false);
			btnAdd.setEnabled(false);
			btnRemoveAll.setEnabled(true);
		}
		
		// removing one or more items from columns jlist
		else if (ev.getSource() == btnRemove)
		{
			// Removing may leave the list empty, which disables Remove All; Add All comes back
			// because some columns may now be missing.
			lstSelectedCol.removeSelectedElements();
			
			btnRemove.setEnabled(false);
			
			if (lstSelectedCol.isEmpty())
			{
				btnRemoveAll.setEnabled(false);
			}
			
			if (! btnAddAll.isEnabled())
			{
				btnAddAll.setEnabled(true);
			}
		}
		
		// removing all items
		else if (ev.getSource() == btnRemoveAll)
		{
			// Clears every entry; both remove buttons stay off until an add or itemStateChanged
			// enables them again.
			lstSelectedCol.removeAll();
			
			btnRemoveAll.setEnabled(false);
			btnRemove.setEnabled(false);
													
			if (! btnAddAll.isEnabled())
			{
				btnAddAll.setEnabled(true);
			}
		}
		
	}
		
	// listener that monitors selection change in UI lists
	public void itemStateChanged(ItemEvent ev)
	{
		Object o = ev.getSource();
			
		// enable the remove buttons
		// when there are some items in the jlist
		if (o instanceof ESLList)
		{
			ESLList lst = (ESLList) o;
				
			if (lst == lstSelectedCol)
			{
				// This listener only enables buttons; the remove branches of actionPerformed do
				// the disabling.
				if (lstSelectedCol.getSelectedIndex() != -1)
				{
					btnRemove.setEnabled(true);
				}
					
				if (! lstSelectedCol.isEmpty())
				{
					btnRemoveAll.setEnabled(true);
				}
			}
		}
	}

	// listener that monitors selection change in UI Trees
	public void valueChanged(TreeSelectionEvent ev)
	{
		Object o = ev.getSource();

		// enable buttons when some item has been chosen
		if (o instanceof JTree)
		{
			// This local jt shadows the field; it is the tree that sent the event.
			JTree jt = (JTree) o;
				
			// Add is offered only while Add All is enabled, so not after Add All has listed every
			// column and before any remove.
			if ((jt.getSelectionCount() > 0) && btnAddAll.isEnabled())
			{
				// The Add branch reads a single selected object, so a multi-row selection is cut
				// down to its lead row.
				btnAdd.setEnabled(true);
				// keep only the lead row selected
				jt.setSelectionRow(jt.getLeadSelectionRow());
			}
				
			else
			{
				// With no selection, or while Add All is disabled, Add stays disabled.
				btnAdd.setEnabled(false);
			}
		}
	}
}
