package com.gardalia.erw.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class RichTextControlTest {

	@Test
	void narrowWidthWrapsTheRunsIntoLinesThatFindLineLocates() {
		RichTextControl rtc = new RichTextControl("<b>one two</b> three four five six");
		rtc.getFullHeight(new Rectangle(0, 0, 60, 500));
		Vector lines = rtc.getLines();
		assertTrue(lines.size() > 1);

		// The lines cover the text once, in order, with no character lost or repeated.
		StringBuilder sb = new StringBuilder();
		for (Object li : lines)
			sb.append(li.toString().replaceAll("[()\n]", ""));
		assertEquals("one two three four five six", sb.toString());

		AttrInfo bold = (AttrInfo) rtc.getLinkList().getRoot();
		AttrInfo plain = (AttrInfo) bold.getNext();
		assertSame(lines.firstElement(), rtc.findLine(bold, 1));
		assertSame(lines.lastElement(), rtc.findLine(plain, plain.getText().indexOf("six") + 1));
	}
}
