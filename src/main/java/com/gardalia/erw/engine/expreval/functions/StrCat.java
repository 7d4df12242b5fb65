/*
 * Joins the string forms of all arguments in order, skipping nulls. For example, "a", null and 3.0
 * give "a3.0", and no arguments give "".
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class StrCat extends UserDefinedFunction {
	public StrCat() {
	}

	public Object GetValue() {
		Vector v = GetParams();

		String retval = "";

		for (int i = 0; i < v.size(); i++) {
			Object o = ((IExpressionElement) v.elementAt(i)).GetValue();
			if (o != null) {
				retval = retval + String.valueOf(o);
			}

		}

		return retval;
	}
}
