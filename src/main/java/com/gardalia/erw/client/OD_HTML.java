/*
 * Renders a paginated report held in a VirtualOutput into HTML, written as separate files, to a
 * plain stream, or as entries of a zip archive. generate reads every option from a Properties map
 * and picks the output target. It then calls generateReportPage, and when a table of contents is
 * on, generateTOCPage and generateMainFrameSet, and last generateImages for images whose zip
 * entries were deferred. All markup goes through writeString into the shared sBuffer, which
 * flushBuffer writes to whichever of raf or dos is current, so each page must be opened before
 * writing and flushed or closed after it. In server mode, generateTOCPage and getImage block in
 * requestThreadWait until generateReportPage reports success or failure.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.chartrender.ChartRender;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.GifWriter;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.io.DataInputStream;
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

public class OD_HTML implements IOutputFormat
{
	/**
	 * Upper bound on the characters held in sBuffer. writeString flushes before an append would
	 * reach it, and generate replaces it with the HTML_BUFFERSIZE option.
	 */
	private int MAX_BUFFER = 65536;
	private StringBuffer sBuffer = new StringBuffer(MAX_BUFFER);			
	/**
	 * Set while output goes to a file opened by openFileOrStream. flushBuffer writes here whenever
	 * it is non-null, and otherwise to dos.
	 */
	private RandomAccessFile raf = null;
	/**
	 * Plain or zip stream used when raf is null. When it is a ZipOutputStream, the page, TOC and
	 * frameset methods write zip entries instead of files.
	 */
	private OutputStream dos = null;
	/**
	 * Absolute directory plus base name plus "Image". Image files written beside the HTML pages
	 * are named from it, while the SRC attributes use the relative sOnlyFile form.
	 */
	private String sImagePrefix = null;	
	/**
	 * Absolute directory plus base name without extension. openFileOrStream appends a suffix ("2",
	 * "1" or none) and ".html".
	 */
	private String sGenericName = null;
	/**
	 * Base name without directory or extension, used for zip entry names and for relative links
	 * between the generated pages.
	 */
	private String sOnlyFile = null;
	/**
	 * Sequence number for generated image names, incremented each time a name is allocated so that
	 * names stay distinct within one run.
	 */
	private int imageCount = 0;
	private boolean ignoreFonts = false;
	private boolean ignoreColors = false;
	private boolean horSpacing = true;	
	private boolean bPreservePageBreak = false;

	/**
	 * Component used to create offscreen images for charts. When it is null, the report page
	 * renders charts only if forceGui is set.
	 */
	private Component cmp = null;

	private VirtualOutput vo = null;
	private boolean forceGui = false;

	private boolean toc = false;
	/**
	 * TOC entries whose pointers become anchor names in the report page and link targets in the
	 * TOC page. In non-TOC runs it is an empty list.
	 */
	private LinkList tocPointers = null;
	private Color tocBackColor = null;

	private ProgressInterface pi = null;
	
	/**
	 * Pixels per inch used by inchesToPixels. generate overwrites it with the VirtualOutput's
	 * resolution.
	 */
	private double pageResolution = 72.0f;

	/**
	 * When true, the report goes to "<name>2.html", the TOC to "<name>1.html" and the frameset to
	 * "<name>.html".
	 */
	private boolean isTOC = true;
	private String rTitle = GlobalResources.ERW_ERW + Globals.getVersion();
	private String rAuthor = "ExampleCorp";
	private boolean isCached = false;
	private String charSet = "iso-8859-1";
	/**
	 * Page ranges as "start - end" strings, 1-based and inclusive. An empty vector means the whole
	 * report.
	 */
	private Vector pagesToGenerate = new Vector();

//	PageOnDemand functionality specific variables
	private String linkToURLForPage = null;
	/**
	 * Page-on-demand targets. A value above zero turns the matching navigation button into a link,
	 * and any other value shows the disabled image.
	 */
	private int firstPageOnDemand = -1;
	private int prevPageOnDemand = -1;	
	private int nextPageOnDemand = -1;	
	private int lastPageOnDemand = -1;

	/**
	 * Server mode: generate writes nothing, and image and TOC requests from other threads wait for
	 * generateReportPage.
	 */
	private boolean bServerBased = false;
	private boolean bGenerateFilesOnDemand = false;
	private String sRequestorName = null;
	/**
	 * Read through the synchronized isReportGenerated, so that waiting threads see the value set
	 * when generation finishes.
	 */
	private Boolean bReportGenerated = new Boolean(false);
	private boolean bGenerationFailed = false;

	/**
	 * Controls whose images are produced later, keyed by a Long report pointer (server and
	 * on-demand modes) or by the image file name (zip output, read by generateImages).
	 */
	private Hashtable htReportImages = new Hashtable();
	/**
	 * On-demand mode only: image sequence number mapped to the Long pointer that keys
	 * htReportImages.
	 */
	private Hashtable htRefrence = new Hashtable();

	/**
	 * Main entry point for HTML rendering. This method takes as input the
	 * parsed report objects in VirtualOutput and renders it into HTML
	 */
	public Object generate(VirtualOutput vo, ProgressInterface pi, Properties properties) throws Exception
	{
		// The descriptor is either a String path or an OutputStream, which may already be a
		// ZipOutputStream.
		Object outputDesc = properties.get("HTML_OUTPUTDESCRIPTOR");

		if (outputDesc == null)
			throw new RuntimeException(GlobalResources.ERW_OUTPUT_FILE_STREAM_INVALID);

		if (vo == null)
			throw new RuntimeException(GlobalResources.ERW_REPORT_NOT_GENERATED_PROPERLY);

		this.vo = vo;

		// Each option read here must be present with the cast type. A missing Boolean or Integer
		// entry fails with a NullPointerException at the unboxing call.
		this.isTOC = ((Boolean)properties.get("HTML_SHOW_TOC")).booleanValue();
		Component component = (Component)properties.get("HTML_VISIBLE_COMPONENT");
		cmp = (component == null)?null:component;
		this.forceGui = ((Boolean)properties.get("HTML_FORCEGUI")).booleanValue();

		progressMessage(GlobalResources.ERW_OPENING_HTML_OUTPUT_LOCATION);

		this.ignoreFonts = !(((Boolean)properties.get("HTML_PRESERVE_FONT")).booleanValue());
		this.ignoreColors = !(((Boolean)properties.get("HTML_PRESERVE_COLOR")).booleanValue());
		this.horSpacing = ((Boolean)properties.get("HTML_HORIZONTAL_SPACING")).booleanValue();
		this.pi = pi;
		bPreservePageBreak = ((Boolean)properties.get("HTML_PRESERVE_PAGE_BREAK")).booleanValue();
		// A new buffer is allocated because the capacity set at construction came from the old
		// limit.
		MAX_BUFFER = ((Integer)properties.get("HTML_BUFFERSIZE")).intValue();
		sBuffer = new StringBuffer(MAX_BUFFER);
		pageResolution = vo.getPageResolution();

		rTitle = (String)properties.get("ALL_REPORTTITLE");
		rAuthor = (String)properties.get("ALL_AUTHOR");
		isCached = ((Boolean)properties.get("HTML_CACHE")).booleanValue();
		charSet = (String)properties.get("HTML_CHARSET");
		boolean bZip = ((Boolean)properties.get("HTML_ZIPPED_OUTPUT")).booleanValue();
		tocBackColor = (Color)properties.get("HTML_TOC_BACKGROUND");
		pagesToGenerate = (Vector)properties.get("HTML_PAGES");
		linkToURLForPage = (String)properties.get("HTML_PAGEONDEMAND_URL");
		firstPageOnDemand = ((Integer)properties.get("HTML_FIRST_PAGEONDEMAND")).intValue();
		prevPageOnDemand = ((Integer)properties.get("HTML_PREV_PAGEONDEMAND")).intValue();
		nextPageOnDemand = ((Integer)properties.get("HTML_NEXT_PAGEONDEMAND")).intValue();
		lastPageOnDemand = ((Integer)properties.get("HTML_LAST_PAGEONDEMAND")).intValue();

		bReportGenerated = new Boolean(false);

		// In server mode this method writes nothing and returns null.
		if(!bServerBased)
		{
			// index should be zipped
			if (outputDesc instanceof OutputStream && isTOC && !bZip)
				bZip =true;

			if (bZip)
			{
				if(outputDesc instanceof OutputStream)
				{
					// A zip stream supplied by the caller is written into directly. Any other
					// stream is wrapped, and the fixed name "sample.zip" yields sOnlyFile
					// "sample", so the entries become sample.html, sample2.html and so on.
					if(outputDesc instanceof ZipOutputStream)
						dos = (OutputStream)outputDesc;
					else
						dos = ERWClient.instantiateZipStream((OutputStream)outputDesc);
					getOutputFileNames("sample.zip");
				}
				else
				{	
					// For a path such as "/out/rep.zip", the names become sOnlyFile "rep",
					// sGenericName "/out/rep" and sImagePrefix "/out/repImage", and the archive
					// itself is written to that path.
					getOutputFileNames((String)outputDesc);
					FileOutputStream fos = new FileOutputStream((String)outputDesc);
					dos = ERWClient.instantiateZipStream(fos);
				}
			}
			else
			{
				// A plain path without zip output leads to separate files. A plain stream without
				// a TOC needs no names because everything goes into dos.
				if (outputDesc instanceof String)
				{
					getOutputFileNames(outputDesc);
				}
			}


			try
			{
			// For a path without zip, the String passed on is a page suffix, not the path: "2"
			// when a TOC will follow, or none for a single page. A stream is passed through
			// unchanged.
			if (bZip == false)
				openFileOrStream(outputDesc instanceof String ? (isTOC? "2" : "") : outputDesc);
			else
				ERWClient.putNewZipEntry(isTOC? sOnlyFile + "2.html": sOnlyFile + ".html", (ZipOutputStream)dos);

			// generateReportPage ends with closeFile, which flushes sBuffer, so the flushBuffer
			// below has nothing left to write for the page itself.
			generateReportPage(outputDesc);

			if (bZip == true)
			{
				flushBuffer();
				ERWClient.closeZipEntry((ZipOutputStream)dos);
			}

			// generateReportPage clears isTOC when explicit page ranges were given, in which case
			// neither the TOC nor the frameset is written. The TOC must come after the report page
			// because it requires the generated flag that the page sets.
			if (isTOC)
			{
				generateTOCPage(outputDesc);
				generateMainFrameSet(outputDesc);
			}
			
			// Images collected in htReportImages during page rendering are written last, each as
			// its own zip entry or file.
			generateImages(outputDesc);

			if (bZip == true && dos != outputDesc)	// a zip stream the caller passed in stays open
				ERWClient.closeZipStream((ZipOutputStream)dos);
			}
			catch(Exception ex)
			{
				// A zip archive this method opened on a file path is closed before the exception
				// is rethrown, so the file is not left open. A stream passed in by the caller is
				// left for the caller to close.
				if (bZip && outputDesc instanceof String)
				{
					try
					{
						dos.close();
					}
					catch(Exception closeEx)
					{
					}
				}
				throw ex;
			}
		}
		return null;
	}

	// to write out all the images stored in the report.
	private void generateImages(Object outputDesc) throws Exception
	{
		// Keys here are the image file names stored in zip mode, and getImage looks the control up
		// with the same key. With no images the loop never runs, so the percentage division is
		// never reached with zero. With 3 images, progress reports 33, 66 and then 100.
		Enumeration e=htReportImages.keys();
		int iNoOfImages=htReportImages.size();
		int iCurrentImage=0;
		progressMessage("Generating Charts/Images...");
		while(e.hasMoreElements())
		{
			String sImageFile=(String)e.nextElement();
			if(dos instanceof ZipOutputStream)
			{
				ERWClient.putNewZipEntry(sImageFile, (ZipOutputStream)dos);
				getImage(dos, sImageFile);
				flushBuffer();
				ERWClient.closeZipEntry((ZipOutputStream)dos);
			}	
			else if (outputDesc instanceof String)
			{
				FileOutputStream fos=new FileOutputStream(sImageFile);
				try
				{
					getImage(fos, sImageFile);
				}
				finally
				{
					fos.close();
				}
			}
			iCurrentImage++;
			progressValue(iCurrentImage*100/iNoOfImages);
		}
		progressValue(100);
	}
	
	/**
	 * Initialize the rendering device specific resources to be used
	 * during report generation.
	 */
	public void initDevice(VirtualOutput vo)
	{
		// Setup path without a Properties map: the TOC is switched on, a fresh buffer is
		// allocated, and the page-on-demand settings are taken from the VirtualOutput.
		isTOC = true;
		sBuffer = new StringBuffer(MAX_BUFFER);
		this.vo = vo;
		linkToURLForPage = vo.getPageOnDemandURL();
		firstPageOnDemand = vo.getFirstPageOnDemand();
		prevPageOnDemand = vo.getPrevPageOnDemand();
		nextPageOnDemand = vo.getNextPageOnDemand();
		lastPageOnDemand = vo.getLastPageOnDemand();
	}

	/**
	 * Synchronized so the flag is read under the same lock that requestThreadWait waits on.
	 */
	private synchronized boolean isReportGenerated()
	{
		return(bReportGenerated.booleanValue());
	}

	/**
	 * Example: "/out/report.htm" gives the file name "report.htm", its start index i in the
	 * absolute path, and extension index j = 6. That yields sOnlyFile "report", sGenericName
	 * "/out/report" and sImagePrefix "/out/reportImage". lastIndexOf finds the final occurrence of
	 * the name, which is the file name itself. A name without a dot keeps its whole length.
	 */
	private void getOutputFileNames(Object outputDesc) throws Exception
	{
		try
		{
			File f = new File((String)outputDesc);
			sImagePrefix = f.getName();
			int i = f.getAbsolutePath().lastIndexOf(sImagePrefix);

			int j = sImagePrefix.lastIndexOf(".");
			if (j == -1)
				j = sImagePrefix.length();

			int x = sImagePrefix.lastIndexOf(File.separator) + 1;
			sOnlyFile = sImagePrefix.substring(x, j);

			sGenericName = f.getAbsolutePath().substring(0, i) + sOnlyFile;

			sImagePrefix = f.getAbsolutePath().substring(0, i) + sOnlyFile + "Image";
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(GlobalResources.ERW_HTML_OPEN_FILE_ERROR + e.toString());
		}
	}

	/**
	 * Returns the number before the dash: "3 - 7" gives the token "3 ", which trims to 3. An empty
	 * string gives 0, and a non-numeric token prints the stack trace and gives 0.
	 */
	private int getStartingPageNumber(String pageNumbers)
	{
		StringTokenizer stk = new StringTokenizer(pageNumbers, "-");
		String startNo = "0";
		if(stk.hasMoreTokens())
			startNo = stk.nextToken();
		try
		{
			return Integer.parseInt(startNo.trim());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the number after the dash, or the only number when there is no dash: "3 - 7" gives
	 * 7, and "5" gives 5. Unparseable input gives 0.
	 */
	private int getEndingPageNumber(String pageNumbers)
	{
		StringTokenizer stk = new StringTokenizer(pageNumbers, "-");
		String lastNo = "0";
		if(stk.hasMoreTokens())
		{
			lastNo = stk.nextToken();
			if(stk.hasMoreTokens())
				lastNo = stk.nextToken();
		}
		try
		{
			return Integer.parseInt(lastNo.trim());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Writes the single report page: header, optional page-on-demand navigation bar, then every
	 * requested page as a sequence of zone tables holding control rows and cross-tabs. Sets the
	 * generated or failed flag that server-mode waiters depend on.
	 */
	public void generateReportPage(Object outputDesc) throws Exception
	{
		try
		{
			Vector vBookmarks = new Vector();
			int controlIndex = -1;

			progressMessage(GlobalResources.ERW_GENERATING_HTML_OP_EL);
			bGenerationFailed = false;

			// In server mode generate opened nothing, so the target is opened here.
			if(bServerBased)
			{
//				server based
				openFileOrStream(outputDesc instanceof String ? (isTOC ? "2" : "") : outputDesc);
			}

			writeHeader(rAuthor, rTitle, Color.white);
			Color cZ = Color.white;
			double hZ = 0;
            Vector vControls = null;
			int totalPages = vo.getPageCount();

			String pzone = null;
			// Without a TOC an empty list is used, so the anchor logic below finds no root
			// element.
			tocPointers = isTOC ? vo.getTOC() : new LinkList();
			long pointer = -1;
			Node nCurr = tocPointers.getRoot();
			TOCElement tNode = null;

			if(nCurr != null)
			{
				// pointer is the report position at which the next anchor is due, tNode is the TOC
				// element after it, and nCurr walks the rest of the list.
				pointer = ((TOCElement)nCurr.getObject()).getPointer();
				nCurr = nCurr.getNext();
				if(nCurr != null)
				{
					tNode = (TOCElement)nCurr.getObject();
					nCurr = nCurr.getNext();
				}
			}

			boolean bookmarkNow = false;
			boolean xtab = false;

			Vector xtabcontrols = null; Vector vPage = null;

			vo.setProgressInterface(pi);

			// Without explicit ranges the whole report is rendered as "1 - N". In server mode with
			// a current on-demand page p, only "p - p" is rendered. Explicit ranges switch the TOC
			// off.
			if (pagesToGenerate.size() == 0)
			{
				if (totalPages >= 1)
				{
					if(bServerBased)
					{
						if(vo.getCurrentPageOnDemand() > -1)
						{
							pagesToGenerate.addElement(String.valueOf(vo.getCurrentPageOnDemand()) + " - " + String.valueOf(vo.getCurrentPageOnDemand()));
						}
						else
						{
							pagesToGenerate.addElement("1 - " + String.valueOf(totalPages));
						}
					}
					else
						pagesToGenerate.addElement("1 - " + String.valueOf(totalPages));
				}
			}
			else
				isTOC = false;
			
			// Reached when the report has no pages and no ranges were given.
			if (pagesToGenerate.size() == 0)
				throw new RuntimeException("No pages to generate");

			// Each of the first, previous, next and last buttons is a link when its page number is
			// above zero, and a disabled image otherwise. The entire-report button links with page
			// -1 only while a single on-demand page is shown.
			if(linkToURLForPage != null && linkToURLForPage.trim().length() > 0)
			{
				boolean printedNavigationBar = false;
				boolean bEntireReport = false;
//				PAGEONDEMAND
				//first
				if(firstPageOnDemand > 0)
				{
					String url = linkToURLForPage + "?pdfFetchPage=" + firstPageOnDemand + "&bDemandPages=true&moreResults=true";
					writeString("<a href=\"" + url + "\" onMouseOut=\"document.first.src='" + vo.getPageOnDemandImageURL() + "/pod_first.gif'\" onMouseOver=\"document.first.src='" + vo.getPageOnDemandImageURL() + "/pod_first_mm.gif'\"><IMG name=\"first\" SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_first.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				}
				else
				{
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_first_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}
				//previous
				if(prevPageOnDemand > 0)
				{
					String url = linkToURLForPage + "?pdfFetchPage=" + prevPageOnDemand + "&bDemandPages=true&moreResults=true";
					writeString("<a href=\"" + url + "\" onMouseOut=\"document.prev.src='" + vo.getPageOnDemandImageURL() + "/pod_previous.gif'\" onMouseOver=\"document.prev.src='" + vo.getPageOnDemandImageURL() + "/pod_previous_mm.gif'\"><IMG name=\"prev\" SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_previous.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				}
				else
				{
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_previous_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}
				//next
				if(nextPageOnDemand > 0)
				{
					String url = linkToURLForPage + "?pdfFetchPage=" + nextPageOnDemand + "&bDemandPages=true&moreResults=true";
					writeString("<a href=\"" + url + "\" onMouseOut=\"document.next.src='" + vo.getPageOnDemandImageURL() + "/pod_next.gif'\" onMouseOver=\"document.next.src='" + vo.getPageOnDemandImageURL() + "/pod_next_mm.gif'\"><IMG name=\"next\" SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_next.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				}
				else
				{
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_next_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}
				//last
				if(lastPageOnDemand > 0)
				{
					String url = linkToURLForPage + "?pdfFetchPage=" + lastPageOnDemand + "&bDemandPages=true&moreResults=true";
					writeString("<a href=\"" + url + "\" onMouseOut=\"document.last.src='" + vo.getPageOnDemandImageURL() + "/pod_last.gif'\" onMouseOver=\"document.last.src='" + vo.getPageOnDemandImageURL() + "/pod_last_mm.gif'\"><IMG name=\"last\" SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_last.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = false;
				}
				else
				{
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_last_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
					bEntireReport = true;
				}
				//entire report
				if(vo.getCurrentPageOnDemand() > -1)
				{
					String url = linkToURLForPage + "?pdfFetchPage=" + -1 + "&bDemandPages=true&moreResults=true";
					writeString("<a href=\"" + url + "\" onMouseOut=\"document.entirerpt.src='" + vo.getPageOnDemandImageURL() + "/pod_entirerpt.gif'\" onMouseOver=\"document.entirerpt.src='" + vo.getPageOnDemandImageURL() + "/pod_entirerpt_mm.gif'\"><IMG name=\"entirerpt\" SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_entirerpt.gif\"></a>&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
				}
				else
				{
					writeString("<IMG SRC=\"" + vo.getPageOnDemandImageURL() + "/pod_entirerpt_dis.gif\">&nbsp&nbsp&nbsp&nbsp");
					printedNavigationBar = true;
				}

				if(printedNavigationBar)
					writeString("<P>");
			}
			// Outer table as wide as the page in pixels. At 72 pixels per inch, an 8.5 inch page
			// gives 612.
			writeString("\t<TABLE CELLSPACING=0 CELLPADDING=0 COLS=1 WIDTH=\""+ String.valueOf(inchesToPixels(vo.getPageWidth())) +"\"");
			writeString(">\n");

			boolean bFirstPageHeader = true;
			Color clrBackColor = null;
			for(int n = 0; n < pagesToGenerate.size(); n++)
			{
				String pages = (String)pagesToGenerate.elementAt(n);
				// Converts a 1-based inclusive range to the 0-based loop: "2 - 4" visits p = 1, 2
				// and 3.
				int startPage = getStartingPageNumber(pages) - 1;
				int generateToPage = getEndingPageNumber(pages);
				for (int p = startPage; p < generateToPage; p++)
				{
					vPage = vo.getPage(p);
					vControls = new Vector();

					progressMessage(GlobalResources.ERW_GENERATE_PAGE + " " + (p+1) + " of " + totalPages);
					// Share of the progress bar per control: a page with 4 controls advances 25
					// per control.
					double oneSlot = 100.0/vPage.size();

					for (int i = 0; i < vPage.size(); i++)
					{
						Control ctrl = (Control) vPage.elementAt(i);

						// When page breaks are not kept, each page-header or page-footer zone is
						// skipped together with the controls after it, up to the next zone or
						// cross-tab start. The outer while handles several such zones in a row,
						// and both breaks stop at the end of the page.
						if (!bPreservePageBreak)
						{
							while (ctrl.isZone() && ctrl.isPageHdrFtr())
							{
								do
								{
									i++;
									if(i < vPage.size())
										ctrl = (Control) vPage.elementAt(i);
								}
								while(!ctrl.isZone() && i < vPage.size() && !"XTAB_SECTION_START".equals(ctrl.getObject()));

								if(i >= vPage.size())
									break;
							}
							if (i >= vPage.size())
								break;
						}

						// Cross-tab start: pending zone controls are written and the open zone
						// table is closed first. Then a bordered table opens, and every control up
						// to the end marker is collected for writeCrossTab instead of going into
						// zone rows.
						if ("XTAB_SECTION_START".equals(ctrl.getObject()))
						{
							xtab = true;
							xtabcontrols = new Vector();
							if (!vControls.isEmpty())
							{
								writeControlZone(vControls, vo.getPageWidth(), cZ, hZ);
								vControls = new Vector();
							}
							if (pzone != null)
								writeString("\t\t</TABLE>\n");
							String sBgColor = null;
							if(ctrl.getBackground() != null)
								sBgColor = getColorString(ctrl.getBackground());
							writeString("\t\t<TABLE BORDER=\"1\" CELLSPACING=0 CELLPADDING=5 WIDTH=\"88%\"" + ((!ignoreColors && (sBgColor != null))?(" bgcolor=\"#" + sBgColor + "\""): "") + ">\n");
						}
						else if ("XTAB_SECTION_END".equals(ctrl.getObject()))
						{
							xtab = false;
							writeCrossTab(xtabcontrols, this);
							xtabcontrols = null;
							writeString("\t\t</TABLE>\n");
						}
						else if (xtab)
						{
							xtabcontrols.addElement(ctrl);
						}
						else
						{
							// Once a control's report position reaches the pending TOC pointer, an
							// anchor is due and is written at the start of the next zone.
							long ptr = ctrl.ptr;
							if (ptr >= pointer && ptr != -1)
							{
								bookmarkNow = true;
								controlIndex = vControls.size();
								String bName = "";
								if (isTOC && tNode != null)
								{
									vBookmarks.addElement(tNode.getValue());
								}
							}
							if (!ctrl.isZone())
							{
								// Page borders and controls typed IMG_LOCATION or IMG_TILED are
								// not placed in the zone rows.
								if (!(ctrl.getType() == Control.PAGE_BORDER || ctrl.getType() == Control.IMG_LOCATION || ctrl.getType() == Control.IMG_TILED))
									vControls.addElement(ctrl);
							}
							else
							{
								// A zone marker ends the previous zone: its buffered controls are
								// written with the previous zone's colour cZ and height hZ, which
								// are updated only at the end of this branch.
								if (!vControls.isEmpty())
									writeControlZone(vControls, vo.getPageWidth(), cZ, hZ);
								if (pzone != null)
								{
									// The zone table is reopened only when the zone name changes
									// or the background differs. The colour test compares
									// references, so an equal but distinct Color object also
									// reopens the table.
									if (!((String)ctrl.obj).equalsIgnoreCase(pzone) ||
										(clrBackColor != ctrl.getBackground()))
									{
										writeString("\t\t</TABLE>\n");
										String sBgColor = null;
										if(ctrl.getBackground() != null)
											sBgColor = getColorString(ctrl.getBackground());
										writeString("\t\t<TABLE CELLSPACING=0 CELLPADDING=0 COLS=1 WIDTH=\""+ String.valueOf(inchesToPixels(vo.getPageWidth())) +"\""+ ((!ignoreColors && (sBgColor != null))?(" bgcolor=\"#" + sBgColor + "\""): "") + "" );
										writeString(">\n");
									}
								}
								else
								{
									String sBgColor = null;
									if(ctrl.getBackground() != null)
										sBgColor = getColorString(ctrl.getBackground());
									writeString("\t\t<TABLE  CELLSPACING=0 CELLPADDING=0 COLS=1 WIDTH=\""+ String.valueOf(inchesToPixels(vo.getPageWidth())) +"\""+ ((!ignoreColors && (sBgColor != null))?(" bgcolor=\"#" + sBgColor + "\""): "") + "" );
									writeString(">\n");
								}
								clrBackColor = ctrl.getBackground();
								pzone = (String)ctrl.obj;
								vControls = new Vector();

								// The anchor is named by the pointer, matching the "#pointer"
								// links in the TOC page. The scan then advances to the next TOC
								// element whose pointer is not -1.
								if (bookmarkNow)
								{
									writeString("\t\t\t<A NAME=\"" + pointer + "\">\n");
									writeString("\t\t\t</A>\n");
									pointer = -1;
									while (pointer == -1 && nCurr != null)
									{
										tNode = (TOCElement)(nCurr.getObject());
										pointer = tNode.getPointer();
										nCurr = nCurr.getNext();
									}
									bookmarkNow = false;
								}
		                        cZ = ctrl.getBackground();
		                        hZ = ctrl.bounds.height;
							}
							progressValue((i*oneSlot));
						}
					}
					// A cross-tab still open at the end of the page, with no end marker on it, is
					// written here and collection restarts with an empty vector.
					if (xtabcontrols != null && !xtabcontrols.isEmpty())
					{
						try
					   {
							writeCrossTab(xtabcontrols, this);
					   }
					   catch (Exception ex)
					   {
					   	ex.printStackTrace();
					   	throw new RuntimeException(GlobalResources.ERW_CROSS_TAB_WRITE_ERROR + ex.toString());
					   }
					   xtabcontrols = new Vector();
					}
					if (!vControls.isEmpty())
					{
						writeControlZone(vControls, vo.getPageWidth(), cZ, hZ);
					}
				}
			}
			if (pzone != null)
				writeString("\t\t</TABLE>\n");
			writeString("\t</TABLE>\n");
			writeFooter();

			closeFile();
			progressMessage(GlobalResources.ERW_FINISHED_GENERATING_HTML);
			progressValue(100);

			// Set before waking waiters so that requestThreadWait callers see success. On failure
			// below, the failed flag lets them return and then throw on the unset generated flag.
			bReportGenerated = new Boolean(true);
			if(bServerBased)
				notifyWaitingThreads();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			bGenerationFailed = true;
			if(bServerBased)
				notifyWaitingThreads();
			throw ex;
		}
	}

	/**
	 * A String is a page suffix appended to sGenericName, such as "2" giving "/out/report2.html".
	 * The existing file is deleted first because RandomAccessFile in "rw" mode does not truncate,
	 * so a shorter page would otherwise keep stale trailing bytes. Every file opened is recorded
	 * in vo.filenms.
	 */
	private void openFileOrStream(Object outputDesc) throws Exception
	{
		if (outputDesc instanceof String)
		{
			dos = null;
			String sSuffix = (String)outputDesc;
			ESLStaticFuncs.deleteIfExists(sGenericName + sSuffix + ".html");
			raf = new RandomAccessFile(sGenericName + sSuffix + ".html", "rw");
			vo.filenms.addElement(sGenericName + sSuffix + ".html");
		}
		else if (outputDesc instanceof OutputStream)
		{
			// Clearing raf routes flushBuffer to the stream. A plain stream cannot hold the three
			// TOC pages outside server mode, so that combination is rejected.
			raf = null;
			if (!bServerBased && isTOC)
				throw new RuntimeException(GlobalResources.ERW_INDEXED_REPORT_TO_HTML_ERROR);
			dos = (OutputStream)outputDesc;
		}
	}

	/**
	 * Two upper-case hex digits per channel: Color(255, 128, 0) gives 255 as 15 and 15, "FF"; 128
	 * as 8 and 0, "80"; 0 as "00"; so the result is "FF8000". Null yields null, which callers use
	 * to omit the attribute.
	 */
	private String getColorString(Color c)
	{
		if (c == null)
			return null;
		String hex = "0123456789ABCDEF";
		String retval = "";

		int q = c.getRed()/16;
		int r = c.getRed()%16;

		retval += hex.substring(q, q + 1);
		retval += hex.substring(r, r + 1);

		q = c.getGreen()/16;
		r = c.getGreen()%16;

		retval += hex.substring(q, q + 1);
		retval += hex.substring(r, r + 1);

		q = c.getBlue()/16;
		r = c.getBlue()%16;

		retval += hex.substring(q, q + 1);
		retval += hex.substring(r, r + 1);

		return retval;
	}

	/**
	 * A file target is flushed and closed. A stream target is flushed but left open, because zip
	 * entries and caller-owned streams are closed elsewhere.
	 */
	private void closeFile() throws Exception
	{
		if (dos == null)
		{
			try
			{
				flushBuffer();
				raf.close();
			}
			catch(Exception ex)
			{
				throw new RuntimeException(GlobalResources.ERW_HTML_CLOSE_FILE_ERROR +  ex.toString());
			}
		}
		else
		{
			flushBuffer();
			try
			{
				dos.flush();
			}
			catch(Exception ex)
			{
				throw new RuntimeException(GlobalResources.ERW_HTML_FILE_WRITE_ERROR +  ex.toString());
			}
		}
	}

	/**
	 * Tallest control height in inches, or 0 for an empty vector.
	 */
	double getMaxHeight(Vector vControls)
	{
		double max = 0;
		for (int i = 0; i < vControls.size(); i++)
		{
			Control c = (Control)vControls.elementAt(i);
			double h = c.bounds.height;
			if (h > max)
				max = h;
		}
		return max;
	}

	static double getLowestY(Vector vControls)
	{
		double max = 0;
		for (int i = 0; i < vControls.size(); i++)
		{
			Control c = (Control)vControls.elementAt(i);
			double h = c.bounds.y + c.bounds.height;
			if ( h < max)
				max = h;
		}
		return max;
	}
	/**
	 * Writes the head section and, only when c is non-null, the BODY tag. The frameset page passes
	 * null so that it gets no body. Author and title are escaped. The wallpaper text closes the
	 * BGCOLOR quote and opens BACKGROUND, whose value the final quote closes.
	 */
	void writeHeader(String author, String title, Color c) throws Exception
	{
		String cache = "NO-CACHE";
		if(isCached == true)
			cache = "CACHE";
		writeString("<HTML>\n<HEAD>\n");
		writeString("\t<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" + charSet + "\">\n");
		writeString("\t<META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"" + cache + "\">\n");
		writeString("\t<META NAME=\"Author\" CONTENT=\"" + escapeHtml(author) + "\">\n");
		writeString("\t<META NAME=\"GENERATOR\" CONTENT=\"Mozilla/4.04 [LOC_HOR] (Win95; I) [Netscape]\">\n");
		writeString("\t<TITLE>\n\t\t" + escapeHtml(title) + "\n\t</TITLE>\n");
		writeString("</HEAD>\n");
		String wallpaper="";
		if (vo.getBGImageURL() != null && !vo.getBGImageURL().equals(""))
			wallpaper="\" BACKGROUND=\""+vo.getBGImageURL();
		if (c != null)
			writeString("<BODY BGCOLOR=\"#" + getColorString(c)+wallpaper+"\">\n");
	}

	void writeFooter() throws Exception
	{
		writeString("\n</BODY>\n</HTML>");
	}

	/**
	 * Replaces the five characters that carry meaning in markup or attributes: "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;". Null is returned as null.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++)
		{
			char ch = s.charAt(k);
			switch (ch)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Cleared by writeControlRow for every row. While it is set, a black foreground is not
	 * written, and a closing FONT tag is emitted after the row.
	 */
	private boolean bDefProperties = false;
	private Hashtable htDefProperties = new Hashtable();

	/**
	 * Writes one control as a TD cell, using plain text for non-classified objects and dispatching
	 * on the ClassifiedObject type otherwise. A rowSpan or colSpan of -1 omits that attribute.
	 */
	void writeControlInCell(Control c, int rowSpan, int colSpan) throws Exception
	{
		boolean bIsClassified = ((c.obj instanceof ClassifiedObject));

		String cC = getColorString(c.background);
		int fW = inchesToPixels(c.bounds.width);
		int fH = inchesToPixels(c.getBounds().height);

		if(!bIsClassified)
		{
			// Face, size and colour become FONT attributes only when fonts or colours are kept.
			// Colour is dropped when the foreground is the Color.black instance, which is a
			// reference comparison.
			String cFN = ((!ignoreFonts) && (c.font != null))?getHTMLFont(c.font):null;
			String cFS = ((!ignoreFonts) && (c.font != null))?getHTMLFontsize(c.font.getSize()):null;
			String cFC = ((!ignoreColors) && (c.foreground != Color.black))?getColorString(c.foreground):null;

			if(bDefProperties)
			{
				if((cFC != null) && (cFC.equals("000000")))
					cFC = null;
			}

			// Controls with zero width or height produce no cell at all.
			if ( (c.bounds.width > 0) && c.bounds.height > 0)
			{
				// When alignment bit 1 is set, no ALIGN attribute is written and the browser
				// default applies.
				String sHAlign = (c.alignment & 1) == 1?"" :" ALIGN=" + getHorzAlign(c.alignment);
				String cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
				writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + 
								(colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + sHAlign + 
								" VALIGN=" + getVertAlign(c.alignment) +
								cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");

				int style = c.font==null?-1:c.font.getStyle();

				// Style tags open in bold, italic, underline, strike order and close below in
				// reverse order, so they nest correctly.
				if ((!ignoreFonts) && style != -1)
				{
					writeString("\t\t\t\t\t");
					if ((style & Font.BOLD)==Font.BOLD)
						writeString("<B>");
					if ((style & Font.ITALIC) == Font.ITALIC)
						writeString("<I>");
					if (c.underline != 0)
						writeString("<U>");
					if (c.strikeout)
						writeString("<STRIKE>");
					writeString("\n");
				}

				if (cFS != null || cFC != null || cFN != null)
				{
					String sTemp = "\t\t\t\t\t\t<FONT";
					if (cFN != null)
						sTemp += " FACE=\"" + cFN + "\"";
                    if (cFC != null)
                         sTemp += " COLOR=\"#" + cFC + "\"";
					if (cFS != null)
						sTemp += " SIZE=" + cFS + "";
					sTemp += ">";
					writeString(sTemp);
				}

                // Plain-text objects must be Strings. Literal backslash-n sequences become
                // newlines, the text is escaped, and then each line break becomes <BR>. Escaping
                // before inserting <BR> keeps the tags from being escaped.
                if (c.obj != null)
				{
					String sOutputString = ESLStaticFuncs.searchAndReplace((String)c.obj, "\\n", "\n");
					sOutputString = escapeHtml(sOutputString);
					sOutputString = ESLStaticFuncs.searchAndReplace(sOutputString, "\r\n", "<BR>");
					sOutputString = ESLStaticFuncs.searchAndReplace(sOutputString, "\n", "<BR>");
					writeString("\n"+"\t\t\t\t\t\t\t"+sOutputString+"\n");
				}

                if (cFS != null || cFC != null || cFN != null)
					writeString("\t\t\t\t\t\t</FONT>\n");

				if ((!ignoreFonts) && style != -1)
				{
					writeString("\t\t\t\t\t");
					if (c.strikeout)
						writeString("</STRIKE>");
					if (c.underline != 0)
						writeString("</U>");
					if ((style & Font.ITALIC) == Font.ITALIC)
						writeString("</I>");
					if ((style & Font.BOLD) == Font.BOLD)
						writeString("</B>");
					writeString("\n");
				}
				writeString("\t\t\t\t</TD>\n");
			}
		}
		else
		{	
			ClassifiedObject co = (ClassifiedObject)c.obj;
			Dimension d = c.getSize(vo.getPageResolution());
			Rectangle r = new Rectangle(0, 0, d.width, d.height);

			// Background-image controls are skipped in cells, as they are in the zone rows.
			if(c.getType() == Control.IMG_LOCATION || c.getType() == Control.IMG_TILED)
				return;

			if (co.getType() == ClassifiedObject.IMAGE)
			{
				if(bServerBased)
				{
					//Download only if server based
				}
				else
				{
					// Outside server mode, a plain stream cannot carry separate image files, so
					// images are accepted only for file output or a zip archive.
					if (dos != null && !(dos instanceof ZipOutputStream))
						throw new RuntimeException(GlobalResources.ERW_HTML_IMAGE_EMBED_ERROR);
				}

				progressMessage(GlobalResources.ERW_CREATE_IMAGE_EL);
				ImageControl imgControl = (ImageControl)co.getContents();
				if(imgControl == null)
					return;

				Object contents = imgControl.getData();
				if(contents == null)
					return;

				// Each image type is written for one of four targets. Server mode points SRC at
				// the requestor URL with the pointer, for getImage to serve. On-demand mode writes
				// "sample" files in the working directory. Zip mode defers the image to
				// generateImages. File mode writes the image next to the HTML using sImagePrefix.
				switch (imgControl.getType())
				{
					case ImageControl.IMAGE_URL:
									String cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
									writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + (colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) + cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");

									if(bServerBased && (!bGenerateFilesOnDemand))
									{
										long imgPtr = c.getPtr();
										htReportImages.put(new Long(imgPtr), c);
										writeString("\t\t\t\t\t<IMG SRC=\"" + sRequestorName + "?HTMLImage=" + String.valueOf(imgPtr) + "\">\n");
									}
									else
									{
										if(bGenerateFilesOnDemand)
										{
											long imgPtr = c.getPtr();
											htReportImages.put(new Long(imgPtr), c);
											htRefrence.put(new Integer(imageCount++),new Long(imgPtr));
											String url = (String)contents;
											// Only the part after the last "/" is used as SRC, and
											// it is recorded in vo.filenms.
											url = url.substring(url.lastIndexOf("/")+1);
											System.out.println("OD_HTML url is "+url);
											vo.filenms.addElement(url);
											writeString("\t\t\t\t\t<IMG SRC=\"" + url + "\">\n");
										}
										else
										{
											String url = (String)contents;
											writeString("\t\t\t\t\t<IMG SRC=\"" + url + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
										}
									}
									writeString("\t\t\t\t</TD>\n");
					break;

					case ImageControl.IMAGE_GIF:
									cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
									writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + (colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) + cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");
									if(bServerBased && (!bGenerateFilesOnDemand))
									{
										long imgPtr = c.getPtr();
										htReportImages.put(new Long(imgPtr), c);
										writeString("\t\t\t\t\t<IMG SRC=\"" + sRequestorName + "?HTMLImage=" + String.valueOf(imgPtr) + "\">\n");
									}
									else
									{
										if(bGenerateFilesOnDemand)
										{

											String sTemp = "sampleImage" + String.valueOf(imageCount) + ".gif";
											String gifName = "sampleImage" + String.valueOf(imageCount++) + ".gif";
											vo.filenms.addElement(gifName);
											long imgPtr = c.getPtr();
											htReportImages.put(new Long(imgPtr), c);
											htRefrence.put(new Integer(imageCount-1),new Long(imgPtr));
											
											progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
											FileOutputStream fos = new FileOutputStream(gifName);
											try
											{
												fos.write((byte[])contents);
											}
											finally
											{
												fos.close();
											}

											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
										}
										else if (dos instanceof ZipOutputStream)
										{
											String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount++) + ".gif";
											htReportImages.put(sTemp, c);
											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
										}
										else
									{
									    	String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount) + ".gif";
									    	String gifName = sImagePrefix + String.valueOf(imageCount++) + ".gif";

									        progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
									        FileOutputStream fos = new FileOutputStream(gifName);
									        try
									        {
									        	fos.write((byte[])contents);
									        }
									        finally
									        {
									        	fos.close();
									        }

											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
								  		}
								    }
								    	writeString("\t\t\t\t</TD>\n");
					break;

					case ImageControl.IMAGE_JPEG:
									cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
									writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + (colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) + cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");
									if(bServerBased && (!bGenerateFilesOnDemand))
									{
										long imgPtr = c.getPtr();
										htReportImages.put(new Long(imgPtr), c);
										writeString("\t\t\t\t\t<IMG SRC=\"" + sRequestorName + "?HTMLImage=" + String.valueOf(imgPtr) + "\">\n");
									}
									else
									{
										if(bGenerateFilesOnDemand)
										{

											String sTemp = "sampleImage" + String.valueOf(imageCount) + ".jpg";
											String jpegName = "sample" + String.valueOf(imageCount++) + ".jpg";
											vo.filenms.addElement(jpegName);

											long imgPtr = c.getPtr();
											htReportImages.put(new Long(imgPtr), c);
											htRefrence.put(new Integer(imageCount-1),new Long(imgPtr));
											progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
											FileOutputStream fos = new FileOutputStream(jpegName);
											try
											{
												fos.write((byte[])contents);
											}
											finally
											{
												fos.close();
											}
											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");

										}
										else if (dos instanceof ZipOutputStream)
										{
											String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount++) + ".jpg";
											htReportImages.put(sTemp, c);
											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");

										}
										else
									{
							    			String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount) + ".jpg";
									        String jpegName = sImagePrefix + String.valueOf(imageCount++) + ".jpg";
									        progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
									        FileOutputStream fos = new FileOutputStream(jpegName);
									        try
									        {
									        	fos.write((byte[])contents);
									        }
									        finally
									        {
									        	fos.close();
									        }
											vo.filenms.addElement(jpegName);

											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
								  		}
								    }
									writeString("\t\t\t\t</TD>\n");
					break;

					case ImageControl.IMAGE_JAVA:
									cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
									writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + (colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) + cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");
									if(bServerBased && (!bGenerateFilesOnDemand))
									{
										long imgPtr = c.getPtr();
										htReportImages.put(new Long(imgPtr), c);									
										writeString("\t\t\t\t\t<IMG SRC=\"" + sRequestorName + "?HTMLImage=" + String.valueOf(imgPtr) + "\">\n");
									}
									else
									{
										if(bGenerateFilesOnDemand)
					{
											long imgPtr = c.getPtr();
											htReportImages.put(new Long(imgPtr), c);
											try
											{
												// first two entries hold width and height, the pixels follow
												int[] pixels = (int[])contents;
												// Pixel data layout: the first two ints are width
												// and height, followed by w*h pixels in the default
												// RGB model. A 2 by 3 image is an array of 8 ints.
												// Failures are printed, and the cell closes without
												// an IMG tag.
												int w = pixels[0];
												int h = pixels[1];
												pixels = new int[w * h];
												System.arraycopy(contents, 2, pixels, 0, w * h);

												String sTemp = "sampleImage" + String.valueOf(imageCount) + ".gif";
												String gifName = "sample" + String.valueOf(imageCount++) + ".gif";
												htRefrence.put(new Integer(imageCount-1),new Long(imgPtr));
												vo.filenms.addElement(gifName);

												progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
												GifWriter gw = new GifWriter(pixels, w, h, ColorModel.getRGBdefault());
												gw.saveToFile(gifName);
												writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\">\n");
												progressMessage(GlobalResources.ERW_IMAGE_INCLUDED_EL);
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
											}
										}
										else if (dos instanceof ZipOutputStream)
										{
											String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount++) + ".gif";
											htReportImages.put(sTemp, c);
											writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
										}
										else
									{
											try
											{
												int[] pixels = (int[])contents;
												int w = pixels[0];
												int h = pixels[1];
												pixels = new int[w * h];
												System.arraycopy(contents, 2, pixels, 0, w * h);

												String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount) + ".gif";
												String gifName = sImagePrefix + String.valueOf(imageCount++) + ".gif";

												progressMessage(GlobalResources.ERW_SAVING_TO_EL+sTemp);
												GifWriter gw = new GifWriter(pixels, w, h, ColorModel.getRGBdefault());
												gw.saveToFile(gifName);
												vo.filenms.addElement(gifName);
												writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\">\n");
												progressMessage(GlobalResources.ERW_IMAGE_INCLUDED_EL);
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
									}
								    }
								    }
									writeString("\t\t\t\t</TD>\n");
					break;

					default:
						progressMessage(GlobalResources.ERW_IMAGE_ERROR);
				}

			}
			else if (co.getType() == ClassifiedObject.CHART)
			{
				if(bServerBased)
				{
					//Download only if server based
				}
				else
				{
					if (dos != null && !(dos instanceof ZipOutputStream))
						throw new RuntimeException(GlobalResources.ERW_HTML_CHART_EMBED_ERROR);
				}

				// Charts follow the same four targets as images. In file mode the chart is drawn
				// here and saved as a GIF.
				String cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
				writeString("\t\t\t\t<TD" + (rowSpan != -1? " ROWSPAN=\"" + rowSpan + "\"" : "") + (colSpan != -1?" COLSPAN=\"" + colSpan + "\"" : "") + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) + cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");
				if(bServerBased && (!bGenerateFilesOnDemand))
				{
					long chartPtr = c.getPtr();
					htReportImages.put(new Long(chartPtr), c);
					writeString("\t\t\t\t\t<IMG SRC=\"" + sRequestorName + "?HTMLImage=" + String.valueOf(chartPtr) + "\">\n");
					writeString("\t\t\t\t</TD>\n");
				}
				else
				{
						if(bGenerateFilesOnDemand)
						{
						long chartPtr = c.getPtr();
						htReportImages.put(new Long(chartPtr), c);
						String sTemp = "sampleImage" + String.valueOf(imageCount++) + ".gif";
						htRefrence.put(new Integer(imageCount-1),new Long(chartPtr));
						vo.filenms.addElement(sTemp);
						writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
						writeString("\t\t\t\t</TD>\n");
					}
				else
				{

					if (dos instanceof ZipOutputStream)
					{
						String sTemp = sOnlyFile + "Image" + String.valueOf(imageCount++) + ".gif";
						htReportImages.put(sTemp, c);
						writeString("\t\t\t\t\t<IMG SRC=\"" + sTemp + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
						writeString("\t\t\t\t</TD>\n");
					}
					else
					{
						progressMessage(GlobalResources.ERW_CREATING_CHART+c.ci.getChartTypeString());

						ChartRender gfx = new ChartRender(null);
						Hashtable tb = (Hashtable)co.getContents();
						if (c.ci.getComponent() == null)
							c.ci.setComponent(cmp);						
						gfx.importChartInfo(c.ci);						
						Image i = null;
	
						OffscreenWnd f = null;
						// The drawing surface comes from cmp when set, or from an OffscreenWnd
						// when forceGui is set. With neither, i stays null, the drawing step below
						// throws, and the chart is marked as an error with an empty cell.
						if(cmp == null)
						{
							if(forceGui)
							{
								f = new OffscreenWnd(GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
								i = f.createImage(d.width, d.height);
								gfx.attachTo(f);
							}
						}
						else
						{
							i = cmp.createImage(d.width, d.height);			
						}
						try
						{
							gfx.setChartData(tb);

							Graphics g = i.getGraphics();
	
							// The chart type code selects the ChartRender drawing call. Codes
							// outside 1 to 10 draw nothing.
							switch(c.ci.getChartType())
							{
								case 1: gfx.paintChart(g, r);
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

								default:
												break;
								}
							}
							catch(Exception ex)
							{
								// On a drawing failure the window is released, the cell is closed,
								// and no image file is written.
								c.ci.errorChart = true;
								if (f != null)
									f.dispose();
								writeString("\t\t\t\t</TD>\n");
								return;
							}
	
							// The relative name goes into SRC, while the absolute sImagePrefix
							// name is the file actually written, so both use the same imageCount
							// value before it advances.
							String url = sOnlyFile + "Image" + String.valueOf(imageCount) + ".gif";
							String sTemp = sImagePrefix + String.valueOf(imageCount++) + ".gif";
	
							progressMessage(GlobalResources.ERW_SAVING_TO+url);
							GifWriter gw = new GifWriter(i, d.width, d.height);
							gw.saveToFile(sTemp);
							vo.filenms.addElement(sTemp);
							writeString("\t\t\t\t\t<IMG SRC=\"" + url + "\" HEIGHT="+ d.height + " WIDTH=" + d.width + ">\n");
								writeString("\t\t\t\t</TD>\n");
							i.flush();
							if(cmp == null)
								f.dispose();
							progressMessage(GlobalResources.ERW_DONE);
							}
						}
					}
			}

			else if (co.getType() == ClassifiedObject.FORMATTED_TEXT)
			{
				renderFormattedText(c);
			}
			else if (co.getType() == ClassifiedObject.HYPERLINK)
			{
				writeHyperLink(c);
			}
		}
	}

	/**
	 * Writes the TOC page as a list of links into the report page, indented by depth. It requires
	 * the report page to have been generated and a non-empty TOC list. In server mode it first
	 * blocks until generation ends.
	 */
	public void generateTOCPage(Object outputDesc) throws Exception
	{
		if(bServerBased)
			requestThreadWait();

		if(!isReportGenerated())
			throw new RuntimeException("Error generating TOC");

		if (tocPointers == null)
			throw new RuntimeException("TOC cannot be generated");
		if (tocPointers.isEmpty())
			throw new RuntimeException("TOC cannot be generated");
		
		if(dos instanceof ZipOutputStream)
			ERWClient.putNewZipEntry(sOnlyFile + "1.html", (ZipOutputStream)dos);
		else
			openFileOrStream(outputDesc instanceof String ? "1" : outputDesc);
			
		// With colours ignored the TOC background is white. Otherwise the HTML_TOC_BACKGROUND
		// colour is used, and a null colour omits the BODY tag.
		writeHeader(rAuthor, rTitle, ignoreColors ? Color.white : tocBackColor);
		writeString("\t<BODY>\n\t\t<FONT FACE=\"Helvetica\" SIZE=\"-1\"><B>");
		progressMessage(GlobalResources.ERW_WRITING_INDEX_TABLE_EL);
		progressValue(0);
		boolean noSeparator = true;
		int currLevel = 1;
		Node nCurr = tocPointers.getRoot();
		while (nCurr != null)
		{
			TOCElement tni = (TOCElement)nCurr.getObject();
			nCurr = nCurr.getNext();
			String s = escapeHtml((String) tni.getValue());
			int l = tni.getDepth();
            String text = "";
            // Five non-breaking spaces per depth level: depth 2 gives 10.
            if (l > 0)
                text = writeSpaces(5*l, text);
			// Link targets match the anchors named by TOC pointers in the report page. TARGET
			// "ERW2" matches the second frame only while writeFrameInfo's two getAutoID calls are
			// the first on this instance, since autoID is never reset.
			if(bServerBased && (!bGenerateFilesOnDemand))
			{
				writeString(text + "\n\n\t\t\t<A HREF=\""+ sRequestorName + "?HTMLView=REPORTPAGE#" + tni.getPointer() + "\" TARGET=\"ERW2\">\n\t\t\t\t"+ s + "\n\t\t\t</A>\n");
			}
			else
			{
				if(bGenerateFilesOnDemand)
					writeString(text + "\n\n\t\t\t<A HREF=\""+ "sample2.html#" + tni.getPointer() + "\" TARGET=\"ERW2\">\n\t\t\t\t"+ s + "\n\t\t\t</A>\n");
				else
					writeString(text + "\n\n\t\t\t<A HREF=\""+ sOnlyFile + "2.html#" + tni.getPointer() + "\" TARGET=\"ERW2\">\n\t\t\t\t"+ s + "\n\t\t\t</A>\n");
			}
			writeString("\t\t\t<BR>");
		}
		writeString("\n\t\t</B></FONT>\n\t</BODY>");
		writeFooter();
		// A zip entry is flushed and closed, leaving the archive open. A file is closed.
		if(dos instanceof ZipOutputStream)
		{
			flushBuffer();
			ERWClient.closeZipEntry((ZipOutputStream)dos);
		}
		else
			closeFile();
		progressMessage(GlobalResources.ERW_TABLE_INDEX_DONE);
		progressValue(100);
	}

	String writeSpaces(int number, String text)
	{
	    for (int count = 0; count < number; count++)
            text = text + "&nbsp;";
        return text;
    }

	void writeHorizontalLine() throws Exception
	{
		writeString("<HR WIDTH=\"" + String.valueOf(inchesToPixels(vo.getPageWidth())) + "\">\n");
	}

	/**
	 * Bit 2 wins over bit 0x40: 0x42 gives RIGHT, 0x40 gives CENTER, and 0 gives LEFT.
	 */
	String getHorzAlign(int a)
	{
		if ((a & 2) == 2)
			return "RIGHT";
		else if ((a & 0x40) == 0x40)
			return "CENTER";
		else
			return "LEFT";
	}

	/**
	 * Enabling on-demand files also turns server mode on, and disabling it turns server mode off.
	 */
	void setGenerateFilesonDemand(boolean bGenerateFilesOnDemand)
	{
		this.bGenerateFilesOnDemand = bGenerateFilesOnDemand;
		bServerBased = bGenerateFilesOnDemand;
	}

	/**
	 * Bit 8 wins over bit 0x20: 0x28 gives BOTTOM, 0x20 gives CENTER, and 0 gives TOP.
	 */
	String getVertAlign(int a)
	{
		if ((a & 8) == 8)
			return "BOTTOM";
		else if ((a & 0x20) == 0x20)
			return "CENTER";
		else
			return "TOP";
	}

	void leaveHorizontalSpace(double spaceInInches) throws Exception
	{
		// A negative gap, from overlapping controls, is written as width 0.
		int w = inchesToPixels(spaceInInches);
		if (w < 0)
		{
			w = 0;
		}
		writeString("\n\t\t\t\t<TD WIDTH=\"" + String.valueOf(w) + "\">\n&nbsp;\t\t\t\t</TD>\n");
	}

	void leaveVerticalSpace(double spaceInInches, double pageWidth, Color bgColor) throws Exception
	{
		String w = String.valueOf(inchesToPixels(pageWidth));
		String h = String.valueOf(inchesToPixels(spaceInInches));
		String c = getColorString(bgColor);
		String cS = (c == null || ignoreColors)?null:("\" BGCOLOR=\"#" + c + "\"");
		writeString("\t\t<TABLE BORDER=0 CELLSPACING=0 CELLPADDING=0 COLS=1" + cS + " WIDTH=\"" + w + "\" HEIGHT=\""+ h + "\">\n");
		writeString("\t\t\t<TR>\n\t\t\t\t<TD>\n&nbsp;\t\t\t\t</TD>\n\t\t\t</TR>\n");
		writeString("\t\t</TABLE>");
	}

	/**
	 * Rounds up, so any part of a pixel counts: 8.5 inches at 72 gives 612, and 0.01 inch gives 1.
	 */
	int inchesToPixels(double inches)
	{
		return (int)Math.ceil(inches * pageResolution);
	}

	void writeString(String s) throws Exception
	{
		// Flushes before appending: with 65000 characters buffered and a 600-character string,
		// 65600 reaches 65536, so the buffer is written first. A single string longer than the
		// limit is still appended whole.
		if ((sBuffer.length() + s.length()) >= MAX_BUFFER)
			flushBuffer();
		sBuffer.append(s);
	}

	void flushBuffer() throws Exception
	{
		// An empty buffer touches neither target, so a second flush in a row writes nothing.
		if (sBuffer.length() == 0)
			return;
		try
		{
			// Encoded with charSet, the same charset declared in the page's Content-Type meta tag.
			// An unknown charset name ends in the wrapped RuntimeException.
			if(raf != null)
				raf.write(sBuffer.toString().getBytes(charSet));
            else
				dos.write(sBuffer.toString().getBytes(charSet));
		}
		catch(Exception ex)
		{
			throw new RuntimeException(GlobalResources.ERW_HTML_FILE_WRITE_ERROR);
		}
		sBuffer = new StringBuffer(MAX_BUFFER);
	}

	/**
	 * Writes a two-frame FRAMESET. firstRatio 20 gives "20%,80%". The splitter is shown when
	 * colours are ignored or a width is given, and a visible splitter with width 0 is widened to
	 * 3.
	 */
	void writeFrameInfo(String f1, String f2, boolean scrolling1, boolean scrolling2, String rowsORcols, int splitterWidth, int firstRatio) throws Exception
	{
		String scroll1 = scrolling1?"AUTO":"NO";
		String scroll2 = scrolling2?"AUTO":"NO";

		boolean splitterVis = (ignoreColors || splitterWidth != 0)?true:false;
		if (splitterVis && splitterWidth == 0)
			splitterWidth = 3;
		writeString("<FRAMESET FRAMESPACING=\"" + splitterWidth + "\"");
		writeString(" BORDER=\"" + splitterVis + "\" FRAMEBORDER=\"" + splitterWidth + "\" ");
		writeString(rowsORcols +"=\"" + firstRatio + "%," + (100-firstRatio) + "%\">\n");
		writeString("\t<FRAME SRC=\"" + f1 + "\" NAME=\"" + getAutoID() + "\" SCROLLING=\"" + scroll1 + "\"");
		if ((rowsORcols.equalsIgnoreCase("cols")))
			writeString(" style = \"border-right: thin solid\"");
		if (!scrolling1)
			writeString(" MARGINHEIGHT=\"0\">\n");
		else
			writeString(">\n");
		writeString("\t<FRAME SRC=\"" + f2 + "\" NAME=\"" + getAutoID() + "\" SCROLLING=\"" + scroll2 +"\">\n");
		writeString("\t<NOFRAMES>\n\t\t<BODY>\n\t\t\t\n\t\t</BODY>\n\t</NOFRAMES>\n");
		writeString("</FRAMESET>\n</HTML>\n");
	}

	/**
	 * Writes a centred bold label, wrapped in a FONT colour only when colours are kept.
	 */
	void writeTopLabel(String s, Color fg) throws Exception
	{
		if(ignoreColors)
		{
			writeString("<P ALIGN=\"CENTER\"><STRONG>");
			writeString(s + "</STRONG></P>\n");
		}
		else
		{
			writeString("<P ALIGN=\"CENTER\"><STRONG><FONT COLOR=\"#" + getColorString(fg) + "\">");
			writeString(s + "</FONT></STRONG></P>\n");
		}
	}

	private int autoID = 1;
	/**
	 * Yields "ERW1", "ERW2" and so on, counting across the whole instance.
	 */
	String getAutoID()
	{
		return "ERW" + String.valueOf(autoID++);
	}

	/**
	 * Splits a zone's controls into rows and writes each row sorted by x. After sorting on y, a
	 * row is anchored by its first control, and every following control whose top is not below
	 * that control's vertical midpoint joins it. Example: y=0 with h=0.2 (midpoint 0.1), then
	 * y=0.05, then y=0.3 give two rows. Grid objects join no row and only set hasGrid.
	 */
	public void writeControlZone(Vector vControls, double pageWidth, Color zoneBgColor, double zoneHeight) throws Exception
	{
		Vector vSorted = new Vector();
		sortControlsOnY(vControls);
		double lowestY = -1;
		vSorted = new Vector();

		int i = 0;
		while (true)
		{
			double verSpace = 0.0;
		    Control c = null;
		    boolean hasGrid = false;

		    for (; i < vControls.size(); i++)
		    {
		        c = (Control)vControls.elementAt(i);
		        Object o = c.getObject();
		        if (o instanceof ClassifiedObject && ((ClassifiedObject)o).getType() == ClassifiedObject.AGRID)
		        {
					hasGrid = true;
		        }
		        else if (lowestY < 0)
		        {
					verSpace = c.bounds.y;
					lowestY = c.bounds.y + c.bounds.height/2;
					vSorted.addElement(c);
		        }
		        else
		        {
					if (c.bounds.y > lowestY)
					{
						verSpace = (c.bounds.y + c.bounds.height) - lowestY;
						lowestY = c.bounds.y+c.bounds.height/2;
						// The breaking control is not consumed: the for loop restarts at the same
						// i, and because lowestY is now its own midpoint, it becomes the first
						// member of the new row.
						break;
					}
					else
						vSorted.addElement(c);
		        }
		    }
			sortControlsOnX(vSorted);
			writeControlRow(vSorted, pageWidth, zoneBgColor, hasGrid);
			if (i >= vControls.size())
			{
				verSpace = zoneHeight - getLowestY(vSorted);
				break;
			}
			vSorted = new Vector();
		}
	}

	/**
	 * Writes one TR of cells, then closes and reopens the zone table, so each row sits in its own
	 * table with the zone background.
	 */
	public void writeControlRow(Vector vControls, double pageWidth, Color zoneBgColor, boolean hasGrid) throws Exception
	{
		int p = inchesToPixels(pageWidth);
		String w = String.valueOf(inchesToPixels(getMaxHeight(vControls)));
		String cZ = getColorString(zoneBgColor);
		int n = vControls.size();
		double currentX = 0;
		int border = 0;

		bDefProperties = false;
		writeString("\t\t\t<TR>\n");
		Control c = null;
		for (int i = 0; i < n; i++)
		{
			c = (Control)vControls.elementAt(i);
			if(i+1 < n)
			{
				// widen the cell up to the start of the next control
				Control tc = (Control) vControls.elementAt(i + 1);
				// Widens each cell to reach the next control's left edge, changing the control's
				// bounds in place. At x=1 with width 2 and the next control at x=3.5, the width
				// becomes 2.5. Overlaps add nothing.
				double tw = tc.bounds.x - (c.bounds.x+c.bounds.width);
				double gap = (tw > 0)?tw:(double) 0;
				c.bounds.width += gap;
			}

			writeControlInCell(c, -1, -1);
		}
		if (n > 0)
		{
			// A trailing filler cell covers the rest of the page: on an 8.5 inch page with the
			// last control ending at 6 inches, at 72 pixels per inch it is 180 pixels wide.
			int lastcell = inchesToPixels(pageWidth - ((c).bounds.x + (c).bounds.width));

			if (lastcell > 0)
			{
			if (cZ != null && !ignoreColors)
				writeString("\n\t\t\t\t<TD WIDTH=\"" + String.valueOf(lastcell) + "\" "+ " BGCOLOR=\"#" + cZ + "\""+ ">\n\t\t\t\t\t\n\t\t\t\t</TD>\n");
			else
				writeString("\n\t\t\t\t<TD WIDTH=\"" + String.valueOf(lastcell) + "\">\n\t\t\t\t\t\n\t\t\t\t</TD>\n");
			}
		}
		else
			writeString("\n\t\t\t\t<TD>\n\t\t\t\t\t\n\t\t\t\t</TD>\n");
		writeString("\t\t\t</TR>\n");

		if(bDefProperties)
			writeString("\t\t\t\t\t\t</FONT>\n");

		writeString("\t\t</TABLE>\n\t\t<TABLE  CELLSPACING=0 CELLPADDING=0 COLS=1 WIDTH=\""+ String.valueOf(inchesToPixels(vo.getPageWidth())) +"\""+ ((!ignoreColors && (zoneBgColor != null))?(" bgcolor=\"#" + getColorString(zoneBgColor) + "\""): "") + "" );
		writeString(">\n");
	}

	/**
	 * In-place exchange sort by top edge. ci tracks the smallest element found so far for slot i.
	 * Equal values keep no guaranteed order.
	 */
	static void sortControlsOnY(Vector v)
	{
		int n = v.size();
		for (int i = 0; i < n-1; i++)
		{
			Control ci = (Control)v.elementAt(i);
			for(int j = i+1; j < n; j++)
			{
				Control cj = (Control)v.elementAt(j);
				if (ci.bounds.y > cj.bounds.y)
				{
					v.setElementAt(cj, i);
					v.setElementAt(ci, j);
					ci = cj;
				}
			}
		}
	}

	/**
	 * Same exchange sort as sortControlsOnY, ordered by left edge.
	 */
	static void sortControlsOnX(Vector v)
	{
		int n = v.size();
		for (int i = 0; i < n-1; i++)
		{
			Control ci = (Control)v.elementAt(i);
			for(int j = i+1; j < n; j++)
			{
				Control cj = (Control)v.elementAt(j);
				if (ci.bounds.x > cj.bounds.x)
				{
					v.setElementAt(cj, i);
					v.setElementAt(ci, j);
					ci = cj;
				}
			}
		}
	}

	/**
	 * Finds the size in fontSizes and records its index. A size not in the table leaves
	 * defaultIndex unchanged.
	 */
	public void setDefaultSize(int size)
	{
		defaultSize = size;
		for (int i = 0; i < fontSizes.length; i++)
		{
			if (defaultSize == fontSizes[i])
			{
				defaultIndex = i;
				break;
			}
		}
	}

	int[] fontSizes = {6, 8, 10, 12, 14, 18, 24, 36, 72};
	int defaultSize = 12;
	int defaultIndex = 3;

	/**
	 * Maps a point size to a relative FONT SIZE, or null when it matches the default. The size
	 * minus 2 is placed at the first table entry not below it. Traces with the default index 3: 14
	 * gives 12, index 3, null. 12 gives 10, index 2, "-2". 20 gives 18, index 5, "+1". 16 gives
	 * index 4, "+0", null. 100 runs past the table to index 9, "+6".
	 */
	String getHTMLFontsize(int javaFontSize)
	{
	    int i = 0;
	    int fs = javaFontSize - 2;

		while (i < fontSizes.length && fontSizes[i] < fs)
		{
			i++;
		}

	    if (defaultIndex == i)
			return null;

		String s = "";
		if (i > defaultIndex)
			s = "+"+String.valueOf(i-defaultIndex-(i < fontSizes.length-1?1:0));
		else
			s = String.valueOf(i-defaultIndex-(i > 0?1:0));
		if (s.equals("+0"))
			return null;
		return s;
	}

	/**
	 * Case-insensitive lookup of the font name in a fixed table of equivalent web font names. An
	 * unknown name yields null.
	 */
	String getHTMLFont(ESLFont f)
	{
		if (f == null) return null;

		String[] jf = { "Dialog", "SansSerif", "Times New Roman", "TimesRoman", "Helvetica", "Monospaced", "ZapfDingbats"};
		String[] hf = { "Arial", "MS Sans Serif", "MS Serif", "Times New Roman", "Arial", "Courier New", "Wingdings" };

		String hfname = null;
		String jfname= f.getName();

		for (int i = 0; i < jf.length; i++)
		{
			if (jfname.equalsIgnoreCase(jf[i]))
			{
				hfname = hf[i];
				break;
			}
		}

		return hfname;
	}

	/**
	 * Same lookup as the ESLFont version, for AWT fonts. The two tables differ only in their third
	 * entry.
	 */
	String getHTMLFont(Font f)
	{
		if (f == null) return null;

		String[] jf = { "Dialog", "SansSerif", "Serif", "TimesRoman", "Helvetica", "Monospaced", "ZapfDingbats"};
		String[] hf = { "Arial", "MS Sans Serif", "MS Serif", "Times New Roman", "Arial", "Courier New", "Wingdings" };

		String hfname = null;
		String jfname= f.getName();

		for (int i = 0; i < jf.length; i++)
		{
			if (jfname.equalsIgnoreCase(jf[i]))
			{
				hfname = hf[i];
				break;
			}
		}

		return hfname;
	}

	/**
	 * Writes a cross-tab's controls as table rows, with row and column spans taken from each
	 * control's xIndex, yIndex, xScale and yScale. The TOC scan restarts from the first element on
	 * every call, and anchors are emitted the same way as in the report page.
	 */
	public void writeCrossTab(Vector vctrls, OD_HTML odh) throws Exception
	{
		tocPointers = isTOC ? vo.getTOC() : new LinkList();
		long pointer = -1;
		Node nCurr = tocPointers.getRoot();
		TOCElement tNode = null;

		if(nCurr != null)
		{
			pointer = ((TOCElement)nCurr.getObject()).getPointer();
			nCurr = nCurr.getNext();
		}

		progressMessage("OD_Preview : generateHTML_Xtab");
		Vector vcontrols = new Vector();
		if (vctrls == null)
			return;

		for (int i = 0; i < vctrls.size(); i++)
		{
			Control cz = (Control)vctrls.elementAt(i);
			// Zones, empty controls and async grids are left out of the cross-tab cells.
			if ((! cz.isZone()) && cz.obj != null && (!(  (cz.getObject() instanceof ClassifiedObject) &&
	            ((ClassifiedObject) cz.getObject()).getContents() instanceof AsyncGrid )  ))
				vcontrols.addElement(cz);
		}
		// The order matters: sortControls groups by row and column, then setRowIndices fills the
		// missing row numbers the emission loop depends on.
		sortControls(vcontrols);
		setRowIndices(vcontrols);
		int currow = 0;
		// Row number mapped to the columns covered by cells spanning down from earlier rows. Those
		// columns get no empty filler cell.
		Hashtable rowspans = new Hashtable();
		rowspans.put(new Integer(0),  new int[]{});
		int[] spans = new int[]{};
		int nextcolspan = -1;
		int indextocolspan = 0;
		int curcol = 0;
		writeString("\t\t\t<TR>\n");

		for (int j = 0; j < vcontrols.size(); j++)
		{
			Control ct = (Control)vcontrols.elementAt(j);
			if (ct.yIndex > currow)
			{
	    		currow = ct.yIndex;
		    	curcol = 0;
				nextcolspan = -1;
				spans = (int[])rowspans.get(new Integer(currow));
				indextocolspan = 0;
				if (spans == null)
					spans = new int[]{};
				if (spans.length > 0)
					nextcolspan = spans[0];
				writeString("\t\t\t</TR>\n");
				writeString("\t\t\t<TR>\n");
			}

			// emit empty cells up to this control, skipping columns covered by row spans
			while (indextocolspan < spans.length && nextcolspan < ct.xIndex)
			{
				nextcolspan = spans[indextocolspan];
				while (curcol < nextcolspan)
				{
					writeString("\t\t\t\t<TD>\n\t\t\t\t\t \n\t\t\t\t</TD>\n");
					curcol++;
				}
				curcol++;
				indextocolspan++;
				if (indextocolspan < spans.length)
					nextcolspan = spans[indextocolspan];
	    	}

	    	while (curcol < ct.xIndex)
			{
				writeString("\t\t\t\t<TD>\n\t\t\t\t\t \n\t\t\t\t</TD>\n");
				curcol++;
			}

		    if (ct.yScale > 1)
		    {
				int r = currow + 1;
				for (int m = 1; m < ct.yScale; m++)
				{
					int[] it = (int[])rowspans.get(new Integer(r));
					if (it == null)
					{
						it = new int[1];
						it[0] = ct.xIndex;
						rowspans.put(new Integer(r), it);
					}
					else
					{
						int[] newit = new int[it.length+1];
						for(int z = 0; z < it.length; z++)
						{
							newit[z] = it[z];
						}
						newit[it.length] = ct.xIndex;
						rowspans.put(new Integer(r), newit);
					}
				}
			}
			long ptr = ct.ptr;
			if (ptr >= pointer && ptr != -1)
			{
				writeString("\t\t\t<A NAME=\"" + pointer + "\">\n" + "\t\t\t</A>\n");
				if(nCurr != null)
				{
					pointer = ((TOCElement)nCurr.getObject()).getPointer();
					nCurr = nCurr.getNext();
				}
		    }
		    writeControlInCell(ct, ct.yScale, ct.xScale);
			// The next free column follows the control's span.
			curcol = ct.xIndex + ct.xScale;
		}
		writeString("\t\t\t</TR>\n");
	}

	/**
	 * Exchange sort using compareCors, where a positive result means c1 belongs after c2.
	 */
	private void sortControls(Vector v)
	{
		for (int i = 0; i < v.size(); i++)
		{
			Control c1 = (Control)v.elementAt(i);
			for (int j = i; j < v.size(); j++)
			{
				Control c2 = (Control)v.elementAt(j);
				int c = compareCors(c1, c2);
				if (c > 0)
				{
					v.setElementAt(c1, j);
					v.setElementAt(c2, i);
					c1 = c2;
				}
			}
		}
	}

	/**
	 * Controls without a row index (-1) go after indexed ones. Two unindexed controls are ordered
	 * by position: c1 goes after c2 when its top is below c2's midpoint, or when they overlap
	 * vertically and c1 has the higher column. Indexed controls are ordered by row, then by
	 * column.
	 */
	private int compareCors(Control c1, Control c2)
	{
		int ret = 0;
		if (c1.yIndex == -1 && c2.yIndex != -1)
			ret = 1;
		else if (c2.yIndex == -1 && c1.yIndex != -1)
			ret = 0;
		else if (c1.yIndex == -1 && c2.yIndex == -1)
		{
			if(c1.getBounds().y > (c2.getBounds().y +c2.getBounds().height/2))
				ret = 1;
			if ((ret != 1) && (
			        c2.getBounds().y < (c1.getBounds().y + c1. getBounds().height/2)
			        && c1.xIndex > c2.xIndex))
				ret = 1;
		}
		else if ((c1.xIndex > c2.xIndex && c1.yIndex == c2.yIndex)
			|| c1.yIndex > c2.yIndex)
				ret = 1;
		return ret;
	}

	/**
	 * Only controls with a positive yIndex keep it. Each other control gets a row number inferred
	 * from its predecessor and written back. A new row starts when the column does not advance,
	 * for example xIndex 0 after 3, or when its top lies below the previous control's midpoint. A
	 * negative starting row is counted from 0.
	 */
	private void setRowIndices(Vector v)
	{
	    if (v == null) return;
        if (v.isEmpty()) return;
		Control curr = (Control)v.elementAt( 0 );
		Control prev = curr;
		int crow = curr.yIndex;
	    int ccol = curr.xIndex;
	    if (crow < 0) crow = 0;
	    for (int i = 1; i < v.size() ; i++ )
		{
			prev = curr;
	        curr = (Control)v.elementAt( i );
			if (curr.yIndex > 0)
			{
				crow = curr.yIndex;
				ccol = curr.xIndex;
			}
			else
			{
				if (ccol >= curr.xIndex)
					crow++;
				else if (curr.getBounds().y > prev.getBounds().y + prev.getBounds().height/2)
					crow++;
				curr.yIndex = crow;
				ccol = curr.xIndex;
			}
		}
	}

	/**
	 * Progress calls are no-ops when no ProgressInterface was supplied.
	 */
	private void progressMessage(String s)
	{
		if (pi != null)
			pi.setMessage(s);
	}

	private void progressValue(double i)
	{
		// Fractional percentages are truncated, so 37.5 reports 37.
		if (pi != null)
			pi.setValue((int)i);
	}

	/**
	 * The control's text is parsed into formatting runs at scale 1.0 and written as one cell, each
	 * run with its own tags. Zero-sized controls write nothing.
	 */
	private void renderFormattedText(Control c) throws Exception
	{
		ClassifiedObject co = (ClassifiedObject)c.getObject();

		LinkList llFormats = RichTextControl.createFormattedText(co.getContents().toString(),1.0f);
		AttrInfo aiPtr=(AttrInfo )llFormats.getRoot();
		String cC = getColorString(c.background);
		int fW = inchesToPixels(c.bounds.width);
		int fH = inchesToPixels(c.getBounds().width);

		if ( (c.bounds.width > 0) && c.bounds.height > 0)
		{
			String cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
			writeString("\t\t\t\t<TD" + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) +
							cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");

			while(aiPtr != null)
			{
				this.createTags(aiPtr);
				aiPtr=(AttrInfo)aiPtr.getNext();
			}

			writeString("\n");
			writeString("\t\t\t\t</TD>\n");
		}

	}

	private void createTags(AttrInfo ai) throws Exception
	{
		// A run beginning with a line break starts on a new line in the cell.
		if(ai.getText().startsWith("\n"))
		{
		writeString("\t\t\t\t\t<br>");
		}
		ESLFont f = ai.getESLFont();
		String cFN = ((!ignoreFonts) && (f != null))? "<FONT FACE=\"" + getHTMLFont(f) + "\">":null;
		String cFS = ((!ignoreFonts) && (f != null))? getHTMLFontsize(f.getSize()):null;
		String cFC = ((!ignoreColors) && (ai.getForeground() != Color.black))? "<FONT COLOR=\"#" + getColorString(ai.getForeground())+"\">":null;
		if(cFS != null)
			cFS = "\t\t\t\t\t\t<FONT SIZE=" + cFS + ">";

		int style = f == null ? -1:f.getStyle();

		if ((!ignoreFonts) && style != -1)
		{
			writeString("\n\t\t\t\t\t");
			if ((style & Font.BOLD)==Font.BOLD)
				writeString("<B>");
			if ((style & Font.ITALIC) == Font.ITALIC)
				writeString("<I>");
			if (ai.getUnderline() != 0)
				writeString("<U>");
			if (ai.getStrikethru())
				writeString("<STRIKE>");
			writeString("\n");
		}

		// Size, colour and face are separate FONT tags opened in that order. The closing tags
		// below are identical, so the number closed must match the number opened.
		if (cFS != null)
			writeString(cFS);
		if (cFC != null)
			writeString(cFC);
		if (cFN != null)
			writeString(cFN);

			writeString("\n");
			writeString(escapeHtml(ai.getText()));


		if (cFN != null)
		writeString("\t\t\t\t\t\t</FONT>\n");
		if (cFC != null)
			writeString("\t\t\t\t\t\t</FONT>\n");
		if (cFS != null)
			writeString("\t\t\t\t\t\t</FONT>\n");

		if ((!ignoreFonts) && style != -1)
		{
			writeString("\n\t\t\t\t\t");
			if (ai.getStrikethru())
				writeString("</STRIKE>");
			if (ai.getUnderline() != 0)
				writeString("</U>");
			if ((style & Font.ITALIC) == Font.ITALIC)
				writeString("</I>");
			if ((style & Font.BOLD) == Font.BOLD)
				writeString("</B>");
			writeString("\n");
		}

	}

	/**
	 * Writes a link cell using the control's font, colour and style, in the same tag order as
	 * plain text. Both the URL and the caption are escaped.
	 */
	private void writeHyperLink(Control c) throws Exception
	{
		String cC = getColorString(c.background);
		int fW = inchesToPixels(c.bounds.width);
		int fH = inchesToPixels(c.getBounds().width);
		ClassifiedObject co = (ClassifiedObject)c.getObject();
        HyperLink hlink = (HyperLink)co.getContents();

		String cFN = ((!ignoreFonts) && (c.font != null))?" <FONT FACE=\"" + getHTMLFont(c.font)+ "\">\n":null;
		String cFS = ((!ignoreFonts) && (c.font != null))?getHTMLFontsize(c.font.getSize()):null;
		String cFC = ((!ignoreColors) && (c.foreground != Color.black))? " <FONT COLOR=\"#" + getColorString(c.foreground)+"\">\n":null;

		if ( (c.bounds.width > 0) && c.bounds.height > 0)
		{
			String cS = ((!ignoreColors) && (cC != null))?(" BGCOLOR=\"#" + cC + "\""):"";
			writeString("\t\t\t\t<TD" + " ALIGN=" + getHorzAlign(c.alignment) + " VALIGN=" + getVertAlign(c.alignment) +
							cS + " WIDTH=\"" + String.valueOf(fW) +"\">\n");

			if (cFS != null)
				cFS = "\n\t\t\t\t\t\t<FONT SIZE=" + cFS + ">";

			int style = c.font == null ? -1 : c.font.getStyle();

			if ((!ignoreFonts) && style != -1)
			{
				writeString("\n\t\t\t\t\t");
				if ((style & Font.BOLD)==Font.BOLD)
					writeString("<B>");
				if ((style & Font.ITALIC) == Font.ITALIC)
					writeString("<I>");
				if (c.underline != 0)
					writeString("<U>");
				if (c.strikeout)
					writeString("<STRIKE>");
				writeString("\n");
			}

			if (cFS != null)
				writeString(cFS);
			if (cFC != null)
				writeString(cFC);
			if (cFN != null)
				writeString(cFN);
			writeString("\n");
			writeString("\t\t\t\t\t\t\t\n\t\t\t\t\t\t\t\t<a href=\"" + escapeHtml(hlink.getLink()) + "\">" + escapeHtml(hlink.getCaption()) + "\n\t\t\t\t\t\t\t\t</a>\n");

			if (cFN != null)
				writeString("\t\t\t\t\t\t</FONT>\n");
			if (cFC != null)
				writeString("\t\t\t\t\t\t</FONT>\n");
			if (cFS != null)
				writeString("\t\t\t\t\t\t</FONT>\n");

			if ((!ignoreFonts) && style != -1)
			{
				writeString("\n\t\t\t\t\t");
				if (c.strikeout)
					writeString("</STRIKE>");
				if (c.underline != 0)
					writeString("</U>");
				if ((style & Font.ITALIC) == Font.ITALIC)
					writeString("</I>");
				if ((style & Font.BOLD) == Font.BOLD)
					writeString("</B>");
				writeString("\n");
			}

			writeString("\t\t\t\t</TD>\n");
		}

	}

	/**
	 * Writes the frameset page with the TOC in a 20% left frame and the report in the rest. The
	 * zip entry and the file are named "<name>.html". In server mode the frameset goes to the
	 * given stream, and its frames point at the sample pages or at the requestor's TOCPAGE and
	 * REPORTPAGE views.
	 */
	public void generateMainFrameSet(Object outputDesc) throws Exception
	{
		if(isTOC == false)
			throw new RuntimeException("Errorneous request for frameset; no TOC generated");

		if(dos instanceof ZipOutputStream)
		{
			ERWClient.putNewZipEntry(sOnlyFile + ".html", (ZipOutputStream)dos);
			writeHeader(rAuthor, rTitle, null);
			writeFrameInfo(sOnlyFile + "1.html", sOnlyFile + "2.html", true, true, "COLS", 3, (20));
			flushBuffer();
			ERWClient.closeZipEntry((ZipOutputStream)dos);
		}
		else
		{
			if(outputDesc instanceof String)
			{
				openFileOrStream("");
				writeHeader(rAuthor, rTitle, null);
				writeFrameInfo(sOnlyFile + "1.html", sOnlyFile + "2.html", true, true, "COLS", 3, (20));
			}
			else if (bServerBased && (outputDesc instanceof OutputStream ||
				outputDesc instanceof Writer))
			{
				openFileOrStream(outputDesc);
				writeHeader(rAuthor, rTitle, null);

				if(bGenerateFilesOnDemand)
				writeFrameInfo("sample1.html", "sample2.html", true, true, "COLS", 3, (20));
				else
				writeFrameInfo(sRequestorName + "?HTMLView=TOCPAGE", sRequestorName + "?HTMLView=REPORTPAGE", true, true, "COLS", 3, (20));

			}
			else
				throw new RuntimeException("Error generating output.");

			closeFile();
		}
	}

	/**
	 * The requestor name is the base of generated server links such as
	 * "<name>?HTMLImage=<pointer>".
	 */
	public void setGenerateOnDemand(boolean bServerBased, String sRequestorName)
	{
		this.bServerBased = bServerBased;
		this.sRequestorName = sRequestorName;
	}

	/**
	 * Each byte is written as one character code through Writer.write(int).
	 */
	private void writeByteArrayToWriter(Object outputDesc, byte[] barr) throws Exception
	{
		Writer writer = (Writer)outputDesc;
		for(int n = 0; n < barr.length; n++)
		{
			writer.write(barr[n]);
		}
	}

	/**
	 * Boxes the pointer so it matches the Long keys stored in server mode.
	 */
	public void getImage(Object outputDesc, long ptr) throws Exception
	{
		Object obj = new Long(ptr);
		getImage(outputDesc, obj);
	}

	/**
	 * Writes the image or chart of the control keyed by ptr to an OutputStream. The key is a Long
	 * in server mode or a file name in zip mode, and other targets are ignored. In server mode the
	 * call first waits for report generation, and it throws if generation failed.
	 */
	public void getImage(Object outputDesc, Object ptr) throws Exception
	{
		if(outputDesc instanceof OutputStream)
		{
			if(bServerBased)
				requestThreadWait();

			if(!isReportGenerated())
				throw new RuntimeException("Error returning image");

			OutputStream os = (OutputStream)outputDesc;
			Control c = (Control)htReportImages.get(ptr);

			ClassifiedObject co = (ClassifiedObject)c.obj;
			Dimension d = c.getSize(vo.getPageResolution());
			Rectangle r = new Rectangle(0, 0, d.width, d.height);

		    if (co.getType() == ClassifiedObject.IMAGE)
		    {
				ImageControl imgControl = (ImageControl)co.getContents();
				Object contents = imgControl.getData();
				if(imgControl == null)
					return;

				switch(imgControl.getType())
				{
					case ImageControl.IMAGE_URL:
									String url = (String)contents;
									if(url.startsWith("/"))
										url = url.substring(1);
									int iTemp=url.indexOf("file:///");
									if(iTemp!=-1)
										url=url.substring(iTemp+8);

									FileInputStream fis = new FileInputStream(url);
									try
									{
										byte[] bArr = new byte[(int)new File(url).length()];
										new DataInputStream(fis).readFully(bArr);
										os.write(bArr);
									}
									finally
									{
										fis.close();
									}
									os.close();
					break;

					case ImageControl.IMAGE_GIF:
									// GIF and JPEG data are already encoded bytes and are copied
									// unchanged.
									os.write((byte[])contents);
									break;

					case ImageControl.IMAGE_JPEG:
									os.write((byte[])contents);
									break;

					case ImageControl.IMAGE_JAVA:
									try
									{
										// Same width, height, pixels layout as in
										// writeControlInCell, encoded to GIF bytes in memory.
										int[] pixels = (int[])contents;
										int w = pixels[0];
										int h = pixels[1];
										pixels = new int[w * h];
										System.arraycopy(contents, 2, pixels, 0, w * h);
										GifWriter gw = new GifWriter(pixels, w, h, ColorModel.getRGBdefault());
										os.write(gw.getImage());
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
										throw new RuntimeException(GlobalResources.ERW_IMAGE_ERROR + ex.toString());
									}
									break;

					default:
									break;
				}
			}
			else if (co.getType() == ClassifiedObject.CHART)
			{
				ChartRender gfx = new ChartRender(null);
				Hashtable tb = (Hashtable)co.getContents();
				if (c.ci.getComponent() == null)
					c.ci.setComponent(cmp);
				gfx.importChartInfo(c.ci);
				String url = null;

				Image i = null;
				OffscreenWnd f = null;
				// Unlike the report page, an offscreen window is always created here when no
				// component is set, so the chart is drawn without forceGui.
				if(cmp == null)
				{
					f = new OffscreenWnd(GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
					i = f.createImage(d.width, d.height);
					gfx.attachTo(f);
				}
				else
				{
					i = cmp.createImage(d.width, d.height);
				}

				try
				{
					gfx.setChartData(tb);

					Graphics g = i.getGraphics();

					switch(c.ci.getChartType())
					{
						case 1: gfx.paintChart(g, r);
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

						default:
										break;
					}
				}
				catch(Exception ex)
				{
					// A drawing failure is printed, and nothing is written to the stream.
					ex.printStackTrace();
					return;
				}

				GifWriter gw = new GifWriter(i, d.width, d.height);
				os.write(gw.getImage());
				if(cmp == null)
					f.dispose();
			}
		}
	}

	/**
	 * Blocks only while generation has neither finished nor failed. generateReportPage wakes it
	 * either way.
	 */
	private synchronized void requestThreadWait() throws Exception
	{
		if(!isReportGenerated() && !bGenerationFailed)
		{
			wait();
		}
	}

	/**
	 * Wakes every thread waiting for the report, both TOC and image requests.
	 */
	private synchronized void notifyWaitingThreads() throws Exception
	{
		notifyAll();
	}

	/**
	 * Returns the live table that rendering fills, not a snapshot.
	 */
	public Hashtable getReportImages()
	{
		return htReportImages;
	}

	/**
	 * Returns the live table of on-demand image numbers and their pointers.
	 */
	public Hashtable getRefrenceTable()
	{
		return htRefrence;
	}

	void setVirtualOutput( VirtualOutput vo )
	{
	    this.vo = vo;
	}

}
