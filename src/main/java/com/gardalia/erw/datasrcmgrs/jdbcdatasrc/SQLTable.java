package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.ITable;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SQLTable implements the ITable for a JDBC data source
 *
 */

public class SQLTable implements ITable 
{
	ResultSet rs;
	Vector    ColumnNames;		//	Just the Column Names
	Vector	  QualifiedColNames;//	Upper-cased entries as given in the SELECT list (e.g. TABLE.COLUMN)
	Vector	  CurrentRow;
	long	  recnum = 0;
	Statement stmt;
	String	  Readers = null;
	Hashtable ProprietoryReaders = new Hashtable();
	String 	  IdQuoteStr = "`";
	JDBCHandler sds = null;
	int[]		colTypes = null;

    Hashtable metadata = null;
    
    /**
	 * Since the work of SQLTable is done in the constructor, 
	 * there is nothing to do here.
	 */
    public SQLTable(JDBCHandler sds)
    {
		this.sds = sds;
    }
    
	/**
	 * Constructor
	 * @param dbconnection Valid Connection instance to a data source
	 * @param ht Hashtable containing query instructions
	 * @param MRS MultipleRecordSet
	 * @param r Comma separated list of NAME-ClassName reader entries
	 * @param sds A reference to the invoking JDBCHandler (for access to column
	 * names or anything else cached ..)
	 * @exception java.lang.Exception
	 */
	public SQLTable(Connection dbconnection, Hashtable ht, boolean MRS, String r, JDBCHandler sds) throws Exception
	{
		String soID = null;
		this.sds = sds;
		IdQuoteStr = sds.getIdentifierQuote();
		if(ht.containsKey("SO_QUERY"))
		{
			soID = (String) ht.get("SO_QUERY");
			System.out.println("SQLTable : Executing Stored Object ... DONE");
			executeStoredObject(soID);
		}
		else
		{
			DatabaseMetaData dmd = dbconnection.getMetaData();
			boolean distinct = (Boolean) ht.get("DISTINCT");
			String query = "";

			query += 
				new StringBuffer("SELECT ")
					.append(distinct ? "DISTINCT " : "")
					.append(makeString(dmd, (Vector) ht.get("SELECT")))
					.append(" ");
			query += 
				new StringBuffer(" FROM ")
					.append(makeString(dmd, (Vector) ht.get("FROM")))
					.append(" ");

			if(ht.containsKey("FILTER"))
				query +=
					new StringBuffer(" WHERE ")
						.append(ciDBExpression((String) ht.get("FILTER")))
						.append(" ");

			if(ht.containsKey("SORTORDER"))					
				query += (" ORDER BY " + ciDBExpression((String) ht.get("SORTORDER")));

			//	Populate the Proprietory Readers Hash ...
			Readers = r;
			if(Readers != null)
			{
				StringTokenizer stk = new StringTokenizer(Readers, ",", false);
				while(stk.hasMoreTokens())
				{
					StringTokenizer t = new StringTokenizer(stk.nextToken(), "-", false);
					ProprietoryReaders.put(new String(t.nextToken().trim().toUpperCase()), Class.forName(t.nextToken()).newInstance());
				}
			}

			executeQuery(dbconnection, query, false);
		}

		//	Now that the query has been processed set up the QualifiedColumnNames from the SELECT list
		QualifiedColNames = new Vector();
		Vector v = (Vector) ht.get("SELECT");
		if(v == null)
			return;
		for(int i = 0; i < v.size(); i++)
		{
			QualifiedColNames.addElement((String.valueOf(v.elementAt(i)) + "").toUpperCase() ); 
		}
	}
	
	Object executeStoredObject(String soID) throws Exception
	{
		JDBCStoredObjectsImpl soJDBC = sds.getSOImplementation();
		Object oRet = soJDBC.executeStoredObject(soID);
		if(oRet instanceof ResultSet)
		{
			rs = (ResultSet)oRet;
			// For now let the column names go unqualified. Search on QualifiedColumnNames 
			ColumnNames 		= new Vector();
			QualifiedColNames	= new Vector();
			ResultSetMetaData rsmd = rs.getMetaData();
			int iColCount = rsmd.getColumnCount();
			colTypes = new int[iColCount];
			for( int i = 1; i <= iColCount; i++ )
			{
				colTypes[i-1] = rsmd.getColumnType(i);
				String column = rsmd.getColumnName(i);
				ColumnNames.addElement(column.toUpperCase());
				QualifiedColNames.addElement(column.toUpperCase());
			}
			stmt = soJDBC.getSOExecutable(soID);
			return rs;
		}
		else
			return oRet;
	}
	
	void executeQuery(
		Connection dbconnection,
		String query,
		boolean sample)
		throws Exception{

        stmt = dbconnection.createStatement();        
        try
        {
			Globals.debugMessageLN(GlobalResources.ERW_QUERY_GENERATED_EL+query +"\n");
			if(! stmt.execute(query))
			{
				new RuntimeException(GlobalResources.ERW_QUERY_FAILED + query);
			}
			rs = stmt.getResultSet();
			if(rs == null)
				return;

            metadata = new Hashtable();
			QualifiedColNames = new Vector();
			// For now let the column names go unqualified. Search on QualifiedColumnNames 
			ColumnNames = new Vector(0);
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCount = rsmd.getColumnCount();
			colTypes = new int[colCount];
			
			// Skip the rows before the start record number
			if(sds.getStartRecordNumber() > 0)
				while(recnum < sds.getStartRecordNumber() && nextRow()){}

			if (sample == false) 
			{
				for(int i = 1; i <= colCount; i++)
				{
					colTypes[i-1] = rsmd.getColumnType(i);
				}
				return;
			}

	        String column = null;
            String table = "TABLE";
			for(int i = 1; i <= colCount; i++)
			{
				column = rsmd.getColumnName(i);
				
				Vector vtemp = (Vector) metadata.get(table);
				if(vtemp == null)
					metadata.put(table, vtemp = new Vector());
				vtemp.addElement(column);
				ColumnNames.addElement(column.toUpperCase());
				QualifiedColNames.addElement(column.toUpperCase());
				
				colTypes[i-1] = rsmd.getColumnType(i);
			}
		}
		catch(Exception e)
		{
			if(stmt != null)
				stmt.close();
			stmt = null;
			throw e;
		}
	}
    
    Hashtable getMetaData( ) {
		return metadata;
    }

	private String makeString(DatabaseMetaData dmd, Vector v){
		String retval = "";
		
		for(int i = 0; i < v.size(); i++)
		{
			String temp = v.elementAt(i).toString();

			temp = new String(temp.trim()).trim();
			if(temp.indexOf(".") > 0) // Qualified by a tablename
			{
				String temp1 = temp.substring(0, temp.indexOf(".")); // TableName for a column makes this up
				String temp2 = temp.substring(temp.indexOf(".") + 1); // ColumnName
				temp1 = temp1.trim();
				temp2 = temp2.trim();

				if( sds != null )
				{
					temp1 = csTableNames(temp1);
					temp2 = csColumnNames(temp1, temp2);
				}
				
				if(temp1.indexOf(" ") > 0 && !temp1.startsWith(IdQuoteStr))
				{
					temp1 = IdQuoteStr + temp1 + IdQuoteStr;
				}
				if(temp2.indexOf(" ") > 0 && !temp2.startsWith(IdQuoteStr))
				{
					temp2 = IdQuoteStr + temp2 + IdQuoteStr;
				}
				
				temp = temp1 + "." + temp2;

				// Check if we can prepend Schema
				if( sds.bPrependSchema == true )
				{
					String sSchema = null;
					try
					{
						sSchema = getUser(dmd, temp1);
					}
					catch(Exception E){}
					if(sSchema == null)
						sSchema = "";
					else
						sSchema += ".";
					temp = sSchema + temp;
					Globals.debugMessageLN("SQLTable : prepending schema for " + temp );
				}
			}
			else
			{
				String sSchema = null;
				if( sds != null )
				{
					temp = csTableNames(temp);
					// Look up the schema only when it is to be prepended.
					if(sds.bPrependSchema == true)
					{
						try
						{
							sSchema = getUser(dmd, temp);
						}
						catch(Exception E){}
					}
				}
				
				//	Quote the table name if it contains spaces and is not already quoted
				if(temp.indexOf(" ") > 0 && !temp.startsWith(IdQuoteStr))
				{
					temp = IdQuoteStr + temp + IdQuoteStr;
				}
				//	Prepend the Schema if there.
				if( ( sSchema != null ) &&
					( sSchema.trim().length() > 0 )
				  )
				{
					temp = sSchema + "." + temp;
				}				
			}
			
			retval = retval + temp;
			if((i+1) < v.size())
				retval = retval + ", ";
		}
		return retval;
	}

    // Case sensitive table name
    private String csTableNames(String sT)
    {
		boolean bQuotes = sT.startsWith( IdQuoteStr );
		
		if( bQuotes == true )
			sT = sT.substring( 1, sT.length() - 1);
			
   		sT = ciSearchVector(sds.TableNames, sT);
		
		// Check if the resultant string has LOWER case characters
		if( sds.bLowercaseQuotes == true &&
			bQuotes == false )
		{
			for(int ci = 0; ci < sT.length(); ci++)
			{
				if( Character.isLowerCase( sT.charAt(ci) ) == true )
				{
					bQuotes = true;
					break;
				}
			}
		}
	 
    	if( bQuotes == true)
    		sT = IdQuoteStr + sT + IdQuoteStr;
    		
		return sT;
    }
    
    // Case sensitive COLUMN name
	private String csColumnNames(String st, String sC)
	{
		// Search for Quote. Remove it for a second and test
		boolean bQuotes = sC.startsWith( IdQuoteStr );
		
		if( bQuotes == true )
			sC = sC.substring( 1, sC.length() - 1 );

		// Ok now sC is not quoted. 
		Vector v = null;
		try
		{
			v = sds.getColumnNames( st );
		}
		catch(Exception E){}
		sC = ciSearchVector( v, sC );

		// Check if the resultant string has LOWER case characters
		if( sds.bLowercaseQuotes == true &&
			bQuotes == false )
		{
			for(int ci = 0; ci < sC.length(); ci++)
			{
				if( Character.isLowerCase( sC.charAt(ci) ) == true )
				{
					bQuotes = true;
					break;
				}
			}
		}
		if( bQuotes == true )
		{
			sC = IdQuoteStr + sC + IdQuoteStr;
		}			
		return sC;
	}

    // Search a vector of Strings case insensitively, returning the stored spelling
	private String ciSearchVector(Vector v, String s)
	{
		String found = s; // Default not found
		if( v == null )
			return found;
		for(int i = 0; i < v.size(); i++)
		{
			String sv =(String) v.elementAt(i);
			if( sv.equalsIgnoreCase(s) == true )
			{
				found = sv;
				break;
			}
		}
		
		// Otherwise the one sent to us is the one .. simply return it
		return found;
	}


	// Find "(word).(word)" patterns like "table_name1.col_name1"
	// and replace them with the appropriate case
	String ciDBExpression(String s)
	{
		if( s == null )
			return null;
		
		String sFixed = s;
		boolean bQuote = false;
		int offset = 0;
		// Search for the dot 
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if( c == '\'' )
				bQuote = !bQuote;
			if( c != '.' ||
				bQuote == true )
			{
				continue;
			}
			// If we reach here implies we found a dot NOT inside quote !
			// Scan BEFORE and scan AFTER the DOT for letters and digits
			int j = i - 1 ;
			boolean bAnotherQuote = false;
			String sStart = "";
			for( ; j >= 0 ; j--)
			{
				char cStart = s.charAt(j);
				if( cStart == '\'' )
				{
					bAnotherQuote = !bAnotherQuote;
					sStart = cStart + sStart;
					if( bAnotherQuote == false ) // Closing quote reached
						break;
				}
				else
				{
					if( bAnotherQuote == false &&
						!Character.isLetterOrDigit( cStart ) &&
						cStart != '_' )
						break;
					sStart = cStart + sStart;
				}
			}
			
			int k = i + 1;
			String sEnd = "";
			for( ; k < s.length() ; k++)
			{
				char cEnd = s.charAt( k );
				if( cEnd == '\'' )
				{
					bAnotherQuote = !bAnotherQuote;
					sEnd += cEnd;
					if( bAnotherQuote == false ) // Closing quote reached
						break;
				}
				else
				{
					if( bAnotherQuote == false &&
						!Character.isLetterOrDigit( cEnd ) &&
						cEnd != '_' )
						break;
					sEnd += cEnd;
				}
			}

			if( sStart.length() <= 0 ||
				sEnd.length() <= 0 )
			{
				continue;
			}
			if( Character.isDigit( sStart.charAt(0) ) == true ||//Column names cannot start with a digit
			 	Character.isDigit( sEnd.charAt(0) ) == true)//Column names cannot start with a digit
			{
				continue;
			}


			if( sStart.charAt(0) == '\'' )
				sStart = sStart.substring(1, sStart.length() - 1 );
			if( sEnd.charAt(0) == '\'' )
				sEnd = sEnd.substring(1, sEnd.length() - 1 );
			
			// Table names
			sStart = csTableNames( sStart );
			// Column Names
			sEnd = csColumnNames( sStart, sEnd );
			if( sStart.indexOf(" ") != -1 &&
				sStart.startsWith(IdQuoteStr) == false)
			{
				sStart = IdQuoteStr + sStart + IdQuoteStr;
				offset += 2;
			}
			if( sEnd.indexOf(" ") != -1 &&
				sEnd.startsWith(IdQuoteStr) == false)
			{
				sEnd = IdQuoteStr + sEnd + IdQuoteStr;
				offset += 2;
			}

			String sSchema = "";
			if(sds.bPrependSchema == true)
			{
				try
				{
					DatabaseMetaData dmd = sds.dbconnection.getMetaData();
					sSchema = getUser(dmd, sStart );
				}
				catch(Exception E){}
				if( sSchema != null &&
					sSchema.equals("") == true)
				{
					sSchema = null;
				}
				if(sSchema == null)
					sSchema = "";
				else
				{
					sSchema += ".";
					i += sSchema.length();
				}
			}

			sFixed = sFixed.substring( 0, ( j >= 0 && s.charAt( j ) == '\'' ) ? j : j + 1 ) + sSchema + sStart + "." + sEnd + 
							 ( k < s.length() ? s.substring( s.charAt( k ) == '\'' ? k + 1 : k ) : "");
			s = sFixed;
		}
		return sFixed;
	}

	private String getUser(DatabaseMetaData dmd, String sTable) throws Exception
	{
		// As this function is for table, don't send the quote !
		if(sTable.startsWith(IdQuoteStr))
			sTable = sTable.substring(1, sTable.length() - 1);
		
		ResultSet rsT = dmd.getTables(null, null, sTable, null);
		String sSchema = null;
		try
		{
			if(rsT.next())
				sSchema = rsT.getString("TABLE_SCHEM");
		}
		finally
		{
			rsT.close();
		}
		return sSchema;
	}

	public Object getRecordNumber() throws Exception{return new Long(recnum);}
	
	/**
	 * Loads the next row into the currentRow Vector
	 * @return true if all rows have not been read
	 * @exception java.lang.Exception
	 */
	public boolean nextRow() throws Exception
	{
		
		// Stop once the end record number has been passed
		if( sds.getEndRecordNumber() > 0 && 
			sds.getEndRecordNumber() < recnum )
		{
			if (stmt != null)
				stmt.close();
			stmt = null;
			rs = null;
			return false;
		}
		
		if (stmt == null)
			return false;

		if(rs == null)
		{
			stmt.close();
			stmt = null;
			return false;
		}
		if(! rs.next())
		{
			if(!stmt.getMoreResults()){//No more results even
				stmt.close();
				rs = null;
				colTypes = null;
				return false;
			}
			else{
				
				rs = stmt.getResultSet();
				if(rs != null)
				{
					ResultSetMetaData rsmd = rs.getMetaData();
					colTypes = new int[rsmd.getColumnCount()];
					for(int i = 0; i < colTypes.length; i++)
						colTypes[i] = rsmd.getColumnType(i + 1);
					return nextRow();
				}
			}
		}
		if(rs == null){
			stmt.close();
			stmt = null;
			colTypes = null;
			return false;
		}
	
		CurrentRow = new Vector();
		for(int i = 0; i < colTypes.length; i++)
		{
			Object o = null;
			if( colTypes[i] == Types.NVARCHAR)
			{
				o = rs.getString( i + 1 );//Works out fine even for a NULL
			}
			else
				o = rs.getObject(i + 1);
			
			if(o == null)
				o = new NULL();//We need to distinguish between NULL values and 0 values
			
			CurrentRow.addElement(o);
		}
		recnum++;
		return true;
	}
	

	//	Returns the entry at a Column from the currentRow Vector
	public Object getValue(String ColName) throws Exception
	{ 
		//	Remove the Traling and Leading Blanks.
		ColName = new String(ColName.trim());
		
		int i = QualifiedColNames.indexOf(ColName.toUpperCase());
		if(i==-1)
		{
			i=  ColumnNames.indexOf(ColName.toUpperCase());
			if(i == -1)
				return new Double(0);
		} 
		Object o = CurrentRow.elementAt(i);
		
		if(o != null && o instanceof String)
		{
			//	Convert escaped "\n" sequences into new lines
			o = ESLStaticFuncs.searchAndReplace(o.toString(), "\\n", "\n");
		}
		return o;
	}
}
