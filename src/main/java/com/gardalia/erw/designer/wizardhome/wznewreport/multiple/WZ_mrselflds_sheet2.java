/*
 * A wizard tab panel with two trees side by side. The left tree is a working set of every table
 * and column that the data source reports, and the right tree holds the tables and fields chosen
 * for the report. Four buttons copy a table, a column or everything to the right tree, or remove
 * entries from it. Item events from both trees turn those buttons on and off. Package callers read
 * the right tree back through getSelectedTables, getSelectedFields and hasAnySelection.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WZ_mrselflds_sheet2 extends JPanel implements ActionListener, TabValidator, ItemListener
{
		/**
		 * Holds the left tree, the button column and the right tree in one GridBagLayout row, and
		 * sits in the CENTER of this panel below the heading canvas.
		 */
		JPanel mainPanel = new JPanel();		

		JLabel label0 = new JLabel(), label1 = new JLabel(), label2 = new JLabel();

		/**
		 * Source tree: a root "All tables" of type 0, each table as a type 1 child, and each
		 * column as a type 2 grandchild. actionPerformed branches on these type values.
		 */
		TreePanel tpAll = new TreePanel();
		JPanel panel0 = new JPanel();
		JButton bAddSel = new JButton(), bRemSel = new JButton(), bAddAll = new JButton(), bRemAll = new JButton();
		/**
		 * Target tree: each chosen table is a root with its chosen columns as children. The
		 * getters near the end of the class read only this two-level shape.
		 */
		TreePanel tpSelected = new TreePanel();
		
		/**
		 * Used to fill the left tree and, cast to IMetaData, to get the identifier quote for
		 * qualified field names.
		 */
		IDataSource ids = null;
	
		/**
		 * Cleared in paint, so font setup and expansion happen only on the first paint of this
		 * panel.
		 */
		private boolean isFirstPaint = true; // to expand trees on first paint

		/**
		 * buildLayout runs first because it sets the button texts and registers the listeners that
		 * initUI's tree content later drives. Single selection on the left means Add Sel always
		 * acts on one node.
		 */
		public WZ_mrselflds_sheet2( IDataSource ids ) 
		{
			this.ids = ids;
			buildLayout();
			initUI();
			tpAll.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		}
		
		void initUI()
		{
			// With no data source, the trees stay unfilled and the buttons keep their default
			// enabled state.
			if ( ids == null ) return;

			try{
				FullTree ft = tpAll.getFullTree();

				Image iAll = ImageBank.getImage( "com.gardalia.erw.designer.imgfiles", "greendot.gif" );
				Image iT = ImageBank.getImage( "com.gardalia.erw.designer.imgfiles", "reddot.gif" );
				Image iF = ImageBank.getImage( "com.gardalia.erw.designer.imgfiles", "bluedot.gif" );

				// The same registration is repeated for tpSelected below, so nodes copied across
				// display the same way in both trees.
				ft.setExtractor(TOCElement.class, "getValue", "getPicture");

				Vector vT = ids.getTableNames();
				TOCElement tRoot = null;

				// Neither branch of Add Sel handles type 0, so pressing Add Sel with this root
				// selected copies nothing.
				ft.addRoot(tRoot = new TOCElement("All tables", iAll));
				tRoot.setType(0);
				
				// A table with three columns adds four nodes: one type 1 node and three type 2
				// nodes under it.
				for(int i=0; i<vT.size(); i++){
					String sT = (String) vT.elementAt(i);
					TOCElement t = new TOCElement(sT, iT);
					t.setType(1);
					ft.addChild(tRoot, t);

					Vector vF = ids.getColumnNames(sT);
					for(int j=0; j<vF.size(); j++)
					{
						TOCElement f = new TOCElement((String) vF.elementAt(j), iF);
						ft.addChild(t, f);
						f.setType(2);
					}
				}

				// Add Sel is enabled only if something is already selected. With no tables, both
				// add buttons are disabled. The remove buttons start disabled because the right
				// tree is still empty.
				if(vT.size() > 0) {
					if(tpAll.getSelectedObject() == null) bAddSel.setEnabled(false);
					else bAddSel.setEnabled(true);
				} else {
					bAddSel.setEnabled(false);
					bAddAll.setEnabled(false);
				}
				bRemSel.setEnabled(false);
				bRemAll.setEnabled(false);

				ft = tpSelected.getFullTree(); 

				ft.setExtractor(TOCElement.class, "getValue", "getPicture");

				tpAll.getTreeComponent().updateUI();
			}catch(Exception ex){
				// Any failure while reading table or column names leaves the left tree as a bare
				// root with all four buttons disabled.
				ex.printStackTrace();
				tpAll.initRoot();
				bAddSel.setEnabled(false);
				bAddAll.setEnabled(false);
				bRemSel.setEnabled(false);
				bRemAll.setEnabled(false);
				tpAll.getTreeComponent().updateUI();
			}
		}
		
		private void buildLayout()
		{
			((JComponent)tpAll).setPreferredSize(new Dimension(50, 200));
			((JComponent)tpSelected).setPreferredSize(new Dimension(50, 200));

		// set up the layouts of the main and button panels
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			mainPanel.setLayout(gb);		
			// One column and any number of rows, with 15 pixels between buttons vertically.
			panel0.setLayout(new GridLayout(0, 1, 5, 15));
	
		// Layout the Components
			label0.setText("Working set");	
			label2.setText("Fields in report");

			bAddSel.setText("Add Sel >>"); bAddSel.addActionListener(this);
			bAddAll.setText("Add All >>"); bAddAll.addActionListener(this);
			bRemSel.setText("<< Remove Sel"); bRemSel.addActionListener(this);
			bRemAll.setText("<< Remove All"); bRemAll.addActionListener(this);

			tpAll.addItemListener(this);
			tpSelected.addItemListener(this);

			Border border = new TitledBorder("Working Set");
			((JComponent)tpAll).setBorder(border);
			gbc.insets = new Insets(0,10,0,5);
			ESLStaticFuncs.setGBConstraints( gbc, 10, 1, -1, 1, 1.00, 0.00, 0, 0, 1, 1 );
			gb.addLayoutComponent(tpAll, gbc);	mainPanel.add(tpAll);
			
			border = new EmptyBorder( new Insets( 10,15,15,20) );
			panel0.setBorder( border );
			gbc.insets = new Insets(0,5,0,5);
			ESLStaticFuncs.setGBConstraints( gbc, 10, 1, -1, 1, 0.0, 0.00, 0, 0, 1, 1 );
			gb.addLayoutComponent(panel0, gbc);	mainPanel.add(panel0);

			border = new TitledBorder("Fields In Report");
			((JComponent)tpSelected).setBorder(border);
			gbc.insets = new Insets(0,0,0,0);
			ESLStaticFuncs.setGBConstraints( gbc, 10, 1, -1, 1, 1.00, 0.00, 0, 0, 1, 1 );
			gb.addLayoutComponent(tpSelected, gbc);	mainPanel.add(tpSelected);

			panel0.add(bAddSel); 
			panel0.add(bAddAll);
			panel0.add(bRemSel);
			panel0.add(bRemAll);
			
			setLayout(new BorderLayout(0, 1));

			RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select fields for DETAIL zone ...<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Listed below is a working set of all tables and their respective columns. You may select one or more table/field and add it to the list of tables/fields to be inserted into the report.</COLOR></FONT>", 430, 120, 1);			

			add(rc, BorderLayout.NORTH);
			add(mainPanel, BorderLayout.CENTER);
			
			JTree jt = tpAll.getTreeComponent();
			// Shows expand handles on top-level nodes, which are the table rows on the right.
			jt.setShowsRootHandles(true);
			jt = tpSelected.getTreeComponent();
			jt.setShowsRootHandles(true);

			tpAll.getTreeComponent().updateUI();
			tpSelected.getTreeComponent().updateUI();		
		}
		/**
		 * Branches on the button that fired. After any branch that does not return early, it
		 * refreshes the right tree, sets Remove All from whether the right tree has roots, and
		 * expands rows if something was added.
		 */
		public void actionPerformed ( ActionEvent ev )
		{
			Object oa = ev.getSource();
			FullTree ft = null;
			boolean bAdded = false;

			if( oa == bAddSel ) 
			{
				TOCElement o = (TOCElement) ((Node) tpAll.getSelectedNode()).getObject();

				// With no object on the selected node, the method returns before the refresh and
				// the button update.
				if ( o == null ) return;
				
				String sName = (String) o.getValue();
				int iType = (int) o.getType();

				ft = tpSelected.getFullTree();

				// A table whose object is already a root on the right has its children cleared and
				// refilled from the left. Adding the same table twice therefore never duplicates
				// columns. The same TOCElement objects are shared by both trees and serve as
				// lookup keys in findSubTree.
				if( iType == 1 )
				{
					SubTree stTable = tpAll.getSelectedNode(); 
					
					Vector vCols = stTable.getChildren();
										
					SubTree st = ft.findSubTree(o);
					if ( st != null ) st.removeAllChildren();
					else ft.addRoot(o); 

					for(int i=0; i<vCols.size(); i++)
					{
						Object oC = ((SubTree) vCols.elementAt(i)).getObject();
						ft.addChild(o, oC);
					}
				}
				else if ( iType == 2 )
				{
					// For a column, its parent table is looked up on the right. If the table is
					// absent, it is added as a root holding just this column. If present, the
					// column is added unless already there. Adding A of T, then B of T, then A
					// again leaves T with A and B.
					SubTree stCol = tpAll.getSelectedNode(), stTableLHS = stCol.getParent();

					SubTree stTableRHS = ft.findSubTree(((Node) stTableLHS).getObject());

					if( stTableRHS == null ) 
					{
						ft.addRoot(((Node) stTableLHS).getObject());
						ft.addChild(((Node) stTableLHS).getObject(), ((Node) stCol).getObject());
					}
					else
					{
						SubTree stColRHS = ft.findSubTree(((Node) stCol).getObject());
						if ( stColRHS == null ) ft.addChild(((Node) stTableRHS).getObject(), ((Node) stCol).getObject());
					}
				}

				// Set for every Add Sel press that gets past the null check, including the type 0
				// root.
				bAdded = true;
			}
			// Rebuilds the right tree from scratch. The tables are the children of the first child
			// of the left main root, which is the "All tables" node. Each table becomes a
			// right-hand root with all its columns. Each left table node is also marked expanded.
			if (oa == bAddAll) {
				tpSelected.clearSelection();
				tpSelected.initRoot();
				ft = tpSelected.getFullTree(); 
				((Node) ft.getMainRoot()).setObject(new TOCElement("All Tables"));

				Vector vTables = tpAll.getFullTree().getMainRoot().getFirstChild().getChildren();

				for(int i=0; i<vTables.size(); i++)
				{
					SubTree stT = (SubTree) vTables.elementAt(i);
					stT.setExpanded(true);

					ft.addRoot(((Node) stT).getObject());
					Vector vCols = stT.getChildren();

					for (int j=0; j<vCols.size(); j++)
					{
						SubTree stC = (SubTree) vCols.elementAt(j);
						ft.addChild(((Node) stT).getObject(), ((Node) stC).getObject());
					}
				}
				bAdded = true;
			}

			if( oa == bRemSel ) 
			{
				Vector selected = tpSelected.getSelectedNodes();
				for ( int n = 0; n < selected.size(); n++ )
				{
					SubTree st = (SubTree) selected.elementAt(n);
					// A level 2 node is a column here. Removing the last column of a table removes
					// the table itself, so no empty table root is left on the right.
					if ( st.getLevel() == 2 )
					{
						SubTree stp = st.getParent();

						if ( stp.getChildCount() == 1 )
							tpSelected.getFullTree().removeSubTree(stp);
						else 
							tpSelected.getFullTree().removeSubTree(st);
					}							
					else tpSelected.getFullTree().removeSubTree(st);
				}
			}
			if( oa == bRemAll ) {
				tpSelected.initRoot();
			}

			tpSelected.getTreeComponent().updateUI();

			// Remove Sel is not updated here; only itemStateChanged changes it.
			if(tpSelected.getFullTree().getMainRoot().getChildCount() > 0) bRemAll.setEnabled(true);
			else bRemAll.setEnabled(false);

			if ( bAdded ) 
			{
				JTree jt = tpSelected.getTreeComponent();
				// Only the first getVisibleRowCount rows are expanded. Each expansion inserts rows
				// below it, so the loop can reach column rows. A row past the end gives a null
				// path, which expandPath ignores.
				jt.expandPath(new TreePath(jt.getModel().getRoot()));	// the hidden root first
				int iVRC = jt.getVisibleRowCount();
				
				for(int iPC=0; iPC<(iVRC); iPC++)
					jt.expandPath(jt.getPathForRow(iPC));
			}

		}
		/**
		 * Each tree only updates its own pair of buttons. The Sel button follows the current
		 * selection, and the All button follows whether the main root has children.
		 */
		public void itemStateChanged ( ItemEvent ev )
		{
			Object o = ev.getSource();
			if(o == tpAll) {
				if(tpAll.getSelectedObject() == null) bAddSel.setEnabled(false);
				else bAddSel.setEnabled(true);
				if(tpAll.getFullTree().getMainRoot().getChildCount() > 0) bAddAll.setEnabled(true);
				else bAddAll.setEnabled(false);
			}
			if(o == tpSelected)
			{
				if(tpSelected.getSelectedObject() == null) bRemSel.setEnabled(false);
				else bRemSel.setEnabled(true);
				if(tpSelected.getFullTree().getMainRoot().getChildCount() > 0) bRemAll.setEnabled(true);
				else bRemAll.setEnabled(false);
			}
		}
		public void invokeHelp(Frame f) 
		{
			// Each paragraph starts with newlines so that the help dialog shows them separated.
			String[] sHelp = 

			{"\nMultiple Table Report Definition Wizard",

			"\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:",

			"\n\nInformation Tab - Information about the wizard.",

			"\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ",

			"\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.",

			"\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.",

			"\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.",

			"\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish."};

			new ConnectHelp(f, "Multiple Table Report Definition Wizard", "Details on available tabs", sHelp);
		}
		/**
		 * Always returns null, whatever the right tree holds.
		 */
		public String validateAdvance(WizardBase wb) { return null; }

		Vector getTableRoots() { return tpAll.getFullTree().getRoots(); }

		/**
		 * Table names in the order of the right tree's roots. A table appears here even if all its
		 * columns were removed from under it.
		 */
		Vector getSelectedTables()
		{
			Vector vT = new Vector(); 

			Vector vRoots = tpSelected.getFullTree().getRoots();

			for (int i=0; i<vRoots.size(); i++)
			{
				SubTree stR = (SubTree) vRoots.elementAt(i);
				vT.addElement((String) ((TOCElement) ((Node) stR).getObject()).getValue());
			}
		
			return vT;
		}
		Vector getSelectedFields()
		{
			// The data source must implement IMetaData for this cast to succeed.
			Vector vCols = new Vector(); String sQ = ((IMetaData)ids).getIdentifierQuote();

			Vector vRoots = tpSelected.getFullTree().getRoots();

			for (int i=0; i<vRoots.size(); i++)
			{
				SubTree stR = (SubTree) vRoots.elementAt(i);
				Vector vChildren = stR.getChildren();

				for (int j=0; j<vChildren.size(); j++)
				{
					SubTree stC = (SubTree) vChildren.elementAt(j);
					// Each table and column pair becomes one entry, built by
					// MRWizardDlg.qualifiedName with the quote string. For example, table T with
					// columns A and B yields two entries. A table root with no children adds
					// nothing.
					vCols.addElement(MRWizardDlg.qualifiedName((String) ((TOCElement) ((Node) stR).getObject()).getValue(), (String) ((TOCElement) ((Node) stC).getObject()).getValue(), sQ));
				}
			}

			return vCols;
		}
		/**
		 * True once at least one table root exists on the right.
		 */
		boolean hasAnySelection() { return !tpSelected.getFullTree().getRoots().isEmpty(); }

	public void paint(Graphics g)
	{
		super.paint(g);
		if(isFirstPaint == true)
		{
			isFirstPaint = false;
			
			// Both trees take the panel's font, so they match the rest of the wizard.
			tpAll.getFullTree().setNodeFont(getFont());
			tpSelected.getFullTree().setNodeFont(getFont());
		
			// expand the hidden root, then the first row so that all nodes of depth 1 are visible
			tpAll.getTreeComponent().expandPath(new TreePath(tpAll.getFullTree().getRoot()));
			TreePath t = tpAll.getTreeComponent().getPathForRow(0);
			tpAll.getTreeComponent().expandPath(t);

			// Only row 0 of the right tree is expanded; if that tree is still empty, the path is
			// null and nothing expands.
			t = tpSelected.getTreeComponent().getPathForRow(0);
			tpSelected.getTreeComponent().expandPath(t);
		}
	}
}
