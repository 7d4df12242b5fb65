package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Takes an ERWQuery object and builds the data.

	This QueryProcessor doesn't do much optimization. It looks at the select,
	where and order by clauses and simply does a join or select on the
	appropriate tables, then applies DISTINCT and ORDER BY.
*/


public class QueryProcessor implements Serializable
{
	AppDataHandler adh = null;
	IntermediateResultSet irs = null;
	Vector vColumns = null;		//list all columns refd in the ERWQuery object
	Vector vTables = null;	//list all tables refd in the ERWQuery object
	boolean bDistinct=false;	//was DISTINCT clause used in SELECT
	String sSelect=null;  //eRW Query parts
	String sWhere=null;
	String sOrder=null;
	boolean[] sortMethods=null;
	int[] sortIndices=null;

	final static int NONE	=	0x00;
	final static int OR		=	0x10;
	final static int AND	=	0x20;

	final static int JOIN = 1;
	final static int SELFJOIN = 2;
	final static int FILTER	=	3;
	final static int RESULTSET = 4;

	/**	htERWQuery	ERWQuery object in Hashtable format
			adh			AppDataHandler object used to refer to the data
	*/
	QueryProcessor(Hashtable htERWQuery, AppDataHandler adh)
	{
		// Must run before the parsing below, which reads sSelect, sWhere and sOrder.
		makeQuery(htERWQuery);  //create internal eRWQueries
		this.adh = adh;  //save data handler
		// Clauses are joined with spaces so a dot at the end of one clause cannot merge with the
		// next. Columns come back uppercased and without duplicates, e.g. "a.x" and "a.x = 1" give
		// [A.X].
		vColumns = parseStringForCols(sSelect + ' ' + sWhere+ ' ' + sOrder);
		// Tables keep the order in which their columns were first seen.
		vTables = getTablesFromCols(vColumns);
		debugMessageLN("\nQueryProcessor EVALUATING ...\n");
		debugMessageLN("SELECT " + sSelect);  //print eRWQuery
		debugMessageLN("FROM " + vTables);
		debugMessageLN("WHERE " + sWhere);
		debugMessageLN("ORDER BY " + sOrder);
		debugMessageLN("\nStep no. 1 : Column references are " +  vColumns); //display column refs
		debugMessageLN("Step no. 2 : Table references are " +  vTables);  //display table refs
	}

	/**	Constructor with individual SELECT, WHERE and ORDER BY string
			@param sSelect		The SELECT clause
			@param sWhere			The WHERE clause
			@param sOrder			The ORDER BY clause
			@param fResultSet	Whether a ResultSet should be created immediately
	*/
	QueryProcessor(String sSelect, String sWhere, String sOrder, boolean fResultSet)
	{
		this.sSelect = sSelect;
		this.sWhere = sWhere;
		this.sOrder = sOrder;
		adh = new AppDataHandler();  //handler used to retrieve data
		irs = new IntermediateResultSet(this, adh);
		vColumns = parseStringForCols(sSelect + ' ' + sWhere+ ' ' + sOrder);  //FIXME: make sure user didn't include AS columns in EQUIJOIN
		vTables = getTablesFromCols(vColumns);  //used to create JOINS
		parseStringForCols(sSelect + ' ' + sOrder);  //find columns that refer to select
		if (fResultSet)	debugMessageLN("LOADING APPLICATION DATA ...\n");  //announce


			//trace queryProcessors eRWQuery
		debugMessageLN("\nQueryProcessor EVALUATING ...\n");
		debugMessageLN("SELECT " + sSelect);  //print eRWQuery
		debugMessageLN("FROM " + vTables);
		debugMessageLN("WHERE " + sWhere);
		debugMessageLN("ORDERBY " + sOrder);
		debugMessageLN("\nStep no. 1 : Column references are " +  vColumns); //display column refs
		debugMessageLN("Step no. 2 : Table references are " +  vTables);  //display table refs

		// A failure while building is printed and swallowed, so construction still completes.
		try
		{
			if (fResultSet)
			{
				debugMessage("\nStep no. 3 : Creating ResultSet ...\n");
				irs = sortMergeJoin(); //execute the query
			}
			else
				debugMessageLN("\nStep no. 3 : Finished (ResultSet NOT requested)");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/** Returns the ResultSet which contains the complete SELECT clause set
			after performing the join, select and ordering.
			@return null if no result set could be built for the condition

		Join is not optimal at all. Left side of a join grows monotonically and if
		there are more tables, it does a cross product. It is left to the user to
		do joins in right order

		TODO: Currently, the are expressions of type (F {AND} F) --> See notes
					I have F --> E OP E
					Have to handle AND natively
		FIXME: This code somehow needs to reorder the Joins to make sure that
					 we traverse the smallest JOIN trees		
	**/
	IntermediateResultSet sortMergeJoin() throws Exception
	{
		// Quoting is configured before the WHERE clause is parsed.
		LexicalAnalyser.setQuoteValues('\'', '"');

		TreeStaticFuncs.startTimer();  //collect how long we take to build

		SubTree stConditions = WhereTree.parseWhere(sWhere);  //get tree for parse
		IntermediateResultSet irs = null;   //gathers results as we join, filter

		// With no AND/OR gate, the WHERE clause is either empty or a single condition.
		Vector vGates = QueryOrder.getAllGates(stConditions);  //contains all gates (AND, OR)
		if (vGates.isEmpty())  //no gates?
		{
			if (stConditions != null)   //have a query condition?
			{
				ConditionNode cn = (ConditionNode)stConditions.getObject();   //grab the condition
				String sExpr = cn.getExpression();  //remember expr
				Vector vT = getTablesFromCols(parseStringForCols(sExpr));  //tables we need
				if (cn.getType() == JOIN)  //equijoin condition?  FIXME: check table!!
				{
					Vector vEQUIs = new Vector(1);
					vEQUIs.addElement(sExpr);

					// An equijoin takes its two tables from the first and last table the
					// expression references.
					String sFirstTable = (String)vT.firstElement();  //have two tables
					String sSecondTable = (String)vT.lastElement();

					irs = IntermediateResultSet.createFromTable(this, adh.getTableDefinition(sFirstTable), sFirstTable);  //create result set of first table
					IntermediateResultSet irsTemp = IntermediateResultSet.createFromTable(this, adh.getTableDefinition(sSecondTable), sSecondTable); //create resultset of second table
					IntermediateResultSet.equijoinResultSets(irs, irsTemp, vEQUIs);  //key equality condition join rows
				}
				else if ((cn.getType() == FILTER) || (cn.getType() == SELFJOIN))
				{
						//note we assume table reference is okay, but some times the code can
						//have code like this: where table1.colref > table2.colref
						//where table2 is same as table1
					if (vT.size() != 1)   //expression must be basic
						throw new RuntimeException("QueryProcessor : sortMergeJoin()\nUnable to process expression " + sExpr);
					String sT = (String)vT.firstElement();

					Vector vFSJ = new Vector(1);
					vFSJ.addElement(sExpr);

					irs = IntermediateResultSet.createFromTable(this, adh.getTableDefinition(sT), sT);  //create result set of f/sj table
					irs.apply_FILTERS_and_SELFJOINS(vFSJ);  //apply the selections
				}
				else  //simple join
				{
					// With a condition of no known kind, every table is cross-joined in FROM
					// order.
					for (int i = 0; i < vTables.size(); i++)  //join all the tables in FROM
					{
						String sTable = (String)vTables.elementAt(i);  //current table
						IObjectTable iot = adh.getTableDefinition(sTable);  //get its definition
						if (irs == null)  //first result set?
							irs = IntermediateResultSet.createFromTable(this, iot, sTable);
						else
						{
							IntermediateResultSet irsTemp = IntermediateResultSet.createFromTable(this, iot, sTable);
							IntermediateResultSet.joinResultSets(irs, irsTemp);  //cross product join
						}
					}
				}

				if (irs == null)
					return null;
			}

			// Tables referenced outside the WHERE condition are cross-joined onto the result.
			Vector vMT = IntermediateResultSet.getMissingTables(irs, vTables); //find tables not already joined
			for (int i = 0; i < vMT.size(); i++)
			{
				String sTable = (String)vMT.elementAt(i);  //current table
				IObjectTable iot = adh.getTableDefinition(sTable);
				IntermediateResultSet irsTemp = IntermediateResultSet.createFromTable(this, iot, sTable);
				IntermediateResultSet.joinResultSets(irs, irsTemp);  //join in correct order...left should be "smaller" as we go on
			}
		}
		else  //gates?
		{
			// Gates run from last to first, so irs ends up holding the result of the first gate in
			// vGates.
			for (int i = vGates.size() - 1; i >= 0; i--)
			{
				SubTree stGate = (SubTree)vGates.elementAt(i);
				irs = SequenceGenerator.executeGate(this, stGate);  //evaluate next conjunctive expression
			}
		}

		// DISTINCT runs first and leaves sortIndices and sortMethods set; parseOrderBy below
		// replaces them.
		if (bDistinct)  //if DISTINCT...eliminate duplicates by sorting and comparison
			implementDistinct(irs, sSelect);

		// On an empty result ORDER BY is skipped, so its columns are not looked up.
		if (irs.hasAnyRecords())
		{
			debugMessage("Processing ORDER BY ... ");
			parseOrderBy(irs, sOrder);  //ORDER BY clause order
			// parseOrderBy allocates both arrays with the same length. An empty ORDER BY gives
			// length 0 and takes the "NONE" branch.
			if (sortIndices.length != sortMethods.length)  //expect as many a columns as their methods
				throw new RuntimeException("QueryProcessor : sortMergeJoin()\nORDER BY clause wasn't correctly parsed");
			if ((sortIndices.length >= 1) && (sortMethods.length >= 1))
			{
				// The node after the last one is the exclusive end marker for the sort.
				qsort(irs.llRows.getRoot(), irs.llRows.getLast().getNext());  //sort the resultset
				debugMessageLN("DONE");
			}
			else
				debugMessageLN("NONE");
		}

		// The cursor is set up after sorting, so rows are read in their final order.
		irs.setupCursor();  //create Iterator to get rows from

		TreeStaticFuncs.stopTimer();  //print timing info
		return irs;
	}

	/** Returns all the tables referenced by the given vector of columnrefs
			@param vCols The Columns whose tables have to be found
			@return The tables required for joining these columns
	*/
	static Vector getTablesFromCols(Vector vCols)
	{
		Vector vTables = new Vector();  //store tables

		for (int i = 0; i < vCols.size(); i++)  //go through columns, find tables
		{
			// Expects qualified names, since getTable returns null for a name without a dot.
			String sTable = getTable(((String)vCols.elementAt(i))).toUpperCase();  //get current table
			if (!vTables.contains(sTable))
				vTables.addElement(sTable);
		}
		return vTables;
	}

	Vector getColsForTables(Vector vT)
	{
		Vector vC = new Vector();	//cols for tables

		for (int i = 0; i < vT.size(); i++)	//get all cols
		{
			Vector vCols = getColsForTable((String)vT.elementAt(i));	//get cols for this table
			for (int j = 0; j < vCols.size(); j++)	//go through all
				vC.addElement(vCols.elementAt(j));
		}
		return vC;
	}

	Vector getColsForTable(String sT)
	{
		Vector vCols = new Vector();		//get all columns for table

		// A null table matches no column.
		if (sT == null)					//if no table, nothing
			return vCols;

		for (int i = 0; i < vColumns.size(); i++)	//go over all and compare tables
		{
			String sC = (String)vColumns.elementAt(i);	//get next
			String sTable = getTable(sC);
			// Tables match case-insensitively, and columns keep their order in vColumns.
			if (sT.equalsIgnoreCase(sTable))
				vCols.addElement(sC);
		}
		return vCols;
	}


	/**	Returns the total number of columns refd this query processor
	*/
	int getTotalColumns()
	{
		return vColumns.size();
	}

		/** Returns Column without the table specification
				@param sQ Qualified column name
				@return Column name
				Returns null if sQ is null
		*/

	static String getColumn(String sQ)
	{
		if (sQ == null)
			return null;

		// Only the first dot splits. A qualified name is uppercased and a bare one returned as
		// given, e.g. "emp.name" gives "NAME" and "name" stays "name".
		int i = sQ.indexOf('.');
		if (i == -1)
			return sQ;
		return sQ.substring(i+1).toUpperCase();
	}

	static String getTable(String sQ)
	{
		if (sQ == null)
			return null;

		int i = sQ.indexOf('.');
		// An unqualified name has no table.
		if (i == -1)
			return null;
		return sQ.substring(0, i).toUpperCase();
	}

	/**	Parses the given SQL string and returns any columns referenced in there.
			@param s	The string that is a complete valid SQL query
			@return Columns in the query string
	*/
	static Vector parseStringForCols(String s)
	{
		Vector vColumns = new Vector();

		String sFixed = s;

		boolean bQuote = false;  //FIXME: " can be a column ref!!
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Any of ', ` or " toggles quoting, so a dot inside a literal such as 'a.b' is not
			// taken as a column reference.
			if ((c == '\'') || (c == '`') || (c == '"'))  //quotes?
				bQuote = !bQuote;

			if ((c == '.') && (!bQuote)) //dot
			{
				boolean bAnotherQuote = false;  //another matching quote
				String sStart = "";
				// Scans backwards for the table part, keeping a quoted identifier with its quotes.
				for (int j = i - 1; j >= 0; j--)
				{
					char cStart = s.charAt(j);  //going backwards, get Table
					if ((cStart == '\'') || (cStart == '`') || (cStart == '"'))
					{
						bAnotherQuote = !bAnotherQuote;
						sStart = cStart + sStart;
						if (!bAnotherQuote)
							break;
					}
					else if (bAnotherQuote || Character.isLetterOrDigit(cStart) || (cStart == '_'))
						sStart = cStart + sStart;
					else
						break;
				}

				String sEnd = "";
				// Scans forwards for the column part under the same rules.
				for (int k = i + 1; k < s.length(); k++)
				{
					char cEnd = s.charAt(k);	//get column's name
					if ((cEnd == '\'') || (cEnd == '`') || (cEnd == '"'))
					{
						bAnotherQuote = !bAnotherQuote;
						sEnd += cEnd;
						if (!bAnotherQuote)
							break;
					}
					else if (bAnotherQuote || Character.isLetterOrDigit(cEnd) || (cEnd == '_'))
						sEnd += cEnd;
					else
						break;
				}
				// Both sides must be non-empty, so a lone ".x" or "x." is ignored.
				if ((sStart.length() > 0) && (sEnd.length() > 0))
				{
					String sCol = (sStart + "." + sEnd).toUpperCase();	//copy column
					if (!vColumns.contains(sCol))  //copy unique columns
						vColumns.addElement(sCol);
				}
			}
		}
		return vColumns;
	}

	public static int compare(Object a, Object b)
	{
		// Nulls sort before any value.
		if ((a == null) && (b == null)) return 0;
		if ((a == null) && (b != null)) return -1;  //specify null ordering
		if ((a != null) && (b == null)) return 1;
		// The type is taken from a alone, and b is cast or converted to match.
		if (a instanceof String) 
			return(a.toString().compareTo(b.toString()));  //FIXME: use params for nullAsEmpty, sortNoCase
		else if (a instanceof java.lang.Number)
		{
			// Numbers of any class compare by their double value.
			double d1 = ((Number)a).doubleValue();
			double d2 = ((Number)b).doubleValue();
			return (d1 == d2 ? 0 : (d1 < d2 ? -1 : 1));
		}
		else if (a instanceof java.util.Date)
		{
			// Dates compare at whole-second resolution, e.g. 1000 ms and 1999 ms are equal.
			long d1 = ((java.util.Date)a).getTime()/1000;
			long d2 = ((java.util.Date)b).getTime()/1000;
			return (d1 == d2 ? 0 : (d1 < d2 ? -1 : 1));
		}
		else
			return -1;    //unsupported types
  }

	/** Get the SQL Quote character for strings
	*/
	String getStringQuote()
	{
		return "'";
	}

	/** Get the SQL Quote character for identifiers
	*/
	String getIdentifierQuote()
	{
		return "`";
	}



	/**	Implements the DISTINCT operation over the ResultSet. It does
			this by sorting the rows on the projected columns and then
			suppressing duplicates.
	*/
	void implementDistinct(IntermediateResultSet irs, String sSelect) throws Exception
	{
		debugMessage("Implementing DISTINCT ... ");
		// Every projected column is sorted ascending so that equal rows become adjacent before
		// suppressDuplicates.
		Vector vCols = parseStringForCols(sSelect);  //FIXME: Careful about table refs
		int nCols = vCols.size();
		sortIndices = new int[nCols];
		sortMethods = new boolean[nCols];

		for (int i = 0; i < vCols.size(); i++)
		{
			Integer iC = (Integer)irs.htColumns.get(vCols.elementAt(i));
			if (iC == null)
				throw new RuntimeException("QueryProcessor : implementDistinct()\nUnable to find colhdr for " + vCols.elementAt(i));
			sortIndices[i] = iC.intValue();
			sortMethods[i] = true;  //ascending
		}

		// With no projected columns, duplicate suppression is skipped.
		if (sortIndices.length < 1)
		{
			debugMessageLN("NO COLUMNS PROJECTED");
			return;
		}

		if (!irs.llRows.isEmpty())
		{
			debugMessage("\n\tSORTING on projected keys ... ");
			qsort(irs.llRows.getRoot(), irs.llRows.getLast().getNext());  //sort the resultset so we can discard duplicates
			debugMessageLN("DONE");
		}
		irs.suppressDuplicates(sortIndices);
	}


	/**	Parse the ORDER BY clause...
	*/
	void parseOrderBy(IntermediateResultSet irs, String sOrder) throws Exception
	{
		// Items are split on commas and uppercased, so the lookup below uses uppercase names.
		StringTokenizer st = new StringTokenizer(sOrder, ",");
		Vector vCols = new Vector();
		Vector vOrders = new Vector();

		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			s = s.trim().toUpperCase();
			Boolean bOrder = new Boolean(true);  //default ascending

			int i = s.indexOf(" ");
			if (i != -1)
			{
				// Only an exact "DESC" after the first space sorts descending; anything else is
				// ascending. For example, "a.x desc, b.y" gives A.X descending and B.Y ascending.
				String sO = s.substring(i + 1).trim();
				if (sO.equals("DESC"))
					bOrder = new Boolean(false);
				s = s.substring(0, i);
			}
			vCols.addElement(s);
			vOrders.addElement(bOrder);
		}

		int nCols = vCols.size();
		sortIndices = new int[nCols];
		sortMethods = new boolean[nCols];

		for (int i = 0; i < vCols.size(); i++)
		{
			Integer iC = (Integer)irs.htColumns.get(vCols.elementAt(i));
			// Every ORDER BY column must be present in the result's column headers.
			if (iC == null)
				throw new RuntimeException("QueryProcessor : parseOrderBy()\nUnable to find colhdr for " + vCols.elementAt(i) + "\nAvailable cols are ... " + irs.htColumns);
			sortIndices[i] = iC.intValue();
			sortMethods[i] = ((Boolean)vOrders.elementAt(i)).booleanValue();
		}
	}

	/** Compares the two rows, looks at the sortIndices
			@return true, if a sorts strictly before b, false otherwise
	*/
	boolean compare(Object[] a, Object[] b)
	{
		// Keys are tried in order, and a tie moves on to the next key.
		for (int i = 0; i < sortIndices.length; i++)
		{
			// Descending: a comes first when its value is greater.
			if (sortMethods[i] == false)
			{
				if (compare(a[sortIndices[i]], b[sortIndices[i]]) > 0)
					return true;
				else if (compare(a[sortIndices[i]], b[sortIndices[i]]) < 0)
					return false;
			}
			else
			{
				// Ascending: a comes first when b's value is greater.
				if (compare(b[sortIndices[i]], a[sortIndices[i]]) > 0)
					return true;
				else if (compare(b[sortIndices[i]], a[sortIndices[i]]) < 0)
					return false;
			}
		}
		// Rows equal on all keys do not sort before each other.
		return false;
	}

	/** Builds the eRW query from the given Hashtable object.
			@param htQuery Hashtable representing the eRW query
	*/
	void makeQuery(Hashtable htQuery)
	{
		sSelect = "";
		// The "SELECT" entry must be present.
		Vector v = (Vector)htQuery.get("SELECT");  //columns wanted
		for (int i = 0; i < v.size(); i++)
			sSelect += v.elementAt(i).toString() + ", ";  //build list with ',' separation

		// Drops the trailing ", ", e.g. [A.X, B.Y] gives "A.X, B.Y".
		if (!v.isEmpty())
			sSelect = sSelect.substring(0, sSelect.length() - 2);  //trim off last ', '

		sWhere = (String)htQuery.get("FILTER");  //directly get as string
		// An empty string rather than null, because parseOrderBy's StringTokenizer and the
		// concatenations need a string.
		if (sWhere == null)
			sWhere = "";
		sOrder = (String)htQuery.get("SORTORDER");
		if (sOrder == null)
			sOrder = "";
		Boolean b = (Boolean)htQuery.get("DISTINCT");
		// When DISTINCT is absent, bDistinct stays false.
		if (b == null)
			return;
		bDistinct = b.booleanValue();
	}

		/** Performs a quick sort on the linked list. nUpper is the end
				marker of the list
		*/
	static void qsort(Node nLower, Node nUpper, int iColumn)
	{
		// nUpper is exclusive, and an empty range ends the recursion.
		if ((nLower == null) || (nLower == nUpper))  //empty part of array
			return;

		Node nCurr = nLower;
		// The first node is the pivot, and smaller values move to its left.
		Object oTemp = ((Object[])nLower.getObject())[iColumn];  //keep copy of first elem

		for (Node nPivot = nLower.getNext(); nPivot != nUpper; nPivot = nPivot.getNext())  //for all rest in array
		{
			Object oPivot = ((Object[])nPivot.getObject())[iColumn];
			if (compare(oTemp, oPivot) > 0)  //first > pivot
			{
				nCurr = nCurr.getNext();  //move to new location
				LinkList.swapNodes(nPivot, nCurr);
			}
		}
		LinkList.swapNodes(nLower, nCurr);  //get the first element into it's correct place
		qsort(nLower, nCurr, iColumn);
		qsort(nCurr.getNext(), nUpper, iColumn);
	}


	/** Performs a quick sort on the linked list. nUpper is the end
			marker of the list
			Sorts lower to upper
	*/
	void qsort(Node nLower, Node nUpper)
	{
		if ((nLower == null) || (nLower == nUpper))  //empty part of array
			return;

		// Partitions the list in place with the first row as pivot and nUpper as the exclusive
		// end.
		Node nCurr = nLower;
		Object[] oTemp = (Object[])nLower.getObject();  //keep copy of first elem

		for (Node nPivot = nLower.getNext(); nPivot != nUpper; nPivot = nPivot.getNext())  //for all rest in array
		{
			Object[] oPivot = (Object[])nPivot.getObject();
			// Rows the pivot does not sort strictly before are gathered to its left.
			if (!compare(oTemp, oPivot))  //first doesn't sort before pivot
			{
				nCurr = nCurr.getNext();  //move to new location
				LinkList.swapNodes(nPivot, nCurr);
			}
		}
		// The pivot lands between the two partitions, which are then sorted on their own.
		LinkList.swapNodes(nLower, nCurr);  //get the first element into it's correct place
		qsort(nLower, nCurr);
		qsort(nCurr.getNext(), nUpper);
	}

		/**	Formats and displays the debug message. Used for debugging
				only. It looks up AppDataHandler to check whether
				debug messages are turned on
		*/
	static void debugMessageLN()
	{
		// Output appears only while AppDataHandler debug mode is on.
		if (!AppDataHandler.getDebugMode())
			return;

		System.out.println();
	}

		/**	Formats and displays the debug message. Used for debugging
				only. It looks up AppDataHandler to check whether
				debug messages are turned on
		*/
	static void debugMessageLN(String sMessage)
	{
		if (!AppDataHandler.getDebugMode())
			return;

		System.out.println(sMessage);
	}

		/**	Formats and displays the debug message. Used for debugging
				only. It looks up AppDataHandler to check whether
				debug messages are turned on
		*/
	static void debugMessage(String sMessage)
	{
		if (!AppDataHandler.getDebugMode())
			return;

		System.out.print(sMessage);
	}
}
