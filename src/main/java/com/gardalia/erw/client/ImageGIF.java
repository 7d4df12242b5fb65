/*
 * Plain holder of GIF image attributes and PDF object ids and offsets, with no behaviour of its
 * own. Most numeric fields start at -1, while ids and offsets start at 0.
 */
package com.gardalia.erw.client;

import java.io.RandomAccessFile;

/**
 * Class containing fields of an image
 */
class ImageGIF {

	public RandomAccessFile fp = null;
	public byte  bimage[] = null;
	public int 	 width = -1, height = -1, bpc = -1,
			components, compression = -1, colorSpace = -1;
	public int 	 bitPixel = -1, BitPixel = -1;
	public boolean indexed = false;
	/**
	 * Room for 256 entries of three bytes each, 768 bytes in total.
	 */
	public byte  colorMap[] =  new byte[256 * 3];
	public boolean adobe = false;
	public long  startpos = -1;
	public double dpi = -1;
	public int	 colorResolution = -1, background = -1, transparent = -1, delayTime = -1, inputFlag = -1, disposal = -1;
	public boolean useGlobalColorMap = false;
	public boolean interlace = false;
	public int	 imageNo = -1, no = -1, bitsColorResolution = 0;
	public String filename = null;
	PDFDataSource	src = new PDFDataSource();
	public int colorMapObjectId = 0, colorMapLenObjectId =0, imageObjectId = 0, imageLenObjectId = 0;
	public long colorMapOffset = 0, colorMapLenOffset = 0, imageOffset = 0, imageLenOffset = 0;
	public String name = null;

	/**
	 * Leaves filename and name as empty strings rather than null.
	 */
	ImageGIF() {
		filename = new String();
		name = new String();
	}
}
