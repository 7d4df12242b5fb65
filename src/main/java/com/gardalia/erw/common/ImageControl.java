/*
 * Wraps image data with scaled and clipped flags and a type code read from a format string, and
 * can be built only through the static factories. An AWT Image is replaced by a plain int array of
 * width, height and pixels, while other data is kept as given. getImageControlUnknown chooses a
 * default format from the data's runtime type.
 */
package com.gardalia.erw.common;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.Serializable;
import java.net.URL;

public class ImageControl implements Serializable
{
    private boolean scaled = false;
    private boolean clipped = false;
    private int type = IMAGE_UNKNOWN;
    private String format;
    private Object data;

    /* FORMAT: a colon-separated string, matched case-insensitively.
	SCALED / CLIPPED set the matching flags;
	URL, GIF, JPEG, JAVA set the type (checked in that order).
    */

    public static final int IMAGE_UNKNOWN = -1;
    public static final int IMAGE_URL     =  0;
    public static final int IMAGE_GIF     =  1;
    public static final int IMAGE_JPEG    =  2;
    public static final int IMAGE_JAVA    =  3;

    private ImageControl()
    {
    }

    public boolean isClipped()
    {
	return this.clipped;
    }
    
    public boolean isScaled()
    {
	return this.scaled;
    }
 
    public int getType()
    {
	return this.type;
    }

    public Object getData()
    {
	return this.data;
    }

    public static ImageControl getImageControl(Object data, String format)
    {
	ImageControl ic = new ImageControl();
	ic.format = format;
	ic.data = data;

	// With no data or no format the control keeps its defaults: unknown type, not scaled, not
	// clipped.
	if (data == null || format == null) {
	    return ic;
	}
	
	// Java images are stored as pixels: width, height, then the pixel data
	if (data instanceof Image) {
	    int w = ((Image)data).getWidth(Globals.getComponent());
	    int h = ((Image)data).getHeight(Globals.getComponent());
	    // Pixel (x, y) lands at index 2 + y * w + x, so a 3 by 2 image needs 8 ints. A failed grab
	    // is only printed, and the zero-filled array still replaces the Image.
	    int pixels[] = new int[2 + (w * h)];
	    pixels[0] = w;
	    pixels[1] = h;
	    PixelGrabber pg = new PixelGrabber(((Image)data), 0, 0, -1, -1, pixels, 2, w);
	    try {
	        pg.grabPixels();
	    } catch (Exception e) { e.printStackTrace(); }
	    data = pixels;
	    ic.data = pixels;
	}

	// Keywords match as substrings anywhere in the string, so "GIF:URL" yields IMAGE_URL.
	format = format.toUpperCase();

	ic.scaled = format.indexOf("SCALED") != -1;
	ic.clipped = format.indexOf("CLIPPED") != -1;

 	if (format.indexOf("URL") != -1) { ic.type = IMAGE_URL; }
	else
	if (format.indexOf("GIF") != -1) { ic.type = IMAGE_GIF; }
	else
	if (format.indexOf("JPEG") != -1) { ic.type = IMAGE_JPEG; }
        else
	if (format.indexOf("JAVA") != -1) { ic.type = IMAGE_JAVA; }
	
	return ic;
    }

    public static ImageControl getImageControlUnknown(Object o)
    {
	String format = "";
	if (o == null)              { return getImageControl(null, null); }
	else
	if (o instanceof Image)     { format = "IMAGE:SCALED:CLIPPED:JAVA"; }
	else
	if (o instanceof byte[])    { format = "IMAGE:SCALED:CLIPPED:JPEG"; }
	else
	if (o instanceof String)    { format = "IMAGE:SCALED:CLIPPED:URL"; }
	else
	if (o instanceof URL)       { format = "IMAGE:SCALED:CLIPPED:URL"; }
	else            	    { return getImageControl(o, null); }
        return getImageControl(o, format);
    }

}
