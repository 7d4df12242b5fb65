package com.gardalia.erw.client.chartrender;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

public class ChartRender {
	ESLFont fCaption	= new ESLFont("Helvetica",3,20);
	ESLFont fRuler	= new ESLFont("TimesRoman",2,12);
	ESLFont fValue	= new ESLFont("TimesRoman",2,12);
	ESLFont fTitle	= new ESLFont("TimesRoman",3,36);
	ESLFont fLegend = new ESLFont("TimesRoman",1,12);
	
	DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
	DecimalFormat dfValue = new DecimalFormat(sdfValue);
	
	FontMetrics fmCaption	= null;
	FontMetrics fmRuler		= null;
	FontMetrics fmValue		= null;
	FontMetrics fmTitle		= null;
	FontMetrics fmLegend	= null;
	
	Color	cGridColor		= Color.lightGray;
	Color	cOutline		= Color.black;
	Color	cChartBkColor	= new Color(255,255,224);
	Color	cBkColor		= Color.white;

	Color[] cSeriesColor = null;
	Component cRender	=	null;
	
	String	sXCaption = "Months";
	String	sYCaption = "Volume";
	String[] sXLabel = null;
	String	sTitle = "ECS - Sales For 1997";
	String[] sSeries = null;
	
	boolean bXGridLines = true;
	boolean bYGridLines = true;
	boolean bShowLegend = true;
	boolean bShowValues = true;
	boolean bTitle = true;
	boolean bCaptions = true;

	boolean bVertTextForX = false;
	Vector	AllData = new Vector(0);
	int 	nOfItems = 0;
	int 	nOfSeries = 1;
	
	/**
	 * Draws the bar chart into r. Each of the first nOfSeries entries in AllData must be a
	 * double[] of exactly nOfItems values, or a RuntimeException is thrown. The font metrics must
	 * be set first, and sSeries and cSeriesColor need one entry per series.
	 */
	public void ES144(Graphics gr,Rectangle r) {
		if(nOfItems <=0) { showNoDataMsg(gr,r); return; }
		// Clips a copy so the caller's Graphics keeps its own clip.
		Graphics g = gr.create();
		g.clipRect(r.x, r.y, r.width, r.height);
		boolean foundAxis=false;
		int XAxis=0, YAxis=0;
		double YScale = 0.0D;
		int x=0, y=0, w=0, h=0, Right=0, Top=0;
		Top = r.y + ( bTitle? fmTitle.getHeight()+5 : 5);
		if(bShowLegend) {
			x =fmLegend.stringWidth(sSeries[0]);
			for(int j=0;j<nOfSeries;j++) {
				w = fmLegend.stringWidth(sSeries[j]);
				if(w>x)x=w;
			}
			// The legend column is the widest series name plus 45 px, which covers the 20 px
			// swatch and the padding around it.
			x+=45;
		} else {
			x = 25;
		}
		Right = x;
		w = r.width - Right;
		double[] dEXTRACT = new double[nOfItems];
		// Min and max start from the first value of series 0, not from zero.
		double dMaxValue = ((double[])AllData.elementAt(0))[0];
		double dMinValue = ((double[])AllData.elementAt(0))[0];
		for(int j=0;j<nOfSeries;j++) {
			dEXTRACT = (double[]) AllData.elementAt(j);
			if(dEXTRACT.length != nOfItems) throw new RuntimeException(
					GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " "
					+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j+1) + ", "
					+ GlobalResources.ERW_ONLY + dEXTRACT.length + " "
					+ GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			for(int i=0;i<nOfItems;i++) {
				if(dMaxValue<dEXTRACT[i]) dMaxValue = dEXTRACT[i];
				if(dMinValue>dEXTRACT[i]) dMinValue = dEXTRACT[i];
			}
		}
		if(dMinValue>=0) {
			// With no negative values the X labels sit below the plot, so a ruler line of height
			// is reserved for them.
			y = fmRuler.getHeight() + ( bCaptions ? (fmCaption.getHeight() + 5) : 5);
		} else {
			y = ( bCaptions ? (fmCaption.getHeight() + 5) : 5);
		}
		h = r.height - ( bTitle? fmTitle.getHeight()+5 : 5) - 3;
		int iTEMP;
	    // The step is the decade of the larger magnitude. For example, max 450 gives log10 ≈ 2.65,
	    // so the step is 100, dMAX is 500 and there are 5 divisions.
	    if(dMaxValue > -dMinValue) iTEMP = (int)(Math.log(dMaxValue)/Math.log((double)10));
	    else iTEMP = (int)(Math.log(-dMinValue)/Math.log((double)10));
	    YScale = Math.pow((double)10,(double)iTEMP);
	    double dMAX = (int)(dMaxValue/YScale)*YScale + YScale;
	    if(dMAX<0)dMAX=0.0;
	    double dMIN = (int)(dMinValue/YScale)*YScale;
	    // A negative minimum is pushed one more step down. For example, -250 with step 100 gives
	    // -200 - 100 = -300.
	    if(dMinValue<0)dMIN-=YScale;
	    if(dMIN>0)dMIN=0.0;
	    int nTotalDivisions = (int)((dMAX - dMIN)/YScale);
	    String sTEMP = null;
	    // The label is measured with a minus sign, so the ruler column fits the widest label at
	    // either end.
	    if(dMAX > -dMIN) sTEMP = dfRuler.format(-dMAX);
	    else sTEMP = dfRuler.format(dMIN);
	    x=fmRuler.stringWidth(sTEMP) + r.x + 10;
	    w = r.width - Right - (x-r.x);   
	    x+=bCaptions?fmCaption.getHeight():0;
	    w-=bCaptions?fmCaption.getHeight():0;
	    int OldTotal = 0;
	    if(h<0) h=0;
	    if(y<0) y=0;
	    // Coarsen the scale until every ruler label fits vertically
	    while(fmRuler.getHeight() * (nTotalDivisions + 1) > h-y) {
			// The step grows by 2 or 2.5 depending on whether the current division count is even.
			if(nTotalDivisions%2==0) YScale*=2;
	    	else YScale*=2.5;
	    	dMAX = (int)(dMaxValue/YScale)*YScale + YScale;
	    	if(dMAX<0)dMAX=0.0;
	    	dMIN = (int)(dMinValue/YScale)*YScale;
	    	if(dMinValue<0)dMIN-=YScale;
	    	if(dMIN>0)dMIN=0.0;
	    	nTotalDivisions = (int)((dMAX - dMIN)/YScale);
	    }
	    // If the range comes out empty, a fixed -3..3 ruler in unit steps is used.
	    if(nTotalDivisions==0) {
		   	nTotalDivisions = 6;
	    	dMAX = 3.0D;
	    	dMIN = -3.0D;
	    	YScale = 1.0D;
	    }
	    while((h-y)%nTotalDivisions!=0)y++;
	    // Narrows the plot from the left until every item gets an equal integer slot.
	    while(w%nOfItems!=0) {x++;w--;}
	    int iWidthOfBar = w / nOfItems;
	    // For example, a 100 px slot with 2 series gives 100 / 3.5 = 28 px per bar. What is left
	    // becomes the gaps.
	    int iWidthOfEach = (int) ((float)iWidthOfBar / (float)(nOfSeries + 1.5));
	    
	    g.setFont(fRuler.getFont());
	    g.setColor(cBkColor);
	    g.fillRect(r.x,r.y,r.width,r.height);
	    g.setColor(cChartBkColor);
	    g.fillRect(x,Top,w,h-y);
	    g.setColor(cOutline);
	    g.drawLine(x,Top,x,Top+h-y);
	    g.drawRect(r.x,r.y,r.width-1,r.height-1);
	    double dTEMP = dMAX;
	    // Ticks run from dMAX down in YScale steps, with both ends included.
	    for(int i=0;i<nTotalDivisions+1;i++) {
		    sTEMP = dfRuler.format(dTEMP);
	    	if(bYGridLines)
	    		if(i>0) {
			    	g.setColor(cGridColor);
			    	ESLStaticFuncs.DDALine(g,
			    			x+1,
			    			Top + i * (h-y) / nTotalDivisions,
			    			x+w-1,
			    			Top + i * (h-y) / nTotalDivisions,
			    			1);
	    		}
		    int x1 = x - fmRuler.stringWidth(sTEMP) - 10;
		    int w1 = fmRuler.stringWidth(sTEMP) + 10;
	    	Rectangle rRuler = new Rectangle(
	    			x1-5,
	    			Top + i * ((h-y) / nTotalDivisions) - (fmRuler.getHeight()/2),
	    			w1,
		    		fmRuler.getHeight());
	    	ESLStaticFuncs.showMessage(g,rRuler,
	    			fRuler.GetForeground(),
	    			fRuler.GetBackground(),
	    			fRuler.getFont(),
	    			sTEMP,
	    			64,
	    			fRuler.GetUnderline(),
	    			fRuler.GetStrikeout(),
	    			false,false);
   			g.setColor(cOutline);
    		g.drawLine(
    				x-3,
    				Top + i * (h-y) / nTotalDivisions,
    				x,
    				Top + i * (h-y) / nTotalDivisions);
    		// The horizontal axis goes where the ruler crosses zero
    		if(dTEMP<=0 && !foundAxis) {
    			foundAxis=true;
    			if(dTEMP==0) YAxis = Top + i * ((h-y) / nTotalDivisions);
    			else YAxis = Top + (int)(((i-1)*((h-y) / nTotalDivisions))  + (((dTEMP+YScale)/YScale)) * ((h-y) / nTotalDivisions) );
   			}
    		dTEMP = dTEMP - YScale;
		}
	    g.drawLine(x,YAxis,x+w,YAxis);
	    if(bXGridLines) 
		    for(int i=0;i<nOfItems;i++) {
	    		if(i>0) {
			    	g.setColor(Color.lightGray);
			    	ESLStaticFuncs.DDALine(g,
			    			x+i*iWidthOfBar,
			    			Top + 1,
			    			x+i*iWidthOfBar,
			    			Top + (h-y)-1,
			    			1);
	    		}
	    	}
	    if(bTitle) {
	    	int w1 = fmTitle.stringWidth(sTitle) + 5;
	    	int x1 = x +((w-w1)/2);
	    	Rectangle rTitle = new Rectangle(x1,r.y+3,w1,fmTitle.getHeight());
			ESLStaticFuncs.showMessage(g,rTitle,
					fTitle.GetForeground(),
					fTitle.GetBackground(),
					fTitle.getFont(),
					sTitle,
					64,
					fTitle.GetUnderline(),
					fTitle.GetStrikeout(),
					false,false);
	    }
	    if(bCaptions) {
	    	int iMoveLower=2;
	    	if(dMinValue>=0) iMoveLower+=fmRuler.getHeight();
	    	int w1 = fmTitle.stringWidth(sXCaption) + 5;
	    	int x1 = x + ((w-w1)/2);
	    	Rectangle rCaption = new Rectangle(x1,iMoveLower+Top + (h-y)+1,w1,fmCaption.getHeight());
	    	ESLStaticFuncs.showMessage(g,rCaption,
	    			fCaption.GetForeground(),
	    			fCaption.GetBackground(),
	    			fCaption.getFont(),
	    			sXCaption,
	    			64,
	    			fCaption.GetUnderline(),
	    			fCaption.GetStrikeout(),
	    			false,false);
	    	Image img = ES380(fCaption,fmCaption,sYCaption,false);
			if(fCaption.getBackground() == null) {
				img = ESLStaticFuncs.makeColorTransparent(img,cBkColor);
			}
			int imgh = img.getHeight(cRender);
			g.drawImage(img,r.x+3,Top+(h-imgh)/2,cRender);
	    }
	    Point p = new Point(0,0);
	    for(int j=0;j<nOfSeries;j++) {
	    	dEXTRACT = (double[]) AllData.elementAt(j);
	    	for(int i=0;i<nOfItems;i++) {
		    	// Bar height is the value in steps times pixels per step, so negative values give
		    	// a negative height.
		    	int iValue = (int)(dEXTRACT[i] / YScale * ((h-y) / nTotalDivisions));
		    	// Series j starts (j + 0.75) bar widths into its item slot.
		    	int TempX = (int)(x+i*iWidthOfBar+(j+0.75)*(iWidthOfEach));
		    	int TempY = YAxis-iValue;
		    	p.x = TempX;
		    	p.y = TempY;
		    	ES141(p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);
	    	}
	    }  
	    for(int i=0;i<nOfItems;i++) {
		    g.setColor(cOutline);
		    g.drawLine(x+i*iWidthOfBar,
		    		YAxis,
		    		x+i*iWidthOfBar,
		    		YAxis+3);
		    int iLabelWidth = fmRuler.stringWidth(sXLabel[i]);
		    Rectangle rRuler = new Rectangle(x+i*iWidthOfBar,
		    		YAxis+2,
		    		iWidthOfBar,
		    		fmRuler.getHeight());
		    if(bVertTextForX == false) {
		    	ESLStaticFuncs.showMessage(g,rRuler,
		    			fRuler.GetForeground(),
		    			fRuler.GetBackground(),
		    			fRuler.getFont(),
		    			sXLabel[i],
		    			64,
		    			fRuler.GetUnderline(),
		    			fRuler.GetStrikeout(),
		    			false,false);
		    } else {
				Image img = ES380(fRuler,fmRuler,sXLabel[i],false);
				if(fRuler.getBackground() == null) {
					if(dMinValue>=0)
						img = ESLStaticFuncs.makeColorTransparent(img,cChartBkColor);
					else 
						img = ESLStaticFuncs.makeColorTransparent(img,cBkColor);
				}
				int imgh = img.getHeight(cRender);
				g.drawImage(img,rRuler.x+(iWidthOfBar/2)-(fmRuler.getHeight()/2),rRuler.y,cRender);
		    }	    		
	    }
	    if(bShowValues) for(int j=0;j<nOfSeries;j++) {
	    	dEXTRACT = (double[]) AllData.elementAt(j);
	    	for(int i=0;i<nOfItems;i++) {
		    	int iValue = (int)(dEXTRACT[i] / YScale * ((h-y) / nTotalDivisions));
		    	int TempX = (int)(x+i*iWidthOfBar+(j+0.6)*(iWidthOfEach));
		    	int TempY = YAxis-iValue;
		    	p.x = TempX;
		    	p.y = TempY;
	    		sTEMP = dfValue.format(dEXTRACT[i]);
		    	Rectangle rValue = new Rectangle(
		    			p.x + (iWidthOfEach - fmValue.stringWidth(sTEMP))/2-2,
		    			( dEXTRACT[i] > 0 ? p.y - 1 - fmValue.getHeight() : p.y + 2 ),
		    			fmValue.stringWidth(sTEMP)+10,
		    			fmValue.getHeight());
	    		ESLStaticFuncs.showMessage(g,rValue,
	    				fValue.GetForeground(),
	        			fValue.GetBackground(),
	        			fValue.getFont(),
	        			sTEMP,
	        			64,
	        			fValue.GetUnderline(),
	        			fValue.GetStrikeout(),
	        			false,false);
	    	}
	    }
	    // The legend goes in the column reserved on the right and is drawn last.
	    if(!bShowLegend) return;
	    g.setFont(fLegend.getFont());
	    g.setColor((fLegend.GetBackground()!=null? fLegend.GetBackground() : Color.white));
	    g.fillRect(x+w+5,Top,Right-10,10+nOfSeries*fmLegend.getHeight());
	    g.setColor(cOutline);
	    g.drawRect(x+w+5,Top,Right-10,10+nOfSeries*fmLegend.getHeight());
	    for(int j=0;j<nOfSeries;j++) {
	    	g.setColor(cSeriesColor[j]);
	    	g.fillRect(x+w+10,Top + (j+1)*fmLegend.getHeight()-(fmLegend.getHeight()/2),20,
	    			fmLegend.getHeight()/2);
	    	g.setColor(cOutline);
	    	g.drawRect(x+w+10,Top + (j+1)*fmLegend.getHeight()-(fmLegend.getHeight()/2),20,
	    			fmLegend.getHeight()/2);
	    	g.setColor(fLegend.GetForeground());
	    	g.drawString(sSeries[j], x+w+35, Top + (j+1)*fmLegend.getHeight());
	    }
   }
}
