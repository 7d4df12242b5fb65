/*
 * Holds a code byte, position and size, plus a packed flags int read and written through bit
 * accessors.
 */
package com.gardalia.erw.common.uiswing;

class ImageDescriptor {
	public byte     code;
	public int      left;
	public int      top;
	public int      Width;
	public int      Height;
	private int      ColorFlags;
	
	public int getFlags() {
		return ColorFlags;
	}
	
	public int getPaletteSize() {
		return (ColorFlags >> 5) & 7;
	}
	
	/**
	 * Values above 7 become 7 and are ORed into bits 5 to 7 without clearing them, so setting 2
	 * then 1 reads back 3.
	 */
	public void setPaletteSize(int size) {
		if (size > 7) size = 7;
		ColorFlags |= (size << 5);
	}
	
	public void clearFlagBits(int bits) {
		// bits is shifted up by three, so clearFlagBits(1) clears the bit worth 8.
		ColorFlags &= ~(bits << 3);
	}
	
	public boolean isFlag4Set() {
		if ((ColorFlags & 4) == 4) return true;
		return false;
	}
	
	public void setFlag4(boolean flag) {
		// false clears the bit.
		if (flag) ColorFlags |= 4;
		else ColorFlags &= ~4;
	}
	
	public boolean isFlag2Set() {
		if ((ColorFlags & 2) == 2) return true;
		return false;
	}
	
	public void setFlag2(boolean flag) {
		if (flag)
			ColorFlags |= 2;
		else
			ColorFlags &= ~2;
	}
	
	public boolean isFlag1Set() {
		if ((ColorFlags & 1) == 1) return true;
		return false;
	}
	
	public void setFlag1(boolean flag) {
		if (flag)
			ColorFlags |= 1;
		else
			ColorFlags &= ~1;
	}
}
