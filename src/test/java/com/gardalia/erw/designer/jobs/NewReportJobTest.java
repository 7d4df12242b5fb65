package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Job 1 of issue 15: File > New in the designer ERWGui's main opens, over an H2 table connected
 * through JDBCHandler; each report style's wizard leaves a template with the fields chosen in it.
 */
class NewReportJobTest {

	private static DesignerSession connected() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Cid','B',5)");
		}
		DesignerSession s = DesignerSession.start();
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		edt(() -> {
			s.gui.addDataSource(h);
			s.gui.setActiveDataSource(h);
		});
		return s;
	}

	/** File > New, the style at this place of the list (1 Blank .. 6 Label), Finish; the style's wizard. */
	private static WizardBase newReport(DesignerSession s, int style, String wizard) throws Exception {
		s.click("File", "New");
		WizardBase nr = await("New Report");
		next(nr);
		edt(() -> ((ImageView) field(tab(nr), "iview")).setSelectedIndex(style - 1));
		finishLater(nr);
		return await(wizard);
	}

	private static List<String> dataFields(DesignerSession s) throws Exception {
		List<String> out = new ArrayList<>();
		edt(() -> {
			for (Object o : (Vector<?>) field(s.gui.erwD.getFreeForm(), "vLabels"))
				if (((GuiLabel) o).getType() == 2)
					out.add(((GuiLabel) o).getColName());
		});
		return out;
	}

	@Test
	void singleSection() throws Exception {
		try (DesignerSession s = connected()) {
			WizardBase sr = newReport(s, 2, "Create a Simple Report");
			next(sr);
			edt(() -> {
				ESLList lTables = field(tab(sr), "lTables");
				ESLList lFields = field(tab(sr), "lFields");
				lTables.setSelected((Object) "EMP");
				lFields.setSelected(new int[] { lFields.getIndexOf("NAME"), lFields.getIndexOf("SAL") });
			});
			finishLater(sr);
			DesignerSession.idle();
			assertEquals(Arrays.asList("EMP.NAME", "EMP.SAL"), dataFields(s));
		}
	}
}
