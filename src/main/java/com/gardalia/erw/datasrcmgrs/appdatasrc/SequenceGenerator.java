/*
 * Evaluates one AND or OR gate of a condition tree by turning its condition children into
 * IntermediateResultSet children and joining them into one result. executeGate dispatches on the
 * gate value, then clears the gate's children and stores the result as its object, so a parent
 * gate's fetch_RESULTSET_children picks it up as a result. Both sequence methods work by editing
 * the gate's child list: filters and self-joins are applied to per-table result sets and removed,
 * joins are applied or consumed, and QueryOrder gives the order in which the remaining result sets
 * are combined. The helpers classify children as joins (non-gate ConditionNodes of type 1),
 * filters and self-joins (types 2 and 3), or results (IntermediateResultSet objects).
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Vector;

class SequenceGenerator {
    /**
     * The constructor is private and empty; every member is static and called through the class.
     */
    private SequenceGenerator() throws Exception {
    }
    
    /**
     * Gate value 32 goes to executeAndSequence and 16 to executeOrSequence; any other value throws
     * before the tree is changed. If the sequence returns null, the children are still removed but
     * the gate keeps its ConditionNode.
     */
    static IntermediateResultSet executeGate(QueryProcessor qp, SubTree stGate) 
    throws Exception {
        ConditionNode cn = (ConditionNode) stGate.getObject();
        IntermediateResultSet irs = null;
        if (cn.getGate() == 32) {
            irs = executeAndSequence(qp, stGate);
        } else if (cn.getGate() == 16) {
            irs = executeOrSequence(qp, stGate);
        } else {
            throw new RuntimeException("Expression at root not yet implemented.");
        }
        stGate.removeAllChildren();
        if (irs != null) {
            stGate.setObject(irs);
        }
        return irs;
    }
    
    /**
     * The steps run in order. applySomeJoins folds in joins that fit inside one existing result
     * set. Each query table then gets its filters and self-joins, on a new result set if none
     * holds the table, and tables named by a join get a result set even without filters. The
     * result sets are then folded in QueryOrder's sequence using the remaining joins. Each step
     * sees only the children that earlier steps left on the gate.
     */
    static IntermediateResultSet executeAndSequence(QueryProcessor qp, SubTree stGate)
    throws Exception {
        /* vTables is the vector of the tables occurring in the query.
         * Each of these tables have the possibility of filters, self-joins
         * and joins present in the gates' children, so check for each
         * such table.
         */
        applySomeJoins(stGate);
        for (int i = 0; i < qp.vTables.size(); i++) {
            String sTable = (String) qp.vTables.elementAt(i);
            Vector vFSJ_Subtrees = fetch_FILTERS_and_SELFJOIN_children(stGate, sTable);
            Vector vRS = fetch_RESULTSET_children(stGate, sTable, true);
            Vector vFSJ = new Vector();
            for (int j = 0; j < vFSJ_Subtrees.size(); j++) {
                vFSJ.addElement(((ConditionNode) 
                        ((SubTree) vFSJ_Subtrees.elementAt(j)).getObject()).getExpression());
            }
            // No result set holds this table yet, so one is made only if something will use it: a
            // filter or self-join, or a join naming the table. A table with neither gets no result
            // set at this step.
            if (vRS.isEmpty()) {
                /* Create an IRS */
                IObjectTable iot = qp.adh.getTableDefinition(sTable);
                IntermediateResultSet irs = null;
                if (vFSJ.isEmpty() == false) {
                    //Not empty.
                    irs = IntermediateResultSet.createFromTable(qp, iot, sTable);
                    irs.apply_FILTERS_and_SELFJOINS(vFSJ);
                }
                if (any_JOINS_children(stGate, sTable) && irs == null) {
                    irs = IntermediateResultSet.createFromTable(qp, iot, sTable);
                }
                if (irs != null) {
                    stGate.addChild(irs);
                }
            } else {
                /* Apply filters and self-joins on every RS with this table. */ 
                for (int j = 0; j < vRS.size(); j++) {
                    IntermediateResultSet irsTemp = (IntermediateResultSet) vRS.elementAt(j);
                    if (vFSJ.isEmpty() == false) {
                        irsTemp.apply_FILTERS_and_SELFJOINS(vFSJ);
                    }
                }
            }
            /* Now, remove the children which were used for this table */
            int n = vFSJ_Subtrees.size() - 1;
            // Used conditions are removed so they are not applied again. A condition naming two
            // tables is therefore applied while processing whichever of them comes first in
            // qp.vTables, and is not seen for the second.
            for (int j = n; j >= 0; j--) {
                stGate.removeChild((SubTree) vFSJ_Subtrees.elementAt(j));
            }
        }
        /* All resultsets have been created. All 
         * filters and self-joins have been applied */
        
        if (stGate.getChildCount() == 1) {
            // A gate left with a single result-set child needs no joining, so that result set is
            // returned as it is.
            SubTree stChild = stGate.getFirstChild();
            Object o = stChild.getObject();
            if (o instanceof IntermediateResultSet) {
                return (IntermediateResultSet) o;
            }
        }        
        // The remaining join expressions are joined with spaces and parsed once, so vT lists every
        // table that any remaining join names.
        Vector vAllJoins = fetch_JOINS_children(stGate, (Vector) null, true);
        String sC = "";
        for (int i = 0; i < vAllJoins.size(); i++) {
            sC += ((String) vAllJoins.elementAt(i)) + " ";
        }
        Vector vT = QueryProcessor.getTablesFromCols(
                QueryProcessor.parseStringForCols(sC));
        // Each pass re-reads the result-set children, adds one for the first join table that no
        // result set contains, and ends that pass. At most one table is added per join, so two
        // joins can cover at most two missing tables.
        for (int i = 0; i < vAllJoins.size(); i++) {
            Vector vRS = fetch_RESULTSET_children(stGate, (String) null, true);
            for (int j = 0; j < vT.size(); j++) {
                boolean bTableFoundInSomeRS = false;
                String sTable = (String) vT.elementAt(j);
                for (int k = 0; k < vRS.size(); k++) {
                    IntermediateResultSet irs = (IntermediateResultSet) vRS.elementAt(k);
                    if (irs.containsTable(sTable)) {
                        bTableFoundInSomeRS = true;
                        break;
                    }
                }
                if (!bTableFoundInSomeRS) {
                    IntermediateResultSet irs = 
                        IntermediateResultSet.createFromTable(qp, 
                                qp.adh.getTableDefinition(sTable), sTable);
                    stGate.addChild(irs);
                    break;
                }
            }
        }
        // The first result set in QueryOrder's sequence becomes the accumulator, and each later
        // one is joined into it. It is equijoined on every remaining join linking the two, or
        // combined by joinResultSets when none links them. The return values of the join calls are
        // not used, so the method returns the first result set of the sequence, or null when the
        // sequence is empty.
        Vector vSequence = QueryOrder.fetch_AND_Sequence(qp, stGate);
        IntermediateResultSet irs = null;
        for (int i = 0; i < vSequence.size(); i++) {
            IntermediateResultSet irsTemp = (IntermediateResultSet) vSequence.elementAt(i);
            if (irs == null) {
                irs = irsTemp;
            } else {
                Vector vEJ = getEquiJoins(irs, irsTemp, vAllJoins);
                if (!vEJ.isEmpty()) {
                    //Equijoin the resultsets.
                    IntermediateResultSet.equijoinResultSets(irs, irsTemp, vEJ);
                    // Consumed equijoins are dropped from vAllJoins so that no later pair can
                    // match and apply them again.
                    for (int j = vEJ.size() - 1; j >= 0; j--) {
                        vAllJoins.removeElement(vEJ.elementAt(j));
                    }
                } else {
                    IntermediateResultSet.joinResultSets(irs, irsTemp);
                }
            }
        }
        return irs;
    }
        
    /**
     * Picks from vEJ the join expressions that link irs1 and irs2, with either table on either
     * side. With irs1 holding A and irs2 holding B, A.id=B.id is picked and A.id=C.id is not.
     * Every expression is checked, and one whose table list does not have exactly two entries
     * throws, even if it would not have been picked.
     */
    static Vector getEquiJoins(IntermediateResultSet irs1, IntermediateResultSet irs2,
            Vector vEJ) throws Exception {
        Vector v = new Vector();
        for (int i = 0; i < vEJ.size(); i++) {
            String sEJ = (String) vEJ.elementAt(i);
            Vector vT = QueryProcessor.getTablesFromCols(
                    QueryProcessor.parseStringForCols(sEJ));
            if (vT.size() != 2) {
                throw new RuntimeException("getEquiJoins()\nAll equijoins must contain 2 unique fields; failed for " + sEJ);
            }
            String sTable1 = (String) vT.firstElement();
            String sTable2 = (String) vT.lastElement();
            if ((irs1.containsTable(sTable1) && irs2.containsTable(sTable2)) ||
                    (irs2.containsTable(sTable1) && irs1.containsTable(sTable2))) {
                v.addElement(sEJ);
            }
        }
        return v;
    }
        
    /**
     * Unlike the AND path, each table's filters and self-joins are combined with
     * apply_FILTERS_and_SELFJOINS_ORed on a fresh result set, existing result-set children are not
     * filtered, and no joins are pre-applied. The remaining children are then combined in
     * QueryOrder's OR sequence.
     */
    static IntermediateResultSet executeOrSequence(QueryProcessor qp, SubTree stGate)
    throws Exception {
        /* vTables is the vector of the tables occurring in the query.
         * Each of these tables have the possibility of filters, self-joins
         * and joins present in the gates' children, so check for each
         * such table.
         */
        for (int i = 0; i < qp.vTables.size(); i++) {
            String sTable = (String) qp.vTables.elementAt(i);
            Vector vFSJ_Subtrees = fetch_FILTERS_and_SELFJOIN_children(stGate, sTable);
            fetch_RESULTSET_children(stGate, sTable, true);
            Vector vFSJ = new Vector();
            for (int j = 0; j < vFSJ_Subtrees.size(); j++) {
                vFSJ.addElement(((ConditionNode) 
                        ((SubTree) vFSJ_Subtrees.elementAt(j)).getObject()).getExpression());
            }
            IntermediateResultSet irs = null;
            if (vFSJ.isEmpty() == false) {
                //Not empty.
                IObjectTable iot = qp.adh.getTableDefinition(sTable);
                irs = IntermediateResultSet.createFromTable(qp, iot, sTable);
                irs.apply_FILTERS_and_SELFJOINS_ORed(vFSJ);
                stGate.addChild(irs);
            }
            /* Now, remove the children which were used for this table */
            int n = vFSJ_Subtrees.size() - 1;
            for (int j = n; j >= 0; j--) {
                stGate.removeChild((SubTree) vFSJ_Subtrees.elementAt(j));
            }                
        }
        /* Now, all the expressions and single expression resultsets hanging 
         * around in the tree are to be joined.
         */
        
        if (stGate.getChildCount() == 1) {
            SubTree stChild = stGate.getFirstChild();
            Object o = stChild.getObject();
            if (o instanceof IntermediateResultSet) {
                return (IntermediateResultSet) o;
            }
        }
        IntermediateResultSet irs = null;
        
        Vector vSequence = QueryOrder.fetch_OR_Sequence(qp, stGate);
        for (int i = 0; i < vSequence.size(); i++) {
            SubTree st = (SubTree) vSequence.elementAt(i);
            Object o = st.getObject();
            // A condition child still on the gate is used as an equijoin: fresh result sets for
            // its first and last table are equijoined on that expression alone, and the left one
            // is folded into the accumulator.
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;

                Vector vT = QueryProcessor.getTablesFromCols(
                    QueryProcessor.parseStringForCols(cn.getExpression()));
                String sFirstTable = (String) vT.firstElement();
                String sSecondTable = (String) vT.lastElement();
                Vector vEquiJoin = new Vector(1);
                vEquiJoin.addElement(cn.getExpression());
                IntermediateResultSet irs1 =
                    IntermediateResultSet.createFromTable(qp,
                    qp.adh.getTableDefinition(sFirstTable), sFirstTable);
                IntermediateResultSet irs2 =
                    IntermediateResultSet.createFromTable(qp,
                    qp.adh.getTableDefinition(sSecondTable), sSecondTable);
                
                IntermediateResultSet.equijoinResultSets(irs1, irs2, vEquiJoin);
                if (irs == null) {
                    irs = irs1;
                } else {
                    IntermediateResultSet.joinResultSets(irs, irs1);
                }
            } else if (o instanceof IntermediateResultSet) {

                IntermediateResultSet irsTemp = (IntermediateResultSet) o;
                if (irs == null) {
                    irs = irsTemp;
                } else {
                    IntermediateResultSet.joinResultSets(irs, irsTemp);
                }
            }
        }
        return irs;
    }
    
    /**
     * Removes each non-gate condition child of type 1, the same test the fetch_JOINS_children
     * overloads use to recognise joins.
     */
    static void remove_JOINS_children(SubTree stGate) {
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;
                if (cn.isGate == false && cn.getType() == 1) {
                    stGate.removeChild(stC);
                }
            }                
        }
    }
    
    /**
     * Returns the joins whose tables all lie in vTables, or every join when vTables is null.
     * asStrings chooses between expression strings and SubTree nodes. With vTables holding A and
     * B, A.x=B.x is returned and A.x=C.x is not.
     */
    static Vector fetch_JOINS_children(SubTree stGate, Vector vTables, boolean asStrings) {
        Vector vJ = new Vector();
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;
                if (cn.isGate == false && cn.getType() == 1) {
                    if (vTables == null) {
                        if (asStrings) {
                            vJ.addElement(cn.getExpression());
                        } else {
                            vJ.addElement(stC);
                        }
                    } else {
                        String sExpr = cn.getExpression();
                        Vector vT = QueryProcessor.getTablesFromCols(
                                QueryProcessor.parseStringForCols(sExpr));
                        boolean containsAll = true;
                        for (int j = 0; j < vT.size(); j++) {
                            if (!vTables.contains(vT.elementAt(j))) {
                                //All tables referred by this join can't be part
                                //of the vTables passed
                                containsAll = false;
                            }
                        }
                        if (containsAll) {
                            if (asStrings) {
                                vJ.addElement(cn.getExpression());
                            } else {
                                vJ.addElement(stC);                                
                            }
                        }
                    }
                }                    
            }
        }
        return vJ;
    }
    
    /**
     * Unlike the Vector overload, a join qualifies here when it names sTable at all. The result
     * holds SubTree nodes, so callers can remove them from the gate.
     */
    static Vector fetch_JOINS_children(SubTree stGate, String sTable) {
        Vector vJ = new Vector();
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;
                if (cn.isGate == false && cn.getType() == 1) {
                    if (sTable == null) {
                        vJ.addElement(stC);
                    } else {
                        String sExpr = cn.getExpression();
                        Vector vT = QueryProcessor.getTablesFromCols(
                                QueryProcessor.parseStringForCols(sExpr));
                        if (vT.contains(sTable)) {
                            vJ.addElement(stC);
                        }
                    }
                }                    
            }
        }
        return vJ;
    }
    
    /**
     * Uses the same test as fetch_JOINS_children(SubTree, String), but returns at the first match
     * instead of collecting.
     */
    static boolean any_JOINS_children(SubTree stGate, String sTable) {
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;
                if (cn.isGate == false && cn.getType() == 1) {
                    if (sTable == null) {
                        return true;
                    } else {
                        String sExpr = cn.getExpression();
                        Vector vT = QueryProcessor.getTablesFromCols(
                                QueryProcessor.parseStringForCols(sExpr));
                        if (vT.contains(sTable)) {
                            return true;
                        }
                    }
                }                    
            }
        }
        return false;
    }
    
    /**
     * Collects non-gate condition children of type 2 or 3 that name sTable, or all of them when
     * sTable is null. They are kept as SubTree nodes so the caller can later remove exactly these
     * from the gate.
     */
    static Vector fetch_FILTERS_and_SELFJOIN_children(SubTree stGate, String sTable) {
        Vector vFSJ = new Vector();
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof ConditionNode) {
                ConditionNode cn = (ConditionNode) o;
                if (cn.isGate == false &&
                        (cn.getType() == 3 ||
                          cn.getType() == 2)) {
                    if (sTable == null) {
                        vFSJ.addElement(stC);
                    } else {
                        String sExpr = cn.getExpression();
                        Vector vT = QueryProcessor.getTablesFromCols(
                                QueryProcessor.parseStringForCols(sExpr));
                        if (vT.contains(sTable)) {
                            vFSJ.addElement(stC);
                        }
                    }
                }                    
            }
        }
        return vFSJ;
    }

    /**
     * Returns the result-set children that contain sTable, or all of them when sTable is null.
     * With asIRS the result sets themselves are returned, otherwise their SubTree nodes.
     */
    static Vector fetch_RESULTSET_children(SubTree stGate, String sTable, boolean asIRS) {
        Vector vRS = new Vector();
        Vector vChildren = stGate.getChildren();
        for (int i = 0; i < vChildren.size(); i++) {
            SubTree stC = (SubTree) vChildren.elementAt(i);
            Object o = stC.getObject();
            if (o instanceof IntermediateResultSet) {
                IntermediateResultSet irs = (IntermediateResultSet) o;
                if (sTable == null) {
                    if (asIRS) {
                        vRS.addElement(irs);
                    } else {
                        vRS.addElement(stC);
                    }
                } else {
                    if (irs.containsTable(sTable)) {
                        if (asIRS) {
                            vRS.addElement(irs);
                        } else {
                            vRS.addElement(stC);
                        }
                    }
                }
            }
        }
        return vRS;
    }

    /**
     * For each result-set child, every join whose tables are all already inside it is applied
     * within it through apply_INTERNAL_JOINS. A result set holding A and B takes A.id=B.id, while
     * A.id=C.id stays on the gate for the later joining steps.
     */
    static void applySomeJoins(SubTree stGate) throws Exception {
        Vector vRS = fetch_RESULTSET_children(stGate, (String) null, true);
        Vector vJ = fetch_JOINS_children(stGate, (String) null);
        Vector vRemoveJoins = new Vector();
        IntermediateResultSet irsApplyJoin = null;
        for (int i = 0; i < vRS.size(); i++) {
            IntermediateResultSet irs = (IntermediateResultSet) vRS.elementAt(i);
            Vector vJoinsToApply = new Vector();
            for (int j = 0; j < vJ.size(); j++) {
                SubTree stJ = (SubTree) vJ.elementAt(j);
                ConditionNode cnJ = (ConditionNode) stJ.getObject();
                Vector vC = QueryProcessor.parseStringForCols(cnJ.getExpression());
                Vector vT = QueryProcessor.getTablesFromCols(vC);
                boolean bApplyJoinOnRS = true;
                for (int k = 0; k < vT.size(); k++) {
                    if (!irs.containsTable((String) vT.elementAt(k))) {
                        bApplyJoinOnRS = false;
                        break;
                    }
                }
                if (bApplyJoinOnRS) {
                    vJoinsToApply.addElement(cnJ.getExpression());
                    // A join can fit more than one result set; it is applied to each of them but
                    // listed for removal only once.
                    if (!vRemoveJoins.contains(stJ)) {
                        vRemoveJoins.addElement(stJ);    
                    }
                }
            }
            if (!vJoinsToApply.isEmpty()) {
                irs.apply_INTERNAL_JOINS(vJoinsToApply);
            }
        }
        // Removal waits until every result set has been checked, so each one is matched against
        // the same full join list.
        for (int i = 0; i < vRemoveJoins.size(); i++) {
            //remove all these joins from the gate
            SubTree stR = (SubTree) vRemoveJoins.elementAt(i);
            stGate.removeChild(stR);
        }
    }
}
