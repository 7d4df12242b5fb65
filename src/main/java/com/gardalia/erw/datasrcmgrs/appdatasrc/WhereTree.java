/*
 * Turns the text of a SQL-style WHERE clause into a tree whose inner nodes are AND (32) and OR
 * (16) gates and whose leaves hold condition text. Parsing runs in stages over one instance's
 * shared fields. First, quoted literals are swapped for "__nS " or "__nD " tokens kept in
 * vStrings, and BETWEEN ranges are rewritten as two comparisons. Next, parenthesized groups, and
 * finally the whole clause, are collapsed one at a time into "--n " tokens whose subtrees go into
 * vTrees. The last subtree becomes the root, its tree tokens are expanded back into the stored
 * subtrees, and the literal tokens are restored in the leaves. The literal and subtree stores and
 * their counters only grow, so parseWhere makes a fresh instance for each clause.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.common.Node;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/*
* Conditional Tree
*
*              AND
*            /  | 	 --
*       foo = 5  AND  bar = 8
*               /     | 	   --
*            baz = 9  qux = 'abc'
*/
public class WhereTree {
  //<editor-fold defaultstate="collapsed" desc="variables region">
  String wClause = "";
  /**
   * Replaced by the result of buildWholeTree once parsing succeeds.
   */
  SubTree sT = null; //Root of tree...
  SubTree curr = null;
  SubTree sTParent = null;
  SubTree sTChild = null;
  java.util.Vector words = null;
  /**
   * Literal texts cut out by doStrings; a "__nS " or "__nD " token holds index n into this vector.
   */
  java.util.Vector vStrings = new java.util.Vector();
  /**
   * Subtrees built by evaluate; a "--n " token holds index n, and the last element covers the
   * whole clause.
   */
  java.util.Vector vTrees = new java.util.Vector();
  StringTokenizer wordsTok = null;
  /**
   * Carries text pieces from doParenthesis to evaluate, with "(" pushed as a stop marker.
   */
  Stack pStack = new Stack();
  /**
   * Next literal index, shared by both quote passes so single- and double-quoted literals never
   * get the same number.
   */
  int iStringCount = 0;
  int posCount = -1;
  /**
   * Index of the last subtree added; it starts at -1 so the first token is "--0 ", matching vTrees
   * element 0.
   */
  int treeCount = -1;
  /**
   * Positions of "(" that doParenthesis may collapse as a group; DOParenthesis rebuilds it before
   * each pass.
   */
  Vector vMarkedPar = new Vector();
  /**
   * Letter written after the number in a literal token, 'S' for single and 'D' for double quotes;
   * recursiveStringReplace reads it back to choose the quote.
   */
  char delimIndicator = 'S';
  //</editor-fold>

  public static SubTree parseWhere(String str) throws Exception {
    // A new instance per call, since the literal and subtree stores of a WhereTree keep whatever
    // earlier parses added.
    WhereTree wTree = new WhereTree();
    SubTree st = wTree.parseWhereClause(str);
    TreeStaticFuncs.optimizeTreeFully(st); //Clean it....
    TreeStaticFuncs.setConditionTypes(st);
    if (AppDataHandler.getDebugMode() == true) {
      TreeStaticFuncs.debugTree(st);
    }
    return st;
  }

  WhereTree() {
    // Placeholder nodes keep every field non-null.
    sT = new SubTree();
    sTParent = new SubTree();
    sTChild = new SubTree();
    curr = new SubTree();
    sT.setObject(new ConditionNode("Dummy"));
    curr.setObject(new ConditionNode("Dummy1"));
    sTParent.setObject(new ConditionNode("Dummy2"));
    sTChild.setObject(new ConditionNode("Dummy3"));
  }

  WhereTree(String str) throws Exception {
    sT = new SubTree();
    wClause = str;
    words = new Vector();
    this.parseWhere(str);
  }

  /*******************************************************************************
   * Name: parseWhereClause
   * Purpose: Assembles the ConditionNode data structure after preprocessing.
   * Parameters: String of the WHERE clause (without the "WHERE" ;)
   * Returns: Root of the tree (sT)
   * Exceptions: Any parse error, e.g. unbalanced parentheses or an unclosed double quote.
   * Note(s): You must typically do an optimizeTreeFully( ) afterwards
   *******************************************************************************/
  private SubTree parseWhereClause(String s) {
    String sTmp = "";
    try {
      sTmp = s;
      //1)  Remove string values from text
      sTmp = this.doStrings(sTmp, "'");
      // Single quotes go first; the single-quote pass stops at a double quote that opens before
      // the closing single quote, leaving it for this pass.
      sTmp = this.doStrings(sTmp, "\"");
      //2)  Look for ( )  WARNING... must occur after string function
      int iOpen = this.countOccurance("(", sTmp);
      int iClose = this.countOccurance(")", sTmp);
      if (iOpen != iClose) {
        throw new RuntimeException("Unbalanced Parentheses!");
      }

      //2.5) Locate the BETWEEN ... AND to keep it intact
      sTmp = this.makeIdxOfOp(sTmp); //makes array of indices to the operators
      // Upper-casing comes after the literals are tokenized, so quoted values keep their case
      // while operators and keywords are matched in upper case.
      sTmp = this.findBetweenAndConvert(sTmp.toUpperCase());
      sTmp = this.DOParenthesis(sTmp);

      // DOParenthesis adds nothing to vTrees when the clause has no AND or OR, so the whole text
      // then becomes a single leaf.
      if (vTrees.size() == 0) { //"Minimum include"
        SubTree sTSub = new SubTree();
        sTSub.setObject(new ConditionNode(sTmp));
        vTrees.addElement(sTSub);
      }

      //3)  ~~~~~~~~~~~~~~~~~BUILD THE TREE HERE~~~~~~~~~~~~~~~~~~~~~~
      sT = buildWholeTree(vTrees);
      SubTree.updateLevel(sT); //must be done before assignIDs
      sT.assignIDs(0);
      // Literals go back in only after the tree shape is fixed, so text inside quotes never takes
      // part in splitting on AND or OR.
      recursiveStringReplace(sT);
    } catch (Exception ex) {
      // Every parse error, including unbalanced parentheses and an unclosed double quote, is
      // passed on, so no caller builds a query from the placeholder or a half-built tree.
      QueryProcessor.debugMessageLN("Exception while parsing WHERE Clause!");
      throw ex;
    }

    return sT;
  }

  private String doStrings(String sClause, String delim) {
    // Replaces each closed pair of delim by a token "__<n><S|D> " and stores the text between them
    // in vStrings[n]. For name = 'Bob' AND x = 1, the first quote is at 7 and the closing one at 3
    // in the remainder. vStrings gets Bob, and the clause becomes name = __0S  AND x = 1.
    String sDummy = "";
    int iLastQuote = -1;
    int iStringStart = 0;
    int iStringEnd = 0;
    String sSubstring = "";
    boolean isEscapedQuote = false;

    if (delim.equals("\"")) {
      delimIndicator = 'D';
    }
    else {
      delimIndicator = 'S';
    }

    // A pass that replaces a pair removes both its quotes; the loop ends through a break once only
    // unpaired or escaped quotes are left.
    while (sClause.indexOf(delim) != -1) {
      if (isEscapedQuote == false) {
        iStringStart = 0;
      }
      iStringStart = sClause.substring(iStringStart).indexOf(delim);
      if (iStringStart == -1) {
        break;
      }
      // A quote preceded by a backslash is escaped and does not open a literal.
      if ( (iStringStart != 0) && (sClause.charAt(iStringStart - 1) == '\\')) {
        isEscapedQuote = true;
        continue;
      }
      sSubstring = sClause.substring(iStringStart + 1);

      // An unclosed single quote leaves the rest of the clause untouched, while an unclosed double
      // quote is an error.
      if (sSubstring.indexOf(delim) == -1) {
        if (delim.equals("\"")) {
          throw new RuntimeException("Unbalanced Quotes!");
        }
        else {
          break;
        }
      }
      if (! (delim.equals("\"")) && sSubstring.indexOf("\"") < sSubstring.indexOf("'") && //single quote...
          sSubstring.indexOf("\"") != -1) {
        break;
      }

      iStringEnd = 0;
      // Looks for the first closing delim not preceded by a backslash, stepping over escaped ones.
      while (sSubstring.indexOf(delim, iStringEnd) != -1) {
        iStringEnd = sSubstring.indexOf(delim, iStringEnd);
        if ( (iStringEnd == 0) || (sSubstring.charAt(iStringEnd - 1) !=
            '\\')) {
          // Store the value and replace it by a token...
          vStrings.addElement(new String(sClause.substring(iStringStart + 1,
              iStringStart + iStringEnd + 1)));
          // The token ends in a space so its end can be found when the literal is restored.
          sClause = sClause.substring(0, iStringStart) + "__" + String.valueOf(iStringCount) +
              String.valueOf(delimIndicator) + " " + sClause.substring(iStringStart + iStringEnd + 2);
          iStringCount++;
          break;
        }
        else {
          iStringEnd++;
          continue;
        }
      }
      // Every closing quote was escaped: as for an unclosed quote, the rest is left untouched.
      if (sSubstring.indexOf(delim, iStringEnd) == -1) {
        break;
      }
    }
    return sClause;
  }

  private String doParenthesis(String sClause) {
    // Collapses one marked group per call. A marked "(" records where the group starts, and the
    // ")" that closes it pushes the contents for evaluate. The group, parentheses included, is
    // then replaced in the returned string by its "--n " token. Unmarked parentheses stay in the
    // text. With no parentheses or no marks, the whole string is collapsed.
    String s = sClause.toUpperCase();
    char[] cTmp = s.toCharArray();

    boolean parMarked = false;
    int lastOpenParenthesis = 0;
    int lastCloseParenthesis = -1;
    int lastParenthesis = -1;
    int firstClosePar;
    int countOfOpenPars;
    int countOfClosePars;
    String tokenizedString;

    String sTmp = "";

    int co;
    for (int count = 0; count < cTmp.length; count++) {
      // Pieces pushed on earlier characters are dropped, so evaluate sees only the contents pushed
      // at the group's closing parenthesis.
      while (pStack.isEmpty() != true) {
        pStack.pop();
      }
      if (s.indexOf("(") == -1 && s.indexOf(")") == -1) { //last one
        pStack.push(s);
        s = this.evaluate();
        return s;
      }

      if (vMarkedPar.size() == 0 && pStack.isEmpty() == true) { //last one
        pStack.push(s);
        s = this.evaluate();
        return s;
      }
      parMarked = false;
      for (co = 0; co < vMarkedPar.size(); co++) {
        if ( ( (Integer) vMarkedPar.elementAt(co)).equals(new Integer(count))) {
          parMarked = true;
        }
      }

      lastParenthesis = (lastOpenParenthesis > lastCloseParenthesis) ? lastOpenParenthesis :
          lastCloseParenthesis;
      if (cTmp[count] == '(' && parMarked == true) {
        sTmp = s.substring(lastParenthesis, count);

        if (sTmp.trim().length() != 0) {
          pStack.push(s.substring(lastParenthesis, count));
          pStack.push("(");
        }
        lastOpenParenthesis = count + 1;
      }

      if (cTmp[count] == ')') {
        //-----If there are any "(" between this and last "(" we aren't interested...
        if (s.substring(lastOpenParenthesis, count).indexOf("(") != -1) {
          countOfOpenPars = this.countOccurance("(",
                                                s.substring(lastOpenParenthesis, count + 1));
          countOfClosePars = this.countOccurance(")",
                                                 s.substring(lastOpenParenthesis, count + 1));
          if (countOfOpenPars >= countOfClosePars) {
            continue;
          }
        }

        // Steps back over a run of ")" so the blank check looks only at text before the closers.
        for (firstClosePar = count; cTmp[firstClosePar] == ')'; firstClosePar--) {
          ; //find the index of the first close parenthesis
        }
        firstClosePar += 1; //correct offset
        if (s.substring(lastOpenParenthesis, firstClosePar).trim().length() != 0) {
          lastCloseParenthesis = count + 1;
          pStack.push(s.substring(lastOpenParenthesis, count));
          tokenizedString = this.evaluate();

          // The "(" just before lastOpenParenthesis and the ")" at count are both dropped, so A =
          // 1 AND (B = 2 OR C = 3) becomes A = 1 AND --0 .
          if (lastOpenParenthesis >= 1) {
            s = sClause.substring(0, lastOpenParenthesis - 1);
          }
          else {
            s = "";
          }
          s += tokenizedString;
          s += sClause.substring(lastCloseParenthesis);

          return s;
        }
      }
    }
    return s;

  }

  private String DOParenthesis(String sClause) {
    // Runs passes until no " AND " or " OR " is left. Each pass re-marks the parentheses span by
    // span between consecutive operators and collapses one group. A OR group in A = 1 AND (B = 2
    // OR C = 3) becomes vTrees[0], giving A = 1 AND --0 . The next pass finds no parenthesis and
    // collapses it all into --1 .
    String s = sClause.toUpperCase();
    String sSub = s;
    int lastOpPosition = -1;
    int currOpPosition = -1;

    int indexAND = -1;
    int indexOR = -1;
    int indexBETWEEN = -1;
    int tmp = -1;

    indexAND = s.indexOf(" AND ");
    indexOR = s.indexOf(" OR ");
    indexBETWEEN = s.indexOf(" BETWEEN ");
    // When a BETWEEN comes before the first AND, that AND belongs to it, so only a later AND
    // counts; the result is tested against -1 only.
    if (indexBETWEEN < indexAND && indexBETWEEN != -1) { //identify the other AND
      indexAND = s.substring(indexAND + 1).indexOf(" AND ");
    }

    if (indexBETWEEN != -1 && indexAND == -1) {
      throw new RuntimeException(" BETWEEN without an AND!");
    }
    // With no operator the clause is a single condition, and DOParenthesis adds nothing to vTrees.
    if (indexAND == -1 && indexOR == -1) {
      if (s.trim().length() != 0) {
        sT = this.buildSubTree(s);
      }
      return s;
    }

    lastOpPosition = 0;

    while (getNextOperatorPosition(0, s) != -1) { //one AT LEAST
      lastOpPosition = 0;
      vMarkedPar = new Vector();
      //mark the parentheses between consecutive operators
      while ( (tmp = getNextOperatorPosition(lastOpPosition, s)) != -1) {
        markParentheses(s, lastOpPosition, tmp);
        // tmp + 2 lands inside the operator word, so the next search finds the following operator.
        lastOpPosition = tmp + 2;
      }
      // The text after the last operator is marked as its own span.
      if (getNextOperatorPosition(lastOpPosition, s) == -1) {
        markParentheses(s, lastOpPosition, s.length());
      }
      s = this.doParenthesis(s);
    } //end while 

    return s;
  } //end DO Parentheses

  private boolean isMarked(int c) {
    if (vMarkedPar.contains(new Integer(c)) == true) {
      return true;
    }

    return false;
  }

  private void markParentheses(String sString, int lastPos, int currPos) {
    // Adds the position of each "(" in [lastPos, currPos) to vMarkedPar. A ")" may close text that
    // has no "--" token, or text that holds an operator. In either case the most recent mark is
    // withdrawn if it lies inside the span. So (A = 1) within one span stays plain text, while a
    // "(" whose group reaches past the next operator stays marked.
    char[] cTmp = sString.toCharArray();
    String stmp;
    int pCount = 0;
    int lastOpen = lastPos;

    for (posCount = lastPos; posCount < currPos; posCount++) {
      if (cTmp[posCount] == '(') {
        vMarkedPar.addElement(new Integer(posCount));
        pCount++;
        lastOpen = posCount;
      }
      if (cTmp[posCount] == ')') {
        stmp = sString.substring(lastOpen, posCount).toUpperCase();
        if (stmp.indexOf("--") == -1 || stmp.indexOf(" AND ") != -1 || stmp.indexOf(" OR ") != -1) {
          if ( ( (Integer) vMarkedPar.elementAt(vMarkedPar.size() - 1)).intValue() > lastPos) {
            vMarkedPar.removeElementAt(vMarkedPar.size() - 1);
            pCount--;
          } //end if
        } //end if
      }

    } //end for

  } //end markParentheses

  private int getNextOperatorPosition(int currPos, String sStr) {
    // Returns the index of the leading space of the earlier of " AND " and " OR " at or after
    // currPos, or -1; a copy is upper-cased so case does not matter.
    int iAND = -1;
    int iOR = -1;
    sStr = sStr.toUpperCase();

    iAND = sStr.indexOf(" AND ", currPos);
    iOR = sStr.indexOf(" OR ", currPos);

    if (iAND != -1 && iOR != -1) {
      return (iAND < iOR) ? iAND : iOR;
    }
    if (iAND != -1) {
      return iAND;
    }
    if (iOR != -1) {
      return iOR;
    }
    return -1;
  }

  private String evaluate() {
    // Pops pieces back to a "(" marker or the bottom, prepending each so the original order
    // returns. It builds a subtree from the result, appends it to vTrees and returns the token
    // "--n " that names it. If only blank text was popped, the Dummy4 placeholder stays, vTrees is
    // unchanged and "NONE" is returned.
    SubTree dummyTree = null;
    dummyTree = new SubTree();
    dummyTree.setObject(new ConditionNode("Dummy4"));

    String sDummy = "";
    String sBlock = "";
    String sExpr = "";

    while (pStack.isEmpty() != true && !sBlock.equals("(")) {
      sDummy = sBlock;
      sExpr = sDummy + sExpr;
      if (pStack.isEmpty() != true) {
        sBlock = (String) pStack.pop();
      }
    }
    // A "(" marker is not part of the expression.
    if (sBlock.equals("(") != true) {
      sExpr = sBlock + sExpr;
    }

    //If there is an error in parsing the expression, sExpr will equal an empty string.
    if (sExpr.trim().length() != 0) {
      dummyTree = this.buildSubTree(sExpr);
    }
    if (getNodeName(dummyTree).equals("Dummy4") != true) {
      vTrees.addElement(dummyTree);
      return new String("--" + String.valueOf( ++treeCount) + " ");
    }
    return new String("NONE");
  }

  /***********************************************************
   * Crucial method the RIGHT substring must be used...
   **********************/
  SubTree buildSubTree(String s) {
    // Splits on the looser operator first. If any " OR " appears, the root is an OR gate (16) with
    // one leaf per OR-separated piece; otherwise it is an AND gate (32). A piece that still holds
    // the other operator is then replaced by a gate of that operator over its parts. So A OR B AND
    // C yields an OR over A and an AND of B and C.
    String aoIndicator = "AND"; //And/Or indicator...
    SubTree sTMain = new SubTree();
    sTMain.setObject(new ConditionNode("Dummy5"));
    int firstAND = -1;
    int firstOR = -1;
    int lastOPERATOR = 0;
    int last = 0;

    firstAND = s.indexOf(" AND ");
    firstOR = s.indexOf(" OR ");

    if (firstAND == -1 && firstOR == -1) { //no ands or ors
      sTMain.setObject(new ConditionNode(s));
      return sTMain;
    }

    if (firstOR != -1) {
      aoIndicator = "OR"; //make it either and OR or AND
    }
    else if (firstAND != -1) {
      aoIndicator = "AND";
    }
    //Set the root to either AND or OR
    if (aoIndicator.equals("AND")) {
      sTMain.setObject(new ConditionNode(32));
    }
    if (aoIndicator.equals("OR")) {
      sTMain.setObject(new ConditionNode(16));
    }

    String tmp = s;

    String ch = "";

    while (true) {
      // Stops when no further operator follows lastOPERATOR.
      if (s.indexOf(" " + aoIndicator + " ", lastOPERATOR + 1) == -1) {
        break; //break out of last operation loop
      }
      if (lastOPERATOR != 0) {
        last = s.indexOf(" " + aoIndicator + " ", lastOPERATOR + 1);
        // Adding the operator length plus one skips the leading space and the word, 4 for " AND",
        // so each piece keeps one leading space.
        tmp = s.substring(lastOPERATOR + (aoIndicator.length() + 1), last);
      }
      else {
        last = s.indexOf(" " + aoIndicator + " ", lastOPERATOR);
        tmp = s.substring(lastOPERATOR, last);
      }
      // When s starts with the operator, last and lastOPERATOR are both 0. Moving lastOPERATOR to
      // 1 keeps the next search from finding that same operator again.
      if (last != lastOPERATOR) {
        lastOPERATOR = last;
      }
      else { //the only exception is 0 @ first.
        if (lastOPERATOR == 0) {
          lastOPERATOR++;
        }
      }
      if (tmp.trim().length() != 0) {
        sTMain.addChild(new ConditionNode(tmp));
      }
    }
    // The text after the last operator is the final piece.
    String sMil = s.substring(lastOPERATOR + ( (aoIndicator.length() + 1)));
    if (sMil.trim().length() != 0) {
      sTMain.addChild(new ConditionNode(sMil));
    }

    /**************************************************************************
     * Put the opposite operator in the next set
     *************************************************************************/

    if (aoIndicator == "AND") {
      aoIndicator = "OR";
    }
    else {
      aoIndicator = "AND";
    }

    Vector vOPERATOR = sTMain.getChildren();

    for (int count = 0; count < vOPERATOR.size(); count++) {
      ch = ( (ConditionNode) ( (Node) vOPERATOR.elementAt(count)).getObject()).
          getNodeAsString();
      lastOPERATOR = 0;
      last = 0;
      // Only children holding the opposite operator are split; the others stay leaves.
      if (ch.indexOf(" " + aoIndicator + " ", lastOPERATOR + 1) != -1) {
        SubTree st1 = new SubTree();
        st1.setObject(new ConditionNode("Dummy6"));
        if (aoIndicator.equals("AND")) {
          st1.setObject(new ConditionNode(32));
        }
        if (aoIndicator.equals("OR")) {
          st1.setObject(new ConditionNode(16));
        }
        sTMain.removeChild( (SubTree) vOPERATOR.elementAt(count)); //remove the oldnode...
        while (true) {
          if (ch.indexOf(" " + aoIndicator + " ", lastOPERATOR + 1) == -1) {
            break; //break out of last operation loop
          }
          last = ch.indexOf(" " + aoIndicator + " ", lastOPERATOR + 1);
          if (lastOPERATOR != 0) {
            // Here the offset of 2 also skips the space after the operator.
            tmp = ch.substring(lastOPERATOR + (aoIndicator.length() + 2), last);
          }
          else {
            tmp = ch.substring(lastOPERATOR, last);
          }
          lastOPERATOR = last;
          if (tmp.trim().length() != 0) {
            st1.addChild(new ConditionNode(tmp));
          }

        }
        if (ch.substring(lastOPERATOR +
            (aoIndicator.length() + 1)).trim().length() != 0) {
          st1.addChild(new ConditionNode(ch.substring(lastOPERATOR +
              (aoIndicator.length() + 1))));
        }
        sTMain.addChild(st1);
        st1.setLevel(sTMain.getLevel() + 1);
      } //end if
    }
    vOPERATOR.removeAllElements();

    return sTMain;
  }

  private SubTree recursiveStringReplace(SubTree sTree) {
    // Walks the tree depth first, with gates passing the call to each child.
    ConditionNode currNode = (ConditionNode) sTree.getObject();
    if (currNode.isGate == false) {
      String sExpr = currNode.getExpression();
      if (sExpr.indexOf("__") == -1) {
        return sTree;
      }

      int tokenNumber = -1;

      // For "__12S rest", endToken is 4, the 'S' at startToken + 4 selects a single quote, sNumber
      // is "12", and the leaf becomes vStrings[12] in single quotes followed by " rest". Gate
      // nodes are not rewritten; only their leaves are.
      // Every token in the leaf is restored in turn; a "__" that does not form a token is skipped.
      int startToken = findStringToken(sExpr, 0);
      while (startToken != -1) {
        int endToken = sExpr.substring(startToken).indexOf(" ") - 1;
        char quoteType = sExpr.charAt(startToken + endToken);
        String quote = quoteType == 'S' ? "'" : "\"";
        String sNumber = sExpr.substring(startToken + 2, startToken + endToken);
        if (endToken == -1) {
          throw new RuntimeException("No space after token!");
        }
        try {
          tokenNumber = Integer.parseInt(sNumber.trim());
        }
        catch (Exception ex) {
          //only logged, processing goes on
          QueryProcessor.debugMessageLN("Exception while parsing string token!");
        }
        // vStrings and the token numbers grow together in doStrings, so token n is element n.
        String sTS = (String) vStrings.elementAt(tokenNumber);

        String sTemp = sExpr.substring(0, startToken);
        sTemp += quote + sTS + quote;
        sTemp += sExpr.substring(startToken + endToken + 1);
        sTree.setObject(new ConditionNode(sTemp));
        sExpr = sTemp;
        // The search resumes just past the restored closing quote, so a "__" inside the literal
        // itself is never taken for a token.
        startToken = findStringToken(sExpr, startToken + sTS.length() + 2);
      }

      return sTree;
    }
    else { //do children
      Vector vChildren = new Vector();
      vChildren = sTree.getChildren();
      for (int childCount = 0; childCount < vChildren.size(); childCount++) {
        recursiveStringReplace( (SubTree) vChildren.elementAt(childCount));
      }
    }
    return sTree;
  }

  private int findStringToken(String s, int from) {
    // Index of the next "__<n>S " or "__<n>D " token at or after from, or -1.
    int idx = s.indexOf("__", from);
    while (idx != -1) {
      int end = idx + 2;
      while (end < s.length() && Character.isDigit(s.charAt(end))) {
        end++;
      }
      // A token needs at least one digit, then S or D, then a space; __AB or __3X is passed over
      // and the scan moves on by one character.
      if (end > idx + 2 && end + 1 < s.length() &&
          (s.charAt(end) == 'S' || s.charAt(end) == 'D') && s.charAt(end + 1) == ' ') {
        return idx;
      }
      idx = s.indexOf("__", idx + 1);
    }
    return -1;
  }

  //Builds the whole tree starting from the last sub tree
  public SubTree buildWholeTree(Vector vSubTrees) {
    // The placeholders are overwritten. The root is the last subtree in vSubTrees, the one
    // evaluate built for the whole clause after every group was collapsed. vSubTrees must not be
    // empty; parseWhereClause ensures it holds one.
    SubTree root = new SubTree();
    root.setObject(new ConditionNode("Dummy7"));

    SubTree last = new SubTree();
    last.setObject(new ConditionNode("Dummy8"));

    root = (SubTree) vSubTrees.elementAt(vSubTrees.size() - 1);
    last = root;

    this.recursiveTreeReplace(root);
    return root;
  }

  private SubTree recursiveTreeReplace(SubTree sTree) {
    // Replaces each leaf holding a "--n " token by vTrees[n], expanded first itself, so nested
    // groups unfold to any depth; gates recurse into their children.
    ConditionNode currNode = (ConditionNode) sTree.getObject();
    if (currNode.isGate == false) { //Condition Node
      String sExpr = currNode.getExpression();
      if (sExpr.indexOf("--") == -1) { //Find first token
        return sTree;
      }
      while (getNodeName(sTree).indexOf("--") != -1) {

        boolean onlyToken = false; //indicator for only token full expression
        SubTree sTreeRight = new SubTree();
        sTreeRight.setObject(new ConditionNode("Dummy9"));
        String stmp = currNode.getExpression();
        if (stmp.indexOf("--") != -1 && stmp.indexOf(" AND ") == -1 &&
            stmp.indexOf(" OR ") == -1) {
          onlyToken = true;
        }

        int tokenNumber = -1;
        // For "--12 rest", endToken is 4 and sNumber is "12". The leaf keeps the text before the
        // token, minus the space in front of it, and " rest" goes to a new sibling.
        int startToken = sExpr.indexOf("--");
        int endToken = sExpr.substring(startToken).indexOf(" ");
        String sNumber = sExpr.substring(startToken + 2,
                                         startToken + 2 + endToken - 2);
        String sTempFirst = "";
        String sTempSecond = "";

        if (startToken != 0) {
          sTempFirst = sExpr.substring(0, startToken - 1);
        }
        sTempSecond = sExpr.substring(startToken + endToken);
        sTree.setObject(new ConditionNode(sTempFirst));
        sTreeRight.setObject(new ConditionNode(sTempSecond));
        if (endToken == -1) {
          throw new RuntimeException("No space after token!");
        }
        try {
          tokenNumber = Integer.parseInt(sNumber);
        }
        catch (Exception ex) {
          QueryProcessor.debugMessageLN("Exception while parsing tree token!");
        }
        sTChild = (SubTree) vTrees.elementAt(tokenNumber);

        sTChild = recursiveTreeReplace(sTChild);
        sTParent = sTree.getParent();
        // A leaf with no parent is the root. A new AND gate is made over its nonblank parts, in
        // the order before-text, subtree, after-text, and it becomes the node returned.
        if ( (sTParent == null)) { //if parent Ptr is null... just make a new AND
          sTParent = new SubTree();

          sTParent.setObject(new ConditionNode(32));
          sTree.setLevel(sTParent.getLevel() + 1);
          if ( ( (ConditionNode) sTree.getObject()).getNodeAsString().trim().
              length() !=
              0) {
            sTParent.addChild(sTree);
          }

          sTChild.setLevel(sTParent.getLevel() + 1);
          if ( ( (ConditionNode) sTChild.getObject()).getNodeAsString().trim().
              length() != 0) {
            sTParent.addChild(sTChild);
          }
          sTreeRight.setLevel(sTParent.getLevel() + 1);
          if ( ( (ConditionNode) sTreeRight.getObject()).getNodeAsString().trim().length() !=
              0) {
            sTParent.addChild(sTreeRight);
          }
          sTree = sTParent;
        }
        else { //End if the SubParent is null
          // Otherwise the parent's children are rebuilt, keeping gates with children and
          // conditions with nonblank text. This drops the leaf once the token was its only text,
          // and then the subtree and the after-text are appended.
          Vector vTempChildren = sTParent.getChildren();
          sTParent.removeAllChildren(); //Will add back any left children
          //Add back the children of the parent
          for (int cCount = 0; cCount < vTempChildren.size(); cCount++) {
            SubTree sTDummy = (SubTree) vTempChildren.elementAt(cCount);
            ConditionNode cNDummy = (ConditionNode) sTDummy.getObject();
            if (cNDummy.getGate() != 0) {
              //is Gate?
              if (sTDummy.hasChildren() == true) { //only add if it has children
                sTParent.addChild(sTDummy);
                sTDummy.setLevel(sTParent.getLevel() + 1);
              }
            }
            else { //Is "Condition", add it if not empty
              if ( ( (ConditionNode) sTDummy.getObject()).getExpression().trim().
                  length() != 0) {
                sTParent.addChild(sTDummy);
                sTDummy.setLevel(sTParent.getLevel() + 1);
              }
            }
          }
          sTChild.setLevel(sTParent.getLevel() + 1);
          if ( ( (ConditionNode) sTChild.getObject()).getNodeAsString().trim().
              length() != 0) {
            sTParent.addChild(sTChild);
          }
          sTreeRight.setLevel(sTParent.getLevel() + 1);
          if ( ( (ConditionNode) sTreeRight.getObject()).getNodeAsString().trim().
              length() !=
              0) {
            sTParent.addChild(sTreeRight);
          }
        }
      } //end while
      return sTree;
    }
    else { //do children
      Vector vChildren = new Vector();
      vChildren = sTree.getChildren();
      for (int childCount = 0; childCount < vChildren.size(); childCount++) {
        recursiveTreeReplace( (SubTree) vChildren.elementAt(childCount));
      }
    }
    return sTree;
  }

  public void vDisp(Vector vv) {
    // Prints the vector's size, then each node's text followed by its children, depth first,
    // through the debug log.
    Vector v;
    if (vv != null) {
      QueryProcessor.debugMessageLN("Size of vector is " + vv.size());
      for (int i = 0; i < vv.size(); i++) {
        QueryProcessor.debugMessageLN("->" +
                                      getNodeName( (SubTree) vv.elementAt(i)));
        v = ( (SubTree) vv.elementAt(i)).getChildren();
        if (v.size() > 0) {
          vDisp(v);
        }
      }
    }
  }

  Vector arr = new Vector();

  public String makeIdxOfOp(String s) {
    // Appends to arr the index of each " AND " and " OR " from left to right, then s.length() as
    // an end mark, so each operator's next entry bounds its right-hand text. For X BETWEEN 1 AND
    // 5, arr becomes [11, 17].
    int idx = 0;
    int pos = 0;
    while ( (idx = getNextOperatorPosition(pos, s)) != -1) {
      arr.addElement(new Integer(idx));
      pos = idx + 1;
    }
    arr.addElement(new Integer(s.length())); //Add the position of EOS
    return s;
  }

  public void dispIdx() {

    for (int i = 0; i < arr.size(); i++) {
      QueryProcessor.debugMessageLN("arr at " + i + " = " +
                                    ( (Integer) arr.elementAt(i)));
    }
  }

  public String findBetweenAndConvert(String s) {

    // Rewrites each BETWEEN as a pair of comparisons. The first operator after it in arr is taken
    // as its AND; the next entry ends the high bound and the one before starts the left operand.
    // For X BETWEEN 1 AND 5, betpos is 1, pos 11, tpos 17 and fpos 0, and the clause becomes  (X
    // >=  1 AND X <=  5).
    int betpos = 0;
    int pos;
    int curpos = 0;
    int tpos, i;
    int fpos = 0;
    int tmpos = 0;
    String replace = "";
    String replacement = "";

    String lhs = "";
    String rhs = "";
    String sAnd_Bet = "";

    while ( (betpos = s.indexOf(" BETWEEN ", curpos)) != -1) {

      // The last entry of arr is the end mark, so the loop stops one short and i + 1 stays valid.
      for (i = 0; i < arr.size() - 1; i++) {
        pos = ( (Integer) arr.elementAt(i));
        if (pos > betpos) {
          tpos = ( (Integer) arr.elementAt(i + 1));
          fpos = 0;
          if (i != 0) {
            fpos = ( (Integer) arr.elementAt(i - 1));

          }
          if (fpos != 0) {
            // fpos + 4 skips " AND" or all of " OR " at the previous operator.
            replace = s.substring(fpos + 4, tpos);
          }
          else {
            replace = s.substring(fpos, tpos);

          }

          tmpos = countOccurance("(", s.substring(fpos, betpos));
          if (tmpos != -1) {
            sAnd_Bet = s.substring(fpos, betpos);
          }

          tmpos = s.substring(fpos, betpos).lastIndexOf("(", betpos);
          if (tmpos != -1) {
            tmpos = fpos + tmpos;
          }
          // An open parenthesis between the previous operator and BETWEEN starts the left operand
          // after it, and the text up to it is kept in front of the rewrite.
          if (tmpos < betpos && tmpos != -1) {
            lhs = s.substring(tmpos + 1, betpos);
          }
          else {
            if (fpos != 0) {
              lhs = s.substring(fpos + 4, betpos);
            }
            else {
              lhs = s.substring(0, betpos);
            }
          }
          replacement = "";
          if (fpos != 0 && tmpos != -1) {
            replacement = s.substring(fpos + 4, tmpos + 1);
          }
          else {
            if (fpos == 0 && tmpos != -1) {
              replacement = s.substring(0, tmpos + 1);
            }
          }

          replacement += " (";
          replacement += lhs;
          replacement += " >= ";
          // betpos + 8 starts just past " BETWEEN" and pos + 4 just past " AND", so the low and
          // high bounds keep their leading spaces.
          replacement += s.substring(betpos + 8, pos);
          replacement += (" AND " + lhs + " <= ");
          replacement += s.substring(pos + 4, tpos);
          replacement += ")";

          if (fpos != 0) {
            // lhs now holds everything up to the previous operator, placed before the rewrite.
            lhs = s.substring(0, fpos + 4);
          }
          else {
            lhs = ""; //Add the starting position "BEFORE"

          }

          rhs = s.substring(tpos);
          s = lhs + replacement + rhs;
          break;
        }
        arr.removeAllElements();

        s = this.makeIdxOfOp(s);
      }
      curpos = betpos + 1;
    }
    return s;
  }

  private String getNodeName(SubTree sTree) {
    return ( (ConditionNode) sTree.getObject()).getNodeAsString();
  }

  private void optimizeTree(SubTree thisNode) {
    //Call repeatedly until no optimizations...
    Vector vChildren = new Vector();

    // Merges every AND child into one and every OR child into one, lifts the children of any child
    // with this node's own gate, and then recurses into the resulting children.
    if (thisNode != null && thisNode.hasChildren() == true) {

      thisNode = this.combineLikeChildren(thisNode);
      vChildren = thisNode.getChildren(); //if called on it's own
      for (int count = 0; count < vChildren.size(); count++) {
        thisNode = this.combineChildrenAcrossLevels(thisNode,
            (SubTree) vChildren.elementAt(count));
      }
      vChildren = thisNode.getChildren();
      for (int count = 0; count < vChildren.size(); count++) {
        this.optimizeTree( (SubTree) vChildren.elementAt(count));
      }
    }
  }

  private SubTree combineLikeChildren(SubTree parentNode) {
    // Keeps leaves and folds the children of the second and later AND gates into the first AND
    // gate, and likewise for OR. It then re-adds them in the order AND gate, OR gate, leaves, so
    // the leaves end up after the gates.
    Vector vTmp = new Vector();
    Vector vChildren = new Vector();
    vTmp = parentNode.getChildren();

    SubTree sFirstAND = null;
    SubTree sFirstOR = null;

    for (int count = 0; count < vTmp.size(); count++) {
      SubTree sTemp = (SubTree) vTmp.elementAt(count);

      //Keep unrelated leaf node children...
      ConditionNode cNode = (ConditionNode) sTemp.getObject();
      if (cNode.getGate() == 0) { //is condition node
        vChildren.addElement(sTemp);
      }
      if ( ( (ConditionNode) sTemp.getObject()).getGate() == 32) { //AND
        if (sFirstAND == null) {
          sFirstAND = sTemp; //make this the first and node
        }
        else { //add children of second - nth
          sFirstAND = this.copyChildren(sTemp, sFirstAND); //bring children
        }
      }
      else if ( ( (ConditionNode) sTemp.getObject()).getGate() == 16) { //OR
        if (sFirstOR == null) {
          sFirstOR = sTemp; //make this the first or node
        }
        else { //add children of second - nth
          sFirstOR = this.copyChildren(sTemp, sFirstOR); //bring children
        }
      }
    } //end for
    parentNode.removeAllChildren();

    if (sFirstAND != null) {
      parentNode.addChild(sFirstAND);
    }
    if (sFirstOR != null) {
      parentNode.addChild(sFirstOR);
    }
    for (int count = 0; count < vChildren.size(); count++) {
      parentNode.addChild( (SubTree) vChildren.elementAt(count));
    }
    return parentNode;
  }

  private SubTree copyChildren(SubTree source, SubTree destination) {
    // Moves each child of source under destination at destination's level plus one, then empties
    // source and removes it from its own parent, so source must have a parent.
    Vector vChild = source.getChildren();
    SubTree sTmpChild;
    SubTree tmpParent = source.getParent();

    for (int count = 0; count < vChild.size(); count++) {
      sTmpChild = (SubTree) vChild.elementAt(count);
      destination.addChild(sTmpChild);
      sTmpChild.setParent(source);
      sTmpChild.setLevel(destination.getLevel() + 1); //Must set level
    }
    source.removeAllChildren(); //must clean up...
    tmpParent.removeChild(source); //get rid of aliases
    return destination;
  }

  //This could be bad if children has more childern... if not cascade up...

  private SubTree combineChildrenAcrossLevels(SubTree parentNode,
                                              SubTree childNode) {
    ConditionNode parent = null;
    ConditionNode child = null;
    parent = (ConditionNode) parentNode.getObject();
    child = (ConditionNode) childNode.getObject();
    // When parent and child carry the same gate, as with an AND under an AND, the child's children
    // move up into the parent and the child is removed.
    if (parent.getGate() == child.getGate()) {
      this.copyChildren(childNode, parentNode);
      parentNode.removeChild(childNode);
    }

    return parentNode;
  }

  private int countOccurance(String sOf, String sIn) {
    // Counts matches by cutting the string one character past each, so overlapping matches count;
    // countOccurance("(", "((a)") is 2.
    int counter = 0;
    String sStorage = sIn;
    while (sIn.indexOf(sOf) != -1) {
      counter++;
      sIn = sIn.substring(sIn.indexOf(sOf) + 1);
    }
    return counter;
  }

  private String resetStringCase(String originalString, String newString) {

    String strBase = "";

    return originalString;
  }

}
