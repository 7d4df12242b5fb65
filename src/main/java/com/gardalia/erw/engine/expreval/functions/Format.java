/*
 * Formats the value of parameter 0 with the pattern string in parameter 1 through
 * ESLStaticFuncs.Format. A null value gives null, and a null or blank pattern gives the value's
 * toString. A wrong count throws, and non-expression parameters give 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.StringConstant;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Vector;

public class Format extends UserDefinedFunction
{
	public Object GetValue()
  	{
		Vector v= GetParams();
    	if(v.size()!=2)
			throw new  RuntimeException("format: Expects 2 parameters; received "+v.size());
    	Object o1= v.firstElement();
		Object o2= v.lastElement();
		if(!((o1 instanceof IExpressionElement) && (o2 instanceof IExpressionElement)))
			return new Double(0.0);
		IExpressionElement data = (IExpressionElement)o1;
		IExpressionElement format = (IExpressionElement)o2;
		// A pattern value that is not a String throws ClassCastException here, outside the catch
		// in format.
		o2 = format(data.GetValue(),(String)format.GetValue());
	
		return o2;
    }

	
	private Object format(Object o, String format)
	{
		if(o == null)
			return null;
		if(format == null)
			return o.toString();

		if(format.trim().length() == 0)
			return o.toString();
			
		try 
		{
			// Unwraps constant elements passed as values so the formatter gets the plain String or
			// number.
			if(o instanceof StringConstant)
				o = ((StringConstant)o).GetValue();
			if(o instanceof NumberConstant)
				o = ((NumberConstant)o).GetValue();
			return ESLStaticFuncs.Format(o ,format);
		} catch(Exception | Error e)
		{
		}
		// Reached only when the formatter threw an Exception or Error, e.g. value 5 with pattern P
		// gives "5 FormatError :P".
		return o.toString() + " FormatError :"+format;
	}
}
