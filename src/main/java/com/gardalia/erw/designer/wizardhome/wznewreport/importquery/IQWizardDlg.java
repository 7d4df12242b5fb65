/*
 * Runs a six-tab wizard that imports an externally written SQL query and turns it into a report
 * template in the designer. The constructor builds the tabs and registers this object as the
 * wizard's listener. Every tab switch then goes through wzTabChangedNotification, which carries
 * the query's columns from the Query sheet into the Fields sheet, and the selected fields into the
 * Summary sheet. It also blocks entry to a tab whose inputs are not ready. On finish,
 * buildTemplate reads all five sheets, clears the designer's template and registers the query
 * under the main section. It then lays out title, column, field, summary, grid and footer controls
 * zone by zone, moving running x/y cursors as it goes.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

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
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.util.Properties;
import java.util.Vector;

/**
 * Listener for the wizard: the sheets hold the user's choices, and this class moves data between
 * them on tab changes and turns them into designer controls when the wizard finishes.
 */
public class IQWizardDlg implements WizardListener
{
    /************************************ DATAMEMBERS *********************************************/
    private WizardBase wb                   = null;
    /**
     * Information canvas reference; the constructor builds its canvas in a local variable of the
     * same name.
     */
    private InfoCanvas ic                   = null;
    /**
     * Designer that receives the built template; it is also passed to the connection and query
     * sheets.
     */
    private ERWDesigner erwD                = null;
    private Vector tables                   = new Vector();
    /**
     * Column names of the current query, refreshed from the Query sheet when its text changed and
     * handed to the Fields sheet.
     */
    private Vector columns                  = new Vector();

    /**
     * The five input sheets are kept as fields so the tab-change handler and buildTemplate can
     * read each sheet's state after the user has left it.
     */
    private WZ_JDBCConnection_Sheet1 sheet1 = null;
    private WZ_Query_Sheet2 sheet2          = null;
    private WZ_Fields_Sheet3 sheet3         = null;
    private WZ_Summary_Sheet4 sheet4        = null;
    private WZ_Format_Sheet5 sheet5         = null;
 
    static final int HDR = 0;
    static final int FTR = 1;
    /**
     * Report-style codes compared against sheet5.getReportStyle(): BLOCK enables the grid, REVERSE
     * recolours column titles and group zones, DIVIDER draws separator lines.
     */
    static final int BLOCK = 0;
    static final int REVERSE = 1;
    static final int DIVIDER = 2;

    /**
     * Standalone launcher: shows a bare frame and opens the wizard with no designer attached.
     */
    public static void main(String s[])
    {
        Frame f = new Frame();
        f.setVisible(true);
        new IQWizardDlg(f, null);
    }

    /**
     * Builds the wizard dialog, adds the information page and the five sheets in the order the
     * user steps through them, then registers the listener and shows the dialog.
     */
    public IQWizardDlg(Frame f, ERWDesigner erwD)
    {
        this.erwD = erwD;
        // Package name that ImageBank uses to locate the tab icons.
        String sPackage = "com.gardalia.erw.designer.imgfiles";

        wb = new WizardBase(f, "Import SQL Query Wizard");
        wb.setFont(Globals.getDefaultFont()); 
        // Help stays off on the first page; the tab-change handler turns it on only for tabs that
        // are not the information canvas.
        wb.setHelpEnabled(false);

        InfoCanvas ic = new InfoCanvas("<FONT size=\"16\" face=\"Dialog\"><B>" + 
                            "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Import SQL Query Wizard" +                                                      "<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                            "<P><FONT size=\"12\" face=\"Dialog\"></B>" +
                            "</COLOR>This wizard will take you through" +
                            " the process of importing an SQL query that you have created externally",
                            430, 340, null);
        // The information canvas is the first tab, so the help toggle in wzTabChangedNotification
        // starts from this page.
        wb.addTab(ic, "Information", ImageBank.getImage(sPackage, "help.gif"));

        sheet1 = new WZ_JDBCConnection_Sheet1(erwD);
        wb.addTab(sheet1, "JDBC Connection", ImageBank.getImage(sPackage, "datasource.gif"));

        sheet2 = new WZ_Query_Sheet2(erwD);
        wb.addTab(sheet2, "Query", ImageBank.getImage(sPackage, "datasource.gif"));

        sheet3 = new WZ_Fields_Sheet3();
        wb.addTab(sheet3, "Fields", ImageBank.getImage(sPackage, "field.gif"));

        sheet4 = new WZ_Summary_Sheet4();
        wb.addTab(sheet4, "Summary", ImageBank.getImage(sPackage, "sigma.gif"));

        sheet5 = new WZ_Format_Sheet5();
        wb.addTab(sheet5, "Format", ImageBank.getImage(sPackage, "table.gif"));

        // The listener is registered before showDialog so that tab changes and finish or cancel
        // events made in the dialog reach this class.
        wb.addWizardListener(this);

        wb.showDialog();
    }

    /**
     * Runs two phases on every tab switch: first it syncs state out of the tab being left, then it
     * validates the tab being entered. A failed validation sends the wizard back to the old tab.
     */
    public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab)
    {
        // Handle Help Pages
        wb.setHelpEnabled( !(cNewTab instanceof InfoCanvas) );

        // Leaving the Query sheet: when its text was edited, the Fields sheet is rebuilt from the
        // query's current columns, and the Summary sheet's field list is dropped so it is
        // re-seeded later.
        if(cOldTab instanceof WZ_Query_Sheet2)
        {
            // Check for Query Changes
            if(sheet2.hasQueryTextChanged())
            {
                // Empty the FIELDS sheet and reload the columns of the query
                sheet3.emptyContents();
                // With a query present, the columns are fetched again and this.columns is replaced
                // by the vector sheet2 returns; with no query, the current vector is emptied so
                // the Fields sheet receives no columns.
                if(sheet2.isQuerySpecified())
                {
                    sheet2.retrieveColumns();
                    columns = sheet2.getColumns();
                }
                else
                {
                    columns.removeAllElements();
                }

                sheet3.specifyColumns(columns);
                // Clearing the Summary sheet's available fields makes the entry check for the
                // Summary tab refill them from the new selection.
                sheet4.clearAvailableFields();
                // Resets the change flag so that leaving the Query sheet again without edits does
                // not reload the columns and wipe the field selection.
                sheet2.makeQueryTextChanged(false);
            }
        }
        else if(cOldTab instanceof WZ_Fields_Sheet3)
        {
            // A changed field selection invalidates the Summary sheet's list. It is cleared here
            // and repopulated on the next entry into the Summary tab.
            if(sheet3.hasSelectedListChanged())
            {
                sheet4.clearAvailableFields();
                sheet3.restoreSelectionList();
            }
        }

        // Perform additional checks for the new tab
        if(cNewTab instanceof WZ_Fields_Sheet3)
        {
            // A query must have been specified
            if(!sheet2.isQuerySpecified())
            {
                // Each failed entry check shows an error, passes the old tab to showTab and returns,
                // so no later handling in this method runs for that change.
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error", 
                              "No query is specified. " +
                              "You have to specify the query in the QUERY sheet.",
                              ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                wb.showTab(cOldTab);
                return;
            }
        }
        else if(cNewTab instanceof WZ_Summary_Sheet4)
        {
            // A list of fields must have been specified
            if(sheet3.isEmpty())
            {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error", 
                              "No fields are specified to be present in the report. " +
                              "You have to select one or more fields from the FIELDS sheet",
                              ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                wb.showTab(cOldTab);
                return;
            }
            else
            {
                // The summary list is seeded only when it is empty, so summary choices survive
                // moving between tabs as long as the field selection has not changed.
                if(sheet4.hasNoAvailableFields())
                    sheet4.specifyAvailableFields(sheet3.getSelectedColumns());
            }
        }
        else if(cNewTab instanceof WZ_Format_Sheet5)
        {
            // The Format tab needs selected fields for the same reason as the Summary tab, since
            // buildTemplate lays out one column per selected field.
            if(sheet3.isEmpty())
            {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error", 
                              "No fields are specified to be present in the report. " +
                              "You have to select one or more fields from the FIELDS sheet",
                              ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                wb.showTab(cOldTab);
                return;
            }            
        }
    }

    /**
     * Cancelling builds nothing and leaves the designer's current template untouched.
     */
    public void wzCancelled(WizardBase wb, Component cLast) { }

    /**
     * Builds the template when the user finishes. Any exception thrown by buildTemplate is
     * reported in a message box instead of propagating to the wizard.
     */
    public void wzFinished(WizardBase wb, Component cLast)
    {
        try
        {
            // A failure to register the query is reported inside buildTemplate, which returns
            // normally, so this handler sees only other exceptions. By that point clearTemplate
            // has already emptied the designer.
            buildTemplate();
        }
        catch(Exception ex)
        {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Error occurred during constructing the template", 
                          "An Exception was observed while executing section query ".concat(String.valueOf(ex.toString())), 
                          ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
        }
    }

    /**
     * Lays out the template in a fixed order. It sets up the report header (logo, title, date),
     * then the column titles in the group header, fields in the detail zone and summaries in their
     * chosen zones. After that come the divider lines or grid, the page footer, the report footer,
     * the sort order and a final page-width check.
     */
    private void buildTemplate() throws Exception
    {
		//fetch controls from DesignerDefaults
		GuiLabel label = null;
   		// Reference controls from the designer defaults: when present, they supply fonts, colours
   		// and borders, and their default-sized heights act as minimum zone and control heights.
   		// When absent, the hard-coded fonts and colours below are used.
   		GuiLabel field = null;
   		GuiLabel formula = null;
   		GuiLabel line = null;
		 
   		new Vector();
        // Summaries for the group header, page footer and report footer are collected here and
        // placed after the field loop, once row positions and heights are known.
        Vector groupheaderSummaries = new Vector();
        Vector pagefooterSummaries = new Vector();
        Vector reportfooterSummaries = new Vector();
		   
		// When the properties exist, each of the four template keys must map to a GuiLabel,
		// because the results are cast and then used directly.
		Properties htDefaultProperties = erwD.getDesignerDefaultProperties();
    
		if(htDefaultProperties !=null)
		{
			label = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.LABEL");
			// A sample value plus setDefaultSize gives each reference control a realistic height,
			// which later code compares against to size zones and controls.
			label.setValue("Zone height Test");
			label.setDefaultSize();

			field = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.FIELD");
			field.setValue("Zone height Test");
			field.setDefaultSize();

			formula = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.FORMULA" );
			formula.setValue("Zone height Test");
			formula.setDefaultSize();		
				
			line = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.LINE");
		}

        // Fallback fonts, used only where the matching designer default is null.
        Font fLarge = Globals.createFont(this, "Serif", Font.BOLD, 22);
        Font fLabel = Globals.createFont(this, "Dialog", Font.BOLD, 14);
        Font fField = Globals.createFont(this, "Dialog", Font.PLAIN, 11);
        Font fSummary = Globals.createFont(this, "Dialog", Font.BOLD, 12);
    
        // Section Info
        Vector vFields = sheet3.getSelectedColumns();
        Vector vSortCols = new Vector();
        // Names of the fields that get a Sum formula; sheet4 also supplies each one's placement
        // zone and reset zone.
        Vector vSummaries = sheet4.getSummaryFields();
    
        // Misc
        int i, iStyle = sheet5.getReportStyle();
        // Pixels per inch, used to size the logo and to convert between the inch-based
        // HierarchyPanel heights and the pixel-based FreeForm heights.
        int ppi = (int) ERWDesigner.getPPI();
    
        // Margin in pixels; it also seeds the per-zone cursors below, which track where the next
        // report-header, page-header and group-header summary goes.
        int margin = 6;
        int xPos = margin, temp = margin;
        int iRHDRxcoord = margin, iPHDRxcoord = margin, iGHDRxcoord = margin;
        int iRHDRycoord = margin, iPHDRycoord = margin, iGHDRycoord = margin;
        
        // The old template is cleared and a blank one created before the main section is fetched,
        // so the zones found below belong to the new template.
        erwD.clearTemplate();
        HierarchyPanel hp = erwD.getHierarchyPanel();
        FreeForm ff = erwD.getFreeForm();
    
        hp.createBlankTemplate();
    
       	Section sMain = erwD.getMainSection();
		
        String sectionID = sMain.getName();
        IDataSource activeIds = erwD.getDataSource(); 
        String query = sheet2.getQuery();
		
        try
        {
			// The query is registered under the main section's name. If that fails, the error is
			// shown and the method returns, leaving the blank template in the designer.
			activeIds.registerQuery(sectionID, query);			
        }
        catch(Exception ex)
        {
            new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "ERROR EXECUTING QUERY", 
                          "An Exception was observed while executing section query ".concat(String.valueOf(ex.toString())), 
                          ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
            return;
        }
    
        // The section keeps the query text only after registration has succeeded.
        sMain.setSectionQuery(query);
    
        // Report and page header/footer zones are looked up by fixed names, and the detail zone
        // comes from the main section. zG receives the group zones created below.
        Zone    zRHDR = hp.findZone("RPT_HDR"),
                zRFTR = hp.findZone("RPT_FTR"),
                zPHDR = hp.findZone("PG_HDR"),
                zPFTR = hp.findZone("PG_FTR"),
                zD = Section.findDetailZone(sMain) ,
            	zG[] = null;
    
            // Set Zones
    			zG = hp.addGroupingAbove(zD, Globals.inchesToPixels(0.35, ppi), Globals.inchesToPixels(0.35, ppi));
    	    
    			// Set Zone Heights
    			hp.setZoneHeight(zPHDR, 0.25);
    			hp.setZoneHeight(hp.findZone("PG_FTR"), 0.25);
    			// HierarchyPanel heights are in inches; the report header gets 0.2 inch more when
    			// a date row will sit under the title.
    			hp.setZoneHeight(zRHDR, (sheet5.hasDate()) ? (0.7) : (0.5));
    			hp.setZoneHeight(zRFTR, 0.5);
    
        boolean isImageLogo = sheet5.hasImageLogo();
        GuiLabel glImage = null;
        // The logo is one inch wide and a quarter inch high, placed at the top-left of the report
        // header. The title then starts to its right: with ppi 96 the logo is 96x24 and xPos
        // becomes 96 + 18 = 114.
        if(isImageLogo)
        {
            glImage = new GuiLabel("CID_LOGO");
            glImage.setDefaultAttributes();
            glImage.setType(GuiLabel.IMAGE);
            glImage.setLocation(margin, zRHDR.getY() + margin);
            glImage.setSize(ppi, ppi / 4);
            glImage.setImageUrl(sheet5.getImageLogo());
            glImage.setZone(zRHDR);
            xPos = glImage.getWidth() + 3*margin;
			ff.updateImageFormat(glImage);
            erwD.addControlToUI(glImage);
        }
    
        // Report Title
        GuiLabel gl = new GuiLabel("CID_RPT_TITLE");
        gl.setAttributes(fLarge, new Color(196, 0, 0), null, 33, 
                         0, false, true, 3, Color.black);
        String sTitle = sheet5.getReportTitle();
        // A blank title becomes a placeholder prompt so the control stays visible and editable in
        // the designer.
        if(sTitle.trim().equals(""))
        {
            sTitle = "<< Double-Click here for Report Title >>";
        }
        gl.setValue(sTitle);
        gl.setLocation(xPos, zRHDR.getY() + margin);
        gl.setDefaultSize();
        gl.setZone(zRHDR);
        // FreeForm zone heights are in pixels; the header is first sized to the title plus 12 px
        // and is enlarged again if a date row follows.
        erwD.getFreeForm().setZoneHeight(zRHDR, gl.getHeight() + 12);
        erwD.addControlToUI(gl);
    
        // Leave a margin
        temp = gl.getY() + gl.getHeight() + margin;
        iRHDRxcoord = gl.getWidth() + erwD.getHorizontalGap();
        iRHDRycoord = temp;
    
        // The date row is a static label followed by a now() formula to its right, both in the
        // report header.
        if(sheet5.hasDate())
        {
            gl = new GuiLabel("CID_LBLDT");
      					 	if(label !=null)
				    	gl.setAttributes(label.getFont(), 
										 label.getForeground(), 
										 label.getBackground(),
									     label.getAlignment(), 
										 label.getUnderline(), 
										 label.getStrikethru(),
									     label.getWrap(),
										 label.getBorderStyle(),
									     label.getBorderColor());						
				else gl.setAttributes(fLabel, 
									  Color.yellow, 
									  Color.red.darker(),
                                      96, 
                                      0, false, false, 3, Color.black);
            gl.setValue("Date : ");
            gl.setDefaultSize();
            gl.setLocation(xPos, temp);
            gl.setZone(zRHDR);
            int tempX = gl.getX() + gl.getWidth() + erwD.getHorizontalGap();
            GuiLabel dateLabel = gl;
    
            gl = new GuiLabel("CID_FOR_DATE");
            gl.setType(GuiLabel.FORMULA);
				
            if(formula !=null)
			gl.setAttributes(formula.getFont(),
						 formula.getForeground(), 
						 formula.getBackground(),
						 formula.getAlignment(),
						 formula.getUnderline(),
						 formula.getStrikethru(),
						 formula.getWrap(),
					     formula.getBorderStyle(), formula.getBorderColor());						
				
			else gl.setAttributes(fField, 
					     Color.black, 
					     null, 
					     96, 
					     0, false, true, 3, Color.black);
			gl.setFormula("now()");
            gl.setFormat("dd MMMM, yyyy");
            gl.setLocation(tempX, temp);
            gl.setDefaultSize();
            gl.setZone(zRHDR);
            GuiLabel dateFormula = gl;
    
            // Ensure that aligned, sized, as well as, placed right-by-side
            int finalwidth = (dateLabel.getWidth() > dateFormula.getWidth())? dateLabel.getWidth() : dateFormula.getWidth();
            dateLabel.setWidth(finalwidth);
            dateFormula.setWidth(finalwidth);
    
            int finalheight = (dateLabel.getHeight() > dateFormula.getHeight())? dateLabel.getHeight() : dateFormula.getHeight();
            dateLabel.setHeight(finalheight);
            dateFormula.setHeight(finalheight);
    
            erwD.addControlToUI(dateLabel);
            erwD.addControlToUI(dateFormula);
    
            // Report-header summaries now start right of the date formula. The zone grows to cover
            // the date row, so with temp 40 and height 18 it becomes 70 px.
            iRHDRxcoord = tempX + gl.getWidth() + erwD.getHorizontalGap();
            erwD.getFreeForm().setZoneHeight(zRHDR, temp + finalheight + 12);
    
            // The logo is stretched down to the bottom of the date formula so it spans both header
            // rows.
            if(glImage!=null) glImage.setHeight(gl.getY() + gl.getHeight() - glImage.getY());
        } // End Date
    
        // hColTitle ends up holding the last column title's height, for the divider lines.
        // hSummary holds the last group-footer summary's height, for the grid height.
        int hSummary = 0;
        int hColTitle = 0;
    
        // Fields
        xPos = margin;
    
        // The page header is sized from the reference formula height only when at least one
        // summary is placed there.
        if(formula !=null && hasSummaryInZone(vSummaries, "Page Header"))
            erwD.getFreeForm().setZoneHeight(zPHDR, formula.getHeight() + 12);
    
        if(!vFields.isEmpty())
        {
            // Prepare arrays to store x-coordinates for vLines
            int[] xCords = new int[vFields.size() + ((sheet5.hasRecNo())? 1 : 0)];
            int iOffset = (sheet5.hasRecNo())? 1 : 0;
        
            // In REVERSE style the titles are white and summaries black, matching the dark
            // group-header fill set below. Otherwise titles are black and summaries dark green.
            Color cTitle = (iStyle == REVERSE) ? (Color.white) : (Color.black);
            Color cSummary = (iStyle == REVERSE) ? (Color.black) : (new Color(0, 100, 0));
    
            // Check here for the addition of Rec No.
            if(sheet5.hasRecNo())
            {
                // Column Header
                gl = new GuiLabel("CID_LBL_RECNO");
             	       if(label !=null)
				    	gl.setAttributes(label.getFont(), 
										 label.getForeground(), 
										 label.getBackground(),
									     label.getAlignment(), 
										 label.getUnderline(), 
										 label.getStrikethru(),
									     label.getWrap(),
										 label.getBorderStyle(),
									     label.getBorderColor());						
					else gl.setAttributes(fLabel, 
										  cTitle, 
										  null,
				                          96, 
				                          0, false, false, 0, Color.black);
                gl.setValue("Rec");
                                
                gl.setZone(zG[0]);
                gl.setLocation(xPos, zG[0].getY() + margin);
    
                gl.setZone(zG[0]);
    
                gl.setDefaultSize();
                GuiLabel recnoLabel = gl;
                
				// With a reference formula, the title may be raised to the formula height when a
				// group-header summary shares this row. The group header is then sized to the
				// title plus 12 px.
				if(formula !=null)
				{
					if(hasSummaryInZone(vSummaries, "Group Header"))
 	                    gl.setHeight((formula.getHeight() > gl.getHeight())? formula.getHeight() : gl.getHeight());
					erwD.getFreeForm().setZoneHeight(zG[0], gl.getHeight() + 12);
				}
				else erwD.getFreeForm().setZoneHeight(zG[0], recnoLabel.getHeight() + 12);
    
                // Field
                gl = new GuiLabel("CID_FOR_RECNO");
                gl.setType(GuiLabel.FORMULA);
				if(formula !=null)
                    gl.setAttributes(formula.getFont(),
									 formula.getForeground(), 
                                     formula.getBackground(),
									 formula.getAlignment(),
									 formula.getUnderline(),
									 formula.getStrikethru(),
									 formula.getWrap(),
								     formula.getBorderStyle(), formula.getBorderColor());						
				else gl.setAttributes(fField, 
									  Color.black, 
									  null,
                                      96, 
                                      0, false, false, 0, Color.black);
    
                gl.setFormula("this + 1");
                gl.setZone(zD);
                gl.setFormat("##0");
                gl.setLocation(xPos, zD.getY() + margin);
                gl.setSectionId(sMain.getName());
    
                gl.setDefaultSize();
                // The detail zone is sized from this formula, raised to the reference field height
                // when that is larger.
                if(field!=null)
					 gl.setHeight((gl.getHeight() > field.getHeight())? gl.getHeight() : field.getHeight());
                erwD.getFreeForm().setZoneHeight(zD, gl.getHeight() + 12);
                
				gl.setLocation(xPos, zD.getY() + margin);
                gl.setSectionId(sMain.getName());
                GuiLabel recnoField = gl;
                
				// Title and formula share the wider of their two widths so the column is one
				// uniform width.
				int finalwidth = (recnoField.getWidth() > recnoLabel.getWidth())? recnoField.getWidth() : recnoLabel.getWidth();
                recnoLabel.setWidth(finalwidth);
                recnoField.setWidth(finalwidth);
    
                // Place them on UI
                erwD.addControlToUI(recnoLabel);
                erwD.addControlToUI(recnoField);
                
                xPos += finalwidth + erwD.getHorizontalGap();
                iGHDRxcoord = xPos;
                iGHDRycoord = zG[0].getY() + margin;
    
                // The divider sits halfway into the gap after the column; with xPos 60 and gap 10
                // it is at 55.
                xCords[0] = xPos - erwD.getHorizontalGap() / 2;
            } // End of rec number additions
    
            // REVERSE style gives the group header a dark blue fill and the group footer a light
            // gray fill.
            if(iStyle==REVERSE)
            {
                // Alter Group Header and Footer Fill Colors
                zG[0].setFillColor(new Color(0x00, 0x00, 0x80));
                zG[1].setFillColor(Color.lightGray);
				
            }
    
            // Only the first group-footer summary sets the group footer's height; later ones reuse
            // that height.
            boolean bIsFirstGroupFooterSummary = true;
    
            for(i = 0; i < vFields.size(); i++)
            {
                // The field name is used as the label text, the column name, and the key into
                // vSummaries and sheet4.getPlacedInZone.
                String s = (String) vFields.elementAt(i), sField = s;
    
                // Column Header
                gl = new GuiLabel("CID_LBL_".concat(String.valueOf(i)));
              						 	if(label !=null)
				    	gl.setAttributes(label.getFont(), 
										 label.getForeground(), 
										 label.getBackground(),
									     label.getAlignment(), 
										 label.getUnderline(), 
										 label.getStrikethru(),
									     label.getWrap(),
										 label.getBorderStyle(),
									     label.getBorderColor());						
					else gl.setAttributes(fLabel, 
										  cTitle, 
										  null,
										  96, 
										  0, false, false, 0, Color.black);
    
                gl.setValue(s);
    
                gl.setZone(zG[0]);
                gl.setLocation(xPos, zG[0].getY() + margin);
    
                gl.setZone(zG[0]);
    
                gl.setDefaultSize();
                GuiLabel fieldLabel = gl;
    
                hColTitle = gl.getHeight();
                // When a record-number column exists, the group header height was already set in
                // that branch, so it is set here only without one.
                if((!sheet5.hasRecNo()) && (formula !=null))
                {
                    if(hasSummaryInZone(vSummaries, "Group Header"))
				         gl.setHeight((formula.getHeight() > gl.getHeight())? formula.getHeight() : gl.getHeight());
							erwD.getFreeForm().setZoneHeight(zG[0], gl.getHeight() + 12);
                }
                erwD.addControlToUI(gl);
    
                // Field
                gl = new GuiLabel("CID_FLD_".concat(String.valueOf(i)));
                gl.setType(GuiLabel.FIELD);
                // Without a field default, alignment comes from getAlignment, which checks whether
                // the column's data type is numerical.
                if(field!=null)
				gl.setAttributes(field.getFont(), 
								 field.getForeground(), 
								 field.getBackground(),
				                 field.getAlignment(), 
								 field.getUnderline(), 
								 field.getStrikethru(),
							     field.getWrap(),
								 field.getBorderStyle(),
							     field.getBorderColor());						
             	else gl.setAttributes(fField,
				                      Color.black, 
									  null,
									  getAlignment(sField), 0, false, false, 0, Color.black);
                // Binds the detail control to the query column of the same name.
                gl.setColName(sField);
    
                gl.setZone(zD);
                gl.setLocation(xPos, zD.getY() + margin);
                gl.setSectionId(sMain.getName());
    
                gl.setDefaultSize();
                erwD.addControlToUI(gl);
                
                // Title and field take the wider of the two widths so the column lines up across
                // the header and detail zones.
                int finalwidth = (fieldLabel.getWidth() > gl.getWidth())? fieldLabel.getWidth() : gl.getWidth();
                fieldLabel.setWidth(finalwidth);
                gl.setWidth(finalwidth);
				if(formula != null)
					gl.setHeight((gl.getHeight() > formula.getHeight())? gl.getHeight() : formula.getHeight());
    
                // The first column sets the detail height in pixels when its field is taller than
                // the zone. Just below, it also sets the height in inches with a margin above and
                // below: a 20 px field at 96 ppi gives 32 px, about 0.33 inch.
                if((i == 0) && (gl.getHeight() > zD.getHeight()))
                    erwD.getFreeForm().setZoneHeight(zD, gl.getHeight() + 12);
                
				iGHDRxcoord = xPos + finalwidth + erwD.getHorizontalGap();
                iGHDRycoord = zG[0].getY() + margin;
    
                if(i == 0)
                {
                    hp.setZoneHeight(zD, Globals.
                                     pixelsToInches((gl.getHeight() + (margin << 1) /* margin*2*/ ), 
                                     ERWDesigner.getPPI()));
                }
    
                // A summary formula is made only for fields that the Summary sheet listed.
                if(vSummaries.contains(s))
                {
    
    
                    gl = new GuiLabel("CID_FOR_".concat(String.valueOf(i)));
                    gl.setType(GuiLabel.FORMULA);
    
                      		if(formula !=null)
                    gl.setAttributes(formula.getFont(), 
									 formula.getForeground(), 
									 formula.getBackground(),
                                     formula.getAlignment(),
									 formula.getUnderline(),
									 formula.getStrikethru(),
									 formula.getWrap(),
									 formula.getBorderStyle(),
									 formula.getBorderColor());						
					else    
					gl.setAttributes(fSummary, 
									 cSummary,
									 null, 
									 34,
									 0, false, false, 0, Color.black);
    
                    // Sums this column's detail control by its id; for i = 2 the formula is
                    // Sum(CID_FLD_2).
                    gl.setFormula(String.valueOf((new StringBuffer("Sum(CID_FLD_")).append(i).append(")")));
                    gl.setDefaultSize();
    
    
                    // Place on UI, based upon their zones
                    String sZone = sheet4.getPlacedInZone(s);
                    // Report- and page-header summaries are placed at once at their zone's running
                    // cursor, group-header summaries are deferred, group-footer summaries go
                    // straight under their column, and footer summaries are deferred to the footer
                    // layout.
                    if(sZone.equals("Report Header"))
                    {
                        gl.setZone(zRHDR);
					    if(label != null)
					        gl.setHeight((label.getHeight() > gl.getHeight())? label.getHeight() : gl.getHeight());
                        // iRHDRycoord already includes the zone's y, because it was derived from
                        // the title's absolute position.
                        gl.setLocation(iRHDRxcoord, iRHDRycoord);
                        erwD.addControlToUI(gl);
                        iRHDRxcoord += gl.getWidth() + erwD.getHorizontalGap();
                    }
                    else if(sZone.equals("Page Header"))
                    {
                        gl.setZone(zPHDR);
                   
				       gl.setLocation(iPHDRxcoord, zPHDR.getY() + iPHDRycoord);
                        erwD.addControlToUI(gl);
                        iPHDRxcoord += gl.getWidth() + erwD.getHorizontalGap();
                    }
                    else if(sZone.equals("Group Header"))
                    {
                        gl.setZone(zG[0]);
					 	if(label != null)
					 	    gl.setHeight((label.getHeight() > gl.getHeight())? label.getHeight() : gl.getHeight());
                        // Group-header summaries share the row of the column titles. They are
                        // placed after the loop, past the last column, once its x is known.
                        groupheaderSummaries.addElement(gl);
                    }
                    else if(sZone.equals("Group Footer"))
                    {
                        gl.setZone(zG[1]);
    
                        gl.setDefaultHeight();
    
                        // A group-footer summary takes its column's width and x, so it sits
                        // directly under that column.
                        gl.setWidth(finalwidth);
                        if(bIsFirstGroupFooterSummary)
                        {
                            erwD.getFreeForm().setZoneHeight(zG[1], gl.getHeight() + 12);                    
                            bIsFirstGroupFooterSummary = false;
                        }
    
                        hSummary = gl.getHeight();
                        gl.setLocation(xPos, zG[1].getY() + margin);
    
                        erwD.addControlToUI(gl);
                    }
                    else if(sZone.equals("Page Footer"))
                    {
                        gl.setZone(zPFTR);
                         pagefooterSummaries.addElement(gl);
                    }
                    else if(sZone.equals("Report Footer"))
                    {
                        gl.setZone(zRFTR);
                        reportfooterSummaries.addElement(gl);
                    }
    
                    // Maps the Summary sheet's reset choice to a zone name. A choice that is not
                    // one of the six zone labels resets at the group footer.
                    sZone = sheet4.getResetCriteria(s);
                    if(sZone.equals("Report Header"))
                        gl.setResetCriteria("RPT_HDR");
                    else if(sZone.equals("Page Header"))
                        gl.setResetCriteria("PG_HDR");
                    else if(sZone.equals("Group Header"))
                        gl.setResetCriteria(zG[0].getName());
                    else if(sZone.equals("Group Footer"))
                        gl.setResetCriteria(zG[1].getName());
                    else if(sZone.equals("Page Footer"))
                        gl.setResetCriteria("PG_FTR");
                    else if(sZone.equals("Report Footer"))
                        gl.setResetCriteria("RPT_FTR");
                    else
                        gl.setResetCriteria(zG[1].getName());
                }
    
                // Moves to the next column and records the divider x midway in the gap after this
                // column.
                xPos += finalwidth + erwD.getHorizontalGap();
                xCords[i + iOffset] = xPos - erwD.getHorizontalGap() / 2;
            }
    
            // Group-header summaries are laid out in a row after the last column on the title row:
            // with xPos 400 and gap 10, two summaries 60 wide go at 400 and 470.
            iGHDRxcoord = xPos;
            for(int ctr=0;ctr < groupheaderSummaries.size(); ctr++)
            {
                GuiLabel summary = (GuiLabel)groupheaderSummaries.elementAt(ctr);
                summary.setLocation(iGHDRxcoord, iGHDRycoord);
                erwD.addControlToUI(summary);
                iGHDRxcoord += summary.getWidth() + erwD.getHorizontalGap();
            }
    
            // DIVIDER style draws two lines across the group header, one above and one below the
            // column titles. A third line goes at the top of the group footer when any summaries
            // exist.
            if(iStyle==DIVIDER)
            {
                int[] yCords = { zG[0].getY() + margin, zG[0].getY() + 3*margin + hColTitle };
                for(int i1 = 0; i1 < 2; i1++)
                {
                    gl = new GuiLabel("CID_LINE_GHDR".concat(String.valueOf(i1)));
                    gl.setType(GuiLabel.LINE);
                    gl.setLocation(margin*2, yCords[i1]);
                    // Lines run from 2*margin to the last column's right edge; with xPos 400,
                    // margin 6 and gap 10, a line starts at 12 and is 378 wide.
                    gl.setSize(xPos - (margin << 1) /* margin*2 */ - erwD.getHorizontalGap(), 0);
                    gl.setZone(zG[0]);
					
					if(line!=null)
					{
						gl.setBorderStyle(line.getBorderStyle());
                   	 	gl.setBorderColor(line.getBorderColor());
					}
					else
					{
 					 	gl.setBorderStyle(2);
                    	gl.setBorderColor(Color.blue);
					}
					erwD.addControlToUI(gl);
                }
    
                if(!vSummaries.isEmpty())
                {
                    gl = new GuiLabel("CID_LINE_GFTR");
                    gl.setType(GuiLabel.LINE);
                    gl.setLocation(margin*2, zG[1].getY() + margin);
                    gl.setSize(xPos - (margin << 1) /* margin*2 */ - erwD.getHorizontalGap(), 0);
                    gl.setZone(zG[1]);
					if(line!=null)
					{
						gl.setBorderStyle(line.getBorderStyle());
                   	 	gl.setBorderColor(line.getBorderColor());
					}
					else
					{
 					 	gl.setBorderStyle(4);
                    	gl.setBorderColor(Color.black);
					}
                    erwD.addControlToUI(gl);
                }
            }
    
            // An Async Grid
            if(sheet5.hasGrid() && (iStyle==BLOCK))
            {
                temp = (vSummaries.isEmpty()
                        ? (zG[1].getY() - zG[0].getY()) 
                        : ((zG[1].getY() - zG[0].getY()) + margin + hSummary));
    	            
                // The grid spans from the left margin to the last divider x, which is the right
                // edge of the final column.
                AsyncGrid ag = new AsyncGrid(ff, margin, zG[0].getY() + margin, 
                                             xPos - erwD.getHorizontalGap() / 2, temp);
    
                try
                {
                    // Add Vertical Lines
                    for(i = 0; i < vFields.size() - 1 + iOffset; i++)
                        ag.addSegment(null, ag.getTopLine(), ag.getBottomLine(), xCords[i]);
    
                    // Add Horizontal Lines
                    ag.addSegment(null, ag.getLeftLine(), ag.getRightLine(), zG[0].getY() + zG[0].getHeight() - 2).
     	                setEdge(3, Color.black);
                    ag.addSegment(null, ag.getLeftLine(), ag.getRightLine(), zD.getY() + 1).
     	                setEdge(3, Color.black);
    
                    if(!vSummaries.isEmpty())
                    {
                        ag.addSegment(null, ag.getLeftLine(), ag.getRightLine(), zG[1].getY() + 2).
     	                    setEdge(2, Color.black);
                    }
                }
                catch(Exception ex) { ex.printStackTrace(); }
    
                // Add the Async Grid to FreeForm
                ff.manuallyAddAsyncGrid(ag);
    
                // Route the controls through the algo
                for(i = 0; i < vFields.size(); i++)
                {    
                    // Route group header + detail through it
                    String[] sTypes = { "FLD", "LBL", "FOR" };
                    for(int j = 0; j < 3; j++)
                    {
                        String sControlID = String.valueOf(new StringBuffer("CID_").append(sTypes[j]). append("_").append(i));
                        gl = ff.findLabel(sControlID);
                        if(gl != null)
                        {
                            java.awt.Point p = gl.getLocation();
                            p.x += 3;
                            p.y += 3;
                            ff.fitToNearestBounds(ag, gl, p);
                        }
                    }
    
                    // Route the record number controls through the algo
                    String[] sMore = { "CID_FOR_RECNO", "CID_LBL_RECNO" };
                    // The record-number controls are routed the same way when that column is
                    // present.
                    if(sheet5.hasRecNo())
                    {
                        for(int j = 0; j < sMore.length; j++) 
                        {
                            String sControlID = sMore[j];
                            gl = ff.findLabel(sControlID);
                            if(gl != null)
                            {
                                java.awt.Point p = new Point(gl.getLocation());
                                p.x += 3;
                                p.y += 3;
                                ff.fitToNearestBounds(ag, gl, p);
                            }
                        }
                    }
                }
            }
    
        } // End Fields
    
        // Page Footer    
        int iPFTRxcoord = margin, iPFTRycoord = margin, finalheight = margin;
        if(pagefooterSummaries.size() != 0)
        {
            int summaryheight = ((GuiLabel)pagefooterSummaries.elementAt(0)).getHeight();
            int formulaheight = (formula !=null)?formula.getHeight() : -1;
            // The summary row height is the larger of the first summary's height and the reference
            // formula height; -1 makes the summary win when no reference exists.
            finalheight = (summaryheight > formulaheight)?summaryheight : formulaheight;
            erwD.getFreeForm().setZoneHeight(zPFTR, finalheight + 12);
            for(int ctr=0;ctr < pagefooterSummaries.size(); ctr++)
            {
                GuiLabel summary = (GuiLabel)pagefooterSummaries.elementAt(ctr);
                summary.setLocation(iPFTRxcoord, zPFTR.getY() + iPFTRycoord);
                summary.setHeight(finalheight);
                erwD.addControlToUI(summary);
                iPFTRxcoord += summary.getWidth() + erwD.getHorizontalGap();
            }
        }
        if(sheet5.hasPageNo())
        {
            gl = new GuiLabel("CID_FOR_PAGE");
            gl.setType(GuiLabel.PAGE_COUNT);
       	   	if(formula !=null)
              gl.setAttributes(formula.getFont(), 
							   formula.getForeground(), 
							   formula.getBackground(),
							   formula.getAlignment(),
							   formula.getUnderline(),
							   formula.getStrikethru(),
							   formula.getWrap(),
							   formula.getBorderStyle(), formula.getBorderColor());						
			else gl.setAttributes(fField, 
								  new Color(0, 128, 0), 
								  null,
							      33,
				                  0, false, true, 0, Color.black);
            gl.setFormat("Page &i of &I");
            // The page-number control goes below the summary row, and the zone is resized to hold
            // both plus 12 px.
            gl.setLocation(margin, zPFTR.getY() + finalheight + iPFTRycoord);
            gl.setDefaultSize();
            gl.setZone(zPFTR);
            erwD.getFreeForm().setZoneHeight(zPFTR, gl.getHeight() + finalheight + 12);
            erwD.addControlToUI(gl);
        }
       
    
        // Report Footer
        int iRFTRxcoord = margin, iRFTRycoord = margin;
        // Reset to margin so the report summary below is offset correctly when no report-footer
        // summaries exist.
        finalheight = margin;
        if(reportfooterSummaries.size() != 0)
        {
            int summaryheight = ((GuiLabel)reportfooterSummaries.elementAt(0)).getHeight();
            int formulaheight = (formula !=null)?formula.getHeight() : -1;
            finalheight = (summaryheight > formulaheight)?summaryheight : formulaheight;
            erwD.getFreeForm().setZoneHeight(zRFTR, finalheight + 12);
        
            for(int ctr=0;ctr < reportfooterSummaries.size(); ctr++)
            {
                GuiLabel summary = (GuiLabel)reportfooterSummaries.elementAt(ctr);
                summary.setLocation(iRFTRxcoord, zRFTR.getY() + iRFTRycoord);
                summary.setHeight(finalheight);
                erwD.addControlToUI(summary);
                iRFTRxcoord += summary.getWidth() + erwD.getHorizontalGap();
            }
        }
    
        // Report Summary
        gl = new GuiLabel("CID_RPT_SUMM");
        gl.setAttributes(fLarge, new Color(0, 0, 196), null, 
                         33, 
                         0, false, false, 3, Color.black);
        String sSummary = sheet5.getFooterSummary();
        // A blank footer summary becomes a placeholder prompt, as with the title.
        if(sSummary.trim().equals(""))
        {
            sSummary = "<< Double-Click here for Report Summary >>";
        }
        gl.setValue(sSummary);
        gl.setDefaultSize();
        gl.setZone(zRFTR);
        // The report summary goes below the footer summary row, and the zone grows to hold both
        // plus 12 px.
        gl.setLocation(margin, zRFTR.getY() + finalheight + 12);
        erwD.getFreeForm().setZoneHeight(zRFTR, (finalheight + gl.getHeight() + 12));
        erwD.addControlToUI(gl);
    
        // Sort Order
        String sOrder = "";
        // Each sort column is appended with ", " because j is 0; the trailing separator is then
        // trimmed, so A and B give "A, B".
        for(int i1 = 0; i1 < vSortCols.size(); i1++)
        {
            String sCol = (String) vSortCols.elementAt(i1), sField = sCol;
            int j =0;
            sOrder = String.valueOf(sOrder).concat(String.valueOf(String.valueOf(sField).
                                       concat(String.valueOf((j == 0) ? (", ") : (" DESC, ")))));
        }
        if(sOrder.length() > 2)
            sOrder = sOrder.substring(0, sOrder.length() - 2);
        sMain.setOrder(sOrder);
    
        // The panel is refreshed and the designer marked dirty so the new template is shown and
        // treated as unsaved.
        hp.refreshPanel();
        erwD.isDirty = true;
        erwD.setPageBorder(0, Color.black);
    
        // Alert User if the Page Width needs to be expanded to accomodate the fields that
        // have been added
        if(erwD.getPageContentWidth() < xPos - margin + erwD.getHorizontalGap())
        {
            ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb), "Warning",
                                                      "It seems like your controls overflow horizontally out of the page since the page width is only ".
                                                      concat(String.valueOf(erwD.getPageWidth())).
                                                      concat(" inches. Do you wish to increase the width automatically to accomodate the overflowing fields?"), 
                                                      ESLMsgBox.QUESTION, 6);
    
            if(mb.ReturnValue == ESLMsgBox.YES)
            {
               erwD.setViewableWidth(xPos - margin + erwD.getHorizontalGap());
            }
        }
    }

    /**
     * Returns true at the first listed summary whose chosen zone equals zoneName; an empty list
     * gives false. Used to size the page header and group header for summaries.
     */
    private boolean hasSummaryInZone(Vector vSummaries, String zoneName)
    {
        for(int ctr = 0; ctr < vSummaries.size(); ctr++)
        {
            if(sheet4.getPlacedInZone(
                          (String)vSummaries.elementAt(ctr)).
                          equals(zoneName))
                return true;
        }
        return false;
    }

    private int getAlignment(String sCol)
    {
		// The data source must also implement IMetaData, because it is cast here to read the
		// column's data type.
		IMetaData imd = (IMetaData) erwD.getDataSource();

        // The column name is split into table and field parts by FreeForm before the type lookup.
        String sTable = FreeForm.getTable(sCol);
        String sField = FreeForm.getField(sCol);
        boolean bNumerical = false;

        try
        {
            bNumerical = ESLStaticFuncs.isNumerical(imd.getDataType(sTable, sField));
        }
        catch(Exception ex) { ex.printStackTrace(); }

        // Vertically centered; numerical columns right-aligned, others left-aligned
        int alignment = 32;
        // Adds 2 for numerical columns and 1 otherwise to the base of 32, giving 34 or 33.
        alignment += (bNumerical) ? (2) : (1);
        return alignment;
    }
}
