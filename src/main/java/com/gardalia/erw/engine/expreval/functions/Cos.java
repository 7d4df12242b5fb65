/*
 * Returns the cosine of its single parameter, taken in radians, as a Double; e.g. 0 gives 1.0 and
 * Math.PI gives -1.0. A wrong parameter count throws, and a missing or non-numeric value gives
 * 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Cos extends UserDefinedFunction
{
  public Object GetValue()
  {
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("cos: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  return new Double(0.0);

	Number n= (Number)o;
	return new Double(n!=null?Math.cos(n.doubleValue()):0.0);
  }
}
