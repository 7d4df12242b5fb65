package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This is the JDBC information tab. Allows one to specify the JDBC information.
 */
public class WZ_jdbcInfo_Sheet2 extends JPanel implements TabValidator, ItemListener
{
   /**
    * The list of pre-defined driver classes a user can choose from.
    */
   private String[] sDrivers = {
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
    * Each Driver Class file has a corresponding URL.
    */
   private String[] sUrls = {
         "jdbc:odbc:Database",
         "jdbc:odbc:Database",
         "jdbc:oracle:thin:@host:port:SID",
         "",
         "jdbc:ff-microsoft://hostname:port[/catalog]",
         "jdbc:ff-microsoft://hostname:port[/catalog]",
         "",
         "",
         "",
         "",
   };

   /**
    * A box that has the driver names that users can choose from. Choosing an
    * entry sets the vendor specific driver class and URL in the appropriate
    * fields.
    */
   private JComboBox chDriver = null;

   /**
    * Holds the name of the driver class file. Prefilled but user can edit
    */
   private JTextField tfDriver = null;

   /**
    * Holds the URL for the specific driver/db combination Prefilled but user can
    * edit
    */
   private JTextField tfURL = null;

   /**
    * The user name used to log in.
    */
   private JTextField tfUserName = null;

   /**
    * The password used to authenticate the user
    */
   private JPasswordField tfPassword = null;

   /**
    * This is created on the first validateAdvance call and reused on later attempts. It stays null
    * until then.
    */
   JDBCHandler jh = null;

   public WZ_jdbcInfo_Sheet2()
   {
      // This must run before initDBEntries, which uses the combo box and text fields created here.
      buildLayout();
      initDBEntries();
   }

   /**
    * Lay out the screen
    */
   private void buildLayout()
   {
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      ESLStaticFuncs.makeGB(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL);
      gbc.insets = new Insets(5, 5, 5, 5);

      // One GridBagLayout serves this panel, pDriver and pLogin. Each component is registered with
      // its constraints before it is added. The constraints are copied at registration, so later
      // edits to gbc do not move components already placed.
      this.setLayout(gb);

      chDriver = new JComboBox();// (driver and URL prefilled)
      // The listener is attached before the items exist. Adding the first item selects it and
      // fires itemStateChanged during initDBEntries. The field arrays are already set by then, so
      // the lookup works.
      chDriver.addItemListener(this);
      tfDriver = new JTextField(30);
      tfURL = new JTextField(30);
      tfUserName = new JTextField(30);
      tfPassword = new JPasswordField(30);

      // All driver related controls go on to pDriver
      JPanel pDriver = new JPanel(gb);

      // controls
      JLabel ltemp = new JLabel("Connect Using");
      gbc.gridx = 0;
      gbc.gridy = 1;
      gb.addLayoutComponent(ltemp, gbc);
      pDriver.add(ltemp);

      gbc.gridx = 1;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(chDriver, gbc);
      pDriver.add(chDriver);

      ltemp = new JLabel("Driver Class Name");
      gbc.gridx = 0;
      gbc.gridy = 2;
      // Labels take one column and fields span two, so gridwidth must be reset before each label.
      gbc.gridwidth = 1;
      gb.addLayoutComponent(ltemp, gbc);
      pDriver.add(ltemp);

      gbc.gridx = 1;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(tfDriver, gbc);
      pDriver.add(tfDriver);

      ltemp = new JLabel("Database URL");
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gb.addLayoutComponent(ltemp, gbc);
      pDriver.add(ltemp);

      gbc.gridx = 1;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(tfURL, gbc);
      pDriver.add(tfURL);

      // border for pDriver
      TitledBorder border = new TitledBorder("Driver Information");
      pDriver.setBorder(border);

      // All Login related controls go on to pLogin
      JPanel pLogin = new JPanel(gb);

      // controls
      ltemp = new JLabel("User Name");
      // These constraints carry over from the driver panel. Rows restart at 1 and gridwidth is
      // reset for this panel's label.
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gb.addLayoutComponent(ltemp, gbc);
      pLogin.add(ltemp);

      gbc.gridx = 1;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(tfUserName, gbc);
      pLogin.add(tfUserName);

      ltemp = new JLabel("Password");
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gb.addLayoutComponent(ltemp, gbc);
      pLogin.add(ltemp);

      gbc.gridx = 1;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(tfPassword, gbc);
      pLogin.add(tfPassword);

      // border for pLogin
      border = new TitledBorder("Login Information");
      pLogin.setBorder(border);

      // controls
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      // Weight 1 and BOTH fill let the heading and the two panels share extra space. The 5-pixel
      // insets still apply.
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;

      ltemp = new JLabel("Specify the Connection Information");
      ltemp.setFont(Globals.createFont(this, "Dialog", Font.BOLD, 14));
      gb.addLayoutComponent(ltemp, gbc);
      this.add(ltemp);

      gbc.gridy = 1;
      gb.addLayoutComponent(pDriver, gbc);
      this.add(pDriver);

      gbc.gridy = 2;
      gb.addLayoutComponent(pLogin, gbc);
      this.add(pLogin);

   }

   /**
    * Initializes the drivers that we want recognizing. We predefine majority of
    * the drivers that the users could choose from.
    */
   private void initDBEntries()
   {
      // add the known drivers
      chDriver.addItem("JDBC/ODBC Bridge (Sun JVM)");
      // Item order must match sDrivers and sUrls, which have ten entries each. Combo index i
      // selects sDrivers[i] and sUrls[i], so a new item needs entries at the same position in both
      // arrays. Entries that are empty strings clear the fields.
      chDriver.addItem("JDBC/ODBC Bridge (Microsoft JVM)");
      chDriver.addItem("Oracle (Thin driver)");
      chDriver.addItem("Oracle (OCI driver)");
      chDriver.addItem("MS SQL Server 7.x (Fastforward)");
      chDriver.addItem("MS SQL Server 6.5 (Fastforward)");
      chDriver.addItem("Sybase SQL Server (FastForward)");
      chDriver.addItem("Sybase SQL Server (jConnect)");
      chDriver.addItem("Sybase SQL Anywhere (jConnect)");
      chDriver.addItem("Other driver");

      // select appropriate driver
      if (Globals.vendor.startsWith("Microsoft"))
         chDriver.setSelectedIndex(1);
      else
         chDriver.setSelectedIndex(0);

      // prefill driver and URL
      int i = chDriver.getSelectedIndex();
      tfDriver.setText(sDrivers[i]);
      tfURL.setText(sUrls[i]);
   }

   /**
    * This is part of ItemListener's overridden methods. We handle the event when
    * the user clicks on the driver combobox.
    */
   public void itemStateChanged(ItemEvent ie)
   {
      // This runs for both the deselect and the select event. Both read the current index, so the
      // fields end up the same. Choosing a driver overwrites anything the user typed in the driver
      // and URL fields.
      int i = chDriver.getSelectedIndex();
      tfDriver.setText(sDrivers[i]);
      tfURL.setText(sUrls[i]);
   }

   public String validateAdvance(WizardBase src)
   {
      // Try to connect to data source. If connection succeeds, go to next tab
      // If connection fails, return the error message.

      String sDriver = tfDriver.getText().trim();
      try
      {
         // An empty field or the "<fully qualified classname>" placeholder fails here, and the tab
         // refuses to advance.
         Class.forName(sDriver);
      }
      catch (Exception ex)
      {
         return "Unable to locate the driver class for " + sDriver;
      }

      try
      {
         // A failed attempt keeps the handler, so the next try reuses the same instance.
         if (jh == null) jh = new JDBCHandler();
         jh.makeSelective();
         jh.connect(getDriver(), getURL(), getUserName(), getPassword(), false);
      }
      catch (Exception ex)
      {
         // The message includes the exception text so the user can see why the connection failed.
         return "Error while connection to datasource " + ex.toString();
      }
      // Null lets the wizard advance to the next tab.
      return null;
   }

   /**
    * This is where the help tab is invoked when the user clicks on the help
    * button of the wizard
    * 
    * @param f
    *           the frame that will parent this help window if it is a separate
    *           window.
    */
   public void invokeHelp(Frame f)
   {
      // invoke a ConnectHelp object and give it the various comment fields you
      // wish to show.
      String[] sHelp =
         {
            "\nJDBC Reporting Code Generator Wizard",
            "\n\nThis wizard is designed to help you create the necessary source code " +
            "to integrate ERW into your application and to use ERW " +
            "for JDBC data reporting. If you want to report from data in " +
            "your Java objects, do not use this wizard. Use the AppDataSrc Code Generator wizard.",
            "\n\nThis Wizard will take you through the process of defining your JDBC database " +
            "connectivity to your application and use ERW for reporting from the database. Once the " +
            "connectivity is defined, Java code will be produced that you can simply " +
            "cut and paste into YOUR source file.",
            "\n\nOnce you cut and paste the ERW generated source code, there will be several methods that you " +
            "will have to finish before you can " +
            "use ERW for application reporting. Please follow the documentation in the source code that is " +
            "created and implement the necessary methods, compile the code and run your application again." +
            "\n\nThe wizard has the following tabs:",
            "\n\nInformation Tab - " +
            "Information about the wizard.",
            "\n\nJDBC Connection Tab - " +
            "Enter your JDBC database connection information such as the driver, URL, username and password. " +
            "Before you can move to the next tab, ERW will try to connect to your database to validate the " +
            "information you entered.",
            "\n\nTables Tab - " +
            "You can choose to either work with a category of tables (TABLE, VIEW, SYSTEM, ALIAS, SYNONYM), or " +
            "choose to specify selected tables. This is often needed when you have a large set of tables that " +
            "you don't want to retrieve or you have sensitive data in certain tables and would like to hide " +
            "those tables.",
            "\n\nMisc Tab - " +
            "In this tab, you are asked to enter several other parameters for your wrapper application. " +
            "You need to decide on several aspects : " +
            "1. Do you want to load template file at deployment time ? If yes, give name. " +
            "Do you want to modify template before running it ? What output device do you " +
            "wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. " +
            "Code that will be generated will be configured based on what you enter here.",
            "\n\nCode Tab - " +
            "Code based on all the information you entered in previous tabs is generated and displayed here. " +
            "It is highly recommended that you read and understand the code. You can either cut and paste the " +
            "code in to an existing file, or save the code to a new file. " +
            "Once you have saved the code, you will need to modify a few methods in the code to complete teh " +
            "integration between ERW and your application. " +
            "The parts of the code you will need to complete are commented in the code.",
         };
      // The same help text is shown from the information tab, so any change here should be made
      // there too.
      new ConnectHelp(f, "JDBC Reporting Code Generator Wizard",
         "Details on available tabs", sHelp);
   }

   String getDriver()
   {
      // The getters trim surrounding whitespace, so validation and later callers see the same
      // values.
      return tfDriver.getText().trim();
   }

   String getURL()
   {
      return tfURL.getText().trim();
   }

   String getUserName()
   {
      return tfUserName.getText().trim();
   }

   String getPassword()
   {
      // Trimming removes leading and trailing spaces from the password itself, not just from the
      // field.
      return (new String(tfPassword.getPassword())).trim();
   }

   public Connection getConnection()
   {
      // jh is null until validateAdvance has reached the connect step. Calling this earlier throws
      // a NullPointerException.
      return jh.getConnection();
   }

}
