/*
 * Checks how rich text is parsed and laid out. RichText.parseString turns tagged text into a
 * linked list of AttrInfo runs, one per change of style, and PlainText.buildString writes such a
 * list back as tags. RichTextControl wraps the runs into lines for a width, and that layout
 * happens in getFullHeight, so getLines and findLine are read only after it.
 */
package com.gardalia.erw.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.time.Duration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class RichTextControlTest {

	@Test
	void narrowWidthWrapsTheRunsIntoLinesThatFindLineLocates() {
		RichTextControl rtc = new RichTextControl("<b>one two</b> three four five six");
		// A width of 60 pixels is narrower than the text, which forces several lines.
		rtc.getFullHeight(new Rectangle(0, 0, 60, 500));
		Vector lines = rtc.getLines();
		assertTrue(lines.size() > 1);

		// The lines cover the text once, in order, with no character lost or repeated.
		StringBuilder sb = new StringBuilder();
		for (Object li : lines)
			sb.append(li.toString().replaceAll("[()\n]", ""));
		assertEquals("one two three four five six", sb.toString());

		// The bold run comes first in the list and the plain run second. findLine maps a run and a
		// position inside it to the line holding that character: position 1 of the bold run is on
		// the first line, and the end of six is on the last.
		AttrInfo bold = (AttrInfo) rtc.getLinkList().getRoot();
		AttrInfo plain = (AttrInfo) bold.getNext();
		assertSame(lines.firstElement(), rtc.findLine(bold, 1));
		assertSame(lines.lastElement(), rtc.findLine(plain, plain.getText().indexOf("six") + 1));
	}

	@Test
	void aCharacterWiderThanTheControlAfterTheFirstRunGetsItsOwnLine() {
		RichTextControl rtc = new RichTextControl("<b>a</b>W");
		// Narrower than any character: each character must still end on a line of its own.
		Vector lines = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			// The insets plus 1 pixel leave a single pixel for text, and the timeout fails the
			// test if wrapping never ends.
			rtc.getFullHeight(new Rectangle(0, 0, rtc.leftInset + rtc.rightInset + 1, 500));
			return rtc.getLines();
		});
		StringBuilder sb = new StringBuilder();
		for (Object li : lines)
			sb.append(li.toString().replaceAll("[()\n]", ""));
		assertEquals("aW", sb.toString());
	}

	@Test
	void textAfterAHyperlinkKeepsItsOwnStyle() throws Exception {
		LinkList ll = RichText.parseString("<FONT size=\"10\" face=\"Dialog\"><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">go "
				+ "<A href=\"http://x\" caption=\"here\"> now</COLOR></FONT>");
		// The root run is "go ". The link run shows its caption, underlined, and the run after it
		// must return to underline 0 and the black set by the enclosing COLOR tag.
		AttrInfo link = (AttrInfo) ll.getRoot().getNext();
		AttrInfo after = (AttrInfo) link.getNext();
		assertEquals("here", link.getText());
		assertEquals(1, link.getUnderline());
		assertEquals(" now", after.getText());
		assertEquals(0, after.getUnderline());
		assertEquals(Color.black, after.getForeground());
	}

	@Test
	void aChangeFromSingleToDoubleUnderlineSurvivesSaving() throws Exception {
		LinkList ll = RichText.parseString("<FONT size=\"10\" face=\"Dialog\"><U type=\"SINGLE\">one</U><U type=\"DOUBLE\">two</U></FONT>");
		// Round trip through buildString and parseString: the second run must still carry
		// underline 2, the value DOUBLE gives.
		LinkList back = RichText.parseString(PlainText.buildString(ll, true));
		AttrInfo two = (AttrInfo) back.getRoot().getNext();
		assertEquals("two", two.getText());
		assertEquals(2, two.getUnderline());
	}
}
