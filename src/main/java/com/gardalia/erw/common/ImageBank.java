/*
 * Turns image files into Java source and back into AWT images. Run with "a", the main method reads
 * an image resource from the class path and writes IMG_<name>.java, whose public byte array field
 * holds the file's bytes. At run time getImage finds that class by reflection, builds an Image
 * from its bytes, and waits until the image has fully loaded. It keeps each image in one static
 * table shared by all callers until clearCache flushes and empties it.
 */
package com.gardalia.erw.common;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageBank
{

    /**
     * Keyed by the resource name alone, so the package name passed to getImage plays no part in a
     * cache hit.
     */
    static Hashtable ImageBank = new Hashtable();

    public static void main(String args[])
    {
	ImageBank IB = new ImageBank();
	// Two or three arguments with "a" first add an image; "a com.x Logo.GIF" uses package com.x
	// and resource "logo.gif". Any other argument count only tries to load dummy.gif.
	if (args.length != 3 && args.length != 2) {
	    getImageBytes("", "dummy.gif");
	}
	else if (args[0].equals("a")) {
	    boolean packaged_image = args.length == 3; 
	    Globals.debugMessage("Adding image " + args[args.length - 1] + " to source ... ");
	    String packageName = packaged_image ? args[1] : "";
	    // The resource name is lowercased so the generated class name matches the lowercase name
	    // getImageBytes looks for.
	    boolean fResult = IB.updateImageBytes(packageName, args[args.length - 1].toLowerCase());
	    if (fResult) { Globals.debugMessageLN("DONE"); }
	    else         { Globals.debugMessageLN("FAILED"); }
	}
    }

    ImageBank() {
    }

    public static void clearCache() {
	Enumeration e = ImageBank.elements();
	while (e.hasMoreElements()) {
	    Image i = (Image)e.nextElement();
	    i.flush();
	}
	ImageBank.clear();
    }

    public static Image getImage(String packageName, String fileResource)
    {
	if (ImageBank.containsKey(fileResource)) {
	    Image i = (Image)ImageBank.get(fileResource);
	    return i;
	}

	byte imageBytes[] = getImageBytes(packageName, fileResource);
	if (imageBytes == null) { return null; }

	Image i = Toolkit.getDefaultToolkit().createImage(imageBytes);

        try {
	  MediaTracker mediaTracker = new MediaTracker(new Panel());
	  mediaTracker.addImage(i, 0);
	  mediaTracker.waitForAll();
	  // A failed load returns null without caching, so a later call tries again.
	  if ((mediaTracker.statusAll(true) & MediaTracker.ERRORED) != 0)
	    return null;
	} catch (Exception e) { e.printStackTrace(); return null; }

	ImageBank.put(fileResource, i);
	return i;
    }

    // Loads the bytes from the generated IMG_<name> class via reflection
    private static byte[] getImageBytes(String packageName, String fileResource)
    {
	// Drops the first dot and lowercases: "Logo.GIF" gives class IMG_logogif with field
	// ba_logogif. A name without a dot makes substring throw here, outside the try.
	int i = fileResource.indexOf(".");
	String byteArrayName = "ba_".concat((fileResource.substring(0, i).concat(fileResource.substring(i + 1))).toLowerCase());
	packageName = (packageName.equals("") ? packageName : packageName + ".");
	String classAndImageName = "IMG_".concat((fileResource.substring(0, i).concat(fileResource.substring(i + 1))).toLowerCase());
	try {
	  Class cImage = Class.forName(packageName + classAndImageName);
	  Object oImage = cImage.newInstance();
	  Field fBaImage = cImage.getField(byteArrayName);       
	  byte baImage[] = (byte[])fBaImage.get(oImage);
	  return baImage;

	} catch (Exception e) { e.printStackTrace(); return null; }
    }

    boolean updateImageBytes(String packageName, String fileResource)
    {
        try {
	  InputStream fis = getClass().getResourceAsStream("/" + fileResource);
	  if (fis == null) {
	      ClassLoader cL = getClass().getClassLoader();
	      fis = cL.getSystemResourceAsStream("/" + fileResource); 
	      if (fis != null) { fis.close(); }
	      return false;
	  }
	  else {
	    // The stream is read to its end, whatever available() reports.
	    try {
	      addBytesToSource(packageName, fileResource, fis.readAllBytes());
	    } finally { fis.close(); }
	    return true;
	  }

	} catch (Exception e) { e.printStackTrace(); return false; }
    }

    /**
     * Bytes are written as signed decimal literals, each valid in a Java byte array. A line break
     * follows indices 16, 32 and so on, so the first row holds 17 values and later rows 16.
     */
    private void addBytesToSource(String packageName, String fileResource, byte baImage[])
    {
	int i = fileResource.indexOf(".");
	String imageName = fileResource.substring(0, i).concat(fileResource.substring(i + 1));
	PrintWriter pw = null;
	boolean failed = false;
	try {
	    pw = new PrintWriter(new FileOutputStream("IMG_" + imageName + ".java"));
	    pw.println("// This class contains the image for ".concat(fileResource));
	    if (!packageName.equals("")) {
		pw.println("\npackage " + packageName + ";\n");
	    }
	    pw.println("public class IMG_" + imageName + "\n{\n\tpublic IMG_" + imageName + "() { }\n");
	    pw.print("\tpublic byte[] ba_" + imageName + " = {\n\t\t");
	    int nBytes = baImage.length;
	    for (i = 0; i < nBytes; i++) {
		pw.print(String.valueOf(baImage[i]));
		if (i < nBytes - 1) { pw.print(", "); }
		if (i > 0 && i % 16 == 0) { pw.print("\n\t\t"); }
	    }
	    pw.println("\n\t};\n}\n");
	} catch (Exception e) { e.printStackTrace(); failed = true; }
	try {
	    if (pw != null) {
	        pw.flush();
	        // PrintWriter hides I/O errors, so checkError is the only way to see a failed write;
	        // the RuntimeException is caught by updateImageBytes, which then returns false.
	        if (pw.checkError()) { failed = true; }
	        pw.close();
	    }
	} catch (Exception e) { e.printStackTrace(); failed = true; }
	if (failed) { throw new RuntimeException("Could not write IMG_" + imageName + ".java"); }
    }
}
