/*
 * Absolute value of its single argument as a Double; a non-numeric argument gives 0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;


public class ABS
    extends UserDefinedFunction {

    public Object GetValue() {
        Number nParam = null;
        Object oParam = null;

        Vector v = GetParams();
        int vSize = v.size();

        // Any count other than one argument throws, naming the count received.
        if (vSize != 1) {
            throw new RuntimeException("abs: Expects 1 parameter; received " + String.valueOf(v.size()));
        }

        oParam = v.firstElement();
        // A parameter that is not an expression element, or whose value is not a Number, yields 0
        // rather than an error.
        if (!(oParam instanceof IExpressionElement))
            return new Double(0);
        oParam = ( ( IExpressionElement) oParam).GetValue();
        if (!(oParam instanceof Number))
            return new Double(0);

        nParam = (Number) oParam;
        return (nParam != null) ? new Double(Math.abs(nParam.doubleValue())) : new Double(0);
    }
}
