/*
 * Holds one row at a time as an Object array and maps column names to array positions through
 * htCols. Headers must be added with addColHdrs before initTuple sizes the array, after which
 * values are read and written by name or index. mergeTuples fills this row from other descriptors'
 * current rows.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class TupleDescriptor {
   int nCols = 0;
   Hashtable htCols = null;
   Object[] currTuple = null;

   TupleDescriptor() {
      htCols = new Hashtable();
   }

   void setTupleContents(Object[] currTuple) {
      this.currTuple = currTuple;
   }

   Object[] getTupleContents() {
      return currTuple;
   }

   boolean hasColumn(String sCol) {
      return htCols.containsKey(sCol);
   }

   //////////////////////// DEBUG CODE !!!!! ///////////////////////
   String debugEnumeration(Enumeration e) {
      String s = "";
      while(e.hasMoreElements()) {
         Object o = e.nextElement() + ", ";
         s += o;
      }
      return s;
   }
   /////////////////////////////////////////////////////////////////

   int getColumnNumber(String sCol) throws Exception {
      Integer iCol = (Integer)htCols.get(sCol);
      if(iCol == null) {
         // An unknown column name throws instead of returning a sentinel, so every by-name get or
         // set fails loudly on a bad name.
         throw new RuntimeException("TupleDescriptor : getColumnNumber()\nCannot find column " + sCol + " in TupleDescriptor");
      }
      return iCol.intValue();
   }

   int getColumnCount() {
      return nCols;
   }

   void setFieldValue(String sCol, Object value) throws Exception {
      currTuple[getColumnNumber(sCol)] = value;
   }

   void setFieldValue(int iCol, Object value) throws Exception {
      currTuple[iCol] = value;
   }

   Object getFieldValue(String sCol) throws Exception {
      return currTuple[getColumnNumber(sCol)];
   }

   Object getFieldValue(int nCol) throws Exception {
      return currTuple[nCol];
   }

   void addColHdrs(Vector vCols) {
      for(int i = 0;i < vCols.size();i++) {
         // Each header takes the next index from nCols; a repeated name replaces its earlier
         // mapping but still uses up a slot.
         htCols.put(vCols.elementAt(i), new Integer(nCols++));
      }
   }

   void addColHdrs(String[] sCols) {
      for(int i = 0;i < sCols.length;i++) {
         htCols.put(sCols[i], new Integer(nCols++));
      }
   }

   void initTuple() {
      // The array length is fixed at the current nCols, so headers added afterwards need another
      // initTuple call.
      currTuple = new Object[nCols];
   }

   //returns a shallow copy of the current tuple
   Object[] getClonedTupleContents() {
      Object[] tupleContents = new Object[currTuple.length];

      for (int i=0;i<currTuple.length;i++)
         tupleContents[i] = currTuple[i];

      return tupleContents;
   }

   void mergeTuples(TupleDescriptor[] tdMerge) throws Exception {
      int nCol = 0;
      for(int i = 0;i < tdMerge.length;i++) {
         int n = tdMerge[i].getColumnCount();
         for(int j = 0;j < n;j++) {
            // Source rows are copied back to back: for descriptors of 2 and 3 columns, slots 0-1
            // then 2-4 are filled.
            currTuple[nCol++] = tdMerge[i].currTuple[j];
         }
      }
   }

    void mergeTuples(TupleDescriptor tdMerge) throws Exception {
      int n = tdMerge.getColumnCount();
      for(int i = 0;i < n;i++) {
         // Writes the last n slots: with nCols 5 and a 2-column source, slots 3 and 4 are filled.
         currTuple[nCols - n + i] = tdMerge.currTuple[i];
      }
   }


   public String toString() {
      String s = "";
      for(int i = 0;i < currTuple.length;i++) {
         s += currTuple[i] + ", ";
      }
      return s;
   }
}
