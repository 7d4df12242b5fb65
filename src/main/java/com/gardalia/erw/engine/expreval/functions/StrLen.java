/*
 * Returns the length of the first argument's string form as a Double, with null counting as 0. For
 * example, 12.5 gives 4.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class StrLen extends UserDefinedFunction{
    public StrLen() {
    }

    public Object GetValue()
    {
      Vector v = GetParams();

      Object o = ((IExpressionElement) v.elementAt(0)).GetValue();
      if (o!=null)
         return new Double(o.toString().length());
      else
         return new Double(0);
    }
  }
