/*
 * Returns the weekday of a java.util.Date parameter as a Double, using the default Calendar and
 * therefore the default time zone. A non-expression parameter gives an empty string, and any value
 * that is not a Date gives the invalid-argument text.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Calendar;
import java.util.Vector;

public class DayOfWeek extends UserDefinedFunction
{
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday is at 0.
	 */
	private static final String[] sDays = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};	
	public Object GetValue()
	{
		boolean bAsString = false;
		Vector v = GetParams();
		if(v.size() != 1)
			throw new RuntimeException("dayofweek: Expects 1 parameter; received "+v.size());
		Object o = v.elementAt(0);

		if(!(o instanceof IExpressionElement))
			return "";
		o = ((IExpressionElement)o).GetValue();
		
		Object oAsString = v.size()>1?v.elementAt(1):null;
		if(oAsString instanceof NumberConstant)
		{
			int i = (int)((Double)((NumberConstant)oAsString).GetValue()).doubleValue();
			bAsString = (i == 1);
		}
		
		if(o instanceof java.util.Date)
		{
			Calendar gc = Calendar.getInstance();
			gc.setTime((java.util.Date)o);	
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; e.g. a Wednesday gives 4.0.
			int dw = gc.get(Calendar.DAY_OF_WEEK);
			if(bAsString)
				return sDays[dw-1];
			return new Double(dw);
		}
		return GlobalResources.ERW_DAYOFWEEK_INVALID_ARGUMENT;
	}
}
