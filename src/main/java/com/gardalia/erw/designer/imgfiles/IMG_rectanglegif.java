package com.gardalia.erw.designer.imgfiles;

/**
 * Blank placeholder for rectangle.gif: a 16 by 16 transparent GIF, in the form ImageBank reads.
 */
public class IMG_rectanglegif {
	public byte [] ba_rectanglegif = {
71, 73, 70, 56, 57, 97, 16, 0, 16, 0, -16, 0, 0, -1, -1, -1, 0, 0,
0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 16, 0, 16, 0,
64, 2, 14, -124, -113, -87, -53, -19, 15, -93, -100, -76, -38, -117, -77, 62, 5, 0,
59
	};
}
