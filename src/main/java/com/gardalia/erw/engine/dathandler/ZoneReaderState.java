/*
 * Bundles start and end offsets, section and group counts, a type, an optional data buffer and a
 * skip-fields flag; the constructor sets all but the last three.
 */
package com.gardalia.erw.engine.dathandler;

public class ZoneReaderState {
  public long startpointer;
  long endpointer;
  int sectioncount;
  int groupcount;
  long type;
  byte[] data = null;
  boolean skipfields = false;

  ZoneReaderState(long type, long startpointer, int sectioncount, int groupcount) {
    this.type = type;
    this.startpointer = startpointer;
    this.sectioncount = sectioncount;
    this.groupcount = groupcount;
  }

}
