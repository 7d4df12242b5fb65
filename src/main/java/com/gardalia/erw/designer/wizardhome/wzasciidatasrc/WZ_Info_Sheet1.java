/*
 * Builds the first wizard tab: an introduction text over a strip of two buttons that open
 * URLDialog to choose the ASCII source file and an optional properties file. A confirmed dialog
 * stores its path in a field, which other code reads through the getters. validateAdvance decides
 * whether the wizard may leave the tab. The source file must be chosen and exist; the properties
 * file is checked only when one was chosen. invokeHelp opens a help window that describes every
 * tab.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class WZ_Info_Sheet1 extends JPanel implements TabValidator, ActionListener {
    /**
     * May be null; then no working directory is looked up, and the dialogs get a null start
     * directory.
     */
    private ERWDesigner erwD = null;
    /**
     * Null until a source dialog is confirmed; a cancelled dialog keeps the previous value.
     */
    private String sourceFile = null;
    private String propertiesFile = null;

    WZ_Info_Sheet1(ERWDesigner erwD) {
        this.erwD = erwD;
        buildLayout();
    }

    private void buildLayout() {
        // gb lays out only the button strip pTemp; the panel itself uses BorderLayout, with the
        // text in the centre and the strip at the bottom.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(new BorderLayout());

        InfoCanvas ic = new InfoCanvas(
                "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                        "Import ASCII data source wizard<P>" +
                        "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>" +
                        "<FONT size=\"12\" face=\"Dialog\"></B></COLOR>" +
                        "The following two buttons at the bottom of the sheet allows the user to specify the source text file and the properties file. Please select the 'Specify ASCII Source...' button to specify the source file and the other one to load any existing properties file corresponding to the source file",
                200, 80, null);
        add(ic, BorderLayout.CENTER);

        JPanel pTemp = new JPanel();
        pTemp.setLayout(gb);

        JButton btn = new JButton("Specify ASCII source...");
        btn.setActionCommand("asciiSourceFile");
        btn.addActionListener(this);
        // Both buttons share row 0 with weightx 1.0, so spare width is split evenly between them.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.anchor = gc.NORTHWEST;
        gc.fill = gc.HORIZONTAL;
        // The insets mirror each other: 50 px at each outer edge and 20 px on each inner side,
        // which leaves a 40 px gap between the buttons.
        gc.insets = new Insets(0, 50, 2, 20);
        gb.setConstraints(btn, gc);
        pTemp.add(btn);
        // gc is reused for the second button, so anchor NORTHWEST carries over from the first
        // because it is not set again.
        btn = null;
        btn = new JButton("Load properties file...");
        btn.setActionCommand("propertiesFile");
        btn.addActionListener(this);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = gc.HORIZONTAL;
        gc.insets = new Insets(0, 20, 2, 50);
        gb.setConstraints(btn, gc);
        pTemp.add(btn);
        add(pTemp, BorderLayout.SOUTH);
    }

    @Override
    public Dimension getPreferredSize() {
        // Fixed preferred size of 535 by 320, whatever the content.
        return new Dimension(535, 320);
    }

    public void actionPerformed(ActionEvent event) {
        // Every listener this panel registers is on a JButton, so the cast holds; the action
        // command picks which dialog opens.
        String command = ((JButton) event.getSource()).getActionCommand();
        String sDir = null;
        if (erwD != null)
            sDir = (erwD.getDesignerDefaultProperties() != null) ? (String)erwD.getDesignerDefaultProperties().get(
                    "Working_Directory") : null;

        if (command.equals("asciiSourceFile")) {
            URLDialog dlg = new URLDialog(ESLStaticFuncs.getFrameHandle(this),
                    "Specify ASCII Source...", "AsciiDS.txt",
                    FileDialog.LOAD, "*.*", sDir);

            // Only a confirmed dialog replaces the path; otherwise the previous choice stays.
            if (dlg.isOk)
                sourceFile = dlg.getUrl();
            return;
        } else if (command.equals("propertiesFile")) {
            URLDialog dlg = new URLDialog(ESLStaticFuncs.getFrameHandle(this),
                    "Specify ASCII Source...", "AsciiDS.properties",
                    FileDialog.LOAD, "*.*", sDir);

            // The properties path follows the same rule: it is set only on confirmation and stays
            // null if never chosen.
            if (dlg.isOk)
                propertiesFile = dlg.getUrl();
            return;
        }
    }

    String getSourceFile() {
        return sourceFile;
    }

    String getPropertiesFile() {
        return propertiesFile;
    }


    /**
     * Returns a message that blocks advancing, or null to allow it. The checks run in order, so a
     * missing source is reported before anything about the properties file.
     */
    public String validateAdvance(WizardBase wb) {
        if (sourceFile == null)
            return "Please specify the source file.";
        if (!ESLStaticFuncs.checkIfExists(sourceFile))
            return "specified source file does not exist.";
        // The properties file is optional; it is checked only when a path was chosen.
        if (propertiesFile != null && !ESLStaticFuncs.checkIfExists(propertiesFile))
            return "specified properties file does not exist.";

        return null;
    }

    public void invokeHelp (Frame fParent) {
        // Each entry starts with two newlines, and the entries follow the order of the wizard's
        // tabs.
        String[] sHelp = {
            "\n\nASCII Data Source Wizard Help",
            "\n\nThis wizard will take you through the process of importing an ASCII text data file into ERW. The text file should be either a character separated value (CSV) file or a fixed length field file. If using a CSV file, you must know the separator character. If using a fixed length field file, you must know the size (in characters) of each of the fields. Once the import process is complete, ERW will automatically set the active data source type to be ASCIIDataSrc. This wizard has the following tabs:",
            "\n\n1. Information - Displays brief description of this wizard",
            "\n\n2. Data - Specify your data source. If you are starting with a fresh data file, specify the data file's location. If you have already gone through the process of defining your data field's structure previously and have saved that property file to your hard disk, you can enter that property file's location. This will avoid you having to re-define the structure of your data file.",
            "\n\n3. Tables - Specify details regarding the tables in your text data file. The total number of tables (or columns) in your data file that were detected will be listed at the top of the sheet. The first row of your data is also displayed in the panel on the right. Initially, ERW will give each column a generic table name as Table0, Table1, ... To specify names for each of the columns, select the table and enter its value in the text box below it. If your data is in CSV format, then specify the separator character in the text box at the bottom right. If your data is in a field length field file format, then specify the width of each of the columns (in characters). The values must be separated by commas (e.g. 5, 15, 12, ...). ",
            "\n\n4. Columns - Specify details regarding the columns for each table in your data. To display the list of all available columns for a particular table, select the table from the drop down list at the top of the sheet. To specify the data type (number, string, date, boolean, etc.) click on the appropriate column in the grid. If you have a date field, you can specify its format by selecting the column and selecting the appropriate date format from the list box at the top of the sheet. For other data (such as currency), you can specify a specify format in the text box labeled \"Other Format\". Manually entered formats use format strings as used in Java. If you have a boolean value column, you can specify the boolean values (Yes/No, True/False, 0/1, etc.) in the \"True Value\" and \"False Value\" text boxes. ",
            "\n\n5. Properties - This sheet displays, for verification, all data that has been entered this far. Each table and column are displayed. Each column name is displayed along with its data type. After reviewing the data, if you are satisfied with the data, save the data to a .properties file. You will be able to use the properties file at a later date when your data file changes, but the structure of the data stays the same."};

        // ConnectHelp receives the parent frame, a title, a subtitle and the help entries.
        new ConnectHelp (fParent, "ASCII Data Source Wizard", "Details on available tabs", sHelp);
    }
}
