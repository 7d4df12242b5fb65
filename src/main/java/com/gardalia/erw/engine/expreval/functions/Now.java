/*
 * Returns the current time as a java.sql.Timestamp, ignoring parameters and reading the clock anew
 * on each call.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.sql.Timestamp;

public class Now extends UserDefinedFunction {
    public Object GetValue() {
        return new Timestamp(System.currentTimeMillis());
    }
}
