/*
 * Reads an XML document whose schema section declares typed tables and columns and whose dataset
 * section holds the rows. It then queries the document like a table, through a Hashtable of
 * SELECT, FROM, FILTER and SORTORDER entries. The tests cover filtering with descending order,
 * missing and empty elements, entity text, and reading a timeInstant value with the default date
 * format.
 */
package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gardalia.erw.engine.ITable;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XMLDataHandlerTest {

	/**
	 * The schema names are lower case while the dataset elements are upper case, and the table is
	 * reported as "EMP". Row cy has no NOTE element.
	 */
	static final String XML = "<__datasource><__dsschema>"
			+ "<__table name=\"emp\"><__column name=\"name\" type=\"string\"/><__column name=\"dept\" type=\"int\"/>"
			+ "<__column name=\"sal\" type=\"double\"/><__column name=\"note\" type=\"string\"/></__table>"
			+ "</__dsschema><__dataset><EMP>"
			+ "<__row><NAME>ann</NAME><DEPT>10</DEPT><SAL>300</SAL><NOTE>x</NOTE></__row>"
			+ "<__row><NAME>bob</NAME><DEPT>20</DEPT><SAL>100</SAL><NOTE>y</NOTE></__row>"
			+ "<__row><NAME>cy</NAME><DEPT>10</DEPT><SAL>250</SAL></__row>"
			+ "<__row><NAME>dee</NAME><DEPT>10</DEPT><SAL>200</SAL><NOTE>z</NOTE></__row>"
			+ "</EMP></__dataset></__datasource>";

	@Test
	void queriesAParsedDocumentWithWhereAndOrderBy() throws Exception {
		XMLDataHandler h = new XMLDataHandler();
		// The source can be a stream as well as a path.
		h.setXMLSourcePath(new ByteArrayInputStream(XML.getBytes("UTF-8")));
		assertEquals(Arrays.asList("EMP"), h.getTableNames());

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.SAL")));
		q.put("FROM", new Vector(Arrays.asList("EMP")));
		q.put("FILTER", "EMP.DEPT = 10");
		q.put("SORTORDER", "EMP.SAL DESC");
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append('=').append(t.getValue("EMP.SAL")).append(' ');
		// DEPT 10 keeps ann, cy and dee; SAL is typed double, so the values print as 300.0, 250.0
		// and 200.0 and sort in that order.
		assertEquals("ann=300.0 cy=250.0 dee=200.0 ", sb.toString());
	}

	@Test
	void readsEmptyElementsAndTextWithEntitiesAsWritten() throws Exception {
		// The first row has an escaped ampersand in NAME and an empty NOTE element.
		String xml = "<__datasource><__dsschema>"
				+ "<__table name=\"emp\"><__column name=\"name\" type=\"string\"/><__column name=\"note\" type=\"string\"/></__table>"
				+ "</__dsschema><__dataset><EMP>"
				+ "<__row><NAME>Smith &amp; Sons</NAME><NOTE></NOTE></__row>"
				+ "<__row><NAME>bob</NAME><NOTE>late</NOTE></__row>"
				+ "</EMP></__dataset></__datasource>";
		XMLDataHandler h = new XMLDataHandler();
		h.setXMLSourcePath(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.NOTE")));
		q.put("FROM", new Vector(Arrays.asList("EMP")));
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) sb.append(t.getValue("EMP.NAME")).append('=').append(t.getValue("EMP.NOTE")).append(';');
		// The empty NOTE prints as nothing, not "null", and &amp; comes back as a plain "&".
		assertEquals("Smith & Sons=;bob=late;", sb.toString());
	}

	@Test
	void readsANoonTimestampWithTheDefaultFormat() throws Exception {
		// HIRED has type timeInstant, so its text is parsed with the handler's default date
		// format.
		String xml = "<__datasource><__dsschema>"
				+ "<__table name=\"emp\"><__column name=\"name\" type=\"string\"/><__column name=\"hired\" type=\"timeInstant\"/></__table>"
				+ "</__dsschema><__dataset><EMP>"
				+ "<__row><NAME>ann</NAME><HIRED>01-05-2020 12:30</HIRED></__row>"
				+ "</EMP></__dataset></__datasource>";
		XMLDataHandler h = new XMLDataHandler();
		h.setXMLSourcePath(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.HIRED")));
		q.put("FROM", new Vector(Arrays.asList("EMP")));
		ITable t = h.getTable(q, null);
		assertTrue(t.nextRow());
		// "01-05-2020 12:30" must read as 5 January 2020 at 12:30; the hour 12 must stay noon and
		// not become 00:30.
		assertEquals("2020-01-05 12:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) t.getValue("EMP.HIRED")));
	}
}
