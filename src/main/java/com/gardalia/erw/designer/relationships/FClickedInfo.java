package com.gardalia.erw.designer.relationships;

import java.awt.Point;

/**
 * Records a clicked row, the index of the cell within it and a point for its bounds.
 */
class FClickedInfo
{
   Point pBounds = null;
   int offsetCell = -1;
   Object oRow  = null;
   int rNum = -1;
   
   FClickedInfo(Object oRow,Point p, int offsetCell)
   {
     pBounds = p;
     this.oRow = oRow;
     this.offsetCell = offsetCell;
   }
   public String toString()
   {
	   return new StringBuffer("pBounds = ").
		   append(pBounds).append("\noffsetCell = ").
		   append(offsetCell).toString();
   }
	    
  // 
  // Updates the shared pBounds point in place from the
  // row's cell position and size, so no return value is needed.
  //
   void restoreBounds()
   {
     // oRow must be a FilterRow and offsetCell a valid index. The default -1 throws here.
     pBounds.x=((FilterRow)oRow).xcords[offsetCell];
     pBounds.y=((FilterRow)oRow).sizes[offsetCell];
   }
}
