/*
 * Holds one parsed row as separate per-type value vectors and looks values up by position within
 * their type. Column names and types are static and so shared by all instances; setFieldsVector
 * must run before getFieldVector. getFieldVector builds one "name = getXColumn(k)" string per
 * column, where k counts only earlier columns of the same type. That k matches the per-type order
 * used when the row vectors are filled.
 */
package com.gardalia.erw.datasrcmgrs.asciidatasrc;

import java.util.Date;
import java.util.Vector;

public class GenericTable {
	/**
	 * Shared by every instance and replaced by each setFieldsVector call, so only one table's
	 * layout is held at a time.
	 */
	static Vector columnNames = null; static Vector dataTypes = null;
	public static void setFieldsVector(Vector columnN,Vector dataT) {
		columnNames = columnN;
		dataTypes = dataT;
	}
	/**
	 * For names [Id, Name, Age] with types [int, String, int], this gives "Id = getIntColumn(0)",
	 * "Name = getStringColumn(0)" and "Age = getIntColumn(1)". Byte and char columns match no
	 * branch and add an empty string, so the list still has one entry per column.
	 */
	public static Vector getFieldVector() {
		Vector fieldVector = new Vector();
		int iStringColCount = 0;
		int iIntColCount = 0;
		int iBooleanColCount = 0; 
		int iShortColCount = 0;
		int iLongColCount = 0;
		int iFloatColCount = 0; 
		int iDoubleColCount = 0;
		int iDateColCount = 0;
		int len = columnNames.size();
		for ( int ctr = 0 ; ctr < len ; ctr++ ) {
			String temp = new String("");
			if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("String") ) {
				temp = columnNames.elementAt(ctr)+" = getStringColumn("+(iStringColCount++)+")"; 
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("int") ){
				temp = columnNames.elementAt(ctr)+" = getIntColumn("+(iIntColCount++)+")";
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("boolean")) {
				temp = columnNames.elementAt(ctr)+" = getBooleanColumn("+(iBooleanColCount++)+")";
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("float")) {
				temp = columnNames.elementAt(ctr)+" = getFloatColumn("+(iFloatColCount++)+")";
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("double")) {
				temp = columnNames.elementAt(ctr)+" = getDoubleColumn("+(iDoubleColCount++)+")";
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("short")){
				temp = columnNames.elementAt(ctr)+" = getShortColumn("+(iShortColCount++)+")";
			}  
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("long" )) {
				temp = columnNames.elementAt(ctr)+" = getLongColumn("+(iLongColCount++)+")";
			}
			else if ( ((String)dataTypes.elementAt(ctr)).equalsIgnoreCase("Date") ) {
				temp = columnNames.elementAt(ctr)+" = getDateColumn("+(iDateColCount++)+")";
			}
			fieldVector.addElement(temp);
		}
		return fieldVector;
	}
	/**
	 * The index must be passed as a String such as "0"; any other object, or an out-of-range
	 * index, falls to the default in the catch.
	 */
	public String getStringColumn(Object oColIndex) {
		String str = "";
		try {
			str = (String)stringColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex ) {
			str = "";
		}
		return str;
	}
	/**
	 * Any lookup failure gives 0, and the Integer is unboxed on return.
	 */
	public int getIntColumn(Object oColIndex) {
		Integer i = new Integer(0);
		try {
			i = (Integer)intColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch( Exception ex ) {
			i = new Integer(0);
		}
		return i;
	}
	/**
	 * A failed lookup yields false.
	 */
	public boolean getBooleanColumn(Object oColIndex) {
		Boolean b = null;
		try {
			b = (Boolean)booleanColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex) {
			b = new Boolean(false);
		}
		return b;
	}
	public float getFloatColumn(Object oColIndex) {
		Float f = null;
		try {
			f = (Float)floatColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex) {
			f = new Float(0.0);
		}
		return f;
	}
	public double getDoubleColumn(Object oColIndex) {
		Double d = null;
		try {
			d = (Double)doubleColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex) {
			d = new Double(0.0);
		}
		return d;
	}
	public short getShortColumn(Object oColIndex) {
		Short s = null;
		try {
			s = (Short)shortColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex) {
			s = new Short("0");
		}
		return s;
	}  
	public long getLongColumn(Object oColIndex) {
		Long l = null;
		try {
			l = (Long)longColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception ex) {
			l = new Long(0L);
		}
		return l;		
	}
	/**
	 * Unlike the other getters, a failed lookup returns null instead of a default.
	 */
	public Date getDateColumn(Object oColIndex) {
		Date d = null;
		try {
			d = (Date)dateColumnValues.elementAt(Integer.parseInt((String)oColIndex));
		}
		catch(Exception e) {
		}
		return d;
	} 
	
	/**
	 * Each per-type vector starts empty and is replaced whole by its setter; the setter keeps the
	 * caller's Vector reference instead of copying it.
	 */
	private Vector stringColumnValues = new Vector();
	public void setForStringColumns(Vector columnValues) {
		stringColumnValues = columnValues;
	}
	private Vector intColumnValues = new Vector();
	public void setForIntColumns(Vector columnValues) {
		intColumnValues = columnValues;
	}
	private Vector booleanColumnValues = new Vector();
	public void setForBooleanColumns(Vector columnValues) {
		booleanColumnValues = columnValues;
	}
	private Vector shortColumnValues = new Vector();
	public void setForShortColumns(Vector columnValues) {
		shortColumnValues = columnValues;
	}
	private Vector longColumnValues = new Vector();
	public void setForLongColumns(Vector columnValues) {
		longColumnValues = columnValues;
	}
	/**
	 * Filled for byte columns, but getFieldVector emits no getter for them.
	 */
	private Vector byteColumnValues = new Vector();
	public void setForByteColumns(Vector columnValues) {
		byteColumnValues = columnValues;
	}
	private Vector floatColumnValues = new Vector();
	public void setForFloatColumns(Vector columnValues) {
		floatColumnValues = columnValues;
	}
	private Vector doubleColumnValues = new Vector();
	public void setForDoubleColumns(Vector columnValues) {
		doubleColumnValues = columnValues;
	}
	/**
	 * As with bytes, char values are stored here, but getFieldVector maps no char column to a
	 * getter.
	 */
	private Vector charColumnValues = new Vector();
	public void setForCharColumns(Vector columnValues) {
		charColumnValues = columnValues;
	}
	private Vector dateColumnValues = new Vector();
	public void setForDateColumns(Vector columnValues) {
		dateColumnValues = columnValues;
	}  
}
