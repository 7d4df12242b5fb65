/*
 * Drives the database connection wizard through its driver, URL and Tables tabs against an
 * in-memory H2 database holding two tables. The wizard connects when the Tables tab is reached,
 * and the test moves one table to the selected list there. After Finish, the dialog's handler is
 * read to check that it is still connected and that its table names are exactly that one table.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbcconnwizard;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.drive;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * The connection wizard connects with the driver and URL given on its tabs when the Tables tab is
 * reached, and on Finish the handler's working set is the tables moved to the selected list.
 */
class JDSWizardTest {

	@Test
	void connectsAndKeepsTheChosenTablesAsTheWorkingSet() throws Exception {
		// `DB_CLOSE_DELAY=-1` keeps EMP and DEPT in the named in-memory database, so the wizard's
		// own connection to `jdbc:h2:mem:jdswiz` finds them.
		Connection keep = DriverManager.getConnection("jdbc:h2:mem:jdswiz;DB_CLOSE_DELAY=-1");
		try (Statement st = keep.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20))");
			st.execute("CREATE TABLE DEPT(ID INT)");
		}
		AtomicReference<JDSWizardDlg> dlg = new AtomicReference<>();
		// The dialog is kept so that its JDBC handler can be read after the wizard has closed.
		drive(() -> dlg.set(new JDSWizardDlg(null, null)), () -> {
			WizardBase wb = await("Connecting to a database");
			next(wb);
			edt(() -> ((WZ_jdsdriver_sheet2) tab(wb)).setDriver("org.h2.Driver"));
			next(wb);
			edt(() -> ((WZ_jdsurl_sheet3) tab(wb)).setUrl("jdbc:h2:mem:jdswiz"));
			next(wb);
			// One tab lies between the URL and Tables tabs and is passed unchanged. Reaching
			// Tables is what connects and fills `availableList`.
			next(wb);	// Tables: connects and lists the tables
			edt(() -> {
				WZ_jdstables_sheet5 tables = (WZ_jdstables_sheet5) tab(wb);
				assertTrue(tables.availableList.getElementVector().containsAll(Arrays.asList("EMP", "DEPT")));
				// DEPT alone is moved across, so the handler's working set must be just DEPT and
				// not EMP.
				tables.availableList.setSelected(new Object[] { "DEPT" });
				tables.bAddSel.doClick();
			});
			finish(wb);
		});
		keep.close();
		JDBCHandler jh = dlg.get().getJDBCHandler();
		assertTrue(jh.isConnected());
		assertEquals(Arrays.asList("DEPT"), jh.getTableNames());
	}
}
