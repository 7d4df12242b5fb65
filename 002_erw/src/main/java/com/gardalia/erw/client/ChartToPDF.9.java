package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.afmreader.AFMFont;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

public class ChartToPDF {
	//Fonts used in Chart
	AFMFont fCaption = null;
	AFMFont fRuler = null;
	AFMFont fValue = null;
	AFMFont fTitle = null;
	AFMFont fLegend = null;
	//Misc
	DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
	DecimalFormat dfValue = new DecimalFormat(sdfValue);
	private ChartInfo chartInfo = null;
	Color cGridColor = Color.lightGray;
	Color cOutline = Color.black;
	Color cChartBkColor = new Color(255, 255, 224);
	Color cBkColor = Color.white;
	Color[] cSeriesColor = null;
	OD_PDF odPdf = null;
	String sXCaption = "Months";
	String sYCaption = "Volume";
	String[] sXLabel = null;
	String sTitle = "ECS - Sales For 1997";
	String[] sSeries = null;
	boolean bXGridLines = true;
	boolean bShowLegend = true;
	boolean bShowValues = true;
	boolean bTitle = true;
	boolean bCaptions = true;
	boolean bHorzText = false;
	Vector AllData = new Vector<>(0);
	int nOfItems = 0;
	int nOfSeries = 1;
	int sizeOfLabel = 20;

/**
	 * Draws a horizontal stacked histogram with a 3D bevel effect
	 * @param r The Clipping Rectangle inside which to draw the Histogram
	 */
	public void D3drawHorzStackedHistogram(Rectangle r)throws Exception{
		// With no items, only the message is drawn. This also guards every later division and
		// modulo by nOfItems.
		if (nOfItems<=0){
			showNoDataMsg(r);
			return;
		}

		setMaxLabelSize();
		odPdf.ES528();
		
		odPdf.ES532(cOutline);
		odPdf.ES530(cBkColor);
		odPdf.ES526(r.x,r.y,r.width,r.height);
		odPdf.ES507();			
		odPdf.ES514();

/*********************************************************************************/

//  -----------The parameters for 3D effects bevel size-----------------

		boolean foundAxis=false;
		//The bevel slope in vertical direction, That with the horizontal axis
		int bevelDegreeAngle = 60;
		double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
		double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
		//bevel depth in pixels
		int bevelDepth = 30;
		// Casting truncates: a depth of 30 at 60 degrees gives a height of (int)25.98 = 25, and a
		// width close to 15.
		int iBevelHeight  = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
		int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));
		double XScale = 0.0 ;
//--------------------------------------
		int x = 0;
		int y = 0;

		int h = 0;
		int w = 0;

		int XAxis =0;
		int YAxis =0;

		// The plot starts below the bevel and the title line, or below a fixed 5 px when there is
		// no title.
		int Top = r.y + iBevelHeight + (bTitle?(fTitle.getHeight() + 5):5);
		int Right; //space reserved for the legend

		if (bShowLegend){	
			// Needs at least one series name. The reserved legend width is the widest name plus 45
			// px; without a legend 25 px is reserved.
			x=(int)fLegend.stringWidth(sSeries[0]);
			for (int j=0;j<nOfSeries;j++){
				int wS = (int)fLegend.stringWidth(sSeries[j]);
				if (wS>x)
					x=wS;
			}	
			x+=45;
		}else
			x=25;
		Right = x;
		w = r.width - Right - iBevelWidth;				
		double[] dEXTRACT = new double[nOfItems];
		// Both extremes start from the first value of series 0, so that value always bounds the
		// scale even when the stacked sums do not reach it. Only positives add to dUp and only
		// non-positives add to dDown.
		double dMaxValue = ((double[])AllData.elementAt(0))[0], dMinValue = ((double[])AllData.elementAt(0))[0];
		for(int i=0; i < nOfItems; i++){
			double dUp = 0, dDown = 0;
			for (int j=0; j< nOfSeries; j++){ //they must have the same number of items
				dEXTRACT = (double[]) AllData.elementAt(j);
				// Every series must hold exactly nOfItems values. Otherwise a RuntimeException
				// reports the expected and actual counts, with the series number counted from 1.
				if (dEXTRACT.length != nOfItems)
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+(j+1)+", "+GlobalResources.ERW_ONLY+dEXTRACT.length+" "+GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
				if(dEXTRACT[i] > 0)
					dUp += dEXTRACT[i];
				else
					dDown += dEXTRACT[i];												
			}
			//Check for min and max stacked value, this will determine the scale and positioning of the horizontal chart.
			if(dMaxValue < dUp)
				dMaxValue = dUp ;
			if(dMinValue > dDown)
				dMinValue = dDown ;
		}
/*********************************************************************************/
		if (bCaptions){
			y=fRuler.getHeight()+fCaption.getHeight();
			if (dMinValue >= 0)
				x=fRuler.getHeight()+fCaption.getHeight();
			else
				x=fCaption.getHeight()+5;
				
		}
		else{
			y=fRuler.getHeight();
			if (dMinValue >= 0)
				x=fRuler.getHeight();
			else
				x=5;
		}
		// This is the full height below the title and bevel, less 3 px. The y computed above is
		// subtracted later to leave room for the ruler.
		h = r.height - iBevelHeight - (bTitle?(fTitle.getHeight() + 5):5) -3;//fill the whole space
		int iTEMP = 0;
		// The step is the power of ten of the larger magnitude, positive or negative. With max
		// 3,450 and min -200, log10(3450) = 3.54, so iTEMP is 3 and XScale is 1000. Then dMAX =
		// 3000 + 1000 = 4000 and dMIN = 0 - 1000 = -1000, giving 5 divisions. dMAX always gets one
		// extra step, even for an exact multiple: 3000 becomes 4000.
		if (dMaxValue > -dMinValue)
			iTEMP = (int)(Math.log(dMaxValue)/ Math.log(10.0));
		else
			iTEMP = (int)(Math.log(-dMinValue)/ Math.log(10.0));
		XScale = Math.pow(10,iTEMP);
		double dMAX = (int)(dMaxValue/XScale)*XScale+XScale;
		// Clamping keeps zero inside the axis range: dMAX never drops below 0 and dMIN never rises
		// above it.
		if(dMAX < 0) dMAX = 0;
		double dMIN = (int)(dMinValue/XScale)*XScale;
		if(dMinValue < 0) dMIN-=XScale;
		if(dMIN > 0) dMIN = 0;

		int nTotalDivisions = (int) ((dMAX - dMIN)/XScale) ;
		String sTEMP = null;
		if (dMAX > -dMIN)
			sTEMP = dfRuler.format(-dMAX);
		else
			sTEMP = dfRuler.format(dMIN);
		// x is rebuilt from the rectangle edge here, so the caption-based x set above is replaced.
		// The y from that step is kept.
		x = fRuler.getHeight()+r.x;
		w = r.width - Right-( x-r.x);
		x += (bCaptions?fCaption.getHeight():0); //space reserved for the YAxis name
		w -= (bCaptions?fCaption.getHeight():0);				
		// Horizontal item labels need sizeOfLabel pixels to the left of the plot.
		if (bHorzText){
			x += sizeOfLabel;
			w -= sizeOfLabel;
		}
		int OldTotal = 0;
		if(h < 0)
			h = 0;
		if (y <0)
			y=0;
// Calculate The change of x in chart and y in pixels
// this makes sure that you don't draw more than the numbers as that would cause a problem.
		while ((fRuler.getHeight() * (nTotalDivisions+1))>(h-y)){
			if (nTotalDivisions % 2 == 0) 
				XScale = (XScale * 2);									
			else
				XScale = (XScale * 2.5);									
			dMAX = (int)(dMaxValue/XScale)*XScale+XScale;
			if(dMAX < 0) dMAX = 0;
			dMIN = (int)(dMinValue/XScale)*XScale;
			if(dMinValue < 0) dMIN-=XScale;
			if(dMIN > 0) dMIN = 0;
			nTotalDivisions = (int) ((dMAX - dMIN)/XScale) ;
		}// end while
		// If the range collapsed to no divisions, fall back to a fixed -3..3 axis with step 1, so
		// the divisions below are never by zero.
		if(nTotalDivisions == 0) {
			nTotalDivisions = 6;
			dMAX = 3;
			dMIN = -3;
			XScale = 1;
		}
		
		// Grow y until the plot height h-y divides evenly by nOfItems, so every item band has the
		// same whole-pixel height. With h-y = 203 and 5 items, y rises by 3 to reach 200, giving
		// bands of 40. The early return on nOfItems <= 0 keeps this modulo from dividing by zero.
		while ((h-y)%nOfItems != 0) //rectangle height must be a multiple of nOfItems
			y++;
		// Shrink w and shift x right until w divides evenly by nTotalDivisions, so the tick
		// spacing and the value-to-pixel factor w/nTotalDivisions are exact. With w = 503 and 5
		// divisions, w becomes 500, x moves 3 right, and each division is 100 px.
		while (w % nTotalDivisions != 0){
			w--;
			x++;				
		}
		
		// Exact because of the adjustment above. iWidthOfBar is the height of one item band, and
		// the bar inside it is half of that.
		int iWidthOfBar = (h-y)/nOfItems;
		//When iWidthOfBar < nOfSeries, this can cause a UI problem.
		int iDivSize = w/ nTotalDivisions;
		
/*************************Draw Chart************************************************/
		//Draw the Three Surfaces making up the Bevel effect in three colors
		//Draw the Inside Drawing Area in RECATANGLE SURFACE
		odPdf.ES537(null, new Rectangle(x+iBevelWidth,Top-iBevelHeight,w,h-y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);						
		//draw the Left Vertical inclined surface			
		int[] xXV = {x,x,x+iBevelWidth,x+iBevelWidth};
		int[] yXV = {Top+(h-y)+4,Top+4,Top-iBevelHeight+4,Top+(h-y)-iBevelHeight+4};								
		odPdf.ES532(cChartBkColor);
		odPdf.ES530(cChartBkColor);
		odPdf.pdfFillPolygon(xXV,yXV,4);
		//draw the Bottom Horizontal inclined surface			
		int[] xXH = {x,x+iBevelWidth,x+w+iBevelWidth,x+w};
		int[] yXH = {Top+(h-y)+4,Top+(h-y)-iBevelHeight+4,Top+(h-y)-iBevelHeight+4,Top+(h-y)+4};								
		odPdf.ES532(cChartBkColor.darker());
		odPdf.ES530(cChartBkColor.darker());
		odPdf.pdfFillPolygon(xXH,yXH,4);
		//Draw the horizontal axis
		odPdf.ES532(cOutline);
		odPdf.ES518(x, Top + (h - y) + 2,x+w,Top + h - y + 2);//Horizontall Axis
		odPdf.ES538();
		double dTEMP=dMIN;
		for (int i = 0; i < nTotalDivisions+1; i++) {
			sTEMP = dfRuler.format(dTEMP);
			//draw the vertical main lines
			if (bXGridLines) {
				odPdf.ES533(3);
				odPdf.ES523();
				odPdf.ES532(cGridColor);
				odPdf.ES518(x + (i * (w / nTotalDivisions))+iBevelWidth,Top+(h-y)-iBevelHeight, x + (i * (w / nTotalDivisions))+iBevelWidth, Top-iBevelHeight);
				odPdf.ES538();
				odPdf.ES518(x + (i * (w / nTotalDivisions))+iBevelWidth,Top+(h-y)-iBevelHeight, x + (i * (w / nTotalDivisions)), Top + (h - y));
				odPdf.ES538();
			}
			
//draw little divisions
			int x1=x+i*iDivSize;
			int w1=(int)fRuler.stringWidth(sTEMP);
			Rectangle rRuler = new Rectangle(x1, Top + (h-y) + (fRuler.getHeight()/2), w1, fRuler.getHeight());
			odPdf.ES537(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			odPdf.ES532(cOutline);
			odPdf.ES518(x + (i * iDivSize), Top + (h - y) + 2, x + (i * iDivSize), Top + (h - y) + 3 + 2);
			odPdf.ES538();
			// YAxis is the pixel column for the value zero, taken at the first tick whose running
			// value is at least 0. dTEMP is built by repeated addition, so an exact match on 0
			// takes the first branch; any other value takes the interpolated one.
			if(dTEMP>=0 && !foundAxis) {
				foundAxis = true;
				if(dTEMP == 0)
					YAxis=x+i*(w/nTotalDivisions);
				else
					YAxis=x+(int)((i-1)*(w/nTotalDivisions)+((dTEMP+XScale)/XScale)*(w/nTotalDivisions));
			}
			dTEMP+=XScale;
			
		}
		//Draw the Vertical Y Axis in 0
		odPdf.ES533(0);
		odPdf.ES523();
		int[] xBY = {YAxis, YAxis, YAxis+iBevelWidth, YAxis+iBevelWidth};
		int[] yBY = {Top + (h-y) + 4, Top + 4, Top-iBevelHeight + 4,Top + (h-y) - iBevelHeight + 4};								
		odPdf.ES530(cChartBkColor.darker());
		odPdf.ES532(cChartBkColor.darker());
		odPdf.pdfFillPolygon(xBY,yBY,4);
		odPdf.ES532(cOutline);
		odPdf.ES518(YAxis, Top + (h - y), YAxis+iBevelWidth, Top + (h - y) - iBevelHeight);
		odPdf.ES538();
		odPdf.ES518(YAxis, Top + (h - y), YAxis, Top);
		odPdf.ES538();				
		odPdf.ES518(x + iBevelWidth,Top+(h-y)-iBevelHeight, x + iBevelWidth, Top-iBevelHeight);
		odPdf.ES538();
		//Draw the horizontal grid lines
		if (bXGridLines) {
			for (int i = 0; i < nOfItems; i++) {
				if(i>0){ //skip ypos=0
					odPdf.ES533(3);
					odPdf.ES523();									
					odPdf.ES532(Color.lightGray);	
					odPdf.ES518(YAxis+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0, x + w+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0);
					odPdf.ES538();
					odPdf.ES518(YAxis+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight+ 0, YAxis, Top + (i * iWidthOfBar) + 0);
					odPdf.ES538();
					if (YAxis != x){
						odPdf.ES518(YAxis,Top + (i * iWidthOfBar)-iBevelHeight + 0, x+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0);
						odPdf.ES538();
						odPdf.ES518(x + iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0, x, Top + (i * iWidthOfBar) + 0);
						odPdf.ES538();
					}
				}//end if i>0											
			}//end for (i) loop
		}// end if (grid lines)
		odPdf.ES533(0);
		odPdf.ES523();
		
		//draw the Title
		if (bTitle){
			int w1=(int)fTitle.stringWidth(sTitle)+5;
			int x1=x+(w-w1)/2;
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight());
			odPdf.ES537(sTitle, rTitle, chartInfo.getTitleFont().GetForeground(), chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0, chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
		}
		//draw X Caption
		if (bCaptions){
			// When no value is negative, the caption drops a further ruler-font height.
			int iMoveLower=2;//move it two pixels from original 
			if (dMinValue >= 0)
				iMoveLower+=fRuler.getHeight();
			int w1=(int)fTitle.stringWidth(sXCaption)+5;
			int x1=x+(w-w1)/2;
			Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + (h - y) + 1, w1, fCaption.getHeight());
			odPdf.ES537(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground(), chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());
		//Draw the Y Caption
			odPdf.ES537(null, new Rectangle (r.x+18-chartInfo.getCaptionFont().getSize(), Top+(h-y)/2-(int)fCaption.stringWidth(sYCaption)/2, chartInfo.getCaptionFont().getSize(), (int)fCaption.stringWidth(sYCaption)), null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
			odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
			odPdf.ES531(chartInfo.getCaptionFont());
			odPdf.pdfBeginText();
			odPdf.pdfPlaceVerticalTextAt(r.x+15, Top + (h-y)/2+(int)fCaption.stringWidth(sYCaption)/2, sYCaption);
			odPdf.pdfEndText();
		}
		
		//Draw Bars in HORIZONTAL STACK HISTOGRAM
		Point p = new Point(0,0);
		int iWidthOfEach = iWidthOfBar/2;
		for (int i=0; i < nOfItems; i++){//for every month(x value)
			// Positive segments stack rightward from the zero axis and negative ones stack
			// leftward, each with its own running edge, so mixed signs within one item never
			// offset each other.
			int iLastUp=YAxis;
			int iLastDown=YAxis;
			for (int j = 0; j < nOfSeries; j++) { //for every series the values at 'I' position
				dTEMP = ((double[])AllData.elementAt(j))[i];
				// Convert the value to pixels through the step size. With XScale 1000 and 100 px
				// per division, 2,500 becomes 250 px. Casting to int truncates toward zero.
				int iValue = (int)(dTEMP / XScale * (w / nTotalDivisions)) ;
				if(iValue > 0){ // Draw TOP Positives
					// The bar fills the middle half of its item band: it starts a quarter band in
					// and is half a band thick. Because of nOfItems-i-1, item 0 sits in the bottom
					// band.
					ES141(iLastUp, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, Math.abs(iValue), iWidthOfBar/2, cSeriesColor[j]);
					
					int[] xBPTop = {iLastUp, iLastUp + iBevelWidth,iLastUp + iValue + iBevelWidth, iLastUp + iValue + 0};
					int[] yBPTop = {iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+ 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4,iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar + 0 + 4};
					odPdf.ES530(cSeriesColor[j].darker());
					odPdf.pdfFillPolygon(xBPTop,yBPTop,4);
					int[] xBPSide = {iLastUp+iValue, iLastUp+iValue + iBevelWidth, iLastUp + iValue+iBevelWidth, iLastUp+iValue + 0};									
					int[] yBPSide = {iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+ 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+iWidthOfEach - iBevelHeight + 4,iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfEach + 4};
					odPdf.pdfFillPolygon(xBPSide,yBPSide,4);
					iLastUp += iValue;
				} else{ // Draw Down Negatives
					ES141(iLastDown + iValue, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, Math.abs(iValue), iWidthOfBar/2, cSeriesColor[j]);
					iLastDown += iValue;
					int[] xBNSide;
					int[] yBNSide;
					if(iLastDown < iBevelWidth){
						xBNSide = new int[]{p.x + iWidthOfEach, p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};								
						yBNSide = new int[]{iLastDown - Math.abs(iValue) + 4, iLastDown + 4, iLastDown - iBevelHeight + 4,iLastDown-iBevelHeight-(int)(Math.abs(iValue) * Math.sin(degreesToRadians(bevelDegreeAngle))) + 4};
						odPdf.ES530(cSeriesColor[j].darker());
						odPdf.ES532(cSeriesColor[j].darker());
						odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);
						odPdf.ES532(cOutline);
						odPdf.ES518(iLastDown + iValue, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown - iValue + iBevelWidth , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
						odPdf.ES538();
						odPdf.ES518(iLastDown + iValue + iBevelWidth , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
						odPdf.ES538();								
					} else {
						if(iLastDown + iValue >= iBevelWidth){
							if(iLastDown - iValue == YAxis){
								if(iLastDown + iBevelWidth < YAxis){ // draws the top surface polygon and its two outline lines
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, YAxis, iLastDown - iValue};
									yBNSide = new int[]{Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4+ 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4,Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4};
									odPdf.ES530(cSeriesColor[j].darker());
									odPdf.ES532(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);										
									odPdf.ES532(cOutline);
									odPdf.ES518(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
									odPdf.ES518(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, YAxis , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
								} else {// draws a triangle and two outline lines
									xBNSide = new int[]{p.x + iWidthOfEach, p.x + iWidthOfEach, p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))) };								
									yBNSide = new int[]{iLastDown - Math.abs(iValue) + 4, iLastDown + 4,YAxis+4};
									odPdf.ES530(Color.yellow);
									odPdf.ES532(Color.yellow);
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);
									
									odPdf.ES532(cOutline);
									odPdf.ES518(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
									odPdf.ES518(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, YAxis, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
								}
							} else { //if(iLastDown - iValue != YAxis)
								if(iLastDown + Math.abs(iValue) + iBevelWidth < YAxis){ // draw the interior top surface of the bar
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, iLastDown - iValue + iBevelWidth, iLastDown - iValue};
									yBNSide = new int[]{Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4,Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4};
									odPdf.ES530(cSeriesColor[j].darker());
									odPdf.ES532(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);										
									odPdf.ES532(cOutline);

									odPdf.ES518(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
									odPdf.ES518(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, iLastDown-iValue + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.ES538();
								} else { // draw the interior top surface of the bar up to the Y axis
									int iCommonY = Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4;								
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, YAxis+2, iLastDown - iValue};
									yBNSide = new int[]{iCommonY + 3, iCommonY - iBevelHeight + 3, iCommonY - iBevelHeight + 3,iCommonY + 3};
									odPdf.ES530(cSeriesColor[j].darker());
									odPdf.ES532(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);																			
									odPdf.ES532(cOutline);
									odPdf.ES518(iLastDown, iCommonY, iLastDown + iBevelWidth, iCommonY - iBevelHeight);
									odPdf.ES538();
									odPdf.ES518(iLastDown + iBevelWidth, iCommonY - iBevelHeight, iLastDown - iValue + iBevelWidth, iCommonY - iBevelHeight);
									odPdf.ES538();
								}									
							}
						}
					} //else {iLastDown < iBevelWidth
				} // end Draw Down Negatives
			}//end loop each serie of same item
		 }//end loop on every item
 		
		//Draw the YAxis Labels
		for (int i=0; i < nOfItems; i++){
			odPdf.ES532(cOutline);
			// Tick marks sit on the item band boundaries and reach 3 px left of the zero axis.
			odPdf.ES518(YAxis, Top+i*iWidthOfBar, YAxis - 3, Top+i*iWidthOfBar);
			odPdf.ES538();
			
			// sXLabel must have at least nOfItems entries.
			int iLabelWidth=(int)fRuler.stringWidth(sXLabel[i])+5;
			if (bHorzText){
				Rectangle rRuler = new Rectangle(YAxis - sizeOfLabel - 5, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar / 2 - fRuler.getHeight() / 2 , sizeOfLabel, fRuler.getHeight());
				odPdf.ES537(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			}
			else{//vertical
				odPdf.ES537(null, new Rectangle(YAxis - fRuler.getHeight() - 5,Top + (h-y) - i*iWidthOfBar - iWidthOfBar / 2 +(int)fRuler.stringWidth(sXLabel[i])/2, fRuler.getHeight(), (int)fRuler.stringWidth(sXLabel[i])), null , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetBackground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, null);
				odPdf.ES530(chartInfo.getRulerFont().GetForeground());
				odPdf.ES531(chartInfo.getRulerFont());
				odPdf.pdfBeginText();
				odPdf.pdfPlaceVerticalTextAt(YAxis-fRuler.getHeight()-5+fRuler.getHeight(), Top + (h-y) - i*iWidthOfBar - iWidthOfBar / 2 +(int)fRuler.stringWidth(sXLabel[i])/2, sXLabel[i]);
				odPdf.pdfEndText();
			}
		}
		//draw the Values on Top of Each Bar
		if (bShowValues){
			// Running per-item offsets for the value labels: row 1 tracks the positive stack and
			// row 0 the negative stack. Each label is centred on its own segment.
			int[][] iMax=new int [2][nOfItems];
			for (int Count=0;Count<2;Count++)
				for (int Count1=0;Count1<nOfItems;Count1++)
					iMax[Count][Count1]=0;
			for (int j = 0; j < nOfSeries; j++) { //for every series the values at 'I' position
				dEXTRACT = (double[]) AllData.elementAt(j);
				for(int i=0; i < nOfItems; i++){
					int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions)) ;
					// Here a zero-pixel value counts as upper, while the bar loop treats it as
					// lower. Either way it adds no offset.
					if (iValue >= 0){// draw upper values
						p.x = YAxis + (iMax[1][i] + iValue / 2 + (int)fValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[1]  [i]+=iValue ;
					}
					else {
						p.x = YAxis + (iMax[0][i] + iValue / 2 + (int)fValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[0][i]+=iValue ;
					}
					// Vertical centre of the item band, counted from the bottom like the bars.
					p.y = Top + ((int)(((nOfItems-i-1)+0.5) *(h-y)/nOfItems ) - (int)(0.5*iWidthOfEach)) - fValue.getHeight()/2;
					sTEMP = dfValue.format(dEXTRACT[i]);
					// Labels for positive values are pulled left by one font height; all others
					// start 2 px to the right of p.x.
					Rectangle rValue = new Rectangle((iValue > 0)?(p.x - 1 - fValue.getHeight()):(p.x + 2), p.y + iWidthOfEach / 2, (int)fValue.stringWidth(sTEMP) + 4, fValue.getHeight());
					odPdf.ES537(sTEMP, rValue, chartInfo.getValueFont().GetForeground(), chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0, chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96, chartInfo.getValueFont());
				}//end loop EVERY ITEM
			}//end loop each serie
		}// end if values
		
		// Each ES528 here is matched by one ES527. Without a legend only the call from the start
		// of the method is open. With a legend a second ES528 is opened, so two ES527 calls close
		// the method.
		if (!bShowLegend){
			odPdf.ES527();
			return;
		}
/******************************LEGEND SECTION********************************/
		odPdf.ES528();
		odPdf.ES532(cOutline);
		//draw Legend 
		odPdf.ES530(chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground(): Color.white);
		// The legend box sits just right of the plot and bevel, with 10 px plus one font line per
		// series.
		odPdf.ES526(x+w+iBevelWidth+2, Top, Right-18, 10+nOfSeries*fLegend.getHeight());															
		
		odPdf.ES514();								
		odPdf.ES526(x+w+iBevelWidth+2,Top, Right-18-1, 10+nOfSeries*fLegend.getHeight());
		odPdf.ES507();
		//draw legend contents
		odPdf.ES523();							
		for (int j=0;j<nOfSeries;j++){									
//	draw square with color
			odPdf.ES537(null, new Rectangle(x+w+iBevelWidth + 7,Top + (j+1)*fLegend.getHeight() - fLegend.getHeight()/2, 20, fLegend.getHeight() / 2  ), cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96, null);							
//names
			odPdf.ES537(sSeries[j],new Rectangle(x+w+iBevelWidth + 35,  Top + (j+1)*fLegend.getHeight() - (fLegend.getHeight()-fLegend.getDescent()) + 3, (int)fLegend.stringWidth(sSeries[j])-2, fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(),chartInfo.getLegendFont().GetBackground()!=null?chartInfo.getLegendFont().GetBackground():Color.white, chartInfo.getLegendFont().GetBackground()!=null?chartInfo.getLegendFont().GetBackground():Color.white, 0, 0, false, false, 1, chartInfo.getLegendFont());
		}			
		odPdf.ES527();
		odPdf.ES527();
	}
}
