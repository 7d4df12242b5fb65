/*
 * Lets the user choose which tables of a JDBC connection to work with by moving table names
 * between an available list and a selected list. The constructor stores the connection, a type
 * bitmask and the default table names, builds the panels and then shows the modal dialog, so it
 * returns only after the dialog is disposed. The caller then reads isOk, getRequestedTables and
 * getTableFilter. The available list is filled from database metadata by updateListBoxes on the
 * first paint and on every type checkbox change, and names already selected are left out of it.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SelectTablesDlg extends JDialog implements ActionListener, ItemListener
{
	JPanel mainPanel = new JPanel();

	/**
	 * Left column: names returned by the metadata query that are not in selectedList; the second
	 * argument lets several rows be selected at once.
	 */
	ESLList availableList = new ESLList(10, true);
	JPanel buttonPanel = new JPanel();
	JLabel lDummy = new JLabel();
	JButton bAddAll = new JButton();
	JButton bAddSel = new JButton();
	JButton bRemAll = new JButton();
	JButton bRemSel = new JButton();
	/**
	 * Right column: the names to be returned by getRequestedTables.
	 */
	ESLList selectedList = new ESLList(10, true);

	JButton bOk = new JButton("  " + GlobalResources.ERW_OK + "  ");
	JButton bCancel = new JButton(" " + GlobalResources.ERW_CANCEL + " ");
	JButton bHelp = new JButton("Help");

	JCheckBox cbTTable = new JCheckBox(GlobalResources.ERW_TABLE_CAPS);
	JCheckBox cbTView = new JCheckBox(GlobalResources.ERW_VIEW_CAPS);
	JCheckBox cbTSystem = new JCheckBox(GlobalResources.ERW_SYSTEM_TABLE_CAPS);
	JCheckBox cbTAlias = new JCheckBox(GlobalResources.ERW_ALIAS_CAPS);
	JCheckBox cbTSynonym = new JCheckBox(GlobalResources.ERW_SYNONYM_CAPS);

	/**
	 * Set only when OK is pressed with a non-empty selection; read after the constructor returns
	 * to tell OK from Cancel or closing the window.
	 */
	boolean isOk = false;
	Connection c = null;
	/**
	 * Bitmask of object types: 1 table, 2 view, 4 system table, 8 alias, 16 synonym; the default 3
	 * means tables and views.
	 */
	int tableFilter = 3;
	/**
	 * Default selected names; they must be Strings and the vector must not be null, since
	 * assignDefaults and paint use it directly.
	 */
	Vector vDefTables = null;
	Frame mf = null;
	StatusBar sb = null;

	public SelectTablesDlg(Frame f,
	                       Connection c,
	                       int tableFilter,
	                       Vector vDefTables,
	                       StatusBar sb)
	{
		// The true argument makes the dialog modal, so the setVisible call at the end blocks until
		// dispose.
		super(f, GlobalResources.ERW_SELECT_TABLES, true);

		this.c = c;
		this.mf = f;
		this.sb = sb;
		this.tableFilter = tableFilter;
		this.vDefTables = vDefTables;

		layoutComponents();
		getContentPane().setLayout(new BorderLayout(1, 1));

		JPanel p = new JPanel();
		p.setLayout(new GridLayout(1, 5,5,5));
		p.add(new JLabel());
		p.add(new JLabel());
		p.add(bOk);
		p.add(bCancel);
		p.add(bHelp);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		// Building the filter panel also calls assignDefaults, so the checkboxes are set before
		// any item listener is attached.
		JPanel pT = getTableFilterPanel();

		getContentPane().add(pT, BorderLayout.NORTH);
		getContentPane().add(SwingStaticFuncs.AlignPanel(p, new Insets(5, 0, 0, 0)),
			BorderLayout.SOUTH);
		mainPanel.setBorder(BorderFactory.createTitledBorder(lineBorder,
			GlobalResources.ERW_SELECT_TABLES_REPORT, TitledBorder.LEFT,
			TitledBorder.TOP));
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		pack();

		try
		{
			// A failure to center is ignored and the dialog simply opens at its default position.
			ESLStaticFuncs.centerWindow(this);
		}
		catch (Exception e) {}
		setVisible(true);
	}

	/**
	 * Sets each checkbox from its bit of tableFilter, e.g. 9 (1 + 8) ticks Table and Alias only.
	 * Add Selected and Remove Selected start disabled because nothing is highlighted yet, and
	 * Remove All is enabled only when defaults exist.
	 */
	public void assignDefaults()
	{
		if ((tableFilter & 1) == 1)
			cbTTable.setSelected(true);
		else
			cbTTable.setSelected(false);

		if ((tableFilter & 2) == 2)
			cbTView.setSelected(true);
		else
			cbTView.setSelected(false);

		if ((tableFilter & 4) == 4)
			cbTSystem.setSelected(true);
		else
			cbTSystem.setSelected(false);

		if ((tableFilter & 8) == 8)
			cbTAlias.setSelected(true);
		else
			cbTAlias.setSelected(false);

		if ((tableFilter & 16) == 16)
			cbTSynonym.setSelected(true);
		else
			cbTSynonym.setSelected(false);

		bAddSel.setEnabled(false);
		bRemSel.setEnabled(false);
		bRemAll.setEnabled(!vDefTables.isEmpty());
	}

	/**
	 * Copies the selected list into a new Vector in display order, so later changes to the list do
	 * not affect the result.
	 */
	public Vector getRequestedTables()
	{
		Vector v = new Vector();

		for (int i = 0; i < selectedList.getItemCount(); i++)
			v.addElement(selectedList.elementAt(i));

		return v;
	}

	/**
	 * Inverse of assignDefaults: sums the bit of every ticked box, e.g. View and Synonym give 2 +
	 * 16 = 18.
	 */
	public int getTableFilter()
	{
		int i = 0;

		if (cbTTable.isSelected())
			i++;

		if (cbTView.isSelected())
			i += 2;

		if (cbTSystem.isSelected())
			i += 4;

		if (cbTAlias.isSelected())
			i += 8;

		if (cbTSynonym.isSelected())
			i += 16;

		return i;
	}

	public boolean hasSelectedTables()
	{
		if (selectedList.getItemCount() == 0)
			return false;

		return true;
	}

	/**
	 * Arranges the five type checkboxes on a two-row grid, attaches this dialog as their item
	 * listener and returns the titled panel.
	 */
	public JPanel getTableFilterPanel()
	{
		JPanel pTables = new JPanel();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pTables.setLayout(gb);

		gbc.insets = new Insets(5, 0, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			0, 0, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTTable, gbc);
		pTables.add(cbTTable);

		gbc.insets = new Insets(5, 0, 0, 0);
		// System Table sits on row 0 at column 1 and spans two columns, filling the space above
		// Alias and Synonym.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			1, 0, 1, 1, 0, 0, 2, 1);
		gb.addLayoutComponent(cbTSystem, gbc);
		pTables.add(cbTSystem);

		gbc.insets = new Insets(5, 0, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			0, 1, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTView, gbc);
		pTables.add(cbTView);

		gbc.insets = new Insets(5, 0, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			1, 1, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTAlias, gbc);
		pTables.add(cbTAlias);

		gbc.insets = new Insets(5, 0, 0, 5);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE,
			2, 1, 1, 1, 0, 0, 1, 1);
		gb.addLayoutComponent(cbTSynonym, gbc);
		pTables.add(cbTSynonym);

		// Must run before the listeners below are added; otherwise each setSelected call would
		// fire itemStateChanged and query the database before the lists are shown.
		assignDefaults();

		// add the item listener so that the table lists
		// are updated when any of the checkboxes changes
		cbTTable.addItemListener(this);
		cbTView.addItemListener(this);
		cbTSystem.addItemListener(this);
		cbTAlias.addItemListener(this);
		cbTSynonym.addItemListener(this);

		pTables.setBorder(BorderFactory.createTitledBorder(lineBorder,
			GlobalResources.ERW_USE_TABLES_FROM, TitledBorder.LEFT,
			TitledBorder.TOP));

		return pTables;
	}

	private void layoutComponents()
	{
		// Three equal columns: available list, button column, selected list.
		mainPanel.setLayout(new GridLayout(1, 3, 5, 5));
		// Six rows but five components; the blank label pushes the buttons down one slot.
		buttonPanel.setLayout(new GridLayout(6, 1, 5, 5));

		availableList.addItemListener(this);
		bAddAll.setText(GlobalResources.ERW_ADD_ALL);
		bAddAll.addActionListener(this);
		bAddSel.setText(GlobalResources.ERW_ADD_SELECTED);
		bAddSel.addActionListener(this);
		bRemAll.setText(GlobalResources.ERW_REMOVE_ALL);
		bRemAll.addActionListener(this);
		bRemSel.setText(GlobalResources.ERW_REMOVE_SELECTED);
		bRemSel.addActionListener(this);
		selectedList.addItemListener(this);

		mainPanel.add(SwingStaticFuncs.AlignPanel(availableList,
			new Insets(5, 5, 0, 5)));
		mainPanel.add(SwingStaticFuncs.AlignPanel(buttonPanel,
			new Insets(5, 5, 5, 5)));
		mainPanel.add(SwingStaticFuncs.AlignPanel(selectedList,
			new Insets(0, 5, 5, 5)));
		buttonPanel.add(lDummy);
		buttonPanel.add(bAddAll);
		buttonPanel.add(bAddSel);
		buttonPanel.add(bRemAll);
		buttonPanel.add(bRemSel);
	}

	// take care of default selection of default tables
	// the lists are filled only once, when the dialog paints itself for the first
	// time
	boolean isFirstPaint = true;

	/**
	 * Filling happens on the first paint rather than in the constructor, because the constructor
	 * blocks in setVisible until the dialog closes.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);

		if (isFirstPaint == true)
		{
			isFirstPaint = false;

			// Defaults go into selectedList first so that updateListBoxes can then leave them out
			// of the available list.
			for (int i = 0; i < vDefTables.size(); i++)
				selectedList.addWithoutRefresh((String)vDefTables.elementAt(i));

			selectedList.invalidate();
			selectedList.validate();

			// now filling up the other list..
			updateListBoxes();
		}
	}

	/**
	 * Linear scan using equals, so each call costs the length of the list and updateListBoxes does
	 * this once per metadata row.
	 */
	public boolean listHasString(ESLList l, String s)
	{
		for (int i = 0; i < l.getItemCount(); i++)
			if (l.elementAt(i).equals(s))
				return true;

		return false;
	}

	/**
	 * Each source is tested by its own if rather than else-if; only one branch can match a given
	 * event.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object o = ev.getSource();

		if (o == bAddAll)
		{
			// Moves every available name across with no duplicate check, then empties the left
			// list and enables only Remove All.
			for (int i = 0; i < availableList.getItemCount(); i++)
				selectedList.addWithoutRefresh(availableList.elementAt(i));

			selectedList.invalidate();
			selectedList.validate();
			availableList.removeAll();

			bAddAll.setEnabled(false);
			bAddSel.setEnabled(false);
			bRemAll.setEnabled(true);
		}

		if (o == bAddSel)
		{
			// avoid adding a table that is already selected
			String []s = availableList.getSelectedItems();

			for (int i = 0; i < s.length; i++)
			{
				if (!listHasString(selectedList, s[i]))
					selectedList.addWithoutRefresh(s[i]);

				availableList.removeWithoutRefresh(s[i]);
			}

			availableList.invalidate();
			availableList.validate();

			selectedList.invalidate();
			selectedList.validate();

			bAddSel.setEnabled(false);
			bRemAll.setEnabled(true);
		}

		if (o == bRemAll)
		{
			for (int i = 0; i < selectedList.getItemCount(); i++)
				availableList.addWithoutRefresh(selectedList.elementAt(i));

			availableList.invalidate();
			availableList.validate();

			// After all names go back to the left, Add All is enabled again and both remove
			// buttons are disabled.
			selectedList.removeAll();
			bRemAll.setEnabled(false);
			bRemSel.setEnabled(false);
			bAddAll.setEnabled(true);
		}

		if (o == bRemSel)
		{
			String []s = selectedList.getSelectedItems();

			for (int i = 0; i < s.length; i++)
			{
				if (!listHasString(availableList, s[i]))
					availableList.addWithoutRefresh(s[i]);

				selectedList.removeWithoutRefresh(s[i]);
			}

			selectedList.invalidate();
			selectedList.validate();

			availableList.invalidate();
			availableList.validate();

			bRemSel.setEnabled(false);

			// Remove All stays enabled only while names remain on the right.
			if (selectedList.getItemCount() == 0)
				bRemAll.setEnabled(false);
			bAddAll.setEnabled(true);
		}

		if (o == bOk)
		{
			// With nothing selected the dialog stays open after the message, and isOk remains
			// false.
			if (selectedList.getItemCount() == 0)
			{
				new ESLMsgBox(mf, GlobalResources.ERW_SELECT_SOMETHING,
					GlobalResources.ERW_SELECT_ATLEAST_ONE_TABLE, ESLMsgBox.EXCLAMATION,
					ESLMsgBox.OK);
				return;
			}

			isOk = true;
			dispose();
		}

		// Cancel leaves isOk false, so the caller keeps its previous tables.
		if (o == bCancel)
			dispose();

		if (o == bHelp)
		{
			String []sHelp = new String[]
			{
			 "This dialog box is often used to limit the number of tables that ERW can work "
				+ "with while report designing. This is often used when your data source has a "
				+ "large number of tables leading to slow performance. It is also used when "
				+ "access to certain tables needs to be restricted. Once a set of tables are "
				+ "selected, click on Ok in the dialog box.",
			 "\nNote that the set of select tables remain valid only for that session "
				+ "of ERW. If you exit ERW and re-connect to your data source, your selected "
				+ "list of tables will be lost. If you wish to persist the list of tables to "
				+ "a hard disk, you will need to use the MetaDataSource. Once you have "
				+ "selected desired set of tables, click on Ok, and the Close in the main "
				+ "connect dialog box. Then click on Data -> MetaData Options -> Export As... "
				+ "and export your metadata to a file. This will persist the list of selected "
				+ "tables to hard disk. The next time you start ERW, simply load the metadata "
				+ "file before connecting to your data source."
			};

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "SelectTableDlg",
			                "Select Table Dialog", sHelp);
		}
	}

	/**
	 * Re-entry guard: while a checkbox change is handled, item events fired by the list refresh
	 * are ignored.
	 */
	private boolean bSync = false;

	public void itemStateChanged(ItemEvent ev)
	{
		if (bSync)
			return;

		bSync = true;

		Object o = ev.getSource();

		if (o instanceof JCheckBox)
		{
			updateListBoxes();
			bAddAll.setEnabled(true);
		}
		// The guard is cleared before the list branch so that selection events from the two lists
		// are always handled.
		bSync = false;

		if (o instanceof ESLList)
		{
			if (o == availableList)
			{
				// The add and remove buttons are only enabled here; the action handlers disable
				// them again after use.
				if (availableList.getSelectedIndex() != -1)
					bAddSel.setEnabled(true);
			}
			else
			{
				if (o == selectedList && selectedList.getSelectedIndex() != -1)
					bRemSel.setEnabled(true);
			}
		}
	}

	/**
	 * Builds the type names in checkbox order, e.g. Table and View ticked gives a two-element
	 * array, and passes them with the connection metadata to ESLStaticFuncs.getTables. Each row's
	 * TABLE_NAME is added to the left list unless it is already selected.
	 */
	public void updateListBoxes()
	{
		Vector v = new Vector();

		if (cbTTable.isSelected())
			v.addElement(GlobalResources.ERW_TABLE_CAPS);
		if (cbTView.isSelected())
			v.addElement(GlobalResources.ERW_VIEW_CAPS);
		if (cbTSystem.isSelected())
			v.addElement(GlobalResources.ERW_SYSTEM_TABLE_CAPS);
		if (cbTAlias.isSelected())
			v.addElement(GlobalResources.ERW_ALIAS_CAPS);
		if (cbTSynonym.isSelected())
			v.addElement(GlobalResources.ERW_SYNONYM_CAPS);

		String []s = new String[v.size()];

		for (int i=0; i<v.size(); i++)
			s[i] = (String)v.elementAt(i);

		// The left list is cleared before the query, so on failure it stays empty rather than
		// showing stale names.
		availableList.removeAll();

		ResultSet rs = null;
		try
		{
			// Field 1 of the status bar shows a working message during the query and is cleared on
			// success and on error; the bar may be null.
			if(sb != null)
				sb.setFieldValue(1, GlobalResources.ERW_WORKING_EL);
			rs = ESLStaticFuncs.getTables(c.getMetaData(), s);

			while (rs.next())
			{
				String sTable = (String)rs.getObject("TABLE_NAME");

				if (!listHasString(selectedList, sTable))
					availableList.addWithoutRefresh(sTable);
			}
			availableList.invalidate();
			availableList.validate();
			if(sb != null)
				sb.setFieldValue(1, "");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			if(sb != null)
				sb.setFieldValue(1, "");
			// Errors are printed and shown in a message box instead of being thrown to the Swing
			// event handler.
			new ESLMsgBox(mf, GlobalResources.ERW_SELECT_TABLES, ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		}
		finally
		{
			// The result set is closed on every path, and a failure while closing is ignored.
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Parameter order is anchor, fill, grid x and y, weights, internal padding, then grid width
	 * and height; callers pass values positionally in that order.
	 */
	private void setGBConstraints(GridBagConstraints g, int anchor, int fill,
				      int gx, int gy, double wx, double wy,
				      int px, int py, int gw, int gh)
	{
		g.anchor = anchor;
		g.fill = fill;
		g.gridx = gx;
		g.gridy = gy;
		g.weightx = wx;
		g.weighty = wy;
		g.ipadx = px;
		g.ipady = py;
		g.gridwidth = gw;
		g.gridheight = gh;
	}

	public static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	/**
	 * Shared by both titled panels: a gray lowered bevel with a one-pixel empty inset inside it.
	 */
	public static final Border lineBorder = new CompoundBorder(
	                                            BorderFactory.createBevelBorder(
	                                              BevelBorder.LOWERED, Color.gray, Color.gray),
	                                            emptyBorder);
}
