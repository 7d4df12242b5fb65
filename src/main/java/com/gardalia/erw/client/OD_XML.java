package com.gardalia.erw.client;

import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

/**
 * Writes a VirtualOutput as XML, either page-based or structure-based, through a byte buffer that
 * is flushed to a plain or zipped stream. An instance keeps stream state in fields, so one
 * generate call has to finish before the next one starts.
 */
public class OD_XML implements IOutputFormat {
	
	private OutputStream os = null;
	private ZipOutputStream zos = null;
	private ByteArrayOutputStream bosBuffer = null;
	private String sCharset = "iso-8859-2";
	/**
	 * This is the default size. An XML_BUFFER_SIZE property replaces it on this instance, and the
	 * new value stays for later calls.
	 */
	private int iBufferSize = 65536;
	
	private static final String CRLF = "\r\n";	

/**
 * Always returns null. Property values must have the types cast below (Integer, Boolean, String),
 * or a ClassCastException is thrown.
 */
public Object generate (VirtualOutput vo, ProgressInterface pi, Properties properties) throws Exception {
	///////////////////////////////////////////////////////////////
	// init and retrieve parameters

	// initialize the variables to their default values
	boolean bZip = false;
	String sEncoding = "iso-8859-2";
	String sOutputStyle = "PageBased";

	Object o = properties.get("XML_BUFFER_SIZE"); // get the XML_BUFFER_SIZE value
	if (o != null)
		iBufferSize = ((Integer)o).intValue(); // cast the XML_BUFFER_SIZE value into int
	o = properties.get("XML_ZIPPED"); // get the XML_ZIPPED value
	if (o != null)
		bZip = ((Boolean)o).booleanValue(); // cast the XML_ZIPPED value into boolean
	o = properties.get("XML_CHARACTER_SET"); // get the XML_CHARACTER_SET value
	if (o != null)
		sEncoding = (String)o; // cast the XML_CHARACTER_SET value into String
	// There is no default kept here. A missing XML_OUTPUT_STYLE gives null, which the check below
	// treats as page-based.
	sOutputStyle = (String)properties.get("XML_OUTPUT_STYLE"); // get the XML_OUTPUT_STYLE value

	sCharset = sEncoding;

	try {
	// This opens the outputStream and sets to os and zos vars
	openStream(properties.get("XML_OUTPUT_DESCRIPTOR"), bZip);

	writeToFile("<?xml version=\"1.0\" encoding=\"" + sEncoding + "\"?>" + CRLF); // write the xml header
	if ("StructureBased".equalsIgnoreCase(sOutputStyle))
		generateStructureBasedXMLOutput(vo, pi, properties); // generates Structure Based output
	else
		generatePageBasedXMLOutput(vo, pi, properties); // generates Page Based output
	} catch (Exception e) {
		if (properties.get("XML_OUTPUT_DESCRIPTOR") instanceof String && os != null)
			os.close();
		throw e;
	}
	closeStream(); // close the output stream
	return null;
}

/**
 * Accepts a file name, an already opened ZipOutputStream or any OutputStream. Anything else,
 * including null, raises InvalidClassException.
 */
private void openStream(Object oStreamOrFile, boolean bZip) throws Exception {
	os = null;
	zos = null;
	bosBuffer = new ByteArrayOutputStream(iBufferSize); // create a new ByteArrayOutputStream to buffer the file writing
	if (oStreamOrFile instanceof String) { // if the oStreamOrFile value is a String
		os = new FileOutputStream((String)oStreamOrFile); // create a new FileOutputStream into os var
	} else if (oStreamOrFile instanceof ZipOutputStream) { // if the oStreamOrFile is a ZipOutputStream

		// this will allow someone to pass on a zip output stream which is already initialized
		// so that multiple outputs can be made into the same zipped file

		zos = (ZipOutputStream)oStreamOrFile; // set the zos var to the ZipOutputStream
		// A passed-in ZipOutputStream gets its entry here. The zos check below then skips
		// wrapping, so bZip makes no difference for it.
		ERWClient.putNewZipEntry("sample.xml",zos); // init zip writing
	} else if (oStreamOrFile instanceof OutputStream) { // if the oStreamOrFile is an OutputStream
		// Only reached for streams that are not a ZipOutputStream. The order of the tests matters,
		// because a ZipOutputStream is also an OutputStream and would otherwise be written to
		// without an entry.
		os = (OutputStream)oStreamOrFile; // set os to the passed OutputStream
	} else
		throw new InvalidClassException("You can only write the output to an OutputStream or a File... Class " + (oStreamOrFile != null ? oStreamOrFile.getClass() : null) + " not supported");

	// if it is Zipped
	if (bZip && zos == null) {
		// zos will be the destination stream for our XML output
		zos = ERWClient.instantiateZipStream(os); // starts writing in the "os" OutputStream
		// With bZip set, all buffered bytes go to this zip entry instead of straight to os.
		ERWClient.putNewZipEntry("sample.xml",zos); // initialize the new ZipEntry
	}
}

/**
 * Zones are flat here. Each new zone closes the one before it, and the controls that follow are
 * written inside the open zone. Any zone still open is closed at the end of each page.
 */
private void generatePageBasedXMLOutput(VirtualOutput vo, ProgressInterface pi, Properties properties) throws Exception {
	String sPreviousZoneID = null;

	int iNoOfControls, iTotalPagesToPrint = vo.getPageCount();
	Control c;
	writeToFile("<Report>" + CRLF); // writes the report tag each xml file must have
	
	//////////////////////////////////////////////////////////////
	// if the TOC option is selected, write the TOC

	Object oProp = properties.get("XML_TABLE_OF_CONTENTS"); // get the XML_TABLE_OF_CONTENTS value
	if (oProp != null && ((Boolean)oProp).booleanValue()){
		writeTOC(vo, pi); // creates the TOC info
	}
	// process all the pages

	for (int n=0; n<iTotalPagesToPrint; n++) {

		// set an informational message

		progressMessage(pi, "Generating page " + (n + 1) + " of " + iTotalPagesToPrint);

		// write start page tag

		writeToFile("\t<Page Number=\"" + (n + 1) + "\">" + CRLF); // write the <Page Number=n> tag per page

		Vector vPage = vo.getPage(n); // query the n page
		iNoOfControls = vPage.size(); // get the number of objects in the n page

		for (int m=0; m<iNoOfControls; m++) {
			
			c = (Control)vPage.elementAt(m); // query the information object that describes an object on the page
			
			// Type 4 controls are dropped in this layout but are treated like zones in the
			// structure-based one.
			if (c.getType() == Control.SECTION) {
				// controls of type 4 are skipped
			}else {
				if (c.isZone()) {
				indentTag(2); // writes 2 \t (tab) characters to the stream
					if (sPreviousZoneID != null) {
						writeToFile("</" + sPreviousZoneID + ">" + CRLF);
						indentTag(2); // writes 2 \t (tab) characters to the stream
					}
					sPreviousZoneID = c.getID();
					writeToFile("<" + sPreviousZoneID + getControlAttributes(c) + ">" + CRLF);
				} else
					handleControl(c, 3);// writes the tag of a single control

			}
			// Only runs when the page has controls, so iNoOfControls is never zero here. For 4
			// controls the values are 25, 50, 75, 100.
			progressValue(pi, ((m+1)*100/iNoOfControls)); // set the percentage done
		}
		if (sPreviousZoneID != null) {
			indentTag(2); // writes 2 \t (tab) characters to the stream
			writeToFile("</" + sPreviousZoneID + ">" + CRLF); // write the closing zone tag
			sPreviousZoneID = null;
		}
		writeToFile("\t</Page>\r\n"); // write the </Page> tag
	}
	writeToFile("</Report>\r\n"); // write the </Report> tag
}

/**
 * Zones nest by getControlDepth and stay open across pages; only the final loop closes what is
 * left. Page headers and footers are left out.
 */
private void generateStructureBasedXMLOutput(VirtualOutput vo, ProgressInterface pi, Properties properties) throws Exception {
	Vector vPreviousTags = new Vector();

	int i, iNoOfControls, iTotalPagesToPrint = vo.getPageCount();
	Control c;
	writeToFile("<Report>" + CRLF); // writes the report tag each xml file must have
	
	//////////////////////////////////////////////////////////////
	// if the TOC option is selected, write the TOC

	Object oProp = properties.get("XML_TABLE_OF_CONTENTS"); // get the XML_TABLE_OF_CONTENTS value
	if (oProp != null && ((Boolean)oProp).booleanValue()){
		writeTOC(vo, pi); // creates the TOC info
	}

	indentTag(1); // writes 1 \t (tab) characters to the stream
	writeToFile("<Data>" + CRLF); // write the <Data> tag
	// process all the pages

	for (int n=0; n<iTotalPagesToPrint; n++) {

		// set an informational message

		progressMessage(pi, "Generating page " + (n + 1) + " of " + iTotalPagesToPrint);

		Vector vPage = vo.getPage(n); // query the n page
		iNoOfControls = vPage.size(); // get the number of objects in the n page

		for (int m=0; m<iNoOfControls; m++) {
			
			c = (Control)vPage.elementAt(m); // query the information object that describes an object on the page
			
			if (c.isPageHdrFtr()) {
				// ignore all page header and footer data
			} else {

				if (c.isZone() || c.getType() == Control.SECTION) {
					// Depth counts from 1. A zone at depth d is stored at index d-1 and indented
					// d+1 tabs, so index k closes with k+2 tabs.
					i = vPreviousTags.size(); // queries the depth of the previous zones
					if (i >= 0) { // is the zone under another zone?
	
						// this is a bit tricky to explain
						//
						// the idea is that if the previous tags has 3 items in it
						// and our current depth is 1 then we should first end 3
						// previous items, then 2, then 1
						//
						// so we keep removing items from this vector until its
						// matching tag depth is equal to the current tag being
						// opened (and we process in the reverse order)

						for (;i >= c.getControlDepth(); i--) {
							// For example, with 3 open tags and a new zone at depth 2, i=3 closes
							// index 2 with 4 tabs and i=2 closes index 1 with 3 tabs. Index 0
							// stays open as the parent.
							indentTag(i + 1 ); // writes i+1 \t (tab) characters to the stream
							writeToFile("</" + vPreviousTags.elementAt(i - 1 ) + ">" + CRLF); // write the closing zone tag
							vPreviousTags.removeElementAt(i - 1 );
						}
					}
					indentTag(c.getControlDepth() + 1); // writes controlDepth+1 \t (tab) characters to the stream
					writeToFile("<" + c.getID() + getControlAttributes(c) + ">" + CRLF); // write the opening zone tag
					// add the current object in the vector of the previous tags
					vPreviousTags.addElement(c.getID());
				} else 
					handleControl(c, c.getControlDepth() + 1); // writes the tag of a single control
			}
			// set the percentage done

			progressValue(pi, ((m+1)*100/iNoOfControls)); // set the percentage done
		}
	}

	// escape all previous tags

	for (i=vPreviousTags.size() - 1; i>=0; i--) {
		// Closes the remaining zones innermost first, using the same indent rule: index i gets i+2
		// tabs.
		indentTag(i + 2); // writes i+2 \t (tab) characters to the stream
		writeToFile("</" + vPreviousTags.elementAt(i) + ">" + CRLF); // write the closing zone tag
		vPreviousTags.removeElementAt(i);
	}
	indentTag(1); // writes 1 \t  character to the stream
	writeToFile("</Data>" + CRLF); // write  the </Data> tag
	writeToFile("</Report>" + CRLF); // write  the </Report> tag
}

private void writeToFile(String sStringToWrite) throws Exception {

	// always check if there's enough room in the buffer
	// before we append to the buffer, otherwise flush

	if (bosBuffer.size() + sStringToWrite.length() >= iBufferSize)
		flushBuffer();
	bosBuffer.write(sStringToWrite.getBytes(sCharset));
}

private void flushBuffer() throws Exception {
	if (bosBuffer.size()>0) {
		if (zos != null)
			bosBuffer.writeTo(zos);
		else
			bosBuffer.writeTo(os);
	}
	bosBuffer.reset();
}

private void closeStream() throws Exception {
	// Must run before the streams are closed, or the last buffered bytes would be lost.
	flushBuffer();
	if (zos != null) {
		// On the zip path os is not flushed or closed here. A ZipOutputStream passed in by the
		// caller (os is null then) only gets its entry closed and stays open for further outputs.
		ERWClient.closeZipEntry(zos);
		if (os != null)
			ERWClient.closeZipStream(zos); // call the closeZipStream static func in ERWClient.java class
	} else {
		os.flush();
		os.close();
	}
}

/**
 * ClassifiedObject and null objects produce no output. Any other object is cast to String, so
 * other types throw ClassCastException. Only the text is escaped; the ID and Pointer are written
 * as they are.
 */
private void handleControl(Control controlToPrint, int iDepth) throws Exception {

	if (controlToPrint.getObject() instanceof ClassifiedObject) {
		// classified objects are not written
	} else if (controlToPrint.getObject() != null) {
		indentTag(iDepth); // writes iDepth \t (tab) characters to the stream
		writeToFile("<" + controlToPrint.getID() + getControlAttributes(controlToPrint) + ">"); // write the <field n> tag per object
		writeToFile(getXMLFormattedString((String)controlToPrint.getObject())); // finds the controllers object and prints the escaped data
		writeToFile("</" + controlToPrint.getID() + ">" + CRLF); // writes the </field n> tag
	} else {
		// nothing to write for a control without an object
	}
}

/**
 * TOC depth counts from 0. An entry at depth n is indented n+2 tabs and first closes every
 * still-open entry at depth n or deeper.
 */
private void writeTOC(VirtualOutput vo, ProgressInterface pi) throws Exception {
	progressMessage(pi, "Generating Table of Contents"); // display TOC message on the generation
	indentTag(1); // writes 1 \t (tab) characters to the stream
	writeToFile("<TOC>" + CRLF); // write the <TOC> tag
	
	// get the entire TOC, and start writing it down
	
	LinkList llToc = vo.getTOC(); // query the TOC element and get the whole TOC list and save it in llToc var
	int iNoOfNodes = llToc.getNodeCount(); // get the number of nodes(TOC elements) that the TOC element contains 
	int iCurrentNode = 0; // initialize the current node
	Node nCurr = llToc.getRoot(); // get the first node
	Vector vPrevTags = new Vector();
	TOCElement te;
	int n, m;
	while (nCurr != null) {
		te = (TOCElement)nCurr.getObject(); // get the nodes object and set it in the new TOCElement te
		n = te.getDepth();
		
		// check if this entry is a children of the previous entry, or if it is
		// a sibbling or the root node, if it is not, then we close the previous
		// enties
		
		for (m=vPrevTags.size() - 1; m>=n; m--) {
			// For example, open entries at depths 0, 1 and 2 followed by a new entry at depth 1
			// close depths 2 and 1, leaving 0 as its parent.
			indentTag(m + 2);// writes m+2 \t (tab) characters to the stream
			writeToFile("</Node>" + CRLF);
			vPrevTags.removeElementAt(m);
		}
		indentTag(te.getDepth()+2); // writes the TOC element's depth+2 \t (tab) characters to the stream
		writeToFile("<Node Name=\"" + getXMLFormattedString((String)te.getObject()) + "\" Pointer=\"" + te.getPointer() + "\">" + CRLF); // write the <Node Name = "SOMETHING" tag
		vPrevTags.addElement(te.getObject());
		nCurr = nCurr.getNext(); // get the next node
		iCurrentNode++; // set the current node number 
		// Uses integer division: for 8 nodes this reports 12, 25, 37 and so on, up to 100 on the
		// last node.
		progressValue(pi, (iCurrentNode * 100) / iNoOfNodes); // set the TOC progress % 

	}
	for (n=vPrevTags.size() - 1; n>=0; n--) {
			indentTag(n + 2); // writes n+2 \t (tab) characters to the stream
			writeToFile("</Node>" + CRLF); // writes the </Node> tag
			vPrevTags.removeElementAt(n);
	}
	indentTag(1); // writes 1 \t (tab) characters to the stream
	writeToFile("</TOC>"+ CRLF+CRLF);
}

private void indentTag(int iDepth) throws Exception {
	for (int n=0; n<iDepth; n++)
		writeToFile("\t");
}

private String getControlAttributes(Control c) {
	String strToReturn = " Pointer=\"" + c.getPtr() + "\"";
	return strToReturn;
}

private String getXMLFormattedString(String strToFormat) {
	String strFormatted = strToFormat;
	// "&" must stay first. Replacing it after the others would turn "&lt;" into "&amp;lt;".
	String[] strCharsToSubstitute = {"&", "<", ">", "\"", "'" };
	String[] strSubstituteWith = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};
	
	for (int n=0; n<strCharsToSubstitute.length; n++)
		strFormatted = ESLStaticFuncs.searchAndReplace(strFormatted, strCharsToSubstitute[n] , strSubstituteWith[n]);
	
	return strFormatted;
}

private void progressMessage (ProgressInterface pi, String s) {
	if (pi != null)
		pi.setMessage(s);
}

/**
 * Callers pass whole percentages, and the value is truncated to int. A null pi means progress is
 * not reported.
 */
private void progressValue(ProgressInterface pi, double i) {
	if (pi != null)
		pi.setValue((int)i);
}

}
