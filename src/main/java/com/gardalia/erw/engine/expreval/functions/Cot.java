/*
 * Returns the cotangent 1/tan(d) of its single parameter, taken in radians, as a Double; e.g.
 * Math.PI/4 gives about 1.0. At 0 the double division gives Infinity instead of throwing. A wrong
 * count throws, and a non-numeric value gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Cot extends UserDefinedFunction
{
  public Object GetValue(){
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("cot: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  	return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  	return new Double(0.0);

    Number n= (Number)o;
	if(n==null)
	  return new Double(0.0);
	double d=n.doubleValue();
	return new Double(1/Math.tan(d));
  }
}
