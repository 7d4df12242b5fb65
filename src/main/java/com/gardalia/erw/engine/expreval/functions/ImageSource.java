/*
 * Evaluates its first parameter and returns the value as a String or a byte array, reading an
 * InputStream fully into bytes. The last computed value stays in result between calls until reset
 * or resetValue clears it. A null parameter value also clears it, while any other type leaves the
 * previous result in place. current holds the latest raw parameter value, and logValue also
 * updates it when a Reference parameter accepts a logged value.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.Expression;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.Reference;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a wrapper function which houses images when they are added to the
 * reports. The image is returned as a String or as raw bytes.
 */
public class ImageSource extends UserDefinedFunction {

	Object result;
	Object current;
	private static Hashtable images = new Hashtable();
	
	public void resetValue(Object value) {
		result = null;
	}
	
	public Object GetValue() {
        // Only the first parameter is examined; any further parameters are ignored here but still
        // receive logged values in logValue.
        Enumeration e = GetParams().elements();
        Object o = null;
        
        if (e.hasMoreElements()) {
            Object el = e.nextElement();
            if (el instanceof Expression
            		|| el instanceof UserDefinedFunction
            		|| el instanceof IExpressionElement) {
                o = ((IExpressionElement) el).GetValue();
            } 
        }
		
		// Clearing on null means a missing value does not return the image from an earlier call.
		if (o == null) {
			result = null;
		}

		current = o;

		if (o instanceof String) {
            try {
            	result = (String) o;
            } catch (Exception ex) {
            }
        }
        else if(o instanceof byte[]) {
        	try {
            	result = o;
            } catch (Exception ex) {
            }
        }
        else if(o instanceof InputStream) {
        	// readAllBytes consumes the stream, so a read error is swallowed and the previous
        	// result is returned.
        	try {
        		InputStream is = (InputStream) o;
        		// The stream is read until it reports end of data.
        		byte[] btemp = is.readAllBytes();
            	result = btemp;
            } catch (Exception ex) {
            }
        }
		return result;
    }

	public void reset() {
		// Both the cached result and the raw value are cleared so the next evaluation starts
		// empty.
		super.reset();
		result = null;
		current = null;
	}

	public boolean logValue(String Id, Object Value) {
        boolean retval = false;
        
        Enumeration e = GetParams().elements();
        // Every IExpression parameter is offered the pair, not just the first; the method returns
        // true if any of them accepted it.
        while (e.hasMoreElements()) {
            Object o = e.nextElement();

            if (o instanceof IExpression) {

                IExpression ie = (IExpression) o;
                if (ie.logValue(Id, Value)) {
                    retval = true;
                    if (ie instanceof Reference)
                        current = ie.GetValue();
                }
            }
        }
        return retval;
    }

}
