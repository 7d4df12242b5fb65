/*
 * Converts its single numeric parameter from degrees to radians as a Double. A wrong parameter
 * count throws; non-numeric input gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Radians extends UserDefinedFunction {
	public Object GetValue() {
    	Vector v = GetParams();
    	if (v.size() != 1)
    		throw new RuntimeException ("radians: Expects 1 parameter; received "
    			+String.valueOf(v.size()));

		Object o = v.firstElement();		
		if (!(o instanceof IExpressionElement))
			return new Double (0);
		o = ((IExpressionElement)o).GetValue();
		if (!(o instanceof Number))
			return new Double (0);

		Number n = (Number) o;
		// For example, 180 gives pi and 90 gives about 1.5708.
		if(n != null)
			return new Double (n.doubleValue()*Math.PI/180);
		else
			return new Double (0);
	}
}
