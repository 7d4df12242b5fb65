package com.gardalia.erw.engine.expreval;

/**
 * Defines base interface for calculation elements
 */

public interface IExpressionElement {
   /**
    * A null result makes an enclosing Expression evaluate to 0.
    */
   public Object GetValue();

   public String collapse();

   public void resetValue(Object value);
}
