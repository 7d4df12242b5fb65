package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * This TabbedPane has a text area where the user can see their SQL query. They can
 * also specify a filename to load from.
 *
 */

public class WZ_Query_Sheet2 extends JPanel implements TabValidator, ActionListener, DocumentListener
	{


	// ---------------------------------------------------------------------
	// Data members
	private JPanel 			panel = new JPanel();
	private JTextArea 		queryTextArea = new JTextArea();
	private JButton 		selectFileButton = new JButton("Select File...");
	private ERWDesigner 	erwD = null;
	/**
	 * tables and columns stay null until getColumns gets past query registration once.
	 */
	private Vector 			tables = null; 	/// will store all selected tables from the Query
	private Vector 			columns = null; // will store all selected columns from the Qury
	/**
	 * Set by typing or by loading a file. It is cleared only through makeQueryTextChanged.
	 */
	private boolean 		bIsQueryTextChanged = false; // has the SQL in the Query text area changed ?

	WZ_Query_Sheet2( ERWDesigner erwD )
		{
		super();
		this.erwD = erwD;
		buildLayout();
		}




	// ---------------------------------------------------------------------
	// Layout
	private void buildLayout()
		{
		GridBagLayout mainLayout = new GridBagLayout();
		GridBagLayout innerLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		setLayout( mainLayout );
		panel.setLayout( innerLayout );

		// step 1: a useful tip on what this tab does
		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Enter Query<P>"+
		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>        "+
		"Specify the query in the given area. You can also load a predefined query from a text file by clicking on the 'Select File...' button, which will bring up a dialog whereby you can specify the name of the text file."+
		"</COLOR></FONT>",430,120,1);
		// The same constraints object is reused for all three rows, so each block resets the
		// fields it needs.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST; // anchor
		constraints.fill = GridBagConstraints.HORIZONTAL ;
		constraints.insets = new Insets(2, 5, 5, 0);
		mainLayout.setConstraints(rc,constraints);
		add(rc);

		// step 2: add the TextArea and its ScrollPane to the inner panel
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST; // anchor
		constraints.fill = GridBagConstraints.BOTH ;
		constraints.insets = new Insets(5, 5, 5, 5);
		innerLayout.setConstraints(queryTextArea, constraints);
		queryTextArea.setRows(10);
		queryTextArea.setColumns(40);
		// Listening on the document lets typed or loaded text set bIsQueryTextChanged.
		queryTextArea.getDocument().addDocumentListener(this);
		JScrollPane scrollPane = new JScrollPane(queryTextArea);
		panel.add(scrollPane);
		// step 2: setup the border for the inner panel
		TitledBorder border = new TitledBorder("Enter query");
		panel.setBorder(border);

		// step 2: add the inner panel to the outer
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST; // anchor
		constraints.fill = GridBagConstraints.HORIZONTAL ;
		constraints.insets = new Insets(10, 5, 15, 5);
		mainLayout.setConstraints(panel, constraints);
		add(panel);

		// step 3: add SelectFile button to the main panel
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL ;
		// The 340-pixel left inset pushes the button toward the right edge.
		constraints.insets = new Insets(5, 340, 0, 10);
		mainLayout.setConstraints(selectFileButton, constraints);
		// Must match the command tested in actionPerformed.
		selectFileButton.setActionCommand("Select File...");
		selectFileButton.addActionListener(this);
		add(selectFileButton);
		}



	// ---------------------------------------------------------------------
	// Funcs
	public String getQuery()
		{
		return queryTextArea.getText();
		}

	/**
	 * Only an empty string counts as no query. Whitespace-only text counts as specified.
	 */
	public boolean isQuerySpecified()
		{
		// check length of query indicated in the text area
		if( queryTextArea.getText().length() != 0 )
			return true;
		else
			return false;
		}

	public boolean hasQueryTextChanged()
		{
		return( ( bIsQueryTextChanged )?( true ):( false ) );
		}

	private void getColumns( String query ) throws Exception
		{
		// get column names from erw

		// step 1: get the section and section name
		Section section = erwD.getMainSection();
		// The section name is the key for registerQuery, getQueryTables and getQueryColumns, so
		// all three must use the same value.
		String sectionID = section.getName();

		// step 2: get the data source
		IDataSource activeIds = erwD.getDataSource();

		// step 3: register the query
		try
			{
			// Registration comes first. If it fails, a message box is shown and the method returns
			// normally, leaving the section query, tables and columns as they were.
			activeIds.registerQuery( sectionID, query );
			}

		catch( Exception ex )
			{
			// pop up a msg box and exit
			new ESLMsgBox( ESLStaticFuncs.getFrameHandle( this ), "ERROR EXECUTING QUERY",
			"An Exception was observed while executing section query ".concat( String.valueOf( ex.toString() ) ), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
			return;
			}

		// step 4: set the section query
		section.setSectionQuery( query );

		// init all member vectors
		tables = new Vector();
		columns = new Vector();

		// step 5: get tables
		tables = activeIds.getQueryTables(sectionID);

		Vector temp = null;
		String tableName = null;
		String columnName = null;

		// Columns are flattened in table order and duplicates are kept. For example, A(id,name)
		// and B(id) give id, name, id.
		for( int ctr = 0; ctr < tables.size(); ctr++ )
			{
			// get the name of the table from the vector of tables
			tableName =  (String)tables.elementAt(ctr);

			// set up a temporary vector to hold column names
			temp = new Vector();
			temp =  activeIds.getQueryColumns(sectionID,(String)tables.elementAt(ctr));

			for( int x = 0; x < temp.size(); x++ )
				{
				columnName = (String)temp.elementAt(x);
				// add the column name to the vector of columns
				columns.addElement(columnName);
				}
			}
		}

	void makeQueryTextChanged( boolean bIsQueryTextChanged )
		{
		this.bIsQueryTextChanged = bIsQueryTextChanged;
		}


	/**
	 * Returns null if getColumns has never got past registration.
	 */
	public Vector getColumns()
		{
		return columns;
		}


	// ---------------------------------------------------------------------
	// implement Validation

	public String validateAdvance( WizardBase wizardBase )
		{
		// This tab never blocks advancing.
		return null;
		}



	// ---------------------------------------------------------------------
	// Functionality

	public void retrieveColumns()
		{
		// if a query has been indicated, we need to retrieve all columns from it
		// so that they can be accessed on the last tabbed pane

		if ( isQuerySpecified() )
			{
			// user has indeed specified a query...get the columns from the query
			try
				{
				// Exceptions that escape getColumns, for example from getQueryTables, are only
				// printed.
				getColumns(getQuery());
				}
			catch(Exception ex)
				{
				ex.printStackTrace();
				}
			}
		}





	// ---------------------------------------------------------------------
	// Help
	public void invokeHelp( Frame parentFrame )
		{
		String[] sHelp = {
		"\nImport SQL Query Wizard",			// heading
		"\n\nThis wizard will help you import an existing SQL query that you may have created externally in a third-party software.\n\nThis wizard has the following tabs:" // title
		,"\n\nInformation Tab - Information about the wizard."

		,"\n\nJDBC Connection Tab - Displays the database connection information. If not already connected to your database, click on the Connect to JDBC Data Source... button. Once connected, displays the list of available tables."

		,"\n\nQuery Tab -  Either type in your SQL query manually or click on Select File... to read the query from a file. Once query is entered click on the Next button at the bottom of the wizard. Clicking on the Next button will execute the query. If query execution is not successful, you will get an exception on the console window from where you started ERW."

		,"\n\nSummary Tab - You can enter summarization criteria in this tab. Select the field for which you want summary information displayed. You can specify where (i.e. which report zone) you want the summary information to be displayed as well as specify where (i.e. in which zone) the value should be rest. For example, you may want a sub-total for a particular field to appear in the group footer. So you would place the summary in the Group Footer zone. However, you want to summarize the field for each group, so you would set the Reset Criteria to also be the Group Footer. On the other hand, if you wanted to summarize the field for the entire report to create a grand total, you would set the Reset criteria to be the Report Footer."

		,"\n\nFormat Tab - Enter misc. data for the rest of the report in this tab. Data such as a report title, report style, etc. can be entered here."};
		new ConnectHelp( parentFrame, "Import SQL Query Wizard", "Details on available tabs", sHelp );
		}




	// ---------------------------------------------------------------------
	// messaging

	public void actionPerformed( ActionEvent actionEvent )
		{

		String actionCommand = actionEvent.getActionCommand();

		// if user clicked on 'Select File..' button
		if( actionCommand.equals("Select File...") )
			{
			String selectedFile = null;
			String currentDirectory = null;

			// The starting directory comes from the designer's Working_Directory property. It is
			// null when there is no designer or no properties.
			if( erwD != null )
				currentDirectory = ( erwD.getDesignerDefaultProperties() != null )
					? ( String ) erwD.getDesignerDefaultProperties().get( "Working_Directory" )
					: ( null );

			URLDialog loadQueryDialog = new URLDialog( ESLStaticFuncs.getFrameHandle( this ), "Load query from file.", null, 0, "*.*", currentDirectory );

			if( loadQueryDialog.isOk )
				{
				// called when "Okay" button is pressed

				// get the file name selected by the user
				selectedFile = loadQueryDialog.getUrl();
				if( selectedFile != null )
					{
					// read in the entire query from the file
					try( RandomAccessFile randomAcessFile = new RandomAccessFile( selectedFile, "r" ) )
						{
						// The whole file is read at once. The length is cast to int, so a file
						// over Integer.MAX_VALUE bytes gives a wrong or negative size, and that
						// failure lands in the catch below.
						byte[] content = new byte[((int)randomAcessFile.length())];
						randomAcessFile.readFully( content );

						// Decodes with the platform default charset.
						String query = new String(content);

						// parse the retrieved guery for any explicit CR,LF embedded symbols which might
						// possibly have come in from say an SQL file.
						query = ESLStaticFuncs.removeEmbeddedCRLFSymbols( query );

						// set the query in the text area
						queryTextArea.setText( query );
						bIsQueryTextChanged = true;
						}
					catch( Exception ex )
						{
						// pop up a msg box and exit
						new ESLMsgBox( ESLStaticFuncs.getFrameHandle( this ), "ERROR LOADING QUERY",
						"An Exception was observed while loading query from the file ".concat( String.valueOf( selectedFile ) ).concat(  " : " ).concat(  String.valueOf( ex.toString() ) ), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
						}
					}
				}
			}
		}




	public void changedUpdate( DocumentEvent documentEvent )
		{
		}


	/**
	 * Insertions and removals mark the query as changed. changedUpdate is empty, since attribute
	 * changes do not alter the text.
	 */
	public void insertUpdate( DocumentEvent documentEvent )
		{
		Document sourceDocument = documentEvent.getDocument();
		// The identity check ties the flag to the query area's document only.
		if( sourceDocument == queryTextArea.getDocument() )
			{
			bIsQueryTextChanged = true;
			}
		}


	public void removeUpdate( DocumentEvent documentEvent )
		{
		if( documentEvent.getDocument() == queryTextArea.getDocument() )
			{
			bIsQueryTextChanged = true;
			}
		}
	}
