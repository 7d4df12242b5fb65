/*
 * SAX callbacks build an XMLDataModel from a single XML document that holds both the schema and
 * the data. Elements whose names start with "__" set formats, schema, catalog, table and column
 * declarations, and relationship pairs. An element named after a declared table opens that table's
 * data block. Inside it, each "__" element creates a fixed-size XMLObject record, and each closing
 * non-"__" element stores its collected text in that record's column. State passes between
 * callbacks through sLastTable, sLastString, iState, xo and the flags, so tables must be declared
 * before their data appears. Relationships go to the model only at endDocument.
 */
package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/** Handler to intercept the SAX parser events fired when reading a XML file to determine the schema information. */
class SchemaHandler extends HandlerBase
{
    /**
     * START after an opening tag, END after a closing one. In <T><__r><A>1</A></__r></T>, closing
     * A arrives with START and stores "1". Closing T then arrives with END, so it skips the value
     * branch and reaches the table-end branch.
     */
    int iState = IDLE;
    private static final int IDLE = 0;
    private static final int START = 1;
    private static final int END = 2;
    
    /**
     * Text gathered since the last opening tag; startElement resets it, so it holds the content of
     * the innermost leaf element.
     */
    private String sLastString = "";
    /**
     * Set both by a "__table" declaration, for the "__column" declarations that follow, and by the
     * opening of a data block, for its records and values.
     */
    private String sLastTable = null;
    
    //while processing records, bTableBlock is set to true till the table block ends
    boolean bTableBlock = false;
    //bRels is true while inside the block of relationship definitions between tables
    boolean bRels = false;
    //defined relationships, collected from the pairs of the relationships block
    Vector vRels = null;
    
    //XMLObject is the xml row (record)
    XMLObject xo = null;
    
    //XMLDataModel is the data model
    XMLDataModel dm = null;
    
    SchemaHandler(XMLDataModel dm)
    {
        this.dm = dm;
    }
    
    //  =========================================================================
    //  SAX DocumentHandler methods
    //  =========================================================================

    public void processingInstruction(String target, String data) throws SAXException 
    {
        super.processingInstruction(target, data);
    }

    public void notationDecl(String name, String publicId, String systemId) 
    {
        super.notationDecl(name, publicId, systemId);
    }

    public void startDocument() throws SAXException 
    {
        super.startDocument();
        
        // A new vector for each parse, so pairs from an earlier document are not carried over.
        vRels = new Vector();
    }

    public void endDocument() throws SAXException 
    {
        super.endDocument();
        
        // Relationships reach the model only here, so an aborted parse never sets them.
        dm.setRelationships(vRels);
    }

    public void startElement(String sElement, AttributeList al) throws SAXException 
    {
        super.startElement(sElement, al);
        
        // Most reserved names are matched in any letter case, but "__table" and "__column" are
        // matched exactly.
        if( sElement.equalsIgnoreCase("__dsschema" ) )
        {
            System.out.print("\nXMLDataHandler : Initializing SCHEMA ... ");
        }
        else if( sElement.equalsIgnoreCase("__dataset") )
        {
            System.out.print("\nXMLDataHandler : Fetching DATASET ... ");
        }
        else if( sElement.equalsIgnoreCase("__formats") )
        {
            dm.setDateFormat(al.getValue("date"));
            dm.setTimeFormat(al.getValue("time"));
            dm.setTimeInstantFormat(al.getValue("timeinstant"));
        }
        else if( sElement.equalsIgnoreCase("__relationships") )
        {
            bRels = true;
        }
        else if( sElement.equalsIgnoreCase("__pair") )
        {
            if( bRels )
            {
                String sLHS = al.getValue("lhsname");
                String sRHS = al.getValue("rhsname");
                String sRelType = al.getValue("reltype");
                
                // Each pair becomes one uppercase string "LHS-RHS, TYPE": lhsname a, rhsname b and
                // reltype one give "A-B, ONE". A missing attribute shows up as "NULL". Pairs
                // outside a "__relationships" block are ignored.
                vRels.addElement(String.valueOf(new StringBuffer(String.valueOf(sLHS)).append("-").append(sRHS).append(", ").append(sRelType)).toUpperCase());
            }
        }
        else if( sElement.equalsIgnoreCase("__schema" ) )
        {
            dm.setSchema(al.getValue("name"));
        }
        else if( sElement.equalsIgnoreCase("__catalog") )
        {
            dm.setCatalog(al.getValue("name"));
        }
        else if( sElement.equals("__table") )
        {
            // Table names are stored in uppercase, and later columns and records are tied to this
            // name.
            sLastTable = al.getValue("name").toUpperCase();
            dm.addTable(sLastTable);
            System.out.print(String.valueOf(new StringBuffer("\n\t").append(sLastTable).append("(")));
        }
        else if( sElement.equals("__column") )
        {
            String sColumn = al.getValue("name").toUpperCase();
            dm.addColumn(sLastTable, sColumn);
            
            String sType = al.getValue("type");
            System.out.println("Data type is "+sType);
            // Column types are keyed "TABLE.COLUMN", e.g. "EMP.NAME" maps to the raw type
            // attribute.
            dm.htColProps.put(String.valueOf(new StringBuffer(String.valueOf(sLastTable)).append(".").append(sColumn)), sType);
            
            System.out.print(String.valueOf(sColumn.toUpperCase()).concat(", "));
        }
        else if( !sElement.startsWith("__") && dm.hasTable(sElement) )
        {
            bTableBlock = true;
            // Cleared so that text closing before the first record in the block is not stored
            // anywhere.
            xo = null;
            
            sLastTable = sElement.toUpperCase();
        }
        else if( sElement.startsWith("__") && bTableBlock )
        {
            // A result of -1 means the table has no columns, and parsing stops with a runtime
            // exception.
            int nCols = dm.getColumnCount(sLastTable);
            if( nCols == -1 )
                throw new RuntimeException("XMLDataHandler : Unable to find any columns for table ".concat(String.valueOf(sLastTable)));
            
            xo = new XMLObject();
            xo.setXMLTable(dm, sLastTable);
            xo.createFixedSizeRecord(nCols);
            // The empty record is added to the model at once; the closing column tags that follow
            // fill this same object.
            dm.addRecord(sLastTable, xo);
        }
        
        iState = START;
        sLastString = "";
        
        if( al.getLength()>0 )
        {
            for(int i=0;i< al.getLength();i++)
            {
                al.getName(i);
                al.getType(i);
                al.getValue(i);
            }
        }
    }

    public void endElement(String sElement) throws SAXException 
    {
        super.endElement(sElement);
        if( sElement.equals("__table") )
        {
            System.out.print(")");
        }
        else if( sElement.equalsIgnoreCase("__relationships") )
        {
            bRels = false;
        }
        else if( !sElement.startsWith("__") && iState != END && xo != null )
        {
            String sColumn = sElement.toUpperCase();
            int iColIndex = dm.getColumnIndex(sLastTable, sColumn);
            // The model's column index is shifted down by one before it is used as the record
            // position.
            xo.setColumnValue(sLastString, iColIndex-1);
        }
        else if( !sElement.startsWith("__") && dm.hasTable(sElement) )
        {
            // Reached only when the table element closes with iState START (an empty block) or
            // with no current record.
            System.out.print(String.valueOf(new StringBuffer("\n\t").append(sLastTable).append(" (").append(dm.getRecordCount(sLastTable)).append(" records)")));
            bTableBlock = false;
        }
        
        iState = END;
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) 
    {
        super.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException 
    {
        super.characters(ch, start, length);
        // Each call appends to the text stored since the last opening tag, so a column gets all of
        // its chunks.
        sLastString = sLastString.concat(String.copyValueOf(ch, start, length));
    }

    public void ignorableWhitespace(char[] ch, int start, int length) 
    throws SAXException 
    {
        super.ignorableWhitespace(ch, start, length);
    }
}
