/*
 * Holds a foreground and a background Color, both set by the constructor.
 */
package com.gardalia.erw.common;

import java.awt.Color;

class ColorPair
	{
	Color fore, back;

	ColorPair(Color fore, Color back)
	{
    this.fore = fore;
    this.back = back;
	}
    Color getForeground() { return(fore); }
    Color getBackground() { return(back); }
	}
