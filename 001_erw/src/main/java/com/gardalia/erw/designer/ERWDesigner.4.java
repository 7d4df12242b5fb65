package com.gardalia.erw.designer;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.crosstabdescriptor.CTControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTGroup;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.designer.wizardhome.wztocoption.TOCOptionDlg;
import com.gardalia.erw.engine.CrossTab;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.Script;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * <p>This is the root of the ER/Writer designer.</p>
 */

public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener {

	FreeForm ff				= null;
	GuiRuler gr				= null;
	HierarchyPanel hp		= null;

	boolean bFormReport		= false;
	String sDate			= "";
	ERW erw					= null;
	ERWGui erwG				= null;

	Vector vParms			= new Vector();
	Vector vScripts			= new java.util.Vector();
	Hashtable htScripts		= new java.util.Hashtable();
	
	
	boolean bLandscape		= false;
	int pageBorderStyle		= 0;
	Color pageBorderColor	= Color.black;
	Bounds pageMargins		= new Bounds(0.5, 0.5, 0.5, 0.5);
	double pageWidth		= 8.5;
	double pageHeight		= 11;
	String bgImageURL		= "";
	Bounds bgImageLocation	= new Bounds(0.0, 0.0, 0.0, 0.0);
	String bgImageStyle		= "";
	
	public Properties defaultProperties = null, outputProperties = null;

	static double ppi;	
	boolean bPageZonesOnFirst = true;
	
	Object oAppendSection	= null;
	String sLast = null;
	

	private void handleDrillDownMenu()
		{
		// These defaults are shown while drill-down is unused.
		String sType		= "Summaries and Details";
		String sOption		= "Selected item only";
		if (!erwG.prv.drillDownNotUsed())
			{
			sType		= erwG.prv.getTypeForTOC();
			sOption		= erwG.prv.getOptionForTOC();
			}
		TOCOptionDlg dlg	= new TOCOptionDlg(ESLStaticFuncs.getFrameHandle(this), sType, sOption);
		if (dlg.isOk())
			{
			// Confirming the dialog always marks drill-down as used.
			if (erwG.prv.drillDownNotUsed())
				erwG.prv.setDrillDownNotUsed(false);
			sType			= 	dlg.getSelectedType();
			sOption			=	dlg.getSelectedOption();
			// The generated state is reset only when the type or option actually changed.
			if (!sType.equals(erwG.prv.getTypeForTOC()) || !sOption.equals(erwG.prv.getOptionForTOC()))
				{
				erwG.hasBeenGenerated = false;

				erwG.prv.setTypeForTOC(sType);
				erwG.prv.setOptionForTOC(sOption);
				}
			
			// This runs on every confirmation, changed or not.
			erwG.prv.setDataForVO(
				true, 
				dlg.getDataExtraction(), 
				dlg.getDataElement()
				);
			}
		}


	/**
	 * Imports a crosstab object into this template.
	 * 
	 * @param tm		TmplMgr	The handle to the orig top element from which the object contents are imported.
	 * @param sectionId	String	Parent section ID in tm
	 * @param sn		Section	The section into which this crosstab is being imported
	 * @param zD		Zone	The detail zone where this report is being imported.
	 * 
	 */
	private void importCrosstab(TmplMgr tm, String sectionId, Section sn, Zone zD)
		{
		zD.type			= 5;
		
		// The crosstab descriptor is registered with the form so the form tracks it among its
		// extended objects.
		CTInfo ci		= new CTInfo(sn, zD);
		sn.extendedObject = ci;
		ci.setComponent(ff);
		ff.vExtendedObjs.addElement(ci);
		sn.type			= 3;
		
		CrossTab ct		= tm.getCrossTabReaderWriter(sectionId);

		ci.setCornerId(ct.getCornerId());
		
		Vector v		= ct.getColumnGroupIds();
		CTGroup g		= null;
		String idG		= null, idH = null, idF = null;
		boolean noHeader= false;

		int wHdr = 0, wFtr = 0, hGrp = 0;
		int wGrp = 0, hFtr = 0, hHdr = 0;

		//Build the column groups, and then the rows.
		for (int col = 0; col < v.size(); col++)
			{
			// The first and last column groups never get a header. idH stays null for them and
			// their header width is 0.
			noHeader	= (col == v.size() - 1 || col == 0);
			idG			= (String)v.elementAt(col);
			hGrp		= Globals.inchesToPixels(ct.getHeight(idG), ppi);
			idF			= ct.getColumnFooterId(idG);
			wFtr		= Globals.inchesToPixels(ct.getWidth(idF), ppi);
			idH			= noHeader ? null : ct.getColumnHeaderId(idG);
			
			if (!ct.getVisible(idH))
				noHeader = true;
			
			wHdr	= noHeader ? 0 : Globals.inchesToPixels(ct.getWidth(idH), ppi);
			// The first group comes from addFirstColumnGroup. Later groups are added below it with
			// 2 as the second argument; the row loop passes 1 there.
			g		= col > 0 ? 
				ci.addGroupBelow(ci, 2, true, true, 
					wHdr, wFtr, hGrp, true, noHeader ? false : ct.getVisible(idH), ct.getVisible(idF)) : ci.addFirstColumnGroup();
			g.setHeaderSize(ci, wHdr);
			g.setFooterSize(ci, wFtr);
			ci.setGroupId(g, idG);
			ci.setZoneId(g.getHeader(), idH);
			ci.setZoneId(g.getFooter(), idF);
			
								
			if (!noHeader)
				{
				CTControl cTitle = createCTControl(ct, ci, idH, 1, false);
				cTitle.setValue(ct.getValue(idH));
				g.getHeader().addControl(cTitle);
				}
			CTControl cTitle = createCTControl(ct, ci, idF, 1, false);
			cTitle.setValue(ct.getValue(idF));
			g.getFooter().addControl(cTitle);
			
			cTitle = createCTControl(ct, ci, idG, 4, false);
			if (ct.getFormula(idG) != null)
				{
				cTitle.setFormula(ct.getFormula(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			else
				{
				// With no formula, the group text becomes the formula and the aggregate is set
				// from the same null formula.
				cTitle.setFormula(ct.getText(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			g.addControl(cTitle);
			
			}


		v			= ct.getRowGroupIds();
		for (int row = 0; row < v.size(); row++)
			{
			noHeader	= (row == v.size() - 1 || row == 0);

			idG			= (String)v.elementAt(row);
			wGrp		= Globals.inchesToPixels(ct.getWidth(idG), ppi);
			idF			= ct.getRowFooterId(idG);
			hFtr		= Globals.inchesToPixels(ct.getHeight(idF), ppi);
			idH			= noHeader ? null : ct.getRowHeaderId(idG);
			
			if (!ct.getVisible(idH))
				noHeader = true;
			
			
			// A row group without a header still gets a header height of 20 pixels, whereas a
			// column group without one gets width 0.
			hHdr	= noHeader ? 20 : Globals.inchesToPixels(ct.getHeight(idH), ppi);			
			g		= row > 0 ? ci.addGroupBelow(ci, 1, true, true, 
							hHdr, hFtr, wGrp, true, noHeader ? false : ct.getVisible(idH), ct.getVisible(idF)) : ci.addFirstRowGroup();
			g.setHeaderSize(ci, hHdr);
			g.setFooterSize(ci, hFtr);
			ci.setGroupId(g, idG);
			ci.setZoneId(g.getHeader(), idH);
			ci.setZoneId(g.getFooter(), idF);
								
			
			if (!noHeader)
				{
				CTControl cTitle = createCTControl(ct, ci, idH, 1, false);
				cTitle.setValue(ct.getValue(idH));
				g.getHeader().addControl(cTitle);
				}
			CTControl cTitle = createCTControl(ct, ci, idF, 1, false);
			cTitle.setValue(ct.getValue(idF));
			g.getFooter().addControl(cTitle);
			
			cTitle = createCTControl(ct, ci, idG, 4, false);
			if (ct.getFormula(idG) != null)
				{
				cTitle.setFormula(ct.getFormula(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			else
				{
				cTitle.setFormula(ct.getText(idG));
				cTitle.setAggregate(ct.getFormula(idG));
				}
			g.addControl(cTitle);
						
			}
			
		v = ct.getLabels();
		for (int i = 0; i < v.size(); i++)
			{
			String idL = (String)v.elementAt(i);
			CTControl c = createCTControl(ct, ci, idL, 1, true);
			ct.getBounds(idL);
			c.setValue(ct.getText(idL));
			}
			
		v = ct.getFields();
		for (int i = 0; i < v.size(); i++)
			{
			idF = (String)v.elementAt(i);
			CTControl c = createCTControl(ct, ci, idF, 2, true);
			c.setColName(ct.getText(idF));
			c.setFormat(ct.getFormat(idF));
			}
		
		v = ct.getAggregateIds();
        
		for (int i  = 0; i < v.size(); i++)
			{
			String idS		= (String)v.elementAt(i);
			CTControl c		= createCTControl(ct, ci, idS, 7, true);
			String s		= ct.getText(idS);
            ci.setControlId(c, idS);
			// Only aggregate text containing a "." is retyped: as a field column (type 2) when it
			// reads as a field reference, otherwise as a formula (type 4). Any other text keeps
			// type 7.
			if (s.indexOf(".") != -1)
				{
				if (ESLStaticFuncs.IsPossibleFieldReference(s))
					{
					c.setType(2);
					
					c.setColName(new String(s));
					}
				else
					{
					c.setType(4);
					c.setFormula(new String(s));
					}
				}
			s = ct.getFormula(idS);
			if (s != null)
				{
				// The aggregate name is the formula up to the first "(", e.g. "SUM(x.y)" gives
				// "SUM". A formula with no "(" is used whole.
				int j = s.indexOf("(");
				if (j >= 0)
					c.setAggregate(s.substring(0, j));
				else
					c.setAggregate(s);
				}
			c.setFormat(ct.getFormat(idS));
			}
			
		// This second pass runs only after every label, field and aggregate control exists. Each
		// aggregate's text names the id of the control it links to, so a link target created later
		// in the loop above is still found.
		Enumeration e = ci.getControlsOfType(7);
		while (e.hasMoreElements())
			{
			CTControl c = (CTControl)e.nextElement();
            String idS = ci.getControlId(c);
			String idLink = ct.getText(idS);
			CTControl cLink = ci.getControlById(idLink);
			c.setLinkedControl(cLink);
			}
		
		ci.setRepeatRow(ct.getRepeatInnermostRow());
		ci.setRepeatCol(ct.getRepeatInnermostColumn());
		
		}

	private CTControl createCTControl(CrossTab ct, CTInfo ci, String idC, int type, boolean bAdd)
		{
		Bounds b = ct.getBounds(idC);
		// With bAdd false, a detached control is built and the caller adds it to a header, footer
		// or group. The bounds are only used when bAdd is true.
		CTControl c = bAdd ? 
			ci.addControl(type, 
			Globals.inchesToPixels(b.x, ppi), 
			Globals.inchesToPixels(b.y, ppi), 
			Globals.inchesToPixels(b.width, ppi), 
			Globals.inchesToPixels(b.height, ppi), ct.getColumnName(idC), ct.getFormulaText(idC), idC) : new CTControl();
		
		// A null control aborts the whole import with the control id in the message.
		if (c == null)
				throw new RuntimeException(DesignerResources.ERW_CONTROL_ERROR + idC + DesignerResources.ERW_CROSSTAB_ERROR);
		
		
		ci.applyTextStyle(c, Globals.createFont(this, ct.getFontName(idC), ct.getFontStyle(idC), 
							ct.getFontSize(idC)), ct.getForeColor(idC), ct.getAlignment(idC),
							ct.getUnderline(idC), ct.getStrikeout(idC), ct.getWordwrap(idC));
		c.setBorderStyle(ct.getBorderStyle(idC));
		c.setBackground(ct.getFillColor(idC));
		return c;
		}

	/**
	 * Import instructions for a section by class.
	 * 
	 * @param sn Section	The section to process.
	 * @param tm TmplMgr	The source object from which the section will be imported. 
	 * 
	 */
	private void importSection(Section sn, Zone zDetail, TmplMgr tm)
		throws Exception
		{
		String idS			= sn.getName();
		sn.setWhere(tm.getFilterExpr(idS));
		sn.setOrder(tm.getSortOrder(idS));
		sn.setReaders(tm.getReaders(idS));
		sn.setDistinct(tm.getDistinct(idS));
		if (tm.isSOSection(idS))
			{
			sn.type = 4;
			sn.setSOProperty("SO_NAME", tm.getSectionSOName(idS));
			sn.setSOProperty("SO_PARAMINFO", tm.getSectionSOParams(idS));
			SPInfo spi = new SPInfo(null, zDetail);
			spi.setComponent(ff);
			sn.extendedObject = spi;
            }
        
		sn.setColumnar(tm.getColumnar(idS));
		sn.setColumnSpacing(tm.getColumnSpacing(idS));
		if (tm.hasPredefinedQuery(idS))
			{
			sn.setSectionQuery(tm.getPredefinedQuery(idS));
			}
		sn.setResultsetRange(tm.getStartRange(idS), tm.getEndRange(idS));
		sn.setPrintSectionIfResultsetEmpty(tm.getPrintSectionIfResultsetEmpty(idS));
		sn.setEmptyResultsetMessage(tm.getEmptyResultsetMessage(idS));
		
		String detailId = zDetail.getName();
		zDetail.setMultiFillColors(tm.getMultiFillColors(detailId));
		zDetail.bVisible = tm.isVisible(detailId);
		zDetail.setBorderStyle(tm.getBorderStyle(detailId));
		zDetail.setBorderColor(tm.getBorderColor(detailId));
		
		// A crosstab sets the section type to 3 and replaces extendedObject, overriding the
		// stored-procedure setup above.
		if (tm.isCrosstab(idS))
			importCrosstab(tm, idS, sn, zDetail);
		else
			{
			zDetail.type = 6;
			
			Zone z = zDetail;
			int n = tm.getNumberOfNestedGroupings(idS);
			Zone [] zG = null;
			// Groupings are numbered from 1 to n inclusive. z is never reassigned, so each
			// grouping is added directly above the detail zone.
			for (int i = 1; i <= n; i++)
				{
				Vector idHdrFtr = tm.getGroupHdrFtr(idS, i);
				
				//Addgroupings requires pixels, not twips.
				Object idH =(Object)idHdrFtr.elementAt(0);
				Object idF = (Object)idHdrFtr.elementAt(1);
				// Zone heights are inches times ppi, truncated. For example, 0.3 inch at 96 ppi
				// gives 28 pixels.
				zG = hp.addGroupingAbove(z, 
							(int) (tm.getZoneHeight(idH, false) * ppi), 
							(int) (tm.getZoneHeight(idF, false) * ppi) 
						);
				zG[0].setName(idH.toString());
				zG[0].type = 7;
				zG[0].isGroupedOnFormula = tm.isGroupedOnFormula(idS, i);
				zG[0].setGroupingCriteria(tm.getGroupingCriteria(idS, i));
				zG[0].bVisible = tm.isVisible(idH);
				zG[0].setMultiFillColors(tm.getMultiFillColors(idH));
				zG[0].skipBefore = tm.getSkipPageBeforePrint(idH);
				zG[0].setBorderStyle(tm.getBorderStyle(idH));
				zG[0].setBorderColor(tm.getBorderColor(idH));
				if (!zG[0].isVisible())
					{
					// A hidden zone is drawn 5 pixels tall. Its real hidden height is kept in
					// preferredHeight.
					zG[0].preferredHeight = (int) (tm.getZoneHiddenHeight(idH) * ppi); 
					zG[0].setHeight(5);
					}
				
				zG[0].setPrintOnEveryPage(tm.getPrintOnEveryPage(idH));
				
				zG[1].setName(idF.toString());
				zG[1].type = 8;
				zG[1].bVisible = tm.isVisible(idF);
				zG[1].setMultiFillColors(tm.getMultiFillColors(idF));
				zG[1].skipAfter = tm.getSkipPageAfterPrint(idF);
				zG[1].setBorderStyle(tm.getBorderStyle(idF));
				zG[1].setBorderColor(tm.getBorderColor(idF));
				if (!zG[1].isVisible())
					{
					zG[1].preferredHeight = (int) (tm.getZoneHiddenHeight(idF) * ppi); 
					zG[1].setHeight(5);
					}
				
				}
			}
		
		}	
	
	/**
	 * Handles the importation of a fully-populated template into this designer.
	 * 
	 */
	public void importTemplate(TmplMgr tm)
		throws Exception
		{

		// Per-import state is reset here, because nesting and sibling attachment depend on it.
		sLast				= null;
		boolean isOuterDetail = true;
		oAppendSection		= null;

		// outputProperties and defaultProperties must be set before importing.
		outputProperties.put("ALL_REPORTTITLE", tm.getReportTitle());
		updateTitle();
		outputProperties.put("ALL_AUTHOR", tm.getReportAuthor());
		outputProperties.put("ALL_REPORTCOMMENTS", tm.getReportComments());
		bFormReport = tm.isFormReport();
		sDate = tm.getReportDate();


		// The loop below depends on this order: parents before nested sections, and the page
		// header before the sections that attach to it.
		Vector v 			= tm.collapseTemplate(true, true, true, false, false, false, false, true, true);
		
		ff.invisCount = 0;
		bPageZonesOnFirst = tm.getPageZonesOnFirst();
		pageBorderStyle = tm.getBorderStyle(null);
		pageBorderColor = tm.getBorderColor(null);
		pageMargins = tm.getPageMargins();
		bgImageStyle = tm.getBGImageStyle();
		
		bgImageURL = tm.getBGImageURL();
		bgImageLocation = tm.getBGImageLocation();
		Section sMain = hp.getMainSection();
		// This is set before any zone heights are read below.
		tm.setScreenResolution(ppi);
		
		/*pagedimensions */
		bLandscape = tm.getPageOrientation() == 2 ? true : false;
		pageHeight = tm.getPageHeight();
		pageWidth = tm.getPageWidth();
		defaultProperties.put("Designer.Template.UNITS", tm.getUnits());
		
		for (int i = 0; i < v.size(); i++)
			{
			Object id	= v.elementAt(i);
			Zone zn;
			
			if (tm.isSection(id))
				{
				// A thrown exception is treated the same as having no parent section.
				String sP = null;
				try
					{
					sP = tm.getParentSection(id);
					}
				catch (Exception e) {
					//no parent section.
					}
				//id refers to a section
				
				if (sP != null)
					{
					Section sParent = hp.findSection(sP);				
					Section sNested = new Section(id.toString(), 2);

					// Comparison ignores case. A nested section whose parent matches the previous
					// nested section's parent goes into the detail zone of that parent's last
					// child, not the parent's own detail zone.
					if (!sP.equalsIgnoreCase(sLast))
						{
						Zone zDetail = Section.findDetailZone(sParent);
						zDetail.addChildSection(sNested);
						
						String detailID = tm.getDetailZone(id).toString();
						int h = tm.isVisible(detailID) ? 
									(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
						
				 		zDetail = new Zone(detailID, h, 6);
						zDetail.bVisible = tm.isVisible(detailID);
						if (!zDetail.isVisible())
							zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
						
						sNested.appendChild(zDetail);
						importSection(sNested, zDetail, tm);
						sLast = sP;
						}							
					else
						{
						Zone zDetail = Section.findDetailZone(sParent);
						
						/*Prior to attaching this section, we need to 
							see where the grandparent section is so we can
							attach this one to the details of the last
							child of that section
						*/
						Section sLastChild = zDetail.getLastChild();
						zDetail = Section.findDetailZone(sLastChild);
						sNested.attachTo(zDetail, false);
						
						String detailID = tm.getDetailZone(id).toString();
						int h = tm.isVisible(detailID) ? 
									(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
						
				 		zDetail = new Zone(detailID, h, 6);
						zDetail.bVisible = tm.isVisible(detailID);
						if (!zDetail.isVisible())
							zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
						
						sNested.appendChild(zDetail);
						importSection(sNested, zDetail, tm);
						}
						
					}
				else if (!isOuterDetail)
					{
					//Detail attached by suboutput - BOTH main details and suboutput 
					//details are type ZONE.DETAIL, using boolean to decide whether 
					//to use child ZONE.DETAIL.
					
					//If the previous section was a section object, append there
					//otherwise attach to the zone itself.
					Section sSibling = new Section(id.toString(), 2);
					// oAppendSection is first the page header zone, then each new sibling section.
					// This way successive top-level sections chain onto one another.
					if (oAppendSection instanceof Section)
						{
						((Section)oAppendSection).appendChild(sSibling);
						}
					else
						{
						sSibling.attachTo((Zone)oAppendSection, false);
						}
					oAppendSection = sSibling;

					String detailID = tm.getDetailZone(id).toString();
					int h = tm.isVisible(detailID) ? 
								(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
					
			 		Zone zDetail = new Zone(detailID, h, 6);
					zDetail.bVisible = tm.isVisible(detailID);
					if (!zDetail.isVisible())
						zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);
				
					sSibling.appendChild(zDetail);
					importSection(sSibling, zDetail, tm);
					}
				else
					{
					//It's just the main section.
					sMain.setName(id.toString());
					String detailID = tm.getDetailZone(id).toString();
					int h = tm.isVisible(detailID) ? 
								(int) (tm.getZoneHeight(detailID, false) * ppi) : 5;
					
			 		Zone zDetail = new Zone(detailID, h, 6);
					zDetail.bVisible = tm.isVisible(detailID);
					if (!zDetail.isVisible())
						zDetail.preferredHeight = (int)(tm.getZoneHiddenHeight(detailID) * ppi);

					sMain.appendChild(zDetail);
					importSection(sMain, zDetail, tm);
					// Only the first parentless section becomes the main section. Later ones take
					// the sibling branch above.
					isOuterDetail = false;
					}
				
				}
			else
				{
				// An id that is not a section is a zone. When several checks below match, the last
				// one decides the type, and only a page header becomes the append target.
				int h = tm.isVisible(id) ? (int)(tm.getZoneHeight(id, false) * ppi) : 5;
				zn = new Zone(id.toString(), h);		
				sMain.appendChild(zn);
				zn.setMultiFillColors(tm.getMultiFillColors(id));
				if (tm.isReportHeader(id))
					{
					zn.type = 1;
					zn.setOwnerSection(sMain);
					zn.skipAfter = tm.getSkipPageAfterPrint(id);
					}
				if (tm.isReportFooter(id))
					{
					zn.type = 2;
					zn.setOwnerSection(sMain);
					zn.skipBefore = tm.getSkipPageBeforePrint(id);
					}
				if (tm.isPageHeader(id))
					{
					zn.type = 3;
					zn.setOwnerSection(sMain);
					oAppendSection = zn;
					}
				if (tm.isPageFooter(id))
					{
					zn.type = 4;
					zn.setOwnerSection(sMain);
					}

				zn.bVisible = tm.isVisible(id);
				if (!zn.isVisible())
					zn.preferredHeight = (int) (tm.getZoneHiddenHeight(id) * ppi);
				
				zn.setBorderStyle(tm.getBorderStyle(id));
				zn.setBorderColor(tm.getBorderColor(id));
				}

			}
		
		gr.initHorizontalOffset();
		hp.setHorizontalOffset(0);
		
		
		//Next, add controls to the zones.
		v = hp.getAllZones();
		for (int i = 0; i < v.size(); i++)
			{
			Zone zn = (Zone)v.elementAt(i);
			addControlsToZone(zn, zn.getName(), tm);
			
			}
		
		ff.addAsyncGrids(tm.getAsyncGrids());
		erwG.oe.promptParams(tm.getPromptParms());
		vParms = tm.getParmDescriptors();
		vScripts = tm.getAvailableScripts();
		
		
		// Earlier entries are kept, and a duplicate id is overwritten by the later script.
		for (int i = 0; i < vScripts.size(); i++)
			{
			Script sc = (Script)vScripts.elementAt(i);
			htScripts.put(sc.getId(), sc.getString());
			}

 		// These two ids are dropped from the table even when the template supplies them.
 		if (htScripts.containsKey("NEGRED"))
 			htScripts.remove("NEGRED");
 		if (htScripts.containsKey("NEGENCLOSE"))
 			htScripts.remove("NEGENCLOSE");
		
		importOutputProperties(tm);
		erwG.updateOutputProperties();

		hp.setPrintReportFooterOnNewPage(tm.getPrintReportFooterOnNewPage());
		if (tm.hasDatasource())
			erwG.addDataSource(erw.getDataSource());
		// v now holds the designer's zones, not the template ids.
		ff.setTemplateZones(v);
		}

	private void addControlsToZone(Zone z, Object zoneId, TmplMgr tm)
		{
		Vector vFieldIds = tm.getFieldsInZone(zoneId);
		// Null means the zone has no fields.
		if (vFieldIds != null)
			{
			for (int i = 0; i < vFieldIds.size(); i++)
				{
				Object id = vFieldIds.elementAt(i);
				ff.addFieldControl(z, id, tm);
				}
			}
		
		}


}
