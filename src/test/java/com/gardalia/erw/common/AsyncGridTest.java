package com.gardalia.erw.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class AsyncGridTest {

	static AsyncLine line(AsyncGrid ag, int type, int cord) {
		for (Enumeration e = ag.getSegments().elements(); e.hasMoreElements();) {
			AsyncLine al = (AsyncLine) e.nextElement();
			if (al.getType() == type && (type == AsyncGrid.VERTICAL ? al.getX() : al.getY()) == cord)
				return al;
		}
		throw new AssertionError("no line at " + cord);
	}

	@Test
	void innerLinesAreBoundedByTheirNeighboursAndMoveTheLinesTiedToThem() throws Exception {
		// 3 rows of 20 and 4 columns of 30: a 120 by 60 box, verticals at 30, 60, 90,
		// horizontals at 20 and 40.
		AsyncGrid ag = new AsyncGrid(null, 0, 0, 3, 4, 20, 30);
		assertEquals(120, ag.getMaxX());
		assertEquals(60, ag.getMaxY());

		AsyncLine v60 = line(ag, AsyncGrid.VERTICAL, 60);
		assertEquals(30, v60.getLeftLimit(ag));
		assertEquals(90, v60.getRightLimit(ag));
		AsyncLine h20 = line(ag, AsyncGrid.HORIZONTAL, 20);
		assertEquals(0, h20.getTopLimit(ag));
		assertEquals(40, h20.getBottomLimit(ag));

		// Moving the right border drags the right ends of the horizontals spanning the box.
		ag.setXCord(ag.getRightLine(), 150);
		assertEquals(150, h20.getX() + h20.getLength());
		assertEquals(150, ag.getTopLine().getX() + ag.getTopLine().getLength());
	}
}
