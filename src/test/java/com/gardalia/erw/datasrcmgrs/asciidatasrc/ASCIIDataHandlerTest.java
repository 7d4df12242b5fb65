/*
 * Loads comma-delimited files through the ASCII handler, using a properties file that names the
 * table, its delimiter and its typed columns. Each test writes both files into a temporary folder
 * and then queries the handler with a Hashtable of SELECT, FILTER and SORTORDER entries. It reads
 * the rows back through ITable.
 */
package com.gardalia.erw.datasrcmgrs.asciidatasrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gardalia.erw.engine.ITable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASCIIDataHandlerTest {

	@Test
	void loadsADelimitedFileAndQueriesIt(@TempDir Path dir) throws Exception {
		File data = dir.resolve("AsciiDS.txt").toFile();
		File props = dir.resolve("AsciiDS.properties").toFile();
		// Row cy has an empty HIRED field, so it tests how a missing date is read and where it
		// sorts.
		Files.writeString(data.toPath(), "ann,10,2020-01-05\nbob,20,2019-03-01\ncy,10,\ndee,10,2018-07-09\n");
		// Each column's type comes from Column.DataType; the Date column also needs Column.Format
		// to parse its text.
		Files.writeString(props.toPath(), "Table.Start\n\tTable.Name={EMP}\n\tTable.Delimiter={,}\n\tTable.Columns.Start\n"
				+ "\t\tColumn.Name={NAME} Column.DataType={String} \n"
				+ "\t\tColumn.Name={DEPT} Column.DataType={int} \n"
				+ "\t\tColumn.Name={HIRED} Column.DataType={Date} Column.Format={yyyy-MM-dd}\n"
				+ "\tTable.Columns.End\nTable.End\n\n");
		ASCIIDataHandler h = new ASCIIDataHandler(null, data.getPath(), props.getPath());

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.HIRED")));
		// DEPT 10 keeps ann, cy and dee and drops bob.
		q.put("FILTER", "EMP.DEPT = 10");
		q.put("SORTORDER", "EMP.HIRED");
		ITable t = h.getTable(q, null);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder sb = new StringBuilder();
		while (t.nextRow()) {
			Object d = t.getValue("EMP.HIRED");
			sb.append(t.getValue("EMP.NAME")).append('=').append(d == null ? "null" : f.format((Date) d)).append(' ');
		}
		// Sorting ascending by HIRED puts cy first, whose date is null, and then dee (2018) before
		// ann (2020).
		assertEquals("cy=null dee=2018-07-09 ann=2020-01-05 ", sb.toString());
	}

	@Test
	void loadsATableWithABooleanColumn(@TempDir Path dir) throws Exception {
		File data = dir.resolve("AsciiDS.txt").toFile();
		File props = dir.resolve("AsciiDS.properties").toFile();
		// Y and N have meaning only through the TrueValue and FalseValue set on the ACTIVE column
		// below.
		Files.writeString(data.toPath(), "ann,Y\nbob,N\n");
		Files.writeString(props.toPath(), "Table.Start\n\tTable.Name={EMP}\n\tTable.Delimiter={,}\n\tTable.Columns.Start\n"
				+ "\t\tColumn.Name={NAME} Column.DataType={String} \n"
				+ "\t\tColumn.Name={ACTIVE} Column.DataType={boolean} Column.TrueValue={Y} Column.FalseValue={N}\n"
				+ "\tTable.Columns.End\nTable.End\n\n");
		ASCIIDataHandler h = new ASCIIDataHandler(null, data.getPath(), props.getPath());

		Hashtable q = new Hashtable();
		q.put("SELECT", new Vector(Arrays.asList("EMP.NAME", "EMP.ACTIVE")));
		ITable t = h.getTable(q, null);
		StringBuilder sb = new StringBuilder();
		while (t.nextRow())
			sb.append(t.getValue("EMP.NAME")).append('=').append(t.getValue("EMP.ACTIVE")).append(' ');
		// Y maps to true and N to false, and the values print as Java booleans.
		assertEquals("ann=true bob=false ", sb.toString());
	}
}
