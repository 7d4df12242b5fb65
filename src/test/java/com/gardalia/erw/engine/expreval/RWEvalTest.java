package com.gardalia.erw.engine.expreval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RWEvalTest {

	@Test
	void evaluatesArithmeticAndStringFormulas() {
		RWEval eval = new RWEval();
		assertEquals(14.0, eval.getExpression("2*(3+4)").GetValue());
		assertEquals("Total: 14.0", eval.getExpression("strcat(\"Total: \", 2*(3+4))").GetValue());
	}

	@Test
	void feedsDataIntoAReferencedField() {
		IExpression e = new RWEval().getExpression("PRICE*2");
		e.getTagsContainedInFormula();
		e.logValue("PRICE", Double.valueOf(7));
		assertEquals(14.0, e.GetValue());
	}

	@Test
	void rejectsMalformedFormulas() {
		RWEval eval = new RWEval();
		assertThrows(RuntimeException.class, () -> eval.getExpression("2*(3+4"));
		assertThrows(RuntimeException.class, () -> eval.getExpression("strcat(\"open, 1)"));
		assertThrows(RuntimeException.class, () -> eval.getExpression("nosuchfunc(1)"));
	}
}
