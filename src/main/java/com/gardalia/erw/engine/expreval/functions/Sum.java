/*
 * Keeps a running total that outlives single calls. reset starts it from the constant arguments.
 * logValue adds a referenced argument's value when the logged id concerns it. GetValue adds the
 * current values of nested expression and function arguments before returning the total as a
 * Double.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;

public class Sum extends UserDefinedFunction {

	/**
	 * Running total, read and changed by every method below.
	 */
	double result=0;
	
	public Sum() {
	}
	/**
	 * Null zeroes the total; any other value must be a Number and becomes the total.
	 */
	public void resetValue(Object value) {
        if (value==null)
          result=0;
        else
          result=((Number)value).doubleValue();
      }

	public Object GetValue() {
	    Enumeration e=GetParams().elements();
	    while (e.hasMoreElements()) {
	        Object o=e.nextElement();
	        if ((o instanceof Expression ) || (o instanceof UserDefinedFunction))
	          result+=((Number)((IExpressionElement) o).GetValue()).doubleValue();
	    }
	    return new Double(result);
	  }

	/**
	 * Constants are added only here, because logValue adds only Reference arguments.
	 */
	public void reset() {
		  super.reset ();
		  result=0;
		    Enumeration e=GetParams().elements();
		    while (e.hasMoreElements()) {
		      Object o=e.nextElement();
		      if (o instanceof NumberConstant)
		          result+=((Number)((IExpressionElement) o).GetValue()).doubleValue();
		    }
	  }
	
	public boolean logValue(String Id, Object Value)
	    {
	      boolean retval=false;
	      Enumeration e=GetParams().elements();
	      while (e.hasMoreElements()) {
	        Object o=e.nextElement();
	        if ((o instanceof IExpression )) {
	          IExpression ie=(IExpression)o;
	          // Each argument decides whether Id concerns it. A matching Reference then adds its
	          // value if that value is a Number. The return tells whether any argument took the
	          // value.
	          if (ie.logValue(Id, Value)) {
	            retval=true;
	            if (ie instanceof Reference) {
	                Number n=null;
		            o = null;
	                if ( ie!=null && ie instanceof IExpressionElement )
		                o = ((IExpressionElement)ie).GetValue();
	                if ( o!=null && o instanceof Number )
	                	result+=((Number)o).doubleValue();	                        
	            }
	          }
	        }
	      }
	      return retval;
	    }
}
