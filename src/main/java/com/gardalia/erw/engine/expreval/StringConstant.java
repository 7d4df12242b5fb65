/*
 * Holds the literal text of a quoted formula section and puts the quotes back when collapsed.
 */
package com.gardalia.erw.engine.expreval;

public class StringConstant implements IExpressionElement
{

	public String Str = "";

	public String toString()
	{
		return "SC ".concat(String.valueOf(Str));
	}
	public void resetValue(Object a)
	{
	}

	/**
	 * Returns a new copy; resetValue never changes the text.
	 */
	public Object GetValue()
	{
		return new String(Str);
	}

	public String collapse()
	{
		return "\"" + Str +"\"";
	}

	public StringConstant(String s)
	{
		if (s != null)
		Str = new String(s);
	}

}
