/*
 * Builds the wizard page where the user enters a database URL: a rich-text heading sits above a
 * label and a text field, placed with a GridBagLayout. Callers fill the field through setUrl and
 * read it back through getUrl, which trims surrounding whitespace. isEmpty tests that trimmed
 * value, so a field holding only spaces counts as empty. As a TabValidator, the page opens a
 * ConnectHelp window on request, and validateAdvance returns null for every wizard passed in.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

class WZ_jdsurl_sheet3 extends JPanel implements TabValidator
{

	/**
	 * Stays null until the constructor creates it; getUrl, setUrl and isEmpty all dereference it,
	 * so they must not run before construction.
	 */
	ESLTextField tfUrl = null;


	WZ_jdsurl_sheet3()
	{
		tfUrl = new ESLTextField();
		GridBagLayout gb = null;
		GridBagConstraints gbc = new GridBagConstraints();
		// gb is assigned inside the setLayout call so that this same layout instance later
		// receives each component's constraints through addLayoutComponent; constraints given to
		// any other GridBagLayout object would not position these components.
		setLayout(gb = new GridBagLayout());
						
		JPanel pUrl = new JPanel();
		// Zero rows with one column makes the grid add rows as needed, so the label and the text
		// field stack vertically with a 3-pixel gap between them.
		pUrl.setLayout(new GridLayout(0, 1, 0, 3));
		pUrl.add(new JLabel("Enter the URL or location of your database"));
		pUrl.add(tfUrl);

		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specify a JDBC Url<FONT size=\"14\"><FONT face=\"Dialog\"></B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><P><FONT size=\"12\">Enter the URL of the database that you would like to connect to. Note that the URL has a specific format which is interpreted by the driver which was selected in the previous sheet. Hence, depending on the selection of the driver, a URL skeleton for that driver is automatically filled in into the textfield below. Please modify it appropriately to point to the location of your database.</COLOR></FONT>", 430, 100, 1);
		gbc.insets = new Insets (0, 0, 0, 0);
		// The heading's constraints are written into the shared gbc before addLayoutComponent.
		// GridBagLayout copies the constraints when they are registered, so reusing gbc for the
		// URL panel below does not alter the heading's placement.
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.NORTH, 1,0,0, 1.0, 1.0, 0, 0, 4, 3);
		gb.addLayoutComponent(rc, gbc);
		add (rc);

	
		//and the URL text field
		gbc.insets = new Insets (0, 0, 0, 0);
		ESLStaticFuncs.setGBConstraints (gbc, GridBagConstraints.NORTH, 0,-1,3, 1.0, 1.0, 0, 0, 4, 1);
		gb.addLayoutComponent(pUrl, gbc);
		add (pUrl);
	}

	String[] sDrivers = {
				"sun.jdbc.odbc.JdbcOdbcDriver",
				"com.ms.jdbc.odbc.JdbcOdbcDriver",
				"oracle.jdbc.driver.OracleDriver",
				"",
				"connect.microsoft.MicrosoftDriver",
				"connect.microsoft.MicrosoftDriver",
				"connect.sybase.SybaseDriver",
				"",
				"",
				"<fully qualified classname>"
			 };


	/**
	*	method		: invokeHelp
	*	purpose	:	Invokes online help for this sheet.
	*/
	public void invokeHelp (Frame fParent)
	{
		// The same text describes every tab of the wizard, not only this URL page.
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
		// Constructing ConnectHelp with the parent frame, the two titles and the text array is the
		// whole of this method's work; nothing is returned to the caller.
		ConnectHelp cch = new ConnectHelp(fParent, "JDBC Connection Wizard", "Connection Information", sHelp);
	}


	/**
	*	method		: validateAdvance
	*	purpose	: Please refer to wizardhome.TabValidator.
	*/
	public String validateAdvance (WizardBase wb)
	{
		// No check of the URL happens here; a caller that needs one can use isEmpty.
		return null;
	}
	

	/**
	*	method		: getUrl
	*	purpose	: Returns the trimmed URL string.
	*/
	String getUrl ()
	{
		// Only leading and trailing whitespace is removed, so "  jdbc:odbc:Northwind " becomes
		// "jdbc:odbc:Northwind", while spaces inside the URL remain.
		return tfUrl.getText().trim();
	}


	/**
	*	method		: setUrl
	*	purpose	: Sets the URL string.
	*/
	void setUrl(String sUrl)
	{
		// The text is stored untrimmed; trimming happens only when the value is read through
		// getUrl.
		tfUrl.setText(sUrl);
	}


	/**
	*	method		: isEmpty
	*	purpose	: Checks if the URL string is empty or not.
	*/
	boolean isEmpty()
	{
		// The check compares the trimmed text, so a field holding "   " gives "" from getUrl and
		// makes this return true.
		return getUrl().equals("");
	}
}
