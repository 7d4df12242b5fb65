package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
*	purpose		:	This displays the list of tables in the selected data source.
*/
public class WZ_jdstables_sheet5 extends JPanel implements TabValidator, ActionListener, ItemListener
{
	JPanel mainPanel = new JPanel();
	ESLList availableList = new ESLList (10, true);
	JPanel buttonPanel = new JPanel();
	JLabel lDummy = new JLabel();	

	JButton bAddAll = new JButton ();
	JButton bAddSel = new JButton ();
	JButton bRemAll = new JButton ();
	JButton bRemSel = new JButton ();

	ESLList selectedList = new ESLList (10, true);
  
	JButton bOk = new JButton ("  " + GlobalResources.ERW_OK + "  ");
	JButton bCancel = new JButton (" " + GlobalResources.ERW_CANCEL + " ");
	JCheckBox cbTTable = new JCheckBox ("TABLE");
	JCheckBox cbTView = new JCheckBox ("VIEW");
	JCheckBox cbTSystem = new JCheckBox ("SYSTEM TABLE");
	JCheckBox cbTAlias = new JCheckBox ("ALIAS");
	JCheckBox cbTSynonym = new JCheckBox ("SYNONYM");

	/**
	 * Set only when OK is handled with at least one table selected; nothing shown here resets it.
	 */
	boolean isOk = false;
	/**
	 * While true, actionPerformed and itemStateChanged return at once, so setting checkboxes or
	 * lists from code does not reload the tables.
	 */
	boolean bNoFire = false;

	Connection connection = null;
	// bit mask: 1 TABLE, 2 VIEW, 4 SYSTEM TABLE, 8 ALIAS, 16 SYNONYM
	int tableFilter = 1;
	/**
	 * Tables to preselect; may be null, in which case the first paint replaces it with an empty
	 * vector.
	 */
	Vector vDefTables = new Vector();
	StatusBar sb = null;


	/**	method		:	WZ_jdstables_sheet5
	*	purpose		:	This constructs a panel to allow the user to select his tables to work with.
	*	params		:	connection - the data source connection object.
	*				:	tableFilter - the table types to browse, as a bit mask.
	*				:	vDefTables - selected tables saved by the user previously.
	*				:	sb - the status bar to report progress in, may be null.
	*	returns		:	none.
	*/
	public WZ_jdstables_sheet5 (Connection connection, int tableFilter, Vector vDefTables, StatusBar sb)
	{
		this.connection = connection;
		this.sb = sb;
		this.tableFilter = tableFilter;
		this.vDefTables = vDefTables;
		setUpComponents();
		setLayout(new BorderLayout(1,1));

		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Working Set of Tables</B></COLOR></FONT>", 430, 60, 1);
		add(rc, BorderLayout.NORTH);
		add(getTableFilterPanel(), BorderLayout.CENTER);

		Border border = new TitledBorder(GlobalResources.ERW_SELECT_TABLES_REPORT);
		mainPanel.setBorder(border);
		add(mainPanel, BorderLayout.SOUTH);	
	}


	/*	method			:	assignDefaults
	*	comment			:	This assigns the default values for this sheet given by the developer.
	*/
	public void assignDefaults()
	{
		// Each bit of tableFilter sets one checkbox; e.g. 5 (1 + 4) checks TABLE and SYSTEM TABLE
		// and clears the other three. bNoFire stops these changes from reloading the lists when
		// listeners are already attached, as when called from setProperties.
		bNoFire = true;
	  	if ((tableFilter & 1) == 1)
		{
			cbTTable.setSelected(true);
		}
		else
		{
			cbTTable.setSelected(false);
		}
		
		if ((tableFilter & 2) == 2)
		{
			cbTView.setSelected(true);
		}
		else
		{
			cbTView.setSelected(false);
		}
		
		if ((tableFilter & 4) == 4)
		{
			cbTSystem.setSelected(true);
		}
		else
		{
			cbTSystem.setSelected(false);
		}
		
		if ((tableFilter & 8) == 8)
		{
			cbTAlias.setSelected(true);
		}
		else
		{
			cbTAlias.setSelected(false);
		}
		
		if ((tableFilter & 16) == 16)
		{
			cbTSynonym.setSelected(true);
		}
		else
		{
			cbTSynonym.setSelected(false);
		}
		// Add All is left as it was; the other three wait for a selection or for items in the
		// selected list.
		bAddSel.setEnabled(false);
		bRemSel.setEnabled(false);
		bRemAll.setEnabled(false);
		bNoFire = false;
	}


	/*	method			:	getRequestedTables
	*	comment			:	This returns the users seleted tables.
	*	return			:	the selected tables, in a Vector format. Refer to Java Vector for other details.
	*/
	public Vector getRequestedTables ()
	{
		// Builds a fresh vector in list order on each call; vDefTables is left unchanged.
		Vector v = new Vector ();
		
		for (int i=0; i< selectedList.getItemCount(); i++)
		{
			v.addElement ((String)selectedList.getItem(i));
		}
		return v;
	}
	
	
	/*	method			:	getTableFilter
	*	comment			:	This returns the users selected table filter. Do not acess the field directly.
	*	return			:	the selected table filter, in a int format.
	*/
	public int getTableFilter()
	{
		// Rebuilt from the checkboxes rather than the field, which only keeps the value given at
		// construction or by setProperties; e.g. TABLE and ALIAS checked gives 1 + 8 = 9.
		int i=0;
		
		if (cbTTable.isSelected() == true)
		{
			i++;
		}
		if (cbTView.isSelected() == true)
		{
			i = i + 2;
		}
		if (cbTSystem.isSelected() == true)
		{
			i = i + 4;
		}
		if (cbTAlias.isSelected() == true)
		{
			i = i + 8;
		}
		if (cbTSynonym.isSelected() == true)
		{
			i = i + 16;
		}
		return i;
	}


	/**	method			: hasSelectedTables
	*	params			: none
	*	returns			: true if the user has selected at least one table.
	*/
	public boolean hasSelectedTables ()
	{
		if (selectedList.getItemCount() == 0)
			return false;
		else
			return true;
	}


	/**	method			:	getTableFilterPanel
	*	purpose			:	This returns a panel with the check boxes consisting of the list of Java SQL standard table names.
	*	returns			:	A JPanel with the check boxes.
	*/
	public JPanel getTableFilterPanel ()
	{		
		JPanel pTables = new JPanel ();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pTables.setLayout(gb);
								
		// GridBagLayout copies the constraints when a component is registered, so one gbc can be
		// reused for every checkbox.
		gbc.insets = new Insets (5, 0, 0, 5);
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, 0,0,0, 1.0, 1.0, 0, 0, 1,1);
		gb.addLayoutComponent(cbTTable, gbc);
		// Added without constraints, so the ones registered just above stay in effect.
		pTables.add(cbTTable);

		gbc.insets = new Insets (5, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, 0,1,0, 1.0, 1.0, 0, 0, 2, 1);
		gb.addLayoutComponent(cbTSystem, gbc);

		pTables.add(cbTSystem);

		gbc.insets = new Insets (5, 0, 0, 5);
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, 0,0,1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTView, gbc);
		pTables.add(cbTView);
		
		gbc.insets = new Insets (5, 0, 0, 5);
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, 0,1,1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTAlias, gbc);
		pTables.add(cbTAlias);
		
		gbc.insets = new Insets (5, 0, 0, 5);
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, 0,2,1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTSynonym, gbc);
		pTables.add(cbTSynonym);

		// Defaults are applied before the listeners are attached, so setting the first checkbox
		// states queries nothing.
		assignDefaults();
		cbTTable.addItemListener(this);
		cbTView.addItemListener(this);
		cbTSystem.addItemListener(this);
		cbTAlias.addItemListener(this);
		cbTSynonym.addItemListener(this);

		Border border = new TitledBorder("Select tables types to browse");
		pTables.setBorder(border);
		return pTables;
	}


	private void setUpComponents ()
	{
		// Three equal columns: available tables, buttons, selected tables.
		mainPanel.setLayout(new GridLayout(1, 3, 5, 5));
		// Six rows for five components: the empty label takes the top row so the buttons sit
		// lower, and the last row stays empty.
		buttonPanel.setLayout(new GridLayout(6, 1, 5, 5));

		// Picking an item in either list enables the matching Add or Remove Selected button
		// through itemStateChanged.
		availableList.addItemListener(this);
		bAddAll.setText(GlobalResources.ERW_ADD_ALL);		
		bAddAll.addActionListener(this);
		bAddSel.setText(GlobalResources.ERW_ADD_SELECTED);
		bAddSel.addActionListener(this);
		bRemAll.setText(GlobalResources.ERW_REMOVE_ALL);
		bRemAll.addActionListener(this);
		bRemSel.setText(GlobalResources.ERW_REMOVE_SELECTED);
		bRemSel.addActionListener(this);

		selectedList.addItemListener(this);
		Border border = new EmptyBorder (new Insets(5,5,0,5));
		availableList.setBorder(border);
		mainPanel.add (availableList);
		
		border = new EmptyBorder (new Insets(5,5,5,5));
		buttonPanel.setBorder (border);
		mainPanel.add (buttonPanel);

		selectedList.setBorder(border);
		mainPanel.add (selectedList);

		buttonPanel.add (lDummy);
		buttonPanel.add (bAddAll);		
		buttonPanel.add (bAddSel);
		buttonPanel.add (bRemAll);
		buttonPanel.add (bRemSel);
	}



	/*	method			:	paint
	*	explanation		:	This is an overridden version of paint; the lists are filled on the first paint.
	*	return			:	This does not return anything.
	*/
	boolean isFirstPaint = true;
	/**
	 * The lists are filled on the first paint instead of in the constructor; isFirstPaint is
	 * cleared at once so later paints skip this block.
	 */
	public void paint (Graphics g)
	{
		super.paint (g);
		if (isFirstPaint)
		{
			bNoFire = true;
			isFirstPaint = false;
			// TABLE is checked here as tableFilter holds it, or when no filter was given (0).
			cbTTable.setSelected(tableFilter == 0 || (tableFilter & 1) == 1);
			if (vDefTables == null)
			{
				vDefTables = new Vector ();
			}
			for (int i=0; i < vDefTables.size(); i++)
			{
				selectedList.addWithoutRefresh((String)(vDefTables.elementAt(i)));
			}
			selectedList.invalidate();
			selectedList.validate();
			updateListBoxes();
			bNoFire = false;
		}
	}


	/**	method			:	listHasString
	*	purpose			:	This method tells if the given string already exists in the list.
	*	params			:	list - the List component to search in.			
	*					:	str - the string to be found in the List component.
	*	returns			:	true - if the string was found in the list.
	*	returns			:	false - if the string was not found in the list.
	*/
	public boolean listHasString (ESLList list, String str)
	{
		for (int i=0; i < list.getItemCount(); i++)
		{
			if ( ( (String) list.getItem(i)).equals(str) == true)
			{
				return true;
			}
		}
		return false;
	}	


	/*	method			:	actionPerformed
	*	explanation		:	This intercepts all button click events originating from this panel.
	*/
	public void actionPerformed (ActionEvent ev)
	{
		if (bNoFire == true)
			return;

		Object o = ev.getSource();
		
		if (o == bAddAll)
		{
			// Copies every available table with no duplicate check, then empties the available
			// list.
			for (int i=0; i< availableList.getItemCount(); i++)
			{
				selectedList.addWithoutRefresh(availableList.getItem(i));
			}
			selectedList.invalidate();
			selectedList.validate();
			availableList.removeAll();
			bAddAll.setEnabled(false);
			bAddSel.setEnabled(false);
			bRemAll.setEnabled(true);
		}
		if (o == bAddSel)
		{
			// A name already in the selected list is not added twice but is still removed from the
			// available list, so it ends up in one list only.
			String[] s = availableList.getSelectedItems();
			for (int i=0; i<s.length; i++)
			{
				if (listHasString(selectedList, s[i]) == false)
				{
					selectedList.addWithoutRefresh(s[i]);
				}
				availableList.removeWithoutRefresh(s[i]);
			}
			selectedList.invalidate();
			selectedList.validate();
			availableList.invalidate();
			availableList.validate();
			// The moved items were the selection, so Add Selected stays off until a new item is
			// picked.
			bAddSel.setEnabled(false);
			bRemAll.setEnabled(true);
		}
		if (o == bRemAll)
		{
			for (int i=0; i< selectedList.getItemCount(); i++)
			{				
				availableList.addWithoutRefresh(selectedList.getItem(i));
			}
			availableList.invalidate();
			availableList.validate();
			selectedList.removeAll();
			bRemAll.setEnabled(false);
			bRemSel.setEnabled(false);
			bAddAll.setEnabled(true);
		}
		if (o == bRemSel)
		{
			String[] s = selectedList.getSelectedItems();
			for (int i=0; i<s.length; i++)
			{
				// Same rule as Add Selected, in the other direction.
				if (listHasString(availableList, s[i]) == false)
				{
					availableList.addWithoutRefresh(s[i]);
				}
				selectedList.removeWithoutRefresh(s[i]);
			}
			availableList.invalidate();
			availableList.validate();
			selectedList.invalidate();
			selectedList.validate();
			bRemSel.setEnabled(false);
			// Remove All stays on while any table remains selected.
			if (selectedList.getItemCount() == 0)
				bRemAll.setEnabled(false);
			bAddAll.setEnabled(true);
		}
		if (o == bOk)
		{
			// OK is refused with a message box while nothing is selected; isOk is set only past
			// this check.
			if (selectedList.getItemCount() == 0)
			{
				new ESLMsgBox (ESLStaticFuncs.getFrameHandle(this),  GlobalResources.ERW_SELECT_SOMETHING, GlobalResources.ERW_SELECT_ATLEAST_ONE_TABLE, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				return;
			}
			isOk = true;
		}
		if (o == bCancel)
		{	
		}
	}


	/*	method			:	itemStateChanged
	*	explanation		:	This intercepts all check box and list box events originating from this panel.
	*/
	public void itemStateChanged (ItemEvent ev)
	{
		if (bNoFire == true)
			return;

		Object o = ev.getSource();
		if (o instanceof JCheckBox)
		{
			updateListBoxes();
		}
		if (o instanceof ESLList)
		{
			if (o == availableList)
			{
				// -1 means no selection. Buttons are only enabled here; they are disabled after a
				// move or in assignDefaults.
				if (availableList.getSelectedIndex() != -1)
				{
					bAddSel.setEnabled(true);
				}
			}
			else
			if (o == selectedList)
			{
				if (selectedList.getSelectedIndex() != -1)
				{
					bRemSel.setEnabled(true);
				}
			}
		}
	}

	
	void updateConnection (Connection connection)
	{
		this.connection = connection;
	}
	
	void setProperties (int iFilter, Vector vTables)
	{
		// With null vTables only the fields change; the checkboxes and lists keep their current
		// state.
		this.tableFilter = iFilter;
		this.vDefTables = vTables;
		
		if (vTables != null)
		{
			assignDefaults ();
			updateListBoxes();
		}
	}


	/**
	 * Rebuilds both lists from the database for the checked table types; both lists are cleared
	 * first.
	 */
	void updateListBoxes()
	{
		// Checked types go to getTables in a fixed order, TABLE, VIEW, SYSTEM TABLE, ALIAS,
		// SYNONYM, with the checkbox labels used as type names.
		Vector v = new Vector ();
		if (cbTTable.isSelected() == true)
		{
			v.addElement("TABLE");
		}
		if (cbTView.isSelected() == true)
		{
			v.addElement("VIEW");
		}
		if (cbTSystem.isSelected() == true)
		{
			v.addElement("SYSTEM TABLE");
		}
		if (cbTAlias.isSelected() == true)
		{
			v.addElement("ALIAS");
		}
		if (cbTSynonym.isSelected() == true)
		{
			v.addElement("SYNONYM");
		}		
		
		String[] s = new String[v.size()];
		for (int i=0;i<v.size(); i++)
		{
			s[i] = (String)v.elementAt(i);
		}
		availableList.removeAll();
		selectedList.removeAll();
	// Any failure, including a null connection, is printed and shown in the status bar; the
	// available list then holds whatever was added before it.
	try
		{
		if (sb != null)
				sb.setFieldValue(1, GlobalResources.ERW_WORKING_EL);
			ResultSet rs = ESLStaticFuncs.getTables(connection.getMetaData(), s);
			try {
			while (rs.next() == true)
			{
				// TABLE_NAME is the standard column of DatabaseMetaData.getTables; null names are
				// skipped and the others trimmed before comparison.
				String sTable = rs.getString("TABLE_NAME");			

				if (sTable != null)
				{
					sTable = sTable.trim();
					if (listHasString(selectedList, sTable) == false)
					{
						availableList.addWithoutRefresh(sTable);
					}
				}
			}
			} finally { rs.close(); }
			availableList.invalidate();
			availableList.validate();
			if (sb != null)
				sb.setFieldValue(1, "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			if (sb != null)
				sb.setFieldValue(1, ex.toString());
		}
		// Button states follow the list contents even when the query failed.
		if (availableList.getItemCount() != 0)
		{
			bAddAll.setEnabled(true);
		}
		else
		{
			bAddAll.setEnabled(false);
		}
		if (selectedList.getItemCount() != 0)
		{
			bRemAll.setEnabled(true);
		}
		else
		{
			bRemAll.setEnabled(false);
		}
	}
	

	//
	// required to implement TabValidator interface
	//

	public void invokeHelp (Frame fParent)
	{
		String[] sHelp =  {	"This wizard helps you connect to your database.\n" 
							+ "The connection is a step by step process where each value required is tested before you can proceed.\n"
							+ "This makes it easier to isolate database connection problems.\n"
							+ "This wizard has the following tabs:\n\n"
							
							
							+ "Information - Information about the wizard.\n\n"
							
							+ "Driver Name - Enter your database driver\'s main classname here.\n"
							+ "If you are using the JDBC-ODBC bridge from Sun/JDK, the driver name is sun.jdbc.odbc.JdbcOdbcDriver.\n"
							+ "If you are using Microsoft/SDK for Java/MSIE, then the class is com.ms.jdbc.odbc.JdbcOdbcDriver.\n"
							+ "As soon as you clicks on the Next button, ERW will verify if this class exists.\n"
							+ "If ERW cannot find the class, then you will know that the problem is with either your CLASSPATH not including the driver class,\n"
							+ "or you have entered an incorrect string for your driver class. If the case is the former, you will need to\n"
							+ "exit ERW, modify the CLASSPATH to include your driver class, and restart ERW. If the problem is the latter,\n"
							+ "contact your database administrator or your driver vendor for necessary info.\n\n"

							+ "URL Tab - Enter the URL for your database. If you are not sure what the URL should be,\n"
							+ "contact your database vendor. URLs vary widely based on the driver vendor. If you are using\n"
							+ "a local ODBC data source (like MS Access Northwind database),\n"
							+ "the URL is usually jdbc:odbc:Northwind (assuming you have defined the data source as Northwind in your ODBC manager).\n\n"

							+ "Login Tab - Enter your username and password here. This information will be used to login to your database.\n"
							+ "While some database like MS Access don't need username/password, others like Oracle do.\n"
							+ "Check with your database administrator if you are not sure what your username and password is.\n"
							+ "If using MS Access, unless you have have specifically enabled password protection, you can use the default Admin login and blank password.\n\n"

							+ "Tables - Select either all tables or only a select number of tables you want to work with.\n"			
							+ "Internally, ERW uses the JDBCHandler.useTables() API to load only selected tables.\n"
							+ "This feature is often needed for users of large databases who don't want to retrieve the entire\n"
							+ "set of tables. You can also load selected categories of tables (TABLE, SYSTEM, ALIAS, VIEWS, SYNONYMS).\n"
							+ "TABLE means user created tables, SYSTEM mean system created tables, etc.\n\n"

							+ "Status Tab - Displays the status of the connection you just established. Also displays information about your driver and database."
						 };
		ConnectHelp cch = new ConnectHelp(fParent, "JDBC Connection Wizard", "Connection Information", sHelp);
	}


	/**
	*	method		: validateAdvance
	*	purpose	: Please refer to wizardhome.TabValidator.
	*/
	public String validateAdvance (WizardBase wb)
	{
		return null;
	}

	Vector getSelectedTables()
	{
		// Replaces vDefTables with the current selection, unlike getRequestedTables.
		vDefTables = new Vector ();
		for (int i=0; i < selectedList.getItemCount(); i++)
		{
			vDefTables.addElement(selectedList.getItem(i));
		}
		return vDefTables;
	}
	
	int getTableCount()
	{
		return selectedList.getItemCount();
	}
	
}
