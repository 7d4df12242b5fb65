/*
 * Shows a fixed block of rich text in a panel, optionally with one caller-supplied button centred
 * beneath it, and acts as a wizard tab that never blocks advancing. The constructor places a
 * RichCanvas in the centre of a BorderLayout. Only when a button is given does it add a button row
 * at the south edge. The help action opens a ConnectHelp window with text that describes every tab
 * of the JDBC connection wizard.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JPanel;

/** This is a canvas that displays an information message such as 
 * advantages of current feature being invoked.
 */
class InfoCanvas extends JPanel implements TabValidator {

    // The rich text canvas that's being used.
    RichCanvas rc = null;

    /**
     * The string s is rich text with FONT, COLOR, B and P tags, passed unchanged to RichCanvas
     * together with x, y and the constant 96; b may be null.
     */
    InfoCanvas(String s, int x, int y, Button b) {
        setLayout(new BorderLayout());

        // Display given string in a Rich Canvas
        rc = new RichCanvas(s, x, y, 96);
        // The canvas takes the centre region, so it receives whatever space the south button row
        // leaves over.
        add(rc, BorderLayout.CENTER);

        // With a null button nothing is added at the south edge; JDSWizardDlg passes null, so its
        // information tab shows the text alone.
        if (b != null)
            addSomeStuff(b);

    }

    /**
     * No check is made on this tab: null is returned unconditionally, whatever the wizard state.
     */
    public String validateAdvance(WizardBase wb) {
        return null;
    }

    /** Call this to invoke the help. */
    public void invokeHelp(Frame fParent) {
        // One array element holds the whole help text, with lines split by newline characters. The
        // same text appears in the login sheet's invokeHelp, so a change here should be made there
        // too. JDSWizardDlg turns help off while an InfoCanvas is the current tab.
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
        // The ConnectHelp instance is not stored; the parent frame, two fixed strings and the text
        // array are all it receives.
        new ConnectHelp(fParent, "JDBC Connection Wizard", "Connection Information", sHelp);
    }

    /**
     * Wraps the button in its own panel so it keeps its preferred width and is centred, rather
     * than being stretched across the whole south region as a bare component would be.
     */
    private void addSomeStuff(Button b) {
        // A panel to hold some buttons.
        JPanel pButtons = new JPanel();
        // Centred flow with zero horizontal gap and a five-pixel vertical gap, which leaves five
        // pixels above and below the button.
        pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));

        // Add the button to panel.
        pButtons.add(b);
        // Add panel to canvas.
        add(pButtons, BorderLayout.SOUTH);

    }

}
