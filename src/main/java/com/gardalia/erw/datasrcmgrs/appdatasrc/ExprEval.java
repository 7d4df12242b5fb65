/*
 * Tokenizes an expression and reduces it to one string, putting the tuple in a static field that
 * Evaluator's field lookups read.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Vector;

class ExprEval
{
	static TupleDescriptor tdCurr = null;

	static String evaluate(String sExpr, TupleDescriptor tdCurr) throws Exception
	{
		ExprEval.tdCurr = tdCurr;
		Vector vT = LexicalAnalyser.getTokens(sExpr);
		Evaluator ev = new Evaluator(vT);
		return ev.evaluate();
	}//evaluate
}//ExprEval
