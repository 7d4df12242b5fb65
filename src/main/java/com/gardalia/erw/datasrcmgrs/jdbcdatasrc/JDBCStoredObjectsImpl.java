/*
 * Lists a database's stored procedures, reads their parameter, result-set and return metadata, and
 * prepares and runs calls to them over one JDBC connection. Every metadata query calls
 * DatabaseMetaData.getProcedureColumns and filters the rows by COLUMN_TYPE. The row order of the
 * IN, INOUT and OUT rows sets each parameter's position. A caller registers a stored object under
 * an ID, which prepares a call statement and its output parameters. The caller then supplies every
 * parameter by 1-based position with resolveSOParam, executes, and reads buffered outputs with
 * getOUTParamValue. The four hashtables are the state these steps share.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.ITable;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDBCStoredObjectsImpl implements IStoredObjects, ISOStructure
{
	private Connection connection = null;
	private DatabaseMetaData metaData = null;
	/**
	 * Null catalog and schema are passed to the metadata calls, where JDBC treats null as not
	 * narrowing the search.
	 */
	String catalog = null;
	String schema = null;
	/**
	 * The constructor replaces this default with the handler's identifier quote.
	 */
	String quote = "'";

	/**
	 * Maps "ID::name" keys to prepared CallableStatements; one entry per upper-cased ID.
	 */
	Hashtable registeredStatements = null;
	/**
	 * Maps a soID as given to a OneParam array of input values, sized to the parameter count.
	 */
	Hashtable inParams = null;
	/**
	 * Maps an upper-cased soID to a OneParam array with null slots for parameters that are not OUT
	 * or INOUT.
	 */
	Hashtable outParams = null;
	/**
	 * Maps a stored object name to java.sql.Types codes by parameter position; -1 means use the
	 * reported type.
	 */
	Hashtable overriddenDataTypes = null;

	/**
	 * Demo entry point that connects, lists every stored object and prints each one's parameters,
	 * result columns and return metadata.
	 */
	public static void main(String[] args) throws Exception
	{
		JDBCHandler jh = new JDBCHandler();
		jh.connect("com.sybase.jdbc.SybDriver", "jdbc:sybase:Tds:203.0.113.10:2638", "dba", "sql", false);
		JDBCStoredObjectsImpl soJDBC = new JDBCStoredObjectsImpl(jh);
		String[] sa = null;

		System.out.println("\ngetSONames() : ");
		displayStrings(sa = soJDBC.getSONames());

		for (int i = 0; i < sa.length; i++)
		{
			System.out.println("\nANALYSING STORED OBJECT = " + sa[i]);
			System.out.println("getSOParamNames() : ");
			displayStrings(soJDBC.getSOParamNames(sa[i]));
			System.out.println("getSORSColumnNames() : ");
			displayStrings(soJDBC.getSORSColumnNames(sa[i]));
			System.out.println("getSOReturnMask() : " + soJDBC.getSOReturnMask(sa[i]));
			System.out.println("getSOReturnType() : " + soJDBC.getSOReturnType(sa[i]));
		}
	}

	private static void displayStrings(String[] s)
	{
		if (s == null) { System.out.println("\t*null*"); return; }

		System.out.print("\t");

		for (int i = 0; i < s.length; i++)
			System.out.print(s[i] + ", ");

		System.out.println();
	}

	/**
	 * Returns null, not an empty array, when the vector is empty, so callers such as getSONames
	 * report "none" as null.
	 */
	private static String[] vectorToSArray(Vector vStrings)
	{
		int n = vStrings.size();
		if (n == 0) return null;
		String[] sa = new String[n];

		for (int i = 0; i < n; i++)
			sa[i] = (String)vStrings.elementAt(i);

		return sa;
	}

	private static int[] vectorToIArray(Vector vIntegers)
	{
		int n = vIntegers.size();
		if (n == 0) return null;
		int[] ia = new int[n];

		for (int i = 0; i < n; i++)
			ia[i] = ((Integer)vIntegers.elementAt(i)).intValue();

		return ia;
	}

	JDBCStoredObjectsImpl(JDBCHandler jh) throws Exception
	{
		connection = jh.getConnection();
		metaData = connection.getMetaData();
		quote = jh.getIdentifierQuote();

		registeredStatements = new Hashtable();
		inParams = new Hashtable();
		outParams = new Hashtable();
		overriddenDataTypes = new Hashtable();
	}

	// Does not do a 'copy'; maintains the reference itself!
	public void setOverriddenParamDataTypes(String soName, int[] iaOverriddenParamDataTypes)
	{
		// Overwrites any earlier entry for soName; registerStoredObject reads it, so it only
		// affects registrations made afterwards.
		overriddenDataTypes.put(soName, iaOverriddenParamDataTypes);
	}

	// comma separated
	public void setOverriddenParamDataTypes(String soName, String sTypes)
	{
		Vector vTypes = new Vector();
		// StringTokenizer skips empty tokens, so "4,,12" gives {4,12} and shifts later positions;
		// "4,x,12" gives {4,-1,12}.
		StringTokenizer tokenizer = new StringTokenizer(sTypes, ",");

		while (tokenizer.hasMoreTokens())
		{
			String sType = tokenizer.nextToken();
			vTypes.addElement(sType);
		}

		int[] iaODT = new int[vTypes.size()];
		for (int i = 0; i < iaODT.length; i++)
		{
			// A token that fails to parse gets -1, which falls back to the reported type.
			try { iaODT[i] = Integer.parseInt((String)vTypes.elementAt(i)); }
			catch (Exception ex) { ex.printStackTrace(); iaODT[i] = -1; }
		}

		overriddenDataTypes.put(soName, iaODT);
	}

	/**
	 * Builds one string per overridden stored object; a name P with {4,-1} becomes
	 * "JDBCSOIMPL_SONAME=P ORTYPES={4,-1}", in hashtable enumeration order.
	 */
	public String[] getOverriddenParamDataTypes()
	{
		// allocate enough space for all
		int i = 0;
		String[] sa = new String[overriddenDataTypes.size()];
		Enumeration e = overriddenDataTypes.keys();

		while (e.hasMoreElements())
		{
			String soName = (String)e.nextElement();
			sa[i] = "JDBCSOIMPL_SONAME=" + soName + " ORTYPES={";

			int[] ia = (int[])overriddenDataTypes.get(soName);

			for (int j = 0; j < ia.length; j++)
			{
				sa[i] += (ia[j] + "");
				if (j < ia.length - 1) sa[i] += ",";
			}

			// The post-increment moves to the next array slot only after the closing brace is
			// appended.
			sa[i++] += ("}");
		}

		return sa;		
	}

	public int[] getSOOverriddenParamDataTypes(String soName)
	{
		return (int[])overriddenDataTypes.get(soName);
	}

	public String[] getSONames() throws Exception
	{
		// The "%" pattern matches every procedure name.
		ResultSet rs = metaData.getProcedures(catalog, schema, "%");

		// Testing the first row separately lets the empty case close the ResultSet and return
		// null.
		boolean bAnySO = rs.next();

		if (!bAnySO)
		{
			rs.close();
			return null;
		}

		Vector vNames = new Vector();

		while (bAnySO)
		{
			vNames.addElement(rs.getString("PROCEDURE_NAME"));
			bAnySO = rs.next();
		}

		rs.close();
		return vectorToSArray(vNames);
	}

	/**
	 * Keeps IN, INOUT and OUT rows in metadata row order; this order defines the positions every
	 * other method uses, with JDBC index i+1. Returns null when there are none.
	 */
	public String[] getSOParamNames(String soName) throws Exception
	{
		Vector vParams = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			String sParam = rs.getString("COLUMN_NAME");
			int iType = rs.getInt("COLUMN_TYPE");

			boolean bParam =
				((iType == DatabaseMetaData.procedureColumnIn) ||
				(iType == DatabaseMetaData.procedureColumnInOut) ||
				(iType == DatabaseMetaData.procedureColumnOut));

			if (bParam) vParams.addElement(sParam);
		}

		rs.close();

		return vectorToSArray(vParams);
	}

	// required to distinguish between IN and INOUT params
	public int[] getSOParamTypes(String soName) throws Exception
	{
		Vector vParams = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");

			// 'unknown' is treated like a return value, so it is not counted as a param
			if (iType == DatabaseMetaData.procedureColumnUnknown)
				iType = DatabaseMetaData.procedureColumnReturn;

			boolean bParam =
				((iType == DatabaseMetaData.procedureColumnIn) ||
				(iType == DatabaseMetaData.procedureColumnInOut) ||
				(iType == DatabaseMetaData.procedureColumnOut));

			if (bParam) vParams.addElement(new Integer(iType));
		}

		rs.close();
		return vectorToIArray(vParams);
	}

	// only for INPUTS/INOUT/OUTPUTS
	public int[] getSOParamDataTypes(String soName) throws Exception
	{
		Vector vParams = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");

			// 'unknown' is treated like a return value, so it is not counted as a param
			if (iType == DatabaseMetaData.procedureColumnUnknown)
				iType = DatabaseMetaData.procedureColumnReturn;

			boolean bParam =
				((iType == DatabaseMetaData.procedureColumnIn) ||
				(iType == DatabaseMetaData.procedureColumnInOut) ||
				(iType == DatabaseMetaData.procedureColumnOut));

			// Stores the java.sql.Types code, parallel to the parameter names.
			if (bParam) vParams.addElement(new Integer(rs.getInt("DATA_TYPE"))); 
		}

		rs.close();
		return vectorToIArray(vParams);
	}

	public Object getOUTParamValue(String soID, String sParamName) throws Exception
	{
		// soID must match the upper-cased registration key, and the outParams lookup uses it
		// unchanged.
		String sFullKey = findFullKey(soID);
		int p = sFullKey.indexOf("::");

		// The stored object name is the part after "::".
		String soName = sFullKey.substring(p+2);

		String[] saP = getSOParamNames(soName);
		int iParamNo = -1;

		for (int i = 0; i < saP.length; i++)
		{
			if (saP[i].equals(sParamName))
			{
				iParamNo = i;
				break;
			}
		}

		OneParam[] opa = (OneParam[])outParams.get(soID);

		if (opa == null) throw new RuntimeException("\n\tgetOUTParamValue() : Unable to find any registered output params for " + soID);
		if (opa[iParamNo] == null) throw new RuntimeException("\n\tgetOUTParamValue() : Param no." + iParamNo + " hasn't been registered as an output param for " + soID);

		// Returns the value buffered by bufferOutputParameters on the last execute.
		return opa[iParamNo].getValue();
	}

	// bitwise OR of the COLUMN_TYPE values of all the stored object's columns
	public int getSOReturnMask(String soName) throws Exception
	{
		int iTypeMask = 0;
		Vector vParams = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");
			// With the JDBC codes, one IN column (1) and one result column (3) give 1|3 = 3.
			iTypeMask |= iType;
		}

		rs.close();
		return iTypeMask;
	}

	// data type of the return value, or -1 if the stored object returns a result-set
	public int getSOReturnType(String soName) throws Exception
	{
		int iPossibleType = -1;
		boolean bAnyRS = false;
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");

			if (iType == DatabaseMetaData.procedureColumnResult) bAnyRS = true;
			if (iType == DatabaseMetaData.procedureColumnReturn) iPossibleType = rs.getInt("DATA_TYPE");

			// an 'unknown' column's data type is returned directly
			if (iType == DatabaseMetaData.procedureColumnUnknown) { int iDataType = rs.getInt("DATA_TYPE"); rs.close(); return iDataType; }
		}

		rs.close();
		// A Return row with no Result rows yields that Return row's data type; any Result row
		// forces -1, and no Return row also leaves -1.
		return !bAnyRS ? iPossibleType : -1;
	}

	/**
	 * Returns the names of result-set column rows only, in row order, or null if there are none.
	 */
	public String[] getSORSColumnNames(String soName) throws Exception
	{
		Vector vRSC = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			String sName = rs.getString("COLUMN_NAME");
			int iType = rs.getInt("COLUMN_TYPE");
			if (iType == DatabaseMetaData.procedureColumnResult) vRSC.addElement(sName);
		}

		rs.close();
		return vectorToSArray(vRSC);
	}

	public int[] getSORSColumnTypes(String soName) throws Exception
	{
		Vector vRSC = new Vector();
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");
			if (iType == DatabaseMetaData.procedureColumnResult) vRSC.addElement(new Integer(rs.getInt("DATA_TYPE")));
		}

		rs.close();
		return vectorToIArray(vRSC);
	}

	public boolean isNullable(String soName, String soMoreInfo, int iNullType) throws Exception
	{
		// Only iNullType 4 consults metadata; every other value returns false.
		if (iNullType == 4)
		{
			// soMoreInfo is used as a column-name pattern, and only the first matching row is
			// checked.
			ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, soMoreInfo);
			boolean bAnyRecs = rs.next();

			if (bAnyRecs)
			{
				int iNullable = rs.getInt("NULLABLE");
				rs.close();
				// Only columnNullable gives true; columnNoNulls and columnNullableUnknown both
				// give false.
				return (iNullable == DatabaseMetaData.columnNullable);
			}

			rs.close();
			throw new RuntimeException("isNullable : Unable to find RSC=" + soMoreInfo
				+ " in SO=" + soName);
		}

		return false;
	}

	public void destroyEntireStructure() throws Exception
	{
	}

	public void setSOParamValue(String soID, String soIParam, Object oValue) throws Exception
	{
	}

	public boolean linkInputParameter(String soID, String soParam, Object controlID) throws Exception
	{
		return false;
	}

	public boolean linkOutputParameter(String soID, String soParam, Object controlID) throws Exception
	{
		return false;
	}

	public Object getSOReturnValue(String soID) throws Exception
	{
		return null;
	}

	public ITable getSOResultSet(String soID) throws Exception
	{
		return null;
	}

	public void destroySO(String soID) throws Exception
	{
	}

	// prepares a call of the stored object and stores it under "SOID::soName"
	public void registerStoredObject(String soID, String soName) throws Exception
	{
		// Upper-casing makes IDs differing only in case share one registration.
		soID = soID.toUpperCase();
		String soFullID = soID + "::" + soName;

		// Registering the same ID again, under any name, replaces the earlier prepared statement.
		Enumeration eKeys = ((Hashtable)registeredStatements.clone()).keys();
		while (eKeys.hasMoreElements())
		{
			String sKey = (String)eKeys.nextElement();
			if (sKey.startsWith(soID + "::"))
				((CallableStatement)registeredStatements.remove(sKey)).close();
		}

		String sSurroundQuote = "";
		// names containing a space need quoting
		if (soName.indexOf(" ") != -1) sSurroundQuote = quote;

		// A name "my proc" with three parameters and quote " becomes { call "my proc"(?, ?, ?) };
		// with no parameters, it becomes { call name }.
		String sStatement = "{ call " + sSurroundQuote + soName + sSurroundQuote;

		String[] saP = getSOParamNames(soName);

		if (saP != null && saP.length > 0)
		{
			sStatement += "(" + "?";

			for (int i = 1; i < saP.length; i++)
				sStatement += ", ?";

			sStatement += ")";
		}

		sStatement += " }";
		System.out.println("JDBCStoredObjectsImpl : CallableStatement is : " + sStatement);

		// Prepared once here and reused by every executeStoredObject for this ID.
		CallableStatement cs = connection.prepareCall(sStatement);
		registeredStatements.put(soFullID, cs);

		// register output params automatically
		System.out.print("JDBCStoredObjectsImpl : Registering output parameters ... ");

		// These arrays are indexed by parameter position, parallel to saP.
		int[] iaT = getSOParamTypes(soName);
		int[] iaDT = getSOParamDataTypes(soName);
		int[] iaODT = (int[])overriddenDataTypes.get(soName);

		// outParams is keyed by the upper-cased soID and inParams by the soID as given, not by the full "ID::name" key.
		if (outParams.containsKey(soID)) outParams.remove(soID);

		if (saP != null)
		{
			// Input-only slots stay null so bufferOutputParameters and getOUTParamValue skip or
			// reject them.
			OneParam[] opa = new OneParam[saP.length];

			for (int i = 0; i < saP.length; i++)
			{
				String sP = saP[i];
				if ((iaT[i] == DatabaseMetaData.procedureColumnOut) || (iaT[i] == DatabaseMetaData.procedureColumnInOut))
				{
					opa[i] = new OneParam();
					// an overridden data type of -1 falls back to the reported one
					opa[i].setDataType(iaODT == null || i >= iaODT.length || iaODT[i] == -1 ? iaDT[i] : iaODT[i]);

					// JDBC parameter indexes are 1-based, hence i+1.
					cs.registerOutParameter(i+1, opa[i].getDataType());
				}

				else opa[i] = null;
			}

			// Replaces any output array from an earlier registration of this ID.
			outParams.put(soID, opa);
		}

		System.out.println("DONE");
	}

	CallableStatement getSOExecutable(String soID) throws Exception
	{
		String sKey = findFullKey(soID);
		return (CallableStatement)registeredStatements.get(sKey);
	}

	/**
	 * Binds every non-OUT parameter from inParams in position order, executes, and buffers
	 * outputs. Returns the ResultSet if the first result is one, otherwise the update count as an
	 * Integer. Every parameter, including OUT ones, must have been resolved first.
	 */
	public Object executeStoredObject(String soID) throws Exception
	{
		CallableStatement cs = getSOExecutable(soID);
		String sKey = findFullKey(soID);
		int p = sKey.indexOf("::");
		String soName = sKey.substring(p+2);

		String[] saP = getSOParamNames(soName);
		int[] iaT = getSOParamTypes(soName);

		if (saP != null)
		{
			int nP = saP.length;

			OneParam[] opa = (OneParam[])inParams.get(soID);
			// Throws when the stored object has parameters but resolveSOParam was never called for
			// this soID.
			if (opa == null) throw new RuntimeException("\n\texecuteStoredObject() : Internal error; no parameters were resolved?\n" + inParams);

			for (int i = 0; i < nP; i++)
			{
				if (!opa[i].isResolved())
					throw new RuntimeException("\n\texecuteStoredObject() : Parameter "
						+ saP[i] + " in object " + soID + " has not been resolved; hence, cannot execute SO");
				Object oParamValue = opa[i].getValue();

				// OUT parameters are not bound; their registered output type is enough, though
				// they still had to be marked resolved above.
				if (iaT[i] != DatabaseMetaData.procedureColumnOut)
					cs.setObject(i+1, oParamValue);
			}
		}

		Object oRet = null;
		boolean bQ = cs.execute();
		// Output values are copied into the OneParam slots right after execute, so
		// getOUTParamValue later reads the buffered copy.
		bufferOutputParameters(cs, soID);

		if (bQ)
		{
			oRet = cs.getResultSet();
			if (oRet == null) System.out.println("JDBCStoredObjectsImpl : WARNING - ResultSet of SO is null");
		}

		else
		{
			// JDBC reports -1 here when the result is neither a result set nor an update count.
			int iRetVal = cs.getUpdateCount();
			oRet = new Integer(iRetVal);
		}

		return oRet;
	}

	/**
	 * Reads each output slot with getObject at its 1-based index; null slots are skipped, and
	 * nothing happens when soID has no output array.
	 */
	void bufferOutputParameters(CallableStatement cs, String soID) throws Exception
	{
		OneParam[] opa = (OneParam[])outParams.get(soID);

		if (opa != null)
		{
			System.out.print("JDBCStoredObjectsImpl : Updating output params ... ");

			for (int i = 0; i < opa.length; i++)
			{
				if (opa[i] != null)
				{
					Object o = cs.getObject(i+1);
					opa[i].setValue(o);
				}
			}

			System.out.println("DONE");
		}
	}

	/**
	 * The same object serves as the structure view, so no separate object is built.
	 */
	public ISOStructure getSOStructure() throws Exception
	{
		return this;
	}

	private int getSOParamDataType(String soName, String soParamName) throws Exception
	{
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, soParamName);
		boolean bHasParam = rs.next();

		if (!bHasParam)
		{
			throw new RuntimeException("getSOParamType : Unable to find 'datatype' for parameter '"
				+ soParamName + "' in SO = " + soName);
		}

		return rs.getInt("DATA_TYPE");
	}

	/**
	 * soParamName is used as a pattern, and the first matching row's COLUMN_TYPE is returned; no
	 * match throws after closing the ResultSet.
	 */
	public int getSOParamColumnType(String soName, String soParamName) throws Exception
	{
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, soParamName);
		boolean bHasParam = rs.next();

		if (!bHasParam)
		{
			rs.close();
			throw new RuntimeException("getSOParamType : Unable to find 'columntype' for parameter '"
				+ soParamName + "' in SO = " + soName);
		}

		int iColumnType = rs.getInt("COLUMN_TYPE");
		rs.close();
		return iColumnType;
	}

	/**
	 * iParamNo is 1-based. The first call for a soID builds an array of unresolved params sized to
	 * the parameter count.
	 */
	public void resolveSOParam(String soID, int iParamNo, Object oValue) throws Exception
	{
		boolean bFound = true;
		OneParam[] opa = (OneParam[])inParams.get(soID);

		if (opa == null)
		{
			// get number of parameters
			String sFullKey = findFullKey(soID);
			int p = sFullKey.indexOf("::");
			String soName = sFullKey.substring(p+2);
			int nP = getSOParamCount(soName);
			opa = new OneParam[nP];

			for (int i = 0; i < opa.length; i++)
				opa[i] = new OneParam();

			bFound = false;
		}

		// The check runs before the new array is stored, so an out-of-range first call leaves
		// nothing in inParams.
		if ((iParamNo < 1) || (iParamNo > opa.length)) throw new RuntimeException("resolveSOParam : Range of params is (1 to "
			+ opa.length + "); you specified " + iParamNo);

		// setValue marks the slot resolved even when oValue is null.
		opa[iParamNo-1].setValue(oValue);

		if (!bFound) inParams.put(soID, opa);
	}

	// assumes only part of a key will be passed in
	private String findFullKey(String soID) throws Exception
	{
		// Returns the first key with a matching ID prefix, in hashtable enumeration order.
		Enumeration e = registeredStatements.keys();

		while (e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();
			// The key whose ID part equals soID wins. Registered keys carry
			// an upper-case ID, so soID must be passed upper-case.
			if (sKey.startsWith(soID + "::")) return sKey;
		}

		throw new RuntimeException("\n\tgetSOExecutable : Unable to find key for soID="
			+ soID + "; not registered\n" + registeredStatements);
	}

	/**
	 * Uses the same filter as getSOParamNames, so the count matches the number of positions; 0
	 * when there are none.
	 */
	private int getSOParamCount(String soName) throws Exception
	{
		int iCount = 0;
		ResultSet rs = metaData.getProcedureColumns(catalog, schema, soName, "%");

		while (rs.next())
		{
			int iType = rs.getInt("COLUMN_TYPE");

			boolean bParam =
				((iType == DatabaseMetaData.procedureColumnIn) ||
				(iType == DatabaseMetaData.procedureColumnInOut) ||
				(iType == DatabaseMetaData.procedureColumnOut));

			if (bParam) iCount++;
		}

		rs.close();
		return iCount;
	}
}
