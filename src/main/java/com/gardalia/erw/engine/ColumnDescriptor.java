/*
 * Holds the metadata for one column: the name and type given to the constructor, plus a default
 * value, nullability, grant details and remarks that setProperties fills in together and the
 * getters read back unchanged.
 */
package com.gardalia.erw.engine;

public class ColumnDescriptor {

	String columnName 		= null;
	
	int	   columnDataType	= -1;

	String sNullable		= null;
	String sGrantor 		= null;
	String sGrantee 		= null;
	String sPrivileges 		= null;
	String sRemarks			= null; 
	Object oDefaultValue	= null;
	
    boolean bGrantable      = false;
	
    public ColumnDescriptor(String n, int d){
    	columnName = n;
    	columnDataType=d;
    }

    /**
     * Overwrites the data type passed to the constructor but keeps the column name; every other
     * field stays null or false until this runs.
     */
    public void setProperties(int DATA_TYPE,
                   Object COLUMN_DEF, // default value for the column
                   String IS_NULLABLE,
                   String GRANTOR,
                   String GRANTEE,
                   String PRIVILEGE,
                   boolean  IS_GRANTABLE,
                   String REMARKS){

        this.columnDataType = DATA_TYPE;
        this.oDefaultValue = COLUMN_DEF;
    	this.sNullable = IS_NULLABLE;
        this.sGrantor = GRANTOR;
		this.sGrantee = GRANTEE;
		this.sPrivileges = PRIVILEGE;
		this.bGrantable = IS_GRANTABLE;
        this.sRemarks = REMARKS;
    }

	public String getName(){
		return columnName;
	}
	
	public int getType(){
		return columnDataType;
	}
	
	public Object getDefaultValue(){
		return oDefaultValue;
	}
	
	/**
	 * Returns the stored nullability String as-is rather than a boolean, so callers must interpret
	 * its text themselves.
	 */
	public String isNullable(){
		return this.sNullable;
	}

	public String getGrantor(){
		return this.sGrantor;
	}
	
	public String getGrantee(){
		return this.sGrantee;
	}

	public String getPrivileges(){
		return this.sPrivileges;
	}
	
	public boolean isGrantable(){
		return this.bGrantable;
	}
	
	public String getRemarks(){
		return this.sRemarks;
	}
}
