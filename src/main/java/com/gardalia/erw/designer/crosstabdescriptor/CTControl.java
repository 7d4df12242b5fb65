/*
 * Crosstab cell label whose stored x and y are relative to the top-left corner of its cell, which
 * is held in a ZCords. getBounds and getLocation add that corner and an optional crosstab offset
 * to give absolute coordinates.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.designer.GuiLabel;

import java.awt.Point;
import java.awt.Rectangle;

public class CTControl  extends GuiLabel {
	String id=null;
	ZCords zc=null;
	/**
	 * Another control this one is tied to; CTBriefInfo compares it when deciding bOtherByCol.
	 */
	CTControl cLink=null;
	String sAggregate=null;
	public CTControl () {
		super();
		zc=new ZCords();
		alignment=17;
	}

	public String getAggregate() {
		return sAggregate;
	}
	public void setAggregate(String s) {
		sAggregate=s;
	}
	public CTControl getLinkedControl() {
		return cLink;
	}
	public void setLinkedControl(CTControl c) {
		cLink=c;
	}
	public ZCords getCords() {
		return zc;
	}
	public Rectangle getBounds(Point pCTOffset) {
		Point pCellTLC=zc.getTLC();
		// Example: cell corner (100,40), offset (10,5) and label position (3,2) give a top-left of
		// (113,47); a null offset counts as (0,0).
		return new Rectangle (pCellTLC.x+(pCTOffset!=null?pCTOffset.x:0)+getX(), pCellTLC.y+(pCTOffset!=null?pCTOffset.y:0)+getY(), getWidth(), getHeight());
	}
	Point getLocation(Point pCTOffset) {
		Point pCellTLC=zc.getTLC();
		return new Point(pCellTLC.x+(pCTOffset!=null?pCTOffset.x:0)+getX(), pCellTLC.y+(pCTOffset!=null?pCTOffset.y:0)+getY());
	}
}
