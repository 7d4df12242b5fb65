package com.gardalia.erw.client;

/**
 * Sets the line pattern type and definitions.
 */
class LinePattern {
	/**
	 * Patterns are passed around as plain ints, so these values must stay stable.
	 */
	public static final int	SOLID = 0;
	public static final int	DASHED1 = 1;
	public static final int DASHED2 = 2;
	public static final int DOTTED = 3;
	public static final int DOTDASH = 4;
}
