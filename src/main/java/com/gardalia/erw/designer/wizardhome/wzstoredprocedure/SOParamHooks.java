/*
 * Shows the parameters of a stored procedure in an image list and lets the user set, for each one,
 * how an input value is resolved (a constant or a linked control) and whether an output value gets
 * a control and an overridden data type. Choosing a different parameter in the list calls
 * actionPerformed, which saves the widget values of the parameter being left into htParamProps
 * through bufferParamProps and then reloads the widgets for the new selection through
 * updateComponentsState and updateComponentsValue. Each parameter's settings are kept as a
 * Properties under its name. Methods that change widgets in code save bFire, clear it, and restore
 * it afterwards, so that itemStateChanged ignores the events they cause.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import com.gardalia.erw.common.uiswing.ESLChoice;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to display IN, IN OUT & OUT parameters of a stored procedure, and their properties (IP Ctrl Type, IP Const Value, IP Ctrl ID, OP Ctrl ID, OP Type). 
 */
public class SOParamHooks extends JPanel implements ItemListener, ActionListener { 
	/**
	 * cbCtrl and cbConst both join this group in createParamPropsPanel, so selecting one clears
	 * the other.
	 */
	ButtonGroup cbg					= new ButtonGroup();
	JCheckBox cbCtrl				= new JCheckBox();
	JLabel label0					= new JLabel();
	JLabel label2					= new JLabel("Overridden Data Type:");
	/**
	 * Filled in the constructor with the names of linkable labels on the designer's free form;
	 * bufferParamProps stores its selection as IP_CTRL_ID.
	 */
	ESLChoice chCtrlID				= new ESLChoice();
	JCheckBox cbConst				= new JCheckBox();
	JTextField tfValueIP			= new JTextField();
	JCheckBox cbOutput				= new JCheckBox();
	JLabel label1					= new JLabel();
	JTextField tfCtrlOP				= new JTextField();
	JLabel label3					= new JLabel("Constant Value:");
	JLabel label4					= new JLabel("Data Type:");
	JLabel label5					= new JLabel("Param Type: ");
	JLabel label6					= new JLabel("           ");	
	JTextField tfDataType			= new JTextField();
	/**
	 * Its entries follow the order of the type names in initTypesChoice, and that order must match
	 * the code arrays in getDataTypeAtIndex and setIPDataType.
	 */
	ESLChoice chDataTypes			= new ESLChoice();
	
	/**
	 * Each entry shows "reddot.gif" until settings exist for that parameter, and "status.gif"
	 * after that.
	 */
	ImageList ilParams				= new ImageList();
	
	ERWDesigner erwD				= null;	
	ISOStructure iso				= null;
	JLabel lParams					= null;
	
	/**
	 * Set when the free form has no linkable labels; the control-link widgets then stay disabled.
	 */
	private boolean bNoCtrls		= false;
	/**
	 * When false, itemStateChanged returns at once, so values set in code do not generate a new
	 * output control ID.
	 */
	private boolean bFire			= true;
	String[] saParamNames			= null;
	/**
	 * Bit flags per parameter, read in updateComponentsState and bufferParamProps: 1 for IN, 2 for
	 * IN OUT, 4 for OUT.
	 */
	int[] iaParamTypes				= null;
	int[] iaParamDataTypes			= null;
	
	/**
	 * Maps each parameter name to a Properties with the keys IP_SUPPORTED, IP_TYPE, IP_CTRL_ID,
	 * IP_CONST_VALUE, OP_SUPPORTED, OP_CTRL_ID and OP_DATA_TYPE.
	 */
	Hashtable htParamProps			= new Hashtable();


	public SOParamHooks(ISOStructure iso, ERWDesigner erwD) {
		this.iso = iso;
		this.erwD = erwD;
		
		setLayout(new BorderLayout(10,15));		
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout(10,10));
		p.add(createParamListPanel(), "Center");
		// Empty spacer with a fixed preferred width of 50, which keeps the list away from the
		// right edge.
		p.add(new JPanel() {							
			public Dimension getPreferredSize() { return new Dimension(50, -1); }
		}, "East");
		p.add(createParamPropsPanel(), "South");
		add(p, "Center");
		
		// The type combo must be filled before any parameter is shown, because setIPDataType
		// selects entries by index.
		initTypesChoice();
		Vector vG = erwD.getFreeForm().getLabels();
		
		for(int i=0; i<vG.size(); i++) {
			GuiLabel gl = (GuiLabel) vG.elementAt(i);
			if (gl.isLinkable())
				((JComboBox) chCtrlID).addItem(gl.getName());
		}
		
		// Counted after the loop, so this is true exactly when no label passed isLinkable.
		bNoCtrls = ((JComboBox) chCtrlID).getItemCount() == 0;
		
		if (bNoCtrls) {
			Component[] cIN = {cbCtrl, label0, chCtrlID};
			
			for(int i=0; i<cIN.length; i++)
				cIN[i].setEnabled(false);					
		}
		
		validate();
	}
	
	/**
	 * The arrays are kept by reference and are indexed by the list position, so they must all have
	 * the same length and order. A null htParamInfo keeps the settings map already held. The list
	 * is refilled while bFire is off, and its first entry is selected and loaded. With
	 * iaParamTypes null, every editor, the list and its heading are disabled, even when names were
	 * given.
	 */
	public void setParameterInfo(String[] saParamNames, int[] iaParamTypes, int[] iaParamDataTypes, Hashtable htParamInfo) {		
		boolean bOldState = bFire;
		bFire = false;
		
		ilParams.removeAllElements();
		this.saParamNames = saParamNames;
		this.iaParamTypes = iaParamTypes;
		this.iaParamDataTypes = iaParamDataTypes;
		
		if (htParamInfo != null)
			this.htParamProps = htParamInfo;
		
		if (saParamNames != null) {
			if (!ilParams.isEnabled())
				ilParams.setEnabled(true);

			lParams.setEnabled(true);
			
			for(int i=0; i<saParamNames.length; i++) {
				String sImage = "reddot.gif";
				
				// Parameters that already have saved settings show the status image; the rest show
				// the red dot.
				if (htParamProps.containsKey(saParamNames[i]))
					sImage = "status.gif";

				ilParams.addEntry(saParamNames[i], sImage);
			}

			ilParams.selectFirst();
			updateComponentsState();
			lParams.setText(new StringBuffer(" Available Parameters: (").append(saParamNames.length).append(")").toString());
		}
		
		if (iaParamTypes == null) {
			setINComponentsEnabled(false);
			setOUTComponentsEnabled(false);

			ilParams.setEnabled(false);
			lParams.setEnabled(false);
			lParams.setText(" Available Parameters:     ");
			tfDataType.setText("");
			label6.setText("       ");
		}
		
		bFire = bOldState;
	}
	
	private void initTypesChoice() {		
		String[] sTypes = {"",
							"BIGINT",
							"BINARY",
							"BIT",
							"CHAR",
							"DATE",
							"DECIMAL",
							"DOUBLE",
							"FLOAT",
							"INTEGER",
							"LONGVARBINARY",
							"LONGVARCHAR",
							"NUMERIC",
							"REAL",
							"SMALLINT",
							"TIME",
							"TIMESTAMP",
							"TINYINT",
							"VARBINARY",
							"VARCHAR",
							"OTHER"
						};
		
		for(int i=0; i<sTypes.length; i++) {							
			((JComboBox) chDataTypes).addItem(sTypes[i]);
		}
		((JComboBox) chDataTypes).setLightWeightPopupEnabled(false);
	}
	
	/**
	 * Turns a combo index into a java.sql.Types code. The entry at index 0 is -1 for the blank
	 * choice, so an index outside 0 to 20 throws.
	 */
	private int getDataTypeAtIndex(int i) {
		int[] iTypes = {-1,	Types.BIGINT,
				Types.BINARY,
				Types.BIT,
				Types.CHAR,
				Types.DATE,
				Types.DECIMAL,
				Types.DOUBLE,
				Types.FLOAT,
				Types.INTEGER,
				Types.LONGVARBINARY,
				Types.LONGVARCHAR,
				Types.NUMERIC,
				Types.REAL,
				Types.SMALLINT,
				Types.TIME,
				Types.TIMESTAMP,
				Types.TINYINT,
				Types.VARBINARY,
				Types.VARCHAR,
				Types.OTHER
		}; 
		
		return iTypes[i];			
	}
	
	
	/**
	 * Does the reverse of getDataTypeAtIndex with a linear search. For example, Types.VARCHAR
	 * matches at index 19 and selects "VARCHAR". Any code not in the table, including -1, selects
	 * the blank entry at index 0.
	 */
	private void setIPDataType(int iDataType) {
		String[] sTypes = {"",
				"BIGINT",
				"BINARY",
				"BIT",
				"CHAR",
				"DATE",
				"DECIMAL",
				"DOUBLE",
				"FLOAT",
				"INTEGER",
				"LONGVARBINARY",
				"LONGVARCHAR",
				"NUMERIC",
				"REAL",
				"SMALLINT",
				"TIME",
				"TIMESTAMP",
				"TINYINT",
				"VARBINARY",
				"VARCHAR",
				"OTHER"
			};

		int[] iTypes = {-1,	Types.BIGINT,
									Types.BINARY,
									Types.BIT,
									Types.CHAR,
									Types.DATE,
									Types.DECIMAL,
									Types.DOUBLE,
									Types.FLOAT,
									Types.INTEGER,
									Types.LONGVARBINARY,
									Types.LONGVARCHAR,
									Types.NUMERIC,
									Types.REAL,
									Types.SMALLINT,
									Types.TIME,
									Types.TIMESTAMP,
									Types.TINYINT,
									Types.VARBINARY,
									Types.VARCHAR,
									Types.OTHER
		}; 

		
		for(int i=0; i<iTypes.length; i++) {
			if (iDataType == iTypes[i]) {
				((JComboBox) chDataTypes).setSelectedIndex(i);
				System.out.println(new StringBuffer("SOParamHooks : Found type (").append(iDataType).append("); hence selecting index ").append(i));
				return;
			}
		}
		
		System.out.println(new StringBuffer("SOParamHooks : Unable to find type (").append(iDataType).append("); hence selecting 0 as blank!"));
		((JComboBox) chDataTypes).setSelectedIndex(0);		
	}
	
	
	/**
	 * The heading label is created here, so lParams is null until the constructor has called this
	 * method.
	 */
	private JPanel createParamListPanel() {
		boolean bOldState = bFire;
		bFire = false;
		
		JPanel pParamList = new JPanel();
		pParamList.setLayout(new BorderLayout());
		
		lParams = new JLabel(" Available Parameters:      ");
		ilParams.setPreferredHeight(50);
		pParamList.add(lParams, "North");
		pParamList.add(ilParams.getListHolder(), "Center");
		
		bFire = bOldState;
		return pParamList;
	}
	
	@SuppressWarnings("serial")
	private JPanel createParamPropsPanel() {				
		boolean bOldState = bFire;
		bFire = false;
		
		JPanel pTemp = new JPanel();
		// A row of four cells: "Param Type:", the IN/OUT text in label6, "Data Type:", and the
		// read-only declared type.
		pTemp.setLayout(new GridLayout(0,4,0,0));
		pTemp.add(label5);
		pTemp.add(label6);
		pTemp.add(label4);
		pTemp.add(tfDataType);
		tfDataType.setEditable(false);
		tfDataType.setBackground(Color.lightGray);
		
		JPanel pParamProps = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagLayout gbIP = new GridBagLayout(); 
		GridBagLayout gbOP = new GridBagLayout();
	  GridBagConstraints gbc = new GridBagConstraints();		
	  pParamProps.setLayout(gb);
	  		
		cbCtrl.setText("Resolve this INPUT parameter with a control link ?");
		label0.setText("Input Control ID :");
		cbConst.setText("Resolve this INPUT parameter with a constant value ?");
		cbg.add(cbCtrl); cbg.add(cbConst);
		// Constant is the default way to resolve an input, and clearComponentValues returns to it.
		cbConst.setSelected(true);
		cbCtrl.setSelected(false);		
		tfValueIP.setColumns(20);
		cbOutput.setText("Create a control attached to the OUTPUT value ?");
		// Only the output checkbox is watched, so that checking it can fill in a new control ID.
		cbOutput.addItemListener(this);
		label1.setText("Output Control ID :");
		tfCtrlOP.setColumns(20);
		
		label6.setForeground(Color.red.darker());
						
		JPanel pIP = new JPanel();
		pIP.setLayout(gbIP);
		JPanel pOP = new JPanel();
		pOP.setLayout(gbOP);
		
		// Input Panel
		gbc.insets = new Insets(5,7,0,0);
		// A gridx of -1 is GridBagConstraints.RELATIVE, so each widget follows the last one placed
		// on its row. The gridy values only order the rows.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,-1,1.0,1.0,0,0,3,1);
	  gbIP.addLayoutComponent(cbCtrl, gbc);			
	  pIP.add(cbCtrl);
	  
	  gbc.insets = new Insets(0,7,0,0);
	  setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, -1,1, 1.0,1.0,0,0,1,1);
	  gbIP.addLayoutComponent(label0, gbc);			
	  pIP.add(label0);
	  
	  gbc.insets = new Insets(0,0,0,5);
	  setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, -1,1, 1.0,1.0,0,0,2,1);
		gbIP.addLayoutComponent(chCtrlID, gbc);			
		pIP.add(chCtrlID);
		
		// Constant Value panel
		gbc.insets = new Insets(5,7,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,2, 1.0,1.0,0,0,3,1);
	  gbIP.addLayoutComponent(cbConst, gbc);			
	  pIP.add(cbConst);
	  
	  gbc.insets = new Insets(0,7,0,0);
	  setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, -1,3, 1.0,1.0,0,0,1,1);
		gbIP.addLayoutComponent(label3, gbc);			
		pIP.add(label3);
		
		gbc.insets = new Insets(0,7,0,5);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, -1,3, 1.0,1.0,0,0,2,1);
		gbIP.addLayoutComponent(tfValueIP, gbc);			
		pIP.add(tfValueIP);
		
		// Output Panel
		gbc.insets = new Insets(10,7,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, -1,-1, 1.0,1.0,0,0,3,1);
	  gbOP.addLayoutComponent(cbOutput, gbc);			
	  pOP.add(cbOutput);
	  
	  gbc.insets = new Insets(0,7,0,0);
	  setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,  -1,1, 1.0,1.0,0,0,1,1);
	  gbOP.addLayoutComponent(label1, gbc);			
	  pOP.add(label1);
		
	  gbc.insets = new Insets(0,0,0,5);
	  setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, -1,1, 1.0,1.0,0,0,1,1);
		gbOP.addLayoutComponent(tfCtrlOP, gbc);			
		pOP.add(tfCtrlOP);
		
		gbc.insets = new Insets(5,7,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, -1,2, 1.0,1.0,0,0,1,1);
		gbOP.addLayoutComponent(label2, gbc);			
		pOP.add(label2);
		
		gbc.insets = new Insets(5,7,0,5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,2, 1.0,1.0,0,0,2,1);
		gbOP.addLayoutComponent(chDataTypes, gbc);			
		pOP.add(chDataTypes);		
	  
	  // Main panel
		gbc.insets = new Insets(0,7,0,5);
		// The type row, the input panel and the output panel sit on gridy 1, 9 and 10 of the main
		// grid, so they are stacked in that order.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,1, 1.0,1.0,0,0,3,1);
	  gb.addLayoutComponent(pTemp, gbc);			
	  pParamProps.add(pTemp);
	  
	  Component c = pIP;
	  gbc.insets = new Insets(0,0,0,0);
	  setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,9, 1.0,1.0,0,0,2,1);
	  gb.addLayoutComponent(c, gbc);			
	  pParamProps.add(c);
	  
	  c = pOP;
	  gbc.insets = new Insets(0,0,0,0);
	  setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1,10, 1.0,1.0,0,0,2,1);
	  gb.addLayoutComponent(c, gbc);			
	  pParamProps.add(c);
			
		// Registered last, so list events can only reach actionPerformed once every widget it uses
		// exists.
		ilParams.addActionListener(this);		
		bFire = bOldState;
		return pParamProps;
	}
	
	 /**
	  * Copies all ten values into the shared constraints object; callers reuse one object and
	  * overwrite each field before every component is added.
	  */
	 public void setGBConstraints(GridBagConstraints g, 
				 											int anchor, 
				 											int fill, 
				 											int gx, 
				 											int gy, 
				 											double wx, 
				 											double wy,
				 											int ipadx, 
				 											int ipady,
				 											int gridwidth, 
				 											int gridheight)	{
	 	g.anchor = anchor;
	 	g.fill = fill;
	 	g.gridx = gx;
	 	g.gridy = gy;
	 	g.weightx = wx;
	 	g.weighty = wy;
	 	g.ipadx = ipadx;
	 	g.ipady = ipady;
	 	g.gridwidth = gridwidth;
	 	g.gridheight = gridheight;
	}	
	
	void clearAllInfo() {
		boolean bOldState = bFire;
		bFire = false;
		
		ilParams.removeAll();
		
		bFire = bOldState;
	}	
	
	/**
	 * When disabling, the constant text is also cleared, so no value from an earlier parameter is
	 * left in it.
	 */
	synchronized void setINComponentsEnabled(boolean bEnabled) {
		Component[] cIN = {cbConst, tfValueIP, label3, cbCtrl, label0, chCtrlID};
		
		// without linkable controls only the constant-value components are toggled
		int n = bNoCtrls ? 3 : cIN.length;
		for(int i=0; i<n; i++) {
			cIN[i].setEnabled(bEnabled);					
		}
		
		if (!bEnabled) tfValueIP.setText("");
		validate();
	}
	
	synchronized void setOUTComponentsEnabled(boolean bEnabled) {		
		Component[] cOUT = {cbOutput, label1, tfCtrlOP, chDataTypes, label2};
		
		for(int i=0; i<cOUT.length; i++) {
			cOUT[i].setEnabled(bEnabled);					
		}
		
		// Disabling also returns the type override to blank, which bufferParamProps saves as -1.
		if (!bEnabled) ((JComboBox) chDataTypes).setSelectedIndex(0);
		validate();
	}
	
	/**
	 * getPrevSelectedIndex is read so the settings are saved for the parameter being left before
	 * the widgets are reloaded for the new one. Events whose command starts with "0" are ignored.
	 */
	public void actionPerformed(ActionEvent ev) {						
		if (ev.getActionCommand().startsWith("0")) return;
		int i = ilParams.getPrevSelectedIndex();
		bufferParamProps(i);
		updateComponentsState();
	}
	
	public void itemStateChanged(ItemEvent ev) {	
		if (!bFire) return;
		if (ev.getSource() == cbOutput) {	
			if (cbOutput.isSelected() && tfCtrlOP.getText().trim().equals("")) {
				// Asks the free form for the next ID with the prefix "CID_SOOP_", and only when
				// the field is empty, so an ID the user typed is kept.
				String sID = erwD.getFreeForm().getNextId("CID_SOOP_");
				tfCtrlOP.setText(sID);
			}
		}
	}
	
	/**
	 * Reads the type flags of the selected parameter. For a value of 4 only the output widgets are
	 * enabled; for 2 both groups are. The labels are tested in the order IN OUT, IN, OUT, and the
	 * last match wins, so a value of 3 shows "I N". With no selection or no type array the
	 * exception is caught and printed, and the values are still refreshed.
	 */
	public void updateComponentsState() {
		boolean bOldState = bFire;
		bFire = false;
		
		int i = ilParams.getSelectedIndex();

		try {
			boolean bInOut = (iaParamTypes[i] & 2) == 2;
			boolean bIn =  (iaParamTypes[i] & 1) == 1;
			boolean bOut =  (iaParamTypes[i] & 4) == 4;
			
			setINComponentsEnabled (bIn||bInOut);
			setOUTComponentsEnabled (bOut||bInOut);
			
			String sType = "           ";
			if (bInOut) sType = "   I NOUT";
			if (bIn) sType = "   I N    ";
			if (bOut) sType = "   OUT    ";
			
			label6.setText(sType);
		}
		
		catch (Exception ex) {ex.printStackTrace();}
		
		updateComponentsValue();	
		bFire = bOldState;
	}
	

	/**
	 * With no selection or no declared types, every widget is cleared. With no saved settings, the
	 * widgets take their defaults and the type override starts at the declared type, but only when
	 * the output combo is enabled. Saved settings must contain both Boolean flags, because they
	 * are unboxed without a null check.
	 */
	private void updateComponentsValue() {
		boolean bOldState = bFire;
		bFire = false;
		
		int i = ilParams.getSelectedIndex();				
		if (i == -1 || iaParamDataTypes == null) {
			tfDataType.setText("");
			setIPDataType(-1);
			clearComponentValues();
			bFire = bOldState;
			return;
		}
			
		Properties p = (Properties) htParamProps.get(ilParams.getItemAt(i));
		tfDataType.setText(ESLStaticFuncs.getTypeName(iaParamDataTypes[i]));
		
		if (p == null) {
			clearComponentValues();
			
			if (((Component) chDataTypes).isEnabled())
				setIPDataType(iaParamDataTypes[i]);
			else
				setIPDataType(-1);
			
			bFire = bOldState;
			return;
		}
		
		boolean bIP = ((Boolean)p.get("IP_SUPPORTED")).booleanValue();
		boolean bOP = ((Boolean)p.get("OP_SUPPORTED")).booleanValue();
		
		if (bIP) {
			String sIPType = (String) p.get("IP_TYPE");
			
			String sIPCtrlID = (String) p.get("IP_CTRL_ID");
			String sIPConstValue = (String) p.get("IP_CONST_VALUE");
						
			// Any IP_TYPE other than "CONTROL" selects the constant option.
			if (sIPType.equals("CONTROL"))
				cbCtrl.setSelected(true);
			else
				cbConst.setSelected(true);

			if (sIPConstValue != null) 	tfValueIP.setText(sIPConstValue);
			if (sIPCtrlID != null) ((JComboBox) chCtrlID).setSelectedItem(sIPCtrlID);
		}
		
		if (bOP) {
			Integer ipDataType = (Integer)p.get("OP_DATA_TYPE");
			// A missing override falls back to the declared type, so a setting saved without
			// OP_DATA_TYPE still shows a type.
			setIPDataType(ipDataType != null ? (ipDataType).intValue() : iaParamDataTypes[i]);
			String sOPCtrlID = (String) p.get("OP_CTRL_ID");			
			
			if (sOPCtrlID != null) {
				cbOutput.setSelected(true); 
				tfCtrlOP.setText(sOPCtrlID);
			}
			else {
				cbOutput.setSelected(false);
				tfCtrlOP.setText("");
			}
		}
		
		else {
			cbOutput.setSelected(false);
			tfCtrlOP.setText("");
		}
		
		bFire = bOldState;
	}
	
	
	
	/**
	 * Selecting cbConst clears cbCtrl through the button group. The first linkable control is
	 * selected only when the combo has at least one entry.
	 */
	void clearComponentValues() {
		boolean bOldState = bFire;
		bFire = false;
		
		tfValueIP.setText("");
		tfCtrlOP.setText("");
		
		if (((JComboBox) chCtrlID).getItemCount() > 0)	
			((JComboBox) chCtrlID).setSelectedIndex(0);
		
		cbConst.setSelected(true);
		cbOutput.setSelected(false);
		tfCtrlOP.setText("");
		
		bFire = bOldState;
	}
	
	
	/**
	 * An index of -1 falls back to the current selection; if there is none, nothing is saved. A
	 * fresh Properties replaces the old entry, so keys from earlier saves are not carried over. An
	 * IN OUT parameter counts as both input and output.
	 */
	void bufferParamProps(int i) {
		if (i == -1) i = ilParams.getSelectedIndex();
		if (i == -1) return;
		
		Properties p = new Properties();
		String sP = ilParams.getItemAt(i);
		
		System.out.println(new StringBuffer("SOParamHooks : Backing up for ").append(ilParams.getItemAt(i)).append("; props=").append(p));
		
		boolean bInOut = (iaParamTypes[i] & 2) == 2;
		boolean bIn =  (iaParamTypes[i] & 1) == 1 || bInOut;
		boolean bOut =  (iaParamTypes[i] & 4) == 4 || bInOut;
		
		p.put("IP_SUPPORTED", new Boolean(bIn));
		if (bIn) {
			boolean bCtrl = cbCtrl.isSelected();
			p.put("IP_TYPE", bCtrl ? "CONTROL" : "CONSTANT");
			// The control ID is saved only when the combo has a selection, so with no linkable
			// controls IP_CTRL_ID is absent.
			if (((JComboBox) chCtrlID).getSelectedItem() != null) 
				p.put("IP_CTRL_ID", ((JComboBox) chCtrlID).getSelectedItem());
			p.put("IP_CONST_VALUE", tfValueIP.getText().trim());
		}
		
		p.put("OP_SUPPORTED", new Boolean(bOut));
		if (bOut) {
			if (cbOutput.isSelected()) 
				p.put("OP_CTRL_ID", tfCtrlOP.getText());
			else
				p.remove("OP_CTRL_ID");
			
			// A blank type choice (index 0) is saved as -1, and updateComponentsValue later turns
			// -1 back into the blank entry.
			p.put("OP_DATA_TYPE", new Integer(getDataTypeAtIndex(((JComboBox) chDataTypes).getSelectedIndex())));
			
		}
		else {
			p.put("OP_DATA_TYPE", new Integer(-1));
		}
		
		if (htParamProps.containsKey(sP))
			htParamProps.remove(sP);
			
		htParamProps.put(sP, p);
		// Marks the parameter as configured in the list, the same way setParameterInfo marks names
		// found in htParamProps.
		ilParams.changeImage(i, "status.gif");
	}

}
