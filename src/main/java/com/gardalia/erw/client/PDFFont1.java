/*
 * Maps an AWT family name and style bits to a standard PDF base-font name, and measures text with
 * that font's per-mille width table. The table is fetched on first measurement and cached, and
 * both width methods return -1 when none exists.
 */
package com.gardalia.erw.client;

import java.awt.Font;

public class PDFFont1 {
	String fontName = null;
	int style = -1;
	int size = -1;

	// character widths are cached here so they need not be looked up every time

	int[] charWidths = null;

	/**
	 * Monospaced-like names become Courier, serif names become Times, and all others become
	 * Helvetica. Bold and italic together pick the combined suffix, so Serif with BOLD|ITALIC
	 * gives Times-BoldItalic, and only Times gets -Roman when plain.
	 */
	public PDFFont1(String fname, int style, int size) {
		if (fname.equalsIgnoreCase("Monospaced") || fname.equalsIgnoreCase("DialogInput") || fname.equalsIgnoreCase("Courier")) {
			fname = "Courier";
			if ((style & Font.BOLD) == Font.BOLD && (style & Font.ITALIC) == Font.ITALIC)
				fname += "-BoldOblique";
			else if ((style & Font.BOLD) == Font.BOLD)
				fname += "-Bold";
			else if ((style & Font.ITALIC) == Font.ITALIC)
				fname += "-Oblique";
		} else if (fname.equalsIgnoreCase("Serif") || fname.equalsIgnoreCase("TimesRoman")) {
			fname = "Times";
			if ((style & Font.BOLD) == Font.BOLD && (style & Font.ITALIC) == Font.ITALIC)
				fname += "-BoldItalic";
			else if ((style & Font.BOLD) == Font.BOLD)
				fname += "-Bold";
			else if ((style & Font.ITALIC) == Font.ITALIC)
				fname += "-Italic";
			else
				fname += "-Roman";
		} else {
			fname = "Helvetica";
			if ((style & Font.BOLD) == Font.BOLD && (style & Font.ITALIC) == Font.ITALIC)
				fname += "-BoldOblique";
			else if ((style & Font.BOLD) == Font.BOLD)
				fname += "-Bold";
			else if ((style & Font.ITALIC) == Font.ITALIC)
				fname += "-Oblique";
		}

		this.fontName = fname;
		this.style = style;
		// Widths and descent all use this enlarged size.
		this.size = size + 1;
	}

	public String getName() {
		return fontName;
	}

	public int getStyle() {
		return style;
	}

	public int getSize() {
		return size;
	}

	public int getDescent() {
		return PDFFontMetrics.getDescent(fontName, size);
	}

	public int charWidth(char ch) {
		if (charWidths == null) {
			charWidths = PDFFontMetrics.getCharWidths(fontName);
			if (charWidths == null)
				return -1;
		}
		// For size 11 and table width 600, 11*600/1000 = 6.6, less 10% is 5.94, which rounds up to
		// 6.
		double cwid = (double)(size * charWidths[(int)ch]) / 1000.0;
		cwid -= cwid * 0.1;

		// round up

		return (int)Math.ceil(cwid);
	}

	public int stringWidth(String text) {
		double swid=0;

		if (charWidths == null) {
			charWidths = PDFFontMetrics.getCharWidths(fontName);
			if (charWidths == null)
				return -1;
		}

		for (int n=0; n<text.length(); n++) {
			char ch = text.charAt(n);
			// characters outside the 32..255 range are measured as 'W'

			if (ch > 255 || ch < 32)
				ch = 87;
			// Each width is cut by 9% here, not 10%, and summed before one final ceiling.
			double cwid = size * charWidths[(int)ch] / (double)1000;
			swid += cwid - cwid*0.09;
		}

		// round up

		return (int)Math.ceil(swid);
	}
}
