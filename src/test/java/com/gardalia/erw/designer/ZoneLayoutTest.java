/*
 * Checks how designer zones are laid out from top to bottom. Zones appended to a section stack one
 * below another. A zone inserted above another pushes the later zones down. A nested section
 * inside a zone makes that zone taller and moves the zones after it.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ZoneLayoutTest {

	/** The designer's blank template: five zones stacked by Section.appendChild. */
	private static Section blankTemplate() {
		// Starts from cleared static section state, so the name lookup in the second test sees
		// only the sections made here.
		Section.resetAllSections();
		Section sMain = new Section("SEC_00", 1);
		sMain.appendChild(new Zone("RPT_HDR", 75, 1));
		sMain.appendChild(new Zone("PG_HDR", 55, 3));
		sMain.appendChild(new Zone("DTL_00", 90, 6));
		sMain.appendChild(new Zone("PG_FTR", 55, 4));
		sMain.appendChild(new Zone("RPT_FTR", 75, 2));
		return sMain;
	}

	private static int y(Section sn, int i) {
		return ((Zone) sn.getChildAt(i)).getY();
	}

	@Test
	void appendedZonesAreStackedAndAnInsertAbovePushesTheRestDown() {
		Section sMain = blankTemplate();
		// The detail zone starts below the report header and page header, 75 + 55 = 130, and the
		// section height is the sum of all five zones, 350.
		assertEquals(130, y(sMain, 2));
		assertEquals(350, sMain.getTotalHeight());

		Zone detail = (Zone) sMain.getChildAt(2);
		detail.insertZone(new Zone("GRP_HDR", 30, Zone.GROUPHDR), true);

		assertEquals("GRP_HDR", sMain.getChildAt(2).toString());
		assertEquals(130, y(sMain, 2));
		assertEquals(160, detail.getY());
		assertEquals(305, y(sMain, 5)); // report footer: 275 + 30
	}

	@Test
	void aNestedSectionGrowsItsZoneAndMovesTheFollowingZones() {
		Section sMain = blankTemplate();
		Zone detail = (Zone) sMain.getChildAt(2);
		Section nested = new Section("SEC_01", Section.SUBSECTION);
		detail.addChildSection(nested);
		Zone zD = new Zone("DTL_01", 41, Zone.DETAIL);
		nested.appendChild(zD);

		assertEquals(220, zD.getY());
		assertEquals(15, zD.getX());
		// The detail zone's own 90 plus the nested zone's 41 gives 131.
		assertEquals(131, detail.getTotalHeight());
		assertEquals(261, y(sMain, 3)); // page footer: 220 + 41
		assertEquals(nested, Section.findSectionByName("sec_01"));
	}
}
