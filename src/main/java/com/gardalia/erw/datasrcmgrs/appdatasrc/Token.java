/*
 * Holds one lexeme with its type and a priority derived from the text when the token is built.
 * setValue changes the text but leaves the priority as it was.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

class Token
{
	String	sToken	= "";
	int		type	= -1, priority = -1;

	char[]	sym				= {'+', '*', '/', '^'};

	Token(String sToken, int type) throws Exception
	{
		this.sToken	= sToken;
		this.type	= type;
		priority	= autoAssignPriority( sToken );
	}

	void clear()
	{
		sToken		= "";
		priority	= -1;
		type		= -1;
	}

	/**
	 * Longer tokens, a single digit, a quote character or a letter get 0; parentheses get -1;
	 * operators get their position in sym plus one, so '+' is 1 and '^' is 4. Any other single
	 * character, such as '-', throws, and an empty string fails at charAt(0).
	 */
	int autoAssignPriority( String sToken ) throws	Exception
	{
		if(sToken.length() > 1) return 0;

		if(sToken.equals(")") || sToken.equals("("))
			return -1;

		if(sToken.length() == 1 && Character.isDigit(sToken.charAt(0)))
			return 0;

		for( int i=0; i<sym.length; i++ )
		{
			if( sToken.charAt(0) == sym[i] )
				return i+1;
		}

		if( (sToken.charAt(0) == LexicalAnalyser.stringQuote) || Character.isLetter(sToken.charAt(0)) )
			return 0;

		throw new RuntimeException("\nToken : autoAssignPriority()\nUnable to assign PRIORITY to '" + sToken + "'");
	}

	void setValue( String sToken )
	{
		this.sToken	= sToken;
	}

	public String toString()
	{
		return sToken;
	}

	int getPriority()
	{
		return priority;
	}

	void setPriority( int priority )
	{
		this.priority = priority;
	}

	boolean isEmpty()
	{
		return sToken.equals("");
	}

	String getValue()
	{
		return sToken;
	}
}
