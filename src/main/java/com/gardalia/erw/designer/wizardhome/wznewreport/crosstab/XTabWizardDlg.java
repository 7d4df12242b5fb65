package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.crosstabdescriptor.CTZone;
import com.gardalia.erw.designer.crosstabdescriptor.ZCords;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.Vector;

public class XTabWizardDlg implements WizardListener 
{
	private WizardBase wb=null;	
	
	WZ_xtgrps_sheet3 wz3=null; 
	WZ_xtsums_sheet4 wz4=null; 
	WZ_xtstyle_sheet5 wz5=null; 
	
	ERWDesigner erwD=null;
	
	//Constructor
	public XTabWizardDlg(Frame f,ERWDesigner erwD)
	{
		this.erwD=erwD;
		if(erwD==null)
			this.erwD=erwD=new ERWDesigner();
		
		String sPackage="com.gardalia.erw.designer.imgfiles";
		wb=new WizardBase(f,"Create a Crosstab Report");
		wb.setFont(Globals.getDefaultFont());
		wb.setHelpEnabled(false);
		
		InfoCanvas ic=new InfoCanvas(
			  "<FONT size=\"16\" face=\"Dialog\">"
			+ "<B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Create a Crosstab Report<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P>"
			+ "<FONT size=\"12\" face=\"Dialog\"></B></COLOR>"
			+ "This wizard will guide you through the process of creating a crosstab. "
			+ "A crosstab is constructed when data is required to be viewed in a mesh like structure and the dependencies "
			+ "between two entities are to be emphasized. In addition, these two entities can be compared against each other"
			+ " for several types of perdiodic summaries. "
			+ "In the following tabs, you will be asked to define certain parts of the crosstab inorder to generate a crosstab report. "
			+ "If you experience any problems while working with any specific sheet, simply click on the HELP button below for context sensitive help."
			+ "</COLOR></FONT>"
			,430,340,null);

		wb.addTab(ic,"Information",ImageBank.getImage(sPackage,"help.gif"));
		wb.addTab(WZ_xtabsample_sheet2.createContainer(),"Structure",ImageBank.getImage(sPackage,"section.gif"));
		wb.addTab(wz3=new WZ_xtgrps_sheet3(erwD),"Groups",ImageBank.getImage(sPackage,"pages.gif"));
		wb.addTab(wz4=new WZ_xtsums_sheet4(erwD),"Summaries",ImageBank.getImage(sPackage,"sigma.gif"));
		wb.addTab(wz5=new WZ_xtstyle_sheet5(),"Other",ImageBank.getImage(sPackage,"props.gif"));
		wb.addWizardListener(this);
		wb.showDialog();
	}
		
	/** WIZARDLISTENER starts */
		public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab)
		{
			wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));
		}
		
		public void wzCancelled(WizardBase wb,Component cLast){}
		
		public void wzFinished(WizardBase wb,Component cLast)
		{ createReportTemplate(); }
	/** WIZARDLISTENER Ends */

		public boolean isCancelled()
		{ return(wb.isCancelled()); }
		
	/**
	 * Builds the whole report when the wizard finishes. It clears the current template first, so
	 * anything already in the designer is replaced. Groups are added before summaries because
	 * summaries are placed where group footers intersect.
	 */
	private void createReportTemplate() 
	{
		//Ensure same font properties are used from the standard template in case it is to be stressed
		GuiLabel label=null;
		GuiLabel field=null;
		GuiLabel formula=null;
		GuiLabel line=null;
		// The default properties, and any of the four template labels read from them, may be
		// absent. Every later use checks for null and falls back to the fixed fonts and colours
		// below.
		Properties htDefaultProperties=erwD.getDesignerDefaultProperties();
		if(htDefaultProperties!=null)
		{
			label=(GuiLabel)htDefaultProperties.get("Designer.Template.Attrs.LABEL");
			field=(GuiLabel)htDefaultProperties.get("Designer.Template.Attrs.FIELD");
			formula=(GuiLabel)htDefaultProperties.get("Designer.Template.Attrs.FORMULA");
			line=(GuiLabel)htDefaultProperties.get("Designer.Template.Attrs.LINE");
		}
			
		Font fLarge=Globals.createFont(this,"Serif",Font.BOLD,22);
		Font fLabel=Globals.createFont(this,"Dialog",Font.BOLD,14);
		Font fField=Globals.createFont(this,"Dialog",Font.PLAIN,11);
		Font fSummary=Globals.createFont(this,"Dialog",Font.BOLD,12);	
	    		
		//Start the report template by clearing any existing template from the designer
			int ppi=(int)ERWDesigner.getPPI();
			// wZone is one inch in pixels and hGrp is 20 pixels. Row groups get hGrp and column
			// groups get wZone in the same argument positions, with the two swapped.
			int wZone=ppi;int hGrp=20;
		    int g=6;	//gap between two items/controls
		    int x=g;
		    int temp=g;
		    
			erwD.clearTemplate();
				HierarchyPanel hp=erwD.getHierarchyPanel();
				FreeForm ff=erwD.getFreeForm();
				hp.createBlankTemplate();
				//Insert default template components based on user inputs as given in the wizard
				Section sMain=erwD.getMainSection();
				Zone zRHDR=hp.findZone("RPT_HDR"),
					zRFTR=hp.findZone("RPT_FTR"),
					zPHDR=hp.findZone("PG_HDR"),
					zPFTR=hp.findZone("PG_FTR"),
					zD=Section.findDetailZone(sMain);
			
				//set page header & footer's default heights
				hp.setZoneHeight(zPHDR,0.25);
				hp.setZoneHeight(hp.findZone("PG_FTR"),0.25);
				
				//set report header height
				hp.setZoneHeight(zRHDR,wz5.hasDate()?0.7:0.5);
				
				//set report footer height
				hp.setZoneHeight(zRFTR,0.5);
				
			//Company logo
			GuiLabel glImage=null;
			if(wz5.hasCompanyLogo())
			{
				glImage=new GuiLabel("CID_LOGO");
				glImage.setDefaultAttributes();
				
				glImage.setType(GuiLabel.IMAGE);
				glImage.setLocation(g,zRHDR.getY()+g);
				
				// The logo is one inch by a quarter inch. At 96 ppi that is 96x24, so the title
				// starts at x = 96 + 3*6 = 114.
				glImage.setSize(ppi,ppi/4);
				//ensure image is of the correct size as well as resource buffering
				glImage.setImageUrl(wz5.getCompanyLogo());
				glImage.setZone(zRHDR);
				
				x=glImage.getWidth()+(3*g);
				
				ff.updateImageFormat(glImage);
				
				erwD.addControlToUI(glImage);
			}
			
			//Report Title
			GuiLabel gl=new GuiLabel("CID_RPT_TITLE");
				gl.setAttributes(fLarge,
						new Color(196,0,0),null,
						33,
						0,false,true,3,Color.black);
				String sTitle=wz5.getReportTitle();
				if(sTitle.trim().equals(""))
					sTitle="<< Double-Click here for Report Title >>";
				gl.setValue(sTitle);
				gl.setLocation(x,zRHDR.getY()+g);
				
				gl.setSize(ppi*5,ppi/4);
				gl.setZone(zRHDR);
				// temp is the y just below the title plus one gap; the date row is placed there.
				temp=gl.getY()+gl.getHeight()+g;
				erwD.addControlToUI(gl);
				
				//Date on header
				if(wz5.hasDate())
				{
					gl=new GuiLabel("CID_LBLDT");
						if(label!=null)
						{
							gl.setAttributes(label.getFont(),
											 label.getForeground(),
											 label.getBackground(), 
											 label.getAlignment(), 
											 label.getUnderline(),
											 label.getStrikethru(),
											 label.getWrap(),
											 label.getBorderStyle(), 
											 label.getBorderColor());
						}
						else//set the default attributes
						{
							gl.setAttributes(fLabel,
									Color.yellow,
									Color.red.darker(),
									96,
									0,false,false,3,Color.black);
						}
					gl.setValue("Date : ");
					gl.setLocation(x,temp);
					gl.setZone(zRHDR);
					gl.setDefaultSize();
					
					GuiLabel dateLabel=gl;
					int tempX=gl.getWidth()+gl.getX();
					
				//adds formula to display date
					gl=new GuiLabel("CID_FOR_DATE");
						gl.setType(GuiLabel.FORMULA);
						
							if(formula!=null)
							{
								gl.setAttributes(formula.getFont(),
														formula.getForeground(),
														formula.getBackground(), 
														formula.getAlignment(), 
														formula.getUnderline(),
														formula.getStrikethru(),
														formula.getWrap(),
														formula.getBorderStyle(), 
														formula.getBorderColor());
							}
							else
							{
								gl.setAttributes(fField,Color.black,null,
								96,					
								0,false,true,3,Color.black);
							}
						gl.setFormula("now()");	
						gl.setFormat("dd MMMM, yyyy");
						gl.setLocation(tempX,temp);
						gl.setWidth(ppi);
						gl.setZone(zRHDR);
					
						GuiLabel dateField=gl;	
						//Align the heights of both the reportlabel and report field
						int finalHeight=(dateLabel.getHeight()>dateField.getHeight())?dateLabel.getHeight():dateField.getHeight();
						dateField.setHeight(finalHeight);
						dateLabel.setHeight(finalHeight);
						
						// Grows the header so the date row fits, with 12 pixels below it.
						erwD.getFreeForm().setZoneHeight(zRHDR,temp+finalHeight+12); 
						
					erwD.addControlToUI(dateLabel);
					erwD.addControlToUI(dateField);
					// gl is the date formula here, so the logo is stretched down to the bottom of
					// the date row.
					if(glImage!=null) //ensure company logo size readjustment
						glImage.setHeight(gl.getY()+gl.getHeight()-glImage.getY());
				}
			
			//Convert detail section to crosstab
				CTInfo ci=hp.convert_Detail_To_EmptyCrosstab(sMain,zD);
				ci.setGrid(wz5.hasGrid());
				ci.setRepeatRow(wz5.isRepeatedRows());
				ci.setRepeatCol(wz5.isRepeatedCols());
				//add the required groups, footers and headers
					//rows
					Vector vRG=wz3.getRowGroupingCriterea(),
						   vRFT=wz3.getRowFooterTitles();
						
					boolean bToIncrease = false;
					// Holds the footer title width of the previous, outer row group, so each
					// nested group is at least as wide as its parent's footer.
					int previousFooterWidth = 0;
					int fieldwidth = 0, fieldheight = 0;
					int finalwidth = 0, delta = 0; 
					
					if(field!=null)
					{
						// The shared template field is sized with a seven-digit sample to get a
						// typical cell size, then its value is cleared again. This size is the
						// minimum used for every group breadth below.
						field.setValue("0000000");
						field.setDefaultSize();
						
						fieldheight = field.getHeight();
						fieldwidth = field.getWidth();
						
						field.setValue("");
						
					}
						
					for(int i=0;i<vRG.size();i++)
					{
						// Footer titles hold the static group's title at index 0, so vRFT must
						// have at least vRG.size()+1 entries.
						String sRG=(String)vRG.elementAt(i),
							   sRFT=(String)vRFT.elementAt(i+1); //add 1 on each index, since footer titles also contain the static group's title
						//add group below the type of group while footer is displayed on the screen
						CTGroup ctG=ci.addGroupBelow(ci,CTInfo.ROW_GROUP,true/*force body*/,true/*footer*/,hGrp,hGrp,wZone,true,false,true);
						ctG.setGroupingCriteria(sRG);
						//footer value (header was set on resizing grp)
						CTZone ctF=ctG.getFooter();																								
						ctF.getTitleControl().setValue(sRFT);
						
							if(label!=null)
									{
									finalwidth = 0;
									delta = 0;
									CTControl cGroup = ctG.getControl();			
									cGroup.setAttributes(label.getFont(),
											 			label.getForeground(),
											 			label.getBackground(), 
											 			label.getAlignment(), 
											 			label.getUnderline(),
											 			label.getStrikethru(),
											 			label.getWrap(),
											 			label.getBorderStyle(), 
											 			label.getBorderColor());
									
									cGroup.setDefaultSize();
									ctG.setControl(cGroup);
									//set delta after adjusting with field and also the difference in calculating the width of the group's footer's title
									//with the actual width of the group's footer's height
									finalwidth = (cGroup.getWidth() > previousFooterWidth)?(cGroup.getWidth()):(previousFooterWidth);
									// Both branches equal finalwidth - getFullWidth(). For
									// example, full width 80 and finalwidth 60 give delta -20, so
									// the group shrinks by 18 after the +2.
									delta = (ctG.getFullWidth() > finalwidth)?(-(ctG.getFullWidth() - finalwidth)):(finalwidth - ctG.getFullWidth());
									
									ctG.resizeGrpBreadth(ci,(delta+2));
								
									//for nested grp footers repeatedly adjust group curve width
									if((i+1) != vRG.size()) //prevent to set grp curve width for the innermost group footer
									{
										cGroup = ctG.getFooter().getTitleControl();
										cGroup.setAttributes(label.getFont(),
																label.getForeground(),
																label.getBackground(), 
																label.getAlignment(), 
																label.getUnderline(),
																label.getStrikethru(),
																label.getWrap(),
																label.getBorderStyle(), 
																label.getBorderColor());
									
										cGroup.setDefaultSize();
										
										ctG.getFooter().setTitleControl(cGroup);
										previousFooterWidth = cGroup.getWidth();
									}
									// The breadth is never smaller than the sample field height.
									ctG.resizeFooter(ci,(cGroup.getHeight() > fieldheight)?(cGroup.getHeight()):(fieldheight));
									}
							
					}
					
					//adjust static row group's footer curve image
					CTControl cStaticGroup = ci.getStaticRowGroup().getFooter().getTitleControl();
					if(label!=null)
						cStaticGroup.setAttributes(label.getFont(),
													label.getForeground(),
													label.getBackground(), 
													label.getAlignment(), 
													label.getUnderline(),
													label.getStrikethru(),
													label.getWrap(),
													label.getBorderStyle(), 
													label.getBorderColor());
									
					cStaticGroup.setDefaultSize();
					ci.getStaticRowGroup().getFooter().setTitleControl(cStaticGroup);
					
					// The static row group gets the same minimum-height rule as the added row
					// groups.
					ci.getStaticRowGroup().resizeFooter(ci,(cStaticGroup.getHeight() > fieldheight)?(cStaticGroup.getHeight()):(fieldheight));
					
					//cols
					Vector vCG=wz3.getColumnGroupingCriterea(),
						   vCFT=wz3.getColumnFooterTitles();
					for(int i=0;i<vCG.size();i++)
					{
						String sCG=(String)vCG.elementAt(i),
							   sCFT=(String)vCFT.elementAt(i+1); //add 1 on each index, since footer titles also contain the static group's title
						//add group on the innermost group as specified while footer is displayed on the screen
						CTGroup ctG=ci.addGroupBelow(ci,CTInfo.COL_GROUP,true/*force body*/,true/*footer*/,wZone,wZone,hGrp,true,false,true);
						
						ctG.setGroupingCriteria(sCG);
						//footer value (header was set on resizing grp)
						CTZone ctF=ctG.getFooter();
						ctF.getTitleControl().setValue(sCFT);
						
						if(label!=null)
						{
							delta = 0;
							CTControl cGroup = ctG.getControl();
							cGroup.setAttributes(label.getFont(),
													label.getForeground(),
													label.getBackground(), 
													label.getAlignment(), 
													label.getUnderline(),
													label.getStrikethru(),
													label.getWrap(),
													label.getBorderStyle(), 
													label.getBorderColor());
												
							cGroup.setDefaultSize();
							ctG.setControl(cGroup);							
							
							// Equals cGroup.getHeight() - getFullHeight(). The group's height is
							// fitted to its title plus 2 pixels.
							delta = (ctG.getFullHeight() > (cGroup.getHeight()))?(-( ctG.getFullHeight() - cGroup.getHeight())):(cGroup.getHeight() - ctG.getFullHeight());
							
							ctG.resizeGrpBreadth(ci,(delta+2));
							
							if((i+1) != vCG.size()) //prevent to set grp curve width for the innermost group footer
							{
								cGroup = ctG.getFooter().getTitleControl();
								cGroup.setAttributes(label.getFont(),
														label.getForeground(),
														label.getBackground(), 
														label.getAlignment(), 
														label.getUnderline(),
														label.getStrikethru(),
														label.getWrap(),
														label.getBorderStyle(), 
														label.getBorderColor());
									
								cGroup.setDefaultSize();
								ctG.getFooter().setTitleControl(cGroup);
							}
							
							// The innermost column only shrinks when its title is wider than the
							// field. For example, a 120-pixel title against a 70-pixel field gives
							// 90; otherwise the field width is used unchanged.
							if(((i+1)) == vCG.size()) //for only end group's width, alter width percentage by 25%
								ctG.resizeFooter(ci,(cGroup.getWidth() > fieldwidth)?((int)(cGroup.getWidth() * 0.75)):(fieldwidth));
							else
								ctG.resizeFooter(ci,(cGroup.getWidth() > fieldwidth)?(cGroup.getWidth()):(fieldwidth));
						}
					}
					
					//adjust static column group's footer image
					cStaticGroup = ci.getStaticColGroup().getFooter().getTitleControl();
					if(label!=null)
						cStaticGroup.setAttributes(label.getFont(),
													label.getForeground(),
													label.getBackground(), 
													label.getAlignment(), 
													label.getUnderline(),
													label.getStrikethru(),
													label.getWrap(),
													label.getBorderStyle(), 
													label.getBorderColor());
									
					cStaticGroup.setDefaultSize();
					ci.getStaticColGroup().getFooter().setTitleControl(cStaticGroup);
					
					// The static column group is never narrower than the sample field.
					ci.getStaticColGroup().resizeFooter(ci,(cStaticGroup.getWidth() > fieldwidth)?(  cStaticGroup.getWidth()):(fieldwidth));
					
				//include the Summarries
				//inner level setting for each cell
					addInnermostSummary(ci,(field==null)?fSummary:field.getFont(),field);
					//also add column, row and other summaries only if user has opted
					if(wz4.hasColumnSummary())
						addColumnSummaries(ci,(field==null)?fSummary:field.getFont(),field);
					
					if(wz4.hasRowSummary())
						addRowSummaries(ci,(field==null)?fSummary:field.getFont(),field);
	
					if(wz4.hasOtherSummary())
						addOtherSummaries(ci,wz4.isOtherByCol(),(field==null)?fSummary:field.getFont(),field);
					
				//page number row
					if(wz5.hasPageNo())
					{
						gl=new GuiLabel("CID_FOR_PAGE");
						gl.setType(GuiLabel.PAGE_COUNT);
						if(formula!=null)
						{
							gl.setAttributes(formula.getFont(),
													formula.getForeground(),
													formula.getBackground(), 
													formula.getAlignment(), 
													formula.getUnderline(),
													formula.getStrikethru(),
													formula.getWrap(),
													formula.getBorderStyle(), 
													formula.getBorderColor());
						}
						else
						{
							gl.setAttributes(fField,new Color(0,128,0),null,33,
								0,false,true,0,Color.black);
						}
						gl.setFormat("Page &i of &I");
						gl.setLocation(g,zPFTR.getY()+g);
						gl.setDefaultSize();
						gl.setZone(zPFTR);
						//ensure page footer's height accommodates this
						if(zPFTR.getHeight()<gl.getHeight())
							erwD.getFreeForm().setZoneHeight(zPFTR,gl.getHeight()+12); 
						erwD.addControlToUI(gl);				
					}
				
				//Summary title projection
				 gl=new GuiLabel("CID_RPT_SUMM");
					gl.setAttributes(fLarge,
							new Color(0,0,196),null,
							33,
							0,false,false,3,Color.black);
					
					String sSummary=wz5.getReportFooter();
					if(sSummary.trim().equals(""))
						sSummary="<< Double-Click here for Report Summary >>";
					gl.setValue(sSummary);
					gl.setLocation(g,zRFTR.getY()+(g*2));
					gl.setSize(ppi*5,ppi/4);
					gl.setZone(zRFTR);
					erwD.addControlToUI(gl);
				
				hp.refreshPanel(); //ensure all changes done in the freeform panel are reinstated on the aesthetic hierarchical panel
		    
		    //ensure that the main section is selected
				erwD.editSectionProperties(sMain.getName());
	}
	
	private static CTGroup getInnermostColGroup(CTInfo ci)
	{
		@SuppressWarnings("unchecked")
		Vector vCols=ci.getActionHandler().getColGroups();
		// With no added column groups the static column group counts as the innermost.
		return((vCols.isEmpty())?(ci.getStaticColGroup()):((CTGroup)vCols.lastElement()));
	}
	
	private static CTGroup getInnermostRowGroup(CTInfo ci)
	{
		@SuppressWarnings("unchecked")
			Vector vRows=ci.getActionHandler().getRowGroups();
		// With no added row groups the static row group counts as the innermost.
		return((vRows.isEmpty())?(ci.getStaticRowGroup()):((CTGroup)vRows.lastElement()));
	}
	
	@SuppressWarnings("unchecked")
	private void addInnermostSummary(CTInfo ci,Font f,GuiLabel field)
	{
		CTZone zC=ci.getInnermostColZone(),
			   zR=ci.getInnermostRowZone();
		
		Rectangle rc=new ZCords(zC,zR).getBounds();
		// The cell control is one pixel smaller than the cell on each side, so it fits inside the
		// intersection's bounds.
		CTControl c=ci.addControl(GuiLabel.FIELD,0,0,rc.width-1,rc.height-1,zR,zC,null);
		
		c.setValue(c.getTypeName().toLowerCase());
		if(field!=null)
		{
			c.setAttributes(field.getFont(),
								 field.getForeground(),
								 field.getBackground(), 
								 96, 
								 field.getUnderline(),
								 field.getStrikethru(),
								 field.getWrap(),
								 field.getBorderStyle(), 
								 field.getBorderColor());
		}
		else			c.setFont(f);
		c.setBackground(Color.white);
		c.setFormat("#,##0.00");
		c.setAlignment(34);
		c.setColName(wz4.getInnermostColumn());
		c.setAggregate(wz4.getInnermostSummary());
	}
	
	@SuppressWarnings("unchecked")
	private static CTControl findInnermostSummary(CTInfo ci)
	{
		CTGroup gC=getInnermostColGroup(ci),
				gR=getInnermostRowGroup(ci);
		
		Vector v=ci.getControlsInCell(gC,gR,GuiLabel.FIELD);
		// Returns null when no type-2 control sits at the innermost intersection; callers then add
		// no summaries.
		return((v.isEmpty())?(null):((CTControl)v.firstElement()));
	}
	
	private static CTControl createSummaryControl(CTInfo ci,CTZone zC,CTZone zR,String sAggr,Font fSummary,GuiLabel field)
	{
		Rectangle rc=new ZCords(zC,zR).getBounds();
		// Summary controls are type 7. addOtherSummaries looks them up by that type through getControlsInCell.
		CTControl c=ci.addControl(GuiLabel.SUMMARY,0,0,rc.width-1,rc.height-1,zR,zC,null);
		
		if(field!=null)
		{
			c.setAttributes(field.getFont(),
								 field.getForeground(),
								 field.getBackground(), 
								 96, 
								 field.getUnderline(),
								 field.getStrikethru(),
								 field.getWrap(),
								 field.getBorderStyle(), 
								 field.getBorderColor());
		}
		else			c.setFont(fSummary);
		
		c.setAlignment(34);
		c.setBackground(Color.white);
		c.setFormat("#,##0.00");
		c.setAggregate(sAggr);
		
		return(c);
	}
	
	@SuppressWarnings("unchecked")
	private void addColumnSummaries(CTInfo ci,Font fSummary,GuiLabel field)
	{
		// Adds nothing when getStaticRowGroup() has no child or no innermost summary exists.
		if(ci.getStaticRowGroup().getChild()==null) return;
		
		//find first cell after header
		CTControl cPrev=findInnermostSummary(ci);
		if(cPrev==null) 
			return;
		
		//from last row (assume that there MUST always be a footer)
		//to first row (under header)
		CTGroup gR=getInnermostRowGroup(ci);
			Vector vCols=ci.getActionHandler().getColGroups();
			int iC=vCols.size();
			
			String sAggr=wz4.getColumnSummary();
			
			// Walks outward from the group just outside the innermost one down to index 0. Each
			// new control links to the one made before it. For example, iC=3 creates controls for
			// groups 1 and 0, then one more for the static group.
			for(int i=iC-1;i>0;i--)
			{
				CTGroup gC=(CTGroup)vCols.elementAt(i-1);
				CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
				c.setForeground(Color.blue.darker());
				c.setLinkedControl(cPrev);
				cPrev=c;
			}
			
			// The static column group's control is added last and ends the chain.
			if(iC>0)//link static groups
			{
				CTGroup gC=ci.getStaticColGroup();
				CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
				c.setForeground(Color.blue.darker());
				c.setLinkedControl(cPrev);
			}
	}
	
	@SuppressWarnings("unchecked")
	private void addRowSummaries(CTInfo ci,Font fSummary,GuiLabel field)
	{
		// Adds nothing when getStaticColGroup() has no child or no innermost summary exists.
		if(ci.getStaticColGroup().getChild()==null) return;
		
		//find first cell after header
		CTControl cPrev=findInnermostSummary(ci);
		if(cPrev==null) return;
		
		//from last column (to the left of counter)
		//to the first column below static group
		CTGroup gC=getInnermostColGroup(ci);
			Vector vRows=ci.getActionHandler().getRowGroups();
			int iR=vRows.size();
			
			String sAggr=wz4.getRowSummary();
			
			// Same chain as for columns. With iR=3, row groups 1 and 0 get controls, then the
			// static row group.
			for(int i=iR-1;i>0;i--)
			{
				CTGroup gR=(CTGroup)vRows.elementAt(i-1);
				CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
				c.setForeground(Color.red.darker());
				c.setLinkedControl(cPrev);
				cPrev=c;
			}
			
			if(iR>0)//link static groups
			{
				CTGroup gR=ci.getStaticRowGroup();
				CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
				c.setForeground(Color.red.darker());
				c.setLinkedControl(cPrev);
			}
	}
	
	@SuppressWarnings("unchecked")
	private boolean addOtherSummaries(CTInfo ci,boolean byCols,Font fSummary,GuiLabel field)
	{
		// Both getStaticColGroup() and getStaticRowGroup() need a child, since this fills intersections of row and column
		// footers.
		if(ci.getStaticColGroup().getChild()==null || ci.getStaticRowGroup().getChild()==null) return(false);
		
		//find first cell to which this summary is linked
		CTControl cPrev=findInnermostSummary(ci);
		if(cPrev==null) return(false);
		
		String sAggr=wz4.getOtherSummary();
		
		Vector vCols=ci.getActionHandler().getColGroups();
		Vector vRows=ci.getActionHandler().getRowGroups();
		// The static groups are put at index 0 so the loops treat them like ordinary groups. Every
		// exit after this point removes index 0 from both vectors again, and any new return must
		// do the same.
		vCols.insertElementAt(ci.getStaticColGroup(),0);vRows.insertElementAt(ci.getStaticRowGroup(),0);
		if(byCols)
			{
				//across columns, iterating rows
				//from start of last column (below static column) 
				//to just below main header (static row)
				int iC=vCols.size();//yes since static group is also present, (m)
				int iR=vRows.size();//yes since static group is also present, (n)
				// Skips the innermost row. For each remaining row, the innermost column comes
				// first and must already hold a type-7 summary, which only addRowSummaries
				// creates. The rest of that row is chained outward from it.
				for(int i=iR-2;i>=0;i--)
					{
						CTGroup gR=(CTGroup)vRows.elementAt(i);
						for(int j=iC-1;j>=0;j--)
						{
							CTGroup gC=(CTGroup)vCols.elementAt(j);
							if(j==(iC-1))
							{
								Vector v=ci.getControlsInCell(gC,gR,GuiLabel.SUMMARY);
								if(v.isEmpty())
								{
									vCols.removeElementAt(0);
									vRows.removeElementAt(0);
									return(false);//no row-wise summary was opted
								}
								else
									cPrev=(CTControl)v.firstElement();
							}
							else
							{
								CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
								c.setLinkedControl(cPrev);
								cPrev=c;
							}
						}
					}
			}
		else //by rows
			{
				//across rows, iterating columns
				//from start of last row (right of static row) 
				//to just right of main header (static column)
				int iC=vCols.size();//yes since static group is also present, (m)
				int iR=vRows.size();//yes since static group is also present, (n)
				
				// Mirror of the other branch. Each column except the innermost starts from the
				// type-7 summary that addColumnSummaries put on the innermost row's footer.
				for(int i=iC-2;i>=0;i--)
					{
						CTGroup gC=(CTGroup)vCols.elementAt(i);
						for(int j=iR-1;j>=0;j--)
						{
							CTGroup gR=(CTGroup)vRows.elementAt(j);
							if(j==(iR-1))
							{
								Vector v=ci.getControlsInCell(gC,gR,GuiLabel.SUMMARY);
								if(v.isEmpty())
								{
									vCols.removeElementAt(0);
									vRows.removeElementAt(0);
									return(false);//no column-wise summary was opted
								}
								else
									cPrev=(CTControl)v.firstElement();
							}
							else
							{
								CTControl c=createSummaryControl(ci,gC.getFooter(),gR.getFooter(),sAggr,fSummary,field);
								c.setLinkedControl(cPrev);
								cPrev=c;
							}
						}
					}
			}
		vCols.removeElementAt(0);vRows.removeElementAt(0);
		return(true);
	}
}
