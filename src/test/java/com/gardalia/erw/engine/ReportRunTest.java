/*
 * Runs whole reports end to end. Each test builds an ERW engine from a template text over an H2
 * in-memory EMP table. It then either prints to an anonymous Null subclass whose overridden
 * callbacks record zone starts and drawn strings, or calls generateReport and reads the DAT
 * records of a page. The three engine overloads share this setup: TEMPLATE and its three employees
 * are the defaults, and string replacements on TEMPLATE give the variants. Expected lists are in
 * printing order, so each one checks grouping, footer values, script visibility, cross-tab
 * placement or page breaks all at once.
 */
package com.gardalia.erw.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.dathandler.DATMemoryRecord;
import com.gardalia.erw.engine.dathandler.dattables.ControlTable;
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

	/**
	 * The template has one group on EMP.DEPT with header DEPTHDR, detail ROWS and footer DEPTFTR.
	 * TOTAL sums SALFLD, and RESET=DEPTFTR starts the sum again for each department, which is why
	 * the expected footers are 30.0 for A (10+20) and 5.0 for B.
	 */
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
		return engine(TEMPLATE);
	}

	private static ERW engine(String template) throws Exception {
		return engine(template, "CREATE TABLE EMP(NAME VARCHAR(20), DEPT VARCHAR(10), SAL INT)",
				"INSERT INTO EMP VALUES('Ann','A',10),('Bob','A',20),('Cid','B',5)");
	}

	private static ERW engine(String template, String create, String insert) throws Exception {
		// An unnamed jdbc:h2:mem: database is private to this connection, so each engine gets its
		// own EMP table, and tests never see each other's rows.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement st = c.createStatement()) {
			st.execute(create);
			st.execute(insert);
		}
		JDBCHandler h = new JDBCHandler();
		h.connect(c, true);
		ERW erw = new ERW();
		// getBytes uses the platform charset; the template is plain ASCII, so every common charset
		// gives the same bytes.
		erw.readTemplate(new ByteArrayInputStream(template.getBytes()));
		erw.setDataSource(h);
		return erw;
	}

	@Test
	void printsEachGroupWithItsRowsAndFooterSum() throws Exception {
		ERW erw = engine();
		List<String> out = new ArrayList<>();
		// Only these two callbacks record anything; each other callback keeps the behaviour Null
		// gives it.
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
		// Rows come out grouped by department in insertion order: A's header, Ann and Bob, then
		// the footer 10+20 = 30.0, then B with Cid and 5.0. The sum prints as a double.
		assertEquals(Arrays.asList(
				"[DEPTHDR]", "DEPTFLD=A",
				"[ROWS]", "NAMEFLD=Ann", "SALFLD=10",
				"[ROWS]", "NAMEFLD=Bob", "SALFLD=20",
				"[DEPTFTR]", "TOTAL=30.0",
				"[DEPTHDR]", "DEPTFLD=B",
				"[ROWS]", "NAMEFLD=Cid", "SALFLD=5",
				"[DEPTFTR]", "TOTAL=5.0"), out);
	}

	/** A count of a computed value counts each row once, as a count of the field does. */
	@Test
	void aGroupFooterCountsTheRowsOfAComputedValue() throws Exception {
		// Only the footer formula changes, so a count that takes each row once gives 2.0 for A's
		// two rows and 1.0 for B's one.
		IViewerInterface io = engine(TEMPLATE.replace("{Sum(SALFLD)}", "{Count(SALFLD*2)}")).generateReport();
		List<Object> fields = new ArrayList<>();
		// Record 0 holds the page's record count, so the scan starts at 1; only records of type 6
		// are kept, and the expected list shows that these carry the field texts in printing
		// order.
		for (Object o : io.getPage(0).subList(1, io.getPage(0).size()))
			if (((DATMemoryRecord) o).getType() == 6)
				fields.add(String.valueOf(((DATMemoryRecord) o).getValue()));
		assertEquals(Arrays.asList("A", "Ann", "10", "Bob", "20", "2.0", "B", "Cid", "5", "1.0"), fields);
	}

	/** A script hiding the names that do NOT contain an "o" shows only Bob's. */
	@Test
	void aScriptNotTurnsAStringTestAround() throws Exception {
		// The script is inserted just before MAP=EMP. NOT of CONTAINS 'o' hides Ann and Cid, so
		// Bob is the only name left visible.
		ERW erw = engine(TEMPLATE.replace("MAP=EMP", "SCRIPT=S1 APPENDID={false} FIELDS={NAMEFLD} ARGUMENT={IF (NOT (NAMEFLD.VALUE CONTAINS 'o')) {NAMEFLD.VISIBLE={false}} }\nMAP=EMP"));
		List<String> names = new ArrayList<>();
		erw.setOutputDevice(new Null() {
			public void drawString(ERW r, Object id, String s, Bounds b, ESLFont f, Color fill, Color text,
					boolean wrap, boolean strike, int underline, int align, Properties p, boolean unresolved,
					boolean suppress, int type) {
				// Hidden fields are expected not to reach drawString, so recording only NAMEFLD
				// shows which names stayed visible.
				if (id.equals("NAMEFLD"))
					names.add(s);
			}
		});
		erw.print();
		assertEquals(Arrays.asList("Bob"), names);
	}

	@Test
	void generatedReportReadsBackItsPageFromTheDatRecords() throws Exception {
		IViewerInterface io = engine().generateReport();
		// Three rows and two short groups fit well within an 11 in page, so the report has a
		// single page.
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
		// Asking for a page past the last one gives null rather than an exception.
		assertNull(io.getPage(1));
		// paging from the start: the one page, then nothing
		io.resetPointers();
		assertEquals(page.size(), io.getNextPage().size());
		assertNull(io.getNextPage());
	}

	/** A cross tab of the sums per department (rows) by year and quarter (columns). */
	static final String CROSSTAB = String.join("\n",
		"PAGE BORDERSTYLE=L_NONE MARGINS={0.5,0.5,0.5,0.5} HEIGHT=11.0 WIDTH=8.5 RESOLUTION=72.0 ORIENTATION=1 PAGEZONESONFIRST=true UNITS=INCHES",
		"XTABSECTION=SEC ROWS=4 COLUMNS=6  READERS={}  DISTINCT=false  XTAB_REPEATINNERMOSTCOLUMN=false  XTAB_REPEATINNERMOSTROW=false",
		"XTABCOLUMNGROUP=C0 XTABROWGROUP=C0 XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=0 PARENTROW=L0 PARENTCOL=L0 TYPE=LABEL ARGUMENT={} VISIBLE=true BOUNDS={0.0,0.0,0.0,2.32}",
		"XTABFIELD=L0 XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=0 PARENTROW=L0 PARENTCOL=L0 TYPE=LABEL ARGUMENT={Total} VISIBLE=false BOUNDS={0.0,0.0,0.96,1.92}",
		"XTABCOLUMNGROUP=CY XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=1 PARENTROW=L0 PARENTCOL=LY TYPE=FIELD ARGUMENT={EMP.YR} VISIBLE=true BOUNDS={0.96,0.0,0.4,0.96}",
		"XTABFIELD=LY XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=1 PARENTROW=L0 PARENTCOL=LY TYPE=LABEL ARGUMENT={Total} VISIBLE=false BOUNDS={0.96,0.95,0.0,0.97}",
		"XTABCOLUMNGROUP=CQ XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=2 PARENTROW=L0 PARENTCOL=LQ TYPE=FIELD ARGUMENT={EMP.QTR} VISIBLE=true BOUNDS={0.96,0.96,0.2,0.96}",
		"XTABFIELD=LQ XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=2 PARENTROW=L0 PARENTCOL=LQ TYPE=LABEL ARGUMENT={Total} VISIBLE=false BOUNDS={0.96,0.96,0.0,0.0}",
		"XTABFIELD=F3 XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=3 PARENTROW=L0 PARENTCOL=F3 TYPE=LABEL ARGUMENT={Total} VISIBLE=true BOUNDS={0.96,0.96,0.2,0.96}",
		"XTABFIELD=F4 XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=4 PARENTROW=L0 PARENTCOL=F4 TYPE=LABEL ARGUMENT={Total} VISIBLE=true BOUNDS={1.16,0.95,0.2,0.97}",
		"XTABFIELD=F5 XTABSECTION=SEC ROW_INDEX=0 COLUMN_INDEX=5 PARENTROW=L0 PARENTCOL=F5 TYPE=LABEL ARGUMENT={Total} VISIBLE=true BOUNDS={1.36,0.0,0.6,1.92}",
		"XTABROWGROUP=RD XTABSECTION=SEC ROW_INDEX=1 COLUMN_INDEX=0 PARENTROW=LD PARENTCOL=L0 TYPE=FIELD ARGUMENT={EMP.DEPT} VISIBLE=true BOUNDS={0.0,1.92,0.96,0.2}",
		"XTABFIELD=LD XTABSECTION=SEC ROW_INDEX=1 COLUMN_INDEX=0 PARENTROW=LD PARENTCOL=L0 TYPE=LABEL ARGUMENT={Total} VISIBLE=false BOUNDS={0.0,1.92,0.0,0.0}",
		"XTABFIELD=R2 XTABSECTION=SEC ROW_INDEX=2 COLUMN_INDEX=0 PARENTROW=R2 PARENTCOL=L0 TYPE=LABEL ARGUMENT={Total} VISIBLE=true BOUNDS={0.0,1.92,0.96,0.2}",
		"XTABFIELD=SUM XTABSECTION=SEC ROW_INDEX=2 COLUMN_INDEX=3 PARENTROW=R2 PARENTCOL=F3 TYPE=SUMMARY ARGUMENT={EMP.SAL} FORMULA={Sum(@)} VISIBLE=true BOUNDS={0.0,0.0,0.19,0.19}",
		"XTABFIELD=R3 XTABSECTION=SEC ROW_INDEX=3 COLUMN_INDEX=0 PARENTROW=R3 PARENTCOL=L0 TYPE=LABEL ARGUMENT={Total} VISIBLE=true BOUNDS={0.0,2.12,0.96,0.2}",
		"DETAIL=DTL  PARENT=SEC",
		"ZONE=DTL  HEIGHT=2.33  VISIBLE=true",
		"MAP=SEC  HDRS={  } DETAILS={  DTL } FTRS={  }",
		"MAP=N_U_L_L ORDER={SEC }");

	@Test
	void crosstabOpensANewQuarterColumnWhenOnlyTheYearChanges() throws Exception {
		// each year has only quarter 1, so the quarter is the same across the change of year
		ERW erw = engine(CROSSTAB, "CREATE TABLE EMP(DEPT VARCHAR(10), YR INT, QTR INT, SAL INT)",
				"INSERT INTO EMP VALUES('A',2020,1,10),('A',2021,1,20),('B',2021,1,5)");
		List<String> out = new ArrayList<>();
		erw.setOutputDevice(new Null() {
			public void drawString(ERW r, Object id, String s, Bounds b, ESLFont f, Color fill, Color text,
					boolean wrap, boolean strike, int underline, int align, Properties p, boolean unresolved,
					boolean suppress, int type) {
				// x is kept in hundredths of an inch, rounded, so 0.96 in is recorded as 96 and
				// each 0.2 in column moves it along: 96, 116, 136.
				out.add(s + "@" + Math.round(b.x * 100));
			}
		});
		// Each year opens its own quarter column even though both quarters are 1. 2020's quarter
		// and total sit at 96 and 116, 2021's at 136 and 156, and the grand total at 176. B has no
		// 2020 row, so an empty string is drawn at 96.
		erw.print();
		// header: 2020 with quarter 1 and its total, 2021 with quarter 1 and its total, grand total
		assertEquals(Arrays.asList("0.0@0",
				"2020@96", "1@96", "Total@116", "2021@136", "1@136", "Total@156", "Total@176",
				"A@0", "10.0@96", "20.0@136",
				"B@0", "@96", "5.0@136",
				"Total@0"), out);
	}

	@Test
	void aReportWhosePageFooterGrowsToFitPrintsItsOnePage() throws Exception {
		// A page footer is added ahead of MAP=EMP, with a dynamic, wrapping label; the report must
		// still fit on one page.
		String template = TEMPLATE.replace("MAP=EMP", String.join("\n",
				"PAGE_FOOTER=PG_FTR",
				"ZONE=PG_FTR  HEIGHT=0.3  VISIBLE=true",
				"CONTROL=PGEND  PARENT=PG_FTR  VISIBLE=true  BOUNDS={0.0,0.0,1.0,0.2}  TYPE=LABEL  LABEL={end}  DYNAMIC=true  WRAP=true",
				"MAP=EMP"));
		IViewerInterface io = engine(template).generateReport();
		assertEquals(1, io.getPageCount());
	}

	/**
	 * On a page 2.4 in high, department B's header still fits at the foot of page 1 and its row
	 * does not; the header, repeated on every page, is printed again at the top of page 2, and
	 * Cid's row goes below it, not over it.
	 */
	@Test
	void aHeaderRepeatedOnTheNextPageKeepsTheRowsBelowIt() throws Exception {
		// All four margins are 0.5 in, so a 2.4 in page leaves 1.4 in. Page 1 takes A's header
		// 0.3, two rows 0.4, A's footer 0.3 and B's header 0.3, which comes to 1.3. Cid's 0.2 in
		// row would reach 1.5, so it moves to page 2.
		IViewerInterface io = engine(TEMPLATE.replace("HEIGHT=11.0", "HEIGHT=2.4").replace(
				"ZONE=DEPTHDR  HEIGHT=0.3  VISIBLE=true", "ZONE=DEPTHDR  HEIGHT=0.3  VISIBLE=true  REPEAT_ON_EVERY_PAGE=true"))
				.generateReport();
		assertEquals(2, io.getPageCount());
		// The control table gives each record's control by its id and bound indexes, and that
		// control's bounds hold the y position checked below.
		ControlTable ct = io.getControlTable();
		List<Object> values = new ArrayList<>();
		List<Double> tops = new ArrayList<>();
		Vector page = io.getPage(1);
		for (Object o : page.subList(1, page.size())) {
			DATMemoryRecord r = (DATMemoryRecord) o;
			if (r.getType() == 6) {
				values.add(String.valueOf(r.getValue()));
				tops.add(ct.getControl(r.getIdIndex(), r.getBoundIndex()).getBounds().y);
			}
		}
		// Page 2 holds B's repeated header, Cid's row with his salary, and B's footer sum.
		assertEquals(Arrays.asList("B", "Cid", "5", "5.0"), values);
		// the row starts the header's height (0.3 in) below the header's top
		assertEquals(tops.get(0) + 0.3, tops.get(1), 1e-9);
	}
}
