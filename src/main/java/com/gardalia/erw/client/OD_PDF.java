/*
 * Turns a VirtualOutput's pages into a PDF 1.2 document, written a piece at a time to a file, an
 * OutputStream (optionally zipped) or a Writer. generate opens the output and writes the header
 * and info object. For each page it calls beginPage, paints cells, grids, charts, images and links
 * as content-stream operators, and calls endPage to write the length object and page dictionary.
 * finishDocument then writes the page tree, font objects, outlines, catalog, cross-reference table
 * and trailer. Every object's byte offset comes from getCurrentOffset, which adds the unflushed
 * StringBuffer to the bytes already written, so all output must pass through pdfWriteFile. Placing
 * an image or a link closes the current content stream, writes the extra objects and opens a fresh
 * stream, so one page may list several streams; GIF pixels are decoded by an LZW decoder kept in
 * this class, while baseline JPEG bytes are copied through under DCTDecode.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.LineInfo;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.LoadAFMFont;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.afmreader.AFMFont;
import com.gardalia.erw.common.uiswing.GifWriter;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

public class OD_PDF implements IOutputFormat
{
	/**
	 * Fourteen standard Type 1 fonts. The array index is both the N in the /FntN resource name and
	 * the value setFont computes: Courier 0-3, Helvetica 4-7, Symbol 8, Times 9-12, ZapfDingbats
	 * 13. Bold adds 1 and italic adds 2.
	 */
	private pdfUsedFonts[] pdfBase14Fonts;
	/**
	 * Set by setFont and cleared by beginPage; decides whether endPage adds /Text to the ProcSet
	 * and writes a /Font resource dictionary.
	 */
	private boolean fontsUsedInPage;
	/**
	 * Font size in points last chosen by setFont, after the 96-to-72 scaling; drawCell measures
	 * and positions its text with it.
	 */
	private double currentFontSize;
	/**
	 * Open only for the plain-file device; getCurrentOffset then reads this file's pointer instead
	 * of lNoOfBytesWritten.
	 */
	private RandomAccessFile fp;
	private OutputStream ostream;
	private boolean bCallersZip;	// ostream is a zip stream the caller passed in, left open for it
	private Writer writer;
	/**
	 * Count of bytes already flushed to ostream or writer; it is not updated for the file device,
	 * whose offset comes from fp.
	 */
	private long lNoOfBytesWritten;
	/**
	 * One of the PDF_OD_* values. 0 means no output is open, and pdfFlushBuffer and
	 * getCurrentOffset then write nothing and report offset 0.
	 */
	private short outputdevice;
	/**
	 * Pending output text. Its length is part of every offset, which works because the file and
	 * stream paths write each char as one byte.
	 */
	private StringBuffer sbuf;
	private int bufferSize;
	/**
	 * Resolution of the virtual output, taken from vo.getPageResolution in generate.
	 * pdfPageResolution stays 72, so pdfGetScaleFactor gives for instance 72/96 = 0.75.
	 */
	private double pageResolution;
	private double pdfPageResolution;
	/**
	 * Object numbers of the finished page dictionaries in page order. They become the /Kids array,
	 * and an outline entry for page N points at element N-1.
	 */
	private Vector <PageOid> vpages;
	private long generation;
	/**
	 * Written as the generation number in object headers and references; the xref entries
	 * hard-code 00000, so the value stays 0.
	 */
	private String catalogOffset;
	/**
	 * Page size in points; every y flip from top-down to PDF coordinates subtracts from its
	 * height.
	 */
	JmediaBox pageSize;
	/**
	 * Margins in inches from vo. Per the clip arithmetic in generate, x is the left margin, y the
	 * right, width the top and height the bottom.
	 */
	private Bounds pageMargins;
	/**
	 * Offset of the "xref" keyword, recorded in finishDocument and written after startxref by
	 * writeTrailer.
	 */
	private long xrefOffset;
	private int linestyle, linepattern, linewidth, clr, clg, clb, cfr, cfg, cfb;
	private JpdfInfo info;
	/**
	 * Highest object number handed out; it starts at 3 because 1, 2 and 3 are the info, pages and
	 * catalog objects. Each increment is paired with a new vxref entry, which keeps each vxref
	 * index equal to its object number so entries can be patched with elementAt(id).
	 */
	private int lastObjectId;
	/**
	 * Gate for all drawing methods: while false they write nothing. beginPage sets it; endPage and
	 * closeOutput clear it.
	 */
	private boolean pageopen;
	/**
	 * Outline tree filled by pdfGenerateOutlines; jpr is its root, and the root's children become
	 * the top-level bookmarks.
	 */
	FullTree ft;
	TOCElement jpr;
	/**
	 * Number of outline entries below the root. finishDocument sets it, and it is added to the
	 * xref and trailer sizes.
	 */
	private int noOfOutlines;
	/**
	 * Entries "/ImN id" for the images on the current page, copied verbatim into the page's
	 * /XObject dictionary.
	 */
	private Vector <String> vusedimages;
	/**
	 * ProcSet flags for the current page. pdfExecuteImage sets IMAGE_C for colour or indexed
	 * images and IMAGE_B otherwise.
	 */
	private boolean IMAGE_B, IMAGE_C, IMAGE_I;
	/**
	 * Cross-reference entries indexed by object number. Entries created without an offset are
	 * placeholders, overwritten when their object is written.
	 */
	private Vector <JpdfXref> vxref;
	/**
	 * Object number of the content stream being written, and of the separate object that will hold
	 * its length, which is only known after endstream.
	 */
	private int contentObjectId, contentlenObjectId;
	private int lengthOfContents;
	private static final String PDF_VERSION = "PDF-1.2";
	private static final String infoObjectId = "1";
	private static final String catalogObjectId = "3";
	private static final String pagesObjectId = "2";
	private final static String CRLF = "\r\n";
	private final static String LF = "\n";
	private final static String CR = "\r";
	private int MAX_BUFFER;
	/**
	 * Set in generate to pageResolution/96.
	 */
	private double fontScale;
	
	//Input Types
	private static final int PDF_OD_NONE =0;
	private static final int PDF_OD_FILE = 1;
	private static final int PDF_OD_OUTPUTSTREAM = 2;
	private static final int PDF_OD_WRITER = 3;	
	/**
	 * Object numbers of every content stream opened for the current page, listed in order under
	 * /Contents.
	 */
	private Vector <Integer> vContentNo;
	/**
	 * Starts at -1 so the first image is named /Im0. It is not reset per page, so image names stay
	 * unique across the document.
	 */
	private int lastImageNo; 
	
	//This section is for GIFDecoder class
	private ImageGIF igif;

	// Masks and flags
	public static final int    INTERLACE       =  0x40;
	public static final int    LOCALCOLORMAP   =  0x80;

	public static final int    MAX_LWZ_BITS    =  12;   // 4096 codes

	/**
	 * Offset just after the "stream" line of the current content stream; the length written later
	 * is the end offset minus this.
	 */
	private long contentStartOffset;

	// Compression types
	public static final int NONE = 0;
	public static final int LZW = 1;
	public static final int RUNLENGTH  = 2;
	public static final int CCITT =  3;
	public static final int DCT = 4;
	public static final int FLATE = 5;

	public static final int COMPRESSION_COUNT   = 6;

	// Color spaces
	public static final int DEVICEGRAY = 0;
	public static final int DEVICERGB = 1;
	public static final int DEVICECMYK = 2;
	public static final int CALGRAY = 3;
	public static final int CALRGB = 4;
	public static final int LAB = 5;
	public static final int INDEXED  = 6;
	public static final int PATTERN  = 7;
	public static final int SEPARATION  = 8;

	public static final int COLORSPACE_COUNT = 9;
	//end of GIF decoder class
	
	DecimalFormat df;
	
	//PDF Color Names
	String[] pdfColorSpaceNames = {
		"DeviceGray",
		"DeviceRGB",
		"DeviceCMYK",
		"CalGray",
		"CalRGB",
		"Lab",
		"Indexed",
		"Pattern",
		"Separation"
	};
	
	//These names appear in the filter dictionaries
	String[] pdfFilterNames = {
		"",
		"LZWDecode" ,
		"RunLengthDecode",
		"CCITTFaxDecode",
		"DCTDecode",
		"FlateDecode"
	};
	DecimalFormat df1;
	/**
	 * Read cursor into igif.bimage when an image comes from a byte array; openGIF, GetDataBlock,
	 * ReadImage and the JPEG parser all advance it.
	 */
	int imIndex;
	/**
	 * 0 writes no OpenAction. 1 to 3 select an entry of pdfActions, and a larger value writes an
	 * /XYZ action with zoomPercent.
	 */
	private int defaultMagnification;
	/**
	 * Written as a zoom factor of zoomPercent/100, so 150 becomes 1.5.
	 */
	private int zoomPercent;
	/**
	 * When a URL image cannot be loaded, decides whether its URL is drawn as a linked text cell
	 * instead.
	 */
	private boolean bShowURL;

	//Zoom Actions
	private String[] pdfActions = {
		"/Fit",//Fit in whole page
		"/FitH",//Fit in the whole width
		"/FitV"//Fit in the whole height
	};
	/**
	 * Object numbers of the link annotations on the current page, written to /Annots by endPage.
	 */
	Vector <Integer> vAnnots;
	/**
	 * zeroDataBlock records whether the last GIF sub-block read had length 0, which LWZReadByte
	 * checks on an end code. fresh marks that the next LWZReadByte call returns the first code
	 * after initialisation.
	 */
	boolean zeroDataBlock, bBreak, fresh;
	/**
	 * LZW decoder state kept between LWZReadByte calls: current and initial code widths, the next
	 * free code and the count that triggers a wider code, the clear and end codes, and the
	 * previous and first decoded codes.
	 */
	int code_size, set_code_size, max_code, max_code_size,
	firstcode, oldcode, clear_code, end_code;

	/**
	 * LZW string table: row 0 holds each code's prefix code and row 1 its final byte.
	 */
	int table[][] = new int[2][(1<< MAX_LWZ_BITS)];

	/**
	 * Bytes of one decoded string, pushed in reverse order and popped one per LWZReadByte call.
	 */
	int stack[] = new int[0x2000];

	/**
	 * Bit positions in buf for GetCode: curbit is the next bit to read and lastbit the end of the
	 * valid data.
	 */
	int sp, curbit, lastbit, last_byte;

	/**
	 * Set when GetCode meets the zero-length terminator block; further reads then return -1.
	 */
	boolean done;
	/**
	 * Last two bytes of the previous GIF data block, copied to the front of the next block so a
	 * code split across blocks is read whole.
	 */
	byte[] lastTwo;
	/**
	 * GIF data block being decoded by GetCode, with the two carried bytes at its front.
	 */
	byte[] buf;

	/* JPEG codes */
	int APP_MAX, BOGUS_LENGTH, ASPECT_RATIO;
	int DOTS_PER_INCH, DOTS_PER_CM;
	/**
	 * Node last visited by pdfGenerateOutlines; a nested call returns it so the caller's loop
	 * resumes at the entry that ended the nesting.
	 */
	Node nPrev;
	/**
	 * Class objects looked up by name on first use and then reused.
	 */
	static Class tocElementClass;
	static Class pdfDataSourceClass;

	/**
	 * Sets defaults only. No output is open until openOutput, so outputdevice stays 0 and drawing
	 * methods write nothing; the page starts as A4 and the buffer at 200 characters.
	 */
	OD_PDF()
	{
		pdfBase14Fonts =new pdfUsedFonts[]{
				new pdfUsedFonts("Courier",false,false),
				new pdfUsedFonts("Courier-Bold",false,false),
				new pdfUsedFonts("Courier-Oblique",false,false),
				new pdfUsedFonts("Courier-BoldOblique",false,false),
				new pdfUsedFonts("Helvetica",false,false),
				new pdfUsedFonts("Helvetica-Bold",false,false),
				new pdfUsedFonts("Helvetica-Oblique",false,false),
				new pdfUsedFonts("Helvetica-BoldOblique",false,false),
				new pdfUsedFonts("Symbol",false,false),
				new pdfUsedFonts("Times-Roman",false,false),
				new pdfUsedFonts("Times-Bold",false,false),
				new pdfUsedFonts("Times-Italic",false,false),
				new pdfUsedFonts("Times-BoldItalic",false,false),
				new pdfUsedFonts("ZapfDingbats",false,false)
		};
		fontsUsedInPage = false;
		currentFontSize = 12;

		//output
		df = new DecimalFormat("#0.###");
		fp = null; ostream = null; writer = null;
		lNoOfBytesWritten = 0;
		outputdevice = 0;//no output device
		sbuf = null;
		bufferSize = 200; //Initial Size of the output buffer
		pageResolution = 72;
		pdfPageResolution = 72;
		vpages = null;
		generation = 0;//must be zero
		catalogOffset = null;
		pageSize = null;
		pageMargins = new Bounds();
		xrefOffset = 0;

		//graphics
		linestyle = 0;
		linepattern = 0;
		linewidth = 1;
		clr = 0; clg = 0; clb = 0;
		cfr = 0; cfg = 0; cfb = 0;
		info = null;
		// Object numbers 1 to 3 are reserved for the info, pages and catalog objects.
		lastObjectId = 3;
		pageopen = false;

		//Outlines
		ft = null;
		jpr = new TOCElement();
		noOfOutlines = 0;
		vusedimages = null;
		IMAGE_B = false; IMAGE_C = false; IMAGE_I = false;
		vxref = null;
		contentObjectId = -1;
		contentlenObjectId = -1;
		lengthOfContents = 0;

		fontScale = 0.75;
		vContentNo  = new Vector <Integer> ();
		fontsUsedInPage = false;
		lastImageNo = -1;//first image no
		igif = null;
		df1 = new DecimalFormat("#.###");
		imIndex = -1;
		vpages = new Vector <PageOid> ();
		vxref = new Vector <JpdfXref> ();
		noOfOutlines = 0;
		defaultMagnification = 0;//0=Unspecified
		zoomPercent = 100;
		bShowURL = true;
		pageSize = new JmediaBox (PageSize.A4);
		sbuf = new StringBuffer(bufferSize);
		vContentNo  = new Vector <Integer> ();
		vAnnots = new Vector <Integer> ();
	}

	/**
	 * Adds a URI link annotation over a cell while a page is open. The current content stream is
	 * closed and its length object written, because the annotation and action objects cannot sit
	 * inside a stream. A new content stream is then opened and added to vContentNo, so later
	 * drawing continues on the same page.
	 */
	void pdfInsertHyperLink (String url, Bounds bn)
	{
		// The offset before "endstream" marks the end of the stream data for the length computed
		// below.
		long contentEndOffset = getCurrentOffset ();
		pdfWriteFile ( "endstream");
		pdfWriteFile ( LF);
		pdfWriteFile ( "endobj");
		pdfWriteFile ( LF);
		//Write LENGTH for content length
		if( contentlenObjectId >= 0 )
		{
			//Update XRef
			(vxref.elementAt(contentlenObjectId)).entry =
				padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
			// Runs only when a content stream exists; contentlenObjectId is -1 before the first
			// page. The length object's xref placeholder gets the current offset before the object
			// is written.
			pdfWriteFile( String.valueOf(contentlenObjectId) );
			pdfWriteFile( " 0 obj" );
			pdfWriteFile( LF );
			pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
			pdfWriteFile( LF );
			pdfWriteFile( "endobj" );
			pdfWriteFile( LF );
		}
		// Converts to a PDF /Rect with a bottom-left origin: y becomes pageHeight - y - height,
		// and width and height become the upper-right corner. Example: height 842 and a 0.5 by
		// 0.25 inch cell at the top-left give r = 0,0,36,18, then y = 842 - 0 - 18 = 824, height
		// 842 and width 36, so /Rect [ 0 824 36 842 ].
		Rectangle r = boundsToRect (bn);
		r.y = (int)pageSize.getHeight() - r.y-r.height;
		r.height = r.y + r.height;
		r.width = r.x + r.width;
		//Link Object
		lastObjectId++;
		vxref.addElement (new JpdfXref(lastObjectId,
				String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
		// Registered so endPage lists this annotation in the page's /Annots.
		vAnnots.addElement (new Integer (lastObjectId));
		pdfWriteFile (String.valueOf(lastObjectId).concat(" 0 obj "));
		pdfWriteFile ("<< ");
		pdfWriteFile ("/Type /Annot ");
		pdfWriteFile ("/Subtype /Link ");
		pdfWriteFile (new StringBuffer("/Rect [ ").append(
				String.valueOf(r.x)).append(" ").append(
						String.valueOf(r.y)).append(" ").append(
								String.valueOf(r.width)).append(" ").append(
										String.valueOf(r.height)).append(" ] ").toString());
		pdfWriteFile ("/Border [ 0 0 0 ] ");
		// The action object's number is taken before it is written so /A can refer to it; its xref
		// entry is added just before it is written.
		lastObjectId++;
		pdfWriteFile (new StringBuffer("/A ").append(
				String.valueOf(lastObjectId)).append(" 0 R ").toString());
		pdfWriteFile (" >> "+LF);
		pdfWriteFile ("endobj"+LF);

		vxref.addElement (new JpdfXref(lastObjectId,
				String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
		pdfWriteFile (new StringBuffer(String.valueOf(lastObjectId)).append(" 0 obj").append(LF).toString());
		pdfWriteFile ("<<"+LF);
		pdfWriteFile ("/Type /Action"+LF);
		pdfWriteFile ("/S /URI"+LF);
		pdfWriteFile (new StringBuffer("/URI (").append(
				escapePdfString (url)).append(")").append(LF).toString());
		pdfWriteFile (" >> "+LF);
		pdfWriteFile ("endobj"+LF);

		//Content
		lengthOfContents=0;
		// Opens the replacement content stream the same way beginPage does.
		lastObjectId++;
		contentObjectId = lastObjectId;
		vContentNo.addElement (new Integer (contentObjectId));
		vxref.addElement (new JpdfXref(contentObjectId,
				String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
		pdfWriteFile(String.valueOf(contentObjectId));
		pdfWriteFile(" 0 obj");
		pdfWriteFile(LF);
		pdfWriteFile("<<");
		pdfWriteFile(LF);
		pdfWriteFile("/Length ");
		lastObjectId++;
		contentlenObjectId = lastObjectId;
		pdfWriteFile(String.valueOf(contentlenObjectId));
		pdfWriteFile(" 0 R");
		pdfWriteFile(LF);
		pdfWriteFile(" >> ");
		pdfWriteFile(LF);
		pdfWriteFile("stream");
		pdfWriteFile(LF);
		contentStartOffset = getCurrentOffset ();
		// Placeholder for the length object, filled in when this stream is closed.
		vxref.addElement (new JpdfXref(contentlenObjectId));
	}

	void setPageSize (long width, long height)
	{
		pageSize.setSize(width,height);
	}

	void setPageSize (PageSize pd)
	{
		pageSize.setSize (pd);
	}

	/**
	 * Opens a page: clears the per-page font, image, content and annotation lists, then starts the
	 * first content stream with an indirect /Length. Calls made while a page is open, or with no
	 * output open, do nothing.
	 */
	void beginPage ()
	{
		String sErr = new String();
		if (!pageopen)
		{
			if( outputdevice != 0 )
			{
				for (int no = 0; no < pdfBase14Fonts.length; no++)
				{
					pdfBase14Fonts [no].setInPage (false);
				}
				fontsUsedInPage = false;
				vusedimages = new Vector <String> ();
				vContentNo  = new Vector <Integer> ();
				vAnnots = new Vector <Integer> ();
				IMAGE_B = false; IMAGE_C = false; IMAGE_I = false;
				pageopen = true;
				lastObjectId++;
				contentObjectId = lastObjectId;
				// The content object's xref entry takes the offset before its header is written.
				vxref.addElement (new JpdfXref(contentObjectId,
						String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
				vContentNo.addElement (new Integer (contentObjectId));
				// The length is given as a reference because it is unknown until the stream ends;
				// endPage, or an image or link insertion, writes that object.
				pdfWriteFile(new StringBuffer(String.valueOf(contentObjectId)).append(" 0 obj").append(LF).append("<<").append(LF).append("/Length ").toString());
				lastObjectId++;
				contentlenObjectId = lastObjectId;
				pdfWriteFile(new StringBuffer(String.valueOf(contentlenObjectId)).append(" 0 R").append(LF).append(" >> ").append(LF).append("stream").append(LF).toString());
				contentStartOffset = getCurrentOffset();
				vxref.addElement (new JpdfXref(contentlenObjectId));
			}
		}
	}

	void drawRect (Rectangle r)
	{
		drawRect ((long)r.x,(long)r.y,(long)r.width,(long)r.height);
	}

	public void setStrokeColor (Color c)
	{
		setStrokeColor (c.getRed(),c.getGreen(),c.getBlue());
	}

	void setFillColor (Color c)
	{
		setFillColor (c.getRed(),c.getGreen(),c.getBlue());
	}

	/**
	 * Writes the "w" operator only while a page is open, only for positive widths, and only when
	 * the width differs from the cached one; two calls with 2 write "2 w" once. Zero or negative
	 * widths are ignored.
	 */
	public void setLineWidth (int w)
	{
		if (pageopen && w > 0)
		{
			if (linewidth != w)
			{
				linewidth = w;
				pdfWriteFile ( new StringBuffer(Integer.toString(linewidth )).append( " w").append( LF).toString());
			}
		}
	}

	/**
	 * Only records the style. drawLine and drawRect read it: style 2 adds a parallel line, and
	 * style 7 adds a dotted extra line plus a parallel one.
	 */
	void setLineStyle (int ls)
	{
		this.linestyle = ls;
	}

	/**
	 * Writes the dash operator only when the pattern changes and a page is open.
	 */
	public void setLinePattern (int lpattern)
	{
		if (pageopen)
		{
			if (linepattern != lpattern)
			{
				linepattern = lpattern;
				pdfWriteFile (pdfGetLinePatternParams (lpattern)+LF);
			}
		}
	}

	/**
	 * Traces the polygon in top-down coordinates, flipping each y, returns to the first vertex,
	 * and fills and strokes with "b". Only the first nV vertices are used, so nV must not exceed
	 * either array's length.
	 */
	public void pdfFillPolygon (int xV[], int yV[], int nV)
	{
		if (xV.length <= 0 || yV.length <= 0 || nV <= 0)
			return;
		moveToFlipped (xV[0],yV[0]);
		for (int i=1; i < nV; i++)
			lineToFlipped (xV[i],yV[i]);
		lineToFlipped (xV[0],yV[0]);
		fillAndStrokePath ();
	}

	/**
	 * Maps 0-255 to a 0-1 component with at most three decimals, truncated: 128 gives 0.50196...
	 * and is written as 0.501, and 255 gives 1.0.
	 */
	private String pdfGetPDFColor (int pcol)
	{
		return formatDouble ((((pcol/255.0))),3);
	}

	/**
	 * "RG" sets the stroking colour; setFillColor below uses "rg" for the non-stroking colour,
	 * which also colours text.
	 */
	void setStrokeColor (int r, int g, int b)
	{
		if (pageopen)
			pdfWriteFile ( new StringBuffer(pdfGetPDFColor (r)).append( " ").append( pdfGetPDFColor (g)).append( " ").append( pdfGetPDFColor (b)).append( " RG").append( LF).toString());
	}

	void setFillColor (int r, int g, int b)
	{
		if (pageopen)
			pdfWriteFile ( new StringBuffer(pdfGetPDFColor (r)).append( " ").append( pdfGetPDFColor (g)).append( " ").append( pdfGetPDFColor (b)).append( " rg").append( LF).toString());
	}

	/**
	 * Draws one grid border segment. Style 0 draws nothing; 3 and 4 are solid, with 4 drawn at
	 * width 3 and reset to 1 afterwards; 1 is dotted, 5 dashed and 6 dot-dashed; 2 and 7 keep
	 * their own style so drawLine adds parallel lines. The endPath calls discard any path left
	 * open before the new line starts.
	 */
	void drawBorder (long sx, long sy, long ex, long ey, int borderStyle, Color bordercolor)
	{
		if (borderStyle == 0)
			return;
		else if ((borderStyle == 3) || (borderStyle == 4))
		{
			if (borderStyle == 4)
				setLineWidth(3);
			// Style 3 serves as a plain single line, since drawLine adds extra lines only for 2
			// and 7.
			setLineStyle (3);
			setLinePattern (0);
			endPath ();
		}
		else if (borderStyle == 1)
		{
			setLineStyle (3);
			setLinePattern (3);
			endPath ();
		}
		else if (borderStyle == 5)
		{
			setLineStyle (3);
			setLinePattern (1);
			endPath ();
		}
		else if (borderStyle == 6)
		{
			setLineStyle (3);
			setLinePattern (2);
			endPath ();
		}
		else if ((borderStyle == 2) || (borderStyle == 7))
		{
			setLineStyle(borderStyle);
			setLinePattern(0);
		}
		if (bordercolor != null)
			setStrokeColor (bordercolor);
		drawLine (sx,sy,ex,ey,true);
		if (borderStyle != 0)
			strokePath ();
			else endPath ();
		if (borderStyle == 4)
			setLineWidth(1);
	}

	void drawLine (long sx, long sy, long ex, long ey)
	{
		drawLine (sx,sy,ex,ey,false);
	}

	/**
	 * Works in top-down coordinates: both y values move down 3 points and are flipped, so height
	 * 842 and sy 100 give 842 - 103 = 739. The path is left unstroked for the caller.
	 */
	void drawLine (long sx, long sy, long ex, long ey, boolean scaled)
	{
		if (pageopen)
		{
			sy += 3;
			ey += 3;
			sy = pageSize.getHeight() - sy ;
			ey = pageSize.getHeight() - ey ;
			moveTo (sx,sy);
			lineTo (ex,ey);

			long ty1=0,tx1=0,ty2=0,tx2=0;

			ty1 = sy;
			tx1 = sx;
			tx2 = ex;
			ty2 = ey;
			// Double style: the base line is stroked, a dotted line offset by linewidth+1 is
			// stroked, and the caller's pattern is restored. The offset applies only to horizontal
			// or vertical lines; a diagonal one is redrawn in place.
			if (linestyle == 7)//Draw double lines
			{
				if (sy == ey)//Horizontal Line
				{
					ty1 = ty1+linewidth+1;
					ty2 = ty1;
				}
				else if (sx == ex)//Vertical Line
				{
					tx1 = tx1+linewidth+1;
					tx2 = tx1;
				}
				strokePath ();
				pdfWriteFile (LF);
				pdfWriteFile (pdfGetLinePatternParams (3));
				pdfWriteFile (LF);
				moveTo(tx1,ty1);
				lineTo(tx2,ty2);
				strokePath ();
				pdfWriteFile ( LF);
				pdfWriteFile (pdfGetLinePatternParams (linepattern));
				pdfWriteFile (LF);
			}

			// Styles 2 and 7 add one more parallel line, offset again by linewidth+1 from the last
			// offset and left for the caller to stroke. For style 7 at width 1, the lines sit at
			// offsets 0, 2 and 4.
			if ((linestyle == 2) || (linestyle == 7))
			{
				if (sy == ey)//Horizontal Line
				{
					ty1 = ty1+linewidth+1;
					ty2 = ty1;
				}
				else if (sx == ex)//Vertical Line
				{
					tx1 = tx1+linewidth+1;
					tx2 = tx1;
				}
				moveTo(tx1,ty1);
				lineTo(tx2,ty2);
			}
		}
	}

	/**
	 * Writes "re" with the values as given; callers pass a bottom-left corner and a size.
	 */
	void writeRect (long sx, long sy, long width, long height)
	{
		pdfWriteFile ( new StringBuffer(Long.toString(sx)).append( " ").append( Long.toString(sy)).append( " ").append( Long.toString ( width)).append( " ").append( Long.toString( height)).append( " re").append( LF).toString());
	}

	/**
	 * Converts a top-left rectangle to PDF's bottom-left origin: sy = pageHeight - sy - height,
	 * e.g. 842 - 100 - 50 = 692. Styles 2 and 7 add inner rectangles inset by linewidth+1 (stroked
	 * dotted, style 7 only) and linewidth+2 (left for the caller). Their sizes turn negative for
	 * boxes narrower than about 2*linewidth+4.
	 */
	public void drawRect (long sx, long sy, long width, long height)
	{
		if (pageopen)
		{
			long ey = height;
			sy = pageSize.getHeight () - sy - ey ;
			long ex = width;
			writeRect (sx,sy,ex,ey);
			if ((linestyle == 2) || //Simple Lines
					(linestyle == 7))//Double Lines
			{
				//Embossed rectangle: Degraded if width/height <=0
				if (linestyle == 7)
				{
					strokePath ();
					pdfWriteFile (pdfGetLinePatternParams (3));
					pdfWriteFile (LF);
					writeRect (sx+linewidth+1,sy+linewidth+1,ex-linewidth*2-2,ey-linewidth*2-2);
					strokePath ();
					pdfWriteFile (pdfGetLinePatternParams (linepattern));
					pdfWriteFile (LF);
				}
				if (linestyle == 2)
					strokePath ();
				writeRect (sx+linewidth+2,sy+linewidth+2,ex-linewidth*2-4,ey-linewidth*2-4);
			}
		}
	}

	/**
	 * moveTo and lineTo take coordinates already in PDF space; moveToFlipped and lineToFlipped
	 * below flip the y value first.
	 */
	void moveTo (long sx, long sy)
	{
		if (pageopen)
			pdfWriteFile ( new StringBuffer(Long.toString(sx)).append( " ").append( Long.toString( sy)).append( " m").append( LF).toString());
	}

	void lineTo (long ex, long ey)
	{
		if (pageopen)
			pdfWriteFile ( new StringBuffer(Long.toString(ex)).append( " ").append( Long.toString( ey)).append( " l").append( LF).toString());
	}

	/**
	 * Flips all three y values and writes "c", whose operands are the two control points followed
	 * by the end point.
	 */
	void pdfCurveTo (long xTo, long yTo, long xControlPt_1,
			long yControlPt_1, long xControlPt_2, long yControlPt_2)
	{
		if (pageopen)
		{
			yTo = pageSize.getHeight() - yTo;
			yControlPt_1 = pageSize.getHeight()  - yControlPt_1;
			yControlPt_2 = pageSize.getHeight()  - yControlPt_2;
			pdfWriteFile ( new StringBuffer(Long.toString(xControlPt_1)).append( " ").append( Long.toString(yControlPt_1)).append( " ").append( Long.toString( xControlPt_2)).append( " ").append( Long.toString( yControlPt_2)).append( " ").append( Long.toString( xTo)).append( " ").append( Long.toString( yTo)).append( " c").append( LF).toString());
		}
	}

	void moveToFlipped (long sx, long sy)
	{
		if (pageopen)
		{
			sy = pageSize.getHeight() - sy;
			pdfWriteFile ( new StringBuffer(Long.toString(sx)).append( " ").append( Long.toString( sy)).append( " m").append( LF).toString());
		}
	}

	void lineToFlipped (long ex, long ey)
	{
		if (pageopen)
		{
			ey = pageSize.getHeight() - ey;
			pdfWriteFile ( new StringBuffer(Long.toString(ex)).append( " ").append( Long.toString( ey)).append( " l").append( LF).toString());
		}
	}
	/**
	 * "s" closes and strokes the path, "h" only closes it, "n" ends it without painting (used
	 * after "W" to apply a clip), and "b" closes, fills and strokes it.
	 */
	void strokePath ()
	{
		if (pageopen)
			pdfWriteFile ( "s"+LF);
	}

	void closePath ()
	{
		if (pageopen)
			pdfWriteFile ( "h"+LF);
	}

	void endPath ()
	{
		if (pageopen)
			pdfWriteFile ( "n"+LF);
	}

	void fillAndStrokePath ()
	{
		if (pageopen)
			pdfWriteFile ( "b"+LF);
	}

	/**
	 * Returns the "d" dash operator for patterns 0 to 4. Any other value gives an empty string, so
	 * setLinePattern then writes only a line feed.
	 */
	private String pdfGetLinePatternParams (int ls)
	{
		String tpar = new String();
		if (ls == 0)			//     solid
			tpar = "[] 0 d";
		else if (ls == 1) 		//     dashed
			tpar = "[ 3 5 ] 0 d";
		else if (ls == 2) 	//     dot dashed
			tpar = "[ 3 5 3 ] 0 d";
		else if (ls == 3) 		//     dotted
			tpar = "[ 1 3 ] 0 d";
		else if (ls == 4) 	//     long dashed
			tpar = "[ 2 5 2 ] 0 d";
		return tpar;
	}

	/**
	 * Truncates rather than rounds: it takes Double.toString and keeps at most i digits after the
	 * point. 0.50196 with i = 3 gives "0.501"; 1.0 stays "1.0" because only one digit exists.
	 */
	String formatDouble (double d, int i)
	{
		String str = Double.toString (d);
		int no = str.indexOf (".");
		int testno = str.length() - no - 1;
		if (testno < i) i = testno;
		String str1 = String.valueOf(str.substring (0, no+1)).concat(String.valueOf(str.substring (no+1, no +1+i)));
		return str1;
	}

	/**
	 * Converts a 96-dpi font size to points with truncation: 12 gives 9, and 11 gives 8 (from
	 * 8.25).
	 */
	public static int pdfGetScaledFontSize (int size)
	{//Scale with PDF resolution and image resolution
		return (int) (size*72.0/96);
	}

	/**
	 * Selects a standard font and size inside a short BT/ET pair; the font stays in effect after
	 * ET because it is part of the text state. Its object number is allocated on first use
	 * anywhere in the document, and finishDocument writes the object itself. The page flag makes
	 * endPage list it as a resource.
	 */
	void setFont (ESLFont f)
	{
		if (pageopen)
		{
			int no = 0;
			// Names outside the three families leave the index at 0, Courier, and bold or italic
			// then change nothing. Example: "SansSerif" bold italic gives 4 + 1 + 2 = 7,
			// Helvetica-BoldOblique.
			if (f.getName().equalsIgnoreCase("Monospaced") ||
					f.getName().equalsIgnoreCase("DialogInput") ||
					f.getName().equalsIgnoreCase("Courier"))
			{
				if (f.isBold())
					no = no + 1;
				if (f.isItalic())
					no = no + 2;
			}
			if (f.getName().equalsIgnoreCase("Dialog") ||
					f.getName().equalsIgnoreCase("SansSerif") ||
					f.getName().equalsIgnoreCase("Helvetica"))
			{
				no = 4;
				if (f.isBold())
					no = no + 1;
				if (f.isItalic())
					no = no + 2;
			}
			if (f.getName().equalsIgnoreCase("Serif") ||
					f.getName().equalsIgnoreCase("TimesRoman"))
			{
				no = 9;
				if (f.isBold())
					no = no + 1;
				if (f.isItalic())
					no = no + 2;
			}
			// An ID of -1 means the font has no object yet; the xref entry added here is a
			// placeholder that finishDocument fills.
			if (pdfBase14Fonts [no].getID () == -1)
			{
				lastObjectId++;
				pdfBase14Fonts [no].setID (lastObjectId);
				pdfBase14Fonts [no].setInFile (true);
				vxref.addElement (new JpdfXref(lastObjectId));
			}
			this.currentFontSize = pdfGetScaledFontSize(f.getSize());
			pdfBase14Fonts [no].setInPage (true);
			pdfWriteFile (new StringBuffer("BT\n").append("/Fnt").append(String.valueOf(no)).append(" ").append(
					String.valueOf((int)currentFontSize)).append(" Tf").append(LF).append("ET").append(LF).toString());
			fontsUsedInPage = true;
		}
	}

	/**
	 * Writes one string at a point given in top-down coordinates, in its own BT/ET pair. The text
	 * goes out as is, so callers escape backslashes and parentheses first.
	 */
	void drawText (long sx, long sy, String stext)
	{
		if (pageopen)
		{
			sy = pageSize.getHeight() - sy;
			pdfWriteFile (new StringBuffer("BT\n").append(Long.toString(sx)).append(" ").append(Long.toString(sy)).append(" Td (").append(stext).append(") Tj").append(LF).append("ET").append(LF).toString());
		}
	}

	void saveGraphicsState ()
	{
		if (pageopen)
			pdfWriteFile ( "q"+LF);
	}

	/**
	 * "W" marks the current path as the clip, which takes effect at the next painting or "n"
	 * operator.
	 */
	void clipPath ()
	{
		if (pageopen)
			pdfWriteFile ( "W"+LF);
	}

	/**
	 * After "Q", the PDF line width and dash revert to their values at the matching "q", but the
	 * cached linewidth and linepattern fields do not. Rewriting them brings the page back in line
	 * with the cache that setLineWidth and setLinePattern compare against.
	 */
	public void restoreGraphicsState ()
	{
		if (pageopen)
		{
			pdfWriteFile ( "Q"+LF);
			// keep the cached line width and dash pattern in effect after Q
			pdfWriteFile ( new StringBuffer(Integer.toString(linewidth)).append( " w").append( LF).append( pdfGetLinePatternParams (linepattern)).append( LF).toString());
		}
	}
	
	/**
	 * Converts inch bounds to points and passes the arguments on in the order the main drawCell
	 * expects.
	 */
	void drawCell (String text, ESLFont ef, Color foregroundColor, Color backgroundColor, int borderStyle, Color borderColor, Bounds b, int alignment, int underlineStyle, boolean isStrikethrough, boolean isWrapped	) throws Exception 
	{
		drawCell( text, boundsToRect  ( b), foregroundColor, backgroundColor,  borderColor, borderStyle, underlineStyle, isStrikethrough, isWrapped, alignment, ef);
	}

	/**
	 * Paints one report cell. It configures the border from borderStyle, draws and fills the cell
	 * box, clips to it, wraps the text with AFM metrics, and draws each line with alignment,
	 * strikethrough and underline. The border setup writes nothing when no page is open, and text
	 * is drawn only with a font and a box of non-zero width and height.
	 */
	void drawCell (String s, Rectangle r, Color foregroundColor, Color backgroundColor, Color borderColor, int borderStyle, int underlineStyle, boolean isStrikethrough, boolean isWrapped, int alignment, ESLFont ef) throws Exception
	{
		int noOfBorders = 2;
		AFMFont afmFont = null;

		if (ef != null)
			afmFont = LoadAFMFont.loadAFMFont(ef);

		if (borderStyle == 3 || borderStyle == 4)
		{
			setLineStyle (borderStyle);
			if (borderStyle == 4)
			{
				noOfBorders = 4;
				setLineWidth (2);
			}
			else setLineWidth (1);
			setLinePattern (0);
		}
		else if (borderStyle == 1)
		{
			setLineStyle (borderStyle);
			setLineWidth (1);
			setLinePattern (3);
		}
		else if (borderStyle == 5)
		{
			setLineStyle (borderStyle);
			setLineWidth (1);
			setLinePattern ( 1);
		}
		else if (borderStyle == 6)
		{
			setLineStyle (borderStyle);
			setLineWidth (1);
			setLinePattern ( 2);
		}
		else if ((borderStyle == 2) || (borderStyle == 7))
		{
			// A positive-size box gets nested rectangles for styles 2 and 7 through drawRect; a
			// degenerate one is drawn as a line.
			if ((r.height <= 0) || (r.width <= 0))
			{
				setLineWidth (1);
				setLineStyle (borderStyle);
				setLinePattern ( 0);
			}
			else
			{
				setLineWidth (1);
				setLineStyle (borderStyle);
				setLinePattern ( 0);
				noOfBorders = 6;
			}
		}
		else if (borderStyle == 0)
		{
			noOfBorders = 0;
			setLineWidth (1);
			setLineStyle (borderStyle);
			setLinePattern ( 0);
		}

		if (pageopen)
		{
			// A zero-size cell gets no text; dropping the font also skips the clipping below.
			if (r.width == 0 || r.height == 0)
				ef = null;

			// This "q" pairs with the restoreGraphicsState at the end, so the clip and colour
			// changes do not leak into later cells.
			if (ef != null)
				saveGraphicsState ();
			if (backgroundColor != null)
				setFillColor (backgroundColor);
			if (borderColor != null)
				setStrokeColor (borderColor);
			if (ef != null)
				setFont(ef);

 			// With no border but a background, the outline is stroked in the background colour so
 			// "b" leaves no visible edge.
 			if (borderStyle == 0 && backgroundColor != null)
 			{
 				if (r.width > 0 && r.height > 0)
 					setStrokeColor (backgroundColor);
 			}

 			if (r.width > 0 && r.height > 0)
 				drawRect ( r.x, r.y, r.width, r.height);
 			else
 			{
 				// Negative sizes also land here, and the text is then dropped.
 				drawLine (r.x,r.y,r.x+r.width,r.y+r.height);
 				ef = null;
 			}

			if (ef != null)
				clipPath ();
			if (backgroundColor != null)
				fillAndStrokePath ();
 			else
				if (borderStyle != 0)
				strokePath ();
				else endPath ();

			if (ef == null) return;

			if (s == null)
			{
				restoreGraphicsState ();
				return;
			}
			if (ef != null)
			{
 				if (foregroundColor != null)
	 			{
	 				// Text Color = Fore Color
	 				setFillColor (foregroundColor);
	 				// Text Color = Fore Color
	 				setStrokeColor (foregroundColor);
	 			}

				// Control insets are given at 96 dpi and scaled by 3/4 to points, so 4 becomes 3.
				Insets tins = Globals.getControlInsets ();
				Insets ins = new Insets (tins.top*3/4,tins.left*3/4,tins.bottom*3/4,tins.right*3/4);

  			    // Splits the text into lines that fit the cell width at the current font size;
  			    // isWrapped decides whether long text is broken.
  			    Vector v = LoadAFMFont.wrapText(s, r.width, isWrapped, false,currentFontSize, afmFont);

				int xpos = r.x+ins.left;
				double dDescent = afmFont.getDescent(currentFontSize);
				double dHeight = afmFont.getHeight(currentFontSize);
				// By default the first baseline sits one line height below the top inset. For
				// vertical centre (0x20), top 100, height 40, line height 12, two lines and
				// descent 3 give 100 + (40 - 24)/2 + 12 - 3 = 117. Bottom (8) puts the last
				// baseline 2 points plus the inset above the bottom edge.
				double ypos = r.y+dHeight+ins.top;
				if ((alignment & 0x20) == 0x20)//vertical center
					ypos = (r.y+(r.height - Math.ceil(dHeight)*v.size())/2 + Math.ceil(dHeight) - dDescent);
				if ((alignment & 8) == 8)//bottom
					ypos = r.y+r.height-2-ins.bottom-Math.ceil(dHeight)*(v.size()-1);

				// Lines are drawn even past the cell's bottom; the clip set above hides them.
				for (int n=0;n<v.size();n++)
				{
					int ulstlen = (int)afmFont.stringWidth((String)v.elementAt(n),currentFontSize);

					// Centre example: x 0, width 100, insets 3 and 3, and text width 40 give 0 +
					// 94/2 - 20 + 3 = 30.
					if ((alignment & 0x40) == 0x40)//horizontal center
						xpos = r.x+(r.width - ins.left - ins.right)/2-(ulstlen/2)+ins.left;

					if ((alignment & 2) == 2)//right
						xpos = (r.x + r.width-ulstlen-ins.right-1);

					String arcstr = (String)v.elementAt(n);
					// Backslashes are escaped first; escaping them after the parentheses would
					// double the escapes just added.
					arcstr = ESLStaticFuncs.searchAndReplace(arcstr, "\\", "\\\\");
					arcstr = ESLStaticFuncs.searchAndReplace(arcstr, "(", "\\(");
					arcstr = ESLStaticFuncs.searchAndReplace(arcstr, ")", "\\)");
					drawText(xpos,(int)ypos, arcstr);
					if (isStrikethrough)
					{
						setLineStyle (3);
						setLineWidth (1);
						setLinePattern (0);
						// The strike line sits halfway up the text above the descent, 2 points
						// higher.
						drawLine(xpos,(int)(ypos-(dHeight-dDescent)/2-2),xpos + ulstlen,(int)(ypos-(dHeight-dDescent)/2-2));
						strokePath ();
					}

					switch (underlineStyle)
					{
					case 2:
						// draws an extra line, then falls through to the single underline
						setLineWidth (1);
						setLinePattern (0);
						setLineStyle (3);
						drawLine(xpos,(int)ypos,xpos + ulstlen,(int)ypos);
						strokePath ();
					case 1:
						setLineWidth (1);
						setLinePattern (0);
						setLineStyle (3);
						drawLine(xpos,(int)(ypos-2),xpos + ulstlen,(int)(ypos-2));
						strokePath ();
						break;
					case 4:
						// draws an extra line, then falls through to case 3
						setLineWidth (1);
						setLinePattern (0);
						setLineStyle (3);
						drawLine(xpos,(int)(ypos+dDescent-1),xpos + ulstlen,(int)(ypos+dDescent-1));
						strokePath ();
					case 3:
						setLineWidth (1);
						setLinePattern (0);
						setLineStyle (3);
						drawLine(xpos,(int)(ypos+dDescent-3),xpos + ulstlen,(int)(ypos+dDescent-3));
						strokePath ();
						break;
					default: break;
					}

					// The line advance is the font height rounded up, matching the centring
					// arithmetic above.
					ypos += Math.ceil(dHeight);
				}
				restoreGraphicsState ();
			}
		}
	}

	/**
	 * Ratio of PDF points to output pixels, e.g. 72/96 = 0.75 for a 96-dpi output.
	 */
	double pdfGetScaleFactor ()
	{
		return (pdfPageResolution/pageResolution);
	}

	private double pdfPixelsToInches (double noPix, double ppi)
	{
		return (noPix/ppi);
	}

	/**
	 * Rounds up, so 1.01 inches at 72 ppi gives 73.
	 */
	private int pdfInchesToPixels (double noInches, double ppi)
	{
		return (int)(Math.ceil(noInches * ppi));
	}

	/**
	 * Draws an image file or byte array into a cell given in inches, scaled by the resolution
	 * ratio; the overloads that take scalex and scaley multiply that ratio.
	 */
	public void drawImage (String imageFileName, Bounds b, boolean bToScale, boolean bToClip )
	throws Exception
	{
		Rectangle r = boundsToRect (b);
		placeImage (imageFileName,r.x,r.y,
				pdfGetScaleFactor (), pdfGetScaleFactor (),
				r.width, r.height, bToScale, bToClip);
	}

	void drawImage (String imageFileName, Bounds b, double scalex, double scaley, boolean bToScale, boolean bToClip) throws Exception
	{
		Rectangle r = boundsToRect (b);
		placeImage (imageFileName,r.x,r.y,
				scalex*pdfGetScaleFactor (), scaley*pdfGetScaleFactor (),
				r.width, r.height, bToScale, bToClip);
	}

	void drawImage (byte[] data, Bounds b, boolean bToScale, boolean bToClip) throws Exception
	{
		Rectangle r = boundsToRect (b);
		placeImage (data,r.x,r.y,
				pdfGetScaleFactor (), pdfGetScaleFactor (),
				r.width, r.height, bToScale, bToClip);
	}

	void drawImage (byte[] data, Bounds b, double scalex, double scaley, boolean bToScale, boolean bToClip) throws Exception
	{
		Rectangle r = boundsToRect (b);
		placeImage (data,r.x,r.y,
				scalex*pdfGetScaleFactor (), scaley*pdfGetScaleFactor (),
				r.width, r.height, bToScale, bToClip);
	}

	/**
	 * Opens a graphics state and clips to the cell; placeImage closes it with restoreGraphicsState
	 * after the image, which also drops the clip.
	 */
	private void doForClipping (long x1, long y1, long rWidth, long rHeight)
	{
		saveGraphicsState ();
		drawRect(x1, y1, rWidth, rHeight);
		clipPath();
		endPath();
	}

	/**
	 * Tries the file as a GIF, then as a JPEG, and draws nothing when it is neither. For an image
	 * it reserves object numbers, adds the /ImN resource and paints it with "Do" in the current
	 * stream. It then closes that stream and writes its length, writes the image objects with
	 * PDFPutImage, and opens a new content stream. The objects go between streams because none may
	 * be written inside a stream.
	 */
	void placeImage(String imageFileName, double x1,
			double y1, double scalex, double scaley,
			int rWidth, int rHeight, boolean bToScale, boolean bToClip) throws Exception
	{
		if (pageopen)
		{
			if (openGIF (imageFileName))
			{
				// Names run /Im0, /Im1 and so on across the whole document.
				lastImageNo++;
				this.igif.name = "/Im".concat(String.valueOf(
						String.valueOf(this.lastImageNo)));
				// openGIF always marks GIF data as indexed, so a colour map object is reserved
				// before the image object; PDFPutImage fills both xref placeholders.
				lastObjectId++;
				igif.colorMapObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				lastObjectId++;
				igif.imageObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				vusedimages.addElement (new StringBuffer(String.valueOf(igif.name)).append(" ").append(String.valueOf(lastObjectId)).toString());
				if (bToClip == true)
					doForClipping((long)x1, (long)y1, rWidth, rHeight);

				// The top edge is flipped here (pageHeight - y1), and pdfExecuteImage then
				// subtracts the drawn height to reach the bottom-left corner.
				pdfExecuteImage (igif,x1,(this.pageSize.getHeight()-y1),scalex,scaley,rWidth, rHeight, bToScale);
				if (bToClip == true)
					restoreGraphicsState ();

				//End of Content
				long contentEndOffset = getCurrentOffset ();
				pdfWriteFile ( "endstream");
				pdfWriteFile ( LF);
				pdfWriteFile ( "endobj");
				pdfWriteFile ( LF);
 				//Write LENGTH for content length
 				//Update XRef
 				(vxref.elementAt(contentlenObjectId)).entry =
 					padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
 				pdfWriteFile( String.valueOf(contentlenObjectId) );
					pdfWriteFile( " 0 obj" );
				pdfWriteFile( LF );
				pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
				pdfWriteFile( LF );
				pdfWriteFile( "endobj" );
				pdfWriteFile( LF );
				//End of Length of Contents
				this.PDFPutImage ();

 				// New content stream for the rest of the page, set up as in beginPage.
 				lengthOfContents = 0;
 				lastObjectId++;
 				contentObjectId = lastObjectId;
 				vContentNo.addElement (new Integer (contentObjectId));
 				vxref.addElement (new JpdfXref(contentObjectId,
 						String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
 				pdfWriteFile(String.valueOf(contentObjectId));
 				pdfWriteFile(" 0 obj");
 				pdfWriteFile(LF);
 				pdfWriteFile("<<");
 				pdfWriteFile(LF);
 				pdfWriteFile("/Length ");
 				lastObjectId++;
 				contentlenObjectId = lastObjectId;
 				pdfWriteFile(String.valueOf(contentlenObjectId));
 				pdfWriteFile(" 0 R");
 				pdfWriteFile(LF);
 				pdfWriteFile(" >> ");
 				pdfWriteFile(LF);
 				pdfWriteFile("stream");
 				pdfWriteFile(LF);
 				contentStartOffset = getCurrentOffset ();
 				vxref.addElement (new JpdfXref(contentlenObjectId));
			}
			else if (PDFOpenJPEG (imageFileName))
			{
				this.lastImageNo++;
				this.igif.name = "/Im".concat(String.valueOf(
						String.valueOf(this.lastImageNo)));
				// PDFOpenJPEG sets indexed to false, so for a JPEG only the image object is
				// reserved.
				if (igif.indexed)
				{
					lastObjectId++;
					igif.colorMapObjectId = lastObjectId;
					vxref.addElement (new JpdfXref(lastObjectId));
				}
				lastObjectId++;
				igif.imageObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				vusedimages.addElement (new StringBuffer(String.valueOf(igif.name)).append(" ").append(String.valueOf(lastObjectId)).toString());
				if (bToClip == true)
					doForClipping((long)x1, (long)y1, rWidth, rHeight);
				pdfExecuteImage (igif,x1,(this.pageSize.getHeight()-y1),scalex,scaley,rWidth, rHeight,bToScale);
				if (bToClip == true)
					restoreGraphicsState ();

				//End of Content
				long contentEndOffset = getCurrentOffset ();
				pdfWriteFile ( "endstream");
				pdfWriteFile ( LF);
				pdfWriteFile ( "endobj");
				pdfWriteFile ( LF);
 				//Write LENGTH for content length
 				//Update XRef
 				(vxref.elementAt(contentlenObjectId)).entry =
 					padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
 				pdfWriteFile( String.valueOf(contentlenObjectId) );
					pdfWriteFile( " 0 obj" );
				pdfWriteFile( LF );
				pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
				pdfWriteFile( LF );
				pdfWriteFile( "endobj" );
				pdfWriteFile( LF );
				//End of Length of Contents
				this.PDFPutImage ();

 				lengthOfContents = 0;
 				lastObjectId++;
 				contentObjectId = lastObjectId;
 				vContentNo.addElement (new Integer (contentObjectId));
 				vxref.addElement (new JpdfXref(contentObjectId,
 						String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
 				pdfWriteFile(String.valueOf(contentObjectId));
 				pdfWriteFile(" 0 obj");
 				pdfWriteFile(LF);
 				pdfWriteFile("<<");
 				pdfWriteFile(LF);
 				pdfWriteFile("/Length ");
 				lastObjectId++;
 				contentlenObjectId = lastObjectId;
 				pdfWriteFile(String.valueOf(contentlenObjectId));
 				pdfWriteFile(" 0 R");
 				pdfWriteFile(LF);
 				pdfWriteFile(" >> ");
 				pdfWriteFile(LF);
 				pdfWriteFile("stream");
 				pdfWriteFile(LF);
 				contentStartOffset = getCurrentOffset ();
 				vxref.addElement (new JpdfXref(contentlenObjectId));
			}
		}
	}

	/**
	 * Same steps as the file version, for image bytes held in memory; the GIF test runs first and
	 * the JPEG parser only when it fails.
	 */
	public void placeImage (byte[] data, double x1,
			double y1, double scalex, double scaley,
			int rWidth, int rHeight, boolean bToScale,
			boolean bToClip) throws Exception
	{
		if (pageopen)
		{
			if (openGIF (data))
			{
				lastImageNo++;
 				igif.name = "/Im".concat(String.valueOf(
						String.valueOf(this.lastImageNo)));
				lastObjectId++;
				igif.colorMapObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				lastObjectId++;
				igif.imageObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				vusedimages.addElement (new StringBuffer(String.valueOf(igif.name)).append(" ").append(String.valueOf(lastObjectId)).toString());
				if (bToClip == true)
					doForClipping((long)x1, (long)y1, rWidth, rHeight);
				pdfExecuteImage (igif,x1,(this.pageSize.getHeight()-y1),scalex,scaley,rWidth,rHeight,bToScale);
				if (bToClip)
					restoreGraphicsState ();

 				//End of Content
 				long contentEndOffset = getCurrentOffset ();
 				pdfWriteFile ( "endstream");
 				pdfWriteFile ( LF);
 				pdfWriteFile ( "endobj");
 				pdfWriteFile ( LF);
 				//Write LENGTH for content length
 				//Update XRef
 				(vxref.elementAt(contentlenObjectId)).entry =
 					padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
 				pdfWriteFile( String.valueOf(contentlenObjectId) );
 				pdfWriteFile( " 0 obj" );
 				pdfWriteFile( LF );
 				pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
 				pdfWriteFile( LF );
 				pdfWriteFile( "endobj" );
 				pdfWriteFile( LF );
 				//End of Length of Contents
 				this.PDFPutImage ();

 				lengthOfContents = 0;
 				lastObjectId++;
 				contentObjectId = lastObjectId;
 				vContentNo.addElement (new Integer (contentObjectId));
 				vxref.addElement (new JpdfXref(contentObjectId,
 						String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
 				pdfWriteFile(String.valueOf(contentObjectId));
 				pdfWriteFile(" 0 obj");
 				pdfWriteFile(LF);
 				pdfWriteFile("<<");
 				pdfWriteFile(LF);
 				pdfWriteFile("/Length ");
 				lastObjectId++;
 				contentlenObjectId = lastObjectId;
 				pdfWriteFile(String.valueOf(contentlenObjectId));
 				pdfWriteFile(" 0 R");
 				pdfWriteFile(LF);
 				pdfWriteFile(" >> ");
 				pdfWriteFile(LF);
 				pdfWriteFile("stream");
 				pdfWriteFile(LF);
 				contentStartOffset = getCurrentOffset ();
 				vxref.addElement (new JpdfXref(contentlenObjectId));
			}
			else if (PDFOpenJPEG (data))
			{
				this.lastImageNo++;
				this.igif.name = "/Im".concat(String.valueOf(
						String.valueOf(this.lastImageNo)));
				if (igif.indexed)
				{
					lastObjectId++;
					igif.colorMapObjectId = lastObjectId;
					vxref.addElement (new JpdfXref(lastObjectId));
				}
				lastObjectId++;
				igif.imageObjectId = lastObjectId;
				vxref.addElement (new JpdfXref(lastObjectId));
				vusedimages.addElement (new StringBuffer(String.valueOf(igif.name)).append(" ").append(String.valueOf(lastObjectId)).toString());
				if (bToClip)
					doForClipping((long)x1, (long)y1, rWidth, rHeight);
				pdfExecuteImage (igif,x1,(this.pageSize.getHeight()-y1),scalex,scaley,rWidth,rHeight,bToScale);
				if (bToClip)
					restoreGraphicsState ();
 				//End of Content
 				long contentEndOffset = getCurrentOffset ();
 				pdfWriteFile ( "endstream");
 				pdfWriteFile ( LF);
 				pdfWriteFile ( "endobj");
 				pdfWriteFile ( LF);
 				//Write LENGTH for content length
 				//Update XRef
 				(vxref.elementAt(contentlenObjectId)).entry =
 					padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
 				pdfWriteFile( String.valueOf(contentlenObjectId) );
 				pdfWriteFile( " 0 obj" );
 				pdfWriteFile( LF );
 				pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
 				pdfWriteFile( LF );
 				pdfWriteFile( "endobj" );
 				pdfWriteFile( LF );
 				//End of Length of Contents
 				this.PDFPutImage ();

 				lengthOfContents = 0;
 				lastObjectId++;
 				contentObjectId = lastObjectId;
 				vContentNo.addElement (new Integer (contentObjectId));
 				vxref.addElement (new JpdfXref(contentObjectId,
 						String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
 				pdfWriteFile(String.valueOf(contentObjectId));
 				pdfWriteFile(" 0 obj");
 				pdfWriteFile(LF);
 				pdfWriteFile("<<");
 				pdfWriteFile(LF);
 				pdfWriteFile("/Length ");
 				lastObjectId++;
 				contentlenObjectId = lastObjectId;
 				pdfWriteFile(String.valueOf(contentlenObjectId));
 				pdfWriteFile(" 0 R");
 				pdfWriteFile(LF);
 				pdfWriteFile(" >> ");
 				pdfWriteFile(LF);
 				pdfWriteFile("stream");
 				pdfWriteFile(LF);
 				contentStartOffset = getCurrentOffset ();
 				vxref.addElement (new JpdfXref(contentlenObjectId));
			}
		}
	}

	/**
	 * Places the image with a "cm" matrix that maps the unit square to the drawn size: the cell
	 * size with bToScale, otherwise the image's pixel size at one point per pixel. Example: top
	 * 742 (842 - 100) and height 50 give e = x and f = 692. The "q"/"Q" pair keeps the matrix from
	 * affecting later drawing.
	 */
	private void pdfExecuteImage(ImageGIF imgif, double x, double y, double xScale, double yScale, int rWidth, int rHeight, boolean bToScale)
	{
		PDFMatrix m = new PDFMatrix ();
		if (imgif.components == 3	|| imgif.indexed == true )
			IMAGE_C = true;
		else
			IMAGE_B = true;
		saveGraphicsState ();
		m.a = bToScale ? rWidth : (imgif.width);
		m.d = bToScale ? rHeight : (imgif.height);
		m.b = 0.0;
		m.c = 0.0;
		m.e = x;
		m.f = y - (m.d) - ((int)(m.d)-(int)(m.d));
		PDFConcat (m);
		pdfWriteFile(imgif.name);
		pdfWriteFile(" Do");
		pdfWriteFile(LF);
		restoreGraphicsState ();
	}

	/**
	 * Writes the six matrix values with up to three decimals through df, then "cm".
	 */
	private void PDFConcat(PDFMatrix m)
	{
		pdfWriteFile(df.format (m.a));
		pdfWriteFile(" ");
		pdfWriteFile(df.format (m.b));
		pdfWriteFile(" ");
		pdfWriteFile(df.format (m.c));
		pdfWriteFile(" ");
		pdfWriteFile(df.format (m.d));
		pdfWriteFile(" ");
		pdfWriteFile(df.format (m.e));
		pdfWriteFile(" ");
		pdfWriteFile(df.format (m.f));
		pdfWriteFile(" cm");
		pdfWriteFile(LF);
	}

	/**
	 * Closes the page: ends the last content stream and writes its length. It then writes the page
	 * dictionary with MediaBox, parent, ProcSet, font and image resources, every content stream
	 * and any annotations. The page's object number goes to vpages for the page tree and outlines;
	 * nothing happens if no page is open.
	 */
	void endPage ()
	{
		if (pageopen)
		{
 			long contentEndOffset = getCurrentOffset ();
 			pdfWriteFile ( "endstream");
 			pdfWriteFile ( LF);
 			pdfWriteFile ( "endobj");
 			pdfWriteFile ( LF);
 			//Write LENGTH for content length
 			//Update XRef
 			(vxref.elementAt(contentlenObjectId)).entry =
 				padLeft( String.valueOf(getCurrentOffset ()), 10, "0" ).concat(" 00000 n " );
 			pdfWriteFile( String.valueOf(contentlenObjectId) );
 			pdfWriteFile( " 0 obj" );
 			pdfWriteFile( LF );
 			pdfWriteFile( String.valueOf(contentEndOffset - contentStartOffset).concat(" ") );
 			pdfWriteFile( LF );
 			pdfWriteFile( "endobj" );
 			pdfWriteFile( LF );
			lastObjectId++;
			vpages.addElement (new PageOid(lastObjectId));
			vxref.addElement (new JpdfXref(lastObjectId,
 					String.valueOf(padLeft( Long.toString (getCurrentOffset ()), 10, "0" )).concat
 					(" 00000 n " )));
 			pdfWriteFile(Long.toString(lastObjectId));
 			pdfWriteFile(" ");
 			pdfWriteFile(Long.toString(this.generation));
 			pdfWriteFile(" obj");
 			pdfWriteFile(LF);
 			pdfWriteFile("<<");
 			pdfWriteFile(LF);
 			pdfWriteFile("/Type /Page");
 			pdfWriteFile(LF);

 			// flush here, so that writeToFile never writes the buffer itself, uncounted
 			if (sbuf.length () + 64 > sbuf.capacity ())
 				pdfFlushBuffer ();
 			// The MediaBox is written by JmediaBox, which is given the open device and the pending
 			// buffer; the buffer it returns replaces sbuf.
 			if (outputdevice == PDF_OD_FILE)
			sbuf = pageSize.writeToFile (fp,sbuf);
 			else if (outputdevice == PDF_OD_OUTPUTSTREAM)
 				sbuf = pageSize.writeToFile (ostream,sbuf);
 				else if (outputdevice == PDF_OD_WRITER)
 					sbuf = pageSize.writeToFile (writer,sbuf);

 			pdfWriteFile("/Parent ");
 			pdfWriteFile(pagesObjectId);
 			pdfWriteFile(" ");
 			pdfWriteFile(Long.toString(this.generation));
 			pdfWriteFile(" R");
 			pdfWriteFile(LF);
 			pdfWriteFile("/Resources << ");
 			pdfWriteFile("/ProcSet [ /PDF ");
 			// ProcSet entries reflect only what this page used: /Text once setFont ran, and
 			// /ImageB or /ImageC for each placed image.
 			if (fontsUsedInPage)
	    			pdfWriteFile("/Text ");
 			if (IMAGE_B)
	    			pdfWriteFile("/ImageB ");

 			if (IMAGE_C)
	    			pdfWriteFile("/ImageC ");

 			if (IMAGE_I)
	    			pdfWriteFile("/ImageI ");
 			pdfWriteFile("] ");

 			int len = 0;
 			// Each font used on the page maps /FntN to the object number allocated by setFont.
 			if (fontsUsedInPage)
 			{
				//Font Contents
 				pdfWriteFile("/Font << ");
 				for (int no=0;no < this.pdfBase14Fonts.length; no++)
 				{
	 				if (pdfBase14Fonts[no].isInPage ())
	 				{
 						pdfWriteFile("/Fnt".concat(String.valueOf(String.valueOf(no))));
 						pdfWriteFile(" ");
 						pdfWriteFile(String.valueOf(pdfBase14Fonts[no].getID ()));
 						pdfWriteFile(" ");
 						pdfWriteFile(Long.toString(this.generation));
 						pdfWriteFile(" R ");
 					}
 				}
 				pdfWriteFile(" >> ");
 			}

 			len = vusedimages.size();
 			if (len > 0)
 			{
 				pdfWriteFile ("/XObject << ");
 				for (int no=0;no < len; no++)
 				{
					pdfWriteFile (vusedimages.elementAt(no));
					pdfWriteFile (" 0 R ");
				}
				pdfWriteFile (" >> ");
			}
 			pdfWriteFile(" >> ");
 			pdfWriteFile(LF);
 			// Every content stream of the page, in order. A viewer treats them as one sequence, so
 			// graphics state carries across the stream breaks made for images and links.
 			pdfWriteFile("/Contents [ ");
			//for all contents
 			for (int n=0; n < vContentNo.size (); n++)
 			{
 				pdfWriteFile ((vContentNo.elementAt (n)).toString ());
 				pdfWriteFile (" 0 R ");
 			}
 			pdfWriteFile ("] ");

 			pdfWriteFile (LF);
 			//Annotations
 			if( vAnnots.size () > 0 )
 			{
 				pdfWriteFile ("/Annots [ ");
	 			for (int n=0; n < vAnnots.size (); n++)
	 			{
					pdfWriteFile ((vAnnots.elementAt (n)).toString ());
					pdfWriteFile (" 0 R ");
	 			}
	 			pdfWriteFile ("] ");
	 			pdfWriteFile (LF);
 			}
 			pdfWriteFile (" >> ");
 			pdfWriteFile(LF);
 			pdfWriteFile("endobj");
 			pdfWriteFile(LF);
 			// Further drawing calls write nothing until the next beginPage.
 			pageopen = false;
		}
	}

	/**
	 * Adds a top-level bookmark under the root jpr. Pages are 1-based and must already exist:
	 * after 3 pages, destpage 4 is refused and null is returned. Zero or negative pages pass the
	 * check and are written without a destination.
	 */
	TOCElement addOutline (String title, int destpage, int depth)
	{
		if (destpage <= this.vpages.size()) //Check valid page
		{
			TOCElement jps = new TOCElement(title);
			jps.setPage(destpage);
			jps.setDepth(depth);
			ft.addChild(jpr,jps);
			return jps;
		}
		else
			return null;
	}

	/**
	 * Same check, but adds the bookmark under jproot.
	 */
	TOCElement addOutline (String title, int destpage, TOCElement jproot, int depth)
	{
		if (destpage <= this.vpages.size()) //Check valid page
		{
			TOCElement jps = new TOCElement(title);
			jps.setPage(destpage);
			jps.setDepth(depth);
			ft.addChild(jproot,jps);
			return jps;
		}
		else
			return null;
	}

	/**
	 * Accepts a size of at least 200, at most 65536, and larger than the pending text plus 2;
	 * anything else keeps the current size. A request of 100 or 70000 leaves 200, while 4096 is
	 * taken. Buffers created later by openOutput and pdfFlushBuffer use the stored size.
	 */
	public void setBufferSize (int bufsize)
	{
		bufferSize = (bufsize < 200) ? bufferSize :
			(( bufsize > (sbuf.length() + 2)) ?
					(( bufsize > 65536) ? bufferSize : bufsize) :
						bufferSize);
		sbuf.setLength (bufferSize);
	}

	/**
	 * Gives TOC entries their page number. Walking the list from the start, each entry whose
	 * pointer lies between startPtr and lastPtr and whose page is still negative gets page+1. The
	 * walk stops at the first pointer beyond lastPtr, so entries after it are not reached.
	 * Example: page index 2 covering pointers 40 to 80 sets an unset entry at 55 to page 3.
	 */
	private void pdfSetPageNo (LinkList v, int page, long startPtr, long lastPtr)
	{
		if( v == null )
			return;
		TOCElement tn;
		Node nCurr = v.getRoot();
		while(nCurr != null)
		{
			tn = (TOCElement) nCurr.getObject();
			if(tn.getPointer() >= startPtr)
			{
				if (tn.getPointer() <= lastPtr)
				{
					if (tn.getPage() < 0)
					{
						tn.setPage(page+1);
					}
				}
			}
			if (tn.getPointer() > lastPtr)
				break;
			nCurr = nCurr.getNext();
		}
	}

	/**
	 * Reads the number before the first '-': "3 - 7" gives 3, "5" gives 5 and an empty string
	 * gives 0. Non-numeric text prints a stack trace and gives 0.
	 */
	private int getStartingPageNumber (String pageNumbers)
	{
		StringTokenizer stk = new StringTokenizer (pageNumbers,"-");
		String startNo = "0";
		if (stk.hasMoreTokens ())
			startNo = stk.nextToken ();
		try
		{
			return Integer.parseInt (startNo.trim ());
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
			return 0;
		}
	}

	/**
	 * Reads the number after the '-', or the only number when there is none: "3 - 7" gives 7 and
	 * "5" gives 5.
	 */
	private int getEndingPageNumber (String pageNumbers)
	{
		StringTokenizer stk = new StringTokenizer (pageNumbers,"-");
		String lastNo = "0";
		if (stk.hasMoreTokens ())
		{
			lastNo = stk.nextToken ();
			if (stk.hasMoreTokens ())
				lastNo = stk.nextToken ();
		}
		try
		{
			return Integer.parseInt (lastNo.trim ());
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
			return 0;
		}
	}

	/**
	 * Writes the whole document. The Boolean and Integer properties are unboxed directly, so each
	 * must be present. It opens the output, draws each requested page and subpage, writes outlines
	 * when the whole report was generated with a TOC, and finishes the document. Any exception
	 * closes the output without a trailer and is rethrown; the method always returns null.
	 */
	public Object generate (VirtualOutput vo, ProgressInterface pi,
			Properties properties) throws Exception
	{
		Object outputDesc = properties.get ("PDF_OUTPUTDESCRIPTOR");
		boolean isTOC = ((Boolean)properties.get ("PDF_SHOW_TOC")).booleanValue();
		ft = new FullTree (false);
		ft.addRoot (jpr);
		short pageNo = 0;
		int bufSize = ((Integer)properties.get("PDF_BUFFERSIZE")).intValue();
		boolean bZip = ((Boolean)properties.get("PDF_ZIPPED_OUTPUT")).booleanValue();
		this.setBufferSize(bufSize);
		info = new JpdfInfo();
		info.setTitle((String)properties.get("ALL_REPORTTITLE"));
		info.setAuthor((String)properties.get("ALL_AUTHOR"));
		info.setSubject((String)properties.get("PDF_SUBJECT"));
		info.setProducer("Enterprise Reports");
		defaultMagnification = ((Integer)properties.get("PDF_MAGNIFICATION")).intValue();//0=Unspecified
		zoomPercent = ((Integer)properties.get("PDF_MAGNIFICATION_PERCENT")).intValue();
		bShowURL = ((Boolean) properties.get("PDF_SHOW_URL")).booleanValue ();

		Vector pagesToGenerate = (Vector) properties.get ("PDF_PAGES");

		String linkToURLForPage = (String) properties.get ("PDF_PAGEONDEMAND_URL");
		int firstPageOnDemand = ((Integer)properties.get ("PDF_FIRST_PAGEONDEMAND")).intValue();
		int prevPageOnDemand = ((Integer)properties.get ("PDF_PREV_PAGEONDEMAND")).intValue();
		int nextPageOnDemand = ((Integer)properties.get ("PDF_NEXT_PAGEONDEMAND")).intValue();
		int lastPageOnDemand = ((Integer)properties.get ("PDF_LAST_PAGEONDEMAND")).intValue();

		//Display Initial Screen
		progressMessage (pi,GlobalResources.ERW_INITIALIZING_PDF);
		String sErr = openOutput (outputDesc, bZip);
		if (sErr != null)
			throw new RuntimeException(GlobalResources.ERW_PDF_CREATE_FILE_ERROR+ sErr);
		try
		{

		int totalPages = vo.getPageCount();

		boolean generateAll = false;
		// An empty PDF_PAGES list means every page: the range "1 - N" is added to the caller's
		// vector and generateAll is set.
		if (pagesToGenerate.size ()==0 && totalPages >= 1)
		{
			pagesToGenerate.addElement("1 - "+String.valueOf(totalPages));
			generateAll = true;
		}

		if (pagesToGenerate.size() == 0)
			return null;

		double dProgressMajor = (100.0/totalPages);
		LinkList arcv = null;
		if (isTOC)
			arcv = vo.getTOC ();
		pageResolution = vo.getPageResolution ();
		fontScale = pageResolution/96;
		// Page size in points; 8.5 by 11 inches gives 612 by 792.
		this.setPageSize ((long)(vo.getPageWidth () * pdfPageResolution),(long)(vo.getPageHeight ()* pdfPageResolution));
		pageMargins = vo.getPageMargins ();

		Node nCurr = (arcv != null) ? arcv.getRoot () : null;

		boolean bIsFirstTime = true;
		for (int n=0; n<pagesToGenerate.size (); n++)
		{
			String pages = (String)pagesToGenerate.elementAt (n);
			// Ranges are 1-based and inclusive while p is 0-based, so "3 - 5" loads indices 2, 3
			// and 4.
			int startPage = this.getStartingPageNumber (pages) - 1;
			int generateToPage = this.getEndingPageNumber (pages);

			for (int p=startPage;p<generateToPage;p++)
			{
				// loadPage returns how many subpages the page splits into across its width; each
				// becomes a separate PDF page.
				int totalSubpages = vo.loadPage(p);
				for (int sp=0; sp<totalSubpages; sp++)
				{
					//New Page
					String pmsg = String.valueOf( GlobalResources.ERW_GENERATE_PAGE +" " +(p+1) +" ");
					pmsg = pmsg+(String.valueOf(" of ".concat(String.valueOf(totalPages))));
					if(totalSubpages > 1)
						pmsg = pmsg.concat(new StringBuffer(" - Subpage ( ").append(sp + 1).append("/").append(totalSubpages).append(" ) ").toString());
					progressMessage (pi, pmsg);
					beginPage ();

					// Navigation links appear only on the first PDF page produced. They are
					// half-inch-wide cells 0.25 inch tall along the top, in the order First, Prev,
					// Next, Last, then Entire Report when vo.getCurrentPageOnDemand() is not
					// negative. A page number of 0 or less omits that link. Alignment 96 is
					// 0x40|0x20, centring the label both ways, with underline style 3.
					if (linkToURLForPage != null && linkToURLForPage.trim().length () > 0 && bIsFirstTime)
					{
						//Show navigation links
						double navigationX = 00;
						final double navigationCellWidth = 0.5;
						if( firstPageOnDemand > 0 )
						{
							String url = linkToURLForPage+"?pdfFetchPage="+firstPageOnDemand+"&bDemandPages=true&moreResults=true";
							drawCell ("First", new ESLFont ("Dialog", 0, 11),
									Color.blue, null, 0, null, new Bounds (navigationX,00,navigationCellWidth,0.25),
									96,
									3,
									false,
									true);
							// The annotation is added after the label so the link rectangle covers
							// the same cell.
							pdfInsertHyperLink (url, new Bounds (navigationX,
									00, navigationCellWidth, 0.25));
							navigationX += navigationCellWidth;
						}
						if( prevPageOnDemand > 0 )
						{
							String url = linkToURLForPage+"?pdfFetchPage="+prevPageOnDemand+"&bDemandPages=true&moreResults=true";
							drawCell ("Prev", new ESLFont ("Dialog", 0, 11),
									Color.blue, null, 0, null, new Bounds (navigationX,00,navigationCellWidth,0.25),
									96,
									3,
									false,
									true);
							pdfInsertHyperLink (url, new Bounds (navigationX,
									00, navigationCellWidth, 0.25));
							navigationX += navigationCellWidth;
						}
						if( nextPageOnDemand > 0 )
						{
							String url = linkToURLForPage+"?pdfFetchPage="+nextPageOnDemand+"&bDemandPages=true&moreResults=true";
							drawCell ("Next", new ESLFont ("Dialog", 0, 11),
									Color.blue, null, 0, null, new Bounds (navigationX,00,navigationCellWidth,0.25),
									96,
									3,
									false,
									true);
							pdfInsertHyperLink (url, new Bounds (navigationX,
									00, navigationCellWidth, 0.25));
							navigationX += navigationCellWidth;
						}
						if( lastPageOnDemand > 0)
						{
							String url = linkToURLForPage+"?pdfFetchPage="+lastPageOnDemand+"&bDemandPages=true&moreResults=true";
							drawCell ("Last", new ESLFont ("Dialog", 0, 11),
									Color.blue, null, 0, null, new Bounds (navigationX,00,navigationCellWidth,0.25),
									96,
									3,
									false,
									true);
							pdfInsertHyperLink (url, new Bounds (navigationX,
									00, navigationCellWidth, 0.25));
							navigationX += navigationCellWidth;
						}
						if(vo.getCurrentPageOnDemand() > -1)
						{
							//Draw all pages demand option
							String url = linkToURLForPage + "?pdfFetchPage=-1&bDemandPages=true&moreResults=true";
							drawCell ("Entire Report", new ESLFont ("Dialog", 0, 11),
									Color.blue, null, 0, null, new Bounds (navigationX,00,1.0,0.25),
									96,
									3,
									false,
									true);
							pdfInsertHyperLink (url, new Bounds (navigationX,
									00, 1.0, 0.25));
						}
					}
					bIsFirstTime = false;

					// Clips drawing to the printable area. With half-inch margins on an 8.5 by 11
					// inch page, the clip is a 540 by 720 box at 36, 36 from the top-left.
					saveGraphicsState ();
					// clip to the page margins
					drawRect((long)(this.pageMargins.x*pdfPageResolution),(long)(this.pageMargins.width*pdfPageResolution),
							(long) ((vo.getPageWidth()-this.pageMargins.x-this.pageMargins.y)*pdfPageResolution),
							(long) ((vo.getPageHeight()-this.pageMargins.width-this.pageMargins.height)*pdfPageResolution));

					clipPath ();
					endPath ();
					Vector  v = vo.getPage (p, sp);
					//Get Page Start and End Pointers
					if (!v.isEmpty())
					{
						// The page's pointer range for pdfSetPageNo runs from the first control's
						// pointer to the last pointer other than -1, searched backwards from the
						// second-to-last control. With fewer than three controls, lastPtr stays
						// -1.
						long startPtr = ((Control)v.firstElement()).getPtr();
						int iSize = v.size()-2; //Second Last element
						long lastPtr = -1;

						if (iSize > 0)
						{
							int i = iSize;
							while (lastPtr == -1)
							{
								lastPtr = ((Control)v.elementAt (i)).getPtr();
								i--;
							}
						}
						this.pdfSetPageNo(arcv, pageNo, startPtr, lastPtr);
					}
					// pageNo counts PDF pages, subpages included, so TOC entries get the physical
					// page number.
					pageNo++;
					// Progress runs from 0 to 100 within each page.
					double dProgressMinor = (100.0/v.size ());
					for(int i=0;i<v.size ();i++)
					{
						Control c = (Control)v.elementAt (i);
						Bounds bn1 = new Bounds (c.getBounds());
						// On subpage sp, non-zone controls move left by sp printable widths, so
						// the right-hand part of a wide page lands on this sheet. Example: a
						// printable width of 7.5 inches and sp 2 give x - 15 inches.
						if (!c.isZone () && sp > 0)
						{
							bn1.x -= (vo.getPageWidth ()-vo.getPageMargins ().x-vo.getPageMargins ().y)*sp;
						}
						Object o = c.getObject();
						if(o != null && o instanceof ClassifiedObject)
						{
							ClassifiedObject co = (ClassifiedObject)o;
							if(co.getType() == ClassifiedObject.CHART)//chart
							{
								// Only controls whose left edge lies strictly inside the page
								// width are drawn, so items shifted off this subpage are skipped.
								if (bn1.x > 0 && bn1.x < pageSize.getWidth())
								{
									ChartToPDF chart_to_pdf = new ChartToPDF(this);
									chart_to_pdf.importChartInfo(c.ci);
									Hashtable htChartData = (Hashtable) co.getContents();
									c.getSize(pdfPageResolution);
									Rectangle r = boundsToRect (bn1);
									ESLStaticFuncs.getUniqueFile("Chart");
									try
									{
										chart_to_pdf.draw (htChartData);
										// Chart types 1 to 10 select the drawing routine; other
										// values draw nothing.
										switch(c.ci.getChartType())
										{
										case 1:
											chart_to_pdf.drawChart1(r);
											break;
										case 2:
											chart_to_pdf.D2drawVertComparisonHistogram(r);
											break;
										case 3:
											chart_to_pdf.D2drawVertStackedHistogram(r);
											break;
										case 4:
											chart_to_pdf.drawChart4(r);
											break;
										case 5:
											chart_to_pdf.D2drawHorzComparisonHistogram(r);
											break;
										case 6:
											chart_to_pdf.D2drawHorzStackedHistogram(r);
											break;
										case 7:
											chart_to_pdf.D3drawVertComparisonHistogram(r);
											break;
										case 8:
											chart_to_pdf.D3drawVertStackedHistogram(r);
											break;
										case 9:
											chart_to_pdf.D3drawHorzComparisonHistogram(r);
											break;
										case 10:
											chart_to_pdf.D3drawHorzStackedHistogram(r);
											break;
										default:break;
										}
									}
									catch (Exception ex)
									{
										Globals.traceError (ex);
									}
								}
							}
							else if(co.getType() == ClassifiedObject.IMAGE)//image
							{
								if (bn1.x > 0 && bn1.x < pageSize.getWidth())
								{
									ImageControl imgControl = (ImageControl)co.getContents();
									if (imgControl == null) continue;
									Object contents = imgControl.getData ();
									if (contents == null) continue;
									switch (imgControl.getType ())
									{
									// URL images are read into memory and drawn from bytes. If
									// opening or reading fails, the string is tried as a local
									// file path; if that fails too, the URL is drawn as blue
									// linked text when bShowURL is set.
									case ImageControl.IMAGE_URL://URL
									{
										String url = (String) contents;
										try
										{
											URL u = new URL (url);
											URLConnection uc = u.openConnection();
											InputStream is = uc.getInputStream();
											int filelength = uc.getContentLength();
											ByteArrayOutputStream bos = new ByteArrayOutputStream ();
											try
											{
												byte[] b = new byte [4096];
												int read = 0;
												// With a known content length exactly that many
												// bytes are read; with -1 the loop reads until end
												// of stream.
												while (filelength < 0 || read < filelength)
												{
													int want = (filelength < 0) ? b.length : Math.min (b.length, filelength - read);
													int a = is.read (b, 0, want);
													if (a == -1) break;
													bos.write (b, 0, a);
													read += a;
												}
											}
											finally
											{
												is.close ();
											}
											byte[] bimage = bos.toByteArray ();
											drawImage (bimage,bn1,imgControl.isScaled(),imgControl.isClipped());
										}
										catch (Exception ex)
										{
											File newfile = new File(url);
											if (newfile.isFile())
											{
												drawImage (url,bn1,imgControl.isScaled(), imgControl.isClipped ());
											}
											else
											{
												// Show URL
												if (bShowURL)
												{
													drawCell (url,
															c.getFont (),
															Color.blue,
															c.getBackground(),
															c.borderStyle,
															c.borderColor,
															bn1,
															c.alignment,
															3, c.strikeout, true);
													pdfInsertHyperLink (url, bn1);
												}
											}
										}
										// The image cases continue the loop, which skips the
										// progress update for this control.
										continue;
									}
									case ImageControl.IMAGE_GIF:
									case ImageControl.IMAGE_JPEG://byte array
										drawImage ((byte[]) contents,bn1,imgControl.isScaled(), imgControl.isClipped ());
										continue;
									// The pixel array carries width and height in its first two
									// entries. It is written to a temporary GIF file, drawn
									// through the file path and then deleted.
									case ImageControl.IMAGE_JAVA://pixels
									{
										int[] pixels = (int[]) contents;
										int w = pixels[0];
										int h = pixels[1];
										GifWriter gf = new GifWriter(pixels,w,h, ColorModel.getRGBdefault());
										String gifName = ESLStaticFuncs.getUniqueFile ("Image");
										gf.saveToFile (gifName);
										drawImage (gifName,bn1,imgControl.isScaled(), imgControl.isClipped ());
										new File (gifName).delete();
										continue;
									}
									default:
										continue;
									}
								}
							}
							else if(co.getType() == ClassifiedObject.AGRID)//grid
							{
								//Draw Object
								AsyncGrid ag = (AsyncGrid) co.getContents();
								// Grids use the control's own bounds, not bn1, and shift left by
								// the printable width in points for each subpage. The x offset
								// starts from the left margin in points, and y moves up 4.
								Bounds bn = c.getBounds();
								int halfInch = (int) (pdfPageResolution/2);
								double leftMargin = vo.getPageMargins ().x;
								Rectangle rmargins = boundsToRect (this.pageMargins);
								int shiftGrid = (int) ((this.pageSize.getWidth()-rmargins.x-rmargins.y)*sp);
								this.drawAsyncGrid (ag,bn.y, bn.height, bn.x,
										new Point
										(Globals.inchesToPixels(leftMargin,pdfPageResolution)
												-shiftGrid,
												-4), sp);
							}
							else if(co.getType() == ClassifiedObject.FORMATTED_TEXT)//formatted text
							{
								// Rich text is parsed and laid out by renderFormattedText instead
								// of drawCell.
								renderFormattedText (c, bn1);
							}
							else if(co.getType() == ClassifiedObject.HYPERLINK)//hyperlink
							{
								// The link is inserted before the caption; pdfInsertHyperLink
								// restarts the content stream, so the caption is drawn in the new
								// stream.
								HyperLink  hlink = (HyperLink)co.getContents();
								pdfInsertHyperLink (hlink.getLink(),bn1);
								drawCell (hlink.getCaption(), c.getFont (),
										c.getForeground(),
										c.getBackground(),
										c.borderStyle,
										c.borderColor,
										bn1,
										c.alignment,
										c.underline,
										c.strikeout,
										c.wordWrap);
							}
						}
						else
							if (bn1.x > 0 && bn1.x < pageSize.getWidth())
								drawCell ((String)o,
										c.getFont (),
										c.getForeground(),
										c.getBackground(),
										c.borderStyle,
										c.borderColor,
										bn1,
										c.alignment,
										c.underline,
										c.strikeout,
										c.wordWrap);

						progressValue (pi,(dProgressMinor*(i+1)));
					}
					restoreGraphicsState ();
					endPage ();
				}
			}
		}
		// Outlines are written only for a full-report run with a TOC.
		if (generateAll && isTOC)
			pdfGenerateOutlines (null, arcv.getRoot(),0);
		finishDocument (bZip);
		}
		catch (Exception e)
		{
			// On failure the output is closed without an xref or trailer, and the exception is
			// rethrown.
			closeOutput (bZip);
			throw e;
		}
		return null;
	}

	/**
	 * Draws rich text. The control text is parsed into formatted runs, broken into lines at the
	 * cell width in points, and drawn line by line inside the clipped cell with per-run fonts,
	 * colours and decorations. The border setup mirrors drawCell.
	 */
	private void renderFormattedText (Control c, Bounds bn) throws Exception
	{
		Rectangle r = boundsToRect (bn);
		ClassifiedObject co = (ClassifiedObject) c.getObject ();
		LinkList llFormats = RichTextControl.createFormattedText (co.getContents().toString(), 1.0f);
		Vector vLines = new Vector ();
		int y = r.y;
		int xpos = r.x;
		int alignment = c.alignment;
		int borderStyle = c.borderStyle;
		Color borderColor = c.borderColor ;//- Border Color
		Color backgroundColor = c.getBackground();
		boolean wrap = c.wordWrap;
		int borderWidth = 1;

		if (borderStyle == 3 || borderStyle == 4)
		{
			setLinePattern (0);
			setLineStyle (borderStyle);
			if (borderStyle == 4)
			{
				setLineWidth (2);
				borderWidth = 2;
			}
			else
				setLineWidth (1);
		}
		else if (borderStyle == 1)
		{
			setLineStyle (borderStyle);
			setLinePattern (3);
			setLineWidth (1);
		}
		else if (borderStyle == 5)
		{
			setLineStyle (borderStyle);
			setLinePattern (1);
			setLineWidth (1);
		}
		else if (borderStyle == 6)
		{
			setLineStyle (borderStyle);
			setLinePattern (2);
			setLineWidth (1);
		}
		else if ((borderStyle == 2) || (borderStyle == 7))
		{
			setLineStyle (borderStyle);
			setLinePattern (0);
			setLineWidth (1);
			borderWidth = 3;
		}
		else if (borderStyle == 0)
		{
			setLineStyle (borderStyle);
			setLinePattern ( 0);
			setLineWidth (1);
			borderWidth = 0;
		}

		if (this.pageopen)
		{
			Insets tins = Globals.getControlInsets ();
			Insets ins = new Insets (tins.top*3/4,tins.left*3/4,tins.bottom*3/4,tins.right*3/4);

			// Cell width in points less the insets; 2 inches with insets 3 and 3 gives 138.
			int width = (int) (bn.width*72) - ins.left - ins.right;

			vLines = LoadAFMFont.buildLines(width,llFormats, true);
			int totalHeight = LoadAFMFont.getFullHeight(vLines);

			saveGraphicsState ();
			if (backgroundColor != null)
				setFillColor (backgroundColor);
			if (borderColor != null)
				setStrokeColor (borderColor);
 			// With no border but a background, the outline is stroked in the background colour.
 			if (borderStyle == 0 && backgroundColor != null)
 			{
 				if (r.width > 0 && r.height > 0)
 					setStrokeColor (backgroundColor);
 			}
			drawRect (r.x, r.y, r.width, r.height);
			clipPath ();
			if (backgroundColor != null)
				fillAndStrokePath ();
 			else
				if (borderStyle != 0)
				strokePath ();
				else endPath ();

			// Without the top flag 0x10, centre (0x20) and bottom (8) move the first line.
			// Example: top 100, height 60, text height 30 and insets 3 and 3 centre at 100 + 24/2
			// = 112.
			if ((alignment & 0x10) != 0x10)
			{//Not top aligned
				if ((alignment & 0x20) == 0x20)
				{//Center
					y = r.y+(r.height - totalHeight - ins.top - ins.bottom)/2;
				}

				if ((alignment & 8) == 8)
				{//Bottom
					y = r.y+r.height-totalHeight-ins.bottom-1;//to avoid clipping
				}
			}

			// The loop runs inside one text object. renderLine leaves it before drawing paths and
			// re-enters it after each run, so this BT and the closing ET stay balanced.
			this.pdfBeginText ();

			for (int n=0;n<vLines.size();n++)
			{
				LineInfo li = (LineInfo) vLines.elementAt (n);
				// x starts one point right of the left inset; right alignment (2) and centre
				// (0x40) adjust it per line from the line's measured width.
				int x = ins.left + xpos+1;
				int w = this.getLineWidth (li);
				int h = (int)LoadAFMFont.calcMaxHeight (li);
				if ((alignment & 2) == 2)
				{//Right
					x = x + r.width - w - ins.right - 2;
				}
				else if ((alignment & 0x40) == 0x40)
				{//Center
					x += (r.width - w - ins.right - ins.left)/2+ins.left-1;
				}

				// A line that would begin below the bottom inset is not drawn, and drawing stops
				// there.
				if (y > (r.y+r.height - ins.bottom))
					break;

				renderLine (li, x, y, w, h);
				// Each line advances by the height of its tallest run.
				y += h;
			}
			this.pdfEndText ();
			restoreGraphicsState ();
		}
	}

	void pdfBeginText ()
	{
		if (pageopen)
			pdfWriteFile ( "BT"+LF);
	}

	/**
	 * pdfPlaceText and pdfPlaceTextAt must be called between pdfBeginText and pdfEndText, and
	 * neither escapes the string.
	 */
	private void pdfPlaceText (String str)
	{
		if (pageopen)
			pdfWriteFile(new StringBuffer(" Td (").append(str).append(") Tj").append(LF).toString());
	}

	void pdfPlaceTextAt (long sx, long sy, String str)
	{
		if (pageopen)
		{
			sy = pageSize.getHeight() - sy;
			pdfWriteFile ( new StringBuffer(Long.toString(sx)).append( " ").append( Long.toString( sy)).append( " Td (").append( str).append( ") Tj").append( LF).toString());
		}
	}

	void pdfPlaceVerticalTextAt (long sx, long sy, String str)
	{
		if (pageopen)
		{
			//Call between pdfBeginText and pdfEndText
			sy = pageSize.getHeight() - sy;
			pdfWriteFile (new StringBuffer(Long.toString(sx)).append( " ").append( Long.toString(sy)).append( " Td").append( LF).toString());
			// "Tm" sets the text matrix absolutely, rotating text a quarter turn counter-clockwise
			// with its origin at (sx, sy); the string is escaped here.
			pdfWriteFile (new StringBuffer("0 1 -1 0 ").append( Long.toString(sx)).append( " ").append( Long.toString(sy)).append( " Tm").append(LF).toString());
			pdfWriteFile (new StringBuffer("(").append( escapePdfString (str)).append( ") Tj").append( LF).toString());
		}
	}

	void pdfEndText ()
	{
		if (pageopen)
			pdfWriteFile ( "ET"+LF);
	}

	/**
	 * Measures a line's width in points by summing each attribute run's text, measured with its
	 * own AFM font at the 72-dpi size. The first run starts at startOffset and the last ends at
	 * iEnd. A run that is both uses startOffset to iEnd, or is empty if iEnd is not past
	 * startOffset. A leading newline is dropped from each piece.
	 */
	private int getLineWidth (LineInfo li) throws Exception
	{
		AttrInfo al;
		ESLFont f;
		int w=0;

		al = li.firstAttr;
		while (al != null)
		{
			String s = null;
			if (al == li.firstAttr)
				if (al == li.lastAttr)
					if (li.iEnd > li.startOffset)
						s = al.getText().substring(li.startOffset, li.iEnd);
					else
						s = "";
				else
					s = al.getText().substring(li.startOffset);
			else
				if (al == li.lastAttr)
					s = al.getText().substring(0, li.iEnd);
				else
					s = al.getText();

			if (s.length() > 0)
			{
				if (s.charAt(0) == '\n')
					s = s.substring(1);
			}

			f = al.getESLFont();

			AFMFont af = LoadAFMFont.loadAFMFont(f);
			w = (int) (w + af.stringWidth(s,this.pdfGetScaledFontSize(f.getSize())));

			if (al == li.lastAttr)
				break;
			al = (AttrInfo)al.getNext();
		}
		return w;
	}

	/**
	 * Largest descent in points among the attributes, truncated to int. The loop starts at
	 * firstAttr and follows getNext until it reaches null.
	 */
	int calcMaxDescent (LineInfo li) throws Exception
	{
		AttrInfo al;
		ESLFont f;
		double iScaledFontSize;
		al = li.firstAttr;
		double maxY = 0;

		while (al != null)
		{
			f = al.getESLFont();
			AFMFont af = LoadAFMFont.loadAFMFont(f);
			iScaledFontSize = this.pdfGetScaledFontSize(f.getSize());

			double y = af.getDescent(iScaledFontSize);
			if(maxY < y)
				maxY = y;
			al = (AttrInfo) al.getNext();
		}
		return (int) maxY;
	}

	/**
	 * Draws one line of runs. y moves to the line's bottom and d is the deepest descent, so every
	 * run shares the baseline y - d. For each non-empty run it leaves the text object, paints any
	 * background, sets colours and font, draws the text with its underline or strike line,
	 * advances x by the width plus 1, and re-enters the text object.
	 */
	private void renderLine(LineInfo li, int x, int y, int width, int h) throws Exception
	{
		AttrInfo al;
		ESLFont f;
		al = li.firstAttr;
		// From here on y is the bottom of the line.
		y += h;
		String s = null;
		int d = this.calcMaxDescent (li);
		while (al != null)
		{
			s = null;
			if (al == li.firstAttr)
				if (al == li.lastAttr)
					if (li.iEnd > li.startOffset)
						s = al.getText().substring(li.startOffset, li.iEnd);
					else s = "";
				else
					s = al.getText().substring(li.startOffset);
			else if (al == li.lastAttr)
				s = al.getText().substring(0, li.iEnd);
			else
				s = al.getText();

			if (s.length() > 0)
			{
				if (s.charAt(0) == '\n')
					s = s.substring(1);
				f = al.getESLFont();
				AFMFont af = LoadAFMFont.loadAFMFont(f);
				double iScaledFontSize = this.pdfGetScaledFontSize(f.getSize());
				int w = (int) af.stringWidth(s,iScaledFontSize);
				double dDescent = af.getDescent (iScaledFontSize);
				double dHeight = af.getHeight (iScaledFontSize);
				// leave the text object while drawing paths and setting the font
				pdfEndText ();

				//write background
				if (al.getBackground() != null)
				{
					setLineStyle (3);
					setLineWidth (1);
					setLinePattern (0);
					// Background box of height h - d above the descent line; with y 130, h 15 and
					// d 3 its top is 130 + 3 - 15 = 118 and its height 12.
					drawRect (x-1, y+ d - h, w + 1, h - d);
					setFillColor (al.getBackground());
					setStrokeColor (al.getBackground());
					fillAndStrokePath ();
				}
				setFillColor (al.getForeground());
				setStrokeColor (al.getForeground());
				setFont(f);

				// Escaping happens after measuring, so the width reflects the visible text.
				s = escapePdfString (s);
				//Get rid of initial space
				if (s.length() > 1 && s.charAt(0) == ' ' && al == li.firstAttr)
					s = s.substring(1);

				// Drawn 1 point left of x, on the shared baseline.
				drawText (x - 1, y - d, s);
				if (al.getUnderline() == 1)
				{
					setLineStyle (3);
					setLineWidth (1);
					setLinePattern (0);
					drawLine (x - 1, y - d - 2, x+w, y - d - 2);
					strokePath ();
				}
				if (al.getUnderline() == 2 )
				{
					setLineStyle (3);
					drawLine (x - 1, y - d + 3, x+w, y - d + 3);
					setLineWidth (1);
					setLinePattern (0);
					strokePath ();
				}

				if (al.getStrikethru())
				{//Strike thru ?
					setLineStyle (3);
					setLineWidth (1);
					setLinePattern (0);
					drawLine (x - 1, (int)(y - d - 2 + (d-dHeight)/2), x+w, (int)(y - d - 2 + (d-dHeight)/2));
					strokePath ();
				}
				x += w+1;
				pdfBeginText ();
			}
			if (al == li.lastAttr)
				break;
			al = (AttrInfo) al.getNext();
		}
	}

	/**
	 * Turns the flat TOC list, where each entry carries a depth, into the outline tree. A deeper
	 * entry recurses with the last added entry as parent. A shallower one ends the nested call,
	 * which returns nPrev so the caller's loop advance lands on that entry again. Example with
	 * depths A0, B1, C1, D0: A is top-level, B and C go under A in a nested call, D ends it by
	 * returning C, and the caller then adds D at the top level.
	 */
	private Node pdfGenerateOutlines (TOCElement parentNode, Node nCurr, int startNo)
	{
		TOCElement newParent = null;
		// Only the outermost call adds entries under the root; nested calls add them under
		// parentNode.
		boolean firstEntry = (parentNode == null ? true : false);
		while(nCurr != null)
		{
			TOCElement tc = (TOCElement)nCurr.getObject();
			if (newParent != null && tc.getDepth() < newParent.getDepth() )
			{
				 nCurr = nPrev;
				 return nCurr;
			}
			if (firstEntry)
			{
				newParent = addOutline((String) tc.getValue(),
						tc.getPage(), tc.getDepth());
				firstEntry = false;
				nPrev = nCurr;
				nCurr = nCurr.getNext ();
				continue;
			}
			if (newParent == null)
			{
				newParent = addOutline((String) tc.getValue(), tc.getPage(), parentNode, tc.getDepth());
				nPrev = nCurr;
				nCurr = nCurr.getNext ();
				continue;
			}
			if(tc.getDepth() > newParent.getDepth())
			{
				nCurr = pdfGenerateOutlines (newParent, nCurr,startNo);
			}
			else if(tc.getDepth() == newParent.getDepth())
			{
				if (parentNode ==null)
					newParent = addOutline ((String) tc.getValue(), tc.getPage(), tc.getDepth());
				else
					newParent = addOutline ((String) tc.getValue(), tc.getPage(), parentNode, tc.getDepth());
			}

			nPrev = nCurr;
			nCurr = nCurr.getNext ();
		}
		return null;
	}

	/**
	 * Progress calls are skipped when no progress receiver is given.
	 */
	private void progressMessage (ProgressInterface pi, String s)
	{
		if(pi != null) pi.setMessage (s);
	}

	private void progressValue (ProgressInterface pi, double i)
	{
		if(pi != null) pi.setValue((int)i);
	}
	
	/**
	 * Draws the grid segments that fall inside a horizontal band of the source. Segment positions
	 * are converted from output pixels to points as ceil(72 * v / pageResolution). The band y..y+h
	 * is mapped to destY and shifted by pShift; vertical segments are cut to the band, and
	 * horizontal ones are drawn when their y lies in it.
	 */
	void drawAsyncGrid(AsyncGrid ag, double srcY, double srcH, double destY, Point pShift, int subPage)
	{
		int y = Globals.inchesToPixels (srcY,pdfPageResolution);
		int h = Globals.inchesToPixels (srcH,pdfPageResolution);
		int dY = Globals.inchesToPixels (destY,pdfPageResolution);
		Hashtable htSegs = ag.getSegments ();
		Enumeration e = htSegs.elements ();
		while (e.hasMoreElements ())
		{
			AsyncLine al = (AsyncLine) e.nextElement ();
			// Draw line if in bounds
			int alx = (int)Math.ceil(pdfPageResolution* al.getX ()/pageResolution);
			int aly = (int)Math.ceil(pdfPageResolution* al.getY ()/pageResolution);
			int all = (int)Math.ceil(pdfPageResolution* al.getLength ()/pageResolution);
			if (al.getType ()==AsyncGrid.VERTICAL)//vertical
			{
				if ((y <= (aly+all)) && ((y+h) >= aly))
				{
					// Example: band y 100, h 50 and a vertical segment from 80 of length 40 give
					// start 100 and length min(120, 150) - 100 = 20, moved to dY + 0 + pShift.y.
					int yy = Math.max (y,aly);
					int ll = Math.min (aly+all,y+h)-yy;
					yy = yy + dY -y + pShift.y;
					int xc = alx+pShift.x;
					// Vertical lines outside the page width are skipped; horizontal ones are drawn
					// in full.
					if (xc > 0 && xc < pageSize.getWidth())
					{
						int yc1 = yy;
						int yc2 = yy + ll;
						drawBorder (xc,yc1,xc,yc2,al.getBorderStyle(), al.getBorderColor ());
					}
				}
			}
			else
			{
				if ((y <= aly) && ((y+h) >= aly))
				{
					int yy = Math.max (y,aly)-y+dY + pShift.y;
					int xc1 = alx+pShift.x;
					int xc2 = alx+pShift.x+all;
					int yc = yy;
					drawBorder (xc1,yc,xc2,yc,al.getBorderStyle(), al.getBorderColor ());
				}
			}
		}
	}
	
	/**
	 * Opens the output named by pdfOutputDevice: a String is a file path, an OutputStream or
	 * Writer is used directly, and anything else leaves the device closed. It resets the xref list
	 * and fonts, writes the header and info object 1, and returns null on success or an error
	 * message. ft must already exist, as generate creates it. With bZip, a path is wrapped in a
	 * new zip stream, and a stream is wrapped unless it already is a zip stream.
	 */
	String openOutput (Object pdfOutputDevice, boolean bZip)
	{
		if (pdfOutputDevice instanceof OutputStream)
			outputdevice = PDF_OD_OUTPUTSTREAM;
		else if (pdfOutputDevice instanceof String)
			outputdevice = PDF_OD_FILE;
		else if (pdfOutputDevice instanceof Writer)
			outputdevice = PDF_OD_WRITER;
		else
			outputdevice = PDF_OD_NONE;
		if (outputdevice != PDF_OD_NONE)
		{
			// Refuses a second open while fp, ostream or writer is still set.
			if(fp != null || ostream != null || writer != null)
				return "A file has already been opened: Close it before opening another ";
			// A caller's own zip stream is left open by finishDocument and closeOutput; only its
			// entry is closed.
			bCallersZip = pdfOutputDevice instanceof ZipOutputStream;
			vpages = new Vector <PageOid> ();
			vxref = new Vector <JpdfXref> ();
			for (int no=0;no < pdfBase14Fonts.length; no++)
			{
				pdfBase14Fonts [no].setInPage (false);
				pdfBase14Fonts [no].setInFile (false);
			}
			pageSize = new JmediaBox (PageSize.A4);
			noOfOutlines = 0;
			sbuf = new StringBuffer (bufferSize);

			//Outlines
			this.ft.initRoot();
			this.ft.addRoot(this.jpr);

			// Entry 0 is the free-list head and entries 1 to 3 are placeholders for the fixed
			// objects, so indexes match object numbers from the start.
			vxref.addElement (new JpdfXref(0, new String("0000000001 65535 f ")));	//Initialize xref with 0 index entry
			vxref.addElement (new JpdfXref(Integer.parseInt(infoObjectId)));//1 = Document Information Dictionary
			vxref.addElement (new JpdfXref(Integer.parseInt(pagesObjectId)));//2 = Pages
			vxref.addElement (new JpdfXref(Integer.parseInt(catalogObjectId)));//3 = catalogObjectId
			if (outputdevice == PDF_OD_FILE)
			{
				String filepath = (String)pdfOutputDevice;
				try
				{
					if(bZip)
					{
						FileOutputStream fos = new FileOutputStream ((String)pdfOutputDevice);
						// A zipped file output is written through a stream, so its offsets come
						// from lNoOfBytesWritten.
						this.ostream = ERWClient.instantiateZipStream (fos);
						this.outputdevice = PDF_OD_OUTPUTSTREAM;
						ERWClient.putNewZipEntry ("output.pdf",(ZipOutputStream)ostream);
					}
					else
					{
						// RandomAccessFile in "rw" mode does not truncate, so an older, longer
						// file would otherwise keep trailing bytes.
						ESLStaticFuncs.deleteIfExists( (String)pdfOutputDevice );
						fp = new RandomAccessFile(filepath, "rw");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
					return e.toString ();
				}
			}
			else if (outputdevice == PDF_OD_WRITER)
				writer = (Writer) pdfOutputDevice;
			else
			{
				try
				{
					if (bZip)
					{
						if (pdfOutputDevice instanceof ZipOutputStream)
							this.ostream = (OutputStream)pdfOutputDevice;
						else
							this.ostream = ERWClient.instantiateZipStream((OutputStream)pdfOutputDevice);
						ERWClient.putNewZipEntry ("Output.pdf",(ZipOutputStream)ostream);
					}
					else this.ostream = (OutputStream)pdfOutputDevice;
				}
				catch (Exception e)
				{
					e.printStackTrace ();
					return e.toString ();
				}
			}
			if (!this.writeHeader())
				return "Error Writing File Header";

			//Write Document Information
			vxref.elementAt(1).entry =
				String.valueOf(padLeft( String.valueOf(this.getCurrentOffset ()), 10, "0" )).concat(" 00000 n " );
			// Object 1 is the document information dictionary; its xref entry was just set to the
			// offset of this header.
			pdfWriteFile( infoObjectId );
			pdfWriteFile( " " );
			pdfWriteFile( Long.toString(this.generation) );
			pdfWriteFile( " obj" );
			pdfWriteFile( LF );
			pdfWriteFile( "<<" );
			pdfWriteFile( LF );
			pdfWriteFile( new StringBuffer("/Author (").append(escapePdfString (this.info.author)).append(")").toString() );
			pdfWriteFile (LF);
			pdfWriteFile( new StringBuffer("/Subject (").append(escapePdfString (this.info.subject)).append(")").toString() );
			pdfWriteFile( LF );
			pdfWriteFile( new StringBuffer("/Producer (").append(this.info.producer).append(")").toString() );
			pdfWriteFile( LF );
			pdfWriteFile( new StringBuffer("/Title (").append(escapePdfString (this.info.title)).append(")").toString() );
			pdfWriteFile( LF );
			pdfWriteFile( " >> ");
			pdfWriteFile( LF );
			pdfWriteFile( "endobj");
			pdfWriteFile( LF );
		}
		return null;
	}

	/**
	 * Writes everything after the last page: the page tree (object 2), each font used anywhere,
	 * the outline objects, the catalog, the cross-reference table and the trailer. It then closes
	 * a file or zip entry; plain streams and writers are left open for the caller. Nothing happens
	 * while a page is still open or when no output is open.
	 */
	void finishDocument(boolean bZip)//Called at the end of all pages
	{
		if (!pageopen)
			if (outputdevice != PDF_OD_NONE)
			{
				//Write Pages Object
				vxref.elementAt(2).entry =
					String.valueOf(padLeft( Long.toString (this.getCurrentOffset ()), 10, "0" )).concat(" 00000 n " );
				pdfWriteFile( pagesObjectId );
				pdfWriteFile( " " );
				pdfWriteFile( Long.toString(this.generation) );
				pdfWriteFile( " obj" );
				pdfWriteFile( LF );
				pdfWriteFile( "<<" );
				pdfWriteFile( LF );
				pdfWriteFile( "/Type /Pages" );
				pdfWriteFile( LF );
				pdfWriteFile( "/Count " );
				pdfWriteFile(String.valueOf(this.vpages.size()));
				pdfWriteFile( LF );
				pdfWriteFile( "/Kids [ ");
				for (int no=0;no < this.vpages.size(); no++)
				{
					PageOid pg = vpages.elementAt (no);
					pdfWriteFile( String.valueOf(pg.oid) );
					pdfWriteFile( " 0 R ");
				}
				pdfWriteFile("]");
				pdfWriteFile( LF );
				pdfWriteFile( " >> ");
				pdfWriteFile( LF );
				pdfWriteFile( "endobj");

				pdfWriteFile( LF );
				//Write Fonts if required only
				for (int no=0;no < this.pdfBase14Fonts.length; no++)
					if (pdfBase14Fonts[no].isInFile())
					{
						// The placeholder entry that setFont added gets this font object's offset.
						vxref.elementAt(pdfBase14Fonts[no].getID()).entry =
							String.valueOf(padLeft( Long.toString (this.getCurrentOffset ()), 10, "0" )).concat(" 00000 n " );
						pdfWriteFile( String.valueOf(pdfBase14Fonts[no].getID()) );
						pdfWriteFile( " " );
						pdfWriteFile( Long.toString(this.generation) );
						pdfWriteFile( " obj" );
						pdfWriteFile( LF );
						pdfWriteFile( "<<" );
						pdfWriteFile( LF );
						pdfWriteFile( "/Type /Font" );
						pdfWriteFile( LF );
						pdfWriteFile( "/Subtype /Type1" );
						pdfWriteFile( LF );
						pdfWriteFile( "/BaseFont /" );
						pdfWriteFile( pdfBase14Fonts[no].getFontName() );
						pdfWriteFile( LF );
						pdfWriteFile( "/Encoding /WinAnsiEncoding" );
						pdfWriteFile( LF );
						pdfWriteFile( "/Name /Fnt" );
						pdfWriteFile( Integer.toString(no) );
						pdfWriteFile( LF );
						pdfWriteFile( " >> ");
						pdfWriteFile( LF );
						pdfWriteFile( "endobj" );
						pdfWriteFile( LF );
					}
				SubTree s = ft.findSubTree(this.jpr);
				if(s.hasChildren())
				{// Write outlines
					// Outline objects get numbers after all others. writeOutlineObjects writes
					// every descendant, children before parents, and returns their total count.
					lastObjectId = ft.assignOffsetNodeIDs (lastObjectId);
					int count = this.writeOutlineObjects (s, s);
					// The outline root is the only outline object with a vxref entry;
					// pdfWriteOutlineXref lists the others after the vxref entries.
					vxref.addElement(new JpdfXref(
							s.getID(),
							String.valueOf(padLeft( String.valueOf(getCurrentOffset ()), 10, "0" )).concat(" 00000 n " )));
					pdfWriteFile( String.valueOf(s.getID()) );
					pdfWriteFile( " 0 obj" );
					pdfWriteFile( LF );
					pdfWriteFile( "<<" );
					pdfWriteFile( LF );
					pdfWriteFile( "/Count " );
					pdfWriteFile( String.valueOf(count) );
					pdfWriteFile( LF );
					pdfWriteFile( "/First " );
					pdfWriteFile( String.valueOf((s.getFirstChild()).getID()) );
					pdfWriteFile( " 0 R" );
					pdfWriteFile( LF );
					pdfWriteFile( "/Last " );
					pdfWriteFile( String.valueOf((s.getLastChild()).getID()) );
					pdfWriteFile( " 0 R" );
					pdfWriteFile( LF );
					pdfWriteFile( " >> " );
					pdfWriteFile( LF );
					pdfWriteFile( "endobj" );
					pdfWriteFile( LF );
					noOfOutlines = count;
				}

				/**********************Catalog*******************************/
				this.writeCatalog ();

				/**********************Cross Reference Table*****************/
 				xrefOffset = this.getCurrentOffset ();
 				pdfWriteFile("xref");
 				pdfWriteFile(LF);
 				pdfWriteFile("0 ");
 				// The subsection covers object 0 up through the vxref entries plus the outline
 				// entries.
 				pdfWriteFile(String.valueOf(vxref.size () + noOfOutlines )); //+ Outlines
 				pdfWriteFile(LF);
 				for (int n=0; n< this.vxref.size (); n++)
 					pdfWriteFile (String.valueOf(this.vxref.elementAt(n).entry).concat(LF));
 				//Write xref for Outline objects
 				this.pdfWriteOutlineXref(s, s);
 				/**********************Trailer********************************/
 				this.writeTrailer ();


 				/**********************Job Done*******************************/
 				try
 				{
 					// Only a file or a zip entry is closed. A zipped file was already switched to
 					// the stream device, so the file branch never involves a zip.
 					if (outputdevice == PDF_OD_FILE)
 					{
 	 					fp.close ();
 					}
 					else if (bZip)
 					{
 						ERWClient.closeZipEntry ((ZipOutputStream)ostream);
 						// A zip stream the caller passed in stays open for the caller's further
 						// use.
 						if (!bCallersZip)
 							ERWClient.closeZipStream ((ZipOutputStream)ostream);
 					}
 				}
 				catch (Exception e)
 				{
 					e.printStackTrace();
 				}
 				fp = null;
 				ostream = null;
 				outputdevice = 0;
			}
	}

	/**
	 * Writes the outline object for stFrom after recursing into its children, and returns the
	 * number of descendants, which becomes /Count. Example: two children, one with three children
	 * of its own, give 3 + 0 + 2 = 5. The root itself is not written here; finishDocument writes
	 * it.
	 */
	int writeOutlineObjects (SubTree stFrom, SubTree stRoot)
	{

		String tempstr = null; //Temporary String
		TOCElement toc;
		int count = 0;
		toc = (TOCElement) stFrom.getObject();
		if (stFrom != stRoot)
		{
			tempstr = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(stFrom.getID())))
					.append(" 0 obj").append(LF).append("<<").toString());
			// Sets TOCElement.getValue as the tree's extractor before getString reads the title.
			ft.setExtractor(tocElementClass != null ? tocElementClass : (tocElementClass = classForName( "com.gardalia.erw.common.TOCElement" )), "getValue", null);
			tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("/Title (").append(escapePdfString (stFrom.getString())).append(")").append(LF).toString()); //Add Title
			// Pages are 1-based, so page N targets vpages element N-1; entries without a positive
			// page get no destination.
			if (toc.getPage() > 0)
			{
				tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("/Dest [ ").append(String.valueOf(((this.vpages.elementAt(toc.getPage()-1)).oid))).append(" 0 R "));
				tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("/Fit").append(" ]").append(LF).toString());
			}
			tempstr = String.valueOf(new StringBuffer(String.valueOf((tempstr))).append("/Parent ").append(String.valueOf((stFrom.getParent()).getID())).append(" 0 R").append(LF).toString());
			if (stFrom.hasChildren())
			{
				tempstr = String.valueOf(new StringBuffer(String.valueOf((tempstr))).append("/First ").append(String.valueOf((stFrom.getFirstChild()).getID())).append(" 0 R").append(LF).toString());
				tempstr = String.valueOf(new StringBuffer(String.valueOf((tempstr))).append("/Last ").append(String.valueOf((stFrom.getLastChild()).getID())).append(" 0 R").append(LF).toString());
			}
			SubTree st = stFrom.getPrevChild();
			if (st != null)
				tempstr = String.valueOf(new StringBuffer(String.valueOf((tempstr))).append("/Prev ").append(String.valueOf(st.getID())).append(" 0 R").append(LF).toString());
			st = getNext(stFrom);
			if (st != null)
				tempstr = String.valueOf(new StringBuffer(String.valueOf((tempstr))).append("/Next ").append(String.valueOf(st.getID())).append(" 0 R").append(LF).toString());
		}
		//Now loop through all children running this function if any
		Vector v = stFrom.getChildren();
		for(int i=0;i<v.size();i++)
		{
			SubTree sChild = (SubTree)v.elementAt(i);//Get Child in order
			count = count + this.writeOutlineObjects(sChild, stRoot);
		}
		count = count + v.size();
		if (stFrom != stRoot)
		{
			if (count > 0) tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("/Count ").append(String.valueOf(count)).append(LF).toString());
			tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append(" >> ").append(LF).append("endobj").append(LF).toString());
			// The xref text for this object is computed just before writing and kept on the TOC
			// element for pdfWriteOutlineXref.
			toc.setGroupID(String.valueOf(padLeft( String.valueOf(this.getCurrentOffset ()), 10, "0" )).concat(" 00000 n " ));
			pdfWriteFile (tempstr);
		}
		return count;
	}

	/**
	 * Returns the next sibling, or null for the last child or for a node with no parent.
	 */
	public SubTree getNext (SubTree st)
	{
		SubTree stP = st.getParent();
		if (stP == null) return null;
		Vector v = stP.getChildren();
		int i = v.indexOf(st);
		if (i == (v.size()-1))
			return null;
		else return (SubTree)v.elementAt(i+1);
	}

	/**
	 * Writes the stored xref entries of outline objects in tree order. After a node comes its
	 * first child, otherwise its next sibling, otherwise the node returned by getNextParent2.
	 * Traversal ends at level 0 or when no such node remains.
	 */
	private void pdfWriteOutlineXref (SubTree stFrom, SubTree stRoot)
	{
		TOCElement toc;
		SubTree stemp;
		if (stFrom != stRoot)
		{
			toc = (TOCElement) stFrom.getObject();
			pdfWriteFile((String.valueOf(toc.getGroupID())).concat(LF));
		}
		if(stFrom.getFirstChild() != null)
			pdfWriteOutlineXref(stFrom.getFirstChild(), stRoot);
			else if (stFrom.getNext() != null)
				pdfWriteOutlineXref((SubTree) stFrom.getNext(), stRoot);
				else
				{
					//else get parent next that has a next if any, else return
					stemp = stFrom.getNextParent2();
					if (stemp == null) return;//return if reached max level
					if (stemp.getLevel() == 0) return;//Nothing at level 0
					pdfWriteOutlineXref(stemp, stRoot);
				}
	}

	/**
	 * Always returns true; the offsets recorded for every object count from the first byte written
	 * here.
	 */
	public boolean writeHeader()//should be first call
	{
		pdfWriteFile ( "%");//Will be called first thing hence no need for LF
		pdfWriteFile ( OD_PDF.PDF_VERSION);//Version
		pdfWriteFile ( CR);
		// The stream path encodes each char in ISO-8859-1 and the file path's writeBytes keeps the
		// low byte, so each of these chars is one byte in both.
		pdfWriteFile ( "%\u00e2\u00e3\u00cf\u00d3");//4 binary characters above the ASCII range
		pdfWriteFile ( CRLF);
		return true;
	}

	/**
	 * Writes the catalog (object 3) pointing to the page tree, to the outline root when bookmarks
	 * exist, and to an OpenAction chosen by defaultMagnification. Example: 2 writes "/OpenAction [
	 * 0/FitH ]", and 4 with zoomPercent 150 writes "/OpenAction [ 0 /XYZ null null 1.5 ]".
	 */
	public void writeCatalog ()
	{
		catalogOffset = padLeft( Long.toString (this.getCurrentOffset ()), 10, "0");
		vxref.elementAt(3).entry = String.valueOf(catalogOffset).concat(" 00000 n " );
		pdfWriteFile ( catalogObjectId);
		pdfWriteFile ( " ");
		pdfWriteFile ( Long.toString(this.generation));
		pdfWriteFile ( " obj");
		pdfWriteFile ( LF);
		pdfWriteFile ( "<<");
		pdfWriteFile ( LF);
		pdfWriteFile ( "/Type /Catalog");
		pdfWriteFile ( LF);
		pdfWriteFile ( "/Pages ");
		pdfWriteFile ( pagesObjectId);
		pdfWriteFile ( " ");
		pdfWriteFile ( Long.toString(this.generation));
		pdfWriteFile ( " R");
		pdfWriteFile ( LF);

		SubTree s = ft.findSubTree(this.jpr);
		if(s.hasChildren())
		{
			pdfWriteFile ( "/Outlines ");
			pdfWriteFile ( String.valueOf(s.getID()));
			pdfWriteFile ( " 0 R");
			pdfWriteFile ( LF);
			pdfWriteFile ( "/PageMode /UseOutlines");
			pdfWriteFile ( LF);
		}
		//OpenAction contains zooming
		if (defaultMagnification > 0)
		{
			if (defaultMagnification > pdfActions.length)
			{
				/*
				 * [ page /XYZ zoom_x zoom_y zoom_factor ], null means "use current value"
				 */
				pdfWriteFile (new StringBuffer("/OpenAction [ 0 /XYZ null null ").append(String.valueOf(
						zoomPercent/100.0)).append(" ] ").toString());
			}
			else
				pdfWriteFile (new StringBuffer("/OpenAction [ 0").append(
						pdfActions[defaultMagnification-1]).append(" ] ").toString());
		}
		pdfWriteFile (" >> ");
		pdfWriteFile ( LF);
		pdfWriteFile ( "endobj");
		pdfWriteFile ( LF);
	}

	/**
	 * Writes the trailer with the object count, the info and catalog references, and the xref
	 * offset saved by finishDocument. It then flushes, since otherwise the tail of the file would
	 * remain in sbuf.
	 */
	public void writeTrailer ()
	{
		pdfWriteFile ( "trailer");
		pdfWriteFile ( LF);
		pdfWriteFile ( "<<");
		pdfWriteFile ( LF);
		pdfWriteFile ( "/Size ");
		pdfWriteFile ( String.valueOf(vxref.size () + noOfOutlines));//+ Outlines
		pdfWriteFile ( LF);
		pdfWriteFile ( "/Info ");
		pdfWriteFile ( infoObjectId);
		pdfWriteFile ( " ");
		pdfWriteFile ( Long.toString(this.generation));
		pdfWriteFile ( " R");
		pdfWriteFile ( LF);
		pdfWriteFile ( "/Root ");
		pdfWriteFile ( catalogObjectId);
		pdfWriteFile ( " ");
		pdfWriteFile ( Long.toString(this.generation));
		pdfWriteFile ( " R");
		pdfWriteFile ( LF);
		pdfWriteFile ( " >> ");
		pdfWriteFile ( LF);
		pdfWriteFile ( "startxref");
		pdfWriteFile ( LF);
		pdfWriteFile ( Long.toString(this.xrefOffset));
		pdfWriteFile ( LF);
		pdfWriteFile ( "%%EOF");
		pdfWriteFile ( LF);
		//Flush Buffer
		pdfFlushBuffer ();
	}

	/*
	 * Write String to Output device as a string
	 */
	boolean pdfWriteFile (String str)
	{
		// Appends to the buffer, flushing first when the text would overflow its capacity. A
		// string longer than the capacity still goes into the fresh buffer, which grows. Returns
		// true, since a failed flush throws.
		boolean bwrote = true;
		if ((sbuf.length() + str.length ())> sbuf.capacity())
			bwrote = pdfFlushBuffer ();
		sbuf.append (str);
		return bwrote;
	}

	/**
	 * Writes the pending text to the device and replaces the buffer. File output uses writeBytes
	 * (the low byte of each char), streams use ISO-8859-1, and writers take the chars as they are.
	 * Stream and writer counts go to lNoOfBytesWritten, and write errors are rethrown as
	 * RuntimeException.
	 */
	private boolean pdfFlushBuffer ()
	{
		try
		{
			if (sbuf.length () > 0)
			{
				if (outputdevice == PDF_OD_FILE)
				{
					fp.writeBytes (sbuf.toString ());
				}
				else if (outputdevice == PDF_OD_OUTPUTSTREAM)
				{
					byte[] bytes = sbuf.toString ().getBytes ("ISO-8859-1");
					ostream.write (bytes);
					lNoOfBytesWritten += bytes.length;
				}
				else if (outputdevice == PDF_OD_WRITER)
				{
					writer.write (sbuf.toString ());
					lNoOfBytesWritten += sbuf.length();
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException (e);
		}
		sbuf = new StringBuffer(bufferSize);
		return true;
	}

	/**
	 * Offset the next written character will have: the bytes already on the device plus the
	 * pending buffer. Returns 0 when no output is open.
	 */
	public long getCurrentOffset ()
	{
		long fo = 0;
		try
		{
			if (outputdevice == PDF_OD_FILE)
				fo = fp.getFilePointer() + sbuf.length();
			else if (outputdevice == PDF_OD_OUTPUTSTREAM)
				fo = lNoOfBytesWritten + sbuf.length();
			else if (outputdevice == PDF_OD_WRITER)
				fo = lNoOfBytesWritten + sbuf.length();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		return fo;
	}

	/**
	 * Prefixes padstr until the string reaches noOfSpaces characters, so ("1234", 10, "0") gives
	 * "0000001234". A string already that long is returned unchanged.
	 */
	public String padLeft ( String stringtopad, long noOfSpaces, String padstr )
	{
		long len = stringtopad.length();
		long padspc = noOfSpaces - len;
		String padded = new String();
		for( int no = 0; no < padspc; no += padstr.length() )
		{
			padded = String.valueOf(padded).concat(String.valueOf( padstr ));
		}
		padded = String.valueOf(padded).concat(String.valueOf( stringtopad ));
		return padded;
	}

	//gif file handling
	public boolean openGIF (byte b[]) throws Exception
	{
		// Wraps in-memory bytes and starts reading them at index 0; igif is replaced, so the
		// previous image's state is dropped.
		igif = new ImageGIF();
		igif.bimage = b;
		imIndex = 0;
		return this.openGIF ();
	}

	/**
	 * Opens the file as a GIF source. It is closed again if it is not a GIF, so that PDFOpenJPEG
	 * can try it.
	 */
	public boolean openGIF (String gifFileName) throws Exception
	{
		igif = new ImageGIF();
		igif.fp = new RandomAccessFile (gifFileName, "r");
		if (this.openGIF ())
			return true;
		igif.fp.close ();
		return false;
	}

	/**
	 * Copies from the in-memory image at imIndex and advances it; reading past the end throws.
	 */
	public void gRead (byte[] b)
	{//Read UnsignedBytes
		System.arraycopy (igif.bimage,imIndex, b, 0,b.length);
		imIndex += b.length;
	}

	public void gRead (byte[] b, int off, int len)
	{//Read UnsignedBytes
		System.arraycopy (igif.bimage,imIndex, b, off, len);
		imIndex += len;
	}

	/**
	 * Parses the GIF headers up to the first image: signature, screen descriptor and global
	 * palette, then extensions until the first image descriptor and its local palette. The read
	 * position is left on the LZW code-size byte that ReadImage reads next. It returns false only
	 * for a wrong signature; on success the source callbacks are set so PDFPutImage can decode the
	 * pixels.
	 */
	public boolean openGIF () throws Exception
	{
		int imagecount = 0, imagenumber = 1;
		igif.compression = NONE;

		byte[] buf = new byte[6];
		if (igif.fp != null) igif.fp.read (buf);
		else gRead (buf);

		String v = new String(buf);

		if (!v.equals("GIF87a") && !v.equals("GIF89a"))
			return false;

		buf = new byte[7];
		if (igif.fp != null) igif.fp.read (buf);
		else gRead (buf);

		// The global palette size comes from the low three bits: 7 gives 2 << 7 = 256 entries of
		// three bytes.
		igif.BitPixel = 2<<(((int)buf[4] & 0x07));

		//Get the global color map, if it exists
		if ((uByte(buf[4]) & 0x80) == 0x80)
			this.readColorMap(igif.BitPixel);//Number of colors

		while (true)
		{
			String c = null;
			if (igif.fp != null) c = new Character(
					(char)igif.fp.readUnsignedByte ()).toString();
			else
				c = new Character(
				(char)this.uByte(igif.bimage[imIndex])).toString();

			// The byte index also moves for file sources, where it is not read.
			imIndex++;
			// Block introducers: ';' ends the file, '!' starts an extension and ',' an image
			// descriptor; anything else is reported and skipped.
			if (c.equals (";"))
			{
				if (imagecount < imagenumber)
				{
					System.out.println ("PDFWARNING : Image count not consistent ");
				}
				break;
			}
			else if (c.equals("!"))
			{
				int bext=0;
				if (igif.fp != null) bext =
					igif.fp.readUnsignedByte();
				else bext = uByte(igif.bimage[imIndex]);
				imIndex++;

				this.doExtension(bext);
				continue;
			}
			else
			{
				if (!c.equals (","))
				{
					System.out.println ("PDFWARNING : Not a valid start character ");
					continue;
				}
				imagecount++;
			}

			buf = new byte[9];
			if (igif.fp != null) igif.fp.read (buf);
			else gRead (buf);

			// Every GIF is treated as an 8-bit indexed RGB image.
			igif.colorSpace = DEVICERGB;
			igif.indexed = true;
			igif.components = 3;
			igif.bpc = 8;

			// Descriptor bytes 4-7 hold width and height, little-endian; byte 8 holds the
			// local-palette flag, the interlace flag and the palette size.
			igif.width = LM_to_uint(buf[4], buf[5]);
			igif.height = LM_to_uint(buf[6], buf[7]);
			igif.useGlobalColorMap = !((uByte(buf[8]) & LOCALCOLORMAP) == LOCALCOLORMAP);
			igif.bitPixel = 1<<((buf[8]&0x07)+1);
			igif.interlace = (uByte(buf[8]) & INTERLACE) == INTERLACE;
			if (!igif.useGlobalColorMap)
				readColorMap(igif.bitPixel);

			// Only the first image is used.
			if (imagecount == 1) break;
		}
		// Initialize src
		igif.src.sInit = "PDFDataSourceGIFInit";
		// The callbacks are method names; PDFAsciiHexEncode1 calls the two fill methods directly
		// and the others by reflection.
		igif.src.sFill = "PDFDataSourceGIFFill";
		igif.src.sTerminate = "PDFDataSourceGIFTerminate";
		igif.src.privateData = igif;

		return true;
	}

	/**
	 * A byte of -1 gives 255.
	 */
	private int uByte (byte b)
	{ // return a byte value from 0-255 of a byte passed in
		return b < 0 ? b + 256 : (int)b;
	}

	/**
	 * Stores number RGB triples into igif.colorMap. A read error is printed, and the previous
	 * triple's bytes are stored again.
	 */
	private void readColorMap (int number)
	{
		byte[] rgb = new byte[3];
		for (int i=0;i<number;i++)
		{
			try
			{
				if (igif.fp != null) igif.fp.read (rgb);
				else gRead (rgb);
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
			}
			for (int j=0;j<3;j++)
			{
				igif.colorMap[i*3+j] = rgb[j];
			}
		}
	}

	/**
	 * Reads one GIF sub-block: a length byte followed by that many bytes. A length of 0 ends the
	 * block chain, sets zeroDataBlock and returns null.
	 */
	private byte[] GetDataBlock( ImageGIF img )
	{
		int count=0;
		try
		{
			if (igif.fp != null) count = igif.fp.readUnsignedByte ();
			else count = uByte(igif.bimage[imIndex]);
			imIndex++;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}

		zeroDataBlock = count == 0;
		if (!zeroDataBlock)
		{
			try
			{
				byte[] buf = new byte[count];
				if (igif.fp != null) igif.fp.read (buf);
				else gRead (buf);
				return buf;
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
			}
		}
		return null;
	}

	private byte[] GetDataBlock( )
	{
		int count=0;
		try
		{
			if (igif.fp != null) count = igif.fp.readUnsignedByte ();
			else count = uByte(igif.bimage[imIndex]);
			imIndex++;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}

		zeroDataBlock = count == 0;
		if (!zeroDataBlock)
		{
			try
			{
				byte[] buf = new byte[count];
				if (igif.fp != null) igif.fp.read (buf);
				else gRead (buf);
				return buf;
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
			}
		}
		return null;
	}

	/**
	 * Like GetDataBlock, but the data starts at offset so GetCode can put the carried bytes in
	 * front. On a terminator it returns an empty array of size offset, which GetCode reads as a
	 * count of 0.
	 */
	private byte[] GetDataBlock( ImageGIF img, int offset )
	{
		int count=0;
		try
		{
			if (igif.fp != null) count = igif.fp.readUnsignedByte ();
			else count = uByte(igif.bimage[imIndex]);
			imIndex++;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		zeroDataBlock = count == 0;
		if (!zeroDataBlock)
		{
			try
			{
				byte[] buf = new byte[count+offset];
				if (igif.fp != null) igif.fp.read (buf,offset,count);
				else gRead (buf, offset, count);
				return buf;
			}
			catch (Exception ex)
			{
				ex.printStackTrace ();
			}
		}
		return new byte[offset];
	}

	/**
	 * Consumes an extension's sub-blocks. For a graphic control extension the packed byte gives
	 * the disposal and input flags; when its low bit is set, byte 3 is the transparent index.
	 * Returns false.
	 */
	private boolean doExtension (int label)
	{//Skip the data blocks of the extension
		byte[] buf;
		switch (label)
		{ //label=c
		case 0xf9: //Graphic Control Extension
			buf = GetDataBlock();
			igif.disposal = (uByte (buf[0])>> 2) &7;
			igif.inputFlag = (uByte (buf[0])>> 1) &1;
			if ((uByte (buf[0])&1) != 0)
				igif.transparent = uByte(buf[3]);
			while ((buf = GetDataBlock()) != null);
			break;

		case 0xfe: //Comment Extension
			while ((buf = GetDataBlock()) != null);
			break;
		default:
			while ((buf = GetDataBlock()) != null);
			break;
		}
		return false;
	}

	/**
	 * Little-endian value: low 0x2C and high 0x01 give 300.
	 */
	private int LM_to_uint(byte lowByte, byte highByte)
	{
		int hb = highByte < 0 ? 256 + (int)highByte : (int)highByte;
		int lb = lowByte < 0 ? 256 + (int)lowByte : (int)lowByte;
		return (hb*256+lb);
	}

	/**
	 * Writes the objects reserved by placeImage: for indexed images a palette object, then the
	 * image XObject, both as ASCII hex streams. Their xref placeholders are filled with the
	 * current offsets. The source in igif.src supplies decoded palette indices for GIF and the raw
	 * bytes for JPEG, and afterwards the image file is closed or the byte array released.
	 */
	public void PDFPutImage() {
		PDFDataSource	src1 = new PDFDataSource();
		long		image_id=0;
		long		length_id=0;
		long		colormap_id=0;
		long		length=0;
		long 		startContentsPos = 0;
		String tempstr = new String();

		// Only the message depends on the colour space; writing continues either way.
		switch (igif.colorSpace) {
		case DEVICEGRAY:
		case DEVICERGB:
		case DEVICECMYK:
			break;
		default:
			System.out.println ("PDFWARNING : Wrong number of color components.");
			break;
		}

		// And now write the image
		if (igif.indexed) {
			/* Write out the color map as an ASCII hex encoded stream. */

			igif.colorMapOffset = this.getCurrentOffset ();
			//Update XRef
			vxref.elementAt(igif.colorMapObjectId).entry =
				String.valueOf(padLeft(String.valueOf(igif.colorMapOffset), 10, "0")).concat(" 00000 n " );
			tempstr = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(igif.colorMapObjectId))).append(" 0 obj").append(LF).toString());
			tempstr = tempstr.concat("<< ");

			tempstr = tempstr.concat("/Filter [ /ASCIIHexDecode ] ");

			if (igif.components == 1 || igif.components == 3) {
			} else
				System.out.println ("PDFWARNING : Bogus indexed colorSpace");

			// The palette is always written with 256 entries (768 bytes), matching the hival of
			// 255 below, whatever size the GIF declared.
			igif.bitPixel = 256;

			// A one-shot source over the palette bytes.
			this.PDFDataSourceFromBuf (src1, igif.colorMap, igif.bitPixel * 3);

			pdfWriteFile(tempstr);
			// Writes the /Length and stream header, the hex data and the ">" end marker; endstream
			// follows.
			this.PDFAsciiHexEncode1(src1);
			tempstr = "endstream\n";
			tempstr = new StringBuffer(String.valueOf(tempstr)).append("endobj").append(LF).toString();
			pdfWriteFile(tempstr);

		}

		igif.imageOffset = this.getCurrentOffset ();

		//Update XRef
		vxref.elementAt(igif.imageObjectId).entry =
			String.valueOf(padLeft(String.valueOf(igif.imageOffset), 10, "0")).concat(" 00000 n " );

		tempstr = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(igif.imageObjectId))).append(" 0 obj").append("\n").toString());
		tempstr = tempstr.concat(" << ");
		tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("/Type /XObject ").append("/Subtype /Image ").append("/Name ").append(igif.name).append(" /Width ").append(String.valueOf(igif.width)).append(" /Height ").append(String.valueOf(igif.height)).append(" /BitsPerComponent ").append(String.valueOf(igif.bpc)).append(" /ColorSpace ").toString());

		if (igif.indexed) {
			// Inside this branch indexed is true, so the base colour space is always DeviceRGB.
			tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("[ /Indexed /").append((igif.components != 3 && !igif.indexed) ? pdfColorSpaceNames[DEVICEGRAY] : pdfColorSpaceNames[DEVICERGB]).append(" ").append(String.valueOf(igif.bitPixel - 1)).append(" ").append(String.valueOf(igif.colorMapObjectId)).append(" 0 R ]").toString());
		} else {
			tempstr += "/" + pdfColorSpaceNames[igif.colorSpace];
		}
		pdfWriteFile(tempstr);
		/*
		 * Filter - One or more Filters to be applied
		 * Process filters
		 */
		tempstr = " /Filter [";

		tempstr = tempstr.concat(" /ASCIIHexDecode");

		// Filters are undone in list order: the hex encoding first, then DCTDecode for JPEG data.
		// GIF data has compression NONE and needs only the hex filter.
		if (igif.compression != NONE) {
			tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append(" /").append(pdfFilterNames[igif.compression]).toString());
		}

		tempstr = tempstr.concat(" ]");

		pdfWriteFile(tempstr);

		/*
		 * Process decode parameters
		 */
		if (igif.compression == LZW) {
			/* Default decode parameters
			Predictor = 1 - when earlyChange not needed
			Predictor = 2 - when earlyChange needed
			/Columns = 1728
			/Colors = number of color components
			/BitsPerComponent = 8
			/EarlyChange = 1 (1 or 0 to override default value of 1)
			 */
			//Not Needed in case of GIF
			pdfWriteFile(" /DecodeParms [ null << /EarlyChange 0 >> ]" + "\n");
		}

		// Writes the dictionary's /Length and closes the dictionary, then streams the pixel data
		// as hex.
		this.PDFAsciiHexEncode1(igif.src);

		tempstr = "endstream\n";
		tempstr = new StringBuffer(String.valueOf(tempstr)).append("endobj").append(LF).toString();
		pdfWriteFile(tempstr);

		// Close images
		try
		{
			if (igif.fp != null)
			{
				this.igif.fp.close();
			}
			else
			{
				igif.bimage = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * A one-shot source over the first len bytes of buffer, with no init or terminate step.
	 */
	private void PDFDataSourceFromBuf(PDFDataSource src1, byte[] buffer, int len)
	{
		src1.sInit = null;
		src1.sFill = "PDFDataSourceBufFill";
		src1.sTerminate = null;
		src1.buffer = buffer;
		src1.bufferLength = len;
		src1.bytesAvailable = 0;
		src1.nextByte = -1;
	}

	/**
	 * One byte per pixel holds the palette index, plus one spare byte: 100 by 50 gives 5001.
	 */
	public void PDFDataSourceGIFInit(PDFDataSource src1)
	{
		ImageGIF image = (ImageGIF)src1.privateData;

		src1.bufferLength = image.width * image.height + 1;//unCompressedSize + 1;
		src1.buffer = new byte[src1.bufferLength];
		src1.bytesAvailable = 0;
		src1.nextByte = -1;


	}

	/**
	 * The first call decodes the whole image into the buffer and reports all of it available,
	 * spare byte included; later calls return false to end the stream.
	 */
	public boolean PDFDataSourceGIFFill(PDFDataSource src1)
	{
		ImageGIF image = null;

		if (src1.nextByte != -1)
		{
			return false;
		}

		image = (ImageGIF)src1.privateData;

		src1.nextByte = 0;
		src1.bytesAvailable = src1.bufferLength;

		this.ReadImage(image,src1,false);
		return true;
	}

	public void PDFDataSourceGIFTerminate(PDFDataSource src1)
	{
		src1.buffer = null;
	}

	/**
	 * Reports the buffer once, then false.
	 */
	public boolean PDFDataSourceBufFill(PDFDataSource src1)
	{
		if (src1.nextByte == -1)
		{
			src1.nextByte = 0;
			src1.bytesAvailable = src1.bufferLength;
			return (true);
		}
		return (false);
	}

	/**
	 * Encodes a source as ASCII hex. The first fill writes /Length, closes the dictionary and
	 * starts the stream. Each byte becomes two hex digits with CRLF after every 64 characters, and
	 * when the source runs dry ">" and CRLF end the data. For a single fill the length equals the
	 * bytes written: 768 bytes give (24 + 1) * 2 + 1 + 1536 = 1587, the same as 1536 digits, 24
	 * line breaks and ">\r\n".
	 */
	private void PDFAsciiHexEncode1 (PDFDataSource src1)
	{//Output is a series of bytes, preceded by the stream length on the first fill
		int cnt;
		int CharsPerLine = 0;
		String tempstr;
		String BinToHex = "0123456789ABCDEF";
		if (src1.sInit != null) this.invokeMethod(src1,src1.sInit);
		cnt = 0;
		while (true)
		{ //For every filled block of src1.buffer

			cnt++;
			boolean filled;
			if (src1.sFill.equals ("PDFDataSourceBufFill")  )
			{
				filled = this.PDFDataSourceBufFill(src1);
			}
			else if (src1.sFill.equals ("PDFDataSourceGIFFill"))
			{
				filled = this.PDFDataSourceGIFFill(src1);
			}
			else
			{
				filled = ((Boolean)this.invokeMethod(src1,src1.sFill)).booleanValue ();
			}

			if (!filled)
			{
				if (src1.sTerminate != null) this.invokeMethod(src1,src1.sTerminate);
				pdfWriteFile(">"+CRLF);
				return;
			}

			// Only the first fill writes the header, so the length covers that fill's bytes.
			if (cnt == 1) {//The first time
				/* First time only
				 * Length of the content does not required to be minus
				 * comments and whitespaces as it is image data
				 */
				//Length = ((int)(numberofBytes/32)+1)*2 + 1 {EOL} + numberofBytes*2;
				int iLength = ((src1.bytesAvailable/32)+1)*2 + 1+ src1.bytesAvailable*2;
				tempstr = " /Length ".concat(String.valueOf(String.valueOf(iLength)));
				tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append(" >> ").append(LF).toString());
				tempstr = String.valueOf(new StringBuffer(String.valueOf(tempstr)).append("stream").append(CRLF).toString());
				pdfWriteFile(tempstr);
			}

			int data = src1.nextByte;
			//for the number of available bytes
			int i = src1.bytesAvailable;
			while (i>0) {

				int higherNibble = uByte(src1.buffer[data]) >> 4;
				int lowerNibble = uByte(src1.buffer[data]) & 0xf;

				tempstr = String.valueOf(String.valueOf(BinToHex.charAt(higherNibble))).concat(String.valueOf(String.valueOf(BinToHex.charAt(lowerNibble))));

				pdfWriteFile(tempstr);

				CharsPerLine+=2;
				if (CharsPerLine >= 64) {
					pdfWriteFile(CRLF);
					CharsPerLine = 0;
				}
				i--;
				data++;
			}
		}
	}

	/**
	 * Same hex encoding without writing /Length or the stream keyword, so the caller must already
	 * have written them.
	 */
	private void PDFAsciiHexEncode (PDFDataSource src1)
	{//Output is a series of bytes
		int cnt;
		int CharsPerLine = 0;
		String tempstr;
		String BinToHex = "0123456789ABCDEF";

		if (src1.sInit != null) this.invokeMethod(src1,src1.sInit);

		while (true) {//For every filled block of src1.buffer
			boolean filled;
			if (src1.sFill.equals ("PDFDataSourceBufFill")  )
			{
				filled = this.PDFDataSourceBufFill(src1);
			}
			else if (src1.sFill.equals ("PDFDataSourceGIFFill"))
			{
				filled = this.PDFDataSourceGIFFill(src1);
			}
			else
			{
				filled = ((Boolean)this.invokeMethod(src1,src1.sFill)).booleanValue ();
			}

			if (!filled)
			{
				if (src1.sTerminate != null) this.invokeMethod(src1,src1.sTerminate);
				pdfWriteFile(">"+CRLF);
				return;
			}

			cnt = 0;

			int data = src1.nextByte;

			//for the number of available bytes
			int i = src1.bytesAvailable;
			while (i>0)
			{

				int higherNibble = uByte(src1.buffer[data]) >> 4;
				int lowerNibble = uByte(src1.buffer[data]) & 0xf;

				tempstr = String.valueOf(String.valueOf(BinToHex.charAt(higherNibble))).concat(String.valueOf(String.valueOf(BinToHex.charAt(lowerNibble))));

				pdfWriteFile(tempstr);

				CharsPerLine+=2;
				if (CharsPerLine >= 64) {
					pdfWriteFile(CRLF);
					CharsPerLine = 0;
				}
				i--;
				data++;
			}
		}
	}
	/**
	 * Calls the method of this class with the given name and a PDFDataSource parameter. getMethod
	 * finds public methods only, and the callbacks named by the image parsers are public. Errors
	 * are printed and null is returned.
	 */
	private Object invokeMethod(PDFDataSource src1, String s)
	{
		try
		{
			Object[] o = new Object[]{src1};
			Class[] c = new Class[]{pdfDataSourceClass != null ? pdfDataSourceClass : (pdfDataSourceClass = classForName( "com.gardalia.erw.client.PDFDataSource" ))};
			Method m = this.getClass().getMethod(s,c);
			return m.invoke(this, o);
		}
		catch (InvocationTargetException ex)
		{
			System.out.println ("OD_PDF : Error while executing method "
					.concat(String.valueOf(s)));
			ex.printStackTrace ();
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
		return null;
	}
	/**
	 * Decodes the GIF pixel indices into src1.buffer. Rows of an interlaced image are placed at
	 * their display position; for height 10 the decode order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9. With
	 * ignore set, the data is decoded and discarded.
	 */
	public void ReadImage (ImageGIF image, PDFDataSource src1, boolean ignore)
	{
		int c = 0;
		int v;
		int xpos=0,ypos=0,pass=0, dest=0;

		//Initialize the LZW uncompressor
		try
		{
			// The first data byte is the LZW minimum code size.
			if (image.fp != null)
			{
				c = image.fp.readUnsignedByte ();
			}
			else
				c = this.uByte(image.bimage[imIndex]);
			imIndex++;
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}

		if (LWZReadByte(image, true, c) < 0)
		{
			System.out.println ("PDFWARNING : Error reading image (ReadImage)");
		}

		// Once terminal code read stop reading and ignore input
		if (ignore)
		{
			while (LWZReadByte (image, false, c)>=0);
			return;
		}

		dest=0;
		bBreak = true;
		while ((v = LWZReadByte(image, false, c)) >= 0)
		{
			src1.buffer[dest++] = (byte)v;
			xpos++;
			if (xpos == image.width)
			{
				xpos = 0;
				if (image.interlace)
				{
					switch (pass)
					{
					case 0:
					case 1:	ypos+=8; break;
					case 2:	ypos += 4; break;
					case 3:	ypos += 2; break;
					}
					if (ypos >= image.height)
					{
						pass++;
						boolean bFini = false;
						switch (pass)
						{
						case 1:
							ypos = 4;
							break;
						case 2:
							ypos = 2;
							break;
						case 3:
							ypos = 1;
							break;
						default:
							bFini = true;
							break;
						}
						if (bFini) break;
					}
				}
				else
					ypos++;
				// Each row starts at ypos * width, so later passes fill the gaps between earlier
				// rows.
				dest = ypos * image.width;
			}
			if (ypos >= image.height) break;
		}
		// Data left after the last row is reported.
		if (LWZReadByte(image, false, c) >= 0)
		{
			System.out.println ("PDFWARNING : Too much input data; ignoring extra");
		}
	}

	/**
	 * GIF LZW decoder returning one palette index per call. With flag set it initialises from the
	 * minimum code size: for 8, clear is 256, end 257 and the first free code 258. Codes start 9
	 * bits wide and widen each time the table reaches the next power of two, up to 12 bits. It
	 * returns -2 at the end code and a negative value when GetCode runs out.
	 */
	private int LWZReadByte(ImageGIF img, boolean flag, int input_code_size)
	{
		int code,incode;
		int i = -1;

		if (flag) {
			set_code_size = input_code_size;
			code_size = set_code_size+1;
			clear_code = 1<<set_code_size;
			end_code = clear_code+1;
			max_code_size = 2*clear_code;
			max_code = clear_code+2;
			this.GetCode(img, 0, true);
			fresh = true;

			for (i=0;i<clear_code;i++) {
				table[0][i] = 0;
				table[1][i] = i;
			}
			for (; i<(1<<MAX_LWZ_BITS); i++)
			{
				table[0][i] = table[1][0] = 0;
			}
			sp = 0;
			return 0;
		} else if (fresh) {
			// The first code after initialisation, skipping clear codes, is returned as the first
			// byte.
			fresh = false;
			do {
				firstcode = oldcode =
					this.GetCode(img, code_size, false);
			} while (firstcode==clear_code);
			return firstcode;
		}

		// Bytes of a string decoded earlier are returned one per call before any new code is read.
		if (sp > 0)
		{
			return stack[--sp];
		}

		while ((code = this.GetCode(img, code_size, false)) >= 0)
		{
			// A clear code resets the table and code width, and the next code is returned as a
			// literal.
			if (code==clear_code) {
				for (i=0;i<clear_code;i++) {
					table[0][i] = 0;
					table[1][i] = i;
				}
				for (; i<(1<<MAX_LWZ_BITS); i++)
				{
					table[0][i] = table[1][i] = 0;
				}
				code_size = set_code_size+1;
				max_code_size = 2*clear_code;
				max_code = clear_code+2;
				sp = 0;
				firstcode = oldcode =
					this.GetCode(img,code_size, false);
				return firstcode;
			}
			else if (code==end_code)
			{
				// At the end code, any remaining sub-blocks are skipped unless the terminator was
				// already read.
				byte[] buf = null;
				if (zeroDataBlock)
					return -2;
				//Throw away rest of image
				while (((buf=this.GetDataBlock(img)) != null)
						&& (buf.length != 0));
				return -2;
			}

			incode = code;

			// A code not yet in the table stands for the previous string plus its own first byte,
			// so firstcode is pushed and oldcode decoded instead.
			if (code>=max_code) {
				stack[sp++] = firstcode;
				code = oldcode;
			}

			// Walks the prefix chain, pushing final bytes, until a literal code below clear_code
			// remains.
			while (code >= clear_code)
			{
				stack[sp++] = table[1][code];
				if (code == table[0][code])
				{
					System.out.println ("PDFWARNING : Circular table entry error (LWZReadByte)");
				}
				code = table[0][code];
			}

			stack[sp++] = firstcode = table[1][code];

			// The new entry is the previous string plus this string's first byte. Once the next
			// free code reaches the width limit, codes grow by one bit; reaching 512 switches from
			// 9 to 10 bits.
			code=max_code;
			if (code<(1<<MAX_LWZ_BITS))
			{
				table[0][code] = oldcode;
				table[1][code] = firstcode;
				max_code++;
				if ((max_code>=max_code_size) &&
						(max_code_size<(1<<MAX_LWZ_BITS)))
				{
					max_code_size *= 2;
					code_size++;
				}
			}
			oldcode = incode;
			if (sp>0)
			return stack[--sp];
		}
		return code;
	}

	/**
	 * Reads the next code, least significant bit first, across GIF sub-blocks; the width comes
	 * from the code_size field. With flag set it only resets the bit position. Returns -1 when the
	 * data blocks are exhausted.
	 */
	private int GetCode(ImageGIF img, int codeSize, boolean flag)
	{
		int count,ret;
		int bFirst,bSecond;

		if (flag) {
			curbit=0;
			lastbit=0;
			done=false;
			return 0;
		}

		if ( ( curbit+code_size ) >= lastbit )
		{
			if (done)
			{
				if (curbit >= lastbit)
					System.out.println ("PDFWARNING : Ran off the end (GetCode)");
				return -1;
			}
			// A new block is read two bytes in, and the last two bytes of the previous block are
			// copied to its front, so curbit is rebased by (curbit - lastbit) + 16. Example:
			// lastbit 2040 and curbit 2035 give 11, bit 3 of the second carried byte.
			buf = this.GetDataBlock(img, 2);
			count = buf.length-2;
			if (count == 0) {
				done = true;
				return -1;
			}

			// Set last two bytes as first two
			if (lastTwo!=null) {
				buf[0] = lastTwo[0];
				buf[1] = lastTwo[1];
			}
			else {
				buf[0] = 0;
				buf[1] = 0;
				lastTwo = new byte[2];
			}
			lastTwo[0] = buf[count];
			lastTwo[1] = buf[count+1];
			last_byte = 2 + count;
			curbit = (curbit - lastbit) + 16;
			lastbit = (2+count)*8 ;
		}

		ret = 0;
		for (int i=curbit, j=0; j<code_size; j++)
		{
			// Bit i comes from byte i/8 at position i%8 and becomes bit j of the result.
			bFirst = buf[(i/8)];
			bSecond = (1<<(i%8));
			ret |= (((bFirst & bSecond) != 0) ? (1<<j)
					: 0);
			i++;
		}
		curbit += code_size;
		return ret;

	}

	/**
	 * Closes the file of a file-backed image.
	 */
	public void PDFCloseImage(ImageGIF image)
	{
		try
		{
			image.fp.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
		}
	}

	//JPEG Format
	public void pdfDataSourceJPEGInit(	PDFDataSource src1) throws Exception
	{
		// Moves back to the SOI marker, so the whole JPEG from its start is passed through.
		ImageGIF image = (ImageGIF)src1.privateData;
		src1.nextByte = -1;
		src1.bufferLength = image.width * image.height + 1;//unCompressedSize + 1;
		src1.buffer = new byte[src1.bufferLength];
		if (image.fp != null) image.fp.seek (image.startpos);
		else imIndex = (int) image.startpos;
	}

	/**
	 * The first call copies everything from the current position to the end of the file or array
	 * into the buffer, growing it when needed; later calls return false.
	 */
	public boolean pdfDataSourceJPEGFill(PDFDataSource src1) throws Exception
	{
		ImageGIF image = null;

		if (src1.nextByte != -1)
			return false;

		image = (ImageGIF)src1.privateData;
		src1.nextByte = 0;
		if (image.fp != null)
		{
			int len = (int) (image.fp.length () - image.fp.getFilePointer ());
			if (src1.buffer.length < len)
				src1.buffer = new byte[len];
			image.fp.readFully (src1.buffer, 0, len);
			src1.bytesAvailable = len;
		}
		else
		{
			src1.bytesAvailable = image.bimage.length-this.imIndex;
			if (src1.buffer.length < src1.bytesAvailable)
				src1.buffer = new byte[src1.bytesAvailable];
			System.arraycopy (image.bimage, this.imIndex, src1.buffer, 0, src1.bytesAvailable);
			this.imIndex += src1.bytesAvailable;
		}
		if (src1.bytesAvailable == -1)
			return false;
		return true;
	}

	public void pdfDataSourceJPEGTerminate(PDFDataSource src1)
	{
		src1.buffer = null;
	}

	/**
	 * Big-endian 16-bit value: 0x01 then 0x2C gives 300.
	 */
	public int get2Bytes(RandomAccessFile fp1) throws Exception
	{
		return (fp1.readUnsignedByte() << 8) + fp1.read();
	}

	public int get2Bytes() throws Exception
	{
		int byte1 = this.uByte(igif.bimage[imIndex]);
		imIndex++;
		int byte2 = this.uByte(igif.bimage[imIndex]);
		imIndex++;
		return (byte1 << 8) + byte2;
	}

	/**
	 * Returns the next JPEG marker code. It scans to an 0xFF byte, skips fill 0xFF bytes, and
	 * ignores 0xFF00, which is a stuffed data byte. Returns 256 when already at end of file.
	 */
	public int pdfNextJPEGMarker (RandomAccessFile fp1) throws Exception
	{
		int c = 0;
		int nbytes = 0;
		long currPos = fp1.getFilePointer();
		try
		{
			fp1.readByte ();
		}
		catch (EOFException ex)
		{
			return 256;//end of data
		}
		fp1.seek (currPos);
		for (;;) {
			nbytes++;
			c = fp1.readUnsignedByte ();
			// If it's not a ff, read until we get one.
			if (c == 0xff) {
				// Skip ff's
				do
				{
					c = fp1.readUnsignedByte ();
				} while (c == 0xff);

				if (c != 0)
					break;
			}
		}
		return c;
	}

	/**
	 * Array version; the end check covers only the starting position.
	 */
	public int pdfNextJPEGMarker () throws Exception
	{
		int c = 0;
		int nbytes = 0;
		if (imIndex == igif.bimage.length)
		{
			return 256;//end of data
		}
		for (;;) {
			nbytes++;
			c = this.uByte(igif.bimage[imIndex]);
			imIndex++;
			// If it's not a ff, read until we get one.
			if (c == 0xff) {
				// Skip ff's
				do
				{
					c = this.uByte(igif.bimage[imIndex]);
					imIndex++;
				} while (c == 0xff);

				if (c != 0)
					break;
			}
		}
		return c;
	}

	/**
	 * Checks that the bytes are a baseline JPEG and reads its size. It finds SOI within the first
	 * 768 bytes and walks the markers until an SOF0 or SOF1 frame header. Other frame types,
	 * precision other than 8 bits and component counts other than 1, 3 or 4 are rejected. APP0 and
	 * APP14 segments are read for density and an identifier flag, and on failure igif is null and
	 * false is returned.
	 */
	public boolean PDFOpenJPEG (byte[] data)
	throws Exception
	{
		igif = new ImageGIF();
		int b=-1,c=-1;
		int unit=-1;
		long i = -1;
		long length=-1;
		String appstring = new String();
		boolean SOF_done = false;

		if (igif == null) return false;

		igif.bimage = data;
		imIndex = 0;
		igif.compression = DCT;
		igif.adobe = false;
		igif.dpi = 0;
		igif.indexed = false; //indexed false components is 3 or 4

		// Check the magic number
		while (true)
		{
			c = this.uByte (igif.bimage[imIndex]);
			imIndex++;
			if ((imIndex < igif.bimage.length) && (c != 0xff)) continue;

			do
			{
				c = this.uByte (igif.bimage[imIndex]);
				imIndex++;
			}
			while (c == 0xff);
			// startpos is the index after the marker; minus 2 it points at the 0xFF of the marker,
			// so data starting FF D8 gives 0.
			if ((igif.startpos=imIndex) < 0) {
				igif = null;
				return false;
			}
			igif.startpos-=2;

			if (c == 0xd8) {//SOI
				imIndex = (int)igif.startpos;
				break;
			}
			if (imIndex >= igif.bimage.length) break;
		}

		// SOI must start within the first 768 bytes.
		if ((igif.startpos > 768) || (imIndex == igif.bimage.length)) {
			igif = null;
			return false;
		}

		c = this.pdfNextJPEGMarker ();
		while ((SOF_done==false)
				&& (c != 0xd9)) {//EOI
			switch (c) {
			case 0x01://TEM
			case 0xd0://RST0-RST7
			case 0xd1:
			case 0xd2:
			case 0xd3:
			case 0xd4:
			case 0xd5:
			case 0xd6:
			case 0xd7:
			case 0xd8://SOI
			case 0xd9://EOI
				break;
			case 0xc0://Baseline Sequential
			case 0xc1://Extended Sequential
				// Frame header layout: segment length, sample precision, height, width, component
				// count.
				length = this.get2Bytes();
				igif.bpc = this.uByte(igif.bimage[imIndex]);
				imIndex++;
				igif.height = this.get2Bytes ();
				igif.width = this.get2Bytes();
				igif.components = this.uByte(igif.bimage[imIndex]);
				imIndex++;
				SOF_done = true;
				break;
			case 0xc2://Progressive Huffman
			case 0xc3://Lossless Huffman
			case 0xc5://Differential Sequential
			case 0xc6://Differential Progressive
			case 0xc7://Differential Lossless
			case 0xc9://Extended Sequential
			case 0xca://Progressive sequential
			case 0xcb://Lossless Sequential
			case 0xcd://Differential Sequential
			case 0xce://Differential Progressive
			case 0xcf://Differential Lossless
				// not supported
				igif = null;
				return false;
			case 0xe0://  Application Marker APP0

				// The segment is collected into appstring. The unit is read from index 7 and a
				// big-endian density from indexes 8 and 9; unit 1 keeps the value, 2 multiplies it
				// by 2.54, and any other unit sets it to 0.
				length = this.get2Bytes ();
				for (i = 0; i < length - 2; i++)
				{
					b = this.uByte (igif.bimage[imIndex]);
					imIndex++;
					if (i < 0xff) appstring = String.valueOf(appstring).concat(String.valueOf(String.valueOf((char)b)));
				}
				if (length >= 14)
				{
					if (!"JFIF".equalsIgnoreCase(appstring.substring(0,4)))
						unit = appstring.charAt(7);
				}
				igif.dpi = (appstring.charAt(8) << 8)+appstring.charAt(9);
				if (igif.dpi == 0) break;
				switch (unit)
				{
				case 0:
					igif.dpi = 0;
					break;
				case 1:
					break;
				case 2:
					igif.dpi *= 2.54;
					break;
				default:
					igif.dpi = 0;
					break;
				}
				break;
			case 0xee://  Application Marker APP14
				// setCharAt writes each byte at its index, appending at the end, and an identifier
				// string at the start sets the flag.
				length = this.get2Bytes ();
				for (i = 0; i < length - 2; i++)
				{
					b = this.uByte (igif.bimage[imIndex]);
					imIndex++;
					if (i < 0xff) appstring = this.setCharAt (appstring,b,i);
				}
				if (length >= 12) {
					if ("Adobe".equalsIgnoreCase(appstring.substring(0,5)))
						igif.adobe = true;
				}
				break;
			case 256://end of data
				igif = null;
				return false;
			default:
				// Other segments are skipped using their length, which counts its own two bytes.
				length = this.get2Bytes ();
				length -= 2;
				while (length > 0) {
					imIndex++;
					length--;
				}
				break;
			}
			c = this.pdfNextJPEGMarker ();
		}

		if ((igif.height <= 0) ||
				(igif.width <= 0) ||
				(igif.components <= 0)) {
			igif = null;
			return false;
		}

		if (igif.bpc != 8) {
			igif = null;
			return false;
		}

		switch (igif.components)
		{
		case 1:
			igif.colorSpace = DEVICEGRAY;
			break;
		case 3:
			igif.colorSpace = DEVICERGB;
			break;
		case 4:
			igif.colorSpace = DEVICECMYK;
			break;
		default:
			igif = null;
			return false; // Can either be 1, 3 or 4 components only
		}

		// Initialize src
		igif.src.sInit = "pdfDataSourceJPEGInit";
		igif.src.sFill = "pdfDataSourceJPEGFill";
		igif.src.sTerminate = "pdfDataSourceJPEGTerminate";
		igif.src.privateData = igif;

		return true;
	}

	/**
	 * File version of PDFOpenJPEG with the same checks. The file is closed on every rejection, and
	 * the source callbacks are set up front.
	 */
	public boolean PDFOpenJPEG( String fileName )
	throws Exception
	{
		igif = new ImageGIF();
		int b=-1,c=-1;
		int unit=-1;
		long i = -1;
		long length=-1;
		String appstring = new String();
		boolean SOF_done = false;

		if (igif == null) return false;

		try
		{
			igif.fp = new RandomAccessFile (fileName,"r");
		}
		catch (Exception ex)
		{
			ex.printStackTrace ();
			return false;
		}

		igif.compression = DCT;
		igif.adobe = false;
		igif.dpi = 0;
		igif.indexed = false; //indexed false components is 3 or 4
		// Initialize src
		igif.src.sInit = "pdfDataSourceJPEGInit";
		igif.src.sFill = "pdfDataSourceJPEGFill";
		igif.src.sTerminate = "pdfDataSourceJPEGTerminate";
		igif.src.privateData = igif;

		// Check the magic number
		try
		{
			while (true)
			{
				try
				{
					c = igif.fp.readUnsignedByte ();
				}
				catch (EOFException ex)
				{
					break;
				}
				if (c != 0xff) continue;

				do
				{
					c = igif.fp.readUnsignedByte ();
				}
				while (c == 0xff);
				// The file position after the marker, minus 2, is where SOI starts, and the file
				// is moved back there.
				if ((igif.startpos=igif.fp.getFilePointer()) < 0) {
					igif.fp.close ();
					igif = null;
					return false;
				}
				igif.startpos-=2;

				if (c == 0xd8) {//SOI
					igif.fp.seek (igif.startpos);
					break;
				}
			}
		}
		catch (EOFException ex)
		{
		}

		if (igif.startpos > 768) {
			igif.fp.close ();
			igif = null;
			return false;
		}

		// A file with nothing after SOI is rejected.
		long currPos = igif.fp.getFilePointer();
		try
		{
			igif.fp.readByte ();
		}
		catch (EOFException ex)
		{
			igif.fp.close ();
			igif = null;
			return false;
		}
		igif.fp.seek (currPos);

		while ((SOF_done==false)
				&& ((c = pdfNextJPEGMarker(igif.fp)) != 0xd9)) {//EOI
			switch (c) {
			case 0x01://TEM
			case 0xd0://RST0-RST7
			case 0xd1:
			case 0xd2:
			case 0xd3:
			case 0xd4:
			case 0xd5:
			case 0xd6:
			case 0xd7:
			case 0xd8://SOI
			case 0xd9://EOI
				break;
			case 0xc0://Baseline Sequential
			case 0xc1://Extended Sequential
				length = this.get2Bytes(igif.fp);
				igif.bpc = igif.fp.readUnsignedByte ();
				igif.height = this.get2Bytes (igif.fp);
				igif.width = this.get2Bytes(igif.fp);
				igif.components = igif.fp.readUnsignedByte ();
				SOF_done = true;
				break;
			case 0xc2://Progressive Huffman
			case 0xc3://Lossless Huffman
			case 0xc5://Differential Sequential
			case 0xc6://Differential Progressive
			case 0xc7://Differential Lossless
			case 0xc9://Extended Sequential
			case 0xca://Progressive sequential
			case 0xcb://Lossless Sequential
			case 0xcd://Differential Sequential
			case 0xce://Differential Progressive
			case 0xcf://Differential Lossless
				// not supported
				igif.fp.close ();
				igif = null;
				return false;
			case 0xe0://  Application Marker APP0
				length = this.get2Bytes(igif.fp);
				for (i = 0; i < length - 2; i++)
				{
					b = igif.fp.readUnsignedByte ();
					if (i < 0xff) appstring = String.valueOf(appstring).concat(String.valueOf(String.valueOf((char)b)));
				}
				if (length >= 14)
				{
					if (!"JFIF".equalsIgnoreCase(appstring.substring(0,4)))
						unit = appstring.charAt(7);
				}
				igif.dpi = (appstring.charAt(8) << 8)+appstring.charAt(9);
				if (igif.dpi == 0) break;
				switch (unit)
				{
				case 0:
					igif.dpi = 0;
					break;
				case 1:
					break;
				case 2:
					igif.dpi *= 2.54;
					break;
				default:
					igif.dpi = 0;
					break;
				}
				break;
			case 0xee://  Application Marker APP14
				length = this.get2Bytes(igif.fp);
				for (i = 0; i < length - 2; i++)
				{
					b = igif.fp.readUnsignedByte ();
					if (i < 0xff) appstring = this.setCharAt (appstring,b,i);
				}
				if (length >= 12) {
					if ("Adobe".equalsIgnoreCase(appstring.substring(0,5)))
						igif.adobe = true;
				}
				break;
			case 256://end of data
				igif.fp.close ();
				igif = null;
				return false;
			default:
				length = this.get2Bytes(igif.fp);
				length -= 2;
				while (length > 0) {
					b = igif.fp.read ();
					length--;
				}
				break;
			}
		}

		if ((igif.height <= 0) ||
				(igif.width <= 0) ||
				(igif.components <= 0)) {
			igif.fp.close ();
			igif = null;
			return false;
		}

		if (igif.bpc != 8) {
			igif.fp.close ();
			igif = null;
			return false;
		}

		switch (igif.components)
		{
		case 1:
			igif.colorSpace = DEVICEGRAY;
			break;
		case 3:
			igif.colorSpace = DEVICERGB;
			break;
		case 4:
			igif.colorSpace = DEVICECMYK;
			break;
		default:
			igif.fp.close ();
			igif = null;
			return false; // Can either be 1, 3 or 4 components only
		}

		return true;
	}
	/**
	 * Replaces the character at pos, or appends when pos equals the length: ("Ado", 'b', 3) gives
	 * "Adob".
	 */
	String setCharAt (String str, int b, long pos)
	{
		int p = (int)pos;
		String temp = str.substring(0,p);
		temp = String.valueOf(temp).concat(String.valueOf(String.valueOf((char)b)));
		temp = String.valueOf(temp).concat(String.valueOf((p < str.length ()) ? str.substring(p+1) : ""));
		return temp;
	}

	/**
	 * Escapes backslash and parentheses for a PDF literal string. Backslashes go first so the
	 * escapes added for parentheses are not doubled, and null is returned as is.
	 */
	private String escapePdfString (String s)
	{
		if (s == null)
			return s;
		s = ESLStaticFuncs.searchAndReplace (s, "\\", "\\\\");
		s = ESLStaticFuncs.searchAndReplace (s, "(", "\\(");
		return ESLStaticFuncs.searchAndReplace (s, ")", "\\)");
	}

	/**
	 * Closes the output after a failure: the file, or the zip entry plus any zip stream this class
	 * created. All device fields are cleared and no page stays open, so later drawing writes
	 * nothing.
	 */
	private void closeOutput (boolean bZip)
	{
		try
		{
			if (fp != null)
				fp.close ();
			else if (bZip && ostream != null)
			{
				ERWClient.closeZipEntry ((ZipOutputStream)ostream);
				if (!bCallersZip)
					ERWClient.closeZipStream ((ZipOutputStream)ostream);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		fp = null;
		ostream = null;
		writer = null;
		outputdevice = 0;
		pageopen = false;
	}

	/**
	 * Converts inches to points with truncation: 0.25 inch gives 18 and 0.3 gives 21.
	 */
	private Rectangle boundsToRect (Bounds b)
	{
		Rectangle r = new Rectangle();
		r.x 		= (int)(b.x*pdfPageResolution);
		r.y 		= (int)(b.y*pdfPageResolution);
		r.width 	= (int)(b.width*pdfPageResolution);
		r.height 	= (int)(b.height*pdfPageResolution);
		return r;
	}

	/**
	 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
	 */
	static Class classForName( String className )
	{
		try 
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

}
