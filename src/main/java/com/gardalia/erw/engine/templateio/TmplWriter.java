/*
 * Serializes a report template held by a TmplMgr into a line-oriented text format of KEY=VALUE
 * tokens, where free text is wrapped in braces and colors, bounds and fonts use brace tuples.
 * writeTemplate(OutputStream) drives every step: it collapses the template into an ordered item
 * list, writes page properties, emits sections, crosstabs and detail zones at once, and holds
 * headers, footers and controls for later passes. After those it writes async grids, export
 * properties, parameter descriptors, scripts, embedded datasource info and the section order maps.
 * setTemplateManager must be called first; the shared dos stream is created by writeTemplate and
 * used by every writeString call, and mode picks how each line is encoded.
 */
package com.gardalia.erw.engine.templateio;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.ITmplWriter;
import com.gardalia.erw.engine.Script;
import com.gardalia.erw.engine.Section;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.XTabField;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * All per-write state (dos, fout) lives in instance fields, so two writeTemplate calls running at
 * once on one instance would share the same stream field and interleave their output.
 */
public class TmplWriter implements ITmplWriter{
	/**
	 * Source of every value written; it must be set through setTemplateManager before
	 * writeTemplate, since the first call on it would otherwise throw a NullPointerException.
	 */
	TmplMgr tm;
	/**
	 * Opened only by the file-name overload of writeTemplate, which also closes it in its finally
	 * block.
	 */
	FileOutputStream fout;

	
	public void setTemplateManager(TmplMgr tm){
		this.tm=tm;
	}
	
	/**
	 * Rewrites the parameter-style pairs "{?" and "?}" as "<&" and "&>" so that text placed inside
	 * a brace-delimited value such as FILTEREXPR={...} does not carry braces from those pairs; for
	 * example "x={?p?}" becomes "x=<&p&>".
	 */
	public String fixBracketWithSlash(String s) {
		String temp = TmplMgr.searchAndReplace(s, "{?", "<&");
		return TmplMgr.searchAndReplace(temp, "?}", "&>");
	}

	/**
	 * Created anew by each writeTemplate(OutputStream) call; every writeString goes through it, so
	 * calling a public handle method such as handleExportProperties before any writeTemplate
	 * throws a NullPointerException.
	 */
	DataOutputStream dos = null;

	/**
	 * The stream is flushed but never closed here, so the caller keeps ownership of os; the output
	 * order of the blocks below is fixed by the sequence of passes in this method.
	 */
	public void writeTemplate(OutputStream os) throws Exception {
		dos = new DataOutputStream(os);

		// The collapsed vector is the ordered list of template items; each item is classified
		// below only by asking tm, never by its own type.
		Vector v = tm.collapseTemplate(true, true, true, false, true, true, false, true,
				true);
		// Page and report properties are always the first two lines of the output, ahead of any
		// section.
		handlePageProperties();

		// Report and page headers and footers are collected here and written in the second pass,
		// after every section, crosstab and detail zone, keeping their relative order from v.
		Vector temp = new Vector(0);
		Vector DeferredControls = new Vector(0);
		// The if-else chain means the first matching test wins, and an item that matches none of
		// the tests is skipped without any output.
		for (int i = 0; i < v.size(); i++) {
			Object item = v.elementAt(i);
			if (tm.isReportHeader(item))
				temp.addElement(item);
			else if (tm.isPageHeader(item))
				temp.addElement(item);
			else if (tm.isPageFooter(item))
				temp.addElement(item);
			else if (tm.isReportFooter(item))
				temp.addElement(item);
			else if (tm.isCrosstab(item))
				handleCrossTab(item);
			else if (tm.isSection(item))
				handleSection(item);
			else if (tm.isDetailZone(item))
				handleDetail(item);
			else if (tm.isControl(item)) {
				// Controls are held back so that every CONTROL and CHART block comes after all
				// zone lines, including the header and footer zones written in the next loop.
				DeferredControls.addElement(item);
			}
		}

		for (int i = 0; i < temp.size(); i++) {
			Object item = temp.elementAt(i);
			// These are separate ifs rather than an else-if chain, so an item that tm reported
			// under more than one header or footer kind would be written once per matching kind.
			if (tm.isReportHeader(item))
				handleReportHeader(item);
			if (tm.isPageHeader(item))
				handlePageHeader(item);
			if (tm.isPageFooter(item))
				handlePageFooter(item);
			if (tm.isReportFooter(item))
				handleReportFooter(item);
		}

		for (int i = 0; i < DeferredControls.size(); i++) {
			Object item = DeferredControls.elementAt(i);
			// The presence of ChartInfo decides the format: a control with chart data becomes a
			// multi-line CHART block, any other control a single CONTROL line.
			if (tm.getChartInfo(item) == null)
				handleControl(item);
			else
				handleChart(item);
		}

		// handle asyncgrids
		for (int i = 0; i < tm.getAsyncGrids().size(); i++) {
			// The grid list is fetched from tm again on each iteration and each element is cast to
			// AsyncGrid.
			AsyncGrid ag = (AsyncGrid) tm.getAsyncGrids().elementAt(i);
			handleAsyncgrid(ag);
		}

		// handle export properties
		handleExportProperties(tm.getExportProperties());

		// handle parm descs
		handleParmDescriptors(tm.getParmDescriptors());

		// Scripts follow the export properties and parameter descriptors, each one followed by a
		// blank line.
		handleScripts();

		handleDSInfo();

		// A second pass over v writes one MAP line per section with its child order; a section S1
		// with order ["A","B"] gives "MAP=S1  A B", with two spaces because the id's trailing
		// space is followed by the leading space of each entry.
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			Object item = e.nextElement();
			if (!tm.isSection(item))
				continue;
			// The order array is walked without a null check, so tm must return a non-null array
			// for every section.
			String[] order = tm.getSectionListOrder(item);
			String stemp = new StringBuffer("MAP=").append(item.toString())
					.append(" ").toString();
			for (int i = 0; i < order.length; i++) {
				stemp += (" " + order[i]);
			}
			writeString(stemp);
		}

		// The top-level order is requested with a null item and written after all per-section MAP
		// lines; ["S1","S2"] gives "MAP=N_U_L_L ORDER=S1 S2 " with a trailing space.
		String s1 = "MAP=N_U_L_L ORDER=";
		String sar[] = tm.getSectionListOrder(null);
		for (int i = 0; i < sar.length; i++) {
			s1 += (sar[i] + " ");
		}
		writeString(s1);
		// This flag line is always the last line of the template.
		writeString("PRINT_REPORT_FOOTER_ON_NEW_PAGE="
				+ tm.getPrintReportFooterOnNewPage());

		dos.flush();
	}

	/**
	 * Writes nothing at all when tm reports no datasource; otherwise each entry goes on its own
	 * tab-indented line between the start and end markers, and the extra "\n" on the end marker
	 * leaves a blank line after it.
	 */
	public void handleDSInfo() throws Exception {
		if (!tm.hasDatasource())
			return;
		Vector vDSInfo = tm.getDSInfo();
		writeString("EMBEDDED_DATASOURCE_START");
		for (int i = 0; i < vDSInfo.size(); i++){
			writeString("\t" + vDSInfo.elementAt(i));
		}
		writeString("EMBEDDED_DATASOURCE_END" + "\n");
	}

	/**
	 * Each script's template string is written as given, followed by an empty line from the
	 * no-argument writeString.
	 */
	public void handleScripts() throws java.lang.Exception {
		Vector v = tm.getAvailableScripts();
		for (int i = 0; i < v.size(); i++) {
			writeString(((Script) v.elementAt(i)).getTemplateString());
			writeString();
		}
	}

	/**
	 * Any existing file is deleted before the stream is opened; the finally block closes the
	 * stream even when writing throws, so a failed write can leave a partly written file behind.
	 */
	public void writeTemplate(String FileName) throws Exception {
		File f = new File(FileName);
		if (f.exists())f.delete();
		fout = new FileOutputStream(FileName);
		try {
			writeTemplate(fout);
		} finally {
			fout.close();
		}
	}

	/**
	 * Builds one CONTROL line in three stages: common id, parent, visibility, bounds and type;
	 * then fields chosen by the exact type string; then attribute groups shared by lists of types,
	 * closing with the border and duplicate flags that every control gets. getControlTypeString
	 * must not return null, because every branch calls equals on it.
	 */
	private void handleControl(Object obj) throws java.lang.Exception {
		String s = new StringBuffer("CONTROL=").append(obj.toString()).append(" ").toString();
		s+= new StringBuffer(" PARENT=").append(tm.getParent(obj)).append(" ").toString();
		s += new StringBuffer(" VISIBLE=").append(tm.isVisible(obj))
					.append(" ").toString();
		s += new StringBuffer(" BOUNDS=").append(Convert(tm.getBounds(obj)))
				.append(" ").toString();
		String type = tm.getControlTypeString(obj);
		s += new StringBuffer(" TYPE=").append(type).append(" ").toString();
		// Only IMAGEURL controls get a URL; they also receive FORMAT from the shared block further
		// down.
		if (type.equals("IMAGEURL")) {
			s += new StringBuffer(" URL={").append(tm.getImageURL(obj))
					.append("} ").toString();
		}
		// LINE reuses the font color as its TEXTCOLOR, and FILLCOLOR is left out when the fill
		// color is null, because ConvertColor then returns null.
		if (type.equals("LINE")) {
			s += new StringBuffer(" STYLE=").append(tm.getLineStyleString(obj))
					.append(" ").toString();
			s +=new StringBuffer(" TEXTCOLOR=")
					.append(ConvertColor((tm.getFontColor(obj)))).append(" ").toString();
			String c = ConvertColor(tm.getFillColor(obj));
			if (c != null)
				s+=new StringBuffer(" FILLCOLOR=").append(c).append(" ").toString();
		}
		else if (type.equals("FORMULA")) {
			// FORMULA and STOREDPROC produce the same tokens; RESET appears only when tm returns
			// reset criteria.
			s += new StringBuffer(" EXPRESSION={").append(tm.getExpression(obj))
					.append("} ").toString();
			if (tm.getResetCriteria(obj)!=null)
				s +=new StringBuffer(" RESET=").append(tm.getResetCriteria(obj))
						.append(" ").toString();
		}
		else if (type.equals("STOREDPROC")) {
			s += new StringBuffer(" EXPRESSION={").append(tm.getExpression(obj))
					.append("} ").toString();
			if (tm.getResetCriteria(obj)!=null)
				s +=new StringBuffer(" RESET=").append(tm.getResetCriteria(obj))
						.append(" ").toString();
		}
		else if (type.equals("FIELD")) {
			s += new StringBuffer(" SECTIONID=").append(tm.getSectionId(obj))
					.append(" ").toString();
			s+=new StringBuffer(" COLUMNNAME={")
					.append(tm.getColumnName(obj)).append("} ").toString();
		}
		else if (type.equals("LABEL")) {
			// A null label is written as an empty value. Newlines become a literal backslash-n and
			// carriage returns are removed so the value stays on one line; "A\r\nB" first becomes
			// "A\r\\nB" and then "A\\nB".
			String temp = tm.getLabel(obj);
			if (temp == null)
				temp = "";
			temp = ESLStaticFuncs.SearchAndReplace(temp, "\n", "\\n", false);
			temp = ESLStaticFuncs.SearchAndReplace(temp, "\r", "", false);
			s +=new StringBuffer(" VALUE={").append(temp).append("} ").toString();
		}
		else if (type.equals("FORMATTED_TEXT")) {
			// FORMATTED_TEXT is not in the shared styling list below, so this branch writes its
			// own FILLCOLOR and ALIGNMENT. SECTIONID, DYNAMIC and VERTICALPAD are appended with a
			// leading space but no trailing space.
			String temp = tm.getFormattedText(obj);
			if (temp == null)
				temp = "";
			String c = ConvertColor(tm.getFillColor(obj));
			if (c != null)
				s +=new StringBuffer(" FILLCOLOR=").append(c).append(" ").toString();
			s +=new StringBuffer(" ALIGNMENT={").append(tm.getAlignmentString(obj))
					.append("} ").toString();
			s +=new StringBuffer(" VALUE={").append(temp).append("} ").toString();
			s +=  " SECTIONID=" + tm.getSectionId(obj);
			if (tm.isDynamic(obj))
				s += " DYNAMIC=TRUE";
			s += " VERTICALPAD=" + tm.getUnderline(obj);
		}
		else if (type.equals("HYPERLINK")) {
			// For a HYPERLINK control tm must return a HyperLink object, because its caption and
			// link are read without a null check.
			HyperLink hlink = tm.getHyperLink(obj);
			s +=new StringBuffer(" CAPTION={").append(hlink.getCaption())
					.append("} ").toString();
			s +=new StringBuffer(" LINK={").append(hlink.getLink()).append("} ")
					.toString();
		}
		else if (type.equals("RUNTIME_PARAMETER_FIELD") || type.equals("RUNTIME_PARAMETER_FIELD_WITH_LINK")) {
			// Both runtime parameter types write the parameter value and its description as two
			// brace-wrapped tokens.
			s +=new StringBuffer(" VALUE={")
					.append(tm.getRuntimeParameterField(obj)).append("} ")
					.append(" DESCRIPTION={")
					.append(tm.getRuntimeParamDescr(obj))
					.append("} ").toString();
		}

		// Every type except the data-bound ones and CHART gets SUPPRESSEDWHILEPRINTING; CHART
		// matters only for a control of that type with no ChartInfo, since writeTemplate sends the
		// others to handleChart.
		if (!type.equals("FIELD") && !type.equals("STOREDPROC") && !type.equals("FORMULA")
				&& !type.equals("CHART")) {
			Boolean oBoolean = new Boolean(tm.isSuppressedWhilePrinting(obj));
			String temp = oBoolean.toString();
			s +=new StringBuffer(" SUPPRESSEDWHILEPRINTING={").append(temp)
					.append("} ").toString();
		}

		// FORMAT goes only to value-producing types plus IMAGEURL.
		if (type.equals("FIELD") || type.equals("FORMULA") || type.equals("STOREDPROC")
				|| type.equals("PAGE_COUNT") || type.equals("IMAGEURL")) {
			s +=new StringBuffer(" FORMAT={").append(tm.getFormat(obj))
					.append("} ").toString();
		}

		// Text styling is shared by every type that renders text, LABEL and HYPERLINK included;
		// since FORMATTED_TEXT is not listed, DYNAMIC=TRUE can appear at most once per line.
		if (type.equals("FIELD") || type.equals("FORMULA")
				|| type.equals("STOREDPROC") || type.equals("LABEL")
				|| type.equals("PAGE_COUNT") || type.equals("HYPERLINK")
				|| type.equals("RUNTIME_PARAMETER_FIELD")
				|| type.equals("RUNTIME_PARAMETER_FIELD_WITH_LINK")) {
			// Unlike the FILLCOLOR line just below, TEXTCOLOR is written unconditionally, so a
			// null font color appends the literal text "null".
			s +=new StringBuffer(" TEXTCOLOR=").append(ConvertColor(tm.getFontColor(obj)))
					.append(" ").toString();
			String c = ConvertColor(tm.getFillColor(obj));
			if (c != null)
				s +=new StringBuffer(" FILLCOLOR=").append(c).append(" ").toString();
			s +=new StringBuffer(" WRAP=")
					.append(tm.getWordWrap(obj)).append(" ").toString();
			s +=new StringBuffer(" FONT=")
					.append(ConvertFont(tm.getFont(obj)))
					.append(" ").toString();
			s +=new StringBuffer(" STRIKE=").append(tm.getStrikeout(obj))
					.append(" ").toString();
			s +=new StringBuffer(" ALIGNMENT={").append(tm.getAlignmentString(obj))
					.append("} ").toString();
			s +=new StringBuffer(" UNDERLINE=").append(tm.getUnderlineString(obj))
					.append(" ").toString();
			if (tm.isDynamic(obj))
				s += " DYNAMIC=TRUE";
		}
		// Border style, border color and the suppress-if-duplicate flag are written for every
		// control type.
		s +=new StringBuffer(" BORDERSTYLE={").append(tm.getBorderStyleString(obj))
				.append("} ").toString();
		s +=new StringBuffer(" BORDERCOLOR=").append(ConvertColor(tm.getBorderColor(obj)))
				.append(" ").toString();
		s +=new StringBuffer(" SUPPRESSIFDUPLICATE=")
				.append( new Boolean(tm.getSuppressIfDuplicate(obj)).toString()).append(" ").toString();
		// The explicit "\n" plus the newline added by writeString leaves a blank line after each
		// control.
		writeString(s+"\n");
	}

	/**
	 * Formats a font as "{name,styles,size}", joining style flags with "|"; a bold italic Serif at
	 * 12 gives "{Serif,Font.BOLD|Font.ITALIC,12}". With no flag set the style part is empty, as in
	 * "{Serif,,12}", and f must not be null.
	 */
	public static String ConvertFont(ESLFont f) {
		String s = "{";
		s += (f.getName() + ",");
		boolean any = false;
		if (f.isPlain()) {
			s += "Font.PLAIN";
			any = true;
		}
		if (f.isBold()) {
			if (any)
				s += "|";
			s += "Font.BOLD";
			any = true;
		}
		if (f.isItalic()) {
			if (any)
				s += "|";
			s += "Font.ITALIC";
		}
		s +=new StringBuffer(",").append(f.getSize()).append("}").toString();
		return s;
	}

	/**
	 * A null bounds is written as all zeros; x=10, y=20, width=100, height=15 gives
	 * "{10,20,100,15}".
	 */
	public static String Convert(Bounds bounds) {
		if (bounds == null)
			return "{0,0,0,0}";
		return new StringBuffer("{").append(bounds.x).append(",")
				.append(bounds.y).append(",").append(bounds.width).append(",")
				.append(bounds.height).append("}").toString();
	}

	/**
	 * Writes the DETAIL line and then the detail zone's own ZONE line; PARENT has no trailing
	 * space, and the two newlines leave a blank line between them.
	 */
	private void handleDetail(Object obj) throws Exception {
		String s = new StringBuffer("DETAIL=").append(obj.toString()).append(" ").toString();
		s +=new StringBuffer(" PARENT=").append(tm.getParent(obj)).toString();
		writeString(s+"\n");
		handleZone(obj);
	}

	/**
	 * Writes the XTABSECTION line and then one line per crosstab cell field. ROWS= and COLUMNS=
	 * are appended without a leading space and rely on the trailing space of the token before
	 * them.
	 */
	private void handleCrossTab(Object obj) throws Exception {
		String s =new StringBuffer("XTABSECTION=").append(obj.toString()).append(" ").toString();
	
		Object o = tm.getParent(obj);
		if (o != null)
			s +=new StringBuffer(" PARENT=").append(tm.getParent(obj)).append(" ").toString();

		String tstring = null;
		tstring = tm.getFilterExpr(obj);
		if (tstring != null)
			s +=new StringBuffer(" FILTEREXPR={").append(fixBracketWithSlash(tstring)).append("} ").toString();
		tstring = tm.getSortOrder(obj);
		if (tstring != null)
			s +=new StringBuffer(" SORTORDER={").append(fixBracketWithSlash(tstring)).append("} ").toString();

		s +=new StringBuffer("ROWS=").append(tm.getXTabRowCount(obj)).append(" ").toString();
		s +=new StringBuffer("COLUMNS=").append(tm.getXTabColumnCount(obj)).append(" ").toString();

		String rdrs = tm.getReaders(obj);
		if (rdrs != null)
			s +=new StringBuffer(" READERS={").append(rdrs).append("} ").toString();
		s +=new StringBuffer(" DISTINCT=").append(tm.getDistinct(obj)).append(" ").toString();
		s +=new StringBuffer(" XTAB_REPEATINNERMOSTCOLUMN=").append(tm.getRepeatInnermostColumn(obj)).append(" ").toString();
		s +=new StringBuffer(" XTAB_REPEATINNERMOSTROW=").append(tm.getRepeatInnermostRow(obj)).append(" ").toString();

		writeString(s+"\n");
		handleXTabElements(obj);
	}

	/**
	 * Walks the crosstab matrix row by row. A cell counts as a group header when it sits in row 0
	 * left of the column midpoint, or in column 0 above the row midpoint. For a 4x6 matrix,
	 * rowcenter is 2 and colcenter is 3, so cells (0,0), (0,1), (0,2) and (1,0) are groups. The
	 * matrix needs at least one row, because matrix[0] is read.
	 */
	private void handleXTabElements(Object obj) throws Exception {
		CrossTab ct = tm.getCrossTabReaderWriter(obj);
		Object[][] matrix = ct.getMatrix();
		int rowcenter = matrix.length / 2;
		int colcenter = matrix[0].length / 2;

		for (int row = 0; row < matrix.length; row++) {
			Object temp[] = matrix[row];
			for (int col = 0; col < temp.length; col++) {
				Object o = temp[col];
				if (o == null)
					continue;
				// A single-field cell writes the field itself and then, at the same row and
				// column, its header label when present; the label is never treated as a group.
				if (o instanceof XTabField) {
					XTabField f = (XTabField) o;
					boolean isGroup = (row == 0 && col < colcenter)
							|| (col == 0 && row < rowcenter);
					NewhandleXTabField(ct, f, row, col, isGroup);
					if (f.headerLabel != null)
						NewhandleXTabField(ct, f.headerLabel, row, col, false);
				}
				// A Vector cell holds several fields stacked in one position, and all of them are
				// written as plain XTABFIELD lines; every element must be an XTabField.
				if (o instanceof Vector) {
					Vector v = (Vector) o;
					for (int i = 0; i < v.size(); i++){
						NewhandleXTabField(ct, (XTabField) v.elementAt(i),
								row, col, false);
					}
				}
			}
		}
	}

	/**
	 * Writes one line per crosstab field. For the corner cell (0,0) both row and col are 0, so a
	 * group field there gets XTABCOLUMNGROUP and XTABROWGROUP on the same line. The optional keys
	 * ARGUMENT, FORMULA, RESETID, FORMAT, TEXTCOLOR, FILLCOLOR, FONT and BORDERCOLOR are left out
	 * when their getter returns null.
	 */
	private void NewhandleXTabField(CrossTab ct, XTabField field, int row,
			int col, boolean isGroup) throws Exception {
		String fid = (String) field.getDesignId();
		StringBuffer sb= new StringBuffer();
		if (isGroup) {
			if (row == 0)
				sb.append("XTABCOLUMNGROUP=").append(fid).append(" ");
			if (col == 0)
				sb.append("XTABROWGROUP=").append(fid).append(" ");
		} else
			sb.append("XTABFIELD=").append(fid).append(" ");
		// The CrossTab is cast to Section to get its id, so the crosstab object passed in must
		// also be a Section.
		sb.append("XTABSECTION=").append(((Section) ct).getID()).append(" ");
		sb.append("ROW_INDEX=").append(row).append(" ");
		sb.append("COLUMN_INDEX=").append(col).append(" ");
		sb.append("PARENTROW=").append(ct.getFieldOfRowZone(fid)).append(" ");
		sb.append("PARENTCOL=").append(ct.getFieldOfColumnZone(fid)).append(" ");
		sb.append("TYPE=").append(field.getTypeName()).append(" ");
		if (field.getArgument()!= null)
			sb.append("ARGUMENT={").append(field.getArgument()).append("} ");
		if (field.getFormula() != null)
			sb.append("FORMULA={").append(field.getFormula()).append("} ");
		if (field.getResetId() != null)
			sb.append("RESETID=").append(field.getResetId()).append(" ");
		if (field.getFormat() != null)
			sb.append("FORMAT={").append(field.getFormat()).append("} ");
		sb.append("ALIGNMENT={").append(tm.getAlignmentString(field.getAlignment())).append("} ");
		sb.append("UNDERLINE=").append(tm.getUnderlineString(field.getUnderline())).append(" ");
		sb.append("STRIKE=").append(field.getStrikeout()).append(" ");
		sb.append("WRAP=").append(field.getWordwrap()).append(" ");
		sb.append("VISIBLE=").append(field.getVisible()).append(" ");
		sb.append("BOUNDS=").append(Convert(field.getBounds())).append(" ");
		if (field.getFgColor()!= null)
			sb.append("TEXTCOLOR=").append(ConvertColor(field.getFgColor())).append(" ");
		if (field.getFillColor()!= null)
				sb.append("FILLCOLOR=").append(ConvertColor(field.getFillColor())).append(" ");
		if (field.getFontName()!= null)
			sb.append("FONT=").append(ConvertFont(new ESLFont(field.getFontName(), field.getFontStyle(), field.getFontSize()))).append(" ");
		sb.append("BORDERSTYLE={").append(tm.getBorderStyleString(field.getBorderStyle())).append("} ");
		if (field.getBorderColor()!= null)
			sb.append("BORDERCOLOR=").append(ConvertColor(field.getBorderColor())).append(" ");

		writeString(sb.append("\n").toString());
	}

	/**
	 * Writes the SECTION line, then one line per stored-procedure parameter, then the section's
	 * groups and their zones. STOREDPROC has no leading space and follows the trailing space of
	 * PARENT or of the section id.
	 */
	private void handleSection(Object obj) throws Exception {
		String s = new StringBuffer("SECTION=").append(obj.toString()).append(" ").toString();
		Object o = tm.getParent(obj);
		if (o != null)
			s +=new StringBuffer(" PARENT=").append(tm.getParent(obj)).append(" ").toString();
			
		String soName = tm.getSectionSOName(obj);
	
		if (soName != null)
			s +=new StringBuffer("STOREDPROC={").append(soName).append("} ").toString();
			
		String tstring = null;
		tstring = tm.getFilterExpr(obj);
		if (tstring != null)
			s +=new StringBuffer(" FILTEREXPR={").append(fixBracketWithSlash(tstring)).append("} ").toString();
			
			
		tstring = tm.getSortOrder(obj);
		if (tstring != null)
			s +=new StringBuffer(" SORTORDER={").append(fixBracketWithSlash(tstring)).append("} ").toString();
		
		s +=new StringBuffer(" DISTINCT=").append(tm.getDistinct(obj)).append(" ").toString();
		s +=new StringBuffer(" START_RANGE=").append(tm.getStartRange(obj)).append(" ").toString();
		s +=new StringBuffer(" END_RANGE=").append(tm.getEndRange(obj)).append(" ").toString();
		s +=new StringBuffer(" COLUMNAR=").append(tm.getColumnar(obj)).append(" ").toString();
		s +=new StringBuffer(" COLUMN_SPACING=").append(tm.getColumnSpacing(obj)).append(" ").toString();
		s +=new StringBuffer(" PRINT_SECTION_IF_RESULTSET_EMPTY=")
				.append(tm.getPrintSectionIfResultsetEmpty(obj)).append(" ").toString();
			
		if (tm.getEmptyResultsetMessage(obj) != null)
			s += new StringBuffer(" EMPTY_RESULTSET_MESSAGE={")
					.append(tm.getEmptyResultsetMessage(obj))
					.append("} ").toString();
					
		String rdrs = tm.getReaders(obj);
		
		if (rdrs != null)
			s +=new StringBuffer(" READERS={").append(rdrs).append("} ").toString();
			
		// The predefined query is flattened by turning line breaks into spaces, then gets the same
		// "{?"/"?}" rewrite as fixBracketWithSlash, so the brace-wrapped value stays on one line.
		if (tm.hasPredefinedQuery(obj)) {
			s +=" PREDEFINED_QUERY={";
			String temp = ESLStaticFuncs.substituteCRLFAsSpace(tm.getPredefinedQuery(obj));
			temp = ESLStaticFuncs.searchAndReplace(temp, "{?", "<&");
			temp = ESLStaticFuncs.searchAndReplace(temp, "?}", "&>");
			s += temp;
			s += "} ";
		}

		writeString(s+"\n");

		// One STOREDOBJ_SECID line is written per parameter; when a stored procedure name is set,
		// the parameter table must be non-null. Hashtable key order is unspecified, so the order
		// of these lines can differ between runs.
		if (soName != null) {
			Hashtable htParams = tm.getSectionSOParams(obj);
			Enumeration e = htParams.keys();
			while (e.hasMoreElements()) {
				s = new StringBuffer("STOREDOBJ_SECID=").append(obj.toString()).append(" ").toString();
				String sKey = (String) e.nextElement();
				s +=new StringBuffer("SOPARAM={").append(sKey).append("} ").toString();
				Properties p = (Properties) htParams.get(sKey);
				Enumeration eP = p.keys();
				while (eP.hasMoreElements()) {
					sKey = (String) eP.nextElement();
					Object oValue = p.get(sKey);
					// Only the IP_CONST_VALUE property is brace-wrapped; every other property
					// value is written bare after KEY=.
					if (sKey.equals("IP_CONST_VALUE")) {
						oValue = new StringBuffer("{").append(oValue)
								.append("}").toString();
					}
					s +=new StringBuffer(sKey).append("=").append(oValue).append(" ").toString();
				}
				// Combined with the newline from writeString, this leaves a blank line after each
				// parameter line.
				s += "\n";
				writeString(s);
			}
		}

		handleGroupsOfSection(obj);
	}

	/**
	 * Each row of gids pairs a group's header zone id with its footer zone id, and the level is
	 * the row index plus one; two groups give LEVEL=1 and then LEVEL=2. Each GROUP line is
	 * followed by its header ZONE line and then its footer ZONE line, and gids must be non-null.
	 */
	private void handleGroupsOfSection(Object obj) throws Exception {
		Object[][] gids = tm.getGroups(obj);
		if (gids.length == 0)
			return;
		for (int i = 0; i < gids.length; i++) {
			Object hdr = gids[i][0];
			Object ftr = gids[i][1];
			String s = "";
			s +=new StringBuffer("GROUP=").append(obj).append(" HDR=").append(hdr).append(" FTR=").append(ftr).append(" LEVEL=").append(i + 1).append(" ").toString();
			// A group keyed on a formula writes EXPRESSION, while one keyed on a column writes
			// COLUMNNAME; the criteria text is closed by the same "}" in both cases.
			if (tm.isGroupedOnFormula(obj, i + 1))
				s += " EXPRESSION={";
			else
				s += " COLUMNNAME={";
			s += (tm.getGroupingCriteria(obj, i + 1) + "}");
			writeString(s+"\n");
			handleZone(hdr);
			handleZone(ftr);
		}
	}

	/**
	 * Each of the four header and footer handlers writes a one-token marker line followed by a
	 * blank line and then the zone's ZONE line.
	 */
	private void handleReportFooter(Object obj) throws Exception {
		String s = new StringBuffer("REPORT_FOOTER=")
				.append(obj.toString()).append(" ").toString();
		writeString(s+"\n");
		handleZone(obj);
	}

	private void handlePageFooter(Object obj) throws Exception {
		String s = new StringBuffer("PAGE_FOOTER=")
				.append(obj.toString()).append(" ").toString();
		writeString(s+"\n");
		handleZone(obj);
	}

	private void handlePageHeader(Object obj) throws Exception {
		String s =new StringBuffer("PAGE_HEADER=")
				.append(obj.toString()).append(" ").toString();
		writeString(s+"\n");
		handleZone(obj);
	}

	private void handleReportHeader(Object obj) throws Exception {
		String s = new StringBuffer("REPORT_HEADER=").append(obj.toString())
				.append(" ").toString();
		writeString(s+"\n");
		handleZone(obj);
	}

	/**
	 * Returns null for a null color, which callers use to skip optional keys; otherwise gives
	 * "{r,g,b}", such as {255,0,0}, and leaves out alpha.
	 */
	public static String ConvertColor(Color c) {
		if (c == null)
			return null;
		String s = new StringBuffer("{").append(c.getRed()).append(",")
				.append(c.getGreen()).append(",").append(c.getBlue()).append("}").toString();
		return s;
	}
	
	/**
	 * Same as ConvertColor but without braces, so several colors can be joined inside one brace
	 * pair.
	 */
	public static String ConvertColor2(Color c) {
		if (c == null)
			return null;
		String s = new StringBuffer("").append(c.getRed()).append(",")
				.append(c.getGreen()).append(",").append(c.getBlue()).append("").toString();
		return s;
	}

	/**
	 * Writes one ZONE line. INVIS_HEIGHT is added only for zones tm reports as not visible.
	 * FILLCOLOR comes only from the multi-color list; red then blue gives "FILLCOLOR={255,0,0 |
	 * 0,0,255}", and a null list or empty root leaves the key out.
	 */
	private void handleZone(Object id) throws Exception {
		String o = new StringBuffer("ZONE=").append(id.toString()).append(" ")
				.toString();
		o += new StringBuffer(" HEIGHT=").append(tm.getZoneHeight(id, false))
				.append(" ").toString();
				
		if (!tm.isVisible(id))
			o += new StringBuffer(" INVIS_HEIGHT=")
					.append(tm.getZoneHiddenHeight(id)).append(" ").toString();
		Color clrFill = tm.getFillColor(id);
					
		LinkList llFillColors = tm.getMultiFillColors(id);
		if (llFillColors != null) {
			Node nFillColor = llFillColors.getRoot();
			String sColor = null;
			// The loop follows getNext until null; each node must hold a Color, or the cast
			// throws.
			while (nFillColor != null) {
				clrFill = (Color) nFillColor.getObject();
				if (sColor == null) {
					sColor = ConvertColor2(clrFill);
				} else {
					sColor += (" | " + ConvertColor2(clrFill));
				}
				nFillColor = nFillColor.getNext();
			}
			if (sColor != null) {
				o +=new StringBuffer(" FILLCOLOR={").append(sColor).append("} ").toString();
			}
		}
		o += new StringBuffer(" SKIPPAGEAFTERPRINT=")
				.append(tm.getSkipPageAfterPrint(id)).append(" ").toString();
		o += new StringBuffer(" SKIPPAGEBEFOREPRINT=")
				.append(tm.getSkipPageBeforePrint(id)).append(" ").toString();
		o += new StringBuffer(" BORDERSTYLE={")
				.append(tm.getBorderStyleString(id)).append("} ").toString();
		o += new StringBuffer(" BORDERCOLOR=").append(ConvertColor(tm.getBorderColor(id)))
				.append(" ").toString();
		o += new StringBuffer(" VISIBLE=").append(tm.isVisible(id)).append(" ").toString();
		// REPEAT_ON_EVERY_PAGE is written only when true, so its absence means false.
		if (tm.getPrintOnEveryPage(id))
			o += new StringBuffer(" REPEAT_ON_EVERY_PAGE=")
					.append(tm.getPrintOnEveryPage(id)).append(" ").toString();
		writeString(o+"\n");
	}

	/**
	 * Writes two lines: PAGE with layout, margins, size, resolution, orientation and background
	 * image, then PROPERTIES with report metadata. The border getters are passed a null item here,
	 * unlike the zone and control calls.
	 */
	private void handlePageProperties() throws Exception {
		String o = "PAGE ";
		o += new StringBuffer("BORDERSTYLE=")
				.append(tm.getBorderStyleString(null)).append(" ").toString();
		o += new StringBuffer("BORDERCOLOR=").append(ConvertColor(tm
				.getBorderColor(null))).append(" ").toString();
		o += new StringBuffer("MARGINS=").append(Convert(tm.getPageMargins()))
				.append(" ").toString();
		o += new StringBuffer("HEIGHT=").append(tm.getPageHeight())
				.append(" WIDTH=").append(tm.getPageWidth()).append(" ").toString();
		o += new StringBuffer("RESOLUTION=").append(tm.getTemplateResolution())
				.append(" ").toString();
		o += new StringBuffer("ORIENTATION=").append(tm.getPageOrientation())
				.append(" ").toString();
		o += new StringBuffer("PAGEZONESONFIRST=").append(tm.getPageZonesOnFirst()).append(" ").toString();

		o += new StringBuffer("BGIMAGESTYLE=").append(tm.getBGImageStyle())
				.append(" ").toString();
		o += new StringBuffer("BGIMAGEURL=").append(tm.getBGImageURL())
				.append(" ").toString();
		o += "BGIMAGELOCATION=" + Convert(tm.getBGImageLocation()) + " ";
		// UNITS closes the PAGE line and has no trailing space.
		o += "UNITS=" + tm.getUnits();
		writeString(o);

		o = "PROPERTIES ";
		o +=new StringBuffer("RPTTITLE={").append(tm.getReportTitle())
				.append("} RPTAUTHOR={").append(tm.getReportAuthor())
				.append("} ").toString();
		o +=new StringBuffer("RPTDATE={").append(tm.getReportDate())
				.append("} ").toString();
		// Newlines in the comments become a literal backslash-n so the comment text stays inside
		// the single PROPERTIES line.
		o +=new StringBuffer("RPTCOMMENTS={")
				.append(TmplMgr.searchAndReplace(tm.getReportComments(), "\n",
						"\\n")).append("} ").toString();
		// The embedded "\n" plus the newline from writeString leaves a blank line after the
		// PROPERTIES line.
		o += new StringBuffer("FORMREPORT={").append(tm.isFormReport())
				.append("} \n").toString();
		writeString(o);
	}

	/**
	 * Builds a whole CHART_START to CHART_END block as one multi-line string and writes it with a
	 * single call, which adds a blank line after CHART_END. ci is non-null here because
	 * writeTemplate calls this method only when getChartInfo returned a value.
	 */
	private void handleChart(Object obj) throws Exception {
		String s = "CHART_START\n";
		s += new StringBuffer("CHART=").append(obj.toString()).append(" ")
				.toString();
		s += new StringBuffer(" PARENT=").append(tm.getParent(obj)).append(" ")
				.toString();
		s += new StringBuffer(" VISIBLE=").append(tm.isVisible(obj))
				.append(" ").toString();
		s += new StringBuffer(" BOUNDS=").append(Convert(tm.getBounds(obj)))
				.append(" ").toString();

		ChartInfo ci = tm.getChartInfo(obj);
		s += "\n";
		s +=new StringBuffer(" TITLE={").append(ci.getTitle())
				.append("} ").toString();
		s += new StringBuffer(" TYPE=").append(ci.getChartTypeString())
				.append(" ").toString();
		s +=new StringBuffer(" XCAPTION={").append(ci.getXCaption())
				.append("} ").toString();
		s +=new StringBuffer(" YCAPTION={").append(ci.getYCaption())
				.append("} ").toString();
		s +=new StringBuffer(" VALUEFORMAT={").append(ci.getValueFormat())
				.append("} ").toString();
		s +=new StringBuffer(" RULERFORMAT={").append(ci.getRulerFormat())
				.append("} ").toString();
		s += "\n";
		s +=new StringBuffer(" SHOW_CAPTION=").append(ci.getCaptionVis())
				.append(" ").toString();
		s +=new StringBuffer(" SHOW_VALUES=").append(ci.getValuesVis())
				.append(" ").toString();
		s +=new StringBuffer(" SHOW_LEGEND=").append(ci.getLegendVis())
				.append(" ").toString();
		s +=new StringBuffer(" SHOW_UNITS=").append(ci.getUnitVis())
				.append(" ").toString();
		s +=new StringBuffer(" SHOW_GRIDLINES=").append(ci.getGridVis())
				.append(" ").toString();
		s +=new StringBuffer(" SHOW_TITLE=").append(ci.getTitleVis())
				.append(" ").toString();
		s += "\n";
		s +=new StringBuffer(" CHART_COLOR=")
				.append(ConvertColor(ci.getPaperColor()))
				.append(" ").toString();
		s +=new StringBuffer(" CHART_INK=")
				.append(ConvertColor(ci.getInkColor()))
				.append(" ").toString();
		s +=new StringBuffer(" GRIDLINE_COLOR=")
				.append(ConvertColor(ci.getGridColor()))
				.append(" ").toString();
		s +=new StringBuffer(" CHART_BACKGROUND=")
				.append(ConvertColor(ci.getBorderColor()))
				.append(" ").toString();

		// Each of the six chart fonts is written with the same six suffixes: _FONT, _U, _S, _W,
		// _BK and _FG; every font getter must return non-null, because its fields are read
		// directly.
		ESLFont tFont = null;
		tFont = ci.getTitleFont();
		s += "\n";
		s +=new StringBuffer(" TITLE_FONT=")
				.append(ConvertFont(tFont)).append(" ").toString();
		s +=new StringBuffer(" TITLE_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" TITLE_S=").append(tFont.getStrikeout())
				.append(" ").toString();
		s +=new StringBuffer(" TITLE_W=").append(tFont.getWrap())
				.append(" ").toString();
		s +=new StringBuffer(" TITLE_BK=")
				.append(ConvertColor(tFont.GetBackground()))
				.append(" ").toString();
		s +=new StringBuffer(" TITLE_FG=")
				.append(ConvertColor(tFont.GetForeground()))
				.append(" ").toString();

		tFont = ci.getCaptionFont();
		s += "\n";
		s +=new StringBuffer(" CAPTION_FONT=")
				.append(ConvertFont(tFont))
				.append(" ").toString();
		s +=new StringBuffer(" CAPTION_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" CAPTION_S=").append(tFont.getStrikeout())
				.append(" ").toString();
		s +=new StringBuffer(" CAPTION_W=").append(tFont.getWrap())
				.append(" ").toString();
		s +=new StringBuffer(" CAPTION_BK=")
				.append(ConvertColor(tFont.GetBackground()))
				.append(" ").toString();
		s +=new StringBuffer(" CAPTION_FG=")
				.append(ConvertColor(tFont.GetForeground()))
				.append(" ").toString();

		tFont = ci.getRulerFont();
		s += "\n";
		s +=new StringBuffer(" RULER_FONT=")
				.append(ConvertFont(tFont))
				.append(" ").toString();
		s +=new StringBuffer(" RULER_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" RULER_S=")
				.append(tFont.getStrikeout()).append(" ").toString();
		s +=new StringBuffer(" RULER_W=").append(tFont.getWrap())
				.append(" ").toString();
		s +=new StringBuffer(" RULER_BK=")
				.append(ConvertColor(tFont.GetBackground()))
				.append(" ").toString();
		s +=new StringBuffer(" RULER_FG=")
				.append(ConvertColor(tFont.GetForeground())).append(" ").toString();

		tFont = ci.getValueFont();
		s += "\n";
		s +=new StringBuffer(" VALUE_FONT=")
				.append(ConvertFont(tFont))
				.append(" ").toString();
		s +=new StringBuffer(" VALUE_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" VALUE_S=")
				.append(tFont.getStrikeout()).append(" ").toString();
		s +=new StringBuffer(" VALUE_W=").append(tFont.getWrap()).append(" ").toString();
		s +=new StringBuffer(" VALUE_BK=")
				.append(ConvertColor(tFont.GetBackground())).append(" ").toString();
		s +=new StringBuffer(" VALUE_FG=")
				.append(ConvertColor(tFont.GetForeground())).append(" ").toString();

		tFont = ci.getLegendFont();
		s += "\n";
		s +=new StringBuffer(" LEGEND_FONT=")
				.append(ConvertFont(tFont)).append(" ").toString();
		s +=new StringBuffer(" LEGEND_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" LEGEND_S=".toString())
				.append(tFont.getStrikeout()).append(" ").toString();
		s +=new StringBuffer(" LEGEND_W=".toString())
				.append(tFont.getWrap()).append(" ").toString();
		s +=new StringBuffer(" LEGEND_BK=".toString())
				.append(ConvertColor(tFont.GetBackground())).append(" ").toString();
		s +=new StringBuffer(" LEGEND_FG=".toString())
				.append(ConvertColor(tFont.GetForeground())).append(" ").toString();

		tFont = ci.getUnitsFont();
		s += "\n";
		s +=new StringBuffer(" UNIT_FONT=")
				.append(ConvertFont(tFont)).append(" ").toString();
		s +=new StringBuffer(" UNIT_U=")
				.append(tm.getUnderlineString(tFont.getUnderline()))
				.append(" ").toString();
		s +=new StringBuffer(" UNIT_S=").append(tFont.getStrikeout())
				.append(" ").toString();
		s +=new StringBuffer(" UNIT_W=").append(tFont.getWrap()).append(" ").toString();
		s +=new StringBuffer(" UNIT_BK=")
				.append(ConvertColor(tFont.GetBackground())).append(" ").toString();
		s +=new StringBuffer(" UNIT_FG=")
				.append(ConvertColor(tFont.GetForeground())).append(" ").toString();

		// Item names are joined with ", "; ["Sales","Cost"] gives "YAXIS={Sales, Cost}", and an
		// empty vector gives "YAXIS={}".
		String temp = "";
		Vector v = ci.getItemNames();
		for (int i = 0; i < v.size(); i++) {
			temp += v.elementAt(i);
			if (i + 1 < v.size())
				temp += ", ";
		}
		s +=new StringBuffer(" YAXIS={").append(temp).append("} ").toString();

		s += "\n";
		// The X axis always comes first under the fixed name XAXIS, with its data type and its
		// source controls joined the same way.
		s += " AXIS_DEF={XAXIS} ";
		s +=new StringBuffer(" TYPE=")
				.append(ci.getDataTypeString(ci.getXDatasourceType()))
				.append(" ").toString();
		temp = "";
		v = ci.getXControls();
		for (int i = 0; i < v.size(); i++) {
			temp += v.elementAt(i);
			if (i + 1 < v.size())
				temp += ", ";
		}
		s +=new StringBuffer(" DATASOURCE={").append(temp).append("} ").toString();

		// One AXIS_DEF line per chart item i, carrying the item's name, data type, source controls
		// and series color; getItemCount must match the sizes behind getItemName, getYControls and
		// getItemColor.
		for (int i = 0; i < ci.getItemCount(); i++) {
			s += "\n";
			s +=new StringBuffer(" AXIS_DEF={").append(ci.getItemName(i))
					.append("} ").toString();
			s +=new StringBuffer(" TYPE=")
					.append(ci.getDataTypeString(ci.getYDatasourceType(i)))
					.append(" ").toString();
			temp = "";
			v = ci.getYControls(i);
			for (int j = 0; j < v.size(); j++) {
				temp += v.elementAt(j);
				if (j + 1 < v.size())
					temp += ", ";
			}
			s +=new StringBuffer(" DATASOURCE={").append(temp).append("} ").toString();
			s +=new StringBuffer(" COLOR=")
					.append(ConvertColor(ci.getItemColor(i))).append(" ").toString();
		}
		// The pie source, percent flag and axis label directions each end with their own newline
		// just before the closing marker.
		s +=new StringBuffer("\nPIE_SOURCE=").append(ci.getPieSource())
				.append(" VALUES_AS_PERCENT=").append(ci.asPercent())
				.append("\n").toString();
		s +=new StringBuffer("VERTICAL_AXIS_LABELS_HORIZONTAL=")
				.append(ci.showTextHorz()).append("\n").toString();
		s +=new StringBuffer("HORIZONTAL_AXIS_LABELS_VERTICAL=")
				.append(ci.showXTextVert()).append("\n").toString();
		s += "CHART_END\n";
		writeString(s);
	}

	/**
	 * Writes one async grid between ASYNCGRID_START and ASYNCGRID_END, one tab-indented SEG_ID
	 * line per segment, in the order of ag.getOrder().
	 */
	private void handleAsyncgrid(AsyncGrid ag) throws Exception {
		Hashtable htSegs = ag.getSegments();
		writeString("ASYNCGRID_START");

		// This flag line is tab-indented like the segment lines and comes before them.
		Boolean oBoolean = new Boolean(ag.isSuppressedWhilePrinting());
		String temp = new StringBuffer("\tSUPPRESSEDWHILEPRINTING={")
				.append(oBoolean.toString()).append("} ").toString();
		writeString(temp);

		Vector v = ag.getOrder();
		for (int i = 0; i < v.size(); i++) {
			String sID = (String) v.elementAt(i);
			String s = new StringBuffer("\tSEG_ID=").append(sID).append(" ").toString();
			// The segment table must hold every id listed in getOrder; a missing id gives null
			// here, which the border calls below cannot take.
			AsyncLine al = (AsyncLine) htSegs.get(sID);
			s += ag.getBoundsString(al);
			s +=new StringBuffer(" BORDERSTYLE={").append(tm.getBorderStyleString(al.getBorderStyle()))
					.append("} ").toString();
			s +=new StringBuffer("BORDERCOLOR=")
					.append(ConvertColor(al.getBorderColor())).append(" ").toString();
			s += al.getString(tm.getTemplateResolution());
			writeString(s);
		}
		writeString("ASYNCGRID_END\n");
	}

	/**
	 * Writes nothing when tm reports no parameters, whatever vParms holds. Otherwise it writes the
	 * prompt flag followed by a blank line, then each ParmInfo's toString on a tab-indented line
	 * between the markers.
	 */
	private void handleParmDescriptors(Vector vParms) throws Exception {
		if (!tm.hasParameters())
			return;
		String s = new StringBuffer("PROMPT_FOR_PARAMETERS=")
				.append(tm.getPromptParms()).append("\n").toString();
		writeString(s);

		writeString("PARM_DESC_START");
		for (int i = 0; i < vParms.size(); i++) {
			ParmInfo pi = (ParmInfo) vParms.elementAt(i);
			writeString("\t"+pi.toString());
		}
		writeString("PARM_DESC_END" + "\n");
	}

	/**
	 * Writes the export settings in a fixed order, no matter what else exportProp holds. A missing
	 * Integer or Boolean key throws a NullPointerException on unboxing, a missing String key
	 * writes the text "null", and a value of the wrong type throws ClassCastException.
	 */
	public void handleExportProperties(Properties exportProp) throws Exception {
		writeString("EXPORT_PROPERTIES_START");
		writeString("\tPDF_SUBJECT=" + (String) exportProp.get("PDF_SUBJECT"));
		writeString("\tPDF_MAGNIFICATION="
				+ ((Integer) exportProp.get("PDF_MAGNIFICATION")).intValue());
		writeString("\tPDF_MAGNIFICATION_PERCENT="
				+ ((Integer) exportProp.get("PDF_MAGNIFICATION_PERCENT"))
						.intValue());
		writeString("\tPDF_SHOW_URL="
				+ ((Boolean) exportProp.get("PDF_SHOW_URL")).booleanValue());
		writeString("\tPDF_ZIPPED_OUTPUT="
				+ ((Boolean) exportProp.get("PDF_ZIPPED_OUTPUT"))
						.booleanValue());
		writeString("\tPDF_SHOW_TOC="
				+ ((Boolean) exportProp.get("PDF_SHOW_TOC")).booleanValue());
		writeString("\tHTML_PRESERVE_COLOR="
				+ ((Boolean) exportProp.get("HTML_PRESERVE_COLOR"))
						.booleanValue());
		writeString("\tHTML_PRESERVE_FONT="
				+ ((Boolean) exportProp.get("HTML_PRESERVE_FONT"))
						.booleanValue());
		writeString("\tHTML_PRESERVE_PAGE_BREAK="
				+ ((Boolean) exportProp.get("HTML_PRESERVE_PAGE_BREAK"))
						.booleanValue());
		writeString("\tHTML_CACHE="
				+ ((Boolean) exportProp.get("HTML_CACHE")).booleanValue());
		writeString("\tHTML_CHARSET=" + (String) exportProp.get("HTML_CHARSET"));
		writeString("\tHTML_ZIPPED_OUTPUT="
				+ ((Boolean) exportProp.get("HTML_ZIPPED_OUTPUT"))
						.booleanValue());
		writeString("\tHTML_SHOW_TOC="
				+ ((Boolean) exportProp.get("HTML_SHOW_TOC")).booleanValue());
		writeString("\tCSV_SEPARATOR=" + (String) exportProp.get("CSV_SEPARATOR"));
		writeString("\tCSV_TEXTQUALIFIER="
				+ (String) exportProp.get("CSV_TEXTQUALIFIER"));
		writeString("\tDHTML_ZIPPED_OUTPUT="
				+ ((Boolean) exportProp.get("DHTML_ZIPPED_OUTPUT"))
						.booleanValue());
		writeString("\tDHTML_SHOW_TOC="
				+ ((Boolean) exportProp.get("DHTML_SHOW_TOC")).booleanValue());
		writeString("\tDHTML_PRESERVE_COLOR="
				+ ((Boolean) exportProp.get("DHTML_PRESERVE_COLOR"))
						.booleanValue());
		writeString("\tDHTML_PRESERVE_FONT="
				+ ((Boolean) exportProp.get("DHTML_PRESERVE_FONT"))
						.booleanValue());
		writeString("\tDHTML_CACHE="
				+ ((Boolean) exportProp.get("DHTML_CACHE")).booleanValue());
		writeString("\tDHTML_CHARSET=" + (String) exportProp.get("DHTML_CHARSET"));
		writeString("\tDHTML_PRESERVE_PAGE_BREAK="
				+ ((Boolean) exportProp.get("DHTML_PRESERVE_PAGE_BREAK"))
						.booleanValue());
		writeString("\tDHTML_TARGET_BROWSER="
				+ (String) exportProp.get("DHTML_TARGET_BROWSER"));
		writeString("\tEMAIL_SMTPSERVER=" + (String) exportProp.get("EMAIL_SMTPSERVER"));
		writeString("\tEMAIL_SENDER=" + (String) exportProp.get("EMAIL_SENDER"));
		// The recipients value is the only export value wrapped in braces.
		writeString(new StringBuffer("\tEMAIL_RECIPIENTS={")
				.append((String) exportProp.get("EMAIL_RECIPIENTS")).append("}").toString());
		writeString("\tEMAIL_SUBJECT=" + (String) exportProp.get("EMAIL_SUBJECT"));
		writeString("\tEMAIL_NOTES=" + (String) exportProp.get("EMAIL_NOTES"));
		// This Integer is concatenated as an object rather than unboxed, so a missing key writes
		// "null" instead of throwing.
		writeString("\tEMAIL_REPORTTYPES="
				+ (Integer) exportProp.get("EMAIL_REPORTTYPES"));
		writeString("\tEMAIL_ATTACHMENTS="
				+ (String) exportProp.get("EMAIL_ATTACHMENTS"));
		writeString("EXPORT_PROPERTIES_END");
	}
	
	/**
	 * Defaults to 1, which encodes each line as raw bytes; any other value switches writeString to
	 * writeUTF.
	 */
	private int mode =1;

	/**
	 * Takes effect from the next writeString call, so changing it during a write would mix the two
	 * encodings in one output.
	 */
	public void setMode(int mode){
		this.mode= mode;
	}
			

	/**
	 * Produces an empty line; it is used after each script.
	 */
	private void writeString() throws IOException {
		writeString("");
	}

	/**
	 * Every call adds its own newline, which is why strings that already end in "\n" leave blank
	 * lines. writeBytes keeps only the low eight bits of each char, so characters above 255 lose
	 * their high byte. writeUTF writes a two-byte length before each line and throws
	 * UTFDataFormatException when the encoded line exceeds 65535 bytes.
	 */
	private void writeString(String s) throws IOException {
		s = s + "\n";
		// mode 1 writes plain bytes, any other mode writes modified UTF-8
		if (mode == 1) dos.writeBytes(s);
		else dos.writeUTF(s);
	}
}
