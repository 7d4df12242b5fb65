/*
 * Converts its single numeric parameter from radians to degrees as a Double via d*180/PI, e.g.
 * Math.PI gives 180.0 and 1 gives about 57.3. A wrong count throws, and a missing or non-numeric
 * value gives 0.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class Degrees extends UserDefinedFunction
{
  public Object GetValue(){
	Vector v= GetParams();
    if(v.size()!=1)
		throw new  RuntimeException("degrees: Expects 1 parameter; received "+v.size());
    Object o = v.firstElement();
	if((o==null) || !(o instanceof IExpressionElement))
	  return new Double(0.0);
	o = ((IExpressionElement)o).GetValue();
	if((o == null)  || !(o instanceof Number))
	  return new Double(0.0);

    Number n= (Number)o;
	if(n!=null)
	  return new Double((n.doubleValue()*180)/Math.PI);
	return new Double(0.0);
  }
}
