/*
 * Builds a five-tab wizard dialog that collects JDBC connection details, table choices and output
 * options, then turns them into the source text of a Java class. The constructor builds an
 * information page and four sheets, registers itself as the wizard listener and shows the dialog.
 * Each tab change comes back through wzTabChangedNotification, which refuses to open the tables,
 * misc or code tab unless the connection sheet holds a connected handler. Entering the code tab
 * also runs the misc sheet's validation before asking the code sheet to generate. generateCode
 * reads the sheets' current values and concatenates them into one string of generated source.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JFrame;

/**
 * Implements WizardListener so the WizardBase built in the constructor can report tab changes,
 * cancel and finish back to this object.
 */
public class JDBCCodeWizardDlg 
		implements WizardListener{
	/**
	 * Set once in the constructor; the listener methods receive their own wb parameter, which
	 * shadows this field inside them.
	 */
	WizardBase wb = null;
	InfoCanvas ic = null;

	/**
	 * The sheets are kept as fields because both the tab handler and generateCode read their state
	 * after construction; sheet2.jh is read directly as the connection handler.
	 */
	WZ_jdbcInfo_Sheet2 sheet2 = null;
	WZ_jdbcTables_Sheet3 sheet3 = null;
	WZ_jdbcmisc_sheet4 sheet4 = null;
	WZ_jdbccode_sheet5 sheet5 = null;

	public JDBCCodeWizardDlg(Frame f) {
		// The wizard must exist before any tab is added, since every sheet is attached through
		// wb.addTab.
		wb = new WizardBase(f, "JDBC Code Wizard");
		wb.setFont(Globals.getDefaultFont());
		
		String sPackage = "com.gardalia.erw.designer.imgfiles";
		Image img = ImageBank.getImage(sPackage, "help.gif");
		String label = "<FONT face=\"Dialog\" size=\"14\"><COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\"><B>Generate JDBC Connection Code</B><P><P><FONT face=\"Dialog\" size=\"12\">" +
			"This wizard will take you through the process of defining your JDBC database connectivity to your application and use ERW for reporting from the database. Once the connectivity is defined, Java code will be produced that you can simply cut and paste into your source file." +
			"<P><P>Once you cut and paste the ERW generated source code, there will be several methods that you will have to finish before you can use ERW for application reporting. Please follow the documentation in the source code that is created and implement the necessary methods, compile the code and run your application again" ;
		
		ic = new InfoCanvas(label, 400, 350, null);
		wb.addTab(ic, "Information", img);
		sheet2 = new WZ_jdbcInfo_Sheet2();
		wb.addTab(sheet2, "JDBC Connection");

		sheet3 = new WZ_jdbcTables_Sheet3();
		wb.addTab(sheet3, "Tables");
		
		sheet4 = new WZ_jdbcmisc_sheet4();
		wb.addTab(sheet4, "Misc");
		
		// Only the code sheet receives a reference back to this dialog.
		sheet5 = new WZ_jdbccode_sheet5(this);
		wb.addTab(sheet5, "Code");

		// The listener is registered before showDialog, so tab changes made once the dialog is on
		// screen reach wzTabChangedNotification.
		wb.addWizardListener(this);
		wb.showDialog();
	}

	// Sheets after the connection sheet need a live connection; otherwise go back to the previous sheet
	public void wzTabChangedNotification(WizardBase wb,Component cOld,Component cNew)
	{
		// The three target checks are independent ifs; each failing path calls showTab(cOld) and
		// returns, so nothing further runs for that change.
		if(cNew == sheet5)
		{
			// Any exception from the handler check is handled exactly like a missing connection:
			// the same message is shown and the user is returned to the previous tab.
			try
			{
				// The empty branch means a connected handler simply lets execution continue; only
				// the negative case does work.
				if( sheet2.jh != null && sheet2.jh.isConnected())
				{}
				else
				{
					new ESLMsgBox(
							ESLStaticFuncs.getFrameHandle(wb),"Error !!!",
							"Please Connect to a datasource first",ESLMsgBox.FATALCROSS,
							ESLMsgBox.OK);
					// showTab is called on the wizard passed in, not the field, and returning to
					// cOld undoes the attempted move.
					wb.showTab(cOld);
					return; 
				}
			}
			catch(Exception ex)
			{
				new ESLMsgBox(
						ESLStaticFuncs.getFrameHandle(wb),
						"Error !!!","Please Connect to a datasource first", 
						ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
				wb.showTab(cOld);
				return;
			}
			
			// validateAdvance signals success with null; any non-null string is shown as the error
			// text and the move is undone.
			String str = sheet4.validateAdvance(wb);
			if(str != null)
			{
				new ESLMsgBox(
							ESLStaticFuncs.getFrameHandle(wb),"Error !!!",
							str,ESLMsgBox.FATALCROSS,
							ESLMsgBox.OK);
				wb.showTab(cOld);
				return; 	
			}
			else
			{
				// Code is generated only after the connection check and the misc validation have
				// both passed, so the code tab never shows output built from an unconnected
				// handler.
				sheet5.generateCode();
			}

		}

		// Entering the misc tab needs the same connection check but no validation or generation.
		if(cNew == sheet4)
		{
			try
			{
				if( sheet2.jh != null && sheet2.jh.isConnected())
				{}
				else
				{
					new ESLMsgBox(
							ESLStaticFuncs.getFrameHandle(wb),"Error !!!",
							"Please Connect to a datasource first",ESLMsgBox.FATALCROSS,
							ESLMsgBox.OK);
					wb.showTab(cOld);
					return; 
				}
			}
			catch(Exception ex)
			{
				new ESLMsgBox(
						ESLStaticFuncs.getFrameHandle(wb),
						"Error !!!","Please Connect to a datasource first", 
						ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
				wb.showTab(cOld);
				return;
			}
		}
		// Entering the tables tab repeats the connection check before the table lists are
		// refreshed.
		if(cNew == sheet3)
		{
			try
			{
				if( sheet2.jh != null && sheet2.jh.isConnected())
				{}
				else
				{
					new ESLMsgBox(
							ESLStaticFuncs.getFrameHandle(wb),"Error !!!",
							"Please Connect to a datasource first",ESLMsgBox.FATALCROSS,
							ESLMsgBox.OK);
					wb.showTab(cOld);
					return; 
				}
			}
			catch(Exception ex)
			{
				new ESLMsgBox(
						ESLStaticFuncs.getFrameHandle(wb),
						"Error !!!","Please Connect to a datasource first", 
						ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
				wb.showTab(cOld);
				return;
			}
			
			// The tables sheet is refreshed only when the user arrives directly from the
			// connection sheet; arriving from misc or code keeps the lists and selections already
			// shown.
			if(cOld == sheet2)	
			{	
				try
				{
					// This is a diagnostic line; if isConnected throws here, the trace is printed
					// and the refresh below still runs.
					Globals.debugMessageLN("jdbchandler connected = " + sheet2.jh.isConnected());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				// The new connection is handed to the tables sheet first, and then its list boxes
				// are refreshed.
				sheet3.updateConnection(sheet2.getConnection());
				sheet3.updateListBoxes();
			}
		}
	}

	/**
	 * Cancel and finish need no handling here; the connection held by the connection sheet is not
	 * touched by either.
	 */
	public void wzCancelled(WizardBase wb,Component cLast){}
	public void wzFinished(WizardBase wb,Component cLast){}

	/**
	 * Returns the full generated class as one string; a null fileName defaults to "MyApp.java",
	 * which yields a class named MyApp.
	 */
	String generateCode(String fileName)
	{
		if(fileName == null)
			fileName = "MyApp.java";

		String scode = "", sClassName = fileName, sFileSeparator;
		int iDot;
		// The directory part is removed before the extension is cut at the first dot, e.g.
		// "src/Report.java" becomes "Report.java" and then "Report".
		// Only the separator returned by Globals is recognised when stripping the directory part.
		sFileSeparator = Globals.getFileSeparator();
		if(sClassName.indexOf(sFileSeparator) != -1)
			sClassName = sClassName.substring(sClassName.lastIndexOf(sFileSeparator)+1);

		// The cut is at the first dot, so "Report.v2.java" gives the class name "Report".
		iDot = sClassName.indexOf(".");
		if(iDot != -1)
			sClassName = sClassName.substring(0,iDot);

		// Every fragment is appended to scode in output order, and most start with "\n" plus tabs
		// to supply the generated line breaks and indentation.
		scode += "//This sample code has been automatically generated by ERW\n\n";
		scode += "import java.awt.*;\n";
		scode += "import java.awt.event.*;\n";
		scode += "import javax.swing.*;\n";
		scode += "import java.util.Vector;\n";
		
		scode += "\nimport com.gardalia.erw.engine.*;\n";
		scode += "import com.gardalia.erw.designer.ERWGui; //Comment this out at deployment time\n";
		scode += "import com.gardalia.erw.client.ERWClient;\n";
		scode += "import com.gardalia.erw.common.IViewerInterface;\n";
		scode += "import com.gardalia.erw.engine.lib.ESLConstants;\n";
		scode += "import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.*;\n";

		// The derived name is used as the class name and again in main's constructor call.
		scode += "\npublic class " + sClassName;

		scode += "\n{";
		scode += "\n\tERW erw = null;";
		scode += "\n\tERWGui gui = null; //Comment this out at deployment time";
		scode += "\n\tERWClient ec = null;";

		scode += "\n\n\tpublic static void main(String[] args)";
		scode += "\n\t{";
		scode += "\n\t\ttry";
		scode += "\n\t\t{";
		scode += "\n\t\t\t(new " + sClassName + "()).setupReportWriter();";
		scode += "\n\t\t}";
		scode += "\n\t\tcatch(Exception ex)";
		scode += "\n\t\t{";
		scode += "\n\t\t\tex.printStackTrace();";
		scode += "\n\t\t}";
		scode += "\n\t}";

		scode += "\n\n\tpublic void setupReportWriter() throws Exception";
		scode += "\n\t{";

			scode += "\n\t\t/**";
			scode += "\n\t\t * Instantiate ERW";
			scode += "\n\t\t */";
			scode += "\n\t\terw = new ERW();";

			scode += "\n\n\t\t/**";
			scode += "\n\t\t * Instantiate a JDBC data source and connect to it";
			scode += "\n\t\t */";
			scode += "\n\t\tJDBCHandler jh = new JDBCHandler();";

			// The connection sheet's user name, password, driver and URL are inserted verbatim
			// between double quotes as string literals in the generated code.
			scode += "\n\t\tString sUsername = \"" + sheet2.getUserName()
										+ "\"; //The JDBC username";
			scode += "\n\t\tString sPassword = \"" + sheet2.getPassword()
										+ "\"; //The JDBC password";
			scode += "\n\t\tString sDriver = \"" + sheet2.getDriver()
										+ "\"; //The JDBC Driver name";
			scode += "\n\t\tString sURL = \"" + sheet2.getURL()
										+ "\"; //The JDBC URL";
			scode += "\n\t\tjh.makeSelective();";
			// The final connect argument is the negation of the selection test below; for example,
			// tables selected but no checkbox ticked gives "true", and both present gives "false".
			scode += "\n\t\tjh.connect(sDriver, sURL, sUsername, sPassword, "
									+ (!sheet3.hasSelectedItems() || !sheet3.anyCheckBoxSelected()) + ");";
		
			// Uses the same two conditions as the connect argument, so this selective-table block
			// is emitted exactly when connect received false.
			if(sheet3.hasSelectedItems() && sheet3.anyCheckBoxSelected())
			{
	
				scode += "\n\n\t\t/**";
				scode += "\n\t\t * Since you have want to register some selected tables";
				scode +=  "\n\t\t * Store the list of tables that you want to register";
				scode += "\n\t\t * in a vector and pass the vector to the setSelectiveProperties()";
				scode += "\n\t\t * method of JDBCHandler as the second paramter";
				scode += "\n\t\t * You also need to specify the type of tables that you require";
				scode += "\n\t\t * This is the first parameter of the method";
				scode += "\n\t\t */";

				scode += "\n\n\t\t /**";
				scode += "\n\t\t * Determine the type of tables that you want to retrieve";
				scode += "\n\t\t */";

				scode += "int tableTypes = 0;";

				// Each ticked table type adds one line to the generated sum; if none are ticked,
				// tableTypes stays 0 in the generated code.
				if(sheet3.getTables())
				scode += "\n\t\ttableTypes += jh.TABLE; //Select all Tables";
				if(sheet3.getSystemTables())
				scode += "\n\t\ttableTypes += jh.SYSTEM; //Select all System Tables";
				if(sheet3.getViews())
				scode += "\n\t\ttableTypes += jh.VIEW; //Select all Views";
				if(sheet3.getAliases())
				scode += "\n\t\ttableTypes += jh.ALIAS; //Select all Aliases";
				if(sheet3.getSynonyms())
				scode += "\n\t\ttableTypes += jh.SYNONYM; //Select all Synonyms";

				scode += "\n\n\t\t/**";
				scode += "\n\t\t * Specify all the tables that you want selected";
				scode += "\n\t\t */";

				scode += "\n\t\tVector vTables = new Vector();";

				// One addElement line is emitted per selected table in array order; an empty array
				// produces an empty vector.
				String [] selTables = sheet3.getSelectedTables();
				for(int n=0;n<selTables.length;n++)
				{
					scode += "\n\t\tvTables.addElement(\"" + selTables[n] + "\");";
				}

				// The same vector is passed both to setSelectiveProperties with the type mask and
				// to useTables.
				scode += "\n\t\tjh.setSelectiveProperties(tableTypes, vTables);";
				scode += "\n\t\tjh.useTables(vTables);";

			}

			scode += "\n\n\t\t/**";
			scode += "\n\t\t * Register the data source with ERW; must be inside a try catch block";
			scode += "\n\t\t */";
			scode += "\n\t\ttry";
			scode += "\n\t\t{";

			scode += "\n\t\t\terw.setDataSource(jh);";
			scode += "\n\t\t}";
			scode += "\n\t\tcatch(Exception ex)";
			scode += "\n\t\t{";
			scode += "\n\t\t\tex.printStackTrace();";
			scode += "\n\t\t}";

			scode += "\n\n\t\t/**";
			scode += "\n\t\t * Once the data source is successfully registered";
			scode += "\n\t\t * You can open a template if required and generate your report";
			scode += "\n\t\t * generate your report by calling developReports() or deployReportWriter()";
			scode += "\n\t\t */";



			// Backslashes in the template path are doubled so the Java literal reproduces the
			// path; for example C:\rep\a.erw is written as "C:\\rep\\a.erw".
			if(sheet4.getTemplateFile() != null)
			{
				scode += "\n\n\t\t/**";
				scode += "\n\t\t * Load the template file";
				scode += "\n\t\t */";
				scode += "\n\t\terw.readTemplate(\"" + ESLStaticFuncs.searchAndReplace(sheet4.getTemplateFile(), "\\", "\\\\") + "\");";
				// The template-editing stub is only reachable when a template file was chosen,
				// since it sits inside that branch.
				if(sheet4.isModifyTemplate())
				{
					scode += "\n\n\t\t/**";
					scode += "\n\t\t * Modify template here. You will need to know the control ids of the";
					scode += "\n\t\t * controls you wish to modify. The TemplateManager class API is used to modify templates";
					scode += "\n\t\t */";
					scode += "\n\t\tTemplateManager tm = erw.getTemplateManager();";
					scode += "\n\t\t// get/setProperties methods here using tm.get/set methods";
				}
			}

			scode += "\n\n\t\t/**";
			scode += "\n\t\t * developReports() is used for bringing up the gui so that you can design new reports";
			scode += "\n\t\t */";
			// The generated setup calls developReports, while deployReportWriter is emitted
			// commented out for the user to switch over.
			scode += "\n\t\tdevelopReports(jh);";

			scode += "\n\n\t\t/**";
			scode += "\n\t\t * If reports have been developed and you are deploying the report writer,";
			scode += "\n\t\t * comment out the above line and all references to ERWGui.";
			scode += "\n\t\t * Make sure your application compiles without the ERWDesigner.jar in the classPath";
			scode += "\n\t\t * Then uncomment out the line below and modify the deployReportWriter() method as needed";
			scode += "\n\t\t */";
			scode += "\n\t\t//deployReportWriter(jh);";


		scode += "\n\t}";

		// developReports is emitted whatever the sheet settings; only its template part below is
		// conditional.
		scode += "\n\n\tpublic void developReports(JDBCHandler jh)";
		scode += "\n\t{";
			scode += "\n\t\t/**";
			scode += "\n\t\t * Instantiate ERWGui which contains both the designer and the viewer";
			scode += "\n\t\t */";

		scode += "\n\t\tJFrame mf = new JFrame();";
		scode += "\n\t\tgui = new ERWGui(mf, erw, true, true);";
		scode += "\n\t\tgui.setDefaultExitMode(ESLConstants.DISPOSE_WINDOW);";
		scode += "\n\t\tgui.addDataSource(jh);";
		scode += "\n\t\tgui.setActiveDataSource(jh);";

			// Repeats the template-file condition from setupReportWriter, with the same backslash
			// doubling for the path literal.
			if(sheet4.getTemplateFile() != null)
			{
			scode += "\n\n\t\t/**";
			scode += "\n\t\t * Update the gui with the Template file";
			scode += "\n\t\t */";
			scode += "\n\t\ttry";
			scode += "\n\t\t{";
			scode += "\n\t\tgui.updateDesigner();";
			scode += "\n\t\tgui.setTemplateFile(\"" + ESLStaticFuncs.searchAndReplace(sheet4.getTemplateFile(), "\\", "\\\\") + "\");";
			scode += "\n\t\t}";
			scode += "\n\t\tcatch(Exception ex)";
			scode += "\n\t\t{";
			scode += "\n\t\tex.printStackTrace();";
			scode += "\n\t\t}";
			}

		scode += "\n\t\tmf.getContentPane ().setLayout(new BorderLayout());";
		scode += "\n\t\tmf.getContentPane ().add(gui, \"Center\");";
		scode += "\n\t\tmf.addWindowListener (new WindowAdapter ()";
		scode += "\n\t\t\t{";
		scode += "\n\t\t\t\tpublic void windowClosing (WindowEvent ev)";
		scode += "\n\t\t\t\t{";
		// Closing the generated designer frame ends the whole process through System.exit.
		scode += "\n\t\t\t\t\tSystem.exit (0);";
		scode += "\n\t\t\t\t}";
		scode += "\n\t\t\t});";

		scode += "\n\t\tmf.pack();";
		scode += "\n\t\tmf.setVisible(true);";

		scode += "\n\t}";

		// The device name is read once and compared with equals, so a null value would throw at
		// the first comparison below.
		String outputDevice = sheet4.getOutputDevice();

		scode += "\n\n\tpublic void deployReportWriter(JDBCHandler jh) throws Exception";
		scode += "\n\t{";
			scode += "\n\t\tec = new ERWClient();";

		scode += "\n\n\t\t/**";
		scode += "\n\t\t * Load Report Template from a file; if you haven't already loaded it";
		scode += "\n\t\t * in the setupReportWriter() method";
		scode += "\n\t\t */";
		scode += "\n\t\t//erw.readTemplate(\"template1.erw\");";

		scode += "\n\n\t\t/**";
		scode += "\n\t\t * Execute report and get raw report data";
		scode += "\n\t\t */";
		scode += "\n\t\tIViewerInterface ivi = erw.generateReport();";

		scode += "\n\n\t\t/**";
		scode += "\n\t\t * Set Report Data to ERWClient for output generation";
		scode += "\n\t\t */";
		// Only the Preview device passes the client's preview device here; every other device
		// passes null.
		scode += "\n\t\tec.setReportData(ivi, " + (outputDevice.equals("Preview")?"ec.getPreviewDevice()":"null") + ");";
		scode += "\n\n\t\t/**";
		scode += "\n\t\t * Generate output to appropriate device";
		// The selected device name is written into the generated comment text.
		scode += "\n\t\t * Currently the Selected output device is " + sheet4.getOutputDevice();
		scode += "\n\t\t */";

		// Devices are matched by exact, case-sensitive names; a value matching none of the
		// branches emits no output calls, leaving only the setup lines in deployReportWriter.
		if(outputDevice.equals("Preview"))
		{
			// In the Preview branch the table-of-contents flag only adds the prv_showTOC call.
			if(sheet4.isTOC())
			scode += "\n\t\tec.prv_showTOC();";

			scode += "\n\t\tFrame mf = new Frame();";
			scode += "\n\t\tmf.setLayout(new BorderLayout());";
			scode += "\n\t\tmf.add(ec.getPreviewDevice(), \"Center\");";
			scode += "\n\t\tec.refreshReport(false);";
			scode += "\n\t\tmf.addWindowListener (new WindowAdapter ()";
			scode += "\n\t\t\t{";
			scode += "\n\t\t\t\tpublic void windowClosing (WindowEvent ev)";
			scode += "\n\t\t\t\t{";
			scode += "\n\t\t\t\t\tSystem.exit (0);";
			scode += "\n\t\t\t\t}";
			scode += "\n\t\t\t});";		
						
			scode += "\n\t\tmf.pack();";
			scode += "\n\t\tmf.setVisible(true);";
		}
		else if(outputDevice.equals("Printer"))
		{
			scode += "\n\t\tec.setPRINTERProperty(\"IsGUIVisible\",new Boolean(\"true\"));";
			scode += "\n\t\tec.setPRINTERProperty(\"PreservePrinterJob\",new Boolean(\"false\"));";
			scode += "\n\t\tec.setPRINTERProperty(\"SilentPrint\",new Boolean(\"true\"));";
			scode += "\n\t\tec.generatePRINTOUT();";
		}
		else if(outputDevice.equals("PDF"))
		{
			// The zip flag drives both the file extension and the ZipCompressed property; for
			// example isZip true gives "Sample.zip" with Boolean true, false gives "Sample.pdf"
			// with Boolean false.
			scode += "\n\t\tec.setPDFProperty(\"FileName\", " + "\"Sample." + (sheet4.isZip()?"zip":"pdf") + "\");\n";
			scode += "\t\tec.setPDFProperty(\"TableOfContents\", " + (sheet4.isTOC()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.setPDFProperty(\"ZipCompressed\", " + (sheet4.isZip()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.generatePDF();\n";
		}
		else if(outputDevice.equals("HTML"))
		{
			// HTML and DHTML both use the html extension when not zipped.
			scode += "\n\t\tec.setHTMLProperty(\"FileName\", " + "\"Sample." + (sheet4.isZip()?"zip":"html") + "\");\n";
			scode += "\t\tec.setHTMLProperty(\"TableOfContents\", " + (sheet4.isTOC()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.setHTMLProperty(\"ZipCompressed\", " + (sheet4.isZip()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.generateHTML();\n";
		}
		else if(outputDevice.equals("DHTML"))
		{
			scode += "\n\t\tec.setDHTMLProperty(\"FileName\", " + "\"Sample." + (sheet4.isZip()?"zip":"html") + "\");\n";
			scode += "\t\tec.setDHTMLProperty(\"TableOfContents\", " + (sheet4.isTOC()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.setDHTMLProperty(\"ZipCompressed\", " + (sheet4.isZip()?"new Boolean(\"true\")":"new Boolean(\"false\")") + ");\n";
			scode += "\t\tec.generateDHTML();\n";
		}
		else if(outputDevice.equals("CSV"))
		{
			// CSV and DAT output take a fixed file name and ignore the zip and table-of-contents
			// flags.
			scode += "\n\t\tec.setCSVProperty(\"FileName\", \"Sample.csv\");\n";
			scode += "\t\tec.generateCSV();\n";
		}
		else if(outputDevice.equals("DAT"))
		{
			scode += "\n\t\tec.setDATProperty(\"FileName\", \"Sample.dat\");\n";
			scode += "\t\tec.generateDAT();\n";
		}

		scode += "\n\t}";		

		scode += "\n}";

		return scode;
	}

	/**
	 * Launches the wizard standalone, using an empty visible JFrame as the dialog's owner.
	 */
	public static void main(String [] args)
	{
		JFrame f = new JFrame();
		f.setVisible(true);
		new JDBCCodeWizardDlg(f);
	}




}
