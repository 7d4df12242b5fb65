/*
 * Returns e raised to its single numeric parameter as a Double, e.g. 0 gives 1.0 and 1 gives about
 * 2.718. A wrong count throws, and a missing or non-numeric value gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class EXP extends UserDefinedFunction
{
  public Object GetValue()
  {
	Vector v= GetParams();
    if(v.size()!=1)
	  throw new  RuntimeException("exp: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  return new Double(0.0);
	// Evaluates parameter 0 a second time instead of reusing o.
	Number nValue= (Number)((IExpressionElement)v.elementAt(0)).GetValue();
	if(nValue!=null)
	  return new Double(Math.exp(nValue.doubleValue()));
	return new Double(0.0);
  }
}
