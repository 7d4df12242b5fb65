/*
 * Shows the rendered report page inside the preview, cropped to the current scroll offset and
 * scaled by the zoom, with optional dashed margin lines. Arrow keys move prv's scrollbars, and
 * Page Up and Page Down turn pages. A left-drag pans by rewriting prv.pTrans, the rulers and the
 * scrollbars. A left click on a hyperlink opens it in a mail program or browser, and a right click
 * builds a popup menu whose items report to prv. renderPage must store a page image before
 * paintPage draws anything.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * This class is very simple and does the following:<br>
 * <ol>
 *  <li> - is responsible for painting pageinfo
 *  <li> - intercepts some events especially key events and redirects to the appropriate control
 *  <li> - also creates the popupmenu
 * </ol>
 */
class PagePanel extends JPanel implements ComponentListener, KeyListener, MouseListener, MouseMotionListener  {
    /**
     * Built around this panel; it produces the page image and holds the hyperlink controls that
     * getHyperLinkAt tests clicks against.
     */
    PageInfo pi = null;
    Color cPaper = Color.white;
    /**
     * Owning preview, which supplies scroll offset, zoom, resolution, rulers and scrollbars, and
     * receives every menu action.
     */
    OD_Preview prv = null;

    public PageInfo getPageInfo() { return pi; }

    public PagePanel(OD_Preview prv) {
	this.prv = prv;
	pi = new PageInfo(this);

	setBackground(Color.gray);
	addComponentListener(this);
	addKeyListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    /**
     * Built again on each right press, so the enabled state of the navigation items matches the
     * current page. For example, with totalPages 3, totalPagesAcross 2, pageNo 2 and subPage 1,
     * Next and Last are disabled.
     */
    private JPopupMenu createPopupMenu() {
	JPopupMenu pm = new JPopupMenu();

	JMenuItem	mr = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_REFRESH, prv);
	JMenuItem	mf = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_FIRST, prv);
	JMenuItem	mp = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_PREV, prv);
	JMenuItem	mn = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_NEXT, prv);
	JMenuItem	ml = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_LAST, prv);

	pm.add(mr);
	pm.addSeparator();
	pm.add(mf);
	pm.add(mp);
	pm.add(mn);
	pm.add(ml);

	if (prv.pageNo <= 0 && prv.subPage == 0) {
	    mp.setEnabled(false);
	    mf.setEnabled(false);
	}
	else {
	    if (!mp.isEnabled()) {
		mp.setEnabled(true);
		mf.setEnabled(true);
	    }
	}
	if (prv.pageNo >= prv.totalPages - 1 && prv.subPage == prv.totalPagesAcross - 1) {
	    mn.setEnabled(false);
	    ml.setEnabled(false);
	}
	else {
	    if (!mn.isEnabled()) {
		mn.setEnabled(true);
		ml.setEnabled(true);
	    }
	}

	pm.addSeparator();

	pm.add(createOutputMenu());
	pm.add(createOptionsMenu());

	pm.addSeparator();

	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_ABOUT, prv));

	add(pm);

	return pm;
    }

    /**
     * HTML, DHTML and email items get prv as a plain action listener; the others come from
     * SwingStaticFuncs.getMenuItem with prv.
     */
    private JMenu createOutputMenu() {
	JMenuItem HTMLGen = new JMenuItem(GlobalResources.ERW_GENERATE_HTML_EL);
	HTMLGen.addActionListener(prv);

	JMenuItem DHTMLGen = new JMenuItem(GlobalResources.ERW_GENERATE_DHTML_EL);
	DHTMLGen.addActionListener(prv);

	JMenuItem EMAILGen = new JMenuItem(GlobalResources.ERW_GENERATE_EMAIL_EL);
	EMAILGen.addActionListener(prv);

	JMenuItem	PDFGen = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_PDF_EL, prv);

	JMenu pm = new JMenu(GlobalResources.ERW_OUTPUT);
	pm.add(PDFGen);
	pm.add(DHTMLGen);
	pm.add(HTMLGen);
	pm.add(EMAILGen);

	// .dat file and csv file support.
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_DAT_EL, prv));
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_CSV_EL, prv));

	pm.addSeparator();
	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_PRINT_EL, prv));

	return pm;
    }

    private JMenu createOptionsMenu() {
	JMenu pm = new JMenu(GlobalResources.ERW_OPTIONS);

	JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(GlobalResources.ERW_TABLE_OF_CONTENTS);
	// Raised before the checkboxes are preselected and cleared at the end, flagging to prv that
	// selection changes made while the menu is built are not user choices.
	prv.bDontFireItem = true;
	cbmi.setSelected(prv.hasTOC());
	cbmi.addItemListener(prv);
	pm.add(cbmi);

	pm.addSeparator();
	// If we are running in 3 tier:
	if (prv.is3Tier) {
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_ERW_SERVER_CONNECTION_EL,null));	
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_OPEN_DAT_INPUT_EL,prv));	
	}

	pm.addSeparator();

	cbmi = new JCheckBoxMenuItem(GlobalResources.ERW_SHOW_MARGINS);
	cbmi.addItemListener(prv);
	cbmi.setSelected(prv.showMargins);
	pm.add(cbmi);

	pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GOTO_PAGE_EL, prv));

	JMenu m = new JMenu(GlobalResources.ERW_ZOOM);
	pm.add(m);
	// Zoom levels in percent; only the level equal to prv.getZoom() starts checked, so a zoom of
	// 100 checks "100%".
	int [] z = {50, 75, 100, 150, 200};
	JCheckBoxMenuItem cbi = null;
	for (int i = 0; i < z.length; i++) {
	    cbi = new JCheckBoxMenuItem(String.valueOf(z[i]) + "%");
	    if (prv.getZoom() == z[i])
		cbi.setSelected(true);

	    cbi.addItemListener(prv);
	    m.add(cbi);
	}

	prv.bDontFireItem = false;

	return pm;
    }

    public void paint(Graphics g) {
	// The superclass fills the gray background first, and the page image is drawn over it.
	super.paint(g);

	paintPage(g);
    }

    public void setZoom(int z) {
	pi.setZoom(z);
    }

    /**
     * Set by renderPage and nulled by clearPage; while null, paintPage draws nothing.
     */
    Image iPage = null;

    /**
     * Flushes the image held by PageInfo to release its resources, drops both image references,
     * then blanks field 0 of prv.sb.
     */
    void clearPage() {
	if (pi != null) {
	    if (pi.iPage != null) {
		pi.iPage.flush();
		pi.iPage = null;
	    }
	}
	iPage = null;
	prv.sb.setFieldValue(0, "");
    }

    public void paintPage(Graphics g) {
	if (iPage == null) return;

	Dimension d = null;
	int iw = -1;
	int ih = -1;
	int x = -1;
	int y = -1;
	int w = -1;
	int h = -1;
	double z = -1;

	iw = iPage.getWidth(this);
	ih = iPage.getHeight(this);
	// The scroll offset is divided by 10 and by the unit multiplier, then converted to image
	// pixels at prv.ppi to give the source corner.
	x = Globals.inchesToPixels(prv.pTrans.x / 10.0 / prv.getUnitMultiplier(), prv.ppi);
	y = Globals.inchesToPixels(prv.pTrans.y / 10.0 / prv.getUnitMultiplier(), prv.ppi);
	d = getSize();
	z = prv.zoom / 100.0;
	// Source size is the panel size divided by the zoom factor: a 600-pixel-wide panel at zoom 150
	// takes 400 image pixels.
	w = (int)(d.width / z);
	h = (int)(d.height / z);

	g.setColor(new Color(130, 130, 160));

	int deltaW = 0;
	// When the source window runs past the image's right edge, it is cut back to the image and the
	// uncovered screen strip is shaded. With iw 500, x 200, w 400 and z 1.5, delta is 100, deltaW
	// is 150 and w becomes 300.
	if (x + w > iw) {
	    int delta = x + w - iw;
	    deltaW = (int)(delta * z);
	    w = iw - x;
	    g.fillRect(d.width - deltaW, 0, deltaW, d.height);
	}

	int deltaH = 0;
	if (y + h > ih) {
	    int delta = y + h - ih;
	    deltaH = (int)(delta * z);
	    h = ih - y;
	    g.fillRect(0, d.height - deltaH, d.width, deltaH);
	}

	// Scaling the source rectangle into the destination rectangle applies the zoom; in the
	// example, 300 image pixels fill 450 screen pixels.
	g.drawImage(iPage, 0, 0, d.width - deltaW, d.height - deltaH, x, y, x + w, y + h, this);

	if (!prv.showMargins) return;

	g.setColor(Color.blue.darker());

	// Margin lines start at 0 once the offset reaches 5; below that they start at the remaining
	// gap times the ruler's pixels per tenth.
	x = prv.pTrans.x >= 5 ? 0 : (int)((5 - prv.pTrans.x) * prv.rHorz.getPixelsPerTenth());
	y = prv.pTrans.y >= 5 ? 0 : (int)((5 - prv.pTrans.y) * prv.rVert.getPixelsPerTenth());

	w = (int)prv.rHorz.getEdge();
	h = (int)prv.rVert.getEdge();

	int lm = prv.rHorz.getLeftMarginPixel();
	int tm = prv.rVert.getLeftMarginPixel();
	int rm = prv.rHorz.getRightMarginPixel();
	int bm = prv.rVert.getRightMarginPixel();

	// Each margin line is drawn only when its pixel position is greater than 0.
	if (lm > 0) prv.drawDashedLine(g, new Point(lm, y), new Point(lm, h));
	if (tm > 0) prv.drawDashedLine(g, new Point(x, tm), new Point(w, tm));
	if (rm > 0) prv.drawDashedLine(g, new Point(rm, y), new Point(rm, h));
	if (bm > 0) prv.drawDashedLine(g, new Point(x, bm), new Point(w, bm));
    }

    /**
     * Paints right away through getGraphics instead of waiting for a repaint; when the panel is
     * not displayable, g is null and only the image is stored for the next paint.
     */
    public void renderPage(ProgressBox pb, int subPage) {
	Graphics g = getGraphics();

	iPage = pi.createPageImage(this, pb, subPage);

	if (g != null) {
	    paintPage(g);
	    g.dispose();
	}
    }

    // Events:
    public void componentResized(ComponentEvent ev) {
	// A resize changes the visible amount, so the scrollbars are recomputed.
	prv.adjustScrollbars(true);
    }
    public void componentMoved(ComponentEvent ev) {}
    public void componentShown(ComponentEvent ev) {}
    public void componentHidden(ComponentEvent ev) {}

    /**
     * Arrow keys move the matching scrollbar by one unit increment, clamped to the range 0 to
     * maximum minus visible amount. If clamping leaves the value unchanged, the method returns
     * with no event. For example, value 95, unit 10, visible 20 and max 120 give 105, which is
     * clamped to 100.
     */
    public void keyPressed(KeyEvent kev) {
	int keyPressed = kev.getKeyCode();

	switch(keyPressed) {
	    case KeyEvent.VK_RIGHT:
		{
		    int u = prv.sbh.getUnitIncrement();
		    int v = prv.sbh.getValue();
		    int vis = prv.sbh.getVisibleAmount();
		    int max = prv.sbh.getMaximum();
		    v = v + u;

		    if (v + vis > max) v = max - vis;
		    if (prv.sbh.getValue() == v) return;
		    // Synthetic event of type 1, the AWT value of UNIT_INCREMENT, carrying the new value
		    // to prv's adjustment handler.
		    AdjustmentEvent ev = new AdjustmentEvent(prv.sbh, -1, 1, v);
		    prv.adjustmentValueChanged(ev);
		    prv.sbh.setValue(v);
		}
		break;

	    case KeyEvent.VK_LEFT:
		{
		    int u = prv.sbh.getUnitIncrement();
		    int v = prv.sbh.getValue();
		    v = v - u;

		    if (v < 0) v = 0;
		    if (prv.sbh.getValue() == v) return;
		    AdjustmentEvent ev = new AdjustmentEvent(prv.sbh, -1, 1, v);
		    prv.sbh.setValue(v);
		    prv.adjustmentValueChanged(ev);
		}
		break;

	    case KeyEvent.VK_DOWN:
		{
		    int u = prv.sbv.getUnitIncrement();
		    int v = prv.sbv.getValue();
		    int vis = prv.sbv.getVisibleAmount();
		    int max = prv.sbv.getMaximum();
		    v = v + u;

		    if (v + vis > max) v = max - vis;
		    if (prv.sbv.getValue() == v) return;
		    AdjustmentEvent ev = new AdjustmentEvent(prv.sbv, -1, 1, v);
		    prv.adjustmentValueChanged(ev);
		    prv.sbv.setValue(v);
		}
		break;

	    case KeyEvent.VK_UP:
		{
		    int u = prv.sbv.getUnitIncrement();
		    int v = prv.sbv.getValue();
		    v = v - u;

		    if (v < 0) v = 0;
		    if (prv.sbv.getValue() == v) return;
		    AdjustmentEvent ev = new AdjustmentEvent(prv.sbv, -1, 1, v);
		    prv.sbv.setValue(v);
		    prv.adjustmentValueChanged(ev);
		}
		break;

	    case KeyEvent.VK_PAGE_DOWN:
		// Page keys hand off to prv's page navigation.
		prv.setNextPage();
		break;

	    case KeyEvent.VK_PAGE_UP:
		prv.setPrevPage();
		break;

	    default:
	}
    }

    public void keyReleased(KeyEvent kev) {}
    public void keyTyped(KeyEvent kev) {}

    /**
     * Hyperlink under the pointer, refreshed on every mouse move; a left press opens it instead of
     * starting a drag.
     */
    HyperLink hotLink = null;

    public void mouseEntered(MouseEvent ev) {
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }

    public void mouseMoved(MouseEvent ev) {
	hotLink = getHyperLinkAt(ev.getX(), ev.getY());
	setCursor((hotLink == null) ? Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR) : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Shifts the panel point into page pixels by adding the scrollbar value times prv.ppti, less
     * half of prv.ppi. It then returns the contents of the first hyperlink control whose inch
     * bounds, converted to pixels, contain the point. With sbh at 20, ppti 7.2 and ppi 72, x moves
     * by 144 - 36 = 108.
     */
    private HyperLink getHyperLinkAt(int clickedX, int clickedY) {
	if (pi == null || pi.vHyperLinks == null) return null;

	for (int n = 0; n < pi.vHyperLinks.size(); n++) {
	    // Reset for each link so the offset is added only once per test.
	    int lx = clickedX;
	    int ly = clickedY;

	    Control hlink = (Control)pi.vHyperLinks.elementAt(n);

	    Rectangle r = Globals.inchesToPixels(hlink.getBounds(), prv.ppi);
	    lx = (int)(lx + ((int)(prv.sbh.getValue() * prv.ppti) - prv.ppi / 2));
	    ly = (int)(ly + ((int)(prv.sbv.getValue() * prv.ppti) - prv.ppi / 2));

	    if (r.contains(lx, ly)) {
		return (HyperLink)((ClassifiedObject)hlink.getObject()).getContents();
	    }
	}

	return null;
    }

    public void mouseClicked(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private boolean isDragging = false;
    private Point pStart = null;
    private Point pDelta = null;

    public void mousePressed(MouseEvent ev) {
	// Right button opens a fresh popup at the click; otherwise a press opens the hot link or
	// starts a drag.
	if (ESLStaticFuncs.isRightButton(ev)) {
	    JPopupMenu pm = createPopupMenu();
	    pm.show(this, ev.getX(), ev.getY());
	}
	else {
	    if ( hotLink != null) {
		Runtime rt = Runtime.getRuntime();
		try{
			boolean	isMail = false;
			String linkTo = hotLink.getLink().trim();

			// we should check to see if there is an email address and not a weblink
			if (linkTo.indexOf("@") >= 0) {
				String mailTo = linkTo.length() >= 7 ? linkTo.substring(0,7).toLowerCase() : "";
				if (!mailTo.equals("mailto:")) linkTo ="mailto:"+linkTo;
				isMail = true;
			}
			if (isMail)
				if (prv.mailApplication == null || prv.mailApplication.trim().length() == 0) {
					Globals.debugMessageLN("no mail application specified:  Using browser");
					isMail = false;
				}

			// If a mail application is available, use it otherwise use a browser
			if (isMail) {
				try {
					// Success returns; a launch failure falls through to the browser.
					rt.exec(commandWithArgument(prv.mailApplication, linkTo));
					return;
				}
				catch (Exception ex) {
					Globals.debugMessageLN("mail application " + prv.mailApplication + " not found:  Using browser");
				}
			}

			// Need to see if we have a browser reference:
			if (prv.browserPath == null || prv.browserPath.trim().length() == 0) {
			    Globals.debugMessageLN("no browser specified : Please specify a browser if you want to view the Web Link");
			    return;
			}

			rt.exec(commandWithArgument(prv.browserPath, linkTo));
		}
		catch(Exception ex){
		    ex.printStackTrace();
		}
	    }
	    else {
		isDragging = true;
		pStart = new Point(prv.pTrans.x, prv.pTrans.y);
		pDelta = ev.getPoint();
	    }
	}
    }

    /**
     * Splits the configured command on whitespace so it can carry its own options, then appends
     * the link as the last element. This way exec receives the link as a single argument: "viewer
     * -new" with link L gives [viewer, -new, L].
     */
    private static String[] commandWithArgument(String command, String argument) {
	StringTokenizer st = new StringTokenizer(command);
	String[] cmd = new String[st.countTokens() + 1];
	for (int i = 0; st.hasMoreTokens(); i++) cmd[i] = st.nextToken();
	cmd[cmd.length - 1] = argument;
	return cmd;
    }

    /**
     * The new offset is the start offset minus the drag distance, converted back through prv.ppti
     * and clamped to the scrollbar range. With pStart.x 30, ppti 7.2 and a 72-pixel drag right,
     * the result is (216 - 72) / 7.2 = 20.
     */
    public void mouseDragged(MouseEvent ev) {
	if (isDragging) {
	    Point pDrag = ev.getPoint();
	    int xDelta = pDrag.x - pDelta.x;
	    int yDelta = pDrag.y - pDelta.y;

	    int h = (int)((pStart.x * prv.ppti - xDelta) / prv.ppti);
	    if (h < 0) h = 0;
	    if (h + prv.sbh.getVisibleAmount() > prv.sbh.getMaximum())
		h = prv.sbh.getMaximum() - prv.sbh.getVisibleAmount();
	    int v = (int)((pStart.y * prv.ppti - yDelta) / prv.ppti);
	    if (v < 0) v = 0;
	    if (v + prv.sbv.getVisibleAmount() > prv.sbv.getMaximum())
		v = prv.sbv.getMaximum() - prv.sbv.getVisibleAmount();

	    // An unchanged offset skips the repaint.
	    if (prv.pTrans.x == h && prv.pTrans.y == v) return;

	    prv.pTrans.x = h;
	    prv.pTrans.y = v;

	    // Rulers, page and scrollbars are brought in line with the new offset in that order.
	    prv.rHorz.setOffset(prv.pTrans.x);
	    prv.rVert.setOffset(prv.pTrans.y);

	    Graphics g = getGraphics();
	    if (g != null) {
		paintPage(g);
		g.dispose();
	    }

	    prv.rHorz.showBuffer();
	    prv.rVert.showBuffer();

	    prv.sbh.setValue(prv.pTrans.x);
	    prv.sbv.setValue(prv.pTrans.y);
	}
    }

    public void mouseReleased(MouseEvent ev) {
	// Clearing the drag state means later drags do nothing until another left press.
	if (isDragging) {
	    isDragging = false;
	    pDelta = null;
	    pStart = null;
	}
    }
}
