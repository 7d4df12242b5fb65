/*
 * Holds a fixed double as an expression element: GetValue boxes Num as a Double and resetValue
 * does nothing. collapse drops the decimal part of whole values, so 3.0 gives "3" while 2.5 gives
 * "2.5".
 */
package com.gardalia.erw.engine.expreval;

/**
 * Numeric data
 */

public class NumberConstant implements IExpressionElement{

    public String toString() {
        return "NC " + String.valueOf(Num);
    }

    public double Num;

    public void resetValue(Object value) {
    }

    public Object GetValue() {
        return new Double(Num);
    }

    public String collapse() {
        Number number = new Double(Num);
        if ((number.intValue()) == number.doubleValue()) {
            return (new Integer(number.intValue())).toString();
        }
        else {
            return (new Double(Num)).toString();
        }
    }

    public NumberConstant(double num) {
       Num = num;
    }
}
