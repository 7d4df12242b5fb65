package com.gardalia.erw.client;

/**
 * The six numbers a b c d e f of a PDF transformation matrix, written in that order before the
 * "cm" operator by OD_PDF.PDFConcat.
 */
class PDFMatrix {
	double a, b, c, d, e, f;
}
