package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Implements the design surface.
 *
 */
public class FreeForm extends JPanel
		implements MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener {
	public VRuler vRuler = null;
	public static Font fImage = null;
	public static Font fField = null;
	public static Font fLabel = null;
	IDataSource activeIDS = null;
	Dimension screenSize = null;
	int bottom = 0;
	Vector vOuterZones = new Vector();
	Vector vZones = new Vector();
	public static Color vertColor = new Color(210, 210, 210);
	GuiRuler gr = null;
	Bounds pageMargins = new Bounds();
	int invisCount = 0;
	Vector vLabels = new Vector();
	Vector vExtendedObjs = new Vector();
	Vector vObjects = new Vector();
	public Point formOffset = new Point(0, 0);
	public static final int NEITHER = 0;
	public static final int HEADER = 1;
	public static final int FOOTER = 2;
	int zoneType = NEITHER;
	Point tlcPoint = new Point(0, 0);
	Point fixedPoint = new Point(0, 0);
	Point lastPoint = new Point(0, 0);
	Point pStretch = null;
	Dimension lastSize = new Dimension(0, 0);
	int mouseAction = 0;
	ImageIcon iBlank = null;
	boolean bNoFire = false;
	transient boolean isMousePressed = false;
	transient boolean isSnapped = false;
	transient boolean bGridDots = true;
	transient boolean isLabelAdded = false;
	transient boolean ctMouseDown = false;
	transient CTInfo ctExtDrag = null;
	transient AsyncGrid agAction = null;
	transient GuiLabel glClipboard = null;
	/**
	 * Bit flags: each corner combines two edges, e.g. SE_RESIZE = 2 | 4 = 6. MOVE and MENU use
	 * separate bits.
	 */
	public static final int NORTH_RESIZE = 1;
	public static final int SOUTH_RESIZE = 2;
	public static final int EAST_RESIZE = 4;
	public static final int WEST_RESIZE = 8;
	public static final int SE_RESIZE = SOUTH_RESIZE | EAST_RESIZE;
	public static final int NE_RESIZE = NORTH_RESIZE | EAST_RESIZE;
	public static final int SW_RESIZE = SOUTH_RESIZE | WEST_RESIZE;
	public static final int NW_RESIZE = NORTH_RESIZE | WEST_RESIZE;
	public static final int MOVE = 16;
	public static final int MENU = 32;
	public static Cursor cWestResize = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	public static Cursor cNorthResize = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	public static Cursor cEastResize = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	public static Cursor cSouthResize = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
	public static Cursor cNEResize = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
	public static Cursor cNWResize = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	public static Cursor cSEResize = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
	public static Cursor cSWResize = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
	public static Cursor cMove = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	public static Cursor cDefault = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	public static Cursor cCrossHair = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	public static Cursor cHand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	public Color fgClrLabel = Color.white;
	public Color bkClrLabel = Color.white;
	public Color borderClrLabel = Color.black;
	ERW erw = null;
	ERWDesigner erwD = null;
	JMenuBar guiMenu = null;
	Point freeformScreenLocation = null;
	private String defaultBrowser = null;
	private String pdfViewer = null;
	String mailApplication = "";
	String mailServer = "";
	String mailRecipients = "";
	String mailSender = "";
	int mailReportTypes = 0;
	/**
	 * Constructor.
	 */
	public FreeForm() {
		// The fonts are static: the first instance creates them and all later instances share
		// them.
		if (fImage==null) {
			fImage = Globals.createFont(this, "SansSerif", Font.PLAIN, 10);
			fField = Globals.createFont(this, "Serif", Font.ITALIC, 12);
			fLabel = Globals.createFont(this, "SansSerif", Font.BOLD, 14);
		}
		iBlank = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "blank.gif"));
		Toolkit tk = Globals.getDefaultToolkit();
		screenSize = tk.getScreenSize();
		setBackground(Color.white);
		// The form listens to its own mouse, key and component events.
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addComponentListener(this);
	}
	public ERWDesigner getDesigner() {
		return erwD;
	}
	/**
	 * Sets the engine.
	 * @param erw
	 */
	public void ES658(ERW erw){
		this.erw = erw;
	}
	/**
	 * Returns the datasource.
	 * @return
	 */
	public IDataSource getDataSrc() {
		return activeIDS;
	}
	public ERW getEngine(){
		return erw;
	}
	/**
	 * Return the Extended Objects from this free form.
	 * @return the Vector of extended objects.
	 */
	public Vector getExtendedObjects() {
		return vExtendedObjs;
	}
	/**
	 * Adds a grid to the form
	 * @param ag
	 */
	public void manuallyAddAsyncGrid(AsyncGrid ag) {
		// Zone coordinates are passed before the grid is attached, and a new mouse handler is
		// always created.
		ag.ES730(fetchZoneCordInfo());
		ag.setComponent(this, new AGMouseHandler(this, ag));
		vExtendedObjs.addElement(ag);
	}
	/**
	 * Set the page margins.
	 * @param b
	 */
	public void setPageMargins(Bounds b) {
		pageMargins = b;
		// Bounds.x holds the left margin and Bounds.y the right margin.
		gr.leftMargin = b.x;
		gr.rightMargin = b.y;
		if (gr.isShowing()) {
			gr.repaint();
		}
	}
	/**
	 * Adds a series of grids to this form.
	 * @param vAG
	 */
	void addAsyncGrids(Vector vAG) {
		AsyncGrid ag;
		for (int i = 0; i < vAG.size(); i++) {
			ag = (AsyncGrid)vAG.elementAt(i);
			// Only grids attached to another component get a new handler, and those already on
			// this form keep theirs. There is no duplicate check.
			if (ag.getComponent() != this) {
				ag.setComponent(this, new AGMouseHandler(this, ag));
			}
			vExtendedObjs.addElement(ag);
		}
	}
	/**
	 * Removes all the grids
	 */
	public void removeAllAsyncGrids() {
		Object o;
		// Walks backwards so that removing an element does not shift the ones still to be visited.
		for (int i = vExtendedObjs.size() - 1; i >= 0; i--) {
			o = vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid) {
				vExtendedObjs.removeElement(o);
			}
		}
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
	}
	/**
	 * Remove a grid.
	 * @param ag
	 */
	public void removeAsyncGrid(AsyncGrid ag) {
		vExtendedObjs.removeElement(ag);
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
	}
	/**
	 * Returns the next prefixed id. For example gridXXX.
	 * @param sPrefix
	 * @return
	 */
	public String ES299(String sPrefix) {
		// Tries prefix000, prefix001 and so on, and returns the first name no label holds. With no
		// labels it returns prefix000. The match is case-sensitive and checks labels only, not
		// zones or sections.
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("000");
		String newId = "";
		int i = 0;
		String controlId;
		if (vLabels.isEmpty() == false) {
			while (true) {
				// Scans every label for the candidate name. The inner loop stops early on a clash,
				// so i equals the label count only when the candidate is free.
				for (i = 0; i < vLabels.size(); i++) {
					newId = sPrefix + dfId.format(id);
					controlId = ((GuiLabel)vLabels.elementAt(i)).getName();
					if (controlId.equals(newId) == true) {
						break;
					}
				}
				if (i == vLabels.size()) {
					break;
				}
				id++;
				// Past 999 the pattern widens to four digits, e.g. "grid1000".
				if (id > 999) {
					dfId = new DecimalFormat("0000");
				}
			}
		}
		else {
			newId = sPrefix + dfId.format(id);
		}
		return newId;
	}
	/**
	 * Retrieve the page margins.
	 * @return
	 */
	public Bounds getPageMargins() {
		// Returns the designer's margins, not the pageMargins field set by setPageMargins.
		return erwD.pageMargins;
	}
	/**
	 * Returns the page width.
	 * @return
	 */
	public double getPageWidth() {
		return erwD.pageWidth;
	}
	/**
	 * Test for more than one object selected.
	 * @return
	 */
	boolean twoOrMoreSelected() {
		return vObjects.size() >= 2;
	}
	/**
	 * Test to see if any lines are in the selected objects.
	 * @return
	 */
	boolean hasAnyLines() {
		GuiLabel l;
		// Fewer than two selected objects always gives false, even when the single object is a
		// line.
		if (twoOrMoreSelected() == false)
			return false;
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			// type 3 is a line
			if (l.getType() == 3) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Test whether the selection holds objects of different types.
	 * @return
	 */
	boolean hasMixedSelection() {
		GuiLabel l;
		// Same rule: fewer than two selected objects gives false.
		if (twoOrMoreSelected() == false)
			return false;
		int firstType;
		l = (GuiLabel)vObjects.firstElement();
		firstType = l.getType();
		for (int i = 1; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (l.getType() != firstType) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Test that objects are selected.
	 * @return
	 */
	boolean ES32() {
		return vObjects.isEmpty() == false;
	}
	/**
	 * Can the objects be aligned vertically (all selected objects in the same zone).
	 * @return
	 */
	boolean canAlignVertically() {
		GuiLabel l;
		Zone z = null;
		// An empty selection gives true. Zones are compared by identity.
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (i == 0) {
				z = l.getZone();
			}
			else if (l.getZone() != z) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Aligns the selected objects top (isTop == true) or bottom (isTop == false).
	 * @param isTop
	 * @param updateUI
	 */
	void alignVertically(boolean isTop, boolean updateUI) {
		GuiLabel l;
		int y;
		GuiLabel activeLabel = getActiveLabel();
		// The active label is the anchor and must not be null. For bottom alignment each object's
		// bottom meets the anchor's: anchor y 40 and height 20 give 60, so an object 10 high gets
		// y 50.
		y = isTop ? activeLabel.getY() : activeLabel.getY() + activeLabel.getHeight();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (isTop) {
				l.setY(y);
			} else {
				l.setY(y - l.getHeight());
			}
		}
		ES161(activeLabel.getZone());
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Aligns the selected objects (left (isLeft == true) or right == (isLeft == false)).
	 * @param isLeft
	 * @param updateUI
	 */
	void alignHorizontally(boolean isLeft, boolean updateUI) {
		GuiLabel l;
		int x;
		GuiLabel activeLabel = getActiveLabel();
		// Same anchoring on x. For right alignment each x becomes the anchor's right edge minus
		// the object's own width.
		x = isLeft ? activeLabel.getX() : activeLabel.getX() + activeLabel.getWidth();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (isLeft) {
				l.setX(x);
			} else {
				l.setX(x - l.getWidth());
			}
		}
		ES161(activeLabel.getZone());
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Arranges the selected objects horizontally.
	 * @param updateUI
	 */
	void arrangeHorizontally(boolean updateUI) {
		arrangeHorizontally(updateUI, vObjects);
	}
	/**
	 * Arranges a group of given objects horizontally.
	 * @param updateUI
	 * @param vObjects
	 */
	public void arrangeHorizontally(boolean updateUI, Vector vObjects) {
		// Sorts by x with an insertion sort and moves every object to the smallest top found. The
		// parameter shadows the selection field.
		if (vObjects.isEmpty())
			return;
		GuiLabel l;
		int yMin = ((GuiLabel)vObjects.firstElement()).getY();
		Vector vSorted = new Vector();
		GuiLabel ls;
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			int x = l.getX();
			if (l.getY() < yMin) {
				yMin = l.getY();
			}
			int j;
			for (j = 0; j < vSorted.size(); j++) {
				ls = (GuiLabel)vSorted.elementAt(j);
				// Strictly greater, so objects with equal x keep their original order.
				if (ls.getX() > x) break;
			}
			if (j == vSorted.size()) {
				vSorted.addElement(l);
			} else {
				vSorted.insertElementAt(l, j);
			}
		}
		ls = (GuiLabel)vSorted.firstElement();
		ls.setY(yMin);
		// The leftmost object keeps its x, and each following one starts gap pixels after the
		// previous right edge. With x 10, width 50 and a gap of 5, the second starts at 65. If it
		// is 30 wide, the third starts at 100.
		int x = ls.getX() + ls.getWidth() + erwD.arrangeHorGap;
		ls.getY();
		for (int i = 1; i < vSorted.size(); i++) {
			ls = (GuiLabel)vSorted.elementAt(i);
			ls.setX(x);
			ls.setY(yMin);
			x += (ls.getWidth() + erwD.arrangeHorGap);
		}
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Make both the height and width equal for the selected objects.
	 * @param updateUI
	 */
	void makeSizeEqual(boolean updateUI) {
		GuiLabel l;
		GuiLabel activeLabel = getActiveLabel();
		int w = activeLabel.getWidth();
		int h = activeLabel.getHeight();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			// Only positive dimensions are copied, so an object with zero width or height stays
			// flat in that direction.
			if (l.getWidth() > 0)
				l.setWidth(w);
			if (l.getHeight() > 0)
				l.setHeight(h);
		}
		ES161(activeLabel.getZone());
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Make the heights equal for the selected objects.
	 * @param updateUI
	 */
	void makeHeightsEqual(boolean updateUI) {
		GuiLabel l;
		GuiLabel activeLabel = getActiveLabel();
		int h = activeLabel.getHeight();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (l.getHeight() > 0)
				l.setHeight(h);
		}
		ES161(activeLabel.getZone());
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Make the widths equal for the selected objects.
	 * @param updateUI
	 */
	void makeWidthsEqual(boolean updateUI) {
		GuiLabel l;
		GuiLabel activeLabel = getActiveLabel();
		int w = activeLabel.getWidth();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (l.getWidth() > 0)
				l.setWidth(w);
		}
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
		if (updateUI) repaint();
	}
	/**
	 * Returns the number of sub pages needed to hold the labels horizontally.
	 *
	 */
	public int getNumberOfSubPages() {
		int maxX = 0;
		for (int i = 0; i < vLabels.size(); i++) {
			int x = ((GuiLabel)vLabels.elementAt(i)).getRightEdge();
			if (x > maxX ) maxX = x;
		}
		// Printable width in pixels is the page width less the left (x) and right (y) margins.
		// With an 8.5 in page, 1 in margins and 96 ppi, 6.5 in gives 624 px. It must be positive
		// or the division below throws.
		int vw = Globals.inchesToPixels(erwD.pageWidth - erwD.pageMargins.x - erwD.pageMargins.y, ERWDesigner.ppi);
		// Integer division plus one: a right edge of 1300 gives 1300 / 624 + 1 = 3, and no labels
		// gives 1. An edge that falls exactly on a page boundary also counts the next page.
		return (maxX / vw) + 1;
	}
	/**
	 * Adjust the group fonts for the selected objects.
	 *
	 */
	void adjustGroupFonts() {
		GuiLabel l = getActiveLabel();
		ESLFontDlg fd;
		fd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT_GROUP_ATTR, l.getFont(), l.getForeground(), l.getBackground(), l.getUnderline(), l.getStrikethru());
		GuiLabel gl;
		// Labels and dirty flags change only when OK was pressed.
		if (fd.OkPressed) {
			ESLFont f = fd.SelectedFont;
			for (int i = 0; i < vObjects.size(); i++) {
				gl = (GuiLabel)vObjects.elementAt(i);
				// Font, colours, underline and strikeout come from the dialog. Each label keeps
				// its own alignment, wrap and border.
				gl.setAttributes(f.getFont(), f.GetForeground(), f.GetBackground(), gl.getAlignment(), f.GetUnderline(), f.GetStrikeout(), gl.getWrap(), gl.getBorderStyle(), gl.getBorderColor());
			}
			repaint();
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
		}
	}
	/**
	 * Adjust the group styles.
	 *
	 */
	void adjustGroupStyles() {
		GuiLabel l = getActiveLabel();
		AttrDlg ad;
		GuiLabel gl;
		ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(this), l.getFont(), l.getForeground(), l.getBackground(), l.getAlignment(), l.getWrap(), l.getUnderline(), l.getStrikethru(), false);
		if (ad.isOk) {
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
			for (int i = 0; i < vObjects.size(); i++) {
				gl = (GuiLabel)vObjects.elementAt(i);
				// Only alignment, wrap, underline and strikethrough are applied. The font and
				// colours shown in the dialog are not.
				gl.setAlignment(ad.getAlignment());
				gl.setWrap(ad.getWrap());
				gl.setUnderline(ad.getUnderline());
				gl.setStrikethru(ad.getStrikethru());
			}
			repaint();
		}
	}
	/**
	 * Adjusts group borders.
	 *
	 */
	void adjustGroupBorders() {
		GuiLabel l = getActiveLabel();
		BorderSelectDlg bsd;
		GuiLabel gl;
		bsd = new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this), "All Border/Edge Attributes", "Border/edge Style", "Make border/edge visible?", "All edge styles", "All edge colors", l.getBorderStyle(), l.getBorderColor());
		if (bsd.isOk) {
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
			for (int i = 0; i < vObjects.size(); i++) {
				gl = (GuiLabel)vObjects.elementAt(i);
				gl.setBorderStyle(bsd.getBorder().getBorderStyle());
				gl.setBorderColor(bsd.getBorder().getBorderColor());
			}
			repaint();
		}
	}
	/**
	 * Move grids below a certain y pixel.
	 * @param belowY
	 * @param deltaY
	 */
	void moveAsyncGridsVertically(int belowY, int deltaY) {
		AsyncGrid ag;
		Object o;
		for (int i = 0; i < vExtendedObjs.size(); i++) {
			o = vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid) {
				ag = (AsyncGrid)o;
				int y = belowY + ag.ES47(belowY - 5);
				ag.ES462(y, deltaY);
			}
		}
		// The flags are set even when no grid was moved.
		erwD.erwG.hasBeenGenerated = false;
		erwD.isDirty = true;
	}
	/**
	 * Returns all the ids in use.
	 * @return
	 */
	public Vector getAllIDs() {
		Zone z;
		GuiLabel l;
		// Collects zone, label and section names in that order. Duplicates are kept.
		Vector vAll = new Vector();
		HierarchyPanel hp = erwD.hp;
		Vector v = hp.ES395();
		for (int i = 0; i < v.size(); i++) {
			z = (Zone)v.elementAt(i);
			vAll.addElement(z.getName());
		}
		for (int i = 0; i < vLabels.size(); i++) {
			l = (GuiLabel)vLabels.elementAt(i);
			vAll.addElement(l.getName());
		}
		String s;
		Vector vAS = Section.ES202();
		for (int i = 0; i < vAS.size(); i++) {
			s = ((Section)vAS.elementAt(i)).getName();
			vAll.addElement(s);
		}
		return vAll;
	}
	/**
	 * Check to see if a name has been already used.
	 * @param id
	 * @return
	 */
	public boolean ES135(String id) {
		Zone z;
		GuiLabel l;
		HierarchyPanel hp = erwD.hp;
		Vector v = hp.ES395();
		for (int i = 0; i < v.size(); i++) {
			z = (Zone)v.elementAt(i);
			// Case-insensitive, across zones, labels and sections.
			if (z.getName().equalsIgnoreCase(id)) {
				return true;
			}
		}
		for (int i = 0; i < vLabels.size(); i++) {
			l = (GuiLabel)vLabels.elementAt(i);
			if (l.getName().equalsIgnoreCase(id)) {
				return true;
			}
		}
		String s;
		Vector vAS = Section.ES202();
		for (int i = 0; i < vAS.size(); i++) {
			s = ((Section)vAS.elementAt(i)).getName();
			if (s.equalsIgnoreCase(id)) {
				return true;
			}
		}
		return false;
	}
	boolean showBuffer = true;
	transient Image iBuffer = null;
	private transient boolean isFirstPaint = true;
	/**
	 * Overrides paint to paint the free form.
	 */
	public void paint(Graphics gra) {
		// Runs once, before the null check, so even a call with no Graphics uses it up.
		if (isFirstPaint) {
			isFirstPaint = false;
			erwD.handleDataMenu();
		}
		if (gra == null) return;
		super.paint(gra);
		Rectangle r;
		Shape sh;
		Dimension d = getSize();
		// The buffer is made once, at the size of the first paint. If creation throws, nothing is
		// drawn and the next paint tries again.
		if (iBuffer == null) {
			try {
				iBuffer = createImage(d.width, d.height);
			}
			catch(Exception ex) {
				return;
			}
		}
		else {
			// Copies the clipped area of the previous frame to the screen before the buffer is
			// redrawn.
			sh = gra.getClip();
			if (sh != null) {
				r = sh.getBounds();
				gra.drawImage(iBuffer, r.x, r.y, r.x+r.width, r.y+r.height, r.x, r.y, r.x + r.width, r.y + r.height, this);
			}
		}
		Graphics g = iBuffer.getGraphics();
		createDottedLine();
		ES602(g, d);
		// Sections are drawn before labels so that labels lie on top.
		showSections(g, erwD.is3D);
		showLabels(g);
		GuiLabel activeLabel = getActiveLabel();
		if (activeLabel != null) {
			// The rulers hold the active label's edges in ruler coordinates. gr gets the left and
			// right edges less formOffset.x, and vRuler gets the top and bottom less formOffset.y.
			// A label at x 120, 80 wide, with offset 20 gives 100 and 180. Both rulers are rebuilt
			// if either is missing.
			if (gr.pos == null || vRuler.pos == null) {
				gr.pos = new Point();
				gr.pos.x = activeLabel.r.x - formOffset.x;
				gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
				gr.repaint();
				vRuler.pos = new Point();
				vRuler.pos.x = activeLabel.r.y - formOffset.y;
				vRuler.pos.y = activeLabel.r.height + activeLabel.r.y - formOffset.y;
				vRuler.repaint();
			}
			// A ruler is repainted only when its marks change, so painting the form does not
			// repaint the rulers needlessly.
			if (gr.pos.x != (activeLabel.r.x - formOffset.x) || gr.pos.y != (activeLabel.r.x + activeLabel.r.width - formOffset.x)) {
				gr.pos.x = activeLabel.r.x - formOffset.x;
				gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
				gr.repaint();
			}
			if (vRuler.pos.x != (activeLabel.r.y - formOffset.y) || vRuler.pos.y != (activeLabel.r.y + activeLabel.r.height - formOffset.y)) {
				vRuler.pos.x = activeLabel.r.y - formOffset.y;
				vRuler.pos.y = activeLabel.r.y + activeLabel.r.height - formOffset.y;
				vRuler.repaint();
			}
		}
		else {
			// With no active label the marks are cleared and both rulers are repainted on every
			// paint.
			gr.pos = null;
			vRuler.pos = null;
			gr.repaint();
			vRuler.repaint();
		}
		gra.drawImage(iBuffer, 0, 0, this);
		// Menus are updated after drawing so they reflect the current selection.
		handleEditMenu();
		handleFormatMenu();
	}
	/**
	 * Shows Cross Tab nested group.
	 *
	 */
	public void ES772(CTInfo ci) {
		// Draws straight onto the component's current Graphics, not into iBuffer, shifted by
		// formOffset.
		int y = ci.getYCord() - formOffset.y;
		ci.ES587(getGraphics(), new Point(-formOffset.x, y));
	}
	/**
	 * Refreshes the hierarchy panel.
	 */
	public void ES763() {
		erwD.hp.refreshPanel();
	}
	transient Image iDots = null;
	int oldWidth = -1;
}
