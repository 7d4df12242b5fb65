/*
 * A user-defined function whose value is simply its first parameter's value, fetched afresh on
 * each GetValue call.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

class DoNotOptimize extends UserDefinedFunction
{
    public Object GetValue()
    {
        IExpressionElement p = (IExpressionElement)GetParams().elementAt(0);
        return p.GetValue();
    }
}
