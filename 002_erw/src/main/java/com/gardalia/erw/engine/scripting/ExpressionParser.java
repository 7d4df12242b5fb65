package com.gardalia.erw.engine.scripting;

import java.util.Vector;

/**
 * Splits the text of a script (IF (cond) { actions } ELSE IF ... ELSE { actions }) into tokens
 * for Script and the script editor: every "{" and "}" is a token of its own, the rest is cut at
 * white space, which is dropped. A quoted string ("..." or '...', a backslash keeping the next
 * character) stays whole, quotes and backslashes included, so that its spaces and braces survive.
 */
public class ExpressionParser
{
	public static Vector parseExpression(String s)
	{
		Vector tokens = new Vector();
		StringBuffer current = new StringBuffer();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\'')
			{
				// copy the quoted string up to and including its closing quote
				current.append(c);
				i++;
				while (i < s.length() && s.charAt(i) != c)
				{
					if (s.charAt(i) == '\\' && i + 1 < s.length())
						current.append(s.charAt(i++));
					current.append(s.charAt(i++));
				}
				if (i < s.length())
					current.append(s.charAt(i++));
				continue;
			}
			if (Character.isWhitespace(c) || c == '{' || c == '}')
			{
				if (current.length() > 0)
				{
					tokens.addElement(current.toString());
					current.setLength(0);
				}
				if (c == '{' || c == '}')
					tokens.addElement(String.valueOf(c));
				i++;
				continue;
			}
			current.append(c);
			i++;
		}
		if (current.length() > 0)
			tokens.addElement(current.toString());
		return tokens;
	}
}
