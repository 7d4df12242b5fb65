/*
 * Returns the square root of its single numeric parameter as a Double. A wrong parameter count
 * throws; non-numeric input gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class SQRT extends UserDefinedFunction {
	public Object GetValue() {
    	Vector v = GetParams();
    	if (v.size() != 1)
    		throw new RuntimeException ("sqrt: Expects 1 parameter; received "
    			+String.valueOf(v.size()));

		Object o = v.firstElement();

		if (!(o instanceof IExpressionElement))
			return new Double (0);
		o = ((IExpressionElement)o).GetValue();
		if (!(o instanceof Number))
			return new Double (0);

		Number nValue = (Number) o;
        
        // For example, 9 gives 3.0, while negative input such as -4 gives NaN.
        if(nValue != null)
            return new Double(Math.sqrt(nValue.doubleValue()));
        else
            return new Double(0);
	
	}
}
