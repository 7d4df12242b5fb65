/*
 * Runs a reporting engine that ties a template manager, an expression evaluator, a data source and
 * an output device together. readTemplate resets template state through newTemplate and parses
 * with a fresh TmplReader. It then rebuilds the template, may build and connect a data source
 * described inside the template, and registers each section's predefined query on the current data
 * source. generateReport picks a file-backed or in-memory writer as Printer, calls print, and
 * hands a matching reader to the communication stub it returns. DynamicTables holds table lookups
 * during a print; GCReqd makes the next print release the previous print's state first. The X11
 * flag, the embedded-source flag and debug mode are static, so they are shared by all instances.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.IViewerInterface;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCStoredObjectsImpl;
import com.gardalia.erw.engine.dathandler.BaseDATReader;
import com.gardalia.erw.engine.dathandler.BufferedDATReader;
import com.gardalia.erw.engine.dathandler.BufferedDATWriter;
import com.gardalia.erw.engine.dathandler.FileDATReader;
import com.gardalia.erw.engine.dathandler.FileDATWriter;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;
import com.gardalia.erw.engine.stub.BaseStub;
import com.gardalia.erw.engine.stub.DefaultReadWriteStub;
import com.gardalia.erw.engine.templateio.TmplReader;
import com.gardalia.erw.engine.templateio.TmplWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ERW
{
  /**
   * Set by print and cleared by printingDone; if it is still true when print is called again, the
   * previous print's tables and template state are released before the new print starts.
   */
  private boolean GCReqd = false;
  /**
   * The data source in use; connect disconnects the old one when a different source replaces it,
   * while newSystem drops it without disconnecting.
   */
  private IDataSource DataSrc = null;
  /**
   * DynamicTables is a Hashtable which, at runtime, maps a table id to the
   * table object with which a record number is associated.
   * So when the record number or a column value of a particular table is
   * needed, it is looked up in the DynamicTables object.
   */
  Hashtable DynamicTables = null;

  /**
   * static flag to see if X11 exists or not
   */
  private static boolean bX11Exists = true;
  /**
   * Static, so calling autoConnectDatasource on any instance turns loading of template-embedded
   * data sources on or off for every instance; loadDatasourceIfAny checks it.
   */
  private static boolean bLoadEmbeddedDS = true;

  /**
   * tm is always the TmplMgr taken from tmgr; newTemplate replaces both together and repoints the
   * reader and writer at the new tm.
   */
  TmplMgr tm;
  TemplateManager tmgr;

  public boolean DEBUG = false;

  /**
   * Created once with this engine and never replaced, so newTemplate and finalizeEngine clear it
   * with removeAll instead.
   */
  private RWEval Evaluater = new RWEval(this);

  /**
   * Output target; generateReport replaces it on each call with a FileDATWriter or
   * BufferedDATWriter, and finalizeEngine finalizes it only when it is buffered.
   */
  IPrinter Printer = null;

  private ITmplReader tmplreader = null;
  private ITmplWriter tmplwriter = null;

  /**
   * Set together by setCacheOption; when filecache is true, generateReport writes the report to
   * tempfile and then reads the same file back.
   */
  boolean filecache = false;
  String tempfile = null;
  BaseStub stub = null;
  /**
   * Only stored and returned here; the default of 1.0 leaves sizes unscaled for any caller that
   * multiplies by it.
   */
  float fResizeFixRatio = 1.0f;

  /**
   * This is the Prefered Output Device (such as Screen, Printer, Datawriter
   * etc.)
   */
  private int iTargetOutputDevice = 256;

  /**
   * When Printing is done this function clears the runtime tables, lets the
   * template and the Evaluater release their print state and requests a
   * garbage collection.
   */
  public void printingDone()
  {
    // After this, DynamicTables stays null until print or newTemplate creates a new map, so
    // getColValue and getRecordNumber need one of those calls first.
    if( DynamicTables != null )
    {
      DynamicTables.clear();
      DynamicTables = null;
    }

    if ( tm != null )
      tm.printingDone();

    if( Evaluater != null )
      Evaluater.printingDone();

    // GCReqd is reset after cleanup so the next print does not repeat this work.
    System.gc();
    System.runFinalization();

    GCReqd = false;
  }

  public ITmplReader getTemplateReader()
  {
    return tmplreader;
  }

  public ITmplWriter getTemplateWriter()
  {
    return tmplwriter;
  }

  public void setOutputDevice(IPrinter ip)
  {
    Printer = ip;
  }

  public IPrinter getOutputDevice()
  {
    return Printer;
  }
  
  public RWEval getEvaluater()
  {
    return Evaluater;
  }

  /**
   * This method returns the Record number associated with the Dynamic table
   * passed
   */
  private Object getRecordNumber( Object TableId ) throws Exception
  {
    // An id with no table registered yields -1 instead of an exception.
    ITable it = (ITable)DynamicTables.get( TableId );

    if( it == null )
      return new Integer( -1 );

    return it.getRecordNumber();
  }

  /**
   * This method returns the RecordValue from a table for a given columnname
   * present in the same table.
   */
  public Object getColValue( Object TableId, Object ColumnName ) throws Exception
  {
    // An unknown table id yields a NULL value object; ColumnName must be a String, or the cast
    // below throws ClassCastException.
    ITable it = (ITable)DynamicTables.get( TableId );

    if( it == null )
      return new NULL();

    return it.getValue( (String)ColumnName );
  }

  /**
   * This method sets the template writer
   */
  public void setTemplateWriter( ITmplWriter it )
  {
    tmplwriter = it;

    // Relies on tm already existing, which the constructor guarantees through newSystem; a null
    // writer throws NullPointerException here.
    tmplwriter.setTemplateManager(tm);
  }
  
  /**
   * This method sets the template reader
   */
  public void setTemplateReader( ITmplReader it )
  {
    tmplreader = it;
    tmplreader.setTemplateManager(tm);
  }

  public void newSystem()
  {
    // The old source is dropped without disconnect being called on it.
    DataSrc = null;

    newTemplate();
  }

  public void newTemplate()
  {
    // Steps run in this order: a fresh table map, a cleared evaluator, the old manager destroyed
    // before a new one replaces it, default export properties applied, then any existing reader
    // and writer pointed at the new manager.
    DynamicTables = new Hashtable();

    Evaluater.removeAll();

    if( tm != null )
      tm.destroyObject();

    tmgr = new TemplateManager( this );
    tm = tmgr.tmplMgr;

    Properties pTemp = Globals.getDefaultExportProperties();
    tm.setExportProperties( pTemp );

    if( tmplreader != null )
      tmplreader.setTemplateManager( tm );

    if( tmplwriter != null )
      tmplwriter.setTemplateManager( tm );
  }

  public void finalizeEngine() throws Throwable
  {
    // The start message has no line break, so it and the DONE line below print as one line, and
    // only in debug mode.
    Globals.debugMessage("ERW : Forcing disposal of ENGINE structures ... ");

    DynamicTables = new Hashtable();
    Evaluater.removeAll();

    // A fresh manager replaces the destroyed one so the engine stays usable; unlike newTemplate,
    // no default export properties are set on it here.
    if ( tm != null )
    {
      tm.destroyObject();

      tmgr = new TemplateManager( this );
      tm = tmgr.tmplMgr;
    }

    Globals.debugMessageLN("DONE");

    if ( stub != null )
    {
      // Lets the stub's current reader release its data, then the buffered writer if that is the
      // active Printer.
      BaseDATReader bdr = stub.getReader();
      if ( bdr != null )
        bdr.finalizeBDR();
    }

    if ( Printer != null && Printer instanceof BufferedDATWriter )
    {
      ((BufferedDATWriter)Printer).finalizeBDW();
    }
  }

  public ERW()
  {
    // Calling newSystem ensures that tm, tmgr and DynamicTables exist before any other method
    // runs.
    newSystem();
  }

  public void setDataSource( IDataSource ds ) throws Exception
  {
    connect( ds );
  }

  public IDataSource getDataSource()
  {
    return DataSrc;
  }

  private void connect( IDataSource ds ) throws Exception
  {
    // Passing the source already in use does nothing, so it is neither disconnected nor
    // reconnected; a different source replaces the old one, which is disconnected first, and is
    // connected only if it is not already connected.
    if( ds == DataSrc )
      return;

    if( DataSrc != null )
      DataSrc.disconnect();

    DataSrc = ds;

    if( ! ds.isConnected() )
      ds.connect();
  }

  public void disconnect() throws Exception
  {
    if( DataSrc != null )
      DataSrc.disconnect();

    DataSrc = null;
  }

  public void print() throws Exception
  {
    // True means the previous print's state has not been released yet.
    if( GCReqd )
    {
      printingDone();
    }

    GCReqd = true;
    // Each print starts with an empty table map and passes this engine to the template manager's
    // print.
    DynamicTables = new Hashtable();
    tm.printObject( this );

    // When parameter queries were pushed before printing, they are popped after the print.
    if( tm.bQueriesPushed )
      tm.popQueries();
  }

  public void setCacheOption( boolean filecache, String tempfile )
  {
    this.filecache = filecache;
    this.tempfile = tempfile;
  }

  public IViewerInterface getCommunicationStub() throws Exception
  {
    // Created lazily with a null first argument; generateReport creates the stub the same way.
    if ( stub == null )
    {
      stub = new DefaultReadWriteStub( null, this );
    }

    return stub;
  }

  public void setCommunicationStub( BaseStub stub )
  {
    this.stub = stub;
  }

  public IViewerInterface generateReport() throws Exception
  {
    if ( stub == null )
    {
      stub = new DefaultReadWriteStub( null, this );
    }

    // A template with parameters is not printed until its queries are pushed; the caller gets the
    // stub back without a new reader.
    if ( tm.hasParameters() && ! tm.bQueriesPushed )
      return stub;

    // The writer chosen here decides which reader is attached below; the file path uses tempfile
    // for both writing and reading.
    if ( filecache )
      Printer = new FileDATWriter( tempfile );
    else
      Printer = new BufferedDATWriter();

    print();

    if ( filecache )
    {
      FileDATReader fdr = new FileDATReader( tempfile );
      stub.setReader( fdr );
    }
    else
    {
      // Relies on Printer still being the BufferedDATWriter created above; the records collected
      // in memory become the reader's source.
      BufferedDATReader bdr = new BufferedDATReader( ((BufferedDATWriter)Printer).getRecords() );
      stub.setReader( bdr );
    }

    return stub;
  }

  public void updateResolution()
  {
    // Uses the screen's resolution from the default toolkit, while overrideResolution sets an
    // explicit value.
    double res = Globals.getDefaultToolkit().getScreenResolution();

    tm.setTemplateResolution( res );
  }

  public void overrideResolution( int res )
  {
    tm.setTemplateResolution( res );
  }

  public void readTemplate( String template ) throws Exception
  {
    readTemplate( template, 1 );
  }

  public void readTemplate( String template, int fileMode ) throws Exception
  {
    // The reader is created before newTemplate so that newTemplate points it at the fresh template
    // manager.
    tmplreader = new TmplReader();

    newTemplate();

    getEvaluater().setAllowReconstruct( false );

    tmplreader.setMode( fileMode );
    tmplreader.readTemplate( template );

    // Rebuilds the template from what was read; the data source is then loaded before queries are
    // registered, because registration uses DataSrc, which loadDatasourceIfAny may replace.
    tm.reconstruct();

    /**
     * Read datasource information (if any)
     */
    loadDatasourceIfAny();

    /**
     * register the preloaded query of each section
     */
     registerPredefinedQueriesIfAny();
  }

  private void registerPredefinedQueriesIfAny()
  {
    // Walks tm.Groups, casting each entry to Section, and registers a query under the trimmed
    // section id; the first failure, including a null DataSrc, prints the trace and stops, so
    // later sections stay unregistered.
    for(int ctr=0; ctr<tm.Groups.size(); ctr++)
    {
      Section section = (Section)tm.Groups.elementAt(ctr);

      if( section.hasPredefinedQuery() )
      {
        try {
          DataSrc.registerQuery(section.getID().trim(), section.getSectionQuery());
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
    }
  }

  public void readTemplate( InputStream template ) throws Exception
  {
    readTemplate( template, 1 );
  }

  public void readTemplate( InputStream template, int streamMode ) throws Exception
  {
    // Same sequence as the file-name variant, reading from a stream instead.
    tmplreader = new TmplReader();

    newTemplate();

    getEvaluater().setAllowReconstruct( false );

    tmplreader.setMode( streamMode );
    tmplreader.readTemplate( template );

    tm.reconstruct();

    /**
     * Read datasource information (if any)
     */
    loadDatasourceIfAny();

    /**
     * register the preloaded query of each section
     */
     registerPredefinedQueriesIfAny();
  }

  /**
   * Parses the template's data-source lines, then reuses or builds a JDBC, EJB or XML source and
   * makes it current; it returns the source in use, or null when the template has none or loading
   * is turned off.
   */
  private IDataSource loadDatasourceIfAny()
  {
    if ( (tm.hasDatasource()) && (bLoadEmbeddedDS) )
    {
      Vector vODTPairs = new Vector();
      //fetch details of the datasource first
      Vector vDSInfo = tm.getDSInfo();

      Vector vTables = new Vector();
      
      String sDriver = null;
      String sUrl = null;
      String sUser = null;
      String sPasswd = null;
      String sApp = null;
      String sAuthor = null;
      String sSchemaPath = null;
      String sSchema = null;
      String sCatalog = null;
      int iTableFilter = 0;
      int nTables = 0;
      int iType = 0; //JDBC default, 1 for EJB, 2 for XML datasrc

      boolean bParsingTables = false;
      boolean bConnect = true;

      for ( int i = 0; i < vDSInfo.size(); i++ )
      {
        String sDSLine = ((String)vDSInfo.elementAt(i)).trim();
        String sU = sDSLine.toUpperCase();

        // Lines before a TYPE line use JDBC keys; once TYPE selects EJB or XML, later lines are
        // matched only against that type's keys, for example DATAPATH='x' then sets sUrl to x.
        if( iType == 2 )
        {
          if ( sU.startsWith("AUTHOR") )
          {
            sAuthor = ESLStaticFuncs.getRightHandSide( sDSLine );

            // Quote stripping drops the first and last characters, so 'abc' becomes abc.
            if ( sAuthor.startsWith("'") ){
              sAuthor = sAuthor.substring(1, sAuthor.length()-1);
            }
          }
          else if ( sU.startsWith("SCHEMA") && ! sU.startsWith("SCHEMAPATH") )
          {
            sSchema = ESLStaticFuncs.getRightHandSide( sDSLine );

            if ( sSchema.startsWith("'") ){
              sSchema = sSchema.substring(1, sSchema.length()-1);
            }
          }
          else if ( sU.startsWith("CATALOG") )
          {
            sCatalog = ESLStaticFuncs.getRightHandSide( sDSLine );

            if ( sCatalog.startsWith("'") ){
              sCatalog = sCatalog.substring(1, sCatalog.length()-1);
            }
          }
          else if ( sU.startsWith("SCHEMAPATH") )
          {
            sSchemaPath = ESLStaticFuncs.getRightHandSide( sDSLine );

            System.out.println( "ERW : Reading SchemaPath = " + sSchemaPath );

            if ( sSchemaPath.startsWith("'") ){
              sSchemaPath = sSchemaPath.substring(1, sSchemaPath.length()-1);
            }
          }
          else if ( sU.startsWith("DATAPATH") )
          {
            sUrl = ESLStaticFuncs.getRightHandSide( sDSLine );

            System.out.println( "ERW : Reading DataPath = " + sUrl );

            if ( sUrl.startsWith("'") ){
              sUrl = sUrl.substring(1, sUrl.length()-1);
            }
          }
        }
        else if( iType == 1 )
        {
          if ( sU.startsWith("EJBAPPJNDINAME") )
          {
            sApp = ESLStaticFuncs.getRightHandSide( sDSLine );

            if ( sApp.startsWith("'") ){
              sApp = sApp.substring(1, sApp.length()-1);
            }
          }
        }
        else
        {
          // Between @TABLES_START and @TABLES_END, each line is a comma-separated list of table
          // names with empty entries skipped, so "A, B,,C" adds A, B and C.
          if ( bParsingTables )
          {
            if ( sU.startsWith("@TABLES_END") )
            {
              bParsingTables = false;
            }
            else
            {
              StringTokenizer st = new StringTokenizer( sDSLine, ",");
              while ( st.hasMoreTokens() )
              {
                String sTable = st.nextToken().trim();
                if ( ! sTable.equals("") ){
                  vTables.addElement(sTable);
                }
              }
            }
          }
          else
          {
            if ( sU.startsWith("JDBCSOIMPL") )
            {
              // The line must contain a space separating the name assignment from the data-type
              // assignment; the data type keeps its enclosing quotes until stripped below.
              String sTrim = sDSLine.trim();
              int pSpace = sTrim.indexOf(" ");
              String soName = sTrim.substring(0, pSpace);

              soName = ESLStaticFuncs.getRightHandSide( soName );
              String sODT = ESLStaticFuncs.getRightHandSide( sTrim.substring(pSpace+1) );
              
              //strip the enclosing quotes
              sODT = sODT.substring(1, sODT.length()-1);

              vODTPairs.addElement( new String[]{soName, sODT} );
            }
            else if ( sU.startsWith("TYPE") )
            {
              String sType = ESLStaticFuncs.getRightHandSide( sDSLine );

              // The type is compared without regard to case; any type other than the two names
              // below leaves iType at 0, meaning JDBC.
              if ( sType.startsWith("'") ) //strip the enclosing quotes
              {
                sType = sType.substring(1, sType.length()-1);
              }

              //Check for an EJB or XML datasource; anything else stays JDBC
              if ( sType.equalsIgnoreCase("EJB DATASOURCE") )
              {
                iType = 1;
              }
              else if ( sType.equalsIgnoreCase("XML DATASOURCE") )
              {
                iType = 2;
              }
            }
            else if ( sU.startsWith("DRIVER") )
            {
              sDriver = ESLStaticFuncs.getRightHandSide( sDSLine );
            }
            else if ( sU.startsWith("URL") )
            {
              sUrl = ESLStaticFuncs.getRightHandSide( sDSLine );
            }
            else if ( sU.startsWith("E_LOGON") )
            {
              // The value may be wrapped in angle brackets; the decrypted entries give the user as
              // the first element and the password as the last.
              String sRHS = ESLStaticFuncs.getRightHandSide( sDSLine );

              if ( sRHS.startsWith("<") && sRHS.endsWith(">") )
              {
                sRHS = sRHS.substring(1, sRHS.length()-1);
              }

              Vector vEntries = ESLStaticFuncs.decryptEntries( sRHS );

              sUser = (String) vEntries.firstElement();
              sPasswd = (String) vEntries.lastElement();
            }
            else if ( sU.startsWith("@TABLES_START") )
            {
              bParsingTables = true;

              //the value holds the table count and the filter, comma separated
              String sRHS = ESLStaticFuncs.getRightHandSide( sDSLine );

              // The filter is parsed before the count; a value of "3,1" gives nTables 3 and
              // iTableFilter 1, while "5" without a comma sets the filter to 5, then the count
              // parse throws and nTables stays 0.
              int iComma = sRHS.indexOf(',');
              try {
                iTableFilter = Integer.parseInt( sRHS.substring(iComma+1).trim() );
                nTables = Integer.parseInt( sRHS.substring(0, iComma).trim() );
              }
              catch (Exception ex)
              {
                ex.printStackTrace();
              }
            }
          }
         }
       }

      if ( iType == 0 )
      {
        // The current source is reused only if it is a JDBCHandler whose driver, URL and user
        // match the template; the password is not compared, and only the table filter and selected
        // tables are updated.
        JDBCHandler jh = (DataSrc instanceof JDBCHandler)? (JDBCHandler)DataSrc: null;

        //see if the embedded creds and current creds are same
        //if yes, there's no need to connect again :)
        if ( (jh!=null)
            && ESLStaticFuncs.checkEqualStrings( sDriver, jh.getDriverName() )
            && ESLStaticFuncs.checkEqualStrings( sUrl, jh.getUrl() )
            && ESLStaticFuncs.checkEqualStrings( sUser, jh.getUsername() )
            )
        {
          //enable the selected tables, set filter again to include/exclude tables
          jh.setSelectiveProperties( iTableFilter, vTables );
          bConnect = false;
        }

        if ( bConnect )
        {
          //connect to the JDBC datasource
          jh = new JDBCHandler();

          try {
            // If connecting or selecting tables fails, the new handler is disconnected if needed
            // and discarded, so DataSrc stays as it was.
            jh.connect( sDriver, sUrl, sUser, sPasswd, false );

            //use the tables now
            jh.useTables( vTables );
          }
          catch (Exception ex)
          {
            try {
              if ( jh.isConnected() )
                jh.disconnect();
            }
            catch (Exception exDisc)
            {
              exDisc.printStackTrace();
            }
            jh = null;
            ex.printStackTrace();
          }
        }
          
        if ( jh != null )
        {
          //set parameter datatypes
          JDBCStoredObjectsImpl soJDBC = null;
          // Data-type overrides collected from JDBCSOIMPL lines are applied by stored-object name
          // once the handler's stored objects are available.
          try {
            soJDBC = (JDBCStoredObjectsImpl) jh.getStoredObjects();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }

          if ( soJDBC != null )
          {
            for ( int ioI = 0; ioI < vODTPairs.size(); ioI ++ )
            {
              String[] sa = (String[]) vODTPairs.elementAt( ioI );
              soJDBC.setOverriddenParamDataTypes( sa[0], sa[1] );
            }
          }

          //make it the current datasource
          try {
            // For a reused handler this is a no-op, because connect returns early when the source
            // is already current.
            setDataSource( jh );
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }

        // Returns null when a new connection failed, even though the previous DataSrc stays in
        // place.
        return jh;
      }
      else if ( iType == 1 )
      {
        // An existing EJB source is recognised by its name; the handler is used through reflection
        // and loaded by class name, so its classes only need to be present at runtime.
        IDataSource iDS = (DataSrc != null && DataSrc.getName().equals("EJB DataSource"))? DataSrc: null;

        if ( iDS != null ) //already an EJB DS
        {
          try {
            Method m = iDS.getClass().getMethod("getRemoteAppName", new Class[]{});
            String sAppJNDI = (String) m.invoke( iDS, new Object[]{} );

            if ( sApp.equals(sAppJNDI) )
            {
              // The same remote application is already connected, so no reconnect is made and
              // setDataSource below changes nothing.
              bConnect = false;
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            iDS = null;
          }
        }
        else //create new EJBDataHandler
        {
          //load the EJBDataHandler by reflection
          try {
            Class cDS = Class.forName("com.gardalia.erw.datasrcmgrs.ejbdatasrc.EJBDataHandler");
            iDS = (IDataSource) cDS.newInstance();
          }
          catch (NoClassDefFoundError err)
          {
            debugMessageLN("\nERW : This template contains an embedded EJB Datasource which requires\nthe EJBDataHandler package AND the J2EE jar included in the classpath.");
          }
          catch (Exception ex)
          {
            debugMessageLN("ERW : Unable to find EJBDataHandler package OR J2EE jar NOT in classpath");
            ex.printStackTrace();
          }
        }

        if ( iDS != null )
        {
          //connect to an EJB datasource
          if ( bConnect )
          {
            try {
              //connect to the remote app
              Method m = iDS.getClass().getMethod("connectToRemoteApp", new Class[]{String.class});
              m.invoke( iDS, new Object[]{sApp} );
            }
            catch (InvocationTargetException ex)
            {
              // A ClassCastException thrown inside connectToRemoteApp produces the classpath
              // message; any other cause only has its trace printed.
              Throwable th = ex.getTargetException();
              iDS = null;

              if ( th instanceof ClassCastException )
              {
                debugMessageLN("ERW : This template contains an embedded EJB Datasource which requires\n" +
                                "the EJB Client STUB(s) included in the classpath.\n" +
                                "Please restart ERW with the appropriate STUBS included in your classpath.");
              }
              else
              {
                th.printStackTrace();
              }
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
              iDS = null;
            }
          }

          if ( iDS != null )
          {
            try {
              //make it the current datasource
              setDataSource( iDS );

            }  catch (Exception ex)
            {
              ex.printStackTrace();
            }
          }
        }

        if ( iDS == null )
        {
          debugMessageLN("ERW : Could not load embedded datasource; using existing one");
        }

        // When no EJB source could be set up, the current DataSrc is returned unchanged.
        return (iDS != null)? iDS: DataSrc;
      }
      else if ( iType == 2 )
      {
        // An existing XML source is recognised by its name and asked for its current source path
        // through reflection.
        IDataSource iDS = (DataSrc != null && DataSrc.getName().equals("XML DataSource"))? DataSrc: null;

        if ( iDS != null ) //already an XMLDS
        {
          try {
            Method m = iDS.getClass().getMethod("getXMLSourcePath", new Class[]{});
            Object oXMLSource = (String) m.invoke( iDS, new Object[]{} );

            //check if the existing Source and the Template Source match
            if ( oXMLSource instanceof String )
            {
              bConnect = ! ( ((String)oXMLSource).equals(sUrl) );
            }
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            iDS = null;
          }
        }

        // A new handler is created when there was no XML source or the path lookup failed.
        if ( iDS == null ) //create new XMLDataHandler
        {
          try {
            Class cDS = Class.forName("com.gardalia.erw.datasrcmgrs.xmldatasrc.XMLDataHandler");
            iDS = (IDataSource) cDS.newInstance();
          }
          catch (NoClassDefFoundError err)
          {
            debugMessageLN("\nERW : This template contains an embedded XML Datasource which requires\n" +
                                   "the the JAXP (Java XML Parser) jar included in the classpath.");
          }
          catch (Exception ex)
          {
            debugMessageLN("ERW : Unable to find XMLDataHandler package in classpath");
            ex.printStackTrace();
          }
        }

        if ( iDS != null )
        {
          //point the handler at the template's XML source
          try {
            // The path from DATAPATH is set on the handler every time, whether it was reused or
            // newly created.
            Method m = iDS.getClass().getMethod("setXMLSourcePath", new Class[]{Object.class});
            m.invoke( iDS, new Object[]{sUrl} );
          }
          catch (InvocationTargetException ex)
          {
            Throwable th = ex.getTargetException();
            iDS = null;

            th.printStackTrace();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
            iDS = null;
          }
        }

        if ( iDS != null )
        {
          try {
            setDataSource( iDS );
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        else
          debugMessageLN("ERW : Could not load embedded datasource; reusing existing one");

        // Falls back to the current DataSrc when no XML source could be set up.
        return (iDS != null)? iDS: DataSrc;
      }
    }

    // Reached when the template has no embedded data source or loading is turned off.
    return null;
  }

  public void writeTemplate( String template, int fileMode ) throws Exception
  {
    // The writer is created lazily; an existing writer is kept and is assumed to point at the
    // current manager, as setTemplateWriter and newTemplate arrange.
    if ( tmplwriter == null )
    {
      tmplwriter = new TmplWriter();
      tmplwriter.setTemplateManager( getTmplMgr() );
    }

    // The file variant rebuilds the template before writing; the stream variant below writes
    // without doing so.
    getTmplMgr().reconstruct();

    tmplwriter.setMode( fileMode );
    tmplwriter.writeTemplate( template );
  }

  public void writeTemplate( OutputStream os ) throws Exception
  {
    // Mode 1 is the default here, as it is for readTemplate.
    writeTemplate( os, 1 );
  }

  public void writeTemplate( OutputStream os, int streamMode ) throws Exception
  {
    if ( tmplwriter == null )
    {
      tmplwriter = new TmplWriter();
      tmplwriter.setTemplateManager( getTmplMgr() );
    }

    tmplwriter.setMode( streamMode );
    tmplwriter.writeTemplate( os );
  }

  public TemplateManager getTemplateManager()
  {
    return tmgr;
  }

  public TmplMgr getTmplMgr()
  {
    return tm;
  }

  public static void debugMessage( String sMsg )
  {
    // All debug output depends on the engine flag kept in Globals, which is shared by every
    // instance; the instance DEBUG field is not consulted.
    if( getDebugMode() == false )
      return;

    System.out.print( sMsg );
  }

  public static void debugMessageLN( String sMsg )
  {
    if( getDebugMode() == false )
      return;

    System.out.println( sMsg );
  }

  public static void debugMessageLN()
  {
    if( getDebugMode() == false )
      return;

    System.out.println();
  }

  public static void setDebugMode( boolean b )
  {
    Globals.setDebugEngine( b );
  }

  public static boolean getDebugMode()
  {
    return Globals.getDebugEngine();
  }

  public static void setX11GfxAvailibility( boolean b )
  {
    // Static flag shared by every instance; the default is true.
    bX11Exists = b;
  }

  public static boolean doesX11GfxExist()
  {
    return bX11Exists;
  }

  public void autoConnectDatasource( boolean bAutoConnect )
  {
    bLoadEmbeddedDS = bAutoConnect;
  }

  public void setResizeFixRatio( float fResizeFixRatio )
  {
    this.fResizeFixRatio = fResizeFixRatio;
  }

  public float getResizeFixRatio()
  {
    return fResizeFixRatio;
  }

  /**
   * This function sets the Prefered Output device (such as Screen, Printer,
   * Datawriter etc.)
   */
  public void setTargetOutputDevice( int iTargetOutputDevice )
  {
    // Only stored here; the default is 256.
    this.iTargetOutputDevice = iTargetOutputDevice;
  }

  /**
   * This function returns the Prefered Output device
   */
  public int getTargetOutputDevice()
  {
    return iTargetOutputDevice;
  }
}
