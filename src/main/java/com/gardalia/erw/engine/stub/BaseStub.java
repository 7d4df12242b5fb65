package com.gardalia.erw.engine.stub;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.engine.dathandler.BaseDATReader;
import com.gardalia.erw.engine.dathandler.ReportInfo;
import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * BaseStub.java<br>
 * Common class which defines the interface between the engine and the report viewer.
 * It implements <code>IViewerInterface</code>.<br>
 * <code>DefaultReadOnlyStub</code> doesn't have a reference to the <code>ERW</code>,
 * and therefore doesn't give a possibility to regenerate a report.<br>
 * The <code>DefaultReadWriteStub</code> keeps the reference to the report engine.
 * @see com.gardalia.erw.common.IViewerInterface
 */
public abstract class BaseStub implements IViewerInterface{
    /** Reference to the reader object, making the report data retrieval.
     * @see com.gardalia.erw.engine.dathandler.BaseDATReader */
    BaseDATReader reader = null;
    /** Report information data is loaded into this object. It is used for page margins,
     * pointers and other generic information. */
    ReportInfo rinfo = null;
    /** Zone pointer */
    long zonePointer = 1L;
    /** Page pointer */
    long pagePointer = 1L;
    /** Current pointer */
    long currentPointer = 0L;
    /** When <code>true</code>, report information data is loaded */
    boolean dataAvailable = false;

    /**
     * Constructs the default viewer-engine stub object.
     * @param reader Report reader object, making data retrieval.
     * Data for <code>ReportInfo</code> is retrieved from this object.
     * @see com.gardalia.erw.engine.stub.BaseStub#setReader */
    public BaseStub(BaseDATReader reader) {
        // The reader is kept even when loading the report info fails, so setReader or page calls
        // can still use it.
        this.reader = reader;
        try {
            // With a null reader, rinfo stays null and dataAvailable stays false; getPageCount
            // then reports -1.
            if (reader != null){
                rinfo = reader.readReportInfo();
                // Set only after the report info has loaded, so true here always comes with a
                // non-null rinfo.
                dataAvailable = true;
            }
        } catch(Exception e) {
            // Failures are logged and not rethrown, so construction always succeeds; the object is
            // then left with dataAvailable false.
            Globals.debugMessageLN(GlobalResources.ERW_REPORT_HEADER_NOT_FOUND);
            e.printStackTrace();
        }
    }

    /**
     * Reinitializes the object in the same manner, as if the stub object just
     * recently was created. Resets the pointers and recreates <code>ReportInfo</code> object.
     * Does nothing if <code>reader</code> is <code>null</code>.
     * @param reader Report reader object, making data retrieval. */
    public void setReader(BaseDATReader reader) {
        // A null reader leaves the current reader, pointers and report info untouched.
        if (reader == null) return;
        // Pointers belong to the previous report, so they are cleared before the new reader takes
        // over.
        resetPointers();
        this.reader = reader;
        dataAvailable = false;
        rinfo = null;
        if (reader != null){
            try{
                rinfo = reader.readReportInfo();
                dataAvailable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the page data reader object, specified during the stub creation, or later
     * as a result of the execution of the <code>setReader</code> method. */
    public BaseDATReader getReader(){
        return reader;
    }

    /**
     * Returns the page orientation of the loaded report info.
     */
    public int getPageOrientation() {
    	return (rinfo.iPageOrientation);
    }

    /**
     * Resets client-side (viewer) pointers to their initial values.
     * Resets zonePointer, pagePointer and currentPointer values to 1, 1, 0
     * respectively. */
    public void resetPointers(){
        // Page and zone pointers start at 1 and the current pointer at 0, matching a freshly built
        // stub.
        zonePointer = 1L;
        pagePointer = 1L;
        currentPointer = 0L;
    }
    // == RETRIEVE APIs ===================================================

    /**
     * Gets Report FRS Actions.
     * @return Hashtable mapping between Actions Names and Action Objects.
     * @see com.gardalia.erw.common.IViewerInterface#getFRScriptActions */
    public Hashtable getFRScriptActions() throws Exception {
        return rinfo.htAllCFActions;
    }
    /**
     * Retrieves the <code>resolvedFR</code> hashtable, containing Report Forward References data.
     */
    public Hashtable getForwardReferences() throws Exception {
        return rinfo.resolvedFR;
    }

    /**
     * Gets the ControlTable object of the report info.
     * @see com.gardalia.erw.engine.dathandler.dattables.ControlTable */
    public ControlTable getControlTable() throws Exception{
        return rinfo.controlTable;
    }

    /**
     * Retrieves page count for the current report.
     * @return -1 If data is not available.
     */
    public int getPageCount() throws Exception {
        // Only this getter checks rinfo for null and returns -1 in that case.
        return (rinfo == null ? -1 : rinfo.pageCount);
    }

    /**
     * Retrieves the TOC LinkList object.
     */
    public LinkList getTOC() throws Exception{
        return rinfo.tocPointers;
    }

    /**
     * Retrieves the next page.
     * @return Null, if there is no next page.
     */
    public Vector getNextPage() throws Exception {
        // One-element array used as an out-parameter: the reader writes the new page pointer into
        // pointers[0].
        long pointers[] = new long[1];
        pointers[0] = pagePointer;
        Vector retval = reader.getNextPage(pagePointer, pointers);
        // When there is no next page, pagePointer is left as it was.
        if (retval == null) return retval;
        // A value of -1 from the reader means "no new pointer", so the current position is kept.
        if (pointers[0] != -1) pagePointer = pointers[0];
        return retval;
    }

    /**
     * Retrieves the previous page from the portable report.
     * @return Null, if there is no previous page.
     */
    public Vector getPrevPage() throws Exception {
        long pointers[] = new long[1];
        pointers[0] = pagePointer;
        // Same contract as getNextPage: null leaves the position, and -1 in pointers[0] keeps the
        // current pointer.
        Vector retval = reader.getPrevPage(pagePointer, pointers);
        if (retval == null) return retval;
        if (pointers[0] != -1) pagePointer = pointers[0];
        return retval;
    }

    /**
     * Retrieves the page with the given number.
     * @return Null, if there is no page.
     */
    public Vector getPage(int pageNumber) throws Exception{
        long pointers[] = new long[1];
        pointers[0] = pagePointer;
        // The page is selected by number, not by pagePointer. pointers[0] is still seeded with the
        // current pointer, and the reader may update it.
        Vector retval = reader.getPage(pageNumber, pointers);
        if (retval == null) return retval;
        if (pointers[0] != -1) pagePointer = pointers[0];
        return retval;
    }

    /**
     * Reads every page of the report, in order (see getPage). A page that cannot be read ends
     * the list.
     */
    public Vector getAllPages() {
        Vector retval = new Vector();
        try {
            for (int i = 0; i < getPageCount(); i++) {
                Vector page = getPage(i);
                if (page == null) break;
                retval.addElement(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Gets the raw report data from the reader.
     * @return The report data as a byte array.
     */
    public byte[] getRawData() throws Exception{
        return reader.readAllData();
    }

    /**
     * Get Report data, according to the requested data areas (header/footer/detail) and the
     * page pointers.
     * @param pointers The array with page pointers, for which the data has been requested.
     * @return Vector filled by the reader with the requested data.
     */
    public Vector getData(long[] pointers, boolean includeHdr, boolean includeFtr,
    					  boolean includeDetail, boolean includePageInfo, boolean includeDuplicate) throws Exception{
        // A new Vector is built on every call and filled by the reader, so callers own the result.
        Vector outputVector = new Vector();
		reader.getData(outputVector, pointers, includeHdr, includeFtr,
				includeDetail, includePageInfo, includeDuplicate);
        return outputVector;
    }

    // ==================================================================
    // == ReportInfo APIs:
    /** Returns the report left, right, top, bottom page margins. */
    public Bounds getPageMargins(){
        // The arguments go in left, right, top, bottom order. Callers reading the Bounds must use
        // that same order.
        return new Bounds(rinfo.leftMargin, rinfo.rightMargin,
                          rinfo.topMargin, rinfo.bottomMargin);
    }
    /** Returns the page resolution, wide X, page width and page height. */
    public Bounds getPageDimensions(){
        // Bounds is used here to carry four unrelated values: resolution, wide X, width and
        // height. It does not describe a rectangle.
        return new Bounds(rinfo.pageResolution, rinfo.wideX, rinfo.pageWidth, rinfo.pageHeight);
    }

    /**
     * Gets page border color.
     */
    public Color getPageBorderColor(){
        return rinfo.pborderColor;
    }

    /**
     * Gets the target page border style.
     */
    public int getPageBorderStyle(){
        return rinfo.pborderStyle;
    }

    /**
     * Gets the target report page pointers vector.
     */
    public Vector getPagePointers(){
        return rinfo.pagePointers;
    }

    /**
     * Returns <code>true</code> when report data is available, otherwise <code>false</code>.
     */
    public boolean isDataAvailable(){
        return dataAvailable;
    }
    // == Abstract APIs to be implemented by derived classes to ===========
    //      provide viewer <-> engine interconnection
    /**
     * Regenerates a report in order to reflect changes.
     */
    public abstract void regenerate() throws Exception;

    /** Returns Vector containing the report parameters. */
    public abstract Vector getReportParameters();
    /**
     * Sets the report parameters. */
    public abstract void setReportParameters(Vector parameters);
    /** Returns <code>true</code> if Parameters are exists and <code>false</code> otherwise. */
    public abstract boolean hasParameters();
    /**
     * Returns <code>true</code> if any parameters needs to be provided by the end user and <code>false</code> otherwise. */
    public abstract boolean getPromptParms();
    /** Returns the output properties. */
    public abstract Properties getOutputProperties();
    /** Creates the runtime parameters. */
    public abstract boolean createRuntimeParams();
    /** Gets the report page dimensions unit multiplier. */
    public abstract double getUnitMultiplier();
}
