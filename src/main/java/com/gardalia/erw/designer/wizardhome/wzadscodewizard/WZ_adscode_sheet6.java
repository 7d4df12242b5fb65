/*
 * Wizard page that shows generated Java source for registering application classes as report
 * tables with ERW, and lets the user save that source to a .java file. A caller passes in a map
 * from table name to Class, a map from table name to column links, and the deployment options
 * through passObjectDescriptors. That method caches them in fields, builds the whole source as one
 * string and puts it in the read-only text area. The Save button reads the cached fields back and
 * regenerates the source, using the chosen file's base name as the class name, so
 * passObjectDescriptors must run before a save.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard tab panel; as its own ActionListener it handles only the save button, and as a
 * TabValidator it never blocks advancing.
 */
class WZ_adscode_sheet6 extends JPanel implements ActionListener, TabValidator
{
	/**
	 * Holds the generated source; it is filled only by passObjectDescriptors.
	 */
	JTextArea taCode = null;
	JButton bSave = null;
	JScrollPane jsc = null;

	/**
	 * The whole UI is built here, so the components exist before passObjectDescriptors writes into
	 * taCode or calls jsc.updateUI().
	 */
	WZ_adscode_sheet6()
	{
		initUI();
	}

	void initUI()
	{
		bSave = new JButton("Save code to file...");
		bSave.addActionListener(this);

		// Read-only so the text matches what a save would write, though the user can still select
		// and copy it.
		taCode = new JTextArea(15, 10);
		taCode.setEditable(false);
		taCode.setFont(Globals.createFont(this, "Courier", Font.BOLD, 14));

		JPanel pLabels = new JPanel();
		// Zero rows with one column stacks the two label lines vertically, whatever their count.
		pLabels.setLayout(new GridLayout(0, 1, 0, 0));

		pLabels.add(new JLabel("Here's sample code generated which you could simply cut and paste into your"));
		pLabels.add(new JLabel("own application to register your table objects with ERW."));

		JPanel pButtons = new JPanel();
		// Right-aligned with a 10-pixel vertical gap, so the button sits at the lower right under
		// the code.
		pButtons.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 10));
		pButtons.add(bSave);

		setLayout(new BorderLayout());
		add(pLabels, BorderLayout.NORTH);
		jsc = new JScrollPane(taCode);
		add(jsc, BorderLayout.CENTER);
		add(pButtons, BorderLayout.SOUTH);
	}

	/**
	 * Refreshes only the scroll pane's look-and-feel delegate; the text area's content is left as
	 * it is.
	 */
	void updateGUI()
	{
		jsc.updateUI();
	}

	/**
	 * Asks for a target file, checks its extension, regenerates the source with a class name that
	 * matches the file name, and writes it. Every failure ends in a message box rather than an
	 * exception.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == bSave)
		{
			Vector vext = new Vector();
			vext.addElement("java");
			// The suggested file name comes from the class name cached by the last
			// passObjectDescriptors call, and the dialog is limited to the "java" extension.
			URLDialog ud= new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Specify java file to write to", "" + sClassName + ".java", 1, vext, "java", "");
			if (ud.isOk)
			{
				String sFile = ud.getUrl().trim();
				String sName = new File(sFile).getName();
				// The comparison is done in upper case, so "Report.Java" and "Report.JAVA" pass as
				// well as "Report.java".
				if (!sName.toUpperCase().endsWith(".JAVA"))
				{
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						"Error in filename",
						"You must specify a (.java) source file name. The file you have specified cannot be written to. Please try again.",
						ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
					return;
				}
				// Drops the five characters of ".java", so "Report.java" gives the class name
				// "Report". This keeps the generated public class name in line with the file name
				// the compiler will expect.
				sName = sName.substring(0, sName.length()-5);
				// Regenerating here also stores the new class name in sClassName and replaces the
				// text shown in taCode. The cached maps and options are passed back unchanged.
				String sCode = passObjectDescriptors(htTClass, htTCols, sName, sTemplate,
						bModifyTemplate, outputType, isZip, isToc);
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(sFile);
					// getBytes() encodes with the platform default charset, so non-ASCII table or
					// column names depend on the machine that saves the file.
					fos.write(sCode.getBytes());
					fos.flush();
					fos.close();
					// Clearing the reference after a normal close stops the finally block from
					// closing the stream a second time. If write or flush throws, fos stays set
					// and finally closes it.
					fos = null;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						"Error writing file",
						"The code could not be written to the file you have specified. Please try again.",
						ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				}
				finally
				{
					if (fos != null)
					{
						try
						{
							fos.close();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the help text for every tab of this wizard, not just this one, through a ConnectHelp
	 * dialog owned by the given frame.
	 */
	public void invokeHelp(Frame f)
	{
		String sHelp[] = {
			"\nApplication Reporting Code Generator Wizard",
			"\n\nInformation Tab - Information about the wizard.",
			"\n\nThe table descriptor sheet lets you map your JAVA objects intto TABLEs which can be used in ERW for generating reports. Hence, this sheet lets you specify a TABLE name and a corresponding CLASS name which would represent that table of data.",
			"\n\nIn order to register a table, you should first have your existing java application ready and compiled into byte code CLASS files. Now you could select your CLASS files from which data is to be extracted and ERW would detect the fully qualified class name from that class. It would also autogenerate a TABLE name corresponding to the selected class name. If required, this table name can be modified to a more appropriate value.",
			"\n\nAfter selecting his CLASS and specifying a TABLE name, simply click on the 'Verify CLASS and add table' button. This would attempt to instantiate a 0-args constructor in your CLASS file and register your CLASS object as a TABLE. Hence, it is essential to have a 0-arg constructor in your class files which would represent TABLEs. If this succeeds, your table is registered and a list of public methods and fields are shown in a checkbox list. You could simply select the methods / fields that you would like to extract for COLUMN data via reflection. ERW supports methods with 0 or 1 parameter(s) only. All other methods would be grayed out and non-selectable.",
			"\n\nWhen you are done with selecting accessor methods and fields to represent your COLUMN accessors, you are now ready to register your next table. Simply click on the '...' (ellipsis) button and choose the next class file (ie. your next table object) to register. When you are done with selecting the TABLEs and the COLUMN accessors, then click on the Next button to describe each column in more detail.",
			"\n\nAll registered objects are displayed at the top of the tab as TABLE names. Choosing a table will display all registered columns of that table. You can rename a column or add new ones. If a registered column is a class method and it accepts a string constant parameter, you will need to specify the string constant in this tab. You can also add comments for each of the registered columns.",
			"\n\nMisc Tab - You will be prompted to choose from several available options : 1. Do you want to load template file at deployement time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code to be generated will be properly modified based on what you select here.",
			"\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code."
			};

		new ConnectHelp(f, "Application Reporting Code Generator Wizard", "Details on available tabs", sHelp);
	}

	/**
	 * No condition is checked on this tab; it returns null on every call.
	 */
	public String validateAdvance(WizardBase wb)
	{
		return null;
	}

	/**
	 * Options cached from the last passObjectDescriptors call so the save handler can regenerate
	 * with the same choices. The -1 start matches no output case.
	 */
	int outputType = -1;
	boolean bModifyTemplate = false;
	boolean isZip = false;
	boolean isToc = false;
	String sClassName = null;
	String sTemplate = null;
	/**
	 * Table name to Class, read with a cast to Class where the generated source creates instances
	 * and imports.
	 */
	Hashtable htTClass = null;
	/**
	 * Table name to a Vector of ColNameAccLink, one entry per registered column.
	 */
	Hashtable htTCols = null;
	/**
	 * Builds the sample application source by string concatenation, shows it in taCode and returns
	 * it. The order of tables in the result follows Hashtable enumeration, which is not insertion
	 * order. Null maps would throw on the first enumeration.
	 */
	String passObjectDescriptors(Hashtable htTClass, Hashtable htTCols,
		String sClassName, String sTemplate, boolean bModifyTemplate,
		int outputType, boolean isZip, boolean isToc)
	{
		// Arguments are stored before any generation so the save handler can call this method
		// again with only a new class name.
		this.bModifyTemplate =  bModifyTemplate;
		this.sTemplate = sTemplate;
		this.sClassName = sClassName;
		this.htTClass = htTClass;
		this.htTCols = htTCols;
		this.outputType = outputType;
		this.isZip = isZip;
		this.isToc = isToc;

		String sCode = "// SAMPLE CODE FOR YOUR APPLICATION\n\n";
		sCode += "import java.awt.*;\n";
		sCode += "import java.awt.event.*;\n";
		sCode += "import javax.swing.*;\n";
		sCode += "import java.util.Vector;\n\n";
		sCode += "import com.gardalia.erw.engine.*;\n";
		sCode += "import com.gardalia.erw.designer.ERWGui; // comment this out at deployment time\n";
		sCode += "import com.gardalia.erw.client.ERWClient;\n";
		sCode += "import com.gardalia.erw.common.IViewerInterface;\n";
		sCode += "import com.gardalia.erw.engine.lib.ESLConstants;\n";
		sCode += "import com.gardalia.erw.datasrcmgrs.appdatasrc.*;\n\n";

		// One import per registered class. A class without a dot (default package) needs no import
		// and is skipped.
		Enumeration e = htTClass.elements();
		while (e.hasMoreElements())
		{
			String sClass = ((Class)e.nextElement()).getName();
			int i = sClass.lastIndexOf(".");
			if (i != -1)	// class names are fully qualified, so, import <package>.<classname>
				sCode += "import " + sClass + ";\n";
		}

		sCode += "\nclass " + sClassName + "\n";
		sCode += "{\n";
		sCode += "\tIDataSource activeIDS = null;\n";
		sCode += "\tERW erw = null;\n";
		sCode += "\tERWGui gui = null; // comment this out at deployment time\n";
		sCode += "\tERWClient ec = null;\n";
		sCode += "\n\t// OBJECTS CONTAINING DATA\n";
		// One data Vector field per table in htTCols, named vTableData_<table>.
		// registerDataWithERW in the generated code passes these fields to registerDataSet.
		e = htTCols.keys();
		while (e.hasMoreElements())
		{
			sCode += "\tVector vTableData_" + (String)e.nextElement() + " = null;\n";
		}
		// The generated main builds an instance and runs setupReportWriter, which registers
		// tables, sets the data source and by default opens the designer.
		sCode += "\n\tpublic static void main(String[] s)\n\t{\n\t\ttry { (new " + sClassName + "()).setupReportWriter(); } catch (Exception ex) { ex.printStackTrace(); }\n\t}\n";

		sCode += "\n\tpublic void setupReportWriter() throws Exception\n";
		sCode += "\t{\n";
		sCode += "\t\t/**\n";
		sCode += "\t\t * Instantiate ERW\n";
		sCode += "\t\t */\n";	
		sCode += "\t\terw = new ERW();\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Instantiate a data source; in our case, we use a Application DataSource.\n";
		sCode += "\t\t */\n";	
		sCode += "\t\tAppDataHandler ds = new AppDataHandler();\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Register the data source.\n";
		sCode += "\t\t */\n";	
		sCode += "\t\tregisterObjectsWithERW(ds);\n";

		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Register the data source with ERW; must be inside a try...catch block\n";
		sCode += "\t\t */\n";	
		sCode += "\t\ttry\n";
		sCode += "\t\t{\n";
		sCode += "\t\t\terw.setDataSource(ds);\n";
		sCode += "\t\t}\n";
		sCode += "\t\tcatch (Exception ex)\n";
		sCode += "\t\t{\n";
		sCode += "\t\t\tex.printStackTrace();\n";
		sCode += "\t\t}\n";

		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Once data is successfully registered, call either developReports() or deployReportWriter()\n";
		sCode += "\t\t */\n";	
		sCode += "\t\tdevelopReports(ds);\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * If reports have been developed and you are deploying the report writer, comment out the above line and all references to ERWGui. Make sure you application compiles without the ERWDesigner.jar in the CLASSPATH. Then, uncomment out the line below and modify the deployReportWriter() method as needed\n";
		sCode += "\t\t */\n";	
		sCode += "\t\t// deployReportWriter(ds);\n";
		sCode += "\n\t}\n";

		sCode += "\n\t/**\n";
		sCode += "\n\t * This is the critical method in AppDataSrc interface that is used to\n";
		sCode += "\t * pass application data to ERW. The data being passed is in terms of vectors\n";
		sCode += "\t * The getFieldVector for each data class is used to convert whatever structure\n";
		sCode += "\t * the data is in into tables\n";
		sCode += "\t */\n";
		sCode += "\tpublic void registerObjectsWithERW(AppDataHandler appInterface)\n";
		sCode += "\t{\n";
		sCode += "\t\tSystem.out.println(\"Registering tables ...\");\n";
		// One accessor Vector per table is declared first, and all of them are filled in the next
		// loop, so every name used there is already declared.
		e = htTCols.keys();
		while (e.hasMoreElements())
		{
			sCode += "\t\tVector vAccessors_" + (String)e.nextElement() + " = new Vector();\n";
		}
		sCode += "\n";
		e = htTCols.keys();
		while (e.hasMoreElements())
		{
			// Each column becomes a line "ColumnName = accessor". A field accessor with no
			// parenthesis is used as it stands.
			String sTable = (String)e.nextElement();
			Vector vCols = (Vector)htTCols.get(sTable);
			for (int i = 0; i < vCols.size(); i++)
			{
				ColNameAccLink cnal = (ColNameAccLink)vCols.elementAt(i);
				String sParm = cnal.getParmValue();
				String sAcc = cnal.getAccessor();
				// A method accessor is cut at its first parenthesis, so
				// "getAmount(java.lang.String)" becomes "getAmount". The stored parameter value is
				// then appended verbatim only when hasParm reports a parameter and a value was
				// entered, giving "getAmount(USD)" for the parameter value USD. Otherwise the bare
				// method name remains.
				int iBracket = sAcc.indexOf("(");
				if (iBracket != -1)
				{
					sAcc = sAcc.substring(0, iBracket);
					if (WZ_adscolumns_sheet3.hasParm(cnal.getAccessor()) && sParm != null)
						sAcc += "(" + sParm + ")";
				}
				sCode += "\t\tvAccessors_" + sTable + ".addElement(\"" + cnal.getColumnName() + " = " + sAcc + "\");\n";
			}
			sCode += "\n";
		}

		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Register each of the objects as a table with AppDataHandler\n";
		sCode += "\t\t */\n";	
		e = htTClass.keys();
		while (e.hasMoreElements())
		{
			String sTable = (String)e.nextElement();
			String sClass = ((Class)htTClass.get(sTable)).getName();
			// The simple class name is enough because the matching import was emitted at the top.
			// For "com.x.Order", i points at the last dot and "Order" is used.
			int i = sClass.lastIndexOf(".");
			if (i != -1)
				sClass = sClass.substring(i+1);
			// The generated code creates each table object with new X(), which relies on the
			// no-argument constructor the help text requires.
			sCode += "\t\tappInterface.registerObjectAsTable(new " + sClass + "()" + 
				", \"" + sTable + "\", vAccessors_" + sTable + ");\n";
		}	
		sCode += "\t}\n";

		// Designer path: builds the ERWGui in a frame, registers the data source with both gui and
		// erw, registers the data sets, and exits the JVM when the frame closes.
		sCode += "\n\tpublic void developReports(AppDataHandler ds)\n";
		sCode += "\t{\n";
		sCode += "\t\t/**\n";
		sCode += "\t\t * Instantiate ERWGui which contains the designer and the viewer\n";
		sCode += "\t\t */\n";	
		sCode += "\t\tJFrame mf = new JFrame(\"" + sClassName + " : Auto generated by ERW\");\n";
		sCode += "\t\tgui = new ERWGui(mf, erw, true, true);\n";
		sCode += "\n\t\tgui.setDefaultExitMode(ESLConstants.DISPOSE_WINDOW);";
		sCode += "\t\tgui.addDataSource(ds);\n";
		sCode += "\t\tgui.setActiveDataSource(ds);\n";
		sCode += "\t\ttry\n";
		sCode += "\t\t{\n";
		sCode += "\t\t\terw.setDataSource(ds);\n";
		sCode += "\t\t}\n";
		sCode += "\t\tcatch (Exception ex)\n";
		sCode += "\t\t{\n";
		sCode += "\t\t\tex.printStackTrace();\n";
		sCode += "\t\t}\n";
		sCode += "\t\tregisterDataWithERW(ds);\n";
		sCode += "\t\tmf.getContentPane().setLayout(new BorderLayout());\n";
		sCode += "\t\tmf.getContentPane().add(gui, \"Center\");\n";
		sCode += "\t\tmf.addWindowListener (new WindowAdapter ()\n";
		sCode += "\t\t\t{\n";
		sCode += "\t\t\t\tpublic void windowClosing (WindowEvent ev)\n";
		sCode += "\t\t\t\t{\n";
		sCode += "\t\t\t\t\tSystem.exit (0);\n";
		sCode += "\t\t\t\t}\n"; 
		sCode += "\t\t\t});\n";
		sCode += "\t\tmf.pack();\n";
		sCode += "\t\tmf.setVisible(true);\n";
		sCode += "\t}\n";

		// Deployment path: a template is loaded when one was given, data is registered, the report
		// is generated, and the result goes to the device chosen by outputType.
		sCode += "\n\tpublic void deployReportWriter(AppDataHandler ds) throws Exception\n";
		sCode += "\t{\n";
		sCode += "\t\tec = new ERWClient();\n";

		// With no template name, the template load and modify blocks are left out entirely, so
		// bModifyTemplate has no effect then.
		if (sTemplate != null)
		{
			sCode += "\n\t\t/**\n";
			sCode += "\t\t * Load report template from a file.\n";
			sCode += "\t\t **/\n"; 
			sCode += "\t\ttry  {\n";
			String sTemp = sTemplate;
			// Doubles each backslash so the path is valid inside a Java string literal. For
			// "C:\r\a.rpt", the first backslash is at 2 and gives "C:\\r\a.rpt". The search
			// resumes at 4, finds the next one at 5 and doubles it. It then resumes at 7 and finds
			// none.
			int iEnd = sTemp.indexOf("\\");
			int iBegin = 0;
			while (iEnd != -1)
			{
				// Inserting one backslash before the found one shifts the rest right by one.
				// Searching from iEnd + 2 skips both the inserted and the original backslash.
				sTemp = sTemp.substring(0, iEnd) + "\\" + sTemp.substring(iEnd);
				iBegin = iEnd + 2;
				iEnd = sTemp.indexOf("\\", iBegin);
			}
			sCode += "\t\t\terw.readTemplate(\"" + sTemp + "\");\n";
			sCode += "\t\t}\n";
			sCode += "\t\tcatch (Exception ex)\n";
			sCode += "\t\t{\n";
			sCode += "\t\t\tex.printStackTrace();\n";
			sCode += "\t\t}\n";

			if (bModifyTemplate)
			{
				sCode += "\n\t\t/**\n";
				sCode += "\t\t * Modify template here. You will need to know the control ids of the \n";
				sCode += "\t\t * controls you wish to modify. The TemplateManager class API is used to modify templates\n";
				sCode += "\t\t */\n";
				sCode += "\t\tTemplateManager tm = erw.getTemplateManager();\n";
				sCode += "\t\t// get/setProperties methods here using tm.get/set methods\n";
			}
		}

		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Register your data with ERW\n";
		sCode += "\t\t */\n";
		sCode += "\t\tregisterDataWithERW(ds);\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Execute report and get raw report data\n";
		sCode += "\t\t */\n";
		sCode += "\t\tIViewerInterface ivi = erw.generateReport();\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Set Report Data to ERWClient for output generation\n";
		sCode += "\t\t */\n";
		sCode += "\t\tec.setReportData(ivi);\n\n";
		sCode += "\n\t\t/**\n";
		sCode += "\t\t * Generate output to the appropriate device\n";
		sCode += "\t\t */\n";
		// Cases 1 to 7 follow the output choices named in the case comments. Any other value,
		// including the initial -1, emits no output code.
		switch (outputType)
		{
			case 1:	// OUTPUT_TO_PREVIEW
				// For preview, the table of contents is shown only when isToc is set. A frame
				// holds the preview device, and closing that frame exits.
				if (isToc)
					sCode += "\t\tec.prv_showTOC();\n";
				sCode += "\t\tJFrame mf = new JFrame();\n";
				sCode += "\t\tmf.getContentPane().setLayout(new BorderLayout());\n";
				sCode += "\t\tmf.getContentPane().add(ec.getPreviewDevice(), \"Center\");\n";
				sCode += "\t\tmf.addWindowListener (new WindowAdapter ()\n";
				sCode += "\t\t\t{\n";
				sCode += "\t\t\t\tpublic void windowClosing (WindowEvent ev)\n";
				sCode += "\t\t\t\t{\n";
				sCode += "\t\t\t\t\tSystem.exit (0);\n";
				sCode += "\t\t\t\t}\n"; 
				sCode += "\t\t\t});\n";
				sCode += "\t\tec.refreshReport(false);\n";
				sCode += "\t\tmf.pack();\n";
				sCode += "\t\tmf.setVisible(true);\n";
				break;
			case 2: // OUTPUT_TO_PRINTER
				sCode += "\t\tec.setPRINTERProperty(\"IsGUIVisible\",new Boolean(\"true\"));\n";
				sCode += "\t\tec.setPRINTERProperty(\"PreservePrinterJob\",new Boolean(\"false\"));\n";
				sCode += "\t\tec.setPRINTERProperty(\"SilentPrint\",new Boolean(\"true\"));\n";
				sCode += "\t\tec.generatePRINTOUT();\n";
				break;
			case 3: // OUTPUT_TO_HTML
				// When zipping, the HTML, PDF and DHTML outputs get a .zip file name, and the
				// ZipCompressed property is emitted to match the same flag.
				sCode += "\t\tec.setHTMLProperty(\"FileName\", \"Sample." + (isZip ? "zip" : "html") + "\");\n";
				sCode += "\t\tec.setHTMLProperty(\"TableOfContents\", " + (isToc ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.setHTMLProperty(\"ZipCompressed\", " + (isZip ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.generateHTML();\n";
				break;
			case 4: // OUTPUT_TO_PDF
				sCode += "\t\tec.setPDFProperty(\"FileName\", \"Sample." + (isZip ? "zip" : "pdf") + "\");\n";
				sCode += "\t\tec.setPDFProperty(\"TableOfContents\", " + (isToc ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.setPDFProperty(\"ZipCompressed\", " + (isZip ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.generatePDF();\n";
				break;
			case 5: // OUTPUT_TO_CSV
				sCode += "\t\tec.setCSVProperty(\"FileName\", \"Sample.csv\");\n";
				sCode += "\t\tec.generateCSV();\n";
				break;
			case 6: // OUTPUT_TO_DAT
				sCode += "\t\tec.setDATProperty(\"FileName\", \"Sample.dat\");\n";
				sCode += "\t\tec.generateDAT();\n";
				break;
			case 7: // OUTPUT_TO_DHTML
				sCode += "\t\tec.setDHTMLProperty(\"FileName\", \"Sample." + (isZip ? "zip" : "html") + "\");\n";
				sCode += "\t\tec.setDHTMLProperty(\"TableOfContents\", " + (isToc ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.setDHTMLProperty(\"ZipCompressed\", " + (isZip ? "new Boolean(\"true\")" : "new Boolean(\"false\")") + ");\n";
				sCode += "\t\tec.generateDHTML();\n";
				break;
			default: break;
		}
		// Preview keeps running until its window closes, so only values above 1 add an immediate
		// exit. A value of 0 or less also gets no exit line.
		if (outputType > 1)	// every output except preview exits when done
			sCode += "\t\tSystem.exit(0);\n";	
		sCode += "\t}\n";
 
		sCode += "\n\t/**\n";
		sCode += "\t * Before a report can be generated (i.e. before calling ERW.generateReport(),\n";
		sCode += "\t * the data set (i.e. your collection of objects) must be registered with AppDataHandler\n";
		sCode += "\t */\n";
		sCode += "\tpublic void registerDataWithERW(AppDataHandler appInterface)\n";
		sCode += "\t{\n";	
		// One registerDataSet call per table in htTClass, pairing each table name with its
		// vTableData_ field. The generated code must fill that field before generateReport is
		// called.
		e = htTClass.keys();
		while (e.hasMoreElements())
		{
			String sTable = (String)e.nextElement();
			sCode += "\t\tappInterface.registerDataSet(\"" + sTable + "\", vTableData_" + sTable + ");\n";
		}
		sCode += "\t}\n";
		sCode += "}\n";

		// Showing the text here means the tab always displays the latest generation, including the
		// one triggered by a save.
		taCode.setText(sCode);
		jsc.updateUI();
	
		return sCode;
	}
}
