/*
 * Raises its first numeric parameter to the power of its second with Math.pow and returns a
 * Double. Exactly two parameters are required; otherwise it throws.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Pow extends UserDefinedFunction {
	public Object GetValue() {
		Vector v = GetParams();
		if (v.size() != 2)
			throw new RuntimeException("pow: Expects 2 parameters; received "
					+String.valueOf(v.size()));
		Object o1 = v.firstElement();
		Object o2 = v.lastElement();
		// Either argument being a non-expression or a non-number gives 0.0 rather than an error.
		if (!((o1 instanceof IExpressionElement) && (o2 instanceof IExpressionElement)))
			return new Double(0);
		o1 = ((IExpressionElement) o1).GetValue();
		o2 = ((IExpressionElement) o2).GetValue();
		if (!((o1 instanceof Number) && (o2 instanceof Number)))
			return new Double(0);

		Number nValue1 = (Number) o1;
		Number nValue2 = (Number) o2;
		// For example, 2 and 10 give 1024.0, while a negative base with a fractional exponent,
		// such as -8 and 0.5, gives NaN.
		if ((nValue1 != null) && (nValue2 != null))
			return new Double(Math.pow(nValue1.doubleValue(), nValue2.doubleValue()));
		else
			return new Double(0);
	}
}
