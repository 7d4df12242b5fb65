/*
 * Turns a press and release on the same enabled CheckboxList row into one toggle. The press draws
 * the row highlighted. The release redraws it normally and, only if the pointer is still over that
 * row, flips its state and fires the list's action event.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CheckboxMouseHandler extends MouseAdapter
{
    int lastPressed = -1;
    CheckboxItem cbiPressed = null;
	CheckboxList list = null;

	CheckboxMouseHandler(CheckboxList list)
	{
		this.list = list;
	}

	public void mousePressed(MouseEvent ev)
	{
	    Point p = ev.getPoint();
	    lastPressed = list.getIndexFromPoint(p);
	    
        if (lastPressed != -1)
        {
          cbiPressed = (CheckboxItem) list.vItems.elementAt(lastPressed);
          cbiPressed.highlightItem();
		 }
		 else
		   cbiPressed = null;
    }

    public void mouseReleased(MouseEvent ev)
	{
		// A press outside any enabled row left nothing highlighted, so there is nothing to undo.
		if (lastPressed == -1) return;
		Graphics g = list.getGraphics();
		list.renderItem(g, lastPressed, true);
		Point p = ev.getPoint();
		int i = list.getIndexFromPoint(p);
		if (i == lastPressed)
		{
		    cbiPressed.bState = !cbiPressed.bState;
			list.renderItem(g, i, true);
			list.fireActionEvent(i);
		}
		g.dispose();
	}
}
