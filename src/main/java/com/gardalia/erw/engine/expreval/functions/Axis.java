/*
 * Turns its parameters into a Vector of values, in one of two modes named by the string in
 * parameter 0. With ManyStaticValues, each read collects the current values of parameters 1
 * onward. With OneChangingValue, every value that logValue accepts is appended to a list, and
 * reads return that list. The mode is fixed lazily by setType on the first logValue or GetValue
 * call.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Axis extends  UserDefinedFunction
{
	/**
	 * Holds -1 until setType recognises parameter 0, and stays -1 while the parameter list is
	 * empty, in which case GetValue returns null.
	 */
	int type = -1;
	public final static int ManyStaticValues = 0;
	public final static int OneChangingValue = 1;
	Vector values = null;
	Object param = null;
	/**
	 * Set by setType: false when parameter 1 is an IExpression, true otherwise; it picks which
	 * logging method stores a value.
	 */
	boolean isControl = true;	
	public boolean logValue(String Id, Object value)
	{
		if(type == -1)
			setType();
		boolean retval = super.logValue(Id, value);
		// In ManyStaticValues mode nothing is stored; GetValue reads the values fresh from the
		// parameters.
		if(type != OneChangingValue)
			return retval;
		if(!retval)
			return retval;
		
		if(isControl)
			logValueForField(Id, value);
		else
			logValueForExpression(Id, value);
			
		return retval;
	}
	
	public void logValueForField(String id, Object value)
	{
		values.addElement(value);
	}
	
	public void logValueForExpression(String id, Object value)
	{
		values.addElement(value);
	}
	
	public Object GetValue()
	{
		if(type == -1)
		{
			setType();
			if(type == -1)
				return null;
		}
		if(type == OneChangingValue)
			return values;
		Vector v = GetParams();
		Vector retval = new Vector();
		// Starts at 1 to skip the mode string; e.g. ("ManyStaticValues", a, b) gives [value of a,
		// value of b]. Elements that are neither a Reference nor an IExpressionElement are left
		// out.
		for(int i = 1; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if(o instanceof Reference)
				retval.addElement(((Reference)o).GetValue());
			else
			if(o instanceof IExpressionElement)
				retval.addElement(((IExpressionElement)v.elementAt(i)).GetValue());
		}
		return retval;
	}
	
	public void setType()
	{
		Vector v = GetParams();
		if(v.isEmpty())
			return;
		// The mode name is compared ignoring case; any other string throws.
		String str = (String)((IExpressionElement)v.elementAt(0)).GetValue();
		if(str.equalsIgnoreCase("ManyStaticValues"))
			type = ManyStaticValues; 
		else
		if(str.equalsIgnoreCase("OneChangingValue"))
			type = OneChangingValue;
		else
			throw new RuntimeException(GlobalResources.ERW_THIS_TYPE_OF_DATA+str+" "+GlobalResources.ERW_IS_NOT_DEFINED_IN_CHART_MODULE);
		
		if(type == OneChangingValue)
		{
			values = new Vector();
			// OneChangingValue needs a parameter 1, the source whose logged values are collected.
			param = v.elementAt(1);
			isControl = !(param instanceof IExpression);
		}

	}
	
	public void reset()
	{
		values = new Vector();
		super.reset();
	}
	

	
	
}
