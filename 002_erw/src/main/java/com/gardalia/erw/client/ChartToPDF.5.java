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
 * Holds the settings and data for one chart and draws it through odPdf. The defaults give a titled
 * chart with grid lines, legend and values shown.
 */
public class ChartToPDF {
    Color cGridColor = Color.lightGray;          // color of ruler grid lines
    Color cOutline = Color.black;                // outline color for the box and the all text in this box
    Color cChartBkColor = new Color(255, 255, 224); // background color for the chart area
    Color cBkColor = Color.white;                // background color for the area where the chart will be drawn
    Color[] cSeriesColor = null;                 // color of the individual bars or the bars in a cluster

    OD_PDF odPdf = null;

    // informations for the new chart type
    private ChartInfo chartInfo = null;          // Chart information [All font information]

    // Strings 
    String sXCaption = "Months";
    String sYCaption = "Volume";
    String[] sXLabel = null;                      // categories or which the bars or clusters of bars are to be draw
    String sTitle = "ECS - Sales For 1997";
    String[] sSeries = null;                      // names of all the series (bars in one cluster) the data represents

    // boolean 
    boolean bXGridLines = true;                   // flags to draw/not draw X-axis grid lines and/or tick marks (axisa and coordinates)
    boolean bShowLegend = true;                   // flag to show the legend for all series
    boolean bShowValues = true;                   // flag to show the values corresponding to every bar (or cluster of bars)
    boolean bTitle = true;                        // flag to show (draw) title
    boolean bCaptions = true;                     // flag to show (draw) X and Y captions
    /**
     * When true, category labels are drawn horizontally in a box sizeOfLabel wide. Otherwise they
     * are drawn rotated beside the Y axis.
     */
    boolean bHorzText = false;


    // Other variables 
    Vector AllData = new Vector<>(0);             // vector to hold all the data from user
    int nOfItems = 0;                             // total number of categories (items) for which data is provided
    int nOfSeries = 1;                            // total number of series of bars represented (clustered) together
    /**
     * Width reserved left of the axis for horizontal category labels when bHorzText is set.
     */
    int sizeOfLabel = 20;                         // size of longest label

    // Fonts declarations 
    AFMFont fCaption = null,                      // all X and Y axis captions (titles) fCaption should have a size large enough
    // to render the caption text horizontally.
            fRuler = null,                        // for all the ruler divisions along both the axes fRuler should have a
    // size small enough to render the labels of ruler divisions within
    // the grid-lines
            fValue = null,                        // fValue is the font in which the values of every bar (or cluster) is to
    // be shown on top of the bar or the end of the cluster of bars.
            fTitle = null,                        // a very big font for the title string
            fLegend = null;                       // fLegend is the font in which all the "series" are to be named and a small
    // circle (a box in this case) of the color as that of the bars of a
    // series.

    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);

    /**
     * Draws a horizontal 3D bar chart into r, with one band per item, one bar per series in each
     * band and values along X. AllData must hold nOfSeries arrays, each nOfItems long, plus
     * labels, series names, colours and chartInfo fonts. fRuler is always read. Other fonts are
     * read only when their part is enabled, and fTitle is also measured for the X caption. With
     * nOfItems not above 0 it shows the no-data message and draws nothing else.
     */
    public void D3drawHorzComparisonHistogram(Rectangle r) throws Exception {
        if (nOfItems <= 0) {
            showNoDataMsg(r);
            return;
        }

        // Runs before layout, which reads sizeOfLabel.
        setMaxLabelSize();

        odPdf.ES528();

        odPdf.ES532(cOutline);
        odPdf.ES530(cBkColor);

        odPdf.ES526(r.x, r.y, r.width, r.height);
        odPdf.ES507();
        odPdf.ES514();

        boolean foundAxis = false;

        // Declarations all required local variables 
        int bevelDegreeAngle = 60;
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
        int bevelDepth = 30;
        // With a 60° bevel and depth 30, the height is about 26 and the width about 15 before
        // truncation to int.
        int iBevelHeight = (int) (bevelDepth * Math.sin(bevelRadAngle_H));
        int iBevelWidth = (int) (bevelDepth * Math.sin(bevelRadAngle_V));

        double XScale = 0;                              // size of one ruler division

        int x = 0, y = 0, h = 0, w = 0;                 // variables required to keep track of the chart type (HISTOGRAM) background rectangle
        int XAxis = 0,
                YAxis = 0,
                Top = r.y + iBevelHeight + (bTitle ? fTitle.getHeight() + 5 : 5);

        // space kept free on the right for the legend (widest series name plus the color box)
        if (bShowLegend) {
            // Needs at least one series name when the legend is shown. The reserved width is the
            // widest name plus 45, or 25 without a legend.
            x = (int) fLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++) {
                int wS = (int) fLegend.stringWidth(sSeries[j]);
                if (wS > x) {
                    x = wS;
                }
            }
            x += 45;
        } else {
            x = 25;
        }
        int Right = x;
        w = r.width - Right - iBevelWidth;

        double[] dEXTRACT = null;      // temporary array for extracting the data from the vector

        double dMAX = 0,
                dMIN = 0,                      // dMAX and dMIN keep track of the maximum and minimum values on both the axes of the
                // chart type
                dMaxValue,                     // these values keep track of highest and the lowest among the displayed shapes
                dMinValue;                     // they will also be initialized to the first value of the first series so the
        // dMAX and dMIN are initialized properly for the special case where
        // now the user has provided some data

        int iTEMP,                       // a general temporary variable 
                nTotalDivisions = 0;      // nTotalDivisions will be the total number of divisions on both X (and Y) axis. it will
        // be calculated based on the metrics of dMAX and dMIN passed (and the chart draw area)
        // if this is 0 probably there is an error (or nothing could be done with the bounding
        // rectangle supplied

        String sTEMP = null;                  // General temporary String
        int iWidthOfBar = 0,                // width of a Single bar
                iWidthOfEach = 0;             // width of the each bar of a cluster of bars 
        int iDivSize = 0;                 // if grid lines are to be drawn this will be the size of each grid
        //
        dMaxValue = ((double[]) AllData.elementAt(0))[0];
        dMinValue = dMaxValue;

        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);

            // Every series must hold exactly nOfItems values. Otherwise a RuntimeException reports
            // the expected count, the 1-based series number and the count supplied.
            if (dEXTRACT.length != nOfItems) {
                throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED +
                        nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES +
                        (j + 1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " +
                        GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            }

            for (int i = 0; i < nOfItems; i++) {
                if (dMaxValue < dEXTRACT[i])  // now there is a set of max and minimum values available
                {
                    dMaxValue = dEXTRACT[i];    // so search in all series as well to all number of clusters of bars
                }
                if (dMinValue > dEXTRACT[i]) {
                    dMinValue = dEXTRACT[i];
                }
            }
        }
        // ****** dMaxValue and dMinValue now contain max and min values in the whole set of supplied data ********
        // calculate the X and Y of the placement of Y ruler and the height of the rectangle representing the chart (histogram) 

        y = bCaptions ? (fCaption.getHeight() + fRuler.getHeight() + 5) : (fRuler.getHeight() + 5);
        // y is the space reserved under the plot for the X caption and ruler labels. The plot
        // height used throughout is h - y, not h.
        h = r.height - iBevelHeight - (bTitle ? fTitle.getHeight() + 5 : 5) - 3;

        // find the number of digits in the largest absolute value
        if (dMaxValue > -dMinValue) {
            // Decimal exponent of the largest magnitude, truncated. 437 gives 2, so XScale starts
            // at 100. Magnitudes below 1 truncate to 0 and give XScale 1.
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        XScale = Math.pow(10, iTEMP);

        // Upper bound is the next multiple of XScale above dMaxValue, never below 0. Example:
        // dMaxValue 437 with XScale 100 gives (int) 4.37 * 100 + 100 = 500.
        dMAX = ((int) (dMaxValue / XScale) * XScale) + XScale;	// ******************** Calculation of the dMax and dMin
        if (dMAX < 0) {
            dMAX = 0;
        }

        // The (int) cast truncates toward zero, so negative minima need one more step down.
        // Positive minima clamp to 0, so the range always includes zero. Example: dMinValue -52
        // with XScale 100 gives 0 - 100 = -100; with dMAX 500 that is 6 divisions.
        dMIN = ((int) (dMinValue / XScale) * XScale);
        if (dMinValue < 0) {
            dMIN -= XScale;
        }
        if (dMIN > 0) {
            dMIN = 0;
        }

        nTotalDivisions = (int) ((dMAX - dMIN) / XScale);	// total number of divisions

        sTEMP = null;                                          // General temporary String

        if (dMAX > -dMIN) {
            sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        }

        //
        // Now set the width and start point of the histogram area
        x = r.x + 10;            // Space before the area begins
        w = r.width - Right - (x - r.x);   // Space after the area ends

        x += bCaptions ? fCaption.getHeight() : 0;  // considering sapce for captionFont
        w -= bCaptions ? fCaption.getHeight() : 0;

        if (dMinValue >= 0) // if the shapes at the lowermost side are positive put the text boxes ....
        {
            x += fRuler.getHeight();                                 // ....... below the histogram ...
            w -= fRuler.getHeight();
        }
        if (bHorzText) {
            x += sizeOfLabel;
            w -= sizeOfLabel;
        }

        if (h < 0) {
            h = 0;
        }
        if (y < 0) {
            y = 0;
        }

        // Widens the step until one ruler-font height per division label fits in the plot height h
        // - y. Steps grow by 2 or 2.5 depending on parity. Example: from 6 divisions of 100,
        // XScale becomes 200, giving bounds -200..600 and 4 divisions for the data above.
        while (fRuler.getHeight() * (nTotalDivisions + 1) > (h - y)) { // repeat the same procedure of guessing the range again

            if (nTotalDivisions % 2 == 0) {
                XScale = XScale * 2;
            } else {
                XScale = XScale * 2.5;
            }
            dMAX = ((int) (dMaxValue / XScale) * XScale) + XScale;	// ********************
            if (dMAX < 0) {
                dMAX = 0;
            }

            dMIN = ((int) (dMinValue / XScale) * XScale);
            if (dMinValue < 0) {
                dMIN -= XScale;
            }
            if (dMIN > 0) {
                dMIN = 0;
            }

            nTotalDivisions = (int) ((dMAX - dMIN) / XScale);	// total number of divisions
        }

        // A collapsed range would leave zero divisions, and the divisions by nTotalDivisions below
        // would fail. A fixed -3..3 scale with step 1 is used instead.
        if (nTotalDivisions == 0)      // why there is no data ????
        {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            XScale = 1;
        }
        // *************       decreasing the values of all offset & iWidthOfBar to make it appropriate ******************		
        while ((h - y) % nOfItems != 0) {
            y++;
        }
        // Shrinks the width and shifts the plot right together until the width divides evenly.
        // This makes w / nTotalDivisions exact, so ticks, grid lines and bar lengths line up.
        // Example: w 603 with 6 divisions becomes 600, and x moves 3.
        while (w % nTotalDivisions != 0) {
            w--;
            x++;
        }
        iWidthOfBar = ((h - y) / nOfItems);
        // Leaves 1.5 bar widths of gap per band. Example: a band of 60 with 3 series gives 60 /
        // 4.5 = 13.
        iWidthOfEach = (int) ((float) iWidthOfBar / (float) (nOfSeries + 1.5));
        iDivSize = w / nTotalDivisions;                   // if grid lines are to be drawn this will be the size of each grid

        int[]
                // calculating xCoordinate and yCoordinate for the vertical plane of rectangular shape
                xV = {x, x, (x + iBevelWidth), (x + iBevelWidth)},
                yV = {Top + (h - y) + 3, Top + 3, (Top - iBevelHeight) + 3, (Top + (h - y) - iBevelHeight) + 3};
        int nV = 4;

        // calculating xCoordinate and yCoordinate for the horizontal plane of rectangular shape
        int[]xH = {x, x + iBevelWidth, x + iBevelWidth + w, x + w},
                yH = {Top + (h - y) + 3, (Top + (h - y) - iBevelHeight) + 3, (Top + (h - y) - iBevelHeight) + 3, Top + (h - y) + 3};
        int nH = 4;

        // Insert the plotarea in odPdf
        odPdf.ES537(null, new Rectangle(x + iBevelWidth, (Top - iBevelHeight), w, h - y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);

        // set (pen-paint) drawing color as background of inner piece for 3D shape
        odPdf.ES532(cChartBkColor);
        odPdf.ES530(cChartBkColor);
        odPdf.pdfFillPolygon(xV, yV, nV);   // Bevel Area

        // draw the horizontal plane of the 3D shape.
        odPdf.ES532(cChartBkColor.darker());
        odPdf.ES530(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xH, yH, nH);
        odPdf.ES532(cOutline);
        odPdf.ES518(x, Top + (h - y), x + w, Top + (h - y));
        odPdf.ES538();
        odPdf.ES518(x + iBevelWidth, Top + (h - y) - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.ES538();
        odPdf.ES532(cOutline);
        odPdf.ES518((x), (Top + (h - y)), (x + w), (Top + (h - y)));
        odPdf.ES538();   // draw the axis

        double dTEMP = dMIN;
        // Draws nTotalDivisions + 1 labels, running from dMIN upward by XScale.
        for (int i = 0; i < (int) nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);
            if (bXGridLines == true) {
                odPdf.ES533(3);
                odPdf.ES523();
                odPdf.ES532(cGridColor);
                odPdf.ES518((x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top + (h - y) - iBevelHeight), (x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top - iBevelHeight));
                odPdf.ES538();
                // base plane

                odPdf.ES518((x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top + (h - y) - iBevelHeight), (x + (i * (w / nTotalDivisions))), (Top + (h - y)));
                odPdf.ES538();
            }

            // draw the ruler value at the divisions
            int x1 = x + (i * iDivSize);
            int w1 = (int) fRuler.stringWidth(sTEMP);
            Rectangle rRuler = new Rectangle(x1,
                    Top + (h - y) + fRuler.getHeight() / 2,
                    w1,
                    fRuler.getHeight()
            );

            odPdf.ES537(sTEMP, rRuler,
                    chartInfo.getRulerFont().GetForeground(),
                    chartInfo.getRulerFont().GetBackground(),
                    chartInfo.getRulerFont().GetForeground(),
                    0,
                    chartInfo.getRulerFont().GetUnderline(),
                    chartInfo.getRulerFont().GetStrikeout(),
                    false,
                    0x00000040,
                    chartInfo.getRulerFont());


            // draw small lines representing each division
            odPdf.ES532(cOutline);
            odPdf.ES518((x + (i * iDivSize)), (Top + (h - y)), (x + (i * iDivSize)), (Top + (h - y)) + 3);
            odPdf.ES538();

            // YAxis is the x position of value 0, taken at the first ruler value that is not
            // negative. dMIN is a multiple of XScale not above 0, so that value is zero unless
            // repeated additions drift.
            if (dTEMP >= 0 && foundAxis == false) {
                foundAxis = true;
                if (dTEMP == 0) {
                    YAxis = x + (i * (w / nTotalDivisions));
                } else {
                    // With dTEMP a hair above zero, (dTEMP + XScale) / XScale is about 1, so this
                    // lands close to i divisions from x.
                    YAxis = x + (int) ((i - 1) * (w / nTotalDivisions) + ((dTEMP + XScale) / XScale) * (w / nTotalDivisions));
                }
            }
            dTEMP += XScale;                                          // get the next value
        }
        odPdf.ES533(0);
        odPdf.ES523();
        // Y Axis line
        // calculating xCoordinate and yCoordinate for the vertical plane of rectangular shape
        int[] xBY = {YAxis, YAxis, YAxis + iBevelWidth, YAxis + iBevelWidth};
        int[] yBY = {Top + (h - y) + 3, Top + 3, (Top - iBevelHeight) + 3, (Top + (h - y) - iBevelHeight) + 3};
        // set (pen-paint) drawing color as background of inner piece for 3D shape

        odPdf.ES530(cChartBkColor.darker());
        odPdf.ES532(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xBY, yBY, 4);  // Axis Bevel Area

        // draw the horizontal plane of the 3D axis.
        odPdf.ES532(cOutline);
        odPdf.ES518(YAxis, (Top + (h - y)), YAxis + iBevelWidth, (Top + (h - y) - iBevelHeight));
        odPdf.ES538();

        // draw the left face of the 3D shape.
        odPdf.ES518(YAxis, (Top + (h - y)), YAxis, Top);
        odPdf.ES538();

        // draw the right face of the 3D shape.
        odPdf.ES518(x + iBevelWidth, Top + (h - y) - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.ES538();

        // insert entries to drawing grid-line for Chart's
        if (bXGridLines) {
            for (int i = 0; i < nOfItems; i++) {
                // The first band edge is the plot top, so lines start at i = 1.
                if (i > 0) {
                    // draw full x-grids dotted line
                    odPdf.ES533(3);
                    odPdf.ES523();
                    odPdf.ES532(Color.lightGray);
                    odPdf.ES518((YAxis + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, (x + w + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight);
                    odPdf.ES538();   // horizontal line
                    odPdf.ES518((YAxis + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, YAxis, (Top + (i * iWidthOfBar)));
                    odPdf.ES538();	  // Y Axis Bevel
                    // Left Bevel
                    if (YAxis != x) {
                        odPdf.ES518(YAxis, (Top + (i * iWidthOfBar)) - iBevelHeight, (x + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight);
                        odPdf.ES538(); /* Full length X-Grids Ends */
                        odPdf.ES518((x + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, x, (Top + (i * iWidthOfBar)));
                        odPdf.ES538();
                    }
                }
            }
        }
        odPdf.ES533(0);
        odPdf.ES523();

        // draw the title (if bTitle is true)
        if (bTitle == true) {
            int w1 = (int) fTitle.stringWidth(sTitle) + 5;
            // Centres the title over the plot width, not the full rectangle.
            int x1 = x + ((w - w1) / 2);
            Rectangle rTitle = new Rectangle(x1,
                    r.y + 3,
                    w1,
                    fTitle.getHeight()
            );
            odPdf.ES537(sTitle,
                    rTitle,
                    chartInfo.getTitleFont().GetForeground(),
                    chartInfo.getTitleFont().GetBackground(),
                    chartInfo.getTitleFont().GetForeground(),
                    0,
                    chartInfo.getTitleFont().GetUnderline(),
                    chartInfo.getTitleFont().GetStrikeout(),
                    false,
                    0x00000040,
                    chartInfo.getTitleFont());
        }
        // draw captions (if bCaptions is true)	i.e rotated Y caption and horizontal X caption
        if (bCaptions == true) {
            int iMoveLower = 2;
            int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
            int x1 = x + ((w - w1) / 2);
            Rectangle rCaption = new Rectangle(x1,
                    fRuler.getHeight() + 2 + Top + (h - y) + 1,
                    w1,
                    fCaption.getHeight());

            odPdf.ES537(sXCaption, rCaption,
                    chartInfo.getCaptionFont().GetForeground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetForeground(),
                    0,
                    chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(),
                    false,
                    0x00000040,
                    chartInfo.getCaptionFont());

            odPdf.ES537(null,
                    new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(),
                            Top + ((h - y) / 2) - (int) fCaption.stringWidth(sYCaption) / 2,
                            chartInfo.getCaptionFont().getSize(),
                            (int) fCaption.stringWidth(sYCaption)
                    ),
                    null,
                    chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    0,
                    chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(),
                    false,
                    0x00000040,
                    null);

            odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
            odPdf.ES531(chartInfo.getCaptionFont());
            odPdf.pdfBeginText();
            odPdf.pdfPlaceVerticalTextAt(r.x + 15,
                    Top + ((h - y) / 2) + (int) fCaption.stringWidth(sYCaption) / 2,
                    sYCaption);
            odPdf.pdfEndText();
        }
        // .... SHowing projectwise bars in each category
        Point p = new Point(0, 0);
        // Series are painted last to first, so the lower-index series paints over any bevel
        // reaching into its bar.
        for (int j = nOfSeries - 1; j >= 0; j--) {
            dEXTRACT = (double[]) AllData.elementAt(j);

            for (int i = 0; i < nOfItems; i++) {
                // Bar length is the value over the step, times the division width. Example: 250
                // with XScale 100 and 100-unit divisions gives 250. The cast truncates toward zero
                // for both signs.
                int iValue = (int) (dEXTRACT[i] / XScale * (w / nTotalDivisions));

                // Positive bars start at the zero axis and grow right. Negative ones start iValue
                // left of it, so they end at the axis. A zero value takes the else branch, but p.x
                // is still YAxis and the non-negative branch draws it.
                if (iValue > 0) {
                    p.x = YAxis;
                } else {
                    p.x = YAxis + iValue;
                }
                // Item i goes into band nOfItems - i - 1 counted from Top, so item 0 lands in the
                // band nearest the X ruler. Series j is offset j + 0.75 bar widths within its
                // band.
                p.y = (int) (Top + (nOfItems - i - 1) * iWidthOfBar + (j + 0.75) * iWidthOfEach);
                if (iValue >= 0) {
                    ES141(p.x, p.y, iValue, iWidthOfEach, cSeriesColor[j]);

                    // calculate the top 3D view
                    int[] xBTop = {p.x, (p.x + iBevelWidth), (p.x + (iValue + iBevelWidth)), (p.x + iValue)};
                    int[] yBTop = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (p.y + 3)};
                    // draw bevel on a small portion of the actual 3D shape

                    odPdf.ES530(cSeriesColor[j].darker());
                    odPdf.pdfFillPolygon(xBTop, yBTop, 4);
                    // calculate the right side 3D view
                    odPdf.ES530(cSeriesColor[j].darker());
                    int[] xBSide = {p.x + iValue, p.x + (iValue + iBevelWidth), p.x + (iValue + iBevelWidth), p.x + iValue};
                    int[] yBSide = {p.y + 3, p.y + 3 - iBevelHeight, p.y + iWidthOfEach + 3 - iBevelHeight, p.y + iWidthOfEach + 3};
                    // draw bevel of the 3D shape at the point of perspective projection
                    odPdf.pdfFillPolygon(xBSide, yBSide, 4);


                } else {
			       /*
				    * A negative Bar portion connected with Y-Axis which needs ^Bevel(+ve) joined with Y-Axis.
				    * Need proper calculation to display complete bevel shape. 
				    */
                    // calculating horizontal inclination of top face of Bevel which joins
                    // Y-axis measured from axis.
                    int tWidth = (int) Math.ceil((p.y - Top) > iBevelHeight ? (0) : (iBevelHeight - (p.y - Top)) * (1 / Math.tan(degreesToRadians(bevelDegreeAngle))));
                    // calculating xCoordinate and yCoordinate for the top 3D view
                    ES141(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j]);

                    // tWidth is 0 when the bar lies more than iBevelHeight below Top. Nearer the
                    // top it is the overhang (iBevelHeight - (p.y - Top)) / tan 60°; e.g. (25 -
                    // 10) / 1.732 rounds up to 9. Bars longer than iBevelWidth get a four-point
                    // bevel, or a five-point one reaching up to Top when close to it. A short bar
                    // near Top whose tWidth exceeds iBevelWidth gets only the ES141 face.
                    if (Math.abs(iValue) > iBevelWidth) {
                        if ((p.y - Top) >= iBevelHeight) {
                            // set (pen-paint) drawing color as background of inner piece for 3D shape
                            odPdf.ES530(cSeriesColor[j].darker());
                            odPdf.ES532(cSeriesColor[j].darker());

                            int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis)};
                            int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (p.y + 3)};
                            odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);

                            odPdf.ES532(cOutline);
                            odPdf.ES518(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                            odPdf.ES538();

                            // draw the top face of the 3D shape.
                            odPdf.ES518(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                            odPdf.ES538();
                        } else {
                            // set (pen-paint) drawing color as background of inner piece for 3D shape
                            odPdf.ES530(cSeriesColor[j].darker());
                            odPdf.ES532(cSeriesColor[j].darker());

                            int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis), (YAxis)};
                            int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (Top + 3), (p.y + 3)};
                            odPdf.pdfFillPolygon(xBNSide, yBNSide, 5);

                            odPdf.ES532(cOutline);
                            odPdf.ES518(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                            odPdf.ES538();

                            // draw the top face of the 3D shape.
                            odPdf.ES518(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                            odPdf.ES538();
                        }
                    } else if ((p.y - Top) >= iBevelHeight) {
                        // set (pen-paint) drawing color as background of inner piece for 3D shape
                        odPdf.ES530(cSeriesColor[j].darker());
                        odPdf.ES532(cSeriesColor[j].darker());

                        // For a short bar the bevel is a triangle whose apex lies |iValue| / tan
                        // 60° right of p.x.
                        int[] xBNSide = {(YAxis), p.x, (p.x + (int) (Math.abs(iValue) * (1 / Math.tan(degreesToRadians(bevelDegreeAngle)))))};
                        int[] yBNSide = {(p.y + 3), (p.y + 3), ((p.y - iBevelHeight) + 3)};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);

                        odPdf.ES532(cOutline);
                        odPdf.ES518(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                        odPdf.ES538();

                        // draw the top face of the 3D shape.
                        odPdf.ES518((p.x + iBevelWidth), (p.y - iBevelHeight), (YAxis), (p.y - iBevelHeight));
                        odPdf.ES538();
                    } else if (tWidth <= iBevelWidth) {
                        // set (pen-paint) drawing color as background of inner piece for 3D shape
                        odPdf.ES530(cSeriesColor[j].darker());
                        odPdf.ES532(cSeriesColor[j].darker());

                        int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis), (YAxis)};
                        int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (Top + 3), (p.y + 3)};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 5);

                        //draw outline of the 3D shape.
                        odPdf.ES532(cOutline);
                        odPdf.ES518(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                        odPdf.ES538();

                        // draw the top face of the 3D shape.
                        odPdf.ES518(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                        odPdf.ES538();
                    }
                }
            }
        }

        // ....................................................
        // Showing category lables beside Y-Axis 
        for (int i = 0; i < nOfItems; i++) {
            //draw category value at each of the categories
            odPdf.ES532(cOutline);
            odPdf.ES518(YAxis, (Top + (i * iWidthOfBar)), (YAxis - 3), (Top + (i * iWidthOfBar)));
            odPdf.ES538();

            int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]) + 5;

            // Both label styles centre item i on band nOfItems - i - 1, the same band as its bars.
            if (bHorzText) {
                Rectangle rRuler = new Rectangle(YAxis - sizeOfLabel - 5,
                        Top + ((nOfItems - i - 1) * iWidthOfBar) + (iWidthOfBar / 2) - (fRuler.getHeight() / 2),
                        sizeOfLabel,
                        fRuler.getHeight()
                );

                odPdf.ES537(sXLabel[i], rRuler,
                        chartInfo.getRulerFont().GetForeground(),
                        chartInfo.getRulerFont().GetBackground(),
                        chartInfo.getRulerFont().GetForeground(),
                        0,
                        chartInfo.getRulerFont().GetUnderline(),
                        chartInfo.getRulerFont().GetStrikeout(),
                        false,
                        0x00000040,
                        chartInfo.getRulerFont());

            } else {
                odPdf.ES537(null,
                        new Rectangle(YAxis - fRuler.getHeight() - 5,
                                Top + (h - y - (i * iWidthOfBar)) - (iWidthOfBar / 2) + (int) fRuler.stringWidth(sXLabel[i]) / 2,
                                fRuler.getHeight(),
                                (int) fRuler.stringWidth(sXLabel[i])),
                        null,
                        chartInfo.getRulerFont().GetBackground(),
                        chartInfo.getRulerFont().GetBackground(),
                        0,
                        chartInfo.getRulerFont().GetUnderline(),
                        chartInfo.getRulerFont().GetStrikeout(),
                        false,
                        0x00000040,
                        null);

                odPdf.ES530(chartInfo.getRulerFont().GetForeground());
                odPdf.ES531(chartInfo.getRulerFont());
                odPdf.pdfBeginText();
                odPdf.pdfPlaceVerticalTextAt((YAxis - fRuler.getHeight() - 5) + fRuler.getHeight(),
                        Top + (h - y - (i * iWidthOfBar)) - (iWidthOfBar / 2) + (int) fRuler.stringWidth(sXLabel[i]) / 2,
                        sXLabel[i]);
                odPdf.pdfEndText();
            }
        } //showing sideways category values for this case.

        // showing number of projects completed by each category
        if (bShowValues) {
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[]) AllData.elementAt(j);

                for (int i = 0; i < (int) nOfItems; i++) {
                    // Reads items in reverse, so row i from Top shows item nOfItems - i - 1,
                    // matching the bar placement.
                    int iValue = (int) (dEXTRACT[nOfItems - i - 1] / XScale * (w / nTotalDivisions));
                    // get the string value to be shown
                    sTEMP = dfValue.format(dEXTRACT[nOfItems - i - 1]);

                    if (iValue >= 0) {
                        // Value text sits 5 units past the bar end. For negative bars it is also
                        // shifted left by its own width.
                        p.x = YAxis + iValue + 5;
                    } else {
                        p.x = YAxis + iValue - (int) fValue.stringWidth(sTEMP) - 5;
                    }

                    p.y = (int) (Top + (i / 1.0) * (h - y) / nOfItems + (j / 1.0 + 0.75) * iWidthOfEach - (fValue.getHeight() / 2));
                    Rectangle rValue = new Rectangle(p.x,
                            p.y + (iWidthOfEach / 2),
                            (int) fValue.stringWidth(sTEMP) + 4,
                            fValue.getHeight()
                    );

                    odPdf.ES537(sTEMP, rValue,
                            chartInfo.getValueFont().GetForeground(),
                            chartInfo.getValueFont().GetBackground(),
                            chartInfo.getValueFont().GetForeground(),
                            0,
                            chartInfo.getValueFont().GetUnderline(),
                            chartInfo.getValueFont().GetStrikeout(),
                            false,
                            0x00000060,
                            chartInfo.getValueFont());

                }
            }
        }
		
        /*********************************************************************************/
        /***** SHOW LEGEND ***************************************************************/
        /*********************************************************************************/
        if (!bShowLegend) {
            // Without a legend, this single ES527 matches the ES528 at the start. The legend path
            // issues a second ES528 and two ES527 calls.
            odPdf.ES527();
            return;
        }

        /***** Outline of the legend ALL FONTs have Unified height, start with a little space from the top-left *******/

        odPdf.ES528();
        odPdf.ES532(cOutline);
        odPdf.ES530((chartInfo.getLegendFont().GetBackground() != null) ? chartInfo.getLegendFont().GetBackground() : Color.white);  // set paper color and brush for the paper

        // draw the background rectangle
        odPdf.ES526(x + w + iBevelWidth + 2, Top, Right - 18, 10 + (nOfSeries * fLegend.getHeight()));
        odPdf.ES514();
        odPdf.ES526(x + w + iBevelWidth + 2, Top, Right - 18 - 1, 10 + (nOfSeries * fLegend.getHeight()));
        odPdf.ES507();

        odPdf.ES523();
        // cSeriesColor and sSeries must each hold at least nOfSeries entries.
        for (int j = 0; j < nOfSeries; j++) {
            // Showing box in legend box
            odPdf.ES537(null,
                    new Rectangle(x + w + iBevelWidth + 7,
                            Top + ((j + 1) * fLegend.getHeight()) - (fLegend.getHeight() / 2),
                            20,
                            (fLegend.getHeight() / 2)
                    ),
                    cSeriesColor[j], cSeriesColor[j], cOutline,
                    3,
                    0,
                    false,
                    false,
                    0x00000060,
                    null);

            odPdf.ES537(sSeries[j],
                    new Rectangle(x + w + iBevelWidth + 35,
                            Top + ((j + 1) * fLegend.getHeight()) - (fLegend.getHeight() - fLegend.getDescent()) + 3,
                            (int) fLegend.stringWidth(sSeries[j]),
                            fLegend.getHeight()
                    ),
                    chartInfo.getLegendFont().GetForeground(),
                    (chartInfo.getLegendFont().GetBackground() !=
                            null ? chartInfo.getLegendFont().GetBackground() : Color.white),
                    (chartInfo.getLegendFont().GetBackground() !=
                            null ? chartInfo.getLegendFont().GetBackground() : Color.white),
                    0,
                    0,
                    false,
                    false,
                    0x00000001,
                    chartInfo.getLegendFont());
        }

        odPdf.ES527();

        odPdf.ES532(cOutline);
        odPdf.ES518(YAxis, (Top + (h - y)), YAxis, Top);
        odPdf.ES538();

        odPdf.ES527();
    }
}
