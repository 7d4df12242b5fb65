package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class StdDev extends UserDefinedFunction {
	Sum sum;
	Count count;
	SumSQ sumsq;
	/**
	 * Sum, Count and SumSQ share the evaluator and parameter vector, so all three aggregate the same inputs.
	 */
	public void initValue(RWEval expr, Vector v) {
		sum= new Sum();
		count = new Count();
		sumsq = new SumSQ();
		inner = new UserDefinedFunction[] {sum, count, sumsq};
		sum.initValue(expr, v);
		count.initValue(expr, v);
		sumsq.initValue(expr, v);
		super.initValue(expr, v);
	}
	  public boolean logValue(String Id, Object Value) {
		boolean retval = false;

		// All aggregates must see every value, so no call may be skipped when another
		// accepts.
		if (sum.logValue(Id, Value)) {
			retval = true;
		}

		if (count.logValue(Id, Value)) {
			retval = true;
		}

		if (sumsq.logValue(Id, Value)) {
			retval = true;
		}

		return retval;
	}
	/**
	 * The square root of the sample variance: values 1, 2 and 3 give 1.0. A count of 0 or 1 gives
	 * NaN.
	 */
	public Object GetValue() {
        double a, b, q;
        a = ((Number)sum.GetValue()).doubleValue();
		b = ((Number) count.GetValue()).doubleValue();
		q = ((Number) sumsq.GetValue()).doubleValue();
        return new Double(Math.sqrt((b * q - a * a) / (b * (b - 1))));
	}

}
