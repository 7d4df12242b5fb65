/*
 * Shows a read-only summary of an established JDBC connection: product and driver names and
 * versions, schema and catalog support, the current catalog, the table count and whether a
 * connection exists. The constructor runs initComponents, which builds three titled panels and
 * stacks them in mainPanel, before mainPanel is added, so the fields already exist when
 * updateConnection fills them. updateConnection is the only method here that writes the values,
 * taking them from the connection's DatabaseMetaData or showing placeholders when the connection
 * is null. The page never blocks the wizard from advancing and offers the same help text as the
 * driver page.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WZ_jdsstatus_sheet6 extends JPanel implements TabValidator
{
	/**
	 * Holds the three titled sections and is the only child added to this panel.
	 */
	JPanel mainPanel = new JPanel();
	JLabel label0 = new JLabel();
	ESLTextField tfDBName = new ESLTextField();
	JLabel label1 = new JLabel();
	ESLTextField tfDBVersion = new ESLTextField();
	JLabel label2 = new JLabel();
	ESLTextField tfDrvName = new ESLTextField();
	JLabel label3 = new JLabel();
	ESLTextField tfDrvVersion = new ESLTextField();
	/**
	 * Schema and catalog section: two yes/no rows and the current catalog.
	 */
	JPanel panel0 = new JPanel();
	JLabel label4 = new JLabel();
	ESLTextField tfSchemas = new ESLTextField();
	JLabel label5 = new JLabel();
	ESLTextField tfCatalogs = new ESLTextField();
	JLabel lCurrCatalog  =new JLabel();
	ESLTextField tfCurrCatalog = new ESLTextField();
	/**
	 * Connection section: the table count and the connected flag.
	 */
	JPanel panel7 = new JPanel();
	JLabel label7 = new JLabel();
	ESLTextField tfNTables = new ESLTextField();
	JLabel label8 = new JLabel();
	ESLTextField tfConnected = new ESLTextField();
	/**
	 * Database information section: four label and field rows for product and driver details.
	 */
	JPanel panel8 = new JPanel();
	public WZ_jdsstatus_sheet6()
	{
		initComponents();
		setLayout(new BorderLayout());
		add(mainPanel, "Center");
	}
	void updateConnection(Connection co,int nTables) throws Exception
	{
		// A null connection means there is nothing to describe, so the fields get placeholders and
		// the table count is cleared; tfCurrCatalog is not written in this branch and keeps its
		// previous text.
		if(co == null)
		{
			tfDBName.setText("<Not Available>");
			tfDBVersion.setText("<Not Available>");
			tfDrvName.setText("<Not Available>");
			tfDrvVersion.setText("<Not Available>");
			tfSchemas.setText("N/A");
			tfCatalogs.setText("N/A");
			tfConnected.setText("NO");
			tfNTables.setText("");
		}
		else
		{
			// Each metadata call can throw SQLException, which leaves through the throws clause;
			// fields set before the failing call keep their new values, while later ones keep
			// their old ones.
			DatabaseMetaData dmd = co.getMetaData();
			tfDBName.setText(dmd.getDatabaseProductName());
			tfDBVersion.setText(dmd.getDatabaseProductVersion());
			tfDrvName.setText(dmd.getDriverName());
			tfDrvVersion.setText(dmd.getDriverVersion());
			// Only support for schema and catalog names in data manipulation statements is
			// reported, shown as YES or NO.
			tfSchemas.setText(dmd.supportsSchemasInDataManipulation() ? "YES" : "NO");
			boolean b = dmd.supportsCatalogsInDataManipulation();
			tfCatalogs.setText(b ? "YES" : "NO");
			// The count is shown exactly as passed, not checked against the database; for example,
			// nTables of 12 shows as 12.
			tfNTables.setText(String.valueOf(nTables));
			// getCatalog is asked only when catalogs are supported; otherwise tfCurrCatalog is
			// left as it was.
			if(b)
			tfCurrCatalog.setText(co.getCatalog());
			tfConnected.setText("YES");
		}
	}
	private void initComponents()
	{
		// All fields are display-only, so their text changes only through updateConnection.
		tfDBName.setEditable(false);
		tfDBVersion.setEditable(false);
		tfDrvName.setEditable(false);
		tfDrvVersion.setEditable(false);
		tfSchemas.setEditable(false);
		tfCatalogs.setEditable(false);
		tfCurrCatalog.setEditable(false);
		tfNTables.setEditable(false);
		tfConnected.setEditable(false);

		// gb is replaced by a new GridBagLayout for each panel, so each addLayoutComponent call
		// below must go to the layout of the panel that receives the component.
		GridBagLayout gb = null;
		GridBagConstraints gbc  = new GridBagConstraints();


		label0.setText("Database Product");
		tfDBName.setColumns(25);
		label1.setText("Database Version");
		tfDBVersion.setColumns(25);
		label2.setText("JDBC Driver Name");
		tfDrvName.setColumns(25);
		label3.setText("JDBC Driver Version");
		tfDrvVersion.setColumns(25);
		label4.setText("Are SCHEMAS supported by this database?");
		tfSchemas.setColumns(5);
		label5.setText("Are CATALOGS supported by this database?");
		tfCatalogs.setColumns(5);
		lCurrCatalog.setText("Connected to catalog...");
		// One column sets only a small preferred width; the field gets horizontal fill from its
		// constraints below, so it widens with its panel.
		tfCurrCatalog.setColumns(1);
		label7.setText("No. Of Tables Selected :");
		tfNTables.setColumns(5);
		label8.setText("Connected to database?");
		tfConnected.setColumns(5);

		panel7.setLayout(gb= new GridBagLayout());

		// The constraints are stored by addLayoutComponent and survive the following add, because
		// GridBagLayout keeps a copy and does nothing with a null constraint; that copy lets the
		// one gbc be reset and reused for every component.
		gbc.insets = new Insets(0,0,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,0.0,0.0,
							0,0,1,1);
		gb.addLayoutComponent(label7,gbc);
		panel7.add(label7);
		gbc.insets = new Insets(0,0,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfNTables,gbc);
		panel7.add(tfNTables);

		gbc.insets = new Insets(0,0,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,1,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(label8,gbc);
		panel7.add(label8);

		gbc.insets = new Insets(0,0,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,1,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfConnected,gbc);
		panel7.add(tfConnected);

		panel0.setLayout(gb= new GridBagLayout());

		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,0,0,1.0,1.0,
							0,0,3,1);
		gb.addLayoutComponent(label4,gbc);
		panel0.add(label4);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,3,0,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfSchemas,gbc);
		panel0.add(tfSchemas);

		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,0,1,1.0,1.0,
							0,0,3,1);
		gb.addLayoutComponent(label5,gbc);
		panel0.add(label5);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,3,1,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfCatalogs,gbc);
		panel0.add(tfCatalogs);

		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,0,2,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(lCurrCatalog,gbc);
		panel0.add(lCurrCatalog);
		gbc.insets = new Insets(0,0,0,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,1,2,15.0,1.0,
							0,0,3,1);
		gb.addLayoutComponent(tfCurrCatalog,gbc);
		panel0.add(tfCurrCatalog);

		panel8.setLayout(gb= new GridBagLayout());

		gbc.insets = new Insets(0,0,5,5);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(label0,gbc);
		panel8.add(label0);
		gbc.insets = new Insets(0,5,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfDBName,gbc);
		panel8.add(tfDBName);

		gbc.insets = new Insets(0,0,5,5);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,1,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(label1,gbc);
		panel8.add(label1);
		gbc.insets = new Insets(0,5,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,GridBagConstraints.RELATIVE,1,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfDBVersion,gbc);
		panel8.add(tfDBVersion);

		gbc.insets = new Insets(0,0,5,5);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,2,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(label2,gbc);
		panel8.add(label2);
		gbc.insets = new Insets(0,5,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,2,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfDrvName,gbc);
		panel8.add(tfDrvName);

		gbc.insets = new Insets(0,0,5,5);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,3,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(label3,gbc);
		panel8.add(label3);
		gbc.insets = new Insets(0,5,5,0);
		ESLStaticFuncs.setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,3,1.0,1.0,
							0,0,1,1);
		gb.addLayoutComponent(tfDrvVersion,gbc);
		panel8.add(tfDrvVersion);

		// BorderLayout places the database details on top, the schema and catalog facts in the
		// middle and the connection facts at the bottom, with the Center section taking any extra
		// height.
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(ESLStaticFuncs.AlignPanel(panel8, "Database Information"), "North");
		mainPanel.add(ESLStaticFuncs.AlignPanel(panel0, "Schemas and Catalogs"), "Center");
		mainPanel.add(ESLStaticFuncs.AlignPanel(panel7, "Connection"), "South");
	}
	public void invokeHelp(Frame fParent)
	{
		// The help text is the same as on the driver page. ConnectHelp receives it as a
		// one-element array together with the window and section titles. The created instance is
		// not kept, so constructing it is the whole effect here.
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

	// The status tab never blocks advancing
	public String validateAdvance(WizardBase wb)
	{
		return null;
	}
}
