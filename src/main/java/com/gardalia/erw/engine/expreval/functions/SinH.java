/*
 * Returns the hyperbolic sine of its single numeric parameter as a Double. A wrong parameter count
 * throws; non-numeric input gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class SinH extends UserDefinedFunction {
	public Object GetValue() {
		Vector v = GetParams();
		if (v.size() != 1)
			throw new RuntimeException("sinh: Expects 1 parameter; received "
					+String.valueOf(v.size()));

		Object o = v.firstElement();

		if (!(o instanceof IExpressionElement))
			return new Double(0);
		o = ((IExpressionElement) o).GetValue();
		if (!(o instanceof Number))
			return new Double(0);

		Number n = (Number) o;
		if (n != null) {
			double d = n.doubleValue();
			// For example, 0 gives 0.0 and 1 gives about 1.1752. Inputs beyond about 710 in
			// magnitude overflow Math.exp, giving positive or negative Infinity.
			return new Double((Math.exp(d) - Math.exp(-d)) / 2);
		} else
			return new Double(0);
	}
}
