package com.gardalia.erw.engine;

/**
 * Describes stored objects (their parameters, return value and result set columns) and binds
 * values for calling them; per the section comments, values are set first, results are read next,
 * and destroySO is called when done.
 */
public interface ISOStructure
{
 /**
  * Return types are separate bits, so one mask can combine several of them, e.g. ResultSet plus
  * OutputParams is 2|8 = 10. NoReturn is 0, so it cannot be found by bit testing; compare the
  * whole mask to 0 instead.
  */
 public static final int SO_RT_NoReturn             =   0;    // No Return Value
 public static final int SO_RT_SingleValue          =   1;    // DataType of Single Value
 public static final int SO_RT_ResultSet            =   2;    // This SO returns ResultSet
 public static final int SO_RT_SingleValueRS        =   4;    // ResultSet returns a single value?
 public static final int SO_RT_OutputParams         =   8;    // StoredObject has Out parameters
 public static final int SO_RT_MultipleRS           =  16;    // Can Result require move to next?

 /**
  * Usage kinds are also separate bits and may be ORed, e.g. Parameter plus ReturnValue is 1|2 = 3.
  */
 public static final int SO_NU_Parameter            =   1;
 public static final int SO_NU_ReturnValue          =   2;
 public static final int SO_NU_ResultSetColumn      =   4;

                                                              // (every other Mask is a Combination of these)
 public String[] getSONames            () throws Exception;                                                      // Returns All StoredObjects
 public String[] getSOParamNames       (String soName) throws Exception;                                         // Returns the names of all the parameters of the SO.
 public int[]    getSOParamTypes       (String soName) throws Exception;                                         // Type of Parameters
 public int[]    getSOParamDataTypes   (String soName) throws Exception;                                         // Data Type of Parameters
 public int      getSOReturnMask       (String soName) throws Exception;                                         // Return Type Mask
 public int      getSOReturnType       (String soName) throws Exception;                                         // Data Type of Return Value
 public String[] getSORSColumnNames    (String soName) throws Exception;                                         // Names of Return ResultSet Columns
 public int[]    getSORSColumnTypes    (String soName) throws Exception;                                         // Data Types of ResultSet Columns
 /**
  * Both the parameter name and a number are passed to identify the parameter.
  */
 public boolean  isNullable            (String soName, String paramName, int number) throws Exception;           // Is the parameter nullable
 public int[]    getSOOverriddenParamDataTypes      (String soName) throws Exception;                             // Overridden parameter data types
 public void     setOverriddenParamDataTypes        (String soName, int[] iValues) throws Exception;               // by this you can override the datatypes

// Update part:
 public void     setSOParamValue       (String soName, String paramName, Object value) throws Exception;
 public boolean  linkInputParameter    (String soName, String paramName, Object value) throws Exception;
 public boolean  linkOutputParameter   (String soName, String paramName, Object value) throws Exception;
 public void     destroyEntireStructure() throws Exception;

// Retrieve part:
 public Object   getSOReturnValue      (String soName) throws Exception;
 public ITable   getSOResultSet        (String soName) throws Exception;

// when done
 public void     destroySO             (String soName) throws Exception;
}
