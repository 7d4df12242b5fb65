/*
 * Lets the user build a working set of database table names from a JDBC connection, as one tab of
 * a wizard. Check boxes pick which object types (TABLE, SYSTEM TABLE, VIEW, ALIAS, SYNONYM) are
 * browsed. updateListBoxes queries the connection's metadata for those types and fills the left
 * list with names not already in the right list. Four buttons move names between the two lists,
 * and the button enabled states are kept in step with list contents and selection.
 * updateConnection only stores the connection, so the left list fills only on a later
 * updateListBoxes call, such as one triggered by a check box change.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 *  The class is used for selecting tables that you work with from a Data
 *  Source. The tables may be any combination of user-defined data source
 *  tables, system tables, or other database objects.
 */
public class WZ_jdbcTables_Sheet3 extends JPanel implements TabValidator,ItemListener,ActionListener
{
	/**
	 * Connection queried for table names; while null, updateListBoxes skips the query and only
	 * clears the available list.
	 */
	private Connection c = null;

	/**
	 * Three columns, left to right: available list, button column, selected list.
	 */
	private JPanel pSelectTables 	 = new JPanel(new GridLayout(1,3,5,5));
	/**
	 * 2x3 grid for the five type check boxes, so one cell stays empty.
	 */
	private JPanel pTableTypes 	 = new JPanel(new GridLayout(2,3,5,5));
	/**
	 * Six rows, but buildLayout adds only a blank label and four buttons.
	 */
	private JPanel pButtons 	 = new JPanel(new GridLayout(6,1,5,5));

    // Checkboxes for table types
    private JCheckBox cbTable  		= new JCheckBox("Table");
    private JCheckBox cbSystemTable  = new JCheckBox("System Table");
    private JCheckBox cbView  		= new JCheckBox("View");
    private JCheckBox cbAlias   	= new JCheckBox("Alias");
    private JCheckBox cbSynonym   	= new JCheckBox("Synonym");

    // Listboxes to display Tables
    private ESLList lstAll 		= new ESLList( 10, true );
    /**
     * Names the user has chosen; any name held here is left out when lstAll is refilled, so a name
     * sits in only one list.
     */
    private ESLList lstSelected = new ESLList( 10, true );

    // Buttons used to control table selection
    private JButton btnAddAll  	= new JButton("Add All >>");
    private JButton btnAddSel  	= new JButton("Add Selected >");
    private JButton btnRemAll  	= new JButton("<< Remove All");
    private JButton btnRemSel  	= new JButton("< Remove Selected");

    // Labels used
    private JLabel ltemp = new JLabel("Working Set of Tables");

    // Misc variables
    private TitledBorder border = null;
    private int tableFilter = 1;

    /**
     * With no connection yet, both lists stay empty, so Add All and Remove All end up disabled.
     */
    WZ_jdbcTables_Sheet3()
	{
		buildLayout();
		updateListBoxes();
    }

    /**
     *  Build the graphical user interface
     */
    private void buildLayout()
	{
		GridBagLayout gb            = new GridBagLayout();
		GridBagConstraints gbc      = new GridBagConstraints();
		ESLStaticFuncs.makeGB( gbc, 18, 1 );
		setLayout( gb );

		// ----------------------------------
		// Create the first table pane
		// ----------------------------------

		// Prepare the check boxes for table selection types
		cbTable.addItemListener( this );
		// The listener is already registered, so checking Table here fires itemStateChanged and
		// thus updateListBoxes once during layout; with a null connection that only clears lstAll
		// and sets button states.
		cbTable.setSelected( true );
		cbSystemTable.addItemListener( this );
		cbView.addItemListener( this );
		cbAlias.addItemListener( this );
		cbSynonym.addItemListener( this );

		// Prepare Lists
		lstAll.addItemListener( this );
		lstSelected.addItemListener( this );

		// Prepare Buttons
		btnAddAll.addActionListener( this );
		btnAddSel.addActionListener( this );
		// The two per-selection buttons start disabled; itemStateChanged enables them when an item
		// is selected, and the button handlers disable them after each use.
		btnAddSel.setEnabled( false );
		btnRemAll.addActionListener( this );
		btnRemSel.addActionListener( this );
		btnRemSel.setEnabled( false );

		// Create a panel for table type selection
		pTableTypes.add( cbTable );
		pTableTypes.add( cbSystemTable );
		pTableTypes.add( cbView );
		pTableTypes.add( cbAlias );
		pTableTypes.add( cbSynonym );
		border = new TitledBorder("Select Table Types to browse");
		pTableTypes.setBorder( border );
		
		// Add available tables
		gbc.insets = new Insets( 5, 5, 0, 5 );
		gb.setConstraints( lstAll, gbc );
		pSelectTables.add( lstAll );

		// Add buttons for adding and removing tables
		ltemp = new JLabel("");
		pButtons.add( ltemp );
		pButtons.add( btnAddAll );
		pButtons.add( btnAddSel );
		pButtons.add( btnRemAll );
		pButtons.add( btnRemSel );
		gbc.insets = new Insets( 5, 5, 5, 5 );
		gb.setConstraints( pButtons, gbc );
		pSelectTables.add( pButtons );

		// Add selected tables
		gb.setConstraints( lstSelected, gbc );
		pSelectTables.add( lstSelected );

		// Add a border
		border = new TitledBorder("Select tables for use in the report");
		pSelectTables.setBorder( border );

		// ---------------------------
		// Add components to sheet
		// ---------------------------
		// Display a "Table Selection" label
		ltemp = new JLabel("Working Set of Tables");
		ltemp.setFont( Globals.createFont( this, "Dialog", Font.BOLD, 14 ) );
		// Heading, type panel and table panel stack in column 0, rows 1 to 3; the 1.0 weights let
		// them share extra space.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gb.addLayoutComponent( ltemp, gbc );
		add( ltemp );

		// add table type panel for selecting tables types
		// (user created tables, system tables, or other db objects)
		gbc.gridy = 2;
		gb.addLayoutComponent( pTableTypes, gbc );
		add( pTableTypes );

		// Add "table selection" panel
		gbc.gridy = 3;
		gb.addLayoutComponent( pSelectTables, gbc );
		add( pSelectTables );

    }

    /**
     * Only stores the connection; the lists are not refreshed here.
     */
    public void updateConnection( Connection c )
	{
		this.c = c;
	}

	/**
	 * Display the tables selected to be used
	 */
	void updateListBoxes()
	{
		String sTable;
		// Type names for the metadata query, in check box order; for example, Table and View
		// checked gives {"TABLE", "VIEW"}.
		Vector v = new Vector();
		if( cbTable.isSelected() )
			v.addElement( "TABLE" );
		if( cbSystemTable.isSelected() )
			v.addElement( "SYSTEM TABLE" );
		if( cbView.isSelected() )
			v.addElement( "VIEW" );
		if( cbAlias.isSelected() )
			v.addElement( "ALIAS" );
		if( cbSynonym.isSelected() )
			v.addElement( "SYNONYM" );

		String[] s = new String[v.size()];
		v.copyInto( s );

		// Only the available list is cleared, so names already selected stay selected even if
		// their type is now unchecked.
		lstAll.removeAll();
		if( c != null )
		{
			try
			{
				// Each row of the returned result set is read by its TABLE_NAME column.
				ResultSet rs = ESLStaticFuncs.getTables(c.getMetaData(),s);//DatabaseMetaData

				if( rs != null )
				{
					try
					{
					while( rs.next() )
					{
						sTable = (String)rs.getObject("TABLE_NAME");
						// Linear search of lstSelected for each row, so cost grows with both list
						// sizes.
						if( !listHasString( lstSelected, sTable ) )
						 lstAll.addWithoutRefresh( sTable );
					}
					}
					finally
					{
						// Closed in finally so the result set is released even when reading a row
						// throws.
						rs.close();
					}
					// addWithoutRefresh defers layout, so the list is revalidated once after the
					// loop.
					lstAll.invalidate();
					lstAll.validate();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Add All and Remove All are enabled exactly when their source list has items.
		if( lstAll.getItemCount() > 0 )
			btnAddAll.setEnabled(true);
		else
			btnAddAll.setEnabled(false);

		if( lstSelected.getItemCount() > 0 )
			btnRemAll.setEnabled(true);
		else
			btnRemAll.setEnabled(false);
	}

	/**
	 * This method returns an appropriate integer value given the check boxes checked
	 * so that one function can request user tables, views, alias, system tables, or
	 * synonyms.  A combination of values can be returned for different combinations
	 * of check box settings.
	 */
	public int getTableFilter()
	{
		// Each type adds its own bit: Table 1, View 2, System Table 4, Alias 8, Synonym 16; Table
		// plus System Table gives 5. The bit order differs from the order of type names in
		// updateListBoxes.
		int i = 0;
		if( cbTable.isSelected() )
			i++;
		if( cbView.isSelected() )
			i += 2;
		if( cbSystemTable.isSelected() )
			i += 4;
		if( cbAlias.isSelected() )
			i += 8;
		if( cbSynonym.isSelected() )
			i += 16;
		return i;
	}

	/**
	 * True once at least one table name sits in the selected list.
	 */
	public boolean hasSelectedItems()
	{
		if( lstSelected.getItemCount() > 0 )
			return true;
		return false;
	}

	/**
	 * Returns a list of tables selected by the user
	 * @return		String[] - A list of tables user chose to work with from a report or datasource
	 */
	public String[] getSelectedTables()
	{
		return lstSelected.getItems();
	}

	/**
	 * These getters report the current check box states, one per type.
	 */
	public boolean getTables()
	{
		return cbTable.isSelected();
	}

	public boolean getSystemTables()
	{
		return cbSystemTable.isSelected();
	}

	public boolean getViews()
	{
		return cbView.isSelected();
	}

	public boolean getAliases()
	{
		return cbAlias.isSelected();
	}

	public boolean getSynonyms()
	{
		return cbSynonym.isSelected();
	}

	/**
	 * Used by itemStateChanged to stop the user from clearing every type.
	 */
	public boolean anyCheckBoxSelected()
	{
		if( cbTable.isSelected() )
			return true;
		if( cbSystemTable.isSelected() )
			return true;
		if( cbView.isSelected() )
			return true;
		if( cbSynonym.isSelected() )
			return true;
		if( cbAlias.isSelected() )
			return true;
		return false;
	}

	// ------------------------------------------------------------------
	// Purpose: Allows advancing to the next tab; no validation is done.
	// Inputs:  WizardBase, wb - Reference to the parent wizard
	// ------------------------------------------------------------------
	public String validateAdvance(WizardBase wb )
	{
		return null;
	}

	public void invokeHelp(Frame f)
	{
		// Each array element is one paragraph of help text, starting with its own line breaks;
		// ConnectHelp gets the frame, a title, a subtitle and the paragraphs.
		String[] sHelp = {  "\nJDBC Reporting Code Generator Wizard",
							"\n\nThis wizard is designed to help you create the necessary source code to integrate ERW into your application and to use ERW for JDBC data reporting. If you want to report from data in your Java objects, do not use this wizard. Use the AppDataSrc Code Generator wizard.",
							"\n\nThis Wizard will take you through the process of defining your JDBC database connectivity to your application and use ERW for reporting from the database. Once the connectivity is defined, Java code will be produced that you can simply cut and paste into YOUR source file.",
							"\n\nOnce you cut and paste the ERW generated source code, there will be several methods that you will have to finish before you can use ERW for application reporting. Please follow the documentation in the source code that is created and implement the necessary methods, compile the code and run your application again.\n\nThe wizard has the following tabs:",
							"\n\nInformation Tab - Information about the wizard.",
							"\n\nJDBC Connection Tab - Enter your JDBC database connection information such as the driver, URL, username and password. Before you can move to the next tab, ERW will try to connect to your database to validate the information you entered.",
							"\n\nTables Tab - You can choose to either work with a category of tables (TABLE, VIEW, SYSTEM, ALIAS, SYNONYM), or choose to specify selected tables. This is often needed when you have a large set of tables that you don't want to retrieve or you have sensitive data in certain tables and would like to hide those tables.",
							"\n\nMisc Tab - In this tab, you are asked to enter several other parameters for your wrapper application. You need to decide on several aspects : 1. Do you want to load template file at deployment time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code that will be generated will be configured based on what you enter here.",
							"\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code."
							};
		new ConnectHelp( f, "JDBC Reporting Code Generator Wizard", "Details on available tabs", sHelp);
	}

	public void itemStateChanged(ItemEvent ie)
    {
		Object o = ie.getSource();

		if( o instanceof JCheckBox )
		{
			// Unchecking the last box rechecks Table; that setSelected fires a nested item event
			// which also calls updateListBoxes, so the list is rebuilt twice.
			if( !anyCheckBoxSelected() )
				cbTable.setSelected(true);

			updateListBoxes();
		}

		// List events only enable the matching button; clearing a list selection does not disable
		// it, only the button handlers do.
		if( o instanceof ESLList )
		{
			if( o == lstAll )
			{
				if( lstAll.getSelectedIndex() != -1 )
				{
					btnAddSel.setEnabled( true );
				}
			}
			else if( o == lstSelected && lstSelected.getSelectedIndex() != -1 )
			{
				btnRemSel.setEnabled( true );
			}
		}
	} /* end itemStateChanged(ItemEvent ie) */

	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		if( o == btnAddAll )
		{// Add all items
			// No duplicate check is needed, since updateListBoxes already kept selected names out
			// of lstAll.
			for( int n = 0; n < lstAll.getItemCount(); n++ )
				lstSelected.addWithoutRefresh( lstAll.getItem( n ) );
			lstSelected.invalidate();
			lstSelected.validate();
			lstAll.removeAll();
			btnAddAll.setEnabled( false );
			btnAddSel.setEnabled( false );
			if( lstSelected.getItemCount() > 0 )
				btnRemAll.setEnabled( true );
		}
		else if( o == btnAddSel )
		{// Add all selected items
			// The selected names are taken as an array first, so removing them from lstAll does
			// not disturb the loop.
			String[] s = lstAll.getSelectedItems();
			for( int n = 0; n < s.length; n++ )
			{
				lstSelected.addWithoutRefresh( s[n] );
				lstAll.removeWithoutRefresh( s[n] );
			}
			lstSelected.invalidate();
			lstSelected.validate();
			lstAll.invalidate();
			lstAll.validate();
			btnAddSel.setEnabled( false );

			if( lstAll.getItemCount() == 0 )
				btnAddAll.setEnabled( false );
			if( lstSelected.getItemCount() > 0 )
				btnRemAll.setEnabled( true );
		}
		else if( o == btnRemAll )
		{// Remove all items
			// Names go back to lstAll whatever the current type filter is; those of unchecked
			// types drop out at the next updateListBoxes call.
			for( int n = 0; n < lstSelected.getItemCount(); n++ )
				lstAll.addWithoutRefresh( lstSelected.getItem( n ) );
			lstAll.invalidate();
			lstAll.validate();
			lstSelected.removeAll();
			btnRemAll.setEnabled( false );
			btnRemSel.setEnabled( false );
			if( lstAll.getItemCount() > 0 )
				btnAddAll.setEnabled( true );
		}
		else if( o == btnRemSel )
		{// Remove selected items
			// Same pattern as Add Selected, in the other direction.
			String[] s = lstSelected.getSelectedItems();
			for( int n = 0; n < s.length; n++ )
			{
				lstAll.addWithoutRefresh( s[n] );
				lstSelected.removeWithoutRefresh( s[n] );
			}
			lstAll.invalidate();
			lstAll.validate();
			lstSelected.invalidate();
			lstSelected.validate();
			btnRemSel.setEnabled( false );
			if( lstSelected.getItemCount() == 0 )
				btnRemAll.setEnabled( false );
			if( lstAll.getItemCount() > 0 )
				btnAddAll.setEnabled( true );
		}
	}

	/**
	 * Compares each list item with equals against s; a null s never matches, so a null name from
	 * the query would still be added.
	 */
	private boolean listHasString( ESLList l, String s )
	{
		for( int n = 0; n < l.getItemCount(); n++ )
		{
			if( l.getItem( n ).equals( s ) )
				return true;
		}
		return false;
	}

}
