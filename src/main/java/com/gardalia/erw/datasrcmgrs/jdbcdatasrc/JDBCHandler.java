/*
 * Acts as a JDBC data source: it keeps driver, URL and login settings, makes sure the driver class
 * is registered with DriverManager, opens or adopts a Connection, and answers metadata questions
 * about tables, columns, column attributes, privileges and foreign-key relations. Every metadata
 * method reads dbconnection, so connect must succeed before they are called. The list of tables
 * comes from the type filters tableFilter or selTableFilter, depending on tableSelection, and is
 * kept in TableNames, while selTableNames holds a saved or user-chosen list. Registered ad-hoc
 * queries are cached in three hashtables keyed by query id, so fetching a query's metadata and
 * then its result runs the SQL only once.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import com.gardalia.erw.client.ProgressBox;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.MetadataAdapter;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDBCHandler extends MetadataAdapter implements IDataSource {

    /**
     * Query id to SQL text; filled only by registerQuery.
     */
    private Hashtable queries = new Hashtable();
    /**
     * Query id to an SQLTable that getQueryMetaData executed early; getQueryResult hands it out
     * once and removes it.
     */
    private Hashtable queryResults = new Hashtable();
    /**
     * Query id to the metadata hashtable of table names and column vectors, computed once per
     * registered text.
     */
    private Hashtable queryMetaData = new Hashtable();
    
    /**
     * A null id is ignored, and re-registering identical text keeps the cached result and
     * metadata. New text drops both, so the next request re-executes.
     */
    public void registerQuery(Object queryId, String query) throws Exception {
        if (queryId == null) {
            return;
        }
        if (query.equals(queries.get(queryId))) {
            return;
        }
        queries.put(queryId, query);
        queryResults.remove(queryId);
        queryMetaData.remove(queryId);
    }
    
    /**
     * The SQL executed is the text stored by registerQuery; the query argument is only tested for
     * null. A cached result is returned once and removed, so a second call for the same id runs
     * the query again.
     */
    public ITable getQueryResult(Object queryId, String query) throws Exception {
        SQLTable resultTable = (SQLTable)queryResults.get(queryId);
        if (resultTable == null) {
            if (query == null)
                throw new RuntimeException("No query was registered with " + queryId);
            resultTable = executeQuery((String)queries.get(queryId));
        } else {
            queryResults.remove(queryId);
        }
        return resultTable;
    }

    /**
     * Table names are the keys of the query's metadata hashtable, so their order is Hashtable
     * enumeration order, not result order.
     */
    public Vector getQueryTables(Object queryId) throws Exception {
        Hashtable jqmd = getQueryMetaData(queryId);
        if (jqmd == null)
            return new Vector();        
        Enumeration e = jqmd.keys();
        Vector retval = new Vector();
        while (e.hasMoreElements()) {
            retval.addElement(e.nextElement());
        }
        return retval;
    }

    public Vector getQueryColumns(Object queryId, String tableName) throws Exception {
        Hashtable jqmd = getQueryMetaData(queryId);
        // Yields null when tableName is not a key of the metadata.
        return jqmd != null ? (Vector)jqmd.get(tableName) : new Vector();
    }

    /**
     * Connects lazily with the stored driver, URL and login when no open connection exists.
     */
    private SQLTable executeQuery(String query) throws Exception {
        SQLTable itable = new SQLTable(this);
        if(!isConnected()) {
            connect();
        }
        itable.executeQuery(dbconnection, query,true);
        return itable;
    }

    /**
     * On a metadata miss without a cached result, the query is executed and the result stored in
     * queryResults, so a following getQueryResult reuses it instead of running the SQL twice. An
     * id with no registered text raises a RuntimeException.
     */
    private Hashtable getQueryMetaData(Object queryId) throws Exception {
        Hashtable jqmd = (Hashtable)queryMetaData.get(queryId);
        if (jqmd == null) {
            SQLTable resultTable = (SQLTable)queryResults.get(queryId);
            if (resultTable == null) {
                String query = (String)queries.get(queryId);
                if (query == null)
                    throw new RuntimeException("No query was registered with " + queryId);
                resultTable = executeQuery((String)queries.get(queryId));
                queryResults.put(queryId, resultTable);
            }
            jqmd = resultTable.getMetaData();
            queryMetaData.put(queryId, jqmd);
        }
        return jqmd;
    }

    public String getQuery(Object queryId) {
        return (String)queries.get(queryId);
    }
    
    
    /*Members for different TableSelections Options*/
    int tableFilter         = TABLE;
    /**
     * Read by getSelectedTableTypes only when tableSelection is not ALL.
     */
    int selTableFilter      = TABLE; /*To store tableFilter value in case of Custom Selection*/
    /**
     * Either ALL or SELECTIVE; decides which filter and which table list apply.
     */
    int tableSelection      = ALL;  
    Vector selTableNames    = new Vector(); // should be Empty Initially
    /**
     * Current table list; null before any connect and after disconnect, empty after a connect
     * without table extraction.
     */
    Vector TableNames       = null;
    private JDBCPropertySheet propSheet = null;
    /**
     * Cache of table name to column-name vector, recreated on every connect.
     */
    Hashtable ColumnNames;
    public Driver driver = null;
    public String DriverName = "";
    public String url = "";
    public String username = "";
    public String password = "";
    public Connection dbconnection = null;
	/*Some databases (eg, Oracle) like the schema or user name prepended to 
	  a table name (eg, OWNER.CONTACTS), while others don't - eg InterBase
	*/
    boolean bPrependSchema = false;
    /*
    Some databases like postgres need quotes in lowercase.
    */
    boolean bLowercaseQuotes = false;

    /**
     * Identifier quote, fetched on the first getIdentifierQuote call and reused afterwards.
     */
    private String sQuote = null;

    /**
     * The record range is only stored and returned by this class.
     */
    private int startRecNo = 0;
    private int endRecNo = 0;


	/**
	 * Created on first getStoredObjects call and returned on later calls.
	 */
	JDBCStoredObjectsImpl soJDBC = null;

    /**
     * Class names tried by registerKnownDrivers; a class that cannot be loaded just yields null
     * from registerDriver.
     */
    static String[] DriversToLookFor = 
    {
        "sun.jdbc.odbc.JdbcOdbcDriver",
        "com.ms.jdbc.odbc.JdbcOdbcDriver",
        "borland.jdbc.Broker.RemoteDriver",
        "borland.jdbc.Bridge.LocalDriver",
        "symantec.itools.db.jdbc.Driver",
        "connect.microsoft.MicrosoftDriver",
        "connect.sybase.SybaseDriver",
        "jdbc.sybase.jdbc.SybDriver",
        "visigenic.jdbc.sql.VisiChannelDriver",
        "visigenic.dl.jdbc.sql.VisiChannelDriver",
        "jet.bridge.JetDriver",
        "oracle.jdbc.driver.OracleDriver",
        "com.sybase.jdbc2.jdbc.SybDriver"
    };


    public Connection getConnection() {
    	return dbconnection;
    }
    
    /**
     * Stores settings only; unlike setDriver, no driver registration happens here.
     */
    public void setProperties(String sDriver, String sUrl, String sUser, String sPassword) {
    	DriverName = sDriver;
    	url = sUrl;
    	username = sUser;
    	password = sPassword;
    }
    
    /**
     * Returns null for a null name or on any exception, such as a class that cannot be found or
     * instantiated. DriverManager is checked first, then the class is loaded, which may run a
     * static initializer that registers the driver, and only if it is still absent is a new
     * instance created and registered.
     */
    private Driver registerDriver(String dname)
    {
        try
        {
            if (dname == null)
                return null;
            /* Maybe driver already registered */
            Driver retval = isDriverRegistered(dname);
            if(retval != null)
            	return retval;
            
            Class c = Class.forName(dname);
            /**
             * The same driver may get registered multiple times because 
             * the driver registers itself
             * in a static block: static { DriverManager.registerDriver(...); }.
             * If that is the case, the isDriverRegistered call below will 
             * succeed and hence not try to register the driver again.
             **/
            retval = isDriverRegistered(dname);
            if (retval == null)
            {
                retval = ((Driver)(c.newInstance()));
                // Registers the new instance unless that very object is already listed by
                // DriverManager.
                if (retval != isDriverRegistered(dname)) {
                    DriverManager.registerDriver(retval);
                }
            }
            return retval;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    //all, selective constants
    private final static int ALL        = 1;
    private final static int SELECTIVE  = 2;
    
    /**
     * With ALL, the current list is saved in selTableNames and the list is re-read from the
     * database; otherwise the saved list is put back. For example ALL, then SELECTIVE, restores
     * the list that was current before the ALL switch.
     */
    void updateSelectedTables(int selType)
    {
        tableSelection = selType;
        if (tableSelection == ALL)
        {
            selTableNames = TableNames; /*Backup*/
            TableNames = retrieveTables();
        }
        else TableNames = selTableNames;    /*Restore*/
    }
    
    void addIfEmpty ()
    {
        // Requires TableNames to be non-null.
        if ( TableNames.isEmpty() ) TableNames = retrieveTables();
    }
    
    public JDBCStoredObjectsImpl getSOImplementation()
    {
    	return soJDBC;
    }
    
    public IStoredObjects getStoredObjects() throws Exception
    {
    	// Requires an open connection and a driver reporting stored-procedure support; both
    	// failures raise a RuntimeException.
    	if(soJDBC == null)
    	{
    		if(dbconnection == null || dbconnection.isClosed() == true)
					throw new RuntimeException("JDBCHandler : Cannot retrieve SO information; connection closed.");
    		DatabaseMetaData dmd = dbconnection.getMetaData(); 
    		if(dmd.supportsStoredProcedures() == false)
    			throw new RuntimeException("JDBCHandler : " + dmd.getDatabaseProductName() + " does not support STORED OBJECTS.");
        soJDBC = new JDBCStoredObjectsImpl(this);
    	}
    	return soJDBC;
    }
    
    public boolean supportsStoredObjects() throws Exception
    {
		if(dbconnection == null)
			throw new RuntimeException("\n\tJDBCHandler : Not connected; cannot verify if stored objects are supported");
		DatabaseMetaData dmd = dbconnection.getMetaData(); 
		return dmd.supportsStoredProcedures();    	
    }
    
    public boolean allStoredObjectsCallable() throws Exception
    {
    	if(dbconnection == null)
			throw new RuntimeException("\n\tJDBCHandler : Not connected; cannot verify if stored objects are callable");
		DatabaseMetaData dmd = dbconnection.getMetaData(); 
		return dmd.allProceduresAreCallable();
    }

	/**
	 * Bit flags combined with OR; TABLE|VIEW = 3 selects the "TABLE" and "VIEW" types in
	 * getSelectedTableTypes.
	 */
	public static final int TABLE  		= 1;
	public static final int VIEW		= 2;
	public static final int SYSTEM 		= 4;
	public static final int ALIAS 		= 8;
	public static final int SYNONYM 	= 16;
    
    void updateTableFilter(int tableFil)
    {
        tableFilter = tableFil;
    }
    
    void updateTableNames()
    {
        TableNames = retrieveTables();
    }
    
    void updateReqTables(Vector v, int filter)
    {
        // Sets the list directly without querying, and stores the filter used for SELECTIVE mode.
        TableNames = v;
        selTableFilter = filter;
    }
    
    private Driver isDriverRegistered(String className)
    {	
            // Spaces are removed from the name before the exact class-name comparison, so
            // "oracle.jdbc. driver.OracleDriver" matches the registered class.
            className = ESLStaticFuncs.SearchAndReplace(className, " ", "", true);
            Enumeration e = DriverManager.getDrivers();
            Driver retval = null;
            while(e.hasMoreElements())
            {
                retval = (Driver)e.nextElement();
                if (retval.getClass().getName().equals(className))
                    break;
                // Reset on each mismatch so that, after the loop, null means no registered driver
                // has this class name.
                retval = null;
            }
            return retval;
    }
    
    void registerKnownDrivers()
    {
        for (int i=0; i<DriversToLookFor.length; i++) {
            registerDriver(DriversToLookFor[i]);
        }
    }

    public void setPrependSchema(boolean bPrependSchema) {
        this.bPrependSchema = bPrependSchema;
    }

    public void setLowercaseQuotes(boolean bLowercaseQuotes) {
        this.bLowercaseQuotes = bLowercaseQuotes;
    }
    
    /**
     * Both fields refer to the same Vector object, so changes made through one are seen through
     * the other.
     */
    public void useTables(Vector v) {
    	selTableNames = v;
    	this.TableNames = v;
    	tableSelection = SELECTIVE;
    }
    
    public void setDriver(String d)
    {
    	// Trimmed before registering; a failed registration is silent here and only shows when
    	// connect finds a null driver.
    	d = d.trim();
        DriverName = d;
        registerDriver(d);
    }
    
    public void setUrl(String u)
    {
        url = u;
    }
    
    public void setUsername(String u)
    {
        username = u;
    }
    
    public void setPassword(String p)
    {
        password = p;
    }

    public String getDriverName()
    {
        return DriverName;
    }
    
    public String getUrl()
    {
        return url;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean isConnected() throws Exception
    {
        if(dbconnection == null)
        {
        	return false;
        }
        if (dbconnection.isClosed() )
            return false;
        return true;
    }
    private void bufferTableNames() throws Exception
    {
        // Progress text is printed only in debug mode.
        debugMessage(GlobalResources.ERW_EXTRACTING_TABLES_EL);
        TableNames = retrieveTables();
        debugMessageLN("("+TableNames.size()+" tables)" + " ... " + GlobalResources.ERW_DONE);
    }
    
    private void clearTables() {
        // Empty vectors rather than null keep getTableCount at 0 and let addIfEmpty call isEmpty.
        TableNames = new Vector();
        selTableNames = new Vector();
    }
    
    public Vector getTableNames() throws Exception
    {
        return TableNames;
    }
    
    public int getTableCount() {
        return TableNames == null? 0 : TableNames.size();
    }
        
    public int getSelectiveTableFilter()
    {
        return selTableFilter;
    }
    
    public Vector getSelectedTables()
    {
        // Falls back to the current list when no selection has been saved.
        return selTableNames.isEmpty() ? TableNames : selTableNames;
    }
    
    public void makeSelective()
    {
        // 2 is SELECTIVE.
        tableSelection = 2;
    }

    public void setSelectiveProperties(int iFilter, Vector vTables)
    {
        // Sets SELECTIVE mode, then refills the existing TableNames vector in place, so TableNames
        // must be non-null.
        selTableFilter = iFilter;
        selTableNames = vTables; // Backup
        selTableNames = vTables;
        
        makeSelective(); // tableSelection is now SELECTIVE
        TableNames.removeAllElements(); // Now to empty, so getTables can populate.
        for(int i=0; i<vTables.size(); i++)
            TableNames.addElement(vTables.elementAt(i));
    }

    String getDefaultCatalog() {
        try {
            // Null on an SQLException.
            return dbconnection.getCatalog();
        }
        catch (SQLException ex) {
            return null;
        }
    }

    public Vector retrieveTables()
    {
        
        // The type vector is copied to an array and then emptied so it can be reused for the table
        // names.
        Vector v = getSelectedTableTypes();
        String[] sTableTypes = new String[v.size()];
        for(int i=0; i<v.size(); i++)
            sTableTypes[i] = (String)v.elementAt(i);
        v.removeAllElements();
        // An empty filter gives an empty list without querying the database.
        if(sTableTypes == null || sTableTypes.length == 0)
            return v;
        try
        {
            // Any exception, including one from a null connection, prints a stack trace and makes
            // the method return null instead of a list.
            DatabaseMetaData dmd = dbconnection.getMetaData();
            ResultSet rs = ESLStaticFuncs.getTables(dmd, sTableTypes);
            try {
            while (rs.next())
            {
                String sTable = rs.getString("TABLE_NAME");
                v.addElement(sTable);
            }
            } finally {
                rs.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        return v;
    }
    
    public Vector getTables() throws Exception
    {
    	return retrieveTables();
    }
    public IPropertySheet getPropertySheet()
    {
        // Created on first request and reused.
        if (propSheet == null)
            propSheet = new JDBCPropertySheet(this);
        return propSheet;
    }
    
    public String getName() {
        return "JDBC DataSource";
    }
    
    /**
     * Rebuilds the column cache for every name in TableNames; each table triggers one getColumns
     * query.
     */
    private void bufferColumnNames() throws Exception
    {
    	ColumnNames = new java.util.Hashtable();
        debugMessage(GlobalResources.ERW_EXTRACTING_COLUMNS_EL);
        for(int i=0; i<TableNames.size(); i++)
        {
        	String s = (String)TableNames.elementAt(i);
        	Vector v = getColumnNames(s);
            ColumnNames.put(s, v	);
        }
        debugMessageLN(GlobalResources.ERW_DONE);
    }

	/**
	 * A name starting with the identifier quote has its first and last characters stripped, so
	 * "\"ORDERS\"" becomes ORDERS before lookup. The schema of the first matching row is returned,
	 * with an empty schema given as null.
	 */
	private String getUser(DatabaseMetaData dmd, String sTable) throws Exception {
		String sQ = getIdentifierQuote();
		if (sTable.startsWith(sQ)) {
			sTable = sTable.substring(1,sTable.length()-1);
		}
		ResultSet rsT = dmd.getTables(null, null, sTable, null);
		rsT.next();
		String sSchema = rsT.getString("TABLE_SCHEM");
		rsT.close();
		if ("".equals(sSchema)) sSchema = null;
		return sSchema;
	}
	

	public Vector getColumnNames(String TableName) throws Exception
	{
		// Requires ColumnNames to be non-null, as set by either connect method; each table is
		// queried once and then served from the cache.
		if(!ColumnNames.containsKey(TableName))
		{
				Vector v = getColumns(TableName);
				if(v == null)
					return null;
				ColumnNames.put(TableName, v);
		}
		return (Vector)ColumnNames.get(TableName);
	}

	private Vector getColumns(String TableName) throws Exception {
		Vector retval = new Vector(0);
		DatabaseMetaData dmd = dbconnection.getMetaData();
		String sUser = null;
		// With a null schema, columns of every same-named table the driver reports are appended in
		// result-set order.
		ResultSet r = dmd.getColumns(null,sUser, TableName, null);
		while (r.next())
			retval.addElement(r.getString("COLUMN_NAME"));
		r.close();
		return retval;
	}

    public void Connect() throws Exception
    {
        connect();
    }

    /**
     * Uses the stored settings and always extracts tables.
     */
    public void connect() throws Exception
    {
        try {
	        connect(DriverName,url,username,password, true);
		} catch (Exception ex) {
			throw ex;
		}
    }
    public void Disconnect() throws Exception
    {
        disconnect();
    }
    
    public void disconnect() throws Exception
    {
        // Does nothing when not connected. The saved selection is emptied and TableNames set to
        // null, so getTableCount then returns 0.
        if(isConnected() == true)
        {
            dbconnection.close();
            dbconnection = null;
            selTableNames = new Vector(); // in Case of SELECTIVE, it should be Empty for Re-Connected Datasrc
            TableNames = null;
        }
    }

    public ITable getTable(Hashtable ht, String readers) throws Exception
    {
        // The second isConnected check catches a connect that returned without leaving an open
        // connection.
        if (ht == null) {
            throw new RuntimeException(" " + GlobalResources.ERW_QUERY_CANNOT_BE_NULL);
        }
        if (!isConnected()) {
            connect();
        }
        if (!isConnected()) {
            throw new RuntimeException(GlobalResources.ERW_UNABLE_TO_CONNECT_TO_DATASRC); 
        }
        SQLTable s = null;
        try {
            s = new SQLTable(dbconnection, ht, false, readers, this);
			return s;
        } catch (Exception e) {
            throw e;
        }
    }

	/**
	 * Recorded from driver metadata on each connect.
	 */
	boolean supportsMultipleResultSets = false;

    
	public boolean Connect(Connection c, boolean extractTables) {
        return connect(c, extractTables);
	}	
    /**
     * Adopts a Connection opened elsewhere, closing any current one first. Driver name, URL and
     * user are read from its metadata, and the password is left as it was. Any failure returns
     * false instead of throwing, possibly after dbconnection has already been replaced.
     */
    public boolean connect(Connection c, boolean extractTables) {
    	try
    	{
			if (isConnected()) disconnect();
			dbconnection = c;
			DatabaseMetaData dmd = c.getMetaData();
			DriverName = dmd.getDriverName();
			url = dmd.getURL();
			username = dmd.getUserName();
			// Without extraction the previous table lists are kept as they are.
			if (extractTables) bufferTableNames();
            ColumnNames = new Hashtable();
            SQLWarning warning = null;
           	warning = dbconnection.getWarnings();
			supportsMultipleResultSets = dmd.supportsMultipleResultSets();
			// Each chained connection warning is printed to standard error.
			while (warning != null) {
				System.err.println(GlobalResources.ERW_WARNING_CAPS + warning);
				warning = warning.getNextWarning();
			}
    		return true;
    	}
    	catch (Exception ex)
    	{
    		return false;
    	}
    }
        
    public void Connect(String DriverName, String Url, String UserName, String Password, boolean extractTables) 
        throws Exception
    {
    	connect(DriverName, Url, UserName, Password, extractTables);
    }
    
    /**
     * Order matters: the old connection is closed, the driver registered, and the settings stored
     * even if later checks fail, so getters reflect the attempt. The driver must accept the URL
     * before DriverManager opens the connection with the stored values.
     */
    public void connect(String DriverName, String Url, String UserName, String Password, boolean extractTables) 
        throws Exception
    {
        if(isConnected())
            disconnect();
		driver = registerDriver(DriverName.trim());
        this.DriverName=DriverName;
        url=Url;
        username=UserName;
        password=Password;
        if(driver == null)
        	throw new RuntimeException(GlobalResources.ERW_UNABLE_TO_REGISTER_DRIVER + DriverName);
        if (!driver.acceptsURL(Url)) 
            throw new RuntimeException(DriverName + " " + GlobalResources.ERW_DOES_NOT_ACCEPT_URL + Url);
        dbconnection=DriverManager.getConnection(url, username, password);
        if (extractTables) 
            bufferTableNames();
        else {
            // Without extraction both table lists become empty.
            clearTables();
        }
        ColumnNames = new Hashtable();
        SQLWarning warning = null;
    	warning = dbconnection.getWarnings();
		DatabaseMetaData dmd = dbconnection.getMetaData();
		supportsMultipleResultSets = dmd.supportsMultipleResultSets();
		if (warning == null) return;
		while (warning != null) {
			System.err.println(GlobalResources.ERW_WARNING_CAPS + warning);
			warning = warning.getNextWarning();
		}
    }
    
    /**
     * An iCount of -1 means no row limit; reserved is not read. On success the Statement stays
     * open behind the returned ResultSet, so closing it is the caller's job; on failure it is
     * closed here.
     */
    public Object getColumnResultSet(String sTable, String sColumn, int reserved, int iCount) throws Exception
    {
        Statement stmt = dbconnection.createStatement();
        try {
        if (iCount != -1)
        	stmt.setMaxRows(iCount);
		String sQuery = "Select " + ESLStaticFuncs.buildColumnName(sTable, sColumn) + " FROM "  + sTable;
            // execute returns false when the first result is an update count, which is treated as
            // a failed query.
            if (!stmt.execute(sQuery))
                throw new RuntimeException(GlobalResources.ERW_QUERY_FAILED+sQuery);
        return stmt.getResultSet();
        } catch (Exception e) {
            stmt.close();
            throw e;
        }
    }
    
    public boolean requiresConnection()
    {
        return true;
    }

    public String getCatalogName() throws Exception
    {
        if (dbconnection != null)
        	return dbconnection.getCatalog();
        else
        	throw new RuntimeException(GlobalResources.ERW_UNABLE_TO_EXTRACT_CATALOGNAME);
    }
    
    public Vector getRelations() throws Exception
    {
		// Uses TableNames and no progress box.
		return extractRelations(null, dbconnection.getMetaData(), null);
    }
    
	/**
	 * Tests every ordered pair (i, j) with i different from j, treating table i as primary and
	 * table j as foreign, so n tables give n*(n-1) cross-reference calls. Each key column pair
	 * becomes a string such as "ORDERS.ID-ITEMS.ORDER_ID, ONE_TO_MANY". A null vTables falls back
	 * to TableNames, and a null dmd to the current connection's metadata.
	 */
	public Vector extractRelations(Component cProgress, DatabaseMetaData dmd, Vector vTables) throws Exception	{
		if (dmd == null)    {
			if (dbconnection == null)
				throw new RuntimeException(GlobalResources.ERW_JDBC_ATTEMPT_TO_EXTRACT_WHEN_NOT_CONNECTED);
			dmd = dbconnection.getMetaData();
		}

		if (vTables == null) vTables = TableNames;

		ProgressBox pb = null;
		if (cProgress == null) {
			debugMessage("Extracting Relations... ");
		}
		else {
			pb = new ProgressBox(ESLStaticFuncs.getFrameHandle(cProgress), "Extracting relations...", "Scanning tables...");
			pb.showProgressBox();
			pb.setMessage("Scanning tables...");
			pb.setValue(0);
		}


		boolean bSupported = true;	//start with the assumption that cross_reference will be supported.
		Vector vRelations = new Vector();
		int nTables = vTables.size();
		// Integer progress: with 4 tables oneUnit is 25; at i=1, j=3 the bar shows base 25 plus
		// 3*25/4 = 18, that is 43.
		int oneUnit = nTables == 0 ? 0 : 100/nTables; //progress bar
		for(int i=0; i<nTables && bSupported; i++) {
			int base = i*100/nTables;
			ResultSet rsT;
			String sPTable = (String)vTables.elementAt(i);
			String sPCatalog = null;
			String sPSchema = null;
			try {
			rsT = dmd.getTables(null, null, sPTable, null);
			try {
			rsT.next();
			// A missing row or column leaves the catalog or schema null, which getCrossReference
			// takes as no restriction.
			try {sPCatalog = rsT.getString("TABLE_CAT");} catch (Exception e) {}
			try {sPSchema = rsT.getString("TABLE_SCHEM");} catch (Exception e) {}
			} finally {
				rsT.close();
			}
			} catch (Exception ex) {
				// The progress box is closed before the exception propagates so it is not left on
				// screen.
				if (pb != null) pb.disposeProgressBox();
				throw ex;
			}

			if (pb != null) {
				pb.setMessage("Scanning table " + sPTable);
				pb.setValue(base);
			}
			for(int j=0; j<nTables && bSupported; j++) {
				int minorIncr = j*oneUnit/nTables;
				if (pb != null)  pb.setValue(base + minorIncr);

				// Self pairs are skipped only after the progress value is updated.
				if (i == j) continue;
				String sFTable = (String)vTables.elementAt(j);

				try {
					rsT = dmd.getTables(null, null, sFTable, null);
					rsT.next();
					String sFCatalog = null;
					String sFSchema = null;
					try {sFCatalog = rsT.getString("TABLE_CAT");} catch (Exception e) {}
					try {sFSchema = rsT.getString("TABLE_SCHEM");} catch (Exception e) {}
					rsT.close();
	
					ResultSet rsCR = dmd.getCrossReference(sPCatalog, sPSchema, sPTable, sFCatalog, sFSchema, sFTable);
					
					while (rsCR.next())
					{
						String sRelation;
						String sPriCol = rsCR.getString("PKCOLUMN_NAME");
						String sForCol = rsCR.getString("FKCOLUMN_NAME");
						sRelation = sPTable + "." + sPriCol + "-" + sFTable + "." + sForCol;
						sRelation += ", ONE_TO_MANY";
						vRelations.addElement(sRelation);
					}
					rsCR.close();
				} catch (Exception ex) {
					// Any failure in the lookup or cross-reference call counts as unsupported and
					// stops both loops; the relations found so far are discarded by the exception
					// below.
					bSupported = false;
				}
			}
		}
		if (pb != null) pb.disposeProgressBox();
		else debugMessageLN("DONE");

		if (!bSupported) {
			throw new RuntimeException("\nJDBCHandler : getCrossReference() not supported by JDBC driver [" + dmd.getDriverName() + "]");
		}
		return vRelations;
	}

    
    public int getDataType(String sTable, String sColumn) throws Exception
    {
        DatabaseMetaData dmd = dbconnection.getMetaData();
        // Table and column are JDBC name patterns, and the java.sql.Types code of the first
        // matching row is returned.
        ResultSet r = dmd.getColumns(null,null,sTable, sColumn);
        r.next();
        int i = r.getInt("DATA_TYPE");
        r.close();
        return i;
    }
    public String isNullable(String sTable, String sColumn) throws Exception
    {
		DatabaseMetaData dmd = dbconnection.getMetaData();
		ResultSet r = dmd.getColumns(null,null,sTable,sColumn);
		r.next();
		// JDBC reports "YES", "NO" or an empty string when unknown.
		String s = r.getString("IS_NULLABLE");
		r.close();
		return s;
    }
    public String getRemarks(String sTable, String sColumn) throws Exception
    {
		DatabaseMetaData dmd = dbconnection.getMetaData();
		ResultSet r = dmd.getColumns(null,null,sTable,sColumn);
		r.next();
		String s = r.getString("REMARKS");
		r.close();
		return s;
    }
    public Object getDefaultValue(String sTable, String sColumn) throws Exception
    {
		DatabaseMetaData dmd = dbconnection.getMetaData();
		ResultSet r = dmd.getColumns(null,null,sTable,sColumn);
		r.next();
		String s = r.getString("COLUMN_DEF");
		r.close();
		return s;
    }
    /*
     * The following methods for getting privilege information return ""
     * (or false) if the driver throws an UnsatisfiedLinkError.
     */
    public String getGrantor(String sTable, String sColumn) throws Exception
    {
        // A null column selects table privileges, otherwise column privileges; only the first
        // privilege row is read. An UnsatisfiedLinkError from the driver yields an empty string.
        try
        {
            DatabaseMetaData dmd = dbconnection.getMetaData();
        	ResultSet r = (sColumn == null) ? 
                                    dmd.getTablePrivileges(null, null, sTable) : dmd.getColumnPrivileges(null, null, sTable, sColumn);
        	r.next();
            String s = r.getString("GRANTOR");
        	r.close();
        	return s;
        }
        catch(UnsatisfiedLinkError e)
        {
            return "";
        }
    }
    public String getGrantee(String sTable, String sColumn) throws Exception
    {
        try
        {
        	DatabaseMetaData dmd = dbconnection.getMetaData();
        	ResultSet r = (sColumn == null) ? 
                                    dmd.getTablePrivileges(null, null, sTable) : dmd.getColumnPrivileges(null, null, sTable, sColumn);
        	r.next();
        	String s = r.getString("GRANTEE");
        	r.close();
        	return s;
        }
        catch(UnsatisfiedLinkError e)
        {
            return "";
        }
    }
    public String getPrivileges(String sTable, String sColumn) throws Exception
    {
        try
        {
        	DatabaseMetaData dmd = dbconnection.getMetaData();
        	ResultSet r = (sColumn == null) ? 
                                    dmd.getTablePrivileges(null, null, sTable) : dmd.getColumnPrivileges(null, null, sTable, sColumn);
        	r.next();
        	String s = r.getString("PRIVILEGE");
        	r.close();
        	return s;
        }
        catch(UnsatisfiedLinkError e)
        {
            return "";
        }
    }
    public boolean isGrantable(String sTable, String sColumn) throws Exception
    {
        try
        {
        	DatabaseMetaData dmd = dbconnection.getMetaData();
        	ResultSet r = (sColumn == null) ? 
                                    dmd.getTablePrivileges(null, null, sTable) : dmd.getColumnPrivileges(null, null, sTable, sColumn);
        	r.next();
        	// Upper-casing makes "yes" and "YES" both return true.
        	String s = r.getString("IS_GRANTABLE").toUpperCase();
        	r.close();
        	return s.equals("YES");
        }
        catch(UnsatisfiedLinkError e)
        {
            return false;
        }
    }

	public String getIdentifierQuote() {
		// Falls back to a double quote when the driver throws or reports a blank string, which
		// JDBC uses for unsupported identifier quoting.
		if (sQuote == null) {
			try {
				sQuote = dbconnection.getMetaData().getIdentifierQuoteString();
			}
			catch (Exception ex) {
				sQuote = "";
			}
			if (sQuote.trim().equals(""))
				sQuote = "\"";
		}
		return sQuote;
	}
    
	/*
	* Returns the Vector of table types according to the selection filter.
	*/
	private Vector getSelectedTableTypes()
	{
        int tabFilter = 0;
        Vector v = new Vector();
	
		// ALL uses tableFilter, SELECTIVE uses selTableFilter.
		if (tableSelection == ALL)
			tabFilter = tableFilter;
		else 
			tabFilter = selTableFilter;
		
		// Each set bit adds one JDBC table type; a filter of 5 (TABLE|SYSTEM) gives "TABLE" and
		// "SYSTEM TABLE".
		if ( (tabFilter & TABLE) == TABLE) v.addElement("TABLE");
		if ( (tabFilter & VIEW) == VIEW) v.addElement("VIEW");
		if ( (tabFilter & SYSTEM) == SYSTEM) v.addElement("SYSTEM TABLE");
		if ( (tabFilter & ALIAS) == ALIAS) v.addElement("ALIAS"); 
		if ( (tabFilter & SYNONYM) == SYNONYM) v.addElement("SYNONYM");
		return v;
	}
	
	public int getCurrentTableSelection(){ return tableSelection;}
	
	public void setResultSetRange(int startRecordNo, int endRecordNo) {
		startRecNo = startRecordNo;
		endRecNo = endRecordNo;
	}

    public int getStartRecordNumber() { return startRecNo;}
	public int getEndRecordNumber() {return endRecNo;}

	/**
	 * Output is printed only when the global JDBC debug flag is on.
	 */
	public static void debugMessage(Object sMsg)	{
		if (getDebugMode() == false)
			return;
		System.out.print(sMsg);
	}
	public static void debugMessageLN(Object sMsg)	{
		if (getDebugMode() == false)
			return;
		System.out.println(sMsg);
	}
	public static void debugMessageLN(){
		if (getDebugMode() == false)
			return;
		System.out.println();
	}

	/**
	 * The flag lives in Globals, so it is shared by every handler instance.
	 */
	public static void setDebugMode(boolean b) {
		Globals.setDebugJDBCDS(b);
	}
	public static boolean getDebugMode() {
		return Globals.getDebugJDBCDS();
	}
}
