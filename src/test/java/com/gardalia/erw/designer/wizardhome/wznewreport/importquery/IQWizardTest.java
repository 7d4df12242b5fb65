/*
 * Drives the Import SQL Query wizard over an EMP table, typing a query, moving some of its columns
 * to the report, and sometimes setting a summary. The designer is then read back. The tests check
 * the main section's query, the data-field columns and reset criteria found in `vLabels`, and
 * where the summary labels sit relative to the report footer and the column titles. Finish lays
 * out the designer, and each test reads only the labels and zones that layout produced.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The import-query wizard: the query typed in becomes the main section's query, of its columns
 * the two moved to the report become its data fields, and a summary resets where the Summary tab
 * says, not where it is placed.
 */
class IQWizardTest {

	@Test
	void theImportedQueryDrivesTheSectionAndTheChosenColumnsBecomeFields() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
		String query = "SELECT NAME, DEPT, SAL FROM EMP";

		drive(() -> new IQWizardDlg(null, erwD), () -> {
			WizardBase wb = await("Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			// The query typed here must come back unchanged from the main section, as the first
			// assertion after the wizard checks.
			edt(() -> ((JTextArea) field(tab(wb), "queryTextArea")).setText(query));
			next(wb);	// Fields: the query's columns
			edt(() -> {
				WZ_Fields_Sheet3 fields = (WZ_Fields_Sheet3) tab(wb);
				// The Fields tab lists the query's columns in the order of its select list.
				assertEquals(Arrays.asList("NAME", "DEPT", "SAL"), fields.lFields.getElementVector());
				// Indices 0 and 2 pick NAME and SAL from NAME, DEPT, SAL, leaving DEPT out of the
				// report.
				fields.lFields.setSelected(new int[] { 0, 2 });
				fields.bAdd.doClick();
			});
			// Index 5 of `resetAfter` is the report footer choice, which must show up as the reset
			// criteria `RPT_FTR` even though the summary is placed in the group footer.
			next(wb);	// Summary: a summary of SAL in the group footer that resets with the report footer
			edt(() -> {
				WZ_Summary_Sheet4 summary = (WZ_Summary_Sheet4) tab(wb);
				((JComboBox<?>) field(summary, "availableFields")).setSelectedItem("SAL");
				((JCheckBox) field(summary, "allowSummary")).doClick();
				((ESLList) field(summary, "resetAfter")).setSelectedIndex(5);
			});
			next(wb);
			finish(wb);
		});

		assertEquals(query, erwD.getMainSection().getSectionQuery());
		List<String> columns = new ArrayList<>();
		List<String> resets = new ArrayList<>();
		// Data fields contribute their column names. Any other label that has a non-empty reset
		// criteria contributes that criteria, so exactly one summary reset is expected.
		for (Object o : (Vector<?>) field(erwD.getFreeForm(), "vLabels")) {
			GuiLabel gl = (GuiLabel) o;
			if (gl.getType() == 2)
				columns.add(gl.getColName());
			else if (gl.getResetCriteria() != null && !gl.getResetCriteria().isEmpty())
				resets.add(gl.getResetCriteria());
		}
		assertEquals(Arrays.asList("NAME", "SAL"), columns);
		assertEquals(Arrays.asList("RPT_FTR"), resets);
	}

	@Test
	void theReportFooterEndsWithItsReportSummary() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");

		drive(() -> new IQWizardDlg(null, erwD), () -> {
			WizardBase wb = await("Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			edt(() -> ((JTextArea) field(tab(wb), "queryTextArea")).setText("SELECT NAME, SAL FROM EMP"));
			next(wb);	// Fields
			edt(() -> {
				WZ_Fields_Sheet3 fields = (WZ_Fields_Sheet3) tab(wb);
				fields.lFields.setSelected(new int[] { 0, 1 });
				fields.bAdd.doClick();
			});
			next(wb);
			next(wb);
			finish(wb);
		});

		// With both fields moved and no summary set, the report footer still gets the report
		// summary label `CID_RPT_SUMM`.
		Zone footer = erwD.getHierarchyPanel().findZone("RPT_FTR");
		GuiLabel summary = erwD.getFreeForm().findLabel("CID_RPT_SUMM");
		// The bottom of the summary, its y plus its height, must equal the footer zone's bottom
		// edge.
		assertEquals(summary.getY() + summary.getHeight(), footer.getY() + footer.getHeight());
	}

	/** A summary placed in the group header sits on the row of the column titles, right after the last one. */
	@Test
	void aGroupHeaderSummaryFollowsTheColumnTitles() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
		drive(() -> new IQWizardDlg(null, erwD), () -> {
			WizardBase wb = await("Import SQL Query Wizard");
			next(wb);
			next(wb);	// Query
			edt(() -> ((JTextArea) field(tab(wb), "queryTextArea")).setText("SELECT NAME, DEPT, SAL FROM EMP"));
			next(wb);	// Fields: all three
			edt(() -> {
				WZ_Fields_Sheet3 fields = (WZ_Fields_Sheet3) tab(wb);
				fields.lFields.setSelected(new int[] { 0, 1, 2 });
				fields.bAdd.doClick();
			});
			next(wb);	// Summary: DEPT's, in the group header
			edt(() -> {
				WZ_Summary_Sheet4 summary = (WZ_Summary_Sheet4) tab(wb);
				((JComboBox<?>) field(summary, "availableFields")).setSelectedItem("DEPT");
				((JCheckBox) field(summary, "allowSummary")).doClick();
				((ESLList) field(summary, "inZone")).setSelectedIndex(2);
			});
			next(wb);
			finish(wb);
		});

		// `CID_LBL_2` is used as the last of the three column titles, one for each selected
		// column.
		GuiLabel lastTitle = erwD.getFreeForm().findLabel("CID_LBL_2");
		GuiLabel summary = erwD.getFreeForm().findLabel("CID_FOR_1");
		assertEquals(lastTitle.getY(), summary.getY());
		// The gap is the summary's x minus the title's right edge. For example, a title at x 200
		// with width 80 ends at 280, so a summary at x 285 gives a gap of 5.
		int after = summary.getX() - (lastTitle.getX() + lastTitle.getWidth());
		// The summary must neither overlap the title nor start further from it than the designer's
		// horizontal gap.
		assertTrue(after >= 0 && after <= erwD.getHorizontalGap(), "the summary starts " + after + " pixels after the last title");
	}
}
