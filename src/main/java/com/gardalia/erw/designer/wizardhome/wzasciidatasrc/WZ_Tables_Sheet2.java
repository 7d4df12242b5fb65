/*
 * A wizard tab that shows each table found in an ASCII data file, with its sample rows, and
 * collects a new name, a delimited or fixed-length mode, and either a delimiter or comma-separated
 * column widths for each. specifyTableData installs the shared Vector of TableData and fills the
 * combo box. Choosing a table in itemStateChanged first saves the fields for the previously chosen
 * table through acceptEntriesIfAny, then loads the new one. Enter in a text field commits that
 * field at once, and validateAdvance commits pending edits before the wizard moves on.
 * parseToGetColumns later turns the collected specs into generic column lists.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Serves as its own listener for the combo box, both radio buttons and both editable text fields;
 * every handler locates its TableData by comparing names against sCurrentTableName.
 */
public class WZ_Tables_Sheet2 extends JPanel implements
		TabValidator, ItemListener, KeyListener {
	JTextField tfTableCount = new JTextField(4);
	JComboBox chTableNames = new JComboBox();
	JTextArea taSampleData = new JTextArea();
	JTextField tfTableName = new JTextField();
	ButtonGroup rbgDelimiterFixed = new ButtonGroup();
	JRadioButton rbDelimiter = new JRadioButton("Are columns separated by a delimiter ?", true);
	JRadioButton rbFixed = new JRadioButton("Do Columns have a fixed length ?", false);
	JTextField tfDelimiterFixed = new JTextField();
	/**
	 * Holds the same Vector object the caller passed to specifyTableData, so edits made here are
	 * visible through getTableInfo without copying.
	 */
	Vector vTableInfo = new Vector();/** Vector of TableData */
	/**
	 * Name of the table whose entries are shown; acceptEntriesIfAny writes edits back to the
	 * TableData with this name.
	 */
	String sCurrentTableName = new String();
	JFrame frmParent = null;
	JScrollPane sp = null;
	/**
	 * When true, the next item event is swallowed and the flag is reset, so events caused by
	 * filling or reselecting the combo box do not re-run the load logic.
	 */
	boolean bNoFire = false;/** To determine if the entries have been set programatically or not */
	/**
	 * Set by acceptEntriesIfAny when it renames a table, telling callers that the combo box items
	 * are stale and must be rebuilt.
	 */
	private boolean bIsTableNameChanged = false;/** Determines if the table names need to be re-added to the choice list of not */
	/**
	 * Stays -1 until setNumberOfTables is called.
	 */
	int tableCount = -1;

	WZ_Tables_Sheet2() {
		layoutComponents();
		initializeComponents();
	}

	private void layoutComponents() {
		// One GridBagLayout instance is shared by this panel and both inner panels; this works
		// because setConstraints stores a copy of the constraints per component. The single gbc is
		// reused throughout, so values such as anchor and insets carry over unless reset.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gb);
		setFont(Globals.getDefaultFont());

		// Row 1
		JLabel lTemp = new JLabel("Number of tables : ");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(15, 5, 0, 5);
		gb.setConstraints(lTemp, gbc);
		add(lTemp);

		tfTableCount.setEditable(false);
		tfTableCount.setColumns(4);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(15, 0, 0, 55);
		gb.setConstraints(tfTableCount, gbc);
		add(tfTableCount);

		// The text area

		JPanel pTemp = new JPanel();
		// The sample-data panel has its own grid, so gridx/gridy restart at 0 before it is placed
		// at column 2, spanning rows 0 to 2.
		pTemp.setLayout(gb);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);
		taSampleData.setRows(5);
		taSampleData.setColumns(15);
		taSampleData.setMargin(new Insets(2, 2, 2, 2));
		taSampleData.setEditable(false);
		sp = new JScrollPane(taSampleData);
		gb.setConstraints(sp, gbc);
		pTemp.add(sp);
		TitledBorder border = new TitledBorder("Sample Data");
		pTemp.setBorder(border);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 3;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 0, 5);
		gb.setConstraints(pTemp, gbc);
		add(pTemp);

		// Row 2
		lTemp = new JLabel("Select Table:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 5, 0, 5);
		gb.setConstraints(lTemp, gbc);
		add(lTemp);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 0, 5);
		gb.setConstraints(chTableNames, gbc);
		add(chTableNames);

		// Row 3
		lTemp = new JLabel("Modify Table Name:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 5, 0, 5);
		gb.setConstraints(lTemp, gbc);
		add(lTemp);

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 0, 0, 5);
		gb.setConstraints(tfTableName, gbc);
		add(tfTableName);

		// Row 4
		pTemp = new JPanel();
		pTemp.setLayout(gb);
		// Grouping makes the two radio buttons exclusive, so exactly one mode is selected and
		// isSelected on rbDelimiter alone tells the mode.
		rbgDelimiterFixed.add(rbDelimiter);
		rbgDelimiterFixed.add(rbFixed);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(rbDelimiter, gbc);
		pTemp.add(rbDelimiter);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(rbFixed, gbc);
		pTemp.add(rbFixed);
		lTemp = new JLabel("Specify delmiter/lengths:");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(lTemp, gbc);
		pTemp.add(lTemp);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0D;
		gbc.weighty = 0.0D;

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 55);
		tfDelimiterFixed.setColumns(10);
		gb.setConstraints(tfDelimiterFixed, gbc);
		pTemp.add(tfDelimiterFixed);
		border = new TitledBorder("Specify Information to extract the records");
		pTemp.setBorder(border);

		gbc.gridx = 0;
		// The mode panel sits below the three label rows and spans all three grid columns.
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.gridheight = 2;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(15, 5, 5, 5);
		gb.setConstraints(pTemp, gbc);
		add(pTemp);
	}

	private void initializeComponents() {
		chTableNames.addItemListener(this);
		tfTableName.addKeyListener(this);
		rbDelimiter.addItemListener(this);
		rbFixed.addItemListener(this);
		tfDelimiterFixed.addKeyListener(this);
	}

	/**
	 * Setting bNoFire before filling the combo makes the selection event fired while items are
	 * added be ignored instead of treated as a user choice.
	 */
	void specifyTableData(Vector vTableInfo) {
		this.vTableInfo = vTableInfo;
		bNoFire = true;
		addTableNamesToChoice();
	}

	/**
	 * indexOfTable must be a valid position in vTableInfo, otherwise elementAt throws.
	 */
	void specifySampleDataForTable(Vector vSampleData, int indexOfTable) {
		TableData tdTemp = (TableData) vTableInfo.elementAt(indexOfTable);
		tdTemp.setSampleData(vSampleData);
	}

	void addTableNamesToChoice() {
		int len = chTableNames.getItemCount();
		// Each removal shifts the rest down, so removing index 0 len times empties the combo box.
		for (int ctr = 0; ctr < len; ctr++) chTableNames.removeItemAt(0);
		int len1 = vTableInfo.size();
		for (int ctr = 0; ctr < len1; ctr++) chTableNames.addItem(
				((TableData) vTableInfo.elementAt(ctr)).getName());
	}

	Vector getTableNames() {
		Vector vTableNames = new Vector();
		int len = vTableInfo.size();
		for (int ctr = 0; ctr < len; ctr++) vTableNames.addElement(
				((TableData) vTableInfo.elementAt(ctr)).getName());
		return vTableNames;
	}

	/**
	 * Only displays the count; it is not compared with the number of TableData entries.
	 */
	void setNumberOfTables(int tableCount) {
		this.tableCount = tableCount;
		tfTableCount.setText(Integer.toString(tableCount));
	}

	int getTableCount() {
		return tableCount;
	}

	Vector getTableInfo() {
		return vTableInfo;
	}

	/** Checks if the entries are valid or not */
	boolean areEntriesValid() {
		// A table is valid only with a non-empty delimiter/width spec; an empty table list counts
		// as valid.
		int len = vTableInfo.size();
		for (int ctr = 0; ctr < len; ctr++) {
			TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
			String sTemp = tdTemp.getDelimiterOrFixedLength();
			if ((sTemp == null) || (sTemp.length() == 0))
				return false;
		}
		return true;
	}

	public Dimension getPreferredSize() {
		return new Dimension(460, 280);
	}

	/**
	 * Fills in columns only for tables that have none yet, so existing columns are kept. Only the
	 * first sample row is read, so every table needs at least one sample row.
	 */
	void parseToGetColumns() {
		int len = vTableInfo.size();
		for (int ctr = 0; ctr < len; ctr++) {
			TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
			String sSampleData = (String) tdTemp.getSampleData().elementAt(0);
			Vector vAttributes = new Vector();
			Vector vColumns = tdTemp.getColumns();
			// For delimited data the first non-blank character of the spec is the separator; a
			// spec of " ; " splits on ';'.
			if (tdTemp.isDelimited()) {
				if ((vColumns == null) || (vColumns.size() == 0))
					vAttributes = ESLStaticFuncs.parseString(sSampleData,
					tdTemp.getDelimiterOrFixedLength().trim().charAt(0));
			} else {
				// For fixed-length data the spec is split on commas, and the pieces are also
				// stored as the column sizes.
				if ((vColumns != null) && (vColumns.size() != 0)) continue;
				vAttributes = ESLStaticFuncs.parseString(
						tdTemp.getDelimiterOrFixedLength(), ',');

				tdTemp.setColumnSize(vAttributes);
			}
			// One column is created per element of vAttributes, all typed "String"; three elements
			// give Field0, Field1, Field2.
			if ((vColumns == null) || (vColumns.size() == 0)) {
				vColumns = new Vector();
				Vector vDataTypes = new Vector();
				int len1 = vAttributes.size();
				for (int x = 0; x < len1; x++) {
					vColumns.addElement("Field".concat(String.valueOf(x)));
					vDataTypes.addElement("String");
				}
				tdTemp.setColumns(vColumns);
				tdTemp.setDataTypes(vDataTypes);
			}
		}
	}

	/**
	 * Finds the entry named sCurrentTableName, stores the spec text, and renames it when the name
	 * field differs, flagging the rename so the combo is rebuilt. Only the first match is updated.
	 */
	private void acceptEntriesIfAny() {
		String sTableName = tfTableName.getText();
		String sDelimiterOrFixed = tfDelimiterFixed.getText();
		if ((sDelimiterOrFixed == null) || (sTableName == null)) return;
		int len = vTableInfo.size();
		for (int ctr = 0; ctr < len; ctr++) {
			TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
			if (!this.sCurrentTableName.equals(tdTemp.getName()))
				continue;
			tdTemp.setDelimitedOrFixedLength(sDelimiterOrFixed);
			if (!tdTemp.getName().equals(sTableName)) {
				tdTemp.setName(sTableName);
				bIsTableNameChanged = true;
			}
			break;
		}
	}

	/**
	 * Commits the visible fields for the current table and refreshes the combo after a rename; it
	 * always returns null.
	 */
	public String validateAdvance(WizardBase wb) {
		acceptEntriesIfAny();
		if (bIsTableNameChanged) {
			addTableNamesToChoice();
			chTableNames.setSelectedItem(tfTableName.getText());
		}
		return null;
	}

	public void invokeHelp(Frame f) {
		String[] sHelp = {
				"\n\nASCII Data Source Wizard Help",
				"\n\nThis wizard will take you through the process of importing an ASCII text data file into ERW. "
						+ "The text file should be either a character separated value (CSV) file or a fixed length field file. "
						+ "If using a CSV file, you must know the separator character. "
						+ "If using a fixed length field file, you must know the size (in characters) of each of the fields. "
						+ "Once the import process is complete, ERW will automatically set the active data source type to be ASCIIDataSrc. "
						+ "This wizard has the following tabs:",
				"\n\n1. Information - Displays brief description of this wizard",
				"\n\n2. Data - Specify your data source. "
						+ "If you are starting with a fresh data file, specify the data file's location. "
						+ "If you have already gone through the process of defining your data field's structure previously and have saved that property file to your hard disk, you can enter that property file's location. This will avoid you having to re-define the structure of your data file.",
				"\n\n3. Tables - Specify details regarding the tables in your text data file. "
						+ "The total number of tables (or columns) in your data file that were detected will be listed at the top of the sheet. "
						+ "The first row of your data is also displayed in the panel on the right. "
						+ "Initially, ERW will give each column a generic table name as Table0, Table1, ... "
						+ "To specify names for each of the columns, select the table and enter its value in the text box below it. "
						+ "If your data is in CSV format, then specify the separator character in the text box at the bottom right. "
						+ "If your data is in a field length field file format, then specify the width of each of the columns (in characters). The values must be separated by commas (e.g. 5, 15, 12, ...). ",
				"\n\n4. Columns - Specify details regarding the columns for each table in your data. "
						+ "To display the list of all available columns for a particular table, select the table from the drop down list at the top of the sheet. "
						+ "To specify the data type (number, string, date, boolean, etc.) click on the appropriate column in the grid. "
						+ "If you have a date field, you can specify its format by selecting the column and selecting the appropriate date format from the list box at the top of the sheet. "
						+ "For other data (such as currency), you can specify a specify format in the text box labeled \"Other Format\". "
						+ "Manually entered formats use format strings as used in Java. "
						+ "If you have a boolean value column, you can specify the boolean values (Yes/No, True/False, 0/1, etc.) in the \"True Value\" and \"False Value\" text boxes. ",
				"\n\n5. Properties - This sheet displays, for verification, all data that has been entered this far. "
						+ "Each table and column are displayed. Each column name is displayed along with its data type. "
						+ "After reviewing the data, if you are satisfied with the data, save the data to a .properties file. "
						+ "You will be able to use the properties file at a later date when your data file changes, but the structure of the data stays the same." };

		new ConnectHelp(f, "ASCII Data Source Wizard",
				"Details on available tabs", sHelp);
	}

	/**
	 * The combo branch saves the old table before switching; the radio branch only records the
	 * mode change for the selected table.
	 */
	public void itemStateChanged(ItemEvent ev) {
		if (bNoFire == true) {
			bNoFire = false;
			return;
		}
		Object source = ev.getSource();
		if ((source instanceof JComboBox)) {
			JComboBox chTemp = (JComboBox) source;
			if (chTemp == chTableNames) {
				// Suppresses the next item event, so the paired event from the same selection
				// change does not repeat this work.
				bNoFire = true;
				bIsTableNameChanged = false;
				if (sCurrentTableName != null) acceptEntriesIfAny();
				sCurrentTableName = ((String) chTemp.getSelectedItem());
				// Cleared first so a name with no matching TableData leaves the spec field empty.
				tfDelimiterFixed.setText("");
				if (sCurrentTableName != null) {
					sCurrentTableName = sCurrentTableName.trim();
					int ctr = 0;
					for (int len = vTableInfo.size(); ctr < len;) {
						TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
						if (!sCurrentTableName.equals(tdTemp.getName())) {
							ctr++;
							continue;
						}
						Vector vSampleData = tdTemp.getSampleData();
						// Joins sample rows, each followed by a newline; rows "a,b" and "c,d"
						// become "a,b\nc,d\n".
						String sSampleData = new String("");
						int len1 = vSampleData.size();
						for (int ctr1 = 0; ctr1 < len1; ctr1++) {
							sSampleData = String.valueOf(sSampleData).concat(
									String.valueOf(String.valueOf(
											(String) vSampleData.elementAt(ctr1)).concat(
											"\n")));
						}

						taSampleData.setText(sSampleData);

						if (tdTemp.isDelimited())
							rbDelimiter.setSelected(true);
						else
							rbFixed.setSelected(true);
						tfDelimiterFixed.setText(tdTemp.getDelimiterOrFixedLength());
						break;
					}
					tfTableName.setText(sCurrentTableName);
				}
				// True only when acceptEntriesIfAny renamed the previous table; the combo is
				// rebuilt so it shows the new name, then the current table is reselected.
				if (bIsTableNameChanged) {
					addTableNamesToChoice();
					chTableNames.setSelectedItem(sCurrentTableName);
				}
			}
		} else {
			// Updates every entry whose trimmed name matches, with no early break, storing the
			// selected mode plus whatever spec text is currently typed.
			if ((source instanceof JRadioButton)) {
				sCurrentTableName = ((String) chTableNames.getSelectedItem());
				if (sCurrentTableName != null) {
					sCurrentTableName = sCurrentTableName.trim();
					int len = vTableInfo.size();
					for (int ctr = 0; ctr < len; ctr++) {
						TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
						if (!sCurrentTableName.equals(tdTemp.getName().trim()))
							continue;
						tdTemp.setDelimited(rbDelimiter.isSelected());
						tdTemp.setDelimitedOrFixedLength(tfDelimiterFixed.getText());
					}
				}
			}
		}
	}

	/**
	 * Enter in the name field renames the current table; Enter in the spec field stores the
	 * trimmed spec. Other keys only reach the space/tab check at the end.
	 */
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
			Object source = ev.getSource();
			if (source == tfTableName) {
				String sTableName = tfTableName.getText().trim();
				int len = vTableInfo.size();
				for (int ctr = 0; ctr < len; ctr++) {
					TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
					// A clash is a different table already using the trimmed new name; the rename
					// is then refused with an error box and nothing changes.
					if (sTableName.equals(tdTemp.getName())
							&& !sCurrentTableName.equals(tdTemp.getName().trim())) {
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
								"User Error", "Duplicate Column Name", ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
						return;
					}
				}
				// Renames the current entry, keeps sCurrentTableName in step, rebuilds and
				// reselects the combo, then moves focus to the spec field for the next input.
				for (int ctr = 0; ctr < len; ctr++) {
					TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
					if (sCurrentTableName.equals(tdTemp.getName().trim())) {
						tdTemp.setName(sTableName);
						this.sCurrentTableName = sTableName;
						addTableNamesToChoice();
						chTableNames.setSelectedItem(sCurrentTableName);
						tfDelimiterFixed.requestFocus();
						return;
					}
				}
			} else {
				// Takes the table from the combo selection rather than sCurrentTableName, so the
				// spec goes to the table the user currently sees.
				if (source == tfDelimiterFixed) {
					sCurrentTableName = ((String) chTableNames.getSelectedItem());
					if (sCurrentTableName != null) {
						sCurrentTableName = sCurrentTableName.trim();
						int len = vTableInfo.size();
						for (int ctr = 0; ctr < len; ctr++) {
							TableData tdTemp = (TableData) vTableInfo.elementAt(ctr);
							if (sCurrentTableName.equals(tdTemp.getName().trim())) {
								tdTemp.setDelimitedOrFixedLength(tfDelimiterFixed.getText().trim());
								break;
							}
						}
						// Moves focus away from the spec field once a table is selected, showing
						// that the value was accepted.
						requestFocus();
					}
				}
			}
		}
		// Runs for every key in either field; space and tab presses are consumed.
		char ch = ev.getKeyChar();
		if ((ch == ' ') || (ch == '\t')) {
			ev.consume();
		}
	}

	/**
	 * Empty, because only keyPressed is used.
	 */
	public void keyReleased(KeyEvent keyevent) {
	}

	public void keyTyped(KeyEvent keyevent) {
	}
}
