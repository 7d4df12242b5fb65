package com.gardalia.erw.designer.relationships;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

/**
 * Undecorated window that shows a text label in a black box and follows the cursor while dragging.
 */
public class DragObject extends java.awt.Window
{
Dimension d = null;
Font f = null;
FontMetrics fm = null;
String s = null;
Point p = null;
Point pOffset = new Point();
Object o = null;

public DragObject()
{
  super(new Frame()); 	
}
public DragObject(Frame fr, String s, Font f, FontMetrics fm, Dimension d, Point p)
{
  super(fr);
  
  this.d = d;
  this.f = f;
  this.fm = fm;
  this.s = s;
  this.p = p;	

  setBackground(Color.black);
  setSize(d.width,d.height);
  setLocation(p.x, p.y);
  setVisible(true);
}
/*______________________________________________________________________________
Method:		calcCursorOffset
Description:	The location of the DragObject is its outer left/top border,
not the point where the user grabbed it with the mouse. This method calculates
the offset between the two.
Parameters:		int x, int y : pointer/cursor position
Returns:		void
________________________________________________________________________________
*/
public void  calcCursorOffset(int x, int y)
{
	// Call this before moveTo. Example: window at (100,50), grabbed at (110,58), gives offset
	// (10,8). moveTo(200,100) then places the window at (190,92).
	pOffset.x = (x-p.x);
	pOffset.y = (y-p.y);
}
public void setObject(Object o)
{
	this.o = o;
}
public Object getObject()
{
	return o;
}
public Dimension getPreferredSize()
{
        return new Dimension(d.width,d.height);
}
public void  paint(Graphics g)
{
	
	g.setColor(Color.black);
	g.fillRect(2,2, d.width-5, d.height-5);
	g.setColor(Color.white);
	g.setFont(f);
	g.drawString(s,4,fm.getHeight() - fm.getDescent()+1);
	
}
/*__________________________________________________________________
Method:         moveTo
Description:    Moves the window so that the grab point follows the cursor.
Parameters:     Cursor coordinates to be moved to.
Returns:        None
_____________________________________________________________________
*/
public void  moveTo(int x, int y)
{
	// Changes the Point passed to the constructor, since the same object is held.
	p.x = x - pOffset.x;
	p.y = y - pOffset.y;
	
	setLocation(p.x, p.y);
}
}
