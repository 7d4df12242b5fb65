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
 * All fonts, odPdf, chartInfo, sSeries, sXLabel and cSeriesColor start null, and drawing reads
 * them, so they must be assigned first. cSeriesColor needs one colour per series.
 */
public class ChartToPDF {

    AFMFont  fCaption      = null;
    AFMFont  fRuler        = null;
    AFMFont  fValue        = null;
    AFMFont  fTitle        = null;
    AFMFont  fLegend       = null;

    DecimalFormat dfRuler  = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue  = new DecimalFormat(sdfValue);

    private ChartInfo    chartInfo = null;

    Color    cGridColor    = Color.lightGray;
    Color    cOutline      = Color.black;
    Color    cChartBkColor = new Color(255, 255, 224);
    Color    cBkColor      = Color.white;
    Color[] cSeriesColor = null;

    OD_PDF    odPdf = null;

    String     sXCaption  = "Months";
    String     sYCaption  = "Volume";
    String[]   sXLabel    = null;
    String     sTitle     = "ECS - Sales For 1997";

    String[]   sSeries    = null; 

    boolean      bXGridLines  = true;
    boolean      bYGridLines  = true;
    boolean      bShowLegend  = true;
    boolean      bShowValues  = true;
    boolean      bTitle       = true;
    boolean      bCaptions    = true;

    Vector       AllData      = new Vector(0);            // Data vector, one array per series
    int          nOfItems     = 0;                       // Total No. of items in each series
    int          nOfSeries    = 1;                        // Total No. of series

    /**
     * Draws a vertical comparison histogram into the given rectangle, including
     * axes, rulers, grid lines, title, captions, bars, value labels and legend.
     */
    public void D2drawVertComparisonHistogram ( Rectangle r) throws Exception {
        // Returning here avoids the w % nOfItems division and the array reads below.
        if (nOfItems <= 0) {
           showNoDataMsg(r);
           return;
        }
        // Save state and fill the background of the whole chart
        odPdf.ES528();
        odPdf.ES532(cOutline);
        odPdf.ES530(cBkColor);
        odPdf.ES526(r.x, r.y, r.width, r.height);
        odPdf.ES507();
        odPdf.ES514();
        double[] dEXTRACT;
        double   dMaxValue, dMinValue;
        int x,y,w,h,Right;
        // Top is the Y coordinate of the top of the chart
        int Top = r.y + ((bTitle)?fTitle.getHeight()+5:5);
        // Calculate the right coordinate of where the legend should be drawn
        //      necessary to computer the chart area
        if (bShowLegend) {
            // sSeries must have at least one entry, and at least nOfSeries entries, whenever the
            // legend is shown.
            x = ((int)fLegend.stringWidth(sSeries[0]));
            for (int j=0;j<nOfSeries;j++) {
                w = (int)fLegend.stringWidth(sSeries[j]);
                x = (w > x) ? w : x;
            }
            // The 45 units cover the gap, the 20-wide key and the spacing before the series text,
            // matching the offsets +10 and +35 used when drawing the legend.
            x += 45;
        }else{
            x=25;
        }
        // Right of chart area
        Right = x;
        // Width of chart area
        w = r.width - Right;
        // Find the largest and smallest value stored in all series
        dEXTRACT = new double[nOfItems];
        // Both extremes are seeded from the first value, so all-positive data keeps a positive
        // minimum. AllData needs at least one series with at least one value.
        dMaxValue = ((double[])AllData.elementAt(0))[0];
        dMinValue = ((double[])AllData.elementAt(0))[0];
        for (int j=0;j<nOfSeries;j++) {
            dEXTRACT = (double[])AllData.elementAt(j);
            // Every series must hold exactly nOfItems values. Otherwise an exception names the
            // expected count, the series number (counted from 1) and the count received.
            if (dEXTRACT.length != nOfItems) {
            	throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+(j+1) + ", "+GlobalResources.ERW_ONLY+ dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            }
            for (int i=0;i<nOfItems;i++) {
                dMaxValue = (dMaxValue < dEXTRACT[i])? dEXTRACT[i]:dMaxValue;
                dMinValue = (dMinValue > dEXTRACT[i])? dEXTRACT[i]:dMinValue;
            }
        }
        // y is the space reserved below the chart area
        y = (dMinValue >= 0)?fRuler.getHeight()+((bCaptions)?fCaption.getHeight()+5:5):((bCaptions)?fCaption.getHeight()+5:5);
        // h is the height of the chart
        h = r.height - ((bTitle)?fTitle.getHeight()+5:5) - 3  ;
        // YScale is the value step between axis divisions
        double YScale = 0;
        {
            // Calculate YScale as the power of 10 matching the largest absolute value
            int iTEMP;
            if (dMaxValue > -dMinValue)
                iTEMP = (int)( Math.log(dMaxValue)/Math.log(10));
            else
                iTEMP = (int)( Math.log(-dMinValue)/ Math.log(10));
                // This assignment runs after either branch, whatever the indentation suggests.
                // Because (int) truncates toward zero, a magnitude of 870 gives log10 2.94, so 2
                // and a scale of 100, while 0.5 gives -0.30, so 0 and a scale of 1.
                YScale = Math.pow(10,iTEMP);
        }
        {
            // Max y value used in scale for y axis
            double dMAX = ((int)(dMaxValue / YScale)) * YScale + YScale;
            dMAX = (dMAX < 0)?0:dMAX;
            // Min y value used in scale for y axis
            double dMIN = ((int)(dMinValue / YScale)) * YScale ;
            dMIN = (dMinValue < 0)?dMIN - YScale:dMIN;
            // A non-negative minimum is clamped to 0 so the axis always includes zero.
            dMIN = (dMIN > 0)?0:dMIN;
            // totalDivns is the number of divisions on y axis
            int nTotalDivisions = (int)((dMAX - dMIN)/YScale);
            // Only measure the longest string so other strings will,
            //      by having less characters, take up less room
            String sTEMP=null;
            // Only the larger magnitude is measured. -dMAX is formatted so the width includes a
            // minus sign.
            if (dMAX > -dMIN)
                sTEMP = dfRuler.format(-dMAX);
            else
                sTEMP = dfRuler.format(dMIN);
            // x is now the beginning chart area minus the ruler text
            x = (int)fRuler.stringWidth(sTEMP) + r.x + 10;
            // w is the width of the chart minus the ruler
            w = r.width - Right - (x-r.x);
            // x is now the beginning chart area for caption and y axis marker accounted for
            x = x + ((bCaptions)?fCaption.getHeight():0);
            // w is now the width of the chart for caption and y axis marker accounted for
            w = w - ((bCaptions)?fCaption.getHeight():0);
            int OldTotal = 0;
            h = (h < 0)?0:h;
            y = (y < 0)?0:y;
            
            // too many divisions to fit on screen
            while (fRuler.getHeight() * (nTotalDivisions + 1) > h - y ) {
                if (nTotalDivisions%2 == 0)
                    YScale = YScale * 2;
                else
                    YScale = YScale * 2.5;
                // Max y value used in scale for y axis
                dMAX = ((int)(dMaxValue / YScale)) * YScale + YScale;
                dMAX = (dMAX < 0)?0:dMAX;
                // Min y value used in scale for y axis
                dMIN = ((int)(dMinValue / YScale)) * YScale ;
                dMIN = (dMinValue < 0)?dMIN - YScale:dMIN;
                dMIN = (dMIN > 0)?0:dMIN;
                // totalDivns is the number of divisions on y axis
                nTotalDivisions = (int)((dMAX - dMIN)/YScale);
            }
            // set some default values
            if (nTotalDivisions == 0) {
                nTotalDivisions = 6;
                dMAX = 3;
                dMIN = -3;
                YScale = 1;
            }
            // axis setup for clean divisions
            while ((h - y) % nTotalDivisions != 0 ){
                y++;
            }
            // axis setup for clean x markers
            while (w % nOfItems != 0) {
                x++;
                w--;
            }
            //Calculate the width of the space for one item, holding one bar per series
            int     iWidthOfBar = (int)(w / nOfItems);
            //Calculate the width of a bar in each series,
            //          leaving one and a half bar widths as a buffer
            double dTempPercent = (double)(1.5);
            // The bar width is the slot divided by the series count plus 1.5. For a 60-wide slot
            // with 3 series, 60/4.5 gives 13. Bars start 0.75 bar widths into the slot, which
            // leaves that much margin on each side.
            int iWidthOfEach = (int)((float)iWidthOfBar / (float)(nOfSeries + dTempPercent));
            // Where the X Axis will be drawn (which is zero)
            int XAxis = 0;
            // Have you found the X axis yet?
            boolean foundAxis = false;
            {
                // Fill the chart area and draw the vertical axis
                odPdf.ES531(chartInfo.getRulerFont());
                // The chart area is filled before the grid and axes so they are drawn on top of
                // it.
                odPdf.ES537(null,new Rectangle(x, Top, w, h-y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);
                odPdf.ES532( cOutline );
                odPdf.ES518( x, Top, x, Top+h-y );
                odPdf.ES538();
                // Draw Y axis markers
                // set Y variable for Y axis markers
                double dTEMP = dMAX;
                // This draws nTotalDivisions+1 lines, the top and bottom edges included, labelled
                // from dMAX downward.
                for (int i = 0; i < nTotalDivisions + 1; i++) {
                    sTEMP = dfRuler.format(dTEMP);
                    // Draw y grid
                    if ((bYGridLines) && (i>0)) {
                        odPdf.ES533( 3 );
                        odPdf.ES523();
                        odPdf.ES532( cGridColor );
                        odPdf.ES518( x+1, Top+(i*(h-y)/nTotalDivisions),x+w-1,Top+(i*(h-y)/nTotalDivisions) );
                        odPdf.ES538();
                      }
                    // Draw ruler value
                    odPdf.ES532( chartInfo.getRulerFont().GetForeground() );
                    int x1 = x - (int)fRuler.stringWidth(sTEMP) - 10;
                    int w1 = (int)fRuler.stringWidth(sTEMP) + 10;
                    Rectangle rRuler = new Rectangle(x1-5,Top + i * ((h - y) / nTotalDivisions)-fRuler.getHeight()/2,w1,fRuler.getHeight());
                    odPdf.ES537(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground() , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0,  chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
                    // Draw ruler marker
                    odPdf.ES534( 3 );
                    odPdf.ES523();
                    odPdf.ES532( cOutline );
                    odPdf.ES518( x-3, Top + (i*(h-y)/nTotalDivisions), x, Top+(i*(h-y)/nTotalDivisions));
                    odPdf.ES538();
                    // The X axis sits at the first ruler value at or below zero. If that value is
                    // not exactly 0, the axis is interpolated between it and the line above, using
                    // (dTEMP+YScale)/YScale as the fraction of a division.
                    if (dTEMP <= 0 && !foundAxis) {
                        foundAxis = true;
                        if (dTEMP == 0)
                            XAxis = Top+(i*((h-y)/nTotalDivisions));
                        else{
                            XAxis = Top+(int)(((i-1)*((h-y)/nTotalDivisions))+((dTEMP+YScale)/YScale)*((h-y)/nTotalDivisions));
                        }
                    }
                    dTEMP-=YScale;
                }
                // Draw X axis
                odPdf.ES533(0);
                odPdf.ES523();
                odPdf.ES518( x, XAxis, x+w, XAxis );
                odPdf.ES538();
                if (bXGridLines) {
                // Draw X grid
                    for (int i = 0; i < nOfItems; i++) {
                        // No grid line is drawn for the first item because it would fall on the Y
                        // axis.
                        if (i  > 0) {
                            odPdf.ES533(3);
                            odPdf.ES523();
                            odPdf.ES532( cGridColor );
                            odPdf.ES518( x+(i*iWidthOfBar),Top+1,x+(i*iWidthOfBar),Top+h-y-1 );
                            odPdf.ES538();
                        }
                    }
                }
            }
            // Title for histogram
            odPdf.ES533(0);
            odPdf.ES523();
            if (bTitle) {
                int w1 = (int)fTitle.stringWidth(sTitle) + 5;
                int x1 = x + (w - w1)/2;
                Rectangle rTitle = new Rectangle(x1,r.y + 3,w1,fTitle.getHeight());
                odPdf.ES537(sTitle, rTitle, chartInfo.getTitleFont().GetForeground() , chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0,  chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
            }
            // X and Y captions 
            if (bCaptions) {
                int iMoveLower = 2;
                // With no negative values, the X labels sit under the bottom edge, so the caption
                // drops by one ruler line to clear them.
                if (dMinValue >= 0)
                    iMoveLower = iMoveLower + fRuler.getHeight();
                int w1 = (int)fTitle.stringWidth(sXCaption) + 5;
                int x1 = x+(w - w1)/2;

                //Draw text for X and Y axis captions
        Rectangle rCaption = new Rectangle(x1,iMoveLower+Top+h-y + 1,w1,fCaption.getHeight());
                odPdf.ES537(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground() , chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0,  chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());
                odPdf.ES537(null,new Rectangle(r.x+18-chartInfo.getCaptionFont().getSize(),Top + (h - y)/2-(int)fCaption.stringWidth(sYCaption)/2,chartInfo.getCaptionFont().getSize(),(int)fCaption.stringWidth(sYCaption)),null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0,  chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
                odPdf.ES530( chartInfo.getCaptionFont().GetForeground());
                odPdf.ES531( chartInfo.getCaptionFont());
                odPdf.pdfBeginText();
                // The vertical caption is anchored half its length below the middle of the chart
                // height, centred on the background box drawn above.
                odPdf.pdfPlaceVerticalTextAt(r.x+15,Top + (h - y)/2+(int)fCaption.stringWidth(sYCaption)/2,sYCaption);
                odPdf.pdfEndText();
            }
            // Draw the bars of the chart
            // point to hold x and y graph points for a particular chart location
            Point p = new Point(0,0);
            // Bars are drawn before the X markers, labels and values, so those are painted over
            // the bars rather than under them.
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[])AllData.elementAt(j);
                // Draw the series and labels
                for (int i = 0; i < nOfItems; i++) {
                    // Pixel height is the value in scale steps times the pixels per division, so
                    // 870/200*43 gives 187. Negative values give negative heights that extend
                    // below XAxis.
                    int iValue = (int) (((double)dEXTRACT[i]/(double)YScale)*((h - y)/nTotalDivisions));
                    p.x        = (int)( x + (double)((i*iWidthOfBar)+(((double)j+0.75)*(double)iWidthOfEach)));
                    p.y        = XAxis - iValue;
                    ES141(p.x, (int)p.y, iWidthOfEach, iValue, cSeriesColor[j]);
                }
            }
            // Draw X axis markers and labels
            for (int i=0;i<nOfItems;i++) {
                // Draw ruler marker
                odPdf.ES532( cOutline );
                odPdf.ES518( x + (i*iWidthOfBar), XAxis, x+(i*iWidthOfBar),XAxis+3);
                odPdf.ES538();
                int iLabelWidth = (int)fRuler.stringWidth(sXLabel[i]);
                Rectangle rRuler = new Rectangle(x+(i*iWidthOfBar),XAxis + 2,iWidthOfBar,fRuler.getHeight());
                odPdf.ES537(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground() , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0,  chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
            }
            // Draw data values on top of each bar
            if (bShowValues) {
                for (int j = 0; j < nOfSeries; j++) {
                    dEXTRACT = (double[])AllData.elementAt(j);
                    // Draw the series and labels
                    for (int i = 0; i < nOfItems; i++) {
                        int iValue = (int) (((double)dEXTRACT[i]/(double)YScale)*((h - y)/nTotalDivisions));
                        p.x        = (int)( x + (double)((i*iWidthOfBar)+(((double)j+0.75)*(double)iWidthOfEach)));
                        p.y        = XAxis - iValue;
                        sTEMP = dfValue.format(dEXTRACT[i]);
                        // Labels for positive values go above the bar. Zero and negative values
                        // are labelled just below p.y.
                        Rectangle rValue = new Rectangle(p.x+(iWidthOfEach-(int)fValue.stringWidth(sTEMP))/2,(dEXTRACT[i] > 0)?p.y-1 - fValue.getHeight():p.y+2,(int)fValue.stringWidth(sTEMP)+4,fValue.getHeight());
                        odPdf.ES537(sTEMP, rValue, chartInfo.getValueFont().GetForeground() , chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0,  chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96 , chartInfo.getValueFont());
                    }
                }
            }
            // Draw legend
            if (bShowLegend) {
                // Set legend font and save state
                odPdf.ES531(chartInfo.getLegendFont());
                odPdf.ES528();
                // draw rectangle 
                odPdf.ES532(cOutline);
                odPdf.ES530((chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white);
                // The legend box starts 5 units right of the chart area and is 10 units narrower
                // than the reserved width. It is tall enough for one legend line per series plus
                // 10.
                odPdf.ES526(x + w + 5,Top,Right - 10,10+nOfSeries*fLegend.getHeight());
                odPdf.ES514();
                odPdf.ES526(x + w + 5,Top,Right - 10-1,10+nOfSeries*fLegend.getHeight());
                odPdf.ES507();
                odPdf.ES523();
                for (int j=0;j<nOfSeries;j++) {
                    // Draw legend key for series j
                    odPdf.ES532((Color)cSeriesColor[j]);
                    odPdf.ES537(null,new Rectangle(x + w + 10,Top+(j+1)*fLegend.getHeight()-fLegend.getHeight()/2,20,fLegend.getHeight()/2),cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96 , null);
                    // Draw Legend for series j
                    odPdf.ES537(sSeries[j], new Rectangle(x + w + 35,Top+(j+1)*fLegend.getHeight()-(fLegend.getHeight()-fLegend.getDescent())+3,(int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(), (chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white, (chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white, 0, 0, false,false,1 , chartInfo.getLegendFont());
                }
                // Restore legend state
                odPdf.ES527();
            }
            // Restore Font and Color
            odPdf.ES527();
        }
   }

}
