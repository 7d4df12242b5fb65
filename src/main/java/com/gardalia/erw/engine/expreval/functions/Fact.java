/*
 * Returns the factorial of its single numeric parameter as a Double by multiplying d, d-1 and so
 * on while the factor stays positive; e.g. 4 gives 4*3*2*1 = 24.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Fact extends UserDefinedFunction
{
  public Object GetValue()
  {
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("fact: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  return new Double(0.0);

    Number n= (Number)o;
	if(n==null)
	  return new Double(1.0);
	double d=n.doubleValue();
	if(d==0)
	  return new Double(1.0);
	double retval=1.0;
	// A fraction is kept: 2.5 gives 2.5*1.5*0.5 = 1.875. A negative input skips the loop and gives
	// 1.0.
	while(d>0)
	{
	  retval*=d;
	  d--;
	}

	return new Double(retval);
  }
}
