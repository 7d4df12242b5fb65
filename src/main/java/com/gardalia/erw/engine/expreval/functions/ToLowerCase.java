/*
 * Lower-cases the first argument using the default locale. Null passes through as null, and a
 * non-String value throws ClassCastException.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class ToLowerCase extends UserDefinedFunction {
	public ToLowerCase() {
	}

	public Object GetValue() {
		Vector v = GetParams();

		String s = (String) ((IExpressionElement) v.elementAt(0)).GetValue();
		if (s != null)
			return new String(s.toLowerCase());
		else return s;
	}
}
