/*
 * A scrolling list of checkboxes: items are kept in vCheckBoxes and laid out one per row in a
 * GridBagLayout panel inside the viewport. The layout is first built when the pane is resized,
 * which sets shown; after that, adding an item rebuilds it. Checkbox item and action events are
 * passed on unchanged to listeners registered here. The text-based methods act on the first
 * checkbox whose text matches.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ESLCheckBoxList extends JScrollPane
	implements ItemListener, ComponentListener, ActionListener
{
	public ESLCheckBoxList()
	{
		super();
		addComponentListener(this);
		getViewport().add(pcont);
	}

	/**
	 * A checkbox already in the list is not added or listened to again, but the layout is still
	 * rebuilt.
	 */
	public void addItem(JCheckBox jcb)
	{
		//Check if the checkbox is already added
		if (!vCheckBoxes.contains(jcb))
		{
			vCheckBoxes.addElement(jcb);
			jcb.addItemListener(this);
			jcb.addActionListener(this);
		}
		if (shown)
			repositionControls();
	}

	public void addItem(String text, boolean selected)
	{
		JCheckBox jcb = new JCheckBox(text, selected);
		addItem(jcb);
	}

	public void removeItem(JCheckBox jcb)
	{
		// Only removes the box from the panel; rows are not rebuilt, so the filler label keeps its
		// row until the next resize or addItem.
		vCheckBoxes.removeElement(jcb);
		pcont.remove(jcb);
		this.validate();
	}

	public void removeItem(String sText)
	{
		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			if (jcb.getText().equals(sText))
			{
				removeItem(jcb);
				return;
			}
		}
	}

	/**
	 * Overrides the scroll pane's removeAll, so the viewport stays and only the checkboxes and
	 * panel contents go.
	 */
	public void removeAll()
	{
		vCheckBoxes.removeAllElements();
		pcont.removeAll();
		this.validate();
	}

	public void setEnabled(String sText, boolean bState)
	{
		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			if (jcb.getText().equals(sText))
			{
				jcb.setEnabled(bState);
				return;
			}
		}
	}

	public void setSelected(String sText, boolean bState)
	{
		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			if (jcb.getText().equals(sText))
			{
				jcb.setSelected(bState);
				return;
			}
		}
	}

	/**
	 * No match returns false, the same as a disabled box.
	 */
	public boolean isEnabled(String sText)
	{
		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			if (jcb.getText().equals(sText))
			{
				return jcb.isEnabled();
			}
		}
		return false;
	}

	public Vector getSelectedItems()
	{
		//Return in the vector all checkboxes that are enabled and selected
		Vector retval = new Vector();

		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			// Checked but disabled boxes are left out.
			if (jcb.isEnabled() && jcb.isSelected())
			{
				retval.addElement(jcb);
			}
		}
		return retval;
	}

	private void repositionControls()
	{
		pcont.removeAll();
		//Get the height of a JCheckBox
		if (vCheckBoxes.size() > 0)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(0);
			ht = jcb.getPreferredSize().height;
		}

		//Adjust the no of rows
		int noOfRows = 0;
		// Rows that fit the pane's height, never fewer than the boxes; e.g. height 200 and ht 20
		// give 10 rows, so 3 boxes get a filler on row 3, while 12 boxes give 12 rows and no
		// filler. With the list empty ht keeps its last value, and while it is -1 the count stays
		// 0.
		if (ht > 0)
			noOfRows = getSize().height / ht;
		if (vCheckBoxes.size() > noOfRows)
			noOfRows = vCheckBoxes.size();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		makeGB(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
		pcont.setLayout(gb);

		for (int n = 0; n < vCheckBoxes.size(); n++)
		{
			JCheckBox jcb = (JCheckBox) vCheckBoxes.elementAt(n);
			gbc.gridy = n;
			// GridBagLayout copies the constraints, so gbc can be reused per row; pcont.add then
			// passes no constraints and the registered ones stay.
			gb.addLayoutComponent(jcb, gbc);
			pcont.add(jcb);
		}

		//Empty label that fills the remaining space
		if (vCheckBoxes.size() < noOfRows)
		{
			gbc.gridy = vCheckBoxes.size(); //Be careful with the placement
			gbc.fill = GridBagConstraints.BOTH;
			// weighty 1 lets the filler take all spare height, keeping the boxes packed at the
			// top.
			gbc.weighty = 1.0;
			JLabel jcb = new JLabel("");
			gb.addLayoutComponent(jcb, gbc);
			pcont.add(jcb);
		}
		validate();
	}

	ItemListener itemListener = null;
	public void addItemListener(ItemListener il)
	{
		itemListener = AWTEventMulticaster.add(itemListener, il);
	}
	public void removeItemListener(ItemListener il)
	{
		itemListener = AWTEventMulticaster.remove(itemListener, il);
	}

	public void itemStateChanged(ItemEvent ie)
	{
		if (itemListener != null)
			itemListener.itemStateChanged(ie);
	}

	ActionListener actionListener = null;
	public void addActionListener(ActionListener al)
	{
		actionListener = AWTEventMulticaster.add(actionListener, al);
	}
	public void removeActionListener(ActionListener al)
	{
		actionListener = AWTEventMulticaster.remove(actionListener, al);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (actionListener != null)
			actionListener.actionPerformed(ae);
	}

	public void componentShown(ComponentEvent ce) {}
	public void componentHidden(ComponentEvent ce) {}
	public void componentMoved(ComponentEvent ce) {}
	public void componentResized(ComponentEvent ce)
	{
		// The first resize sets shown, after which addItem rebuilds the layout immediately.
		shown = true;
		repositionControls();
	}

	/**
	 * Resets every field the layout uses; callers then change gridy, fill and weighty.
	 */
	public void makeGB(GridBagConstraints gbc, int anc, int fill)
	{
		gbc.anchor = anc;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = fill;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
	}

	//Data
	JPanel pcont = new JPanel();
	Vector vCheckBoxes = new Vector();
	boolean shown = false;
	int ht = -1;
}
