/*
 * Draws the report template's zones as a vertical strip of labelled bars beside the FreeForm
 * design surface, and lets the user select, resize, hide, rename, group and add sections to them.
 * The template is a tree rooted at sMain, and getLinearZones flattens it into zone order. That
 * flattened list drives painting in renderTree, hit-testing in zoneAt, resize tracking and the Y
 * layout rebuilt by fixZonesY. Popup commands and check-box items come back through
 * actionPerformed and itemStateChanged, which change clickedZone or its section, mark the design
 * dirty and not generated, and redraw through refreshPanel. refreshPanel also hands the new zone
 * list and maxY to the FreeForm, while offsetY and the offscreen iBuffer are shared by painting,
 * the scroll bar and the form offset.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ListSelectDialog;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

/**
 * Implements every listener itself, so one instance receives its own popup actions, check-box item
 * changes, mouse events on the strip and scroll-bar adjustments.
 */
public class HierarchyPanel extends JPanel implements ActionListener,
		MouseListener, MouseMotionListener, ItemListener, AdjustmentListener {
	
	/**
	 * Vertical scroll position in pixels. It is subtracted from each zone's Y when drawing and
	 * hit-testing, and setOffset copies it into the FreeForm's formOffset.y.
	 */
	int offsetY = 0;

	/**
	 * Root of the zone and section tree; createBlankTemplate and resetTemplate each replace it
	 * with a new SEC_00 section.
	 */
	Section sMain = null;
	Font fZone = null;
	/**
	 * Line height of fZone, used as the baseline offset when zone names are drawn; it stays -1
	 * until the constructor measures the font.
	 */
	int fHeight = -1;
	JScrollBar sb = null;
	FreeForm ff = null;
	
	boolean bPrintReportFooterOnANewPage = true;
	/**
	 * Armed just before a listener changes a check-box menu item programmatically, so that the one
	 * event this echoes back is ignored; each listener clears it when it swallows an event.
	 */
	boolean bNoFire = false;
    /**
     * When true, the next paint selects the top visible zone; showClickedZone clears it first if a
     * zone is clicked in between.
     */
    boolean bNewTemplate = false;
    
    public boolean getPrintReportFooterOnNewPage(){
    	return bPrintReportFooterOnANewPage;
    }
    
    public void setPrintReportFooterOnNewPage(boolean bPrintOnNewPage){
    	bPrintReportFooterOnANewPage = bPrintOnNewPage;
    }
    
    /**
     * These accessors read and write the same zone fields that the popup Page Break Before and
     * After items toggle.
     */
    public boolean getSkipBeforeForZone(Zone zone){
    	return zone.skipBefore;
    }
    
    public void setSkipBeforeForZone(Zone zone, boolean skip){
    	zone.skipBefore = skip;
    }
    
    public boolean getSkipAfterForZone(Zone zone){
    	return zone.skipAfter;
    }
    
    public void setSkipAfterForZone(Zone zone, boolean skip){
    	zone.skipAfter = skip;
    }
    
    /**
     * Dispatches popup commands by their text and applies them to clickedZone. The checks are
     * separate ifs rather than a chain, so their order matters: the insert branches return early,
     * while the others fall through to the closing setEditing(false) and refreshPanel.
     */
    public void actionPerformed(ActionEvent ev){
  		// Swallows an event that a programmatic menu change echoed back, and disarms the flag for
  		// the next one.
  		if (bNoFire){
  			bNoFire = false;
  			return;
  		}
  		String s = ev.getActionCommand();
  		
		// Flips the columnar flag of the whole section that owns the clicked zone, not just of the
		// zone.
		if(s.equals("Columnar")){
			this.clickedZone.getSection().setColumnar(!this.clickedZone.getSection().getColumnar());
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
		}
		// Runs only when the design accepts stored objects; the cast relies on a STOREDPROC
		// section carrying an SPInfo as its extended object.
		if(s.equals("Stored Object Parameters...") && ff.erwD.validateSOInsertion()){
			Section sn = this.clickedZone.getSection();
			SPInfo spi = (SPInfo) sn.extendedObject;
			spi.editStoredProc(false, 1);
		}
		// Grouping commands are matched by suffix, so any menu text ending in these resource
		// strings triggers them.
		if(s.endsWith(DesignerResources.ERW_BY_FORMULA)){
			groupByFormula(this.clickedZone);
		}
		if(s.endsWith(DesignerResources.ERW_BY_COLUMN)){
			groupByColumn(this.clickedZone);
		}
		if(s.equals(DesignerResources.ERW_FILL_COLOR_EL)){
						
			// detail zones take a list of alternating fill colors
			if (clickedZone.type == Zone.DETAIL){
				
				MultiColorSelectDlg multiColorSelectDlg = new MultiColorSelectDlg(ESLStaticFuncs.getFrameHandle(this));
				multiColorSelectDlg.setListItems(clickedZone.getMultiFillColors());
				multiColorSelectDlg.showDialog();
				
				if (multiColorSelectDlg.isOk()){
					ff.erwD.erwG.hasBeenGenerated = false;
					ff.erwD.isDirty = true;
					
					clickedZone.setMultiFillColors(multiColorSelectDlg.getListItems());
				}
			} else{
				
				// A cancelled chooser returns null, which leaves the colour and the dirty flags
				// untouched.
				Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this), "Select a color ", clickedZone.getFillColor());
				 if (clr != null){
					 ff.erwD.erwG.hasBeenGenerated = false;
		  			 ff.erwD.isDirty = true;
		  			 
					 clickedZone.setFillColor(clr);
				 }
			}
			
		}
		if(s.equals(DesignerResources.ERW_BORDER_EL)){
			
			BorderSelectDlg bsd = null;
			String sn = clickedZone.getName();
			
			// The outcome is read from isOk right after the constructor returns; both the border
			// style and the border colour are copied only on OK.
			bsd = new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_ZONE_CAPS + sn + DesignerResources.ERW_HAS_BORDER, sn + DesignerResources.ERW_BORDER_STYLE, sn + DesignerResources.ERW_BORDER_COLOR, clickedZone.getBorderStyle(), clickedZone.getBorderColor());
			
			if ( bsd.isOk ){
		  			ff.erwD.erwG.hasBeenGenerated = false;
		  			ff.erwD.isDirty = true;
		  			
		  			clickedZone.setBorderStyle(bsd.getBorder().getBorderStyle());
		  			clickedZone.setBorderColor(bsd.getBorder().getBorderColor());
	  		}
		}
		if ( s.equals(DesignerResources.ERW_RENAME_ZONE_EL)){  			

  			String oldName = clickedZone.getName();
  			EnterValue e = new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_RENAME_ZONE,DesignerResources.ERW_ENTER_ZONE_NAME, oldName, false);
  			
  			if ( e.isOk ){
  	  			
  				// The entry is passed through removeCRLFs, trimmed and upper-cased, so " dtl_01 "
  				// becomes "DTL_01".
  				String newName = ESLStaticFuncs.removeCRLFs(e.getValue()).trim().toUpperCase();
  				
  				// A rename that differs only in case skips both checks but still stores the
  				// upper-cased name.
  				if ( !oldName.equalsIgnoreCase(newName ) ) {
  					if ( !ESLStaticFuncs.isValidID( newName ) ) {
  						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_INVALID_CONTROLID , DesignerResources.ERW_INVALID_IDNAME_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);				
  						return;
  					}
  					else{
  						if ( ff != null ){
  							// Editing is switched off before the message box, and the early return
  							// skips the shared tail, so the panel is refreshed here instead.
  							if ( ff.isIdInUse( newName ) ){
  	  							ff.setEditing(false);
  	  							new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_DUPLICATE_CONTROLID, DesignerResources.ERW_INVALID_RENAME_ZONE + oldName + DesignerResources.ERW_TO + newName + DesignerResources.ERW_RESULT_IN_DUP_ID, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
  	  							refreshPanel();
  	  							return;
  	  						}
  						}        					
  					}
  				}
  				
  				// Reached both for a new name that passed both checks and for one equal to the old
  				// name ignoring case.
  				ff.erwD.isDirty = true;
  				clickedZone.setName(newName);
  			}
      	}
      	// Both page-break commands toggle the flag without touching hasBeenGenerated.
      	if ("Page Break After".equals(s)){
      		ff.erwD.isDirty = true;
      		clickedZone.skipAfter = !clickedZone.skipAfter;
      	}
      	if ("Page Break Before".equals(s)){
      		ff.erwD.isDirty = true;
      		clickedZone.skipBefore = !clickedZone.skipBefore;
      	}
      	// Editing is on for the branches below; each of them switches it back off, either directly
      	// or in the shared tail.
      	if (ff != null){
      		ff.setEditing(true);
      	}
      	if (s.equals(DesignerResources.ERW_SHOW_ZONE)){
      		showZone(clickedZone);
      	}
      	if (s.equals(DesignerResources.ERW_HIDE_ZONE)){
      		hideZone(clickedZone);
      	}
      	// Both grid moves take their Y from the zone as it is before anything is inserted: first
      	// its bottom edge, then its top. Each move uses the same 20 pixels that are passed as the
      	// header and footer heights.
      	if (s.equals(DesignerResources.ERW_INSERT_GROUPING_ABOVE)){  			
  
  			if (clickedZone.type >= Zone.DETAIL){
  				ff.moveAsyncGridsVertically(clickedZone.getY() + clickedZone.getHeight(), 20);
  				ff.moveAsyncGridsVertically(clickedZone.getY(), 20);
  			}
  			
  			addGroupingAbove(clickedZone, 20, 20);
  			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
  			
  			if (ff != null){
	  			ff.setEditing(false);
  			}
  			// The early return skips the shared tail, so the refresh and the tree redraw happen
  			// here.
  			refreshPanel();
	  		Graphics gH = this.getGraphics();
	  		if ( gH != null ){	  			 
	  			renderTree(gH, this.getSize() );
	  			gH.drawImage(iBuffer, 0, 0, this);
	  		}
  			return;
  		}
  		// A STOREDPROC command that fails validation is rewritten to a text no branch matches, so
  		// it falls through to the tail and only refreshes the panel.
  		if ( s.indexOf("STOREDPROC") >= 0 && !ff.erwD.validateSOInsertion()){
  			s = "@NOACTION@";
  		}
  		// The new section takes the first free SEC_nn id and gets one detail zone named by
  		// getNextDetailID. That zone is 41 pixels high with the type code 6 that
  		// createBlankTemplate gives DTL_00, and grids below the clicked zone are first pushed down
  		// by the same 41.
  		if (s.endsWith(DesignerResources.ERW_SIBLING) ){
  			
  			s.substring(0, s.length() - 10);
  			boolean isAbove = true;
  			
  			Section sSibling = new Section(getNextSectionID(), Section.SUBSECTION );
  			sSibling.attachTo(clickedZone, false); 
  			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
  			
  			ff.moveAsyncGridsVertically(clickedZone.getY() + clickedZone.getHeight(), 41);
  			
  			Zone zD = new Zone(getNextDetailID() , 41, 6 );
  			sSibling.appendChild(zD);
  			
  			// If the parameter editor returns false, the SPInfo is taken back out of vExtendedObjs
  			// and the section is removed, so a cancelled insert leaves nothing behind.
  			if ( s.indexOf("STOREDPROC") >= 0 ){
  				
  				sSibling.type = Section.STOREDPROC;
  				SPInfo sp = new SPInfo(null,zD);
  				
  				sSibling.extendedObject = sp;
  				sp.setComponent(ff);
  				
  				if (ff != null){
  					ff.vExtendedObjs.addElement(sp);
  					ff.setEditing(false);
  				}
  				refreshPanel();
  				
  				if(!sp.editStoredProc(true, 7))
  				{
  					ff.vExtendedObjs.removeElement(sp);
  					removeSection(sSibling); 
  					refreshPanel();
  				}

  				return;
  			}
  			
  			else if ( s.indexOf("CROSSTAB") >= 0 ){
  								
  				// The crosstab descriptor is registered in vExtendedObjs before it is shown, so
  				// removeSection can find it again by its zone.
  				zD.type = Zone.CROSSTAB;
  				sSibling.type = Section.CROSSTAB;
  				
  				CTInfo ci = new CTInfo(sSibling,zD);
  				sSibling.extendedObject = ci;
  				ci.setComponent(ff);
  				
  				if (ff != null){
  					ff.vExtendedObjs.addElement(ci);
  	  				ff.setEditing(false);
  				}
  				refreshPanel();
  				ci.showDescriptor(true);
  				return;
  			}
  			
  			else if ( s.indexOf("IMPORT QUERY") >= 0 ){
  				
  				// The section is already attached when the query dialog opens. Cancelling removes
  				// it again, while a query that fails to register returns and leaves the section in
  				// place without a query.
  				ff.setEditing(false);
  				refreshPanel();
  				CustomQueryDialog dlg = new CustomQueryDialog(ESLStaticFuncs.getFrameHandle(this), sSibling.getSectionQuery(), sSibling.getStartRange(),sSibling.getEndRange(), ff.erwD.erwG.getActiveDataSource(), sSibling);
				
				if ( dlg.isOk ){
					
					//if the section query does not run return!!
					//store it in the section
						
					IDataSource activeIds = ff.erwD.erwG.getActiveDataSource(); 
					try{
						// The section's toString value is the key under which the query is
						// registered; the table and column lookups below use the same key.
						activeIds.registerQuery(sSibling.toString(), dlg.query);
					}catch(Exception ex){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "ERROR EXECUTING QUERY", "An Exception was observed while executing section query " + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
						return;
					}
					
					sSibling.setSectionQuery(dlg.query);				
					sSibling.setResultsetRange(dlg.getStartRange(), dlg.getEndRange());
					sSibling.setPrintSectionIfResultsetEmpty(dlg.getPrintSectionIfResultsetEmpty());
					sSibling.setEmptyResultsetMessage(dlg.getEmptyResultsetMessage());
					
					ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Confirmation", "Do you want to add fields from the query into the detail zone of this section?", ESLMsgBox.QUESTION, 6);
					// Answering NO keeps the stored query and its settings and only skips adding
					// fields.
					if ( mb.ReturnValue == ESLMsgBox.NO )
						return;
						
					String queryColumns[] = null;
					
					// Collects the columns of every table the query uses, in table order. If the
					// data source throws, the error is traced and reported and no fields are added.
					try{
						Vector tables = activeIds.getQueryTables(sSibling.toString());
						Vector columns = new Vector();
						for (int i = 0; i < tables.size(); i++){
							Vector temp = activeIds.getQueryColumns(sSibling.toString(),(String) tables.elementAt(i));
							for ( int j = 0; j < temp.size(); j++)
								columns.addElement(temp.elementAt(j));
						}
						queryColumns = new String[columns.size()];
						columns.copyInto(queryColumns);
					}catch (Exception ex){
						Globals.traceError(ex);
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "ERROR READING QUERY COLUMNS", "An Exception was observed while reading the section query columns " + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
						return;
					}
					
					ListSelectDialog lsd = new ListSelectDialog(ESLStaticFuncs.getFrameHandle(this),"Select Fields", true, "Select SQL Query fields to be inserted in the template", queryColumns, null);
					
					String selected[] = lsd.getSelectedItems();
					// A null selection ends the command without adding any labels.
					if ( selected == null )
						return;
					
					Zone detailZone = sSibling.findDetailZone(sSibling);
					Vector vTemp = ff.getLabelsInZone(detailZone);
					
					// maxX adds up x plus width for every label already in the detail zone. Labels
					// at x 10 width 50 and x 70 width 40 give 170, and the first new field is
					// placed 15 pixels to the right of that.
					int maxX = 0;
					int len = vTemp.size();
					for (int ctr = 0; ctr < len; ctr++){
						GuiLabel g = (GuiLabel) vTemp.elementAt(ctr);
						if  (g.getZone() == detailZone)
							maxX += g.getX() + g.getWidth();
					}
					
					int x = maxX;
					int y = detailZone.getY();
					int h = detailZone.getHeight();
					
					//add the columns to the template
					for (int i = 0; i < selected.length; i++){						
						// Each selected column becomes a FIELD label 6 pixels below the zone top,
						// and x then advances by the label's width plus 15. Continuing from 170
						// with 80-pixel labels, the fields land at 185 and then 280.
						GuiLabel tempGL = ff.createLabel(x + 15, y + 6, GuiLabel.FIELD);
						tempGL.setColName(selected[i]);			
						// When createLabel added the label and its zone has a visible parent group
						// header, a caption of the same width is placed 3 pixels above that
						// header's bottom edge.
						if (ff.isLabelAdded){				
							Zone zTop = tempGL.getZone().parentGroupHeader;
										
							if ( zTop != null && zTop.isVisible() ){
								int y1 = zTop.getY() + zTop.getHeight() - 3;
								GuiLabel fieldLabel = ff.createLabel(x + 15, y1, GuiLabel.LABEL); 
								fieldLabel.setValue(ff.getField(tempGL.getColName().toUpperCase()));
								fieldLabel.setWidth(tempGL.getWidth());
								ff.showLabel(fieldLabel);
							}
						}
						// The label is assigned to the detail zone and tagged with the section id
						// only after it is created.
						tempGL.setZone(detailZone);
						tempGL.setSectionId(sSibling.toString());
						x += tempGL.getWidth() + 15;
					}
										
					ff.repaint();
					
				}else {
					removeSection(sSibling);
					refreshPanel();
				}
  				return;
  			}
  		}
  		// The nested branches offer the same three kinds as the sibling branches. The new section
  		// hangs from the clicked zone through addChildSection instead of being attached after it,
  		// and the popup offers this only on a detail zone that has no children.
  		if ( s.endsWith(DesignerResources.ERW_NESTED)){
  			
  			Section sNested = new Section(getNextSectionID(), Section.SUBSECTION );
  			clickedZone.addChildSection(sNested);
  			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
  			
  			Zone zD = new Zone(getNextDetailID() , 41, 6 );
  			
  			ff.moveAsyncGridsVertically(clickedZone.getY() + clickedZone.getHeight(), 41);
  			
  			sNested.appendChild(zD);
  			if (s.indexOf("CROSSTAB") >= 0 ){
				
  				zD.type = Zone.CROSSTAB;
  				sNested.type = Section.CROSSTAB;
  				
  				CTInfo ci = new CTInfo(sNested,zD);
  				sNested.extendedObject = ci;
  				ci.setComponent(ff);
  				
  				if (ff != null){
  					ff.vExtendedObjs.addElement(ci);
  	  				ff.setEditing(false);
  				}
  				refreshPanel();
  				ci.showDescriptor(true);
  				return;
  			}
  			else if ( s.indexOf("STOREDPROC") >= 0 ){
  				
  				sNested.type = Section.STOREDPROC;
  				SPInfo sp = new SPInfo(null,zD);
  				
  				sNested.extendedObject = sp;
  				sp.setComponent(ff);
  				
  				if (ff != null){
  					ff.vExtendedObjs.addElement(sp);
  					ff.setEditing(false);
  				}
  				refreshPanel();
  				
  				if(!sp.editStoredProc(true, 7))
  				{
  					ff.vExtendedObjs.removeElement(sp);
  					removeSection(sNested); 
  					refreshPanel();
  				}
  				return;
  			}
  			
  			else if ( s.indexOf("IMPORT QUERY") >= 0 ){
  				
  				ff.setEditing(false);
  				refreshPanel();
  				CustomQueryDialog dlg = new CustomQueryDialog(ESLStaticFuncs.getFrameHandle(this), sNested.getSectionQuery(), sNested.getStartRange(),sNested.getEndRange(), ff.erwD.erwG.getActiveDataSource(), sNested);
				
				if ( dlg.isOk ){
					
					//if the section query does not run return!!
					//store it in the section
						
					IDataSource activeIds = ff.erwD.erwG.getActiveDataSource(); 
					try{
						activeIds.registerQuery(sNested.toString(), dlg.query);
					}catch(Exception ex){
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "ERROR EXECUTING QUERY", "An Exception was observed while executing section query " + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
						return;
					}
					
					sNested.setSectionQuery(dlg.query);					
					sNested.setResultsetRange(dlg.getStartRange(), dlg.getEndRange());
					sNested.setPrintSectionIfResultsetEmpty(dlg.getPrintSectionIfResultsetEmpty());
					sNested.setEmptyResultsetMessage(dlg.getEmptyResultsetMessage());
					
					ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Confirmation", "Do you want to add fields from the query into the detail zone of this section?", ESLMsgBox.QUESTION, 6);
					if ( mb.ReturnValue == ESLMsgBox.NO )
						return;
						
					String queryColumns[] = null;
					
					// The columns of every table the query uses are collected in table order, just
					// as in the sibling branch; any exception is traced and reported, and no
					// fields are added.
					try{
						Vector tables = activeIds.getQueryTables(sNested.toString());
						Vector columns = new Vector();
						for (int i = 0; i < tables.size(); i++){
							Vector temp = activeIds.getQueryColumns(sNested.toString(),(String) tables.elementAt(i));
							for ( int j = 0; j < temp.size(); j++)
								columns.addElement(temp.elementAt(j));
						}
						queryColumns = new String[columns.size()];
						columns.copyInto(queryColumns);
					}catch (Exception ex){
						Globals.traceError(ex);
						new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "ERROR READING QUERY COLUMNS", "An Exception was observed while reading the section query columns " + ex.toString(), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
						return;
					}
					
					ListSelectDialog lsd = new ListSelectDialog(ESLStaticFuncs.getFrameHandle(this),"Select Fields", true, "Select SQL Query fields to be inserted in the template", queryColumns, null);
					
					String selected[] = lsd.getSelectedItems();
					if ( selected == null )
						return;
					
					Zone detailZone = sNested.findDetailZone(sNested);
					Vector vTemp = ff.getLabelsInZone(detailZone);
					
					// maxX sums x plus width over the detail zone's labels, and each new field
					// starts 15 pixels past the running x, exactly as in the sibling branch.
					int maxX = 0;
					int len = vTemp.size();
					for (int ctr = 0; ctr < len; ctr++){
						GuiLabel g = (GuiLabel) vTemp.elementAt(ctr);
						if  (g.getZone() == detailZone)
							maxX += g.getX() + g.getWidth();
					}
					
					int x = maxX;
					int y = detailZone.getY();
					int h = detailZone.getHeight();
					
					//add the columns to the template
					for (int i = 0; i < selected.length; i++){						
						GuiLabel tempGL = ff.createLabel(x + 15, y + 6, GuiLabel.FIELD);
						tempGL.setColName(selected[i]);			
						if (ff.isLabelAdded){				
							Zone zTop = tempGL.getZone().parentGroupHeader;
										
							if ( zTop != null && zTop.isVisible() ){
								int y1 = zTop.getY() + zTop.getHeight() - 3;
								GuiLabel fieldLabel = ff.createLabel(x + 15, y1, GuiLabel.LABEL); 
								fieldLabel.setValue(ff.getField(tempGL.getColName().toUpperCase()));
								fieldLabel.setWidth(tempGL.getWidth());
								ff.showLabel(fieldLabel);
							}
						}
						tempGL.setZone(detailZone);
						tempGL.setSectionId(sNested.toString());
						x += tempGL.getWidth() + 15;
					}
										
					ff.repaint();
					
				}else {
					removeSection(sNested);
					refreshPanel();
				}
  				return;
  			}
  		}
		if (s.equals(DesignerResources.ERW_DELETE_THIS_SECTION)){
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
			// The section that owns the clicked zone is removed together with its crosstab
			// descriptor, if it has one; the root section returns false and stays.
			removeSection(clickedZone.getSection());
			// The Edit menu is refreshed because the removed section may have held the active
			// label.
			ff.handleEditMenu();
		}
		if ( s.equals(DesignerResources.ERW_DELETE_GROUP) ){
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
			// removeGroup refuses zones that are neither group headers nor footers, but the design
			// is already marked dirty at this point.
			removeGroup(clickedZone);
			ff.handleEditMenu();
		}
		if (ff != null){
			ff.setEditing(false);
		}
		if (s.equals(DesignerResources.ERW_REPEAT_ON_EVERY_PAGE)){
			// Repeat on every page is a flag on the clicked zone; unlike the check-box path, this
			// command does not sync the Format menu.
			clickedZone.setPrintOnEveryPage(!clickedZone.getPrintOnEveryPage());
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
  		}
		refreshPanel();
	}
	
	/**
	 * Handles popup check-box items and JCheckBoxes, keyed by their text. For settings that also
	 * appear in the Format menu, it toggles the model and then sets the matching Format item to
	 * the new value. bNoFire is armed only when that really changes the item, so the echoed event
	 * does not toggle the model back.
	 */
	public void itemStateChanged(ItemEvent ev){
		if (bNoFire){
			bNoFire = false;
			return;
		}
		
		Object obj = ev.getSource();
		JCheckBoxMenuItem cmi = null;
		JCheckBox cm = null;
		// Sources other than the two check-box kinds leave the text empty, so no branch below
		// matches.
		String s = "";
		
		if ( obj instanceof JCheckBoxMenuItem ) {
			cmi = (JCheckBoxMenuItem)ev.getSource();
			s = cmi.getText();
		}
		else if ( obj instanceof JCheckBox ) {
			cm = (JCheckBox)ev.getSource();
			s = cm.getText();
		}
		
		if(s.equals("Columnar")){
			this.clickedZone.getSection().setColumnar(!this.clickedZone.getSection().getColumnar());
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
  			
  			//select the correct item in Format menu
  			JMenu m = (JMenu) SwingStaticFuncs.findMenu(ff.guiMenu, "Format");
  			
  			if (m != null){
  				JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem( m , "Columnar");
  				if (cbmi != null){
  					// a change of the Format menu item echoes an event back, and this flag swallows it
  					bNoFire = cbmi.isSelected() != clickedZone.getSection().getColumnar();
  					cbmi.setSelected(clickedZone.getSection().getColumnar());
  				}
  			}
		}
		
		if (s.equals("Not on first page")){
			// A checked "Not on first page" item means page zones are left off the first page, so
			// the stored flag is the negation.
			ff.erwD.bPageZonesOnFirst = !cmi.isSelected();
		}
		// Dialog check boxes labelled After, Before and On every page. are mapped to the popup
		// texts, so one branch serves both sources.
		if ("After".equals(s) && cm != null ){
			s = "Page Break After";
		}
		if ("Page Break After".equals(s)){
			clickedZone.skipAfter = !clickedZone.skipAfter;
			
			JMenu m = (JMenu) SwingStaticFuncs.findMenu(ff.guiMenu, "Format");			
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem( m , "Page Break After");
			
			if ( cbmi  == null )
				return;
			
			// Suppose the Format item is unchecked and skipAfter has just become true: they
			// differ, bNoFire is armed, and the single event fired by setSelected is swallowed. If
			// the item already matches, no event fires and the flag stays clear.
			bNoFire = cbmi.isSelected() != clickedZone.skipAfter;
			cbmi.setSelected(clickedZone.skipAfter);
			
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;			
		}
		if ("Before".equals(s) && cm != null ){
			s = "Page Break Before";
		}
		if ("Page Break Before".equals(s)){
			clickedZone.skipBefore = !clickedZone.skipBefore;

			JMenu m = (JMenu) SwingStaticFuncs.findMenu(ff.guiMenu, "Format");			
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem( m , "Page Break Before");
			
			if ( cbmi  == null )
				return;
			
			bNoFire = cbmi.isSelected() != clickedZone.skipBefore;
			
			cbmi.setSelected(clickedZone.skipBefore);
			
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
		}
		// The two grouping items share a ButtonGroup, so a switch fires one event for the
		// deselected item and one for the selected item; only the selected one acts.
		if( DesignerResources.ERW_BY_FORMULA.equals(s) && ((JCheckBoxMenuItem)ev.getSource() ).getState() ){
			groupByFormula(this.clickedZone);
		}
		if( DesignerResources.ERW_BY_COLUMN.equals(s) && ((JCheckBoxMenuItem)ev.getSource() ).getState() ){
			groupByColumn(this.clickedZone);
		}
		if (s.equals("On every page.") && cm != null ){
			s = DesignerResources.ERW_REPEAT_ON_EVERY_PAGE;
		}
		if (s.equals(DesignerResources.ERW_REPEAT_ON_EVERY_PAGE)){
			Globals.debugMessageLN("HierarchyPanel : Setting repeat... to " + !clickedZone.getPrintOnEveryPage());
			clickedZone.setPrintOnEveryPage(!clickedZone.getPrintOnEveryPage());
			JMenu m = (JMenu) SwingStaticFuncs.findMenu(ff.guiMenu, "Format");			
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem( m , DesignerResources.ERW_REPEAT_ON_EVERY_PAGE);
			
			if ( cbmi  == null ){
				Globals.debugMessageLN("HierarchyPanel : Repeat... menu item not found in format menu.");
				return;
			}
			
			bNoFire = cbmi.isSelected() != clickedZone.getPrintOnEveryPage();
			cbmi.setSelected(clickedZone.getPrintOnEveryPage());
			
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;
		}
		// The report footer's new-page setting is held on this panel, not on the zone.
		if(s.equals(DesignerResources.ERW_PRINT_ON_NEW_PAGE)){
			bPrintReportFooterOnANewPage = !bPrintReportFooterOnANewPage;
			
			JMenu m = (JMenu) SwingStaticFuncs.findMenu(ff.guiMenu, "Format");			
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) SwingStaticFuncs.findMenuItem( m , DesignerResources.ERW_PRINT_ON_NEW_PAGE);
			
			if ( cbmi  == null )
				return;
			
			bNoFire = cbmi.isSelected() != bPrintReportFooterOnANewPage;
			cbmi.setSelected(bPrintReportFooterOnANewPage);
			
			ff.erwD.erwG.hasBeenGenerated = false;
  			ff.erwD.isDirty = true;			
		}
	}
	
	/**
	 * Sets the section's and the zone's type codes, then attaches a new CTInfo to both the section
	 * and the FreeForm's vExtendedObjs. The zone is then resized by the difference to the
	 * descriptor's preferred height; a 41-pixel zone with a preferred height of 120 grows by 79.
	 */
	public CTInfo convert_Detail_To_EmptyCrosstab(Section sn, Zone zD){
		sn.setType(3);
		zD.setType(5);
		
		CTInfo ci = new CTInfo(sn,zD);
		sn.extendedObject = ci;
		ci.setComponent(ff);
		
		if (ff != null){
			ff.vExtendedObjs.addElement(ci);
		}
		
		int iPixels = zD.getHeight();
		int h = ci.getPreferredSize().height; 
		zD.adjustHeight( h - iPixels );
		
		return ci;
	}
  
    public void setNewTemplate(boolean bNew) 
    {
    	bNewTemplate = bNew; 
    }
    
    /**
     * Coming from column grouping, the method first asks for confirmation and clears the prefilled
     * text; NO leaves the zone unchanged. A confirmed switch keeps isGroupedOnFormula true even if
     * the formula dialog is then cancelled, and the old criteria string stays.
     */
    void groupByFormula(Zone zG){   	

    	String sName = zG.getGroupingCriteria();
    	
    	if ( !zG.isGroupedOnFormula ){
    		ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_CHANGE_GROUPING, DesignerResources.ERW_CHANGE_GROUP_COLUMN_FORMULA_CONFIRM, ESLMsgBox.QUESTION, 6);
    		
    		if ( mb.ReturnValue == ESLMsgBox.NO ){
				return;
			}
    		
    		ff.erwD.isDirty = true;
    		zG.isGroupedOnFormula = true;
    		
    		sName = "";
    	}
		
    	EnterValue e = new EnterValue(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_GROUPING_CRITERIA,DesignerResources.ERW_ENTER_ZONE_GROUPING_FORMULA,sName,true);
		
		if ( e.isOk ){				
			ff.erwD.isDirty = true;
			// A null entry is stored as an empty string.
			zG.setGroupingCriteria(e.getValue() == null ? "" : e.getValue());
		}
    	
    }
    
    /**
     * Failing to read table names is treated like having none, and the user sees the no-tables
     * message. Coming from formula grouping, the method confirms the switch and clears the
     * prefilled text first.
     */
    void groupByColumn(Zone zG){
    	Vector v = null;
    	
    	try{
    		v = ff.activeIDS.getTableNames();
    	}catch(Exception e){
    		v = null;
    	}
		
		if ( v == null || v.isEmpty()  ){
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NO_SPECIFY_COLUMNNAME, DesignerResources.ERW_NO_TABLES_ADDED_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
		}else
		{
			String sName = zG.getGroupingCriteria();
			
			if ( zG.isGroupedOnFormula ){
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_CHANGE_GROUPING, DesignerResources.ERW_CHANGE_GROUP_FORMULA_COLUMN_CONFIRM, ESLMsgBox.QUESTION, 6);
	    		
	    		if ( mb.ReturnValue == ESLMsgBox.NO ){
					return;
				}
	    		
	    		ff.erwD.isDirty = true;
	    		zG.isGroupedOnFormula = false;
	    		
	    		sName = "";
	    	}
			boolean bQueryUsed =  zG.getSection().hasSectionQuery();			
			// If the section has its own query, the dialog lists that query's fields under the
			// section name, and the criteria is the bare field. Otherwise table and field are
			// split from the current criteria, and the choice is rejoined by buildColumnName with
			// the design's quote character.
			SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this),ff.activeIDS, DesignerResources.ERW_GROUP_BY_COLUMN, bQueryUsed ? zG.getSection().getName() : ff.getTable(sName), ff.getField(sName), null,true, bQueryUsed);
			 
			if (sf.isOk){
				ff.erwD.isDirty = true;
				zG.setGroupingCriteria(bQueryUsed? sf.getField() : ff.buildColumnName(sf.getTable(),sf.getField(), ff.erwD.getQuote()));
			}
		}
    }
    
	public Section getMainSection(){
		return sMain;
	}
	boolean isTrackDown = false;
	boolean bIgnoreScroll = false;
	int lastDrag = -1;

	/**
	 * Scroll-bar moves set the offset and redraw unless bIgnoreScroll is set.
	 */
	public void adjustmentValueChanged(AdjustmentEvent ev) {
		if (bIgnoreScroll)
			return;

		int v = ev.getValue();
		setOffset(v);
		refreshPanel();
	}
	/**
	 * Clamps the offset so that offset plus the visible amount never passes the maximum; with
	 * maximum 800 and visible 300, a value of 600 becomes 500.
	 */
	void setOffset(int i) {
		offsetY = i;
		
		if (offsetY + sb.getVisibleAmount() > sb.getMaximum())
			offsetY = sb.getMaximum() - sb.getVisibleAmount();
		
		if (ff != null){
			ff.formOffset.y = offsetY;
		}
	}
	/**
	 * The blank template is built before the listeners are added, and the zone font's line height
	 * is measured once here.
	 */
	HierarchyPanel(FreeForm ff)
	{
		this.ff = ff;
		
		createBlankTemplate();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		this.addComponentListener(new ComponentHandler(this));

		fZone = Globals.createFont(this,"Dialog",Font.BOLD,11);
		fHeight = this.getFontMetrics(fZone).getHeight();

	}
	
	public Dimension getPreferredSize(){
		return new Dimension(100, -1);
	}
	/**
	 * Returns the names of hidden zones in zone order, not the zones themselves.
	 */
	Vector getHiddenZones(){
		Vector v = getLinearZones();
		Vector vH = new Vector();
		
		for (int i = 0; i < v.size(); i++){
			Zone z = (Zone) v.elementAt(i);
			if ( !z.isVisible() )
				vH.addElement(z.getName());
		}
		
		return vH;
	}
	/**
	 * Starts a new root section with no zones, resets the section registry, and clears the
	 * FreeForm's labels and active label. Unlike createBlankTemplate, it does not push a zone list
	 * to the FreeForm.
	 */
	void resetTemplate(){
		sMain = new Section("SEC_00",Section.SUBREPORT);		
		
		Section.resetAllSections();
		Section.registerSection(sMain);
		
		//clear 
		if (ff != null){
			ff.setActiveLabel(null,false);
			ff.vLabels.removeAllElements();
			ff.vLabels = new Vector();
		}
	}
	/**
	 * Builds the five default zones in print order: report header 75, page header 55, detail 90,
	 * page footer 55 and report footer 75 pixels high. The third argument of each is the zone's
	 * type code. The registry is reset after the zones are built and then holds only the new root.
	 */
	public void createBlankTemplate(){
		
		sMain = new Section("SEC_00",Section.SUBREPORT);

		Zone z = null;
		
		// report header
		z = new Zone("RPT_HDR",75,1);
		sMain.appendChild(z);

		// page header
		z = new Zone("PG_HDR",55,3);
		sMain.appendChild(z);

		// detail
		z = new Zone("DTL_00",90,6);
		sMain.appendChild(z);
		
		// page footer
		z = new Zone("PG_FTR",55,4);
		sMain.appendChild(z);
		
		// report footer
		z = new Zone("RPT_FTR",75,2);
		sMain.appendChild(z);
		
		Section.resetAllSections();
		Section.registerSection(sMain);
		
		if (ff != null){
			ff.setZoneList(getLinearZones());
		}
	}
	/**
	 * Set until the first paint has selected the top visible zone.
	 */
	boolean bFirstPaint = true;
	/**
	 * A null iBuffer means the tree must be redrawn, and showClickedZone clears it for that
	 * purpose. The first paint, and the first paint after setNewTemplate(true) unless a zone was
	 * shown as clicked since, also select the top visible zone.
	 */
	public void paint(Graphics g){
		if (g == null)
			return;
		
		super.paint(g);
		// If createImage fails, renderTree leaves iBuffer null and nothing is drawn on this pass.
		if (iBuffer == null) renderTree(g, this.getSize());
		if ( iBuffer != null )
			g.drawImage(iBuffer,0,0,this);
		
		if (bFirstPaint || bNewTemplate) {			
			selectTopVisibleZone();
    		bFirstPaint = false;
    		bNewTemplate = false;
		}
	}
	/**
	 * Redraws only the strip; unlike refreshPanel, it does not update the FreeForm's zone list or
	 * maxY.
	 */
	public void repaintTree(){
		Graphics g = this.getGraphics();
		if ( g == null ){
			return;
		}
		renderTree(g, this.getSize());
		g.drawImage(iBuffer,0,0,this);
	}
	int maxY = 0;
	Image iBuffer = null;
	/**
	 * Draws the zones into the offscreen buffer, which is created at the panel's size and reused
	 * until it is set to null. Each zone becomes a raised bar from its X to the right edge, as
	 * tall as its total height and shifted up by offsetY. The clicked zone is darker and hidden
	 * zones get no name. Returns the linear zone list, or null when there is no Graphics or no
	 * buffer could be made.
	 */
	Vector renderTree(Graphics gr, Dimension d){
		
		if ( gr == null ){
			return null;
		}
		
		if ( iBuffer == null ){
			try{
				iBuffer = this.createImage(d.width, d.height);
			}catch( Exception ex ){
				return null;
			}
		}
		Graphics g = iBuffer.getGraphics();

		maxY = 0;
		//vBlocks is in zone order..
		Vector vBlocks = getLinearZones();
		g.setFont(fZone);
		for (int i = 0; i < vBlocks.size(); i++) {
			Zone z = (Zone) vBlocks.elementAt(i);
			int zth = z.getTotalHeight();
			// The clip adds 2 pixels above and below the bar, so each zone paints only its own
			// band.
			g.setClip(z.getX(),z.getY() - offsetY-2,d.width - z.getX(),zth+4);
			
			if (z == clickedZone){
				g.setColor(this.getBackground().darker());
			}else
				g.setColor(this.getBackground());
			g.fill3DRect(z.getX(),z.getY() - offsetY,d.width-z.getX(),zth, true);
			if (z.isVisible()){
				g.setColor(Color.black);
				g.drawString(z.getName(), z.getX() + 4, z.getY() + fHeight - offsetY);
			}
			
			// maxY ends as the lowest on-screen bottom edge of the zones drawn before the loop
			// stops at the first zone whose top lies below the panel.
			if ((z.getY() + zth) - offsetY > maxY) 
				maxY = (z.getY() + zth) - offsetY;

			if (z.getY() - offsetY > d.height)
				break;
		}
		g.setClip(0,0,d.width,d.height);
		// With maxY 300 and a height of 450, rows 301 to 449 are cleared to the background. When
		// zones fill the panel, maxY becomes -1 instead.
		if (maxY < d.height) {
			g.setColor(this.getBackground());
			g.fillRect(0,maxY+1,d.width-1,d.height-maxY-1);
		} else maxY = -1;
		// The scroll range ends at the last zone's bottom in the full tree; a 450-pixel panel
		// gives a unit step of 30 and a block step of 150.
		if (sb != null && ! vBlocks.isEmpty() ) {
			Zone zLast = (Zone) vBlocks.lastElement();
			int b = zLast.getY() + zLast.getTotalHeight();
			sb.setMaximum(b);
			sb.setUnitIncrement(d.height/15);
			sb.setBlockIncrement(d.height/3);
		}
		return vBlocks;
	}
	/**
	 * Returns the last zone's bottom edge, or -1 when it lies below the panel; an empty list makes
	 * lastElement throw.
	 */
	int getBottomLine(Vector vLinear){
		Zone z = (Zone) vLinear.lastElement();
		int y = z.getY() + z.getTotalHeight();
		
		if ( y > getSize().height )
			return -1;
		
		return y;
	}
	/**
	 * Without a Graphics, as when the panel is not displayed, nothing happens, including the
	 * FreeForm update.
	 */
	public void refreshPanel(){
		Graphics gH = this.getGraphics();
		if ( gH == null ){
			return;
		}
		
		Vector v = renderTree(gH, this.getSize() );

		if ( ff != null ){
			ff.setMaxY(maxY);
			ff.setZoneList(v);
			ff.repaint();
		}
		gH.drawImage(iBuffer, 0, 0, this);	
	}
	
	/**
	 * Builds a new vector on every call, so callers may keep or change it freely.
	 */
	public Vector getLinearZones(){
		Vector vZ = new Vector();
		
		sMain.collectDescendants(sMain,vZ);
		return vZ;
	}
	
	/**
	 * Stacks the zones from 0 by their own heights, not total heights: heights 75, 55 and 90 give
	 * Y values 0, 75 and 130.
	 */
	void fixZonesY(){
		Vector v = getLinearZones();
		
		int lastY = 0;
		for (int i = 0; i < v.size(); i++){
			Zone z = (Zone) v.elementAt(i);
			z.setY(lastY);
			lastY += z.getHeight();
		}
	}
	
	void printZones(){
		Vector vBlocks = getLinearZones();
		
		for (int i = 0; i < vBlocks.size(); i++) {
			Zone z = (Zone) vBlocks.elementAt(i);
			ERWGui.debugMessage(z.getName() + " (" +z.getSection().getName()+DesignerResources.ERW_LEVEL+z.getSection().getLevel() +" Y=" + z.getY() + " X="+z.getX()+" HT="+z.getHeight() + " sP="+z.getSection().getParent());
			if ( z.type < Zone.DETAIL ) ERWGui.debugMessage("\n");
		}
	}
	void printSections(){
		
		Vector vAS = sMain.getAllSections();
		for (int i = 0; i < vAS.size(); i++){
			Section section = (Section) vAS.elementAt(i);
		}
	}

	/**
	 * A footer is handled through its paired header, and both zones are removed. The group
	 * header's parent is spliced into the chain of parentGroupHeader links, and the zones' Y
	 * values are rebuilt afterwards.
	 */
	boolean removeGroup(Zone z){
		// only group headers and footers can be removed
		if ( z.type <= Zone.DETAIL )
			return false;

		if ( ff != null ){
			ff.setActiveLabel(null, false);
		}
		
		Section sn = z.getSection();
		Zone zTemp = z;
		
		// work from the group header
		if ( zTemp.type == Zone.GROUPFTR )
			zTemp = z.associatedZone;
		
		Zone zLast;
		// walk up from the detail zone to the zone whose parent group header is being removed
		for ( zLast = sn.findDetailZone(sn) ; zLast.parentGroupHeader != zTemp; zLast = zLast.parentGroupHeader )
			if ( zLast.parentGroupHeader == null ) break;

		// With the chain DTL, GH_01, GH_00 and GH_00 being removed, the walk stops at GH_01, which
		// takes GH_00's parent, here null.
		zLast.parentGroupHeader = zTemp.parentGroupHeader;
		
		sn.removeChild(zTemp);
		sn.removeChild(zTemp.associatedZone);
			
		if ( ff != null ){		
			ff.detachFromDesign(zTemp);
		}
		ff.erwD.erwG.hasBeenGenerated = false;
		ff.erwD.isDirty = true;
		
		fixZonesY();
		return true;
	}
	
	public boolean removeSection(Section sn){
		// drop the crosstab descriptor owned by this section
		Object o = (sn.extendedObject instanceof CTInfo) ? ((CTInfo) sn.extendedObject).getZone() : null;
		if (o != null && o instanceof Zone) {
			if ( ((Zone) o).type == Zone.CROSSTAB ){
				Zone zCrosstab = (Zone) o;
				for (int i = 0 ; i < ff.vExtendedObjs.size() ; i++){
					o = ff.vExtendedObjs.elementAt(i);
					if ( o instanceof CTInfo )
						if ( ((CTInfo) o).getZone() == zCrosstab ){
							ff.vExtendedObjs.removeElement(o);
							break;
					}
				}
			}
		}
		
		// The root section has no parent and is never removed.
		if (sn.getParent() == null ) return false;
		
		if ( ff != null ){
			ff.setActiveLabel(null, false);
			ff.detachFromDesign(sn);
		}
		
		// A sibling section's parent is a Section and a nested one's is a Zone, matching the two
		// ways sections are inserted.
		Object oP = sn.getParent();
		if ( oP instanceof Section )
			((Section)oP).removeChild( sn );
		else
			((Zone) oP).removeNestedSection(sn);
		
		sn.getAllSections().removeElement(sn);
		ff.erwD.erwG.hasBeenGenerated = false;
		ff.erwD.isDirty = true;
		
		fixZonesY();
		
		return true;
	}
	
	/**
	 * Deselects every selected label in the zone, collapses the zone to 5 pixels, and lists it in
	 * the hidden-objects menu. It also clears the selection when the hidden zone was the clicked
	 * one.
	 */
	public void hideZone(Zone z){
		
		if (!ff.vObjects.isEmpty()){
			
			// Walks from the end, so the loop stays correct if deselectObject removes entries from
			// vObjects.
			for (int i = ff.vObjects.size() - 1; i >= 0; i--) {
				GuiLabel activeLabel = (GuiLabel) ff.vObjects.elementAt(i);
				if (activeLabel.getZone() == z) {
					ff.deselectObject(activeLabel);
				}
			}
			if (ff.vObjects.isEmpty()) {
				ff.gr.pos = null;
			}			
		}
		ff.erwD.erwG.hasBeenGenerated = false;
		ff.erwD.isDirty = true;
		
		// The current height is saved for showZone before the zone is collapsed.
		z.preferredHeight = z.getHeight();
		z.bVisible = false;		
		z.setHeight(5);
		fixZonesY();
		//add to the hidden objects menu
		ff.addHiddenObjectToMenu(z);
		
		if ( z == clickedZone )
			clickedZone = null;
	}
	
	public void showZone(Zone z){
		
		ff.erwD.erwG.hasBeenGenerated = false;
		ff.erwD.isDirty = true;
		
		// The saved height is raised to the minimum its labels need; a saved 40 with a minimum of
		// 60 restores 60.
		int h = this.getMinimumHeight(z);
		if ( z.preferredHeight < h )  z.preferredHeight = h;
				
		z.setHeight(z.preferredHeight);
		z.bVisible = true;
		
		fixZonesY();
		//remove from the hidden objects menu
		ff.removeHiddenObjectFromMenu(z);
	}
	
	/**
	 * Looks first at the direct child zones of the first registered section, then at each other
	 * section in registry order. It takes the first visible zone and selects it only if it is not
	 * already clicked.
	 */
	public void selectTopVisibleZone(){

		Vector vS = Section.getAllSections();
		Enumeration eZ = null;
		Zone z = null;
		
		//	Try atleast finding topmost visible zone in the main section..
			eZ = ((Section)vS.elementAt(0)).getChildren();
			while (eZ.hasMoreElements()){
				Object obj = eZ.nextElement();
				Zone zTemp = null;
				if ( ! ( obj instanceof Zone ) )
					continue;
				else 
					zTemp = (Zone) obj;
				if ( zTemp.isVisible()){
					z = zTemp;
					break;
				}
			}
		if ( z == null )
			for ( int sC = 1; sC < vS.size();sC++){
				eZ = ((Section)vS.elementAt(sC)).getChildren();
				
				while (eZ.hasMoreElements()){
					Object obj = eZ.nextElement();
					Zone zTemp = null;
					if ( ! ( obj instanceof Zone ) )
						continue;
					else 
						zTemp = (Zone) obj;
					if ( zTemp.isVisible()){
						z = zTemp;
						break;
					}
				}
				if ( z != null ) break;
			}		
			
			if (z != null && z != clickedZone){
				clickedZone = z;
				showClickedZone();
			}
	}
	/*
	 * Adds a new group above and modifies the children of the current zone accordingly
	 */
	public Zone[] addGroupingAbove(Zone z, int hHdr, int hFtr){
		// the grouping cannot be added above zones placed before the detail
		String id = getNextGroupID();
		Zone zH = new Zone( "GH_"+id, hHdr );
		Zone zF = new Zone( "GF_"+id, hFtr );
		
		zH.associatedZone = zF;
		zH.type = Zone.GROUPHDR;
		zF.associatedZone = zH;
		zF.type = Zone.GROUPFTR;
		
		Zone zRet[] = {zH,zF};
		if (z.type < Zone.DETAIL )
			return null;
		else if ( z.type == Zone.DETAIL ) {
			z.insertZone( zH, true );
			z.insertZone( zF, false );
			
			zH.parentGroupHeader = z.parentGroupHeader;
			z.parentGroupHeader = zH;
			
		}else {
			Zone zTemp = z;
			if ( z.type == Zone.GROUPFTR)
				zTemp = z.associatedZone;

			zTemp.insertZone(zH, true);
			
			zH.parentGroupHeader = zTemp.parentGroupHeader;
			zTemp.parentGroupHeader = zH;
			
			zTemp.associatedZone.insertZone(zF, false);
		}	
		
		ff.erwD.erwG.hasBeenGenerated = false;
		ff.erwD.isDirty = true;
		
		return zRet;
	}

	
	/**
	 * The zone whose bottom edge lies under the pointer; mouseMoved sets it, and press, drag and
	 * release resize it.
	 */
	Zone zAction = null;
	Zone clickedZone = null;
	int mouseAction = 0;
	boolean isMousePressed = false;
	Cursor cDefault = new Cursor(Cursor.DEFAULT_CURSOR);
	Cursor cResize = new Cursor(Cursor.N_RESIZE_CURSOR);

	/**
	 * Panel Y of the resize line now and at the press; their difference is the height change
	 * applied on release.
	 */
	int lastPoint = -1;
	int firstPoint = -1;
	Point clickedPoint = new Point(-1, -1);
	static final int NONE = 0, RESIZE = 1, MOVE = 2;

	public Zone getClickedZone(){
		return clickedZone;
	}
	public void setClickedZone(Zone zone){
		clickedZone = zone;
	}
	/**
	 * Arms a resize when the pointer is within 5 pixels of a visible, non-crosstab zone's bottom
	 * edge and to the right of its X. A bottom edge at 130 with no offset reacts for y from 126 to
	 * 134, and the first zone in order wins.
	 */
	public void mouseMoved(MouseEvent ev) {
		int x = ev.getX();
		int y = ev.getY();
		int draggablePadding = 5;
		Vector vLinear = this.getLinearZones();
		zAction = null;
		for (int i = 0; i < vLinear.size(); i++) {
			Zone z = (Zone) vLinear.elementAt(i);
			int h = z.getY() + z.getHeight() - offsetY;
			int w = z.getX();
			// crosstab zones cannot be resized here
			if (x >= w && y > (h - draggablePadding)
					&& y < (h + draggablePadding)
					&& z.type != Zone.CROSSTAB && z.isVisible()) {
				setCursor(cResize);
				mouseAction = RESIZE;
				zAction = z;
				return;
			}
		}
		if (zAction == null) {
			setCursor(cDefault);
			mouseAction = NONE;
		}
	}
	public void mousePressed(MouseEvent ev) {
		// Right presses are ignored here; the popup opens from mouseClicked.
		if ( ESLStaticFuncs.isRightButton(ev) ) return;
		isMousePressed = true;
		Zone z = zoneAt(ev.getX(), ev.getY());
		// Events whose source is the design's swap button clear the selection instead of
		// hit-testing.
		if (ev.getSource() == ff.erwD.bSwap){
			z = null;
		}
		if (z != clickedZone) {
			clickedZone = z;	
			showClickedZone();
		}
		if (mouseAction == NONE)
			return;
		int y = ev.getY();

		if (mouseAction != NONE) {
			// The minimum height is measured once, at the press, and every drag step is checked
			// against it.
			iZoneMinimumHeight = this.getMinimumHeight(zAction);
			lastPoint = zAction.getY() + zAction.getHeight() - offsetY;
			firstPoint = lastPoint;
			drawResizeLine();
		}
	}
	public void mouseDragged(MouseEvent ev) {
		if (mouseAction == NONE || ! isMousePressed )
			return;
		int y = ev.getY();
		if (y == lastPoint) return;
		if (mouseAction != NONE) {
			if (mouseAction == RESIZE) {
				int h = zAction.getHeight();
				// A zone 60 high pressed at 130 with a minimum of 40, dragged to 100, would shrink
				// to 30, so the line stops at 110.
				if ( ( h + y - firstPoint ) < iZoneMinimumHeight  )
					y = firstPoint + iZoneMinimumHeight - h;
			}
			// Drawing at the old point erases the XOR line, and drawing at the new point shows it.
			drawResizeLine();
			lastPoint = y;
			drawResizeLine();
		}
	}
	public void mouseReleased(MouseEvent ev) {
		if (mouseAction == NONE || ! isMousePressed ){
			mouseAction = NONE;
			isMousePressed = false;
			return;
		}
		if (mouseAction != NONE) {
			int hT = zAction.getHeight();
			
			// Erases the line. Grids below the old bottom edge move by the same delta before the
			// zone height changes, so both still use the unchanged edge.
			drawResizeLine();
			if (lastPoint != firstPoint) {
				if (ff != null){
					ff.setEditing(true);
					ff.moveAsyncGridsVertically(zAction.getY() + zAction.getHeight(), lastPoint-firstPoint);
				}
				zAction.adjustHeight(lastPoint - firstPoint);
				if (ff != null){		
					ff.setEditing(false);
				}
				refreshPanel();
				ff.erwD.isDirty = true;
			}
		}
		mouseAction = NONE;
		isMousePressed = false;
		setCursor(cDefault);
	}
	
	int iZoneMinimumHeight = 0;
	/**
	 * Starts at 17 and raises the result to fit the lowest label bottom plus 2 pixels and any
	 * async grid line, then subtracts 1. A label whose bottom converts to 48 pixels gives 50, so
	 * the result is 49 unless a grid line needs more.
	 */
	public int getMinimumHeight(Zone z){
		int m = 17;
		Vector v = ff.getLabelsInZone(z);
		GuiLabel l = null;
		Bounds b = null;
		for (int i = 0; i < v.size() ; i++){
			l = (GuiLabel) v.elementAt(i);
			b = l.getBounds();
			int n = Globals.inchesToPixels(b.y + b.height, ERWDesigner.ppi) + 2;
			if ( m < n ) m = n; 
		}
		int n = ff.getZoneMinimumHeight_DueToAsyncGridHorLine(z.getName());
		if ( m < n ) m = n;
		
		return m - 1;
	}
	/**
	 * Draws a 3-pixel XOR band centred on lastPoint, so a second call at the same point erases it;
	 * calls must come in pairs. Each call also moves the FreeForm's own resize line.
	 */
	public void drawResizeLine() {
		Graphics g = this.getGraphics();
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(0, lastPoint - 1, getSize().width, 3);
		g.setPaintMode();
		g.dispose();
		if ( ff != null){
			ff.moveResizeLine(lastPoint);
		}
	}
	/**
	 * A click anywhere updates the selection, and a click on empty space clears it. Only a right
	 * click on a zone opens the popup at the click point.
	 */
	public void mouseClicked(MouseEvent ev) {
		Zone z = zoneAt(ev.getX(), ev.getY());
		if (ev.getSource() == ff.erwD.bSwap){
			z = null;
		}
		if (z != clickedZone) {
			clickedZone = z;		
			showClickedZone();
		}
		if (z == null) {
			return;
		}
		clickedPoint.x = ev.getX();
		clickedPoint.y = ev.getY();
		if ( ! ESLStaticFuncs.isRightButton(ev) ) return;
		JPopupMenu pm = buildPopupMenu();
		pm.show(this, clickedPoint.x, clickedPoint.y);
	}
	public void mouseEntered(MouseEvent ev) {
	}
	public void mouseExited(MouseEvent ev) {
	}
	/**
	 * Sets value offsetY, extent 1, minimum 0 and maximum the last zone's bottom edge; an empty
	 * tree makes getLastZone throw.
	 */
	void attachScrollBar( JScrollBar sb ){
		if (sb == null)
			return;
		this.sb = sb;
		Zone zL = this.getLastZone();

		if ( zL != null )
			sb.setValues(offsetY, 1, 0 ,zL.getY() + zL.getHeight());
		sb.addAdjustmentListener( this );
	}
	/**
	 * Converts inches to pixels at the designer's ppi and changes the height by the difference
	 * from the current height.
	 */
	public void setZoneHeight(Zone z, double dInches) {
		int iPixels = z.getHeight();
		
		FreeForm ff = this.ff;
		int h = Globals.inchesToPixels(dInches, ERWDesigner.ppi);
		z.adjustHeight( h - iPixels );
	}

	Zone findFirstZone(int type) {
		Vector v = getLinearZones();
		Zone z;
		for (int i = 0; i < v.size(); i++) {
			z = (Zone) v.elementAt(i);
			if (z.type == type)
				return z;
		}
		return null;
	}

	/**
	 * Matches section names ignoring case, while findZone matches zone names exactly.
	 */
	Section findSection(String sectionID) {
		
		Vector v = sMain.vAllSections;
		Section sn;
		for (int i = 0; i < v.size(); i++) {
			sn = (Section) v.elementAt(i);
			if (sn.getName().equalsIgnoreCase(sectionID))
				return sn;
		}
		return null;
	}

	public Zone findZone(String zName) {
		Vector v = getLinearZones();
		Zone z;
		for (int i = 0; i < v.size(); i++) {
			z = (Zone) v.elementAt(i);
			if (z.getName().equals(zName))
				return z;
		}
		return null;
	}

	private Zone getLastZone() {
		Vector v = getLinearZones();
		return (Zone) v.lastElement();
	}
	/**
	 * The bounds are strict, so a pixel exactly on an edge hits nothing. Later zones in order
	 * override earlier matches.
	 */
	private Zone zoneAt(int x, int y) {
		Zone zn = null;
		Vector v = getLinearZones();
		Dimension d = this.getSize();
		Zone z = null;
		for (int i = 0; i < v.size(); i++) {
			z = (Zone) v.elementAt(i);
			if (x > z.getX() && 
				x < d.width &&
				y > z.getY() - offsetY && 
				y < z.getY() + z.getTotalHeight() - offsetY)
				zn = z;
		}
		return zn;
	}
	/**
	 * Builds a new popup for clickedZone on every right click. Items are recognised only by their
	 * text in actionPerformed and itemStateChanged, so changing a label means changing the
	 * matching comparison. The first item, showing the zone and section names, gets no listener.
	 */
	private JPopupMenu buildPopupMenu() {
		JPopupMenu pm = new JPopupMenu();
		pm.add( clickedZone.getName() + " (" + clickedZone.getSection().getName() + ")") ;
		pm.addSeparator();

		// report footer
		if (clickedZone.type == Zone.REPORT_FOOTER){
			JCheckBoxMenuItem cmi = new JCheckBoxMenuItem(DesignerResources.ERW_PRINT_ON_NEW_PAGE);
			cmi.setSelected(bPrintReportFooterOnANewPage);
			cmi.addItemListener(this);
			pm.add(cmi);
			pm.addSeparator();
		}
		// page header or page footer
		if (clickedZone.type == Zone.PAGE_HEADER || clickedZone.type == Zone.PAGE_FOOTER ){
			JCheckBoxMenuItem cmi = new JCheckBoxMenuItem("Not on first page");
			cmi.setSelected(!ff.erwD.bPageZonesOnFirst);
			cmi.addItemListener(this);
			
			pm.add(cmi);
			pm.addSeparator();
		}
		
		JMenuItem m = null;
		
		// Section commands appear only when the zone belongs to a section. Sibling inserts are
		// offered only on the last sibling, nested inserts only on a detail zone without children,
		// and deletion is not offered for the root section.
		if (clickedZone.inSection() ) {
			// stored procedure section
			if(clickedZone.getSection().type == Section.STOREDPROC)
				pm.add(SwingStaticFuncs.getMenuItem("Stored Object Parameters...",this));

			if(clickedZone.type == Zone.DETAIL) {
				if(!Globals.isMicrosoft()) {
					JCheckBoxMenuItem cmiColumnar = new JCheckBoxMenuItem("Columnar", clickedZone.getSection().getColumnar());
					cmiColumnar.addItemListener(this);
					pm.add(cmiColumnar);
				}
				pm.addSeparator();
			}

			// group header or footer
			if (clickedZone.type > Zone.DETAIL) {
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_GROUP,this));
			}
				
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_INSERT_GROUPING_ABOVE,this));
			
			// group header
			if ( clickedZone.type == Zone.GROUPHDR){
				JMenu mn = new JMenu(DesignerResources.ERW_GROUPING_CRITERIA);
				JCheckBoxMenuItem cmiF = new JCheckBoxMenuItem(DesignerResources.ERW_BY_FORMULA,clickedZone.isGroupedOnFormula);
				cmiF.addItemListener(this);

				JCheckBoxMenuItem cmiC = new JCheckBoxMenuItem(DesignerResources.ERW_BY_COLUMN,!clickedZone.isGroupedOnFormula);
				cmiC.addItemListener(this);
				
				ButtonGroup bg = new ButtonGroup();
				bg.add(cmiF);
				bg.add(cmiC);
				
				mn.add( cmiF );
				mn.add( cmiC );
				pm.add(mn);
			}

			pm.addSeparator();

			if (clickedZone.isLastSibling()) {
				pm.add(SwingStaticFuncs.getMenuItem(
						DesignerResources.ERW_INSERT_SECTION_BELOW + " "
								+ DesignerResources.ERW_SIBLING, this));
			}
	
			if (clickedZone.type == Zone.DETAIL) {
				if (clickedZone.hasChildren() == false) {
					pm.add(SwingStaticFuncs.getMenuItem(
							DesignerResources.ERW_INSERT_SECTION_BELOW + " "
									+ DesignerResources.ERW_NESTED, this));
				}
			}
	
			if (clickedZone.isLastSibling()) {
				pm.add(SwingStaticFuncs.getMenuItem(
						DesignerResources.ERW_INSERT_IMPORT_QUERY + " " + DesignerResources.ERW_SIBLING, this));
			}
	
			if (clickedZone.type == Zone.DETAIL) {
				if (clickedZone.hasChildren() == false) {
					pm.add(SwingStaticFuncs.getMenuItem(
							DesignerResources.ERW_INSERT_IMPORT_QUERY + " " + DesignerResources.ERW_NESTED, this));
				}
			}

			if (clickedZone.isLastSibling()) {
				pm.add(SwingStaticFuncs.getMenuItem(
						DesignerResources.ERW_INSERT_CROSSTAB_BELOW + " "
								+ DesignerResources.ERW_SIBLING, this));
			}
	
			if (clickedZone.type == Zone.DETAIL) {
				if (clickedZone.hasChildren() == false) {
					pm.add(SwingStaticFuncs.getMenuItem(
							DesignerResources.ERW_INSERT_CROSSTAB_BELOW + " "
									+ DesignerResources.ERW_NESTED, this));
				}
			}
	
			if (clickedZone.isLastSibling()) {
				pm.add(SwingStaticFuncs.getMenuItem(
						"Insert STOREDPROC Section (Sibling)", this));
			}
	
			if (clickedZone.type == Zone.DETAIL) {
				if (clickedZone.hasChildren() == false) {
					pm.add(SwingStaticFuncs.getMenuItem(
							"Insert STOREDPROC Section (Nested)", this));
				}
			}
	
			if (clickedZone.getSection() != sMain) {
				pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_DELETE_THIS_SECTION,this));
			}

			pm.addSeparator();
		}
		
		if (clickedZone.isVisible())
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_HIDE_ZONE,this));
		else
			pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_SHOW_ZONE, this));
		
		// report header or group footer
		if (clickedZone.type == Zone.REPORT_HEADER || clickedZone.type == Zone.GROUPFTR ){
			JCheckBoxMenuItem cmi = new JCheckBoxMenuItem("Page Break After");
			cmi.setState(clickedZone.skipAfter);
			cmi.addItemListener(this);
			pm.add(cmi);
		}
		// group header
		else if ( clickedZone.type == Zone.GROUPHDR ) {
			JCheckBoxMenuItem cmi = new JCheckBoxMenuItem("Page Break Before");
			cmi.setState(clickedZone.skipBefore);
			cmi.addItemListener(this);
			pm.add(cmi);
			
			JCheckBoxMenuItem cmRepeatOnEveryPage = new JCheckBoxMenuItem(DesignerResources.ERW_REPEAT_ON_EVERY_PAGE,clickedZone.getPrintOnEveryPage());
			cmRepeatOnEveryPage.addItemListener(this);
			pm.add(cmRepeatOnEveryPage);
		}
		
		pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_RENAME_ZONE_EL, this));
	    pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_FILL_COLOR_EL, this));
	    pm.add(SwingStaticFuncs.getMenuItem(DesignerResources.ERW_BORDER_EL, this));

		// Adds the popup to this panel before it is returned and shown.
		add(pm);
		return pm;
	}
	/**
	 * Returns the smallest two-digit number for which neither GH_nn nor GF_nn exists, ignoring
	 * case. With GH_00, GF_00 and GH_02 present it returns "01", and the caller adds the prefix.
	 */
	String getNextGroupID(){
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("00");
		Vector v = getLinearZones();
		int i;
		if ( !v.isEmpty() ){
			
			while ( true ){
				for (i = 0 ; i < v.size() ; i++){				
					String idH = "GH_" + dfId.format(id);
					String idF = "GF_" + dfId.format(id);
					
					Zone z = ((Zone) v.elementAt(i));					
					String zName = z.getName();
					if ( zName.equalsIgnoreCase(idH) || zName.equalsIgnoreCase(idF))
						break;
				}
				if (i == v.size()){
					break;	//came out without match.. found latest..
				}
				id++;
			}
		}
	    return dfId.format(id);
	}

	/**
	 * Same search over DTL_nn names, but the result already carries the DTL_ prefix.
	 */
	String getNextDetailID(){
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("00");
		Vector v = getLinearZones();
		int i;
		if ( !v.isEmpty() ){
			
			while ( true ){
				for (i = 0 ; i < v.size() ; i++){				
					String idD = "DTL_" + dfId.format(id);
					
					Zone z = ((Zone) v.elementAt(i));					
					String zName = z.getName();
					if ( zName.equalsIgnoreCase(idD))
						break;
				}
				if (i == v.size()){
					break;	//came out without match.. found latest..
				}
				id++;
			}
		}
	    return "DTL_" + dfId.format(id);
	}
	
	/**
	 * Searches registered section names for the first free SEC_nn; an empty registry yields
	 * SEC_00.
	 */
	String getNextSectionID(){
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("00");
		Vector v = sMain.vAllSections;
		int i;
		
		while ( true ){
			for (i = 0 ; i < v.size() ; i++){
				String idS = "SEC_" + dfId.format(id);
				
				Section s = ((Section) v.elementAt(i));
				String sName = s.getName();
				if ( idS.equalsIgnoreCase(sName))
					break;
			}
			if (i == v.size()){
				break;	//came out without match.. found latest..
			}
			id++;
		}
	    return "SEC_" + dfId.format(id);
	}

	/**
	 * Nulling iBuffer makes the next paint redraw the tree with the new highlight, and that paint no
	 * longer selects the top visible zone of a new template. The Format, Insert and Edit menus are
	 * then updated for the new selection.
	 */
	public void showClickedZone() {
		
		iBuffer = null;
		bNewTemplate = false;
		repaint();
		
		// repaint only schedules the redraw, so the menus are updated before the new highlight
		// appears.
		ff.handleFormatMenu();
		ff.handleInsertMenu();
		ff.handleEditMenu();
	}

}
