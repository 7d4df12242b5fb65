package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.util.Properties;
import java.util.Vector;

/**<p>Title: BufferedDATWriter </p>
 * <p>Description: DAT writer keeping all records in memory</p>
 * <p>This Buffered DAT Handler uses Collections as memory cache for DAT records</p>
 * <p>The collected records are used by BufferedDATReader to build a binary dat.</p>
 *
 */
 public class BufferedDATWriter extends BaseDATWriter {
	 
	/** Content records in memory to be used for final build */
     Vector records = new Vector();

     /** Appends a new in-memory record; its pointer is its index in the records Vector*/
     public void writeRecord(long l, int cell, int index, Object o,
                          boolean visible, Properties p, Color clr) throws Exception {
         // Only visible records whose type is neither 9 nor 4 are counted, but every record is
         // stored.
         if (l != BaseDATWriter.PAGE_BREAK && visible && l != BaseDATWriter.SECTION) {
        	 recCount++;
         }

         DATMemoryRecord record = new DATMemoryRecord();
         // Read before the add, so current equals the index this record will occupy. Page and TOC
         // pointers refer to records by this index.
         record.current = getPointer();
         record.type = l;
         record.idOffset = cell;
         record.boundOffset = index;
         record.visible    = visible;
         record.value    = o;
         record.properties    = p;
         record.setFillColor(clr);

        records.addElement(record);
    }

    /** Current pointer is the number of records so far */
    public long getPointer()  throws Exception {
     // Equals the index that the next record will receive.
     return records.size();
    }

    /** REPORT INFO methods*/
    public void writeReportInfo() throws Exception {
     rinfo.type = BaseDATWriter.DAT_HEADER;
     rinfo.pageResolution = PageResolution;
     rinfo.pageWidth      = PageWidth;
     rinfo.pageHeight     = PageHeight;
     rinfo.leftMargin     = LeftMargin;
     rinfo.rightMargin    =RightMargin;
     rinfo.topMargin      =TopMargin;
     rinfo.bottomMargin   =BottomMargin ;
     rinfo.pborderColor   = pborderColor;
     rinfo.pborderStyle   = pborderStyle;
     rinfo.setBGImageStyle(bgImageStyle);
     rinfo.setBGImageURL(bgImageURL);
     rinfo.setBGImageLocation(bgImageLocation);
     rinfo.iPageOrientation = iPageOrientation;
     rinfo.setOutputProperties(outputProperties);

     // BufferedDATReader expects the ReportInfo at index 0, so this must run before the first
     // writeRecord. startofrep is then 1, the index of the first data record.
     records.addElement(rinfo);
     rinfo.startofrep = records.size();
    }

    /** Update REPORT INFO */
    public void updateReportInfo(double wideX, int pagecount) throws Exception {
     rinfo.wideX        =wideX;
     rinfo.pageCount    = pagecount;

     // References are stored as given. readAllData reads them at build time, and all four must be
     // non-null by then.
     rinfo.controlTable = controlTable;
     rinfo.pagePointers = pagePointers;
     rinfo.tocPointers  = tocPointers;
     rinfo.resolvedFR   = resolvedFR;
    }

    /** reset all for a new report*/
    public void resetAll() {
     super.resetAll();
     // A new Vector, so one already handed out by getRecords stays with its holder.
     records          = new Vector();
    }

    /** return final records for final dump*/
    public Vector getRecords() {
        // Returns the live Vector, not a copy, so later writeRecord calls append to what a reader holds.
        return records;
    }
    
    /** Logic to finalize and  release resources related to records*/
    public void finalizeBDW() throws Exception {
        Object o = null;

        /** 
         * Debug Statement 
         */
        Globals.debugMessage("BufferedDATWriter : Explicitly disposing DATMemoryRecords frm memory ... ");

        /** 
         * Dispose records Vector, by disposing all DATMemoryRecords 
         */
        if (records != null) {
            // Clears every DATMemoryRecord; a ReportInfo entry is passed over.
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
                    continue;
                }
            }
            
            /* Remove all elements */
            records.removeAllElements();/*Release the records vector*/
        }
        
        /**
         * Debug Statement 
         */
        Globals.debugMessageLN("DONE");
    }
}
