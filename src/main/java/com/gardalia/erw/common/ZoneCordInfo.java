/*
 * Named vertical band with a y position and a height, plus a hidden state: setHiddenHeight marks
 * it hidden with a given height, and makeVisible clears the flag and resets that height to -1.
 */
package com.gardalia.erw.common;

import java.io.Serializable;

public class ZoneCordInfo implements Serializable {
	String sName = null;
	public boolean isHidden = false;
	public int y = -1;
	public int h = -1;
  public int hiddenHeight = -1;
  
	public ZoneCordInfo(String sName, int y, int h) {
		this.sName = sName;
		this.y = y;
		this.h = h;
	}
	
	public void setHiddenHeight(int hh) {
		isHidden = true;
		hiddenHeight = hh;
	}
	
  int getHiddenHeight() {
		return hiddenHeight;
	}
	
	int getHeight() {
		return h;
	}
	
	void makeVisible() {
		isHidden = false;
		hiddenHeight = -1;
	}
	
	String getName() {
		return sName;
	}
}
