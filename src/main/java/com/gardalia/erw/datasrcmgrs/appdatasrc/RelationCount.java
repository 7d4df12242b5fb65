/*
 * Pairs a table name with a relation count that starts at zero and only rises through
 * incrementCount.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

class RelationCount {

 String tableName = null;
 int noOfRelations = 0;

 RelationCount(String tnm) {

   tableName = tnm;

 }


 public void incrementCount() {
   noOfRelations++;
 }

 public String getTableName() {

    return tableName;

 }


  public int getNoOfRelations() {

    return noOfRelations;

 }

 public void setTableName(String tnm) {

    tableName = tnm;

 }

 public void disp() {

    // Prints only when AppDataHandler's debug mode is on.
    QueryProcessor.debugMessageLN("table name is "+ getTableName() +" no of relations are "+ getNoOfRelations());

 }


}
