/*
 * Blinks the editor's text caret on its own thread, which the constructor starts. setCursor asks
 * the editor's fc for the line holding an AttrInfo offset, and uses that line to find the caret's
 * position and height. run sleeps 700 ms while the caret is drawn and 180 ms while it is hidden.
 * It then flips the caret if it is visible, and setVisible(false) erases a caret that is currently
 * drawn.
 */
package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.LineInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A caret-blink thread that is started by the constructor and loops until it is interrupted.
 */
class ECursor extends Thread
{
	Point	pLoc = null;
	int		iHeight = 0;
	private boolean		isVisible = false, isShowing=false;
	RTEditor	pEditor = null;
	AttrInfo	aiCursor = null;
	int			iCursor = -1;

	ECursor(RTEditor pEditor)
	{
		pLoc = new Point();
		this.pEditor = pEditor;
		start();
	}
	void setCursor(AttrInfo aiCursor, int iCursor) throws Exception

	{
		LineInfo li = pEditor.fc.findLine(aiCursor, iCursor);
		if(li == null)
			throw new RuntimeException("\nsetCursorLocSize() : \nUnable to find lineinfo for " + aiCursor +
			                 " at offset " + iCursor + "\nvLines are " + pEditor.fc.getLines()) ;
		// These locals shadow the fields and are stored through setCursorLocSize.
		Point pLoc = pEditor.fc.getCordinates(li, aiCursor, iCursor);
		int iHeight = li.calcMaxHeight(pEditor.fc);

		this.aiCursor = aiCursor;
		this.iCursor = iCursor;
		setCursorLocSize(pLoc, iHeight);
	}
	void setCursorLocSize(Point pLoc, int iHeight)
	{
		this.pLoc = pLoc;
		this.iHeight = iHeight;
	}
	void setVisible(boolean isVisible)
	{
		if(this.isVisible == isVisible)
			return;
		if(!isVisible && isShowing)
			toggleCursor();
		this.isVisible = isVisible;
	}
	// draws or erases the caret by XOR painting
	void toggleCursor()
	{
		Graphics g = pEditor.getGraphics();
		if(g == null)
			return;
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(pLoc.x, pLoc.y, 2, iHeight);
		g.setPaintMode();
		g.dispose();
		isShowing = !isShowing;
	}
	/**
	 * The thread ends only when the sleep is interrupted.
	 */
	public void run()
	{
		for(;;)
		{
			try {
			if(isShowing)
				sleep(700);
			else
				sleep(180);
			} catch(InterruptedException e) { return; }
			if(isVisible)
				toggleCursor();
		}
	}
}
