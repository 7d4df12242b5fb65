/*
 * Integer codes 0, 1 and 2 for single, double and double-dotted line styles.
 */
package com.gardalia.erw.client;

class LineStyle {
	public static final int SINGLE = 0;
	public static final int DOUBLE = 1;
	public static final int DOUBLEDOTTED = 2;

}
