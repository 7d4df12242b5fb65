package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static helpers for condition trees: evaluation, enabling and disabling of conditions, tree
 * reshaping, debug output and date parsing. Operator state is static and shared by every caller.
 */
public class TreeStaticFuncs {
   static Vector vOperators = null;
   /**
    * Extended operator implementations, keyed by operator code minus one (their 0-based position
    * in vOperators).
    */
   static Hashtable htOpImpl = null;

   //operator codes are the position in vOperators + 1
   static final int NONE = 0;
   static final int LESS_EQUAL = 1;
   static final int GREATER_EQUAL = 2;
   static final int NOT_EQUAL = 3;
   static final int EQUAL = 4;
   static final int GREATER = 5;
   static final int LESS = 6;

   static final int EXTENDED_OPERATORS = 7;

   static {
      initOperators();
   }

   private static void initOperators() {
      vOperators = new Vector();
      // The order matters because conditions are split at the first operator in this list that
      // occurs anywhere in the text. Putting "<=", ">=" and "<>" ahead of "=", ">" and "<" keeps
      // "a <= b" from being split at "<" or "=".
      String[] s  = {"<=",">=","<>","=",">","<"};
      for(int i = 0;i < s.length;i++) {
         vOperators.addElement(s[i]);
      }
      htOpImpl = new Hashtable();
   }

   /**
    * Builds an AND gate over one join (CATEGORIES to PRODUCTS) and one filter, and prints it.
    */
   static SubTree sampleConditionTree() {
      SubTree stRoot = new SubTree();
      stRoot.setObject(new ConditionNode(32));
      stRoot.addChild(new ConditionNode("CATEGORIES.CATEGORYID = PRODUCTS.CATEGORYID", 1));
      stRoot.addChild(new ConditionNode("categories.categoryname = 'beverages'", 3));

      debugTree(stRoot);
      return stRoot;
   }

   static SubTree parseWhere(String sWhere) {
      SubTree sRoot = null;
      return sRoot;
   }

   /**
    * A null node, a disabled node, an empty gate (code 0) and an unknown gate code all evaluate to
    * true. A disabled child therefore never makes an AND fail, and it satisfies an OR.
    */
   static boolean evaluateTree(SubTree stNode, TupleDescriptor td) throws Exception {
      if(stNode == null) return true;
      ConditionNode cn = (ConditionNode)stNode.getObject();

      if(cn.isDisabled) return true; //disabled code always returns a true value

      if(cn.isGate) {
         switch(cn.getGate()) {
            //no need to check empty conditions
            case 0: return true;

            //OR gate
            case 16: {
               Vector vC = stNode.getChildren();
               for(int i = 0;i < vC.size();i++) {
                  SubTree stC = (SubTree)vC.elementAt(i);
                  if(cn.isDisabled) continue; //disregard disabled conditions .. return true for them
                  boolean bAns = evaluateTree(stC, td);
                  if(bAns) return true;
               }
               // An OR gate with no children yields false.
               return false;
            }

            //AND gate
            case 32: {
               Vector vC = stNode.getChildren();

               for(int i = 0;i < vC.size();i++) {
                  SubTree stC = (SubTree)vC.elementAt(i);
                  if(cn.isDisabled) continue; //disregard disabled conditions .. return true for them
                  boolean bAns = evaluateTree(stC, td);
                  if(!bAns) return false;
               }
               // An AND gate with no children yields true.
               return true;
            }

            default: return true; //invalid gate conditions
         }
      }


      if(cn.isDisabled == false) {
         //if not a gate then it better be a LEAF node and must have a string expression
         //condition trees must be OPTIMIZED SUCH THAT NO NODE IS A GATE UNLESS IT HAS ATLEAST 2 CHILDREN
         //so, you cannot have any NON LEAF nodes that dont have 2 or more children..
         boolean bAns = evaluateUnparsedCondition(cn.getExpression(), td);
         return bAns;
      }

      return true;
   }

   //implements conditions of the form LHS <OPERATOR> RHS
   static boolean evaluateUnparsedCondition(String sCondition, TupleDescriptor td) throws Exception {
      //parse this sCondition to get LHS,<OPERATOR>,RHS

      int iOP = -1;
      String sLHS = null;
      String sRHS = null;

      // Built-in operators come first in vOperators, so a condition containing any of them is
      // split there even when an extended operator also appears in it. The match is
      // case-sensitive.
      for(int i = 0;i < vOperators.size();i++) {
         String sOP = (String)vOperators.elementAt(i);
         int iTemp = sCondition.indexOf(sOP);
         if(iTemp >= 0) {
            iOP = i + 1;
            sLHS = sCondition.substring(0, iTemp).trim();
            sRHS = sCondition.substring(iTemp + sOP.length()).trim();
            break;
         }
      }

      Object oLHS = evaluateExpression(sLHS, td);
      Object oRHS = evaluateExpression(sRHS, td);

      return evaluateParsedCondition(oLHS, iOP, oRHS);
   }

   /**
    * Operators are stored upper-cased, so a condition must spell an extended operator in upper
    * case to be found. Adding a string that is already present is ignored and keeps the first
    * implementation.
    */
   static void addNewOperator(IExtendedOperator ieo) throws Exception {
      String sOP = ieo.getOperator();
      sOP = sOP.toUpperCase();
      if(vOperators.contains(sOP) == true) return;//already added
      vOperators.addElement(sOP);
      // The first extended operator sits at position 6. It gets key 6 here and code 7
      // (EXTENDED_OPERATORS) from the split functions.
      int n = vOperators.size() - 1;//make the operator code
      htOpImpl.put(new Integer(n), ieo);
   }

   static Object[] splitExpression(String sExpr) {
      //parse this sCondition to get LHS,<OPERATOR>,RHS

      int iOP = -1;
      String sLHS = null;
      String sRHS = null;

      // When no operator occurs, the result is {null, -1, null}.
      for(int i = 0;i < vOperators.size();i++) {
         String sOP = (String)vOperators.elementAt(i);
         int iTemp = sExpr.indexOf(sOP);
         if(iTemp >= 0) {
            iOP = i + 1;
            sLHS = sExpr.substring(0, iTemp).trim();
            sRHS = sExpr.substring(iTemp + sOP.length()).trim();
            break;
         }
      }

      Object[] oRet = {sLHS, new Integer(iOP), sRHS};
      return oRet;
   }

   static boolean evaluateParsedCondition(Object oLHS, int iOP, Object oRHS) throws Exception {
      //if the opcode is an extended operator code, then call the extended operator implementation

      if(iOP >= EXTENDED_OPERATORS) {
         Integer i = new Integer(iOP - 1);
         IExtendedOperator ieo = (IExtendedOperator)htOpImpl.get(i);
         return ieo.evaluate(oLHS, oRHS);
      }

      //figure out if one of them is a number
      //if so, parse both of them as numbers

      String sLHS = oLHS.toString();
      String sRHS = oRHS.toString();

      // Values are converted only when their string form is numeric. Otherwise compare receives
      // the original objects, so "10" against a Double 10.0 compares as numbers, but a non-numeric
      // string against a number does not.
      if(Evaluator.checkNumber(sLHS) == true) oLHS = new Double(sLHS);
      if(Evaluator.checkNumber(sRHS) == true) oRHS = new Double(sRHS);

      int iResult = QueryProcessor.compare(oLHS, oRHS);

      switch(iOP) {

         case LESS_EQUAL: {
            return iResult <= 0;
         }

         case GREATER_EQUAL: {
            return iResult >= 0;
         }

         case NOT_EQUAL: {
            return iResult != 0;
         }

         case EQUAL: {
            return iResult == 0;
         }

         case GREATER: {
            return iResult > 0;
         }

         case LESS: {
            return iResult < 0;
         }

         default:
          throw new RuntimeException("evaluateParsedCondition : invalid operator " + iOP);
      }

   }

   static int evaluateEquiJoin(String sLHS, String sRHS, TupleDescriptor td) throws Exception {
      Object oLHS = evaluateExpression(sLHS, td);
      Object oRHS = evaluateExpression(sRHS, td);

      // This tests the expression text rather than its evaluated value, so only literal numbers
      // are replaced here.
      if(Evaluator.checkNumber(sLHS) == true) oLHS = new Double(sLHS);
      if(Evaluator.checkNumber(sRHS) == true) oRHS = new Double(sRHS);

      //if the two object classes are not the same, convert both of them to string
      if(oLHS.getClass() != oRHS.getClass()) {
         oLHS = oLHS.toString();
         oRHS = oRHS.toString();
      }

      int iResult = QueryProcessor.compare(oLHS, oRHS);
      return iResult;
   }

   static Object evaluateExpression(String sExpr, TupleDescriptor td) throws Exception {
      String sValue = ExprEval.evaluate(sExpr, td);
      if(Evaluator.checkNumber(sValue) == true) return new Double(sValue);

      // Drops the first and last characters of a quoted value: 'beverages' becomes beverages.
      if(sValue != null && sValue.length() > 0 && sValue.charAt(0) == LexicalAnalyser.stringQuote)
         sValue = sValue.substring(1, sValue.length() - 1);

      return sValue;
   }

   static Vector enable_JOINS(SubTree st, Vector vTables) throws Exception {
      return null;
   }

   //populates a vector of enabled (i.e. non disabled) conditions
   //that may be filters on the sTable, => contain ONLY sTable
   //or self joins within the sTable _ i.e. contain only sTable1 and sTableS
   //disables all other conditions in the tree
   static Vector enable_FILTERS_and_SELFJOINS(SubTree st, String sTable) throws Exception {
      // Only leaf conditions naming at most one table, and that table being sTable, are collected.
      // Every other leaf is disabled without recursion: its parent gate is disabled only when all
      // of the gate's children are, and it goes no higher.
      Vector vEnabled = new Vector();

      Vector v = new Vector();
      flattenTree(st,v);

      for(int i = 0;i < v.size();i++) {
         SubTree stN = (SubTree)v.elementAt(i);
         ConditionNode cn = (ConditionNode)stN.getObject();

         if(cn.isGate == false) {
            Vector vCols = QueryProcessor.parseStringForCols(cn.getExpression());
            Vector vTabs = QueryProcessor.getTablesFromCols(vCols);
            String sFirstTable = vTabs.isEmpty() ? "" : (String)vTabs.firstElement();

            if(vTabs.size() <= 1 && sFirstTable.equals(sTable)) vEnabled.addElement(stN);
            else disableCondition(stN, cn, false);
         }
      }
      return vEnabled;
   }

   //enables any condition ( like gate else leaf )
   static void enableAll(SubTree st) {
      Vector v = new Vector();
      flattenTree(st, v);

      for(int i = 0;i < v.size();i++) {
         SubTree stN = (SubTree)v.elementAt(i);
         ConditionNode cn = (ConditionNode)stN.getObject();
         cn.isDisabled = false;
      }
   }

   /**
    * Leaves whose tables all lie in vTables are disabled when disableTheseOrOthers is true. Leaves
    * naming any table outside vTables are disabled when it is false. Gates are never changed here.
    */
   static void disableTables(SubTree stFull, Vector vTables, boolean disableTheseOrOthers) {
      Vector v = new Vector();
      flattenTree(stFull, v);

      for(int i = 0;i < v.size();i++) {
         SubTree st = (SubTree)v.elementAt(i);
         ConditionNode cn = (ConditionNode)st.getObject();
         if(!cn.isGate) {
            Vector vCols = QueryProcessor.parseStringForCols(cn.getExpression());
            Vector vTabs = QueryProcessor.getTablesFromCols(vCols);
            //bFound is true if every table of the condition exists in vTables
            boolean bFound = true;
            for(int j = 0;j < vTabs.size();j++) {
               String sT = (String)vTabs.elementAt(j);
               if(!vTables.contains(sT)) { bFound = false; break; }
            }
            if(bFound == disableTheseOrOthers) {
               cn.isDisabled = true;
QueryProcessor.debugMessageLN("Disabling Expression " + cn.getExpression());
            }
         }
      }
   }

   //disables the condition and, when all its siblings are disabled, its parent gate
   //(and further up when isRecursive is set)
   private static void disableCondition(SubTree st, ConditionNode cn, boolean isRecursive) throws Exception {
      cn.isDisabled = true;

      SubTree stP = st.getParent();
      if(stP == null) {
         return;
      }

      Vector vC = stP.getChildren();

      for(int i = 0;i < vC.size();i++) {
         SubTree stC = (SubTree)vC.elementAt(i);
         ConditionNode cnC = (ConditionNode)stC.getObject();

         //if the parent has any enabled children, then dont have to propagate up...
         if(cnC.isDisabled == false) {
            return;
         }
      }

      //no children enabled, disable the parent
      ConditionNode cnP = (ConditionNode)stP.getObject();
      if(isRecursive) disableCondition(stP, cnP, true);
      else cnP.isDisabled = true;
   }

   /**
    * Pre-order: a parent is always added before its children, and the root is element 0.
    */
   public static void flattenTree(SubTree stFrom, Vector vLinear) {
      vLinear.addElement(stFrom);

      Vector v = stFrom.getChildren();
      for(int i = 0;i < v.size();i++) {
         SubTree sChild = (SubTree)v.elementAt(i);
            flattenTree(sChild, vLinear);
      }
   }

   //remove the sub-tree that contains this condition; a parent gate that is left
   //with a single child takes over that child's condition
   //uses only == matching for conditions
   static void removeCondition(SubTree stRoot, ConditionNode cn) throws Exception {
      if(cn.isGate == true) {
         throw new RuntimeException("TreeStaticFuncs : removeCondition()\nCannot remove a GATE from the condition tree");
      }

      Vector v = new Vector();
      flattenTree(stRoot, v);
      for(int i = 0;i < v.size();i++) {
         SubTree st = (SubTree)v.elementAt(i);
         // Identity match, so an equal but distinct ConditionNode is not found.
         if(st.getObject() == cn) {
            SubTree stP = st.getParent();
            if(stP == null) {
               //this is the only condition in the tree
               st.setObject(new ConditionNode(0));
               return;
            }
            stP.removeChild(st);

            //if the parent was a gate and now has only 1 child...
            //ie it can become an unsatisfied leaf node
            int nC = stP.getChildCount();

            //since the tree has been optimized this condition node cannot have 0 children
            if(nC <= 1) {
               SubTree stC = stP.getFirstChild();
               if(stC == null) throw new RuntimeException("TreeStaticFuncs : removeCondition()\nCondition Tree was not optimized correctly earlier");

               // The parent node takes over the remaining child's condition object and its
               // children, and that child's SubTree is then detached.
               stP.setObject(stC.getObject());
               stP.removeChild(stC);
               Vector vGC = stC.getChildren();
               for(int j = 0;j < vGC.size();j++) {
                  SubTree stG = (SubTree)vGC.elementAt(j);
                  stP.addChild(stG);
                  SubTree.decreaseLevel(stG);
               }
            }
            return;
         }
      }
      throw new RuntimeException("TreeStaticFuncs : removeCondition()\nDid not find condition " + cn);
   }

   //use this if you know directly the pointer to the subtree you want removed
   //if this condition is the only condition (i.e. the root) then we need to
   //make it a NONE type condition that returns a boolean true
   static void removeCondition(SubTree st) throws Exception {
      ConditionNode cn = (ConditionNode)st.getObject();
      if(cn.isGate == true) {
         throw new RuntimeException("TreeStaticFuncs : removeCondition()\nCannot remove a GATE from the condition tree");
      }

      SubTree stP = st.getParent();
      if(stP != null) {
         stP.removeChild(st);

         //if the parent was a gate and now has only 1 child...
         //ie it can become an unsatisfied leaf node
         int nC = stP.getChildCount();

         //since the tree has been optimized this condition node cannot have 0 children
         if(nC <= 1) {
            SubTree stC = stP.getFirstChild();
            if(stC == null) throw new RuntimeException("TreeStaticFuncs : removeCondition()\nCondition Tree was not optimized correctly earlier");

            stP.setObject(stC.getObject());
            stP.removeChild(stC);
            Vector vGC = stC.getChildren();
            for(int j = 0;j < vGC.size();j++) {
               SubTree stG = (SubTree)vGC.elementAt(j);
               stP.addChild(stG);
               SubTree.decreaseLevel(stG);
            }
         }
      } else {
         //this is the only condition in the tree
         st.setObject(new ConditionNode(0));
      }
   }

   private static void drawSpaces(int n) {
      for(int i = 0;i < n;i++) QueryProcessor.debugMessage(" ");
   }

   public static void showTree(SubTree stFrom) {
      // Four spaces per level. This relies on getLevel staying correct after grafts, which is why
      // optimizeTreeFully calls decreaseLevel.
      int level = stFrom.getLevel();
      drawSpaces(level * 4);
      Object o = stFrom.getParent() != null ? new Integer(stFrom.getParent().id) : null;
      QueryProcessor.debugMessageLN(stFrom.getObject() + " ID=" + stFrom.id + " PARID=" + o);

      if(stFrom.isExpanded() == false) return;//for now, dont show non-expanded subtree nodes...

      Vector v = stFrom.getChildren();
      for(int i = 0;i < v.size();i++) {
         SubTree sChild = (SubTree)v.elementAt(i);
         showTree(sChild);
      }
   }

   static void debugTree(SubTree stRoot) {
      QueryProcessor.debugMessageLN("<<<-------------- START TREE CONTENTS");
      TreeStaticFuncs.showTree(stRoot);
      QueryProcessor.debugMessageLN("<<<-------------- END TREE CONTENTS");
   }

   static void showLinearTree(SubTree stRoot) {
      Vector v = new Vector();
      TreeStaticFuncs.flattenTree(stRoot, v);
      for(int i = 0;i < v.size();i++) {
         SubTree st = (SubTree)v.elementAt(i);
         ConditionNode cn = (ConditionNode)st.getObject();
         QueryProcessor.debugMessage(cn + ", ");
      }
   }

   static long time = 0;
   static DecimalFormat df = new DecimalFormat("#0.00");

   static void startTimer() {
      QueryProcessor.debugMessageLN("<<<--- Starting timer NOW");
      time = System.currentTimeMillis();
   }

   static void stopTimer() {
      long time2 = System.currentTimeMillis();
      // Elapsed milliseconds divided by 1000 and formatted with two decimals: 1234 ms prints
      // "1.23".
      QueryProcessor.debugMessageLN("<<<--- TIME ELAPSED = " + df.format((float)(time2 - time)/1000.0) + " secs");
      // Resetting the start time makes consecutive stopTimer calls report laps, not the total
      // since startTimer.
      time = time2;
   }

   /**
    * First flattens same-gate nesting, for example AND(AND(a,b),c) becomes AND(a,b,c). Then it
    * replaces single-child gates by their child. Each pass changes one node and starts over,
    * because the flattened vector no longer matches the tree after a change.
    */
   static void optimizeTreeFully(SubTree stRoot) {
      //continue till you do a pass without optimizing a node
      boolean anyGrafts = true;
      while(anyGrafts == true) {
         anyGrafts = false;

         //get a linear array of tree objects
         Vector v = new Vector();
         flattenTree(stRoot, v);

         for(int i = 0;i < v.size();i++) {
            SubTree st = (SubTree)v.elementAt(i);
            SubTree stParent = st.getParent();
            if(stParent == null) continue;//ignore the root

            ConditionNode cnParent = (ConditionNode)stParent.getObject();
            Object o = st.getObject();
            if(o instanceof ConditionNode == false) continue;
            ConditionNode cn = (ConditionNode)o;

            if(cn.isGate == false) continue;
            if(cn.getGate() != cnParent.getGate()) continue;

            //a child gate equal to its parent gate: graft its children onto the parent
            Vector vChildren = st.getChildren();
            st.removeAllChildren();

            for(int j = 0;j < vChildren.size();j++) {
               SubTree stC = (SubTree)vChildren.elementAt(j);
               stParent.addChild(stC);
               // Grafted subtrees move up one level, so their stored levels must drop to match.
               SubTree.decreaseLevel(stC);
            }
            stParent.removeChild(st);
            anyGrafts = true;
            break;
         }
      }

      //replace all gates that have only 1 child by that child
      boolean isRemovingSingleChildren = true;
      while(isRemovingSingleChildren) {
         isRemovingSingleChildren = false;

         Vector v = new Vector();
         flattenTree(stRoot, v);

         for(int i = 0;i < v.size();i++) {
            SubTree st = (SubTree)v.elementAt(i);
            Object o = st.getObject();
            if(o instanceof ConditionNode == false) continue;

            ConditionNode cn = (ConditionNode)o;

            if(cn.isGate && st.getChildCount() == 1) {
               SubTree stChild = st.getFirstChild();
               // The gate node takes over its child's condition and grandchildren, so references
               // to the old child SubTree no longer point into the tree.
               st.setObject(stChild.getObject());

               //now attach children as if they were part of this st
               st.removeAllChildren();
               Vector vC = stChild.getChildren();
               for(int j = 0;j < vC.size();j++) {
                  SubTree stC = (SubTree)vC.elementAt(j);
                  st.addChild(stC);
                  SubTree.decreaseLevel(stC);
               }
               isRemovingSingleChildren = true;
               break;
            }
         }
      }
   }

   //assigns the TYPE field in the ConditionNode from the number of columns/tables used
   static void setConditionTypes(SubTree stRoot) throws Exception {
     //get a linear array of tree objects
      Vector v = new Vector();
      flattenTree(stRoot, v);
      for(int i = 0;i < v.size();i++) {
         SubTree st = (SubTree)v.elementAt(i);
         ConditionNode cn = (ConditionNode)st.getObject();
         if(cn.isGate) continue; //dont care for gates here

         String sExpr = cn.getExpression();
         Vector vC = QueryProcessor.parseStringForCols(sExpr);
         Vector vT = QueryProcessor.getTablesFromCols(vC);

         // Columns are parsed from the untrimmed text. Only the stored expression is trimmed, and
         // empty expressions are skipped before typing.
         cn.setExpression(cn.getExpression().trim());
         if(cn.getExpression().equals("")) continue;//since the root node may be empty
         int nC = vC.size();
         int nT = vT.size();

         // One column and one table gives a filter (3). Two columns in one table gives a self join
         // (2). Two columns in two tables gives a join (1). For example, "CATEGORIES.CATEGORYID =
         // PRODUCTS.CATEGORYID" is type 1, and "categories.categoryname = 'beverages'" is type 3.
         // Any other count throws.
         if(nC == 1 && nT == 1) cn.setType(3);
         else
         if(nC == 2 && nT == 1) cn.setType(2);
         else if(nC == 2 && nT == 2) cn.setType(1);
         else throw new RuntimeException("TreeStaticFuncs : setConditionTypes()\nExpression " + sExpr + " not supported in"+
                          " AppDataHandler");
      }
   }

   /**
    * An expression is constant when it names no column.
    */
   static boolean isConstant(String sExpr) {
      Vector vCols = QueryProcessor.parseStringForCols(sExpr);
      return vCols.isEmpty();
   }

   /**
    * Most specific patterns come first. A parse may stop before the end of the input, so a shorter
    * pattern listed earlier would match a prefix and drop the time fields.
    */
   static final String[] formats = {
        "MM dd yyyy hh mm a",
        "MM dd yy hh mm a"	,
        "MM dd yyyy HH mm"	,
        "MM dd yy HH mm"	,
        "MM dd yyyy HH" ,
        "MM dd yy HH"	,
        "MMMM dd yyyy"	,
        "MMMM dd yy"	,
        "MM dd yyyy"	,
        "dd MMM yyyy"	,
        "MMMM yyyy"	,
        "dd MMM yy"	,
        "MM dd yy"	,
        "MMMM dd"	 ,
        "MMMM yy" ,
        "dd MMMM" ,
        "dd MMM"  ,
        "MM dd"	,
   };

   // use the default rule with a crossover year of 70
   static Date ParseDate(String s) {
      // With crossover 70, two-digit years 00 to 69 become 2000 to 2069, and 70 to 99 become 1970
      // to 1999.
      return ParseDate(s,70);
   }

   /**
    * Returns the date parsed with the first matching pattern in formats,
    * or null if no pattern matches.
    */
   static Date ParseDate(String s,int crossOverYear) {

        // Every run of separators becomes one space, so "12/25/1999" and "12-25-1999" both become
        // "12 25 1999" before matching.
        StringTokenizer st = new StringTokenizer(s," /\\,.-\t:",false);

        String ns = "";
        while (st.hasMoreTokens())
                ns += st.nextToken()+" ";

        String date = new String(ns.trim());

        Date d = null;
        SimpleDateFormat df = null;
        for (int j=0;j<formats.length;j++ ) {
           try {
                df = new SimpleDateFormat();
                df.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
                Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
                Calendar tempCalendar = new GregorianCalendar(TimeZone.getDefault());

                df.applyPattern(formats[j]);
                ParsePosition pos = new ParsePosition(0);
                // With a ParsePosition, a failed match returns null instead of throwing, and
                // trailing unparsed text is allowed.
                Date currentTime_2 = df.parse(date, pos);
                if (currentTime_2!=null) {
                        d = new Date(currentTime_2.getTime());

                        //fill in those missing time dates that didnt appear in the input
                        Date temp = new Date();
                        calendar.setTime(currentTime_2);
                        tempCalendar.setTime(temp);
                        // Fields absent from the pattern are taken from the current date. A
                        // pattern without "y" gives this year.
                        if (formats[j].indexOf("y")==-1)
                                calendar.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));
                        if (formats[j].indexOf("d")==-1)
                                calendar.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH));
                        if (formats[j].indexOf("M")==-1)
                                calendar.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));

                        //if the year is less than the crossover year then
                        //add 2000... eg if crossover is 70 and year is given as
                        //01, it meant 2001 ....
                        if(calendar.get(Calendar.YEAR) < crossOverYear) calendar.add(Calendar.YEAR, 2000);
                        else
                        if(calendar.get(Calendar.YEAR) < 100) calendar.add(Calendar.YEAR, 1900);

                        // A yyyy pattern reads "01" literally as year 1, which becomes 2001 above.
                        // Exactly 70 goes to the 1900 branch and becomes 1970.
                        d = calendar.getTime();

                        return d;
                }
           } catch (Exception e) {
           }
        }

        // Reached only when no pattern matched, or every match threw.
        return null;
   }

}//end of class
