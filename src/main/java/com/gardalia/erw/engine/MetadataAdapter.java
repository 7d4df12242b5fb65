/*
 * Base implementation of IMetaData in which every method except getIdentifierQuote throws a
 * RuntimeException. The exception message is built from the class name, the method signature and a
 * shared GlobalResources message. A subclass need override only the lookups it supports; a call to
 * any other lookup fails at run time rather than yielding empty metadata. The identifier quote
 * character is the only default behaviour.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.GlobalResources;

import java.util.Vector;

public class MetadataAdapter implements IMetaData
{
 public MetadataAdapter()
 {
 }

 /**
  * Declared to throw Exception but raises the unchecked RuntimeException, so callers that catch
  * Exception still catch it, and the message names the method so the failing lookup can be
  * identified from the message alone.
  */
 public IStoredObjects getStoredObjects     () throws Exception                                                                 { throw new java.lang.RuntimeException("MetadataAdapter : getStoredObjects() " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public String      getCatalogName          () throws Exception                                                                 { throw new java.lang.RuntimeException("MetadataAdapter : getCatalogName() " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public Vector      getTableNames           () throws Exception                                                                 { throw new java.lang.RuntimeException("MetadataAdapter : getTableNames() " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 /**
  * The signature text in the message includes the parameter types, which keeps the error for each
  * table or column lookup distinct.
  */
 public Vector      getColumnNames          (String sTable) throws Exception                                                    { throw new java.lang.RuntimeException("MetadataAdapter : getColumnNames(String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 /**
  * A backtick is the default identifier quote and the only value returned without an override; a
  * subclass for a database that quotes names differently must override this method, or callers
  * will receive backticks.
  */
 public String      getIdentifierQuote      ()                                                                                   { return "`"; }
 public Vector      getRelations            () throws Exception                                                                 { throw new java.lang.RuntimeException("MetadataAdapter : getRelations() " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
                                                                                                                                
 public String      getTableType            (String sTable) throws Exception                                                    { throw new java.lang.RuntimeException("MetadataAdapter : getTableType(String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 /**
  * Column-level lookups from here on take a table and column name pair; none has a fallback value,
  * so even getDataType and isGrantable throw instead of returning zero or false.
  */
 public int         getDataType             (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getDataType(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 /**
  * Unlike isGrantable, this returns a String rather than a boolean, so an override must supply
  * text.
  */
 public String      isNullable              (String sTable, String sColumn) throws Exception                                     { throw new java.lang.RuntimeException("MetadataAdapter : isNullable(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public Object      getDefaultValue         (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getDefaultValue(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public String      getGrantor              (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getGrantor(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public String      getGrantee              (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getGrantee(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public String      getPrivileges           (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getPrivileges(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public boolean     isGrantable             (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : isGrantable(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
 public String      getRemarks              (String sTable, String sColumn) throws Exception                                    { throw new java.lang.RuntimeException("MetadataAdapter : getRemarks(String, String) " +GlobalResources.ERW_NOT_OVERRIDDEN_BY_DATASOURCE_IMPLEMENTATION);}
}
