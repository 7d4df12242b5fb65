package com.gardalia.erw.engine.lib;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel framed by an etched edge, with an optional title set into the top edge. The edge is
 * etched in (sunk) when etchedIn is true and raised otherwise; a null or empty title draws none.
 */
public class EdgePanel extends Panel
{
	boolean etchedIn;
	String title;

	public EdgePanel(boolean etchedIn, String title)
	{
		this.etchedIn = etchedIn;
		this.title = title;
	}

	public Insets getInsets()
	{
		int top = hasTitle() ? Math.max(4, getFontMetrics(getFont()).getHeight()) : 4;
		return new Insets(top, 4, 4, 4);
	}

	boolean hasTitle()
	{
		return title != null && title.length() > 0 && getFont() != null;
	}

	public void paint(Graphics g)
	{
		int w = getSize().width;
		int h = getSize().height;
		int y = 0;
		FontMetrics fm = null;
		if (hasTitle())
		{
			fm = g.getFontMetrics(getFont());
			y = fm.getAscent() / 2;
		}
		Color bg = getBackground() != null ? getBackground() : Color.lightGray;
		Color dark = bg.darker();
		Color light = bg.brighter();
		// two offset rectangles give the etched line
		g.setColor(etchedIn ? dark : light);
		g.drawRect(0, y, w - 2, h - y - 2);
		g.setColor(etchedIn ? light : dark);
		g.drawRect(1, y + 1, w - 2, h - y - 2);
		if (fm != null)
		{
			int tw = fm.stringWidth(title);
			g.setColor(bg);
			g.fillRect(8, 0, tw + 4, fm.getHeight());
			g.setColor(getForeground() != null ? getForeground() : Color.black);
			g.setFont(getFont());
			g.drawString(title, 10, fm.getAscent());
		}
		super.paint(g);
	}
}
