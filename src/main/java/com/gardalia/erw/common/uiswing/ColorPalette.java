package com.gardalia.erw.common.uiswing;

import java.awt.Color;

/**
 * The 48 standard colors, 6 rows of 8, shown by the color dialog's palette and used in order for
 * the slices of pie charts. The last entry is white.
 */
public class ColorPalette
{
	static final int[] RGB = {
		0xFF8080, 0xFFFF80, 0x80FF80, 0x00FF80, 0x80FFFF, 0x0080FF, 0xFF80C0, 0xFF80FF,
		0xFF0000, 0xFFFF00, 0x80FF00, 0x00FF40, 0x00FFFF, 0x0080C0, 0x8080C0, 0xFF00FF,
		0x804040, 0xFF8040, 0x00FF00, 0x008080, 0x004080, 0x8080FF, 0x800040, 0xFF0080,
		0x800000, 0xFF8000, 0x008000, 0x008040, 0x0000FF, 0x0000A0, 0x800080, 0x8000FF,
		0x400000, 0x804000, 0x004000, 0x004040, 0x000080, 0x000040, 0x400040, 0x400080,
		0x000000, 0x808000, 0x808040, 0x808080, 0x408080, 0xC0C0C0, 0x404040, 0xFFFFFF
	};

	/**
	 * Returns a new array of the 48 palette colors, row by row.
	 */
	public static Color[] getColors()
	{
		Color[] colors = new Color[RGB.length];
		for (int i = 0; i < RGB.length; i++)
			colors[i] = new Color(RGB[i]);
		return colors;
	}
}
