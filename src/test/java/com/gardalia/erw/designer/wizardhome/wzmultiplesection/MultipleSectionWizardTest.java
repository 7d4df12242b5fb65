/*
 * Checks that the Multiple Section wizard writes the master-detail link as the detail section's
 * where clause. A template gives section EMP a detail zone ROWS holding field IDFLD bound to
 * EMP.ID. On the event thread, section PAY is then nested in ROWS and given a field on PAY.AMOUNT.
 * The wizard is driven to pick EMP and PAY, link IDFLD to PAY.EMPID, and confirm. The nested
 * section's `getWhere` is checked afterwards.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.selectNode;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.ERW;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The master-detail wizard links a control of the master section to a column of the nested
 * detail section; on Finish the detail section's where clause is the condition it confirmed.
 */
class MultipleSectionWizardTest {

	/**
	 * The template gives EMP a single detail zone ROWS. Its one field, IDFLD, is the master
	 * control the link is made from.
	 */
	static final String TEMPLATE = String.join("\n",
		"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
		"DETAIL=ROWS  PARENT=EMP",
		"ZONE=ROWS  HEIGHT=0.3  VISIBLE=true",
		"CONTROL=IDFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.ID}",
		"MAP=EMP  HDRS={ } DETAILS={ ROWS } FTRS={ }",
		"MAP=N_U_L_L ORDER={EMP }");

	@Test
	void theLinkBecomesTheDetailSectionsWhereClause() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(ID INT, NAME VARCHAR(20))", "CREATE TABLE PAY(EMPID INT, AMOUNT INT)");
		ERW erw = erwD.getEngine();
		erw.readTemplate(new ByteArrayInputStream(TEMPLATE.getBytes()));
		erwD.importTemplate(erw.getTmplMgr());
		AtomicReference<Section> pay = new AtomicReference<>();
		// The designer's section tree and labels are changed on the event thread. The new section
		// is kept in a holder so its where clause can be read after the wizard closes.
		edt(() -> {
			// a detail section PAY nested in the rows of EMP, showing PAY.AMOUNT
			Section sn = new Section("PAY", 2);
			erwD.getHierarchyPanel().findZone("ROWS").addChildSection(sn);
			Zone z = new Zone("PAYROWS", 41, 6);
			sn.appendChild(z);
			GuiLabel gl = new GuiLabel("AMTFLD");
			// Type 2 is the data-field kind that the other wizard tests also filter on.
			gl.setType(2);
			gl.setColName("PAY.AMOUNT");
			gl.setZone(z);
			gl.setSectionId("PAY");
			erwD.addControlToUI(gl);
			// The hierarchy panel is refreshed so that the wizard's section trees list PAY under
			// EMP when they are built.
			erwD.getHierarchyPanel().refreshPanel();
			pay.set(sn);
		});

		drive(() -> new MultipleSectionWizardDlg(null, erwD), () -> {
			WizardBase wb = await("Multiple Section Report");
			next(wb);
			edt(() -> {
				WZ_msallsect_sheet2 sections = (WZ_msallsect_sheet2) tab(wb);
				selectNode(sections.tpSections, "EMP");
				selectNode(sections.tpChildren, "PAY");
			});
			next(wb);	// Columns: the master's controls, the detail's tables and columns
			edt(() -> {
				WZ_mscolumns_sheet3 columns = (WZ_mscolumns_sheet3) tab(wb);
				columns.lstParent.setSelected((Object) "IDFLD");
				// The master control comes from a list and the detail column from a tree. Link
				// pairs the two selections.
				selectNode(columns.tpFields, "EMPID");
				columns.bLink.doClick();
			});
			next(wb);
			next(wb);	// Confirm
			finish(wb);
		});
		// The expected clause compares the detail column with the master control's name wrapped in
		// `@`. Surrounding spaces are trimmed before the comparison.
		assertEquals("PAY.EMPID = @IDFLD@", pay.get().getWhere().trim());
	}
}
