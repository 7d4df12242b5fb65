package com.gardalia.erw.client;

import org.apache.fontbox.afm.FontMetrics;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * Metrics of the 14 standard PDF fonts by their PDF names (Helvetica-Bold, Times-Roman...), for
 * PDFFont1. They come from the Adobe font metrics that Apache PDFBox ships. Widths are in 1/1000
 * of the font size, indexed by character code in WinAnsiEncoding, the encoding OD_PDF declares for
 * its fonts.
 */
class PDFFontMetrics {

	/**
	 * 256 widths, 0 for codes the encoding leaves empty; null for a name that is not one of the
	 * standard 14.
	 */
	static int[] getCharWidths(String fontName) {
		FontMetrics fm = Standard14Fonts.getAFM(fontName);
		if (fm == null)
			return null;
		int[] widths = new int[256];
		for (int code = 0; code < 256; code++) {
			String glyph = WinAnsiEncoding.INSTANCE.getName(code);
			widths[code] = Math.round(fm.getCharacterWidth(glyph));
		}
		return widths;
	}

	/**
	 * The font's descent below the baseline at the given size, rounded up; 0 for an unknown name.
	 */
	static int getDescent(String fontName, int size) {
		FontMetrics fm = Standard14Fonts.getAFM(fontName);
		if (fm == null)
			return 0;
		return (int) Math.ceil(-fm.getDescender() * size / 1000.0);
	}
}
