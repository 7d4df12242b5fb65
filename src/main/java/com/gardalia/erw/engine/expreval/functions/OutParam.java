/*
 * Looks up an output parameter value of a stored object through the evaluator's IStoredObjects.
 * The first parameter's text is the object id and the second parameter's text is the output
 * parameter name.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class OutParam extends UserDefinedFunction {

    public Object GetValue() {
        Vector v = GetParams();
        if (v.size() != 2)
            throw new RuntimeException(
                    "\n\tOutParam : Expected 2 parameters; received " +
                    String.valueOf(v.size())
                    	);
        // A null parameter value throws NullPointerException here, before the lookup.
        String soID = ((IExpressionElement) v.firstElement()).GetValue().toString();
        String sOutParam = 
        		((IExpressionElement) v.lastElement()).GetValue().toString();
        
        IStoredObjects iso = expr.getStoredObjectsImpl(); 
        // Without a stored-object implementation the text "N/A" is returned instead of a value.
        if (iso == null) return "N/A";
        else {
        	Object oRet = null;
        	try {
        		oRet = iso.getOUTParamValue(soID , sOutParam);
        	} catch (Exception ex) {
				// A failing lookup is only printed, and the method then returns null.
				ex.printStackTrace();
			}
			return oRet;
        }
    }
}
