/*
 * Turns the page records of an IViewerInterface into lists of Control objects for preview and
 * output code, splitting a page into several side-by-side virtual pages when the report is wider
 * than one page. Values pulled from io are cached in fields, and resetState drops them whenever
 * the source changes or the report is regenerated. In indexed mode with DETAIL or SUMMARY
 * extraction, pages are filled from datafile pointers by control height, and each page's pointers
 * are saved so it can be read again. It also builds a TOC tree, runs format generators loaded by
 * name, e-mails output, and drives a preview object by reflection.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.ParmsEntrySheet;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.dathandler.DATMemoryRecord;
import com.gardalia.erw.engine.dathandler.FileDATReader;
import com.gardalia.erw.engine.dathandler.URLDATReader;
import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.stub.DefaultReadOnlyStub;
import com.gardalia.erw.engine.stub.DefaultReadWriteStub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * One instance holds the state for one report source at a time. Methods that load pages replace
 * subPages and currentPage, so callers sharing an instance see each other's loads.
 */
public class VirtualOutput {

	/**
	 * Source of every page, record and report setting. Most methods use it without a null check,
	 * so it must be set before use; getPageCount and getUnitMultiplier are the exceptions.
	 */
	private IViewerInterface io = null;
	/**
	 * Index of the page whose controls are held in subPages. -1 means none is loaded, which forces
	 * the next load to rebuild.
	 */
	private int currentPage = -1;
	/**
	 * True when subPages was built with horizontal splitting. getPage(p) and getPage(p, h) use it
	 * to rebuild when the cached layout is of the other kind.
	 */
	private boolean splitPages = true;
	/**
	 * Controls of the loaded page: one Vector of Control per virtual page, in left-to-right order
	 * when the page is split, or a single Vector otherwise.
	 */
	private Vector subPages = null;
	/**
	 * Cached Long start pointers of the physical pages. collectNextPage uses them to find where
	 * the next physical page begins.
	 */
	private java.util.Vector pagePointers = null;
	private ProgressInterface iprogress = null;

	private Bounds pageDimensions = null;
	private Bounds pageMargins = null;
	private Color pageBackground = null;
	private java.awt.Color pageBorderColor = null;

	/**
	 * -1000 marks the border style as not yet fetched from io. Any other value is the cached
	 * style, and 0 means no border control is added.
	 */
	private int pageBorderStyle = -1000;

	/**
	 * Holds the last value returned by getPageOrientation, which queries io again on every call.
	 */
	private int iPageOrientation = -1000;
	/**
	 * Maps a record's id index and bound index to its template Control. It is fetched on the first
	 * page build.
	 */
	private ControlTable controlTable = null;
	/**
	 * Maps the contents of FORWARD_REFERENCE objects to the value shown in their place.
	 */
	private Hashtable forwardReferenceTable = null;

	/**
	 * Printer defaults set by setPrinterResolution. printReport writes them before the caller's
	 * keys are merged, so the caller can override them.
	 */
	private boolean showResolutionDlg = false;
	private double fixedResolution = 0;
	boolean bPromptParams = true;
	/**
	 * Updated by printReport from PRINTER_SILENT_PRINTING, and false when that key is absent.
	 */
	boolean silentPrint = true;
	private java.util.Vector toc = null;
	private LinkList ll_TOC = null;
	String fileName = null;
	/**
	 * Together with a dataExtraction other than PAGE, switches paging to the pointer-driven mode
	 * of getIndexedPage.
	 */
	private boolean indexed = false;
	/**
	 * Bit set of DETAIL and SUMMARY. PAGE (0) means whole pages are read from io.
	 */
	private int dataExtraction = 0;
	private int dataElement = -1;

	/**
	 * DETAIL and SUMMARY are bit flags tested with &, so DETAIL | SUMMARY (3) asks for both
	 * sections. PAGE is the absence of both.
	 */
	public final static int PAGE = 0;
	public final static int DETAIL = 1;
	public final static int SUMMARY = 2;
	public final static int CURRENT_NODE = 0;
	public final static int CURRENT_NODE_ALL_CHILD = 1;
	public final static int CURRENT_NODE_IMMEDIATE_CHILD = 2;

	/**
	 * Datafile pointers still to be paged. collectNextPage consumes them from the front and leaves
	 * an empty array once all are used.
	 */
	private long pointers[] = null;

	/**
	 * Entry i holds the pointer array that produced indexed page i, so an earlier page can be read
	 * again without repeating the fill.
	 */
	private Vector indexedPagePointers = new Vector();

	/**
	 * File names gathered while generating HTML or DHTML attachments. The list is reset before
	 * each such run.
	 */
	Vector filenms = new Vector();
	java.awt.Color TOCBackground = null;

	/**
	 * Refreshed from io at the start of every generate call and then overlaid with the caller's
	 * prefixed keys.
	 */
	private Properties outputProperties = null;

	private Vector propertiesForHTML = null;
	private Vector propertiesForDHTML = null;
	private Vector propertiesForPDF = null;
	private Vector propertiesForCSV = null;

	/**
	 * Page-on-demand navigation indices, where -1 means unset. A currentPageOnDemand of 0 or more
	 * restricts generation to that one page.
	 */
	private int firstPageOnDemand = -1;
	private int prevPageOnDemand = -1;
	private int currentPageOnDemand = -1;
	private int nextPageOnDemand = -1;
	private int lastPageOnDemand = -1;
	private String pageOnDemandURL = null;
	private String sPageOnDemandImageURL = "";

	Image blueDotImage = null;
	Image redDotImage = null;

	/**
	 * Static, so the running count of placed TOC nodes is shared by every instance. fetchTOC
	 * resets it before each build.
	 */
	private static int iTOCProgCount = 0;
	/**
	 * Node count of the TOC being built, used as the divisor for progress. fetchTOC sets it to -1
	 * when it finishes.
	 */
	private int nNodes = 0;
	/**
	 * Property indices used as Integer keys in record properties and by applyProperties. Their
	 * order matches the name table in getPropertyIndex, so changing one requires changing the
	 * other.
	 */
	public final static int ITEXTCOLOR = 0;
	public final static int IFILLCOLOR = 1;
	public final static int IVISIBLE = 2;
	public final static int IBOUNDS = 3;
	public final static int ILINESTYLE = 4;
	public final static int IFONT = 5;
	public final static int IWRAP = 6;
	public final static int ISTRIKEOUT = 7;
	public final static int IALIGNMENT = 8;
	public final static int IUNDERLINE = 9;
	public final static int IBORDERSTYLE = 10;
	public final static int IBORDERCOLOR = 11;
	public final static int IPREFIX = 12;
	public final static int IPOSTFIX = 13;
	public final static int IABS = 14;
	public final static int IVALUE = 15;

	/**
	 * Class objects resolved lazily through loadClass and cached for all instances.
	 */
	static Class tocElementClass, objectClass;
	

	String getPageOnDemandImageURL() {
		return sPageOnDemandImageURL;
	}

	void setPageOnDemandImageURL(String sPageOnDemandImageURL) {
		this.sPageOnDemandImageURL = sPageOnDemandImageURL;
	}

	/**
	 * Sets various data related option.
	 * 
	 * @param indexed
	 *            This is used internally
	 * @param dataExtraction
	 *            Data extraction flags (DETAIL, SUMMARY). These can be ORed
	 *            together
	 * @param dataElement
	 *            Can be either this node or this node and its child nodes.
	 */
	public void setDataOptions(boolean indexed, int dataExtraction,
			int dataElement) {
		// Any change of data options discards the loaded page and the saved indexed page pointers,
		// so pages are collected again from the current pointers.
		this.indexed = indexed;
		this.dataExtraction = dataExtraction;
		this.dataElement = dataElement;
		subPages = null;
		currentPage = -1;
		indexedPagePointers = new Vector();
	}

	/**
	 * Sets the datafile pointers
	 * 
	 * @param pointers
	 *            long []
	 */
	public void setPointers(long pointers[]) {
		// Installing new pointers restarts indexed paging: the collected page pointers and the
		// loaded page are dropped.
		this.pointers = pointers;
		subPages = null;
		currentPage = -1;
		indexedPagePointers = new Vector();
	}

	public boolean isIndexed() {
		return indexed;
	}

	public int getDataExtraction() {
		return dataExtraction;
	}

	public int getDataElement() {
		return dataElement;
	}

	/**
	 * Same effect as setIOInterface. Swapping the source clears every cached value through
	 * resetState.
	 */
	void setOutputInterface(IViewerInterface io) {
		this.io = io;
		resetState();
	}

	public void setIOInterface(IViewerInterface io) {
		this.io = io;
		resetState();
	}

	public IViewerInterface getIOInterface() {
		return this.io;
	}

	/**
	 * Clears the values cached from io so that the next calls fetch them again. The datafile
	 * pointers, data options, output properties, TOC background and page-on-demand indices are
	 * kept.
	 */
	private void resetState() {

		if (ll_TOC != null) {
			ll_TOC.removeAll();
			ll_TOC = null;
		}

		this.subPages = null;
		this.currentPage = -1;
		this.pageMargins = null;
		this.pagePointers = null;
		this.controlTable = null;
		this.pageDimensions = null;
		this.pageBorderStyle = -1000;
		this.forwardReferenceTable = null;
		indexedPagePointers = new Vector();
	}

	public void setTOCBackgroundColor(Color bg) {
		TOCBackground = bg;
	}

	/**
	 * Returns the page count
	 * 
	 * @return int
	 */
	public int getPageCount() {
		// Without a source there are no pages.
		if (io == null) {
			return 0;
		}
		// In indexed mode the count covers only the pages collected so far, plus one while
		// pointers remain for a further page, so it grows as pages are loaded in order. It reads
		// pointers, so setPointers must have been called first in this mode. Example: two pages
		// collected with pointers left gives 3.
		if (indexed && dataExtraction != PAGE) {
			if (this.pointers.length > 0) {
				return indexedPagePointers.size() + 1;
			} else {
				return indexedPagePointers.size();
			}
		} else {
			try {
				return io.getPageCount();
			} catch (Exception e) {
				Globals.traceError(e);
				return 0;
			}
		}
	}

	/**
	 * Loads a page from the datafile. The page is broken into several virtual
	 * pages if it is wider than one page.
	 * 
	 * @param p
	 *            The page number
	 * @return int Returns the number of virtual pages.
	 */
	public int loadPage(int p) {
		// Negative page numbers are rejected before any state changes.
		if (p < 0) {
			throw new RuntimeException(GlobalResources.ERW_VALUE_OF_PAGE_IN_DEMAND + p);
		}
		// The page is rebuilt only when a different page is asked for or nothing is cached. Both
		// branches build with horizontal splitting, and the number of virtual pages is returned.
		if (indexed && dataExtraction != PAGE) {
			if (p != currentPage || subPages == null) {
				try {
					getIndexedPage(p);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
			}
		} else {
			if (p != currentPage || subPages == null) {
				try {
					// currentPage is set before building so that the progress message in
					// createPageControls shows this page.
					currentPage = p;
					createPageControls(io.getPage(p), true);
					splitPages = true;
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
			}
		}
		return subPages.size();
	}

	/**
	 * Builds page 0 with splitting into subPages without updating currentPage. Failures are only
	 * printed.
	 */
	public void callCreatePageControls() {
		try {
			createPageControls(io.getPage(0), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds indexed page p into subPages and returns its records. If page p was already
	 * collected, it is read again from its saved pointers. Otherwise a new page is collected from
	 * the remaining pointers and its pointers are saved at the next index, which equals p only
	 * when pages are requested in order.
	 */
	private Vector getIndexedPage(int p) throws Exception {
		if (p < indexedPagePointers.size()) {
			long ptrs[] = (long[]) indexedPagePointers.elementAt(p);
			Vector retval;

			// SUMMARY brings in header and footer data, and DETAIL brings in the detail section.
			// Page header and footer data and duplicates are never included.
			boolean includeHdr = ((dataExtraction & SUMMARY) == SUMMARY);
			boolean includeFtr = includeHdr;
			boolean includeDetail = (dataExtraction & DETAIL) == DETAIL;
			boolean includePageInfo = false;
			boolean includeDuplicate = false;

			retval = io.getData(ptrs, // Pointers
					includeHdr, // include header data
					includeFtr, // include footer data
					includeDetail, // include detail section
					includePageInfo, // include page header footer
					includeDuplicate); // include dupliacte page

			// createPageControls expects a leading record whose value is the number of records
			// that follow, so one is inserted at index 0.
			DATMemoryRecord recCount = new DATMemoryRecord();
			recCount.setValue(new Integer(retval.size()));
			retval.insertElementAt(recCount, 0);
			createPageControls(retval, true);

			/*
			 * NOTE : this call is essential, this ensures that the zones are
			 * aligned properly !
			 */
			alignZones();
			// The page is marked as split because createPageControls was called with splitting on.
			splitPages = true;
			return retval;
		} else if (this.pointers.length > 0) {
			Vector v = new Vector();
			// Collection starts with y at the top margin. The returned pointer array is what
			// getData needs to rebuild this page later.
			indexedPagePointers.addElement(collectNextPage(v, getPageMargins().width));
			DATMemoryRecord recCount = new DATMemoryRecord();
			recCount.setValue(new Integer(v.size()));
			v.insertElementAt(recCount, 0);

			createPageControls(v, true);

			/*
			 * NOTE : this call is essential, this ensures that the zones are
			 * aligned properly !
			 */
			alignZones();
			splitPages = true;
			return v;
		} else {
			// Reached when every pointer has been consumed and p lies beyond the pages already
			// collected.
			throw new RuntimeException("You are at the last page");
		}
	}

	/**
	 * Fills one page from the front of pointers, adding records to collect until the running
	 * height y passes the content height, and shrinks pointers to what remains. It returns the
	 * pointers used, with the last one replaced by the last record that fit. When a chunk runs out
	 * before the page is full, it recurses into the next chunk and concatenates the two pointer
	 * arrays.
	 */
	private long[] collectNextPage(Vector collect, double y) throws Exception {
		// Usable height is the page height less the top and bottom margins. y arrives already
		// holding the top margin, so records fit while the top margin plus their heights stay
		// within this value.
		double maxY = getPageHeight()
				- getPageMargins().width - getPageMargins().height;

		// endPointer starts at the chunk start and moves to the first physical page pointer beyond
		// it, which is where the next physical page begins. If no page pointer is larger, it stays
		// at startPointer.
		long startPointer = pointers[0];
		long endPointer = startPointer;
		if (pagePointers == null) {
			pagePointers = io.getPagePointers();
		}

		// A pointer of -1 cannot start a page.
		if (startPointer == -1) {
			throw new RuntimeException("Invalid page pointer");
		}

		for (int i = 0; i < pagePointers.size(); i++) {
			Long L = (Long) pagePointers.elementAt(i);
			if (L.longValue() > startPointer) {
				endPointer = L.longValue();
				break;
			}
		}
		// Chooses how much of pointers to read this round: up to the first remaining pointer at or
		// past endPointer, or all of them if none reaches it. Example with {100, 200, 300}:
		// endPointer 150 gives index 1 and endPointer 200; endPointer 400 takes all three, index
		// 2.
		int indexToEndPointer = 0;
		if (pointers[pointers.length - 1] >= endPointer) {
			for (int i = 0; i < pointers.length; i++) {
				if (pointers[i] >= endPointer) {
					indexToEndPointer = i;
					endPointer = pointers[i];
					break;
				}
			}
		} else {
			endPointer = pointers[pointers.length - 1];
			indexToEndPointer = pointers.length - 1;
		}

		boolean includeHdr = ((dataExtraction & SUMMARY) == SUMMARY);
		boolean includeFtr = includeHdr;
		boolean includeDetail = (dataExtraction & DETAIL) == DETAIL;
		boolean includePageInfo = false;
		boolean includeDuplicate = false;

		// ptrs is the slice pointers[0..indexToEndPointer] sent to getData.
		long ptrs[] = new long[indexToEndPointer + 1];
		Vector vtt = new Vector();

		for (int i = 0; i <= indexToEndPointer; i++) {
			ptrs[i] = pointers[i];
			vtt.addElement(new Long(ptrs[i]));
		}

		// terminatePointer stays at endPointer unless a record overflows the page. prevPointer
		// tracks the last record that was added.
		long terminatePointer = endPointer;
		long prevPointer = endPointer;
		boolean terminate = false;

		java.util.Vector v = io.getData(ptrs, // pointers
				includeHdr, // include header data
				includeFtr, // include footer data
				includeDetail, // include detail data
				includePageInfo, // include page header footer data
				includeDuplicate); // include duplicate data

		DATMemoryRecord record = null;
		for (int i = 0; i < v.size(); i++) {
			record = (DATMemoryRecord) (v.elementAt(i));
			// Records of types 6, 4, 11 and 12 are kept without looking up a control or adding
			// height, so they never end a page.
			if ((record.getType() == 6)
					|| (record.getType() == 4)
					|| (record.getType() == 11)
					|| (record.getType() == 12)) {
				collect.addElement(record);
				continue;
			}

			// Every other record adds the height of its template control. The first record that
			// pushes y past maxY is not collected, and its pointer becomes the point where the
			// next page starts.
			Control c = controlTable.getControl(record.getIdIndex(),
					record.getBoundIndex());
			y = y + c.getBounds().height;
			terminate = y > maxY;
			if (terminate) {

				terminatePointer = record.getPointer();
				break;
			}
			prevPointer = record.getPointer();

			collect.addElement(record);
		}

		// no pointers remain after this page
		if ((terminatePointer >= endPointer)
				&& (indexToEndPointer == (pointers.length - 1))) {
			// Reached when no record overflowed (terminatePointer still equals endPointer) and the
			// whole array was read. pointers is emptied, which makes getPageCount stop offering
			// another page.
			pointers = new long[0];
			ptrs[ptrs.length - 1] = prevPointer;
			return ptrs;
		}

		// Otherwise pointers is rebuilt to start where the next page resumes. If the stop came
		// before the chunk's last pointer, that pointer and the ones after it are kept behind a
		// new head: the last fitted record for DETAIL, the overflowing record otherwise. Example:
		// {100, 200, 300, 400}, index 1, stop at 150 gives {head, 200, 300, 400}.
		long[] tempPointer = pointers;

		if (terminatePointer != pointers[indexToEndPointer]) {
			pointers = new long[tempPointer.length - indexToEndPointer + 1];

			if ((dataExtraction & DETAIL) == DETAIL) {
				pointers[0] = prevPointer;
			} else {
				pointers[0] = terminatePointer;
			}

			System.arraycopy(tempPointer, indexToEndPointer, pointers, 1,
					pointers.length - 1);

			Vector vtm = new Vector();
			for (int i = 0; i < pointers.length; i++) {
				vtm.addElement(new Long(pointers[i]));
			}

		} else {
			// The stop fell on the chunk's last pointer. With DETAIL, the resume pointer replaces
			// it at the head; otherwise everything up to and including it is dropped. Example with
			// {100, 200, 300, 400} and index 1: DETAIL gives {terminatePointer, 300, 400},
			// otherwise the result is {300, 400}.
			if ((dataExtraction & DETAIL) == DETAIL) {
				pointers = new long[tempPointer.length - indexToEndPointer];
				pointers[0] = terminatePointer;
				System.arraycopy(tempPointer, indexToEndPointer + 1, pointers,
						1, pointers.length - 1);
			} else {
				pointers = new long[tempPointer.length - indexToEndPointer - 1];
				System
						.arraycopy(tempPointer, indexToEndPointer + 1, pointers,
								0, pointers.length);
			}
			Vector vtm = new Vector();
			for (int i = 0; i < pointers.length; i++) {
				vtm.addElement(new Long(pointers[i]));
			}
		}

		// No record overflowed, so the page still has room. The chunk's last pointer is replaced
		// by the last fitted record, and collection continues into the shrunken pointers with the
		// same y, appending their pointers after ptrs.
		if (!terminate) {
			Vector vct = new Vector();
			for (int i = 0; i < ptrs.length; i++) {
				vct.addElement(new Long(ptrs[i]));
			}
			ptrs[ptrs.length - 1] = prevPointer;
			long rtemp[] = collectNextPage(collect, y);

			long newptrs[] = new long[ptrs.length + rtemp.length];

			System.arraycopy(ptrs, 0, newptrs, 0, ptrs.length);
			System.arraycopy(rtemp, 0, newptrs, ptrs.length, rtemp.length);
			return newptrs;
		} else {
			// The overflowing record sits at the chunk's start pointer, so this call contributes
			// no pointer range.
			if (terminatePointer == startPointer) {
				long retval[] = new long[0];
				return retval;
			}
			ptrs[ptrs.length - 1] = prevPointer;
			return ptrs;
		}
	}

	/**
	 * Re-stacks each virtual page from the top margin. Zones are laid one after another with no
	 * gaps, and every other control keeps its offset from the zone before it, so controls must
	 * follow their zone in the list. Controls placed before any zone are shifted down by the top
	 * margin. Example with top margin 0.5: a zone at y 5 with height 1 moves to 0.5, a control at
	 * 5.2 moves to 0.7, and the next zone moves to 1.5.
	 */
	public void alignZones() {
		for (int i = 0; i < subPages.size(); i++) {
			Vector vtemp = (Vector) subPages.elementAt(i);

			double y = getPageMargins().width;
			double orgy = 0;
			double oldh = 0;

			for (int j = 0; j < vtemp.size(); j++) {
				Control c = (Control) vtemp.elementAt(j);
				Bounds b = c.getBounds();

				if (c.isZone()) {
					orgy = b.y;
					y = y + oldh;
					c.setBounds(b.x, y, b.width, b.height);
					oldh = b.height;
				} else {
					c.setBounds(b.x, y - orgy + b.y, b.width,
							b.height);
				}
			}
		}
	}

	/**
	 * Builds a bordered text box 2 wide and 0.2 high, centred between the left and right margins
	 * and sitting just above the bottom margin. Example: width 8.5 with margins of 1 and 1 gives x
	 * = (1 + 8.5 - 1 - 2) / 2 = 3.25, so the box spans 3.25 to 5.25 around the content centre of
	 * 4.25.
	 */
	private Control getEvalControl() {
		Control c = new Control();

		c.bounds = new Bounds((pageMargins.x + getPageWidth() - pageMargins.y - 2) / 2,
				(getPageHeight() - pageMargins.height) - 0.2, 2, 0.2);
		c.obj = Globals.getL();
		c.foreground = Color.black;
		c.background = Color.white;
		c.font = new ESLFont("SanSerif", Font.BOLD, 12);
		c.underline = 0;
		c.alignment = 96;
		c.wordWrap = false;
		c.strikeout = false;
		c.borderStyle = 3;
		c.borderColor = Color.black;
		c.isZoneType = false;
		c.ci = null;
		c.ptr = -1;
		c.xScale = 1;
		c.yScale = 1;
		c.xIndex = -1;
		c.yIndex = -1;
		return c;
	}

	public java.lang.String getBGImageURL() {
		String url = "";
		// A read-write stub reads the URL from its engine's template manager. Any other source is
		// cast to DefaultReadOnlyStub, so any other IViewerInterface type fails here with a
		// ClassCastException.
		if (io instanceof DefaultReadWriteStub) {
			url = ((DefaultReadWriteStub) io).getEngine().getTmplMgr()
					.getBGImageURL();
		} else {
			url = ((DefaultReadOnlyStub) io).getBGImageURL();
		}
		return url;
	}

	/**
	 * Turns the records of one page into Controls and stores the result in subPages. input must
	 * start with a count record. Each following record is combined with its template control, its
	 * forward references are resolved, and its property overrides are applied. With splitHorz set
	 * and a report wider than the content width, controls are spread over several virtual pages by
	 * horizontal position; otherwise input itself becomes the single page.
	 */
	private void createPageControls(java.util.Vector input, boolean splitHorz)
			throws Exception {
		// A null page leaves subPages as it was.
		if (input == null) {
			return;
		}
		if (controlTable == null) {
			controlTable = io.getControlTable();
		}
		if (forwardReferenceTable == null) {
			forwardReferenceTable = io.getForwardReferences();
		}
		// Without a control table nothing can be built, and subPages keeps its previous content.
		if (controlTable == null) {
			return;
		}
		subPages = new Vector();

		System.gc();

		splitPages = splitHorz;

		Bounds bmargins = getPageMargins();

		double pagesize = (getPageWidth() - bmargins.x - bmargins.y);
		double oneSlot = 100.0f;

		double widex = getWideX() - bmargins.x;

		// The number of virtual pages is wide-x, measured from the left margin, divided by the
		// content width, plus one. The resolution multiplies both sides and cancels out. Example:
		// page 8.5, margins 1 and 1, wide-x 17 gives 16 / 6.5 = 2.46, so 3 virtual pages.
		int hpages = (int) ((widex * getPageResolution()) / (pagesize * getPageResolution())) + 1;

		DATMemoryRecord record = (DATMemoryRecord) input.firstElement();

		// The Integer value of the count record bounds the loop over records. The record is
		// removed so that indices start at the first data record.
		int recCount = ((Integer) (record.getValue())).intValue();

		input.removeElementAt(0);
		progressMessage(GlobalResources.ERW_FORMATTING_PAGE + ((currentPage+1)));
		progressValue(0);

		int startCnt;

		startCnt = 0;
		String url = "", style = "";

		Bounds bn = null;
		if (io instanceof DefaultReadWriteStub) {
			style = ((DefaultReadWriteStub) io).getEngine().getTmplMgr()
					.getBGImageStyle();
			url = ((DefaultReadWriteStub) io).getEngine().getTmplMgr()
					.getBGImageURL();
			bn = ((DefaultReadWriteStub) io).getEngine().getTmplMgr()
					.getBGImageLocation();
		} else {
			style = ((DefaultReadOnlyStub) io).getBGImageStyle();
			url = ((DefaultReadOnlyStub) io).getBGImageURL();
			bn = ((DefaultReadOnlyStub) io).getBGImageLocation();
		}
		// background image is added as the first control of the page
		if ((url != null) && (!url.trim().equals(""))) {
			ClassifiedObject cWallpaper = new ClassifiedObject(ClassifiedObject.IMAGE);
			if (url.indexOf("file:///") == -1) {
				url = "file:///" + url;
			}

			ImageControl imc = ImageControl.getImageControl(url, "IMAGE:URL");
			cWallpaper.setContents(imc);

			Control cwm = new Control();

			// IMG_LOCATION uses the location given by the source. Any other style tiles the image
			// over a box placed at the left and top margins and sized to the whole page.
			if (style.equals("IMG_LOCATION")) {
				
				cwm.setType(Control.IMG_LOCATION);
			} else {
				
				cwm.setType(Control.IMG_TILED);
				bn = new Bounds(pageMargins.x, pageMargins.width, pageDimensions.width,
						pageDimensions.height);
			}

			cwm.setBounds(bn);
			cwm.setZone(false);
			cwm.setObject(cWallpaper);
			input.insertElementAt(cwm, 0);
			
			// The wallpaper now occupies index 0, so loops start at 1 and recCount grows by one to
			// keep covering the same records. The split path below reads from index 1, so only the
			// unsplit path, which keeps input as the page, carries the wallpaper.
			startCnt = 1;
			recCount++;
		}

		Control c = null;

		if (splitHorz && hpages > 1) {
			splitPages = true;
			// Virtual page k covers the horizontal range [k * pagesize, (k + 1) * pagesize].
			// Neighbouring ranges share their end value.
			double[] pageStartBoundries = new double[hpages];
			double[] pageEndBoundries = new double[hpages];

			Vector pages[] = new Vector[hpages];

			for (int i = 0; i < hpages; i++) {
				pageStartBoundries[i] = pagesize * i;
				pageEndBoundries[i] = pageStartBoundries[i] + pagesize;
				pages[i] = new Vector();
			}

			Bounds b = null;
			double controlX;
			double boundEnd = 0;
			int j = 0;
			for (int i = startCnt; i < recCount; i++, j++) {
				record = (DATMemoryRecord) input.elementAt(i);
				// A new Control is made from the template for each record. That same Control
				// object is then added to every virtual page it touches.
				c = new Control(controlTable.getControl(record.getIdIndex(),
								record.getBoundIndex()));
				c.setObject(record.getValue());
				c.setPtr(record.getPointer());
				c.setBackground(record.getFillColor());
				if (c.getObject() instanceof ClassifiedObject) {
					ClassifiedObject co = (ClassifiedObject) c.getObject();
					// A forward reference is replaced by the value stored under its contents in
					// forwardReferenceTable.
					if (co.getType() == ClassifiedObject.FORWARD_REFERENCE) {
						c.setObject(forwardReferenceTable.get(co.getContents()));
					}
				}
				applyProperties(c, record.getProperties());

				if (!"XTAB_SECTION_START".equals(c.getObject())
						|| !"XTAB_SECTION_END".equals(c.getObject())) {
					b = c.getBounds();

					boolean asyncGrid = false;

					if (c.getObject() instanceof ClassifiedObject) {
						if (((ClassifiedObject) c.getObject()).getContents() instanceof AsyncGrid) {
							asyncGrid = true;
						}
					}

					// Records of type 6 are placed by their x less the left margin. Every other
					// record keeps its x and is widened to wide-x, so its right edge in the
					// overlap test is x plus wide-x.
					controlX = b.x;
					if (record.getType() != 6)
						b.width = widex;
					else
						controlX = b.x - bmargins.x;

					boundEnd = b.x + b.width;
					// A control joins virtual page k when its left edge or right edge falls inside
					// the page's range, or when it spans the whole range. An AsyncGrid joins every
					// virtual page. Example with pagesize 6.5: a control from 5 to 8 joins pages 0
					// and 1.
					for (int k = 0; k < hpages; k++) {
						if (((controlX >= pageStartBoundries[k] && controlX <= pageEndBoundries[k])) // Control's
								// left
								// boundary
								// is
								// there
								// in
								// page's
								// boundary
								|| ((boundEnd >= pageStartBoundries[k]) && (boundEnd <= pageEndBoundries[k]))// Control's
								// right
								// boundary
								// is
								// there
								// in
								// page's
								// boundary
								|| ((controlX <= pageStartBoundries[k]) && (boundEnd >= pageEndBoundries[k])) // Control's
								// left
								// and
								// right
								// boundary
								// is
								// across
								// page's
								// boundary
								|| asyncGrid) {
							pages[k].addElement(c);
						}
					} // for hpages loop

					// Progress is reported about every fifth record, as a share of recCount.
					if (j == 5) {
						progressValue((int) (100.0 * i / (float) recCount));

						j = 0;
					}
				}
			}

			// When Globals.lic is not 1, one control from getEvalControl is made and the same
			// object is appended to each virtual page.
			if (Globals.lic != 1) {
				Control evalControl = getEvalControl();
				for (int i = 0; i < pages.length; i++) {
					pages[i].addElement(evalControl);
				}
			}

			// A non-zero border style appends one shared border control to every virtual page. It
			// takes the pointer of the last record read.
			if (getPageBorderStyle() != 0) {
				Control pageBorderControl = createPageBorder(record.getPointer());

				for (int i = 0; i < pages.length; i++)
					pages[i].addElement(pageBorderControl);

			}

			for (int i = 0; i < pages.length; i++)
				subPages.addElement(pages[i]);

			progressValue(100);
			return;

		}

		// In the unsplit path the loop runs over the whole list. A leading wallpaper control is
		// skipped by starting at startCnt.
		recCount = input.size();

		Hashtable htCFActions = io.getFRScriptActions();

		Properties pActionsPerControlID;

		for (int i = startCnt, j = 0; i < recCount; i++, j++) {
			record = (DATMemoryRecord) input.elementAt(i);
			
				c = new Control(controlTable.getControl(record.getIdIndex(),
										record.getBoundIndex()));
				c.setObject(record.getValue());
				c.setBackground(record.getFillColor());
				if (c.getObject() instanceof ClassifiedObject) {
					ClassifiedObject co = (ClassifiedObject) c.getObject();
					if (co.getType() == ClassifiedObject.FORWARD_REFERENCE) {
						
						c.setObject(forwardReferenceTable.get(co.getContents()));
					}
				}
				
				c.setPtr(record.getPointer());
				
				if (!(record.getProperties() == null || (record.getProperties()
					.isEmpty()))) {
							
					String.valueOf(record.getIdIndex()).concat(".")
							.concat(String.valueOf(record.getBoundIndex()));
					
				}
				applyProperties(c, record.getProperties());

				// script actions are keyed by "idIndex.boundIndex"
				if (htCFActions != null && !htCFActions.isEmpty()) {
					String sKey =String.valueOf(record.getIdIndex())
							+ "."
							+ String.valueOf(record.getBoundIndex());
					
					// Script actions are applied after the record's own properties, so they win
					// where both set the same property index.
					pActionsPerControlID = (Properties) htCFActions.get(sKey);
					if (pActionsPerControlID != null)
						applyProperties(c, pActionsPerControlID);
				}

				// Replacing each record in place turns input into the finished page list.
				input.setElementAt(c, i);
				
			  if (j == 5) {
				  
				  progressValue((int) (100.0 * i / (float) recCount));
				  
				  j = 0; 
				  }
			 

		}

		// Appended after every record, so these controls follow the content in the page list.
		if (Globals.lic != 1) {
			input.addElement(getEvalControl());
		}

		if (getPageBorderStyle() != 0) {
			input.addElement(createPageBorder(record.getPointer()));
		}

		// The unsplit result is a single virtual page.
		subPages.addElement(input);

		progressValue(100);
	}

	/**
	 * Gets the virtual page of an page.
	 * 
	 * @param p
	 *            The number of the actual page
	 * @return Vector
	 */
	public Vector getPage(int p) {

		// Returns the page unsplit. It rebuilds when another page is cached or the cached one was
		// split, then sets splitPages to false so that a following getPage(p, h) rebuilds with
		// splitting. If building fails, the exception is only printed and whatever subPages holds
		// is returned.
		if (indexed && dataExtraction != PAGE) {
			if (p != currentPage || splitPages) {
				try {
					currentPage = p;
					getIndexedPage(p);
					splitPages = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (p != currentPage || splitPages) {
				try {
					currentPage = p;
					createPageControls(io.getPage(p), false);
					splitPages = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return (Vector) (subPages.firstElement());
	}

	/**
	 * Gets the virtual page
	 * 
	 * @param p
	 *            The page number
	 * @param h
	 *            The virtual page number
	 * @return Vector
	 */
	public Vector getPage(int p, int h) {

		// h selects a virtual page and must be below the count that loadPage returned. The
		// non-indexed branch rebuilds with splitting whenever the cache holds another page or an
		// unsplit one. The indexed branch calls getIndexedPage, which always splits, without
		// updating currentPage.
		if (indexed && dataExtraction != PAGE) {
			if (p != currentPage || splitPages) {
				try {
					getIndexedPage(p);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (p != currentPage || !splitPages) {
				try {
					currentPage = p;
					createPageControls(io.getPage(p), true);
					splitPages = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return (Vector) subPages.elementAt(h);
	}

	/**
	 * Returns a Vector which contains page pointers
	 * 
	 * @return Vector
	 */
	public Vector getPagePointers() {

		// Fetched once and kept until resetState runs.
		if (pagePointers == null) {
			pagePointers = io.getPagePointers();
		}
		return pagePointers;
	}

	/**
	 * Shows the table of contents.
	 * 
	 * @param preview
	 *            An instance of a
	 *            com.gardalia.erw.client.OD_Preview
	 */
	public void showTOC(Object preview) {

		// Calls the preview's public no-argument showTOC by reflection. A missing method or a
		// failure is only printed.
		if (preview == null) {
			Globals
					.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");

			return;
		}

		Method thisMethod = null;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("showTOC", parms);
			thisMethod.invoke(preview, parmArr);

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

	}

	/**
	 * Returns the
	 * com.gardalia.erw.common.LinkList containing Table of Contents
	 * 
	 * @return LinkList
	 */
	public LinkList getTOC() {

		// The list is cached after it is fetched. A failed fetch is logged and yields null, and so
		// does an empty list.
		if (ll_TOC != null)
			return ll_TOC;
		
		try {
		
			ll_TOC = io.getTOC();
			
		} catch (Exception e) {
			Globals.debugMessageLN("*** ERROR LOADING 'TOC' FROM STUB ***\n"
					+ e.toString());
			ll_TOC = null;
		}
		if (ll_TOC == null || ll_TOC.isEmpty())
			return null;

		return ll_TOC;
	}

	/**
	 * Builds the TOC tree iteratively. It tracks the subtree of the previous entry and climbs
	 * while its level exceeds the new entry's depth. The progress box runs from 10 to 100 percent
	 * across the nodes and appears only while the component is showing. Dot pictures are loaded
	 * only when a component is given, so without one every picture is null.
	 */
	public FullTree fetchTOCOLD(Component cProgress) {
		
		FullTree ft = new FullTree(cProgress != null);
		
		ft.setExtractor(tocElementClass == null ?
				tocElementClass = loadClass("com.gardalia.erw.common.TOCElement") : tocElementClass,
						"getValue", "getPicture");
			
		ProgressBox pb = null;
		if (cProgress != null && cProgress.isShowing()) {
			pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(cProgress),
					"Generating TOC", "Constructing Table Of Contents");
			pb.showProgressBox();
		}
		
		LinkList ll = getTOC();
		
		int nNodes = ll.getNodeCount();
		if (ll.isEmpty()) {
			if (pb != null) {
				pb.setCurrent(100);
				pb.disposeProgressBox();
			}
			return ft;
		}

		if (pb != null) 
			pb.setCurrent(10);

		Image blueDot = cProgress != null ? ImageBank.getImage("com.gardalia.erw.client.imgfiles", "bluedot.gif") : null;
		Image redDot = cProgress != null ? ImageBank.getImage("com.gardalia.erw.client.imgfiles", "reddot.gif") : null;

		// Each node's share of the remaining 90 percent. Example: 45 nodes gives 2 percent each.
		float oneslot = ((float) (90.0 / (float) nNodes));

		try {
			String sSection = null;
			Node nCurr = ll.getRoot();
			TOCElement tniParent = null, tni = null;
			SubTree tempParent = null;

			int psd = 0;
			int pzd = 0;
			int csd = 0;
			int czd = 0;

			int currentLevel = 0;
			int myLevel = 0;
			int sectionLevel = 0;

			int currentDepth = 0;

			int i = 0;
			while (true) { 
			
				if (pb != null)
					pb.setCurrent(10 + (int) (i * oneslot));

				if (nCurr == null)
					break;

				tni = (TOCElement) nCurr.getObject();
				
				nCurr = nCurr.getNext();								
				
				tni.setPicture(tni.isSection() ? blueDot : redDot);
				int depth = tni.getDepth();
				
				// The first entry becomes a root and the starting point for climbing.
				if(tniParent == null){		
					
				System.out.println(" VirtualOutput : " + tni);
					
				ft.addRoot(tni);			
					
				tniParent = tni;
				
				tempParent = ft.findSubTree(tniParent);		
				
				currentDepth =  tempParent.getLevel() ; 					
					
				}  

				else{			

				// climb up to the parent of this entry's depth
				while(currentDepth >= depth + 1){
										
						tempParent =  tempParent.getParent();
						tniParent = (TOCElement) tempParent.getObject();	
						currentDepth =  tempParent.getLevel() ; 
						
					}
					
					// When climbing reaches the tree's main root, the entry becomes a new root;
					// otherwise it is added under the ancestor reached. Either way it becomes the
					// reference point for the next entry.
					if(tempParent == ft.getMainRoot()){
						System.out.println(" VirtualOutput : " + tni);
						ft.addRoot(tni);					

						tniParent = tni;
						
						tempParent = ft.findSubTree(tniParent);	
						
						currentDepth =  tempParent.getLevel() ;
					}

					else {
						System.out.println(" VirtualOutput : " + tni);
						ft.addChild(tniParent, tni);

						tniParent = tni;			
						
						tempParent = ft.findSubTree(tniParent);				
						
						currentDepth =  tempParent.getLevel() ; 
					}
				}
				i++;
			}

		} catch (Exception ex) {
			Globals.traceError(ex);
		}

		if (pb != null) {
			pb.setCurrent(100);
			pb.disposeProgressBox();
		}
		 
		return ft;

	}


	/**
	 * Builds the TOC tree recursively from the list returned by getTOC. An absent or empty TOC
	 * gives a tree with only its main root. Pictures are set only when a component is given. The
	 * progress box appears only if that component is showing, and nNodes and the static counter
	 * feed its percentage.
	 */
	public FullTree fetchTOC(Component cProgress) {

		blueDotImage = cProgress != null ? ImageBank.getImage(
				"com.gardalia.erw.client.imgfiles", "bluedot.gif")
				: null;
		redDotImage = cProgress != null ? ImageBank.getImage(
				"com.gardalia.erw.client.imgfiles", "reddot.gif") : null;

		FullTree ft = new FullTree(cProgress != null);
		ft.setExtractor(tocElementClass == null ? tocElementClass = loadClass("com.gardalia.erw.common.TOCElement")
						: tocElementClass, "getValue", "getPicture");

		SubTree stRoot = ft.getMainRoot();
		stRoot.setTree(ft);

		LinkList llTree = getTOC();
		if (llTree == null) {
			return ft;
		}

		nNodes = llTree.getNodeCount();

		Node nRoot = llTree.getRoot();

		iTOCProgCount = 0;

		ProgressBox pb = null;
		if (cProgress != null && cProgress.isShowing()) {
			pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(cProgress),
					"Generating TOC", "Constructing Table Of Contents");

			pb.showProgressBox();
		}

		recursiveFetchTOC(stRoot, nRoot, pb);

		if (pb != null) {
			pb.setCurrent(100);
			pb.disposeProgressBox();
		}

		// -1 marks that no build is running.
		nNodes = -1;
		
		return ft;
	}

	/*
	 * Adds the entries at the depth of nChild to stParent, descending into
	 * deeper entries. Returns the first node above that depth, or null at the
	 * end of the list.
	 */
	private Node recursiveFetchTOC(SubTree stParent, Node nChild,
			ProgressBox pb) {
		Node nTempChild = nChild;
		
		TOCElement tChild = (TOCElement) nChild.getObject();
		TOCElement tempChild = tChild;

		// Sibling loop: each entry becomes a subtree one level below stParent. A deeper next entry
		// is handled by the recursive call, and the node it returns is checked against the first
		// entry's depth. A shallower node returns to the caller, and any other node stays here as
		// a sibling. Example with depths 1, 3, 2: the depth-2 entry comes back from the inner call
		// and is added as a sibling of the depth-1 entry.
		while (true) {
			if (nTempChild == null) {
				break;
			}
			if (pb != null) {
				iTOCProgCount++;
				// Integer percentage of nodes placed so far. nNodes is at least one here because
				// the list has a root.
				int progPerc = iTOCProgCount * 100 / nNodes;
				pb.setCurrent(progPerc);
			}

			SubTree stNew = new SubTree();

			tempChild.setPicture(tempChild.isSection() ? blueDotImage
					: redDotImage);
			stNew.setObject(tempChild);

			stNew.setLevel(stParent.getLevel() + 1);
			stParent.addChild(stNew);

			nTempChild = nTempChild.getNext();

			if (nTempChild == null) {
				break;
			}

			tempChild = (TOCElement) (nTempChild.getObject());
			if (tempChild.getDepth() > tChild.getDepth()) {
				nTempChild = recursiveFetchTOC(stNew, nTempChild, pb);
				// Once its children are added, a subtree deeper than level 1 is collapsed.
				// Top-level entries keep their default state.
				if (stNew.getLevel() > 1)
					stNew.setExpanded(false);

				if (nTempChild == null) {
					return null;
				}

				tempChild = (TOCElement) (nTempChild).getObject();
			}

			if (tempChild.getDepth() < tChild.getDepth()) {

				return nTempChild;
			}
		}
		return null;
	}

	/**
	 * Returns the page orientation
	 * 
	 * @return int
	 */
	public int getPageOrientation() {

		// Not cached: io is asked on every call.
		iPageOrientation = io.getPageOrientation();

		return iPageOrientation;
	}

	/**
	 * Gets the size of current page.
	 * 
	 * @return Bounds The Bounds return has x = resolution, y = wide-x and
	 *         width,height = size.
	 */
	public Bounds getPageDimensions() {
		// Fetched once and reused until resetState runs. The width, height, resolution and wide-x
		// getters below share this cache.
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		return pageDimensions;
	}

	/**
	 * Returns the Page Width.
	 * 
	 * @return double Page width
	 */
	public double getPageWidth() {
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		return pageDimensions.width;
	}

	/**
	 * Returns the Page Height.
	 * 
	 * @return double Page height
	 */
	public double getPageHeight() {
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		return pageDimensions.height;
	}

	/**
	 * Returns the width of the page within the margins. Page width - left
	 * margins - right margin
	 * 
	 * @return double Page content width
	 */
	public double getPageContentWidth() {
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		if (pageMargins == null) {
			pageMargins = io.getPageMargins();
		}
		// Example: a page 8.5 wide with margins of 1 and 0.75 gives 6.75.
		return pageDimensions.width - pageMargins.x - pageMargins.y;
	}

	/**
	 * Gets the page height within the margins. page height - top margin -
	 * bottom margin
	 * 
	 * @return double Page content height
	 */
	public double getPageContentHeight() {

		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}

		if (pageMargins == null) {
			pageMargins = io.getPageMargins();
		}

		// The top and bottom margins are held in the width and height of the margins Bounds.
		return pageDimensions.height - pageMargins.width - pageMargins.height;
	}

	/**
	 * Gets the resolution of the page.
	 * 
	 * @return double The resolution
	 */
	public double getPageResolution() {
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		return pageDimensions.x;
	}

	/**
	 * Gets the wide-x for the report.
	 * 
	 * @return double Wide-x.
	 */
	public double getWideX() {
		if (pageDimensions == null) {
			pageDimensions = io.getPageDimensions();
		}
		return pageDimensions.y;
	}

	/**
	 * Gets left margin size.
	 * 
	 * @return double Left margin
	 */
	public double getLeftMargin() {
		if (pageMargins == null) {
			pageMargins = io.getPageMargins();
		}
		return pageMargins.x;
	}

	/**
	 * Gets the right margin size.
	 * 
	 * @return double Right margin
	 */
	public double getRightMargin() {
		if (pageMargins == null) {
			pageMargins = io.getPageMargins();
		}
		return pageMargins.y;
	}

	/**
	 * Gets the page margins.
	 * 
	 * @return Bounds The page margins. x = left margin, y = right margin,
	 *         width = top margin and height = bottom margin
	 */
	public Bounds getPageMargins() {
		if (pageMargins == null) {
			pageMargins = io.getPageMargins();
		}
		return pageMargins;
	}

	/**
	 * Gets the page border color
	 * 
	 * @return java.awt.Color
	 */
	public java.awt.Color getPageBorderColor() {

		// Not cached, unlike the border style.
		return io.getPageBorderColor();
	}

	/**
	 * Gets the page border style.
	 * 
	 * @see com.gardalia.erw.common.BorderStyle
	 * @return int
	 */

	public int getPageBorderStyle() {
		// The -1000 sentinel triggers one fetch. resetState restores it so the style is fetched
		// again after a change.
		if (pageBorderStyle == -1000) {
			pageBorderStyle = io.getPageBorderStyle();
		}
		return pageBorderStyle;
	}

	/**
	 * Re-generates the report using either the current parameter values or
	 * by prompting the user for parameter value input
	 * 
	 * @return true if report generation succeeds, else returns false
	 */
	public boolean regenerate(Object preview, boolean bUpdate) throws Exception {

		// Parameters are resolved only when an update is requested and the report has parameters.
		// With prompting off, the current values are passed back unchanged.
		if (bUpdate && hasParameters()) {
			Vector vParms = getReportParameters();
			if (promptParams()) {
				// show param dialog ...
				Component c = (Component) preview;
				// preview must be a Component or null here. Without one, a visible empty JFrame is
				// created as the owner, unless there is no X11 graphics; in that case nothing is
				// regenerated and false is returned.
				if (c == null) {
					if (!ERW.doesX11GfxExist()) {
						
						System.out
								.println("VirtualOutput : WARNING - Cannot prompt for parameters; ParamEntrySheet cannot be invoked because x11 Gfx does not exist.");
						return false;
					}
					JFrame f = new JFrame();
					f.setTitle("Resolving Parameters");
					f.setVisible(true);
					c = f;
				}
				ParmsEntrySheet pes = new ParmsEntrySheet(
						ESLStaticFuncs.getFrameHandle(c), vParms);
				// The owner is disposed once the sheet constructor returns. This applies to any
				// JFrame owner, including a preview that is itself a JFrame.
				if (c != null && c instanceof JFrame)
					((JFrame) c).dispose();
				// Cancelling the sheet returns false before any regeneration.
				if (!pes.isOK)
					return false;
				setReportParameters(pes.getParameters());
			} else {
				setReportParameters(vParms);
			}
		}

		// After regeneration every cached value describes the old output, so resetState runs
		// before the preview is told to renew.
		io.regenerate();
		resetState();
		if (bUpdate) {
			renewPage(preview);
		}
		return true;
	}

	public void getOutputProperties() {
		// Replaces outputProperties with the set that io provides. Each generate method calls this
		// first and then overlays its own keys.
		outputProperties = io.getOutputProperties();
	}

	/**
	 * Indicates whether parameters were specified for the current report or
	 * not. If the report specifies parameters then they must be resolved before
	 * the report is run.
	 * 
	 * @return Returns true if the report specifies parameters else it will
	 *         return false
	 */

	public boolean hasParameters() {
		return io.hasParameters();
	}

	/**
	 * Gets the parameters specified in this report
	 * 
	 * @return Vector A vector of
	 *         com.gardalia.erw.common.ReportParameter objects
	 * @see com.gardalia.erw.common.ReportParameter
	 */
	public Vector getReportParameters() {
		return io.getReportParameters();
	}

	/**
	 * Sets the parameters specified in this report
	 * 
	 * @param v
	 *            A vector of
	 *            com.gardalia.erw.common.ReportParameter objects
	 * @see com.gardalia.erw.common.ReportParameter
	 */
	public void setReportParameters(Vector v) {
		io.setReportParameters(v);
	}

	/**
	 * Sets the progress interface
	 * 
	 * @param iprogress
	 *            The object which implements ProgressInterface
	 */
	public void setProgressInterface(ProgressInterface iprogress) {
		this.iprogress = iprogress;
	}

	public ProgressInterface getProgressInterface() {
		return iprogress;
	}

	protected void progressMessage(String s) {
		if (iprogress != null) {
			iprogress.setMessage(s);
		}
	}

	protected void progressValue(double d) {
		if (iprogress != null) {
			// Fractional values are truncated to int.
			iprogress.setValue((int) d);
		}
	}

	/**
	 * Builds a border rectangle matching the content area: its origin is at the left and top
	 * margins, and its size is the page size less both margin pairs. Example: an 8.5 by 11 page
	 * with margins of 1 all round gives a box at (1, 1), 6.5 by 9.
	 */
	protected Control createPageBorder(long ptrValue) {
		Control c = new Control();
		c.borderStyle = getPageBorderStyle();
		c.borderColor = getPageBorderColor();
		c.background = null;

		Bounds bmargins = getPageMargins();

		c.bounds = new Bounds(bmargins.x, bmargins.width,
				getPageWidth() - bmargins.x - bmargins.y,
				getPageHeight() - bmargins.width - bmargins.height);

		c.setPtr(ptrValue);
		c.setType(Control.PAGE_BORDER);

		return c;
	}

	public Object getPreviewDevice() {
		try {
			// Loads the preview class by name and creates it with its no-argument constructor. Any
			// failure is printed and null is returned.
			Class p = Class.forName("com.gardalia.erw.client.OD_Preview");

			Object preview = p.newInstance();
			return preview;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	void setPageOnDemandIndices(int firstPage, int prevPage, int currentPage,
			int nextPage, int lastPage) {

		// Stored for the generators, which copy these values into their output properties.
		this.firstPageOnDemand = firstPage;
		this.prevPageOnDemand = prevPage;
		this.currentPageOnDemand = currentPage;
		this.nextPageOnDemand = nextPage;
		this.lastPageOnDemand = lastPage;
	}

	public int getFirstPageOnDemand() {
		return firstPageOnDemand;
	}

	public int getPrevPageOnDemand() {
		return prevPageOnDemand;
	}

	public int getCurrentPageOnDemand() {
		return currentPageOnDemand;
	}

	public int getNextPageOnDemand() {
		return nextPageOnDemand;
	}

	public int getLastPageOnDemand() {
		return lastPageOnDemand;
	}

	public String getPageOnDemandURL() {
		return pageOnDemandURL;
	}

	public void setPageOnDemandURL(String url) {
		pageOnDemandURL = url;
	}

	/**
	 * Generates the report into memory in each format selected by EMAIL_REPORTTYPES and mails the
	 * results, or mails the files named in EMAIL_ATTACHMENTS. Caller properties are merged into
	 * outputProperties first, so the sender, subject, notes and server may come from either. Names
	 * and streams are appended in step to two Vectors. EMAIL_ATTACHMENTS in the caller's
	 * properties is overwritten with the comma-joined names.
	 */
	void sendEmail(Properties properties) throws Exception {

		int iTypeMask = 0;
		Vector vFilesAttached = new Vector();
		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey != null) {
				Object oValue = properties.get(sKey);
				// Skip recipients ... this is because it is possible that the
				// outputProperties has a property defined with the same name.
				// We don't want this getting overwritten.
				if (sKey.equalsIgnoreCase("EMAIL_RECIPIENTS"))
					continue;
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		// The SMTP server may come from the report's own output properties. The sender and
		// recipients must be in the caller's properties.
		if (outputProperties.get("EMAIL_SMTPSERVER") == null)
			throw new RuntimeException(
					"Property 'SMTPServer' has NOT been set.");

		if (properties.get("EMAIL_SENDER") == null)
			throw new RuntimeException("Property 'SenderEMAIL' has NOT been set.");

		if (properties.get("EMAIL_RECIPIENTS") == null)
			throw new RuntimeException("Property 'Recipients' has NOT been set.");

		if (properties.get("EMAIL_ATTACHMENTS") == null
				&& properties.get("EMAIL_REPORTTYPES") == null)
			throw new RuntimeException("Either property 'FilesToAttach' OR 'ReportTypes' must be set.");

		// Both keys together are allowed only when EMAIL_ATTACHMENTS is not a String or is an
		// empty String.
		if (properties.get("EMAIL_ATTACHMENTS") != null
				&& properties.get("EMAIL_REPORTTYPES") != null) {
			Object oAttachments = properties.get("EMAIL_ATTACHMENTS");
			if (((oAttachments instanceof String) && ((String) oAttachments).length() != 0))
				throw new RuntimeException(
						"Both properties 'FilesToAttach' AND 'ReportTypes' cannot be set.");
		}

		// EMAIL_REPORTTYPES must hold an Integer bit mask: 1 HTML, 2 PDF, 4 CSV, 8 DAT, 0x10
		// DHTML, 0x80 XML. Without it, a Vector in EMAIL_ATTACHMENTS becomes the starting list of
		// names.
		if (properties.containsKey("EMAIL_REPORTTYPES")) {
			iTypeMask = ((Integer) (properties.get("EMAIL_REPORTTYPES")))
					.intValue();
		} else if (properties.containsKey("EMAIL_ATTACHMENTS")
				&& (properties.get("EMAIL_ATTACHMENTS") instanceof Vector)) {
			vFilesAttached = (Vector) properties.get("EMAIL_ATTACHMENTS");
		}

		Properties propTemp = null;
		ByteArrayOutputStream baos = null;
		Vector vByteArrayOutputStream = new Vector();
		Object obj = null;
		// EM_ prefixes the unique names created when no output descriptor String is configured.
		String sPrefix = "EM_", sHtml = null, sPdf = null, sDhtml = null, sCsv = null, sDat = null, sXml = null;

		String sAttachedFileNames = "";

		try {

			// HTML
			if ((iTypeMask & 1) > 0) {
				boolean bisZip = false;
				boolean bIsClassified = false;
				boolean bisToc = false;
				// getClassifiedObject loads pages to look for ClassifiedObject controls, which
				// replaces the loaded page.
				bIsClassified = getClassifiedObject();
				bisToc = outputProperties.get("HTML_SHOW_TOC") != null ? ((Boolean) outputProperties.get("HTML_SHOW_TOC"))
						.booleanValue()
						: false;
				bisZip = outputProperties.get("HTML_ZIPPED_OUTPUT") != null ? ((Boolean) outputProperties.get("HTML_ZIPPED_OUTPUT"))
						.booleanValue()
						: false;

				obj = outputProperties.get("HTML_OUTPUTDESCRIPTOR");
				if (obj instanceof String) {
					sHtml = (String) obj;
				} else {
					sHtml = ESLStaticFuncs.getUniqueFile(sPrefix, "html");
				}
				// Unzipped HTML with a TOC or with any ClassifiedObject needs several files, so
				// each piece gets its own stream. Otherwise one stream holds the whole output.
				if (bisZip == false && (bisToc || bIsClassified)) {
					generateHTMLAttachments(sHtml, bisToc,
							vByteArrayOutputStream, vFilesAttached);
				} else {
					baos = new ByteArrayOutputStream();
					propTemp = new Properties();
					propTemp.put("HTML_OUTPUTDESCRIPTOR", baos);
					propTemp.put("HTML_ZIPPED_OUTPUT", new Boolean(bisZip));
					propTemp.put("HTML_SHOW_TOC", new Boolean(bisToc));
					generateHTML(null, propTemp, true);
					vFilesAttached.addElement(sHtml);
					vByteArrayOutputStream.addElement(baos);
					// Closing a ByteArrayOutputStream has no effect, so its bytes stay readable
					// for the mail sender.
					baos.close();
				}
			}

			// PDF
			if ((iTypeMask & 2) > 0) {
				boolean bisZip = false;
				boolean bisToc = false;

				bisToc = outputProperties.get("PDF_SHOW_TOC") != null ? ((Boolean) outputProperties.get("PDF_SHOW_TOC"))
						.booleanValue()
						: false;
				bisZip = outputProperties.get("PDF_ZIPPED_OUTPUT") != null ? ((Boolean) outputProperties.get("PDF_ZIPPED_OUTPUT"))
						.booleanValue()
						: false;

				obj = outputProperties.get("PDF_OUTPUTDESCRIPTOR");
				if (obj instanceof String) {
					sPdf = (String) obj;
				} else {
					sPdf = ESLStaticFuncs.getUniqueFile(sPrefix, "pdf");
				}
				baos = new ByteArrayOutputStream();
				propTemp = new Properties();
				propTemp.put("PDF_OUTPUTDESCRIPTOR", baos);
				propTemp.put("PDF_MAXIDS", new Integer(256 * 1024));
				propTemp.put("PDF_MAXPAGE", new Integer(16 * 1024));
				propTemp.put("PDF_MAXCONTENTS", new Integer(16 * 1024));
				propTemp.put("PDF_BUFFERSIZE", new Integer(64 * 1024));
				propTemp.put("PDF_ZIPPED_OUTPUT", new Boolean(bisZip));
				propTemp.put("PDF_SHOW_TOC", new Boolean(bisToc));
				generatePDF(null, propTemp, true);
				vFilesAttached.addElement(sPdf);
				vByteArrayOutputStream.addElement(baos);
				baos.close();
			}

			// DHTML
			if ((iTypeMask & 0x10) > 0) {
				boolean bisZip = false;
				boolean bIsClassified = false;
				boolean bisToc = false;
				bIsClassified = getClassifiedObject();
				bisToc = outputProperties.get("DHTML_SHOW_TOC") != null ? ((Boolean) outputProperties.get("DHTML_SHOW_TOC"))
						.booleanValue()
						: false;
				bisZip = outputProperties.get("DHTML_ZIPPED_OUTPUT") != null ? ((Boolean) outputProperties.get("DHTML_ZIPPED_OUTPUT"))
						.booleanValue()
						: false;

				obj = outputProperties.get("DHTML_OUTPUTDESCRIPTOR");
				if (obj instanceof String) {
					sDhtml = (String) obj;
				} else {
					sDhtml = ESLStaticFuncs.getUniqueFile(sPrefix, "html");
				}

				baos = new ByteArrayOutputStream();

				if (!bisZip && (bisToc || bIsClassified)) {
					generateDHTMLAttachments(sDhtml, bisToc,
							vByteArrayOutputStream, vFilesAttached);
				} else {
					propTemp = new Properties();
					propTemp.put("DHTML_OUTPUTDESCRIPTOR", baos);
					// The target browser defaults to IE when the caller gives none.
					String sBrowser = properties != null ? (String) properties
							.get("DHTML_TARGET_BROWSER") : "IE";
					sBrowser = (sBrowser == null) ? "IE" : sBrowser;
					propTemp.put("DHTML_TARGET_BROWSER", sBrowser);
					propTemp.put("DHTML_SHOW_TOC", new Boolean(bisToc));
					propTemp.put("DHTML_ZIPPED_OUTPUT", new Boolean(bisZip));
					generateDHTML(null, propTemp, true);
					vFilesAttached.addElement(sDhtml);
					vByteArrayOutputStream.addElement(baos);
					baos.close();
				}
			}

			// CSV
			if ((iTypeMask & 4) > 0) {
				obj = outputProperties.get("CSV_OUTPUTDESCRIPTOR");
				if (obj instanceof String) {
					sCsv = (String) obj;
				} else {
					sCsv = ESLStaticFuncs.getUniqueFile(sPrefix, "csv");
				}
				baos = new ByteArrayOutputStream();
				propTemp = new Properties();
				propTemp.put("CSV_OUTPUTDESCRIPTOR", baos);
				propTemp.put("CSV_SEPARATOR", ",");
				propTemp.put("CSV_TEXTQUALIFIER", "\"");
				generateCSV(null, propTemp, true);
				vFilesAttached.addElement(sCsv);
				vByteArrayOutputStream.addElement(baos);
				baos.close();
			}

			// DAT
			if ((iTypeMask & 8) > 0) {

				obj = outputProperties.get("DAT_OUTPUTDESCRIPTOR");
				if (obj instanceof String) {
					sDat = (String) obj;
				} else {
					sDat = ESLStaticFuncs.getUniqueFile(sPrefix, "dat");
				}
				baos = new ByteArrayOutputStream();
				propTemp = new Properties();
				propTemp.put("DAT_OUTPUTDESCRIPTOR", baos);
				generateDAT(propTemp);
				vFilesAttached.addElement(sDat);
				vByteArrayOutputStream.addElement(baos);
				baos.close();
			}

			// XML
			if ((iTypeMask & 0x80) > 0) {

				obj = outputProperties.get("XML_OUTPUT_DESCRIPTOR");
				if (obj instanceof String) {
					sXml = (String) obj;
				} else {
					sXml = ESLStaticFuncs.getUniqueFile(sPrefix, "xml");
				}
				baos = new ByteArrayOutputStream();
				propTemp = new Properties();
				propTemp.put("XML_OUTPUT_DESCRIPTOR", baos);
				generateXML(null, propTemp);
				vFilesAttached.addElement(sXml);
				vByteArrayOutputStream.addElement(baos);
				baos.close();
			}

			int i;
			// Names are joined with ", ", and the last one is added outside the loop so there is
			// no trailing separator. Example: "a.html, b.pdf".
			for (i = 0; i < vFilesAttached.size() - 1; i++)
				sAttachedFileNames += ((String) vFilesAttached.elementAt(i))
						+ ", ";

			sAttachedFileNames += ((String) vFilesAttached.elementAt(i));
			
			properties.put("EMAIL_ATTACHMENTS", sAttachedFileNames);

			MailSender es = new MailSender((String) outputProperties
					.get("EMAIL_SMTPSERVER"));
			// With no generated streams, the named files are sent as they are. Otherwise each
			// stream is sent under the name at the same index.
			if (vByteArrayOutputStream.size() == 0) {
				es.sendMail((String) outputProperties.get("EMAIL_SENDER"), properties
						.get("EMAIL_RECIPIENTS") instanceof Vector ? (Vector) properties
						.get("EMAIL_RECIPIENTS")
						: ESLStaticFuncs.convertStringToVector(
								(String) properties.get("EMAIL_RECIPIENTS")),
						(String) outputProperties.get("EMAIL_SUBJECT"),
						(String) outputProperties.get("EMAIL_NOTES"),
						ESLStaticFuncs.convertStringToVector((String) properties
								.get("EMAIL_ATTACHMENTS")), null);
			} else {
				es.sendMail((String) outputProperties.get("EMAIL_SENDER"), properties
						.get("EMAIL_RECIPIENTS") instanceof Vector ? (Vector) properties
						.get("EMAIL_RECIPIENTS")
						: ESLStaticFuncs.convertStringToVector(
								(String) properties.get("EMAIL_RECIPIENTS")),
						(String) outputProperties.get("EMAIL_SUBJECT"),
						(String) outputProperties.get("EMAIL_NOTES"),
						ESLStaticFuncs.convertStringToVector((String) properties
								.get("EMAIL_ATTACHMENTS")),
						vByteArrayOutputStream);
			}
		} catch (Exception ex) {
			// Logged and rethrown so the caller sees the failure.
			ex.printStackTrace();
			Globals.traceError(ex);
			throw ex;
		}
	}

	public void updateToolbar(Object preview, Hashtable htIcons,
			Vector vRemoveIcons) {
		// There are 17 visibility flags, all visible by default. Every name in vRemoveIcons must
		// map in htIcons to an int[] of flag indices from 0 to 16, and those flags are hidden.
		boolean[] baVis = new boolean[17];
		for (int i = 0; i < 17; i++) {
			baVis[i] = true;
		}
		for (int i = 0; i < vRemoveIcons.size(); i++) {
			String sIcon = (String) vRemoveIcons.elementAt(i);
			int[] ia = (int[]) htIcons.get(sIcon);
			for (int j = 0; j < ia.length; j++) {
				baVis[ia[j]] = false;
			}
		}

		try {
			Class clPreview = preview.getClass();
			Class[] parms = { baVis.getClass() };
			Object[] args = { baVis };
			// getDeclaredMethod finds setTBIconVisibility(boolean[]) only when it is declared on
			// the preview's own class, not when it is inherited.
			Method m = clPreview.getDeclaredMethod("setTBIconVisibility", parms);
			m.invoke(preview, args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeToolbarControl(Object preview, String sName) {
		if (preview == null) {

			Globals.debugMessageLN("WARNING ! You do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}

		Method m = null;
		// The lookup is for removeToolbarControl(Object), so the preview must declare it with an
		// Object parameter even though a String is passed.
		Class[] caParms = { objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass };
		Object[] oaParms = { sName };

		try {
			m = preview.getClass().getMethod("removeToolbarControl", caParms);
			m.invoke(preview, oaParms);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same as getPreviewDevice(), but toolbar icons are hidden before the preview is returned.
	 */
	public Object getPreviewDevice(Hashtable htIcons, Vector vRemoveIcons) {
		try {
			Class p = Class.forName("com.gardalia.erw.client.OD_Preview");

			Object preview = p.newInstance();
			updateToolbar(preview, htIcons, vRemoveIcons);
			return preview;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setURLSource(URL uD) throws Exception {
		// Both source setters create read-only sources and go through setIOInterface, which clears
		// all caches.
		this.setIOInterface(new DefaultReadOnlyStub(new URLDATReader(uD)));
	}

	public void setFileSource(File fD) throws Exception {
		this.setIOInterface(new DefaultReadOnlyStub(new FileDATReader(fD)));
	}

	boolean generatePDF(ProgressInterface pi, Properties properties,
			boolean bCalledFromClient) throws Exception {

		// Only the caller's PDF_ keys are overlaid on the properties just fetched from io.
		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("PDF_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		if (!outputProperties.containsKey("PDF_BUFFERSIZE"))
			outputProperties.put("PDF_BUFFERSIZE", new Integer(64 * 1024));
		Class c = Class.forName("com.gardalia.erw.client.OD_PDF");
		IOutputFormat iof = (IOutputFormat) c.newInstance();
		Vector indices = new Vector();
		Vector vPages = new Vector();
		// A page-on-demand index of 0 or more limits output to that page, passed as its decimal
		// string. Otherwise PDF_PAGES is empty.
		if (currentPageOnDemand >= 0)
			vPages.addElement(+currentPageOnDemand + "");

		// A null URL is stored as empty, both in the field and in the properties.
		if (pageOnDemandURL == null) {
			pageOnDemandURL = "";
		}
		outputProperties.put("PDF_PAGES", vPages);
		outputProperties.put("PDF_PAGEONDEMAND_URL", pageOnDemandURL);
		outputProperties.put("PDF_FIRST_PAGEONDEMAND", new Integer(firstPageOnDemand));
		outputProperties.put("PDF_PREV_PAGEONDEMAND", new Integer(prevPageOnDemand));
		outputProperties.put("PDF_NEXT_PAGEONDEMAND", new Integer(nextPageOnDemand));
		outputProperties.put("PDF_LAST_PAGEONDEMAND", new Integer(lastPageOnDemand));
		iof.generate(this, pi, outputProperties);
		// Returns false whatever happens; failures arrive as exceptions.
		return false;
	}

	boolean generateHTML(ProgressInterface pi, Properties properties,
			boolean bCalledFromClient) throws Exception {

		Class c = Class.forName("com.gardalia.erw.client.OD_HTML");
		IOutputFormat iof = (IOutputFormat) c.newInstance();

		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("HTML_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		// HTML_FORCEGUI records whether the call came from the client.
		if (bCalledFromClient)
			outputProperties.put("HTML_FORCEGUI", new Boolean(true));
		else
			outputProperties.put("HTML_FORCEGUI", new Boolean(false));

		// An unset TOC background defaults to white and stays white for later calls.
		if (this.TOCBackground == null) {
			this.TOCBackground = java.awt.Color.white;
		}

		if (!outputProperties.containsKey("HTML_HORIZONTAL_SPACING"))
			outputProperties.put("HTML_HORIZONTAL_SPACING",
					new Boolean(false));
		if (!outputProperties.containsKey("HTML_BUFFERSIZE"))
			outputProperties.put("HTML_BUFFERSIZE", new Integer(64 * 1024));

		outputProperties.put("HTML_TOC_BACKGROUND", this.TOCBackground);

		Vector vPages = new Vector();
		if (currentPageOnDemand >= 0)
			vPages.addElement(+currentPageOnDemand + "");

		if (pageOnDemandURL == null) {
			pageOnDemandURL = "";
		}
		outputProperties.put("HTML_PAGES", vPages);
		outputProperties.put("HTML_PAGEONDEMAND_URL", pageOnDemandURL);
		outputProperties.put("HTML_FIRST_PAGEONDEMAND", new Integer(firstPageOnDemand));
		outputProperties.put("HTML_PREV_PAGEONDEMAND", new Integer(prevPageOnDemand));
		outputProperties.put("HTML_NEXT_PAGEONDEMAND", new Integer(nextPageOnDemand));
		outputProperties.put("HTML_LAST_PAGEONDEMAND", new Integer(lastPageOnDemand));
		iof.generate(this, pi, outputProperties);
		return true;
	}

	boolean generateDHTML(ProgressInterface pi, Properties properties,
			boolean bCalledFromClient) throws Exception {

		Class c = Class.forName("com.gardalia.erw.client.OD_DHTML");
		IOutputFormat iof = (IOutputFormat) c.newInstance();

		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("DHTML_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		// DHTML_FORCEGUI records whether the call came from the client, as in generateHTML.
		if (bCalledFromClient)
			outputProperties.put("DHTML_FORCEGUI", new Boolean(true));
		else
			outputProperties.put("DHTML_FORCEGUI", new Boolean(false));

		if (this.TOCBackground == null) {
			this.TOCBackground = java.awt.Color.white;
		}

		if (!outputProperties.containsKey("DHTML_HORIZONTAL_SPACING"))
			outputProperties.put("DHTML_HORIZONTAL_SPACING",
					new Boolean(false));
		if (!outputProperties.containsKey("DHTML_BUFFERSIZE"))
			outputProperties.put("DHTML_BUFFERSIZE", new Integer(64 * 1024));

		outputProperties.put("DHTML_TOC_BACKGROUND", this.TOCBackground);

		Vector vPages = new Vector();
		if (currentPageOnDemand >= 0)
			vPages.addElement(+currentPageOnDemand + "");

		if (pageOnDemandURL == null) {
			pageOnDemandURL = "";
		}
		outputProperties.put("DHTML_PAGES", vPages);
		outputProperties.put("DHTML_PAGEONDEMAND_URL", pageOnDemandURL);
		outputProperties.put("DHTML_FIRST_PAGEONDEMAND", new Integer(firstPageOnDemand));
		outputProperties.put("DHTML_PREV_PAGEONDEMAND", new Integer(prevPageOnDemand));
		outputProperties.put("DHTML_NEXT_PAGEONDEMAND", new Integer(nextPageOnDemand));
		outputProperties.put("DHTML_LAST_PAGEONDEMAND", new Integer(lastPageOnDemand));

		iof.generate(this, pi, outputProperties);
		return true;
	}

	public boolean generateDAT(Properties propTemp) throws Exception {

		// Writes the raw datafile bytes from io unchanged. A DAT_OUTPUTDESCRIPTOR in propTemp
		// overrides the configured one. A String descriptor is a file path; anything else must be
		// a ByteArrayOutputStream. When there is no raw data, false is returned and nothing is
		// written.
		getOutputProperties();
		byte[] b = io.getRawData();
		if (b == null)
			return false;
		if (propTemp.containsKey("DAT_OUTPUTDESCRIPTOR"))
			outputProperties.put("DAT_OUTPUTDESCRIPTOR", propTemp
					.get("DAT_OUTPUTDESCRIPTOR"));
		Object obj = outputProperties.get("DAT_OUTPUTDESCRIPTOR");
		if (obj instanceof String) {
			String s = (String) obj;

			// Deleting first ensures that no bytes from a longer old file remain after the write,
			// since RandomAccessFile in "rw" mode does not truncate.
			ESLStaticFuncs.deleteIfExists(s);
			RandomAccessFile raf = new RandomAccessFile(s,
					"rw");
			try {
				raf.write(b);
			} finally {
				raf.close();
			}
		} else {
			ByteArrayOutputStream baos = (ByteArrayOutputStream) obj;
			baos.write(b);
			baos.close();
		}
		return true;
	}

	boolean generateCSV(ProgressInterface pi, Properties properties,
			boolean bCalledFromClient) throws Exception {

		Class c = Class.forName("com.gardalia.erw.client.OD_CSV");
		IOutputFormat iof = (IOutputFormat) c.newInstance();

		// Only the caller's CSV_ keys are overlaid on the properties fetched from io.
		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("CSV_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		iof.generate(this, pi, outputProperties);
		return true;
	}

	public PrinterJob printReport(ProgressInterface pi, Properties properties,
			boolean bCalledFromClient) throws Exception {

		Class c = Class.forName("com.gardalia.erw.client.OD_Printer");
		IOutputFormat iof = (IOutputFormat) c.newInstance();

		getOutputProperties();
		// The resolution settings are written before the caller's PRINTER_ keys, so the caller can
		// override them.
		outputProperties.put("PRINTER_SHOW_RESOLUTION_DIALOG", new Boolean(showResolutionDlg));
		outputProperties.put("PRINTER_RESOLUTION", new Double(fixedResolution));
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("PRINTER_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}
		// silentPrint mirrors PRINTER_SILENT_PRINTING, and is false when that key is absent.
		if (!(outputProperties.containsKey("PRINTER_SILENT_PRINTING"))) {
			silentPrint = false;
		} else {
			silentPrint = ((Boolean) outputProperties.get("PRINTER_SILENT_PRINTING"))
					.booleanValue();
		}

		if (!(outputProperties.containsKey("PRINTER_PRESERVE_PRINTERJOB"))) {
			outputProperties.put("PRINTER_PRESERVE_PRINTERJOB", new Boolean(
					false));
		}

		// Default for PRINTER_SHOWRESOLUTION_DIALOG, which is a separate key from
		// PRINTER_SHOW_RESOLUTION_DIALOG written above.
		if (!(outputProperties.containsKey("PRINTER_SHOWRESOLUTION_DIALOG"))) {
			outputProperties.put("PRINTER_SHOWRESOLUTION_DIALOG", new Boolean(
					false));
		}

		if (!(outputProperties.containsKey("PRINTER_FORCEGUI"))) {
			outputProperties.put("PRINTER_FORCEGUI", new Boolean(false));
		}

		// The printer format's result is returned as the PrinterJob.
		return (java.awt.print.PrinterJob) iof.generate(this, pi, outputProperties);
	}

	public void setPrinterResolution(boolean showDialog, double resolution) {
		showResolutionDlg = showDialog;
		fixedResolution = resolution;
	}

	public double getPrinterResolution() {
		return this.fixedResolution;
	}

	public void renewPage(Object preview) {

		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}

		// Calls the preview's public renewPage() by reflection. A null preview or a failure is
		// only logged.
		Method thisMethod = null;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("renewPage", parms);
			thisMethod.invoke(preview, parmArr);

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

	}

	public int getZoom(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");

			return -1;
		}

		Method thisMethod = null;
		// Stays -1 when there is no preview or the reflective call fails.
		int retval = -1;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("getZoom", parms);
			retval = ((Integer) thisMethod.invoke(preview, parmArr)).intValue();

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

		return retval;
	}

	public void setZoom(Object preview, int i) {

		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}

		Method thisMethod = null;
		// Looked up with a primitive int parameter, so the preview must declare setZoom(int).
		Class parms[] = { Integer.TYPE };
		Object parmArr[] = { new Integer(i) };
		try {
			thisMethod = preview.getClass().getMethod("setZoom", parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

		return;
	}

	public void setBackgroundTOC(Object preview, java.awt.Color bg) {

		if (preview == null) {

			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");

			return;
		}

		Method thisMethod = null;
		// The parameter type is taken from bg's runtime class, so a Color subclass is looked up as
		// that subclass; bg must not be null.
		Class parms[] = { bg.getClass() };
		Object parmArr[] = { bg };
		try {
			thisMethod = preview.getClass().getMethod("setBackgroundTOC",
					parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

		return;
	}

	public void showToolbar(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}
		Method thisMethod = null;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("showToolbar", parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return;
	}

	public void hideToolbar(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}
		Method thisMethod = null;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("hideToolbar", parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return;
	}

	public int getTotalPages(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return -1;
		}
		Method thisMethod = null;
		// Stays -1 when there is no preview or the call fails.
		int retval = -1;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("getTotalPages", parms);
			retval = ((Integer) thisMethod.invoke(preview, parmArr))
					.intValue();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return retval;
	}

	public boolean setPage(Object preview, int i, int j) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return false;
		}
		Method thisMethod = null;
		// Stays false when there is no preview or the reflective call fails.
		boolean retval = false;
		Class parms[] = { Integer.TYPE, Integer.TYPE };
		Object parmArr[] = { new Integer(i), new Integer(j) };
		try {
			thisMethod = preview.getClass().getMethod("setPage", parms);
			retval = ((Boolean) thisMethod.invoke(preview, parmArr)).booleanValue();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return retval;
	}

	public void setNextPage(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}
		Method thisMethod = null;
		boolean retval = false;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("setNextPage", parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return;
	}

	public void setPrevPage(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return;
		}
		Method thisMethod = null;
		boolean retval = false;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("setPrevPage", parms);
			thisMethod.invoke(preview, parmArr);
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return;
	}

	public int getPage(Object preview) {
		if (preview == null) {
			Globals.debugMessageLN("WARNING ! you do not have an instance of preview. You can get an instance by using the getPreviewDevice() API");
			return -1;
		}
		Method thisMethod = null;
		// Stays -1 when there is no preview or the call fails.
		int retval = -1;
		Class parms[] = {};
		Object parmArr[] = {};
		try {
			thisMethod = preview.getClass().getMethod("getPage", parms);
			retval = ((Integer) thisMethod.invoke(preview, parmArr)).intValue();
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		return retval;
	}

	/**
	 * Set this boolean option to TRUE or FALSE if you wish to prompt or not
	 * prompt at the time of regenerating the report and if the report requires
	 * parameters
	 * 
	 * @see regenerate
	 */
	public boolean promptParams() {
		return bPromptParams;
	}

	public void promptParams(boolean bPromptParams) {
		// Read by regenerate to decide whether to show the parameter sheet.
		this.bPromptParams = bPromptParams;
	}

	public void applyProperties(Control c, Properties properties) {
		if (properties == null || (properties.isEmpty())) {
			return;
		}
		Enumeration e = properties.keys();
		int param = -1;
		Object value;
		Integer iP = null;
		ESLFont font;
		Bounds b;

		while (e.hasMoreElements()) {
			Object oP = e.nextElement();

			if (oP instanceof Integer) {
				iP = (Integer) oP;
			} else if (oP instanceof String) {
				continue;
			}

			value = properties.get(iP);
			param = iP.intValue();

			switch (param) {
			case IPREFIX: {
				// Prefix and postfix turn the object into its String form, and a null object reads
				// as "null".
				c.setObject(value + "" + c.getObject());
				break;
			}
			case IPOSTFIX: {
				c.setObject(c.getObject() + "" + value);
				break;
			}
			case IBOUNDS: {
				b = (Bounds) value;
				c.setBounds(b);
				break;
			}
			case ITEXTCOLOR: {
				c.setForeground((Color) value);
				break;
			}
			case IFILLCOLOR: {
				c.setBackground((Color) value);
				break;
			}
			case IFONT: {
				font = (ESLFont) value;
				c.setFont(font);
				break;
			}
			case IALIGNMENT: {
				c.setAlignment(((Integer) value).intValue());
				break;
			}
			case IBORDERCOLOR: {
				c.setBorderColor((Color) value);
				break;
			}
			case IBORDERSTYLE: {
				c.setBorderStyle(((Integer) value).intValue());
				break;
			}
			case IUNDERLINE: {
				c.setUnderline(((Integer) value).intValue());
				break;
			}
			case IWRAP: {
				c.setWordwrap(((Boolean) value).booleanValue());
				break;
			}

			case ISTRIKEOUT: {
				c.setStrikeout(((Boolean) value).booleanValue());
				break;
			}
			// Line style, value and, through the default case, visibility are accepted but change
			// nothing.
			case ILINESTYLE: {
				break;
			}
			case IVALUE : {

				break;
			}

			case IABS : {
				// drop the minus sign from the value
				boolean b1 = new Boolean(value + "").booleanValue();
				if (b1) {
					try {
						String s = (String) c.getObject(), s1;
						int i = s.indexOf("-");
						if (i != -1) {
							s1 = new String("");
							if (i != 0)
								s1 = s.substring(0, i);
							s1 += s.substring(i + 1);
							c.setObject(s1);
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
				break;
			}
			default: {
				continue;
			}
			}

		}
	}

	boolean createRuntimeParams() {
		return io.createRuntimeParams();
	}

	void generateXML(ProgressInterface pi, Properties properties)
			throws Exception {

		Class c = Class.forName("com.gardalia.erw.client.OD_XML");
		IOutputFormat iof = (IOutputFormat) c.newInstance();

		getOutputProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) (e.nextElement());
			if (sKey.startsWith("XML_")) {
				Object oValue = properties.get(sKey);
				outputProperties.put(sKey, oValue);
			} else {
				continue;
			}
		}

		iof.generate(this, pi, outputProperties);

	}

	double getUnitMultiplier() {
		// Without a source the multiplier is 1.0.
		if (io == null) {
			return 1.0;
		}
		return io.getUnitMultiplier();
	}

	/**
	 * Reports whether any control on the pages to be generated holds a ClassifiedObject, stopping
	 * at the first one found. The pages are the page-on-demand index alone, or all pages as "1 -
	 * N". Each page is loaded through getPage, so the cached page is replaced.
	 */
	private boolean getClassifiedObject() {
		boolean bIsClassified = false;
		Vector vPage = new Vector();
		int totalPages = getPageCount();
		Vector pagesToGenerate = new Vector(); // contains pages to be generated
		int currentPageOnDemand = getCurrentPageOnDemand();

		if (currentPageOnDemand >= 0)
			pagesToGenerate.addElement(String.valueOf(currentPageOnDemand));
		if (pagesToGenerate.size() == 0 && totalPages >= 1) { // default is All
																// of the pages
			pagesToGenerate.addElement("1 - " + totalPages);
		}

		for (int n = 0; n < pagesToGenerate.size(); n++) {
			String pages = (String) pagesToGenerate.elementAt(n);

			// Page strings are 1-based and inclusive: the start becomes a 0-based index and the
			// end is used as an exclusive bound. Example: "1 - 5" scans indices 0 to 4, and "3"
			// scans index 2 only.
			int startPage = getStartingPageNumber(pages) - 1;
			int generateToPage = getEndingPageNumber(pages);
			for (int p = startPage; (p < generateToPage) && !bIsClassified; p++) { // loop
																					// over
																					// page
																					// range
				vPage = getPage(p);
				for (int i = 0; (i < vPage.size()) && !bIsClassified; i++) {
					Control ctrl = (Control) vPage.elementAt(i);
					bIsClassified = (ctrl.obj instanceof ClassifiedObject);
				}
			}
		}
		return bIsClassified;
	}

	/**
	 * Returns the text before the first '-', trimmed and parsed. An empty or unparseable string
	 * gives 0. Example: " 2 - 9" gives 2.
	 */
	private int getStartingPageNumber(String pageNumbers) {
		StringTokenizer stk = new StringTokenizer(pageNumbers, "-");
		String startNo = "0";
		if (stk.hasMoreTokens())
			startNo = stk.nextToken();
		try {
			return Integer.parseInt(startNo.trim());
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * Uses the second token when present, otherwise the only one: "2 - 9" gives 9 and "7" gives 7.
	 * An empty or unparseable string gives 0.
	 */
	private int getEndingPageNumber(String pageNumbers) {
		StringTokenizer stk = new StringTokenizer(pageNumbers, "-");
		String lastNo = "0";
		if (stk.hasMoreTokens()) {
			lastNo = stk.nextToken();
			if (stk.hasMoreTokens()) {
				lastNo = stk.nextToken();
			}
		}
		try {
			return Integer.parseInt(lastNo.trim());
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	/**
	 * Produces multi-file HTML in memory, appending streams and names to the two Vectors. With a
	 * TOC, the frameset goes under the main name, the report page under sample2.html and the TOC
	 * page under sample1.html; without one, the report page takes the main name. One stream is
	 * added for each reference-table entry, then the names in filenms in reverse order. Errors are
	 * printed and swallowed, so the Vectors may be left partly filled.
	 */
	private void generateHTMLAttachments(String sMainFileName, boolean bisToc,
			Vector vByteArrayOutputStream, Vector vFilesAttached) {
		Hashtable htRef;
		ByteArrayOutputStream baos;
		this.filenms = new Vector();
		try {
			OD_HTML instance = new OD_HTML();
			instance.setVirtualOutput(this);
			instance.setGenerateFilesonDemand(true);

			baos = new ByteArrayOutputStream();
			if (bisToc) {

				instance.generateMainFrameSet(baos);
				baos.close();
				vByteArrayOutputStream.addElement(baos);
				vFilesAttached.addElement(sMainFileName);
				baos = new ByteArrayOutputStream();
			}
			instance.generateReportPage(baos);
			baos.close();

			vByteArrayOutputStream.addElement(baos);
			if (bisToc)
				vFilesAttached.addElement("sample2.html");
			else
				vFilesAttached.addElement(sMainFileName);
			instance.getReportImages();
			htRef = instance.getRefrenceTable();
			Enumeration enumeration = htRef.keys();
			while (enumeration.hasMoreElements()) {
				baos = new ByteArrayOutputStream();

				instance.getImage(baos, ((Long) htRef.get(enumeration.nextElement())).longValue());
				baos.close();
				vByteArrayOutputStream.addElement(baos);
			}
			for (int i = filenms.size() - 1; i >= 0; i--)
				vFilesAttached.addElement((String) filenms.elementAt(i));
			if (bisToc) {
				baos = new ByteArrayOutputStream();
				instance.generateTOCPage(baos);
				baos.close();
				vByteArrayOutputStream.addElement(baos);
				vFilesAttached.addElement("sample1.html");
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Follows the same sequence and naming as generateHTMLAttachments, using the DHTML generator.
	 */
	private void generateDHTMLAttachments(String sMainFileName,
			boolean bisToc, Vector vByteArrayOutputStream,
			Vector vFilesAttached) {
		Hashtable htRef;
		ByteArrayOutputStream baos;
		this.filenms = new Vector();
		try {

			OD_DHTML instance = new OD_DHTML();
			instance.setVirtualOutput(this);
			instance.setGenerateFilesonDemand(true);

			baos = new ByteArrayOutputStream();
			if (bisToc) {
				instance.generateMainFrameSet(baos);
				baos.close();

				vByteArrayOutputStream.addElement(baos);
				vFilesAttached.addElement(sMainFileName);

				baos = new ByteArrayOutputStream();
			}
			instance.generateReportPage(baos);
			baos.close();

			vByteArrayOutputStream.addElement(baos);
			if (bisToc)
				vFilesAttached.addElement("sample2.html");
			else
				vFilesAttached.addElement(sMainFileName);
			instance.getReportImages();
			htRef = instance.getRefrenceTable();
			Enumeration enumeration = htRef.keys();
			while (enumeration.hasMoreElements()) {
				baos = new ByteArrayOutputStream();

				instance.getImage(baos, ((Long) htRef.get(enumeration.nextElement())).longValue());
				baos.close();

				vByteArrayOutputStream.addElement(baos);
			}
			for (int i = filenms.size() - 1; i >= 0; i--)
				vFilesAttached.addElement((String) filenms.elementAt(i));
			if (bisToc) {
				baos = new ByteArrayOutputStream();
				instance.generateTOCPage(baos);
				baos.close();
				vByteArrayOutputStream.addElement(baos);
				vFilesAttached.addElement("sample1.html");
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	public static int getPropertyIndex(String sPropertyName) {
		String[] saPropNames = { "TEXTCOLOR", "FILLCOLOR", "VISIBLE", "BOUNDS",
				"STYLE", "FONT", "WRAP", "STRIKE", "ALIGNMENT", "UNDERLINE",
				"BORDERSTYLE", "BORDERCOLOR", "PREFIX", "POSTFIX", "ABS",
				"VALUE" };
		for (int i = 0; i < saPropNames.length; i++) {
			if (saPropNames[i].equals(sPropertyName))
				return i;
		}
		System.out.println("VirtualOutput : WARNING!!! Cannot assign ID to property (" + sPropertyName + ")");
		return -1;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so that the lazy initialisers of
	 * tocElementClass and objectClass can run inside expressions without a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
