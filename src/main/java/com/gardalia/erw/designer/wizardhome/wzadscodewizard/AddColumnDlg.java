/*
 * Collects one new table column through a modal dialog: a column name, an accessor picked from a
 * combo box and, when that accessor takes one, a parameter value. The constructor copies the
 * existing column names, builds the layout, fills the accessor list and shows the dialog. Because
 * the dialog is modal, the constructor blocks until Ok or Cancel disposes it. Afterwards the
 * caller reads isOk and, if it is true, getColumnName, getAccessor and getParmValue. Ok is refused
 * while the name is empty or already among the existing names.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

class AddColumnDlg extends JDialog implements ActionListener, ItemListener
{
    JPanel   mainPanel = new JPanel();
    JPanel   panel1 = new JPanel();
    JLabel   label0 = new JLabel();
    JComboBox chTAccs = new JComboBox();
    JLabel   lParm = new JLabel();
    ESLTextField   tfParm = new ESLTextField();
    ESLTextField   tfColName = new ESLTextField();
    JPanel   panel2 = new JPanel();
    JButton  bOk = new JButton();
    JButton  bCancel = new JButton();
    /**
     * Existing column names as plain strings, filled by the constructor; the Ok check compares the
     * entered name against these.
     */
    Vector   vCols = null;
	/**
	 * Set to true only when Ok passes the name check; it stays false after Cancel.
	 */
	boolean  isOk = false;
  
	AddColumnDlg(Frame f, Vector vAcc, Vector vCols)
	{
	    super(f, "Add Column", true);
	    
	    // Only the name is kept from each ColNameAccLink, so the duplicate test at Ok is a plain
	    // string equality through Vector.contains.
	    this.vCols = new Vector();
	    if (vCols != null)
	    {
	        for (int i = 0; i < vCols.size(); i++)
	        {
			    ColNameAccLink cnal = (ColNameAccLink) vCols.elementAt(i);
				this.vCols.addElement(cnal.getColumnName());
			}
		}
		
        // The layout has to be built first because it attaches the item listener to the combo box
        // that initValues then fills.
        buildLayout();
        initValues(vAcc);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		pack();
		ESLStaticFuncs.centerWindow(this);
		// This call blocks until actionPerformed disposes the dialog, so the user's answer is
		// settled when the constructor returns.
		setVisible(true);
	}
	
	private void initValues(Vector vAcc)
	{
	    if (vAcc == null) return;
	    
        for (int i = 0; i < vAcc.size(); i++) chTAccs.addItem((String) vAcc.elementAt(i));
        if (chTAccs.getItemCount() > 0)
        {
        	chTAccs.setSelectedIndex(0);
        	// Sets up the parameter field for the first accessor directly rather than waiting for
        	// a selection event.
        	selectAccessor(0);
        }
	}
	
	/**
	 * The index argument is not used; the state comes from the current selection. An accessor that
	 * takes a parameter gets an enabled field prefilled with 0, and any other accessor gets a
	 * disabled, empty field.
	 */
	private void selectAccessor(int index)
	{
		String sAcc = (String) chTAccs.getSelectedItem();
		boolean bEnable = WZ_adscolumns_sheet3.hasParm(sAcc);

		((JTextComponent) tfParm).setEnabled(bEnable);
		((JTextComponent) tfParm).setEditable(bEnable);
		lParm.setEnabled(bEnable);
		((JTextComponent) tfParm).setText(bEnable ? "0" : "");
	}

	private void buildLayout()
	{
		Component c;
		// gb places three rows in mainPanel (column name, accessor panel, buttons); gb1 places the
		// four accessor widgets inside panel1 at gridy 1 to 4.
		GridBagLayout gb = new GridBagLayout ();
		GridBagConstraints gbc = new GridBagConstraints ();


		mainPanel.setLayout(gb);
		GridBagLayout gb1 = new GridBagLayout ();
		panel1.setLayout(gb1);
		panel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		label0.setText("What is the accessor method / field for this column?");

		chTAccs.addItemListener(this);

		lParm.setText("What is the parameter value for this accessor method?");
		((JTextField) tfParm).setColumns(20);
        ((JTextField) tfColName).setColumns(30);

		bOk.setText("   Ok   ");
		bOk.addActionListener(this);
		bCancel.setText("Cancel");
		bCancel.addActionListener(this);

		Panel pColName = new Panel();
		pColName.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pColName.add(tfColName);
		c = ESLStaticFuncs.AlignPanel(pColName, "Enter a name for the new column");
		// setGBConstraints does not set insets, so they are reset before every component. One gbc
		// object is reused because GridBagLayout stores a copy of the constraints on each add.
		gbc.insets = new Insets(0,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.RELATIVE, 1);
		gb.addLayoutComponent(c, gbc);
		mainPanel.add(c);

		gbc.insets = new Insets(0,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0, 1, 1);
		gb1.addLayoutComponent(label0, gbc);
		panel1.add(label0);
		gbc.insets = new Insets(0,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 2, 1, 1, 0, 0, 1, 1);
		gb1.addLayoutComponent(chTAccs, gbc);
		panel1.add(chTAccs);
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 3, 1, 1, 0, 0, 1, 1);
		gb1.addLayoutComponent(lParm, gbc);
		panel1.add(lParm);
		gbc.insets = new Insets(0,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 0, 4, 1, 1, 0, 0, 1, 1);
		gb1.addLayoutComponent(tfParm, gbc);
		panel1.add(tfParm);
		Border border = new TitledBorder("Specify the column accessor");
		panel1.setBorder(border);
    	c = panel1;
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(c, gbc);
		mainPanel.add(c);

		panel2.add(bOk);
		panel2.add(bCancel);
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 2, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(panel2, gbc);
		mainPanel.add(panel2);
	}

    /**
     * Assigns all ten grid fields, so no value from the previous component carries over when one
     * GridBagConstraints is reused.
     */
    void setGBConstraints(GridBagConstraints gbc, int anchor, int fill, int gx, int gy, double wx, double wy, int padX, int padY, int gridWidth, int gridHeight)
    {
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.ipadx = padX;
		gbc.ipady = padY;
		gbc.gridwidth = gridWidth;
		gbc.gridheight = gridHeight;
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object o = ev.getSource();

        if (o == bOk)
        {
            // The name is upper-cased and stripped of surrounding blanks, so " id " is checked as
            // "ID". The match against existing names is case-sensitive, so only names stored in
            // upper case count as duplicates.
            String sCol = ((JTextComponent) tfColName).getText().toUpperCase().trim();
            
            if (vCols.contains(sCol) || sCol.equals(""))
            {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error", "The column name is invalid or already exists as a registered column for this table. Please use an alternative name.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            	// Returns without disposing, which leaves the dialog open so another name can be
            	// entered.
            	return;
			}
            isOk = true;
        }
        if (o == bCancel) {}
        dispose();
    }

    /**
     * Runs on every item event of the combo box, including both the deselect and the select event
     * of a single change; selectAccessor reads the current selection either way.
     */
    public void itemStateChanged(ItemEvent ev)
    {
        Object o = ev.getSource();

        if (o == chTAccs)
            selectAccessor(chTAccs.getSelectedIndex());
    }

    String getColumnName()
    {
        return ((JTextComponent) tfColName).getText().trim().toUpperCase();
    }
    
    String getAccessor()
    {
        return (String) chTAccs.getSelectedItem();
    }

    String getParmValue()
    {
        // Returns null when the chosen accessor takes no parameter; otherwise it returns the raw
        // field text without trimming.
        return hasParm()? ((JTextComponent) tfParm).getText() : null;
    }

    boolean hasParm()
    {
        return WZ_adscolumns_sheet3.hasParm(getAccessor());
    }
}
