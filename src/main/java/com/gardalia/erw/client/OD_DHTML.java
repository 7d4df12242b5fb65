/*
 * Turns the pages of a VirtualOutput into one absolutely positioned HTML page, with an optional
 * table-of-contents page and frameset, written to a file, a stream or zip entries. generate reads
 * the options and picks the target, then runs generateReportPage, generateTOCPage,
 * generateMainFrameSet and generateImages in that order. generateReportPage sends every chosen
 * page through paint twice: first to write CSS span rules, then to write positioned SPAN or LAYER
 * blocks that name the span IDs the first pass recorded. writeString buffers all markup and
 * flushBuffer writes it. In server mode, readers wait in requestThreadWait until the report page
 * is done or has failed.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.chartrender.ChartRender;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.LineInfo;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.GifWriter;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

/**
 * Generates DHTML pages from a virtual output, zone by zone. Can also
 * generate a TOC page and a frameset around the report page.
 */
public class OD_DHTML implements IOutputFormat {

	/**
	 * Flush threshold in characters for sBuffer; generate replaces it with DHTML_BUFFERSIZE, so
	 * this default only applies to callers that start through initDevice.
	 */
	private int MAX_BUFFER = 65536;

	/**
	 * Pending HTML text: writeString appends to it, and flushBuffer encodes it with charSet,
	 * writes it to raf or dos, then starts a new buffer.
	 */
	private StringBuffer sBuffer = new StringBuffer(MAX_BUFFER);

	/**
	 * Open report, TOC or frameset file when output goes to a named file; null while writing to a
	 * stream, which makes flushBuffer use dos instead.
	 */
	private RandomAccessFile raf = null;

	/**
	 * Target stream: the caller's stream, a zip stream wrapped around it or around a file, or null
	 * while writing through raf.
	 */
	private OutputStream dos = null;

	/**
	 * Absolute path plus base name plus Image, e.g. /tmp/out/reportImage; image and chart files
	 * written to disk get a counter and extension appended to it.
	 */
	private String sImagePrefix = null;

	/**
	 * Absolute path plus base name without extension; openFileOrStream appends a suffix such as 1
	 * or 2 and then .html.
	 */
	private String sGenericName = null;

	/**
	 * Base file name without directory or extension; used for zip entry names and for the relative
	 * image names the HTML refers to.
	 */
	private String sOnlyFile = null;

	/**
	 * Counter shared by charts and images so their file names differ within one run; nothing here
	 * resets it.
	 */
	private int imageCount = 0;

	private boolean ignoreFonts = false;

	private boolean ignoreColors = false;

	private boolean horSpacing = true;

	/**
	 * When true, page header/footer zones and their controls are written like any other zone
	 * instead of being skipped.
	 */
	private boolean bPreservePageBreak = false;

	/**
	 * Component used to create offscreen chart images; when null, paint needs forceGui to get an
	 * OffscreenWnd instead.
	 */
	private Component cmp = null;

	private VirtualOutput vo = null;

	private boolean forceGui = false;

	private boolean toc = false;

	/**
	 * TOC list of the virtual output, or an empty list when no TOC is wanted; paint compares each
	 * control's pointer against it.
	 */
	private LinkList tocPointers = null;

	private Color tocBackColor = null;

	private ProgressInterface pi = null;

	/**
	 * Pixels per inch used by inchesToPixels and scaleFontSize; generate copies it from the
	 * virtual output.
	 */
	private double dPageResolution = 72;

	/**
	 * Whether a TOC page and frameset are produced; generateReportPage clears it when the caller
	 * names explicit page ranges.
	 */
	private boolean isTOC = true;

	private String rTitle = GlobalResources.ERW_ERW + Globals.getVersion();

	private String rAuthor = "Acme Reports";

	private boolean isCached = false;

	private String charSet = "iso-8859-1";

	/**
	 * Page ranges as strings such as "3 - 7", 1-based and inclusive; when empty,
	 * generateReportPage fills in the whole report or the current on-demand page.
	 */
	private Vector pagesToGenerate = new Vector();

	private String linkToURLForPage = null;

	/**
	 * Page numbers for the navigation links; a value of 0 or less shows the disabled image instead
	 * of a link.
	 */
	private int firstPageOnDemand = -1;

	private int prevPageOnDemand = -1;

	private int nextPageOnDemand = -1;

	private int lastPageOnDemand = -1;

	/**
	 * Background of the zone being drawn, used as the LAYER bgcolor when a control brings no
	 * colour of its own.
	 */
	private Color cLastZoneFill = null;

	/**
	 * Server mode: generate writes nothing itself, and readers wait for generateReportPage running
	 * on another thread.
	 */
	private boolean bServerBased = false;

	private boolean bGenerateFilesOnDemand = false;

	private String sRequestorName = null;

	/**
	 * Replaced rather than mutated and read through the synchronized isReportGenerated; set true
	 * only after the report page has been written completely.
	 */
	private Boolean bReportGenerated = new Boolean(false);
	/**
	 * Lets requestThreadWait return at once when generation threw an exception.
	 */
	private boolean bGenerationFailed = false;

	/**
	 * Images and charts to emit later, with the Control as value: keyed by zip entry name in zip
	 * mode, by control pointer in server and on-demand modes; getImage reads them back by the same
	 * key.
	 */
	private Hashtable htReportImages = new Hashtable();

	/**
	 * On-demand image number N, as in sampleImageN, mapped to the control pointer; exposed through
	 * getRefrenceTable.
	 */
	private Hashtable htRefrence = new Hashtable();

	/**
	 * Control pointer, or the line+run+pointer key for rich text runs, mapped to the span ID whose
	 * CSS rule the style pass wrote.
	 */
	private Hashtable htControlSpan = new Hashtable();

	/**
	 * Every span rule written so far; findExistingSpan searches it so plain text controls with
	 * equal styling share one rule.
	 */
	private Vector vDhtmlProperties = new Vector();

	/**
	 * True writes SPAN elements with inline CSS; false writes LAYER elements.
	 */
	private boolean bIsIE = true;

	/**
	 * Stacking counter for the visual pass: reset to -1 at each zone and incremented for each
	 * painted control, then doubled when used as a z-index so a border layer can sit one below.
	 */
	private int iZorder = -1;

	/**
	 * This will generate the output for the report in HTML format.
	 *
	 * The properties should have the following:<br>
	 * <b>DHTML_TOC_BACKGROUND</b> Color - a color object to which the TOC
	 * background will be set. <br>
	 * <b>DHTML_PAGES</b> Vector - pages to generate <br>
	 * <b>DHTML_PAGEONDEMAND_URL</b> String - URL to receive page on demand
	 * request <br>
	 * <b>DHTML_VISIBLE_COMPONENT</b> Component - a visible component used to
	 * create chart images. <br>
	 * <b>DHTML_CHARSET</b> String - a charset name e.g. iso-8859-1,
	 * iso-8859-2 <br>
	 * <b>DHTML_FORCEGUI</b> Boolean - force the chart generation to visible
	 * mode if no component is provided <br>
	 * <b>DHTML_CACHE</b> Boolean - whether to cache or not <br>
	 * <b>DHTML_ZIPPED_OUTPUT</b> Boolean - package output having images etc
	 * in a zip file <br>
	 * <b>DHTML_OUTPUTDESCRIPTOR</b> String - a filename or OutputStream <br>
	 * <b>DHTML_PRESERVE_FONT</b> Boolean - preserve or ignore fonts <br>
	 * <b>DHTML_PRESERVE_COLOR</b> Boolean - preserve or ignore colors <br>
	 * <b>DHTML_PRESERVE_PAGE_BREAK</b> Boolean - preserve or ignore page
	 * breaks <br>
	 * <b>DHTML_HORIZONTAL_SPACING</b> Boolean - horizontal spacing flag <br>
	 * <b>DHTML_BUFFERSIZE</b> Integer - the buffer size (in bytes) beyond
	 * which the output stream should be flushed <br>
	 * <b>DHTML_SHOW_TOC</b> Boolean - express output in terms of a TOC and
	 *  frames <br>
	 * <b>DHTML_TARGET_BROWSER</b> String - the browser for which the HTML
	 * output should be generated, IE or NS.
	 *
	 * @param vo the virtual output holding the report pages
	 * @param pi the progress listener, may be null
	 * @see IOutputFormat
	 */
	public Object generate(VirtualOutput vo, ProgressInterface pi,Properties properties) throws Exception {
	    // The descriptor is either a file name String or an OutputStream. Every Boolean and
	    // Integer option below is unboxed directly, so each of those keys must be present or the
	    // call fails with a NullPointerException.
	    Object outputDesc = properties
	            .get("DHTML_OUTPUTDESCRIPTOR");
	    if (outputDesc == null)
	        throw new RuntimeException(
	                GlobalResources.ERW_OUTPUT_FILE_STREAM_INVALID);
	    if (vo == null)
	        throw new RuntimeException(
	                GlobalResources.ERW_REPORT_NOT_GENERATED_PROPERLY);
	    this.vo = vo;
	    isTOC = ((Boolean) properties
	            .get("DHTML_SHOW_TOC")).booleanValue();

	    Component component = (Component) properties
	            .get("DHTML_VISIBLE_COMPONENT");
	    cmp = (component == null ? null : component);
	    forceGui = ((Boolean) properties
	            .get("DHTML_FORCEGUI")).booleanValue();

	    progressMessage("DHTML Output...");
	    ignoreFonts = !((Boolean) properties
	            .get("DHTML_PRESERVE_FONT"))
	            .booleanValue();
	    ignoreColors = !((Boolean) properties
	            .get("DHTML_PRESERVE_COLOR"))
	            .booleanValue();
	    horSpacing = ((Boolean) properties
				.get("DHTML_HORIZONTAL_SPACING"))
	            .booleanValue();
	    this.pi = pi;
	    //should a page break follow a page header/footer control
	    bPreservePageBreak = ((Boolean) properties
	            .get("DHTML_PRESERVE_PAGE_BREAK"))
	            .booleanValue();
	    // A missing or null DHTML_TARGET_BROWSER keeps SPAN output; only the exact value NS
	    // selects LAYER output.
	    setTargetBrowser((String) properties
	            .get("DHTML_TARGET_BROWSER"));
	    // The buffer is recreated so it uses the size given for this run.
	    MAX_BUFFER = ((Integer) properties
	            .get("DHTML_BUFFERSIZE")).intValue();
	    sBuffer = new StringBuffer(MAX_BUFFER);
	    dPageResolution = vo.getPageResolution();

	    rTitle = (String) properties
	            .get("ALL_REPORTTITLE");
	    rAuthor = (String) properties
	            .get("ALL_AUTHOR");
	    isCached = ((Boolean) properties
	            .get("DHTML_CACHE")).booleanValue();
	    charSet = (String) properties
	            .get("DHTML_CHARSET");

	    boolean bZip = ((Boolean) properties
	            .get("DHTML_ZIPPED_OUTPUT"))
	            .booleanValue();
	    tocBackColor = (Color) properties
	            .get("DHTML_TOC_BACKGROUND");
	    pagesToGenerate = (Vector) properties
	            .get("DHTML_PAGES");
	    linkToURLForPage = (String) properties
	            .get("DHTML_PAGEONDEMAND_URL");
	    firstPageOnDemand = ((Integer) properties
	            .get("DHTML_FIRST_PAGEONDEMAND"))
	            .intValue();
	    prevPageOnDemand = ((Integer) properties
	            .get("DHTML_PREV_PAGEONDEMAND"))
	            .intValue();
	    nextPageOnDemand = ((Integer) properties
	            .get("DHTML_NEXT_PAGEONDEMAND"))
	            .intValue();
	    lastPageOnDemand = ((Integer) properties
	            .get("DHTML_LAST_PAGEONDEMAND"))
	            .intValue();

	    // Reset so a waiting reader of a reused instance does not take the previous run as
	    // finished.
	    bReportGenerated = new Boolean(false);
	    // In server mode nothing is written here; the caller drives generateReportPage and the
	    // later steps itself.
	    if (!bServerBased) //if being used from a server, do not add to report
	    {
	        //If TOC, output should be zipped.
	        if (!(outputDesc instanceof OutputStream) || !isTOC || bZip) {

	        } else
	            bZip = true;

	        // A TOC written to an OutputStream is always zipped, because openFileOrStream rejects
	        // a TOC run on a plain stream; a file name with DHTML_ZIPPED_OUTPUT becomes a zip file
	        // at that path.
	        if (bZip) {
	            if (outputDesc instanceof OutputStream) {
	                // A caller's ZipOutputStream is used as it is and left open at the end; any
	                // other stream is wrapped in a new zip stream.
	                if (outputDesc instanceof ZipOutputStream)
	                    dos = (OutputStream) outputDesc;
	                else
	                    dos = ERWClient
	                            .instantiateZipStream((OutputStream) outputDesc);
	                // With no file name to work from, names come from sample.zip, so entries
	                // become sample2.html, sample1.html, sample.html and sampleImageN.gif.
	                getOutputFileNames("sample.zip");
	            } else {
	                // Names come from the path, e.g. /tmp/out/report.zip gives entries
	                // report2.html, report1.html and report.html inside that zip file.
	                getOutputFileNames((String) outputDesc);
	                FileOutputStream fos = new FileOutputStream((String) outputDesc);
	                dos = ERWClient.instantiateZipStream(fos);
	            }
	        } else {
	            if (outputDesc instanceof String)
	                getOutputFileNames(outputDesc);
	        }

	        // A file name opens sGenericName plus 2 (with TOC) or nothing, plus .html, e.g.
	        // /tmp/out/report2.html; a stream is used directly.
	        if (!bZip) {
	            openFileOrStream(outputDesc instanceof String ? (isTOC ? "2"
	                    : "") : outputDesc);
	        } else {
	            // The report page goes into entry name2.html when there is a TOC, else into
	            // name.html.
	            ERWClient
	                    .putNewZipEntry(isTOC ? sOnlyFile + "2.html"
	                            : sOnlyFile + ".html",
	                            (ZipOutputStream) dos);
	        }
	        // closeFile only flushes a stream, so when zipping, the report entry is closed here
	        // after a final flush.
	        generateReportPage(outputDesc);
	        if (bZip) {
	            flushBuffer();
	            ERWClient.closeZipEntry((ZipOutputStream) dos);
	        }
	        // generateReportPage may have cleared isTOC because explicit page ranges were given,
	        // and then both the TOC page and the frameset are skipped.
	        if (isTOC) {
	            generateTOCPage(outputDesc);
	            generateMainFrameSet(outputDesc);
	        }

	        // Must run after the report page, because paint fills htReportImages while writing it.
	        generateImages(outputDesc);
	        if (bZip && dos != outputDesc) { // a zip stream the caller passed in stays open
	            ERWClient.closeZipStream((ZipOutputStream) dos);
	        }
	    }
	    // Output goes to the descriptor, so nothing is returned.
	    return null;
	}

	/**
	 * Writes each collected image into its own zip entry, or into a file named by its key when
	 * output went to a file name and no zip is open. Progress advances per image, e.g. the third
	 * of four reports 75; with no images the loop never runs, so nothing is divided by zero.
	 */
	private void generateImages(Object outputDesc) throws Exception {
		Enumeration e = htReportImages.keys();
		int iNoOfImages = htReportImages.size();
		int iCurrentImage = 0;
		progressMessage("Generating Charts/Images...");
		while (e.hasMoreElements()) {
			String sImageFile = (String) e.nextElement();
			if (dos instanceof ZipOutputStream) {
				ERWClient.putNewZipEntry(sImageFile, (ZipOutputStream) dos);
				getImage(dos, sImageFile);
				flushBuffer();
				ERWClient.closeZipEntry((ZipOutputStream) dos);
			} else if (outputDesc instanceof String) {
				FileOutputStream fos = new FileOutputStream(sImageFile);
				getImage(fos, sImageFile);
				fos.close();
			}
			iCurrentImage++;
			progressValue((iCurrentImage * 100) / iNoOfImages);

		}
		progressValue(100);
	}

	/**
	 * Prepares device-style use without generate: forces TOC mode, allocates the buffer at the
	 * current MAX_BUFFER, and takes the on-demand URL and navigation pages from the virtual
	 * output.
	 */
	public void initDevice(VirtualOutput vo) {

		this.isTOC = true;
		this.sBuffer = new StringBuffer(MAX_BUFFER);

		this.vo = vo;
		linkToURLForPage = vo.getPageOnDemandURL();
		firstPageOnDemand = vo.getFirstPageOnDemand();
		prevPageOnDemand = vo.getPrevPageOnDemand();
		nextPageOnDemand = vo.getNextPageOnDemand();
		lastPageOnDemand = vo.getLastPageOnDemand();
	}

	//synchronized method to return boolean
	public synchronized boolean isReportGenerated() {
		// Synchronized so a thread that waited in requestThreadWait sees the value the generating
		// thread assigned.
		return bReportGenerated.booleanValue();
	}

	/**
	 * Splits a file path into the three name fields. Example: /tmp/out/report.html gives sOnlyFile
	 * report, sGenericName /tmp/out/report and sImagePrefix /tmp/out/reportImage; a name without a
	 * dot keeps the whole name. Any failure becomes a RuntimeException carrying the cause's text.
	 */
	private void getOutputFileNames(Object outputDesc) throws Exception {
		try {

			java.io.File f = new java.io.File((String) outputDesc);
			int x;
			sImagePrefix = f.getName();
			// Start of the name inside the absolute path, used to keep only the directory part,
			// e.g. 9 for /tmp/out/report.html.
			int i = f.getAbsolutePath().lastIndexOf(sImagePrefix);
			int j = sImagePrefix.lastIndexOf(".");
			if (j == -1) {
				j = sImagePrefix.length();
			}
			x = sImagePrefix.lastIndexOf(java.io.File.separator) + 1;
			sOnlyFile = sImagePrefix.substring(x, j); //has only the filename.
			sGenericName = f.getAbsolutePath().substring(0, i) + sOnlyFile;
			sImagePrefix = f.getAbsolutePath().substring(0, i) + sOnlyFile
					+ "Image";
		} catch (Exception e) {
			throw new RuntimeException(GlobalResources.ERW_HTML_OPEN_FILE_ERROR
					+ e.toString());
		}
	}

	//required to parse the pageToGenerate variable
	private int getStartingPageNumber(String pageNumbers) {

		// Takes the text before the first dash, e.g. "3 - 7" gives 3 and "5" gives 5; an empty or
		// unparseable range prints a stack trace and gives 0.
		StringTokenizer stk = new StringTokenizer(pageNumbers, "-");
		String startNo = "0";
		if (stk.hasMoreTokens()) {
			startNo = stk.nextToken();
		}
		try {
			return Integer.parseInt(startNo.trim());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Takes the text after the first dash, or the only token when there is no dash, e.g. "3 - 7"
	 * gives 7 and "5" gives 5; parse failures give 0.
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
		}
		return 0;
	}

	/**
	 * Writes the whole report page: the header and a STYLE block from a style pass over all chosen
	 * pages, then the body with an optional on-demand navigation bar, then a visual pass that lays
	 * every zone out in one tall column. Both passes must visit the same controls in the same
	 * order, since the visual pass reads the span IDs the style pass recorded. On failure it marks
	 * the failure, wakes waiters, closes raf and rethrows.
	 */
	public void generateReportPage(Object outputDesc) throws Exception {
		try {

			Vector prevPage = new Vector();
			int controlIndex = -1;
			progressMessage(GlobalResources.ERW_GENERATING_HTML_OP_EL);
			// Cleared at the start so requestThreadWait waits for this run.
			bGenerationFailed = false;
			// In server mode the output target is opened here, because generate skipped that step.
			if (bServerBased)
				openFileOrStream(outputDesc instanceof String ? (isTOC ? "2"
						: "") : outputDesc);
			Color cZ = Color.white;
			double hZ = 0;
			Vector vControls = null;
			int totalPages = vo.getPageCount();
			String pzone = null;
			boolean newZone = false;
			boolean zoneWritten = false;
			// Without a TOC an empty list is used, so the pointer scan in paint finds nothing.
			tocPointers = isTOC ? vo.getTOC() : new LinkList();
			long pointer = -1;
			Node nCurr = tocPointers.getRoot();
			TOCElement tNode = null;

			if (nCurr != null) {
				pointer = ((TOCElement) nCurr.getObject()).getPointer();
				nCurr = nCurr.getNext();

				if (nCurr != null) {
					tNode = (TOCElement) nCurr.getObject();
					nCurr = nCurr.getNext();
				}
			}

			boolean bookmarkNow = false;
			boolean xtab = false;
			Vector xtabcontrols = null;
			Vector vPage = null;

			vo.setProgressInterface(pi);

			//if no ranges specified
			if (pagesToGenerate.size() == 0) {
				//empty report page by default
				if (totalPages >= 1) {
					// With no ranges given, a server request for a single on-demand page generates
					// just that page, e.g. "4 - 4", otherwise the whole report, e.g. "1 - 12"; a
					// report with no pages adds nothing and the method returns before writing.
					if (bServerBased && vo.getCurrentPageOnDemand() > -1) {
						pagesToGenerate.addElement(vo
								.getCurrentPageOnDemand()
								+ " - "
								+ vo.getCurrentPageOnDemand());
					} else
						pagesToGenerate.addElement("1 - " + totalPages);
				}
			} else {
				// Explicit ranges switch off the TOC for this run, so generate then skips the TOC
				// page and frameset.
				isTOC = false;
			}

			//not even one page to generate
			if (pagesToGenerate.size() == 0)
				return;

			boolean bFirstPageHeader = true;
			boolean bZoneColorChanged = true;
			Bounds bPageMargins;
			long lLeftMargin;
			// Vertical pen position in pixels: starts 50 px from the top and grows by each written
			// zone's height, so all pages stack in one continuous column.
			long lZoneY = 50;
			String pages;
			int startPage, generateToPage;
			Control ctrl, cTemp;
			int i1;

			//first pass to generate the style tags
			writeHeader(rAuthor, rTitle, Color.white);
			// The style pass writes only CSS rules, through drawString and drawRichText, so it has
			// to run between these STYLE tags.
			writeString("\n<STYLE TYPE = \"text/css\">\n");
			bPageMargins = vo.getPageMargins();
			// Left page margin in pixels; paint subtracts it from every x because all body content
			// sits inside a layer already placed at this margin.
			lLeftMargin = (long) (bPageMargins.x * vo.getPageResolution());
			for (int n = 0; n < pagesToGenerate.size(); n++) {
				pages = (String) pagesToGenerate.elementAt(n);
				// Ranges are 1-based and inclusive, e.g. "3 - 7" runs p from 2 to 6, the
				// zero-based page indexes.
				startPage = getStartingPageNumber(pages) - 1;
				generateToPage = getEndingPageNumber(pages);
				for (int p = startPage; p < generateToPage; p++) {

					vPage = vo.getPage(p);
					//vPage is a single page
					vControls = new Vector();

					double oneSlot = 100.0 / vPage.size();
					for (int i = 0; i < vPage.size(); i++) {
						ctrl = (Control) vPage.elementAt(i);
						if (ctrl.getType() == Control.PAGE_BORDER) {
							continue;
						}

						// to avoid page headers
						if (!ctrl.isZone() || !ctrl.isPageHdrFtr()
								|| bPreservePageBreak) {
							// treat each zone and its controls as a unit
							if (ctrl.isZone()) {
								//create the stylesheet for the class for this zone
								paint(ctrl, ctrl, lZoneY,
										lLeftMargin, lZoneY, true);

								i1 = i;
								// Every control after a zone, up to the next zone, belongs to that
								// zone and is positioned relative to the zone's top.
								for (i++; i < vPage.size(); i++) {
									cTemp = (Control) vPage.elementAt(i);
									if (cTemp.getType() == Control.PAGE_BORDER)
										continue;
									// Offset of the control below its zone in pixels, e.g. a zone
									// at 1.0 in and a control at 1.25 in at 72 dpi give 90 - 72 =
									// 18, so the control is placed at lZoneY + 18.
									long lY = (long) (cTemp.bounds.y * vo
											.getPageResolution())
											- (long) (ctrl.bounds.y * vo
													.getPageResolution());
									//stop at the next zone
									if (cTemp.isZone()) {
										// Steps back so the outer loop's increment lands on the
										// next zone instead of skipping it.
										i--;
										break;
									}
									paint(ctrl, cTemp, lZoneY + lY,
											lLeftMargin, lZoneY, true);
								}
								// Both passes advance lZoneY by the same amounts, so the visual
								// pass reproduces the layout after resetting it to 50.
								lZoneY += (long) (ctrl.bounds.height
										* vo.getPageResolution());
							}

						} else {
							// skip the page header/footer zone with its controls
							i1 = i;
							// Consumes the controls of a skipped header/footer zone up to the next
							// zone, so none of them is drawn.
							for (i++; i < vPage.size(); i++) {
								cTemp = (Control) vPage.elementAt(i);
								if (cTemp.isZone()) {
									i--;
									break;
								}
							}
						}
					}
				}
			}

			writeString("\n</STYLE>");
			writeString("\n</HEAD>");
			String wallpaper = "";
			if (vo.getBGImageURL() != null && !vo.getBGImageURL().equals("")) {
				wallpaper = "\" BACKGROUND=\""
						+ (bIsIE ? vo.getBGImageURL() : "file:///"
								+ ESLStaticFuncs.searchAndReplace(vo
										.getBGImageURL(), "\\", "/"));
			}
			writeString("<BODY BGCOLOR=\"#" + getColorString(Color.white)
					+ wallpaper + "\">\n");
			// Opens the margin layer that wraps all report content; the closeLayer in writeFooter
			// closes it.
			createBrowserDependentLeftMarginTag(lLeftMargin);
			// The navigation bar is written only when a page-on-demand URL is set; first,
			// previous, next and last each become a rollover link when their page number is above
			// 0, otherwise a disabled image.
			if (linkToURLForPage != null && linkToURLForPage.trim().length() > 0) {

				boolean printedNavigationBar = false;
				boolean bEntireReport = false;
				if (firstPageOnDemand > 0) {
					// e.g. URL report and page 3 give
					// report?pdfFetchPage=3&bDemandPages=true&moreResults=true.
					String url = linkToURLForPage + "?pdfFetchPage="
							+ firstPageOnDemand + "&bDemandPages=true&"
							+ "moreResults=true";
					writeString("<a href=\""
							+ url
							+ "\" onMouseOut=\"document.first.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_first.gif'\" onMouseOver=\"document.first.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_first_mm.gif'\"><IMG name=\"first\" SRC=\""
							+ vo.getPageOnDemandImageURL()
							+ "/pod_first.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				} else {
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL()
							+ "/pod_first_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}

				if (prevPageOnDemand > 0) {
					String url = linkToURLForPage + "?pdfFetchPage="
							+ prevPageOnDemand + "&bDemandPages=true&"
							+ "moreResults=true";
					writeString("<a href=\""
							+ url
							+ "\" onMouseOut=\"document.prev.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_previous.gif'\" onMouseOver=\"document.prev.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_previous_mm.gif'\"><IMG name=\"prev\" SRC=\""
							+ vo.getPageOnDemandImageURL()
							+ "/pod_previous.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				} else {
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL()
							+ "/pod_previous_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}

				if (nextPageOnDemand > 0) {
					String url = linkToURLForPage + "?pdfFetchPage="
							+ nextPageOnDemand + "&bDemandPages=true&"
							+ "moreResults=true";
					writeString("<a href=\""
							+ url
							+ "\" onMouseOut=\"document.next.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_next.gif'\" onMouseOver=\"document.next.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_next_mm.gif'\"><IMG name=\"next\" SRC=\""
							+ vo.getPageOnDemandImageURL()
							+ "/pod_next.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				} else {
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL()
							+ "/pod_next_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}

				if (lastPageOnDemand > 0) {
					String url = linkToURLForPage + "?pdfFetchPage="
							+ lastPageOnDemand + "&bDemandPages=true&"
							+ "moreResults=true";
					writeString("<a href=\""
							+ url
							+ "\" onMouseOut=\"document.last.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_last.gif'\" onMouseOver=\"document.last.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_last_mm.gif'\"><IMG name=\"last\" SRC=\""
							+ vo.getPageOnDemandImageURL()
							+ "/pod_last.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				} else {
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL()
							+ "/pod_last_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}

				// While a single page is shown on demand, this links to the whole report by asking
				// for page -1; otherwise it shows the disabled image.
				if (vo.getCurrentPageOnDemand() > -1) {
					String url = linkToURLForPage + "?pdfFetchPage=-1"
							+ "&bDemandPages=true&" + "moreResults=true";
					writeString("<a href=\""
							+ url
							+ "\" onMouseOut=\"document.entirerpt.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_entirerpt.gif'\" onMouseOver=\"document.entirerpt.src='"
							+ vo.getPageOnDemandImageURL()
							+ "/pod_entirerpt_mm.gif'\"><IMG name=\"entirerpt\" SRC=\""
							+ vo.getPageOnDemandImageURL()
							+ "/pod_entirerpt.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
				} else {
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL()
							+ "/pod_entirerpt_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
				}

				if (printedNavigationBar)
					writeString("<P>");
			}
			// Resets pen and margin so the visual pass reproduces the style pass layout exactly.
			bFirstPageHeader = true;
			bZoneColorChanged = true;
			bPageMargins = vo.getPageMargins();
			lLeftMargin = (long) (bPageMargins.x * vo.getPageResolution());
			lZoneY = 50;
			for (int n = 0; n < pagesToGenerate.size(); n++) {	//iterate through the pageRanges
				pages = (String) pagesToGenerate.elementAt(n);
				startPage = getStartingPageNumber(pages) - 1;
				generateToPage = getEndingPageNumber(pages);
				for (int p = startPage; p < generateToPage; p++) {	//iterate through specific (individual) pages
					vPage = vo.getPage(p);
					//vPage is a single page
					vControls = new Vector();
					progressMessage(GlobalResources.ERW_GENERATE_PAGE
							+ (p + 1) + " of " + totalPages);
					double oneSlot = 100.0 / vPage.size();
					for (int i = 0; i < vPage.size(); i++) {
						ctrl = (Control) vPage.elementAt(i);
						// The style pass skipped only page borders; here image-location and
						// tiled-image controls are also skipped at zone level.
						if (ctrl.getType() == Control.PAGE_BORDER
								|| ctrl.getType() == Control.IMG_LOCATION
								|| ctrl.getType() == Control.IMG_TILED)
							continue;

						// avoid page header/footer
						if (!ctrl.isZone() || !ctrl.isPageHdrFtr()
								|| bPreservePageBreak) {
							// treat each zone and its controls as a unit
							if (ctrl.isZone()) {
								// Stored for createBrowserDependentTag, which uses it as the LAYER
								// background when a control has none.
								cLastZoneFill = ctrl.getBackground();
								if (cLastZoneFill == null)
									cLastZoneFill = Color.white;

								// The zone is painted before its controls, which resets iZorder so
								// they stack above it.
								paint(ctrl, ctrl, lZoneY,
										lLeftMargin, lZoneY, false);

								i1 = i;
								for (i++; i < vPage.size(); i++) {
									cTemp = (Control) vPage.elementAt(i);
									if (cTemp.getType() == Control.PAGE_BORDER)
										continue;
									long lY = (long) (cTemp.bounds.y * vo
											.getPageResolution())
											- (long) (ctrl.bounds.y * vo
													.getPageResolution());
									//stop at the next zone
									if (cTemp.isZone()) {
										i--;
										break;
									}
									paint(ctrl, cTemp, lZoneY + lY,
											lLeftMargin, lZoneY, false);
								}
								lZoneY += (long) (ctrl.bounds.height
										* vo.getPageResolution());
							}

						} else {
							// skip the page header/footer zone with its controls
							i1 = i;
							for (i++; i < vPage.size(); i++) {
								cTemp = (Control) vPage.elementAt(i);
								if (cTemp.isZone()) {
									i--;
									break;
								}
							}
						}
					}

				}
			}

			// writeFooter closes the margin layer and the page; closeFile then flushes and closes
			// raf, or only flushes dos.
			writeFooter();
			closeFile();

			progressMessage(GlobalResources.ERW_FINISHED_GENERATING_HTML);
			progressValue(100);
			// A new Boolean is assigned instead of mutating the old one, and isReportGenerated
			// reads it under the lock.
			bReportGenerated = new Boolean(true);
			if (bServerBased)
				notifyWaitingThreads();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			bGenerationFailed = true;
			// Waiters are woken on failure as well; bGenerationFailed lets later requestThreadWait
			// calls return at once.
			if (bServerBased)
				notifyWaitingThreads();
			if (raf != null)
				try { raf.close(); } catch (Exception e2) { }
			throw ex; //re throw
		}
	}

	/**
	 * A String is a suffix, not a path: it opens sGenericName + suffix + .html, deleting any old
	 * copy, and records the name in vo.filenms. An OutputStream becomes dos, but outside server
	 * mode a TOC run is rejected with ERW_INDEXED_REPORT_TO_HTML_ERROR. Any other type leaves raf
	 * and dos unchanged.
	 */
	private void openFileOrStream(Object outputDesc) throws Exception {
		if (outputDesc instanceof String) {
			dos = null;
			String sSuffix = (String) outputDesc;
			ESLStaticFuncs.deleteIfExists(sGenericName + sSuffix + ".html");
			raf = new RandomAccessFile(sGenericName + sSuffix + ".html", "rw");
			vo.filenms.addElement(sGenericName + sSuffix + ".html");
		} else if (outputDesc instanceof OutputStream) {
			raf = null;
			if (!bServerBased && isTOC) {
				throw new RuntimeException(
						GlobalResources.ERW_INDEXED_REPORT_TO_HTML_ERROR);
			}
			dos = (OutputStream) outputDesc;
		}

	}

	/**
	 * Positions, after the margin shift, of controls the TOC points to, in the order the visual
	 * pass meets them; vTOCPointers holds the matching pointers at the same indexes.
	 */
	Vector vTOCPoints = new Vector();
	Vector vTOCPointers = new Vector();

	/**
	 * Writes one control. With bStyle true it only contributes CSS rules for text and rich text;
	 * with bStyle false it writes positioned markup for charts, images, rich text, hyperlinks,
	 * async grids, strings, zones and empty boxes. lY is the control's absolute top in pixels and
	 * lZoneY the top of its zone. Charts and images branch by mode: server requests, on-demand
	 * files, zip entries, or files written next to the HTML.
	 */
	public void paint(Control zoneControl, Control control, long lY,
			long lLeftMargin, long lZoneY, boolean bStyle) throws Exception {
		//z-order
		if (!bStyle) {
			// Only the visual pass touches the counter: a zone gets 0 and its controls 1, 2 and so
			// on, used as z-index 2k.
			if (control.isZone())
				iZorder = -1;
			iZorder++;
		}
		// Bounds converted from inches; y is then replaced by the stacked position and x shifted
		// by the margin.
		Rectangle r = Globals.inchesToPixels(control.bounds.x, control.bounds.y,
				control.bounds.width, control.bounds.height, vo.getPageResolution());

		r.y = (int) lY;
		r.x -= (int) lLeftMargin;
		// A zone starting left of the margin grows by the overhang, e.g. x 0.5 in with a 1 in
		// margin at 72 dpi gives r.x -36 and 36 more width.
		if (control.isZone() && r.x < 0)
			r.width -= r.x;

		// remember the position of controls referenced by the TOC
		Node nTemp = tocPointers.getRoot();
		// Only the visual pass records positions, and the scan stops at the first TOC element
		// whose pointer matches.
		if (!bStyle)
			while (nTemp != null) {
				if (control.ptr == ((TOCElement) nTemp.getObject()).getPointer()) {
					vTOCPoints.addElement(new Point(r.x, r.y));
					vTOCPointers.addElement(new Long(control.getPtr()));
					break;
				}
				nTemp = nTemp.getNext();
			}

		Dimension dControlSize = control.getSize(vo.getPageResolution());
		boolean bIsClassified = control.obj instanceof ClassifiedObject;
		String sBGColor = getColorString(control.getBackground());
		String sColor = getColorString(control.getForeground());
		int iWidth = inchesToPixels(control.bounds.width);
		int iHeight = inchesToPixels(control.bounds.height);
		if (bIsClassified) {
			ClassifiedObject classifiedObject = (ClassifiedObject) control.obj;
			// chart
			if (classifiedObject.getType() == ClassifiedObject.CHART
					&& !bStyle) {
				// Outside server mode, a chart on a plain non-zip stream is rejected, since its
				// image file would have nowhere to go.
				if (!bServerBased)
					if (dos != null && !(dos instanceof ZipOutputStream))
						throw new RuntimeException(
								GlobalResources.ERW_HTML_CHART_EMBED_ERROR);
				// Server mode: getImage renders the chart later, when the browser requests
				// requestor?DHTMLImage=pointer.
				if (bServerBased && !bGenerateFilesOnDemand) {

					long chartPtr = control.getPtr();
					htReportImages.put(new Long(chartPtr), control);

					if (control.getBorderStyle() != 0)
						drawControlBorder(control, r.x, r.y,
								(r.width == 0 ? 1 : r.width), (r.height == 0 ? 1
										: r.height), iZorder * 2);

					//layer to contain the image.
					String sLayer = createBrowserDependentTag(r.x, r.y,
							r.width, r.height, iZorder * 2, "", true);
					writeString(sLayer + "\n");

					writeString("\t<IMG SRC=\"" + sRequestorName
							+ "?DHTMLImage=" + chartPtr + "\">\n");
					closeLayer();

				} else if (bGenerateFilesOnDemand) {
					long chartPtr = control.getPtr();
					htReportImages.put(new Long(chartPtr), control);

					String sTemp = "sampleImage" + (imageCount++) + ".gif";
					htRefrence.put(new Integer(imageCount - 1), new Long(
							chartPtr));

					vo.filenms.addElement(sTemp);

					if (control.getBorderStyle() != 0)
						drawControlBorder(control, r.x, r.y,
								(r.width == 0 ? 1 : r.width), (r.height == 0 ? 1
										: r.height), iZorder * 2);

					//layer to contain the image.
					String sLayer = createBrowserDependentTag(r.x, r.y,
							r.width, r.height, iZorder * 2, "", true);
					writeString(sLayer + "\n");

					writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
					closeLayer();

				} else {
					// Zip output: the entry name is recorded here and generateImages renders the
					// chart into that entry after the page is written.
					if (dos instanceof ZipOutputStream) {
						String sTemp = sOnlyFile + "Image" + (imageCount++)
								+ ".gif";

						htReportImages.put(sTemp, control);

						if (control.getBorderStyle() != 0)
							drawControlBorder(control, r.x, r.y,
									(r.width == 0 ? 1 : r.width), (r.height == 0 ? 1
											: r.height), iZorder * 2);

						//layer to contain the image.
						String sLayer = createBrowserDependentTag(r.x, r.y,
								r.width, r.height, iZorder * 2, "", true);
						writeString(sLayer + "\n");

						writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
						closeLayer();

					} else {
						// File output: the chart is rendered now into an offscreen image and saved
						// as a GIF beside the HTML.
						progressMessage(GlobalResources.ERW_CREATING_CHART
								+ control.ci.getChartTypeString());
						ChartRender chartRender = new ChartRender(null);
						Hashtable hashTable = (Hashtable) classifiedObject
								.getContents();
						// Charts without their own component borrow cmp for drawing.
						if (control.ci.getComponent() == null)
							control.ci.setComponent(cmp);
						chartRender.importChartInfo(control.ci);
						Image image = null;
						OffscreenWnd f = null;
						// Without cmp, an image is created from an OffscreenWnd only when forceGui
						// is set.
						if (cmp == null) {
							if (forceGui) {
								f = new OffscreenWnd(
										GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
								image = f
										.createImage(dControlSize.width,
												dControlSize.height);
								chartRender.attachTo(f);
							}
						} else
							image = cmp.createImage(dControlSize.width,
									dControlSize.height);
						try {
							chartRender.setChartData(hashTable);
							Graphics g = image.getGraphics();
							Rectangle rTemp = new Rectangle(0, 0,
									dControlSize.width, dControlSize.height);
							// The chart type code chooses the ChartRender drawing call; codes
							// outside 1 to 10 draw nothing on the image.
							switch (control.ci.getChartType()) {
							case 1:
								chartRender.paintChart(g, rTemp);
								break;

							case 2:
								chartRender.drawLineChart(g, rTemp);
								break;

							case 3:
								chartRender.drawPieChart(g, rTemp);
								break;

							case 4:
								chartRender.drawAreaChart(g, rTemp);
								break;

							case 5:
								chartRender
										.drawHorzComparisonHistogram(g, rTemp);
								break;
							case 6:
								chartRender.drawHorzStackedHistogram(g, rTemp);
								break;
							case 7:
								chartRender.drawLineChart(g, rTemp, true);
								break;
							case 8:
								chartRender.drawPieChart(g, rTemp, true);
								break;
							case 9:
								chartRender.drawHorzComparisonHistogram(g,
										rTemp, true);
								break;
							case 10:
								chartRender.drawHorzStackedHistogram(g, rTemp,
										true);
								break;
							}

						} catch (Exception ex) {
							// A failed chart is flagged on its chart info, and nothing is written
							// for it, not even its layer.
							control.ci.errorChart = true;
							return;
						}

						// sTemp is the relative name put into the HTML and gifName the absolute
						// path written, both with the same counter value, e.g. reportImage4.gif
						// and /tmp/out/reportImage4.gif.
						String sTemp = sOnlyFile + "Image" + (imageCount)
								+ ".gif";
						String gifName = sImagePrefix + (imageCount++) + ".gif";
						progressMessage(GlobalResources.ERW_SAVING_TO + sTemp);
						GifWriter gifWriter = new GifWriter(image,
								dControlSize.width, dControlSize.height);
						gifWriter.saveToFile(gifName);
						// Each file this output creates is added to vo.filenms, as
						// openFileOrStream does for the HTML pages.
						vo.filenms.addElement(gifName);

						if (control.getBorderStyle() != 0)
							drawControlBorder(control, r.x, r.y,
									(r.width == 0 ? 1 : r.width), (r.height == 0 ? 1
											: r.height), iZorder * 2);

						//layer to contain the image.
						String sLayer = createBrowserDependentTag(r.x, r.y,
								r.width, r.height, iZorder * 2, "", true);
						writeString(sLayer + "\n");
						writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
						closeLayer();

						image.flush();
						if (cmp == null)
							f.dispose();
						progressMessage(GlobalResources.ERW_DONE);
					}
				}
			} else if (classifiedObject.getType() == ClassifiedObject.IMAGE
					&& !bStyle) {
				// image
				if (!bServerBased) {
					// As with charts, images on a plain non-zip stream are rejected outside server
					// mode.
					if (dos != null && !(dos instanceof ZipOutputStream)) {
						throw new RuntimeException(
								GlobalResources.ERW_HTML_IMAGE_EMBED_ERROR);
					}
				}
				progressMessage(GlobalResources.ERW_CREATE_IMAGE_EL);
				ImageControl imgControl = (ImageControl) classifiedObject
						.getContents();
				// An image control without data writes nothing.
				if (imgControl == null)
					return;
				Object contents = imgControl.getData();
				if (contents == null)
					return;
				switch (imgControl.getType()) {
				case ImageControl.IMAGE_URL: { // image referenced by a URL

					String url = (String) contents;
					String sTemp = new String(url);
					int iTemp = sTemp.indexOf("file:///");
					if (iTemp != -1) {
						sTemp = sTemp.substring(iTemp + 8);
					}

					java.io.File fTemp = new java.io.File(sTemp);
					if (!fTemp.exists())
						return;
					String sLayer = " position: absolute; top: " + (r.y)
							+ "; left: " + (r.x) + ";";

					// Clipped images get a layer with a clip rectangle, so the picture is cut to
					// the control box.
					if (imgControl.isClipped()) {

						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						sLayer += " clip:rect(0 " + r.width + " " + (r.height)
								+ " " + " 0);";

						// Each mode branch draws the border, opens the layer and writes an IMG tag
						// pointing at the server request, the on-demand file name or the original
						// URL.
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");

							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount++),
									new Long(imgPtr));
							// The on-demand file name is the part of the URL after the last slash,
							// e.g. images/logo.gif gives logo.gif.
							String sName = url
									.substring(url.lastIndexOf("/") + 1);
							vo.filenms.addElement(sName);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else {
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + url + "\">\n");
							closeLayer();
						}
					} else if (imgControl.isScaled()) {

						// Scaled images are stretched to the control size through WIDTH and HEIGHT
						// attributes, inside a layer without a clip.
						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount++),
									new Long(imgPtr));
							String sName = url
									.substring(url.lastIndexOf("/") + 1);
							vo.filenms.addElement(sName);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sName + "\">\n");
							closeLayer();
						} else {
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + url + "\">\n");
							closeLayer();
						}

					} else { // actual size
						// Actual size: the layer has no clip, and the server and on-demand IMG
						// tags carry no size attributes.
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount++),
									new Long(imgPtr));

							String sName = url
									.substring(url.lastIndexOf("/") + 1);
							vo.filenms.addElement(sName);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else {
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							// The file-mode IMG tag here carries HEIGHT and WIDTH, so it is shown
							// at the control's size.
							writeString("\t\t\t\t\t<IMG SRC=\"" + url
									+ "\" HEIGHT=" + r.height + " WIDTH="
									+ r.width + ">\n");
							closeLayer();
						}
					}

				}

					break;

				case ImageControl.IMAGE_GIF: { // GIF data

					// Names use the counter before it is incremented: with imageCount 4, sTemp is
					// reportImage4.gif, gifName ends in Image4.gif and the counter becomes 5; the
					// on-demand branches below reuse that number through imageCount - 1.
					String sTemp = sOnlyFile + "Image" + (imageCount) + ".gif";

					String gifName = sImagePrefix + (imageCount++) + ".gif";
					progressMessage(GlobalResources.ERW_SAVING_TO_EL + sTemp);

					String sLayer = " position: absolute; top: " + (r.y)
							+ "; left: " + (r.x) + ";";
					if (imgControl.isClipped()) {

						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						sLayer += " clip:rect(0 " + r.width + " " + (r.height)
								+ " " + " 0);";

						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							String sName = "sampleImage" + (imageCount - 1)
									+ ".gif";
							vo.filenms.addElement(sName);

							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							// File output writes the GIF bytes straight to gifName and registers
							// the file in vo.filenms.
							FileOutputStream fos = new FileOutputStream(
									gifName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(gifName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}
					} else if (imgControl.isScaled()) {

						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							String sName = "sampleImage" + (imageCount - 1)
									+ ".gif";
							vo.filenms.addElement(sName);
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							FileOutputStream fos = new FileOutputStream(
									gifName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(gifName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}

					} else { // actual size
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + (imgPtr) + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							String sName = "sampleImage" + (imageCount++)
									+ ".gif";
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));
							vo.filenms.addElement(sName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							//copy image file in the new output directory
							FileOutputStream fos = new FileOutputStream(
									gifName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(gifName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}
					}
				}

					break;

				case ImageControl.IMAGE_JPEG: { // JPEG data

					// Same layout as the GIF case with .jpeg names; the on-demand branches use
					// .jpg names and take a further counter value.
					String sTemp = sOnlyFile + "Image" + (imageCount)
							+ ".jpeg";
					String jpegName = sImagePrefix + (imageCount++) + ".jpeg";
					progressMessage(GlobalResources.ERW_SAVING_TO_EL + sTemp);

					String sLayer = " position: absolute; top: " + (r.y)
							+ "; left: " + (r.x) + ";";

					if (imgControl.isClipped()) {

						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						sLayer += " clip:rect(0 " + r.width + " " + (r.height)
								+ " " + " 0);";

						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							String sName = "sampleImage" + (imageCount++)
									+ ".jpg";
							vo.filenms.addElement(sName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							FileOutputStream fos = new FileOutputStream(
									jpegName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(jpegName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									true);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}
					} else if (imgControl.isScaled()) {

						sLayer += " width: " + r.width + ";";
						sLayer += " height: " + r.height + ";";
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							String sName = "sampleImage" + (imageCount++)
									+ ".jpg";
							vo.filenms.addElement(sName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));
							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							FileOutputStream fos = new FileOutputStream(
									jpegName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(jpegName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG WIDTH=" + r.width + " HEIGHT="
									+ r.height + " SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}
					} else { // actual size
						if (bServerBased && !bGenerateFilesOnDemand) {
							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sRequestorName
									+ "?DHTMLImage=" + imgPtr + "\">\n");
							closeLayer();
						} else if (bGenerateFilesOnDemand) {
							String sName = "sampleImage" + (imageCount++)
									+ ".jpg";
							vo.filenms.addElement(sName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							long imgPtr = control.getPtr();
							htReportImages.put(new Long(imgPtr), control);
							htRefrence.put(new Integer(imageCount - 1),
									new Long(imgPtr));
							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sName + "\">\n");
							closeLayer();
						} else if (dos instanceof ZipOutputStream) {
							htReportImages.put(sTemp, control);

							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						} else {
							FileOutputStream fos = new FileOutputStream(
									jpegName);
							fos.write((byte[]) contents);
							fos.close();
							vo.filenms.addElement(jpegName);
							if (control.getBorderStyle() != 0)
								drawControlBorder(control, r.x, r.y,
										(r.width == 0 ? 1 : r.width),
										(r.height == 0 ? 1 : r.height),
										iZorder * 2);

							//layer to contain the image.
							String sLayer1 = createBrowserDependentTag(r.x,
									r.y, r.width, r.height, iZorder * 2, "",
									false);
							writeString(sLayer1 + "\n");
							writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
							closeLayer();
						}
					}
				}

					break;

				case ImageControl.IMAGE_JAVA: { // raw pixels: width, height, then the pixel values
					try {
						String sTemp = sOnlyFile + "Image" + (imageCount)
								+ ".gif";
						String gifName = sImagePrefix + (imageCount++)
								+ ".gif";
						progressMessage(GlobalResources.ERW_SAVING_TO_EL
								+ sTemp);

						String sLayer = " position: absolute; top: " + (r.y)
								+ "; left: " + (r.x) + ";";
						if (imgControl.isClipped()) {

							sLayer += " width: " + r.width + ";";
							sLayer += " height: " + r.height + ";";
							sLayer += " clip:rect(0 " + r.width + " "
									+ (r.height) + " 0);";

							if (bServerBased && !bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", true);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sRequestorName
										+ "?DHTMLImage=" + imgPtr + "\">\n");
								closeLayer();
							} else if (bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);
								String sName = "sampleImage" + (imageCount++)
										+ ".gif";
								htRefrence.put(new Integer(imageCount - 1),
										new Long(imgPtr));
								vo.filenms.addElement(sName);
								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", true);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sName + "\">\n");
								closeLayer();
							} else if (dos instanceof ZipOutputStream) {
								htReportImages.put(sTemp, control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", true);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
								closeLayer();
							} else {
								// The array holds width, height, then width times height pixels in
								// the default RGB model, e.g. {2, 1, p0, p1} gives a 2 by 1 image
								// of p0 and p1.
								int[] pixels = (int[]) contents;
								int w = pixels[0];
								int h = pixels[1];
								pixels = new int[w * h]; // ignore first two
								// elements
								System.arraycopy(contents, 2, pixels, 0, w * h);
								GifWriter gw = new GifWriter(pixels, w, h,
										ColorModel.getRGBdefault());
								gw.saveToFile(gifName);
								vo.filenms.addElement(gifName);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", true);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
								closeLayer();
							}
						} else if (imgControl.isScaled()) {

							sLayer += " width: " + r.width + ";";
							sLayer += " height: " + r.height + ";";
							if (bServerBased && !bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG WIDTH=" + r.width
										+ " HEIGHT=" + r.height + " SRC=\""
										+ sRequestorName + "?DHTMLImage="
										+ imgPtr + "\">\n");
								closeLayer();
							} else if (bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);

								String sName = "sampleImage" + (imageCount++)
										+ ".gif";
								htRefrence.put(new Integer(imageCount - 1),
										new Long(imgPtr));
								vo.filenms.addElement(sName);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG WIDTH=" + r.width
										+ " HEIGHT=" + r.height + " SRC=\""
										+ sName + "\">\n");
								closeLayer();
							} else if (dos instanceof ZipOutputStream) {
								htReportImages.put(sTemp, control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG WIDTH=" + r.width
										+ " HEIGHT=" + r.height + " SRC=\""
										+ sTemp + "\">\n");
								closeLayer();
							} else {
								int[] pixels = (int[]) contents;
								int w = pixels[0];
								int h = pixels[1];
								pixels = new int[w * h]; // ignore first two
								// elements
								System.arraycopy(contents, 2, pixels, 0, w * h);
								GifWriter gw = new GifWriter(pixels, w, h,
										ColorModel.getRGBdefault());
								gw.saveToFile(gifName);
								vo.filenms.addElement(gifName);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG WIDTH=" + r.width
										+ " HEIGHT=" + r.height + " SRC=\""
										+ sTemp + "\">\n");
								closeLayer();
							}

						} else { // actual size
							if (bServerBased && !bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sRequestorName
										+ "?DHTMLImage=" + imgPtr + "\">\n");
								closeLayer();
							} else if (bGenerateFilesOnDemand) {
								long imgPtr = control.getPtr();
								htReportImages.put(new Long(imgPtr), control);

								String sName = "sampleImage" + (imageCount++)
										+ ".gif";
								htRefrence.put(new Integer(imageCount - 1),
										new Long(imgPtr));
								vo.filenms.addElement(sName);
								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sName + "\">\n");
								closeLayer();
							} else if (dos instanceof ZipOutputStream) {
								htReportImages.put(sTemp, control);

								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
								closeLayer();
							} else {
								int[] pixels = (int[]) contents;
								int w = pixels[0];
								int h = pixels[1];
								pixels = new int[w * h]; // ignore first two
								// elements
								System.arraycopy(contents, 2, pixels, 0, w * h);
								GifWriter gw = new GifWriter(pixels, w, h,
										ColorModel.getRGBdefault());
								gw.saveToFile(gifName);
								vo.filenms.addElement(gifName);
								if (control.getBorderStyle() != 0)
									drawControlBorder(control, r.x, r.y,
											(r.width == 0 ? 1 : r.width),
											(r.height == 0 ? 1 : r.height),
											iZorder * 2);

								//layer to contain the image.
								String sLayer1 = createBrowserDependentTag(
										r.x, r.y, r.width, r.height,
										iZorder * 2, "", false);
								writeString(sLayer1 + "\n");
								writeString("\t<IMG SRC=\"" + sTemp + "\">\n");
								closeLayer();
							}
						}
						progressMessage(GlobalResources.ERW_IMAGE_INCLUDED_EL);
					} catch (Exception ex) {
						// Any failure while encoding or writing is printed and the control is
						// skipped, with no layer written for it.
						ex.printStackTrace();
					}
				}
					break;

				default: { // if type is none of above
					// Unknown image types only report an error message through the progress
					// listener.
					progressMessage(GlobalResources.ERW_IMAGE_ERROR);
				}
					break;
				} //end of switch
			} //IMAGES end
			// rich text
			else if (classifiedObject.getType() == ClassifiedObject.FORMATTED_TEXT) {
				// Rich text sits 5 px inside the control on every side, e.g. a 200 by 100 box
				// gives a 190 by 90 text area at x+5, y+5.
				int iLeftInset = 5;
				int iRightInset = 5;
				int iTopInset = 5;
				int iBottomInset = 5;

				// Parses the stored text into a list of AttrInfo runs at scale 1.0.
				LinkList llFormats = RichTextControl
						.createFormattedText(classifiedObject.getContents()
								.toString(), 1.0F);
				AttrInfo node = (AttrInfo) llFormats.getRoot();
				Rectangle rTemp = new Rectangle(r.x + iLeftInset, r.y
						+ iTopInset, r.width - iLeftInset - iRightInset,
						r.height - iTopInset - iBottomInset);

				if (!bStyle && control.getBorderStyle() != 0) {
					drawControlBorder(control, r.x, r.y,
							(r.width == 0 ? 1 : r.width),
							(r.height == 0 ? 1 : r.height), iZorder * 2);
				}

				// Both passes compute the same lines from the same runs, so the rule keys written
				// in the style pass match the ones looked up in the visual pass.
				Vector vLines = buildLines(rTemp, llFormats, true);
				// Background colour for the rich text layer, or empty when colours are ignored or
				// the control has none.
				String sWidthProperty = (!ignoreColors)
						&& (getColorString(control.getBackground()) != null) ? getColorString(control
						.getBackground())
						: "";
				drawRichText(control, vLines, rTemp, iZorder * 2 + 1,
						sWidthProperty, bStyle);
			}

			// hyperlink
			else if (classifiedObject.getType() == ClassifiedObject.HYPERLINK) {
				HyperLink hlink = (HyperLink) (((ClassifiedObject) control
						.getObject()).getContents());
				// Hyperlinks with zero width or height produce nothing.
				if (control.bounds.width > 0 && control.bounds.height > 0) {
					drawString(control, r, iZorder * 2, bStyle);
				}
			} else if (classifiedObject.getType() == ClassifiedObject.AGRID
					&& !bStyle) {
				// async grid
				AsyncGrid ag = (AsyncGrid) classifiedObject.getContents();
				Bounds bn = control.getBounds();
				// Grid lines use a z-index 100 times the doubled index of ordinary layers for the
				// same step.
				drawAsyncGrid(zoneControl, ag, bn.y, bn.height, bn.x, lZoneY, (iZorder * 200));
			}
		} else if (!bIsClassified) {
			// In the style pass every non-classified control goes to drawString, which acts only
			// on text; in the visual pass strings are drawn as text, and zones or controls without
			// an object become filled boxes.
			if ((control.getObject() != null) && !control.isZone() || bStyle) {
				// simple string
				if (control.getObject() instanceof String)
					drawString(control, r, iZorder * 2, bStyle);
			} else {
				// Zero sizes are raised to 1 px so the box is still written.
				drawControlBorder(control, r.x, r.y, (r.width == 0 ? 1
						: r.width), (r.height == 0 ? 1 : r.height), iZorder
						* 2);

				createRectTags(r.x, r.y, (r.width == 0 ? 1 : r.width),
						(r.height == 0 ? 1 : r.height), iZorder * 2,
						!ignoreColors && control.getBackground() != null ? getColorString(control
								.getBackground())
								: "", control.getBorderStyle(), control
								.getBorderColor(), 0);
			}

		} // !isClassified
	}

	/**
	 * Ends the current page: with a file it flushes and closes raf; with a stream it flushes the
	 * buffer and the stream but leaves the stream open for the caller or for more zip entries.
	 * Errors become RuntimeExceptions carrying the cause's text.
	 */
	private void closeFile() throws Exception {

		if (dos == null) {
			try {
				flushBuffer();
				raf.close();

			} catch (Exception ex) {
				throw new RuntimeException(
						GlobalResources.ERW_HTML_CLOSE_FILE_ERROR
								+ ex.toString());
			}
		} else {
			flushBuffer();
			try {
				dos.flush();

			} catch (Exception ex) {
				throw new RuntimeException(
						GlobalResources.ERW_HTML_FILE_WRITE_ERROR
								+ ex.toString());
			}
		}
	}

	/**
	 * Writes the CSS declarations for one rich text run: family and size in pixels, unscaled,
	 * unless fonts are ignored, a foreground unless it is the Color.black instance, and a
	 * background, followed by weight, style and decoration taken from the font style bits and the
	 * run's flags.
	 */
	private void applyProperties(AttrInfo attrInfo) throws Exception {
		String sFontFamilyProperty = (!ignoreFonts)
				&& (attrInfo.getFont() != null) ? (" font-family: "
				+ getHTMLFont(attrInfo.getFont()) + ";") : "";
		String sFontSizeProperty = (!ignoreFonts)
				&& (attrInfo.getFont() != null) ? (" font-size: "
				+ attrInfo.getFont().getSize() + "px;") : "";
		String sForegroundColorProperty = (!ignoreColors)
				&& (attrInfo.getForeground() != Color.black)
				&& (getColorString(attrInfo.getForeground()) != null) ? (" color: #"
				+ getColorString(attrInfo.getForeground()) + ";")
				: "";
		String sBackgroundColorProperty = (!ignoreColors)
				&& (getColorString(attrInfo.getBackground()) != null) ? (" background: #"
				+ getColorString(attrInfo.getBackground()) + ";")
				: "";
		writeString(sFontFamilyProperty + sFontSizeProperty
				+ sForegroundColorProperty + sBackgroundColorProperty);

		int iStyle = (attrInfo.getFont() != null ? attrInfo.getFont()
				.getStyle()
				: -1);
		if (!ignoreFonts && iStyle != -1) {
			if ((iStyle & Font.BOLD) == Font.BOLD)
				writeString(" font-weight: bold; ");
			if ((iStyle & Font.ITALIC) == Font.ITALIC)
				writeString(" font-style: italic; ");
			if (attrInfo.getUnderline() != 0)
				writeString(" text-decoration: underline; ");
			if (attrInfo.getStrikethru())
				writeString(" text-decoration: line-through; ");
		}

	} //applyProperties()

	/**
	 * Adds one string per run the line covers: the first run from startOffset, middle runs whole,
	 * the last run up to iEnd. Example: first run "Hello world" at offset 6 and last run "again
	 * now" with iEnd 5 give "world" and "again". A line inside one run whose iEnd is not past
	 * startOffset adds nothing.
	 */
	public void getLine(Vector vLine, LineInfo lineInfo) {
		/**
		 * puts the text of each attrinfo of the line framed by lineInfo
		 * into vLine
		 */
		String s = "";
		for (AttrInfo attrInfo = lineInfo.firstAttr; attrInfo != null; attrInfo = (AttrInfo) attrInfo
				.getNext()) {
			if (attrInfo == lineInfo.firstAttr) {
				if (attrInfo == lineInfo.lastAttr) {
					if (lineInfo.iEnd > lineInfo.startOffset)
						vLine.addElement(attrInfo.getText().substring(
								lineInfo.startOffset, lineInfo.iEnd));
				} else
					vLine.addElement(attrInfo.getText().substring(
							lineInfo.startOffset));

			} else if (attrInfo == lineInfo.lastAttr)
				vLine.addElement(attrInfo.getText().substring(0, lineInfo.iEnd));

			else
				vLine.addElement(attrInfo.getText());
			if (attrInfo == lineInfo.lastAttr)
				break;
		}

	} // getLine()

	/**
	 * Splits formatted runs into LineInfo ranges that fit r.width minus 20 px, two 5 px insets and
	 * 10 px padding. A newline ends a line at once; an overflow ends it at the last space seen, or
	 * inside the word when there is none. Example with 10 px characters and 100 px free: "aaaa
	 * bbbbbb" overflows at index 10 (110 px), so the first line ends at index 5 after the space
	 * and the next starts at the first b.
	 */
	private Vector buildLines(Rectangle r, LinkList ll, boolean bWrap) {
		int x = 0, y = 0;
		int currWidth = 0, lastOffset = 0;
		int iLastBreak = -1; // last space that was encountered (offset)
		AttrInfo alLastBreak = null;
		int leftInset = 5, rightInset = 5;
		int topInset = 5, bottomInset = 5;

		Vector vLines = new Vector();
		LineInfo li = new LineInfo();
		AttrInfo al = (AttrInfo) ll.getRoot();
		int horzPadding = 10;
		while (al != null) {
			String s = al.getText();
			// A fresh line starts at the beginning of the current run.
			if (li.firstAttr == null) {
				li.firstAttr = al;
				li.startOffset = 0;
			}
			boolean bAddedLine = false;
			FontMetrics fm = null;
			byte[] baInfo = null;
			// Widths come from FontMetrics when X11 graphics exist, else from FontGenerator's byte
			// metrics; the source is picked per run since each run may carry its own font.
			if (ERW.doesX11GfxExist())
				fm = al.getFontMetrics();
			else
				baInfo = FontGenerator.getFontMetrics(al.getESLFont());
			for (int i = lastOffset; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if (c == ' ') {
					alLastBreak = al;
					iLastBreak = i + 1;
				}

				int w = 0;
				if (c != '\n') {
					if (ERW.doesX11GfxExist())
						w = fm.charWidth(c);
					else
						w = FontGenerator.charWidth(baInfo, c);
					currWidth += w;
				} else if (c == '\n') {
					// A newline closes the line at its own index; if it is the run's last
					// character, the next line starts in the following run.
					li.lastAttr = al;
					li.iEnd = i;
					li.trim();
					vLines.addElement(li);
					currWidth = 0;
					li = new LineInfo();
					li.firstAttr = (i >= s.length() - 1 ? (AttrInfo) al
							.getNext() : al);
					li.startOffset = (i >= s.length() - 1 ? 0 : i);
					lastOffset = li.startOffset + 1;
					alLastBreak = null;
					bAddedLine = false;
				}

				// Overflow test against the free width, e.g. r.width 120 leaves 100 px.
				if ((c != '\n')
						&& currWidth > (r.width - leftInset - rightInset - horzPadding)) {
					boolean bOneLargeWord = (alLastBreak == null);
					if (bOneLargeWord) {
						// no space seen: break the word at the current character, unless
						// it alone fills a line after the first run
						alLastBreak = al;
						// With no space to break at, the line ends before the current character;
						// only when that character alone exceeds the width and an earlier run
						// exists does it stay on the line.
						iLastBreak = (currWidth == w && al.getPrev() != null) ? i + 1 : i;
					}
					currWidth = 0;

					li.lastAttr = alLastBreak;
					li.iEnd = iLastBreak;
					li.trim();
					vLines.addElement(li);

					// create new line info
					li = new LineInfo();
					li.firstAttr = alLastBreak;
					li.startOffset = iLastBreak;
					int len = li.firstAttr.getTextLength();
					// A break at the very end of a run moves the new line to the start of the next
					// run.
					if (li.startOffset == len) { // on a new node
						li.startOffset = 0;
						li.firstAttr = (AttrInfo) alLastBreak.getNext();
						lastOffset = 0;
					} else
						lastOffset = li.startOffset;

					// When the break run has a predecessor, al becomes the run before the new
					// line's first run, so the outer loop's getNext resumes there, and bAddedLine
					// keeps lastOffset for it.
					if (alLastBreak.getPrev() != null) {
						alLastBreak = null;
						iLastBreak = -1;
						bAddedLine = true;
						if (li.firstAttr == null)
							al = null;
						else
							al = (AttrInfo) li.firstAttr.getPrev();
						break;
					} else {
						// rescan with that run's font; the loop increment skips the
						// character at the break, so its width starts currWidth
						al = li.firstAttr;
						i = li.startOffset;
						s = al.getText();
						if (ERW.doesX11GfxExist())
							fm = al.getFontMetrics();
						else
							baInfo = FontGenerator.getFontMetrics(al.getESLFont());
						alLastBreak = null;
						lastOffset = i + 1;
						currWidth = i >= s.length() ? 0 : ERW.doesX11GfxExist() ? fm.charWidth(s.charAt(i)) : FontGenerator.charWidth(baInfo, s.charAt(i));
					}
				}
			}

			// After a run: if it is the last one and no wrap happened in it, the remaining text
			// closes the final line.
			if (al != null) {
				if (al.getNext() == null) {
					if (!bAddedLine) {
						if (li.firstAttr != null) {
							li.lastAttr = al;
							li.iEnd = s.length();
							li.trim();
							vLines.addElement(li);
						}
						currWidth = 0;
						li = null;
						lastOffset = 0;
					}
				}
				if (!bAddedLine)
					lastOffset = 0;

				al = (AttrInfo) al.getNext();
			}
		}

		// If the text ends with a newline, an empty line is appended after the last one so the
		// trailing break shows.
		if (!vLines.isEmpty()) {
			li = (LineInfo) vLines.lastElement();
			String s = li.lastAttr.getText();
			int l = s.length() - 1;
			if (l >= 0) {
				AttrInfo aiTemp = li.lastAttr;
				int iTemp = li.iEnd;
				if (s.charAt(l) == '\n') {
					li = new LineInfo();
					li.firstAttr = aiTemp;
					li.lastAttr = aiTemp;
					li.startOffset = iTemp + 1;
					li.iEnd = iTemp + 1;
					vLines.addElement(li);
				}
			}
		}
		return vLines;
	}

	/**
	 * Draws the grid segments that fall in the vertical band y to y+h, with pixels taken from srcY
	 * and srcH. Vertical segments are cut to the band and shifted by dY - y; horizontal ones are
	 * drawn only when their y lies in the band. Example: band 100 to 150, a vertical segment from
	 * 80 of length 40 and dY 300 draw from 300 to 320.
	 */
	private void drawAsyncGrid(Control zoneControl, AsyncGrid ag, double srcY, double srcH, double destY, long lZoneY, int iZorder)
			throws Exception {
		int y = Globals.inchesToPixels(srcY, vo.getPageResolution());
		int h = Globals.inchesToPixels(srcH, vo.getPageResolution());
		int dY = Globals.inchesToPixels(destY, vo.getPageResolution());

		Hashtable htSegs = ag.getSegments();

		Rectangle rZone = null;
		rZone = Globals.inchesToPixels(zoneControl.bounds.x, zoneControl.bounds.y,
				zoneControl.bounds.width, zoneControl.bounds.height, vo
						.getPageResolution());

		Enumeration e = htSegs.elements();
		while (e.hasMoreElements()) {
			AsyncLine al = (AsyncLine) e.nextElement();
			int alx = al.getX();
			int aly = al.getY();
			int all = al.getLength();

			if (al.getType() == AsyncGrid.VERTICAL) {
				//vertical
				if (y <= aly + all && y + h >= aly) {
					int yy = Math.max(y, aly);
					int ll = Math.min(aly + all, y + h) - yy;

					yy = yy + dY - y;
					int xc = alx;

					// Segments at x 0 or to its left are not drawn.
					if (xc > 0) {
						int yc1 = yy;
						int yc2 = yy + ll;

						drawLine(rZone, al, xc, yc1, xc, yc2, lZoneY, iZorder);
					}
				}
			} else {
				// horizontal; y is start pt, h is the distance to bound
				// pt
				if (y <= aly && y + h >= aly) {
					// Horizontal segment y moved into the destination band, e.g. band top 100,
					// segment at 130 and dY 300 give 330.
					int yy = Math.max(y, aly) - y + dY;
					int xc1 = alx;
					int xc2 = alx + all;
					int yc = yy;

					drawLine(rZone, al, xc1, yc, xc2, yc, lZoneY, iZorder);
				}
			}

		}
	}

	/**
	 * Draws a segment as a filled box in the border colour, thickness 1 or 2 for border style 2,
	 * padded by that amount on each side; border style 0 draws nothing. Example: a horizontal line
	 * from x 10 to 60 with style 2 gives a box at x 8, 54 wide and 4 high.
	 */
	private void drawLine(Rectangle rZone, AsyncLine asyncLine,
			int iFromX, int iFromY, int iToX, int iToY, long lZoneY, int iZorder) throws Exception {

		if (asyncLine.getBorderStyle() == 0)
			return;

		//using lZoneY as offset
		int iY;
		// Converts the segment's page y into the stacked layout: its distance below the zone's top
		// plus lZoneY.
		iY = (int) lZoneY + (iFromY - rZone.y);

		int iX = iFromX;
		int iBorderWidth = 1;
		if (asyncLine.getBorderStyle() == 2)
			iBorderWidth = 2;
		
		int iLength = (iToX - iFromX + (2 * iBorderWidth));
		int iHeight = 2 * iBorderWidth;
		if(asyncLine.getType() == AsyncGrid.VERTICAL){
			
			iLength = 2 * iBorderWidth;
			iHeight = (iToY - iFromY + (2 * iBorderWidth));
		}
		
		createRectTags(iX - iBorderWidth, iY-iBorderWidth ,iLength, iHeight,
				iZorder, (asyncLine.getBorderColor() != null ? getColorString(asyncLine.getBorderColor()) : ""));
	}

	/**
	 * Style pass: builds colour, family and size declarations and maps the control pointer to a
	 * span ID, reusing a rule with the same three values or writing a new #SPAN rule; a control
	 * with none of them gets no entry. Visual pass: writes the border and a layer with background
	 * and border, then a full-size table whose row alignment follows the alignment code, holding
	 * the text or hyperlink inside bold, italic, underline and strike tags and a SPAN with the
	 * recorded ID.
	 */
	public void drawString(Control control, Rectangle r, int iZorder, boolean bStyle)
			throws Exception {
		if (bStyle) {

			// The object must be a ClassifiedObject or a String; empty strings get no rule.
			if ((control.getObject() != null)
					&& (control.getObject() instanceof ClassifiedObject || ((String) control
							.getObject()).length() != 0)) {
				// The colour is left out when the foreground is the Color.black instance.
				String sColor = (!ignoreColors)
						&& (control.getForeground() != Color.black)
						&& (getColorString(control.getForeground()) != null) ? " color: #"
						+ getColorString(control.getForeground()) + ";"
						: "";
				String sFontName = (!ignoreFonts)
						&& (control.getFont() != null) ? (" font-family: "
						+ getHTMLFont(control.getFont()) + ";") : "";

				// Sizes are scaled from 96 dpi to the page resolution, e.g. 12 at 72 dpi gives
				// 9px.
				String sFontSize = (!ignoreFonts)
						&& (control.getFont() != null) ? (" font-size: "
						+ scaleFontSize(control.getFont().getSize()) + "px;")
						: "";

				if (sColor.length() == 0 && sFontName.length() == 0
						&& sFontSize.length() == 0)
					return;

				// Rules are shared by value, so two controls with the same colour and font reuse
				// one span ID.
				DhtmlProperties dp = findExistingSpan(sColor, sFontName,
						sFontSize);
				if (dp == null) {
					dp = writeSPANTag("" + control.getPtr(), sColor,
							"", sFontName, sFontSize);
				}
				htControlSpan.put("" + control.getPtr(), dp.getSpanID());
			}
		} else { //visual mode to draw the text
			if (control.bounds.width > 0 && control.bounds.height > 0) {
				drawControlBorder(control, r.x, r.y, r.width, r.height,
						iZorder * 2);

				String sBGColor = (!ignoreColors)
						&& (getColorString(control.getBackground()) != null) ? getColorString(control
						.getBackground())
						: "";

				int topOffset = 0;
				String sObject = "";
				if (control.getObject() != null
						&& (control.alignment & 0x10) != 0x10
						&& ((control.getObject() instanceof ClassifiedObject) || (sObject = ((String) control
								.getObject())).length() != 0)) {
					//calculate the string length so that alignment
					//properties can be applied.

					Object oFM = ERW.doesX11GfxExist() ? control.font
							.getFontMetrics() : FontGenerator
							.getFontMetrics(control.font);

					Vector vStrings = FontGenerator.wrapText(sObject, r.width,
							oFM, true);
					int h1 = FontGenerator.getHeight(control.font)
							* vStrings.size();
					int h2 = r.height;
					topOffset = h2 - h1;
					if ((control.alignment & 0x20) != 0x20)
						topOffset /= 2;
				}

				// In SPAN mode background and border go on this layer itself; in LAYER mode the
				// border was drawn as a separate box below.
				String sLayer = createBrowserDependentTag(r.x, r.y, r.width,
						r.height, iZorder * 2, sBGColor, true, control
								.getBorderStyle(), control.getBorderColor(), 0);
				writeString(sLayer + "\n");
				if ((control.getObject() != null)
						&& ((control.getObject() instanceof ClassifiedObject) || ((String) control
								.getObject()).length() != 0)) {
					writeString("\t<TABLE ");
					writeString("height=\"100%\" width=\"100%\">\n");

					// Each listed alignment code picks fixed align and vAlign values; 33 and 0 use
					// the table defaults.
					int iAlign = control.getAlignment();
					if (iAlign == 17)
						writeString("\t\t<TR align=left vAlign=top>\n");
					else if (iAlign == 80)
						writeString("\t\t<TR align=center vAlign=top>\n");
					else if (iAlign == 18)
						writeString("\t\t<TR align=right vAlign=top>\n");
					else if (iAlign == 9)
						writeString("\t\t<TR align=left vAlign=bottom>\n");
					else if (iAlign == 72)
						writeString("\t\t<TR align=center vAlign=bottom>\n");
					else if (iAlign == 10)
						writeString("\t\t<TR align=right vAlign=bottom>\n");
					else if (iAlign == 96)
						writeString("\t\t<TR align=center vAlign=middle>\n");
					else if (iAlign == 33
							|| iAlign == 0)
						writeString("\t\t<TR>\n");
					else if (iAlign == 34)
						writeString("\t\t<TR align=right vAlign=middle>\n");

					writeString("\t\t\t<TD>\n");

					int iStyle = (control.getFont() != null ? control
							.getFont().getStyle()
							: -1);
					// The closing block after the SPAN repeats these checks, so each opened style
					// tag gets its closing tag.
					if (!ignoreFonts && iStyle != -1) {
						writeString("\t\t\t\t");
						if ((iStyle & Font.BOLD) == Font.BOLD)
							writeString("<B>");
						if ((iStyle & Font.ITALIC) == Font.ITALIC)
							writeString("<I>");
						if (control.underline != 0)
							writeString("<U>");
						if (control.strikeout)
							writeString("<S>");
						writeString("\n");
					}
					// Uses the ID the style pass recorded for this pointer.
					writeString("\t\t\t\t\t<SPAN ID = SPAN"
							+ ((String) htControlSpan.get(""
									+ control.getPtr())) + ">\n");

					String sFontName = (!ignoreFonts)
							&& (control.getFont() != null) ? getHTMLFont(control
							.getFont())
							: "";

					int iFontSize = (!ignoreFonts) && (control.getFont() != null) ? scaleFontSize(control
							.getFont().getSize())
							: 0;

					boolean bIsHlink = false;
					String sTemp = "";
					if (control.obj instanceof ClassifiedObject) {
						ClassifiedObject cobj = (ClassifiedObject) control.obj;
						if (cobj.getType() == ClassifiedObject.HYPERLINK) {
							HyperLink hLink = (HyperLink) (cobj)
									.getContents();
							if (hLink != null) {
								bIsHlink = true;

								// Link target and caption are HTML-encoded, and caption newlines
								// become BR tags.
								writeString("\t\t\t\t\t<a href = \""
										+ htmlEncode(hLink.getLink()) + "\" "
										+ "ID = SPAN"
										+ control.getPtr() + ">\n");
								sTemp = ESLStaticFuncs.searchAndReplace(htmlEncode(hLink
										.getCaption()), "\n",
										"<BR>\n\t\t\t\t\t\t");
							}
						}
					} else
						sTemp = ESLStaticFuncs.searchAndReplace(
								htmlEncode((String) control.getObject()), "\n",
								"<BR>\n\t\t\t\t\t\t");

					writeString("\t\t\t\t\t\t" + sTemp + "\n");

					if (bIsHlink)
						writeString("\t\t\t\t\t</a>\n");
					writeString("\t\t\t\t\t</SPAN>\n");

					if (!ignoreFonts && iStyle != -1) {
						writeString("\t\t\t\t");
						if ((iStyle & Font.BOLD) == Font.BOLD)
							writeString("</B>");
						if ((iStyle & Font.ITALIC) == Font.ITALIC)
							writeString("</I>");
						if (control.underline != 0)
							writeString("</U>");
						if (control.strikeout)
							writeString("</S>");
						writeString("\n");
					}
					writeString("\t\t\t</TD>\n");
					writeString("\t\t</TR>\n");
					writeString("\t</TABLE>\n");
				}
				closeLayer();
			}
		}
	}

	/**
	 * Style pass: writes one #SPAN rule per run of every line, keyed by line index, run index and
	 * control pointer joined as text, skipping runs with no declarations. Visual pass: opens a
	 * layer grown by 2.5 times the border thickness on each side, a table aligned as in
	 * drawString, and for each run of each line a SPAN with its recorded rule, wrapped in the
	 * run's bold, italic, underline and strike tags.
	 */
	public void drawRichText(Control control, Vector vLines, Rectangle r,
			int iZorder, String sBkColor, boolean bStyle) throws Exception {

		if (bStyle) {

			int len = vLines.size();
			for (int i = 0; i < len; i++) {
				Vector vLine = new Vector();
				LineInfo lineInfo = (LineInfo) vLines.elementAt(i);
				getLine(vLine, lineInfo);
				AttrInfo attrInfo = lineInfo.firstAttr;
				attrInfo = (AttrInfo) attrInfo.getNext();
				attrInfo = lineInfo.firstAttr;

				for (int j = 0; j < vLine.size() && attrInfo != null; j++, attrInfo = (AttrInfo) attrInfo
						.getNext()) {

					String sColor = (!ignoreColors)
							&& (attrInfo.getForeground() != Color.black)
							&& (getColorString(attrInfo.getForeground()) != null) ? " color: #"
							+ getColorString(attrInfo.getForeground()) + ";"
							: "";
					// The background is also left out when it is the Color.black instance.
					String sBgColor = (!ignoreColors)
							&& (attrInfo.getBackground() != Color.black)
							&& (getColorString(attrInfo.getBackground()) != null) ? " background-color: #"
							+ getColorString(attrInfo.getBackground()) + ";"
							: "";

					String sFontName = (!ignoreFonts)
							&& (attrInfo.getFont() != null) ? (" font-family: "
							+ getHTMLFont(attrInfo.getFont()) + ";") : "";

					String sFontSize = (!ignoreFonts)
							&& (attrInfo.getFont() != null) ? (" font-size: "
							+ scaleFontSize(attrInfo.getFont().getSize()) + "px;")
							: "";

					if (sColor.length() == 0 && sBgColor.length() == 0
							&& sFontName.length() == 0
							&& sFontSize.length() == 0)
						continue;

					DhtmlProperties dp = writeSPANTag("" + i + j
							+ control.getPtr(), sColor, sBgColor, sFontName, sFontSize);
					htControlSpan.put("" + i + j + control.getPtr(), dp
							.getSpanID());
				}
			}

		} else {

			int t = getBorderThickness(control.getBorderStyle());

			// Thickness 2 moves the layer 5 px up and left and makes it 10 px larger each way.
			String sLayer = createBrowserDependentTag(
					(r.x - (int) (2.5 * t)), (r.y - (int) (2.5 * t)),
					(r.width + (5 * t)), (r.height + (5 * t)), iZorder + 1,
					sBkColor, true, control.getBorderStyle(), control
							.getBorderColor(), 0);
			writeString(sLayer + "\n");

			writeString("\t<TABLE ");
			writeString("height=\"100%\" width=\"100%\">\n");
			int iAlign = control.getAlignment();
			if (iAlign == 17)
				writeString("\t\t<TR align=left vAlign=top>\n");
			else if (iAlign == 80)
				writeString("\t\t<TR align=center vAlign=top>\n");
			else if (iAlign == 18)
				writeString("\t\t<TR align=right vAlign=top>\n");
			else if (iAlign == 9)
				writeString("\t\t<TR align=left vAlign=bottom>\n");
			else if (iAlign == 72)
				writeString("\t\t<TR align=center vAlign=bottom>\n");
			else if (iAlign == 10)
				writeString("\t\t<TR align=right vAlign=bottom>\n");
			else if (iAlign == 96)
				writeString("\t\t<TR align=center vAlign=middle>\n");
			else if (iAlign == 33
					|| iAlign == 0)
				writeString("\t\t<TR>\n");
			else if (iAlign == 34)
				writeString("\t\t<TR align=right vAlign=middle>\n");
			writeString("\t\t\t<TD>\n");

			int len = vLines.size();
			for (int i = 0; i < len; i++) {
				Vector vLine = new Vector();
				LineInfo lineInfo = (LineInfo) vLines.elementAt(i);
				getLine(vLine, lineInfo);
				AttrInfo attrInfo = lineInfo.firstAttr;
				attrInfo = (AttrInfo) attrInfo.getNext();
				attrInfo = lineInfo.firstAttr;

				for (int j = 0; j < vLine.size() && attrInfo != null; j++, attrInfo = (AttrInfo) attrInfo
						.getNext()) {
					int iStyle = (attrInfo.getFont() != null ? attrInfo
							.getFont().getStyle()
							: -1);
					if (!ignoreFonts && iStyle != -1) {
						writeString("\t\t\t\t");
						if ((iStyle & Font.BOLD) == Font.BOLD)
							writeString("<B>");
						if ((iStyle & Font.ITALIC) == Font.ITALIC)
							writeString("<I>");
						if (attrInfo.getUnderline() != 0)
							writeString("<U>");
						if (attrInfo.getStrikethru())
							writeString("<S>");
						writeString("\n");
					}
					writeString("\t\t\t\t\t<SPAN ID = SPAN"
							+ ((String) htControlSpan.get("" + i + j
									+ control.getPtr())) + ">\n");

					String sFontName = (!ignoreFonts)
							&& (attrInfo.getFont() != null) ? getHTMLFont(attrInfo
							.getFont())
							: "";

					int iFontSize = (!ignoreFonts)
							&& (attrInfo.getFont() != null) ? scaleFontSize(attrInfo
							.getFont().getSize())
							: 0;

					// Each piece is HTML-encoded, and its newlines become BR tags.
					String sTemp = ESLStaticFuncs.searchAndReplace(
							htmlEncode((String) vLine.elementAt(j)), "\n",
							"<BR>\n\t\t\t\t\t\t");

					writeString("\t\t\t\t\t\t" + sTemp + "\n");
					writeString("\t\t\t\t\t</SPAN>\n");

					if (!ignoreFonts && iStyle != -1) {
						writeString("\t\t\t\t");
						if ((iStyle & Font.BOLD) == Font.BOLD)
							writeString("</B>");
						if ((iStyle & Font.ITALIC) == Font.ITALIC)
							writeString("</I>");
						if (attrInfo.getUnderline() != 0)
							writeString("</U>");
						if (attrInfo.getStrikethru())
							writeString("</S>");
						writeString("\n");

					}
				}
			}
			writeString("\t\t\t</TD>\n");
			writeString("\t\t</TR>\n");
			writeString("\t</TABLE>\n");

			closeLayer();
		}
	}

	/**
	 * In SPAN mode the border belongs to the control's own layer style, so nothing is drawn and 0
	 * is returned. In LAYER mode a box filled with the border colour goes one z-index below the
	 * control's layer, which is inset by the thickness, so a frame shows around it; the thickness
	 * is returned, 0 for border style 0.
	 */
	private int drawControlBorder(Control control, int left, int top,
			int width, int height, int iZorder) throws Exception {
		if (bIsIE)
			return 0;
		// the border layer goes one z-index below the control's layer
		iZorder--;
		int iBorderWidth = getBorderThickness(control.getBorderStyle());
		if (iBorderWidth > 0)
			createRectTags(left, top, width, height, iZorder,
					(!ignoreColors && control.getBorderColor() != null ? getColorString(control
							.getBorderColor())
							: ""));
		return iBorderWidth;
	}

	/**
	 * Writes an empty positioned layer, used for filled boxes, borders and grid lines.
	 */
	private void createRectTags(int left, int top, int width, int height,
			int zorder, String sColor, int iBorderStyle, Color cBorderColor,
			int verticalOffset) throws Exception {
		String sLayer = createBrowserDependentTag(left, top, width, height,
				zorder, sColor, true, iBorderStyle, cBorderColor,
				verticalOffset);
		writeString(sLayer + "\n");
		closeLayer();
	}

	private void createRectTags(int left, int top, int width, int height,
			int zorder, String sColor) throws Exception {
		createRectTags(left, top, width, height, zorder, sColor,
				0, null, 0);
	}

	/**
	 * Closes the element opened by createBrowserDependentTag or by the margin tag; the tag written
	 * follows bIsIE, so the mode must not change between opening and closing.
	 */
	private void closeLayer() throws Exception {
		if (bIsIE)
			writeString("</SPAN>\n");
		else
			writeString("</LAYER>\n");
	}

	/**
	 * Returns the opening tag of a positioned box. SPAN mode uses absolute CSS with z-index, an
	 * optional background, clip and an inline border. LAYER mode writes no z-index and shifts the
	 * box inward by the border thickness, e.g. left 10 and width 100 with thickness 2 give left
	 * 12px and width 96px; with no colour given and colours kept, it falls back to the current
	 * zone fill.
	 */
	private String createBrowserDependentTag(int left, int top, int width,
			int height, int zorder, String sBgColor, boolean bSpecifyClip,
			int iBorderStyle, Color cBorderColor, int verticalOffset) {

		int iThickness = getBorderThickness(iBorderStyle);

		int iOffset = bIsIE ? 0 : iThickness;

		String sLeft = (iOffset + left) + "px";
		String sTop = (iOffset + top) + "px";

		String sWidth = (width - (iOffset * 2)) + "px";
		String sHeight = (height - (iOffset * 2)) + "px";
		String sTopPadding = "";
		String sBorder = "";

		// A border adds a solid CSS border in the border colour and hides overflow; with colours
		// ignored only the # is written.
		if (iThickness > 0) {
			sBorder = "; border: " + iThickness + "px solid " + '#'
					+ (!ignoreColors ? (getColorString(cBorderColor)) : "")
					+ "; overflow: hidden ";
		}

		if (bIsIE)
			return "<SPAN style=\"position:absolute; " + sTopPadding
					+ "left:"
					+ sLeft
					+ "; "
					+ "top:"
					+ sTop
					+ "; "
					+ "width:" + sWidth + "; "
					+ "height:"
					+ sHeight
					+ "; " + "z-index:" + zorder + "; "
					+ (sBgColor.length() != 0 ? ("background-color: #"
							+ sBgColor + "; ") : "")
					+ (bSpecifyClip ? "clip:rect(" + "0px " + sWidth + " "
							+ height + "px"
							+ " 0px" + ")" : "") + " " + sBorder + "\">";
		else
			return "<LAYER left=" + sLeft + " top=" + sTop + " width="
					+ sWidth + " height=" + sHeight + " "
					+ (sBgColor.length() != 0 ? ("bgcolor=\"#" + sBgColor
							+ "\" ") :
					(!ignoreColors ? ("bgcolor=\"#" + getColorString(cLastZoneFill) + "\"") : ""))
					+ (bSpecifyClip ? "clip=\"0, 0, " + sWidth + ", "
							+ sHeight + "\"" : "") + " padding-top=" + (-5)
					+ ">";
	}

	/**
	 * Same tag with no border and no vertical offset.
	 */
	private String createBrowserDependentTag(int left, int top, int width,
			int height, int zorder, String sBgColor, boolean bSpecifyClip) {
		return createBrowserDependentTag(left, top, width, height, zorder,
				sBgColor, bSpecifyClip, 0, null, 0);
	}

	// layer carrying the left margin of the page
	private void createBrowserDependentLeftMarginTag(long iLeft)
			throws Exception {

		if (bIsIE)
			writeString("<SPAN style=\"position:absolute; " + "left:" + iLeft
					+ "; " + "z-index: -2;\">");
		else
			writeString("<LAYER left=" + iLeft + " z-index=-2>");

	}

	/**
	 * Linear search over every recorded rule for equal colour, family and size; the background is
	 * not part of the comparison.
	 */
	DhtmlProperties findExistingSpan(String sColor, String sFontName,
			String sFontSize) {
		int len = vDhtmlProperties.size();
		for (int ctr = 0; ctr < len; ctr++) {
			DhtmlProperties dpTemp = (DhtmlProperties) vDhtmlProperties
					.elementAt(ctr);
			if (dpTemp.arePropertiesEqual(sColor, sFontName, sFontSize))
				return dpTemp;
		}

		return null;
	}

	/**
	 * Keeps the rule's colour, family and size for reuse and writes #SPANid { ... } into the STYLE
	 * block, so it belongs in the style pass only.
	 */
	private DhtmlProperties writeSPANTag(
			String sSpanID, String sColor, String sBgColor, String sFontName,
			String sFontSize) throws Exception {

		DhtmlProperties dp = new DhtmlProperties();
		dp.setSpanID(sSpanID);
		dp.setProperties(sColor, sFontName, sFontSize);
		vDhtmlProperties.addElement(dp);
		writeString("\t#SPAN" + sSpanID + " {" + sColor
				+ (sBgColor != null ? sBgColor : "") + sFontName
				+ sFontSize + " }\n");
		return dp;
	}

	/**
	 * Opens the report file, suffix 2 with TOC and none without, unless a stream is already set,
	 * deleting any earlier copy; it returns null in every case.
	 */
	private String openFile() throws Exception {
		if (dos != null) //already writing to a stream
			return null;

		String s = (!isTOC ? "" : "2");
		ESLStaticFuncs.deleteIfExists(sGenericName + s + ".html");
		raf = new RandomAccessFile(sGenericName + s + ".html", "rw");
		vo.filenms.addElement(sGenericName + s + ".html");
		return null;
	}

	/**
	 * Two upper-case hex digits per channel, e.g. (255, 128, 0) gives FF8000; null gives null,
	 * which callers check before adding a colour.
	 */
	private String getColorString(Color c) {
		if (c == null)
			return null;

		String hex = "0123456789ABCDEF";

		String retval = "";
		int q, r;
		q = c.getRed() / 16;
		r = c.getRed() % 16;

		retval = retval.concat(hex.substring(q, q + 1));
		retval = retval.concat(hex.substring(r, r + 1));

		q = c.getGreen() / 16;
		r = c.getGreen() % 16;

		retval = retval.concat(hex.substring(q, q + 1));
		retval = retval.concat(hex.substring(r, r + 1));

		q = c.getBlue() / 16;
		r = c.getBlue() % 16;

		retval = retval.concat(hex.substring(q, q + 1));
		retval = retval.concat(hex.substring(r, r + 1));

		return retval;
	}

	/**
	 * Largest height in inches among the controls; 0 for an empty vector.
	 */
	double getMaxHeight(Vector vControls) {
		double max = 0d;
		for (int i = 0; i < vControls.size(); i++) {
			Control c = (Control) vControls.elementAt(i);
			double h = c.bounds.height;
			if (h > max)
				max = h;
		}
		return max;
	}

	static double getLowestY(Vector vControls) {
		double max = 0d;
		for (int i = 0; i < vControls.size(); i++) {
			Control c = (Control) vControls.elementAt(i);
			double h = (c.bounds.y + c.bounds.height);
			if (h < max)
				max = h;
		}
		return max;
	}

	void writeHeader(String author, String title, Color c) throws Exception {
		String cache = "NO-CACHE";
		if (isCached)
			cache = "CACHE";
		writeString("<HTML>\n<HEAD>\n");
		writeString("\t<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="
				+ charSet + "\">\n");
		writeString("\t<META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"" + cache
				+ "\">\n");
		writeString("\t<META NAME=\"Author\" CONTENT=\"" + htmlEncode(author) + "\">\n");
		writeString("\t<META NAME=\"GENERATOR\" CONTENT=\"Mozilla/4.04 [LOC_HOR] (Win95; I) [Netscape]\">\n");
		writeString("\t<TITLE>" + htmlEncode(title) + "</TITLE>\n");
	}

	/**
	 * Closes the margin layer opened after BODY, then BODY and HTML.
	 */
	void writeFooter() throws Exception {
		closeLayer();
		writeString("\n</BODY>\n");
		writeString("</HTML>");
	}

	/**
	 * Writes the index page after the report page: it waits in server mode, throws if the report
	 * page did not finish, and returns without output when there is no TOC. Each entry is an
	 * absolutely positioned paragraph 30 px below the previous one, indented 30 px per depth level
	 * from x 20. Entries whose pointer matches the next recorded position get a click handler that
	 * scrolls the report frame there.
	 */
	public void generateTOCPage(Object outputDesc) throws Exception {
		if (bServerBased)
			requestThreadWait();
		if (!isReportGenerated())
			throw new RuntimeException("Error generating TOC");
		if (tocPointers == null) // without calling generatePage()
			return;
		if (tocPointers.isEmpty())
			return;

		if (dos instanceof ZipOutputStream) {
			ERWClient.putNewZipEntry(sOnlyFile + "1.html", (ZipOutputStream) dos);
		} else {
			openFileOrStream(outputDesc instanceof String ? "1" : outputDesc);
		}
		progressMessage(GlobalResources.ERW_WRITING_INDEX_TABLE_EL);
		progressValue(0);
		// e.g. depths 0, 1, 1, 0 give x 20, 50, 50, 20 at y 30, 60, 90, 120.
		int iLastDepth = 0;
		int iX = 20, iY = 0;

		Node nCurr = tocPointers.getRoot();
		int i = 0;

		while (nCurr != null) {
			TOCElement tocElement = (TOCElement) nCurr.getObject();
			iY += 30;
			if (tocElement.getDepth() > iLastDepth)
				iX += 30;
			else if (tocElement.getDepth() < iLastDepth) {
				int iTemp = iLastDepth - tocElement.getDepth();
				iX -= 30 * iTemp;
			}

			// parent.ERW2 is the second name getAutoID hands out, which generateMainFrameSet gives
			// the report frame while the counter starts at 1.
			String sOnClickProperty = "";
			// Matches are consumed in order, so recorded positions must follow TOC order; an entry
			// without a recorded position gets no handler.
			if (i < vTOCPointers.size()
					&& tocElement.getPointer() == ((Long) vTOCPointers
							.elementAt(i)).longValue()) {
				// scroll the report frame to the control's position
				sOnClickProperty = " onClick = \"parent.ERW2.scrollTo("
						+ ((Point) vTOCPoints.elementAt(i)).x + ","
						+ ((Point) vTOCPoints.elementAt(i)).y + ")\" ";
				i++;
			}

			writeString("\n<P" + sOnClickProperty + " STYLE = " + "\"position: "
					+ "absolute; top: " + iY + "; " + "left: " + iX + "; "
					+ "width: " + 1000
					+ ";" + " cursor: hand; color: blue; text-decoration: underline;"
					+ "\">\n" + htmlEncode((String) tocElement.getValue()) + "\n</P>\n");
			iLastDepth = tocElement.getDepth();
			nCurr = nCurr.getNext();
		}
		// Zip entries are closed here; files go through closeFile.
		if (dos instanceof ZipOutputStream) {
			flushBuffer();
			ERWClient.closeZipEntry((ZipOutputStream) dos);
		} else
			closeFile();

		progressMessage(GlobalResources.ERW_TABLE_INDEX_DONE);
		progressValue(100);
	}

	/**
	 * Appends number non-breaking space entities to text, e.g. 2 adds two of them.
	 */
	String writeSpaces(int number, String text) {
		for (int count = 0; count < number; count++)
			text += "&nbsp;";
		return text;
	}

	// encodes plain text for use as HTML content or attribute value
	private static String htmlEncode(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Each of & < > " and ' becomes an entity, e.g. a<b becomes a&lt;b; null passes
			// through.
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Rounds up, e.g. 1.5 in at 72 dpi gives 108 and 0.01 in gives 1.
	 */
	int inchesToPixels(double inches) {
		return (int) Math.ceil(inches * dPageResolution);
	}

	/**
	 * Flushes before appending when the new text would reach MAX_BUFFER, e.g. 65530 buffered plus
	 * 10 new characters; text longer than the limit is still appended whole and the buffer grows.
	 */
	void writeString(String s) throws Exception {

		// flush first if the buffer would overflow
		if ((sBuffer.length() + s.length()) >= MAX_BUFFER)
			flushBuffer();
		sBuffer.append(s);
	}

	/**
	 * Encodes the buffer with charSet, or the platform default when it is null, and writes it to
	 * raf when a file is open, else to dos; an empty buffer writes nothing. A write or encoding
	 * failure becomes a RuntimeException with the write-error message.
	 */
	void flushBuffer() throws Exception {
		if (sBuffer.length() == 0)
			return;
		try {
			if (raf != null)
				raf.write(charSet != null ? sBuffer.toString().getBytes(charSet)
						: sBuffer.toString().getBytes());
			else
				dos.write(charSet != null ? sBuffer.toString().getBytes(charSet)
						: sBuffer.toString().getBytes());
		} catch (Exception ex) {
			throw new RuntimeException(
					GlobalResources.ERW_HTML_FILE_WRITE_ERROR);
		}
		sBuffer = new StringBuffer(MAX_BUFFER);
	}

	/**
	 * Writes a two-frame FRAMESET split by rowsORcols at firstRatio and 100 - firstRatio percent;
	 * frames are named by getAutoID. A zero splitter width becomes 3 only when colours are
	 * ignored. Example: COLS, 3 and 20 give COLS="20%,80%" with the first frame bordered on the
	 * right.
	 */
	void writeFrameInfo(String f1, String f2, boolean scrolling1,
			boolean scrolling2, String rowsORcols, int splitterWidth,
			int firstRatio) throws Exception {
		String scroll1 = (scrolling1 ? "AUTO" : "NO");
		String scroll2 = (scrolling2 ? "AUTO" : "NO");
		boolean splitterVis = (ignoreColors) ? true : (splitterWidth != 0);
		if (splitterVis && splitterWidth == 0)
			splitterWidth = 3;
		writeString("<FRAMESET FRAMESPACING=\"" + splitterWidth + "\"");
		writeString(" BORDER=\"" + splitterVis + "\" FRAMEBORDER=\""
				+ splitterWidth + "\" ");
		writeString(rowsORcols + "=\"" + firstRatio + "%,"
				+ (100 - firstRatio) + "%\">\n");
		writeString("\t<FRAME SRC=\"" + f1 + "\" NAME=\"" + getAutoID()
				+ "\" SCROLLING=\"" + scroll1 + "\"");
		if (rowsORcols.equalsIgnoreCase("cols"))
			writeString(" style = \"border-right: thin solid\"");
		// Only a non-scrolling first frame gets MARGINHEIGHT 0.
		if (!scrolling1)
			writeString(" MARGINHEIGHT=\"0\">\n");
		else
			writeString(">\n");
		writeString("\t<FRAME SRC=\"" + f2 + "\" NAME=\"" + getAutoID()
				+ "\" SCROLLING=\"" + scroll2 + "\">\n");
		writeString("\t<NOFRAMES><BODY></BODY></NOFRAMES>\n");
		writeString("</FRAMESET>\n</HTML>\n");

	}

	private int autoID = 1;

	/**
	 * Names frames ERW1, ERW2 and so on in call order; nothing resets the counter.
	 */
	String getAutoID() {
		return "ERW" + (autoID++);
	}

	private boolean bDefProperties = false;
	private Hashtable htDefProperties = new Hashtable();

	/**
	 * Styles 2, 4 and 7 are 2 px, 0 is none, any other style is 1 px.
	 */
	private int getBorderThickness(int iBorderStyle) {
		int iThickness = 1;
		if (iBorderStyle == 2
				|| iBorderStyle == 7
				|| iBorderStyle == 4)
			iThickness = 2;
		if (iBorderStyle == 0)
			iThickness = 0;
		return iThickness;
	}

	/**
	 * Exchange sort by top edge, ascending and in place; quadratic and not stable.
	 */
	static void sortControlsOnY(Vector v) {
		int n = v.size();
		for (int i = 0; i < n - 1; i++) {
			Control ci = (Control) v.elementAt(i);
			for (int j = i + 1; j < n; j++) {
				Control cj = (Control) v.elementAt(j);
				if (ci.bounds.y > cj.bounds.y) {
					v.setElementAt(cj, i);
					v.setElementAt(ci, j);
					ci = cj;
				}
			}
		}
	}

	/**
	 * Same exchange sort by left edge.
	 */
	static void sortControlsOnX(Vector v) {
		int n = v.size();
		for (int i = 0; i < n - 1; i++) {
			Control ci = (Control) v.elementAt(i);
			for (int j = i + 1; j < n; j++) {
				Control cj = (Control) v.elementAt(j);
				if (ci.bounds.x > cj.bounds.x) {
					v.setElementAt(cj, i);
					v.setElementAt(ci, j);
					ci = cj;
				}
			}
		}
	}

	// scales a 96 dpi font size to the page resolution
	int scaleFontSize(int iFontSize) {
		// e.g. 12 at 72 dpi gives 9, truncated toward zero.
		return (int) (iFontSize * dPageResolution / 96);
	}

	/**
	 * Sets the base size for getHTMLFontsize; a size not in fontSizes keeps the previous
	 * defaultIndex.
	 */
	public void setDefaultFontSize(int size) {
		defaultSize = size;
		for (int i = 0; i < fontSizes.length; i++)
			if (defaultSize == fontSizes[i]) {
				defaultIndex = i;
				break;
			}
	}

	/**
	 * Size steps for getHTMLFontsize; defaultIndex 3 points at 12.
	 */
	int[] fontSizes = { 6, 8, 10, 12, 14, 18, 24, 36, 72 };
	int defaultSize = 12;
	int defaultIndex = 3;

	/**
	 * Relative HTML size for a Java point size: finds the first step not below size - 2, returns
	 * null at the default step, else a signed offset. Examples: 14 gives null, 18 gives +1 and 12
	 * gives -2.
	 */
	String getHTMLFontsize(int javaFontSize) {
		int i;
		for (i = 0; i < fontSizes.length && fontSizes[i] < javaFontSize - 2; i++)
			;
		if (defaultIndex == i)
			return null;
		String s = (i > defaultIndex) ? "+"
				+ (i - defaultIndex - (i < fontSizes.length - 1 ? 1 : 0))
				: (i - defaultIndex - (i > 0 ? 1 : 0)) + "";
		return s;
	}

	// maps a logical font name to an HTML font name
	String getHTMLFont(ESLFont f) {
		if (f == null)
			return null;
		String[] jf = { "Dialog", "SansSerif", "Serif", "TimesRoman",
				"Helvetica", "Monospaced", "ZapfDingbats" };
		String[] hf = { "Arial", "MS Sans Serif", "Times New Roman",
				"Times New Roman", "Arial", "Courier New", "Wingdings" };

		String hfname = null;
		String jfname = f.getName();

		// Case-insensitive lookup in the two parallel arrays; names not listed give null.
		for (int i = 0; i < jf.length; i++)
			if (jfname.equalsIgnoreCase(jf[i])) {
				hfname = hf[i];
				break;
			}

		return hfname;
	}

	// maps a Java font name to an HTML font name
	String getHTMLFont(Font f) {
		if (f == null)
			return null;
		String[] jf = { "Dialog", "SansSerif", "Serif", "TimesRoman",
				"Helvetica", "Monospaced", "ZapfDingbats" };
		String[] hf = { "Arial", "MS Sans Serif", "Times New Roman",
				"Times New Roman", "Arial", "Courier New", "Wingdings" };

		String hfname = null;
		String jfname = f.getName();

		for (int i = 0; i < jf.length; i++)
			if (jfname.equalsIgnoreCase(jf[i])) {
				hfname = hf[i];
				break;
			}

		return hfname;
	}

	// comparator on row and column indices
	private int compareCors(Control c1, Control c2) {
		int ret = 0;
		if (c1.yIndex == -1 && c2.yIndex != -1) {
			ret = 1;
		} else if (c2.yIndex == -1 && c1.yIndex != -1) {
			ret = 0;
		} else if (c1.yIndex == -1 && c2.yIndex == -1) {
			if (c1.getBounds().y > c2.getBounds().y + c2.getBounds().height
					/ 2)
				ret = 1;
			if (ret != 1
					&& c2.getBounds().y < c1.getBounds().y
							+ c1.getBounds().height / 2)
				if (c1.xIndex > c2.xIndex)
					ret = 1;
		} else if (c1.xIndex > c2.xIndex && c1.yIndex == c2.yIndex)
			ret = 1;
		else if (c1.yIndex > c2.yIndex)
			ret = 1;
		return ret;
	}

	/**
	 * Fills row indexes for controls whose yIndex is not above 0: a new row starts when the column
	 * does not advance or the top is below the previous control's middle, e.g. columns 0, 1, 0 on
	 * one line give rows 0, 0, 1. A yIndex above 0 resets the running row and column.
	 */
	private void setRowIndices(Vector v) {
		if (v == null)
			return;
		if (v.isEmpty())
			return;
		Control curr, prev;
		curr = (Control) v.elementAt(0);
		prev = curr;
		int crow, ccol;
		crow = curr.yIndex;
		ccol = curr.xIndex;
		if (crow < 0)
			crow = 0;
		for (int i = 1; i < v.size(); i++) {
			prev = curr;
			curr = (Control) v.elementAt(i);
			if (curr.yIndex > 0) {
				crow = curr.yIndex;
				ccol = curr.xIndex;
			} else {
				if (ccol >= curr.xIndex) { //column did not advance; new row
					crow++;
				} else if (curr.getBounds().y > (prev.getBounds().y + prev.getBounds().height / 2)) {
					// below the previous control; new row
					crow++;
				}
				curr.yIndex = crow;
				ccol = curr.xIndex;
			}
		}
	}

	/**
	 * Progress calls do nothing when no listener was passed.
	 */
	private void progressMessage(String s) {
		if (pi != null)
			pi.setMessage(s);
	}

	/**
	 * Fractions are truncated to int.
	 */
	private void progressValue(double i) {
		if (pi != null)
			pi.setValue((int) i);
	}

	/**
	 * Generates the frameset page holding the TOC and the report page; only
	 * valid if isTOC is true for the
	 * {@link #generate(VirtualOutput, ProgressInterface, Properties)}.
	 */
	public void generateMainFrameSet(Object outputDesc) throws Exception {
		// Throws unless a TOC run is active, then writes the frameset into zip entry name.html,
		// into file sGenericName.html, or in server mode into the stream with frames pointing at
		// sample1 and sample2 files or at requestor?DHTMLView URLs; the TOC frame gets 20% on the
		// left, the report 80%.
		if (!isTOC)
			throw new RuntimeException(
					"Errorneous request for frameset; no TOC generated");
		if (dos instanceof ZipOutputStream) {
			ERWClient.putNewZipEntry(sOnlyFile + ".html",
					(ZipOutputStream) dos);
			writeHeader(rAuthor, rTitle, null);
			writeFrameInfo(sOnlyFile + "1.html", sOnlyFile + "2.html", true,
					true, "COLS", 3, 20);
			flushBuffer();
			ERWClient.closeZipEntry((ZipOutputStream) dos);
			return;
		} else if (outputDesc instanceof String) {
			openFileOrStream("");
			writeHeader(rAuthor, rTitle, null);
			writeFrameInfo(sOnlyFile + "1.html", sOnlyFile + "2.html", true,
					true, "COLS", 3, 20);
		} else if (bServerBased
				&& (outputDesc instanceof OutputStream || outputDesc instanceof java.io.Writer)) {
			openFileOrStream(outputDesc);
			writeHeader(rAuthor, rTitle, null);
			if (bGenerateFilesOnDemand) {
				writeFrameInfo("sample1.html", "sample2.html", true, true, "COLS", 3, 20);
			} else {
				writeFrameInfo(sRequestorName + "?DHTMLView=TOCPAGE",
						sRequestorName + "?DHTMLView=REPORTPAGE", true, true, "COLS", 3, 20);
			}
		} else
			throw new RuntimeException("Error generating output.");
		closeFile();
	}

	/**
	 * Set the name of the servlet and set flag whether report is to be
	 * generated by a server thread
	 */
	//default false
	public void setGenerateOnDemand(boolean bServerBased,
			String sRequestorName) {
		// sRequestorName prefixes the ?DHTMLImage and ?DHTMLView URLs written in server mode.
		this.bServerBased = bServerBased;
		this.sRequestorName = sRequestorName;
	}

	//default false
	void setGenerateFilesonDemand(boolean bGenerateFilesOnDemand) {
		// Switching on-demand files on or off switches server mode with it.
		this.bGenerateFilesOnDemand = bGenerateFilesOnDemand;
		this.bServerBased = bGenerateFilesOnDemand;
	}

	/**
	 * Wraps the pointer so it matches the Long keys paint stores in server and on-demand modes.
	 */
	public void getImage(Object outputDesc, long ptr) throws Exception {
		Object obj = new Long(ptr);
		getImage(outputDesc, obj);
	}

	
	/**
	 * Writes the image or chart stored under ptr to an OutputStream; other descriptor types are
	 * ignored. In server mode it first waits for the report page and throws if that did not
	 * finish. ptr must be a key paint stored, a Long pointer or a zip entry name. GIF and JPEG
	 * bytes are copied, raw pixels and charts are encoded as GIF, and URL images are copied from
	 * the local file.
	 */
	public void getImage(Object outputDesc, Object ptr) throws Exception {
		if (outputDesc instanceof OutputStream) {
			if (bServerBased)
				requestThreadWait();
			if (!isReportGenerated())
				throw new RuntimeException("Error returning image");

			OutputStream os = (OutputStream) outputDesc;
			Control c = (Control) htReportImages.get(ptr);
			ClassifiedObject co = (ClassifiedObject) c.obj;
			Dimension d = c.getSize(vo.getPageResolution());
			Rectangle r = new Rectangle(0, 0, d.width, d.height);

			//image
			if (co.getType() == ClassifiedObject.IMAGE) {
				ImageControl imgControl = (ImageControl) co.getContents();
				Object contents = imgControl.getData();

				if (imgControl == null)
					return;

				switch (imgControl.getType()) {
				case ImageControl.IMAGE_URL: {
					String url = (String) contents;
					if (url.startsWith("/"))
						url = url.substring(1);
					int iTemp = url.indexOf("file:///");
					if (iTemp != -1) {
						url = url.substring(iTemp + 8);
					}
					FileInputStream fis = new FileInputStream(url);
					try {
						fis.transferTo(os);
					} finally {
						fis.close();
					}
					os.close();
					break;
				}

				case ImageControl.IMAGE_GIF:
					// Non-zip streams are closed after writing; a zip stream stays open so the
					// caller can close the entry.
					os.write((byte[]) contents);
					if (!(os instanceof ZipOutputStream))
						os.close();
					break;
				case ImageControl.IMAGE_JPEG:
					os.write((byte[]) contents);
					if (!(os instanceof ZipOutputStream))
						os.close();
					break;

				case ImageControl.IMAGE_JAVA:
					try {
						int[] pixels = (int[]) contents;
						int w = pixels[0];
						int h = pixels[1];
						pixels = new int[w * h]; //ignore first two elements
						System.arraycopy(contents, 2, pixels, 0, w * h);
						GifWriter gw = new GifWriter(pixels, w, h, ColorModel
								.getRGBdefault());
						os.write(gw.getImage());
						if (!(os instanceof ZipOutputStream))
							os.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				} //end of switch
			} // end of image obj
			else if (co.getType() == ClassifiedObject.CHART) {
				ChartRender gfx = new ChartRender(null);
				Hashtable tb = (Hashtable) co.getContents();
				if (c.ci.getComponent() == null)
					c.ci.setComponent(cmp);
				gfx.importChartInfo(c.ci);
				String url = null;
				Image i;
				OffscreenWnd f = null;
				// A missing cmp always uses an OffscreenWnd here, without checking forceGui as
				// paint does.
				if (cmp == null) {
					f = new OffscreenWnd(
							GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
					i = f.createImage(d.width, d.height);
					gfx.attachTo(f);
				} else
					i = cmp.createImage(d.width, d.height);
				try {
					gfx.setChartData(tb);
					Graphics g = i.getGraphics();
					switch (c.ci.getChartType()) {
					case 1:
						gfx.paintChart(g, r);
						break;
					case 2:
						gfx.drawLineChart(g, r);
						break;
					case 3:
						gfx.drawPieChart(g, r);
						break;
					case 4:
						gfx.drawAreaChart(g, r);
						break;
					case 5:
						gfx.drawHorzComparisonHistogram(g, r);
						break;
					case 6:
						gfx.drawHorzStackedHistogram(g, r);
						break;
					case 7:
						gfx.drawLineChart(g, r, true);
						break;
					case 8:
						gfx.drawPieChart(g, r, true);
						break;
					case 9:
						gfx.drawHorzComparisonHistogram(g, r, true);
						break;
					case 10:
						gfx.drawHorzStackedHistogram(g, r, true);
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				GifWriter gw = new GifWriter(i, d.width, d.height);
				os.write(gw.getImage());
				if (cmp == null)
					f.dispose();
			}

		} //instanceof OutputStream

	}

	
	/**
	 * Blocks until notifyWaitingThreads unless the report is already done or has failed; uses this
	 * object's monitor, which isReportGenerated also holds.
	 */
	private synchronized void requestThreadWait() throws Exception {
		if (!isReportGenerated() && !bGenerationFailed) {
			wait();
		}
	}

	
	/**
	 * Wakes every thread waiting in requestThreadWait.
	 */
	private synchronized void notifyWaitingThreads() throws Exception {
		notifyAll();
	}

	/**
	 * pass true if the output is to be offered to a IE browser, else false.
	 * 
	 * @param bIsIE
	 */
	public void setBrowserDependency(boolean bIsIE) {
		this.bIsIE = bIsIE;
	}

	/**
	 * pass NS or IE accordingly
	 * 
	 * @param sTargetBrowser
	 */
	public void setTargetBrowser(String sTargetBrowser) {
		// Null, or any value other than the exact string NS, selects SPAN output.
		this.bIsIE = sTargetBrowser == null
				|| !sTargetBrowser.equals("NS");
	}

	/**
	 * Returns the field itself, so later changes by paint show through it.
	 */
	public Hashtable getReportImages() {
		return htReportImages;
	}

	public Hashtable getRefrenceTable() {
		return htRefrence;
	}

	void setVirtualOutput(VirtualOutput vo) {
		this.vo = vo;
	}
}
