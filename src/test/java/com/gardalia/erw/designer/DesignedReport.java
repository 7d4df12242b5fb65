package com.gardalia.erw.designer;

import static com.gardalia.erw.designer.wizardhome.WizardDriver.chooseNameAndSal;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.edt;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.finish;
import static com.gardalia.erw.designer.wizardhome.WizardDriver.pickStyle;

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
			layOut(s);
			return s;
		} catch (Exception | Error e) {
			s.close();
			throw e;
		}
	}

	/** File > New's Single Table wizard over EMP's NAME and SAL in the connected designer. */
	static void layOut(DesignerSession s) throws Exception {
		WizardBase sr = newReport(s, 2, "Create a Simple Report");
		chooseNameAndSal(sr);
		finish(sr);
		DesignerSession.idle();
	}

	/** The designer as ERWGui's main opens it, connected to a new H2 database made by the statements. */
	static DesignerSession connected(String... statements) throws Exception {
		DesignerSession s = DesignerSession.start();
		try {
			connectH2(s, statements);
			return s;
		} catch (Exception | Error e) {
			s.close();
			throw e;
		}
	}

	/** Connects the designer to a new H2 database made by the statements. */
	static void connectH2(DesignerSession s, String... statements) throws Exception {
		String url = "jdbc:h2:mem:" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			for (String m : statements)
				st.execute(m);
		}
		connect(s, "org.h2.Driver", url);
	}

	/** What the Connect dialog's JDBC sheet and Apply do with the active handler. */
	static void connect(DesignerSession s, String driver, String url) throws Exception {
		edt(() -> {
			JDBCHandler h = (JDBCHandler) s.gui.getActiveDataSource();
			h.connect(driver, url, "", "", true);
			s.gui.getERW().setDataSource(h);
			s.gui.setActiveDataSource(h);
		});
	}

	/** File > New, the style at this place of the list (1 Blank .. 6 Label), Finish; the style's wizard. */
	static WizardBase newReport(DesignerSession s, int style, String wizard) throws Exception {
		s.click("File", "New");
		return pickStyle(style, wizard);
	}
}
