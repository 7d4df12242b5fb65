/*
 * Loads an image through BmpLoader from the value of its first parameter: a String is read as a
 * URL, while a byte array or an InputStream is decoded directly. The loaded Image is kept in
 * result and returned. A null value clears it, and any other type leaves the previous result in
 * place. logValue forwards each logged value to every IExpression parameter and records in current
 * the latest value of a Reference that accepts it.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.readers.imagereaders.BmpLoader;

import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public class BMP extends UserDefinedFunction
{
	Image result;
	Object current;
	/**
	 * Clears only the cached image; current keeps its value.
	 */
	public void resetValue(Object value)
	{
		result = null;
	}
	
	public Object GetValue()
	{
		Enumeration e= GetParams().elements();
		Object o= null;
		if(e.hasMoreElements())
		{
			Object el= e.nextElement();
			// Only the first parameter is evaluated here; the other parameters take part only in
			// logValue.
			if(el instanceof Expression || el instanceof UserDefinedFunction|| el instanceof IExpressionElement)
				o= ((IExpressionElement)el).GetValue();
		}

		if(o == null)
			result = null;
		current = o;
		if(o instanceof String)
		{
			// A load failure from the URL or stream clears the result.
			try
			{
				URL url = new URL((String)current);
				result = new BmpLoader().LoadFromURL(url);
			}
			catch(Exception ex){result = null; ex.printStackTrace();}
		}
		else
		if(o instanceof byte[])
		{
			try
			{
				result = new BmpLoader().LoadFromByteStream((byte[])o);
			}
			catch(Exception ex){ex.printStackTrace();}
		}
		else 
		if(o instanceof InputStream)
		{
			try
			{
				result = new BmpLoader().LoadFromInputStream((InputStream)o);
			}
			catch(Exception ex){result = null; ex.printStackTrace();}
		}

		return result;
	}
	
	public void reset()
	{
		super.reset();
		result = null;
		current = null;
	}
	
	public boolean logValue(String Id,Object Value)
	{
		boolean retval = false;
		Enumeration e= GetParams().elements();
		while(e.hasMoreElements())
		{
			Object o= e.nextElement();
			if(o instanceof IExpression)
			{
				IExpression ie= (IExpression) o;
				// Every parameter is offered the value, and the method returns true if any of them
				// accepts it.
				if((ie).logValue(Id,Value))
				{
					retval=true;
					if(ie instanceof Reference)
						current = ie.GetValue();
				}
			}
		}
		return retval;
	}
}
