/*
 * Turns a date-time string in the first argument into a java.sql.Time for the same instant, using
 * the library's date parser.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Vector;

public class Time extends UserDefinedFunction 
{
	  public Time() {
	  }

	  public Object GetValue()
	  {
	    Vector v = GetParams();

	    IExpressionElement e=(IExpressionElement) v.elementAt( 0 );
	    Object o = e.GetValue();
	    // Anything other than a String that parses, null included, yields the unknown-time-format
	    // value instead of throwing.
	    if ( o instanceof String )
	    {
	    	java.util.Date d = ESLStaticFuncs.ParseDate((String)o);
	    	if ( d!=null )
	    		return new java.sql.Time(d.getTime());
	    }
	  	return GlobalResources.ERW_UNKNOWN_TIME_FORMAT;
	  }
}
