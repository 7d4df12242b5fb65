/*
 * Returns the full month name for its single parameter, formatted with the pattern "MMMM" through
 * ESLStaticFuncs.Format. Accepts either a Date or a zero-based month number.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Calendar;
import java.util.Vector;

public class MonthString extends UserDefinedFunction {
    public Object GetValue() {
        Vector v = GetParams();
        if (v.size() != 1)
            throw new RuntimeException("monthstring: Expects 1 parameter; received " +
                    String.valueOf(v.size()));

        Object o = v.firstElement();

        // A non-expression parameter gives an empty string rather than the invalid-month text.
        if (!(o instanceof IExpressionElement))
            return "";
        IExpressionElement e = (IExpressionElement) o;
        o = e.GetValue();

        if (o instanceof java.util.Date)
            return ESLStaticFuncs.Format(o, "MMMM");
        // A number is treated as a zero-based month index set on day 1 of year 1995. For example,
        // 0 names January and 11 names December. Day 1 keeps months with fewer days from rolling
        // over.
        if (o instanceof Number) {
            Calendar c = Calendar.getInstance();
            c.set(1995, ((Number) o).intValue(), 1);
            return ESLStaticFuncs.Format(c.getTime(), "MMMM");
        }

        // Null and every other type give the invalid-month text.
        return GlobalResources.ERW_INVALID_MONTH;
    }
}
