/*
 * Cuts a substring out of the first argument's text, using a start index and a length given as
 * numbers.
 */
package com.gardalia.erw.engine.expreval.functions;

import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.UserDefinedFunction;

import java.util.Vector;

public class SubString extends UserDefinedFunction {
	public SubString() {
	}

	public Object GetValue() {
		Vector v = GetParams();

		if (v.size() != 3)
			throw new RuntimeException(
					"substring: Expects 3 parameters; received "
							+ String.valueOf(v.size()));

		Object o = ((IExpressionElement) v.elementAt(0)).GetValue();
		// Null or empty text gives "" before the numbers are even read.
		if (o == null)
			return "";

		String str = o.toString();
		if (str.length() == 0)
			return "";

		// A start or length that is not a Number gives Double 0 instead of text.
		Object o1 = v.elementAt(1);
		if (!(o1 instanceof IExpressionElement))
			return new Double(0);

		o1 = ((IExpressionElement) o1).GetValue();
		if (!(o1 instanceof Number))
			return new Double(0);

		Object o2 = v.elementAt(2);
		if (!(o2 instanceof IExpressionElement))
			return new Double(0);

		o2 = ((IExpressionElement) o2).GetValue();
		if (!(o2 instanceof Number))
			return new Double(0);

		Number n1 = (Number) o1;
		Number n2 = (Number) o2;

		if (n1 == null || n2 == null)
			return "substring: null params";
		
		// start index and length
		int i = n1.intValue();
		int j = n2.intValue();
		
		// Both numbers are truncated to int. For "hello", 1,3 gives "ell", 3,9 is cut at the end
		// to "lo", and a start of 5 or more gives "".
		if((i+j)<=(str.length()))
			return str.substring(i, j+i);
		else if(i<str.length())
			return str.substring(i);

		return "";
	}
}
