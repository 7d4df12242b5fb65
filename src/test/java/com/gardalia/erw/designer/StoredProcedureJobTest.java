package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.client.Control;
import com.gardalia.erw.client.OD_Preview;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.wzstoredprocedure.WZ_Specifications_Sheet3;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Insert > STOREDPROC section over a Derby stored procedure, reached through the stand-in driver
 * stubs/standin/jdbc/ResultColumnsDriver, which reports the procedure's result-set columns.
 */
public class StoredProcedureJobTest {

	/** Procedure RICH(LOW): the rows of EMP that earn more than LOW. */
	public static void rich(Integer low, ResultSet[] rows) throws SQLException {
		PreparedStatement p = DriverManager.getConnection("jdbc:default:connection").prepareStatement("SELECT NAME, SAL FROM EMP WHERE SAL > ?");
		p.setObject(1, low, Types.INTEGER);
		rows[0] = p.executeQuery();
	}

	@Test
	void aStoredProcedureSectionShowsTheProceduresRowsInThePreview(@TempDir Path dir) throws Exception {
		assertEquals(List.of("Ann", "10", "Bob", "20", "Cid", "5", "Ann", "Bob"), PreviewJobTest.rows(preview(dir, "Insert STOREDPROC SECTION Sibling")));
	}

	@Test
	void aNestedStoredProcedureSectionShowsTheProceduresRowsUnderEachRow(@TempDir Path dir) throws Exception {
		assertEquals(List.of("Ann", "10", "Ann", "Bob", "Bob", "20", "Ann", "Bob", "Cid", "5", "Ann", "Bob"),
				PreviewJobTest.rows(preview(dir, "Insert STOREDPROC SECTION Nested")));
	}

	/** On the preview's last page the Report Summary sits 0.06 inch into the report footer (its top 0.5), not in the margin. */
	@Test
	void theReportSummaryStaysInItsZoneAfterAStoredProcedureSection(@TempDir Path dir) throws Exception {
		Control c = (Control) preview(dir, "Insert STOREDPROC SECTION Sibling", GlobalResources.ERW_LAST + " Page").getPageInfo().getControls().lastElement();
		assertEquals("<< Double-Click here for Report Summary >>", c.toString());
		assertEquals(0.56, c.getBounds().y, 0.001);
	}

	/**
	 * The preview after this Insert item in the detail zone of a report over EMP, RICH(9)'s NAME in
	 * its section, and then the View menu's page item, if any.
	 */
	private static OD_Preview preview(Path dir, String item, String... page) throws Exception {
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		String url = "jdbc:derby:memory:sp" + System.nanoTime();
		try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)");
			st.execute("CREATE PROCEDURE RICH(IN LOW INT) PARAMETER STYLE JAVA READS SQL DATA LANGUAGE JAVA DYNAMIC RESULT SETS 1 EXTERNAL NAME '"
					+ StoredProcedureJobTest.class.getName() + ".rich'");
		}
		try (DesignerSession s = DesignerSession.start()) {
			DesignedReport.connect(s, "standin.jdbc.ResultColumnsDriver", "jdbc:resultcolumns:" + url);
			DesignedReport.layOut(s);

			ToolsJobTest.clickIn(s, "DTL_00", 400);
			s.click("Insert", item);
			WizardBase wb = await("Stored Object Descriptor");
			next(wb);
			next(wb);
			edt(() -> {
				WZ_Specifications_Sheet3 spec = (WZ_Specifications_Sheet3) tab(wb);
				assertEquals("RICH", ((ESLList) field(spec, "ilSO")).getSelectedItem());
				((JCheckBox) field(field(spec, "soph"), "cbConst")).setSelected(true);	// LOW = 9
				((JTextField) field(field(spec, "soph"), "tfValueIP")).setText("9");
				((JTabbedPane) field(spec, "tpSO")).setSelectedIndex(1);	// ResultSet: NAME
				((JCheckBox) field(field(spec, "sorsd"), "cbInclude")).setSelected(true);
			});
			finish(wb);
			s.click("View", "Preview");
			for (String p : page)
				s.click("View", p);
			return s.gui.prv;
		}
	}
}
