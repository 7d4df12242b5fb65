/*
 * Returns the natural logarithm of its single numeric parameter as a Double. A wrong parameter
 * count throws; a non-expression or non-numeric argument gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class LN extends UserDefinedFunction {
	public Object GetValue() {
    	Vector v = GetParams();
    	if (v.size() != 1)
    		throw new RuntimeException ("ln: Expects 1 parameter; received "
    			+String.valueOf(v.size()));

		Object o = v.firstElement();

		if (!(o instanceof IExpressionElement))
			return new Double (0);
		o = ((IExpressionElement)o).GetValue();
		if (!(o instanceof Number))
			return new Double (0);

		Number nValue = (Number) o;
        
        // Math.log gives 0.0 for 1, -Infinity for 0 and NaN for negative input, and these pass
        // through unchanged.
        if(nValue != null)
            return new Double(Math.log(nValue.doubleValue()));
        else
            return new Double(0);
	}
}
