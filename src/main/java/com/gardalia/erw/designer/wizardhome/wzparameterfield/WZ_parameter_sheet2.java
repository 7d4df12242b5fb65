/*
 * Keeps the parameter list lParams and the vector vParams in step by index: Add appends to both,
 * Remove deletes the same index from both, and Update replaces the item at the selected index.
 * Selecting a list item copies that parameter into the entry fields through showParameter. Add and
 * Update copy the fields back through fillParameter, so the fields and vListValues act as the
 * working copy between those two steps. Every button and item event ends in updateStates, which
 * enables buttons from the chosen type, the runtime mode and the list selection.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * "Define Parameter" tab of the parameter field wizard: adds, updates and removes the report's
 * parameters (ParmInfo), each with the table column it is compared with in the section queries
 * (the Modify Query tab builds "TABLE.COLUMN op {?ID?}" from it). The sheet edits copies, so the list it was given stays as it was and is
 * what getExistingParams returns on cancel. Renamed parameters are recorded as old name to new
 * name for the Modify Query tab; hasChanged is set by every edit until the wizard has passed the
 * edits on.
 */
public class WZ_parameter_sheet2 extends JPanel implements TabValidator, ActionListener, ItemListener
{
	/**
	 * Set only by Add, Update and Remove; the Values and Format buttons change only the entry
	 * fields and leave it unchanged.
	 */
	public boolean		hasChanged		=	false;

	IMetaData			md				=	null;
	IDataSource			ids				=	null;
	Frame				fParent			=	null;
	/**
	 * The caller's vector, kept by reference; the sheet edits only the copies in vParams.
	 */
	Vector				vExisting		=	null;
	/**
	 * Element n is the parameter shown as item n of lParams.
	 */
	Vector				vParams			=	new Vector();
	/**
	 * Maps a parameter's ID when first renamed to its current ID; recordRename keeps the chain at
	 * one entry.
	 */
	Hashtable			htChanged		=	new Hashtable();

	/**
	 * Items are parameter IDs (getMacro), in the same order as vParams.
	 */
	ESLList				lParams			=	new ESLList();
	ESLTextField		tfId			=	new ESLTextField(20);
	ESLTextField		tfDesc			=	new ESLTextField(20);
	ESLTextField		tfDefault		=	new ESLTextField(20);
	ESLTextField		tfFormat		=	new ESLTextField(20);
	JComboBox			chType			=	new JComboBox();
	JButton				bFormat			=	new JButton("Format ...");
	JRadioButton		rbTypeIn		=	new JRadioButton("Enter the value at runtime");
	JRadioButton		rbList			=	new JRadioButton("Select from a list of values");
	JRadioButton		rbTable			=	new JRadioButton("Select from the values of the column");
	ButtonGroup			bgRuntime		=	new ButtonGroup();
	JButton				bValues			=	new JButton("Values ...");
	JComboBox			chTable			=	new JComboBox();
	JComboBox			chColumn		=	new JComboBox();
	JCheckBox			cbPrompt		=	new JCheckBox("Prompt for the parameter values when the report runs");
	JButton				bAdd			=	new JButton("Add");
	JButton				bUpdate			=	new JButton("Update");
	JButton				bRemove			=	new JButton("Remove");
	/**
	 * The list of values for the parameter being edited. showParameter and the Values dialog
	 * replace it, and fillParameter stores a copy only when rbList is selected.
	 */
	Vector				vListValues		=	new Vector();

	public WZ_parameter_sheet2(IMetaData md, Vector vExistingParams, IDataSource ids, Frame f)
	{
		this.md			=	md;
		this.ids		=	ids;
		this.fParent	=	f;
		this.vExisting	=	vExistingParams;
		// A null vector gives an empty sheet, and getExistingParams then returns null.
		if(vExistingParams != null)
		{
			for(int n=0; n<vExistingParams.size(); n++)
				vParams.addElement(copyOf((ParmInfo)vExistingParams.elementAt(n)));
		}
		initComponents();
		for(int n=0; n<vParams.size(); n++)
			lParams.addItem(((ParmInfo)vParams.elementAt(n)).getMacro());
	}

	private void initComponents()
	{
		// type codes 1..7 (INTEGER .. DATETIME), in code order
		for(int t=ParmInfo.P_INTEGER; t<=ParmInfo.P_DATETIME; t++)
			chType.addItem(ParmInfo.typeName(t));
		// This default is set before the listener is attached, so it fires no itemStateChanged;
		// updateStates below sets the first button states.
		chType.setSelectedItem(ParmInfo.typeName(ParmInfo.P_TEXT));
		chType.addItemListener(this);

		bgRuntime.add(rbTypeIn);
		bgRuntime.add(rbList);
		bgRuntime.add(rbTable);
		rbTypeIn.setSelected(true);
		rbTypeIn.addItemListener(this);
		rbList.addItemListener(this);
		rbTable.addItemListener(this);

		// With no metadata, or if getTableNames throws, the table combo stays empty or partly
		// filled and fillColumns leaves chColumn empty.
		if(md != null)
		{
			try
			{
				Vector vTables	=	md.getTableNames();
				for(int n=0; n<vTables.size(); n++)
					chTable.addItem(vTables.elementAt(n));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// The listener is attached after filling, so fillColumns is called once directly for the
		// table that got selected first.
		chTable.addItemListener(this);
		fillColumns();

		bFormat.addActionListener(this);
		bValues.addActionListener(this);
		bAdd.addActionListener(this);
		bUpdate.addActionListener(this);
		bRemove.addActionListener(this);
		lParams.addItemListener(this);
		// Needs chType already filled, because selectedType reads its selection.
		updateStates();

		// Zero rows means as many rows as needed, in two columns; the blank labels fill the empty
		// cells so each control stays beside its label.
		JPanel pFields	=	new JPanel(new GridLayout(0, 2, 5, 5));
		pFields.add(new JLabel("Parameter ID :"));		pFields.add(tfId);
		pFields.add(new JLabel("Description :"));		pFields.add(tfDesc);
		pFields.add(new JLabel("Type :"));				pFields.add(chType);
		pFields.add(new JLabel("Default value :"));		pFields.add(tfDefault);
		pFields.add(new JLabel("Table :"));				pFields.add(chTable);
		pFields.add(new JLabel("Column :"));			pFields.add(chColumn);
		pFields.add(bFormat);							pFields.add(tfFormat);
		pFields.add(rbTypeIn);							pFields.add(new JLabel());
		pFields.add(rbList);							pFields.add(bValues);
		pFields.add(rbTable);							pFields.add(new JLabel());

		JPanel pButtons	=	new JPanel(new GridLayout(0, 1, 5, 5));
		pButtons.add(bAdd);
		pButtons.add(bUpdate);
		pButtons.add(bRemove);

		JPanel pList	=	new JPanel(new BorderLayout(5, 5));
		pList.add(new JLabel("Parameters"), BorderLayout.NORTH);
		pList.add(lParams, BorderLayout.CENTER);
		pList.add(pButtons, BorderLayout.SOUTH);

		setLayout(new BorderLayout(10, 10));
		add(pList, BorderLayout.WEST);
		add(pFields, BorderLayout.CENTER);
		add(cbPrompt, BorderLayout.SOUTH);
	}

	/**
	 * A copy that shares nothing the sheet edits with the original.
	 */
	static ParmInfo copyOf(ParmInfo p)
	{
		ParmInfo pi		=	new ParmInfo(p.getMacro(), p.getDescription(), p.getType(), p.getDefaultValue());
		pi.setFormat(p.getFormat());
		pi.setTable(p.getTable());
		pi.setColumn(p.getColumn());
		pi.setColLink(p.getColLink());
		pi.setQryText(p.getQryText());
		pi.setRuntimeBehaviour(p.getRuntimeBehaviour());
		// The predefined values get a new Vector, so later changes to that list do not reach the
		// caller's parameter; a null list stays null.
		pi.setPredefinedParameters(p.getPredefinedParameters()==null ? null : new Vector(p.getPredefinedParameters()));
		return pi;
	}

	private int selectedType()
	{
		// Maps the displayed type name back to its code, the reverse of the typeName call that
		// filled chType.
		return ParmInfo.typeFromName((String)chType.getSelectedItem());
	}

	private void fillColumns()
	{
		// Clears first, so a table with no columns, or a failed lookup, leaves no stale columns
		// from the previous table.
		chColumn.removeAllItems();
		String sTable	=	(String)chTable.getSelectedItem();
		if(md == null || sTable == null)	return;
		try
		{
			Vector vCols	=	md.getColumnNames(sTable);
			for(int n=0; n<vCols.size(); n++)
				chColumn.addItem(vCols.elementAt(n));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void updateStates()
	{
		int iType		=	selectedType();
		// Only date, time and datetime types have a format, which the Format button's handler
		// relies on.
		bFormat.setEnabled(iType==ParmInfo.P_DATE || iType==ParmInfo.P_TIME || iType==ParmInfo.P_DATETIME);
		bValues.setEnabled(rbList.isSelected());
		int i			=	lParams.getSelectedIndex();
		// Update and Remove act on the selected index, so both are disabled while nothing is
		// selected.
		bUpdate.setEnabled(i>=0);
		bRemove.setEnabled(i>=0);
	}

	private int findParameter(String sId)
	{
		for(int n=0; n<vParams.size(); n++)
		{
			// Case is ignored, so "Amount" and "AMOUNT" count as the same ID.
			if(((ParmInfo)vParams.elementAt(n)).getMacro().equalsIgnoreCase(sId))
				return n;
		}
		return -1;
	}

	/**
	 * Puts the entry fields into pi.
	 */
	private void fillParameter(ParmInfo pi)
	{
		// Only the ID is trimmed; the description and default value are stored as typed.
		pi.setMacro(tfId.getText().trim());
		pi.setDescription(tfDesc.getText());
		pi.setType(selectedType());
		pi.setDefaultValue(tfDefault.getText());
		String sFormat	=	tfFormat.getText().trim();
		// A blank format is stored as null, and validateAdvance then skips the date check for that
		// parameter.
		pi.setFormat(sFormat.equals("") ? null : sFormat);
		pi.setTable((String)chTable.getSelectedItem());
		pi.setColumn((String)chColumn.getSelectedItem());
		if(rbList.isSelected())
		{
			pi.setRuntimeBehaviour(ParmInfo.P_SELECT_FROM_LIST);
			// A copy, so later Values dialogs for another parameter do not change this one. Other
			// modes leave the stored predefined values as they were.
			pi.setPredefinedParameters(new Vector(vListValues));
		}
		else if(rbTable.isSelected())
			pi.setRuntimeBehaviour(ParmInfo.P_SELECT_FROM_TABLE);
		else
			pi.setRuntimeBehaviour(ParmInfo.P_TYPE_IN);
	}

	private void showParameter(ParmInfo pi)
	{
		tfId.setText(pi.getMacro());
		tfDesc.setText(pi.getDescription()==null ? "" : pi.getDescription());
		chType.setSelectedItem(ParmInfo.typeName(pi.getType()));
		tfDefault.setText(pi.getDefaultValue()==null ? "" : pi.getDefaultValue().toString());
		tfFormat.setText(pi.getFormat()==null ? "" : pi.getFormat());
		vListValues		=	(pi.getPredefinedParameters()==null) ? new Vector() : new Vector(pi.getPredefinedParameters());
		// The table must be set before the column: a table change fires itemStateChanged, which
		// refills chColumn through fillColumns.
		chTable.setSelectedItem(pi.getTable());
		chColumn.setSelectedItem(pi.getColumn());
		switch(pi.getRuntimeBehaviour())
		{
			case ParmInfo.P_SELECT_FROM_LIST:
				rbList.setSelected(true);
				break;
			case ParmInfo.P_SELECT_FROM_TABLE:
				rbTable.setSelected(true);
				break;
			default:
				rbTypeIn.setSelected(true);
		}
	}

	private void showError(String s)
	{
		new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error!!!", s, ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object o		=	ae.getSource();
		// Read for every button but used only by Add and Update.
		String sId		=	tfId.getText().trim();
		if(o == bAdd)
		{
			if(sId.equals(""))
			{
				showError("Please enter an ID for the parameter");
				return;
			}
			if(findParameter(sId) != -1)
			{
				showError("A parameter with the ID " + sId + " already exists");
				return;
			}
			// The placeholder description, type and default are overwritten by fillParameter
			// straight away.
			ParmInfo pi	=	new ParmInfo(sId, "", ParmInfo.P_TEXT, "");
			fillParameter(pi);
			vParams.addElement(pi);
			lParams.addItem(sId);
			// Selects the new entry so that Update and Remove work on it next.
			lParams.select(lParams.getItemCount()-1);
			hasChanged	=	true;
		}
		else if(o == bUpdate)
		{
			int i		=	lParams.getSelectedIndex();
			if(i < 0)	return;
			ParmInfo pi	=	(ParmInfo)vParams.elementAt(i);
			int j		=	findParameter(sId);
			// j equal to i lets a parameter keep its ID or change only its case. For example,
			// renaming "amt" to "AMT" passes this check and is recorded as a rename.
			if(sId.equals("") || (j != -1 && j != i))
			{
				showError("The parameter ID must be given and must not be used by another parameter");
				return;
			}
			String sOld	=	pi.getMacro();
			// Must run before fillParameter, which overwrites the old macro.
			if(!sOld.equals(sId))
				recordRename(sOld, sId);
			fillParameter(pi);
			lParams.replaceItem(sId, i);
			hasChanged	=	true;
		}
		else if(o == bRemove)
		{
			int i		=	lParams.getSelectedIndex();
			if(i < 0)	return;
			// An entry in htChanged for the removed parameter is kept.
			vParams.removeElementAt(i);
			lParams.remove(i);
			hasChanged	=	true;
		}
		else if(o == bValues)
		{
			// The dialog is modal, so showDialog returns only after Exit. Its list is then taken
			// as is, since Exit has no cancel.
			ValueListDlg dlg	=	new ValueListDlg(fParent);
			dlg.setValues(vListValues);
			dlg.showDialog();
			vListValues	=	dlg.getValues();
		}
		else if(o == bFormat)
		{
			String sFormat	=	null;
			// Any other type reaching here is time or datetime, because updateStates enables
			// bFormat only for these three types.
			if(selectedType() == ParmInfo.P_DATE)
			{
				DateFormatDlg dlg	=	new DateFormatDlg(fParent);
				// A format not in its list selects the dialog's first entry.
				dlg.selectFormat(tfFormat.getText());
				dlg.showDialog();
				sFormat		=	dlg.getFormat();
			}
			else
			{
				DateTimeFormatDlg dlg	=	new DateTimeFormatDlg(fParent);
				dlg.selectFormat(tfFormat.getText());
				dlg.showDialog();
				sFormat		=	dlg.getFormat();
			}
			// A cancelled dialog returns null and the current format is kept.
			if(sFormat != null)
				tfFormat.setText(sFormat);
		}
		updateStates();
	}

	/**
	 * A parameter renamed twice keeps its first name as the key: A to B then B to C gives A to C.
	 */
	private void recordRename(String sOld, String sNew)
	{
		// For example, after renaming A to B the table holds A to B; renaming B to C finds the
		// entry whose value is B and replaces it with A to C.
		String sKey		=	sOld;
		Enumeration e	=	htChanged.keys();
		while(e.hasMoreElements())
		{
			String k	=	(String)e.nextElement();
			if(((String)htChanged.get(k)).equalsIgnoreCase(sOld))
			{
				sKey	=	k;
				break;
			}
		}
		htChanged.put(sKey, sNew);
	}

	public void itemStateChanged(ItemEvent ie)
	{
		Object o		=	ie.getSource();
		if(o == lParams)
		{
			int i		=	lParams.getSelectedIndex();
			// When nothing is selected the fields keep the last parameter's values, ready to be
			// added as a new one.
			if(i >= 0)
				showParameter((ParmInfo)vParams.elementAt(i));
		}
		else if(o == chTable)
			fillColumns();
		updateStates();
	}

	/**
	 * Checks each parameter's default value against its type (and its format for dates and
	 * times); returns the first problem found, or null.
	 */
	public String validateAdvance(WizardBase wb)
	{
		for(int n=0; n<vParams.size(); n++)
		{
			ParmInfo pi		=	(ParmInfo)vParams.elementAt(n);
			Object oDef		=	pi.getDefaultValue();
			String sDef		=	(oDef==null) ? "" : oDef.toString().trim();
			// An empty default is not checked against any type.
			if(sDef.equals(""))	continue;
			try
			{
				switch(pi.getType())
				{
					case ParmInfo.P_INTEGER:
						Integer.parseInt(sDef);
						break;
					case ParmInfo.P_DOUBLE:
						Double.parseDouble(sDef);
						break;
					case ParmInfo.P_DATE:
					case ParmInfo.P_TIME:
					case ParmInfo.P_DATETIME:
						// A date or time with no format is not parsed, so any default passes.
						if(pi.getFormat() != null)
							new SimpleDateFormat(pi.getFormat()).parse(sDef);
						break;
				}
			}
			catch(Exception ex)
			{
				// For example, an INTEGER parameter QTY with default "ten" fails parseInt and
				// produces an error naming QTY and the type name.
				return "The default value of parameter " + pi.getMacro() + " is not a valid " + ParmInfo.typeName(pi.getType());
			}
		}
		return null;
	}

	public void invokeHelp(Frame f)
	{
		String sHelp[] = new String[] {"\nParameter Field Definition Wizard",
			"\n\nDefine Parameter Tab - Add, update or remove the parameters of the report. Each parameter has an ID, which the queries use as {?ID?}, a description, a type, a default value and the table column it is compared with. Dates and times may be given a format. At runtime the value is either typed in, chosen from a list of values, or chosen from the values of a table column."};
		new ConnectHelp(f, "Parameter Field Definition Wizard", "Details on available tabs", sHelp);
	}

	public Vector getAllParameters()
	{
		// The live vector, so later edits on the sheet show in what the caller holds.
		return vParams;
	}

	public Vector getExistingParams()
	{
		return vExisting;
	}

	public Hashtable getChangedParameters()
	{
		return htChanged;
	}

	public void initializeChangedParameters()
	{
		// Replaces the table instead of clearing it, so a table handed out earlier by
		// getChangedParameters keeps its entries.
		htChanged		=	new Hashtable();
	}

	public boolean hasParameters()
	{
		return !vParams.isEmpty();
	}

	public boolean promptParams()
	{
		return cbPrompt.isSelected();
	}

	public void promptParams(boolean b)
	{
		cbPrompt.setSelected(b);
	}
}
