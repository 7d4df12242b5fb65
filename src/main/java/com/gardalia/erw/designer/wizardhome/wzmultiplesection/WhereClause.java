package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

/**
 *   <p>The WhereClause class used for creating WHERE clause </p>
 *
 * @variable sParentFld
 * @variable sChildFld
 * @variable bIsAnd
 * @method isAnd
 * @method setAnd
 * @method toString
 * @method getChildFld
 * @method getParentFld
 */

public class WhereClause {
    boolean bIsAnd = false ;
    String  sChildFld = null ;
    String  sParentFld = null ;
    String  sDelimiter = "" ;
    /**
     * Links made with the three-argument constructor keep type 0 and so use delimiter entry 0.
     */
    int     type = 0 ;

/**
 *    The WhereClause standard constructor. Initializes the
 *    instance properties from the given values.
 *
 * @param  sParentFld  the parent field name
 * @param  sChildFld   the child field name
 */

   public WhereClause( String sParentFld , String sChildFld , boolean isAnd ) {
      // The parameter order is parent then child, the reverse of the field order above; swapping
      // the arguments silently swaps the link.
      this.sChildFld = sChildFld ;
      this.sParentFld = sParentFld ;
      bIsAnd = isAnd ;
   }
   
   public WhereClause( String sParentFld , String sChildFld , boolean isAnd, int type) {
      this.sChildFld = sChildFld ;
      this.sParentFld = sParentFld ;
      bIsAnd = isAnd ;
      this.type = type ;
   }

/**
 *    The isAnd accessor will return a boolean value whther the
 *    where is connected with AND ( true ) or OR ( false ).
 *
 * @return     boolean
 */

   public boolean isAnd() {
     return bIsAnd ;
   }

/**
 *    The setAnd mutator will set isAnd property
 *
 *
 */
   public void setAnd( boolean bIsAnd ) {
      this.bIsAnd = bIsAnd ;
   }


/**
 *    The toString accessor will return the AND flag, the parent
 *    field name and the child field name
 * @return     String
 */
   public String toString() {
      // Example: an AND link from "ID" to "Orders.OrderID" prints "true : ID:Orders.OrderID".
      return bIsAnd + " : " + sParentFld + ":" + sChildFld ;
   }

/**
 *    <p>The getChildFld accessor method returns field name in child</p>
 *
 * @return     String
 */
   public String getChildFld() {
      // getWhereClause splits this value at its first '.', so it must contain one.
      return sChildFld ;
   }

/**
 *    <p>The getParentFld accessor method returns field name in parent</p>
 *
 * @return     String
 */
   public String getParentFld() {
      return sParentFld ;
   }
   
   public void setDelimiter( String s ) {
      sDelimiter = s ;
   }
   public String getDelimiter() {
      return sDelimiter ;
   }
   
   public int getType() {
      return type ;
   }
   
   public void setType( int type ) {
      this.type = type ;
   }
}
