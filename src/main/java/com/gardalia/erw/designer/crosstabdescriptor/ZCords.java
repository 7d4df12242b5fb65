package com.gardalia.erw.designer.crosstabdescriptor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The cell of a crosstab descriptor where the column zone zCol meets the row zone zRow: x and
 * width come from the column zone, y and height from the row zone. A missing zone (a click outside
 * the cells, a control taken out of its cell for a while) counts as 0 on its axis.
 */
public class ZCords
{
	CTZone zRow = null;
	CTZone zCol = null;

	public ZCords() { }

	public ZCords(CTZone zCol, CTZone zRow)
	{
		this.zCol = zCol;
		this.zRow = zRow;
	}

	public CTZone getRowZone() { return zRow; }
	public CTZone getColZone() { return zCol; }

	/** top-left corner of the cell **/
	public Point getTLC()
	{
		return new Point(zCol != null ? zCol.x : 0, zRow != null ? zRow.y : 0);
	}

	public Dimension getSize()
	{
		return new Dimension(zCol != null ? zCol.width : 0, zRow != null ? zRow.height : 0);
	}

	public Rectangle getBounds()
	{
		return new Rectangle(getTLC(), getSize());
	}
}
