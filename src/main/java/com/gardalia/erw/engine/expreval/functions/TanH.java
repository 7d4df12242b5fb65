/*
 * Returns the hyperbolic tangent of its single argument as a Double, within -1 to 1. For example,
 * 1 gives about 0.7616.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class TanH extends UserDefinedFunction {
  public TanH() {
  }

  public Object GetValue() {

    Vector v = GetParams();

    if ( v.size() != 1 )
            throw new RuntimeException( "tanh: Expects 1 parameter; received " + String.valueOf(v.size()) );

    Object o=v.firstElement();
    // A non-element or non-numeric argument gives 0 rather than throwing; only the argument count
    // is enforced.
    if (!(o instanceof IExpressionElement))
        return new Double(0);

    o=((IExpressionElement) o).GetValue();

    if (!(o instanceof Number))
        return new Double(0);

    Number n=(Number)o;

    if (n==null)
        return new Double(0);
    
    double d=n.doubleValue();
    // This is tanh, (e^d − e^−d)/(e^d + e^−d). For example, d=0 gives
    // 0.
    return new Double(Math.tanh(d));
  }
}
