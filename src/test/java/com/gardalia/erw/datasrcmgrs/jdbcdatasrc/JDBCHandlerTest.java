/*
 * Runs a query through the JDBC handler against an in-memory H2 table. It connects, checks the
 * table list, and filters and sorts a selection.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.lib.NULL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class JDBCHandlerTest {

	@Test
	void queriesAnEmbeddedDatabaseWithWhereAndOrderBy() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes,
		// so the handler's own connection still sees EMP.
		String url = "jdbc:h2:mem:erwjdbc;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE EMP (NAME VARCHAR(20), DEPT INT, SAL DOUBLE)");
			s.execute("INSERT INTO EMP VALUES ('ann', 10, 300), ('bob', 20, 100), ('cy', 10, NULL), ('dee', 10, 200)");
		}
		JDBCHandler h = new JDBCHandler();
		h.connect("org.h2.Driver", url, "sa", "", true);
		assertTrue(h.getTableNames().contains("EMP"));

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.SAL")));
		q.put("FROM", new Vector(Arrays.asList("EMP")));
		// The filter is lower case while the table is upper case, so name matching must ignore
		// case.
		q.put("FILTER", "emp.dept = 10");
		q.put("SORTORDER", "EMP.SAL DESC");
		q.put("DISTINCT", Boolean.FALSE);
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) {
			Object sal = t.getValue("EMP.SAL");
			sb.append(t.getValue("EMP.NAME")).append('=').append(sal instanceof NULL ? "NULL" : sal).append(' ');
		}
		// Sorting by SAL descending puts cy's NULL salary last; it comes back as a NULL object,
		// not a Java null, and the DOUBLE values print as 300.0 and 200.0.
		assertEquals("ann=300.0 dee=200.0 cy=NULL ", sb.toString());
		h.disconnect();
	}
}
