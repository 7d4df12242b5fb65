package com.gardalia.erw.client;

import com.gardalia.erw.common.IViewerInterface;

import java.awt.Component;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The client side of a report: it holds the VirtualOutput that pages the generated report data
 * and hands it to the output devices, the preview (one OD_Preview, made on first request), PDF,
 * HTML, DHTML, CSV, DAT and the printer. The designer's ERWGui and the programs the code wizards
 * write use it; the devices use its static zip helpers for zipped output.
 *
 * Properties are set per device by name: FileName, TableOfContents, ZipCompressed, IsGUIVisible,
 * PreservePrinterJob and SilentPrint stand for the device's OUTPUTDESCRIPTOR, SHOW_TOC,
 * ZIPPED_OUTPUT, FORCEGUI, PRESERVE_PRINTERJOB and SILENT_PRINTING keys (e.g. PDF_SHOW_TOC); any
 * other name is taken as the key itself.
 */
public class ERWClient {

	private static final Hashtable htPropertyNames = new Hashtable();
	static {
		htPropertyNames.put("FileName", "OUTPUTDESCRIPTOR");
		htPropertyNames.put("TableOfContents", "SHOW_TOC");
		htPropertyNames.put("ZipCompressed", "ZIPPED_OUTPUT");
		htPropertyNames.put("IsGUIVisible", "FORCEGUI");
		htPropertyNames.put("PreservePrinterJob", "PRESERVE_PRINTERJOB");
		htPropertyNames.put("SilentPrint", "SILENT_PRINTING");
	}

	private VirtualOutput vo = new VirtualOutput();
	private OD_Preview preview = null;
	private String sDocumentationPath = null;

	private Properties pdfProperties = new Properties();
	private Properties htmlProperties = new Properties();
	private Properties dhtmlProperties = new Properties();
	private Properties csvProperties = new Properties();
	private Properties datProperties = new Properties();
	private Properties printerProperties = new Properties();

	public ERWClient() {
	}

	public VirtualOutput getVirtualOutput() {
		return vo;
	}

	public boolean promptParams() {
		return vo.promptParams();
	}

	public void promptParams(boolean bPromptParams) {
		vo.promptParams(bPromptParams);
	}

	/**
	 * The same preview panel on every call; it is made on the first one and reads the report
	 * through this client's VirtualOutput.
	 */
	public Component getPreviewDevice() {
		if (preview == null) {
			preview = (OD_Preview) vo.getPreviewDevice();
			preview.setInputSource(vo);
		}
		return preview;
	}

	public String getDocumentationPath() {
		return sDocumentationPath;
	}

	public void setDocumentationPath(String sDocumentationPath) {
		this.sDocumentationPath = sDocumentationPath;
	}

	/**
	 * Takes the report data that ERW.generateReport returned.
	 */
	public void setReportData(IViewerInterface ivi) {
		vo.setIOInterface(ivi);
		if (preview != null) {
			preview.setInputSource(vo);
		}
	}

	/**
	 * As setReportData(ivi); a preview device given here (from getPreviewDevice) shows it.
	 */
	public void setReportData(IViewerInterface ivi, Object device) {
		setReportData(ivi);
		if (device instanceof OD_Preview) {
			((OD_Preview) device).setInputSource(vo);
		}
	}

	public void prv_showTOC() {
		((OD_Preview) getPreviewDevice()).showTOC();
	}

	/**
	 * Shows the report in the preview again; with bRegenerate the engine generates it anew first.
	 */
	public void refreshReport(boolean bRegenerate) throws Exception {
		Component c = getPreviewDevice();
		if (bRegenerate) {
			vo.regenerate(c, true);
		} else {
			vo.renewPage(c);
		}
	}

	public void setPDFProperty(String sName, Object oValue) {
		pdfProperties.put(propertyKey("PDF_", sName), oValue);
	}

	public void setHTMLProperty(String sName, Object oValue) {
		htmlProperties.put(propertyKey("HTML_", sName), oValue);
	}

	public void setDHTMLProperty(String sName, Object oValue) {
		dhtmlProperties.put(propertyKey("DHTML_", sName), oValue);
	}

	public void setCSVProperty(String sName, Object oValue) {
		csvProperties.put(propertyKey("CSV_", sName), oValue);
	}

	public void setDATProperty(String sName, Object oValue) {
		datProperties.put(propertyKey("DAT_", sName), oValue);
	}

	public void setPRINTERProperty(String sName, Object oValue) {
		printerProperties.put(propertyKey("PRINTER_", sName), oValue);
	}

	public void generatePDF() throws Exception {
		vo.generatePDF(null, pdfProperties, true);
	}

	public void generateHTML() throws Exception {
		vo.generateHTML(null, htmlProperties, true);
	}

	public void generateDHTML() throws Exception {
		vo.generateDHTML(null, dhtmlProperties, true);
	}

	public void generateCSV() throws Exception {
		vo.generateCSV(null, csvProperties, true);
	}

	public void generateDAT() throws Exception {
		vo.generateDAT(datProperties);
	}

	/**
	 * Prints the report; returns the printer job used, or null when nothing was printed.
	 */
	public PrinterJob generatePRINTOUT() throws Exception {
		return vo.printReport(null, printerProperties, true);
	}

	private static String propertyKey(String sPrefix, String sName) {
		String sKey = (String) htPropertyNames.get(sName);
		return sKey == null ? sName : sPrefix + sKey;
	}

	// ----- zipped output, used by OD_PDF, OD_HTML, OD_DHTML and OD_XML -----

	/**
	 * A zip stream writing into os. Each file goes in between putNewZipEntry and closeZipEntry;
	 * closeZipStream ends the archive and closes os.
	 */
	public static ZipOutputStream instantiateZipStream(OutputStream os) {
		return new ZipOutputStream(os);
	}

	public static void putNewZipEntry(String sName, ZipOutputStream zos) throws IOException {
		zos.putNextEntry(new ZipEntry(sName));
	}

	public static void closeZipEntry(ZipOutputStream zos) throws IOException {
		zos.closeEntry();
	}

	public static void closeZipStream(ZipOutputStream zos) throws IOException {
		zos.close();
	}
}
