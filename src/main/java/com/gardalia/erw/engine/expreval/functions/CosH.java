/*
 * Returns the hyperbolic cosine of its single numeric parameter as a Double, computed as (e^d +
 * e^-d)/2, so 0 gives 1.0 and 1 gives about 1.543. A wrong parameter count throws, and a missing
 * or non-numeric value gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class CosH extends UserDefinedFunction
{
  public Object GetValue(){
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("cosh: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  	return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  	return new Double(0.0);

    Number n= (Number)o;
	if(n!=null)
	{
	  double d=n.doubleValue();
	  return new Double((Math.exp(d)+Math.exp(-d))/2);
	}
	return new Double(0.0);
  }
}
