/*
 * Checks that style 0 unticks the border box, and that ticking it again gives style 3 rather than
 * the earlier 5.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class BorderSelectTest {

	@Test
	void styleZeroUnticksTheBorderAndTickingItAgainGivesASolidLine() {
		BorderSelect bs = new BorderSelect("Border", "Style", "Color");
		bs.setBorder(5, Color.red);
		assertEquals(5, bs.getBorderStyle());
		assertEquals(Color.red, bs.getBorderColor());

		bs.setBorder(0, Color.blue);
		assertEquals(0, bs.getBorderStyle());

		// The box is ticked directly, as a user click would tick it.
		bs.cbEnable.setSelected(true);
		assertEquals(3, bs.getBorderStyle());
	}
}
