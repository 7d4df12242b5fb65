package com.gardalia.erw.designer.wizardhome.wznewreport;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The New Report wizard over a connected data source (an H2 table through JDBCHandler): the
 * Single Table style opens the simple report wizard, and the two fields chosen there become the
 * data fields of the designed template.
 */
class NewReportWizardTest {

	@Test
	void singleTableStyleLaysOutTheChosenFields() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");

		drive(() -> new NRPTWizardDlg(null, erwD), () -> {
			WizardBase nr = await("New Report");
			next(nr);
			edt(() -> ((ImageView) field(tab(nr), "iview")).setSelectedIndex(1));	// Single Table
			finishLater(nr);

			WizardBase sr = await("Create a Simple Report");
			next(sr);	// Fields: the sheet fills its lists from the data source
			edt(() -> {
				ESLList lTables = field(tab(sr), "lTables");
				ESLList lFields = field(tab(sr), "lFields");
				lTables.setSelected((Object) "EMP");
				lFields.setSelected(new int[] { lFields.getIndexOf("NAME"), lFields.getIndexOf("SAL") });
			});
			finish(sr);
		});

		List<String> columns = new ArrayList<>();
		for (Object o : (Vector<?>) field(erwD.getFreeForm(), "vLabels")) {
			GuiLabel gl = (GuiLabel) o;
			if (gl.getType() == 2)
				columns.add(gl.getColName());
		}
		assertEquals(Arrays.asList("EMP.NAME", "EMP.SAL"), columns);
	}
}
