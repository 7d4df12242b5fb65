/*
 * Splits the string once, at construction, with ESLStaticFuncs.parseString on the delimiter, then
 * returns the pieces in order through an enumeration. Check hasMoreTokens first, because nextToken
 * throws once the pieces run out.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Enumeration;
import java.util.Vector;

public class ESLStringTokenizer
{
	Enumeration e = null;
	public ESLStringTokenizer (String stringToParse, char delimeter)
	{
		Vector vParsed = ESLStaticFuncs.parseString(stringToParse,delimeter);		e = vParsed.elements();
	}
	public String nextToken(){return (String)e.nextElement();}	public boolean hasMoreTokens(){return e.hasMoreElements();}
}
