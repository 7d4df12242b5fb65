/*
 * Reads and writes a sectioned plain-text description of a data source's tables, columns and
 * relations, and serves that description through the metadata and data-source interfaces.
 * exportAsMetadata copies table and column properties from another IMetaData source into a new
 * handler through addTable, then writeObject emits the Header, Format, Structure and Relations
 * sections; readObject parses the same layout back with a line-driven state machine. Two
 * hashtables keyed by the stored table name hold each TableDescriptor and its vector of
 * ColumnDescriptors, and ciSearchTables maps incoming table names onto those keys without regard
 * to case. The maps are created by the first addTable and dropped by clearMetaData, so lookups
 * throw until a table has been added. getTable answers queries by generating five sample records
 * per table and passing them to an AppDataHandler.
 */
package com.gardalia.erw.datasrcmgrs.metadatasrc;

import com.gardalia.erw.client.ProgressBox;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.engine.ColumnDescriptor;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.MetadataAdapter;
import com.gardalia.erw.engine.TableDescriptor;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MetaData Representation:
 * ------------------------
 * The text file starts with the line "<<<---=== ERW DataSource MetaData" and
 * holds the sections @Header, @Format, @Structure and @Relations, each closed
 * by its @EO_ marker.
 *
 * General Notes: Boolean : true or false; "@NULL@" : NULL value; -1 : means
 * undefined. Commas inside values are written as @#$.
 */
public class MetaDataHandler extends MetadataAdapter implements IDataSource {

    public void registerQuery(Object queryId, String query) throws Exception {
        Globals.debugMessageLN("TO BE IMPLEMENTED : MetaDataHandler : registerQuery");
        return;
    }

    public Vector getQueryTables(Object queryId) throws Exception {
        Globals.debugMessageLN("TO BE IMPLEMENTED : MetaDataHandler : getQueryTables");
        return null;
    }

    public Vector getQueryColumns(Object queryId, String tableName) throws Exception {
        Globals.debugMessageLN("TO BE IMPLEMENTED : MetaDataHandler : getQueryColumns");
        return null;
    }

    // // Assumes query registered
    public ITable getQueryResult(Object queryId, String query) throws Exception {
        Globals.debugMessageLN("TO BE IMPLEMENTED : MetaDataHandler : getQueryResult");
        return null;
    }

    public String getQuery(Object queryId) {
        Globals.debugMessageLN("TO BE IMPLEMENTED : MetaDataHandler : getQuery");
        return null;
    }

    /**
     * Property sheet built around this handler in the constructor and returned by
     * getPropertySheet.
     */
    MDPropertySheet mdps = null;

    /**
     * Maps a table name to its Vector of ColumnDescriptor, in the order the columns were added;
     * null until the first addTable and again after clearMetaData. Its key set is the list of
     * known tables.
     */
    Hashtable htCols = null;

    /**
     * Maps a table name to its TableDescriptor under the same keys as htCols; both must be
     * non-null for the getters to work.
     */
    Hashtable htTabs = null;

    String sCatalog = null;

    /**
     * Data source name, taken from the first Structure line on read or from the source's getName
     * on export.
     */
    String dsName = null;

    /**
     * Relations, written out with toString; after readObject they are the trimmed text lines of
     * the Relations section.
     */
    Vector vR = null;

    /**
     * Reported by isConnected; set by readObject and manuallyConstructed, cleared by
     * clearMetaData.
     */
    boolean isLoaded = false;

    /**
     * Descriptor built by the latest version-2 parseTable call; readObject passes it to addTable
     * once that table's columns are collected, so each table line must be followed by its own
     * column lines.
     */
    TableDescriptor tdLast = null;

    /**
     * Name parsed by the version-1 branches of parseTable and parseColumn; readObject copies it
     * into sTable after each table line.
     */
    private String sGlobal = null;

    /**
     * Identifier quote, a backtick unless changed; written to the header, restored from it, and
     * used by ciSearchTables to strip quoted table names.
     */
    String sQ = "`"; // default...

    /**
     * The handler starts empty: no maps exist until readObject or addTable supplies tables.
     */
    public MetaDataHandler() {
        mdps = new MDPropertySheet(this);
    }

    // ===========================>
    // IMPORT CAPABILITIES
    // ===========================>

    public boolean readObject(InputStream is) throws Exception {
        // Resets all stored metadata, then reads the stream line by line, switching on the section
        // markers. Structure lines drive a state machine that builds a TableDescriptor and a
        // column vector per table and stores them with addTable; Relations lines are kept
        // verbatim; IdentifierQuote is the one value taken from the Header. Returns true once an
        // @Structure marker was seen, even if the stream then ends early.
        Globals.debugMessage(GlobalResources.ERW_READING_FROM_ASCII_IP_STREAM);
        clearMetaData();

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        Vector vCD = null;
        boolean bStructure = false, bOk = false, bRelations = false, bHeader = false;

        // State 0 means every declared table has been read; no case matches it, so further lines
        // up to @EO_Structure are ignored.
        int iType = 1;
        // structure types: 1=dsname; 2=catalogs; 3=table; 4=columns

        int colCount = 0, totalRelations = 0, tabCount = 0, totalTables = 0, totalColumns = 0;

        // Fixed at 2: the header's Version line is not read, so files are parsed with the
        // version-2 table and column layouts.
        int iVersion = 2;

        String s = null, sTable = null;

        // clearMetaData sets vR to null, so the fresh vector has to be created after it or
        // relation lines would be added to null.
        vR = new Vector(); // vR can't go before this...
        do {
            s = br.readLine();
            if (s == null) {
                break;
            }

            // Trimming removes the tabs the writer puts before nested lines and any spaces around
            // the markers.
            s = s.trim();
            // This block runs before the marker checks below, so the @Structure line itself is
            // never parsed as data; the first line after it is the data source line.
            if (bStructure) {
                // dsName,totalcatalogues,totalobjects
                switch (iType) {
                case 1:
                    // The catalog count it returns is not used: exactly one catalog line is
                    // expected next, matching the writer, which declares 1 catalog.
                    parseDSName(s);
                    iType++;
                    break;

                case 2:
                    // The catalog line's count fixes how many table lines follow; tabCount tracks
                    // how many have been stored so far.
                    totalTables = parseCatalog(s);
                    iType++;
                    tabCount = 0;
                    break;

                case 3:
                    totalColumns = parseTable(s, iVersion);
                    sTable = sGlobal;
                    colCount = 0;
                    iType++;
                    vCD = new Vector();
                    // A table declared with 0 columns has no column lines, so it is stored at
                    // once; with 2 tables declared, tabCount becomes 1 and the next line is read
                    // as a table again.
                    if (totalColumns == 0) { // table without columns
                        addTable(tdLast, vCD);
                        tabCount++;
                        iType = (tabCount < totalTables) ? 3 : 0;
                    }
                    break;

                case 4:
                    ColumnDescriptor cd = parseColumn(s, iVersion);
                    colCount++;
                    vCD.addElement(cd);
                    // With totalColumns 3, the third column line stores the table; state 3 then
                    // expects another table line, or state 0 once tabCount reaches totalTables.
                    if (colCount == totalColumns) { // DONE FOR TABLE
                        addTable(tdLast, vCD);
                        tabCount++;

                        if (tabCount < totalTables) {
                            iType = 3;
                        }
                        else {
                            iType = 0;
                        }
                    }
                }
            }

            // The closing marker is tested before the content branch so the @EO_Relations line
            // itself is not stored as a relation.
            if (s.equalsIgnoreCase("@EO_Relations")) {
                bRelations = false;
            }

            if (bRelations) {
                // The "Total = n" line written by print_Relations is skipped; every other line is
                // kept as plain text for callers of getRelations.
                if (!s.startsWith("Total")) {
                    vR.addElement(s); // this parsed later...
                }
            }
            else if (bHeader) // header stuff...
            {
                // For the line "IdentifierQuote = `", the text after the first = is trimmed to a
                // backtick; a line with no = or starting with = leaves the quote unchanged.
                if (s.startsWith("IdentifierQuote")) {
                    int iPtr = s.indexOf("=");
                    if (iPtr > 0) {
                        setIdentifierQuote(s.substring(iPtr + 1).trim());
                    }

                } // else It must be Version, DateOfCreation

            }

            // >>>> TRAILING IFs MUST BE AFTER LEADING IFs:
            if (s.equalsIgnoreCase("@Structure")) {
                bStructure = true;
                iType = 1;
                bOk = true;
            }

            if (s.equalsIgnoreCase("@EO_Structure")) {
                bStructure = false;
            }

            if (s.equalsIgnoreCase("@Header")) {
                bHeader = true;
            }

            if (s.equalsIgnoreCase("@EO_Header")) {
                bHeader = false;
            }

            if (s.equalsIgnoreCase("@Relations")) {
                bRelations = true;
            }
        } while (s != null);

        // Closing the BufferedReader also closes the wrapped reader and with it the caller's
        // stream.
        br.close();
        isr.close();
        // Marked loaded even when bOk is false, so isConnected reports true after any completed
        // read.
        isLoaded = true;

        if (bOk) {
            Globals.debugMessageLN(GlobalResources.ERW_DONE);
        }
        else {
            Globals.debugMessageLN(GlobalResources.ERW_ERROR_CAPS);
        }
        return bOk;
    }

    private Vector getTokens(String s) {
        // StringTokenizer drops empty fields and keeps the space after each comma, so the parse
        // methods trim every token; values that hold commas are written with @#$ so they stay one
        // token.
        StringTokenizer st = new StringTokenizer(s, ",");
        Vector vTokens = new Vector();

        while (st.hasMoreTokens()) {
            vTokens.addElement(st.nextToken());
        }
        return vTokens;
    }

    private int parseDSName(String s) throws Exception {
        Vector vTokens = getTokens(s);
        // Trimming and then dropping the first and last characters strips the single quotes, so
        // 'Sales' becomes Sales.
        dsName = ((String) vTokens.elementAt(0)).trim();
        dsName = dsName.substring(1, dsName.length() - 1);

        int totalCatalogs = Integer.parseInt(((String) vTokens.elementAt(1)).trim());
        int totalObjects = Integer.parseInt(((String) vTokens.elementAt(2)).trim());

        return totalCatalogs;
    }

    private int parseCatalog(String s) throws Exception {
        Vector vTokens = getTokens(s);
        // Same quote stripping as the data source name; a file written without a catalog yields
        // the text @NONE@ here rather than null.
        sCatalog = ((String) vTokens.elementAt(0)).trim();
        sCatalog = sCatalog.substring(1, sCatalog.length() - 1);

        int totalTables = Integer.parseInt(((String) vTokens.elementAt(1)).trim());

        return totalTables;
    }

    private int parseTable(String s, final int version) throws Exception {
        Vector vTokens = getTokens(s);
        String sName, sType, sGrantor, sGrantee, sPrivileges, sRemarks;
        boolean bGrantable;

        // Version 2 expects eight fields, name, type, column count, grantor, grantee, privileges,
        // grantable flag and remarks, in the order println_Structure writes them; fewer fields
        // throw ArrayIndexOutOfBoundsException.
        switch (version) {
        case 1:
            sGlobal = ((String) vTokens.elementAt(0)).trim();
            sGlobal = sGlobal.substring(1, sGlobal.length() - 1);
            int totalColumns = Integer.parseInt(((String) vTokens.elementAt(1)).trim());
            return totalColumns;

        case 2:
            sName = ((String) vTokens.elementAt(0)).trim();
            sName = sName.substring(1, sName.length() - 1);
            totalColumns = Integer.parseInt(((String) vTokens.elementAt(2)).trim());

            tdLast = new TableDescriptor(sName);
            sType = addCommasAndNull((String) vTokens.elementAt(1));
            sGrantor = addCommasAndNull((String) vTokens.elementAt(3));
            sGrantee = addCommasAndNull((String) vTokens.elementAt(4));
            sPrivileges = addCommasAndNull((String) vTokens.elementAt(5));
            // new Boolean gives true for "true" in any letter case and false for any other text.
            bGrantable = new Boolean(((String) vTokens.elementAt(6)).trim()).booleanValue();
            sRemarks = addCommasAndNull((String) vTokens.elementAt(7));
            tdLast.setProperties(sType, sGrantor, sGrantee, sPrivileges, bGrantable, sRemarks);
            return totalColumns;

        default:
            throw new RuntimeException("MetaDataHandler : In parseTable(), version (" + version
                    + ") not yet supported.");
        }

    }

    private ColumnDescriptor parseColumn(String s, final int version) throws Exception {
        Vector vTokens = getTokens(s);
        String sName, sDefValue, sNullable, sGrantor, sGrantee, sPrivileges, sRemarks;
        int iType;
        boolean bGrantable;

        switch (version) {
        case 1:
            // Version 1 carries just a name and a type name, so no further column properties are
            // set.
            sGlobal = ((String) vTokens.elementAt(0)).trim();
            sGlobal = sGlobal.substring(1, sGlobal.length() - 1);
            int columnType = getTypeValue(((String) vTokens.elementAt(1)).trim());
            ColumnDescriptor cd = new ColumnDescriptor(sGlobal, columnType);
            return cd;

        case 2:
            sName = ((String) vTokens.elementAt(0)).trim();
            sName = sName.substring(1, sName.length() - 1);
            // Type names are matched case-insensitively through getTypeValue; an unknown name
            // gives -1, which getColumnValue later rejects.
            iType = getTypeValue(((String) vTokens.elementAt(1)).trim());
            cd = new ColumnDescriptor(sName, iType);

            // Fields 2 to 8 follow the Columns layout from println_Format; each quoted text field
            // goes through addCommasAndNull, which turns @NULL@ and @EXCEPTION@ into null.
            sDefValue = addCommasAndNull((String) vTokens.elementAt(2));
            sNullable = addCommasAndNull((String) vTokens.elementAt(3));
            sGrantor = addCommasAndNull((String) vTokens.elementAt(4));
            sGrantee = addCommasAndNull((String) vTokens.elementAt(5));
            sPrivileges = addCommasAndNull((String) vTokens.elementAt(6));
            bGrantable = new Boolean(((String) vTokens.elementAt(7)).trim()).booleanValue();
            sRemarks = addCommasAndNull((String) vTokens.elementAt(8));
            cd.setProperties(iType, sDefValue, sNullable, sGrantor, sGrantee, sPrivileges, bGrantable, sRemarks);
            return cd;

        default:
            throw new RuntimeException("MetaDataHandler : In parseColumn(), version (" + version
                    + ") not yet supported.");
        }
    }

    // ===========================>
    // EXPORT CAPABILITIES
    // ===========================>
    public static void exportAsMetadata(Component cProgress, IDataSource ids, OutputStream os, Vector vR)
            throws Exception {
        // Builds a new handler from ids and writes it to os. Failed property reads are tolerated
        // field by field, but failures of getTableNames or getColumnNames propagate. The progress
        // bar runs from 0 to 90 while tables are collected and writeObject takes it from 92 to
        // 100; without cProgress, messages go to the debug log.
        ProgressBox pb = null;
        if (cProgress != null) {
            pb = new ProgressBox(
                    ESLStaticFuncs.getFrameHandle(cProgress),
                    GlobalResources.ERW_SAVING_AS_METADATA,
                    GlobalResources.ERW_TRANSLATING_METADATA);
            pb.showProgressBox();
            pb.setMessage(GlobalResources.ERW_TRANSLATING_METADATA);
        }
        else {
            Globals.debugMessage(GlobalResources.ERW_EXPORTING_METADATA);
        }

        MetaDataHandler mdh = new MetaDataHandler();
        // ids must implement IMetaData as well as IDataSource, otherwise this cast throws
        // ClassCastException.
        IMetaData imd = (IMetaData) ids;

        Vector vT = imd.getTableNames();
        Vector vC;

        // A source without a catalog leaves sCatalog null, which the writer outputs as @NONE@.
        try {
            mdh.setCatalogName(imd.getCatalogName());
        }
        catch (Exception ex) {
            Globals.debugMessageLN(GlobalResources.ERW_WARNINGS_NO_CATLOGS_DEFINED_IN_METADATA);
        }
        // vR is stored as given; print_Relations calls getRelations, which throws if it is null.
        mdh.setRelations(vR);
        mdh.setDatasourceName(ids.getName());

        // IDENTIFIER QUOTE:
        // =================
        mdh.setIdentifierQuote(imd.getIdentifierQuote());

        int nTables = vT.size();
        // Each table gets an equal share of the 0-90 range: with 3 tables eachSlot is 30 and the
        // tables start at 0, 30 and 60. The guard avoids a division by zero when there are no
        // tables.
        int eachSlot = 90 / ((nTables > 0) ? nTables : 1);

        // COPY TABLES
        for (int i = 0; i < nTables; i++) {
            String sT = (String) vT.elementAt(i);
            int baseValue = (i * 90) / nTables; // 0-90 is used for data
            // collection
            if (pb != null) {
                pb.setMessage(GlobalResources.ERW_EXPORTING_TABLES + sT);
                pb.setValue(baseValue);
            }

            String tType = null, sGrantor = null, sGrantee = null, sPrivileges = null, sRemarks = null;
            boolean bGrantable = false;

            TableDescriptor td = new TableDescriptor(sT);
            // Table-level properties stay null or false when the source throws, so one missing
            // property does not stop the export.
            try {
                tType = imd.getTableType(sT);
            }
            catch (Exception e) {
            }
            try {
                sGrantor = imd.getGrantor(sT, null);
            }
            catch (Exception e) {
            }
            try {
                sGrantee = imd.getGrantee(sT, null);
            }
            catch (Exception e) {
            }
            try {
                sPrivileges = imd.getPrivileges(sT, null);
            }
            catch (Exception e) {
            }
            try {
                bGrantable = imd.isGrantable(sT, null);
            }
            catch (Exception e) {
            }
            try {
                sRemarks = imd.getRemarks(sT, null);
            }
            catch (Exception e) {
            }
            td.setProperties(tType, sGrantor, sGrantee, sPrivileges, bGrantable, sRemarks);

            // Not wrapped in a try: a table whose column names cannot be read aborts the whole
            // export.
            vC = imd.getColumnNames(sT);

            Vector vCD = new Vector();
            if (pb != null) {
                pb.setMessage(GlobalResources.ERW_EXPORTING_COLUMNS_FOR + sT);
            }

            int nColumns = vC.size();
            for (int j = 0; j < nColumns; j++) {
                // Spreads the columns over the table's slot; with eachSlot 30 and 4 columns the
                // bar moves to base plus 0, 7, 15 and 22.
                int minorIncr = (j * eachSlot) / nColumns;
                if (pb != null) {
                    pb.setValue(baseValue + minorIncr);
                }
                String sC = (String) vC.elementAt(j);

                // Reset for every column so that values from the previous column or the
                // table-level reads do not carry over when a read fails.
                int iType = -1;
                Object oDefaultValue = null;
                bGrantable = false;
                String sNullable = null;
                sGrantor = null;
                sGrantee = null;
                sPrivileges = null;
                sRemarks = null;

                // If the type read fails, iType stays -1, which sqlTypeName writes as OTHER.
                try {
                    iType = imd.getDataType(sT, sC);
                }
                catch (Exception e) {
                }
                try {
                    sNullable = imd.isNullable(sT, sC);
                }
                catch (Exception ex) {
                    // Failed text reads are marked "@EXCEPTION@"; addCommasAndNull turns the
                    // marker back into null when the file is read.
                    sNullable = "@EXCEPTION@";
                }
                try {
                    sGrantor = imd.getGrantor(sT, sC);
                }
                catch (Exception ex) {
                    sGrantor = "@EXCEPTION@";
                }
                try {
                    sGrantee = imd.getGrantee(sT, sC);
                }
                catch (Exception ex) {
                    sGrantee = "@EXCEPTION@";
                }
                try {
                    sPrivileges = imd.getPrivileges(sT, sC);
                }
                catch (Exception ex) {
                    sPrivileges = "@EXCEPTION@";
                }
                try {
                    sRemarks = imd.getRemarks(sT, sC);
                }
                catch (Exception ex) {
                    sRemarks = "@EXCEPTION@";
                }
                try {
                    oDefaultValue = imd.getDefaultValue(sT, sC);
                }
                catch (Exception ex) {
                    oDefaultValue = "@EXCEPTION@";
                }
                try {
                    bGrantable = imd.isGrantable(sT, sC);
                }
                catch (Exception e) {
                }

                ColumnDescriptor cd = new ColumnDescriptor(sC, iType);
                cd.setProperties(iType, oDefaultValue, sNullable, sGrantor, sGrantee, sPrivileges, bGrantable, sRemarks);
                vCD.addElement(cd);
            }
            // HEADER DESCRIPTION OF TABLE/COLUMNS DONE

            mdh.addTable(td, vCD);
        }

        // Ends the debug-log line started when no progress component was given.
        if (cProgress == null) {
            Globals.debugMessage("DONE");
        }

        // Passes the same progress box on, so writeObject continues the bar and disposes of it.
        mdh.writeObject(pb, os);
    }

    public void writeObject(ProgressBox pb, OutputStream os) throws Exception {
        // Output is written in the version-2 layouts, the ones readObject parses.
        final int version = 2;
        if (pb != null) {
            pb.setMessage(GlobalResources.ERW_WRITING_TO_OUTPUTSTREAM);
            pb.setValue(0);
        }
        else {
            Globals.debugMessage(GlobalResources.ERW_WRITING_FROM_ASCII_OP_STREAM);
        }

        // The PrintWriter is flushed but not closed, so os stays open and the caller remains
        // responsible for closing it.
        PrintWriter pw = new PrintWriter(os);
        // The embedded newline puts an empty line after the leading marker line.
        pw.println("<<<---=== ERW DataSource MetaData\n");

        println_Header(pw, version);
        if (pb != null) {
            // The values 92, 94, 98 and 100 continue after the 0-90 range used by
            // exportAsMetadata.
            pb.setValue(92);
        }

        println_Format(pw, version);
        if (pb != null) {
            pb.setValue(94);
        }

        println_Structure(pw, version);
        if (pb != null) {
            pb.setValue(98);
        }

        print_Relations(pw, version);
        if (pb != null) {
            pb.setValue(100);
        }

        pw.flush();

        if (pb != null) {
            pb.disposeProgressBox();
        }
        else {
            Globals.debugMessageLN(GlobalResources.ERW_DONE);
        }
    }

    private void println_Header(PrintWriter pw, final int version) throws Exception {
        // Creation time in month-day-year hour:minute form; readObject does not read it back.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy hh:mm");

        pw.println("@Header");
        pw.println("\tVersion = " + version);
        pw.println("\tDateOfCreation = '" + sdf.format(new Date(System.currentTimeMillis())) + "'");
        // readObject restores the identifier quote from this line.
        pw.println("\tIdentifierQuote = " + getIdentifierQuote());
        pw.println("@EO_Header\n");
    }

    private void println_Format(PrintWriter pw, final int version) throws Exception {
        // These lines describe the field layouts for a reader of the file; readObject passes over
        // the whole section.
        pw.println("@Format");
        switch (version) {
        case 1:
            pw.println("\tDatasource = DatasourceName, NumberOfCatalogs, TotalNumberOfObjects");
            pw.println("\tCatalogs = CatalogName, NumberOfTables");
            pw.println("\tTables = TableName, NumberOfColumns");
            pw.println("\tColumns = ColumnName, ColumnType");
            break;

        case 2:
            pw.println("\tDatasource = DatasourceName, NumberOfCatalogs, TotalNumberOfObjects");
            pw.println("\tCatalogs = CatalogName, NumberOfTables");
            pw.println("\tTables = TableName, TableType, NumberOfColumns, Grantor, Grantee, Privileges, IsGrantable, Remarks");
            pw.println("\tColumns = ColumnName, ColumnType, DefValue, IsNullable, Grantor, Grantee, Privileges, IsGrantable, Remarks");
            break;

        default:
            throw new RuntimeException("MetaDataHandler : In println_Format(), version (" + version
                    + ") not yet supported.");
        }
        pw.println("@EO_Format\n");
    }

    private void println_Structure(PrintWriter pw, final int version) throws Exception {
        pw.println("@Structure");

        switch (version) {
        case 1:

            Vector vTables = getTableNames();
            // The total is 1 plus, for each table, one for the table and one per column: 2 tables
            // with 3 and 0 columns give 1 + 4 + 1 = 6.
            int iTotal = 1;
            iTotal = iTotal + countAll_ver1(vTables);
            pw.println("'" + dsName + "', 1, " + iTotal);
            // One catalog is declared; a null catalog is written as @NONE@.
            pw.println("\t'" + ((sCatalog == null) ? "@NONE@" : sCatalog) + "', " + vTables.size());

            for (int i = 0; i < vTables.size(); i++) {
                String sTable = (String) vTables.elementAt(i);
                Vector vColumns = getColumns(sTable);

                // A version-1 table line is the name and column count; the trailing comma leaves a
                // blank token that the version-1 parse does not read.
                pw.println("\t\t'" + sTable + "', " + vColumns.size() + ", ");
                for (int j = 0; j < vColumns.size(); j++) {
                    ColumnDescriptor cd = (ColumnDescriptor) vColumns.elementAt(j);
                    pw.println("\t\t\t'" + cd.getName() + "', " + sqlTypeName(cd.getType()));
                }

            }
            break;

        case 2:

            vTables = getTableNames();
            iTotal = 1;
            iTotal = iTotal + countAll_ver2(vTables);
            pw.println("'" + dsName + "', 1, " + iTotal);
            pw.println("\t'" + ((sCatalog == null) ? "@NONE@" : sCatalog) + "', " + vTables.size());

            for (int i = 0; i < vTables.size(); i++) {
                String sTable = (String) vTables.elementAt(i);
                TableDescriptor td = getTableDescriptor(sTable);
                Vector vColumns = getColumns(sTable);

                // Field order here must match the version-2 indices in parseTable. Text fields go
                // through removeCommasAndNull, so they are double-quoted and null becomes @NULL@.
                pw.print("\t\t'" + sTable + "', " + removeCommasAndNull(td.getType()) + ", " + vColumns.size()
                        + ", ");
                pw.print(removeCommasAndNull(td.getGrantor()) + ", " + removeCommasAndNull(td.getGrantee()) + ", ");
                pw.print(removeCommasAndNull(td.getPrivileges()) + ", " + td.isGrantable() + ", ");
                pw.println(removeCommasAndNull(td.getRemarks()));

                for (int j = 0; j < vColumns.size(); j++) {
                    ColumnDescriptor cd = (ColumnDescriptor) vColumns.elementAt(j);
                    // Column fields follow the version-2 order in parseColumn, with the type
                    // written as its SQL name.
                    pw.print("\t\t\t'" + cd.getName() + "', " + sqlTypeName(cd.getType()) + ", ");

                    // The cast requires the default value to be a String or null here.
                    pw.print(removeCommasAndNull((String) cd.getDefaultValue()) + ", "
                            + removeCommasAndNull(cd.isNullable()) + ", ");
                    pw.print(removeCommasAndNull(cd.getGrantor()) + ", " + removeCommasAndNull(cd.getGrantee()) + ", ");
                    pw.print(removeCommasAndNull(cd.getPrivileges()) + ", " + cd.isGrantable() + ", ");
                    pw.println(removeCommasAndNull(cd.getRemarks()));
                }
            }

            break;

        default:
            throw new RuntimeException("MetaDataHandler : In println_Structure(), version (" + version
                    + ") not yet supported.");
        }
        pw.println("@EO_Structure\n");
    }

    private void print_Relations(PrintWriter pw, final int version) throws Exception {
        // Throws when no relations vector is set, so the exporter needs a non-null vR.
        Vector vR = getRelations();
        pw.println("@Relations");
        // readObject skips this count line and does not check it against the lines that follow.
        pw.println("\tTotal = " + vR.size());

        for (int i = 0; i < vR.size(); i++) {
            Object oR = vR.elementAt(i);
            String sR = oR.toString();
            // Each relation is written with its toString on its own line and comes back from
            // readObject as that text.
            pw.println("\t\t" + sR);
        }

        pw.println("@EO_Relations");
    }

    private int countAll_ver1(Vector vTables) throws Exception {
        // Adds one for each table plus its column count, looked up through the case-insensitive
        // getColumnCount.
        int total = 0;
        for (int i = 0; i < vTables.size(); i++) {
            String sTable = (String) vTables.elementAt(i);
            total = total + getColumnCount(sTable) + 1;
        }
        return total;
    }

    private int countAll_ver2(Vector vTables) throws Exception {
        // The version-2 structure adds no objects of its own, so the count matches version 1.
        return countAll_ver1(vTables);
    }

    // // ===========================>
    // // MetaData Implementation:
    // // ===========================>
    public boolean addTable(TableDescriptor td, Vector vColumns) {
        // A name already present as an exact key is rejected with false and the first entry kept;
        // this check is case-sensitive, while later lookups are not.
        if (htCols != null && htTabs != null) {
            Object o = htCols.get(td.getName());
            if (o != null) {
                return false;
            }
        }
        else {
            // The first call creates both maps, which is what makes the getters usable.
            htTabs = new Hashtable();
            htCols = new Hashtable();
        }

        // Hashtable rejects null keys and values, so an entry without a name or column vector is
        // not stored.
        if (td.getName() != null && vColumns != null) {
            htCols.put(td.getName(), vColumns);
            htTabs.put(td.getName(), td);
            return true;
        }
        return true;

    }

    public void clearMetaData() {
        if (htCols != null) {
            htCols.clear();
        }
        if (htTabs != null) {
            htTabs.clear();
        }
        // With the maps null, every lookup throws its not-initialized exception until addTable
        // runs again.
        htCols = null;
        htTabs = null;
        sCatalog = null;
        dsName = null;
        vR = null;

        isLoaded = false;
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.MetadataAdapter#isNullable(java.lang.String,
     * java.lang.String) */
    public String isNullable(String sTable, String sColumn) throws Exception {
        // Nullability exists per column only, so a table-level query returns null.
        if (sColumn == null) {
            return null;
        }

        // Throws through getColumnDescriptor if the table or column is unknown.
        sTable = ciSearchTables(sTable);
        ColumnDescriptor mcd = getColumnDescriptor(sTable, sColumn);
        return mcd.isNullable();
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.MetadataAdapter#getDefaultValue(java.lang.String,
     * java.lang.String) */
    public Object getDefaultValue(String sTable, String sColumn) throws Exception {
        if (sColumn == null) {
            return null;
        }

        sTable = ciSearchTables(sTable);
        ColumnDescriptor mcd = getColumnDescriptor(sTable, sColumn);
        return mcd.getDefaultValue();
    }

    public String getGrantor(String sTable, String sColumn) throws Exception {
        // A null column selects the table's own descriptor, otherwise the named column's;
        // getGrantee, getPrivileges, isGrantable and getRemarks below follow the same pattern, and
        // unknown tables or columns throw.
        sTable = ciSearchTables(sTable);
        if (sColumn == null) {
            return getTableDescriptor(sTable).getGrantor();
        }
        else {
            return getColumnDescriptor(sTable, sColumn).getGrantor();
        }
    }

    public String getGrantee(String sTable, String sColumn) throws Exception {
        sTable = ciSearchTables(sTable);
        if (sColumn == null) {
            return getTableDescriptor(sTable).getGrantee();
        }
        else {
            return getColumnDescriptor(sTable, sColumn).getGrantee();
        }
    }

    public String getPrivileges(String sTable, String sColumn) throws Exception {
        sTable = ciSearchTables(sTable);
        if (sColumn == null) {
            return getTableDescriptor(sTable).getPrivileges();
        }
        else {
            return getColumnDescriptor(sTable, sColumn).getPrivileges();
        }
    }

    public boolean isGrantable(String sTable, String sColumn) throws Exception {
        sTable = ciSearchTables(sTable);
        if (sColumn == null) {
            return getTableDescriptor(sTable).isGrantable();
        }
        else {
            return getColumnDescriptor(sTable, sColumn).isGrantable();
        }
    }

    public String getRemarks(String sTable, String sColumn) throws Exception {
        sTable = ciSearchTables(sTable);
        if (sColumn == null) {
            return getTableDescriptor(sTable).getRemarks();
        }
        else {
            return getColumnDescriptor(sTable, sColumn).getRemarks();
        }
    }

    // Extra:
    // ======
    public void setCatalogName(String sCatalog) {
        this.sCatalog = sCatalog;
    }

    public String getCatalogName() throws Exception {
        // Throws instead of returning null when no catalog is set; exportAsMetadata catches this
        // and logs a warning.
        if (this.sCatalog == null) { throw new RuntimeException(
                GlobalResources.ERW_CATALOG_NO_CATALOGS_DEFINED_METADATA_EX); }
        return this.sCatalog;
    }

    public Vector getTableNames() throws Exception {
        // Builds a new vector of the stored table names, sorted with AppDataHandler.sortVector, so
        // changing it does not change the handler.
        if (htTabs != null && htCols != null) {
            Vector vTables = new Vector();
            Enumeration e = htCols.keys();
            while (e.hasMoreElements()) {
                vTables.addElement(e.nextElement());
            }
            AppDataHandler.sortVector(vTables);
            return vTables;
        }

        throw new RuntimeException(GlobalResources.ERW_TABLE_METADATA_NOT_YET_INITIALIZED_EX);
    }

    public Vector getColumnNames(String sTable) throws Exception {
        if (htTabs != null && htCols != null) {
            // Column names come back sorted, whereas getColumns and the written file keep the
            // stored order.
            sTable = ciSearchTables(sTable);

            Object o = htCols.get(sTable);
            if (o == null) { throw new RuntimeException(GlobalResources.ERW_COLUMNNAME_NO_COLUMNS_DEFINED_EX
                    + sTable + "'"); }

            Vector vColumnNames = new Vector();
            Vector v = (Vector) o;
            for (int i = 0; i < v.size(); i++) {
                String sColumnName = ((ColumnDescriptor) v.elementAt(i)).getName();
                vColumnNames.addElement(sColumnName);
            }
            AppDataHandler.sortVector(vColumnNames);
            return vColumnNames;
        }
        throw new RuntimeException(GlobalResources.ERW_COLUMNNAME_METADATA_NOT_YET_INITIALIZED_EX);
    }

    public int getDataType(String sTable, String sColumn) throws Exception {
        // The table name is matched ignoring case, but the column name must match exactly.
        if (htTabs != null && htCols != null) {
            sTable = ciSearchTables(sTable);

            Object o = htCols.get(sTable);
            if (o == null) { throw new RuntimeException(GlobalResources.ERW_DATATYPE_NO_COLUMNS_DEFINED_EX
                    + sTable + "'"); }
            final Vector vColumns = (Vector) o;
            for (int i = 0; i < vColumns.size(); i++) {
                ColumnDescriptor cd = (ColumnDescriptor) vColumns.elementAt(i);
                if (cd.getName().equals(sColumn)) { return cd.getType(); }
            }
            throw new RuntimeException(GlobalResources.ERW_DATATYPE_NO_SUCH_COLUMN_EXISTS_EX + sTable + "."
                    + sColumn);
        }
        throw new RuntimeException(GlobalResources.ERW_DATATYPE_METADATA_NOT_YET_INITIALIZED_EX);
    }

    int getTableCount() throws Exception {
        // Counts the keys of htCols, the same set that getTableNames lists.
        if (htTabs != null && htCols != null) {
            int total = 0;
            Enumeration e = htCols.keys();
            while (e.hasMoreElements()) {
                total++;
                e.nextElement();
            }
            return total;
        }

        throw new RuntimeException(GlobalResources.ERW_TABLECOUNT_METADATA_NOT_YET_INITIALIZED_EX);
    }

    private int getColumnCount(String sTable) throws Exception {
        // Number of stored columns for the table, used by countAll_ver1.
        if (htTabs != null && htCols != null) {
            sTable = ciSearchTables(sTable);
            Object o = htCols.get(sTable);
            if (o == null) { throw new RuntimeException(GlobalResources.ERW_COLUMNCOUNT_NO_COLUMNS_DEFINED_EX
                    + sTable + "'"); }
            return ((Vector) o).size();
        }
        throw new RuntimeException(GlobalResources.ERW_COLUMNCOUNT_METADATA_NOT_YET_INITIALIZED_EX);
    }

    private Vector getColumns(String sTable) throws Exception {
        // Returns the stored vector itself, so a caller that changes it changes the handler's
        // metadata.
        if (htTabs != null && htCols != null) {
            sTable = ciSearchTables(sTable);
            final Object o = htCols.get(sTable);
            if (o == null) { throw new RuntimeException(
                    GlobalResources.ERW_COLUMNS_NO_COLUMNS_DEFINED_EX + sTable + "'\n" + enumToString(htCols.keys())); }

            return (Vector) o;
        }
        throw new RuntimeException(GlobalResources.ERW_COLUMNS_METADATA_NOT_YET_INITIALIZED_EX);
    }

    private TableDescriptor getTableDescriptor(String sTable) throws Exception {
        // Looks in htTabs; the exception reuses the column message text.
        if (htTabs != null && htCols != null) {
            sTable = ciSearchTables(sTable);
            final Object o = htTabs.get(sTable);
            if (o == null) { throw new RuntimeException(
                    GlobalResources.ERW_COLUMNS_NO_COLUMNS_DEFINED_EX + sTable + "'"); }
            return (TableDescriptor) o;
        }
        throw new RuntimeException(GlobalResources.ERW_COLUMNS_METADATA_NOT_YET_INITIALIZED_EX);
    }

    private ColumnDescriptor getColumnDescriptor(String sTable, String sColumn) throws Exception {
        // Finds the column by exact name in the table's stored vector and throws if the table or
        // column is missing.
        if (htTabs != null && htCols != null) {
            Vector vTmp = new Vector();
            sTable = ciSearchTables(sTable);
            vTmp = (Vector) htCols.get(sTable);
            if (vTmp == null) { throw new RuntimeException(GlobalResources.ERW_SPECIFIED_TABLE + sTable
                    + GlobalResources.ERW_NOT_FOUND_EL); }

            for (int count = 0; count < vTmp.size(); count++) {
                ColumnDescriptor cdTmp = (ColumnDescriptor) vTmp.elementAt(count);
                if (cdTmp.getName().equals(sColumn)) { return cdTmp; }
            }

            throw new RuntimeException(GlobalResources.ERW_SPECIFIED_COLUMN + sColumn
                    + GlobalResources.ERW_NOT_FOUND_IN_TABLE + sTable + " .");
        }

        throw new RuntimeException(GlobalResources.ERW_COLUMNS_METADATA_NOT_YET_INITIALIZED_EX);
    }

    public void setRelations(Vector vR) {
        // Stored as given, replacing any relations read earlier.
        this.vR = vR;
    }

    public Vector getRelations() throws Exception {
        // Needs both maps and a relations vector; an empty vector is returned as is, null throws.
        if (htTabs != null && htCols != null) {
            if (vR == null) { throw new RuntimeException(GlobalResources.ERW_RELATIONS_NO_RELATIONS_FOND_IN_TABLE_EX); }
            return vR;
        }
        throw new RuntimeException(GlobalResources.ERW_RELATIONS_METADATA_NOT_YET_INITIALIZED_EX);
    }

    public String getDatasourceName() {
        return dsName;
    }

    public void setDatasourceName(String dsName) {
        this.dsName = dsName;
    }

    // Helper Functions:
    // =================

    /**
     * Maps a type declared in java.sql.Types to its SQL type name.
     *
     * @param type
     *            Declared in java.sql.Types
     *
     * @return SQL type name, or "OTHER" for an unknown type.
     */
    static String sqlTypeName(int type) {
        // sTypes and iTypes are parallel: the name at index i belongs to the constant at index i,
        // so both arrays must change together when a type is added.
        String[] sTypes = { "BIGINT", "BINARY", "BIT", "CHAR", "DATE", "DECIMAL", "DOUBLE", "FLOAT", "INTEGER",
                "LONGVARBINARY", "LONGVARCHAR", "NUMERIC", "REAL", "SMALLINT", "TIME", "TIMESTAMP", "TINYINT",
                "VARBINARY", "VARCHAR", "OTHER" };

        int[] iTypes = new int[] { Types.BIGINT, Types.BINARY, Types.BIT, Types.CHAR, Types.DATE, Types.DECIMAL,
                Types.DOUBLE, Types.FLOAT, Types.INTEGER, Types.LONGVARBINARY, Types.LONGVARCHAR, Types.NUMERIC,
                Types.REAL, Types.SMALLINT, Types.TIME, Types.TIMESTAMP, Types.TINYINT, Types.VARBINARY,
                Types.VARCHAR, Types.OTHER };

        for (int i = 0; i < iTypes.length; i++) {
            if (iTypes[i] == type) { return sTypes[i]; }
        }
        // Any type outside the table maps to OTHER, the last entry, so -1 from a failed type read
        // is written as OTHER.
        return sTypes[sTypes.length - 1];
    }

    static int getTypeValue(String type) {
        String[] sTypes = { "BIGINT", "BINARY", "BIT", "CHAR", "DATE", "DECIMAL", "DOUBLE", "FLOAT", "INTEGER",
                "LONGVARBINARY", "LONGVARCHAR", "NUMERIC", "REAL", "SMALLINT", "TIME", "TIMESTAMP", "TINYINT",
                "VARBINARY", "VARCHAR", "OTHER" };

        int[] iTypes = new int[] { Types.BIGINT, Types.BINARY, Types.BIT, Types.CHAR, Types.DATE, Types.DECIMAL,
                Types.DOUBLE, Types.FLOAT, Types.INTEGER, Types.LONGVARBINARY, Types.LONGVARCHAR, Types.NUMERIC,
                Types.REAL, Types.SMALLINT, Types.TIME, Types.TIMESTAMP, Types.TINYINT, Types.VARBINARY,
                Types.VARCHAR, Types.OTHER };

        // The name match ignores case, so "varchar" and "VARCHAR" both give Types.VARCHAR.
        for (int i = 0; i < iTypes.length; i++) {
            if (sTypes[i].equalsIgnoreCase(type)) { return iTypes[i]; }
        }
        // Unknown names give -1, which getColumnValue rejects if such a column is queried.
        return -1;
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.IComponent#requiresConnection() */
    public boolean requiresConnection() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.IComponent#getName() */
    public String getName() {
        return "MetaDataSource";
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.IComponent#getPropertySheet() */
    public IPropertySheet getPropertySheet() {
        return mdps;
    }

    /* (non-Javadoc)
     * @see
     * com.gardalia.erw.engine.IDataSource#isConnected()
     */
    public boolean isConnected() throws Exception {
        // True after readObject or manuallyConstructed; connect does not change it.
        return isLoaded;
    }

    public void manuallyConstructed() {
        // For handlers filled through addTable rather than readObject, so that isConnected reports
        // them as loaded.
        isLoaded = true;
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.IDataSource#connect() */
    public void connect() throws Exception {
        // Nothing to open: the metadata is loaded by readObject or built with addTable.
        return;
    }

    public ITable getTable(Hashtable querycontents, String readers) throws Exception {
        // Returns null when there is no query or its "FROM" entry is missing or empty.
        if (querycontents == null) { return null; }

        AppDataHandler adh = new AppDataHandler();
        Vector tbls = null;
        String tbl = null;

        tbls = (Vector) querycontents.get("FROM");
        if (tbls == null) return null;
        if (tbls.isEmpty()) return null;

        ColumnDescriptor col = null;
        for (int i = 0; i < tbls.size(); i++) {
            // Each FROM entry is turned into text; getColumns maps it onto the stored table name
            // ignoring case and throws for an unknown table.
            tbl = "" + tbls.elementAt(i);
            Vector cols = getColumns(tbl);
            Vector colDefs = new Vector();

            // Each table gets five sample records; record k holds the values getColumnValue
            // produces for count k.
            MetaDataObject[] objs = new MetaDataObject[] { new MetaDataObject(), new MetaDataObject(),
                    new MetaDataObject(), new MetaDataObject(), new MetaDataObject() };

            for (int j = 0; j < cols.size(); j++) {
                col = (ColumnDescriptor) cols.elementAt(j);
                // Each column is exposed as getValue(j), where j is its position in the stored
                // column order.
                colDefs.addElement(col.getName() + "=" + "getValue(" + j + ")");
                for (int count = 0; count < 5; count++) {
                    objs[count].addColumnValue(getColumnValue(tbl, col.getName(), col.getType(), count));
                }
            }

            Vector collection = new Vector();
            for (int rec = 0; rec < objs.length; rec++) {
                collection.addElement(objs[rec]);
            }
            if (objs.length > 0) {
                // The first record registers the table's shape and the five records become its
                // data set.
                adh.registerObjectAsTable(objs[0], tbl, colDefs);
                adh.registerDataSet(tbl, collection);
            }
        }

        // AppDataHandler evaluates the query over the registered sample data.
        ITable itable = adh.getTable(querycontents, readers);
        return itable;
    }

    /* (non-Javadoc)
     * @see com.gardalia.erw.engine.IDataSource#disconnect() */
    public void disconnect() throws Exception {
        // Drops all metadata, so isConnected reports false until the next load.
        clearMetaData();
    }

    public Object fetchData(String sTable, String sColumn, int recordNo, int iCount) throws Exception {
        // Row data is not served here; sample rows come from getTable.
        throw new RuntimeException(GlobalResources.ERW_FETCHDATA_NOT_IMPLEMENTED);
    }

    // setup data here
    private Object getColumnValue(String tbl, String col, int type, int count) {
        // Produces the sample value for record count, 0 to 4 from getTable, by JDBC type. Number
        // types give the record number itself, BIT and CHAR a flag or letter derived from it, text
        // and binary types a tagged string, and date and time types an offset from the current
        // time.
        switch (type) {
        case Types.BIGINT:
            return new Integer(count); // long

        case Types.BINARY:
            // (char) (65 + count) is A for record 0, so record 2 of column NAME in table T gives
            // the bytes of "C-T.NAME".
            return ("" + (char) (65 + count) + "-" + tbl + "." + col).getBytes();

        case Types.BIT:
            // Odd record numbers give true and even ones false.
            return new Boolean(count % 2 > 0);

        case Types.CHAR:
            return new Character((char) (65 + count));

        case Types.DATE:
            // The date moves one day forward per record, starting from today.
            GregorianCalendar gc = new GregorianCalendar();
            java.util.Date d = null;
            gc.add(Calendar.DATE, count);
            d = gc.getTime();
            return new java.sql.Date(d.getTime());

        case Types.DECIMAL:
            return new Double(count);

        case Types.DOUBLE:
            return new Double(count);

        case Types.FLOAT:
            return new Float(count);

        case Types.INTEGER:
            return new Integer(count);

        case Types.LONGVARBINARY:
            return ("" + (char) (65 + count) + "-" + tbl + "." + col).getBytes();

        case Types.LONGVARCHAR:
            return ("" + (char) (65 + count) + "-" + tbl + "." + col);

        case Types.NUMERIC:
            return new Integer(count);

        case Types.REAL:
            return new Double(count);

        case Types.SMALLINT:
            return new Integer(count);

        case Types.TIME:
            gc = new GregorianCalendar();
            d = null;
            // TIME and TIMESTAMP move one hour forward per record from the current time.
            gc.add(Calendar.HOUR, count);
            d = gc.getTime();
            return new Time(d.getTime());

        case Types.TIMESTAMP:
            gc = new GregorianCalendar();
            d = null;
            gc.add(Calendar.HOUR, count);
            d = gc.getTime();
            return new Timestamp(d.getTime());

        case Types.TINYINT:
            return new Integer(count); // byte

        case Types.VARBINARY:
            return ("" + (char) (65 + count) + "-" + tbl + "." + col).getBytes();

        case Types.VARCHAR:
            return ("" + (char) (65 + count) + "-" + tbl + "." + col);

        case Types.OTHER:
            return ("" + (char) (65 + count) + "-" + tbl + "." + col);

        default:
            // Types outside the listed set, including -1 for an unknown type name, throw here and
            // abort getTable.
            throw new RuntimeException(GlobalResources.ERW_COLUMN_DATATYPE_NOT_SUPPORTED);
        }
    }

    private String removeCommasAndNull(String s) {
        // Wraps every value in double quotes and replaces commas with @#$ so the comma tokenizer
        // in readObject keeps it as one field: "a, b" is written as "a@#$ b" in quotes, and null
        // becomes the quoted @NULL@ marker.
        if (s == null) { // Null constant:

            return "\"@NULL@\"";
        }
        else {
            return "\"" + ESLStaticFuncs.searchAndReplace(s, ",", "@#$") + "\"";
        }
    }

    private String addCommasAndNull(String s) throws Exception {
        // Both markers are recognised in any letter case once surrounding spaces are trimmed.
        if (s.trim().toUpperCase().equals("\"@NULL@\"") || s.trim().toUpperCase().equals("\"@EXCEPTION@\"")) { return null; }
        String str = ESLStaticFuncs.searchAndReplace(s, "@#$", ",").trim();
        // After the commas are restored, dropping the first and last characters removes the double
        // quotes, so the token written for "a, b" comes back as a, b.
        return str.substring(1, str.length() - 1);
    }

    /**
     * @return Returns the sQ.
     */
    public String getIdentifierQuote() {
        return sQ;
    }

    /**
     * @param sQ
     *            The sQ to set.
     */
    public void setIdentifierQuote(String sQ) {
        this.sQ = sQ;
    }

    private String enumToString(Enumeration e) {
        // Every element is followed by ", ", the last one included; an empty enumeration gives an
        // empty string.
        String s = "";
        while (e.hasMoreElements()) {
            s += (String.valueOf(e.nextElement()) + ", ");
        }
        return s;
    }

    private String ciSearchTables(String sTable) {
        // A name that starts with the identifier quote loses its first and last characters, so
        // `orders` becomes orders before the search.
        if (sTable.startsWith(getIdentifierQuote())) // this means the table
        // names are CS...
        sTable = sTable.substring(1, sTable.length() - 1);

        // Returns the stored key that equals the name ignoring case, so ORDERS finds a table
        // stored as Orders; if several keys match, the first in hashtable order wins.
        Enumeration eT = htCols.keys();
        while (eT.hasMoreElements()) {
            String sT = (String) eT.nextElement();
            if (sT.equalsIgnoreCase(sTable)) { return sT; }
        }
        // With no match the unquoted input comes back, and the caller's own lookup then throws its
        // not-found exception.
        return sTable;
    }

    /* (non-Javadoc)
     * @see
     * com.gardalia.erw.engine.IDataSource#setResultSetRange(int, int) */
    public void setResultSetRange(int startRecordNo, int endRecordNo) {
        // Don't do anything...
    }

    public String getTableType(String sTable) throws Exception {
        // Throws for an unknown table through getTableDescriptor.
        sTable = ciSearchTables(sTable);
        TableDescriptor mtd = getTableDescriptor(sTable);
        return mtd.getType();
    }
}
