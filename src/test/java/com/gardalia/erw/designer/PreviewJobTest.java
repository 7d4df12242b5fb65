package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.client.OD_Preview;

import org.junit.jupiter.api.Test;

class PreviewJobTest {

	@Test
	void previewShowsTheRows() throws Exception {
		try (DesignerSession s = DesignedReport.open()) {
			s.click("View", "Preview");
			Thread.sleep(2000);
			DesignerSession.idle();
			OD_Preview prv = s.gui.prv;
			System.out.println("PAGES " + prv.getTotalPages() + " " + prv.getPage());
			System.out.println("CTRLS " + prv.getPageInfo().getControls());
		}
	}
}
