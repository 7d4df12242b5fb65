/*
 * Checks AppDataHandler, which serves lists of plain Java objects as tables. registerObjectAsTable
 * maps column names to members of a sample object, and registerDataSet supplies the rows. getTable
 * runs a query given as a Hashtable with SELECT, FILTER and SORTORDER keys, and each test reads
 * the result through nextRow and getValue.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.engine.ITable;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AppDataHandlerTest {

	/**
	 * The fields are public so that mappings such as NAME=name can reach them, and sal may be
	 * null.
	 */
	public static class Emp {
		public String name; public Integer dept; public Double sal;
		public Emp(String name, Integer dept, Double sal) { this.name = name; this.dept = dept; this.sal = sal; }
	}

	static AppDataHandler handler() {
		AppDataHandler h = new AppDataHandler();
		// Four rows, where cy has a null salary to show where nulls sort.
		Vector rows = new Vector(Arrays.asList(new Emp("ann", 10, 300.0), new Emp("bob", 20, 100.0),
				new Emp("cy", 10, null), new Emp("dee", 10, 200.0)));
		// The first row is the sample whose class defines the columns, and each mapping reads
		// COLUMN=member.
		h.registerObjectAsTable(rows.firstElement(), "emp", new Vector(Arrays.asList("NAME=name", "DEPT=dept", "SAL=sal")));
		h.registerDataSet("emp", rows);
		return h;
	}

	/**
	 * Every query selects name and salary, sorts by salary descending, and filters on the given
	 * text.
	 */
	static Hashtable query(String where) {
		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.SAL")));
		q.put("FILTER", where);
		q.put("SORTORDER", "EMP.SAL DESC");
		return q;
	}

	@Test
	void selectsWithWhereAndOrdersNullLastWhenDescending() throws Exception {
		ITable t = handler().getTable(query("EMP.DEPT = 10"), null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append('=').append(t.getValue("emp.sal")).append(' ');
		// Department 10 keeps ann, cy and dee. Sorting by salary descending puts 300 and 200 first
		// and cy's null last.
		assertEquals("ann=300.0 dee=200.0 cy=null ", sb.toString());
	}

	public static class Dept {
		public Integer id; public Integer loc; public String dname;
		public Dept(Integer id, Integer loc, String dname) { this.id = id; this.loc = loc; this.dname = dname; }
	}
	public static class Loc {
		public Integer id; public String city;
		public Loc(Integer id, String city) { this.id = id; this.city = city; }
	}

	@Test
	void joinsThreeTablesThroughTheirJoinConditions() throws Exception {
		AppDataHandler h = handler();
		Vector d = new Vector(Arrays.asList(new Dept(10, 1, "sales"), new Dept(20, 2, "ops")));
		Vector l = new Vector(Arrays.asList(new Loc(1, "Rome"), new Loc(2, "Oslo")));
		h.registerObjectAsTable(d.firstElement(), "dept", new Vector(Arrays.asList("ID=id", "LOC=loc", "DNAME=dname")));
		h.registerDataSet("dept", d);
		h.registerObjectAsTable(l.firstElement(), "loc", new Vector(Arrays.asList("ID=id", "CITY=city")));
		h.registerDataSet("loc", l);
		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "DEPT.DNAME", "LOC.CITY")));
		// EMP joins DEPT on the department id and DEPT joins LOC on the location before Rome is
		// kept. Department 10, sales, is at location 1, Rome, so its three employees remain and
		// bob of department 20 drops out.
		q.put("FILTER", "LOC.CITY = 'Rome' AND DEPT.LOC = LOC.ID AND EMP.DEPT = DEPT.ID");
		q.put("SORTORDER", "EMP.NAME");
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append('/').append(t.getValue("DEPT.DNAME")).append('/').append(t.getValue("LOC.CITY")).append(' ');
		assertEquals("ann/sales/Rome cy/sales/Rome dee/sales/Rome ", sb.toString());
	}

	@Test
	void filtersOnAColumnWhoseNameHoldsADoubleUnderscore() throws Exception {
		AppDataHandler h = new AppDataHandler();
		// NICK__NAME reads the same field as NAME, and the filter must keep the double underscore
		// as part of the column name.
		h.registerObjectAsTable(new Emp("x", 0, 0.0), "emp", new Vector(Arrays.asList("NAME=name", "SAL=sal", "NICK__NAME=name")));
		h.registerDataSet("emp", new Vector(Arrays.asList(new Emp("ann", 10, 300.0), new Emp("bob", 20, 100.0))));
		ITable t = h.getTable(query("EMP.NICK__NAME = 'bob'"), null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append(' ');
		assertEquals("bob ", sb.toString());
	}

	@Test
	void listsTheColumnsLeftWhenAnAccessorIsMissing() throws Exception {
		AppDataHandler h = new AppDataHandler();
		h.registerObjectAsTable(new Emp("ann", 10, 300.0), "emp", new Vector(Arrays.asList("NAME=name", "BONUS=getBonus", "SAL=sal")));
		// Emp has no getBonus, so BONUS is left out and NAME and SAL keep their order.
		assertEquals(Arrays.asList("NAME", "SAL"), h.getColumnNames("emp"));
	}

	@Test
	void keepsEachJoinedColumnWithItsOwnValuesWhenJoinsAreOred() throws Exception {
		AppDataHandler h = handler();
		Vector d = new Vector(Arrays.asList(new Dept(10, 1, "sales"), new Dept(20, 2, "ops")));
		Vector l = new Vector(Arrays.asList(new Loc(1, "Rome"), new Loc(2, "Oslo")));
		h.registerObjectAsTable(d.firstElement(), "dept", new Vector(Arrays.asList("ID=id", "LOC=loc", "DNAME=dname")));
		h.registerDataSet("dept", d);
		h.registerObjectAsTable(l.firstElement(), "loc", new Vector(Arrays.asList("ID=id", "CITY=city")));
		h.registerDataSet("loc", l);
		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "DEPT.DNAME", "LOC.ID", "LOC.CITY")));
		// With OR, a row passes if it meets either join, so LOC is not tied to the employee. The
		// check is only that LOC.ID and LOC.CITY in each row come from the same Loc.
		q.put("FILTER", "EMP.DEPT = DEPT.ID OR DEPT.LOC = LOC.ID");
		q.put("SORTORDER", "EMP.NAME");
		ITable t = h.getTable(q, null);
		int n = 0;
		for (; t.nextRow(); n++) {
			String sLoc = t.getValue("LOC.ID") + "=" + t.getValue("LOC.CITY");
			assertTrue(sLoc.equals("1=Rome") || sLoc.equals("2=Oslo"), sLoc);
		}
		assertTrue(n > 0);
	}

	@Test
	void rejectsAMalformedWhereClause() {
		// The filter lacks its closing parenthesis, and the exact message is checked.
		RuntimeException ex = assertThrows(RuntimeException.class,
				() -> handler().getTable(query("(EMP.DEPT = 10 AND EMP.SAL > 1"), null));
		assertEquals("Unbalanced Parentheses!", ex.getMessage());
	}
}
