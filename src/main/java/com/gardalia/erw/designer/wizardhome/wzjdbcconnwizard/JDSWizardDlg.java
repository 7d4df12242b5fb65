/*
 * Runs a six-tab wizard that collects a JDBC driver class, URL and login, opens the connection and
 * lets the user choose tables, leaving the result in a JDBCHandler that callers read with
 * getJDBCHandler. The constructor caches the handler's driver, URL, user and password, builds the
 * tabs, fills them from the handler when one is given, registers itself as listener and then shows
 * the dialog. The tab-change callback does the work. Leaving the driver tab with a new driver
 * resets the URL to that driver's skeleton. Entering the tables tab connects when the handler is
 * missing, disconnected or out of date, and entering the status tab reports on the connection. On
 * finish, the filter and tables chosen on the tables tab are written back into the handler.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** This is the main dialog that gets displayed when the user chooses JDS Connectivity Wizard.  */
public class JDSWizardDlg implements WizardListener, ActionListener {
    /**
     * The wizard frame holding the tabs; it is also the parent for the error box raised when
     * connecting fails.
     */
    private WizardBase wb = null;

    // Classes representing the different jds wizard sheets
    WZ_jdsdriver_sheet2 wz2 = null;
    WZ_jdsurl_sheet3 wz3 = null;
    WZ_jdsauth_sheet4 wz4 = null;
    WZ_jdstables_sheet5 wz5 = null;
    /**
     * The sheet fields are assigned inside the constructor's try block; if one addTab call throws,
     * the sheets after it are never created and their fields stay null.
     */
    WZ_jdsstatus_sheet6 wz6 = null;

    //Variables required to see if current connection is same as old
    String dbDriver = "";
    /**
     * Cached values of the last connection: loaded from the handler in the constructor and
     * refreshed only after a successful connect. isSameConnection compares the sheets against
     * them.
     */
    String dbURL = "";
    String dbUser = "";
    String dbPassword = "";

    // Handler of the current JDBC connection.
    JDBCHandler jh = null;

    /** Initializes the wizard with given attributes. */
    public JDSWizardDlg(Frame f, JDBCHandler jh) {
        // With a null handler the cached strings stay empty, and the first visit to the tables tab
        // connects because jh is null.
        this.jh = jh;
        if (jh != null) {
            dbDriver = jh.getDriverName();
            dbURL = jh.getUrl();
            dbUser = jh.getUsername();
            dbPassword = jh.getPassword();
        }

        // The name of the package where wizard images reside.
        String sPackage = "com.gardalia.erw.designer.imgfiles";

        // Create a wizard object
        wb = new WizardBase(f, "Connecting to a database");

        wb.setFont(Globals.getDefaultFont());
        // Help starts disabled because the first tab is the information canvas; the tab callback
        // switches it on for every other tab.
        wb.setHelpEnabled(false);

        // Create and initialize the information canvas.
        InfoCanvas ic =
            new InfoCanvas(
                "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">JDBC Connectivity<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will take you through the process of connecting to a backend database by requiring you to specify your connectivity options. Essentially, you would require to know your JDBC DRIVER (using which you would connect to your database), your database URL (location of the database in a format specified by the driver), a valid username and password and finally you require to specify your working set of tables that you would like make available to a user while designing templates or deploying reports.<P><P>If you experience difficulties while connecting to the database, contact your database administrator or refer to the jdbc datasource connection section in the Users Manual</COLOR></FONT>",
                430,
                340,
                null);

        // Add sheets to the wizard.
        try {
            // Each sheet field is assigned inside the addTab argument, so it is set before its
            // addTab runs; the driver tab is the only one added without an image.
            wb.addTab(ic, "Information", ImageBank.getImage(sPackage, "help.gif"));
            wb.addTab(wz2 = new WZ_jdsdriver_sheet2(), "Driver");
            wb.addTab(wz3 = new WZ_jdsurl_sheet3(), "URL", ImageBank.getImage(sPackage, "hyperlink.gif"));
            wb.addTab(wz4 = new WZ_jdsauth_sheet4(), "Login", ImageBank.getImage(sPackage, "key.gif"));
            wb.addTab(wz5 = new WZ_jdstables_sheet5(null, 0, null, null), "Tables", ImageBank.getImage(sPackage, "table.gif"));
            wb.addTab(wz6 = new WZ_jdsstatus_sheet6(), "Status", ImageBank.getImage(sPackage, "status.gif"));
        } catch (Exception ex) {
            // A failure here is only logged; the dialog is still shown with whatever tabs were
            // added.
            Globals.debugMessageLN("JDSWizardDlg : Exception while adding wizard sheets.");
        }

        // Sheets are filled from an existing handler before the listener is registered and before
        // wb.showDialog() is called.
        if (jh != null)
            updateAllSheets();

        // Register for events
        wb.addWizardListener(this);

        // Invoke the dialog
        wb.showDialog();

    }

    /**
     * Copies the handler's driver, URL, login and connection into the sheets. The table sheet's
     * filter and tables are set only when getCurrentTableSelection returns 1. With an open
     * connection the full list from getTables is offered; otherwise makeSelective is called and
     * the previously selected tables are offered instead. Any exception in this last part is
     * logged and ignored.
     */
    private void updateAllSheets() {
        wz2.setDriver(jh.getDriverName());
        wz3.setUrl(jh.getUrl());
        wz4.setAuthentication(jh.getUsername(), jh.getPassword());
        wz5.updateConnection(jh.getConnection());
        Globals.debugMessageLN("jh.getSelectiveTableFilter is " + String.valueOf(jh.getSelectiveTableFilter()));
        Globals.debugMessageLN("jh.getSelectedTables is " + String.valueOf(jh.getSelectedTables()));
        try {
            if (jh.getCurrentTableSelection() == 1) {
                if (jh.getConnection() != null) {
                    wz5.setProperties(jh.getSelectiveTableFilter(), jh.getTables());
                } else {
                    jh.makeSelective();
                    wz5.setProperties(jh.getSelectiveTableFilter(), jh.getSelectedTables());
                }
            }
        } catch (Exception ex) {
            Globals.debugMessageLN("JDSWizardDlg : Exception while updating Sheet 5 properties");
        }
    }

    // Required for the wzTabChangedNotification method only
    private String sLastDriver = null;

    //Callback   
    public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab) {
        Globals.debugMessageLN("new tab notification");

        // Help is not offered on the information tab.
        wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));

        // Leaving the driver tab with a driver different from the one recorded overwrites the URL
        // with that driver's skeleton, discarding a URL typed earlier. Example: recorded A, user
        // changes to B and moves on; sLastDriver becomes B and the URL sheet gets B's skeleton.
        // While sLastDriver is still null, any driver counts as changed.
        if (cOldTab instanceof WZ_jdsdriver_sheet2) {
            if (!wz2.getDriver().equals(sLastDriver)) {
                sLastDriver = wz2.getDriver();
                wz3.setUrl(wz2.getUrlSkeleton());
            }
        }

        // Recording the driver on entry means that leaving the tab without editing it keeps the
        // current URL.
        if (cNewTab instanceof WZ_jdsdriver_sheet2)
            sLastDriver = wz2.getDriver();

        // If it's the URL tab, and it's empty, then populate it with skeleton.
        if (cNewTab instanceof WZ_jdsurl_sheet3 && wz3.isEmpty())
            wz3.setUrl(wz2.getUrlSkeleton());

        // The status sheet gets a null connection when no handler exists yet, plus the table
        // sheet's count; exceptions are only printed.
        if (cNewTab instanceof WZ_jdsstatus_sheet6) {
            try {
                wz6.updateConnection((jh != null ? jh.getConnection() : null), wz5.getTableCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reaching the tables tab is where the connection is made, so driver, URL and login are
        // tested only here.
        if (cNewTab instanceof WZ_jdstables_sheet5) {
            boolean b = false;
            try {
                // If we don't yet have a connection, or the connection strings
                // have changed, we have to create a new connection.
                b = ((jh == null) || (jh.isConnected() == false) || (! isSameConnection()));
                if (b) {
                    try {
                        if (jh == null)
                            jh = new JDBCHandler();

                        // makeSelective is called before connect on every reconnect, including on
                        // a freshly created handler.
                        jh.makeSelective();
                        jh.connect(wz2.getDriver(), wz3.getUrl(), wz4.getUser(), wz4.getPassword(), false);
                        wz5.updateConnection(jh.getConnection());
                        wz5.setProperties(jh.getSelectiveTableFilter(), jh.getTables());
                        // The cache is refreshed only after connect and both sheet updates
                        // succeed, so a failed attempt keeps the old values and the next visit
                        // tries again.
                        updateConnectionStrings();
                    } catch (Exception ex) {
                        // On failure the error text is shown and the wizard returns to the tab the
                        // user came from, so the tables tab cannot be used without a working
                        // connection. A handler created just above stays assigned to jh.
                        new ESLMsgBox(
                            ESLStaticFuncs.getFrameHandle(wb),
                            "Error while connecting to database",
                            ex.toString(),
                            ESLMsgBox.EXCLAMATION,
                            ESLMsgBox.OK);
                        // Go back to the previous tab.
                        wb.showTab(cOldTab);
                        return;
                    }
                }
            } catch (Exception ex) {
                // Catches failures from isConnected or the equality check; they are printed, and
                // the tab stays shown without reconnecting.
                ex.printStackTrace();
            }
        }

    } // End of wzTabChangedNotification

    /**
     * True only when all four sheet values equal the cached ones; the user name is trimmed by
     * getUser, while the password is compared as typed.
     */
    private boolean isSameConnection() {
        if (dbDriver.equals(wz2.getDriver())
            && dbURL.equals(wz3.getUrl())
            && dbUser.equals(wz4.getUser())
            && dbPassword.equals(wz4.getPassword()))
            return true;
        return false;
    }

    private void updateConnectionStrings() {
        dbDriver = wz2.getDriver();
        dbURL = wz3.getUrl();
        dbUser = wz4.getUser();
        dbPassword = wz4.getPassword();
    }

    /**
     * Empty: no action is handled.
     */
    public void actionPerformed(ActionEvent ev) {

    }

    /**
     * Returns the handler passed in, or the one created on the tables tab when none was passed, or
     * null if neither happened.
     */
    public JDBCHandler getJDBCHandler() {
        return jh;
    }

    /**
     * Cancelling reverts nothing: a connection opened during the wizard stays in jh, and the
     * cached strings keep their values.
     */
    public void wzCancelled(WizardBase wb, Component cLast) {
    }

    /**
     * Only on finish is the table choice stored in the handler; with no handler, nothing is saved.
     */
    public void wzFinished(WizardBase wb, Component cLast) {
        if (jh != null)
            jh.setSelectiveProperties(wz5.getTableFilter(), wz5.getSelectedTables());
    }

}
