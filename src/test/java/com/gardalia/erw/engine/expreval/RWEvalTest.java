/*
 * Exercises the formula evaluator. getExpression parses a formula, and GetValue gives its result
 * from the values logged under each referenced name. Each test that feeds data calls
 * getTagsContainedInFormula before logValue. For var, stddev and count, every value logged under a
 * name is part of the result.
 */
package com.gardalia.erw.engine.expreval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class RWEvalTest {

	@Test
	void evaluatesArithmeticAndStringFormulas() {
		RWEval eval = new RWEval();
		assertEquals(14.0, eval.getExpression("2*(3+4)").GetValue());
		// strcat turns the number into text in the form a double prints, so the result reads 14.0.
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
	void eachArgumentOfSeveralTokensIsOneParameter() {
		IExpression e = new RWEval().getExpression("max(PRICE*2, PRICE+10)");
		e.getTagsContainedInFormula();
		e.logValue("PRICE", Double.valueOf(7));
		// With PRICE at 7 the two arguments are 14 and 17, so max gives 17.0; each argument made
		// of several tokens is taken as one value.
		assertEquals(17.0, e.GetValue());
	}

	@Test
	void subtractingATextValueDoesNotHang() {
		IExpression e = new RWEval().getExpression("PRICE-CODE");
		e.getTagsContainedInFormula();
		e.logValue("PRICE", Double.valueOf(7));
		e.logValue("CODE", "A7");
		// Only the fact that evaluation ends is checked, not what 7 minus A7 gives.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> e.GetValue());
	}

	/** Var and StdDev of the values logged are SQL's VAR_SAMP and STDDEV_SAMP. */
	@Test
	void varAndStdDevAreThoseOfTheSampleLogged() {
		for (String f : new String[] { "var(X)", "stddev(X)" }) {
			IExpression e = new RWEval().getExpression(f);
			e.getTagsContainedInFormula();
			for (int x = 1; x <= 4; x++)
				e.logValue("X", Double.valueOf(x));
			// For 1 to 4 the mean is 2.5, and the squared deviations sum to 2.25+0.25+0.25+2.25 =
			// 5; dividing by n-1 = 3 gives 5/3, and stddev is its square root.
			assertEquals(f.startsWith("var") ? 5 / 3.0 : Math.sqrt(5 / 3.0), ((Number) e.GetValue()).doubleValue(), 1e-9, f);
		}
	}

	/** A count read a second time (as a report reads a formula again) gives the same count. */
	@Test
	void aCountReadAgainGivesTheSameCount() {
		IExpression e = new RWEval().getExpression("count(X*2)");
		e.getTagsContainedInFormula();
		for (int x = 1; x <= 3; x++)
			e.logValue("X", Double.valueOf(x));
		// Three values are logged; the two reads must agree, whatever the count is.
		assertEquals(e.GetValue(), e.GetValue());
	}

	@Test
	void loadsABitmapFromFieldData() throws Exception {
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		// A black 3 by 2 image, written out as BMP bytes, is the field's data; the width read back
		// shows the bytes were decoded into an Image.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		IExpression e = new RWEval().getExpression("bmp(PIC)");
		e.getTagsContainedInFormula();
		e.logValue("PIC", bmp.toByteArray());
		assertEquals(3, ((Image) e.GetValue()).getWidth(null));
	}

	@Test
	void rejectsMalformedFormulas() {
		RWEval eval = new RWEval();
		// An unclosed bracket, an unclosed string and an unknown function each throw when the
		// formula is parsed, before any value is asked for.
		assertThrows(RuntimeException.class, () -> eval.getExpression("2*(3+4"));
		assertThrows(RuntimeException.class, () -> eval.getExpression("strcat(\"open, 1)"));
		assertThrows(RuntimeException.class, () -> eval.getExpression("nosuchfunc(1)"));
	}
}
