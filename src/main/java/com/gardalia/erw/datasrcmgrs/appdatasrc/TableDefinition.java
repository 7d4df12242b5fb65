/*
 * Maps a table's columns onto public fields and methods of a Java class, found by reflection from
 * definition strings of the form "COLUMN=accessor". An accessor is tried as a field first, then as
 * a no-argument method; "name(arg)" selects a method taking one Object, which is later called with
 * the literal text arg. Accessors and their arguments are stored under keys "TABLE.COLUMN" in
 * upper case, and sColHdrs keeps those keys in definition order. getColumnValue reads a row object
 * through the stored accessor.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class TableDefinition implements IObjectTable
{
	Class cTable = null;
	String sTable = null;

	Hashtable htColMethods = null, htColParms = null, htColRemarks = null;
	String[] sColHdrs = null;

	final static Object[] O_NO_PARMS = new Object[0];
	final static Class[] C_NO_PARMS = new Class[0];
	/**
	 * getMethod matches parameter types exactly, so a one-argument accessor must declare its
	 * parameter as Object.
	 */
	final static Class[] C_ONE_PARM = new Class[]{lookupClass("java.lang.Object")};

	Iterator itTableData = null;

	TableDefinition(Class cTable, String sTable, Vector vColsDefn)
	{
		int i, k = 0, n = vColsDefn.size();
		this.cTable = cTable;
		this.sTable = sTable;

		htColMethods = new Hashtable();
		htColParms = new Hashtable();
		htColRemarks = new Hashtable();
		sColHdrs = new String[n];

		QueryProcessor.debugMessage("\tVerifying methods/fields ..");

		for(i=0; i<n; i++)
		{
			String sColDefn = (String)vColsDefn.elementAt(i), sCol = null, sAccMF = null;
			// Each definition must contain "=": with none, iEq is -1 and the substring call below
			// throws.
			int iEq = sColDefn.indexOf("=");

			//parse the string
			sCol = sColDefn.substring(0, iEq).trim().toUpperCase();
			sAccMF = sColDefn.substring(iEq + 1).trim();

			QueryProcessor.debugMessage(", " + sAccMF);

			Object oAccMF = null, oParms = null;
			// For table "emp" and definition "Name = getName", the key is "EMP.NAME"; no field
			// getName exists, so the no-argument method is stored with O_NO_PARMS.
			String sT = sTable.toUpperCase() + "." + sCol;
			int iStartBracket = sAccMF.indexOf("("), iEndBracket = sAccMF.indexOf(")");

			if ((iStartBracket != -1) && (iEndBracket != -1))
			{
				// For "getAttr(color)" the method getAttr(Object) is stored with the parameter
				// array {"color"}.
				String sParm = sAccMF.substring(iStartBracket + 1, iEndBracket);
				sAccMF = sAccMF.substring(0, iStartBracket);

				//if multiple parameters, ignore that and proceed with the next column.
				if (sParm.indexOf(",") != -1)
				{
					QueryProcessor.debugMessage(" *FAILED* (MUL ARGS)");
					// A skipped column is left out of sColHdrs and of
					// getColumnCount().
					continue;
				}

				oParms = new Object[]{sParm};
				try{ oAccMF = cTable.getMethod(sAccMF, C_ONE_PARM);}
				catch(Exception exc)
				{
					QueryProcessor.debugMessage(" *FAILED* (NOT FOUND)");
					continue;
				}

				htColParms.put(sT, oParms);
			}
			else
			{
				try{ oAccMF = cTable.getField(sAccMF);}
				catch(Exception e){;}

				if (oAccMF == null)
				{
					try{ oAccMF = cTable.getMethod(sAccMF, C_NO_PARMS);}
					catch(Exception exc)
					{
						QueryProcessor.debugMessage(" *FAILED* (MUL ARGS)");
						continue;
					}
					htColParms.put(sT, O_NO_PARMS);
				}
			}

			htColMethods.put(sT, oAccMF);
			sColHdrs[k++] = sT;
		}

		// Shrinks the header array to the k columns that resolved, so column numbers count only
		// kept columns.
		if (k < n)
		{
			String[] sHdrs = new String[k];
			System.arraycopy(sColHdrs, 0, sHdrs, 0, k);
			sColHdrs = sHdrs;
		}

		QueryProcessor.debugMessageLN(" ... OK");
	}

	void setIterator(Iterator i)
	{
		itTableData = i;
	}

	/**
	 * iColNumber indexes the compacted sColHdrs, not the position in the definition list.
	 */
	Object getColumnValue(Object oTableInstance, int iColNumber) throws Exception
	{
		return getColumnValue(oTableInstance, sColHdrs[iColNumber]);
	}

	/**
	 * sColName must be the full upper-case "TABLE.COLUMN" key as stored by the constructor.
	 */
	Object getColumnValue(Object oTableInstance, String sColName) throws Exception
	{
		Object oAccMF = htColMethods.get(sColName);

		if (oAccMF == null) throw new RuntimeException("TableDefinition : getColumnValue()\nUnable to find accessor 'object' for column " + sColName);

		if (oAccMF instanceof Field) return ((Field)oAccMF).get(oTableInstance);

		Object[] oParms = (Object[])htColParms.get(sColName);
		if (oParms == null) throw new RuntimeException("TableDefinition : getColumnValue()\nUnable to find accessor 'parameters' for column " + sColName);
		return ((Method)oAccMF).invoke(oTableInstance, oParms);
	}

	/**
	 * Anything that is not a Method is cast to Field.
	 */
	Object getColumnValue(Object oTableInstance, Object oAccMF, Object[] oParms) throws Exception
	{
		if (oAccMF instanceof Method) return ((Method)oAccMF).invoke(oTableInstance, oParms);
		return ((Field)oAccMF).get(oTableInstance);
	}

	TupleDescriptor createTupleDescriptor(Vector vColumns)
	{
		TupleDescriptor td = new TupleDescriptor();
		td.addColHdrs(vColumns);
		td.initTuple();
		return td;
	}

	int getColumnCount()
	{
		return sColHdrs.length;
	}

	public Class getClassForTable()
	{
		return cTable;
	}

	Object getAccessorObject(String sCol) throws Exception
	{
		Object oAccMF = htColMethods.get(sCol);
		if (oAccMF == null) throw new RuntimeException("TableDefinition : getAccessorMethod()\nAccessor object not found for column : " + sCol);
		return oAccMF;
	}

	Object getAccessorParms(String sCol) throws Exception
	{
		//null when the column is read from a field
		Object o = htColParms.get(sCol);
		return o;
	}

	String[] getColumnHeaders()
	{
		return sColHdrs;
	}

	String getTableName()
	{
		return sTable;
	}

	//returns the 0-based column number
	int getColumnNumber(String sCol) throws Exception
	{
		int i;
		for(i=0; i<sColHdrs.length; i++)
			if (sColHdrs[i].equals(sCol)) return i;

		throw new RuntimeException("TableDefinition : getColumnNumber()\nUnable to find column number for " + sCol );
	}

	////////////////////////////////////////////////////////////////////////////////////////
	//IObjectTable interface

	public Vector getColumns()
	{
		Vector vColumns = new Vector();
		for(int i=0; i<sColHdrs.length; i++)
		{
			String sCol = QueryProcessor.getColumn(sColHdrs[i]);
			vColumns.addElement(sCol);
		}
		return vColumns;
	}

	public Object getValue(Object oObjectInstance, String sColName) throws Exception
	{
		return getColumnValue(oObjectInstance, sColName);
	}

	/**
	 * Only the case is normalised here; the name still needs its table prefix to match a key.
	 */
	public boolean hasColumn(String sColName)
	{
		return htColMethods.containsKey(sColName.toUpperCase());
	}

	/**
	 * Returns whatever setIterator stored, so null until it is called.
	 */
	public Iterator iterator()
	{
		return itTableData;
	}

	/**
	 * Turns the checked ClassNotFoundException into an error so the lookup can run in the static
	 * initialiser of C_ONE_PARM.
	 */
	static Class lookupClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
