/*
 * Adapts the rows held in a DBInfo to a Swing table: row indices are shifted by the first visible
 * row and clamped into dbinfo.ch.vC, and each table column goes through DBInfo.nColIndices to one
 * NodeInfo field. Column 0 reports NodeInfo as its class and the rest String.
 */
package com.gardalia.erw.designer;

import javax.swing.table.AbstractTableModel;

class DBInfoAbstractTableModel extends javax.swing.table.AbstractTableModel {
    private DBInfo dbinfo = null;
    DBInfoAbstractTableModel(DBInfo dbinfo){
        this.dbinfo = dbinfo;
    }
    public int getColumnCount(){
        return DBInfo.nColIndices.length;
    }
    
    public int getRowCount(){
        return dbinfo.nTreeLen;
    }
    
    /**
     * Example: with firstVisRow 10 and two nodes, table row 12 becomes 2, which is past the end
     * and is clamped to the last node, index 1.
     */
    public Object getValueAt(int row, int col){
        if(row >= dbinfo.firstVisRow) {
            row -= dbinfo.firstVisRow;
        }
        if( row >= dbinfo.ch.vC.size())
            row = dbinfo.ch.vC.size() - 1;

          NodeInfo nd = (NodeInfo)dbinfo.ch.vC.elementAt(row);
          // The logical column id picks the field; id 0 yields the node itself and ids outside 0
          // to 8 yield null.
          switch(DBInfo.nColIndices[col]) {
          case 0: return nd;
          case 1: return nd.sType;
          case 2: return nd.oDefValue;
          case 3: return nd.sNullable;
          case 4: return nd.sGrantor;
          case 5: return nd.sGrantee;
          case 6: return nd.sPreveleges;
          case 7: return nd.bGrantable;
          case 8: return nd.sRemarks;
          }
          return null;
    }

    public String getColumnName(int column){
        return DBInfo.colNames[DBInfo.nColIndices[column]];
    }

    static Class nodeInfoClass;
    static Class stringClass;

    /**
     * Both class objects are looked up once and cached in static fields shared by every instance.
     */
    public Class getColumnClass(int col) {
        Class columnClass;
        if (col == 0) {
                if (nodeInfoClass == null) {
                    nodeInfoClass = columnClass =
                        loadClass("com.gardalia.erw.designer.NodeInfo");
                } else {
                    columnClass = nodeInfoClass;
                }
            } else {
                if (stringClass == null) {
                    stringClass = columnClass = loadClass("java.lang.String");
                } else {
                    columnClass = stringClass;
                }
            }
        return columnClass;
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
