package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IPropertySheet;
import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.MetadataAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	<code>XMLDataHandler</code> is the interface between a XML data source and the rest of the ERW engine.
 *	XMLDataHandler will map XML data into an application object instance of <code>XMLObject</code>.
 *	
 *	In order to operate in the most efficient manner, XMLDataHandler will map the horizontal axis (columns)
 *	at runtime.  The vertical axis (rows) must be stored in memory.
 */


public class XMLDataHandler extends MetadataAdapter implements IDataSource {
	
	/**
	 * Static, so setDebugMode changes the flag for every handler instance at once.
	 */
	private static boolean bDebug = true;
	/**
	 * This is also the connection flag returned by isConnected. It becomes true only after a parse
	 * finishes without throwing.
	 */
	private boolean bParsed = false;
	/**
	 * This is a display label passed to the property sheet, not the source itself. Streams show as
	 * "__inputStream".
	 */
	private String iSource = "Unknown";
	private String sSchemaPath = null;
	private Object oSource = null;
	/**
	 * Current indent depth used by recurseThruChildren. Each call raises it before visiting
	 * children and lowers it after, so it stays balanced.
	 */
	int iLevel = 0;
	/**
	 * Null until the first parse. Every method that reads dm needs setXMLSourcePath to have run
	 * first.
	 */
	XMLDataModel dm = null;
	Object xps = null;
	
	
	/**
	 *	Parses a sample XML data source.
	 */
	public static void main(String [] args) throws Exception {
		XMLDataHandler xdh = new XMLDataHandler();
		// Only parses the file; nothing is read back from the model.
		xdh.setXMLSourcePath("d:\\erw\\xml\\sampleds.xml");
	}
	
	

	
	/**
	 * Sets the XML source and parses it.
	 *
	 * @param xmlSource <code>Object</code> The source to the XML document (file name, File or InputStream)
	 */
	public void setXMLSourcePath(Object xmlSource) throws Exception {
		// Cleared first so that a parse that throws leaves the handler not connected. oSource then
		// keeps its previous value.
		bParsed = false;
		if (xmlSource instanceof InputStream) iSource = "__inputStream";
		else if (xmlSource instanceof File) iSource = ((File)xmlSource).getName();
		else if (xmlSource instanceof String) iSource = (String)xmlSource;
		readSAXDocument(xmlSource);
		// Stored only after readSAXDocument returns normally.
		oSource = xmlSource;
		bParsed = true;
	}
	
	
	
	/**
	 * Returns reference to the data source.
	 *
	 * @return <code>Object</code> The source to the XML document
	 */
	public Object getXMLSourcePath() {
		return oSource;
	}
	
	
	
	/**
	 * Sets debugging on or off.
	 *
	 * @param bDebugMode <code>boolean</code> Indicator, true -> debugging on, false -> debugging off
	 */
	public static void setDebugMode(boolean bDebugMode) {
		bDebug = bDebugMode;
	}
	
	
	
	/**
	 * Gets the current debugging mode.
	 *
	 * @return <code>boolean</code> Indicator, true -> debugging on, false -> debugging off
	 */
	public static boolean getDebugMode() {
		return bDebug;
	}

	
	
	public void clearXMLData() {}
	
	
	public void setSchemaName() {}
	
	
	public void setCatalogName() {}
	
	
	public void addTable(String sTable) {}
	
	
	public void setColumns(String sTable, String [] sColNames) {
	
	}
	
	
	public void setColumnDataType(String sTable, String sColumn, int iDataType) {
	
	}
	
	
	public void setRelationships(Vector vRelationships) {
	
	}
	
	
	public void manuallyConstructed() {}
	
	
	
	/**
	 * Gets embedded specific info.
	 * These are qualifiers that some data sources may have.
	 *
	 * @return <code>Vector</code> of <code>String</code>s
	 */
	public Vector getEmbeddedInfo() throws Exception {
		// Null properties are skipped. Every entry has the form "Name = value", starting with
		// "TYPE = XML DataSource". The getters read dm, so this needs a parsed source.
		Vector vDSInfo = new Vector();
		vDSInfo.addElement("TYPE = " + getName());
		String [] sPropNames = {"Author", "Schema", "Catalog", "SchemaPath", "DataPath"};
		Object [] sPropValues = {getAuthor(), getSchemaName(), getCatalogName(), getSchemaPath(), getXMLSourcePath()};
		for (int i=0;i<sPropNames.length;i++)
			if (sPropValues [i] != null)
				vDSInfo.addElement(sPropNames [i] + " = " + sPropValues [i]);
		return vDSInfo;
	}
	
	


	
	private void showNode(Node n, int iIndentLevel) {
		// Indent
		System.out.print(">");
		// Four spaces per level: level 2 prints ">" followed by 8 spaces.
		for (int i=0;i<iIndentLevel*4;i++)
			System.out.print(" ");
		
		// Now print out node attributes
		NamedNodeMap nnm = n.getAttributes();
		String s = (nnm!=null && nnm.getLength()>0) ? "attrs=" + nnm.toString() : "";
		
		System.out.println(n.getNodeName() + "; " +
				n.getNodeValue() + "; " +
				"; type=" + n.getNodeType() +
				s
				);
	}
	
	
	private void testSample() throws Exception {
		readSAXDocument("SampleDS.xml");
	}
	
	
	private void recurseThruChildren(Node n) {
		
		// Comments are dropped together with anything under them.
		if (n.getNodeType() == Node.COMMENT_NODE) return;
		// A text node is shown only when it is its parent's only child. This drops whitespace
		// between sibling elements, and also text mixed with elements.
		if (n.getNodeType() == Node.TEXT_NODE
			&&	(	   n.getPreviousSibling() != null
				|| n.getNextSibling() != null)
			)	{
			return;
		}
		
		showNode(n, iLevel);
		// Both early returns above come before this increment, so iLevel is only lowered where it
		// was raised.
		iLevel++;
		
		if (n.hasChildNodes()) {
			NodeList nl = n.getChildNodes();
			int nC = nl.getLength();
			for (int i=0;i<nC;i++) {
				// n is reused as the loop variable; nothing after the loop reads the original
				// node.
				n = nl.item(i);
				recurseThruChildren(n);
			}
		}
		
		iLevel--;
	}
	
	
	
	/**
	 * Parses the XML source into a DOM document.
	 *
	 * @param xmlSource a file name, File or InputStream
	 */
	private Document readDOMDocument(Object xmlSource) throws Exception {
		Document d = null;
		
		// Determine if xmlSource is a Filename (String), File, or InputStream
		boolean bStream = false;
		File f = null;
		InputStream is = null;
		if (xmlSource instanceof String) f = new File((String)xmlSource);
		else if (xmlSource instanceof File) f = (File)xmlSource;
		else if (xmlSource instanceof InputStream) {
			bStream = true;
			is = (InputStream)xmlSource;
		}
		else {
			// Null also lands here, because instanceof is false for null.
			throw new RuntimeException("\nreadXMLDocument() : Unrecognized parameter 'o' = " + xmlSource);
		}
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		if (bStream) d = db.parse(is);
		else d = db.parse(f);
		
		return d;
	}
	
	
	
	/**
	 * Parses the XML source with SAX into a new data model.
	 *
	 * @param xmlSource a file name, File or InputStream
	 */
	private void readSAXDocument(Object xmlSource) throws Exception {
		// The matching debugMessageLN ends this line. An exception during parsing skips it.
		Globals.debugMessage("XMLDataHandler : Using SAX to parse ... ");
		// Determine if xmlSource is a Filename (String), File, or InputStream
		boolean bStream = false;
		File f = null;
		InputStream is = null;
		if (xmlSource instanceof String) f = new File((String)xmlSource);
		else if (xmlSource instanceof File) f = (File)xmlSource;
		else if (xmlSource instanceof InputStream) {
			bStream = true;
			is = (InputStream)xmlSource;
		}
		else {
			throw new RuntimeException("\nreadXMLDocument() : Unrecognized parameter 'o' = " + xmlSource);
		}
		
		
		
		// dm is replaced before parsing. After a failed parse it holds whatever the handler had
		// added so far, and the previous model is gone.
		dm = new XMLDataModel();
		// The SAX handler gets this model and fills it while sp.parse runs.
		SchemaHandler sh = new SchemaHandler(dm);
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser sp = spf.newSAXParser();
		if (bStream) sp.parse(is, sh);
		else sp.parse(f, sh);
		
		Globals.debugMessageLN();
	}
	
	
	
	
	/**
	 * Registers a query into memory.
	 */
	public void registerQuery(Object queryId, String query) throws Exception { }
	
	
	public Vector getQueryTables(Object queryId) throws Exception { return null; }
	
	
	public Vector getQueryColumns(Object queryId, String tableName) throws Exception { return null; }
	
	
	/**
	 * Gets rows from a query
	 */
	public ITable getQueryResult(Object queryId, String query) throws Exception { return null; }
	
	
	/**
	 * Gets a registered query.
	 */
	public String getQuery(Object queryId) { return null; }
	
	
	
	
	
	/**
	 * Gets a table from the data source.
	 *
	 * @param querycontents <code>Hashtable</code> A <code>Hashtable</code> containing querycontents.
	 * @param readers <code>String</code> Passed on to the application data handler.
	 *
	 * @returns Table <code>ITable</code>.
	 *
	 */
	public ITable getTable(Hashtable querycontents, String readers) throws Exception {
	
		// A missing query, a missing FROM or an empty FROM all return null rather than an empty
		// table.
		if (querycontents == null) return null;
		Vector vT = (Vector)querycontents.get("FROM");
		if (vT == null) return null;
		if (vT.isEmpty()) return null;
		System.out.print("XMLDataHandler : Registering XML table data ... ");
		AppDataHandler adh = new AppDataHandler();
		for (int i=0;i<vT.size();i++) {
			// FROM entries must be Strings. The lookups below do not upper-case them, but the
			// model stores table names upper-cased, so FROM names must already be upper-case.
			String sTable = (String)vT.elementAt(i);
			// Throws if not parsed. An unknown table fails inside getColumnNames.
			Vector vC = getColumnNames(sTable);
			Vector vColAccessors = new Vector();
			for (int j=0;j<vC.size();j++)
				vColAccessors.addElement(vC.elementAt(j) + "=getXMLColumn(" + vC.elementAt(j) + ")");
			Vector vDataSet = (Vector)dm.htTableData.get(sTable);
			// A table declared in the schema but without any record has no entry here, because
			// only addRecord creates the list.
			if (vDataSet == null) throw new RuntimeException("XMLDataHandler : getTable() ... No data found for table - " + sTable);
			// The first record stands in as the prototype object for registration. A blank
			// XMLObject is used if the list is empty.
			XMLObject xo = vDataSet.isEmpty() ? new XMLObject() : (XMLObject)vDataSet.firstElement();
			adh.registerObjectAsTable(xo, sTable, vColAccessors);
			adh.registerDataSet(sTable, vDataSet);
		}
		System.out.println("DONE");
		
		// A new AppDataHandler is built on every call, so registrations are not kept between
		// queries.
		ITable itable = adh.getTable(querycontents, readers);
		return itable;
		
	}
	
	
	
	
	/**
	 * Disconnects from the repository.
	 */
	 public void disconnect() throws Exception {}
	
	
	
	
	
	/**
	 * Gets the data source name.
	 *
	 * @return <code>String</code> The database name.
	 */
	public String getName() {
		return "XML DataSource";
	}
	
	
	
	
	/**
	 * Gets the table names from this data connection.
	 *
	 * @return <code>Vector</code> A Vector of table names
	 */
	public Vector getTableNames() throws Exception {
		if (!isConnected()) throw new RuntimeException("XMLDataHandler : getTableNames() ... not yet connected to DB");
		Vector vT = new Vector();
		// Keys are upper-cased by addTable, so the names come back upper-case and sorted.
		Enumeration eT = dm.htTableSchema.keys();
		while (eT.hasMoreElements()) {
			vT.addElement((String)eT.nextElement());
		}
		AppDataHandler.sortVector(vT);
		return vT;
	}
	
	
	
	
	/**
	 * Gets the column names from a table from this data connection.
	 *
	 * @return <code>Vector</code>  A Vector of column names.
	 */
	public Vector getColumnNames(String sTableName) throws Exception {
		if (!isConnected()) throw new RuntimeException("XMLDataHandler : getTableNames() ... not yet connected to DB");
		Vector vC = new Vector();
		// An unknown or differently cased name gives null here, and keys() then fails.
		Hashtable htCols = (Hashtable)dm.htTableSchema.get(sTableName);
		Enumeration eC = htCols.keys();
		while (eC.hasMoreElements()) {
			vC.addElement((String)eC.nextElement());
		}
		AppDataHandler.sortVector(vC);
		// The count bookkeeping entry shares the map with the columns and must not be reported as
		// a column.
		vC.removeElement(XMLDataModel.COLUMN_COUNT);
		return vC;
	}
	
	
	
	
	/**
	 * Gets the XML author.
	 *
	 * @return <code>String</code> The XML author
	 */
	public String getAuthor() throws Exception {
		return dm.getAuthor();
	}
	
	
	
	
	/**
	 * Gets the XML schema path.
	 *
	 * @return <code>String</code> The XML schema path
	 */
	public String getSchemaPath() throws Exception {
		return sSchemaPath;
	}
	
	
	
	
	/**
	 * Gets the database schema name.
	 *
	 * @return <code>String</code> The database schema name.
	 */
	public String getSchemaName() throws Exception {
		return dm.getSchema();
	}
	
	
	
	
	/**
	 * Gets the database catalog name.
	 *
	 * @return <code>String</code> The database catalog name
	 */
	public String getCatalogName() throws Exception {
		return dm.getCatalog();
	}
	
	
	
	
	
	/**
	 * Gets the property sheet for this data source object.
	 *
	 * @return <code>IPropertySheet</code> The property sheet for this data source object
	 */
	public IPropertySheet getPropertySheet() {
		// Created once, but the source label is refreshed on each call so it follows the latest
		// setXMLSourcePath.
		if (xps == null) xps = new XMLPropertySheet(this);
		((XMLPropertySheet)xps).setXMLSource(iSource);
		return (IPropertySheet)xps;
	}
	
	
	
	
	/**
	 * Indicates whether the database is connected or not.
	 *
	 * @return <code>boolean</code> Indicates is connected
	 */
	public boolean isConnected() throws Exception {
		return bParsed;
	}
	
	
	
	
	/**
	 * All files are connected when loaded up in the XMLDataHandler.
	 */
	public void connect() throws Exception {
	
	}
	
	
	
	
	/**
	 * Indicates if a data source requires a connection.
	 *
	 * @return <code>true</code> Indicating XML datasrc requires a connection
	 */
	public boolean requiresConnection() { return true; }
	
	
	
	
	
	/**
	 * Not supported; always returns null.
	 */
	public Object getColumnValues(String sTable, String sColumn, int iStart, int iCount) throws Exception {
		return null;
	}
	
	
	
	
	/**
	 * Sets the range of records to be collected from a query.
	 */
	public void setResultSetRange(int startRecordNo, int endRecordNo) {
	
	}
	
	
	
	
	/**
	 * Gets the data type for a table and column.
	 *
	 * @return <code>int</code> The data type, supporting multiple data types.
	 */
	public int getDataType(String sTable, String sColumn) {
		// Returns -1 when the column has no declared type or the type name is unknown.
		return dm.getColumnDataType(sTable, sColumn);
	}
	
	
	
	
	
	/**
	 * Sets the relationships.
	 *
	 * Each relationship is a fully qualified primary key and foreign key.
	 * Example: TABLE1.COL1^TABLE2.COL1
	 */
	public void setRelations(Vector vRelationships) {
		// Stored in the current model only. The next setXMLSourcePath builds a new model with an
		// empty list.
		dm.vRelationships = vRelationships;
	}
	
	
	/**
	 * Gets the table relations.
	 *
	 * Each relationship is a fully qualified primary key and foreign key.
	 * Example: TABLE1.COL1^TABLE2.COL1
	 */
	public Vector getRelations() throws Exception {
		return dm.vRelationships;
	}
	
	
	
}
