package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Var extends UserDefinedFunction {
	Sum sum;
	SumSQ sumsq;
	Count count;

	/**
	 * Sum, SumSQ and Count are built from the same parameters, so all three see every logged value.
	 */
	public void initValue(RWEval expr, Vector iv)
    {
      // Initialize the SUM and SUMSQ parts of computation
	  sum = new Sum();
	  sumsq = new SumSQ();
	  count = new Count();
	  inner = new UserDefinedFunction[] {sum, sumsq, count};
	  sum.initValue(expr, iv);
	  sumsq.initValue(expr, iv);
	  count.initValue(expr, iv);
      super.initValue(expr, iv);
    }
	public boolean logValue(String Id, Object Value) {
	    boolean retval=false;
	    if (sum.logValue(Id, Value))
	        retval=true;
	    if (sumsq.logValue(Id, Value))
	        retval=true;
	    if (count.logValue(Id, Value))
	        retval=true;
	    return retval;
	}
	public Object GetValue() {
      double count = ( (Number) this.count.GetValue()).doubleValue();
      
      double d1 = ( (Number) sum.GetValue()) .doubleValue();
      double d2 = ( (Number) sumsq.GetValue()) .doubleValue();
      
      // Sample variance from the two sums, with n the number of values counted. For example, n=3,
      // Σx=6 and Σx²=14 give (42−36)/6 = 1.
      double dResult = ( count * d2 - d1 * d1 ) / (count * (count - 1) );
      
      return new Double(dResult);
	}
}
