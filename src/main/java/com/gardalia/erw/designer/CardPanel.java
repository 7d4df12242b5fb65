/*
 * Tells the owning TabPanel, through firePanelShown, when a paint finds the active tab changed
 * since the last paint.
 */
package com.gardalia.erw.designer;

import java.awt.Graphics;
import java.awt.Panel;

class CardPanel extends Panel
{
	/**
	 * Starting at -1 makes the first paint always report the active panel.
	 */
	int oldTab = -1;
	private TabPanel ptab = null;

	public CardPanel(TabPanel ptab)
	{
		this.ptab = ptab;
	}
	public void paint(Graphics g)
	{
		if(oldTab != ptab.activeTab)
		{
			Panel p = (Panel)ptab.vPanels.elementAt(ptab.activeTab);
			ptab.firePanelShown(p);
			oldTab = ptab.activeTab;
		}
	}
}
