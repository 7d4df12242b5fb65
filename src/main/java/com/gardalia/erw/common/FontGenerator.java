package com.gardalia.erw.common;

import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generates and looks up font metric information (height, ascent, descent and the widths of the
 * characters 32 to 255) so that text can be measured without a native graphics framework.
 * The information is either appended to the font settings file or written out as generated
 * Fnt_ classes, which are then read at runtime.
 */
public class FontGenerator
	{
	static String sHeader = "ERW Font Information - 1.0\n";
	static String sEndOfBlock = "\n<<<--- End Of Block\n";

	/**
	 * The index into iaStyles and saStyles fixes both the order of styles in the settings file and
	 * the suffix of generated class names, so the four must not be reordered.
	 */
	private final static int TOTALSTYLES = 4;
	private final static int TOTALSIZES = 72;
	private final static long DUMMYPTR = -1L;
	private final static int MAXNAME = 20;
	private final static int SIZEOFPTR = 8;
	// number of characters stored per font size, starting at CHAROFFSET
	private final static int TOTALCHARS = 224;

	// the lower side of the characters
	private final static int CHAROFFSET = 0x20;
	// this array handles the indexed styles
	private final static int[] iaStyles = { Font.PLAIN , Font.ITALIC , Font.BOLD , Font.BOLD + Font.ITALIC };
	// this array handles the name of each style
	private final static String[] saStyles = { "PLAIN" , "ITALIC" , "BOLD" , "BOLDITALIC" };
	// this hashtable will hold key > font string, value > font information array
	private static Hashtable htFontInfo = new Hashtable();
	// this variable allows us to avoid having to reconstruct a windows panel with every call
	private static Object pFM = null;

	/**
	* Format for arguments : FontGenerator.class [P] [C package]
	*	If P then it will add the font information into the font settings file
	*	If C then it will create .java files for each font and style
	*	If package is specified then the classes are created in that package
	*/
	public static void main(String[] args) throws Exception
		{
		if(args.length == 0)
			System.out.println("FontGenerator : No parameters specified; try 'P' or 'C'");
		else if(args[0].equalsIgnoreCase("P"))
			{
			// Produce a properties file
			String[] sFontNames = Toolkit.getDefaultToolkit().getFontList();
			// Each font is tried on its own, so one failure does not stop the rest.
			for(int i=0;i < sFontNames.length;i++)
				{
				try
					{
					System.out.print(new StringBuffer("Attempting to append font ").append(sFontNames[i]).append(" ... "));
					appendFontInformation(sFontNames[i]);
					System.out.println("OK");
					}catch(Exception ex)
						{
						System.out.println("FAILED");
						ex.printStackTrace();
						}
				}
			showAvailableFonts();
			}
		else if(args[0].equalsIgnoreCase("C"))
			{
			String sPackage = "";
			// Create a class file for each font
			if(args.length > 1)
				{
				sPackage = args[1].trim();
				System.out.println("FontGenerator : Generating font classes in " + sPackage);
				}
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			String[] sFontNames = ge.getAvailableFontFamilyNames();
			
			for(int i=0;i < sFontNames.length;i++)
				{
				for(int j=0;j < TOTALSTYLES;j++)
					{
					try
						{
						System.out.print(new StringBuffer("Creating font file Fnt_").append(sFontNames[i].toUpperCase()).append("_").append(saStyles[j]).append(".java ... "));
						createFontClass(sPackage , sFontNames[i] , j);
						System.out.println("OK");
						}catch(Exception ex)
							{
							System.out.println("FAILED");
							ex.printStackTrace();
							}

					}
				}
			}
		// The exit code is 0 even when fonts failed, since each failure is only printed.
		System.exit(0);
		}
	/**
	* @Description: This clears the font buffer; use only for excessive memory usage.
	**/
	public static void clearFontBuffer()
		{
		// After this, each font is read again from the settings file or a generated class on next
		// use.
		htFontInfo.clear();
		htFontInfo = new Hashtable();
		System.gc();
		}
	/**
	* This method is used to return an on-the-fly FontMetrics object when the X11 framework
	* is not available.
	*/
	public static FontMetrics getFontMetrics(Font f)
		{
		// The Panel is created once and reused; it is only asked for metrics.
		if(pFM == null)
			pFM = new Panel();
		return ((Component)pFM).getFontMetrics(f);
		}
    /**
    * Get the height from a specified byte[]
    */
    static int getHeight(byte[] baInfo)
        {
        // Returns -1 when no array is given.
        return (baInfo != null ? (int)baInfo[0] : -1);
        }
    /**
    * Get the height of the font, this is from metrics height
    */
    public static int getHeight(ESLFont f)
        {
        // With X11 graphics the live FontMetrics are used; the stored tables serve only without
        // it.
        if(ERW.doesX11GfxExist())
			return f.getFontMetrics().getHeight();
        byte[] baInfo = getFontMetrics(f);
        return getHeight(baInfo);
        }
    /**
    * Get the ascent from a specified byte[]
    */
    static int getAscent(byte[] baInfo)
        {
        return (baInfo != null ? (int)baInfo[1] : -1);
        }
    /**
    * Get the ascent of the font, this is from metrics ascent
    */
    static int getAscent(ESLFont f)
        {
        if(ERW.doesX11GfxExist())
			return f.getFontMetrics().getAscent();
        byte[] baInfo = getFontMetrics(f);
        return getAscent(baInfo);
        }
    /**
    * Get the descent from a specified byte[]
    */
    static int getDescent(byte[] baInfo)
        {
        return (baInfo != null ? (int)baInfo[2] : -1);
        }
    /**
    * Get the descent of the font, this is from metrics descent
    */
    public static int getDescent(ESLFont f)
        {
        if(ERW.doesX11GfxExist())
			return f.getFontMetrics().getDescent();
        byte[] baInfo = getFontMetrics(f);
        return getDescent(baInfo);
        }
    /**
    * Get the height - descent from a specified byte[]
    */
    static int getHeightMinusDescent(byte[] baInfo)
        {
        // Returns 0, not -1, when no array is given.
        return (baInfo != null ? baInfo[0] - baInfo[2] : 0);
        }
    /**
    * Get the height minus descent of the font, this is from metrics using height - descent
    */
    public static int getHeightMinusDescent(ESLFont f)
        {
        if(ERW.doesX11GfxExist())
			{
			FontMetrics fm = f.getFontMetrics();
			return fm.getHeight() - fm.getDescent();
			}
        byte[] baInfo = getFontMetrics(f);
        return getHeightMinusDescent(baInfo);
        }

	/**
	* Get the character width from a specified byte array
	*/
	public static int charWidth(byte[] baInfo , char c)
		{
		// Codes below 0x20 or above 0xFF fall back to the space width at index 3. For example, 'A'
		// (0x41) reads index 3 + 33 = 36.
		if(c >= CHAROFFSET && c <= 0xFF)
			return baInfo[3 + (c - CHAROFFSET)];
		return baInfo[3];
		}
	/**
	* Get the character width of a specified font from metrics table charWidth
	*/
	static int charWidth(ESLFont f , char c)
		{
		if(ERW.doesX11GfxExist())
			return f.getFontMetrics().charWidth(c);
		byte[] baInfo = getFontMetrics(f);
		return charWidth(baInfo , c);
		}
	/**
	* Get the string width for a specified string using a byte array
	*/
	static int stringWidth(byte[] baInfo , String s)
		{
		int iTotalWidth = 0;
		for(int i=0;i < s.length();i++)
			{
			char c = s.charAt(i);
			// A space (0x20) takes the else branch, which reads the same index 3, so the result
			// matches charWidth.
			if(c > CHAROFFSET && c < 0x100) 
				iTotalWidth += baInfo[3 + (c - CHAROFFSET)];
			else
				iTotalWidth += baInfo[3];
			}

		return iTotalWidth;
		}
	/**
	* Get the string width for a specified string using a metrics table stringWidth
	*/
	static int stringWidth(ESLFont f , String s)
		{
		if(ERW.doesX11GfxExist())
			return f.getFontMetrics().stringWidth(s);
		byte[] baInfo = getFontMetrics(f);
		return stringWidth(baInfo , s);
		}
	/**
	* Testing method for showing the enumerated objects
	*/
	private static String enumerationToString(Enumeration e)
		{
		String s = "";
		while(e.hasMoreElements())
			s += e.nextElement() + ", ";
		return s;
		}
	/**
	* Get a font information array
	*/
	public static byte[] getFontMetrics(ESLFont f)
		{
		byte[] baInfo = null;
		try
			{
			if(!isFontLoaded(f))
				{
				baInfo = loadFontInformation(f);
				// Hashtable rejects null values, so a null result ends in the catch and then in
				// the RuntimeException below. Any load failure is printed and reported as missing
				// font information.
				htFontInfo.put(getFontString(f) , baInfo);
				}
			else
				baInfo = (byte[])htFontInfo.get(getFontString(f));
			}catch(Exception ex)
				{
				ex.printStackTrace();
				}
		if(baInfo == null)
			throw new RuntimeException("FontGenerator : Unable to find font information for " + f);
		return baInfo;
		}


    /**
     * Same as the five-argument form with bPreserveCRLF false, so line breaks and the space at a
     * wrap point are dropped from the lines.
     */
    public static Vector wrapText(String s, int width, Object oFontMetrics, boolean bWrapped)
        { return wrapText(s, width, oFontMetrics, bWrapped, false); }

    /**
    * Split the string into lines based on line breaks and the available width; the original text
    * is untouched.
    */
    public static Vector wrapText(String s, int width, Object oFontMetrics, boolean bWrapped, boolean bPreserveCRLF)
        {
        Vector v = new Vector();
        // Null metrics give an empty Vector. oFontMetrics must be a FontMetrics when X11 graphics
        // exist, otherwise the byte[] from getFontMetrics(ESLFont); any other type throws
        // ClassCastException.
        if(oFontMetrics == null)
			return v;

		s = ESLStaticFuncs.searchAndReplace(s , "\\n" , "\n"); // turn escaped line breaks into real ones
        s = ESLStaticFuncs.searchAndReplace(s , "\r" , ""); // strip carriage returns

        FontMetrics fm = null;
        byte[] baInfo = null;
        if(ERW.doesX11GfxExist())
        	fm = (FontMetrics)oFontMetrics;
        else
			baInfo = (byte[])oFontMetrics;
        Insets i = Globals.getControlInsets();
        int LastSpace, FontHeight, FontWidth, PanelWidth;

        FontHeight = (ERW.doesX11GfxExist() ? fm.getHeight() : getHeight(baInfo));
        FontWidth = 0;
        PanelWidth = width - i.left - i.right; // take into account border and scrollbars

        int x;
        String m = new String(s);
        String Result = null;
        int YCor = FontHeight;

        while (!"".equals(m))
            {
            LastSpace = -1;
            // run through string and get the max characters
            // that can fit on a line, also log the last space
            int iBlankLines = -1;
            for(x = 0;x < m.length();x++)
                {
                FontWidth = (ERW.doesX11GfxExist() ? fm.stringWidth(m.substring(0, x + 1)) : stringWidth(baInfo , m.substring(0, x + 1)));

                if (m.charAt(x) == ' ')
                    LastSpace = x;

                // A run of n line breaks ends the line, iBlankLines becomes n - 1, and that many
                // empty strings are added after it. For example, "ab\n\ncd" gives "ab", "", "cd".
                while(x < m.length() && m.charAt(x) == '\n')
					{
					iBlankLines++;
					x++;
					}

				if(iBlankLines != -1)
					{
					LastSpace = -1;
					break; // Allow breaking to count/insert remaining part of string to be exported
					}

                // Width is measured on the prefix including character x, so on overflow character
                // x starts the next line, unless a space was seen earlier. Without bWrapped only
                // line breaks split the text.
                if (FontWidth > PanelWidth && bWrapped)
                    break;
                }
            // ok add line to vector
            if(x == m.length())
				LastSpace = -1;

			if (LastSpace != -1)
            	{
                if(bPreserveCRLF)
					Result = m.substring(0, LastSpace + 1);
				else
					Result = m.substring(0, LastSpace);
				// The break falls on the last space; trim drops that space and any surrounding
				// whitespace from the remainder.
				m = m.substring(LastSpace, m.length()).trim();
            	}
            else if(x==0)
			{
				if(bPreserveCRLF)
					Result = (new StringBuilder()).append(m.charAt(0)).toString();
				else
					Result = "";
				m = m.substring(1);
			}
			else if(m.charAt(x-1) == '\n')
				{
				if(bPreserveCRLF)
					Result = m.substring(0, x);
				else
					Result = m.substring(0, (x - 1) - iBlankLines);
				m = m.substring(x , m.length());
				}
                else
                    {
                    Result = m.substring(0, x);
                    if (x < m.length())
                        m = m.substring(x, m.length());
                    else
                        m = "";
                    }
            v.addElement(Result);
            if(iBlankLines != -1) // some blank lines here
				{
				for(int ctr = 0;ctr < iBlankLines;ctr++)
					v.addElement("");
				}
            YCor += FontHeight;
            }
        return v;
        }

	// ********************************************************
	// ******************** Private methods
	// ********************************************************
	/**
	* This method creates a .java file from the file parameters
	*/
	static void createFontClass(String sPackage , String sFontName , int iFontStyleIndex) throws Exception
		{
		// Package dots become folders relative to the working directory. Those folders must
		// already exist, since only the file is created.
		String sPath = (!sPackage.equals("") ? ESLStaticFuncs.searchAndReplace(sPackage , "." , "/") + "/" : "");
		String sAwtFontName = sFontName; // keep the real name for looking up the font
		sFontName = ESLStaticFuncs.searchAndReplace(sFontName , " " , "_"); // Make the name a valid name
		// The class name must match retrieveFontUsingReflection: uppercase, spaces as underscores,
		// and the style suffix from saStyles. That method loads only from
		// com.gardalia.erw.common.fonts, so classes generated in another package are not
		// found there.
		String sFile = new StringBuffer("Fnt_").append(sFontName.toUpperCase()).append("_").append(saStyles[iFontStyleIndex]).toString();
		String sAbsFile = new StringBuffer(sPath).append(sFile).append(".java").toString();
		File fi = new File(sAbsFile);
		// RandomAccessFile in "rw" mode does not truncate, so the old file is deleted first.
		// Otherwise a shorter class would keep the old tail.
		if(fi.exists())
			fi.delete(); // wipe file
		RandomAccessFile raf = new RandomAccessFile(sAbsFile , "rw");
		raf.writeBytes(new StringBuffer("/** Font information for ").append(sFontName).append(" (").append(saStyles[iFontStyleIndex]).append(") */\n").toString());
		if(!sPackage.equals(""))
			raf.writeBytes(new StringBuffer("package ").append(sPackage).append(";\n\n").toString());
		raf.writeBytes(new StringBuffer("public class ").append(sFile).append("\n{\n\tpublic ").append(sFile).append("() { }\n\n").toString());
		int i,k;

		for(i=1;i <= TOTALSIZES;i++)
			{
			// Fields are named ba1 to ba72 and are looked up at runtime as "ba" + size.
			raf.writeBytes(new StringBuffer("\tpublic static final byte[] ba").append(i).append(" = {\n").toString());
			// generate each font
			Font f = new Font(sAwtFontName , iaStyles[iFontStyleIndex] , i);
			FontMetrics fm = getFontMetrics(f);
			int[] ia = {fm.getHeight() , fm.getAscent() , fm.getDescent()};
			byte[] baInfo = new byte[TOTALCHARS + 3];
			// The byte cast keeps only the low eight bits, so every metric must lie in -128..127
			// to read back unchanged.
			for(k=0;k < 3;k++)
				baInfo[k] = (byte)ia[k];
			for(k=CHAROFFSET;k < CHAROFFSET + TOTALCHARS;k++)
				baInfo[(k - CHAROFFSET) + 3] = (byte)fm.charWidth((char)k);
			writeByteArrayString(raf , baInfo);
			raf.writeBytes("\t};\n\n");
			}
		raf.writeBytes("}\n");

		raf.close();
		}

	private static void writeByteArrayString(RandomAccessFile raf , byte[] baInfo) throws Exception
		{
		String s = "\t\t";
		for(int i=0;i < baInfo.length;i++)
			{
			s += baInfo[i];
			if(i < baInfo.length - 1)
				s += ", ";
			// Values are written 16 per line, so a 227-value array gives 14 full lines and a tail
			// of 3.
			if((i + 1) % 16 == 0)
				{
				raf.writeBytes(s + "\n");
				s = "\t\t";
				}
			}
		// write the tail end off
		if(s.length() > 2)
			raf.writeBytes(s + "\n");
		}
	/**
	* This method appends the information of a font to the font settings file.  The file starts
	* with sHeader and is followed by one entry per font:
	* fontName (MAXNAME bytes) | pointer to next entry | data for every style and size 1 -> 72 | end of block marker
	* The data for each style and size holds height, ascent, descent and the width of each character.
	*/
	static void appendFontInformation(String sFontName) throws Exception
		{
		// A font already in the file is rejected, so names stay unique; containsFont also checks
		// the header of an existing file.
		if(containsFont(sFontName))
			throw new RuntimeException("FontGenerator : " + Globals.getPathForFontSettings() + " already contains information about font=" + sFontName);
		RandomAccessFile raf = new RandomAccessFile(Globals.getPathForFontSettings() , "rw");
		long lOffset = raf.length();
		// Only an empty file gets the header; an existing file keeps its content, and the entry is
		// added at the end.
		if(lOffset == 0)
			writeString(raf , sHeader , sHeader.length());
		else
			raf.seek(lOffset); // append at the end of the file

		lOffset = raf.getFilePointer();
		writeString(raf , sFontName , MAXNAME);
		long lNextFont = raf.getFilePointer();
		// The next-entry pointer is written as DUMMYPTR first and patched only after all 4 * 72
		// records and the end marker are written. It then holds the end of this entry, which is
		// where the next appended entry begins.
		writePointer(raf , DUMMYPTR); // dummy number for next entry (in case of issues later in the method)

		for(int i=0;i < TOTALSTYLES;i++)
			{
			for(int j=1;j <= TOTALSIZES;j++)
				{
				Font f = new Font(sFontName , iaStyles[i] , j);
				FontMetrics fm = getFontMetrics(f);
				int[] ia = {fm.getHeight() , fm.getAscent() , fm.getDescent()};
				byte[] baInfo = new byte[TOTALCHARS + 3];
				// The same byte cast applies here, so metrics outside -128..127 are stored
				// wrapped.
				for(int k=0;k < 3;k++)
					baInfo[k] = (byte)ia[k];
				for(int k=CHAROFFSET;k < CHAROFFSET + TOTALCHARS;k++)
					baInfo[(k - CHAROFFSET) + 3] = (byte)fm.charWidth((char)k);
				raf.write(baInfo);
				}
			}

		writeString(raf , sEndOfBlock , sEndOfBlock.length());
		long lEndOfFile = raf.getFilePointer();

		raf.seek(lNextFont); // update what the next font entry should point to
		writePointer(raf , lEndOfFile);

		raf.close(); // close the file
		}
	/**
	* This method validates the .properties file to see whether it exists
	* and then to see if it is valid
	*/
	private static RandomAccessFile validateFontProperties() throws Exception
		{
		if(!new File(Globals.getPathForFontSettings()).exists())
			throw new RuntimeException("FontGenerator : Unable to find ERWFont.Properties");
		RandomAccessFile raf = new RandomAccessFile(Globals.getPathForFontSettings() , "r");
		long lFileSize = raf.length();
		if(lFileSize < sHeader.length()) // Bad header -> file too small
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");
		String s = readString(raf , sHeader.length());
		if(!s.equals(sHeader))
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");
		return raf; // hand raf back for further methods
		}
	/**
	* This method returns whether or not the font is already in the settings file
	*/
	static boolean containsFont(String sFontName) throws Exception
		{
		if(!new File(Globals.getPathForFontSettings()).exists())
			return false;

		RandomAccessFile raf = new RandomAccessFile(Globals.getPathForFontSettings() , "r");
		long lFileSize = raf.length();

		if(lFileSize < sHeader.length()) // Bad header -> file too small
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");
		String s = readString(raf , sHeader.length());
		if(!s.equals(sHeader))
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");

		long lMovePtr = DUMMYPTR;
		// The walk follows each entry's pointer and stops once it reaches the file length. The
		// last entry's pointer must therefore equal the file size, and every entry must start with
		// its name followed by its pointer.
		do
			{
			// Stored names are padded with spaces to MAXNAME, so they are trimmed before
			// comparing, and the match ignores case. A requested name longer than 20 characters
			// never matches its clipped entry.
			s = readString(raf , MAXNAME).trim();
			if(sFontName.equalsIgnoreCase(s))
				{
				raf.close();
				return true;
				}
			else // go to next font entry
				{
				lMovePtr = readPointer(raf);
				raf.seek(lMovePtr);
				}
			}while(lMovePtr < lFileSize);
		raf.close();
		return false;
		}
	/**
	* This method locates a specified font, and if it exists it will return the file positioned at the font data; else null
	*/
	static RandomAccessFile locateFontInFile(String sFontName) throws Exception
		{
		if(!new File(Globals.getPathForFontSettings()).exists())
			return null;

		RandomAccessFile raf = new RandomAccessFile(Globals.getPathForFontSettings() , "r");
		long lFileSize = raf.length();

		if(lFileSize < sHeader.length()) // Bad header -> file too small
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");
		String s = readString(raf , sHeader.length());
		if(!s.equals(sHeader))
			throw new RuntimeException("FontGenerator : Invalid ERWFont.Properties file");

		long lMovePtr = DUMMYPTR;
		do
			{
			s = readString(raf , MAXNAME).trim();
			if(sFontName.equalsIgnoreCase(s))
				{
				// Skip the pointer; the returned file is left open at the first data byte, which
				// loadFontInformation uses as its base.
				readPointer(raf); // position to the start of the data
				return raf;
				}
			else // go to next font entry
				{
				lMovePtr = readPointer(raf);
				raf.seek(lMovePtr);
				}
			}while(lMovePtr < lFileSize);

		raf.close();
		return null;
		}
	/**
	* This method basically scans the font names so that we can notify the user which are available
	*/
	static void showAvailableFonts() throws Exception
		{
		// Walks the same chain as containsFont; names are read but not printed, so this only
		// checks that the chain can be followed. It throws if no settings file exists.
		RandomAccessFile raf = validateFontProperties();
		long lFileSize = raf.length();
		System.out.print("Scanning for fonts ... ");
		long lMovePtr = DUMMYPTR;
		do
			{
			readString(raf , MAXNAME);
			lMovePtr = readPointer(raf); // read pointer to next entry
			raf.seek(lMovePtr);
			}while(lMovePtr < lFileSize);
		System.out.println();
		raf.close();
		}
	/**
	* This method is used to search for a font entry and load the data into memory
	*/
	private static byte[] loadFontInformation(ESLFont f) throws Exception
		{
		RandomAccessFile raf = locateFontInFile(f.getName());
		if(raf == null)
			{
			return retrieveFontUsingReflection(f); // not in the settings file, look for a generated font class
			}
		Globals.debugMessageLN("FontGenerator : Loading '" + f + "' from " + Globals.getPathForFontSettings());
		int i = getStyleIndex(f.getStyle());
		int j = f.getSize();
		// Only sizes 1 to 72 are stored; anything else is rejected before seeking.
		if(j < 1 || j > TOTALSIZES)
			throw new RuntimeException("FontGenerator : Request for font size=" + j + " failed.");

		// skip to the data for this style and size
		long lCurrPtr = raf.getFilePointer();
		// Each style and size record is TOTALCHARS + 3 = 227 bytes, one style spans 227 * 72 =
		// 16344 bytes, and styles follow the order of iaStyles. For example, BOLD (index 2) at
		// size 10 starts 2 * 16344 + 9 * 227 = 34731 bytes past the next-entry pointer.
		long lOffset = (i * (TOTALCHARS + 3) * TOTALSIZES) + ((j - 1) * (TOTALCHARS + 3));
		raf.seek(lCurrPtr + lOffset);
		// read into byte array
		byte[] baInfo = new byte[TOTALCHARS + 3];
		raf.readFully(baInfo);
		raf.close();
		return baInfo;
		}
	/**
	* This method returns the byte array corresponding to the specified font, this is done via the Java.Reflection class
	* since the fontMetrics array is referenced dynamically.
	*/
	private static byte[] retrieveFontUsingReflection(ESLFont f) throws Exception
		{
		Globals.debugMessageLN("FontGenerator : Loading '" + f + "' from class file");
		byte[] baInfo = null;
		// Get the style
		int i = getStyleIndex(f.getStyle());
		String sFontName = ESLStaticFuncs.searchAndReplace(f.getName().toUpperCase() , " " , "_" );
		// Get the class
		Class cFont = Class.forName("com.gardalia.erw.common.fonts.Fnt_" + sFontName + "_" + saStyles[i]);
		Object oFont = cFont.newInstance();
		// Generated classes hold only ba1 to ba72, so other sizes fail here.
		Field fFontData = cFont.getField("ba" + String.valueOf(f.getSize()));
		baInfo = (byte[])fFontData.get(oFont);
		return baInfo;
		}
	/**
	* This method uses a hashtable for recording whether the font has been loaded previously
	*/
    private static boolean isFontLoaded(ESLFont f)
		{
		// The key joins name, style and size with dashes, so each size of a font is loaded and
		// cached separately.
		return htFontInfo.containsKey(getFontString(f));
		}
	/**
	* This method gets the style index from the iaStyles array
	*/
	private static int getStyleIndex(int iStyle) throws Exception
		{
		for(int i=0;i < iaStyles.length;i++)
			if(iStyle == iaStyles[i])
				return i;
		throw new RuntimeException("FontGenerator : Unable to find style index for iStyle=" + iStyle);
		}
	/**
	* This simple method reads the next entry pointer
	*/
	private static long readPointer(RandomAccessFile raf) throws Exception
		{
		return raf.readLong();
		}
	/**
	* This method reads a string from a pointer
	*/
	private static String readString(RandomAccessFile raf , int iLengthOfString) throws Exception
		{
		byte[] ba = new byte[iLengthOfString];
		raf.readFully(ba);
		// Decoded with the platform default charset.
		return new String(ba);
		}
	/**
	* This simple method writes a string as fixed length, padded with spaces
	*/
	private static void writeString(RandomAccessFile raf , String s , int iSizeInBytes) throws Exception
		{
		// Pads with spaces to exactly iSizeInBytes and clips longer text; writeBytes keeps only
		// the low byte of each char.
		while(s.length() < iSizeInBytes)
			s += " ";
		if(s.length() > iSizeInBytes) // clipping needs to be done, this is just a precaution
			s = s.substring(0 , iSizeInBytes);
		raf.writeBytes(s);
		}
	/**
	* This simple method writes a long
	*/
	private static void writePointer(RandomAccessFile raf , long lPtr) throws Exception
		{
		raf.writeLong(lPtr);
		}
	/**
	* This method writes an integer to a file as a single byte
	*/
	private static void writeNumber(RandomAccessFile raf , int iValue) throws Exception
		{
		raf.writeByte(iValue);
		}
	/**
	* This simple method provides a string format that we can use as a hashtable key
	*/
	private static String getFontString(ESLFont f)
		{
		return new StringBuffer(String.valueOf(f.getName())).append("-").append(f.getStyle()).append("-").append(f.getSize()).toString();
		}
	/**
	*	Aids in Extended ANSI Character support.
	*	This method returns an ANSI code based on an extended character name; this is useful for obtaining extended
	*	values like degree which would return the degree character in a specified font.
	*/
	public static int getANSICode(String sExtendedName)
		{
		// Names and codes are paired by position, so both arrays must keep the same length and
		// order. The match is case-sensitive, and unknown names give -1.
		String[] saExtendedNames = {"Zcaron","ccedilla","ydieresis","atilde","icircumflex","threesuperior","ecircumflex","thorn",
											 "egrave","twosuperior","eacute","otilde","Aacute","ocircumflex","yacute","udieresis","treequarters","acircumflex","Eth",
											 "edieresis","ugrave","trademark","ograve","scaron","Idieresis","uacute","agrave","ntilde","aring","zcaron","Icircumflex",
											 "Ntilde","ucircumflex","Ecircumflex","Iacute","Ccedilla","Odieresis","Scaron","Edieresis","Igrave","adieresis","Ograve",
											 "Egrave","Ydieresis","registered","Otilde","onequarter","Ugrave","Ucircumflex","Thorn","divide","Atilde","Uacute",
											 "Ocircumflex","logicalnot","Aring","idieresis","iacute","aacute","plusminus","multiply","Udieresis","minus","onesuperior",
											 "Eacute","Acircumflex","copyright","Agrave","odieresis","oacute","degree","igrave","mu","Oacute","eth",	
											 "Adieresis","Yacute","brokenbar","onehalf"};
		int[] iaANSICodes          = {  0x8E,     0xE7,      0xFF,      0xE3,        0xEE,         0xB3,       0xEA,     0xFE,
											 0xE8,      0xB2,      0xE9,      0xF5,        0xC1,         0xF4,       0xFD,     0xFC,		    0xBE,		  0xE2,		 -1,	     0xEB,
											 0xF9,      0x99,      0xF2,      0x9A,        0xCF,         0xFA,       0xE0,     0xF1,         0xE5,        0x9E,        0xCE,    0xD1,
											 0xFB,      0xCA,      0xCD,      0xC7,        0xD6,         0x8A,       0xCB,     0xCC,	       0xE4,		    0xD2,		 0xC8,    0x9F,
											 0xAE,      0xD5,      0xBC,      0xD9,        0xDB,         0xDE,       0xF7,     0xC3,		   0xDA,		  0xD4,		   0xAC,    0xC5,
											 0xEF,      0xED,      0xE1,      0xB1,        0xD7,         0xDC,       0xAD,     0xB9,		   0xC9,          0xC2,        0xA9,    0xC0,
											 0xF6,      0xF3,      0xB0,      0xEC,        0xB5,		  0xD3,       0xF0,     0xC4,		   0xDD,	      0xA6,		   0xBD,  };

		for(int i=0;i < saExtendedNames.length;i++)
			{
			if(sExtendedName.equals(saExtendedNames[i]))
				return iaANSICodes[i];
			}
		return -1; // error condition
		}
	}
