/*
 * Parses a condition string into a tree of ExpressionNode objects and evaluates that tree to true
 * or false. getExpression drives the lexer getNextToken, which leaves each token's text or parsed
 * value in the Token field, and assembles nodes, using shouldPopOperator to order binary operators
 * and negate to push NOT down into the tree. Extended operators belong to one instance, must be
 * supplied before parsing, are matched as words and are evaluated through their own evaluate
 * method. The static evaluate and evaluateValue methods then walk a finished tree: arithmetic
 * yields Double values, comparisons act on dates, numbers and strings, and AND and OR
 * short-circuit.
 */
package com.gardalia.erw.engine.scripting;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.datasrcmgrs.appdatasrc.IExtendedOperator;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.util.Date;
import java.util.Stack;
import java.util.Vector;



public class Expression
{

	/**
	 * Extended operators for this instance only, stored as pairs of an operator and its negated
	 * twin, and searched by name in getExtendedOperator.
	 */
	Vector extendedOps = new Vector();



	/**
	 * Each Operator pairs an index with its text, and index 0 marks the end of input. For
	 * operators the index also sets binding order in shouldPopOperator: a lower index binds
	 * tighter, so MULT (410) binds before ADD (510), comparisons (600s) before extended operators
	 * (1000s), and those before AND and OR.
	 */
	public static final Operator NOMORETOKENS = new Operator(0,"");
    public static final int INOMORETOKENS	= 0;

	public static final Operator CLOSEBRACK = new Operator(100, ")");
    public static final int ICLOSEBRACK		= 100;
	public static final Operator OPENBRACK  = new Operator(200, "(");
    public static final int IOPENBRACK		= 200;

    public static final Operator MOD		= new Operator(300, "%");
    public static final int IMOD			= 300;
    public static final Operator DIV		= new Operator(400, "/");
    public static final int IDIV			= 400;
    public static final Operator MULT		= new Operator(410, "*");
    public static final int IMULT			= 410;
    public static final Operator SUB		= new Operator(500, "-");
    public static final int ISUB			= 500;
    public static final Operator ADD		= new Operator(510, "+");
    public static final int IADD			= 510;

	public static final Operator LEQUAL = new Operator(600, "<=");
	public static final int ILEQUAL		= 600;
	public static final Operator MEQUAL = new Operator(610, ">=");
    public static final int IMEQUAL		= 610;
	public static final Operator LESS   = new Operator(620, "<");
    public static final int ILESS		= 620;

	public static final Operator MORE	= new Operator(630, ">");
    public static final int IMORE		= 630;
	public static final Operator EQUAL	= new Operator(640, "=");
    public static final int IEQUAL		= 640;
    public static final Operator NEQUAL = new Operator(650, "!=");
    public static final int INEQUAL		= 650;
    public static final Operator CONTAINS = new Operator(660, "CONTAINS");
    public static final int ICONTAINS	= 660;
	public static final Operator STRINGLENGTH = new Operator(661, "STRINGLENGTH");
    public static final int ISTRINGLENGTH = 661;
    public static final Operator STRLEN_GT = new Operator(664,"STRLEN_GT");
    public static final int ISTRLEN_GT = 664;
    public static final Operator STRLEN_LT = new Operator(665,"STRLEN_LT");
    public static final int ISTRLEN_LT = 665;

	public static final Operator STARTSWITH = new Operator(662, "STARTSWITH");
	public static final int ISTARTSWITH = 662;

	public static final Operator ENDSWITH = new Operator(663, "ENDSWITH");
	public static final int IENDSWITH = 663;

	public static final Operator AND	= new Operator(2000, "AND");
	public static final int IAND		= 2000;
    public static final Operator OR		= new Operator(2100, "OR");
    public static final int IOR			= 2100;
    public static final Operator NOT	= new Operator(2200, "NOT");
    public static final int INOT		= 2200;

	/**
	 * Indexes from 5000 up mark operands rather than operators; isOperator draws the line there.
	 */
	public static final Operator OPERATOR = new Operator(5000,"OPERATOR");
    public static final int IOPERATOR = 5000;
    public static final Operator OPERAND = new Operator(5000,"OPERAND");
    public static final int IOPERAND = 5000;
	public static final Operator STRING	= new Operator(OPERAND.index + 10, null);
    public static final int ISTRING = 5010;
	public static final Operator DOUBLE = new Operator(OPERAND.index + 20, null);
    public static final int IDOUBLE = 5020;
	public static final Operator LONG	= new Operator(OPERAND.index + 30, null);
    public static final int ILONG = 5030;
	public static final Operator DATE   = new Operator(OPERAND.index + 40, null);
    public static final int IDATE = 5040;
	public static final Operator DATETIME = new Operator(OPERAND.index + 45, null);
    public static final int IDATETIME = 5045;
    public static final Operator TIME   = new Operator(OPERAND.index + 50, null);
    public static final int ITIME = 5050;

	public static final Operator BOOLEAN = new Operator(OPERAND.index + 60, null);
    public static final int IBOOLEAN = 5060;
    /**
     * Shares index 5060 with BOOLEAN, so every switch on the index treats the two alike; only
     * collectIdentifiers tells them apart, by object identity.
     */
    public static final Operator IDENTIFIER = new Operator(OPERAND.index + 60, null);
    public static final int IIDENTIFIER = 5060;
    /**
     * Start of the range given to extended operators, which lies between the comparisons and AND.
     */
    public static final int IEXTENDED = 1000;


    public static final Operator UDF = new Operator(OPERAND.index + 5000, null);
    public static final int IUDF = 10000;

	/**
	 * Characters of the source text; startIndex is the lexer's cursor into it, moved forward by
	 * getNextToken and its helpers.
	 */
	protected char input[];
	protected int startIndex;
    /**
     * Root of the built tree; it stays null if a token after the first cannot be read or if the
     * operand stack ends empty.
     */
    protected ExpressionNode root;
    /**
     * Hold Operator objects and ExpressionNode objects respectively while getExpression runs.
     */
    protected Stack operatorStack;
    protected Stack operandStack;


    /**
     * Private, so instances come only from getExpression, which is also what fills root.
     */
    private Expression( String stringExpression )
	{
	    input = stringExpression.toCharArray();
	    operatorStack = new Stack();
		operandStack = new Stack();
	}


public ExpressionNode getRoot()
{
	return root;
}


/**
 * Registers each supplied IExtendedOperator twice: once under its upper-cased name and once as a
 * negated twin whose name carries a (NOT) prefix, so that negate can swap between them.
 */
private void addExtendedOperators(Vector operators)
{
	for(int i=0; i<operators.size(); i++)
	{
		IExtendedOperator op = (IExtendedOperator) operators.elementAt(i);
		// Indexes count up from IEXTENDED (1000) in pairs, so the first operator gets 1000 and its
		// negated twin 1001, the next 1002 and 1003. They must stay below IAND (2000), because
		// evaluate only treats 1000 to 1999 as extended.
		ExtendedOperator exop = new ExtendedOperator(IEXTENDED + extendedOps.size(), op, op.getOperator().toUpperCase());
		extendedOps.addElement(exop);
		ExtendedOperator opp = new ExtendedOperator(IEXTENDED + extendedOps.size(), op, "(NOT)".concat(op.getOperator().toUpperCase()));
		opp.negative = true;
		extendedOps.addElement(opp);
		// Linking both ways lets negate flip either member to the other, and a second NOT returns
		// to the first.
		exop.setOpposite(opp);
		opp.setOpposite(exop);
	}
}



     // Builds the expression tree with an operator stack and an operand stack.
     public static Expression getExpression( String stringExpression, Vector extOps, TmplMgr tm)
						{
							// A null string yields no expression. A failure on the very first
							// token also returns null, while a failure on a later token returns
							// the partly built expression with root still null.
							if (stringExpression == null)
								return null;
							Expression expression = new Expression(stringExpression);
							// Extended operators must be registered before the first token is
							// read, since getNextToken matches words against them.
							if (extOps != null)
								expression.addExtendedOperators(extOps);
							Operator token;
							try {
								token = expression.getNextToken(tm);
							} catch (Exception ex) {
								ex.printStackTrace();
								return null;
							}
							while( token != NOMORETOKENS )
							{
								Operator operatorFromStack = null;
								// Operand tokens become leaf nodes whose value is the Token the
								// lexer just set.
								switch (token.index) {
									case IIDENTIFIER:
									case ISTRING:
										ExpressionNode en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case ILONG:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case IDOUBLE:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case IDATE:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case IDATETIME:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case ITIME:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;
									case IUDF:
										en = new ExpressionNode(expression.Token);
										en.setType(token);
										expression.operandStack.push(en);
										break;

									// Opening brackets and NOT wait on the stack. NOT is never
									// popped by shouldPopOperator, so it stays until a closing
									// bracket or the end of input.
									case IOPENBRACK:
									case INOT:
										expression.operatorStack.push(token);
										break;
									// Pops and applies operators until the matching opening
									// bracket, which is dropped. NOT takes one operand and is
									// applied by negating it in place; any other operator takes
									// two, and the first one popped becomes the right child. On an
									// empty operator stack the pop throws, the trace is printed
									// and the loop stops.
									case ICLOSEBRACK:
										do {
											try {
												operatorFromStack = (Operator) expression.operatorStack.pop();
												if (operatorFromStack.index == IOPENBRACK)
													break;
												Object operand1 = expression.operandStack.pop();
												if (operatorFromStack.index == INOT) {
													negate((ExpressionNode)operand1);
													expression.operandStack.push(operand1);
												}
												else {
													Object operand2 = expression.operandStack.pop();
													en = new ExpressionNode(operatorFromStack,(ExpressionNode)operand2, (ExpressionNode)operand1);
													en.setType(operatorFromStack);
													expression.operandStack.push(en);
												}
											} catch (Exception e) {
												e.printStackTrace();
												break;
											}
										} while (operatorFromStack.index != IOPENBRACK) ;
										break;
									// Binary operators, extended ones included, first reduce every
									// stacked operator that binds at least as tight. For a * b +
									// c, ADD (510) meets MULT (410) on top, and 410 <= 510, so a *
									// b is built before ADD is pushed. The loop ends when
									// shouldPopOperator says no or when peek on an empty stack
									// throws.
									default:
										do {
											try {
												operatorFromStack = (Operator) expression.operatorStack.peek();
												if (expression.shouldPopOperator(operatorFromStack,token)) {
													expression.operatorStack.pop();
													Object operand1 = expression.operandStack.pop();
													if (operatorFromStack.index == INOT) {
														negate((ExpressionNode)operand1);
														expression.operandStack.push(operand1);
													}
													else {
														Object operand2 = expression.operandStack.pop();
														en = new ExpressionNode(operatorFromStack,(ExpressionNode)operand2, (ExpressionNode)operand1);
														en.setType(operatorFromStack);
														expression.operandStack.push(en);
													}
												}
												else
													break;
											} catch (Exception e) {
												break;
											}
										} while (operatorFromStack.index > 0) ;
										expression.operatorStack.push(token);
										break;
								}

							   // A lexing error here stops parsing and returns the expression
							   // without a root.
							   try {
								 	token = expression.getNextToken(tm);
							   } catch (Exception e) {
									return expression;
							   }
							}

							// At the end of input the remaining operators are applied from the top
							// down, and the loop ends when pop finds the stack empty. A missing
							// operand prints a trace, and the next operator is still tried.
							Operator operatorFromStack;
							do {
								try {
									operatorFromStack = (Operator) expression.operatorStack.pop();
								} catch (Exception e) {
									break;
								}
                try {
                  Object operand1 = expression.operandStack.pop();
                  if (operatorFromStack.index == INOT) {
                    negate((ExpressionNode)operand1);
                    expression.operandStack.push(operand1);
                  }
                  else {
                    Object operand2 = expression.operandStack.pop();
                    ExpressionNode en = new ExpressionNode(operatorFromStack,(ExpressionNode)operand2, (ExpressionNode)operand1);
                    en.setType(operatorFromStack);
                    expression.operandStack.push(en);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
							} while (operatorFromStack.index > 0) ;

							// The last node left is the root; an empty operand stack leaves root
							// null.
							try {
							  expression.root = (ExpressionNode) expression.operandStack.pop();
							} catch (Exception e) {
							  e.printStackTrace();
							}
							return expression;
    }


    /**
     * Text or value of the most recent token, set by getNextToken and its helpers: a String for
     * words, quoted text and symbols, a Long or Double for numbers, and whatever ParseDate returns
     * for bracketed dates. getExpression reads it right after each token.
     */
    protected Object Token = null;

	static {
		// Pairs each comparison with its logical complement for negate, so NOT (a <= b) becomes a
		// > b. AND and OR swap with each other because negate also negates both of their children.
		LEQUAL.setOpposite(MORE);
		MEQUAL.setOpposite(LESS);
		LESS.setOpposite(MEQUAL);
		MORE.setOpposite(LEQUAL);
		EQUAL.setOpposite(NEQUAL);
		NEQUAL.setOpposite(EQUAL);
		AND.setOpposite(OR);
		OR.setOpposite(AND);
		// The string tests have no complement among the operators, so each gets a negated twin ten
		// above its index, which evaluate answers with the opposite of its test.
		Operator[] tests = {CONTAINS, STRINGLENGTH, STARTSWITH, ENDSWITH, STRLEN_GT, STRLEN_LT};
		for (int i = 0; i < tests.length; i++) {
			// The twins are held only through getOpposite; the lexer never returns them.
			Operator twin = new Operator(tests[i].index + 10, "(NOT)" + tests[i]);
			tests[i].setOpposite(twin);
			twin.setOpposite(tests[i]);
		}
	}


	/**
	 * Skips whitespace and returns the Operator for the next token, setting Token, or returns
	 * NOMORETOKENS at the end of input. Symbols are read by their first character, with &&, ||, ==
	 * and the two-character comparisons taking a second one. Words are checked first against
	 * extended operators, then against keyword names without regard to case, then against the
	 * evaluator's function list.
	 */
	public Operator getNextToken(TmplMgr tm) throws Exception
	{
		while ((startIndex < input.length) && Character.isWhitespace(input[startIndex]))
			startIndex++;
		if (startIndex >= input.length)
			return NOMORETOKENS ;
		switch (input[startIndex])
		{
			case '[':
				try {
					// A date that cannot be read is reported and passed on to the caller.
					return parseDateToken();
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}

			case '(':
				startIndex ++;
				Token = "(";
				return OPENBRACK ;
			case ')':
				startIndex ++;
				Token = ")";
				return CLOSEBRACK;
			case '%':
				startIndex ++;
				Token = "%";
				return MOD;
			case '/':
				startIndex ++;
				Token = "/";
				return DIV ;
			case '*':
				startIndex ++;
				Token = "*";
				return MULT;
			case '-':
				startIndex ++;
				Token = "-";
				return SUB;
			case '+':
				startIndex ++;
				Token = "+";
				return ADD;
			// A single & or | is accepted as well as the doubled form, and both give the same
			// operator.
			case '&':
				startIndex ++;
				if (input[startIndex] == '&') {
					startIndex ++;
					Token = "&&";
				} else
					Token = "&";
				return AND;
			case '|':
				startIndex ++;
				if (input[startIndex] == '|') {
					startIndex ++;
					Token = "||";
				} else
					Token = "|";
				return OR;
			// Both = and == give EQUAL.
			case '=':
				startIndex ++;
				if (input[startIndex] == '=')
					startIndex ++;
				Token = "=";
				return EQUAL;
			// A lone ! is NOT, while != is NEQUAL.
			case '!':
				startIndex ++;
				if (input[startIndex] == '=') {
					startIndex ++;
					Token = "!=";
					return NEQUAL;
				}
				Token = "!";
				return NOT;
			case '"' :
			case '\'' :
				Token = getString();
				return STRING ;
			case '<' :
				startIndex ++;
				if (input[startIndex] == '=') {
					startIndex ++;
					Token = "<=";
					return LEQUAL;
				}
				Token = "<";
				return LESS;
			case '>' :
				startIndex ++;
				if (input[startIndex] == '=') {
					startIndex ++;
					Token = ">=";
					return MEQUAL;
				}
				Token = ">";
				return MORE;
			default :
				// A leading digit or dot starts a number, so .5 reads as a Double.
				char c = input[startIndex];
				if (Character.isDigit(c) || c == '.')
					return getNumericalValue();
				else if (Character.isJavaIdentifierStart(c)) {
					Token = getIdentifier();
					// Extended names are checked before the keywords, so a registered name that
					// equals a keyword is read as the extended operator.
					ExtendedOperator op = getExtendedOperator((String)Token);
					if (op != null)
						return op;
					if (((String)Token).equalsIgnoreCase("AND"))
						return AND;
					if (((String)Token).equalsIgnoreCase("NOT"))
						return NOT;
					if (((String)Token).equalsIgnoreCase("OR"))
						return OR;
					if (((String)Token).equalsIgnoreCase("CONTAINS"))
						return CONTAINS;
					if (((String)Token).equalsIgnoreCase("STRINGLENGTH"))
						return STRINGLENGTH;
                    if (((String)Token).equalsIgnoreCase("STRLEN_GT"))
                        return STRLEN_GT;
                    if (((String)Token).equalsIgnoreCase("STRLEN_LT"))
                        return STRLEN_LT;
					if (((String)Token).equalsIgnoreCase("STARTSWITH"))
						return STARTSWITH;
					if (((String)Token).equalsIgnoreCase("ENDSWITH"))
						return ENDSWITH;

					// A name the evaluator knows as a function is read on through its bracketed
					// arguments into one UDF token, and any other word is an identifier. Reaching
					// this point needs a non-null TmplMgr.
					RWEval evaluater = tm.getERW().getEvaluater();
					if (evaluater.isFunction((String) Token)) {
						Token = getUDF();
						return UDF;
					}
					else
						return IDENTIFIER;
				}
			else
				throw new Exception("parse error " + c);
		}
   }

   /**
    * Linear search, ignoring case, over the names set in addExtendedOperators, where the first
    * match wins. The (NOT) twins contain brackets, which getIdentifier never returns, so only the
    * plain operators are found.
    */
   private ExtendedOperator getExtendedOperator(String token){
		for (int i=0; i<extendedOps.size(); i++) {
			ExtendedOperator op = (ExtendedOperator)extendedOps.elementAt(i);
			if (op.toString().equalsIgnoreCase(token))
				return op;
		}
		return null;
	}

	/**
	 * Indexes below IOPERAND (5000) are operators, and the rest are operands.
	 */
	public boolean isOperator(Operator tokenType) {
		if (tokenType.index < IOPERAND)
			return true;
		return false;
	}

	/**
	 * Decides whether the operator on top of the stack (first argument) is applied before the
	 * incoming one (second). A closing bracket pops everything, while an opening bracket or NOT is
	 * never popped this way. Otherwise the top is popped when its index is not above the incoming
	 * one, so equal operators group from the left: a - b - c is built as (a - b) - c.
	 */
	public boolean shouldPopOperator(Operator tokenType1, Operator tokenType2) {
		if (tokenType2 == CLOSEBRACK)
			return true;
		if (tokenType1 == OPENBRACK)
			return false;
		if (tokenType1 == NOT)
			return false;
		int leftRank = tokenType1.index / 100;
		int rightRank = tokenType2.index / 100;
		if (rightRank > leftRank)
			return true;
		if (tokenType1.index <= tokenType2.index)
			return true;
		return false;
	}

	/**
	 * Reads the text between [ and ], leaves the cursor after the ], and hands that text to
	 * ParseDate. If there is no closing bracket, an exception is thrown.
	 */
	protected Operator parseDateToken() throws Exception {
		int offset = ++startIndex;
		while (startIndex < input.length && input[startIndex] != ']')
			startIndex ++;
		if (startIndex == input.length)
			throw new Exception(GlobalResources.ERW_PARSE_ERROR_UNTERMINATED_DATE_TIME);
		int len = startIndex++ - offset;
		Token = new String(input, offset, len);
		Token = ESLStaticFuncs.ParseDate(Token+"");
		return DATE;
	}

	/**
	 * Reads a quoted string up to the same quote character that opened it and returns its contents
	 * without the quotes. A backslash is dropped and the character after it is kept as is, so
	 * 'it\'s' gives it's, and \\ gives one backslash. An unterminated string throws.
	 */
	protected String getString() throws Exception {
		String s = "";
		char terminator = input[startIndex];
		int offset = ++startIndex;
		while (startIndex < input.length && input[startIndex] != terminator) {
			if (input[startIndex] == '\\') {
				s += new String(input, offset, startIndex - offset);
				offset = ++startIndex;
				++startIndex;
			}
			else
				startIndex++;
		}
		if (startIndex == input.length)
			throw new Exception(GlobalResources.ERW_PARSE_ERROR_UNTERMINATED_STRING);
		s += new String(input, offset, startIndex++ - offset);
		return s;
	}

	/**
	 * Reads letters, digits, underscores, dollar signs and dots, so a dotted name such as
	 * order.total is one identifier.
	 */
	protected String getIdentifier() {
		int offset = startIndex;
		while (startIndex < input.length) {
			char c = input[startIndex];
			if (Character.isJavaIdentifierPart(c) || c == '.' || Character.isLetterOrDigit(c))
				startIndex ++;
			else
				break;
		}
		return new String(input, offset, startIndex - offset);
	}


    /**
     * Called with the cursor just after a function name. It skips whitespace, reads up to the
     * bracket that closes the first opening bracket, and returns the name joined to that text. For
     * max (a,(b)) it gives max(a,(b)); the space is dropped because the offset is taken after it.
     * If no opening bracket is found, the rest of the input is consumed and incomplete UDF is
     * thrown.
     */
    protected String getUDF() throws Exception {
      char c;
      int brackCount = 0;

      while (startIndex < input.length && Character.isWhitespace(input[startIndex]))
          startIndex ++;

      int offSet = startIndex;
      boolean complete = false;
      while (startIndex < input.length) {
        c = input[startIndex++];

        if (c == '(') {
          brackCount++;
          continue;
        }
        else if (brackCount > 0) {
          if (c == ')')
            brackCount--;
          // Reads nested brackets up to the matching close; a count of 0 afterwards marks the call
          // as complete.
          while (brackCount != 0) {
            c = input[startIndex++];
            if (c == '(') {
              brackCount++;
            }
            else if (c == ')') {
              brackCount--;
            }
          }
          if (brackCount == 0) {
            complete = true;
            break;
          }
        }
      }

      if (!complete)
        throw new Exception("incomplete UDF");

      return Token + new String(input, offSet, startIndex - offSet);
    }


	/**
	 * Reads digits with at most one dot and returns a Double if a dot was seen, otherwise a Long:
	 * 3.5 gives DOUBLE and 42 gives LONG. A second dot, or a letter or underscore touching the
	 * number as in 12ab, throws; whitespace or any other character ends the number.
	 */
	protected Operator getNumericalValue() throws Exception {
       int offset = startIndex;
		 boolean dotgot = false;
		 while (startIndex < input.length)
		 {
			char c = input[startIndex];
			if ( c == '.') {
				if (dotgot)
					throw new Exception(GlobalResources.ERW_ILLEGAL_CHAR_IN_NUMBER + c);
				dotgot = true;
				startIndex ++;
			}
			else if (Character.isDigit(c))
				startIndex ++;
			else if (Character.isWhitespace(c))
				break;
			else if (Character.isJavaIdentifierPart(c))
				throw new Exception(GlobalResources.ERW_ILLEGAL_CHAR_IN_NUMBER + c);
			else
				break;
		 }
		 String s = new String(input, offset, startIndex - offset);
		 if (dotgot) {
			Token = new Double(s);
			return DOUBLE;
		 }
		 Token = new Long(s);
		 return LONG;
	}

	 /**
	  * Rewrites a subtree in place to its logical opposite instead of adding a NOT node.
	  * Comparisons take their complement, and AND and OR swap and negate both children, so NOT (a
	  * < 5 AND b = 2) becomes a >= 5 OR b != 2. String tests and extended operators flip to their
	  * twin. A type without an opposite is left unchanged and a warning is printed.
	  */
	 public static void negate(ExpressionNode en) {
		 Operator original = en.getType();
		 if (original == null)
		 	return;
		 switch (original.index) {
			case ILEQUAL:
			case IMEQUAL:
			case ILESS:
			case IMORE:
			case IEQUAL:
			case INEQUAL:
				en.setType(original.getOpposite());
				break;
			case IAND:
			case IOR:
				en.setType(original.getOpposite());
				negate(en.getLeftOperand());
				negate(en.getRightOperand());
				break;
			default:
				if (original.getOpposite() != null) {
					en.setType(original.getOpposite());
				}
				else
					System.err.println(GlobalResources.ERW_POSSIBLE_ERROR_IN_INPUT);
		 }
	 }

	 /**
	  * Evaluates a condition tree, and a null tree is false. Comparison and string-test nodes
	  * reduce both children with evaluateValue and compare the results. AND stops at a false left
	  * side and OR at a true one, so the right side is then never evaluated. Nodes at index 5060,
	  * which identifiers share, must hold a Boolean value.
	  */
	 public static boolean evaluate(ExpressionNode en) {
        	if (en == null)
                    return false;
		switch (en.getType().index) {
			case ILEQUAL:
			case IMEQUAL:
			case ILESS:
			case IMORE:
			case IEQUAL:
			case INEQUAL:
			case ICONTAINS:
                case ISTARTSWITH:
                case IENDSWITH:
				return evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()), en.getType());
				case ISTRINGLENGTH :
          return evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()), en.getType());

      case ISTRLEN_GT:
        return evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()), en.getType());
      case ISTRLEN_LT:
        return evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()), en.getType());

			case IBOOLEAN:
				return ((Boolean)en.getValue()).booleanValue() ;
			case IAND:
				if (!evaluate(en.getLeftOperand()))
					return false;
				return evaluate(en.getRightOperand());
			case IOR:
				if (evaluate(en.getLeftOperand()))
					return true;
				return evaluate(en.getRightOperand());
			default:
				// A negated string test gives the opposite of its test. Only indexes 1000 to 1999
				// are treated as extended operators here. Any other unhandled type prints an error
				// and yields false.
				if (en.getType().index >= ICONTAINS + 10 && en.getType().index <= ISTRLEN_LT + 10)
					return !evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()), en.getType().getOpposite());
				if (en.getType().index >= IEXTENDED && en.getType().index < IAND) {
					ExtendedOperator op = (ExtendedOperator)en.getType();
					return op.evaluate(evaluateValue(en.getLeftOperand()), evaluateValue(en.getRightOperand()));
				}
				System.err.println(GlobalResources.ERW_SEMANTIC_ERROR_WHILE_EVALUATING_EXPR + en.getType() + "  " + en.getType().index);
				return false;
		}
	 }


	/**
	 * Reduces a value subtree. The five arithmetic operators recurse into both children and always
	 * give a Double, so 2 + 3 gives 5.0 even from two Longs. Any other node returns its own stored
	 * value. Operands must be Numbers, and division or modulo by zero follows double rules, giving
	 * Infinity or NaN rather than an exception.
	 */
	public static Object evaluateValue(ExpressionNode en) {
		switch (en.getType().index) {
			case IMOD : {
				Number n1 = (Number)evaluateValue(en.getLeftOperand());
				Number n2 = (Number)evaluateValue(en.getRightOperand());
				return new Double(n1.doubleValue() % n2.doubleValue());
			}
			case IDIV : {
				Number n1 = (Number)evaluateValue(en.getLeftOperand());
				Number n2 = (Number)evaluateValue(en.getRightOperand());
				return new Double(n1.doubleValue() / n2.doubleValue());
			}
			case IMULT : {
				Number n1 = (Number)evaluateValue(en.getLeftOperand());
				Number n2 = (Number)evaluateValue(en.getRightOperand());
				return new Double(n1.doubleValue() * n2.doubleValue());
			}
			case ISUB : {
				Number n1 = (Number)evaluateValue(en.getLeftOperand());
				Number n2 = (Number)evaluateValue(en.getRightOperand());
				return new Double(n1.doubleValue() - n2.doubleValue());
			}
			case IADD : {
				Number n1 = (Number)evaluateValue(en.getLeftOperand());
				Number n2 = (Number)evaluateValue(en.getRightOperand());
				return new Double(n1.doubleValue() + n2.doubleValue());
			}
			default : {
				return en.getValue();
			}
		}
	}

	/**
	 * Compares two values under one comparison or string-test operator. The class of the left
	 * value picks the rule: Dates, Numbers and Strings are handled, and anything else gives false.
	 * The right value is cast to the same kind as the left, so it must be of that kind.
	 */
	public static boolean evaluate(Object left, Object right, Operator type) {
		double result=0;
		// Both null, or the same object, counts as true for every operator except !=, < and >. A
		// null left against a non-null right is always true, and a non-null left against a null
		// right is always false.
		if (left == right) {
			return type.index != INEQUAL && type.index != ILESS && type.index != IMORE;
		}
		if (left == null && right != null) {
			return true;
		}
		if (left != null && right == null) {
			return false;
		}
		// Dates are compared in whole seconds, so two times that differ only in milliseconds are
		// equal.
		if (left instanceof java.util.Date) {
			Date d1 = (Date)left;
			Date d2 = (Date)right;
			long l1 = d1.getTime() / 1000;
			long l2 = d2.getTime() / 1000;
			switch (type.index) {
				case ILEQUAL:
					return l1 <= l2;
				case IMEQUAL:
					return l1 >= l2;
				case ILESS:
					return l1 < l2;
				case IMORE:
					return l1 > l2;
				case IEQUAL:
					return l1 == l2;
				case INEQUAL:
					return l1 != l2;
				default:
					System.err.println(GlobalResources.ERW_OPERATOR + type + " " + GlobalResources.ERW_NOT_DEFINED_FOR + left + " and " + right);
					return false;
			}
		}

		// Numbers are compared by their double difference, so Long 5 and Double 5.0 are equal; the
		// sign of result feeds the final switch.
		if (left instanceof Number)
			result = ((Number)left).doubleValue() - ((Number)right).doubleValue();
        else if (left instanceof String) {
            switch (type.index) {
								// CONTAINS, STARTSWITH and ENDSWITH ignore case by lowering both
								// sides.
								case ICONTAINS:
									return (((String)left).toLowerCase().indexOf(((String)right).toLowerCase()) >= 0);

								// The length tests read the right string as decimal digits, byte
								// by byte: "12" gives 1 * 10 + 2 = 12, and the length of the left
								// string is compared to that number.
								case ISTRINGLENGTH :
									{
										int l1 = 0;
										byte[] by = ((String)right).getBytes();
										for (int i = 0; i < by.length; i++)
											l1 = l1 * 10 + by[i] - '0';
										return ((String)left).length() == l1;
									}
                case ISTRLEN_GT:
                  {
                    int l3 = 0;
                    byte[] by = ((String)right).getBytes();
                  for (int i = 0; i < by.length; i++)
                    l3 = l3 * 10 + by[i] - '0';
                  return ((String)left).length() > l3;
                  }
                case ISTRLEN_LT:
                  {
                    int l4 = 0;
                    byte[] by = ((String)right).getBytes();
                    for (int i = 0; i < by.length; i++)
                      l4 = l4 * 10 + by[i] - '0';
                    return ((String)left).length() < l4;
                  }
                case ISTARTSWITH : return ((String)left).toLowerCase().startsWith(((String)right).toLowerCase());
								case IENDSWITH : return ((String)left).toLowerCase().endsWith(((String)right).toLowerCase());
								// Other operators fall back to compareTo, which is case-sensitive,
								// and its sign goes to the switch below.
								default:
								result = ((String)left).compareTo((String)right);
            }
        }
        else
            return false;
		// Maps the sign of result to the comparison. Operators without a meaning here print an
		// error and give false.
		switch (type.index) {
			case ILEQUAL:
				return result <= 0;
			case IMEQUAL:
				return result >= 0;
			case ILESS:
				return result < 0;
			case IMORE:
				return result > 0;
			case IEQUAL:
				return result == 0;
			case INEQUAL:
				return result != 0;
			default:
				System.err.println(GlobalResources.ERW_OPERATOR + type + " " + GlobalResources.ERW_NOT_DEFINED_FOR + left + " " + right);
				return false;
		}
	}

	/**
	 * Starts a walk at the root; a tree that was never built does nothing.
	 */
	public void traverse() {
		if (root == null)
			return;
		traverseNode(root,0);
	}

	/**
	 * Visits the left subtree, then the right, one level deeper each time; nothing is done at the
	 * nodes themselves.
	 */
	public void traverseNode(ExpressionNode node, int level) {
		ExpressionNode temp = node.getLeftOperand();

		if (temp != null)
			traverseNode(temp,level+1);

		temp = node.getRightOperand();
		if (temp != null)
			traverseNode(temp,level+1);
	}

	/**
	 * Gathers the leaf nodes that are identifiers or function calls, left side before right side.
	 * Any node with no left operand counts as a leaf. Types are compared by identity, so a BOOLEAN
	 * leaf is not collected even though it shares the index of IDENTIFIER.
	 */
	public Vector collectIdentifiers(ExpressionNode en) {
		if (en == null)
			return new Vector();

		ExpressionNode leftNode = en.getLeftOperand();

		if (leftNode == null) {
            if (en.getType() == IDENTIFIER || en.getType() == UDF) {
				Vector nodes = new Vector();
				nodes.addElement(en);
				return nodes;
			}
			else
				return new Vector();
		}
		else {
			Vector nodes = collectIdentifiers(leftNode);

			ExpressionNode rightNode = en.getRightOperand();

			Vector rightNodes = collectIdentifiers(rightNode);
			for (int i=0; i<rightNodes.size(); i++)
				nodes.addElement(rightNodes.elementAt(i));
			return nodes;
		}
   }

}
