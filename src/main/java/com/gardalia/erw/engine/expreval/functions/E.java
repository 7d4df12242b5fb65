/*
 * Returns Euler's number e, about 2.71828, as a Double.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.UserDefinedFunction;

public class E extends UserDefinedFunction
{
  public Object GetValue()
  {
	return new Double(Math.E);
  }
}
