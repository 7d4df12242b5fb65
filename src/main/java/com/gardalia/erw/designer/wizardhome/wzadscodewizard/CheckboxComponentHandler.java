/*
 * Keeps the list's count of whole visible rows in step with the canvas height: for example, 200
 * pixels at 19 pixels per row gives 10 rows.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CheckboxComponentHandler extends ComponentAdapter
{
    CheckboxList list = null;
    
    CheckboxComponentHandler(CheckboxList list)
    {
        this.list = list;
	}
	
	public void componentResized(ComponentEvent ev)
	{
	    Component c = (Component) ev.getSource();
	    list.nVisible = c.getSize().height / list.hRow;
	}
}
