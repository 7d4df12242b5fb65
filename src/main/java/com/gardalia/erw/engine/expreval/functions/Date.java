/*
 * Parses its single String parameter with ESLStaticFuncs.ParseDate and returns that moment as a
 * java.sql.Date. Failures come back as values, not exceptions: a non-expression parameter gives a
 * fixed message, and a null, non-String or unparseable value gives the unknown-date-format text.
 * Only a wrong parameter count throws.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Vector;

public class Date extends UserDefinedFunction
{
	public Object GetValue()
	{
		Vector v = GetParams();
		if(v.size() != 1)
			throw new RuntimeException("date: Expects 1 parameter; received "+v.size());
		Object o = v.firstElement();
		if((o == null)  || !(o instanceof IExpressionElement))
			return "date: Invalid Param";
		IExpressionElement e = (IExpressionElement)o;
		o = e.GetValue();
		if((o == null)  || !(o instanceof String))
			return GlobalResources.ERW_UNKNOWN_DATE_FORMAT;
		java.util.Date d = ESLStaticFuncs.ParseDate((String)o);
		if(d == null)
			return GlobalResources.ERW_UNKNOWN_DATE_FORMAT;
		return new java.sql.Date(d.getTime());
	}
}
