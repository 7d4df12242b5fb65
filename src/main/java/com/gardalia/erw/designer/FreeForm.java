/*
 * Implements the report design surface: a Swing panel that holds the layout model and edits it
 * directly. Controls sit in vLabels in paint order. The selection sits in vObjects, whose last
 * element is the active label. Zones sit in vZones, and cross tabs and async grids sit in
 * vExtendedObjs, which see mouse events before labels do. Hovering sets mouseAction and the
 * cursor. A press records the drag baseline, drags move an XOR outline, and the release fits that
 * outline to the zone lines and commits it. Menu commands arrive in actionPerformed as strings,
 * and nearly every edit clears erwD.erwG.hasBeenGenerated and sets erwD.isDirty.
 */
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
import com.gardalia.erw.common.ZoneCordInfo;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import java.awt.event.KeyEvent;
import javax.swing.JMenu;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.engine.TmplMgr;
import java.awt.event.MouseEvent;
import com.gardalia.erw.common.ChartInfo;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.gardalia.erw.designer.storedproc.ListSelectorDlg;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.IStoredObjects;
import java.awt.Component;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.rteditor.RTEditor;
import com.gardalia.erw.designer.wizardhome.wzautoformat.AFWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzchartdescriptor.ChartWizardDlg;
import com.gardalia.erw.designer.wizardhome.wzmultiplesection.MultipleSectionWizardDlg;
import java.awt.event.ActionEvent;
import javax.swing.JColorChooser;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;

// The designer's canvas panel on which the report controls are laid out.
/**
 * Designer panel on which report objects are laid out, selected and edited.
 * Handles mouse presses, object selection and the popup menus for labels and multiple selections.
 */
/**
 * Implements the design surface.
 *
 */
public class FreeForm extends JPanel
		implements MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener {
	/**
	 * The vertical ruler. Its pos holds the active label's top edge in x and its bottom edge in y,
	 * both in view coordinates, and is set to null when nothing is selected.
	 */
	public VRuler vRuler = null;
	/**
	 * Default fonts shared by every FreeForm. The constructor creates all three only while fImage
	 * is still null, and createLabel falls back to them when no template attributes exist for a
	 * type.
	 */
	public static Font fImage = null;
	public static Font fField = null;
	public static Font fLabel = null;
	/**
	 * Active data source. While it is null, the popup disables Data Field, a field's Data Source
	 * item gets no listener, and the data-source command shows an error instead of a dialog.
	 */
	IDataSource activeIDS = null;
	/**
	 * Screen size, read once from the default toolkit in the constructor.
	 */
	Dimension screenSize = null;
	/**
	 * Form y just below the last zone, kept by setZoneList and setMaxY; 0 means there are no
	 * zones. Dragging clamps outlines to it, and drawBackground fills the area below it with the
	 * hierarchy panel's background.
	 */
	int bottom = 0;
  /**
   * Stores outer Zones
   */
	Vector vOuterZones = new Vector();
	// Zones in their order within the form
	Vector vZones = new Vector();
	/**
	 * Color of the vertical lines that drawBackground draws every ppi / unit multiplier pixels.
	 */
	public static Color vertColor = new Color(210, 210, 210);
	/**
	 * Horizontal ruler. Its pos holds the active label's left edge in x and right edge in y, in
	 * view coordinates, or is null when no label is active. It must be set through setRuler before
	 * the form is painted or a selection is made, since both read it.
	 */
	GuiRuler gr = null;
	/**
	 * Margins last passed to setPageMargins, whose x and y become the ruler's left and right
	 * margins; getPageMargins reads erwD's margins instead.
	 */
	Bounds pageMargins = new Bounds();
	int invisCount = 0;
	/**
	 * Every control on the form in paint order. Later elements are painted over earlier ones and
	 * are found first by getLabelAt. Bring-to-front moves a label to the end and send-behind moves
	 * it to index 0.
	 */
	Vector vLabels = new Vector();
	// Extended objects such as cross tabs and async grids, which get the mouse first.
/*
	Objects such as cross tabs and asynchronous grids placed on the form.
*/
	Vector vExtendedObjs = new Vector();
	// The currently selected objects. The last one is the active label.
/*
	Will contain any GuiObject which is not an element of FreeForm, but which are dependant in terms of location etc.
*/
	Vector vObjects = new Vector();
	// The position where the FreeForm is scrolled.
	//	Offset by which the whole form is scrolled.
	public Point formOffset = new Point(0, 0);
	/**
	 * Values that zoneAtTop and zoneAtBase store in zoneType after finding the neighbouring zone.
	 * A zone with children gives HEADER or FOOTER depending on which side of it y lies; a
	 * childless zone gives NEITHER.
	 */
	public static final int NEITHER = 0;
	public static final int HEADER = 1;
	public static final int FOOTER = 2;
	int zoneType = NEITHER;
	// Top Left Corner of the active GuiLabel when the mouse was pressed, relative to the scrolled form.
	//	The top-left corner of the rectangle which is being shown
	//	while the Object is being moved or resized.
	Point tlcPoint = new Point(0, 0);
	// Used only to maintain the origin from where the bounds of an object recalculate.
	Point fixedPoint = new Point(0, 0);
	// Used as a mouse-point holding object throughout mouse-actions.
	//	This is where the Pop Up occurs in the page.
	Point lastPoint = new Point(0, 0);
	// Used to store the Location of the Point where we wish to stretch the size of selected ACO.
	Point pStretch = null;
	// Size of the active label when the mouse was pressed.
/*
	Gives the size of the rectangle which is being shown
	while the Object is being moved or resized.
*/
	Dimension lastSize = new Dimension(0, 0);
	// The current type of MouseAction. 16 while moving, 32 after a right click.
	//0 - do nothening
	//1 - mouse pressed in form (either Repaint etc)
	//2 - mouse pressed within rectangle
	//10 - start resizing
	//11 - resizing
	//12 - start moving
	//13 - moving
	//20 - just after mouse clicked
	//30 - move with mouse button down
	//31 - move with mouse button up
	//32 - resize with mouse button up
	//33 - Show drop menu
	//34 - column resize
	int mouseAction = 0;
	/**
	 * Blank icon given to the items this class adds to the Format menu.
	 */
	ImageIcon iBlank = null;
	/**
	 * While true, actionPerformed and itemStateChanged return at once. It is raised around
	 * setSelected calls on check box items, so the item event those calls fire does not toggle the
	 * label a second time.
	 */
	boolean bNoFire = false;
	// Set to true when the mouse is pressed over the FF.
	transient boolean isMousePressed = false;
	/**
	 * Snap-to-grid switch read by snapPoint, snapY and snapValue. Toggling it also sets
	 * minimumWidth and minimumHeight to ppi/10 when on and to 5 when off.
	 */
	transient boolean isSnapped = false;
	/**
	 * When false, createDottedLine builds no dot row and drawBackground stamps no dots.
	 */
	transient boolean bGridDots = true;
	/**
	 * When true, inserting a data field into a detail zone also creates a caption label near the
	 * bottom of its parent group header.
	 */
	transient boolean isLabelAdded = false;
	/**
	 * Set when a press lands on a CTInfo. Until the release, mouseDragged and mouseReleased
	 * forward every event to ctExtDrag instead of handling it, and the release clears both fields.
	 */
	transient boolean ctMouseDown = false;
	transient CTInfo ctExtDrag = null;
	// The AsyncGrid containing the point of the popup click, if any.
	transient AsyncGrid agAction = null;
	// This is the Clipboard Object. Null while nothing has been copied.
	transient GuiLabel glClipboard = null;
	/**
	 * Edge flags for resizing. Each edge is its own bit and corners are ORs of two, so
	 * mouseDragged tests each bit with & and a corner runs two edge branches: SE_RESIZE is 6,
	 * which runs the south and east code. MOVE (16) and MENU (32) share no bit with the four
	 * edges, so no edge branch runs for them.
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
	/**
	 * Shared cursors that mouseMoved and the drop code assign to match mouseAction or the drop
	 * state.
	 */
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
	/**
	 * Report engine; the expression editor is given its evaluater.
	 */
	ERW erw = null;
	/**
	 * Owning designer. It supplies page geometry, granularity settings, default property
	 * templates, the toolbar, the status fields and the dirty flags that every edit updates.
	 */
	ERWDesigner erwD = null;
	/**
	 * Main menu bar. The Edit, Insert, Format and Tools menus are looked up in it by their text,
	 * and most menu-updating methods skip their work while it is null.
	 */
	JMenuBar guiMenu = null;
	/**
	 * Screen location of the form, recorded by mouseEntered.
	 */
	Point freeformScreenLocation = null;
	/**
	 * Browser path handed to the hyperlink dialog; getDefaultBrowser returns an empty string while
	 * it is null.
	 */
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
		// The fonts are static, so only the first FreeForm constructed creates them and later
		// forms reuse them.
		if (fImage==null) {
			fImage = Globals.createFont(this, "SansSerif", Font.PLAIN, 10);
			fField = Globals.createFont(this, "Serif", Font.ITALIC, 12);
			fLabel = Globals.createFont(this, "SansSerif", Font.BOLD, 14);
		}
		iBlank = new ImageIcon(ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "blank.gif"));
		Toolkit tk = Globals.getDefaultToolkit();
		screenSize = tk.getScreenSize();
		setBackground(Color.white);
		// The panel is its own mouse, motion, key and component listener, so all editing input
		// arrives in the methods of this class.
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
	public void setEngine(ERW erw){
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
		// Zone coordinates are set before the grid joins vExtendedObjs, so its first paint and hit
		// tests already know where each zone lies. The AGMouseHandler is the object the form's
		// mouse methods call into for this grid.
		ag.setZoneCords(fetchZoneCordInfo());
		ag.setComponent(this, new AGMouseHandler(this, ag));
		vExtendedObjs.addElement(ag);
	}
	/**
	 * Set the page margins.
	 * @param b
	 */
	public void setPageMargins(Bounds b) {
		pageMargins = b;
		// x is the left margin and y the right one. gr must already be set through setRuler.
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
		// Grids are appended without a duplicate check, so passing a grid that is already in
		// vExtendedObjs leaves it there twice. Zone coordinates are not refreshed here.
		for (int i = 0; i < vAG.size(); i++) {
			ag = (AsyncGrid)vAG.elementAt(i);
			// Only grids bound to another component are rebound; grids already bound to this form
			// keep their existing handler.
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
		// Walking backwards keeps the indexes of unvisited elements valid as grids are removed.
		// CTInfo entries stay in place.
		for (int i = vExtendedObjs.size() - 1; i >= 0; i--) {
			o = vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid) {
				vExtendedObjs.removeElement(o);
			}
		}
		// Removing grids changes the report, so generated output is marked stale and the design is
		// marked dirty.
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
	public String getNextId(String sPrefix) {
		// Returns the first name sPrefix + NNN that no label uses, counting up from 000. Only
		// label names are compared, case-sensitively, so a zone or section with that name is not
		// seen. With labels GRID000 and GRID001 present the result is GRID002; with no labels it
		// is sPrefix000 at once.
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("000");
		String newId = "";
		int i = 0;
		String controlId;
		if (vLabels.isEmpty() == false) {
			while (true) {
				// One pass over all labels with the current candidate. A match breaks early,
				// leaving i below the size.
				for (i = 0; i < vLabels.size(); i++) {
					newId = sPrefix + dfId.format(id);
					controlId = ((GuiLabel)vLabels.elementAt(i)).getName();
					if (controlId.equals(newId) == true) {
						break;
					}
				}
				// i reaching the size means no label carries newId, so that name is free.
				if (i == vLabels.size()) {
					break;
				}
				id++;
				// Past 999 the pattern widens to four digits.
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
		// Chooses between the single-object and multiple-selection popups, and switches dragging
		// over to moveMultipleObjects.
		return vObjects.size() >= 2;
	}
	/**
	 * Test to see if any lines are in the selected objects.
	 * @return
	 */
	boolean hasAnyLines() {
		GuiLabel l;
		// A single selected line returns false. This matters only for the multiple-selection
		// menus, which disable size, font and style items when it is true.
		if (twoOrMoreSelected() == false)
			return false;
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			// type 3 is a line
			if (l.getType() == GuiLabel.LINE) {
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
		// Zero or one selected object never counts as a mixed selection.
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
	boolean hasSelectedItems() {
		return vObjects.isEmpty() == false;
	}
	/**
	 * Can the objects be aligned vertically (all selected objects in the same zone).
	 * @return
	 */
	boolean canAlignVertically() {
		GuiLabel l;
		Zone z = null;
		// True when every selected object shares the first one's zone, and also for an empty or
		// one-element selection. It gates the top, bottom and arrange items.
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
		// Requires a non-empty selection. The active label, the last one selected, is the
		// reference: top alignment copies its y, and bottom alignment puts each label's bottom at
		// its bottom. With the reference at y 100 and height 20, a label of height 30 gets y 90.
		GuiLabel l;
		int y;
		GuiLabel activeLabel = getActiveLabel();
		y = isTop ? activeLabel.getY() : activeLabel.getY() + activeLabel.getHeight();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (isTop) {
				l.setY(y);
			} else {
				l.setY(y - l.getHeight());
			}
		}
		// Only the active label's zone is refitted. The menus enable vertical alignment only when
		// canAlignVertically holds, and in that case every selected label is in that zone.
		fitLabelsInZone(activeLabel.getZone());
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
		// Left alignment copies the active label's x. Right alignment sets each x to the
		// reference's right edge minus that label's width: with the reference at x 50 and width
		// 100, a label 40 wide gets x 110.
		GuiLabel l;
		int x;
		GuiLabel activeLabel = getActiveLabel();
		x = isLeft ? activeLabel.getX() : activeLabel.getX() + activeLabel.getWidth();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (isLeft) {
				l.setX(x);
			} else {
				l.setX(x - l.getWidth());
			}
		}
		fitLabelsInZone(activeLabel.getZone());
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
		// Works on the given Vector, which shadows the field. It sorts the objects by x, moves
		// them all to the smallest y, and keeps the leftmost in place. Each next object goes
		// erwD.arrangeHorGap pixels after the previous right edge, so with the first at x 10,
		// width 50 and a gap of 5, the second lands at x 65.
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
			// Insertion sort: a label goes before the first sorted label with a larger x, so
			// labels with equal x values keep their selection order.
			for (j = 0; j < vSorted.size(); j++) {
				ls = (GuiLabel)vSorted.elementAt(j);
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
		// Running left edge for the next label, advanced by each placed width plus the gap.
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
		// Requires a non-empty selection; the active label's size is copied. A zero width or
		// height stays zero, so a line remains a line while its length is equalized.
		GuiLabel activeLabel = getActiveLabel();
		int w = activeLabel.getWidth();
		int h = activeLabel.getHeight();
		for (int i = 0; i < vObjects.size(); i++) {
			l = (GuiLabel)vObjects.elementAt(i);
			if (l.getWidth() > 0)
				l.setWidth(w);
			if (l.getHeight() > 0)
				l.setHeight(h);
		}
		fitLabelsInZone(activeLabel.getZone());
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
		fitLabelsInZone(activeLabel.getZone());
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
		// Counts how many printable page widths the rightmost label edge spans. vw is the page
		// width minus both margins, in pixels. With vw 600 and a rightmost edge at 1300 the result
		// is 3; an edge exactly at 600 already gives 2.
		int maxX = 0;
		for (int i = 0; i < vLabels.size(); i++) {
			int x = ((GuiLabel)vLabels.elementAt(i)).getRightEdge();
			if (x > maxX ) maxX = x;
		}
		int vw = Globals.inchesToPixels(erwD.pageWidth - erwD.pageMargins.x - erwD.pageMargins.y, ERWDesigner.ppi);
		return (maxX / vw) + 1;
	}
	/**
	 * Adjust the group fonts for the selected objects.
	 *
	 */
	void adjustGroupFonts() {
		GuiLabel l = getActiveLabel();
		ESLFontDlg fd;
		// The dialog is seeded from the active label. On OK, its font, colors, underline and
		// strikeout go to every selected label, while each label keeps its own alignment, wrap and
		// border.
		fd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT_GROUP_ATTR, l.getFont(), l.getForeground(), l.getBackground(), l.getUnderline(), l.getStrikethru());
		GuiLabel gl;
		if (fd.OkPressed) {
			ESLFont f = fd.SelectedFont;
			for (int i = 0; i < vObjects.size(); i++) {
				gl = (GuiLabel)vObjects.elementAt(i);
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
		// Only alignment, wrap, underline and strikethrough are copied to the selection; fonts and
		// colors stay as they are.
		ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(this), l.getFont(), l.getForeground(), l.getBackground(), l.getAlignment(), l.getWrap(), l.getUnderline(), l.getStrikethru(), false);
		if (ad.isOk) {
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
			for (int i = 0; i < vObjects.size(); i++) {
				gl = (GuiLabel)vObjects.elementAt(i);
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
		// On OK, the chosen border style and color go to every selected label.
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
		// For each async grid, the grid's calcYFix correction taken 5 pixels above belowY is added
		// to belowY. The grid then shifts by deltaY from that y through shiftLinesBelow. CTInfo
		// entries are not moved.
		for (int i = 0; i < vExtendedObjs.size(); i++) {
			o = vExtendedObjs.elementAt(i);
			if (o instanceof AsyncGrid) {
				ag = (AsyncGrid)o;
				int y = belowY + ag.calcYFix(belowY - 5);
				ag.shiftLinesBelow(y, deltaY);
			}
		}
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
		// Collects zone names, label names and section names in that order, without removing
		// duplicates.
		Vector vAll = new Vector();
		HierarchyPanel hp = erwD.hp;
		Vector v = hp.getLinearZones();
		for (int i = 0; i < v.size(); i++) {
			z = (Zone)v.elementAt(i);
			vAll.addElement(z.getName());
		}
		for (int i = 0; i < vLabels.size(); i++) {
			l = (GuiLabel)vLabels.elementAt(i);
			vAll.addElement(l.getName());
		}
		String s;
		Vector vAS = Section.getAllSections();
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
	public boolean isIdInUse(String id) {
		// Compares, ignoring case, against zone names from the hierarchy panel, label names and
		// all section names, so an ID differing only in case from an existing one counts as taken.
		Zone z;
		GuiLabel l;
		HierarchyPanel hp = erwD.hp;
		Vector v = hp.getLinearZones();
		for (int i = 0; i < v.size(); i++) {
			z = (Zone)v.elementAt(i);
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
		Vector vAS = Section.getAllSections();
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
		// The first paint asks the designer to set up its Data menu, once per FreeForm.
		if (isFirstPaint) {
			isFirstPaint = false;
			erwD.handleDataMenu();
		}
		// Double buffering: the whole form is redrawn into iBuffer and then copied to the screen
		// in one drawImage.
		if (gra == null) return;
		super.paint(gra);
		Rectangle r;
		Shape sh;
		Dimension d = getSize();
		// The buffer is created at the current size only when it is missing. componentResized
		// releases it, so the next paint creates one at the new size. When createImage throws,
		// nothing is painted.
		if (iBuffer == null) {
			try {
				iBuffer = createImage(d.width, d.height);
			}
			catch(Exception ex) {
				return;
			}
		}
		else {
			// With an existing buffer, the clip region of the previous frame is shown first while
			// the buffer is redrawn.
			sh = gra.getClip();
			if (sh != null) {
				r = sh.getBounds();
				gra.drawImage(iBuffer, r.x, r.y, r.x+r.width, r.y+r.height, r.x, r.y, r.x + r.width, r.y + r.height, this);
			}
		}
		// Drawing order matters: zone backgrounds and grid dots come first, then page and zone
		// lines, then labels with anchors, then cross tabs and grids over them.
		Graphics g = iBuffer.getGraphics();
		createDottedLine();
		drawBackground(g, d);
		showSections(g, erwD.is3D);
		showLabels(g);
		GuiLabel activeLabel = getActiveLabel();
		if (activeLabel != null) {
			// Ruler markers are recreated when either pos is missing. After that they are
			// repainted only when the active label's edges moved, so an unchanged label causes no
			// ruler repaint.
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
			// With no active label, both ruler markers are cleared.
			gr.pos = null;
			vRuler.pos = null;
			gr.repaint();
			vRuler.repaint();
		}
		gra.drawImage(iBuffer, 0, 0, this);
		// The Edit and Format menus are brought in line with the selection on every paint.
		handleEditMenu();
		handleFormatMenu();
	}
	/**
	 * Shows Cross Tab nested group.
	 *
	 */
	public void refresh(CTInfo ci) {
		// Paints the cross tab straight onto the panel at its y less the scroll, outside the
		// buffer; the next full paint draws over it.
		int y = ci.getYCord() - formOffset.y;
		ci.paint(getGraphics(), new Point(-formOffset.x, y));
	}
	/**
	 * Refreshes the hierarchy panel.
	 */
	public void refreshView() {
		erwD.hp.refreshPanel();
	}
	//Image which is shown when form is repainted
	transient Image iDots = null;
	/**
	 * Width for which iDots was last built; createDottedLine skips its work while the width is
	 * unchanged and the image exists.
	 */
	int oldWidth = -1;

  // 0 : none, 1 : dropping the clipboard label, 2 : inserting objectToInsert
  // 1 - paste, 2 - insert
  int operation = 0;

  /**
   * Floating window that follows the pointer while a paste or insert is armed. It shows the
   * pending control type and whether the zone under the pointer accepts it.
   */
  DragWindow dragwin = new DragWindow(ESLStaticFuncs.getFrameHandle(this));

  /**
   * Builds the one-pixel high row of grid dots, made transparent over the background.
   */
  private void createDottedLine() {
    // Builds a one-pixel-high image with a black dot every granularity / unit multiplier pixels on
    // white. The white is then made transparent so drawBackground can stamp the row over any zone
    // color.
    Dimension d = getSize();
    if (d.width == oldWidth && iDots != null || !bGridDots) {
      return;
    }
    oldWidth = d.width;
    if (iDots == null) {
      try {
        iDots = createImage(d.width, 1);
        // Phase of the dots relative to the horizontal scroll, so the dots stay fixed to form
        // coordinates while scrolling.
        float xS = (formOffset.x % ERWDesigner.granularity);
        Graphics g = iDots.getGraphics();
        g.setColor(Color.white);
        g.drawLine(0, 0, d.width, 0);
        g.setColor(Color.black);
        for (float i = (float) ERWDesigner.granularity / (float) erwD.getUnitMultiplier() - xS;
             i < d.width; i += (float) ERWDesigner.granularity /
             (float) erwD.getUnitMultiplier()) {
          g.drawLine( (int) i, 0, (int) i, 0);
        }
      }
      catch (Exception ex) {
        return;
      }
    }
    // Runs each time the width changes, turning the background color in the row transparent.
    iDots = ESLStaticFuncs.makeColorTransparent(iDots, getBackground());
  }

  /**
   * Paint the background of design form, vertical grid lines and the section
   *
   * @param g Graphics
   * @param d Dimension
   */
  public void drawBackground(Graphics g, Dimension d) {
    // h, the height of the vertical inch lines, is bottom when bottom lies inside the visible
    // range, and otherwise the panel height.
    int h = 0;
    if (bottom > 0 && bottom < (d.height + formOffset.y)) {
      h = bottom;
    }
    else {
      h = d.height;
    }

    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      // Hidden zones are filled with the hierarchy panel's background. A visible zone without a
      // fill color uses the panel's own background.
      Color c = z.isVisible() ? z.getFillColor() : erwD.hp.getBackground();
      if (c == null) {
        c = getBackground();
      }
      g.setColor(c);
      g.fillRect(0, z.getY() - formOffset.y, d.width, z.getHeight());
      // Dot rows are stamped every granularity / unit multiplier pixels down visible zones only.
      if (z.isVisible() && bGridDots) {
        for (float j = ( (float) z.getY() - formOffset.y);
             j < ( (float) z.getY() - formOffset.y + (float) z.getHeight());
             j += ( (float) (ERWDesigner.granularity / erwD.getUnitMultiplier()))) {
          g.drawImage(iDots, 0, (int) j, this);
        }
      }
    }

    g.setColor(vertColor);
    // Inch lines are drawn every ppi / unit multiplier pixels, phased by the scroll so they stay
    // put in form coordinates.
    float xS = (formOffset.x % (int) ERWDesigner.ppi);
    for (float i = (float) ERWDesigner.ppi / (float) erwD.getUnitMultiplier() - xS;
         i < d.width; i += (float) ERWDesigner.ppi /
         (float) erwD.getUnitMultiplier()) {
      g.drawLine( (int) i, 0, (int) i, h);
    }

    // The area below the last zone is painted with the hierarchy panel's background, covering the
    // lines drawn there.
    if (bottom != 0 && bottom < (d.height + formOffset.y)) {
      g.setColor(erwD.hp.getBackground());
      g.fillRect(0, bottom - formOffset.y, d.width, d.height - bottom + formOffset.y);
    }
  }

  void deleteSelectedControls() {
    // Deletes the whole selection after a confirmation. Nothing happens without an active label or
    // when the answer is not YES.
    GuiLabel al = getActiveLabel();
    if (al != null) {
      ESLMsgBox emb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                                    DesignerResources.ERW_DELETE_CONFIRM,
                                    DesignerResources.ERW_REMOVE_CONTROL_CONFIRM,
                                    ESLMsgBox.QUESTION, 6);
      if (emb.ReturnValue == ESLMsgBox.YES) {
        erwD.erwG.hasBeenGenerated = false;
        erwD.isDirty = true;
        // Walks backwards because removeGuiLabel also deselects, which removes the label from
        // vObjects and would shift later indexes.
        for (int i = vObjects.size() - 1; i >= 0; i--) {
          al = (GuiLabel) vObjects.elementAt(i);
          removeGuiLabel(al);
        }
        // With nothing selected any more, the status fields, ruler markers, mouseAction and cursor
        // are reset.
        showBoundsStatus(null);
        gr.pos = null;
        gr.repaint();
        vRuler.pos = null;
        vRuler.repaint();
        repaint();
        mouseAction = NONE;
        setCursor(cDefault);
      }
    }
  }

  /**
   * Called on keyDown of an key if form is in focus
   * @param kev KeyEvent
   */
  public void keyPressed(KeyEvent kev) {
    // While a paste or insert is armed, only Escape is handled. It closes the drag window, cancels
    // the operation and re-enables the Edit and Insert menus, which arming had disabled.
    int keyPressed = kev.getKeyCode();
    if (operation == 1 ||
        operation == 2) {
      if (keyPressed == KeyEvent.VK_ESCAPE) {
        dragwin.close();
        setCursor(cDefault);
        operation = 0;
        JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit"); //$NON-NLS-1$
        m.setEnabled(true);
        m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Insert"); //$NON-NLS-1$
        m.setEnabled(true);
      }
    }
    else {
      switch (keyPressed) {
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN: {
          // Arrow keys nudge only the active label, one pixel at a time, by changing its rectangle
          // directly. Left stops at x 0, right at a right edge of 50 inches, up at one pixel below
          // the zone top, and down at the zone bottom. No snapping or refitting follows.
          GuiLabel activeLabel = getActiveLabel();
          // Right-hand limit of 50 inches in pixels, the same limit moveMultipleObjects uses.
          int maxRHS = ( (int) (50.0 * (ERWDesigner.ppi)));
          if (activeLabel != null) {
            if (keyPressed == KeyEvent.VK_LEFT) {
              if (activeLabel.r.x > 0) {
                activeLabel.r.x--;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_UP) {
              if (activeLabel.r.y > activeLabel.getZone().getY() + 1) {
                activeLabel.r.y--;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_RIGHT) {
              if (activeLabel.r.x + activeLabel.r.width < maxRHS) {
                activeLabel.r.x++;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_DOWN) {
              if (activeLabel.r.y + activeLabel.r.height <
                  activeLabel.getZone().getY() + activeLabel.getZone().getHeight()) {
                activeLabel.r.y++;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
          }
          break;
        }
        case KeyEvent.VK_DELETE:
          deleteSelectedControls();
          break;
        default:
          break;
      }
      char normalKeyPressed = kev.getKeyChar();
      int kcd = kev.getKeyCode();
      // Any Ctrl combination returns here. Ctrl+A selects every label the way selectAll does,
      // keeping the previously active label active.
      if (kev.isControlDown()) {
        if (kcd == KeyEvent.VK_A) {
          GuiLabel l;
          int previousSize = vObjects.size();
          for (int n = vLabels.size() - 1; n >= 0; n--) {
            l = (GuiLabel) vLabels.elementAt(n);
            if (!vObjects.contains(l)) {
              selectObject(l, false, false);
            }
          }
          if (previousSize > 0) { //move the last previously selected object to the end
            l = (GuiLabel) vObjects.elementAt(previousSize - 1);
            vObjects.removeElementAt(previousSize - 1);
            selectObject(l, false, false);
          }
          repaint();
        }
        return;
      }
      // Tab selects the next label in paint order and Shift+Tab the previous one, wrapping at both
      // ends. With no active label i starts at -1, so Tab picks index 0 and Shift+Tab the last
      // label. With three labels and the active one at index 2, Tab picks index 0.
      if (normalKeyPressed == '\t') {
        int i = -1;
        GuiLabel activeLabel = getActiveLabel();
        if (activeLabel != null) {
          i = vLabels.indexOf(activeLabel);
        }
        if (kev.isShiftDown()) {
          if (--i < 0) {
            i = vLabels.size() - 1;
          }
        }
        else {
          i++;
          if (i > vLabels.size() - 1) {
            i = 0;
          }
        }
        if (!vLabels.isEmpty()) {
          selectObject( (GuiLabel) vLabels.elementAt(i), true, true);
        }
        this.requestFocus();
        // Consuming the event keeps Tab from moving keyboard focus away from the form.
        kev.consume();
      }
    }
  }

  public void keyReleased(KeyEvent kev) {}

  public void keyTyped(KeyEvent kev) {}

  public void setZoneHeight(Zone z, int h) {
    // Labels are made relative to their zone tops before the height change and absolute again
    // after it. Each label therefore keeps its offset inside its zone even when zone y values
    // change in between.
    setEditing(true);
    z.setHeight(h);
    setEditing(false);
  }

  /**
   * Shifts every label horizontally by x, clamping at 0: with x -20, a label at 10 ends at 0.
   */
  protected void moveXofLabels(int x) {
    GuiLabel l;
    for (int i = 0; i < vLabels.size(); i++) {
      l = (GuiLabel) vLabels.elementAt(i);
      int delta = l.getX() + x;
      if (delta < 0) {
        delta = 0;
      }
      l.setX(delta);
    }
  }

  public Vector getLinearZones() {
    return vZones;
  }

  public void setRuler(GuiRuler gr) {
    this.gr = gr;
    // Requires gr.pos to exist whenever a label is already active.
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null) {
      gr.pos.x = activeLabel.r.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width;
    }
  }

  /**
   * View y limits written by zoneAtTop and zoneAtBase. fitToLines, fitLabel and fitLabelsInZone
   * call those two methods first and then read the limits.
   */
  int topLine, baseLine;

  public void setVRuler(VRuler vRuler) {
    this.vRuler = vRuler;
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null) {
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.height + activeLabel.r.y - formOffset.y;
    }
  }

  /**
   * Labels hidden through Make Invisible (isVisible false), in paint order; used to rebuild the
   * Make Visible menu.
   */
  public Vector getHiddenLabels() {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (!l.isVisible) {
        v.addElement(l);
      }
    }
    return v;
  }

  /**
   * Builds a new Vector without the labels of this section and swaps it in. Any Vector obtained
   * earlier from getLabels() still holds the old labels.
   */
  public void detachFromDesign(Section sn) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getZone().getSection() != sn) {
        v.addElement(l);
      }
    }
    vLabels = v;
  }

  /**
   * Drops the labels of z and of its associated zone, swapping in a new Vector as the section
   * overload does.
   */
  public void detachFromDesign(Zone z) {
    Vector v = new Vector();

    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getZone() != z && l.getZone() != z.associatedZone) {
        v.addElement(l);
      }
    }
    vLabels = v;
  }

  /**
   * Underline style codes.
   */
  public static final int U_NONE = 0;

  public static final int U_SINGLE = 1;

  public static final int U_DOUBLE = 2;

  public static final int U_SINGLE_ACCOUNTING = 3;

  public static final int U_DOUBLE_ACCOUNTING = 4;

  /**
   * Alignment codes. LEFT, RIGHT and HORIZONTALCENTER are the horizontal bits (1, 2, 64), and
   * BOTTOM, TOP and VERTICALCENTER are the vertical ones (8, 16, 32). Each combined constant is
   * one of each, so TOPLEFT is 16 + 1 = 17 and CENTER is 32 + 64 = 96.
   */
  public static final int NONE = 0;

  public static final int LEFT = 1;

  public static final int RIGHT = 2;

  public static final int BOTTOM = 8;

  public static final int TOP = 16;

  public static final int VERTICALCENTER = 32;

  public static final int HORIZONTALCENTER = 64;

  public static final int TOPLEFT = 17;

  public static final int TOPRIGHT = 18;

  public static final int TOPCENTER = (TOP + HORIZONTALCENTER);

  public static final int BOTTOMLEFT = BOTTOM + LEFT;

  public static final int BOTTOMRIGHT = BOTTOM + RIGHT;

  public static final int BOTTOMCENTER = (BOTTOM + HORIZONTALCENTER);

  public static final int LEFTCENTER = VERTICALCENTER + LEFT;

  public static final int RIGHTCENTER = VERTICALCENTER + RIGHT;

  public static final int CENTER = (VERTICALCENTER + HORIZONTALCENTER);

  /**
   * true makes every label's y relative to its zone top; false makes it absolute again. Calls must
   * come in pairs, as in setZoneHeight, or labels end up offset by their zone's y.
   */
  public void setEditing(boolean isRelative) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      Zone z = l.getZone();
      if (isRelative) {
        l.setLocation(l.getX(), l.getY() - z.getY());
      }
      else {
        l.setLocation(l.getX(), l.getY() + z.getY());
      }
    }
  }

  public Vector getLabels() {
    return vLabels;
  }

  /**
   * Visible labels of z, lines excluded.
   */
  public Vector getZoneLabels(Zone z) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        if (l.type != GuiLabel.LINE && l.isVisible) {
          v.addElement(l);
        }
      }
    }
    return v;
  }

  public Vector getAutoformatLabels(String zoneName) {
    // Visible labels of the listed types in the zone that the hierarchy panel finds by name. If no
    // zone has that name, z is null and only labels whose zone is null would match.
    Zone z = erwD.hp.findZone(zoneName);
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        if (l.type == GuiLabel.LABEL ||
            l.type == GuiLabel.FIELD ||
            l.type == GuiLabel.LINE ||
            l.type == GuiLabel.FORMULA ||
            l.type == GuiLabel.SUMMARY ||
            l.type == GuiLabel.PAGE_COUNT) {
          {
            if (l.isVisible) {
              v.addElement(l);
            }
          }
        }
      }
    }
    return v;
  }

  /**
   * Returns the first label whose name equals controlID exactly, case included, or null.
   */
  public GuiLabel findLabel(String controlID) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getName().equals(controlID)) {
        return l;
      }
    }
    return null;
  }

  /**
   * All labels of z, hidden ones and lines included.
   */
  public Vector getLabelsInZone(Zone z) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        v.addElement(l);
      }
    }
    return v;

  }

  /**
   * Drawn in XOR mode, so repeating the same call with the same h erases the 3-pixel band (h-1 to
   * h+1) it drew. setVRulerPosition and setRulerPosition work the same way with a one-pixel line.
   */
  public void moveResizeLine(int h) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    g.fillRect(0, h - 1, getSize().width, 3);
    g.setPaintMode();
    g.dispose();
  }

  public void setVRulerPosition(int h) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    g.fillRect(0, h, getSize().width, 1);
    g.setPaintMode();
    g.dispose();
  }

  public void setRulerPosition(int w) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    int h = getSize().height;
    if (bottom != -1 && bottom < h) {
      h = bottom;
    }
    g.drawLine(w, 0, w, getSize().height);
    g.setPaintMode();
    g.dispose();
  }

  public int getZoneTop(int y, AsyncGrid ag) {
    // A y outside every zone leaves z null, and the call below then throws.
    int deltaY = ag.calcYFix(y);
    Zone z = zoneAt(y - deltaY - formOffset.y);
    // y is corrected by the grid's calcYFix delta and the scroll before the lookup, and the delta is
    // added back to the result.
    return z.getY() + 2 + deltaY; //Reduce 2 pixels so that we don't overlap on topline of zone
  }

  public int getZoneBottom(int y, AsyncGrid ag) {
    int deltaY = ag.calcYFix(y);
    Zone z = zoneAt(y - deltaY - formOffset.y);
    // Mirror of getZoneTop: the zone's bottom less 2 pixels, with the grid delta added back.
    return z.getY() + z.getHeight() - 2 + deltaY;
  }

  /**
   * Finds the zone containing view y. A zone spans from its top less the scroll through one pixel
   * past its bottom. The loop does not stop at a match, so where adjacent zones overlap by those
   * pixels the later zone in vZones wins. With zone A at 0 height 100 and B at 100 height 50,
   * unscrolled, y 100 and 101 give B, y 99 gives A and y 160 gives null.
   */
  public Zone zoneAt(int y) {
    Zone zCurrent;
    Zone zLast = null;
    for (int i = 0; i < vZones.size(); i++) {
      zCurrent = (Zone) vZones.elementAt(i);
      if (y >= zCurrent.getY() - formOffset.y &&
          y <= zCurrent.getY() + zCurrent.getHeight() - formOffset.y + 1) {
        zLast = zCurrent;
      }
    }
    return zLast;
  }

  public Zone zoneAtTop(int y) {
    int delta;
    Zone zCurrent;
    Zone zTemp = null;

    // Finds the zone line directly above view y and stores it in topLine. Zones whose bottom lies
    // above y, no farther away than the current zone's top, compete, and the nearest wins. With A
    // at 0–100 and B at 100–150, y 120 lies 20 below B's top and A's bottom is also 20 away, so A
    // is chosen and topLine is 100.
    zCurrent = zoneAt(y);
    if (zCurrent == null) {
      return null;
    }
    // delta starts as the distance from y up to the current zone's top.
    delta = y - (zCurrent.getY() - formOffset.y);

    topLine = -1;
    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      int d = y - (z.getY() + z.getHeight() - formOffset.y);
      if (d > 0 && d <= delta) {
        delta = d;
        zTemp = z;
      }
    }
    // When no zone ends between the current zone's top and y, a parent group header stands in, and
    // topLine becomes the current zone's top.
    if (zTemp == null) {
      if (zCurrent.parentGroupHeader != null) {
        topLine = zCurrent.getY() - formOffset.y;
        zTemp = zCurrent.parentGroupHeader;
      }
    }
    else {
      topLine = zTemp.getY() + zTemp.getHeight() - formOffset.y;
    }

    // When the found zone has children, zoneType says whether y lies below its bottom (FOOTER) or
    // not (HEADER); a childless zone gives NEITHER. zoneType is left unchanged when no zone is
    // found.
    if (zTemp != null) {
      if (zTemp.getChildCount() > 0) {
        if (y >= (zTemp.getY() + zTemp.getHeight()) - formOffset.y) {
          zoneType = FOOTER;
        }
        else {
          zoneType = HEADER;
        }
      }
      else {
        zoneType = NEITHER;
      }
    }

    // Without any neighbouring zone, the top of the form (-formOffset.y in view coordinates) is
    // the limit.
    if (zTemp == null) {
      topLine = -formOffset.y;
    }
    return zTemp;
  }

  /**
   * Mirror of zoneAtTop for the zone below y, setting baseLine. When no zone qualifies and there is no
   * group header, it falls back to the outer zone after zCurrent in vOuterZones. An empty vZones
   * makes zoneAt return null first, so lastElement() is reached only with zones present.
   */
  public Zone zoneAtBase(int y) {
    Zone zCurrent = zoneAt(y);
    Zone zTemp = null;
    if (zCurrent == null) {
      return null;
    }
    // Distance from y down to the current zone's bottom. Zones whose top lies between y and that
    // bottom compete, and the nearest wins.
    int delta = (zCurrent.getY() + zCurrent.getHeight() - formOffset.y) - y;
    baseLine = -1;
    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      int d = (z.getY() - formOffset.y) - y;
      if (d > 0 && d <= delta) {
        delta = d;
        zTemp = z;
      }
    }
    // With no such zone, a parent group header stands in with baseLine at the current zone's
    // bottom; otherwise the outer zones are searched.
    if (zTemp == null) {
      if (zCurrent.parentGroupHeader != null) {
        baseLine = zCurrent.getY() + zCurrent.getHeight() - formOffset.y;
        zTemp = zCurrent.parentGroupHeader;
      }
      else {
        // baseLine defaults to the bottom of the last zone. If zCurrent is an outer zone other
        // than the last one, the next outer zone becomes the neighbour and its top becomes the
        // limit.
        int n = vOuterZones.size();
        Zone z = (Zone) vZones.lastElement();
        baseLine = z.getY() + z.getHeight() - formOffset.y;
        for (int i = 0; i < n - 1; i++) {
          z = (Zone) vOuterZones.elementAt(i);
          if (zCurrent == z) {
            z = (Zone) vOuterZones.elementAt(i + 1);
            baseLine = z.getY() - formOffset.y;
            zTemp = z;
          }
        }
      }
    }
    else {
      baseLine = zTemp.getY() - formOffset.y;
    }

    if (zTemp != null) {
      if (zTemp.getChildCount() > 0) {
        if (y >= zTemp.getY() - formOffset.y) {
          zoneType = FOOTER;
        }
        else {
          zoneType = HEADER;
        }
      }
      else {
        zoneType = NEITHER;
      }
    }
    return zTemp;
  }

  /**
   * Shifts every label whose form y is at or below upperLine by delta; labels above it stay where
   * they are.
   */
  public void moveLabelsBelow(int upperLine, int delta) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getY() >= upperLine) {
        l.setY(l.getY() + delta);
      }
    }
  }

  public void setMaxY(int b) {
    bottom = b;
  }

  /**
   * Returns the largest minimum height any async grid demands for the named zone, or 0 when there
   * are no grids.
   */
  int getZoneMinimumHeight_DueToAsyncGridHorLine(String sZoneName) {
    int minH = 0;
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;
        int h = ag.getMinZoneHeight(sZoneName);
        if (h > minH) {
          minH = h;
        }
      }
    }
    return minH;
  }

  /**
   * Snapshot of each zone's name, y and height in vZones order; hidden zones also carry their
   * preferred height as hidden height. Each call builds a new Vector.
   */
  private Vector fetchZoneCordInfo() {
    Vector vZoneCords = new Vector();
    for (int i = 0; i < vZones.size(); i++) { //calculate starting cordinate for each zone
      Zone z = (Zone) vZones.elementAt(i);
      ZoneCordInfo zci = new ZoneCordInfo(z.getName(), z.getY(), z.getHeight());
      if (!z.isVisible()) {
        zci.setHiddenHeight(z.preferredHeight);
      }
      vZoneCords.addElement(zci);
    }
    return vZoneCords;
  }

  public void setZoneList(Vector v) {
    // Replaces the zone list, then brings its dependents in line. Every async grid gets the same
    // fresh coordinate Vector and the vertical ruler is updated. bottom moves to the last zone's
    // bottom, or to 0 for an empty list, and the Tools section menu is rebuilt. v must not be
    // null, since fetchZoneCordInfo reads it first.
    vZones = v;

    Vector vZoneCords = fetchZoneCordInfo();
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;
        ag.setZoneCords(vZoneCords);
      }
    }

    repaint();

    if (erwD.vRuler != null) {
      erwD.vRuler.updateVRuler(vZones);
    }

    if (v != null) {
      if (!v.isEmpty()) {
        Zone z = (Zone) v.lastElement();
        bottom = z.getY() + z.getHeight();
      }
      else {
        bottom = 0;
      }
    }
    createSectionMenu();
  }

  public void showSections(Graphics g, boolean is3D) {
    // Printable page width, the page width less both margins, converted to pixels with the unit
    // multiplier applied to both arguments.
    int viewableWidth = Globals.inchesToPixels(
        (erwD.pageWidth * erwD.getUnitMultiplier()) -
        (erwD.pageMargins.x * erwD.getUnitMultiplier()) -
        (erwD.pageMargins.y * erwD.getUnitMultiplier()),
        (ERWDesigner.ppi / erwD.getUnitMultiplier()));

    int w = getSize().width;
    int h = getSize().height;

    // formOffset.x is refreshed here on every paint from gr.sb's value, multiplied by ppti / unit
    // multiplier.
    formOffset.x = (int) (gr.sb.getValue() * (ERWDesigner.ppti / erwD.getUnitMultiplier()));
    g.setColor(Color.gray);
    // Gray bars mark page boundaries every viewableWidth pixels. The first bar sits at
    // viewableWidth less the scroll phase, so with a width of 600 and formOffset.x 150 it is at x
    // 450.
    for (int i = viewableWidth - formOffset.x % viewableWidth; i < w; i += viewableWidth) {
      g.fill3DRect(i - 1, -1, 3, h, true);
    }

    Zone z, zL;
    if (vZones.size() == 0) {
      return;
    }
    zL = (Zone) vZones.lastElement();
    // Starts at the second zone. Each zone gets a light-gray-over-black double line at its top,
    // and one at its bottom only when it has no children.
    for (int i = 1; i < vZones.size(); i++) {
      z = (Zone) vZones.elementAt(i);
      int y = z.getY() + z.getHeight() - formOffset.y - 1;

      if (!z.hasChildren()) {
        g.setColor(Color.lightGray);
        g.drawLine(0, y, w, y);
        g.setColor(Color.black);
        g.drawLine(0, y + 1, w, y + 1);
      }

      y -= z.getHeight();
      g.setColor(Color.lightGray);
      g.drawLine(0, y, w, y);
      g.setColor(Color.black);
      g.drawLine(0, y + 1, w, y + 1);
    }
  }

	/**
	 * Type of control armed by an Insert menu command: a GuiLabel type, or one of 100 to 104.
	 * actionPerformed assigns those numbers to Today's Date, -Page-, Page X of Y, AsyncGrid and
	 * Record Count.
	 */
	int objectToInsert = 0;

	/**
	 * This method is used to draw the zone separator
	 *
	 * @param g
	 */
	public void drawZoneSeparators(Graphics g, boolean is3D) {
		// Variant of the zone line drawing in showSections that covers every zone. Childless zones
		// get a gray bottom line, and every zone gets a top line, which in 3D mode is white and
		// one pixel lower.
		int w = getSize().width;

		if (vZones.size() == 0)
			return;
		Zone zL = (Zone) vZones.lastElement();
		for (int i = 0; i < vZones.size(); i++) {
			Zone z = (Zone) vZones.elementAt(i);
			int y = z.getY() + z.getHeight() - formOffset.y - 1;

			if (!z.hasChildren()) {
				g.setColor(Color.gray);
				g.drawLine(0, y, w, y);
			}
			y -= z.getHeight();
			if (is3D) {
				g.setColor(Color.white);
				y++;
			}
			g.drawLine(0, y, w, y);
		}
	}

	/**
	 * This method is used to show the label
	 *
	 * @param l
	 */
	public void showLabel(GuiLabel l) {
		// Paints one label straight onto the panel, outside the buffer, so the next full paint
		// replaces it.
		if (l == null)
			return;

		if (isLabelVisible(l)) {
			Graphics g = getGraphics();
			Rectangle r = new Rectangle();

			r.x = l.r.x - formOffset.x;
			r.y = l.r.y - formOffset.y;
			r.width = l.r.width;
			r.height = l.r.height;

			// Anchors are XOR-drawn, so this first call erases handles already on screen before
			// the body is painted over them. The matching call after the body draws them again.
			if (vObjects.contains(l))
				drawAnchors(l, g);

			// type 3 is a line
			if (l.type != GuiLabel.LINE) {

				boolean bEmptyFC = false;
				// type 9 is formatted (rich) text
				if (l.type == GuiLabel.FORMATTED_TEXT) {
					RichTextControl fc;
					fc = (RichTextControl) l.extObj;
					if (fc == null) {
						bEmptyFC = true;
					} else {
						fc.renderControl(g, r, l.getBackground(),
								ERWDesigner.fontScale, l.getAlignment());
					}
				}

				if (l.type != GuiLabel.FORMATTED_TEXT || bEmptyFC) {
					String s = getDisplayText(l);
					Font f = ESLStaticFuncs
							.getScaledFont(l.f, ERWDesigner.fontScale);

					ESLStaticFuncs.showMessage(g, r, l.fgColor, l.bgColor, f,
							s, l.alignment, l.underline, l.strikethru, l.wrap,
							false);
				}

				// When bresRect draws nothing for the label's border style, a light gray style-3
				// outline shows the label's extent.
				if (!ESLStaticFuncs.bresRect(g, r, l.borderStyle, l.borderColor)) {
					ESLStaticFuncs.bresRect(g, r, 3, Color.lightGray);
				}
			} else {
				g.setColor(Color.gray);

				// A line is drawn as a 3-pixel raised bar along its axis: horizontal when it has
				// width, otherwise vertical.
				if (l.getWidth() > 0)
					g.fill3DRect(r.x, r.y - 1, r.width, 3, true);
				else
					g.fill3DRect(r.x - 1, r.y, 3, r.height, true);
			}

			if (vObjects.contains(l))
				drawAnchors(l, g);
		}
	}

	/**
	 * This method is used to check whether the label is visible or not
	 *
	 * @param l
	 */
	private boolean isLabelVisible(GuiLabel l) {
		if (l.isVisible && l.getZone().isVisible())
			return true;
		return false;
	}

	/**
	 * This method is used to show the labels associated with the zone
	 *
	 * @param g
	 */
	public void showLabels(Graphics g) {
		// Paints into the buffer: labels in vLabels order, so later ones cover earlier ones, then
		// the extended objects, so cross tabs and grids lie over all labels.
		Rectangle r = new Rectangle();
		for (int i = 0; i < vLabels.size(); i++) {
			GuiLabel l = (GuiLabel) vLabels.elementAt(i);

			if (isLabelVisible(l)) {
				r.x = l.r.x - formOffset.x;
				r.y = l.r.y - formOffset.y;
				r.width = l.r.width;
				r.height = l.r.height;

				if (l.type == GuiLabel.LINE) {
					g.setColor(Color.gray);

					if (l.getWidth() > 0)
						g.fill3DRect(r.x, r.y - 1, r.width, 3, true);
					else
						g.fill3DRect(r.x - 1, r.y, 3, r.height, true);

				} else {
					boolean bEmptyFC = false;
					// Rich text renders through its RichTextControl. With none attached, it falls
					// back to plain text like the other types.
					if (l.type == GuiLabel.FORMATTED_TEXT) {
						RichTextControl fc;
						fc = (RichTextControl) l.extObj;
						if (fc == null) {
							bEmptyFC = true;
						} else {
							fc.renderControl(g, r, l.getBackground(),
									ERWDesigner.fontScale, l.getAlignment());
						}
					}

					if (l.type != GuiLabel.FORMATTED_TEXT || bEmptyFC) {
						String s = getDisplayText(l);
						Font f = ESLStaticFuncs.getScaledFont(l.f,
								ERWDesigner.fontScale);

						ESLStaticFuncs.showMessage(g, r, l.fgColor, l.bgColor,
								f, s, l.alignment, l.underline, l.strikethru,
								l.wrap, false);
					}

					if (!ESLStaticFuncs.bresRect(g, r, l.borderStyle,
							l.borderColor)) {
						ESLStaticFuncs.bresRect(g, r, 3,
								Color.lightGray);
					}
				}

				// If label is chosen, draw the resizing anchors too.
				if (l != null && vObjects.contains(l))
					drawAnchors(l, g);
			}
		}

		for (int i = 0; i < vExtendedObjs.size(); i++) {
			Object o = vExtendedObjs.elementAt(i);

			// Cross tabs are painted at their own y less the scroll, with the horizontal scroll as
			// a negative x.
			if (o instanceof CTInfo) {
				CTInfo ci = (CTInfo) o;
				int y = ci.getYCord();
				y -= formOffset.y;

				ci.paint(g, new Point(-formOffset.x, y));
			} else if (o instanceof AsyncGrid) {
				AsyncGrid ag = (AsyncGrid) o;
				// Grids receive the current scroll offset on each paint before drawing.
				ag.setOffset(-formOffset.x, -formOffset.y);

				ag.drawZones(g, Color.gray);
			}
		}
	}

	/**
	 * Calculate the Label bounds
	 *
	 * @param l
	 */
	private void calculateLabelBounds(GuiLabel l) {

		// Writes the label's rectangle in view coordinates into the shared fr field, which the
		// caller reads immediately after.
		fr.x = l.r.x - formOffset.x;
		fr.y = l.r.y - formOffset.y;
		fr.width = l.r.width;
		fr.height = l.r.height;
	}

	/**
	 * This method is used to show the anchors in case the label is chosen
	 *
	 * @param l
	 * @param g
	 */
	public void drawAnchors(GuiLabel l, Graphics g) {
		// Draws eight 6-pixel handles at the corners and edge midpoints in XOR mode, so a second
		// identical call erases them. The selection code relies on calling it in pairs. The active
		// label's handles use black and others use red, both XORed with white.
		if (l == null)
			return;
		g.setXORMode(Color.white);

		calculateLabelBounds(l);

		int halfWidth = l.getWidth() / 2;
		int halfHeight = l.getHeight() / 2;

		int lhs = l.getX() - formOffset.x;
		int top = l.getY() - formOffset.y;

		int x[] = { lhs, lhs + halfWidth, lhs + l.getWidth(), lhs,
				lhs + l.getWidth(), lhs, lhs + halfWidth, lhs + l.getWidth() };
		int y[] = { top, top, top, top + halfHeight, top + halfHeight,
				top + l.getHeight(), top + l.getHeight(), top + l.getHeight() };

		g.setColor((l == getActiveLabel()) ? Color.black : Color.red);

		// Lines get three handles. A vertical line (width 0) takes entries 0, 3 and 6, which with
		// a half width of 0 are its top, middle and bottom. A horizontal line takes entries 0 to
		// 2: its left end, middle and right end.
		int n = (l.type == GuiLabel.LINE) ? 3 : 8;

		if (n == 3 && l.getWidth() == 0) {
			for (int i = 0; i < n; i++) {
				g.fillRect(x[i * 3] - 3, y[i * 3] - 3, 6, 6);
			}
		} else {
			for (int i = 0; i < n; i++) {
				g.fillRect(x[i] - 3, y[i] - 3, 6, 6);
			}
		}

		g.setPaintMode();
	}

	/**
	 * This method shadows the label
	 *
	 * @param l
	 * @param g
	 */
	public void drawLabelOutline(GuiLabel l, Graphics g) {
		// Draws the outline in the caller's current mode; moveMultipleObjects sets XOR, so drawing
		// the same outline twice erases it. A line's outline is the segment from its top-left to
		// its bottom-right corner, which lies on the line because one extent is 0.
		calculateLabelBounds(l);

		if (l.type != GuiLabel.LINE)
			g.drawRect(fr.x, fr.y, fr.width, fr.height);
		else
			g.drawLine(fr.x, fr.y, fr.x + fr.width, fr.y + fr.height);
	}

	/**
	 * This method is used to shadow the active label
	 *
	 * @param g
	 * @param p
	 * @param d
	 */
	public void drawOutline(Graphics g, Point p, Dimension d) {
		// Draws the drag rectangle at p with size d in XOR mode. mouseDragged calls it with the
		// old bounds and then the new ones, so the previous rectangle disappears.
		GuiLabel activeLabel = getActiveLabel();
		if (activeLabel == null) {
			return;
		}

		g.setXORMode(Color.white);

		fr.x = p.x;
		fr.y = p.y;
		fr.width = d.width;
		fr.height = d.height;

		g.setColor(Color.black);
		g.drawRect(fr.x, fr.y, fr.width, fr.height);

		g.setPaintMode();
	}

	/**
	 * Scratch rectangle in view coordinates, filled by calculateLabelBounds, drawOutline and
	 * mouseMoved and read right after by the same caller.
	 */
	Rectangle fr = new Rectangle();

	/**
	 * Updates the cursor and mouse action for the position of the mouse, or
	 * the drag feedback while a control is being dropped.
	 *
	 * @param ev
	 */
	public void mouseMoved(MouseEvent ev) {
		// Events over no zone or over a hidden zone are ignored in both modes.
		Zone z = zoneAt(ev.getPoint().y);
		if (z == null || !z.isVisible())
			return;

		// In normal mode this decides what a press would do: mouseAction and the cursor are set
		// from where the pointer lies on the active label, and mousePressed keeps that action when
		// it is not 0.
		if (!(operation == 1 || operation == 2)) {
			// Check for mouse interaction with any extended object.
			for (int i = 0; i < vExtendedObjs.size(); i++) {
				Object o = vExtendedObjs.elementAt(i);
				if (o instanceof CTInfo) {
					CTInfo ci = (CTInfo) o;
					int y = ci.getYCord();
					Dimension d = ci.getPreferredSize();

					Rectangle rTemp = new Rectangle(-formOffset.x, y
							- formOffset.y, d.width + 5, d.height + 5);

					// A cross tab under the pointer takes the event in its own coordinates, and
					// nothing else sees it.
					if (rTemp.contains(ev.getPoint())) {
						ev.translatePoint(-rTemp.x, -rTemp.y);
						ci.getMouseHandler().mouseMoved(ev);
						ev.consume();
						return;
					}
				} else if (o instanceof AsyncGrid) {
					AsyncGrid ag = (AsyncGrid) o;

					// Every grid sees the move, shifted by its calcYFix for the form y. The shift
					// is undone so the next grid and the label code get the original point.
					int yFix = ag.calcYFix(ev.getY() + formOffset.y);

					ev.translatePoint(0, yFix);
					((AGMouseHandler) ag.getMouseHandler()).mouseMoved(ev);
					ev.translatePoint(0, -yFix);
				}
			}

			// mouse moved
			int x = ev.getX(), y = ev.getY();

			GuiLabel activeLabel = getActiveLabel();
			if (activeLabel == null) {
				return;
			}

			fr.x = activeLabel.r.x - formOffset.x;
			fr.y = activeLabel.r.y - formOffset.y;
			fr.width = activeLabel.r.width;
			fr.height = activeLabel.r.height;

			// check for line drawing
			if (activeLabel.type == GuiLabel.LINE) {
				// Line hit areas are bands 3 pixels either side of the axis: the middle moves the
				// line and each end resizes along the axis. For a horizontal line from x 10 to 110
				// at y 50, the point (60,52) moves it and (12,48) resizes it west.
				if (activeLabel.getWidth() > 0) {
					if (y >= fr.y - 3 && y <= fr.y + 3) {
						if (x > fr.x + 3 && x < fr.x + fr.width - 3) {
							setCursor(cMove);
							mouseAction = MOVE;
							return;
						} else if (x >= fr.x - 3 && x <= fr.x + 3) {
							setCursor(cWestResize);
							mouseAction = WEST_RESIZE;
							return;
						} else if (x >= fr.x + fr.width - 3
								&& x <= fr.x + fr.width + 3) {
							setCursor(cEastResize);
							mouseAction = EAST_RESIZE;
							return;
						}
					}
				} else {
					if (x >= fr.x - 3 && x <= fr.x + 3) {
						if (y > fr.y + 3 && y < fr.y + fr.height - 3) {
							setCursor(cMove);
							mouseAction = MOVE;
							return;
						} else if (y >= fr.y - 3 && y <= fr.y + 3) {
							setCursor(cNorthResize);
							mouseAction = NORTH_RESIZE;
							return;
						} else if (y >= fr.y + fr.height - 3
								&& y <= fr.y + fr.height + 3) {
							setCursor(cSouthResize);
							mouseAction = SOUTH_RESIZE;
							return;
						}
					}
				}
			}

			// if 2 or more controls are selected, we turn on MOVE mode
			// irrespective of the position of the mouse-pointer over the
			// control.
			if (twoOrMoreSelected()) {
				// With several objects selected, a point anywhere inside any of them means move,
				// whatever its position on the active label.
				for (int i = 0; i < vObjects.size(); i++) {
					GuiLabel l = (GuiLabel) vObjects.elementAt(i);
					calculateLabelBounds(l);
					if (fr.contains(x, y)) {
						setCursor(cMove);
						mouseAction = MOVE;
						return;
					}
				}
			}

			// inside the label
			if (x >= fr.x + 3 && x < fr.x + fr.width - 3) {
				// The interior, inset 3 pixels from every edge, means move.
				if (y >= fr.y + 3 && y < fr.y + fr.height - 3) {
					setCursor(cMove);
					mouseAction = MOVE;
					return;
				}
			}

			// right edge
			if (x >= fr.x + fr.width - 3 && x < fr.x + fr.width + 3) {
				// The right edge band, 3 pixels either side, is split into thirds of the height:
				// top third NE, middle E, bottom third SE. With height 30 and fr.y 0, y 0–9 is NE,
				// 10–19 is E and 20–29 is SE.
				if (y >= fr.y && y < fr.y + fr.height / 3) {
					setCursor(cNEResize);
					mouseAction = NE_RESIZE;
					return;
				} else if (y >= fr.y + fr.height / 3
						&& y < fr.y + 2 * fr.height / 3) {
					setCursor(cEastResize);
					mouseAction = EAST_RESIZE;
					return;
				} else if (y >= fr.y + 2 * fr.height / 3
						&& y < fr.y + fr.height) {
					setCursor(cSEResize);
					mouseAction = SE_RESIZE;
					return;
				}
			}
			// left edge
			if (x >= fr.x - 3 && x < fr.x + 3) {
				// Left edge: the same thirds give NW, W and SW. Edges are tested right, left,
				// bottom, top, so a corner point matching two bands takes the first match.
				if (y >= fr.y && y < fr.y + fr.height / 3) {
					setCursor(cNWResize);
					mouseAction = NW_RESIZE;
					return;
				} else if (y >= fr.y + fr.height / 3
						&& y < fr.y + 2 * fr.height / 3) {
					setCursor(cWestResize);
					mouseAction = WEST_RESIZE;
					return;
				} else if (y >= fr.y + 2 * fr.height / 3
						&& y < fr.y + fr.height) {
					setCursor(cSWResize);
					mouseAction = SW_RESIZE;
					return;
				}
			}
			// bottom edge
			if (y >= fr.y + fr.height - 3 && y < fr.y + fr.height + 3) {
				// Bottom edge, split into thirds of the width: SW, S and SE.
				if (x >= fr.x && x < fr.x + fr.width / 3) {
					setCursor(cSWResize);
					mouseAction = SW_RESIZE;
					return;
				} else if (x >= fr.x + fr.width / 3
						&& x < fr.x + 2 * fr.width / 3) {
					setCursor(cSouthResize);
					mouseAction = SOUTH_RESIZE;
					return;
				} else if (x >= fr.x + 2 * fr.width / 3 && x < fr.x + fr.width) {
					setCursor(cSEResize);
					mouseAction = SE_RESIZE;
					return;
				}
			}
			// top edge
			if (y >= fr.y - 3 && y < fr.y + 3) {
				// Top edge thirds: NW, N and NE.
				if (x >= fr.x && x < fr.x + fr.width / 3) {
					setCursor(cNWResize);
					mouseAction = NW_RESIZE;
					return;
				} else if (x >= fr.x + fr.width / 3
						&& x < fr.x + 2 * fr.width / 3) {
					setCursor(cNorthResize);
					mouseAction = NORTH_RESIZE;
					return;
				} else if (x >= fr.x + 2 * fr.width / 3 && x < fr.x + fr.width) {
					setCursor(cNEResize);
					mouseAction = NE_RESIZE;
					return;
				}
			}
			// nowhere near the active label
			if (mouseAction != 0) {
				setCursor(cDefault);
				mouseAction = 0;
			}
		} else {
			// Drop mode: the cursor and the drag window show whether the armed control may be
			// dropped in the zone under the pointer. Paste tests the clipboard label's type and
			// insert tests objectToInsert.
			boolean canDrop = false;

			if (operation == 1)
				canDrop = canDropControl(glClipboard.type, z);
			else
				canDrop = canDropControl(objectToInsert, z);

			if (canDrop)
				setCursor(cCrossHair);
			else
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			Point mylocation = getLocationOnScreen();

			// The drag window follows the pointer in screen coordinates.
			if (dragwin != null)
				dragwin.displayAt(mylocation.x + ev.getX(), mylocation.y
						+ ev.getY(), ev.getX(), ev.getY(), canDrop);
		}
	}

	/**
	 * This method is used to get the name for the control based on its type
	 *
	 * @param type
	 */
	public String getNextId(int type) {
		// Builds a control name for a new label: the first three letters of its type name
		// upper-cased, or RTXT for rich text, or PARAM for runtime parameter fields. The lowest
		// free three-digit number is appended, searched as in getNextId(String). A type named
		// Label would give LAB000, then LAB001. A type name shorter than three letters makes
		// substring throw.
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("000");

		// extract the first three letters from the type.
		String s = (GuiLabel.getTypeName(type)).toUpperCase().substring(0, 3);

		if (type == GuiLabel.FORMATTED_TEXT)
			s = "RTXT";

		if (type == GuiLabel.RUNTIME_PARAMETER_FIELD || type == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK)
			s = "PARAM";

		String newId = "";
		GuiLabel l = null;

		if (!vLabels.isEmpty()) {
			while (true) {
				int i = 0;
				for (i = 0; i < vLabels.size(); i++) {
					newId = s + dfId.format(id);
					String controlId;
					l = (GuiLabel) vLabels.elementAt(i);
					controlId = l.getName();
					if (controlId.equals(newId))
						break;
				}

				// iteration completed, so newId is unique.
				if (i == vLabels.size())
					break;

				id++;
				if (id > 999)
					dfId = new DecimalFormat("0000");

			}
		} else
			newId = s + dfId.format(id);

		return newId;
	}

	/**
	 * This method is used to insert label into the form.
	 *
	 * @param z
	 * @param id
	 */
	public void addFieldControl(Zone z, Object id, TmplMgr tm) {
		// Rebuilds one control from the template manager entry id and appends it to vLabels,
		// without selecting, fitting or repainting it. Bounds are in inches and are converted with
		// ppi, with the zone's y added to the top.
		Bounds b = tm.getBounds(id);
		GuiLabel l;
		// The checks below are independent ifs, so when an entry answers true to several of them,
		// the later check sets the final type.
		l = new GuiLabel(id.toString());

		// Charts get the image font, a transparent background, their ChartInfo and alignment 17;
		// other controls take all their text attributes from the template.
		if (tm.isChart(id) == false) {
			ESLFont f = tm.getFont(id);
			l.setAttributes(f.getFont(), tm.getFontColor(id), tm
					.getFillColor(id), tm.getAlignment(id), tm
					.getUnderline(id), tm.getStrikeout(id), tm.getWordWrap(id),
					tm.getBorderStyle(id), tm.getBorderColor(id));
		} else {
			l.setFont(fImage);
			l.setForeground(Color.black);
			l.setBackground(null);

			l.setExtendedObject(tm.getChartInfo(id));

			l.setAlignment(17);

			l.type = GuiLabel.CHART;
		}

		// A line whose width and height are both positive becomes a rectangle with the template's
		// fill. Otherwise the smaller extent is set to 0, so the line is exactly horizontal or
		// vertical.
		if (tm.isLine(id) == true) {
			l.type = GuiLabel.LINE;
			l.setBorderStyle(tm.getLineStyle(id));

			l.setBorderColor(tm.getBorderColor(id));
			// a line with both extents is a box
			if (b.width > 0 && b.height > 0) {
				l.type = GuiLabel.RECTANGLE;

				l.setBackground(tm.getFillColor(id));
			} else if (b.width > b.height) {
				b.height = 0;
			} else {
				b.width = 0;
			}
		}

		l.setLocation((int) (b.x * ERWDesigner.ppi), (int) (b.y * ERWDesigner.ppi)
				+ z.getY());
		l.setSize((int) (b.width * ERWDesigner.ppi),
				(int) (b.height * ERWDesigner.ppi));

		if (tm.isLabel(id) == true) {
			l.type = GuiLabel.LABEL;

			String s;
			s = tm.getLabel(id);
			// A blank caption is stored as null, so getDisplayText shows the control name.
			if (s.trim().equals(""))
				s = null;

			l.setValue(s);
		}

		if (tm.isPageCount(id) == true) {
			l.type = GuiLabel.PAGE_COUNT;
			l.setFormat(tm.getFormat(id));
		}

		if (tm.isField(id) == true) {
			l.type = GuiLabel.FIELD;
			l.setSectionId(tm.getSectionId(id));
			l.setColName(tm.getColumnName(id));
			l.setSuppressDup(tm.getSuppressIfDuplicate(id));

			// A blank format leaves the label's format as it was.
			String s = tm.getFormat(id);
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));
		}

		if (tm.isFormula(id) == true && tm.isChart(id) == false) {
			l.type = GuiLabel.FORMULA;

			// A failure while building the SPInfo is printed, and the label is still added without
			// an extended object.
			try {
				if (tm.isSOControl(id)) {
					l.type = GuiLabel.STOREDPROC;
				}
				SPInfo spi = new SPInfo(l, z);
				spi.setComponent(this);
				l.setExtendedObject(spi);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			l.setFormula(tm.getExpression(id));
			l.setSuppressDup(tm.getSuppressIfDuplicate(id));

			String s = tm.getFormat(id);
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));

			l.setResetCriteria(tm.getResetCriteria(id));
		}

		if (tm.isImageUrl(id) == true) {
			l.type = GuiLabel.IMAGE;
			l.setImageUrl(tm.getImageURL(id));

			String s = tm.getFormat(id);
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));
		}

		if (tm.isFormattedText(id) == true) {
			l.type = GuiLabel.FORMATTED_TEXT;
			l.extObj = new RichTextControl(tm.getFormattedText(id));
			l.setSectionId(tm.getSectionId(id));
			l.setValue(tm.getFormattedText(id));
			l.setUnderline(tm.getUnderline(id));
		}

		if (tm.isHyperLink(id) == true) {
			l.setType(GuiLabel.HYPERLINK);
			HyperLink hlink = tm.getHyperLink(id);
			l.setValue(hlink.getCaption());
			l.setImageUrl(hlink.getLink());
			l.setColName(hlink.getViewer());
		}

		if (tm.isRuntimeParameterField(id) == true) {
			l.setType(GuiLabel.RUNTIME_PARAMETER_FIELD);
			l.setValue(tm.getRuntimeParameterField(id));
			l.setParamDescription(tm.getRuntimeParamDescr(id));

			if (tm.isRuntimeParameterWithLink(id))
				l.setType(GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK);
			else
				l.setType(GuiLabel.RUNTIME_PARAMETER_FIELD);
		}

		// Print suppression is read only for types other than fields, formulas and charts,
		// matching the popup, which offers that check box only for those other types.
		if (tm.isField(id) == false && tm.isFormula(id) == false
				&& tm.isChart(id) == false) {
			if (tm.isSuppressedWhilePrinting(id))
				l.setPrintingOff();
			else
				l.setPrintingOn();
		}
		l.isVisible = tm.isVisible(id);

		// The zone is set last; vLabels gains the label at its end, above the existing labels in
		// paint order.
		l.setZone(z);
		l.setScripts(tm.getScripts(id));
		l.setDynamic(tm.isDynamic(id));

		vLabels.addElement(l);

		erwD.erwG.hasBeenGenerated = false;

		// The template has been updated.
		// So, mark it dirty.
		erwD.isDirty = true;
	}

	/**
	 * Initial line color in createLabel.
	 */
	Color darkRed = Color.red.darker();

	/**
	 * Insert a label at the specified position with specified type
	 *
	 * @param x
	 * @param y
	 * @param type
	 */
	public GuiLabel createLabel(int x, int y, int type) {
		// Uses the default size for the type.
		return createLabel(x, y, type, true);
	}

	/**
	 * Zone last clicked or under the last press. Paste, insert and popup commands place their
	 * controls in it.
	 */
	Zone clickedZone = null;

	
	/**
	 * Adds a new label of the given type at the snapped point, applying the
	 * designer template defaults for that type, and selects it.
	 * 
	 * @param bSize	Use default size or not
	 */
	public GuiLabel createLabel( int x, int y, int type, boolean bSize )
	{
	    // The design counts as changed whatever happens below.
	    erwD.erwG.hasBeenGenerated = false;
	    erwD.isDirty = true;
		// x and y are form coordinates; the point is snapped to the grid when snapping is on.
		Point p = snapPoint(x, y);
		GuiLabel l = new GuiLabel(getNextId(type));
		Color c = Color.white;
		Color bkClr = null;
		Color fgClr = Color.black;
		int borderStyle = 0;
		Color borderClr = Color.black;
		
		Font f = null;
		// Defaults before any template: alignment 17 (TOPLEFT's value), no underline,
		// strikethrough or wrap, black text, a null background, and border style 0 in black.
		int alignment = 17;
		int underline = 0;
		boolean strikethru = false;
		boolean wrap = false;

		 // set block attributes and defaults based on label type
        switch (type)
        {
        // Each case sets the type's font and alignment. When the designer's default properties
        // hold a GuiLabel under Designer.Template.Attrs.<TYPE>, that template's attributes are
        // copied over them. Images copy only the border, rectangles only the background, and page
        // counts keep fLabel; charts and lines never read a template.
        case GuiLabel.FIELD:		// field
			f = fField;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FIELD")).getAlignment();
			}
            break;
        case GuiLabel.FORMATTED_TEXT:		// formatted text
			f = fLabel;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMATTED_TEXT")).getAlignment();
			}
            break;
      case GuiLabel.PAGE_COUNT:		// page count
			f = fLabel;
			// 80 is TOP + HORIZONTALCENTER, the value of TOPCENTER.
			alignment = 80;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT") != null)
			{
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.PAGE_COUNT")).getAlignment();
			}
            break;
        case GuiLabel.FORMULA:		// formula
			f = fField;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.FORMULA")).getAlignment();
			}
            break;
        case GuiLabel.IMAGE:		// image
			f = fImage;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE") != null)
			{
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.IMAGE")).getBorderStyle();
			}
			// force transparent background for image
			bkClr = null;
            break;
        case GuiLabel.CHART:		// chart
			f = fImage;
			// force transparent background for chart
			bkClr = null;
            // Charts start with a new, empty ChartInfo.
            l.extObj = new ChartInfo();
            break;
        case GuiLabel.RECTANGLE:		// rectangle
        	// force transparent background for rect
        	bkClr = null;

			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RECTANGLE") != null)
			{
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RECTANGLE")).getBackground();
			}
            // set default font to use non null
			f = fImage;
            break;
        case GuiLabel.LINE:		// line
        	c = darkRed;
        	f = fImage;
        	break;
        case GuiLabel.LABEL:		// label
        	f = fLabel;
			alignment = 80;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.LABEL")).getAlignment();
			}
            break;
        case GuiLabel.RUNTIME_PARAMETER_FIELD:		// runtime parameter fields
        case GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK:
        	// 96, set below, is VERTICALCENTER + HORIZONTALCENTER, the value of CENTER.
        	f = fLabel;
        	// set default alignment
        	alignment = 96;
        	wrap = true;
        	l.setValue("");		// prompting text should be blank by default
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")).getAlignment();
			}
            break;
        case GuiLabel.HYPERLINK:		// link
        	// Hyperlinks use a plain 12-point Dialog font in blue with underline style 3, centered
        	// and wrapped. They are captioned Link to and read no template.
        	f = Globals.createFont(null,"Dialog",Font.PLAIN,12);
        	fgClr = Color.blue;
			alignment = 96;
			underline = 3;
			wrap = true;
        	l.setValue("Link to");		// default link text
            break;
        case GuiLabel.STOREDPROC:		// stored procedure
			f = fLabel;
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC") != null)
			{
				f = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getFont();
				bkClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBackground();
				fgClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getForeground();
				borderClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBorderColor();
				borderStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getBorderStyle();
				underline = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getUnderline();
				strikethru = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getStrikethru();
				wrap = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getWrap();
				alignment = ((GuiLabel)erwD.getDesignerDefaultProperties().get("Designer.Template.Attrs.STOREDPROC")).getAlignment();
			}
            break;
        default:;
        }
		l.setAttributes(f,fgClr,bkClr,alignment,underline, strikethru, wrap,borderStyle,borderClr);
		l.setLocation( p.x,p.y);

		l.type = type;
        // Sizes: rich text and charts get 2 by 1 inches, and runtime parameter fields 1 inch by a
        // third of an inch. Other text types get the default size only when bSize is true, and a
        // line is 1 inch long and 0 high.
        if ( type != GuiLabel.LINE && type != GuiLabel.RECTANGLE )
        {
        	if (type == GuiLabel.FORMATTED_TEXT || type == GuiLabel.CHART )
        	{
        		l.setSize((int)(ERWDesigner.ppi*2), (int)(ERWDesigner.ppi));
        	}
        	else if (l.getType() == GuiLabel.RUNTIME_PARAMETER_FIELD || l.getType() == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK )
        	{
        		l.setSize((int)(ERWDesigner.ppi), (int)ERWDesigner.ppi / 3);
        	}
        	else if ( bSize )
        	{
        		l.setDefaultSize();
        	}
        }
        else
        {
        	if (  type == GuiLabel.LINE )
        	{
        		l.setSize((int)(ERWDesigner.ppi), 0);
        	}
        	else
        	{
				// Rectangles take the template's size when both of its extents are non-zero.
				// Otherwise they get the default size, which is also written back into the shared
				// template.
				if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type)) != null)
				{
					GuiLabel glTemp = (GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type));
					if(glTemp.getHeight() != 0 && glTemp.getWidth() != 0){
						l.setSize(glTemp.getWidth(), glTemp.getHeight());
					} else {
						// glTemp - Template has no width and height
						l.setDefaultSize();
						glTemp.setSize(l.getWidth(), l.getHeight());
					}
				}
				else
				{
					l.setDefaultSize();
				}
        	}
				
			// Lines and rectangles default to border style 3 in black unless a template for the
			// type gives its own.
			int bStyle = 3;
			Color bClr = Color.black;
			
			if (erwD.getDesignerDefaultProperties() != null && erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type)) != null)
			{
				bStyle = ((GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type))).getBorderStyle();
				bClr = ((GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(type))).getBorderColor();
			}
			l.setBorderStyle(bStyle);			
			l.setBorderColor(bClr);
        }
		// New labels are appended, so getLabelAt, which scans from the end, finds the newest label
		// first where labels overlap.
		vLabels.addElement(l);

		{
			// y is a form coordinate, so the scroll is subtracted for zoneAt. The unsnapped y
			// decides the zone, and fitLabel then pulls the label inside the zone lines.
			Zone z = zoneAt( y - formOffset.y );
			l.setZone(z);
			fitLabel( z, l );	
		}
		
		// The new label becomes the only selection, without drawing anchors; the repaint draws
		// them.
		selectObject( l, true, false);
		repaint();	
		return l;	
	}

	
	
	/**
	 * Finds the topmost visible label at a form-coordinate point, scanning from the end of
	 * vLabels. Lines count within 3 pixels of their axis: a horizontal line at y 100 from x 10 to
	 * 110 is hit at (50,103) but not at (50,104). Other labels include their edges.
	 */
	public GuiLabel getLabelAt( int x, int y )
	{
		for ( int i = (vLabels.size() - 1); i >= 0; i-- )
		{
			GuiLabel l = (GuiLabel)vLabels.elementAt(i);
			if ( isLabelVisible(l) )
			{
				if ( l.type == GuiLabel.LINE )
				{
					// lines are hit within 3 pixels of their axis
					if ( l.getWidth() > 0 )
					{
                        if ( x >= (l.getX()) && x <= (l.getX() + l.getWidth())
                                && y >= (l.getY() - 3) && y <= (l.getY() + 3)) {
                            return l;
                        }
					}
					else
					{
                        if ( y >= (l.getY()) && y <= (l.getY() + l.getHeight())
                                && x >= (l.getX() - 3) && x <= (l.getX() + 3)) {
                            return l;
                        }
					}
				}
                else
                {
                    if ( x >= (l.getX()) && x <= (l.getX() + l.getWidth())
                            && y >= (l.getY()) && y <= (l.getY() + l.getHeight()))
                    {
                        return l;
                    }
                }
			}
		}
		return null;
	}

	/**
	 * @param clickedZone The clickedZone to set.
	 */
	public void setClickedZone(Zone clickedZone) {
		this.clickedZone = clickedZone;
	}

	/**
	 * @return Returns the clickedZone.
	 */
	public Zone getClickedZone() {
		return clickedZone;
	}

	// ======================================
	//	MOUSE EVENTS
	//

	/*
	*  Handles a mouse press: gives extended objects the first chance to take it, then selects the object
	*  under the mouse and prepares a move.
	*/
	public void mousePressed(MouseEvent ev)	{
		int x,y;
		ev.getModifiers();
		// zoneAt takes a view y, with no formOffset added. Line 135 passes y - formOffset.y, which
		// equals ev.getY(), for the same reason.
		Zone z = zoneAt(ev.getPoint().y); // first find the clicked zone
		// The hierarchy panel learns the clicked zone before the visibility check, so a press in a
		// hidden zone still marks that zone.
		if(erwD.hp.clickedZone != z)
		{
			erwD.hp.clickedZone = z;
			erwD.hp.showClickedZone();
		}
		if(z == null || !z.isVisible())
			return;
    	if(ESLStaticFuncs.isLeftButton(ev)) // if left mouse click,
    	{
    		/*
    		 * the objects like CT, AG consume ALL mouse activties like
    		 * resize / move / select etc. within its BODY. hence, give
    		 * these objects chance to process mouse first.
    		 */
    		Object o;

    		for(int i = 0; i < vExtendedObjs.size(); i++)
    		{
    			o = vExtendedObjs.elementAt(i);
    			if(o instanceof CTInfo)
    			{
    				CTInfo ci = (CTInfo)o;
    			    Dimension d = ci.getPreferredSize();
    			    Rectangle rTemp = new Rectangle(-formOffset.x   , (ci.getYCord() - formOffset.y), d.width + 5, d.height + 5); // +5 to allow the user to have a breath to right / resize

    				if(rTemp.contains(ev.getPoint())) // if mouse press is on CT area
    				{
    					ev.translatePoint(-rTemp.x,-rTemp.y); // adapt the co-ordinates of the point to the CTInfo panel
    					ci.getMouseHandler().mousePressed(ev); // give it to CTInfo
    					ev.consume(); // stop fwd the event to FF
    					// CTInfo has had the mouse-event.
    					// Now, flag that CTInfo has eaten the event.
    					ctMouseDown = true;
    					ctExtDrag = ci;
    					return;
    				}

    			}
    			else if(o instanceof AsyncGrid)
    			{
    				AsyncGrid ag = (AsyncGrid)o;
    				// calcYFix is given a form coordinate, so formOffset.y is added to the view y
    				// first.
    				int yFix = ag.calcYFix(ev.getY() + formOffset.y);

    				ev.translatePoint(0,yFix); // adapt the co-ordinates of the point to the AsyncGrid
    				// A grid returning true keeps the event, and the press ends here.
    				if(((AGMouseHandler)ag.getMouseHandler()).mousePressed(ev, yFix)) // give it to the AsyncGrid
    				{
    					// the AsyncGrid has eaten the event.
    					return;
    				}
    				ev.translatePoint(0,-yFix); // the grid did not take the event, so restore its co-ordinates
    			}
    		}
    	}
        // From here x and y are form coordinates, as getLabelAt expects.
        x = ev.getX() + formOffset.x;
        y = ev.getY() + formOffset.y;

        // The label under the pointer, or null for empty space.
        GuiLabel l = getLabelAt(x, y);

        // zoneAt needs a view y, so the scroll added above is taken off again.
        clickedZone = zoneAt(y - formOffset.y);
        requestFocus(); // Request focus on FreeForm first
        if(ESLStaticFuncs.isRightButton(ev)) // if right button click, only reset the cursor.
        {
            // The popup itself is built in mouseClicked. The press only records MENU, which
            // mouseDragged ignores and mouseReleased clears.
            mouseAction = MENU;
            setCursor(cDefault);
            return; // for consuming the mouse event
        }

        GuiLabel activeLabel = getActiveLabel(); // returns the last object added to vector. Accordingly, only the last object is given focus.
        lastPoint.x = ev.getX(); lastPoint.y = ev.getY();
        // mouseAction is 0 only when mouseMoved found the pointer away from the active label's
        // handles. Then the label under the pointer is selected, Shift adding it to the selection,
        // and a move begins. A non-zero value keeps the selection and the resize or move that
        // hovering chose.
        if(mouseAction == 0) // if no existing mouse action is in progress,
        {
            getGraphics();

            // if have GUI Object under the mouse then select otherwise deselect all objects

            selectObject(l, !ev.isShiftDown(), true);

            // The rulers follow a newly selected label at once.
            if(l != activeLabel && l != null)
            {
            	if(gr.pos == null)
            		gr.pos = new Point();
                gr.pos.x = l.r.x - formOffset.x;
                gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
                gr.repaint();

                if(vRuler.pos == null)
                	vRuler.pos = new Point();
                vRuler.pos.x = l.r.y - formOffset.y;
                vRuler.pos.y = l.r.height + l.r.y - formOffset.y; // repaint will paint the bounds for us
                vRuler.repaint();
            }
            activeLabel = l;
            // A press on empty space cleared the selection, so only the menus need updating.
            if(l == null)
            {
            	// i.e. nothing is selected, update the Edit and Format menus
                handleEditMenu();
                handleFormatMenu();
                return;
            }
            mouseAction = MOVE;
            setCursor(cMove); // the selected object is about to be moved
        }
        // Records the drag baseline once per press. tlcPoint and fixedPoint get the active label's
        // top-left in view coordinates, lastPoint the pointer, and lastSize the size. mouseDragged
        // changes tlcPoint and lastSize, and mouseReleased commits them.
        if(mouseAction != 0 && !isMousePressed) // if a mouse action is in progress,
        {
            // check if mouse drag is required on object
            if(activeLabel != null)
            {
                // Stays true until mouseReleased, so later presses keep this baseline.
                isMousePressed = true;
                Point p = new Point(ev.getX(), ev.getY());
                x = p.x; y= p.y;
                tlcPoint.x = activeLabel.r.x - formOffset.x;
                tlcPoint.y = activeLabel.r.y - formOffset.y;

                fixedPoint.x = tlcPoint.x;
                fixedPoint.y = tlcPoint.y;

                lastPoint.x = x;
                lastPoint.y = y;
                lastSize.width = activeLabel.r.width; lastSize.height = activeLabel.r.height;

                handleEditMenu();
                handleFormatMenu();
            }
        }
	}

	// Selects the given label only, clearing any previous selection and updating the UI.
	public void selectObject(GuiLabel label)
	{
		selectObject(label,true,true);
	}

	/**
	 * clearPrevious starts a new selection with l; otherwise l joins the selection or moves to its
	 * end. updateUI controls whether handles and rulers are drawn now.
	 */
	void selectObject(GuiLabel l, boolean clearPrevious, boolean updateUI)
	{

		// Invariants kept here: vObjects holds no duplicates and its last element is the active
		// label. A null label always clears the selection.
		Graphics g = getGraphics();
		gr.getGraphics();

		if(l == null)
			clearPrevious = true;

	    GuiLabel al = null;

    	// With updateUI, each selected label's handles are XOR-erased before the selection Vector
    	// is replaced.
    	if(clearPrevious == true) // clear all the selections, and add this only.
    	{
    		if(updateUI == true)
            {
                for(int i = 0; i < vObjects.size(); i++)
                {
                	GuiLabel gl = (GuiLabel)vObjects.elementAt(i) ;
                	drawAnchors(gl, g); // e.g. bounds of selected obj will get erased
                }
                for(int i = 0; i < vObjects.size(); i++)
                {
                	GuiLabel label = (GuiLabel)vObjects.elementAt(i) ;
                }
            }
            // remove all the previous objects from selection vector by replacing it with a new one
            vObjects = new Vector();
    	}
    	else
    		al = getActiveLabel();

     	// if this mouse action is to unselect all objects, i.e. for (l == null)
    	if( l == null )
        {
            // When clearing, the status fields, both ruler markers and, for an empty selection,
            // the toolbar are reset.
            showBoundsStatus(l);

            gr.pos = null;
            vRuler.pos = null;
            gr.repaint();
            vRuler.repaint();

            if(vObjects.size() == 0)
                erwD.updateToolBar(null);
            return;
        }


    	if(updateUI == true)
    	{

    		if( !vObjects.contains(l) ) // handles the case to... 1. select an obj not in selected list. OR 0. to select the obj first time which was selected in last op.
    		{
    			erwD.updateToolBar(null);
    			// The drawAnchors calls on al come in pairs around the change of active label, so its
    			// bounds are redrawn after l becomes the last element.
    			if(al != null)
    				drawAnchors(al, g);
                vObjects.addElement(l); // adds the newly selected label to vector.
                // this flow keeps the selected object at the last index in vector
                drawAnchors(l, g);
                if(al != null)
                	drawAnchors(al, g);
                erwD.updateToolBar(l);
    		}
    		else // this handles the case to... 2. select an obj already in selected list
    		{
    			// Re-selecting a member: l's handles and the old active label's handles are erased
    			// and l moves to the end to become active. Both are then redrawn, the old label
    			// now red and l black.
    			drawAnchors(l, g);
    			if(al != null)
    				drawAnchors(al, g);
    			vObjects.removeElement(l); // remove the obj from the vector.
    			vObjects.addElement(l); // add it at the end of vector, so that it is recognized as active label
    			if(al != null)
    				drawAnchors(al, g); // draw the bounds of prev act obj
    			drawAnchors(l, g);
    		}
    	}
    	else
    	{
			// Without updateUI only the order and the toolbar change; the caller repaints.
			if( !vObjects.contains(l) ) // handles the case to... 1. select an obj not in selected list. OR 0. to select the obj first time which was selected in last op.
				vObjects.addElement(l); // adds the newly selected label to vector.
			else // this handles the case to... 2. select an obj already in selected list
			{
    			vObjects.removeElement(l); // remove the obj from the vector.
    			vObjects.addElement(l); // add it at the end of vector, so that it is recognized as active label
			}
       		erwD.updateToolBar(l);
    	}

        // The rulers follow l, the new active label, and repaint only when its edges moved.
        if(updateUI == true)
        {

	        // only for the active Label, show the Ruler stuff
	        if(gr.pos == null)
	        {
	        	gr.pos = new Point();
                gr.pos.x = l.r.x - formOffset.x;
                gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
                gr.repaint();

	        	vRuler.pos = new Point();
	        	vRuler.pos.x = l.r.y - formOffset.y;
	        	vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
	            vRuler.repaint();
	        }
	        if(gr.pos.x != l.r.x - formOffset.x ||
	                gr.pos.y != l.r.x + l.r.width - formOffset.x) // repaint will paint the bounds for us
	        {
	            gr.pos.x = l.r.x - formOffset.x;
	            gr.pos.y = l.r.x + l.r.width - formOffset.x; // repaint will paint the bounds for us
	            gr.repaint();
	        }

	        if(vRuler.pos.x != l.r.y - formOffset.y ||
	           vRuler.pos.y != l.r.y + l.r.height - formOffset.y)
	        {
	            vRuler.pos.x = l.r.y - formOffset.y;
	            vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
	            vRuler.repaint();
	        }
       }
       showBoundsStatus(l);
   }

	/*
	*	Deselects the specified obj, and returns whether it was in the selection.
	*/
	public boolean deselectObject(GuiLabel l)
	{
		// Assumes l's handles are on screen, since this XOR call erases them.
		Graphics g = getGraphics();
    	drawAnchors(l, g); // erase the selection bounds of the obj
		boolean removed = vObjects.removeElement(l); // remove the obj from the vector.
        // An empty selection resets the toolbar, as a deselect-all does in selectObject, and ends
        // the mouse action of the deselected obj, so the next press selects again.
        if(vObjects.size() == 0)
        {
            erwD.updateToolBar(null);
            mouseAction = NONE;
        }
		return removed;
	}

    /**
     * Returns the last element of vObjects, or null when nothing is selected.
     */
    public GuiLabel getActiveLabel()
    {
        if(vObjects.isEmpty())
            return null;
        return (GuiLabel)vObjects.lastElement();
    }

    //	This holds the label which currently has the focus.
    GuiLabel focussedLabel = null;

    // Builds and shows the popup menu for the given object, or the insert/paste menu when no object was hit.
	private void createAndShowMenu(int x, int y, GuiLabel l)
	{
		// The popup's commands without a Menu_ prefix act on focussedLabel, which is set here to
		// the label under the click, possibly null.
		focussedLabel = l;
		// A multiple selection always gets the multiple-selection menu, wherever the click was.
		if(twoOrMoreSelected())
		{
			showMultiMenu(new Point(x, y), focussedLabel);
			return;
		}

		JPopupMenu pm = new JPopupMenu(); // create an instance of JPopupMenu
        pm.setBackground(Color.lightGray);
        getFont();
        JMenu m = null;
        JMenuItem mi = null;
        // lastPoint is in view coordinates, which zoneAt expects. If no zone is found, no menu is
        // shown.
        clickedZone = zoneAt(lastPoint.y); // get the currently clicked Zone
        // Empty space in a visible zone offers the Insert submenu. In a hidden zone the popup gets
        // only the trailing Paste item.
        if(l == null)
        {
        	if(clickedZone == null)
        		return;
            if(clickedZone.isVisible()) // show menu only if the Zone is visible
            {
	            { // case of new Control insertion
	            		m = new JMenu(DesignerResources.ERW_OBJECT_INSERT);
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABEL,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FORMULA,this));
						// The Data Field item is created here and added after the other control
						// items, so it can be disabled without a data source or outside a section.
						mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATA_FIELD,this); // create from SwingStaticFuncs, don't disabled yet.
						if( !(clickedZone.type == Zone.NONE || clickedZone.type == Zone.CROSSTAB)) // not allowed in zone types 0 and 5
							m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_GRAPH,this));
						if(activeIDS == null || !clickedZone.inSection()) // allowed only in section, and where dataset is active.
							mi.setEnabled(false); // disable
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LINE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RECTANGLE,this));
						m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ASYNCGRID,this));
						m.add(SwingStaticFuncs.getMenuItem(("Rich Text"),this));
						m.add(SwingStaticFuncs.getMenuItem(GuiLabel.getTypeName(GuiLabel.RUNTIME_PARAMETER_FIELD),"Insert Runtime Parameter Field",this));
						m.add(SwingStaticFuncs.getMenuItem(GuiLabel.getTypeName(GuiLabel.HYPERLINK),"Insert HyperLink",this));
						m.add(SwingStaticFuncs.getMenuItem("Stored Procedure",("Insert Stored Object"),this));
						m.add(mi);
	 					m.addSeparator();
	 					// Page number items appear only in page headers and footers, and Record
	 					// Count only in detail zones.
	 					if(clickedZone.type == Zone.PAGE_HEADER || clickedZone.type == Zone.PAGE_FOOTER)
	 					{
	 						JMenu mtemp = new JMenu(DesignerResources.ERW_PAGE_NUMBER);
	 						mtemp.add(SwingStaticFuncs.getMenuItem("-PAGE-",this));
	 						mtemp.add(SwingStaticFuncs.getMenuItem("Page X of Y",this));
	 						m.add(mtemp);
	 					}
	 					if(clickedZone.type == Zone.DETAIL)
	 					{
	 						m.add(SwingStaticFuncs.getMenuItem("Record Count",this));
	 					}
	 					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_TODAYS_DATE,this));
	 					pm.add(m);
	            }
            }
        }
        else
        {
        	// if hit on an object
			pm.add(l.getName());
            pm.addSeparator();
        }

        String s = DesignerResources.ERW_OBJECT;
        if(l != null)
    	{
        	// Charts get a fixed short menu and return without the common items below.
        	if(l.type == GuiLabel.CHART)
        	{
	            pm.addSeparator();
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONTROLID_EL,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL,this));
				pm.addSeparator();
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_CHART,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_MAKE_INVISIBLE ,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SEND_BEHIND_OTHERS,this));
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BRING_INFRONTOF_OTHERS,this));
	            pm.addSeparator();
				add(pm);

	            pm.show(this, x , y);
	            return;
        	}
        // "MODIFY" Menu Begins Here //
           	s = l.getTypeName();
            // The Modify submenu is titled with the type name, which also names the Delete item
            // further down.
            m = new JMenu(DesignerResources.ERW_MODIFY_S + " " + s );
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CONTROLID_EL,this));
			if(l.type != GuiLabel.LINE)
			{
                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BOUNDS_EL,this));
                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BORDER_EL,this));
            }


            switch(focussedLabel.type)
	        {
	            default: break;
	            case GuiLabel.LABEL:
                    m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABELS_CAPTION,this));
	            break;
	            case GuiLabel.LINE : // line
	            	m.add(SwingStaticFuncs.getMenuItem("Line Style/Attrs..." ,this));
					if(l.getWidth() == 0)
		            {
						m.add(SwingStaticFuncs.getMenuItem("Make Horizontal" ,this));
		            }
		            else
		            {
						m.add(SwingStaticFuncs.getMenuItem("Make Vertical",this));
		            }
	            break;


	            case GuiLabel.IMAGE :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE_URL_EL,this));
	                m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL,this));
	            break;

	            case GuiLabel.RUNTIME_PARAMETER_FIELD :
	            case GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK :
	               	m.add(SwingStaticFuncs.getMenuItem(("Edit " + GuiLabel.getTypeName(GuiLabel.RUNTIME_PARAMETER_FIELD) + " Settings..."),this));
	            break;

                case GuiLabel.STOREDPROC:
                	m.add(SwingStaticFuncs.getMenuItem("Edit Parameters...", this));
                break;
	            case GuiLabel.HYPERLINK :
	               	m.add(SwingStaticFuncs.getMenuItem(("Edit " + GuiLabel.getTypeName(GuiLabel.HYPERLINK) + " Settings..."),this));
	            break;

	            case GuiLabel.FORMATTED_TEXT :
					m.add(SwingStaticFuncs.getMenuItem("Invoke Editor...",this));
				    m.add(SwingStaticFuncs.getMenuItem("Background Color...",DesignerResources.ERW_FILL_COLOR_EL,this));
	            	break;

	            case GuiLabel.FIELD:
	            {
                	ActionListener al = this;
                	// Without a data source, the Data Source item gets no listener and does
                	// nothing.
                	if(activeIDS == null)
                		al = null;
                    m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATASRC_EL,al));

                	// Suppress Duplicates check boxes report to itemStateChanged, which toggles
                	// focussedLabel.
                	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem("Suppress Duplicates", focussedLabel.getSuppressDup());
                	cbmi.addItemListener(this);
                	m.add(cbmi);
	            	break;
	            }
	            case GuiLabel.FORMULA:
	            {
	            	m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPRESSION_EL,this));

                	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem("Suppress Duplicates", focussedLabel.getSuppressDup());
                	cbmi.addItemListener(this);
                	m.add(cbmi);
	            	break;
	            }
	            case GuiLabel.RECTANGLE :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FILL_COLOR_EL,this));
	            	break;
                case GuiLabel.CHART :
					m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_PROPERTIES_EL,this));
	            	break;
	        }
            pm.add(m);
	    }

		ActionListener al = this;
		if(l == null)
			al = null;
		if(l != null) // if any obj is hit, at least give Font and Colors menu
		{
				// mi is still null here unless it is set just now, because it is only assigned in
				// the empty-space branch. Line, image, rectangle and rich text labels therefore
				// get no Font/Colors item.
				if(l.type != GuiLabel.LINE && l.type != GuiLabel.IMAGE && l.type != GuiLabel.RECTANGLE && l.type != GuiLabel.FORMATTED_TEXT)  // supported for text loaded
					mi = new JMenuItem(DesignerResources.ERW_FONT_COLORS + "...");
				if(mi != null)
				{
					mi.addActionListener(this);
					pm.add(mi);
				}
				if(l.type != GuiLabel.LINE)
				{
					if(l.type != GuiLabel.IMAGE && l.type != GuiLabel.RECTANGLE)  // supported for text loaded
					{
						mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT + "...",this);
						pm.add(mi);
					}

						// The click point in form coordinates is kept in pStretch. The first async
						// grid containing it is stored in agAction and offers Stretch to Cell,
						// which actionPerformed fits using both.
						pStretch = new Point(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y);
						for(int i = 0; i < vExtendedObjs.size(); i++)
						{
							Object o = vExtendedObjs.elementAt(i);
							if(o instanceof AsyncGrid)
							{
								if(((AsyncGrid)o).isInsideGrid(pStretch))
								{
									agAction = (AsyncGrid)o;
									pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STRETCH_TO_CELL ,this));
									break;
								}
							}
						}


				}
		}

		al = this;
		if(l == null) // if NO obj at point of mouse click, then leave this
			al = null;
		if(al != null)
		{
            pm.addSeparator();
            pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_S + " " + s, al));
        }
        // Resize to fit content is offered for labels, fields, formulas and rich text.
        if(l != null && (l.type == GuiLabel.LABEL || l.type == GuiLabel.FIELD || l.type == GuiLabel.FORMULA || l.type == GuiLabel.FORMATTED_TEXT ))
        {
        	JCheckBoxMenuItem cmDynamic = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT,l.isDynamic());
        	cmDynamic.addItemListener(this);
        	pm.add(cmDynamic);
        }
        if(l != null && l.type!=GuiLabel.FIELD && l.type!=GuiLabel.FORMULA && l.type!=GuiLabel.CHART)
        {
        	JCheckBoxMenuItem doNotPrintCheckBox = new JCheckBoxMenuItem(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING,l.isSuppressedWhilePrinting());
        	// The check box carries its own text as action command, which is how itemStateChanged
        	// recognizes it.
        	doNotPrintCheckBox.setActionCommand(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING);
        	doNotPrintCheckBox.addItemListener(this);
        	pm.add(doNotPrintCheckBox);
        }
        if(al != null)
        {
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_MAKE_INVISIBLE, al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SEND_BEHIND_OTHERS,al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BRING_INFRONTOF_OTHERS,al));
            pm.addSeparator();
			pm.add(SwingStaticFuncs.getMenuItem("Copy to clipboard" ,this));
        }
        // On empty space, the Paste item names the clipboard's type and has no listener while the
        // clipboard is empty.
        if(l == null)
        {
        	String sC = "";
        	if(glClipboard == null)
        		sC = "Control";
        	else
        		sC = glClipboard.getTypeName();
			pm.add(SwingStaticFuncs.getMenuItem("Paste " + sC, glClipboard != null ? this : null));
        }

		add(pm); // add the popup menu to this panel
        pm.show(this, x , y);
	}

    /*
    	Shows the popup menu for a multiple selection.
    */
	private void showMultiMenu(Point p, GuiLabel glReference)
	{
		// focussedLabel falls back to the active label when no label was hit.
		if(glReference == null)
			focussedLabel = getActiveLabel();

		JPopupMenu pm = new JPopupMenu();
        pm.add(DesignerResources.ERW_MULTIPLE_SELECTION);
        pm.addSeparator();
        {
	        JMenu m = new JMenu(DesignerResources.ERW_ALIGNMENT );
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LEFT_EDGES,erwD));
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RIGHT_EDGES,erwD));
			// The items in this menu are handled by erwD, not by this form. Vertical alignment and
			// horizontal arranging need all objects in one zone. Equal sizes, fonts and styles are
			// disabled when any line is selected.
			ActionListener al = canAlignVertically() ? erwD : null;
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BOTTOM_EDGES,al));
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_TOP_EDGES,al));
            m.addSeparator();
			m.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_ARRANGE_HORIZONTALLY,al));
        	al = hasAnyLines() ? null : erwD;
			m.add(SwingStaticFuncs.getMenuItem("Make Sizes Equal",al));
			m.add(SwingStaticFuncs.getMenuItem("Make Heights Equal",al));
			m.add(SwingStaticFuncs.getMenuItem("Make Widths Equal",al));
			pm.add(m);

        	al = hasAnyLines() ? null : erwD;
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FONT_COLORS + "...",al));
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_STYLE_ALIGNMENT + "...",al));
			pm.add(SwingStaticFuncs.getMenuItem("Border/Edge Styles"  ,erwD));
            pm.addSeparator();
            pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_SELECTION, DesignerResources.ERW_OBJECT_DELETE , erwD));
        }
		this.add(pm);
        pm.show(this, p.x, p.y);
	}

  /**
   * Snaps x and y down to the grid, with y shifted by the scroll's phase. With granularity 10,
   * point (37,52) and formOffset.y 3, the result is (30,53). Integer division truncates, so
   * negative values snap toward zero.
   */
  private Point snapPoint(int x, int y) {
    if (!isSnapped)
      return new Point(x, y);
    int xS = x / ERWDesigner.granularity * ERWDesigner.granularity;
    int yS = y / ERWDesigner.granularity * ERWDesigner.granularity +
      formOffset.y % ERWDesigner.granularity;
    return new Point(xS, yS);
  }

  /**
   * Snaps y to the grid, phased to its zone's top and to the scroll. With granularity 10, the zone
   * at y 105 and no scroll, offset is 115, o is 5, and y 37 becomes 35. zoneAt must find a zone at
   * y.
   */
  private int snapY(int y) {
    if (!isSnapped)
      return y;
    int offset = zoneAt(y).getY() +
      (ERWDesigner.granularity - formOffset.y % ERWDesigner.granularity);
    int o = offset % ERWDesigner.granularity;
    return y / ERWDesigner.granularity * ERWDesigner.granularity + o;
  }

  /**
   * Rounds v toward zero to a multiple of the grid, plus a phase when offset is non-zero; every
   * caller in this class passes 0. With granularity 10, 27 gives 20 and -27 gives -20.
   */
  private int snapValue(int v, int offset) {
    if (!isSnapped)
      return v;
    int o = ERWDesigner.granularity - offset % ERWDesigner.granularity;
    return v / ERWDesigner.granularity * ERWDesigner.granularity +
      (offset != 0 ? o : 0);
  }

  public void mouseDragged(MouseEvent ev) {
    // Drags outside visible zones are ignored.
    Zone z = zoneAt(ev.getPoint().y);
    if (z == null || !z.isVisible())
      return;

    // If we have a TDX Grid in the mouse buffer, it has priority
    // over us as it is likely to have opened a dialog.
    if (ctMouseDown) {
      CTInfo ci = ctExtDrag;
      Dimension d = ci.getPreferredSize();
      new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y,
        d.width + 5, d.height + 5);

      // Fixup the event coordinates to the TDX Grid coordinates
      ev.translatePoint(formOffset.x, formOffset.y - ci.getYCord());
      // Check to see if the event is inside of the TDX Grid
      ci.getMouseHandler().mouseDragged(ev);
      // Continue handling the event
      ev.consume();
      return;
    }

    // Each grid sees the drag shifted by its calcYFix, and one that returns true keeps the event.
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;

        int yFix = ag.calcYFix(ev.getY() + formOffset.y);
        // Fixup event, event appears at local component coordinates.
        // Translate takes an x,y delta amount to move.
        ev.translatePoint(0, yFix);
        // Check to see if the event is inside of the TDX Grid
        if (((AGMouseHandler) ag.getMouseHandler()).mouseDragged(ev))
          return;
        // Back to form coordinates
        ev.translatePoint(0, -yFix);
      }
    }

    // When neither hover nor press chose an action, there is nothing to drag.
    if (mouseAction == 0)
      return;

    int x = ev.getX();
    int y = ev.getY();
    // Copies of the outline before this step, so it can be XOR-erased after the step changes
    // tlcPoint and lastSize.
    Point pTemp = new Point(tlcPoint);
    Dimension dTemp = new Dimension(lastSize);
    boolean bNeedToRedraw = false;

    // 16: drag the whole label
    if (mouseAction == MOVE) {
      // Several selected labels are moved live instead of as an outline.
      if (twoOrMoreSelected()) {
        moveMultipleObjects(ev.getPoint());
        return;
      }
      // These clamps keep the outline inside the form: left at form x 0, top at form y 0, right at
      // gr.maxInches of ppi, and bottom at bottom. With tlcPoint.x 5, lastPoint.x 100, no scroll
      // and a drag to x 90, x becomes 95, so the left edge stops at 0.
      if (tlcPoint.x - (lastPoint.x - x) < -formOffset.x)
        x = lastPoint.x - tlcPoint.x - formOffset.x;
      if (tlcPoint.y - (lastPoint.y - y) < -formOffset.y)
        y = lastPoint.y - tlcPoint.y - formOffset.y;

      if (tlcPoint.x + lastSize.width + (x - lastPoint.x) > gr.maxInches *
        ERWDesigner.ppi - formOffset.x)
        x = (int) (gr.maxInches * ERWDesigner.ppi) - formOffset.x + lastPoint.x -
          tlcPoint.x - lastSize.width;
      if (tlcPoint.y + lastSize.height + (y - lastPoint.y) > bottom -
        formOffset.y)
        y = bottom - formOffset.y + lastPoint.y - tlcPoint.y - lastSize.height;

      // Deltas are snapped, and lastPoint advances only when a delta is non-zero. With snapping
      // on, small moves therefore accumulate until they reach a full grid step.
      int deltaX = snapValue(x - lastPoint.x, 0);

      if (deltaX != 0) {
        tlcPoint.x += deltaX;
        lastPoint.x = x;
        tlcPoint.x = snapValue(tlcPoint.x, 0);
        bNeedToRedraw = true;
      }

      int deltaY = snapValue(y - lastPoint.y, 0);

      if (deltaY != 0) {
        tlcPoint.y += deltaY;
        lastPoint.y = y;
        tlcPoint.y = snapY(tlcPoint.y);
        bNeedToRedraw = true;
      }
    }

    // 1: resize from the top edge
    if ((mouseAction & NORTH_RESIZE) > 0) {
      // Top edge: dragging up grows the height and moves the top up by the same amount, never
      // below minimumHeight. With height 20, minimumHeight 3 and a drag 30 pixels down, delta -30
      // is limited to -17, leaving height 3.
      if (tlcPoint.y - (lastPoint.y - y) < -formOffset.y)
        y = lastPoint.y - tlcPoint.y - formOffset.y;

      int delta = snapValue(lastPoint.y - y, 0);
      if (lastSize.height + delta < minimumHeight) {
        delta = minimumHeight - lastSize.height;
      }

      if (delta != 0) {
        lastSize.height += delta;
        tlcPoint.y -= delta;
        tlcPoint.y = snapY(tlcPoint.y);
        lastPoint.y = y;
        bNeedToRedraw = true;
      }
    }

    // 2: resize from the bottom edge
    if ((mouseAction & SOUTH_RESIZE) > 0) {
      // Bottom edge: the bottom is clamped to bottom and the height kept at least minimumHeight;
      // the top does not move.
      if (tlcPoint.y + lastSize.height + (y - lastPoint.y) > bottom -
        formOffset.y)
        y = bottom - formOffset.y + lastPoint.y - tlcPoint.y - lastSize.height;

      int delta = snapValue(y - lastPoint.y, 0);
      if (lastSize.height + delta < minimumHeight) {
        delta = minimumHeight - lastSize.height;
      }

      if (delta != 0) {
        lastSize.height += delta;
        lastSize.height = snapValue(lastSize.height, 0);
        lastPoint.y = y;
        bNeedToRedraw = true;
      }
    }

    // 4: resize from the right edge
    if ((mouseAction & EAST_RESIZE) > 0) {
      // Right edge: clamped to gr.maxInches of ppi, with the width kept at least minimumWidth.
      if (tlcPoint.x + lastSize.width + (x - lastPoint.x) >
        (int) (gr.maxInches *
        ERWDesigner.ppi) - formOffset.x)
        x = (int) (gr.maxInches *
          ERWDesigner.ppi) - formOffset.x + lastPoint.x - tlcPoint.x -
          lastSize.width;

      int delta = snapValue(x - lastPoint.x, 0);
      if (lastSize.width + delta < minimumWidth) {
        delta = minimumWidth - lastSize.width;
      }

      if (delta != 0) {
        lastSize.width += delta;
        lastSize.width = snapValue(lastSize.width, 0);
        lastPoint.x = x;
        bNeedToRedraw = true;
      }
    }

    // 8: resize from the left edge
    if ((mouseAction & WEST_RESIZE) > 0) {
      // Left edge: dragging left grows the width and moves tlcPoint.x left by the same delta,
      // clamped at form x 0.
      if (tlcPoint.x - (lastPoint.x - x) < -formOffset.x)
        x = lastPoint.x - tlcPoint.x - formOffset.x;

      int delta = snapValue(lastPoint.x - x, 0);
      if (lastSize.width + delta < minimumWidth) {
        delta = minimumWidth - lastSize.width;
      }

      if (delta != 0) {
        lastSize.width += delta;
        tlcPoint.x -= delta;
        tlcPoint.x = snapValue(tlcPoint.x, 0);
        lastPoint.x = x;
        bNeedToRedraw = true;
      }
    }

    // XOR erases the old outline and draws the new one, and then the status bar shows the
    // outline's bounds.
    if (bNeedToRedraw) {
      Graphics g = getGraphics();
      drawOutline(g, pTemp, dTemp);
      drawOutline(g, tlcPoint, lastSize);
      showChangingBounds();
      erwD.erwG.hasBeenGenerated = false;
      erwD.isDirty = true;
    }
  }

  /**
   * Moves every selected label by the pointer delta, shrunk so that each label stays between form
   * x 0 and 50 inches and inside its own zone vertically. With one label at form x 5 and a delta
   * of -10, the delta becomes -5 for all labels.
   */
  public void moveMultipleObjects(Point p) {
    Point pDelta = new Point(p.x - lastPoint.x, p.y - lastPoint.y);
    int nObjs = vObjects.size();
    int maxRHS = (int) (50.0 * ERWDesigner.ppi);

    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      // fr is in view coordinates, so formOffset is added back to compare with form limits.
      calculateLabelBounds(gl);
      if (fr.x + pDelta.x + formOffset.x < 0)
        pDelta.x = -fr.x - formOffset.x;
      if (fr.x + fr.width + pDelta.x + formOffset.x > maxRHS)
        pDelta.x = maxRHS - fr.x - fr.width - formOffset.x;

      Zone zn = gl.getZone();
      if (fr.y + pDelta.y + formOffset.y < zn.getY())
        pDelta.y = zn.getY() - fr.y - formOffset.y;

      if (fr.y + fr.height + pDelta.y + formOffset.y >
        zn.getY() + zn.getHeight())
        pDelta.y = zn.getY() + zn.getHeight() - fr.y - fr.height - formOffset.y;
    }
    // Nothing is done once the clamps leave no movement.
    if (pDelta.x == 0 && pDelta.y == 0)
      return;

    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);

    // Outlines are XOR-drawn at the old positions to erase them, the labels are moved, and then
    // the outlines are drawn at the new positions.
    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      drawLabelOutline(gl, g);

      gl.setX(gl.getX() + pDelta.x);
      gl.setY(gl.getY() + pDelta.y);
    }

    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      drawLabelOutline(gl, g);
    }
    g.setPaintMode();
    showChangingBounds();
    // lastPoint advances only after a real move, so a fully clamped drag keeps measuring from the
    // old point.
    lastPoint.x = p.x;
    lastPoint.y = p.y;
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  public void mouseReleased(MouseEvent ev) {
    // Releases outside visible zones are ignored, and the rest of the release never runs for them.
    Zone z1 = zoneAt(ev.getPoint().y);
    if (z1 == null || !z1.isVisible())
      return;

    // If we have a TDX Grid in the mouse buffer, it has priority
    // over us as it is likely to have opened a dialog.
    if (ctMouseDown) {
      // Ends a cross tab drag: the event goes to the captured CTInfo and the capture is cleared.
      CTInfo ci = ctExtDrag;
      Dimension d = ci.getPreferredSize();
      new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y,
        d.width + 5, d.height + 5);

      // Fixup the event coordinates to the TDX Grid coordinates
      ev.translatePoint(formOffset.x, formOffset.y - ci.getYCord());
      // Check to see if the event is inside of the TDX Grid
      ci.getMouseHandler().mouseReleased(ev);
      // Continue handling the event
      ev.consume();
      ctMouseDown = false;
      ctExtDrag = null;
      return;
    }

    // Every grid is told about the release; no grid can end the processing here.
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;

        int yFix = ag.calcYFix(ev.getY() + formOffset.y);
        // Fixup event, event appears at local component coordinates.
        // Translate takes an x,y delta amount to move.
        ev.translatePoint(0, yFix);
        // Check to see if the event is inside of the TDX Grid
        ((AGMouseHandler) ag.getMouseHandler()).mouseReleased(ev);
        // Back to form coordinates
        ev.translatePoint(0, -yFix);
      }
    }

    if (mouseAction == 0)
      return;

    // Always setup for our next round.
    isMousePressed = false;

    // A right-press only needs its action cleared.
    if (mouseAction == MENU) {
      mouseAction = 0;
      return;
    }

    Zone z = null;
    boolean atFtr = false;
    GuiLabel activeLabel = getActiveLabel();

    if (mouseAction == MOVE) {
      // The labels were already moved during the drag.
      if (twoOrMoreSelected()) {
        erwD.erwG.hasBeenGenerated = false;
        erwD.isDirty = true;
        repaint();
        return;
      }
      // lastPoint.y is clamped at 0 so that zoneAt gets a y inside the view.
      if (lastPoint.y < 0)
        lastPoint.y = 0;
      z = zoneAt(lastPoint.y);
      // A target zone that rejects the active label snaps the outline back: the dragged outline is
      // erased, the label's own bounds are drawn, and the label keeps its position.
      if (!validateZone(z)) {
        drawOutline(getGraphics(), tlcPoint, lastSize);
        tlcPoint.x = activeLabel.r.x - formOffset.x;
        tlcPoint.y = activeLabel.r.y - formOffset.y;
        lastSize.width = activeLabel.r.width;
        lastSize.height = activeLabel.r.height;
        drawOutline(getGraphics(), tlcPoint, lastSize);
        return;
      }
    } else {
      // Resizing keeps the label in its current zone.
      z = activeLabel.getZone();
    }

    // Unchanged bounds end the release here.
    if (activeLabel.r.width == lastSize.width &&
      activeLabel.r.height == lastSize.height &&
      activeLabel.r.x == tlcPoint.x + formOffset.x &&
      activeLabel.r.y == tlcPoint.y + formOffset.y) {
      return;
    }

    // keep the new bounds inside the zone's lines
    fitToLines(z);

    // The fitted outline is committed in form coordinates, with the zone and section taken from
    // the target zone.
    activeLabel.setZone(z);
    activeLabel.setSectionId(z.getSection().getName());
    activeLabel.r.x = tlcPoint.x + formOffset.x;
    activeLabel.r.y = tlcPoint.y + formOffset.y;
    activeLabel.r.width = lastSize.width;
    activeLabel.r.height = lastSize.height;
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
    showBoundsStatus(activeLabel);
    repaint();
    // The rulers follow the committed bounds.
    updateRuler(activeLabel);
  }

  /**
   * Same ruler sync as in paint, skipping the horizontal ruler's repaint when that ruler is not
   * showing.
   */
  private void updateRuler(GuiLabel activeLabel) {
    if (gr.pos == null) {
      gr.pos = new Point();
      gr.pos.x = activeLabel.r.x - formOffset.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
      if (gr.isShowing())
        gr.repaint();
    }
    if (vRuler.pos == null) {
      vRuler.pos = new Point();
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.height + activeLabel.r.y - formOffset.y;
      vRuler.repaint();
    }

    if (gr.pos.x != activeLabel.r.x - formOffset.x ||
      gr.pos.y != activeLabel.r.x + activeLabel.r.width - formOffset.x) {
      gr.pos.x = activeLabel.r.x - formOffset.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
      if (gr.isShowing())
        gr.repaint();
    }
    if (vRuler.pos.x != activeLabel.r.y - formOffset.y ||
      vRuler.pos.y != activeLabel.r.y + activeLabel.r.height - formOffset.y) {
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.y + activeLabel.r.height - formOffset.y;
      vRuler.repaint();
    }
  }

  /**
   * Decides whether the active label may land in z. Hidden and cross tab zones are always refused.
   * Rich text may only go to a zone of the same type as its current one, and fields only to zone
   * types from DETAIL upward in the Zone numbering. Anything else may land anywhere.
   */
  public boolean validateZone(Zone z) {
    if (!z.isVisible())
      return false;
    if (z.type == Zone.CROSSTAB)
      return false;
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null && activeLabel.type == GuiLabel.FORMATTED_TEXT) {
      return (z.type == activeLabel.getZone().type);
    } else if (activeLabel != null && activeLabel.type == GuiLabel.FIELD) {
      if (z.type >= Zone.DETAIL)
        return true;
      return false;
    }
    return true;
  }

  /**
   * Smallest size a resize may leave: 3 pixels until snap is toggled, then ppi/10 when snap is on
   * and 5 when it is off.
   */
  int minimumHeight = 3;

  int minimumWidth = 3;

  /**
   * Moves and shrinks the outline held in tlcPoint and lastSize so it fits between the zone lines
   * around it. A move measures from the pointer, and a resize from fixedPoint, the label's top at
   * press time.
   */
  public void fitToLines(Zone z) {
    // The fixed point is used to track what is active on the screen
    if (mouseAction == MOVE)
      zoneAtTop(lastPoint.y);
    else
      zoneAtTop(fixedPoint.y);
    if (mouseAction == MOVE)
      zoneAtBase(lastPoint.y);
    else
      zoneAtBase(fixedPoint.y);

    // because we have to move
    int lowerOverlap = (tlcPoint.y + lastSize.height) - baseLine;
    // When the bottom crosses baseLine the outline moves up; if that pushes its top above topLine,
    // it moves back down and loses that much height. With topLine 100, baseLine 200, y 180 and
    // height 40, y becomes 160.
    if (lowerOverlap > 0) {
      tlcPoint.y -= lowerOverlap;
      // and might just be out of bounds
      int upperOverlap = topLine - tlcPoint.y;
      if (upperOverlap > 0) { // too tall
        tlcPoint.y += upperOverlap;
        lastSize.height -= upperOverlap;
      }
    } else {
      // Otherwise, a top above topLine moves down to one pixel above it and is shortened if its
      // bottom then crosses baseLine. With topLine 100 and y 90, y becomes 99.
      int upperOverlap = topLine - tlcPoint.y;
      if (upperOverlap > 0) {
        tlcPoint.y += upperOverlap - 1;
        lowerOverlap = (tlcPoint.y + lastSize.height) - baseLine;
        if (lowerOverlap > 0) { // too tall
          lastSize.height -= lowerOverlap;
        }
      }
    }

  }

  /**
   * Refits every label of zone z between its zone lines, converting form coordinates to view
   * coordinates for zoneAtTop and zoneAtBase.
   */
  public void fitLabelsInZone(Zone z) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);

      if (l.getZone() == z) {
        zoneAtTop(l.getY() - formOffset.y);
        zoneAtBase(l.getY() - formOffset.y);

        // because we have to move
        int lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
        // The +1 pushes a label lying exactly on topLine one pixel below it: topLine 100 and a
        // view y of 100 give upperOverlap 1.
        int upperOverlap = topLine - (l.getY() - formOffset.y) + 1;

        if (lowerOverlap > 0) {
          l.increaseY( -lowerOverlap);
          // and might just be out of bounds
          upperOverlap = topLine - (l.getY() - formOffset.y);
          if (upperOverlap > 0) { // too tall
            l.increaseY(upperOverlap + 1);
            l.increaseHeight( -upperOverlap - 1);
          }
        } else if (upperOverlap > 0) {
          l.increaseY(upperOverlap);
          lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
          if (lowerOverlap > 0) { // too tall
            l.increaseHeight( -(lowerOverlap + 1));
          }
        }

      }
    }
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  /**
   * Refits one label between the zone lines around its top, using the label's own y. The -1 lets
   * the bottom sit one pixel past baseLine: with baseLine 200, a bottom at 201 stays, and a bottom
   * at 205 moves up 4.
   */
  public void fitLabel(Zone z, GuiLabel l) {
    zoneAtTop(l.getY() - formOffset.y);
    zoneAtBase(l.getY() - formOffset.y);

    // because we have to move
    int lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine - 1;
    int upperOverlap = topLine - (l.getY() - formOffset.y) + 1;

    if (lowerOverlap > 0) {
      l.increaseY( -lowerOverlap);
      // and might just be out of bounds
      upperOverlap = topLine - (l.getY() - formOffset.y);
      if (upperOverlap > 0) { // too tall
        l.increaseY(upperOverlap + 1);
        l.increaseHeight( -upperOverlap - 1);
      }
    } else if (upperOverlap > 0) {
      l.increaseY(upperOverlap);
      lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
      if (lowerOverlap > 0) { // too tall
        l.increaseHeight( -(lowerOverlap + 1));
      }
    }
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  /**
   * Removes l from the form and from the selection, erasing its handles, and returns whether it
   * was on the form. The design is marked dirty either way.
   */
  boolean removeGuiLabel(GuiLabel l) {
    boolean bRet = vLabels.contains(l);
    vLabels.removeElement(l);
    if (vObjects.contains(l)) {
      deselectObject(l);
    }
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;

    return bRet;
  }

  /**
   * Makes l the only selection without drawing anchors, then syncs the rulers and status fields.
   * Nothing happens when l is already active. A null l clears the selection and the three status
   * fields.
   */
  public void setActiveLabel(GuiLabel l, boolean repaint) {
    GuiLabel activeLabel;
    if (getActiveLabel() == l)
      return;
    activeLabel = l;
    selectObject(l, true, false);
    if (l == null) {
      gr.pos = null;
      vRuler.pos = null;
      if (gr.isShowing())
        gr.repaint();
      vRuler.repaint();
      erwD.sb.setFieldValue(0, "");
      erwD.sb.setFieldValue(1, "");
      erwD.sb.setFieldValue(2, "");
    } else {
      erwD.sb.setFieldValue(0, l.getName());
      if (gr.pos == null) {
        gr.pos = new Point(l.getX() - formOffset.x,
          l.getX() + l.getWidth() - formOffset.x);
      } else {
        gr.pos.x = l.getX() - formOffset.x;
        gr.pos.y = l.getX() + l.getWidth() - formOffset.x;
      }
      if (gr.isShowing())
        gr.repaint();
      if (vRuler.pos == null)
        vRuler.pos = new Point();
      vRuler.pos.x = l.r.y - formOffset.y;
      vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
      vRuler.repaint();
      showBoundsStatus(l);
    }
    if (repaint) {
      repaint();
    }
  }

  /**
   * Draws a horizontal or vertical line as 2-pixel dashes with 2-pixel gaps, the last piece
   * shortened to end at the far point; a diagonal throws. From x 0 to 7 it draws 0–2 and 4–6.
   */
  public static void drawDottedLine(Graphics g, Color c, int x1, int y1,
    int x2, int y2) {
    if (x1 != x2 && y1 != y2)
      throw new RuntimeException(DesignerResources.ERW_DOTTEDLINE_EXCEPTION_MSG);
    int xStart = x1 < x2 ? x1 : x2;
    int yStart = y1 < y2 ? y1 : y2;
    int width = x1 < x2 ? x2 - x1 : x1 - x2;
    int height = y1 < y2 ? y2 - y1 : y1 - y2;
    int actualGapSize = 2;

    g.setColor(c);
    if (x1 != x2) { // line is horizontal
        boolean b = true; // true - draw dotted line, false - leave space
        for (int i = xStart; i < xStart + width; ) {
            int gapSize = actualGapSize;
            if (i + gapSize > (xStart + width))
                gapSize = xStart + width - i;
            if (b)
                g.drawLine(i, yStart, i + gapSize, yStart);
            i += gapSize;
            b = !b;
        }
    } else { // line is vertical
        boolean b = true; // true - draw dotted line, false - leave space
        for (int i = yStart; i < yStart + height; ) {
            int gapSize = actualGapSize;
            if (i + gapSize > (yStart + height))
                gapSize = yStart + height - i;
            if (b)
                g.drawLine(xStart, i, xStart, i + gapSize);
            i += gapSize;
            b = !b;
        }
    }
  }

  public static void drawDashedRect(Graphics g, Color c, Rectangle r) {
    drawDashedRect(g, c, r, true);
  }

    /**
     * Paint a dashed rectangle, given the Graphic, color and bounds.
     * The isLine flag is not used.
     * 
     * @param	g
     * @param	color
     * @param	rect
     * @param	isLine
     * 
     */
	public static void drawDashedRect( Graphics g, Color color, Rectangle rect, boolean isLine ) {
		// Negative widths and heights are normalized, so the rectangle may be given from any
		// corner.
		int xStart = rect.width<0 ? rect.x+rect.width : rect.x;
		int yStart = rect.height<0 ? rect.y+rect.height : rect.y;
		int width = rect.width<0 ? -rect.width : rect.width;
		int height = rect.height<0 ? -rect.height : rect.height;
		int strokeWidth=3;
		int hgap=2;
		int i=0;
		boolean b=true;

		g.setColor( color );

		Rectangle rClip=(Rectangle)g.getClip();
		// Drawing is clipped to the rectangle grown by strokeWidth on each side, so the diagonal
		// strokes cannot spill further out. The caller's clip is restored at the end, which
		// requires it to be a Rectangle or null.
		g.setClip( xStart-strokeWidth, yStart-strokeWidth, width+strokeWidth*2, height+strokeWidth*2 );

		// Top and bottom bands: a short diagonal stroke on every other 2-pixel step.
		for ( i=xStart-strokeWidth; i<(xStart+width+strokeWidth); i+=hgap, b = !b ) {
			// Find largest horizontal gap size so that
			// it doesn't exceed bounds
			hgap=2;
			if ( (i+hgap)> (xStart+width+strokeWidth) )
				hgap = xStart+width-i+strokeWidth;
			if ( b ) {
				g.drawLine( i, yStart-1-strokeWidth, i-strokeWidth, yStart-1 );//-1 for clip
				g.drawLine( i, yStart+height, i-strokeWidth, yStart+height+strokeWidth );
			}
		}

		int delta = strokeWidth / 2;
	    // Left and right bands, drawn the same way downwards.
	    for ( i=(yStart-2*strokeWidth), b=true; i<(yStart+height+strokeWidth); i+=hgap, b = !b ) {
			// Find largest vertical gap size so that
			// we don't exceed bounds
			hgap=2;
			if ( (i+hgap) > (yStart+height+strokeWidth) )
				hgap = yStart+height-i+strokeWidth;
			if ( b ) {
				g.drawLine( xStart-1, i-strokeWidth, xStart-strokeWidth-1, i );//-1 for clip
				g.drawLine( xStart+width, i+strokeWidth-1, xStart+width+strokeWidth, i-1 );
			}
		}

		g.setClip( rClip );

		g.setPaintMode();
	}

    /**
     * Get the y-coordinate of a click relative to the form, counting
     * hidden zones with their preferred height.
     * 
     * @param	yClick
     * @return	int
     * 
     */
	int getNormalizedYCordinate(int yClick) {
		// zoneAt must find a zone at the click. The zones above it add their height, hidden ones
		// their preferred height, and then the click's offset within its zone is added. A click 20
		// pixels into the third zone, after a hidden zone preferring 50 and a visible one of 100,
		// gives 170.
		Zone z = zoneAt(yClick);
        int deltaY = (yClick+formOffset.y)-z.getY();
		int n = vZones.indexOf(z);
		int y=0;
		for ( int i=0; i<n; i++ ) {
			Zone zn = (Zone)(vZones.elementAt(i));
			if ( !zn.isVisible() )
				y += zn.preferredHeight;
			else
				y += zn.getHeight();
		}

		y += deltaY;

		return y;
	}

	
    /**
     * Edit the ResultSet column to be used.
     * 
     * @param	c
     * @param	ids
     * @param	soName
     * @param	sRSColumn
     * @param	sFormat 
     * @return	String[] with the selected column and format, or null
     * 
     */
	public static String[] editSORSColumn( Component c, IDataSource ids, String soName, String sRSColumn, String sFormat ) {
		// Lets the user pick a result set column of the named stored object and returns the column
		// and format. It returns null when not connected (after a message), when there are no
		// stored objects or no columns, when the lookup throws (the trace is printed), or on
		// cancel. ids must also be an IMetaData; otherwise the cast throws and null is returned.
		String[] rsCols = null;
		try {
			if ( !ids.isConnected() ) {
				new ESLMsgBox( ESLStaticFuncs.getFrameHandle(c), "Not Connected",
						"You cannot insert stored objects unless you are connected to a JDBC Data Source. ", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
				return null;
			}
			IStoredObjects iso = ((IMetaData)ids).getStoredObjects();
			if ( iso == null )
				return null;
			ISOStructure isoST = iso.getSOStructure();
			rsCols = isoST.getSORSColumnNames( soName );
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		if ( rsCols == null )
			return null;

		ListSelectorDlg lsd = new ListSelectorDlg( ESLStaticFuncs.getFrameHandle(c), "Select ResultSet Column",
				"STORED OBJECT's ResultSet Column source?" );
		lsd.addItems( rsCols, "status.gif", sFormat );
		// The current column is preselected, or the first one when none is set.
		if ( sRSColumn == null )
			lsd.selectFirst();
		else
			lsd.select( sRSColumn );
		lsd.showDialog();
		if ( lsd.isOk() )
			return new String[] { lsd.getSelectedItem(), lsd.getFormat() };
		return null;
	}

	/**
	 * Menu_Insert event saved when an insert is armed. Once the user clicks, dropNewControl
	 * re-fires its source, id and modifiers with the matching popup command.
	 */
	ActionEvent lastMenuAction=null;

	
	/**
	 * Dispatches menu commands by command string. Most blocks are independent ifs, and some
	 * rewrite s to chain into a follow-up editor: a new image goes on to Image URL, a label to its
	 * caption, a formula to its expression, a chart to properties, rich text to the editor and a
	 * stored object to its parameters. Commands without a Menu_ prefix act on focussedLabel; Menu_
	 * commands act on the active label and restore l afterwards.
	 */
	public void actionPerformed(ActionEvent ev){
		if (bNoFire) return;
		FormatDlg fD=null;
		String s=ev.getActionCommand();
		GuiLabel l=focussedLabel;
		// Set when a block has just created l, so cancelling its follow-up dialog removes the
		// label again.
		boolean newControl=false;
		
		// Insert commands only arm the drop. operation 2 and objectToInsert are set, the drag
		// window shows the type, and Edit and Insert stay disabled until a click in mouseClicked
		// or Escape ends the drop. An unknown Menu_Insert command leaves operation at 0.
		if (s.startsWith("Menu_Insert")){
			operation = 2;
			if (s.equals("Menu_Insert Data Field")){
				objectToInsert = GuiLabel.FIELD;
			}
			else if (s.equals("Menu_Insert Formula")){
				objectToInsert = GuiLabel.FORMULA;
			}			
			else if (s.equals("Menu_Insert Image")){
				objectToInsert = GuiLabel.IMAGE;
			}			
			else if (s.equals("Menu_Insert Label")){
				objectToInsert = GuiLabel.LABEL;
			}			
			else if (s.equals("Menu_Insert Line")){
				objectToInsert = GuiLabel.LINE;
			}			
			else if (s.equals("Menu_Insert Rectangle")){
				objectToInsert = GuiLabel.RECTANGLE;
			}			
			else if (s.equals("Menu_Insert Today's Date")){
				objectToInsert = 100;
			}			
			else if (s.equals("Menu_Insert Record Count")){
				objectToInsert = 104;
			}			
			else if (s.equals("Menu_Insert -Page-")){
				objectToInsert = 101;
			}			
			else if (s.equals("Menu_Insert Page X of Y")){
				objectToInsert = 102;
			}			
			else if (s.equals("Menu_Insert Chart/Graph")){
				objectToInsert = GuiLabel.CHART;
			}			
			else if (s.equals("Menu_Insert Rich Text")){
				objectToInsert = GuiLabel.FORMATTED_TEXT;
			}			
			else if (s.equals("Menu_Insert AsyncGrid")){
				objectToInsert = 103;
			}		
			else if(s.equals("Menu_Insert HyperLink")){
				objectToInsert = GuiLabel.HYPERLINK;
			}
			else if(s.equals("Menu_Insert Stored Object")){
				objectToInsert = GuiLabel.STOREDPROC;
			}
			else if(s.equals("Menu_Insert Runtime Parameter Field")){
				objectToInsert = GuiLabel.RUNTIME_PARAMETER_FIELD;
			}
			
			else {
				operation = 0;
			}
			if (operation != 0){
				dragwin.setWindowText(objectToInsert);
				dragwin.setMouseListener((MouseListener)this);
				JMenu m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Edit");
				m.setEnabled(false);
				m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Insert");
				m.setEnabled(false);
				lastMenuAction=ev;
			}
		}
		// The line is turned vertical with its length unchanged and refitted, and the Format
		// menu's item at index 6 is swapped for the opposite command.
		if (s.equals("Make Vertical")){	
			l.setHeight(l.getWidth());
			l.setWidth(0);
			fitLabel(l.getZone(),l);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Vertical");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Horizontal",iBlank,"Menu_Make Horizontal",this),6);		
		}
		else if(s.equals("Menu_Make Vertical")){
			GuiLabel gl=getActiveLabel();
			gl.setHeight(gl.getWidth());
			gl.setWidth(0);
			fitLabel(gl.getZone(),gl);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Vertical");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Horizontal",iBlank,"Menu_Make Horizontal",this),6);		
		}
		else if(s.equals("Master-Detail Query Wizard...")){
			new MultipleSectionWizardDlg(ESLStaticFuncs.getFrameHandle(this),erwD);
		}
		else if (s.equals("Make Horizontal")){
			// Horizontal again: the height becomes the width, and the Format item swaps back to
			// Make Vertical.
			l.setWidth(l.getHeight());
			l.setHeight(0);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Horizontal");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Vertical",iBlank,"Menu_Make Vertical",this),6);
		}
		else if(s.equals("Menu_Make Horizontal")){
			GuiLabel gl=getActiveLabel();
			gl.setWidth(gl.getHeight());
			gl.setHeight(0);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			JMenu mformat=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Format");
			JMenuItem miformat=(JMenuItem)SwingStaticFuncs.findMenuItem(mformat,"Make Horizontal");
			mformat.remove(miformat);
			mformat.insert(SwingStaticFuncs.getMenuItem("Make Vertical",iBlank,"Menu_Make Vertical",this),6);
		}
		// Blocks that may run on the active label keep the popup label in gl and put it back into
		// l when done.
		if (s.equals("Line Style/Attrs...") || s.equals("Menu_Line Style/Attrs")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			String sn=l.getName();
			BorderSelectDlg bsd=new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this),"Line Edge Attributes","Line "+sn+"'s Style",
			"Control "+sn+" has a VISIBLE edge?",sn+" edge style",sn+" edge color",l.getBorderStyle(),l.getBorderColor());
			if (bsd.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBorderStyle(bsd.getBorder().getBorderStyle());
				l.setBorderColor(bsd.getBorder().getBorderColor());
			}
			l=gl;
		}
		
		// Cut copies the active label to the clipboard, then removes it.
		if (s.equals("Menu_Cut")){
			GuiLabel gl=getActiveLabel();
			copyToClipboard(gl);
			removeGuiLabel(gl);
		}
		if (s.equals("Copy to clipboard")){
			copyToClipboard(l);
		}
		else if (s.equals("Menu_Copy to clipboard")){
			GuiLabel gl=getActiveLabel();
			copyToClipboard(gl);
		}	
		if (s.equals("Menu_Delete")){						
			deleteSelectedControls();
			handleEditMenu();
		}
		
		if (s.equals("Menu_Select All")) {
			selectAll();
		}
		
		// Paste from the Edit menu arms a drop of the clipboard label; the next click places the
		// clone.
		if (s.equals("Menu_Paste")){
			operation = 1;
			dragwin.setWindowText(glClipboard.type);
			dragwin.setMouseListener((MouseListener)this);
			JMenu m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Edit");
			m.setEnabled(false);
			m=(JMenu)SwingStaticFuncs.findMenu(guiMenu,"Insert");
			m.setEnabled(false);
		}
		// Paste from the popup places a clone of the clipboard label at the popup point in the
		// clicked zone. It is refused in cross tab zones and, for fields, outside detail and group
		// zones. The clone is fitted into the zone but not selected.
		if (s.startsWith("Paste ")){
			if (clickedZone.type == Zone.CROSSTAB) {
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Invalid zone", 
						"You are not permitted to paste any objects into the crosstab's region. " +
						"The crosstab's zone is a special zone which renderes the crosstab structure " +
						"and does not support COPY and PASTE operations. Try pasting the object in another zone.",
						ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				return;
			}
			if (glClipboard.type==GuiLabel.FIELD
					&& clickedZone.type!=Zone.DETAIL
					&& clickedZone.type!=Zone.GROUPHDR
					&& clickedZone.type!=Zone.GROUPFTR) {
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Invalid zone", 
						"The DATA FIELD '"+glClipboard.getName()+"' from the clipboard cannot " +
						"be pasted into zone '"+clickedZone.getName()+"' since data fields can ONLY be " +
						"dropped into GROUP and DETAIL zones.",
						ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				return;
			}
			GuiLabel glPaste = glClipboard.cloneThis();
			glPaste.setSectionId(clickedZone.getSection().getName());
			glPaste.setZone(clickedZone);
			glPaste.setLocation(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y);
			// The clone gets the next free ID for its type, so no label shares its name.
			glPaste.setName(getNextId(glPaste.type));

			vLabels.addElement(glPaste);
			fitLabel(clickedZone, glPaste);			
		}
		
		if (s.equals(DesignerResources.ERW_BORDER_EL) || s.equals("Menu_Border")){
			GuiLabel gl=l;
			if (s.equals("Menu_Border")){
				l=getActiveLabel();
			}
			String sn=l.getName();
			BorderSelectDlg bsd=new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CONTROL+sn+DesignerResources.ERW_HAS_BORDER,
						sn+DesignerResources.ERW_BORDER_STYLE,sn+DesignerResources.ERW_BORDER_COLOR,l.getBorderStyle(),l.getBorderColor());
			if (bsd.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBorderStyle(bsd.getBorder().getBorderStyle());
				l.setBorderColor(bsd.getBorder().getBorderColor());
			}
			l=gl;
		}
		
		
		// JColorChooser returns null on cancel, leaving the label unchanged.
		if (s.equals(DesignerResources.ERW_FILL_COLOR_EL) || s.equals("Menu_Fill Color")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this), "Select a color ", l.getBackground());
			if (clr!=null){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setBackground(clr);
			}
			l=gl;
		}
		
		// Used to set data source for a label
		if (s.equals(DesignerResources.ERW_DATASRC_EL) || s.equals("Menu_Data Source")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			// A field in a stored-object section picks from that object's result set columns
			// instead of from tables.
			boolean bSO = l.getZone().getSection().type==Section.STOREDPROC;
			if (activeIDS==null){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_DATASRC_CONN_ERROR, 
							DesignerResources.ERW_MODIFY_FIELD_WITHOUT_DATA_CONN_ERROR,
							ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				return;
			}
			if (bSO) {
				String soName = (String) l.getZone().getSection().getSOProperty("SO_NAME");
				if (!erwD.validateSOInsertion()) {
					return;
				}
				String[] sa = editSORSColumn(this, activeIDS, soName, l.getColName(), l.getFormat());
				if (sa!=null){
					l.setColName(sa[0]);
					l.setFormat(sa[1]);
					erwD.erwG.hasBeenGenerated = false;
					erwD.isDirty = true;
					paint(getGraphics());
				} 
				return;
			}

			// Otherwise at least one table must be reachable; errors while listing tables count as
			// no tables.
			Vector v=null;
			try {
				v=activeIDS.getTableNames();
			} 
			catch (Exception e) {
			}
			if (v==null || v.isEmpty()){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, 
							DesignerResources.ERW_NO_TABLES_ADDED_ERROR,
							ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				return;			
			}
			// The SelectField dialog is seeded from the section query when the clicked zone's
			// section has one, and otherwise from the table and field parsed out of the current
			// column name. The NEGRED and NEGENCLOSE scripts seed the dialog's negative-number
			// options and receive the chosen ones.
			boolean bQueryUsed = clickedZone.getSection().hasSectionQuery();
			boolean bRedNegative=false,bEncloseNegative=false;
			Vector arcv=l.getScripts();
			if (arcv!=null){
				if (arcv.indexOf("NEGRED")!=-1){
					bRedNegative=true;
				}
				if (arcv.indexOf("NEGENCLOSE")!=-1){
					bEncloseNegative=true;
				}
			}
			
			SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this),activeIDS,
							DesignerResources.ERW_SELECT_FIELD,
							(bQueryUsed? clickedZone.getSection().getName() :getTable(l.getColName())),
							(getField(l.getColName())),l.getFormat(),true,bQueryUsed,bRedNegative,bEncloseNegative);
			if (sf.isOk){
				// With a section query, only the field name is stored. Otherwise the name is built
				// by buildColumnName from the table, the field and the designer's quote.
				l.setColName((bQueryUsed? sf.getField() : buildColumnName(sf.getTable(),sf.getField(),erwD.getQuote()) ) ) ;
				l.setSectionId(clickedZone.getSection().getName());
				l.setFormat(sf.getFormat());
				if (sf.markNegRed){
					l.addScript("NEGRED");
				}
				else{
					l.removeScript("NEGRED");	
				}
				if (sf.encloseNeg){
					l.addScript("NEGENCLOSE");
				}
				else{
					l.removeScript("NEGENCLOSE");	
				}
				showLabel(l);
			}
			l=gl;
		}
		
		// Bring to front moves the popup label to the end of vLabels, so it paints last and is hit
		// first; send behind moves it to index 0.
		if (s.equals(DesignerResources.ERW_BRING_INFRONTOF_OTHERS) && !vLabels.isEmpty()){
				vLabels.removeElement(l);
				vLabels.addElement(l);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
		}
		
		
		if (s.equals(DesignerResources.ERW_SEND_BEHIND_OTHERS) && !vLabels.isEmpty()){
				vLabels.removeElement(l);
				vLabels.insertElementAt(l,0);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
		}
		if (s.equals("Auto_Format")){
			new AFWizardDlg(ESLStaticFuncs.getFrameHandle(this),erwD);
		}
		// Snap toggle from an action event, setting the same minimum sizes as the check box path
		// in itemStateChanged.
		if (s.equals(DesignerResources.ERW_SNAP_TO_GRID)){
			isSnapped=!isSnapped;
			if (!isSnapped){
				minimumHeight=5;
				minimumWidth=5;
			}
			else{
				minimumHeight=(int)(ERWDesigner.ppi/10);
				minimumWidth=(int)(ERWDesigner.ppi/10);
			}
		}
		
		if (s.equals(DesignerResources.ERW_WRAPTEXT)){
			focussedLabel.setWrap(!focussedLabel.getWrap());
			showLabel(focussedLabel);	
		}	
		
		// Creating an image chains into the Image URL dialog, and cancelling that dialog removes
		// the new image.
		if (s.equals(DesignerResources.ERW_IMAGE)){
			l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.IMAGE);
			newControl=true;
			s=DesignerResources.ERW_IMAGE_URL_EL;
		}
		
		if (s.equals(DesignerResources.ERW_CHART_GRAPH)){
			l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.CHART);
			newControl=true;
			s=DesignerResources.ERW_PROPERTIES_EL;
		}
		if (s.equals("Rich Text")) {
			l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.FORMATTED_TEXT);
			l.setDynamic(true);
			if (clickedZone.inSection())
				l.setSectionId(clickedZone.getSection().getName());			
			newControl=true;
			s="Invoke Editor...";
		}

		// A new async grid starts at the click and reaches to 2 pixels above the clicked zone's
		// bottom. Its y is normalized, so hidden zones count with their preferred height. With the
		// zone at form y 200 and height 100 and the click at form y 230, the height is 68; the
		// grid is 3 inches wide.
		if (s.equals(DesignerResources.ERW_ASYNCGRID)){
			int height=clickedZone.getHeight()-lastPoint.y-formOffset.y+clickedZone.getY()-2;
			int y=getNormalizedYCordinate(lastPoint.y);
			AsyncGrid ag=new AsyncGrid(this,lastPoint.x+formOffset.x,y,(int)(3*ERWDesigner.ppi),height);
			ag.setComponent(this,new AGMouseHandler(this,ag));
			ag.setZoneCords(fetchZoneCordInfo());
			vExtendedObjs.addElement(ag);
			erwD.isDirty=true;
			erwD.erwG.hasBeenGenerated=false;
			repaint();
		}
				
		if (s.equals(DesignerResources.ERW_PROPERTIES_EL) || s.equals("Menu_Properties")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			// Charts open the chart wizard, and cancelling it removes a chart that was just
			// created. Other types open the format dialog and take its result.
			if (l.getType()==GuiLabel.CHART){
				ChartWizardDlg cp=new ChartWizardDlg(ESLStaticFuncs.getFrameHandle(this),
										(ChartInfo)l.extObj,this,!newControl);
				if (!cp.isOk){
					if (newControl){
						erwD.erwG.hasBeenGenerated=false;
						erwD.isDirty=true;
						vLabels.removeElement(l);
						if (vObjects.contains(l)){
							deselectObject(l);
						}
						newControl=false;
					}
				}
				else{
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
				}
			}
			else{
				fD=new FormatDlg(ESLStaticFuncs.getFrameHandle(this),l.getFormat());
				l.setFormat(fD.getFormat());
			}
			l=gl;
		}
		
		// The rich text editor shares the label's underline slot: the slot is passed in, and the
		// editor's vertical padding is stored back into it.
		if (s.equals("Invoke Editor...") || s.equals("Menu_Invoke Editor")) {
			GuiLabel gl = l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			String sText=l.getValue();
			RTEditor fce=new RTEditor(ESLStaticFuncs.getFrameHandle(this),
				sText,erwD,l.getZone(),l.getUnderline());
			if (fce.isOk) {
				l.setValue(fce.getStringRepresentation());
				l.setUnderline(fce.getVerticalPadding());
				l.extObj=fce.getFormattedControl();
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
			l=gl;
		}

		// The chosen path is made relative or absolute according to the designer setting. The
		// image format's last segment is replaced by URL, so a format A:B:C becomes A:B:URL, and a
		// missing format becomes IMAGE:CLIPPED:URL.
		if (s.equals(DesignerResources.ERW_IMAGE_URL_EL) || s.equals("Menu_Image URL")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			URLDialog ud=new URLDialog(ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_SPECIFY_IMAGE_URL,l.getImageUrl(),0,"*.*");
			if (ud.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				s=ESLStaticFuncs.absToRel(ud.getUrl(),erwD.makeImagePathRelative);
				if (!erwD.makeImagePathRelative)
					s=ESLStaticFuncs.relToAbs(s);
				l.setImageUrl(s);
				
				if (l.getFormat()==null){
					l.setFormat("IMAGE:CLIPPED:URL");
				}
				else{
					String t=l.getFormat(),st;
					int n = t.lastIndexOf(":");
					st = t.substring(0,n+1) + "URL";
					l.setFormat(st);
				}
				// OK returns at once, skipping the toolbar update and the repaint at the end.
				return;
			}
			// A cancelled dialog removes the control only when it was just created.
			if (!newControl){
				return;
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			vLabels.removeElement(l);
			if (vObjects.contains(l)){
				deselectObject(l);
			}
			newControl=false;
			l=gl;
		}
		if (s.equals(DesignerResources.ERW_CONTROLID_EL) || s.equals("Menu_ControlID")){
			GuiLabel gl=l;
			if (s.equals("Menu_ControlID") ){
				l=getActiveLabel();
			}
			String oldID=l.getName();
			EnterValue e=new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CHANGE_ID,
					DesignerResources.ERW_SPECIFY_CONTROL_ID,oldID,false);
			if (e.isOk){
				// New IDs are trimmed, stripped of line breaks and upper-cased. Changing only the
				// case skips the validity and duplicate checks.
				String newID=ESLStaticFuncs.removeCRLFs(e.getValue()).trim().toUpperCase();
				if (!oldID.equalsIgnoreCase(newID)){
					if (!ESLStaticFuncs.isValidID(newID)){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_INVALID_CONTROLID,
						DesignerResources.ERW_INVALID_IDNAME_ERROR,ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
						return;
					}
					// A true result from isIdInUse is reported as a duplicate ID, and the rename is
					// refused.
					if (isIdInUse(newID)){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_DUPLICATE_CONTROLID,
						DesignerResources.ERW_INVALID_RENAME_CONTROL+oldID+"' to '"+newID
						+DesignerResources.ERW_RESULT_IN_DUP_ID,
						ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
						return;
					}
				}
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setName(newID);
				showLabel(l);
			}
			l=gl;
		}
		if (s.equals(DesignerResources.ERW_LABEL)){
			l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.LABEL);
			l.setWrap(true);
			newControl=true;
			s=DesignerResources.ERW_LABELS_CAPTION;
		}
		if (s.equals(DesignerResources.ERW_LABELS_CAPTION)|| s.equals("Menu_Label's Caption")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			EnterValue e=new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_CHANGE_LABEL_CAPTION,
				DesignerResources.ERW_SPECIFY_LABEL_CAPTION,l.getValue(),true);
			if (e.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setValue(e.getValue());
				showLabel(l);
			}
			else if (newControl){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				vLabels.removeElement(l);
				if (vObjects.contains(l)){
					deselectObject(l);
				}
				newControl=false;
			}
			l=gl;
		}

		// Hiding the active label also deselects it, and the label is listed under Format > Make
		// Visible.
		if (s.equals(DesignerResources.ERW_MAKE_INVISIBLE) || s.equals("Menu_Make_Invisible")){
			GuiLabel ltemp=focussedLabel;
			if (s.equals("Menu_Make_Invisible")){
				ltemp=getActiveLabel();
			}				
			ltemp.isVisible = false;
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			if (ltemp==getActiveLabel()){
				deselectObject(ltemp);
			}
			else{
				repaint();
			}
			addHiddenObjectToMenu(ltemp);
		}

		if (s.equals(DesignerResources.ERW_LINE)){
			createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.LINE);
		}
		if (s.equals(DesignerResources.ERW_RECTANGLE)){
			createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.RECTANGLE);
		}
		
		// Set when the data field dialog is cancelled, so the caption step below is skipped.
		boolean bRemoved=false;
		if (s.equals(DesignerResources.ERW_DATA_FIELD)){
			GuiLabel gl=null;
			Section sn=clickedZone.getSection();
			// Stored-object sections create the field first, without the default size, and remove
			// it again if no column is chosen.
			if (sn.type == Section.STOREDPROC) {
				gl = createLabel(lastPoint.x+formOffset.x, lastPoint.y+formOffset.y, GuiLabel.FIELD, false);
				String soName = (String) sn.getSOProperty("SO_NAME");
				if (!erwD.validateSOInsertion()) {
					return;
				}
				
				String[] sa = editSORSColumn(this, activeIDS, soName, gl.getColName(), gl.getFormat());
				if (sa!=null){
					gl.setColName(sa[0]);
					gl.setFormat(sa[1]);
	                erwD.erwG.hasBeenGenerated = false;
	                erwD.isDirty=true;
					gl.setSectionId(sn.getName());
					gl.setDefaultSize();
					selectObject(gl,true,false);
				}
				else{
					removeGuiLabel(gl);
				}
				paint(getGraphics());
				return;
			}
			
			Vector v=null;
			try {
				v=activeIDS.getTableNames();
			} 
			catch (Exception e) {
			}
			if (v==null || v.isEmpty()){
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
							DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, 
							DesignerResources.ERW_NO_TABLES_ADDED_ERROR,
							ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				return;			
			}		
			// Regular sections show the dialog first and create the field only on OK. On cancel
			// the removal runs with gl still null, so nothing is removed.
			if (activeIDS!=null){
				Point p=getLocationOnScreen();
				p.x+=lastPoint.x;
				p.y+=lastPoint.y;
				boolean bQueryUsed = clickedZone.getSection().hasSectionQuery();
				SelectField sf=new SelectField(ESLStaticFuncs.getFrameHandle(this),activeIDS,
						DesignerResources.ERW_SELECT_FIELD,(bQueryUsed? clickedZone.getSection().getName() : null),
						null,null,true,bQueryUsed);
				if (sf.isOk){
					gl=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.FIELD);
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					gl.setColName((bQueryUsed ? sf.getField() : buildColumnName(sf.getTable(),sf.getField(),erwD.getQuote())));
					// Handles are erased before the resize and redrawn after it, since XOR must
					// repeat the same bounds to erase. The field is widened to the template width
					// when it is narrower, and it takes the template height.
					drawAnchors(gl, getGraphics());
					gl.setDefaultSize();
					if (erwD.getDesignerDefaultProperties() != null &&
							erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(2)) != null) {
						GuiLabel glTemp = (GuiLabel)erwD.getDesignerDefaultProperties().get(GuiLabel.getPropertyTypeString(2));
						if (gl.getWidth() < glTemp.getWidth())
							gl.setWidth(glTemp.getWidth());
						gl.setHeight(glTemp.getHeight());
					}
					drawAnchors(gl, getGraphics());
					gl.setFormat(sf.getFormat());
					gl.setSectionId(clickedZone.getSection().getName());
					if (sf.markNegRed){
						gl.addScript("NEGRED");
					}
					else{
						gl.removeScript("NEGRED");	
					}
					if (sf.encloseNeg){
						gl.addScript("NEGENCLOSE");
					}
					else{
						gl.removeScript("NEGENCLOSE");	
					}
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					showLabel(gl);
				}
				else{
					erwD.isDirty=true;
					vLabels.removeElement(gl);
					if (vObjects.contains(gl)){
						deselectObject(gl);
					}
					bRemoved=true;
				}
			}
			// With isLabelAdded on, a field dropped in a detail zone gets a caption in the parent
			// group header, 3 pixels above that header's bottom. The caption shows the field part
			// of the upper-cased column name and is as wide as the field.
			if (!bRemoved && gl.getZone().type == Zone.DETAIL && isLabelAdded) {
				Zone zTop = gl.getZone().parentGroupHeader;
				
				if (zTop==null)
					return;
				if (!zTop.isVisible())	
					return;
				
				// Place a caption label for the field just above the bottom of the header zone
				int y = zTop.getY() + zTop.getHeight() - 3;				
				if (gl.getColName() != null) {
					GuiLabel fieldLabel = createLabel(lastPoint.x + formOffset.x, y, GuiLabel.LABEL);
					fieldLabel.setValue(getField(gl.getColName().toUpperCase()));
					fieldLabel.setWidth(gl.getWidth());
					showLabel(fieldLabel);
				}
			}
		}
		// getNearestBounds yields a rectangle whose width and height fields hold the right and bottom edges,
		// which is why x and y are subtracted below. For example, (10,50,110,90) gives location
		// (10,50) and size 100x40. The top is clamped to one pixel above the zone, and the bottom
		// edge to the zone's bottom.
		if (s.equals(DesignerResources.ERW_STRETCH_TO_CELL)){
			Rectangle r=agAction.getNearestBounds(pStretch);
			Zone z=focussedLabel.getZone();
			if (r.y<z.getY()-1){
				r.y=z.getY()-1;
			}
			if (r.height >z.getY()+z.getHeight()){
				r.height =z.getY()+z.getHeight();
			}
			r.width-=r.x;
			r.height-=r.y;
			focussedLabel.setLocation(r.x,r.y);
			focussedLabel.setSize(r.width,r.height);
			
			repaint();
			return;
		}
		// A new formula resets on the clicked zone and chains to the expression editor.
		if (s.equals(DesignerResources.ERW_FORMULA)){
			int ztkeep=zoneType;
			GuiLabel formula=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.FORMULA);
			String sZonename=clickedZone.getName();
			formula.setResetCriteria(sZonename);
			l=formula;
			newControl=true;
			s=DesignerResources.ERW_EXPRESSION_EL;
		}
		if (s.equals(DesignerResources.ERW_EXPRESSION_EL) || s.equals("Menu_Expression")){
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			} 
			// The editor receives the zones that Zone.getZonesFrom gives for the label's zone,
			// together with the engine's evaluater.
			Zone z=l.getZone();
			Vector vZ=Zone.getZonesFrom(z);
			boolean bRedNegative=false,bEncloseNegative=false;
			Vector arcv=l.getScripts();
			if (arcv!=null){
				if (arcv.indexOf("NEGRED")!=-1){
					bRedNegative=true;
				}
				if (arcv.indexOf("NEGENCLOSE")!=-1){
					bEncloseNegative=true;
				}
			}
			EditFormula e=new EditFormula(ESLStaticFuncs.getFrameHandle(this),l.getFormula(),vZ,
					l.getResetCriteria(),l.getFormat(),erw.getEvaluater(),bRedNegative,bEncloseNegative);
			if (e.isOk){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setFormula(e.getFormula());
				l.setFormat(e.getFormat());
				l.setResetCriteria(e.getResetCriteria());
				if (e.markNegRed){
					l.addScript("NEGRED");
				}
				else{
					l.removeScript("NEGRED");	
				}
				if (e.encloseNeg){
					l.addScript("NEGENCLOSE");
				}
				else{
					l.removeScript("NEGENCLOSE");	
				}
				showLabel(l);
			}
			else if (newControl){
					erwD.erwG.hasBeenGenerated=false;
					erwD.isDirty=true;
					vLabels.removeElement(l);
					if (vObjects.contains(l)){
						deselectObject(l);
					}
					newControl=false;
				}
			l=gl;
		}
		if (s.equals("-PAGE-")){
			GuiLabel pageNumber=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.PAGE_COUNT);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			newControl=true;
			pageNumber.setFormat("-&i-");
			showLabel(pageNumber);
		}
		if (s.equals("Page X of Y")){
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			GuiLabel pageNumber=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.PAGE_COUNT);
			pageNumber.setFormat("Page &i of &I");
			showLabel(pageNumber);
		}
		if (s.equals("Record Count")){
			// Record Count is refused in zone types below DETAIL. A reset zone is set only when a
			// parent group header exists: the header's associated zone for a detail zone, and the
			// report footer otherwise.
			if (clickedZone.type < Zone.DETAIL) return;
			GuiLabel recNumber=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.FORMULA);
			recNumber.setFormula("this + 1");
			recNumber.setFormat("####0");
			if (clickedZone.parentGroupHeader!=null){
				String sTemp="";
				if (clickedZone.type==Zone.DETAIL){
					sTemp=clickedZone.parentGroupHeader.associatedZone.getName();
				}
				else{
					sTemp = erwD.hp.findFirstZone(Zone.REPORT_FOOTER).getName();
				}
				recNumber.setResetCriteria(sTemp);
			}
			showLabel(recNumber);		
		}
		// Today's date resets on the first report footer zone.
		if (s.equals(DesignerResources.ERW_TODAYS_DATE)){
			GuiLabel todaysDate=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.FORMULA);
			todaysDate.setFormula("now()");
			todaysDate.setFormat("MMM-dd-yyyy");
			String sRepFooter = erwD.hp.findFirstZone(Zone.REPORT_FOOTER).getName();
			todaysDate.setResetCriteria(sRepFooter);
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			showLabel(todaysDate);
		}
		
		// The runtime parameter field command creates the control without a dialog. Insert Runtime
		// Parameter Field shows the settings dialog first and names the control after the chosen
		// parameter.
		if (s.equals(GuiLabel.getTypeName(GuiLabel.RUNTIME_PARAMETER_FIELD))){
			l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.RUNTIME_PARAMETER_FIELD);
			l.setWrap(true);
			newControl = true;
		}
		
		if (s.equals("Insert Runtime Parameter Field")){
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					null, erwD.vParms, this);
			if (rtprops.isOk()){
				l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.RUNTIME_PARAMETER_FIELD);
				l.setWrap(true);
				l.setName(rtprops.getRuntimeParameterID());
				rtprops.updateRuntimeParameterSettings(l);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				newControl = true;
			}
		}
		
		// A stored object control gets an SPInfo bound to the clicked zone and chains to Edit
		// Parameters; cancelling there removes it.
		if (s.equals("Insert Stored Object")) {
			if (!erwD.validateSOInsertion()) {
				return;
			}
			l = createLabel(lastPoint.x + formOffset.x, lastPoint.y + formOffset.y, GuiLabel.STOREDPROC);
			erwD.isDirty = true;
			clickedZone.getName();
			SPInfo spi = new SPInfo(l, clickedZone);
			spi.setComponent(this);
			l.setExtendedObject(spi);
			s = "Edit Parameters...";
			newControl = true;
		}
		
		if (s.equals("Edit " + GuiLabel.getTypeName(GuiLabel.RUNTIME_PARAMETER_FIELD) + " Settings...")) {
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					l, erwD.vParms, this);
			if (rtprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		else if(s.equals("Menu_Edit Runtime Parameter Field Settings")){
			RuntimeParameterProps rtprops=new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this),
					getActiveLabel(), erwD.vParms, this);
			if (rtprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}

		}
		
		if(s.equals("Insert HyperLink")){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this),null, null, defaultBrowser);
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l=createLabel(lastPoint.x+formOffset.x,lastPoint.y+formOffset.y,GuiLabel.HYPERLINK);
				l.setWrap(true);
				hprops.updateHyperLinkSettings(l);
				newControl = true;
			}
		}
		
		// Parameter editing runs only when validateSOInsertion allows it. A new control removed on
		// cancel also resets isDirty to false.
		if (s.equals("Edit Parameters...")) {
			if (erwD.validateSOInsertion()) {
				SPInfo spi = (SPInfo)l.getExtendedObject();
				int iTypes = newControl ? 1 : 5; 
				if (!spi.editStoredProc(newControl,iTypes)) {
					if (newControl) {
						erwD.erwG.hasBeenGenerated=false;
						erwD.isDirty=false;
						vLabels.removeElement(l);
						if (vObjects.contains(l)){
							deselectObject(l);
						}
					}			
				}
			}				
		}
		else if(s.equals(("Edit "+GuiLabel.getTypeName(GuiLabel.HYPERLINK)+" Settings..."))){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), l);
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		else if(s.equals("Menu_Edit HyperLink Settings")){
			HyperLinkProps hprops=new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), getActiveLabel());
			if(hprops.isOk()){
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
			}
		}
		
		// The bounds dialog works in inches relative to the zone top: the zone's y is taken off
		// before the conversion and added back after it, and then the label is refitted.
		if (s.equals(DesignerResources.ERW_BOUNDS_EL)){
			Rectangle r1=new Rectangle(focussedLabel.r);
			Zone z=focussedLabel.getZone();
			r1.y-=z.getY();
			Bounds b=rectToBounds(r1);
			BoundsDlg bd=new BoundsDlg(ESLStaticFuncs.getFrameHandle(this),b,erwD.getUnitMultiplier());
			if (bd.isOk){
				b=bd.getBoundary();
				Rectangle r=boundsToRect(b);
				r.y+=z.getY();
				focussedLabel.r=r;
				fitLabel(z,focussedLabel);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
			}
		}
		else if(s.equals("Menu_Bounds")){
			GuiLabel gl=getActiveLabel();
			Rectangle r1=new Rectangle(gl.r);
			Zone z=gl.getZone();
			r1.y-=z.getY();
			Bounds b=rectToBounds(r1);
			BoundsDlg bd=new BoundsDlg(ESLStaticFuncs.getFrameHandle(this),b,erwD.getUnitMultiplier());
			if (bd.isOk){
				b=bd.getBoundary();
				Rectangle r=boundsToRect(b);
				r.y+=z.getY();
				gl.r=r;
				fitLabel(z,gl);
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				repaint();
			}
		}
		// Deleting a single control clears both ruler markers unless hasSelectedItems returns true.
		if (s.startsWith(DesignerResources.ERW_DELETE_S)){
			// Delete Selection goes through the confirming delete; any other Delete item removes
			// the popup label at once.
			if (s.equals(DesignerResources.ERW_DELETE_SELECTION)) {
				deleteSelectedControls();
			}
			else{
				removeGuiLabel(focussedLabel);
				if (!hasSelectedItems()){
					gr.pos=null;
					vRuler.pos=null;
				}
				gr.repaint();
				vRuler.repaint();
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			repaint();
		}
		
		
		if (s.equals("Menu_Formatting")){
			new ScriptEditorDlg(ESLStaticFuncs.getFrameHandle(this),
								3,erwD.htScripts,this);
			erwD.isDirty=true;
			erwD.erwG.hasBeenGenerated=false;
		}
		
		
		// Any other command ending in the color suffix edits the background, except the font and
		// colors commands.
		if ((s.endsWith(DesignerResources.ERW_COLOR_EL) || s.equals("Menu_Background Color"))
				&& !s.equals(DesignerResources.ERW_FONT_COLORS+"...")
				&& !s.equals("Menu_Font/Colors...")) {
			GuiLabel gl=l;
			if (s.startsWith("Menu")){
				l=getActiveLabel();
			}
			Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this), "Select a color ", l.getBackground());
			if (clr!=null){
				l.setBackground(clr);
				showLabel(l);
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
			l=gl;

		}
		
		// Support for per control font change
		if(s.equals(DesignerResources.ERW_FONT_COLORS+"...") || s.equals("Menu_Font/Colors...") ){
			GuiLabel gl=l;
			if (s.equals("Menu_Font/Colors...") ){
				l=getActiveLabel();
			}
			ESLFontDlg fd = new ESLFontDlg( ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_SELECT_OBJECT_ATTR, l.getFont(),
					l.getForeground(), l.getBackground(),
					l.getUnderline(), l.getStrikethru() );
			if (fd.OkPressed) {
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				ESLFont f = fd.SelectedFont;
				l.setAttributes( f.getFont(), f.GetForeground(), f.GetBackground(),l.getAlignment(),
						f.GetUnderline(), f.GetStrikeout(),l.getWrap(),l.getBorderStyle(),l.getBorderColor());
				showLabel(l);
			}
			l=gl;

		}
		
		if(s.equals(DesignerResources.ERW_STYLE_ALIGNMENT+"...") || s.equals("Menu_Style/Alignment...") ){
			GuiLabel gl=l;
			if (s.equals("Menu_Style/Alignment...") ){
				l=getActiveLabel();
			}
			AttrDlg ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(this), l.getFont(), l.getForeground(),
					l.getBackground(), l.getAlignment(),l.getWrap(), l.getUnderline(),
						l.getStrikethru(),(l.getType()==GuiLabel.FORMATTED_TEXT ));
			
			// Turning wrap off also turns resize-to-fit off.
			if (ad.isOk) {
				erwD.erwG.hasBeenGenerated=false;
				erwD.isDirty=true;
				l.setAlignment( ad.getAlignment() );
				l.setWrap(ad.getWrap());
				l.setUnderline( ad.getUnderline() );
				l.setStrikethru( ad.getStrikethru() );
				if (!l.getWrap()){
					l.setDynamic(false);
				}
				showLabel(l );
			}
			l=gl;
		}
		// Toggles resize-to-fit; a label that becomes dynamic also wraps.
		if (s.equals(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT) && l!=null){
			l.setDynamic(!l.isDynamic());
			if (focussedLabel.isDynamic()){
				focussedLabel.setWrap(true);
			}
			erwD.erwG.hasBeenGenerated=false;
			erwD.isDirty=true;
		}

		// The toolbar follows the label for text types and is reset when nothing is selected;
		// every command ends with a repaint.
		if (l!=null && (l.getType()==GuiLabel.LABEL || l.getType()==GuiLabel.FORMULA
				|| l.getType()==GuiLabel.FIELD || 
				l.getType()==GuiLabel.FORMATTED_TEXT)){
			erwD.updateToolBar(l);
		}
		if (vObjects.size() == 0){
			erwD.updateToolBar(null);
		}
		
		repaint();
	}

public void fitToNearestBounds(AsyncGrid agContainingCell, GuiLabel glControl, Point pPointInCell)
{
	// Like Stretch to Cell in actionPerformed, but the top is clamped to the zone top and the
	// bottom to one pixel above the zone's bottom. getNearestBounds puts the right and bottom
	// edges in width and height, which become sizes once x and y are subtracted.
	Rectangle 	r = agContainingCell.getNearestBounds(pPointInCell);
	Zone z = glControl.getZone();

	if(r.y < z.getY())
		r.y = z.getY();

	if(r.height  > z.getY() + z.getHeight()-1)
		r.height = z.getY() + z.getHeight()-1;


	r.width -= r.x;
	r.height -= r.y;
	glControl.setLocation(r.x, r.y);
	glControl.setSize(r.width, r.height);
}

public void mouseClicked(MouseEvent ev)
{
	// Cleared on every click; the popup built below sets it again when its point lies in a grid.
	agAction = null;

	Zone z = zoneAt(ev.getPoint().y);

// Checking if the area on which mouse is clicked changes - updating labels...
	if(erwD.hp.clickedZone != z) {
		erwD.hp.clickedZone = z;
		erwD.hp.showClickedZone();
	}

	clickedZone = z;

	// Any click while a paste or insert is armed ends drop mode: the drag window closes and Edit
	// and Insert come back. The control is dropped at the click when canDropControl accepts the
	// zone; otherwise a message explains the refusal.
	if(operation == 1 || operation == 2)
	{ //paste/insert
		{
			dragwin.requestFocus();
			dragwin.close();

			setCursor(cDefault);
			JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit");
			m.setEnabled(true);
			m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Insert");
			m.setEnabled(true);

			if(z==null || !z.isVisible()){
				return;
			}

			if(operation==1) //paste
			{
				// The clone goes to the click point in form coordinates, gets a fresh ID and is
				// fitted into the zone.
				if(canDropControl(glClipboard.type, z)){
						GuiLabel glPaste = glClipboard.cloneThis();
						glPaste.setSectionId(z.getSection().getName());
						glPaste.setZone(z);
						glPaste.setLocation(ev.getX()+formOffset.x, ev.getY()+ formOffset.y);  
						glPaste.setName(getNextId(glPaste.type));
						vLabels.addElement(glPaste);
						fitLabel(z, glPaste);
				
					erwD.erwG.hasBeenGenerated = false;
					erwD.isDirty = true;
					
					showLabel(glPaste);
					lastPoint.x = ev.getX();
					lastPoint.y = ev.getY();
				}else{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Acme Designer", "A Control of that type cannot be inserted or pasted into this zone.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				}

			}
			else
			{ // insert
				if(canDropControl(objectToInsert, z))
				{
					// lastPoint is set first because the insert handlers place new controls at
					// lastPoint plus the scroll.
					lastPoint.x = ev.getX();
					lastPoint.y = ev.getY();
	
					dropNewControl(ev.getX(), ev.getY());
				}
				else{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Acme Designer", "A Control of that type cannot be inserted or pasted into this zone.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				}
			}
			
			operation = 0; //Done with pasting/insertion
		}
	}

	// After a drop the click is processed further; a single left click then returns below.
	if (z == null || !z.isVisible())
		return;

	// Right clicks on a cross tab area or on a grid segment go to that object's own handler.
	if (ESLStaticFuncs.isRightButton(ev))
	{
		for (int i = 0; i < vExtendedObjs.size(); i++)
		{
			Object o = vExtendedObjs.elementAt(i);
			if (o instanceof CTInfo)
			{
				CTInfo ci = (CTInfo) o;
				Dimension d = ci.getPreferredSize();
				Rectangle rTemp = new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y, d.width + 5, d.height + 5);
				if (rTemp.contains(ev.getPoint()))
				{
					ev.translatePoint(-rTemp.x, -rTemp.y);
					ci.getMouseHandler().rightMouseClicked(ev);
					ev.consume();
					return;
				}
			}
			else if (o instanceof AsyncGrid)
			{
				AsyncGrid ag = (AsyncGrid) o;
				Point p = ev.getPoint();
				// isOnSegment takes form coordinates.
				p.translate(formOffset.x, formOffset.y);
				if (ag.isOnSegment(p))
				{
					int yFix = ag.calcYFix(ev.getY() + formOffset.y);
					((AGMouseHandler) ag.getMouseHandler()).mouseClicked(ev, yFix);
					return;
				}
			}
		}
	} // A right click on a cross tab or grid is handed to that object's own mouse handler.

	if (ESLStaticFuncs.isRightButton(ev)){
	// No popup is shown in cross tab zones; elsewhere the popup opens at the click for the label
	// under it.
	if (clickedZone != null){
		if (clickedZone.type == Zone.CROSSTAB)
			return;
	}
	{
		int x = ev.getX() + formOffset.x;
		int y = ev.getY() + formOffset.y;
		GuiLabel l = getLabelAt(x, y); // label under the click, may be null
		lastPoint.x = ev.getX();
		lastPoint.y = ev.getY();

		createAndShowMenu(ev.getX(), ev.getY(), l);
		mouseAction = MENU;
		setCursor(cDefault);
		return;
	}
	} else if (ESLStaticFuncs.isLeftButton(ev)) {
		// Only double left clicks edit, and a double click on a cross tab goes to that cross tab.
		if (ev.getClickCount() == 2)
		{
			for (int i = 0; i < vExtendedObjs.size(); i++)
			{
				Object o = vExtendedObjs.elementAt(i);
				if (o instanceof CTInfo)
				{
					CTInfo ci = (CTInfo) o;
					Dimension d = ci.getPreferredSize();
					Rectangle rTemp = new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y, d.width + 5, d.height + 5);
					if (rTemp.contains(ev.getPoint()))
					{
						ev.translatePoint(-rTemp.x, -rTemp.y);
						ci.getMouseHandler().doubleMouseClicked(ev);
						ev.consume();
						return;
					}
				}
				else if (o instanceof AsyncGrid)
				{
				}
			}
		}
		else {
			if (ev.getClickCount() != 2){
				return;
			}
		}
	}	else{
		return;
	}

	// A double click edits the active label, which is not necessarily the one under the pointer.
	// Charts and rich text re-enter actionPerformed with their editor command, and most other
	// types open CommonPropertyDlg. Runtime parameter fields and hyperlinks open their own
	// dialogs.
	GuiLabel activeLabel = getActiveLabel();
	if (activeLabel == null){
		return;
	}
	
	focussedLabel = activeLabel;

	String s = null;

	CommonPropertyDlg cpDlg = null;

	ActionEvent aev = null;
	
	switch(activeLabel.type)
	{
	case GuiLabel.LABEL:
		s = DesignerResources.ERW_LABELS_CAPTION;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
		
	case GuiLabel.FIELD: 	
		s = DesignerResources.ERW_DATASRC_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case GuiLabel.LINE:
		s = "Line Style/Attrs...";
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case GuiLabel.FORMULA:
		s = DesignerResources.ERW_EXPRESSION_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case GuiLabel.IMAGE:           
		s = DesignerResources.ERW_IMAGE_URL_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case GuiLabel.CHART:
		s = DesignerResources.ERW_PROPERTIES_EL;
		aev = new ActionEvent(this, 0, s);
		this.actionPerformed(aev);
		break;
	case GuiLabel.RECTANGLE:           
		s = DesignerResources.ERW_BORDER_EL;
		cpDlg = new CommonPropertyDlg(ESLStaticFuncs.getFrameHandle(this), this);
		break;
	case GuiLabel.FORMATTED_TEXT:
		s = "Invoke Editor...";
		aev = new ActionEvent(this, 0, s);
		this.actionPerformed(aev);
		break;
	case GuiLabel.RUNTIME_PARAMETER_FIELD:
	case GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK:
	{
		RuntimeParameterProps rpprops = new RuntimeParameterProps(ESLStaticFuncs.getFrameHandle(this), activeLabel, erwD.vParms, this);
		if(rpprops.isOk())
		{
			erwD.isDirty = true;
			repaint();
		}
		break;
	}
	case GuiLabel.HYPERLINK:
	{
		HyperLinkProps hprops = new HyperLinkProps(ESLStaticFuncs.getFrameHandle(this), activeLabel);
		if(hprops.isOk())
		{
			erwD.isDirty = true;
		}
		break;
	}
	}
}

public void mouseEntered(MouseEvent ev)
{
	// Stores the form's screen position when the pointer enters.
	freeformScreenLocation = getLocationOnScreen();    
}

public void mouseExited(MouseEvent ev)
{   
}

public void itemStateChanged(ItemEvent ev)
{
	// Ignores the item events fired by this class's own setSelected calls.
	if(bNoFire) return;
	
	if(ev.getSource() instanceof JCheckBoxMenuItem)
	{
		JCheckBoxMenuItem c = (JCheckBoxMenuItem) ev.getSource();
		JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Format");

		// Suppress Duplicates from the Format menu toggles the active label; the popup's check box
		// toggles focussedLabel.
		if(c.getActionCommand().equals("Menu_Suppress Duplicates")) {
			getActiveLabel().setSuppressDup(!getActiveLabel().getSuppressDup());
		}else if(c.getText().equals("Suppress Duplicates")) {
			focussedLabel.setSuppressDup(!focussedLabel.getSuppressDup());
		}


		if(c.getText().equals(DesignerResources.ERW_SNAP_TO_GRID))
		{
			isSnapped = c.getState();
			if(!isSnapped)
			{
				minimumHeight = 5;
				minimumWidth = 5;
			}
			else
			{
				minimumHeight = (int)(ERWDesigner.ppi / 10);
				minimumWidth = (int)(ERWDesigner.ppi / 10);
			}
		}

		// Resize-to-fit from the Format menu toggles the active label and then sets the check box
		// to match, with events suppressed.
		if(c.getActionCommand().equals("Menu_Resize_to_fit"))
		{
			GuiLabel gl = getActiveLabel();
			if(gl == null) return;

			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RESIZE_TO_FIT_CONTENT);
			gl.setDynamic(!gl.isDynamic());
			if(gl.isDynamic())gl.setWrap(true);

			bNoFire = true;
			cbmi.setSelected(gl.isDynamic());
			bNoFire = false;
			
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
			return;

		}

		// Resize-to-fit from the popup toggles focussedLabel, then sets the Format menu check box
		// to match the active label when that item exists.
		if(c.getText().equals(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT) && focussedLabel != null)
		{
				focussedLabel.setDynamic(!focussedLabel.isDynamic());
				if(focussedLabel.isDynamic())focussedLabel.setWrap(true);

				JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RESIZE_TO_FIT_CONTENT);
				
				//the menu item may be missing
				if(cbmi == null) return;
				
				bNoFire = true;
				cbmi.setSelected(getActiveLabel().isDynamic());
				bNoFire = false;
			
			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
		}

		// Suppress while printing follows the check box state instead of toggling.
		if(c.getActionCommand().equals(DesignerResources.ERW_SUPPRESS_WHILE_PRINTING))
		{
			if(((JCheckBoxMenuItem) ev.getSource()).getState())
				focussedLabel.setPrintingOff();
			else 
				focussedLabel.setPrintingOn();

			erwD.erwG.hasBeenGenerated = false;
			erwD.isDirty = true;
		}
	}
}

/**
 * Converts pixels to inches by dividing by ppi, with no zone offset applied.
 */
public Bounds rectToBounds(Rectangle r){
	Bounds b = new Bounds();
	b.x = r.x/ERWDesigner.ppi;	
	b.y = r.y/ERWDesigner.ppi;	
	b.width = r.width/ERWDesigner.ppi;	
	b.height = r.height/ERWDesigner.ppi;	
	
	return b;
}

/**
 * Converts inches to pixels, truncating toward zero.
 */
public Rectangle boundsToRect(Bounds b){
	Rectangle r = new Rectangle();
	r.x = (int) (b.x* ERWDesigner.ppi);	
	r.y = (int) (b.y* ERWDesigner.ppi);	
	r.width = (int)(b.width* ERWDesigner.ppi);	
	r.height = (int)(b.height* ERWDesigner.ppi);	
	return r;
}

/**
 * At least two and at most three decimals, so 1.5 prints as 1.50.
 */
DecimalFormat dfInches = new DecimalFormat("0.00#");

/**
 * Formats inches with a trailing inch mark.
 */
private String getInchString(double inches){
	return String.valueOf(dfInches.format(inches)).concat("\"");
}

/*************************************************************************************

    Function		:	void showBoundsStatus(GuiLabel l)

    Usage			:	To show the bounds of the rectangle of the component in the Status Bar

/*************************************************************************************/

void showBoundsStatus(GuiLabel l)
{
	// null clears the three status fields.
	if (l == null)
	{
		for (int i = 0; i < 3; i++)
			erwD.sb.setFieldValue(i, "");
		return;
	}

	// Field 1 shows the position relative to the zone top and field 2 the size. Field 0 shows the
	// name, with the object count when several are selected.
	int y = l.getZone().getY();

	String 	s;

	Bounds b = rectToBounds(l.r);

	// With unit multiplier 1 the values are inches, so a label 0.5 inch below its zone top shows
	// 0.50"; other multipliers show the inch values multiplied and labelled cms.
	if(erwD.getUnitMultiplier()==1){
		s = new StringBuffer(getInchString(b.x)).append(", ").append(getInchString(b.y-y/ERWDesigner.ppi)).toString();
	}else{
		s = new StringBuffer(String.valueOf(b.x*erwD.getUnitMultiplier())).append("cms , ").append((b.y-y/ERWDesigner.ppi)*erwD.getUnitMultiplier()).append("cms").toString();
	}

	erwD.sb.setFieldValue(1, s);

	if(erwD.getUnitMultiplier() == 1)
			s = new StringBuffer(getInchString(b.width)).append(", ").append(getInchString(b.height)).toString();
	else
			s = new StringBuffer(String.valueOf((b.width*erwD.getUnitMultiplier()))).append("cms , ").append(b.height*erwD.getUnitMultiplier()).append("cms").toString();

	erwD.sb.setFieldValue(2, s);

	s = new String(l.getName());

	int n = vObjects.size();

	if(vObjects.size() > 1)
		s += new StringBuffer(" (").append(n).append(" ").append(DesignerResources.ERW_OBJECTS).append(")");    
    
	erwD.sb.setFieldValue(0, s);
}

void showChangingBounds(){

//	To draw the rectangle which is following the mouse pointer we really need to know the
//	dimensions of the rectangle as it was drawn and find out it's actual dimensions when
//	the user scrolled the form.

	GuiLabel activeLabel = getActiveLabel();

	if(activeLabel == null) return;

	// Same format as showBoundsStatus, computed from the drag outline in form coordinates; the
	// name field is left alone.
	Rectangle r = new Rectangle(tlcPoint.x + formOffset.x, tlcPoint.y + formOffset.y,lastSize.width, lastSize.height);
	String s;
	int y = activeLabel.getZone().getY();

	Bounds b = rectToBounds(r);

	if(erwD.getUnitMultiplier()==1){
		s = new StringBuffer(getInchString(b.x)).append(", ").append(getInchString(b.y-y/ERWDesigner.ppi)).toString();
	}else{
		s = new StringBuffer(String.valueOf(b.x*erwD.getUnitMultiplier())).append("cms , ").append((b.y-y/ERWDesigner.ppi)*erwD.getUnitMultiplier()).append("cms").toString();
	}

	erwD.sb.setFieldValue(1, s);

	if(erwD.getUnitMultiplier() == 1)
			s = new StringBuffer(getInchString(b.width)).append(", ").append(getInchString(b.height)).toString();
	else
			s = new StringBuffer(String.valueOf((b.width*erwD.getUnitMultiplier()))).append("cms , ").append(b.height*erwD.getUnitMultiplier()).append("cms").toString();

	erwD.sb.setFieldValue(2, s);
}

/**
 * Flushes and drops both images; the next paint recreates the buffer, and createDottedLine the dot
 * row, at the current size.
 */
public void releaseBuffer(){
	if(iBuffer!=null)iBuffer.flush();
	if(iDots!=null)iDots.flush();

	iBuffer = null;
	iDots = null;
}

boolean bFirstResize = true;

public void componentResized(ComponentEvent ev){
	// The first resize event only clears the flag; later ones release the buffers sized for the
	// old panel.
	if(bFirstResize){
		bFirstResize = false;
		return;
	}
	releaseBuffer();
}

public void componentHidden(ComponentEvent ev){ };
public void componentMoved(ComponentEvent ev) { };
public void componentShown(ComponentEvent ev){ };
/**
 * Joins table and column with a dot, wrapping a part that contains a space in sQuote, and
 * upper-cases the result. order items and qty with a double quote give "ORDER ITEMS".QTY. Returns
 * null when either part is null.
 */
public static String buildColumnName(String sTable, String sColumn, String sQuote)
{
	if(sTable==null || sColumn==null){
		return null;
	}

	if(sTable.indexOf(' ') != -1)
	{
		sTable = new StringBuffer(String.valueOf(sQuote)).append(sTable).append(sQuote).toString(); 
	}
	
	if(sColumn.indexOf(' ') != -1)
	{
		sColumn = new StringBuffer(String.valueOf(sQuote)).append(sColumn).append(sQuote).toString(); 
	}

	sTable += "." + sColumn;

	return sTable.toUpperCase();
}

/**
 * Returns the table part of a column reference: anything up to the first colon is dropped, then
 * the text before the first dot is returned. S1:ORDERS.QTY gives ORDERS; a reference without a dot
 * gives null.
 */
public static String getTable(String sQ)
{
	if(sQ==null){
		return null;
	}

	int i = sQ.indexOf(':');
	String sQualified = sQ;
	if(i >=0){
		sQualified = sQ.substring(i+1);
	}

	i = sQualified.indexOf('.');
	if (i == -1)
		return null;

	String s = sQualified.substring(0, i);
	return s;
}

/**
 * Returns the text after the first dot, or the whole string when there is no dot. A.B.C gives B.C.
 */
public static String getField(String sQualified)
{
	if(sQualified==null)
	{
		return null;
	}

	int i = sQualified.indexOf('.');
	return sQualified.substring(i + 1);
}

/**
 * Text painted inside a label on the form. Labels and hyperlinks show their caption, fields their
 * column, and formulas and stored procedures their formula. Lines and rectangles show nothing and
 * page counts show <PAGE>. The control name is shown when the relevant value is null and for other
 * types.
 */
public String getDisplayText(GuiLabel l)
{
	String s = l.getName();

	if ((l.type == GuiLabel.LABEL) || (l.type == GuiLabel.HYPERLINK))
		{
                if (l.getValue() != null)
			s = l.getValue();
		}
	else
		if (l.type == GuiLabel.FIELD)
            {
                if(l.getColName() != null) s = l.getColName();
            }
        else
            if ((l.type == GuiLabel.FORMULA) || (l.type == GuiLabel.STOREDPROC))
            {
                if(l.getFormula() != null) s = l.getFormula();
            }
        else 
        	if ((l.type == GuiLabel.LINE) || (l.type == GuiLabel.RECTANGLE))
        		s = "";
        else
			if (l.type == GuiLabel.PAGE_COUNT)
                s = "<PAGE>";

	return s;
}

/**
 * Applies zone-relative inch bounds to focussedLabel, adding the zone's y, then refits the label
 * and repaints. focussedLabel must be set.
 */
public void setBoundary(Bounds b){
	Rectangle r = boundsToRect(b);
	Zone z = focussedLabel.getZone();
	r.y += z.getY();

	focussedLabel.r = r;
	
	fitLabel(z, focussedLabel);
	repaint();

}

public void setMenuBar(JMenuBar mb){ guiMenu = mb; }

    /**
     * Brings the Edit menu and the toolbar's paste button in line with the clipboard, the active
     * label and the zone the hierarchy panel marks as clicked.
     */
    public void handleEditMenu() {
        if (glClipboard != null) {
            erwD.setToolbarPaste(true);
        } else {
            erwD.setToolbarPaste(false);
        }
        if (guiMenu != null) {
            // Copy, Cut and Delete need an active label; Paste needs a clipboard label.
            JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit");
            if (getActiveLabel() != null) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Copy")).setEnabled(true);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Cut")).setEnabled(true);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Delete")).setEnabled(true);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Copy")).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Cut")).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Delete")).setEnabled(false);
            }
            if (glClipboard != null) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Paste")).setEnabled(true);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Paste")).setEnabled(false);
            }
            if (erwD.hp.clickedZone != null) {
                if (erwD.hp.clickedZone.inSection()) {
                    // Types up to 4, and the section that hp.getMainSection() returns, can never be deleted
                    // through this item.
                    if (erwD.hp.clickedZone.type <= Zone.PAGE_FOOTER || erwD.hp.clickedZone.getSection() == erwD.hp.getMainSection()) {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(false);
                    } else {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(true);
                    }
                    // Delete Group is enabled only for zone types above DETAIL.
                    if (erwD.hp.clickedZone.type > Zone.DETAIL) {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(true);
                    } else {
                        ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(false);
                    }
                }
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_THIS_SECTION)).setEnabled(false);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_DELETE_GROUP)).setEnabled(false);
            }
        }
    }

    /**
     * -1 means no type-specific items are in the Format menu. Any other value is the type whose
     * items were inserted at index 5 and after.
     */
    // dynamic format options will be menu options specific to a selected object
    // so each time we select a menu option we will add these options and
    // each time we deselect a menu option we will remove them
    int prevType = -1;

    int addDynamicMenusFrom;

    /**
     * Disables the per-object Format items and configures the zone items for the hierarchy panel's
     * clicked zone. It then enables what the active label supports and swaps in that label's
     * type-specific items.
     */
    public void handleFormatMenu() {
        JMenuItem mi;
        JCheckBoxMenuItem cmi;
        if (guiMenu != null) {
            GuiLabel activeLabel = getActiveLabel();
            JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Format");
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."));
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."));
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOUNDS_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BORDER_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONTROLID_EL);
            mi.setEnabled(false);
            mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_MAKE_INVISIBLE);
            mi.setEnabled(false);

            // Zone-level items are enabled only while the hierarchy panel has a clicked zone.
            // Without one they are disabled and the zone-only items are removed.
            if (erwD.hp.clickedZone != null) {
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_BORDER_EL)));
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_FILL_COLOR_EL)));
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RENAME_ZONE_EL);
                mi.setEnabled(true);
                // Hide Zone and Show Zone are swapped, so only the one that applies is present.
                if (erwD.hp.clickedZone.isVisible()) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                    if (mi == null) {
                        mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_HIDE_ZONE, iBlank, DesignerResources.ERW_HIDE_ZONE, erwD.hp);
                        m.add(mi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi == null) {
                        mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SHOW_ZONE, iBlank, DesignerResources.ERW_SHOW_ZONE, erwD.hp);
                        m.add(mi);
                    }
                }
                // Page Break After is present for report headers and group footers; the check
                // boxes added here report to the hierarchy panel.
                if (erwD.hp.clickedZone.type == Zone.REPORT_HEADER || erwD.hp.clickedZone.type == Zone.GROUPFTR) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break After");
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem("Page Break After");
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getSkipAfterForZone(erwD.hp.clickedZone));
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break After");
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                // Group headers get the page-break-before and repeat check boxes and an enabled
                // Grouping Criteria submenu, whose by-formula and by-column items are set to match
                // the zone.
                if (erwD.hp.clickedZone.type == Zone.GROUPHDR) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break Before");
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem("Page Break Before");
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getSkipBeforeForZone(erwD.hp.clickedZone));
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem(DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.clickedZone.getPrintOnEveryPage());
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                    JMenu mG = (JMenu) SwingStaticFuncs.findMenuItem(m, "Grouping Criteria");
                    JCheckBoxMenuItem cbmG = null;
                    // keep item events quiet while the grouping check boxes are synchronized
                    erwD.hp.bNoFire = true;
                    if (erwD.hp.clickedZone.groupedOnFormula()) {
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_FORMULA);
                        cbmG.setSelected(true);
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_COLUMN);
                        cbmG.setSelected(false);
                    } else {
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_COLUMN);
                        cbmG.setSelected(true);
                        cbmG = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem(mG, DesignerResources.ERW_BY_FORMULA);
                        cbmG.setSelected(false);
                    }
                    erwD.hp.bNoFire = false;
                    mG.setEnabled(true);
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Page Break Before");
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Grouping Criteria");
                    mi.setEnabled(false);
                }
                // Report footers get the print-on-new-page check box and detail zones the Columnar
                // one; other zones lose these items.
                if (erwD.hp.clickedZone.type == Zone.REPORT_FOOTER) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                    if (mi == null) {
                        cmi = new JCheckBoxMenuItem(DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                        cmi.setIcon(iBlank);
                        cmi.setSelected(erwD.hp.getPrintReportFooterOnNewPage());
                        cmi.addItemListener(erwD.hp);
                        m.add(cmi);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                if (erwD.hp.clickedZone.type == Zone.DETAIL) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Columnar");
                    if (mi == null) {
                        JCheckBoxMenuItem cmiColumnar = new JCheckBoxMenuItem("Columnar");
                        cmiColumnar.setIcon(iBlank);
                        cmiColumnar.setSelected(erwD.hp.clickedZone.getSection().getColumnar());
                        m.add(cmiColumnar);
                        cmiColumnar.addItemListener(erwD.hp);
                    }
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Columnar");
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
            } else {
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_BORDER_EL)));
                mi.setEnabled(false);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, "Zone ".concat(String.valueOf(DesignerResources.ERW_FILL_COLOR_EL)));
                mi.setEnabled(false);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_RENAME_ZONE_EL);
                mi.setEnabled(false);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_HIDE_ZONE);
                if (mi != null) {
                    m.remove(mi);
                } else {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_SHOW_ZONE);
                    if (mi != null) {
                        m.remove(mi);
                    }
                }
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_PRINT_ON_NEW_PAGE);
                if (mi != null) {
                    m.remove(mi);
                }
            }
            // A multiple selection enables the alignment items according to canAlignVertically,
            // and disables the size, font and border items when a line is selected.
            if (twoOrMoreSelected()) {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Multiple Selection")).setEnabled(true);
                boolean b = canAlignVertically();
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOTTOM_EDGES)).setEnabled(b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_TOP_EDGES)).setEnabled(b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_ARRANGE_HORIZONTALLY)).setEnabled(b);
                b = hasAnyLines();
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Sizes Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Heights Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Make Widths Equal")).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."))).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."))).setEnabled(!b);
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Border/Edge Styles...")).setEnabled(!b);
            } else {
                ((JMenuItem) SwingStaticFuncs.findMenuItem(m, "Multiple Selection")).setEnabled(false);
            }
            // Type-specific items exist only for a single selection. With several objects selected
            // they are removed and prevType is reset. A change of type removes the old set before
            // the new one goes in.
            if (activeLabel != null) {
                if (twoOrMoreSelected()) {
                    if (prevType != -1) {
                        removeDynamicFormatOptions();
                    }
                    prevType = -1;
                    return;
                }
                if (prevType != -1 && prevType != activeLabel.type) {
                    removeDynamicFormatOptions();
                }
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_CONTROLID_EL);
                mi.setEnabled(true);
                mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_MAKE_INVISIBLE);
                mi.setEnabled(true);
                if (activeLabel.type != GuiLabel.LINE && activeLabel.type != GuiLabel.IMAGE
                        && activeLabel.type != GuiLabel.RECTANGLE && activeLabel.type != GuiLabel.FORMATTED_TEXT) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_FONT_COLORS).concat("..."));
                    mi.setEnabled(true);
                }
                if (activeLabel.type != GuiLabel.IMAGE && activeLabel.type != GuiLabel.RECTANGLE &&
                        activeLabel.type != GuiLabel.LINE) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, String.valueOf(DesignerResources.ERW_STYLE_ALIGNMENT).concat("..."));
                    mi.setEnabled(true);
                }
                if (activeLabel.type != GuiLabel.LINE) {
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BOUNDS_EL);
                    mi.setEnabled(true);
                    mi = (JMenuItem) SwingStaticFuncs.findMenuItem(m, DesignerResources.ERW_BORDER_EL);
                    mi.setEnabled(true);
                }
                // items specific to the element type are inserted after the fixed Format entries
                if (prevType != activeLabel.type) {
                    // Each case inserts items from index 5 and up, as many as
                    // removeDynamicFormatOptions later removes for that type: two, three, two,
                    // three, two, one, one, three, one and one.
                    prevType = activeLabel.type;
                    switch (prevType) {
                        case 1:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_LABELS_CAPTION, iBlank, "Menu_Label's Caption", this);
                            m.insert(mi, 5);
                            JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cbmi.setActionCommand("Menu_Resize_to_fit");
                            cbmi.setIcon(iBlank);
                            cbmi.addItemListener(this);
                            m.insert(cbmi, 6);
                            break;
                        case 2:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DATASRC_EL, iBlank, "Menu_Data Source", this);
                            m.insert(mi, 5);
                            JCheckBoxMenuItem cbmi2 = new JCheckBoxMenuItem("Suppress Duplicates", activeLabel.getSuppressDup());
                            cbmi2.setActionCommand("Menu_Suppress Duplicates");
                            cbmi2.setIcon(iBlank);
                            cbmi2.addItemListener(this);
                            m.insert(cbmi2, 6);
                            cbmi2 = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cbmi2.setActionCommand("Menu_Resize_to_fit");
                            cbmi2.setIcon(iBlank);
                            cbmi2.addItemListener(this);
                            m.insert(cbmi2, 7);
                            break;
                        case 3:
                            mi = SwingStaticFuncs.getMenuItem("Line Style/Attrs...", iBlank, "Menu_Line Style/Attrs", this);
                            m.insert(mi, 5);
                            if (activeLabel.getWidth() == 0) {
                                mi = SwingStaticFuncs.getMenuItem("Make Horizontal", iBlank, "Menu_Make Horizontal", this);
                                m.insert(mi, 6);
                            } else {
                                mi = SwingStaticFuncs.getMenuItem("Make Vertical", iBlank, "Menu_Make Vertical", this);
                                m.insert(mi, 6);
                            }
                            break;
                        case 4:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_EXPRESSION_EL, iBlank, "Menu_Expression", this);
                            m.insert(mi, 5);
                            cmi = new JCheckBoxMenuItem("Suppress Duplicates", activeLabel.getSuppressDup());
                            cmi.setActionCommand("Menu_Suppress Duplicates");
                            m.insert(cmi, 6);
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            cmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cmi.setActionCommand("Menu_Resize_to_fit");
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            m.insert(cmi, 7);
                            break;
                        case 5:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_IMAGE_URL_EL, iBlank, "Menu_Image URL", this);
                            m.insert(mi, 5);
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_PROPERTIES_EL, iBlank, "Menu_Properties", this);
                            m.insert(mi, 6);
                            break;

                        case 6:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_CHART_PROPERTIES_EL, iBlank, "Menu_Properties", this);
                            m.insert(mi, 5);
                            break;
                        case 8:
                            mi = SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FILL_COLOR_EL, iBlank, "Menu_Fill Color", this);
                            m.insert(mi, 5);
                            break;
                        case 9:
                            mi = SwingStaticFuncs.getMenuItem("Invoke Editor...", iBlank, "Menu_Invoke Editor", this);
                            m.insert(mi, 5);
                            mi = SwingStaticFuncs.getMenuItem("Background Color...", iBlank, "Menu_Background Color", this);
                            m.insert(mi, 6);
                            cmi = new JCheckBoxMenuItem(DesignerResources.ERW_RESIZE_TO_FIT_CONTENT, activeLabel.isDynamic());
                            cmi.setActionCommand("Menu_Resize_to_fit");
                            cmi.setIcon(iBlank);
                            cmi.addItemListener(this);
                            // Inserted at index 6, after the editor item, pushing Background Color
                            // to index 7.
                            m.insert(cmi, 6);
                            break;
                        case 11:
                        case 12:
                            mi = SwingStaticFuncs.getMenuItem(String.valueOf(new StringBuffer("Edit ").
                                    append(GuiLabel.getTypeName(GuiLabel.RUNTIME_PARAMETER_FIELD)).append(" Settings...")), "Menu_Edit Runtime Parameter Field Settings", this);
                            m.insert(mi, 5);
                            break;
                        case 13:
                            mi = SwingStaticFuncs.getMenuItem(String.valueOf(new StringBuffer("Edit ").append(GuiLabel.getTypeName(GuiLabel.HYPERLINK)).
                                    append(" Settings...")), "Menu_Edit HyperLink Settings", this);
                            m.insert(mi, 5);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Without an active label, the type-specific items are removed.
                removeDynamicFormatOptions();
                prevType = -1;
            }
        }
    }

	/**
	 * Removes the item at index 5 once for each item handleFormatMenu inserted for prevType. It
	 * depends on nothing else having been inserted at or after index 5 in the meantime. Callers
	 * reset prevType.
	 */
	private void			removeDynamicFormatOptions()
	{
		JMenu m				= (JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format");
		switch (prevType)
		{
		case 1	:
			m.remove(5);
			m.remove(5);
			break;
		case 2	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 3	:
			m.remove(5);
			m.remove(5);
			break;
		case 4	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 5	:
			m.remove(5);
			m.remove(5);
			break;
		case 6	:
			m.remove(5);				
			break;
		case 8	:
			m.remove(5);				
			break;
		case 9	:
			m.remove(5);
			m.remove(5);
			m.remove(5);
			break;
		case 11	:
		case 12	:
			m.remove(5);
			break;
		case 13		:
			m.remove(5);
			break;
		default					:
			break;
		}
	}

	
	
	
	int						addDynamicInsertOptionsFrom		= 13;

	int						MENU_PASTE;

	int						MENU_INSERT;

	
	
	/**
	 * Disables every section-insert item, then enables some for the hierarchy panel's clicked zone
	 * when it lies in a section. Grouping above is always enabled there. Sibling sections, import
	 * queries, cross tabs and stored-object sections need the last sibling, and nested ones need a
	 * detail zone without children.
	 */
	public void	handleInsertMenu()
	{
		if (guiMenu != null)
		{
			JMenu m						= (JMenu) SwingStaticFuncs.findMenu(guiMenu,"Insert");
JMenuItem mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_GROUPING_ABOVE);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
                        mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_NESTED);
			mi.setEnabled(false);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_SIBLING);
			mi.setEnabled(false);
			if (erwD.hp.clickedZone!=null)						// could be NULL when right clicked in an empty region
			{
				if (erwD.hp.clickedZone.inSection())
				{
                                        mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_GROUPING_ABOVE);
					mi.setEnabled(true);
					if (erwD.hp.clickedZone.isLastSibling())
					{
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
					if (erwD.hp.clickedZone.type == Zone.DETAIL && !erwD.hp.clickedZone.hasChildren())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_SECTION_BELOW+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_IMPORT_QUERY+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
					}
					if (erwD.hp.clickedZone.isLastSibling())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
					if (erwD.hp.clickedZone.type == Zone.DETAIL && !erwD.hp.clickedZone.hasChildren())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_CROSSTAB_BELOW+" "+DesignerResources.ERW_NESTED);
						mi.setEnabled(true);
					}

					if (erwD.hp.clickedZone.isLastSibling())
                                        {
                                                mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_INSERT_STOREDPROC_SECTION+" "+DesignerResources.ERW_SIBLING);
						mi.setEnabled(true);
					}
				}
			}
                        mi				= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_DATA_FIELD);
			mi					= (JMenuItem) SwingStaticFuncs.findMenuItem(m,DesignerResources.ERW_PAGE_NUMBER);
		}
	}

	/**
	 * Charts are refused with a message. Other labels are stored as cloneThis copies, and the Edit
	 * menu is refreshed so Paste becomes available.
	 */
	public void		copyToClipboard(GuiLabel l)
	{
		if (l.type == GuiLabel.CHART)
		{	// a chart descriptor is bound to the section it was dropped in, so it cannot be copied
			new	ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Unable to COPY Chart","The Clipboard is incapable of storing chart information since the chart descriptor is restricted to the scope of the section in which the chart has been dropped. Copy and Paste works will all other objects.",ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
			return;
		}
		glClipboard			= l.cloneThis();
		handleEditMenu();
	}

	public void		selectAll()
	{
		// Adds every label not yet selected, walking vLabels from the end, then moves the
		// previously active label back to the end. With B selected and labels A, B and C, the
		// selection becomes B, C, A and then C, A, B, so B stays active.
		int					previousSize			= vObjects.size();
		GuiLabel			l						= null;
		for (int			n						= vLabels.size() -1;n>=0;n--)
		{
			 l				= (GuiLabel) vLabels.elementAt(n);
			if (!vObjects.contains(l))
				selectObject(l,false,false);
		}
		if (previousSize>0)
		{
			// deselect and select again the last previously selected object so it stays draggable
			l					= (GuiLabel) vObjects.elementAt(previousSize-1);
			vObjects.removeElementAt(previousSize-1);
			selectObject(l,false,false);
		}
		repaint();
		handleEditMenu();
	}

	
	public void		setDefaultBrowser(String browserPath)
	{
		defaultBrowser		= browserPath;
	}

	
	public String	getDefaultBrowser()
	{
		// A null path is reported as an empty string.
		if (defaultBrowser != null)
			return defaultBrowser;
		return "";
	}

	
	public	void	setPDFViewerPath (String viewerPath)
	{
		pdfViewer			= viewerPath;
	}

	
	public	String	getPDFViewerPath()
	{
		if (pdfViewer == null)
			return "";
		return pdfViewer;
	}

	
	public void		setMailApplicationPath(String mailApp)
	{
		mailApplication		= mailApp;
	}

	
	public String	getMailApplicationPath()
	{
		if (mailApplication == null)
			return "";
		return mailApplication;
	}

	int				TODAYS_DATE;

	int				PAGE_NUMBER;

	int				PAGE_X_OF_Y;

	int				ASYNCGRID;

	int				RECORD_COUNT;

	
	/**
	 * Turns the armed insert into the popup command for that type and runs it through
	 * actionPerformed, which creates the control at lastPoint. lastMenuAction must hold the
	 * Menu_Insert event, and it is cleared afterwards.
	 */
	public	void	dropNewControl(int cx, int cy)
	{
			// re-fire the last menu action for the type of object being dropped
			
			if (objectToInsert == GuiLabel.FIELD)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_DATA_FIELD, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.FORMULA)
			{
                              actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_FORMULA, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.IMAGE)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_IMAGE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.LABEL)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_LABEL, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.LINE)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_LINE, lastMenuAction.getModifiers()));
			}
				else if (objectToInsert == GuiLabel.RECTANGLE)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_RECTANGLE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 100)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_TODAYS_DATE, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 104)
				{
					actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Record Count", lastMenuAction.getModifiers()));
				}
			else if (objectToInsert == 101)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "-PAGE-", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 102)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Page X of Y", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.CHART)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_CHART_GRAPH, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.FORMATTED_TEXT)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Rich Text", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == 103)
			{
                                actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), DesignerResources.ERW_ASYNCGRID, lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.HYPERLINK)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert HyperLink", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.STOREDPROC)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert Stored Object", lastMenuAction.getModifiers()));
			}
			else if (objectToInsert == GuiLabel.RUNTIME_PARAMETER_FIELD		|| objectToInsert == GuiLabel.RUNTIME_PARAMETER_FIELD_WITH_LINK	)
			{
				actionPerformed(new ActionEvent(lastMenuAction.getSource(), lastMenuAction.getID(), "Insert Runtime Parameter Field", lastMenuAction.getModifiers()));
			}
		lastMenuAction				= null;
		erwD.isDirty					= true;
		erwD.erwG.hasBeenGenerated		= false;
	}

	
	/**
	 * Says whether a control of type may be dropped in z. It may never go into no zone or a cross
	 * tab zone, fields only into detail and group zones, and other types anywhere apart from the
	 * page-number rule.
	 */
	public boolean canDropControl(int type, Zone z)
	{
		if (z == null)
			return false;
		if (z.type == Zone.CROSSTAB)
			return false;
		// these types may only be dropped in zone types 3 and 4
		if ((type == 101 || type == 102 || type == GuiLabel.PAGE_COUNT)	&& z.type != Zone.PAGE_HEADER && z.type != Zone.PAGE_FOOTER)
			return false;
		if (type == GuiLabel.FIELD && (z.type !=  Zone.DETAIL && z.type != Zone.GROUPHDR && z.type != Zone.GROUPFTR))
			return false;
		return true;
	}

   /**
    * Rebuilds Tools > Section SQL Query with one (Section) item per section, handled by erwD.
    */
   public	void		createSectionMenu()
	{

		if (guiMenu != null)
		{
			Vector vAS					= Section.getAllSections();
			JMenu	m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Tools"),"Section SQL Query");
			m.removeAll();
			for (int i=0;i<vAS.size();i++)
			{
				String sn				= ((Section)vAS.elementAt(i)).getName();
				String s				= new String(sn);
				m.add(SwingStaticFuncs.getMenuItem("(Section) "+s,erwD));
			}
		}
	}

   /**
    * Lists a hidden zone or control under Format > Make Visible, in the Zones or Controls submenu;
    * erwD handles the item. Other objects are ignored.
    */
   public void		addHiddenObjectToMenu(Object obj)
   {
	if (guiMenu != null)
	{
		JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
		if (obj instanceof Zone)
		{
			Zone z					= (Zone) obj;
			JMenu			m1		= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.add(SwingStaticFuncs.getMenuItem("(Zone) "+z.getName(),erwD));
		}
		else if (obj instanceof GuiLabel)
		{
			GuiLabel gl				= (GuiLabel) obj;
			JMenu	m1				= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m1.add(SwingStaticFuncs.getMenuItem("(Control) "+gl.getName(),erwD));
		}
	}
   }

   
   /**
    * Removes the matching (Zone) or (Control) item from the Make Visible menu.
    */
   public void		removeHiddenObjectFromMenu(Object obj)
   {
	if (guiMenu != null)
	{
		JMenu	m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
		if (obj instanceof Zone)
		{
			Zone z					= (Zone) obj;
			JMenu			m1		= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.remove((JMenuItem) SwingStaticFuncs.findMenuItem(m,"(Zone) "+z.getName()));
		}
		else if (obj instanceof GuiLabel)
		{
			GuiLabel gl				= (GuiLabel) obj;
			JMenu	m1				= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m1.remove((JMenuItem) SwingStaticFuncs.findMenuItem(m,"(Control) "+gl.getName()));
		}
	}
   }

   
   /**
    * Rebuilds both Make Visible submenus from the hierarchy panel's hidden zone names and from
    * getHiddenLabels.
    */
   public	void	addAllHiddenObjectsToMenu()
   {
		if (guiMenu != null)
		{
			JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
			JMenu		m1					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.removeAll();
			JMenu	m2					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m2.removeAll();
			Vector vZ				= erwD.hp.getHiddenZones();
			for	(int i=0;i<vZ.size();i++)
				m1.add(SwingStaticFuncs.getMenuItem("(Zone) "+(String) vZ.elementAt(i),erwD));

			Vector	vC					= getHiddenLabels();
			for (int i=0;i<vC.size();i++)
				m2.add(SwingStaticFuncs.getMenuItem("(Control) "+((GuiLabel)vC.elementAt(i)).getName(),erwD));

		}
   }

   
   public	void	removeAllHiddenObjectsFromMenu()
   {
		if (guiMenu != null)
		{
			JMenu		m					= (JMenu) SwingStaticFuncs.findMenuItem((JMenu) SwingStaticFuncs.findMenu(guiMenu,"Format"),"Make Visible");
			JMenu		m1					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Zones");
			m1.removeAll();
			JMenu	m2					= (JMenu) SwingStaticFuncs.findMenuItem(m,"Controls");
			m2.removeAll();
		}
   }

   
   /**
    * Makes the detail zone of the first section the clicked zone, puts lastPoint at that zone's
    * corner and refreshes the Insert menu. Nothing happens without sections or without a detail
    * zone.
    */
   public void		selectFirstZone()
   {
	   Vector vSections						= Section.getAllSections();
	   if ( vSections!=null && vSections.size()>0)
	   {
		   Section				sn			= (Section) vSections.elementAt(0);
		   Zone			zn			= Section.findDetailZone(sn);
		   clickedZone						= zn;
		   if (clickedZone != null)
		   {
			   lastPoint.x					= clickedZone.getX();
			   lastPoint.y					= clickedZone.getY();
			   erwD.hp.clickedZone	= clickedZone;
			   handleInsertMenu();	
		   }
		}  
   }

   
	/**
	 * Applies the same path and format handling as the Image URL command to an existing image
	 * label.
	 */
	public			void		updateImageFormat(GuiLabel glImage)
	{
		String s								= glImage.getImageUrl();
		// make the path relative or absolute depending on the designer setting
		s										= ESLStaticFuncs.absToRel(s,erwD.makeImagePathRelative);
		if (!erwD.makeImagePathRelative)
			s									= (ESLStaticFuncs.relToAbs(s));
		glImage.setImageUrl(s);
		if (glImage.getFormat() == null)	// default
		{
			glImage.setFormat("IMAGE:CLIPPED:URL");
		}
		else
		{
			String		t						= glImage.getFormat();
			int n								= t.lastIndexOf(":");
			String		st						= t.substring(0, n+1)+"URL";
			glImage.setFormat(st);
		}
	}
}
