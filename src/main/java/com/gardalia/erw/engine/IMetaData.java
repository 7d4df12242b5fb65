/*
 * Describes the schema of a data source: its stored objects, catalog, tables and columns, the
 * identifier quote, the relations, and per-column details such as type, nullability, default,
 * grants and remarks. Every lookup except getIdentifierQuote may throw.
 */
package com.gardalia.erw.engine;

import java.util.Vector;

/**
 * The schema/metadata contract of a data source. MetadataAdapter is the default base class.
 */
public interface IMetaData
{
 /**
  * Section casts the data source to IMetaData and calls this method; when it returns null, Section
  * stops printing with an error saying there is no active data source connection.
  */
 public IStoredObjects getStoredObjects     () throws Exception;
 public String      getCatalogName          () throws Exception;
 public Vector      getTableNames           () throws Exception;
 public Vector      getColumnNames          (String sTable) throws Exception;
 public String      getIdentifierQuote      ();
 public Vector      getRelations            () throws Exception;

 public String      getTableType            (String sTable) throws Exception;
 public int         getDataType             (String sTable, String sColumn) throws Exception;
 public String      isNullable              (String sTable, String sColumn) throws Exception;
 public Object      getDefaultValue         (String sTable, String sColumn) throws Exception;
 public String      getGrantor              (String sTable, String sColumn) throws Exception;
 public String      getGrantee              (String sTable, String sColumn) throws Exception;
 public String      getPrivileges           (String sTable, String sColumn) throws Exception;
 public boolean     isGrantable             (String sTable, String sColumn) throws Exception;
 public String      getRemarks              (String sTable, String sColumn) throws Exception;
}
