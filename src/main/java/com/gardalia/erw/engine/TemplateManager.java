package com.gardalia.erw.engine;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 TemplateManager is for non-visual generation of reports. Methods of this class can be used to generate an ERW
 report template from scratch. When using erw, usually you will not interact with TemplateManager class directly.
 */
public class TemplateManager {

    public TmplMgr tmplMgr = null;

    /**
     * Constructor
     */
    TemplateManager(ERW erw) {
        this.tmplMgr = new TmplMgr(erw);
    }

    /**
     * Suppresses the unused parts of the template
     * 
     * @param IncRpHdr Boolean - Indicates whether Report Header should be included
     * @param IncPgHdr Boolean - Indicates whether Page Header should be included
     * @param IncSections Boolean - Indicates whether the sections should be included
     * @param IncGrpHdrs Boolean - Indicates whether the Group Headers should be included
     * @param IncDetail Boolean - Indicates whether the Detail section should be included
     * @param IncFields Boolean - Indicates whether fields in Headers and Footers should be included
     * @param IncGrpFtrs Boolean - Indicates whether the Group Footers should be included
     * @param IncPgFtr Boolean - Indicates whether the Page footer should be included
     * @param IncRpFtr Boolean - Indicates whether the Report Footer should be included
     * @return Vector - List of objects not useful to the report creation and having no impact on the report layout
     */
    public java.util.Vector collapseTemplate(boolean IncRpHdr, boolean IncPgHdr, boolean IncSections, boolean IncGrpHdrs, boolean IncDetail, boolean IncFields, boolean IncGrpFtrs, boolean IncPgFtr, boolean IncRpFtr) {
        return this.tmplMgr.collapseTemplate(IncRpHdr, IncPgHdr, IncSections, IncGrpHdrs, IncDetail, IncFields, IncGrpFtrs, IncPgFtr, IncRpFtr);
    }

    /**
     * Creates an object of specified type so one can set various attributes 
     * 
     * @param id Object - Defines the type of object one wants to create. Valid objects are Report Header, Report Footer, Page Header, Page Footer, Detail and Section
     * @return Object - ID of the control created
     */
    public Object createControl(Object id) {
        return this.tmplMgr.createControl(id);
    }

    /**
     * Set the height of specified section
     * 
     * @param Id Object - ID of the section one wants to set its height. Valid values are Report Header, Report Footer, Page Header, Page Footer, Detail and Section
     * @param h double - Height of the section
     */
    public void setZoneHeight(Object Id, double h) {
        this.tmplMgr.setConvertedZoneHeight(Id, h);
    }

    /**
     * Adds a database field to the section
     * 
     * @param FieldId Object - ID of the field to be added
     * @param SectionId Object - ID of the section where field is to be added
     * @param Colname String - Name of the database column
     */
    public void setDataField(Object FieldId, Object SectionId, String Colname) {
        this.tmplMgr.setField(FieldId, SectionId, Colname);
    }

    /**
     * Adds a label with specified text
     * 
     * @param FieldId Object - ID of the label to be added
     * @param label String - Text to be displayed in the label
     */
    public void setLabel(Object FieldId, String label) {
        this.tmplMgr.setLabel(FieldId, label);
    }

    /**
     * Sets the boundary of the object
     * 
     * @param Id Object - ID of the object whose boundary one wants to set. Valid values are fields, labels, lines, rectangles, ellipses, formulas, charts, images and subreports
     * @param rect Bounds - Boundary of the object
     */
    public void setBounds(Object Id, Bounds rect) {
        this.tmplMgr.setConvertedBounds(Id, rect);
    }

    /**
     * Returns the boundary of the object
     * 
     * @param Id Object - ID of the object whose boundary one wants to get. Valid values are fields, labels, lines, rectangles, ellipses, formulas, charts, images and subreports
     * @return Bounds  Boundary of the object
     */
    public Bounds getBounds(Object Id) {
        return this.tmplMgr.getConvertedBounds(Id);
    }

    /**
     * Set the font color of the specified object
     * 
     * @param Id Object - ID of the field whose color you want to set
     * @param c Color - Color one wants to set for the font
     */
    public void setFontColor(Object Id, java.awt.Color c) {
        this.tmplMgr.setFontColor(Id, c);
    }

    /**
     * Sets a background image placed at the given offset
     * 
     * @param URL String - URL of the image
     * @param leftOffset double - Left offset of the image
     * @param topOffset double - Top offset of the image
     */
    public void setWallpaper(String URL, double leftOffset, double topOffset) {
        this.tmplMgr.setBGImageStyle("IMG_LOCATION");
        this.tmplMgr.setBGImageURL(URL);
        this.tmplMgr.setConvertedBGImageLocation(new Bounds(leftOffset, topOffset, 0.0, 0.0));
    }

    /**
     * Sets a tiled background image
     * 
     * @param URL String - URL of the image
     */
    public void setWallpaper(String URL) {
        this.tmplMgr.setBGImageStyle("IMG_TILED");
        this.tmplMgr.setBGImageURL(URL);
    }

    /**
     * Returns the fill color of the specified object
     * 
     * @param Id Object - ID of the object whose color you want to get
     * @return Color  The background color
     */
    public java.awt.Color getFillColor(Object Id) {
        return this.tmplMgr.getFillColor(Id);
    }

    /**
     * Sets the fill color of the specified object
     * 
     * @param Id Object - ID of the object whose color you want to set
     * @param c Color - The background color
     */
    public void setFillColor(Object Id, java.awt.Color c) {
        this.tmplMgr.setFillColor(Id, c);
    }

    /**
     * Returns the font information of specified Label or column field id
     * 
     * @param Id Object - ID of the Label or column field whose font description is required
     * @return ESLFont  FONT type
     */
    public ESLFont getFont(Object Id) {
        return this.tmplMgr.getFont(Id);
    }

    /**
     * Set only the font description (like font name, style, size etc.) of the specified Label or column field id
     * 
     * @param Id Object - ID of the Label or column field whose font description is to be set
     * @param FontName String - Name of the font
     * @param Style Integer - Style of the font. 0 - Normal, 1 - Bold, 2 - Italic
     * @param size Integer - Font size in points
     */
    public void setFont(Object Id, String FontName, int Style, int size) {
        this.tmplMgr.setFont(Id, FontName, Style, size);
    }

    /**
     * Returns the font color of the specified object
     * 
     * @param Id Object - ID of the field whose color you want to get
     * @return Color  The foreground color
     */
    public java.awt.Color getFontColor(Object Id) {
        return this.tmplMgr.getFontColor(Id);
    }

    /**
     * Gets the format string for a date/numeric field or a formula
     * 
     * @param Id Object - ID of the date field or a formula
     * @return String  The format string
     */
    public String getFormat(Object Id) {
        return this.tmplMgr.getFormat(Id);
    }

    /**
     * Sets the format string for a date/numeric field or a formula
     * 
     * @param Id Object - ID of the date/numeric field whose format is to be set
     * @param format String - The format string
     */
    public void setFormat(Object Id, String format) {
        this.tmplMgr.setFormat(Id, format);
    }

    /**
     * Returns the image URL of specified image field id
     * 
     * @param Id Object - ID of the image field whose image filename needs to be retrieved
     * @return String  Image URL of the field
     */
    public String getImageURL(Object Id) {
        return this.tmplMgr.getImageURL(Id);
    }

    /**
     * Sets the image URL to specified image  field id
     * 
     * @param FieldId Object - ID of the image field whose image filename needs to be set
     * @param url String - Image URL
     */
    public void setImageURL(Object FieldId, String url) {
        this.tmplMgr.setImageURL(FieldId, url);
    }

    /**
     * Returns the caption by which the specified label id is displayed
     * 
     * @param Id Object - ID of the label whose caption is required
     * @return String  The string that is displayed by the Label field
     */
    public String getLabel(Object Id) {
        return this.tmplMgr.getLabel(Id);
    }

    /**
     * Gets the condition string for data selection in specified section
     * 
     * @param Id Object - ID of the section whose selection condition is required
     * @return String  The boolean expression
     */
    public String getWHEREClause(Object Id) {
        return this.tmplMgr.getFilterExpr(Id);
    }

    /**
     * Sets the condition part (WHERE clause) of SELECT statement needed to retrieve data for specified template section
     * 
     * @param Id Object - ID of the section whose data selection logic is to be set
     * @param filterexpr String - The boolean expression
     */
    public void setWHEREClause(Object Id, String filterexpr) {
        this.tmplMgr.setFilterExpr(Id, filterexpr);
    }

    /**
     * Gets the order of the rows as stored in the database for the specified section
     * 
     * @param SectionId Object - ID of the section whose stored sort order is required
     * @return String  SQL statement (ORDER BY clause)
     */
    public String getORDERBYClause(Object SectionId) {
        return this.tmplMgr.getSortOrder(SectionId);
    }

    /**
     *Sets the order of the rows as stored in the database for the specified section
     * 
     * @param SectionId Object - ID of the section for which one wants to set the sort order
     * @param colssort String - ORDERBYclause (SQL statement)
     */
    public void setORDERBYClause(Object SectionId, String colssort) {
        this.tmplMgr.setSortOrder(SectionId, colssort);
    }

    /**
     * Set to template section a Query instead of dynamically constructed one. This query will be used to get data for the specified template section
     * 
     * @param sectionId Object - ID of the section for which one wants to set a query
     * @param query String - SELECT statement
     */
    public void setImportedSQLQuery(Object sectionId, String query) {
        this.tmplMgr.setPredefinedQuery(sectionId, query);
    }

    /**
     * Get query associated with the specified section
     * 
     * @param sectionId Object - ID of the section whose query is required
     * @return String  The query associated with the section. Null if no query was found
     */
    public String getImportedSQLQuery(Object sectionId) {
        return this.tmplMgr.getPredefinedQuery(sectionId);
    }

    /**
     * Change specified ID of an object
     * 
     * @param OldId Object - Old ID of the object
     * @param NewId Object - New ID of the object
     * @return String  null - if successful, otherwise the text of error generated is returned
     */
    public String changeID(Object OldId, Object NewId) {
        return this.tmplMgr.changeID(OldId, NewId);
    }

    /**
     * Returns the current width of the template
     * 
     * @return double  Width of the template in specified unit
     */
    public double getTemplateWidth() {
        return this.tmplMgr.getTemplateWidth();
    }

    /**
     * Returns the wrap attribute of a label or column field
     * 
     * @param Id Object - ID of the label or column field
     * @return boolean TRUE indicates Automatic wrap of text is enabled, FALSE otherwise
     */
    public boolean getTextWrap(Object Id) {
        return this.tmplMgr.getWordWrap(Id);
    }

    /**
     * Sets text wrap attribute to specified label or column object id
     * 
     * @param Id Object - ID of the label or column field
     * @param val boolean - TRUE indicates set the text wrap attribute, FALSE otherwise
     */
    public void setTextWrap(Object Id, boolean val) {
        this.tmplMgr.setWrap(Id, val);
    }

    /**
     * Set the value of 'Resize dynamically' property
     * 
     * @param Id Object - ID of the column or label field whose property is set
     * @param val boolean - TRUE indicates that 'Resize dynamically' is enabled, FALSE otherwise
     */
    public void setResizeToFitContents(Object Id, boolean val) {
        this.tmplMgr.setDynamicField(Id, val);
    }

    /**
     * Returns the value of 'Resize dynamically' property
     * 
     * @param Id Object - ID of the column or label field for which property is required
     * @return boolean TRUE indicates that 'Resize dynamically' is enabled, FALSE otherwise
     */
    public boolean getResizeToFitContents(Object Id) {
        return this.tmplMgr.isDynamic(Id);
    }

    /**
     * Reset all template attributes and clear all the objects in it
     */
    public void destroyTemplate() {
        this.tmplMgr.destroyObject();
    }

    /**
     * Returns the alignment of the string in the label or column field 
     * 
     * @param Id Object - ID of the label or column field
     * @return Integer  The Alignment of string.Valid values are.LEFTALIGN, RIGHTALIGN and CENTERALIGN
     */
    public int getAlignment(Object Id) {
        return this.tmplMgr.getAlignment(Id);
    }

    /**
     * Sets the alignment of the string in the label or column field
     * 
     * @param Id Object - ID of the label or column field
     * @param val Integer - The Alignment of string. Valid values are.LEFTALIGN, RIGHTALIGN and CENTERALIGN
     */
    public void setAlignment(Object Id, int val) {
        this.tmplMgr.setAlignment(Id, val);
    }

    /**
     * Returns the underlying column name of a data field
     * 
     * @param id Object - ID of the data field
     * @return String  The column name
     */
    public String getDataField(Object id) {
        return this.tmplMgr.getColumnName(id);
    }

    /**
     * Get formula associated with the formula field
     * 
     * @param id Object - ID of the formula field
     * @return String  The formula definition
     */
    public String getFormula(Object id) {
        return this.tmplMgr.getExpression(id);
    }

    /**
     * Sets preprocessed formula to specified formula field
     * 
     * @param Id Object - ID of the formula field
     * @param formula String - Formula that needs to be preprocessed
     * @param resetZone Object - This is usually one of the Group name or Report/Group Header/Footer/Page Header/Footer
     */
    public void setFormula(Object Id, String formula, Object resetZone) {
        this.tmplMgr.setFormula(Id, formula, resetZone);
    }

    /**
     * Returns the Visible property of the field/section of a template
     * 
     * @param Id Object - The ID of an object whose visibility flag is required
     * @return boolean TRUE indicates visible, FALSE indicates not visible
     */
    public boolean getVisible(Object Id) {
        return this.tmplMgr.isVisible(Id);
    }

    /**
     * Sets the Visible property of the field/section a of template
     * 
     * @param Id Object - The ID of the object whose visibility flag is to be set
     * @param val boolean - TRUE value sets the field to be visible, FALSE sets to be invisible
     */
    public void setVisible(Object Id, boolean val) {
        this.tmplMgr.setVisible(Id, val);
    }

    /**
     * Get the width of the page
     * 
     * @return double  The width
     */
    public double getPageWidth() {
        return this.tmplMgr.getConvertedPageWidth();
    }

    /**
     * Sets the width of the page 
     * 
     * @param w double - Width of the page in specified unit
     */
    public void setPageWidth(double w) {
        this.tmplMgr.setConvertedPageWidth(w);
    }

    /**
     * Returns the hight of the page
     * 
     * @return double  Hight of the page
     */
    public double getPageHeight() {
        return this.tmplMgr.getConvertedPageHeight();
    }

    /**
     * Set the height of the page
     * 
     * @param h double - Height of the page in specified unit
     */
    public void setPageHeight(double h) {
        this.tmplMgr.setConvertedPageHeight(h);
    }

    /**
     * Returns the printing margins of the report
     * 
     * @return Bounds  The printing margins rectangle object
     */
    public Bounds getPageMargins() {
        return this.tmplMgr.getConvertedPageMargins();
    }

    /**
     * Set the printing margins of the report. Width of the page must be set before calling this method
     * 
     * @param m Bounds - Printing margins rectangle object
     */
    public void setPageMargins(Bounds m) {
        this.tmplMgr.setPageMargins(m);
    }

    /**
     * Get DB contents of the conditions, htNumberOfRows, ORDER BY clause and formulas used inside specified section
     * 
     * @param sectionId Object - ID of the section. Valid is one of Header, detail and footer 
     * @return Hashtable - Hashtable containing DB meta data for specified section
     * @throws Exception - If the contents cannot be retrieved
     */
    public Hashtable getQueryContents(Object sectionId) throws Exception {
        return this.tmplMgr.getQueryContents(sectionId);
    }

    /**
     * Gets the author field of the template
     * 
     * @return String  Name of the author
     */
    public String getReportAuthor() {
        return this.tmplMgr.getReportAuthor();
    }

    /**
     * Sets the author field of the template
     * 
     * @param sAuthor The author of the report
     */
    public void setReportAuthor(String sAuthor) {
        this.tmplMgr.setReportAuthor(sAuthor);
    }

    /**
     * Get the title of the report 
     * 
     * @return String  Title of the report
     */
    public String getReportTitle() {
        return this.tmplMgr.getReportTitle();
    }

    /**
     * Sets the title of the report 
     * 
     * @param sTitle Title of the report
     */
    public void setReportTitle(String sTitle) {
        this.tmplMgr.setReportTitle(sTitle);
    }

    /**
     * Get the comments or the description
     * 
     * @return String  Comments or the description
     */
    public String getReportCommnets() {
        return this.tmplMgr.getReportComments();
    }

    /**
     * Sets the comments or the description
     * 
     * @param sComments The comments or the description for the report
     */
    public void setReportComments(String sComments) {
        this.tmplMgr.setReportComments(sComments);
    }

    /**
     * Returns the name of the section
     * 
     * @param FieldId Object - ID of the field
     * @return String  Header, Detail, Footer or group name
     */
    public String getSectionId(Object FieldId) {
        return this.tmplMgr.getSectionId(FieldId);
    }

    /**
     * Checks if the specified ID refers to a Database field. If it is a field, then the underlying column name can be got by calling getDataField()
     * 
     * @param Id Object - ID of the field under consideration
     * @return boolean TRUE if it refers to a column in Database table
     */
    public boolean isDataField(Object Id) {
        return this.tmplMgr.isField(Id);
    }

    /**
     * Checks if the specified ID refers to a chart field
     * 
     * @param Id Object - ID of the field under consideration
     * @return boolean TRUE if it refers to a bar/pie/plotting chart
     */
    public boolean isChart(Object Id) {
        return this.tmplMgr.isChart(Id);
    }

    /**
     * Checks if the specified ID refers to a formula field. If it is a formula, then the formula can be got by calling getFormula()
     * 
     * @param Id Object - ID of the field under consideration
     * @return boolean TRUE if it refers to a formula field
     */
    public boolean isFormula(Object Id) {
        return this.tmplMgr.isFormula(Id);
    }

    /**
     * Checks if the specified ID refers to a text Label
     * 
     * @param Id Object - ID of the label under consideration
     * @return boolean TRUE if it refers to a Label
     */
    public boolean isLabel(Object Id) {
        return this.tmplMgr.isLabel(Id);
    }

    /**
     * Checks if the specified ID refers to a Image url field
     * 
     * @param Id Object - ID of the field under consideration
     * @return boolean TRUE if it refers to an image url field
     */
    public boolean isImageURL(Object Id) {
        return this.tmplMgr.isImageUrl(Id);
    }

    /**
     * Checks if the specified ID refers to a line
     * 
     * @param Id Object - ID of the field under consideration
     * @return boolean TRUE if it refers to a line
     */
    public boolean isLine(Object Id) {
        return this.tmplMgr.isLine(Id);
    }

    /**
     * Create a new control and add it to the object whose Id is parentID
     * 
     * @param newID Object - Id of the control to be added
     * @param parentID Object - Id of the object the control is added to
     * @return Object  Newly added control
     */
    public Object createControl(Object newID, Object parentID) {
        return this.tmplMgr.createControl(newID, parentID);
    }

    /**
     * Fills the default value in the Dynamic Parameter
     * 
     * @param sName String - Name of the parameter
     * @param sDefValue Object - Default values for the parameter 
     * @return boolean TRUE if successful, FALSE otherwise
     */
    public boolean setParamValue(String sName, Object sDefValue) {
        return this.tmplMgr.setParamValue(sName, sDefValue);
    }

    /**
     * Checks whether the template has embedded datasource object
     * 
     * @return boolean TRUE if embedded datasource exist
     */
    public boolean hasEmbeddedDatasource() {
        return this.tmplMgr.hasDatasource();
    }

    /**
     * Connects to the datasource if that has been embedded in template
     * 
     * @throws Exception - Throws exception if no datasource is embedded or exception occurred during connection
     */
    public void connectToDatasource() throws Exception {
        if (!this.tmplMgr.hasDatasource()) {
            throw new RuntimeException("TemplateManager : No embedded datasource found inside template");
        }

        establishConnection();
    }

    /**
     * Decodes a hex string holding an entry count, a key and the entries, each
     * entry a length followed by its characters shifted by the key.
     */
    private static Vector decryptEntries(String sEncr) {
        int nEntries = 0, iKey = 0;

        try {
            nEntries = Integer.parseInt(sEncr.substring(0, 2).toUpperCase(), 16);}
        catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            iKey = Integer.parseInt(sEncr.substring(3, 5).toUpperCase(), 16);}
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }

        sEncr = sEncr.substring(6);
        
        Vector vEntries = new Vector(nEntries);
    
        for (int i = nEntries - 1; i >= 0; i--) {
            int nChars = 0;

            try 
            {
                nChars = Integer.parseInt(sEncr.substring(0, 2).toUpperCase(), 16);}
            catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }

            String sLine = "";
            for (int j = 0; j < nChars; j++) {
                int k = 0;
                try {
                    k = (char)Integer.parseInt(sEncr.substring(2 * j + 2, 2 * j + 4).toUpperCase(), 16);
                    k -= iKey;
                    if (k < 0) k += 255;
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    return null;
                }
                sLine = ((char)k) + sLine;
            }
            
            vEntries.insertElementAt(sLine, 0);
            sEncr = sEncr.substring(2 * nChars + 2);
        }
        
        return vEntries;
    }

    /**
     *  Return the 2-char hex representation of an integer, wrapping values
     *  above 255.
     */
    private static String getMax255Hex(int i)
    {
        //  Wrap values above 255.
        if (i > 255) i -= 255;
        
        //  Convert to hex string
        String sHex = Integer.toHexString(i);
        
        //  Pad left with '0' if smaller than two chars                 
        if (sHex.length() < 2) sHex = '0' + sHex;
        return sHex;
    }

    /**
     * Reads the datasource information embedded in the template and sets a matching
     * JDBCHandler as the datasource, reusing the current one if it has the same driver, URL and user.
     */
    private void establishConnection() {
        JDBCHandler jh = null;

        Vector vDSInfo = this.tmplMgr.getDSInfo();
        Vector vTables = new Vector();
        String sDriver = null;
        String sUrl = null;
        String sUser = null;
        String sPasswd = null;
        int iTableFilter = 0;
        int nTables = 0;
        boolean bParsingTables = false;

        for (int i = 0; i < vDSInfo.size(); i++) {
            String sDSLine = ((String)vDSInfo.elementAt(i)).trim();
        
            String sU = sDSLine.toUpperCase();
            if (bParsingTables) {
                if (sU.startsWith("@TABLES_END"))
                    bParsingTables = false;
                else {
                    StringTokenizer st = new StringTokenizer(sDSLine, ",");
                    
                    while (st.hasMoreTokens()) {
                        String sTable = st.nextToken().trim();
                        if (!sTable.equals("")) vTables.addElement(sTable);
                    }
                }
            }
            else if (!sU.startsWith("TYPE")) {
                if (sU.startsWith("DRIVER"))
                    sDriver = valueAfterEquals(sDSLine);
                else if (sU.startsWith("URL"))
                    sUrl = valueAfterEquals(sDSLine);              
                else if (sU.startsWith("E_LOGON")) {
                    String sRHS = valueAfterEquals(sDSLine);
                    if (sRHS.startsWith("<") && sRHS.endsWith(">"))
                        sRHS = sRHS.substring(1, sRHS.length() - 1);
                    
                    Vector vEntries = decryptEntries(sRHS);
                    sUser = (String) vEntries.firstElement();
                    sPasswd = (String) vEntries.lastElement();
                }
                else if (sU.startsWith("@TABLES_START")) {
                    bParsingTables = true;
                    
                    String sRHS = valueAfterEquals(sDSLine);
                    int j = sRHS.indexOf(',');
                    try {
                        iTableFilter = Integer.parseInt(sRHS.substring(j + 1).trim());
                        nTables = Integer.parseInt(sRHS.substring(0, j).trim());
                    } 
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        boolean bConnect = true;
        IDataSource ids = this.tmplMgr.erw.getDataSource();
        if (ids != null && ids instanceof JDBCHandler) {
            jh = (JDBCHandler)ids;
        
            //  Check against current connection
            if (!(checkEqualStrings(sDriver, jh.getDriverName()) && 
                  checkEqualStrings(sUrl, jh.getUrl()) && 
                  checkEqualStrings(sUser, jh.getUsername())))
                bConnect = true;
            else {
                jh.setSelectiveProperties(iTableFilter, vTables);
                bConnect = false;
            }
        }

        if (bConnect) {
            jh = new JDBCHandler();
            
            try {
                jh.connect(sDriver, sUrl, sUser, sPasswd, false);
                jh.useTables(vTables);}
            catch (Exception ex) {
                jh = null;
                ex.printStackTrace();
                throw new RuntimeException("TemplateManager : Unable to connect to embedded datasource", ex);
            }
        }

        if (jh != null)
            try {this.tmplMgr.erw.setDataSource(jh);}
            catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    private static boolean checkEqualStrings(String s1, String s2) {
        if (s1 == null || (s2 == null && s1 != s2)) return false;
        return s1.equals(s2);
    }

    private static String valueAfterEquals(String s) {
        int i = s.indexOf('=');
        if (i == -1) return null;
        
        return s.substring(i + 1).trim();
    }

    /**
     * Populates the Vector vParms with the Dynamic Parameters found in the Template
     */
    public boolean createRuntimeParams() {
        return this.tmplMgr.createRuntimeParams();
    }

    /**
     * Indicates whether the Template contains Dynamic Parameters or not
     * 
     * @return boolean TRUE if Template contains Dynamic Parameters
     */
    public boolean hasParameters() {
        return this.tmplMgr.hasParameters();
    }

    /** 
     * Returns an array of String corresponding to the Id's of the Parameters found in the Template
     * Call hasParameters() before calling this method
     */
    public String[] getParameterIds() {
        Vector vP = this.tmplMgr.vParms;
        
        String[] sIDs = new String[vP.size()];
        for (int i = 0; i < vP.size(); i++) {
            ParmInfo pi = (ParmInfo)vP.elementAt(i);
            sIDs[i] = pi.getMacro();
        }

        return sIDs;
    }

    /** 
     * Sets a property of a dynamic parameter - sParamID must correspond to one of the Id's 
     * found in the Template (case sensitive); sProperty can be one of 
     * "Description", "Type", "Value", "Format";
     * oValue must match sProperty (String for Description, Type, Format and Object for Value)
     * 
     * @param sParamID String - Id of the parameter to be set
     * @param sProperty String - One of these valid values - Description, Type, Value, Format
     * @param oValue Object - The value to be set to 'sProperty'
     * @throws RuntimeException - Throws exception if sParamID is not found
     */
    public void setParamProperty(String sParamID, String sProperty, Object oValue) throws RuntimeException {
        ParmInfo pi = this.tmplMgr.findParamInfo(sParamID);
        if (pi == null) {
            throw new RuntimeException("\t\nTemplateManager : Unable to locate parameter '" + sParamID + "' in template");
        }
        
        sProperty = validateParamProperty(sProperty, oValue);
        
        if (sProperty.equals("Description"))
            pi.setDescription((String)oValue);
        else if (sProperty.equals("Type"))
            pi.setType(ParmInfo.typeFromName((String)oValue));
        else if (sProperty.equals("Value"))
            pi.setDefaultValue(oValue);
        else if (sProperty.equals("Format"))
            pi.setFormat((String)oValue);
    }

    /** 
     * Gets a property of a dynamic parameter - sParamID must correspond to one of the Id's 
     * found in the Template (case sensitive); sProperty can be one of 
     * "Description", "Type", "Value", "Format";
     * 
     * @param sParamID String - Id of the parameter
     * @param sProperty String - One of these valid values - Description, Type, Value, Format
     * @return Object - The value of 'sProperty'
     * @throws RuntimeException - Throws exception if sParamID is not found
     */
    public Object getParamProperty(String sParamID, String sProperty) throws RuntimeException {
        ParmInfo pi = this.tmplMgr.findParamInfo(sParamID);
        if (pi == null) {
            throw new RuntimeException("TemplateManager : Unable to locate parameter '" + sParamID + "' in template");
        }
        
        sProperty = validateParamProperty(sProperty);
        
        if (sProperty.equals("Description"))
            return pi.getDescription();
        else if (sProperty.equals("Type"))
            return ParmInfo.typeName(pi.getType());
        else if (sProperty.equals("Value"))
            return pi.getDefaultValue();
        else if (sProperty.equals("Format"))
            return pi.getFormat();

        return null;
    }
    
    
    private String validateParamProperty(String sProperty) throws RuntimeException {
        if (sProperty == null) {
            throw new RuntimeException("TemplateManager : Attempting to set unknown property *null*");
        }

        String[] sAllowedProps = new String[] { "Description", "Value", "Type", "Format" };
        
        int i; boolean bFound = false;
        for (i = 0; i < sAllowedProps.length; i++) {
            if (sProperty.equalsIgnoreCase(sAllowedProps[i])) {
                bFound = true;
                break;
            }
        }
        if (!bFound) {
            throw new RuntimeException("TemplateManager : Attempting to set unknown property '" + sProperty + "'");
        }
        
        return sAllowedProps[i];
    }
    
    private String validateParamProperty(String sProperty, Object oValue) throws RuntimeException {
        sProperty = validateParamProperty(sProperty);
        
        if (oValue == null) {
            throw new RuntimeException("TemplateManager : Attempting to set property 'value' to *null*");
        }

        String[] sAllowedProps = new String[] { "Description", "Value", "Type", "Format" };
        Class[] cValueTypes = new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, 
                                            objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass,
                                            stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
                                            stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass };
        int i;
        for (i = 0; i < sAllowedProps.length; i++) {
            if (sProperty.equalsIgnoreCase(sAllowedProps[i])) {
                break;
            }
        }
        
        if (!cValueTypes[i].isInstance(oValue)) {
            throw new RuntimeException("TemplateManager : Invalid data type in 'value' for property '" + sProperty + "'");
        }
        
        return sProperty;
    }

    /** 
     * Sets the units used by the template
     * 
     * @param sUnits String - Units like mm/cm/inch
     */
    public void setUnitType(String sUnits) {
        this.tmplMgr.setUnits(sUnits);
    }

    static java.lang.Class objectClass;
    static java.lang.Class stringClass;

    /* Loads a class by name for the cached class fields above. */
    static java.lang.Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
