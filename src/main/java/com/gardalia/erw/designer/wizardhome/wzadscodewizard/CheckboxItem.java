/*
 * Holds one row of a CheckboxList: its label, its checked state and a status that is one of the
 * three STATUS constants.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import java.awt.Graphics;

class CheckboxItem
{
	String sLabel = "cbiLabel";
	boolean bState = true;
	int iStatus = 0;
	CheckboxList list = null;

	CheckboxItem(CheckboxList list, String sLabel, boolean bState)
	{
		this.list = list;
		this.sLabel = sLabel;
		this.bState = bState;
	}

	static final int STATUS_ENABLED = 0;
	static final int STATUS_DISABLED = 1;
	static final int STATUS_HIGHLIGHTED = 2;

	/**
	 * Draws the row in highlight colors once and then restores the saved status, so the highlight
	 * lasts only until the row is next repainted.
	 */
	void highlightItem()
	{
	    list.backupState = iStatus;
		iStatus = CheckboxItem.STATUS_HIGHLIGHTED;
		Graphics g = list.getGraphics();
		list.renderItem(g, list.vItems.indexOf(this), true);
		g.dispose();
		iStatus = list.backupState;
	}
}
