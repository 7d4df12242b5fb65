/*
 * Prints one horizontal band of a report: it holds a list of Fld objects and writes them through
 * erw.Printer, with the TmplMgr tm driving page breaks, scripts and formulas. printObject fetches
 * the data of field and formatted-text fields. It registers their ids, data and formulas with
 * XternDataReg when that is set, or with the evaluator otherwise. It then prints through
 * printResizingZone for dynamic non-crosstab zones and through printNormalZone for all others;
 * both check page room, may print the page footer and header, and then call internallyPrintZone.
 * State carried between prints includes the column index for columnar sections, the fill-color
 * cursor, and runtimeZoneHeight and dMaxZoneY for dynamic heights. tm must be set by printObject
 * or printZone before internallyPrintZone or getNoOfColumnsAcross runs.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.AsyncLine;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

class Zone {
	/**
	* Set as true if this zone is dynamic i.e. the size of this zone depends the formulae printed on this zone. 
	* Default is false 
	*/
	private boolean dynamic=false;

    /**
     * Scripts associated with this <code>Zone</code>.
     */
    public Vector scripts=null;

    /**
     * Replaced with a new empty Properties each time internallyPrintZone starts the zone at column
     * 0.
     */
    Properties extraProperties=new Properties();
    
    /**
	 * This field would be used to store the zone height for the instance when the zone is dynamic in nature. 
	 * The dynamic nature of the zone and the height of zone would be known during the runtime 
	 * as the zone height is dependent on the formulas on the zone which will be computed at runtime.
	 */
	private double runtimeZoneHeight=-1;
	private Hashtable dynamicBoundDependency;




	    public void setDynamic(boolean b){
	    	dynamic=b;
	    }
	    public boolean isDynamic(){
	    	return dynamic;
	    }
	
	/**
     * Evaluates and prints a forward reference field, with its forward
     * reference flag cleared while printing.
     * @param erw
     * @param fo
     */
    void printForwardReference(ERW erw, Fld fo) {
        fo.setHasForwardReference(false);
            try {
                fo.evaluate();
                fo.printObject(erw);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        fo.setHasForwardReference(true);
    }

    /**
     * The zone's fields in print order; the constructor creates it empty and destroyObject empties
     * it and sets it to null.
     */
    Vector Fields=null;
    /**
     * Vertical position of the zone; render multiplies it by the resolution, and it is passed as
     * the y value to drawGrid.
     */
    double YCor=0;
    /**
     * Design height; getActualZoneHeight returns it unchanged, while getZoneHeight may return 0 or
     * the runtime height instead.
     */
    double ZoneHeight=1;
    double zHiddenHeight=-1;
    boolean Visible=true;
    private Color FillColor=null;
    boolean _ForceNewPageAfterPrinting=false;
    boolean _ForceNewPageBeforePrinting=false;
    private Object Id,ParentId=null;
    private boolean PrintOnEveryPage=false;
    private int BorderStyle=0;
    private Color BorderColor=Color.black;
	/**
	 * Column across the page that the next print of this zone fills in a columnar section; 0 means
	 * the zone output is started anew and, after a full row, ended.
	 */
	int currentPrintingColumn=0;
	//background colors of the zone
	LinkList llFillColors = new LinkList();
	/**
	 * Cursor into llFillColors: each start at column 0 with bChangeZoneColor set takes the current
	 * color and moves on, restarting at the root once past the end, so colors A and B give rows A,
	 * B, A, B.
	 */
	Node nCurrentFillColor=null;
    /**
     * Reset to true at the start of printObject and otherwise changed only through
     * setContinuePrintingZone.
     */
    private boolean bContinuePrintingZone=true;
    /**
     * Set to false at the start of printObject and to true once the data is registered and RTC
     * references are updated.
     */
    private boolean bZonePrinted=false;
	/**
	 * printResizingZone clears this after its first pass, so continuation passes of the same zone
	 * instance keep one fill color; it is set back to true afterwards.
	 */
	boolean bChangeZoneColor=true;
	/**
	 * Set to true in printObject once XternDataReg is a CrossTabMatrix; room checks then use
	 * getZoneHeight instead of the design height.
	 */
	private boolean bIsCrosstab=false;
	boolean isCrosstab(){
		return bIsCrosstab;
	}
/**
 * Template manager for the current print, set by printObject and printZone and read by
 * internallyPrintZone and getNoOfColumnsAcross.
 */
private TmplMgr tm;
	/**
	 * When set, it receives the zone's ids, data and formulas instead of the evaluator; when it is
	 * a CrossTabMatrix it also holds temp fields and repeating columns.
	 */
	RegisterDataInZone XternDataReg;
	/**
	 * Repeating column fields of the crosstab matrix, taken only when that list is non-empty; they
	 * are printed again beside the first field with columnStatus 1.
	 */
	Vector vcbreaks;

    /**
     * Creates the list on first use and skips ids already present, as found by indexOf, so each
     * script id is stored once.
     */
    void addScript(Object cfid) {
        if(scripts==null)
            scripts=new Vector();
        if(scripts.indexOf(cfid)==-1)
            scripts.addElement(cfid);
    }

    /**
     * Does nothing when no script was ever added or the id is absent.
     */
    public void removeScript(Object cfid) {
        if(scripts==null)
            return;
        if(scripts.indexOf(cfid)!=-1)
            scripts.removeElement(cfid);
    }

    public Vector getScripts() {
        return scripts;
    }
	/**
	 * Calculates maximum width of the zone containing the columnar fields.
	 */
	double calculateMaxWidthForColumnar(ERW erw){
		// Takes the largest right edge x+width of the fields; for example, fields at x=1 width 2
		// and x=4 width 1.5 give 5.5, and a wider async grid of this zone wins over that. Returns
		// 0 when Fields is null.
		double maxWidth=0.0;
		if(Fields==null)	return maxWidth;
		int n=Fields.size();
		for(int i=0;i<n;i++){
			Fld f=(Fld) Fields.elementAt(i);
			if(maxWidth<f.getBounds().x+f.getBounds().width)
				maxWidth=f.getBounds().x+f.getBounds().width;
		}
		double maxAGridWidth=getMaxAGridWidth(erw);
		if(maxWidth<maxAGridWidth) maxWidth=maxAGridWidth;
		return maxWidth;
	}

	private double getMaxAGridWidth(ERW erw){
		// Looks only at AsyncGrid entries whose zone list contains this zone's Id, keeps the
		// largest getMaxX, and divides it by the template resolution.
		int maxAgridWidth=0;
		for(int i=0;i<erw.tm.vAGrids.size();i++){
			Object o=erw.tm.vAGrids.elementAt(i);
			if(o instanceof AsyncGrid){
				AsyncGrid ag=(AsyncGrid) o;
				Vector v=ag.getZones();
				if(v.contains(Id)){
					if(ag.getMaxX() > maxAgridWidth)
						maxAgridWidth=ag.getMaxX();
				}
			}
		}
		return maxAgridWidth/erw.tm.getTemplateResolution();
	}
    double getYCor() {
        return YCor;
    }

    void setYCor(double y) {
        YCor=y;
    }

    int getBorderStyle() {
        return BorderStyle;
    }

    /**
     * Sets height of the zone
     * @param h
     */
    void setZoneHeight(double h) {
        ZoneHeight=h;
    }
    
    double getZoneHeight() {
	    // A hidden zone takes no height, and a runtime height set by printResizingZone (anything
	    // but -1) overrides the design height.
	    if(!this.Visible) return 0;
	    if(this.runtimeZoneHeight!=-1) return this.runtimeZoneHeight;
        return ZoneHeight;
    }
    
    double getActualZoneHeight(){
    	return ZoneHeight;
    }
    

    void setBorderStyle(int style) {
        BorderStyle=style;
    }

    boolean getPrintOnEveryPage() {
        return PrintOnEveryPage;
    }

    void setPrintOnEveryPage(boolean a) {
        PrintOnEveryPage=a;
    }

    Color getBorderColor() {
        // Returns a new Color built from the stored RGB value rather than the stored object.
        return new Color(BorderColor.getRGB());
    }

    void setBorderColor(Color c) {
	// A null color is ignored and the previous border color stays.
	if(c!=null)
	       BorderColor=new Color(c.getRGB());
    }

    boolean getForceNewPageAfterPrinting() {
        return _ForceNewPageAfterPrinting;
    }

    boolean getForceNewPageBeforePrinting() {
        return _ForceNewPageBeforePrinting;
    }

    void setForceNewPageAfterPrinting(boolean b) {
        _ForceNewPageAfterPrinting=b;
    }

    void setForceNewPageBeforePrinting(boolean b) {
        _ForceNewPageBeforePrinting=b;
    }

    void printingDone() {
        // Shrinks the field list and lets every field finish; Fields must not be null here.
        Fields.trimToSize();
        Enumeration e=Fields.elements();
        while(e.hasMoreElements()) {
            ((Fld)e.nextElement()).printingDone();
        }
    }

    String getParent() {
	    if(ParentId==null)
		    return null;
        // The cast holds because setParent stores the toString text of the value it gets.
        return new String((String)ParentId);
    }

    void setParent(Object o) {
	    if(o==null)
		    ParentId=null;
	    else ParentId=new String(o.toString());
    }

    public void setID(Object id) {
        if(id==null)	Id=null;
	    else Id=new String(id.toString());
    }

    public String getID() {
	    if(Id==null)
		    return null;
        return new String(Id.toString());
    }
       
    void destroyObject() {
        if(Fields!=null) {
            Fields.removeAllElements();
            Fields.trimToSize();
            Fields=null;
        }
        Id=null;
    }

    void render(Graphics g,int resolution,int tmWidth) {
        // Converts position and height to pixels by multiplying by the resolution and truncating;
        // for example, YCor 1.5 at 96 gives y=144. The fill is drawn first, then the fields, then
        // a black outline on top.
        int y=(int)(getYCor()*resolution);
        int h=(int)(ZoneHeight*resolution);
        g.setColor(FillColor);
        g.fillRect(0,y,tmWidth,h);

        Enumeration e=Fields.elements();
        while(e.hasMoreElements()) {
            Fld f=(Fld)e.nextElement();
            f.render(g,resolution,y);
        }
        g.setColor(Color.black);
        g.drawRect(0,y,tmWidth,h);
    }

    Color getFillColor() {
        // Returns the first color of the list, not the one the rotating cursor currently points
        // at.
        if(llFillColors!=null){
			Node nFillColor=llFillColors.getRoot();
			if(nFillColor!=null && nFillColor.getObject()!=null)
	        		return new Color(((Color) nFillColor.getObject()).getRGB());
		}
        return null;
    }

    void setFillColor(Color c) {
		// Replaces the list with a one-color list, or with an empty list for null.
		llFillColors=new LinkList();
		if(c!=null)
	        llFillColors.addObject(c);
    }

    Zone() {
        Fields=new Vector(0);
        // Every new zone gets an id from GetUniqueId, which getMaxAGridWidth and the grid loops
        // match against grid zone lists.
        Id=ESLStaticFuncs.GetUniqueId();
    }

    void addField(Fld f) {
        Fields.addElement(f);
    }

    Vector getFields() {
        return Fields;
    }
	
    void printObject(ERW erw) throws StopPrinting {
	    bContinuePrintingZone=true;
   	    bZonePrinted=false;
   	    tm=erw.getTmplMgr();
    	
    	boolean tVisible=this.Visible;
    	boolean bPageZoneForcedInvisible=false;
   		// While a page header is pending, the page header or footer itself takes one pass with
   		// Visible false and then returns; that pass skips this block because Visible is false. Any
   		// other zone forces the pending page header out first.
   		if(tm.pageHdrPending && this.Visible) {
   			if(this==tm.PageHdr || this==tm.PageFtr) {
   				boolean ovisible=this.Visible;
   				Visible=false;
   				printObject(erw);
   				Visible=ovisible;
   				return;
   			} 
   			else {
   				tm.forcePrintPageHdr(erw);
   			}
   		}    	
   		
		// On the first page, page zones are hidden unless bPageZonesOnFirst is set;
		// bPageZoneForcedInvisible lets the end of the method restore Visible.
		if(!erw.tm.bPageZonesOnFirst && erw.tm.bWorkingOnFirstPage && (this==erw.tm.PageHdr || this==erw.tm.PageFtr)) {
			//If on first page make the page zones invisible if the checkbox is not selected
				Visible=false;
				bPageZoneForcedInvisible=true;
		}
 
    	int i=0;
        Vector Ids=new Vector(0);
        Vector Data=new Vector(0);
		Vector Fos=new Vector(0);
        Fld f = null;
        int fldsize=Fields.size();
        // First pass over the fields resets each one. Image URL fetch failures are ignored, while
        // a failure on a field or formatted text stops printing as StopPrinting. Ids and data are
        // gathered for registration and formulas are set aside.
        for(i=0;i<fldsize;i++) {
            f=(Fld)Fields.elementAt(i);
		f.resetDefaults();
	    try{
            if(f.FldType==Fld.IMAGEURL)
			f.fetchData(erw);
	    }catch(Exception e){
	    }
            if(f.FldType==Fld.FIELD || f.FldType==Fld.FORMATTED_TEXT) {
                try {
			f.fetchData(erw);
		} catch(Exception e){
			e.printStackTrace();
            		if(e instanceof StopPrinting) throw (StopPrinting)e;
            		else throw new StopPrinting(e);
		}
		Ids.addElement(f.getID());
		Data.addElement(f.getData());
	    } else if (f.FldType==Fld.FORMULA) {
                Fos.addElement(f);

            }
            // The page skip runs inside the loop at index 0, so it happens only when the zone has
            // at least one field.
            if(getForceNewPageBeforePrinting() && i==0) {
        	tm.skipPage(erw);
	    }
			
			//run tempfields code.
			if (f.columnStatus==2) {

				if (XternDataReg!=null && XternDataReg instanceof CrossTabMatrix) {

			        	//If i have been called i have hit next breakcol. i should print my innermost headerzone.
			        	//break col zone has to be printed.
			        	//first check whether whether zone is same as that which has been printed.
			        	CrossTabMatrix ctTemp=(CrossTabMatrix) XternDataReg;
			        	Object ctHdrZoneId=ctTemp.getInnermostRowZoneId();
			        	if (ctHdrZoneId!=null && !tm.getMRPrintedZone().equals(ctHdrZoneId) && !tm.getMRPrintedZone().equals(ctTemp.getColumnHdrZoneId())) {
					  Zone tz=(Zone)tm.Ids.get(ctHdrZoneId);
					  tz.printZone(erw,tm);
			        	}
				  ctTemp.clearTempFields();

			    	}
			}
			// Fields with status 2 or 3 of a hidden zone are kept as temp fields, and the next
			// visible print of a crosstab zone prints them at its own height.
			if ((f.columnStatus==2 || f.columnStatus==3) && !tVisible) {

				if (XternDataReg!=null && XternDataReg instanceof CrossTabMatrix) {

					CrossTabMatrix ctTemp=(CrossTabMatrix) XternDataReg;
					ctTemp.addTempField(f);

			    	}
			}

        }
	// Registration must come before printing so that formulas can use this zone's data; any
	// failure is rethrown as a RuntimeException.
	try{
	if(XternDataReg != null)
		XternDataReg.RegisterDataInZone(getID(),Ids,Data,Fos);
	else
        erw.getEvaluater().registerTags(Ids,Data,Fos);
	}catch(Exception ex){
		ex.printStackTrace();
		throw new RuntimeException(ex.toString());
	}

        // Runs after registration so that formatted text refers to the data just registered.
        for(i=0;i<fldsize;i++) {
            f=(Fld)Fields.elementAt(i);
            // update the RTC control references
            if (f.FldType==Fld.FORMATTED_TEXT) {
            	f.updateRTCCtrlReferences(erw);
            }
        }
		if (XternDataReg!=null && XternDataReg instanceof CrossTabMatrix) 
			bIsCrosstab=true;
        bZonePrinted=true;
    	
        // A crosstab zone always takes the normal path, even when marked dynamic.
        if(isDynamic() && !bIsCrosstab){
		printResizingZone(erw,tm);
	}else{
	       	printNormalZone(erw,tm);
        }       		    	    
        if(getParent()!=null) 
       	{
			Section s=(Section)erw.tm.Ids.get(getParent());
			if(!bZonePrinted && s!=null && s.getSectionHasEmptyResultset())
			{
       			if(!erw.Printer.hasRoomForZone(erw,Id, isCrosstab()?this.getZoneHeight():getActualZoneHeight() 
       					, tm.getPageFooterHeight())
       					&& tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
						tm.printPageFtr(erw);
						tm.printPageHdr(erw);
	                    printParentHdrsIfMarked(erw);
	                    
            	}
				boolean skippageafter=internallyPrintZone(erw,Fields);
				tm.resetFormulae(Id);
                if(tm.PageFtr==this && !skippageafter){
                
                    tm.setMRPrintedZone(this.Id);
                    tm.skipPage(erw);
                    
                }   
                if(skippageafter){
				   if(tm.PageFtr==this) 
				   	tm.skipPage(erw);
				   else if(tm.ReportFtr!=this && tm.PageFtr!=this && tm.PageHdr!=this){
				   	 tm.printPageFtr(erw);
					 tm.printPageHdr(erw);
	                 printParentHdrsIfMarked(erw);
				   }
                 }
		}
        }
        // Restores the visibility hidden for the first page.
        if(bPageZoneForcedInvisible) {
        	Visible=tVisible;
        }
    }   // end of printObject    
    
    
    
    /**
     * If this is a Group Header or Footer, then check whether the print these again.
     * @param erw
     */
    void updateReprintHdrCondition(ERW erw) {
    	// A group header (type 1) clears bLastGrpFtrPrinted; any other group zone sets it only
    	// when it is the last footer of its section. printParentHdrsIfMarked reprints headers only
    	// while the flag is false.
    	if( this instanceof GroupHdrFtr) {
    		GroupHdrFtr ghf=((GroupHdrFtr)this);
    		if(ghf.getType()==1) {
    			//If this is a group header set to false
    			erw.tm.bLastGrpFtrPrinted=false;
    		}
    		else {
    			//This is a group footer so check sequentially whether this is the last
    			//footer in the section.
    			Section s=(Section)erw.tm.Ids.get(getParent());
    			erw.tm.bLastGrpFtrPrinted = (this==s.Ftrs.lastElement() ? true : false );
    		}
    		
    	}
    }
    
    
    /**
     * Prints the headers marked print on every page when a page break is forced
     * from the group footer.
     *
     */
    protected void printParentHdrsIfMarked(ERW erw) {
    	// Lists the section's zone ids and stops just before this zone, or before the detail zone
    	// when this is a footer. With ids H1, H2, D, F1: H2 gives l=0 so only H1 is checked, and
    	// F1 gives l=1 so H1 and H2 are checked. An id that is not found makes l=-2 and nothing is
    	// printed.
    	Section s=(Section)erw.tm.Ids.get(getParent());
		Vector ids=new Vector();
		erw.tm.collapseGroup(s,ids,false /* for details line also */,true /*for header also */,true,false,false);
		int l=ids.indexOf(getID())-1;
		if(s.Ftrs.indexOf(this)>-1) {
			Zone z=s.getDetailZone();
			l=ids.indexOf(z.getID())-1;
		}
		
	/**	Only print the headers again if the last footer was NOT printed	**/
    	boolean bRePrintHdrs=!erw.tm.bLastGrpFtrPrinted;
    	
    	if(bRePrintHdrs) {
    		if(erw.tm.pageHdrPending) {
		    			try {
		    				erw.tm.forcePrintPageHdr(erw);	
		    			} catch(Exception ee){/*Ignore */}
			}
			for(int i=0;i<=l;i++) {
				Zone z=(Zone)erw.tm.Ids.get(ids.elementAt(i));
				if(z.getPrintOnEveryPage()) {
					erw.Printer.rePrintZone(erw,z.getID());
				}
			}
  		}
    }

    public boolean printZone(ERW erw,TmplMgr tmpl) throws StopPrinting {
	    tm=tmpl;
	    // Prints all fields at once, without room checks or page breaks.
	    return internallyPrintZone(erw,Fields);
    }
	/**
	 * The Fields parameter hides the member field: printResizingZone passes only the fields
	 * printable in the current pass.
	 */
	private boolean internallyPrintZone(ERW erw,Vector Fields) throws StopPrinting {

		// Actions left from the previous print of this zone are cleared first, then the scripts of
		// objects above the zone run for their back references.
		tm.clearActionsForID(this.Id.toString());

		boolean bVisibleCosOfScripting=true; boolean skippageafter=false;

		Vector vO = tm.getObjectsAboveZoneForBWRefsInScripting(this.Id.toString());
		for(int i=0;i<vO.size();i++){
			String sO = (String)vO.elementAt(i);
			Object o = erw.tm.Ids.get(sO);
			tm.executeScriptsForBRAction(o,this.Id.toString()); 			
		}

		erw.tm.executeAllScripts(this);
		
		// first the zone's scripts ... then the fields'
		for(int i=0;i<Fields.size();i++) 
			 erw.tm.executeAllScripts((Fld)Fields.elementAt(i));
		
		boolean printInnermostColumn=true;
		Fld tf;Bounds bt;
		int fsize;
		
		double shiftx=0;
		Fld f;
		int i=0;
		
		// Only a non-empty repeating column list replaces vcbreaks; an empty one leaves the
		// previous value.
		if(XternDataReg!= null && XternDataReg instanceof CrossTabMatrix && ((CrossTabMatrix)XternDataReg).repeatingCols.size()>0){
			vcbreaks=((CrossTabMatrix)XternDataReg).repeatingCols;
		}

		// Zone output starts only at column 0, so the column prints of a columnar row share one
		// started zone and one fill color. A Boolean script action stored under the id plus
		// ".VISIBLE" can hide the zone.
		if(currentPrintingColumn==0) {
			if(llFillColors!=null && bChangeZoneColor) {
				if(nCurrentFillColor==null)
					nCurrentFillColor=llFillColors.getRoot();
				if(nCurrentFillColor!=null) {
					this.FillColor=(Color) nCurrentFillColor.getObject();
					nCurrentFillColor=nCurrentFillColor.getNext();
				}
			}
			// check scripting actions
			Object o = tm.pCFActions.get(String.valueOf(Id).concat(".VISIBLE"));
			if(o != null)
				bVisibleCosOfScripting = ((Boolean)o).booleanValue();
			
			erw.Printer.zonePrintingStarts(erw, this.Id , bVisibleCosOfScripting && Visible, this.FillColor, null/*Default*/);
			extraProperties=new Properties();
		}
		
		int noOfColumnsAcross=getNoOfColumnsAcross();
		// A group footer (type 2) first closes any half-filled row of the detail zone; bFtrPrinted
		// becomes true for footers and false for headers.
		if(this instanceof GroupHdrFtr ){
			if(((GroupHdrFtr)this).getType()==2) {
				Section s=(Section) tm.Ids.get(getParent());
				Zone z=s.getDetailZone();
				if(z!=null)
					z.resetCurrentPrintingColumn(erw);
			}
			//Set the footer printed flag as per the group type
			GroupHdrFtr ghf=((GroupHdrFtr)this);			
			ghf.bFtrPrinted=ghf.getType()==2;
		}
		
		
		if(Visible && bVisibleCosOfScripting /**It can be invisible due to scripts */ ) {
			if(XternDataReg!= null && XternDataReg instanceof CrossTabMatrix) {
				CrossTabMatrix ctTemp=(CrossTabMatrix) XternDataReg;
				Vector vTemp=ctTemp.getTempFields();
    			  
				for(int fTemp=0;fTemp<vTemp.size();fTemp++) {
					Fld ftemp=(Fld)vTemp.elementAt(fTemp);
					Bounds bt1=ftemp.getBounds();
					// Temp fields are stretched to this zone's height only while they print, then
					// get their own bounds back.
					ftemp.setBounds(new Bounds(bt1.x,bt1.y, bt1.width,getZoneHeight()));
					ftemp.printObject(erw);
					ftemp.setBounds(bt1);
				}
				ctTemp.clearTempFields();

			}	
			fsize=Fields.size();
			
			for(i=0;i<fsize;i++) {
				f=(Fld)Fields.elementAt(i);
				// In a columnar section a group header or footer is printed in every column at
				// x+maxX*n; with maxX 2.5 and 3 columns the field prints at x, x+2.5 and x+5.
				// Other zones print once, in currentPrintingColumn. The runtime bounds are
				// restored after each field.
				if (noOfColumnsAcross>0) {
					Section s=(Section) tm.Ids.get(getParent());
					Bounds b=f.getBounds();
					Bounds bRuntimeBounds=f.getRuntimeBounds();
					tf=f;
					
					if(this instanceof GroupHdrFtr) {
						tf.printObject(erw);
						
						shiftx=s.getMaxX();					
						for(int n=1;n<noOfColumnsAcross;n++) {
							// Set the X coordinate as per the column being printed
							bt=bRuntimeBounds==null?b:bRuntimeBounds;
							tf.setRuntimeBounds(new Bounds(bt.x + (shiftx*n), bt.y, bt.width, bt.height));
							tf.printObject(erw);
						}
						f.setRuntimeBounds(bRuntimeBounds);
					} else {
						
							bt=bRuntimeBounds==null?b:bRuntimeBounds;
							shiftx=s.getMaxX() * this.currentPrintingColumn;
							tf.setRuntimeBounds(new Bounds(bt.x + shiftx, bt.y, bt.width, bt.height));
							tf.printObject(erw);
							f.setRuntimeBounds(bRuntimeBounds);							
					}
				} else {
					f.printObject(erw);
				}
	    /**         
    		 * This code is for verticalCell attr. of CrossTab.
    		 */
	        	if(printInnermostColumn && f.columnStatus==1 && vcbreaks!=null) {
	        		printInnermostColumn=false;
	        		tf=null;bt=null;
	        		//this might be a rectangle field thats is embedded in a cbreakfld
	        		//so get the cbreakfld and print it instead of the extracted one
	        		for(int cbreakno=0;cbreakno<vcbreaks.size();cbreakno++){
	        			tf=(Fld) vcbreaks.elementAt(cbreakno);
	        			bt=tf.getBounds();
	        			tf.NewVal=f.NewVal;
	        			tf.setBounds(new Bounds(bt.x, f.getBounds().y, f.getBounds().width,f.getBounds().height));
	        			tf.printObject(erw);
	        		}
	        	}

			}
    	
    	/** This code is for verticalCell attr. of CrossTab end **/

			if(getForceNewPageAfterPrinting()) skippageafter=true;

			// Draws every grid listing this zone; form reports always pass bSkip as true. When
			// shiftx>0 a shifted copy is drawn, moved by resolution*shiftx template units, and if
			// copying throws, the original grid is drawn instead.
			for(int j=0;j<erw.tm.vAGrids.size();j++) {
				AsyncGrid ag=(AsyncGrid)erw.tm.vAGrids.elementAt(j);
				boolean bSkip = tm.isFormReport() ? true : ag.isSuppressedWhilePrinting();
				Vector v=ag.getZones();
				if(v.contains(Id)) {
					//for crosstab and repeating group
					if(shiftx>0) {
						try {
							int ishiftX=0;
							//for groups' headers and footers
							if(this instanceof GroupHdrFtr) {
								for(int n=0;n<noOfColumnsAcross;n++) {
									ishiftX=(int)(tm.getTemplateResolution() * (shiftx * n));
									AsyncGrid agnew=new AsyncGrid(null,ag.getMinX()+ishiftX,ag.getMinY(),ag.getMaxX()-ag.getMinX(),ag.getMaxY()-ag.getMinY());
									Hashtable ht=ag.getSegments();
									Enumeration e=ht.elements();
									while(e.hasMoreElements()) {
										AsyncLine al=(AsyncLine) e.nextElement();
										AsyncLine alnew=new AsyncLine(al.getX()+ishiftX, al.getY() ,al.getLength(), al.getType());
										alnew.setEdge(al.getEdgeStyle(),al.getEdgeColor());
										agnew.addSegment(alnew);
									}
									
									erw.Printer.drawGrid(erw, agnew, getYCor(), getZoneHeight(),bSkip);
								}								
							} else {
								ishiftX=(int)(tm.getTemplateResolution() * shiftx);
								/**
								 * Create the desired AGrid(not currently existing in the TmplMgr)
								 * Make a new Asnyc Grid with x-cor + shiftx
								 */
								AsyncGrid agnew=new AsyncGrid(null,ag.getMinX()+ishiftX,ag.getMinY(),ag.getMaxX()-ag.getMinX(),ag.getMaxY()-ag.getMinY());
								Hashtable ht=ag.getSegments();
								Enumeration e=ht.elements();
								while(e.hasMoreElements()) {
									AsyncLine al=(AsyncLine) e.nextElement();
									AsyncLine alnew=new AsyncLine(al.getX()+ishiftX, al.getY() ,al.getLength(), al.getType());
									alnew.setEdge(al.getEdgeStyle(),al.getEdgeColor());
									agnew.addSegment(alnew);
								}
								erw.Printer.drawGrid(erw, agnew, getYCor(), getZoneHeight(),bSkip);
							}
						}catch(Exception ex){
							erw.Printer.drawGrid(erw, ag, getYCor(), getZoneHeight(),bSkip);
						}
					}
					else
						erw.Printer.drawGrid(erw, ag, getYCor(), getZoneHeight(),bSkip);
					}
				}
			} // if visible

		// Advances the column and wraps it; with 3 across it goes 0, 1, 2, 0, and zonePrintingEnds
		// runs only when it returns to 0. Group zones never advance it, since they fill all
		// columns in one call.
		if(Fields.size()>0 && noOfColumnsAcross>0 && !(this instanceof GroupHdrFtr) ) {
			currentPrintingColumn++;
			if(currentPrintingColumn==noOfColumnsAcross)
				currentPrintingColumn=0;	//reset
		}

		//empty recordset message
		if(getParent()!=null){
			Section s=(Section)erw.tm.Ids.get(getParent());			
			if(s!=null){
				if(s.getDetailZone()==this && s.getSectionHasEmptyResultset() && s.getEmptyResultsetMessage()!=null ){
					double controlWidth=erw.tm.getPageWidth()-erw.tm.getPageMargins().x-erw.tm.getPageMargins().y-2;
					erw.Printer.drawString(erw, "EMPTY_RESULTSET",s.getEmptyResultsetMessage(),
					new Bounds(1,s.getDetailZone().getZoneHeight()/4,controlWidth,s.getDetailZone().getZoneHeight()/2),
					new ESLFont(Globals.getDefaultFont()),null ,Color.red,
					false,false,0,96/*static resolution*/,
					null,false,false,1);
				}
			}
		}
	
		if(currentPrintingColumn==0) {
			erw.Printer.zonePrintingEnds(erw, this.Id , getZoneHeight(), bVisibleCosOfScripting && Visible);
			//If this is a group header or a footer, check whether
			//it should be reprinted on the next page.
			updateReprintHdrCondition(erw);
		}
		// Only visible zones become the most recently printed zone, which the crosstab check in
		// printObject compares against.
		if(Visible)
			tm.setMRPrintedZone(Id);
		return skippageafter;
	}

    /**
     * Counts how many section widths fit in the page width less the two margin values. For
     * example, width 8.5 with margins 0.5 and 0.5 and maxX 2.4 gives 7.5/2.4 = 3.125, truncated to
     * 3. Non-columnar or parentless zones give 0.
     */
    private int getNoOfColumnsAcross() {
	if(getParent()!=null) {
		Section s=(Section)tm.Ids.get(getParent());
		if(s!=null) {
			if(s.getColumnar()) {
				double pageWidth=tm.getPageWidth();
				Bounds pageMargins=tm.getPageMargins();
				pageWidth-=(pageMargins.x + pageMargins.y);
				return (int) (pageWidth / s.getMaxX());
			}
		}
	}

	return 0;
    }

    /**
     * Ends a zone output left open by a row that did not fill every column, so the next band
     * starts at column 0.
     */
    void resetCurrentPrintingColumn(ERW erw) throws StopPrinting {
        if(currentPrintingColumn!=0) {
            erw.Printer.zonePrintingEnds(erw, this.Id , getZoneHeight(), Visible);
            updateReprintHdrCondition(erw);
            this.currentPrintingColumn=0;
        }
    }

	/**
	 * Sets the list of fill colors used in turn for the zone background.
	 */
	void setMultiFillColors(LinkList llColors){
		// Only the list is replaced; the rotating cursor keeps pointing into the old list until it
		// runs off its end.
		llFillColors=llColors;
	}
	
	LinkList getMultiFillColors(){
		return llFillColors;
	}

	boolean continuePrintingZone() {
		return bContinuePrintingZone;
	}

	void setContinuePrintingZone(boolean bContinuePrintingZone) {
		this.bContinuePrintingZone=bContinuePrintingZone;
	}
	/**
	 * Prints the zone in passes until every field completes. Each pass sets the runtime height to
	 * the lowest field bottom found by getPrintableFields, checks the room, prints the printable
	 * fields, removes those that completed, and recomputes the printable set from the rest.
	 */
	private void printResizingZone(ERW erw,TmplMgr tm) throws StopPrinting {
		Vector vBaseFields=ZoneLayoutManager.createDependencies(this.Fields);
		Vector vPrintable=getPrintableFields(erw,tm,vBaseFields, null);
		boolean printedOnce=false;
		
		boolean skippageafter=false;
		bChangeZoneColor=true;		
		while(vPrintable.size()>0){

	   		runtimeZoneHeight=dMaxZoneY;		
       			
			if(!erw.Printer.hasRoomForZone(erw,Id, isCrosstab()?this.getZoneHeight():getActualZoneHeight(), tm.getPageFooterHeight())
		         && tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
				tm.printPageFtr(erw);
				tm.printPageHdr(erw);
	            printParentHdrsIfMarked(erw);
	                    
			}
				// The second room check uses the effective height, and runs only when it equals
				// the design height.
				if(this.getActualZoneHeight()==this.getZoneHeight()
				&& !erw.Printer.hasRoomForZone(erw,Id, this.getZoneHeight(), tm.getPageFooterHeight())
		         && tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
				tm.printPageFtr(erw);
				tm.printPageHdr(erw);
	            printParentHdrsIfMarked(erw);
	                    
			}		

			skippageafter= internallyPrintZone(erw,vPrintable);									
							
			// After printing, a page break follows at once if another instance of the zone would
			// not fit, except for page and report zones.
			if(!erw.Printer.hasRoomForZone(erw,Id, isCrosstab()?this.getZoneHeight():getActualZoneHeight()  , tm.getPageFooterHeight()) && tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
				tm.printPageFtr(erw);
				tm.printPageHdr(erw);
	            printParentHdrsIfMarked(erw);
	                    
            	}
			
			if(tm.PageFtr==this && !skippageafter){
                
                    tm.setMRPrintedZone(this.Id);
                    tm.skipPage(erw);
                    
            }   
            if(skippageafter){
				   if(tm.PageFtr==this) 
				   	tm.skipPage(erw);
				   else if(tm.ReportFtr!=this && tm.PageFtr!=this && tm.PageHdr!=this){
				   	 tm.printPageFtr(erw);
					 tm.printPageHdr(erw);
	                 printParentHdrsIfMarked(erw);
				   }
            }
 
			// Completed fields lose their runtime bounds so the next print starts from design
			// bounds; m is stepped back so the element shifted into the removed slot is not
			// skipped.
			for(int m=0;m<vPrintable.size();m++){
					Fld f=(Fld)vPrintable.elementAt(m);
					if (f.completedPrinting()){
						f.setRuntimeBounds(null);
						vPrintable.removeElementAt(m);
						m--;
					}
			}
			// Cleared so the next getPrintableFields measures only the remaining fields.
			dMaxZoneY=-1.0;
			printedOnce=true;
			vPrintable=getPrintableFields(erw,tm,vPrintable,null);
			bChangeZoneColor=false;
		}
	
		// A page footer with nothing printable still ends the page.
		if(tm.PageFtr==this && !skippageafter && !printedOnce){
                   tm.setMRPrintedZone(this.Id);
                   tm.skipPage(erw);
            	}
	
		tm.resetFormulae(Id);
		bChangeZoneColor=true;
			
		
	}
	
	/**
	 * Single-pass print: room checks, one internallyPrintZone call, then page handling. A page
	 * footer always ends the page exactly once, and a zone forcing a new page afterwards gets
	 * footer and header unless it is a report footer or a page header.
	 */
	private void printNormalZone(ERW erw,TmplMgr tm) throws StopPrinting {
		if(!erw.Printer.hasRoomForZone(erw,Id, isCrosstab()?this.getZoneHeight():getActualZoneHeight()  ,  tm.getPageFooterHeight())
		&& tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
			tm.printPageFtr(erw);
			tm.printPageHdr(erw);
	        printParentHdrsIfMarked(erw);
	                    
        	}

		boolean skippageafter=false;
		if(this.getActualZoneHeight()==this.getZoneHeight()
		&& !erw.Printer.hasRoomForZone(erw,Id, this.getZoneHeight()  ,  tm.getPageFooterHeight())
	        && tm.PageFtr!=this && tm.ReportFtr!=this && tm.PageHdr!=this){
			tm.printPageFtr(erw);
			tm.printPageHdr(erw);
	        printParentHdrsIfMarked(erw);
	                    
        	}
			
		skippageafter=internallyPrintZone(erw,Fields);
		tm.resetFormulae(Id);
		bChangeZoneColor=true;

		if(tm.PageFtr==this && !skippageafter){
                   
                    tm.setMRPrintedZone(this.Id);
                    tm.skipPage(erw);
                    
                }   
			
   	    if(skippageafter){
			   if(tm.PageFtr==this) 
				   	tm.skipPage(erw);
				else if(tm.ReportFtr!=this && tm.PageFtr!=this && tm.PageHdr!=this){
				   	 tm.printPageFtr(erw);
					 tm.printPageHdr(erw);
	                 printParentHdrsIfMarked(erw);
				}
           }
	
	}


	/**
	 * Lowest bottom edge y+height of the fields positioned by getPrintableFields; -1 means none
	 * has been measured.
	 */
	double dMaxZoneY=-1;
	/**
	 * Takes each base field whose parents are all processed and places it below its last printed
	 * parent, keeping the design gap. A parent at design y 1 and height 0.5 with a child at 1.7
	 * gives an offset of 0.2, so a parent now at y 1 and height 1.3 puts the child at 2.5. Its
	 * height becomes its preferred height, dependents are added recursively while page space
	 * remains, and duplicates are skipped.
	 */
	private Vector getPrintableFields(ERW erw,TmplMgr tm,Vector vBaseFields,Fld fParent) {
		
		Vector vPrintable=new Vector();
		tm.getPageMargins();
		double templateResolution=tm.getTemplateResolution();
		for(int n=0;n<vBaseFields.size();n++){
			Fld f=(Fld)vBaseFields.elementAt(n);
			if(f.allParentsProcessed()){
				
				Bounds b = f.getRuntimeBounds() != null?f.getRuntimeBounds():f.getBounds();
				fParent=f.getLastPrintedParent();
				
				double dPreferredHeight=0.0;
				if(fParent != null){
					Bounds bParent=fParent.getRuntimeBounds() != null?fParent.getRuntimeBounds():fParent.getBounds();
					Bounds bOriginalParent=fParent.getBounds();
					Bounds bOriginal=f.getBounds();				
					double dOffset=bOriginal.y-(bOriginalParent.y+bOriginalParent.height);
					b.y=bParent.y+bParent.height+dOffset;
					f.setRuntimeBounds(b);
					
				}
				dPreferredHeight=f.getPreferedHeight(templateResolution);
				b.height=dPreferredHeight;
				f.setRuntimeBounds(b);
				if(vPrintable.indexOf(f)<0 )
					vPrintable.addElement(f);

				if(f.isSpaceLeftOnPage()){
					Vector vPrintableDependencies=getPrintableFields(erw,tm,f.getDependencies(),f);
					for(int m=0;m<vPrintableDependencies.size();m++){
						if(vPrintable.indexOf(vPrintableDependencies.elementAt(m))<0)
							vPrintable.addElement(vPrintableDependencies.elementAt(m));
					}
				}
				if(dMaxZoneY<(b.y+b.height))
					dMaxZoneY=b.y+b.height;

			}
		}
		return vPrintable;
	}
}
