/*
 * Holds the program's user-facing texts as public static String fields, filled from one properties
 * file, so other classes read a message by field name instead of looking up keys themselves. Class
 * initialization takes the default locale's language code and passes it to setLanguage.
 * setLanguage calls getResources unless that name matches the last one loaded. getResources
 * rebuilds the default-locale formatters, finds the file through Globals with class-loader, URL
 * and file fallbacks, parses it into a PropertyResourceBundle, and copies each key into its field
 * in a fixed order. A stream that cannot be opened or parsed ends the JVM, and the text fields
 * must stay declared below the static block without initializers.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Time;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;

  //
   // On every change in this file, also change  the properties file
  //
  //
  public class GlobalResources {  
  /**
   * Bundle parsed from the global properties file. Every getResources call replaces it with a
   * freshly read one, and all ERW_ strings below are copied out of it.
   */
  static PropertyResourceBundle GlobalResource; 
  /**
   * The Calendar, Date and Time values in this group are taken once, when the class loads, and are
   * never refreshed. They hold the load moment, not the current time.
   */
  static Calendar today ; 
  /**
   * getResources sets this from Locale.getDefault() on every load, and the Locale that setLanguage
   * picks never reaches it. After setLanguage("french") on an en_US system, it still reads en_US.
   */
  static Locale currLocale; 
  /**
   * These formatters use the default locale. getResources rebuilds them on each reload, so they
   * follow Locale.getDefault() at that moment, not the language name passed to setLanguage.
   */
  static NumberFormat num_form ; 
  /**
   * Package-private and non-final, like num_form, so classes in com.gardalia.erw.common read
   * whichever instance the latest getResources call built. A reference taken before a reload keeps
   * the older formatter.
   */
  static DateFormat dat_form ; 
  static String loc; 
  
  /**
   * Built during class initialization, so it records the moment GlobalResources was first used,
   * not when any report runs. now, below, reads this field, and textual order guarantees day1 is
   * set first.
   */
  static Date day1 = new Date(); 
  /**
   * Same millisecond as day1, held as a java.sql.Time.
   */
  static Time now = new Time(day1.getTime()); 
  /**
   * Java runs static initializers in textual order, so this line has already set currLang to null
   * when the static block below calls setLanguage. If this initializer were moved below the block,
   * it would reset currLang to null after the first load.
   */
  static String currLang = null; 

  /**
   * Loads the resources once, when the class is first used. Any exception that escapes here, such
   * as a missing key reported by getString, becomes an ExceptionInInitializerError. Later uses of
   * the class then fail with NoClassDefFoundError.
   */
  static 
  { 
    // Calendar.getInstance reads the default time zone and locale at this instant. getResources,
    // which also runs on later reloads, never assigns today, so no setLanguage call changes it.
    today = Calendar.getInstance();  
    String language; 
    
    // getLanguage returns the default locale's ISO language code, such as "en" or "fr", not a name
    // like "french".
    Locale defaultLocale = Locale.getDefault(); 
    language = defaultLocale.getLanguage();     
    // The value passed is an ISO code, which setLanguage never matches against "french" or
    // "american". On a fr_FR system, "fr" falls to the en_US branch. currLang then starts as "fr",
    // so a later setLanguage("FR") returns at once, while setLanguage("french") reloads because
    // the strings differ.
    setLanguage(language,GlobalResources.class);     
  }
 
    /**
     * Reads the properties file and refills every ERW_ field from it. c is used only for the
     * first, class-relative lookup: the static block passes GlobalResources.class, and setLanguage
     * passes whatever class its caller gave. A field declared below with no assignment here stays
     * null. A field whose assignment is removed keeps whatever an earlier load put in it.
     */
    static void getResources(Class c)   
    { 
      // c must not be null. The class-relative lookup below would throw NullPointerException,
      // which the catch turns into a stack trace and System.exit(1). The Locale captured here is
      // also the one the debug line prints.
      currLocale = Locale.getDefault(); 
      // Grouping and decimal separators come from the default locale. For en_US, 1234.5 formats as
      // "1,234.5".
      num_form = NumberFormat.getInstance(currLocale); 
      // LONG style spells out the month name in the default locale's language.
      dat_form = DateFormat.getDateInstance(DateFormat.LONG, currLocale); 
      
      String sPath; 
      
        
        // Prints the default locale, for example en_US, even when the caller of setLanguage asked
        // for "french", because getResources never receives the chosen locale.
        Globals.debugMessage(""+"Fetching resources for SYSTEM ("+currLocale+") ... "); 
        // Whatever source supplies this stream, its content is parsed by java.util.Properties
        // rules. A key ends at the first unescaped =, : or whitespace, a line ending in a
        // backslash continues on the next line, lines starting with # or ! are comments, and a key
        // listed twice keeps its later value.
        InputStream inp;  
         try 
        { 
          // A null path from Globals falls back to the file at the classpath root.
          sPath = Globals.getPathForGlobalResources(); 
          if(sPath == null) sPath = "/GlobalResource.properties"; 
          // A leading "/" makes Class.getResourceAsStream resolve from the classpath root. Without
          // it, the name is taken relative to c's package.
          inp = c.getResourceAsStream(sPath); 
          // Keeps the path before its slash is stripped, so the file fallback can still try an
          // absolute name. For a configured "/conf/GlobalResource.properties" that is not on the
          // classpath, sConfigured keeps the leading slash while sPath becomes
          // "conf/GlobalResource.properties".
          String sConfigured = sPath; 
          // The slash is stripped only after the class lookup, because ClassLoader resource names
          // never start with "/". The file fallback opens the path as configured when that file
          // exists, otherwise relative to the working directory: "/GlobalResource.properties"
          // becomes "GlobalResource.properties".
          if(sPath.startsWith("/")) 
            sPath = sPath.substring(1); 
          // Second try: the system class loader, which can find resources that c's own loader does
          // not.
          if(inp == null) inp = ClassLoader.getSystemResourceAsStream(sPath); 
          // Reached only when both class-loader lookups returned null. A stream found by either
          // one skips the URL and file attempts entirely.
          if(inp == null) 
          {
            // Last resort when neither class loader finds the resource: sPath is opened as a URL
            // if isURL accepts it, otherwise as a file path.
            if(ESLStaticFuncs.isURL(sPath))
            {
              // The connection is made by getInputStream. Any IOException from either call goes to
              // the catch below.
              URL url = new URL(sPath);              
              URLConnection uc = url.openConnection(); 
              // From here on, a URL stream goes through the same parse and close as a class-path
              // or file stream. Nothing later in the method tells the sources apart.
              inp = uc.getInputStream(); 
            }
            else           
            inp = new FileInputStream(new File(sConfigured).isFile() ? sConfigured : sPath); 
          }//if 
          // Both failure paths end the whole JVM with System.exit(1). No caller ever gets back
          // from this method with a null bundle.
          if(inp == null) 
          { 
            // sPath is the stripped name at this point, so a configured
            // "/GlobalResource.properties" is reported here as "GlobalResource.properties".
            Globals.debugMessage("\nUnable to obtain InputStream for "+sPath); 
            Globals.debugMessageLN("*Terminating*"); 
            // This exit sits inside the try. If it throws, as System.exit does with
            // SecurityException when a security manager refuses it, the catch below logs the
            // failure and calls exit a second time.
            System.exit(1); 
          } 
          // Errors in the properties format also end up in the catch below.
          GlobalResource = new PropertyResourceBundle(inp); 
          // The bundle holds every entry once its constructor returns, so closing the stream here
          // does not affect the getString calls below.
          inp.close(); 
        } //try
         catch(Exception ex){ 
           // Catches any Exception from the lookup, open or parse. Examples are
           // FileNotFoundException from the file fallback, MalformedURLException, an IOException
           // from the connection, and IllegalArgumentException from a malformed Unicode escape in
           // the file.
           Globals.debugMessageLN("\nUnable to obtain InputStream for GlobalResources"); 
           Globals.debugMessageLN("*Terminating*"); 
           // printStackTrace writes to System.err, whatever Globals does with the two messages
           // just above.
           ex.printStackTrace(); 
           // On a reload this also ends the program, even though the fields still hold usable text
           // from the earlier successful load.
           System.exit(1); 
         }  
         
         // Each getString throws MissingResourceException if its key is absent from the file, and
         // keys are case-sensitive: "ABORT_C" and "CANCEL" must match exactly. These assignments
         // sit outside the try, so a missing key is not caught. On the first load it aborts class
         // initialization. On a later reload it stops at that key, and every field after it keeps
         // the text from the previous load. The property key, not the field name, decides which
         // text a field gets, and the two often differ.
         ERW_ABORT_CAPS = GlobalResource.getString("ABORT_C"); 
         // Keys mix cases freely ("ABORT_C", "About", "Acosh_value_less_zero"). When adding or
         // checking an entry, copy the key from this code rather than deriving it from the field
         // name.
         ERW_ABOUT = GlobalResource.getString("About");         
         ERW_ACCEPT = GlobalResource.getString("Accept");         
         ERW_ACOSH_VALUE_LESS_ZERO = GlobalResource.getString("Acosh_value_less_zero");         
         ERW_ACTIVELABEL = GlobalResource.getString("ActiveLabel");         
         ERW_ADD_EDGE = GlobalResource.getString("Add_Edge");         
      ERW_ALREADY_REGISTERED_EX = GlobalResource.getString("Already_Registered_ex");         
         ERW_APPLY = GlobalResource.getString("Apply");         
         ERW_ARITHMETIC_EXPR_CONTAINS_STRING_EX = GlobalResource.getString("Arithmetic_expr_contains_string_ex");       
         // The key starts in capitals and continues in lower case,
         // "ASYNCGRID_unable_to_find_zone". A file entry written as
         // "ASYNCGRID_Unable_To_Find_Zone" would not match and would throw here.
         ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE = GlobalResource.getString("ASYNCGRID_unable_to_find_zone");         
         // The key has two underscores after ASYNCGRID, while the field name has one. The lookup
         // needs both underscores.
         ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE_BOUNDS_FOR_HORZLINE = GlobalResource.getString("ASYNCGRID__Unable_To_Find_Zone_Bounds_For_Horzline");         
         // The key is spelled "Asyncline_differrent_types_ex", with a doubled r that the field
         // name lacks. The file entry must follow the key's spelling.
         ERW_ASYNCLINE_DIFFERENT_TYPES_EX = GlobalResource.getString("Asyncline_differrent_types_ex");         
         ERW_ASYNCLINE_EARLIER_SPECIFIED_EX = GlobalResource.getString("Asyncline_earlier_specified_ex");         
         ERW_ASYNCLINE_UNDEFINED_BOUNDS_EX = GlobalResource.getString("Asyncline_undefined_bounds_ex");         
         // The key is looked up exactly as spelled here, so the properties file must carry the
         // same spelling.
         ERW_BOTTOM_LIMIT_VERT_EX = GlobalResource.getString("Get_botton_limit_No_Vert_ex");   
         ERW_BOTTOM_ALREADY_BOUND_EX = GlobalResource.getString("Attach_bottom_Already_bound_ex");         
         ERW_BOTTOM_OF_HORZ_EX = GlobalResource.getString("Attach_bottom_No_Horz_ex");         
         // The matching top text, ERW_TOP_OF_ZONE, is read much further down, out of alphabetical
         // order. Each is its own key, "Bottom_Of_Zone" and "Top_Of_Zone".
         ERW_BOTTOM_OF_ZONE = GlobalResource.getString("Bottom_Of_Zone");         
         ERW_BOTTOM_TO_VERT_EX = GlobalResource.getString("Attach_bottom_No_Vert_ex");         
         ERW_BROWSE = GlobalResource.getString("Browse");         
         ERW_BROWSEDATA_S = GlobalResource.getString("Browse_Data_s");         
         ERW_CALLING_PRINTING_DONE = GlobalResource.getString("CALLING_PRINTING_DONE");         
         ERW_CALL_GENERATE_PDF = GlobalResource.getString("Call_generate_PDF");         
         // This key and "CALLING_PRINTING_DONE" above are entirely in capitals. An entry spelled
         // "Can_not_read_report_parameters" in the file would not be found.
         ERW_CAN_NOT_READ_REPORT_PARAMETERS = GlobalResource.getString("CAN_NOT_READ_REPORT_PARAMETERS");         
         ERW_CANCEL = GlobalResource.getString("CANCEL");         
         ERW_CANNOT_REPRINT_ZONE = GlobalResource.getString("Cannot_Reprint_Zone");         
         ERW_CAUGHT_IOE = GlobalResource.getString("Caught_IOE");         
         ERW_CAUGHT_SE = GlobalResource.getString("Caught_SE");         
         ERW_CHART_NOT_INCLUDED = GlobalResource.getString("Chart_not_included");         
         // These four chart-module keys keep their "Chartmodule_" prefix in the field names.
         // ERW_NO_SERIES_IN_CHARTDESCRIPTOR and ERW_NULL_SERIES_IN_CHARTDESCRIPTOR also read
         // "Chartmodule_" keys, but their names drop the prefix.
         ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED = GlobalResource.getString("Chartmodule_Inconsistent_data_provided");         
         ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR = GlobalResource.getString("Chartmodule_not_numerical_parsing_error");   
         // The key ends in "XAxis" with a capital A. The Y-axis line that follows differs only in
         // that letter, and both keys must exist.
         ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS = GlobalResource.getString("Chartmodule_null_data_along_XAxis");      
         ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS = GlobalResource.getString("Chartmodule_null_data_along_YAxis");      
         ERW_CHECKING_STRETCH_FOR_POINT = GlobalResource.getString("Checking_Stretch_for_point");         
         ERW_CHECK_YOUR_CHART_DESCRIPTION = GlobalResource.getString("Check_your_Chart_Description");         
         ERW_CLICK_HERE = GlobalResource.getString("Click_here");         
         ERW_CLIENT_INCOMPLETE_PACKET = GlobalResource.getString("Client_Incomplete_Packet");         
         ERW_CLIENT_PACKET_FORMAT_ERROR = GlobalResource.getString("Client_Packet_Format_Error");         
         ERW_CLIENT_PREVIEW_SETTINGS = GlobalResource.getString("Client_Preview_Settings");         
         ERW_CLIENT_SETUP_EX = GlobalResource.getString("Client_Setup_ex");         
         ERW_CLOSE = GlobalResource.getString("Close");         
         ERW_CLOSE_ERROR = GlobalResource.getString("Close_Error");         
         ERW_CLOSE_FILE_ERROR = GlobalResource.getString("Close_File_Error");         
         // The six Getcolumn keys start with "Get", which the field names drop, so searching the
         // file by field name will not find them. Getcolumncount, Getcolumnname and Getcolumns
         // each come in a metadata variant and a no-columns variant.
         ERW_COLUMNCOUNT_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Getcolumncount_Metadata_not_yet_initialized_ex");         
         ERW_COLUMNCOUNT_NO_COLUMNS_DEFINED_EX = GlobalResource.getString("Getcolumncount_No_Columns_defined_ex");         
         ERW_COLUMNNAME_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Getcolumnname_Metadata_not_yet_initialized_ex");         
         ERW_COLUMNNAME_NO_COLUMNS_DEFINED_EX = GlobalResource.getString("Getcolumnname_No_Columns_defined_ex");         
         ERW_COLUMNS_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Getcolumns_Metadata_not_yet_initialized_ex");         
         ERW_COLUMNS_NO_COLUMNS_DEFINED_EX = GlobalResource.getString("Getcolumns_No_Columns_defined_ex");         
         // The key begins with "The_" and ends in "MetaDataSource", far longer than the field
         // name. Only this exact key string is looked up.
         ERW_COLUMN_DATATYPE_NOT_SUPPORTED = GlobalResource.getString("The_Column_Data_Type_Is_Not_Supported_In_MetaDataSource");        
         ERW_CONFIRM_DELETE = GlobalResource.getString("Confirm_Delete");         
         ERW_CONNECT = GlobalResource.getString("Connect");         
         ERW_CONNECTED = GlobalResource.getString("Connected");         
         ERW_CONNECTED_TO_SERVER = GlobalResource.getString("Connected_to_Server");         
         ERW_CONNECTING_EL = GlobalResource.getString("Connecting_el"); 
         ERW_CONNECTING_TO_DATABASE_EL = GlobalResource.getString("Connecting_to_database_el");         
         // ERW_CONNECTION_ERROR reads "Conn_error_msg". ERW_JDBC_CONN_ERROR, further down, reads
         // the separate key "JDBC_conn_error_msg", so the file needs both entries.
         ERW_CONNECTION_ERROR = GlobalResource.getString("Conn_error_msg");         
         ERW_CONSIDERING_LINE = GlobalResource.getString("Considering_Line");         
       ERW_CO_ORDS = GlobalResource.getString("Co_ords");         
         ERW_CREATE_FILE_ERROR = GlobalResource.getString("Create_File_Error");         
         ERW_CREATING_CHART = GlobalResource.getString("Creating_Chart");          
         ERW_CROSSTAB_IS_INCOMPLETE_AND_FOR_TESTING_ONLY = GlobalResource.getString("Crosstab_is_incomplete_and_for_testing_only");         
         ERW_CROSSTAB_SECTION_NOT_FOOUND_FOR_ID = GlobalResource.getString("Crosstab_section_not_found_for_ID");         
         ERW_CSV_OUTPUT_EL = GlobalResource.getString("CSV_output_el");         
         ERW_CYCLE_DETECTED_EX = GlobalResource.getString("Cycle_Detected_ex");         
         ERW_DATABASE_URL = GlobalResource.getString("Database_URL");         
         ERW_DATASOURCE_S = GlobalResource.getString("DataSource_s");         
         ERW_DATASRC_SPECIFIC_INFO = GlobalResource.getString("Datasrc_Specific_Info");         
         ERW_DATATYPE_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Getdatatype_Metadata_not_yet_initialized_ex");         
         ERW_DATATYPE_NO_COLUMNS_DEFINED_EX = GlobalResource.getString("Getdatatype_No_Columns_defined_ex");         
         // The third datatype key reads "Getdatatype_No_Column_Exists_ex", with singular Column
         // and without "such". Its two neighbours follow the Getcolumn pattern with the "Get"
         // prefix.
         ERW_DATATYPE_NO_SUCH_COLUMN_EXISTS_EX = GlobalResource.getString("Getdatatype_No_Column_Exists_ex");         
         ERW_DATA_OBJECT_NOT_FOUND = GlobalResource.getString("Data_Object_Not_Found");         
         ERW_DATA_VALES_BEING_PASSED_FOR_SERIES = GlobalResource.getString("Data_values_being_passed_for_Series");        
         ERW_DATA_VALUES_WERE_PROVIDED = GlobalResource.getString("Data_values_were_provided");         
         ERW_DAT_SOURCE = GlobalResource.getString("DAT_source");         
         // The key reads "Detail_Zone_doe_not_exist", spelled "doe". The file entry must use the
         // same spelling for the lookup to succeed.
         ERW_DETAIL_ZONE_DOES_NOT_EXIST = GlobalResource.getString("Detail_Zone_doe_not_exist");         
         ERW_DETECTED_DRIVERS = GlobalResource.getString("Detected_Drivers");         
         ERW_DISABLE_TOC = GlobalResource.getString("Disable_TOC");         
         ERW_DIVIDE_BY_ZERO = GlobalResource.getString("Divide_by_Zero");  
         ERW_DOES_NOT_ACCEPT_URL = GlobalResource.getString("Does_not_accept_URL");         
         ERW_DOES_NOT_EXIST = GlobalResource.getString("Does_not_exist");         
         ERW_DONE = GlobalResource.getString("Done");         
         ERW_DOWNLOADING_EL = GlobalResource.getString("Downloading_el");         
         // Unlike the field name, the key has no "_el" suffix.
         ERW_DOWNLOADING_PAGE_EL = GlobalResource.getString("Downloading_page");         
         ERW_EDGE_STYLE = GlobalResource.getString("Edge_Style");         
         ERW_ENABLE_TOC = GlobalResource.getString("Enable_TOC");         
         ERW_END = GlobalResource.getString("End");         
         ERW_ENTER_APPROPRIATE_FILENAMES = GlobalResource.getString("Enter_appropriate_filenames");         
         // Keys ending in "_C" hold the capitalised words. Most of their fields end in _CAPS, but
         // ERW_FAIL and ERW_RETRY read "FAIL_C" and "RETRY_C" without that suffix in the name.
         ERW_ERROR_CAPS = GlobalResource.getString("ERROR_C");         
         ERW_ERROR_EVALUATING_COLUMN_GROUP_FORMULA = GlobalResource.getString("Error_Evaluating_Column_Group_Formula");         
         ERW_ERROR_EVALUATING_DATA = GlobalResource.getString("Error_Evaluating_Data");         
         ERW_ERROR_IN_CHART_DEFINITION = GlobalResource.getString("Error_in_chart_definition");         
         // The key ends in "_N", which the field name does not.
         ERW_ERROR_REGISTERING_DATA = GlobalResource.getString("Error_Registering_Data_N");         
         // Both error-registering keys start with "Error_Registering_". Only the data key adds
         // "_N", while this one ends in "Driver".
         ERW_ERROR_REGISTER_DRIVER = GlobalResource.getString("Error_Registering_Driver");         
         ERW_ERW = GlobalResource.getString("ERW");         
         ERW_ERW_SERVER_CONNECTION_EL = GlobalResource.getString("ERW_Server_Connection_el");         
         ERW_EXECUTING_JOIN = GlobalResource.getString("Executing_join");         
         ERW_EXECUTING_OR_JOIN = GlobalResource.getString("Executing_OR_join");         
         ERW_EXPORTING_METADATA = GlobalResource.getString("Exporting_MetaData");         
         ERW_EXTRACTING_COLUMNS_EL = GlobalResource.getString("Extracting_Columns_el");         
         ERW_EXTRACTING_TABLES_EL = GlobalResource.getString("Extracting_Tables_el");         
         ERW_FAIL = GlobalResource.getString("FAIL_C");         
         ERW_FETCHDATA_NOT_IMPLEMENTED = GlobalResource.getString("Fetchdata_Not_implemented");         
         ERW_FETCHTOC = GlobalResource.getString("FetchTOC");         
         ERW_FILE_WRITE_ERROR = GlobalResource.getString("File_Write_Error");         
         // The key ends in "_OP", which the field name drops. "Finished_Generating_HTML" alone is
         // not looked up.
         ERW_FINISHED_GENERATING_HTML = GlobalResource.getString("Finished_Generating_HTML_OP");         
         ERW_FIRST = GlobalResource.getString("First");         
         ERW_FLUSH_ERROR = GlobalResource.getString("Flush_Error");         
         // Two keys differ only by the "_s" suffix: "Font_is_null_s" here and "Font_is_null" on
         // the next line. The file needs both, and each field holds its own text.
         ERW_FONT_IS_NULL_S = GlobalResource.getString("Font_is_null_s");         
         ERW_FONT_NULL = GlobalResource.getString("Font_is_null");         
         ERW_FORMATTING_PAGE = GlobalResource.getString("Formatting_page");         
         // This long key must appear in the file character for character. A single differing
         // letter throws at load time.
         ERW_FORMULA_GROUPING_WITH_MORE_THAN_ONE_COLUMN_OR_COLUMN_REF_NOT_ALLOWED = GlobalResource.getString("Formula_Based_Grouping_With_More_Than_One_Column_Reference_Or_No_Column_Reference_Are_Not_Allowed"); 
         // The field name GENERATEREPORT has no underscore, while the key "Generate_Report" has
         // one.
         ERW_GENERATEREPORT = GlobalResource.getString("Generate_Report");         
         ERW_GENERATE_CSV_EL = GlobalResource.getString("Generate_CSV_el");         
         // The CSV, PDF, DHTML, EMAIL and HTML error keys start with "Error_Generating_", while
         // their field names put GENERATE first and ERROR last. The "_OP" variants for CSV and PDF
         // are separate keys.
         ERW_GENERATE_CSV_ERROR = GlobalResource.getString("Error_Generating_CSV");         
         ERW_GENERATE_CSV_OP_ERROR = GlobalResource.getString("Error_Generating_CSV_OP");         
         ERW_GENERATE_HTML_EL = GlobalResource.getString("Generate_HTML_el");         
         ERW_GENERATE_DHTML_EL = GlobalResource.getString("Generate_DHTML_el");         
         ERW_GENERATE_EMAIL_EL = GlobalResource.getString("Generate_EMAIL_el");         
         ERW_GENERATE_DHTML_ERROR = GlobalResource.getString("Error_Generating_DHTML");         
         ERW_GENERATE_EMAIL_ERROR = GlobalResource.getString("Error_Generating_EMAIL");         
         ERW_GENERATE_PDF_EL = GlobalResource.getString("Generate_PDF_el");         
         ERW_GENERATE_PDF_ERROR = GlobalResource.getString("Error_Generating_PDF");         
         ERW_GENERATE_PDF_OP_ERROR = GlobalResource.getString("Error_Generating_PDF_OP");         
         ERW_GENERATING_ASCII_OUTPUT_EL = GlobalResource.getString("Generating_ASCII_output_el");         
         ERW_GENERATING_HTML_OUTPUT_EL = GlobalResource.getString("Generating_HTML_output_el");         
         ERW_GENERATING_PDF_OUTPUT_EL = GlobalResource.getString("Generating_PDF_Output_el");   
         // This key has two underscores after "NJDBCHandler". The key for
         // ERW_JDBC_ATTEMPT_TO_EXTRACT_WHEN_NOT_CONNECTED likewise has two after "JDBCHandler".
         ERW_GETCROSSREFERENCE_FUNCTION_NOT_SUPPORTED_BY_JDBC_DRIVER = GlobalResource.getString("NJDBCHandler__GetCrossReference_Not_Supported_By_JDBC_Driver");         
         ERW_GETPAGE = GlobalResource.getString("GetPage");         
         ERW_GETSEGMENT_EX = GlobalResource.getString("Getsegment_Ex");         
         ERW_GETTOTALPAGES = GlobalResource.getString("GetTotalPages");         
         ERW_GETZOOM = GlobalResource.getString("GetZoom");         
         ERW_GET_TEMPLATE = GlobalResource.getString("Get_Template");         
         ERW_GOT_TEMPLATES = GlobalResource.getString("Got_Templates");         
         ERW_GRAPH_CHART_EX = GlobalResource.getString("Graph_Chart_Ex");         
       ERW_GRID = GlobalResource.getString("Grid");         
         ERW_GUI_SYSTEM_NOT_AVAILABLE = GlobalResource.getString("GUI_System_not_available");         
         ERW_HAS_INDEX = GlobalResource.getString("Has_index");         
         // The key adds an "a" that the field name lacks: "Has_a_missing_parenthesis".
         ERW_HAS_MISSING_PARENTHESIS = GlobalResource.getString("Has_a_missing_parenthesis");         
         ERW_HIDDENOBJECTS = GlobalResource.getString("HiddenObjects");         
         ERW_HIDETOOLBAR = GlobalResource.getString("HideToolbar");         
         ERW_HTML_CHART_EMBED_ERROR = GlobalResource.getString("HTML_Chart_embed_Error");         
         ERW_HTML_CLOSE_FILE_ERROR = GlobalResource.getString("HTML_Close_File_Error");         
         ERW_HTML_FILE_WRITE_ERROR = GlobalResource.getString("HTML_File_Write_Error");         
         // The key ends in "ERROR" in capitals, unlike "HTML_Close_File_Error" and
         // "HTML_File_Write_Error" beside it.
         ERW_HTML_OPEN_FILE_ERROR = GlobalResource.getString("HTML_Open_File_ERROR");         
         ERW_ID_SPECIFIED_WAS_NOT_SECTIONID = GlobalResource.getString("ID_specified_was_not_sectionID");         
         ERW_ILLEGAL_CHAR_IN_NUMBER = GlobalResource.getString("Illegal_char_in_number");         
         ERW_INDEX_CREATED_NOW_SEARCHING = GlobalResource.getString("Index_created_now_searching");         
         // ERW_INFO_ABOUT_PRODUCT and ERW_PRODUCT_INFO read different keys, "Info_about_product"
         // and "Prod_Info". Each needs its own entry, and their texts may differ.
         ERW_INFO_ABOUT_PRODUCT = GlobalResource.getString("Info_about_product");         
         ERW_INITIALIZING_PDF = GlobalResource.getString("Initializing_PDF");         
         ERW_INPUT_PROPERTIES = GlobalResource.getString("Input_properties");         
         ERW_INSERTING_INTO_PDF_EL = GlobalResource.getString("Inserting_into_PDF_el");         
         // ERW_SCANNING_TABLE and ERW_SCANNING_TABLES, set further down, read two different keys:
         // "Scanning_Tables_0" and "Scanning_Tables".
         ERW_SCANNING_TABLE = GlobalResource.getString("Scanning_Tables_0");         
         ERW_INSTEAD = GlobalResource.getString("Instead");         
         ERW_INVALID_MONTH = GlobalResource.getString("Invalid_Month");         
         ERW_INVALID_OUTPUT_DESCRIPTOR = GlobalResource.getString("Invalid_output_descriptor");         
         ERW_INVALID_TOOLBARBUTTON_HANDLE = GlobalResource.getString("Invalid_ToolBarButton_Handle");   
         // The key is "Is_not_zone", without the "a" that the field name carries.
         ERW_IS_NOT_A_ZONE = GlobalResource.getString("Is_not_zone");         
         ERW_IS_NOT_DEFINED_IN_CHART_MODULE = GlobalResource.getString("Is_not_defined_in_chart_module");         
         ERW_JDBC_ATTEMPT_TO_EXTRACT_WHEN_NOT_CONNECTED = GlobalResource.getString("JDBCHandler__Attempt_To_Extract_Relations_When_NOT_Connected");         
         ERW_JDBC_CONN_ERROR = GlobalResource.getString("JDBC_conn_error_msg");         
         ERW_JOIN_EXECUTED = GlobalResource.getString("Join_executed");         
         ERW_LAST = GlobalResource.getString("Last");         
     // Each LIMIT field reads a "Get_..._limit_..." key. Left and right use No_Horz, and top and
     // bottom use No_Vert, matching the word in the field name. This differs from the crossed
     // Attach keys for left and right.
     ERW_LEFT_LIMIT_HORZ_EX = GlobalResource.getString("Get_left_limit_No_Horz_ex");        
         ERW_LEFT_ALREADY_BOUND_EX = GlobalResource.getString("Attach_left_Already_bound_ex");         
         // For left and right, the HORZ/VERT word in the field name is crossed against the key.
         // ERW_LEFT_OF_VERT_EX reads "Attach_left_No_Horz_ex", and ERW_LEFT_TO_HORZ_EX reads
         // "Attach_left_No_Vert_ex". The top and bottom fields read the key with the matching
         // word.
         ERW_LEFT_OF_VERT_EX = GlobalResource.getString("Attach_left_No_Horz_ex");         
         ERW_LEFT_TO_HORZ_EX = GlobalResource.getString("Attach_left_No_Vert_ex");         
         ERW_LINEINACTION = GlobalResource.getString("LineInAction");         
         ERW_LOAD_FILE_URL_EL = GlobalResource.getString("Load_File_URL_el");       
        ERW_LOAD_METADATA_EL = GlobalResource.getString("Load_Metadata_el");         
         ERW_LOGON_SUCCESSFUL = GlobalResource.getString("Logon_Successful");         
         ERW_MESSAGE = GlobalResource.getString("Message");          
         // The key puts its words in a different order from the field name:
         // "Specify_URL_metadata_save".
         ERW_METADATA_SAVE_URL = GlobalResource.getString("Specify_URL_metadata_save");         
         ERW_MISMATCHED = GlobalResource.getString("Mismatched");         
         // Both mismatched _EX fields here read keys without the "_ex" suffix,
         // "Mismatched_double_quotes" and "Mismatched_parenthesis".
         ERW_MISMATCHED_DOUBLE_QUOTES_EX = GlobalResource.getString("Mismatched_double_quotes");         
         ERW_MISMATCHED_PARENTHESIS_EX = GlobalResource.getString("Mismatched_parenthesis");         
         ERW_MISSING_LEFT_PARENTHESIS = GlobalResource.getString("Missing_Left_Parenthesis");         
         ERW_MISSING_RIGHT_PARENTHESIS = GlobalResource.getString("Missing_Right_Parenthesis");        
         ERW_NAME_OF_CATALOG = GlobalResource.getString("Name_of_Catalog");        
         ERW_NEXT = GlobalResource.getString("Next");         
         // The key is "NO" in capitals, like "YES" further down. Entries written "No" or "Yes"
         // would not match.
         ERW_NO = GlobalResource.getString("NO");         
         ERW_NONE = GlobalResource.getString("None");         
         ERW_NOT_CONNECTED = GlobalResource.getString("Not_Connected");         
         ERW_NOT_DEFINED_FOR = GlobalResource.getString("Not_Defined_for");         
         ERW_NOT_DERIFVED_FROM_UDF_CLASS_EX = GlobalResource.getString("Not_derived_from_UDF_class_ex");         
         ERW_NOT_FOUND = GlobalResource.getString("Not_Found");         
         // Reads "Not_Found_0", a separate key from "Not_Found", which ERW_NOT_FOUND uses.
         ERW_NOT_FOUND_EL = GlobalResource.getString("Not_Found_0");         
         ERW_NOT_FOUND_IN_TABLE = GlobalResource.getString("Not_found_in_table");         
         ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION = GlobalResource.getString("Not_Overridden_By_Data_Source_Implementation");        
         ERW_NO_ASSOCIATED_METHOD_FIELD_FOUND_FOR_COLUMN = GlobalResource.getString("No_associated_method_field_found_for_column");         
         ERW_NO_CATALOG_DEFINED = GlobalResource.getString("No_Catalog_Defined");         
         ERW_NO_IBTREECOMPARE_DEFINED_FOR_BTREE = GlobalResource.getString("No_IBTreecompare_defined_for_btree");         
         ERW_NO_MORE_PAGES_AVAILABLE = GlobalResource.getString("No_more_pages_available");         
         ERW_NO_SERIES_IN_CHARTDESCRIPTOR = GlobalResource.getString("Chartmodule_no_series_in_chartdescriptor");       
         // The key reverses the field's word order: "Control_passed_null".
         ERW_NULL_CONTROL_PASSED = GlobalResource.getString("Control_passed_null");         
         ERW_NULL_SERIES_IN_CHARTDESCRIPTOR = GlobalResource.getString("Chartmodule_null_series_in_chartdescriptor");       
         ERW_NUMBER_OF_PAGES = GlobalResource.getString("Number_of_pages");         
         // The OD_Preview keys vary in case after the prefix: "setFile_source",
         // "Regenerate_Report", "setInputsource", "SetPrevPage", "setURL_source", "SetZoom",
         // "ShowTLC". None shares a key with the plain SETFILESOURCE, SETPREVPAGE, SETURLSOURCE or
         // SETZOOM fields.
         ERW_OD_PREVIEW_SETFILESOURCE = GlobalResource.getString("OD_Preview_setFile_source");         
         ERW_OD_PREVIEW_REGENERATE_REPORT = GlobalResource.getString("OD_Preview_Regenerate_Report");         
         ERW_OD_PREVIEW_SETINPUTSOURCE = GlobalResource.getString("OD_Preview_setInputsource");         
         ERW_OD_PREVIEW_SETPREVPAGE = GlobalResource.getString("OD_Preview_SetPrevPage");         
         ERW_OD_PREVIEW_SETURLSOURCE = GlobalResource.getString("OD_Preview_setURL_source");         
         ERW_OD_PREVIEW_SETZOOM = GlobalResource.getString("OD_Preview_SetZoom");         
         ERW_OD_PREVIEW_SHOWTLC = GlobalResource.getString("OD_Preview_ShowTLC");         
         ERW_OF = GlobalResource.getString("Of");         
         ERW_OK = GlobalResource.getString("OK");         
         ERW_ONLY = GlobalResource.getString("Only");         
         ERW_ON_CONDITION = GlobalResource.getString("On_condition");         
         ERW_OPENING_HTML_OUTPUT_LOCATION = GlobalResource.getString("Opening_HTML_OP_Location");         
         ERW_OPEN_DAT_INPUT_EL = GlobalResource.getString("Open_DAT_Input_el");         
         ERW_OPERATOR = GlobalResource.getString("Operator");         
         ERW_OPTIONS = GlobalResource.getString("Options");         
         ERW_OTHER_DRIVER = GlobalResource.getString("Other_Driver");         
      ERW_OUTPUT = GlobalResource.getString("Output");         
         ERW_OUTPUT_FILE_STREAM_INVALID = GlobalResource.getString("Output_File_Stream_Invalid");         
         ERW_PAGEHEIGHT_ERROR = GlobalResource.getString("Page_Height_Error");         
         ERW_PAGEWIDTH_ERROR = GlobalResource.getString("Page_Width_Error");         
         ERW_PAGE_INFO = GlobalResource.getString("Page_Info");         
         ERW_PAGE_INFO_FOR_TEMPLATE_NOT_AVAILABLE_EX = GlobalResource.getString("Page_Info_for_template_not_available_ex");         
         ERW_PAGE_INFO_NOT_AVAILABLE_EX = GlobalResource.getString("Page_Info_not_available_ex");         
         // The key is entirely in capitals and much longer than the field name:
         // "PAGE_POINTERS_WERE_NOT_MAPPED_PROPERLY".
         ERW_PAGE_POINTERS_NOT_MAPPED = GlobalResource.getString("PAGE_POINTERS_WERE_NOT_MAPPED_PROPERLY");         
         ERW_PAGE_SETUP = GlobalResource.getString("Page_setup");         
         ERW_PASSWORD = GlobalResource.getString("Password");         
         ERW_PDF_CREATE_FILE_ERROR = GlobalResource.getString("PDF_Create_File_Error");         
         ERW_PDF_OUTPUT_EL = GlobalResource.getString("PDF_output_el");         
         ERW_PORT_NO = GlobalResource.getString("Port_No");         
         ERW_POSSIBLE_ERROR_IN_INPUT = GlobalResource.getString("Possible_Error_in_Input");         
         ERW_PREV = GlobalResource.getString("Prev");         
         ERW_PRINT = GlobalResource.getString("Print");         
         ERW_PRINTER_RESOLUTION = GlobalResource.getString("Printer_Resolution");         
         ERW_PRINTING_REPORT_EL = GlobalResource.getString("Printing_Report_el");         
         ERW_PRINTING_SUB_PAGE = GlobalResource.getString("Printing_sub_page");         
         ERW_PRINTING_TOOK = GlobalResource.getString("Printing_took");         
         ERW_PRINT_COMPLETE_REPORT = GlobalResource.getString("Print_Complete_Report");         
         ERW_PRINT_ERROR = GlobalResource.getString("Print_Error");         
         ERW_PRINT_EL = GlobalResource.getString("Print_el");      
         ERW_PRINT_REPORT_EL = GlobalResource.getString("Print_Report_el");      
         ERW_PROCEDURE_FOR_CONN = GlobalResource.getString("Procedure_for_Conn");         
         // These three lines sit outside alphabetical order. On a successful load their position
         // changes nothing, and statement order matters only when some key is absent.
         ERW_SAVING_AS_METADATA = GlobalResource.getString("Saving_As_Metadata");         
         ERW_TOP_OF_ZONE = GlobalResource.getString("Top_Of_Zone");         
         ERW_UNIVERSALFILEACCESS = GlobalResource.getString("UniversalFileAccess");         
         ERW_PRODUCT_INFO = GlobalResource.getString("Prod_Info");         
         // The field name PROPERTY_ACCESS_ERROR reads the key "Error_Accessing_Property", with the
         // words in a different order.
         ERW_PROPERTY_ACCESS_ERROR = GlobalResource.getString("Error_Accessing_Property");     
         ERW_QUERY_CANNOT_BE_NULL = GlobalResource.getString("Query_cannot_be_null");         
         ERW_QUERY_FAILED = GlobalResource.getString("Query_Failed");         
         ERW_QUERY_GENERATED_EL = GlobalResource.getString("Query_Generated_el");         
         ERW_READING_FROM_ASCII_IP_STREAM = GlobalResource.getString("Reading_from_ASCII_IP_Stream");         
         // Several error keys end in "_msg": this one, "Conn_error_msg", "JDBC_conn_error_msg" and
         // the four Unknown_parm keys. Their field names omit that suffix.
         ERW_READING_METADATA_ERROR = GlobalResource.getString("Reading_metadata_error_msg");         
         ERW_RECONSTRUCT_PREVIEW = GlobalResource.getString("Reconstruct_Preview");         
         ERW_REFRESH = GlobalResource.getString("Refresh");         
         // The Getrelations key keeps the "Get" prefix that the field drops, as the column and
         // datatype keys do.
         ERW_RELATIONS_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Getrelations_Metadata_not_yet_initialized_ex");         
         // The field name says table, but the key says database. Only the key matters for lookup.
         ERW_RELATIONS_NO_RELATIONS_FOND_IN_TABLE_EX = GlobalResource.getString("No_relations_found_in_database");        
      ERW_RENDERING_CONTROLS_EL = GlobalResource.getString("Rendering_controls_el");         
         ERW_RENEWPAGE = GlobalResource.getString("RenewPage");         
         ERW_REPORT_NOT_GENERATED_PROPERLY = GlobalResource.getString("Report_Not_Generated_Properly");        
         ERW_REPORT_OPTIONS = GlobalResource.getString("Report_Options");         
         ERW_RESCALE_FACTOR = GlobalResource.getString("Rescale_Factor");         
         ERW_RESCALING = GlobalResource.getString("Rescaling");         
         ERW_RESOLUTION_DPI_EL = GlobalResource.getString("Resolution_DPI_el");         
         // Seven numbered keys, "Resolution_msg_1" through "Resolution_msg_7", are each read
         // separately. Dropping any one from the file throws at that line, even when the other six
         // are present.
         ERW_RESOLUTION_MSG_1 = GlobalResource.getString("Resolution_msg_1");         
         ERW_RESOLUTION_MSG_2 = GlobalResource.getString("Resolution_msg_2");         
         ERW_RESOLUTION_MSG_3 = GlobalResource.getString("Resolution_msg_3");         
         ERW_RESOLUTION_MSG_4 = GlobalResource.getString("Resolution_msg_4");         
         ERW_RESOLUTION_MSG_5 = GlobalResource.getString("Resolution_msg_5");         
         ERW_RESOLUTION_MSG_6 = GlobalResource.getString("Resolution_msg_6");         
         ERW_RESOLUTION_MSG_7 = GlobalResource.getString("Resolution_msg_7");         
         ERW_RESOLUTION_MUST_BE_NUMERICAL = GlobalResource.getString("Resolution_must_be_numerical");         
         // The key ends in "_el" though the field does not. ERW_SCANNING_OTHER_ID likewise reads
         // "Scanning_other_ID_el".
         ERW_RESOLVING_PARAMETERS = GlobalResource.getString("Resolving_Parameters_el");         
         ERW_RETRIEVING_COLUMNS_EL = GlobalResource.getString("Retrieving_Columns_el");         
         ERW_RETRIEVING_TABLES_EL = GlobalResource.getString("Retrieving_Tables_el");         
         ERW_RETRY = GlobalResource.getString("RETRY_C");         
         ERW_RETURNING = GlobalResource.getString("Returning");         
    ERW_RIGHT_LIMIT_HORZ_EX = GlobalResource.getString("Get_right_limit_No_Horz_ex"); 
         ERW_RIGHT_ALREADY_BOUND_EX = GlobalResource.getString("Attach_right_Already_bound_ex");         
         // Same crossing as for left: RIGHT_OF_VERT reads the No_Horz key, and RIGHT_TO_HORZ reads
         // the No_Vert key.
         ERW_RIGHT_OF_VERT_EX = GlobalResource.getString("Attach_right_No_Horz_ex"); 
         ERW_RIGHT_TO_HORZ_EX = GlobalResource.getString("Attach_right_No_Vert_ex"); 
         ERW_SAVE_FILE_URL_EL = GlobalResource.getString("Save_File_URL_el");         
         ERW_SAVE_TO_FILE = GlobalResource.getString("Save_to_File");         
         // Two keys differ in case and suffix: "Saving_To" here and "Saving_to_el" on the next
         // line.
         ERW_SAVING_TO = GlobalResource.getString("Saving_To");   
         ERW_SAVING_TO_EL = GlobalResource.getString("Saving_to_el");         
         ERW_SCANNING_OTHER_ID = GlobalResource.getString("Scanning_other_ID_el");         
         ERW_SCANNING_TABLES = GlobalResource.getString("Scanning_Tables");         
         ERW_SEARCH = GlobalResource.getString("Search");         
         ERW_SEARCH_TEXT = GlobalResource.getString("Search_Text");         
         ERW_SEGMENT_DELETE_CONFIRM = GlobalResource.getString("Segment_Delete_Confirm");         
         ERW_SELECT_ATLEAST_ONE_TABLE = GlobalResource.getString("Select_atleast_one_Table");         
         ERW_SELECT_SOMETHING = GlobalResource.getString("Select_something");         
         // "Select_Tables" feeds ERW_SELECT_TABLES, the field declared apart from the rest below.
         // "Select_Tables_Report" and "Select_Tables_from_List", the latter read into
         // ERW_SELECT_TABLE_FROM_LIST, are separate keys.
         ERW_SELECT_TABLES = GlobalResource.getString("Select_Tables");         
         ERW_SELECT_TABLES_REPORT = GlobalResource.getString("Select_Tables_Report");         
         ERW_SELECT_TABLE_FROM_LIST = GlobalResource.getString("Select_Tables_from_List");         
         ERW_SEMANTIC_ERROR_WHILE_EVALUATING_EXPR = GlobalResource.getString("Semantic_Error_while_Evaluating_expr");         
         ERW_SERVER_CONNECTION = GlobalResource.getString("Server_Connection");         
         ERW_SERVER_IP = GlobalResource.getString("Server_IP");         
         ERW_SETFILESOURCE = GlobalResource.getString("SetFileSource");         
         ERW_SETNEXT_PAGE = GlobalResource.getString("SetNextPage");         
         ERW_SETPAGE = GlobalResource.getString("SetPage");         
         ERW_SETPREVPAGE = GlobalResource.getString("SetPrevPage");         
         ERW_SETURLSOURCE = GlobalResource.getString("SetURLSource");         
         ERW_SETZOOM = GlobalResource.getString("SetZoom");         
         ERW_SHOWTOOLBAR = GlobalResource.getString("ShowToolbar");         
         ERW_SHOW_FIRST_PAGE = GlobalResource.getString("Show_First_Page");         
         ERW_SHOW_LAST_PAGE = GlobalResource.getString("Show_Last_Page");         
         ERW_SHOW_NEXT_PAGE = GlobalResource.getString("Show_Next_Page");         
         // Three margin texts use distinct keys: "Show_Page_Margins" here, and "Hide_Margins" and
         // "Show_Margins" near the end of the method.
         ERW_SHOW_PAGE_MARGINS = GlobalResource.getString("Show_Page_Margins");         
         ERW_SHOW_PREVIOUS_PAGE = GlobalResource.getString("Show_Previous_Page");         
         ERW_SIZE = GlobalResource.getString("Size");         
         ERW_SPECIFIED_CONTROL_WITH_ID = GlobalResource.getString("Specified_control_with_ID");         
         ERW_SPECIFY_CSV_FILE_EL = GlobalResource.getString("Specify_CSV_File_el");         
         // ERW_SPECIFY_DAT_FILE and ERW_SPECIFY_DAT_FILE_EL read the same key, so they always hold
         // the same text.
         ERW_SPECIFY_DAT_FILE = GlobalResource.getString("Specify_DAT_File_el");         
         ERW_SPECIFY_DAT_FILE_EL = GlobalResource.getString("Specify_DAT_File_el");         
         // The field ends in BORDER_STYLE, while the key is "Specify_Edge_Border", with no
         // "Style".
         ERW_SPECIFY_EDGE_BORDER_STYLE = GlobalResource.getString("Specify_Edge_Border");         
         ERW_SPECIFY_HTML_FILE_EL = GlobalResource.getString("Specify_HTML_File_el");         
         ERW_SPECIFY_PDF_FILE_EL = GlobalResource.getString("Specify_PDF_File_el");         
         ERW_START = GlobalResource.getString("Start");         
         ERW_STAGE_1_FAILED = GlobalResource.getString("Stage_1_Failed");         
         ERW_STAGE_2_FAILED = GlobalResource.getString("Stage_2_Failed");         
         ERW_STAGE_3_FAILED = GlobalResource.getString("Stage_3_Failed");         
         ERW_STATUS_METADATA_LOADED = GlobalResource.getString("Status_Metadata_Loaded");         
         ERW_STATUS_METADATA_NOTLOADED = GlobalResource.getString("Status_Metadata_NotLoaded");          
         ERW_STUB_IS_CHANGED = GlobalResource.getString("Stub_is_changed");         
         ERW_SUBPAGES_ARE = GlobalResource.getString("SubPages_are");         
         ERW_SUGGEST_VALUES = GlobalResource.getString("Suggest_Values");         
         // The key has no underscores at all: "SuppressWhilePrinting".
         ERW_SUPPRESS_WHILE_PRINTING = GlobalResource.getString("SuppressWhilePrinting");         
        // The key is "SYS_TABLE_C". The other capitalised table text, ERW_TABLE_CAPS, reads
        // "TABLE_C", so the two are separate entries.
        ERW_SYSTEM_TABLE_CAPS = GlobalResource.getString("SYS_TABLE_C"); 
         ERW_TABLECOUNT_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Gettablecount_Metadata_not_yet_initialized_ex");         
         ERW_TABLE_FILTER = GlobalResource.getString("Table_Filter");         
    ERW_TABLE_INDEX_DONE = GlobalResource.getString("Table_Index_Done");         
         // The field says TABLE, but the key is the Gettablename variant.
         // ERW_TABLECOUNT_METADATA_NOT_YET_INITIALIZED_EX, just above, reads the Gettablecount
         // variant.
         ERW_TABLE_METADATA_NOT_YET_INITIALIZED_EX = GlobalResource.getString("Gettablename_Metadata_not_yet_initialized_ex");         
         ERW_TABLE_NOT_FOUND = GlobalResource.getString("Table_not_found_ex");         
        ERW_TABLE_OF_CONTENTS = GlobalResource.getString("Table_of_Contents");         
         ERW_TEMPLATE = GlobalResource.getString("Template");         
         ERW_TEMPLATE_FILE_NOT_REQUIRED = GlobalResource.getString("Templatefile_not_required");         
         ERW_TEXTCOLOR_IS_NULL = GlobalResource.getString("TextColor_is_null");         
         ERW_THANK_YOU_FOR_USING_GARDALIA_PRODUCTS = GlobalResource.getString("Thank_you_for_using_GardaLia_products");         
         ERW_THIS_CONDITION_SHOULD_NOT_ARISE = GlobalResource.getString("This_condition_should_not_arise");         
         ERW_THIS_IS_READONLY_STUB = GlobalResource.getString("This_is_read_only_stub");         
         ERW_THIS_JOIN_NOT_EFFICIENT = GlobalResource.getString("This_join_not_efficient");         
         ERW_THIS_METHOD_NOT_IMPLEMENTED_IN_VECTROITERATOR = GlobalResource.getString("This_method_not_implemented_in_VectorIterator");         
         ERW_THIS_TYPE_OF_DATA = GlobalResource.getString("This_type_of_Data");         
         ERW_THIS_WAS_NOT_SUPPOSED_TO_HAPPEN = GlobalResource.getString("This_was_not_supposed_to_happen");         
         ERW_THIS_ZONE = GlobalResource.getString("This_zone");        
         ERW_TOOLBARBUTTON_HANDLE_NULL_ERROR = GlobalResource.getString("ToolBarButton_Handle_Null_ERROR");         
    ERW_TOP_LIMIT_VERT_EX = GlobalResource.getString("Get_top_limit_No_Vert_ex"); 
         ERW_TOP_ALREADY_BOUND_EX = GlobalResource.getString("Attach_top_Already_bound_ex");         
         ERW_TOP_OF_HORZ_EX = GlobalResource.getString("Attach_top_No_Horz_ex");         
         ERW_TOP_TO_VERT_EX = GlobalResource.getString("Attach_top_No_Vert_ex");         
         ERW_TOTAL_PAGES = GlobalResource.getString("Total_pages");         
         ERW_TOTAL_TABLES_LOADED = GlobalResource.getString("Total_Tables_Loaded");         
         ERW_TRANSLATING_METADATA = GlobalResource.getString("Translating_Metadata");         
         ERW_TYPE_CAPS = GlobalResource.getString("TYPE_C");         
         ERW_TYPE_FIELD_NOT_DETERMINED = GlobalResource.getString("Type_Of_Field_Not_Determined"); 
         ERW_UNABLE_TO_CONNECT_TO_DATASRC = GlobalResource.getString("Unable_to_connect_to_datasrc"); 
         ERW_UNABLE_TO_EXTRACT_CATALOGNAME = GlobalResource.getString("Unable_to_extract_CatalogName");         
         ERW_UNABLE_TO_FIND_CONTROL_WITH_ID = GlobalResource.getString("Unable_to_find_control_with_ID");         
         ERW_UNABLE_TO_REGISTER_DRIVER = GlobalResource.getString("Unable_to_register_driver");         
         ERW_UNDEFINED_DATATYPE = GlobalResource.getString("Undefined_Datatype");         
         // The four Unknown_parm keys differ in the case of their middle word: "add", "delete",
         // "GA" and "go". Their fields end in ADD, DELETE, GA and GO.
         ERW_UNKNOWN_PARAMETER_PASSED_TO_ADD = GlobalResource.getString("Unknown_parm_add_error_msg");  
         ERW_UNKNOWN_PARAMETER_PASSED_TO_DELETE = GlobalResource.getString("Unknown_parm_delete_error_msg");         
         ERW_UNKNOWN_PARAMETER_PASSED_TO_GA = GlobalResource.getString("Unknown_parm_GA_error_msg");         
         ERW_UNKNOWN_PARAMETER_PASSED_TO_GO = GlobalResource.getString("Unknown_parm_go_error_msg");         
       ERW_UNSUPPORTED_COLOR_MODEL = GlobalResource.getString("Unsupported_Color_Model");         
         ERW_UNSUPPORTED_COMPRESSION = GlobalResource.getString("Unsupported_Compression");         
         ERW_USERNAME = GlobalResource.getString("Username");         
         ERW_USE_TABLES_FROM = GlobalResource.getString("Use_Tables_from");         
         ERW_VIEW_CAPS = GlobalResource.getString("VIEW_C");         
         ERW_VIRTUAL_OUTPUT = GlobalResource.getString("Virtual_output");         
         ERW_VZONECORDS_NOT_UPDATED = GlobalResource.getString("VZONECORDS_not_updated");         
         ERW_WARNING_CAPS = GlobalResource.getString("WARNING_C");         
        ERW_WORKING_EL = GlobalResource.getString("Working_el");         
         ERW_WRITING = GlobalResource.getString("Writing");         
         ERW_WRITING_FILE = GlobalResource.getString("Writing_File");         
      // The field name says FROM, but the key says "to". The properties file must contain the key
      // as written here.
      ERW_WRITING_FROM_ASCII_OP_STREAM = GlobalResource.getString("Writing_to_ASCII_OP_Stream");         
         ERW_WRITING_INDEX_TABLE_EL = GlobalResource.getString("Writing_index_table_el");         
         ERW_WRITING_PAGE = GlobalResource.getString("Writing_page");         
         ERW_YES = GlobalResource.getString("YES");         
         ERW_ZONE_ID_PRINTING_ENDS = GlobalResource.getString("Zone_ID_printing_ends");         
         ERW_ZONE_ID_PRINTING_STARTS = GlobalResource.getString("Zone_ID_printing_starts");         
         ERW_HTML_OUTPUT_EL = GlobalResource.getString("HTML_output_el");         
         ERW_LENGTH_CAPS = GlobalResource.getString("LENGTH_C");         
         ERW_ERW_LICENSE = GlobalResource.getString("ERW_License");         
         ERW_ALL_TABLES_FROM = GlobalResource.getString("All_tables_from");  
         ERW_PARSE_ERROR_UNTERMINATED_DATE_TIME = GlobalResource.getString("Parse_Error_Unterminated_Date_Time");         
         ERW_PARSE_ERROR_UNTERMINATED_STRING = GlobalResource.getString("Parse_Error_Unterminated_String");         
         ERW_REMOVE_EDGE = GlobalResource.getString("Remove_Edge");         
         ERW_REPORT_HAS_NO_DATA = GlobalResource.getString("Report_has_no_data");         
         ERW_SPECIFY_LOCAL_FILE = GlobalResource.getString("Specify_A_Local_File");         
         ERW_TO_FILE = GlobalResource.getString("To_File");         
         ERW_RHS_OF_THIS_SUBPAGE = GlobalResource.getString("RHS_Of_This_Subpage");         
         ERW_REMOVE_SELECTED = GlobalResource.getString("Remove_Selected");         
         ERW_UNKNOWN_DATE_FORMAT = GlobalResource.getString("Unknown_Date_Format");         
         ERW_UNKNOWN_DATETIME_FORMAT = GlobalResource.getString("Unknown_DateTime_Format");         
         ERW_UNKNOWN_TIME_FORMAT = GlobalResource.getString("Unknown_Time_Format");         
         ERW_ADD_SELECTED = GlobalResource.getString("Add_Selected");         
         ERW_REPORT_HEADER_NOT_FOUND = GlobalResource.getString("Report_header_not_found");         
         ERW_REF_DEFAULT_SECTION_NOT_SET = GlobalResource.getString("REF_Default_Section_not_set");         
         ERW_NULL_PARM_PASSED_TO_GETQUALIFIEDNAMES = GlobalResource.getString("Null_parm_passed_to_getqualifiednames");         
   ERW_IMAGE_NOT_INCLUDED = GlobalResource.getString("Image_not_included");         
    ERW_ESLMSGBOX_ERROR = GlobalResource.getString("ESLMsgBox_Internal_Error");         
    ERW_RELATIONS_CAPS=GlobalResource.getString("RELATIONS_C");         
    ERW_ALIAS_CAPS=GlobalResource.getString("ALIAS_C");         
   ERW_BORDER_STYLE_S = GlobalResource.getString("Border_Style_s"); 
   ERW_BORDER_COLOR_S = GlobalResource.getString("Border_Color_s"); 
   ERW_SYNONYM_CAPS = GlobalResource.getString("SYNONYM_C"); 
   // The key "GIFCreate_Failed" has no underscore between GIF and Create, unlike
   // "GIF_Compressimage_Failed" and "GIF_Close_Failed", which are read later.
   ERW_GIF_CREATE_FAILED = GlobalResource.getString("GIFCreate_Failed"); 
   ERW_GOTO_PAGE_EL = GlobalResource.getString("Goto_page_el"); 
   ERW_IMAGE_NULL = GlobalResource.getString("Image_null"); 
   ERW_FIND_IN_PAGE_EL = GlobalResource.getString("Find_in_page_el"); 
   ERW_ADD_ALL = GlobalResource.getString("Add_All");         
   ERW_REMOVE_ALL = GlobalResource.getString("Remove_All");         
   ERW_FIND_IN_REPORT_EL = GlobalResource.getString("Find_in_report_el"); 
   ERW_INCORRECT_ICON_ERROR = GlobalResource.getString("Incorrect_Icon_Error");         
   ERW_INVAILD_ICON_FILE = GlobalResource.getString("Invalid_icon_file");         
   ERW_INTERNAL_HASHTABLE = GlobalResource.getString("Internal_HASHTABLE");         
    ERW_NOT_REGISTERED = GlobalResource.getString("Not_Registered");    
   ERW_INCORRECT_VALUE_S = GlobalResource.getString("Incorrect_Value_s");    
   ERW_HTML_IMAGE_EMBED_ERROR = GlobalResource.getString("HTML_Image_embed_Error");    
   ERW_IMAGE_ERROR = GlobalResource.getString("Image_Error");    
   // The field name CREATE_IMAGE_EL reads the key "Creating_Image_el".
   ERW_CREATE_IMAGE_EL = GlobalResource.getString("Creating_Image_el");    
   ERW_MONTH_INVALID_ARGUMENT = GlobalResource.getString("Month_Invalid_Argument");    
   ERW_DAYOFWEEK_INVALID_ARGUMENT = GlobalResource.getString("DayOfWeek_Invalid_Argument");    
   ERW_YEAR_INVALID_ARGUMENT = GlobalResource.getString("Year_Invalid_Argument");    
   ERW_LOADING_IMAGE = GlobalResource.getString("Loading_Image");    
   ERW_HORIZONTAL_PAGES = GlobalResource.getString("Horizontal_pages");    
   ERW_HIDE_MARGINS = GlobalResource.getString("Hide_Margins");  
   ERW_SHOW_MARGINS = GlobalResource.getString("Show_Margins");  
   // The field ends in _DOT, but the key is "Is_Deprecated_Use_ERW". ERW_WARNING_ERW_DOT, a few
   // lines down, reads "WARNING_ERW" in the same way.
   ERW_IS_DEPRECATED_USE_ERW_DOT = GlobalResource.getString("Is_Deprecated_Use_ERW");    
   // ERW_HTML_ERROR reads the plain "Error" key, not "ERROR_C", which ERW_ERROR_CAPS uses.
   ERW_HTML_ERROR = GlobalResource.getString("Error");    
   ERW_WARNING_ERW_DOT = GlobalResource.getString("WARNING_ERW");  
   ERW_ERROR_OCCURRED = GlobalResource.getString("Error_Occurred");   
   ERW_COLUMN_ADDED_TO_ORDER_BY_NOT_IN_QUERY = GlobalResource.getString("Column_Added_to_Order_by_not_in_Query"); 
   // The key is entirely in capitals: "TOC_WAS_NOT_CLEARED_PROPERLY".
   ERW_TOC_NOT_CLEARED = GlobalResource.getString("TOC_WAS_NOT_CLEARED_PROPERLY");         
      ERW_CSV_OUTPUT = GlobalResource.getString("CSV_Output");    
      ERW_WRITING_TO_OUTPUTSTREAM = GlobalResource.getString("Writing_To_OutputStream");       
   ERW_SPECIFY_PAGE = GlobalResource.getString("Specify_Page");         
   ERW_ENTER_PAGE_NUMBER = GlobalResource.getString("Enter_Page_Number");         
   ERW_GENERATE_PAGE = GlobalResource.getString("Generate_page");         
      ERW_NUMBER_OF_GROUPS_REQUIRED = GlobalResource.getString("Number_of_groups_required");         
      ERW_NULL_COLUMN = GlobalResource.getString("Null_Column");         
      ERW_ERROR_GROUPHDRFTR_SHOULD_NEVER_REACH_HERE = GlobalResource.getString("Error_grouphdrftr_Should_never_reach_here");         
      ERW_UNKNOWN_CONDITION_WAS_SET = GlobalResource.getString("UNKNOWN_CONDITION_WAS_SET");         
      // The key keeps "Getcatalogname_" and ends in "metadata_ex", neither of which matches the
      // field name's word order.
      ERW_CATALOG_NO_CATALOGS_DEFINED_METADATA_EX = GlobalResource.getString("Getcatalogname_No_catalogs_defined_metadata_ex");   
      ERW_WARNINGS_NO_CATLOGS_DEFINED_IN_METADATA = GlobalResource.getString("WARNING__No_Catalogs_Defined_In_MetaData"); 
      ERW_TABLE_CAPS=GlobalResource.getString("TABLE_C");    
      // The field name SUMMARY_INFO reads the key "Summary_Information".
      ERW_SUMMARY_INFO=GlobalResource.getString("Summary_Information");       
      ERW_INTERRUPTED_WAITING_FOR_PIXELS = GlobalResource.getString("Interrupted_waiting_for_pixels");
      ERW_GIF_COMPRESSIMAGE_FAILED = GlobalResource.getString("GIF_Compressimage_Failed"); 
      ERW_GIF_CLOSE_FAILED = GlobalResource.getString("GIF_Close_Failed"); 
      ERW_HTML_PARAMETERS_NOT_SPECIFIED = GlobalResource.getString("HTML_parameters_not_specified"); 
      ERW_SPECIFY_URL_BROWSE = GlobalResource.getString("Specify_URL_Browse"); 
      // The field and the key share the spelling RGENERATE, so the file entry must carry it too.
      ERW_CAN_NOT_RGENERATE_REPORT = GlobalResource.getString("CAN_NOT_RGENERATE_REPORT"); 
      ERW_CAN_NOT_SET_REPORT_PARAMETERS = GlobalResource.getString("CAN_NOT_SET_REPORT_PARAMETERS"); 
      ERW_SECTION = GlobalResource.getString("Section"); 
      ERW_NOT_CONNECTED_USE_APPLY = GlobalResource.getString("Not_Connected_use_Apply"); 
      ERW_ENTER_PARAMETER_VALUES_EL = GlobalResource.getString("Enter_Parameter_Values_el");
      ERW_ERROR_MESSAGE_OR_STACK_TRACE = GlobalResource.getString("Error_Message_OR_Stack_Trace");
      ERW_FETCHING_TOC_EL = GlobalResource.getString("Fetching_TOC_el");
      ERW_PRINTING_INNER_SECTION = GlobalResource.getString("PRINTING_INNER_SECTION");
      ERW_RHS_OF_REPORT = GlobalResource.getString("RHS_Of_Report");
      ERW_BOUND_AVAILABLE = GlobalResource.getString("Bound_Available");
      ERW_BOUND_TABLE_NULL = GlobalResource.getString("Bound_table_null");
      ERW_LHS_OF_THIS_SUBPAGE = GlobalResource.getString("LHS_Of_This_Subpage");
      ERW_LHS_OF_REPORT = GlobalResource.getString("LHS_Of_Report");
      ERW_CSV_ERROR = GlobalResource.getString("CSV_Error");
      // This HTML error key follows the "Error_Generating_" pattern of the CSV and PDF keys, but
      // is read here, far from them.
      ERW_GENERATE_HTML_ERROR = GlobalResource.getString("Error_Generating_HTML"); 
      // Two HTML progress keys exist: "Generating_HTML_OP_el" here and "Generating_HTML_output_el"
      // earlier. They are separate entries with separate fields.
      ERW_GENERATING_HTML_OP_EL = GlobalResource.getString("Generating_HTML_OP_el"); 
	    ERW_GENERATE_DAT_EL = GlobalResource.getString("Generate_DAT_el"); 
      ERW_SUCCESSFULLY_GENERATED_DAT = GlobalResource.getString("Successfully_Generated_DAT_File"); 
      ERW_VALUE_OF_PAGE_IN_DEMAND = GlobalResource.getString("Value_of_page_in_demand");
      // The key is singular, "Exporting_Table", while the field says TABLES.
      ERW_EXPORTING_TABLES = GlobalResource.getString("Exporting_Table"); 
      ERW_SPECIFY_DATATYPE = GlobalResource.getString("Specify_Datatype"); 
          ERW_CROSS_TAB_WRITE_ERROR = GlobalResource.getString("Cross_tab_write_error");
      ERW_EXPR_DEFAULT_SECTION_NOT_SET = GlobalResource.getString("Expr_Default_Section_not_set");
	    ERW_OP_DEVICE_CANNOT_LOCATE_IMAGE = GlobalResource.getString("OP_Device_cannot_Locate_Image");
      ERW_IMAGE_INCLUDED_EL = GlobalResource.getString("Image_included_el");
      ERW_EXPORTING_COLUMNS_FOR = GlobalResource.getString("Exporting_Columns_For");
      ERW_SPECIFIED_COLUMN = GlobalResource.getString("Specified_Column"); 
      ERW_ERROR_EXPR_MISSING_PARAM_EX = GlobalResource.getString("Error_expr_missing_param_ex");
      ERW_INDEXED_REPORT_TO_HTML_ERROR = GlobalResource.getString("Indexed_report_to_HTML_Stream_Error");
      ERW_GENERATING_OFFSCREEN_IMAGE =    GlobalResource.getString("Generating_offscreen_image"); 
      ERW_SPECIFIED_TABLE = GlobalResource.getString("Specified_Table"); 
      // The key mixes case, "Specify_TEMPLATE_file_el", and ends in "_el" though the field does
      // not.
      ERW_SPECIFY_TEMPLATE_FILE = GlobalResource.getString("Specify_TEMPLATE_file_el"); 
      ERW_UNKNOWN_DATA_TYPE = GlobalResource.getString("UNKNOWN_DATA_TYPE"); 
      ERW_ZOOM = GlobalResource.getString("Zoom"); 
      // This is the last lookup of the batch. When it returns, every field assigned above holds
      // text from this load.
      ERW_EXTRACTING_RELATIONS = GlobalResource.getString("Extracting_Relations");  
      
   
         
    // Printed only after every key was found. A missing key throws before this line is reached.
    Globals.debugMessageLN("DONE");         
  }
  
   /**
    * Switches the resource language by name. A null name does nothing. A name equal to the current
    * one, ignoring case, returns without reloading, so repeated calls with the same name cost
    * nothing. "french" maps to fr_FR, and "american" or any other name maps to en_US.
    */
   static public void setLanguage(String region, Class c)
  {
    // A first call from another class runs class initialization before this body. With an "en"
    // default, setLanguage("french", X) loads once from the static block, then "french" differs
    // from "en" and getResources(X) loads again, leaving currLang "french".
    if(region == null) return; 
    // The test compares names, not locales. After a load under "en", setLanguage("american") still
    // reloads, although both end in en_US.
    if((currLang!=null) && (region.equalsIgnoreCase(currLang))) return; 
    // currLang is recorded after the reload runs. If the reload throws partway, a later call with
    // the same name loads again.
    Locale myLoc;
    if ( region!=null )
      {
      // Matching ignores case, so "French" and "FRENCH" also give fr_FR. ISO codes such as "fr"
      // fall through to en_US.
      if ( region.equalsIgnoreCase("french") )
        myLoc = new Locale("fr", "FR");
      else if ( region.equalsIgnoreCase("american") )
        myLoc = new Locale("en", "US");
      else
        myLoc = new Locale("en", "US");
      }
    else
      myLoc = new Locale("en", "US");      
    // != compares object identity. myLoc was just built with new, so it is never the object
    // Locale.getDefault() returns, and getResources runs for every call that passed the early
    // returns. myLoc is not passed on, so it plays no other part.
    if(myLoc!=Locale.getDefault()) getResources(c);  
    // Stores the caller's spelling. A later "FRENCH" matches "french" through equalsIgnoreCase and
    // returns early.
    currLang = new String(region); 
    }

  // Static variables
  public static String ERW_SELECT_TABLES;
  /**
   * These fields have no initializers and are declared after the static block, so they keep the
   * values the block wrote. Adding "= null" or any other initializer here would run after the
   * block and overwrite the loaded text. Each field needs a matching assignment in getResources
   * and a key in the properties file.
   */
  public static String ERW_ALIAS_CAPS;
  public static String ERW_SYSTEM_TABLE_CAPS; 
    /**
     * Public, static and non-final: any class may assign this field, and the next getResources
     * call overwrites that assignment with the file's text.
     */
    public static String ERW_ABORT_CAPS;
    /**
     * These fields are not compile-time constants, so other classes read the current value at each
     * access. A String copied elsewhere before setLanguage reloads keeps the old text.
     */
    public static String ERW_ABOUT;
    public static String ERW_ACCEPT;
    public static String ERW_ACOSH_VALUE_LESS_ZERO;
    public static String ERW_ACTIVELABEL;
    public static String ERW_ADD_ALL;
    public static String ERW_ADD_EDGE;
    public static String ERW_ADD_SELECTED;
    public static String ERW_ALL_TABLES_FROM;
    public static String ERW_ALREADY_REGISTERED_EX;
    public static String ERW_APPLY;
    public static String ERW_ARITHMETIC_EXPR_CONTAINS_STRING_EX;
    public static String ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE;
    public static String ERW_ASYNCGRID_UNABLE_TO_FIND_ZONE_BOUNDS_FOR_HORZLINE;
    public static String ERW_ASYNCLINE_DIFFERENT_TYPES_EX;
    public static String ERW_ASYNCLINE_EARLIER_SPECIFIED_EX;
    public static String ERW_ASYNCLINE_UNDEFINED_BOUNDS_EX;
    public static String ERW_BORDER_COLOR_S;
    public static String ERW_BORDER_STYLE_S;
    public static String ERW_BOTTOM_ALREADY_BOUND_EX;
    public static String ERW_BOTTOM_LIMIT_VERT_EX;
    public static String ERW_BOTTOM_OF_HORZ_EX;
    public static String ERW_BOTTOM_OF_ZONE;
    public static String ERW_BOTTOM_TO_VERT_EX;
    public static String ERW_BOUND_AVAILABLE;
    public static String ERW_BOUND_TABLE_NULL;
    public static String ERW_BROWSE;
    public static String ERW_BROWSEDATA_S;
  public static String ERW_CALLING_PRINTING_DONE;
  public static String ERW_CALL_GENERATE_PDF;
    public static String ERW_CANCEL;
    public static String ERW_CANNOT_REPRINT_ZONE;
    public static String ERW_CAN_NOT_READ_REPORT_PARAMETERS;
    public static String ERW_CAN_NOT_RGENERATE_REPORT;
    public static String ERW_CAN_NOT_SET_REPORT_PARAMETERS;
    public static String ERW_CATALOG_NO_CATALOGS_DEFINED_METADATA_EX;
  public static String ERW_CAUGHT_IOE;
  public static String ERW_CAUGHT_SE;
    public static String ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED;
    public static String ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR;
    public static String ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS;
    public static String ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS;
    public static String ERW_CHART_NOT_INCLUDED;
    public static String ERW_CHECKING_STRETCH_FOR_POINT;
    public static String ERW_CHECK_YOUR_CHART_DESCRIPTION;
    public static String ERW_CLICK_HERE;
  public static String ERW_CLIENT_INCOMPLETE_PACKET;
  public static String ERW_CLIENT_PACKET_FORMAT_ERROR;
  public static String ERW_CLIENT_PREVIEW_SETTINGS;
  public static String ERW_CLIENT_SETUP_EX;
    public static String ERW_CLOSE;
    public static String ERW_CLOSE_ERROR;
    public static String ERW_CLOSE_FILE_ERROR;
    public static String ERW_COLUMNCOUNT_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_COLUMNCOUNT_NO_COLUMNS_DEFINED_EX;
    public static String ERW_COLUMNNAME_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_COLUMNNAME_NO_COLUMNS_DEFINED_EX;
    public static String ERW_COLUMNS_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_COLUMNS_NO_COLUMNS_DEFINED_EX;
    public static String ERW_COLUMN_ADDED_TO_ORDER_BY_NOT_IN_QUERY;
    public static String ERW_COLUMN_DATATYPE_NOT_SUPPORTED;
    public static String ERW_CONFIRM_DELETE;
    public static String ERW_CONNECT;
    public static String ERW_CONNECTED;
    public static String ERW_CONNECTED_TO_SERVER;
    public static String ERW_CONNECTING_EL;
    public static String ERW_CONNECTING_TO_DATABASE_EL;
    public static String ERW_CONNECTION_ERROR;
    public static String ERW_CONSIDERING_LINE;
    public static String ERW_CO_ORDS;
    public static String ERW_CREATE_FILE_ERROR;
    public static String ERW_CREATE_IMAGE_EL;
    public static String ERW_CREATING_CHART;
    public static String ERW_CROSSTAB_IS_INCOMPLETE_AND_FOR_TESTING_ONLY;
    /**
     * The field is spelled FOOUND, while its key is "Crosstab_section_not_found_for_ID". Code
     * elsewhere must refer to the field exactly as declared here.
     */
    public static String ERW_CROSSTAB_SECTION_NOT_FOOUND_FOR_ID;
    public static String ERW_CROSS_TAB_WRITE_ERROR;
    public static String ERW_CSV_ERROR;
    public static String ERW_CSV_OUTPUT;
    public static String ERW_CSV_OUTPUT_EL;
    public static String ERW_CYCLE_DETECTED_EX;
    public static String ERW_DATABASE_URL;
    public static String ERW_DATASOURCE_S;
    public static String ERW_DATASRC_SPECIFIC_INFO;
    public static String ERW_DATATYPE_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_DATATYPE_NO_COLUMNS_DEFINED_EX;
    public static String ERW_DATATYPE_NO_SUCH_COLUMN_EXISTS_EX;
    public static String ERW_DATA_OBJECT_NOT_FOUND;
  /**
   * The field is spelled VALES, while its key reads "Data_values_being_passed_for_Series", ending
   * in a capital S.
   */
  public static String ERW_DATA_VALES_BEING_PASSED_FOR_SERIES;
  public static String ERW_DATA_VALUES_WERE_PROVIDED;
    public static String ERW_DAT_SOURCE;
  public static String ERW_DAYOFWEEK_INVALID_ARGUMENT;
  public static String ERW_DETAIL_ZONE_DOES_NOT_EXIST;
  public static String ERW_DETECTED_DRIVERS;
  public static String ERW_DISABLE_TOC;
    public static String ERW_DIVIDE_BY_ZERO;
    public static String ERW_DOES_NOT_ACCEPT_URL;
  public static String ERW_DOES_NOT_EXIST;
  public static String ERW_DONE;
    public static String ERW_DOWNLOADING_EL;
    public static String ERW_DOWNLOADING_PAGE_EL;
  public static String ERW_EDGE_STYLE;
  public static String ERW_ENABLE_TOC;
  public static String ERW_END;
    public static String ERW_ENTER_APPROPRIATE_FILENAMES;
    public static String ERW_ENTER_PAGE_NUMBER;
    public static String ERW_ENTER_PARAMETER_VALUES_EL;
    public static String ERW_ERROR_CAPS;
    public static String ERW_ERROR_EVALUATING_COLUMN_GROUP_FORMULA;
    public static String ERW_ERROR_EVALUATING_DATA;
  public static String ERW_ERROR_EXPR_MISSING_PARAM_EX;
    public static String ERW_ERROR_GROUPHDRFTR_SHOULD_NEVER_REACH_HERE;
    public static String ERW_ERROR_IN_CHART_DEFINITION;
    public static String ERW_ERROR_MESSAGE_OR_STACK_TRACE;
  public static String ERW_ERROR_OCCURRED;
    public static String ERW_ERROR_REGISTERING_DATA;
    public static String ERW_ERROR_REGISTER_DRIVER;
    public static String ERW_ERW;
    public static String ERW_ERW_LICENSE;
    public static String ERW_ERW_SERVER_CONNECTION_EL;
  public static String ERW_ESLMSGBOX_ERROR;
    public static String ERW_EXECUTING_JOIN;
    public static String ERW_EXECUTING_OR_JOIN;
    public static String ERW_EXPORTING_COLUMNS_FOR;
    public static String ERW_EXPORTING_METADATA;
  public static String ERW_EXPORTING_TABLES;
    public static String ERW_EXPR_DEFAULT_SECTION_NOT_SET;
  public static String ERW_EXTRACTING_COLUMNS_EL;
    public static String ERW_EXTRACTING_RELATIONS;
    public static String ERW_EXTRACTING_TABLES_EL;
    public static String ERW_FAIL;
  public static String ERW_FETCHDATA_NOT_IMPLEMENTED;
  public static String ERW_FETCHING_TOC_EL;
    public static String ERW_FETCHTOC;
  public static String ERW_FILE_WRITE_ERROR;
    public static String ERW_FIND_IN_PAGE_EL;
    public static String ERW_FIND_IN_REPORT_EL;
    public static String ERW_FINISHED_GENERATING_HTML;
    public static String ERW_FIRST;
    public static String ERW_FLUSH_ERROR;
  public static String ERW_FONT_IS_NULL_S;
  public static String ERW_FONT_NULL;
    public static String ERW_FORMATTING_PAGE;
    public static String ERW_FORMULA_GROUPING_WITH_MORE_THAN_ONE_COLUMN_OR_COLUMN_REF_NOT_ALLOWED;
  public static String ERW_GENERATEREPORT;
    public static String ERW_GENERATE_CSV_EL;
  public static String ERW_GENERATE_CSV_ERROR;
  public static String ERW_GENERATE_CSV_OP_ERROR;
	/**
	 * Read from "Generate_DAT_el". ERW_SUCCESSFULLY_GENERATED_DAT reads the separate key
	 * "Successfully_Generated_DAT_File".
	 */
	public static String ERW_GENERATE_DAT_EL;
  public static String ERW_GENERATE_HTML_EL;
  public static String ERW_GENERATE_DHTML_EL;
  public static String ERW_GENERATE_EMAIL_EL;
    public static String ERW_GENERATE_HTML_ERROR;
    public static String ERW_GENERATE_DHTML_ERROR;
    public static String ERW_GENERATE_EMAIL_ERROR;
    public static String ERW_GENERATE_PAGE;
    public static String ERW_GENERATE_PDF_EL;
  public static String ERW_GENERATE_PDF_ERROR;
  public static String ERW_GENERATE_PDF_OP_ERROR;
  public static String ERW_GENERATING_ASCII_OUTPUT_EL;
  public static String ERW_GENERATING_HTML_OP_EL;
    public static String ERW_GENERATING_HTML_OUTPUT_EL;
    public static String ERW_GENERATING_OFFSCREEN_IMAGE;
    public static String ERW_GENERATING_PDF_OUTPUT_EL;
    public static String ERW_GETCROSSREFERENCE_FUNCTION_NOT_SUPPORTED_BY_JDBC_DRIVER;
    public static String ERW_GETPAGE;
    public static String ERW_GETSEGMENT_EX;
    public static String ERW_GETTOTALPAGES;
    public static String ERW_GETZOOM;
    public static String ERW_GET_TEMPLATE;
  public static String ERW_GIF_CLOSE_FAILED;
  public static String ERW_GIF_COMPRESSIMAGE_FAILED;
    public static String ERW_GIF_CREATE_FAILED;
  public static String ERW_GOTO_PAGE_EL;
    public static String ERW_GOT_TEMPLATES;
    public static String ERW_GRAPH_CHART_EX;
  public static String ERW_GRID;
  public static String ERW_GUI_SYSTEM_NOT_AVAILABLE;
    public static String ERW_HAS_INDEX;
    public static String ERW_HAS_MISSING_PARENTHESIS;
    public static String ERW_HIDDENOBJECTS;
    public static String ERW_HIDETOOLBAR;
  public static String ERW_HIDE_MARGINS;
    public static String ERW_HORIZONTAL_PAGES;
  public static String ERW_HTML_CHART_EMBED_ERROR;
    public static String ERW_HTML_CLOSE_FILE_ERROR;
  public static String ERW_HTML_ERROR;
    public static String ERW_HTML_FILE_WRITE_ERROR;
    public static String ERW_HTML_IMAGE_EMBED_ERROR;
  public static String ERW_HTML_OPEN_FILE_ERROR;
    public static String ERW_HTML_OUTPUT_EL;
    public static String ERW_HTML_PARAMETERS_NOT_SPECIFIED;
  public static String ERW_ID_SPECIFIED_WAS_NOT_SECTIONID;
    public static String ERW_ILLEGAL_CHAR_IN_NUMBER;
    public static String ERW_IMAGE_ERROR;
    public static String ERW_IMAGE_INCLUDED_EL;
    public static String ERW_IMAGE_NOT_INCLUDED;
  public static String ERW_IMAGE_NULL;
    public static String ERW_INCORRECT_ICON_ERROR;
    public static String ERW_INCORRECT_VALUE_S;
  public static String ERW_INDEXED_REPORT_TO_HTML_ERROR;
    public static String ERW_INDEX_CREATED_NOW_SEARCHING;
    public static String ERW_INFO_ABOUT_PRODUCT;
    public static String ERW_INITIALIZING_PDF;
    public static String ERW_INPUT_PROPERTIES;
    public static String ERW_INSERTING_INTO_PDF_EL;
    public static String ERW_INSTEAD;
  public static String ERW_INTERNAL_HASHTABLE;
  public static String ERW_INTERRUPTED_WAITING_FOR_PIXELS;
  /**
   * The field is spelled INVAILD, while the key it reads is "Invalid_icon_file".
   */
  public static String ERW_INVAILD_ICON_FILE;
    public static String ERW_INVALID_MONTH;
  public static String ERW_INVALID_OUTPUT_DESCRIPTOR;
  public static String ERW_INVALID_TOOLBARBUTTON_HANDLE;
  public static String ERW_IS_DEPRECATED_USE_ERW_DOT;
    public static String ERW_IS_NOT_A_ZONE;
    public static String ERW_IS_NOT_DEFINED_IN_CHART_MODULE;
    public static String ERW_JDBC_ATTEMPT_TO_EXTRACT_WHEN_NOT_CONNECTED;
    public static String ERW_JDBC_CONN_ERROR;
  public static String ERW_JOIN_EXECUTED;
    public static String ERW_LAST;
    public static String ERW_LEFT_ALREADY_BOUND_EX;
    public static String ERW_LEFT_LIMIT_HORZ_EX;
    public static String ERW_LEFT_OF_VERT_EX;
    public static String ERW_LEFT_TO_HORZ_EX;
  public static String ERW_LENGTH_CAPS;
  public static String ERW_LHS_OF_REPORT;
  public static String ERW_LHS_OF_THIS_SUBPAGE;
    public static String ERW_LINEINACTION;
  public static String ERW_LOADING_IMAGE;
    public static String ERW_LOAD_FILE_URL_EL;
    public static String ERW_LOAD_METADATA_EL;
    public static String ERW_LOGON_SUCCESSFUL;
    public static String ERW_MESSAGE;
    public static String ERW_METADATA_SAVE_URL;
    public static String ERW_MISMATCHED;
  public static String ERW_MISMATCHED_DOUBLE_QUOTES_EX;
    public static String ERW_MISMATCHED_PARENTHESIS_EX;
    public static String ERW_MISSING_LEFT_PARENTHESIS;
    public static String ERW_MISSING_RIGHT_PARENTHESIS;
  public static String ERW_MONTH_INVALID_ARGUMENT;
    public static String ERW_NAME_OF_CATALOG;
    public static String ERW_NEXT;
  public static String ERW_NO;
  public static String ERW_NONE;
    public static String ERW_NOT_CONNECTED;
  public static String ERW_NOT_CONNECTED_USE_APPLY;
  public static String ERW_NOT_DEFINED_FOR;
  /**
   * The field is spelled DERIFVED, while its key is "Not_derived_from_UDF_class_ex".
   */
  public static String ERW_NOT_DERIFVED_FROM_UDF_CLASS_EX;
  public static String ERW_NOT_FOUND;
    public static String ERW_NOT_FOUND_EL;
    public static String ERW_NOT_FOUND_IN_TABLE;
    public static String ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION;
    public static String ERW_NOT_REGISTERED;
    public static String ERW_NO_ASSOCIATED_METHOD_FIELD_FOUND_FOR_COLUMN;
    public static String ERW_NO_CATALOG_DEFINED;
    public static String ERW_NO_IBTREECOMPARE_DEFINED_FOR_BTREE;
  public static String ERW_NO_MORE_PAGES_AVAILABLE;
  public static String ERW_NO_SERIES_IN_CHARTDESCRIPTOR;
    public static String ERW_NULL_COLUMN;
  public static String ERW_NULL_CONTROL_PASSED;
    public static String ERW_NULL_PARM_PASSED_TO_GETQUALIFIEDNAMES;
    public static String ERW_NULL_SERIES_IN_CHARTDESCRIPTOR;
    public static String ERW_NUMBER_OF_GROUPS_REQUIRED;
    public static String ERW_NUMBER_OF_PAGES;
  public static String ERW_OD_PREVIEW_REGENERATE_REPORT;
    public static String ERW_OD_PREVIEW_SETFILESOURCE;
    public static String ERW_OD_PREVIEW_SETINPUTSOURCE;
    public static String ERW_OD_PREVIEW_SETPREVPAGE;
    public static String ERW_OD_PREVIEW_SETURLSOURCE;
    public static String ERW_OD_PREVIEW_SETZOOM;
    public static String ERW_OD_PREVIEW_SHOWTLC;
    public static String ERW_OF;
    public static String ERW_OK;
    public static String ERW_ONLY;
    public static String ERW_ON_CONDITION;
    public static String ERW_OPENING_HTML_OUTPUT_LOCATION;
    public static String ERW_OPEN_DAT_INPUT_EL;
    public static String ERW_OPERATOR;
    public static String ERW_OPTIONS;
  public static String ERW_OP_DEVICE_CANNOT_LOCATE_IMAGE;
  public static String ERW_OTHER_DRIVER;
    public static String ERW_OUTPUT;
  public static String ERW_OUTPUT_FILE_STREAM_INVALID;
    public static String ERW_PAGEHEIGHT_ERROR;
    public static String ERW_PAGEWIDTH_ERROR;
    public static String ERW_PAGE_INFO;
    public static String ERW_PAGE_INFO_FOR_TEMPLATE_NOT_AVAILABLE_EX;
    public static String ERW_PAGE_INFO_NOT_AVAILABLE_EX;
    public static String ERW_PAGE_POINTERS_NOT_MAPPED;
    public static String ERW_PAGE_SETUP;
    public static String ERW_PARSE_ERROR_UNTERMINATED_DATE_TIME;
    public static String ERW_PARSE_ERROR_UNTERMINATED_STRING;
    public static String ERW_PASSWORD;
  public static String ERW_PDF_CREATE_FILE_ERROR;
  public static String ERW_PDF_OUTPUT_EL;
    public static String ERW_PORT_NO;
    public static String ERW_POSSIBLE_ERROR_IN_INPUT;
    public static String ERW_PREV;
    public static String ERW_PRINT;
    public static String ERW_PRINTER_RESOLUTION;
    public static String ERW_PRINTING_INNER_SECTION;
    public static String ERW_PRINTING_REPORT_EL;
    public static String ERW_PRINTING_SUB_PAGE;
    public static String ERW_PRINTING_TOOK;
    public static String ERW_PRINT_COMPLETE_REPORT;
    public static String ERW_PRINT_ERROR;
    public static String ERW_PRINT_EL;
    public static String ERW_PRINT_REPORT_EL;
    public static String ERW_PROCEDURE_FOR_CONN;
    public static String ERW_PRODUCT_INFO;
    public static String ERW_PROPERTY_ACCESS_ERROR;
  public static String ERW_QUERY_CANNOT_BE_NULL;
  public static String ERW_QUERY_FAILED;
    public static String ERW_QUERY_GENERATED_EL;
    public static String ERW_READING_FROM_ASCII_IP_STREAM;
  public static String ERW_READING_METADATA_ERROR;
    public static String ERW_RECONSTRUCT_PREVIEW;
    public static String ERW_REFRESH;
    public static String ERW_REF_DEFAULT_SECTION_NOT_SET;
  public static String ERW_RELATIONS_CAPS;
    public static String ERW_RELATIONS_METADATA_NOT_YET_INITIALIZED_EX;
  public static String ERW_RELATIONS_NO_RELATIONS_FOND_IN_TABLE_EX;
    public static String ERW_REMOVE_ALL;
    public static String ERW_REMOVE_EDGE;
    public static String ERW_REMOVE_SELECTED;
    public static String ERW_RENDERING_CONTROLS_EL;
    public static String ERW_RENEWPAGE;
  public static String ERW_REPORT_HAS_NO_DATA;
  public static String ERW_REPORT_HEADER_NOT_FOUND;
    public static String ERW_REPORT_NOT_GENERATED_PROPERLY;
    public static String ERW_REPORT_OPTIONS;
    public static String ERW_RESCALE_FACTOR;
    public static String ERW_RESCALING;
    public static String ERW_RESOLUTION_DPI_EL;
    public static String ERW_RESOLUTION_MSG_1;
    public static String ERW_RESOLUTION_MSG_2;
    public static String ERW_RESOLUTION_MSG_3;
    public static String ERW_RESOLUTION_MSG_4;
    public static String ERW_RESOLUTION_MSG_5;
    public static String ERW_RESOLUTION_MSG_6;
    public static String ERW_RESOLUTION_MSG_7;
    public static String ERW_RESOLUTION_MUST_BE_NUMERICAL;
    public static String ERW_RESOLVING_PARAMETERS;
    public static String ERW_RETRIEVING_COLUMNS_EL;
    public static String ERW_RETRIEVING_TABLES_EL;
    public static String ERW_RETRY;
    public static String ERW_RETURNING;
  public static String ERW_RHS_OF_REPORT;
  public static String ERW_RHS_OF_THIS_SUBPAGE;
    public static String ERW_RIGHT_ALREADY_BOUND_EX;
    public static String ERW_RIGHT_LIMIT_HORZ_EX;
    public static String ERW_RIGHT_OF_VERT_EX;
    public static String ERW_RIGHT_TO_HORZ_EX;
    public static String ERW_SAVE_FILE_URL_EL;
    public static String ERW_SAVE_TO_FILE;
    public static String ERW_SAVING_AS_METADATA;
    public static String ERW_SAVING_TO;
    public static String ERW_SAVING_TO_EL;
    public static String ERW_SCANNING_OTHER_ID;
  public static String ERW_SCANNING_TABLE;
    public static String ERW_SCANNING_TABLES;
    public static String ERW_SEARCH;
    public static String ERW_SEARCH_TEXT;
    public static String ERW_SECTION;
    public static String ERW_SEGMENT_DELETE_CONFIRM;
    public static String ERW_SELECT_ATLEAST_ONE_TABLE;
    public static String ERW_SELECT_SOMETHING;
    public static String ERW_SELECT_TABLES_REPORT;
    public static String ERW_SELECT_TABLE_FROM_LIST;
    public static String ERW_SEMANTIC_ERROR_WHILE_EVALUATING_EXPR;
    public static String ERW_SERVER_CONNECTION;
    public static String ERW_SERVER_IP;
    public static String ERW_SETFILESOURCE;
    public static String ERW_SETNEXT_PAGE;
    public static String ERW_SETPAGE;
    public static String ERW_SETPREVPAGE;
    public static String ERW_SETURLSOURCE;
    public static String ERW_SETZOOM;
    public static String ERW_SHOWTOOLBAR;
    public static String ERW_SHOW_FIRST_PAGE;
    public static String ERW_SHOW_LAST_PAGE;
  public static String ERW_SHOW_MARGINS;
    public static String ERW_SHOW_NEXT_PAGE;
    public static String ERW_SHOW_PAGE_MARGINS;
    public static String ERW_SHOW_PREVIOUS_PAGE;
    public static String ERW_SIZE;
    public static String ERW_SPECIFIED_COLUMN;
    public static String ERW_SPECIFIED_CONTROL_WITH_ID;
    public static String ERW_SPECIFIED_TABLE;
    public static String ERW_SPECIFY_CSV_FILE_EL;
  public static String ERW_SPECIFY_DATATYPE;
    public static String ERW_SPECIFY_DAT_FILE;
    public static String ERW_SPECIFY_DAT_FILE_EL;
  public static String ERW_SPECIFY_EDGE_BORDER_STYLE;
  public static String ERW_SPECIFY_HTML_FILE_EL;
    public static String ERW_SPECIFY_LOCAL_FILE;
    public static String ERW_SPECIFY_PAGE;
    public static String ERW_SPECIFY_PDF_FILE_EL;
    public static String ERW_SPECIFY_TEMPLATE_FILE;
  public static String ERW_SPECIFY_URL_BROWSE;
    public static String ERW_STAGE_1_FAILED;
    public static String ERW_STAGE_2_FAILED;
    public static String ERW_STAGE_3_FAILED;
    public static String ERW_START;
    public static String ERW_STATUS_METADATA_LOADED;
    public static String ERW_STATUS_METADATA_NOTLOADED;
    public static String ERW_STUB_IS_CHANGED;
    public static String ERW_SUBPAGES_ARE;
    public static String ERW_SUCCESSFULLY_GENERATED_DAT;
  public static String ERW_SUGGEST_VALUES;
  public static String ERW_SUMMARY_INFO;
    public static String ERW_SYNONYM_CAPS;
    public static String ERW_SUPPRESS_WHILE_PRINTING;
    public static String ERW_TABLECOUNT_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_TABLE_CAPS;
  public static String ERW_TABLE_FILTER;
    public static String ERW_TABLE_INDEX_DONE;
    public static String ERW_TABLE_METADATA_NOT_YET_INITIALIZED_EX;
    public static String ERW_TABLE_NOT_FOUND;
    public static String ERW_TABLE_OF_CONTENTS;
    public static String ERW_TEMPLATE;
    public static String ERW_TEMPLATE_FILE_NOT_REQUIRED;
    public static String ERW_TEXTCOLOR_IS_NULL;
    public static String ERW_THANK_YOU_FOR_USING_GARDALIA_PRODUCTS;
    public static String ERW_THIS_CONDITION_SHOULD_NOT_ARISE;
    public static String ERW_THIS_IS_READONLY_STUB;
    public static String ERW_THIS_JOIN_NOT_EFFICIENT;
    /**
     * The field is spelled VECTROITERATOR, while the key spells "VectorIterator".
     */
    public static String ERW_THIS_METHOD_NOT_IMPLEMENTED_IN_VECTROITERATOR;
    public static String ERW_THIS_TYPE_OF_DATA;
  public static String ERW_THIS_WAS_NOT_SUPPOSED_TO_HAPPEN;
    public static String ERW_THIS_ZONE;
  public static String ERW_TOC_NOT_CLEARED;
    public static String ERW_TOOLBARBUTTON_HANDLE_NULL_ERROR;
    public static String ERW_TOP_ALREADY_BOUND_EX;
    public static String ERW_TOP_LIMIT_VERT_EX;
    public static String ERW_TOP_OF_HORZ_EX;
    public static String ERW_TOP_OF_ZONE;
    public static String ERW_TOP_TO_VERT_EX;
    public static String ERW_TOTAL_PAGES;
    public static String ERW_TOTAL_TABLES_LOADED;
    /**
     * Reads "To_File", a different key from "Save_to_File", which fills ERW_SAVE_TO_FILE.
     */
    public static String ERW_TO_FILE; 
    public static String ERW_TRANSLATING_METADATA;
    public static String ERW_TYPE_CAPS;
  public static String ERW_TYPE_FIELD_NOT_DETERMINED;
  public static String ERW_UNABLE_TO_CONNECT_TO_DATASRC;
    public static String ERW_UNABLE_TO_EXTRACT_CATALOGNAME;
    public static String ERW_UNABLE_TO_FIND_CONTROL_WITH_ID;
    public static String ERW_UNABLE_TO_REGISTER_DRIVER;
    public static String ERW_UNDEFINED_DATATYPE;
    public static String ERW_UNIVERSALFILEACCESS;
    public static String ERW_UNKNOWN_CONDITION_WAS_SET;
    public static String ERW_UNKNOWN_DATA_TYPE;
    public static String ERW_UNKNOWN_DATETIME_FORMAT;
    public static String ERW_UNKNOWN_DATE_FORMAT;
    public static String ERW_UNKNOWN_PARAMETER_PASSED_TO_ADD;
    public static String ERW_UNKNOWN_PARAMETER_PASSED_TO_DELETE;
    public static String ERW_UNKNOWN_PARAMETER_PASSED_TO_GA;
    public static String ERW_UNKNOWN_PARAMETER_PASSED_TO_GO;
    public static String ERW_UNKNOWN_TIME_FORMAT;
    public static String ERW_UNSUPPORTED_COLOR_MODEL;
    public static String ERW_UNSUPPORTED_COMPRESSION;
    public static String ERW_USERNAME;
    public static String ERW_USE_TABLES_FROM;
    public static String ERW_VALUE_OF_PAGE_IN_DEMAND;
    public static String ERW_VIEW_CAPS;
    public static String ERW_VIRTUAL_OUTPUT;
    public static String ERW_VZONECORDS_NOT_UPDATED;
    /**
     * The field is spelled WARNINGS and CATLOGS. Its key has two underscores after "WARNING" and
     * reads "No_Catalogs_Defined_In_MetaData".
     */
    public static String ERW_WARNINGS_NO_CATLOGS_DEFINED_IN_METADATA;
    public static String ERW_WARNING_CAPS;
  public static String ERW_WARNING_ERW_DOT;
    public static String ERW_WORKING_EL;
    public static String ERW_WRITING;
    public static String ERW_WRITING_FILE;
    public static String ERW_WRITING_FROM_ASCII_OP_STREAM;
    public static String ERW_WRITING_INDEX_TABLE_EL;
    public static String ERW_WRITING_PAGE;
    public static String ERW_WRITING_TO_OUTPUTSTREAM;
    public static String ERW_YEAR_INVALID_ARGUMENT;
    public static String ERW_YES;
  public static String ERW_ZONE_ID_PRINTING_ENDS;
  public static String ERW_ZONE_ID_PRINTING_STARTS;
  /**
   * The last declared field. Its key "Zoom" is read near the end of getResources, just after
   * "UNKNOWN_DATA_TYPE". Declaration order here and assignment order there are independent.
   */
  public static String ERW_ZOOM;
 
  }
