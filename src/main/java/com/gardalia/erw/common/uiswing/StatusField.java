package com.gardalia.erw.common.uiswing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A status-bar cell that draws its own text inside a sunken 3D border rather than using a label.
 */
class StatusField extends JPanel
{
	String text = "";
	String oldValue = "";
	Color foreground = Color.black;
	Font f = null;
		
	void setText(String text)
	{
		oldValue = this.text;
		this.text = text;
		repaint();
	}

	String getText()
	{
		return text;
	}

	public void setForeground(Color c)
	{
		foreground = c;
		repaint();
	}
	
	public void setFont(Font f)
	{
		this.f = f;
	}
	
	Rectangle bounds = new Rectangle(0,0,0,0);
	
	/**
	 * bounds is reused on every paint and insets the text 5 px left and right and 2 px top and
	 * bottom; a 100x20 field gives a 90x16 text area at (5,2).
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		
		if(g == null)
			return;

		Dimension d = getSize();
		
		bounds.x = 5;
		bounds.y = 2;
		bounds.width = d.width - 10;
		bounds.height = d.height - 4;
		
		g.setColor(getBackground());
		g.draw3DRect(0,0,d.width-1, d.height-1, false);
		showMessage(g,bounds,foreground,getBackground(),text);
	}
	
	private void showMessage(Graphics gc, Rectangle r, Color fc, Color bc, String s)
	{  // draws a clipped message at specified position
	    
	    // Obtain a graphics handle
	    Graphics g = gc.create();                // make a clone, which we will dispose

	    // See if anything makes sense to paint
	    Rectangle r2 = g.getClipBounds();        // assume r is ok, from now on

	    if (r2 != null)                          // any initial clip enforced?
	    {                                        // yes
		r2 = r2.intersection(r);             // limit by specified area
		if (r2.width==0 && r2==null)         // anything to draw?
		    return;                          // no
	    }
	    else                                     // no clip: use r
		r2 = r;

	    // Long text is clipped at the area's edge, never wrapped and never drawn over the border.
	    g.setClip(r2.x, r2.y, r2.width, r2.height); // set clip to what makes sense

	    // Obtain font metrics
	    g.setFont(f);
	    FontMetrics fm = g.getFontMetrics();

	    // Paint background, if a background colour is given
	    if (bc != null)
	    {
		g.setColor(bc);                // fill in background
		g.fillRect(r.x, r.y, r.width, r.height);
	    }

	    // Paint message
	    if (s != null)
	    {
		g.setColor(fc);                // paint text
		// The baseline sits one descent above the bottom of r, so descenders stay inside the area.
		g.drawString(s, r.x, r.y+r.height-fm.getDescent());
	    }
	    
	    // Only the clone is disposed; the caller's Graphics keeps its clip, font and colour.
	    g.dispose();
	}
}
