package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.engine.lib.Bounds;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title: BufferedDATReader </p>
 * <p>Description: DAT reader working on the in-memory records collected by BufferedDATWriter </p>
 * <p>This Buffered DAT Handler uses Collections as memory cache for DAT records</p>
 * <p>It reads the records and builds the binary .dat content from them. </p>
 *
 */

public class BufferedDATReader extends BaseDATReader {
	
	/** 
	 * Buffered memory records; the first element is the ReportInfo.
	 */
    Vector records = null;

    /** Pointer of currently read record */
    long currentPointer = 0;

    /** User needs to assign records while creating BufferedDATReader*/	
    public BufferedDATReader(Vector records) {
        // Holds the caller's Vector itself. readRecord and readAllData read records from it by index, and
        // index 0 is reserved for the ReportInfo.
        this.records = records;
        dataSize = records.size();

        /** Load Report Information from the records */
        try {
            // An empty Vector or a first element that is not a ReportInfo ends up here. The error
            // is only printed, rinfo keeps its prior value, and readAllData returns null while rinfo is
            // null.
            rinfo = readReportInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentPointer = 0;
    }

    /** Client can Set the records explicitly */
    public void setRecords(Vector records) {
        // Does not reload rinfo, so the ReportInfo taken by the constructor stays in use.
        this.records = records;
        dataSize = records.size();
        currentPointer = 0;
    }

    /** This method returns the DATMemoryRecord at the given pointer and advances the current pointer */
    public DATMemoryRecord readRecord(long l) throws Exception {
        // currentPointer moves before the lookup, so an index outside the Vector throws after the
        // pointer has already advanced. The int cast limits the index to Integer.MAX_VALUE.
        currentPointer = l + 1;
        return (DATMemoryRecord) records.elementAt((int) l);
    }

    /** Current Pointer in case Client needs to implement seek function */
    public long getCurrentPointer() {
        return currentPointer;
    }
    
    /** Logic to finalize and  release resources related to records*/
    public void finalizeBDR() throws Exception {
        Object o = null;

        /** 
         * Debug Statement
         */
        Globals.debugMessage("BufferedDATReader : Explicitly disposing DATMemoryRecords frm memory ... ");

        /** 
         * Dispose records Vector, by disposing all DATMemoryRecords
         */
        if (records != null) {
            // Clears value and properties of each DATMemoryRecord in order until a ReportInfo
            // appears. At that point it returns at once, leaving the Vector and every later entry
            // in place.
            for (int i = 0; i < records.size(); i++) {
                o = records.elementAt(i);
                if (o instanceof DATMemoryRecord) {
                    DATMemoryRecord dmr = (DATMemoryRecord) o;
                    
                    dmr.value = null;
                    if (dmr.properties != null) {
                        dmr.properties.clear();
                    }
                    dmr.properties = null;
                } else if (o instanceof ReportInfo) {                    
                    Globals.debugMessageLN("DONE");
                    return;
                }
            }
            
            /* No ReportInfo was found, remove all elements */
            records.removeAllElements();/*Release the records vector*/
        }
        
        /**
         * Debug Statement
         */
        Globals.debugMessageLN("DONE");
    }
    
    /** Returns the REPORTINFO object from records, after indexing its control table */
    public ReportInfo readReportInfo() throws java.io.IOException {
        // Requires the ReportInfo at index 0, which writeReportInfo gives when it runs before any record is
        // added. An empty Vector throws NoSuchElementException.
        ReportInfo retval = (ReportInfo) records.firstElement();
        try {
            // A failure to build the index is passed to the caller as an IOException.
            retval.controlTable.createIndex();
        } catch (Exception e) {
            e.printStackTrace();
            throw (IOException) new IOException(e.toString()).initCause(e);
        }
        return (ReportInfo) records.firstElement();
    }

    /** Logic to generate complete DAT in Byte array as per rules of handler */
    public byte[] readAllData() throws Exception {
        if (rinfo == null || records == null) {
        	return null;
        }
        
        /** Memory starting point of report data, i.e. the header size */
        long sp = 0;

        /** 
         * *******************
         * Header builder
         * *******************
         **/
        ByteArrayOutputStream baosH = new ByteArrayOutputStream();
        // This placeholder header is written only to measure its length sp. Every record offset
        // and the four trailer locations are computed from sp before the real header exists, so
        // the final header must match it field for field and byte for byte.
        DataOutputStream dosH = new DataOutputStream(baosH);
        
        dosH.writeLong(10000);      //recType
        // The final header stores sp here. Any value works in the placeholder, because only the
        // byte count matters.
        dosH.writeLong(-1);         //startOfRec
        dosH.writeDouble(0);        //PageResolution
        dosH.writeDouble(0);        //PageWidth
        dosH.writeDouble(0);        //PageHeight
        dosH.writeDouble(0);        //LeftMargin
        dosH.writeDouble(0);        //RightMargin
        dosH.writeDouble(0);        //TopMargin
        dosH.writeDouble(0);        //BottomMargin
        dosH.writeInt(0);           //pborderColor
        dosH.writeInt(0);           //pborderStyle
        dosH.writeInt(0);           //iPageOrientation
        // These UTF strings come from the same rinfo and output properties as in the final header,
        // so both headers have the same length.
        writeBGImage(dosH);
        
        writeHTMLProperties(dosH);
        writeDHTMLProperties(dosH);
        writePDFProperties(dosH);
        writeCSVProperties(dosH);
        writeEMAILProperties(dosH);
        
        dosH.writeDouble(0);        //wideX
        dosH.writeInt(0);           //pageCount
        dosH.writeLong(0);          //ctloc
        dosH.writeLong(0);          //pploc
        dosH.writeLong(0);          //tocloc
        dosH.writeLong(0);          //frloc
        
        dosH.flush();
        dosH.close();
        
        // Example: a 600-byte header gives sp = 600, so the first record starts at file offset
        // 600.
        sp = baosH.toByteArray().length;
        baosH.close();

        dosH = null;
        baosH = null;

        /** 
         * *******************
         * Main data builder
         * *******************
         **/
        ByteArrayOutputStream baosD = new ByteArrayOutputStream();
        DataOutputStream dosD = new DataOutputStream(baosD);

        /** 
         * Absolute file position of the record being written
         */
        long current = sp;
        DATMemoryRecord rec = null;
        TOCElement currTOC = null;
        // File offsets that replace the record indices of rinfo.pagePointers. Only this list is
        // written, and rinfo.pagePointers is left unchanged.
        Vector newPagePointers = new Vector();

        /** Page pointers and TOC to be remapped to file positions */
        Enumeration epages = rinfo.pagePointers.elements();
        // Page pointers and TOC pointers are record indices and must ascend in order. A pointer at
        // or below an index already passed never matches, its enumeration stalls, and a
        // RuntimeException is thrown after the build.
        Node nCurr = rinfo.tocPointers.getRoot();

        /** Associated pointer table: record index -> TOC elements waiting for that record */
        Hashtable aptable = new Hashtable();

        /** Current page pointer */
        long cpp = epages.hasMoreElements() ? ((Long) epages.nextElement()).longValue() : -1;

        /** Current TOC pointer and the nearest pending associated pointer */
        long ctp = -1;
        // records.size() acts as "nothing queued", because the loop index always stays below it.
        // The rescan below uses records.size() + 1 for the same purpose.
        long ctap = records.size();

        /** 
         * Take the first TOC element; queue its associated pointer until
         * that record is written.
         */
        if (nCurr != null) {
            currTOC = (TOCElement) nCurr.getObject();
            nCurr = nCurr.getNext();
            ctp = currTOC.getPointer();
            ctap = currTOC.getAssociatedPointer();

            if (ctap < 1) {
                currTOC.backupAssociatedPointer();
                // Index 0 holds no written record, so only the target's in-memory pointer
                // (current) is available here.
                currTOC.setAssociatedPointer(((DATMemoryRecord) records.elementAt((int) currTOC.getBackupAssociatedPointer())).current);
                ctap = records.size();
            } else {
                // aptable maps a target record index to the TOC elements waiting for it. Several
                // elements may share one target.
                Vector v = (Vector) aptable.get(new Long(ctap));
                if (v == null) {
                    aptable.put(new Long(ctap), v = new Vector());
                }
                v.addElement(currTOC);
            }
        }
        
        /** Now start processing memory records and create disk record streams*/
        for (int i = 1; i < records.size(); i++) {
            // Index 0 is the ReportInfo, so data records start at 1. Any other type at a later
            // index throws ClassCastException.
            rec = (DATMemoryRecord) records.elementAt(i); //skip header
            current = sp + dosD.size();
            // Set before the TOC checks, so an associated pointer equal to i resolves to this
            // record's offset.
            rec.fcurrent = current; //point current to file pos

            /** add page pointer for resolved record */
            if (i == cpp) {
                // Once no pointers remain, cpp keeps its last value. i has already passed that
                // value, so it never matches again.
                newPagePointers.addElement(new Long(current));

                /** advance only while page pointers remain */
                if (epages.hasMoreElements()) {
                    cpp = ((Long) epages.nextElement()).longValue();
                }
            }

            /** is this record the current TOC pointer ? */
            if (i == ctp) {
                // TOC pointers hold file offsets only while tocPointers is serialized. The backup
                // is restored after the DAT is built.
                currTOC.backupPointer();
                currTOC.setPointer(current);

                if (nCurr != null) {
                    /** move on to the next TOC element */
                    currTOC = (TOCElement) nCurr.getObject();
                    nCurr = nCurr.getNext();

                    ctp = currTOC.getPointer();
                    long ctemp = currTOC.getAssociatedPointer();
                    // At ctemp <= i the target already has fcurrent set; when ctemp == i, that is
                    // the assignment above.
                    if (ctemp <= i) {
                        /** associated record already written, use its file position */
                        currTOC.backupAssociatedPointer();
                        currTOC.setAssociatedPointer(((DATMemoryRecord) records.elementAt((int) currTOC.getBackupAssociatedPointer())).fcurrent);
                    } else {
                        /** queue until the associated record is written */
                        Vector v = (Vector) aptable.get(new Long(ctemp));
                        if (v == null) {
                            aptable.put(new Long(ctemp), v = new Vector());
                        }
                        v.addElement(currTOC);
                        // ctap always holds the smallest queued index not yet passed.
                        ctap = Math.min(ctap, ctemp);
                    }
                }
            }

            /** resolve TOC elements waiting for this record */
            if (i == ctap) {
                // Never null here: i equals ctap only when i is a key in aptable, because the
                // sentinel values are never reached.
                Vector v = (Vector) aptable.get(new Long(i));

                for (int j = 0; j < v.size(); j++) {
                    TOCElement t = (TOCElement) v.elementAt(j);

                    t.backupAssociatedPointer();
                    t.setAssociatedPointer(current);
                }
                aptable.remove(new Long(i));
                
                /** 
                 * Parse thru all queued entries: resolve those already passed,
                 * and find the next pending associated pointer
                 */
                Enumeration et = aptable.keys();
                // Resolved entries are removed from aptable. Any key at or below i is resolved
                // here from fcurrent. The smallest key above i becomes the next ctap.
                ctap = records.size() + 1;
                long l1 = ctap;
                while (et.hasMoreElements()) {
                    l1 = ((Long) et.nextElement()).longValue();
                    if (l1 <= i) {
                        v = (Vector) aptable.get(new Long(l1));

                        for (int j = 0; j < v.size(); j++) {
                            TOCElement t = (TOCElement) v.elementAt(j);

                            t.backupAssociatedPointer();
                            t.setAssociatedPointer(((DATMemoryRecord) records.elementAt((int) l1)).fcurrent);
                        }
                    } else {
                        ctap = Math.min(ctap, l1);
                    }
                }
            }

            // The fixed part of a record is 25 bytes: type 8, idOffset 4, boundOffset 4, visible 1
            // and its own offset 8.
            dosD.writeLong(rec.type);
            dosD.writeInt(rec.idOffset);
            dosD.writeInt(rec.boundOffset);
            dosD.writeBoolean(rec.visible);
            dosD.writeLong(current);

            /** write FillColor in serialized form, prefixed by its length (-1 when null)*/
            byte[] b = objectBytes(rec.getFillColor());
            // Each object field is written as an int length followed by its bytes, or as -1 alone
            // when null. Example: a record with all three null takes 25 + 12 = 37 bytes.
            if (b == null) {
                dosD.writeInt(-1);
            } else {
                dosD.writeInt(b.length);
                dosD.write(b);
            }

            /** write value in serialized form, prefixed by its length (-1 when null)*/
            b = objectBytes(rec.value);
            if (b == null) {
                dosD.writeInt(-1);
            } else {
                dosD.writeInt(b.length);
                dosD.write(b);
            }

            /** write properties in serialized form, prefixed by its length (-1 when null)*/
            b = objectBytes(rec.properties);
            if (b == null) {
                dosD.writeInt(-1);
            } else {
                dosD.writeInt(b.length);
                dosD.write(b);
            }

            dosD.flush();
        }

        /** 
         * ********************
         * Generate REPORT INFO
         * *******************
         **/

        /** Control Table Pointer = sp + dos.size*/
        long ctloc = sp + dosD.size();

        // The four trailer objects must be non-null, since objectBytes returns null for null and
        // b.length needs an array.
        byte[] b = objectBytes(rinfo.controlTable);
        dosD.writeInt(b.length);
        dosD.write(b);
        dosD.flush();

        /** Page Pointers Pointer = sp + dos.size*/
        long pploc = sp + dosD.size();
        // The remapped file offsets are written here, not rinfo.pagePointers.
        b = objectBytes(newPagePointers);
        dosD.writeInt(b.length);
        dosD.write(b);
        dosD.flush();

        /** TOC Pointers Pointer = sp + dos.size*/
        long tocloc = sp + dosD.size();
        // Serialized while its elements still hold the file offsets set in the loop.
        b = objectBytes(rinfo.tocPointers);
        dosD.writeInt(b.length);
        dosD.write(b);
        dosD.flush();

        /** Resolved FR Pointer = sp + dos.size*/
        long frloc = sp + dosD.size();
        b = objectBytes(rinfo.resolvedFR);
        dosD.writeInt(b.length);
        dosD.write(b);
        dosD.flush();

        /** 
         * ********************
         * Write final header followed by data
         * *******************
         **/
        ByteArrayOutputStream baosR = new ByteArrayOutputStream();
        DataOutputStream dosR = new DataOutputStream(baosR);

        dosR.writeLong(10000);
        // Start of data. ctloc, pploc, tocloc and frloc below are absolute offsets from the start
        // of this output.
        dosR.writeLong(sp);
        dosR.writeDouble(rinfo.pageResolution);
        dosR.writeDouble(rinfo.pageWidth);
        dosR.writeDouble(rinfo.pageHeight);
        dosR.writeDouble(rinfo.leftMargin);
        dosR.writeDouble(rinfo.rightMargin);
        dosR.writeDouble(rinfo.topMargin);
        dosR.writeDouble(rinfo.bottomMargin);
        // pborderColor must be non-null.
        dosR.writeInt(rinfo.pborderColor.getRGB());
        dosR.writeInt(rinfo.pborderStyle);
        dosR.writeInt(rinfo.iPageOrientation);
        writeBGImage(dosR);
        
        writeHTMLProperties(dosR);
        writeDHTMLProperties(dosR);
        writePDFProperties(dosR);
        writeCSVProperties(dosR);
        writeEMAILProperties(dosR);
        
        dosR.writeDouble(rinfo.wideX);
        dosR.writeInt(rinfo.pageCount);
        dosR.writeLong(ctloc);
        dosR.writeLong(pploc);
        dosR.writeLong(tocloc);
        dosR.writeLong(frloc);

        dosD.close();

        byte append[] = baosD.toByteArray();
        baosD.close();
        dosD = null;
        baosD = null;

        // The data follows the header directly, so it begins at offset sp.
        dosR.write(append);
        dosR.flush();
        dosR.close();

        // A leftover TOC element or page pointer means a pointer was out of order or beyond the
        // last record.
        if (nCurr != null) {
            throw new RuntimeException(GlobalResources.ERW_TOC_NOT_CLEARED);
        }
        if (epages.hasMoreElements()) {
            throw new RuntimeException(GlobalResources.ERW_PAGE_POINTERS_NOT_MAPPED);
        }

        /** 
         * Restore in-memory pointers and associated pointers of TOC elements
         * ****************************
         **/
        nCurr = rinfo.tocPointers.getRoot();
        // Runs only after both checks pass. If either throws, the TOC elements keep the file
        // offsets.
        TOCElement t = null;
        while (nCurr != null) {
            t = (TOCElement) nCurr.getObject();
            nCurr = nCurr.getNext();

            t.restorePointer();

            t.restoreAssociatedPointer();
        }

        Globals.debugMessageLN(GlobalResources.ERW_SUCCESSFULLY_GENERATED_DAT);
        return baosR.toByteArray();
    }

    /** Internal method to serialize an object to an array of bytes */
    private byte[] objectBytes(Object o) throws java.io.IOException {
        // Each call uses a new ObjectOutputStream, so every blob carries its own stream header and
        // can be read on its own.
        if (o == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();

        byte[] b = baos.toByteArray();
        return b;
    }
    
    /** 
     * Internal Method for rinfo background Image  
     */
    private void writeBGImage(DataOutputStream outputFile) throws Exception {
        String bgImageStyle = rinfo.getBGImageStyle();
        String bgImageURL = rinfo.getBGImageURL();
        
        // A null or empty value is written as a single space, because writeUTF cannot take null.
        if (bgImageStyle != null && !bgImageStyle.equals("")) {
        	outputFile.writeUTF(bgImageStyle);
        } else {
        	outputFile.writeUTF(" ");
        }
        
        if (bgImageURL != null && !bgImageURL.equals("")) {
        	outputFile.writeUTF(bgImageURL);
        } else {
        	outputFile.writeUTF(" ");
        }
        
        Bounds bn = rinfo.getBGImageLocation();
        // A missing location still writes four doubles, so the header length stays fixed.
        if (bn != null) {
            outputFile.writeDouble(bn.x);
            outputFile.writeDouble(bn.y);
            outputFile.writeDouble(bn.width);
            outputFile.writeDouble(bn.height);
        } else {
        	outputFile.writeDouble(0);
            outputFile.writeDouble(0);
            outputFile.writeDouble(0);
            outputFile.writeDouble(0);
        }
    }
    
    
    /**
     * Internal Helper method to write DATHandler HTML Properties
     */
    private void writeHTMLProperties(DataOutputStream outputFile) throws Exception {
    	// Values are read with get, so flags and numbers must be stored as Boolean and Integer
    	// objects. A missing key fails at writeUTF or at unboxing, and another type throws
    	// ClassCastException. Each string must encode to at most 65535 bytes.
    	Properties outputProperties = getOutputProperties();
    	outputFile.writeUTF((String) outputProperties.get("ALL_REPORTTITLE"));
    	outputFile.writeUTF((String) outputProperties.get("ALL_AUTHOR"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_ZIPPED_OUTPUT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_SHOW_TOC"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_PRESERVE_COLOR"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_PRESERVE_FONT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_CACHE"));
    	outputFile.writeUTF((String) outputProperties.get("HTML_CHARSET"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("HTML_PRESERVE_PAGE_BREAK"));
    }
    /**
     * Internal Helper method to write DATHandler DHTML Properties
     */
    private void writeDHTMLProperties(DataOutputStream outputFile) throws Exception {
    	Properties outputProperties = getOutputProperties();
    	// Title and author are written again in this block, as in the HTML and PDF blocks, and
    	// must be read again each time.
    	outputFile.writeUTF((String) outputProperties.get("ALL_REPORTTITLE"));
    	outputFile.writeUTF((String) outputProperties.get("ALL_AUTHOR"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_ZIPPED_OUTPUT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_SHOW_TOC"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_PRESERVE_COLOR"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_PRESERVE_FONT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_CACHE"));
    	outputFile.writeUTF((String) outputProperties.get("DHTML_CHARSET"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("DHTML_PRESERVE_PAGE_BREAK"));
    	outputFile.writeUTF((String) outputProperties.get("DHTML_TARGET_BROWSER"));
    }
    /**
     * Internal Helper method to write DATHandler PDF Properties
     */
    private void writePDFProperties(DataOutputStream outputFile) throws Exception {
    	Properties outputProperties = getOutputProperties();
    	outputFile.writeUTF((String) outputProperties.get("ALL_REPORTTITLE"));
    	outputFile.writeUTF((String) outputProperties.get("ALL_AUTHOR"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("PDF_ZIPPED_OUTPUT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("PDF_SHOW_TOC"));
    	outputFile.writeUTF((String) outputProperties.get("PDF_SUBJECT"));
    	outputFile.writeInt((Integer) outputProperties.get("PDF_MAGNIFICATION"));
    	outputFile.writeInt((Integer) outputProperties.get("PDF_MAGNIFICATION_PERCENT"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("PDF_SHOW_URL"));
    }
    /**
     * Internal Helper method to write DATHandler CSV Properties
     */
    private void writeCSVProperties(DataOutputStream outputFile) throws Exception {
        Properties outputProperties = getOutputProperties();
        outputFile.writeUTF((String) outputProperties.get("CSV_SEPARATOR"));
        outputFile.writeUTF((String) outputProperties.get("CSV_TEXTQUALIFIER"));
    }
    /**
     * Internal Helper method to write DATHandler EMAIL Properties
     */
    private void writeEMAILProperties(DataOutputStream outputFile) throws Exception {
    	Properties outputProperties = getOutputProperties();
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_SMTPSERVER"));
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_SENDER"));
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_RECIPIENTS"));
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_SUBJECT"));
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_NOTES"));
    	outputFile.writeInt((Integer) outputProperties.get("EMAIL_REPORTTYPES"));
    	outputFile.writeUTF((String) outputProperties.get("EMAIL_ATTACHMENTS"));
    }
    /**
     * Internal Helper method to write DATHandler XML Properties
     */
    private void writeXMLProperties(DataOutputStream outputFile) throws Exception {
    	Properties outputProperties = getOutputProperties();
    	outputFile.writeUTF(outputProperties.getProperty("XML_CHARACTER_SET"));   
    	outputFile.writeUTF(outputProperties.getProperty("XML_OUTPUT_STYLE"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("XML_ZIPPED"));
    	outputFile.writeBoolean((Boolean) outputProperties.get("XML_TABLE_OF_CONTENTS"));
    }
}
