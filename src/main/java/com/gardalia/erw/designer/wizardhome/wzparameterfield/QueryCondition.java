/*
 * Holds one query condition: a table column compared with an id, which toString renders as
 * "table.column op id". The constructor turns a worded phrase or a symbol into a space-padded
 * operator. bIsAnd is only stored and exposed through isAnd and setAnd; toString ignores it.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

class QueryCondition
{
	boolean	bIsAnd	= true;
	String	id		= null;
	String	desc	= null;
	String	sCond	= " = ";
	String	sTableName	= "";
	String	sColumnName	= "";

	QueryCondition(String id, String desc, String sCond, String sTableName, String sColumnName)
	{
		this.id		= id;
		this.desc	= desc;
		this.sTableName	= sTableName;
		this.sColumnName	= sColumnName;
		// Matching ignores case; every symbol except "=" is trimmed before comparison, and any
		// text not recognised keeps the default " = ". sCond must be non-null.
		if(sCond.equalsIgnoreCase("Is Equal To") || sCond.equalsIgnoreCase("="))
			this.sCond	= " = ";
		else if(sCond.equalsIgnoreCase("Is Not Equal To") || sCond.trim().equalsIgnoreCase("<>"))
			this.sCond	= " <> ";
		else if(sCond.equalsIgnoreCase("Is Less Than") || sCond.trim().equalsIgnoreCase("<"))
			this.sCond	= " < ";
		else if(sCond.equalsIgnoreCase("Is Greater Than") || sCond.trim().equalsIgnoreCase(">"))
			this.sCond	= " > ";
		else if(sCond.equalsIgnoreCase("Is Less Than Equal To") || sCond.trim().equalsIgnoreCase("<="))
			this.sCond	= " <= ";
		else if(sCond.equalsIgnoreCase("Is Greater Than Equal To") || sCond.trim().equalsIgnoreCase(">="))
			this.sCond	= " >= ";
	}

	String getCond()
	{
		return sCond;
	}
	
	/**
	 * Stores the text as given, without the mapping and padding the constructor applies.
	 */
	void setCond(String sTemp)
	{
		sCond	= sTemp;
	}

	String getId()
	{
		return id;
	}

	String getDescription()
	{
		return desc;
	}

	boolean isAnd()
	{
		return bIsAnd;
	}

	void setAnd(boolean bIsAnd)
	{
		this.bIsAnd	= bIsAnd;
	}
	
	public String toString()
	{
		String	stringtoReturn	= "";
		
		// For table T, column C, cond " <> " and id 7 the result is "T.C  <>  7", with doubled
		// spaces from the padded operator.
		stringtoReturn	+= this.sTableName + "." + this.sColumnName + " "+ sCond + " ";
		
		stringtoReturn += id;
		
		return stringtoReturn;
	}
	
	public String getTableName()
	{
		return this.sTableName;
	}

	public String getColumnName()
	{
		return this.sColumnName;
	}
}
