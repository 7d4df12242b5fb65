package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.NULL;

import java.util.HashSet;
import java.util.IdentityHashMap;

/**
 * The number of distinct values accepted by the first parameter since the last reset. SQL NULLs
 * are not counted.
 */
public class DistinctCount extends UserDefinedFunction
{
	HashSet values = new HashSet();
	/**
	 * The values behind the last count given out for each set of values, so a crosstab cell that
	 * seeds resetValue with its last count carries on from its own rows.
	 */
	IdentityHashMap cells = new IdentityHashMap();
	private Double given;

	public void resetValue(Object value)
	{
		values = cells.containsKey(value) ? (HashSet)cells.remove(value) : new HashSet();
		given = null;
	}

	public void reset()
	{
		super.reset();
		values = new HashSet();
		given = null;
	}

	public Object GetValue()
	{
		Double d = new Double(values.size());
		if(given != null && cells.get(given) == values)
			cells.remove(given);
		given = d;
		cells.put(d, values);
		return d;
	}

	public boolean logValue(String Id,Object Value)
	{
		IExpression p = (IExpression)GetParams().elementAt(0);
		boolean retval = p.logValue(Id,Value);
		if(retval && !(p.GetValue() instanceof NULL))
			values.add(p.GetValue());
		return retval;
	}
}
