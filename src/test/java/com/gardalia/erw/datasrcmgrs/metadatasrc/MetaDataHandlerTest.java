/*
 * Reads the ERW metadata text format, with its header, nested catalog, table and column structure,
 * and relations, from a stream. The tests look up catalog, type, default, nullability and remark
 * values. Another test writes the format with exportAsMetadata from a live JDBC source and reads
 * it back. A metadata source holds no data, yet getTable still answers queries with generated
 * rows.
 */
package com.gardalia.erw.datasrcmgrs.metadatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.engine.ITable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class MetaDataHandlerTest {

	static final String MD = "<<<---=== ERW DataSource MetaData\n\n"
			+ "@Header\n\tVersion = 2\n\tIdentifierQuote = \"\n@EO_Header\n\n"
			+ "@Structure\n'Test', 1, 4\n\t'CAT', 1\n"
			+ "\t\t'EMP', \"TABLE\", 2, \"@NULL@\", \"@NULL@\", \"@NULL@\", false, \"staff\"\n"
			+ "\t\t\t'NAME', VARCHAR, \"@NULL@\", \"YES\", \"@NULL@\", \"@NULL@\", \"@NULL@\", false, \"@NULL@\"\n"
			+ "\t\t\t'N', INTEGER, \"0\", \"NO\", \"@NULL@\", \"@NULL@\", \"@NULL@\", false, \"@NULL@\"\n"
			+ "@EO_Structure\n\n@Relations\n\tTotal = 0\n@EO_Relations\n";

	@Test
	void readsMetadataAndQueriesItsSampleRows() throws Exception {
		MetaDataHandler h = new MetaDataHandler();
		assertTrue(h.readObject(new ByteArrayInputStream(MD.getBytes("UTF-8"))));
		assertEquals("CAT", h.getCatalogName());
		assertEquals("\"", h.getIdentifierQuote());
		// The lower-case table name still finds EMP.
		assertEquals(Types.INTEGER, h.getDataType("emp", "N"));
		// NAME's default is "@NULL@" in the text, so it reads back as null.
		assertNull(h.getDefaultValue("EMP", "NAME"));
		assertEquals("staff", h.getRemarks("EMP", null));

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.N")));
		q.put("FROM", new Vector(Arrays.asList("EMP")));
		q.put("FILTER", "EMP.N > 1");
		q.put("SORTORDER", "EMP.N DESC");
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append('=').append(t.getValue("EMP.N")).append(' ');
		// The generated rows pair a letter-prefixed column name with a number. Keeping N > 1 and
		// sorting descending leaves E=4, D=3, C=2.
		assertEquals("E-EMP.NAME=4 D-EMP.NAME=3 C-EMP.NAME=2 ", sb.toString());
	}

	@Test
	void exportsAJdbcSourceAndReadsItBack() throws Exception {
		String url = "jdbc:h2:mem:erwmeta;DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE EMP (NAME VARCHAR(20) NOT NULL, SAL DOUBLE DEFAULT 5)");
		}
		JDBCHandler j = new JDBCHandler();
		j.connect("org.h2.Driver", url, "sa", "", true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes the connected H2 schema into the byte buffer in the same text format that
		// readObject parses below.
		MetaDataHandler.exportAsMetadata(null, j, out, new Vector());
		j.disconnect();

		MetaDataHandler h = new MetaDataHandler();
		assertTrue(h.readObject(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(Arrays.asList("NAME", "SAL"), h.getColumnNames("emp"));
		assertEquals(Types.DOUBLE, h.getDataType("EMP", "SAL"));
		// NAME was declared NOT NULL, so it exports as nullable "NO".
		assertEquals("NO", h.isNullable("EMP", "NAME"));
		// The DEFAULT 5 on SAL comes back as the string "5"; NAME had no default and reads as
		// null.
		assertEquals("5", h.getDefaultValue("EMP", "SAL"));
		assertNull(h.getDefaultValue("EMP", "NAME"));
	}

	@Test
	void readsATableWithoutColumnsAndTheTableAfterIt() throws Exception {
		// AUDIT declares 0 columns, so the parser must go straight on to EMP and not take EMP's
		// line as a column of AUDIT.
		String md = "<<<---=== ERW DataSource MetaData\n\n"
				+ "@Header\n\tVersion = 2\n\tIdentifierQuote = \"\n@EO_Header\n\n"
				+ "@Structure\n'Test', 1, 4\n\t'CAT', 2\n"
				+ "\t\t'AUDIT', \"TABLE\", 0, \"@NULL@\", \"@NULL@\", \"@NULL@\", false, \"@NULL@\"\n"
				+ "\t\t'EMP', \"TABLE\", 1, \"@NULL@\", \"@NULL@\", \"@NULL@\", true, \"@NULL@\"\n"
				+ "\t\t\t'NAME', VARCHAR, \"@NULL@\", \"YES\", \"@NULL@\", \"@NULL@\", \"@NULL@\", false, \"@NULL@\"\n"
				+ "@EO_Structure\n\n@Relations\n\tTotal = 0\n@EO_Relations\n";
		MetaDataHandler h = new MetaDataHandler();
		assertTrue(h.readObject(new ByteArrayInputStream(md.getBytes("UTF-8"))));
		assertEquals(Arrays.asList("AUDIT", "EMP"), h.getTableNames());
		assertEquals(Arrays.asList(), h.getColumnNames("AUDIT"));
		assertEquals(Arrays.asList("NAME"), h.getColumnNames("EMP"));
		// The true in EMP's line is read as its grantable flag.
		assertTrue(h.isGrantable("EMP", null));
	}
}
