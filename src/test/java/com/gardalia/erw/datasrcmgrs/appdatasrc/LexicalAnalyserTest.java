/*
 * Checks that the expression tokenizer splits identifiers, numbers, operators and brackets into
 * separate tokens in source order.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class LexicalAnalyserTest {

	@Test
	void splitsAnExpressionAtSymbolsAndBrackets() throws Exception {
		Vector tokens = LexicalAnalyser.getTokens("price*(qty+2)/tax");
		StringBuilder sb = new StringBuilder();
		// Brackets around each token make empty or merged tokens visible.
		for (Object t : tokens) sb.append('[').append(t).append(']');
		assertEquals("[price][*][(][qty][+][2][)][/][tax]", sb.toString());
	}
}
