/*
 * Inverse hyperbolic tangent of its single argument, computed as ln((1 + d) / (1 - d)) / 2.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ATanH
    extends UserDefinedFunction {

    public Object GetValue() {
        Number n = null;
		Object oParam = null;

		Vector v = GetParams();
		int vSize = v.size();

		if (vSize != 1)
			throw new RuntimeException("atanh: Expects 1 parameter; received " + String.valueOf(v.size()));

		oParam = v.firstElement();
		if (!(oParam instanceof IExpressionElement))
			return new Double(0);
		Object o = ( (IExpressionElement) oParam).GetValue();
		if (!(o instanceof Number))
			return new Double(0);

		n = (Number) o;
        if (n == null) return new Double(0);

        double d = n.doubleValue();
        // Only the open interval from -1 to 1 is accepted; the bounds themselves throw, with the
        // value in the message.
        if ((d <= -1.0) || (d >= 1.0)) {
            throw new RuntimeException("atanh: " + new Double(d).toString());
        }
        // Below 1e-7 in magnitude the argument is returned unchanged, since atanh(d) then differs
        // from d by about d cubed over three; for example 0.5 gives ln(3) / 2, about 0.549.
        if (java.lang.Math.abs(d) >= 1.0E-7) {
            d = Math.log((1.0D + d) / (1.0D - d)) / 2D;
        }

		return new Double( d );
    }
}
