package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.IdentityHashMap;
import java.util.Vector;


/**
 * Mean absolute deviation of the arguments from their Average.
 */
public class AveDev
    extends UserDefinedFunction {

    Average average;
    /**
     * The average behind each value given out, so a crosstab cell that seeds resetValue with its
     * last value carries on from its own rows.
     */
    IdentityHashMap cells = new IdentityHashMap();

    public void resetValue(Object value) {
        average.resetValue(cells.remove(value));
    }

    /**
     * The inner Average is built from the same tokens before the parameters of this function are
     * parsed.
     */
    public void initValue(RWEval expr, Vector v) {
        average = new Average();
        inner = new UserDefinedFunction[] {average};
        average.initValue(expr, v);
        super.initValue(expr, v);
    }

    /**
     * Both are always called, so neither the inner Average nor the parameters miss a value.
     */
    public boolean logValue(String Id, Object Value) {
        boolean retval = false;

        if (average.logValue(Id, Value)) retval = true;
        if (super.logValue(Id, Value)) retval = true;

        return retval;
    }

    public Object GetValue() {
        Object o;
        double d = 0;

        Object a = average.GetValue();
        if (!(a instanceof Number))
            throw new RuntimeException("AveDev : Expected Number; received " + String.valueOf(average.getClass()));

        double Average = ( (Number) a).doubleValue();

        Vector Params = this.GetParams();
        int count = Params.size();
        for (int i = 0; i < count; i++) {
            o = Params.elementAt(i);
            if (o instanceof IExpressionElement) {
                o = ( (IExpressionElement) o).GetValue();
                if ( (o == null) || !(o instanceof Number)) {
                    continue;
                }
                d += java.lang.Math.abs(((Number) o).doubleValue() - Average);
            }
        }

        // Divides by the number of parameters, including any skipped as non-numeric. For example,
        // arguments 1 and 3 with average 2 give (1 + 1) / 2 = 1.
        d /= count;
        Double result = new Double(d);
        cells.put(result, a);
        return result;
    }
}
