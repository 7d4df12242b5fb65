/*
 * Writes a report data file that FileDATReader can read back. It uses one random-access handle, so
 * fixed-size header slots can be patched after the records have been appended. Callers are
 * expected to call writeReportInfo first to lay down the header with placeholder slots, then
 * writeRecord once per record, then updateReportInfo. updateReportInfo fills the page count and
 * wide-X slots and appends the four serialized tables, recording where each one starts. Every
 * object is stored as an int byte length followed by standard Java serialization bytes, with -1 in
 * place of the length for null.
 */
package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public class FileDATWriter extends BaseDATWriter {
	RandomAccessFile outputFile = null;
	
	/**
	 * Header offsets of the placeholder slots, captured by writeReportInfo and overwritten by
	 * updateReportInfo. They are meaningless until writeReportInfo has run.
	 */
	private long pagecountLoc;
	private long widexLoc;
	private long controlTableLoc;
	private long pagePointerLoc;
	private long tocPointerLoc;
	private long frPointerLoc;
	

	/**
	 * Any existing file is deleted first, so a new file always starts empty and no bytes from a
	 * previous file are left past the new end.
	 */
	public FileDATWriter(String fileName) throws IOException {
		File f = new File(fileName);
		if(f.exists()) f.delete();
		outputFile = new RandomAccessFile(f, "rw");
		
	}

	public FileDATWriter(File f) throws IOException {
		
		if(f.exists()) f.delete();
		outputFile = new RandomAccessFile(f, "rw");
		
	}

	/**
	 * Appends one record at the current file pointer, which is after the header or after the
	 * previous record. The field order must match FileDATReader.readRecord exactly.
	 */
	public void writeRecord(
		long type,
		int idOffset,
		int boundOffset,
		Object value,
		boolean visible,
		Properties properties,
		Color clrFillColor)
		throws Exception {
			// Only visible records count, and page breaks and sections are excluded even when
			// visible.
			if (type != BaseDATWriter.PAGE_BREAK && visible && type != BaseDATWriter.SECTION) recCount++;
			// The record's own start offset is written into it; the reader uses this offset when
			// it returns a record.
			long current = getPointer();

			outputFile.writeLong(type);
			outputFile.writeInt(idOffset);
			outputFile.writeInt(boundOffset);
			outputFile.writeBoolean(visible);
			outputFile.writeLong(current);
			// each object is written as its serialized length followed by the bytes; -1 marks null
			byte[] b = null;
			b = objectBytes(clrFillColor);
			if(b==null) outputFile.writeInt(-1);
			else {
				outputFile.writeInt(b.length);
				outputFile.write(b);
			}
			b = objectBytes(value);
			if(b==null) outputFile.writeInt(-1);
			else {
				outputFile.writeInt(b.length);
				outputFile.write(b);
			}
			b = objectBytes(properties);
			if(b==null) outputFile.writeInt(-1);
			else {
				outputFile.writeInt(b.length);
				outputFile.write(b);
			}
			}
	
	public long getPointer() throws Exception {
		return outputFile.getFilePointer();
	}
	/**
	 * Seeks to 0 and writes the fixed header. It must run before any writeRecord call, since
	 * records are written wherever this leaves the pointer. Before these slots there are 84 fixed
	 * bytes: eight for the type, eight for the start slot, seven 8-byte doubles and three ints.
	 */
	public void writeReportInfo() throws Exception {
		outputFile.seek(0);
		outputFile.writeLong(10000L);
		outputFile.getFilePointer();
		// The reader takes this slot as the start of report data; with -1 there, its lower-bound
		// check accepts any non-negative offset.
		outputFile.writeLong(-1);
		outputFile.writeDouble(PageResolution);
		outputFile.writeDouble(PageWidth);
		outputFile.writeDouble(PageHeight);
		outputFile.writeDouble(LeftMargin);
		outputFile.writeDouble(RightMargin);
		outputFile.writeDouble(TopMargin);
		outputFile.writeDouble(BottomMargin);
		// Stored as packed ARGB; the reader rebuilds it with new Color(int), which keeps only the
		// RGB part.
		outputFile.writeInt(pborderColor.getRGB());
		outputFile.writeInt(pborderStyle);
		outputFile.writeInt(iPageOrientation);
		writeBGImage();
		writeHTMLProperties();
		writeDHTMLProperties();
		writePDFProperties();
		writeCSVProperties();
		writeEMAILProperties();
		// placeholders, filled in later by updateReportInfo
		widexLoc =  outputFile.getFilePointer();
		outputFile.writeDouble(-1);
		pagecountLoc = outputFile.getFilePointer();
		outputFile.writeInt(0);
		controlTableLoc = outputFile.getFilePointer();
		outputFile.writeLong(0);
		pagePointerLoc = outputFile.getFilePointer();
		outputFile.writeLong(0);
		tocPointerLoc = outputFile.getFilePointer();
		outputFile.writeLong(0);
		frPointerLoc = outputFile.getFilePointer();
		outputFile.writeLong(0);
	}
		
	/**
	 * Must follow the last writeRecord call and a prior writeReportInfo, or the saved slot offsets
	 * point nowhere useful. Each table is appended at the current file length, and that length is
	 * recorded in its header slot. For example, if the file is 5000 bytes long, the control
	 * table's slot gets 5000, and its length int and bytes start there.
	 */
	public void updateReportInfo(double wideX, int pagecount) throws Exception {
		outputFile.seek(widexLoc);
		outputFile.writeDouble(wideX);
		outputFile.seek(pagecountLoc);
		outputFile.writeInt(pagecount);

		// append each table at the end of the file and record its location in the header
		long lTemp = outputFile.length();
		outputFile.seek(controlTableLoc);
		outputFile.writeLong(lTemp);
		outputFile.seek(lTemp);
		byte[] b = null;
		// objectBytes returns null for a null table, and b.length then throws a
		// NullPointerException. All four tables must therefore be set before this is called.
		b = objectBytes(controlTable);
		outputFile.writeInt(b.length);
		outputFile.write(b);
		lTemp = outputFile.length();
		outputFile.seek(pagePointerLoc);
		outputFile.writeLong(lTemp);
		outputFile.seek(lTemp);
		b = objectBytes(pagePointers);
		outputFile.writeInt(b.length);
		outputFile.write(b);
		lTemp = outputFile.length();
		outputFile.seek(tocPointerLoc);
		outputFile.writeLong(lTemp);
		outputFile.seek(lTemp);
		b = objectBytes(tocPointers);
		outputFile.writeInt(b.length);
		outputFile.write(b);
		lTemp = outputFile.length();
		outputFile.seek(frPointerLoc);
		outputFile.writeLong(lTemp);
		outputFile.seek(lTemp);
		b = objectBytes(resolvedFR);
		outputFile.writeInt(b.length);
		outputFile.write(b);
	}
	

	
	/**
	 * Returns null for null input, which writeRecord turns into the -1 length marker. Each call
	 * uses a fresh stream, so every object carries its own serialization header and can be decoded
	 * on its own.
	 */
	private byte[] objectBytes(Object o) throws IOException
	{
		if(o==null) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos= new ObjectOutputStream(baos);
		oos.writeObject(o);
		oos.close();
		byte[] b = baos.toByteArray();
		return b;
	}
    /**
     * Empty or null strings are written as a single space. A missing location is written as four
     * zero doubles, so the reader always finds two strings and four doubles here.
     */
    private void writeBGImage() throws Exception {
    	if(bgImageStyle==null || bgImageStyle.equals("")) {
    		outputFile.writeUTF(" ");
    	} else {
    		outputFile.writeUTF(bgImageStyle);
    	}
    	if(bgImageURL==null || bgImageURL.equals("")) {
    		outputFile.writeUTF(" ");
    	} else {
    		outputFile.writeUTF(bgImageURL);
    	}
    	Bounds bn = bgImageLocation;
    	if(bn!=null) {
    		outputFile.writeDouble(bn.x);
    		outputFile.writeDouble(bn.y);
    		outputFile.writeDouble(bn.width);
    		outputFile.writeDouble(bn.height);
    	} else {
    		outputFile.writeDouble(0.0);
    		outputFile.writeDouble(0.0);
    		outputFile.writeDouble(0.0);
    		outputFile.writeDouble(0.0);
    	}
    }
    /**
     * Each key must be present with the exact type cast here. A missing entry makes writeUTF or
     * the unboxing throw, and a wrong type throws ClassCastException.
     */
    private void writeHTMLProperties() throws Exception{
		outputFile.writeUTF((String)outputProperties.get("ALL_REPORTTITLE"));
		outputFile.writeUTF((String)outputProperties.get("ALL_AUTHOR"));
		outputFile.writeBoolean(((Boolean)outputProperties.get("HTML_ZIPPED_OUTPUT")).booleanValue());
		outputFile.writeBoolean(((Boolean)outputProperties.get("HTML_SHOW_TOC")).booleanValue());
		outputFile.writeBoolean(((Boolean)outputProperties.get("HTML_PRESERVE_COLOR")).booleanValue());
		outputFile.writeBoolean( ((Boolean)outputProperties.get("HTML_PRESERVE_FONT")).booleanValue());
		outputFile.writeBoolean( ((Boolean)outputProperties.get("HTML_CACHE")).booleanValue());
		outputFile.writeUTF((String)outputProperties.get("HTML_CHARSET"));
		outputFile.writeBoolean( ((Boolean)outputProperties.get("HTML_PRESERVE_PAGE_BREAK")).booleanValue()); 
    }
    private void writeDHTMLProperties() throws Exception{
		outputFile.writeUTF((String)outputProperties.get("ALL_REPORTTITLE"));
		outputFile.writeUTF((String)outputProperties.get("ALL_AUTHOR"));
		outputFile.writeBoolean(((Boolean)outputProperties.get("DHTML_ZIPPED_OUTPUT")).booleanValue());
		outputFile.writeBoolean(((Boolean)outputProperties.get("DHTML_SHOW_TOC")).booleanValue());
		outputFile.writeBoolean(((Boolean)outputProperties.get("DHTML_PRESERVE_COLOR")).booleanValue());
		outputFile.writeBoolean( ((Boolean)outputProperties.get("DHTML_PRESERVE_FONT")).booleanValue());
		outputFile.writeBoolean( ((Boolean)outputProperties.get("DHTML_CACHE")).booleanValue());
		outputFile.writeUTF((String)outputProperties.get("DHTML_CHARSET"));
		outputFile.writeBoolean( ((Boolean)outputProperties.get("DHTML_PRESERVE_PAGE_BREAK")).booleanValue()); 
		outputFile.writeUTF((String)outputProperties.get("DHTML_TARGET_BROWSER"));
    }
    /**
     * The two magnification values are written as ints and the show-URL flag as a boolean; the
     * reader stores them back as Integer and Boolean.
     */
    private void writePDFProperties() throws Exception{
		outputFile.writeUTF((String)outputProperties.get("ALL_REPORTTITLE"));
		outputFile.writeUTF((String)outputProperties.get("ALL_AUTHOR"));
		outputFile.writeBoolean( ((Boolean)outputProperties.get("PDF_ZIPPED_OUTPUT")).booleanValue());
		outputFile.writeBoolean( ((Boolean)outputProperties.get("PDF_SHOW_TOC")).booleanValue());
		outputFile.writeUTF((String)outputProperties.get("PDF_SUBJECT"));
		outputFile.writeInt( ((Integer)outputProperties.get("PDF_MAGNIFICATION")).intValue());
		outputFile.writeInt((Integer)outputProperties.get("PDF_MAGNIFICATION_PERCENT"));
		outputFile.writeBoolean((Boolean)outputProperties.get("PDF_SHOW_URL"));
    }
    private void writeCSVProperties() throws Exception{
		outputFile.writeUTF((String)outputProperties.get("CSV_SEPARATOR"));
		outputFile.writeUTF((String)outputProperties.get("CSV_TEXTQUALIFIER"));
    }
    /**
     * The report-types value is unboxed from an Integer and written as a 4-byte int between the
     * notes and attachments strings.
     */
    private void  writeEMAILProperties() throws Exception{
		outputFile.writeUTF((String)outputProperties.get("EMAIL_SMTPSERVER"));
		outputFile.writeUTF((String)outputProperties.get("EMAIL_SENDER"));
		outputFile.writeUTF((String)outputProperties.get("EMAIL_RECIPIENTS"));
		outputFile.writeUTF((String)outputProperties.get("EMAIL_SUBJECT"));
		outputFile.writeUTF((String)outputProperties.get("EMAIL_NOTES"));
		outputFile.writeInt((Integer)outputProperties.get("EMAIL_REPORTTYPES"));
		outputFile.writeUTF((String)outputProperties.get("EMAIL_ATTACHMENTS"));
    }
    private void  writeXMLProperties() throws Exception{
		outputFile.writeUTF(outputProperties.getProperty("XML_CHARACTER_SET"));
		outputFile.writeUTF(outputProperties.getProperty("XML_OUTPUT_STYLE"));
		outputFile.writeBoolean((Boolean)outputProperties.get("XML_ZIPPED"));
		outputFile.writeBoolean((Boolean)outputProperties.get("XML_TABLE_OF_CONTENTS"));
    }

}
