/*
 * Builds and runs a six-tab wizard for describing application classes as tables and columns and
 * producing code from them; the constructor blocks in showDialog until the wizard closes. It
 * listens to its own WizardBase and uses tab-change notifications to enforce order. Columns needs
 * tables, Code needs both tables and columns, and returning to Tables with columns defined offers
 * to discard them. Two buttons on the information tabs save the Tables and Columns contents to a
 * schema file through Java serialization and load them back, after which the wizard jumps to Misc.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;

public class ADSWizardDlg implements WizardListener,ActionListener
{
	private WizardBase wb=null;

	/**
	 * The sheets are kept so the listener can inspect them and feed one from another as tabs
	 * change.
	 */
	WZ_adstables_sheet2 wz2=null;
	WZ_adscolumns_sheet3 wz3=null;
	WZ_adsmisc_sheet5 wz5=null;
	WZ_adscode_sheet6 wz6=null;
	
	JButton bLoadStruct=null;
	JButton bSaveStruct=null;
	
	public ADSWizardDlg(Frame f)
	{
		String sPackage = "com.gardalia.erw.designer.imgfiles";
		
		wb = new WizardBase(f,"Connecting application data");
		wb.setFont(Globals.createFont(this,"Dialog",Font.PLAIN,11));
		// Help starts off; the tab listener re-enables it on any tab that is not an InfoCanvas.
		wb.setHelpEnabled(false);

		bLoadStruct = new JButton("Load structure from a previously saved schema...");
		bSaveStruct = new JButton("Save schema structure to file...");
		bLoadStruct.addActionListener(this);
		bSaveStruct.addActionListener(this);
		
		InfoCanvas ic = new InfoCanvas("<FONT size=\"14\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
																		"Providing powerful output generation features<P>"+
																		"for your existing java application<P>"+
																		"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
																		"<FONT face=\"Dialog\"></B><I></COLOR>This wizard will take you through the process of defining your java application objects to ERW. Once the objects are defined, Java Code will be generated which can be simply cut and pasted into the source code of your application.<P><P>" + 
																		"You will require to add some code manually before you can use ERW for application reporting. Please follow the documentation in the source code and implement the relevant missing lines of code. After you are done, compile the code and execute your java application and watch ERW generate world-class reports for you.<P><P>"+
																		"<B>NOTE:</B> Before specifying any classes as data sources, please ensure that they are present in your 'CLASSPATH' environment variable.</COLOR></FONT>",300,200,bLoadStruct);
		wb.addTab(ic,"Information",ImageBank.getImage(sPackage,"help.gif"));

		wb.addTab((wz2=new WZ_adstables_sheet2()),"Tables",ImageBank.getImage(sPackage,"table.gif"));
		wb.addTab((wz3=new WZ_adscolumns_sheet3()),"Columns",ImageBank.getImage(sPackage,"section.gif"));
	
		String sDataSet = "<FONT size=\"14\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specifying the ACTUAL DATA<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"+
											"<P><FONT face=\"Dialog\"></B><I></COLOR>For ERW to be able to generate reports based on data in your JAVA OBJECTS, all objects " +
											"of the same CLASS type must be stored in a Vector representing a relational model wherein each " +
											"Table of data is represented by a Vector of the SAME CLASS of objects.</I><P><P>" +
											"<I>ERW will create a method (in the generated code) called registerDataWithERW() to which you will " +
											"have to pass your Vectors containing table data. If your dataset is very large and you would like " +
											"to use alternative and more efficient data structures to pass your table data, you will need to " +
											"implement the IObjectTable interface. For more details on how to use IObjectTable, consult the " +
											"Programmer's Guide.</COLOR></FONT>";
		wb.addTab(new InfoCanvas(sDataSet,-1,-1,bSaveStruct),"Dataset");


		wb.addTab((wz5=new WZ_adsmisc_sheet5()),"Misc");

		wb.addTab((wz6=new WZ_adscode_sheet6()),"Code",ImageBank.getImage(sPackage,"customize.gif"));

		wb.addWizardListener(this);
		
		// Blocks here until the modal wizard closes, so the listener has to be registered before
		// this call.
		wb.showDialog();
	}

	public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab)
	{
		wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));

		if(cNewTab instanceof InfoCanvas)
		{
			String sName = wb.getTabName(cNewTab);
			
			// Saving is offered only when both sheets hold data, rechecked each time the Dataset
			// tab is entered.
			if(sName.equals("Dataset"))
				bSaveStruct.setEnabled((!wz2.isEmpty())&&(!wz3.isEmpty()));
		}
		
		// Column defaults are built from the tables, so changing tables asks first; a yes clears
		// the columns, which are then refilled from the tables on the next visit to Columns.
		if((cNewTab instanceof WZ_adstables_sheet2) && (!wz3.isEmpty()))
		{
			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Warning",
																	"Making changes to the TABLES sheet would destroy " +
																	"all changes in the COLUMNS sheet and restore default " +
																	"COLUMN settings. Would you still like to continue?",
																	ESLMsgBox.QUESTION,6);

			if(mb.ReturnValue == ESLMsgBox.NO)
			{
				// Switching back from inside the notification runs another tab change through
				// WizardBase, with its own validation and notification.
				wb.showTab(cOldTab);
				return;
			}
			else
			{
				wz3.emptyContents();
			}
		}
		
		if((cNewTab instanceof WZ_adscolumns_sheet3))
		{
			if(wz2.isEmpty())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",
											"You cannot switch over to the COLUMNS definition sheet until " +
											"you define some tables first. Please define some tables in " +
											"the TABLES sheet",
											ESLMsgBox.INFORMATION,ESLMsgBox.OK);

				wb.showTab(wz2);
				return;
			}
			else
			{
				// Defaults come from the tables' accessors only when the sheet is empty, so column
				// edits survive revisits.
				if(wz3.isEmpty())
					wz3.fillTables(wz2.getAccsHash(),true);
			}
		}

		if(cNewTab instanceof WZ_adscode_sheet6)
		{
			if(wz2.isEmpty())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",
											"You cannot switch over to the GENERATED CODE sheet until " +
											"you define some tables first. Please define some tables in " +
											"the TABLES sheet",
											ESLMsgBox.INFORMATION,ESLMsgBox.OK);

				wb.showTab(wz2);
				return;
			}

			if(wz3.isEmpty())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",
											"You cannot switch over to the GENERATED CODE sheet until " +
											"you define some columns first. Please define some columns in " +
											"the COLUMNS sheet",
											ESLMsgBox.INFORMATION,ESLMsgBox.OK);

				wb.showTab(wz3);
				return;
			}
			
			// Every visit to Code rebuilds the generated output from the current tables, columns
			// and Misc options, with a fixed application name.
			wz6.passObjectDescriptors(wz2.htTClass,wz3.htTCols,"MyApplication",
																wz5.getTemplate(),wz5.modifyTemplate(),wz5.getOutputType(),
																wz5.isZip(),wz5.isToc());
			wz6.updateGUI();
		}
	}

	
	public void wzCancelled(WizardBase wb,Component cLast)
	{
	}

	public void wzFinished(WizardBase wb,Component cLast)
	{
	}

	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == bSaveStruct)
		{
			
			Vector vext = new Vector();
			vext.addElement("sch");

			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(wb),
																		"Enter a name for the schema file (.SCH)",
																		"MySchema.sch",
																		1,
																		vext,
																		"sch",
																		"");
			if(ud.isOk)
			{
				String sFile = ud.getUrl();
				
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(sFile);
					ObjectOutputStream oos = new ObjectOutputStream(fos);

					// The write order is the file format: header string, accessor table, table
					// class names, columns; the load branch reads them back in exactly this order.
					oos.writeObject(new String("ADS Schema File v1.0\n"));
					oos.writeObject(wz2.getAccsHash());
					// Classes are stored as names, which the load filter accepts and
					// stringsToClasses resolves back.
					oos.writeObject(classesToStrings(wz2.getClassHash()));
					oos.writeObject(wz3.getColsHash());
					oos.flush();
					fos.close();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",
												"The schema could not be saved: " + ex.getMessage(),
												ESLMsgBox.INFORMATION,ESLMsgBox.OK);
				}
				finally
				{
					if(fos != null)
						try { fos.close(); } catch(Exception exc) {}
				}
			}
		}

		if(ev.getSource() == bLoadStruct)
		{
			Vector vext = new Vector();
			vext.addElement("sch");

			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(wb),
																		"Enter a name for the schema file (.SCH)",
																		"MySchema.sch",
																		0,
																		vext,
																		"sch",
																		"");
			if(ud.isOk)
			{
				String sFile = ud.getUrl();

				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(sFile);
					ObjectInputStream ois = new ObjectInputStream(fis);
					// only the classes the save above writes: the header string, the tables' accessor
					// Vectors and class names, and their columns
					ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						"java.lang.String;java.lang.Object;java.util.Hashtable;java.util.Map$Entry;java.util.Vector;"
						+ "com.gardalia.erw.designer.wizardhome.wzadscodewizard.ColNameAccLink;!*"));
					
					// The header is read only to step past it; a rejected class, an unknown class
					// name or a cast mismatch anywhere below lands in the catch and is shown in a
					// message box.
					ois.readObject();
					Hashtable htAccs = ((Hashtable)ois.readObject());
					Hashtable htCls = stringsToClasses((Hashtable)ois.readObject());
					Hashtable htCols = (Hashtable)ois.readObject();
					// Tables are loaded before columns, and both sheets receive the same accessor
					// table.
					wz2.loadTables(htAccs,htCls);
					wz3.setTables(htAccs,htCols);
					
					fis.close();
					// This selection goes through WizardBase's stateChanged, so the forward jump
					// from the current tab validates that tab first.
					wb.showTab(wz5);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",
												"The schema could not be loaded: " + ex.getMessage(),
												ESLMsgBox.INFORMATION,ESLMsgBox.OK);
				}
				finally
				{
					if(fis != null)
						try { fis.close(); } catch(Exception exc) {}
				}
			}
		}
	}

	/**
	 * Replaces each Class value with its name and keeps the keys; keys must be Strings and values
	 * Classes, or a ClassCastException follows.
	 */
	Hashtable classesToStrings(Hashtable ht)
	{
		Hashtable htStr = new Hashtable();
		
		Enumeration e = ht.keys();
		
		while(e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();
			Class c = (Class)ht.get(sKey);
			htStr.put(sKey,c.getName());
		}
		
		return htStr;
	}
	
	/**
	 * Inverse of classesToStrings; a name that cannot be found throws ClassNotFoundException,
	 * which the load branch reports.
	 */
	Hashtable stringsToClasses(Hashtable ht) throws Exception
	{
		Hashtable htCls = new Hashtable();
		
		Enumeration e = ht.keys();
		
		while(e.hasMoreElements())
		{
			String sKey = (String)e.nextElement();
			String sClass = (String)ht.get(sKey);
			htCls.put(sKey,Class.forName(sClass,false,getClass().getClassLoader()));	// loaded, not initialised
		}
		
		return htCls;
	}
}
