package com.gardalia.erw.designer.crosstabdescriptor;

import java.awt.Color;

/**
 * A crosstab cell whose look differs from the descriptor's default cell (CTInfo.scDefault): its
 * own background and grid lines (b* = line style, 0 for none; cb* = line colour).
 */
class SparseCell extends ZCords
{
	Color	cBackground = null;
	int		bLeft = 0, bRight = 0, bTop = 0, bBottom = 0;
	Color	cbLeft = null, cbRight = null, cbTop = null, cbBottom = null;

	SparseCell() { }

	SparseCell(CTZone zRow, CTZone zCol)
	{
		super(zCol, zRow);
	}
}
