/*
 * Builds a wizard page where the user picks a JDBC driver from a fixed list or types a class name,
 * and checks that the class can be loaded before the wizard moves on. Picking a list entry copies
 * the matching class name from sDrivers into the text field through itemStateChanged. setDriver
 * works the other way: it selects the entry whose class name matches and then restores the given
 * text. The list order, sDrivers and sUrls are parallel by index, so getUrlSkeleton returns the
 * URL template for whichever entry is selected. validateAdvance and getDriver both read the
 * trimmed text field, so a hand-edited name wins over the list.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.Globals;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

//-----------------------------------------------------------------------------------------------//
/* Title 	:	Class representing the sheets to get the driver name*/
/* Inherits 	:	JPanel */
/* Variables 	:	JComboBox
			- chDriver : Combobox used to display the driver names
			ESLTextField
			- tfDriver : The connected textbox
	*/
//-----------------------------------------------------------------------------------------------//
class WZ_jdsdriver_sheet2 extends JPanel implements TabValidator,ItemListener
{
	/**
	 * Entries are added in initDBEntries, and their positions index sDrivers and sUrls, so adding
	 * or reordering an entry means editing all three in step.
	 */
	JComboBox 	chDriver=null;
	ESLTextField 	tfDriver=null;
	WZ_jdsdriver_sheet2()
	{
		chDriver = new JComboBox();
		tfDriver= new ESLTextField(); ;
		// The listener is registered before initDBEntries fills the list, so the automatic
		// selection of the first added item also goes through itemStateChanged; tfDriver must
		// already exist because the handler writes to it.
		chDriver.addItemListener(this);
		GridBagLayout gb = null;
		GridBagConstraints gbc  = new GridBagConstraints();
		setLayout(gb= new GridBagLayout());
		JPanel pDriver1 = new JPanel();
		pDriver1.setLayout(new GridLayout(0, 1, 0, 3));
		pDriver1.add(new JLabel("How would you like to connect to your backend database? "));
		// sDrivers is already filled here even though it is declared below, because instance field
		// initializers run before the constructor body.
		initDBEntries();
		pDriver1.add(chDriver);
		JPanel pDriver2 = new JPanel();
		pDriver2.setLayout(new GridLayout(0, 1, 0, 3));
		pDriver2.add(new JLabel("Enter the CLASS name of the driver here"));
		pDriver2.add(tfDriver);
		RichCanvas rc  = new RichCanvas(
			"<FONT size=\"16\" face=\"Dialog\"><B>"+
			"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select a JDBC Driver"+
			"<FONT size=\"14\"><FONT face=\"Dialog\"></B>"+
			"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
			"<P><FONT size=\"12\"><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Please select "+
			"a<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"> jdbc "+
			"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">driver to use to connect to the "+
			"appropriate backend database. Choose from the list of available drivers that you have installed. "+
			"If your driver isn't found in this list, select  <B><I>"+
			"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Other Driver. "+
			"</B></I><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"> "+
			"When you select a known driver, the corresponding driver name structure is entered into the textfield.</COLOR></FONT>"
			,430,100,1);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.BOTH,0,0,1.0,1.0,
							0,0,4,3);
		// Registering the constraints first and then calling add with no constraint works because
		// GridBagLayout keeps its own copy of gbc and ignores a null constraint on add; the copy
		// is also what lets the same gbc be reused for the next component.
		gb.addLayoutComponent(rc,gbc);
		add(rc);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,3,1.0,1.0,
							0,0,4,1);
		gb.addLayoutComponent(pDriver1,gbc);
		add(pDriver1);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,4,1.0,1.0,
							0,0,4,1);
		gb.addLayoutComponent(pDriver2,gbc);
		add(pDriver2);
	}
	// Driver class names, one per combobox entry
	private String sDrivers[] =
	{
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
	// URL templates, one per combobox entry
	private String sUrls[] =
	{
		"jdbc:odbc:Database",
		"jdbc:odbc:Database",
		"jdbc:oracle:thin:@host:port:SID",
		"",
		"jdbc:ff-microsoft://hostname:port[/catalog]",
		"jdbc:ff-microsoft://hostname:port[/catalog]",
		"",
		"",
		"",
		""
	};
	private void initDBEntries()
	{
		chDriver.addItem("JDBC/ODBC Bridge (Sun JVM)");
		chDriver.addItem("JDBC/ODBC Bridge (Microsoft JVM)");
		chDriver.addItem("Oracle (Thin driver)");
		chDriver.addItem("Oracle (OCI driver)");
		chDriver.addItem("MS SQL Server 7.x (Fastforward)");
		chDriver.addItem("MS SQL Server 6.5 (Fastforward)");
		chDriver.addItem("Sybase SQL Server (FastForward)");
		chDriver.addItem("Sybase SQL Server (jConnect)");
		chDriver.addItem("Sybase SQL Anywhere (jConnect)");
		chDriver.addItem("Other driver");
		Globals.debugMessageLN("vendor is "+Globals.vendor);
		// Index 1 is preselected only when the runtime vendor string starts with the tested
		// prefix; every other vendor gets index 0.
		if(Globals.vendor.startsWith("Microsoft"))
			chDriver.setSelectedIndex(1);
		else chDriver.setSelectedIndex(0);
		// The text field is synced directly instead of waiting for a change event, since
		// re-selecting index 0 while it is already selected fires none.
		int i = chDriver.getSelectedIndex();
		tfDriver.setText(sDrivers[i]);
	}
	public void invokeHelp(Frame fParent)
	{
		String sHelp[]=
		{
			"This wizard helps you connect to your database.\n"
			+"The connection is a step by step process where each value required is tested before you can proceed.\n"
			+"This makes it easier to isolate database connection problems.\n"
			+"This wizard has the following tabs:\n\n"
			+"Information - Information about the wizard.\n\n"
			+"Driver Name - Enter your database driver's main classname here.\n"
			+"If you are using the JDBC-ODBC bridge from Sun/JDK, the driver name is sun.jdbc.odbc.JdbcOdbcDriver.\n"
			+"If you are using Microsoft/SDK for Java/MSIE, then the class is com.ms.jdbc.odbc.JdbcOdbcDriver.\n"
			+"As soon as you clicks on the Next button, ERW will verify if this class exists.\n"
			+"If ERW cannot find the class, then you will know that the problem is with either your CLASSPATH not including the driver class,\n"
			+"or you have entered an incorrect string for your driver class. If the case is the former, you will need to\n"
			+"exit ERW, modify the CLASSPATH to include your driver class, and restart ERW. If the problem is the latter,\n"
			+"contact your database administrator or your driver vendor for necessary info.\n\n"
			+"URL Tab - Enter the URL for your database. If you are not sure what the URL should be,\n"
			+"contact your database vendor. URLs vary widely based on the driver vendor. If you are using\n"
			+"a local ODBC data source (like MS Access Northwind database),\n"
			+"the URL is usually jdbc:odbc:Northwind (assuming you have defined the data source as Northwind in your ODBC manager).\n\n"
			+"Login Tab - Enter your username and password here. This information will be used to login to your database.\n"
			+"While some database like MS Access don't need username/password, others like Oracle do.\n"
			+"Check with your database administrator if you are not sure what your username and password is.\n"
			+"If using MS Access, unless you have have specifically enabled password protection, you can use the default Admin login and blank password.\n\n"
			+"Tables - Select either all tables or only a select number of tables you want to work with.\n"
			+"Internally, ERW uses the JDBCHandler.useTables() API to load only selected tables.\n"
			+"This feature is often needed for users of large databases who don't want to retrieve the entire\n"
			+"set of tables. You can also load selected categories of tables (TABLE, SYSTEM, ALIAS, VIEWS, SYNONYMS).\n"
			+"TABLE means user created tables, SYSTEM mean system created tables, etc.\n\n"
			+"Status Tab - Displays the status of the connection you just established. Also displays information about your driver and database."
		};
		new ConnectHelp(fParent,"JDBC Connection Wizard","Connection Information",sHelp);

	}

	// Returns an error message if the driver class cannot be loaded, null otherwise
	public String validateAdvance(WizardBase wb)
	{
		// Trimming matches getDriver, so trailing spaces typed by the user don't cause a failed
		// lookup.
		String sDriver = tfDriver.getText().trim();
		try
		{
			// Class.forName loads and initializes the named class; an empty or misspelled name
			// throws ClassNotFoundException, which is caught below so the method returns the
			// message instead.
			Class.forName(sDriver);
			return null;
		} catch(Exception ex) {}
		return "Unable to locate the driver class for "+sDriver;
	}
	public void itemStateChanged(ItemEvent ev)
	{
		// Runs for both the deselected and the newly selected item, but each call reads the
		// current selection, so the final text is the same either way.
		int i = chDriver.getSelectedIndex();
		tfDriver.setText(sDrivers[i]);
	}
	void setDriver(String sDriver)
	{
		boolean bFound = false;
		// The loop does not stop at the first match, so a duplicated class name selects its last
		// position: the name listed at indexes 4 and 5 ends up selecting index 5.
		for(int i=0; i<sDrivers.length; i++)
		if(sDrivers[i].equals(sDriver))
		{
			chDriver.setSelectedIndex(i);
			bFound = true;
		}
		// With no match, the last entry, the free-form choice, is selected.
		if(!bFound)
		chDriver.setSelectedIndex(chDriver.getItemCount()-1);

		// Changing the selection above fires itemStateChanged, which overwrites tfDriver with
		// sDrivers[i]; this line puts the caller's string back, which matters when nothing matched
		// and the last entry's placeholder would otherwise remain.
		tfDriver.setText(sDriver);
	}
	String getDriver()
	{
		return tfDriver.getText().trim();
	}
	String getUrlSkeleton()
	{
		// The index follows the list selection, not the text field, so a class name typed under a
		// list entry still gets that entry's template; several entries have an empty template.
		return sUrls[chDriver.getSelectedIndex()];
	}
}
