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
import com.gardalia.erw.designer.wizardhome.wznewreport.ImageList;
import com.gardalia.erw.designer.wizardhome.wzstoredprocedure.WZ_Specifications_Sheet3;

import java.awt.event.MouseEvent;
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

	/** Procedure SPAN(LOW, HIGH): the rows of EMP that earn LOW to HIGH. */
	public static void span(Integer low, Integer high, ResultSet[] rows) throws SQLException {
		PreparedStatement p = DriverManager.getConnection("jdbc:default:connection").prepareStatement("SELECT NAME, SAL FROM EMP WHERE SAL BETWEEN ? AND ?");
		p.setObject(1, low, Types.INTEGER);
		p.setObject(2, high, Types.INTEGER);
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

	/** SPAN(6, 15) gives Ann alone: 6 goes to LOW and 15 to HIGH, whatever order the section keeps its parameters in. */
	@Test
	void aTwoParameterProcedureGetsEachValueAtItsOwnParameter(@TempDir Path dir) throws Exception {
		assertEquals(List.of("Ann", "10", "Bob", "20", "Cid", "5", "Ann"), PreviewJobTest.rows(preview(dir, "Insert STOREDPROC SECTION Sibling", List.of("SPAN", "6", "15"))));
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
		return preview(dir, item, List.of("RICH", "9"), page);
	}

	/** The same with call's procedure and its parameters' constant values (call: name, values). */
	private static OD_Preview preview(Path dir, String item, List<String> call, String... page) throws Exception {
		System.setProperty("derby.stream.error.file", dir.resolve("derby.log").toString());
		String url = "jdbc:derby:memory:sp" + System.nanoTime();
		try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)");
			st.execute("CREATE PROCEDURE RICH(IN LOW INT) PARAMETER STYLE JAVA READS SQL DATA LANGUAGE JAVA DYNAMIC RESULT SETS 1 EXTERNAL NAME '"
					+ StoredProcedureJobTest.class.getName() + ".rich'");
			st.execute("CREATE PROCEDURE SPAN(IN LOW INT, IN HIGH INT) PARAMETER STYLE JAVA READS SQL DATA LANGUAGE JAVA DYNAMIC RESULT SETS 1 EXTERNAL NAME '"
					+ StoredProcedureJobTest.class.getName() + ".span'");
		}
		try (DesignerSession s = DesignerSession.start()) {
			DesignedReport.connect(s, "standin.jdbc.ResultColumnsDriver", "jdbc:resultcolumns:" + url);
			DesignedReport.layOut(s);

			ToolsJobTest.clickIn(s, "DTL_00", 400);
			s.click("Insert", item);
			WizardBase wb = await("Stored Object Descriptor");
			next(wb);
			next(wb);
			for (int t = 0; t < 100 && (int) field(field(field(tab(wb), "soph"), "ilParams"), "hRow") < 0; t++)
				Thread.sleep(50);	// the parameter list's rows are measured when it is first painted
			edt(() -> {
				WZ_Specifications_Sheet3 spec = (WZ_Specifications_Sheet3) tab(wb);
				assertEquals("RICH", ((ESLList) field(spec, "ilSO")).getSelectedItem());
				((ESLList) field(spec, "ilSO")).setSelected((Object) call.get(0));
				for (int i = 1; i < call.size(); i++) {	// a click on each parameter after the first, then its constant value
					ImageList params = field(field(spec, "soph"), "ilParams");
					int y = (i - 1) * (int) field(params, "hRow") + 5;
					if (i > 1)
						for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
							params.dispatchEvent(new MouseEvent(params, id, 0, 0, 5, y, 1, false, MouseEvent.BUTTON1));
					((JCheckBox) field(field(spec, "soph"), "cbConst")).setSelected(true);
					((JTextField) field(field(spec, "soph"), "tfValueIP")).setText(call.get(i));
				}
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
