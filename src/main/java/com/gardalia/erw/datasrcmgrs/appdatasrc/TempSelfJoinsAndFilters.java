package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Vector;

/**
 * holds the filters and self joins of one table
 */

class TempSelfJoinsAndFilters
{
	String tableName;
	Vector vFiltersAndJoins = new Vector();

	TempSelfJoinsAndFilters(){}

	TempSelfJoinsAndFilters(String tnm)
	{
		tableName = tnm;
	}

	public void setTableName(String tnm)
	{
		tableName = tnm;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void addFilterOrSelfJoin(SubTree st)
	{
		// st must hold a ConditionNode. Each new type-3 entry goes in front of earlier ones, so
		// they end up in reverse order; others keep insertion order.
		if (((ConditionNode)st.getObject()).getType() == 3)	//conditions of type 3 go first
		{
			vFiltersAndJoins.insertElementAt(st, 0);
		}
		else
		{
			vFiltersAndJoins.addElement(st);
		}
	}

	public Vector getFiltersAndSelfJoins()
	{
		return vFiltersAndJoins;
	}
}
