/*
 * Modal editor for a list of distinct string values. setValues loads a Vector; the user adds
 * entries (typed text split on commas) or removes them with buttons or keys; getValues copies the
 * list out after showDialog returns. Each add path checks listHasString, so entries stay unique by
 * exact, case-sensitive match. Exit is the only button that closes the dialog, and with no cancel
 * the edits are always kept.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;

class ValueListDlg extends JDialog implements ActionListener, KeyListener
{
	ESLList			lstValues	= null;
	ESLTextField	tfValue		= null;
	JButton			btnAdd	= null;
	JButton			btnRemove	= null;
	JButton			btnRemoveAll	= null;
	JButton			btnExit	= null;
	RichCanvas		rc			= null;
	
	ValueListDlg(Frame parent)
	{
		super(parent, "Custom Value List", true);
		
		initComponents();
		
		pack();
		ESLStaticFuncs.centerWindow(this);
	}
	
	/**
	 * A null vector leaves the current list untouched; otherwise the list is replaced. Elements
	 * must be Strings. Duplicates in the input collapse because each check also sees items added
	 * earlier in the loop: ["a", " a", "b"] loads a and b.
	 */
	public void setValues(Vector values)
	{
		if(values == null)
			return;

		lstValues.removeAll();
		String	str	= null;
		
		for (int n = 0; n < values.size(); n++)
		{
			str	= ((String)values.elementAt(n)).trim();
			if(!listHasString(str))
				lstValues.addItem(str);
		}
	}
	
	/**
	 * Builds a new Vector in list order, so changes to it do not alter the dialog.
	 */
	public Vector getValues()
	{
		String[]	values	= lstValues.getItems();
		Vector		retval	= new Vector();
		
		for (int n = 0; n < values.length; n++)
		{
			retval.addElement(values[n]);
		}
		
		return retval;
	}
	
	public void showDialog()
	{
		//Show the dialog
		this.setVisible(true);
	}
	
	private void initComponents()
	{
		GridBagLayout		gb		= new GridBagLayout();
		GridBagConstraints	gbc		= new GridBagConstraints();
		
		this.getContentPane().setLayout(gb);

		lstValues	= new ESLList(10, true);
		lstValues.addKeyListener(this);
		tfValue		= new ESLTextField(20);
		tfValue.addKeyListener(this);
		
		btnAdd	= new JButton("Add Value");
		btnAdd.addActionListener(this);
		
		btnRemove	= new JButton("Remove Value");
		btnRemove.addActionListener(this);
		
		btnRemoveAll	= new JButton("Remove All");
		btnRemoveAll.addActionListener(this);
		
		btnExit	= new JButton("Exit");
		btnExit.addActionListener(this);
		
		gbc.gridx		= 0;
		gbc.gridy		= 1;
		gbc.gridheight	= 1;
		gbc.gridwidth	= 2;
		gbc.weightx		= 0.0;
		gbc.weighty		= 0.0;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gbc.insets		= new Insets(5, 7, 5, 7); //top, left, bottom, right

		gb.addLayoutComponent(tfValue, gbc);
		getContentPane().add(tfValue);

		gbc.gridx	= 2;
		gbc.gridwidth	= 1;

		gb.addLayoutComponent(btnAdd, gbc);
		getContentPane().add(btnAdd);

		gbc.gridx		= 0;
		gbc.gridy		= 2;
		gbc.gridwidth	= 3;
		gbc.gridheight	= 9;
		// Only the list row gets vertical weight, so extra height goes to the list.
		gbc.weighty		= 1.0;
		gbc.fill		= GridBagConstraints.BOTH;

		gb.addLayoutComponent(lstValues, gbc);
		getContentPane().add(lstValues);

		gbc.gridy	= 11;
		gbc.gridx	= 0;
		gbc.gridheight	= 1;
		gbc.weighty		= 0.0;
		gbc.gridwidth	= 1;
		gbc.fill		= GridBagConstraints.HORIZONTAL;

		gb.addLayoutComponent(btnRemove, gbc);
		getContentPane().add(btnRemove);
		
		gbc.gridx	= 1;
		gb.addLayoutComponent(btnRemoveAll, gbc);
		getContentPane().add(btnRemoveAll);
		
		gbc.gridx	= 2;
		gb.addLayoutComponent(btnExit, gbc);
		getContentPane().add(btnExit);
	}
	
	/**
	 * Removes by text; entries are unique, so each selected string names exactly one entry.
	 */
	private void removeFromList()
	{
		String[]	selected	= lstValues.getSelectedItems();
		
		for (int n = 0; n < selected.length; n++)
		{
			lstValues.remove(selected[n]);
		}
	}
	
	private void addToList()
	{
		String	values	= tfValue.getText().trim();
		
		//	If string entered is of zero length, dont do anything
		if(values.length() > 0)
		{
			//	Text entered by user may have been comma separated so seperate them up
			Vector	vValues	= ESLStaticFuncs.parseString(values, ',');
			
			for (int n = 0; n < vValues.size(); n++)
			{
				// Double quotes become spaces before trimming, so a quoted "abc" loses its quotes,
				// while an inner quote leaves a space: a"b becomes a b.
				String	str	= ((String)vValues.elementAt(n)).replace('"', ' ').trim();
				if(!listHasString(str))
					lstValues.addItem(str);
			}
		}
		// The field is cleared even when nothing was added.
		tfValue.setText("");
	}
	
	private boolean listHasString(String str)
	{
		//	See if there are any existing entries of this
		String[]	listContents	= lstValues.getItems();
		for (int n = 0; n < listContents.length; n++)
		{
			if(listContents[n].equals(str))
				return true;
		}
		return false;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		Object	o	= ae.getSource();
		
		if(o == btnAdd)
		{
			addToList();
		}
		else if(o == btnRemove)
		{
			removeFromList();
		}
		else if(o == btnRemoveAll)
		{
			lstValues.removeAll();
		}
		else if(o == btnExit)
		{
			dispose();
		}
	}
	
	public void keyTyped(KeyEvent ke)
	{
	}
	
	public void keyPressed(KeyEvent ke)
	{
		Object	o	= ke.getSource();
		// Enter in the field works like Add Value, and Delete in the list removes the selected
		// entries.
		if(o == tfValue && ke.getKeyCode() == KeyEvent.VK_ENTER)
			addToList();
		else if(o == lstValues && ke.getKeyCode() == KeyEvent.VK_DELETE)
			removeFromList();
	}
	
	public void keyReleased(KeyEvent ke)
	{
	}
}
