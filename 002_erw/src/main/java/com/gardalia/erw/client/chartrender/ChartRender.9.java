package com.gardalia.erw.client.chartrender;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Renders charts from AllData, which holds one double[] per series. The fm* metrics start null and
 * are used without checks, so they must be set before drawing.
 */
public class ChartRender {
	ESLFont 	fCaption=new ESLFont("Helvetica", Font.BOLD + Font.ITALIC, 20);
	ESLFont 	fRuler=new ESLFont("TimesRoman", Font.ITALIC, 12);
	ESLFont 	fValue=new ESLFont("TimesRoman", Font.ITALIC, 12);
	ESLFont 	fTitle=new ESLFont("TimesRoman", Font.BOLD + Font.ITALIC, 36);
	ESLFont 	fLegend=new ESLFont("TimesRoman", Font.BOLD, 12);
	DecimalFormat 	dfRuler = new DecimalFormat(sdfRuler); 		
	DecimalFormat 	dfValue = new DecimalFormat(sdfValue); 		
	FontMetrics 	fmCaption=null;
	FontMetrics 	fmRuler=null;
	FontMetrics 	fmValue=null;
	FontMetrics 	fmTitle=null, fmLegend=null;
	Color 		cGridColor=Color.lightGray, cOutline=Color.black, 
			cChartBkColor=new Color(255,255,224), cBkColor = Color.white;
	Color[] 	cSeriesColor= null;
	Component 	cRender=null;
	String 		sXCaption="Months", sYCaption="Volume", sXLabel[]=null, 
			sTitle ="Example Co - Sales For 1997", sSeries[]=null;
	boolean 	bXGridLines=true, bShowLegend=true, bShowValues=true, 
				bTitle=true, bCaptions=true, 
			bHorzText=false, bVertTextForX=false;
	Vector 		AllData=new Vector(0);
	int nOfItems=0, nOfSeries=1, sizeOfLabel=20;
	
	/**
	 * Draws 3D horizontal stacked bars; the flat form goes to ES155. With no items, only a message
	 * is shown.
	 */
	public void drawHorzStackedHistogram(Graphics gr, Rectangle r, boolean draw3D)	{
		if(!draw3D) { // call only 3D charts here
			ES155(gr, r);
			return;
		}
		if (nOfItems <= 0) { showNoDataMsg(gr, r); return; }
		//
		setMaxLabelSize();
        //
        Graphics g = gr.create();
        // Drawing goes through a copy clipped to r, so the caller's Graphics clip is left
        // unchanged.
        g.clipRect(r.x, r.y, r.width, r.height); //clip to not draw outside the rectangle.
        //
        boolean foundAxis = false;
        //
		int bevelDegreeAngle = 60;
        // At a depth of 30 px and 60 degrees, the bevel is 30*sin60 = 25.98, truncated to 25 px
        // high, and roughly 15 px wide.
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
        int bevelDepth = 30;
        int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
        int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));
        //
        double XScale=0;
		int x=0,y=0,h=0,w=0;
		int XAxis=0,YAxis=0,Top=0,Right=0,nTotalDivisions=0,Count=0,i=0,j=0,iValue=0;
		double dMAX=0,dMIN=0,dMaxValue=0,dMinValue=0;
		double dTEMP=0;
		String sTEMP=null;Rectangle rRuler=null, rTitle=null, rCaption=null, rValue=null;

		//Calc top position depending if title is used or not
		Top = (r.y + iBevelHeight) + ((bTitle)? fmTitle.getHeight()+5 : 5);
		if(bShowLegend)	{
			// Legend width is the widest series name plus 45 px for the swatch and padding.
			// sSeries needs at least nOfSeries entries.
			x= fmLegend.stringWidth(sSeries[0]);
			for(i=0;i< nOfSeries;i++) {
				int wS=fmLegend.stringWidth(sSeries[i]);
				if(wS>x) x=wS;
			}
			x += 45;
		}
		else x=25;
		Right=x; 
		w=r.width-Right - iBevelWidth;
		
		// Find Max/Min value
		double[] dEXTRACT = new double[nOfItems] ;
		double dUp=0, dDown=0;
		// The extremes start from the first value of series 0, not from zero. Zero is forced into
		// the range later through dMAX >= 0 and dMIN <= 0.
		dMaxValue =  ((double[])AllData.elementAt(0))[0]; 
		dMinValue =  ((double[])AllData.elementAt(0))[0]; 
		for(i=0;i<nOfItems;i++) {
			dUp=0; dDown=0; //reset it for each item.
			// we should keep adding the raised data values for all series, 
			// and find the biggest among all.
			for(j=0;j< nOfSeries;j++) {
				dEXTRACT = (double[])AllData.elementAt(j);
				// Every series must hold exactly nOfItems values. A short or long one throws
				// before anything is painted.
				if (dEXTRACT.length != nOfItems) { 
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
						+ nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
						+ (j+1) + ", " +GlobalResources.ERW_ONLY+ dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
				}
				// Positive values stack rightward in dUp and all others leftward in dDown. The
				// extremes are stacked totals, not single values.
				if(dEXTRACT[i]>0) { dUp=dUp+dEXTRACT[i]; } 
				else { dDown=dDown+dEXTRACT[i]; }
			}
			if( dMaxValue < dUp ) dMaxValue=dUp;
			if( dMinValue > dDown ) dMinValue=dDown;
		}
		//
		if (bCaptions) { 
			y = fmRuler.getHeight() + fmCaption.getHeight();
			if(dMinValue >= 0) x=fmRuler.getHeight()+fmCaption.getHeight();
			else x = fmCaption.getHeight() + 5;
		}
		else { 
			y = fmRuler.getHeight();
			if(dMinValue >= 0) x=fmRuler.getHeight();
			else x = 5;
		}
		// Height left after the title band and bevel, with a 3 px margin.
		h = r.height - iBevelHeight - ((bTitle)? fmTitle.getHeight()+5 : 5) - 3;
		//
		int iTEMP = 0;
		// The step is the power of ten of the larger magnitude, positive or negative. For example,
		// 3450 has log10 3.54, giving XScale 1000.
		if (dMaxValue > -dMinValue) { iTEMP = (int)(Math.log(dMaxValue) / Math.log(10)); } 
		else { iTEMP = (int)(Math.log(-dMinValue) / Math.log(10)); }
		XScale = Math.pow(10, iTEMP );
		//
		dMAX=(int)(dMaxValue / XScale )*XScale+XScale; // get +ve # and round it up.		
		if (dMAX < 0) dMAX = 0;
		// (int) truncates toward zero, so one extra step is subtracted for negatives. For example,
		// -1200 gives -1000 - 1000 = -2000, and with dMAX 5000 that makes 7 divisions.
		dMIN=(int)(dMinValue / XScale )*XScale; // get -ve # and round it 
		if(dMinValue<0) dMIN=dMIN-XScale; // up (round it towards - # line)
		if (dMIN > 0) dMIN = 0;
		nTotalDivisions=(int)((dMAX-dMIN) / XScale);
		//
		sTEMP=null; //reset it	
		if( dMAX > -dMIN ) { sTEMP=dfRuler.format(-dMAX); } 
		else sTEMP=dfRuler.format(dMIN);
		//
		x = fmRuler.getHeight() + r.x;

		//
		w = r.width - Right - (x - r.x);
		// Reserve the left margin for the caption column and horizontal labels.
		x+= (bCaptions)? fmCaption.getHeight():0; 
		w = w - ((bCaptions)? fmCaption.getHeight():0);
		if (bHorzText) { x+= sizeOfLabel; w = w - sizeOfLabel; }
		//
		int OldTotal=0;
		//check if they fit below and right of graph to show the ruler
		//if not adjust graph size
		if(h < 0) h=0;
		if(y < 0) y=0;
		// Widen the step until one ruler line per division fits into h-y, alternating x2 and x2.5
		// by the parity of the division count. For example, 1000 becomes 2000 or 2500, and the
		// bounds are recomputed from the unchanged data extremes.
		while(fmRuler.getHeight()*(nTotalDivisions+1) > (h-y) ) {
			if(nTotalDivisions % 2 ==0) XScale *= 2;
			else XScale *= 2.5;
			dMAX=(int)(dMaxValue / XScale )*XScale+XScale; // get +ve # and round it up.	
			if (dMAX < 0) dMAX = 0;
			dMIN=(int)(dMinValue / XScale )*XScale; // get -ve # and round it 
			if(dMinValue<0) dMIN=dMIN-XScale; // up (round it towards - # line)
			if (dMIN > 0) dMIN = 0;
			nTotalDivisions=(int)((dMAX-dMIN) / XScale); 
		}
		// if the range between min & max is 0, use a default one!
		if (nTotalDivisions == 0) { 
			// A collapsed range would give zero divisions and divide by zero below, so fall back
			// to -3..3 in unit steps.
			nTotalDivisions = 6;	dMAX = 3; dMIN = -3;	XScale = 1; 
		}
		//adjust so each group of bars and spacing perfectly sit between adjacent rulers
		while( (h - y) % nOfItems !=0 ) y++;
		// Shrink w and shift x right until w splits evenly into divisions, so every tick is a
		// whole pixel and the last lands at x+w. For example, w=503 with 7 divisions becomes w=497
		// and x moves 6 px right.
		while( w % nTotalDivisions !=0 ) {	w--; x++; }

		/*  Use these to calculate number of pixels between values
		*  iWidthOfBar = height between values for grid lines.
		*	iDivSize = length between divisions on ruler
		*/
		int iWidthOfBar = (h - y) / nOfItems;
		int iDivSize = w / nTotalDivisions;

		// Draw background for graph, ruler, and Captions
		g.setFont(fRuler.getFont());
		g.setColor(cBkColor);
		// Page background first, then the plot area, so later faces paint over both.
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(cChartBkColor);
		g.fillRect(x + iBevelWidth, Top - iBevelHeight, w, h - y );
		//
        int[] xXV = { x, x , x + iBevelWidth,  x + iBevelWidth }; 
        int[] yXV = { Top + ( h - y ), Top, Top - iBevelHeight, Top + ( h - y ) - iBevelHeight };
        g.fillPolygon(new Polygon(xXV, yXV, 4));
        g.setColor(cChartBkColor.darker());
        int[] xXH = { x, x + iBevelWidth, x + w + iBevelWidth, x + w };
        int[] yXH = { Top + ( h - y ), Top + ( h - y ) - iBevelHeight, Top + ( h - y ) - iBevelHeight, Top + ( h - y ) };
        g.fillPolygon(new Polygon(xXH, yXH, 4));
        g.setColor(cOutline);
        g.drawLine(x, Top + ( h - y ), x + w, Top + h - y );
		//
		dTEMP=dMIN;
		for(i=0;i<nTotalDivisions+1;i++) {
			sTEMP=dfRuler.format(dTEMP);
			if (bXGridLines) {
				g.setColor(cGridColor);
				// One line runs along the back wall and one recedes diagonally to the front edge.
				ESLStaticFuncs.DDALine(g, x+(i*(w / nTotalDivisions)) + iBevelWidth, Top + ( h - y ) - iBevelHeight, x+(i*(w / nTotalDivisions)) + iBevelWidth, Top  - iBevelHeight, 1);
				ESLStaticFuncs.DDALine(g, x+(i*(w / nTotalDivisions)) + iBevelWidth, Top + ( h - y ) - iBevelHeight, x+(i*(w / nTotalDivisions)), Top + ( h - y ), 1);
			}
			
			//draw Ruler
			int x1 = x+(i*iDivSize);
			int w1 = fmRuler.stringWidth(sTEMP)+10;
			rRuler=new Rectangle(
				x1, 
				Top + ( h - y ) + fmRuler.getHeight() / 2, w1, fmRuler.getHeight());
			if(bVertTextForX) {
				// if we draw vertical text, we need to use an image 
				// since we cant draw vertical strings.
		        Image img = ES380(fRuler, fmRuler, sTEMP, false);
				// A null background counts as transparent, and the image's backdrop colour is
				// keyed out. That is the chart colour when all values are non-negative, else the
				// page colour.
				if (fRuler.getBackground() == null) { // meaning transparent one...
					if(dMinValue >= 0) img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
					else img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);
				}
				img.getHeight(cRender);
				g.drawImage(img, rRuler.x, rRuler.y, cRender);
			} else {
				ESLStaticFuncs.showMessage( g, rRuler,
							fRuler.GetForeground(),
							fRuler.GetBackground(), 
							fRuler.getFont(), 
							sTEMP, 
							64,
							fRuler.GetUnderline(),
							fRuler.GetStrikeout(),
							false,
							false
				);
			}
			g.setColor(cOutline); 
			g.drawLine(x+i*iDivSize, Top+(h-y), x+i*iDivSize, Top+(h-y)+3);
			// YAxis is the pixel column of value 0. Because dMIN <= 0 <= dMAX, some tick reaches a
			// value >= 0, and the first one that does fixes the axis. The else branch interpolates
			// when floating additions step past 0.0 instead of hitting it.
			if ((dTEMP >=0) && (foundAxis == false)) {
				foundAxis = true;
				if (dTEMP == 0){
					YAxis = x + (i) * (w / nTotalDivisions);
				}
				else {
					YAxis = x + (int)(((i-1) * (w / nTotalDivisions)) + ((dTEMP + XScale)/XScale) * (w / nTotalDivisions));
				}
			} // if
			dTEMP=dTEMP+XScale;
		}
		//
		g.setColor(cChartBkColor.darker());
        int[] xBY = { YAxis, YAxis , YAxis + iBevelWidth,  YAxis + iBevelWidth }; 
        int[] yBY = { Top + ( h - y ), Top, Top - iBevelHeight, Top + ( h - y ) - iBevelHeight };
        g.fillPolygon(new Polygon(xBY, yBY, 4));
		g.setColor(cOutline);
        g.drawLine(YAxis, Top + ( h - y ),  YAxis + iBevelWidth, Top + ( h - y ) - iBevelHeight);
        g.drawLine(YAxis, Top + ( h - y ),  YAxis, Top);
        g.drawLine(x + iBevelWidth, Top + ( h - y ) - iBevelHeight,  x + iBevelWidth, Top - iBevelHeight);

		//draw Grid Lines (if selected)
		if(bXGridLines) {
			for(i=0;i<nOfItems;i++) {
				if(i>0) {
					g.setColor(Color.lightGray);
					// The band separators run from the zero axis to the right. The part left of
					// the axis is added only when negatives push YAxis off x.
					ESLStaticFuncs.DDALine(g, YAxis + iBevelWidth, Top+(i*iWidthOfBar)-iBevelHeight, x + w + iBevelWidth, Top+(i*iWidthOfBar)-iBevelHeight, 1);
					ESLStaticFuncs.DDALine(g, YAxis + iBevelWidth, Top+(i*iWidthOfBar)-iBevelHeight, YAxis, Top+(i*iWidthOfBar), 1);
					if (YAxis != x) {
						ESLStaticFuncs.DDALine(g, YAxis, Top+(i*iWidthOfBar)-iBevelHeight, x + iBevelWidth, Top+(i*iWidthOfBar)-iBevelHeight, 1);
						ESLStaticFuncs.DDALine(g, x + iBevelWidth, Top+(i*iWidthOfBar)-iBevelHeight, x, Top+(i*iWidthOfBar), 1);
					}
				}
			}
		}

		// Draw Title
		if (bTitle) {
			//adjust position of string so it is centered if tooo small
			int w1 = fmTitle.stringWidth(sTitle)+5;
			int x1 = x+((w-w1) / 2);
			rTitle=new Rectangle(x1,r.y + 3, w1, fmTitle.getHeight());
			ESLStaticFuncs.showMessage( g, rTitle,
							fTitle.GetForeground(),
							fTitle.GetBackground(), 
							fTitle.getFont(), 
							sTitle, 
							64,
							fTitle.GetUnderline(),
							fTitle.GetStrikeout(),
							false,
							false
			);
		}
		// Draw the Captions
		if (bCaptions) {
			//move caption under the ruler
			int iMoveLower = 2;
			// In this horizontal chart the value axis runs along the bottom, so sYCaption goes
			// below and sXCaption is drawn on the left. With no negatives, ruler labels sit under
			// the plot, so the caption drops one ruler line lower.
			if(dMinValue >= 0) iMoveLower+= fmRuler.getHeight();
			int w1 = fmTitle.stringWidth(sXCaption)+5;
			int x1 = x+((w-w1) / 2);
			
			// Bottom
			rCaption=new Rectangle(x1,iMoveLower + Top + h - y + 1,w1, fmCaption.getHeight());
			ESLStaticFuncs.showMessage( g, rCaption,
							fCaption.GetForeground(),
							fCaption.GetBackground(), 
							fCaption.getFont(), 
							sYCaption, 
							64,
							fCaption.GetUnderline(),
							fCaption.GetStrikeout(),
							false,
							false
			);
		    // Left side.
	        Image img = ES380(fCaption, fmCaption, sXCaption, false);
			if (fCaption.getBackground() == null) { // meaning transparent one...
				img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
			}
			int imgh = img.getHeight(cRender);
			g.drawImage(img, r.x + 3, Top + ((h-imgh) / 2), cRender);
		}	

		//Draw Values
		Point p= new Point(0,0);
		
		// Each bar is half the band thick and starts a quarter band down, so it is centred. A 40
		// px band gives a 20 px bar starting 10 px in.
		int iWidthOfEach = iWidthOfBar / 2;
		for(i=0;i< nOfItems;i++) {
			// Separate running ends for each direction let mixed-sign series stack away from the
			// axis instead of cancelling.
			int iLastUp=YAxis; //stores total height of multiseries bars (up)
			int iLastDown=YAxis; //stores total height of multiseries bars (down)
			int lastIntersection=0;
			for(j=0;j< nOfSeries;j++) {
				dTEMP=((double[])AllData.elementAt(j))[i];
				// Pixel length is value / step * pixels per division. For example, 1500 with step
				// 1000 and 70 px per division gives 105. Item i sits in band nOfItems-i-1, so the
				// first item is at the bottom.
				iValue=(int)((dTEMP) / (double) XScale * (w / nTotalDivisions));
				// A zero value takes the down branch with length 0.
				if( iValue > 0 ) {
					//draw the actual bars of the graph for up
					ES141(iLastUp, Top + (( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, 
					Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g); 
					g.setColor(cSeriesColor[j].darker());
			        int[] xBPTop = { iLastUp, iLastUp + iBevelWidth, iLastUp + iValue + iBevelWidth, iLastUp + iValue};
			        int[] yBPTop = { Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight , Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4};
			        g.fillPolygon(xBPTop, yBPTop, 4);
			        int[] xBPSide = { iLastUp + iValue, iLastUp + iValue + iBevelWidth, iLastUp + iValue + iBevelWidth, iLastUp + iValue };
			        int[] yBPSide = { Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight , Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach};
			        g.fillPolygon(xBPSide, yBPSide, 4);
					//Outlines
					g.setColor(cOutline);
			        g.drawLine(iLastUp, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastUp + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4);
			        g.drawLine(iLastUp + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, iLastUp + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
			        g.drawLine(iLastUp + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastUp + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
			        g.drawLine(iLastUp + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach, iLastUp + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach - iBevelHeight);
			        g.drawLine(iLastUp + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, iLastUp + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach - iBevelHeight);
			        g.drawLine(iLastUp + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastUp + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 + iWidthOfEach);
					// Advance only after drawing so the next series starts at this bar's end.
					iLastUp+=iValue;
				} else {
					//draw actual bars for down
					ES141(iLastDown + iValue, Top + (( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, 
					Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g); 
					// iLastDown moves left by the segment length. The bar was drawn from the new
					// left end to the old one, so the face tests below compare against the updated
					// position.
					iLastDown +=iValue;
			        if ( iLastDown < iBevelWidth ) {
						g.setColor(cSeriesColor[j].darker());
				        int[] xBNSide = { p.x + iWidthOfEach, p.x + iWidthOfEach + (int)(Math.abs(iValue)*(1/Math.tan(degreesToRadians(bevelDegreeAngle)))), p.x + iWidthOfEach + (int)(Math.abs(iValue)*(1/Math.tan(degreesToRadians(bevelDegreeAngle)))) };
				        int[] yBNSide = { iLastDown - Math.abs(iValue), iLastDown, iLastDown - iBevelHeight, iLastDown - iBevelHeight - (int)(Math.abs(iValue)*Math.sin(degreesToRadians(bevelDegreeAngle)))};
				        g.fillPolygon(xBNSide, yBNSide, 4);
						//Outlines
						g.setColor(cOutline);
				        g.drawLine(iLastDown + iValue, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastDown - iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
				        g.drawLine(iLastDown + iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
			        } else if ( iLastDown + iValue >= iBevelWidth ) {
				        // The old left end equals YAxis only for the first negative segment of
				        // this item. Its bevel face is clipped at the zero axis, not run to the
				        // old end.
				        if ( iLastDown - iValue == YAxis){
							// If the bevel slant fits left of the axis, the face is a four-sided
							// strip ending at YAxis. Otherwise it is reduced to a triangle.
							if ( iLastDown + iBevelWidth < YAxis) {
								g.setColor(cSeriesColor[j].darker());
						        int[] xBNSide = { iLastDown , iLastDown + iBevelWidth, YAxis, iLastDown - iValue };
						        int[] yBNSide = { Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 };
						        g.fillPolygon(xBNSide, yBNSide, 4);
								//Outlines
								g.setColor(cOutline);
						        g.drawLine(iLastDown, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
						        g.drawLine(iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, YAxis, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
							} else {
								g.setColor(cSeriesColor[j].darker());
								int iDummy = Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4; 
						        int[] xBNSide = { iLastDown , iLastDown + Math.abs(iValue), YAxis };
						        int[] yBNSide = { iDummy, iDummy, iDummy - iBevelHeight };
						        g.fillPolygon(xBNSide, yBNSide, 3);
								//Outlines
								g.setColor(cOutline);
						        g.drawLine(iLastDown, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
						        g.drawLine(iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, YAxis, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
							}
				        } else {
							// For later negative segments, draw the full strip only if it clears
							// YAxis. Otherwise cap its top corner at the axis.
							if ( iLastDown + Math.abs(iValue) + iBevelWidth < YAxis) {
								//We are Good to go!
								g.setColor(cSeriesColor[j].darker());
						        int[] xBNSide = { iLastDown , iLastDown + iBevelWidth, iLastDown - iValue + iBevelWidth, iLastDown - iValue };
						        int[] yBNSide = { Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 };
						        g.fillPolygon(xBNSide, yBNSide, 4);
								//Outlines
								g.setColor(cOutline);
						        g.drawLine(iLastDown, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
						        g.drawLine(iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, iLastDown - iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
							} else {
								g.setColor(cSeriesColor[j].darker());
								int iCommonY = Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4; 
						        int[] xBNSide = { iLastDown , iLastDown + iBevelWidth, YAxis, iLastDown - iValue };
						        int[] yBNSide = { iCommonY, iCommonY - iBevelHeight, iCommonY - iBevelHeight, iCommonY };
						        g.fillPolygon(xBNSide, yBNSide, 4);
								//Outlines
								g.setColor(cOutline);
						        g.drawLine(iLastDown, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
						        g.drawLine(iLastDown + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight, iLastDown - iValue + iBevelWidth, Top + ( ( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4 - iBevelHeight);
							}
						}
			        }
				}
			}
		}
		
		//Draw Labels
		for(i = 0; i < nOfItems; i++) {
			g.setColor(cOutline);
			// Small ticks mark band boundaries just left of the zero axis.
			g.drawLine(YAxis, Top+i*iWidthOfBar, YAxis-3, Top+i*iWidthOfBar);
			int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
			if (bHorzText) {
				rRuler=new Rectangle(
					YAxis - sizeOfLabel - 5, 
					((Top + ( nOfItems - i - 1 ) * iWidthOfBar) + (iWidthOfBar / 2)) - (fmRuler.getHeight() / 2), 
					sizeOfLabel, 
					fmRuler.getHeight());
				ESLStaticFuncs.showMessage( g, rRuler,
							fRuler.GetForeground(),
							fRuler.GetBackground(), 
							fRuler.getFont(), 
							sXLabel[i], 
							1,
							fRuler.GetUnderline(),
							fRuler.GetStrikeout(),
							false,
							false
				);
			} else {
		        Image img = ES380(fRuler, fmRuler, sXLabel[i], false);
				if (fRuler.getBackground() == null) { // meaning transparent one...
					img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
				}
				img.getHeight(cRender);
				// The label image is offset by half the text width so it centres on its band.
				g.drawImage(img, YAxis - fmRuler.getHeight() - 5, Top + (( nOfItems - i - 1 ) * iWidthOfBar) + (iWidthOfBar / 2) - (fmRuler.stringWidth(sXLabel[i])/2), cRender);
			}
		}

		
		//Show the individual values if selected by the user
		if(bShowValues) {
			// iMax[0] tracks the negative and iMax[1] the positive stacked extent per item,
			// mirroring the bar stacking so each label follows its own segment.
			int[][] iMax = new int[2][nOfItems];
			for(Count = 0; Count < 2; Count++) {
				for(int Count1 = 0; Count1 < nOfItems; Count1++) {
					iMax[Count][Count1] = 0;
				}
			}
			for(j=0;j< nOfSeries;j++) {
				dEXTRACT = (double[])AllData.elementAt(j);
				for(i=0;i < nOfItems;i++) {
					iValue=(int)(dEXTRACT[i] / (double) XScale * (w / nTotalDivisions));
					if( iValue >= 0 ) {
						// The label x is the axis plus the stacked extent, plus half this segment,
						// plus half the width of the value's integer text.
						p.x = YAxis + (iMax[1][i] + iValue / 2 + fmValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[1][i] += iValue;
					} else {
						p.x = YAxis + (iMax[0][i] + iValue / 2 + fmValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[0][i] += iValue;
					}
					// Centre of the item's band, raised by half the bar thickness and half a text
					// line.
					p.y= Top +( (int)((nOfItems-i-1+0.5)*(h-y)/ nOfItems)-(int)(0.5*iWidthOfEach) )-(fmValue.getHeight() / 2);
					sTEMP=dfValue.format(dEXTRACT[i]);
					rValue=new Rectangle(i > 0 ? p.x - 1 - fmValue.getHeight() : p.x + 2, p.y + (iWidthOfEach / 2),
							fmValue.stringWidth(sTEMP)+10, fmValue.getHeight());
					ESLStaticFuncs.showMessage( g, rValue,
						fValue.GetForeground(), fValue.GetBackground(), 
						fValue.getFont(), sTEMP, 
						64, fValue.GetUnderline(), fValue.GetStrikeout(),
						false, false
					);
				}
			}
		}

		//Show Legend if selected
		if(!bShowLegend) return;

		g.setFont(fLegend.getFont());
		g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
		// The legend box sits right of the plot's back wall: Right-18 wide, with one line per
		// series plus 10 px.
		g.fillRect(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight());
		g.setColor(cOutline);
		g.drawRect(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight());
		//save the clip rect and clip to the legend box.
		Rectangle rClip = g.getClipBounds();
		g.setClip(new Rectangle(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight()));
		//
		for(j=0;j< nOfSeries;j++) {
			g.setColor(cSeriesColor[j]);
			// The 20 px swatch starts 7 px in, and the text starts 2 px after it, at 29.
			g.fillRect(x + w + iBevelWidth + 7, Top+(j+1)*fmLegend.getHeight()-fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2 );
			g.setColor(cOutline);
			g.drawRect(x + w + iBevelWidth + 7, Top+(j+1)*fmLegend.getHeight()-fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2 );
			g.setColor(fLegend.GetForeground());
			g.drawString(sSeries[j], x + w + iBevelWidth + 29, Top+(j+1)*fmLegend.getHeight());
		}
		g.setClip(rClip);		
	}
}
