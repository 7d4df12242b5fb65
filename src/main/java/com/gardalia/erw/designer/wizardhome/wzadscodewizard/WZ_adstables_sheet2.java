/*
 * A wizard tab that lets the user register named tables, each bound to a Java class resolved by
 * name, and tick the class's public instance methods and fields to serve as column accessors. Two
 * hashtables keyed by the upper-cased table name hold each table's Class and a Vector of its
 * ticked accessor strings; lTables lists the same keys, and its selection decides which table
 * populateMembers shows. The add, browse and delete buttons change all three together, and
 * checkbox events edit the selected table's Vector. loadTables swaps in existing hashtables, and
 * getAccsHash and getClassHash hand them back.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLCheckBoxList;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The panel is its own listener for its buttons, both checkbox lists, the table list and the two
 * declared-only toggles, so every handler branches on the event source.
 */
public class WZ_adstables_sheet2 extends JPanel implements TabValidator, ActionListener, ItemListener {
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	ESLList lTables = new ESLList();
	ESLTextField tfTable = new ESLTextField();
	JLabel label2 = new JLabel();
	JButton bAddTable = new JButton();
	JButton bDelTable = new JButton();
	JLabel label3 = new JLabel();
	ESLTextField tfClass = new ESLTextField();
	JLabel label1 = new JLabel();
	ESLCheckBoxList cblMethods = new ESLCheckBoxList();
	ESLCheckBoxList cblFields = new ESLCheckBoxList();
	JButton bBrowse = new JButton();
	/**
	 * Shared by every instance and written only by getGBC; jbInit declares a local of the same
	 * name that hides it.
	 */
	private static GridBagConstraints gbc = null;
	/**
	 * Maps each table name to the Class found by Class.forName in addTableEntry.
	 */
	Hashtable htTClass = null;
	/**
	 * Maps each table name to a Vector of ticked accessors, stored as the checkbox text, for
	 * example "getName()" for a method or a bare field name.
	 */
	Hashtable htTAccs = null;
	JCheckBox cbDeclaredMethods = new JCheckBox("Show Declared Methods Only", true);
	JCheckBox cbDeclaredFields = new JCheckBox("Show Declared Fields Only", true);
	
	/**
	 * Cached lazily through loadClass inside populateMembers, so each class is looked up at most
	 * once per static field.
	 */
	static Class objectClass;
	static Class stringClass;

	/**<p>Default constructor<i>Purpose: To create and display the sheet which describes individual tables</i></p>*/	
	public WZ_adstables_sheet2() {
		super();
		// Both maps must exist before any listener fires, because every handler reads them without
		// a null check.
		htTClass = new Hashtable();
		htTAccs = new Hashtable();
		try
		{
    		jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/** <p>Initialize the UI components which will be displayed within this tabbed sheet.</p>	*/		
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		label2.setText("Enter a TABLE name for this table");
		bAddTable.setText("Verify CLASS and add entry >>");
		bDelTable.setText("Delete Table Entry <<");
		bAddTable.addActionListener(this);
		bDelTable.addActionListener(this);
		label3.setText("Specify a CLASS name for this table");
		label1.setText("Select desired fields/methods from detected list");
		bBrowse.setFont(new Font("Dialog", Font.BOLD, 12));
		bBrowse.setText("...");
		bBrowse.addActionListener(this);
		tfClass.setColumns(20);

		cblMethods.addActionListener(this);
		cblFields.addActionListener(this);
		lTables.addItemListener(this);
		
		// The toggles stay disabled until populateMembers first runs with a real table and class.
		cbDeclaredMethods.setEnabled(false);
		cbDeclaredFields.setEnabled(false);
		cbDeclaredMethods.addItemListener(this);
		cbDeclaredFields.addItemListener(this);
		
		GridBagConstraints gbc = new GridBagConstraints();
		// Resets the constraints to anchor 18 (GridBagConstraints.NORTHWEST), five-pixel insets,
		// single cell and no fill; each following line then changes only some values and relies on
		// those left over from the line before.
		makeGB(gbc,18,GridBagConstraints.NONE);
		
		gbc.gridx = 0; gbc.gridy = 1; gridBagLayout1.addLayoutComponent(label3, gbc); add(label3);
	    gbc.gridx = 1; gridBagLayout1.addLayoutComponent(tfClass, gbc); this.add(tfClass);
	    gbc.gridx = 2; gridBagLayout1.addLayoutComponent(bBrowse, gbc); this.add(bBrowse);
		gbc.gridx = 0; gbc.gridy = 2; gbc.fill = GridBagConstraints.HORIZONTAL; gridBagLayout1.addLayoutComponent(label2, gbc); this.add(label2);
		gbc.gridx = 1; gbc.gridwidth = 2; gridBagLayout1.addLayoutComponent(tfTable, gbc); this.add(tfTable);
		gbc.gridx = 0; gbc.gridy = 3; gbc.gridwidth = 1; gridBagLayout1.addLayoutComponent(bAddTable, gbc); this.add(bAddTable);
		// The table list takes columns 1 to 2 and rows 3 to 4, so it sits beside both the add and
		// delete buttons.
		gbc.gridx = 1; gbc.gridwidth = 2; gbc.gridheight = 2; gbc.fill = GridBagConstraints.BOTH; gridBagLayout1.addLayoutComponent(lTables, gbc); this.add(lTables); 
		gbc.gridx = 0; gbc.gridy = 4; gbc.gridheight = 1; gbc.gridwidth = 1; gbc.fill = GridBagConstraints.HORIZONTAL; gridBagLayout1.addLayoutComponent(bDelTable, gbc); this.add(bDelTable);
		gbc.gridy = 5; gridBagLayout1.addLayoutComponent(label1, gbc); this.add(label1);
		// Methods fill column 0 and fields fill columns 1 to 2 across rows 6 to 8; the
		// declared-only toggles go on row 9 under their lists.
		gbc.gridy = 6; gbc.gridheight = 3; gbc.fill = GridBagConstraints.BOTH; gridBagLayout1.addLayoutComponent(cblMethods, gbc); this.add(cblMethods); cblMethods.setPreferredSize(new Dimension(200, 100));
		gbc.gridx = 1; gbc.gridwidth = 2; gridBagLayout1.addLayoutComponent(cblFields, gbc); this.add(cblFields); cblFields.setPreferredSize(new Dimension(200, 100));
		
		gbc.gridy = 9; gbc.gridwidth = 1; gbc.gridx = 0; gbc.fill = GridBagConstraints.HORIZONTAL; gridBagLayout1.addLayoutComponent(cbDeclaredMethods, gbc); this.add(cbDeclaredMethods);
		gbc.gridx = 1; gbc.gridwidth = 2; gridBagLayout1.addLayoutComponent(cbDeclaredFields, gbc); this.add(cbDeclaredFields);

	}
	
	/**
	 * A weightx of 1 gives every column a share of spare width, while a weighty of 0 hands no
	 * spare height to any row.
	 */
	public void makeGB(GridBagConstraints gbc, int anc, int fill)
	{
		gbc.anchor = anc; gbc.insets = new Insets(5,5,5,5); //bigger gaps around comps
		gbc.gridwidth  = 1;
		gbc.gridheight = 1;
		gbc.fill = fill;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
	}

	/**
	 * Builds a fresh constraints object from all eleven values, stores it in the static field and
	 * returns that same object.
	 */
	private static GridBagConstraints getGBC(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, java.awt.Insets insets, int ipadx, int ipady)
	{
		gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		return gbc;
	}
	/**<p>Invokes help specifically related to the current wizard sheet. The class describing each sheet should implement this method to invoke help specific to the current sheet itself.</p>
	 * @param f <p>Handle to the parent frame required for correctly locating help properly, as the help dialog would be modal to the frame</p>
	 */
	public void invokeHelp(Frame f)
	{
		// Three help paragraphs handed to ConnectHelp together with the frame and both titles.
		String sHelp[] = {
				"\n\tThe table descriptor sheet lets you map your JAVA objects intto TABLEs which can be used in ERW for generating reports. Hence, this sheet lets you specify a TABLE name and a corresponding CLASS name which would represent that table of data.\n\n\tIn order to register a table, you should first have your existing java application ready and compiled into byte code CLASS files. Now you could select your CLASS files from which data is to be extracted and ERW would detect the fully qualified class name from that class. It would also autogenerate a TABLE name corresponding to the selected class name. If required, this table name can be modified to a more appropriate value.\n",
				"\n\tAfter selecting his CLASS and specifying a TABLE name, simply click on the 'Verify CLASS and add table' button. This would attempt to instantiate a 0-args constructor in your CLASS file and register your CLASS object as a TABLE. Hence, it is essential to have a 0-arg constructor in your class files which would represent TABLEs. If this succeeds, your table is registered and a list of public methods and fields are shown in a checkbox list. You could simply select the methods / fields that you would like to extract for COLUMN data via reflection. ERW supports methods with 0 or 1 parameter(s) only. All other methods would be grayed out and non-selectable.\n",
				"\n\tWhen you are done with selecting accessor methods and fields to represent your COLUMN accessors, you are now ready to register your next table. Simply click on the '...' (ellipsis) button and choose the next class file (ie. your next table object) to register. When you are done with selecting the TABLEs and the COLUMN accessors, then you may move onto the next sheet to describe each column in more detail.\n"};
		ConnectHelp ch = new ConnectHelp(f, "Describing table objects", "How to specify table objects", sHelp);
	}
	/** <p>This is called when the next button is clicked by the user. If it cannot validate all the 
	objects on the sheet, then ERW prevents the user from going to the next sheet and instead displays the error string that was returned by this function.</p>
	 * @param wb <p>The wizard base class handle</p>
	 * @return 	<p>String containing the error message or validation failure. If validation was successful, return null.</p>	 */
	public String validateAdvance(WizardBase wb)
	{
		// Only the table list is counted, so a single registered table is enough to advance,
		// whether or not any accessors are ticked.
		if (lTables.getItemCount() > 0)
			return null;
		else 
		    return("You have not yet registered any tables; you cannot advance to the next sheet until you describe atleast ONE table");
	}

	/**
	 * The checks run in order: the class must resolve, the upper-cased and trimmed name must be
	 * new, and it must not be empty; any failure shows a message box and returns false with
	 * nothing changed. For example " orders" and "ORDERS" both become "ORDERS", so the second one
	 * is refused as a duplicate.
	 */
	public boolean addTableEntry(String sTableName, String sTableClass)
	{
		sTableName = sTableName.toUpperCase().trim();
		Class c = null;
		try
		{
			c = Class.forName(sTableClass);
		}
		catch (Exception ex)
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Class Instantiation Error", "Unable to instantiate the class "+sTableClass+"; hence, the tablename is not being added", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			return false;
		}
		
		if (htTClass.containsKey(sTableName))
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Duplicate Entry Error", "The table "+sTableName+" already exists in the list; hence, the tablename is not being added", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			return false;
		}
		
		if (sTableName.equals(""))
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error in Table Name", "Empty table names are not permitted", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			return false;
		}
		
		// The list and both maps are updated together so they keep the same set of keys; the new
		// Vector starts empty, so no member appears ticked.
		Vector vAcc = new Vector();
		lTables.addItem(sTableName); htTClass.put(sTableName, c);
		htTAccs.put(sTableName, vAcc);				

		//do a selection manually
		lTables.select(lTables.getItemCount() - 1);
		populateMembers(vAcc, c);
		return true;
	}
	public void actionPerformed(ActionEvent ev)
	{
		Object o = ev.getSource();
		// Any source other than the three buttons is taken to be a checkbox from one of the two
		// lists and is cast to JCheckBox.
		if (o == bAddTable)
		{
			// On success the field shows the upper-cased name, which is not yet trimmed at this
			// point.
			String sTableName = tfTable.getText().toUpperCase();
			String sTableClass = tfClass.getText();
			if (addTableEntry(sTableName, sTableClass))
				tfTable.setText(sTableName);
		}
		else
		if (o == bBrowse)
		{
			Vector vexts = new Vector();
			vexts.addElement("class");
			
			// The dialog is limited to the "class" extension, and nothing happens unless ud.isOk
			// is set.
			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Specify class file to introspect", "MyClass.class", 0, vexts, "class", ""); 
			if (ud.isOk)
			{
				// If BrowseClass throws, this placeholder reaches addTableEntry, Class.forName
				// fails on it, and the error box is shown.
				String sPackage = "<Unknown>";
				try
				{		
					BrowseClass bc = new BrowseClass(ud.getUrl());
					sPackage = bc.getPackageName();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				tfClass.setText(sPackage);
				
				// Derives a default table name from the class name, for example "com.acme.Order"
				// becomes "Order" here and "ORDER" once it is added.
				tfTable.setText(stripPackage(sPackage));
				
				String sTableName = tfTable.getText().toUpperCase();
				String sTableClass = tfClass.getText();
				if (addTableEntry(sTableName, sTableClass))
					tfTable.setText(sTableName);
			}
		}
		else if (o == bDelTable)
		{
			// Deleting clears the entry from both maps and the list, then selects index 0 and
			// redraws that table's members; when the list becomes empty, populateMembers returns
			// without changing the member lists.
			String sTableName = lTables.getSelectedItem();
			if (sTableName != null)
			{
				htTClass.remove(sTableName);
				htTAccs.remove(sTableName);
				
				lTables.remove(sTableName);
				lTables.select(0);
				sTableName = lTables.getSelectedItem();
				// the list may now be empty; Hashtable does not accept null keys
				Vector vAcc = sTableName == null ? null : (Vector)htTAccs.get(sTableName);
				Class c = sTableName == null ? null : (Class)htTClass.get(sTableName);
				populateMembers(vAcc, c);
			}
		}
		else
		{
			// The accessor Vector is keyed by checkbox text and changes only when the checked
			// state and the stored entry disagree, so no entry is ever added twice.
			String sTableName = lTables.getSelectedItem();
			if (sTableName == null)
				return;
			Vector vAcc = (Vector)htTAccs.get(sTableName);
			JCheckBox jcb = (JCheckBox) ev.getSource();
			String s = jcb.getText();
			
			if (!vAcc.contains(s))
			{
				if (jcb.isSelected())
					vAcc.addElement(s);
			}
			else
			{
				if (!jcb.isSelected())
					vAcc.removeElement(s);
			}
		}
	}
	/**
	 * Fires for list selection and for either declared-only toggle; only a list event refreshes
	 * the two text fields, while every event rebuilds the member lists from the same Vector, so
	 * ticks survive a change of mode.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		String s = lTables.getSelectedItem();
		
	    if (s == null) return;
		
		Vector vAccs = (Vector)htTAccs.get(s);
	    Class cTable = (Class)htTClass.get(s);
		
	    if (ev.getSource() == lTables)
	    {
			tfTable.setText(s);
			tfClass.setText(cTable.getName());
	    }
		populateMembers(vAccs, cTable);
	}
	
	/**
	 * Drops a trailing ".class" and then everything up to the last dot; for example
	 * "com.acme.Order.class" gives "com.acme.Order" and then "Order", and "java.lang.String" gives
	 * "String".
	 */
	String stripPackage(String sClassName)
	{
		if (sClassName.endsWith(".class"))
			sClassName = sClassName.substring(0, sClassName.length() - 6);
		
		int i = sClassName.lastIndexOf(".");
		if (i != -1)
			sClassName = sClassName.substring(i + 1);
		
		return sClassName;
	}
	
	/**
	 * The given maps are kept by reference rather than copied, so later edits on this sheet change
	 * the caller's maps too. Hashtable enumeration order is unspecified, so the table selected as
	 * last is not predictable.
	 */
	void loadTables(Hashtable htTAccs, Hashtable htTClass)
	{
		tfTable.setText("");
		tfClass.setText("");
		
		this.htTAccs = htTAccs;
		this.htTClass = htTClass;

		Enumeration e = htTAccs.keys();
		lTables.removeAll();
		
		while (e.hasMoreElements())
		{
			lTables.addItem((String)e.nextElement());
		}
		
		//to load the last table into the UI for view
		lTables.select(lTables.getItemCount() - 1);
		
		//populate methods
		String sTableName = lTables.getSelectedItem();
		Vector vAcc = sTableName == null ? null : (Vector)htTAccs.get(sTableName);
		Class c = sTableName == null ? null : (Class)htTClass.get(sTableName);
		populateMembers(vAcc, c);
	}
	
	/**
	 * Rebuilds both checkbox lists for one table and ticks each entry whose text is found in vAcc;
	 * it returns early, leaving the lists as they were, when either argument is null.
	 */
	void populateMembers(Vector vAcc, Class c)
	{
	    if (vAcc == null || c == null) 
	    	return;
	    
		if (!cbDeclaredMethods.isEnabled())
		{
			cbDeclaredMethods.setEnabled(true);
			cbDeclaredFields.setEnabled(true);
		}
		
		cblMethods.removeAll();
		cblFields.removeAll();
		try
		{
			// getDeclaredMethods returns members of every access level declared in c itself, but
			// permittedType keeps only the public ones; getMethods adds inherited public members.
			Method[] m = cbDeclaredMethods.isSelected() ? c.getDeclaredMethods() : c.getMethods(); 
			Field[] f = cbDeclaredFields.isSelected() ? c.getDeclaredFields() : c.getFields();
			String sMethod;
			for (int i=0; i<m.length; i++)
			{
				//only methods which take one parameter of the type String/Object or none are selectable
				if (m[i].getReturnType() == Void.TYPE)
					continue;
					
				if (!permittedType(m[i].getModifiers()))
					continue;
				
				Class[] cParms = m[i].getParameterTypes();
				
				// Builds a signature such as "find(String, int)" from short type names; this exact
				// text is what gets stored in vAcc.
				sMethod = String.valueOf(m[i].getName()).concat("(");
				
				for (int j=0; j<cParms.length; j++)
				{
					sMethod = String.valueOf(sMethod).concat(stripPackage(cParms[j].getName()) );
					if (j < cParms.length - 1)
						sMethod = String.valueOf(sMethod).concat(", ");
				}
				
				sMethod = String.valueOf(sMethod).concat(")");
					
				// The item is added first and then disabled by its text. A method stays enabled
				// only with no parameters or exactly one of type String or Object: "get(String)"
				// stays enabled, while "get(int)" and "compare(String, String)" are disabled.
				cblMethods.addItem(sMethod, vAcc.contains(sMethod));
				// false is the default state of the methods listed; if found, the item will be selected
				if (cParms.length > 1
						||	(cParms.length == 1 && cParms[0] != (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
									&&	cParms[0] != (objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object")))))
					cblMethods.setEnabled(sMethod, false);
			}
			
			for (int i=0; i<f.length; i++)
			{
				if (!permittedType(f[i].getModifiers()))
					continue;

				cblFields.addItem(f[i].getName(), vAcc.contains(f[i].getName()));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	boolean permittedType(int m)
	{
		// Accepts members that are public and not static; for example public final passes and
		// public static fails.
		if (((m&Modifier.PUBLIC) == Modifier.PUBLIC)
		&&	((m&Modifier.STATIC) != Modifier.STATIC))
			return true;
		
		return false;
	}
	
	/**
	 * Returns the live map that this sheet keeps editing.
	 */
	Hashtable getAccsHash()
	{
		return htTAccs;
	}
	
	Hashtable getClassHash()
	{
		return htTClass;
	}
	
	/**
	 * Tests the class map rather than the list widget.
	 */
	boolean isEmpty() { return !htTClass.keys().hasMoreElements(); }
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it is not caught by
	 * populateMembers' catch of Exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
