/*
 * A combo box whose preferred size is always width -1, height 25.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class ESLChoice extends JComboBox
{
	public Dimension getPreferredSize()
	{
		return new Dimension(-1, 25);
	}
}
