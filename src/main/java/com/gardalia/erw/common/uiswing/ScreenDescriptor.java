/*
 * Holds two dimensions, a pixel aspect ratio and a packed flags int whose bit fields are read and
 * set by the accessors.
 */
package com.gardalia.erw.common.uiswing;

class ScreenDescriptor {
	int LocalScreenWidth, LocalScreenHeight, ColorFlags, PixelAspectRatio;
	
	public int getFlags() {
		return ColorFlags;
	}
	
	public int getColorDepth() {
		return (ColorFlags >> 5) & 7;
	}
	
	public void setColorTableSize(int size) {
		if (size > 7) return;
		// Replaces bits 0 to 2; values above 7 leave the flags unchanged.
		ColorFlags = (ColorFlags & ~7) | size;
	}
	
	public boolean isFlag10Set() {
		if ((ColorFlags & 16) == 16) return true;
		return false;
	}
	
	/**
	 * Bit 16 is also the lowest bit getColorResolution reads, and those bits overlap
	 * getColorDepth's bits 5 to 7.
	 */
	public void setFlag10(boolean flag) {
		if (flag) ColorFlags |= 16;
		else
			ColorFlags &= ~16;
	}
	
	public int getColorResolution() {
		return (ColorFlags >> 4) & 7;
	}
	
	public void setColorResolution(int resolution) {
		if (resolution > 7) return;
		// Writes bits 4 to 6 by replacing them, e.g. 5 sets 0x50; values above 7 are ignored.
		ColorFlags = (ColorFlags & ~0x70) | (resolution << 4);
	}
	
	public boolean isFlag80Set() {
		if ((ColorFlags & 128) == 128) return true;
		return false;
	}
	
	public void setFlag80(boolean flag) {
		if (flag) ColorFlags |= 128;
		else
			ColorFlags &= ~128;
	}
	
	public int getPixelAspectRatio() {
		
		return PixelAspectRatio;
	}
	
	public void setPixelAspectRatio(int ratio) {
		PixelAspectRatio = ratio;
	}
	
	public void setBackgroundColorIndex(int index) {
		// ORs the index in from bit 8 up without clearing earlier bits; e.g. 3 adds 0x300.
		ColorFlags |= (index << 8);
	}

	
}
