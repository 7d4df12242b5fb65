package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse handling for a crosstab descriptor drawn on the FreeForm. FreeForm hands over the events
 * that fall on the descriptor with the point already in descriptor coordinates; pOffset is where
 * the descriptor was last painted on the component c.
 */
public class CTMouseHandler
{
	static final int NONE       = 0;
	static final int RESIZE_COL = 1;	// dragging the right edge of a column zone
	static final int RESIZE_ROW = 2;	// dragging the bottom edge of a row zone
	static final int MOVE       = 3;	// moving the selected control inside its cell

	CTInfo		ci = null;
	Component	c = null;						// the FreeForm showing the descriptor
	Point		pOffset = new Point();
	CTControl	cSelected = null;

	// What the last press or right click hit; CTActionHandler works on these
	Point		pClicked = new Point();
	CTGroup		gClicked = null;
	ZCords		zcClicked = new ZCords();
	CTControl	cClicked = null;

	int			mouseAction = NONE;
	CTZone		zAction = null;					// zone being resized
	Point		pGrab = new Point();			// press point inside the moved control
	CTControl	cLinkSource = null;				// set while a link is being created
	Point		pLinkEnd = null;				// end of the rubber band line, in descriptor cords

	CTMouseHandler(CTInfo ci)
	{
		this.ci = ci;
	}

	void setComponent(Component c) { this.c = c; }

	void setOffset(int x, int y)
	{
		pOffset.x = x;
		pOffset.y = y;
	}

	CTGroup   getClickedGroup()   { return gClicked;  }
	ZCords    getClickedCords()   { return zcClicked; }
	Point     getClickedPoint()   { return pClicked;  }
	CTControl getClickedControl() { return cClicked;  }

	/** Remember what lies under p: the group, the cell and the control **/
	void setClicked(Point p)
	{
		pClicked = new Point(p);
		gClicked = ci.getClickedGroup(p);
		zcClicked = new ZCords(ci.getColZone(p.x), ci.getRowZone(p.y));
		cClicked = ci.clickedWhichControl(p);
	}

	/** Draw the handles of the selected control whose bounds (on the component) are r **/
	void drawSelection(Graphics g, Rectangle r)
	{
		int xs[] = { r.x, r.x + r.width / 2, r.x + r.width };
		int ys[] = { r.y, r.y + r.height / 2, r.y + r.height };
		g.setColor(Color.black);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (i != 1 || j != 1)
					g.fillRect(xs[i] - 2, ys[j] - 2, 5, 5);
	}

	/** The visible column zone whose right edge is at x (2 pixels either way) **/
	CTZone getColEdge(int x)
	{
		for (CTGroup g = ci.gStaticCol; g != null; g = g.gChild)
		{
			if (g.zHdr.bVisible && g.zHdr.width > 0 && Math.abs(x - (g.zHdr.x + g.zHdr.width)) <= 2)
				return g.zHdr;
			if (g.zFtr.bVisible && g.zFtr.width > 0 && Math.abs(x - (g.zFtr.x + g.zFtr.width)) <= 2)
				return g.zFtr;
		}
		return null;
	}

	/** The visible row zone whose bottom edge is at y (2 pixels either way) **/
	CTZone getRowEdge(int y)
	{
		for (CTGroup g = ci.gStaticRow; g != null; g = g.gChild)
		{
			if (g.zHdr.bVisible && g.zHdr.height > 0 && Math.abs(y - (g.zHdr.y + g.zHdr.height)) <= 2)
				return g.zHdr;
			if (g.zFtr.bVisible && g.zFtr.height > 0 && Math.abs(y - (g.zFtr.y + g.zFtr.height)) <= 2)
				return g.zFtr;
		}
		return null;
	}

	public void mouseMoved(MouseEvent ev)
	{
		Point p = ev.getPoint();
		if (cLinkSource != null)
		{
			drawRubberBand();
			pLinkEnd = p;
			drawRubberBand();
			return;
		}
		// Column widths are changed from the column group area, row heights from the row group
		// area.
		zAction = null;
		mouseAction = NONE;
		if (ci.inColGroupArea(p) && (zAction = getColEdge(p.x)) != null)
			mouseAction = RESIZE_COL;
		else if (ci.inRowGroupArea(p) && (zAction = getRowEdge(p.y)) != null)
			mouseAction = RESIZE_ROW;
		if (c != null)
			c.setCursor(mouseAction == RESIZE_COL ? FreeForm.cEastResize : mouseAction == RESIZE_ROW ? FreeForm.cSouthResize : FreeForm.cDefault);
	}

	public void mousePressed(MouseEvent ev)
	{
		if (!ESLStaticFuncs.isLeftButton(ev))
			return;
		Point p = ev.getPoint();
		if (cLinkSource != null)
		{
			finishLink(ci.clickedWhichControl(p));
			return;
		}
		setClicked(p);
		if (mouseAction == RESIZE_COL || mouseAction == RESIZE_ROW)
			return;
		cSelected = cClicked;
		if (cSelected != null)
		{
			Point pTLC = cSelected.zc.getTLC();
			pGrab.x = p.x - (pTLC.x + cSelected.getX());
			pGrab.y = p.y - (pTLC.y + cSelected.getY());
			mouseAction = MOVE;
			if (c != null) c.setCursor(FreeForm.cMove);
		}
		repaint();
	}

	public void mouseDragged(MouseEvent ev)
	{
		Point p = ev.getPoint();
		if (mouseAction == RESIZE_COL)
		{
			// The zone cannot get narrower than its controls need
			int right = Math.max(p.x, ci.getZoneMinimumWidthX(zAction));
			zAction.resizeZone(ci, right - zAction.x);
			if (c != null) c.repaint();
		}
		else if (mouseAction == RESIZE_ROW)
		{
			int bottom = Math.max(p.y, ci.getZoneMinimumHeightY(zAction));
			zAction.resizeZone(ci, bottom - zAction.y);
			if (c != null) c.repaint();
		}
		else if (mouseAction == MOVE && cSelected != null)
		{
			// The control stays inside its cell
			Rectangle rc = cSelected.zc.getBounds();
			int x = p.x - pGrab.x - rc.x;
			int y = p.y - pGrab.y - rc.y;
			x = Math.max(0, Math.min(x, rc.width - cSelected.getWidth() - 1));
			y = Math.max(0, Math.min(y, rc.height - cSelected.getHeight() - 1));
			cSelected.setLocation(x, y);
			repaint();
		}
	}

	public void mouseReleased(MouseEvent ev)
	{
		int action = mouseAction;
		mouseAction = NONE;
		zAction = null;
		if (c != null) c.setCursor(FreeForm.cDefault);
		// A row height change changed the height of the crosstab zone too
		if (action == RESIZE_ROW && c instanceof FreeForm)
			((FreeForm)c).refreshView();
		else if (action == RESIZE_COL && c != null)
			c.repaint();
		else if (action == MOVE)
			repaint();
	}

	public void rightMouseClicked(MouseEvent ev)
	{
		Point p = ev.getPoint();
		setClicked(p);
		JPopupMenu pm = new JPopupMenu();

		if (gClicked != null)
		{
			boolean isStatic = (gClicked == ci.gStaticRow) || (gClicked == ci.gStaticCol);
			if (!isStatic)
				pm.add(ci.getMenuItem(DesignerResources.ERW_GROUPING_CRITERIA));
			// The innermost group's header stays hidden: its cells are the footer's
			if (gClicked.gChild != null)
				pm.add(ci.getMenuItem(gClicked.zHdr.isVisible() ? DesignerResources.ERW_HIDE_HEADER : DesignerResources.ERW_SHOW_HEADER));
			pm.add(ci.getMenuItem(gClicked.zFtr.isVisible() ? DesignerResources.ERW_HIDE_FOOTER : DesignerResources.ERW_SHOW_FOOTER));
			pm.addSeparator();
			if (!isStatic)
				pm.add(ci.getMenuItem(DesignerResources.ERW_ADD_GROUPING_ABOVE));
			pm.add(ci.getMenuItem(DesignerResources.ERW_ADD_GROUPING_BELOW));
			if (!isStatic)
				pm.add(ci.getMenuItem(DesignerResources.ERW_DELETE_THIS_GROUP));
			pm.addSeparator();
		}
		else if (zcClicked.zRow != null && zcClicked.zCol != null)
		{
			if (cClicked != null)
			{
				cSelected = cClicked;
				switch (cClicked.getType())
				{
					case 1: pm.add(ci.getMenuItem(DesignerResources.ERW_SET_CAPTION));   break;
					case 2: pm.add(ci.getMenuItem(DesignerResources.ERW_SET_FIELD_EL));
							pm.add(ci.getMenuItem("Set Format..."));                      break;
					case 4: pm.add(ci.getMenuItem(DesignerResources.ERW_SET_EXPR));      break;
					case 7: pm.add(ci.getMenuItem(DesignerResources.ERW_SET_AGGREGATE));
							pm.add(ci.getMenuItem(DesignerResources.ERW_CREATE_LINK));
							if (cClicked.cLink != null)
								pm.add(ci.getMenuItem(DesignerResources.ERW_DELETE_LINK));
							break;
				}
				pm.add(ci.getMenuItem(DesignerResources.ERW_SET_FONT_EL));
				pm.add(ci.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT));
				pm.addSeparator();
				pm.add(ci.getMenuItem(DesignerResources.ERW_DELETE));
			}
			else
			{
				pm.add(ci.getMenuItem(DesignerResources.ERW_INSERT_LABEL));
				pm.add(ci.getMenuItem(DesignerResources.ERW_INSERT_FIELD));
				pm.add(ci.getMenuItem(DesignerResources.ERW_INSERT_FORMULA));
				pm.add(ci.getMenuItem(DesignerResources.ERW_INSERT_SUMMARY));
				pm.addSeparator();
				pm.add(ci.getMenuItem(DesignerResources.ERW_CELL_BACKGROUND_EL));
			}
			pm.addSeparator();
		}
		pm.add(ci.getMenuItem(DesignerResources.ERW_CROSSTAB_DESCRIPTOR));
		pm.add(ci.getCrosstabMenu());
		repaint();
		if (c != null)
			pm.show(c, p.x + pOffset.x, p.y + pOffset.y);
	}

	public void doubleMouseClicked(MouseEvent ev)
	{
		setClicked(ev.getPoint());
		// A control opens its own editor, a grouping its criteria, anything else the descriptor
		if (cClicked != null)
		{
			cSelected = cClicked;
			switch (cClicked.getType())
			{
				case 1: ci.ctah.processMenuOption(DesignerResources.ERW_SET_CAPTION);   break;
				case 2: ci.ctah.processMenuOption(DesignerResources.ERW_SET_FIELD_EL);  break;
				case 4: ci.ctah.processMenuOption(DesignerResources.ERW_SET_EXPR);      break;
				case 7: ci.ctah.processMenuOption(DesignerResources.ERW_SET_AGGREGATE); break;
			}
		}
		else if (gClicked != null && gClicked != ci.gStaticRow && gClicked != ci.gStaticCol)
			ci.ctah.processMenuOption(DesignerResources.ERW_GROUPING_CRITERIA);
		else
			ci.showDescriptor(false);
	}

	/** Start a link from the clicked control; the next press picks the target **/
	void createLink()
	{
		cLinkSource = cClicked;
		pLinkEnd = null;
		if (c != null) c.setCursor(FreeForm.cCrossHair);
	}

	/**
	 * A summary links to a control in the same row or the same column of cells, never to one in
	 * its own cell or on a diagonal. Pressing on no control just ends the link mode.
	 */
	void finishLink(CTControl cTarget)
	{
		CTControl cSource = cLinkSource;
		drawRubberBand();
		cLinkSource = null;
		pLinkEnd = null;
		if (c != null) c.setCursor(FreeForm.cDefault);
		if (cTarget == null)
			return;
		boolean sameRow = cSource.zc.zRow == cTarget.zc.zRow;
		boolean sameCol = cSource.zc.zCol == cTarget.zc.zCol;
		if (sameRow && sameCol)
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(c), DesignerResources.ERW_INVALID_LINK, DesignerResources.ERW_ATTEMPT_TO_CREATE_LINK_WITHIN_CELL, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		else if (!sameRow && !sameCol)
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(c), DesignerResources.ERW_INVALID_LINK, DesignerResources.ERW_ATTEMPT_TO_CREATE_DIAGONAL_LINK, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		else
			cSource.cLink = cTarget;
		repaint();
	}

	/** XOR line from the link source to the mouse; drawing it twice erases it **/
	void drawRubberBand()
	{
		if (c == null || cLinkSource == null || pLinkEnd == null)
			return;
		Graphics g = c.getGraphics();
		if (g == null)
			return;
		Rectangle r = cLinkSource.getBounds(pOffset);
		g.setXORMode(Color.white);
		g.setColor(ci.cLinks);
		g.drawLine(r.x + r.width / 2, r.y + r.height / 2, pLinkEnd.x + pOffset.x, pLinkEnd.y + pOffset.y);
		g.setPaintMode();
		g.dispose();
	}

	void repaint()
	{
		if (c instanceof FreeForm)
			((FreeForm)c).refresh(ci);
		else if (c != null)
			c.repaint();
	}
}
