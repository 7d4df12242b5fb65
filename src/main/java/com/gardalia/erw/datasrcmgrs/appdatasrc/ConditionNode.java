package com.gardalia.erw.datasrcmgrs.appdatasrc;

/**
 * A node is either a gate joining conditions, with isGate true, or an expression leaf whose type
 * says join, self-join or filter.
 */
public class ConditionNode
{
	boolean isGate = false;
	boolean isDisabled = false;
	int type = 0; //join=1, self-join=2, filter=3
	int gateType = 0; //NONE=0, AND=32, anything else is OR
	//We assume expression as a single node
	// NOT is not supported
	String sExpr = null;
	Boolean bResult = null; //Unused for now

	/**
	 * Any gate type other than 32 is treated and printed as OR.
	 */
	ConditionNode(int  gateType)
	{
		this.gateType = gateType;
		isGate = true;
	}//constructor

	/**
	 * The type stays 0 and prints as "UNDEFINED".
	 */
	ConditionNode(String sExpr)
	{
		this.sExpr = sExpr;		
	}//constructor
	
	ConditionNode(String sExpr, int type)
	{
		this.sExpr = sExpr;
		this.type = type;
	}//constructor		

	void setExpression(String sExpr)
	{
		this.sExpr = sExpr;
	}//setExpression
	
	public String getExpression()
	{
		return sExpr;
	}//getExpression

	int getGate()
	{
		return gateType;
	}//getGate

	void setType(int type)
	{
		this.type = type;
	}//setType
	
	int getType()
	{
		return type;
	}//getType
	
	public String toString()
	{
		// For example "(FILTER): A.X > 1" for a leaf and "<AND>" for a gate.
		if(!isGate)
			return new StringBuffer("(").append(getConditionString()).append("): ").append(sExpr).toString();			
		else
			return new StringBuffer("<").append(getNodeAsString()).append(">").toString();
	}//toString

	//As this class isn't used for parsing, there is no translation from string to type
	//or String to integer types
	static int getExpressionType(String sExpr)
	{
		// Always -1, whatever the expression.
		return -1;
	}//getExpressionType	
	
	public String getNodeAsString()
	{
		if(!isGate)
			return getExpression();
			
		if(getGate() ==32)
			return new String("AND");
		else
			return new String("OR");
	}//getNodeAsString
	
	String getConditionString()
	{
		switch(type)
		{
			case	1:
				return "JOIN";
			case	2:
				return "SELFJOIN";
			case	3:
				return "FILTER";
		}
		return "UNDEFINED"; 
	}//getConditionString	
}//ConditionNode
