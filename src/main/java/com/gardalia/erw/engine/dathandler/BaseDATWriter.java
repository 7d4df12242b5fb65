/*
 * Records a report print run as a stream of typed DAT records instead of drawing it, with
 * writeRecord and getPointer supplied by a subclass. printingStarts reads page size, margins and
 * orientation from the template manager and writes the first page break. Zone, zone-group and draw
 * callbacks then each turn an id into a Control, place it at the running vertical offset and write
 * one record. Per-id state lives in idMap, write order in recCache and open TOC headers in
 * unresolvedHeaders, and controlTable supplies the two indexes each record carries. Page breaks
 * wait for the next visible zone or reprint, and printingEnds turns page-number placeholders into
 * text before writing the closing break and calling updateReportInfo.
 */
package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.client.Control;
import com.gardalia.erw.client.VirtualOutput;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.common.uiswing.GifWriter;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.Fld;
import com.gardalia.erw.engine.IPrinter;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/**
 * Turns print callbacks into DAT records through writeRecord. Subclasses supply writeReportInfo at the start,
 * getPointer for the current position, and updateReportInfo at the end.
 */
public abstract class BaseDATWriter implements IPrinter {
    /**
     * Base depth for controls. It starts at 0, so before any section zones get depth 1 and fields
     * depth 2. resetAll leaves it as it is, so its value carries into the next run.
     */
    private int iCurrentDepth = 0; 
    /**
     * Writes a field whose value is a forward reference to its own output position. The format and
     * page index are saved in pageCountStack so printingEnds can put the page numbers into the
     * format later.
     */
    public void drawPageCount(ERW erw, Object id, String format, Bounds r, ESLFont f,
            Color Background, Color Foreground, boolean wrap, boolean strike,
            int underline, int align, boolean bSuppressPrinting) throws StopPrinting {
        
        // While the enclosing zone is hidden the field is dropped: no idMap entry, no recCache
        // move and no record.
        if (skipFields) return;
        try {
            // The first draw of an id creates its entry as a FIELD with the template's visibility.
            // Later draws reuse the entry, so visibility is fixed by the first draw.
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            // Removing and re-appending moves the entry to the end, so recCache keeps each id once
            // and in last-written order. rePrintZone depends on that order to find the fields that
            // follow a zone.
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            // Template coordinates are relative to the zone. For example, x 1.0 and y 0.25 with a
            // 0.5 left margin at offset 2.0 give (1.5, 2.25).
            Bounds bounce = new Bounds(r.x + LeftMargin,
                    r.y + CurrentYOffsetOnPageInInches, r.width, r.height);
            
            // The Control is created once per id. Later draws change only its object and bounds,
            // so font, colors, border and the suppress flag keep the values from the first draw.
            Control c = null;
            
            if (tempDAT.control == null){            
	            c = createControl(id, format, bounce, Foreground, Background, templateManager.getBorderColor(id), f, align, underline, templateManager.getBorderStyle(id), wrap, strike, false);	            
	            c.setSuppressPrinting(bSuppressPrinting);
	            c.setControlDepth(iCurrentDepth+2);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
            	c.setObject(format);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            // The rightmost edge over all controls is passed to updateReportInfo at the end.
            wideX = Math.max(wideX, bounce.x + bounce.width);

            // Inside a crosstab the Fld attributes are copied onto the control. An id missing from
            // Ids throws here and the catch skips the record.
            if(ctcount > 0){            	
	            Fld fld = (Fld) templateManager.Ids.get(id);
	            c.yScale = fld.invLevel;
				c.xScale = fld.span;
				c.xIndex = fld.index;
				c.yIndex = fld.level;
            }
                        
            // The Point returned here gives the x and y that writeRecord receives. It is taken
            // again on every draw, including repeats of the same id.
            Point p = controlTable.add(id, c);
            
            // the page numbers are filled in at the end of printing
            Long ltemp = new Long(getPointer());
            // This replaces the format string set above, so the record carries the reference and
            // not the raw format.
            c.setObject(new ClassifiedObject(ClassifiedObject.FORWARD_REFERENCE, ltemp));
            tempDAT.value = c;
            // The page index is pagePointers.size() at draw time. printingStarts already added one
            // pointer, so a field on the first page gets 1.
            pageCountStack.put(ltemp,new Object[]{format ,new Integer(pagePointers.size())});
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());            
             
        } catch (Exception e) {
            // A failing field is printed and skipped, and printing goes on.
            e.printStackTrace();       
        }        
    }
    
   
    /**
     * Maps forward-reference keys to their final values: Long positions to page texts or strings,
     * and drawField's earlier placeholder value to a chart object. drawField, drawString and
     * printingEnds fill it.
     */
    Hashtable resolvedFR = new Hashtable();
    /**
     * Each DATFieldInfo appears at most once, ordered by when it was last written.
     */
    Vector recCache = new Vector();      	
    /**
     * Output position of each page break record. printingStarts adds the first, each deferred
     * break adds one, and printingEnds adds the closing one.
     */
    Vector pagePointers = new Vector();
    /**
     * Every TOC element made by addTOCElement, in creation order.
     */
    LinkList tocPointers = new LinkList();
    /**
     * TOC elements still waiting for their end pointer. Section starts, group headers and the
     * report header push, and endZoneGroup, group footers and the report footer pop.
     */
    Stack unresolvedHeaders = new Stack();
    /**
     * Receives every control written, page breaks included, and later answers the control and
     * instance index lookups for conditional actions.
     */
    ControlTable controlTable = new ControlTable();
    /**
     * Maps a Long output position to an array of the format string and the page index as an
     * Integer. Only drawPageCount adds to it.
     */
    Hashtable pageCountStack = new Hashtable();
	
    /**
     * Record type codes, passed as the first argument of writeRecord. getType picks among RH to
     * SECTION for zones, and the XTAB and SECTION_END codes mark crosstab and zone-group bounds.
     */
    public static final long RH = 0l;
    public static final long RF = 1l;
    public static final long PH = 2l;
    public static final long PF = 3l;
    public static final long SECTION = 4l;
    public static final long DETAIL = 5l;
    public static final long FIELD = 6l; 
    public static final long GH = 7l;
    public static final long GF = 8l;
    public static final long PAGE_BREAK = 9l;
    public static final long SECTION_END = 10l;
    public static final long XTAB_START = 11l;
    public static final long XTAB_END = 12l;
    public static final long DUPLICATE = 1024l;
    public static final long DAT_HEADER = 10000l;

    /**
     * Set by printingStarts. Every draw and zone method calls it, so printingStarts must run
     * before any of them.
     */
    TmplMgr templateManager = null;
    Hashtable idMap = new Hashtable();    
    /**
     * Set by initPageBreak and null after resetAll until printingStarts runs again. Every page
     * break is added to controlTable under its id.
     */
    DATFieldInfo pageBreak = null;
    String pageID = "ERWPAGEID";
    /**
     * True while the current zone is hidden. zonePrintingStarts sets it and zonePrintingEnds
     * clears it.
     */
    boolean skipFields = false;
    /**
     * Its value at each page break becomes the break record's object, and it is reset to 0 right
     * after.
     */
    int recCount = 0;
    
    /**
     * 1 keeps the template's width and height. printingStarts swaps them for any other value.
     */
    int iPageOrientation = 1;
    Properties outputProperties = null;
    /**
     * Raised once for each break written by printingStarts, rePrintZone and zonePrintingStarts.
     * The closing break in printingEnds is not counted.
     */
    int pageCount = 0;
    /**
     * Distance in inches from the page top to where the next zone starts. Zones and fields add
     * their template y to it.
     */
    double CurrentYOffsetOnPageInInches = 0;
    double PageWidth;
    double PageHeight;
    /**
     * These defaults hold only until printingStarts copies the template margins.
     */
    double LeftMargin = 0.5;
    double RightMargin = 0.5;
    double TopMargin = 0.5;
    double BottomMargin = 0.5;
    /**
     * Pixels per inch from the template, used by drawGrid and the InchesToPixels helpers.
     */
    double PageResolution;
    /**
     * Rightmost edge in inches over all controls written, passed to updateReportInfo.
     */
    double wideX = 0;

    /**
     * Background image settings copied from the template in printingStarts and only stored here.
     */
    String bgImageStyle = "", bgImageURL = "";    
    Bounds bgImageLocation;
    
    /**
     * htAllCFActions collects conditional actions keyed "controlIndex.instanceIndex".
     * printingStarts gives it a fresh table.
     */
    ReportInfo rinfo = new ReportInfo();

    /**
     * Page-level border, read from the template with a null id.
     */
    Color pborderColor;
    int pborderStyle;
    /**
     * Number of crosstabs open. While it is above 0, field writers copy Fld layout values onto
     * their controls and zone groups are written as crosstab records.
     */
    private int ctcount = 0;
    
    /**
     * Adds the element to tocPointers and returns it, so callers can push it on unresolvedHeaders
     * or set its end pointer.
     */
    private TOCElement addTOCElement(long type, Object id, Object value,
            long pointer) {
        // Depth is the id's level plus the levels of all its ancestors, plus one. For example,
        // levels 1, 2 and 1 up the chain give a TOC depth of 5.
        int calDepth = templateManager.getLevel(id);
        // The walk ends when getParent returns null at the top of the chain.
        Object parentId = templateManager.getParent(id);
        while (parentId != null) {
            templateManager.getLevel(parentId);
            calDepth += templateManager.getLevel(parentId);
            parentId = templateManager.getParent(parentId);
        }
        // The element keeps the pointer given by the caller, taken before the matching record is
        // written.
        TOCElement el = new TOCElement(type, id, value, calDepth + 1, pointer);
        tocPointers.addObject(el);
        // Only sections move the base depth. Zones are written at iCurrentDepth+1 and fields at
        // iCurrentDepth+2.
        if (templateManager.isSection(id))
            iCurrentDepth = calDepth + 1;
        return el;
    }
    
    /**
     * Writes again a zone that was already written, at the current offset, with the fields that
     * followed it in recCache. The offset then moves down by the zone's height.
     */
    public void rePrintZone(ERW erw, Object zid) {
        // A pending break is written first, as in zonePrintingStarts. Here it is written whatever
        // the zone's visibility, and the break control takes the zone id.
        if (skipPagePending) {
            try {
                Control c = createControl(zid, (new Integer(recCount)), null, null, null, null, null, -1, -1, 0,false,false, false);
                c.setControlDepth(iCurrentDepth+1);
                recCount = 0;
                // The break position is recorded before the record so the pagePointers entry
                // points at the break itself.
                pagePointers.addElement(new Long(getPointer()));
                Point p = controlTable.add(pageBreak.id, c);
                writeRecord(PAGE_BREAK, p.x, p.y, c.getObject(), false, null, c.getBackground());            
                ++pageCount;
                skipPagePending = false;
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        
        try {
            DATFieldInfo info = (DATFieldInfo)idMap.get(zid);
            // A zone can be reprinted only after zonePrintingStarts has recorded and written it.
            // Both failures are caught below and printed, so nothing is reprinted.
            if (info == null) throw new RuntimeException(GlobalResources.ERW_THIS_ZONE + zid +" " + GlobalResources.ERW_CANNOT_REPRINT_ZONE);
            if (info.isWritten != true) throw new RuntimeException(GlobalResources.ERW_THIS_ZONE + zid +" " + GlobalResources.ERW_CANNOT_REPRINT_ZONE);
            // Works on a copy, so the Control held for the earlier record is not changed by the
            // new bounds.
            Control c = new Control((Control)info.value);
            
            Bounds b = c.getBounds();
            // The zone's earlier top. Each following field keeps its distance from it.
            double oldY = b.y;
            double zoneHeight = b.height;
            // Only y changes; x, width and height come from the earlier record.
            c.setBounds(b.x, CurrentYOffsetOnPageInInches, b.width, b.height);
            Point p = controlTable.add(zid, c);
            // Unlike zonePrintingStarts, the zone id is written as the value, together with the
            // conditional properties saved at the first write.
            writeRecord(info.type, p.x, p.y, zid, info.isVisible, info.getConditionalScriptingProperties(), c.getBackground());            
            // A later reprint then starts from this new position.
            info.value = c;
            // reprint the fields that followed the zone, shifted to the new position
            for (int i = recCache.indexOf(info)+1, count = recCache.size(); i < count && i > 0 ; ++i) {
                DATFieldInfo tempDAT = (DATFieldInfo)recCache.elementAt(i);
                // The first entry that is not a field marks the end of this zone's contents. The
                // offset advances by the zone height once those contents end.
                if (tempDAT.type != FIELD) {
                    this.CurrentYOffsetOnPageInInches +=zoneHeight;
                    return;
                }
                c = new Control((Control)tempDAT.value);
                b = c.getBounds();
                // A zone first at 3.0 with a field at 3.25, reprinted at offset 1.0, puts the
                // field at 1.0 + 3.25 - 3.0 = 1.25.
                c.setBounds(b.x , CurrentYOffsetOnPageInInches+b.y-oldY, b.width, b.height);
                p = controlTable.add(tempDAT.id, c);
                writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, tempDAT.getConditionalScriptingProperties(), c.getBackground());            
                // The copy replaces value, so the next reprint shifts from this position.
                tempDAT.value = c;
            }
            // Reached when the zone's fields run to the end of recCache with no later zone.
            this.CurrentYOffsetOnPageInInches +=zoneHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the page break entry under pageID. Every page break record is added to
     * controlTable under pageBreak.id, so this must run before the first break.
     */
    public void initPageBreak() {
        // Replaces any earlier page break entry in idMap under the same key.
        pageBreak = new DATFieldInfo(pageID);
        idMap.put(pageID, pageBreak);
        pageBreak.type = PAGE_BREAK;
        pageBreak.isVisible = false;
    }

    /**
     * Called once from printingStarts, before any record. updateReportInfo is called once from
     * printingEnds, after the closing page break.
     */
    public abstract void writeReportInfo() throws Exception;
    public abstract void updateReportInfo(double wideX, int pageCount) throws Exception;
    // writes one record of the DAT output
    public abstract void writeRecord(long type, int x, int y, Object value, boolean isVisible, Properties pCFActions, Color clrFillColor) throws Exception;
    // current position in the DAT output
    public abstract long getPointer() throws Exception;
    
    
    
    /**
     * Reads the page setup from the template manager, calls writeReportInfo and writes the first
     * page break. It must run before any zone or draw callback.
     */
    public void printingStarts(ERW erw) throws StopPrinting{
        
        // Set first, since every lookup below goes through it.
        templateManager = erw.getTmplMgr();
        // Each run gets a new conditional action table, so actions from an earlier run are not
        // kept.
        rinfo.htAllCFActions = new Hashtable();
        
        initPageBreak();
        //initialize the report
        
        Bounds b;
        // The size set here is set again below once the orientation is known.
        SetPageSizeInInches(templateManager.getPageWidth(), templateManager.getPageHeight());
        b = templateManager.getPageMargins(); 
        SetPageOrientation(templateManager.getPageOrientation());
        // Orientation 1 keeps the template width and height. Any other value swaps them, so 8.5 x
        // 11 becomes 11 x 8.5.
        if (this.iPageOrientation ==  1) {
            SetPageSizeInInches(templateManager.getPageWidth(), templateManager.getPageHeight());
        } else {
            SetPageSizeInInches(templateManager.getPageHeight(), templateManager.getPageWidth());
        }

        setBGImageStyle(templateManager.getBGImageStyle());
        setBGImageURL(templateManager.getBGImageURL());
        setBGImageLocation(templateManager.getBGImageLocation());
        
        // Copies the template's export properties.
        setOutputProperties(erw);

        // The margins Bounds carries left, right, top and bottom in x, y, width and height.
        SetPageMarginsInInches(b.x, b.y, b.width, b.height); 
        SetPageResolution(templateManager.getTemplateResolution());

        // A null id gives the page-level border color and style.
        pborderColor = templateManager.getBorderColor(null);
        pborderStyle = templateManager.getBorderStyle(null);        
       
        // Content starts at the top margin of the first page.
        CurrentYOffsetOnPageInInches = TopMargin;          
        
        try {            
            // The subclass's writeReportInfo runs before the first page break record, and that break adds
            // the first entry to pagePointers.
            writeReportInfo();
            // The break control has a null id, and its object is the current recCount.
            Control c = createControl(null, (new Integer(recCount)), null, null, null, null, null, -1, -1, 0,false,false, false);
            recCount = 0;
            // Read before the break is written, so the first pagePointers entry is this break's
            // position.
            pagePointers.addElement(new Long(getPointer()));
            Point p = controlTable.add(pageBreak.id, c);
            writeRecord(PAGE_BREAK, p.x, p.y, c.getObject(), false, null, c.getBackground());            
            ++pageCount;
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Opens a zone group: pushes a TOC entry on unresolvedHeaders and writes a SECTION record, or
     * an XTAB_START record while inside a crosstab.
     */
    public void startZoneGroup(ERW erw, Object id) throws StopPrinting {
        // The count is raised before the branch, so the crosstab's own start record, and any
        // section opened inside a crosstab, is written as XTAB_START.
        if(templateManager.isCrosstab(id.toString())){
        	ctcount++;
        }
    	try {        	
        	Control c = null;
        	TOCElement el = null;
        	
            if(ctcount > 0){
            	// Inside a crosstab the control's object is the marker text, not the id, and the
            	// TOC entry has the crosstab type.
            	c = createControl(id, "XTAB_START", null, null, null, null, null, -1, -1, 0,false,false, false);
				c.setType(4);
            	// The pointer is read before writeRecord, so the TOC entry starts at this group's
            	// start record.
            	el = addTOCElement(XTAB_START, id, templateManager.getTOCTitle(id), getPointer());
            }
            else{
            	c = createControl(id, id, null, null, null, null, null, -1, -1, 0,false,false, false);
            	c.setType(4);
            	el = addTOCElement(SECTION, id, templateManager.getTOCTitle(id), getPointer());
            }
             
            // Read after addTOCElement. If the id is a section, that call has just raised
            // iCurrentDepth: a section at TOC depth 3 sets it to 3 and this control gets 4.
            c.setControlDepth(iCurrentDepth+1);
            // Each header pushed here is closed by the matching endZoneGroup, GF or RF pop, which sets
            // its end pointer. This keeps the stack in nesting order.
            unresolvedHeaders.push(el);
            Point p = controlTable.add(id, c);
            
            if(ctcount > 0){
            	writeRecord(XTAB_START, p.x, p.y, "XTAB_SECTION_START", true, null, c.getBackground());
            }
            else{
            	writeRecord(SECTION, p.x, p.y, id, true, null, c.getBackground());
            }

        } catch (Exception ioe) {
        	// Any failure stops the print run, unlike the field writers, which print the error and
        	// go on.
        	if(ioe instanceof StopPrinting){
    			throw (StopPrinting)ioe;
    		}
    		else{
    			throw new StopPrinting(ioe);
    		}
        }            
    }

    /**
     * Closes the open TOC header and writes the group's end record: XTAB_END for an open crosstab,
     * SECTION_END otherwise.
     */
    public void endZoneGroup(ERW erw, Object id) throws StopPrinting {
    	
    	try{
	    	// With an empty stack there is no header to close, and the end record is still
	    	// written.
	    	if (!unresolvedHeaders.empty()) {
	        	TOCElement el = (TOCElement) unresolvedHeaders.pop();
	            // The header's range ends at the output position where this end record is written.
	            el.setAssociatedPointer(getPointer());
	        }
	   	}catch(Exception ex){
	   		// Failures here are printed and the end record is still written.
	   		ex.printStackTrace();
	   	}
    	
    	// XTAB_END is written only for a crosstab id while a crosstab is open, and it lowers the
    	// count that startZoneGroup raised.
    	if(templateManager.isCrosstab(id.toString()) && ctcount > 0){
	        	
	        	Control c = createControl(id, "XTAB_END", null, null, null, null, null, -1, -1, 0,false,false, false);
	        	// iCurrentDepth is not lowered here; it changes only when addTOCElement adds a
	        	// section.
	        	c.setControlDepth(iCurrentDepth);
	        	
	            Point p = controlTable.add(id, c);                         
	            // Lowered before writeRecord, so the crosstab is closed even if the write fails.
	            ctcount--;
	            try {
	                writeRecord(XTAB_END, p.x, p.y, "XTAB_SECTION_END", true, null, c.getBackground());
                	
	            } catch (Exception ioe) {
	            	if(ioe instanceof StopPrinting){
	        			throw (StopPrinting)ioe;
	        		}
	        		else{
	        			throw new StopPrinting(ioe);
	        		}
	            }
    	}    	
        else{
        	
        	// Ids that are not crosstabs take this branch, and so do crosstab ids while ctcount is
        	// 0. The record is written hidden.
        	Control c = createControl(id, id + "_END", null, null, null, null, null, -1, -1, 0,false,false, false);
        	c.setControlDepth(iCurrentDepth);
        	
            Point p = controlTable.add(id, c);            
            try {
                
                writeRecord(SECTION_END, p.x, p.y, "SECTION_END", false, null, c.getBackground());
            } catch (Exception ioe) {
            	if(ioe instanceof StopPrinting){
        			throw (StopPrinting)ioe;
        		}
        		else{
        			throw new StopPrinting(ioe);
        		}
            }
        }
    }

    /**
     * Starts a zone. It writes any pending page break, moves conditional actions to their
     * controls, places the zone at the current offset or at the page foot, updates the TOC for
     * group and report headers and footers, and writes the zone record.
     */
    public void zonePrintingStarts(ERW erw, Object id, boolean isVisible, Color clrFillColor, Properties pCFActions) throws StopPrinting {
     	// The argument is always replaced by the template manager's table. Entries removed below
     	// are removed from that shared table.
     	pCFActions = erw.getTmplMgr().pCFActions;

        // A pending page break is written only before a visible zone, so hidden zones never start
        // a new page.
        if (isVisible && skipPagePending) {
            try {
                // The break control takes the zone id but is stored under pageBreak.id.
                Control c = createControl(id, new Integer(recCount), null, null, null, null, null, -1, -1, 0, false, false, false);                
                c.setControlDepth(iCurrentDepth+1);
                recCount = 0;
                pagePointers.addElement(new Long(getPointer()));
                Point p = controlTable.add(pageBreak.id, c);
                writeRecord(PAGE_BREAK, p.x, p.y, c.getObject(), false, null, c.getBackground());                
                ++pageCount;
                skipPagePending = false;
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
        
        
        try {
            Control c = null;
            Point p = null;
            // On first sight the type comes from getType and visibility from the argument. Later
            // calls keep both and only use isVisible for skipFields and the record.
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = getType(id);
                tempDAT.isVisible = isVisible;
                idMap.put(id, tempDAT);
            }


			// move forward-referenced conditional actions to the controls already written
			if(pCFActions != null){				
				// "@FWREFIDS" holds a Vector of control ids. Every other key has the form
				// "ctrlID.property".
				Vector vFWRefIDs = (Vector)pCFActions.get("@FWREFIDS");

				if(vFWRefIDs != null){
					for(int i = 0;i < vFWRefIDs.size(); i++){					

						String sControlID = (String)vFWRefIDs.elementAt(i);
						

						// Both indexes are looked up before the skip test below, which uses only
						// the control index.
						int iInstanceIndex = controlTable.getInstanceIndex(sControlID);
						int iControlIndex = controlTable.getControlIndex(sControlID);
						

						// Ids not yet in controlTable are skipped, and their actions stay in the
						// shared table.
						if(iControlIndex != -1){
						}
						else{
							continue;							
						}
						
						
						Enumeration eP = pCFActions.keys();
						Properties pCFActionsPerControlID = new Properties();
						while(eP.hasMoreElements()){						
							String sP = (String)eP.nextElement();

							// Keys without a dot, such as the "@FWREFIDS" and "@BWREFIDS" list
							// keys, are left alone.
							int iDot = sP.indexOf(".");
							if(iDot != -1){
							}
							else{
								continue;								
							}
														
							// The key is split at its first dot, so "a.b.c" gives control "a" and
							// property "b.c".
							String sCtrlID = sP.substring(0,iDot);
							String sProperty = sP.substring(iDot+1);
							
							
							if(!sCtrlID.equals(sControlID)) continue;
							
							// The property name becomes a numeric index through VirtualOutput, and
							// the entry moves out of the shared table.
							pCFActionsPerControlID.put(new Integer(VirtualOutput.getPropertyIndex(sProperty)), pCFActions.get(sP));
							
							pCFActions.remove(sP);
						}						
						
						if(!(pCFActionsPerControlID.isEmpty())){
                            // Control index 3 and instance index 0 give the key "3.0". A later
                            // batch for the same key replaces the earlier one.
                            rinfo.htAllCFActions.put(new StringBuffer(String.valueOf(iControlIndex)).append(".").append(iInstanceIndex).toString(), pCFActionsPerControlID);						
						}
					}
					
					// The list key is removed even when some ids were skipped above.
					pCFActions.remove("@FWREFIDS");
							
				}
			}
			

            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            
            // Hidden zones suppress their fields until zonePrintingEnds clears this flag.
            skipFields = !isVisible;
            c = null;
            
            if (tempDAT.control == null) {
            	// First use of the zone builds its Control from the template's attributes, with
            	// the marker text as object and the zone flag set.
            	c = createControl(id, id + "ENDOFZONE", null, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), true);
            	tempDAT.control = c;
            	c.setControlDepth(iCurrentDepth+1);
            	// The fill color is applied again through setBackground after setAttributes.
            	c.setBackground(templateManager.getFillColor(id));
	            c.setPageHeader(erw.getTmplMgr().isPageHeader(id));
	            c.setPageFooter(erw.getTmplMgr().isPageFooter(id));
				c.setZone(true);
            }
            else{
            	c = tempDAT.control;
            }
            
            // The zone's height in inches from the template.
            double h = templateManager.getZoneHeight(id, false);
            
            // Zones other than page footers start at the current offset.
            double lastY = CurrentYOffsetOnPageInInches;
                        
            // Page footers are pinned to the bottom margin and also move the current offset. For
            // example, an 11 in page, 0.5 in bottom margin and 1.0 in footer give y 9.5.
            if (templateManager.isPageFooter(id)) {
                lastY = PageHeight -BottomMargin -h;
                CurrentYOffsetOnPageInInches = lastY;
            }
            
            // The zone spans the printable width: for example, 8.5 in less two 0.5 in margins
            // gives 7.5 in.
            c.setBounds(LeftMargin, lastY, PageWidth-(LeftMargin+RightMargin), h);            
                        
            // Group headers push a TOC entry titled with the group column value, or with the zone
            // marker text when there is none. The matching group footer pops it.
            if (tempDAT.type == GH) {                        
                // The group column value names the TOC entry and also becomes the control's
                // object.
                Object o = templateManager.getAsocciatedColValue(id);
                String s = (o == null ? id + "ENDOFZONE" : o.toString());
                c.setObject(s);
                TOCElement el = addTOCElement(tempDAT.type, id, s, getPointer());
                unresolvedHeaders.push(el);                        
            } else if (tempDAT.type == GF) {
                c.setObject(id + "ENDOFZONE");
                try {
                    TOCElement el = (TOCElement)unresolvedHeaders.pop();
                    // The popped header ends at this footer's output position.
                    el.setAssociatedPointer(getPointer());
                } catch (Exception e) {
                    // A footer with no open header is logged and printing goes on.
                    Globals.debugMessageLN(e);
                }
            } else if (tempDAT.type == RH) {
                c.setObject(id + "ENDOFZONE");
                // The report header is titled "Report Header" and stays open until the report
                // footer pops it.
                TOCElement el = addTOCElement(tempDAT.type, id, "Report Header", getPointer());
                unresolvedHeaders.push(el);
            } else if (tempDAT.type == RF) {
                c.setObject(id + "ENDOFZONE");   
                try {
                    TOCElement el = (TOCElement)unresolvedHeaders.pop();
                    el.setAssociatedPointer(getPointer());
                    // The report footer's own TOC entry points back to where the report header
                    // started.
                    TOCElement rfel = addTOCElement(tempDAT.type, id, "Report Footer", getPointer());
                    rfel.setAssociatedPointer(el.getPointer());
                } catch (Exception e) {
                    Globals.debugMessageLN(e);
                }
            }
            else{
                c.setObject(id + "ENDOFZONE");                        
            }
            // Added after the object is set, so controlTable holds the marker or group value.
            p = controlTable.add(id, c);




			// move backward-referenced conditional actions and keep only those of this zone
			if(pCFActions != null && !pCFActions.isEmpty()){
							
				// The backward list is walked from its last id to its first.
				Vector vBWRefIDs = (Vector)pCFActions.get("@BWREFIDS");				

				if(vBWRefIDs != null && !vBWRefIDs.isEmpty()){
					for(int i = vBWRefIDs.size()-1; i >= 0 ; i--){					

						String sControlID = (String)vBWRefIDs.elementAt(i);
						
						int iInstanceIndex = controlTable.getInstanceIndex(sControlID);
						int iControlIndex = controlTable.getControlIndex(sControlID);
						

						if(iControlIndex != -1){
						}
						else{
							continue;							
						}						
						
						Enumeration eP = pCFActions.keys();
						Properties pCFActionsPerControlID = new Properties();
						while(eP.hasMoreElements()){						
							String sP = (String)eP.nextElement();

							int iDot = sP.indexOf(".");
							if(iDot != -1){
							}
							else{
								continue;								
							}
														
							String sCtrlID = sP.substring(0,iDot);
							String sProperty = sP.substring(iDot+1);
							
							// Only keys whose control is both the listed id and this zone are
							// moved into htAllCFActions.
							if(sCtrlID.equals(sControlID) && sCtrlID.equals(id.toString())){

							}
							else{
								continue;								
							}																	
							
							pCFActionsPerControlID.put(new Integer(VirtualOutput.getPropertyIndex(sProperty)),pCFActions.get(sP));							
							
							pCFActions.remove(sP);
						}						

						if(!(pCFActionsPerControlID.isEmpty())){							
                            rinfo.htAllCFActions.put(new StringBuffer(String.valueOf(iControlIndex)).append(".").append(iInstanceIndex).toString(), pCFActionsPerControlID);							
						}						
					}
					
					
					if(vBWRefIDs.isEmpty()){
						pCFActions.remove("@BWREFIDS");
					}				
				}
				
				// Whatever is left for this zone is re-keyed by property index. It replaces
				// pCFActions, so only this zone's actions are stored and written, and keys of
				// other controls stay in the shared table.
				Properties p1 = new Properties();
				
				Enumeration e = pCFActions.keys();
				while(e.hasMoreElements()){
					String sKey =(String) e.nextElement();
					Object oValue =pCFActions.get(sKey);					

					int iDot = sKey.indexOf(".");
					if(iDot != -1){
					}
					else{
						continue;						
					}
					
					String sCtrlID = sKey.substring(0,iDot), sPropName = null;
					if(iDot >= 0){
						sPropName = sKey.substring(iDot+1);
					}					
					// The property index is computed for every dotted key, but only this zone's
					// keys are kept.
					int iPropIndex = VirtualOutput.getPropertyIndex(sPropName);					
					
					if(sCtrlID.equals(id.toString())){						
						p1.put(new Integer(iPropIndex),oValue);						
						pCFActions.remove(sKey);						
						continue;						
					}
				}
				// From here on pCFActions holds only this zone's actions, keyed by property index
				// rather than by "ctrlID.property".
				pCFActions = p1;
			}
           

            // Stored so rePrintZone writes the same actions when it writes the zone again.
            tempDAT.setConditionalScriptingProperties(pCFActions);
            
            // The record's fill is the clrFillColor argument, not the control's background from
            // the template.
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), isVisible, pCFActions, clrFillColor);
                       
            tempDAT.value = c;
            // Set only after the record is written. rePrintZone refuses zones without it.
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a chart field. The value is wrapped as a CHART object, and the chart info comes from
     * the template on every draw.
     */
    public void drawField(ERW erw, Object id, Object value, Bounds r, boolean unresolvedFR) throws StopPrinting {
        
        if (skipFields) return;
        try {
            
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            Bounds bounce = new Bounds(r.x + LeftMargin,
                    r.y +CurrentYOffsetOnPageInInches, r.width, r.height);
            // Built on every call. A repeat draw swaps it into the reused Control.
            ClassifiedObject co = new ClassifiedObject(ClassifiedObject.CHART, value);
            Control c = null;

            if (tempDAT.control == null) {
	            c = createControl(id, co, bounce, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
	            c.setControlDepth(iCurrentDepth+2);
	            tempDAT.control = c;
            }
            else {
            	c = tempDAT.control;
            	c.setObject(co);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);                
            }
            // Chart info is replaced on every draw, not only when the control is created.
            c.setChartInfo(templateManager.getChartInfo(id));
            wideX = Math.max(wideX, bounce.x + bounce.width);
            
            // A later call for an id left unresolved maps the placeholder's position to the real
            // value. It writes no new record, so the earlier record keeps its place in the output.
            Point p = controlTable.add(id, c);
            if (tempDAT.unresolved) {
                // The key is the Long position saved by the placeholder call, and the value is
                // this call's chart object.
                resolvedFR.put(tempDAT.value, co);                        
                tempDAT.unresolved = false;
                tempDAT.value = c;
                tempDAT.isWritten = true;
                return;
             } 
             
             // The value is not available yet. A kind-4 placeholder holding the current position
             // is written and kept in value for the later call; isWritten stays false.
             if (unresolvedFR) {
                tempDAT.unresolved = true;
                // The placeholder's key is the output position where its record starts.
                tempDAT.value = new Long(getPointer());
                c.setObject(new ClassifiedObject(ClassifiedObject.FORWARD_REFERENCE, tempDAT.value));                        
                writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());            
                return;
            } 
            // A value known at once is written directly and marked written.
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());            
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a text field. Font, colors, alignment and styles come from the arguments on first
     * draw, and conditional actions move as in zonePrintingStarts.
     */
    public void drawString(ERW erw, Object id, String s, Bounds r, ESLFont f,
            Color Background, Color Foreground, boolean wrap, boolean strike,
            int underline, int align, Properties pCFActions, boolean unresolvedFR, boolean bSuppressPrinting,
            int status) throws StopPrinting {
      
    	if (skipFields) return;
    	// As in zonePrintingStarts, the argument is always replaced by the template manager's
    	// shared table.
    	pCFActions = erw.getTmplMgr().pCFActions;
        
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                // Status 1 forces the field visible whatever the template says.
                if (status == 1){
                    tempDAT.isVisible = true;
                }else{
                    tempDAT.isVisible = templateManager.isVisible(id);
                }
                idMap.put(id, tempDAT);
            }

			// move forward-referenced conditional actions to the controls already written
			if(pCFActions != null && !pCFActions.isEmpty()){
				Vector vFWRefIDs = (Vector)pCFActions.get("@FWREFIDS");
				if(vFWRefIDs != null){
					for(int i = 0;i < vFWRefIDs.size(); i++){					

						String sControlID = (String)vFWRefIDs.elementAt(i);
						
						
						int iInstanceIndex = controlTable.getInstanceIndex(sControlID);
						int iControlIndex = controlTable.getControlIndex(sControlID);
						
						
						if(iControlIndex != -1){
						}
						else{
							continue;							
						}
						
						Enumeration eP = pCFActions.keys();
						Properties pCFActionsPerControlID = new Properties();
						while(eP.hasMoreElements()){						
							String sP = (String)eP.nextElement();

							int iDot = sP.indexOf(".");
							if(iDot != -1){
							}
							else{
								continue;								
							}
														
							String sCtrlID = sP.substring(0,iDot);
							String sProperty = sP.substring(iDot+1);
							
							
							if(!sCtrlID.equals(sControlID)) continue;
							
							pCFActionsPerControlID.put(new Integer(VirtualOutput.getPropertyIndex(sProperty)), pCFActions.get(sP));
							
							pCFActions.remove(sP);
						}						
						
						if(!(pCFActionsPerControlID.isEmpty())){
                            rinfo.htAllCFActions.put(new StringBuffer(String.valueOf(iControlIndex)).append(".").append(iInstanceIndex).toString(), pCFActionsPerControlID);					
						}
					}					
					pCFActions.remove("@FWREFIDS");							
				}
			}
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            // Same conversion as drawPageCount: template x and y plus left margin and current
            // offset.
            Bounds bounce = new Bounds(r.x + LeftMargin,
                    r.y + CurrentYOffsetOnPageInInches, r.width, r.height);

            Control c = null;
            if (tempDAT.control == null) {
	            // Alignment is passed as the horizontal value and underline as the vertical one,
	            // matching createControl's order.
	            c = createControl(id, s, bounce, Foreground, Background, templateManager.getBorderColor(id), f, align, underline, templateManager.getBorderStyle(id), wrap, strike, false);
	            c.setControlDepth(iCurrentDepth+2);
	            c.setSuppressPrinting(bSuppressPrinting);
	            tempDAT.control = c;
            }
            else{            	
            	c = tempDAT.control;
            	c.setObject(s);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            
            wideX = Math.max(wideX, bounce.x + bounce.width);

            if(ctcount > 0){            	
	            // Every id drawn in a crosstab must have a Fld in Ids. A missing one throws, and
	            // the catch drops the record.
	            Fld fld = (Fld) templateManager.Ids.get(id);
	            c.yScale = fld.invLevel;
				c.xScale = fld.span;
				c.xIndex = fld.index;
				c.yIndex = fld.level;
            }
                
            // Added before the conditional actions are moved, so this control's own index is
            // already in controlTable.
            Point p = controlTable.add(id, c);




			 
			// move backward-referenced conditional actions and keep only those of this control
			if(pCFActions != null && !pCFActions.isEmpty()){
							
				Vector vBWRefIDs = (Vector)pCFActions.get("@BWREFIDS");				

				if(vBWRefIDs != null && !vBWRefIDs.isEmpty()){
					for(int i = vBWRefIDs.size()-1; i >= 0 ; i--){					

						String sControlID = (String)vBWRefIDs.elementAt(i);
						
						int iInstanceIndex = controlTable.getInstanceIndex(sControlID);
						int iControlIndex = controlTable.getControlIndex(sControlID);						
						

						if(iControlIndex != -1){
						}
						else{
							continue;							
						}						
						
						Enumeration eP = pCFActions.keys();
						Properties pCFActionsPerControlID = new Properties();

						while(eP.hasMoreElements()){						
							String sP = (String)eP.nextElement();

							int iDot = sP.indexOf(".");
							if(iDot != -1){
							}
							else{
								continue;								
							}
														
							String sCtrlID = sP.substring(0,iDot);
							String sProperty = sP.substring(iDot+1);
							
							// Only keys whose control is both the listed id and this field are
							// moved.
							if(sCtrlID.equals(sControlID) && sCtrlID.equals(id.toString())){

							}
							else{
								continue;								
							}
							
							pCFActionsPerControlID.put(new Integer(VirtualOutput.getPropertyIndex(sProperty)),pCFActions.get(sP));
							
							pCFActions.remove(sP);
						}

						if(!(pCFActionsPerControlID.isEmpty())){
                            rinfo.htAllCFActions.put(new StringBuffer(String.valueOf(iControlIndex)).append(".").append(iInstanceIndex).toString(), pCFActionsPerControlID);
						}
					}
									
					if(vBWRefIDs.isEmpty()){
						pCFActions.remove("@BWREFIDS");
					}				
				}	
				
				Properties p1 = new Properties();
				
				Enumeration e = pCFActions.keys();
				while(e.hasMoreElements()){
					String sKey =(String) e.nextElement();
					Object oValue =pCFActions.get(sKey);

					int iDot = sKey.indexOf(".");
					if(iDot != -1){
					}
					else{
						continue;						
					}
					
					String sCtrlID = sKey.substring(0,iDot), sPropName = sKey.substring(iDot+1);

					int iPropIndex = VirtualOutput.getPropertyIndex(sPropName);
					
					if(sCtrlID.equals(id.toString())){						
						p1.put(new Integer(iPropIndex),oValue);						
						pCFActions.remove(sKey);
						continue;
					}
				}
				// From here pCFActions holds only this field's actions, keyed by property index.
				pCFActions = p1;
			}
            
            // Saved for rePrintZone, which writes fields again with these properties.
            tempDAT.setConditionalScriptingProperties(pCFActions);
            
            // Same forward-reference rule as drawField, except the pointer is kept in
            // unresolvedPointer and the string itself is stored in resolvedFR.
            if (tempDAT.unresolved) {
                // The string is stored against the position saved by the placeholder call. No new
                // record is written.
                resolvedFR.put(new Long(tempDAT.unresolvedPointer), s);
                tempDAT.unresolved = false;
                // The stored Control keeps the reference object rather than s, so a reprint writes
                // the reference again.
                c.setObject(new ClassifiedObject(ClassifiedObject.FORWARD_REFERENCE, new Long(tempDAT.unresolvedPointer)));                        
                tempDAT.value = c;
                tempDAT.isWritten = true;
                return;
            }
            if (unresolvedFR) {
                tempDAT.unresolved = true;                        
                // The output position before the placeholder record is both its key and the
                // reference it carries.
                tempDAT.unresolvedPointer = getPointer();
                c.setObject(new ClassifiedObject(ClassifiedObject.FORWARD_REFERENCE, new Long(tempDAT.unresolvedPointer)));
                tempDAT.value = c;                        
                // The placeholder record also carries the field's conditional actions, and
                // isWritten stays false.
                writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, pCFActions, c.getBackground());                    
             } else {                        
                writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, pCFActions, c.getBackground());                    
                tempDAT.value = c;
                tempDAT.isWritten = true;
            }
            
        } catch (Exception e) {
             e.printStackTrace();
        }
        
    }

    /**
     * Writes a box field. Border style, border color and fill come from the arguments on the first
     * draw, and later draws change only the bounds.
     */
    public void drawBox(ERW erw, Object id, Bounds r, int borderStyle, Color bordercolor, Color fillcolor, boolean bSuppressPrinting) throws StopPrinting {
        
        if (skipFields) return;
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            Bounds bounce = new Bounds(r.x + LeftMargin,
                    r.y + CurrentYOffsetOnPageInInches, r.width, r.height);
            Control c = null;
            
            if (tempDAT.control == null) {
	            // A box carries no object, so its record's value is null.
	            c = createControl(id, null, bounce, templateManager.getFontColor(id), fillcolor, bordercolor, templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), borderStyle, templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
	            c.setSuppressPrinting(bSuppressPrinting);
	            c.setControlDepth(iCurrentDepth+2);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            
            wideX = Math.max(wideX, bounce.x + bounce.width);
                        
            Point p = controlTable.add(id, c);                        
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Writes an image field, wrapping the image object as an IMAGE ClassifiedObject.
     */
    public void drawImage(ERW erw, Object id, Object img, Bounds r, boolean bSuppressPrinting) throws StopPrinting {
        if (skipFields) return;
        
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            // Built on every call, so a repeat draw puts the new image into the reused Control.
            ClassifiedObject co = new ClassifiedObject(ClassifiedObject.IMAGE);
            co.setContents(img);
            Bounds bounce = new Bounds(r.x + LeftMargin, 
                               r.y + CurrentYOffsetOnPageInInches, r.width, r.height);
            
            Control c = null;
            
            if (tempDAT.control == null) {
	            c = createControl(id, co, bounce, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
	            c.setControlDepth(iCurrentDepth+2);
	            c.setSuppressPrinting(bSuppressPrinting);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
            	c.setObject(co);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            wideX = Math.max(wideX, bounce.x + bounce.width);
            
            Point p = controlTable.add(id, c);
            
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes formatted text, wrapping it as a FORMATTED_TEXT object, with crosstab layout copied
     * as for strings.
     */
    public void drawFormattedText(ERW erw, Object id, Object html, Bounds r, boolean bSuppressPrinting) throws StopPrinting {        
        if (skipFields) return;
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            // The contents are stored as given, with no change to the text.
            ClassifiedObject co = new ClassifiedObject(ClassifiedObject.FORMATTED_TEXT);
            co.setContents(html);
            Bounds bounce = new Bounds(r.x + LeftMargin, 
                               r.y + CurrentYOffsetOnPageInInches, r.width, r.height);
            
            Control c = null;
            
            if (tempDAT.control == null) {
	            c = createControl(id, co, bounce, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
	            c.setControlDepth(iCurrentDepth+2);
	            c.setSuppressPrinting(bSuppressPrinting);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
            	c.setObject(co);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            
            wideX = Math.max(wideX, bounce.x + bounce.width);            
            if(ctcount > 0){            	
	            Fld fld = (Fld) templateManager.Ids.get(id);
	            c.yScale = fld.invLevel;
				c.xScale = fld.span;
				c.xIndex = fld.index;
				c.yIndex = fld.level;
            }
            
            Point p = controlTable.add(id, c);                        
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a hyperlink field, wrapped as a HYPERLINK object, with crosstab layout copied as for
     * strings.
     */
    public void drawHyperLink(ERW erw, Object id, Object hlinkObject, Bounds r, boolean bSuppressPrinting) throws StopPrinting {
        if (skipFields) return;
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            ClassifiedObject co = new ClassifiedObject(ClassifiedObject.HYPERLINK);
            co.setContents(hlinkObject);
            Bounds bounce = new Bounds(r.x + LeftMargin,
                               r.y + CurrentYOffsetOnPageInInches, r.width, r.height);
            
            Control c = null;            
            if (tempDAT.control == null) {
	            c = createControl(id, co, bounce, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
	            c.setSuppressPrinting(bSuppressPrinting);
	            c.setControlDepth(iCurrentDepth+2);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
            	c.setObject(co);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
             
            wideX = Math.max(wideX, bounce.x + bounce.width);
            if(ctcount > 0){            	
	            Fld fld = (Fld) templateManager.Ids.get(id);
	            c.yScale = fld.invLevel;
				c.xScale = fld.span;
				c.xIndex = fld.index;
				c.yIndex = fld.level;
            }             
            Point p = controlTable.add(id, c);                        
            
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a grid. gridID is both the source of the string id and the grid object itself, and it
     * must be an AsyncGrid.
     */
    public void drawGrid(ERW erw, Object gridID, double yCord, double height, boolean bSuppressPrinting) throws StopPrinting {
        if (skipFields) return;
        try {
            // Entries are keyed by the grid's string form, so two grids with the same string share
            // one entry.
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(gridID.toString());
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(gridID.toString());
                tempDAT.type = FIELD;
                // Grids are always visible, whatever the template says.
                tempDAT.isVisible = true;
                idMap.put(gridID.toString(), tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            ClassifiedObject co = new ClassifiedObject(ClassifiedObject.AGRID);
            // The idMap entry and the recCache move above happen before this cast, so a failing
            // cast leaves them in place and writes no record.
            AsyncGrid ag = (AsyncGrid)gridID;
            co.setContents(ag);
            Bounds bounce = new Bounds(CurrentYOffsetOnPageInInches, yCord, -1, height);
            
            Control c = null;            
            
            if (tempDAT.control == null) {            
            	String id = gridID.toString();
	            c = createControl(id, co, bounce, templateManager.getFontColor(id), templateManager.getFillColor(id), templateManager.getBorderColor(id), templateManager.getFont(id), templateManager.getAlignment(id), templateManager.getUnderline(id), templateManager.getBorderStyle(id), templateManager.getWordWrap(id), templateManager.getStrikeout(id), false);
            	c.setControlDepth(iCurrentDepth+2);	            
            	c.setSuppressPrinting(bSuppressPrinting);
	            tempDAT.control = c;
            }
            else{            	
            	c = tempDAT.control; 
            	c.setObject(co);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            // For grids the width comes from the grid's largest x, converted from pixels at the
            // page resolution.
            wideX = Math.max(wideX, Globals.pixelsToInches(ag.getMaxX(), PageResolution));
            
            // The same string id is used for controlTable.
            Point p = controlTable.add(gridID.toString(), c);        
            writeRecord(tempDAT.type, p.x, p.y, c.getObject(), tempDAT.isVisible, null, c.getBackground());
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes a blank control in a field's place, with only a font and horizontal alignment.
     */
    public void drawEmptyControl(ERW erw, Object id, Bounds rectIn, ESLFont font, int horzAlign, boolean bSuppressPrinting) throws StopPrinting {
        // The blank control gets its own entry, separate from the field's. The id must be a
        // String; visibility is still looked up under the plain id.
        String id1 = (String)id + "_BLANK_CONTROL"; 
        if (skipFields) return;
        try {
            DATFieldInfo tempDAT = (DATFieldInfo)idMap.get(id1);
            if (tempDAT == null) {
                tempDAT = new DATFieldInfo(id1);
                tempDAT.type = FIELD;
                tempDAT.isVisible = templateManager.isVisible(id);
                idMap.put(id1, tempDAT);
            }
            if (recCache.contains(tempDAT)) recCache.removeElement(tempDAT);
            recCache.addElement(tempDAT);
            Bounds bounce = new Bounds(rectIn.x + LeftMargin,
                    rectIn.y + CurrentYOffsetOnPageInInches, rectIn.width, rectIn.height);
            Control c = null;
            
            if (tempDAT.control == null) {
	            // The blank control has no id, object, colors or border.
	            c = createControl(null, null, bounce, null, null, null, font, horzAlign, 0, 0, false, false, false);
	            c.setControlDepth(iCurrentDepth+2);
	            c.setSuppressPrinting(bSuppressPrinting);
	            tempDAT.control = c;
            }
            else{
            	c = tempDAT.control;
            	c.setObject(null);
                c.setBounds(bounce.x, bounce.y, bounce.width, bounce.height);
            }
            
            wideX = Math.max(wideX, bounce.x + bounce.width);
            if(ctcount > 0){            	
	            // The crosstab layout is taken from the field's own Fld, not from the blank id.
	            Fld fld = (Fld) templateManager.Ids.get(id);
	            c.yScale = fld.invLevel;
				c.xScale = fld.span;
				c.xIndex = fld.index;
				c.yIndex = fld.level;
            }
            
            Point p = controlTable.add(id1, c);                        
            // The record carries no value and no fill color.
            writeRecord(tempDAT.type, p.x, p.y, null, tempDAT.isVisible, null, null);
            tempDAT.value = c;
            tempDAT.isWritten = true;
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Only reads the offset and page size, and changes no state.
     */
    public boolean hasRoomForZone(ERW erw, Object id, double height, double footerHeight) {
        // The zone fits when its bottom, plus room for the footer, stays within the bottom margin.
        // For example, y 9.0 + 1.0 + 0.75 = 10.75 exceeds 11 - 0.5 = 10.5, so it does not fit.
        if ((CurrentYOffsetOnPageInInches) + height + footerHeight > (PageHeight - BottomMargin)) {
            return false;
        }
        
        return true;
        
    }
    
    /**
     * Set by nextPage and cleared when the deferred page break is written.
     */
    boolean skipPagePending = false;

    /**
     * No record is written here. The break is deferred until the next visible zone or reprint,
     * which writes it and clears the flag.
     */
    public void nextPage(ERW erw) {
        // The offset goes back to the top margin at once, even though the break record waits.
        CurrentYOffsetOnPageInInches = TopMargin;
        skipPagePending = true;
    }

    /**
     * Ends a zone, moving the offset down by the height given by the caller and letting fields be
     * drawn again.
     */
    public void zonePrintingEnds(ERW erw, Object id, double height, boolean visible) {
        // Hidden zones take no vertical space.
        if (visible) {
            CurrentYOffsetOnPageInInches+=height;
        }
        // Cleared for hidden and visible zones alike.
        skipFields = false;
    }

    /**
     * Turns each page-count placeholder into text in resolvedFR, then writes the closing page
     * break and calls updateReportInfo.
     */
    public void printingEnds(ERW erw) {
        // resolve the page number placeholders: &i is the page, &I the page total
        if (!(pageCountStack.isEmpty())) {
            Enumeration en = pageCountStack.keys();
            Object pointer;
            Object[] otemp;
            String text;
            int pi;
            // Read before the closing page break below is added, so the total counts only the
            // breaks written so far, including the one written in printingStarts.
            int pageTotal = pagePointers.size();
            
            while (en.hasMoreElements()) {
                // Hashtable keys come in no set order, but each entry is resolved on its own.
                pointer = en.nextElement();
                otemp = (Object[])pageCountStack.get(pointer);
                // A null format gives an empty string.
                if (otemp[0] != null) {
                    text = (String)otemp[0];
                    // Only the first "&i" is replaced. "Page &i of &I" with index 2 and total 5
                    // gives "Page 2 of 5", while in "&i-&i" the second "&i" stays.
                    pi = text.indexOf("&i");
                    if (pi != -1) {
                        text = new StringBuffer(String.valueOf(text.substring(0, pi))).append(((Number)otemp[1]).intValue()).append(text.substring(pi+2)).toString();
                    }
                    // The search is case-sensitive, so this finds only the uppercase form, and
                    // again only the first one.
                    pi = text.indexOf("&I");
                    if (pi != -1) {
                        text = new StringBuffer(String.valueOf(text.substring(0, pi))).append(pageTotal).append(text.substring(pi+2)).toString();
                    }
                }
                else{
                    text = "";
                }
                // Each page text is stored under the same position key that the placeholder record
                // carries.
                resolvedFR.put(pointer, text);
            }
        }
        try {
            // The closing page break is written before updateReportInfo, which gets the widest right edge and
            // the page count.
            Control c = createControl(null, (new Integer(recCount)), null, null, null, null, null, -1, -1, 0,false,false, false);
            recCount = 0;
            // This pointer is added after the page total above was read, so it does not count
            // toward that total.
            pagePointers.addElement(new Long(getPointer()));
            Point p = controlTable.add(pageBreak.id, c);
            writeRecord(PAGE_BREAK, p.x, p.y, c.getObject(), false, null, c.getBackground());            
            // pageCount does not include the break just written.
            updateReportInfo(wideX, pageCount);
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }    
        
    }

    /**
     * Clears the per-run tables and counters. Page size, margins and the template manager are set
     * again by printingStarts.
     */
    public void resetAll() {
        idMap = new Hashtable();
        recCache = new Vector();
        pageBreak = null;
        skipFields = false;
        recCount = 0;
        pageCount = 0;
        CurrentYOffsetOnPageInInches = 0;
        controlTable = new ControlTable();
        resolvedFR = new Hashtable();
        pagePointers = new Vector();
        // The old list is emptied before it is replaced.
        if (tocPointers != null) tocPointers.removeAll();
        tocPointers = new LinkList();
        rinfo = new ReportInfo();
        pageCountStack = new Hashtable();  
        wideX = 0;
        unresolvedHeaders = new Stack();
        ctcount = 0;
        skipPagePending = false;
    }

    /**
     * Same effect as setPageDimensions.
     */
    public void SetPageSizeInInches(double width, double height) {
        PageWidth = width;
        PageHeight = height;
    }
    /**
     * The parameters share the field names, so the fields are reached through this.
     */
    public void SetPageMarginsInInches(double LeftMargin, double RightMargin, double TopMargin, double BottomMargin){
        this.LeftMargin = LeftMargin;
        this.RightMargin = RightMargin;
        this.TopMargin = TopMargin;
        this.BottomMargin = BottomMargin;
    }

    /**
     * printingStarts reads this value right after setting it to choose the width and height order.
     */
    public void SetPageOrientation(int iPageOrientation) {
        this.iPageOrientation = iPageOrientation;
    }

    public void setBGImageStyle(String style){
        this.bgImageStyle = style;
    }

    public void setBGImageURL(String url){
        this.bgImageURL = url;
    }
    
    public void setBGImageLocation(Bounds loc){
        this.bgImageLocation = loc;
    }


    
    public void setOutputProperties(ERW erw){
        this.outputProperties = erw.getTmplMgr().getExportProperties();
        
    }

    public void SetPageResolution(double res){
        PageResolution = res;
    }
    
    /**
     * Same effect as SetPageSizeInInches.
     */
    public void setPageDimensions(double pageWidth, double pageHeight) {
        PageWidth = pageWidth;
        PageHeight = pageHeight;
    }

    /**
     * Same effect as SetPageMarginsInInches.
     */
    public void setPageMargins(double lm, double rm, double tm, double bm) {
        LeftMargin = lm;
        RightMargin = rm;
        TopMargin = tm;
        BottomMargin = bm;
    }

    public void setPageResolution(double pageResolution) {
        PageResolution = pageResolution;
    }
    
    /**
     * Builds a Control with id, attributes, optional bounds, zone flag and border. f is the
     * foreground, b1 the background and bc the border color, and callers pass alignment as ha and
     * underline as va.
     */
    public Control createControl(Object id, Object c, Bounds b, Color f, Color b1, Color bc, ESLFont ft, int ha, int va, int bstyle, boolean wr, boolean st, boolean zone){
        Control c1 = new Control();
        c1.setID(id);
        c1.setAttributes(ft, f, b1, va, ha,wr,st);
        // With null bounds the control keeps whatever bounds a new Control has.
        if(b != null) c1.setBounds(b.x, b.y, b.width, b.height);
        c1.setZone(zone);
        c1.setBorderInfo(bc, bstyle);
        // A ChartInfo argument sets only the chart info, and the object is left unset.
        if(c instanceof ChartInfo){
            c1.setChartInfo((ChartInfo)c);
        } else if (c instanceof Image){
            if(c != null){
                // images are stored as GIF bytes once fully loaded
                Image img = (Image)c;
                // The Panel is the component for MediaTracker and the image observer for the width
                // and height calls.
                Panel p = new Panel();
                MediaTracker mt = new MediaTracker(p);
                mt.addImage(img, 0);
                // Waits until the image is fully loaded so its size is known for the GIF encoding.
                // An interrupted wait is ignored.
                try {
                    mt.waitForID(0);
                } catch (InterruptedException e) {
                }
                // Width and height come from the loaded image through the Panel.
                GifWriter gw = new GifWriter(img, img.getWidth(p), img.getHeight(p));
                try {
                    byte[] bts = gw.getImage();
                    c1.setObject(bts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other value, null included, is stored as it is.
            c1.setObject(c);   
        }
        return c1;
    }

    /**
     * The first matching test wins, and ids matching none are treated as fields.
     */
    private long getType(Object id) {
        // Order matters. For example, an id that is both a page header and a section is typed PH.
        if (templateManager.isField(id)) {
            return FIELD;
        } else if (templateManager.isDetailZone(id)) {
            return DETAIL;
        } else if (templateManager.isGroupHeader(id)) {
            return GH;
        } else if (templateManager.isGroupFooter(id)) {
            return GF;
        } else if (templateManager.isPageHeader(id)) {
            return PH;
        } else if (templateManager.isPageFooter(id)) {
            return PF;
        } else if (templateManager.isSection(id)) {
            return SECTION;
        } else if (templateManager.isReportHeader(id)) {
            return RH;
        } else if (templateManager.isReportFooter(id)) {
            return RF;
        }
        return FIELD;
    }
     
    /**
     * Each coordinate is multiplied by the given resolution and truncated. At 96 per inch, 1.99 in
     * gives 191, not 192.
     */
    private Rectangle InchesToPixels(Bounds b, double PageResolution) {
        return new Rectangle((int)(b.x*PageResolution), (int)(b.y*PageResolution), (int)(b.width*PageResolution), (int)(b.height*PageResolution));    
    }
 
    /**
     * Same as above, using the resolution stored by printingStarts.
     */
    private Rectangle InchesToPixels(Bounds b) {
        return new Rectangle((int)(b.x*PageResolution), (int)(b.y*PageResolution), (int)(b.width*PageResolution), (int)(b.height*PageResolution));    
    }    

    /**
     * Truncates toward zero, so 0.01 in at 72 per inch gives 0.
     */
    private int InchesToPixels(double a) {
        return((int)(a*PageResolution));
    }

    /**
     * Returns the offset in inches where the next zone would start on the current page.
     */
    public double getCurrentY() {
        return CurrentYOffsetOnPageInInches; 
    }
}
