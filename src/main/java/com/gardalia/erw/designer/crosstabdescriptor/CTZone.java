/*
 * Holds the pixel rectangle, visibility, background and title control of one crosstab header or
 * footer of a CTGroup. Size and visibility changes are routed to the owning group's resizeHeader
 * or resizeFooter, chosen by whether this zone is the group's header, so neighbouring groups shift
 * with it. getRect and getInchBounds map the zone to the area it draws, special-casing the static
 * headers and groups with no child.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.awt.Rectangle;

public class CTZone
{
	// This Class represents a crosstab header or footer.
	String  id        = null;
	/**
	 * Size remembered when the zone is hidden and reused when it is shown again; -1 until it has
	 * been hidden once.
	 */
	int     preferredSize = -1;
	boolean bVisible  = true;
	int     x;
	int     y;
	int     width;
	int     height;
	CTGroup g = null;
	Color	cBackground = null;
	CTControl	cTitle = null;
	
	CTZone(CTGroup g) 
	{ 
		this.g = g;
		cTitle = new CTControl();
		cTitle.setValue("Total");
		cTitle.setFont(FreeForm.fField);
	}
	
	void setX     (int x) { this.x = x; }
	void setY     (int y) { this.y = y; }
	void setWidth (int w) { width  = w; }
	void setHeight(int h) { height = h; }
	int  getX     () { return x;     }
	int  getY     () { return y;     }
	public int  getWidth () { return width;  }
	public int  getHeight() { return height; }
	public boolean isVisible() { return bVisible; }
	public CTControl getTitleControl() { return cTitle; }
	public void		 setTitleControl(CTControl control) { cTitle = control; }
	
	Rectangle getBounds() 
	{
		return new Rectangle(x, y, width, height);
	}
	/**
	 * Static headers map to the top-left corner, static row width by static column height. For a
	 * group without a child the group's own bounds are used, with zero size if this is the header.
	 */
	public Bounds getInchBounds(CTInfo ci, double ppi)
	{
		if (this == ci.gStaticRow.zHdr || this == ci.gStaticCol.zHdr)
			return new Bounds(0.0,0.0,Globals.pixelsToInches(ci.gStaticRow.getFullWidth(),ppi),Globals.pixelsToInches(ci.gStaticCol.getFullHeight(),ppi));
		if (g.getChild() == null)
		{
			Bounds bounds = g.getInchBounds(ci,ppi);
			if (g.zHdr == this)
			{
				bounds.width  = 0.0;
				bounds.height = 0.0;
			}
			return bounds;
		}
		// The group's own band is trimmed off the leading edge: a row zone at x=20 width 100 with
		// thickness 59 becomes x=79 width 41.
		Rectangle r = getBounds();
		int thick   = g.getThickness()  ;
		if (thick > 0)
		{
			if (g.groupType == CTInfo.ROW_GROUP)
			{
				r.x    += thick;
				r.width -= thick;
			}
			else if (g.groupType == CTInfo.COL_GROUP)
			{
				r.y     += thick;
				r.height -= thick;
			}
		}
		return new Bounds(Globals.pixelsToInches(r.x, ppi), Globals.pixelsToInches(r.y, ppi),
			 Globals.pixelsToInches(r.width, ppi),Globals.pixelsToInches(r.height, ppi));
	}
	public Rectangle getRect(CTInfo ci)
	{
		if (this == ci.gStaticRow.zHdr || this == ci.gStaticCol.zHdr)
			return new Rectangle(0,0,ci.gStaticRow.getFullWidth(),ci.gStaticCol.getFullHeight());
		if (g.getChild() == null)
		{
			Rectangle r = g.getRect(ci);
			if (g.zHdr == this)
			{
				r.width  = 0;
				r.height = 0;
			}
			return r;
		}
		Rectangle r = getBounds();
		int thick   = g.getThickness()  ;
		if (thick > 0)
		{
			if (g.groupType == CTInfo.ROW_GROUP)
			{
				r.x    += thick;
				r.width -= thick;
			}
			else if (g.groupType == CTInfo.COL_GROUP)
			{
				r.y     += thick;
				r.height -= thick;
			}
		}
		return r;
	}
	public void setVisible(CTInfo ci, boolean visible)
	{
	    // Forced visible first because the group's resize methods ignore hidden zones; the
	    // requested flag is stored only after resizing.
	    bVisible = true;
		if (!visible)
		{
		    preferredSize = g.groupType == CTInfo.ROW_GROUP ? height : width;
		    if (g.zHdr == this)
		        g.resizeHeader(ci, 0);
		    else
		        g.resizeFooter(ci, 0);
		}
		else
		{
		    int size = preferredSize;
		    // Anything under 20, including the initial -1, falls back to 60 for column groups or
		    // 20 for row groups.
		    if (size < 20)
		        size = g.groupType == CTInfo.COL_GROUP ? 60 : 20;
	        if (g.zHdr == this)
		        g.resizeHeader(ci, size);
		    else
		        g.resizeFooter(ci, size);
		}
		bVisible = visible;
	}
	
	
	void   setBackground(Color c)	{ cBackground = c;				}
	Color getBackground()			{ return cBackground;			}
	CTGroup getGroup()				{ return g;						}
	void   resizeZone(CTInfo ci, int newSize)
	{
		if (g.zHdr == this)
			g.resizeHeader(ci, newSize);
		else
			g.resizeFooter(ci, newSize);
	}
}
