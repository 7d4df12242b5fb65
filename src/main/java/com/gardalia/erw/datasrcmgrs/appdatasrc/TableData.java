/*
 * Wraps the record list of one table so its rows can be read by index, turned into tuples through
 * a TableDefinition, or walked with the Iterator methods. resetCursor must be called before the
 * first next(), because the cursor starts at -1.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.NoSuchElementException;
import java.util.Vector;

//implements so that one can iterate through the Records in a table
class TableData implements Iterator
{
	String sTable = null;
	AppDataHandler adh = null;
	Vector vAllRecords = null;
	int iCursor = -1;

	TableData(AppDataHandler adh, String sTable, Vector vAllRecords)
	{
		this.adh = adh;
		// Upper-cased so getTableDefinition finds the definition under the upper-case key in
		// adh.htTableDefn.
		this.sTable = sTable.toUpperCase();
		this.vAllRecords = vAllRecords;
		int rCount = vAllRecords.size();
	}

	Object getRecord(int i)
	{
		return vAllRecords.elementAt(i);
	}

	int getRecordCount()
	{
		return vAllRecords.size();
	}

	boolean hasAnyRecords()
	{
		return !vAllRecords.isEmpty();
	}

	TableDefinition getTableDefinition()
	{
		return (TableDefinition)adh.htTableDefn.get(sTable);
	}

	void fillTupleWithData(TableDefinition tDefn, TupleDescriptor td, int iRow) throws Exception
	{
		int n = tDefn.getColumnCount(), n2 = td.getColumnCount();

		// The definition and the tuple must have the same number of columns, because column i of
		// one is written into field i of the other.
		if (n != n2) throw new RuntimeException("count mismatch! " + n + ", " + n2 );

		Object oTuple = getRecord(iRow);

		for(int i=0; i<n; i++)
			td.setFieldValue(i, tDefn.getColumnValue(oTuple, i));
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////
	//iterator interface

	public void resetCursor()
	{
		iCursor = 0;
	}

	public void remove() throws Exception
	{
		throw new RuntimeException("TableData : remove()\nTableData.class doesn't support this operation");
	}

	public Object next() throws NoSuchElementException
	{
		if (iCursor >= vAllRecords.size())
			throw new NoSuchElementException("TableData : next()\nOverflow error. No more records available.");

		return vAllRecords.elementAt(iCursor++);
	}

	public boolean hasNext()
	{
		return (iCursor < vAllRecords.size());
	}
}
