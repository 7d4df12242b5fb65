package com.gardalia.erw.engine.scripting;

/**
 * A node of the tree Expression builds. A leaf holds an operand (an identifier, a UDF text, a
 * string, a number or a date) as its value; an inner node holds its operator and the left and
 * right operands. The type is the Operator that tells which of these the node is.
 */
public class ExpressionNode
{
	Object value;
	Operator type;
	ExpressionNode left, right;

	public ExpressionNode(Object value)
	{
		this.value = value;
	}

	public ExpressionNode(Operator op, ExpressionNode left, ExpressionNode right)
	{
		this.value = op;
		this.left = left;
		this.right = right;
	}

	public Operator getType()
	{
		return type;
	}

	public void setType(Operator type)
	{
		this.type = type;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public ExpressionNode getLeftOperand()
	{
		return left;
	}

	public ExpressionNode getRightOperand()
	{
		return right;
	}
}
