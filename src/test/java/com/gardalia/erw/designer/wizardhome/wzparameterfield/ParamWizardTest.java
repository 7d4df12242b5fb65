package com.gardalia.erw.designer.wizardhome.wzparameterfield;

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

import com.gardalia.erw.common.ParmInfo;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IMetaData;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The parameter wizard: a parameter renamed on the Define Parameter tab is renamed in the section
 * query that uses it, and is the report's parameter on Finish; the list the wizard was given is
 * left as it was.
 */
class ParamWizardTest {

	@Test
	void aRenamedParameterIsRenamedInTheQueryThatUsesIt() throws Exception {
		ERWDesigner erwD = designerOver("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
		Section main = erwD.getMainSection();
		main.setWhere("EMP.SAL > {?OLD?}");
		ParmInfo old = new ParmInfo("OLD", "lowest salary", ParmInfo.P_INTEGER, "1");
		old.setTable("EMP");
		old.setColumn("SAL");
		Vector<ParmInfo> existing = new Vector<>();
		existing.add(old);

		drive(() -> new ParamWizardDlg(null, (IMetaData) erwD.getDataSource(), erwD, existing), () -> {
			WizardBase wb = await("Parameter Field Definition Wizard");
			next(wb);
			edt(() -> {
				WZ_parameter_sheet2 params = (WZ_parameter_sheet2) tab(wb);
				params.lParams.select(0);
				params.tfId.setText("LOW");
				params.bUpdate.doClick();
			});
			next(wb);
			next(wb);	// Modify Query takes the renamed parameter
			finish(wb);
		});

		Vector<?> params = field(erwD, "vParms");
		assertEquals(1, params.size());
		assertEquals("LOW", ((ParmInfo) params.firstElement()).getMacro());
		assertTrue(main.getWhere().contains("{?LOW?}"), main.getWhere());
		assertEquals("OLD", old.getMacro());
	}
}
