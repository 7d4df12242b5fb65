package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Var extends UserDefinedFunction {
	Sum sum;
	SumSQ sumsq;

	/**
	 * Sum and SumSQ are built from the same parameters, so both see every logged value.
	 */
	public void initValue(RWEval expr, Vector iv)
    {
      // Initialize the SUM and SUMSQ parts of computation
	  sum = new Sum();
	  sumsq = new SumSQ();
	  sum.initValue(expr, iv);
	  sumsq.initValue(expr, iv);
      super.initValue(expr, iv);
    }
	public boolean logValue(String Id, Object Value) {
	    boolean retval=false;
	    if (sum.logValue(Id, Value))
	        retval=true;
	    if (sumsq.logValue(Id, Value))
	        retval=true;
	    return retval;
	}
	public Object GetValue() {
      int count = GetParams().size();
      
      double d1 = ( (Number) sum.GetValue()) .doubleValue();
      double d2 = ( (Number) sumsq.GetValue()) .doubleValue();
      
      // Sample variance from the two sums, with n taken as the parameter count. For example, n=3,
      // Σx=6 and Σx²=14 give (42−36)/6 = 1.
      double dResult = ( count * d2 - d1 * d1 ) / (count * (count - 1) );
      
      return new Double(dResult);
	}
}
