/*
 * Holds one table's settings gathered by the wizard: its name, sample rows, column names, types
 * and sizes as parallel vectors, Boolean true and false maps, a date format, and whether the data
 * is delimited or fixed length. Setters store copies: vectors and maps are cloned and strings
 * rebuilt. Getters return the stored objects themselves, so callers such as MyBasicTable change
 * the columns in place.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import java.util.Hashtable;
import java.util.Vector;

class TableData {
    private String sName = new String(); // The table's name
    /**
     * MyBasicTable reads vColumns, vDataTypes and vColumnSize with one row index, so they must
     * line up index by index.
     */
    private Vector vSampleData = new Vector(),
            vColumns = new Vector(), // vector of strings
            vDataTypes = new Vector(), // vector of strings
            vColumnSize = new Vector(); // vector of strings
    private Hashtable htTrueVals = new Hashtable(), // hashtable of strings
            htFalseVals = new Hashtable(); // hashtable of strings
    private String sDateFormat = new String();
    private boolean bIsDelimited = true; // true for delimited data, false for
                                         // fixed length data
    private String sDelimitedOrFixedLength = new String(); // In the case of
                                                            // delimited data
                                                            // this specifies
                                                            // the separator
                                                            // string for
                                                            // columns and in
                                                            // the case of a
                                                            // fixed length data
                                                            // source this
                                                            // specifies each
                                                            // column's size
    TableData() {
    }

    TableData(String sName, Vector vSampleData, boolean bIsDelimited,
            String sDelimitedOrFixedLength) {
        this.sName = sName;
        // Unlike setSampleData, the constructor stores the caller's vector itself, so later
        // changes made by the caller show here.
        this.vSampleData = vSampleData;
        this.bIsDelimited = bIsDelimited;
        this.sDelimitedOrFixedLength = sDelimitedOrFixedLength;
    }

    String getName() {
        return sName;
    }

    void setName(String sName) {
        this.sName = new String(sName);
    }

    Vector getSampleData() {
        return vSampleData;
    }

    void setSampleData(Vector vSampleData) {
        // The clone is shallow: the copied vector holds the same row objects as the original.
        this.vSampleData = (Vector) vSampleData.clone();
    }

    boolean isDelimited() {
        return bIsDelimited;
    }

    void setDelimited(boolean bIsDelimited) {
        this.bIsDelimited = bIsDelimited;
    }

    String getDelimiterOrFixedLength() {
        return sDelimitedOrFixedLength;
    }

    void setDelimitedOrFixedLength(String sDelimitedOrFixedLength) {
        this.sDelimitedOrFixedLength = new String(sDelimitedOrFixedLength);
    }

    Vector getColumns() {
        return vColumns;
    }

    void setColumns(Vector vColumns) {
        this.vColumns = (Vector) vColumns.clone();
    }

    Vector getDataTypes() {
        return vDataTypes;
    }

    void setDataTypes(Vector vDataTypes) {
        this.vDataTypes = (Vector) vDataTypes.clone();
    }

    Vector getColumnSize() {
        return vColumnSize;
    }

    void setColumnSize(Vector vColumnSize) {
        this.vColumnSize = (Vector) vColumnSize.clone();
    }

    /**
     * Replaces both maps with clones, so later changes to the maps passed in are not seen here
     * until this is called again.
     */
    void specifyTrueFalseValues(Hashtable htTrueVals, Hashtable htFalseVals) {
        this.htTrueVals = (Hashtable) htTrueVals.clone();
        this.htFalseVals = (Hashtable) htFalseVals.clone();
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Hashtable getTrueValues() {
        return htTrueVals;
    }

    public Hashtable getFalseValues() {
        return htFalseVals;
    }

    void setDateFormat(String sDateFormat) {
        this.sDateFormat = new String(sDateFormat);
    }

    public String getDateFormat() {
        return sDateFormat;
    }
}
