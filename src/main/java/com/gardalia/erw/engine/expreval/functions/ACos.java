/*
 * Arc cosine in radians of its single argument as a Double, via Math.acos.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ACos
    extends UserDefinedFunction {

    public Object GetValue() {
        Number n = null;
        Vector v = GetParams();
        if (v.size() != 1) {
            throw new RuntimeException("acos: Expects 1 parameter; received " + String.valueOf(v.size()));
        }

        // A non-element parameter or a non-Number value gives 0 instead of an error.
        Object o = v.firstElement();
        if (! (o instanceof IExpressionElement)) {
            return new Double(0);
        }
        o = ( (IExpressionElement) o).GetValue();
        if (!(o instanceof Number)) {
            return new Double(0);
        }

        n = (Number) o;
        if (n != null) {
            // Math.acos returns NaN for inputs outside -1 to 1, so 2 gives NaN, not an exception.
            return new Double(Math.acos(n.doubleValue()));
        }

        return new Double(0);
    }

}
