package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Vector;

/** Interface to be implemented by the class which is to be registered as
	object table. This is facilitate those cases where, further flexibility
	over access to fields of the instances needed by the user.
*/
public interface IObjectTable
{
	/**
	 * Returns this package's Iterator, not java.util.Iterator.
	 */
	public Iterator iterator();
	public Vector getColumns();
	/**
	 * Column names are passed as the caller gives them.
	 */
	public Object getValue(Object oRecord, String sColumn) throws Exception;
	public boolean hasColumn(String sColumnName);
}//IObjectTable
