/*
 * Keeps a running maximum in result across calls. reset seeds it from NumberConstant parameters,
 * GetValue folds in the current values of Expression and UserDefinedFunction parameters, and
 * logValue folds in the values of Reference parameters that accept a logged value. The maximum
 * only grows until reset or resetValue replaces it.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;

public class Max extends UserDefinedFunction {
	/**
	 * Starts at the lowest finite double, so the first finite value always replaces it.
	 */
	double result = -Double.MAX_VALUE;
	
    public void resetValue(Object value) {
    	// A null value restores the starting sentinel; a non-Number value throws
    	// ClassCastException.
    	result = value == null ? -Double.MAX_VALUE : ((Number)value).doubleValue();
    }
    
	public Object GetValue() {
		Enumeration e = GetParams().elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			
			if ((o instanceof Expression || o instanceof UserDefinedFunction)
				&& o instanceof IExpressionElement) {
				// A parameter value that is not a Number throws ClassCastException, and a null
				// value throws NullPointerException.
				double value = ((Number)((IExpressionElement)o).GetValue()).doubleValue();
				if (value > result)
					result = value;
			}
		}
			
		return new Double (result);
	}
    
	public void reset() {
		super.reset();
		// Example: for max(3, x), reset leaves 3; logging x = 5 then raises the result to 5, and a
		// later x = 2 leaves it at 5.
		result = -Double.MAX_VALUE;
		
		Enumeration e = GetParams().elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			
			if (o instanceof NumberConstant && o instanceof IExpressionElement) {
				double value = ((Number)((IExpressionElement)o).GetValue()).doubleValue();
				if (value > result)
					result = value;
			}
		}
	}

    public boolean logValue(String Id, Object Value) {
        boolean retval = false;
        
        Enumeration e = GetParams().elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();

            if (o instanceof IExpression) {

                IExpression ie = (IExpression) o;
                if (ie.logValue(Id, Value)) {
                    retval = true;
                    if (ie instanceof Reference && ie instanceof IExpressionElement) {
						Number n = null;
						o = ie.GetValue();
						if (ie != null)
							n = (Number) o;
					  
						// A null value from the reference is skipped, so it never lowers or
						// replaces the running maximum.
						if (n != null) {
							double dThisNum = n.doubleValue();
							if (dThisNum > result)
								result = dThisNum;
						}
                    }
                }
            }
        }
        return retval;
    }
}
