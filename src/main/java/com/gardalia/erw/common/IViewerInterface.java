/*
 * Declares what a report viewer can ask of a generated report: pages by index, by stepping forward
 * and back, or all at once, a table of contents as a LinkList, page geometry and border styling,
 * report parameters, raw bytes, a control table and filtered data for chosen controls, plus
 * regeneration.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public interface IViewerInterface {
  
    /**
     * Paired marker strings naming the start and end of a cross-tab section; any code that matches
     * them must use these exact values.
     */
    public static final String XTAB_START = "XTAB_SECTION_START";
    public static final String XTAB_END = "XTAB_SECTION_END";

    Hashtable getFRScriptActions() throws Exception;
    Hashtable getForwardReferences() throws Exception;

    int getPageCount() throws Exception;
    Vector getPage(int pageIndex) throws Exception;
    Vector getNextPage() throws Exception;
    Vector getPrevPage() throws Exception;
    Vector getAllPages();

    LinkList getTOC() throws Exception;

    double getUnitMultiplier();

    Bounds getPageMargins();
    Bounds getPageDimensions();
    int getPageOrientation();
    Color getPageBorderColor();
    int getPageBorderStyle();

    boolean hasParameters();
    boolean getPromptParms();
    Vector getReportParameters();
    void setReportParameters(Vector Parms);

    void regenerate() throws Exception;

    byte[] getRawData() throws Exception;
	
    ControlTable getControlTable() throws Exception;

    Vector getData(long[] TemplateControlIDs, boolean bFiltered,
		   boolean bCalculateMods, boolean bSort, boolean bEvents,
		   boolean bFlush) throws Exception;

    boolean isDataAvailable();

    Properties getOutputProperties();

    boolean createRuntimeParams();

    void resetPointers();

    Vector getPagePointers();

}
