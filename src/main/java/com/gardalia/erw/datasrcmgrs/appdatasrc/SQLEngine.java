/*
 * Orders a query's tables into groups that are linked by join expressions. getJoinSequence counts
 * how many distinct joins name each table and sorts the tables by that count through
 * sortTablesOnRelations. It sets aside the tables no join names. It then grows a SubTree
 * breadth-first: a remaining table with the lowest count becomes a new child of the root, each
 * join naming it is consumed, and that join's other tables become children queued for the same
 * treatment. The tree is read back into one Vector per group, followed by the unjoined table
 * names, with findTable as the shared lookup by name.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.common.Node;

import java.util.Vector;

class SQLEngine {
    public static final String ERW_SEPARATE_JOIN = "***SeparateJoin***";
    
    /**
     * Returns a Vector whose leading elements are Vectors of table names, one per group, and whose
     * trailing elements are bare String names of tables no join mentions. Example: tables A, B, C,
     * D with joins A.x=B.x and B.y=C.y give counts A 1, B 2, C 1, D 0. After sorting and setting D
     * aside the order is C, A, B, so C becomes a root child, the second join hangs B under C, the
     * first hangs A under B, and D follows as a String.
     */
    static Vector getJoinSequence(String[] sTables, String[] sJoins) {
        Vector tableList = new Vector();
        Vector relations = new Vector();
        // Duplicate join strings are dropped here, so a repeated join neither counts twice for a
        // table nor is consumed twice below.
        Vector vJoins = new Vector();        
        for (int i = 0; i < sJoins.length; i++) {
            if (!vJoins.contains(sJoins[i])) {
                vJoins.addElement(sJoins[i]);
            }
        }
        for (int i = 0; i < sTables.length; i++) {
            tableList.addElement(new RelationCount(sTables[i]));
        }
        for (int i = 0; i < vJoins.size(); i++) {
            Vector vColumns = QueryProcessor.parseStringForCols(
                (String) vJoins.elementAt(i));
            Vector vTables = QueryProcessor.getTablesFromCols(vColumns);
            for (int j = 0; j < vTables.size(); j++) {
                String tbl = (String) vTables.elementAt(j);
                RelationCount tempTable = findTable(tableList, tbl);
                // A table named in a join but absent from sTables has no RelationCount and simply
                // goes uncounted.
                if (tempTable != null) {
                    tempTable.incrementCount();
                }
                relations.addElement(tbl);
            }
        }
        sortTablesOnRelations(tableList);
        Vector unRelatedTables = new Vector();
        // After the ascending sort every zero-count table sits at the front, so the loop can stop
        // at the first non-zero count. The i-- keeps the index on the element that slid into the
        // removed slot.
        for (int i = 0; i < tableList.size(); i++) {
            RelationCount rc = (RelationCount) tableList.elementAt(i);
            if (rc.getNoOfRelations() != 0) {
                break;
            } else {
                unRelatedTables.addElement(rc.getTableName()); 
                tableList.removeElementAt(i);
                i--;
            }
        }
        // queue holds names reached through a consumed join but not yet expanded, and st is the
        // root whose children start the groups.
        Vector queue = new Vector();
        SubTree st = new SubTree();
        // The walk ends once every join is consumed, even if names are still queued; those names
        // are already in the tree.
        while (vJoins.size() > 0) {
            if (queue.size() > 0) {
                while(queue.size() > 0) {
                    String tnm = (String) queue.elementAt(0);
                    queue.removeElementAt(0);
                    RelationCount rc = findTable(tableList, tnm);
                    // A null means the table was already expanded and removed from tableList, or
                    // was never listed, so it is skipped; a table is therefore expanded at most
                    // once even when joins form a cycle.
                    if (rc != null) {
                        tableList.removeElement(rc);
                        SubTree stTemp = st.findByObject(tnm);
                        // Each join naming this table is consumed, with i-- so the next join is
                        // not skipped. Every other table the join names is added under this node,
                        // unless it is already a child there, and is then queued.
                        for (int i = 0; vJoins.size() > 0 && i < vJoins.size(); i++) {
                            Vector vColumns = QueryProcessor.parseStringForCols(
                                (String) vJoins.elementAt(i));
                            Vector vTables = QueryProcessor.getTablesFromCols(vColumns);
                            
                            if (vTables.contains(tnm)) {
                                vJoins.removeElementAt(i);
                                i--;
                                int index = vTables.indexOf(tnm);
                                for (int j = index - 1; j >= 0; j--) {
                                    String tnm1 = (String) vTables.elementAt(j);
                                    Vector v = stTemp.getChildren();
                                    boolean found = false;
                                    for (int k = 0; !found && k < v.size(); k++) {
                                        Node n = (Node) v.elementAt(k);
                                        if (((String) n.getObject()).equals(tnm1)) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        stTemp.addChild(tnm1);
                                        queue.addElement(tnm1);
                                    }
                                }
                                for (int j = index + 1; j < vTables.size(); j++) {
                                    String tnm1 = (String) vTables.elementAt(j);
                                    Vector v = stTemp.getChildren();
                                    boolean found = false;
                                    for (int k = 0; !found && k < v.size(); k++) {
                                        Node n = (Node) v.elementAt(k);
                                        if (((String) n.getObject()).equals(tnm1)) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        stTemp.addChild(tnm1);
                                        queue.addElement(tnm1);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // With nothing queued, a new group starts from the first remaining table, which
                // has the fewest relations because of the earlier sort.
                String tnm = ((RelationCount) tableList.elementAt(0)).getTableName();
                tableList.removeElementAt(0);
                SubTree stTemp = st.addChild(tnm);
                for (int i = 0; vJoins.size() > 0 && i < vJoins.size(); i++) {
                    Vector vColumns = QueryProcessor.parseStringForCols(
                            (String) vJoins.elementAt(i));
                    Vector vTables = QueryProcessor.getTablesFromCols(vColumns);
                    if (vTables.contains(tnm)) {
                        vJoins.removeElementAt(i);
                        i--;
                        int index = vTables.indexOf(tnm);
                        for (int j = index - 1; j >= 0; j--) {
                            String tnm1 = (String) vTables.elementAt(j);
                            Vector v = stTemp.getChildren();
                            boolean found = false;
                            for (int k = 0; !found && k < v.size(); k++) {
                                Node n = (Node) v.elementAt(k);
                                if (((String) n.getObject()).equals(tnm1)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                stTemp.addChild(tnm1);
                                queue.addElement(tnm1);
                            }
                        }
                        for (int j = index + 1; j < vTables.size(); j++) {
                            String tnm1 = (String) vTables.elementAt(j);
                            Vector v = stTemp.getChildren();
                            boolean found = false;
                            for (int k = 0; !found && k < v.size(); k++) {
                                Node n = (Node) v.elementAt(k);
                                if (((String) n.getObject()).equals(tnm1)) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                stTemp.addChild(tnm1);
                                queue.addElement(tnm1);
                            }
                        }
                    }
                }
            }
        }
        Vector retval = new Vector();
        Vector tretval = new Vector();
        SubTree stTemp  = st;
        boolean added = false;
        // The tree is walked in the order getNextLinear gives. A node at level 1 closes the
        // current group and opens a new one, and a name already in the current group is not added
        // twice.
        while (stTemp != null) {
            added = false;
            if (stTemp.getObject() != null) {
                if (!tretval.contains(stTemp.getObject())) {
                    if (tretval.size() > 0 &&
                            stTemp.getLevel() == 1) {
                        retval.addElement(tretval);
                        tretval = new Vector();
                        added = true;
                    }
                    tretval.addElement(stTemp.getObject());
                }
            }
            stTemp = stTemp.getNextLinear();
        }
        // If the last node opened a new group, that group already holds it; otherwise added is
        // false. Either way the last group is appended.
        if (!added || tretval.size() > 0) {
            retval.addElement(tretval);
        }
        // Unrelated tables are added as plain Strings, not wrapped in Vectors, so an element of
        // the result may be either type.
        for (int n = 0; n < unRelatedTables.size(); n++) {
            retval.addElement(unRelatedTables.elementAt(n));
        }
        return retval;
    }
    
    /**
     * Prints each RelationCount through its disp method, then a dashed separator through
     * debugMessageLN.
     */
    static void dispTables(Vector t) {
        for (int i = 0; i < t.size(); i++) {
            ((RelationCount) t.elementAt(i)).disp();
        }
        QueryProcessor.debugMessageLN("-------------------");
    }
    
    /**
     * Sorts in place, ascending by noOfRelations, by comparing each slot with every later one and
     * swapping a smaller count forward; ci tracks the value now in slot i. The sort is not stable:
     * A 1, B 2, C 1, D 0 ends as D, C, A, B, with C ahead of A.
     */
    static void sortTablesOnRelations(Vector v) {
        int n = v.size();
        for (int i = 0; i < n - 1; i++) {
            RelationCount ci = (RelationCount) v.elementAt(i);
            for (int j = i + 1; j < n; j++) {
                RelationCount cj = (RelationCount) v.elementAt(j);
                if (ci.noOfRelations > cj.noOfRelations) {
                    v.setElementAt(cj, i);
                    v.setElementAt(ci, j);
                    ci = cj;
                }
            }
        }
    }
    
    /**
     * Linear search by exact name that returns the first match, or null, which callers read as
     * "not in the list".
     */
    static RelationCount findTable(Vector v, String tnm) {
        for (int i = 0; i < v.size(); i++) {
            RelationCount t = (RelationCount) v.elementAt(i);
            if (t.getTableName().equals(tnm)) {
                return t;
            }
        }
        return null;
    }
}
