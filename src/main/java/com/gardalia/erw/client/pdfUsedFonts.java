package com.gardalia.erw.client;

/**
 * One record per font. The name and both flags come from the constructor; the object ID is
 * assigned later.
 */
class pdfUsedFonts {
// holds the name of a font, the object id used in the PDF file, and usage flags

	String pdfFontName 	= null;
	boolean infile		= false;	// is the font inthe pdf file
	boolean inpage		= false;	// is the font in the currentpage
	/**
	 * Stays -1 until setID assigns the object number.
	 */
	int objectID 		= -1;

	pdfUsedFonts(String pfn, boolean ifil, boolean ipg) {

		this.pdfFontName = pfn;
		this.infile = ifil;
		this.inpage = ipg;
	}

	void setFontName(String s) { this.pdfFontName = s; }
	String getFontName() { return this.pdfFontName; }

	void setID(int n) { this.objectID = n; }
	int getID() { return this.objectID; }

	void setInPage(boolean b) { this.inpage = b; }
	boolean isInPage() { return this.inpage; }

	void setInFile(boolean b) { this.infile = b; }
	boolean isInFile() { return this.infile; }
}
