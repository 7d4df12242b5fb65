/*
 * Integer codes for JPEG marker types, each being the byte that follows 0xFF in a JPEG stream.
 * They are grouped as frame and table markers, restart markers, image and segment markers, and
 * application segments. As ints they compare directly with an unsigned byte value in 0..255.
 */
package com.gardalia.erw.client;

/**
 * Class containing values for JPEG markers used in searching for various
 * JPEG image values.
 */
class JPEGMarker {

	/**
	 * Start-of-frame codes run from 0xC0 to 0xCF but skip 0xC4, 0xC8 and 0xCC, which appear
	 * separately as DHT, JPG and DAC.
	 */
	public static final int M_SOF0 = 0xC0;
	public static final int M_SOF1 = 0xC1;
	public static final int M_SOF2 = 0xC2;
	public static final int M_SOF3 = 0xC3;
	public static final int M_SOF5 = 0xC5;
	public static final int M_SOF6 = 0xC6;
	public static final int M_SOF7 = 0xC7;
	public static final int M_JPG = 0xC8;
	public static final int M_SOF9 = 0xC9;
	public static final int M_SOF10 = 0xCA;
	public static final int M_SOF11 = 0xCB;
	public static final int M_SOF13 = 0xCD;
	public static final int M_SOF14 = 0xCE;
	public static final int M_SOF15 = 0xCF;
	public static final int M_DHT = 0xC4;
	public static final int M_DAC = 0xCC;

	/**
	 * RST0 to RST7 are eight consecutive codes, 0xD0 to 0xD7.
	 */
	public static final int M_RST0 = 0xD0;
	public static final int M_RST1 = 0xD1;
	public static final int M_RST2 = 0xD2;
	public static final int M_RST3 = 0xD3;
	public static final int M_RST4 = 0xD4;
	public static final int M_RST5 = 0xD5;
	public static final int M_RST6 = 0xD6;
	public static final int M_RST7 = 0xD7;

	public static final int M_SOI  = 0xD8;
	public static final int M_EOI  = 0xD9;
	public static final int M_SOS  = 0xDA;
	public static final int M_DQT  = 0xDB;
	public static final int M_DNL  = 0xDC;
	public static final int M_DRI  = 0xDD;
	public static final int M_DHP  = 0xDE;
	public static final int M_EXP  = 0xDF;

	/**
	 * APP0 to APP15 cover the sixteen codes 0xE0 to 0xEF.
	 */
	public static final int M_APP0 = 0xE0;
	public static final int M_APP1 = 0xE1;
	public static final int M_APP2 = 0xE2;
	public static final int M_APP3 = 0xE3;
	public static final int M_APP4 = 0xE4;
	public static final int M_APP5 = 0xE5;
	public static final int M_APP6 = 0xE6;
	public static final int M_APP7 = 0xE7;
	public static final int M_APP8 = 0xE8;
	public static final int M_APP9 = 0xE9;
	public static final int M_APP10 = 0xEA;
	public static final int M_APP11 = 0xEB;
	public static final int M_APP12 = 0xEC;
	public static final int M_APP13 = 0xED;
	public static final int M_APP14 = 0xEE;
	public static final int M_APP15 = 0xEF;


	public static final int M_JPG0 = 0xF0;
	public static final int M_JPG13 = 0xFD;
	public static final int M_COM = 0xFE;

	public static final int M_TEM = 0x01;


	/**
	 * 0x100 lies above every one-byte value, so it can never equal a real marker code.
	 */
	public static final int M_ERROR = 0x100;
}
