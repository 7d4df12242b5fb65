/*
 * Parses its single String parameter with ESLStaticFuncs.ParseDate and returns it as a
 * java.sql.Timestamp, which keeps the time of day. A wrong parameter count or a non-expression
 * parameter throws, while a null, non-String or unparseable value is returned as the
 * unknown-datetime-format text.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.sql.Timestamp;
import java.util.Vector;

public class DateTime extends UserDefinedFunction
{
public Object GetValue()
{
	Vector v = GetParams();
	if(v.size()!=1)
		throw new RuntimeException("datetime: Expects 1 parameter; received "+v.size());
	Object o= v.firstElement();
	if((o == null)  || !(o instanceof IExpressionElement))
		throw new RuntimeException("datetime: invalid parameter "+o);
	IExpressionElement e = (IExpressionElement)o;
	o = e.GetValue();
	if((o == null)  || !(o instanceof String))
		return GlobalResources.ERW_UNKNOWN_DATETIME_FORMAT;
	java.util.Date d=ESLStaticFuncs.ParseDate((String)o);
	if(d == null)
		return GlobalResources.ERW_UNKNOWN_DATETIME_FORMAT;
	return new Timestamp(d.getTime());
}

}
