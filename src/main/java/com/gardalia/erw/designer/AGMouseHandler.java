package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ZoneCordInfo;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;


/**
 * Class <code>AGMouseHandler<code>
 *
 *Utility class to decouple the code which manages mouse actions on AsyncGrid
 *from the FreeForm class. This keeps the AsyncGrid/FreeForm implementation
 *free of the mouse handling details.
 *
 *@invisible AG_MOUSE_HND
 */
public class AGMouseHandler implements ActionListener, Serializable
{
transient JComponent component = null; /*Contextual pointer to FreeForm*/
AsyncGrid ag = null;  /*Managing grid*/
int mouseAction = 0; /*Indicates what/if mouse action is happening*/
transient AsyncLine lineInAction = null;  /*Line currently being processed*/
transient AsyncLine linkToLine = null; /*Line being linked to*/
int minBound = -1, maxBound = -1; /*Limits for dragging*/
int lastCord = -1; /*Last pixel coordinate value for dragging*/
int vertLineYStart = -1, vertLineLength = -1; /*For vertical line outlining*/
boolean isPressed = false; /*Set while a drag is in progress*/
boolean isCreating = false; /*Flag to indicate we are creating a line*/
java.awt.Point pClicked = new java.awt.Point(); /*Clicked coordinates*/

/** Default constructor
 */
public AGMouseHandler() {}

/** Constructor that specifies the parent component and managing AsyncGrid
 *@param jc The parent JComponent
 *@param ag2 The managing AsyncGrid
 */
AGMouseHandler(JComponent jc, AsyncGrid ag2)
{
	component = jc;
	ag = ag2;
}

/**
 *For a given line, get the actual logical start & end drawing points for
 *a vertical line. Contemplates current hidden state of zones and returns
 *actual line coordinates based thereby.
 *@param alV The AsyncLine element to get coordinates for. It is assumed to
 *be a vertical type.
 *@return java.awt.Point containing the start coordinate and the length.
 *The X data member of the returned Point contains the start coordinate and
 *the Y data member contains the length.
 */
private java.awt.Point getSplitLineCords(AsyncLine alV)
{
	java.awt.Point p = new java.awt.Point(); /*To store result*/

	/*Zone coordinates of the managing grid*/
	java.util.Vector zoneCords = ag.getZoneCords();

	int y1 = alV.getY(), y2 = alV.getY() + alV.getLength();
	int yActual = 0, yDelta = 0;
	boolean bStart = false, bDone = false;

	for (int i=0; i<zoneCords.size(); i++)
	{
		ZoneCordInfo zci = (ZoneCordInfo)zoneCords.elementAt(i);
		// A hidden zone takes up only hiddenHeight in the shown layout. yActual therefore advances
		// by the shown height, and yDelta collects the difference so the line's end can be mapped
		// into shown coordinates.
		int hActual = (!zci.isHidden) ? zci.h : zci.hiddenHeight;
		yDelta += zci.isHidden ? zci.hiddenHeight - zci.h:0;

		// The start is fixed only once. When the first zone is hidden, the start moves on to the
		// first visible zone that follows.
		if (y1 > yActual && y1 < yActual + hActual && !bStart)
		{
			bStart = true;
			if (!zci.isHidden)
			{
				p.x = Math.max(zci.y, y1 - ag.calcYFix(y1));
				bDone = true;
			}
		}
		if (!bDone && bStart && !zci.isHidden)
		{
			p.x = zci.y;
			bDone = true;
		}
		// This runs for every visible zone the line reaches, so the last such zone sets the end,
		// capped at that zone's bottom.
		if (!zci.isHidden && bStart && y2 >= yActual)
		{
			p.y = Math.min(zci.y + zci.h, y2 - yDelta);
		}

		yActual += hActual;
	}

	// Until here p.y holds the end coordinate. This turns it into a length of end - start + 2, so
	// a start of 40 and an end of 100 gives 62.
	p.y -= p.x - 2; /*Account for boundary padding vertically*/

	return p;
}

/**
 * Stores the yOffset from the last press or click, and all XOR drawing subtracts it.
 */
int yDragOffset = 0; /*Used while creating AsyncLine elements*/

/**
 *Perform actual actions when the mouse is pressed
 *@param ev The corresponding MouseEvent object
 *@param yOffset The vertical Y offset for when the call is from the FreeForm
 *class, and 0 when invoked from, for example, an underlying JTextArea
 *@return true if the event has been handled, and false if not
 *@invisible AG_MOUSE_HND
 */
public boolean mousePressed(MouseEvent ev, int yOffset)
{
	// The event is consumed even when it is not a left press and false is returned.
	ev.consume(); /*Do not let parent contaminate us*/

	if (!ESLStaticFuncs.isLeftButton(ev)) return false;

	/*Process creation mode*/
	if (isCreating)
	{
		// In creation mode the next left press commits. It adds a line only when a target line was
		// found, and otherwise just erases the arrow, since drawing it again in XOR mode with the
		// same color removes it.
		if (linkToLine != null)
		{
			// For a line whose type has bit 2 set, the new line is placed at the clicked x, and
			// otherwise at the clicked y.
			int cord = ((lineInAction.getType() & AsyncGrid.HORIZONTAL) ==
				AsyncGrid.HORIZONTAL) ? pClicked.x : pClicked.y;
			try
			{
				ag.addSegment(null, lineInAction, linkToLine, cord);
			}
			catch (Exception ex) {ex.printStackTrace();}
			if (component != null) component.repaint();
		}
		else toggleArrow(lastCord, ag.cDrag);
		isCreating = false;
		return true;
	}

	// This is stored before the idle check so that later XOR drawing uses the same offset.
	yDragOffset = yOffset;

	/*Not busy?*/
	if (mouseAction == 0)
	{
		return false;
	}
	else
	{
		/*Start dragging*/
		isPressed = true;

		// mouseAction 2 moves along x and anything else moves along y. lastCord is kept relative
		// to the grid, with pOffset removed.
		if (mouseAction == 2)
		{
			minBound = lineInAction.getLeftLimit(ag);
			maxBound = lineInAction.getRightLimit(ag);
			lastCord = ev.getX() - ag.pOffset.x;
		}
		else
		{
			java.awt.Point pVBounds = ag.getVerticalLimits(lineInAction);
			minBound = lineInAction.getTopLimit(ag);
			// The drag range is the narrower of the line's own limits and the grid's vertical
			// limits.
			if (minBound < pVBounds.x) minBound=pVBounds.x;
			maxBound = lineInAction.getBottomLimit(ag);
			if (maxBound > pVBounds.y) maxBound = pVBounds.y;
			lastCord = ev.getY() - ag.pOffset.y;
		}
		// This draws the first outline. The matching erase happens on the next drag step or on
		// release.
		toggleDottedDrag(ag.cDrag);
		return true;
	}
}

/**
 *Act upon mouse movement. Here we check whether the mouse is over a line or
 *not and then set it up for dragging, if appropriate.
 *@param ev The corresponding MouseEvent object
 *@invisible AG_MOUSE_HND
 */
public void mouseMoved(MouseEvent ev)
{
	ev.consume(); /*Do not let parent contaminate us*/

	/*See whether the cursor is over a segment and act upon the event*/
	Point p = ev.getPoint();
	p.translate(-ag.pOffset.x, -ag.pOffset.y);

	/*Process creation mode*/
	if (isCreating)
	{
		// The cord is measured in the same frame as pClicked plus pOffset, which is the frame
		// toggleArrow compares against.
		int cord = ((lineInAction.getType() & AsyncGrid.HORIZONTAL) ==
			AsyncGrid.HORIZONTAL) ? ev.getY()-yDragOffset : ev.getX();
		int type = ((lineInAction.getType() & AsyncGrid.HORIZONTAL) ==
			AsyncGrid.HORIZONTAL) ? AsyncGrid.VERTICAL : AsyncGrid.HORIZONTAL;

		/*Toggle arrow*/
		toggleArrow(lastCord, (linkToLine != null) ? Color.red : ag.cDrag);

		// Once toggleArrow has clamped the arrow, linkToLine is no longer re-detected and keeps
		// its previous value.
		if (!bEncounteredHiddenZone)
			linkToLine = detectSegment(type, p);

		// The arrow was erased above in the color it was drawn in, chosen before linkToLine
		// changed, because an XOR erase only cancels with the same color.
		toggleArrow(cord, (linkToLine != null) ? Color.red : ag.cDrag);

		lastCord = cord;
		return;
	}

	boolean bHot = false;
	java.awt.Rectangle r = new java.awt.Rectangle();
	java.util.Enumeration e = ag.getSegments().elements();
	while (e.hasMoreElements())
	{
		// A line of type 2 runs along x. Either kind is hit within a 3-pixel band centered on the
		// line.
		AsyncLine al = (AsyncLine)e.nextElement();
		if (al.getType() == AsyncGrid.HORIZONTAL)
			r.setBounds(al.getX() , al.getY() - 1, al.getLength(), 3);
		else
			r.setBounds(al.getX() - 1, al.getY(), 3, al.getLength());
		if (r.contains(p))
		{
			if (al.getType() == AsyncGrid.HORIZONTAL)
				component.setCursor(FreeForm.cNorthResize);
			else
				component.setCursor(FreeForm.cEastResize);
			// The vertical outline extent is computed only when the hovered line changes or no
			// action is set, and the drag reuses it.
			if (lineInAction != al || mouseAction == 0)
			{
				if (al.getType() == AsyncGrid.HORIZONTAL)
				{
					mouseAction = 1;
					lineInAction = al;
				}
				else
				{
					mouseAction = 2;
					lineInAction = al;
					java.awt.Point pt = getSplitLineCords(lineInAction);
					vertLineYStart = pt.x + ag.pOffset.y;
					vertLineLength = pt.y;
				}
			}
			bHot = true;
			break;
		}
	}
	// Leaving every line resets the state, so a later press does not start a drag.
	if (!bHot && mouseAction != 0)
	{
		component.setCursor(FreeForm.cDefault);
		mouseAction = 0;
		lineInAction = null;
	}
}

/** Toggle XOR-ing of the segment to be dragged
 *@param clr The color to use for drawing
 *@invisible AG_MOUSE_HND
 */
private void toggleDottedSegment(Color clr)
{
	Rectangle r = new Rectangle();
	if (lineInAction.getType() == AsyncGrid.HORIZONTAL)
		r.setBounds(lineInAction.getX() + ag.pOffset.x,
			lineInAction.getY() + ag.pOffset.y - 1 - yDragOffset, lineInAction.getLength(),3);
	else
		r.setBounds(lineInAction.getX() + ag.pOffset.x - 1,
			vertLineYStart, 3, vertLineLength);
	Graphics g = component.getGraphics();
	g.setXORMode(Color.white);
    FreeForm.drawDashedRect(g, clr, r);
	g.setPaintMode();
	g.dispose();
}

/** Toggle XOR-ing of the dragging
 *@param clr The color to use for drawing
 *@invisible AG_MOUSE_HND
 */
private void toggleDottedDrag(Color clr)
{
	Rectangle r = new Rectangle();
	if (lineInAction.getType() == AsyncGrid.HORIZONTAL)
		r.setBounds(lineInAction.getX() + ag.pOffset.x,
			lastCord + ag.pOffset.y - 1 - yDragOffset, lineInAction.getLength(), 3);
	else
		r.setBounds(lastCord + ag.pOffset.x - 1,
			vertLineYStart, 3, vertLineLength);
	// XOR mode makes this a toggle. Two calls with the same lastCord and color restore the screen,
	// so lastCord must change only between an erase and a redraw.
	Graphics g = component.getGraphics();
	g.setXORMode(Color.white);
	g.setColor(clr);
    g.fillRect(r.x, r.y, r.width, r.height);
	g.setPaintMode();
	g.dispose();
}


/**
 *Act upon actual mouse dragging
 *@param ev The corresponding MouseEvent object
 *@invisible AG_MOUSE_HND
 */
public boolean mouseDragged(MouseEvent ev)
{
	ev.consume(); /*Do not let parent contaminate us*/

	if (!isPressed) 
		return false;

	/*Obtain current cordinate for line being dragged*/
	int cord = (mouseAction == 2) ?
		ev.getX()-ag.pOffset.x : ev.getY()-ag.pOffset.y;

	/*Clip the movement to an area inside the smallest inner-most parent*/
	if (cord < (minBound + 3)) cord = minBound + 3;
	// This is applied after the lower clamp, so when the range is narrower than 6 pixels the upper
	// limit wins.
	if (cord > (maxBound - 3)) cord = maxBound - 3;

	/*No actual change?*/
	if (lastCord == cord)
		return true; /*Nothing to do!*/

	/*Erase previous line*/
	toggleDottedDrag(ag.cDrag);

	/*Assume new cordinates*/
	lastCord = cord;

	/*Draw new line*/
	toggleDottedDrag(ag.cDrag);

	return true;
}

/**
 *Act upon the release of the mouse key in relation to AsyncGrid instance. If
 *this is preceded by a drag, the Edge gets a new position.
 *@param ev The corresponding MouseEvent object
 *@invisible AG_MOUSE_HND
 */
public void mouseReleased(MouseEvent ev)
{
	ev.consume(); /*Do not let parent contaminate us*/
	if (!isPressed) return;

	/*Erase old line*/
	toggleDottedDrag(ag.cDrag);

	/*Apply new coordinate*/
	if (mouseAction == 2)
		ag.setXCord(lineInAction, lastCord);
	else
		ag.setYCord(lineInAction, lastCord);

	/*Update new position*/
	if (component != null) component.repaint();

	// mouseAction and lineInAction stay set, so the cursor stays on the line after release.
	isPressed = false;
}

/**
 *Display a popup menu with options aplicable to the Edge of interest
 *@invisible AG_MOUSE_HND
 */
void showPopupMenu()
{
	/*Create popup menu*/
	JPopupMenu pm = new JPopupMenu(GlobalResources.ERW_GRID);
	JMenuItem menuitem = null;

	/*Add 'Add new edge' to menu*/
	menuitem = new JMenuItem(GlobalResources.ERW_ADD_EDGE);
	menuitem.addActionListener(this);
	pm.add(menuitem);

	pm.addSeparator();

	/*Add 'Remove' to menu*/
	menuitem = new JMenuItem(GlobalResources.ERW_REMOVE_EDGE);
	menuitem.addActionListener(this);
	pm.add(menuitem);

    /** Add edge style menu item */
    menuitem = new JMenuItem(GlobalResources.ERW_EDGE_STYLE);
    menuitem.addActionListener(this);
    pm.add(menuitem);

	pm.addSeparator();

    if (lineInAction.getType() == AsyncGrid.HORIZONTAL)
	{
        /*Add 'Set to top of zone' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_TOP_OF_ZONE);
		menuitem.addActionListener(this);
		pm.add(menuitem);

		/*Add 'Set to bottom of zone' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_BOTTOM_OF_ZONE);
		menuitem.addActionListener(this);
		pm.add(menuitem);
	}
	else if (lineInAction.getType() == AsyncGrid.VERTICAL)
	{
		/*Add 'Left edge of report' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_LHS_OF_REPORT);
		menuitem.addActionListener(this);
        pm.add(menuitem);

		/*Add 'Left edge of this subpage' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_LHS_OF_THIS_SUBPAGE);
        menuitem.addActionListener(this);
		pm.add(menuitem);
		
		/*Add 'Right edge of this subpage' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_RHS_OF_THIS_SUBPAGE);
        menuitem.addActionListener(this);
		pm.add(menuitem);
		
		/*Add 'Right edge of report' to menu*/
		menuitem = new JMenuItem(GlobalResources.ERW_RHS_OF_REPORT);
        menuitem.addActionListener(this);
		pm.add(menuitem);
	}
    JCheckBoxMenuItem doNotPrintCheckBox =  new JCheckBoxMenuItem
            (GlobalResources.ERW_SUPPRESS_WHILE_PRINTING,ag.isSuppressedWhilePrinting() );
    // actionPerformed matches commands by resource string. The other items rely on the action
    // command defaulting to the item text.
    doNotPrintCheckBox.setActionCommand(GlobalResources.ERW_SUPPRESS_WHILE_PRINTING);
    doNotPrintCheckBox.addActionListener(this);
    pm.add(doNotPrintCheckBox);

    /*Add to parent*/
	component.add(pm);

	/*Show the options!*/
	pm.show(component, pClicked.x + ag.pOffset.x,
		pClicked.y + ag.pOffset.y - yDragOffset);
}

/**
 *Act upon click of mouse - here we check whether the user is in some way
 *interested in viewing the context menu.
 *@param ev The corresponding MouseEvent object
 *@param yOffset The vertical Y offset for when the call is from the FreeForm
 *class, and 0 when invoked from, for example, an underlying JTextArea
 *@return true if the event was handled, and false if not
 *@invisible AG_MOUSE_HND
 */
public boolean mouseClicked(MouseEvent ev, int yOffset)
{
	if (lineInAction != null)
	{
		// Any button other than left opens the menu, and only while the cursor is over a line.
		if (!ESLStaticFuncs.isLeftButton(ev))
		{
			/*Pop up menu*/
			yDragOffset = yOffset;
			pClicked.setLocation(ev.getPoint());
			// pClicked is stored relative to the grid with yOffset added back, and showPopupMenu
			// reverses this when positioning.
			pClicked.translate(- ag.pOffset.x, - ag.pOffset.y + yDragOffset);
			showPopupMenu();

			/*Squelch action*/
			mouseAction = 0;
			// mouseAction is cleared but lineInAction is kept, because the menu commands act on
			// it.
			component.setCursor(FreeForm.cDefault);
			
			return true;
		}
	}

	return false;
}

/**
 *Act upon the mouse entering the AsyncGrid area
 *@param ev The corresponding MouseEvent object
 *@invisible AG_MOUSE_HND
 */
public void mouseEntered(MouseEvent ev)
{
	ev.consume(); /*Do not let parent contaminate us*/
}

/**
 *Act upon the mouse exiting the AsyncGrid area
 *@param ev The corresponding MouseEvent object
 *@invisible AG_MOUSE_HND
 */
public void mouseExited(MouseEvent ev)
{
	ev.consume(); /*Do not let parent contaminate us*/
}

void trackDependents(AsyncLine al)
{
	// The marking walk skips lines already flagged as passed through, so the flags must be cleared
	// before walking.
	ag.restoreVirginity();
	recursivelyMarkDependents(al);
}

void removeDependents(AsyncLine al)
{
	ag.restoreVirginity();
	recursivelyRemoveDependents(al);

	/*Delete the lines marked as passed through*/
	java.util.Enumeration e = ag.getSegments().keys();
	while (e.hasMoreElements())
	{
        // Every line flagged during the walk is removed, and that includes the starting line.
        String sID = (String)e.nextElement();
		AsyncLine alSegs = (AsyncLine)ag.getSegments().get(sID);
		if (alSegs.hasPassedThru())
        {
            ag.getSegments().remove(sID);
                ag.vOrder.removeElement(sID); /*Keep vOrder in-sync*/
        }
	}
}

private void recursivelyMarkDependents(AsyncLine al)
{
	// The flag makes each line visit once, even when it is reached through several parents or a
	// cycle.
	if (al.hasPassedThru()) return;
	al.setPassedThru(true);
	highlightLine(al, Color.blue);

	for (int i=0; i<al.getDependents().size(); i++)
	{
		AsyncLine alD = (AsyncLine)al.getDependents().elementAt(i);
		recursivelyMarkDependents(alD);
	}
}

private void recursivelyRemoveDependents(AsyncLine al)
{
	if (al.hasPassedThru()) return;
	al.alStart = null;
	al.alEnd = null;
	al.setPassedThru(true);

	for (int i=0; i<al.getDependents().size(); i++)
	{
		AsyncLine alD = (AsyncLine)al.getDependents().elementAt(i);
		recursivelyRemoveDependents(alD);
	}

	// Dependents are cleared only after the loop has used them.
	al.clearDependents();
}

private void highlightLine(AsyncLine al, Color clr)
{
	Rectangle r = new Rectangle();
	if (al.getType() == AsyncGrid.HORIZONTAL)
		r.setBounds(al.getX() + ag.pOffset.x, al.getY() + ag.pOffset.y - 1,
			al.getLength(), 3);
	else
		r.setBounds(al.getX() + ag.pOffset.x - 1, al.getY() + ag.pOffset.y,
			3, al.getLength());

	Graphics g = component.getGraphics();
	g.setXORMode(Color.white);
	g.setColor(clr);
    g.fillRect(r.x, r.y, r.width, r.height);
	g.setPaintMode();
	g.dispose();
}

int topLimit=-1, bottomLimit=-1;
/**
 * Set by toggleArrow when the arrow is clamped to topLimit or bottomLimit.
 */
boolean bEncounteredHiddenZone=false;

/**
 *Process menu and button events within the context of the AsyncGrid editor
 *@param ev The ActionEvent of interest
 *@invisible AG_MOUSE_HND
 */
public void actionPerformed(java.awt.event.ActionEvent ev)
{
	/*Process menu and button events*/
	String cmd = ev.getActionCommand();
	if (cmd.equals(GlobalResources.ERW_REMOVE_EDGE))
	{
		ESLMsgBox emb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(component),
			GlobalResources.ERW_CONFIRM_DELETE, GlobalResources.ERW_SEGMENT_DELETE_CONFIRM,
			ESLMsgBox.QUESTION, 6);
		// A result of 4 cancels. Any other result goes on with the cascading delete.
		if (emb.ReturnValue == ESLMsgBox.NO)
			return;
			
		/*Do the deed!*/
		removeDependents(lineInAction); /*WITH CASCADING DELETES*/
    	/* If this is the outer most edge on the grid,remove the grid
		 */
		if( ag.isOutermost(lineInAction) )
		{
			((FreeForm)component).removeAsyncGrid(ag);
        }   	   	            
		/*Update*/
		if (component != null) 
			component.repaint();
	}
	else if (cmd.equals(GlobalResources.ERW_ADD_EDGE))
	{
		/*Set to creation mode*/
		topLimit=bottomLimit=-1;
		bEncounteredHiddenZone=false;
		// Both limits are reset to -1 so that toggleArrow skips clamping unless the type 2 branch
		// below sets them.
		isCreating = true;

		/*Set initial tracking limits*/
		lastCord = ((lineInAction.getType() & AsyncGrid.HORIZONTAL) ==
			AsyncGrid.HORIZONTAL) ? pClicked.y + ag.pOffset.y : pClicked.x +
			ag.pOffset.x;
		linkToLine = null;
		
		/*Set top & bottom limits*/
		if (lineInAction.getType() == AsyncGrid.HORIZONTAL)
		{
			java.awt.Point pt = ag.getVerticalLimits(lineInAction);

			// Limits are shifted by calcYFix2 of the line's y into the arrow's drawing frame.
			topLimit = pt.x - ag.calcYFix2(lineInAction.getY());
			bottomLimit = pt.y - ag.calcYFix2(lineInAction.getY());
		}

		/*Set initial tracking cursor*/
		toggleArrow(lastCord, ag.cDrag);
	}
	else if (cmd.equals(GlobalResources.ERW_EDGE_STYLE ))
	{
		BorderSelectDlg bsd = new BorderSelectDlg( ESLStaticFuncs.getFrameHandle(component) ,
						GlobalResources.ERW_SPECIFY_EDGE_BORDER_STYLE,
						GlobalResources.ERW_BORDER_STYLE_S,
						GlobalResources.ERW_BORDER_COLOR_S,
                        lineInAction.getBorderStyle(),lineInAction.getBorderColor());

		// The style changes only when the dialog was confirmed.
		if ( bsd.isOk  )
		{
			lineInAction.setEdge(bsd.getBorder().getBorderStyle(),bsd.getBorder().getBorderColor());
		}
	}
	else if (cmd.equals(GlobalResources.ERW_TOP_OF_ZONE))
	{
		int yMin = lineInAction.getTopLimit(ag) + 3;
		int yTop =
			((FreeForm)component).getZoneTop(lineInAction.getY(), ag);
		if (yTop < yMin)
			yTop = yMin;

		// yTop is already at least yMin here, so this always applies yTop.
		ag.setYCord(lineInAction, (yMin < yTop) ? yTop : yMin);
	}
	else if (cmd.equals(GlobalResources.ERW_BOTTOM_OF_ZONE))
	{
		// The line is kept 3 pixels above its bottom limit.
		int yMax = lineInAction.getBottomLimit(ag) - 3;
		int yBottom =
			((FreeForm)component).getZoneBottom(lineInAction.getY(),
				ag);
		if (yBottom > yMax)
			yBottom = yMax;

		ag.setYCord(lineInAction, yBottom);
	}
	else if (cmd.equals(GlobalResources.ERW_LHS_OF_REPORT))
	{
		int xMin = lineInAction.getLeftLimit(ag);
		xMin += 3;
		ag.setXCord(lineInAction, xMin);
	}
	else if (cmd.equals(GlobalResources.ERW_LHS_OF_THIS_SUBPAGE))
	{
		Bounds pageMargins = ((FreeForm)component).getPageMargins();
		int viewableWidth = Globals.inchesToPixels(((FreeForm)component).getPageWidth()
									-pageMargins.x-pageMargins.y,
									ERWDesigner.getPPI());
        // Integer division rounds down to the start of the current subpage, so x 1450 with a width
        // of 600 gives 1200. A width of 0 throws ArithmeticException.
        int x=lineInAction.getX()/viewableWidth*viewableWidth;
        int xMin = lineInAction.getLeftLimit(ag);
        if (xMin < x)
            xMin = x;
        xMin += 3;
		ag.setXCord(lineInAction, xMin);                                                                   
	}
	else if (cmd.equals(GlobalResources.ERW_RHS_OF_REPORT))
	{
		// The report's right edge is the total width of all subpages.
		int nPages = ((FreeForm)component).getNumberOfSubPages();
		Bounds pageMargins = ((FreeForm)component).getPageMargins();
		int x = Globals.inchesToPixels((((FreeForm)component).getPageWidth()
									-pageMargins.x-pageMargins.y)*nPages,
									ERWDesigner.getPPI());
		int xMax = lineInAction.getRightLimit(ag);

		/*Unless this is the getRightLine() line of the grid, keep the edge
		within its right limit*/
		if (lineInAction != ag.getRightLine() && x > xMax)
			x = xMax;

		x -= 3;
		ag.setXCord(lineInAction, x);
	}
    else if ( cmd.equals(GlobalResources.ERW_RHS_OF_THIS_SUBPAGE ) )
    {
		Bounds pageMargins = ((FreeForm)component).getPageMargins();
		int viewableWidth = Globals.inchesToPixels(((FreeForm)component).getPageWidth()
									-pageMargins.x-pageMargins.y,
									ERWDesigner.getPPI());
        // This gives the start of the next subpage, so x 1450 with a width of 600 gives 1800, and
        // 1797 after the 3-pixel inset.
        int x=lineInAction.getX()/viewableWidth*viewableWidth + viewableWidth;
        int xMax = lineInAction.getRightLimit(ag);
        /*Unless this is the getRightLine() line of the grid, keep the edge
		within its right limit*/
        if (lineInAction != ag.getRightLine() && x > xMax)
            x = xMax;

        x -= 3;
        ag.setXCord(lineInAction, x);
    }
    // This is a separate check from the chain above and runs for every command.
    if (cmd.equals(GlobalResources.ERW_SUPPRESS_WHILE_PRINTING))
    {
        // The checkbox has already toggled when the action fires, so the state is the new one.
        if ( ((JCheckBoxMenuItem)ev.getSource()).getState() )
            ag.setPrintingOff();
        else
            ag.setPrintingOn();
    }
}

/**
 *When in 'Add' mode, this method toggles the display of the new link to add.
 *GridLine arrows point thereby to where the new line will be during addition.
 *@param cord The cordinate to draw the arrows at.
 *@param clr The color to use for drawing
 */
void toggleArrow(int cord, Color clr)
{
	Graphics g = component.getGraphics();
	g.setXORMode(Color.white);

	double angle = 0d;
	int delta = 0;

	if (lineInAction.getType() == AsyncGrid.HORIZONTAL)
	{
		/*Draw vertical arrows*/
		angle = (cord < pClicked.y + ag.pOffset.y - yDragOffset) ? -90d : 90d;
		// The shaft stops short of the arrowhead by 13 or 15 pixels, depending on direction.
		delta = (cord < pClicked.y + ag.pOffset.y - yDragOffset) ? 13 : -15;
		// The angle is converted from degrees to radians.
		angle *= ((float)Math.PI/180);

		int endYCor = cord + delta;

		// Only the local cord is clamped. The caller's lastCord keeps the raw value, and the erase
		// call repeats the same clamp, so draw and erase still match.
		if (topLimit >= 0 && endYCor < topLimit)
		{
			cord = topLimit;
			bEncounteredHiddenZone=true;
		}
		if( bottomLimit >= 0 && endYCor > bottomLimit)
		{
			cord = bottomLimit;
			bEncounteredHiddenZone=true;
		}
		g.setColor( clr );
		// Within 15 pixels of the source line no shaft is drawn.
		if( Math.abs(cord - lineInAction.getY () - ag.pOffset.y + yDragOffset ) > 15 )
			g.drawLine(pClicked.x + ag.pOffset.x, lineInAction.getY()
				+ ag.pOffset.y - yDragOffset, pClicked.x + ag.pOffset.x, cord + delta);

		CTInfo.drawArrowHead(g, pClicked.x + ag.pOffset.x, cord, angle, 15);
	}
	else
	{
		/*Draw horizontal arrow*/
		angle = (cord < pClicked.x + ag.pOffset.x) ? 180d : 0;
		delta = (cord < pClicked.x + ag.pOffset.x) ? 13 : -15;
		angle *= ((float)Math.PI/180);

		g.setColor( clr );
		if( Math.abs( cord - lineInAction.getX() - ag.pOffset.x ) > 15 )
			g.drawLine(lineInAction.getX() + ag.pOffset.x, pClicked.y +
				ag.pOffset.y - yDragOffset, cord + delta, pClicked.y +
				 ag.pOffset.y - yDragOffset);
		CTInfo.drawArrowHead(g, cord, pClicked.y + ag.pOffset.y - yDragOffset, angle, 15);
	}

	g.setPaintMode();
	g.dispose();
}

/**
 *When in 'Add' mode, detect whether a line is being aimed at in order to
 *determine the underlying line to link new line to.
 *@param type Type of lines to skip while scanning.
 *@param p Point to scan for.
 */
AsyncLine detectSegment(int type, Point p)
{
	java.awt.Rectangle r = new java.awt.Rectangle();
	java.util.Enumeration e = ag.getSegments().elements();
   
    while (e.hasMoreElements())
	{
		AsyncLine al = (AsyncLine)e.nextElement();
		// The type parameter is the type to skip.
		if (al.getType() == type) continue;
		if (al.getType() == AsyncGrid.HORIZONTAL)
			r.setBounds(al.getX() , al.getY() - 1, al.getLength(), 3);
		else
			r.setBounds(al.getX() - 1, al.getY(), 3, al.getLength());
		if (r.contains(p))
        {
			// The click point must also lie within the target's span, so that the new line at
			// pClicked meets it.
			if (type == AsyncGrid.HORIZONTAL)
			{
				if (pClicked.y > al.getY() &&
						pClicked.y < al.getY() + al.getLength())
					return al;
			}
			else
			{
                if (pClicked.x > al.getX() &&
						pClicked.x < al.getX() + al.getLength())
                    return al;
			}
		}
	}

	return null;
}

};
