package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.awt.Point;
import java.util.Date;
import java.util.Vector;

/**
 * Reduces a token vector to one value, innermost parentheses first. Used tokens are cleared, not
 * removed, so indices stay valid between passes.
 */
class Evaluator
{
	Vector vTokens = null;
	int start =-1;
	int end =-1;
	boolean isNegative = false;

	Evaluator(Vector vTokens)
	{
		this.vTokens = vTokens;
	}//constructor

	/**
	 * Returns Point(x = opening index, y = closing index), e.g. Point(0,4) for "(", "A", "+", "B",
	 * ")". Returns null when there is nothing further to reduce.
	 */
	Point adjustLimits() throws Exception
	{	//ASSUMED THAT ASSIGNMENT ISN'T HERE.	ASSIGNMENT MUST BE LEFT TO THE APPLICABILITY
		//HANDLER, I.E. THAT CLASS WHICH ACCESSES THIS ONE
		// Finds the inner most braces and returns a Point containing the start and end
		//indices of the same .. for eg. in (A 'op' B) C 'op' D, it returns (A 'op' B)
		// inner most to avoid successively nested braces
		int i=0;
		boolean bEnd = false, bStart = false;
		for(;i<vTokens.size();i++)
		{
			String sT = ((Token)vTokens.elementAt(i)).getValue();
			// The first ")" closes the innermost group, since any group nested inside it would
			// close earlier.
			if(sT.equals(")")){bEnd = true;break;}
		}//for
		if(i==vTokens.size())
			--i; //Subexpression has no braces => use entire subexpr itself
		int j=i;
		for(;j>=0;j--)
		{
			String sT = ((Token)vTokens.elementAt(j)).getValue();
			// The check is endsWith, so an opening token may carry a prefix such as "-(" marking a
			// negated group.
			if(sT.endsWith("(")){
				if(sT.charAt(0)=='-')	//negated subexpression
					isNegative = true;
				bStart = true;break;}
		}//for
		if(j<0)	//Unnecessary parantheses
			j=0;
		//If this is the same as the current expression, means end of parsing as no
		//parantheses were found
		if(i==j || (j==start && i==end))
			return null;
		else if(bStart != bEnd)
			throw new RuntimeException("Evaluator : adjustLimits()\nMismatched Parantheses");
		// don't set because we add here and remove from the result of evaluate on the current vector elements.
		if(bStart)
		{
			((Token)vTokens.elementAt(i)).clear();
			((Token)vTokens.elementAt(j)).clear();
		}
		return new Point(j,i);
	}//adjustLimits

	String evaluate() throws Exception
	{
		String sNum;
		int maxP = 0, iMax = 0;
		Token tkThis = null;
		while(true)
		{
			Point pLimits = adjustLimits();
			if(pLimits==null)	break;
			// Start and end positions of inner most expression
			start = pLimits.x;
			end = pLimits.y;
			//If starting entry itself, we simply take the first number
			while(maxP>=0)
			{
				iMax = -1;
				maxP=-1;
				// Reset so tkThis stays null when no operator is left.
				tkThis = null;	//Important to notice
				for(int i=start;i<=end;i++)
				{
					Token tk = (Token)vTokens.elementAt(i);
					int p = tk.getPriority();
					if(p>maxP)
					{
						maxP = p;
						iMax = i;
						tkThis = tk;
					}
				}//for
				//In case of unary operators, (.*iii.*)ooo(.*xxx.*) will reduce to (r)ooo(s)
				//=> tkThis will be empty => we continue .. but still the '-' sign will still be
				//there ..., Problem ... but tough luck!!(literally)
				if(maxP>0)
				{
					Token tkPrev = getPrev(iMax), tkNext = getNext(iMax);
					if(tkPrev==null && tkNext==null)	//Only one expression
					{ //Also if -ve value is here, we will miss the '-'
						return tkThis.getValue();
					}
					else if(tkNext!=null && tkPrev!=null)
					{
						// The result replaces the operator token, and priority 0 makes it an
						// operand. For 2 * 3 the token becomes "6.0" and both neighbours are
						// cleared.
						tkThis.setValue(calc(tkPrev.getValue(),tkThis.getValue(),tkNext.getValue()));
						tkThis.setPriority(0);
						tkPrev.clear();
						tkNext.clear();
					}//if
					else	//Can either of tkPrev or tkNext be empty!!!!!!!!!!!!!!!!!!!
					{
						throw new RuntimeException("Evaluator : evaluate()\nMissing token in subexpression");
					}//else
				}//if
				else
					break;
			}//while
			if(isNegative)
			{
				// A negated group is multiplied by -1 once its contents are reduced.
				tkThis.setValue(calc(tkThis.getValue(),"*","-1"));
				//Finally handle the '-' sign
				isNegative = false;
			}
		}//while

		if(tkThis==null)	//Reachable only in the beginning as a NULL expression
		//like (    ) can be avoided in rest of subexprs thanks to adjustLimits()
		{
			// An empty token list evaluates to "0".
			if(vTokens.isEmpty())
				return "0";

			//tk contains the one and only token in this vector till now
		        sNum = ((Token)vTokens.firstElement()).sToken;
			// A lone token is resolved like an operand: a date becomes milliseconds, and a
			// non-number is read as a field.
			if(checkDate(sNum))
				sNum = getDate(sNum).toString();
			if(!checkNumber(sNum))
				sNum = fetchExprField(sNum).toString();
			return sNum;
		}
		return tkThis.getValue();
	}//evaluate

  Token getPrev(int iCurrent)
	{
		// The search stays within the current group's limits.
		for(int i=iCurrent-1;i>=start;i--) //Skip empty tokens and get next non-empty one
		{
			Token tk = (Token)vTokens.elementAt(i);
			if(!tk.isEmpty())
				return tk;
		}//for
		return null;
	}//getPrev

	Token getNext(int iCurrent)
	{
		for(int i=iCurrent+1;i<=end;i++) //Skip empty tokens and get next non-empty one
		{
			Token tk = (Token)vTokens.elementAt(i);
			if(!tk.isEmpty())
				return tk;
		}//for
		return null;
	}//getNext

	String calc(String sNum1, String sOp, String sNum2) throws Exception
	{
		double d=0, d1, d2;
		if(checkDate(sNum1))
			sNum1 = getDate(sNum1).toString();
		if(checkDate(sNum2))
			sNum2 = getDate(sNum2).toString();
		// Operands must end up numeric after date and field resolution, or this throws. The result
		// is String.valueOf(double), e.g. "7" / "2" gives "3.5". Dividing by zero gives Infinity
		// or NaN, not an exception.
		if(!checkNumber(sNum1))
			//extract a field value
			sNum1 = fetchExprField(sNum1).toString();
		if(!checkNumber(sNum1))
			throw new RuntimeException("Evaluator : calc()\nUnable to evaluate a string constant : " +sNum1);
		if(!checkNumber(sNum2))
			//extract a field value
			sNum2 = fetchExprField(sNum2).toString();
		if(!checkNumber(sNum2))
			throw new RuntimeException("Evaluator : calc()\nUnable to evaluate a string constant : " +sNum2);
		d1 = (new Double(sNum1)).doubleValue();
		d2 = (new Double(sNum2)).doubleValue();
		// Only the first character of the operator is read.
		switch(sOp.charAt(0))	//Binary ops only for now
		{
		  case '+': d = d1+d2; break;
		  case '-': d = d1-d2; break;
		  case '*': d = d1*d2; break;
		  case '/': d = d1/d2; break;
		  case '^': d = Math.pow(d1,d2); break;
		  default: throw new RuntimeException("Evaluator : calc()\nUnrecognized operator '" +sOp +"'");
		  //No return here, just throw an exception
		}//switch
		return String.valueOf(d);
	}//calc

	static boolean checkDate(String sNum)
	{
		//The '#'s checks along will make it a date type.
		//If null handling bugs appear, return false for null
		//dates and get rid of this function
		return sNum.trim().startsWith("#");
	}//checkDate

	static boolean checkNumber(String sNum)
	{
		if(sNum==null) return false;
		if(sNum.trim().equals("")) return false;
		// Anything Double accepts counts, including "1e3" and "NaN".
		try	{	(new Double(sNum)).doubleValue(); }
		catch(Exception ex){return false;}
		return true;
	}//checkNumber

	static Object getDate(String sNum) throws Exception
	{
		sNum = sNum.trim();
		if(sNum.startsWith("#"))
		{
			int iStart = sNum.indexOf("#");
			int iEnd = sNum.indexOf("#",iStart+1);
			if(iEnd==-1)
				throw new RuntimeException("Evaluator : getDate()\nClosing date identifier '#' missing");
			// Only the text between the first two '#' is parsed; anything after the second is
			// ignored.
			sNum = sNum.substring(iStart+1,iEnd);

			Date d = TreeStaticFuncs.ParseDate(sNum);
			if(d==null)
				throw new RuntimeException("Evaluator : getDate()\nUnable to parse date in filter clause - " +sNum);

			// Dates become epoch milliseconds, so they compare numerically with field dates.
			return new Long(d.getTime());
		}
		else
			throw new RuntimeException("Evaluator : getDate()\nOpening date identifier '#' missing");
	}//getDate

	Object fetchExprField(String sCol) throws Exception
	{
		sCol = sCol.trim();
		// A dot marks a TABLE.COLUMN reference, looked up upper-cased in the current tuple.
		int i = sCol.indexOf(".");
		boolean bStr = false;
		if(sCol.length()>0)
		{	char c = sCol.charAt(0);
			bStr = c=='\"' || c=='\'' || c=='\"';
			// A leading quote marks a literal; the first and last characters are stripped, and the
			// literal is returned as text.
			if(bStr) sCol = sCol.substring(1,sCol.length()-1);
		}
		if(i!=-1 && !bStr)
		{
			Object o = ExprEval.tdCurr.getFieldValue(sCol.toUpperCase());
			if(o instanceof Date)
			{
				return (new Long(((Date)o).getTime()));
			}
			return o;
		}
		return sCol;
	}//fetchExprField
}//Evaluator
