/*
 * Returns the ceiling of its single numeric parameter as a Double, e.g. 2.1 gives 3.0 and -2.1
 * gives -2.0. A wrong parameter count throws, while a null, non-expression or non-numeric value
 * gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Ceiling extends UserDefinedFunction
{
  public Object GetValue(){
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("ceiling: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  return new Double(0.0);

    Number nValue= (Number)o;
	if(nValue!=null)
	  return new Double(Math.ceil(nValue.doubleValue()));
	return new Double(0.0);
  }
}
