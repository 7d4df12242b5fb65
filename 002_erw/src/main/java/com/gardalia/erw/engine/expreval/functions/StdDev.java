package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class StdDev extends UserDefinedFunction {
	Sum sum;
	Count count;
	/**
	 * Sum and Count share the evaluator and parameter vector, so both aggregate the same inputs.
	 */
	public void initValue(RWEval expr, Vector v) {
		sum= new Sum();
		count = new Count();
		sum.initValue(expr, v);
		count.initValue(expr, v);
		super.initValue(expr, v);
	}
	  public boolean logValue(String Id, Object Value) {
		boolean retval = false;

		// Both aggregates must see every value, so neither call may be skipped when the other
		// accepts.
		if (sum.logValue(Id, Value)) {
			retval = true;
		}

		if (count.logValue(Id, Value)) {
			retval = true;
		}

		return retval;
	}
	/**
	 * The square root of sum over count: sum 16 and count 4 give 2.0. A count of 0 gives Infinity
	 * or NaN.
	 */
	public Object GetValue() {
        double a, b;
        a = ((Number)sum.GetValue()).doubleValue();
		b = ((Number) count.GetValue()).doubleValue();
        return new Double(Math.sqrt(a / b));
	}

}
