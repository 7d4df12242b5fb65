/*
 * Provides the login tab of the JDBC connection wizard: a rich-text explanation above a block with
 * a user name field and a masked password field. The constructor lays both parts out in a
 * GridBagLayout, registering each part's constraints with the layout before adding it. The wizard
 * fills the fields with setAuthentication and reads them back with getUser and getPassword. It
 * reads them when it connects and when it checks whether the login has changed. This tab never
 * blocks advancing, and its help action shows the same wizard-wide text as the information tab.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/** This class allows a user to enter or edit authentication information
 * for connecting to a database.
 */
class WZ_jdsauth_sheet4 extends JPanel implements TabValidator {
    /**
     * Both fields are created in the constructor, so they are non-null once the sheet exists.
     */
    ESLTextField tfUser = null;
    JPasswordField tfPass = null;

    WZ_jdsauth_sheet4() {
        tfUser = new ESLTextField();
        tfPass = new JPasswordField();
        // setColumns sets the preferred width to 25 columns; because the rows use FlowLayout, the
        // fields keep that width.
        tfUser.setColumns(25);
        tfPass.setColumns(25);

        // gb is kept in a local so constraints can be registered directly with the layout further
        // down.
        GridBagLayout gb = null;
        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(gb = new GridBagLayout());

        JPanel pUser = new JPanel();
        pUser.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pUser.add(new JLabel("Specify a username here :  "));
        pUser.add(tfUser);

        JPanel pPass = new JPanel();
        pPass.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pPass.add(new JLabel("Enter your password here : "));
        // Each typed character is shown as an asterisk.
        tfPass.setEchoChar('*');
        pPass.add(tfPass);

        JPanel pBoth = new JPanel();
        // One column with as many rows as components, five pixels apart; GridLayout gives both
        // rows the same size, so the user and password rows line up.
        pBoth.setLayout(new GridLayout(0, 1, 0, 5));
        pBoth.add(pUser);
        pBoth.add(pPass);

        // Create and initialize the information canvas.
        RichCanvas rc =
            new RichCanvas(
                "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">User Authentication<FONT size=\"14\"><FONT face=\"Dialog\"></B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><P><FONT size=\"12\">In order to successfully connect to the database at the specified URL, you must provide a valid username and password which has been allocated for you. If you are unaware of this or are having difficulty connecting to the URL although you feel that your authentication information is correct, then you would need to contact your database administrator.</COLOR></FONT>",
                430,
                100,
                1);

        // Zero insets are set again before each part because the one GridBagConstraints object is
        // reused.
        gbc.insets = new Insets(0, 0, 0, 0);
        ESLStaticFuncs.setGBConstraints(
            gbc,
            GridBagConstraints.NORTH,
            GridBagConstraints.BOTH,
            0,
            0,
            1.0,
            1.0,
            0,
            0,
            4,
            4);
        // The constraints are registered before add. GridBagLayout stores a copy of gbc, so
        // changing gbc afterwards does not affect this canvas, and add without constraints leaves
        // the registered entry in place.
        gb.addLayoutComponent(rc, gbc);
        this.add(rc);

        gbc.insets = new Insets(0, 0, 0, 0);
        // The credentials block uses NONE fill, so it keeps its preferred size, anchored at the
        // top of its cell, instead of stretching like the canvas above it.
        ESLStaticFuncs.setGBConstraints(
            gbc,
            GridBagConstraints.NORTH,
            GridBagConstraints.NONE,
            GridBagConstraints.RELATIVE,
            4,
            1.0,
            1.0,
            0,
            0,
            4,
            1);
        gb.addLayoutComponent(pBoth, gbc);
        this.add(pBoth);

    }

    /**
     * The help text is identical to the information tab's, so edits should be made in both places.
     */
    public void invokeHelp(Frame fParent) {
        String sHelp[] =
            {
                "This wizard helps you connect to your database.\n"
                    + "The connection is a step by step process where each value required is tested before you can proceed.\n"
                    + "This makes it easier to isolate database connection problems.\n"
                    + "This wizard has the following tabs:\n"
                    + "\n"
                    + "Information - Information about the wizard.\n"
                    + "\n"
                    + "Driver Name - Enter your database driver's main classname here.\n"
                    + "If you are using the JDBC-ODBC bridge from Sun/JDK, the driver name is sun.jdbc.odbc.JdbcOdbcDriver.\n"
                    + "If you are using Microsoft/SDK for Java/MSIE, then the class is com.ms.jdbc.odbc.JdbcOdbcDriver.\n"
                    + "As soon as you clicks on the Next button, ERW will verify if this class exists.\n"
                    + "If ERW cannot find the class, then you will know that the problem is with either your CLASSPATH not including the driver class,\n"
                    + "or you have entered an incorrect string for your driver class. If the case is the former, you will need to\n"
                    + "exit ERW, modify the CLASSPATH to include your driver class, and restart ERW. If the problem is the latter,\n"
                    + "contact your database administrator or your driver vendor for necessary info.\n"
                    + "\n"
                    + "URL Tab - Enter the URL for your database. If you are not sure what the URL should be,\n"
                    + "contact your database vendor. URLs vary widely based on the driver vendor. If you are using\n"
                    + "a local ODBC data source (like MS Access Northwind database),\n"
                    + "the URL is usually jdbc:odbc:Northwind (assuming you have defined the data source as Northwind in your ODBC manager).\n"
                    + "\n"
                    + "Login Tab - Enter your username and password here. This information will be used to login to your database.\n"
                    + "While some database like MS Access don't need username/password, others like Oracle do.\n"
                    + "Check with your database administrator if you are not sure what your username and password is.\n"
                    + "If using MS Access, unless you have have specifically enabled password protection, you can use the default Admin login and blank password.\n"
                    + "\n"
                    + "Tables - Select either all tables or only a select number of tables you want to work with.\n"
                    + "Internally, ERW uses the JDBCHandler.useTables() API to load only selected tables.\n"
                    + "This feature is often needed for users of large databases who don't want to retrieve the entire\n"
                    + "set of tables. You can also load selected categories of tables (TABLE, SYSTEM, ALIAS, VIEWS, SYNONYMS).\n"
                    + "TABLE means user created tables, SYSTEM mean system created tables, etc.\n"
                    + "\n"
                    + "Status Tab - Displays the status of the connection you just established. Also displays information about your driver and database." };
        new ConnectHelp(fParent, "JDBC Connection Wizard", "Connection Information", sHelp);
    }


    /**
     * No check before advancing; null is returned whatever the fields contain, and the login is
     * only tested when the tables tab connects.
     */
    public String validateAdvance(WizardBase wb) {
        return null;
    }

    /**
     * Both values are written as given; the wizard passes the handler's stored user name and
     * password here.
     */
    void setAuthentication(String sUser, String sPasswd) {
        tfUser.setText(sUser);
        tfPass.setText(sPasswd);
    }

    /**
     * Leading and trailing spaces are removed, so "  sa " is returned as "sa".
     */
    String getUser() {
        return tfUser.getText().trim();
    }

    /**
     * A String is built from the character array that JPasswordField returns; nothing is trimmed,
     * so spaces count as part of the password.
     */
    String getPassword() {
        return new String(tfPass.getPassword());
    }

}
