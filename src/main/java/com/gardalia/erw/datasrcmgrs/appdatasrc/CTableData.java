/*
 * Wraps one table's registered records as a RecordIterator: next and hasNext walk a single cursor
 * over the collection, resetCursor restarts that cursor, and the table definition is looked up by
 * name in the handler's shared definition map.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Collection;
import java.util.NoSuchElementException;

//Class to wrap java object table data
class CTableData implements RecordIterator
{
	String sTable = null;
	AppDataHandler adh = null;
	Collection cAllRecords = null;
	java.util.Iterator iterator = null;

	CTableData(AppDataHandler adh, String sTable, Collection cAllRecords)
	{
		this.adh = adh;
		// Uppercased to match the keys AppDataHandler stores definitions under.
		this.sTable = sTable.toUpperCase();
		this.cAllRecords = cAllRecords;
		iterator = cAllRecords.iterator();
	}//constructor

	int getRecordCount()
	{
		return cAllRecords.size();
	}//getRecordCount

	boolean hasAnyRecords()
	{
		return (!cAllRecords.isEmpty());
	}//hasRecords

	TableDefinition getTableDefinition()
	{
		return (TableDefinition) adh.htTableDefn.get(sTable);
	}//getTableDefinition

	public void resetCursor()
	{
		// Taking a fresh iterator is the only way to rewind a Collection.
		iterator = cAllRecords.iterator();
	}

	public void remove() throws Exception
	{
		throw new RuntimeException("CTableData : remove()\nTableData.class doesn't support this operation");
	}//remove

	public Object next() throws NoSuchElementException
	{
		return iterator.next();
	}//next

	public boolean hasNext()
	{
		return iterator.hasNext();
	}//hasNext
}
