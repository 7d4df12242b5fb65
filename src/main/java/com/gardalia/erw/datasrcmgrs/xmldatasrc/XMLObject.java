/*
 * Holds one record's column values either in a growable Vector filled by appendColumnValue or in a
 * fixed Object array filled by setColumnValue, so one of the create methods must run first.
 * setXMLTable must supply the model and table before getXMLColumn is called. getXMLColumn looks up
 * the column's 1-based position in the model, reads the stored value and converts it according to
 * the column's declared type.
 */
package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 *	XMLObject
 *	Manages an XML record within an XML DataSet.
 */
public class XMLObject {
	
	XMLDataModel dm = null;
	Object oRecData = null;
	String sTable = null;
	
	
	void setXMLTable(XMLDataModel dm, String sTable) {
		this.sTable = sTable;
		this.dm = dm;
	}
	
	
	int getColumnCount() throws Exception {
		if (oRecData == null) throw new RuntimeException("\nXMLObject : getColumnCount() ... RecData not initialized");
		if (oRecData instanceof Vector) return ((Vector)oRecData).size();
		if (oRecData instanceof Object []) return ((Object [])oRecData).length;
		throw new RuntimeException("\nXMLObject : getColumnCount() ... RecData invalid type = " + oRecData);
	}
	
	
	public Object getXMLColumn(Object oParam) throws Exception {
		int iCol = -1;
		// Only a String column name is resolved; any other parameter leaves -1 and throws.
		if (oParam instanceof String) iCol = dm.getColumnIndex(sTable, (String)oParam);
		if (iCol == -1) throw new RuntimeException("\nXMLObject : getXMLColumn() ... Cannot fetch data for column " + iCol);
		// Positions past the values held throw, for example position 3 on a record holding two
		// values.
		if (iCol > getColumnCount()) throw new RuntimeException("\nXMLObject : getXMLColumn() ... Cannot fetch data for column " + iCol);
		return getColumnValue(iCol, oParam);
	}
	
	
	/**
	 *	Gets a column value (1-based index), converted to the column's declared type.
	 */
	private Object getColumnValue(int iCol, Object oColumn) throws Exception {
		Object oRet = null;
		if (oRecData == null) throw new RuntimeException("\nXMLObject : getColumnValue() ... RecData not initialized");
		// Positions are 1-based, so position 1 reads element 0.
		if (oRecData instanceof Vector) oRet = ((Vector)oRecData).elementAt(iCol-1);
		else if (oRecData instanceof Object []) oRet = ((Object [])oRecData) [iCol-1];
		if (oRet == null) throw new RuntimeException("\nXMLObject : getColumnValue() ... RecData invalid type = " + oRecData);
		// A null column, as toString passes, skips conversion and returns the raw value.
		int iType = oColumn == null ? -1 : dm.getColumnDataType(sTable, (String)oColumn);
		// Numeric and date types expect the stored value to be a String; for example, a column
		// declared "int" holding "42" returns Integer 42, and a non-numeric string throws
		// NumberFormatException.
		if (iType == Types.INTEGER) return new Integer((String)oRet);
		if (iType == Types.BIGINT) return new Long((String)oRet);
		if (iType == Types.DOUBLE) return new Double((String)oRet);
		if (iType == Types.FLOAT) return new Float((String)oRet);
		if (iType == Types.DATE) {
			SimpleDateFormat sdf = dm.sdfDate;
			// This default is used when the model has no date format set.
			if (sdf == null) sdf = new SimpleDateFormat("MM-dd-yyyy");
			return sdf.parse((String)oRet);
		}
		if (iType == Types.TIME) {
			SimpleDateFormat sdf = dm.sdfTime;
			if (sdf == null) sdf = new SimpleDateFormat("hh:mm:ss a");
			return sdf.parse((String)oRet);
		}
		if (iType == Types.TIMESTAMP) {
			SimpleDateFormat sdf = dm.sdfTimeInstant;
			if (sdf == null) sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
			return sdf.parse((String)oRet);
		}
		
		return oRet;
	}
	
	
	void appendColumnValue(Object oData) {
		if (oRecData == null) throw new RuntimeException("\nXMLObject : appendColumnData() ... RecData not initialized");
		if (oRecData instanceof Object []) throw new RuntimeException("\nXMLObject : appendColumnData() ... RecData as an Object[] cannot be appended");
		Vector v = (Vector)oRecData;
		v.addElement(oData);
	}
	
	
	void setColumnValue(Object oData, int iIndex) {
		if (oRecData == null) throw new RuntimeException("\nXMLObject : setColumnValue() ... RecData not initialized");
		if (oRecData instanceof Vector) throw new RuntimeException("\nXMLObject : setColumnValue() ... RecData as an Vector cannot be set");
		Object [] values = (Object [])oRecData;
		// The index here is 0-based, unlike the 1-based reads in getColumnValue.
		values [iIndex] = oData;
	}
	
	
	void createVariableSizeRecord() {
		oRecData = new Vector();
	}
	
	
	void createFixedSizeRecord(int iNumOfColumns) {
		oRecData = new Object[iNumOfColumns];
	}
	
	
	public String toString() {
		String s = "{";
		try {
			int n = getColumnCount();
			// A null value at any position makes getColumnValue throw, and toString then returns
			// the exception text instead.
			for (int i=1;i<=n;i++) s += getColumnValue(i, null) + ", ";
			s += "}\n";
			return s;
		}
		catch(Exception ex) { return ex.toString(); }
	}
	
	
}
