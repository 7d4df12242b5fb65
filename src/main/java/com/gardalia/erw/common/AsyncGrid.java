package com.gardalia.erw.common;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Grid of horizontal and vertical line segments laid over report zones,
 * whose edges can be moved, drawn and hit-tested
 */
public class AsyncGrid implements Serializable {

	/**
	 * Constants
	 */
	public static final int NONE = 0;

	public static final int VERTICAL = 1;

	public static final int HORIZONTAL = 2;

	static final int START = 4;

	static final int END = 8;

	/**
	 * Variables
	 */
	Hashtable htSegs = new Hashtable();

	public Vector vOrder = new Vector();

	public Vector vZones = new Vector(); // vector of zone names

	Vector vZoneCords = new Vector(); // vector of ZoneCordInfo

	public Point pOffset = new Point(); // drawing offset

	AsyncLine alR, alL, alT, alB;

	AsyncLine alTemp1 = null, alTemp2 = null, alTemp3 = null, alTemp4 = null; // temporaries

	public Color cDrag = Color.black;

	Rectangle rBounds = new Rectangle(0, 0, 1440, 1440);

	transient Component c = null;

	public boolean isCT = false;

	public transient Object mh = null; /* not stored persistent */

	private boolean bSuppressedWhilePrinting = false;

	/**
	 * Constructor
	 */
	public AsyncGrid() {
	}

	/**
	 * Constructor - default size
	 */
	AsyncGrid(Component c) {
		// Default box is 50 wide and 10 high at the origin.
		this(c, 0, 0, 50, 10);
	}

	public void setEdgesProps(int iStyle, Color cColor) {
		// set border style and color
		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			al.borderStyle = iStyle;
			al.borderColor = cColor;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param c
	 *            used for refresh
	 * @param x
	 *            minimum horizontal
	 * @param y
	 *            minimum vertical
	 * @param nRows
	 *            number of rows
	 * @param nCols
	 *            number of columns
	 * @param sizeRow
	 *            height of row
	 * @param sizeCol
	 *            width of column
	 */
	public AsyncGrid(Component c, int x, int y, int nRows, int nCols, int sizeRow, int sizeCol) {
		// Example: 3 rows of 20 and 4 columns of 30 give a 120 by 60 box with 3 inner verticals
		// and 2 inner horizontals.
		this(c, x, y, nCols * sizeCol, nRows * sizeRow);

		try {
			// Loops start at 1 because the outer border lines are made by the 5-argument
			// constructor.
			for (int j = 1; j < nCols; j++) {
				alTemp1 = addSegment(null, alT, alB, x + (j * sizeCol));
			}
			for (int i = 1; i < nRows; i++) {
				alTemp1 = addSegment(null, alL, alR, y + (i * sizeRow));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rescale grid
	 */
	public void rescale(double dScale) {
		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			// Types are tested as bit flags, and every changed line repaints c once. The int cast
			// truncates, so a 0.5 scale takes 15 to 7.
			if ((al.type & HORIZONTAL) == HORIZONTAL) {
				setYCord(al, (int) (al.y * dScale));
			} else if ((al.type & VERTICAL) == VERTICAL) {
				setXCord(al, (int) (al.x * dScale));
			}
		}
	}

	/**
	 * Constructors
	 * 
	 * @param c
	 *            used for refresh
	 * @param x
	 *            minimum horizontal
	 * @param y
	 *            minimum vertical
	 * @param w
	 *            width of rectangle
	 * @param h
	 *            height of rectangle
	 */
	public AsyncGrid(Component c, int x, int y, int w, int h) {
		alT = new AsyncLine(x, y, w, HORIZONTAL);
		alB = new AsyncLine(x, y + h, w, HORIZONTAL);
		alL = new AsyncLine(x, y, h, VERTICAL);
		alR = new AsyncLine(x + w, y, h, VERTICAL);

		// These fixed IDs use letters where autoID puts digits, so generated IDs never clash with
		// them.
		htSegs.put("#HT", alT);
		htSegs.put("#HB", alB);
		htSegs.put("#VL", alL);
		htSegs.put("#VR", alR);

		vOrder.addElement("#HT");
		vOrder.addElement("#HB");
		vOrder.addElement("#VL");
		vOrder.addElement("#VR");

		// Each border line is tied to the two borders it ends on, so the four lines form a closed
		// box.
		try {
			alL.attachTop(alT);
			alL.attachBottom(alB);
			alR.attachTop(alT);
			alR.attachBottom(alB);
			alT.attachLeft(alL);
			alT.attachRight(alR);
			alB.attachLeft(alL);
			alB.attachRight(alR);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setComponent(c, null);
	}

	/**
	 * Empty method to be used by subclass if needed
	 */
	public void refresh() {
	}

	/**
	 * "Get" methods
	 */
	public Component getComponent() {
		return c;
	}

	public void setComponent(Component c, Object mh) {
		// mh is kept as it was when c is null.
		if (c != null) {
			this.mh = mh;
		}

		this.c = c;
	}

	public void addZone(String zID) {
		vZones.addElement(zID);
	}

	public Vector getZones() {
		return vZones;
	}

	public void clearZones() {
		vZones.removeAllElements();
		// A vector returned earlier by getZones is emptied but no longer belongs to the grid.
		vZones = new Vector();
	}

	public int getMinX() {
		return alL.x;
	}

	public int getMinY() {
		return alT.y;
	}

	public int getMaxY() {
		return alB.y;
	}

	public int getMaxX() {
		return alR.x;
	}

	public AsyncLine getTopLine() {
		return alT;
	}

	public AsyncLine getBottomLine() {
		return alB;
	}

	public AsyncLine getLeftLine() {
		return alL;
	}

	public AsyncLine getRightLine() {
		return alR;
	}

	public Vector getZoneCords() {
		return vZoneCords;
	}

	public Object getMouseHandler() {
		return mh;
	}

	public String addSegment(AsyncLine al) throws Exception {
		String sID = autoID(al.type);

		htSegs.put(sID, al);
		vOrder.addElement(sID);

		return sID;
	}

	/**
	 * Add a new segment to this grid
	 */
	public AsyncLine addSegment(String sID, AsyncLine alStart, AsyncLine alEnd, int absOffset) throws Exception {
		AsyncLine al;
		AsyncLine alS = null;
		AsyncLine alE = null;

		// A vertical start means the new line is horizontal and spans two verticals, so the left
		// one becomes alS; else the upper one does.
		if ((alStart.type & VERTICAL) == VERTICAL) {
			if (alStart.x <= alEnd.x) {
				alS = alStart;
				alE = alEnd;
			} else {
				alS = alEnd;
				alE = alStart;
			}
		} else {
			if (alStart.y <= alEnd.y) {
				alS = alStart;
				alE = alEnd;
			} else {
				alS = alEnd;
				alE = alStart;
			}
		}

		al = new AsyncLine(alS, alE, absOffset);

		if (sID == null) {
			// autoID can return null, and the segment is then stored under that key.
			sID = autoID(al.type);
		}

		htSegs.put(sID, al);
		vOrder.addElement(sID);

		return al;
	}

	/**
	 * Shift all horizontal lines below the given y by deltaY, without
	 * repainting the component
	 */
	public void shiftLinesBelow(int belowY, int deltaY) {
		// c is cleared so setYCord does not repaint once per line; it is put back after the loop.
		Component cBackup = this.c;
		this.c = null;

		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			if ((al.type & HORIZONTAL) == HORIZONTAL) {
				// Lines exactly at belowY stay in place.
				if (al.getY() > belowY) {
					setYCord(al, al.getY() + deltaY);
				}
			}
		}

		this.c = cBackup;
	}

	/**
	 * Set bounds
	 */
	public void setBounds(int x, int y, int width, int height) {
		rBounds.setLocation(x, y);
		rBounds.setSize(width, height);
	}

	/**
	 * Set offset
	 */
	public void setOffset(int x, int y) {
		pOffset.setLocation(x, y);
	}

	/**
	 * Get hashtable
	 */
	public Hashtable getSegments() {
		return htSegs;
	}

	/**
	 * Get current order table
	 */
	public Vector getOrder() {
		return vOrder;
	}

	/**
	 * Get bounds string
	 */
	public String getBoundsString(AsyncLine al) {
		AsyncLine alStart = al.alStart;
		AsyncLine alEnd = al.alEnd;
		Enumeration e = htSegs.keys();
		String sID, sStart = null, sEnd = null;

		while (e.hasMoreElements()) {
			sID = (String) e.nextElement();

			AsyncLine alTemp = (AsyncLine) htSegs.get(sID);
			// Segments are matched by identity; an unmatched end stays null, and when both ends
			// are the same line only the start is set.
			if (alTemp == alStart) {
				sStart = sID;
			} else if (alTemp == alEnd) {
				sEnd = sID;
			}
		}

		return "BOUNDS={" + sStart + "," + sEnd + "}";
	}

	/**
	 * Get a segment by id
	 */
	public AsyncLine getSegment(String sID) throws Exception {
		AsyncLine al = (AsyncLine) htSegs.get(sID);
		if (al == null) {
			// The exception is unchecked even though the method declares Exception.
			throw new RuntimeException(GlobalResources.ERW_GETSEGMENT_EX + sID + GlobalResources.ERW_INTERNAL_HASHTABLE);
		}

		return al;
	}

	/**
	 * Is this suppressed while printing
	 */
	public boolean isSuppressedWhilePrinting() {
		if (bSuppressedWhilePrinting) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turn on printing
	 */
	public void setPrintingOn() {
		bSuppressedWhilePrinting = false;
	}

	/**
	 * Turn off printing
	 */
	public void setPrintingOff() {
		bSuppressedWhilePrinting = true;
	}

	/**
	 * Detect if p is on any segment
	 */
	public boolean isOnSegment(Point p) {
		return (detectSegment(p) != null);
	}

	/**
	 * Automatically create a segment id
	 */
	String autoID(int type) {
		int id = 0;

		String sID = null;

		if (type == VERTICAL) {
			// IDs run from 0 to 998; null is returned once all 999 are taken. Every type except
			// VERTICAL gets an "#H" ID.
			for (id = 0; id < 999; id++) {
				sID = "#V".concat(String.valueOf(id));
				if (!htSegs.containsKey(sID)) {
					break;
				}
			}
			if (id == 999) {
				sID = null;
			}
			return sID;
		} else {
			for (id = 0; id < 999; id++) {
				sID = "#H".concat(String.valueOf(id));
				if (!htSegs.containsKey(sID)) {
					break;
				}
			}
			if (id == 999) {
				sID = null;
			}
			return sID;
		}
	}

	/**
	 * Draw segments irrespective of zones
	 */
	public void drawSegments(Graphics g, Color c) {
		g.setColor(c);
		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			// Only an exact HORIZONTAL type draws across; every other type is drawn as a vertical
			// bar.
			if (al.type == HORIZONTAL) {
				g.fill3DRect(al.x - 1 + pOffset.x, al.y - 1 + pOffset.y, al.l + 2, 3, true);
			} else {
				g.fill3DRect(al.x - 1 + pOffset.x, al.y - 1 + pOffset.y, 3, al.l + 2, true);
			}
		}
	}

	/**
	 * Set zone cords
	 */
	public void setZoneCords(Vector vZoneCords) {
		this.vZoneCords = vZoneCords;
	}

	/**
	 * Draw the virtual grid (segments) based on zoneCords logic
	 */
	public void drawZones(Graphics g, Color c) {
		int srcY = 0, dstY = 0;
		Point p = new Point(0, 0);

		for (int i = 0; i < vZoneCords.size(); i++) {
			ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
			// Hidden zones draw nothing and add their h to the output, while the source advances
			// by hiddenHeight, so lines inside them are skipped.
			if (!zci.isHidden)
				drawZoneSegments(g, srcY, zci.h, dstY, pOffset, c);

			dstY += zci.h;

			if (zci.isHidden)
				srcY += zci.hiddenHeight;
			else
				srcY += zci.h;
		}
	}

	/**
	 * Fixes a y coordinate that might have been veritical in absolute screen
	 * units with logical units - used in collision detection to get some clean
	 * data
	 */
	public int calcYFix2(int y) {
		if (y < 0)
			return y;

		int yAG = 0;
		int yVis = 0;

		for (int i = 0; i < vZoneCords.size(); i++) {
			ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
			// Grid coordinates count a hidden zone at its hidden height, the visible ones at 5.
			// Example: A visible 100, B hidden 200, C visible 100; for y=350 the loop reaches C
			// with yAG=300 and yVis=105, so 195 is returned.
			int delta = yVis - yAG;

			int h = zci.isHidden ? zci.getHiddenHeight() : zci.getHeight();

			if (yAG <= y && yAG + h > y) {
				return yAG - yVis;
			}

			if (zci.isHidden) {
				yAG += zci.getHiddenHeight();
				yVis += 5;
			} else {
				yAG += zci.getHeight();
				yVis += zci.getHeight();
			}
		}

		// A y past every zone gets the total offset of all zones; with no zones the result is 0.
		return yAG - yVis;
	}

	/**
	 * Fixes a y coordinate that might have been veritical in absolute screen
	 * units with logical units
	 */
	public int calcYFix(int y) {
		if (y < 0)
			return y;

		int yAG = 0;
		int yVis = 0;

		for (int i = 0; i < vZoneCords.size(); i++) {
			ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
			int delta = yVis - yAG;

			// Unlike calcYFix2, the match uses the zone's own y and h and skips hidden zones, so a
			// y inside a hidden zone falls through to later zones.
			if ((zci.y <= y) && (zci.y + zci.h) > y && !zci.isHidden) {
				return yAG - yVis;
			}

			if (zci.isHidden) {
				yAG += zci.getHiddenHeight();
				yVis += 5;
			} else {
				yAG += zci.getHeight();
				yVis += zci.getHeight();
			}
		}

		return yAG - yVis;
	}

	/**
	 * get minimum height for a zone
	 */
	public int getMinZoneHeight(String sName) {
		ZoneCordInfo zci = null;
		int i = 0;

		int yFix = 0;

		int h;

		for (i = 0; i < vZoneCords.size(); i++) {
			zci = (ZoneCordInfo) vZoneCords.elementAt(i);

			if (zci.getName().equals(sName)) {
				break;
			}
		}

		if (i == vZoneCords.size())
			throw new RuntimeException(GlobalResources.ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE + sName + GlobalResources.ERW_VZONECORDS_NOT_UPDATED);

		int minH = 0;

		if (zci == null)
			throw new RuntimeException(GlobalResources.ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE + sName + GlobalResources.ERW_VZONECORDS_NOT_UPDATED);

		h = (!zci.isHidden) ? zci.getHeight() : zci.getHiddenHeight();

		// yFix is taken at the zone's last row, so each line's y is shifted into the zone's own
		// coordinates before the test.
		yFix = calcYFix(zci.y + h - 1);

		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			if (al.type == HORIZONTAL) {
				int y = al.y - yFix;

				if (y > zci.y && y < (zci.y + h) && (minH < (y - zci.y))) {
					minH = y - zci.y;
				}
			}
		}

		// Only lines strictly inside the zone count; 4 units are added below the lowest one, so a
		// zone with no inner lines gives 4.
		return minH + 4;
	}

	/**
	 * Figure out zone bounds given a horizontal line
	 */
	public Point getVerticalLimits(AsyncLine al) {
		for (int i = 0; i < vZoneCords.size(); i++) {
			int j, minY, maxY;
			ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
			if (!zci.isHidden) {
				// The line's y is shifted into zone coordinates before it is matched to a visible
				// zone.
				int lineY = al.y - calcYFix2(al.y);
				if (lineY >= zci.y && lineY < zci.y + zci.h) {
					int yFix = calcYFix(zci.y);
					// The range reaches across neighbouring visible zones and stops at the first
					// hidden zone each way; the yFix of the matched zone is applied to all of
					// them.
					minY = zci.y + yFix - 1;
					maxY = zci.y + zci.h + yFix;
					// find forwards and backwards to capture some limits
					for (j = i - 1; j >= 0; j--) {
						zci = (ZoneCordInfo) vZoneCords.elementAt(j);
						if (zci.isHidden) {
							break;
						}
						minY = zci.y + yFix - 1;
					}

					for (j = i; j < vZoneCords.size(); j++) {
						zci = (ZoneCordInfo) vZoneCords.elementAt(j);
						if (zci.isHidden) {
							break;
						}
						maxY = zci.y + zci.h + yFix;
					}

					return new Point(minY, maxY);
				}
			}
		}
		// Thrown when the line lies in no visible zone, including when vZoneCords is empty.
		throw new RuntimeException(GlobalResources.ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE_BOUNDS_FOR_HORZLINE);
	}

	/**
	 * Draw virtual grid with rules of a particular zone
	 */
	public void drawZoneSegments(Graphics g, int y, int h, int dY, Point pShift, Color c) {
		g.setColor(c);
		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			if (al.type == VERTICAL) {
				// Vertical lines are clipped to the band [y, y + h] and moved by dY - y into the
				// output position.
				if (y <= al.y + al.l && (y + h) >= al.y) {
					int yy = Math.max(y, al.y);
					int ll = Math.min(y + h, al.y + al.l) - yy;

					yy = yy + dY - y + pShift.y;
					int xc = al.x + pShift.x;
					int yc1 = yy;
					int yc2 = yy + ll;

					// Bars are 3 pixels thick, starting 1 before the line and 2 longer, so the
					// line sits in the middle.
					g.fill3DRect(xc - 1, yc1 - 1, 3, yc2 - yc1 + 2, true);
				}
			} else {
				if (y <= al.y && (y + h) >= al.y) {
					int yy = Math.max(y, al.y) - y + dY + pShift.y;
					int xc1 = (al.x + pShift.x);
					int xc2 = (al.x + pShift.x + al.l);
					int yc = yy;

					g.fill3DRect(xc1 - 1, yc - 1, (xc2 - xc1) + 2, 3, true);
				}
			}
		}
	}

	/**
	 * Draw virtual grid with rules of a particular zone
	 */
	public void drawZoneSegments(Graphics g, double srcY, double srcH, double destY, Point pShift, double dScale, double dRes) {
		int y = Globals.inchesToPixels(srcY, dRes);
		int h = Globals.inchesToPixels(srcH, dRes);
		int dY = Globals.inchesToPixels(destY, dRes);

		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			if (al.type == VERTICAL) {
				// Same clipping as the Color overload, but inch values are turned into pixels
				// first and each line is drawn in its own border style and color.
				if (y <= al.y + al.l && (y + h) >= al.y) {
					int yy = Math.max(y, al.y);
					int ll = Math.min(y + h, al.y + al.l) - yy;

					yy = yy + dY - y + pShift.y;

					g.setColor(al.borderColor);

					int xc = (int) ((al.x + pShift.x) * dScale);
					int yc1 = (int) (yy * dScale);
					int yc2 = (int) ((yy + ll) * dScale);

					ESLStaticFuncs.DDALine(g, xc, yc1, xc, yc2, al.borderStyle);
				}
			} else {
				if (y <= al.y && (y + h) >= al.y) {
					int yy = Math.max(y, al.y) - y + dY + pShift.y;

					g.setColor(al.borderColor);

					int xc1 = (int) ((al.x + pShift.x) * dScale);
					int xc2 = (int) ((al.x + pShift.x + al.l) * dScale);
					int yc = (int) (yy * dScale);

					ESLStaticFuncs.DDALine(g, xc1, yc, xc2, yc, al.borderStyle);
				}
			}
		}
	}

	/**
	 * Reset the passedThru flag of every segment
	 */
	public void restoreVirginity() {
		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			al.passedThru = false;
		}
	}

	/**
	 * Change x coordinate of a segment
	 */
	public void setXCord(AsyncLine al, int newX) {
		al.changeXCord(newX);
		// The passedThru flags are cleared after each move.
		restoreVirginity();

		if (c != null)
			c.repaint();
	}

	/**
	 * Change y coordinate of a segment
	 */
	public void setYCord(AsyncLine al, int newY) {
		al.changeYCord(newY);

		restoreVirginity();

		if (c != null)
			c.repaint();
	}

	/**
	 * Determine if the given segment is an outermost one
	 */
	public boolean isOutermost(AsyncLine al) {
		return (al == alL || al == alR || al == alT || al == alB);
	}

	/**
	 * Determine if a point falls within the bounds of the grid
	 */
	public boolean isInsideGrid(Point p) {
		Rectangle r = getNearestBounds(p);
		return (!(r.x == -1 || r.y == -1 || r.width == 65536 || r.height == 65536));
	}

	/**
	 * Find nearest bounds for a point
	 */
	public Rectangle getNearestBounds(Point p) {
		Rectangle r = new Rectangle();
		// -1 and 65536 mark "no line found on that side"; isInsideGrid tests for exactly these
		// values.
		int maxX = 65536, maxY = 65536;
		int minX = -1, minY = -1;
		Enumeration e = htSegs.elements();

		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();

			if (p.x > al.x && p.y > al.y && p.y < (al.y + al.l) && al.type == VERTICAL) {
				if (minX < al.x) {
					minX = al.x;
				}
			}
			if (p.x < al.x && p.y > al.y && p.y < (al.y + al.l) && al.type == VERTICAL) {
				if (maxX > al.x) {
					maxX = al.x;
				}
			}

			// Horizontal lines are compared by visible y; a line inside a hidden zone is placed at
			// that zone's y.
			int ty = al.y;

			// convert al.y to actual y
			int yAG = 0;
			int yVis = 0;

			for (int i = 0; i < vZoneCords.size(); i++) {
				ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
				int delta = yVis - yAG;

				int h = zci.isHidden ? zci.getHiddenHeight() : zci.getHeight();

				if (yAG <= al.y && (yAG + h) > al.y) {
					ty = zci.isHidden ? zci.y : (al.y - (yAG - yVis));
				}

				if (zci.isHidden) {
					yAG += zci.getHiddenHeight();
					yVis += 5;
				} else {
					yAG += zci.getHeight();
					yVis += zci.getHeight();
				}
			}

			if (p.y > ty && p.x > al.x && p.x < (al.x + al.l) && al.type == HORIZONTAL) {
				if (minY < ty) {
					minY = ty;
				}
			}
			if (p.y < ty && p.x > al.x && p.x < (al.x + al.l) && al.type == HORIZONTAL) {
				if (maxY > ty) {
					maxY = ty;
				}
			}
		}

		// Width and height hold the right and bottom coordinates, not sizes.
		r.setBounds(minX, minY, maxX, maxY);
		return r;
	}

	/**
	 * Detect a segment given a point
	 */
	AsyncLine detectSegment(Point p) {
		Rectangle r = new Rectangle();
		Enumeration e = htSegs.elements();

		while (e.hasMoreElements()) {
			// got an edge - but need to shift it based on hidden zones...
			AsyncLine al = (AsyncLine) e.nextElement();

			int startY = al.getY();
			// Start and end are moved from grid coordinates to visible ones: below visible zones,
			// the extra height of the hidden zones passed is subtracted; inside a hidden zone, the
			// point snaps to that zone's y.
			int endY = al.getY() + al.getLength();

			int hiddenHeight = 0;
			int tempY = 0;
			boolean bHidden = false;
			int lastZoneY = 0;

			for (int i = 0; i < vZoneCords.size(); i++) {
				ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
				bHidden = false;
				lastZoneY = zci.y;

				if (zci.isHidden) {
					hiddenHeight += zci.getHiddenHeight() - zci.getHeight();
					tempY += zci.getHiddenHeight();
					bHidden = true;
				} else {
					tempY += zci.getHeight();
				}
				// The scan stops at the first zone whose running end reaches startY, so bHidden
				// and lastZoneY describe the zone holding the point.
				if (tempY >= startY) {
					break;
				}
			}

			if (!bHidden) {
				startY -= hiddenHeight;
			} else {
				startY = lastZoneY;
			}

			// now reset and find endY position
			hiddenHeight = 0;
			tempY = 0;
			// -1 marks "not inside a run of hidden zones", so the end snaps to the first zone of
			// the last hidden run, not to the last zone.
			lastZoneY = -1;

			for (int i = 0; i < vZoneCords.size(); i++) {
				ZoneCordInfo zci = (ZoneCordInfo) vZoneCords.elementAt(i);
				bHidden = false;

				if (zci.isHidden) {
					hiddenHeight += zci.getHiddenHeight() - zci.getHeight();
					tempY += zci.getHiddenHeight();
					bHidden = true;

					if (lastZoneY == -1)
						lastZoneY = zci.y;
				} else {
					tempY += zci.getHeight();
					lastZoneY = -1;
				}
				if (tempY >= endY) {
					break;
				}
			}
			if (!bHidden) {
				endY -= hiddenHeight;
			} else {
				endY = lastZoneY;
			}

			if (al.getType() == HORIZONTAL) {
				r.setBounds(al.getX(), startY - 1, al.getLength(), 3);
			} else {
				r.setBounds(al.getX() - 1, startY, 3, endY - startY);
			}
			if (r.contains(p)) {
				return al;
			}
		}

		// return null on nothing found
		return null;
	}
} // eof class
