/*
 * Checks how script conditions are parsed and evaluated, with no report being run. Each test takes
 * a TmplMgr from a new ERW for the parser and builds a Script or an Expression from text. The
 * outcome is checked through holds, with values keyed by the identifier texts that appear in the
 * condition.
 */
package com.gardalia.erw.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.engine.scripting.Expression;
import com.gardalia.erw.engine.scripting.ExpressionNode;

import java.time.Duration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ScriptTest {

	// Puts each named value into its node, evaluates, and puts the names back (as ScriptNode does).
	private static boolean holds(Expression ex, Hashtable values) {
		Vector ids = ex.collectIdentifiers(ex.getRoot());
		Object[] names = new Object[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			ExpressionNode en = (ExpressionNode) ids.elementAt(i);
			names[i] = en.getValue();
			// A name missing from the table sets the node's value to null.
			en.setValue(values.get(names[i]));
		}
		boolean b = Expression.evaluate(ex.getRoot());
		// Restoring the names lets the same tree be evaluated again with other values, as the NOT
		// test does twice.
		for (int i = 0; i < ids.size(); i++)
			((ExpressionNode) ids.elementAt(i)).setValue(names[i]);
		return b;
	}

	@Test
	void parsesAScriptIntoAConditionAndItsBranches() {
		TmplMgr tm = new ERW().getTmplMgr();
		Script sc = new Script();
		Script.parseScript(sc, "IF (F1.VALUE * 2 > 10 && F2.VALUE CONTAINS \"ab\") {F1.VISIBLE={false}} ELSE {F1.VISIBLE={true}}", tm);
		// The IF branch's properties are stored under right and the ELSE branch's under left.
		assertEquals(Boolean.FALSE, sc.ROOT.right.properties.get("F1.VISIBLE"));
		assertEquals(Boolean.TRUE, sc.ROOT.left.properties.get("F1.VISIBLE"));
		Hashtable values = new Hashtable();
		values.put("F1.VALUE", Long.valueOf(7));
		values.put("F2.VALUE", "xABy");
		// 7*2 = 14 > 10, and xABy holds ab only if CONTAINS ignores case, which the true result
		// shows.
		assertTrue(holds(sc.ROOT.ex, values));
	}

	@Test
	void notIsPushedDownOntoTheComparisons() {
		TmplMgr tm = new ERW().getTmplMgr();
		Expression ex = Expression.getExpression("NOT (A.VALUE < 3 OR B.VALUE = 'x')", new Vector(), tm);
		Hashtable values = new Hashtable();
		values.put("A.VALUE", Long.valueOf(5));
		values.put("B.VALUE", "y");
		// NOT (A < 3 OR B = 'x') is A >= 3 AND B <> 'x'; 5 with y gives true, and changing B to x
		// makes it false.
		assertTrue(holds(ex, values));
		values.put("B.VALUE", "x");
		assertFalse(holds(ex, values));
	}

	@Test
	void rejectsAConditionThatCannotBeRead() {
		TmplMgr tm = new ERW().getTmplMgr();
		assertNull(Expression.getExpression("# > 1", new Vector(), tm));
		// Text that cannot be read at all gives null, while a malformed number gives an Expression
		// whose root is null.
		assertNull(Expression.getExpression("A.VALUE = 1.2.3", new Vector(), tm).getRoot());
	}

	/** A function call in a condition is one operand, its value put in as ScriptNode puts it. */
	@Test
	void aFunctionInAConditionIsComparedAsOneValue() {
		TmplMgr tm = new ERW().getTmplMgr();
		Expression ex = Expression.getExpression("(abs(A.VALUE) > 3)", new Vector(), tm);
		Hashtable values = new Hashtable();
		// The value is keyed by the call's whole text, because the call is a single identifier
		// node; 5 > 3 holds and 2 > 3 does not.
		values.put("abs(A.VALUE)", Double.valueOf(5));
		assertTrue(holds(ex, values));
		values.put("abs(A.VALUE)", Double.valueOf(2));
		assertFalse(holds(ex, values));
	}

	@Test
	void aStrayClosingBracketDoesNotHangTheParse() {
		TmplMgr tm = new ERW().getTmplMgr();
		// The stray bracket is expected to be passed over, so the parse ends within 10 seconds and
		// A.VALUE = 1 still holds.
		Expression ex = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Expression.getExpression("A.VALUE = 1)", new Vector(), tm));
		Hashtable values = new Hashtable();
		values.put("A.VALUE", Long.valueOf(1));
		assertTrue(holds(ex, values));
	}
}
