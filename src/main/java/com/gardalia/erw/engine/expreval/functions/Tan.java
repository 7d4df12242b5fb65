/*
 * Returns the tangent of its single numeric argument, in radians, as a Double. A non-numeric
 * argument gives 0, and any other argument count throws.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Tan extends UserDefinedFunction {
  public Tan() {
  }

  public Object GetValue() {

    Vector v = GetParams();

    if ( v.size() != 1 )
            throw new RuntimeException( "tan: Expects 1 parameter; received " + String.valueOf(v.size()) );

    Object o=v.firstElement();
    if (!(o instanceof IExpressionElement))
        return new Double(0);

    o=((IExpressionElement) o).GetValue();

    if (!(o instanceof Number))
        return new Double(0);

    Number n=(Number)o;


    return new Double( n!=null ? Math.tan(n.doubleValue()) : 0 );
    
  }
}
