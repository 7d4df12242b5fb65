package com.gardalia.erw.engine;

import java.util.Vector;

/* Steps through every combination of rows of a set of columns, the last
   column varying fastest, like nested loops.
*/ 
class VirtualOuterJoin 
{
    //  elementAt(i) = column number i.  The contents of each column is a
    //  Vector of values in occurrence sequence.
    Vector Tables;
    
    //  Current row pointer of each column.
    int[] Idxs;
    
    //  This holds the column numbers whose row pointers were automatically
    //  reset to return to the top of an inner loop, whilst other columns
    //  moved on to their next rows.
    Vector ColumnPointersResetted = null; 
    
    //  This holds the values of all the columns to the left of each column
    //  mentioned in ColumnPointersResetted, taken just before it was reset.
    Vector ColumnValueBeforeReset = null;
    
    VirtualOuterJoin(Vector Tables) {
        this.Tables = Tables;
        reset();
    }
    
    void reset() {
        Idxs = new int[Tables.size()];
        Idxs[Idxs.length - 1] = -1;
    }
    
    boolean nextRow() {
        boolean retval = false;
        ColumnPointersResetted = null;

        for (int i = Idxs.length - 1; i >= 0; i--) {
            if (Idxs[i]  < ((Vector) Tables.elementAt(i)).size() - 1) {
                Idxs[i]++;
                retval = true;
                break;
            }
            
            if (i != 0) {
                if (ColumnPointersResetted == null) {
                    ColumnPointersResetted = new Vector();
                    ColumnValueBeforeReset = new Vector();
                }
                
                ColumnPointersResetted.addElement(new Integer(i));
                
                Vector vt = new Vector();
                for (int p = 0; p < i; p++)
                    vt.addElement(getValue(p));
                
                ColumnValueBeforeReset.addElement(vt);
                
                Idxs[i] = 0;
            }
            else
                break;
        }
        
        return retval;
    }
    
    Object getValue(int colnum) {
        return ((Vector)Tables.elementAt(colnum)).elementAt(Idxs[colnum]);
    }
    
    static Vector vect(String[] s) {
        Vector retval = new Vector();
        
        for (int i = 0; i < s.length; i++) retval.addElement(s[i]);
        
        return retval;
    }    
}
