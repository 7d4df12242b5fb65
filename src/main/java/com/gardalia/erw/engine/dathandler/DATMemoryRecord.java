package com.gardalia.erw.engine.dathandler;

import java.awt.Color;
import java.io.Serializable;
import java.util.Properties;

/**
 * <p>Title: DATMemoryRecord</p>
 * <p>Description: Bean class for storing DATRecords in BufferedDAT </p>
 * <p> The class simulates a DAT Record and is used to store and access records during build logic </p>
 *
 */

public class DATMemoryRecord implements Serializable{
     /**
      * Index in the writer's Vector, which also serves as this record's pointer.
      */
     long       current=-1;
     long       type =-1, endOfRec=-1;

     Object     id=null ;
     Object     value=null;
     boolean visible =true;

     int idOffset=-1;
     int boundOffset=-1;
     Properties properties =null ;

     /**
      * A deserialized record has 0 here, not -1, because field initializers do not run during
      * deserialization.
      */
     transient long fcurrent =-1;  /** position in the final .dat, set by the DAT reader*/

     private Color clrFillColor  = null;

     public Color getFillColor(){
          return clrFillColor;
     }

     public void setFillColor(Color clrFillColor){
          this.clrFillColor = clrFillColor;
     }

     public Object getValue() {
          return value;
     }

     public void setValue(Object o) {
          this.value=o;
     }
     public void setType(long l) {
          type = l;
     }
     public int getIdIndex() {
          return idOffset;
     }
     public int getBoundIndex() {
          return boundOffset;
     }

     public Properties getProperties() {
          return properties;
     }
     public long getType() {
          return type;
     }

     public long getPointer() {
          return current;
     }
     public String toString(){
          // id prints as null when unset, and writeRecord never sets it.
          return String.valueOf(new StringBuffer("id (").append(id).append(") : ").append(value));
     }

}
