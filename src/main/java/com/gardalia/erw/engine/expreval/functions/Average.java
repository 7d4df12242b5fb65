/*
 * Running average built from a Sum and a Count made over the same argument tokens; logged values
 * go to both, and GetValue divides one by the other. Each average handed out is remembered by
 * identity with its sum and count, so resetValue given that exact Double restores both totals.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.IdentityHashMap;
import java.util.Vector;


public class Average
    extends UserDefinedFunction {

    Sum sum;
    Count count;
    /**
     * The sum and count behind the last average given out since each reset, so a crosstab cell
     * that seeds resetValue with its last average carries on from its own rows.
     */
    IdentityHashMap cells = new IdentityHashMap();
    private Double given;

    public void reset() {
        sum.reset();
        count.reset();
        given = null;
    }

    /**
     * Lookup is by reference, so only the Double object GetValue returned finds its pair; any
     * other value seeds both with null.
     */
    public void resetValue(Object value) {
        double[] p = (double[]) cells.remove(value);
        sum.resetValue(p == null ? null : new Double(p[0]));
        count.resetValue(p == null ? null : new Double(p[1]));
        given = null;
    }

    /**
     * sum and count must exist before super.initValue, which ends by calling reset and so resets
     * them; listing them in inner lets setDefaultSection and changeID reach them.
     */
    public void initValue(RWEval expr, Vector v) {
        sum = new Sum();
        count = new Count();
        inner = new UserDefinedFunction[] {sum, count};
        sum.initValue(expr, v);
        count.initValue(expr, v);
        super.initValue(expr, v);
    }

    public boolean logValue(String Id, Object Value) {
        boolean retval = false;

        // Both are always called, so count still sees a value that sum accepted.
        if (sum.logValue(Id, Value)) retval = true;
        if (count.logValue(Id, Value)) retval = true;

        return retval;
    }

    public Object GetValue() {
        Object oa = sum.GetValue();
        Object ob = count.GetValue();
        if ( (oa instanceof Number) && (ob instanceof Number)) {
            double sumValue = ( (Number) oa).doubleValue();
            double countValue = ( ( (Number) ob).doubleValue());
            Double d = new Double(sumValue / countValue);
            // Only the latest result keeps an entry; sum 10 and count 4 store 2.5 with {10, 4}
            // after the previous entry is dropped, and a zero count gives NaN or infinity.
            if (given != null)
                cells.remove(given);
            given = d;
            cells.put(d, new double[] {sumValue, countValue});
            return d;
        }
        return new Double(0.0);
    }
}
