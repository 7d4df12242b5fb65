package com.gardalia.erw.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.dathandler.DATMemoryRecord;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A template grouped on a column, with a sum in the group footer, run through ERW over a small
 * JDBC data source (H2 in memory).
 */
class ReportRunTest {

	static final String TEMPLATE = String.join("\n",
		"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"SECTION=EMP  DISTINCT=false  COLUMNAR=false",
		"GROUP=EMP HDR=DEPTHDR FTR=DEPTFTR LEVEL=1  COLUMNNAME={EMP.DEPT}",
		"ZONE=DEPTHDR  HEIGHT=0.3  VISIBLE=true",
		"ZONE=DEPTFTR  HEIGHT=0.3  VISIBLE=true",
		"DETAIL=ROWS  PARENT=EMP",
		"ZONE=ROWS  HEIGHT=0.2  VISIBLE=true",
		"CONTROL=DEPTFLD  PARENT=DEPTHDR  VISIBLE=true  BOUNDS={0.0,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.DEPT}",
		"CONTROL=NAMEFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={0.1,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.NAME}",
		"CONTROL=SALFLD  PARENT=ROWS  VISIBLE=true  BOUNDS={1.2,0.0,1.0,0.2}  TYPE=FIELD  SECTIONID=EMP  COLUMNNAME={EMP.SAL}",
		"CONTROL=TOTAL  PARENT=DEPTFTR  VISIBLE=true  BOUNDS={0.0,0.0,1.0,0.2}  TYPE=FORMULA  EXPRESSION={Sum(SALFLD)}  RESET=DEPTFTR",
		"MAP=EMP  HDRS={ DEPTHDR } DETAILS={ ROWS } FTRS={ DEPTFTR }",
		"MAP=N_U_L_L ORDER={EMP }");

	private static ERW engine() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = c.createStatement()) {
			st.execute("CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)");
			st.execute("INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Cid','B',5)");
		}
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		ERW erw = new ERW();
		erw.readTemplate(new ByteArrayInputStream(TEMPLATE.getBytes()));
		erw.setDataSource(h);
		return erw;
	}

	@Test
	void printsEachGroupWithItsRowsAndFooterSum() throws Exception {
		ERW erw = engine();
		List<String> out = new ArrayList<>();
		erw.setOutputDevice(new Null() {
			public void zonePrintingStarts(ERW r, Object id, boolean visible, Color fill, Properties p) {
				out.add("[" + id + "]");
			}
			public void drawString(ERW r, Object id, String s, Bounds b, ESLFont f, Color fill, Color text,
					boolean wrap, boolean strike, int underline, int align, Properties p, boolean unresolved,
					boolean suppress, int type) {
				out.add(id + "=" + s);
			}
		});
		erw.print();
		assertEquals(Arrays.asList(
				"[DEPTHDR]", "DEPTFLD=A",
				"[ROWS]", "NAMEFLD=Ann", "SALFLD=10",
				"[ROWS]", "NAMEFLD=Bob", "SALFLD=20",
				"[DEPTFTR]", "TOTAL=30.0",
				"[DEPTHDR]", "DEPTFLD=B",
				"[ROWS]", "NAMEFLD=Cid", "SALFLD=5",
				"[DEPTFTR]", "TOTAL=5.0"), out);
	}

	@Test
	void generatedReportReadsBackItsPageFromTheDatRecords() throws Exception {
		IViewerInterface io = engine().generateReport();
		assertEquals(1, io.getPageCount());
		Vector page = io.getPage(0);
		// the page starts with a record holding the number of records that follow
		assertEquals(page.size() - 1, ((DATMemoryRecord) page.firstElement()).getValue());
		List<Object> fields = new ArrayList<>();
		for (Object o : page.subList(1, page.size())) {
			DATMemoryRecord r = (DATMemoryRecord) o;
			if (r.getType() == 6)
				fields.add(String.valueOf(r.getValue()));
		}
		assertEquals(Arrays.asList("A", "Ann", "10", "Bob", "20", "30.0", "B", "Cid", "5", "5.0"), fields);
		assertNull(io.getPage(1));
		// paging from the start: the one page, then nothing
		io.resetPointers();
		assertEquals(page.size(), io.getNextPage().size());
		assertNull(io.getNextPage());
	}
}
