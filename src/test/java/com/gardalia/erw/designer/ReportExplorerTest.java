/*
 * Opens the Report Explorer on a fresh designer and checks that its tree, fully expanded, lists
 * the report node and then its headers, section, detail zone and footers in order.
 */
package com.gardalia.erw.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.gardalia.erw.common.TOCElement;
import com.gardalia.erw.designer.reportexplorer.ReportExplorer;

import org.junit.jupiter.api.Test;

class ReportExplorerTest {

	@Test
	void theExplorerListsTheTemplatesSectionsAndZones() throws Exception {
		try (DesignerSession s = DesignerSession.start()) {
			s.click("Tools", "Report Explorer...");
			JDialog re = DesignerSession.waitFor(ReportExplorer.class, 5000);
			List<String> rows = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				JTree jt = DesignerSession.find(re, JTree.class);
				// Expanding a row adds rows below it, and getRowCount is reread on each pass, so
				// one forward loop opens every level.
				for (int i = 0; i < jt.getRowCount(); i++)
					jt.expandRow(i);
				for (int i = 0; i < jt.getRowCount(); i++)
					rows.add(((TOCElement) jt.getPathForRow(i).getLastPathComponent()).getValue().toString().trim());
			});
			assertEquals(List.of("Report", "RPT_HDR", "PG_HDR", "SEC_00", "DTL_00", "PG_FTR", "RPT_FTR"), rows);
		}
	}
}
