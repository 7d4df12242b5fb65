/*
 * Keeps a running sum of squares across calls. reset starts it from the squared constant
 * arguments, so constants 2 and 3 give 13. logValue adds the square of a matching Reference's
 * numeric value. GetValue adds the squares of nested expression and function arguments, then
 * returns the total as a Double.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;

public class SumSQ extends UserDefinedFunction {

	/**
	 * Running total of squares, shared by every method below.
	 */
	double result=0;
	
	public SumSQ() {
	}
	/**
	 * Null zeroes the total only, unlike reset, which also adds back the squared constants. Any
	 * other value must be a Number and becomes the total.
	 */
	public void resetValue(Object value) {
        result=(value==null)?0:((Number)value).doubleValue();
      }

	public Object GetValue() {
	    Enumeration e=GetParams().elements();
	    while (e.hasMoreElements()) {
	        Object o=e.nextElement();
	        // Each value here must be a Number, or the cast throws; for example, 3 adds 9.
	        if ((o instanceof Expression ) || (o instanceof UserDefinedFunction))
	          result+=Math.pow(((Number)((IExpressionElement) o).GetValue()).doubleValue(),2);
	    }
	    return new Double(result);
	  }

	public void reset() {
		  super.reset ();
		  result=0;
		    Enumeration e=GetParams().elements();
		    while (e.hasMoreElements()) {
		      Object o=e.nextElement();
		      if (o instanceof NumberConstant)
		          result+=Math.pow(((Number)((IExpressionElement) o).GetValue()).doubleValue(),2);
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
	          // Any argument accepting Id makes the result true, even when nothing is added to the
	          // total.
	          if (ie.logValue(Id, Value)) {
	            retval=true;
	            if ((ie instanceof Reference) && (ie instanceof IExpressionElement)) {
	                o=((IExpressionElement) ie).GetValue();
	                // Non-numeric values are skipped; a value of 4 adds 16.
	                if (o instanceof Number) {
	                  Number n=(Number)o;
	                  if (n!=null) 
	                      result+= Math.pow(n.doubleValue(),2);

	                }

	            }
	          }
	        }
	      }
	      return retval;
	    }
}
