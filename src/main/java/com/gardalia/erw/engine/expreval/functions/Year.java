/*
 * Returns the year of a Date argument as a Double by formatting the Date with the "yyyy" pattern
 * and parsing that text. Any other value, null included, yields an error text that names the value
 * and its class.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Vector;

public class Year extends UserDefinedFunction 
{
  public Year() {
  }

  public Object GetValue()
  {
    Vector v = GetParams();

    IExpressionElement e=(IExpressionElement) v.elementAt(0);
    Object o = e.GetValue();
    
	if (o instanceof java.util.Date) 
	{
		return new Double((String)ESLStaticFuncs.Format(o, "yyyy"));
	}
	return GlobalResources.ERW_YEAR_INVALID_ARGUMENT + String.valueOf(o) + " :" + (o == null ? "null" : o.getClass().getName());
  }
}
