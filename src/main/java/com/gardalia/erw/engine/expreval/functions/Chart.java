/*
 * Builds a Hashtable from its parameters taken in order as key, value pairs, so (k1, v1, k2, v2)
 * maps the value of k1 to the value of v1. Pairs whose value is null are skipped.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Chart extends UserDefinedFunction
{
  public Object GetValue()
  {
	Vector v = GetParams();
	Hashtable retval = new Hashtable();
	Enumeration e =v.elements();
	while(e.hasMoreElements())
	{
		try
		{
			Object o1 = e.nextElement();
			// With an odd number of parameters this second read throws; the catch turns that, a
			// non-expression parameter or a null key into the chart-definition error.
			Object o2 = e.nextElement();
			Object key = ((IExpressionElement)o1).GetValue();
	 		Object value = ((IExpressionElement)o2).GetValue();
			if(value != null)
				retval.put(key, value);
    	}
		catch(Exception ex)
		{
			throw new RuntimeException(GlobalResources.ERW_ERROR_IN_CHART_DEFINITION+ collapse()) ;
		}

	}
	return retval;
  }
}
