package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Encodes an image as a GIF87a stream, written to a file or to an in-memory byte array. Colours go
 * into a palette of at most 256 entries, and each value in pixels is overwritten with its palette
 * index.
 */
public class GifWriter {
	static final int OK = 0;
	static final int ERRCREATE = 1;
	static final int ERRWRITE = 2;
	static final int OUTMEM = 3;
    byte[] Buffer = new byte[256];/* Bytes to output so far */
    int Index, BitsLeft; //Bit buffer and output bits
    static final int RES_CODES = 2;
    static final int HASH_FREE = 0xFFFF;
    static final int NEXT_FIRST = 0xFFFF;
    static final int MAXBITS = 12;
    /**
     * 4096 codes, the most a 12-bit LZW code can address.
     */
    static final int MAXSTR = (1<<MAXBITS);
    /**
     * The hash table is larger than the string table, so probing always finds a free slot. 9973 is
     * prime, so stepping by 2039 visits every slot before repeating.
     */
    static final int HASHSIZE = 9973;
    static final int HASHSTEP = 2039;
   
    //The LZW algorithm 
    byte StrChr[];//String table 
    int StrNxt[] ; 
    int StrHsh[] ; 
    int NumStrings ;/* Number of 'strings' in table */ 
    
    int HASH(int index,int lastbyte) 
    { 
    	// Prefix 5 and byte 3 give (768 ^ 5) % 9973 = 773.
    	return ((lastbyte << 8) ^ index) % HASHSIZE; 
    }    
    // Image properties 
    int BitsPrPrimColor; /* Number of bits pr primary colour */ 
    int NumColors; /* Number of colours */ 
    byte[] ColorTable = new byte[256*3]; 
    int ScreenHeight, ScreenWidth; 
    
    int ImageHeight, ImageWidth;
    int ImageLeft, ImageTop; /* Position of image logical screen */ 
    int RelPixX, RelPixY; /* Number of pixels read relative to image */
	BufferedOutputStream bos;
	FileOutputStream fos;
    Image img;
    int width;
    int height;
    public GifWriter(Image image,int w,int h){
    	img = image;
    	width = w;
    	height = h;
    	getPixels();
    }
	public GifWriter(Component comp,Image image,int w,int h){
		this.comp = comp;
    	img = image;
    	width = w;
    	height = h;
    	getPixels();
	}
    // Used for retreiving the bytes for the image. 
    public GifWriter(int[] pixels,int w,int h, ColorModel cm){
    	width = w; height = h; 
    	this.pixels = pixels;
    	this.cm = cm;
    }
    Component comp = null;
    Vector v =new Vector();
    boolean bytearray = false; // Used to know if the image should be returned in a byte array or in a file
    byte[] imagebytes = new byte[512];
    int ib_index = 0;
    int[] pixels;
    /**
     * Bytes are collected in 512-byte chunks. A chunk moves to v only when full, so every chunk in
     * v is exactly 512 bytes, which getImage relies on.
     */
    private void addImageBytes(byte b){
    	if(ib_index == imagebytes.length){
    		v.addElement(imagebytes);
    		imagebytes = new byte[512];
			ib_index = 0;
    	}
		imagebytes[ib_index++] = b;
    }
    public byte[] getImage(){
    	// cm is null when no image was given or the grab failed, so null is returned.
    	if(cm == null || pixels == null){
    		return null;
    	}
    	bytearray = true; // instead of creating a file, we create a bytearray.
		// Colour resolution is bits per pixel divided by four, so a 32-bit model gives 8. Each
		// stage's error is only logged, and the next stage still runs.
		if (writeHeader("ByteArray", width, height, setColorTable(), cm
				.getPixelSize() / 4) != 0) {
  			Globals.debugMessageLN(GlobalResources.ERW_GIF_CREATE_FAILED);
		}
		if (writeImage(0, 0, -1, -1) != 0) 
			Globals.debugMessageLN(GlobalResources.ERW_GIF_COMPRESSIMAGE_FAILED);
		if (GIF_Close() != 0) 
			Globals.debugMessageLN(GlobalResources.ERW_GIF_CLOSE_FAILED);
		// Full chunks plus the used part of the last one: 3 chunks and 40 pending bytes give 1576
		// bytes.
		byte[] temp = new byte[(v.size()*512)+ib_index];
		int j=0;
		int k=v.size();
		for(int i=0;i<k;i++){
			byte[] t = (byte[])v.elementAt(i);
			System.arraycopy(t,0,temp,j,t.length);
			j+=t.length;
		}
		System.arraycopy(imagebytes,0,temp,j,ib_index);		
		return temp;		
    }

    public void saveToFile(String fileName){
    	if(cm == null){
    		return;
    	}
		if (writeHeader(fileName, width, height, setColorTable(), cm
				.getPixelSize() / 4) != 0) {
  			Globals.debugMessageLN(GlobalResources.ERW_GIF_CREATE_FAILED);
  			if (bos == null) return;
		}
		if (writeImage(0, 0, -1, -1) != 0)
			Globals.debugMessageLN(GlobalResources.ERW_GIF_COMPRESSIMAGE_FAILED);
		if (GIF_Close() != 0) 
			Globals.debugMessageLN(GlobalResources.ERW_GIF_CLOSE_FAILED);
    }
	ColorModel cm = null;
	PixelGrabber pg;
	/**
	 * Fills pixels row by row with width*height entries. If the grab is interrupted or aborted, cm
	 * stays null.
	 */
	private void getPixels(){
		if(img == null){
			return;
		}
		pixels = new int[width*height];
		pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println(GlobalResources.ERW_INTERRUPTED_WAITING_FOR_PIXELS);
			Thread.currentThread().interrupt();
			e.printStackTrace();
			return;
		}
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.print("(GIFW_E) ");
			return;
		}
        cm = pg.getColorModel();		
	}
    /**
     * Replaces every pixel with its palette index in place, so it must run only once per pixel
     * array; a second run would read indexes as colours. The search is linear, and the count of
     * distinct colours returned is at most 256.
     */
    private int setColorTable(){
    	int cl =0;
    	for(int i=0;i<height;i++){
    		for(int j=0;j<width;j++){
    			int p = getPixel(i,j);
    			int r = cm.getRed(p);
    			int g = cm.getGreen(p);
    			int b = cm.getBlue(p);
    			int index = 0;
    			int k;
    			// If nothing matches, index ends at cl*3, the free slot where the new colour is
    			// written.
    			for(k=0;k<cl;k++, index+=3){
    				if(ColorTable[index] == (byte)r){
	    				if(ColorTable[index+1] == (byte)g){
		    				if(ColorTable[index+2] == (byte)b){
		    					setPixel(i,j,k);
		        				break;
		    				}
		    			}
    				}
    			}
    			if(k == cl){
    				if(cl == 256){
    					setPixel(i,j,255); // color table full; use the last entry
    				}else{
	    				setPixel(i,j,cl++);
	    				ColorTable[index] = (byte)r;
	    				ColorTable[++index] = (byte)g;
	    				ColorTable[++index] = (byte)b;
    				}
    			}
    		}
    	}
    	return cl;
    }
	private int getPixel(int row, int col){
		return pixels[row*width+col];
	}
	private void setPixel(int row, int col,int val){
		pixels[row*width+col] = val;
	}

    /**
     * Any failure to open the file gives ERRCREATE, and bos is set only on success.
     */
    private int Create(String filename) {
    	try {
			fos = new FileOutputStream(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return ERRCREATE;
		} catch (SecurityException e){
			e.printStackTrace();
			return ERRCREATE;
		}

    	bos = new BufferedOutputStream(fos);
    	
		return OK;
    } 
    int Write(byte[] buf, int offset, int len){
		if(bytearray){
			for(int i=offset;i< offset+len;i++){
				addImageBytes(buf[i]);
			}
			return OK;
		}
    	try {
			bos.write(buf, offset, len);
		} catch (IOException e) {
			e.printStackTrace();
			return ERRWRITE;
		}
		return OK;
    }
    int WriteByte(int b){
		if(bytearray){
			addImageBytes((byte)b);
			return OK;
		}
    	try {
			bos.write(b);
		} catch (IOException e) {
			e.printStackTrace();
			return ERRWRITE;
		}
		return OK;
    }
    /**
     * GIF words are little-endian: 300 is written as 0x2C, then 0x01.
     */
    int WriteWord(int w){
    	int b;
    	b = w & 0xFF;
		if(bytearray){
			addImageBytes((byte)b);
		}else{
			try {
				bos.write(b);
			} catch (IOException e) {
				e.printStackTrace();
				return ERRWRITE;
			}
		}
		b = w >>8;
		if(bytearray){
			addImageBytes((byte)b);
			return OK;
		}
    	try {
			bos.write(w >> 8);
		} catch (IOException e) {
			e.printStackTrace();
			return ERRWRITE;
		}

		return OK;
    }
     /**
      * bos is flushed before the file is closed so buffered bytes reach it. Byte-array mode has
      * nothing to close.
      */
     void Close(){
    	if(bytearray){
    		return;
    	}
    	try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
	  * rationale: Initialize for writing a packed bit file 
	  */ 

	 void InitBitFile() { 
	 	Index = Buffer[0] = 0; 
	 	BitsLeft = 8; 
	 } 
	 /** 
	  * rationale: Flush the packed bit buffer to the output file 
	  * Should be called before the file is closed to flush any 
	  * pending bits 
	  * returns: -1 if unable to write filebuffer to output stream 
	  */ 

	 int flushBlock() {
	 	// A partly filled byte counts: Index 3 with BitsLeft 5 writes 4 data bytes.
	 	int numbytes = Index + (BitsLeft == 8 ? 0 : 1); 
	 	if (numbytes != 0) { 
	 		// Each data sub-block starts with its length byte.
	 		if (WriteByte(numbytes) != 0) return -1; /* numbytes 1st */
	 		if( Write(Buffer,0,numbytes)  != 0) return -1; 
			Index = Buffer[0] = 0; 
			BitsLeft = 8; 
		}
		return 0;
	 	}
	/**
	 * rationale: Write 'numbits' bits from 'bits' to the output file
	 * 
	 * Packs the bits into the buffer, which is written out as a
	 * 255 byte block whenever it is full
	 * 
	 * returns: number of bits written, -1 on write error */

	int writeBits(int bits, int numbits) 
	{
		int bitswritten = 0; 
		int numbytes = 255; 
		do { 
			// A full block is 255 bytes, the most a one-byte length can describe. The check runs
			// before packing, so a full buffer waits for more bits or for flushBlock. Buffer holds
			// 256 bytes, so advancing Index to 255 stays in bounds.
			if ((Index == 254 && BitsLeft == 0) || Index > 254) { 
				if (WriteByte(numbytes) != 0) return -1; /* numbytes, 1st */
				if (Write(Buffer,0,numbytes) != 0) return -1;
				Index = Buffer[0] = 0; 
				BitsLeft = 8; 
			} 
			if (numbits <= BitsLeft) {
				// Codes are packed least significant bit first, from the lowest free bit of the
				// current byte.
				Buffer[Index] |= (bits & ((1<<numbits)-1)) << (8-BitsLeft); 
				bitswritten += numbits; 
				BitsLeft -= numbits; 
				numbits = 0; 
			}
			else { 
				Buffer[Index] |= (bits & ((1<<BitsLeft)-1)) << (8-BitsLeft); 
				bitswritten += BitsLeft; 
				bits >>= BitsLeft; 
				numbits -= BitsLeft; 
				Buffer[++Index] = 0; 
				BitsLeft = 8; 
			} 
		} while (numbits != 0); 
		return bitswritten; 
	} /** 
	rationale: Allocate space for the string table 
	* 
	* returns: OK on success*/ 

	int AllocStrtab() 
	{ 
		StrChr = new byte[MAXSTR]; /* Character for the string */ 
		StrNxt = new int[MAXSTR];/* Index to next string (same prefix) */ 
		StrHsh = new int[HASHSIZE];
		return OK; 
	} /**** addString 
	rationale: Add a new string to the string table 
	* 
	* returns: String index, or HASH_FREE */
	int addString(int prefix, int byteValue) 
	{ 
		int hshidx; 
		// HASH_FREE exceeds any limit, so compress sends a clear code once 4096 strings exist.
		if (NumStrings >= MAXSTR) return HASH_FREE; /* Strings overflow */ 
		/* 
		* Search the string table until a free position is located. 
		* This is guaranteed to end since the hash table is < filled */
		for (hshidx = HASH(prefix,byteValue);StrHsh[hshidx] != HASH_FREE; 
		hshidx = (hshidx + HASHSTEP) % HASHSIZE); 
		StrHsh[hshidx] = NumStrings; 
		StrChr[NumStrings] = (byte)byteValue; 
		// A string is its prefix code plus its last byte. Roots have no prefix.
		StrNxt[NumStrings] = (prefix != HASH_FREE) ? prefix : NEXT_FIRST; 
		return NumStrings++; 
	} /**** findString 
	rationale: See if a string is in the string table. 
	* Hashes a string to a number, and uses that number to index into the 
	* hash table. Since there is a limited amount of codes, a match can 
	* be guaranteed by comparing the code and prefix 
	* returns: String index, HASH_FREE */ 
	int findString(int prefix, int byteValue) 
	{ 
		int h, hshidx, nxtidx;
		// A single byte is its own code, because resetStringTable adds the roots at indexes 0
		// upward.
		if ((h = prefix) == HASH_FREE) return byteValue; 
		for (hshidx = HASH(h,byteValue); (nxtidx = StrHsh[hshidx]) != HASH_FREE; 
		hshidx = (hshidx + HASHSTEP) % HASHSIZE) 
		if (StrNxt[nxtidx] == h && StrChr[nxtidx] == (byte) byteValue) 
		return nxtidx; 
		return HASH_FREE; 
	} /**** resetStringTable 
	rationale: Clear the table 
	* and add the root codes again 
	* returns: nothing 
	*/ 

	void resetStringTable(int codesize) 
	{ 
		int w;
		int wp = 0;
		NumStrings = 0; 
		for (int q=0;q < HASHSIZE;q++)StrHsh[wp++] = HASH_FREE; 
		// The roots are every pixel value plus the clear and end codes. Codesize 8 gives 258
		// entries, so the first new string is code 258.
		w = (1 << codesize) + RES_CODES; 
		for (int q=0;q < w;q++)addString(HASH_FREE, q); 
	} /**** compress 
	rationale: Compress image data using LZW algorithm 
	* 
	* Maintains the LZW string table. The image data is read 
	* pixel by pixel through InputByte(). 
	* 
	* returns: OK, ERRWRITE, or the error code of AllocStrtab */ 

	int compress(int codesize) 
	{ 
	 	int prefix; 
		InitBitFile(); 
	 	// With codesize 8, clear is 256, end is 257, and codes start at 9 bits.
	 	int clearcode = 1 << codesize; 
		int endofinfo = clearcode + 1; 
		int numbits = codesize + 1; 
		int limit = (1 << numbits) - 1;
		int index;
	 	int errcode;
		if ((errcode = AllocStrtab()) != OK) return errcode; 
		resetStringTable(codesize); 
		// Starting with a clear code makes the decoder begin from a fresh table.
		if (writeBits(clearcode,numbits) < 0) return ERRWRITE; 
		prefix = HASH_FREE; 
		/* Main compression loop */ 
		for (int c;(c = InputByte()) != -1;){
			if ((index = findString(prefix,c)) != HASH_FREE) {
				prefix = index; 
			}else{
				if (writeBits(prefix,numbits) < 0) return ERRWRITE;
				// A new code above the limit needs one more bit, so code 512 moves the width from
				// 9 to 10 bits. Past 12 bits, a clear code is sent at 12 bits and the table
				// restarts.
				if (addString(prefix,c) > limit) { 
					if (++numbits > MAXBITS) { 
						if (writeBits(clearcode,numbits - 1) < 0) return ERRWRITE; 
						resetStringTable(codesize); 
						numbits = codesize + 1; 
					}
					limit = (1 << numbits) - 1;
				}
				prefix = c;
			}
		}
		/* End of main compress loop */ 
		if (prefix != HASH_FREE && writeBits(prefix,numbits) < 0) return ERRWRITE;
		if (writeBits(endofinfo,numbits) < 0) return ERRWRITE; 
		if (flushBlock() != 0) return ERRWRITE;
		return OK; 
	}	/**** BitsNeeded 
	 * rationale: Calculate the number of bits needed to represent bitvalue 
	 * (Number of colours/colour bits) 
	 * 
	 * returns: Bits needed to represent bitvalue */ 

	int BitsNeeded(int n) 
	{ 
		// 0 gives 0, 1 and 2 give 1, 5 gives 3, 256 gives 8.
		int ret = 1; 
		if (n-- == 0) return 0; 
		while ((n >>= 1) != 0) ret++; 
		return ret; 
	} /**** InputByte 
	 * rationale: Get a byte from the image 
	 * 
	 * Gives one byte at a time, which is fed to compress() 
	 * 
	 * returns: input byte, -1 if EOF*/ 

	int InputByte() 
	{ 
		int ret = 0;
		if (RelPixY >= ImageHeight) {
			return -1; /* No more data */ 
			}
		ret = getPixel(ImageTop+RelPixY,ImageLeft+RelPixX);
		if (++RelPixX >= ImageWidth) { 
			RelPixX = 0; 
			RelPixY++; 
		} 
		return ret; 
	} 
	int WriteScreenDescriptor(ScreenDescriptor sd) { 
		if (WriteWord(sd.LocalScreenWidth) != 0) return ERRWRITE; 
		if (WriteWord(sd.LocalScreenHeight) != 0) return ERRWRITE; 
		if (WriteWord(sd.getFlags()) != 0) return ERRWRITE; 
		if (WriteByte(sd.getPixelAspectRatio()) != 0) return ERRWRITE; 
		return OK;
		
	}
	int WriteImageDescriptor(ImageDescriptor id) { 
		if (WriteByte(id.code) != 0) return ERRWRITE; 
		if (WriteWord(id.left) != 0) return ERRWRITE; 
		if (WriteWord(id.top) != 0) return ERRWRITE; 
		if (WriteWord(id.Width) != 0) return ERRWRITE; 
		if (WriteWord(id.Height) != 0) return ERRWRITE; 
		if (WriteByte(id.getFlags()) != 0) return ERRWRITE; 
		return OK;
	} 
	ScreenDescriptor screenDescriptor = new ScreenDescriptor();
	 int writeHeader(Object filename, int width, int height, int numcolors,int colorres) { 
		byte[] GIF87a = new byte[6];
		GIF87a[0] = 'G';
		GIF87a[1] = 'I';
		GIF87a[2] = 'F';
		GIF87a[3] = '8';
		GIF87a[4] = '7';
		GIF87a[5] = 'a';
		// The size field stores an exponent, so the count is rounded up to a power of two: 5
		// colours give 8.
		NumColors = numcolors != 0 ? 1 << BitsNeeded(numcolors) : 0; 
		BitsPrPrimColor = colorres; 
		ScreenHeight = height; 
		ScreenWidth = width; 
		if(!bytearray){ // on bytearray no file is created.
			ESLStaticFuncs.deleteIfExists((String)filename);
			if (Create((String)filename) != OK) 
				return ERRCREATE; 
		}
		if (Write(GIF87a,0,6) != 0) 
			return ERRWRITE; 

		screenDescriptor.LocalScreenWidth = width; 
		screenDescriptor.LocalScreenHeight = height; 
		if(NumColors != 0){
			// Stored as the exponent minus one, so 8 colours are stored as 2.
			screenDescriptor.setColorTableSize(BitsNeeded(NumColors)-1);
			screenDescriptor.setFlag80(true);
		}else{
			screenDescriptor.setColorTableSize(0);
			screenDescriptor.setFlag80(false);
		}
		screenDescriptor.setFlag10(false);
		screenDescriptor.setColorResolution(colorres - 1);
		screenDescriptor.setBackgroundColorIndex(0);
		screenDescriptor.setPixelAspectRatio(0);
		if (WriteScreenDescriptor(screenDescriptor) != 0) 

			return ERRWRITE; 
		return OK; 
	} /**** GIF_SetColor 
	 * rationale: Set an entry of the color table, scaling each 
	 * primary color from BitsPrPrimColor bits to 8 bits 
	 * 
	 * returns: nothing */ 
	 void GIF_SetColor(int colornum, int red, int green, int blue) { 
	 
		// With 4 bits per colour, 15 becomes 255 and 8 becomes 136.
		int maxcolor = (1 << BitsPrPrimColor) - 1;
	 	int p = colornum * 3;
		 ColorTable[p++] = (byte)((red * 255) / maxcolor); 
		 ColorTable[p++] =(byte)((green * 255) / maxcolor); 
		 ColorTable[p++] = (byte)((blue * 255) / maxcolor); 
	} /**** writeImage 
	 * rationale: Write the color table, image descriptor and image data  
	 * returns: OK, ERRWRITE or the error code of compress */ 

	ImageDescriptor imageDescriptor = new ImageDescriptor();

	 /**
	  * A negative width or height means full screen and forces that axis's offset to 0.
	  */
	 int writeImage(int left, int top, int width, int height) { 
	 	int errcode;
	 	int codesize;

	 	if (width < 0) { /* -1 is complete screen */ 
	 		width = ScreenWidth; 
	 		left = 0; 
	 	} 
	 	if (height < 0) { /* -1 is complete screen */ 
	 		height = ScreenHeight; 
	 		top = 0; 
	 	} 
	 	if (left < 0) left = 0; 
	 	if (top < 0) top = 0; 
	 	if (NumColors != 0) {
			// This is the global colour table, which must directly follow the screen descriptor
			// written by writeHeader.
			if (Write(ColorTable,0,NumColors * 3) != 0) 
			return ERRWRITE; 
	 	} 
		imageDescriptor.code = ',';
		imageDescriptor.left = ImageLeft = left;
		imageDescriptor.top = ImageTop = top; 
		imageDescriptor.Width = ImageWidth = width; 
		imageDescriptor.Height = ImageHeight = height; 
		imageDescriptor.setPaletteSize(0);  /* Not used */ 
	 	imageDescriptor.clearFlagBits(0); 
		imageDescriptor.setFlag4(false); /* Sorted color table not supported */ 
		imageDescriptor.setFlag1(false); /* Local color table not supported */ 
		imageDescriptor.setFlag2(false);/* Interlacing not supported */ 
	 	if (WriteImageDescriptor(imageDescriptor) != 0) return ERRWRITE; 

	 	codesize = BitsNeeded(NumColors); 
	 	if (codesize == 1) codesize++; /* minimum LZW code size is 2 */ 
	 	if (WriteByte(codesize) != 0) return ERRWRITE; 
	 	RelPixY = RelPixX = 0; 
	 	if ((errcode = compress(codesize)) != OK) return errcode;
	 	if (WriteByte(0) != 0) return ERRWRITE;/* Image block size is zero */ 
	 	return OK;
	} /**** GIF_Close 
	 * rationale: Finish the GIF file and close the file 
	 * 
	 * returns: OK */ 
	 int GIF_Close() { 
	 	WriteByte(';');/* Terminate the GIF */ 
		Close();
	 	return OK;
	 } 
}
