/*
 * Inverse hyperbolic sine of a formula function's one argument: the parsed parameter is evaluated,
 * a wrong argument count throws, and a value that is not a number gives 0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ASinH
    extends UserDefinedFunction {

    public Object GetValue() {
     	Number n = null;

		Vector v = GetParams();
		// initValue has already dropped the commas, so size is the argument count.
		if (v.size() != 1)
			throw new RuntimeException("asinh: Expects 1 parameter; received " + String.valueOf(v.size()));


		Object o = v.firstElement();
		if (!(o instanceof IExpressionElement))
			return new Double(0);
		o = ( (IExpressionElement) o).GetValue();
		if (! (o instanceof Number))
			return new Double(0);

		n = (Number) o;

        if (n == null) return new Double(0);

        // The log is taken of the absolute value and the sign put back, using asinh(-x) =
        // -asinh(x).
        double d = n.doubleValue();

        // Defined for every real d, so there is no range check. For example, d = 0 gives ln(0 + 1)
        // = 0.
        d = (d < 0 ? -1.0 : 1.0) * Math.log(Math.abs(d) + Math.sqrt(d * d + 1.0));

        return new Double(d);
    }
}
