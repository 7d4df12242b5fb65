/*
 * Holds one table's name together with its type, grantor, grantee, privileges, grantable flag and
 * remarks, exposed through getters. The name is fixed when the object is built.
 */
package com.gardalia.erw.engine;

public class TableDescriptor
{
	String tableName = null, tableType = null, sGrantor = null, sGrantee = null, sPrivileges = null,
	       sRemarks = null;
	boolean bGrantable = false;

	public TableDescriptor(String name)
	{
		tableName = name;
	}
	/**
	 * Replaces all six fields at once. Until it is called, each getter except getName returns
	 * null, and isGrantable returns false.
	 */
	public void setProperties(String tableType,String sGrantor,String sGrantee, String sPrivileges
	    ,boolean bGrantable,String sRemarks)
	{
		this.tableType = tableType;
		this.sGrantor = sGrantor;
		this.sGrantee = sGrantee;
		this.sPrivileges = sPrivileges;
		this.bGrantable = bGrantable;
		this.sRemarks = sRemarks;
	}
	public String getName()
	{
		return this.tableName;
	}
	public String getType()
	{
		return this.tableType;
	}
	public String getGrantor()
	{
		return this.sGrantor;
	}
	public String getGrantee()
	{
		return this.sGrantee;
	}
	public String getPrivileges()
	{
		return this.sPrivileges;
	}
	public boolean isGrantable()
	{
		return this.bGrantable;
	}
	public String getRemarks()
	{
		return this.sRemarks;
	}
}
