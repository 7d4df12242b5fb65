/*
 * Lets the user view, create, modify and delete the formatting scripts of one data type (NUMBER,
 * STRING or DATE) and choose which of them apply to one label. The constructor builds the
 * controls, loads the matching scripts without their type prefix into a check list, a combo box
 * and a local table, then shows the modal dialog. Until OK is pressed, edits change only the local
 * table and are recorded in queues of removed, added, deleted and renamed names. OK applies those
 * queues to this label and, through the freeform, to other labels named in each script's FIELDS.
 * getUpdatedScripts then writes the local table back into a table keyed with the type prefix.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLCheckBoxList;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.templateio.TmplReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog; isOk tells whether the user confirmed with OK.
 */
public class ScriptDlg extends JDialog
	implements WindowListener, ActionListener, ItemListener						  
{

	/**
	 * Read-only view of the selected script's condition: the description from "IF" up to, but not
	 * including, its last character.
	 */
	ESLTextArea taScript = null;
	/**
	 * Holds script names without the type prefix; selecting one shows its condition in taScript.
	 */
	JComboBox chScriptNames = null;
	ESLCheckBoxList cbList = null;

	/**
	 * Type codes passed to the constructor; they choose both the title and the name prefix held in
	 * sType.
	 */
	static final int NUMBER = 0;
	static final int STRING = 1;
	static final int DATE	= 2;

	GuiLabel gl = null;		// label for which the scripts have to be retireved

	/**
	 * Keyed by script name without prefix; each value is a description such as "SCRIPT=Neg
	 * FIELDS={a,b} ARGUMENT={IF ...}".
	 */
	Hashtable htScripts = new Hashtable(); // all the scripts for this type 
	/**
	 * Set to true only by the OK button; Cancel and closing the window leave it false.
	 */
	boolean isOk = false;
	int type = NUMBER;

	/**
	 * Prefix such as "NUMBER_" that the label and the caller's table use in front of every script
	 * name; it is set by initializeScripts, so every method below relies on that having run first.
	 */
	String sType = null;
	
	

	Vector vRemoveScripts = new Vector();	// scripts removed from the checkbox
	Vector vAddedScripts = new Vector();	// scripts added to the checkbox
	Vector vDelScripts = new Vector();	// scripts deleted using bDelete
	Hashtable htRenamed = new Hashtable();	// old name to new name for scripts renamed on all controls

	JButton bNew = null;		
	JButton bModify = null;
	JButton bOk = null;
	JButton bCancel = null;
	JButton bHelp = null;
	JButton bDelete = null;
	FreeForm ff = null;

	ESLTextField tfApplied = null;
	/**
	 * Names shown, comma-joined and in order, in tfApplied.
	 */
	Vector vAppliedScripts = new Vector();

	public static final Border emptyBorder =
		new EmptyBorder(2, 4, 2, 4);			 

	
	/**
	 * Because the dialog is modal, setVisible blocks until dispose is called, so the caller can
	 * read isOk and getUpdatedScripts once the constructor returns. buildLayout must come before
	 * initializeScripts, which fills the controls it creates; a type code other than the three
	 * constants gets no title but still uses the DATE_ prefix.
	 */
	public ScriptDlg(Frame f, GuiLabel gl, int type, Hashtable htScripts, FreeForm ff)
	{
		super(f, true);

		if (type == NUMBER)
			setTitle("Formatting Rules for NUMBER");
		else if (type == STRING)
			setTitle("Formatting Rules for STRING");
		else if (type == DATE)
			setTitle("Formatting Rules for DATE");
			

		this.gl = gl;
		this.ff = ff; // freeform ref
		this.type = type;

		setFont(Globals.getDefaultFont());

		buildLayout();		// build the layout	
		initializeScripts(htScripts); // initialize required values
		pack();

		addWindowListener(this);
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * One GridBagLayout and one constraints object serve both iPanel and pDesc; the layout copies
	 * the constraints for each component, so only the fields changed before each add matter, and
	 * fields not reset carry over to the next component.
	 */
	private void buildLayout()
	{
		getContentPane().setLayout(new BorderLayout());

		Panel btnPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		bNew = new JButton("New...");
		bModify = new JButton("Modify...");
		bDelete = new JButton("Delete");
		btnPanel.add(bNew);
		btnPanel.add(bModify);
		btnPanel.add(bDelete);

		
		JPanel iPanel = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		iPanel.setLayout(gb);

		// Its listener is this dialog; actionPerformed treats any JCheckBox source as a toggle in
		// this list.
		cbList = new ESLCheckBoxList();
		

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.insets = new Insets(5,5,5,5);
		
		JLabel l = new JLabel("Available Scripts");
		gb.addLayoutComponent(l, gbc);
		iPanel.add(l);

		
		// Description panel: script name combo in row 0 and the condition area in row 1, which
		// takes the spare space because its weights are 1.0.
		JPanel pDesc = new JPanel();
		pDesc.setLayout(gb);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		
		
		JLabel lt = new JLabel("Script name:");
		chScriptNames = new JComboBox();
		taScript = new ESLTextArea(3, 40);
		
		gb.addLayoutComponent(lt, gbc);
		pDesc.add(lt);

		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		
		gb.addLayoutComponent(chScriptNames, gbc);
		pDesc.add(chScriptNames);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		
		lt = new JLabel("Condition:");
		gb.addLayoutComponent(lt, gbc);
		pDesc.add(lt);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(taScript, gbc);
		pDesc.add(taScript);

		// The description panel sits at column 1, spanning rows 0 to 2 and two columns; weightx
		// and weighty are still 1.0 from the condition area, so it grows with the dialog.
		gbc.gridy = 0;
		gbc.gridheight = 3;
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		Border border = BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(Color.black), "Description");
		pDesc.setBorder(BorderFactory.createCompoundBorder(border, 
			 emptyBorder));
		gb.addLayoutComponent(pDesc, gbc);
		iPanel.add(pDesc);

		// Check list goes below its label in column 0, rows 1 and 2, filling both ways with the
		// weights left at 1.0.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 2;
		gb.addLayoutComponent(cbList, gbc);
		iPanel.add(cbList);

		// Row 3 holds the applied-scripts field with the New, Modify and Delete buttons to its
		// right.
		tfApplied = new ESLTextField(25);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		lt = new JLabel("Scripts applied:");
		gb.addLayoutComponent(lt, gbc);
		iPanel.add(lt);
	
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gb.addLayoutComponent(tfApplied, gbc);
		iPanel.add(tfApplied);

		gbc.gridx = 2;
		// The button panel has its own FlowLayout gaps, so its insets are zeroed and then restored
		// for anything added later.
		gbc.insets = new Insets(0,0,0,0);
		gb.addLayoutComponent(btnPanel, gbc);
		iPanel.add(btnPanel);
		gbc.insets = new Insets(5,5,5,5);
		
		// Five equal cells; the two empty labels push OK, Cancel and Help to the right.
		JPanel bPanel = new JPanel(new GridLayout(1,5,5,5));
		bOk = new JButton("OK");
		bCancel = new JButton("Cancel");
		bHelp = new JButton("Help");

		bPanel.add(new JLabel(""));
		bPanel.add(new JLabel(""));
		bPanel.add(bOk);
		bPanel.add(bCancel);
		bPanel.add(bHelp);

		getContentPane().add(iPanel, BorderLayout.CENTER);
		getContentPane().add(bPanel, BorderLayout.SOUTH);

		bNew.addActionListener(this);
		bDelete.addActionListener(this);
		bModify.addActionListener(this);
		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);
		cbList.addActionListener(this);
		
		// Both fields change only through code: taScript on selection and tfApplied through
		// updateNames.
		taScript.setEditable(false);
		tfApplied.setEditable(false);

		chScriptNames.addItemListener(this);


	}

	/**
	 * Initialize the supported scripts for that type
	 **/
	private void initializeScripts(Hashtable ht)
	{
		
		// Example: type NUMBER gives "NUMBER_", so the key "NUMBER_Neg" appears in the dialog as
		// "Neg".
		if (type == STRING)
			sType	= "STRING_";
		else if (type == NUMBER)
			sType	= "NUMBER_";
		else
			sType	= "DATE_";

		Enumeration e = ht.keys();
		while (e.hasMoreElements())
		{
			// Keys that contain the prefix anywhere are taken, and the name is the text after its
			// first occurrence; they start unchecked, and other keys are ignored.
			String	scName = (String)e.nextElement();
			String s = scName;

			int ind = scName.indexOf(sType);
			if (ind >= 0)
			{
				s = scName.substring(ind + sType.length());

				cbList.addItem(s, false);
				chScriptNames.addItem(s);
				htScripts.put(s, ht.get(scName));
			}

		}

		// bDontFire makes itemStateChanged skip one event, and the condition text is set directly
		// here instead.
		if (chScriptNames.getItemCount() > 0)
		{
			bDontFire = true;
			chScriptNames.setSelectedIndex(0);
		
			String sv = (String)htScripts.get((String)chScriptNames.getSelectedItem());
			// Example: a value ending "ARGUMENT={IF x<0 THEN setFormat(...)}" gives "IF x<0 THEN
			// setFormat(...)" without the closing brace.
			sv = sv.substring(sv.indexOf("IF"), sv.length()-1);
			taScript.setText(sv);

		}
		
		bDelete.setEnabled(chScriptNames.getItemCount() > 0);
		bModify.setEnabled(chScriptNames.getItemCount() > 0);


		// The label stores its scripts with the prefix; only those of this dialog's type are
		// checked and listed as applied.
		Vector v = gl.getScripts();

		if (v == null || v.isEmpty())
		{
			return;
		}

		for (int i = 0; i < v.size(); i++)
		{
			String s = (String)v.elementAt(i);

			int ind = s.indexOf(sType);
	
			// get the remaining part		
			if (ind >= 0)
			{
				s = s.substring(ind + sType.length());
				cbList.setSelected(s, true);

				vAppliedScripts.addElement(s);
			}
			
		}
		updateNames();
	}

	/**
	 * Repackage the changed scripts to be sent to the freeform
	 **/
	public void getUpdatedScripts(Hashtable htOrg)
	{
		// Every local entry is written under sType plus its name. A description that already
		// contains the prefix is copied as is; otherwise the prefix is inserted right after
		// "SCRIPT=", so "SCRIPT=Neg FIELDS={a} ..." becomes "SCRIPT=NUMBER_Neg FIELDS={a} ...".
		Enumeration e = htScripts.keys();
		String s = null;
		while(e.hasMoreElements())
		{

			s = (String)e.nextElement();
			String scDesc = (String)htScripts.get(s);
			
			// check if the datatype already exists
			if (scDesc.indexOf(sType) >= 0)	// already there
			{
				htOrg.put(sType + s, scDesc);
			}
			else
			{
				// find index on name
				int ind = scDesc.indexOf("SCRIPT=" + s) + "SCRIPT=".length();
				// need to append type of script
				scDesc = scDesc.substring(0, ind) + sType + scDesc.substring(ind);
				htOrg.put(sType + s, scDesc);
					
			}

		}

		// Deleted and renamed-away names keep their local entries, so the loop above puts them
		// back; removing them afterwards is what keeps them out of htOrg.
		for (int i = 0; i < vDelScripts.size(); i++)
		{

			String s1 = sType + (String)vDelScripts.elementAt(i);
			htOrg.remove(s1);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();

		// The builder dialog returns after the user finishes; only a confirmed result changes
		// anything here.
		if (o == bNew)
		{
			ScriptBuilderDlg sDlg = new ScriptBuilderDlg(ESLStaticFuncs.getFrameHandle(this), 
														gl, type, htScripts, null, ff, false);
			if (sDlg.isOk)
			{
				// A new script starts checked and queued for this label.
				String s = sDlg.getScriptName();
				vAddedScripts.addElement(s);
				vAppliedScripts.addElement(s);

				cbList.addItem(s, true);
				chScriptNames.addItem(s);
				bDontFire = true;
				chScriptNames.setSelectedItem(s);

				taScript.setText(sDlg.getScriptArg());

				// put the script in the main table
				String sc = "SCRIPT=" + s + " FIELDS=" +
					"{" + gl.getName() + "}" + " ARGUMENT=" +
					"{" + sDlg.getScriptArg() + "}";
			
				htScripts.put(sDlg.getScriptName(), sc);
				updateNames();
			}
		}

		// Unchecking queues the name for removal and drops it from the added and applied lists;
		// checking queues it as added only when the label doesn't already hold the prefixed name.
		if (o instanceof JCheckBox)
		{
			JCheckBox cb = (JCheckBox)ae.getSource();
			boolean c = cb.isSelected();
			String scName = cb.getText();
			String sNames = tfApplied.getText();

			if (!c)
			{
				vRemoveScripts.addElement(scName);

				if (vAddedScripts.contains(scName))
				{
					vAddedScripts.removeElement(scName);
				}

				if (vAppliedScripts.contains(scName))
				{
					vAppliedScripts.removeElement(scName);
				}
			}
			else if (c)
			{
				Vector v = gl.getScripts();
				if (v == null || !v.contains(sType + scName))
					vAddedScripts.addElement(scName);

				if (vRemoveScripts.contains(scName))
				{
					vRemoveScripts.removeElement(scName);
				}

				// Already applied: return before updateNames, since the list would not change.
				if (vAppliedScripts.contains(scName))
					return;

				vAppliedScripts.addElement(scName);
			}

			updateNames();
		}
		else if (o == bModify)
		{
			// The properties parsed from the description go to the builder with SCRIPT set to the
			// name without prefix.
			String sName = (String)chScriptNames.getSelectedItem();

			// get the property list
			String s = (String)htScripts.get(sName);
			Properties p = TmplReader.parseProperties(s);
			p.put("SCRIPT", sName);

			ScriptBuilderDlg sDlg = new ScriptBuilderDlg(ESLStaticFuncs.getFrameHandle(this), 
														gl, type, htScripts, p, ff, true);

			if (sDlg.isOk)
			{
				// Same name: everything before "ARGUMENT" (SCRIPT and FIELDS) is kept and only the
				// argument is replaced.
				if (sDlg.getScriptName().equals(sName)) // no name change
				{
					// get the index of ARGUMENT
					int i = s.indexOf("ARGUMENT");
				
					if (i > 0)
					{
						s = s.substring(0, i);

						// rebuild the desc
						s = s + "ARGUMENT=" + "{" + sDlg.getScriptArg() + "}";
						htScripts.put(sName, s);

						taScript.setText(sDlg.getScriptArg());
					}
				}
				else
				{
					
					int result = JOptionPane.showConfirmDialog(
					ESLStaticFuncs.getFrameHandle(this), 
					"Would you like to reflect this modification on all the controls \n which are using this script or only to this control\n",
					"Confirm script modification", JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);

					// YES renames the script for every control: the old name is queued in
					// vDelScripts, so each label listed in its FIELDS drops it on OK and receives
					// the new name; the new name is added here for this label.
					if (result == JOptionPane.YES_OPTION)
					{
					
						vDelScripts.addElement(sName);

						String sn = sDlg.getScriptName();
						vAddedScripts.addElement(sn);
						htRenamed.put(sName, sn);

						// get the index of ARGUMENT
						int i = s.indexOf("ARGUMENT");
				
						// The new entry keeps the old SCRIPT and FIELDS text and gets the new
						// argument; the old entry stays in htScripts until getUpdatedScripts skips
						// it through vDelScripts.
						if (i > 0)
						{
							s = s.substring(0, i);

							// rebuild the desc
							s = s + "ARGUMENT=" + "{" + sDlg.getScriptArg() + "}";
							htScripts.put(sn, s);
									
					
							// remove and add to the combox
							chScriptNames.removeItem(sName);
							chScriptNames.addItem(sn);
							bDontFire = true;
							chScriptNames.setSelectedItem(sn);
						
							// modify in the checkbox
							cbList.removeItem(sName);

							if (vAppliedScripts.contains(sName))
								vAppliedScripts.removeElement(sName);

							cbList.addItem(sn, true);

							// After the removal above the old name is no longer listed, so the new
							// name is appended.
							if (!vAppliedScripts.contains(sName))
								vAppliedScripts.addElement(sn);

							taScript.setText(sDlg.getScriptArg());
						}


					}
					else
					{
						/** create a new one **/
						// get the newly created name
						String s1 = sDlg.getScriptName();

						if (!vAppliedScripts.contains(s1))
							vAppliedScripts.addElement(s1);

						vAddedScripts.addElement(s1);
	
						cbList.addItem(s1, true);
						chScriptNames.addItem(s1);
						bDontFire = true;
						chScriptNames.setSelectedItem(s1);

						taScript.setText(sDlg.getScriptArg());

						// put the script in the main table
						String sc = "SCRIPT=" + s1 + " FIELDS=" +
							"{" + gl.getName() + "}" + " ARGUMENT=" +
							"{" + sDlg.getScriptArg() + "}";
						htScripts.put(sDlg.getScriptName(), sc);
					}
				}
				
			}
			updateNames();
		}
	
		else if (o == bOk)
		{
			isOk = true;
			for (int i = 0; i < vRemoveScripts.size(); i++)
			{
				gl.removeScript(sType + (String)vRemoveScripts.elementAt(i));
			}

			for (int i = 0; i < vAddedScripts.size(); i++)
			{
				gl.addScript(sType + (String)vAddedScripts.elementAt(i));
			}	

			updateAll();


			dispose();
		}

		else if (o == bDelete)
		{
			// The script is taken off the list, combo box and applied names and queued in
			// vDelScripts; its local entry stays, and getUpdatedScripts removes it from the
			// caller's table.
			String s = (String)chScriptNames.getSelectedItem();

			int result = JOptionPane.showConfirmDialog(
			ESLStaticFuncs.getFrameHandle(this), 
			"This operation  removes the script \"" + s + "\" \n and also affects the controls which are using this script" , 
			DesignerResources.ERW_DELETE_CONFIRM, JOptionPane.YES_NO_OPTION, 
			JOptionPane.QUESTION_MESSAGE);

			if (result == JOptionPane.YES_OPTION)
			{
				cbList.removeItem(s);

				if (vAppliedScripts.contains(s))
					vAppliedScripts.removeElement(s);

				vDelScripts.addElement(s);
				chScriptNames.removeItem(s);
			
				// After a delete the last remaining script is selected and shown, or the condition
				// area is cleared when none is left.
				if (chScriptNames.getItemCount() > 0)
				{
					bDontFire = true;
					chScriptNames.setSelectedIndex(chScriptNames.getItemCount()-1);
		
					String sv = (String)htScripts.get((String)chScriptNames.getSelectedItem());
					sv = sv.substring(sv.indexOf("IF"), sv.length()-1);
					taScript.setText(sv);
				}
				else
					taScript.setText("");
			}

			updateNames();
		}
		else if (o == bHelp)
		{
			// Each element is one paragraph of the help text passed to ConnectHelp.
			String sHelp[] = {"\nConditional Formatting Definition",
							  "\n\nFormatting Rules, sometimes also called Conditional Formatting or Scripts refers to the" +
							  " module whereby users can set certain formatting information about a field based " +
							  "on its value. Set Color to Red If Value is Negative is an example of conditional formatting.",
							  "\n\nConditional Formatting can be used to control most visible attributes of a control : Width, " +
							  "height, fg color, bg color, font, font style, text alignment, visibility, border style, " +
							  "border color, etc.. Internally in ERW, conditional formatting is implemented as scripts with " +
							  "the syntax : IF (Value Expr) THEN setFormat(Color, Font, Visibility, etc.).",
							  "\n\nA key thing to remember when working with conditional formatting rules is that rules " +
							  "are based on the type of data. In ERW, rules can be defined for three types of data types: " +
							  "Text, Number and Dates. When you create a rule, it is created for particular type of data, " +
							  "and can be reused for more than one control of that type. The following describes the syntax " +
							  "for each type of data:",
							  "\n\nStrings : IF (Value Expr) CONTAINS/EQUALS/NOTEQUALS certain string, THEN setFormat(...). " +
							  "A NULL is an acceptable value for a string field.\n\n" +
							  "Numbers : IF (Value Expr) <, >, =, != cetain value, THEN setFormat(...).\n\n" +
							  "Dates : : IF (Value Expr) EQUALS/BEFORE/AFTER certain date, THEN setFormat(...).",
							  "\n\nTo create a rule/script, start by clicking on the New... button. In the Script Builder dialog box, " +
							  "enter a name for the script. Depending on the data type you are currently working with, " +
							  "supported Conditions for that data type are displayed in the drop down list. Select the " +
							  "appropriate condition and enter associated value, if necessary. Then from the table below, " +
							  "click below the Property column name to select the property you want to modify at runtime. " +
							  "You can build a script with multiple AND conditions. Once you are done creating the script, click on Ok.",
							  "\n\nThe newly defined script is displayed in the main dialog box. It is also added to the list on " +
							  "the left side with a checkbox next to it. The checkbox indicates that the script will be applied to " +
							  "the current control. You can create a script and NOT apply it to the current control by un-checking " +
							  "the script in the list. You can modify the selected script by clicking on the Modify... button or " +
							  "delete the script by clicking on the Delete button." };

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), 
							"Conditional Formatting Definition", 
							"Defining Conditional Formatting Rules",
							sHelp);

		}

		
		else if (o == bCancel)
		{
			dispose();
		}
	}

	/**
	 * One-shot flag, set before each selection made by code; the next item event clears it and is
	 * ignored.
	 */
	boolean bDontFire = false;
	/**
	 * Shows the condition of the chosen script; an empty table or a name without a local entry
	 * leaves the text as it is.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		if (bDontFire)
		{
			bDontFire = false;
			return;
		}

		if (htScripts.isEmpty())
			return;

		String sv = (String)htScripts.get((String)chScriptNames.getSelectedItem());
			
		if (sv == null)
			return;

		sv = sv.substring(sv.indexOf("IF"), sv.length()-1);
		taScript.setText(sv);
	}

	/**
	 * Three passes over the queues: added names get this label appended to FIELDS, removed names
	 * lose it, and deleted names are taken off every label that FIELDS lists. Each rebuilt
	 * description keeps only SCRIPT, FIELDS and ARGUMENT.
	 */
	private void updateAll()
	{
		Properties p = null;

		for (int i = 0; i < vAddedScripts.size(); i++)
		{
			String s = (String)vAddedScripts.elementAt(i);
			String sn = s;
			s = (String)htScripts.get(s);

			p  =TmplReader.parseProperties(s);

			s = (String)p.get("FIELDS");
			
			// add the field name, unless this label is already listed
			boolean listed = false;
			// Tokens are trimmed and compared exactly, so a label listed once is not added a
			// second time.
			StringTokenizer stz = new StringTokenizer(s == null ? "" : s, ",");
			while (stz.hasMoreTokens())
			{
				if (stz.nextToken().trim().equals(gl.getName()))
					listed = true;
			}
			if (listed)
				continue;

			// Example: FIELDS "a,b" for label c becomes "{a,b,c}", and empty or missing FIELDS
			// becomes "{c}".
			String sc = "SCRIPT=" + sn + " FIELDS=" +
						"{" + (s == null || s.length() == 0 ? "" : s + ",") + gl.getName() + "}" + " ARGUMENT=" +
						"{" + (String)p.get("ARGUMENT") + "}";
		
			htScripts.put(sn, sc);

		}


		for (int i = 0; i < vRemoveScripts.size(); i++)
		{
			String s = (String)vRemoveScripts.elementAt(i);
			String sn = s;
			s = (String)htScripts.get(s);

			p  =TmplReader.parseProperties(s);

			s = (String)p.get("FIELDS");

			// indexOf is only a quick test; the tokens below are matched exactly, so "a,c,b"
			// without c becomes "a,b" and "c" alone becomes "".
			int j = s.indexOf(gl.getName());
			if (j >= 0)
			{
				StringTokenizer stz = new StringTokenizer(s, ",");
				String ne = null;

				while (stz.hasMoreElements())
				{
					String s1 = stz.nextToken().trim();
					if (s1.equals(gl.getName()))
						continue;
					else
						ne = (ne == null ? "" : ne) + (s1+",");
				}

				if (ne != null)
				{
					// Drops the trailing comma left by the join.
					ne = ne.substring(0, ne.length()-1);
				}
				else
					ne = "";

			// rebuild script
				String sc = "SCRIPT=" + sn + " FIELDS=" +
						"{" + ne + "}" + " ARGUMENT=" +
						"{" + (String)p.get("ARGUMENT") + "}";

				htScripts.put(sn, sc);

			}
		}	

		for (int i = 0; i < vDelScripts.size(); i++)
		{

			String s = (String)vDelScripts.elementAt(i);
			String sn = s;
			s = (String)htScripts.get(s);
			p  = TmplReader.parseProperties(s);

			s = (String)p.get("FIELDS");

			// FIELDS holds the names of the labels using a script, separated by commas. Each label
			// found through the freeform loses the prefixed script name, and other labels gain the
			// new name when the script was renamed.
			if (s.indexOf(",") > 0)  // multiple
			{
				StringTokenizer stz = new StringTokenizer(s, ",");
				while (stz.hasMoreElements())
				{
					String s1 = stz.nextToken().trim();
					GuiLabel glb = ff.findLabel(s1);

					if (glb != null)
					{
						glb.removeScript(sType + sn);
						// This label receives the new name through vAddedScripts on OK, so only
						// other labels get it here.
						if (htRenamed.get(sn) != null && !s1.equals(gl.getName()))
							glb.addScript(sType + (String)htRenamed.get(sn));
					}

				}

			}
			else
			{
				// get the label
				GuiLabel glb = ff.findLabel(s);

				if (glb != null)
				{
					glb.removeScript(sType + sn);
					if (htRenamed.get(sn) != null && !s.equals(gl.getName()))
						glb.addScript(sType + (String)htRenamed.get(sn));
				}
			}

		}
	}

	/**
	 * Joins the applied names with commas, e.g. Neg and Big give "Neg,Big", and an empty list
	 * gives ""; Modify and Delete stay enabled only while the combo box has a script.
	 */
	private void updateNames()
	{
		String s = "";
		for (int i = 0; i < vAppliedScripts.size(); i++)
			s = s + ((String)vAppliedScripts.elementAt(i) + ",");

		if (s.length() > 0)
			s = s.substring(0, s.length()-1);

		tfApplied.setText(s);
		bDelete.setEnabled(chScriptNames.getItemCount() > 0);
		bModify.setEnabled(chScriptNames.getItemCount() > 0);
	
	}

	/**
	 * Closing the window acts like Cancel: nothing is applied and isOk stays false.
	 */
	public void windowClosing(WindowEvent ev)
	{
		dispose();
	}

	/**
	 * The other window events need no handling.
	 */
	public void windowClosed(WindowEvent ev){}

	public void windowActivated(WindowEvent ev){}

	public void windowDeactivated(WindowEvent ev){}

	public void windowOpened(WindowEvent ev){}

	public void windowIconified(WindowEvent ev){}

	public void windowDeiconified(WindowEvent ev){}


}
