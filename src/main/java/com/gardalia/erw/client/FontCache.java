package com.gardalia.erw.client;

import com.gardalia.erw.common.Globals;

import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.util.Hashtable;

/**
 *	Caches commonly used components such as fonts and images.
 */
public class FontCache {
	/**
	 * Both tables start empty and are shared by every caller in the process; Hashtable
	 * synchronizes each single get and put.
	 */
	static transient Hashtable htFonts = new Hashtable();
	static transient Hashtable htImages = new Hashtable();
	static Class panelClass;
	
	public static Font getFont(String fName, int fStyle, int fSize) {
		// The key is name, style and size joined by spaces and upper-cased, so "Arial", 1, 12 and
		// "arial", 1, 12 both map to "ARIAL 1 12". A null name becomes "NULL".
		String sSearch = new StringBuffer(String.valueOf(fName)).append(" ").append(fStyle).append(" ").append(fSize).toString().toUpperCase();

		// Check for a match first in the font cache
		// if one is not found, then create a new font and then store that new
		// font in the cache for later use.
		Object o = htFonts.get(sSearch);
		if (o == null) {
			// On a miss the font is created once and stored; later calls with the same key return
			// that same instance.
			Font f = Globals.createFont(null, fName, fStyle, fSize);
			htFonts.put(sSearch, f);
			return f;
		} else {
			Font f = (Font)o;
			return f;
		}
	}
	
	public static Image getImage(String url) {
		Object o = htImages.get(url);
		if (o == null) {
			// The Panel class is looked up on first use and reused after that.
			Image i = com.gardalia.erw.common.uiswing.ESLImageLoader.getImage(url, new Panel(), panelClass != null ? panelClass : (panelClass = classForName("java.awt.Panel")));
			htImages.put(url, i);
			return i;
		} else {
			Image i = (Image)o;
			return i;
		}
	}
	
	/** Removes a font from the cache of Created fonts */
	public static void removeFromCache(Font f) {
		// This key must be built exactly as in getFont, or the entry is not found and nothing is
		// removed.
		String sSearch = new StringBuffer(f.getName()).append(" ").append(f.getStyle()).append(" ").append(f.getSize()).toString().toUpperCase();
		htFonts.remove(sSearch);
	}
	
	/** Removes all fonts from cache of created fonts */
	public static void clearCache() {
		htFonts.clear();
	}

	/**
	 * Loads a class by name, reporting a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
