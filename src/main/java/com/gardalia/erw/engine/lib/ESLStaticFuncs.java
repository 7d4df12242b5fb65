/*
 * Static helpers for a report engine: text and path conversion, report-format bitmasks, JDBC
 * metadata lookups, date parsing against a fixed pattern list, value formatting, reflective calls,
 * a reversible entry encoding, and AWT drawing of text, styled lines and rectangles. Most methods
 * stand alone and take everything they need as arguments. A few call chains exist: the public
 * showMessage wraps text through FontGenerator and then draws each line; DDARect calls DDALine,
 * which calls DDALineL; IsPossibleId builds on IsPossibleFieldReference and IsPossibleFormula;
 * encryptEntries and protect produce what decryptEntries and unprotect read back. The only shared
 * mutable state is the static Count used by GetUniqueId, the DEBUG flag read by exp, and vertColor
 * used for the transparency hatch.
 */
package com.gardalia.erw.engine.lib;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no instance state; every member is static, so implementing Serializable has no effect on
 * them.
 */
public class ESLStaticFuncs implements Serializable {
    
    /**
     * Replaces each LF with one space, and also drops a CR that sits directly before it, so
     * "a\r\nb" and "a\nb" both become "a b"; a CR with no LF after it is kept.
     */
    public static String removeEmbeddedCRLFSymbols(String s) {
        int i=-1;
        char ch = (char)10;
        do {
            i = s.indexOf(ch);
            // The search restarts from index 0 after each replacement; the loop ends because every
            // pass removes one LF.
            if (i!=-1)
                s = new StringBuffer(s.substring(0, i>0 && s.charAt(i-1)==(char)13 ? i-1 : i)).append(" ").append(s.substring(i+1)).toString();
        } while (i!=-1);
        return s;
    }
    
    /**
     * Builds the report mask as HTML=1, PDF=2, CSV=4, DAT=8, DHTML=16, skipping null boxes; for
     * example, HTML and CSV checked gives 1|4 = 5.
     */
    public static int getReportMask(javax.swing.JCheckBox cbHTML, javax.swing.JCheckBox cbPDF, javax.swing.JCheckBox cbDAT, javax.swing.JCheckBox cbDHTML, javax.swing.JCheckBox cbCSV) {
        int iReportMask = 0;
        javax.swing.JCheckBox[] cba = {cbHTML,cbPDF,cbDAT,cbDHTML,cbCSV};
        // Values are matched to the boxes by position, not sorted by value (CSV is listed last but
        // is 4); the same paired tables appear in all four mask methods and must stay aligned.
        int[] ia = {1,2,8,16,4};
        for (int i=0;i<cba.length;i++) {
            if (cba[i]!=null &&
                cba[i].isSelected()) {
                iReportMask|=ia[i];
            }
        }
        return iReportMask;
    }
    
    /**
     * Inverse of the checkbox getReportMask: each non-null box is checked exactly when its bit is
     * set, and bits with no box are ignored.
     */
    public static void updateUIMask(int iReportMask, javax.swing.JCheckBox cbHTML, javax.swing.JCheckBox cbPDF, javax.swing.JCheckBox cbDAT, javax.swing.JCheckBox cbDHTML, javax.swing.JCheckBox cbCSV) {
        javax.swing.JCheckBox[] cba = {cbHTML,cbPDF,cbDAT,cbDHTML,cbCSV};
        int[] ia = {1,2,8,16,4};
        for (int i=0;i<cba.length;i++) {
            if (cba[i]!=null)
                cba[i].setSelected((iReportMask&ia[i])==ia[i]);
        }
    }
    
    /**
     * Lists the set formats in the fixed order HTML, PDF, DAT, DHTML, CSV, whatever their bit
     * values; for example, 7 (1|2|4) gives "HTML, PDF, CSV", and 0 gives "".
     */
    public static String getReportMask(int iReportMask) {
        String sMask = "";
        String[] saTypes = {"html", "pdf", "dat", "dhtml", "csv"};
        int[] iaTypes = {1,2,8,16,4};
        for (int i=0;i<iaTypes.length;i++) {
        	if ((iReportMask&iaTypes[i])==iaTypes[i]) {
        		if (!sMask.equals(""))
        			sMask += ", ";
        		sMask += saTypes[i].toUpperCase();
        	}
        }
        return sMask;
    }
    
    /**
     * Reads names case-insensitively after trimming; unknown names add nothing and repeats are
     * harmless because of the OR, so " Pdf , csv" gives 2|4 = 6.
     */
    public static int getReportMask(String sReportMask) {
        int iReportType = 0;
        String[] saTypes = {"html", "pdf", "dat", "dhtml", "csv"};
        int[] iaTypes = {1,2,8,16,4};
	    StringTokenizer st = new StringTokenizer(sReportMask, ",");
    	while (st.hasMoreTokens()) {
    		String sType = st.nextToken().trim().toLowerCase();
        	for (int i=0;i<saTypes.length;i++) {
        		if (sType.equals(saTypes[i]))
        			iReportType |= iaTypes[i];
        	}
	    }
        return iReportType;
    }
    
    /**
     * A null input gives an empty vector rather than null.
     */
    public static Vector convertStringToVector(String sCommaSeparatedList) {
		Vector vList = new Vector();
        if (sCommaSeparatedList==null)
            return vList;
        // A leading quote makes the method drop the first and the last character, so "\"a, b\""
        // yields [a, b]; the last character is removed even if it is not a quote.
        if (sCommaSeparatedList.startsWith("\""))
            sCommaSeparatedList = sCommaSeparatedList.substring(1, sCommaSeparatedList.length()-1);
	    // StringTokenizer skips empty fields, so "a,,b" gives [a, b]; a field made only of blanks
	    // still gives an empty string after trim.
	    StringTokenizer st = new StringTokenizer(sCommaSeparatedList, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			vList.addElement(s);
		}
		return vList;    	
    }

    /**
     * Joins with ", ", the separator convertStringToVector splits and trims; each element is cast
     * to String, so any other element type throws ClassCastException.
     */
    public static String convertVectorToString(Vector vList) {
		String s = "";
		for (int i=0,n=vList.size();i<n;i++) {
			s += (String)(vList.elementAt(i));
			if (i<n-1)
				s += ", ";
		}
		return s;
    }
	
	public static ResultSet getTables(DatabaseMetaData dmd, String[] saTableTypes) throws Exception {
		// A null or empty type list is replaced by a one-element list, so JDBC never receives null
		// here (null would request every table type).
		if (saTableTypes==null||saTableTypes.length==0) {
			saTableTypes = new String[1];
			saTableTypes[0] = "NOTABLES";
		}
        String sUser = null;
        boolean bSchemas = false;
        boolean bOracle = false;
        // Any failure while reading metadata is swallowed and leaves the defaults, which make the
        // schema pattern null, meaning all schemas.
        try {
            bSchemas = dmd.supportsSchemasInTableDefinitions();
            bOracle = dmd.getDatabaseProductName().equalsIgnoreCase("Oracle");
            sUser = dmd.getUserName();
        } catch (Exception e) {
        }
        // The schema is restricted to the upper-cased login name only when schemas are supported,
        // the product name matches the one checked above, and a user name is known; "%" matches
        // every table name.
        return dmd.getTables(null, (sUser!=null&&bSchemas&&bOracle)?sUser.toUpperCase():null, "%", saTableTypes);
	}

    /**
     * Case-insensitive prefix test for the three schemes http, ftp and file only.
     */
    public static boolean isURL( String sUrl ) {
		sUrl = sUrl.toLowerCase();
		return sUrl.startsWith( "http://" ) || sUrl.startsWith( "ftp://" ) || sUrl.startsWith("file://");
	}

	public static int getScaledSize(int iSize, float fontScale) {
		// Adding 0.5 before the int cast rounds half up for positive results: size 10 at scale
		// 1.25 gives 12.5, then 13.
		return (int)(((float)iSize*fontScale)+0.5);
	}

	public static Font getScaledFont(Font f, float fontScale) {
		// At scale 1 the same Font instance is returned; any other scale creates a new font
		// through Globals with the same name and style.
		if (fontScale==1)
			return f;
		int s = getScaledSize(f.getSize(), fontScale);
		return Globals.createFont(null, f.getName(), f.getStyle(), s);
	}

	/**
	 * Same rounding as getScaledSize, but returns the input untouched at scale 1.
	 */
	public static int getScaledFontSize(int fSize, float fontScale) {
		if (fontScale==1)
			return fSize;
		return (int)((float)fSize*fontScale+0.5);
	}

    public static String relToAbs( String sRelFile ) {
		sRelFile = sRelFile.trim();
		sRelFile = sRelFile.replace('\\', '/');
		if (isURL(sRelFile))
			return sRelFile;
		if ((sRelFile.length()>1)&&(sRelFile.charAt(1)==':')) {
			return "file:///"+sRelFile;
		}
		if (!Globals.getOperatingSystemName().startsWith( "Windows" ) && sRelFile.startsWith("/"))
			return "file://"+sRelFile;
		// A leading slash is forced here so that the "/.." search below also finds a ".." at the
		// very start.
		if (!sRelFile.startsWith("/"))
			sRelFile = "/"+sRelFile;
		String sCWD = System.getProperty( "user.dir" );
		sCWD = sCWD.replace('\\', '/');
		// Each "/.." occurrence counts one level up, and everything through the last one is
		// dropped; "/../../r.txt" gives n=2 and leaves "r.txt".
		int i = sRelFile.indexOf( "/.." ), n = 0;
		while (i != -1 ) {
			i += 3;
			n++;
			int j = sRelFile.indexOf( "/..", i );
			if (j == -1)
				sRelFile = sRelFile.substring( i+1 );
            i = j;
		}
		if (n > 0) {
			int j = sCWD.lastIndexOf( "/" );
			for (i=0;i<n-1;i++) {
				j = sCWD.lastIndexOf( "/", j-1 );
			}
			sCWD = sCWD.substring( 0, j+1 );
		}
		return new StringBuffer("file:///").append(sCWD).append(sRelFile).toString();
	}
    
    public static String absToRel( String sAbsFile, boolean bMakeRelative ) {
		sAbsFile = sAbsFile.trim();
		String sAbsLower = sAbsFile.toLowerCase();
		sAbsFile = sAbsFile.replace('\\', '/');
		sAbsLower = sAbsLower.replace('\\', '/');
		if (!Globals.getOperatingSystemName().startsWith( "Windows" )) {
			if (sAbsLower.startsWith("file:///"))
				sAbsFile = sAbsFile.substring(7);
			else if (sAbsFile.charAt(0)=='/')
				sAbsFile = "file://"+sAbsFile;
			else
				sAbsFile = new StringBuffer("file://")
					                        .append(Globals.getCurrentWorkingDirectory())
					                        .append(Globals.getFileSeparator())
					                        .append(sAbsFile)
											.toString();
			return sAbsFile;
		}
		// From here both the original and the lower-case copy are shortened together, so their
		// indexes keep matching.
		if (sAbsLower.startsWith("file:///")) {
			sAbsFile = sAbsFile.substring(8);
			sAbsLower = sAbsLower.substring(8);
		}
		// An empty or one-character remainder is returned without any URL prefix.
		if (sAbsLower.length()<=1)
			return sAbsFile;
		// With no drive letter at index 1 the path is returned as is, given a leading slash unless
		// it is already a URL or starts with one.
		if (sAbsLower.charAt( 1 ) != ':') {
			if (!isURL(sAbsLower)&&(sAbsLower.charAt(0)!='/'))
				sAbsFile = "/" + sAbsFile;
			return sAbsFile;
		}
		if (!bMakeRelative)
			return "file:///"+sAbsFile;
		// Directory comparisons below use lower-case copies, so matching ignores case.
		String sCWD = System.getProperty( "user.dir" ).toLowerCase();
		sCWD = sCWD.replace('\\', '/');
		String specifiedDirectory = new String( sAbsLower.substring( 0, sAbsLower.lastIndexOf( 47 ) ) );
		// A file sitting directly in the working directory comes back as its bare lower-case name;
		// with cwd c:/a/b, "C:/A/B/R.TXT" gives "r.txt".
		if ((specifiedDirectory.compareTo( sCWD ) == 0 )&&bMakeRelative)
			return new String (sAbsLower.substring(specifiedDirectory.length() + 1, sAbsLower.length()));
		// On a different drive no relative path can exist, so an absolute file URL is returned.
		if (sCWD.charAt(0) != sAbsLower.charAt(0))
			return "file:///"+sAbsFile;
		if (!bMakeRelative)
			return sAbsFile;
		// Finds the longest common prefix and steps back to a slash boundary, then adds one ".."
		// per remaining cwd segment. With cwd c:/a/b and "C:/a/c/r.txt" the prefix ends at index
		// 4, the tail "/c/r.txt" keeps its original case, one segment "/b" remains, and the result
		// is "../c/r.txt".
		int i=0, n=0, lastSlash=-1;
		for (;i<sCWD.length() && sAbsLower.regionMatches( false, 0, sCWD, 0, i );i++) 
			if (i > 0)
				if( sCWD.charAt( i ) == '/' )
					lastSlash = i;
		i--;
		if (lastSlash!=-1)
		if ((i != lastSlash))
			i = lastSlash;
		// When the common prefix stops before the end of cwd, it is walked back until both strings
		// have a slash just before i; when it reaches the end, i moves three places on instead.
		if (i < (sCWD.length()-1)) {
			while (!((sAbsLower.charAt(i-1) == '/')&&(sCWD.charAt(i-1)=='/')))
				i = sCWD.lastIndexOf( "/", i ) + 1;
		} else
			i += 3;
		sAbsFile = sAbsFile.substring( i - 1 );
		sAbsLower = sAbsLower.substring( i - 1 );
		if (i-1 < sCWD.length())
			sCWD = sCWD.substring( i - 1 );
		else
			sCWD = "";
		i = sCWD.indexOf( "/" );
		while (i != -1) {
			i++;
			i = sCWD.indexOf( "/", i );
			n++;
		}
		// When no slash remains in the cwd tail, the result is prefixed with "/" instead of ".."
		// segments.
		sAbsLower = (n==0)?"/":"";
		sAbsLower += "";
		for (i=0;i<n;i++) {
			sAbsLower += ((i>0)?"/":"") + "..";
		}
		sAbsFile = sAbsLower + sAbsFile;
		return sAbsFile;
	}
	
	public static String fixWithQuotes( String sColReference ) {
		// Returns null for null. A reference starting with a blank is returned untouched.
		if (sColReference == null)
			return null;
        if (sColReference.indexOf(" ")==0)
        	return sColReference;
		String sT = getTable(sColReference);
        String sF = getField(sColReference);
        // A table part is wrapped in backticks when it contains a space after its first character
        // and does not already open with a quote, backtick or bracket; "my table.my col" becomes
        // "`my table`.`my col`".
        if (sT!=null) {
            char cT = sT.charAt(0);
            if (sT.indexOf(" ")>0 && cT!='\'' && cT!='`' && cT!='[' && cT!='"') {
                sT = (new StringBuffer("`")).append(sT).append("`").toString();
            }
        }
		char cF = sF.charAt(0);
		// The field check, unlike the table check, does not treat a leading double quote as
		// already quoted.
		if (sF.indexOf(" ")>0 && cF!='\'' && cF!='`' && cF!='[') {
			sF = (new StringBuffer("`")).append(sF).append("`").toString();
		}
		// With no dot the table part is null, and StringBuffer appends it as the text "null".
		return new StringBuffer().append(sT).append(".").append(sF).toString();
	}

    public static String getTable(String sQ) {
        if (sQ==null)
            return null;
        // Everything up to and including the first colon is dropped before the table is found, so
        // "ds:orders.id" gives "orders"; with no dot the result is null.
        int i = sQ.indexOf( ':' );
		String sQualified = sQ;
		if (i>=0)
			sQualified = sQ.substring(i+1);
		i = sQualified.indexOf( '.' );
        if (i==-1)
            return null;
        String s = sQualified.substring( 0, i );
        return s;
    }
    
    public static String getField(String sQualified) {
        if (sQualified==null)
            return null;
        // Without a dot indexOf gives -1, so the whole string comes back as the field; the colon
        // prefix is not stripped here.
        int i = sQualified.indexOf( '.' );
        return sQualified.substring( i+1 );
    }
    
    public static java.awt.Image makeColorTransparent(java.awt.Image im, final java.awt.Color color) {
		// The image is not copied: the toolkit builds a new image that pulls pixels from the
		// original source through a filter made from the color.
		java.awt.image.ImageFilter filter = new ESLRGBImageFilter(color);

        java.awt.image.ImageProducer ip = new java.awt.image.FilteredImageSource(im.getSource(), filter);
        return Globals.getDefaultToolkit().createImage(ip);
	}
    
    public static boolean IsPossibleFormula(String s) {
        String delimiters = "()+-*/";
        StringTokenizer stk = new StringTokenizer(s, delimiters, false);
        int count = 0;
        if (stk.hasMoreTokens()) {
            String next = stk.nextToken();
            if (!next.equals(s)) {
                return true;
            }
        }
        try {
            new Double(s);
            return true;
        }catch(Exception e) {return false;}
    }
    
    public static boolean IsPossibleFieldReference(String s) {
        // A field reference is a dotted string that is not a formula, so "t.col" qualifies but the
        // number "1.5" does not.
        if (!IsPossibleFormula(s) &&
            s.indexOf(".")>=0) {
            return true;
        }
        return false;
    }
    
    public static boolean IsPossibleId(String s) {
        // Anything that is neither a formula nor a dotted reference counts as an id.
        if (!IsPossibleFieldReference(s) &&
            !IsPossibleFormula(s)) {
            return true;
        }
        return false;
    }
    
	/**
	 * This method verifies that valid table and column name parameters were passed, and then
	 * returns a fully qualified name using the table and column parameters.
	 *
	 * @param sTable String
	 * @param sColumn String
	 * @exception Exception
	 * @return String
	 */
	public static String buildColumnName(String sTable, String sColumn) throws Exception {
		// Only the table is backtick-quoted when it contains a space; the column is appended as
		// given. A null argument throws a RuntimeException with a resource message.
		if (sTable!=null&&sColumn!=null) {
			String s = new String(sTable);
			if (s.indexOf(' ')!=-1)
				s = new StringBuffer("`").append(s).append("`").toString();
			s += "." + new String(sColumn);
			return s;
		} else
			throw new RuntimeException(com.gardalia.erw.common.GlobalResources.ERW_NULL_PARM_PASSED_TO_GETQUALIFIEDNAMES);
	}

  /**
   * ParseDate tries these patterns in order and keeps the first one that parses a prefix of the
   * input. SimpleDateFormat ignores trailing text, so patterns with more fields come first;
   * otherwise a date-only pattern would match and drop the time.
   */
  static final String[] formats = new String[] {
    "MM dd yyyy hh mm a", "MM dd yy hh mm a",
    "MM dd yyyy HH mm", "MM dd yy HH mm",
    "MM dd yyyy HH", "MM dd yy HH", "MMMM dd yyyy hh mm a", "MMMM dd yy hh mm a",
    "MMMM dd yyyy hh mm", "MMMM dd yy hh mm", "MMMM dd yyyy hh",
    "MMMM dd yy hh", "dd MMMM yyyy hh mm a", "dd MMMM yy hh mm a",
    "dd MMMM yyyy hh mm", "dd MMMM yy hh mm", "dd MMMM yyyy hh",
    "dd MMMM yy hh", "MMMM dd yyyy", "MMMM dd yy", "MM dd yyyy",
    "dd MMM yyyy", "MMMM yyyy", "dd MMM yy", "MM dd yy", "MMMM dd", "MMMM yy", "dd MMMM", "dd MMM", "MM dd"
    };

  public static Date ParseDate(String s) {
    // Uses 70 as the two-digit-year crossover.
    return ParseDate(s,70);
  }

  public static Date ParseDate(String s, int crossOverYear) {
    // Every separator (space, slash, backslash, comma, dot, dash, tab, colon) becomes a single
    // space, so "12/25/2001" and "12-25-2001" both become "12 25 2001", matching the space-based
    // patterns.
    StringTokenizer st = new StringTokenizer(s, " /\\,.-\t:", false);
    String ns = "";
    while (st.hasMoreTokens()) {
      ns += st.nextToken() + " ";
    }
    String newS = new String(ns.trim());

    for (int j = 0; j < formats.length; j++) {
      SimpleDateFormat df = null;
      // Any exception from a pattern only moves on to the next one; null comes back when no
      // pattern parses.
      try {
        df = new SimpleDateFormat();

        df.setCalendar(new GregorianCalendar(java.util.TimeZone.getDefault()));
        Calendar calendar = new GregorianCalendar(java.util.TimeZone.getDefault());
        Calendar tempCalendar = new GregorianCalendar(java.util.TimeZone.getDefault());
        df.applyPattern(formats[j]);
        ParsePosition pos = new ParsePosition(0);
        Date parsedDate = df.parse(newS, pos);
        if (parsedDate != null) {
          Date date = new Date(parsedDate.getTime());
          Date temp = new Date();

          calendar.setTime(parsedDate);
          tempCalendar.setTime(temp);
          // Fields missing from the matched pattern are taken from today, so "March 5" gets the
          // current year.
          if (formats[j].indexOf("y") == -1) {
            calendar.set(Calendar.YEAR, tempCalendar.get(Calendar.
                YEAR));
          }

          if (formats[j].indexOf("d") == -1) {
            calendar.set(Calendar.DATE, tempCalendar.get(Calendar.
                DATE));
          }

          if (formats[j].indexOf("M") == -1) {
            calendar.set(Calendar.MONTH, tempCalendar.get(Calendar.
                MONTH));
          }
          // Years under the crossover gain 2000 and other years under 100 gain 1900. "12/25/01"
          // matches "MM dd yyyy", which reads 01 as year 1, giving 2001; "12/25/85" gives 1985.
          if (calendar.get(Calendar.YEAR) < crossOverYear )
            calendar.add(Calendar.YEAR, 2000);
          else if (calendar.get(Calendar.YEAR) < 100)
            calendar.add(Calendar.YEAR, 1900);
          return calendar.getTime();
        }
      }
      catch (Exception e) {
      }
    }
    return null;

  }

	/**
	 * Public and mutable; showMessage draws its transparency hatch lines in this color.
	 */
	public static Color vertColor = new Color( 215,215,215);

	/**
	 * The first character must be a letter and the rest letters, digits or underscores: "a1_b"
	 * passes and "1a" fails. The empty string passes because the loop never runs.
	 */
	public static boolean isValidID( String s ) {
		for (int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (i>0) {
				if (!(Character.isLetterOrDigit( c ) || c == '_') )  {
					return false;
				}
			} else if (!Character.isLetter( c )) {
				return false;
			}
		}
		return true;
	}
	
	public static java.awt.MenuItem getMenuItem( String s, String cmd, java.awt.event.ActionListener l ) {
		// Listener and command are each optional and skipped when null.
		java.awt.MenuItem mi = new java.awt.MenuItem( s );
		if (l!=null)
			mi.addActionListener( l );
		if (cmd!=null)
			mi.setActionCommand( cmd );
		return mi;
	}
	
	public static java.awt.MenuItem getMenuItem(String s, java.awt.event.ActionListener l) {
		// Without a listener the item is created disabled.
		java.awt.MenuItem mi = new java.awt.MenuItem(s);
		if (l!=null)
			mi.addActionListener(l);
        else
            mi.setEnabled(false);
		return mi;
	}
	
	public static String getCurrentWorkingDirectory() {
		// Falls back to "." when user.dir is not set.
		return System.getProperty( "user.dir" , "." );
	}
	
	public static String getFileSeparator() {
		// Falls back to a backslash when file.separator is not set.
		return System.getProperty( "file.separator", "\\" );
	}
	
	/**
	 * Tries basename.000 up to basename.998 and returns the first name not on disk, or null when
	 * all exist; it does not create the file.
	 */
	public static String getUniqueFile( String basename ) {
        File f;
		java.text.DecimalFormat df = new java.text.DecimalFormat( "000" );
		for (int i=0;i<999;i++) {
			String fn = new StringBuffer(String.valueOf(basename))
					                .append(".")
					                .append(df.format(i)).toString();
			f = new File( fn );
			if (!f.exists())
				return fn;
		}
		return null;
	}
	
	public static String getUniqueFile1( String basename ) {
        File f;
		// Like getUniqueFile but with five digits and no dot, basename00000 to basename99998.
		java.text.DecimalFormat df = new java.text.DecimalFormat( "00000" );
		for (int i=0;i<99999;i++) {
			String fn = String.valueOf(basename)
					                .concat(df.format(i));
			f = new File( fn );
			if (!f.exists())
				return fn;
		}
		return null;
	}
	
	public static String getUniqueFile( String sPre, String sExt ) {
		 java.text.DecimalFormat df = new java.text.DecimalFormat( "000" );
		 // Names look like pre000.ext; a null prefix becomes the text "null" through
		 // String.valueOf.
		 for (int i = 0; i<999; i++) {
			   String fn = new StringBuffer( String.valueOf(sPre) )
					                         .append( df.format( i ) ).append( "." ).append( sExt ).toString();
			   File f = new File( fn );
			   if (!f.exists())
				   return fn;
		 }
		 return null;
	}
	
	public static boolean checkIfExists( String fileName ) {
		// Any exception, such as a null name, is reported as "not existing".
		try {
			File f = new File( fileName );
			return f.exists();
		} catch (Exception ex) {
		}
		return false;
	}
	
	public static void deleteIfExists( String fileName ) {
		// Failures and the boolean result of delete are both ignored.
		try {
			(new File( fileName )).delete();
		} catch (Exception e) {
		}
	}
	
	public static void centerWindow( Window c ) {
		// Centers on the window's preferred size rather than its current size; a window larger
		// than the screen gets a negative location.
		java.awt.Dimension d = c.getPreferredSize();
		java.awt.Dimension dS = Globals.getDefaultToolkit().getScreenSize();
		try {
		 c.setLocation( (dS.width - d.width) / 2, (dS.height - d.height) / 2 );
		} catch (Exception e) {
		}
	}

	public static boolean isLeftButton( java.awt.event.MouseEvent ev ) {
		// True for any event without the button-3 bit, so a middle-button click also counts as
		// left.
		return (ev.getModifiers() & java.awt.event.MouseEvent.BUTTON3_MASK)!=java.awt.event.MouseEvent.BUTTON3_MASK;
	}

	public static boolean isRightButton( java.awt.event.MouseEvent ev ) {
		// Tests the same button-3 bit as isLeftButton, so exactly one of the two is true for any
		// event.
		return (ev.getModifiers() & java.awt.event.MouseEvent.BUTTON3_MASK)==java.awt.event.MouseEvent.BUTTON3_MASK;
	}

    /**
     * Puts p alone in a one-cell GridBagLayout inside a new EdgePanel, filling both ways with
     * insets of 20 at the top and 15 elsewhere.
     */
    public static EdgePanel AlignPanel(java.awt.Component p, String s) {
         EdgePanel esp = new EdgePanel(true,s);
         java.awt.GridBagLayout gb = new java.awt.GridBagLayout();
         java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.weightx = 1.0;
         gbc.weighty = 1.0;
         gbc.anchor = java.awt.GridBagConstraints.WEST;
         gbc.fill = java.awt.GridBagConstraints.BOTH;
         esp.setLayout(gb);
         gbc.insets = new java.awt.Insets(20, 15, 15, 15);
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gb.addLayoutComponent(p, gbc);
         esp.add(p);
         return esp;
     }

    /**
     * Same layout as the EdgePanel overload, but inside a plain Panel with caller-supplied insets.
     */
    public static java.awt.Panel AlignPanel(java.awt.Component p, java.awt.Insets i) {
         java.awt.Panel esp = new java.awt.Panel();
         java.awt.GridBagLayout gb = new java.awt.GridBagLayout();
         java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.weightx = 1.0;
         gbc.weighty = 1.0;
         gbc.anchor = java.awt.GridBagConstraints.WEST;
         gbc.fill = java.awt.GridBagConstraints.BOTH;
         esp.setLayout(gb);
         gbc.insets = i;
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gb.addLayoutComponent(p, gbc);
         esp.add(p);
         return esp;
     }
	
	public static void ShowMessage( Graphics gc, Rectangle r, Color fc, Font f, String Message, int Alignment, boolean Wrap, int Underline, boolean Strikeout) {
		// Draws with no background fill.
		ShowMessage( gc, r, fc, null, f, Message, Alignment, Wrap, Underline, Strikeout );
	}
	
	/**
	 * Draws on a copy of the Graphics so the caller's color, font and clip are not changed; the
	 * copy is disposed at the end, and any exception is printed rather than thrown.
	 */
	public static void ShowMessage( Graphics gc, Rectangle r, Color fc, Color bc, Font f, String Message, int Alignment, boolean Wrap, int Underline, boolean Strikeout ) {
		try {
			Graphics g = gc.create();
			int LastSpace = -1;
			FontMetrics fm = g.getFontMetrics( f );
			int FontHeight = fm.getHeight();
			int FontWidth = 0;
			String m = new String( Message ), Result = new String();
			int YCor = 0;
			
			g.setColor( Color.black );
			g.setFont( f );
			
			// Drawing is clipped to the overlap of the current clip and r, or to r when there is
			// no clip.
			Rectangle r2 = g.getClipBounds();
			if (r2 != null) {
				r2 = r2.intersection( r );
				if ((r2.width == 0) && (r2 == null )) { //Not within the boundaries.
					return;
				}
			} else
				r2 = r;
			g.setClip( r2.x, r2.y, r2.width, r2.height );
			if (bc != null) {
				g.setColor( bc );
				g.fillRect( r.x, r.y, r.width, r.height );
			}
			g.setColor( fc );
			// The first baseline sits one full font height below the top of r.
			YCor = FontHeight + r.y;
			int x;
			if (!Wrap) {
				// Measures growing prefixes and stops at the first one wider than r or ending in a
				// newline; LastSpace remembers the last space seen before the stop.
				for (x = 1; x < m.length(); x++) {
					FontWidth = fm.stringWidth( m.substring( 0, x ) );
					if (m.charAt( x - 1 ) == ' ')
						LastSpace = x - 1;
					if (FontWidth > r.width) {
						break;
					}
					if (m.charAt( x - 1 ) == '\n') { // -Exiteth the line at break\n
						LastSpace = -1;
						break;
					}
				}
				// When the text does not fit, it is cut before the newline, at the last space plus
				// " ...", or, with no space, by replacing its last four characters with " ...";
				// "Total amount" overflowing after index 6 becomes "Total  ...".
				if (x != m.length()) { //Text does not fit, cut it off
					if ((LastSpace == -1)) {
						if (m.charAt( x - 1 ) == '\n')
							m = m.substring( 0, x - 1 );
						else
							m = m.substring( 0, m.length() - 4 ) + " ...";
					} else
						m = m.substring( 0, LastSpace + 1 ) + " ...";
				}
				FontWidth = fm.stringWidth( m );
				x = r.x;
				// Flags are applied in order, so horizontal center overrides right when both are
				// set; vertical center puts the baseline half a font height below the middle of r.
				if ((Alignment & ESLConstants.RIGHT) > 0)
					x = r.x + r.width - FontWidth;
				if ((Alignment & ESLConstants.HORIZONTALCENTER) > 0)
					x = r.x + (r.width - FontWidth) / 2;
				if ((Alignment & ESLConstants.VERTICALCENTER) > 0)
					YCor = r.y + r.height / 2 + FontHeight / 2;
				g.drawString( m, x, YCor );
				// Single and double underlines sit 1 and 3 pixels below the baseline; the
				// accounting styles sit at the descent and at descent plus 2.
				if ((Underline == ESLConstants.U_SINGLE) || (Underline == ESLConstants.U_DOUBLE)) //1,2
					g.drawLine( x, YCor + 1, x + FontWidth, YCor + 1 );
				if (Underline == ESLConstants.U_DOUBLE) //2
					g.drawLine( x, YCor + 3, x + FontWidth, YCor + 3 );
				if ((Underline == ESLConstants.U_SINGLE_ACCOUNTING ) || (Underline == ESLConstants.U_DOUBLE_ACCOUNTING)) //3,4
					g.drawLine( x, YCor + fm.getDescent(), x + FontWidth, YCor + fm.getDescent() );
				if (Underline == ESLConstants.U_DOUBLE_ACCOUNTING) //4
					g.drawLine( x, YCor + fm.getDescent() + 2, x + FontWidth, YCor + fm.getDescent() + 2 );
				if (Strikeout)
					g.drawLine( x, YCor - fm.getDescent(), x + FontWidth, YCor - fm.getDescent() );
			} else {
//Wrap
				while (!"".equals( m ) && m != null) {
					// Each pass cuts one line off the front of m, draws it and moves the baseline
					// down one font height, until m is empty.
					LastSpace = -1;
					for (x = 1; x < m.length(); x++) {
						FontWidth = fm.stringWidth( m.substring( 0, x ) );
						if (m.charAt( x - 1 ) == ' ')
							LastSpace = x - 1;
						if (FontWidth > r.width) { //-Exit the line at breakidx
							break;
						}
						if (m.charAt( x - 1 ) == '\n') { // -Exiteth the line at break\n
							LastSpace = -1;
							break;
						}
					}
					// If the scan reached the end without overflowing, the whole rest is taken
					// rather than breaking at a space.
					if (x == m.length()) //-Did not break because of FontWidth
						LastSpace = -1;
					// A space break drops the space itself; otherwise the cut is at x, and a
					// newline at x-1 is left out of the drawn text.
					if (LastSpace != -1) {
						Result = m.substring( 0, LastSpace );
						m = m.substring( LastSpace + 1, m.length() );
					} else {
						if (m.charAt( x - 1 ) == '\n') {
							Result = m.substring( 0, x - 1 );
						} else
							Result = m.substring( 0, x );
						m = m.substring( x, m.length() );
					}
					FontWidth = fm.stringWidth( Result );
					// The wrapped branch applies only horizontal alignment; vertical center is
					// ignored here.
					x = r.x;
					if ((Alignment & ESLConstants.RIGHT) > 0)
						x = r.x + r.width - FontWidth;
					if ((Alignment & ESLConstants.HORIZONTALCENTER) > 0)
						x = r.x + (r.width - FontWidth) / 2;
					g.drawString( Result, x, YCor );
					if ((Underline == ESLConstants.U_SINGLE) || (Underline == ESLConstants.U_DOUBLE)) //1,2
						g.drawLine( x, YCor + 1, x + FontWidth, YCor + 1 );
					if (Underline == ESLConstants.U_DOUBLE) //2
						g.drawLine( x, YCor + 3, x + FontWidth, YCor + 3 );
					if (Strikeout)
						g.drawLine( x, YCor - fm.getDescent(), x + FontWidth, YCor - fm.getDescent() );
					if ((Underline == ESLConstants.U_SINGLE_ACCOUNTING ) || (Underline == ESLConstants.U_DOUBLE_ACCOUNTING)) //3,4
						g.drawLine( x, YCor + fm.getDescent(), x + FontWidth, YCor + fm.getDescent() );
					if (Underline == ESLConstants.U_DOUBLE_ACCOUNTING) //4
						g.drawLine( x, YCor + fm.getDescent() + 2, x + FontWidth, YCor + fm.getDescent() + 2 );
					YCor += FontHeight;
				}
			}
			g.dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Color getContrastingColor( Color c ) {
		// A null color gives black.
		if (c == null)
			return Color.black;
		int r = c.getRed(),
				g = c.getGreen(),
				b = c.getBlue();
		// Near mid-gray (all channels 120..140) inversion would give almost the same gray (130
		// becomes 125), so black is used; any other color is inverted channel by channel, yellow
		// (255,255,0) becoming (0,0,255), and alpha is dropped.
		if ((r >= 120 && r <= 140) &&
				(g >= 120 && g <= 140) &&
				(b >= 120 && b <= 140)) {
			return Color.black;
		} else
			return (new Color( 255 - r, 255 - g, 255 - b ));
	}
	
	/**
	 * Looks up a public method by the exact runtime classes of the arguments, so an Integer
	 * argument will not match an int parameter. On any failure, including an exception thrown by
	 * the method itself, it tries each public method of that name with the same arguments and
	 * returns the first result that succeeds. Returns null when nothing succeeds, and also for
	 * void methods.
	 */
	public static Object InvokeMethod( Object o, String MethodName, Vector Params ) {
		MethodName = new String( MethodName.trim() );
		Object[] arr = null;
		Class cl = o.getClass();
		try {
			Class[] type = new Class[Params.size()];
			for (int i = 0; i < type.length; i++) {
				type[i] = Params.elementAt( i ).getClass();
			}
			arr = new Object[type.length];
			for (int i = 0; i < type.length; i++) {
				arr[i] = Params.elementAt( i );
			}
			Method m = cl.getMethod( MethodName, type );
			return m.invoke( o, arr );
		} catch (Exception e) {
			Method[] ms = cl.getMethods();
			for (int i=0;i<ms.length;i++) {
				try {
					if(ms[i].getName().equals(MethodName))
						return ms[i].invoke( o, arr );
				} catch (Exception e1) {
				}
			}
			return null;
		}
	}
	
	/**
	 * Public and mutable; when false, exp prints nothing.
	 */
	public static boolean DEBUG = true;
	
	public static void exp( Object e ) {
		if (!DEBUG)
			return;
		// Unwraps one level of InvocationTargetException, so the cause of a reflective call is
		// printed rather than the wrapper.
		if (e instanceof java.lang.reflect.InvocationTargetException) {
			e = ((java.lang.reflect.InvocationTargetException) e).getTargetException();
		}
		if (e instanceof Exception) {
			((Exception) e).printStackTrace();
		}
		if (e instanceof Error) {
			((Error) e).printStackTrace();
		}
	}
	
	/**
	 * Plots two single pixels one unit either side of (x,y): above and below when hor is true,
	 * left and right otherwise.
	 */
	private static void DrawDblLine( Graphics g, double x, double y, boolean hor ) {
		if (hor) {
			g.drawLine( (int) x, (int) y - 1, (int) x, (int) y - 1 );
			g.drawLine( (int) x, (int) y + 1, (int) x, (int) y + 1 );
		} else {
			g.drawLine( (int) x - 1, (int) y, (int) x - 1, (int) y );
			g.drawLine( (int) x + 1, (int) y, (int) x + 1, (int) y );
		}
	}
	
	public static void DDALine( Graphics g, int fromx, int fromy, int tox, int toy, int Style ) {
		// Double-dotted is drawn as two passes, first the two offset solid lines and then the
		// dotted center.
		if (Style == ESLConstants.L_DOUBLE_DOTTED) {
			DDALineL( g, fromx, fromy, tox, toy, ESLConstants.L_DOUBLE );
			DDALineL( g, fromx, fromy, tox, toy, ESLConstants.L_DOTTED );
		} else
			DDALineL( g, fromx, fromy, tox, toy, Style );
	}

	private static void DDALineL( Graphics g, int fromx, int fromy, int tox, int toy, int Style ) {
		// Solid styles return early; thick draws the center line and then falls into the double
		// case, giving three parallel lines.
		if (Style == ESLConstants.L_NONE) //No line
			return;
		if (Style == ESLConstants.L_SINGLE) { //Solid...
			g.drawLine( fromx, fromy, tox, toy );
			return;
		}
		if (Style == ESLConstants.L_SINGLETHICK) {
			g.drawLine( fromx, fromy, tox, toy );
			Style = ESLConstants.L_DOUBLE;
		}
		if (Style == ESLConstants.L_DOUBLE) { //Double line.
			// The test for horizontal is only fromy == toy, so diagonal lines get their double
			// offset horizontally.
			if (fromy == toy) {
				g.drawLine( fromx, fromy - 1, tox, toy - 1 );
				g.drawLine( fromx, fromy + 1, tox, toy + 1 );
			} else {
				g.drawLine( fromx - 1, fromy, tox - 1, toy );
				g.drawLine( fromx + 1, fromy, tox + 1, toy );
			}
			return;
		}
		// DDA stepping: the longer axis sets the step count, so it moves exactly one pixel per
		// step; (0,0) to (10,4) takes 10 steps with xinc 1 and yinc 0.4. A zero-length line has 0
		// steps and draws nothing.
		double steps, dx = (tox - fromx), dy = (toy - fromy);
		if (Math.abs( dx ) > Math.abs( dy ))
			steps = Math.abs( dx );
		else
			steps = Math.abs( dy );
		double xinc = (dx) / steps,
				yinc = (dy) / steps;
		double x = fromx, y = fromy;
		int skip = 0;
		// Stepping begins before the first plot, so the start point itself is never plotted.
		for (int k = 1; k <= steps; k++) {
			x = x + xinc;
			y = y + yinc;
			// Dotted skips every second step: step 1 draws, step 2 skips, step 3 draws, and so on.
			if (Style == ESLConstants.L_DOTTED) {
				if (skip == 1) {
					skip = 0;
					continue;
				} else
					skip++;
			}
			if (Style == ESLConstants.L_DOUBLE_DOTTED) {
				if (skip == 1) {
					skip = 0;
				} else {
					skip++;
					DrawDblLine( g, x, y, y == fromy );
				}
			} else {
				// Dashed draws three steps and then skips one.
				if (Style == ESLConstants.L_DASHED) {
					if (skip == 3) {
						skip = 0;
						continue;
					} else
						skip++;
				}
				// At each gap the position moves one extra step, so the gap covers two positions;
				// the method returns when the distance from the start exceeds dx or dy.
				if (Style == ESLConstants.L_DASHED2) {
					if (skip == 3) {
						skip = 0;
						x += xinc;
						y += yinc;
						if (((Math.abs( x - fromx ) > dx) ||
								(Math.abs( y - fromy ) > dy))) {
							return;
						}
						continue;
					} else
						skip++;
				}
				g.drawLine( (int) x, (int) y, (int) x, (int) y );
			}
		}
	}
	
	public static void Pause(String s) {
		// Flushes stdout and then blocks until one byte can be read from stdin.
		System.out.flush();
		try{
			System.in.read();
		}catch(IOException e){}
	}
	
	/**
	 * One shared immutable reference to a 10-point plain Dialog font.
	 */
	public final static ESLFont fnt = new ESLFont("Dialog", java.awt.Font.PLAIN, 10);
	
	private static long Count = 0;
	/**
	 * Produces "_<count>_<millis>", for example "_3_" followed by the current time in
	 * milliseconds; the static counter keeps ids apart within one run.
	 */
	public static String GetUniqueId() {
		++Count;
		long l = System.currentTimeMillis();
		return new StringBuffer("_").append(String.valueOf(Count)).append("_").append(l).toString();
	}

	//Added to check for NULL
	public static boolean IsEqual( Object a, Object b ) {
		 // Identical references, including both null, give true; otherwise equals is called on
		 // whichever argument is not null.
		 if (a == b)
				return true;
		 if (a != null) {
				return a.equals( b );
		 } else if (b != null) {
				return b.equals( a );
		 } else return false;
	}
	
	/**
	 * Replaces every occurrence of inc with r. Searching resumes after the inserted text, so
	 * replacing "a" with "aa" cannot loop. In whole-word mode, a match next to an ASCII letter,
	 * digit or underscore is skipped, so in "cat a_b a" only the last "a" is replaced.
	 */
	public static String SearchAndReplace( String s, String inc, String r, boolean WholeWords ) {
			int idx = 0,
				off = 0;
			while (off < s.length()) {
				idx = s.indexOf( inc, off );
				if (idx == -1)
					break;
				char prev = '\0', succ = '\0';
				if (idx != 0)
					prev = s.charAt( idx - 1 );
				// At the end of the string the lookup of the following character throws and is
				// caught, leaving succ as a space, so a final match counts as ending a word.
				succ = ' ';
				try {
					if (idx != s.length())
						succ = s.charAt( idx + inc.length() );
				}catch(StringIndexOutOfBoundsException e){}
				if (WholeWords &&
						((prev >= 'a' && prev <= 'z') ||
						 (prev >= 'A' && prev <= 'Z') ||
						 (prev >= '0' && prev <= '9') ||
						 (prev == '_') ||
						 (succ >= 'a' && succ <= 'z') ||
						 (succ >= 'A' && succ <= 'Z') ||
						 (succ >= '0' && succ <= '9') ||
						 (succ == '_'))) {
					off = idx + 1;
					continue;
				}
				s = ReplaceString( idx, idx + inc.length() - 1, s, r );
				off = idx + r.length();
			}
			return s;
	}
	
	/**
	 * Replaces the inclusive range start..end with New: ("hello", 1, 3, "X") gives "hXo", and an
	 * end at the last index keeps no tail.
	 */
	public static String ReplaceString( int start, int end, String Old, String New ) {
		String s1 = null, s2 = null;
		String s = new String();
		if (start > 0)
			s1 = Old.substring( 0, start );
		if (end <= Old.length() - 2) {
			s2 = Old.substring( end + 1 );
		}
		if (s1 != null)
			s = s.concat( s1 );
		s = s.concat( New );
		if (s2 != null)
			s = s.concat( s2 );
		return s;
	}
	
	/**
	 * Checks in this order: null value, blank or "null" format, the IMAGE prefix, URL: (any case),
	 * "$:" currency, then strings, numbers and dates. Anything that fails, or a type that none of
	 * these handle, comes back as the value followed by " FormatError :" and the format.
	 */
	public static Object Format( Object o, String format ) {
		if (o == null)
			return null;
		if (format == null)
			return o;
		if (format.trim().length() == 0)
			return o;
		if (format.equals( "null" ))
			return o;
		try {
				if (format.startsWith("IMAGE")) {
					return com.gardalia.erw.common.ImageControl.getImageControl(o,format);
				} else
				if( format.toUpperCase().startsWith( "URL:" ) ) {
					return o;
				} else if (format.startsWith("$:")) {
						// Numbers and numeric strings become currency text; a string that does not
						// parse gives the currency text for 0, and any other type is returned
						// unchanged.
						try {
							if (o instanceof Number)
								 return com.gardalia.erw.common.Globals.getCurrencyString(((Number)o).doubleValue());
							else
							if (o instanceof String)
								 return com.gardalia.erw.common.Globals.getCurrencyString(new Double((String)o).doubleValue());
							return o;
						} catch (Exception ex) {
							return com.gardalia.erw.common.Globals.getCurrencyString(0);
						}
					} else
					if (o instanceof String) {
                        // "%s" and "%S" become MessageFormat's {0}, so "Id: %s" with "A7" gives
                        // "Id: A7"; MessageFormat treats single quotes in the format as quoting.
                        String newformat = new String(format);
                        newformat = SearchAndReplace(newformat, "%s", "{0}", false);
                        newformat = SearchAndReplace(newformat, "%S", "{0}", false);
                        Object[] arr = new Object[1];
                        arr[0] = o;
                        return MessageFormat.format(newformat, arr);
					} else
					if (o instanceof Number) {
							if (format.equals("MMM")||format.equals("MMMM")) { //Convert to month
									Calendar cl = Calendar.getInstance();
									// The number is used as a zero-based Calendar month (0 is
									// January) in a calendar that then takes the date path below;
									// the lenient Calendar rolls out-of-range values into other
									// years.
									cl.set(1995,((Number)o).intValue(),1);
									o = cl;
							} else
							if (format.equals("EEE")||format.equals("EEEE")) { // Day part
									int i = ((Number)o).intValue();
									Calendar cl = Calendar.getInstance();
									// find the day in February 1995 that falls on the given weekday
									for (int j = 1; j <= 7; j++) {
											// February 1–7, 1995 covers each weekday once, so the
											// first date whose DAY_OF_WEEK equals the number (1 is
											// Sunday) is kept; a number outside 1..7 leaves
											// February 7.
											cl.set(1995,1,j);
											o = cl;
											if (cl.get(Calendar.DAY_OF_WEEK) == i)
													break;
									}
							} else {
									// Any other numeric format is a DecimalFormat pattern:
									// "#,##0.00" turns 1234.5 into "1,234.50", with
									// locale-dependent symbols.
									DecimalFormat df = new DecimalFormat( format );
									return df.format( ((Number) o).doubleValue() );
							}
					}
					if (o instanceof Calendar)
					 o = ((Calendar)o).getTime();
					if( o instanceof Date ) {
						SimpleDateFormat sd = new SimpleDateFormat( format );
					 return sd.format( (Date) o );
					}
			} catch (Exception | Error e ) {
			}
		return new StringBuffer(String.valueOf(o.toString())).append(" FormatError :").append(format).toString();
	}

  /**
   * Cuts str into pieces that each end with the ".." marker, starting a new piece when the next
   * character plus the marker would reach rect.width; if even one character plus the marker is too
   * wide, a piece holding only the marker is emitted before it.
   */
  private static String[] SubdivideString(String str, Rectangle rect,
                                int Alignment, FontMetrics fm) {

    Vector v = new Vector();
    char[] chars = str.toCharArray();
    String tempString = new String();
    String delimeter = "..";
    int BufferWidth = fm.stringWidth(delimeter);

    for (int i = 0; i < chars.length; i++) {
      if ( fm.stringWidth(tempString+chars[i])+BufferWidth>=rect.width) {
        tempString += delimeter;
        v.addElement(tempString);
        tempString = new String();

      }
      tempString += chars[i];

    }
   v.addElement(tempString);


   String [] retval = new String[v.size()];
   for (int i=0; i<v.size();i++)
     retval[i] = (String) v.elementAt(i);

    return retval;

  }

	/**
	 * A null color draws nothing and returns false; an unknown style also returns false.
	 */
	public static boolean bresRect(Graphics g, Rectangle rNorm, int lineStyle, Color lineColor) {
		if (lineColor==null)
			return false;
		Rectangle r = new Rectangle( rNorm );
		g.setColor(lineColor);
		// Solid styles draw the outer frame; thick adds a frame inset by 1, and double or
		// double-dotted add one inset by 2. Double-dotted then draws a dotted frame inset by 1,
		// between the other two.
		if (lineStyle == ESLConstants.L_SINGLE || lineStyle == ESLConstants.L_SINGLETHICK || lineStyle == ESLConstants.L_DOUBLE || lineStyle == ESLConstants.L_DOUBLE_DOTTED) {
			g.drawRect(r.x, r.y, r.width, r.height);
			if (lineStyle == ESLConstants.L_SINGLETHICK) {
				g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
			} else if (lineStyle == ESLConstants.L_DOUBLE || lineStyle == ESLConstants.L_DOUBLE_DOTTED) {
				g.drawRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4);
			}
			if (lineStyle != ESLConstants.L_DOUBLE_DOTTED)
				return true;
			r.setBounds( r.x+1, r.y+1, r.width-2, r.height-2 );
			lineStyle = ESLConstants.L_DOTTED;
		}
		int actualGapSize = -1;
		switch(lineStyle) {
			case ESLConstants.L_DOTTED :
				actualGapSize = 2 ;
			break;
			case ESLConstants.L_DASHED :
				actualGapSize = 4;
			break;
			case ESLConstants.L_DASHED2 : actualGapSize = 7;
			break;
			default: return false;
		}
		// Negative width or height is normalized so the walk always goes from the smaller
		// coordinate.
		int xStart = (r.width<0)?(r.x+r.width):(r.x);
		int yStart = (r.height < 0)?(r.y+r.height):(r.y);
		int width  = (r.width<0)?(-r.width):(r.width);
		int height = (r.height<0)?(-r.height):(r.height);
		int gapSize = -1;
		int i =0;
        boolean b = true;
		// Walks each edge in segments of the gap size, drawing every other one and clipping the
		// last; with a dotted gap of 2 and width 7, 0–2 and 4–6 are drawn while 2–4 and 6–7 are
		// skipped.
		for (i= xStart; i< xStart+width; i+= gapSize) {
			gapSize = actualGapSize; //reset size.
			if (i+gapSize>xStart+width)
				gapSize = xStart + width - i;
			if (b) {
				g.drawLine(i, yStart, i+gapSize, yStart);		// top
				g.drawLine(i, yStart+height, i+gapSize, yStart+height); // bottom
			}
            b = !b;
		}
        b = true;
		for (i= yStart;i< yStart+height;i+=gapSize) {
			gapSize = actualGapSize; //reset size.
			if (i+gapSize>yStart+height)
				gapSize = yStart + height - i;
			if (b) {
				g.drawLine(xStart, i, xStart, i+gapSize);		// left
				g.drawLine(xStart+width, i, xStart+width, i+gapSize); // right
			}
            b = !b;
		}
		return true;
	}

    public static void DDARect( Graphics g, Rectangle rect, int LineStyle ) {
		// A zero width or height collapses the rectangle to one line, so it is not drawn twice.
		if (rect.width == 0) {
			DDALine( g, rect.x, rect.y, rect.x, rect.y + rect.height, LineStyle );
			return;
		}
		if (rect.height == 0) {
			DDALine( g, rect.x, rect.y, rect.x + rect.width, rect.y, LineStyle );
			return;
		}
		// Draws top, right, bottom and then left, so each corner is plotted by two edges.
		DDALine( g, rect.x, rect.y, rect.x + rect.width, rect.y, LineStyle );
		DDALine( g, rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height, LineStyle );
		DDALine( g, rect.x, rect.y + rect.height, rect.x + rect.width, rect.y + rect.height, LineStyle );
		DDALine( g, rect.x, rect.y, rect.x, rect.y + rect.height, LineStyle );
	}
  
  /**
   * Splits s into lines that fit the width minus the control insets, measured as summed character
   * widths; a null FontMetrics gives an empty vector, and "a\nb" gives [a, b].
   */
  public static Vector splitWrappedString(String s, int width,
                                          FontMetrics fm) {
    java.awt.Insets i = com.gardalia.erw.common.Globals.getControlInsets();
    String temp = null;
    Vector v = new Vector();
    if (fm==null)
      return v;
    int FontHeight = fm.getHeight();
    int FontWidth = 0;
    int PanelWidth = width - i.left - i.right;
    String m         = new String(s);
    // A one-character string is returned as itself, or as an empty line when it is a newline.
    if (s.length()==1) {
      if (s.charAt(0) != '\n') {
        v.addElement(s);
      }
      else
        v.addElement("");
      return v;
    }
    int x;
    while (!"".equals(m)) {
      for (x = 0; x < m.length(); x++) {
        if (m.charAt(x) == '\n') {
          break;
        }
        temp = m.substring(0, x+1);
        FontWidth = 0;
        for (int k=0;k<temp.length();k++) {
          FontWidth = FontWidth + fm.charWidth(temp.charAt(k));
        }
        if (FontWidth > PanelWidth) {
          break;
        }
      }
      // When the first character already stops the scan (a newline or a character too wide by
      // itself), that single character becomes its own entry so the loop always advances.
      if (x==0)
        v.addElement(m.substring(0, x+1));
      else
      v.addElement(m.substring(0,x));
      if (x >= m.length())
        break;
      // The newline that ended a line is consumed and does not start the next one.
      if (m.charAt(x) == '\n') {
        x++;
      }

      if (x==0)
        m = m.substring(x+1);
      else
        m = m.substring(x);

    }
    return v;
  }

  public static Vector wrapText(String s,int width, boolean isWrapped,
                                              FontMetrics fm) {
    // Passes the arguments to FontGenerator in its own order, with the final flag fixed to false.
    return FontGenerator.wrapText(s,width,fm,isWrapped,false);
  }
  
  /**
   * Builds a typed copy of the export settings: keys not read here are not copied, a missing key
   * gets the default shown, and flags become Boolean, true only for "true" in any case.
   */
  public static Properties convertExportPropertiesToObjects(Properties p) {
    Properties pObjects = new Properties();
    String temp = p.getProperty("ALL_REPORTTITLE");
    if (temp == null) {
      temp = new StringBuffer("Enterprise Reports(TM) ").append(com.gardalia.erw.common.Globals.getVersion()).append(" for Java(TM)").toString();
    }
    pObjects.put("ALL_REPORTTITLE", temp);

    temp = p.getProperty("ALL_AUTHOR");
    if (temp == null) {
      temp = "Enterprise Reports".concat(String.valueOf(com.gardalia.erw.common.Globals.getVersion()));
    }
    pObjects.put("ALL_AUTHOR", temp);

    temp = p.getProperty("ALL_REPORTCOMMENTS");
    if (temp == null) {
      temp = "This report has been generated by GardaLia Report Writer.";
    }
    pObjects.put("ALL_REPORTCOMMENTS", temp);
    
    temp = p.getProperty("ZIPPED_OUTPUT");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("HTML_ZIPPED_OUTPUT", new Boolean(temp));
    
    temp = p.getProperty("SHOW_TOC");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("HTML_SHOW_TOC", new Boolean(temp));

    String subject = p.getProperty("PDF_SUBJECT");
    if (subject == null) {
      subject = "";
    }
    pObjects.put("PDF_SUBJECT", subject);

    int magnification = 0;
    // A missing or non-numeric magnification becomes 0 rather than failing.
    try { magnification = Integer.parseInt(p.getProperty("PDF_MAGNIFICATION")); } catch (Exception ex) {magnification=0;}
    pObjects.put("PDF_MAGNIFICATION", new Integer(magnification));

    int magnificationPercent = 0;
    try { magnificationPercent = Integer.parseInt(p.getProperty("PDF_MAGNIFICATION_PERCENT")); } catch (Exception ex) {magnificationPercent=0;}
    pObjects.put("PDF_MAGNIFICATION_PERCENT", new Integer(magnificationPercent));

    // Read with get instead of getProperty, so the defaults chain of p is not consulted for this
    // key.
    temp = (String)p.get("PDF_SHOW_URL");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("PDF_SHOW_URL", new Boolean(temp));
    
    temp = p.getProperty("PDF_ZIPPED_OUTPUT");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("PDF_ZIPPED_OUTPUT", new Boolean(temp));
    
    temp = p.getProperty("PDF_SHOW_TOC");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("PDF_SHOW_TOC", new Boolean(temp));

    temp = p.getProperty("HTML_PRESERVE_COLOR");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("HTML_PRESERVE_COLOR", new Boolean(temp));
    
    temp = p.getProperty("HTML_PRESERVE_FONT");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("HTML_PRESERVE_FONT", new Boolean(temp));
    
    temp = p.getProperty("HTML_PRESERVE_PAGE_BREAK");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("HTML_PRESERVE_PAGE_BREAK", new Boolean(temp));

    temp = p.getProperty("HTML_CACHE");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("HTML_CACHE", new Boolean(temp));

    String sCharset = p.getProperty("HTML_CHARSET");
    if (sCharset == null) {
      sCharset = "iso-8859-1";
    }
    pObjects.put("HTML_CHARSET", sCharset);

    temp = p.getProperty("HTML_ZIPPED_OUTPUT");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("HTML_ZIPPED_OUTPUT", new Boolean(temp));
    
    temp = p.getProperty("HTML_SHOW_TOC");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("HTML_SHOW_TOC", new Boolean(temp));

    temp = p.getProperty("DHTML_PRESERVE_COLOR");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("DHTML_PRESERVE_COLOR", new Boolean(temp));
    
    temp = p.getProperty("DHTML_PRESERVE_FONT");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("DHTML_PRESERVE_FONT", new Boolean(temp));
    
    temp = p.getProperty("DHTML_PRESERVE_PAGE_BREAK");
    if (temp == null) {
      temp = "true";
    }
    pObjects.put("DHTML_PRESERVE_PAGE_BREAK", new Boolean(temp));

    temp = p.getProperty("DHTML_CACHE");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("DHTML_CACHE", new Boolean(temp));

    String sDHTMLCharset = p.getProperty("DHTML_CHARSET");
    if (sDHTMLCharset == null) {
      sDHTMLCharset = "iso-8859-1";
    }
    pObjects.put("DHTML_CHARSET", sDHTMLCharset);

    temp = p.getProperty("DHTML_ZIPPED_OUTPUT");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("DHTML_ZIPPED_OUTPUT", new Boolean(temp));
    
    temp = p.getProperty("DHTML_SHOW_TOC");
    if (temp == null) {
      temp = "false";
    }
    pObjects.put("DHTML_SHOW_TOC", new Boolean(temp));
    
    temp = p.getProperty("DHTML_TARGET_BROWSER");
    if (temp == null) {
      temp = "Netscape";
    }
    pObjects.put("DHTML_TARGET_BROWSER", temp);
    
    String separator = p.getProperty("CSV_SEPARATOR");
    if (separator == null) {
      separator = ",";
    }
    pObjects.put("CSV_SEPARATOR", separator);

    String textQual = p.getProperty("CSV_TEXTQUALIFIER");
    if (textQual == null) {
      textQual = "\"";
    }
    pObjects.put("CSV_TEXTQUALIFIER", textQual);
    
    String smtpServer = p.getProperty("EMAIL_SMTPSERVER");
    if (smtpServer == null) {
      smtpServer = "default.server";
    }
    pObjects.put("EMAIL_SMTPSERVER", smtpServer);

    String sender = p.getProperty("EMAIL_SENDER");
    if (sender == null) {
      sender = "\"";
    }
    pObjects.put("EMAIL_SENDER", sender);
    
    String recipients = p.getProperty("EMAIL_RECIPIENTS");
    if (recipients == null) {
      recipients = "Sample_Recipient One, Sample_Recipient Two";
    }
    pObjects.put("EMAIL_RECIPIENTS", recipients);

    String email_subject = p.getProperty("EMAIL_SUBJECT");
    if (email_subject == null) {
      email_subject = "Sample_Subject";
    }
    pObjects.put("EMAIL_SUBJECT", email_subject);
    
    String notes = p.getProperty("EMAIL_NOTES");
    if (notes == null) {
      notes = "Sample_Note";
    }
    pObjects.put("EMAIL_NOTES", notes);

    String sRptTypes = p.getProperty("EMAIL_REPORTTYPES");
    // Unlike the PDF numbers, a non-numeric value here throws NumberFormatException out of the
    // method.
    Integer iTypes = new Integer(0);
    if (sRptTypes != null)
        iTypes = new Integer(sRptTypes);
    pObjects.put("EMAIL_REPORTTYPES", iTypes);

    String sAttachments = p.getProperty("EMAIL_ATTACHMENTS");
    if (sAttachments == null) {
      sAttachments = "Sample_Attachment One, Sample_Attachment Two";
    }
    pObjects.put("EMAIL_ATTACHMENTS", sAttachments);
    return pObjects;
  }
  
  public static void showMessage(Graphics g, Rectangle r, Color cForeground, Color cBackground, Font f, String st, int alignment, int underline, boolean strikeout, boolean wrap, boolean showTransparency) {
	// Without a font nothing is drawn; null text is drawn as empty.
	if (f==null)
		return;
    FontMetrics fm = FontGenerator.getFontMetrics(f);
    java.util.Vector vStrings;
    String s = (st!=null)?(new String(st)):("");
    vStrings = wrapText(s, r.width, wrap, fm);
    showMessage(g, r, cForeground, cBackground, f, fm, vStrings, alignment, underline, strikeout,showTransparency);
  }

  private static void showMessage(Graphics gc, Rectangle r,
                                 Color fc, Color bc,Font f,  FontMetrics fm, Vector vStrings, int Alignment, int Underline, boolean Strikeout, boolean showTransparency) {
	// Draws the prepared lines inside r minus the control insets, on a Graphics copy disposed
	// before returning.
	java.awt.Insets ins = com.gardalia.erw.common.Globals.getControlInsets();
    Graphics g = gc.create();
	boolean bRightAligned = (Alignment & ESLConstants.RIGHT) > 0;
	boolean bHCenterAligned = (Alignment & ESLConstants.HORIZONTALCENTER) > 0;
	String sResult;

	// The line pitch is the font height minus the descent.
	int FontHeight = fm.getHeight()-fm.getDescent();

    g.setColor(Color.black);
    g.setFont(f);

    Rectangle r2 = gc.getClipBounds();
    if (r2 != null) {
      // When Globals.isMicrosoft() holds and the clip is exactly Short.MAX_VALUE square, it is
      // treated as r. When printing under the same condition, the clip is set to r through
      // Globals. Otherwise drawing is limited to the overlap with r and stops when that overlap is
      // empty.
      if (r2.width==Short.MAX_VALUE&&r2.height==Short.MAX_VALUE&&com.gardalia.erw.common.Globals.isMicrosoft()) {
        r2 = r;
      } else if (com.gardalia.erw.common.Globals.isMicrosoft() && com.gardalia.erw.common.Globals.isPrinting()) {
        com.gardalia.erw.common.Globals.setClip(g,r.x,r.y,r.width,r.height);
      } else {
        r2 = r2.intersection(r);
        if (r2.width == 0 || r2.height == 0) {
          g.dispose();
          return;
        }
      }
    } else {
      r2 = r;
    }
     if (bc != null) {
       g.setColor(bc);
       g.fillRect(r.x, r.y, r.width, r.height);
     } else {
       // With no background and transparency shown, r is filled light gray and hatched with
       // diagonal lines every 5 pixels, running from the left edge to the top edge in vertColor.
       if (showTransparency) {
         g.setColor(Color.lightGray);
         g.fillRect(r.x, r.y, r.width, r.height);
         g.setColor(vertColor);
         for (int i = 0; i < r.width+r.height; i+=5) {
           g.drawLine(r.x, r.y+i, r.x+i, r.y);
         }
       }
     }

	Globals.setClip(g, r2.x+ins.left, r2.y+ins.top, r2.width-ins.left-ins.right, r2.height-ins.top-ins.bottom);
	g.setColor(fc);
	int YCor = FontHeight + r.y + ins.top - fm.getDescent();
    int pOffset = Globals.isPrinting()?1:0;
	int x;
	int FontWidth;
    // Vertical center and bottom each recompute the first baseline from the line count; bottom is
    // applied last, so it wins when both flags are set.
    if ((Alignment & ESLConstants.VERTICALCENTER)>0) { //VCentered...
      int midPoint = r.y+r.height/2;
      YCor = ins.top + midPoint - (vStrings.size()-1)*FontHeight/2 +fm.getDescent();
    }
    if ((Alignment & ESLConstants.BOTTOM)>0) { //Bottom aligned...
      YCor = r.y+r.height-(vStrings.size()-1)*FontHeight-fm.getDescent()-ins.bottom;
    }
	for (int i = 0; i < vStrings.size(); i++) {
		sResult = vStrings.elementAt( i ).toString();
		// When printing, width comes from stringWidth and the text is drawn one character at a
		// time; on screen, width is the sum of character widths and the string is drawn whole.
		if (Globals.isPrinting())
			FontWidth = fm.stringWidth(sResult);
		else
			FontWidth = printerStringWidth(sResult,fm);
		// The default x is the left inset plus 1; horizontal center replaces it, right alignment
		// replaces both, and pOffset subtracts 1 more while printing.
		x = r.x + ins.left+1;
		if (bHCenterAligned)
			x = r.x + (r.width - FontWidth)/2+1-pOffset;
        if (bRightAligned)
    		x = r.x + r.width - ins.right - FontWidth - pOffset;
    	if (!Globals.isPrinting())
    		g.drawString(sResult, x, YCor);
        else
            printString(g, sResult, x, YCor, fm);
        if ((Underline == ESLConstants.U_SINGLE) || (Underline == ESLConstants.U_DOUBLE)) //1,2
            g.drawLine(x, YCor + 1, x + FontWidth, YCor + 1);
        if (Underline == ESLConstants.U_DOUBLE) //2
            g.drawLine(x, YCor + 3, x + FontWidth, YCor + 3);
        if (Strikeout)
            g.drawLine(x, YCor - fm.getDescent(), x + FontWidth, YCor - fm.getDescent());
        if ((Underline == ESLConstants.U_SINGLE_ACCOUNTING) ||
            (Underline == ESLConstants.U_DOUBLE_ACCOUNTING)) //3,4
            g.drawLine(x, YCor + fm.getDescent(), x + FontWidth,
                       YCor + fm.getDescent());
        if (Underline == ESLConstants.U_DOUBLE_ACCOUNTING) //4
            g.drawLine(x, YCor + fm.getDescent() + 2, x + FontWidth,
                       YCor + fm.getDescent() + 2);
        YCor += FontHeight;

	}
    g.dispose();
  }

  /**
   * Sums per-character advance widths, so the result can differ from stringWidth for the whole
   * string.
   */
  public static int printerStringWidth(String s, FontMetrics fm) {
    int w = 0;
    for (int i=0;i<s.length();i++) {
      w += fm.charWidth(s.substring(i,i+1).charAt(0));
    }
    return w;
  }

  /**
   * Places each character at the summed advance widths and returns the x just past the last one.
   */
  public static int printString(Graphics g, String s, int xLHSCord, int yCord, FontMetrics fm) {
    int l = s.length();
    int x = xLHSCord;
    for (int i=0;i<l;i++) {
      g.drawString(s.substring(i,i+1),x,yCord);
      char c = s.substring(i,i+1).charAt(0);
      x += fm.charWidth(c);
    }
    return x;
  }
	
	public static Window findWindow(Component co) {
		// The search starts at the parent, so a Window passed in is not returned; null means no
		// enclosing window.
		Component c = co.getParent();
		while (c!=null) {
			if (c instanceof Window)
				return (Window)c;
			else
				c = c.getParent();
		}
		return null;
	}
	
	public static Frame getFrameHandle(java.awt.Component co) {
		// A Frame is returned itself; for a Dialog its parent is cast to Frame, and any other
		// window is cast directly.
		if (co instanceof Frame)
			return (Frame)co;
		Window window = findWindow(co);
		if (window==null)
			return null;
		if (window instanceof Dialog)
			return (Frame)window.getParent();
		else
			return (Frame)window;
	}
	
	//Util strings and stuff.
	public static String removeCRLFs(String s) {
		// Removes only '\n'; a '\r' is kept, so "a\r\nb" gives "a\rb".
		int i;
		String sCopy = new String(s);
		i = sCopy.indexOf("\n");
		while (i>-1) {
			sCopy = sCopy.substring(0,i)+sCopy.substring(i+1);
			i = sCopy.indexOf("\n");
		}
		return sCopy;
	}
	
	/**
	 * Each '\n' becomes a space and '\r' is kept, unlike removeEmbeddedCRLFSymbols, which also
	 * drops a preceding CR.
	 */
	public static String substituteCRLFAsSpace(String s) {
		int i;
		String sCopy = new String(s);
		i = sCopy.indexOf("\n");
		while (i>-1) {
			sCopy = sCopy.substring(0,i)+" "+sCopy.substring(i+1);
			i = sCopy.indexOf("\n");
		}
		return sCopy;
	}
	
	/**
	 * Sets every listed constraint field; insets are left as they were.
	 */
	public static void setGBConstraints(java.awt.GridBagConstraints g, int anchor, int fill, int gx, int gy, double wx, double wy, int px, int py, int gw, int gh) {
		g.anchor=anchor;
		g.fill=fill;
		g.gridx=gx;
		g.gridy=gy;
		g.weightx=wx;
		g.weighty=wy;
		g.ipadx=px;
		g.ipady=py;
		g.gridwidth=gw;
		g.gridheight=gh;
	}
    
    /**
     * Case-insensitive replacement that resumes after the inserted text: ("Sum sum", "SUM",
     * "total") gives "total total".
     */
    public static String searchAndReplace(String s, String sWordToReplace, String sReplaceWith) {
    	String sUpper = s.toUpperCase(), sWR = sWordToReplace.toUpperCase();
		int i = 0, l2 = sReplaceWith.length();

		do {
	    	i = sUpper.indexOf(sWR, i);
	    	if (i!=-1) {
	        	s = s.substring(0,i)+sReplaceWith+s.substring(i+sWordToReplace.length());
	        	i += l2;
	        	sUpper = s.toUpperCase();
	      	}
		} while (i!=-1);
		return s;
    }

    /**
     * Returns the name of one of the listed java.sql.Types codes; any unlisted code, such as CLOB,
     * gives "OTHER".
     */
    public static String getTypeName(int type) {
        String[] sTypes = {"BIGINT", "BINARY", "BIT", "CHAR", "DATE", "DECIMAL", "DOUBLE", "FLOAT", "INTEGER", "LONGVARBINARY", "LONGVARCHAR", "NUMERIC", "REAL", "SMALLINT", "TIME", "TIMESTAMP", "TINYINT", "VARBINARY", "VARCHAR", "OTHER"};
        int[] iTypes = {java.sql.Types.BIGINT,java.sql.Types.BINARY,java.sql.Types.BIT,java.sql.Types.CHAR,java.sql.Types.DATE,java.sql.Types.DECIMAL,java.sql.Types.DOUBLE,java.sql.Types.FLOAT,java.sql.Types.INTEGER,java.sql.Types.LONGVARBINARY,java.sql.Types.LONGVARCHAR,java.sql.Types.NUMERIC,java.sql.Types.REAL,java.sql.Types.SMALLINT,java.sql.Types.TIME,java.sql.Types.TIMESTAMP,java.sql.Types.TINYINT,java.sql.Types.VARBINARY,java.sql.Types.VARCHAR,java.sql.Types.OTHER};
        for (int i=0;i<iTypes.length;i++) {
            if (iTypes[i] == type)
                return sTypes[i];
        }
        return sTypes[sTypes.length-1];
    }
    
    /**
     * DECIMAL and NUMERIC count as numerical; BIT does not.
     */
    public static boolean isNumerical(int iType) {
        int[] iNumericTypes = {java.sql.Types.BIGINT,java.sql.Types.DECIMAL,java.sql.Types.INTEGER,java.sql.Types.NUMERIC,java.sql.Types.REAL,java.sql.Types.FLOAT,java.sql.Types.DOUBLE,java.sql.Types.SMALLINT,java.sql.Types.TINYINT};
        for (int i=0;i<iNumericTypes.length;i++)
            if (iType==iNumericTypes[i])
                return true;
        return false;
    }
    
    /**
     * Resets the constraints to one-cell RELATIVE placement (-1) with zero insets and zero
     * weights.
     */
    public static void makeGB(java.awt.GridBagConstraints gbc, int anc, int fill) {
        gbc.anchor = anc;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = fill;
        gbc.gridx = -1;
        gbc.gridy = -1;
        gbc.weightx = 0;
        gbc.weighty = 0;
    }
    
    /**
     * Reads what encryptEntries writes: two hex digits for the count, a separator, two for the
     * key, another separator, then, for each entry from last to first, two hex digits for its
     * length and one hex pair per character in reverse. Any parse failure prints the trace and
     * returns null.
     */
    public static Vector decryptEntries(String sEncr) {
        int nEntries = 0;
        int iKey = 0;
        try {
            nEntries = Integer.parseInt(sEncr.substring(0,2).toUpperCase(),16);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        try {
            iKey = Integer.parseInt(sEncr.substring(3,5).toUpperCase(),16);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Skips the 6-character header; the two separator characters are never checked.
        sEncr = sEncr.substring(6);
        Vector vEntries = new Vector(nEntries);
        int nChars;
        for (int i=nEntries-1;i>=0;i--) {
            nChars = 0;
            try {
                nChars = Integer.parseInt(sEncr.substring(0,2).toUpperCase(),16);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            String sLine = "";
            for (int j=0;j<nChars;j++) {
                int k = 0;
                try {
                    // Each pair is shifted back by the key, with 255 added when negative, and
                    // prepended, which undoes the reversal; entries are inserted at the front, so
                    // the vector order matches the input of encryptEntries. Padding after the last
                    // entry is never read.
                    k = (char)Integer.parseInt(sEncr.substring(j*2+2,j*2+4).toUpperCase(),16);
                    k-=iKey;
                    if (k<0)
                        k+=255;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                sLine = (char)k+sLine;
            }
            vEntries.insertElementAt(sLine, 0);
            sEncr = sEncr.substring(nChars*2+2);
        }
        return vEntries;
    }
    
    public static String encryptEntries(java.util.Vector vEntries, int key) {
        // ["AB"] with key 1 gives "01:01:" then "02", then "43" for B and "42" for A, each char
        // code plus the key in hex.
        String sEncr = getMax255Hex(vEntries.size())+":"+getMax255Hex(key)+":";
        int iCount = 0;
        for (int i=vEntries.size()-1;i>=0;i--) {
            String sEntry = (String)vEntries.elementAt(i);
            int len = sEntry.length();
            sEncr+=getMax255Hex(len);
            for (int j=sEntry.length()-1;j>=0;j--) {
                char c = sEntry.charAt(j);
                sEncr += getMax255Hex((c+key));
            }
            // Each entry adds its length plus 1, so ["AB"] counts 3, and 22 random hex pairs are
            // appended to reach 25.
            iCount+=len+1;
        }
        // pad short output with random bytes
        if (iCount<25) {
            for (int i=0;i<25-iCount;i++)
                sEncr+=getMax255Hex((int)(Math.random()*255));
        }
        return sEncr;
    }
    
    public static String getMax255Hex(int i) {
        // Values above 255 are reduced once by 255 (300 gives "2d"); the hex is lower case and
        // padded to two digits.
        if (i>255)
            i-=255;
        String sHex = Integer.toHexString(i);
        if (sHex.length()<2)
            sHex = "0"+sHex;
        return sHex;
    }
    
    public static boolean checkEqualStrings(String s1, String s2) {
        // Any null gives false, even when both are null, unlike IsEqual.
        if (s1==null||((s2==null)&&s1!=s2))
            return false;
        return s1.equals(s2);
    }
    
    public static String getRightHandSide(String s) {
        // Only the first '=' splits: "a = b=c" gives "b=c"; with no '=' the result is null.
        int i = s.indexOf('=');
        if (i==-1)
            return null;
        return s.substring(i+1).trim();
    }

	/**
	 * Splits on the delimiter outside quotes, keeping the quotes: a,"b,c",d gives [a, "b,c", d].
	 * Single and double quotes toggle one shared flag, and a quote after a backslash does not
	 * toggle.
	 */
	public static java.util.Vector parseString(String stringToParse, char delimiter) {
		java.util.Vector vParsed = new java.util.Vector();
		int n = 0;
		int lastBreak = 0;
        boolean bexcludeFound = false;
		int strlen = stringToParse.length();
		while (n<strlen) {
            if (stringToParse.charAt(n)=='"'||stringToParse.charAt(n)=='\'') {
                if (n==0)
                    bexcludeFound = !bexcludeFound;
                else if (n>0 && (stringToParse.charAt(n-1)!='\\'))
                    bexcludeFound = !bexcludeFound;
            }
            if ((stringToParse.charAt(n)==delimiter)&&!bexcludeFound) {
                vParsed.addElement(stringToParse.substring(lastBreak,n));
                lastBreak = n+1;
            }
            n++;
		}
		// A trailing delimiter adds no empty last entry, but two delimiters in a row do give an
		// empty entry.
		if (lastBreak<strlen)
            vParsed.addElement(stringToParse.substring(lastBreak));
		return vParsed;
	}
    
    /**
     * Drops the two separator characters at indexes 2 and 5, reverses the rest, and shifts digits
     * down by 15 (48..57 to 33..42) and other characters by 54 (lower-case a..f, 97..102, to
     * 43..48).
     */
    public static String protect(String sEncr) {
        String sRev = "";
        sEncr = sEncr.substring(0,2)+sEncr.substring(3,5)+sEncr.substring(6);
        int l = sEncr.length();
        char c;
        for (int i=0;i<l;i++) {
            c = sEncr.charAt(l-i-1);
            c-=Character.isDigit(c)?15:54;
            sRev+=c;
        }
        return sRev;
    }
    
    public static String unprotect(String sDecr) {
        String sRev = "";
        int l = sDecr.length();
        char c;
        for (int i=0;i<l;i++) {
            c = sDecr.charAt(l-i-1);
            // Characters in 33..42 came from digits and go back up by 15; all others go up by 54,
            // then the ':' separators are put back at indexes 2 and 5.
            c+=c>=33&&c<43?15:54;
            sRev+=c;
        }
        sRev = sRev.substring(0,2)+":"+sRev.substring(2,4)+":"+sRev.substring(4);
        return sRev;
    }
}
