/*
 * Reads a report data file produced by FileDATWriter through a read-only random-access handle. The
 * constructor reads the header at offset 0 into a ReportInfo. The header is a fixed run of page
 * settings, background-image fields and per-format output options, followed by offsets of four
 * serialized tables stored at the end of the file. After the header is read, the file pointer is
 * left at the first record, and readRecord can then fetch any record by its absolute offset. Every
 * serialized object, whether in a record or a table, is decoded by byteObject with the inherited
 * DAT_CLASSES input filter applied.
 */
package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class FileDATReader extends BaseDATReader {

	private RandomAccessFile inputFile = null;
	public int usageCount = 0;
	/**
	 * Filled in place by the read*Properties helpers while the header is parsed, then handed to
	 * the ReportInfo as this same instance.
	 */
	private Properties outputProperties = new Properties();

	public FileDATReader(String fileName) throws Exception {
		this(new File(fileName));
	}

	/**
	 * dataSize must be set before readReportInfo runs, because readRecord bounds-checks against
	 * it. If the header cannot be parsed, the handle is closed before the exception is rethrown,
	 * so a failed constructor leaves no open file.
	 */
	public FileDATReader(File fileName) throws Exception {
		inputFile = new RandomAccessFile(fileName, "r");
		try {
			dataSize = (inputFile.length());
			rinfo = readReportInfo();
		} catch (Exception e) {
			inputFile.close();
			throw e;
		}
	}

	public long getCurrentPointer() throws IOException {
		return inputFile.getFilePointer();
	}

	/**
	 * Mirrors FileDATWriter.writeRecord: 25 fixed bytes (long, int, int, boolean, long), then
	 * three length-prefixed serialized objects in the order fill colour, value, properties. With
	 * all three objects null a record is 37 bytes, since each null still costs one 4-byte length
	 * of -1.
	 */
	public DATMemoryRecord readRecord(long pointer) throws IOException {
		try {
			// Offsets before the start of the report data or at or past the end of the file yield
			// null rather than an exception.
			if(pointer<rinfo.startofrep || pointer>=dataSize) return null; 
			DATMemoryRecord retval = new DATMemoryRecord();
			inputFile.seek(pointer);
			retval.current = pointer;
			retval.type = inputFile.readLong();
			retval.idOffset = inputFile.readInt();
			retval.boundOffset = inputFile.readInt();
			retval.visible = inputFile.readBoolean();
			// The writer stores each record's own start offset here, so for a well-formed file
			// this replaces the value set above with the same number.
			retval.current = inputFile.readLong();
			// each serialized object is preceded by its length; a length <= 0 means null
			int osize = inputFile.readInt();
			if (osize <= 0) {
				retval.setFillColor(null);
			} else {
				byte[] b = new byte[osize];
				inputFile.readFully(b);
				retval.setFillColor((Color) byteObject(b));
			}
			 osize = inputFile.readInt();
			if (osize <= 0) {
				retval.value = null;
			} else {
				byte[] b = new byte[osize];
				inputFile.readFully(b);
				retval.value = byteObject(b);
			}
			osize = inputFile.readInt();
			if (osize <= 0) {
				retval.properties = null;
			} else {
				byte[] b = new byte[osize];
				inputFile.readFully(b);
				retval.properties = (Properties)byteObject(b);
			}
			return retval;
		} catch (EOFException eof) {
			eof.printStackTrace();
			return null;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());

		}
	}

	/**
	 * The read order must match FileDATWriter.writeReportInfo field for field; any change on one
	 * side shifts every later field. The four trailing tables are then read at their stored
	 * offsets. Once they are loaded, the file pointer is put back at the end of the header.
	 */
	public ReportInfo readReportInfo() throws Exception {
		inputFile.seek(0);
		ReportInfo rinfo = new ReportInfo();
		rinfo.type = inputFile.readLong();
		rinfo.startofrep = inputFile.readLong();
		rinfo.pageResolution = inputFile.readDouble();
		rinfo.pageWidth = inputFile.readDouble();
		rinfo.pageHeight = inputFile.readDouble();
		rinfo.leftMargin = inputFile.readDouble();
		rinfo.rightMargin = inputFile.readDouble();
		rinfo.topMargin = inputFile.readDouble();
		rinfo.bottomMargin = inputFile.readDouble();
		rinfo.pborderColor = new Color(inputFile.readInt());
		rinfo.pborderStyle = inputFile.readInt();
		rinfo.iPageOrientation = inputFile.readInt();

		// The writer replaces empty or null style and URL with a single space, so these come back
		// as " ", never as an empty string.
		rinfo.setBGImageStyle(inputFile.readUTF());
		rinfo.setBGImageURL(inputFile.readUTF());
		readBGImageBounds(rinfo);
		// The HTML, DHTML and PDF blocks each carry their own title and author, and all three
		// write to the same ALL_ keys. The PDF block is read last, so its values are the ones that
		// remain.
		readHTMLProperties();
		readDHTMLProperties();
		readPDFProperties();
		readCSVProperties();
		readEMAILProperties();
		setOutputProperties(rinfo);
		rinfo.wideX = inputFile.readDouble();
		rinfo.pageCount = inputFile.readInt();
		
		// locations of the trailing serialized tables
		long cloc = inputFile.readLong();
		long ploc = inputFile.readLong();
		long tloc = inputFile.readLong();
		long frloc = inputFile.readLong();
	 	 
		// This is the end of the header, which in the writer's layout is where the first record
		// begins.
		long lcurr = inputFile.getFilePointer();
		byte[] b;
		
		int i;
		
	 	
		// Each table is an int length followed by that many serialized bytes. readFully throws
		// EOFException if the file is shorter than that length.
		inputFile.seek(cloc);
		i = inputFile.readInt();
		b = new byte[i];
		inputFile.readFully(b);
		rinfo.controlTable  = (ControlTable)byteObject(b);
		
		inputFile.seek(ploc);
		i = inputFile.readInt();
		b = new byte[i];
		inputFile.readFully(b);
		rinfo.pagePointers  = (Vector)byteObject(b);
		
		inputFile.seek(tloc);
		i = inputFile.readInt();
		b = new byte[i];
		inputFile.readFully(b);
		rinfo.tocPointers  = (LinkList)byteObject(b);
		
		inputFile.seek(frloc);
		i = inputFile.readInt();
		b = new byte[i];
		inputFile.readFully(b);
		rinfo.resolvedFR = (Hashtable)byteObject(b);
		
		// The index is built only after the table has been fully deserialized.
		rinfo.controlTable.createIndex();
		inputFile.seek(lcurr);
		return rinfo;
	}

	/**
	 * The inherited DAT_CLASSES filter is installed before readObject, so it is consulted for each
	 * class in the stream. The caller casts the result to the type it expects.
	 */
	private Object byteObject(byte[] b) throws ClassNotFoundException, IOException, StreamCorruptedException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		ObjectInputStream ois = new ObjectInputStream(bais);
		ois.setObjectInputFilter(DAT_CLASSES);
		Object retval = ois.readObject();
		ois.close();
		bais.close();
		return retval;
	}

	
	/**
	 * The length is cast to int and the whole file is returned as one array starting from offset
	 * 0. This moves the shared file pointer, so a later readRecord seeks again anyway.
	 */
	public byte[] readAllData() throws IOException {
		byte[] b = new byte[(int)inputFile.length()];
		inputFile.seek(0);
		inputFile.read(b);
		return b;
	}
	
	private void readBGImageBounds(ReportInfo rinfo) throws Exception {
		Bounds bn = new Bounds(
				inputFile.readDouble(),
				inputFile.readDouble(),
				inputFile.readDouble(),
				inputFile.readDouble()
		);
		rinfo.setBGImageLocation(bn);
	}

	/**
	 * Values are stored as String, Boolean and Integer objects via put, not as property strings.
	 * Readers of outputProperties must therefore use get, not getProperty, for the non-string
	 * entries.
	 */
	private void readHTMLProperties() throws Exception {
		outputProperties.put("ALL_REPORTTITLE", inputFile.readUTF());
		outputProperties.put("ALL_AUTHOR",  inputFile.readUTF());
		outputProperties.put("HTML_ZIPPED_OUTPUT", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("HTML_SHOW_TOC", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("HTML_PRESERVE_COLOR", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("HTML_PRESERVE_FONT", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("HTML_CACHE", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("HTML_CHARSET", inputFile.readUTF());
		outputProperties.put("HTML_PRESERVE_PAGE_BREAK", Boolean.valueOf(inputFile.readBoolean()));
	}

	private void readDHTMLProperties() throws Exception {
		outputProperties.put("ALL_REPORTTITLE", inputFile.readUTF());
		outputProperties.put("ALL_AUTHOR", inputFile.readUTF());
		outputProperties.put("DHTML_ZIPPED_OUTPUT", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_SHOW_TOC", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_PRESERVE_COLOR", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_PRESERVE_FONT", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_CACHE", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_CHARSET", inputFile.readUTF());
		outputProperties.put("DHTML_PRESERVE_PAGE_BREAK", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("DHTML_TARGET_BROWSER", inputFile.readUTF());
	}

	private void readPDFProperties() throws Exception {
		outputProperties.put("ALL_REPORTTITLE", inputFile.readUTF());
		outputProperties.put("ALL_AUTHOR", inputFile.readUTF());
		outputProperties.put("PDF_ZIPPED_OUTPUT", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("PDF_SHOW_TOC", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("PDF_SUBJECT", inputFile.readUTF());
		outputProperties.put("PDF_MAGNIFICATION", Integer.valueOf(inputFile.readInt()));
		outputProperties.put("PDF_MAGNIFICATION_PERCENT", Integer.valueOf(inputFile.readInt()));
		outputProperties.put("PDF_SHOW_URL", Boolean.valueOf(inputFile.readBoolean()));
	}

	private void readCSVProperties() throws Exception{
		outputProperties.put("CSV_SEPARATOR", inputFile.readUTF());
		outputProperties.put("CSV_TEXTQUALIFIER", inputFile.readUTF());
	}

	private void readEMAILProperties() throws Exception{
		outputProperties.put("EMAIL_SMTPSERVER", inputFile.readUTF());
		outputProperties.put("EMAIL_SENDER", inputFile.readUTF());
		outputProperties.put("EMAIL_RECIPIENTS", inputFile.readUTF());
		outputProperties.put("EMAIL_SUBJECT", inputFile.readUTF());
		outputProperties.put("EMAIL_NOTES", inputFile.readUTF());
		outputProperties.put("EMAIL_REPORTTYPES", Integer.valueOf(inputFile.readInt()));
		outputProperties.put("EMAIL_ATTACHMENTS", inputFile.readUTF());
	}
	
	private void readXMLProperties() throws Exception{
		outputProperties.put("XML_CHARACTER_SET", inputFile.readUTF());
		outputProperties.put("XML_OUTPUT_STYLE", inputFile.readUTF());
		outputProperties.put("XML_ZIPPED", Boolean.valueOf(inputFile.readBoolean()));
		outputProperties.put("XML_TABLE_OF_CONTENTS", Boolean.valueOf(inputFile.readBoolean()));
	}
	private void setOutputProperties(ReportInfo rinfo) {
		rinfo.setOutputProperties(outputProperties);
	}


}
