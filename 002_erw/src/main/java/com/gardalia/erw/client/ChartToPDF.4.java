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

    Vector AllData = new Vector(0);
    int nOfItems = 0;
    int nOfSeries = 1;

    AFMFont fCaption = null;
    AFMFont fRuler = null;
    AFMFont fValue = null;
    AFMFont fTitle = null;
    AFMFont fLegend = null;

    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);

    DecimalFormat dfValue = new DecimalFormat(sdfValue);

    private ChartInfo chartInfo = null;

    Color cGridColor = Color.lightGray;
    Color cOutline = Color.black;
    Color cChartBkColor = new Color(0xff, 0xff, 0xe0);
    Color cBkColor = Color.white;
    Color cSeriesColor[] = null;

    OD_PDF odPdf = null;

    String sXCaption = "Months";
    String sYCaption = "Volume";

    String sXLabel[] = null;
    String sTitle = "ECS - Sales For 1997";
    String sSeries[] = null;

    boolean bXGridLines = true;
    boolean bYGridLines = true;
    boolean bShowLegend = true;
    boolean bShowValues = true;
    boolean bTitle = true;
    boolean bCaptions = true;

    /**
     * Draws a 3D grouped vertical bar chart into r. AllData must hold nOfSeries arrays, each of
     * length nOfItems. sSeries and cSeriesColor need nOfSeries entries, and sXLabel needs nOfItems
     * entries. With no items, only the no-data message is drawn.
     */
    public void D3drawVertComparisonHistogram(Rectangle r) throws Exception {

        if (nOfItems <= 0) {
            showNoDataMsg(r);
            return;
        } // if(nOfItems....

        odPdf.ES528();
        odPdf.ES532(cOutline);
        odPdf.ES530(cBkColor);
        odPdf.ES526(r.x, r.y, r.width, r.height);
        odPdf.ES507();
        odPdf.ES514();

        boolean foundAxis = false;

        //degrees
        int bevelDegreeAngle = 60;
        //radians
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);

        int bevelDepth = 20;
        // The bevel offsets the back wall up by depth*sin(60°) and right by depth*sin(30°). With
        // depth 20 that is 17 up (17.32 truncated) and about 10 across.
        int iBevelHeight = (int) (bevelDepth * Math.sin(bevelRadAngle_H));
        int iBevelWidth = (int) (bevelDepth * Math.sin(bevelRadAngle_V));

        double dMIN;
        double dMAX;
        double YScale = 0;
        int nTotalDivisions;

        int x = 0;
        int y = 0;
        int h = 0;
        int w = 0;

        double dTEMP;
        String sTEMP;

        int XAxis = 0;
        int YAxis = 0;

        //to find y pos
        int Top = r.y + iBevelHeight + (bTitle ? (int) fTitle.getHeight() + 5 : 5);

        int Right;
        if (bShowLegend) {
            //wS stands for widthOfSeries
            int wS;
            // Reserves the legend column as the widest series name plus 45. sSeries[0] is read
            // first, so at least one series name is needed.
            x = (int) fLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++) {
                wS = (int) fLegend.stringWidth(sSeries[j]);
                if (wS > x) {
                    x = wS;
                }
            } // for j
            x += 45;
        } else {
            x = 25;
        } // else

        Right = x;
        //distance required for bevel
        w = r.width - Right - iBevelWidth ;

        double[] dEXTRACT = new double[nOfItems];

        //calculate max, min
        double dMaxValue = ((double[]) AllData.elementAt(0))[0];
        double dMinValue = ((double[]) AllData.elementAt(0))[0];
        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            // A series whose length differs from nOfItems aborts the whole chart before anything
            // else is plotted.
            if (dEXTRACT.length != nOfItems) {
                throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
                        + nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j + 1) + ", "
                        + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            } // if(dEXTRACT....

            for (int i = 0; i < nOfItems; i++) {
                if (dMaxValue < dEXTRACT[i]) {
                    dMaxValue = dEXTRACT[i];
                }
                if (dMinValue > dEXTRACT[i]) {
                    dMinValue = dEXTRACT[i];
                }
            } // for i
        } // for j

        //to find Y pos. so that the ruler is not displayed on the top of the Right axis.
        if (dMinValue >= 0) {
            // With no negative values, the X axis is the bottom edge. Room is kept for the item
            // labels under it as well as the caption.
            y = (int) fRuler.getHeight() + (bCaptions ? (int) fCaption.getHeight() + 5 : 5);
        } else {
            y = (bCaptions ? (int) fCaption.getHeight() + 5 : 5);
        } // else

        //to define height of chart
        h = r.height - iBevelHeight - (bTitle ? (int) fTitle.getHeight() + 5 : 5) - 3;

        //Finding Units for Y Scale
        int iTEMP;
        // Picks the power of ten just below the largest magnitude, e.g. max 3450 gives log10 3.53,
        // iTEMP 3, YScale 1000. The cast truncates toward zero, so 0.05 gives 0.1 and 0.5 gives 1.
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) ((Math.log(dMaxValue)) / Math.log(10));
        } else {
            iTEMP = (int) ((Math.log(-dMinValue)) / Math.log(10));
        } // else
            // Units for each block/Y division
        YScale = Math.pow(10, iTEMP);

        // Rounds the top up to the next step above the maximum, e.g. 3450 becomes 4000. dMAX is
        // never below 0 and dMIN is never above 0, so zero is always on the axis. A minimum of
        // -1250 becomes -1000 by truncation and then -2000 after the extra step.
        dMAX = (int) (dMaxValue / (YScale)) * YScale + YScale;
        if (dMAX < 0) {
            dMAX = 0;
        }
        dMIN = (int) (dMinValue / (YScale)) * YScale;
        if (dMinValue < 0) {
            dMIN -= YScale;
        }
        if (dMIN > 0) {
            dMIN = 0;
        } // if(dMIN...

        nTotalDivisions = (int) ((dMAX - dMIN) / YScale);

        //Determine the width to be allocated for the y ruler
        sTEMP = null;
        // Measures the widest ruler label, always as a negative-or-zero number. Formatting -dMAX
        // counts the minus sign even when the top bound is the larger magnitude.
        if (dMAX > -dMIN) {
           sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        } // else

        //define the x position of chart, as well as the width
        x = (int) fRuler.stringWidth(sTEMP) + r.x + 10;
        w = r.width - Right - ((int) (x - r.x));
        // Leaves a strip at the left for the rotated Y caption.
        x += (bCaptions ? (int) fCaption.getHeight() : 0);
        w -= (bCaptions ? (int) fCaption.getHeight() : 0);

        if (h < 0) {
            h = 0;
        } // if(h<0)
        if (y < 0) {
            y = 0;
        } // if(y<0)

        // Widens the step until one ruler line of text fits per tick, nTotalDivisions + 1 of them.
        // The step is doubled for an even division count and multiplied by 2.5 for an odd one. The
        // bounds are then recomputed exactly as above. Fewer divisions lower the left side, so the
        // loop ends once the labels fit.
        while ((int) (fRuler.getHeight() * (nTotalDivisions + 1)) > (int) (h - y)) {
            if (nTotalDivisions % 2 == 0) {
                YScale *= 2;
            } else {
                YScale *= 2.5;
            } // else

            dMAX = (int) (dMaxValue / (YScale)) * YScale + YScale;
            if (dMAX < 0) {
                dMAX = 0;
            }
            dMIN = (int) (dMinValue / (YScale)) * YScale;
            if (dMinValue < 0) {
                dMIN -= YScale;
            }
            if (dMIN > 0) {
                dMIN = 0;
            } // if(dMIN...

            nTotalDivisions = (int) ((dMAX - dMIN) / YScale);
        } // while(...

        // Falls back to a fixed -3..3 range in steps of 1 when no division survives. The integer
        // division 6 / 2 gives 3.
        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            dMAX = nTotalDivisions / 2;
            dMIN = -(nTotalDivisions / 2);
            YScale = 1;
        } // if(...

        // Each division must be a whole number of pixels. Otherwise i*(h-y)/n and i*((h-y)/n),
        // both used below, would place grid lines and ruler labels differently. Growing y shrinks
        // the plot from the bottom until (h - y) divides evenly.
        while ((int) (h - y) % nTotalDivisions != 0) {
            y++;
        } // while(...
        // Narrows the plot until every item gets the same whole-pixel slot. Each w-- is paired
        // with an x++, so the right edge stays where it was.
        while (w % nOfItems != 0) {
            w--;
            x++;
        } // while(...

        int iWidthOfBar = w / nOfItems;
        //iWidthOfEach stands for widthofeachseries
        int iWidthOfEach = (int) ((float) (iWidthOfBar) / (float) (nOfSeries + 1.5));


        //Bevel polygons of the chart walls
        int[] xV = {x, x
                , x + iBevelWidth, x + iBevelWidth};
        int[] yV = {Top + (h - y) + 4, Top + 4
                , Top - iBevelHeight + 4, Top + (h - y) - iBevelHeight + 4};
        int nV = 4;
        int[] xH = {x, x + iBevelWidth,
                x + w + iBevelWidth, x + w};
        int[] yH = {Top + (h - y) + 4, Top + (h - y) - iBevelHeight + 4,
                Top + (h - y) - iBevelHeight + 4, Top + (h - y) + 4};
        int nH = 4;

        //Drawing the inner background of the chart
        odPdf.ES537(null, new Rectangle(x + iBevelWidth, Top - iBevelHeight, w, h - y)
                , cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);

        //Drawing vertically bevel
        odPdf.ES530(cChartBkColor);
        odPdf.pdfFillPolygon(xV, yV, nV);

        //Drawing horizontally bevel
        odPdf.ES532(cChartBkColor.darker());
        odPdf.ES530(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xH, yH, nH);

        odPdf.ES532(cOutline);

        odPdf.ES518(x, Top, x, Top + h - y);
        odPdf.ES538();

        odPdf.ES518(x + iBevelWidth, Top + h - y - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.ES538();

        dTEMP = dMAX;

        // Walks from dMAX down one step per tick, nTotalDivisions + 1 labels in all. The top tick
        // gets no grid line because it is the plot edge.
        for (int i = 0; i < nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);

            if (bYGridLines) {
                if (i > 0) {
                    odPdf.ES533(3);
                    odPdf.ES523();
                    odPdf.ES532(cGridColor);

                    // Each grid line runs along the back wall, and the next call draws the
                    // diagonal to the front edge.
                    odPdf.ES518(x + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1, x + w + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1);
                    odPdf.ES538();
                    odPdf.ES518(x + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1, x, Top + i * (h - y) / nTotalDivisions + 1);
                    odPdf.ES538();
                } // if(i>0...
            } // if(bYGridLines...


            // Finds the zero line, which becomes the X axis. dMAX and dMIN are multiples of
            // YScale, so zero normally lands on a tick. Repeated subtraction can leave dTEMP
            // slightly off zero, so the else branch interpolates from the previous tick. For
            // example, dTEMP = -0.4*YScale places the axis 0.6 of a division below that tick.
            if ((dTEMP <= 0) && (!foundAxis)) {
                foundAxis = true;
                if (dTEMP == 0) {
                    XAxis = Top + i * ((h - y) / nTotalDivisions);
                } else {
                    XAxis = Top + (int) ((i - 1) * ((h - y) / nTotalDivisions) + (dTEMP + YScale) / YScale * ((h - y) / nTotalDivisions));
                } // else
            } // if(dTEMP<=0...

            ///////Draw Ruler//////

            int x1 = x - (int) fRuler.stringWidth(sTEMP) - 10;
            int w1 = (int) fRuler.stringWidth(sTEMP) + 10;

            Rectangle rRuler = new Rectangle(x1 - 5,
                    Top + i * ((h - y) / nTotalDivisions) - (int) fRuler.getHeight() / 2
                    , w1, (int) fRuler.getHeight());
            odPdf.ES537(sTEMP, rRuler,
                    chartInfo.getRulerFont().GetForeground(),
                    chartInfo.getRulerFont().GetBackground(),
                    chartInfo.getRulerFont().GetForeground(),
                    0, chartInfo.getRulerFont().GetUnderline(),
                    chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());

            odPdf.ES532(cOutline);
            odPdf.ES518(x - 3, Top + i * (h - y) / nTotalDivisions,
                    x, Top + i * (h - y) / nTotalDivisions);
            odPdf.ES538();

            // Substract one unit to print the ruler from top to bottom.
            dTEMP -= YScale;
        } // for i

        odPdf.ES533(0);
        odPdf.ES523();

        //drawing the X Axis

        int[] xXA = {x, x + iBevelWidth
                , x + w + iBevelWidth, x + w};
        int[] yXA = {XAxis + 4, XAxis - iBevelHeight + 4
                , XAxis - iBevelHeight + 4, XAxis + 4};
        int nXA = 4;

        odPdf.ES530(cChartBkColor.darker());
        odPdf.ES532(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xXA, yXA, nXA);

        odPdf.ES532(cOutline);
        odPdf.ES518(x + iBevelWidth, XAxis - iBevelHeight + 1,
                x + w + iBevelWidth, XAxis - iBevelHeight + 1);
        odPdf.ES538();
        odPdf.ES518(x + iBevelWidth, XAxis - iBevelHeight, x, XAxis);
        odPdf.ES538();

        if (bXGridLines) {
            for (int i = 0; i < nOfItems; i++) {
                if (i > 0) {
                    odPdf.ES533(3);
                    odPdf.ES523();

                    odPdf.ES532(Color.lightGray);
                    odPdf.ES518(x + i * iWidthOfBar + iBevelWidth, Top - iBevelHeight,
                            x + i * iWidthOfBar + iBevelWidth, XAxis - iBevelHeight);
                    odPdf.ES538();

                    //upper oblique
                    odPdf.ES518(x + i * iWidthOfBar + iBevelWidth, XAxis - iBevelHeight,
                            x + i * iWidthOfBar, XAxis + 1);
                    odPdf.ES538();

                    // Only when negatives push the axis above the bottom: draws the grid below the
                    // axis as well.
                    if (XAxis != (Top + (h - y))) {
                        odPdf.ES518(x + i * iWidthOfBar + iBevelWidth, XAxis + 2,
                                x + i * iWidthOfBar + iBevelWidth, Top + h - y - 1 - iBevelHeight+2);
                        odPdf.ES538();

                        //lower oblique
                         odPdf.ES518(x + i * iWidthOfBar + iBevelWidth, Top+ (h - y) - iBevelHeight,
                               x + i * iWidthOfBar, Top + h - y +1);
                        odPdf.ES538();
                    }
                } // if(i>0
            } // for i
        } // if(bXGridLines..

        odPdf.ES533(0);
        odPdf.ES523();

        //Display the chart title
        if (bTitle) {
            int w1 = (int) fTitle.stringWidth(sTitle) + 5;
            int x1 = x + (w - w1) / 2;

            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, (int) fTitle.getHeight());
            odPdf.ES537(sTitle, rTitle,
                    chartInfo.getTitleFont().GetForeground(),
                    chartInfo.getTitleFont().GetBackground(),
                    chartInfo.getTitleFont().GetForeground(),
                    0, chartInfo.getTitleFont().GetUnderline(),
                    chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
        } // if(bTitle...


        if (bCaptions) {
            int iMoveLower = 2;

            // Without negatives, the item labels occupy the row under the plot, so the caption
            // moves below them.
            if (dMinValue >= 0) {
                //display x_caption lower as to avoid the ruler display on the other ruler.
                iMoveLower += (int) fRuler.getHeight();
            } // if(dMinValue>=0


            int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;

            Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, (int) fCaption.getHeight());
            odPdf.ES537(sXCaption, rCaption,
                    chartInfo.getCaptionFont().GetForeground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetForeground(),
                    0,
                    chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());


            // Clears a box with the caption background before placing the Y caption vertically,
            // centred on the plot height.
            odPdf.ES537(null, new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), Top + (h - y) / 2 - (int) fCaption.stringWidth(sYCaption) / 2,
                    chartInfo.getCaptionFont().getSize(),
                    (int) fCaption.stringWidth(sYCaption)),
                    null, chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    0, chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);

            odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
            odPdf.ES531(chartInfo.getCaptionFont());
            odPdf.pdfBeginText();
            odPdf.pdfPlaceVerticalTextAt(r.x + 15,
                    Top + (h - y) / 2 + (int) fCaption.stringWidth(sYCaption) / 2
                    , sYCaption);
            odPdf.pdfEndText();
        } // if(bCaptions

        Point p = new Point(0, 0);

        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            for (int i = 0; i < nOfItems; i++) {
                // Converts a value to pixels as steps times pixels per step, e.g. 2500 with YScale
                // 1000 and 40 px per division gives 100. The result is truncated, and negative
                // values give negative heights measured down from XAxis.
                int iValue = (int) ((dEXTRACT[i] / YScale) * ((h - y) / nTotalDivisions));
                p.x = (int) (x + i * iWidthOfBar + (j + .75) * iWidthOfEach);
                p.y = XAxis - iValue;
                if (iValue >= 0) {
                    ES141(
                            p.x, p.y + 1, iWidthOfEach, iValue, cSeriesColor[j]);
                    odPdf.ES530(cSeriesColor[j].darker());

                    //bevelled top face of the bar
                    int[] xBTop = {p.x, p.x + iBevelWidth
                            , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach};
                    int[] yBTop = {p.y + 4, p.y - iBevelHeight + 4
                            , p.y - iBevelHeight + 4, p.y + 4};
                    odPdf.pdfFillPolygon(xBTop, yBTop, 4);

                    odPdf.ES530(cSeriesColor[j].darker());
                    //bevelled side face of the bar
                    int[] xBSide = {p.x + iWidthOfEach, p.x + iWidthOfEach + iBevelWidth
                            , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach};
                    int[] yBSide = {p.y + iValue + 4, p.y + iValue - iBevelHeight + 4
                            , p.y - iBevelHeight + 4, p.y + 4};
                    odPdf.pdfFillPolygon(xBSide, yBSide, 4);

                } else {
                    ES141(
                            p.x, p.y + 1, iWidthOfEach, iValue, cSeriesColor[j]);

                    // A negative bar deeper than the bevel gets a four-sided side face. A shorter
                    // one only has room for a triangle ending at the axis.
                    if (iBevelHeight < -iValue) {
                        odPdf.ES530(cSeriesColor[j].darker());
                        odPdf.ES532(cSeriesColor[j].darker());

                        //bevelled side face of the negative bar
                        int[] xBNSide = {p.x + iWidthOfEach, p.x + iWidthOfEach
                                , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + iBevelWidth};
                        int[] yBNSide = {p.y + 4, XAxis + 4
                                , XAxis + 4,p.y - iBevelHeight + 4};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);

                        //Border line for Polygon
                        odPdf.ES532(cOutline);
                        odPdf.ES518(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach + iBevelWidth, p.y - iBevelHeight + 1);
                        odPdf.ES538();
                        odPdf.ES518(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach, p.y + iValue + 1);
                        odPdf.ES538();
                        odPdf.ES518(p.x + iWidthOfEach + iBevelWidth, XAxis + 1,
                                p.x + iWidthOfEach + iBevelWidth, p.y - iBevelHeight + 1);
                        odPdf.ES538();

                    }else{
                        odPdf.ES530(cSeriesColor[j].darker());
                        odPdf.ES532(cSeriesColor[j].darker());

                        //bevelled side face of a short negative bar
                        int[] xBNSide = {p.x + iWidthOfEach, p.x + iWidthOfEach
                                , p.x + iWidthOfEach + iBevelWidth};
                        int[] yBNSide = {p.y + 4, XAxis + 4
                                , XAxis + 4};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);

                        //Border line for Polygon
                        odPdf.ES532(cOutline);
                        odPdf.ES518(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach + iBevelWidth, XAxis + 1);
                        odPdf.ES538();
                        odPdf.ES518(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach, p.y + iValue + 1);
                        odPdf.ES538();

                    }
                } // else
            } // for i
        } // for j

        for (int i = 0; i < nOfItems; i++) {
            odPdf.ES532(cOutline);
            odPdf.ES518(x + i * iWidthOfBar, XAxis + 1,
                    x + i * iWidthOfBar, XAxis + 3 + 1);
            odPdf.ES538();

            int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]);

            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, iWidthOfBar, (int) fRuler.getHeight());
            odPdf.ES537(sXLabel[i], rRuler,
                    chartInfo.getRulerFont().GetForeground(),
                    chartInfo.getRulerFont().GetBackground(),
                    chartInfo.getRulerFont().GetForeground(),
                    0, chartInfo.getRulerFont().GetUnderline(),
                    chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());

        } // for i

        ///// VALUES DISPLAY //////


        if (bShowValues) {
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[]) AllData.elementAt(j);
                for (int i = 0; i < nOfItems; i++) {
                    int iValue = (int) ((dEXTRACT[i] / YScale) * ((h - y) / nTotalDivisions));
                    p.x = (int) (x + i * iWidthOfBar + (j + .75) * iWidthOfEach);
                    p.y = XAxis - iValue;

                    sTEMP = dfValue.format(dEXTRACT[i]);


                    // Labels of positive bars sit above the bar, shifted half a bevel so they are
                    // centred over the top face. Other labels go just below the bar end.
                    Rectangle rValue = new Rectangle(
                            (iValue > 0) ? p.x + (iWidthOfEach - (int) fValue.stringWidth(sTEMP)) / 2 + iBevelWidth / 2
                            : p.x + (iWidthOfEach - (int) fValue.stringWidth(sTEMP)) / 2,
                            (dEXTRACT[i] > 0) ? p.y - 1 - (int) fValue.getHeight() : p.y + 2,
                            (int) fValue.stringWidth(sTEMP) + 4, (int) fValue.getHeight());
                    odPdf.ES537(sTEMP, rValue,
                            chartInfo.getValueFont().GetForeground(),
                            chartInfo.getValueFont().GetBackground(),
                            chartInfo.getValueFont().GetForeground(),
                            0,
                            chartInfo.getValueFont().GetUnderline(),
                            chartInfo.getValueFont().GetStrikeout(), false, 16 + 80, chartInfo.getValueFont());
                } // for i
            } // for j
        } // if(bShowValues...


        // To Print Series Legend
        if (!bShowLegend) {
            odPdf.ES527();
            return;
        } // if(!bShowLegend...
        // Paired with the first of the two ES527 calls at the end.
        odPdf.ES528();

        odPdf.ES532(cOutline);
        odPdf.ES530((
                chartInfo.getLegendFont().GetBackground() != null) ?
                chartInfo.getLegendFont().GetBackground() : Color.white);

        // The legend box sits right of the back wall. It is 15 narrower than the reserved column
        // and has one font-height row per series.
        odPdf.ES526(x + w +iBevelWidth + 2, Top, Right - 15, 10 + nOfSeries * (int) fLegend.getHeight());

        odPdf.ES514();
        odPdf.ES526(x + w +iBevelWidth + 2, Top, Right - 15 - 1, 10 + nOfSeries * (int) fLegend.getHeight());
        odPdf.ES507();

        odPdf.ES523();

        for (int j = 0; j < nOfSeries; j++) {

            // Colour swatch for the series, vertically centred in its row.
            odPdf.ES537(null, new Rectangle(
                    x + w +iBevelWidth + 7, Top + (j + 1) * (int) fLegend.getHeight() - (int) fLegend.getHeight() / 2,
                    20, (int) fLegend.getHeight() / 2
            ), cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96, null);

            odPdf.ES537(sSeries[j], new Rectangle(
                    x + w +iBevelWidth + 35, Top + (j + 1) * (int) fLegend.getHeight() - ((int) fLegend.getHeight() - (int) fLegend.getDescent()) + 3,
                    (int) fLegend.stringWidth(sSeries[j]), (int) fLegend.getHeight()
            ), chartInfo.getLegendFont().GetForeground(),
                    ((chartInfo.getLegendFont().GetBackground() != null) ?
                    chartInfo.getLegendFont().GetBackground() : Color.white),
                    ((chartInfo.getLegendFont().GetBackground() != null) ?
                    chartInfo.getLegendFont().GetBackground() : Color.white),
                    0, 0, false, false, 1, chartInfo.getLegendFont());

        }// for j
        odPdf.ES527();

        odPdf.ES527();


    } // D3drawVertComparisonHistogram

}
