/*
 * Drives the stored object wizard over a hand-built structure that holds one procedure, then
 * checks the settings the dialog hands back for that procedure's one parameter. The anonymous
 * ISOStructure answers each query with fixed arrays for RAISE and PCT, and its set, link and
 * destroy methods do nothing, so the dialog can only read from it. The test creates the dialog
 * inside drive and keeps it in an AtomicReference, because the lambda cannot assign a local
 * variable. The second lambda steps through the tabs and presses Finish, and getParamInfo is read
 * only after drive returns.
 */
package com.gardalia.erw.designer.wizardhome.wzstoredprocedure;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.designerOver;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.ITable;

import java.sql.Types;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The stored object wizard lists the objects of the structure it is given; an input parameter
 * resolved to a constant on the Parameters tab comes back as that constant on Finish.
 */
class StoredProcedureWizardTest {

	/** One stored procedure, RAISE(IN PCT INTEGER), with no result set or return value. */
	static final ISOStructure RAISE = new ISOStructure() {
		public String[] getSONames() { return new String[] { "RAISE" }; }
		public String[] getSOParamNames(String so) { return new String[] { "PCT" }; }
		public int[] getSOParamTypes(String so) { return new int[] { 1 }; }
		public int[] getSOParamDataTypes(String so) { return new int[] { Types.INTEGER }; }
		// With no return value and null result-set arrays, PCT is the only item the Specifications
		// tab has to list.
		public int getSOReturnMask(String so) { return SO_RT_NoReturn; }
		public int getSOReturnType(String so) { return Types.NULL; }
		public String[] getSORSColumnNames(String so) { return null; }	// no result set
		public int[] getSORSColumnTypes(String so) { return null; }
		public boolean isNullable(String so, String param, int number) { return false; }
		public int[] getSOOverriddenParamDataTypes(String so) { return null; }
		public void setOverriddenParamDataTypes(String so, int[] types) { }
		public void setSOParamValue(String so, String param, Object value) { }
		public boolean linkInputParameter(String so, String param, Object value) { return false; }
		public boolean linkOutputParameter(String so, String param, Object value) { return false; }
		public void destroyEntireStructure() { }
		public Object getSOReturnValue(String so) { return null; }
		public ITable getSOResultSet(String so) { return null; }
		public void destroySO(String so) { }
	};

	@Test
	void anInputParameterResolvedToAConstant() throws Exception {
		ERWDesigner erwD = designerOver();
		AtomicReference<StoredProcedureDlg> dlg = new AtomicReference<>();
		// The first lambda builds the dialog and stores it; the second works the wizard once it is
		// open under the awaited title.
		drive(() -> dlg.set(new StoredProcedureDlg(null, RAISE, erwD, StoredProcedureDlg.SPD_ALLTYPES, null, null, true)), () -> {
			WizardBase wb = await("Stored Object Descriptor");
			next(wb);	// Connection Info: H2 says it supports no stored procedures
			edt(() -> assertEquals("NO", ((WZ_ConnectionInfo_Sheet2) tab(wb)).sci.laSupports.getText().trim()));
			next(wb);	// Specifications: RAISE and its parameter PCT
			edt(() -> {
				SOParamHooks params = ((WZ_Specifications_Sheet3) tab(wb)).soph;
				// PCT is expected to be selected already when the tab opens, so the constant set
				// below applies to it without a click on the list.
				assertEquals("PCT", params.ilParams.getSelectedItem());
				// Checking the constant box and typing 5 is what Finish records as IP_TYPE
				// CONSTANT with IP_CONST_VALUE 5; the value comes back as the string typed, not as
				// an integer.
				params.cbConst.setSelected(true);
				params.tfValueIP.setText("5");
			});
			finish(wb);
		});
		// getParamInfo maps each parameter name to a Properties of its settings; here the only key
		// is PCT.
		Properties pct = (Properties) dlg.get().getParamInfo().get("PCT");
		assertEquals("CONSTANT", pct.get("IP_TYPE"));
		assertEquals("5", pct.get("IP_CONST_VALUE"));
	}
}
