/*
 * Runs a tabbed wizard for a report built from fields of several tables and, when the user
 * finishes, lays the report out in the designer's template. The constructor builds a WizardBase
 * with an info page and six sheets, then shows it. Each tab change checks and seeds later sheets
 * from earlier ones: fields and groups feed sort, joins and summaries, and changing fields or
 * groups can wipe those. On finish, buildReport rebuilds the zones and places every control, then
 * applySortAndFilter writes ORDER BY and WHERE text to the main section. The sheets held in wz2 to
 * wz7 and the designer in erwD are the state all methods share.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

//##################################################################################################

public class MRWizardDlg implements WizardListener
{
	private WizardBase wb;

	WZ_mrselflds_sheet2		wz2;
	WZ_mrsrtflds_sheet3		wz3;
	WZ_mrgrpflds_sheet4 	wz4;
	WZ_mrrels_sheet5		wz5;
	WZ_mrsum_sheet6			wz6;
	WZ_mrstyle_sheet7		wz7;

	ERWDesigner				erwD;


	/**
	 * Index the second dimension of each zG pair returned by addGroupingAbove: the group header
	 * and the group footer zone.
	 */
	static final int HDR = 0;
	static final int FTR = 1;

	/**
	 * Report style codes compared with the Format sheet's getReportStyle(); they choose colours,
	 * divider lines or a grid in buildReport.
	 */
	static final int REVERSE = 0;
	static final int DIVIDER = 1;
	static final int BLOCK = 2;

	//constructor
	public MRWizardDlg(Frame f, ERWDesigner erwD)
	{
		// initialize data members
		this.wb = null;
		this.wz2=null;
		this.wz3=null;
		this.wz4=null;
		this.wz5=null;
		this.wz6=null;
		this.wz7=null;
		this.erwD=null;

		// The designer supplies the data source for the sheets, the default control attributes and
		// the template that buildReport rewrites.
		this.erwD=erwD;

		String sPackage="com.gardalia.erw.designer.imgfiles";

		// create instance of the base wizard dlg
		wb = new WizardBase(f, "Multiple Table Report");
		wb.setFont(Globals.getDefaultFont());
		// Help starts disabled because the first tab is the info page; wzTabChangedNotification
		// turns it on for every other tab.
		wb.setHelpEnabled(false);

		// create family of sheets
		InfoCanvas ic = new InfoCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Multiple Table Report<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will guide you through the process of creating a report containing data fields from multiple tables. This wizard would also allow you to create and specify joins between the various tables from which fields are selected. In addition, several formatting options and styles are provided which can be selected inorder to enhance the report quality. If you experience any kind of problems while working with any of the following property sheets, simply click on the HELP button below to get context-sensitive help.</COLOR></FONT>",430,340,null);
		wb.addTab(ic,"Info",ImageBank.getImage(sPackage,"help.gif"));

		// The tab order is Fields, Group, Sort, Joins, Data, Format, so the Group sheet comes
		// before the Sort sheet even though the field numbering differs.
		wb.addTab(wz2=new WZ_mrselflds_sheet2(erwD.getDataSource()),"Fields",ImageBank.getImage(sPackage, "table.gif"));
		wb.addTab(wz4=new WZ_mrgrpflds_sheet4(erwD.getDataSource()),"Group",ImageBank.getImage(sPackage, "section.gif"));
		wb.addTab(wz3=new WZ_mrsrtflds_sheet3(),"Sort",ImageBank.getImage(sPackage, "sort.gif"));
		wb.addTab(wz5=new WZ_mrrels_sheet5(),"Joins",ImageBank.getImage(sPackage, "pages.gif"));
		wb.addTab(wz6=new WZ_mrsum_sheet6(),"Data",ImageBank.getImage(sPackage,"table.gif"));
		wb.addTab(wz7=new WZ_mrstyle_sheet7(),"Format",ImageBank.getImage(sPackage,"props.gif"));

		// add the wizzListener (this class)
		wb.addWizardListener(this);

		// display the wizard
		wb.showDialog();
	}


	// add this method in order to make it listener
	public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab)
	{
		// Runs on every tab switch, so help is enabled on each sheet except the info page.
		wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));

		// dont allow to proceed unless changes accepted
		// watch for the returned value,if "CANCEL" then dont
		// allow to proceed unless user done with modification

		if (cOldTab instanceof WZ_mrrels_sheet5)
		{
			// When leaving the Joins sheet with an empty WHERE text while joins exist, the
			// auto-detected joins are applied, so the filter later committed by applySortAndFilter
			// is not left blank.
			String sWhere = wz5.getWhereClause();
			if (sWhere.trim().equals("") && wz5.hasAnyJoins())
				wz5.applyAutoDetectedJoins();
		}

		// when moving to FIELDS UI/GROUP UI, incase SORT or RELS were done,
		// make sure they are not resulting in errors (BECAUSE the corressponding
		// fields might have been unset in the original property page
           	if (cNewTab instanceof WZ_mrselflds_sheet2 || cNewTab instanceof WZ_mrgrpflds_sheet4)
           	{
           		// Names the sheet being entered so that one warning text serves both the Fields
           		// and Group tabs.
           		String s = (cNewTab instanceof WZ_mrselflds_sheet2) ? "DETAIL ZONE FIELDS":"GROUPING FIELDS";

           		// The sort, joins and summaries sheets are checked in that order. A NO answer
           		// returns to the old tab and stops, but sheets already confirmed have been
           		// emptied. For example, with sort and joins both set, YES then NO clears the sort
           		// while keeping the joins.
           		if(!wz3.isEmpty())
           		{
                	ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Warning",new StringBuffer("You have already defined a set of SORTED COLUMNS. If you make changes to the ").append(s).append(", then you will lose your settings for SORTED COLUMNS. Are you sure you would like to do this?").toString(),ESLMsgBox.QUESTION,6);
                	if (mb.ReturnValue == ESLMsgBox.NO)
                	{
                		// Switching back to the old tab and returning leaves all later checks for
                		// this switch undone.
                		wb.showTab(cOldTab);
						return;
                	}
           			wz3.emptyContents();
           		}

           		if(!wz5.isEmpty())
           		{
                	ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Warning",new StringBuffer("You have already defined a set of RELATIONSHIPS. If you make changes to the ").append(s).append(", then you will lose your settings for RELATIONSHIPS. Are you sure you would like to do this?").toString(),ESLMsgBox.QUESTION,6);
                	if (mb.ReturnValue == ESLMsgBox.NO)
                	{
                		wb.showTab(cOldTab);
						return;
                	}
           			wz5.emptyContents();
           		}

           		if(!wz6.isEmpty())
           		{
                	ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Warning",new StringBuffer("You have already defined a set of SUMMARIES. If you make changes to ").append(s).append(", then you will lose your settings for SUMMARIES. Are you sure you would like to do this?").toString(),ESLMsgBox.QUESTION,6);
                	if (mb.ReturnValue == ESLMsgBox.NO)
                	{
                		wb.showTab(cOldTab);
						return;
                	}
           			wz6.emptySummaries();
           		}
           	}

		//when moving to SORTING UI or GROUP UI and no fields are selected,make sure to complain
		if(cNewTab instanceof WZ_mrsrtflds_sheet3 || cNewTab instanceof WZ_mrgrpflds_sheet4)
		{
			// Sort and Group both require at least one selected field. Group is also covered by
			// the clearing block above, so moving to Group may prompt and clear before this error
			// appears.
			if(!wz2.hasAnySelection())
			{
				String s = cNewTab instanceof WZ_mrsrtflds_sheet3 ? "SORTING":"GROUPING";
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error",new StringBuffer("You cannot proceed to the ").
				                 append(s).append(" sheet unless you specify which fields should be included in the report. Please select some fields to be inserted into the report first").toString(),ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				wb.showTab(wz2);
				return;
			}
			// set some default data
			if (cNewTab instanceof WZ_mrsrtflds_sheet3 && wz3.isEmpty())
				wz3.specifyColumns(selectedColumns());
		}


        // incase switching to JOINS, make sure some fields are selected and pass on the tables in use
		if (cNewTab instanceof WZ_mrrels_sheet5)
		{
			if(!wz2.hasAnySelection())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error","You cannot proceed to the JOINS sheet unless you specify which fields should be included in the report. Please select some fields to be inserted into the report first",ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				wb.showTab(wz2);
				return;
			}
			// Tables are handed to the Joins sheet only when it is empty, so existing joins
			// survive later visits unless a Fields or Group change cleared them.
			if(wz5.isEmpty())
				wz5.specifyLimitedTables(erwD.getDataSource(),selectedTables());
		}

        // in DATA sheet, also allow fields of interest
        if(cNewTab instanceof WZ_mrsum_sheet6)
        {
        	if(!wz2.hasAnySelection())
        	{
        		new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Error","You cannot proceed to the DATA sheet unless you specify which fields should be included in the report. Please select some fields to be inserted into the report first",ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
        		wb.showTab(wz2);
        		return;
        	}

        	// make sure the sum vector is setup
        	if (wz6.isEmpty())
        		wz6.specifyColumns(selectedColumns());
        }
	}

	// get the list of selected tables from fields + grouping table
	private Vector selectedTables()
	{
		// Grouped tables come first, then each selected table not already present, compared with
		// Vector.contains (equals). For example, grouped [A] and selected [B, A] give [A, B].
		Vector vTables = new Vector();

		Vector vT1 = wz2.getSelectedTables();
		Vector vT2 = wz4.getGroupedTables();

		for (int i=0; i<vT2.size(); i++)
			vTables.addElement (vT2.elementAt(i));

		for (int i=0; i<vT1.size(); i++)
        {
        	Object o = vT1.elementAt(i);
        	if (!vTables.contains(o))
				vTables.addElement(vT1.elementAt(i));
		}
		return vTables;
	}

	//----------------------------------------------------------------------------------------------
	static String qualifiedName(String sTable, String sColumn, String sQuote)
    {
    	if (sTable==null || sColumn==null)
    		return null;

    	if (sTable.indexOf(' ')!=-1)
			sTable = new StringBuffer().append(sQuote).append(sTable).append(sQuote).toString();

        if (sColumn.indexOf(' ')!=-1)
			sColumn= new StringBuffer().append(sQuote).append(sColumn).append(sQuote).toString();

		sTable = sTable.concat( ".".concat( sColumn ) );
        return sTable;
    }

    private Vector selectedColumns()
	{
		// Columns follow group order first, then the selected fields not already grouped, so sort
		// and summary seeding lists grouping columns first without duplicates.
		Vector vCols = new Vector();

		Vector vC1 = wz2.getSelectedFields();
		Vector vC2 = wz4.getGroupOrder();

		for (int i=0; i<vC2.size(); i++)
			vCols.addElement(vC2.elementAt(i));

		for (int i=0; i<vC1.size(); i++)
        {
        	Object o = vC1.elementAt(i);
        	if (!vCols.contains(o))
				vCols.addElement(vC1.elementAt(i));
		}
		return vCols;
	}

	//--------------------------------------------------------------------------
	public void wzCancelled(WizardBase wb, Component cLast){}

	//--------------------------------------------------------------------------
	public void wzFinished(WizardBase wb, Component cLast)
	{
		// Finishing is the only path that rebuilds the template.
		buildReport();
	}

	//--------------------------------------------------------------------------
	public boolean isCancelled() {return wb.isCancelled();}

	//--------------------------------------------------------------------------
	private void buildReport()
	{
		// These stay null when the designer has no default properties. Each placement below then
		// falls back to the hard-coded fonts and colours instead of copying a template control's
		// attributes.
		GuiLabel label 	 = null;
		GuiLabel field	 = null;
		GuiLabel formula = null;
		GuiLabel line 	 = null;

		Properties htDefaultProperties = erwD.getDesignerDefaultProperties();
		if (htDefaultProperties!=null)
		{
			label 	= (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.LABEL");
			field 	= (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.FIELD");
			formula = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.FORMULA");
			line    = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.LINE");
		}

		Font fLarge		= Globals.createFont(this,"Serif",Font.BOLD,22);
		Font fLabel		= Globals.createFont(this,"Dialog",Font.BOLD,14);
		Font fField		= Globals.createFont(this,"Dialog",Font.PLAIN,11);
		Font fSummary	= Globals.createFont(this,"Dialog",Font.BOLD,12);

		Vector vFields 		= wz2.getSelectedFields();
		Vector vSummaries   = wz6.getSummaries();
		int iStyle			= wz7.getReportStyle();

		Color
			cBgGrp			= new Color(255,255,225); 		// very Light Yellow

		// Pixels per inch drive every size below. For example, the title's ppi*5 width is five
		// inches and ppi/4 is a quarter-inch height.
		int ppi = (int) ERWDesigner.getPPI();

		// g is the fixed 6-pixel margin between controls and zone edges; x tracks the next free
		// horizontal position.
		int
			g   = 6,
			temp= 6,
			x   = 6;		//horizontal shift

		// clear the whole template properly
		erwD.clearTemplate();
		// The old template is cleared before a blank one is created, so the zones found below are
		// fresh and carry no earlier controls.
		HierarchyPanel hp = erwD.getHierarchyPanel();
        FreeForm ff = erwD.getFreeForm();
		hp.createBlankTemplate();

		// number of groups and their order
		int 		nGrps = wz4.getNumberOfGroups();
		Vector 		vGroup= wz4.getGroupOrder();

		Section
			sMain = erwD.getMainSection();

		Zone
			zRHDR = hp.findZone("RPT_HDR"),
			zRFTR = hp.findZone("RPT_FTR"),
			zPHDR = hp.findZone("PG_HDR"),
			zPFTR = hp.findZone("PG_FTR"),
			zD 	  = Section.findDetailZone(sMain);

		// At least one group zone pair is always made, so zG[nGrps-1] exists to hold column titles
		// and summaries even when no grouping was chosen.
		if (nGrps==0)
			nGrps=1;

		// insert 'n' number of group zones before details zone
		Zone[][]
			zG = new Zone[nGrps][2];

		// make the group zones
		for (int i=0; i<nGrps; i++)
		{
			// The last pair gets a 0.60-inch header when real groups exist, leaving room for its
			// group row plus the column titles; all others get 0.35 inches. For example, two
			// groups give 0.35 for zG[0] and 0.60 for zG[1].
			double dInc = ((i==nGrps-1) && (wz4.hasAnyGroups())) ? 0.60 : 0.35;
			zG[i] = hp.addGroupingAbove(zD,Globals.inchesToPixels(dInc,ppi),Globals.inchesToPixels(0.35,ppi));
		}

		// fill out the defaults
		hp.setZoneHeight(zPHDR,0.25);
		hp.setZoneHeight(hp.findZone("PG_FTR"),0.25);
		// The report header is taller when the date row will sit under the title.
		hp.setZoneHeight(zRHDR,wz7.hasDate() ? 0.7:0.5);
		hp.setZoneHeight(zRFTR,0.5);
		hp.setZoneHeight(zD,0.3);

		// logo image has been requested
		GuiLabel glImage = null;

		// The logo sits in the header's top-left corner, one inch wide and a quarter inch tall. x
		// moves past it so the title starts to its right; with ppi 96 the title starts at 96 + 18
		// = 114.
		if (wz6.hasImageLogo())
		{
			glImage = new GuiLabel("CID_LOGO");
			glImage.setDefaultAttributes();
			glImage.setType(GuiLabel.IMAGE);
			glImage.setLocation(g,zRHDR.getY()+g);
			glImage.setSize(ppi,ppi/4);
			glImage.setImageUrl(wz6.getImageLogo());
			glImage.setZone(zRHDR);

			x = glImage.getWidth() + 3*g;			// because of the logo image, local shift in X-Dir
			ff.updateImageFormat(glImage);
			erwD.addControlToUI(glImage);

		}

		// report header/title
		GuiLabel gl = new GuiLabel("CID_RPT_TITLE");

		gl.setAttributes(fLarge,new Color(0,128,0),null,33,0,false, true,3,Color.black);
		String sTitle = wz6.getReportTitle();
		// A blank title becomes a prompt telling the user to double-click and edit it.
		if (sTitle.trim().equals(""))
			sTitle="<< Double-Click here for Report Title >>";
		gl.setValue(sTitle);
		gl.setLocation(x, zRHDR.getY() + g);
		gl.setSize(ppi*5, ppi/4);
		gl.setZone (zRHDR);
		// temp marks the y just below the title, where the optional date row goes.
		temp = gl.getY() + gl.getHeight() + g;
		erwD.addControlToUI(gl);

		// incase date has been selected
		if (wz7.hasDate())
		{
			gl = new GuiLabel("CID_LBLDT");
			if (label!=null)
				gl.setAttributes(label.getFont(),label.getForeground(),label.getBackground(),label.getAlignment(),label.getUnderline(),label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
			else
				gl.setAttributes(fLabel,Color.yellow,Color.red.darker(),96,0,false, false,3, Color.black);
			gl.setValue("Date : ");
			gl.setLocation(x,temp);
			gl.setZone(zRHDR);
			gl.setDefaultSize();

			// The now() formula is placed right after the label's right edge on the same row.
			int tempX = gl.getWidth() + gl.getX();
			GuiLabel dateLabel = gl;

			gl = new GuiLabel("CID_FOR_DATE");
			gl.setType(GuiLabel.FORMULA);
			if (formula!=null)
				gl.setAttributes(formula.getFont(),formula.getForeground(),formula.getBackground(),formula.getAlignment(),formula.getUnderline(),formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
			else
				gl.setAttributes(fField,Color.black,null,96,0,false, true,3,Color.black);
			gl.setFormula("now()");
			gl.setFormat("dd MMMM, yyyy");
			gl.setLocation(tempX, temp);

			GuiLabel dateField = gl;
			// Label and formula take the taller of their two heights so the row lines up, and the
			// header zone is set to end 12 pixels below that row.
			int finalHeight = (dateLabel.getHeight() > dateField.getHeight()) ? dateLabel.getHeight() : dateField.getHeight();

			dateField.setHeight (finalHeight);
			dateLabel.setHeight(finalHeight);

			erwD.getFreeForm().setZoneHeight(zRHDR,temp+finalHeight+12);

			gl.setWidth(ppi);
			gl.setZone(zRHDR);

			erwD.addControlToUI(dateLabel);
			erwD.addControlToUI(dateField);

			// The logo is stretched down to the bottom of the date row so it spans the title and
			// the date.
			if (glImage!=null)
				glImage.setHeight( gl.getY()+gl.getHeight() - glImage.getY());
		}

		// summary area attributes
		int hSummary=0;
		int hColTitle = 0;
		int xStart = x;

		// incase groupings were done, labels/fields need to be set accordingly and zones need to defined properly
		//----------------------------------------------------------------------------
		int nLines=0;
		int yLabel=0;

		//  use this array to capture the x-coords in order to draw the WYSIWYG view
		int[] xCords = new int[vFields.size()+(wz7.hasRecNo() ? 1:0)];

		int iOffset = wz7.hasRecNo() ? 1:0;

		// Group rows and columns restart at the left margin; only the title row is shifted by the
		// logo.
		x = g;
		int hLabel=0;
		// For each group, the header and footer zones are named GHDR<i>_ and GFTR<i>_ plus the
		// upper-cased field. A label and a data field go in the header at equal heights, the
		// header is sized to that row plus 12, and x indents half an inch per level. With ppi 96,
		// two groups start the columns at 6 + 96 = 102.
		if (wz4.hasAnyGroups())
		{	for (int i=0; i<nGrps; i++)
			{
				String sCol = (String) vGroup.elementAt(i);
				zG[i][HDR].setGroupingCriteria (sCol,false);  							  // not descending by default, done in SORT dlg
				zG[i][HDR].setName(new StringBuffer().append("GHDR").append(i).append("_").append(FreeForm.getField(sCol).toUpperCase()).toString());
				zG[i][FTR].setName(new StringBuffer().append("GFTR").append(i).append("_").append(FreeForm.getField(sCol).toUpperCase()).toString());

				// group label
				gl = new GuiLabel("CID_LBLGH_".concat(String.valueOf(i)));
				if (label!=null)
					gl.setAttributes(label.getFont(),label.getForeground(),label.getBackground(),label.getAlignment(),label.getUnderline(),label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
				else
					gl.setAttributes(fLabel,Color.white,Color.black,96,0,false, false,3, Color.black);
				gl.setValue (FreeForm.getField(sCol));
				gl.setZone(zG[i][HDR]);
				gl.setLocation(x,zG[i][HDR].getY() + g);
				gl.setDefaultSize();

				GuiLabel groupLabel = gl;
				int xF = x + gl.getWidth();
				// hLabel keeps the last group row's height so the column titles can sit below it;
				// it stays 0 without groups.
				hLabel= gl.getHeight();
				gl = new GuiLabel("CID_FLDGR_".concat(String.valueOf(i)));
				gl.setType(GuiLabel.FIELD);
				if (formula!=null)
					gl.setAttributes(formula.getFont(),formula.getForeground(),formula.getBackground(),formula.getAlignment(),formula.getUnderline(),formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
				else
					gl.setAttributes(fField,Color.magenta.darker(),cBgGrp,96,0,false, true,3,Color.black);

				gl.setColName(sCol);
				gl.setZone(zG[i][HDR]);
				gl.setLocation(xF, zG[i][HDR].getY() + g);
				gl.setSectionId(sMain.getName());
				gl.setDefaultSize();

				GuiLabel groupField = gl;
				int finalHeight = (groupLabel.getHeight() > groupField.getHeight()) ? groupLabel.getHeight():groupField.getHeight();

				groupLabel.setHeight(finalHeight);
				groupField.setHeight(finalHeight);

				erwD.getFreeForm().setZoneHeight(zG[i][HDR],finalHeight+12);

				erwD.addControlToUI(groupLabel);
				erwD.addControlToUI(groupField);

				x+=ppi/2;		// shift by half an inch in X-Dir
			}
		}


		// recalculate start X-position (because of groupings)
		xStart = x;

		// process DETAIL UI - no need on any groups, just put the labels and fields
		if (!vFields.isEmpty())
		{
			Color
				cTitle 		= (iStyle == REVERSE) ? Color.white:Color.black, 			// column title sub-section
				cSummary 	= (iStyle == REVERSE) ? Color.black:new Color(0,100,0);		// ie. DKGREEN

			if (wz7.hasRecNo())
			{
				// The record number takes the first column: its title goes in the innermost group
				// header and a "this + 1" formula goes in the details zone.
				gl = new GuiLabel("CID_LBL_RECNO");
				if (label!=null)
					gl.setAttributes(label.getFont(),label.getForeground(),label.getBackground(),label.getAlignment(),label.getUnderline(),label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
				else
					gl.setAttributes(fLabel,cTitle,null,96,0,false, false,3, Color.black);
				gl.setValue("Rec");
				gl.setZone(zG[nGrps-1][HDR]);
				gl.setDefaultSize();
				gl.setZone(zG[nGrps-1][HDR]);

				GuiLabel recnoLabel = gl;
				// With no groups, the header is sized just for the title; with groups, the title's
				// height is added below the existing group row.
				if (!wz4.hasAnyGroups())					// if no grouping has been done,then everything is shifted relative to zero,
					erwD.getFreeForm().setZoneHeight(zG[nGrps-1][HDR],
					recnoLabel.getHeight()+12);
				else
					erwD.getFreeForm().setZoneHeight(zG[nGrps-1][HDR],
					(zG[nGrps-1][HDR].getHeight()+recnoLabel.getHeight())+12);
				// For example, a header at y = 100 with hLabel 20 gives yLabel 126, and the title
				// is placed 6 lower at 132; with no groups it sits at yLabel itself.
				yLabel = zG[nGrps-1][HDR].getY() + hLabel+g;  // extra 'g'
				recnoLabel.setLocation(x,yLabel + (hLabel == 0 ? 0:g));

				gl = new GuiLabel("CID_FOR_RECNO");
				gl.setType(GuiLabel.FORMULA);
				if (formula!=null)
					gl.setAttributes(formula.getFont(),formula.getForeground(),formula.getBackground(),formula.getAlignment(),formula.getUnderline(),formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
				else
					gl.setAttributes(fField,Color.black,null,96,0,false, true,3,Color.black);
				gl.setFormula("this + 1");
				gl.setZone(zD);
				gl.setFormat("##0");
				gl.setLocation(x,zD.getY()+g);
				gl.setSectionId(sMain.getName());
				gl.setDefaultSize();

				GuiLabel recnoField = gl;
				// Title and formula share the wider width so the column is aligned in header and
				// details.
				int finalWidth = (recnoLabel.getWidth() > recnoField.getWidth()) ? recnoLabel.getWidth():recnoField.getWidth();
				recnoLabel.setWidth(finalWidth);
				recnoField.setWidth(finalWidth);

				erwD.getFreeForm().setZoneHeight(zD,recnoField.getHeight()+12);

				erwD.addControlToUI(recnoLabel);
				erwD.addControlToUI(recnoField);

				x += finalWidth + erwD.getHorizontalGap();
				// Fills slot 0 with the gap midpoint after the record number column, which is why
				// nLines starts at iOffset below.
				xCords[0] = x - erwD.getHorizontalGap()/2;
			}

			// REVERSE fills the innermost header dark blue, where the white titles chosen above
			// show up, and the footer light gray.
			if (iStyle == REVERSE)
			{
				zG[nGrps-1][0].setFillColor(new Color(0,0,128));
				zG[nGrps-1][1].setFillColor(Color.lightGray);
			}


			// Column slots continue after the record number slot when there is one.
			nLines = iOffset;
			for (int i=0; i<vFields.size(); i++)
			{
				String sField = (String) vFields.elementAt(i);

				// col title
				gl = new GuiLabel("CID_LBL_".concat(String.valueOf(i)));
				gl.setType(GuiLabel.LABEL);
				if (label!=null)
					gl.setAttributes(label.getFont(),label.getForeground(),label.getBackground(),label.getAlignment(),label.getUnderline(),label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
				else
					gl.setAttributes(fLabel,cTitle,null,96,0,false, false,3, Color.black);

        		gl.setValue(FreeForm.getField(sField));
        		gl.setZone(zG[nGrps-1][0]);
        		gl.setDefaultSize();

				hColTitle = gl.getHeight();
				gl.setZone(zG[nGrps-1][0]);

				GuiLabel tempLabel = gl;
				// The zone height and yLabel are set once, on the first column, unless the record
				// number block already set them. Without groups the zone only grows when it is
				// shorter than the title.
				if ((i == 0) && !wz7.hasRecNo())
				{
					if (!wz4.hasAnyGroups())
					{
						// if the size of the ZONE if smaller than the label size ONLY THEN modify it
						if (zG[nGrps-1][0].getHeight() < tempLabel.getHeight())
							erwD.getFreeForm().setZoneHeight(zG[nGrps-1][0],tempLabel.getHeight()+12);
					}
					else
						erwD.getFreeForm().setZoneHeight(zG[nGrps-1][0],zG[nGrps-1][0].getHeight()+tempLabel.getHeight()+12);

					yLabel = zG[nGrps-1][0].getY() + hLabel+g;  // extra 'g'
				}

        		tempLabel.setLocation(x,yLabel + (hLabel == 0 ? 0:g));

				// col field
				gl = new GuiLabel("CID_FLD_".concat(String.valueOf(i)));
				gl.setType(GuiLabel.FIELD);
				if (field!=null)
					gl.setAttributes(field.getFont(),field.getForeground(),field.getBackground(),field.getAlignment(),field.getUnderline(),field.getStrikethru(),field.getWrap(),field.getBorderStyle(),field.getBorderColor());
				else
					gl.setAttributes(fField,Color.black,null,getAlignment(sField),0,false,false,3,Color.black);

				gl.setColName(sField);
				gl.setZone(zD);
				gl.setLocation(x,zD.getY()+g);
				gl.setSectionId(sMain.getName());
				gl.setDefaultSize();

				GuiLabel tempField = gl;
				// Title and field share the wider of the two widths, and x then advances by that
				// width plus the designer's gap.
				int finalWidth = (tempLabel.getWidth() > tempField.getWidth()) ? tempLabel.getWidth():tempField.getWidth();
				tempLabel.setWidth (finalWidth);
				tempField.setWidth(finalWidth);

				// Without a record number the details zone is resized for every column. With one,
				// it is only enlarged, directly on the zone, when shorter than the field.
				if (!wz7.hasRecNo())
					erwD.getFreeForm().setZoneHeight(zD,tempField.getHeight()+12);
				else
				{
					if (zD.getHeight() < tempField.getHeight())
						zD.setHeight(tempField.getHeight()+12);
				}

				erwD.addControlToUI(tempLabel);
				erwD.addControlToUI(tempField);

				// Only columns chosen on the Data sheet get a summary. Sum(CID_FLD_i) refers to
				// the detail field's control id, and the total resets at the innermost group
				// footer, where it is placed under its column.
				if (vSummaries.contains(sField))
				{
					gl	= new GuiLabel("CID_FOR_".concat(String.valueOf(i)));
					gl.setType(GuiLabel.FORMULA);
					if (formula!=null)
						gl.setAttributes(formula.getFont(),formula.getForeground(),formula.getBackground(),formula.getAlignment(),formula.getUnderline(),formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
					else
						gl.setAttributes(fSummary,cSummary,null,34,0,false, false,3, Color.black);
					gl.setFormula(new StringBuffer().append("Sum(CID_FLD_").append(i).append(")").toString());
					gl.setResetCriteria(zG[nGrps-1][FTR].getName());
					gl.setZone(zG[nGrps-1][FTR]);
					gl.setLocation(x, zG[nGrps-1][FTR].getY() + g);
					gl.setDefaultHeight();

					// adjust the footer height is calculated height is larger than current default of 0.35 inches
					if (zG[nGrps-1][FTR].getHeight() < gl.getHeight())
						erwD.getFreeForm().setZoneHeight(zG[nGrps-1][FTR],gl.getHeight()+12);

					gl.setWidth(finalWidth);
					erwD.addControlToUI(gl);
					hSummary = gl.getHeight();
				}
				x += finalWidth + erwD.getHorizontalGap();
				// For example, x 102, width 80 and gap 10 give x 192 and a slot value of 187.
				xCords[nLines++] = x - erwD.getHorizontalGap()/2;
			}

			// skip before the outermost group
			if (wz4.hasAnyGroups())
				zG[0][0].enableSkipBefore();

			if (iStyle == DIVIDER)
			{
				// The two lines sit half a margin above and below the column title row and span
				// from xStart to the last column's right edge.
				int[] yCords = {yLabel - g/2, yLabel + hColTitle + g/2};

				for (int i=0; i<2; i++)
        		{
        			gl = new GuiLabel ("CID_LINE_GHDR".concat(String.valueOf(i)));
    				gl.setType (GuiLabel.LINE);
    				gl.setLocation(xStart, yCords[i]);
    			    gl.setSize (x-xStart-erwD.getHorizontalGap(), 0);
                    gl.setZone(zG[nGrps-1][0]);
                    gl.setBorderStyle(2);
                    gl.setBorderColor (Color.blue);
       		        erwD.addControlToUI(gl);
				}

				// A footer line is drawn only when there are summaries to separate.
				if (!vSummaries.isEmpty())
				{
					gl = new GuiLabel ("CID_LINE_GFTR");
					gl.setType(GuiLabel.LINE);
					gl.setLocation(xStart,zG[nGrps-1][FTR].getY() + g);
        			gl.setSize(x-xStart-erwD.getHorizontalGap(), 0);
					gl.setZone(zG[nGrps-1][FTR]);
					gl.setBorderStyle(4);
					gl.setBorderColor(Color.black);
       		        erwD.addControlToUI(gl);
				}
			}

			// check for the grid incase of a BLOCK style
			if (wz7.hasGrid() && (iStyle == BLOCK))
			{
				// The grid spans from one margin left of the columns to half a gap past the last
				// one, and from just above the titles down into the footer. The footer part is
				// deeper when summaries exist.
				int xLeft  = xStart - g;

				int yTop = yLabel  - g/2;
				int yBottom = vSummaries.isEmpty() ? (zG[nGrps-1][FTR].getY() + 2):(zG[nGrps-1][FTR].getY() + 2*g + hSummary);  // 2 instead of 'g' incase of no-summaries

				// create an async grid and assign some basic properties
				AsyncGrid ag = new AsyncGrid(ff,xLeft,yLabel - g/2, x-xStart + g- erwD.getHorizontalGap()/2, yBottom-yTop);
				// DRAW/ADD to this grid all vertical lines
				try
				{
					// Vertical lines use slots 0 to nLines-2, so no line is drawn after the last
					// column, where the grid's own right edge is.
					for (int i=0; i<nLines-1; i++)
					{
						ag.addSegment(null,ag.getTopLine(),ag.getBottomLine(),xCords[i]);
					}

					// DRAW/ADD all horiz. lines + formatting
					ag.addSegment(null,ag.getLeftLine(),ag.getRightLine(),zG[nGrps-1][0].getY() + zG[nGrps-1][0].getHeight() - 2).setEdge(3,Color.black);
					ag.addSegment(null,ag.getLeftLine(),ag.getRightLine(),zD.getY() + 1).setEdge(3,Color.black);
					if (!vSummaries.isEmpty())
						ag.addSegment(null,ag.getLeftLine(),ag.getRightLine(),zG[nGrps-1][1].getY() + 2).setEdge(2,Color.black);  //thinner line
				}
				catch (Exception ex) { ex.printStackTrace(); }

				// add async grid to the freeform area
				ff.manuallyAddAsyncGrid(ag);

				// start adding all controls relative to the size of the asyncGrid ($ RELATIVE LOCATION $)
				for (int i=0; i<vFields.size(); i++)
				{
					// fields, labels and formulas (summaries)
					String[] sTypes = {"FLD", "LBL", "FOR"};
					for (int j=0; j<3; j++)
					{
						String sControlID = new StringBuffer().append("CID_").append(sTypes[j]).append("_").append(i).toString();
						gl = ff.findLabel(sControlID);
						if (gl != null)
							ff.fitToNearestBounds(ag,gl,gl.getLocation());
					}

					String[] sMore = {"CID_FOR_RECNO", "CID_LBL_RECNO"};
					// The record number controls are snapped once, nudged 3 pixels inward first,
					// possibly so they fall inside the first cell.
					if (wz7.hasRecNo() && i == 0)
					{
						for (int j=0; j<sMore.length; j++)
    	            	{
    	            		String sControlID = sMore[j];
    	            		gl = ff.findLabel(sControlID);
    	            		if (gl != null)
    	            		{
    	            			Point p = new Point(gl.getLocation());
    	            			p.x +=3;
    	            			p.y +=3;
    	            			ff.fitToNearestBounds(ag,gl,p);
							}
						}
					}
				}
			}
		}



        // add a page count if requested
		if (wz7.hasPageNo())
		{
			// The page counter goes at the bottom-left of the page footer, one inch wide, and the
			// footer grows only if it is shorter than the counter.
			gl = new GuiLabel("CID_FOR_PAGE");
			gl.setType(GuiLabel.PAGE_COUNT);
			if (formula!=null)
				gl.setAttributes(formula.getFont(),formula.getForeground(),formula.getBackground(),formula.getAlignment(),formula.getUnderline(),formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
			else
				gl.setAttributes(fField,new Color(0,128,0),null,33,0,false, true,0, Color.black);
			gl.setFormat("Page &i of &I");
			gl.setLocation(g, zPFTR.getY() + g);

			gl.setDefaultHeight();

			if (zPFTR.getHeight() < gl.getHeight())
				erwD.getFreeForm().setZoneHeight(zPFTR,gl.getHeight()+12);

			gl.setWidth(ppi);
			gl.setZone(zPFTR);
			erwD.addControlToUI(gl);
		}

		// --------------------------------------- R E P O R T   F O O T E R ------------------------------------

        // add the Report Summary (footer)
		gl = new GuiLabel("CID_RPT_SUMM");
		gl.setAttributes(fLarge,new Color(0,0,196),null,33,0,false, false,3,Color.black);
		String sSummary = wz6.getFooterSummary();
		// A blank footer summary becomes a placeholder prompt, as the title does.
		if (sSummary.trim().equals(""))
			sSummary="<< Double-Click here for Report Summary >>";
		gl.setValue(sSummary);
		gl.setLocation(g, zRFTR.getY() + g*2);
		gl.setSize(ppi * 5, ppi/4);
        gl.setZone(zRFTR);
		erwD.addControlToUI(gl);

    	// apply sort and filter criteria
    	applySortAndFilter(sMain);
		hp.refreshPanel();
		erwD.isDirty = true;
		erwD.setPageBorder(0,Color.black);

		// show a alert if the total width is more than the printable area
		if ((erwD.getPageContentWidth()) < (x-xStart) - (erwD.getHorizontalGap()) + ppi)
		{
			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),"Warning",new StringBuffer("It seems like your controls overflow horizontally out of the page since the page width is only ").append(erwD.getPageWidth()).append(" inches. Do you wish to increase the width automatically to accomodate the overflowing fields?").toString(),ESLMsgBox.QUESTION,6);
			if (mb.ReturnValue == ESLMsgBox.YES)
				erwD.setViewableWidth(x-xStart-erwD.getHorizontalGap()+ppi);
		}

	}
	//----------------------------------------------------------------------------------------------
	// set the sort order and the filter (where clause) on the main section
	//----------------------------------------------------------------------------------------------
	private void applySortAndFilter(Section sMain)
	{
		Hashtable
			htSort  = wz3.getSortHash();

		Vector
			vSort 	= wz3.getSortOrder(),
			vGroup  = wz4.getGroupOrder();

		// Group columns come first so that records arrive grouped, then each sort column not
		// already grouped.
		Vector vOrder = new Vector();
		String
			sOrder = "";

		for (int i=0; i<vGroup.size(); i++)
		{
			String sGrp = (String) vGroup.elementAt(i);
			vOrder.addElement(sGrp);
		}

		for (int i=0; i<vSort.size(); i++)
		{
			String sCol = (String) vSort.elementAt(i);
			if(!vOrder.contains(sCol))
				vOrder.addElement(sCol);
		}

		// collect the SQL ORDER BY String now in that order
		for (int i=0; i<vOrder.size(); i++)
		{
			String sCol = (String) vOrder.elementAt(i);
			Integer iSort = (Integer) htSort.get(sCol);
			// A column missing from the sort hash sorts ascending; any nonzero value adds DESC,
			// grouping columns included.
			int j = iSort==null ? 0:iSort.intValue();

			sOrder = sOrder.concat (sCol.concat((j==0) ? ", ":" DESC, "));
		}

		// strip off the last comma
		if (sOrder.length() > 2)
			sOrder = sOrder.substring(0, sOrder.length()-2);

		// commit the 'where' and 'order' by clauses to the section (main)
		sMain.setWhere(wz5.getWhereClause());
		sMain.setOrder(sOrder);
	}
	//----------------------------------------------------------------------------------------------
	private int getAlignment(String sCol)
	{
		IMetaData imd = (IMetaData) erwD.getDataSource();
		String sTable = FreeForm.getTable(sCol);
		String sField = FreeForm.getField(sCol);

		boolean bNumerical = false;
		try
		{
			// A failed type lookup is printed and the column is treated as non-numerical.
			bNumerical = ESLStaticFuncs.isNumerical(imd.getDataType(sTable, sField));
		}
		catch(Exception ex) { ex.printStackTrace(); }

		// numerical columns are right aligned, the rest left aligned
		int iA = 32;
		// Adds 2 for numerical columns and 1 otherwise, giving 34 or 33, the alignment codes used
		// elsewhere in this class.
		iA += bNumerical ? 2:1;

		return iA;
	}
}
