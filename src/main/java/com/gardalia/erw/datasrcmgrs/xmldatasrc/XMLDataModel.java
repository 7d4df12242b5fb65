/*
 * Holds the parsed XML in memory: a column schema per table, the record lists, each column's
 * declared type and optional date and time formats, all keyed by upper-cased table and column
 * names. A table must be registered with addTable before addColumn can give it columns. Each
 * column receives the next 1-based position, which XMLObject later uses to index into a record's
 * values. getColumnDataType turns declared type names into java.sql.Types codes, and the handler
 * reads the schema and data tables directly to build its table lists and data sets.
 */
package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import com.gardalia.erw.common.Globals;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *	Used to hold the XML parsed data.
 */
class XMLDataModel {

	private String sSchema = null;
	private String sCatalog = null;
	private String sAuthor = null;
	/**
	 * These stay null until a format is set, and XMLObject then falls back to its own default
	 * patterns.
	 */
	SimpleDateFormat sdfDate = null;
	SimpleDateFormat sdfTime = null;
	SimpleDateFormat sdfTimeInstant = null;
	/**
	 * Reserved key kept inside every table's column hashtable next to the real columns, holding
	 * how many columns were added; the handler's getColumnNames removes it from the list it
	 * returns.
	 */
	final static String COLUMN_COUNT = "@_COLUMNCOUNT_@";
	
	/**
	 * Maps an upper-cased table name to a Hashtable of upper-cased column name to Integer
	 * position.
	 */
	Hashtable htTableSchema = null;
	/**
	 * Maps an upper-cased table name to a Vector of XMLObject records, in the order they were
	 * added.
	 */
	Hashtable htTableData = null;
	/**
	 * Maps "TABLE.COLUMN", both parts upper-cased, to a declared type name such as "int" or
	 * "timeInstant".
	 */
	Hashtable htColProps = null;
	Vector vRelationships = null;
	
	
	
	
	XMLDataModel() {
		htTableSchema = new Hashtable();
		htTableData = new Hashtable();
		htColProps = new Hashtable();
		vRelationships = new Vector();
	}
	
	
	void setDateFormat(String sDateFormat) {
		sdfDate = new SimpleDateFormat(sDateFormat);
	}
	
	
	void setTimeFormat(String sTimeFormat) {
		sdfTime = new SimpleDateFormat(sTimeFormat);
	}
	
	
	void setTimeInstantFormat(String sTimeInstantFormat) {
		sdfTimeInstant = new SimpleDateFormat(sTimeInstantFormat);
	}
	
	
	void setAuthor(String sAuthor) {
		this.sAuthor = sAuthor;
	}
	
	
	public String getAuthor() {
		return sAuthor;
	}
	
	
	void setSchema(String sSchema) {
		this.sSchema = sSchema;
	}
	
	
	String getSchema() {
		return sSchema;
	}
	
	
	void setCatalog(String sCatalog) {
		this.sCatalog = sCatalog;
	}
	
	
	String getCatalog() {
		return sCatalog;
	}
	
	
	void setRelationships(Vector vRelationships) {
		this.vRelationships = vRelationships;
	}
	
	
	Vector getRelationships() {
		return vRelationships;
	}
	
	
	/**
	 *	Registers a table within the model.
	 *	Use addColumn() to add columns.
	 */
	void addTable(String sTableName) {
		Hashtable htCols = new Hashtable();
		// Starts the count at zero so the first addColumn gets position 1; adding a table again
		// replaces its columns.
		htCols.put(COLUMN_COUNT, new Integer(0));
		htTableSchema.put(sTableName.toUpperCase(), htCols);
	}
	
	
	/**
	 *	Add a record to a table contained in this model.
	 */
	void addRecord(String sTableName, XMLObject xo) {
		// The record list is created with a table's first record, so a table with no records has
		// no entry and getRecordCount throws for it.
		if (htTableData.containsKey(sTableName.toUpperCase())) {
			Vector vTableData = (Vector)htTableData.get(sTableName.toUpperCase());
			vTableData.addElement(xo);
		}
		else {
			Vector vTableData = new Vector();
			vTableData.addElement(xo);
			htTableData.put(sTableName.toUpperCase(), vTableData);
		}
	}
	
	
	/**
	 *	Get column count for a specific table.
	 */
	int getColumnCount(String sTableName) {
		Hashtable htCols = (Hashtable)htTableSchema.get(sTableName.toUpperCase());
		// Throws a NullPointerException if the table was never added.
		return ((Integer)htCols.get(COLUMN_COUNT)).intValue();
	}
	
	
	/**
	 *	Get record count for a specific table.
	 */
	int getRecordCount(String sTableName) throws RuntimeException {
		Vector vData = (Vector)htTableData.get(sTableName.toUpperCase());
		if (vData == null) throw new RuntimeException("XMLDataModel : No data available for table " + sTableName);
		return vData.size();
	}
	
	
	private void incrementColumnCount(String sTableName) {
		Hashtable htCols = (Hashtable)htTableSchema.get(sTableName.toUpperCase());
		int i = ((Integer)htCols.get(XMLDataModel.COLUMN_COUNT)).intValue();
		htCols.remove(XMLDataModel.COLUMN_COUNT);
		// Stores count+1 as a new Integer because Integer is immutable.
		htCols.put(XMLDataModel.COLUMN_COUNT, new Integer(i+1));
	}
	
	
	/**
	 *	Add a column.
	 */
	void addColumn(String sTableName, String sColName) {
		sColName = sColName.toUpperCase();
		Hashtable htCols = (Hashtable)htTableSchema.get(sTableName.toUpperCase());
		if (htCols == null) throw new RuntimeException("XMLDataModel : addColumn() ... Must add table first");
		// Duplicate names throw, so each position belongs to one column only; for example, after
		// addTable("Emp"), adding "name" then "id" gives NAME=1, ID=2 and a count of 2.
		if (htCols.containsKey(sColName)) throw new RuntimeException("XMLDataModel : addColumn() ... Column " + sColName + " already exists");
		// Ensure the column index (position) matches; indexes start at 1
		htCols.put(sColName, new Integer(getColumnCount(sTableName)+1));
		// Compensate for this added column
		incrementColumnCount(sTableName);
	}
	
	
	/**
	 *	Is there a specific table within this model.
	 */
	boolean hasTable(String sTableName) {
		return htTableSchema.containsKey(sTableName.toUpperCase());
	}
	
	
	
	
	/**
	 *	Is there a specific column within this model.
	 */
	boolean hasColumn(String sTableName, String sColName) {
		Hashtable htCols = (Hashtable)htTableSchema.get(sTableName.toUpperCase());
		// A missing column returns false here, while a table that was never added falls through to
		// getColumnIndex, which throws.
		if (htCols != null && !htCols.containsKey(sColName.toUpperCase())) return false;
		return getColumnIndex(sTableName, sColName) != -1;
	}
	
	
	
	
	/**
	 *	Gets the column index.
	 */
	int getColumnIndex(String sTableName, String sColName) {
		sTableName = sTableName.toUpperCase();
		Hashtable htCols = (Hashtable)htTableSchema.get(sTableName.toUpperCase());
		if (htCols == null) throw new RuntimeException("XMLDataModel : getColumnIndex() ... unable to find table " + sTableName);
		// Unknown tables or columns throw instead of returning -1.
		Integer i = (Integer)htCols.get(sColName.toUpperCase());
		if (i == null) throw new RuntimeException("XMLDataModel : getColumnIndex() ... unable to find column " + sColName);
		if (i == null) return -1;
		return i.intValue();
	}
	
	
	
	
	/**
	 *	Gets the column data type.
	 */
	int getColumnDataType(String sTableName, String sColName) {
		String sQ = sTableName.toUpperCase() + "." + sColName.toUpperCase();
		String sType = (String)htColProps.get(sQ);
		// A column with no declared type gives -1 without a message.
		if (sType == null) return -1;
		String [] saTypes = {"string",
							"boolean",
							"float",
							"double",
							"date",
							"time",
							"timeInstant",
							"int",
							"long",
							"short",
							"byte" };
		int [] iaTypes = {Types.VARCHAR,
						Types.BIT,
						Types.FLOAT,
						Types.DOUBLE,
						Types.DATE,
						Types.TIME,
						Types.TIMESTAMP,
						Types.INTEGER,
						Types.BIGINT,
						Types.SMALLINT,
						Types.TINYINT };
		// Names match case-insensitively by position across the two parallel arrays, so
		// "TIMEINSTANT" gives Types.TIMESTAMP; a name not listed is logged and yields -1.
		for (int i=0;i<saTypes.length;i++) {
			if (sType.equalsIgnoreCase(saTypes [i])) return iaTypes [i];
		}
		Globals.debugMessageLN("XMLDataHandler : Unknown data type for " + sQ + " (type=" + sType + ")");
		return -1;
	}
	
	
	
	
	/**
	 *	Get the XML data model as a string description.
	 */
	public String toString() {
		// Tables and columns appear in hashtable order, not insertion order, and each column
		// listing includes the count key.
		String s="\n";
		Enumeration eT = htTableSchema.keys();
		while(eT.hasMoreElements()) {
			String sTable = (String)eT.nextElement();
			s += "TableName = " + sTable + "\n\tColumns = {";
			Hashtable htCols = (Hashtable)htTableSchema.get(sTable);
			Enumeration eC = htCols.keys();
			while(eC.hasMoreElements()) {
				String sColumn = (String)eC.nextElement();
				s += sColumn + "=" + htCols.get(sColumn) + ", ";
			}
			s += "}\n";
		}
		
		s += "\n\nData Set ...\n";
		eT = htTableData.keys();
		while(eT.hasMoreElements()) {
			String sTable = (String)eT.nextElement();
			s += "TableName = " + sTable + "\n\tData = {";
			Vector vData = (Vector)htTableData.get(sTable);
			for (int i=0;i<vData.size();i++) {
				s += vData.elementAt(i) + ", ";
			}
			s += "}\n";
		}
		
		return s;
	}
	
	
	
	
}
