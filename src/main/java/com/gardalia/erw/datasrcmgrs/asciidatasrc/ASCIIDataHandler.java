/*
 * Loads tables from a plain-text data file into the engine, one registered table and data set per
 * table described in the property data. For each table, registerObjectsWithERW first sends column
 * names and types to GenericTable's shared static fields and then parses the table's rows into
 * GenericTable instances. It then registers the field list built from those statics, so the column
 * step must run before registration. Row parsing asks FileParser for either delimited or
 * fixed-width token lists, depending on the table's properties. The handler then converts each
 * token by its declared type into per-type value vectors.
 */
package com.gardalia.erw.datasrcmgrs.asciidatasrc;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.engine.ERW;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class ASCIIDataHandler extends AppDataHandler {

	/**
	 * Rows for the table being processed; replaced with a new Vector before each table, so it
	 * never mixes rows of two tables.
	 */
	private Vector tableRecords = null;
	private String fileName = null;
	private String tableName = null;
	private PropertyFileParser pp = null;
	/**
	 * One Vector of Properties per table, in file order; element 0 of each must carry Table.Name.
	 */
	private Vector vPropertiesOfAllTables = null;
	private FileParser fp = null;

	public ASCIIDataHandler() {
		
	}

	/**
	 * Registration happens only when both files exist; otherwise a message is printed and nothing
	 * is registered.
	 */
	public ASCIIDataHandler(ERW erw,String fileName,String propertyFileName) {
		this.fileName = fileName;
		if ( new File(fileName).exists() ) {
			if ( new File(propertyFileName).exists() ) {
				this.pp = new PropertyFileParser(propertyFileName);
				this.vPropertiesOfAllTables = pp.getPropertiesOfAllTables();
				this.fp = new FileParser(fileName);
				initiateSystem(erw);
			}
			else
				System.out.println("Property file not found");
		}
		else
			System.out.println("Data File Not found");
	}
	
	/**
	 * Same as above but with table properties already parsed, so no property file is read.
	 */
	public ASCIIDataHandler(ERW erw,String fileName,Vector vPropertiesOfAllTables) {
		this.fileName = fileName;
		if ( new File(fileName).exists() ){
			this.vPropertiesOfAllTables = vPropertiesOfAllTables;
			this.fp = new FileParser(fileName);
			initiateSystem(erw);
		}
		else
			System.out.println("Data File Not found");
	}
	
	/**
	 * Parses every row of table tableNumber and appends one GenericTable per row to tableRecords,
	 * converting each token by the column's declared type.
	 */
	private void specifyRecordsToGenericTable(int tableNumber) {
		Vector vTable = (Vector)vPropertiesOfAllTables.elementAt(tableNumber);
		String extractUsing = new String("");
		String delimiterString = new String("");
		// Any Properties holding Table.Delimiter switches the table to delimited mode; if several
		// do, the last one's delimiter wins.
		for ( int i = 0 ; i < vTable.size() ; i++) {
			if ( ((Properties)vTable.elementAt(i)).containsKey("Table.Delimiter") ) {
				extractUsing = "Delimiter";
				delimiterString = ((Properties)vTable.elementAt(i)).getProperty("Table.Delimiter");
			}
		}
		LinkList listOfRecords = null;
		if ( extractUsing.equalsIgnoreCase("delimiter") ) {
			// Only the first character of the delimiter string is used.
			char delimiter = delimiterString.charAt(0);
			listOfRecords = fp.getDelimitedRecords(tableNumber,delimiter);
		}
		else {
			// Widths are collected in property order and must be numeric strings, since FileParser
			// parses each one.
			Vector vOfFixedLengths = new Vector();
			for ( int i = 0 ; i < vTable.size() ; i++) {
				if ( ((Properties)vTable.elementAt(i)).containsKey("Column.Width") ) {
					vOfFixedLengths.addElement( ((Properties)vTable.elementAt(i)).getProperty("Column.Width"));
				}	
			}
			listOfRecords = fp.getFixedLengthRecords(tableNumber,vOfFixedLengths);
		}
		int numberOfRows = listOfRecords.getNodeCount();
		Node node = listOfRecords.getRoot();
		Vector dataTypes = new Vector();
        // Types are collected in property order, so the n-th type applies to the n-th token of
        // each row.
        for ( int i = 0 ; i < vTable.size() ; i++) {
            if ( ((Properties)vTable.elementAt(i)).containsKey("Column.DataType") ) {
                dataTypes.addElement( ((Properties)vTable.elementAt(i)).getProperty("Column.DataType"));            
            }
		}
        Vector vRecord = null;
		int sizeOfRecords = dataTypes.size();
		int counter,count;
		int booleanCount = getColumnCount(dataTypes,"boolean");
		Vector vTrueValues = null;
		Vector vFalseValues = null;
		if ( booleanCount != 0 ) {
			Vector booleanValues = new Vector();
			// True and false values of all boolean columns are pooled, so any column's markers are
			// accepted by every boolean column.
			for ( int i = 0 ; i < vTable.size() ; i++) {
				if ( ((Properties)vTable.elementAt(i)).getProperty("Column.DataType") != null && ((Properties)vTable.elementAt(i)).getProperty("Column.DataType").trim().equalsIgnoreCase("boolean") ) {
					booleanValues.addElement(((Properties)vTable.elementAt(i)).getProperty("Column.TrueValue"));
					booleanValues.addElement(((Properties)vTable.elementAt(i)).getProperty("Column.FalseValue"));			
				}
			}
			vTrueValues = new Vector();
			vFalseValues = new Vector();
			int len = booleanValues.size();
			// booleanValues holds (true value, false value) pairs
			for ( count = 0 ; count < len; count++,count++) { 
				vTrueValues.addElement((String)booleanValues.elementAt(count));
				vFalseValues.addElement((String)booleanValues.elementAt(count+1));				
			}
		}
		String dateFormat = "MM/dd/yy";
		int countDate = getColumnCount(dataTypes,"date");
		// The first Column.Format found is used for every date column of the table; without one,
		// MM/dd/yy applies.
		if ( countDate != 0 ) {
			for ( int i = 0 ; i < vTable.size() ; i++) {
				if (((Properties)vTable.elementAt(i)).getProperty("Column.Format") != null) {
					dateFormat = ((Properties)vTable.elementAt(i)).getProperty("Column.Format");
					break;
				}
				else
					dateFormat = "MM/dd/yy";			
			}		
		}
		for ( counter = 0 ; counter < numberOfRows ; counter++ ) {
			vRecord = (Vector)node.getObject();
			// Each row's values are split by type and kept in column order within each type. For
			// types String,int,String, the string vector is [token0, token2] and the int vector is
			// [token1]. These positions match the indexes that GenericTable.getFieldVector numbers
			// per type.
			Vector stringColumnValues = new Vector();
			Vector intColumnValues   = new Vector();
			Vector booleanColumnValues = new Vector();
			Vector shortColumnValues = new Vector();
			Vector longColumnValues = new Vector(); 
			Vector byteColumnValues = new Vector();
			Vector floatColumnValues = new Vector();
			Vector doubleColumnValues = new Vector();
			Vector charColumnValues = new Vector();
			Vector dateColumnValues = new Vector();
			for ( count = 0 ; count < sizeOfRecords ; count++) {
				if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("String")) {
					// A row with fewer tokens than declared types gets a default for each missing
					// column: a single space here, and zero or a blank char for the other types.
					if ( count < vRecord.size() )
						stringColumnValues.addElement((String)vRecord.elementAt(count));
					else
						stringColumnValues.addElement(" ");
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("int") ) {
					Integer i = new Integer("0");
					if (count < vRecord.size() ) { 
						String intString = (String)vRecord.elementAt(count);
						// A blank int token becomes 0, while blank float, double, short, long or
						// byte tokens are passed straight to the number constructor.
						if (!intString.trim().equals("")) 
							i = new Integer(intString);
					}					
					intColumnValues.addElement(i);              	
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("boolean")) {
					// A token matching no true or false marker leaves b null. If a token equals
					// both a true and a false marker, the false check runs later and wins.
					String bVal = "false"; Boolean b = null;
					if ( count < vRecord.size() ) bVal =  (String)vRecord.elementAt(count);
					for ( int i = 0 ; i < vTrueValues.size(); i++) { 
						if (bVal.equalsIgnoreCase((String)vTrueValues.elementAt(i))) {
							b = new Boolean(true);
						}
						if (bVal.equalsIgnoreCase((String)vFalseValues.elementAt(i))) {
							b = new Boolean(false);
						} 
					}					
					booleanColumnValues.addElement(b);
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("float")) {
					Float f = new Float("0");
					if ( count < vRecord.size()	)
						f = new Float((String)vRecord.elementAt(count));
					floatColumnValues.addElement(f);
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("double")) {
					Double d = new Double("0");
					if ( count < vRecord.size()	) 
						d = new Double((String)vRecord.elementAt(count));
					doubleColumnValues.addElement(d);
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("short")){
					Short s = new Short("0");
					if ( count < vRecord.size())
						s = new Short((String)vRecord.elementAt(count));
					shortColumnValues.addElement(s);
				}  
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("long" )) {
					Long l = new Long("0");
					if ( count < vRecord.size())
						l = new Long((String)vRecord.elementAt(count));
					longColumnValues.addElement(l);
				}				
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("byte") ) {
					Byte b = new Byte("0");
					if ( count < vRecord.size() )
						b = new Byte((String)vRecord.elementAt(count));
					byteColumnValues.addElement(b);
				} 
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("Date") ) {
					SimpleDateFormat sd = new SimpleDateFormat(dateFormat);
					// Parsing an empty string yields null, so a missing date is stored as null.
					Date date = sd.parse("",new ParsePosition(0));
					if ( count < vRecord.size() )
						date = sd.parse(((String)vRecord.elementAt(count)).trim(),new ParsePosition(0));
					dateColumnValues.addElement(date);
				}
				else if ( ((String)dataTypes.elementAt(count)).equalsIgnoreCase("Char") ) {
					Character c = new Character(' ');
				    if ( count < vRecord.size() && ((String)vRecord.elementAt(count)).length() > 0 )
				    	c = new Character(((String)vRecord.elementAt(count)).charAt(0));
				    charColumnValues.addElement(c);
				}
			}
			// Each row becomes its own GenericTable holding all ten per-type vectors.
			GenericTable gTable = new GenericTable();
			gTable.setForStringColumns(stringColumnValues);
			gTable.setForIntColumns(intColumnValues);
			gTable.setForBooleanColumns(booleanColumnValues);
			gTable.setForShortColumns(shortColumnValues);
			gTable.setForLongColumns(longColumnValues);
			gTable.setForByteColumns(byteColumnValues);
			gTable.setForFloatColumns(floatColumnValues);
			gTable.setForDoubleColumns(doubleColumnValues);
			gTable.setForCharColumns(charColumnValues);
			gTable.setForDateColumns(dateColumnValues);
			tableRecords.addElement(gTable);			
			node = node.getNext();
		}
	}
	
	/**
	 * Sends this table's column names and types to GenericTable's static fields. The GenericTable
	 * instance made here carries no state of its own.
	 */
	private void specifyColumnsToGenericTable(int tableNumber) {
		Vector vTable = (Vector)vPropertiesOfAllTables.elementAt(tableNumber);
		Vector columnNames = new Vector();
		Vector dataTypes = new Vector();
		for ( int i = 0 ; i < vTable.size() ; i++) {
			if ( ((Properties)vTable.elementAt(i)).containsKey("Column.Name") ) {
				columnNames.addElement( ((Properties)vTable.elementAt(i)).getProperty("Column.Name"));			
			}
			if ( ((Properties)vTable.elementAt(i)).containsKey("Column.DataType") ) {
				dataTypes.addElement( ((Properties)vTable.elementAt(i)).getProperty("Column.DataType"));			
			}
		}							
		GenericTable gTable = new GenericTable();
		gTable.setFieldsVector(columnNames,dataTypes);
	}

	public void registerObjectsWithERW() {
		Vector vTableProperty;
		// Tables are handled in order. The static column data set for table n is overwritten when
		// table n+1 is processed.
		for ( int count = 0 ; count < vPropertiesOfAllTables.size() ; count++ ) {
			vTableProperty = (Vector)vPropertiesOfAllTables.elementAt(count);
			specifyColumnsToGenericTable(count);			
			tableRecords = new Vector();
			specifyRecordsToGenericTable(count);
			// getFieldVector reads the statics set by specifyColumnsToGenericTable above, so it
			// describes the current table.
			registerObjectAsTable(new GenericTable(),
								  ((Properties)vTableProperty.elementAt(0)).getProperty("Table.Name"),
								  GenericTable.getFieldVector());
			registerDataSet(((Properties)vTableProperty.elementAt(0)).getProperty("Table.Name"),
							tableRecords);										
		}
	}
	
	private void initiateSystem(ERW erw) {
		// Multiple-table registering is turned on first so that every table in the file can be
		// registered.
		allowMultipleTableRegistering(true);
		registerObjectsWithERW();
	}
	
	/**
	 * Counts entries equal to dataType, ignoring case; ["int","INT","String"] with "int" gives 2.
	 */
	public int getColumnCount(Vector vDataTypes,String dataType) {
		int counter=0;int countDataType = 0;
		for(counter = 0; counter < vDataTypes.size(); counter++) {
			if (((String)vDataTypes.elementAt(counter)).equalsIgnoreCase(dataType)) {
				countDataType += 1;
			}
		}
		return countDataType;
	}
}
