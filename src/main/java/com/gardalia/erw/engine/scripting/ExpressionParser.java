package com.gardalia.erw.engine.scripting;

import java.util.Vector;

/**
 * Splits the text of a script (IF (cond) { actions } ELSE IF ... ELSE { actions }) into tokens
 * for Script and the script editor. A token is "{" or "}", a quoted string ("..." or '...', a
 * backslash keeping the next character, quotes and backslashes kept), a run of white space, a
 * name (letters, digits, '_', '.'), or any other single character. Nothing is dropped, so the
 * tokens joined again give back the text: a condition keeps its spaces, which word operators such
 * as CONTAINS need, and IF and ELSE come out as tokens of their own.
 */
public class ExpressionParser
{
	public static Vector parseExpression(String s)
	{
		Vector tokens = new Vector();
		int i = 0;
		while (i < s.length())
		{
			int start = i;
			char c = s.charAt(i);
			if (c == '"' || c == '\'')
			{
				i++;
				while (i < s.length() && s.charAt(i) != c)
				{
					if (s.charAt(i) == '\\' && i + 1 < s.length())
						i++;
					i++;
				}
				if (i < s.length())
					i++;
			}
			else if (Character.isWhitespace(c))
			{
				while (i < s.length() && Character.isWhitespace(s.charAt(i)))
					i++;
			}
			else if (Character.isJavaIdentifierPart(c) || c == '.')
			{
				while (i < s.length() && (Character.isJavaIdentifierPart(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
			}
			else
				i++;
			tokens.addElement(s.substring(start, i));
		}
		return tokens;
	}
}
