package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.afmreader.AFMFont;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Renders a 3D stacked vertical bar chart through odPdf, using AFM font metrics for all text
 * layout. AllData holds one double[] per series, each nOfItems long; sSeries and cSeriesColor are
 * indexed by series and sXLabel by item.
 */
public class ChartToPDF{

	 //Fonts
		AFMFont fCaption = null; //Font for X & Y Captions
		AFMFont fRuler = null; // Font for X & Y values
		AFMFont fValue = null; // Font of Bar values
		AFMFont fTitle = null; //Font for Chart Title
		AFMFont fLegend = null; // Font for Legend

		DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
		DecimalFormat dfValue = new DecimalFormat(sdfValue);
		private ChartInfo chartInfo = null; 
	 
	 	//Colors
		Color cGridColor = Color.lightGray;
		Color cOutline = Color.black;
		Color cChartBkColor = new Color(255,255,224);
		Color cBkColor = Color.white;
		Color cSeriesColor[] = null;

		OD_PDF odPdf =null;
		//Chart Data
		String sXCaption = "Months";
		String sYCaption = "Volume";
		String sXLabel[] = null;
		String sTitle = "ECS - Sales For 1997";
		String sSeries[] = null;

		//Output Options
		boolean bXGridLines = true;
		boolean bYGridLines = true;
		
		boolean bShowLegend = true;
		boolean bShowValues = true;
		boolean bTitle = true;
		boolean bCaptions = true;
		
	    Vector AllData = new Vector(0);
		int nOfItems = 0;
		int nOfSeries = 1;
		 
	    /* Draws a 3D vertical stacked histogram
	     @param r - area to draw the chart in
	    */
	    public  void D3drawVertStackedHistogram(Rectangle r)throws Exception
	    { 
		    
		    // Without items there is nothing to scale, and the divisions by nOfItems and the reads
		    // of AllData further down would fail.
		    if(nOfItems<=0)
			{
		    	showNoDataMsg(r);
				return;
			}
		    
		   	odPdf.ES528();
			//draw white filled box as bkcolor
			odPdf.ES532(cOutline);
			odPdf.ES530(cBkColor);
			
	    	odPdf.ES526(r.x,r.y,r.width,r.height);
	    	odPdf.ES507();
	    	odPdf.ES514();
	
	    	boolean foundAxis = false;
	    	int bevelDegreeAngle=60;
	    	double bevelRadAngle_H =degreesToRadians(bevelDegreeAngle);
	    	double bevelRadAngle_V = degreesToRadians(90-bevelDegreeAngle);
	    	int bevelDepth = 30;
	    	
	    	// With depth 30 at 60 degrees the bevel rises 25 units and shifts 15 units right.
	    	int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
	    	int iBevelWidth = (int)(bevelDepth *  Math.sin(bevelRadAngle_V));
	    	
			int x = 0, y = 0, h = 0, w = 0;
			int XAxis = 0, YAxis = 0;
			int Top = r.y + iBevelHeight + (bTitle ? (fTitle.getHeight() + 5) : 5);
	
			if(bShowLegend)
			{
				// Starts from sSeries[0], so when the legend is shown at least one series name
				// must exist.
				x = (int)fLegend.stringWidth(sSeries[0]);
				for(int j = 0; j < nOfSeries; j++) {
					int wS = (int)fLegend.stringWidth(sSeries[j]);
					if(wS > x) x = wS;
				}
				// The legend column is the widest series name plus 45, leaving room for the swatch
				// and the padding.
				x += 45;
			} else
				x = 25;
	
			int   Right = x;
			w = r.width - Right - iBevelWidth;
	
			// Find Max and Min
	
			double dEXTRACT[] = new double[nOfItems];
			// Requires AllData to hold at least one series with at least one value.
			double dMaxValue = ((double[])(AllData.elementAt(0)))[0] ;
			double dMinValue = ((double[])(AllData.elementAt(0)))[0] ;
			
			// Stacks each item separately. Positive values add to the upward total and zero or
			// negative values to the downward total. For example 3, -2 and 5 give an up total of 8
			// and a down total of -2, so the extremes are stack totals and not single values.
			for(int i = 0; i <nOfItems ; i++)
			{
				double dUp = 0, dDown = 0;
				for(int j=0; j < nOfSeries; j++)
				{
				
					dEXTRACT = (double[])AllData.elementAt(j);
	
					// Every series must carry exactly nOfItems values, otherwise the per-item
					// indexing below would mix items.
					if(dEXTRACT.length != nOfItems)
					{
						throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j+1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
						
					}
	
					if(dEXTRACT[i] > 0 )
					   dUp += dEXTRACT[i];
					else dDown += dEXTRACT[i];
				}
				if(dMaxValue < dUp) dMaxValue = dUp;
				if(dMinValue > dDown) dMinValue = dDown;
			}
	
		//Leave room below the plot so values do not overlap the x-axis labels
		if(dMinValue >= 0 ){
			// With no negative stacks the axis sits at the plot bottom, so both the x labels and
			// the caption need room below it. Otherwise the labels sit at the axis inside the plot
			// and only the caption needs room.
			y = fRuler.getHeight() + fCaption.getHeight();
		}else{
			y = fCaption.getHeight();
		}
			
			// The plot height actually used is h - y; y is the space reserved at the bottom.
			h = r.height - iBevelHeight - (bTitle ? (fTitle.getHeight() + 5) : 5) - 3;
	
			//Get yscale
			int iTEMP=0;
			// The exponent is taken from the larger magnitude and truncated toward zero. A maximum
			// of 850 gives log10 2.93, so the exponent is 2 and the step is 100.
			if(dMaxValue>-dMinValue)
				iTEMP = (int)((Math.log(dMaxValue) ) / (Math.log(10)));
			else
				iTEMP = (int)((Math.log(-dMinValue) ) / (Math.log(10)));
	
			double YScale = Math.pow(10,iTEMP);
	
			// Get total divisions
			double dMAX = (int)(dMaxValue/YScale) * YScale + YScale;
			if(dMAX < 0) dMAX = 0;
			double dMIN = (int)(dMinValue/YScale) * YScale;
			if(dMinValue < 0 ) dMIN -= YScale;
			if(dMIN > 0 ) dMIN = 0;
	
			int nTotalDivisions = (int)((dMAX - dMIN) / YScale);
	
			//Get Longest Ruler Length
			String sTEMP = null;
			// The larger magnitude is formatted as a negative number so the width of the minus
			// sign is included.
			if(dMAX>-dMIN)
				sTEMP = dfRuler.format(-dMAX);
			else
				sTEMP = dfRuler.format(dMIN);
	
			// Includes r.x so that x becomes an absolute position just right of the ruler labels.
			int RulerNameLength = (int)fRuler.stringWidth(sTEMP)  + r.x;
	
			x = RulerNameLength;
	
			w = r.width - Right - (x - r.x);
	
			x += (bCaptions ? fCaption.getHeight() : 0);
			w -= (bCaptions ? fCaption.getHeight() : 0);
	
			int OldTotal = 0;
	
			if(h < 0 ) h = 0;
			if(y < 0 ) y = 0;
	
			// Each ruler label needs one font height. While the nTotalDivisions + 1 labels do not
			// fit, the step widens by 2 for an even count or 2.5 for an odd one. Continuing the
			// 12-division example, a step of 200 gives 1000 to -400, which is 7 divisions.
			while((fRuler.getHeight() * (nTotalDivisions+ 1))   >   (h-y))
			{
	
				if(nTotalDivisions % 2 == 0)
					YScale *= 2;
				else
					YScale *= 2.5;
	
				dMAX = (int)(dMaxValue/YScale) * YScale + YScale;
				if(dMAX < 0) dMAX = 0;
	
				dMIN = (int)(dMinValue/YScale) * YScale;
				if(dMinValue < 0 ) dMIN -= YScale;
				if(dMIN > 0 ) dMIN = 0;
	
				nTotalDivisions = (int)((dMAX - dMIN) / YScale);
			}
	
			// A fallback range of -3 to 3 in six unit steps. It also keeps the modulo below from
			// dividing by zero.
			if(nTotalDivisions == 0){
				nTotalDivisions  = 6;
				dMAX = 3;
				dMIN = -3;
				YScale = 1;
			}
	
			//Grow y until the plot height divides evenly into the divisions
			while((h - y)  % nTotalDivisions != 0)
			{
				y++;
			}
	
			//Adjusts x to make exactly even multiples of width
			while(w % nOfItems != 0)
			{
				x++; w--;
			}

		//************** Draw Bkground for chart using dPDFShadowBox*************	
			int iWidthOfBar = w / nOfItems;	
			
			odPdf.ES537(null, new Rectangle(x + iBevelWidth, Top - iBevelHeight, w,(h-y)), 
							cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, 
							false, 0, null);
		
		//*************** Draw Bevel On Side	
			
			int[] xXV = {x,x,x + iBevelWidth,x + iBevelWidth};
			int[] yXV = {Top + (h - y) + 4,Top + 4,Top - iBevelHeight+4 ,
						 Top + (h - y) - iBevelHeight + 4};
	
			odPdf.ES530(cChartBkColor);
			odPdf.pdfFillPolygon(xXV,yXV,4);
	

		//************** Draw Bevel On Bottom	
		
			int[] xXH = {x,x + iBevelWidth,x + w + iBevelWidth,x+w };
			int[] yXH = {Top + (h - y)+4,Top + (h - y) - iBevelHeight +4,
						 Top + (h - y) - iBevelHeight +4,Top + (h - y)+4};
	
			odPdf.ES532(cChartBkColor.darker());
			odPdf.ES530(cChartBkColor.darker());
			odPdf.pdfFillPolygon(xXH,yXH,4);
			
			odPdf.ES532(cOutline);		
			
			//draw y axis line
			odPdf.ES518(x,Top,x,Top + h - y);
			odPdf.ES538();
			
			//Draw Line where the Y-AXIS Ruler will be positioned
			odPdf.ES518(x + iBevelWidth,Top + (h - y) - iBevelHeight,
						x + iBevelWidth,Top - iBevelHeight);
			odPdf.ES538();
	
		//************** Draw Divisions on Y-AXIS*************	
			double dTEMP = dMAX;
			// Draws nTotalDivisions + 1 rows from dMAX downward; dTEMP holds the value of row i.
			for(int i = 0; i < nTotalDivisions + 1; i++)
			{
					sTEMP = dfRuler.format(dTEMP);
		
					if(bYGridLines)
					{
						odPdf.ES533(3);
						odPdf.ES523();
						odPdf.ES532(cGridColor);
						odPdf.ES518(x+iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1,
							x + w + iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1);
						
						odPdf.ES538();
						
						odPdf.ES518(x+iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1,
								x,Top + i * (h - y) / nTotalDivisions + 1);
						odPdf.ES538();
						
					}
					
					int x1 = x - (int)fRuler.stringWidth(sTEMP) - 10;
					int w1 = (int)fRuler.stringWidth(sTEMP) + 10;	
					Rectangle rRuler = new Rectangle(x1 -5, Top + i * ((h - y) / nTotalDivisions) - fRuler.getHeight()/2, w1, fRuler.getHeight());
					
					odPdf.ES537(sTEMP,rRuler,chartInfo.getRulerFont().GetForeground(),
									 chartInfo.getRulerFont().GetBackground(),
									 chartInfo.getRulerFont().GetForeground(), 0,
									 chartInfo.getRulerFont().GetUnderline(),
									 chartInfo.getRulerFont().GetStrikeout(), false, 
									 64, chartInfo.getRulerFont());
					
					odPdf.ES532(cOutline);
					
					odPdf.ES518(x -3,Top + i * (h - y) / nTotalDivisions ,x ,Top + i * (h - y) / nTotalDivisions );
					
					odPdf.ES538();	
								
					// Since dMAX is a whole number of steps, the zero row is normally hit exactly.
					// Otherwise the axis is interpolated from the previous row by the fraction
					// (dTEMP + YScale) / YScale of one division.
					if(dTEMP<=0 && !foundAxis)//find x axis position while drawing y axis ruler values
					{
						foundAxis = true;
						
						if(dTEMP == 0){
							XAxis = Top + i * ((h - y) / nTotalDivisions);
						}
						else{
							XAxis = Top + (int)((i-1) * ((h - y) / nTotalDivisions) + 
									((dTEMP + YScale)/YScale) * ((h - y) / nTotalDivisions));
						}
						
					}
					
					dTEMP -= YScale;
	
			}
		//******************************************************************************
	
				//******** SHOW X AXIS DARKISH REGION ******//		
			    odPdf.ES533(0);
			    odPdf.ES523();
	
			int[] xBX = {x,x + iBevelWidth,x + w + iBevelWidth,x+w };
			int[] yBX = {XAxis + 4,XAxis - iBevelHeight +4,XAxis - iBevelHeight +4,XAxis + 4};

	
			odPdf.ES530(cChartBkColor.darker());
			odPdf.ES532(cChartBkColor.darker());
			odPdf.pdfFillPolygon(xBX,yBX,4);


			odPdf.ES532(cOutline);
			odPdf.ES518(x + iBevelWidth,XAxis - iBevelHeight + 1,
						x + w + iBevelWidth,XAxis - iBevelHeight + 1);

			odPdf.ES538();
			
			odPdf.ES518(x,XAxis,x + iBevelWidth,XAxis - iBevelHeight);
			odPdf.ES538();
				
			//show right x axis vertical lines
			
			if(bXGridLines)
			{
				for(int i = 0; i < nOfItems; i++)
				{
					//**************Right x axis vertical darkish line*********************
	
					if(i > 0)
					{	
						odPdf.ES533(3);
						odPdf.ES523();
						odPdf.ES532(Color.lightGray);
						
						odPdf.ES518(x + i * iWidthOfBar  + iBevelWidth,Top - iBevelHeight,
								x + i * iWidthOfBar  + iBevelWidth,XAxis - iBevelHeight);
						odPdf.ES538();	
						
						odPdf.ES518(x + i * iWidthOfBar  + iBevelWidth,XAxis - iBevelHeight,
								x + i * iWidthOfBar,XAxis + 1);
						odPdf.ES538();
						
						//******* Prevents Drawing line above Y zero when min value > 0 ************
	
						if(XAxis != Top + (h - y)){	
	
							odPdf.ES518(x + i * iWidthOfBar  + iBevelWidth,XAxis + 2,
									x + i * iWidthOfBar  + iBevelWidth,Top + h - y - 1 - iBevelHeight + 2);
							odPdf.ES538();
							
							odPdf.ES518(x + i * iWidthOfBar + iBevelWidth,Top + (h -y) - iBevelHeight,
									x  + i *iWidthOfBar ,Top + h -y + 1);
							odPdf.ES538();	
						}					
					}//if
				}//for
			}//if
	
			odPdf.ES533(0);
			odPdf.ES523();
	
	
		//******* TITLE ***********
	
			if(bTitle)
			{
				int w1 = (int)fTitle.stringWidth(sTitle)+5;		
				int x1 = x + (w - w1)/2 ;
	
				Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight());
				
				odPdf.ES537(sTitle,rTitle,chartInfo.getTitleFont().GetForeground(),
								 chartInfo.getTitleFont().GetBackground(),
								 chartInfo.getTitleFont().GetForeground(), 0,
								 chartInfo.getTitleFont().GetUnderline(),
								 chartInfo.getTitleFont().GetStrikeout(), false, 
								 64, chartInfo.getTitleFont());
	
			}
			
	
		//******* X AXIS CAPTION ***********
	
			if(bCaptions)
			{	
				int iMoveLower = 2;
			
				// Matches the room reserved at the bottom: with no negatives, the caption must
				// clear the x labels under the axis.
				if(dMinValue >= 0 ){
					iMoveLower += fRuler.getHeight();
				}
				
				int w1 = (int)fTitle.stringWidth(sXCaption)+5;		
				int x1 = x  + (w - w1)/2;
				
				Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fCaption.getHeight());
				
				odPdf.ES537(sXCaption,rCaption,chartInfo.getCaptionFont().GetForeground(),
											 chartInfo.getCaptionFont().GetBackground(),
											 chartInfo.getCaptionFont().GetForeground(), 0,
											 chartInfo.getCaptionFont().GetUnderline(),
											 chartInfo.getCaptionFont().GetStrikeout(), false, 
							 64, chartInfo.getCaptionFont());
				
				
				// Background box for the rotated y caption, as wide as the caption font size and
				// as tall as the text, centred on the plot height.
				Rectangle rTemp = new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), 
												Top + (h - y)/2 - (int)fCaption.stringWidth(sYCaption)/2,
											chartInfo.getCaptionFont().getSize(), (int)fCaption.stringWidth(sYCaption));
			
				odPdf.ES537(null,rTemp, null,
						chartInfo.getCaptionFont().GetBackground(),
						chartInfo.getCaptionFont().GetBackground(), 0,
						chartInfo.getCaptionFont().GetUnderline(),
						chartInfo.getCaptionFont().GetStrikeout(), false, 
						64, null);
				
				odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
				odPdf.ES531(chartInfo.getCaptionFont());
				odPdf.pdfBeginText();
				
//				 Put a new vertical text at new location
				odPdf.pdfPlaceVerticalTextAt(r.x + 15 , Top + (h - y)/2 + (int)fCaption.stringWidth(sYCaption)/2, sYCaption);
    
				odPdf.pdfEndText();
			}
	
			// Draw Bars & Values
	
			Point p = new Point(0,0);
			//Width of the front face of each bar
			int iWidthOfEach = iWidthOfBar/2;
			
			for(int i = 0; i < nOfItems; i++)			 
			{
				// Positive values stack upward from the axis and negative ones downward, each from
				// its own running edge. Both edges reset for every item.
				int iLastUp = XAxis, iLastDown = XAxis;
				for(int j = 0; j < nOfSeries; j++)
				{
					p.x = x + i * iWidthOfBar + iWidthOfBar/4;
					
					dTEMP = ((double[])AllData.elementAt(j))[i];
					
					// Converts a value to pixels through pixels per division. A value of 250 with
					// a step of 100 and 40 pixels per division gives 100, truncated toward zero.
					int iValue = (int)(dTEMP /YScale * ((h - y) / nTotalDivisions));
					
					// Zero values take the negative branch with zero height.
					if(iValue > 0)
					{	
						iLastUp -= iValue;
						
						ES141(p.x,iLastUp + 1,iWidthOfBar/2,iValue,cSeriesColor[j]);
												
		//***************Right bevel **********************************
//	Bevel on upper part of right
					
					int[] xBTop={p.x,p.x + iBevelWidth,
					p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach};

					int[] yBTop={iLastUp + 4,iLastUp - iBevelHeight +4,
					iLastUp - iBevelHeight +4 , iLastUp +4};

					odPdf.ES530(cSeriesColor[j].darker());

					odPdf.pdfFillPolygon(xBTop,yBTop,4);

//	bevel right side

					int[] xBSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
					p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach + iBevelWidth};

					int[] yBSide ={iLastUp + 4,iLastUp + iValue + 4,
					iLastUp + iValue - iBevelHeight + 4,iLastUp - iBevelHeight + 4};

					odPdf.pdfFillPolygon(xBSide,yBSide,4);



		//**************************************************************
					
						if(bShowValues)
						{	
							sTEMP = dfValue.format(dTEMP);
							int iLabelWidth = (int)fRuler.stringWidth(sTEMP);
							
							Rectangle rValue = new Rectangle(x + i * iWidthOfBar + 
												(iWidthOfBar - iLabelWidth)/2,
												iLastUp + (iValue - fValue.getHeight())/2,
												iLabelWidth, fValue.getHeight());
							
							odPdf.ES537(sTEMP,rValue,chartInfo.getValueFont().GetForeground(),
									 chartInfo.getValueFont().GetBackground(),
									 chartInfo.getValueFont().GetForeground(), 0,
									 chartInfo.getValueFont().GetUnderline(),
									 chartInfo.getValueFont().GetStrikeout(), false, 
									 96, chartInfo.getValueFont());
			
							
						}
					} else {
						
						// The segment is drawn from the current lower edge before that edge moves
						// down by -iValue.
						ES141(p.x,iLastDown + 1,iWidthOfBar/2,-iValue,cSeriesColor[j]);
						
										iLastDown -= iValue;
		//*******Right Bevel **********************************************************
						if(iLastDown<iBevelHeight){ //If height exceeds bevel
							odPdf.ES530(cSeriesColor[j].darker());
							odPdf.ES532(cSeriesColor[j].darker());
										
							int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};											
											
											
										
									   	int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
												iLastDown - iBevelHeight +4 ,iLastDown - iBevelHeight - 
												(int)(Math.abs(iValue) * Math.sin(degreesToRadians(bevelDegreeAngle))) +4};
										
										
										
									odPdf.pdfFillPolygon(xBNSide,yBNSide,4);
									
									odPdf.ES532(cOutline);									
									
									odPdf.ES518(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.ES538();
									
									//Line from front to bevel
									odPdf.ES518(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.ES538();
									
									odPdf.ES518(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);	
									odPdf.ES538();	
						}else if((iLastDown + iValue)>=iBevelHeight){ 

							// After the update, iLastDown + iValue is the edge this segment
							// started from. It equals XAxis only for the first downward segment of
							// the item.
							if((iLastDown + iValue)== XAxis){	
								
								//There are two conditions here
								if((iLastDown - iBevelHeight)>XAxis){
									
									odPdf.ES530(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
										p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach + iBevelWidth};

									int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
										iLastDown - iBevelHeight +4 ,XAxis + 4};
									
									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);
									
									odPdf.ES532(cOutline);									
									
									odPdf.ES518(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.ES538();	
									
									odPdf.ES518(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.ES538();
									
									odPdf.ES518(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.ES538();
								}
								else{									
									odPdf.ES530(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))) };

									int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
											XAxis + 4};
									
									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);

									odPdf.ES532(cOutline);									
									
									odPdf.ES518(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.ES538();	
									
									odPdf.ES518(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),
											XAxis);
									odPdf.ES538();
									
								}												
							}else{					
								//Two separate condition for this case which overlaps
								if(((iLastDown - Math.abs(iValue)) - iBevelHeight) > XAxis){	
									
									odPdf.ES530(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + iBevelWidth};

									int[] yBNSide ={iLastDown + 4,iLastDown - Math.abs(iValue) + 4,
											iLastDown - Math.abs(iValue ) - iBevelHeight + 4,
											iLastDown - iBevelHeight +4 };

									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);
					
									odPdf.ES532(cOutline);									
									
									odPdf.ES518(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.ES538();
									
									odPdf.ES518(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.ES538();
									
									odPdf.ES518(p.x + iWidthOfEach + iBevelWidth,
											iLastDown + iValue - iBevelHeight,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);		
									odPdf.ES538();
									
								}	else{				
								
								//Bevel follows the previous series value towards the zero axis
								double dPrev = ((double[])AllData.elementAt(j-1))[i];
								int iPrev = (int)(dPrev /YScale * ((h - y) / nTotalDivisions));
								
								int iPrevXIntercept =p.x + iWidthOfEach + 
								(int)(Math.abs(iPrev) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))));
								
								odPdf.ES530(cSeriesColor[j].darker());
								
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,iPrevXIntercept
									,p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + 
									iBevelWidth};
			
									int[] yBNSide ={iLastDown + 4,iLastDown - Math.abs(iValue) + 4,
											XAxis+4,XAxis+4,iLastDown - iBevelHeight +4 };
			
			
										
									odPdf.pdfFillPolygon(xBNSide,yBNSide,5);
									
									odPdf.ES532(cOutline);									
									
									odPdf.ES518(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.ES538();										
	
									
									odPdf.ES518(p.x + iWidthOfEach,iLastDown,
										p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.ES538();

									
									odPdf.ES518(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.ES538();
									
								}
								
							}	//End else
						}						
			//***************Show text where it actually goes************************************						
						if(bShowValues)
						{	
					sTEMP = dfValue.format(dTEMP);
					
					// iValue is negative here, so iLastDown + iValue/2 is the vertical middle of
					// the segment just drawn.
					Rectangle rValue = new Rectangle(x + i * iWidthOfBar + iWidthOfBar/2 - (int)fValue.stringWidth(sTEMP)/2 ,
											iLastDown +  iValue/2 + fValue.getHeight()/2, 
									(int)fValue.stringWidth(sTEMP), fValue.getHeight() );
		
					odPdf.ES537(sTEMP,rValue,chartInfo.getValueFont().GetForeground(),
							 chartInfo.getValueFont().GetBackground(),
							 chartInfo.getValueFont().GetBackground(), 0,
							 chartInfo.getValueFont().GetUnderline(),
							 chartInfo.getValueFont().GetStrikeout(), false, 
							 96, chartInfo.getValueFont());
		
						}		
					}				
				}			
			}
	
	
			//***** Draw small vertical lines Marking the Xlabel Seg  ***************
			
			for(int i = 0; i < nOfItems; i++)
			{	
				odPdf.ES532(cOutline);
				odPdf.ES518(x + i * iWidthOfBar, XAxis + 2, x + i * iWidthOfBar,XAxis + 3 + 2);
				odPdf.ES538();
						
		//***** Now draw the Xlabels ***************
				int iLabelWidth = (int)fRuler.stringWidth(sXLabel[i]) + 5;
			
				Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, 
										iWidthOfBar, fRuler.getHeight());
				
				odPdf.ES537(sXLabel[i],rRuler,chartInfo.getRulerFont().GetForeground(),
										 chartInfo.getRulerFont().GetBackground(),
										 chartInfo.getRulerFont().GetForeground(), 0,
										 chartInfo.getRulerFont().GetUnderline(),
										 chartInfo.getRulerFont().GetStrikeout(), false, 
										 64, chartInfo.getRulerFont());
			}
	
			// Each ES528 call is matched by one ES527 call on every exit path. This path has one
			// pair, and the legend path opens a second one.
			if(!bShowLegend){		
				
				odPdf.ES527();
				
				return; // No legend to draw
			}	
			
		//**** Start drawing Legend  ***************
			odPdf.ES528();
			odPdf.ES532(cOutline);
			odPdf.ES530(chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white);
						
			// The legend box sits right of the plot and its bevel. It is Right - 18 wide, with one
			// legend-font row per series plus 10.
			odPdf.ES526(x + w + iBevelWidth + 2,Top,Right - 18,10 + nOfSeries * fLegend.getHeight());
			odPdf.ES514();
			
			odPdf.ES526(x  + w + iBevelWidth + 2, Top, Right - 18 - 1, 10 + nOfSeries * fLegend.getHeight());
			odPdf.ES507();
			
			odPdf.ES523();
			
			for(int j = 0; j < nOfSeries; j++)
			{
				// The swatch is 20 wide and half a row tall. The series name starts at offset 35,
				// which fits inside the 45 added to the legend column.
				Rectangle rColor = new Rectangle(x + w + iBevelWidth + 7, 
						Top + (j+ 1) * fLegend.getHeight() - fLegend.getHeight()/2,
						20,fLegend.getHeight()/2);
				odPdf.ES537(null,rColor, cSeriesColor[j],
								 cSeriesColor[j],
								 cOutline, 3, 0,
								 false, false, 96, null);	
	
				Rectangle rLegend = new Rectangle(x  + w + iBevelWidth + 35, 
						Top + (j+ 1) * fLegend.getHeight() - (fLegend.getHeight() - fLegend.getDescent()) + 3,
						(int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight());
				
				odPdf.ES537(sSeries[j],rLegend,chartInfo.getLegendFont().GetForeground(),
						chartInfo.getLegendFont().GetBackground() != null ? 
								chartInfo.getLegendFont().GetBackground() : Color.white,
						chartInfo.getLegendFont().GetBackground() != null ? 
								chartInfo.getLegendFont().GetBackground() : Color.white,
								0,  0, false, false,
						1, chartInfo.getLegendFont());
				
	
			}						
			odPdf.ES527();
			odPdf.ES527();	
			
			}
}
