/*
 * Central static holder for the report writer's settings. Loading the class builds the shared AWT
 * panel, insets and currency formatter, then reads the general properties file into the tool paths
 * and debug flags, then runs the licence-mode checks, which can end the process. Export defaults
 * are loaded lazily by getDefaultExportProperties and cached until replaced. Settings files are
 * found by trying, in turn, a class resource, a system resource, a URL and a plain file. Debug
 * output from anywhere goes through debugMessage and debugMessageLN, which print only while the
 * general debug flag is on.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.datasrcmgrs.appdatasrc.AppDataHandler;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class Globals {

	public static final int EVALUATION = 0;
	public static final int LICENSED = 1;
	public static final int RESELLER = 2;
	public static final int BOLERO = 3;
	
	/**
	 * Licence mode, one of the four constants above; the static block reads it and may rewrite it,
	 * and getL maps it to a label.
	 */
	public static int lic = LICENSED;

	/**
	 * Public flag that makes getControlInsets return the print insets instead of the screen
	 * insets.
	 */
	public static boolean bPrinting = false;

	/**
	 * Scale applied to every rectangle passed through setClip; 1 leaves clips unchanged.
	 */
	private static float clipRatio = 1f;

	public static String vendor = null;

	/**
	 * Shared AWT panel, used only as the source of the default background colour and handed out by
	 * getComponent.
	 */
	private static Component c = null;

	private static Color cBack = null;

	private static Insets insets = null;
	private static Insets pInsets = null;
	
	private static String sDesignerResources = null;
	private static String sGlobalResources = null;
	/**
	 * Default settings locations have no leading slash, so the class-resource lookup resolves them
	 * relative to this class's package before the system lookup tries the classpath root.
	 */
	private static String sDesignerSettings = "ERWDesigner.properties";
	private static String sOutputSettings = "ERWGeneral.properties";
	/**
	 * The leading slash makes the class-resource lookup start at the classpath root.
	 */
	private static String sLicenseSerial = "/ERWLicense.properties";
	private static String sFontSettings = "ERWFont.properties";
	private static String sExportSettings = "ERWOutput.properties";

	/**
	 * Evaluation deadline and current time in epoch milliseconds, set only while the evaluation
	 * check runs.
	 */
	private static long lDistri;
	private static long lNow;
	
	private static Font erwDefaultFont = null;

	private static DecimalFormat dfCurrencyFormat = null;
	
	/**
	 * Cache filled on the first call to getDefaultExportProperties and replaced by
	 * setDefaultExportProperties.
	 */
	private static java.util.Properties htDefaultExportProperties = null;
	
	private static String sDefaultBrowser = "";
	private static String sPDFViewerPath = "";
	private static String sMailApplicationPath = "";
	
	private static String sMailServer = "";
	private static String sMailSender = "";
	private static String sMailRecipients = "";
	private static int iMailReportTypes = 0;
	
	/**
	 * Debug switches read from the general properties file; the general one gates every
	 * debugMessage call.
	 */
	private static boolean bGeneralDebug = false;
	private static boolean bADSDebug = false;
	private static boolean bJDBCDSDebug = false;
	private static boolean bEngineDebug = false;
	private static boolean bGUIDebug = false;

	private Globals() {}

	static {
		
		vendor = System.getProperty("java.vendor");

		// The panel exists only to capture the platform's default background colour in cBack.
		c = new Panel();
		cBack = c.getBackground();
		insets = new Insets(2,2,2,2);
		pInsets = new Insets(2,2,2,2);

		// Formatter for the default locale, created once here and reused by getCurrencyString.
		dfCurrencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();

		try {
			// Runs before the licence checks, so the debug flags are already set when the messages
			// below are printed.
			readGeneralProperties();
		} catch(Exception ex) {
			// Shown only if general debugging was switched on before the failure, because
			// debugMessageLN checks that flag.
			debugMessageLN("ERROR reading Global Properties.");
		} 
		
		// Which of the branches below runs depends on the value lic holds when the class is
		// initialised.
		if(BOLERO == lic) {
			Class classBolero = null;
			try {
				// A missing ConstructionID class ends the process at once with exit status 0.
				classBolero = Class.forName("com.softwareag.standard.util.ConstructionID");
			} catch (Exception e) {
				System.out.println("ERROR : Bolero environment not found\nThis copy of ERW can run under the BOLERO environment only.\n");
				System.exit(0);
			}
			// BOLERO mode becomes LICENSED when the construction ids match and EVALUATION
			// otherwise, so the evaluation check below can still run after it.
			lic = (true == matchBoleroConstructionIds(classBolero)) ? LICENSED : EVALUATION;
		}
			
		if (LICENSED == lic) {
		}

		if (EVALUATION == lic) {
			// The evaluation deadline is a fixed calendar date (month is zero-based, hence 9-1)
			// moved forward by 180 days with the calendar's date arithmetic.
			java.util.GregorianCalendar gc = new java.util.GregorianCalendar(2000,9-1,1);

			int i = 180;
			gc.add(gc.DATE,i);
			lDistri = (gc.getTime()).getTime();

			lNow = System.currentTimeMillis();

			// Once the current time passes the deadline, the warning is printed and the process
			// exits.
			if (lNow > lDistri) {
				String sWarning = "\nYour evaluation period for this software has expired.\nPlease call Examplesoft at 1-555-010-0000 or\nvisit http://www.examplesoft.example to obtain a licensed copy.\nThank you for using Enterprise Reports.\n";
				System.out.println(sWarning);
				System.exit(0);
			}

		}
	}

	public static String getVersion() {
		// Also part of the licence check: validateSerial appends this string to the host address
		// before comparing.
		return "v4.03";
	}

	/**
	 * Loads the general settings file into the browser, PDF viewer and mail application paths and
	 * the five debug flags. A key that is absent leaves its path unchanged but resets its debug
	 * flag to false. A file that cannot be opened throws to the caller, while a file that opens
	 * but fails to parse is closed and the method returns without changing anything.
	 */
	public static void readGeneralProperties() throws Exception {
		Properties outputDefaults = null;
		InputStream is = null;
		String sFileORUrl = getPathForOutputSettings();
		String key = null;

		System.out.print("Loading Output(D) settings ... ");
		
		//try as a resource
		if (sFileORUrl == null) sFileORUrl = "/ERWGeneral.properties";
		
		// First lookup: as a class resource, relative to this class's package unless the path
		// starts with a slash.
		Class cls = Globals.class;
		is = cls.getResourceAsStream(sFileORUrl);
	
		// The slash is removed before the system-resource, URL and file lookups, because those
		// take paths from the root.
		if(sFileORUrl.startsWith("/")) {
			sFileORUrl = sFileORUrl.substring(1);
		}
	
		//try as a system resource
		if(is == null) {
			is = ClassLoader.getSystemResourceAsStream(sFileORUrl);
		}
		
		//try as a URL or a file
		if(is == null) {
			// Last lookup: a URL is opened as a connection, and anything else is opened as a file
			// relative to the working directory; a missing file throws FileNotFoundException.
			if (ESLStaticFuncs.isURL(sFileORUrl)) {
				URL url = new URL(sFileORUrl);
				java.net.URLConnection uc = url.openConnection();
				is = uc.getInputStream();
			} else {
				is = new FileInputStream(sFileORUrl);
			}
		}

		outputDefaults = new Properties();
		String key1 = null, key2 = null;

		try {
			outputDefaults.load(is);
		} catch (Exception exc) {
			debugMessageLN("\nWARNING : Unable to load " + sFileORUrl);
			try { is.close(); } catch (Exception ex) { ex.printStackTrace(); }
			return;
		}
		
		if ((key = outputDefaults.getProperty("BROWSER_PATH")) != null) sDefaultBrowser = key;
		
		// the path to the PDF Viewer in local machine if needs to be launched automatically
		if ((key = outputDefaults.getProperty("PDF_VIEWER_PATH")) != null) sPDFViewerPath = key;

		// the path to the mail application in local machine if needs to be launched automatically
		if ((key = outputDefaults.getProperty("MAIL_APPLICATION_PATH")) != null) sMailApplicationPath = key;
		
		// Boolean parsing is case-insensitive and treats any text other than "true" as false.
		if ((key = outputDefaults.getProperty("Debugging.General")) != null) bGeneralDebug = (new Boolean(key)).booleanValue();
		else bGeneralDebug = new Boolean(false).booleanValue();

		// Routed through setDebugADS so that AppDataHandler receives the same flag.
		if ((key = outputDefaults.getProperty("Debugging.AppDataSource")) != null) setDebugADS((new Boolean(key)).booleanValue());
		else setDebugADS(new Boolean(false).booleanValue());

		if ((key = outputDefaults.getProperty("Debugging.JDBCDataSource")) != null) bJDBCDSDebug = (new Boolean(key)).booleanValue();
		else bJDBCDSDebug = new Boolean(false).booleanValue();
		
		if ((key = outputDefaults.getProperty("Debugging.Engine")) != null) bEngineDebug = (new Boolean(key)).booleanValue();
		else bEngineDebug = new Boolean(false).booleanValue();
		
		if ((key = outputDefaults.getProperty("Debugging.GUI")) != null) bGUIDebug = (new Boolean(key)).booleanValue();
		else bGUIDebug = new Boolean(false).booleanValue();
		
		try {
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.out.println("DONE");
	}
	
	/**
	 * Reads the export settings with the same four-step lookup as readGeneralProperties, then
	 * normalises each key. Any exception in the lookup or the parsing, including a null stream
	 * reaching load, falls through to a built-in set of string defaults. The file is read again on
	 * every call; getDefaultExportProperties is the cached entry point.
	 */
	public static Properties loadDefaultExportProperties() {
		Properties defaultOutputProperties = null;
		InputStream is = null;
		String sFileORUrl = getPathForExportSettings();
		String key = null;

		debugMessage("Loading Export settings ... ");
		
		//try as a resource
		try {
		if (sFileORUrl == null) sFileORUrl = "/ERWOutput.properties";
		
		Class cls = Globals.class;
		is = cls.getResourceAsStream(sFileORUrl);
	
		if(sFileORUrl.startsWith("/")) {
			sFileORUrl = sFileORUrl.substring(1);
		}
	
		//try as a system resource
		if(is == null) {
			is = ClassLoader.getSystemResourceAsStream(sFileORUrl);
		}
		
		//try as a URL or a file
		if(is == null) {
			if (ESLStaticFuncs.isURL(sFileORUrl)) {
				URL url = new URL(sFileORUrl);
				java.net.URLConnection uc = url.openConnection();
				is = uc.getInputStream();
			} else {
				is = new FileInputStream(sFileORUrl);
			}
		}

		Properties pTemp = new Properties();
		pTemp.load(is);
		try { is.close(); } catch (Exception ex) { ex.printStackTrace(); }
		
		Properties pConverted = new Properties();
		Enumeration e = pTemp.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) e.nextElement();
			Object oValue = pTemp.get(sKey);
			
			// Keys are normalised so that, for example, "pdf.show.toc" becomes "PDF_SHOW_TOC",
			// which matches the names used in the built-in defaults.
			sKey = sKey.replace('.','_');
			sKey = sKey.toUpperCase();
			pConverted.put(sKey, oValue);
		}
		pTemp = (Properties) pConverted.clone();
		
		// This second pass finds no dots left, because the loop above has already replaced them.
		defaultOutputProperties = convertDotsToUnderscores(pTemp);
		
		return defaultOutputProperties;
		
		} catch(Exception exc) {
			// From here on the values are strings only; the conversion to objects happens in
			// getDefaultExportProperties.
			debugMessageLN("\nWARNING : Unable to load " + sFileORUrl + " using system defaults");
		
			defaultOutputProperties = new Properties();
		
			// default values to be used in all export types
			defaultOutputProperties.put("ALL_REPORTTITLE", "Enterprise Reports(TM) " + getVersion() + " for Java(TM)");	
			defaultOutputProperties.put("ALL_AUTHOR", "Enterprise Reports" + getVersion());
			defaultOutputProperties.put("ALL_REPORTCOMMENTS", "This report has been generated by Examplesoft Report Writer.");

			// HTML settings
			defaultOutputProperties.put("HTML_ZIPPED_OUTPUT", "false");
			
			// PDF settings
			defaultOutputProperties.put("PDF_ZIPPED_OUTPUT", "false");

			// DHTML settings
			defaultOutputProperties.put("DHTML_ZIPPED_OUTPUT", "false");

			// HTML settings
			defaultOutputProperties.put("HTML_SHOW_TOC", "false");

			// PDF settings
			defaultOutputProperties.put("PDF_SHOW_TOC", "false");

			// DHTML settings
			defaultOutputProperties.put("DHTML_SHOW_TOC", "false");

			// PDF settings
			defaultOutputProperties.put("PDF_SUBJECT", "");
			// Magnification values are numeric strings; what they mean is decided by the export
			// code that reads them.
			defaultOutputProperties.put("PDF_MAGNIFICATION", "0");
			defaultOutputProperties.put("PDF_MAGNIFICATION_PERCENT", "0");
			defaultOutputProperties.put("PDF_SHOW_URL", "false");

			// HTML settings
			defaultOutputProperties.put("HTML_PRESERVE_COLOR", "true");
			
			// DHTML settings
			defaultOutputProperties.put("DHTML_PRESERVE_COLOR", "true");

			// HTML settings
			defaultOutputProperties.put("HTML_PRESERVE_FONT", "true");
			
			// DHTML settings
			defaultOutputProperties.put("DHTML_PRESERVE_FONT", "true");

			// HTML settings
			defaultOutputProperties.put("HTML_PRESERVE_PAGE_BREAK", "false");
			
			// DHTML settings
			defaultOutputProperties.put("DHTML_PRESERVE_PAGE_BREAK", "false");
	
			// HTML settings
			defaultOutputProperties.put("HTML_CACHE", "false");

			// DHTML settings
			defaultOutputProperties.put("DHTML_CACHE", "false");
			
			// HTML settings
			defaultOutputProperties.put("HTML_CHARSET", "iso-8859-1");

			// DHTML settings
			defaultOutputProperties.put("DHTML_CHARSET", "iso-8859-1");
			
			// CSV settings
			defaultOutputProperties.put("CSV_SEPARATOR", ",");
			// The CSV text qualifier is a single double-quote character.
			defaultOutputProperties.put("CSV_TEXTQUALIFIER", "\"");

			// DHTML settings
			defaultOutputProperties.put("DHTML_TARGET_BROWSER", "NS");

			// E-mail settings
			defaultOutputProperties.put("EMAIL_SMTPSERVER", "mail.from.this.server");
			// The e-mail entries are placeholder samples, not working settings.
			defaultOutputProperties.put("EMAIL_SENDER", "test_Sender");
			defaultOutputProperties.put("EMAIL_RECIPIENTS", "sample_Recipient one, Sample_Recipient two");
			defaultOutputProperties.put("EMAIL_SUBJECT", "Sample_Subject");
			defaultOutputProperties.put("EMAIL_NOTES", "Sample_Notes");
			defaultOutputProperties.put("EMAIL_REPORTTYPES", "0");
			defaultOutputProperties.put("EMAIL_ATTACHMENTS", "Sample_Attachment, Sample_Attachment two");

			return defaultOutputProperties;
		}
					
	}
	
  /**
   * Lazy accessor: the first call loads the export defaults and passes them through
   * ESLStaticFuncs.convertExportPropertiesToObjects, and later calls return the same cached
   * object. A set supplied through setDefaultExportProperties is returned as it is, without that
   * conversion.
   */
  public static Properties getDefaultExportProperties() {
    
    if (htDefaultExportProperties != null) return htDefaultExportProperties;
    else htDefaultExportProperties = loadDefaultExportProperties();
    
    htDefaultExportProperties = ESLStaticFuncs.convertExportPropertiesToObjects(htDefaultExportProperties);
    
    return htDefaultExportProperties;
  }

	public static void setDefaultExportProperties(Properties exportProperties) {
		
		// Replaces the cache outright; later getDefaultExportProperties calls return exactly this
		// object.
		htDefaultExportProperties = exportProperties;

	}  

  /**
   * Copies every entry under a key whose dots are replaced by underscores, for example "a.b" to
   * "a_b"; the values are shared, not copied. If two keys map to the same name, the one enumerated
   * last wins.
   */
  private static Properties convertDotsToUnderscores(Properties pOriginal) {

    Properties pConverted = new Properties();

    Enumeration e = pOriginal.keys();
    while (e.hasMoreElements()) {

      String sKey = (String) e.nextElement();

      pConverted.put(sKey.replace('.', '_'), pOriginal.get(sKey));

    }

    return pConverted;
  }

  public static String getDefaultBrowser () {
	  return sDefaultBrowser;
  }

  public static String getPDFViewerPath () {
	  return sPDFViewerPath;
  }
  
  public static String getMailApplicationPath() {
	  return sMailApplicationPath;
  }
  
  /**
   * The mail server, sender, recipients and report types keep their initial empty values here;
   * this class has no code that assigns them.
   */
  public static String getMailServer() {
	  return sMailServer;
  }

  public static String getMailSender () {
	  return sMailSender;
  } 

  public static String getMailRecipients () {
	  return sMailRecipients;
  }  

  public static int getMailReportTypes() {
	  return iMailReportTypes;
  }
  
  public static boolean getDebugGeneral() {
	  return bGeneralDebug;
  }

  public static boolean getDebugADS() {
	  return bADSDebug;
  }

  public static boolean getDebugJDBCDS() {
	  return bJDBCDSDebug;
  }
  
  public static boolean getDebugEngine() {
	  return bEngineDebug;
  }
  
  public static boolean getDebugGUI() {
	  return bGUIDebug;
  }
  
  public static void setDebugGeneral(boolean bDebugGeneral) {
	  bGeneralDebug = bDebugGeneral;
  }

  /**
   * Keeps AppDataHandler's own debug mode in step with the flag returned by getDebugADS.
   */
  public static void setDebugADS(boolean bDebugADS) {
	  AppDataHandler.setDebugMode(bDebugADS);
	  bADSDebug = bDebugADS;
  }

  public static void setDebugJDBCDS(boolean bDebugJDBCDS) {
	  bJDBCDSDebug = bDebugJDBCDS;
  }
  
  public static void setDebugEngine(boolean bDebugEngine) {
	  bEngineDebug = bDebugEngine;
  }
  
  public static void setDebugGUI(boolean bDebugGUI) {
	  bGUIDebug = bDebugGUI;
  }
  
  public static String getOperatingSystemName() {

	return System.getProperty("os.name");
  }

  public static String getCurrentWorkingDirectory() {

	return System.getProperty("user.dir");
  }

  public static String getFileSeparator() {

	return System.getProperty("file.separator");
  }

  /**
   * Created on first use and cached: Windows systems get Dialog at 11 points, and any other system
   * gets Serif at 12. The check is on the start of the os.name property.
   */
  public static Font getDefaultFont() {
		if (erwDefaultFont == null) {
			if (getOperatingSystemName().startsWith("Windows")) {
				erwDefaultFont = createFont(null, "Dialog", Font.PLAIN, 11);
			} else {
				erwDefaultFont = createFont(null, "Serif", Font.PLAIN, 12);
			}
		}
		
		return erwDefaultFont;
  }

  /**
   * oOwner is not used; the font depends only on the name, style and size.
   */
  public static Font createFont(Object oOwner, String sName, int iStyle, int iSize) {

	return new Font(sName, iStyle, iSize);
  }

  public static Component getComponent() {

	return c;
  }

  /**
   * The cast truncates toward zero, so 1.5 inches at 72 gives 108, while 0.999 inches at 100 gives
   * 99 rather than 100.
   */
  public static int inchesToPixels(double inches, double resolution) {

	return (int) (resolution * inches);
  }

  public static double pixelsToInches(int pixels, double resolution) {

	// The int is widened to double, so the result keeps its fraction: 100 pixels at 72 gives about
	// 1.389 inches.
	return (pixels / resolution);
  }

  /**
   * Each coordinate is scaled and truncated separately, so the width is not derived from the
   * truncated edges.
   */
  public static Rectangle inchesToPixels(double x, double y, double w, double h, double resolution) {

	Rectangle r = new Rectangle((int) (x * resolution),(int) (y * resolution),(int) (w * resolution),(int) (h * resolution));
	return r;
  }

  public static Rectangle inchesToPixels(Bounds b, double resolution) {

	Rectangle r = new Rectangle((int) (b.x * resolution),(int) (b.y * resolution),(int) (b.width * resolution),(int) (b.height * resolution));
	return r;
  }
  
  /**
   * Returns the label for the current licence mode. BOLERO falls to the default branch, although
   * the static block has already replaced that mode by the time callers run.
   */
  public static String getL() {
		switch (lic) {
		case EVALUATION:
			// The evaluation label reports this fixed figure of 30 days, which is independent of
			// the 180 days used for the deadline in the static block.
			int d = 30;
			return d + " Day E" + "val" + "uat" + "ion";
		case RESELLER:
			return "Resller Copy.";
		default: /* LICENSED */
			return "Licensed";
		}
	}

  public static boolean isMicrosoft() {

	// Relies on vendor, which the static block reads from the java.vendor system property.
	return vendor.startsWith("Microsoft");
  }

  /**
   * Every debug helper below checks the general flag first, so with debugging off they print
   * nothing.
   */
  public static void debugMessage(Object sMsg) {
	  if (!getDebugMode()) return;
	  System.out.print(sMsg);
  }

  public static void debugMessageLN(Object sMsg) {
	  if (!getDebugMode()) return;
	  System.out.println(sMsg);
  }

  public static void debugMessageLN() {
	  if (!getDebugMode()) return;
	  System.out.println();
  }
  
  /**
   * Debug mode is simply another name for the general debug flag.
   */
  public static void setDebugMode(boolean b) {
	  setDebugGeneral(b);
  }
  
  public static boolean getDebugMode() {
	  return getDebugGeneral();
  }
  
  public static void traceError(Exception ex) {
	  if (getDebugMode()) ex.printStackTrace();
  }
  
  public static void setClipRatio(float r) {

	clipRatio = r;
  }

  /**
   * Scales the position and size by clipRatio before truncating: with a ratio of 0.5, the values
   * (10, 20, 100, 50) become a clip of (5, 10, 50, 25).
   */
  public static void setClip(Graphics g, int x, int y, int width, int height) {

	g.setClip((int) (x * clipRatio),(int) (y * clipRatio),(int) (width * clipRatio),(int) (height * clipRatio));
  }

  public static void setControlInsets(Insets i) {

	insets = i;
  }

  public static Insets getControlInsets() {

	// Both inset sets start at 2 on every side; only the screen set can be replaced, through
	// setControlInsets.
	return (bPrinting ? pInsets : insets);
  }

  public static boolean isPrinting() {

	return bPrinting;
  }

  public static Color getBackground() {

	return cBack;
  }

  public static Toolkit getDefaultToolkit() {

	return Toolkit.getDefaultToolkit();
  }

  /**
   * Writes the stack trace into memory and passes it to MsgDiags with the owner frame; the trace
   * text is taken before the streams are closed. Any failure while doing so is only printed to
   * standard error.
   */
  public static void handleException(Frame f, Exception ex) {
	  try {
		ByteArrayOutputStream bosStackTrace = new ByteArrayOutputStream();
		PrintWriter pStackTrace = new PrintWriter(bosStackTrace);
		ex.printStackTrace(pStackTrace);
		pStackTrace.flush();
		bosStackTrace.flush();

		MsgDiags mdEx = new MsgDiags(f, bosStackTrace.toString());
		pStackTrace.close();
		bosStackTrace.close();
	  } catch(Exception e) {
		e.printStackTrace();
	  }
  }

  public static void setPathForDesignerResources(String sFileORUrl) {
	  sDesignerResources = sFileORUrl;
  }
  
  public static String getPathForDesignerResources() {
	  return sDesignerResources;
  }
  
  public static void setPathForGlobalResources(String sFileORUrl) {
	  sGlobalResources = sFileORUrl;
  }
  
  public static String getPathForGlobalResources() {
	  return sGlobalResources;
  }

  public static void setPathForDesignerSettings(String sFileORUrl) {
      sDesignerSettings = sFileORUrl;
  } 
  
  public static String getPathForDesignerSettings() {
      return sDesignerSettings;
  } 

  public static void setPathForExportSettings(String sFileORUrl) {
      sExportSettings = sFileORUrl;
  } 
  
  public static String getPathForExportSettings() {
      return sExportSettings;
  } 

  public static void setPathForOutputSettings(String sFileORUrl) {
      sOutputSettings = sFileORUrl;
  } 
  
  public static String getPathForOutputSettings() {
      return sOutputSettings;
  } 

  public static void setPathForFontSettings(String sFileORUrl) {
      sFontSettings = sFileORUrl;
  } 
  
  public static String getPathForFontSettings() {
      return sFontSettings;
  } 
  
  /**
   * Reads the licence file through the same class-resource, system-resource, URL and file lookup,
   * takes the first entry that ESLStaticFuncs recovers from LICENSE_SERIAL, and compares it with
   * the local host address followed by the version string. A null path, a missing stream or a
   * mismatch makes it throw a RuntimeException; modes other than LICENSED skip the check.
   */
  private static void validateSerial() throws Exception {
  	boolean bFailed = false;

  	if (sLicenseSerial == null && LICENSED == lic) {
  		bFailed = true;
  	}

  	if (bFailed == false && LICENSED == lic) {
  		/*******************************************************
  		Check the license serial against this host's address
  		********************************************************/
  		String sPath = new String(sLicenseSerial);
  		Class cls = Globals.class;
  		InputStream is = cls.getResourceAsStream(sPath);

  		if(sPath.startsWith("/")) {
  			sPath = sPath.substring(1);
  		}
  		
  		//try as a system resource
  		if(is == null) {
  			is = ClassLoader.getSystemResourceAsStream(sPath);
  		}

  		//try as a URL or a file
  		if(is == null) {		
  			if (ESLStaticFuncs.isURL(sPath)) {
  				URL url = new URL(sPath);
  				java.net.URLConnection uc = url.openConnection();
  				is = uc.getInputStream();
  			} else {
  				is = new FileInputStream(sPath);
  			}
  		}
  		
  		if (is != null) {
  			Properties pLic = new Properties();
  			pLic.load(is);
  			
			// The expected value joins the host address and the trimmed version string with no
			// separator between them.
			String sIP = InetAddress.getLocalHost().getHostAddress() + getVersion().trim();
  			String sEncrIP = pLic.getProperty("LICENSE_SERIAL");

  			Vector vLicIP = ESLStaticFuncs.decryptEntries(ESLStaticFuncs.unprotect(sEncrIP));
  			// Only the first decrypted entry is compared; any further entries are ignored.
  			String sLicIP = (String) vLicIP.firstElement();

  			debugMessage("Verifying " + sLicIP + " against " + sIP + " ... ");
  			if (!sIP.equals(sLicIP)) {
  				bFailed = true;
  			}
  			debugMessageLN((!bFailed ? "OK" : "FAILED"));

  		} else bFailed = true;
  	}
  	
  	if (bFailed) {
  		throw new RuntimeException("FAILED Verification");
  	}
  }
  
	/**
	 * Reads the public MAGIC_CONSTRUCTION_ID field and calls getConstructionID on a new instance
	 * made with the no-argument constructor. It returns true only when both results are equal Long
	 * values. Any reflection or cast failure prints a stack trace and counts as no match.
	 */
	private static boolean matchBoleroConstructionIds(Class cBolero) {
		try {
			Field field = cBolero.getField("MAGIC_CONSTRUCTION_ID");
			Method method = cBolero.getMethod("getConstructionID", null);
			Object oBolero = cBolero.newInstance();
			Object[] oNoParms = {};
			Long magicID = (Long)field.get(oBolero);
			Long constructionID = (Long)method.invoke(oBolero, oNoParms);
			return magicID.equals(constructionID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Uses the default-locale currency formatter created by the static block, so the symbol,
	 * grouping and rounding follow that locale.
	 */
	public static String getCurrencyString(double dCurrency) {
		
		return dfCurrencyFormat.format(dCurrency);
		
	}	
}
