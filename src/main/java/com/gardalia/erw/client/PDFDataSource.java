/*
 * Holds a byte buffer, its counters starting at -1, and three strings.
 */
package com.gardalia.erw.client;

class PDFDataSource {
	int bytesAvailable = -1;
	int bufferLength = -1;
	int nextByte = -1;
	byte[] buffer = null;
	Object privateData = null;

	String sInit = null;
	String sFill = null;
	String sTerminate = null;
}
