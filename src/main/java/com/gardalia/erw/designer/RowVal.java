/*
 * Pairs a property name with its value and an optional component, which stays null when omitted.
 */
package com.gardalia.erw.designer;

import java.awt.Component;

class RowVal {

String sProperty = null;
Object oVal = null;
Component c = null;
	
	RowVal(String s, Object o) {
	sProperty = s;
	oVal = o;	
	}
	
	RowVal(String s, Object o, Component c) {
	sProperty = s;
	oVal = o;
	this.c = c;
	}
}
