package com.gardalia.erw.engine.dathandler;

import com.gardalia.erw.client.Control;

import java.util.Properties;
import java.util.Vector;

/** Support Class for DAT Field Management Info. */
public class DATFieldInfo {

     Object id=null;
     Object value=null;
     Control control=null;


     /** Conditional Scripting Properties */
     Properties csp=null;


     DATFieldInfo parent=null;

     /** Links to other nodes */
     DATFieldInfo first=null;
     DATFieldInfo nextZone=null;
     DATFieldInfo prevZone=null;


     /** Links to nodes on the same level*/
     DATFieldInfo header=null;
     DATFieldInfo footer=null;
     DATFieldInfo nextField=null;
     DATFieldInfo prevField=null;

     /** Pointers to records not yet written */
     long emptyFirst=-1;
     /**
      * -1 marks a pointer that is not yet known.
      */
     long emptyNextZone=-1;
     long emptyFooter=-1;
     long emptyNextRec=-1;
     long emptyNextField=-1;
     long emptyEndOfRec=-1;
     long emptyValue=-1;






     long current=0; /** resolved pointer for ongoing Field*/
     long type=BaseDATWriter.FIELD;
     boolean isWritten=false; /** record written to DAT sink*/
     boolean isVisible = true;
     int duplicate = 0; /** number of saved duplicate entries*/
     int zoneDepth = -1;

     boolean unresolved = false;
     long unresolvedPointer = -1;



     /** CONSTRUCTOR to set Field NAME */
     DATFieldInfo(Object id) {
          this.id=id;
     }


     public String toString() {
          // id must be non-null.
          return id.toString();
     }

     /** saved parameter sets*/
     Vector duplicates = new Vector();
     /**
      * Copies only the pointer state, current and isWritten. Links, type, visibility, csp,
      * zoneDepth and the unresolved fields are left as they are.
      */
     public void copyParameters(DATFieldInfo target, DATFieldInfo info) {
          target.emptyFirst  = info.emptyFirst;
          target.emptyNextZone   = info.emptyNextZone;
          target.emptyFooter  = info.emptyFooter;
          target.emptyNextRec   = info.emptyNextRec;
          target.emptyNextField = info.emptyNextField;
          target.emptyEndOfRec  = info.emptyEndOfRec;
          target.emptyValue  = info.emptyValue;
          target.current = info.current;
          target.isWritten = info.isWritten;
     }
     public void addDuplicateEntry() {
           // Pushes the current pointer state onto the stack, then resets this object to defaults:
           // empty pointers -1, current 0, isWritten false. duplicate holds the stack depth.
           DATFieldInfo temp =  new  DATFieldInfo(id);
          copyParameters(temp, this); /*Push to duplicate*/
          copyParameters(this, new DATFieldInfo(id));/*Empty pivot*/
          duplicates.addElement(temp);
          duplicate = duplicates.size();
     }

     public void removeDuplicateEntry() {
          // Does nothing when the stack is empty; otherwise restores the most recently pushed
          // state.
          if (duplicates.isEmpty()) {
               return;
          }
           DATFieldInfo prev = (DATFieldInfo)duplicates.lastElement();
          copyParameters(this, prev);
          duplicates.removeElement(prev);
          duplicates.trimToSize();
          duplicate = duplicates.size();
     }
     void setConditionalScriptingProperties(Properties p) {
          csp=p;
     }
     Properties getConditionalScriptingProperties() {
          return csp;
     }

}
