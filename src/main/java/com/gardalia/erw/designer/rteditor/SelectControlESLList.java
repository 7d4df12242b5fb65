/*
 * Pins the list's preferred height at 120 pixels for the selection dialog.
 */
package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.uiswing.ESLList;

import java.awt.Dimension;

class SelectControlESLList extends ESLList
{
	public Dimension getPreferredSize()
	{
		return new Dimension(-1,120);
	}
}
