/*
 * Reads one table out of a text file in which tables are groups of lines separated by one or more
 * blank lines; table numbers start at 0. Each read opens the file afresh and skips leading blank
 * lines and whole earlier groups before collecting the target group. countNumberOfTables also
 * keeps up to ten sample lines per table, which getSampleRecordsForTable then serves.
 */
package com.gardalia.erw.datasrcmgrs.asciidatasrc;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class FileParser {

	private String fileName = null;
	/**
	 * Filled only by countNumberOfTables, which must run before getSampleRecordsForTable; each
	 * call appends again.
	 */
	private Vector vSampleRecordsForAllTables = new Vector();

	public FileParser(String fileName) {
		this.fileName = fileName;
	}
	
	// Tables in the data file are separated by one or more blank lines.
	public LinkList getDelimitedRecords(int tableNumber,char delimiter) {
		LinkList listOfRecords = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
			String str = bf.readLine();
			while ( str != null && str.equals("") ) 
				str = bf.readLine();
			
			int countTable = 0;
			while ( countTable < tableNumber ) {
				while ( str != null && !str.equals("") )
					str = bf.readLine();				
				countTable += 1;
				while (str != null && str.equals("") )
					str = bf.readLine();
			}
			listOfRecords = new LinkList();
			// The target table ends at the next blank line or end of file. An I/O failure before
			// this point returns null.
			while ( str != null && !str.equals("") ) {
				listOfRecords.addObject(ESLStaticFuncs.parseString(str,delimiter));
				str = bf.readLine();
			}
			bf.close();
		}
		catch ( Exception e) {
			e.printStackTrace();
		}
		return listOfRecords;
	}
	
	public LinkList getFixedLengthRecords(int tableNumber,Vector vOfFixedLengthOfColumns) {
		LinkList listOfRecords = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
			String str = null;
			str = bf.readLine();
			while (str != null && str.equals("") ) str = bf.readLine();
			int countTable = 0;
			while ( countTable < tableNumber ) {
				str = bf.readLine();
				while ( str != null &&  !str.equals("") ) str = bf.readLine();
				countTable += 1;
				while ( str != null && str.equals("") ) str = bf.readLine();
			}
			listOfRecords = new LinkList();
			while ( str != null && !str.equals("") ) {
				// Columns are cut at cumulative widths. With widths 3,5, "abcdefgh" gives [abc,
				// defgh] and "abcd" gives [abc, d].
				int startIndex = 0;int endIndex = 0;
				Vector vToken = new Vector();
				for ( int count = 0 ; count < vOfFixedLengthOfColumns.size() ; count++) {
					// A non-numeric width throws; the catch reports it, and the rows gathered so
					// far are returned.
					endIndex = new Integer((String)vOfFixedLengthOfColumns.elementAt(count)).intValue() + startIndex;
					if ( str.length() >= endIndex )
						vToken.addElement(str.substring(startIndex,endIndex));
					else {
						// line is shorter than the declared widths: take the rest and stop
						vToken.addElement(str.substring(startIndex));
						count = vOfFixedLengthOfColumns.size();
					}
					startIndex = endIndex;
				}
				listOfRecords.addObject(vToken);
				str = bf.readLine();
			}
			bf.close();
		}
		catch ( Exception e) {
			e.printStackTrace();
		}
		finally {
			if ( fis != null ) {
				try { fis.close(); } catch ( Exception e) { }
			}
		}
		return listOfRecords;
	}
	
	public int countNumberOfTables() {	
		// Starts at 1 because the first group has no blank line before it; an empty file also
		// reports 1 with one empty sample list.
		int nOfTables = 1;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
			String str = bf.readLine();
			while ( str != null && str.equals("")) str = bf.readLine();
			int ctr = 0; Vector vTemp = new Vector();
			while ( str != null ) {
				if( str.equals("") ) {
					nOfTables += 1;
					while ( str != null && str.equals("") )	str = bf.readLine();
					// Blank lines that run to end of file do not start a table, so the count is
					// undone.
					if ( str == null ) nOfTables -= 1;
					ctr = 0;
					Vector vToAdd = (Vector)vTemp.clone();
					vSampleRecordsForAllTables.addElement(vToAdd);							
					vTemp = new Vector();
				}
				else {
					// keep at most 10 sample lines per table
					if ( ctr++ < 10 )	vTemp.addElement(str);
					str = bf.readLine();
				}
			}
			// The last group has no trailing blank line to store its samples, so they are stored
			// here.
			if ( vSampleRecordsForAllTables.size() < nOfTables) {					
				Vector vToAdd = (Vector)vTemp.clone();
				vSampleRecordsForAllTables.addElement(vToAdd);				
			}
			bf.close();
		}
		catch( Exception e) {
			e.printStackTrace();
		}
		return nOfTables;
	}

	public Vector getSampleRecordsForTable(int index) {
		return (Vector)vSampleRecordsForAllTables.elementAt(index);
	}

}
