/*
 * Inverse hyperbolic cosine of its single argument, computed as ln(d + sqrt(d*d - 1)); non-element
 * or non-Number arguments give 0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ACosH
    extends UserDefinedFunction {
    public Object GetValue() {
        Number n = null;

     	Vector v = GetParams();
		if (v.size() != 1)
			throw new RuntimeException("acosh: Expects 1 parameter; received " + String.valueOf(v.size()));

		Object o = v.firstElement();
		if (!(o instanceof IExpressionElement))
			return new Double(0);
		o = ( (IExpressionElement) o).GetValue();
		if (! (o instanceof Number))
			return new Double(0);

		n = (Number) o;

        if (n == null) return new Double(0);

        double d = n.doubleValue();

        // Arguments below 1 are outside the domain and throw the acosh error message.
        if (d < 1.0) {
            throw new RuntimeException(GlobalResources.ERW_ACOSH_VALUE_LESS_ZERO);
        }
        if (d < 1.0) {
            d = -1.797693134862315E308;
        } else {
            // For example d = 1 gives ln(1 + 0) = 0, and d = 2 gives ln(2 + sqrt 3), about 1.317.
            d = Math.log(d + Math.sqrt(d * d - 1));
        }

        return new Double( d );
    }
}
