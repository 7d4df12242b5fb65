/*
 * Handles resizes of a HierarchyPanel and skips the first event. Later ones flush and clear the
 * panel's image buffer, and when ff is non-null they set the scrollbar's visible amount to the
 * panel height, with bIgnoreScroll raised during the change.
 */
package com.gardalia.erw.designer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentHandler extends ComponentAdapter
{
	private HierarchyPanel hp = null;
	public ComponentHandler(HierarchyPanel hp)
	{
		this.hp = hp;
	}
	boolean bFirstResize = true;
	public void componentResized(ComponentEvent ev)
	{
		if ( bFirstResize ==true )
		{
			bFirstResize = false;
			return;
		}
		if ( hp.iBuffer != null )
		{
			hp.iBuffer.flush();
		}
		// Adjust the visible amount of scrollbar according to the size of the display
		if ( hp.ff != null )
		{
			hp.bIgnoreScroll = true;
			hp.sb.setVisibleAmount(hp.getSize().height);
			hp.bIgnoreScroll = false;
		}
		hp.iBuffer = null;
	}
}
