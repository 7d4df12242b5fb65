/*
 * STAND-IN (test scope): a JDBC driver like the database drivers the stored object wizard was
 * written for (its main() names a Sybase server), which report a stored procedure's result-set
 * columns through DatabaseMetaData.getProcedureColumns as COLUMN_TYPE procedureColumnResult.
 * The local databases (Derby, HSQLDB, H2) report only the parameters, so this driver wraps one:
 * URL "jdbc:resultcolumns:" + the real URL. Everything goes to the real driver, except that
 * getProcedureColumns for one procedure adds its result-set columns, found the way such drivers
 * describe a procedure: it is called with NULL parameters in a transaction that is rolled back,
 * and the metadata of the result set it returns is read.
 */
package standin.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class ResultColumnsDriver implements Driver {

	static final String PREFIX = "jdbc:resultcolumns:";

	static {
		try {
			DriverManager.registerDriver(new ResultColumnsDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String realUrl = url.substring(PREFIX.length());
		Connection real = DriverManager.getConnection(realUrl, info);
		Connection[] self = new Connection[1];
		DatabaseMetaData md = proxy(DatabaseMetaData.class, real.getMetaData(), (m, a) -> {
			if (m.getName().equals("getConnection"))
				return self[0];
			if (m.getName().equals("getProcedureColumns"))
				return procedureColumns(real.getMetaData(), realUrl, info, (String) a[0], (String) a[1], (String) a[2], (String) a[3]);
			return m.invoke(real.getMetaData(), a);
		});
		self[0] = proxy(Connection.class, real, (m, a) -> m.getName().equals("getMetaData") ? md : m.invoke(real, a));
		return self[0];
	}

	/** The real rows, then for a procedure named without wildcards the columns of its result set. */
	static ResultSet procedureColumns(DatabaseMetaData md, String realUrl, Properties info, String cat, String schem, String proc, String col) throws Exception {
		List<Map<String, Object>> rows = rows(md.getProcedureColumns(cat, schem, proc, col));
		if (proc.indexOf('%') < 0) {
			List<Map<String, Object>> params = rows(md.getProcedureColumns(cat, schem, proc, "%"));
			params.removeIf(r -> ((Number) r.get("COLUMN_TYPE")).intValue() == DatabaseMetaData.procedureColumnReturn
					|| ((Number) r.get("COLUMN_TYPE")).intValue() == DatabaseMetaData.procedureColumnResult);
			ResultSet procs = md.getProcedures(cat, schem, proc);
			while (procs.next())
				rows.addAll(describe(realUrl, info, procs.getString("PROCEDURE_SCHEM"), procs.getString("PROCEDURE_NAME"), params, col));
			procs.close();
		}
		return proxy(ResultSet.class, null, new RowsHandler(rows));
	}

	static List<Map<String, Object>> describe(String realUrl, Properties info, String schem, String proc, List<Map<String, Object>> params, String col) throws SQLException {
		List<Map<String, Object>> out = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(realUrl, info)) {
			c.setAutoCommit(false);
			StringBuilder call = new StringBuilder("{ call " + (schem == null ? "" : schem + ".") + proc + "(");
			for (int i = 0; i < params.size(); i++)
				call.append(i == 0 ? "?" : ", ?");
			try (CallableStatement cs = c.prepareCall(call + ") }")) {
				for (int i = 0; i < params.size(); i++) {
					int type = ((Number) params.get(i).get("COLUMN_TYPE")).intValue(), dataType = ((Number) params.get(i).get("DATA_TYPE")).intValue();
					if (type != DatabaseMetaData.procedureColumnOut)
						cs.setNull(i + 1, dataType);
					if (type == DatabaseMetaData.procedureColumnOut || type == DatabaseMetaData.procedureColumnInOut)
						cs.registerOutParameter(i + 1, dataType);
				}
				cs.execute();
				ResultSet rs = cs.getResultSet();
				if (rs != null) {
					ResultSetMetaData rsmd = rs.getMetaData();
					for (int i = 1; i <= rsmd.getColumnCount(); i++) {
						if (!rsmd.getColumnName(i).matches(col.replace("%", ".*").replace("_", ".")))
							continue;
						Map<String, Object> r = new HashMap<>();
						r.put("PROCEDURE_SCHEM", schem);
						r.put("PROCEDURE_NAME", proc);
						r.put("COLUMN_NAME", rsmd.getColumnName(i));
						r.put("COLUMN_TYPE", (int) DatabaseMetaData.procedureColumnResult);
						r.put("DATA_TYPE", rsmd.getColumnType(i));
						r.put("TYPE_NAME", rsmd.getColumnTypeName(i));
						r.put("PRECISION", rsmd.getPrecision(i));
						r.put("NULLABLE", rsmd.isNullable(i) == ResultSetMetaData.columnNoNulls ? DatabaseMetaData.procedureNoNulls
								: rsmd.isNullable(i) == ResultSetMetaData.columnNullable ? DatabaseMetaData.procedureNullable : DatabaseMetaData.procedureNullableUnknown);
						out.add(r);
					}
					rs.close();
				}
			} finally {
				c.rollback();
			}
		}
		return out;
	}

	static List<Map<String, Object>> rows(ResultSet rs) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		ResultSetMetaData rsmd = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> r = new HashMap<>();
			for (int i = 1; i <= rsmd.getColumnCount(); i++)
				r.put(rsmd.getColumnLabel(i).toUpperCase(), rs.getObject(i));
			rows.add(r);
		}
		rs.close();
		return rows;
	}

	/** A forward-only result set over rows of named values: next, get... by name, wasNull, close. */
	static final class RowsHandler implements Handler {
		final List<Map<String, Object>> rows;
		int at = -1;
		boolean wasNull;

		RowsHandler(List<Map<String, Object>> rows) {
			this.rows = rows;
		}

		public Object invoke(Method m, Object[] a) throws Exception {
			switch (m.getName()) {
			case "next":
				return ++at < rows.size();
			// Closing only moves the cursor past the last row, so next then returns false; a JDBC
			// ResultSet instead throws SQLException when next or a getter is called after close.
			case "close":
				at = rows.size();
				return null;
			case "wasNull":
				return wasNull;
			// These getters take only a column label, upper-cased before the lookup, whereas a
			// JDBC ResultSet also accepts a 1-based column index.
			case "getString": case "getInt": case "getShort": case "getObject":
				Object v = rows.get(at).get(((String) a[0]).toUpperCase());
				wasNull = v == null;
				if (m.getName().equals("getString"))
					return v == null ? null : v.toString();
				if (m.getName().equals("getInt"))
					return v == null ? 0 : ((Number) v).intValue();
				if (m.getName().equals("getShort"))
					return v == null ? (short) 0 : ((Number) v).shortValue();
				return v;
			// Every other ResultSet method, getMetaData and getLong among them, throws
			// SQLFeatureNotSupportedException here, whereas a JDBC ResultSet supports them.
			default:
				throw new SQLFeatureNotSupportedException(m.getName());
			}
		}
	}

	interface Handler {
		Object invoke(Method m, Object[] a) throws Exception;
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Object real, Handler h) {
		return (T) Proxy.newProxyInstance(ResultColumnsDriver.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			try {
				return h.invoke(m, a);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
