/*
 * Static helpers for Swing code that build menu items with a listener, action command, icon or
 * mnemonic, find the selected button in a ButtonGroup, wrap one component in a stretching GridBag
 * panel, and look up menus or menu items by their visible label. The methods keep no state and do
 * not call one another.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SwingStaticFuncs 
{
    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SwingStaticFuncs()
    {
        
    }

    /**
     * Walks the group in insertion order and returns the first selected button, or null when none
     * is selected or the group is empty; each element is cast to JCheckBox, so the group must hold
     * only check boxes.
     */
    public static JCheckBox getSelectedCheckbox(ButtonGroup bg)
    {
        Enumeration e = bg.getElements();
        while(e.hasMoreElements())
        {
            JCheckBox jcb = (JCheckBox)e.nextElement();
            if(jcb.isSelected())
            {
                return jcb;
            }
        }
        return null;
    }

    /**
     * Same search as getSelectedCheckbox, but the group must hold only JRadioButton instances.
     */
    public static JRadioButton getSelectedRadioButton(ButtonGroup bg)
    {
        Enumeration e = bg.getElements();
        while(e.hasMoreElements())
        {
            JRadioButton jrb = (JRadioButton)e.nextElement();
            if(jrb.isSelected())
            {
                return jrb;
            }
        }
        return null;
    }
    
    // Menu item creation
    public static JMenuItem getMenuItem(String s, java.awt.event.ActionListener l)
    {
        JMenuItem mi = new JMenuItem(s);
        // A null listener yields a disabled item, so an entry with no handler still shows but
        // cannot be chosen.
        if(l != null)
        {
            mi.addActionListener(l);
        }
        else
        {
            mi.setEnabled(false);
        }

        return mi;
    }

    // Item creation
    public static JMenuItem getMenuItem(String s, String cmd, java.awt.event.ActionListener l)
    {
        JMenuItem mi = new JMenuItem(s);

        // Unlike the two-argument form, a null listener here leaves the item enabled; a null
        // command keeps Swing's default command, the item's text.
        if(l != null)
            mi.addActionListener(l);

        if(cmd != null)
            mi.setActionCommand(cmd);

        return mi;
    }

    public static JMenuItem getMenuItem(String s, Icon ico,String cmd, java.awt.event.ActionListener l)
    {
        JMenuItem mi = new JMenuItem(s,ico);
        if(l != null)
            mi.addActionListener(l);

        if(cmd != null)
            mi.setActionCommand(cmd);

        // Puts the text to the right of the icon and aligns the content to the item's left edge.
        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setHorizontalAlignment(SwingConstants.LEFT);

        return mi;
    }

    // Method to easily get a menu item with icon and text
    public static JMenuItem getMenuItem(String s, Icon ico, java.awt.event.ActionListener l)
    {
        JMenuItem mi = new JMenuItem(s, ico);
        if(l != null)
            mi.addActionListener(l);

        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setHorizontalAlignment(SwingConstants.LEFT);

        return mi;
    }

    public static JPanel AlignPanel(Component p, Insets i)
    {
        // Simply place inside a gridbag layout with all
        // window space weight
        JPanel esp = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;

        esp.setLayout(gb);
        // Add item to layout and frame
        gbc.insets = i;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // The constraints are registered on the layout before add(p), which passes no constraints
        // of its own and so leaves these in place; weights of 1 with BOTH fill give p all the
        // panel's space, less the margin i.
        gb.addLayoutComponent(p,gbc);
        esp.add(p);

        return esp;
    }

    // Menu item creation
    public static JMenuItem getMenuItem
        (String s, java.awt.event.ActionListener l, int mnemonic)
    {
        // The mnemonic is a key code such as KeyEvent.VK_F; as in the two-argument form, a null
        // listener disables the item.
        JMenuItem mi = new JMenuItem(s, mnemonic);
        if(l != null)
        {
            mi.addActionListener(l);
        }
        else
        {
            mi.setEnabled(false);
        }

        return mi;
    }

    // Item creation
    public static JMenuItem getMenuItem
        (String s, String cmd, java.awt.event.ActionListener l,int mnemonic)
    {
        JMenuItem mi = new JMenuItem(s, mnemonic);
        if(l != null)
            mi.addActionListener(l);

        if(cmd != null)
            mi.setActionCommand(cmd);

        return mi;
    }

    /**
     * Checks only the bar's top-level menus, comparing labels exactly and case-sensitively, and
     * returns the first match or null.
     */
    public static Object findMenu(JMenuBar  mb, String label)
    {
        int noOfItems = mb.getMenuCount();
        for(int n =0; n < noOfItems; n++)
        {
            JMenu m = mb.getMenu(n);
            if(m.getText().equals(label))
            {
                return m;
            }
        }
        return null;
    }

    // recursively runs through a menu and its children to find the item
    // with the passed label, returns it, and null if it doesn't exist
    public static Object findMenuItem(JMenu m, String label)
    {
        // Depth-first: a submenu's own label is tested before its children, and the first match in
        // menu order wins, so a nested item appearing before a same-labelled top-level item is the
        // one returned; separators match no branch and are skipped.
        int noOfItems = m.getItemCount();
        for(int n =0; n < noOfItems; n++)
        {
            Object o = m.getMenuComponent(n);
            if(o instanceof JMenu)
            {
                JMenu mnu = (JMenu)o;
                if(mnu.getText().equals(label))
                {
                    return mnu;
                }
                else
	        {
                    Object item = findMenuItem(mnu, label);
		    if (item != null)
	            {
			return item;
		    }
                }
            }
            else if (o instanceof JCheckBoxMenuItem)
            {
                // A check-box item is also a JMenuItem, so this branch returns exactly what the
                // next one would.
                JCheckBoxMenuItem jchmi = (JCheckBoxMenuItem)o;
                if (jchmi.getText().equals(label))
                {
                    return jchmi;
                }
            }
            else if (o instanceof JMenuItem)
            {
                JMenuItem mi = (JMenuItem)o;
                if(mi.getText().equals(label))
                {
                    return mi;
                }
            }
        }
        return null;
    }
    
    // returns the index of the item with the passed label, returns -1 if
    // it doesn't exist
    public static int findMenuItemIndex(JMenu m, String label)
    {
        int noOfItems = m.getItemCount();
        for(int n =0; n < noOfItems; n++)
        {
            Object o = m.getMenuComponent(n);
            // The returned index counts every menu component, separators included, so it matches
            // JMenu positions; submenus are not searched, though a submenu whose own label matches
            // is found, since JMenu is a JMenuItem.
            if (o instanceof JMenuItem)
            {
                JMenuItem mi = (JMenuItem)o;
                if (mi.getText().equals(label))
                {
                    return n;
                }
            }
        }
        return -1;
    }
}
