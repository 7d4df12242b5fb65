package com.gardalia.erw.designer.wizardhome.wznewreport;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.chooseNameAndSal;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.pickStyle;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
			WizardBase sr = pickStyle(2, "Create a Simple Report");	// Single Table
			chooseNameAndSal(sr);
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
