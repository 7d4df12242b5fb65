/*
 * Splits an expression string into a Vector of Token objects by classing each character and
 * cutting the text wherever the class changes. Text between string or date quotes is kept whole,
 * and a minus sign becomes a "+" token followed by a negated operand. addToken rejects certain
 * neighbouring numbers and brackets. The quote characters are static, so setQuoteValues changes
 * how every later call tokenizes.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Vector;

class LexicalAnalyser{
	/**
	 * Shared by all callers; setQuoteValues replaces the string and column quotes but never
	 * dateQuote.
	 */
	static char stringQuote = '\'';
	static char colrefQuote = '"';
	static char dateQuote = '#';
	
	
	//token types
	static final int UNKNOWN 	= -1;
	static final int NUMERICAL 	=  1;
	static final int SYMBOL     =  2;
	static final int BRACKET    =  3;
	static final int SPACE      =  4;
	static final int STRING		=  5;
	
	
	static void setQuoteValues(char quote, char colref){
		stringQuote = quote;
		colrefQuote = colref;
	} 
	
	public static Vector getTokens(String sExpr)throws Exception{

		String s 		= "";
		char   lastChar	= 0;
		Vector vT       = new Vector();

		int    lastType = UNKNOWN;
		int    type     = UNKNOWN;
		boolean prependNegative = false;

		char 	lastQuote 	= 0;
		boolean bActiveQuote = false;

		for(int i=0;i<sExpr.length();i++){

			char c = sExpr.charAt(i);
			type = getType(c);

			// Inside a quote every character joins the buffer, spaces and symbols included. A
			// quote opens or closes only when none is open or it matches the one that opened it,
			// so '#' inside '...' stays literal.
			if(c == LexicalAnalyser.stringQuote || c == LexicalAnalyser.dateQuote || bActiveQuote){
				s += c;
				type = STRING;
				
				if(c == LexicalAnalyser.stringQuote || c ==LexicalAnalyser.dateQuote){
					if(lastQuote == 0 || lastQuote == c){
						bActiveQuote = !bActiveQuote;
						lastQuote = c;
					}
				}
				
				// A closing quote reports SPACE, so the test below flushes the whole quoted
				// literal as one token and the quote is not appended a second time.
				if(!bActiveQuote){
					type = SPACE;
					lastType = UNKNOWN;
					lastQuote = 0; 
				}

			}

			// Symbols and brackets always end the current token, so "((" gives two tokens; a run
			// of one class keeps growing.
			if(type !=lastType || type==SYMBOL || type==BRACKET){
				if(!prependNegative){
					if(!bActiveQuote){
						//allow numbers followed by letters (e.g. 23days)
						if((type  == NUMERICAL && lastType == STRING) || (lastType  == NUMERICAL && type == STRING)){
							// lastType stays NUMERICAL through the run, so each further letter of
							// 23days is appended here and the final flush emits one token.
							s += c;
							continue;
						}else{
							if(!s.equals("")){
								if(!s.trim().equals("")){
								   Token tk = new Token(s,lastType);
									addToken(tk,vT);		
								}
								s = new String("");
								if(prependNegative){
									s+= '-';
									prependNegative = false;
								}
							}
							// Spaces split tokens without changing lastType, so "5 3" still sees
							// two numbers in a row and addToken throws.
							if(type!=SPACE)lastType = type;
						}
					}
				}
			}

			if(type != UNKNOWN && !bActiveQuote){
				if(prependNegative && type!=SPACE){
					prependNegative = false;
					lastType = type;	
				}
				// Subtraction becomes addition of a negative: "5-3" yields "5", "+" and "-3",
				// because prependNegative stops the next character from flushing the buffered
				// minus.
				if(c=='-'){
					Token tk = new Token("+",SYMBOL);
					addToken(tk,vT);
					prependNegative = true;
					s = new String("");
				}
				if(type!=SPACE)s += c;
			}else if(!bActiveQuote){
				throw new RuntimeException("\nLexicalAnalyser : getTokens()\nUnrecognized character ... '"+  c +"' at offset "+ i + " : quote is "+ stringQuote + " and " +colrefQuote);
			}

			lastChar = c;

		}

		if(!s.equals("")){
			if(!s.trim().equals("")){
			   // The last token takes the type of the final character rather than lastType.
			   Token tk = new Token(s,type);
				addToken(tk,vT);
			}
			s = new String("");
		}

		return vT;
		

	}
	
	/**
	 * Appends tk, but first refuses two numbers in a row, a number right before "(" and a number
	 * right after ")".
	 */
	private static void addToken(Token tk,Vector vT) throws Exception{

		if (!vT.isEmpty()) {
			Token tkPrev = (Token) (vT.lastElement());
			if (tkPrev.type == NUMERICAL && tk.type == NUMERICAL) {
				throw new RuntimeException("LexicalAnalyser : getTokens()\nTwo consecutive numbers '" + tkPrev.sToken + "' and '" + tk.sToken + "' in expression");
			}
			if (tkPrev.type == NUMERICAL && tk.sToken.equals("(")) {
				throw new RuntimeException("LexicalAnalyser : getTokens()\nNumber '" + tkPrev.sToken + "' before OPEN BRACKET '(' ... missing symbol?");
			}
			if (tk.type == NUMERICAL && tkPrev.sToken.equals(")")) {
				throw new RuntimeException("LexicalAnalyser : getTokens()\nNumber '" + tk.sToken + "' after CLOSED BRACKET ')' ... missing symbol?");
			}
		}	
		vT.addElement(tk);
		
	}
	
	private static int getType(char c){
		
	         int type = UNKNOWN;

            if(Character.isDigit(c) || c=='.')type = NUMERICAL;
            // Unicode separators and control characters such as tab and newline count as SPACE.
            // Letters, underscore and all three quotes count as STRING. Anything else stays
            // UNKNOWN, which getTokens rejects outside quotes.
            if(Character.getType(c) >= Character.SPACE_SEPARATOR && Character.getType(c) <= Character.CONTROL)type = SPACE;
            if(c=='+' || c=='-' || c=='^' || c=='*' || c=='/')type=SYMBOL;
            if(c=='(' || c==')')type=BRACKET;

			if(Character.isLetter(c) || c==colrefQuote || c==stringQuote || c=='_' || c==dateQuote)type = STRING;
            return type;
	}
}
