/*
 * Angle in radians of the point (x, y), taking y from the first argument and x from the second, as
 * Math.atan2 orders them.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ATan2
    extends UserDefinedFunction {
    public Object GetValue() {
        Number n1 = null;
        Number n2 = null;
        
		Vector v = GetParams();
		// Exactly two arguments are required; any other count throws.
		if (v.size() != 2)
			throw new RuntimeException("atan2: Expects 2 parameters; received " + String.valueOf(v.size()));

		// Each argument is checked in turn, and either one not being an expression element with a
		// Number value makes the result 0.
		Object o1 = v.firstElement();
		if (!(o1 instanceof IExpressionElement))
			return new Double(0);
		o1 = ( (IExpressionElement) o1).GetValue();
		if (! (o1 instanceof Number))
			return new Double(0);

		Object o2 = v.elementAt(1);
		if (!(o2 instanceof IExpressionElement))
			return new Double(0);
		o2 = ( (IExpressionElement) o2).GetValue();
		if (! (o2 instanceof Number))
			return new Double(0);
        
		n1 = (Number) o1;
		n2 = (Number) o2;

		if ( (n1 != null) && (n2 != null)) {  
         	double y = n1.doubleValue();
			double x = n2.doubleValue();
			// For example atan2(1, -1) gives 3pi/4, about 2.356, keeping the quadrant that
			// atan(y/x) would lose.
			return new Double(Math.atan2(y, x));
		}
      
        return new Double(0);
    }
}
