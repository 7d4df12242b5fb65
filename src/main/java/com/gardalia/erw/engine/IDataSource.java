package com.gardalia.erw.engine;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The data-source contract: what the engine and the designer call on a data source.
 * Schema details (relations, quote, stored objects...) are in IMetaData, which a data source
 * implements as well (usually by extending MetadataAdapter).
 */
public interface IDataSource
{
 public String         getName                ();
 public IPropertySheet getPropertySheet       ();
 public boolean        requiresConnection     ();
 public boolean        isConnected            () throws Exception;
 public void           connect                () throws Exception;
 public void           disconnect             () throws Exception;
 public Vector         getTableNames          () throws Exception;
 public Vector         getColumnNames         (String sTable) throws Exception;
 public ITable         getTable               (Hashtable htQuery, String sReaders) throws Exception;
 public void           setResultSetRange      (int startRecordNo, int endRecordNo);
 public void           registerQuery          (Object queryId, String query) throws Exception;
 public Vector         getQueryTables         (Object queryId) throws Exception;
 public Vector         getQueryColumns        (Object queryId, String tableName) throws Exception;
 public ITable         getQueryResult         (Object queryId, String query) throws Exception;
}
