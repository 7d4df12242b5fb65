/*
 * Rounds its single numeric parameter to the nearest whole number and returns it as a Double. A
 * wrong parameter count throws; non-numeric input gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Round extends UserDefinedFunction {
	public Object GetValue() {
    	Vector v = GetParams();
    	if (v.size() != 1)
    		throw new RuntimeException ("round: Expects 1 parameter; received "
    			+String.valueOf(v.size()));

		Object o = v.firstElement();

		if (!(o instanceof IExpressionElement))
			return new Double (0);
		o = ((IExpressionElement)o).GetValue();
		if (!(o instanceof Number))
			return new Double (0);

		Number nValue = (Number) o;
        
        // Math.round breaks ties toward positive infinity, so 2.5 gives 3.0 and -2.5 gives -2.0.
        if(nValue != null)
            return new Double(Math.round(nValue.doubleValue()));
        else
            return new Double(0);
	
	}
}
