/*
 * Serializable record for one contents entry: a long type, an id, a value object, a depth and two
 * long positions, plus a page number, a glyph image and backup copies of the positions. The backup
 * methods save each position so that the matching restore methods can put it back, and the
 * getBackup methods read the saved copies.
 */
package com.gardalia.erw.common;

import java.awt.Image;
import java.io.Serializable;

public class TOCElement implements Serializable {
	public TOCElement(long t, Object id, Object value, int depth, long pointer) {
    type = t;
		this.id = id;
		this.value = value;
		this.depth = depth;
		this.pointer = pointer;
	}

  /**
   * These constructors set only the value and the image; the numeric fields keep their -1
   * defaults.
   */
  public TOCElement(Object oValue, Image iValue ) {
    value = oValue;
    imGlyph = iValue;
  }
  
  public TOCElement(String sName, Image i) {
    value = sName;
    imGlyph = i;
  }
  
  public TOCElement(String sName) {
    value = sName;
  }
  
  public TOCElement() {
  }

  long type = -1;
	Object id = null;
	Object value = null;
	int depth = -1;
	long pointer = -1;
	long associatePointer = -1;
	boolean bSection = false;
  /**
   * Transient fields are not serialized. After deserialization they hold Java defaults (0 or null)
   * rather than the -1 initializers, because initializers do not run for a deserialized
   * Serializable class.
   */
  transient int iPage = -1;

	transient long orgp = -1;
	transient long orgap = -1;

  transient Image imGlyph = null;

  public void setType(long type) {
  	this.type = type;
  }

  public long getType() {
    return type;
  }
  
  public void setId(Object id) {
  	this.id = id;
  }
  
  public Object getId() {
    return id;
  }

  /**
   * Shares the id field with setId. getGroupID casts that field to String, so it throws
   * ClassCastException if id holds another type.
   */
  public void setGroupID(String id) {
    this.id = id;
  }
  
  public String getGroupID() {
    return (String)id;
  }

  public void setValue(Object oValue) {
  	this.value = oValue;
  }
  
  public Object getValue() {
    return value;
  }

  public Object getObject() {
    return value;
  }
  
  public void setDepth(int depth) {
  	this.depth = depth;
  }
  
  public int getDepth() {
    return depth;
  }
  
  public void setPointer(long lPtr) {
  	this.pointer = lPtr;
  }
  
  public long getPointer() {
    return pointer;
  }
  
  public void backupPointer() {
    orgp = pointer;
  }

  public void backupAssociatedPointer() {
    orgap = associatePointer;
  }

  public void restorePointer() {
    pointer = orgp;
  }
  
  public void restoreAssociatedPointer() {
    associatePointer = orgap;
  }
  
  public long getBackupPointer() {
    return orgp;
  }
  
  public long getBackupAssociatedPointer() {
    return orgap;
  }
  
  public void setAssociatedPointer(long assocPtr) {
  	this.associatePointer = assocPtr;
  }
  
  public long getAssociatedPointer() {
    return associatePointer;
  }
  
  public void setPicture(Image imGlyph) {
    this.imGlyph = imGlyph;
  }
  
  public Image getPicture() {
    return imGlyph;
  }

  public void setPage(int iPage) {
  	this.iPage = iPage;
  }
  
  public int getPage() {
    return iPage;
  }
  
  /**
   * True for type 4 or 11 only.
   */
  public boolean isSection() {
    return (type==4||type==11);
  }
  
  /**
   * Format: "(id=..., value=..., depth=...)" followed by a newline.
   */
  public String toString() {
    return String.valueOf(new StringBuffer("(id=").append(id).
      append(", value=").append(value).append(", depth=").append(depth).append(")\n"));
  }

}
