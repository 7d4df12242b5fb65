/*
 * Swing panel that previews a paginated report supplied by a VirtualOutput and drives its
 * navigation, table of contents and export. The constructor builds a toolbar, a split pane with a
 * TOC tree on the left and a ruler-framed page panel with scrollbars on the right, and a status
 * bar. setInputSource must then supply vo before any paging, scrolling, TOC or export call,
 * because those methods call vo directly. Page changes go through setPage, which downloads a page
 * from vo, hands its controls to the page panel, and refreshes the status bar and navigation
 * enablement. The TOC tree is built in loadTOC from vo's flat list; a selection jumps to a page
 * through pagePointers, or, after a drill-down sets a data extraction, passes getTocPointers to vo
 * and restarts at page 0. Menu, toolbar and tree events arrive in actionPerformed and
 * itemStateChanged, and bDontFireItem suppresses item events while the code sets check states
 * itself.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.client.tree.TreePanel;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.MsgDiags;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.common.uiswing.ESLMenuBar;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ParmsEntrySheet;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

/** Main preview canvas, with toolbar, tree & page display.
 *
 * Does paging and other UI overhead.
 **/
public class OD_Preview extends JPanel 
implements ActionListener, ItemListener, AdjustmentListener, MenuListener, PropertyChangeListener {
	/**
	 * Every page, TOC, pointer and export call goes through vo. It stays null until
	 * setInputSource; showPosition checks it for null, but most other methods call it directly.
	 */
	VirtualOutput vo = null;				// connection to lower level
    int totalPages = 0;
	/**
	 * Number of horizontal sub-pages the current page spans, as returned by vo.loadPage. subPage
	 * runs from 0 to totalPagesAcross - 1, and setNextPage and setPrevPage wrap across it.
	 */
	int totalPagesAcross = 0;
	/**
	 * pageNo and subPage hold the displayed page, with -1 meaning nothing is loaded. setPage skips
	 * the download when asked for the same pair, so callers that must force a reload first set
	 * both to -1, as regenerateReport does.
	 */
	int pageNo = -1;
	int subPage = -1;
	String sDATFile = null;
	String sTargetBrowser = "IE";
	/**
	 * One Long start offset per page, in ascending order, used to map a TOC element's getPointer()
	 * value to a page index. It is fetched lazily from vo when null and replaced by vBackup on
	 * Refresh.
	 */
	java.util.Vector pagePointers = null;
	/**
	 * Command strings in toolbar order, separators included. handleMenu uses indexOf on this list
	 * as a component index into tBar, so the list and the toolbar must stay aligned.
	 */
	java.util.Vector toolbarControls = null;
	/**
	 * Settings bag handed to every generator and to printing; export handlers write the target
	 * descriptor into it just before generating. Several handlers cast entries such as
	 * HTML_ZIPPED_OUTPUT to Boolean and EMAIL_REPORTTYPES to Integer, so those keys must be
	 * present with those types.
	 */
	java.util.Properties outputProperties = null;
	/**
	 * Zoom in percent; the scrollbars' visible amount scales by zoom / 100.
	 */
	int zoom = 100;
	boolean showMargins = false;
	/**
	 * Current scroll offset in scrollbar units. It is kept equal to the scrollbar values so
	 * adjustmentValueChanged can ignore events that report no change.
	 */
	Point pTrans = new Point(0,0);
	java.text.DecimalFormat df = new java.text.DecimalFormat("#0.##");
	boolean resolutionDlgVisible = true;
	double printerResolution = 300d;
	/**
	 * Cached TOC tree. loadTOC reinstalls it instead of fetching again, and renewPage clears it so
	 * a new report rebuilds the tree.
	 */
	FullTree backupFT = null;
	boolean drillDown = false;
	/**
	 * Copy of pagePointers taken before the first drill-down or after a reset. Refresh, and hiding
	 * the TOC after a drill-down, restore pagePointers from it.
	 */
	java.util.Vector vBackup = null;
	/**
	 * Copy of the report parameters as last sent to vo by regenerateReport.
	 */
	java.util.Vector vParmsBackup = null;
	/**
	 * True until a drill-down dialog is confirmed; while it is true, handleOptionsMenu saves the
	 * data-option and pointer backups. Hiding the TOC sets it back to true.
	 */
	boolean bfirstCall = true;
	/**
	 * Drill-down type and option shown in TOCOptionDlg. regenerateReport treats any type other
	 * than this default as an active drill-down.
	 */
	String sType = "Summaries and Details";
	String sOption = "Selected item only";
	/**
	 * vo's data extraction and element, saved at the first drill-down and restored when the TOC is
	 * hidden.
	 */
	int dataExtractionBackup = 0;
	int dataElementBackup = 0;
	/**
	 * Reset handshake: doResetPointers sets resetRequested, regenerateReport sets TOCReady, and
	 * the next paint runs resetTOCPointers once. That run sets isTOCReset so later paints skip it.
	 */
	boolean resetRequested = false;
	boolean isTOCReset = false;
	boolean TOCReady = false;
	boolean resetMode = false;
	boolean hideToolbar = false;
      
	ERWToolBar tBar = null;
	StatusBar sb = null;
	Ruler rHorz = null;
	Ruler rVert = null;
	JPanel pTempCon1 = null;
	JPanel pTempCon2 = null;
	TreePanel tp  = null;
	JSplitPane sp  = null;
	JScrollBar sbh  = null;
	JScrollBar sbv  = null;
	PagePanel pPaper  = null;
	/**
	 * Whether the TOC pane is open. showTOC, hideTOC and the TOC toggle keep it in step with the
	 * divider and the View menu check box.
	 */
	boolean isTOC = false;
	/**
	 * regenerateReport sets this again, so the next paint re-expands the root and resizes the
	 * scrollbars.
	 */
	boolean isFirstPaint = true;
	// adds the server connection and DAT input items to the options menu
	public boolean is3Tier = true;
	private String outputDir = null;
	JComboBox lZoom = null;
	/**
	 * Cleared before a print thread is started from the menu.
	 */
	boolean silentPrint = true;
      
	/**
	 * Screen pixels per inch and per tenth of an inch. Scroll and ruler units are tenths of an
	 * inch, so ppti converts them to pixels. setPage may replace ppi with vo's page resolution.
	 */
	static double ppi = 72d;
	static double ppti = ppi / 10d;
      
	static {
		// Runs once at class load and replaces the 72 ppi default with the toolkit's screen
		// resolution; for example, 96 ppi gives ppti 9.6.
		ppi = Globals.getDefaultToolkit().getScreenResolution();
		ppti = ppi / 10d;      	
	}
      
	public OD_Preview() {
		this(false);
	}
      
	/**
	 * Components must exist before insertComponents lays them out, and the export defaults are
	 * loaded last. vo is still null when the constructor returns.
	 */
	public OD_Preview(boolean hideToolbar) {
		this.hideToolbar = hideToolbar;
		initComponents();
		insertComponents();
		loadOutputProperties();
		loadDefaultExportProperties();
	}
      
	/**
	 * Changes which toolbar icons show and refreshes toolbarControls from the toolbar, so the
	 * index lookups in handleMenu match the new layout.
	 */
	public void setTBIconVisibility(boolean[] ba) {
		tBar.updateLayout(ba);
		toolbarControls = tBar.getUpdatedControlStrings();
	}
    
	/**
	 * Parallel arrays for createPreviewMenu: entry i of ibs, sKeys, imgs and tip describes one
	 * item. Entries 0 to 5 become plain items, 6 the output submenu and 7 the options submenu, and
	 * updateOptionsMenu uses entry 8 for the About item.
	 */
	String [] ibs = {GlobalResources.ERW_REFRESH, GlobalResources.ERW_FIRST, GlobalResources.ERW_PREV, 
		GlobalResources.ERW_NEXT, GlobalResources.ERW_LAST, GlobalResources.ERW_PRINT, 
		GlobalResources.ERW_OUTPUT, GlobalResources.ERW_OPTIONS,
		GlobalResources.ERW_ABOUT};
	char [] sKeys = {'R', 'F', 'V', 'N', 'L', 'P', 'O', 'T', 'A' };
	String [] imgs = {"template.gif", "first.gif", "previous.gif", "next.gif", "last.gif", "printer.gif",
	"draft.gif", "options.gif", "about.gif"};
	String [] tip = {GlobalResources.ERW_RECONSTRUCT_PREVIEW, 
		GlobalResources.ERW_SHOW_FIRST_PAGE,
		GlobalResources.ERW_SHOW_PREVIOUS_PAGE,
		GlobalResources.ERW_SHOW_NEXT_PAGE,
		GlobalResources.ERW_SHOW_LAST_PAGE,
		GlobalResources.ERW_PRINT_COMPLETE_REPORT,
		GlobalResources.ERW_SAVE_TO_FILE,
		GlobalResources.ERW_REPORT_OPTIONS,
		GlobalResources.ERW_PRODUCT_INFO};      
    
	private javax.swing.JMenuBar guiMenu = null;
      
	String browserPath = null;
	String pdfViewerPath = null;
	String mailApplication = null;
	String mailSender = null;
	String mailServer = null;
	String mailRecipients = null;
	int mailReportTypes = 0;
     
	/**
	 * Reads the browser, PDF viewer and mail application paths from Globals once, at construction.
	 */
	private void loadOutputProperties() {
		browserPath = com.gardalia.erw.common.Globals.getDefaultBrowser();
		pdfViewerPath = com.gardalia.erw.common.Globals.getPDFViewerPath();
		mailApplication = com.gardalia.erw.common.Globals.getMailApplicationPath();
	}
      
	/** Initializes the swing components **/
	public void initComponents() {
		// Five status fields sized in the ratio 3:4:3:2:1. This class writes the message or page
		// label to field 0, the copy label to 1, the cursor position to 3 and the zoom to 4.
		int [] r = {3, 4, 3, 2, 1};
		String [] s = {"", "", "", "", ""};
		sb = new StatusBar();
		sb.setRatio(r);
		sb.setFieldValue(1, String.valueOf(com.gardalia.erw.common.Globals.getL()).concat(" Copy"));
		sb.setFieldValue(4, String.valueOf(String.valueOf(zoom)).concat("%"));
		tp = new TreePanel();
		tp.addItemListener(this);
		tp.addActionListener(this);
		bfirstCall = true;
		// When called from the constructor, isTOC is still false, so the tree popup starts
		// disabled until showTOC or the TOC toggle enables it.
		if (isTOC) {
			tp.enablePopup(true);
		} else {
			tp.enablePopup(false);
		}
		pTempCon1 = new JPanel();
		pTempCon2 = new JPanel();
		pPaper = new PagePanel(this);
		sp = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
		// Both rulers are built on the page panel's PageInfo, so the margins and size written by
		// applyPageSettings reach them without copying.
		rHorz = new Ruler(1, pPaper.pi);
		rHorz.setUnitMultiplier(1d);
		rVert = new Ruler(2, pPaper.pi);
		rVert.setUnitMultiplier(1d);
		sbh = new JScrollBar(JScrollBar.HORIZONTAL);
		sbv = new JScrollBar(JScrollBar.VERTICAL);
		sbh.addAdjustmentListener(this);
		sbv.addAdjustmentListener(this);
		// vo is still null here, so showPosition prints inch units.
		showPosition(0, 0);
		MouseFocusCatcher mfc = new MouseFocusCatcher();    	
		pPaper.addMouseListener(mfc);
		pTempCon1.addMouseListener(mfc);
		pTempCon2.addMouseListener(mfc);
		// The page panel receives key events from this panel and from both containers, so keys
		// reach it wherever focus lands among them.
		addKeyListener(pPaper);
		pTempCon1.addKeyListener(pPaper);
		pTempCon2.addKeyListener(pPaper);
		tBar = createToolBar();
		tBar.addActionListener(this);
		tBar.addItemListener(this);
	}
    
	/** Creates the main canvas **/
	public void insertComponents() {
		// pTempCon1 holds the rulers around the paper, pTempCon2 adds the scrollbars, and the
		// split pane puts the TOC header and tree to its left.
		pTempCon1.setLayout(new java.awt.BorderLayout());
		pTempCon1.add(rHorz, java.awt.BorderLayout.NORTH);
		pTempCon1.add(rVert,java.awt.BorderLayout.WEST);
		pTempCon1.add(pPaper, java.awt.BorderLayout.CENTER);
		new JScrollBar(JScrollBar.HORIZONTAL);
		new JScrollBar(JScrollBar.VERTICAL);
		JPanel p = new JPanel();
		p.setLayout(new java.awt.BorderLayout());
		p.add(new TOCHeader(25), java.awt.BorderLayout.NORTH);
		p.add(tp, java.awt.BorderLayout.CENTER);      	
		pTempCon2.setLayout(new java.awt.BorderLayout());
		pTempCon2.add(pTempCon1, java.awt.BorderLayout.CENTER);
		pTempCon2.add(sbh, java.awt.BorderLayout.SOUTH);
		pTempCon2.add(sbv, java.awt.BorderLayout.EAST);
		sp.setLeftComponent(p);
		sp.setRightComponent(pTempCon2);
		// A divider at 0 keeps the tree pane closed until showTOC moves it.
		sp.setDividerLocation(0);
		// Divider moves arrive in propertyChange, which drops the ruler buffers.
		sp.addPropertyChangeListener(this);
		setLayout(new java.awt.BorderLayout(0,1));
		// With hideToolbar set, the toolbar is still created but not added; showToolbar adds it
		// later.
		if (!hideToolbar) {
			add(tBar, java.awt.BorderLayout.NORTH);
		}
		add(sp, java.awt.BorderLayout.CENTER);
		add(sb, java.awt.BorderLayout.SOUTH);
	}
      
	/**
	 * The defaults from Globals must carry the zip flags and e-mail keys that the export handlers
	 * cast.
	 */
	private void loadDefaultExportProperties() {
		outputProperties = com.gardalia.erw.common.Globals.getDefaultExportProperties();
	}
    
	/**
	 * Returns early when the toolbar is already hidden, so tBar is never removed twice;
	 * showToolbar likewise never adds it twice.
	 */
	public void hideToolbar() {
		if (hideToolbar) {
			return;
		}
		hideToolbar = true;
		remove(tBar);
		validate();
	}
      
	public void showToolbar() {
		if (!hideToolbar) {
			return;
		}
		hideToolbar = false;
		add(tBar, java.awt.BorderLayout.NORTH);
		validate();
	}
      
	/**
	 * bDontFireItem brackets setState so itemStateChanged does not take the check box change as a
	 * user toggle, which would re-enter actionPerformed and flip isTOC back. When guiMenu is set,
	 * the View menu must contain the TOC item, because the result is used without a null check.
	 * The divider opens to 170 pixels.
	 */
	public void showTOC() {
    	isTOC = true;
    	if (guiMenu != null) {
    		javax.swing.JCheckBoxMenuItem jchMenuItem = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem((javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View"), GlobalResources.ERW_TABLE_OF_CONTENTS);          
    		bDontFireItem = true;
    		jchMenuItem.setState(true);
    		bDontFireItem = false;
    	}   	
    	tp.enablePopup(true);
    	sp.setDividerLocation(170);
	}
      
	public void hideTOC() {
		isTOC = false;
	    if (guiMenu != null) {
	    	javax.swing.JCheckBoxMenuItem jchMenuItem = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem((javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View"), GlobalResources.ERW_TABLE_OF_CONTENTS);
	    	bDontFireItem = true;
	    	jchMenuItem.setState(false);
    		bDontFireItem = false;
	    }    	
		tp.enablePopup(false);
		sp.setDividerLocation(0);
	}
      
	public boolean hasTOC() {
		return isTOC;
	}
      
	public Dimension getPreferredSize() {
		return new Dimension(640, 440);
	}
      
	/**
	 * Field 0 also holds the page label written by setPage, so the next page change overwrites
	 * this message.
	 */
	public void setStatusMessage(String s) {
		sb.setFieldValue(0, s);
	}
      
    /**
     * Every paint resets the position field to the origin. The first paint after construction or
     * after regenerateReport expands the tree root and resizes the scrollbars. A pending pointer
     * reset runs here once TOCReady is set.
     */
    public void paint(java.awt.Graphics g) {
    	super.paint(g);
    	showPosition(0, 0);
		if (isFirstPaint) { //expand the root node on the first paint
			JTree jt = tp.getTreeComponent();
			TreePath t = jt.getPathForRow(0);
			jt.expandPath(t);
			tp.getTreeComponent().updateUI();
			adjustScrollbars(true);
			isFirstPaint = false;
		}
		if (resetRequested && (!isTOCReset)) {
			if (TOCReady) {
				resetTOCPointers();
			}
		}
	}

	/**
	 * Ignored unless the TOC is showing. With reset true, it empties pagePointers and arms the
	 * reset that paint completes through resetTOCPointers; with false, it only clears the request.
	 */
	public void doResetPointers(boolean reset) {
		if (!isTOC) {
			return;
		}
		this.resetRequested = reset;	
		if (reset) {
			pagePointers = new java.util.Vector();
			isTOCReset = false;
			resetMode = true;
		}
	}
      
	/**
	 * Returns vo to data options (true, 0, 0) and takes its page pointers as both the live list
	 * and the backup. It then rebuilds the page and TOC through renewPage and re-expands the root.
	 */
	private void resetTOCPointers() {
		if (resetRequested) {
			vo.setDataOptions(true, 0, 0);
			pagePointers = vo.getPagePointers();
			vBackup = (Vector)pagePointers.clone();
			renewPage();
			isTOCReset = true;
			JTree jt = tp.getTreeComponent();
			TreePath t = jt.getPathForRow(0);
			jt.expandPath(t);
			tp.getTreeComponent().updateUI();
			adjustScrollbars(true);
		}
	}
      
	public void prepareTOCProperties() {
		sType = "Summaries and Details";
		sOption = "Selected item only";
		dataExtractionBackup = 0;
		dataElementBackup = 0;
	}
      
	boolean bFirstPropChange = true;
   
	/**
	 * The first event received is skipped. When the divider moves, both ruler image buffers are
	 * flushed and dropped so the rulers redraw at their new size.
	 */
	public void propertyChange(PropertyChangeEvent ev) {
		if (bFirstPropChange) {
			bFirstPropChange = false;
			return;
		}
      
		if (ev.getPropertyName().equals("lastDividerLocation")) {
			if (rHorz.iBuffer != null) {
				rHorz.iBuffer.flush();
			}
			if (rVert.iBuffer != null) {
				rVert.iBuffer.flush();
			}
			rHorz.iBuffer = null;
			rVert.iBuffer = null;
		}
	}
      
	/**
	 * Keeps the tree contents in line with isTOC. An open but empty tree is refilled from backupFT
	 * or by loadTOC; a closed tree that still has children is saved to backupFT and replaced with
	 * an empty one.
	 */
	public void updateTOC() {
		if (isTOC && !tp.getFullTree().getMainRoot().hasChildren()) {
			if (backupFT != null) {
				tp.setFullTree(backupFT);
				tp.repaint();
			} else {
				loadTOC();
			}
		} else 
			if (!isTOC && tp.getFullTree().getMainRoot().hasChildren()) {
				backupFT = tp.getFullTree();
				tp.setFullTree(new FullTree(true));
			}
	}
    
	/* build page on screen */
	public void renewPage() {
		applyPageSettings(vo.getPageMargins(), vo.getPageWidth(), vo.getPageHeight(), 
		vo.getPageOrientation());
		pPaper.getPageInfo().setBorderParameters(vo.getPageBorderStyle(), vo.getPageBorderColor());
		totalPages = vo.getPageCount();
		pageNo = -1;
		pPaper.clearPage();
		// The start offset grows with the truncated multiplier: a multiplier of 2.5 gives 5 * 2 +
		// 3 = 13 on both axes, while a multiplier of 1 gives 5.
		if (vo.getUnitMultiplier() != 1d){
			setScrollPosition(5 * (int)vo.getUnitMultiplier() + 3, 5 * (int)vo.getUnitMultiplier() + 3);
		}
		else{
			setScrollPosition(5,5);
		}
      
		if (!isTOC) {
			setPage(0, 0);
		} else {
			backupFT = null;
			loadTOC();
			setPage(0, 0);
			pPaper.repaint();
			tp.updateUI();
			pPaper.updateUI();
		}
	}
    
	/**
	 * Moves the page, both scrollbars and both ruler offsets to the same point in tenth-inch
	 * units. pTrans is set first, so the adjustment events fired by setValue match it and
	 * adjustmentValueChanged returns early.
	 */
	public void setScrollPosition(int xInchesXten, int yInchesXten) {
		pTrans.x = xInchesXten;
		pTrans.y = yInchesXten;
		sbh.setValue(xInchesXten);
		sbv.setValue(yInchesXten);
		rHorz.setOffset(xInchesXten);
		rVert.setOffset(yInchesXten);
		rHorz.repaint();
    	rVert.repaint();
		pPaper.repaint();
	}
    
	/**
	 * Returns false for a page outside 0 to totalPages - 1 and true otherwise, including when the
	 * same page and sub-page are already showing. Page geometry is checked before the range test,
	 * so changed margins or orientation are applied even when no page is loaded.
	 */
	public boolean setPage(int pageNo, int subPage) {
		PageInfo pi = pPaper.getPageInfo();
		Bounds pib = vo.getPageMargins();
		if (vo.getPageResolution() != ppi) {
			ppi = vo.getPageResolution();
		}

		// Bounds packs the margins as x = left, y = right, width = top and height = bottom, and
		// orientation 2 means landscape, matching applyPageSettings.
		if ((pi.leftMargin != pib.x) || (pi.rightMargin != pib.y) || (pi.topMargin != pib.width) || 
				(pi.bottomMargin != pib.height) || (pi.width != vo.getPageWidth()) ||
				(pi.height != vo.getPageHeight()) || (pi.bLandscape != (vo.getPageOrientation() == 2))) {
			applyPageSettings(vo.getPageMargins(), vo.getPageWidth(), vo.getPageHeight(), 
			vo.getPageOrientation());
			repaint();
		}
      
		if ((pageNo >= totalPages) || (pageNo < 0)) {
			return false;
		}
		if (this.pageNo == pageNo && this.subPage == subPage) {
			return true;
		}    		
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_DOWNLOADING_EL, 
		GlobalResources.ERW_DOWNLOADING_PAGE_EL);
		pb.showProgressBox();    	
		// The progress box is attached to vo only for this download and detached again with
		// setProgressInterface(null) before returning.
		vo.setProgressInterface(pb);
		// The across count returned by loadPage is read by handleMenu a few lines below, so it
		// must be stored before that call.
		totalPagesAcross = vo.loadPage(pageNo);
		pi.clearControls();
		this.pageNo = pageNo;
		this.subPage = subPage;
		// Runs after pageNo and subPage are updated, because it enables the navigation items from
		// those values.
		handleMenu();
		java.util.Vector v = vo.getPage(pageNo, subPage);
		Control ctrl = null;
		// Zone controls, and controls whose object is the string "BOX", get a null object before
		// rendering. Any chart gets the page panel as its component.
		for (int i = 0;i < v.size(); i++ ){
			ctrl = (Control)v.elementAt(i);
			if (ctrl.isZone()) {
				ctrl.setObject(null);
			} else if (ctrl.getObject() instanceof java.lang.String && ((String)ctrl.getObject()).equals("BOX")) {
				ctrl.setObject(null);
			}
			if (ctrl.getChartInfo() != null){
				ctrl.getChartInfo().setComponent(pPaper);
			}
		}
		pi.setControls(v);
		pPaper.renderPage(pb, subPage);
    	
		// Sub-pages are lettered from 'a'. For page index 4, sub-page 1 of 3 across and 10 pages,
		// the label is "Pg 5(b/c) of 10"; a page one sub-page wide gets no letter suffix.
		String c = totalPagesAcross > 1 ? String.valueOf(new StringBuffer("(") .append((char)(97+subPage)).append("/")
				.append((char)(97+totalPagesAcross-1)).append(")")) : "";    	
		String s = String.valueOf(new StringBuffer("Pg ").append(pageNo+1).append(c).append(" of ").append(totalPages));
		sb.setFieldValue(0, s);
		pb.disposeProgressBox();
		vo.setProgressInterface(null);
		return true;
	}
      
	/**
	 * Writes the geometry into the shared PageInfo, so the rulers only need updateSize before the
	 * scrollbars are rebuilt against their new lengths.
	 */
	public void applyPageSettings(Bounds margins, double pageWidth, double pageHeight, 
			int orientation) {
		PageInfo pi = pPaper.getPageInfo();
		pi.bLandscape = (orientation == 2);
		pi.leftMargin = margins.x;
		pi.rightMargin = margins.y;
		pi.topMargin = margins.width;
		pi.bottomMargin = margins.height;
		pi.width = pageWidth;
		pi.height = pageHeight;
		rHorz.updateSize();
		rVert.updateSize();
		adjustScrollbars(true);
	}
      
	/**
	 * With a cached tree, it only reinstalls it. Otherwise it sets isTOC, resets the tree root and
	 * converts vo's flat TOC list into the tree, marking sections with the red dot image and other
	 * entries with the blue one. An empty list leaves the root empty.
	 */
	public void loadTOC() {
		if (backupFT != null) {
			tp.setFullTree(backupFT);
			tp.repaint();
			return;
		}
		if (isShowing()) {
			setStatusMessage(GlobalResources.ERW_FETCHING_TOC_EL);
		}    	    		
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_DOWNLOADING_EL, 
				GlobalResources.ERW_DOWNLOADING_PAGE_EL);
		pb.showProgressBox();
		isTOC = true;
		tp.initRoot();
		// get the "raw" TOC structure
		LinkList ll = vo.getTOC();
      		      		
		if (ll.isEmpty()) {
			pb.setCurrent(100);
			pb.disposeProgressBox();
			return;
		}
      	
		pb.setCurrent(10);
      	
		// build the tree in memory
		Image iS = com.gardalia.erw.common.ImageBank.getImage("com.gardalia.erw.client.imgfiles", "reddot.gif");
		Image iG = com.gardalia.erw.common.ImageBank.getImage("com.gardalia.erw.client.imgfiles", "bluedot.gif");
		FullTree ft = tp.getFullTree();
    	
		try {
			String sSection = null;
			Node nCurr = null;
			nCurr = ll.getRoot();
			// data model for traversal
			TOCElement tniParent = null;
			TOCElement tni = null;
			SubTree tempParent = null;
			// depth indicators
			int psd = 0;
			int pzd = 0;
			int csd = 0;
			int czd = 0;
			int currentLevel = 0;
			int myLevel = 0;
			int sectionLevel = 0;
			int currentDepth = 0;
			// Each list element carries a depth. The walk keeps the last inserted element as the
			// parent and climbs its ancestors until one has getLevel() no greater than the new
			// element's depth. The element becomes that ancestor's child, or a new root if the
			// climb reached the main root. For example, with a parent at level 3 whose ancestors
			// are at levels 2 and 1, an element of depth 1 climbs twice and is added under the
			// level-1 node.
			while (nCurr != null) {
				tni = (TOCElement)nCurr.getObject();
				nCurr = nCurr.getNext();
				tni.setPicture((tni.isSection() ? iS : iG));
				int depth = tni.getDepth();
				// The first element always starts a root.
				if (tniParent == null) {
					ft.addRoot(tni);
					tniParent = tni;
					tempParent = ft.findSubTree(tniParent);
					currentDepth = tempParent.getLevel();
					continue;
				}
				while (currentDepth >= depth + 1) {
					// climb back up to the element's level
					tempParent = tempParent.getParent();
					tniParent = (TOCElement)tempParent.getObject();
					currentDepth = tempParent.getLevel();
				}
				if (tempParent == ft.getMainRoot()) {
					ft.addRoot(tni);
					tniParent = tni;
					tempParent = ft.findSubTree(tniParent);
					currentDepth = tempParent.getLevel();
					continue;
        		}
				// child of the current parent
				ft.addChild(tniParent, tni);
				tniParent = tni;
				tempParent = ft.findSubTree(tniParent);
				currentDepth = tempParent.getLevel();
			}
		} catch (Exception ex) {
			com.gardalia.erw.common.Globals.traceError(ex);
		}
    	
		// ft is the panel's own tree, so backupFT now refers to the built tree and later loadTOC
		// calls reuse it.
		backupFT = tp.getFullTree();
		tp.setFullTree(ft);      	
		tp.repaint();
      	
		if (isShowing()) {
			setStatusMessage("");
		}
      	
		pb.setCurrent(100);
		pb.disposeProgressBox();
	}

	/** Shows the position (in tenths of an inch of scroll units) in the status bar **/
	void showPosition(int xi, int yi) {
		PageInfo pi = pPaper.getPageInfo();
		double x = (xi - 5) / 10d - pi.leftMargin;
		double y = (yi - 5) / 10d - pi.topMargin;
		if (x < -pi.leftMargin) {
			x = -pi.leftMargin;
		}
		if (y < -pi.topMargin) {
			y = -pi.topMargin;
		}
		String s = String.valueOf(new StringBuffer(String.valueOf(df.format(x))).append("\", ").append(df.format(y))
				.append("\""));
		// A unit multiplier other than 1 rescales both values and relabels them in cms.
		if (vo != null && vo.getUnitMultiplier() != 1d) {
			x *= vo.getUnitMultiplier();
			y *= vo.getUnitMultiplier();
			s = String.valueOf(new StringBuffer(String.valueOf(df.format(x))).append("cms, ").append(df.format(y))
					.append("cms"));
		}
		sb.setFieldValue(3, s);
	}

	/**
	 * Returns false only when the parameter sheet is cancelled; failures from vo propagate to the
	 * caller. Parameters are created, optionally prompted for and set on vo before regenerate, and
	 * the view is then rebuilt from page 0 through renewPage.
	 */
	public boolean regenerateReport() throws Exception {
		if (isShowing()) {
			setStatusMessage(GlobalResources.ERW_GENERATEREPORT);
		}
		vo.createRuntimeParams();
		if (vo.hasParameters()) {
			Vector vParms = vo.getReportParameters();
			// The backup is taken before prompting and is replaced by the confirmed values when
			// the sheet returns OK.
			vParmsBackup = (Vector)vParms.clone();
			if (vo.promptParams()) {
				ParmsEntrySheet pes = new ParmsEntrySheet(ESLStaticFuncs.getFrameHandle(this), vParms);
				if (!pes.isOK) {
					return false;
				}
				vo.setReportParameters(pes.getParameters());
				vParmsBackup = (Vector)pes.getParameters().clone();
			} else {
				vo.setReportParameters(vParms);
			}
		}
		vo.regenerate(this, false);
		// After a drill-down with a non-default type, the TOC is shown and refilled and the
		// selection's pointers are re-applied. Item events are held off meanwhile, and any pending
		// reset is cancelled.
		if (!bfirstCall && !sType.equals("Summaries and Details")) {
			showTOC();
			updateTOC();
			vo.setPointers(getTocPointers());
			vo.callCreatePageControls();
			bDontFireItem = true;
			resetRequested = false;
		} else {
			bDontFireItem = false;
		}
		if (resetRequested && resetMode) {
			vo.setDataOptions(true, 0, 0);
		}
		if (isShowing()) {
			setStatusMessage("");
		}
		// Clearing these forces a full reload: the next paint re-expands the tree, and setPage
		// cannot skip page 0.
		isFirstPaint = true;
		pageNo = -1;
		subPage = -1;
		renewPage();
		TOCReady = true;
		bDontFireItem = false;
		return true;
	}

	/**
	 * Does nothing while the page panel has no size, or when setMax is false. The visible amount
	 * is the panel extent divided by pixels per scroll unit. For example, ppti 9.6, multiplier 1,
	 * zoom 100 and width 960 give 100 units, which is ten inches.
	 */
	public void adjustScrollbars(boolean setMax) {
		Dimension d = pPaper.getSize();
		if (d.width != 0 && d.height != 0) {
			double m = zoom / 100d;
			if (setMax) {
				// For example, a multiplier of 2.5 and a ruler length of 100 give 250 + 10 + 15 =
				// 275; the cube 15.625 truncates to 15.
				if (vo.getUnitMultiplier() != 1d) {
					// Maximum is the ruler's getMaxLength() plus a margin of 10. A non-1 multiplier also
					// scales getMaxLength() and adds the truncated cube of the multiplier.
					sbh.setMaximum((int)(rHorz.getMaxLength() * vo.getUnitMultiplier() + 10
							+ (int)(vo.getUnitMultiplier() * vo.getUnitMultiplier() * vo.getUnitMultiplier())));
					sbv.setMaximum((int)(rVert.getMaxLength() * vo.getUnitMultiplier() + 10
							+ (int)(vo.getUnitMultiplier() * vo.getUnitMultiplier() * vo.getUnitMultiplier())));
				} else {
					sbh.setMaximum((int)rHorz.getMaxLength() + 10);
					sbv.setMaximum((int)rVert.getMaxLength() + 10);
				}
				sbh.setVisibleAmount((int)(d.width / (ppti / vo.getUnitMultiplier() * m)));
				sbv.setVisibleAmount((int)(d.height / (ppti / vo.getUnitMultiplier() * m)));
			}
		}
	}

	double getUnitMultiplier() {
		return vo.getUnitMultiplier();
	}

	/**
	 * Steps to the next sub-page and wraps to sub-page 0 of the next page; for example, page 2,
	 * sub-page 1 with 2 across becomes page 3, sub-page 0. Past the last page it does nothing.
	 */
	public void setNextPage() {
		Point p = new Point(pageNo, subPage);
		if (++p.y >= totalPagesAcross) {
			p.y = 0;
			p.x++;
		}
		if (p.x >= totalPages) {
			return;
		}
		setPage(p.x, p.y);
	}

	/**
	 * Mirror of setNextPage. Stepping back from sub-page 0 moves to the last sub-page of the
	 * previous page, using the current across count, and it stops at page 0.
	 */
	public void setPrevPage() {
		Point p = new Point(pageNo, subPage);
		if (--p.y < 0) {
			p.y = totalPagesAcross - 1;
			p.x--;
		}
		if (p.x < 0) {
			return;
		}
		setPage(p.x, p.y);
	}

	/**
	 * ibs, imgs and tip are parallel arrays. "SEPARATOR" entries pair with empty images, and the
	 * "ZOOM" entry carries the lZoom combo box in its image slot. Every entry, separators
	 * included, goes into toolbarControls so its indices line up with the toolbar's components.
	 */
	private ERWToolBar createToolBar() {
		toolbarControls = new java.util.Vector();
		lZoom = new JComboBox();
		lZoom.addItem("50%");
		lZoom.addItem("75%");
		lZoom.addItem("100%");
		lZoom.addItem("150%");
		lZoom.addItem("200%");
		lZoom.setSelectedItem("100%");
		Object [] ibs = {"EXPORT", GlobalResources.ERW_PRINT_EL, "SEPARATOR", "ZOOM", "SEPARATOR",
			GlobalResources.ERW_FIRST, GlobalResources.ERW_PREV, GlobalResources.ERW_GOTO_PAGE_EL,
			GlobalResources.ERW_NEXT, GlobalResources.ERW_LAST, "SEPARATOR", GlobalResources.ERW_REFRESH,
			"SEPARATOR", GlobalResources.ERW_TABLE_OF_CONTENTS, GlobalResources.ERW_SHOW_MARGINS, "SEPARATOR",
			GlobalResources.ERW_ABOUT};
		Object [] imgs = {"export.gif", "printer.gif", "", lZoom, "", "first.gif", "prev.gif", "gotopage.gif",
			"next.gif", "last.gif", "", "refresh.gif", "", "dbbrowser.gif", "margins.gif", "", "about.gif"};
		String [] tip = {"Export Report in Various Formats", GlobalResources.ERW_PRINT_COMPLETE_REPORT, "",
			"Zoom in/out of the Report", "", GlobalResources.ERW_SHOW_FIRST_PAGE,
			GlobalResources.ERW_SHOW_PREVIOUS_PAGE, "Go to Specific Page", GlobalResources.ERW_SHOW_NEXT_PAGE,
			GlobalResources.ERW_SHOW_LAST_PAGE, "", GlobalResources.ERW_RECONSTRUCT_PREVIEW, "",
			"Show/Hide Table Of Contents", "Show/Hide Page Margins", "", "About this Product"};
		for (int iObj = 0; iObj < ibs.length; iObj++) {
			toolbarControls.addElement(ibs[iObj]);
		}
		ERWToolBar tbTemp = new ERWToolBar();
		tbTemp.setFloatable(false);
		tbTemp.setImagePath("com.gardalia.erw.client.imgfiles");
		tbTemp.addControls(ibs, imgs, tip);
		return tbTemp;
	}

	/**
	 * Removes the entry from toolbarControls only; the toolbar component itself is left in place.
	 */
	public void removeToolbarControl(Object oControl) {
		toolbarControls.removeElement(oControl);
	}

	/**
	 * Items 0 to 5 of the class arrays become plain menu items with mnemonic, tip and icon. i then
	 * selects entries 6 and 7 for the output and options submenus.
	 */
	private ESLMenuBar createPreviewMenu() {
		ESLMenuBar menubar = new ESLMenuBar();
		JMenuItem mItem = null;
		Image im = null;
		ImageIcon imc = null;
		for (int i = 0; i <= 5; i++) {
			mItem = new JMenuItem(ibs[i]);
			mItem.setMnemonic(sKeys[i]);
			mItem.setToolTipText(tip[i]);
			im = ImageBank.getImage("com.gardalia.erw.client.imgfiles", imgs[i]);
			imc = new ImageIcon(im);
			mItem.setIcon(imc);
			mItem.addActionListener(this);
			menubar.add(mItem);
		}
		int i = 6;
		menubar.add(createOutputMenu(ibs[i], imgs[i++]));
		menubar.add(createOptionsMenu(ibs[i], imgs[i]));
		return menubar;
	}

	/**
	 * PDF and HTML each get an options item and a generate item, followed by DAT, CSV and Print.
	 * The items report to actionPerformed through this.
	 */
	private JMenu createOutputMenu(String s, String imageFile) {
		JMenu pm = new JMenu(s);
		pm.setMnemonic(79);
		pm.setToolTipText(GlobalResources.ERW_SAVE_TO_FILE);
		Image im = ImageBank.getImage("com.gardalia.erw.client.imgfiles", imageFile);
		ImageIcon imc = new ImageIcon(im);
		pm.setIcon(imc);
		JMenu pdfMenu = new JMenu("PDF");
		JMenuItem PDFGen = SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_PDF_EL, this);
		JMenuItem PDFOpt = SwingStaticFuncs.getMenuItem("PDF Options...", this);
		pdfMenu.add(PDFOpt);
		pdfMenu.add(PDFGen);
		pm.add(pdfMenu);
		JMenu hm = new JMenu("HTML");
		hm.setMnemonic(76);
		hm.add(SwingStaticFuncs.getMenuItem("HTML Options...", this, 77));
		hm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_HTML_EL, this, 72));
		pm.add(hm);
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_DAT_EL, this, 68));
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GENERATE_CSV_EL, this, 67));
		pm.addSeparator();
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_PRINT_EL, this, 80));
		return pm;
	}

	/**
	 * The menu listener rebuilds the contents each time the menu opens, so the check boxes reflect
	 * isTOC, showMargins and zoom at that moment.
	 */
	private JMenu createOptionsMenu(String s, String imageFile) {
		JMenu pm = new JMenu(s);
		pm.setMnemonic(84);
		pm.addMenuListener(this);
		pm.setToolTipText(GlobalResources.ERW_REPORT_OPTIONS);
		Image im = ImageBank.getImage("com.gardalia.erw.client.imgfiles", imageFile);
		ImageIcon imc = new ImageIcon(im);
		pm.setIcon(imc);
		pm.removeAll();
		updateOptionsMenu(pm);
		return pm;
	}

	public void menuCanceled(MenuEvent me) {}

	public void menuDeselected(MenuEvent me) {}

	/**
	 * Any JMenu that reports here is emptied, and only the options menu is refilled.
	 */
	public void menuSelected(MenuEvent me) {
		if (me.getSource() instanceof JMenu) {
			JMenu m = (JMenu)me.getSource();
			String s = m.getText();
			m.removeAll();
			if (s.equals(GlobalResources.ERW_OPTIONS)) {
				updateOptionsMenu(m);
			}
		}
	}

	/** Rebuilds the options menu to reflect the current state **/
	private void updateOptionsMenu(JMenu pm) {
		JCheckBoxMenuItem cbmi = new JCheckBoxMenuItem(GlobalResources.ERW_TABLE_OF_CONTENTS);
		cbmi.setMnemonic(67);
		bDontFireItem = true;
		cbmi.setSelected(isTOC);
		cbmi.addItemListener(this);
		pm.add(cbmi);
		pm.addSeparator();
		if (is3Tier) {
			pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_ERW_SERVER_CONNECTION_EL, null));
			pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_OPEN_DAT_INPUT_EL, this, 68));
		}
		pm.addSeparator();
		cbmi = new JCheckBoxMenuItem(GlobalResources.ERW_SHOW_MARGINS);
		cbmi.setMnemonic(83);
		cbmi.addItemListener(this);
		cbmi.setSelected(showMargins);
		pm.add(cbmi);
		pm.add(SwingStaticFuncs.getMenuItem(GlobalResources.ERW_GOTO_PAGE_EL, this, 71));
		JMenu m = new JMenu(GlobalResources.ERW_ZOOM);
		m.setMnemonic(90);
		pm.add(m);
		int [] z = {50, 75, 100, 150, 200};
		JCheckBoxMenuItem cbi = null;
		for (int i = 0; i < z.length; i++) {
			cbi = new JCheckBoxMenuItem(String.valueOf(String.valueOf(z[i])).concat("%"));
			if (zoom == z[i]) {
				cbi.setSelected(true);
			}
			cbi.addItemListener(this);
			m.add(cbi);
		}
		bDontFireItem = false;
		pm.addSeparator();
		JMenuItem mItem = SwingStaticFuncs.getMenuItem(ibs[8], this);
		mItem.setMnemonic(65);
		mItem.setToolTipText(tip[8]);
		pm.add(mItem);
	}
	
	/**
	 * Set while the code itself changes check states or rebuilds after a drill-down;
	 * itemStateChanged returns at once while it is true.
	 */
	boolean bDontFireItem = false;

	// handles the navigation and refresh commands
	void handleCommand(String s) {
		if (s.startsWith(GlobalResources.ERW_PREV)) {
			setPrevPage();
		}
		if (s.startsWith(GlobalResources.ERW_NEXT)) {
			setNextPage();
		}
		if (s.startsWith(GlobalResources.ERW_FIRST)) {
			setPage(0, 0);
		}
		if (s.startsWith(GlobalResources.ERW_LAST)) {
			setPage(totalPages - 1, 0);
		}    	
		if (s.equals(GlobalResources.ERW_REFRESH)) {
			try {
				if (tp.getTreeComponent().getSelectionRows() == null) {
					tp.getTreeComponent().setSelectionRow(0);
					tp.getTreeComponent().updateUI();
				}
				tp.repaint();
				pagePointers = vBackup;
				sType = "Summaries and Details";
				sOption = "Selected item only";
				vo.setDataOptions(true, 0, 0);
				regenerateReport();
			}  catch (Exception ex) {
				try {
					ByteArrayOutputStream bosStackTrace = new ByteArrayOutputStream();
					PrintWriter pStackTrace = new PrintWriter(bosStackTrace);
					ex.printStackTrace(pStackTrace);
					pStackTrace.flush();
					bosStackTrace.flush();
					new MsgDiags(ESLStaticFuncs.getFrameHandle(this), bosStackTrace.toString());
					pStackTrace.close();
					bosStackTrace.close();
				}  catch (Exception e1) {
					new MsgDiags(ESLStaticFuncs.getFrameHandle(this), e1.toString());
				}
			}
		}
	}
      
	/**
	 * Opens the drill-down dialog with the current type and option. On OK it sets vo's data
	 * options from the dialog, passes the selected node's pointers, recounts pages and shows page
	 * 0, then records the chosen type and option.
	 */
	private void handleOptionsMenu(ActionEvent ev) {
		// The first drill-down saves vo's getDataExtraction() and getDataElement() values and the current page
		// pointers. The TOC toggle and Refresh restore these later.
		if (bfirstCall) {
			sType = "Summaries and Details";
			sOption = "Selected item only";
			dataExtractionBackup = vo.getDataExtraction();
			dataElementBackup = vo.getDataElement();
		}
		if (pagePointers != null && bfirstCall ==true) {
			if (vBackup != null) {
				vBackup = null;
			}
			vBackup = (Vector)pagePointers.clone();
		}
		TOCOptionDlg dlg = new TOCOptionDlg(ESLStaticFuncs.getFrameHandle(this), sType, sOption);
		// OK re-applies the selection's pointers, recounts pages and reloads from page 0. pageNo
		// is cleared only after loadPage has read it.
		if (dlg.isOk()) {
			if (bfirstCall) {
				bfirstCall = false;
			}    
			vo.setDataOptions(true, dlg.getDataExtraction(), dlg.getDataElement());
			vo.setPointers(getTocPointers());
			totalPages = vo.getPageCount();
			totalPagesAcross = vo.loadPage(pageNo);
			pageNo = -1;
			subPage = -1;
			setPage(0,0);
			sType = dlg.getSelectedType();
			sOption = dlg.getSelectedOption();
		}           
	}    
    
	public boolean drillDownNotUsed() {
		return bfirstCall;
	}
    
	public void setDrillDownNotUsed(boolean firstCall) {
		this.bfirstCall = firstCall;
	}
      
	public void setTypeForTOC(String type) {
		sType = type;
	}
      
	public String getTypeForTOC() {
		return sType;
	}
      
	public void setOptionForTOC(String option) {
		sOption = option;
	}
      
	public String getOptionForTOC() {
		return sOption;
	}
    
	public void setDataForVO(boolean indexed, int extraction, int element) {
		vo.setDataOptions(indexed, extraction, element);
	}
      
	public void updateUnits() {
		rHorz.setUnitMultiplier(vo.getUnitMultiplier());
		rHorz.paint(rHorz.getGraphics());
		rVert.setUnitMultiplier(vo.getUnitMultiplier());
		rVert.paint(rVert.getGraphics());
	}
      
	private void activateEmailDlg() {
		EmailSettingsDlg esd = new EmailSettingsDlg(ESLStaticFuncs.getFrameHandle(this), (String)outputProperties.get("EMAIL_SENDER"), 
				"", ESLStaticFuncs.convertStringToVector((String)outputProperties.get("EMAIL_RECIPIENTS")), 
				(String)outputProperties.get("EMAIL_SUBJECT"), ((Integer)outputProperties.get("EMAIL_REPORTTYPES")).intValue(), 
				(String)outputProperties.get("EMAIL_NOTES"));
		// Nothing is sent unless the dialog returns send. The dialog starts from the EMAIL_ keys
		// in outputProperties, so those keys must be present.
		if (esd.isSend()){    	
			java.util.Properties propTemp = new java.util.Properties();
			java.util.Vector vExts = new java.util.Vector();
			int iTypeMask = esd.getTypeMask();
			// Each mask bit adds one output descriptor: 1 HTML, 2 PDF, 4 CSV, 16 DHTML, 128 XML.
			// Send failures are reported to the user.
			if ((iTypeMask & 1) > 0) {
				propTemp.put("HTML_OUTPUTDESCRIPTOR", esd.getHtmlName());
			}
			if ((iTypeMask & 2) > 0) {
				propTemp.put("PDF_OUTPUTDESCRIPTOR", esd.getPdfName());
			}
			if ((iTypeMask & 16) > 0) {
				propTemp.put("DHTML_OUTPUTDESCRIPTOR", esd.getDhtmlName());
			}
			if ((iTypeMask & 4) > 0){
				propTemp.put("CSV_OUTPUTDESCRIPTOR", esd.getCsvName());
			}
			// Bit 8 adds a DAT descriptor.
			if ((iTypeMask & 8) > 0){
				propTemp.put("DAT_OUTPUTDESCRIPTOR" , esd.getDatName());
			}
			if ((iTypeMask & 128) > 0){
				propTemp.put("XML_OUTPUT_DESCRIPTOR", esd.getXMLName());
			}
			propTemp.put("EMAIL_SENDER", esd.getSender());
			propTemp.put("EMAIL_RECIPIENTS", esd.getRecipients());
			propTemp.put("EMAIL_SUBJECT", esd.getSubject());
			propTemp.put("EMAIL_NOTES", esd.getNotes());
			propTemp.put("EMAIL_REPORTTYPES", new Integer(esd.getTypeMask()));			
			try{
				vo.sendEmail(propTemp);
			}
			catch(Exception e){Globals.handleException(ESLStaticFuncs.getFrameHandle(this), e);}
		}
	}
      
	/**
	 * Dispatch order matters. Drill-down and Export are handled first, and tree popup commands
	 * return after their own branch. Every other command except About is first offered to
	 * handleCommand, then reaches the menu-specific branches below.
	 */
	public void actionPerformed(ActionEvent ev){
		String s = ev.getActionCommand();
		if (s.equals("Drill Down Options")) {
			handleOptionsMenu(ev);
		} 
		if (s.equalsIgnoreCase("Export")){
			ExportDlg dlg = new ExportDlg(ESLStaticFuncs.getFrameHandle(this));
			if (dlg.bOK){
				if (dlg.sFormat.equals("HTML")){
    				// The zip flag decides both the allowed extensions and the default file name.
    				// A cancelled file dialog ends the handler without generating.
    				boolean HTMLzippedOutput = ((Boolean)outputProperties.get("HTML_ZIPPED_OUTPUT")).booleanValue();
    				java.util.Vector vexts = new java.util.Vector();
    				if (HTMLzippedOutput) {
	        			vexts.addElement("zip");
					} else {
				        vexts.addElement("html");
				        vexts.addElement("htm");
					}
        			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_HTML_FILE_EL, 
        					HTMLzippedOutput ? "Sample.zip" : "Sample.html", JFileChooser.SAVE_DIALOG, vexts,
        					HTMLzippedOutput ? "Zipped Output (zip)" : "HTML Document", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
    				outputProperties.put("HTML_OUTPUTDESCRIPTOR",urld.getUrl());
    				// Each export records this panel as its visible component and sets
    				// format-specific sizes before the generator reads outputProperties.
    				outputProperties.put("HTML_VISIBLE_COMPONENT", this);
    				outputProperties.put("HTML_HORIZONTAL_SPACING", new Boolean(true));
    				outputProperties.put("HTML_BUFFERSIZE", new Integer(65536));
    				this.generateHTML();
				}				
				else if (dlg.sFormat.equals("DHTML")){
					boolean DHTMLzippedOutput = ((Boolean)outputProperties.get("DHTML_ZIPPED_OUTPUT")).booleanValue();
					java.util.Vector vexts = new java.util.Vector();
					if (DHTMLzippedOutput) {
						vexts.addElement("zip");
					} else {
				        vexts.addElement("html");
				        vexts.addElement("htm");
					}
        			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Please specify DHTML file:", 
        					DHTMLzippedOutput ? "Sample.zip" : "Sample.html", JFileChooser.SAVE_DIALOG, vexts,
        					DHTMLzippedOutput ? "Zipped Output (zip)" : "DHTML Document", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
        			outputProperties.put("DHTML_OUTPUTDESCRIPTOR",urld.getUrl());
        			outputProperties.put("DHTML_VISIBLE_COMPONENT", this);
        			outputProperties.put("DHTML_HORIZONTAL_SPACING", new Boolean(true));
        			outputProperties.put("DHTML_BUFFERSIZE", new Integer(65536));
					this.generateDHTML();
				}
				else if (dlg.sFormat.equals("PDF")){
					boolean PDFzippedOutput = ((Boolean)outputProperties.get("PDF_ZIPPED_OUTPUT")).booleanValue();
					java.util.Vector vexts = new java.util.Vector();
					if (PDFzippedOutput) {
						vexts.addElement("zip");
					} else {
				        vexts.addElement("pdf");
					}
        			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_PDF_FILE_EL, 
        					PDFzippedOutput ? "Sample.zip" : "Sample.pdf", JFileChooser.SAVE_DIALOG, vexts,
        					PDFzippedOutput ? "Zipped Output (zip)" : "Portable Document Format (PDF)", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
    				outputProperties.put("PDF_OUTPUTDESCRIPTOR",urld.getUrl());
    				outputProperties.put("PDF_VISIBLE_COMPONENT", this);
					// The limits are 262144 ids, 16384 pages, 16384 contents and a buffer size of
					// 65536.
					outputProperties.put("PDF_MAXIDS", new Integer(256*1024));
					outputProperties.put("PDF_MAXPAGES", new Integer(64*256));
					outputProperties.put("PDF_MAXCONTENTS", new Integer(64*256));
					outputProperties.put("PDF_BUFFERSIZE", new Integer(64*1024));
					this.generatePDF();
				}				
				else if (dlg.sFormat.equals("CSV")){
					URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_CSV_FILE_EL, "Sample.csv", JFileChooser.SAVE_DIALOG, "*.csv", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
					outputProperties.put("CSV_OUTPUTDESCRIPTOR", urld.getUrl());				
					outputProperties.put("CSV_VISIBLE_COMPONENT", this);
					// This path sets a comma separator and a double-quote qualifier. The tree
					// popup and menu CSV paths use whatever these keys already hold.
					outputProperties.put("CSV_SEPARATOR", ",");
					outputProperties.put("CSV_TEXTQUALIFIER", "\"");
					this.generateCSV();
				}
				else if (dlg.sFormat.equals("DAT")){
        			java.util.Vector vExts = new java.util.Vector(1);
					vExts.addElement("dat");
					URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_DAT_FILE_EL, "Sample.dat", JFileChooser.SAVE_DIALOG, vExts, "Raw Output Format (DAT)", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
					outputProperties.put("DAT_OUTPUTDESCRIPTOR", urld.getUrl());				
					this.generateDAT();
				}
				else if(dlg.sFormat.equals("EMAIL")){
					activateEmailDlg();
				}
				else if (dlg.sFormat.equals("XML")){
					boolean XMLzippedOutput = ((Boolean)outputProperties.get("XML_ZIPPED")).booleanValue();
					java.util.Vector vexts = new java.util.Vector();
					if (XMLzippedOutput) {
						vexts.addElement("zip");
					} else {
				        vexts.addElement("xml");
					}
     				URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Please specify XML file:", 
    					XMLzippedOutput ? "Sample.zip" : "Sample.xml", JFileChooser.SAVE_DIALOG, vexts,
    					XMLzippedOutput ? "Compressed XML Output (zip)" : "Extensible Markup Language (XML)", this.outputDir);
    				if (!urld.isOk) {
      					return;
    				}
				    outputProperties.put("XML_OUTPUT_DESCRIPTOR", urld.getUrl());
				    this.generateXML();
				}
			}
		}
     
		// Commands from the tree panel's popup are handled here and never fall through to the
		// shared handlers below.
		if (ev.getSource() == tp) {
			if ("Go to page in report".equals(s)) {
				if (tp.getSelectedNode() == null) {
					return;
				}
				TOCElement tni = (TOCElement)tp.getSelectedNode().getObject();
				// An element with no group id has no page, so the page panel is cleared and pageNo
				// is set to 0 instead.
				if (tni.getGroupID() == null) {
					pPaper.clearPage();
					pageNo = 0;
					pPaper.repaint();
					return;
				}
				long l = tni.getPointer();
				// Pointers are fetched lazily; if vo has none, page 0 is shown.
				if (pagePointers == null) {
					pagePointers = vo.getPagePointers();
				}
				if (pagePointers == null) {
					this.setPage(0, 0);
					return;
				}
				// pagePointers holds one ascending Long offset per page. The match is the last
				// page whose start offset is not greater than the element's getPointer() value. The
				// loop starts at index 1 because anything below pointers[1] is on page 0. For
				// example, with {0, 400, 900} and l = 650, the test first succeeds at i = 2, so
				// page 1 is shown. A value past the last offset falls through to the last page.
				for (int i = 1;i < pagePointers.size(); i++) {
					if ((((Long)pagePointers.elementAt(i)).longValue()) > l) {
						this.setPage(i - 1, 0);
						return;
					}
				}
				setPage(pagePointers.size() - 1, 0);
				return;
			}    
			if (s.equals("Options...")) {
				handleOptionsMenu(ev);
			} else if (s.equals("HTML Output")) {
    			boolean HTMLzippedOutput = ((Boolean)outputProperties.get("HTML_ZIPPED_OUTPUT")).booleanValue();
    			java.util.Vector vexts = new java.util.Vector();
    			if (HTMLzippedOutput) {
	        		vexts.addElement("zip");
				} else {
				    vexts.addElement("html");
				    vexts.addElement("htm");
				}
        		URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_HTML_FILE_EL, 
        				HTMLzippedOutput ? "Sample.zip" : "Sample.html", JFileChooser.SAVE_DIALOG, vexts,
        				HTMLzippedOutput ? "Zipped Output (zip)" : "HTML Document", this.outputDir);
        		if (!urld.isOk) {
			        return;
		        }
    			outputProperties.put("HTML_OUTPUTDESCRIPTOR",urld.getUrl());
    			outputProperties.put("HTML_VISIBLE_COMPONENT", this);
    			outputProperties.put("HTML_HORIZONTAL_SPACING", new Boolean(true));
    			outputProperties.put("HTML_BUFFERSIZE", new Integer(65536));
 				this.generateHTML();
			} else if (s.equals("CSV Output")) {
				URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_CSV_FILE_EL, "Sample.csv", JFileChooser.SAVE_DIALOG, "*.csv", this.outputDir);
        		if (!urld.isOk) {
			      	return;
			    }
				outputProperties.put("CSV_OUTPUTDESCRIPTOR", urld.getUrl());
				outputProperties.put("CSV_VISIBLE_COMPONENT", this);
				this.generateCSV();
			} else if (s.equals("PDF Output")) {
    			boolean PDFzippedOutput = ((Boolean)outputProperties.get("PDF_ZIPPED_OUTPUT")).booleanValue();
    			java.util.Vector vexts = new java.util.Vector();
    			if (PDFzippedOutput) {
	        		vexts.addElement("zip");
				} else {
				        vexts.addElement("pdf");
				}
        		URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_PDF_FILE_EL, 
        				PDFzippedOutput ? "Sample.zip" : "Sample.pdf", JFileChooser.SAVE_DIALOG, vexts,
        				PDFzippedOutput ? "Zipped Output (zip)" : "Portable Document Format (PDF)", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
				outputProperties.put("PDF_OUTPUTDESCRIPTOR",urld.getUrl());
				outputProperties.put("PDF_VISIBLE_COMPONENT", this);
				outputProperties.put("PDF_MAXIDS", new Integer(256*1024));
				outputProperties.put("PDF_MAXPAGES", new Integer(64*256));
				outputProperties.put("PDF_MAXCONTENTS", new Integer(64*256));
				outputProperties.put("PDF_BUFFERSIZE", new Integer(64*1024));
				this.generatePDF();
			}
			return;
		}
//Navigation Event Handling	
		if (!s.equals(GlobalResources.ERW_ABOUT)) {
			handleCommand(s);
		}    	
//Show/Hide Margins Event Handling		
		if (s.equals(GlobalResources.ERW_SHOW_MARGINS)) {
			// Toggles the flag and repaints the page panel directly; the options menu reads the
			// flag when it is rebuilt.
			showMargins = !showMargins;
			pPaper.paintPage(pPaper.getGraphics());
		}
      
//DAT Input Event Handling
		if (s.equals(GlobalResources.ERW_OPEN_DAT_INPUT_EL)) {
			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Please specify a DAT file to load from", "Sample.dat", JFileChooser.OPEN_DIALOG, "*.dat", this.outputDir);
        	if (!urld.isOk) {
			    return;
			}
			String sName = urld.getUrl();
			// Names with an http:, ftp: or file: prefix are opened as URLs, and anything else as a
			// local file. A load failure is reported and the page is left as it was.
			if(sName.startsWith("http:") || sName.startsWith("ftp:") || sName.startsWith("file:")) {
				try {
				    setURLSource(new URL(sName), null);
				} catch (Exception e) {
					Globals.handleException(ESLStaticFuncs.getFrameHandle(this), e);
					return;
				}
			} else {
				try {
				    setFileSource(new File(sName), null);
				} catch(Exception e) {
					Globals.handleException(ESLStaticFuncs.getFrameHandle(this), e);
					return;
				}
			}
			pageNo = -1;
			renewPage();
		} 
//Print Event Handling
    
		if (s.equals(GlobalResources.ERW_PRINT_EL)) {
    		    // Printing from the menu runs on its own thread, with silentPrint cleared.
    		    silentPrint = false;
    		    PrintThread pThread = new PrintThread(this);
    		    pThread.start();
		} else if (s.equals(GlobalResources.ERW_GENERATE_HTML_EL)) {
    			boolean HTMLzippedOutput = ((Boolean)outputProperties.get("HTML_ZIPPED_OUTPUT")).booleanValue();
	        	Vector vexts = new Vector(1);
    			if (HTMLzippedOutput) {
	        		vexts.addElement("zip");
				} else {
				    vexts.addElement("html");
				    vexts.addElement("htm");
				}
    			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_HTML_FILE_EL, 
    					HTMLzippedOutput ? "Sample.zip" : "Sample.html", JFileChooser.SAVE_DIALOG, vexts,
    					HTMLzippedOutput ? "Zipped Output (zip)" : "HTML Document", outputDir);
        		if (!urld.isOk) {
		          	return;
		        }
        		outputProperties.put("HTML_OUTPUTDESCRIPTOR",urld.getUrl());
        		outputProperties.put("HTML_VISIBLE_COMPONENT", this);
        		outputProperties.put("HTML_HORIZONTAL_SPACING", new Boolean(true));
        		outputProperties.put("HTML_BUFFERSIZE", new Integer(65536));
 				this.generateHTML();
		} else if (s.equals(GlobalResources.ERW_GENERATE_DHTML_EL)) {
			boolean DHTMLzippedOutput = ((Boolean)outputProperties.get("DHTML_ZIPPED_OUTPUT")).booleanValue();
			Vector vexts = new Vector(1);
			if (DHTMLzippedOutput) {
				vexts.addElement("zip");
			} else {
		        vexts.addElement("html");
		        vexts.addElement("htm");
			}
			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_HTML_FILE_EL, 
					DHTMLzippedOutput ? "Sample.zip" : "Sample.html", JFileChooser.SAVE_DIALOG, vexts,
					DHTMLzippedOutput ? "Zipped Output (zip)" : "HTML Document" , outputDir);			
        	if (!urld.isOk) {
        		return;
        	}
        	outputProperties.put("DHTML_OUTPUTDESCRIPTOR",urld.getUrl());
        	outputProperties.put("DHTML_VISIBLE_COMPONENT", this);
        	outputProperties.put("DHTML_HORIZONTAL_SPACING", new Boolean(true));
        	outputProperties.put("DHTML_BUFFERSIZE", new Integer(65536));
			generateDHTML();
		} else if (s.equals("As EMAIL") || s.equals("Generate EMAIL...")) {
			activateEmailDlg();
		} else if (s.equals(GlobalResources.ERW_GENERATE_CSV_EL)) {
        	Vector vExts = new Vector(1);
        	vExts.addElement("csv");
			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_CSV_FILE_EL, "Sample.csv", JFileChooser.SAVE_DIALOG, vExts, "Comma Separated Text", outputDir);
        	if (!urld.isOk) {
        		return;
        	}
        	outputProperties.put("CSV_OUTPUTDESCRIPTOR", urld.getUrl());
        	outputProperties.put("CSV_VISIBLE_COMPONENT", this);
			this.generateCSV();
		} else if (s.equals(GlobalResources.ERW_GENERATE_PDF_EL)) {
    			boolean PDFzippedOutput = ((Boolean)outputProperties.get("PDF_ZIPPED_OUTPUT")).booleanValue();
    			java.util.Vector vexts = new java.util.Vector();
    			if (PDFzippedOutput) {
	        		vexts.addElement("zip");
				} else {
				        vexts.addElement("pdf");
				}
        		URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_PDF_FILE_EL, 
        				PDFzippedOutput ? "Sample.zip" : "Sample.pdf", JFileChooser.SAVE_DIALOG, vexts,
        				PDFzippedOutput ? "Zipped Output (zip)" : "Portable Document Format (PDF)", this.outputDir);
        			if (!urld.isOk) {
			          	return;
			        }
				outputProperties.put("PDF_OUTPUTDESCRIPTOR",urld.getUrl());
				outputProperties.put("PDF_VISIBLE_COMPONENT", this);
				outputProperties.put("PDF_MAXIDS", new Integer(256*1024));
				outputProperties.put("PDF_MAXPAGES", new Integer(64*256));
				outputProperties.put("PDF_MAXCONTENTS", new Integer(64*256));
				outputProperties.put("PDF_BUFFERSIZE", new Integer(64*1024));
				this.generatePDF();		
		} else if(s.equals("XML Output")) {
			boolean XMLzippedOutput = ((Boolean)outputProperties.get("XML_ZIPPED")).booleanValue();
			java.util.Vector vexts = new java.util.Vector();
			if (XMLzippedOutput) {
			    vexts.addElement("zip");
			} else {
				vexts.addElement("xml");
			}
     		URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Please specify XML file:", 
    			XMLzippedOutput ? "Sample.zip" : "Sample.xml", JFileChooser.SAVE_DIALOG, vexts,
    			XMLzippedOutput ? "Compressed XML Output (zip)" : "Extensible Markup Language (XML)", this.outputDir);
    		if (!urld.isOk) {
      			return;
    		}
		    outputProperties.put("XML_OUTPUT_DESCRIPTOR", urld.getUrl());
			this.generateXML();
		} 
//Table Of Contents Event Handling
		  else if (s.equals(GlobalResources.ERW_TABLE_OF_CONTENTS)) {
			if (tp.getTreeComponent().getSelectionPath() == null) {
				// With no selection, row 1 is selected so that pointer lookups which need a
				// selected node find one.
				tp.getTreeComponent().setSelectionRow(1);
				tp.repaint();
			}
			isTOC = !isTOC;
			if (!isTOC) {
			    try {
					tp.setFullTree(new FullTree(true));
			    } catch (Exception ex) {
					sp.setDividerLocation(0);
					doLayout();
					tp.enablePopup(false);    		
			    }	
			    try {
					totalPages = vo.getPageCount();
					pagePointers = vo.getPagePointers();
				} catch(Exception e) {}
	    		if (!bfirstCall) {
	      			pagePointers = vBackup;
	      			sType = "Summaries and Details";
	      			sOption = "Selected item only";
	      			vBackup = new Vector();
	      			vo.setDataOptions(true, dataExtractionBackup, dataElementBackup);
					if (isTOC) {
			  			vo.setPointers(getTocPointers());
					}
					totalPages = vo.getPageCount();
					sp.setDividerLocation(0);
					this.pageNo = -1;
					this.subPage = -1;
					setPage(0, 0);
				} else {
		  			prepareTOCProperties();
		  			sp.doLayout();
		  			sp.validate();
		  			sp.invalidate();
					pageNo = -1;
					subPage = -1;
		  			setPage(0, 0);
				} 
	    		bfirstCall = true;
				sp.setDividerLocation(0);
				doLayout();
				tp.enablePopup(false);
				setPage(0, 0);
	    		if (guiMenu != null) {
	      			javax.swing.JCheckBoxMenuItem jchMenuItem = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem((javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View"), GlobalResources.ERW_TABLE_OF_CONTENTS);
				    bDontFireItem = true;
	      			jchMenuItem.setState(false);
	      			bDontFireItem = false;
	    		}
			} else {
				sp.setDividerLocation(170);
				loadTOC();
				JTree jt = tp.getTreeComponent();
				TreePath t = jt.getPathForRow(0);
				jt.expandPath(t);
				tp.getTreeComponent().updateUI();
				tp.enablePopup(true);
				setPage(0, 0);
	    		if (guiMenu != null) {
	      			javax.swing.JCheckBoxMenuItem jchMenuItem = (JCheckBoxMenuItem)SwingStaticFuncs.findMenuItem((javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View"), GlobalResources.ERW_TABLE_OF_CONTENTS);
				    bDontFireItem = true;
	      			jchMenuItem.setState(true);
	      			bDontFireItem = false;
	    		}
			}
		} 
//About Event Handling
		else if (s.equals(GlobalResources.ERW_ABOUT))
    		new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Example Vendor",
    				String.valueOf(new StringBuffer("Enterprise Reports(TM) ")
    						.append(Globals.getVersion()).append("\n").append("\nYour use of this software is governed by the\n" +
    						"Example Vendor Standard License Agreement.\nCopyright(C) 1997, 1998, 1999 Example Vendor.\nAll Rights Reserved.")
							.append(" (").append(Globals.getL()).append(" Copy)")),
    						ESLMsgBox.INFORMATION, ESLMsgBox.OK
    				);
//DAT Output Event Handling
		else if (s.equals(GlobalResources.ERW_GENERATE_DAT_EL)) {
        	Vector vExts = new Vector(1);
        	vExts.addElement("dat");
			URLDialog urld = new URLDialog(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_SPECIFY_DAT_FILE_EL, "Sample.dat", JFileChooser.SAVE_DIALOG, vExts, "Raw Output Format (DAT)", outputDir);
        	if (!urld.isOk) {
        		return;
        	}
        	outputProperties.put("DAT_OUTPUTDESCRIPTOR", urld.getUrl());
			generateDAT();
		} 
//Set Zoom Event Handling
		else if (s.endsWith("%")) {
			// Parse failures are ignored and leave the zoom unchanged; an unchanged value returns
			// before setZoom.
			int l = s.length();
			try {
				int z = Integer.parseInt(s.substring(2, l - 1));
				if (zoom == z) {
					return;
				}
				setZoom(z);
			} catch (Exception ex) {
			}
		} 
//Go to page Event Handling		
		else if (s.startsWith(GlobalResources.ERW_GOTO_PAGE_EL)) {
			// The dialog is given totalPages, and setPage rejects any index outside the range.
			GotoPageDlg gpd = new GotoPageDlg(ESLStaticFuncs.getFrameHandle(this), totalPages);
			if (gpd.isOk) {
				setPage(gpd.getPage(), 0);
			}
		}
	}    
    
	/**
	 * Sources are handled in order: the zoom combo box, then the tree panel, then check box menu
	 * items, which are turned into the matching action commands.
	 */
	public void itemStateChanged(ItemEvent ev){
		if (bDontFireItem) {
			return;
		}
		Object o = ev.getSource();
		if (o instanceof JComboBox && (JComboBox)o == lZoom) {
			String s = (String)((JComboBox)o).getSelectedItem();
			// Strips the percent sign; for example, "150%" gives 150.
			s = s.substring(0, s.indexOf("%"));
			int z = Integer.parseInt(s);
			if (zoom == z) {
				return;
			}
			setZoom(z);
			return;
		}
      
		if (o instanceof TreePanel) {
			// With a non-zero getDataExtraction() value, a tree selection re-applies the selection's pointers
			// and restarts at page 0 instead of jumping by offset.
			if (vo.getDataExtraction() !=0) {
				if (tp.getTreeComponent().getSelectionRows() == null) {
					tp.getTreeComponent().setSelectionRow(0);
					tp.getTreeComponent().updateUI();
				}
				vo.setPointers(getTocPointers());				
				pageNo = -1;
				subPage = -1;
				totalPages = vo.getPageCount();
	    		setPage(0,0);
	    		return;   		
			}
			// Same offset lookup as the tree popup's "Go to page in report" command in
			// actionPerformed.
			TOCElement tni = (TOCElement)ev.getItem();
			if (tni.getGroupID() == null) {
				pPaper.clearPage();
				pageNo = 0;
				pPaper.repaint();
				return;
			}
			long l = tni.getPointer();
			if (pagePointers == null) {
				pagePointers = vo.getPagePointers();
			}
			if (pagePointers == null) {
				setPage(0, 0);
				return;
			}
			for (int i = 1; i < pagePointers.size(); i++) {
				if ((((Long)pagePointers.elementAt(i)).longValue()) > l) {
					setPage(i - 1, 0);
					return;
				}
			}
			setPage(pagePointers.size() - 1, 0);			
			return;
		}
    	
		// Any other source must be a JCheckBoxMenuItem. The margins and TOC toggles are re-sent to
		// actionPerformed, so menu and toolbar share one path.
		String s = ((JCheckBoxMenuItem)o).getText();
		if (s.equals(GlobalResources.ERW_SHOW_MARGINS)) {
			ActionEvent aev = new ActionEvent(ev.getSource(), -1, GlobalResources.ERW_SHOW_MARGINS, -1);
			actionPerformed(aev);
		}
		if (s.equals(GlobalResources.ERW_TABLE_OF_CONTENTS)) {
			ActionEvent aev = new ActionEvent(ev.getSource(), -1, GlobalResources.ERW_TABLE_OF_CONTENTS, -1);
			actionPerformed(aev);
		}
		if (s.endsWith("%")) {
			int l = s.length();
			try {
				// For example, "75%" parses to 75.
				int z = Integer.parseInt(s.substring(0, l - 1));
				if (zoom == z) {
					return;
				}
				setZoom(z);
			} catch (Exception ex) {
			}
		}
		// The Navigation check box adds or removes the toolbar according to its state.
		if (s.equals("Navigation")) {
			if (((javax.swing.JCheckBoxMenuItem)ev.getSource()).getState()) {
				add(tBar, java.awt.BorderLayout.NORTH);
    		} else {
				remove(tBar);
    		}
    		validate();
    	}    
	}    
    
	int lastDrag = 0;
	int firstDrag = 0;

	boolean isTrackDown = false;
    
	/**
	 * The position field is refreshed on every event. Events whose value equals pTrans, such as
	 * those caused by setScrollPosition, return before any repaint. Real moves update pTrans,
	 * shift the ruler and repaint the page at once.
	 */
	public void adjustmentValueChanged(AdjustmentEvent ev){
		JScrollBar sb = (JScrollBar)ev.getSource();
		showPosition(sbh.getValue(), sbv.getValue());
		if (sb == sbh){
			if (pTrans.x == ev.getValue()) {
				return;
			}
		}
		if (sb == sbv){
			if (pTrans.y == ev.getValue()) {
				return;
			}
		}
		if (sb == sbh){
			pTrans.x = ev.getValue();
			rHorz.setOffset(pTrans.x);
			pPaper.paintPage(pPaper.getGraphics());
			rHorz.showBuffer();
		} if (sb == sbv){
			pTrans.y = ev.getValue();
			rVert.setOffset(pTrans.y);
			pPaper.paintPage(pPaper.getGraphics());
			rVert.showBuffer();
		}
	}    
    
	public int getTotalPages() {
		return totalPages;
	}
      
	public int getCurrentPage() {
		return pageNo;
	}
    
	/**
	 * Rulers and scrollbars are resized for the new zoom before the view jumps back to the start
	 * position. The page panel then gets the zoom, and the font cache is cleared before the
	 * repaint. The direct repaint is skipped when Globals.isMicrosoft() is true.
	 */
	public void setZoom(int zoom){
		this.zoom = zoom;
		rHorz.setZoom(zoom);
		rVert.setZoom(zoom);
		adjustScrollbars(true);
		if (vo.getUnitMultiplier() != 1.0){
			setScrollPosition(5 * ((int)vo.getUnitMultiplier()) + 3, 5 * ((int)vo.getUnitMultiplier()) + 3);
		}
		else{
			setScrollPosition(5,5);			
		}
		sb.setFieldValue(4, String.valueOf(String.valueOf(zoom)).concat("%"));
		pPaper.setZoom(zoom);
		FontCache.clearCache();
		if (!com.gardalia.erw.common.Globals.isMicrosoft())
		{
			pPaper.paintPage(pPaper.getGraphics());
		}
	}
    
	public int getZoom() {
		return zoom;
	}
      
	/**
	 * vo receives the color even when tp is null, so vo must already be set.
	 */
	public void setBackgroundTOC(java.awt.Color clr) {
		if (tp != null){
			tp.getTreeComponent().setBackground(clr);		
			tp.getFullTree().bgColor = clr;
			tp.getTreeComponent().repaint();
		}
		vo.setTOCBackgroundColor(clr);
	}  
    
	public java.awt.Color getBackgroundTOC() {
		return tp.getTreeComponent().getBackground();
	}
    
	/**
	 * Returns vo's PrinterJob, or null after a message box if printing throws; the progress box is
	 * disposed on both paths.
	 */
	public java.awt.print.PrinterJob printReport() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_PRINT_REPORT_EL, 
		GlobalResources.ERW_PRINTING_REPORT_EL);
		pb.showProgressBox();
		try {
			outputProperties.put("PRINTER_VISIBLE_COMPONENT", this);
			outputProperties.put("PRINTER_FORCEGUI", new Boolean(false));
			java.awt.print.PrinterJob retval = vo.printReport(pb, outputProperties, false);
			pb.disposeProgressBox();
			return retval;
		} catch (Exception e) {
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_PRINT_ERROR,
    				e.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			pb.disposeProgressBox();
			return null;
		}
	}
 
	/**
	 * Each generator shows a progress box and returns false after reporting an exception; the box
	 * is disposed on both paths. HTML and DHTML also clear their FORCEGUI flag first.
	 */
	boolean generateHTML() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_HTML_OUTPUT_EL, 
		GlobalResources.ERW_GENERATING_HTML_OUTPUT_EL);
		pb.showProgressBox();
		try {
			outputProperties.put("HTML_FORCEGUI", new Boolean(false));
			vo.generateHTML(pb, outputProperties, false);
			pb.disposeProgressBox();
			return true;
		} catch (Exception ex) {
			pb.disposeProgressBox();			
			Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
			return false;
		}
	}
    
	boolean generateDHTML() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_HTML_OUTPUT_EL, 
				GlobalResources.ERW_GENERATING_HTML_OUTPUT_EL);
		pb.showProgressBox();
		try {
			outputProperties.put("DHTML_FORCEGUI", new Boolean(false));
			vo.generateDHTML(pb, outputProperties, false);
			pb.disposeProgressBox();
			return true;
		} catch (Exception e) {
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_HTML_ERROR,
					e.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			pb.disposeProgressBox();
			e.printStackTrace();
			return false;
		}
	}
    
	public boolean generateCSV() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_CSV_OUTPUT_EL, 
		GlobalResources.ERW_GENERATING_ASCII_OUTPUT_EL);
		pb.showProgressBox();
		try {
			vo.generateCSV(pb, outputProperties, false);
			pb.disposeProgressBox();
			return true;
		} catch (Exception ex) {
			pb.disposeProgressBox();
			Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
			return false;
		}
	}
    
	/**
	 * Runs without a progress box. When the panel is not showing, errors go to the stack trace
	 * instead of a dialog.
	 */
	public boolean generateDAT() {
		try {
			vo.generateDAT(outputProperties);
			return true;
		} catch (Exception ex) {
			if (isShowing()) {
				Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
			} else {
				ex.printStackTrace();
			}
			return false;
		}
	}
    
	boolean generatePDF() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_PDF_OUTPUT_EL, 
				GlobalResources.ERW_GENERATING_PDF_OUTPUT_EL);
		pb.showProgressBox();
		try {
			vo.generatePDF(pb, outputProperties, false);
			pb.disposeProgressBox();
			return true;
		} catch (Exception ex) {
			pb.disposeProgressBox();
			Globals.handleException(ESLStaticFuncs.getFrameHandle(this), ex);
			return false;
		}
	}
      
	/**
	 * XML export reuses the HTML progress and error texts.
	 */
	boolean generateXML() {
		ProgressBox pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_HTML_OUTPUT_EL, 
		GlobalResources.ERW_GENERATING_HTML_OUTPUT_EL);
		pb.showProgressBox();
		try {
			vo.generateXML(pb, outputProperties);
			pb.disposeProgressBox();
			return true;
		} catch (Exception e) {
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), GlobalResources.ERW_HTML_ERROR,
				e.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			pb.disposeProgressBox();
			e.printStackTrace();
			return false;
		}
	}
    
	public int getPage() {
		return pageNo;
	}
        
	public PageInfo getPageInfo() {
		return pPaper.getPageInfo();
	}
        
	/**
	 * Records the source as text in sDATFile and rebuilds the view from it. A load failure from vo
	 * propagates before sDATFile changes.
	 */
	public void setURLSource(URL datFile, URL template) throws Exception {
      vo.setURLSource(datFile);
      sDATFile = "".concat(String.valueOf(datFile));
      renewPage();
	}
    
	public void setFileSource(File datFile, File template) throws Exception {
      vo.setFileSource(datFile);
      sDATFile = "".concat(String.valueOf(datFile));
      renewPage();
	}
   
	/**
	 * Accepts null, which leaves totalPages unchanged; otherwise it reads the page count. It does
	 * not rebuild the view.
	 */
	public void setInputSource(VirtualOutput vo) {
    	this.vo = vo;
    	if (vo == null) {
    		return;
    	}
    	totalPages = vo.getPageCount();
	}
      
	/**
	 * A positive x extent draws a horizontal line at the smaller y. Any other case draws a
	 * vertical line at the smaller x, which draws nothing unless end.y exceeds start.y. Dashes and
	 * gaps alternate every 5 pixels and the last one is clipped, so width 12 from x 0 gives dashes
	 * from 0 to 5 and from 10 to 12.
	 */
	public static void drawDashedLine(java.awt.Graphics g, Point start, Point end) {
		int xs = start.x < end.x ? start.x : end.x;
		int xe = start.x < end.x ? end.x : start.x;
		int ys = start.y < end.y ? start.y : end.y;
		int ye = start.y < end.y ? end.y : start.y;
		int width = end.x - start.x;
		int height = end.y - start.y;
		int actualGapSize = 5;
		int gapSize;
		int i = 0;
		boolean b = true;
		if (width > 0) {
			for (i = xs; i < xs + width; i += gapSize, b = !b) {
				gapSize = actualGapSize;
				if (i + gapSize > xs + width) {
					gapSize = xs + width - i;
				}
				if (b) {
					g.drawLine(i, ys, i + gapSize, ys);
				}
			}
		} else {
			for (i = ys; i < ys + height; i += gapSize, b = !b) {
				gapSize = actualGapSize;
				if (i + gapSize > ys + height) {
					gapSize = ys + height - i;
				}
				if (b) {
					g.drawLine(xs, i, xs, i + gapSize);
				}
			}
		}
	}
      
	/**
	 * A negative width or height is normalised first. Dashes alternate every 2 pixels along top
	 * and bottom, then along left and right, with the dash flag carried over from the horizontal
	 * pass. A width of 10 takes 5 steps and leaves the flag false, so the vertical edges start
	 * with a gap.
	 */
	public static void drawDashedBorder(java.awt.Graphics g, java.awt.Color color, java.awt.Rectangle rect){
		int xStart = rect.width < 0 ? rect.x  + rect.width : rect.x;
		int yStart = rect.height < 0 ? rect.y  + rect.height : rect.y;
		int width = rect.width < 0 ? - rect.width : rect.width;
		int height = rect.height < 0 ? - rect.height : rect.height;

		int actualGapSize = 2;
		int gapSize;
		int i = 0;
		boolean b = true;
		g.setColor(color);
		for (i = xStart; i < xStart + width; i += gapSize, b = !b) {
			gapSize = actualGapSize;
			if (i + gapSize > xStart + width) {
				gapSize = xStart + width - i;
			}
			if (b) {
				g.drawLine(i, yStart, i + gapSize, yStart);
				g.drawLine(i, yStart + height - 1, i + gapSize, yStart + height - 1);
			}
		}
		for (i = yStart; i < yStart + height; i += gapSize, b = !b) {
			gapSize = actualGapSize;
			if (i + gapSize > yStart + height) {
				gapSize = yStart + height - i;
			}
			if (b) {
				g.drawLine(xStart, i, xStart, i + gapSize);
				g.drawLine(xStart + width - 1, i, xStart + width - 1, i + gapSize);
			}
		}
	}    
    
	/**
	 * Collects the pointers of the selected TOC node (and, depending on the
	 * data element mode, of its descendants) as a flat array.
	 */    
	public long[] getTocPointers () {
		int dataElements = vo.getDataElement();

		// The mode from vo.getDataElement() decides how much of the tree the pointer list covers.
		switch(dataElements){        
			case 0 :
			{
				// Mode 0 covers only the selected node: its getPointer() value and its associated
				// pointer.
				long[] retval = new long[2];
				if (tp.getSelectedNode() == null) {
					return null;
				}
				TOCElement node = (TOCElement)tp.getSelectedNode().getObject();
				retval[0] = node.getPointer();
				retval[1] = node.getAssociatedPointer();
				return retval;
			}
			case 1 :
			{
				// Depth-first walk of the selected node's subtree. Each node writes its getPointer()
				// value on entry and its associated pointer on exit, so the array always has an
				// even length. A node with a non-null getFirstChild() is pushed, and its closing pointer
				// is written when it is popped. For a source with nodes A and B reached through
				// getFirstChild() and getNext(), the result is source.start, A.start, A.assoc, B.start,
				// B.assoc, source.assoc.
				java.util.Vector ptrs = new java.util.Vector();
				Stack parents = new Stack();

				SubTree st = tp.getSelectedNode();
				SubTree source = st;
				TOCElement tni = null;
				while (st != null) {
					tni = (TOCElement)st.getObject();
					ptrs.addElement(new Long(tni.getPointer()));

					if (st.getFirstChild() != null) {
						parents.push(st);
						st = st.getFirstChild();
						continue;
					}
					ptrs.addElement(new Long(tni.getAssociatedPointer()));
					// The source is treated as the end of its sibling chain, so its own siblings
					// are never visited. Popping back to it writes its associated pointer and ends
					// the walk, because the source is the bottom of the stack.
					if ((st.getNext() == null) || (st == source)) {
						st = null;
						while (!parents.empty()) {
							st = (SubTree)parents.pop();
							tni = (TOCElement)st.getObject();
							ptrs.addElement(new Long(tni.getAssociatedPointer()));
							if ((st.getNext() != null) && (st != source)) {
								st = (SubTree)st.getNext();
								break;
							}
							st = null;
						}
						continue;
					}
					st = (SubTree)st.getNext();
				} 
				long[] retval = new long[ptrs.size()];
				for (int i = 0; i < ptrs.size(); i++) {
					retval[i] = ((Long)ptrs.elementAt(i)).longValue();
				}
				return retval;
			}
			case 2 :
			{
				// Mode 2 goes one level only. It writes the selected node's getPointer(), then a
				// (start, associated) pair for each node reached from getFirstChild() along getNext(),
				// then the selected node's associated pointer. With no selection it returns null.
				java.util.Vector ptrs = new java.util.Vector();
				SubTree st = tp.getSelectedNode();

				if (st == null) {
					return null;
				}

				SubTree source = st;
				TOCElement tni = (TOCElement)st.getObject();
				ptrs.addElement(new Long(tni.getPointer()));
				st = st.getFirstChild();
				while (st != null) {
					tni = (TOCElement)st.getObject();
					ptrs.addElement(new Long(tni.getPointer()));
					ptrs.addElement(new Long(tni.getAssociatedPointer()));
					st = (SubTree)st.getNext();
				}
				tni = (TOCElement)source.getObject();
				ptrs.addElement(new Long(tni.getAssociatedPointer()));
				long[] retval = new long[ptrs.size()];
				for (int i = 0; i < ptrs.size(); i++) {
					retval[i] = ((Long)ptrs.elementAt(i)).longValue();
				}
				return retval; 
			}    		
		}		
		// Any getDataElement() value other than 0, 1 or 2 yields null.
		return null;
	}
   
	public VirtualOutput getVirtualOutput() {
		return vo;
	}
      
	public void setOutputDirectory(String dir) {
		outputDir = dir;
	}
      
	public void setMenuBar(javax.swing.JMenuBar mb) {
		guiMenu = mb;
	}

	/** Enables or disables the navigation menu items and toolbar buttons for the current page **/
	public void handleMenu(){
		// pageNo <= 0 also covers the unloaded value -1. Menu items are looked up by text in the
		// View menu and used without a null check, so when guiMenu is set it must contain them.
		if (pageNo <= 0 && subPage == 0) {
			if (guiMenu != null) {
				javax.swing.JMenu m = (javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View");
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_FIRST).concat(" Page"));
				mi.setEnabled(false);
				mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_PREV).concat(" Page"));
				mi.setEnabled(false);				
			}
			if (tBar != null) {
				// Indices are looked up by the literals "First" and "Prev", so they resolve only
				// when the constants stored by createToolBar have these values; a missing entry is
				// skipped.
				int iFirst = toolbarControls.indexOf("First");
				int iPrev  = toolbarControls.indexOf("Prev");
      			if (iFirst != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iFirst)).setEnabled(false);
      			}
      			if (iPrev != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iPrev)).setEnabled(false);
      			}
      		}
		} else {
			if (guiMenu != null) {
				javax.swing.JMenu m = (javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View");
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_FIRST).concat(" Page"));
				mi.setEnabled(true);
				mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_PREV).concat(" Page"));
				mi.setEnabled(true);				
			}
			if (tBar != null) {
				int iFirst = toolbarControls.indexOf("First");
				int iPrev  = toolbarControls.indexOf("Prev");
      			if (iFirst != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iFirst)).setEnabled(true);
      			}
      			if (iPrev != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iPrev)).setEnabled(true);
      			}
      		}
		}
		// Next and Last are disabled on the final sub-page of the final page; with 10 pages and 2
		// across, that is page index 9, sub-page 1.
		if (pageNo >= totalPages - 1 && subPage == totalPagesAcross - 1) {
			if (guiMenu != null) {
				javax.swing.JMenu m = (javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View");
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_NEXT).concat(" Page"));
				mi.setEnabled(false);
				mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_LAST).concat(" Page"));
				mi.setEnabled(false);				
			}
			if (tBar != null) {
				int iNext = toolbarControls.indexOf("Next");
				int iLast  = toolbarControls.indexOf("Last");
      			if (iNext != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iNext)).setEnabled(false);
      			}
      			if (iLast != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iLast)).setEnabled(false);
      			}
      		}
		} else {
			if (guiMenu != null) {
				javax.swing.JMenu m = (javax.swing.JMenu)SwingStaticFuncs.findMenu(guiMenu, "View");
				javax.swing.JMenuItem mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_NEXT).concat(" Page"));
				mi.setEnabled(true);
				mi = (javax.swing.JMenuItem)SwingStaticFuncs.findMenuItem(m, String.valueOf(GlobalResources.ERW_LAST).concat(" Page"));
				mi.setEnabled(true);				
			}
			if (tBar != null) {
				int iNext = toolbarControls.indexOf("Next");
				int iLast  = toolbarControls.indexOf("Last");
      			if (iNext != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iNext)).setEnabled(true);
      			}
      			if (iLast != -1) {
      				((javax.swing.AbstractButton)tBar.getComponentAtIndex(iLast)).setEnabled(true);
      			}
      		}
		}
	}

	/**
	 * Replaces the whole settings bag. The export handlers cast several keys, so the new bag must
	 * supply them.
	 */
	public void setOutputProperties(java.util.Properties properties) {
		outputProperties = properties;
	}
}
