/*
 * Runs a five-tab wizard that imports a delimited or fixed-width ASCII file as a data source. The
 * constructor builds the tabs and shows the dialog, and wzTabChangedNotification reacts to each
 * tab switch. On those switches it validates input, reads the source and optional properties file
 * from the Data tab, counts tables and loads sample records into the Tables tab, passes table info
 * to the Columns tab, and renders a text summary for the Properties tab. The TableData list in
 * vTableInfo is the shared state. wzFinished turns it into per-table Properties groups, wraps them
 * in an ASCIIDataHandler and registers that handler with the engine and the GUI.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.ASCIIDataHandler;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.FileParser;
import com.gardalia.erw.datasrcmgrs.asciidatasrc.PropertyFileParser;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ASCIIDataSourceDlg implements WizardListener
{
	private ERW erw=null;
	private ERWDesigner erwD=null;
	private WizardBase wb=null;
	private InfoCanvas ic=null;
	
	/**
	 * The null check on fileName is what marks the Data tab as not yet read; it is also why tab
	 * changes are refused until a source file is known.
	 */
	private String fileName=null; // initially both of them will be null. 
	private String propertiesFile=null;
	/**
	 * Holds one Vector per table, each containing Properties objects for the table name, the
	 * delimiter or a column; this is the layout handed to ASCIIDataHandler.
	 */
	private Vector vProperties=null;
	/**
	 * Starts empty rather than null, so wzFinished can use size()==0 to tell that no table
	 * definitions were collected during the wizard.
	 */
	private Vector vTableInfo=new Vector();
	
	//sheets
	private WZ_Info_Sheet1 sheet1=null;
	private WZ_Tables_Sheet2 sheet2=null;
	private WZ_colDet_sheet3 sheet3=null;
	private WZ_PropertyDetails_Sheet4 sheet4=null;
	
	public ASCIIDataSourceDlg(ERWDesigner _erwD,ERW _erw)
	{
		erw=_erw;
		erwD=_erwD;
		String sPackage="com.gardalia.erw.designer.imgfiles";	
		wb=new WizardBase(ESLStaticFuncs.getFrameHandle(erwD),"Import data from an ASCII data file ... ");
		wb.setFont(Globals.getDefaultFont());
		wb.setHelpEnabled(true);

		sheet1=new WZ_Info_Sheet1(erwD);
		ic=new InfoCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Import ASCII data source wizard<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will take you through the process of importing an ASCII text data file into ERW. The text file should be either a character separated value (CSV) file or a fixed length field file. If using a CSV file, you must know the separator character. If using a fixed length field file, you must know the size (in characters) of each of the fields. Once the import process is complete, ERW will automatically set the active data source type to be ASCIIDataSrc",440,250,null);
		
		// Tabs are compared by identity in wzTabChangedNotification, so the fields must refer to
		// exactly the instances added here, in the order Information, Data, Tables, Columns,
		// Properties.
		wb.addTab(ic,"Information",ImageBank.getImage(sPackage,"help.gif"));
		wb.addTab(sheet1,"Data",ImageBank.getImage(sPackage,"datasource.gif"));		
		
		sheet2=new WZ_Tables_Sheet2();
		wb.addTab(sheet2,"Tables",ImageBank.getImage(sPackage,"table.gif"));

		sheet3=new WZ_colDet_sheet3();
		wb.addTab(sheet3,"Columns",ImageBank.getImage(sPackage,"field.gif"));
		
		sheet4=new WZ_PropertyDetails_Sheet4(erwD);
		wb.addTab(sheet4,"Properties",ImageBank.getImage(sPackage,"properties.gif"));
						
		
		wb.addWizardListener(this);
		wb.showDialog();
	}
	public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab)
	{
		
		// Leaving Information for any tab but Data before a file is known is refused; showTab
		// returns to the old tab and the return skips all later handling.
		if(cOldTab==ic && fileName==null && cNewTab!=sheet1)
		{			
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"User Error",
				"Please specify the source file or the properties file",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
			wb.showTab(cOldTab);
			return;			
		}
		
		// The Data tab is read only while fileName is null, so once a source file is taken later
		// visits do not re-read it. A properties file replaces the empty vTableInfo with its own
		// table definitions.
		if(cOldTab==sheet1 && fileName==null)
		{
			fileName=sheet1.getSourceFile();
			vProperties=new Vector();
			propertiesFile=sheet1.getPropertiesFile();
			if(propertiesFile!=null)
			{
				PropertyFileParser pp=new PropertyFileParser(propertiesFile);
				vProperties=pp.getPropertiesOfAllTables();		 			 
				vTableInfo=getTableDataFromProperties(vProperties);				  
			}							
		}
		
		// Moving forward from Tables requires a delimiter or lengths for every table;
		// parseToGetColumns must run here so the Columns tab later gets parsed columns from
		// getTableInfo.
		if(cOldTab==sheet2 && cNewTab!=sheet1)
		{		
			if(!sheet2.areEntriesValid())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"User Error",
					"Delimiter or lengths of the table is not specified for some table",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
				wb.showTab(cOldTab);
				return;
			}								
			sheet2.parseToGetColumns();
		}					
		
		if(cNewTab==sheet2)
		{
			if(fileName==null)
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"User Error",
					"Please specify the source file",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
				wb.showTab(cOldTab);
				return;
			}
			FileParser fp=new FileParser(fileName);
			// A count of -1 means the Tables tab was never filled, so counting and sample loading
			// happen only on the first visit. For example, three tables and no properties file
			// give default entries Table0, Table1 and Table2.
			if(sheet2.getTableCount()==-1)
			{				
				int tableCount=fp.countNumberOfTables();
				sheet2.setNumberOfTables(tableCount);
				Vector vTemp=new Vector();
				// With a properties file, vTableInfo already holds its tables and is passed on
				// unchanged instead of default names.
				if(propertiesFile==null)
				{															
					for(int ctr=0;ctr<tableCount;ctr++)
					{
						TableData tdTemp=new TableData("Table".concat(String.valueOf(ctr)),null,true,null);
						vTableInfo.addElement(tdTemp);												
					}
				}
				sheet2.specifyTableData(vTableInfo);
				for(int ctr=0;ctr<tableCount;ctr++)
				{
					sheet2.specifySampleDataForTable(fp.getSampleRecordsForTable(ctr),ctr);			
				}
				// A synthetic SELECTED event for the current choice makes the tab show the first
				// table's details and samples without the user picking one.
				if(sheet2.chTableNames.getItemCount()>=1)
				{
					sheet2.itemStateChanged(new ItemEvent(sheet2.chTableNames,ItemEvent.ITEM_STATE_CHANGED,
						sheet2.chTableNames.getSelectedItem(),ItemEvent.SELECTED));					
					sheet2.taSampleData.setCaretPosition(2);
					sheet2.sp.updateUI();															
				}				
			}
		}
		
		if(cNewTab==sheet3)
		{			
			Vector vTemp=sheet2.getTableInfo();
			sheet3.specifyTableData(vTemp);
		}
	
		if(cNewTab==sheet4)
		{
			
			// This local list comes from the Columns tab and hides the field of the same name, so
			// the summary reflects edits made there.
			Vector vTableInfo=sheet3.getTableInfo();
			int numberOfTables=vTableInfo.size();			
			String sProperties=new String("");
			
			for(int x=0;x<numberOfTables;x++)
			{
				TableData tdTemp=(TableData)vTableInfo.elementAt(x);
				Vector vDataTypes=tdTemp.getDataTypes();
				Vector vColumnWidth=tdTemp.getColumnSize();
				Hashtable htTrueVals=tdTemp.getTrueValues();
				Hashtable htFalseVals=tdTemp.getFalseValues();
				
				// Each table becomes a brace-delimited block, e.g. Table.Start,
				// Table.Name={Orders}, Table.Delimiter={,}, then one line per column such as
				// Column.Name={Day} Column.DataType={date} Column.Format={...}, then Table.End.
				sProperties=sProperties.concat("Table.Start\n");
				sProperties=sProperties.concat("\tTable.Name={".concat(String.valueOf(tdTemp.getName())).concat("}")).concat("\n");
				// Delimited tables write Table.Delimiter and no widths; fixed-width tables instead
				// write Column.Width per column. Index y must line up across the columns, data
				// types and widths vectors.
				if(tdTemp.isDelimited())
				{	
					sProperties=sProperties.concat(("\tTable.Delimiter={".concat(String.valueOf(tdTemp.getDelimiterOrFixedLength()))).concat("}")).concat("\n");
					Vector vColumns=tdTemp.getColumns();
					sProperties=sProperties.concat("\tTable.Columns.Start\n");
					int len=vColumns.size();
					for(int y=0;y<len;y++)
					{
						sProperties=sProperties.concat(("\t\tColumn.Name={".concat(String.valueOf((String)vColumns.elementAt(y))).concat("} ")));
						sProperties=sProperties.concat(("Column.DataType={".concat(String.valueOf((String)vDataTypes.elementAt(y))).concat("} ")));
						
						// The date format is held per table, so every date column in a table
						// prints the same format.
						if(((String)vDataTypes.elementAt(y)).equalsIgnoreCase("date"))
						{
							sProperties=sProperties.concat(("Column.Format={".concat(String.valueOf(tdTemp.getDateFormat()))).concat("}")).concat("\n");						   
						}
						else if(((String)vDataTypes.elementAt(y)).equalsIgnoreCase("boolean"))
						{
							// Boolean values are looked up by trimmed column name; a missing entry
							// prints as "null" through String.valueOf.
							sProperties=sProperties.concat(("Column.TrueValue={".concat(String.valueOf((String)htTrueVals.get(((String)vColumns.elementAt(y)).trim()))).concat("} ")));						   
							sProperties=sProperties.concat(("Column.FalseValue={".concat(String.valueOf((String)htFalseVals.get(((String)vColumns.elementAt(y)).trim()))).concat("}")).concat("\n"));
						}
						else
						{
							sProperties=sProperties.concat("\n");
						}
					}
					sProperties=sProperties.concat("\tTable.Columns.End\n");					
				}
				else
				{
					Vector vColumns=tdTemp.getColumns();
					sProperties=sProperties.concat("\tTable.Columns.Start\n");
					int len=vColumns.size();
					for(int y=0;y<len;y++)
					{
						sProperties=sProperties.concat(("\t\tColumn.Name={".concat(String.valueOf((String)vColumns.elementAt(y))).concat("} ")));
						sProperties=sProperties.concat(("Column.DataType={".concat(String.valueOf((String)vDataTypes.elementAt(y))).concat("} ")));
						sProperties=sProperties.concat(("Column.Width={".concat(String.valueOf(vColumnWidth.elementAt(y))).concat("} ")));
				
						if(((String)vDataTypes.elementAt(y)).equalsIgnoreCase("date"))
						{
							sProperties=sProperties.concat(("Column.Format={".concat(String.valueOf(tdTemp.getDateFormat()))).concat("}")).concat("\n");						   
						}
						else if(((String)vDataTypes.elementAt(y)).equalsIgnoreCase("boolean"))
						{
							sProperties=sProperties.concat(("Column.TrueValue={".concat(String.valueOf((String)htTrueVals.get(((String)vColumns.elementAt(y)).trim()))).concat("} ")));						   
							sProperties=sProperties.concat(("Column.FalseValue={".concat(String.valueOf((String)htFalseVals.get(((String)vColumns.elementAt(y)).trim()))).concat("}")).concat("\n"));
						}
						else
						{
							sProperties=sProperties.concat("\n");
						}
					}
					sProperties=sProperties.concat("\tTable.Columns.End\n");
				}			
				sProperties=sProperties.concat("Table.End\n\n");
			}					
			// The rendered text is only shown on the Properties tab; it is not fed back into
			// vProperties.
			sheet4.specifyProperties(sProperties);			
		}
		
	}
	
	public void wzCancelled(WizardBase wb,Component cLast)
	{
		//Do nothing
	}
	public void wzFinished(WizardBase wb,Component cLast)
	{	 		
		// An empty list means no properties file was read and the Tables tab was never filled. In
		// that case both files are required and every table definition comes from the properties
		// file.
		if(vTableInfo.size()==0)
		{						
			fileName=sheet1.getSourceFile();
			propertiesFile=sheet1.getPropertiesFile();
			if(fileName==null || propertiesFile==null)
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"User Error",
					"The source file name or the properties file has not been specified. Unable to regiser the data source.",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
				return;
			}		
			vProperties=new Vector();			 
			PropertyFileParser pp=new PropertyFileParser(propertiesFile);
			vProperties=pp.getPropertiesOfAllTables();		 			 
			vTableInfo=getTableDataFromProperties(vProperties);	
		}	 
		// Rebuilds vProperties from vTableInfo so that what is registered follows the TableData
		// objects rather than the parser output.
		preparePropertiesFromTableData();
		
		ASCIIDataHandler ads=new ASCIIDataHandler(erw,fileName,vProperties);
		try
		{
			// If registration fails, the message is shown and the return keeps the handler out of
			// the GUI list, so the GUI only gets a source the engine accepted.
			erw.setDataSource(ads);
		}
		catch(Exception ex)
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Exception occurred",
				"An unexpected error occurred while registering the datasource",ESLMsgBox.FATALCROSS,ESLMsgBox.OK);
			return;
		}
		erwD.getERWGui().addDataSource(ads);
		erwD.getERWGui().setActiveDataSource(ads);
	 }
	
	/**
	 * Each element of vProperties is one table given as a Vector of Properties. Every key is
	 * checked on its own in each entry, so one entry may carry both table and column keys. A table
	 * without Table.Delimiter is treated as fixed-width; widths 5, 10 and 3 are joined into
	 * "5,10,3" once the trailing comma is dropped.
	 */
	private static Vector getTableDataFromProperties(Vector vProperties)
	{
		
		int tableCount=vProperties.size();		 
		Vector vTableInfo=new Vector(tableCount);
		for(int ctr=0;ctr<tableCount;ctr++)
		{			 
			Vector vSingleTable=(Vector)vProperties.elementAt(ctr);
			Vector vColumns=new Vector();
			Vector vDataTypes=new Vector();
			Vector vDateFormat=new Vector();
			Vector vBoolean=null;
			Hashtable htTrueVals=new Hashtable();
			Hashtable htFalseVals=new Hashtable();
			String delimiter=null;
			Vector vWidthOfColumn=new Vector();
			boolean bIsDelimited=false;
			TableData tdTemp=new TableData();
			String strFixedLength=new String("");
		
			for(int i=0;i<vSingleTable.size();i++)
			{
				if(((Properties)vSingleTable.elementAt(i)).containsKey("Table.Name"))
				{					  
					String sName=((Properties)vSingleTable.elementAt(i)).getProperty("Table.Name");
	 				tdTemp.setName(sName);
					
				}							
				if(((Properties)vSingleTable.elementAt(i)).containsKey("Table.Delimiter"))
				{				 
					String sDelimiterOrFixedLength="Delimiter";
					delimiter=((Properties)vSingleTable.elementAt(i)).getProperty("Table.Delimiter");
					bIsDelimited=true;
					 
					tdTemp.setDelimitedOrFixedLength(delimiter);
				}	

				if(((Properties)vSingleTable.elementAt(i)).containsKey("Column.Name"))
				{					
					vColumns.addElement(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Name"));					
				}
				if(((Properties)vSingleTable.elementAt(i)).containsKey("Column.DataType"))
				{					
					vDataTypes.addElement(((Properties)vSingleTable.elementAt(i)).getProperty("Column.DataType"));
					if(((Properties)vSingleTable.elementAt(i)).getProperty("Column.DataType").trim().equalsIgnoreCase("date"))
					{
						vDateFormat.addElement(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Format"));
						// Only one format is kept per table, so the last date column read sets it.
						tdTemp.setDateFormat(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Format"));
					}
					if(((Properties)vSingleTable.elementAt(i)).getProperty("Column.DataType").trim().equalsIgnoreCase("boolean"))
					{
						// True and false values are keyed by the untrimmed column name as read.
						htTrueVals.put(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Name"), ((Properties)vSingleTable.elementAt(i)).getProperty("Column.TrueValue"));
						htFalseVals.put(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Name"), ((Properties)vSingleTable.elementAt(i)).getProperty("Column.FalseValue"));
					}
				}
				if(((Properties)vSingleTable.elementAt(i)).containsKey("Column.Width"))
				{			
					String sDelimiterOrFixedLength="FixedLengths";		 					
					vWidthOfColumn.addElement(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Width"));
					strFixedLength=strFixedLength.concat(String.valueOf(((Properties)vSingleTable.elementAt(i)).getProperty("Column.Width")).concat(","));
				}
			}		 
			tdTemp.setColumns(vColumns);
			tdTemp.setDataTypes(vDataTypes);	 
			tdTemp.setDelimited(bIsDelimited);
			if(!bIsDelimited)
			{	
				// A fixed-width table must carry at least one Column.Width; with none,
				// strFixedLength is empty and substring(0,-1) throws.
				tdTemp.setDelimitedOrFixedLength(strFixedLength.substring(0,strFixedLength.length()-1));
				tdTemp.setColumnSize(vWidthOfColumn);
			}
			tdTemp.specifyTrueFalseValues(htTrueVals,htFalseVals);
		 
			vTableInfo.addElement(tdTemp);		 		 
		}
		return vTableInfo;			
	}
	
	/**
	 * Inverse of getTableDataFromProperties. Each table yields a name entry, a delimiter entry for
	 * delimited tables only, and one entry per column. Properties rejects null values, so each
	 * date column needs a table date format. Each boolean column needs entries in both true and
	 * false tables under its exact name, and fixed-width widths must be Strings for the casts.
	 */
	private void preparePropertiesFromTableData()
	{
		vProperties=new Vector();
		Properties p=null;
		int len=vTableInfo.size();
			
		for(int ctr=0;ctr<len;ctr++)
		{
				
			Vector vSingleTable=new Vector();			 
			TableData tdTemp=(TableData)vTableInfo.elementAt(ctr);
			String tableName=tdTemp.getName();
			p=new Properties();
			p.put("Table.Name",tableName);			
			vSingleTable.addElement(p);	
				
			if(tdTemp.isDelimited())
			{
				String delimiter=tdTemp.getDelimiterOrFixedLength();
				p=new Properties();
				p.put("Table.Delimiter",delimiter);
				vSingleTable.addElement(p);					
			}							
			Vector vColumns=tdTemp.getColumns();						
			Vector vDataTypes=tdTemp.getDataTypes();
				
			Vector vColumnSize=tdTemp.getColumnSize();
			for(int i=0;i<vColumns.size();i++)
			{
				p=new Properties();
				p.put("Column.Name",(String)vColumns.elementAt(i));
				
				p.put("Column.DataType",(String)vDataTypes.elementAt(i));
				if(!tdTemp.isDelimited())
				{						
					p.put("Column.Width",(String)vColumnSize.elementAt(i));
				}	
				if((vDataTypes.elementAt(i)).toString().equalsIgnoreCase("date"))
				{						
					p.put("Column.Format",tdTemp.getDateFormat());
				}
				if((vDataTypes.elementAt(i)).toString().equalsIgnoreCase("boolean"))
				{	
					Hashtable htTrueVals=tdTemp.getTrueValues();					
					// Boolean true and false values are added only when the table has some true
					// values recorded; otherwise the column carries just its name and type.
					if(htTrueVals!=null && htTrueVals.size()!=0)
					{
						Hashtable htFalseVals=tdTemp.getFalseValues();
						p.put("Column.TrueValue",htTrueVals.get((String)vColumns.elementAt(i)));
						p.put("Column.FalseValue",htFalseVals.get((String)vColumns.elementAt(i)));
					}
				}
				
				vSingleTable.addElement(p);
			}
			// The clone is shallow: the stored vector shares the same Properties objects.
			vProperties.addElement((Vector)vSingleTable.clone());
		}		 
	}	 
}
