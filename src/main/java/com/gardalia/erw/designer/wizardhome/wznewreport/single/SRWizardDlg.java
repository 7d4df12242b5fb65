package com.gardalia.erw.designer.wizardhome.wznewreport.single;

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

/**
 * This implements a wizard that helps users develop a very simple report.
 */
public class SRWizardDlg implements WizardListener
{
	//UI Components.
	private WizardBase wb = null;
	WZ_srselflds_sheet2  wz2 = null;
	WZ_srsrtflds_sheet3  wz3 = null;
	WZ_srsum_sheet4      wz4 = null;
	WZ_srstyle_sheet5    wz5 = null;
	
	//Reference to the designer.
	ERWDesigner erwD = null;
	
	/**
	 * HDR and FTR index the array returned by addGroupingAbove. BLOCK, REVERSE and DIVIDER are
	 * compared with getReportStyle(). HDR and BLOCK share 0 but are never interchangeable.
	 */
	static final int HDR = 0;
	static final int FTR = 1;
	static final int BLOCK = 0;
	static final int REVERSE = 1;
	static final int DIVIDER = 2;

	//---------------------------------------------------------------------------------------------	
	/**
	 * Constructor.
	 */
	//---------------------------------------------------------------------------------------------	
	public SRWizardDlg(Frame f, ERWDesigner erwD)
	{
		this.erwD = erwD;
		//This is the package where all icons used in this wizard are placed. This will be used
		//frequently.
		String sPackage = "com.gardalia.erw.designer.imgfiles";
		
		wb = new WizardBase(f, "Create a Simple Report");
		wb.setFont(Globals.getDefaultFont());
		wb.setHelpEnabled(false);
		InfoCanvas ic = new InfoCanvas("<FONT size=\"16\" face=\"Dialog\"><B>"
				+ "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Create a simple report<P>"
				+ "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>"
				+ "This wizard will guide you through the process of creating a simple report. "
				+ "A simple report would essentially contain data fields from a single table. "
				+ "These fields could be formatted in any way you like. You can select from several "
				+ "different formatting styles. In addition, you will be allowed to SORT the generated "
				+ "report data on multiple keys in ascending or descending order. If you experience any "
				+ "problems while working with any specific sheet, simply click on the HELP button below "
				+ "for context sensitive help.</COLOR></FONT>", 430, 340, null);
		
		//Add all sheets of this wizard.
		wb.addTab(ic, "Information", ImageBank.getImage(sPackage, "help.gif"));
		wb.addTab(wz2 = new WZ_srselflds_sheet2(erwD.getDataSource()), "Fields", 
				              ImageBank.getImage(sPackage, "table.gif"));
		wb.addTab(wz3 = new WZ_srsrtflds_sheet3(), "Sorting", 
					          ImageBank.getImage(sPackage, "sort.gif"));
		wb.addTab(wz4 = new WZ_srsum_sheet4(), "Data", 
					          ImageBank.getImage(sPackage, "table.gif"));
		wb.addTab(wz5 = new WZ_srstyle_sheet5(), "Format", 
				              ImageBank.getImage(sPackage, "props.gif"));
		// The listener is registered only after every sheet has been added, so notifications
		// always find wz2 to wz5 set.
		wb.addWizardListener(this);
				
		//Show the wizard.
		wb.showDialog();
	}
	
	//---------------------------------------------------------------------------------------------
	/**
	 * This method is called when a tab is changed. This will change the help button
	 * depending on whether the information page is selected or not.
	 * <br><br>
	 * We make use of this notification to add some sanity checks to the subsequent sheets of
	 * this wizard. If the user returns to the fields sheet while sorted columns or summaries are
	 * defined, he is warned that these settings will be wiped off, and may switch back to the
	 * previous tab instead. The sorting and summary sheets can only be entered once some fields
	 * have been selected.
	 * @param wb The wizard base reporting the change.
	 * @param cOldTab The tab being switched from.
	 * @param cNewTab The tab being switched to.
	 */
	//---------------------------------------------------------------------------------------------
	public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab)
	{
		//Do UI related work first.
		wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));
		
		//If we are switching to the table selection sheer, then ensure that the user definitely
		//wants to redefine his table columns. This is because if he redefines his table columns, 
		//then he will loose his set of ordered columns and summarized columns.
		if(cNewTab instanceof WZ_srselflds_sheet2)
		{
			// Both sorted columns and summaries are set, so one combined warning covers both. The
			// else-if branches below handle each case alone.
			if(!wz3.isEmpty() && wz4.hasAnySummaries())
			{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Warning","You have already defined a set of SORTED COLUMNS and SUMMARIZED FIELDS. If you redefine your working set of columns, then you will lose your settings for SORTED COLUMNS and SUMMARIZED FIELDS. Are you sure you would like to do this?",ESLMsgBox.QUESTION, 6);
				// A result of 4 reselects the previous tab and leaves the settings untouched. Any
				// other result clears them before the fields sheet is shown.
				if (mb.ReturnValue == ESLMsgBox.NO)  
				{
					wb.showTab(cOldTab);
					return;
				}
				else
				{
					wz3.emptyContents();
					wz4.emptySummaries();
				}
			}
			else if(!wz3.isEmpty())
			{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Warning","You have already defined a set of SORTED COLUMNS. If you redefine your working set of columns, then you will lose your settings made for the SORTED COLUMNS. Are you sure you would like to change the working set of fields?",ESLMsgBox.QUESTION, 6);
				if (mb.ReturnValue == ESLMsgBox.NO)  
				{
					wb.showTab(cOldTab);
					return;
				}
				else
				{
					wz3.emptyContents();
				}
			}
			else if(wz4.hasAnySummaries())
			{
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Warning","You have already defined a set of SUMMARIZED fields. If you redefine your working set of columns, then you will lose your settings made for the SUMMARIZED COLUMNS. Are you sure you would like to change the working set of fields?",ESLMsgBox.QUESTION, 6);
				if (mb.ReturnValue == ESLMsgBox.NO)  
				{
					wb.showTab(cOldTab);
					return;
				}
				else
				{
					wz4.emptySummaries();
				}
			}
			
			//Initialize UI so that we can let changes persist within this instance of the wizard.
			if(!wz2.isInitialized()) wz2.initUI();
		}
		
		//If we are switching over to the sorted columns sheet or the summaried columns sheet, then
		//we must first make sure that the user has really "selected" some columns in the table
		//selection sheet.
		if( (cNewTab instanceof WZ_srsrtflds_sheet3) || (cNewTab instanceof WZ_srsum_sheet4))
		{
			String s = (cNewTab instanceof WZ_srsrtflds_sheet3) ? "SORTING" : "SUMMARY";
			if(!wz2.isInitialized())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error","You cannot switch over to the " + s + " sheet until you specify some columns to be inserted into the report first. Please specify one or more columns from a single table in the FIELDS sheet.",ESLMsgBox.INFORMATION,ESLMsgBox.OK);
				// The user is sent to the fields sheet rather than back to the old tab, since the
				// fields sheet is where the missing selection must be made.
				wb.showTab(wz2);
				return;
			}
			else if(!wz2.anyFieldsSelected())
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error","You cannot switch over to the " + s + " sheet until you SELECT some columns to be inserted into the report first. Please SELECT one or more columns from the FIELDS sheet.",ESLMsgBox.INFORMATION,ESLMsgBox.OK);
				wb.showTab(wz2);
				return;
			}
			
			//If we have reached here, then fields have been selected. If this is the first time
			//we are been called, then we must setup the sort order and the summary
			//columns.
			if(cNewTab instanceof WZ_srsrtflds_sheet3)
			{
				// Seeded only while the sheet reports no fields, so later visits keep whatever the
				// user arranged.
				if(!wz3.anyFields()) wz3.specifyColumns(wz2.getSelectedFields());
			}
			else if(!wz4.anyFields()) wz4.specifyColumns(wz2.getSelectedFields());
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/** This method is called when the wizard is cancelled.
	 *  @param wb Source of notification.
	 *  @param cLast The last tab visited. */
	//---------------------------------------------------------------------------------------------
	public void wzCancelled(WizardBase wb, Component cLast) {}

	//---------------------------------------------------------------------------------------------
	/** This method is called when the wizard is finished!
	 *  @param wb Source of notification.
	 *  @param cLast The last tab visited. */	
	//---------------------------------------------------------------------------------------------
	public void wzFinished(WizardBase wb, Component cLast) { buildReport(); }
	
	//---------------------------------------------------------------------------------------------
	/** Return true if the wizard was cancelled. */
	//---------------------------------------------------------------------------------------------
	public boolean isCancelled() { return wb.isCancelled(); }
	
	//---------------------------------------------------------------------------------------------
	/** This final method will provide the actual meat for this wizard. Depending on the user's
	 *  choice, we will prepare the report template here and add all the necessary objects to it.
	 *  After the template is ready, we will draw it in the designer. */
	//---------------------------------------------------------------------------------------------
	private void buildReport()
	{
		//
		//We will now create all the required controls and the required sections. This is just a 
		//static implementation and does not make use of any bands.
		//

    GuiLabel label = null;
    GuiLabel field = null;
    GuiLabel formula = null;
    GuiLabel line = null;
    
    //Get default attributes from the Designer.template
    Properties defaultProperties = erwD.getDesignerDefaultProperties();
    // field and formula are dereferenced with no null check. Whenever the properties exist, both
    // keys must map to a GuiLabel.
    if(defaultProperties != null){
  	  label = (GuiLabel) defaultProperties.get("Designer.Template.Attrs.LABEL");
      field = (GuiLabel)defaultProperties.get("Designer.Template.Attrs.FIELD");
      //Set a dummy Value so that dynamic height and width is calculated and we get default width and height values for the fields.
      field.setValue("Zone height Test");
      field.setDefaultSize();
      formula = (GuiLabel)defaultProperties.get("Designer.Template.Attrs.FORMULA");
      //Set a dummy Value so that dynamic height and width is calculated and we get default width and height values for the fields.
      formula.setValue("Zone height Test");
      formula.setDefaultSize();
      line = (GuiLabel)defaultProperties.get("Designer.Template.Attrs.LINE");
    }
 
		//Hard coded font definitions.
		Font fLarge = Globals.createFont(this, "Serif", Font.BOLD, 22);
		Font fLabel = Globals.createFont(this, "Dialog", Font.BOLD, 14);
		Font fField = Globals.createFont(this, "Dialog", Font.PLAIN, 11);
		Font fSummary = Globals.createFont(this, "Dialog", Font.BOLD, 12);
		
		//Get hold of all temporary variables that are relevant and initialize.
		String sTable    = wz2.getSelectedTable();
		Vector vFields   = wz2.getSelectedFields();
		Hashtable htSort = wz3.getSortHash();
		Vector vSortCols = wz3.getSortOrder();
		Vector vSummaries = wz4.getSummaryItems();
		int iStyle       = wz5.getReportStyle();
		
		//Keep the PPI readily available.
		int ppi = (int)ERWDesigner.getPPI();
		
		//Keep two positioning variables handy to help us with the default layout. The 'g' denotes
		//the "gap" in the layout and 'x' and 'temp' are temporary variables to help us position the 
		//controls.
		int g = 6, x = g, temp = g;
		
		//Erase the current template.
		erwD.clearTemplate();
		
		//Get a reference to the Hierarchy Panel.
		HierarchyPanel hp = erwD.getHierarchyPanel();
		FreeForm ff = erwD.getFreeForm();
		
		//Create a blank template. This will create a default set of sections and zones for us.
		hp.createBlankTemplate();
		
		//Get the "MAIN" section.
		Section sMain = erwD.getMainSection();
		
		//Get hold of all the zones first. We will formulate our design by going through one zone
		//at a time. A grouping level is added above the detail zone for the column titles and
		//the summaries.
		Zone zRHDR = hp.findZone("RPT_HDR");
		Zone zRFTR = hp.findZone("RPT_FTR");
		Zone zPHDR = hp.findZone("PG_HDR");
		Zone zPFTR = hp.findZone("PG_FTR");
		Zone zD    = Section.findDetailZone(sMain);
		// Both grouping bands start 0.35 inches tall, about 35 pixels at 100 PPI.
		Zone[] zG  = hp.addGroupingAbove(zD, 
				                             Globals.inchesToPixels(0.35, ppi), 
				                             Globals.inchesToPixels(0.35, ppi));

		//First, make sure each zone heights are set to an appropriate value. 
		hp.setZoneHeight(zPHDR, 0.25);
		hp.setZoneHeight(hp.findZone("PG_FTR"), 0.25);
		// The report header gets extra height when the date row is added below the title.
		hp.setZoneHeight(zRHDR, wz5.hasDate() ? 0.7 : 0.5);
		hp.setZoneHeight(zRFTR, 0.5);
		
		//First, we will put in all the LABELS in the report header, so that the user can figure out 
		//the name of the report in the template :-). Also, we will put in a logo if the user has 
		//selected it in the sheet.		
		GuiLabel glImage = null;
		if(wz4.hasImageLogo())
		{
			//Add the image in the left edge of the report header. If the PPI is 100, then we want the
			//image to be of size 100 x 25.
			glImage = new GuiLabel("CID_LOGO");
			glImage.setDefaultAttributes();
			glImage.setType(GuiLabel.IMAGE);
			glImage.setLocation(g, zRHDR.getY() + g);
			glImage.setSize(ppi, ppi / 4);
			glImage.setImageUrl(wz4.getImageLogo());
			glImage.setZone(zRHDR);
			// The title starts 2g to the right of the logo. Example: a logo at x = 6 that is 100
			// wide puts the title at x = 118.
			x = glImage.getWidth() + 3*g;

			//Set scaling options depending on the size of the image and the control.
			ff.updateImageFormat(glImage);
			erwD.addControlToUI(glImage);
		}

		//Add the TITLE of the report, to the right of the logo. We will put in the title 
		//"<< Double-Click here for Report Title >>" unless the user has explicitly specified the title in the 
		//settings sheet.
		GuiLabel gl = new GuiLabel("CID_RPT_TITLE");
		gl.setAttributes(fLarge, new Color(196, 0, 0), null, 33, 
								     0, false, true, 3, Color.black);
		String sTitle = wz4.getReportTitle();
		// A blank or whitespace-only title is replaced by the placeholder. getReportTitle must not
		// return null.
		if(sTitle.trim().equals("")) sTitle = "<< Double-Click here for Report Title >>";
		gl.setValue(sTitle);
		gl.setLocation(x, zRHDR.getY() + g);
		gl.setSize(ppi * 5, ppi / 4);
		gl.setZone(zRHDR);
		// temp is the y of the row under the title. Example: a header at y = 0 with a 25-pixel
		// title gives 6 + 25 + 6 = 37.
		temp = gl.getY() + gl.getHeight() + g;
		erwD.addControlToUI(gl);
		
		//
		//If the the CHECK-BOX for PUTTING IN THE DATE WAS SELCTED, then add the DATE at the bottom 
		//of the report header. 
		//
		if(wz5.hasDate())
		{
			// 
			//First add the label for date. Default to yellow foreground and dark red background.
			//
			gl = new GuiLabel("CID_LBLDT");
			if (label != null)
				gl.setAttributes(label.getFont(), label.getForeground(), label.getBackground(),label.getAlignment(),label.getUnderline(),
						label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
			else
				gl.setAttributes(fLabel, Color.yellow, Color.red.darker(), 96,0, false, false, 3, Color.black);			
			gl.setValue("Date : ");
			gl.setDefaultSize();
			gl.setLocation(x, temp);
			gl.setZone(zRHDR);
			int tempX = gl.getWidth() + gl.getX();

			GuiLabel datelabel = gl;

			//
			//Now add the formula for date. Default to black text.
			//
			gl = new GuiLabel("CID_FOR_DATE");
			gl.setType(GuiLabel.FORMULA);
			if (formula != null)
				gl.setAttributes(formula.getFont(), formula.getForeground(), formula.getBackground(),formula.getAlignment(),formula.getUnderline(),
						formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
			else
				gl.setAttributes(fField, Color.black, null, 96, 
						                 0, false, true, 3, Color.black);			
			gl.setFormula("now()");
			gl.setFormat("dd MMMM, yyyy");
			gl.setLocation(tempX, temp);
			gl.setDefaultSize();
			gl.setZone(zRHDR);
			// The label and the date formula share the taller of their two heights so the row
			// lines up. The header is then sized to end 12 pixels below that row.
			int finalheight = (datelabel.getHeight() > gl.getHeight()) ? datelabel.getHeight() : gl.getHeight();
			datelabel.setHeight(finalheight);
			gl.setHeight(finalheight);
			erwD.getFreeForm().setZoneHeight(zRHDR, (temp + finalheight + 12));
			erwD.addControlToUI(datelabel);
			erwD.addControlToUI(gl);
			//If Logo is inserted extend it to the height of Labels.
			if (glImage != null)
				glImage.setHeight(gl.getY() + gl.getHeight() - glImage.getY());				
		}
		
		//
		//Next, create one label in the group header and one field in the detail zone for each field
		//in the TABLE sheet. This will be the body of our report. And if the user has selected the
		//summary feature, then add summary fields in the group footer. If the user has selected the
		//RECNO checkbox in the format sheet, then add it before the other columns.
		//
		
		//To keep track of the height of the header and the summary, just.
		int hSummary=0, hColTitle=0;
		
		//Reset x again, just to be sure.
		x = g;
		
		//If no fields have been selected, then simply proceed with the next part.
		if(!vFields.isEmpty())
		{
			//If a grid is to be added, then remember the tab co-ordinates.
			int[] xCords = new int[vFields.size() + (wz5.hasRecNo() ? 1 : 0)];
				
			//There is one FIELD for every COLUMN in the table. Start adding labels and fields to
			//the "GHDR" and "DETAIL" zones first.
			int i, iOffset = (wz5.hasRecNo() ? 1 : 0);
			// In reverse style, titles are white on the navy header filled at 458.
			Color cTitle = (iStyle == REVERSE ? Color.white : Color.black);
			Color cSummary = (iStyle == REVERSE ? Color.black : new Color(0, 100, 0));

			//If the RECNO check-box has been selected, then add it before anything else.
			if(wz5.hasRecNo())
			{
				gl = new GuiLabel("CID_LBL_RECNO");
				if (label != null)
					gl.setAttributes(label.getFont(), label.getForeground(), label.getBackground(),label.getAlignment(),label.getUnderline(),
							label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
				else
					gl.setAttributes(fLabel, cTitle, null, 96,
							                 0, false, false, 0, Color.black);				
				gl.setValue("Rec");
				gl.setZone(zG[HDR]);
				gl.setDefaultSize();
				gl.setLocation(x, zG[HDR].getY() + g);
				GuiLabel recnoLabel = gl;
				// With RECNO present, this is the only place the group header height is set. See
				// the check at 484.
				erwD.getFreeForm().setZoneHeight(zG[HDR], (gl.getHeight() + 12));

				gl = new GuiLabel("CID_FOR_RECNO");
				gl.setType(GuiLabel.FORMULA);
				if (formula != null)
					gl.setAttributes(formula.getFont(), formula.getForeground(), formula.getBackground(),formula.getAlignment(),formula.getUnderline(),
							formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
				else
					gl.setAttributes(fField, Color.black, null, 96,
							                 0, false, false, 0, Color.black);				
				gl.setFormula("this + 1");
				gl.setZone(zD);
				gl.setFormat("##0");
				gl.setDefaultSize();
				int finalheight = gl.getHeight();
				if (field != null){
					// The RECNO formula takes the taller of its own height and the field template
					// height so it lines up with the detail fields.
					finalheight = finalheight > field.getHeight()?gl.getHeight():field.getHeight();
					gl.setHeight(finalheight);
				}
				erwD.getFreeForm().setZoneHeight(zD, (finalheight + 12));
				gl.setLocation(x, zD.getY() + g);
				gl.setSectionId(sMain.getName());
				GuiLabel recnoField = gl;
				// Label and formula share the wider width so the column title sits over its data.
				int finalwidth = (recnoField.getWidth() > recnoLabel.getWidth()) ? recnoField.getWidth() : recnoLabel.getWidth(); 
				recnoLabel.setWidth(finalwidth);
				recnoField.setWidth(finalwidth);
				erwD.addControlToUI(recnoLabel);
				erwD.addControlToUI(recnoField);
				x += finalwidth + erwD.getHorizontalGap();
				// The divider sits in the middle of the gap after the column. Example: x = 6,
				// width 40, gap 10 gives x = 56 and a divider at 51.
				xCords[0] = x - erwD.getHorizontalGap() / 2;
			}
				
			//If we have reverse video, then switch to dark blue and light gray :-).
			if(iStyle == REVERSE) 
			{ 
				zG[HDR].setFillColor(new Color(0, 0, 128)); 
				zG[FTR].setFillColor(Color.lightGray);
			}
		
			for(i=0; i<vFields.size(); i++)
			{
				String s = (String)vFields.elementAt(i);
				// The qualified column name built here is also what getAlignment splits back into
				// table and field.
				String sField = FreeForm.buildColumnName(sTable, s, erwD.getQuote());
				
				//LABEL.
				gl = new GuiLabel("CID_LBL_" + String.valueOf(i));
				if (label != null)
					gl.setAttributes(label.getFont(), label.getForeground(), label.getBackground(),label.getAlignment(),label.getUnderline(),
							label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
				else
					gl.setAttributes(fLabel, cTitle, null, 96,
							                 0, false, false, 0, Color.black);				
				gl.setValue(s);
				gl.setZone(zG[HDR]);
				gl.setDefaultSize();
				gl.setLocation(x, zG[HDR].getY() + g);
				// Only the last label's height survives. The divider lines at 566 use it.
				hColTitle = gl.getHeight();
				GuiLabel detailLabel = gl;
				
				//Adjust the height of the group header band only if recno is not inserted which in
				//itself would have resized it.
				if (!wz5.hasRecNo())
					erwD.getFreeForm().setZoneHeight(zG[HDR], (gl.getHeight() + 12));

				//FIELD.
				gl = new GuiLabel("CID_FLD_" + String.valueOf(i));
				gl.setType(GuiLabel.FIELD);
				if (field != null){
					//Always set default attributes
					gl.setAttributes(field.getFont(), field.getForeground(), field.getBackground(),field.getAlignment(),field.getUnderline(),
							field.getStrikethru(),field.getWrap(),field.getBorderStyle(),field.getBorderColor());
				} else
					gl.setAttributes(fField, Color.black, null, getAlignment(sField), 
							                 0, false, false, 0, Color.black);				
				gl.setColName(sField);
				gl.setZone(zD);
				gl.setDefaultSize();
				gl.setLocation(x, zD.getY() + g);
				gl.setSectionId(sMain.getName());
				GuiLabel detailField = gl;
								
				//Calculate the required height of the current column. If it exceeds the report
				//detail block's height, then increase the report detail block's height. Do this only
				//for the FIRST column. The height of each column can be different.
				if(!wz5.hasRecNo()){
					// Only the first column can grow the detail zone, and only when RECNO has not
					// already sized it.
					if(( i == 0 ) && (gl.getHeight() > zD.getHeight()))
					{
						erwD.getFreeForm().setZoneHeight(zD, (gl.getHeight() + 12));
					}
				}
				// If RecNo is present adjust the height accordingly.
				else if(i == 0 && formula != null){
					// With RECNO present, the first field is raised to the formula template height
					// so it matches the RECNO formula.
					int finalheight = detailField.getHeight() > formula.getHeight() ? detailField.getHeight()
							: formula.getHeight();
					detailField.setHeight(finalheight);					
				}
				
				//Adjust the width of the Labels and the field depending on which is greater.
				int finalwidth = (detailLabel.getWidth() > detailField.getWidth()) ? detailLabel.getWidth() : detailField.getWidth();
				detailLabel.setWidth(finalwidth);
				detailField.setWidth(finalwidth);
								
				//Lastly, add it to the Designer's UI.
				erwD.addControlToUI(detailLabel);
				erwD.addControlToUI(detailField);
				
				//If the user has selected this column for summarization, then add a summary element
				//in the group footer.
				if(vSummaries.contains(s))
				{
					gl = new GuiLabel("CID_FOR_" + String.valueOf(i));
					gl.setType(GuiLabel.FORMULA);
					if (label != null)
						gl.setAttributes(label.getFont(), label.getForeground(), label.getBackground(),label.getAlignment(),label.getUnderline(),
								label.getStrikethru(),label.getWrap(),label.getBorderStyle(),label.getBorderColor());
					else
						gl.setAttributes(fSummary, cSummary, null, 34,
								                 0, false, false, 0, Color.black);				
					gl.setFormula("Sum(CID_FLD_" + i + ")");
					gl.setZone(zG[FTR]);
					gl.setDefaultHeight();
					
					//Adjust the height of the group footer band.
					if(gl.getHeight() > zG[FTR].getHeight())
						erwD.getFreeForm().setZoneHeight(zG[FTR], (gl.getHeight() + 12));

					gl.setLocation(x, zG[FTR].getY() + g);
					gl.setWidth(finalwidth);
					erwD.addControlToUI(gl);
					// The last summary height is kept for the grid height at 612.
					hSummary = gl.getHeight();
				}
				
				//Remember any and all x co-ordinates of the detail area, just if one wants to add 
				//a grid.
				x += finalwidth + erwD.getHorizontalGap();
				// Field i lands in slot i + iOffset, so when slot 0 is taken by RECNO the fields
				// fill slots 1 to n.
				xCords[i+iOffset] = x - erwD.getHorizontalGap() / 2;
			}
				
			//If the user wants lines instead of borders / fill colors, then add 2-3 lines, one at the top 
			//of the group header, one at the bottom of the GHDR band, and one at the top of the 
			//group footer. The last line is omitted if no summary fields have been specified.
			if(iStyle == DIVIDER)
			{
				// The first line sits at the top of the title labels. The second sits 2g below
				// their bottom edge. Example: header at y = 100 with a 17-pixel title gives lines
				// at 106 and 135.
				int[] yCords = new int[] { zG[HDR].getY() + g, 
						                       zG[HDR].getY() + 3*g + hColTitle };
				
				for(i=0; i<2; i++)
				{
					gl = new GuiLabel("CID_LINE_GHDR" + String.valueOf(i));
					gl.setType(GuiLabel.LINE);
					gl.setLocation(g * 2, yCords[i]);
					// After the loop x is the right edge of the last column plus one gap. A line
					// starting at 2g and this long therefore ends exactly at that right edge.
					// Example: x = 300, g = 6, gap 10 gives a width of 278, ending at 290.
					gl.setSize(x - 2*g - erwD.getHorizontalGap(), 0);
					gl.setZone(zG[HDR]);
					if (line != null){
						gl.setBorderStyle(line.getBorderStyle());
						gl.setBorderColor(line.getBorderColor());
					}
					else{
						gl.setBorderStyle(2);
						gl.setBorderColor(Color.blue);
					}
					erwD.addControlToUI(gl);
				}
				
				if(!vSummaries.isEmpty())
				{
					gl = new GuiLabel("CID_LINE_GFTR");
					gl.setType(GuiLabel.LINE);
					gl.setLocation(g * 2, zG[FTR].getY() + g);
					gl.setSize(x - 2*g - erwD.getHorizontalGap(), 0);
					gl.setZone(zG[FTR]);
					if (line != null){
						gl.setBorderStyle(line.getBorderStyle());
						gl.setBorderColor(line.getBorderColor());
					}
					else{
						gl.setBorderStyle(4);
						gl.setBorderColor(Color.black);
					}
					erwD.addControlToUI(gl);
				}
			}
		
			//If the user wants a GRID, then add one grid around the entire selection of fields. In
			//order to construct the grid, first find the top and bottom y co-ordinates as well as
			//the left and right x co-ordinates, and then add the segments between the columns and
			//between the zones.
			if(wz5.hasGrid() && iStyle == BLOCK)
			{
				// The grid spans from the group header to the top of the group footer. When
				// summaries exist, g plus the last summary height is added so the footer row is
				// enclosed too.
				temp = vSummaries.isEmpty() ? (zG[FTR].getY() - zG[HDR].getY()) 
						                        : (zG[FTR].getY() - zG[HDR].getY()) + g + hSummary;
        // x - gap / 2 is the same value stored as the last xCords entry, the midpoint after the
        // last column. The top sits 3 pixels above the title labels.
        AsyncGrid ag = new AsyncGrid(ff, 
        		                         g, zG[HDR].getY() + g - 3,
        		                         x - erwD.getHorizontalGap() / 2, temp);

        // Any exception is printed and swallowed. The grid is still handed to the free form at 649
        // with whatever segments were added.
        try
        {
	        //Add the vertical segments, one between each pair of adjacent columns.
					for(i=0; i<vFields.size()-1+iOffset; i++)
		        ag.addSegment(null,
		        			  ag.getTopLine(),
		        			  ag.getBottomLine(),
		        			  xCords[i]);
			
					//Add the horizontal segments too. Add one for the bottom of the GHDR, one for the top
					//of the detail zone, and one for the top of the GFTR. We can omit the top horizontal line
					//as well as the left and right vertical lines so as to not make the report look too
					//boxy as well.
	        ag.addSegment(null, 
	        		    ag.getLeftLine(), 
	        		    ag.getRightLine(), 
	        		    zG[HDR].getY() + zG[HDR].getHeight() - 2).setEdge(3, Color.black);
	        ag.addSegment(null, 
	        		    ag.getLeftLine(), 
	        		    ag.getRightLine(), 
	        		    zD.getY() + 1).setEdge(3, Color.black);
	        
	        if(!vSummaries.isEmpty()) 
	        {
	        	ag.addSegment(null, 
	        			    ag.getLeftLine(), 
	        			    ag.getRightLine(), 
	        			    zG[FTR].getY() + 2).setEdge(2, Color.black);
	        }
        }
        catch(Exception ex) { ex.printStackTrace(); }
        ff.manuallyAddAsyncGrid(ag);
			
        //Now, since the grid is in place, refine the default position of the controls. These,
        //co-ordinates will be relative to the page.
        for(i=0; i<vFields.size(); i++)
        {
        	// "FOR" controls exist only for summarized columns, so the lookup can return null and
        	// is skipped.
        	String[] sTypes = { "FLD", "LBL", "FOR" };
        	
        	for(int j=0; j<sTypes.length; j++)
        	{
		        String sControlID = "CID_" + sTypes[j] + "_" + i;
		        gl = ff.findLabel(sControlID);
		        if(gl != null)
		        {
					    Point p = gl.getLocation();
							p.x += 3;
							p.y += 3;
		        	ff.fitToNearestBounds(ag, gl, p);
		        }
        	}
        	//Adjusting positions for Rec and Rec formula
        	String[] sMore = {"CID_FOR_RECNO", "CID_LBL_RECNO"};
        	if(wz5.hasRecNo() && i == 0){
        		for(int j = 0; j < sMore.length; j++){
        			String sControlID = sMore[j];
        			gl = ff.findLabel(sControlID);
        			if(gl != null){
        				Point p = new Point(gl.getLocation());
        				p.x += 3;
        				p.y += 3;
        				ff.fitToNearestBounds(ag, gl, p);
        			}
        		}
        	}
        }
      }
		}
			
		//If the user desires page numbers, then add a page numbering field in the page footer.
		if(wz5.hasPageNo())
		{
			gl = new GuiLabel("CID_FOR_PAGE");
			gl.setType(GuiLabel.PAGE_COUNT);
			if (formula != null)
				gl.setAttributes(formula.getFont(), formula.getForeground(), formula.getBackground(),formula.getAlignment(),formula.getUnderline(),
						formula.getStrikethru(),formula.getWrap(),formula.getBorderStyle(),formula.getBorderColor());
			else
				gl.setAttributes(fField, new Color(0, 128, 0), null, 33,
							                 0, false, true, 0, Color.black);				
			gl.setFormat("Page &i of &I");
			gl.setDefaultHeight();

			//Adjust the height of the Page Footer band.
			if(gl.getHeight() > zPFTR.getHeight())
				erwD.getFreeForm().setZoneHeight(zPFTR, (gl.getHeight() + 12));

			gl.setLocation(g, zPFTR.getY() + g);
			// The page number field is one inch wide.
			gl.setWidth(ppi);
			gl.setZone(zPFTR);
			erwD.addControlToUI(gl);
		}
			
		//Add the title of the summary. This will add a label at the top of the report FOOTER.
		gl = new GuiLabel("CID_RPT_SUMM");
		gl.setAttributes(fLarge, new Color(0, 0, 196), null, 33,
							                 0, false, false, 3, Color.black);				
		String sSummary = wz4.getFooterSummary();
		// The same placeholder rule as the title applies. getFooterSummary must not return null.
		if(sSummary.trim().equals("")) sSummary = "<< Double-Click here for Report Summary >>";
		gl.setValue(sSummary);
		gl.setLocation(g, zRFTR.getY() + g);
		gl.setSize(ppi * 5, ppi / 4);
		gl.setZone(zRFTR);
		erwD.addControlToUI(gl);

    // Now, add an order by clause and set it on the Main section. This is easy now since we have all 
		//that we need.
		String sOrder = "";
		// Every sorted column must have an entry in htSort, since the value is unboxed directly. 0
		// means ascending, and anything else appends DESC. Example: "T.A, T.B DESC".
		for(int i=0; i<vSortCols.size(); i++)
		{
			String sCol = (String) vSortCols.elementAt(i);
			String sField = FreeForm.buildColumnName(sTable, sCol, erwD.getQuote());
			int j = ((Integer)htSort.get(sCol)).intValue();
			sOrder += sField + (j == 0 ? ", " : " DESC, ");
		}
		// Every non-empty result ends with ", ", which is cut here. With no sort columns the order
		// stays empty.
		if(sOrder.length() > 2) sOrder = sOrder.substring(0, sOrder.length() - 2);

		//Set the user selected order on the "MAIN" section.
		sMain.setOrder(sOrder);
		
		// Refresh the panel and get this finally done.
		hp.refreshPanel();
		erwD.isDirty = true;
		erwD.setPageBorder(0, Color.black);

		//If the user's horizontal layout is larger than the width of the current page, then let
		//the user know and then make provision for increasing the page width.
		if (erwD.getPageContentWidth() < (x - g + erwD.getHorizontalGap()))
		{
			ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Warning","It seems like your controls overflow horizontally out of the page since the page width is only " + erwD.getPageWidth() + " inches. Do you wish to increase the width automatically to accomodate the overflowing fields?",ESLMsgBox.QUESTION, 6);
			// The width is applied only when the box returns 2.
			if (mb.ReturnValue == ESLMsgBox.YES)  
			{
				erwD.setViewableWidth((x - g + erwD.getHorizontalGap()));
			}
		}
	}
	
	//---------------------------------------------------------------------------------------------
	/** This function will return the alignment for a field depending on its data type. */
	//---------------------------------------------------------------------------------------------
	private int getAlignment(String sCol)
	{
		IMetaData imd = (IMetaData) erwD.getDataSource();
		String sTable = FreeForm.getTable(sCol);
		String sField = FreeForm.getField(sCol);
		boolean bNumerical = false;
		// If the type lookup fails, the field falls back to left alignment.
		try { bNumerical = ESLStaticFuncs.isNumerical(imd.getDataType(sTable, sField)); }
		catch(Exception ex) { ex.printStackTrace(); }
		
		//Vertically centered; numerical fields are right aligned, all others left aligned.
		int iA = 32;
		iA += (bNumerical ? 2 : 1);
		return iA;
	}
}
