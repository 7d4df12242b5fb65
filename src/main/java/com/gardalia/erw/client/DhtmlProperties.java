/*
 * Stores one span's colour, font name and font size, plus a span ID, and compares them
 * case-insensitively against new values after trimming.
 */
package com.gardalia.erw.client;

class DhtmlProperties { 
	private String sColor;
	private String sFontName;
	private String sFontSize;
	private String sSpanID = "";

	void setSpanID (String sSpanID) {
		this.sSpanID = sSpanID;
	}

	String getSpanID() {
		return sSpanID;
	}

	/**
	 * Must be called before arePropertiesEqual, whose fields start out null; null arguments throw
	 * from trim.
	 */
	void setProperties(String sColor, String sFontName, String sFontSize) {
		this.sColor = sColor.trim();
		this.sFontName = sFontName.trim();
		this.sFontSize = sFontSize.trim();
	}

	boolean arePropertiesEqual(String sColor, String sFontName, String sFontSize) {
	
		// Both sides are trimmed and compared ignoring case, so " Arial" matches "arial".
		if (this.sColor.equalsIgnoreCase(sColor.trim()) && this.sFontName.equalsIgnoreCase(sFontName.trim()) && this.sFontSize.equalsIgnoreCase(sFontSize.trim())) {
			return true;		
		} else {
			return false;
		}
	}
}
