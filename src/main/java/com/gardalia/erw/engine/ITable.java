/*
 * Row cursor: nextRow moves to the following row, after which columns are read by name along with
 * the record number.
 */
package com.gardalia.erw.engine;

// return from getSOResultSet

public interface ITable
{
 public boolean  nextRow                    () throws Exception;
 public Object   getValue                   (String cName) throws Exception;
 public Object   getRecordNumber            () throws Exception;
}
