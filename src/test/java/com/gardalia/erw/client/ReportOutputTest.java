/*
 * Builds one small employee report and checks each output path the client offers: sub-pages
 * across, preview, PDF, HTML, DHTML, CSV, XML, DAT, e-mail and printing. Each test calls client to
 * create a fresh three-row H2 table, read a template text into ERW, bind the JDBC handler and give
 * the generated report to a new ERWClient. The test then sets device properties by name and calls
 * the matching generate method. The result is read back with the format's own reader, such as
 * PDFBox, a DOM parser, zip streams or GreenMail. Most checks go through assertRowsInOrder, and
 * fontMetrics must run first because PDF layout reads the files it copies.
 */
package com.gardalia.erw.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.ERW;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.NodeList;

/**
 * A report over a small JDBC data source (H2 in memory), one row per employee, put out through
 * ERWClient and VirtualOutput to each device.
 */
class ReportOutputTest {

	/**
	 * The template is line based: a Letter page in inches with half-inch margins and one section
	 * EMP. Its detail zone ROWS is 0.2 inches high and holds two 1.0-wide fields side by side,
	 * NAME at x 0.1 and SAL at x 1.2. Tests build variants with String.replace on exact substrings
	 * such as "BOUNDS={1.2," or "MAP=EMP", so rewording these lines can leave a replace matching
	 * nothing.
	 */
	static final String TEMPLATE = String.join("\n",
		"PAGE BORDERSTYLE=L_NONE BORDERCOLOR={0,0,0} MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
		"DETAIL=ROWS  PARENT=EMP",
		"ZONE=ROWS  HEIGHT=0.2  VISIBLE=true",
		"CONTROL=NAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.NAME}",
		"CONTROL=SALFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={1.2,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.SAL}",
		"MAP=EMP  HDRS={ } DETAILS={ ROWS } FTRS={ }",
		"MAP=N_U_L_L ORDER={EMP }");

	/**
	 * Each pair gives the file base name the report reads and the PDFBox font it is copied from.
	 * The left names are padded with underscores to eight characters and become the file names
	 * under afmfiles.
	 */
	static final String[][] AFM = {
		{"com_____", "Courier"}, {"cob_____", "Courier-Bold"}, {"coo_____", "Courier-Oblique"},
		{"cobo____", "Courier-BoldOblique"}, {"hv______", "Helvetica"}, {"hvb_____", "Helvetica-Bold"},
		{"hvo_____", "Helvetica-Oblique"}, {"hvbo____", "Helvetica-BoldOblique"}, {"tir_____", "Times-Roman"},
		{"tib_____", "Times-Bold"}, {"tii_____", "Times-Italic"}, {"tibi____", "Times-BoldItalic"}};

	/**
	 * JUnit gives each test its own new directory for output files.
	 */
	@TempDir
	Path dir;

	/**
	 * The PDF text layout reads the standard font metrics as afmfiles/*.afm from the class path;
	 * the project does not ship them, so they are taken from PDFBox's copies of the same Adobe
	 * files and put on the test class path.
	 */
	@BeforeAll
	static void fontMetrics() throws Exception {
		// The root the test classes were loaded from, so files written under it are found as
		// class-path resources.
		Path classes = Paths.get(ReportOutputTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path afm = Files.createDirectories(classes.resolve("afmfiles"));
		for (String[] f : AFM) {
			// getResourceAsStream returns null for a missing resource, and readAllBytes on null
			// throws, so a missing font fails every test of the class here.
			try (InputStream in = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/afm/" + f[1] + ".afm")) {
				Files.write(afm.resolve(f[0] + ".afm"), in.readAllBytes());
			}
		}
	}

	/**
	 * Builds a client for the template unchanged.
	 */
	static ERWClient client() throws Exception {
		return client(TEMPLATE);
	}

	/**
	 * The unnamed mem: URL opens a private in-memory database for each connection, so CREATE TABLE
	 * never clashes between calls.
	 */
	static ERWClient client(String template) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
			// The rows are inserted with salaries out of order (10, 20, 5). The template sets no
			// sort, so tests that expect Ann, Bob, Cid depend on insertion order.
			st.execute("INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)");
		}
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		ERW erw = new ERW();
		erw.readTemplate(new ByteArrayInputStream(template.getBytes()));
		erw.setDataSource(h);
		ERWClient ec = new ERWClient();
		// The report is generated once here, and every later generate call of the client renders
		// this data.
		ec.setReportData(erw.generateReport());
		return ec;
	}

	/**
	 * indexOf gives -1 for a missing name, so the rule ann >= 0 with strictly rising positions
	 * needs all three names in order. Positions 12, 40 and 68 pass, while a missing Bob gives -1
	 * and fails. The whole text serves as the failure message.
	 */
	static void assertRowsInOrder(String text) {
		int ann = text.indexOf("Ann"), bob = text.indexOf("Bob"), cid = text.indexOf("Cid");
		assertTrue(ann >= 0 && ann < bob && bob < cid, text);
	}

	/**
	 * Keeps the objects of the non-zone controls in page order. The cast assumes every element of
	 * the page Vector is a Control.
	 */
	static List<Object> fields(Vector page) {
		List<Object> l = new ArrayList<>();
		for (Object o : page) {
			Control c = (Control) o;
			if (!c.isZone())
				l.add(c.getObject());
		}
		return l;
	}

	@Test
	void aReportWiderThanThePageIsSplitIntoSubPagesAcross() throws Exception {
		// the salaries start at 9 inches, past the 7.5 inches between the margins
		VirtualOutput vo = client(TEMPLATE.replace("BOUNDS={1.2,", "BOUNDS={9.0,")).getVirtualOutput();
		// loadPage(0) returns 2: one sub-page for the names and one for the salaries. The section
		// markers EMP and SECTION_END appear on both sub-pages.
		assertEquals(2, vo.loadPage(0));
		assertEquals(Arrays.asList("EMP", "Ann", "Bob", "Cid", "SECTION_END"), fields(vo.getPage(0, 0)));
		assertEquals(Arrays.asList("EMP", "10", "20", "5", "SECTION_END"), fields(vo.getPage(0, 1)));
	}

	@Test
	void aWidePageWithABackgroundImageIsSplitIntoSubPagesAcross() throws Exception {
		// A 4 by 4 GIF in the temp directory serves as the tiled page background.
		File gif = dir.resolve("bg.gif").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
		// The background properties go just before UNITS, so the rest of the PAGE line stays as it
		// is, and the expected split is the same as without the image.
		VirtualOutput vo = client(TEMPLATE.replace("BOUNDS={1.2,", "BOUNDS={9.0,")
				.replace(" UNITS=INCHES", " BGIMAGESTYLE=IMG_TILED BGIMAGEURL=" + gif.getPath() + " UNITS=INCHES")).getVirtualOutput();
		assertEquals(2, vo.loadPage(0));
		assertEquals(Arrays.asList("EMP", "Ann", "Bob", "Cid", "SECTION_END"), fields(vo.getPage(0, 0)));
		assertEquals(Arrays.asList("EMP", "10", "20", "5", "SECTION_END"), fields(vo.getPage(0, 1)));
	}

	@Test
	void previewLoadsTheFirstPage() throws Exception {
		ERWClient ec = client();
		// refreshReport(false) loads the report into this preview. Three 0.2-inch rows fit on one
		// page, so there is one page and the current index is 0.
		OD_Preview prv = (OD_Preview) ec.getPreviewDevice();
		ec.refreshReport(false);
		assertEquals(1, prv.getTotalPages());
		assertEquals(0, prv.getPage());
		assertRowsInOrder(String.valueOf(prv.getPageInfo().getControls()));
	}

	@Test
	void pdfParsesAndHoldsTheRows() throws Exception {
		File f = dir.resolve("r.pdf").toFile();
		ERWClient ec = client();
		// Device properties are set by name before the generate call. Here FileName is a path
		// string, while the zip test passes a stream in its place.
		ec.setPDFProperty("FileName", f.getPath());
		ec.generatePDF();
		try (PDDocument doc = Loader.loadPDF(f)) {
			assertEquals(1, doc.getNumberOfPages());
			// The assertion needs only the three names in order within the extracted text, not the
			// exact layout.
			assertRowsInOrder(new PDFTextStripper().getText(doc));
		}
	}

	@Test
	void htmlHoldsTheRows() throws Exception {
		File f = dir.resolve("r.html").toFile();
		ERWClient ec = client();
		ec.setHTMLProperty("FileName", f.getPath());
		ec.generateHTML();
		// ISO-8859-1 decodes any byte, and only the ASCII names matter here.
		assertRowsInOrder(Files.readString(f.toPath(), StandardCharsets.ISO_8859_1));
	}

	@Test
	void zippedDhtmlHoldsOnePageWithTheRows() throws Exception {
		File f = dir.resolve("r.zip").toFile();
		ERWClient ec = client();
		ec.setDHTMLProperty("FileName", f.getPath());
		// With ZipCompressed, the file r.zip receives one entry named after the base name with
		// .html, which is r.html, as checked below.
		ec.setDHTMLProperty("ZipCompressed", Boolean.TRUE);
		ec.generateDHTML();
		try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(f.toPath()))) {
			ZipEntry e = zin.getNextEntry();
			assertEquals("r.html", e.getName());
			assertRowsInOrder(new String(zin.readAllBytes(), StandardCharsets.ISO_8859_1));
		}
	}

	@Test
	void csvHasOneLinePerRow() throws Exception {
		File f = dir.resolve("r.csv").toFile();
		ERWClient ec = client();
		ec.setCSVProperty("FileName", f.getPath());
		ec.generateCSV();
		// Each cell is quoted and cells are separated by commas, one line per row. Salaries are
		// quoted text as well, and rows keep insertion order rather than salary order.
		assertEquals(Arrays.asList("\"Ann\",\"10\"", "\"Bob\",\"20\"", "\"Cid\",\"5\""),
				Files.readAllLines(f.toPath()));
	}

	/** The same report with a label of this text to the right of the salary on each row. */
	static ERWClient clientWithNote(String note) throws Exception {
		// The label starts at x 2.4, after the salary that ends at 2.2. It is inserted as a new
		// CONTROL line before MAP=EMP with PARENT=ROWS, so it repeats on every row.
		return client(TEMPLATE.replace("MAP=EMP", "CONTROL=NOTE  PARENT=ROWS  VISIBLE=true  BOUNDS={2.4,0.0,1.0,0.2}  TYPE=LABEL  VALUE={" + note + "}\nMAP=EMP"));
	}

	@Test
	void csvDoublesTheTextQualifierInsideACell() throws Exception {
		File f = dir.resolve("q.csv").toFile();
		ERWClient ec = clientWithNote("say \"hi\"");
		ec.setCSVProperty("FileName", f.getPath());
		ec.generateCSV();
		// The note say "hi" becomes "say ""hi""": each inner quote is doubled inside the quoted
		// cell.
		assertEquals("\"Ann\",\"10\",\"say \"\"hi\"\"\"", Files.readAllLines(f.toPath()).get(0));
	}

	@Test
	void csvKeepsTextOutsideLatin1() throws Exception {
		File f = dir.resolve("u.csv").toFile();
		ERWClient ec = clientWithNote("\u0141\u00f3d\u017a \u20ac");
		ec.setCSVProperty("FileName", f.getPath());
		ec.generateCSV();
		// The note mixes a Latin-1 letter with letters and a euro sign outside Latin-1. Reading
		// the line back as UTF-8 must return them all.
		assertEquals("\"Ann\",\"10\",\"\u0141\u00f3d\u017a \u20ac\"", Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).get(0));
	}

	@Test
	void pdfShowsCellTextEndingInABackslash() throws Exception {
		File f = dir.resolve("b.pdf").toFile();
		ERWClient ec = clientWithNote("C:\\");
		ec.setPDFProperty("FileName", f.getPath());
		ec.generatePDF();
		try (PDDocument doc = Loader.loadPDF(f)) {
			String text = new PDFTextStripper().getText(doc);
			assertRowsInOrder(text);
			// split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
			// the occurrences, one per row, which gives 3. The Java literal "C:\\\\" is the regex
			// C:\\, which matches a single backslash.
			assertEquals(3, text.split("C:\\\\", -1).length - 1, text);
		}
	}

	@Test
	void dhtmlLaysOutFormattedTextNarrowerThanACharacter() throws Exception {
		File f = dir.resolve("n.html").toFile();
		// a bold run, then a character wider than what the control leaves for text
		ERWClient ec = client(TEMPLATE.replace("MAP=EMP", "CONTROL=NOTE  PARENT=ROWS  VISIBLE=true  BOUNDS={2.4,0.0,0.3,0.2}  TYPE=FORMATTED_TEXT  SECTIONID=EMP  VALUE={<b>a</b>W}\nMAP=EMP"));
		ec.setDHTMLProperty("FileName", f.getPath());
		// The 0.3-inch control leaves less room than one character. The timeout turns a layout
		// that never finishes into a failure rather than a hung build.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> ec.generateDHTML());
		String html = Files.readString(f.toPath(), StandardCharsets.ISO_8859_1);
		assertRowsInOrder(html);
		// the character each of the three rows' controls shows
		assertEquals(3, html.split("\n\t*W\n", -1).length - 1, html);
	}

	@Test
	void xmlHasAnElementPerField() throws Exception {
		// The XML goes to an in-memory stream passed under XML_OUTPUT_DESCRIPTOR, and generateXML
		// gets null as its first argument.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Properties p = new Properties();
		p.put("XML_OUTPUT_DESCRIPTOR", os);
		client().getVirtualOutput().generateXML(null, p);
		// Elements are named after the controls, so NAMEFLD yields the three names in row order.
		NodeList names = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(os.toByteArray())).getElementsByTagName("NAMEFLD");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < names.getLength(); i++)
			l.add(names.item(i).getTextContent());
		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), l);
	}

	@Test
	void outputsGoOneAfterAnotherIntoAZipStreamTheCallerPasses() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// One ZipOutputStream takes the XML, PDF and HTML outputs in turn and then an entry from
		// the test. The final putNextEntry and close therefore need each generator to leave the
		// stream open.
		ZipOutputStream zip = new ZipOutputStream(bytes);
		Properties p = new Properties();
		p.put("XML_OUTPUT_DESCRIPTOR", zip);
		client().getVirtualOutput().generateXML(null, p);
		ERWClient ec = client();
		// Passing the stream itself as FileName, together with ZipCompressed, writes an entry into
		// the caller's zip instead of a file.
		ec.setPDFProperty("FileName", zip);
		ec.setPDFProperty("ZipCompressed", Boolean.TRUE);
		ec.generatePDF();
		ec.setHTMLProperty("FileName", zip);
		ec.setHTMLProperty("ZipCompressed", Boolean.TRUE);
		ec.generateHTML();
		zip.putNextEntry(new ZipEntry("notes.txt"));
		zip.close();
		List<String> names = new ArrayList<>();
		try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null; )
				names.add(e.getName());
		}
		// With no file names given, the entries get the names sample.xml, Output.pdf and
		// sample.html, in the order the outputs were generated.
		assertEquals(Arrays.asList("sample.xml", "Output.pdf", "sample.html", "notes.txt"), names);
	}

	@Test
	void datFileReadsBackIntoTheSamePage() throws Exception {
		File f = dir.resolve("r.dat").toFile();
		ERWClient ec = client();
		ec.setDATProperty("FileName", f.getPath());
		ec.generateDAT();
		// A new VirtualOutput with no client reads the DAT file back on its own.
		VirtualOutput vo = new VirtualOutput();
		vo.setFileSource(f);
		assertEquals(1, vo.getPageCount());
		// the section's start and end markers come along with the fields
		assertEquals(Arrays.asList("EMP", "Ann", "10", "Bob", "20", "Cid", "5", "SECTION_END"), fields(vo.getPage(0)));
	}

	/**
	 * Grouped by name, each group is an entry of the table of contents, which the preview goes on
	 * using after an export as DAT: the entries still point at the report's records afterwards.
	 */
	@Test
	void aDatExportLeavesTheTableOfContentsOnTheReportsRecords() throws Exception {
		// Replaces the plain detail with a group on EMP.NAME whose header and footer zones wrap
		// ROWS, and names those zones in the MAP line.
		ERWClient ec = client(TEMPLATE.replace("DETAIL=ROWS", "GROUP=EMP HDR=NAMEHDR FTR=NAMEFTR LEVEL=1  COLUMNNAME={EMP.NAME}\n"
				+ "ZONE=NAMEHDR  HEIGHT=0.2  VISIBLE=true\nZONE=NAMEFTR  HEIGHT=0.2  VISIBLE=true\nDETAIL=ROWS")
				.replace("HDRS={ } DETAILS={ ROWS } FTRS={ }", "HDRS={ NAMEHDR } DETAILS={ ROWS } FTRS={ NAMEFTR }"));
		// Recorded before the export, so the list holds the pointers of the live report.
		List<String> before = toc(ec.getVirtualOutput());
		assertEquals(4, before.size(), before.toString());	// the section and the three names
		ec.setDATProperty("FileName", dir.resolve("g.dat").toFile().getPath());
		ec.generateDAT();
		// Equal lists mean every title and both pointers of every entry are unchanged after
		// generateDAT.
		assertEquals(before, toc(ec.getVirtualOutput()));
	}

	/** Each entry of the table of contents: its title, where it starts and where it ends. */
	private static List<String> toc(VirtualOutput vo) {
		List<String> l = new ArrayList<>();
		// Walks from the root along getNext until null, and each node carries a TOCElement.
		for (Node n = vo.getTOC().getRoot(); n != null; n = n.getNext()) {
			TOCElement t = (TOCElement) n.getObject();
			l.add(t.getValue() + " " + t.getPointer() + "-" + t.getAssociatedPointer());
		}
		return l;
	}

	/**
	 * Sends the report by e-mail with these properties added, through an SMTP server on loopback,
	 * and returns what the server received.
	 */
	static MimeMessage[] sendEmail(Properties p) throws Exception {
		// Port 0 lets the server take any free loopback port. The report properties carry only the
		// host, so the port reaches the mail code through the mail.smtp.port system property.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try {
			p.put("EMAIL_SMTPSERVER", "127.0.0.1");
			p.put("EMAIL_SENDER", "erw@localhost");
			p.put("EMAIL_RECIPIENTS", "boss@localhost");
			client().getVirtualOutput().sendEmail(p);
			return smtp.getReceivedMessages();
		} finally {
			// Runs in finally, so a failed send still clears the port setting and stops the server
			// before later tests.
			System.clearProperty("mail.smtp.port");
			smtp.stop();
		}
	}

	@Test
	void emailReachesTheServerWithTheReportAttached() throws Exception {
		Properties p = new Properties();
		p.put("EMAIL_REPORTTYPES", Integer.valueOf(4)); // CSV
		MimeMessage[] m = sendEmail(p);
		assertEquals(1, m.length);
		assertEquals("boss@localhost", m[0].getAllRecipients()[0].toString());
		// Part 0 of the multipart is the message body, and the report attachment is part 1.
		Part attachment = ((Multipart) m[0].getContent()).getBodyPart(1);
		assertTrue(attachment.getFileName().endsWith(".csv"));
		assertRowsInOrder(new String(attachment.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
	}

	/** No SMTP server listens on the port: the send fails, and the caller is told. */
	@Test
	void emailThatCannotBeSentReportsTheFailure() throws Exception {
		int port;
		// Opening and closing a server socket on port 0 finds a port that is free at that moment,
		// so nothing listens there when the send connects.
		try (java.net.ServerSocket ss = new java.net.ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		System.setProperty("mail.smtp.port", String.valueOf(port));
		try {
			Properties p = new Properties();
			p.put("EMAIL_REPORTTYPES", Integer.valueOf(4)); // CSV
			p.put("EMAIL_SMTPSERVER", "127.0.0.1");
			p.put("EMAIL_SENDER", "erw@localhost");
			p.put("EMAIL_RECIPIENTS", "boss@localhost");
			VirtualOutput vo = client().getVirtualOutput();
			// Any Exception passes. The point is that the failure reaches the caller.
			org.junit.jupiter.api.Assertions.assertThrows(Exception.class, () -> vo.sendEmail(p));
		} finally {
			System.clearProperty("mail.smtp.port");
		}
	}

	@Test
	void emailWithoutReportTypesAttachesTheNamedFiles() throws Exception {
		// Without EMAIL_REPORTTYPES no report is attached. Instead, each path in the
		// EMAIL_ATTACHMENTS Vector becomes an attachment that keeps its base name.
		Path f = Files.writeString(dir.resolve("notes.txt"), "see the figures");
		Properties p = new Properties();
		p.put("EMAIL_ATTACHMENTS", new Vector(Arrays.asList(f.toString())));
		Part attachment = ((Multipart) sendEmail(p)[0].getContent()).getBodyPart(1);
		assertEquals("notes.txt", attachment.getFileName());
		assertEquals("see the figures", new String(attachment.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * No printer here: the job goes to the JDK's PostScript stream service, which writes each glyph
	 * as a hex string shown with S.
	 */
	@Test
	void printingRendersThePageAsPostScript() throws Exception {
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		PrinterJob pj = PrinterJob.getPrinterJob();
		// Takes the first PostScript stream service for pageable jobs writing into ps, so the
		// print output can be read back as text. Index 0 throws if the JDK offers none.
		pj.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(ps));
		ERWClient ec = client();
		ec.setPRINTERProperty("PRINTER_PRINTERJOB", pj);
		ec.setPRINTERProperty("SilentPrint", Boolean.TRUE);
		// SilentPrint skips the print dialog, and generatePRINTOUT must return the same job it was
		// given.
		assertEquals(pj, ec.generatePRINTOUT());
		String out = ps.toString(StandardCharsets.ISO_8859_1);
		// There is one %%Page: comment per printed page, and the report fits on one page.
		assertEquals(1, out.split("\n%%Page: ", -1).length - 1);
		StringBuilder text = new StringBuilder();
		// Each match is one glyph: a two-digit hex string followed by three tokens and S. Parsing
		// it in base 16 turns 41 into 'A', so the decoded characters rebuild the names in print
		// order.
		Matcher m = Pattern.compile("<([0-9a-f]{2})> \\S+ \\S+ \\S+ S").matcher(out);
		while (m.find())
			text.append((char) Integer.parseInt(m.group(1), 16));
		assertRowsInOrder(text.toString());
	}
}
