package com.gardalia.erw.engine.scripting;

/**
 * A token type of the script condition parser (Expression): an operator or an operand kind. The
 * index orders precedence (index / 100 is the rank) and is the switch label in Expression; the
 * name is the operator's text, null for operand kinds. A comparison or logical operator may be
 * linked to its logical complement, which negate puts in its place.
 */
public class Operator
{
	public int index;
	String name;
	Operator opposite = null;

	public Operator(int index, String name)
	{
		this.index = index;
		this.name = name;
	}

	public void setOpposite(Operator opposite)
	{
		this.opposite = opposite;
	}

	public Operator getOpposite()
	{
		return opposite;
	}

	public String toString()
	{
		return name;
	}
}
