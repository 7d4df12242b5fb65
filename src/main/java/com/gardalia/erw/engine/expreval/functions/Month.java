/*
 * Returns the month of its first parameter as a Double, first converting a Date to a Calendar in
 * the default zone. Calendar.MONTH is zero-based, so January gives 0.0 and December gives 11.0.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Calendar;
import java.util.Vector;

public class Month extends UserDefinedFunction {
    public Object GetValue() {
        Vector v = GetParams();
        // Only the first parameter is used, and an empty list throws here.
        IExpressionElement e = (IExpressionElement) v.elementAt(0);
        Object o = e.GetValue();

        if (o instanceof java.util.Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((java.util.Date) o);
            o = c;
        }

        if (o instanceof java.util.Calendar)
            return new Double(((Calendar) o).get(Calendar.MONTH));

        // Any other value, including null, gives a message text naming the value and its class
        // instead of a number.
        return String.valueOf(GlobalResources.ERW_MONTH_INVALID_ARGUMENT +
                String.valueOf(o) + " :" + (o == null ? "null" : o.getClass().getName()));
    }
}
