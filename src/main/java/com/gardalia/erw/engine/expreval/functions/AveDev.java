package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.NumberConstant;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;


/**
 * Mean absolute deviation from their average of the numbers logged since the last reset and of
 * the constant arguments.
 */
public class AveDev
    extends UserDefinedFunction {

    Vector values = new Vector();
    /**
     * The values behind the last result given out for each set of values, so a crosstab cell that
     * seeds resetValue with its last value carries on from its own rows.
     */
    IdentityHashMap cells = new IdentityHashMap();
    private Double given;

    public void resetValue(Object value) {
        values = cells.containsKey(value) ? (Vector) cells.remove(value) : new Vector();
        given = null;
    }

    /**
     * Constants are taken here, once per reset, as Sum and Count take them.
     */
    public void reset() {
        super.reset();
        values = new Vector();
        given = null;
        Enumeration e = GetParams().elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof NumberConstant)
                values.addElement(((IExpressionElement) o).GetValue());
        }
    }

    /**
     * Every parameter is called, and each one that accepts the value adds its current number.
     */
    public boolean logValue(String Id, Object Value) {
        boolean retval = false;
        Enumeration e = GetParams().elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof IExpression && ((IExpression) o).logValue(Id, Value)) {
                retval = true;
                o = ((IExpressionElement) o).GetValue();
                if (o instanceof Number)
                    values.addElement(o);
            }
        }
        return retval;
    }

    public Object GetValue() {
        double Average = 0, d = 0;
        int count = values.size();
        for (int i = 0; i < count; i++)
            Average += ((Number) values.elementAt(i)).doubleValue();
        Average /= count;

        // For example, values 1 and 3 with average 2 give (1 + 1) / 2 = 1.
        for (int i = 0; i < count; i++)
            d += java.lang.Math.abs(((Number) values.elementAt(i)).doubleValue() - Average);
        Double result = new Double(d / count);
        if (given != null && cells.get(given) == values)
            cells.remove(given);
        given = result;
        cells.put(result, values);
        return result;
    }
}
