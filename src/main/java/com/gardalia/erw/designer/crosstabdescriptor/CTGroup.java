/*
 * Models one level of nested row or column grouping in a crosstab layout as a node in a
 * parent/child chain, each node owning a header zone and a footer zone whose pixel rectangles
 * together give the group's extent. Resizing a header, footer or breadth changes this node's
 * zones, then shifts the zones of descendants and stretches or moves those of ancestors so the
 * nested rectangles stay contiguous. addNewGroup and removeGroup splice a node into or out of the
 * chain and replay those resizes. Some resizes also reset the crosstab zone height on the owning
 * form from the static row and column groups.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Rectangle;

public class CTGroup
{
	public CTGroup getChild()  { return gChild; }
	public CTZone  getHeader() { return zHdr;   }
	public CTZone  getFooter() { return zFtr;   }
	/**
	 * The grouping formula and aggregate live on the cGroup control, so these accessors delegate
	 * to it.
	 */
	public String getGroupingCriteria() { return cGroup.getFormula(); }
	public void   setGroupingCriteria(String sGroupingCriteria) { cGroup.setFormula(sGroupingCriteria); }
	public String getAggregate() { return cGroup.getAggregate(); }
	public void setAggregate(String sAggr) { cGroup.setAggregate(sAggr); }
	
	String  sGroupingCriteria = "";
	String  id                = null;
	String  sSummary          = null;
	int     groupType         = -1;	// 1 = row group, 2 = column group
	CTZone  zHdr              = null;
	CTZone  zFtr              = null;
	CTGroup gParent           = null;
	CTGroup gChild            = null;
	/**
	 * getBounds reuses this one rectangle, so each call overwrites the previous result; callers
	 * that keep it must copy it.
	 */
	Rectangle rTemp           = new Rectangle();
	boolean bVisible          = true;
	CTControl	cGroup		  = null;
	
	/**
	 * An innermost group created outside loading always starts with its header hidden, whatever
	 * isHdrVisible says; e.g. isInnermost=true, isLoading=false, isHdrVisible=true gives a hidden
	 * header.
	 */
	CTGroup(boolean isLoading, boolean isInnermost,boolean isGrpVisible, boolean isHdrVisible, boolean isFtrVisible, int groupType)
	{
		this.groupType = groupType;
		zHdr = new CTZone(this);
		zHdr.bVisible = (isInnermost && !isLoading) ? false : isHdrVisible;
		zFtr = new CTZone(this);
		zFtr.bVisible = isFtrVisible;
		bVisible = isGrpVisible;
		cGroup = new CTControl();
		cGroup.setFont(FreeForm.fField);
	}
	public CTControl getControl() { return cGroup; }
	public void     setControl(CTControl control) { cGroup = control; }
	
	/**
	 * For a column group with a child, this is the span from the end of the header to the end of
	 * the footer: header x=0 width 10, footer x=50 width 20 gives 50-0-10+20 = 60.
	 */
	int getTitleWidth()
	{
		if (groupType == CTInfo.COL_GROUP)
		{
			if (gChild != null) 
				return zFtr.x - zHdr.x - zHdr.width + zFtr.width;
			else
				return zFtr.width;
		}
		else
			return zHdr.width;
	}
	Rectangle getBounds()
	{
		rTemp.x      = zHdr.x;
		rTemp.y      = zHdr.y;
		rTemp.width  = getFullWidth ();
		rTemp.height = getFullHeight();
		return rTemp;
	}
	/**
	 * Same geometry as getRect converted to inches; keep the two in step when changing either.
	 */
	public Bounds getInchBounds(CTInfo ci, double ppi)
	{
		int x = zHdr.x;
		int width  = getFullWidth();
		int y = zHdr.y;
		int height = getFullHeight();

		if (groupType == CTInfo.ROW_GROUP)
		{
			// A row group's full width includes its child's band, so subtracting it leaves only
			// this group's own columns.
			if (getChild() != null)
				width -= getChild().getFullWidth();
			// The static row group is stretched up to y=0 and lengthened by the static column
			// height so it also covers the corner cell.
			if (this == ci.gStaticRow)
			{
				y = 0;
				height += ci.gStaticCol.getFullHeight();
			}
		}
		else if (groupType == CTInfo.COL_GROUP)
		{
			if (getChild() != null)
				height -= getChild().getFullHeight();
			if (this == ci.gStaticCol)
			{
				x = 0;
				width += ci.gStaticRow.getFullWidth();
			}
		}
		return new Bounds(Globals.pixelsToInches(x, ppi), Globals.pixelsToInches(y, ppi),
			 Globals.pixelsToInches(width, ppi),Globals.pixelsToInches(height, ppi));
	}
	public Rectangle getRect(CTInfo ci)
	{
		int x = zHdr.x;
		int width  = getFullWidth();
		int y = zHdr.y;
		int height = getFullHeight();
		
		if (groupType == CTInfo.ROW_GROUP)
		{
			if (getChild() != null)
				width -= getChild().getFullWidth();
			if (this == ci.gStaticRow)
			{
				y = 0;
				height += ci.gStaticCol.getFullHeight();
			}
		}
		else if (groupType == CTInfo.COL_GROUP)
		{
			if (getChild() != null)
				height -= getChild().getFullHeight();
			if (this == ci.gStaticCol)
			{
				x = 0;
				width += ci.gStaticRow.getFullWidth();
			}
		}
		return new Rectangle(x, y, width, height);
	}
	/**
	 * Column groups span from header start to footer end: header x=10, footer x=100 width 30 gives
	 * 120. An unset group type yields -1.
	 */
	public int getFullWidth()
	{
		if (groupType == CTInfo.ROW_GROUP)
			return zHdr.width;
		else if (groupType == CTInfo.COL_GROUP)
			return zFtr.x + zFtr.width - zHdr.x;
		else
			return -1;
	}
	public int getFullHeight()
	{
		if (groupType == CTInfo.ROW_GROUP)
			return zFtr.y + zFtr.height - zHdr.y;
		else if (groupType == CTInfo.COL_GROUP)
			return zHdr.getHeight();
		else
			return -1;
	}
	/**
	 * Header visibility is checked first, so a hidden header never changes size. Example: a column
	 * header of width 40 resized to 60 gives delta 20; its footer moves right 20, every
	 * descendant's zones move right 20, and every ancestor's footer moves right 20.
	 */
	public void resizeHeader(CTInfo ci, int newSize)
	{
		if (!zHdr.bVisible) return;
		int delta = (groupType == CTInfo.COL_GROUP) ? newSize - zHdr.width : newSize - zHdr.height;
		CTGroup g = this;
		if (groupType == CTInfo.COL_GROUP)
		{
			g.zHdr.width += delta;
			g.zFtr.x     += delta;
		}
		else 
		{
			g.zHdr.height += delta;
			g.zFtr.y      += delta;
		}
		if (groupType == CTInfo.COL_GROUP)
		{
			while (g.gChild != null)
			{
				g = g.gChild;
				g.zHdr.x += delta;
				g.zFtr.x += delta;
			}
		}
		else
		{
			while (g.gChild != null)
			{
				g = g.gChild;
				g.zHdr.y += delta;
				g.zFtr.y += delta;
			}
		}
		// Ancestors enclose this group, so only their footers, which lie past it, have to move.
		g = this;
		if (groupType == CTInfo.COL_GROUP)
		{
		    while (g.gParent != null)
			{
				g = g.gParent;
				g.zFtr.x += delta;
			}
        }
		else
		{
			while (g.gParent != null)
			{
				g = g.gParent;
				g.zFtr.y += delta;
			}
		}
		// Adjust the size of the master row to accommodate the crosstab size.
		if (groupType == CTInfo.ROW_GROUP) 
			if (ci.gStaticCol != null && ci.gStaticRow != null)
				((FreeForm)ci.ctmh.c).setZoneHeight(ci.zCrosstab, ci.gStaticCol.getFullHeight() + ci.gStaticRow.getFullHeight() + 1);
	}
	/**
	 * Only the footer grows; descendants sit before it and stay put, while every ancestor's footer
	 * is pushed along by the delta.
	 */
	public void resizeFooter(CTInfo ci, int newSize)
	{
	    if (!zFtr.bVisible) return;
		CTGroup g = this;
		int delta = (groupType == CTInfo.COL_GROUP) ? newSize - zFtr.width : newSize - zFtr.height;
		if (groupType == CTInfo.COL_GROUP)
		{
			g.zFtr.width += delta;
			while (g.gParent != null)
			{
				g = g.gParent;
				g.zFtr.x += delta;
			}
		}
		else
		{
			g.zFtr.height += delta;
			while (g.gParent != null)
			{
				g = g.gParent;
				g.zFtr.y += delta;
			}
		}
		if (groupType == CTInfo.ROW_GROUP) 
			if (ci.gStaticCol != null && ci.gStaticRow != null)
				((FreeForm)ci.ctmh.c).setZoneHeight(ci.zCrosstab, ci.gStaticCol.getFullHeight() + ci.gStaticRow.getFullHeight() + 1);
	}
	int getChildY() { return gChild != null ? gChild.zHdr.y : zHdr.y + zHdr.height; }
	int getChildX() { return gChild != null ? gChild.zHdr.x : zHdr.x + zHdr.width;  }
	/**
	 * The band the group itself occupies before its child begins, less one pixel: child header
	 * x=80 and own header x=20 gives 59. A hidden group counts as 0.
	 */
	public int getThickness()
	{
		if (!bVisible) return 0;
		if (groupType == CTInfo.COL_GROUP)
		{
			if (gChild != null)
				return gChild.zHdr.y - zHdr.y - 1;
			else
				return zHdr.height;
		}
		else
		{
			if (gChild != null)
				return gChild.zHdr.x - zHdr.x - 1;
			else
				return zHdr.width;
		}
    }	
	/**
	 * breadth is a delta added to the current size, not a new size. This group and all ancestors
	 * grow across the axis, descendants are pushed over by the same amount, and the other axis's
	 * cells are moved through ci. A null ci skips moving cells and the zone-height update.
	 */
	public void resizeGrpBreadth(CTInfo ci, int breadth)
	{
		if (!bVisible) return;
		CTGroup gTemp = this;
		if (groupType == CTInfo.COL_GROUP)
		{
			gTemp.zHdr.height += breadth;
			gTemp.zFtr.height += breadth;
			while (gTemp.gChild != null)
			{
				gTemp = gTemp.gChild;
				gTemp.zHdr.y += breadth;
				gTemp.zFtr.y += breadth;
			}
			gTemp = this;
			while (gTemp.gParent != null)
			{
				gTemp = gTemp.gParent;
				gTemp.zHdr.height += breadth;
				gTemp.zFtr.height += breadth;
			}
		}
		else if (groupType == CTInfo.ROW_GROUP)
		{
			gTemp.zHdr.width += breadth;
			gTemp.zFtr.width += breadth;
			while (gTemp.gChild != null)
			{
				gTemp = gTemp.gChild;
				gTemp.zHdr.x += breadth;
				gTemp.zFtr.x += breadth;
			}
			gTemp = this;
			while (gTemp.gParent != null)
			{
				gTemp = gTemp.gParent;
				gTemp.zHdr.width += breadth;
				gTemp.zFtr.width += breadth;
			}
		}
		if (ci != null)
		{
			if (groupType == CTInfo.ROW_GROUP)
				ci.moveColsRel(breadth);
			else
				ci.moveRowsRel(breadth);
		}
		if (groupType == CTInfo.COL_GROUP) 
			if (ci != null && ci.gStaticCol != null && ci.gStaticRow != null)
				((FreeForm)ci.ctmh.c).setZoneHeight(ci.zCrosstab, ci.gStaticCol.getFullHeight() + ci.gStaticRow.getFullHeight() + 1);
	}
	/**
	 * If the controls cannot be deleted the chain is left unchanged.
	 */
	void removeGroup(CTInfo ci)
	{
		if (!ci.deleteControls(zHdr, zFtr)) return;
		int breadth = -1;
		if (groupType == CTInfo.ROW_GROUP)
			breadth = gChild != null ? gChild.zHdr.x - zHdr.x : zHdr.width;
		else
			breadth = gChild != null ? gChild.zHdr.y - zHdr.y : zHdr.height;
		// Removing the last group under a static group gives the static parent back its
		// placeholder: "(Static)" criteria and a breadth of 60 for rows or 20 for columns.
		if (gChild == null && (gParent == ci.gStaticRow || gParent == ci.gStaticCol))
		{
			gParent.setGroupingCriteria("(Static)");
			gParent.resizeGrpBreadth(ci, groupType == CTInfo.ROW_GROUP ? 60 : 20);
		}
		// The resizes run while this node is still linked so neighbours shift; unlinking
		// afterwards would leave gaps.
		resizeHeader(ci,0);
		resizeFooter(ci,0);
		resizeGrpBreadth(ci, -breadth);
		if (gParent != null)
			gParent.gChild = gChild;
		if (gChild != null)
			gChild.gParent = gParent;
	}
	/**
	 * isInside inserts the new group between this group and its child; otherwise it becomes the
	 * new parent between this group and its parent. The new group's sizes are applied through
	 * resizeHeader, resizeFooter and resizeGrpBreadth so that neighbours shift to make room.
	 */
	CTGroup addNewGroup(CTInfo ci, boolean isLoading, boolean isInside, int hdrSize, int ftrSize, int breadth,boolean isGrpVisible, boolean isHdrVisible, boolean isFtrVisible)
	{
		CTGroup g  = null;
		if (isInside)
		{
			// A static group with no child drops its placeholder criteria and breadth before a
			// real group goes inside it.
			if (this == ci.gStaticCol && gChild == null)
			{
				setGroupingCriteria("");
				resizeGrpBreadth(ci, -zHdr.height);
			}
			if (this == ci.gStaticRow && gChild == null)
			{
				setGroupingCriteria("");
				resizeGrpBreadth(ci, -zHdr.width);
			}
			// Passing gChild == null as isInnermost hides the header of a group added at the
			// innermost position when not loading, so the later resizeHeader leaves it at zero.
			g = new CTGroup(isLoading,gChild == null,isGrpVisible,isHdrVisible,isFtrVisible,groupType);
			g.groupType = groupType;
			int xC = getChildX(); 
			int yC = getChildY();
			int hC = gChild != null ? gChild.getFullHeight() : 0;
			int wC = gChild != null ? gChild.getFullWidth()  : 0;
			
			g.gParent = this;
			g.gChild  = gChild;
			if (gChild != null) gChild.gParent = g;
			gChild = g;
			if (groupType == CTInfo.ROW_GROUP)
			{				
				g.zHdr.x = xC;
				g.zHdr.y = zHdr.y + zHdr.height;
				g.zFtr.x = xC;
				g.zFtr.y = zFtr.y;
				g.zHdr.width  = wC;
				g.zFtr.width  = wC;
			}
			else if (groupType == CTInfo.COL_GROUP)
			{
				g.zHdr.x = zHdr.x + zHdr.width;
				g.zHdr.y = yC;
				g.zFtr.x = zFtr.x;
				g.zFtr.y = yC;
				g.zHdr.height  = hC;
				g.zFtr.height  = hC;
			}
		}
		else
		{
			// The outside branch dereferences gParent, so this group must already have a parent.
			g = new CTGroup(isLoading, false,isGrpVisible,isHdrVisible,isFtrVisible,groupType);
			g.groupType = groupType;
			int hC = gChild != null ? gChild.getFullHeight() : 0;
			int wC = gChild != null ? gChild.getFullWidth() : 0;
			g.gChild  = this;
			g.gParent = gParent;
			g.gParent.gChild = g;
			gParent = g;
			if (groupType == CTInfo.ROW_GROUP)
			{				
				g.zHdr.x = zHdr.x;
				g.zHdr.y = zHdr.y;
				g.zFtr.x = zFtr.x;
				// The new parent's footer starts right after this group's full extent.
				g.zFtr.y = zHdr.y + getFullHeight();
				g.zHdr.width  = zHdr.width;
				g.zFtr.width  = zFtr.width;
			}
			else if (groupType == CTInfo.COL_GROUP)
			{
				g.zHdr.x = zHdr.x;
				g.zHdr.y = zHdr.y;
				g.zFtr.x = zHdr.x + getFullWidth();
				g.zFtr.y = zFtr.y;
				g.zHdr.height  = zHdr.height;
				g.zFtr.height  = zFtr.height;
			}
		}
		g.bVisible = isGrpVisible;
		g.resizeHeader(ci, hdrSize);
		g.resizeFooter(ci, ftrSize);
		g.resizeGrpBreadth(ci, breadth);
		
		return g;
	}

}
