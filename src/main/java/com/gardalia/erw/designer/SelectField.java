/*
 * Shows a modal dialog for choosing one TABLE.COLUMN pair from an IDataSource, with an optional
 * display format and two flags for negative numbers. If no table name is available, the
 * constructor shows a message, disposes the dialog and lays nothing out. Otherwise setVisible
 * blocks until the dialog closes. The lists are filled on the first paint: fillTables selects a
 * table, fillFields loads its columns, and updateField shows the pair in the status bar. OK sets
 * isOk and copies the selection into sTable and sField, which callers then read through getTable,
 * getField and getFormat.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Listens to its own buttons for actions and to both lists for item changes.
 */
public class SelectField
		extends JDialog
		implements
			ActionListener,
			ItemListener {

	// frame information
	JPanel panelTables = new JPanel();
	JLabel labelTable = new JLabel();
	/**
	 * Holds the table names, or the single query name in query-based mode; choosing an item
	 * reloads listFields.
	 */
	ESLList listTables = new ESLList(10, false);
	JPanel panelFields = new JPanel();
	JLabel labelField = new JLabel();
	ESLList listFields = new ESLList(10, false);
	JPanel panelFooter = new JPanel();
	JPanel panelFooterLeft = new JPanel();
	JPanel panelFooterButtons = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	JButton bHelp = new JButton();
	JButton bFormat = new JButton(DesignerResources.ERW_CHANGE_FORMAT);
	ESLTextField tfFormat = new ESLTextField();
	StatusBar sbField = new StatusBar();

	// global variables
	IDataSource ids = null;
	/**
	 * Set only by the OK button, so Cancel or closing the window leaves it false and leaves
	 * getTable and getField returning null.
	 */
	public boolean isOk = false;
	String sField = null, sTable = null;
	/**
	 * The table and field to preselect on the first fill; a name that matches no list entry falls
	 * back to the first entry.
	 */
	String defField = null, defTable = null;
	Frame ownerFrame = null;
	boolean bEnableFormat = true;
	/**
	 * In query-based mode defTable names a query, and its columns come from getQueryTables and
	 * getQueryColumns instead of getColumnNames.
	 */
	boolean markNegRed = false, bQueryBased = false;
	boolean encloseNeg = false;

	// constructor
	public SelectField(Frame f, IDataSource ids2, String sTitle, String defTable,
			String defField, String sFormat, boolean bEnableFormat, boolean bQueryBased,
			boolean bNegRed, boolean bEncNeg) {
		super(f, sTitle, true);
		setFont(Globals.getDefaultFont());
		ownerFrame = f;
		ids = ids2;
		this.bEnableFormat = bEnableFormat;
		this.defTable = defTable;
		this.defField = defField;
		this.markNegRed = bNegRed;
		this.encloseNeg = bEncNeg;

		this.bQueryBased = bQueryBased;
		// A null format leaves the text field empty, so getFormat returns null unless the user
		// enters one.
		if (sFormat != null) {
			tfFormat.setText(sFormat);
		}
		int[] fieldIds = {1};
		String[] fieldNames = {DesignerResources.ERW_SELECTEDFIELD};
		sbField.setProperties(fieldIds, fieldNames);
		boolean bShow = true;
		try {
			Vector tables = null;
			// In query-based mode the only "table" is defTable itself; a null defTable leaves
			// tables null and takes the no-tables path.
			if (!bQueryBased)
				tables = ids2.getTableNames();
			else {
				// add the query name;
				if (defTable != null) {
					tables = new Vector();
					tables.addElement(defTable);
				}
			}
			if (tables == null || tables.isEmpty()) {
				bShow = false;
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_NO_SPECIFY_COLUMNNAME,
						DesignerResources.ERW_NO_TABLES_ADDED_ERROR, ESLMsgBox.EXCLAMATION,
						ESLMsgBox.OK);
				// Returns before initLayout, so a dialog with no tables is never laid out or
				// shown.
				this.dispose();
				return;
			}
		} catch (Exception ex) {
			// If loading table names throws, the error is traced and the dialog is still built and
			// shown.
			Globals.traceError(ex);
		}
		initLayout();
		pack();
		ESLStaticFuncs.centerWindow(this);

		// The dialog is modal, so this call blocks until dispose runs in actionPerformed.
		setVisible(bShow);
	}

	public SelectField(Frame f, IDataSource ids, String sTitle, String defTable,
			String defField, String sFormat, boolean bEnableFormat) {
		// Calls the query-based constructor with query mode off; the later setFont runs only after
		// the modal dialog has closed.
		this(f, ids, sTitle, defTable, defField, sFormat, bEnableFormat, false);
		setFont(Globals.getDefaultFont());
	}

	public SelectField(Frame f, IDataSource ids, String sTitle, String defTable,
			String defField, String sFormat, boolean bEnableFormat, boolean bQueryBased) {
		// Starts with both negative-number flags off.
		this(f, ids, sTitle, defTable, defField, sFormat, bEnableFormat, bQueryBased, false,
				false);
	}

	boolean isFirstPaint = true;
	/**
	 * The lists are filled once, on the first paint after the dialog becomes visible; isFirstPaint
	 * stops later repaints from filling them again.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (isFirstPaint) {
			isFirstPaint = false;
			fillTables(defTable);
		}
	}

	private void fillTables(String selectedTable) {
		if (bQueryBased) {
			// The single query name becomes the only table entry and is selected directly.
			listTables.add(selectedTable);
			listTables.select(0);
			fillFields(selectedTable, defField);
			return;
		}

		// strip the identifier quotes so that the name comparison below can match
		if (selectedTable != null) {
			// A name that starts with the identifier quote loses its first and last characters, so
			// a name wrapped in quotes, such as "ORDERS", becomes ORDERS.
			String quoteString = ((IMetaData) this.ids).getIdentifierQuote();
			if (selectedTable.startsWith(quoteString)) {
				selectedTable = selectedTable.substring(1, selectedTable.length()
						- 1);
			}
		}

		try {
			Vector tables = ids.getTableNames();
			if (tables.size() > 0) {
				listTables.add(tables);
				int i = 0;
				if (selectedTable != null) {
					String name;
					for (i = 0; i < tables.size(); i++) {
						name = (String) tables.elementAt(i);
						// The match ignores case. With tables [CUSTOMERS, ORDERS] and
						// selectedTable orders, i stops at 1; a name that matches nothing leaves i
						// equal to the size, and it is reset to 0.
						if (name.equalsIgnoreCase(selectedTable)) {
							break;
						}
					}
					if (i == tables.size()) {
						i = 0;
					}
				}
				listTables.select(i);
				fillFields((String) tables.elementAt(i), defField);
			}
		} catch (Exception ex) {
			Globals.traceError(ex);
		}
	}

	private void fillFields(String table, String defaultField) {
		try {
			Vector fields = null;
			if (!bQueryBased)
				fields = ids.getColumnNames(table);
			else {
				int i, j;
				// In query-based mode the columns of every table in the query are joined in table
				// order into one list.
				Vector queryTables = ids.getQueryTables(table);
				Vector queryColumns = null;
				fields = new Vector();
				for (i = 0; i < queryTables.size(); i++) {
					queryColumns = ids.getQueryColumns(table, (String) queryTables.elementAt(i));
					for (j = 0; j < queryColumns.size(); j++) {
						fields.addElement(queryColumns.elementAt(j));
					}
				}
			}
			// Clears the previous table's columns before adding the new ones.
			listFields.removeAll();
			int i = 0;
			for (i = 0; i < fields.size(); i++) {
				listFields.add((String) fields.elementAt(i));
			}
			if (defaultField != null) {
				String name;
				for (i = 0; i < fields.size(); i++) {
					name = (String) fields.elementAt(i);
					if (name.equalsIgnoreCase(defaultField)) {
						break;
					}
				}
				// As in fillTables, a default field that matches nothing selects the first column.
				if (i == fields.size()) {
					i = 0;
				}
				listFields.select(i);
			} else {
				listFields.select(0);
			}
			// Shows the current selection as table.field in the status bar.
			updateField(listTables.getSelectedItem(), listFields.getSelectedItem());
		} catch (Exception ex) {
			Globals.traceError(ex);
		}
	}

	public String getField() {
		return sField;
	}

	public String getTable() {
		return sTable;
	}

	// begin populate methods
	public String getFormat() {
		// Blank or whitespace-only text gives null; any other text is returned untrimmed.
		if (tfFormat.getText().trim().equals(""))
			return null;
		return tfFormat.getText();
	}

	// initialize the GUI layout
	private void initLayout() {
		this.getContentPane().setLayout(new BorderLayout(5, 5));
		panelTables.setLayout(new BorderLayout(5, 0));
		panelFields.setLayout(new BorderLayout(5, 0));
		GridBagLayout bagLayout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		panelFooter.setLayout(bagLayout);
		panelFooterLeft.setLayout(new GridLayout(0, 1, 5, 5));
		// One row of five cells: two empty labels fill the first two cells to push OK, Cancel and
		// Help to the right.
		panelFooterButtons.setLayout(new GridLayout(1, 5, 5, 5));

		// labels, list boxes and holding panels
		labelTable.setText(DesignerResources.ERW_SELECT_TABLE + ":");
		listTables.addItemListener(this);
		labelField.setText(DesignerResources.ERW_SELECT_FIELD + ":");
		listFields.addItemListener(this);
		bOk.setText("  " + DesignerResources.ERW_OK + "   ");
		bOk.addActionListener(this);
		bCancel.setText(DesignerResources.ERW_CANCEL);
		bCancel.addActionListener(this);
		bHelp.setText(DesignerResources.ERW_HELP);
		bHelp.addActionListener(this);

		// add everything to the dialog
		this.getContentPane().add(panelTables, BorderLayout.WEST);
		this.getContentPane().add(panelFields, BorderLayout.CENTER);
		this.getContentPane().add(panelFooter, BorderLayout.SOUTH);

		this.panelTables.add(labelTable, BorderLayout.NORTH);
		this.panelTables.add(listTables, BorderLayout.CENTER);
		this.panelFields.add(labelField, BorderLayout.NORTH);
		this.panelFields.add(listFields, BorderLayout.CENTER);
		constraints.insets = new Insets(0, 0, 0, 0);
		// gridx -1 is GridBagConstraints.RELATIVE; the left panel gets zero horizontal weight.
		setGBConstraints(constraints, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, -1, 0, 0, 0, 0, 0, 1, 1);
		bagLayout.addLayoutComponent(panelFooterLeft, constraints);
		panelFooter.add(this.panelFooterLeft);
		constraints.insets = new Insets(0, 0, 0, 0);
		// Horizontal weight 1 gives the button panel all spare footer width.
		setGBConstraints(constraints, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, -1, 1, 1, 1, 0, 0, 1, 1);
		bagLayout.addLayoutComponent(panelFooterButtons, constraints);

		panelFooter.add(this.panelFooterButtons);

		JPanel formatPanel = new JPanel();
		// the format controls are shown only when enabled
		if (bEnableFormat) {
			formatPanel.setLayout(new BorderLayout(5, 0));
			tfFormat.setColumns(20);
			formatPanel.add(bFormat, BorderLayout.WEST);
			formatPanel.add(tfFormat, BorderLayout.CENTER);
			bFormat.addActionListener(this);
		}
		panelFooterLeft.add(sbField);
		panelFooterLeft.add(formatPanel);

		panelFooterButtons.add(new JLabel());
		panelFooterButtons.add(new JLabel());
		panelFooterButtons.add(bOk);
		panelFooterButtons.add(bCancel);
		panelFooterButtons.add(bHelp);
	} // end of control layout definition

	// some help is in order on the layout of controls
	public void setGBConstraints(GridBagConstraints g, int aK, int fK, int gX,
			int gY, double wX, double wY, int pX, int pY, int w, int h) {
		g.anchor = aK;
		g.fill = fK;
		g.gridx = gX;
		g.gridy = gY;
		g.weightx = wX;
		g.weighty = wY;
		g.ipadx = pX;
		g.ipady = pY;
		g.gridwidth = w;
		g.gridheight = h;
	}

	// action handlers
	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		if (source == bFormat) {
			// FormatDlg starts from the current text and flags; its results are copied back only
			// if the user confirmed it, and this dialog stays open either way.
			FormatDlg fd = new FormatDlg(ownerFrame, tfFormat.getText(), markNegRed,
					encloseNeg);
			if (fd.isOk) {
				String s = fd.getFormat();
				if (s == null) {
					tfFormat.setText("");
				} else {
					tfFormat.setText(s);
				}
				this.markNegRed = fd.isRedNegative();
				this.encloseNeg = fd.isNegativeEnclosed();
			}
			return;
		}
		if (source == bOk) {
			// The selection is captured before the shared dispose below; Cancel reaches that
			// dispose without setting anything.
			isOk = true;
			sTable = listTables.getSelectedItem();
			sField = listFields.getSelectedItem();
		} else if (source == bHelp) {
			String[] sHelp = {
					"This dialog box displays all the available TABLE names in the list on the left side. For the "
							+ "selected table on the left, its corresponding COLUMN names are displayed on the right. Selection of "
							+ "a data field always involves a TABLE.COLUMN pair. If your database uses a SCHEMA name in addtion to "
							+ "the TABLE.COLUMN name, then click on Tools -> Options... and in the Query tab select \"Prepend Schema\" "
							+ "option. If using application data source, selecting a TABLE.COLUMN will internally call the associated "
							+ "method/field from your object to extract data."};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Select Field",
					"Select Field Dialog", sHelp);
			// Help returns early so the dialog stays open.
			return;
		}
		this.dispose();
	}

	public void itemStateChanged(ItemEvent ev) {
		try {
			// Each selection change also fires a DESELECTED event, which is ignored so the work
			// runs once per change.
			if (ev.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			Object source = ev.getSource();
			if (source == listTables) {
				if (listTables.getSelectedItem() == null)
					return;
				// A new table gets no default field, so its first column is selected.
				fillFields(listTables.getSelectedItem(), null);
			}
			if (source == listFields) {
				if (listFields.getSelectedItem() == null)
					return;
				updateField(listTables.getSelectedItem(), listFields.getSelectedItem());
			}
		} catch (Exception ex) {
			Globals.debugMessageLN("Exception in itemStateChanged while selecting fields."
					+ ex.toString());
		}
	}

	/**
	 * With table ORDERS and field ID the status bar shows ORDERS.ID.
	 */
	public void updateField(String tableName, String fieldName) {
		sbField.setFieldValue(0, tableName + "." + fieldName);
	}
}
