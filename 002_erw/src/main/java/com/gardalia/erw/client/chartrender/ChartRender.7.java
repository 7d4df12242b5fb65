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
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * This draws charts from per-series data held in AllData. The fm* metrics and cSeriesColor, with
 * one entry per series, must be set before drawing, since both are dereferenced without checks.
 */
public class ChartRender
{
    //Fonts used to draw stuff
    ESLFont fCaption = new ESLFont("Helvetica", Font.BOLD | Font.ITALIC, 20);
    ESLFont fRuler = new ESLFont("TimesRoman", Font.ITALIC, 12);
    ESLFont fValue = new ESLFont("TimesRoman", Font.ITALIC, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", Font.BOLD | Font.ITALIC, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", Font.BOLD, 12);

    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);

    FontMetrics fmCaption = null;   //Metrics for the font used in drawing the Captions of the chart
    FontMetrics fmRuler = null;     //Metrics for the font used in drawing the ruler of the chart
    FontMetrics fmValue = null;    //Metrics for the font used in drawing the data value of the chart
    FontMetrics fmTitle = null;     //Metrics for the font used in drawing the Title message of the chart
    FontMetrics fmLegend = null;    //Metrics for the font used in drawing the Legend of the chart

    Color cGridColor = Color.lightGray;
    Color cOutline = Color.black;
    Color cChartBkColor = new Color(255,255,224);
    Color cBkColor = Color.white;

    Color []cSeriesColor = null;
    Component cRender = null;                   //Component used in Graphics class
    
    String sXCaption = "Months";                //The X Axis Caption
    String sYCaption = "Volume";                //The Y Axiz Caption
    String[] sXLabel = null;                    //Labels on the Ruler
    String sTitle = "ECS - Sales For 1997";     //Chart Title
    String []sSeries = null;                    //Names of the series in the Chart

    boolean  bXGridLines = true,                    //If true then grid lines for X axis Ruler will be drawn
            bShowLegend = true,                     //If true then Legends will be written 
            bShowValues = true,                     //If true then Numeric display of bar values is shown on Bars
            bTitle = true,                          //If true then Chart title would be shown
            bCaptions = true,                       //If true then Caption message will be written, 
            bHorzText = false,                      //If true then the item labels will be written horizontally
            bVertTextForX = false;                  //If true then Text for X Ruler will be written vertically

    Vector AllData = new Vector(0);                 //Vector that holds the data points for the series
    int nOfItems = 0;                               //Number of Items on X Ruler
    int nOfSeries = 1;                              //Number of series
    /**
     * This is the pixel width reserved for item labels when bHorzText is true.
     */
    int sizeOfLabel = 20;                           //Size of the lable on X Ruler

    //Draw Stacked Histogram with horizontal Bars
    public void drawHorzStackedHistogram(Graphics gr, Rectangle r)
    {
        //Data will be represented in Rectangle bounded by r
        //If there is no data then can not draw any thing on graph
        if(nOfItems <= 0)
        {
            // This returns before any access to AllData, sSeries or sXLabel, which may be empty
            // when there are no items.
            showNoDataMsg(gr, r);
            return;
        }

        setMaxLabelSize();
        
        //Set cliping rectangle to make sure all drawings are inside r
        Graphics g = gr.create();
        // Clipping is applied to a copy, so the caller's Graphics keeps its clip.
        g.clipRect(r.x, r.y, r.width, r.height);

        boolean foundAxis = false;

        //Find out the maximum value in the data to determine the upper limit of X axis
        double dMAX;
        //Find out the minimum value in the data to determine the left limit of X axis
        double dMIN;
        
        //Find out the magnitude of each division on X axis
        double XScale = 0;

        int x = 0;      //Where to start X in graph
        int y = 0;        //Where to start Y in graph
        int h = 0;       //Height of chart
        int w = 0;      //Width of chart
        int XAxis = 0;       //The axis for X
        int YAxis = 0;       //The axis for Y
        //The Top of the histogram
        int Top = r.y + (bTitle? fmTitle.getHeight() + 5 : 5);

        //Width required to write the names of the legends
        int Right;
        if(bShowLegend)
        {
            //Width of each legend
            //At least one series must be here
            x = fmLegend.stringWidth(sSeries[0]);
            for(int j = 0; j < nOfSeries; j++)
            {
                int wS = fmLegend.stringWidth(sSeries[j]);
                if(wS > x)
                    x = wS;
            }
            // The 45 pixels cover the lead space and the 20-pixel swatch drawn at x + w + 7, with
            // the text starting at x + w + 29.
            x += 45;                                // Lead space + Rectangle width + actual size
        } //end of if
        else
            x = 25;

        // Right is reused below for the legend box width, Right - 18.
        Right = x;                                  //At least we have these many pixels from right
        w = r.width - Right;  //W is the effective width of the chart excluding legends and caption and title

        //Data set of the current series
        double []dEXTRACT = new double[nOfItems];

        //Find out Maximum value in all the series
        double dUp = 0;	//The variable to hold maximum sum for one set of stacked bar
		double dDown = 0;
		// This seeds the extremes from the first value of the first series. AllData must hold at
		// least nOfSeries arrays, each of length nOfItems, or the check below throws a
		// RuntimeException.
		double dMaxValue = ((double []) AllData.elementAt(0))[0];
        double dMinValue = ((double []) AllData.elementAt(0))[0];

        //Find out the largest positive and smallest negative stacked sums over all items
        for(int i = 0; i < nOfItems; i++)
        {
            dUp = 0;
            dDown = 0;
            for(int j = 0; j < nOfSeries; j++)
            {
                dEXTRACT = (double []) AllData.elementAt(j);

                //If the data set size is not equal to the item size
                if(dEXTRACT.length != nOfItems)
                    throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
                                        + nOfItems
                                        + " "
                                        + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
                                        + (j + 1)
                                        + ", "
                                        + GlobalResources.ERW_ONLY
                                        + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
                
                // Positive values stack on one side and zero or negative values on the other, so
                // each item keeps two separate running sums.
                if(dEXTRACT[i] > 0)
	                dUp += dEXTRACT[i];
	                
	            else
	                dDown += dEXTRACT[i];
            } //end of for j

            // dUp and dDown start at 0 for every item, so after this loop dMaxValue is never below
            // 0 and dMinValue is never above 0.
            if(dMaxValue < dUp)
                dMaxValue = dUp;

            if(dMinValue > dDown)
                dMinValue = dDown;
        } //end of for i

       	//Initialize the y position of the chart depending on if caption will be shown if it will be shown
    	if(bCaptions)
    	{
            y = fmRuler.getHeight() + fmCaption.getHeight();    //Store height that chart needs to start
            if(dMinValue >= 0)
                x = fmRuler.getHeight() + fmCaption.getHeight();
            else
                x = fmCaption.getHeight() + 5;
    	} //end of if
    	else
    	{
                y = fmRuler.getHeight();            //Store height that chart needs to start
    		if(dMinValue >= 0)      //Start x position of chart
                    x = fmRuler.getHeight();
    		else
                    x = 5;
    	}
    	
    	// The usable height is what remains below the title or top margin, less 3 pixels.
    	h = r.height - (bTitle? fmTitle.getHeight() + 5 : 5) - 3;       //This is the effective height of the chart

    	//Order of magnitude of the largest absolute value
    	int iTEMP;
    	if(dMaxValue > -dMinValue)                      
    	    iTEMP = (int) (Math.log(dMaxValue)/Math.log(10.0));
    	else
    	    iTEMP = (int) (Math.log(-dMinValue)/Math.log(10.0));

	// XScale is ten to the power of the truncated base-10 log of the largest magnitude. For
	// example, 4350 gives log 3.64, iTEMP 3 and XScale 1000, and 0.35 gives log -0.46, truncated
	// to 0, so XScale is 1.
	XScale = Math.pow(10.0, iTEMP);
    	//The max value is the next tick mark above the maximum
    	dMAX = ((int) (dMaxValue/XScale)) * XScale + XScale;

    	if(dMAX < 0) dMAX = 0;                          //If Max value is -ve then maximum should get to zero
    	//Min Value is the previous Tick mark than the front tick mark
        dMIN = ((int) (dMinValue/XScale)) * XScale;
        if(dMinValue < 0) dMIN -= XScale;
    	if(dMIN > 0) dMIN = 0;                          //If Min value is +ve then minimum should get to zero
    	
    	//Find out the total number of divisions that would cover the range properly
    	int nTotalDivisions = (int) ((dMAX - dMIN)/ XScale);
    	String sTEMP = null;
    	if(dMAX > -dMIN)
    	    sTEMP = dfRuler.format(-dMAX);
    	else
    	    sTEMP = dfRuler.format(dMIN);
    	
	// This replaces the x computed in the caption block above; only y from that block is kept. The
	// left margin is one ruler text height plus 10 pixels.
	x = fmRuler.getHeight() + r.x + 10;
    	w = r.width - Right - (x - r.x);

    	//If we have Captions then we also need to provide some space for Horizontal Captions also
    	x += bCaptions ? (fmCaption.getHeight() ) : 0;
    	w -= bCaptions ? (fmCaption.getHeight() ) : 0;
    	//If the text are to be written horizontally then we need to get some width to write them
    	if(bHorzText)
    	{
            x += sizeOfLabel;
            w -= sizeOfLabel;
    	} //end of if

        int OldTotal = 0;
        if(h < 0)
            h = 0;
        if(y < 0)
            y = 0;

        //Now start interatively find out what is the most appropriate unit for division of the X axis
    	while((fmRuler.getHeight() * (nTotalDivisions + 1)) > (h - y))
    	{
            if(nTotalDivisions%2 == 0)
                XScale *= (double) 2;
            else
                XScale *= (double) (float) 2.5;

            dMAX = ((int) (dMaxValue/XScale)) * XScale + XScale;
            if(dMAX < 0) dMAX = 0;
            
            dMIN = ((int) (dMinValue/XScale)) * XScale;
            if(dMinValue < 0) dMIN -= XScale;
            
            if(dMIN > 0) dMIN = 0;
            nTotalDivisions = (int) ((dMAX - dMIN)/XScale);
    	}

    	//Special Situation, if all the values are zero then nTotal Division = 0, we need to set it to some value
    	if(nTotalDivisions == 0)
    	{
            nTotalDivisions = 6;
            dMAX = 3.0;
            dMIN = -3.0;
            XScale = 1.0;
    	}

        //The chart height must be a perfect multiple of the number of items so bars are equally divided
        for(;(h - y) % nOfItems != 0; y++){}
        //To draw the X axis vertical ticks properly w should be a perfect multiple of nTotalDivisions
        //to compensate for that we just need to reduce w by some pixels
        for(;w % nTotalDivisions != 0; w--, x++){}

		//Get the size of each of the bars - this is their hight
		int iWidthOfBar = (int) ((h - y)/nOfItems);
		//Width of each division on the X ruler
		int iDivSize = (int)(w/nTotalDivisions);
		
    	//Now start drawing the graph
        //Set original font
        g.setFont(fRuler.getFont());


		//Fill Background
		g.setColor(cBkColor);
		g.fillRect(r.x, r.y, r.width, r.height);

		g.setColor(cChartBkColor);
		g.fillRect(x, Top, w, h - y);

	    //Draw the X Axis
	    g.setColor(cOutline);
	    g.drawLine(x, Top + (h - y), x + w, Top + (h - y));	    //Draw the X Axis
	    
	    //Now write the values on it's respective position
	    double dTEMP = dMIN;
	    for(int i = 0; i < (nTotalDivisions +1); i++)
	    {
	    	sTEMP = dfRuler.format(dTEMP);
	    	//Draw the grid line
	    	if(bXGridLines)
	    	{
	    	    g.setColor(cGridColor);
	            ESLStaticFuncs.DDALine(g, x + (i * (int) (w/nTotalDivisions)), Top + (h - y), x + (i * (int) (w/nTotalDivisions)) , Top, 1);
	    	}

            int x1 = x + (i * (int)(iDivSize));
            int w1 = fmRuler.stringWidth(sTEMP) + 10;
            Rectangle rRuler = new Rectangle(
                                            x1,
                                            Top + (h - y) + fmRuler.getHeight()/2,
                                            w1,
                                            fmRuler.getHeight());
	    	if(bVertTextForX)
	    	{
                    //Write the Legends vertically
                    Image img = ES380(fRuler, fmRuler, sTEMP, false);    //Used to perform double buffering
                    if(fRuler.getBackground() == null)
                    {
                    	if(dMinValue >= 0)
                            img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                    	else
                            img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);
                    } //end of if
                    int imgh = img.getHeight(cRender);
                    g.drawImage(img, rRuler.x, rRuler.y, cRender);
	    	} //end of if
	    	else
            {
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sTEMP,
                                    64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
            }
            

	    	//Draw small marks on X Ruler
	    	g.setColor(cOutline);
	    	g.drawLine(x + (i * (int)(iDivSize)), Top + (h - y), x + (i * (int)(iDivSize)), Top + (h - y) + 3);	    //Draw the X Axis

                //Set XAxis properly
	    	if((dTEMP >= 0) && (!foundAxis))
		{
                    foundAxis = true;
                    // A tick at exactly zero gives the axis position directly.
                    if(dTEMP == 0)
                        YAxis = x + (i * (int) (w/nTotalDivisions));
                    else
                        YAxis = x + (int) ((i-1) * (int)(w/nTotalDivisions)
                                + (dTEMP + XScale)/(XScale) * (w/nTotalDivisions));
		}
	    	dTEMP += XScale;
	    } //end of for i

   		//Draw the verical line of Y axis
    	g.setColor(cOutline);
    	g.drawLine(YAxis, Top + (h - y), YAxis, Top);
    	
        //Draw the horizontal grid lines between the bars
    	if(bXGridLines)
    	{
            for(int i = 0; i < nOfItems; i++)
            {
                // Slot 0's top edge is the chart border, so separators start at the second slot.
                if(i > 0)
                {
                    //Draw the grid line
                    g.setColor(Color.lightGray);
                    ESLStaticFuncs.DDALine(g, x , Top + (i) * ((int) iWidthOfBar),
                                        x + w, Top + (i) * ((int) iWidthOfBar), 1);
                }
            }
    	}

		//Write the Title of the Chart
		if(bTitle)
		{
			int w1 = fmTitle.stringWidth(sTitle) + 5;
			int x1 = x +  (int) ((w - w1)/2);
			//The following rectangle is for the title to use
			Rectangle rTitle = new Rectangle(x1 ,  r.y + 3, w1, fmTitle.getHeight());
            ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle,
                            64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
		} //end of if(bTitle)
		
		//Write the Caption string - First for Y Axis
		if(bCaptions)
		{
            int iMoveLower = 2;             //Put the below the minimum point on Caption
			if(dMinValue >= 0)
                iMoveLower += fmRuler.getHeight();

			//Write the String at the Middle for X axis
			int w1 = fmTitle.stringWidth(sXCaption) + 5;
            int x1 = x +  (int) ((w - w1)/2);
			//The following rectangle is for the title to use
            Rectangle rCaption = new Rectangle(x1 ,  iMoveLower + Top + h - y + 1, w1, fmCaption.getHeight());
            ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sYCaption,
                            64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

            //Write the caption vertically
            Image img = ES380(fCaption, fmCaption, sXCaption, false);       //Used to perform double buffering
            if(fCaption.getBackground() == null)
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
            int imgh = img.getHeight(cRender);
            g.drawImage(img,
                        r.x + 3,
                        Top + (h - imgh)/2, cRender);
        } //end of if(bCaptions)
        
		//Draw the bars for each of the data points
        Point p = new Point(0,0);
        int iWidthOfEach = (int) (iWidthOfBar/2);
        for(int i = 0; i < nOfItems; i++)
        {
                int iLastUp   = YAxis;	//Starting point of each bar series for positive values
                int iLastDown = YAxis;	//Starting point of each bar series for negative values

	    	for(int j = 0; j < nOfSeries; j++)
	    	{
	    	    dTEMP = ((double []) AllData.elementAt(j))[i];
	    	    // This converts a value to pixels as value / step * pixels per division. For
	    	    // example, 2500 with a step of 1000 and 40-pixel divisions gives 100 pixels. The
	    	    // int cast truncates toward zero.
	    	    int iValue = (int) (dTEMP/XScale * (w/nTotalDivisions));

                // A zero value falls into the negative branch and draws with zero width.
                if (iValue > 0)
                {
                        ES141
                        (
                            iLastUp,
                            Top + ((nOfItems - i - 1) * ((int) iWidthOfBar)) + ((int)(iWidthOfBar/4)),
                            Math.abs(iValue),
                            iWidthOfEach,
                            cSeriesColor[j],
                            g
                        );
                    // Positive segments stack rightward from the axis.
                    iLastUp += iValue;
                }
                else
                {
                    ES141
                    (
                        iLastDown + iValue,
                        Top + ((nOfItems - i - 1) * ((int) iWidthOfBar)) + ((int)(iWidthOfBar/4)),
                        Math.abs(iValue),
                        iWidthOfEach,
                        cSeriesColor[j],
                        g
                    );
                    iLastDown += iValue;
                }
            }
    	 } //end of for i

         //Draw the tick marks on the Y Axis and the item labels
         for(int i = 0; i < nOfItems; i++)
         {
            g.setColor(cOutline);
            // Tick marks go at the top edge of each slot, measured down from Top.
            g.drawLine(YAxis, Top + i * ((int) iWidthOfBar), YAxis - 3, Top + i * ((int) iWidthOfBar));
    
            //Draw Y Text Vertically or Horizontally
            int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
            if(bHorzText)
            {
                // With horizontal text, labels sit in a box sizeOfLabel pixels wide just left of
                // the Y axis. That is the width reserved by the bHorzText step above.
                Rectangle rRuler = new Rectangle(
                                        (YAxis - sizeOfLabel - 5),  //Stick it to Y Ruler
                                        (Top + ((nOfItems - i - 1) * ((int) iWidthOfBar)) + ((int)(iWidthOfBar/2)) - fmRuler.getHeight()/2),
                                        sizeOfLabel,
                                        fmRuler.getHeight());
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sXLabel[i],
                                    1, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
            } //end of if(bHorzText)
            else
            {
                //Write the Legends vertically
                Image img = ES380(fRuler, fmRuler, sXLabel[i], false);   //Used to perform double buffering
                if(fRuler.getBackground() == null)
                    img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                int imgh = img.getHeight(cRender);
                g.drawImage(img,
                            YAxis - fmRuler.getHeight() - 5,
                            Top + ((nOfItems - i - 1) * ((int) iWidthOfBar)) + ((int)(iWidthOfBar/2)) - (fmRuler.stringWidth(sXLabel[i]))/2, cRender);
            } //end of else
         } //end of for i

        //Check if data values need to be shown on the Bar
	    if(bShowValues)
	    {
      	   //This array stores the the value of -ve and positive side of the Y axis
        	int iMax [][] = new int [2][nOfItems];
		// Row 1 holds the pixels already used on the positive side of each item and row 0 those on
		// the negative side. They place each value label at its own segment.
		for(int Count = 0; Count < 2; Count++)
		{
			for(int Count1 = 0; Count1 < nOfItems; Count1++)
				iMax[Count][Count1] = 0;
		} //end of for Count

            for(int j = 0; j < nOfSeries; j++)
            {
                dEXTRACT = (double []) AllData.elementAt(j);
                for(int i = 0; i < nOfItems; i++)
                {
                    int iValue = (int) (dEXTRACT[i]/XScale * ((int) (w/nTotalDivisions)));
                    if (iValue >= 0)
                    {
       	       		    // The label point is the axis plus earlier segments, plus half of this
       	       		    // segment, plus half the width of the value's integer text.
       	       		    p.x =   YAxis +
                            (iMax[1][i] +
                            (iValue/2) +
                            fmValue.stringWidth(String.valueOf((int) Math.floor(dEXTRACT[i]))) /2);
                      iMax[1][i] += iValue;
                    }
                    else
                    {
                        p.x =	YAxis +
                                (iMax[0][i] +
                                (iValue/2) +
                                fmValue.stringWidth(String.valueOf((int) Math.floor(dEXTRACT[i]))) /2);
                        iMax[0][i] += iValue;
                    }

		    /*   Find the Y position of the value */
                    p.y = (Top + (int)((nOfItems - i - 1 + 0.5) * (h - y)/nOfItems) -
                          ((int)(0.5 * iWidthOfEach)) - fmValue.getHeight()/2);

		    /* Find out the data value that needs to be written */
                    sTEMP = dfValue.format(dEXTRACT[i]);

                    Rectangle rValue
                    =   new Rectangle
                        (
                            (i > 0) ? (p.x - 1 -fmValue.getHeight()) : (p.x + 2),
                            p.y + iWidthOfEach/2,
                            fmValue.stringWidth(sTEMP) + 10,
                            fmValue.getHeight()
                        );
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(), sTEMP,
                                    64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                } //end of for i
            } //end of for j
        } //end of if(bShowValues)

		// Without a legend, drawing ends after the values.
		if(!bShowLegend)
			return;
	
    	//Now write the legend
        g.setFont(fLegend.getFont());
        g.setColor((fLegend.GetBackground() != null)? fLegend.GetBackground() : Color.white);
        
        //First fill the background with white color
        g.fillRect(x + w + 2, Top, Right - 18, 10 + nOfSeries * fmLegend.getHeight());
        g.setColor(cOutline);
    	g.drawRect(x + w + 2, Top, Right - 18, 10 + nOfSeries * fmLegend.getHeight());

        
    	//Set the cliping rectangle
        Rectangle rClip = g.getClipBounds();
        // Clipping to the legend box cuts long series names at its border. The previous clip is
        // restored after the loop.
        g.setClip(new Rectangle(x + w + 2, Top, Right - 18, 10 + nOfSeries * fmLegend.getHeight()));
        for(int j = 0; j < nOfSeries; j++)
        {
            //Draw the legend in the specified color
            g.setColor(cSeriesColor[j]);
            g.fillRect(x + w + 7, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2);
  
  	   	    //Draw a Black wrapper around that
	   	    g.setColor(cOutline);
		    g.drawRect(x + w + 7, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2);
		    
            g.setColor(fLegend.GetForeground());
            g.drawString(sSeries[j], x + w + 29, Top + (j + 1) * fmLegend.getHeight());
        } //end of for j

	    //resetting the clip region
        g.setClip(rClip);
        
	return;
    }

        
}
