package com.gardalia.erw.engine.expreval.functions;

public class StdDev extends Var {
	/**
	 * The square root of the sample variance: values 1, 2 and 3 give 1.0.
	 */
	public Object GetValue() {
		return new Double(Math.sqrt(((Number) super.GetValue()).doubleValue()));
	}

}
