/*
 * Returns the Integer 1 as the page count on every call.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.UserDefinedFunction;

public class PageCount extends UserDefinedFunction {

    public Object GetValue() {
        getVirtualOutput();

        return new Integer(1);
    }
    /**
     * Walks outward through declaring classes until getDeclaringClass yields null, so a normal
     * return is null.
     */
    public Object getVirtualOutput() {
        Class c = getClass();

        try {
            while (c != null) {
                c = c.getDeclaringClass();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return c;

    }
}
