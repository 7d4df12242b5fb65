/*
 * Builds the column-details sheet of the ASCII data source wizard, a panel where the user picks
 * one of the detected tables, checks its columns in a grid and sets a date pattern and boolean
 * true/false values. specifyTableData fills the table chooser from a vector of TableData, and
 * reflectRelatedProperties rebuilds the grid, the format label and the date field from
 * currentTableData. Edits to the date field come back through the DocumentListener methods, which
 * preview the current date in the typed pattern and store that pattern on currentTableData. Combo
 * selections go to ItemHandlerSheet3, while grid rendering, cell selection and keys typed in the
 * boolean fields go to MyBasicTable; each is built with a reference to this sheet.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.DateFormatTextField;
import com.gardalia.erw.common.uiswing.table.BasicTable;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class WZ_colDet_sheet3 extends JPanel implements TabValidator,
        DocumentListener {

    JComboBox chTableNames = null;

    JComboBox chDateFormats = null;

    JPanel panel = null;

    DateFormatTextField tfDate = null;

    JTextField tfSample = null;

    JTextField tfDelimiter = null;

    JLabel lDelimitedOrFixedLength = null;

    /**
     * Shared helper that renders grid cells, receives cell selections and listens to keys in both
     * boolean value fields.
     */
    MyBasicTable mb = null;

    BasicTable bTable = null;

    JTextField tfTrueVal = null;

    JTextField tfFalseVal = null;

    /**
     * Maps of the current table's true and false values, replaced by reflectRelatedProperties each
     * time a table is shown.
     */
    Hashtable htTrueVal = null;

    Hashtable htFalseVal = null;

    int finRow = 0;

    int finCol = 0;

    int finTableNo = 0;

    String finLabel = null;

    Vector vTableDate = new Vector();

    Vector vTableNames = null;

    Vector vTableInfo = null;

    Vector vColumnsForAllTables = new Vector();

    /**
     * Table whose columns the grid shows; reflectRelatedProperties does nothing while it is null,
     * and insertUpdate writes the typed date pattern into it.
     */
    TableData currentTableData = null;

    public WZ_colDet_sheet3() {
        initComponents();
    }

    void initComponents() {
        // One constraints object is reused for every component, so each block resets the fields it
        // needs; anchor is set once to NORTHWEST and never changed, and gridwidth/gridheight are
        // only set in the last block, so earlier components keep the default span of one cell.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gb);
        setFont(Globals.getDefaultFont());

        JLabel lTable = new JLabel("Select Table:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lTable, gbc);
        add(lTable);

        chTableNames = new JComboBox();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 0, 0, 45);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(chTableNames, gbc);
        add(chTableNames);

        JLabel lDateFormat = new JLabel("Date Format:");
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(4, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lDateFormat, gbc);
        add(lDateFormat);

        // Items are SimpleDateFormat-style patterns; their order fixes the index each pattern has
        // in the combo.
        chDateFormats = new JComboBox();
        chDateFormats.addItem("MM - dd - yyyy");
        chDateFormats.addItem("MM/dd/yy");
        chDateFormats.addItem("MM/dd/yyyy");
        chDateFormats.addItem("dd/MMM/yyyy");
        chDateFormats.addItem("MMM/dd/yyyy");
        chDateFormats.addItem("MM/dd");
        chDateFormats.addItem("MM-dd-yy");
        chDateFormats.addItem("MMMM dd, yyyy");
        chDateFormats.addItem("MMMM dd, yy");
        chDateFormats.addItem("MMMM-dd-yyyy");
        chDateFormats.addItem("dd/MM/yyyy");
        chDateFormats.addItem("dd/MM/yy");
        chDateFormats.addItem("dd-MMM-yyyy");
        chDateFormats.addItem("MMMM-yyyy");
        chDateFormats.addItem("dd-MMM-yy");
        chDateFormats.addItem("MMMM-dd");
        chDateFormats.addItem("MMMM-yy");
        chDateFormats.addItem("dd-MMMM");
        chDateFormats.addItem("dd-MMM");
        chDateFormats.addItem("MMMM yyyy");
        chDateFormats.addItem("dd MMM,yy");
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(4, 0, 0, 45);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(chDateFormats, gbc);
        add(chDateFormats);

        JLabel lEdit = new JLabel("Other Format:");
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(10, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lEdit, gbc);
        add(lEdit);

        tfDate = new DateFormatTextField(20);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(10, 0, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(tfDate, gbc);
        add(tfDate);

        JLabel lSample = new JLabel("Sample date value:");
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(6, 5, 0, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lSample, gbc);
        add(lSample);

        tfSample = new JTextField(20);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(6, 0, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Read-only preview; the shown code writes it only from insertUpdate.
        tfSample.setEditable(false);
        gb.setConstraints(tfSample, gbc);
        add(tfSample);

        // Sits in column 3 of the top row, to the right of the table chooser;
        // reflectRelatedProperties replaces this placeholder text with the delimited or
        // fixed-width wording.
        lDelimitedOrFixedLength = new JLabel("Delimiter Format");
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(5, 0, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lDelimitedOrFixedLength, gbc);
        add(lDelimitedOrFixedLength);

        JLabel lTemp = new JLabel("True Value:");
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(10, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lTemp, gbc);
        add(lTemp);

        tfTrueVal = new JTextField(6);
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(10, 0, 0, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(tfTrueVal, gbc);
        add(tfTrueVal);

        lTemp = new JLabel("False Value:");
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = new Insets(6, 5, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(lTemp, gbc);
        add(lTemp);

        tfFalseVal = new JTextField(6);
        gbc.gridx = 3;
        gbc.gridy = 3;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets = new Insets(6, 0, 0, 10);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(tfFalseVal, gbc);
        add(tfFalseVal);

        // The table panel spans all four grid columns and is the only component with weighty 1, so
        // it takes all extra vertical space.
        bTable = new BasicTable();
        mb = new MyBasicTable(this);
        bTable.setCellRenderer(mb);
        bTable.addCellSelectionListener(mb);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.BOTH;
        JPanel pTemp = new JPanel();
        pTemp.setLayout(new BorderLayout());
        pTemp.add(bTable, BorderLayout.CENTER);
        TitledBorder border = new TitledBorder("Verify Columns");
        pTemp.setBorder(border);
        gb.setConstraints(pTemp, gbc);
        add(pTemp);

        // Each combo gets its own ItemHandlerSheet3 instance, both pointing back at this sheet.
        chTableNames.addItemListener(new ItemHandlerSheet3(this));
        chDateFormats.addItemListener(new ItemHandlerSheet3(this));
        // Registering this sheet means every insertion or removal in the date field calls
        // insertUpdate or removeUpdate.
        tfDate.getDocument().addDocumentListener(this);
        tfTrueVal.addKeyListener(mb);
        tfFalseVal.addKeyListener(mb);
    }

    /**
     * Fixed size reported to the container, whatever the number of rows or columns in the grid.
     */
    public Dimension getPreferredSize() {
        return new Dimension(460, 280);
    }

    void reflectRelatedProperties() {
        if (currentTableData != null) {
            // Columns are dropped first so that switching tables does not stack a second header
            // set; a delimited table ends up with three columns, a fixed-width one with four.
            bTable.deleteAllColumns();
            bTable.addColumn("Sr. No.", 60);
            bTable.addColumn("Field Name", 100);
            bTable.addColumn("Data Type", 120);
            if (!currentTableData.isDelimited()) {
                lDelimitedOrFixedLength.setText("Fixed Width format");
                bTable.addColumn("Field Width", 100);
            } else
                lDelimitedOrFixedLength.setText("Delimited format");

            String sDateFormat = currentTableData.getDateFormat();
            // setText fires this sheet's document listener, so insertUpdate runs on the new text,
            // previews it in tfSample and stores it back on currentTableData. When the table has
            // no format, the field keeps its current text.
            if (sDateFormat != null)
                tfDate.setText(sDateFormat);

            Vector vColumns = currentTableData.getColumns();
            int len = vColumns.size();
            // One empty row is added per column of the table, for example five rows for five
            // columns; cell contents are left to mb, the renderer set in initComponents.
            for (int ctr = 0; ctr < len; ctr++) {
                bTable.addRow();
            }

            htTrueVal = currentTableData.getTrueValues();
            htFalseVal = currentTableData.getFalseValues();
            // Both boolean fields are made non-editable and disabled each time a table is shown.
            tfTrueVal.setEditable(false);
            tfFalseVal.setEditable(false);
            tfTrueVal.setEnabled(false);
            tfFalseVal.setEnabled(false);
        }
    }

    /**
     * Entry point that hands the sheet its tables; the vector replaces any earlier one and the
     * chooser is rebuilt at once.
     */
    void specifyTableData(Vector vTableInfo) {
        this.vTableInfo = vTableInfo;
        prepareSheet();
    }

    void prepareSheet() {
        vTableNames = new Vector();
        // Removing index 0 once per item empties the combo, because each removal shifts the rest
        // down.
        int len = chTableNames.getItemCount();
        for (int ctr = 0; ctr < len; ctr++)
            chTableNames.removeItemAt(0);
        int len1 = vTableInfo.size();
        for (int ctr = 0; ctr < len1; ctr++) {
            TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
            // The same trimmed name goes into vTableNames and the combo, so index ctr in the
            // combo, vTableNames and vTableInfo refer to the same table; an empty vector leaves
            // the chooser empty.
            String tableName = tdTemp.getName().trim();
            vTableNames.addElement(tableName);
            chTableNames.addItem(tableName);
        }
    }

    /**
     * Returns the vector last passed to specifyTableData, or null before the first call.
     */
    Vector getTableInfo() {
        return vTableInfo;
    }

    /**
     * Returns null for every call; the wizard argument is not read.
     */
    public String validateAdvance(WizardBase wb) {
        return null;
    }

    public void invokeHelp(Frame fParent) {
        // Each entry starts with two line breaks, and the text describes every tab of the wizard,
        // not just this sheet.
        String sHelp[] = {
                "\n\nASCII Data Source Wizard Help",
                "\n\nThis wizard will take you through the process of importing an ASCII text data file into ERW. The text file should be either a character separated value (CSV) file or a fixed length field file. If using a CSV file, you must know the separator character. If using a fixed length field file, you must know the size (in characters) of each of the fields. Once the import process is complete, ERW will automatically set the active data source type to be ASCIIDataSrc. This wizard has the following tabs:",
                "\n\n1. Information - Displays brief description of this wizard",
                "\n\n2. Data - Specify your data source. If you are starting with a fresh data file, specify the data file's location. If you have already gone through the process of defining your data field's structure previously and have saved that property file to your hard disk, you can enter that property file's location. This will avoid you having to re-define the structure of your data file.",
                "\n\n3. Tables - Specify details regarding the tables in your text data file. The total number of tables (or columns) in your data file that were detected will be listed at the top of the sheet. The first row of your data is also displayed in the panel on the right. Initially, ERW will give each column a generic table name as Table0, Table1, ... To specify names for each of the columns, select the table and enter its value in the text box below it. If your data is in CSV format, then specify the separator character in the text box at the bottom right. If your data is in a field length field file format, then specify the width of each of the columns (in characters). The values must be separated by commas (e.g. 5, 15, 12, ...). ",
                "\n\n4. Columns - Specify details regarding the columns for each table in your data. To display the list of all available columns for a particular table, select the table from the drop down list at the top of the sheet. To specify the data type (number, string, date, boolean, etc.) click on the appropriate column in the grid. If you have a date field, you can specify its format by selecting the column and selecting the appropriate date format from the list box at the top of the sheet. For other data (such as currency), you can specify a specify format in the text box labeled \"Other Format\". Manually entered formats use format strings as used in Java. If you have a boolean value column, you can specify the boolean values (Yes/No, True/False, 0/1, etc.) in the \"True Value\" and \"False Value\" text boxes. ",
                "\n\n5. Properties - This sheet displays, for verification, all data that has been entered this far. Each table and column are displayed. Each column name is displayed along with its data type. After reviewing the data, if you are satisfied with the data, save the data to a .properties file. You will be able to use the properties file at a later date when your data file changes, but the structure of the data stays the same." };

        new ConnectHelp(fParent, "ASCII Data Source Wizard", "Details on available tabs", sHelp);
    }

    /**
     * Attribute-only changes leave the text as it is, so there is nothing to refresh.
     */
    public void changedUpdate(DocumentEvent ev) {
    }

    // Shows today's date in the typed format and stores the format on the current table
    public void insertUpdate(DocumentEvent ev) {
        // Insertions and removals refresh the sample and the stored format. Clearing the field
        // leaves both at their earlier values.
        if (!tfDate.getText().trim().equals("")) {
            String dateFormat = tfDate.getText().trim();
            // SimpleDateFormat throws IllegalArgumentException on a pattern it rejects, which is
            // caught here and skips setDateFormat below. Only accepted patterns are stored.
            SimpleDateFormat sdf;
            try {
                // A pattern with a letter that is not a pattern letter, such as "q", makes the
                // constructor throw, so tfSample and the stored format keep their values from the
                // last accepted pattern.
                sdf = new SimpleDateFormat(dateFormat);
            } catch (IllegalArgumentException e) {
                return;
            }
            // A new Date is formatted on each call, so the preview shows the moment of the latest
            // edit, and typing "MM/dd" one key at a time stores "M", "MM", "MM/", "MM/d" and then
            // "MM/dd" in turn.
            tfSample.setText(sdf.format(new Date()));
            currentTableData.setDateFormat(dateFormat);
        }
    }

    /**
     * changedUpdate above is empty. Removals are handled the same way as insertions.
     */
    public void removeUpdate(DocumentEvent ev) {
        // A deletion that leaves "MM/d" therefore stores that shorter pattern, while deleting
        // everything changes nothing.
        insertUpdate(ev);
    }
}
