/*
 * Builds a wizard tab that shows the designer's current JDBC data source (driver, URL and user
 * name) and, when connected, the handler's selected tables and how many there are. The constructor
 * lays out the components and then calls initComponents, which reads the designer's data source
 * into them. The connect button reaches actionPerformed, which opens the JDS wizard dialog and
 * then runs initComponents again to pick up the new state. bIsConnected is written only by
 * initComponents and is the sole input to validateAdvance, so the wizard cannot advance past this
 * tab without a live connection.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard.JDSWizardDlg;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This wizard sheet allows the user to establish a connection to the database.  It
 * opens the JDS wizard dialog on request.  When the wizard dialog returns,
 * the set of available tables is retrieved and placed into the selected tables list.
 *
 */

public class WZ_JDBCConnection_Sheet1 extends JPanel implements  TabValidator, ActionListener
	{

	// -------------------------------------------------------------------------
	// data members
	private ERWDesigner erwD = null;
	// the following are informational - they should remain disabled (i.e. not editable)
	private JTextField tfDriver = null;
	/**
	 * Read-only display of the handler's URL, filled by initComponents and blanked before each
	 * refresh.
	 */
	private JTextField tfURL = null;
	/**
	 * Read-only display of the handler's user name, filled and blanked the same way as tfURL.
	 */
	private JTextField tfUserName = null;

	// the following is informational - it should remain disabled (i.e. not editable)
	private JTextField	textField	= null;

	// to allow user to connect to jdbc data source
	private JButton btnConnect = null;
	/**
	 * Shows the table names returned by the handler's getSelectedTables; initComponents refills it
	 * on every refresh.
	 */
	private ESLList lstSelectedTables = null;

	// status of connection to JDBC
	private boolean bIsConnected = false;

	// entry point flag
	private boolean bIsFirstPaint = true;


	// -------------------------------------------------------------------------
	// construction

	WZ_JDBCConnection_Sheet1( ERWDesigner erwD )
		{
		super();

		this.erwD = erwD;
		buildLayout();

		// Must follow buildLayout, because initComponents writes into the fields and list that
		// buildLayout creates; calling it first would dereference null fields.
		initComponents();
		}



	/**
	 * Only creates and places components; all displayed values come from initComponents. Two
	 * GridBagLayouts are used: one for this panel and one shared by both titled inner panels.
	 */
	private void buildLayout()
		{
		GridBagLayout layoutForMainPanel = new GridBagLayout();
		GridBagConstraints constraintsForMainPanel = new GridBagConstraints();

		setLayout( layoutForMainPanel );

		// This variable is reused later for the second titled panel (Available Tables), so this
		// first instance must be added to the main panel before it is reassigned.
		JPanel innerPanel = new JPanel();


		// prepare all main panel objects here
		// 1. information about jdbc data source to use
		tfDriver = new JTextField(20);
		tfDriver.setEditable(false);
		tfURL = new JTextField(20);
		tfURL.setEditable(false);
		tfUserName = new JTextField(20);
		tfUserName.setEditable(false);

		// 2. button to allow user to open the jdbc wizard
		btnConnect = new JButton("Connect To JDBC Data Source...");
		// hook up a listener to that object
		if( erwD!=null )
			{
			// actionPerformed matches on this exact string. The listener is attached only when a
			// designer exists, because the handler calls erwD.getDataSource() without a null
			// check.
			btnConnect.setActionCommand("JDBCDataSrc Connection Wizard...");
			btnConnect.addActionListener(this);
			}

		// 4. list of available tables
		lstSelectedTables = new ESLList( 5, false );

		// ------------------------------------------------------------------------
		// we now setup the inner panel
		GridBagLayout layoutForInnerPanel = new GridBagLayout();
		GridBagConstraints constraintsForInnerPanel = new GridBagConstraints();
		innerPanel.setLayout(layoutForInnerPanel);

		// ------------------------------------------------------------------------
		// now we draw !
		// 1. title of the entry screen (using a tip)
		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Data Source Connection<P>"+
			"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>        "+
			"The following connection information is available. Selecting the CONNECT TO JDBC... button will bring up the JDBC Connection Wizard, whereby you can change the JDBC driver, user, etc.. The AVAILABLE LIST shows all the tables available from the specified database."+
			"</COLOR></FONT>",430,130,1);
		// The title canvas spans columns 0–1 and rows 0–1. Its weighty of 2.0, against 1.0 for the
		// tables panel in row 5, splits extra vertical space roughly 2:1. For example, 90 spare
		// pixels give about 60 to the title rows and 30 to the tables row.
		constraintsForMainPanel.gridx = 0;
		constraintsForMainPanel.gridy = 0;
		constraintsForMainPanel.gridwidth = 2;
		constraintsForMainPanel.gridheight=2;
		constraintsForMainPanel.weightx = 0.0;
		constraintsForMainPanel.weighty = 2.0;
		constraintsForMainPanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsForMainPanel.insets = new Insets(0,0,20,0);
		constraintsForMainPanel.fill = GridBagConstraints.BOTH;
		layoutForMainPanel.setConstraints(rc, constraintsForMainPanel);
		add(rc);

		// 2. information about jdbc data source
		// 2a. driver label
		JLabel ltemp = new JLabel("Driver");
		// One constraints object is reused for every inner cell, so each block resets the fields
		// it relies on. The anchor set here (NORTHWEST) carries over to every later inner cell
		// until it is changed.
		constraintsForInnerPanel.gridx = 0;
		constraintsForInnerPanel.gridy = 0;
		constraintsForInnerPanel.weightx = 0.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.NONE;
		constraintsForInnerPanel.anchor = GridBagConstraints.NORTHWEST;
		constraintsForInnerPanel.insets = new Insets( 2, 5, 0, 0 );
		layoutForInnerPanel.setConstraints(ltemp, constraintsForInnerPanel);
		innerPanel.add(ltemp);
		// 2b. driver display
		constraintsForInnerPanel.gridx = 1;
		constraintsForInnerPanel.gridy = 0;
		constraintsForInnerPanel.weightx = 1.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		// The 95-pixel left inset sets a fixed gap between the label column and the value fields.
		// weightx 1.0 makes column 1 take all extra width.
		constraintsForInnerPanel.insets = new Insets( 2, 95, 0, 5 );
		layoutForInnerPanel.setConstraints(tfDriver, constraintsForInnerPanel);
		innerPanel.add(tfDriver);

		// 3a. URL label
		ltemp = new JLabel("URL");
		constraintsForInnerPanel.gridx = 0;
		constraintsForInnerPanel.gridy = 1;
		constraintsForInnerPanel.weightx = 0.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.NONE;
		constraintsForInnerPanel.insets = new Insets( 2, 5, 0, 0 );
		layoutForInnerPanel.setConstraints(ltemp, constraintsForInnerPanel);
		innerPanel.add(ltemp);
		// 3b. URL display
		constraintsForInnerPanel.gridx = 1;
		constraintsForInnerPanel.gridy = 1;
		constraintsForInnerPanel.weightx = 1.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsForInnerPanel.insets = new Insets( 2, 95, 0, 5 );
		layoutForInnerPanel.setConstraints(tfURL, constraintsForInnerPanel);
		innerPanel.add(tfURL);

		// 4a. userName label
		ltemp = new JLabel("User Name");
		constraintsForInnerPanel.gridx = 0;
		constraintsForInnerPanel.gridy = 2;
		constraintsForInnerPanel.weightx = 0.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsForInnerPanel.insets = new Insets( 2, 5, 0, 0 );
		layoutForInnerPanel.setConstraints(ltemp, constraintsForInnerPanel);
		innerPanel.add(ltemp);
		// 4b. userName display
		constraintsForInnerPanel.gridx = 1;
		constraintsForInnerPanel.gridy = 2;
		constraintsForInnerPanel.weightx = 1.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		// The extra 100-pixel right inset makes the user name field narrower than the driver and
		// URL fields above it.
		constraintsForInnerPanel.insets = new Insets( 2, 95, 2, 100 );
		layoutForInnerPanel.setConstraints(tfUserName, constraintsForInnerPanel);
		innerPanel.add(tfUserName);

		// 5. setup border for the inner panel
		TitledBorder border = new TitledBorder("Connection Information");
		innerPanel.setBorder(border);

		// The connection panel sits in row 3 and spans both columns. Row 2 holds no component, so
		// the title's second row and this panel stack directly.
		constraintsForMainPanel.gridx = 0;
		constraintsForMainPanel.gridy = 3;
		constraintsForMainPanel.gridwidth = 2;
		constraintsForMainPanel.gridheight=1;
		constraintsForMainPanel.weightx = 1.0;
		constraintsForMainPanel.weighty = 0.0;
		constraintsForMainPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsForMainPanel.insets = new Insets(20,0,5,0);
		layoutForMainPanel.setConstraints(innerPanel,constraintsForMainPanel);
		add(innerPanel);

		// 6. button
		constraintsForMainPanel.gridx = 1;
		// The button sits alone in column 1 of row 4, anchored NORTHEAST. Column 1 exists only
		// because the other rows span two columns, so the button ends up right-aligned under the
		// connection panel.
		constraintsForMainPanel.gridy = 4;
		constraintsForMainPanel.gridwidth = 1;
		constraintsForMainPanel.gridheight=1;
		constraintsForMainPanel.weightx = 0;
		constraintsForMainPanel.weighty = 0.0;
		constraintsForMainPanel.anchor = GridBagConstraints.NORTHEAST; // anchor
		constraintsForMainPanel.fill = GridBagConstraints.NONE ;  // fill
		constraintsForMainPanel.insets = new Insets(0,10,0,0); // inset
		layoutForMainPanel.setConstraints(btnConnect,constraintsForMainPanel);
		add(btnConnect);

		// 7. list of available tables
		innerPanel = new JPanel();
		border = new TitledBorder("Available Tables");
		// The same GridBagLayout instance also lays out this panel. Because constraints are
		// registered per component through setConstraints, rows here start again at gridy 0.
		innerPanel.setLayout (layoutForInnerPanel);
		innerPanel.setBorder(border);

		// prepare list of available tables
		// renderer to pick image for list
		lstSelectedTables.setCellRenderer( new ImageListCellRenderer("table.gif") );

		// The list spans inner columns 0–1 with both weights at 1.0, but HORIZONTAL fill means it
		// widens without stretching vertically. gridwidth is reset to 1 for the next cell.
		constraintsForInnerPanel.gridx = 0;
		constraintsForInnerPanel.gridy = 0;
		constraintsForInnerPanel.gridwidth = 2;
		constraintsForInnerPanel.weightx = 1.0;
		constraintsForInnerPanel.weighty = 1.0;
		constraintsForInnerPanel.anchor = GridBagConstraints.NORTHWEST; // anchor
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL ;
		constraintsForInnerPanel.insets = new Insets(2,2,2,2);
		// set the constraints and add the list
		layoutForInnerPanel.setConstraints(lstSelectedTables, constraintsForInnerPanel);
		innerPanel.add(lstSelectedTables);

		ltemp = new JLabel("Number of tables ");
		constraintsForInnerPanel.gridx = 2;
		constraintsForInnerPanel.gridy = 0;
		constraintsForInnerPanel.gridwidth = 1;
		constraintsForInnerPanel.weightx = 0.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		// The label shares row 0 with the list. The 25-pixel top inset, together with the
		// inherited NORTHWEST anchor, moves it down beside the list rather than level with its top
		// edge.
		constraintsForInnerPanel.insets = new Insets( 25, 5, 2, 0 );
		layoutForInnerPanel.setConstraints(ltemp, constraintsForInnerPanel);
		innerPanel.add(ltemp);


		// Disabled as well as non-editable. Only initComponents writes it, and only when
		// connected.
		textField = new JTextField(10);
		textField.setEditable(false);
		textField.setEnabled(false);
		constraintsForInnerPanel.gridx = 3;
		constraintsForInnerPanel.gridy = 0;
		constraintsForInnerPanel.weightx = 0.0;
		constraintsForInnerPanel.weighty = 0.0;
		constraintsForInnerPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsForInnerPanel.insets = new Insets( 25, 5, 2, 0 );
		layoutForInnerPanel.setConstraints(textField, constraintsForInnerPanel);
		innerPanel.add(textField);

		// finally, add this inner panel to the original panel
		constraintsForMainPanel.gridx = 0;
		constraintsForMainPanel.gridy = 5;
		constraintsForMainPanel.gridwidth = 2;
		// weightx 0 with weighty 1 and BOTH fill lets the tables panel absorb its share of
		// vertical space. Its width comes from the wider rows above.
		constraintsForMainPanel.weightx = 0.0;
		constraintsForMainPanel.weighty = 1.0; // expand
		constraintsForMainPanel.fill = GridBagConstraints.BOTH;
		constraintsForMainPanel.anchor = GridBagConstraints.NORTHWEST; // anchor
		constraintsForMainPanel.insets = new Insets(5,0,5,5); // inset
		layoutForMainPanel.setConstraints(innerPanel,constraintsForMainPanel);
		add(innerPanel);
		}



	// -------------------------------------------------------------------------
	// implement Ui Builder Component

	@Override
	public Dimension getPreferredSize()
		{
		// Fixed size, independent of content, so the wizard sizes this tab the same whatever the
		// table list holds.
		final int iWidth = 550;
		final int iHeight = 420;
		return new Dimension( iWidth, iHeight );
		}




	/**
	 * Refreshes the displayed state from the designer's current data source. It is run at
	 * construction and again after the JDS dialog.
	 */
	private void initComponents()
		{
		// Without a designer nothing is touched: fields stay as built and bIsConnected stays
		// false.
		if (erwD != null)
			{

			// step 1: get the data source
			IDataSource ids = erwD.getDataSource();

			// step 2: initialize all components
			tfDriver.setText("");
			// The fields are blanked first, so a data source that is not a JDBCHandler leaves
			// empty fields rather than values from an earlier handler.
			tfURL.setText("");
			tfUserName.setText("");
			lstSelectedTables.removeAll();

			// step 3: check type of data source
			if (ids instanceof JDBCHandler)
				{
				JDBCHandler jh = (JDBCHandler) ids;

				tfDriver.setText( jh.getDriverName() );
				tfURL.setText( jh.getUrl() );
				tfUserName.setText( jh.getUsername() );

				try
					{
					// Any exception from the connection check counts as disconnected, which leaves
					// the list unfilled and makes validateAdvance refuse to advance.
					bIsConnected = jh.isConnected();
					}

				catch( Exception ex )
					{
						ex.printStackTrace();
						bIsConnected = false;
					}

					if (bIsConnected == true)
						{
						// all is well
						// lets get the tables
						Vector vtables = jh.getSelectedTables();

						// Each element is cast to String, so a non-String element in the handler's
						// vector would throw ClassCastException here and stop the refresh.
						for (int n=0; n<vtables.size(); n++)
							lstSelectedTables.addItem((String)vtables.elementAt(n));

						// The count is the vector's size as text. For example, three selected
						// tables display as "3".
						textField.setText( (new Integer(vtables.size())).toString() );
						}
					}
			}
		}




	// ------------------------------------------------------------------------
	// implement Tab Validation

	public String validateAdvance( WizardBase wizardBase )
		{
		// ensure that we are talking to JDBC
		return( ( bIsConnected )?( null ):( "No Active JDBC Connection Available" ) );
		}



	// -------------------------------------------------------------------------
	// implement Help

	public void invokeHelp( Frame fParent )
		{
		// Each array element becomes one help section: a heading, an introduction, then one entry
		// per wizard tab.
		String[] sHelp = {
		"\nImport SQL Query Wizard",			// heading
		"\n\nThis wizard will help you import an existing SQL query that you may have created externally in a third-party software.\n\nThis wizard has the following tabs:" // title
		,"\n\nInformation Tab - Information about the wizard."

		,"\n\nJDBC Connection Tab - Displays the database connection information. If not already connected to your database, click on the Connect to JDBC Data Source... button. Once connected, displays the list of available tables."

		,"\n\nQuery Tab -  Either type in your SQL query manually or click on Select File... to read the query from a file. Once query is entered click on the Next button at the bottom of the wizard. Clicking on the Next button will execute the query. If query execution is not successful, you will get an exception on the console window from where you started ERW."

		,"\n\nSummary Tab - You can enter summarization criteria in this tab. Select the field for which you want summary information displayed. You can specify where (i.e. which report zone) you want the summary information to be displayed as well as specify where (i.e. in which zone) the value should be rest. For example, you may want a sub-total for a particular field to appear in the group footer. So you would place the summary in the Group Footer zone. However, you want to summarize the field for each group, so you would set the Reset Criteria to also be the Group Footer. On the other hand, if you wanted to summarize the field for the entire report to create a grand total, you would set the Reset criteria to be the Report Footer."

		,"\n\nFormat Tab - Enter misc. data for the rest of the report in this tab. Data such as a report title, report style, etc. can be entered here."};
		// The help view is built from the parent frame, a title, a subtitle and the lines above;
		// the instance is not kept.
		new ConnectHelp( fParent, "Import SQL Query Wizard", "Details on available tabs", sHelp );
		}




	// ------------------------------------------------------------------------
	// process messages

	public void actionPerformed( ActionEvent ae )
		{
		String s = ae.getActionCommand();

		// This branch runs only for the command set on btnConnect, which is registered only when
		// erwD is non-null.
		if( s.equals("JDBCDataSrc Connection Wizard...") )
			{
			// invoke the JDS dialog
			IDataSource activeIDS = erwD.getDataSource();
			// The dialog receives the active handler only when the designer's source is a
			// JDBCHandler, otherwise null. Once the constructor returns, initComponents re-reads
			// erwD.getDataSource(), so the fields, list and bIsConnected follow any change the
			// dialog made.
			JDSWizardDlg jwd = new JDSWizardDlg( ESLStaticFuncs.getFrameHandle( this ),
			( activeIDS instanceof JDBCHandler )?( (JDBCHandler)activeIDS ):( null ) );
			activeIDS = jwd.getJDBCHandler();

			// and initialize by picking up new status
			initComponents();
			}
		}
	}
