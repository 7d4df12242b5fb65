/*
 * Returns a new pseudo-random Double in the range from 0.0 up to but not including 1.0 on every
 * call.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.UserDefinedFunction;

public class Random extends UserDefinedFunction {
	public Object GetValue() {
		return new Double (Math.random());
	}
}
