/*
 * Returns the sine of its single numeric parameter, taken in radians, as a Double. A wrong
 * parameter count throws; non-numeric input gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Sin extends UserDefinedFunction {
	public Object GetValue() {
		Vector v = GetParams();
		if (v.size() != 1)
			throw new RuntimeException("sin: Expects 1 parameter; received "
					+String.valueOf(v.size()));
		Object o = v.firstElement();

		if (!(o instanceof IExpressionElement))
			return new Double(0);
		o = ((IExpressionElement) o).GetValue();
		if (!(o instanceof Number))
			return new Double(0);

		Number n = (Number) o;
		// For example, pi/2 gives 1.0; a degree value needs converting first, as Radians does.
		return new Double(n != null ? Math.sin(n.doubleValue()) : 0);
	}
}
