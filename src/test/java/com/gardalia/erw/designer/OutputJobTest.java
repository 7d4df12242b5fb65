/*
 * Checks the preview's three output paths. Export writes files into a JUnit temp dir, printing
 * writes into an in-memory PostScript stream, and e-mail goes to a local GreenMail SMTP server.
 * Each test opens the designed report and switches to preview first. Export and e-mail results are
 * read back as text and checked with assertRowsInOrder; the print test counts PostScript pages
 * instead.
 */
package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.DesignerSession.findAll;
import static com.gardalia.erw.designer.DesignerSession.press;
import static com.gardalia.erw.designer.DesignerSession.waitFor;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.client.EmailSettingsDlg;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.URLDialog;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Export, Print and e-mail from the preview of the report designed on the H2 table.
 */
class OutputJobTest {

	/**
	 * JUnit gives each test a fresh directory and removes it afterwards.
	 */
	@TempDir
	Path dir;

	static void assertRowsInOrder(String text) {
		// Uses the first occurrence of each name.
		int ann = text.indexOf("Ann"), bob = text.indexOf("Bob"), cid = text.indexOf("Cid");
		// A missing name gives -1, which fails the chain: with Ann at 0, Bob at 10 and Cid at -1,
		// bob < cid is false.
		assertTrue(ann >= 0 && ann < bob && bob < cid, text);
	}

	/** Clicks File > Export > item and answers the file dialog with this file. */
	static File export(DesignerSession s, String item, File f) throws Exception {
		s.click("File", "Export", item);
		URLDialog d = waitFor(URLDialog.class, 5000);
		edt(() -> {
			// The dialog's first text field takes the file path.
			findAll(d, JTextField.class).get(0).setText(f.getPath());
			for (AbstractButton b : findAll(d, AbstractButton.class))
				if (b.getText().trim().equals("OK"))
					b.doClick(0);
		});
		// The file is read right after this returns, so the designer is left to go idle first.
		DesignerSession.idle();
		return f;
	}

	@Test
	void exportWritesTheRowsInEachFormat() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("View", "Preview");
			// try-with-resources closes the loaded PDF after its text is stripped.
			try (PDDocument doc = Loader.loadPDF(export(s, "As PDF", dir.resolve("r.pdf").toFile()))) {
				assertRowsInOrder(new PDFTextStripper().getText(doc));
			}
			// HTML, DHTML and CSV share one read; ISO-8859-1 decodes any byte sequence without
			// error.
			for (String[] kind : new String[][] { { "HTML", "r.html" }, { "DHTML", "d.html" }, { "CSV", "r.csv" } })
				assertRowsInOrder(Files.readString(export(s, "As " + kind[0], dir.resolve(kind[1]).toFile()).toPath(),
						StandardCharsets.ISO_8859_1));
			assertRowsInOrder(Files.readString(export(s, "As DAT", dir.resolve("r.dat").toFile()).toPath(), StandardCharsets.ISO_8859_1));
		}
	}

	/**
	 * No printer here: the preview's print settings hand over a job on the JDK's PostScript stream
	 * service and ask for silent printing (the print dialog would find no printer).
	 */
	@Test
	void printSendsThePagesToThePrinterJob() throws Exception {
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		PrinterJob pj = PrinterJob.getPrinterJob();
		// The first factory offering PostScript for pageable jobs gives a print service that
		// writes into ps instead of a device.
		pj.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(ps));
		try (DesignerSession s = DesignedReport.open()) {
			s.click("View", "Preview");
			Properties settings = field(s.gui.prv, "outputProperties");
			// Putting the job and the silent flag into the preview's own settings skips the print
			// dialog.
			settings.put("PRINTER_PRINTERJOB", pj);
			settings.put("PRINTER_SILENT_PRINTING", Boolean.TRUE);
			s.click("File", GlobalResources.ERW_PRINT_EL);
			// Polls at most 600 times 50 ms, about 30 seconds, for the PostScript end marker
			// %%EOF.
			for (int i = 0; i < 600 && !ps.toString(StandardCharsets.ISO_8859_1).contains("%%EOF"); i++)
				Thread.sleep(50);
			String out = ps.toString(StandardCharsets.ISO_8859_1);
			// The -1 limit keeps trailing empty pieces, so pieces minus one is the page count: two
			// headers give three pieces, matching the preview's two pages.
			assertEquals(2, out.split("\n%%Page: ", -1).length - 1, out);
		}
	}

	/** The SMTP server and sender are the ones set in File > Export Properties: a local GreenMail. CSV and DAT are ticked. */
	@Test
	void emailSendsTheChosenFormatToTheRecipients() throws Exception {
		// Port 0 lets the system pick a free port.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The chosen port is published as mail.smtp.port; the finally block clears it so later
		// tests don't inherit it.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		try (DesignerSession s = DesignedReport.open()) {
			s.click("File", "Export Properties...");
			OutputPropDlg settings = waitFor(OutputPropDlg.class, 5000);
			edt(() -> {
				((JTextField) field(settings.ed, "tfSmtp")).setText("127.0.0.1");
				((JTextField) field(settings.ed, "tfSender")).setText("erw@localhost");
			});
			press(settings, "Apply");
			s.click("View", "Preview");
			s.click("File", "Export", "As EMAIL");
			EmailSettingsDlg d = waitFor(EmailSettingsDlg.class, 5000);
			edt(() -> {
				((ESLTextArea) field(d, "taRecipients")).setText("boss@localhost");
				((JCheckBox) field(d, "cbCsv")).setSelected(true);
				((JTextField) field(d, "tfCsv")).setText("r.csv");
				((JCheckBox) field(d, "cbDat")).setSelected(true);
				((JTextField) field(d, "tfDat")).setText("r.dat");
			});
			// The button is found by its exact text, spaces included.
			press(d, " Send ");
			smtp.waitForIncomingEmail(10000, 1);
			MimeMessage[] m = smtp.getReceivedMessages();
			assertEquals(1, m.length);
			assertEquals("erw@localhost", m[0].getFrom()[0].toString());
			assertEquals("boss@localhost", m[0].getAllRecipients()[0].toString());
			Multipart parts = (Multipart) m[0].getContent();
			// Three parts are expected: part 0 followed by the two ticked attachments.
			assertEquals(3, parts.getCount());
			for (int i = 1; i < 3; i++) {	// the CSV and the DAT file, each under its own name
				Part attachment = parts.getBodyPart(i);
				// Part 1 must be the CSV file and part 2 the DAT file.
				assertEquals(i == 1 ? "r.csv" : "r.dat", attachment.getFileName());
				assertRowsInOrder(new String(attachment.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
			}
		} finally {
			System.clearProperty("mail.smtp.port");
			smtp.stop();
		}
	}
}
