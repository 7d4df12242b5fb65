package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CTInfo {

	static final int STATIC_ROW_HDR = 1;
	static final int STATIC_COL_HDR = 2;
	static final int STATIC_ROW_FTR = 4;
	static final int STATIC_COL_FTR = 8;
	static final int INNERMOST = 16;
	static final int SUMMARY = 32;

	public static final int ROW_GROUP = 1;
	public static final int COL_GROUP = 2; 
	public static final int DEFAULT_SIZE = 20; 
	static final int MINIMUM_SIZE = 20; 

	Section			sn = null;
	boolean			bLinksVisible = true;
	Vector			vSparseCells = null, vControls = null;
	SparseCell		scDefault = null;
	boolean			bRepeatRows = false, bRepeatCols = false;
	boolean			hasGrid = false;
	float			fontScale = 1.0f;
	CTBriefInfo     ctbi = new CTBriefInfo();

	/** Static Group for Rows - used only as a placeholder **/
	CTGroup		gStaticRow = null;

	/** Static Group for Columns - used only as a placeholder **/
	CTGroup		gStaticCol = null;

	Zone		zCrosstab = null;


	Color		cBackground = null,				// Color of the background
						cLinks = Color.gray,			// color of the link lines 
						cForeground = Color.black;		// color of the grid

	Font		font = null;
	FontMetrics fm = null;

	CTMouseHandler		ctmh = null;

	CTActionHandler		ctah = null;

	public CTInfo(Section sn,Zone z) {
		this.sn = sn;
		zCrosstab = z;
		vSparseCells = new Vector();
		vControls = new Vector();
		scDefault = new SparseCell();
		ctmh = new CTMouseHandler(this);
		ctah = new CTActionHandler(this);

		cBackground = Color.white;

		// Default font of Serif in Bold with 16 px size
		font = Globals.createFont(this,"Serif",Font.BOLD,16);
		fm = FontGenerator.getFontMetrics(font);

		// Initialize static groups (empty)
		gStaticRow = new CTGroup(false,false,true,false,true,STATIC_ROW_HDR);
		gStaticRow.setGroupingCriteria("(Static)");
		gStaticRow.zHdr.y = CTInfo.DEFAULT_SIZE;
		gStaticRow.zFtr.y = CTInfo.DEFAULT_SIZE;
		gStaticRow.zHdr.bVisible = false;
		gStaticRow.zHdr.bVisible = false;
		gStaticRow.resizeFooter(this,CTInfo.DEFAULT_SIZE);
		// The row area starts 60 px wide (3 * DEFAULT_SIZE), which matches the column zones'
		// starting x.
		gStaticRow.resizeGrpBreadth(this,CTInfo.DEFAULT_SIZE*3);

		gStaticCol = new CTGroup(false,false,true,false,true,STATIC_COL_HDR);
		gStaticCol.setGroupingCriteria("(Static)");
		// The column zones start at 60 px, to the right of the row area's starting width.
		gStaticCol.zHdr.x = CTInfo.DEFAULT_SIZE*3;
		gStaticCol.zFtr.x = CTInfo.DEFAULT_SIZE*3;
		gStaticCol.zHdr.bVisible = false;
		gStaticCol.zHdr.height = CTInfo.DEFAULT_SIZE;
		gStaticCol.zFtr.height = CTInfo.DEFAULT_SIZE;
		gStaticCol.zHdr.bVisible = false;
		gStaticCol.resizeFooter(this,CTInfo.DEFAULT_SIZE*3);
		
		fontScale = (float) (ERWDesigner.getPPI() / 96);
	}

	public CTGroup getStaticColGroup() {
		return gStaticCol;
	}
	
	public CTGroup getStaticRowGroup() {
		return gStaticRow;
	}
	
	public void setGrid(boolean b) {
		hasGrid = b;
	}
	
	public boolean isGrid() {
		return hasGrid;
	}
	
	// Id accessors
	public String getZoneId(CTZone z) { return z.id; }
	
	public String getGroupId(CTGroup g) { return g.id; }

	public String getControlId(CTControl c) {return c.id; }
	
	public void setZoneId(CTZone z, String id) {z.id = id; }
	
	public void setGroupId(CTGroup g,String id) {g.id = id; }

	public void setControlId(CTControl c, String id) {c.id = id; }

	// ************************************************
	// Control routines
	// Generalized Routine
	public CTControl addControl(int type, int x, int y, int width, int height, CTZone zRow, CTZone zCol, String idC) {
		CTControl c = new CTControl();
		c.zc.zRow = zRow;
		c.zc.zCol = zCol;
		c.setType(type);
		c.setLocation(x,y);
        c.setSize(width,height);
		vControls.addElement(c);
		return c;
	}
	
	// Variant that locates the row and column zones by their ids
	public CTControl addControl(int type, int x, int y, int width, int height, String idRow, String idCol, String idC) {
		CTZone zRow = null, zCol = null;
		CTGroup g;
		
		// Returns null, adding nothing, if either id matches no header or footer. The column chain
		// is searched first. idRow and idCol must be non-null.
		for (g = gStaticCol;g!=null;g=g.gChild) {
			CTZone zH = g.getHeader();
			CTZone zF = g.getFooter();
			if (idCol.equals(zH.id)) {
				zCol = zH;
				break;
			} else if (idCol.equals(zF.id)) {
				zCol = zF;
				break;
			}
		}
		
		// Did not find the column Zone
		if (zCol==null) return null;
		
		for (g = gStaticRow;g!=null;g=g.gChild) {
			CTZone zH = g.getHeader();
			CTZone zF = g.getFooter();
			if (idRow.equals(zH.id)) {
				zRow = zH;
				break;
			} else if (idRow.equals(zF.id)) {
				zRow = zF;
				break;
			}
		}
		// Did not find the row Zone
		if (zRow==null) return null;
		
		CTControl c = new CTControl();
		c.zc.zRow = zRow;
		c.zc.zCol = zCol;
		Dimension d = c.zc.getSize();
		c.setType(type);
		c.setLocation(0,0);
		// One pixel less than the cell, because drawRect in paint covers width+1 by height+1
		// pixels and the outline then stays inside the cell.
		c.setWidth(d.width-1);
		c.setHeight(d.height-1);
		vControls.addElement(c);
		return c;
	}

	// set the format information of a given control
	public void setControlFormat(CTControl c,
								Font font,
								Color foreground, 
								int alignment, 
								int underline, 
								boolean strikethru,
								boolean wrap) {
		c.setFont(font);
		c.setForeground(foreground);
		c.setAlignment(alignment);
		c.setUnderline(underline);
		c.setStrikethru(strikethru);
		c.setWrap(wrap);
	}

	// find all controls of a given type
	// for example: find all summary controls
	public Enumeration getControlsOfType(int type) {
		Vector v = new Vector();
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if (c.getType() == type)
				v.addElement(c);
		}
		return v.elements();
	}

	// find the control in the descriptor given an id
	public CTControl findControl(String id) {
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			// Returns the first control with a matching id. id must be non-null.
			if (id.equals(c.id))
				return c;
		}
		return null;
	}


	//************************************************************
	// Add an new group beneath the existing group
	// Essentially this routine is similar to
	// CTGroup.addNewGroup. 
	// Taking into consideration either a new row/column group
	// is being added
	public CTGroup addGroupBelow(CTInfo ci, int type, boolean isLoading, boolean isInside, int hdrSize, int ftrSize, 
									int breadth, boolean isGrpVisible, boolean isHdrVisible, boolean isFtrVisible) {
		CTGroup g = (type==COL_GROUP) ? gStaticCol : gStaticRow;
		// The new group always goes below the deepest existing one. Any type other than COL_GROUP
		// uses the row chain.
		while (g.gChild != null)
			g = g.gChild;
		return g.addNewGroup(ci,isLoading,isInside,hdrSize,ftrSize,breadth,isGrpVisible,isHdrVisible,isFtrVisible);
	}


	/** return the preferred size of the Crosstab Descriptor + 3D border
		This presents the space taken by the Header + Grid + Footer **/
	public Dimension getPreferredSize() {
		// Width is the row area plus the column area, and height is the column area plus the row
		// area, so the corner block is included.
		return new Dimension(gStaticRow.getFullWidth()+gStaticCol.getFullWidth(),gStaticCol.getFullHeight()+gStaticRow.getFullHeight());
	}

	/** @return the lowest ("innermost") Row Zone **/
	public CTZone getInnermostRowZone() { 
		// Requires at least one row group below the static one. With none, gPrev stays null.
		CTGroup g = gStaticRow.gChild, gPrev = null;
		while (g != null) {
			gPrev = g; 
			g = g.gChild;
		}
		return gPrev.getFooter();
	}

	/** @return the lowest ("innermost") Column Zone **/
	public CTZone getInnermostColZone() {
		// Requires at least one column group below the static one. With none, gPrev stays null.
		CTGroup g = gStaticCol.gChild, gPrev = null;
		while (g != null) {
			gPrev = g; 
			g = g.gChild;
		}
		return gPrev.getFooter();
	}

	// Return the Mouse Handler object for this CTDescriptor
	public CTMouseHandler getMouseHandler() { return ctmh; }

	// Return the Action Handler object for this CTDescriptor
	public CTActionHandler getActionHandler() { return ctah; }

	public void setComponent(Component c) {
		ctmh.setComponent(c);
	}

	/** @return the current Y cord for this descriptor **/
	public int getYCord() {
		return zCrosstab.getY();
	}

	// get the zone that contains the Crosstab descriptor
	public Zone getZone() { return zCrosstab; }

	//***************************************************************
	// DEBUG routine. Walks the group lists down and back up
	void debugGroupList() {
		CTGroup g = gStaticCol;
		while (g.gChild != null) 
			g = g.gChild;
		while (g.gParent != null)
			g = g.gParent;

		g = gStaticRow;
		while (g.gChild != null) 
			g = g.gChild;
		while (g.gParent != null)
			g = g.gParent;
	}

	// Find all controls in a given cell position and type
	public Vector getControlsInCell(CTGroup gC, CTGroup gR, int iType) {
		Vector  v = new Vector();		// returned vector

		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			// A header zone counts only when its group has a child group. A footer zone always
			// counts.
			if (((c.zc.zCol == gC.zHdr) && (gC.gChild!=null)) || (c.zc.zCol == gC.zFtr)) {
				if (((c.zc.zRow == gR.zHdr) && (gR.gChild!=null)) || (c.zc.zRow == gR.zFtr)) {
					// Only controls whose type equals iType are returned.
					if (c.getType() == iType) {
						v.addElement(c);
					}
				}
			}
		}
		return v;
	}

	/** Private Routine **/
	// Only of use in a context sensitive menu during remove
	// Confirm with the user in case there is a link
	// Delete could be from any one to two zones
	boolean deleteControls(CTZone zH, CTZone zF) {
		Vector v = new Vector();
		boolean delConfirm = false;

		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if ((c.zc.zCol == zH) || (c.zc.zRow == zH) || (c.zc.zCol == zF) || (c.zc.zRow == zF)) {
				// The control may or may not have a link
				Vector vWho = whoLinks(c);
				// The user is asked at most once per call, and only when some deleted control is a
				// link target. Answer 4 returns before vControls is replaced, so a cancel removes
				// nothing.
				if ((!delConfirm) && (!vWho.isEmpty())) {
					ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(getMouseHandler().c),DesignerResources.ERW_DELETING_GROUP,DesignerResources.ERW_DELETE_GROUP_CONFIRM,ESLMsgBox.QUESTION,6);
					if (mb.ReturnValue == ESLMsgBox.NO)
						return false;
					delConfirm = true;
				}
				// Links into a deleted control are cleared on every linking control, including
				// ones that are themselves being deleted.
				for (int j=0;j<vWho.size();j++) {
					CTControl cW = (CTControl) vWho.elementAt(j);
					cW.cLink = null;
				}
			} else
				v.addElement(c);
		}
		// Remember to pick up the new vector
		vControls = v;
		return true;
	}

	// DEBUG stuff
	/** Create Sample Crosstab Descriptor ***/
	void createSampleCT() {

		gStaticCol.addNewGroup(this,false,true,20,20,20,true,false,true);
		gStaticCol.gChild.addNewGroup(this,false,true,20,20,20,true,false,true);
		gStaticCol.gChild.gChild.addNewGroup(this,false,true,20,20,20,true,false,true);
		gStaticRow.addNewGroup(this,false,true,20,20,20,true,true,true);
		gStaticRow.gChild.addNewGroup(this,false,true,20,20,20,true,true,true);

		gStaticRow.gChild.resizeGrpBreadth(this,60);
		gStaticRow.gChild.gChild.resizeGrpBreadth(this,60);

		gStaticRow.gChild.setGroupingCriteria("Categories");
		gStaticRow.gChild.gChild.setGroupingCriteria("Products");
		gStaticCol.gChild.setGroupingCriteria("Year");
		gStaticCol.gChild.gChild.setGroupingCriteria("Quarter");
		gStaticCol.gChild.gChild.gChild.setGroupingCriteria("Customer");

		// innermost zone is wider
		gStaticCol.gChild.gChild.gChild.resizeFooter(this,80);
		gStaticCol.gChild.gChild.resizeFooter(this,80);
		gStaticCol.gChild.resizeFooter(this,80);

		// Headers are visible
		gStaticCol.zHdr.setVisible(this,true);
		gStaticRow.zHdr.setVisible(this,true);
		gStaticRow.gChild.zHdr.setVisible(this,true);
		gStaticRow.gChild.zFtr.setBackground(new Color(225,225,255));
		gStaticCol.gChild.zFtr.setBackground(new Color(225,255,225));
	}

	/** private Routines **/

	// Get the type of the given zone
	int getZoneType(CTZone z) {
		// Static zones are checked first, so they are never reported as INNERMOST or SUMMARY.
		if (z == gStaticRow.zHdr) return STATIC_ROW_HDR;
		else if (z == gStaticRow.zFtr) return STATIC_ROW_FTR;
		else if (z == gStaticCol.zHdr) return STATIC_COL_HDR;
		else if (z == gStaticCol.zFtr) return STATIC_COL_FTR;
		else if (z.getGroup().gChild==null) return INNERMOST;
		return SUMMARY;
	}

	int getZoneMinimumWidthX(CTZone z) {
		int minWidth = 20;
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if (c.zc.zCol == z) {
				// Each control adds a 2 px margin past its right edge, with a floor of 20. The
				// result is absolute, for example a control at x=10, width 30 needs 42, and in a
				// zone at x=60 that gives 102.
				int x = (c.getX()+c.getWidth())+2;
				if (minWidth<x)
					minWidth = x;
			}
		}
		return (minWidth+z.getX());
	}

	int getZoneMinimumHeightY(CTZone z) {
		int minHeight = 20;
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if (c.zc.zRow == z) {
				// Same rule as the width: a 2 px margin below the lowest control, at least 20,
				// returned as an absolute coordinate.
				int y = (c.getY()+c.getHeight())+2;
				if (minHeight<y)
					minHeight = y;
			}
		}

		return (minHeight+z.getY());
	}

	/** Get the selected group **/
	CTGroup getClickedGroup(Point p) {

		if (inRowGroupArea(p)) {
			CTGroup g = this.gStaticRow;
			CTGroup gFound = null;
			// The loop does not stop at the first hit, so the deepest group whose bounds contain p
			// wins.
			while (g!=null) {
				Rectangle rG = g.getBounds();
				if (rG.contains(p))
					gFound = g;
				g = g.gChild;
			}
			return gFound;
		} else if (inColGroupArea(p)) {
			CTGroup g = this.gStaticCol;
			CTGroup gFound = null;
			while (g!=null) {
				Rectangle rG = g.getBounds();
				if (rG.contains(p))
					gFound = g;
				g = g.gChild;
			}
			return gFound;
		} 
		return null;
	}

	/** Get the selected zone **/
	CTZone getClickedZone(CTGroup g, Point p) {

		if (g.groupType == STATIC_COL_HDR) {
			// Bounds are strict, so a point exactly on a zone edge matches neither zone and null
			// is returned.
			if ((p.x > g.zHdr.x)&&(p.x < g.zHdr.x + g.zHdr.width))
				return g.zHdr;
			else if ((p.x > g.zFtr.x)&&(p.x < g.zFtr.x+g.zFtr.width)&&(p.y>g.zHdr.y+g.getThickness()))
				return g.zFtr;
		} else {
			if ((p.y>g.zHdr.y)&&(p.y<g.zHdr.y+g.zHdr.height))
				return g.zHdr;
			else if ((p.y>g.zFtr.y)&&(p.y<g.zFtr.y+g.zFtr.height)&&(p.x>g.zHdr.x+g.getThickness()))
				return g.zFtr;
		}
		return null;
	}

	// Find the link source objects that links to cL (as target) 
	// return list  of source objects
	Vector whoLinks(CTControl cL) {
		Vector v = new Vector();
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl)vControls.elementAt(i);
			if (c.cLink==cL)
				v.addElement(c);
		}
		return v;
	}

	// Get the sparse cell matching the given position
	SparseCell getSparseCell(ZCords zc) {
		for (int i=0;i<vSparseCells.size();i++) {
			SparseCell sc = ((SparseCell) vSparseCells.elementAt(i));
			if ((zc.zRow==sc.zRow) && (zc.zCol==sc.zCol))
				return sc;
		}
		return null;
	}

	// Set the color of the given cell
	void setBackground(ZCords zc,Color cBackground) {
		boolean isNewbie = false;
		SparseCell sc = getSparseCell(zc);

		if (sc==null) {
			sc = new SparseCell(zc.zRow,zc.zCol);
			isNewbie = true;
		}
		// Only cells that differ from scDefault are kept. A cell set back to the default look is
		// dropped, and a new cell that matches the default is never added.
		sc.cBackground = cBackground;
		// isRedundant will check if cell is default
		if (isRedundantCell(sc))
			removeSparseCell(sc);
			// if new and not redundant, then add
		else if (isNewbie)
			addSparseCell(sc);
	}

	// Add a Sparse Cell
	void addSparseCell(SparseCell sc) {
		vSparseCells.addElement((Object)sc);
	}

	// See if the sparse is redundant
	boolean isRedundantCell(SparseCell sc) {

		// If the grid values match the default value
		if ((sc.bLeft==scDefault.bLeft) && (sc.bRight==scDefault.bRight) &&
				(sc.bTop==scDefault.bTop) && (sc.bBottom==scDefault.bBottom)) {

			// If left/right/top/bottom is set, compare the color value, if exists
			if (((sc.bLeft==0) || (sc.cbLeft==scDefault.cbLeft)) && 
					((sc.bRight==0) || (sc.cbRight==scDefault.cbRight)) && 
					((sc.bTop==0) || (sc.cbTop==scDefault.cbTop)) && 
					((sc.bBottom==0) || (sc.cbBottom==scDefault.cbBottom))) {

				// If cell is pre-colored see if matches
				if ((sc.cBackground!=null) && (scDefault.cBackground!=null))
					return (sc.cBackground.getRGB() == scDefault.cBackground.getRGB());

				// Redundant cell if both are null
				return sc.cBackground == scDefault.cBackground;
			}
		}
		return false;
	}

	// Remove the sparsecell
	boolean removeSparseCell(SparseCell sc) {
		return vSparseCells.removeElement((Object)sc);
	}

	JMenuItem getMenuItem(String s) {
		JMenuItem mi = new JMenuItem(s);
		mi.addActionListener(ctah);
		return mi;
	}


	/** Crosstab Sub Menu on the Crosstab Descriptor menu **/
	JMenu getCrosstabMenu() {
		JMenu m = new JMenu(DesignerResources.ERW_CROSSTAB);
		m.addActionListener(ctah);
		m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_QUERY_EL,ctah));
		m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BACKGROUND_EL,ctah));
		m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LINKS_COLOR_EL,ctah));
		JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(DesignerResources.ERW_SHOW_GRID,hasGrid);
		cbmi.addItemListener(ctah);
		m.add(cbmi);
		m.addSeparator();
		m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SHOW_ALL_LINKS,ctah));
		m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_HIDE_ALL_LINKS,ctah));
		return m;
	}

	public Point getOffset() {
		return ctmh.pOffset;
	}
	
	// Paint routine for the crosstab descriptor
	public void paint(Graphics gr, Point p) {
		Rectangle 	r;
		String		s;
		CTControl	c,cTitle;
		CTGroup		gTemp;
		int			i,h,x,y,w,ht,grpY,xs,thick;
		Rectangle	rControl;

		// Do not paint invisible crosstabs
		if (!zCrosstab.isVisible())
			return;
			
		// Drawing goes through a copy clipped to the preferred size. The clip and colour changes
		// then do not leak to the caller, and the copy is disposed at the end.
		Graphics g = gr.create();
		Dimension d = getPreferredSize();
		r = new Rectangle(p.x,p.y,d.width,d.height);
		g.setClip(r);
		
		// The mouse handler's offset is updated on every paint. drawLink and hit tests then use
		// the same origin as the drawing.
		ctmh.setOffset(p.x,p.y);

		h = fm.getHeight() - fm.getDescent();

		// calculate the full size of the descriptor 
		x = gStaticRow.getFullWidth()+p.x;
		y = gStaticCol.getFullHeight()+p.y;
		w = gStaticCol.getFullWidth();
		ht = gStaticRow.getFullHeight();
		
		g.setColor(cBackground);
		// Order matters: the default background goes first and the sparse cells are painted over
		// it. Group buttons, controls, links and the selection follow, each on top of the last.
		g.fillRect(x,y,w,ht);

		// Now color the background for the "sparsely" colored cells
		for (i=0;i<vSparseCells.size();i++) {
			SparseCell sc = (SparseCell) vSparseCells.elementAt(i);
			Rectangle rSC = sc.getBounds();
			g.setColor(sc.cBackground);
			g.fillRect(p.x+rSC.x,p.y+rSC.y,rSC.width,rSC.height);
		}
		
		g.setColor(Color.lightGray);
		// Fills the top-left corner block, full row-area width by full column-area height, before
		// the group buttons are drawn over it.
		g.fill3DRect(p.x,p.y,x-p.x,y-p.y,true);

		for (gTemp = gStaticRow;gTemp!=null;gTemp = gTemp.gChild) {
			r = gTemp.getBounds();
			g.setColor(Color.lightGray);
			g.fill3DRect(r.x+p.x,r.y+p.y,r.width,r.height,true);
			// Grid lines run across the detail area at each row group's top and bottom edges.
			g.drawLine(x,r.y+p.y,x+w,r.y+p.y);
			g.drawLine(x,r.y+p.y+r.height-1,x+w,r.y+p.y+r.height-1);

			r.width = gTemp.getThickness()-2;
			// The title spans the child groups' full height plus this group's footer, or just the
			// footer for the innermost group.
			r.height = (gTemp.gChild != null) ? 
					(gTemp.gChild.getFullHeight() + gTemp.zFtr.getHeight()) : 
					gTemp.zFtr.getHeight();
			r.x += p.x + 2; 
			r.y += p.y + 2;

			cTitle = gTemp.getControl();
			// Paint the group title
			ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),
					cTitle.getFormula(),cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);

			if (gTemp.gChild!=null) {
				thick = gTemp.getThickness();
				if (gTemp.zHdr.isVisible()) {
					r.x += thick;
					r.width = (gTemp.zHdr.width-4) - thick;
					r.height = gTemp.zHdr.getHeight()-2;
					cTitle = gTemp.zHdr.getTitleControl();
					// Paint the group header
					ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),
							cTitle.getValue(),cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);
					if (gTemp.gParent != null)
						FreeForm.drawDottedLine(g,FreeForm.vertColor,r.x-1,r.y,r.x-1,r.y+r.height-1);
				}
				if (gTemp.zFtr.isVisible()) {
					r.height = gTemp.zFtr.getHeight() -2;
					r.y = gTemp.zFtr.y + 1 + p.y;
					// if header not visible
					if (!gTemp.zHdr.isVisible()) {
						r.x += thick;
						r.width = (gTemp.zFtr.width-4) - thick;
					}
					cTitle = gTemp.zFtr.getTitleControl();
					// Paint the group footer
					ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),
							cTitle.getValue(),cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);
					if (gTemp.gParent != null)
						FreeForm.drawDottedLine(g,FreeForm.vertColor,r.x-1,r.y,r.x-1,r.y+r.height-1);
				}
			}
		}

		for (gTemp = gStaticCol;gTemp!=null;gTemp = gTemp.gChild) {
			r = gTemp.getBounds();
			g.setColor(Color.lightGray);
			g.fill3DRect(r.x+p.x,r.y+p.y,r.width,r.height,true);
			// Grid lines run down the detail area at each column group's left and right edges.
			g.drawLine(r.x+p.x,y,r.x+p.x,y+ht);
			g.drawLine(r.x+p.x+r.width-1,y,r.x+p.x+r.width-1,y+ht);
			if (gTemp.bVisible) {
				g.setColor(Color.black);
				xs = gTemp.zHdr.x + 2;
				r.height = gTemp.getThickness() - 2;
				r.width = (gTemp.zFtr.x - gTemp.zHdr.x)+(gTemp.zFtr.width-4);
				r.x += p.x+2;
				r.y += p.y;
				grpY = r.y;
				cTitle = gTemp.getControl();
				// Show the group title
				ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),cTitle.getFormula(),
						cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);
				if (gTemp.gChild!=null) {
					thick = gTemp.getThickness();
					if (gTemp.zHdr.isVisible()) {
						r.width = gTemp.zHdr.width - 2;
						r.x = gTemp.zHdr.x + 2 + p.x;
						r.height = (gTemp.getFullHeight() - thick) - 1;
						r.y = grpY + thick + 1;
						cTitle = gTemp.zHdr.getTitleControl();
						// Show the header
						ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),cTitle.getValue(),
												cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);
						if (gTemp.gParent != null)
							FreeForm.drawDottedLine(g,FreeForm.vertColor,r.x,r.y,r.x+r.width,r.y);
					}
					if (gTemp.zFtr.isVisible()) {
						r.width = gTemp.zFtr.width-2;
						r.x = gTemp.zFtr.x + 2 + p.x;
						r.height = (gTemp.getFullHeight() - thick) - 1;
						r.y = grpY + thick + 1;
						cTitle = gTemp.zFtr.getTitleControl();
						// Show the footer
						ESLStaticFuncs.showMessage(g,r,Color.black,null,ESLStaticFuncs.getScaledFont(cTitle.getFont(),this.fontScale),
												cTitle.getValue(),cTitle.getAlignment(),cTitle.getUnderline(),cTitle.getStrikethru(),cTitle.getWrap(),false);
						if (gTemp.gParent != null)
							FreeForm.drawDottedLine(g,FreeForm.vertColor,r.x-2,r.y,(r.x-2)+r.width,r.y);
					}
				}
			}
		}
		g.setColor(Color.black);
		rControl = new Rectangle();
		for (i=0;i<vControls.size();i++) {
			c = (CTControl) vControls.elementAt(i);
			// Controls in hidden zones are not drawn at all, neither their text nor their outline.
			if (c.zc.zCol.bVisible && c.zc.zRow.bVisible) {
				s = c.getTypeName().toLowerCase();
				// The shown text falls back to getTypeName() in lower case. Types 4 and 2 use the
				// formula or column name, and any aggregate wraps the text as name(text).
				if (c.getType() == 4) {
					if (c.getFormula() != null) 
						s = c.getFormula();
					if (c.sAggregate != null)
						s = c.sAggregate + "("+s+")";
				} else if (c.getType() == 2) {
					if (c.getColName()!= null)
						s = c.getColName();
					if (c.sAggregate != null)
						s = c.sAggregate + "("+s+")";
				} else if (c.getType() == 7) {
					if (c.sAggregate != null)
						s = c.sAggregate+"( )";
				} else if (c.getType() == 1) {
					if (c.getValue() != null)
						s = c.getValue();
				}

				rControl = c.getBounds(p);
				ESLStaticFuncs.showMessage(g,rControl,c.getForeground(),c.getBackground(),ESLStaticFuncs.getScaledFont(c.getFont(),this.fontScale),
									   s,c.getAlignment(),c.getUnderline(),c.getStrikethru(),c.getWrap(),false);
				g.drawRect(rControl.x,rControl.y,rControl.width,rControl.height);
			}
		}

		if (bLinksVisible) {
			g.setColor(cLinks);
			for (i=0;i<vControls.size();i++) {
				c = (CTControl) vControls.elementAt(i);
				if (c.cLink != null) 
					drawLink(g,c,c.cLink,ctmh.pOffset);
			}
		}
		
		// see if any control is selected
		if (ctmh.cSelected != null) {
			Rectangle rC = ctmh.cSelected.getBounds(p);
			g.setColor(Color.white);
			g.drawRect(rC.x,rC.y,rC.width,rC.height);
			ctmh.drawSelection(g,rC);
		}
		
		g.dispose();
	}

	boolean drawLink(Graphics g, CTControl cSource, CTControl cTarget, Point pOffset) {

		if (cSource.zc.zCol.isVisible() && cSource.zc.zRow.isVisible() &&
				cTarget.zc.zCol.isVisible() && cTarget.zc.zRow.isVisible()	) {

			// We don't draw links when one of the control is invisible
			if ((!cSource.isVisible) || (!cTarget.isVisible))
				return false;

			// Find the distance between the Parent and Child Control
			// Draw the line
			Rectangle rLinkSrc = cSource.getBounds(pOffset);
			Rectangle rLinkTarget = cTarget.getBounds(pOffset);

			Point pLinkSrc = new Point();
			Point pLinkTarget = new Point(rLinkTarget.x+rLinkTarget.width/2,rLinkTarget.y+rLinkTarget.height/2);

			// Attach the line to the sides of the parent and child rects
			// that face each other
			if (pLinkTarget.x < rLinkSrc.x) {
				pLinkSrc.x = rLinkSrc.x;
				pLinkSrc.y = rLinkSrc.y + rLinkSrc.height/2;
			} else if (pLinkTarget.x > rLinkSrc.x+rLinkSrc.width) {
				pLinkSrc.x = rLinkSrc.x + rLinkSrc.width;
				pLinkSrc.y = rLinkSrc.y + rLinkSrc.height/2;
			} else if (pLinkTarget.y < rLinkSrc.y) {
				pLinkSrc.y = rLinkSrc.y;
				pLinkSrc.x = rLinkSrc.x + rLinkSrc.width/2;
			} else if (pLinkTarget.y > rLinkSrc.y+rLinkSrc.height) {
				pLinkSrc.y = rLinkSrc.y + rLinkSrc.height;
				pLinkSrc.x = rLinkSrc.x + rLinkSrc.width/2;
			}

			if (pLinkSrc.x < rLinkTarget.x) {
				pLinkTarget.x = rLinkTarget.x;
				pLinkTarget.y = rLinkTarget.y + rLinkTarget.height/2;
			} else if (pLinkSrc.x > rLinkTarget.x+rLinkTarget.width) {
				pLinkTarget.x = rLinkTarget.x + rLinkTarget.width;
				pLinkTarget.y = rLinkTarget.y + rLinkTarget.height/2;
			} else if (pLinkSrc.y < rLinkTarget.y) {
				pLinkTarget.y = rLinkTarget.y;
				pLinkTarget.x = rLinkTarget.x + rLinkTarget.width/2;
			} else if (pLinkSrc.y > rLinkTarget.y+rLinkTarget.height) {
				pLinkTarget.y = rLinkTarget.y + rLinkTarget.height;
				pLinkTarget.x = rLinkTarget.x + rLinkTarget.width/2;
			}

			g.drawLine(pLinkSrc.x, pLinkSrc.y, pLinkTarget.x, pLinkTarget.y);
			
			// now draw the link head on the child
			double ratio = (pLinkSrc.y - pLinkTarget.y) / (double)(pLinkSrc.x - pLinkTarget.x);
			double angInRadians = Math.atan (ratio);
			// atan only returns angles pointing rightward. When the source is at or right of the
			// target, subtracting π turns the angle toward the target.
			if (pLinkSrc.x >= pLinkTarget.x) {
				int wa = (int) (angInRadians*180/Math.PI);
				if (wa<0) wa += 360;
				angInRadians -= Math.PI;
			}	

			drawArrowHead(g,pLinkTarget.x,pLinkTarget.y,angInRadians,10);
			return true;
		}
		return false;
	}

	boolean inRowGroupArea(Point p) {
		// first find distance to rows
		int x = gStaticRow.getFullWidth();
		int y = gStaticCol.getFullHeight();
		int w = x;
		int h = gStaticRow.getFullHeight();

		Rectangle r = new Rectangle(0,y,w,h);

		return r.contains(p);
	}

	/** check if point is in the column group area **/
	boolean inColGroupArea(Point p) {

		// first find distance to cols
		int x = gStaticRow.getFullWidth();
		int y = gStaticCol.getFullHeight();
		int w = gStaticCol.getFullWidth();
		int h = y;

		Rectangle r = new Rectangle(x,0,w,h);

		return r.contains(p);
	}

	/** check if point is in the detail area **/
	boolean inDetailArea(Point p) {

		// first find distance to cols
		int x = gStaticRow.getFullWidth();
		int y = gStaticCol.getFullHeight();
		int w = gStaticCol.getFullWidth();
		int h = gStaticRow.getFullHeight();

		Rectangle r = new Rectangle(x,y,w,h);

		return r.contains(p);
	}

	/** see if the cord hits a control. If it does, return it **/
	CTControl clickedWhichControl(Point p) {

		Rectangle rControl = new Rectangle();
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			Point pTLC = c.zc.getTLC();
			// Control positions are relative to their cell's top-left corner. The first control in
			// list order that contains p is returned.
			rControl.setBounds(pTLC.x+c.getX(),pTLC.y+c.getY(),c.getWidth(),c.getHeight());
			if (rControl.contains(p))
				return c;
		}
		return null;
	}

	/** combine two colors to create a "different" color (used for links)**/
	static Color mixColors(Color c1,Color c2) {
		// A null on either side returns the other colour unchanged. Two nulls return null.
		if (c1==null) return c2;
		if (c2==null) return c1;
		int cl1 = c1.getRGB();
		int cl2 = c2.getRGB();

		// The XOR covers the alpha byte too, but new Color(int) ignores alpha and makes an opaque
		// colour. White 0xFFFFFFFF ^ gray 0xFF808080 = 0x007F7F7F, which gives RGB (127,127,127).
		// Two equal colours give black.
		int clXor = cl1 ^ cl2;
		return (new Color(clXor));
	}

	/** Get the zone at the indicated x-coordinate **/
	CTZone getColZone(int x) {
		CTZone zFound = null;

		for (CTGroup g = gStaticCol;g!=null;g=g.gChild) {
			// if header button is visible, then cursor falls in header button
			if (g.zHdr.bVisible && (x>g.zHdr.x)&&(x<g.zHdr.x+g.zHdr.width)) {
				zFound = g.zHdr;
				break;
			} else if (g.zFtr.bVisible && (x>g.zFtr.x)&&(x<g.zFtr.x+g.zFtr.width)) {
				zFound = g.zFtr;
				break;
			}
		}

		return zFound;
	}


	/** Get if the supplied Cord falls into any of the Row Zones **/
	CTZone getRowZone(int y) {
		CTZone zFound = null;

		for (CTGroup g = gStaticRow; g!=null;g=g.gChild) {
			if (g.zHdr.bVisible && (y>g.zHdr.y)&&(y<g.zHdr.y+g.zHdr.height)) {
				zFound = g.zHdr;
				break;
			} else if (g.zFtr.bVisible && (y>g.zFtr.y)&&(y<g.zFtr.y+g.zFtr.height)) {
				zFound = g.zFtr;
				break;
			}
		}

		return zFound;
	}

	/** Private... return width of row zones header (needed for the Resizing Column widths **/
	int getColsOffset() {
		return gStaticRow.zHdr.getWidth();
	}

	/** Private...  return height column zones header (needed for resizing rows) **/
	int getRowsOffset() {
		return gStaticCol.zHdr.getHeight();
	}

	void moveColsAbs(int x) {
		int deltaX = x - gStaticCol.zHdr.x;
		moveColsRel(deltaX);
	}

	void moveRowsAbs(int y) {
		int deltaY = y - gStaticRow.zHdr.y;
		moveRowsRel(deltaY);
	}

	void moveColsRel(int deltaX) {
		CTGroup gTemp = gStaticCol;
		// Every group in the column chain, static one included, shifts by the same delta.
		while (gTemp!=null) {
			gTemp.zHdr.x = gTemp.zHdr.x + deltaX;
			gTemp.zFtr.x = gTemp.zFtr.x + deltaX;
			gTemp = gTemp.gChild;
		}
	}

	void moveRowsRel(int deltaY) {
		CTGroup gTemp = gStaticRow;
		// Every group in the row chain, static one included, shifts by the same delta.
		while (gTemp!=null) {
			gTemp.zHdr.y = gTemp.zHdr.y + deltaY;
			gTemp.zFtr.y = gTemp.zFtr.y + deltaY;
			gTemp = gTemp.gChild;
		}
	}

	int getLowestY(CTZone zC, CTZone zR) {
		int minY = 5;
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if ((c.zc.zCol==zC) && (c.zc.zRow==zR)) {
				// Keeps 5 px below the lowest control in the cell. An empty cell returns 5.
				int y = (c.getY()+c.getHeight())+ 5;
				if (minY<y)
					minY = y;
			}
		}
		return minY;
	}
	
	public static void drawArrowHead(Graphics g, int x, int y, double angInRadians, int length) {
			int xc[] = new int[3], yc[] = new int[3];

			int angle = (int)(angInRadians  * 180.0 / Math.PI);
			if (angle<0) angle += 360;
			
			// The two wings are placed 22 degrees either side of the reversed direction
			int angle1 = angle + 202;
			// Both wing angles stay in 0..360 because angle was first normalised to 0..359.
			if (angle1>360) angle1 -= 360;
			int angle2 = angle + 158;
			if (angle2>360) angle2 -= 360;
			double ra1 = angle1 * (Math.PI / 180.0);
			double ra2 = angle2 * (Math.PI / 180.0);

			xc[0] = x; // tip of the arrow
			yc[0] = y;
			xc[1] = (int)(x + Math.cos(ra1) * length);
			yc[1] = (int)(y + Math.sin(ra1) * length);
			xc[2] = (int)(x + Math.cos(ra2) * length);
			yc[2] = (int)(y + Math.sin(ra2) * length);
			g.fillPolygon(xc,yc,3);
	}


	public void showDescriptor(boolean bNewCT) {
		ctah.showDescriptor(bNewCT);
	}



	/**
	Validate all the summary links:
	All Summary Links must link to an inner group,
	and there should be no forward links */
	public void validateSummaries() throws CTValidation {
		
		// Test if there is even one grouping
		CTGroup g=null;
		// Validation fails unless at least one group exists below a static group, in either the
		// row chain or the column chain.
		if (gStaticCol.gChild == null && gStaticRow.gChild == null)
			throw new CTValidation("No ROW or COLUMN groupings found. The Crosstab is incomplete. You could add row or column groupings either through the Crosstab Descriptor or via the context-sensitive popup menu on the Crosstab.");
		
		Enumeration eS = getControlsOfType(7);
		while (eS.hasMoreElements()) {
			CTControl cS = (CTControl) eS.nextElement();
			CTControl cL = cS.cLink;
			// Every type 7 control must carry a link. The first unlinked one aborts validation,
			// and later controls are not checked.
			if (cL==null) {
				String sName = cS.getAggregate();
				sName = (sName!=null) ? ("("+sName.toUpperCase()+") ") : "";
				throw new CTValidation(DesignerResources.ERW_SUMMARY_LINK+sName+
									   DesignerResources.ERW_CREATE_SUMMARY_LINK);
			}
			CTZone zRS = cS.zc.zRow;
			CTZone zRL = cL.zc.zRow;
			
			// No forward links.. parent should be "outer" to the child in this case
			// Read: outer - towards Row/Column header. 
			// Less indented represents outer, more - inner
			g = gStaticRow;
			int level = 1; // 0 - none
			int iS = -1;
			int iL = -1;
			while (g!=null) {
				if (g.zHdr == zRS) iS = level;
				if (g.zHdr == zRL) iL = level;
				// Footers rank far above every header, and outer footers above inner ones. At
				// level 1 a header ranks 1 and the footer ranks (255-1)*255 = 64770. At level 2
				// the footer ranks 64515. A zone not found in the row chain keeps -1.
				if (g.zFtr == zRS) iS = (255-level) * 255;      // Footers are given an "out" rank from
				if (g.zFtr == zRL) iL = (255-level) * 255;		// the counting range
				g = g.gChild;
				level++;
			}
			// The target's rank must not exceed the source's. A summary in a level 2 footer
			// (64515) may link to a level 1 header (1) or to an inner footer, but not to the level
			// 1 footer (64770).
			if (iL > iS) {
				String sName = cS.getAggregate();
				sName = (sName==null) ? "" : (" ("+sName.toUpperCase()+")");
				throw new CTValidation(DesignerResources.ERW_FROWARD_REFERENCE_LINK_FOUND+
									   sName+ DesignerResources.ERW_FORWARD_REFERENCES_NOT_SUPPORTED);
			}
			
			// See if summary links to a subgroup or innermost
			int rowS = -1, colS = -1, rowL = -1, colL = -1;
			
			// rowS - ordinal position of the Row zone of control (source) in the row-group path
			// rowL - ordinal position of the Row zone of target in row-group path
			CTGroup gR = gStaticRow;
			level = 0;
			while (gR!=null) {
				if ((cS.zc.zRow==gR.zHdr) || (cS.zc.zRow==gR.zFtr)) rowS = level;
				if ((cL.zc.zRow==gR.zHdr) || (cL.zc.zRow==gR.zFtr)) rowL = level;
				gR = gR.gChild;
				level++;
			}
			
			// colS - ordinal position of the Column zone of control (source) in the column-group path
			// colL - ordinal position of the Column zone of target in column-group path
			// 0 if outermost group, 1 for the next level etc.
			CTGroup gC = gStaticCol;
			level = 0;
			while (gC!=null) {
				if ((cS.zc.zCol==gC.zHdr) || (cS.zc.zCol==gC.zFtr)) colS = level;
				if ((cL.zc.zCol==gC.zHdr) || (cL.zc.zCol==gC.zFtr)) colL = level;
				gC = gC.gChild;
				level++;
			}
			
			// if the target is outer to the source in either rows or columns, throw the exception
			if ((rowL < rowS) || (colL < colS)) {
				String sSum = cS.getAggregate();
				sSum = (sSum!=null) ? ("("+sSum.toUpperCase()+") ") : "";
				String sLink = cL.getAggregate();
				sLink = (sLink!=null) ? ("("+sLink.toUpperCase()+") ") : "";
				throw new CTValidation(DesignerResources.ERW_SUMMARY_L+sSum+
									   DesignerResources.ERW_CREATED_INNER_GROUP_TO_SUMMARIZE+
									   sLink+DesignerResources.ERW_CHECK_SUMMARIES);
			}
		}		
		return;
	}

	void stretchControlsInColumn(CTZone zCol) {
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if (c.zc.zCol == zCol) {
				Dimension d = c.zc.getSize();
				// Same one-pixel inset as addControl, so the outline drawn in paint stays inside
				// the cell.
				c.setSize(d.width-1,d.height-1);
			}
		}
	}

	void stretchControlsInRow(CTZone zRow) {
		for (int i=0;i<vControls.size();i++) {
			CTControl c = (CTControl) vControls.elementAt(i);
			if (c.zc.zRow == zRow) {
				Dimension d = c.zc.getSize();
				c.setSize(d.width-1,d.height-1);
			}
		}
	}

	/**	Return all the criteria used in the various groups that are active */
	public String getGroupingText(boolean bIncludeControls) {

		CTGroup gTemp;
		String sC = "";

		// Check in the row group
		for (gTemp = gStaticRow.getChild();gTemp!=null;gTemp=gTemp.getChild()) {
			String gc = gTemp.getGroupingCriteria();
			if (gc!=null) sC += (" " + gc);
		}

		// Iterate through all column groups
		for (gTemp = gStaticCol.getChild();gTemp!=null;gTemp=gTemp.getChild()) {
			String gc = gTemp.getGroupingCriteria();
			if (gc!=null) sC += (" " + gc);
		}

		// Iterate through the controls
		if (bIncludeControls) {
			for (int i=0;i< vControls.size();i++) {
				CTControl c = (CTControl) vControls.elementAt(i);
				String s = null;
				// Only types 2 and 4 contribute text, and controls with a null name or formula add
				// nothing.
				if (c.getType() == 2)
					s = c.getColName();
				if (c.getType() == 4)
					s = c.getFormula();
				if (s!=null) sC += (" " + s);
			}
		}
		return sC;
	}
	public boolean isRepeatRows() {
		return bRepeatRows;
	}
	
	public boolean isRepeatCols() {
		return bRepeatCols;
	}
	
	public void setRepeatRow(boolean rr) { bRepeatRows = rr; }
	public void setRepeatCol(boolean rc) { bRepeatCols = rc; }
}
