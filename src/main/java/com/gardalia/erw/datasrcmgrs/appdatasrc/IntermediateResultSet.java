/*
 * Holds a query's working rows as a linked list of Object[] tuples, with a map from column name to
 * tuple position, and combines such sets by sort-merge joins, unions, cartesian products and
 * condition filters. Most operations build their output in llTempAppended and then call
 * updateResultSet, which swaps that list in as llRows and resets the cursor. Joins also merge the
 * table list and widen the column headers before the swap. Row access by index walks from the
 * shared cursor node, so the sort-merge loops steer that cursor with advanceCursor and
 * setCursorValue. Once setupCursor has run, callers read rows through nextRow and getValue,
 * bounded by the AppDataHandler's start and end record numbers.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.engine.ITable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An intermediate result set used internally by the QueryProcessor.
 *
 * Main purpose: A temporary object friendly to perform joins/filters/conditions.
 */

class IntermediateResultSet implements ITable,
                                       Serializable {

  /**
   * Number of column headers. extendRSColumns grows it, and getColumnCount returns it to size the
   * combined tuples built by joins.
   */
  int nCols=0;
  /**
   * Row count. updateResultSet recounts it from llRows, while direct inserts and duplicate removal
   * adjust it by hand; hasAnyRecords reads it before each sort-merge.
   */
  int nRows=0;
  /**
   * Index of the row nCursor points at, or -1 before the first nextRow after setupCursor. Every
   * index-based accessor walks from the nCursor/iCursorRS pair, so the two must always move
   * together.
   */
  int iCursorRS=-1;
  /**
   * Saved copy of the cursor index, written by saveCursor together with nBackup and restored as a
   * pair by restoreCursor.
   */
  int iBackupPtr=-1;
  private Node nBackup;

  private Node nCursor=null;

  /**
   * Maps a column name to the Integer position of that column in every tuple. extendRSColumns
   * stores the keys upper-cased, and containsColumn and getValue upper-case the name before
   * looking it up.
   */
  Hashtable htColumns=null;
  int sortedCol=-1;
  /**
   * Entry i names tuple column i. The constructor leaves it null, and createFromTable starts it as
   * an empty array before extendRSColumns fills it.
   */
  String[] sColHdrs=null;

  /**
   * Upper-cased names of the tables whose columns this set carries; addTables skips names already
   * present.
   */
  Vector vTables=null;
  /**
   * Current rows; each node holds one Object[] tuple laid out as in sColHdrs.
   */
  LinkList llRows=null;
  /**
   * Output list for joins and filters; it is transient, so it is not serialized with the rows.
   */
  transient LinkList llTempAppended=null;
  transient QueryProcessor qp=null;

   AppDataHandler adh=null;
 static final Object[] O_INT_PARM={new Integer(0)};
  /**
   * Set only by setupCursor; when true, nextRow also enforces the handler's end record number.
   */
  private boolean isFinalResultSet=false;

  /**
   * The constructor leaves sColHdrs null, so a caller must assign it before calling
   * extendRSColumns, which reads its length.
   */
  IntermediateResultSet(QueryProcessor qp,AppDataHandler adh)    {
    this.qp=qp;
     this.adh=adh;

    // Initialize all your data structures
    htColumns    = new Hashtable();
    vTables      = new Vector();
    llRows       = new LinkList(); // Rows produced by joins/filters are collected in llTempAppended
                                 // instead of llRows; updateResultSet() then swaps the temp list in.
    llTempAppended=new LinkList();
  }
  void primaryJoin(String[] sTable,Vector vEquiJoins) throws Exception {
	// Deprecated - always throws.
    throw new RuntimeException("IntermediateResultSet: Cannot execute primaryJoin anymore - deprecated operation");
  }

  void extendSortMerge(String sTable,Vector vEquiJoins,SubTree stGate) throws Exception {
	  // Deprecated - always throws.
	throw new RuntimeException("IntermediateResultSet: Cannot execute extendSortMerge anymore - deprecated operation");
  }
  /**
   * The result always ends up in irs1, and the strategy is chosen by shared column names. For
   * example, irs1 {A,B} and irs2 {A,B,C} give a whole union, irs1 {A,C} and irs2 {A,B} give an
   * intersection on A, and sets with no names in common give a cartesian product.
   */
  static void joinResultSets(IntermediateResultSet irs1,IntermediateResultSet irs2) throws Exception {

	// This function joins two resultsets on the basis of common columns. If no common columns
	//  are present - will execute an EXPENSIVE cartessian product (no index)

    QueryProcessor.debugMessage("Performing JOIN between resultsets ");

    // Row 0 holds the irs1 positions and row 1 the irs2 positions, one pair per shared name; the
    // result is null when no name is shared.
    int[][] iCommonCols=getCommonColumns(irs1,irs2);

    // The sort-merge scans begin at row 0 and getObjectAt walks from the cursor, so both cursors
    // must start at the root.
    irs1.resetCursor(); irs2.resetCursor();

    if (iCommonCols!=null) {

     // performWholeUnion appends straight into irs1.llRows. Returning here skips updateResultSet,
     // which would otherwise swap in the still-empty temp list.
     if (isSameStructure(irs1,irs2))
     {
      // If two resultsets have same structure, merges can be performed.
      performWholeUnion(irs1,irs2,iCommonCols);

      QueryProcessor.debugMessageLN("DONE\n\tUpdated resultset has "+irs1.llRows.getNodeCount()+ " rows");
      QueryProcessor.debugMessageLN("DONE");
      return;
     }

     // performIntersection combines the rows of both resultsets that match on the common columns.
     performIntersection(irs1,irs2,iCommonCols);

    } else {
      // NO COMMON COLUMNS - Therefore, need to perform a cartesian product
     performUnion(irs1,irs2);

    }

    // The tuple layout built by performNestedLoop and performUnion matches the headers added here:
    // irs1's columns first, then irs2's new names in order. With no common names, performUnion's
    // full concatenation lines up because every irs2 name is new.
    irs1.addTables(irs2.getTables());
    irs1.extendRSColumns(irs2.getColumnHeaders());
    irs1.updateResultSet();
    QueryProcessor.debugMessageLN("DONE");
  }

  /**
   * Runs a sort-merge on the first common column and collects each irs2 node that equals some irs1
   * row on every common column, then unlinks those nodes from irs2 so the following union does not
   * repeat them. The caller must have reset both cursors, because iPtr starts at 0.
   */
  private static void removeDuplicates(IntermediateResultSet irs1,IntermediateResultSet irs2,int[][] iCommonColumns) {

   QueryProcessor.debugMessage("(REMOVE DUPS) ... ");

   // bDone[k] turns true when set k's cursor steps past its last row. The scan then stops, since
   // once one side is exhausted no further pairs can match.
   boolean[] bDone=new boolean[2]; bDone[0]=false; bDone[1]=false;
   int[] iPtr = new int[2]; iPtr[0]=0; iPtr[1]=0;
   int[] iMin = new int[2];
   int[] iMax = new int[2];

   Vector vDuplicates=new Vector();


   // When either set is empty, nothing is removed and irs2 keeps all its rows.
   if ((irs1.hasAnyRecords())&&(irs2.hasAnyRecords())) {

    QueryProcessor.debugMessageLN();

    // Only the first common column is ordered; the remaining common columns are compared inside
    // each equal-key block by addDuplicates.
    irs1.sortResultSet(iCommonColumns[0][0]);
    irs2.sortResultSet(iCommonColumns[1][0]); // Only sorts by first column

    QueryProcessor.debugMessage("\tDUPLICATE REMOVAL of two resultsets ... ");

    while (!checkIfDone(bDone)) {
     Object o1=irs1.getObjectAt(iCommonColumns[0][0],iPtr[0]);
     Object o2=irs2.getObjectAt(iCommonColumns[1][0],iPtr[1]);

     int iResult=QueryProcessor.compare(o1,o2);

     if (iResult>0)
     {
      // o1 > o2    move pointer on irs2
       bDone[1]=irs2.advanceCursor();
       iPtr[1]=irs2.getCursorValue();
       continue;
     }

     if (iResult<0)
     {
      // o1 < o2    move pointer on irs1
       bDone[0]=irs1.advanceCursor();
       iPtr[0]=irs1.getCursorValue();
       continue;
     }

     // If here, o1 == o2 - do a nested loop

     // Set min pointers
     for (int i=0;i<2;i++)
       iMin[i]=iPtr[i];

     // Advance the ptr on irs2 until the condition fails
     iMax[1]=iPtr[1];
     // This grows the equal-key block on irs2 until the key changes. When the cursor runs off the
     // end, advanceCursor puts it back at row 0, so setCursorValue walks forward again to the
     // block's last row.
     while (true)    {
      boolean bOverflow=irs2.advanceCursor();
      if (bOverflow) {
       irs2.setCursorValue(iMax[1]); // move the pointer to the last legal value
       break;
      }
      int i=irs2.getCursorValue();

         Object o=irs2.getObjectAt(iCommonColumns[1][0],i);
         iResult=QueryProcessor.compare(o1,o);
         if (iResult!=0) break;
         iMax[1]=i;
      }

     // Advance the ptr on irs1 until the condition fails
     iMax[0]=iPtr[0];
     while (true)  {
      boolean bOverflow=irs1.advanceCursor();
      if (bOverflow) {
       irs1.setCursorValue(iMax[0]); // move the pointer to the last legal value
       break;
      }
      int i=irs1.getCursorValue();
         Object o=irs1.getObjectAt(iCommonColumns[0][0],i);
         iResult=QueryProcessor.compare(o,o2);
         if (iResult!=0) break;
         iMax[0]=i;
      }

     // now we have our min/max for both tables. move the pointers

     addDuplicates(irs1,irs2,iMin,iMax,iCommonColumns,vDuplicates);


     // now have to advance both pointers
     irs1.setCursorValue(iMax[0]);
     bDone[0]=irs1.advanceCursor();
     iPtr[0]=irs1.getCursorValue();

     irs2.setCursorValue(iMax[1]);
    bDone[1]=irs2.advanceCursor();
     iPtr[1]=irs2.getCursorValue();

    } // while bDone

    // Now remove all the duplicates nodes from irs2
    int nDups=vDuplicates.size();
    // Nodes are unlinked only after the scan, because removing them earlier would shift the row
    // indexes that the cursor walks rely on.
    for (int i=0;i<nDups;i++)
     irs2.llRows.removeNode((Node) vDuplicates.elementAt(i));
    // nRows is corrected by hand because updateResultSet is not called on irs2.
    irs2.nRows-=nDups;


    QueryProcessor.debugMessageLN("DONE");

   }
 }

 /**
  * Keeps a row only if it differs on iCols from the last kept row, so only adjacent repeats are
  * dropped. For example, values A,A,B,A become A,B,A, which means the rows need to be ordered on
  * those columns for every repeat to go.
  */
 void suppressDuplicates(int[] iCols)
 {
  QueryProcessor.debugMessage("\tRemoving Duplicates ... ");

  Object[] oTuple1=null;
  Node n=llRows.getRoot();
  int nCols=iCols.length;

  while(n!=null) 
  {

   // The first row is always kept and becomes the baseline for the comparisons.
   if (oTuple1==null) {oTuple1=(Object[]) n.getObject();llTempAppended.addObject(oTuple1); n=n.getNext(); continue;}  // First node

   Object[] oTuple2=(Object[]) n.getObject();
   if (isDuplicate(oTuple1,oTuple2,iCols)) {n=n.getNext(); continue;}
   llTempAppended.addObject(oTuple2);
   oTuple1=oTuple2;
   n=n.getNext();
  }

  QueryProcessor.debugMessageLN("DONE");
  updateResultSet();
 }

 /**
  * Returns true only when every listed column compares equal. With an empty iCols every pair
  * counts as a duplicate.
  */
 private boolean isDuplicate(Object[] oTuple1,Object[] oTuple2,int[] iCols)
 {
  int nCols=iCols.length;
  for (int i=0;i<nCols;i++)
  {
   if (QueryProcessor.compare(oTuple1[iCols[i]],oTuple2[iCols[i]])!=0) return false;
  }
  return true;
 }


 /**
  * After dropping the irs2 rows already matched in irs1, the remaining irs2 tuples are appended
  * unchanged to irs1.llRows, keeping irs2's own column order. irs1.llTempAppended is never
  * touched, so each caller handles the swap itself: joinResultSets returns early, and
  * equijoinResultSetsORed points the temp list at llRows.
  */
 private static void performWholeUnion(IntermediateResultSet irs1,IntermediateResultSet irs2,int[][] iCommonColumns) 
 {
  // This function filters out duplicates and produces the unioned record.

  removeDuplicates(irs1,irs2,iCommonColumns);

  QueryProcessor.debugMessage("\tUNION of two resultsets ... ");

  Node nCursor2=irs2.llRows.getRoot();
  while (nCursor2!=null) 
  {
   Object[] oTuple=(Object[]) nCursor2.getObject();
   irs1.llRows.addObject(oTuple); irs1.nRows++;
   nCursor2=nCursor2.getNext();
  }
 }

 /**
  * Pairs every irs1 row with every irs2 row, with irs1's columns first. Sets of 3 and 4 rows give
  * 12 tuples of len1+len2 values, and an empty side gives no rows. It walks llRows directly, so it
  * does not use the cursor.
  */
 private static void performUnion(IntermediateResultSet irs1,IntermediateResultSet irs2) throws Exception 
 {
  // This function builds the cartesian product of both resultsets into irs1's temp list.

  QueryProcessor.debugMessage("(UNION) ... ");

  int len1=irs1.getColumnCount();
  int len2=irs2.getColumnCount();

  Node nCursor1=irs1.llRows.getRoot();
  while (nCursor1!=null) 
  {
   Node nCursor2=irs2.llRows.getRoot();

   while (nCursor2!=null) // Cartessian product
   {

    Object[] oTuple1 = (Object[]) nCursor1.getObject();
    Object[] oTuple2 = (Object[]) nCursor2.getObject();

    Object[] oCombinedTuple=new Object[len1+len2];
    System.arraycopy(oTuple1,0,oCombinedTuple,0,len1);
    System.arraycopy(oTuple2,0,oCombinedTuple,len1,len2);

    irs1.llTempAppended.addObject(oCombinedTuple);

    nCursor2=nCursor2.getNext();
   } // Cartesian Of One Record In IRS1 and All Records In IRS2

   nCursor1=nCursor1.getNext();
  } // Cartessian Product
 }

 /**
  * Unlike joinResultSets, the matching columns come from the listed equijoin strings, not from
  * shared names. The irs2 rows that match an irs1 row on every join column are dropped before the
  * union.
  */
 static void equijoinResultSetsORed(IntermediateResultSet irs1,IntermediateResultSet irs2,Vector vEquiJoins) throws Exception
 {
  QueryProcessor.debugMessage("EquiJoining ResultSets (ORed) ... "); 
  int[][] iEquiJoinsCols=getCommonColumns(irs1,irs2,vEquiJoins);

  irs1.resetCursor(); irs2.resetCursor();

  performWholeUnion(irs1,irs2,iEquiJoinsCols);

  irs1.addTables(irs2.getTables());
  irs1.extendRSColumns(irs2.getColumnHeaders());
  // updateResultSet swaps the temp list into llRows, so pointing the temp list at llRows first
  // keeps the unioned rows and recounts nRows.
  irs1.llTempAppended=irs1.llRows; // performWholeUnion filled llRows directly
  irs1.updateResultSet();
  QueryProcessor.debugMessageLN("DONE");
 }

 /**
  * Combines only the row pairs for which every listed equijoin holds, and adds irs2's columns that
  * irs1 does not already have.
  */
 static void equijoinResultSets(IntermediateResultSet irs1,IntermediateResultSet irs2,Vector vEquiJoins) throws Exception
 {

	/*  This function joins two resultsets on the columns named by the equijoins. */

  QueryProcessor.debugMessage("EquiJoining ResultSets (ANDed) ... ");
  int[][] iEquiJoinsCols=getCommonColumns(irs1,irs2,vEquiJoins);

  irs1.resetCursor(); irs2.resetCursor();

  performIntersection(irs1,irs2,iEquiJoinsCols);

  irs1.addTables(irs2.getTables());
  irs1.extendRSColumns(irs2.getColumnHeaders());
  irs1.updateResultSet();
  QueryProcessor.debugMessageLN("DONE");
 }

 /**
  * Both sets are sorted on the first join column and walked in step. For example, keys irs1
  * [1,2,2,5] and irs2 [2,2,3]: 1<2 advances irs1; at 2 the blocks are irs1 rows 1..2 and irs2 rows
  * 0..1, so 4 pairs are tested. Then 5>3 advances irs2 past its end and the scan stops.
  */
 private static void performIntersection(IntermediateResultSet irs1,IntermediateResultSet irs2,int[][] iCommonCols) throws Exception
 {

	// Sort-merge join on the first common column; the remaining common columns
	//  are checked in performNestedLoop. Matching rows are combined into irs1's temp list.

  QueryProcessor.debugMessage("(INTERSECTION) ... ");

   boolean[] bDone=new boolean[2]; bDone[0]=false; bDone[1]=false;
   int[] iPtr = new int[2]; iPtr[0]=0; iPtr[1]=0;
   int[] iMin = new int[2];
   int[] iMax = new int[2];

   if ((irs1.hasAnyRecords())&&(irs2.hasAnyRecords())) {

    QueryProcessor.debugMessageLN();

    irs1.sortResultSet(iCommonCols[0][0]);
    irs2.sortResultSet(iCommonCols[1][0]); // Only sorts by first column

    while (!checkIfDone(bDone)) {

     Object o1=irs1.getObjectAt(iCommonCols[0][0],iPtr[0]);
     Object o2=irs2.getObjectAt(iCommonCols[1][0],iPtr[1]);

     int iResult=QueryProcessor.compare(o1,o2);

     if (iResult>0)
     {
      // o1 > o2    move pointer on irs2
       bDone[1]=irs2.advanceCursor();
       iPtr[1]=irs2.getCursorValue();
       continue;
     }

     if (iResult<0)
     {
      // o1 < o2    move pointer on irs1
       bDone[0]=irs1.advanceCursor();
       iPtr[0]=irs1.getCursorValue();
       continue;
     }

     // If here, o1 == o2 - do a nested loop

     // Set min pointers
     for (int i=0;i<2;i++)
       iMin[i]=iPtr[i];

     // Advance the ptr on irs2 until the condition fails
     iMax[1]=iPtr[1];
     while (true)    {
      boolean bOverflow=irs2.advanceCursor();
      if (bOverflow) {
       irs2.setCursorValue(iMax[1]); // move the pointer to the last legal value
       break;
      }
      int i=irs2.getCursorValue();

         Object o=irs2.getObjectAt(iCommonCols[1][0],i);
         iResult=QueryProcessor.compare(o1,o);
         if (iResult!=0) break;
         iMax[1]=i;
      }

     // Advance the ptr on irs1 until the condition fails
     iMax[0]=iPtr[0];
     while (true)  {
      boolean bOverflow=irs1.advanceCursor();
      if (bOverflow) {
       irs1.setCursorValue(iMax[0]); // move the pointer to the last legal value
       break;
      }
      int i=irs1.getCursorValue();
         Object o=irs1.getObjectAt(iCommonCols[0][0],i);
         iResult=QueryProcessor.compare(o,o2);
         if (iResult!=0) break;
         iMax[0]=i;
      }

     // now we have our min/max for both tables. move the pointers

     performNestedLoop(irs1,irs2,iMin,iMax,iCommonCols);


     // now have to advance both pointers
     irs1.setCursorValue(iMax[0]);
     bDone[0]=irs1.advanceCursor();
     iPtr[0]=irs1.getCursorValue();

     irs2.setCursorValue(iMax[1]);
    bDone[1]=irs2.advanceCursor();
     iPtr[1]=irs2.getCursorValue();
    } // while bDone
   }
  else
  {
   // EMPTY resultset - so the outcome of the intersection would also be EMPTY
   QueryProcessor.debugMessageLN("EMPTY");
   // With an empty input nothing reaches the temp list, so the caller's updateResultSet leaves
   // irs1 with zero rows.
   irs1.llRows.removeAll(); irs1.nRows=0;
  }
 }

   /**
    * Tests every pair in the two equal-key blocks on the common columns after the first and
    * appends a combined tuple for each pass. The cost is the product of the two block sizes.
    */
   static void performNestedLoop(IntermediateResultSet irs1,IntermediateResultSet irs2,int[] iMin,int[] iMax,int[][] iCommonCols)
   {

    // Performs a nested loop scan between two resultsets  (Performance = MxM order)
    int len1=irs1.getColumnCount();
    int len2=irs2.getColumnCount();

    int nCommon=iCommonCols[0].length;

    // The combined row holds all of irs1's columns followed by irs2's columns whose names
    // irs1 does not already have, matching the headers added by extendRSColumns.
    int[] iExtra=new int[len2];
    int nExtra=0;
    // For example, irs1 {A,B} and irs2 {A,C,D} give iExtra=[1,2] and rows A,B,C,D. This runs
    // before the callers' extendRSColumns adds irs2's names to irs1; computed afterwards, it would
    // find nothing new.
    for (int c=0;c<len2;c++) if (!irs1.htColumns.containsKey(irs2.sColHdrs[c].toUpperCase())) iExtra[nExtra++]=c;

    for (int i=iMin[0];i<=iMax[0];i++)
    {
     for (int j=iMin[1];j<=iMax[1];j++)
     {
      // Start equijoining the rest of the columns
      boolean bAllSatisfied=true;
      // No early exit: every remaining column is compared even after a mismatch.
      for (int k=1;k<nCommon;k++)     // k is from 1 because the first one has already been satisfied
      {
       Object o1=irs1.getObjectAt(iCommonCols[0][k],i);
       Object o2=irs2.getObjectAt(iCommonCols[1][k],j);

       int iResult=QueryProcessor.compare(o1,o2);

       if (iResult!=0) { bAllSatisfied = false; }

      }

      // CONDITION satisfied - Append to exisitings
      if (bAllSatisfied) {
       // getNodeAt walks from the cursor, which sits just past the blocks, so these walks stay
       // short.
       Object[] oTuple1=(Object[]) irs1.getNodeAt(i).getObject();
       Object[] oTuple2=(Object[]) irs2.getNodeAt(j).getObject();

        Object[] oCombinedTuple=new Object[len1+nExtra];
        System.arraycopy(oTuple1,0,oCombinedTuple,0,len1);
        for (int c=0;c<nExtra;c++) oCombinedTuple[len1+c]=oTuple2[iExtra[c]];

        irs1.llTempAppended.addObject(oCombinedTuple);

      } // all satisfied
    
     } // for j
    } // for i
   }

   /**
    * Makes the same pair test as performNestedLoop but records the irs2 node. The contains check
    * stores each node once even when it matches several irs1 rows, which keeps the later
    * nRows-=nDups count right.
    */
   static void addDuplicates(IntermediateResultSet irs1,IntermediateResultSet irs2,int[] iMin,int[] iMax,int[][] iCommonCols,Vector vDuplicates)
   {

    // Performs a nested loop scan between two resultsets  (Performance = MxM order)
    // and collects the matching irs2 nodes as duplicates
    int len1=irs1.getColumnCount();
    int len2=irs2.getColumnCount();

    int nCommon=iCommonCols[0].length;


    for (int i=iMin[0];i<=iMax[0];i++)
    {
     for (int j=iMin[1];j<=iMax[1];j++)
     {
      // Start equijoining the rest of the columns
      boolean bAllSatisfied=true;
      for (int k=1;k<nCommon;k++)     // k is from 1 because the first one has already been satisfied
      {
       Object o1=irs1.getObjectAt(iCommonCols[0][k],i);
       Object o2=irs2.getObjectAt(iCommonCols[1][k],j);

       int iResult=QueryProcessor.compare(o1,o2);

       if (iResult!=0) { bAllSatisfied = false; }

      }

      // CONDITION satisfied - remember the irs2 node
      if (bAllSatisfied) {

       Node n=irs2.getNodeAt(j);
       if (!vDuplicates.contains(n)) vDuplicates.addElement(n);
      } // all satisfied

     } // for j
    } // for i
   }
  /**
   * Each row is copied into one reused descriptor and tested against the condition strings in
   * order; the test stops at the first false. An empty vFSJ keeps every row. A kept row is cloned
   * by appendTuple because the descriptor is overwritten on the next row.
   */
  void apply_FILTERS_and_SELFJOINS(Vector vFSJ) throws Exception
  {
   QueryProcessor.debugMessage("Applying FILTERS/SELFJOINS on RESULTSET ... ");
   int nConditions=vFSJ.size();

   TupleDescriptor tdRS=this.createTupleDescriptor();

   Node n=llRows.getRoot();
   while (n!=null)
   {
    boolean b=true;
    fillTupleWithData(tdRS,n);

    for (int i=0;i<nConditions;i++)
    {
     String sExpr=(String) vFSJ.elementAt(i);

     b=b & TreeStaticFuncs.evaluateUnparsedCondition(sExpr,tdRS);

     if (!b) break;
    }
    if (b) appendTuple(tdRS);
    n=n.getNext();
   }

   QueryProcessor.debugMessageLN("DONE");
   updateResultSet();
  }

  /**
   * A row is appended once, on the first condition that holds. An empty vFSJ keeps no rows at all.
   */
  void apply_FILTERS_and_SELFJOINS_ORed(Vector vFSJ) throws Exception
  {
   QueryProcessor.debugMessage("Applying ORed FILTERS/SELFJOINS on RESULTSET ... ");

   int nConditions=vFSJ.size();

   TupleDescriptor tdRS=this.createTupleDescriptor();

   Node n=llRows.getRoot();
   while (n!=null)
   {
    boolean b=false;
    fillTupleWithData(tdRS,n);

    for (int i=0;i<nConditions;i++)
    {
     String sExpr=(String) vFSJ.elementAt(i);
     b=b |  TreeStaticFuncs.evaluateUnparsedCondition(sExpr,tdRS);
     if (b) { appendTuple(tdRS); break; }
    }
    n=n.getNext();
   }

   QueryProcessor.debugMessageLN("DONE");
   updateResultSet();
  }

  void apply_INTERNAL_JOINS(Vector vJ)  throws Exception
  {
   this.apply_FILTERS_and_SELFJOINS(vJ);  // Internal Joins are nothing more than conditions/filters on this IntermediateResultSet. :)
  }

  /**
   * Each join string must name exactly two columns from two tables, otherwise it throws. The first
   * table decides the orientation. For example, in T1.A=T2.B with T1 only in irs2, irs1 gets T2.B
   * and irs2 gets T1.A. A column missing from its set also throws.
   */
  private static int[][] getCommonColumns(IntermediateResultSet irs1,IntermediateResultSet irs2,Vector vEquiJoins) throws Exception
  {
   int nJoins=vEquiJoins.size();
   int[][] iCols=new int[2][nJoins];

   for (int i=0;i<nJoins;i++) {

    String sJoin=(String) vEquiJoins.elementAt(i);
    Vector vC=QueryProcessor.parseStringForCols(sJoin);
    Vector vT=QueryProcessor.getTablesFromCols(vC);

    if ((vT.size()!=2) || (vC.size()!=2))
     throw new RuntimeException("getCommonColumns()\nExpected '2' tables and columns from JOIN "+sJoin);

    String sFirstTable=(String) vT.firstElement();

    int[] j=new int[2];

    // if RS1 contains the table
    if (irs1.containsTable(sFirstTable))
    {
     Integer iC1=(Integer) irs1.htColumns.get(vC.firstElement());
     Integer iC2=(Integer) irs2.htColumns.get(vC.lastElement());
     if (iC1==null) throw new RuntimeException("\ngetCommonColumns() : Unable to find common column for "+vC.firstElement()+" in "+irs1);
     if (iC2==null) throw new RuntimeException("\ngetCommonColumns() : Unable to find common column for "+vC.lastElement()+" in "+irs2);
     j[0]=iC1.intValue();
     j[1]=iC2.intValue();
    }
     else
    {
     if (irs2.containsTable(sFirstTable))
     {
      Integer iC1=(Integer) irs1.htColumns.get(vC.lastElement());
      Integer iC2=(Integer) irs2.htColumns.get(vC.firstElement());
      if (iC1==null) throw new RuntimeException("\ngetCommonColumns() : Unable to find common column for "+vC.lastElement()+" in "+irs1);
      if (iC2==null) throw new RuntimeException("\ngetCommonColumns() : Unable to find common column for "+vC.firstElement()+" in "+irs2);
      j[0]=iC1.intValue();
      j[1]=iC2.intValue();
     } else throw new RuntimeException("getCommonColumns()\nNeither RS1 nor RS2 contain table "+sFirstTable+" from join "+sJoin);
    }

    iCols[0][i]=j[0];
    iCols[1][i]=j[1];
   } // for i
   return iCols;
  }

  /**
   * Pairs columns whose keys are identical in both maps. The pairs follow Hashtable enumeration
   * order, so which shared column becomes the sort column is not fixed.
   */
  private static int[][] getCommonColumns(IntermediateResultSet irs1,IntermediateResultSet irs2)
  {
   Vector vCommonCols=new Vector();
   Enumeration e=irs1.htColumns.keys();
   while (e.hasMoreElements())
   {
    Object oKey1=e.nextElement();
    Integer iCol1=(Integer) irs1.htColumns.get(oKey1);
    Integer iCol2=(Integer) irs2.htColumns.get(oKey1);

    if (iCol2!=null) {
     Integer[] iA={iCol1,iCol2};
     vCommonCols.addElement(iA);
    } 
   }

   int nCols=vCommonCols.size();
   if (nCols==0) return null; // Cartesian product

   int[][] iCols=new int[2][nCols];

   for (int i=0;i<nCols;i++) {
    Integer[] iA = (Integer[]) vCommonCols.elementAt(i);

    for (int j=0;j<2;j++)
     iCols[j][i]=iA[j].intValue();
   }
   return iCols;
  }

  /**
   * The descriptor is reused across rows, so its contents are cloned before being stored.
   */
  private void appendTuple(TupleDescriptor tdRS) {
   llTempAppended.addObject(tdRS.getClonedTupleContents());
  }
  /**
   * The old row list is dropped, a fresh temp list is started, and the cursor goes back to row 0.
   */
  private void updateResultSet()
  {
	  // The temp list was worked on and now assigning it to the original list.
   llRows=llTempAppended;
   llTempAppended=new LinkList();
   nRows=llRows.getNodeCount();
   nCursor=llRows.getRoot();
   iCursorRS=0;
   QueryProcessor.debugMessageLN("\tUpdated resultset has "+nRows+ " rows");
  }

  /**
   * In the shown code it is called only after hasAnyRecords is true and after both cursors have
   * been reset, and the merge then reads from row 0.
   */
  private void sortResultSet(int iColumn)
  {
   QueryProcessor.debugMessage("\tSorting ResultSet on column "+sColHdrs[iColumn]+" ... ");
   QueryProcessor.qsort(llRows.getRoot(),llRows.getLast().getNext(),iColumn);
   QueryProcessor.debugMessageLN("DONE");
  }

  /**
   * Compares element by element over o1's length. A null equals only a null, and any elements of
   * o2 beyond o1's length are ignored.
   */
  static boolean equals(Object[] o1, Object[] o2)
  {
   for (int i=0;i<o1.length;i++)
   {
    if ((o1[i]==null) || (o2[i]==null)) // One of db objects passed is null
    {
     if (o1[i]!=o2[i]) return  false;
    } else 
    // Two non-null objects
    {
     if (!o1[i].equals(o2[i])) return false;
    };
   }
   return true;
  }

 /**
  * Checks only that irs1's names appear in irs2. irs2 may have extra columns, and column positions
  * are not compared.
  */
 static boolean isSameStructure(IntermediateResultSet irs1,IntermediateResultSet irs2)  throws Exception
  {
   // Every column of irs1 has to be present in irs2

   Enumeration e=irs1.htColumns.keys();
   while (e.hasMoreElements()) 
   {
    if (!irs2.htColumns.containsKey(e.nextElement())) return false;
   }

   return true;
  }

  /**
   * Adds the row straight to llRows and bumps nRows, bypassing the temp-list swap.
   */
  private void insertTuple(TupleDescriptor tdResult)
  {
   llRows.addObject(tdResult.getClonedTupleContents());
   nRows++;
  }

  /**
   * Index 0 is skipped, so only the second and later equijoin pairs are evaluated, and every one
   * must return 0.
   */
  private boolean satisfiesRemainingConditions(String[] sLHS,String[] sRHS,TupleDescriptor tdResult) throws Exception
  {
   int nJoins=sLHS.length;

   for (int i=1;i<nJoins;i++)
   {
    int j = TreeStaticFuncs.evaluateEquiJoin(sLHS[i],sRHS[i],tdResult);
    if (j!=0) return false;
   }
   return true;
  }

  /**
   * Returns true as soon as any flag is true.
   */
  private static boolean checkIfDone(boolean[] bDone)
  {
   boolean b=false;
   for (int i=0;i<bDone.length;i++)
   {
    b= b | bDone[i];
    if (b) return true;
   }
   return false;
  }


  /**
   * Writes at position nCols without growing sColHdrs, so the array must already have room for
   * every added name.
   */
  private void addColHdrs(Vector vCols)
  {
   for (int i=0;i<vCols.size();i++)
   {
    String sCol=(String) vCols.elementAt(i);
    sColHdrs[nCols]=sCol;
    htColumns.put(sCol,new Integer(nCols++));
   }
  }

  private void addTable(String sTable)
  {
   vTables.addElement(sTable.toUpperCase());
  }

  /**
   * Upper-cases each name so that containsTable's upper-cased lookups match.
   */
  private void addTables(Vector vT)
  {
   for (int i=0;i<vT.size();i++)
   {
    String sTable=((String) vT.elementAt(i)).toUpperCase();
    if (!vTables.contains(sTable)) vTables.addElement(sTable);
   }

  }

/**
 * Flattens the condition tree and keeps the expressions of non-gate nodes of type 1 that reference
 * both tables. An expression naming more than two tables throws. Table names are compared exactly
 * as given.
 */
static private  Vector getJoins(String sTable1,String sTable2,SubTree stConditions) throws Exception
  {
   // Returns join between table1 and table2 specified in the condition subtree
   Vector vJ=new Vector();
   Vector v=new Vector();
   TreeStaticFuncs.flattenTree(stConditions,v);

   for (int i=0;i<v.size();i++)
   {
    SubTree st=(SubTree) v.elementAt(i);
    ConditionNode cn=(ConditionNode) st.getObject();
    if (!cn.isGate) if (cn.getType()==1) {
     String sExpr=cn.getExpression();
     Vector vT=QueryProcessor.getTablesFromCols(QueryProcessor.parseStringForCols(sExpr));
     if (vT.size()>2) throw new RuntimeException("QueryProcessor : getJoins()\nFound "+vT.size()+" table refs in a single JOIN");
     if ((vT.contains(sTable1)) && (vT.contains(sTable2))) vJ.addElement(sExpr);
    }
   }
   return vJ;
  }

  /**
   * For each table referenced in the joins, takes that table's columns from qp and keeps only
   * those the joins reference. The backwards loop lets removeElement run without skipping the next
   * entry.
   */
  private Vector[] getTablesAndColumns(Vector vJoins)
  {
   String sJoins="";
   for (int i=0;i<vJoins.size();i++) sJoins+=((String) vJoins.elementAt(i))+" ";
   Vector vC=QueryProcessor.parseStringForCols(sJoins);
   Vector vT=QueryProcessor.getTablesFromCols(vC);

   int n=vT.size();
   Vector[] v=new Vector[n];
   for (int i=0;i<n;i++)
   {
    v[i]=qp.getColsForTable((String) vT.elementAt(i));

    for (int j=v[i].size()-1;j>=0;j--)
    {
     Object sC=v[i].elementAt(j);
     if (!vC.contains(sC)) v[i].removeElement(sC);
    }
   }
   return v;
  }

  /**
   * Appends the upper-cased names not yet present and widens every existing row with nulls. For
   * example, headers [A,B] with vC [b,C] add C at position 2, and each row grows to length 3 with
   * null there.
   */
  private void extendRSColumns(Vector vC) throws Exception
  {

   Vector vCols=new Vector();

   // Remove any common/duplicate columns
   for (int i=0;i<vC.size();i++) {
    String sC=(String) vC.elementAt(i);
    if (!this.htColumns.containsKey(sC.toUpperCase())) vCols.addElement(sC.toUpperCase());
   }

   int xtraLength=vCols.size();
   int origLength=this.sColHdrs.length;

   // No new names means neither headers nor rows change.
   if (xtraLength==0) return; // No columns to add to

   nCols+=xtraLength;


   // Reinitialize the sColHdrs string array and copy all values of the previous one back
   String[] s = new String[origLength+xtraLength];
   System.arraycopy(sColHdrs,0,s,0,origLength);
   for (int i=0;i<xtraLength;i++)
   {
    s[origLength+i]=(String) vCols.elementAt(i);
    htColumns.put(s[origLength+i],new Integer(origLength+i));
   }
   this.sColHdrs=s;
  
   Node nCurr=llRows.getRoot();

   while (nCurr!=null) 
   {
    Object[] oTupleOld=(Object[]) nCurr.getObject();
    Object[] oTupleNew=new Object[origLength+xtraLength];

    System.arraycopy(oTupleOld,0,oTupleNew,0,origLength);

    for (int i=0;i<xtraLength;i++)
     oTupleNew[i+origLength]=null;

    nCurr.setObject(oTupleNew);
    nCurr=nCurr.getNext();
   } // While
  }

  /**
   * Keeps a copy of the cursor node and index so that restoreCursor can return to this row later.
   */
  void saveCursor()
  {
   nBackup=nCursor;
   iBackupPtr=iCursorRS;
  }

  void restoreCursor()
  {
   nCursor=nBackup;
   iCursorRS=iBackupPtr;
  }

  void resetCursor()
  {
   nCursor=llRows.getRoot();
   iCursorRS=0;
  }
  int getCursorValue()  {
   return iCursorRS;
  }

  /**
   * Walks node by node from the current position, so the cost equals the distance moved. iRow must
   * be a valid row index.
   */
  void setCursorValue(int iRow)
  {
   Node n=nCursor;

   int i=iCursorRS;
   while (i<iRow) { n=n.getNext(); i++; }
   while (i>iRow) { n=n.getPrev(); i--; }

   nCursor=n;
   iCursorRS=iRow;
  }

  /**
   * Returns true when the cursor steps past the last row. The cursor is then back at row 0, so
   * callers reposition it with setCursorValue.
   */
  boolean advanceCursor()
  {
   iCursorRS++;

   nCursor=nCursor.getNext();

   if (nCursor==null) { resetCursor();return true; }
   else return false;
  }


  /**
   * Walks from the cursor to the requested row without moving the cursor.
   */
  Node getNodeAt(int iRow)
  {
   Node n=nCursor;

   int i=iCursorRS;
   while (i<iRow) { n=n.getNext(); i++; }
   while (i>iRow) { n=n.getPrev(); i--; }

   return n;
  }


  /**
   * Walks from the cursor to row iRow without moving it and returns the value at column iCol of
   * that tuple.
   */
  Object getObjectAt(int iCol,int iRow)
  {
   Node n=nCursor;

   int i=iCursorRS;
   while (i<iRow) { n=n.getNext(); i++; }
   while (i>iRow) { n=n.getPrev(); i--; }

    return ((Object[]) n.getObject())[iCol];

  }

  /**
   * Builds a descriptor whose headers match this set's column order, so that fillTupleWithData can
   * copy tuple values by position.
   */
  TupleDescriptor createTupleDescriptor()
  {
   TupleDescriptor td=new TupleDescriptor();
   td.addColHdrs(this.sColHdrs);
   td.initTuple();

   return td;
  }

  /**
   * Copies as many leading tuple values as the descriptor has columns.
   */
  void fillTupleWithData(TupleDescriptor tdResult,int iRow) throws Exception
  {

   Node n=nCursor;
   int i=iCursorRS;
   while (i<iRow) { n=n.getNext(); i++; }
   while (i>iRow) { n=n.getPrev(); i--; }

   Object[] oTuple=(Object[]) n.getObject();
   for (i=0;i<tdResult.getColumnCount();i++)
    tdResult.setFieldValue(i,oTuple[i]);
  }

  void fillTupleWithData(TupleDescriptor tdResult,Node n) throws Exception
  {
   Object[] oTuple=(Object[]) n.getObject();
   for (int i=0;i<tdResult.getColumnCount();i++)
    tdResult.setFieldValue(i,oTuple[i]);
  }



  /**
   * Headers come from qp.getColsForTable and pass through extendRSColumns on an empty array, so
   * they end up upper-cased. If the table has no iterator and is a TableDefinition, an empty
   * TableData is attached and the lookup is tried again; if there is still none, it throws.
   */
  static IntermediateResultSet createFromTable(QueryProcessor qp,IObjectTable iot,String sTableName) throws Exception

	// Creates a IntermediateResultSet from the specified table

  {

   QueryProcessor.debugMessage("Fetching data for "+sTableName+" ... ");
   IntermediateResultSet irs=new IntermediateResultSet(qp,qp.adh);

   Vector vSelectedCols=qp.getColsForTable(sTableName);

   TupleDescriptor tdResult=IntermediateResultSet.createTupleDescriptor(vSelectedCols);

   irs.sColHdrs=new String[0];
   irs.extendRSColumns(vSelectedCols);

   irs.resetCursor();

   Iterator itData=iot.iterator(); 
 
   if (itData==null) {
    if (iot instanceof TableDefinition) {
     TableDefinition tdefn=(TableDefinition) iot;
     tdefn.setIterator(new TableData(qp.adh,sTableName,new Vector()));
    }

    itData=iot.iterator();
    if (itData==null) {
     QueryProcessor.debugMessageLN("ERROR");
     throw new RuntimeException("IntermediateResultSet : Table "+sTableName+" has been defined; however, data has not been registered");
    }
   }
   itData.resetCursor();

   while (itData.hasNext()) {
    Object oTuple=itData.next();

    irs.llRows.addObject(fetchTupleContents(iot,vSelectedCols,oTuple));
    // Rows go straight into llRows, so calling updateResultSet here would swap in the empty temp
    // list.
    irs.nRows++; // no need to call updateResultSet()
   }

   irs.addTable(sTableName);
   QueryProcessor.debugMessageLN("DONE");

   return irs;
  }

  /**
   * Values are fetched in vCols order, so tuple index i matches header i.
   */
  static Object[] fetchTupleContents(IObjectTable iot,Vector vCols,Object oTuple) throws Exception
  {
   Object[] o=new Object[vCols.size()];
   for (int i=0;i<vCols.size();i++)
   {
    o[i]=iot.getValue(oTuple,(String) vCols.elementAt(i));
   }
   return o;
  }

  /**
   * Prefixes each column name with the table name and a dot.
   */
  static Vector getFullyQColumns(String sTable,Vector vColumns)
  {
   Vector vCols=new Vector();
   for (int i=0;i<vColumns.size();i++) vCols.addElement(sTable+"."+vColumns.elementAt(i));
   return vCols;
  }

  static TupleDescriptor createTupleDescriptor(Vector vColumns) {
   TupleDescriptor td=new TupleDescriptor();
   td.addColHdrs(vColumns);
   td.initTuple();

   return td;
  }

  /**
   * A cell is truncated or space-padded to iMaxChars and framed with separator characters; for
   * example, "AB" with width 4 becomes "AB  ". For a divider, sValue is ignored and may be null.
   */
  static String getDisplayString(String sValue,int iMaxChars,boolean isDivider)
  {
   if (!isDivider)   {
    sValue=(sValue.length()>iMaxChars)?sValue.substring(0,iMaxChars):sValue;
    while (sValue.length()<iMaxChars) sValue+=" ";
    return "³ "+sValue+" ";
   }

   sValue="ÅÄ";
   for (int i=0;i<iMaxChars+1;i++) sValue+="Ä";
   return sValue;
  }

  /**
   * Each column is as wide as its header, so longer values are cut off.
   */
  void debugContents()
  {

   for (int i=0;i<nCols;i++)
    QueryProcessor.debugMessage(getDisplayString(null,(sColHdrs[i]).length(),true));
   QueryProcessor.debugMessageLN("Å");

   for (int i=0;i<nCols;i++) {
    QueryProcessor.debugMessage(getDisplayString(sColHdrs[i],sColHdrs[i].length(),false));
   }
   QueryProcessor.debugMessageLN("³");

   for (int i=0;i<nCols;i++)
    QueryProcessor.debugMessage(getDisplayString(null,(sColHdrs[i]).length(),true));
   QueryProcessor.debugMessageLN("Å");

   Node nCurr=llRows.getRoot();
   while (nCurr!=null) 
   {
    Object[] oTuple=(Object[]) nCurr.getObject();
    for (int i=0;i<oTuple.length;i++)
    {
     String sTuple=(oTuple[i]==null)?"<null>":oTuple[i].toString();
     QueryProcessor.debugMessage(getDisplayString(sTuple,sColHdrs[i].length(),false));
    }
    QueryProcessor.debugMessageLN("³");

    nCurr=nCurr.getNext();
   }

   for (int i=0;i<nCols;i++)
    QueryProcessor.debugMessage(getDisplayString(null,(sColHdrs[i]).length(),true));
   QueryProcessor.debugMessageLN("Å");
   QueryProcessor.debugMessageLN("Total records = "+nRows);
  }

  static void debugArray(String s, int[] o)
  {
   QueryProcessor.debugMessage(s);
   if (o==null) {QueryProcessor.debugMessageLN(" <NULL>"); return;}
   for (int i=0;i<o.length;i++)
    QueryProcessor.debugMessage(o[i]+", ");
   QueryProcessor.debugMessageLN();
  }

  static void debugArray(String s, Object[] o)
  {
   QueryProcessor.debugMessage(s);
   if (o==null) {QueryProcessor.debugMessageLN(" <NULL>"); return;}
   for (int i=0;i<o.length;i++)
    QueryProcessor.debugMessage(o[i]+", ");
   QueryProcessor.debugMessageLN();
  }


  /**
   * Returns the first referenced table not in vTables, or null if every one is present.
   */
  String getMissingTable(String sJoin)
  {
   Vector vT=QueryProcessor.getTablesFromCols(QueryProcessor.parseStringForCols(sJoin));
   for (int i=0;i<vT.size();i++)
   {
    String sTable=((String) vT.elementAt(i)).toUpperCase();
    if (!vTables.contains(sTable)) return sTable;
   }
   return null;
  }

  boolean hasAnyRecords()
  {
   return nRows>0;
  }

  int getColumnCount()
  {
   return nCols;
  }

  int getRecordCount()
  {
   return nRows;
  }

  Vector getColumnHeaders()
  {
   Vector vCols=new Vector();
   for (int i=0;i<sColHdrs.length;i++) vCols.addElement(sColHdrs[i]);
   return vCols;
  }

  Vector getTables()
  {
   return vTables;
  }

  boolean containsTable(String sTable)
  {
   return vTables.contains(sTable.toUpperCase());
  }

  boolean containsColumn(String sColumn)
  {
   return htColumns.containsKey(sColumn.toUpperCase());
  }

  /**
   * Unlike containsTable, the names are not upper-cased before the lookup.
   */
  static Vector getMissingTables(IntermediateResultSet irs,Vector vT)
  {
   Vector vMT=new Vector();
   for (int i=0;i<vT.size();i++) {
    String sTable=(String) vT.elementAt(i);
    if (!irs.vTables.contains(sTable))
     vMT.addElement(sTable);
   }
   return vMT;
  }
 /**
  * Clears the cursor, then skips rows until iCursorRS reaches start-1. For example, a start of 3
  * leaves the cursor on index 2.
  */
 void setupCursor()
 {
  nCursor=null;
  iCursorRS=-1;

  isFinalResultSet=true;

  if (adh.getStartRecordNumber()>0) // skip the rows before the start record
   while ((iCursorRS<(adh.getStartRecordNumber()-1)) && nextRow()) ;

 }

 /**
  * An unknown column yields Double 0 rather than an error. String values have each literal
  * backslash-n pair, matched case-insensitively, turned into a newline.
  */
 public Object getValue(String Colname) throws Exception
 {
  if (nCursor==null) throw new RuntimeException("IntermediateResultSet : Cursor not initialized with FIRST call to nextRow()");

  Object[] oTuple=(Object[]) nCursor.getObject();
  Integer iCol=(Integer) htColumns.get(Colname.toUpperCase());
  if (iCol==null) return new Double (0);
  Object o=oTuple[iCol.intValue()];
  if ((o!=null) && (o instanceof String)) o=searchAndReplace(o.toString(),"\\n","\n");
  return o;
 }

 /**
  * The first call moves to row 0 and returns false when the set is empty. Later calls step
  * forward; on the final set with an end number, they return false once iCursorRS is past end-1.
  */
 public boolean nextRow()
 {
  if (nCursor==null) { resetCursor(); if (getRecordCount()==0) return false;return (nCursor!=null); }
  if (isFinalResultSet && (adh.getEndRecordNumber()>0))
   if ((adh.getEndRecordNumber()-1)<iCursorRS) return false;

  if (iCursorRS>=getRecordCount()) return false;

  nCursor=nCursor.getNext();
  iCursorRS++;

  return (nCursor!=null);
 }

 /**
  * The index is 0-based.
  */
 public Object getRecordNumber()
 {
  return new Integer(iCursorRS);
 }

 /**
  * The headers are joined with no separator between them.
  */
 public String toString()
 {
  String s="RS : ";
  for (int i=0;i<sColHdrs.length;i++)
   s+=sColHdrs[i];
  return s;
 }

 /**
  * Matches case-insensitively on upper-cased copies. The search resumes after the inserted text,
  * so replacement text is never rescanned; for example, a\nb becomes a, newline, b.
  */
 private static String searchAndReplace(String s, String sWordToReplace,String sReplaceWith)
 {

  String sUpper=s.toUpperCase();
  String sWR=sWordToReplace.toUpperCase();
  int iReplaceLength=sReplaceWith.length();
  int i=0;

  do {
   i=sUpper.indexOf(sWR,i);
   if (i!=-1) 
   {
    s=s.substring(0,i)+sReplaceWith+s.substring(i+sWordToReplace.length());
    i+=sReplaceWith.length();
    sUpper=s.toUpperCase();
   }
  } while (i!=-1);

  return s;
 }
}
