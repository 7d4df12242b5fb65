package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;

/**
 * reset seeds result with the number of NumberConstant parameters. Each value accepted by the
 * first parameter adds one more.
 */
public class Count extends UserDefinedFunction
{
	int result = 0; 
	
	public void resetValue(Object value)
	{
		result = value == null ? 0 : ((Number)value).intValue();
	}
	
	public void reset()
	{
		super.reset();
		result = 0;
		Enumeration e= GetParams().elements();
		while(e.hasMoreElements())
		{
			Object o= e.nextElement();
			if(o instanceof NumberConstant)
				result ++;
		}
	}
	  
	public Object GetValue()
	{
		int count = result;
		Enumeration e= GetParams().elements();
		while(e.hasMoreElements())
		{
			Object o= e.nextElement();
			// Added to a copy of result, so every read gives the same count. Parameter 0 with
			// fields in it is left out, as logValue has counted each of its values.
			if((o instanceof Expression || o instanceof UserDefinedFunction)
					&& !(o == GetParams().elementAt(0) && ((IExpression)o).getTagsContainedInFormula().size() > 0))
				count ++;
		}
		return new Double(count);
	}
	
	public boolean logValue(String Id,Object Value)
	{
		// Only parameter 0 is logged, and it must be an IExpression.
		boolean retval = ((IExpression)GetParams().elementAt(0)).logValue(Id,Value);
		if(retval)
			result++;
		return retval;
	}
}
