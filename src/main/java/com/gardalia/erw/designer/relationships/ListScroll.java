/*
 * Paints a 15-pixel-wide gray track at p with height h, plus up and down arrow buttons at its two
 * ends. It also stores max, pos and vis. p must be given through setBounds or the two-argument
 * constructor before renderScroll runs.
 */
package com.gardalia.erw.designer.relationships;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class ListScroll {
	int max = 10, pos = 0, vis = 10;
	Point p = null;
	int h = 0;
	
	public ListScroll ()
	{
	}
	
	public ListScroll (Point p, int h)
	{
		this.p = p;
		this.h = h;
	}
	
	void setBounds (int x, int y, int h)
	{
		p = new Point (x, y);
		this.h = h;
	}
	
	void setValues (int max, int pos, int vis)
	{
		this.max = max;
		this.pos = pos;
		this.vis = vis;
	}
	
	void setVisibleAmount (int vis)
	{
		this.vis = vis;
	}
	
	void setMaximum (int max)
	{
		this.max = max;
	}
	
	void setPosition (int pos)
	{
		this.pos = pos;
	}
	
	void renderScroll (Graphics g)
	{
		g.setColor (new Color (210, 210, 210));
		g.fillRect (p.x, p.y, 15, h);
		
		renderUpButton (g, true);
		renderDownButton (g, true);
	}
	
	void renderUpButton (Graphics g, boolean isRaised)
	{
		// Each button is half the track height, capped at 15 pixels; with h = 40 the button is 15
		// high, third is 5, and the arrow spans y+5 to y+10, shifted 1 pixel when pressed.
		int max = h/2;
		if (max > 15)
			max = 15;
		
		int third = max / 3;
		int o = isRaised ? 0 : 1;

		int x1 [] = { p.x+3+o, p.x+8+o, p.x+13+o};
		int y1 [] = { p.y+(third*2)+o, p.y+third+o, p.y+(third*2)+o};
		g.setColor (Color.lightGray);
		g.fill3DRect (p.x, p.y, 15, max, isRaised);
		g.setColor (Color.darkGray);
		g.fillPolygon (x1, y1, 3);
		
	}
	
	void renderDownButton (Graphics g, boolean isRaised)
	{
		int max = h/2;
		if (max > 15)
			max = 15;
		
		int third = max / 3;
		int o = isRaised ? 0 : 1;
		
		int x2 [] = { p.x+4+o, p.x+8+o, p.x+12+o};
		// + 1!
		int y2 [] = { p.y+h-(third*2)+1+o, p.y+h-(third)+o, p.y+h-(third*2)+1+o};
		g.setColor (Color.lightGray);
		g.fill3DRect (p.x, p.y+h-max, 15, max, isRaised);
		
		g.setColor (Color.darkGray);
		g.fillPolygon (x2, y2, 3);
	}
}
