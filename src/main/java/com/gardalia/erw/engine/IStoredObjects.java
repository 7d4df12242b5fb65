package com.gardalia.erw.engine;

/**
 * Entry point for stored objects; each call is keyed by a definition string, and getSOStructure
 * gives the ISOStructure view.
 */
public interface IStoredObjects
{
 public void   registerStoredObject      (String sDefinition, String msg) throws Exception;      // Pass a complete definition
 public void   resolveSOParam            (String defn, int iPIndex, Object data) throws Exception;  // resolve a parameter (supply the value for it)
 public Object executeStoredObject       (String def) throws Exception;
 public Object getOUTParamValue          (String defn, String pName) throws Exception;
 public ISOStructure getSOStructure()  throws Exception; // read databasestructure
}
