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
import java.awt.Polygon;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

public class ChartRender {
    ESLFont fCaption = new ESLFont("Helvetica", 3, 20);
    ESLFont fRuler = new ESLFont("TimesRoman", 2, 12);
    ESLFont fValue = new ESLFont("TimesRoman", 2, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", 3, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", 1, 12);
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);
    /**
     * These are read unchecked while drawing, so they must be assigned first.
     */
    FontMetrics fmCaption = null;
    FontMetrics fmRuler = null;
    FontMetrics fmValue = null;
    FontMetrics fmTitle = null;
    FontMetrics fmLegend = null;
    Color cGridColor = Color.lightGray; // grid lines color
   Color cOutline = Color.black; // border/outline color
  Color cChartBkColor = new Color(255, 255, 224); // chart's background color
    Color cBkColor = Color.white; // background color 
    /**
     * Needs one color per series; its darker shade fills bar tops and sides.
     */
    Color cSeriesColor[] = null;
    Component cRender = null; // Parent control
   String sXCaption = "Months"; // Caption along x axis.
   String sYCaption = "Volume"; //Caption along the y axis
    String sXLabel[] = null; // X labels
    String sTitle = "ECS - Sales For 1997"; // Chart Title
    String sSeries[] = null; // series titles
    boolean bXGridLines = true; //boolean to define if XGrid lines should be drawn
   boolean bYGridLines = true; //boolean to define if YGrid lines should be drawn
   boolean bShowLegend = true; //boolean to define if chart legend should be drawn
   boolean bShowValues = true; //boolean to define if values along the chart should be drawn
   boolean bTitle = true; //boolean to define if the title should be drawn.
   boolean bCaptions = true; //boolean to define if the xy captions should be drawn
   boolean bVertTextForX = false; //boolean to define if the x labels be vertically drawn
   /**
    * Holds one double[] per series, each nOfItems long.
    */
   Vector AllData = new Vector<>(0);
    int nOfItems = 0; // Number of items in each series
    int nOfSeries = 1; //Number of series

/**
 * Draws stacked bars with bevel depth; with draw3D false it defers to the two-argument ES155. Font
 * metrics, sSeries, cSeriesColor and sXLabel must be set beforehand, with one entry per series or
 * item.
 */
public void ES155(Graphics gr, Rectangle r, boolean draw3D)
{

	if(!draw3D)
	{
		ES155(gr, r);
		return;
	}

	// nOfItems is later a divisor, so an empty chart stops here.
	if(nOfItems <= 0) 
	{
		showNoDataMsg(gr, r);
		return;
	}

	// Clip, color and font changes go to a copy, not to the caller's Graphics.
	Graphics g = gr.create();
	g.clipRect(r.x, r.y, r.width, r.height);

	boolean foundAxis = false;
	
	//Properties of the 3D
	int bevelDegreeAngle = 60;
	// With 60 degrees and depth 30, the bevel is about 26 pixels high and 15 wide before
	// truncation. Back-wall points are offset up and right by these.
	double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
	double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
	int bevelDepth = 30;


	//Calculated properties of the 3D
	int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
	int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));
	
	double YScale = 0;
	int x = 0, y = 0, h = 0, w = 0, XAxis = 0 , YAxis = 0, Top = 0, Right = 0;

	// Top leaves room for the title and for the bevel rising above the front edge.
	Top = r.y + iBevelHeight + (bTitle ? (fmTitle.getHeight() + 5) : 5);

	if(bShowLegend) 
	{
		// sSeries must hold at least one title, and one per series.
		x = fmLegend.stringWidth(sSeries[0]);
		for(int j=0; j<nOfSeries; j++) {
			int wS = fmLegend.stringWidth(sSeries[j]);
			if(wS > x) x = wS;
		}
		x += 45;
	} else x = 25;

	Right = x;

	w = r.width - Right - iBevelWidth;

	double[] dEXTRACT = new double[nOfItems];
	double dMaxValue = ((double[])AllData.elementAt(0))[0];
	double dMinValue = ((double[])AllData.elementAt(0))[0];
	// Per item, positive and negative values are summed apart because they stack on opposite sides
	// of the axis. Example: 5, -2 and 3 give 8 and -2.
	for(int i=0; i<nOfItems; i++) {    
		double dUp = 0, dDown = 0;
		for(int j=0; j<nOfSeries; j++) {    
			dEXTRACT = (double[])AllData.elementAt(j);
			// Every series must hold exactly nOfItems values, or a RuntimeException stops drawing.
			if(dEXTRACT.length != nOfItems)
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED +
																nOfItems + " " +
															GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES +
																(j+1) + ", " +   
															GlobalResources.ERW_ONLY + 
																dEXTRACT.length + " "
															+ GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			if(dEXTRACT[i] > 0) dUp += dEXTRACT[i]; else dDown += dEXTRACT[i];
		}
		if(dMaxValue < dUp) dMaxValue = dUp;
		if(dMinValue > dDown) dMinValue = dDown;    
	}

	// Without negatives, the X labels sit below the plot and need a ruler line plus the caption;
	// otherwise only the caption.
	if(dMinValue >= 0)
			y = fmRuler.getHeight() + fmCaption.getHeight();
		else
			y = fmCaption.getHeight();

	//Height of the chart
	h = r.height - iBevelHeight - (bTitle ? (fmTitle.getHeight() + 5) : 5) - 3;


	int iTEMP;
	// This is the exponent of the larger magnitude, truncated toward zero; a top of 4500 gives 3
	// and a step of 1000.
	if(dMaxValue > -dMinValue) 
			iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
		else
			iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

	YScale = Math.pow(10, iTEMP);

	// The top is rounded down to a step and one step is added. The bottom is rounded toward zero,
	// minus one more step when negative. Example: 4500 and -1200 with step 1000 give 5000 and
	// -2000, so seven divisions. dMAX never ends below 0 and dMIN never above 0.
	double dMAX = (int)(dMaxValue / YScale) * YScale + YScale;
	if(dMAX < 0) dMAX = 0;
	double dMIN = ((int)(dMinValue / YScale)) * YScale;
	if(dMinValue < 0) dMIN -= YScale;
	if(dMIN > 0) dMIN = 0;
	int nTotalDivisions = (int)((dMAX - dMIN) / YScale);

	String sTEMP = null;
	// The larger magnitude is formatted as a negative number, so the widest label, sign included,
	// sets the ruler column width.
	if(dMAX > -dMIN)
			sTEMP = dfRuler.format(-dMAX);
		else
			sTEMP = dfRuler.format(dMIN);

	x = fmRuler.stringWidth(sTEMP) + r.x;

	w = r.width - Right - (x - r.x);

	x += (bCaptions ? fmCaption.getHeight() : 0);
	w 	-= (bCaptions ? fmCaption.getHeight() : 0);

	int OldTotal = 0; 
	if(h < 0) h = 0;
	if(y < 0) y = 0;
	// This coarsens the step until one ruler line of text fits per division in the plot height h -
	// y. An even division count doubles the step and an odd one multiplies it by 2.5, so 1000
	// becomes 2000 or 2500. The bounds are recomputed for each new step.
	while(fmRuler.getHeight() * (nTotalDivisions + 1) > (h - y)) 
	{
		if(nTotalDivisions % 2 == 0) YScale *= (double)(2);
		else YScale *= (double)(2.5);
	
		dMAX = (int)(dMaxValue / YScale) * YScale + YScale;
	if(dMAX < 0) dMAX = 0;
	dMIN = ((int)(dMinValue / YScale)) * YScale;
	if(dMinValue < 0) dMIN -= YScale;
	if(dMIN > 0) dMIN = 0;
		nTotalDivisions = (int)((dMAX - dMIN) / YScale);
	}

	// This fallback keeps nTotalDivisions nonzero for the modulo and divisions below.
	if(nTotalDivisions == 0) 
	{
		nTotalDivisions = 6;
		dMAX = 3;
		dMIN = -3;
		YScale = 1;
	}
	

	while(((h - y) % nTotalDivisions) != 0) y++;
	// The loop above grows y until h - y divides evenly by nTotalDivisions. This loop trims w and
	// shifts x right until w divides evenly by nOfItems. Example: w = 503 with 5 items gives w =
	// 500, x + 3 and 100-pixel columns.
	while((w % nOfItems) != 0) { w--; x++; }
	int iWidthOfBar = w / nOfItems;
	g.setFont(fRuler.getFont());

	//Chart Rectagle
	g.setColor(cBkColor);
	g.fillRect(r.x, r.y, r.width, r.height);
	g.setColor(cChartBkColor);
	g.fillRect(x + iBevelWidth, Top - iBevelHeight, w, h - y);
	
	//Chart side wall and floor
	int xXV[] = { x, x, x + iBevelWidth, x + iBevelWidth};
	int yXV[] = { Top + (h-y), Top, Top - iBevelHeight, Top + (h-y) - iBevelHeight};
	g.fillPolygon(new Polygon(xXV,yXV,4));
	g.setColor(cChartBkColor.darker());
	int xXH[] = { x,x + iBevelWidth, x + w + iBevelWidth, x + w};
	int yXH[] = { Top + (h-y) ,	Top + (h-y) - iBevelHeight,	Top + (h-y) - iBevelHeight ,  Top + (h-y)};	
	g.fillPolygon(new Polygon(xXH,yXH,4));
	g.setColor(cOutline);
	g.drawLine(x,Top,x,Top+ h - y);
	g.drawLine(x + iBevelWidth,Top + (h-y) - iBevelHeight,x + iBevelWidth,Top - iBevelHeight);

	double dTEMP = dMAX;    
	for(int i=0; i<(nTotalDivisions + 1); i++) 
	{     
		sTEMP = dfRuler.format(dTEMP);
		
		if(bYGridLines) 
		{
			g.setColor(cGridColor);
			com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
												x + 1 + iBevelWidth,
												Top + (i * (h - y) / nTotalDivisions)-iBevelHeight,
												x + w - 1 + iBevelWidth,
												Top + (i * (h - y) / nTotalDivisions)-iBevelHeight,
												1);
			com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
												x + 1 + iBevelWidth,Top + (i * (h - y) / nTotalDivisions) - iBevelHeight,
												x + 1,Top + (i * (h - y) / nTotalDivisions),
												1
												);
		}
	
	
			int x1 = x - fmRuler.stringWidth(sTEMP) - 10;
			int w1 = fmRuler.stringWidth(sTEMP) + 10;//stringWidth + some spacing

			// The label row divides (h - y) by nTotalDivisions first, while the grid lines
			// multiply first. Both give the same row only because h - y was made a multiple of
			// nTotalDivisions.
			Rectangle rRuler = new Rectangle(  x1 - 5,    //give some margin
											Top + (i * ((h - y) / nTotalDivisions)) - fmRuler.getHeight() / 2 ,
											w1, fmRuler.getHeight());
			
			com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), 
			fRuler.getFont(), sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);

		
	
	 g.setColor(cOutline);
	 g.drawLine(x - 3, Top + (i * (h - y) / nTotalDivisions), x, Top + (i * (h - y) / nTotalDivisions));

	// XAxis is the first ruler line at or below zero. When zero falls exactly on a line, that line
	// is used. Otherwise the axis lies (dTEMP + YScale) / YScale of a division below the previous
	// line.
	if(dTEMP <= 0 && foundAxis == false) 
	{
		foundAxis = true;
		if(dTEMP == 0)
			XAxis = Top + (i * ((h - y) / nTotalDivisions));
		else 
			XAxis = Top + (int)((i - 1) * ((h - y) / nTotalDivisions) + ((dTEMP + YScale) / YScale) * ((h - y) / nTotalDivisions));

    }
    dTEMP -= YScale;
}
	g.setColor(cChartBkColor.darker());
	int xBX[] = { x, x + iBevelWidth, x + w + iBevelWidth, x + w};
	int yBX[] = { XAxis, XAxis -iBevelHeight ,	XAxis - iBevelHeight , XAxis};	
	g.fillPolygon(new Polygon(xBX,yBX,4));
	g.setColor(cOutline);
	g.drawLine(x + iBevelWidth,XAxis - iBevelHeight,x + w + iBevelWidth,XAxis - iBevelHeight);
	g.drawLine(x, XAxis,  x + iBevelWidth, XAxis - iBevelHeight);

	if(bXGridLines) {
		for(int i=0; i<nOfItems; i++)
		{
			// The first column's left edge is the side wall.
			if(i > 0) 
			{
				g.setColor(Color.lightGray);
				com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
													x + i * iWidthOfBar + iBevelWidth,
													Top + 1 - iBevelHeight,
													x + i * iWidthOfBar + iBevelWidth,
													XAxis - iBevelHeight, 1);
				com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
													x + i * iWidthOfBar + iBevelWidth,
													XAxis - iBevelHeight,
													x + i * iWidthOfBar,
													XAxis, 1);
				// The axis sits above the plot bottom only when negatives exist, so the column
				// lines continue below it.
				if(XAxis != (Top + (h-y)))
				{
					com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
													x + i * iWidthOfBar + iBevelWidth,
													XAxis,
													x + i * iWidthOfBar + iBevelWidth,
													Top + h - y - 1 - iBevelHeight, 1);
					com.gardalia.erw.engine.lib.ESLStaticFuncs.DDALine(g, 
													x + i * iWidthOfBar + iBevelWidth,
													Top + h - y - 1 - iBevelHeight,
													x + i * iWidthOfBar,
													Top + h - y - 1,
													1);
				}
			}
		}
		
	}

	if(bTitle) 
	{
		int w1 = fmTitle.stringWidth(sTitle) + 5;
		int x1 = x + (w - w1) / 2;
            
		Rectangle rTitle = new Rectangle(x1, r.y + 3,w1, fmTitle.getHeight());

		
			com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, 
					rTitle, fTitle.GetForeground(), fTitle.GetBackground(),
			fTitle.getFont(), sTitle, 64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
	}
	
	if(bCaptions) 
	{
	
		int iMoveLower = 2; 
		if(dMinValue >= 0) iMoveLower += fmRuler.getHeight();

		int w1 = fmTitle.stringWidth(sXCaption) + 5;
		int x1 = x + (w - w1) / 2;
            

		Rectangle rCaption = new Rectangle(x1,
					 iMoveLower + Top + h - y + 1,
					 w1, fmCaption.getHeight());

		com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, 
						rCaption, fCaption.GetForeground(), 
						fCaption.GetBackground(),	fCaption.getFont(), sXCaption,
						64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

		Image img = ES380(fCaption, fmCaption, sYCaption,false);
	
     	if(fCaption.getBackground() == null) img =  
     		com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent((Image)img, cChartBkColor);
     	int imgh = img.getHeight(cRender);
     	g.drawImage(img, r.x +3, Top + (h - imgh) / 2 , cRender);
	}
	
	Point p = new Point(0, 0);
	// Bar faces are half a column wide and start a quarter in; a 100-pixel column gives 25 to 75.
	int iWidthOfEach = iWidthOfBar  / 2;

	for(int i=0; i<nOfItems; i++) 
	{
		// These track the current top of the upward stack and bottom of the downward stack in this
		// column.
		int iLastUp = XAxis;
		int iLastDown = XAxis;
		
		for(int j=0; j<nOfSeries; j++) 
		{
			p.x = x + i * iWidthOfBar + iWidthOfBar  / 4;	
			dTEMP = ((double[])AllData.elementAt(j))[i];
			// A value becomes steps times pixels per division. Example: 2500 with YScale 1000 and
			// 40 pixels per division gives 100. The result is truncated, so zero and sub-pixel
			// values take the negative branch with iValue 0.
			int iValue = (int)((dTEMP / YScale) * ((h - y) / nTotalDivisions));
			if(iValue > 0) 
			{     
				iLastUp -= iValue;
				ES141(p.x, iLastUp, iWidthOfBar / 2, iValue,cSeriesColor[j] , g);
				
				g.setColor(cSeriesColor[j].darker());
				int xBTop[] = { p.x, p.x + iBevelWidth, p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach};
				int yBTop[] = { iLastUp, iLastUp -iBevelHeight ,	iLastUp - iBevelHeight , iLastUp};	
				g.fillPolygon(xBTop,yBTop,4);
				
				int xBSide[] = { p.x + iWidthOfEach, p.x + iWidthOfEach, p.x + iWidthOfEach + iBevelWidth, 
									p.x + iWidthOfEach + iBevelWidth};
				int yBSide[] = { iLastUp, iLastUp + iValue, iLastUp + iValue - iBevelHeight , 
									iLastUp - iBevelHeight};	
				g.fillPolygon(new Polygon(xBSide,yBSide,4));
				
				
				g.setColor(cOutline);
				g.drawLine(p.x,iLastUp, p.x + iBevelWidth, iLastUp - iBevelHeight); //TL side
				g.drawLine(p.x + iWidthOfEach,iLastUp, p.x + iWidthOfEach + iBevelWidth, iLastUp - iBevelHeight); //TR side
				g.drawLine(p.x + iWidthOfEach,iLastUp + iValue, p.x + iWidthOfEach + iBevelWidth, iLastUp + iValue - iBevelHeight);  //BR side		
				g.drawLine(p.x + iWidthOfEach,iLastUp, p.x + iWidthOfEach, iLastUp + iValue); //R side
				g.drawLine(p.x + iWidthOfEach + iBevelWidth,iLastUp - iBevelHeight,p.x + iWidthOfEach + iBevelWidth,iLastUp  + iValue - iBevelHeight);
				g.drawLine(p.x + iBevelWidth,iLastUp - iBevelHeight,p.x + iWidthOfEach + iBevelWidth,iLastUp  - iBevelHeight);

			
				if(bShowValues) 
				{
					g.setColor(fValue.GetForeground());
            sTEMP = dfValue.format(dTEMP);
						int iLabelWidth = fmValue.stringWidth(sTEMP) + 10;
						Rectangle rValue = new Rectangle(
						 x + i * iWidthOfBar + 
							((iWidthOfBar- iLabelWidth )/2),
						 iLastUp + (iValue - fmValue.getHeight())/2, 
						 iLabelWidth, fmValue.getHeight());

						com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, 
								rValue, fValue.GetForeground(), fValue.GetBackground(),	
								fValue.getFont(), sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
				}
			}
      else 
			{
				 // Subtracting the negative iValue moves iLastDown lower.
				 ES141(p.x, iLastDown, iWidthOfBar /2, -iValue,cSeriesColor[j] , g);
				 iLastDown -= iValue;
         

         //If below parrallelogram requires ceiling drawn above the chart. 
         //example, say the chart value is 50 from its preceeding chart. 
         //therefore, the previous preceeding chart's iLastDown will be negative
         //hence the previous Chart will have a negative ceiling and cannot be drawn
         //and therefore this chart is the highest. So needs to be redrawn
         //abeit will part of it towering into the negative ceiling area
        if(iLastDown < iBevelHeight)
        {
        	g.setColor(cSeriesColor[j].darker());
					int xBNSide[] = { p.x + iWidthOfEach,p.x + iWidthOfEach, 
									p.x + iWidthOfEach+(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),
                        			p.x + iWidthOfEach+(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};
					int yBNSide[] = { iLastDown-Math.abs(iValue), iLastDown , 
									iLastDown - iBevelHeight,
                              				  iLastDown - iBevelHeight -(int)(Math.abs(iValue) * Math.sin(degreesToRadians(bevelDegreeAngle)))};	
					g.fillPolygon(xBNSide,yBNSide,4);

					g.setColor(cOutline);
					g.drawLine(p.x + iWidthOfEach, XAxis, p.x + iWidthOfEach, iLastDown); //R side
					g.drawLine(p.x + iWidthOfEach, iLastDown,p.x + iWidthOfEach + iBevelWidth, iLastDown - iBevelHeight);  //BR side
					g.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis, p.x + iWidthOfEach + iBevelWidth, iLastDown  - iBevelHeight);			
        } //iLastDown < iBevelHeight
        else if((iLastDown + iValue) >= iBevelHeight)
        {
		// The bottom before this bar was the axis itself, so this is the first downward bar in the
		// column.
		if((iLastDown + iValue) == XAxis) 
		{     
            	// The side is a full parallelogram when even its raised back edge stays below the
            	// axis. Otherwise it is a triangle cut at the axis, reaching |iValue| / tan(60°)
            	// across, about 11 pixels for a 20-pixel bar.
            	if((iLastDown - iBevelHeight) > XAxis)
		{
			g.setColor(cSeriesColor[j].darker());
             		int xBNSide[] = { p.x + iWidthOfEach, p.x + iWidthOfEach, 
                                p.x + iWidthOfEach + iBevelWidth,
                                p.x + iWidthOfEach + iBevelWidth};
             		int yBNSide[] = { iLastDown-Math.abs(iValue), iLastDown , iLastDown - iBevelHeight,
                              XAxis};	
             		g.fillPolygon(xBNSide,yBNSide,4);

					
             		g.setColor(cOutline);
             		g.drawLine(p.x + iWidthOfEach, XAxis, p.x + iWidthOfEach, iLastDown); //R side
             		g.drawLine(p.x + iWidthOfEach, iLastDown,p.x + iWidthOfEach + iBevelWidth, iLastDown - iBevelHeight);  //BR side
             		g.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis, p.x + iWidthOfEach + iBevelWidth, iLastDown  - iBevelHeight);			
          	}
          	else
          	{
             		g.setColor(cSeriesColor[j].darker());
             		int xBNSide[] = { p.x + iWidthOfEach, p.x + iWidthOfEach, 
                                p.x + iWidthOfEach +  (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};
             		int yBNSide[] = { iLastDown-Math.abs(iValue), iLastDown , XAxis};			
             		g.fillPolygon(xBNSide,yBNSide,3);

             		g.setColor(cOutline);
             		g.drawLine(p.x + iWidthOfEach, XAxis, p.x + iWidthOfEach, iLastDown); //R side
             		g.drawLine(p.x + iWidthOfEach, iLastDown,p.x + iWidthOfEach + 
             				(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))), XAxis);  //BR side
          	}
		} //special case where no preceding negative bar exists in this column
          	else
          	{

			// This is reached only after an earlier series moved iLastDown off the axis, so j is
			// at least 1 here. The side is a full parallelogram when its upper back corner stays
			// below the axis. Otherwise it is a five-sided shape cut at the axis, using the
			// previous series' height.
			if(((iLastDown - Math.abs(iValue)) - iBevelHeight)> XAxis)
			{
					g.setColor(cSeriesColor[j].darker());
					int xBNSide[] = { p.x + iWidthOfEach,p.x + iWidthOfEach, 
                                p.x + iWidthOfEach + iBevelWidth,
                                p.x + iWidthOfEach + iBevelWidth};
					int yBNSide[] = { iLastDown, iLastDown - Math.abs(iValue) , 
                              iLastDown - Math.abs(iValue) - iBevelHeight, 
                              iLastDown - iBevelHeight};	
					g.fillPolygon(xBNSide,yBNSide,4);

					
					g.setColor(cOutline);
					g.drawLine(p.x + iWidthOfEach, XAxis, p.x + iWidthOfEach, iLastDown); //R side
					g.drawLine(p.x + iWidthOfEach, iLastDown,p.x + iWidthOfEach + iBevelWidth, iLastDown - iBevelHeight);  //BR side
					g.drawLine(p.x + iWidthOfEach + iBevelWidth,iLastDown + iValue - iBevelHeight, p.x + iWidthOfEach + iBevelWidth, iLastDown  - iBevelHeight);			
			 }

			else
			{
					g.setColor(cSeriesColor[j].darker());
					double dPrev = ((double[])AllData.elementAt(j-1))[i];
					int iPrev = (int)((dPrev / YScale) * ((h - y) / nTotalDivisions));
             		int iPrevXIntercept = p.x + iWidthOfEach +  (int)(Math.abs(iPrev) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))); 
					int xBNSide[] = { p.x + iWidthOfEach, 
                              p.x + iWidthOfEach,
									iPrevXIntercept,
                              p.x + iWidthOfEach + iBevelWidth,
                              p.x + iWidthOfEach + iBevelWidth};
					int yBNSide[] = { iLastDown, 
                               iLastDown - Math.abs(iValue) ,
                              XAxis,
                              XAxis,
                              iLastDown - iBevelHeight};	

					g.fillPolygon(xBNSide,yBNSide,5);


					g.setColor(cOutline);
					g.drawLine(p.x + iWidthOfEach, XAxis, p.x + iWidthOfEach, iLastDown); //R side
					g.drawLine(p.x + iWidthOfEach, iLastDown,p.x + iWidthOfEach + iBevelWidth, iLastDown - iBevelHeight);  //BR side
					g.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis, p.x + iWidthOfEach + iBevelWidth, iLastDown  - iBevelHeight);
			}
	 	}
          }

				// The label is centered on this segment, with the baseline lowered half a text
				// line.
				if(bShowValues) {
					g.setColor(fValue.GetForeground());
      				sTEMP = dfValue.format(dTEMP);
					g.drawString(sTEMP,x+i*iWidthOfBar + iWidthOfBar / 2 -
						fmValue.stringWidth(sTEMP) / 2,
						iLastDown+iValue/2+fmValue.getHeight()/2);
				}
			}
		}
	}
		
	for(int i=0; i<nOfItems; i++)
	{
		g.setColor(cOutline);
		g.drawLine(x + i * iWidthOfBar, XAxis, x + i * iWidthOfBar, XAxis + 3);
		int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
		Rectangle rRuler;

      	rRuler = new Rectangle(
					x + i * iWidthOfBar,
   				 	XAxis + 2, 
		        iWidthOfBar, fmRuler.getHeight());

	
		if(bVertTextForX)
		{
			Image img = ES380(fRuler, fmRuler, sXLabel[i],false);
     		if(fRuler.getBackground() == null) 
     		{
     			if(dMinValue >= 0)
         		img =  com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent((Image)img, cChartBkColor);
     			else
         		img =  com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent((Image)img, cBkColor);
     		}
     		img.getHeight(cRender);
     		g.drawImage(img, rRuler.x + (iWidthOfBar/2)-(fmRuler.getHeight() / 2), rRuler.y , cRender);
   	}
   	else
			com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, 
					rRuler, fRuler.GetForeground(), fRuler.GetBackground(),	fRuler.getFont(), sXLabel[i],
   				64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
	

	}
	
	if(!bShowLegend) return;
      	g.setFont(fLegend.getFont());
	g.setColor(fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white);
	g.fillRect(x+w+ iBevelWidth + 2,Top,Right-18,10+nOfSeries*fmLegend.getHeight());
	g.setColor(cOutline);
	g.drawRect(x+w+ iBevelWidth + 2,Top,Right-18,10+nOfSeries*fmLegend.getHeight());
	
	// The clip is narrowed to the legend box so long titles are cut, and restored after the loop.
	Rectangle rClip = g.getClipBounds();

	g.setClip(new Rectangle(x+w+ iBevelWidth  + 2,Top,Right-18,10+nOfSeries*fmLegend.getHeight()));

	for(int j=0; j<nOfSeries; j++) {
		g.setColor(cSeriesColor[j]);
		g.fillRect(x+w+ iBevelWidth  + 7, (Top+(j+1)*fmLegend.getHeight() - fmLegend.getHeight() / 2),
			20, fmLegend.getHeight()/2);
		g.setColor(cOutline);
		g.drawRect(x+w+ iBevelWidth  + 7, (Top+(j+1)*fmLegend.getHeight() - fmLegend.getHeight() / 2),
			20, fmLegend.getHeight()/2);
		g.setColor(fLegend.GetForeground());
		g.drawString(sSeries[j],x+w+ iBevelWidth + 29,Top+(j+1)*fmLegend.getHeight());
	}

	g.setClip(rClip);

}
}
