package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.await;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.field;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finishLater;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.next;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.tab;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * For the preview and output job tests: the designer as ERWGui's main opens it, connected (as the
 * Connect dialog leaves it) to an H2 table EMP(NAME, SAL) of three rows, with a report laid out by
 * File > New's Single Table wizard over NAME and SAL; and the connecting and File > New for the
 * other job tests.
 */
final class DesignedReport {

	private DesignedReport() {
	}

	/** more: further statements run on the database before it is connected. */
	static DesignerSession open(String... more) throws Exception {
		String[] all = new String[more.length + 2];
		all[0] = "CREATE TABLE EMP(NAME VARCHAR(20), SAL INT)";
		all[1] = "INSERT INTO EMP VALUES('Ann',10),('Bob',20),('Cid',5)";
		System.arraycopy(more, 0, all, 2, more.length);
		DesignerSession s = connected(all);
		try {
			WizardBase sr = newReport(s, 2, "Create a Simple Report");
			next(sr);
			edt(() -> {
				ESLList lTables = field(tab(sr), "lTables");
				ESLList lFields = field(tab(sr), "lFields");
				lTables.setSelected((Object) "EMP");
				lFields.setSelected(new int[] { lFields.getIndexOf("NAME"), lFields.getIndexOf("SAL") });
			});
			finish(sr);
			DesignerSession.idle();
			return s;
		} catch (Exception | Error e) {
			s.close();
			throw e;
		}
	}

	/** The designer as ERWGui's main opens it, connected to a new H2 database made by the statements. */
	static DesignerSession connected(String... statements) throws Exception {
		DesignerSession s = DesignerSession.start();
		try {
			connect(s, statements);
			return s;
		} catch (Exception | Error e) {
			s.close();
			throw e;
		}
	}

	/** Connects the designer, as the Connect dialog's JDBC sheet and Apply do with the active handler, to a new H2 database made by the statements. */
	static void connect(DesignerSession s, String... statements) throws Exception {
		String url = "jdbc:h2:mem:" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			for (String m : statements)
				st.execute(m);
		}
		edt(() -> {
			JDBCHandler h = (JDBCHandler) s.gui.getActiveDataSource();
			h.connect("org.h2.Driver", url, "", "", true);
			s.gui.getERW().setDataSource(h);
			s.gui.setActiveDataSource(h);
		});
	}

	/** File > New, the style at this place of the list (1 Blank .. 6 Label), Finish; the style's wizard. */
	static WizardBase newReport(DesignerSession s, int style, String wizard) throws Exception {
		s.click("File", "New");
		WizardBase nr = await("New Report");
		next(nr);
		edt(() -> ((ImageView) field(tab(nr), "iview")).setSelectedIndex(style - 1));
		finishLater(nr);
		return await(wizard);
	}
}
