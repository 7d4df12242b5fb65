package com.gardalia.erw.datasrcmgrs.asciidatasrc;

import com.gardalia.erw.engine.templateio.TmplReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class parses and returns all table properties contained in a File.
 */
public class PropertyFileParser {
	
	String propertyFileName = null;
	
	public PropertyFileParser(String propertyFileName) {
		this.propertyFileName = propertyFileName;
	}
	
	/**
	 * This method returns a vector of vectors, where the vectors correspond to the various tables in the file.
	 * @return	the vector of all the described tables
	 */
	public Vector getPropertiesOfAllTables() {
		Vector vOfAllTableProperties = new Vector();
		try {
			FileInputStream fis = new FileInputStream(propertyFileName);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
			String str = null;
			Vector vTable = new Vector();
			while( (str = bf.readLine()) != null ) {
				str = str.trim();
				if ( str.equals("Table.Start") || str.equals("Table.Columns.Start") || str.equals("Table.Columns.End") ) {
					continue;
				}
				else if ( str.equals("Table.End") ) {
					vOfAllTableProperties.addElement(vTable);
					vTable = new Vector();
					continue;
				}
				else if ( str.equals("") ) {
					continue;
				}
				vTable.addElement(TmplReader.parseProperties(str));
			}
			bf.close();
		}
		catch (Exception e) {
			System.out.println("Error in PropertyFileParser.getPropertiesOfAllTables() :");
			e.printStackTrace();
		}
		System.out.println(vOfAllTableProperties);
		return vOfAllTableProperties;
	}
	
	/**
	 * This method returns number of columns of data type in vDataTypes
	 * @param vDataTypes	vector of data types
	 * @param dataType		we want to find no of columns of this type.
	 * @return count		no of columns of type dataType
	 */
	public int getColumnCount(Vector vDataTypes, String dataType) {
		int counter = 0;
		int countDataType = 0;
		for( counter = 0; counter < vDataTypes.size(); counter++ ) {
			if( ((String)vDataTypes.elementAt(counter)).equalsIgnoreCase(dataType) ) {
				countDataType++;
			}
		}
		return countDataType;
	}
}
