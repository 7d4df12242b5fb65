/*
 * Reads a report template as text, from an open stream or from a file path or URL, and replays it
 * into a TmplMgr that builds the report model. The raw text is kept in tmpl, and ParseIt walks it
 * one trimmed line at a time, dispatching on each line's leading keyword to a handler. Charts,
 * async grids, parameter descriptors, export properties and embedded data sources span several
 * lines; those lines are collected between START and END markers and handled as one block. Most
 * handlers split their line into key/value pairs with parseProperties, then call the shared
 * TmplMgr, often creating an object and renaming it with changeID so later lines can address it by
 * its template ID. The manager must be set with setTemplateManager, and the format chosen with
 * setMode, before a read starts.
 */
package com.gardalia.erw.engine.templateio;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.ITmplReader;
import com.gardalia.erw.engine.Script;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.XTabField;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLConstants;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the text of the last template read in tmpl and feeds every parsed element into the TmplMgr
 * given to setTemplateManager.
 */
public class TmplReader implements ITmplReader {
	/**
	 * Raw template text as last read; ParseIt parses it and getTemplateData returns it as bytes.
	 * Text read line by line in mode 1 starts with a newline, because each line is prefixed with
	 * one.
	 */
	public String tmpl = "";

	/**
	 * Target of every handler call; it must be set before a read, because each parsed line creates
	 * or changes objects through it.
	 */
	TmplMgr tm = null;

	public void setTemplateManager(TmplMgr t) {
		tm = t;
	}

	/**
	 * Turns the file's <& and &> markers into {? and ?}, so CITY=<&REGION&> becomes
	 * CITY={?REGION?}; used on section filter and sort expressions.
	 */
	public String stripBracketSlash(String s) {
		s = TmplMgr.searchAndReplace(s, "<&", "{?");
		s = TmplMgr.searchAndReplace(s, "&>", "?}");

		return s;
	}

	/**
	 * Read format: 1 reads the stream as text lines, 2 reads consecutive DataInputStream UTF
	 * chunks and joins them. Any other value reads nothing in readTemplate(InputStream), so
	 * ParseIt then works on whatever tmpl already held.
	 */
	private int mode = 1;

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Reads a whole template from an open stream into tmpl, closes the reader wrappers, then
	 * parses it.
	 */
	public void readTemplate(InputStream dis) throws Exception {
		String s = "", temp = "";

		if (mode == 1) {
			InputStreamReader isr = new InputStreamReader(dis);
			BufferedReader br = new BufferedReader(isr);

			// Mode 1 reads until the stream ends or until a line starting with MAP=N_U_L_L, which
			// is kept and closes the template; anything after that line is not read.
			while (s != null) {
				s = br.readLine();
				if (s == null)
					break;
				temp += ("\n" + s);
				if (s.startsWith("MAP=N_U_L_L"))
					break;
			}
			tmpl = temp;
			br.close();
			isr.close();
		} else if (mode == 2) {
			tmpl = "";
			DataInputStream dis2 = new DataInputStream(dis);
			// Each readUTF returns one length-prefixed chunk; the chunks are joined in order while
			// available() still reports bytes.
			while (dis2.available() > 0) {
				tmpl = tmpl.concat(dis2.readUTF());
			}
			dis2.close();
		}

		ParseIt();
	}

	/**
	 * Reads length bytes, or fewer if the stream ends, then decodes them as mode 2 UTF chunks or
	 * as text in the platform default charset. If the stream ends early, the unread tail of the
	 * array stays zero bytes and is decoded with the rest.
	 */
	private void ReadTemplateFromURLStream(DataInputStream dis, int length) throws Exception {
		byte[] bytes = new byte[length];
		byte[] buffer;

		int read = 0, pending = length - read;

		// A single read may return fewer bytes than asked for, so each partial read is copied into
		// place at offset read and the remaining pending bytes are asked for again. For length 10
		// with reads of 6 then 4, the copies land at offsets 0 and 6.
		while (read < length) {
			buffer = new byte[pending];
			int n = dis.read(buffer);

			// stream ended before the expected length was reached
			if (n == -1)
				break;

			System.arraycopy(buffer, 0, bytes, read, n);

			read += n;
			pending = length - read;
		}

		if (mode == 2) {
			tmpl = "";
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis2 = new DataInputStream(bais);
			while (dis2.available() > 0) {
				tmpl = tmpl.concat(dis2.readUTF());
			}
			dis2.close();
		} else
			tmpl = new String(bytes);

		// The caller's stream is closed here, before parsing starts.
		dis.close();

		ParseIt();
	}

	/**
	 * Names starting with http:, ftp: or file: are opened through URL, anything else as a local
	 * file path. Unlike readTemplate(InputStream), this path reads every byte, so text after a
	 * MAP=N_U_L_L line is kept.
	 */
	public void readTemplate(String FileName) throws Exception {
		InputStream is = null;
		int filelength = 0;

		if ((!FileName.startsWith("http:")) && (!FileName.startsWith("ftp:")) && (!FileName.startsWith("file:"))) {
			File f = new File(FileName);
			is = new FileInputStream(f);
			filelength = (int) f.length();
		} else {
			URL url = new URL(FileName);
			URLConnection uc = url.openConnection();
			is = uc.getInputStream();
			// getContentLength returns -1 when the server sends no length.
			filelength = uc.getContentLength();
		}

		DataInputStream dis = new DataInputStream(is);

		try {
			// With no known length the whole stream is read into memory first and its real size
			// becomes the length, so the fixed-length reader still gets an exact byte count.
			if (filelength < 0) {
				byte[] b = dis.readAllBytes();
				this.ReadTemplateFromURLStream(new DataInputStream(new ByteArrayInputStream(b)), b.length);
			} else
				this.ReadTemplateFromURLStream(dis, filelength);
		} finally {
			dis.close();
			is.close();
		}
	}

	/**
	 * Lines are split on CR and LF, so empty lines never arrive, then trimmed, and lines starting
	 * with // are skipped. The order of the startsWith tests matters: longer keywords come before
	 * their prefixes (PAGE_HEADER and PAGE_FOOTER before PAGE) and each END marker before its
	 * open-block flag, so reordering them would send lines to the wrong branch.
	 */
	private void ParseIt() throws Exception {
		StringTokenizer stk = new StringTokenizer(tmpl, "\r\n", false);

		// Each flag marks that lines are being gathered into the matching buffer until its END
		// marker; a buffer starts as an empty string at START and goes back to null at END.
		boolean isChart = false;
		boolean isAGrid = false;
		boolean isParmDesc = false;
		boolean isExportProperty = false;
		boolean isDSInfo = false;

		String chartInfo = null;
		String agridInfo = null;
		String parmDesc = null;
		String exportProps = null;
		Vector vDSInfo = null;

		while (stk.hasMoreTokens()) {
			String tok = stk.nextToken();

			// An exception from one line is reported through ESLStaticFuncs.exp and parsing goes
			// on with the next line, so a bad line leaves its element absent or partly set rather
			// than stopping the read.
			try {
				tok = new String(tok.trim());

				if (tok.startsWith("//"))
					continue;

				// This test stands outside the else chain below: an XTABFIELD line is handled
				// here, then falls through the chain, where no keyword matches it; if a block is
				// being gathered, the line is also added to that block.
				if (tok.startsWith("XTABFIELD"))
					_handleCrossTabField(tok);

				if (tok.startsWith("XTABLABEL")) {
					// cross-tab labels are skipped
				} else if (tok.startsWith("XTABSUMMARY")) {
					// cross-tab summaries are skipped
				} else if (tok.startsWith("XTABBAND")) {
					// cross-tab bands are skipped
				} else if (tok.startsWith("XTABROWGROUP") || tok.startsWith("XTABCOLUMNGROUP"))
					_handleCrossTabGroup(tok);
				else if (tok.startsWith("XTABSECTION"))
					_handleCrossTabSection(tok);
				else if (tok.startsWith("MAP"))
					handleMap(tok);
				else if (tok.startsWith("PROMPT_FOR_PARAMETERS"))
					handlePrompt(tok);
				else if (tok.startsWith("CHART_END")) {
					// CHART_END is tested before isChart so the marker is not added to the chart
					// text; keywords tested above this point (the XTAB lines, MAP,
					// PROMPT_FOR_PARAMETERS) are still dispatched even inside a chart block.
					handleChart(chartInfo);
					isChart = false;
					chartInfo = null;
				} else if (isChart)
					chartInfo += (tok + "\n");
				else if (tok.startsWith("CHART_START")) {
					// Chart text is gathered one line per entry, each ending in a newline, which
					// handleChart relies on to cut out AXIS_DEF lines.
					isChart = true;
					chartInfo = "";
				} else if (tok.startsWith("ASYNCGRID_END")) {
					// Async grid lines between ASYNCGRID_START and ASYNCGRID_END reach
					// handleAsyncgrid as one newline-separated string.
					handleAsyncgrid(agridInfo);
					isAGrid = false;
					agridInfo = null;
				} else if (isAGrid)
					agridInfo += (tok + "\n");
				else if (tok.startsWith("ASYNCGRID_START")) {
					isAGrid = true;
					agridInfo = "";
				} else if (tok.startsWith("PARM_DESC_END")) {
					// Parameter descriptors arrive as one string, one descriptor per line, and
					// replace the manager's list in a single call.
					handleParmDescriptors(parmDesc);
					isParmDesc = false;
					parmDesc = null;
				} else if (isParmDesc)
					parmDesc += (tok + "\n");
				else if (tok.startsWith("PARM_DESC_START")) {
					isParmDesc = true;
					parmDesc = "";
				} else if (tok.startsWith("EMBEDDED_DATASOURCE_END")) {

					// An END marker with no START before it is ignored; gathered data source lines
					// go to the manager as a Vector of trimmed lines.
					if (isDSInfo) {
						isDSInfo = false;
						tm.embedDatasource(vDSInfo);
						vDSInfo = null;
					}
				} else if (tok.startsWith("EMBEDDED_DATASOURCE_START")) {
					// The START and END tests come before the isDSInfo test so neither marker is
					// stored as data; a second START before END discards the lines gathered so
					// far.
					isDSInfo = true;
					vDSInfo = new Vector();
				} else if (isDSInfo)
					vDSInfo.addElement(tok.trim());
				else if (tok.startsWith("DETAIL"))
					handleDetail(tok);
				else if (tok.startsWith("ZONE"))
					handleZone(tok);
				else if (tok.startsWith("REPORT_HEADER"))
					handleRepHdr(tok);
				else if (tok.startsWith("CONTROL"))
					handleControl(tok);
				else if (tok.startsWith("SECTION"))
					handleSection(tok);
				else if (tok.startsWith("STOREDOBJ_SECID"))
					handleSOParams(tok);
				else if (tok.startsWith("GROUP"))
					handleGrpHdrFtr(tok);
				else if (tok.startsWith("REPORT_FOOTER"))
					handleRepFtr(tok);
				else if (tok.startsWith("PAGE_HEADER"))
					handlePageHdr(tok);
				else if (tok.startsWith("PAGE_FOOTER"))
					handlePageFtr(tok);
				else if (tok.startsWith("PAGE"))
					handlePageProperties(tok);
				else if (tok.startsWith("PROPERTIES"))
					handleReportInfo(tok);
				else if (tok.startsWith("EXPORT_PROPERTIES_END")) {
					// Because handleExportProperties also copies the report title, author and
					// comments from the manager, a PROPERTIES line must come earlier in the
					// template for those to be carried into the export settings.
					handleExportProperties(exportProps);
					isExportProperty = false;
					exportProps = null;
				} else if (isExportProperty)
					exportProps += (tok + "\n");
				else if (tok.startsWith("EXPORT_PROPERTIES_START")) {
					isExportProperty = true;
					exportProps = "";
				} else if (tok.startsWith("SCRIPT"))
					handleScript(tok);
				else if (tok.startsWith("PRINT_REPORT_FOOTER_ON_NEW_PAGE")) {
					// A value other than true, in any case, gives false.
					Properties p = parseProperties(tok);
					String str = p.getProperty("PRINT_REPORT_FOOTER_ON_NEW_PAGE");
					if (str != null)
						tm.setPrintReportFooterOnNewPage(new Boolean(str));
				}
			}
			catch (Exception e) {
				ESLStaticFuncs.exp(e);
			}
		}
	}

	private void handleScript(String def) {
		boolean bNewFormat = (def.indexOf(" APPENDID={") >= 0);

		// Lines without " APPENDID={" are treated as the older layout: the text after "
		// ARGUMENT={" (11 characters) up to the line's last "}" is passed through
		// Script.fixForSpecialChars and spliced back before parseProperties splits the line.
		if (!bNewFormat) {
			int iArg = def.indexOf(" ARGUMENT={");
			int iArgEnd = def.lastIndexOf("}");
			String sArg = def.substring(iArg + 11, iArgEnd + 1);
			sArg = Script.fixForSpecialChars(sArg, false);

			StringBuffer sb = new StringBuffer();
			sb.append(def.substring(0, iArg + 11));
			sb.append(sArg);
			sb.append("}");
			def = String.valueOf(sb);
		}

		Properties p = parseProperties(def);

		Script.createScript(p, tm, true);
	}

	private void handleReportInfo(String def) {
		// The tag "PROPERTIES " is 11 characters and has no "=", so it is cut off before parsing.
		// Left in, parseProperties would join it to the first key, giving PROPERTIESRPTTITLE.
		def = def.substring(11);
		def = def.trim();

		Properties p = parseProperties(def);

		// Missing title, author, date and comments become empty strings rather than null.
		String s = p.getProperty("RPTTITLE");
		tm.setReportTitle(s != null ? s : "");

		s = p.getProperty("RPTAUTHOR");
		tm.setReportAuthor(s != null ? s : "");

		s = p.getProperty("RPTDATE");
		tm.setReportDate(s != null ? s : "");

		s = p.getProperty("RPTCOMMENTS");
		// Comments store line breaks as the two characters backslash and n, turned back into real
		// newlines here.
		tm.setReportComments(s != null ? TmplMgr.searchAndReplace(s, "\\n", "\n") : "");

		s = p.getProperty("FORMREPORT");
		// FORMREPORT is true only for the text true in any case; absent or other values give
		// false.
		tm.setFormReport(s != null ? new Boolean(s).booleanValue() : false);
	}

	private void handlePageProperties(String def) {
		// The leading tag is cut as in handleReportInfo: "PAGE " is 5 characters, and without the
		// cut "PAGE MARGINS=..." would parse under the key PAGEMARGINS.
		def = def.substring(5);
		def = def.trim();

		Properties p = parseProperties(def);

		// Border style and color are always applied to the page, addressed by a null ID: an absent
		// style falls back to L_NONE in getBorderStyle, and an absent or unreadable color passes
		// null.
		String s = p.getProperty("BORDERSTYLE");
		tm.setBorderStyle(null, getBorderStyle(s));

		tm.setBorderColor(null, getColor(p.getProperty("BORDERCOLOR")));

		s = p.getProperty("UNITS");
		if (s != null)
			tm.setUnits(s);

		s = p.getProperty("ORIENTATION");
		// ORIENTATION 1 gives 1; every other value, such as 0 or 2, gives 2.
		if (s != null)
			tm.setPageOrientation(s.equals("1") ? 1 : 2);

		s = p.getProperty("MARGINS");
		if (s != null)
			tm.setPageMargins(getBounds(s));

		s = p.getProperty("HEIGHT");
		if (s != null)
			tm.setPageHeight(Double.valueOf(s));

		s = p.getProperty("WIDTH");
		if (s != null)
			tm.setPageWidth(Double.valueOf(s));

		s = p.getProperty("RESOLUTION");
		// handleAsyncgrid later converts inches to pixels with this resolution, so the PAGE line
		// has to come before any ASYNCGRID block.
		if (s != null)
			tm.setTemplateResolution(Double.valueOf(s));

		s = p.getProperty("PAGEZONESONFIRST");
		if (s != null)
			tm.setPageZonesOnFirst(new Boolean(s));

		s = p.getProperty("BGIMAGESTYLE");
		if (s != null)
			tm.setBGImageStyle(s);

		s = p.getProperty("BGIMAGEURL");
		if (s != null)
			tm.setBGImageURL(s);

		s = p.getProperty("BGIMAGELOCATION");
		if (s != null)
			tm.setBGImageLocation(getBounds(s));
	}

	/**
	 * Creates a detail under the upper-cased PARENT section and renames it to the upper-cased
	 * DETAIL value; both keys must be present, so DETAIL=d1 PARENT=s1 registers D1 under S1.
	 */
	private void handleDetail(String def) {
		Properties p = parseProperties(def);

		Object o = tm.createDetail(p.getProperty("PARENT").toUpperCase());

		tm.changeID(o, p.getProperty("DETAIL").toUpperCase());
	}

	private void handleZone(String def) {
		Color c = null;
		Properties p = parseProperties(def);

		// The zone named by the upper-cased ZONE value is not created here; it must already exist,
		// and each setting below is applied to it.
		String Id = p.getProperty("ZONE").toUpperCase();
		String h = p.getProperty("HEIGHT");
		String ih = p.getProperty("INVIS_HEIGHT");
		String forcepage = p.getProperty("SKIPPAGEAFTERPRINT");
		String repeatOnEveryPage = p.getProperty("REPEAT_ON_EVERY_PAGE");
		if (repeatOnEveryPage == null) {
			tm.setPrintOnEveryPage(Id, false);
		} else {
			tm.setPrintOnEveryPage(Id, new Boolean(repeatOnEveryPage).booleanValue());
		}
		// VISIBLE defaults to false here, since new Boolean(null) is false, unlike controls and
		// report headers, which default to visible.
		tm.setVisible(Id, new Boolean(p.getProperty("VISIBLE")).booleanValue());

		String str = null;

		if ((str = p.getProperty("FILLCOLOR")) != null) {
			// multi row background coloring support
			LinkList llFillColors = new LinkList();
			// FILLCOLOR may list several colors split by |, so {255,255,255}|{230,230,230} gives
			// two entries in that order; an entry getColor cannot read is stored as null, keeping
			// the positions of the others.
			StringTokenizer stzColor = new StringTokenizer(str, "|");
			String strtemp;
			Color clr;
			while (stzColor.hasMoreTokens()) {
				strtemp = stzColor.nextToken();
				clr = getColor(strtemp);
				llFillColors.addObject(clr);
			}
			tm.setMultiFillColors(Id, llFillColors);

		}
		// The zone border color is set only when it parses, while the border style is always set,
		// with L_NONE as fallback.
		if ((c = getColor(p.getProperty("BORDERCOLOR"))) != null)
			tm.setBorderColor(Id, c);

		tm.setBorderStyle(Id, getBorderStyle(p.getProperty("BORDERSTYLE")));

		if (h != null)
			tm.setZoneHeight(Id, Double.valueOf(h));

		if (ih != null)
			tm.setZoneHiddenHeight(Id, Double.valueOf(ih));

		// Skip-after is honoured only for group footers and report headers and skip-before only
		// for group headers; on other zones the keys are read and ignored. The manager decides the
		// zone's kind, so the zone must already exist in that role.
		if (forcepage != null && (tm.isGroupFooter(Id) || tm.isReportHeader(Id))) {
			boolean b = new Boolean(forcepage).booleanValue();
			tm.setSkipPageAfterPrint(Id, b);
		}

		forcepage = p.getProperty("SKIPPAGEBEFOREPRINT");
		if (forcepage != null && tm.isGroupHeader(Id)) {
			boolean b = new Boolean(forcepage).booleanValue();
			tm.setSkipPageBeforePrint(Id, b);
		}
	}

	private void handleGrpHdrFtr(String def) {
		Properties p = parseProperties(def);

		// An EXPRESSION key makes this a formula grouping (form true); without it the group is by
		// the upper-cased COLUMNNAME, which must then be present.
		boolean form = true;
		String f = p.getProperty("EXPRESSION");

		if (f == null) {
			form = false;
			f = p.getProperty("COLUMNNAME").toUpperCase();
		}

		// setGroupHdrFtr returns the new header and footer as elements 0 and 1; they are renamed
		// to the HDR and FTR values so later zone and control lines can address them. LEVEL must
		// be an integer.
		java.util.Vector ids = tm.setGroupHdrFtr(p.getProperty("GROUP").toUpperCase(), Integer.parseInt(p
				.getProperty("LEVEL")), f, form);

		tm.changeID(ids.elementAt(0), p.getProperty("HDR").toUpperCase());
		tm.changeID(ids.elementAt(1), p.getProperty("FTR").toUpperCase());
	}

	private void handleSOParams(String def) {
		Properties p = parseProperties(def);

		// The two flags become Boolean objects and OP_DATA_TYPE an Integer when it parses;
		// afterwards getProperty returns null for those keys, as Properties does for any
		// non-String value, so readers of this set must use get.
		Boolean bIn = new Boolean((String) p.get("IP_SUPPORTED"));
		Boolean bOut = new Boolean((String) p.get("OP_SUPPORTED"));
		p.put("IP_SUPPORTED", bIn);
		p.put("OP_SUPPORTED", bOut);
		String sDT = p.getProperty("OP_DATA_TYPE");
		try {
			p.put("OP_DATA_TYPE", new Integer(Integer.parseInt(sDT)));
		}
		catch (Exception ex) {
			// An absent or non-numeric OP_DATA_TYPE is printed and left as it was.
			ex.printStackTrace();
		}
		String sectionID = p.getProperty("STOREDOBJ_SECID");
		String sParamName = p.getProperty("SOPARAM");
		// The section ID and parameter name are removed from the set and passed separately, so the
		// stored set describes only the parameter.
		p.remove("STOREDOBJ_SECID");
		p.remove("SOPARAM");
		tm.addSOSectionProperties(sectionID, sParamName, p);
	}

	private void handleSection(String def) {
		Properties p = parseProperties(def);

		Object Id = p.getProperty("SECTION").toUpperCase();

		Object id = null;

		// A STOREDPROC key makes a stored-object section around that value, otherwise a plain
		// section. Either way it is renamed to the upper-cased SECTION value before any setter
		// runs, because every setter below looks the section up by that name.
		String s = p.getProperty("STOREDPROC");
		if (s != null)
			id = tm.createSOSection(null, false, s, null);
		else
			id = tm.createSection(null, false);

		tm.changeID(id, Id);

		s = p.getProperty("FILTEREXPR");
		if (s != null) {
			s = stripBracketSlash(s);
		}

		// A null filter or sort order is passed through as well, so both setters always run.
		tm.setFilterExpr(Id, s);

		s = p.getProperty("SORTORDER");
		if (s != null) {
			s = stripBracketSlash(s);
		}
		tm.setSortOrder(Id, s);

		tm.setReaders(Id, p.getProperty("READERS"));

		String d = p.getProperty("DISTINCT");
		if (d != null)
			tm.setDistinct(Id, new Boolean(d).booleanValue());

		String startRange = p.getProperty("START_RANGE");
		String endRange = p.getProperty("END_RANGE");
		// A result range is set only when both keys are present; a value that is not an integer
		// throws, and the settings after this point are not applied for the line.
		if (startRange != null && endRange != null) {
			int start_range = Integer.valueOf(startRange);
			int end_range = Integer.valueOf(endRange);
			tm.setResultsetRange(Id, start_range, end_range);
		}

		s = p.getProperty("PRINT_SECTION_IF_RESULTSET_EMPTY");
		if (s != null)
			tm.setPrintSectionIfResultsetEmpty(Id, new Boolean(s).booleanValue());

		s = p.getProperty("EMPTY_RESULTSET_MESSAGE");
		if (s != null)
			tm.setEmptyResultsetMessage(Id, s);

		String columnar = p.getProperty("COLUMNAR");
		if (columnar != null) {
			tm.setColumnar(Id, (new Boolean(columnar)).booleanValue());
		}

		String columnSpacing = p.getProperty("COLUMN_SPACING");
		if (columnSpacing != null) {
			tm.setColumnSpacing(Id, (new Double(columnSpacing)).doubleValue());
		}

		// Predefined queries get the same <& and &> conversion as stripBracketSlash, done inline.
		s = p.getProperty("PREDEFINED_QUERY");
		if (s != null) {
			s = ESLStaticFuncs.searchAndReplace(s, "<&", "{?");
			s = ESLStaticFuncs.searchAndReplace(s, "&>", "?}");
			tm.setPredefinedQuery(Id, s);
		}
	}

	private void handleRepFtr(String def) {
		Properties p = parseProperties(def);
		// Creates the report footer and renames it to the upper-cased REPORT_FOOTER value.
		tm.changeID(tm.createReportFooter(), p.getProperty("REPORT_FOOTER").toUpperCase());
	}

	private void handlePageHdr(String def) {
		Properties p = parseProperties(def);

		// Failures creating the page header or footer are reported here and do not reach ParseIt's
		// handler.
		try {
			tm.changeID(tm.createPageHeader(), p.getProperty("PAGE_HEADER").toUpperCase());
		}
		catch (Exception e) {
			ESLStaticFuncs.exp(e);
		}
	}

	private void handlePageFtr(String def) {
		Properties p = parseProperties(def);
		try {
			tm.changeID(tm.createPageFooter(), p.getProperty("PAGE_FOOTER").toUpperCase());
		}
		catch (Exception e) {
			ESLStaticFuncs.exp(e);
		}
	}

	private void handleControl(String def) {
		Properties p = parseProperties(def);

		String Id = p.getProperty("CONTROL").toUpperCase();
		// The control is created under PARENT and renamed first; every later setter addresses it
		// by the upper-cased CONTROL value.
		Object id = tm.createControl(p.getProperty("PARENT").toUpperCase());

		tm.changeID(id, Id);

		String suppress = p.getProperty("SUPPRESSIFDUPLICATE");
		if (suppress != null) {
			tm.setSuppressIfDuplicate(Id, new Boolean(suppress));
		}
		// TYPE selects the content setter; a type not listed here, such as CHART, gets no content
		// but still receives the common layout settings below. Without a TYPE key the first equals
		// throws and ParseIt reports the line.
		String Type = p.getProperty("TYPE");

		// A LINE with no STYLE gets style 3; a STYLE name that is not an ESLConstants field gives
		// L_NONE.
		if (Type.equals("LINE"))// Line
			tm.setLineStyle(Id, (p.getProperty("STYLE") != null ? getLineStyle(p
					.getProperty("STYLE")) : 3));
		else if (Type.equals("STOREDPROC")// STOREDPROC
				) {
			// RESET is an optional ID, upper-cased to match the renamed objects.
			String rst = p.getProperty("RESET");
			if (rst != null)
				rst = rst.toUpperCase();

			tm.setStoredProc(Id, p.getProperty("EXPRESSION"), rst);
		} else if (Type.equals("FORMULA")) {
			String rst = p.getProperty("RESET");
			if (rst != null)
				rst = rst.toUpperCase();

			tm.setFormula(Id, p.getProperty("EXPRESSION"), rst);
		} else if (Type.equals("FIELD"))
			tm.setField(Id, p.getProperty("SECTIONID").toUpperCase(), p.getProperty("COLUMNNAME")
					.toUpperCase());
		else if (Type.equals("FORMATTED_TEXT")) {
			String temp = p.getProperty("VALUE");
			String sectionID = p.getProperty("SECTIONID");
			// SECTIONID is optional for formatted text, and VALUE defaults to empty.
			if (sectionID != null) {
				sectionID = sectionID.toUpperCase();
			}
			if (temp == null) {
				temp = "";
			}

			tm.setFormattedText(Id, sectionID, temp, 0);

			temp = p.getProperty("VERTICALPAD");
			try {
				if (temp != null)
					tm.setUnderline(Id, Integer.parseInt(temp));
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (Type.equals("LABEL")) {
			String temp = p.getProperty("VALUE");
			if (temp == null) {
				temp = "";
			}
			temp = ESLStaticFuncs.SearchAndReplace(temp, "\\n", "\n", false); //replace all '\' n with a newline
			tm.setLabel(Id, temp);
		}
		else if (Type.equals("IMAGEURL"))
			tm.setImageURL(Id, p.getProperty("URL"));
		else if (Type.equals("PAGE_COUNT")) {
			tm.setPageCount(Id);
		} else if (Type.equals("HYPERLINK")) {
			HyperLink hlink = null;
			String caption = p.getProperty("CAPTION");
			String link = p.getProperty("LINK");
			hlink = new HyperLink(caption, link, " ");
			tm.setHyperLink(Id, hlink);
		} else if (Type.equals("RUNTIME_PARAMETER_FIELD")) {
			tm.setRuntimParamFldDesc(Id, p.getProperty("VALUE"), p.getProperty("DESCRIPTION"), "");
		} else if (Type.equals("RUNTIME_PARAMETER_FIELD_WITH_LINK")) {
			tm.setRuntimeParameterField(Id, p.getProperty("VALUE"), "Link");
		}

		// Fields, formulas, stored procedures and charts keep their print mode; every other type
		// is given SUPPRESSEDWHILEPRINTING, false when absent.
		if (!(Type.equals("FIELD") || Type.equals("FORMULA")
				|| Type.equals("STOREDPROC") || Type.equals("CHART"))) {
			String temp = p.getProperty("SUPPRESSEDWHILEPRINTING");
			Boolean oBoolean = new Boolean(false);
			if (temp != null) {
				oBoolean = new Boolean(temp);
			}
			tm.setPrintMode(Id, oBoolean);
		} // Supressed While Printing

		String format = p.getProperty("FORMAT");
		String bounds = p.getProperty("BOUNDS");
		String fillcolor = p.getProperty("FILLCOLOR");
		String TextColor = p.getProperty("TEXTCOLOR");

		// Text and fill colors are applied only when they parse, bounds only when present;
		// setFormat runs even with a null FORMAT.
		if (TextColor != null) {
			Color c = getColor(TextColor);
			if (c != null)
				tm.setFontColor(Id, c);
		}
		if (fillcolor != null) {
			Color c = getColor(fillcolor);
			if (c != null)
				tm.setFillColor(Id, c);
		}
		if (bounds != null)
			tm.setBounds(Id, getBounds(bounds));

		tm.setFormat(Id, format);

		String font = p.getProperty("FONT");
		// A font is applied only when FONT parses into name, style and size; getFont shows the
		// accepted form.
		if (font != null) {
			ESLFont f = getFont(font);
			if (f != null)
				tm.setFont(Id, f.getName(), f.getStyle(), f.getSize());
		}
		String temp = null;

		temp = p.getProperty("UNDERLINE");
		if (temp != null)
			tm.setUnderline(Id, getUnderline(temp)); // setUnderline

		temp = p.getProperty("ALIGNMENT");
		if (temp != null)
			tm.setAlignment(Id, getAlignment(temp));// setAlignment

		temp = p.getProperty("WRAP");
		if (temp != null) {

			tm.setWrap(Id, new Boolean(temp).booleanValue());// setWrap
		}
		temp = p.getProperty("STRIKE");
		if (temp != null)
			tm.setStrikeout(Id, new Boolean(temp).booleanValue());// setStrikeout

		// Controls are visible unless VISIBLE says otherwise, the opposite default from zones.
		temp = p.getProperty("VISIBLE");
		if (temp == null)
			temp = "true";

		tm.setVisible(Id, new Boolean(temp).booleanValue());

		temp = p.getProperty("BORDERSTYLE");
		if (temp != null)
			tm.setBorderStyle(Id, getBorderStyle(temp));

		// Unlike the text and fill colors, a BORDERCOLOR that does not parse is passed on as null.
		temp = p.getProperty("BORDERCOLOR");
		if (temp != null)
			tm.setBorderColor(Id, getColor(temp));

		temp = p.getProperty("DYNAMIC");
		if (temp != null)
			tm.setDynamicField(Id, new Boolean(temp).booleanValue());

	}

	private void handleRepHdr(String def) {
		Properties p = parseProperties(def);

		// The report header is created, renamed to the upper-cased REPORT_HEADER value and made
		// visible unless VISIBLE holds something other than true.
		String Id = p.getProperty("REPORT_HEADER").toUpperCase();
		String Vis = p.getProperty("VISIBLE");

		tm.changeID(tm.createReportHeader(), Id);
		tm.setVisible(Id, new Boolean(Vis == null ? "true" : Vis).booleanValue());
	}// handleRepHdr()

	private void _handleCrossTabSection(String tok) {
		Properties p = parseProperties(tok);
		// A cross-tab is created like a section and renamed, because it is then looked up in
		// tm.Ids by the new name.
		Object id = tm.createCrossTab(null, false);
		Object Id = p.getProperty("XTABSECTION").toUpperCase();

		tm.changeID(id, Id);

		String s1 = p.getProperty("FILTEREXPR");
		if (s1 != null) {
			s1 = stripBracketSlash(s1);
		}

		tm.setFilterExpr(Id, s1);

		s1 = p.getProperty("SORTORDER");
		if (s1 != null) {
			s1 = stripBracketSlash(s1);
		}

		tm.setSortOrder(Id, s1);

		tm.setReaders(Id, p.getProperty("READERS"));

		String d = p.getProperty("DISTINCT");
		if (d != null)
			tm.setDistinct(Id, new Boolean(d).booleanValue());

		// The matrix is built here from ROWS and COLUMNS; XTABROWGROUP, XTABCOLUMNGROUP and
		// XTABFIELD lines address its cells by index, so this XTABSECTION line has to come before
		// them in the template.
		CrossTab ct = (CrossTab) tm.Ids.get(Id);

		int row = Integer.parseInt(p.getProperty("ROWS"));
		int col = Integer.parseInt(p.getProperty("COLUMNS"));
		ct.buildMatrix(row, col);
		// The repeat flags are changed only when their keys are present.
		String ric = p.getProperty("XTAB_REPEATINNERMOSTCOLUMN");
		if (ric != null) {
			ct.setRepeatCol(new Boolean(ric).booleanValue());
		}
		String rir = p.getProperty("XTAB_REPEATINNERMOSTROW");
		if (rir != null) {
			ct.setRepeatRow(new Boolean(rir).booleanValue());
		}

	}

	private void _handleCrossTabGroup(String tok) {
		Properties p = parseProperties(tok);
		String temp = null;
		// The cross-tab is looked up by the XTABSECTION value exactly as written, without the
		// upper-casing applied when the section was registered.
		CrossTab ct = (CrossTab) tm.Ids.get(p.getProperty("XTABSECTION"));
		// A line is a row group unless it carries an XTABCOLUMNGROUP key; the design ID comes from
		// whichever of the two keys is present.
		boolean isRowGroup = (p.getProperty("XTABCOLUMNGROUP") == null);
		String designId = isRowGroup ? p.getProperty("XTABROWGROUP") : p.getProperty("XTABCOLUMNGROUP");

		int row = Integer.parseInt(p.getProperty("ROW_INDEX"));
		int col = Integer.parseInt(p.getProperty("COLUMN_INDEX"));

		// The cell at ROW_INDEX, COLUMN_INDEX must already exist from buildMatrix and hold an
		// XTabField, which is then set up in place.
		XTabField field = (XTabField) ct.getCell(row, col);

		field.setDesignId(designId);

		// With FORMULA the formula is passed as both grouping arguments; otherwise ARGUMENT is
		// passed with null as the second.
		if ((temp = p.getProperty("FORMULA")) != null)
			ct.setGroupingCriteria(designId, temp, temp);
		else
			ct.setGroupingCriteria(designId, p.getProperty("ARGUMENT"), null);

		if ((temp = p.getProperty("RESETID")) != null)
			field.setResetId(temp);

		if ((temp = p.getProperty("FORMAT")) != null)
			field.setFormat(temp);

		field.setType(p.getProperty("TYPE"));
		// Absent alignment, underline and border style fall back to TOPLEFT, U_NONE and L_NONE,
		// and absent STRIKE and WRAP give false. Group cells are always visible, and BOUNDS must
		// be present for getBounds.
		field.setAlignment(getAlignment(p.getProperty("ALIGNMENT")));
		field.setUnderline(getUnderline(p.getProperty("UNDERLINE")));
		field.setStrikeout(new Boolean(p.getProperty("STRIKE")).booleanValue());
		field.setWordWrap(new Boolean(p.getProperty("WRAP")).booleanValue());
		field.setVisible(true);
		field.setBounds(getBounds(p.getProperty("BOUNDS")));
		field.setBorderStyle(getBorderStyle(p.getProperty("BORDERSTYLE")));

		if ((temp = p.getProperty("TEXTCOLOR")) != null)
			field.setFgColor(getColor(temp));

		if ((temp = p.getProperty("FILLCOLOR")) != null)
			field.setFillColor(getColor(temp));

		if ((temp = p.getProperty("FONT")) != null)
			field.setFont(getFont(temp));

		if ((temp = p.getProperty("BORDERCOLOR")) != null)
			field.setBorderColor(getColor(temp));

	}

	private void _handleCrossTabField(String tok) {
		Properties p = parseProperties(tok);

		CrossTab ct = (CrossTab) tm.Ids.get(p.getProperty("XTABSECTION"));
		// A new field starts as a LABEL and then takes its type from TYPE; it enters the matrix
		// only at the end, once every setting is applied.
		XTabField field = new XTabField(XTabField.LABEL);

		field.setType(p.getProperty("TYPE"));

		field.setDesignId(p.getProperty("XTABFIELD"));

		String temp = null;
		if ((temp = p.getProperty("ARGUMENT")) != null)
			field.setArgument(temp);

		if ((temp = p.getProperty("FORMULA")) != null)
			field.setFormula(temp);

		if ((temp = p.getProperty("RESETID")) != null)
			field.setResetId(temp);

		if ((temp = p.getProperty("FORMAT")) != null)
			field.setFormat(temp);

		field.setAlignment(getAlignment(p.getProperty("ALIGNMENT")));
		field.setUnderline(getUnderline(p.getProperty("UNDERLINE")));
		field.setStrikeout(new Boolean(p.getProperty("STRIKE")).booleanValue());
		field.setWordWrap(new Boolean(p.getProperty("WRAP")).booleanValue());

		// VISIBLE must be present here; true in any case, with surrounding spaces ignored, shows
		// the field, and anything else hides it.
		boolean btest = p.getProperty("VISIBLE").trim().equalsIgnoreCase("true");
		if (btest)
			field.setVisible(true);
		else
			field.setVisible(false);

		field.setBounds(getBounds(p.getProperty("BOUNDS")));
		field.setBorderStyle(getBorderStyle(p.getProperty("BORDERSTYLE")));

		if ((temp = p.getProperty("TEXTCOLOR")) != null)
			field.setFgColor(getColor(temp));

		if ((temp = p.getProperty("FILLCOLOR")) != null)
			field.setFillColor(getColor(temp));

		if ((temp = p.getProperty("FONT")) != null) {
			field.setFont(getFont(temp));
		}
		if ((temp = p.getProperty("BORDERCOLOR")) != null)
			field.setBorderColor(getColor(temp));

		// ROW_INDEX and COLUMN_INDEX select the cell in the matrix built from the XTABSECTION
		// line's ROWS and COLUMNS.
		ct.addControl(field,
					  Integer.parseInt(p.getProperty("ROW_INDEX")),
					  Integer.parseInt(p.getProperty("COLUMN_INDEX"))
					  );
	}

	public static int getUnderline(String str) {
		// Resolves the string through reflection as the name of a public int field of
		// ESLConstants, so U_NONE gives ESLConstants.U_NONE. A null, unknown or non-int name, or
		// any other failure, gives U_NONE.
		try {
			return ESLConstants.class.getField(str).getInt(null);
		}
		catch (Exception e) {
			return ESLConstants.U_NONE;
		}
	}

	public static java.awt.Color getColor(String FillColor) {
		if (FillColor == null)
			return null;

		// Accepts {r,g,b} with commas, spaces or tabs between parts, so {255, 0, 128} gives
		// Color(255,0,128). Braces are removed first and parts after the third are ignored. Null
		// or blank input, fewer than three numbers, a non-number, or a part outside 0 to 255
		// (which the Color constructor rejects) gives null.
		FillColor = FillColor.replace('{', ' ');
		FillColor = FillColor.replace('}', ' ');
		FillColor = FillColor.trim();

		if (FillColor.equals(""))
			return null;

		try {
			StringTokenizer stk = new StringTokenizer(FillColor, ", \t\n\r", false);
			int r = Integer.parseInt(stk.nextToken()), g = Integer.parseInt(stk.nextToken()), b = Integer
					.parseInt(stk.nextToken());
			return new Color(r, g, b);
		}
		catch (Exception e) {
			return null;
		}
	}

	private String GetPropertyValue(String def, String Property) {
		// this method doesnt seem to be used anywhere
		int keyStart = 0, eq = 0, i = 0;
		boolean skip = false;

		for (i = 0; i < def.length(); i++)
			if (def.charAt(i) == ' ' && skip == false)
				keyStart = i;
			else if (def.charAt(i) == '=' && skip == false) {
				eq = i;

				if (def.substring(keyStart, eq).trim().equals(Property)) {
					def = def.substring(eq + 1).trim();
					int ti;

					if (def.startsWith("{")) {
						i = 1;

						do
							i = def.indexOf('}', i);
						while (def.charAt(i - 1) == '\\');

						return new String(def.substring(1, i).trim());
					} else {
						if ((ti = def.indexOf(" ")) > 0)
							return new String(def.substring(0, ti));

						return new String(def.substring(0).trim());
					}
				} else
					keyStart = i + 1;
			} else if (def.charAt(i) == '\\')
				i++;
			else if (def.charAt(i) == '{' && skip == false)
				skip = !skip;
			else if (def.charAt(i) == '}' && skip == true)
				skip = !skip;

		return null;
	}

	public byte[] getTemplateData() {
		// Returns tmpl encoded with the platform default charset, including the leading newline
		// that mode 1 reads add.
		if (tmpl == null)
			return null;

		return tmpl.getBytes();
	}

	private void handleChart(String chartInfo) throws Exception {
		int axisDefStart = chartInfo.indexOf("AXIS_DEF");
		int axisDefEnd = -1;
		Vector axisDefs = new Vector();
		Properties chartProperties;

		// Each AXIS_DEF line is cut out of the chart text up to its newline and parsed on its own,
		// so what is left parses as one set of chart keys; left in, axis keys such as TYPE would
		// overwrite the chart's own. Every gathered line ends in a newline, so the search for it
		// succeeds.
		while (axisDefStart != -1) {
			axisDefEnd = chartInfo.indexOf("\n", axisDefStart);
			axisDefs.addElement(chartInfo.substring(axisDefStart, axisDefEnd));
			chartInfo = chartInfo.substring(0, axisDefStart) + chartInfo.substring(axisDefEnd);
			axisDefStart = chartInfo.indexOf("AXIS_DEF");
		}

		chartProperties = parseProperties(chartInfo);

		Vector axisProps = new Vector();

		for (int i = 0; i < axisDefs.size(); i++)
			axisProps.addElement(parseProperties((String) axisDefs.elementAt(i)));

		ChartInfo ci = new ChartInfo();
		setChartProperties(ci, chartProperties, axisProps);

		// The chart is a control under PARENT, renamed to the upper-cased CHART value; PARENT and
		// CHART must both be present.
		Object id = tm.createControl(chartProperties.getProperty("PARENT").toUpperCase());
		Object Id = chartProperties.getProperty("CHART").toUpperCase();

		tm.changeID(id, Id);
		tm.setChartInfo(Id, ci, chartProperties.getProperty("PARENT").toUpperCase());

		// Bounds are parsed as in getBounds, and only when present.
		String bounds = chartProperties.getProperty("BOUNDS");

		if (bounds != null) {
			bounds = bounds.replace('{', ' ').replace('}', ' ').trim();
			StringTokenizer stk = new StringTokenizer(bounds, ",", false);
			double x = Double.valueOf(stk.nextToken()).doubleValue();
			double y = Double.valueOf(stk.nextToken()).doubleValue();
			double w = Double.valueOf(stk.nextToken()).doubleValue();
			double h = Double.valueOf(stk.nextToken()).doubleValue();

			Bounds rect = new Bounds(x, y, w, h);
			tm.setBounds(Id, rect);
		}

	}

	private void setChartProperties(ChartInfo ci, Properties chartProperties, Vector axisProps) {
		Properties xAxisProperties = null;
		Properties p;

		// The first axis whose AXIS_DEF is XAXIS, in any case, is taken as the X axis and removed
		// from the list, which is the caller's Vector; one must exist, as its DATASOURCE is read
		// next.
		for (int i = 0; i < axisProps.size(); i++) {
			p = (Properties) axisProps.elementAt(i);

			if ("XAXIS".equalsIgnoreCase(p.getProperty("AXIS_DEF"))) {
				xAxisProperties = p;
				axisProps.removeElement(p);
				break;
			}
		}

		ci.setXControls(getVector((xAxisProperties.getProperty("DATASOURCE")).toUpperCase()));

		ci.setXDatasourceType(getDataType(xAxisProperties.getProperty("TYPE")));
		ci.setItemNames(getVector(chartProperties.getProperty("YAXIS")));

		// Every remaining axis becomes a Y series in order: with axes XAXIS, A and B, axis A gets
		// index 0 and B index 1. Each needs a DATASOURCE, which is upper-cased and split on
		// commas.
		for (int i = 0; i < axisProps.size(); i++) {
			p = (Properties) axisProps.elementAt(i);
			ci.setYControls(i, getVector((p.getProperty("DATASOURCE")).toUpperCase()));
			ci.setItemColor(i, getColor(p.getProperty("COLOR")));
			ci.setYDatasourceType(i, getDataType(p.getProperty("TYPE")));
		}

		ci.setTitle(chartProperties.getProperty("TITLE"));
		ci.setXCaption(chartProperties.getProperty("XCAPTION"));
		ci.setYCaption(chartProperties.getProperty("YCAPTION"));

		// Chart and data types map names to fixed codes; getChartType and getDataType hold the
		// fallbacks.
		ci.setChartType(getChartType(chartProperties.getProperty("TYPE")));
		ci.setValueFormat(chartProperties.getProperty("VALUEFORMAT"));
		ci.setRulerFormat(chartProperties.getProperty("RULERFORMAT"));

		ci.setPaperColor(getColor(chartProperties.getProperty("CHART_COLOR")));
		ci.setInkColor(getColor(chartProperties.getProperty("CHART_INK")));
		ci.setGridColor(getColor(chartProperties.getProperty("GRIDLINE_COLOR")));
		ci.setBorderColor(getColor(chartProperties.getProperty("CHART_BACKGROUND")));

		// Boolean.valueOf gives true only for the text true in any case, so every absent SHOW_
		// flag is false.
		ci.setCaptionVis(Boolean.valueOf(chartProperties.getProperty("SHOW_CAPTION")));
		ci.setValuesVis(Boolean.valueOf(chartProperties.getProperty("SHOW_VALUES")));
		ci.setLegendVis(Boolean.valueOf(chartProperties.getProperty("SHOW_LEGEND")));
		ci.setUnitVis(Boolean.valueOf(chartProperties.getProperty("SHOW_UNITS")));
		ci.setGridVis(Boolean.valueOf(chartProperties.getProperty("SHOW_GRIDLINES")));
		ci.setTitleVis(Boolean.valueOf(chartProperties.getProperty("SHOW_TITLE")));

		// Each group's *_FONT value must parse, because getESLFont sets further attributes on the
		// font it returns.
		ci.setTitleFont(getESLFont(chartProperties.getProperty("TITLE_FONT"), chartProperties
				.getProperty("TITLE_U"), chartProperties.getProperty("TITLE_S"), chartProperties
				.getProperty("TITLE_W"), chartProperties.getProperty("TITLE_BK"), chartProperties
				.getProperty("TITLE_FG")));
		ci.setCaptionFont(getESLFont(chartProperties.getProperty("CAPTION_FONT"), chartProperties
				.getProperty("CAPTION_U"), chartProperties.getProperty("CAPTION_S"), chartProperties
				.getProperty("CAPTION_W"), chartProperties.getProperty("CAPTION_BK"), chartProperties
				.getProperty("CAPTION_FG")));
		ci.setRulerFont(getESLFont(chartProperties.getProperty("RULER_FONT"), chartProperties
				.getProperty("RULER_U"), chartProperties.getProperty("RULER_S"), chartProperties
				.getProperty("RULER_W"), chartProperties.getProperty("RULER_BK"), chartProperties
				.getProperty("RULER_FG")));
		ci.setValueFont(getESLFont(chartProperties.getProperty("VALUE_FONT"), chartProperties
				.getProperty("VALUE_U"), chartProperties.getProperty("VALUE_S"), chartProperties
				.getProperty("VALUE_W"), chartProperties.getProperty("VALUE_BK"), chartProperties
				.getProperty("VALUE_FG")));
		ci.setLegendFont(getESLFont(chartProperties.getProperty("LEGEND_FONT"), chartProperties
				.getProperty("LEGEND_U"), chartProperties.getProperty("LEGEND_S"), chartProperties
				.getProperty("LEGEND_W"), chartProperties.getProperty("LEGEND_BK"), chartProperties
				.getProperty("LEGEND_FG")));
		ci.setUnitsFont(getESLFont(chartProperties.getProperty("UNIT_FONT"), chartProperties
				.getProperty("UNIT_U"), chartProperties.getProperty("UNIT_S"), chartProperties
				.getProperty("UNIT_W"), chartProperties.getProperty("UNIT_BK"), chartProperties
				.getProperty("UNIT_FG")));

		// An absent or non-numeric PIE_SOURCE is printed and leaves the pie source unset.
		try {
			ci.setPieSource(Integer.parseInt(chartProperties.getProperty("PIE_SOURCE")));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		ci.setAsPercent(new Boolean(chartProperties.getProperty("VALUES_AS_PERCENT")).booleanValue());
		ci.keepTextHorizontal(new Boolean(chartProperties.getProperty("VERTICAL_AXIS_LABELS_HORIZONTAL"))
				.booleanValue());
		if (chartProperties.containsKey("HORIZONTAL_AXIS_LABELS_VERTICAL")) {
			ci.keepXTextVertical(new Boolean(chartProperties.getProperty("HORIZONTAL_AXIS_LABELS_VERTICAL"))
					.booleanValue());
		} else
			ci.keepXTextVertical(false);
	}

	public static Properties parseProperties(String input) {
		// Null or blank input gives null rather than an empty set, so a caller that reads from the
		// result throws on such a line.
		if (input == null)
			return null;

		input = input.trim();

		if (input.equals(""))
			return null;

		// Splits a line into key=value pairs separated by spaces or newlines. The tokenizer
		// returns the delimiters too, and count tracks brace depth: inside braces, spaces,
		// newlines, = and nested braces are kept as text, while the outermost pair is dropped.
		// CONTROL=C1 VALUE={a b} gives CONTROL=C1 and VALUE=a b, and {x{y}z} gives x{y}z.
		Properties properties = new Properties();
		StringTokenizer sz = new StringTokenizer(input, "={} \n", true);
		String current = "";
		String token = "";
		int count = 0;
		String property = "";
		String value = "";
		boolean isProperty = true;

		while (sz.hasMoreTokens()) {
			token = sz.nextToken();

			// At depth 0 a space or newline ends a value, and a value spelled null, in any case,
			// is stored as empty. Keys and values must touch the =: in A = 1 the space after =
			// ends A with an empty value, and the 1 that follows is never paired.
			if (token.equals(" ") || token.equals("\n")) {
				if (count > 0)
					current += token;
				else if (isProperty == false) {
					value = current.trim();
					current = "";
					if (value.equalsIgnoreCase("null"))
						value = "";
					properties.put(property.trim(), value.trim());
					property = "";
					value = "";
					isProperty = true;
				}
			} else if (token.equals("{")) {
				if (count > 0)
					current += token;

				count++;
			} else if (token.equals("}")) {
				count--;

				if (count > 0)
					current += token;
			} else if (token.equals("=")) {
				if (count > 0)
					current += token;
				else {
					property = current.trim();
					current = "";
					isProperty = false;
				}
			} else
				current += token;
		}

		// The last pair has no trailing space, so it is stored here, with its trimmed text as it
		// stands and without the null-to-empty conversion.
		if (isProperty == false)
			properties.put(property, current.trim());

		return properties;
	}

	private void writeProperty(String str, Properties p) {
		str = str.trim();
		int index = str.indexOf("=");

		String key = str.substring(0, index);
		String value = str.substring(index + 1);

		p.put(key, value);
	}

	private Vector getVector(String s) {
		// Splits a brace-wrapped comma list into trimmed items, so {A, B ,C} gives [A, B, C]; null
		// or an empty list gives an empty Vector.
		if (s == null)
			return new Vector();

		s = s.replace('{', ' ');
		s = s.replace('}', ' ');
		s = s.trim();

		StringTokenizer sz = new StringTokenizer(s, ",", false);
		Vector retval = new Vector();

		while (sz.hasMoreElements())
			retval.addElement(((String) sz.nextElement()).trim());

		return retval;
	}

	private int getChartType(String s) {
		// Maps a chart type name, in any case, to its code. Each COMP_ or STACK_ name accepts
		// BARCHART or HISTOGRAM with the same code, so COMP_HISTOGRAM_HORZ gives 5 like
		// COMP_BARCHART_HORZ. A null or unknown name gives 10, the code of the STACK_..._HORZ_3D
		// names.
		if ("PIE".equalsIgnoreCase(s))
			return 4;
		else if ("LINE".equalsIgnoreCase(s))
			return 1;
		else if (("COMP_BARCHART".equalsIgnoreCase(s))
				|| ("COMP_HISTOGRAM".equalsIgnoreCase(s)))
			return 2;
		else if (("STACK_BARCHART".equalsIgnoreCase(s))
				|| ("STACK_HISTOGRAM".equalsIgnoreCase(s)))
			return 3;
		else if (("COMP_BARCHART_HORZ".equalsIgnoreCase(s))
				|| ("COMP_HISTOGRAM_HORZ".equalsIgnoreCase(s)))
			return 5;
		else if (("STACK_BARCHART_HORZ".equalsIgnoreCase(s))
				|| ("STACK_HISTOGRAM_HORZ".equalsIgnoreCase(s)))
			return 6;
		else if (("COMP_BARCHART_3D".equalsIgnoreCase(s))
				|| ("COMP_HISTOGRAM_3D".equalsIgnoreCase(s)))
			return 7;
		else if (("STACK_BARCHART_3D".equalsIgnoreCase(s))
				|| ("STACK_HISTOGRAM_3D".equalsIgnoreCase(s)))
			return 8;
		else if (("COMP_BARCHART_HORZ_3D".equalsIgnoreCase(s))
				|| ("COMP_HISTOGRAM_HORZ_3D".equalsIgnoreCase(s)))
			return 9;
		else if (("STACK_BARCHART_HORZ_3D".equalsIgnoreCase(s))
				|| ("STACK_HISTOGRAM_HORZ_3D".equalsIgnoreCase(s)))
			return 10;

		return 10;
	}

	private int getDataType(String s) {
		// SINGLE gives 1 and MULTIPLE gives 2, in any case; anything else, null included, gives 1.
		if ("SINGLE".equalsIgnoreCase(s))
			return 1;

		if ("MULTIPLE".equalsIgnoreCase(s))
			return 2;

		return 1;
	}

	private ESLFont getESLFont(String font, String underline, String strikeout, String wrap, String bk, String fg) {
		// Builds the font from name, style and size, then adds underline by ESLConstants name
		// (U_NONE when unknown), strike and wrap (true only for the text true), and foreground and
		// background colors, which stay null when they do not parse.
		ESLFont retval = getFont(font);
		retval.SetUnderline(getUnderline(underline));
		retval.setStrikeout(new Boolean(strikeout).booleanValue());
		retval.setWrap(new Boolean(wrap).booleanValue());
		retval.SetForeground(getColor(fg));
		retval.SetBackground(getColor(bk));

		return retval;
	}

	public static ESLFont getFont(String font) {
		if (font == null)
			return null;

		// Expects {name, style, size} with every brace removed first, such as {Serif, BOLD|ITALIC,
		// 12}. The name is kept as written and the size is trimmed and parsed; fewer than three
		// parts throws, and blank or null input gives null.
		font = font.replace('{', ' ').replace('}', ' ').trim();

		if (font.equals(""))
			return null;

		StringTokenizer stk = new StringTokenizer(font, ",", false);
		String fname = stk.nextToken(), style = stk.nextToken();
		int size = Integer.parseInt(stk.nextToken().trim());
		int sty = 0;

		stk = new StringTokenizer(style, "|", false);

		// Each |-separated style part adds its java.awt.Font flag when it ends in BOLD, PLAIN or
		// ITALIC, so BOLD|ITALIC gives 1|2 = 3, and a part such as FONT.BOLD matches too. Any
		// other part must be a number, and it replaces the bits gathered so far instead of adding
		// to them.
		while (stk.hasMoreTokens()) {
			style = stk.nextToken().trim().toUpperCase();

			if (style.endsWith("BOLD"))
				sty |= java.awt.Font.BOLD;
			else if (style.endsWith("PLAIN"))
				sty |= java.awt.Font.PLAIN;
			else if (style.endsWith("ITALIC"))
				sty |= java.awt.Font.ITALIC;
			else
				sty = Integer.parseInt(style);
		}

		ESLFont retval = new ESLFont(fname, sty, size);
		return retval;
	}

	public static int getBorderStyle(String s) {
		try {
			// Same reflective lookup as getUnderline, with L_NONE when the name is null or not an
			// int field of ESLConstants.
			return ESLConstants.class.getField(s).getInt(null);
		}
		catch (Exception e) {
			return ESLConstants.L_NONE;
		}
	}

	public static int getLineStyle(String s) {
		try {
			// Same lookup as getBorderStyle; controls use it for LINE styles and async grids for
			// segment edges.
			return ESLConstants.class.getField(s).getInt(null);
		}
		catch (Exception e) {
			return ESLConstants.L_NONE;
		}
	}

	public static Bounds getBounds(String bounds) {
		// Parses {x, y, w, h} into a Bounds, so {0.5, 1, 2.25, 0.3} gives x 0.5, y 1.0, w 2.25 and
		// h 0.3; Double.valueOf ignores the spaces around each number. Null input or fewer than
		// four numbers throws, which ParseIt reports for the line.
		bounds = bounds.replace('{', ' ').replace('}', ' ').trim();
		StringTokenizer stk = new StringTokenizer(bounds, ",", false);
		double x = Double.valueOf(stk.nextToken()).doubleValue();
		double y = Double.valueOf(stk.nextToken()).doubleValue();
		double w = Double.valueOf(stk.nextToken()).doubleValue();
		double h = Double.valueOf(stk.nextToken()).doubleValue();

		Bounds rect = new Bounds(x, y, w, h);

		return rect;
	}

	public static int getAlignment(String Align) {
		try {
			// ORs together the ESLConstants fields named by each |-separated part, so two valid
			// names give the union of their bits. If any part is not such a field, or the input is
			// null, the whole result is TOPLEFT rather than a partial value.
			StringTokenizer st = new StringTokenizer(Align, "|", false);
			int A = 0;

			while (st.hasMoreTokens())
				A |= ESLConstants.class.getField(st.nextToken()).getInt(null);

			return A;
		}
		catch (java.lang.Exception ex) {
			return ESLConstants.TOPLEFT;
		}
	}

	private void handleAsyncgrid(String agridInfo) throws Exception {
		AsyncGrid ag = null;
		AsyncLine alR = null, alL = null, alT = null, alB = null;
		StringTokenizer stk = new StringTokenizer(agridInfo, "\r\n", false);

		String tok = stk.nextToken();
		boolean bIsAfterVersion302 = false;
		Properties p;
		String temp;
		Boolean oBoolean = new Boolean(false);
		// An optional first line carrying SUPPRESSEDWHILEPRINTING sets the grid's print flag;
		// without it the flag stays false and printing is switched on.
		if (tok.startsWith("SUPPRESSEDWHILEPRINT")) {
			bIsAfterVersion302 = true;
			Properties ptemp = parseProperties(tok);
			temp = ptemp.getProperty("SUPPRESSEDWHILEPRINTING");
			oBoolean = new Boolean(temp);

		}

		int x, y, l, type, edgeStyle, count = 0;
		Color edgeColor;

		while (stk.hasMoreTokens()) {
			// without the leading print flag line, the first token is already a line definition
			if (bIsAfterVersion302) {
				tok = stk.nextToken();
			} else {
				bIsAfterVersion302 = true;
			}
			count++;
			p = parseProperties(tok);
			String sID = (p.getProperty("SEG_ID")).trim();
			// Positions and lengths are given in inches and become pixels at the manager's
			// template resolution, which the PAGE line sets.
			x = Globals.inchesToPixels(new Double((p.getProperty("X")))
					.doubleValue(), tm.getTemplateResolution());
			y = Globals.inchesToPixels(new Double((p.getProperty("Y")))
					.doubleValue(), tm.getTemplateResolution());
			l = Globals.inchesToPixels(new Double((p.getProperty("LENGTH")))
					.doubleValue(), tm.getTemplateResolution());

			type = Integer.parseInt(p.getProperty("TYPE"));
			edgeStyle = getLineStyle(p.getProperty("BORDERSTYLE"));
			edgeColor = getColor(p.getProperty("BORDERCOLOR"));
			// The first four lines are the outer edges, told apart by SEG_ID #VR, #VL, #HT and
			// #HB. Their order among themselves does not matter, but all four must come before any
			// inner segment, since the grid is built when the fourth arrives.
			if (count <= 4)
			{
				AsyncLine al = new AsyncLine(x, y, l, type);
				al.setEdge(edgeStyle, edgeColor);

				if (sID.equals("#VR"))
					alR = al;
				else if (sID.equals("#VL"))
					alL = al;
				else if (sID.equals("#HT"))
					alT = al;
				else if (sID.equals("#HB"))
					alB = al;

				if (count == 4)//It's time to create a grid...
				{
					// The grid starts at the left edge's X and the top edge's Y, its width is the
					// bottom edge's length and its height the right edge's length. Edge styles are
					// copied onto the grid's own lines, and the locals then point at those.
					ag = new AsyncGrid(null, alL.getX(), alT.getY(), alB.getLength(), alR.getLength());

					ag.getLeftLine().setEdge(alL.getEdgeStyle(), alL.getEdgeColor());
					ag.getRightLine().setEdge(alR.getEdgeStyle(), alR.getEdgeColor());
					ag.getTopLine().setEdge(alT.getEdgeStyle(), alT.getEdgeColor());
					ag.getBottomLine().setEdge(alB.getEdgeStyle(), alB.getEdgeColor());

					alL = ag.getLeftLine();
					alR = ag.getRightLine();
					alT = ag.getTopLine();
					alB = ag.getBottomLine();
				}
			}//ends if...
			else {
				// line infos.
				String sBounds = p.getProperty("BOUNDS");
				// An inner segment's BOUNDS names its start and end segments, passed to
				// ag.getSegment; the segment is placed at the line's Y when TYPE is 2 and at its X
				// otherwise.
				sBounds = sBounds.replace('{', ' ').replace('}', ' ').trim();
				StringTokenizer stkB = new StringTokenizer(sBounds, ",", false);
				String sStart = stkB.nextToken();
				String sEnd = stkB.nextToken();
				AsyncLine al = ag.addSegment(sID, ag.getSegment(sStart), ag.getSegment(sEnd),
						type == 2 ? y : x);
				al.setEdge(edgeStyle, edgeColor);
			}
		}//ends while

		// The print flag is applied once every segment is added, then the finished grid goes to
		// the manager.
		if (oBoolean) {
			ag.setPrintingOff();
		} else {
			ag.setPrintingOn();
		}

		tm.addAsyncGrid(ag);
	}

	private void handleExportProperties(String exportProps) {
		// Starts from a clone of the default export properties converted to typed values, so keys
		// not named in the block keep those defaults.
		Properties outputProperties = ESLStaticFuncs
				.convertExportPropertiesToObjects((Properties) (Globals
						.loadDefaultExportProperties().clone()));
		StringTokenizer stk = new StringTokenizer(exportProps, "\r\n", false);
		Properties p;
		String subject = null;
		String producer = "Enterprise Reports";
		String sCharset = "iso-8859-1";
		String separator = ",", textQual = "\"";
		int magnification = 0, magnificationPercent = 0;
		boolean bPDFShowURL = true, bHTMLzip = false, bPDFzip = false, bHTMLtoc = false, bPDFtoc = false, bpreserveColor = true, bpreserveFont = true, bHTMLpreservePageBreak = true, bCache = false;
		boolean bDHTMLzip = false, bDHTMLtoc = false, bpreserveDHTMLColor = true, bpreserveDHTMLFont = true, bDHTMLpreservePageBreak = true, bDHTMLCache = false;
		String sTemp,sDHTMLCharset = "iso-8859-1";

		// Each line carries one key, and the first matching test below decides how it is stored:
		// flags become Boolean, true only for the text true, so an empty value gives false;
		// magnification values become Integer, 0 when not numeric; the rest stay String.
		while (stk.hasMoreTokens()) {
			String tok = stk.nextToken();

			p = parseProperties(tok);
			// The unprefixed ZIPPED_OUTPUT and SHOW_TOC keys are stored under their HTML_ names.
			if (p.containsKey("ZIPPED_OUTPUT")) {
				String temp = p.getProperty("ZIPPED_OUTPUT");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("HTML_ZIPPED_OUTPUT",new Boolean(temp));
			} else if (p.containsKey("SHOW_TOC")) {
				String temp = p.getProperty("SHOW_TOC");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("HTML_SHOW_TOC",new Boolean(temp));
			} else if (p.containsKey("PDF_SUBJECT")) {
				subject = p.getProperty("PDF_SUBJECT");
				if (subject == null) {
					subject = "";
				}
				outputProperties.put("PDF_SUBJECT",subject);
			} else if (p.containsKey("PDF_MAGNIFICATION")) {
				try {
					magnification = Integer.parseInt(p
							.getProperty("PDF_MAGNIFICATION"));
				} catch (Exception ex) {
					magnification = 0;
				}
				outputProperties.put("PDF_MAGNIFICATION", new Integer(magnification));
			} else if (p.containsKey("PDF_MAGNIFICATION_PERCENT")) {
				try {
					magnificationPercent = Integer
							.parseInt(p
									.getProperty("PDF_MAGNIFICATION_PERCENT"));
				} catch (Exception ex) {
					magnificationPercent = 0;
				}
				outputProperties.put("PDF_MAGNIFICATION_PERCENT", new Integer(magnificationPercent));
			} else if (p.containsKey("PDF_SHOW_URL")) {
				String temp = p.getProperty("PDF_SHOW_URL");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("PDF_SHOW_URL",new Boolean(temp));
			} else if (p.containsKey("PDF_ZIPPED_OUTPUT")) {
				String temp = p.getProperty("PDF_ZIPPED_OUTPUT");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("PDF_ZIPPED_OUTPUT",new Boolean(temp));
			} else if (p.containsKey("PDF_SHOW_TOC")) {
				String temp = p.getProperty("PDF_SHOW_TOC");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("PDF_SHOW_TOC",new Boolean(temp));
			}
			else if (p.containsKey("HTML_PRESERVE_COLOR")) {
				String temp = p.getProperty("HTML_PRESERVE_COLOR");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("HTML_PRESERVE_COLOR",new Boolean(temp));
			} else if (p.containsKey("HTML_PRESERVE_FONT")) {
				String temp = p.getProperty("HTML_PRESERVE_FONT");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("HTML_PRESERVE_FONT",new Boolean(temp));
			} else if (p.containsKey("HTML_PRESERVE_PAGE_BREAK")) {
				String temp = p.getProperty("HTML_PRESERVE_PAGE_BREAK");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("HTML_PRESERVE_PAGE_BREAK",
						new Boolean(temp));
			} else if (p.containsKey("HTML_CACHE")) {
				String temp = p.getProperty("HTML_CACHE");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("HTML_CACHE",new Boolean(temp));
			}
			else if (p.containsKey("HTML_CHARSET")) {
				sCharset = p.getProperty("HTML_CHARSET");
				if (sCharset == null) {
					sCharset = "iso-8859-1";
				}
				outputProperties.put("HTML_CHARSET",sCharset);
			} else if (p.containsKey("HTML_ZIPPED_OUTPUT")) {
				String temp = p.getProperty("HTML_ZIPPED_OUTPUT");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("HTML_ZIPPED_OUTPUT",new Boolean(temp));
			} else if (p.containsKey("HTML_SHOW_TOC")) {
				String temp = p.getProperty("HTML_SHOW_TOC");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("HTML_SHOW_TOC",new Boolean(temp));
			} //for dhtml
			else if (p.containsKey("DHTML_PRESERVE_COLOR")) {
				String temp = p.getProperty("DHTML_PRESERVE_COLOR");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("DHTML_PRESERVE_COLOR",new Boolean(temp));
			} else if (p.containsKey("DHTML_PRESERVE_FONT")) {
				String temp = p.getProperty("DHTML_PRESERVE_FONT");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("DHTML_PRESERVE_FONT",new Boolean(temp));
			} else if (p.containsKey("DHTML_PRESERVE_PAGE_BREAK")) {
				String temp = p
						.getProperty("DHTML_PRESERVE_PAGE_BREAK");
				if (temp == null) {
					temp = "true";
				}
				outputProperties.put("DHTML_PRESERVE_PAGE_BREAK",
						new Boolean(temp));
			} else if (p.containsKey("DHTML_CACHE")) {
				String temp = p.getProperty("DHTML_CACHE");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("DHTML_CACHE",new Boolean(temp));
			}
			else if (p.containsKey("DHTML_CHARSET")) {
				sDHTMLCharset= p.getProperty("DHTML_CHARSET");
				if (sDHTMLCharset == null) {
					sDHTMLCharset= "iso-8859-1";
				}
				outputProperties.put("DHTML_CHARSET",sDHTMLCharset);
			} else if (p.containsKey("DHTML_ZIPPED_OUTPUT")) {
				String temp = p.getProperty("DHTML_ZIPPED_OUTPUT");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("DHTML_ZIPPED_OUTPUT",new Boolean(temp));
			} else if (p.containsKey("DHTML_SHOW_TOC")) {
				String temp = p.getProperty("DHTML_SHOW_TOC");
				if (temp == null) {
					temp = "false";
				}
				outputProperties.put("DHTML_SHOW_TOC",new Boolean(temp));
			} else if (p.containsKey("DHTML_TARGET_BROWSER")) {
				sTemp = p.getProperty("DHTML_TARGET_BROWSER");

				if (sTemp == null) {
					sTemp = "Netscape";
				}
				outputProperties.put("DHTML_TARGET_BROWSER",sTemp);
			}
			else if (p.containsKey("CSV_SEPARATOR")) {
				separator = p.getProperty("CSV_SEPARATOR");
				if (separator == null) {
					separator = ",";
				}
				outputProperties.put("CSV_SEPARATOR",separator);
			} else if (p.containsKey("CSV_TEXTQUALIFIER")) {
				textQual = p.getProperty("CSV_TEXTQUALIFIER");
				if (textQual == null) {
					textQual = "\"";
				}
				outputProperties.put("CSV_TEXTQUALIFIER",textQual);
			} else if (p.containsKey("EMAIL_SMTPSERVER")) {
				sTemp = p.getProperty("EMAIL_SMTPSERVER");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_SMTPSERVER",sTemp);
			} else if (p.containsKey("EMAIL_SENDER")) {
				sTemp = p.getProperty("EMAIL_SENDER");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_SENDER",sTemp);
			} else if (p.containsKey("EMAIL_RECIPIENTS")) {
				sTemp = p.getProperty("EMAIL_RECIPIENTS");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_RECIPIENTS",sTemp);
			} else if (p.containsKey("EMAIL_SUBJECT")) {
				sTemp = p.getProperty("EMAIL_SUBJECT");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_SUBJECT",sTemp);
			} else if (p.containsKey("EMAIL_NOTES")) {
				sTemp = p.getProperty("EMAIL_NOTES");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_NOTES",sTemp);
			} else if (p.containsKey("EMAIL_REPORTTYPES")) {
				sTemp = p.getProperty("EMAIL_REPORTTYPES");

				if (sTemp == null) {
					sTemp = "0";
				}
				// EMAIL_REPORTTYPES must be numeric; a non-number, an empty value included, throws
				// and ends the whole block's handling before setExportProperties is reached.
				outputProperties.put("EMAIL_REPORTTYPES",new Integer(sTemp));
			} else if (p.containsKey("EMAIL_ATTACHMENTS")) {
				sTemp = p.getProperty("EMAIL_ATTACHMENTS");

				if (sTemp == null) {
					sTemp = "";
				}
				outputProperties.put("EMAIL_ATTACHMENTS",sTemp);
			}

		}

		// The ALL_ keys are always taken from the manager, whatever the block contained.
		outputProperties.put("ALL_REPORTTITLE",tm.getReportTitle());
		outputProperties.put("ALL_AUTHOR", tm.getReportAuthor());
		outputProperties.put("ALL_REPORTCOMMENTS",tm.getReportComments());

		tm.setExportProperties(outputProperties);

	}//ends handleExportProperties...

	private void handlePrompt(String sPrompt) {
		// This line is not parsed with parseProperties. Everything after the first "=" must be exactly true,
		// in any case, to turn prompting on, so PROMPT_FOR_PARAMETERS=true X=1 gives false.
		int iEquals = sPrompt.indexOf("=");
		sPrompt = sPrompt.substring(iEquals + 1);
		tm.setPromptParms(new Boolean(sPrompt).booleanValue());
	}

	private void handleParmDescriptors(String sPD) throws Exception {
		Vector vParms = new Vector();
		StringTokenizer stk = new StringTokenizer(sPD, "\r\n", false);

		while (stk.hasMoreTokens()) {
			String tok = stk.nextToken();
			Properties p = parseProperties(tok);

			// Each line is one parameter; MACRO, TYPE, DESC and DEFVALUE must be present, while
			// COLLINK, TABLE, COLUMN, PARAMETERS and FORMAT are optional.
			String pMacro = (p.getProperty("MACRO")).trim();
			String sType = (p.getProperty("TYPE")).trim();

			String pColLink = (p.getProperty("COLLINK"));
			if (pColLink != null) {
				pColLink = pColLink.trim();
			}

			String pDesc = (p.getProperty("DESC"));
			// Every brace is removed from the description and default value, not only the outer
			// pair parseProperties drops, so DESC={a{b}} ends as the text a b.
			pDesc = pDesc.replace('{', ' ').replace('}', ' ').trim();

			String pDefValue = (p.getProperty("DEFVALUE"));
			pDefValue = pDefValue.replace('{', ' ').replace('}', ' ').trim();

			String sTable = (p.getProperty("TABLE"));
			String sColumn = (p.getProperty("COLUMN"));
			String sparams = p.getProperty("PARAMETERS");
			String pFormat = p.getProperty("FORMAT");

			ParmInfo pi = new ParmInfo(pDesc, ParmInfo.typeFromName(sType), pDefValue,
					pFormat);

			pi.setMacro(pMacro);
			pi.setColLink(pColLink);
			pi.setTable(sTable);
			pi.setColumn(sColumn);

			if (sparams != null) {
				// A PARAMETERS list turns the parameter into a pick list: each element from
				// ESLStaticFuncs.parseString has its double quotes turned to spaces and is
				// trimmed, so "East" becomes East.
				Vector vpredefined = ESLStaticFuncs.parseString(sparams, ',');
				String str;
				Vector vnew = new Vector();
				for (int n = 0; n < vpredefined.size(); n++) {
					str = (String) vpredefined.elementAt(n);
					str = str.replace('"', ' ');
					str = str.trim();
					vnew.addElement(str);
				}
				pi.setPredefinedParameters(vnew);

				pi.setRuntimeBehaviour(ParmInfo.P_SELECT_FROM_LIST);

			}
			vParms.addElement(pi);
		}
		// All descriptors reach the manager together, in file order.
		tm.setParmDescriptors(vParms);
	}

	private void handleMap(String map) {
		Properties p = parseProperties(map);

		// MAP=N_U_L_L, in any case, gives a one-entry order built from the upper-cased ORDER value
		// with no map name; this is also the line that ends a mode 1 stream read.
		if ((p.getProperty("MAP"))
				.equalsIgnoreCase("n_u_l_l")) {
			String[] s = new String[1];
			s[0] = p.getProperty("ORDER").toUpperCase();

			tm.setSectionListOrder(null, s);

			return;
		}

		// Otherwise the map name and three upper-cased lists are passed, each prefixed with its
		// key: MAP=m1 HDRS={h1,h2} DETAILS={d1} FTRS={f1} gives M1 with HDRS=H1,H2, DETAILS=D1 and
		// FTRS=F1. All three keys must be present.
		String[] ms = new String[3];
		ms[0] = "HDRS=" + p.getProperty("HDRS").toUpperCase();
		ms[1] = "DETAILS=" + p.getProperty("DETAILS").toUpperCase();
		ms[2] = "FTRS=" + p.getProperty("FTRS").toUpperCase();

		tm.setSectionListOrder(p.getProperty("MAP").toUpperCase(), ms);
	}// ends handleMap()...
}
