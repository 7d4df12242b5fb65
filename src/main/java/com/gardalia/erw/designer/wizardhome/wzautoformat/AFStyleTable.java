/*
 * Holds six fixed report formats as parallel lookup tables and draws a small preview of one of
 * them. Every table is indexed first by format index (0 to 5). The two-dimensional tables are then
 * indexed by control kind: 0 is the title, 1 a label and 2 a detail control, matching the preview
 * text in renderStyle. The getters only read the arrays, so an index outside those ranges throws
 * ArrayIndexOutOfBoundsException. renderStyle draws relative to pTLC, which must hold a Point
 * before it is called.
 */
package com.gardalia.erw.designer.wizardhome.wzautoformat;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

class AFStyleTable
{
	/**
	 * Top-left corner that every preview shape in renderStyle is offset from; it stays null until
	 * a caller assigns it.
	 */
	Point pTLC = null;

	// the report zone colors
	Color[] cRptZoneFills = 
		{ Color.gray, null, null, null, null, Color.lightGray};

	// the page border styles
	int[] iPageBorders = 
		{ 0, 3, 0, 0, 0, 0};

	// the line styles
	int[] iLineStyles = 
		{ 2, 3, 2, 3, 5, 0};
	// the line colors
	Color[] cLineColors =
		{ Color.black, Color.black, Color.black, 
			Color.black, Color.black, Color.black};
	// border styles
	int[] iBorderStyles = 
		{ 0, 3, 0, 0, 0, 0};
	// border colors; same for all
	Color[] cBorderColors =
		{ Color.black, Color.black, Color.black, 
			Color.black, Color.black, Color.black};

	// the font styles
	int[][] iFontStyles = 
	{	{ Font.PLAIN, Font.PLAIN, Font.PLAIN }, 
		{ Font.BOLD | Font.ITALIC, Font.BOLD, Font.PLAIN }, 
		{ Font.BOLD, Font.BOLD, Font.PLAIN }, 
		{ Font.BOLD, Font.BOLD, Font.PLAIN }, 
		{ Font.PLAIN, Font.PLAIN, Font.PLAIN }, 
		{ Font.PLAIN, Font.PLAIN, Font.PLAIN }, };

	// the font sizes
	int[][] iFontSizes = 
	{	{ 32, 16, 11 }, 
		{ 48, 16, 11 }, 
		{ 32, 14, 11 }, 
		{ 32, 16, 12 }, 
		{ 36, 16, 11 }, 
		{ 36, 16, 11 } };

	// the font names
	String[][] sFontNames = 
	{	{ "Dialog", "Dialog", "Dialog" }, 
		{ "Dialog", "Dialog", "Dialog" }, 
		{ "Serif", "Serif", "Serif" }, 
		{ "Dialog", "Dialog", "Serif" }, 
		{ "Dialog", "Dialog", "Dialog" }, 
		{ "Dialog", "Dialog", "Dialog" } };

	// the fore colors
	Color[][] cForeColors = 
	{	{ Color.white, Color.white, Color.black }, 
		{ Color.red.darker(), Color.red.darker(), Color.black }, 
		{ Color.black, Color.blue.darker(), Color.blue }, 
		{ Color.black, Color.black, Color.black }, 
		{ Color.white, Color.white, Color.black },
		{ Color.white, Color.gray, Color.gray } };

	// the back colors
	Color[][] cBackColors = 
	{	{ Color.black, Color.black, null }, 
		{ null, null, null }, 
		{ null, null, null }, 
		{ null, null, null }, 
		{ Color.black, Color.black, null },
		{ null, null, null } };

	/**
	 * Fill for report header and footer zones; formats 1 to 4 return null, meaning no fill.
	 */
	Color getRptZoneFillColor(int iFormatIndex)
	{
		return cRptZoneFills[iFormatIndex];
	}
	int getPageBorderStyle(int iFormatIndex)
	{
		return iPageBorders[iFormatIndex];
	}
	Color getBorderColor(int iFormatIndex)
	{
		return cBorderColors[iFormatIndex];
	}
	int getBorderStyle(int iFormatIndex)
	{
		return iBorderStyles[iFormatIndex];
	}
	Color getLineColor(int iFormatIndex)
	{
		return cLineColors[iFormatIndex];
	}
	int getLineStyle(int iFormatIndex)
	{
		return iLineStyles[iFormatIndex];
	}
	/**
	 * The argument order is control then format, while the arrays are indexed format then control;
	 * e.g. getFontObject(0, 1) builds a bold italic 48-point Dialog font for the title of format
	 * 1.
	 */
	Font getFontObject(int iCtrl, int iFormatIndex)
	{
		return Globals.createFont(this, 
			sFontNames[iFormatIndex][iCtrl], 
			iFontStyles[iFormatIndex][iCtrl], 
			iFontSizes[iFormatIndex][iCtrl]);
	}
	Color getFGColor(int iCtrl, int iFormatIndex)
	{
		return cForeColors[iFormatIndex][iCtrl];
	}
	Color getBGColor(int iCtrl, int iFormatIndex)
	{
		return cBackColors[iFormatIndex][iCtrl];
	}

	/**
	 * Clears a 178 by 125 white area, then draws a sample divider line, a title, a label and a
	 * detail control, each boxed with the format's border style and color.
	 */
	void renderStyle(Graphics g, int iFormatIndex)
	{
		g.setColor(Color.white);
		g.fillRect(pTLC.x + 5, pTLC.y + 100, 178, 125);
		g.setColor(getLineColor(iFormatIndex));
		ESLStaticFuncs.DDALine(g, 
			pTLC.x + 10, pTLC.y + 105, 
			pTLC.x + 170, pTLC.y + 105,
			getLineStyle(iFormatIndex));

		Font f = getFontObject(0, iFormatIndex);
		// The title box is 10 pixels taller than the font's line height, so a larger title font
		// gives a taller box.
		int h = FontGenerator.getFontMetrics(f).getHeight() + 10;
		Rectangle r = new Rectangle(pTLC.x + 10, pTLC.y + 110, 160, h);
		Color fg = getFGColor(0, iFormatIndex);
		Color bg = getBGColor(0, iFormatIndex);
		// A white title with no background would vanish on the white preview, so it borrows the
		// report zone fill; for format 5 that puts light gray behind white text. The == test
		// matches because the tables hold the Color.white constant itself.
		if(bg == null && fg == Color.white)
			bg = getRptZoneFillColor(iFormatIndex);
		ESLStaticFuncs.showMessage(g, 
			r, 
			fg, 
			bg, 
			f, "Title", 0, 0, false, false, false);
		ESLStaticFuncs.bresRect(g, r,
			getBorderStyle(iFormatIndex), getBorderColor(iFormatIndex));

		r = new Rectangle(pTLC.x + 10, pTLC.y + 180, 150, 22);
		ESLStaticFuncs.showMessage(g, 
			r, 
			getFGColor(1, iFormatIndex), 
			getBGColor(1, iFormatIndex), 
			getFontObject(1, iFormatIndex), "Label above Detail", 
			0, 0, false, false, false);
		ESLStaticFuncs.bresRect(g, r,
			getBorderStyle(iFormatIndex), getBorderColor(iFormatIndex));

		r = new Rectangle(pTLC.x + 10, pTLC.y + 200, 130, 18);
		ESLStaticFuncs.showMessage(g, 
			r, 
			getFGColor(2, iFormatIndex), 
			getBGColor(2, iFormatIndex), 
			getFontObject(2, iFormatIndex), "Control from Detail", 
			0, 0, false, false, false);
		ESLStaticFuncs.bresRect(g, r,
			getBorderStyle(iFormatIndex), getBorderColor(iFormatIndex));
	}
}
