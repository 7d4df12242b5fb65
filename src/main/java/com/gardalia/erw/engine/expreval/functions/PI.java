/*
 * Returns the constant pi as a Double, ignoring any parameters.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.UserDefinedFunction;

public class PI extends UserDefinedFunction {
	public Object GetValue() {
		return new Double (Math.PI);
	}
}
