/*
 * Reads a report data file over a URL connection: the constructor parses the header into a
 * ReportInfo, and readRecord later decodes single records at given byte offsets. Random access is
 * emulated by movePointerTo, which reopens the connection and skips forward from the start
 * whenever the requested offset differs from currentPointer, so each jump costs a fresh read up to
 * that point. Variable-length parts are stored as an int length followed by Java-serialized bytes
 * that byteObject turns back into objects. The last record decoded is kept in bufferRecord, so a
 * repeated request for it returns without touching the stream.
 */
package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;

import java.net.URLConnection;

/**
* class serves for opening the ERW Report .dat file and reading the data from the URL.
*/
public class URLDATReader extends BaseDATReader {
   java.net.URL url = null;
   long bufferPointer = -1;
   /**
    * Byte offset the stream dis is taken to sit at; -1 means unknown and forces the next
    * movePointerTo to reopen. readRecord advances it by the sizes it consumes.
    */
   long currentPointer = -1;
   DATMemoryRecord bufferRecord = null;
   /**
    * Filled by the read helpers during readReportInfo and then passed by reference to the
    * ReportInfo.
    */
   private java.util.Properties outputProperties = new java.util.Properties();

   java.io.DataInputStream dis = null;
   private URLConnection uc = null;

   /**
    * Constructor for the URL of the ERW Report .dat file.
    * Opens the reader for it
    * @param url The URL of the ERW Report .dat File
    */
   public URLDATReader(java.net.URL url) throws Exception {
      // url must be set before readReportInfo runs, because that call opens the first connection
      // through movePointerTo.
      this.url = url;

      try {
         rinfo = readReportInfo();
      } catch (Exception e) {
         // the header could not be read, so the reader cannot be used
         throw e;
      }
   }

   /* Moves the pointer to the specified file location */
   public void movePointerTo(long pointer) throws Exception {
      // Skipping the reopen when already in place keeps consecutive reads at the same offset
      // cheap.
      if (pointer == currentPointer) {
         return;
      } else {
         // The stream can only move forward, so each move closes the old connection and opens a
         // new one, reading the content length into dataSize (-1 when the server does not report
         // it).
         if (dis != null) dis.close();
         uc = url.openConnection();
         uc.connect();
         dataSize = uc.getContentLength();
         dis = new java.io.DataInputStream(uc.getInputStream());
         // The offset is cast to int before skipping; a short skip, such as asking for offset 5000
         // in a 4000-byte file, marks the position unknown and throws EOFException.
         if (dis.skipBytes((int) pointer) != (int) pointer) {
            currentPointer = -1;
            throw new java.io.EOFException();
         }
         currentPointer = pointer;
      }
   }

   /* Reads the <p>DATRecord</p> from the specified file location */
   public DATMemoryRecord readRecord(long pointer) throws Exception {
      // Cache hit: the last decoded record is returned as the same object.
      if ((bufferRecord != null) && (bufferRecord.current == pointer)) {
         return bufferRecord;
      }
      // Offsets below startofrep lie in the header and are refused; the upper bound is checked
      // only when the content length is known. Out-of-range or failed reads return null rather
      // than throwing.
      if ((pointer >= rinfo.startofrep) && (dataSize < 0 || pointer < dataSize)) {
         try {
            movePointerTo(pointer);
         } catch (Exception e) {
            e.printStackTrace();
            currentPointer = -1;
            return null;
         }
         DATMemoryRecord retval = new DATMemoryRecord();
         try {
            retval.current = pointer;
            retval.type = dis.readLong();
            retval.idOffset = dis.readInt();
            retval.boundOffset = dis.readInt();
            retval.visible = dis.readBoolean();
            // The fixed part is 8 + 4 + 4 + 1 + 8 = 25 bytes (long, two ints, boolean, long),
            // hence the step below; the long read here replaces the offset stored in current just
            // above.
            retval.current = dis.readLong();
            currentPointer += 25;

            // Each of the three blocks below is an int size followed by that many serialized
            // bytes; a size of zero or less means the value is absent and becomes null, with only
            // the 4 size bytes counted. A size of 120, for example, advances currentPointer by
            // 124.
            int osize = dis.readInt();
            currentPointer += 4;
            if (osize <= 0) {
               retval.setFillColor(null);
            } else {
               byte[] b = new byte[osize];
               dis.readFully(b);
               retval.setFillColor((java.awt.Color) byteObject(b));
               currentPointer += osize;
            }

            osize = dis.readInt();
            currentPointer += 4;
            if (osize <= 0) {
               retval.value = null;
            } else {
               byte[] b = new byte[osize];
               dis.readFully(b);
               retval.value = byteObject(b);
               currentPointer += osize;
            }

            osize = dis.readInt();
            currentPointer += 4;
            if (osize <= 0) {
               retval.properties = null;
            } else {
               byte[] b = new byte[osize];
               dis.readFully(b);
               retval.properties = (java.util.Properties) byteObject(b);
               currentPointer += osize;
            }


            // Only fully decoded records reach the buffer, so a record that failed partway is
            // never returned from it.
            bufferRecord = retval;
            return retval;
         } catch (Exception e) {
            // On a decode failure the position becomes unknown, which forces the next read to
            // reopen the connection, and null is returned.
            e.printStackTrace();
            bufferPointer = -1;
            currentPointer = -1;
         }

      }
      return null;
   }

   /* Returns the current pointer position */
   public long getCurrentPointer() {
      // Never reports a position inside the header: an unknown -1 or any offset below startofrep
      // yields startofrep, so startofrep 200 with currentPointer -1 gives 200.
      long pointer = rinfo.startofrep;
      if (currentPointer >= rinfo.startofrep) pointer = currentPointer;
      return pointer;
   }

   /* Returns the <p>ReportInfo</p> object */
   public ReportInfo readReportInfo() throws Exception {
      // IOExceptions pass through unchanged; any other failure is rewrapped as an IOException
      // carrying only its message.
      try {
         movePointerTo(0);
      } catch (java.io.IOException ioe) {
         throw ioe;
      } catch (Exception e) {
         throw new java.io.IOException(e.getMessage());
      }

      ReportInfo rinfo = new ReportInfo();

      // The header fields carry no tags, so they must be read in exactly this order; any change to
      // the file layout needs the same change here.
      rinfo.type = dis.readLong();
      rinfo.startofrep = dis.readLong();
      rinfo.pageResolution = dis.readDouble();
      rinfo.pageWidth = dis.readDouble();
      rinfo.pageHeight = dis.readDouble();
      rinfo.leftMargin = dis.readDouble();
      rinfo.rightMargin = dis.readDouble();
      rinfo.topMargin = dis.readDouble();
      rinfo.bottomMargin = dis.readDouble();
      // The border colour is stored as one packed RGB int; Color(int) ignores alpha, so the colour
      // is opaque.
      rinfo.pborderColor = new java.awt.Color(dis.readInt());
      rinfo.pborderStyle = dis.readInt();
      rinfo.iPageOrientation = dis.readInt();

      // After the image strings and bounds come the HTML, DHTML, PDF, CSV and email property
      // blocks in that order; HTML, DHTML and PDF each store a title and author under the same
      // ALL_ keys, so the PDF values are the ones left in the map.
      rinfo.setBGImageStyle(dis.readUTF());
      rinfo.setBGImageURL(dis.readUTF());
      readBGImageBounds(rinfo);

      // Reading Output Properties.
      // HTML Properties
      readHTMLProperties();

      // DHTML Properties
      readDHTMLProperties();

      // PDF Properties
      readPDFProperties();

      // CSV Properties
      readCSVProperties();

      // EMAIL Properties
      readEMAILProperties();

      // Set the Properties to RInfo
      setOutputProperties(rinfo);

      rinfo.wideX = dis.readDouble();
      rinfo.pageCount = dis.readInt();

      // Absolute offsets of the four tables that follow: control table, page pointers, TOC
      // pointers and resolved map, each stored as an int length plus serialized bytes.
      long cloc = dis.readLong();
      long ploc = dis.readLong();
      long tloc = dis.readLong();
      long frloc = dis.readLong();

      // Saved so the stream can be moved back after the four table jumps below.
      long remPointer = currentPointer;
      movePointerTo(cloc);
      int i = dis.readInt();
      byte[] b = new byte[i];
      dis.readFully(b);
      rinfo.controlTable = (ControlTable) byteObject(b);

      movePointerTo(ploc);
      i = dis.readInt();
      b = new byte[i];
      dis.readFully(b);
      rinfo.pagePointers = (java.util.Vector) byteObject(b);

      movePointerTo(tloc);
      i = dis.readInt();
      b = new byte[i];
      dis.readFully(b);
      rinfo.tocPointers = (com.gardalia.erw.common.LinkList) byteObject(b);


      movePointerTo(frloc);
      i = dis.readInt();
      b = new byte[i];
      dis.readFully(b);
      rinfo.resolvedFR = (java.util.Hashtable) byteObject(b);

      // The index is built once, after all four tables have been loaded.
      rinfo.controlTable.createIndex();
      movePointerTo(remPointer);

      return rinfo;
   }

   /**
    * Each call decodes one object graph from its own stream, with the DAT_CLASSES filter installed
    * before readObject so it applies to every class in that graph; a rejected class or corrupt
    * bytes surface as an exception to the caller.
    */
   private Object byteObject(byte[] b) throws java.lang.ClassNotFoundException, java.io.IOException, java.io.StreamCorruptedException {
      java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(b);
      java.io.ObjectInputStream ois = new java.io.ObjectInputStream(bais);
      ois.setObjectInputFilter(DAT_CLASSES);
      Object retval = ois.readObject();
      ois.close();
      bais.close();
      return retval;
   }

   /* Returns all the data in the ERW Report .dat file in a <code>byte[]</code> */
   public byte[] readAllData() throws Exception {
      // Uses a separate connection, so dis and currentPointer are left as they were.
      URLConnection tc = url.openConnection();
      tc.connect();
      int tlength = tc.getContentLength();
      java.io.DataInputStream tis = new java.io.DataInputStream(tc.getInputStream());
      try {
         // A negative content length means the size is unknown, so the stream is read to its end;
         // otherwise exactly that many bytes are read and a shorter stream raises EOFException.
         if (tlength < 0) {
            return tis.readAllBytes();
         }
         byte[] b = new byte[tlength];
         tis.readFully(b);
         return b;
      } finally {
         tis.close();
      }
   }

   private void readBGImageBounds(ReportInfo rinfo) throws Exception {
      // Java evaluates arguments left to right, so the four doubles reach Bounds in the order they
      // are stored.
      Bounds bn = new Bounds(dis.readDouble(), dis.readDouble(), dis.readDouble(),
                             dis.readDouble());
      rinfo.setBGImageLocation(bn);
   }

   /**
    * Each helper reads its block in file order; Boolean and Integer values are boxed so the
    * Properties map can hold them alongside the strings.
    */
   private void readHTMLProperties() throws Exception {
      outputProperties.put("ALL_REPORTTITLE", dis.readUTF());
      outputProperties.put("ALL_AUTHOR", dis.readUTF());
      outputProperties.put("HTML_ZIPPED_OUTPUT", new Boolean(dis.readBoolean()));
      outputProperties.put("HTML_SHOW_TOC", new Boolean(dis.readBoolean()));
      outputProperties.put("HTML_PRESERVE_COLOR", new Boolean(dis.readBoolean()));
      outputProperties.put("HTML_PRESERVE_FONT", new Boolean(dis.readBoolean()));
      outputProperties.put("HTML_CACHE", new Boolean(dis.readBoolean()));
      outputProperties.put("HTML_CHARSET", dis.readUTF());
      outputProperties.put("HTML_PRESERVE_PAGE_BREAK", new Boolean(dis.readBoolean()));
   }

   private void readDHTMLProperties() throws Exception {
      outputProperties.put("ALL_REPORTTITLE", dis.readUTF());
      outputProperties.put("ALL_AUTHOR", dis.readUTF());
      outputProperties.put("DHTML_ZIPPED_OUTPUT", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_SHOW_TOC", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_PRESERVE_COLOR", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_PRESERVE_FONT", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_CACHE", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_CHARSET", dis.readUTF());
      outputProperties.put("DHTML_PRESERVE_PAGE_BREAK", new Boolean(dis.readBoolean()));
      outputProperties.put("DHTML_TARGET_BROWSER", dis.readUTF());
   }

   private void readPDFProperties() throws Exception {
      outputProperties.put("ALL_REPORTTITLE", dis.readUTF());
      outputProperties.put("ALL_AUTHOR", dis.readUTF());
      outputProperties.put("PDF_ZIPPED_OUTPUT", new Boolean(dis.readBoolean()));
      outputProperties.put("PDF_SHOW_TOC", new Boolean(dis.readBoolean()));
      outputProperties.put("PDF_SUBJECT", dis.readUTF());
      outputProperties.put("PDF_MAGNIFICATION", new Integer(dis.readInt()));
      outputProperties.put("PDF_MAGNIFICATION_PERCENT", new Integer(dis.readInt()));
      outputProperties.put("PDF_SHOW_URL", new Boolean(dis.readBoolean()));
   }

   private void readCSVProperties() throws Exception {
      outputProperties.put("CSV_SEPARATOR", dis.readUTF());
      outputProperties.put("CSV_TEXTQUALIFIER", dis.readUTF());
   }

   private void readEMAILProperties() throws Exception {
      outputProperties.put("EMAIL_SMTPSERVER", dis.readUTF());
      outputProperties.put("EMAIL_SENDER", dis.readUTF());
      outputProperties.put("EMAIL_RECIPIENTS", dis.readUTF());
      outputProperties.put("EMAIL_SUBJECT", dis.readUTF());
      outputProperties.put("EMAIL_NOTES", dis.readUTF());
      outputProperties.put("EMAIL_REPORTTYPES", new Integer(dis.readInt()));
      outputProperties.put("EMAIL_ATTACHMENTS", dis.readUTF());
   }

   private void readXMLProperties() throws Exception {
      outputProperties.put("XML_CHARACTER_SET", dis.readUTF());
      outputProperties.put("XML_OUTPUT_STYLE", dis.readUTF());
      outputProperties.put("XML_ZIPPED", new Boolean(dis.readBoolean()));
      outputProperties.put("XML_TABLE_OF_CONTENTS", new Boolean(dis.readBoolean()));
   }

   /**
    * Passes the map itself, so the ReportInfo and this reader share one map.
    */
   private void setOutputProperties(ReportInfo rinfo) {
      rinfo.setOutputProperties(outputProperties);
   }
}
