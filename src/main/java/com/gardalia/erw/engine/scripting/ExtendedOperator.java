package com.gardalia.erw.engine.scripting;

import com.gardalia.erw.datasrcmgrs.appdatasrc.IExtendedOperator;

/**
 * An operator registered by the user (an IExtendedOperator) as it stands in the parser, under an
 * index from Expression.IEXTENDED up. Each one has a negated twin ("(NOT)" before its name) that
 * gives the opposite result, so that NOT can be pushed down onto it.
 */
public class ExtendedOperator extends Operator
{
	IExtendedOperator op;
	boolean negative = false;

	public ExtendedOperator(int index, IExtendedOperator op, String name)
	{
		super(index, name);
		this.op = op;
	}

	public boolean evaluate(Object left, Object right)
	{
		boolean b = op.evaluate(left, right);
		return negative ? !b : b;
	}
}
