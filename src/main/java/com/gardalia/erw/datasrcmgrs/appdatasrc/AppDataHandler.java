package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.MetadataAdapter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	The default application DataSource library. Java classes are registered
	as tables and their instances are passed as the table data.
*/
public class AppDataHandler extends MetadataAdapter implements IDataSource,Serializable
{
	/**
	 * Static, so the debug flag is shared by every instance and set through setDebugMode.
	 */
	private static boolean DEBUG = false;
	/**
	 * Relations are serialized with the handler. The two tables below are transient, and
	 * deserialization does not run this class's constructor, so they come back null and must be
	 * rebuilt.
	 */
	protected Vector vR = null;
	/**
	 * Keys are always upper-cased table names, so lookups are case-insensitive.
	 */
	protected transient Hashtable htTableDefn = null;
	protected transient Hashtable htTableData = null;
	boolean bDisplay = true;	//for query
	/**
	 * The result range defaults to 0..0 and is stored exactly as given by setResultSetRange.
	 */
	private int startRecNo =0;
	private int endRecNo =0;
	// variable for allowing multiple table registration
	private boolean bAllowMultipleTablesForSameClass = true;

	public AppDataHandler()
	{
		super();
		htTableDefn = new Hashtable();
		htTableData = new Hashtable();
		vR = new Vector();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		htTableDefn = new Hashtable();
		htTableData = new Hashtable();
	}

	protected IObjectTable getTableDefinition(String sTableName) throws Exception
	{
		// Upper-cased to match how every registration stores its key, e.g. "Orders" finds
		// "ORDERS".
		sTableName = sTableName.toUpperCase();
		IObjectTable tDefn = (IObjectTable) htTableDefn.get(sTableName);
		if (tDefn == null)
		{
			// Unchecked, so passTableData's catch and callers see it like any other failure.
			throw new RuntimeException("Unable to find TableDefinition for : " +sTableName);
		}
		return tDefn;
	}//getTableDefinition

	 public void RegisterTable(IObjectTable iot, String sTableName)
	{
		registerUserDefTable(iot, sTableName);
	}//RegisterTable

	public void registerUserDefTable(IObjectTable iot, String sTableName)
	{
		// Registering an existing name replaces the previous definition without warning.
		sTableName = sTableName.toUpperCase();
		QueryProcessor.debugMessage("<<<--- Setting up table '" + sTableName + "' ... ");
		htTableDefn.put(sTableName, iot);
		QueryProcessor.debugMessageLN(iot.getClass() +" ... DONE");
	}//registerUserDefTable

	/**
	 * Registers the structure from the first record, then passes the data. The data step looks the
	 * definition up, so the two calls cannot swap.
	 */
	public void RegisterTable(Vector vAllRecords, String sTableName, Vector vColsDefn, String primaryKey)
	{//order is important
		// An empty vector has no element to take a class from, so nothing is registered and the
		// call only logs.
		if (vAllRecords.isEmpty())
		{
			QueryProcessor.debugMessageLN("ERROR : AppDataHandler.RegisterTable()\nCannot register " +sTableName +" since it doesn't contain ANY data\nPlease use registerObjectAsTable() instead.");
			return;
		}
		QueryProcessor.debugMessageLN("WARNING: AppDataHandler.RegisterTable() is deprecated. Use AppDataHandler.registerObjectAsTable() instead");

		registerObjectAsTable(vAllRecords.firstElement(), sTableName, vColsDefn);// register objectAsTable
		passTableData(sTableName, vAllRecords);
	}//RegisterTable

	public void registerObjectAsTable(Object oInstanceOfClass, String sTableName, Vector vColsDefn)
	{
		try
		{
			// Failures, including a null instance, are printed and swallowed, so the caller cannot
			// tell registration failed.
			setTableDefinition(sTableName, oInstanceOfClass.getClass(), vColsDefn);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}//registerObjectAsTable

	/** registers a table structure of a given class. It greatly helps in preventing
		type mismatch errors and viewing the table structure, without the need for any data.
		@param sTableName The name by which the table will be registered
		@param cTableClass The Java class for the table to be registered*/
	public void setTableDefinition(String sTableName, Class cTableClass, Vector vColsDefn) throws Exception
	{
		QueryProcessor.debugMessageLN("<<<--- Setting up table '" + sTableName + "'");

		// Only runs after allowMultipleTableRegistering(false). It rejects a class that is already
		// registered under any name.
		if(!bAllowMultipleTablesForSameClass)		//REACHABLE ONLY WHEN allowMultipleTableRegistering(false) is called by user
			for (Enumeration eTableDef = htTableDefn.elements(); eTableDef.hasMoreElements();)
			{
				Object oTemp = eTableDef.nextElement();
				if(!(oTemp instanceof TableDefinition)) continue;
				TableDefinition tTemp = (TableDefinition)oTemp;
				if(cTableClass.equals(tTemp.getClassForTable()))
				{
					throw new RuntimeException("Attempt to register " +cTableClass +" as table \"" +sTableName
						+"\". It is already registered as table \"" +tTemp.getTableName() +"\".");
				}//if
			}//for

		// Upper-cased only after the check, so the error message shows the name as the caller
		// wrote it.
		sTableName = sTableName.toUpperCase();
		TableDefinition tDefn = new TableDefinition(cTableClass, sTableName, vColsDefn);
		htTableDefn.put(sTableName, tDefn);
	}//setTableDefinition


	public void registerDataSet(String sTableName, Collection cAllRecords)
	{
		passTableData(sTableName, cAllRecords);
	}//registerDataSet

	public void passTableData(String sTableName, Collection cAllRecords)
	{
		try
		{
			// A null collection is treated as an empty table rather than rejected.
			if (cAllRecords == null)
			{
				QueryProcessor.debugMessageLN("WARNING : Null recordset being passed for table " + sTableName);
				cAllRecords = new Vector();
			}
			sTableName = sTableName.toUpperCase();
			// Throws if the structure was never registered; the catch below only logs, and no data
			// is stored.
			IObjectTable iot = getTableDefinition(sTableName);
			// CTableData keeps this collection itself, so later changes to it change the table's
			// record count.
			CTableData td = new CTableData(this, sTableName, cAllRecords);
			htTableData.put(sTableName.toUpperCase(), td);
			// Only TableDefinition gets this data as its iterator; a user-defined IObjectTable
			// supplies its own.
			if (iot instanceof TableDefinition)
			{
				((TableDefinition)iot).setIterator(td);
			}
		}
		catch (Exception ex)
		{
			QueryProcessor.debugMessageLN("ERROR : Data cannot be passed before REGISTERING the table structure");
			ex.printStackTrace();
		}
		return;
	}//passTableData

	int getRecordCount(String sTable) throws Exception
	{
		// Data must have been passed for the table first, or the lookup returns null and this
		// throws NullPointerException.
		CTableData td = (CTableData) htTableData.get(sTable.toUpperCase());
		return td.getRecordCount();
	}//getRecordCount


	public ITable getTable(Hashtable htQuery, String sReaders) throws Exception
	{
		// A fresh QueryProcessor is built for every query.
		QueryProcessor qp = new QueryProcessor(htQuery, this);
		ITable it =  qp.sortMergeJoin();
		return it;
	}//getTable



	public Vector getTableNames() throws Exception
	{
		Vector vTables = new Vector();
		for (Enumeration e = htTableDefn.keys(); e.hasMoreElements(); )
		{
			vTables.addElement(e.nextElement());
		}
		// Names come back upper-cased and alphabetically sorted.
		sortVector(vTables);
		return vTables;
	}//getTableNames

	public Vector getColumnNames(String sTableName) throws Exception
	{
		IObjectTable iot = getTableDefinition(sTableName);
		Vector vColumns = iot.getColumns();
		// Sorts the vector returned by getColumns in place.
		sortVector(vColumns);
		return vColumns;
	}//getColumnNames

	public String getName()
	{
		return "Application DataSource";
	}

	public IPropertySheet getPropertySheet()
	{
		return null;
	}

	public boolean isConnected() throws Exception{return true;}
	public void connect() throws Exception{}
	public void disconnect() throws Exception{}
	public boolean requiresConnection(){return false;}
	public Object getColumnValues(String sTable, String sColumn, int iIndex, int iCount) throws Exception{return null;}
	public String getCatalogName()throws Exception {return "Default Catalog";}

	/**
	 * Stores the caller's vector as is; passing null replaces the default empty vector.
	 */
	public void setRelations(Vector vR)
	{
		this.vR = vR;
	}
	public Vector getRelations() throws Exception
	{
		return vR;
	}//getRelations

	public String getTableType(String sTable) throws Exception{return "JAVA CLASS";}

	public int getDataType(String sTable, String sColumn) throws Exception
	{
		IObjectTable iot = getTableDefinition(sTable);
		if(iot instanceof TableDefinition)
		{
                  // The accessor is a Method, whose return type is used, or otherwise it is cast
                  // to Field.
                  Object oAccMF = ((TableDefinition)iot).getAccessorObject(sTable + "." + sColumn);
			return getSQLType ((oAccMF instanceof Method)?((Method)oAccMF).getReturnType():((Field)oAccMF).getType());
		}
		// A user-defined table reports the same fallback code that getSQLType uses for unmapped
		// types.
		return 19;
	}//getDataType

	public String isNullable(String sTable, String sColumn) throws Exception
	{
		IObjectTable iot = getTableDefinition(sTable);
		if(iot instanceof TableDefinition)
		{
                  Object oAccMF = ((TableDefinition)iot).getAccessorObject(sTable + "." + sColumn);
			Class c= (oAccMF instanceof Method)?((Method)oAccMF).getReturnType():((Field)oAccMF).getType();
			// Primitive types are not nullable, e.g. int gives "NO", while Integer and int[] give
			// "YES".
			return (!c.isPrimitive() || c.isArray())?"YES":"NO";
		}
		return "Unknown";
	}//isNullable
	public String getIdentifierQuote(){return "\'";}

	/**
	 * These query methods only log; the ones returning a value return null.
	 */
	public void registerQuery(Object queryId, String query) throws Exception{QueryProcessor.debugMessageLN("TO BE IMPLEMENTED : AppDataHandler : registerQuery");}
	public Vector getQueryTables(Object queryId) throws Exception{QueryProcessor.debugMessageLN("TO BE IMPLEMENTED : AppDataHandler : getQueryTables");return null;}
	public Vector getQueryColumns(Object queryId,String tableName) throws Exception{QueryProcessor.debugMessageLN("TO BE IMPLEMENTED : AppDataHandler : getQueryColumns");return null;}
	public ITable getQueryResult(Object queryId, String query) throws Exception{QueryProcessor.debugMessageLN("TO BE IMPLEMENTED : AppDataHandler : getQueryResult");return null;}
	public String getQuery(Object queryId) {QueryProcessor.debugMessageLN("TO BE IMPLEMENTED : AppDataHandler : getQuery");return null;}

	/**
	 * Matches on the exact class name, so subclasses such as java.sql.Date and unlisted wrappers
	 * such as Long fall through to 19.
	 */
	private static int getSQLType(Class tClass)
	{
		if(tClass.getName().equals("java.lang.String"))
		{
			return java.sql.Types.VARCHAR;
		}
		else if(tClass.getName().equals("int"))
		{
			return java.sql.Types.INTEGER;
		}
		else if(tClass.getName().equals("long"))
		{
			return java.sql.Types.BIGINT;
		}
		else if(tClass.getName().equals("double"))
		{
			return java.sql.Types.DOUBLE;
		}
		else if(tClass.getName().equals("boolean"))
		{
			return java.sql.Types.BIT;
		}
		else if(tClass.getName().equals("java.util.Date"))
		{
			return java.sql.Types.DATE;
		}
		else if(tClass.getName().equals("java.math.BigDecimal"))
		{
			return java.sql.Types.DECIMAL;
		}
		else if(tClass.getName().equals("float"))
		{
			return java.sql.Types.REAL;
		}
		else if(tClass.getName().equals("short"))
		{
			return java.sql.Types.SMALLINT;
		}
		else if(tClass.getName().equals("java.sql.Time"))
		{
			return java.sql.Types.TIME;
		}
		else if(tClass.getName().equals("java.sql.Timestamp"))
		{
			return java.sql.Types.TIMESTAMP;
		}
		else if(tClass.getName().equals("byte"))
		{
			return java.sql.Types.TINYINT;
		}
		else if(tClass.getName().equals("[B"))
		{
			return java.sql.Types.VARBINARY;
		}
		else if(tClass.getName().equals("java.awt.Image"))
		{
			return java.sql.Types.LONGVARBINARY;
		}
		else if(tClass.getName().equals("java.lang.Integer"))
		{
			return java.sql.Types.INTEGER;
		}
		else if(tClass.getName().equals("java.lang.Boolean"))
		{
			return java.sql.Types.BIT;
		}
		else if(tClass.getName().equals("java.lang.Character"))
		{
			return java.sql.Types.CHAR;
		}
		return 19;
	}//getSQLType

	public static void setDebugMode(boolean b){DEBUG = b;}
	public static boolean getDebugMode(){return DEBUG;}

	public void setExtraOperators(Vector vOperators) throws Exception
	{
		// Operators are added in order, so a bad element throws after the earlier ones are already
		// registered.
		for(int i=0;i<vOperators.size();i++)
		{
			Object o = vOperators.elementAt(i);
			if(o instanceof IExtendedOperator)
			{
				TreeStaticFuncs.addNewOperator((IExtendedOperator)o);
			}
			else
			{
				throw new RuntimeException("AppDataHandler : setExtraOperators()\nCannot register " + o + " since it isn't of type IExtendedOperator");
			}
		}//for
	}//setExtraOperators

	public void setQueryDisplay(boolean bDisplay)
	{
		this.bDisplay = bDisplay;
	}

	/** Since elements in vectors are obtained unordered, and assuming the user would
		prefer them in the sorted order, this method is called at points where vectors
		are returned to the user, so as to sort in alphabetical order before returning.*/
	public static void sortVector(Vector v) /*Implemented as Selection sort*/
	{
		// Every element must be a String. compareTo is case-sensitive, so uppercase sorts before
		// lowercase. With fewer than two elements the loops never run.
		int n = v.size();
		for(int i=0;i<(n-1);i++)
		{
			String si = (String)v.elementAt(i);
			for(int j=(i+1);j<n;j++)
			{
				String sj = (String)v.elementAt(j);
				// Swaps whenever a smaller element turns up, e.g. [B, A, C] becomes [A, B, C] on
				// the first pass.
				if(si.compareTo(sj)>0)
				{
					v.setElementAt(si,j);
					v.setElementAt(sj,i);
					// si must keep tracking the element now at position i.
					si=sj;
				}//if
			}//for
		}//for
	}//sortVector
	/**This method is used to set the range of the result set for a query.
	It is very much required when the query result takes a considerable amount of time.
	@param startRecordNo It is the start value of the record number of the result set
	@param endRecordNo It is the end value of the record number of the result set */
	public void setResultSetRange(int startRecordNo, int endRecordNo)
	{
		// Neither value is checked, and start may exceed end.
		startRecNo = startRecordNo;
		endRecNo = endRecordNo;
	}//setResultSetRange

	/**This method return the start value of the range of the result set.
	It is very much required when the query result takes a considerable amount of time.
	@return int It is the start value of the record number of the result set */
	public int getStartRecordNumber()
	{
		return startRecNo;
	}//getStartRecordNumber

	/**This method return the end value of the range of the result set.
	It is very much required when the query result takes a considerable amount of time.
	@return int It is the end value of the record number of the result set */
	public int getEndRecordNumber()
	{
		return endRecNo;
	}//getEndRecordNumber

	/**This method sets whether multiple tables can be registered for the same class or not?
	@param bAllowMultipleTablesForSameClass Set to true if mulitple tables can be registered for the same class.
	Also it is assumed as the default behavior*/
	public void allowMultipleTableRegistering(boolean bAllowMultipleTablesForSameClass)
	{
		this.bAllowMultipleTablesForSameClass = bAllowMultipleTablesForSameClass;
	}//allowMultipleTableRegistering
}
