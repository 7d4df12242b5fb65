/*
 * Holds an object together with an int type tag; show has no effect.
 */
package com.gardalia.erw.common;

class StackElement {
  Object obj = null;
  int type;
  
  StackElement(Object obj, int type) {
    this.obj = obj;
    this.type = type;
  }
  
  void show() {

  }
  
  Object getObject() {
    return obj;
  }
  
  int getType() {
    return type;
  }
}
