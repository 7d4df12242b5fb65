/*
 * Pads or cuts the String in parameter 0 to the length given by parameter 1. A null value gives
 * null, and a non-expression parameter or a non-numeric length gives an error string.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class FixStringLength extends UserDefinedFunction
{
  public Object GetValue()
  {
	Vector v= GetParams();
    if(v.size()!=2)
		throw new  RuntimeException("fixstringlength: Expects 2 parameters; received "+v.size());
    Object o1= v.firstElement();
	Object o2= v.lastElement();
	if(!((o1 instanceof IExpressionElement) && (o2 instanceof IExpressionElement)))
		return "fixstringlength: error";
	o1= ((IExpressionElement)o1).GetValue();
	o2= ((IExpressionElement)o2).GetValue();
	if(o1==null || o2==null)
		return null;
	// A first value that is not a String throws ClassCastException here.
	String a= (String)o1;
	if(!(o2 instanceof Number))
		return "fixstringlength: error";
	int l= ((Number)o2).intValue();
 	if(a==null)
		return pad("",l);
	if(a.length()==0)
		return pad("",l);
	// Longer strings are cut, e.g. ("abcdef", 3) gives "abc"; shorter ones get trailing spaces,
	// e.g. ("ab", 4) gives "ab  ".
	if(l<a.length())
		return a.substring(0,l);
	if(l>a.length())
		return pad(a,l-a.length());
	return a;
  }

  /**
   * Appends n spaces to s; zero or negative n returns s unchanged.
   */
  private String pad(String s, int n)
  {
	for(int i=0;i<n;s+=" ",i++);
	return s;
  }
}
