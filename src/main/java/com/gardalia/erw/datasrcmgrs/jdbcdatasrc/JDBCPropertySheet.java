/*
 * Swing panel that edits the JDBC connection settings held in a JDBCHandler and chooses which
 * tables the handler works with, either all tables of chosen types or a list picked in a dialog.
 * The constructor builds the controls through init; getPanel calls update, which shows the
 * connection state and copies the handler's values into the controls. User changes reach
 * itemStateChanged and actionPerformed, which push the table mode, type filter or picked list
 * straight to the handler, while saveChanges writes driver, URL, user name and password back and
 * then connects. The shared bFire flag is cleared around programmatic selection changes so the
 * listener ignores them. Table types travel as a bit mask built from the five type checkboxes.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as the item and action listener of its own controls, so one listener method per
 * event kind sorts events by source.
 */
public class JDBCPropertySheet extends JPanel implements ItemListener, ActionListener, IPropertySheet
{
	//	Sample URLs, indexed like JDBCHandler.DriversToLookFor
	String[] SampleURLs = {
		"jdbc:odbc:Database",
		"jdbc:odbc:Database",
		"",
		"",
		"",
		"jdbc:ff-microsoft://hostname:port[/catalog]",
		"",
		"",
		"",
		"",
		"",
		"jdbc:oracle:thin:@hostname:port:sid",
		"jdbc:sybase:Tds:hostaddr:port"
	};
	/**
	 * Set only after the table dialog closes with OK; read back through isSelectedMode.
	 */
	private boolean bSelectiveMode = false;
	/**
	 * True after switching to select-from-list mode, false after switching to all tables.
	 */
	public boolean bSelectedTables = false;
	//	Controls 
	private JTextField DriverNameF		= new JTextField();
	private JTextField DbaseURLF		= new JTextField();
	private JPasswordField PasswordF	= new JPasswordField();
	private JTextField UserNameF		= new JTextField();
	
    /**
     * Grouped in cbgDrivers by init so only one stays selected; cbRegd enables the detected-driver
     * combo, cbOther the free-text driver field.
     */
    JCheckBox			cbRegd			= new JCheckBox(GlobalResources.ERW_DETECTED_DRIVERS);
    JCheckBox			cbOther			= new JCheckBox(GlobalResources.ERW_OTHER_DRIVER);
    ButtonGroup			cbgTables		= new ButtonGroup();
	ButtonGroup			cbgDrivers		= new ButtonGroup();
	/**
	 * Grouped in cbgTables; the five type checkboxes below are usable only while cbTAll is
	 * selected.
	 */
	JCheckBox			cbTSel			= new JCheckBox(GlobalResources.ERW_SELECT_TABLE_FROM_LIST);
	JCheckBox			cbTAll			= new JCheckBox(GlobalResources.ERW_ALL_TABLES_FROM);
	JCheckBox			cbTTable		= new JCheckBox("TABLE",true);
	JCheckBox			cbTView			= new JCheckBox("VIEW");
	JCheckBox			cbTSystem		= new JCheckBox("SYSTEM TABLE");
	JCheckBox			cbTAlias		= new JCheckBox("ALIAS");
	JCheckBox			cbTSynonym		= new JCheckBox("SYNONYM");
	/**
	 * Opens SelectTablesDlg; enabled only in select-from-list mode.
	 */
	JButton 			bPool			= new JButton(GlobalResources.ERW_CLICK_HERE);
	private JComboBox DriversDetectedF	= new JComboBox();
	
	/**
	 * Created at the end of init with two fields; field 0 carries the connection state text.
	 */
	public StatusBar sb						= null;
	
	//	Constants
	private static final int ALL			= 1;
	/**
	 * Written to JHandler.tableSelection; tests use (tableSelection & ALL) == ALL, so SELECTIVE (2
	 * & 1 = 0) reads as not-all.
	 */
	private static final int SELECTIVE		= 2;
	//	Engine objects
	JDBCHandler JHandler		= null;
	//	Other class attributes
	boolean bFire = true;
	
	/**
	 * The handler is stored before init because init calls detectDrivers, which calls
	 * JHandler.registerKnownDrivers.
	 */
	public JDBCPropertySheet(JDBCHandler JHandle)
	{
		JHandler = JHandle;
		init();
	}
	/**
	 * Status comes first because updateStatusBox enables or disables the table filter;
	 * assignControls then sets selections and disables the filter again when not connected.
	 */
	public void update()
	{
		updateStatusBox();
		assignControls();
	}
	public void init()
	{
		setLayout(new BorderLayout(0,1));
		JPanel mainPanel = new JPanel();
		// Filled before the combo gets its listener, so adding items does not trigger the
		// sample-URL copy in itemStateChanged.
		detectDrivers();
		cbRegd.addItemListener(this);
        cbOther.addItemListener(this);
        cbgDrivers.add(cbRegd);
		cbgDrivers.add(cbOther);
        // With bFire false the listener returns at once; the default "other driver" state is set
        // directly on the next lines instead.
        bFire = false;
        cbOther.setSelected(true);
		bFire = true;
		
		DriversDetectedF.setEnabled(false);
		DriversDetectedF.addItemListener(this);
		JLabel label1	= new JLabel(); 
		JLabel label2	= new JLabel();
		JLabel label3	= new JLabel();
		GridBagLayout gb= new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mainPanel.setLayout(gb);
		DriverNameF.setColumns(25);

		//	Assign texts to the labels.
		label1.setText(GlobalResources.ERW_DATABASE_URL);	
		label2.setText(GlobalResources.ERW_USERNAME);
		label3.setText(GlobalResources.ERW_PASSWORD);
		
		gbc.insets = new Insets(5,5,5,0);
		// Arguments are anchor, fill, gridx, gridy, weightx, weighty, ipadx, ipady, gridwidth,
		// gridheight; gridx RELATIVE puts each control after the previous one in row gridy, giving
		// rows 0 to 4 for detected driver, other driver, URL, user name and password.
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,0,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbRegd,gbc);
        mainPanel.add(cbRegd);

        gbc.insets = new Insets(5,0,5,5);
		setGBConstraints(gbc, GridBagConstraints.CENTER,GridBagConstraints.BOTH,GridBagConstraints.RELATIVE,0,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(DriversDetectedF, gbc);
		mainPanel.add(DriversDetectedF);
		
		gbc.insets = new Insets(0,5,5,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,1,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbOther, gbc);
		mainPanel.add(cbOther);

		gbc.insets = new Insets(0,0,5,5);
		setGBConstraints(gbc, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,1,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(DriverNameF, gbc);
		mainPanel.add(DriverNameF);

		gbc.insets = new Insets(0,5,5,0);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,2,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(label1, gbc);
        mainPanel.add(label1);
        
		gbc.insets = new Insets(0,0,5,5);
		setGBConstraints(gbc, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,2,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent( DbaseURLF,gbc );
        mainPanel.add(DbaseURLF);
        
		gbc.insets = new Insets(0,5,5,0);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,3,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(label2, gbc);
		mainPanel.add(label2);
		
    	gbc.insets = new Insets(0,0,5,5);
		setGBConstraints(gbc, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,3,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(UserNameF, gbc);
        mainPanel.add(UserNameF);
        
		gbc.insets = new Insets(0,5,5,0);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,4,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(label3, gbc);
        mainPanel.add(label3);
        
        gbc.insets = new Insets(0,0,5,5);
        setGBConstraints(gbc, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,4,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(PasswordF, gbc);
        mainPanel.add(PasswordF);
        
        // Masks the typed password.
        PasswordF.setEchoChar('*');

		JPanel pTables = new JPanel();
		// The table panel gets its own GridBagLayout; the gbc object is reused, so its insets are
		// set again before each add.
		pTables.setLayout(gb = new GridBagLayout());
		
		gbc.insets = new Insets(0,0,0,5);
		// cbTSel spans two cells with bPool beside it; cbTAll takes row 1 across three cells, and
		// the type checkboxes sit at fixed cells in rows 2 and 3.
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(cbTSel, gbc);
		pTables.add(cbTSel);
		
		gbc.insets = new Insets(0,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(bPool, gbc);
		pTables.add(bPool);
		bPool.addActionListener(this);
		
		gbc.insets = new Insets(5,0,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,1,1.0,1.0,0,0,3,1);
		gb.addLayoutComponent(cbTAll, gbc);
		pTables.add(cbTAll);

		cbgTables.add(cbTSel);
		cbgTables.add(cbTAll);
		
		cbTSel.addItemListener(this);
		cbTAll.addItemListener(this);
		
		gbc.insets = new Insets(5,0,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,0,2,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbTTable, gbc);
		pTables.add(cbTTable);
		
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,1,2,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(cbTSystem, gbc);
		pTables.add(cbTSystem);

		gbc.insets = new Insets(5,0,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,0,3,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbTView, gbc);
        pTables.add(cbTView);
		
		gbc.insets = new Insets(5,0,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,1,3,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbTAlias, gbc);
		pTables.add(cbTAlias);
		
		gbc.insets = new Insets(5,0,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST,GridBagConstraints.NONE,2,3,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(cbTSynonym, gbc);
		pTables.add(cbTSynonym);

		cbTTable		.addItemListener(this);
		// Selection is set under bFire false so the handler is not updated while the panel is
		// still being built.
		bFire			= false;
		cbTTable.setSelected(true);
		bFire			= true;

		cbTView			.addItemListener(this);
        cbTSystem		.addItemListener(this);
        cbTAlias		.addItemListener(this);
        cbTSynonym		.addItemListener(this);

        add(mainPanel, BorderLayout.NORTH);
		Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(1,Color.gray,Color.gray),BorderFactory.createEmptyBorder(1,1,1,1));
		pTables.setBorder(BorderFactory.createTitledBorder(lineBorder, GlobalResources.ERW_TABLE_FILTER, TitledBorder.LEFT, TitledBorder.TOP));
		
		add(pTables, BorderLayout.CENTER);		
		// Two status fields with widths given as relative weights {3,1}, both starting empty.
		sb = new StatusBar();
		int[] r	= {3,1};
		String[] s	= {"","",};
		sb.setProperties(r,s);
		sb.setFieldValue(0,"");
		sb.setFieldValue(1,"");
		add(sb, BorderLayout.SOUTH);
	}
	/**
	 * Each branch reads the controls' current state rather than the event type, so the SELECTED
	 * and DESELECTED events fired by one radio-style switch lead to the same final state.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
	    if (bFire == false)
		    return;
        Object o = ev.getSource();
		if (o == DriversDetectedF)
		{
			// Finds the selected driver class name in JDBCHandler.DriversToLookFor and writes the
			// sample URL at the same index; no match leaves the URL field unchanged, and with
			// duplicate names the last index wins.
			String s = (String)DriversDetectedF.getSelectedItem();
			int i=0;
			for (; i<JDBCHandler.DriversToLookFor.length; i++)
			{
				if (s.equals(JDBCHandler.DriversToLookFor[i]))
					DbaseURLF.setText(SampleURLs[i]);			
			}
			return;
		}
		else if (o == cbRegd || o == cbOther)
		{
		    if (cbRegd.isSelected())
		    {
				DriverNameF.setEnabled(false);
				DriversDetectedF.setEnabled(true);
		    }
			else
			{
				DriverNameF.setEnabled(true);
				DriversDetectedF.setEnabled(false);
			}
		}
		else if (o == cbTAll || o == cbTSel)
		{
			// All-tables mode: type checkboxes on, list button off, and the handler is switched to
			// ALL; a failure is only logged, and bSelectedTables is still cleared.
			if (cbTAll.isSelected())
			{
				cbTTable.setEnabled(true);
				cbTView.setEnabled(true);
				cbTSystem.setEnabled(true);
				cbTAlias.setEnabled(true);
				cbTSynonym.setEnabled(true);
				bPool.setEnabled(false);
				try
				{
					JHandler.tableSelection = ALL ;
					JHandler.updateSelectedTables(ALL);
				}
				catch (Exception ex)
				{
					Globals.debugMessageLN("JDBCPropertySheet : Exception while setting all tables as selected");
					ex.printStackTrace();
				}
				bSelectedTables = false;
			}
			else 
			{
				// Select-from-list mode: cbTSel is forced on without re-entering this method, then
				// the handler is switched to SELECTIVE and addIfEmpty is called.
				cbTTable.setEnabled(false);
				cbTView.setEnabled(false);
				cbTSystem.setEnabled(false);
				cbTAlias.setEnabled(false);
				cbTSynonym.setEnabled(false);
				bFire = false;
				cbTSel.setSelected(true);
				bFire = true;
				bPool.setEnabled(true);
				JHandler.updateSelectedTables(SELECTIVE);
				JHandler.addIfEmpty();
				bSelectedTables = true;
			}	
		}
		else
		{
			// Reached for any type checkbox; the mask is rebuilt from all five, e.g. TABLE and
			// VIEW give 1 + 2 = 3, and the handler then reloads its table names.
			int tableFilter = getTableFilter();
			bFire = true;
			JHandler.updateTableFilter(tableFilter);
			JHandler.updateTableNames();
		}
	}
	/**
	 * Cleared after the table dialog has been opened once.
	 */
	boolean isFirstSelection = true;
	/**
	 * Only bPool is handled; other action sources are ignored.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == bPool)
		{
			// Stays an empty Vector if getSelectedTables throws, since the exception is swallowed.
			Vector v = new Vector();
			Frame f = ESLStaticFuncs.getFrameHandle(this); 
			try
			{
				if (isFirstSelection)
				{
					v = JHandler.getSelectedTables();
					isFirstSelection = false;
				}	
				else
					v = JHandler.getSelectedTables();
			}
			catch (Exception e)
			{}
			// The dialog gets the live connection, the handler's selTableFilter, the current
			// selection and the status bar; its result is read through isOk right after
			// construction.
			SelectTablesDlg std = new SelectTablesDlg(f, JHandler.dbconnection, JHandler.selTableFilter, v, sb);
			isFirstSelection = false;
			if(std.isOk)
			{
				// OK pushes the dialog's filter and requested tables to the handler and marks
				// selective mode.
				JHandler.setSelectiveProperties(std.getTableFilter(), std.getRequestedTables());
				bSelectiveMode = true;
			}
			else
			{
				// Cancelled with nothing requested: selecting cbTAll with bFire set fires
				// itemStateChanged, which switches the handler back to all tables.
				if(std.getRequestedTables().isEmpty())
					cbTAll.setSelected(true);
			}
		}

	}
	/**
	 * sb is null until init has finished; if isConnected throws, the status text and filter state
	 * are left as they were.
	 */
	public void updateStatusBox()
	{
		if (sb == null) return;
		try
		{
			boolean b = JHandler.isConnected();
			if (b)
			{
				sb.setFieldValue(0,GlobalResources.ERW_CONNECTED);
				enableTableFilter();
			}
			else
			{
				sb.setFieldValue(0,GlobalResources.ERW_NOT_CONNECTED_USE_APPLY);
				disableTableFilter();
			}
		}
		catch (Exception e)
		{}
	}
	 /**
	  * Sets all ten layout fields each call, so only insets carry over from the previous
	  * component.
	  */
	 public void setGBConstraints(GridBagConstraints g, int anchor, int fill, int gridx, int gridy, double weightx, double weighty, int ipadx, int ipady, int gridwidth, int gridheight)
	{
            g.anchor	= anchor;
            g.fill		= fill;
            g.gridx		= gridx;
            g.gridy		= gridy;
            g.weightx	= weightx;
            g.weighty	= weighty;
            g.ipadx		= ipadx;
            g.ipady		= ipady;
            g.gridwidth = gridwidth;
            g.gridheight= gridheight;
    }
	/**
	 * Copies the handler's settings into the controls; the driver switches to detected mode only
	 * when the handler's driver name matches a combo item exactly, otherwise the driver radio
	 * state is left unchanged.
	 */
	void assignControls()
	{
		//	Set Driver Name, Database URL, UserName, Password.
		DriverNameF.setText(JHandler.getDriverName());
		DbaseURLF.setText(JHandler.getUrl());
		UserNameF.setText(JHandler.getUsername());
		PasswordF.setText(JHandler.getPassword());
		//	Drivers Detected
		int i = 0;
		for (; i< DriversDetectedF.getItemCount(); i++)
		{
			String s = (String)DriversDetectedF.getItemAt(i);
			if (s.equals(JHandler.getDriverName()) == false)
				continue;
			bFire = false;
			cbRegd.setSelected(true);
			bFire = true;
			DriverNameF.setText("");
			DriverNameF.setEnabled(false);
			DriversDetectedF.setEnabled(true);
			bFire = false;
			DriversDetectedF.setSelectedIndex(i);
			bFire = true;
			break;
		}
		// Kept false through the whole block so setting checkboxes does not call back into the
		// handler.
		bFire = false;
		//	 Table types (bit flags: 1 TABLE, 2 VIEW, 4 SYSTEM TABLE, 8 ALIAS, 16 SYNONYM)
		if ( (JHandler.tableFilter & 1) == 1 )
			cbTTable.setSelected(true);
		else cbTTable.setSelected(false);
		if ( (JHandler.tableFilter & 2) == 2 )
			cbTView.setSelected(true);
		else cbTView.setSelected(false);
		
		if ( (JHandler.tableFilter & 4) == 4 )
			cbTSystem.setSelected(true);
		else cbTSystem.setSelected(false);
		if ( (JHandler.tableFilter & 8) == 8 )
			cbTAlias.setSelected(true);
		else cbTAlias.setSelected(false);
		if ( (JHandler.tableFilter & 16) == 16 )
			cbTSynonym.setSelected(true);
		else cbTSynonym.setSelected(false);
		
		// tableSelection 1 shows all-tables mode; 2 shows select-from-list mode with the type
		// checkboxes disabled.
		if ( (JHandler.tableSelection & ALL) == ALL)
		{
			cbTTable.setEnabled(true);
			cbTView.setEnabled(true);
			cbTSystem.setEnabled(true);
			cbTAlias.setEnabled(true);
			cbTSynonym.setEnabled(true);
			cbTAll.setSelected(true);
			bPool.setEnabled(false);
		}
		else 
		{
			cbTTable.setEnabled(false);
			cbTView.setEnabled(false);
			cbTSystem.setEnabled(false);
			cbTAlias.setEnabled(false);
			cbTSynonym.setEnabled(false);
			cbTSel.setSelected(true);
			bPool.setEnabled(true);
			
		}
		bFire = true;
		// When not connected this overrides the enabling done above.
		try
		{
			boolean b = JHandler.isConnected();
			if(b == false)
				disableTableFilter();
		}
		catch(Exception e)
		{}
	}
	/**
	 * Rebuilds the combo with the class name of every driver DriverManager reports after the
	 * handler has registered its known drivers.
	 */
	public void detectDrivers()
    {
        if (DriversDetectedF.getItemCount() > 0)
            DriversDetectedF.removeAllItems();
        JHandler.registerKnownDrivers();
        Enumeration e = DriverManager.getDrivers();
        while (e.hasMoreElements())
        {
            Driver d = (Driver) e.nextElement();
            String s = d.getClass().getName();
            DriversDetectedF.addItem(s);
        }
	}
	/**
	 * Returns true when any of the four text values differs from the handler; the password is
	 * compared untrimmed, the others trimmed.
	 */
	public boolean isModified()
	{
		if (ESLStaticFuncs.IsEqual(DriverNameF.getText().trim(), JHandler.getDriverName()) &&
			ESLStaticFuncs.IsEqual(DbaseURLF.getText().trim(), JHandler.getUrl()) &&
			ESLStaticFuncs.IsEqual(UserNameF.getText().trim(), JHandler.getUsername()) &&
			ESLStaticFuncs.IsEqual(String.valueOf(PasswordF.getPassword()), JHandler.getPassword()))
			return false;
		else
			return true;
	}
	public boolean isSelectedMode()
	{
		return bSelectiveMode;
	}
	/**
	 * Returns a Vector of error strings; an empty Vector means the settings were stored and the
	 * connection step raised no error.
	 */
	public Vector saveChanges()
	{
		boolean reconnect=true;
		try
		{
			String s = null;
			// The driver comes from the text field when it is enabled, otherwise from the
			// detected-driver combo.
			if (DriverNameF.isEnabled())
				s = DriverNameF.getText();
			else s = (String)DriversDetectedF.getSelectedItem();
			if (!ESLStaticFuncs.IsEqual(s.trim(), JHandler.getDriverName()))
			{
				JHandler.setDriver(s);
				reconnect = true;
			}
			if (!ESLStaticFuncs.IsEqual(DbaseURLF.getText().trim(), JHandler.getUrl()) )
			{
				JHandler.setUrl(DbaseURLF.getText().trim());
				reconnect = true;
			}
			if (!ESLStaticFuncs.IsEqual(UserNameF.getText().trim(), JHandler.getUsername()) )
			{
				JHandler.setUsername(UserNameF.getText().trim());
				reconnect = true;
			}
			if (!ESLStaticFuncs.IsEqual(String.valueOf(PasswordF.getPassword()), JHandler.getPassword()) )
			{
				JHandler.setPassword(String.valueOf(PasswordF.getPassword()));
				reconnect = true;
			}
		}
		catch (Exception e)
		{
			// An error while storing settings returns its message without attempting to connect.
			Vector err = new Vector(0);
			err.addElement(e.toString());
			return err;
		}
		
		Vector retval=new Vector(0);
		try
		{
			if (reconnect || !JHandler.isConnected())
			{
				// The status shows "connecting" first; on failure the error is added, the status
				// refreshed, a message box shown and the method returns at once.
				sb.setFieldValue(0,GlobalResources.ERW_CONNECTING_TO_DATABASE_EL);
				try
				{
					JHandler.connect();
					updateStatusBox();
				}
				catch (java.lang.Exception ex)
				{
					retval.addElement(ex.toString());
					updateStatusBox();
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_CONNECTION_ERROR, GlobalResources.ERW_JDBC_CONN_ERROR+String.valueOf(ex.toString()), ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
					return retval;
				}
			}
		}
		catch (java.lang.Exception e)
		{
			retval.addElement(e.toString());
		}
		return retval;
	}
	/**
	 * Builds the type bit mask; TABLE and SYNONYM selected give 1 + 16 = 17.
	 */
	int getTableFilter()
	{
		int i = 0;
		if (cbTTable.isSelected())
			i+=1;
		if (cbTView.isSelected())
			i+=2;
		if (cbTSystem.isSelected())
			i+=4;
		if (cbTAlias.isSelected())
			i+=8;
		if (cbTSynonym.isSelected())
			i+=16;
		return i;
	}
	/**
	 * Also resets the handler's selTableFilter to 1.
	 */
	public void disableTableFilter()
	{
		cbTAll.setEnabled(false);
		cbTSel.setEnabled(false);
  		cbTTable.setEnabled(false);
     	cbTSystem.setEnabled(false);
     	cbTView.setEnabled(false);
     	cbTAlias.setEnabled(false);
     	cbTSynonym.setEnabled(false);
		bPool.setEnabled(false);
		JHandler.selTableFilter = 1;
	}
	/**
	 * Type checkboxes are enabled only in all-tables mode and bPool only in select-from-list mode;
	 * the mode radio is restored with the listener muted.
	 */
	public void enableTableFilter()
	{
		cbTAll.setEnabled(true);
		cbTSel.setEnabled(true);
		boolean bAll = (JHandler.tableSelection & ALL) == ALL;
  		cbTTable.setEnabled(bAll);
     	cbTSystem.setEnabled(bAll);
     	cbTView.setEnabled(bAll);
     	cbTAlias.setEnabled(bAll);
     	cbTSynonym.setEnabled(bAll);
		bFire = false;
		if ((JHandler.tableSelection & ALL) == ALL)
			cbTAll.setSelected(true);
		else
			cbTSel.setSelected(true);
		bFire = true;
		bPool.setEnabled(!bAll);
		
	}
	/**
	 * Appends selected type names in fixed order to the caller's Vector without clearing it first.
	 */
	public void getTableFilter(Vector v)
	{	
		if (cbTTable.isSelected())
			v.addElement("TABLE");
		if (cbTView.isSelected())
			v.addElement("VIEW");
		if (cbTSystem.isSelected())
			v.addElement("SYSTEM TABLE");
		if (cbTAlias.isSelected())
			v.addElement("ALIAS");
		if (cbTSynonym.isSelected())
			v.addElement("SYNONYM");
	}
	/**
	 * Refreshes from the handler each time, so the returned panel matches the handler's current
	 * state.
	 */
	public Component getPanel()
	{
		update();
		return this;
	}
	
}
