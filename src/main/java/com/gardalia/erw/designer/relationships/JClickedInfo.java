/*
 * Records which cell of a join row was clicked, keeping that cell's start x and width in a Point.
 */
package com.gardalia.erw.designer.relationships;

import java.awt.Point;

class JClickedInfo
{
    Point pBounds = null;
    int offsetCell = -1;
    Object oRow = null;
    int rNum = -1;

    JClickedInfo(Object oRow, Point p, int offsetCell)
    {
        this.pBounds = p;
        this.oRow = oRow;
        this.offsetCell = offsetCell;
    }

    public String toString() {
        return "pBounds = "+pBounds+"\noffsetCell = "+offsetCell;
    }

    /**
     * Refreshes the start and width after the row's cells are resized.
     */
    void updateBounds()
    {
        pBounds.x = ((JoinRow)oRow).xcords[offsetCell];
        pBounds.y = ((JoinRow)oRow).sizes[offsetCell];
    }
}
