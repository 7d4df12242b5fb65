/*
 * Renders charts into a rectangle of an AWT Graphics, using settings, fonts and data kept in this
 * object's fields. Callers fill that state before drawing, either through importChartInfo (which
 * also builds the font metrics) and setChartData, or through initSampleData plus initFontMetrics.
 * Each axis-based draw method repeats one pipeline: find the data range, pick a power-of-ten ruler
 * step and coarsen it until the labels fit, snap the plot size to whole pixels per division, then
 * paint the background, ruler, grid, title, captions, data, values and legend on a clipped copy of
 * the Graphics. The methods cover a line chart with markers, grouped and stacked bars laid out
 * vertically or horizontally in flat and beveled forms, and a thick pie, and they share the
 * drawBar, drawMarker, createLabelImage and showPieValues helpers.
 */
package com.gardalia.erw.client.chartrender;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLImageLoader;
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
import java.awt.Polygon;
import java.awt.Font;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ColorPalette;
import java.util.Hashtable;

public class ChartRender {
    // ESLFonts to Render The Chart
    //FONT SECTION 	
    //Fonts used to draw stuff
    ESLFont fCaption = new ESLFont("Helvetica", 3, 20);
    /**
     * The draw methods measure text with the FontMetrics field that matches each font, so a font
     * swapped in here only affects layout after initFontMetrics runs again; the Font itself is
     * passed straight to showMessage when drawing.
     */
    ESLFont fRuler = new ESLFont("TimesRoman", Font.ITALIC, 12);
    /**
     * The constructor overwrites this font's colors, so value labels draw white text on a black
     * box until importChartInfo replaces the font.
     */
    ESLFont fValue = new ESLFont("TimesRoman", Font.ITALIC, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", 3, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", Font.BOLD, 12);

    // Number formats to control the number of decimals.
    String sdfRuler = "##0.#";
    /**
     * Both patterns print at most one decimal and drop a trailing zero: 12.34 prints as "12.3" and
     * 5.0 as "5".
     */
    String sdfValue = "##0.#";
    /**
     * The formatters are built once from the pattern strings, so changing sdfRuler or sdfValue
     * afterwards changes nothing; importChartInfo replaces the formatters themselves.
     */
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);

    // Fonts Metrics in Order
    /**
     * These metrics start null and are dereferenced while drawing, so they must be assigned before
     * the chart is drawn.
     */
    //Metrics for the font used in drawing the Captions of the chart
    FontMetrics fmCaption = null;
    //Metrics for the font used in drawing the ruler of the chart
    FontMetrics fmRuler = null;
    //Metrics for the font used in drawing the data value of the chart
    FontMetrics fmValue = null;
    //Metrics for the font used in drawing the Title message of the chart
    FontMetrics fmTitle = null;
    //Metrics for the font used in drawing the Legend of the chart
    FontMetrics fmLegend = null;

    // Colors to Render With
    //CUSTOM COLORS
    // grid lines color
    Color cGridColor = Color.lightGray;
    // border/outline color
    Color cOutline = Color.black;
    // chart's background color
    Color cChartBkColor = new Color(255, 255, 224);
    // background color 
    Color cBkColor = Color.white;
    /**
     * One color per series, indexed like AllData; the bar, line and legend loops read
     * cSeriesColor[j] for every j below nOfSeries, so the array needs at least that many entries.
     */
    Color cSeriesColor[] = null;

    // The Component To Render Out To
    //  Image observer used when drawing images.
    //MY INTERNAL USE STUFF
    //Component used in Graphics class
    // Parent control
    Component cRender = null;

    // Chart Objects To Render
    String sXUnit = null;
    String sYUnit = null;

    //Caption Settings 
    //The X Axis Caption
    // Caption along x axis.
    String sXCaption = "Months";
    //The Y Axiz Caption
    //Caption along the y axis
    String sYCaption = "Volume";
    //Label Settings
    //Labels on the Ruler
    // X labels
    String sXLabel[] = null;
    //Chart Title
    // Chart Title
    String sTitle = "ECS - Sales For 1997";
    // Legend Names for each series
    //Names of the series in the Chart
    // series titles
    String sSeries[] = null;

    //FLAGS!!!	
    //If true then grid lines for X axis Ruler will be drawn
    //boolean to define if XGrid lines should be drawn
    boolean bXGridLines = true;
    //boolean to define if YGrid lines should be drawn
    boolean bYGridLines = true;
    //If true then Legends will be written 
    //boolean to define if chart legend should be drawn
    boolean bShowLegend = true;
    //If true then Numeric display of bar values is shown on Bars
    //boolean to define if values along the chart should be drawn
    boolean bShowValues = true;
    //If true then Chart title would be shown
    //boolean to define if the title should be drawn.
    boolean bTitle = true;
    /**
     * Only the pie reads this flag: value labels then show each slice's share of the sum of
     * absolute values, times 100, with a percent sign.
     */
    boolean bAsPercent = false;
    //If true then Caption message will be written, 
    //boolean to define if the xy captions should be drawn
    boolean bCaptions = true;
    //If true then the item labels will be written horizontally
    boolean bHorzText = false;
    //If true then Text for X Ruler will be written vertically
    //boolean to define if the x labels be vertically drawn
    boolean bVertTextForX = false;
    /**
     * Pie only: with the legend on and this flag set, each slice is labelled with its item name
     * and value, and the side legend box is left out.
     */
    boolean bShowLegendWithPieSlices = true;
    boolean isInside[] = null;

    //Vector containing of data of all the series
    //DATA 
    //Vector of DataPoints to be Plotted
    /**
     * Each element is a double[] for one series, indexed by item, and must have nOfItems entries.
     */
    //Vector that holds the data points for the series
    Vector AllData = new Vector(0);
    //Number of Items on X Ruler
    // Number of items in each series
    int nOfItems = 0;
    int iSpaceAboveMax = 10;
    //Number of series
    int nOfSeries = 1;
    /**
     * Index into AllData of the one series the pie draws; importChartInfo sets it, and it must
     * stay below nOfSeries.
     */
    int pieDatasource = 0;
    /**
     * This is the pixel width reserved for item labels when bHorzText is true.
     */
    //Size of the lable on X Ruler
    int sizeOfLabel = 20;

    /**
     * Constructor for the Chart Render Object.
     *
     * @param c java.awt.Component The render component you would like to render
     * the chart to.
     */
    public ChartRender(Component c) {
        // The component supplies createImage for the rotated label images and acts as the
        // ImageObserver for drawImage and getHeight.
        cRender = c;
        // Value labels get a black box with white text by default.
        fValue.SetBackground(Color.black);
        fValue.SetForeground(Color.white);
    }

    /**
     * Inits some Sample data.  Can be used to test the charts.
     */
    public void initSampleData() {
        // Sets eight items and appends three series; AllData is not cleared first, so nOfSeries
        // below counts any series that were already stored.
        nOfItems = 8;
        double dItemData1[] = new double[nOfItems]; // Initialize First Series
        double dItemData2[] = new double[nOfItems];  // SecondSeries
        double dItemData3[] = new double[nOfItems];  // Third series
        boolean inside[] = new boolean[nOfItems]; // Inside Donuts
        for (int i = 0; i < nOfItems; i++) {
            // Series one and two take values from -25 up to 25 and series three from -50 up to 50,
            // so the samples can reach the layouts used for negative values.
            dItemData1[i] = Math.random() * 50 - 25;
            dItemData2[i] = Math.random() * 50 - 25;
            dItemData3[i] = Math.random() * 100 - 50;
        }
        AllData.addElement(dItemData1);
        AllData.addElement(dItemData2);
        AllData.addElement(dItemData3);
        nOfSeries = AllData.size();

        // One color per appended series, so cSeriesColor[j] lines up with AllData element j.
        Color cTEMP[] = {new Color(0, 150, 0), new Color(150, 0, 0), new Color(0, 0, 150)};
        Color pointColors[] = new Color[nOfItems];
        for (int i = 0; i < nOfItems; i++) {
            inside[i] = true;
            pointColors[i] = new Color((int) (Math.random() * 100 + 150), (int) (Math.random() * 100 + 150), (int) (Math.random() * 100 + 150));
        }
        isInside = inside;
        cSeriesColor = cTEMP;
        // Eight labels, one for each item, matching nOfItems.
        String sTEMP[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug"};
        sXLabel = sTEMP;
        // Legend names, one per series; the legend loops index sSeries[j] for every series.
        String sTEMP2[] = {"fasd Stuff", "qwe Stuff", "qwe Stuff"};
        sSeries = sTEMP2;
    }

    /**
     * Initizliez the font metrics, used to render the chart.
     */
    public void initFontMetrics() {
        // Every draw method dereferences these metrics, so this must run after any font change and
        // before the first draw; importChartInfo calls it itself.
        fmCaption = FontGenerator.getFontMetrics(fCaption.getFont());
        fmValue = FontGenerator.getFontMetrics(fValue.getFont());
        fmRuler = FontGenerator.getFontMetrics(fRuler.getFont());
        fmTitle = FontGenerator.getFontMetrics(fTitle.getFont());
        fmLegend = FontGenerator.getFontMetrics(fLegend.getFont());
    }

    /**
     * Draws a marker of the given size at location P(x,y) in the current color.
     *
     * @param g java.awt.Graphics The graphics to draw the marker on.
     * @param p java.awt.Point A point where to draw the marker.
     * @param Thickness int The thickness of the marker.
     */
    public void drawMarker(Graphics g, Point p, int Thickness) {
        // Each pass outlines a diamond of radius size around p, and size 0 only plots the center
        // point, so together the passes fill a solid diamond: Thickness 4 gives radii 0 to 3, a 7
        // by 7 pixel shape.
        for (int size = 0; size < Thickness; size++) {
            g.drawLine(p.x - size, p.y, p.x, p.y - size);
            g.drawLine(p.x, p.y - size, p.x + size, p.y);
            g.drawLine(p.x + size, p.y, p.x, p.y + size);
            g.drawLine(p.x, p.y + size, p.x - size, p.y);
        }
    }

    /**
     * Every draw method calls this and returns when nOfItems is zero or less, before any font
     * metric is read. It paints on the caller's Graphics, not on a copy, and the light gray it
     * sets there is not restored.
     */
    public void showNoDataMsg(Graphics g, Rectangle r) {
        g.setColor(Color.lightGray);
        g.fillRect(r.x, r.y, r.width, r.height);
        ESLStaticFuncs.showMessage(g, r, Color.black, null, Globals.getDefaultFont(), "No data found", 96, 0, false, false, false);
    }

    /**
     * Returns the component on which this chart was rendered.
     * @return java.awt.Component The render component used to render the chart
     * to.
     */
    public Component getChartRender() {
        return cRender;
    }

    /**
     * Creates an Image of the Label, rotated to the left.
     *
     * @param f ESLFont The font to use for the label.
     * @param fm FontMetrics The fontMetrics to use for the label.
     * @param s String The string to use as the label.
     * @param isBackTransparent Boolean When the font has no background, true
     * fills the label with the chart background color, false with the outer
     * background color.
     * @return java.awt.Image The image of the label.
     */
    public Image createLabelImage(ESLFont f, FontMetrics fm, String s, boolean isBackTransparent) {
        // The unrotated label box is the text width plus 5 and the line height plus 1; showMessage
        // paints it into an off-screen image, which ESLImageLoader.RotateImageLeft then turns, and
        // callers center the result using its getHeight.
        int w = fm.stringWidth(s) + 5;
        int h = fm.getHeight() + 1;
        // Component.createImage returns null while the component is not displayable, so labels can
        // only be built once cRender is shown.
        Image img = cRender.createImage(w, h);
        Color clr;
        if (f.getBackground() == null) {
            clr = isBackTransparent ? cChartBkColor : cBkColor;
        } else {
            clr = f.getBackground();
        }
        // The off-screen Graphics is disposed before rotation; only the image is kept.
        Graphics g = img.getGraphics();
        Rectangle r = new Rectangle(0, 0, w, h);
        ESLStaticFuncs.showMessage(g, r, f.GetForeground(), clr, f.getFont(), s, 64, f.GetUnderline(), f.GetStrikeout(), false, false);
        g.dispose();
        img = ESLImageLoader.RotateImageLeft(img, cRender);
        return img;

    }

    /**
     * Stores the widest item label, measured with the ruler font, in sizeOfLabel, which the
     * horizontal bar charts reserve left of their zero line. It runs only when bHorzText is set
     * and sizeOfLabel is -1, so with the initial value 20 the field stays unchanged, and once a
     * width is stored later calls keep it even if the labels change.
     */
    private void setMaxLabelSize() {
        if (bHorzText && sizeOfLabel == -1) {
            int maxSize = -1;
            for (int i = 0; i < nOfItems; i++) {
                // maxSize starts at -1 so that even an empty label, of width 0, replaces it.
                if (fmRuler.stringWidth(sXLabel[i]) > maxSize) {
                    maxSize = fmRuler.stringWidth(sXLabel[i]);
                }
            }
            sizeOfLabel = maxSize;
        }
    } // end of SetMaxLabelSize

	/**
	 * Keeps the largest ruler-font width of the labels it scans in sizeOfLabel; like
	 * setMaxLabelSize it acts only while sizeOfLabel is -1.
	 */
	private void setMaxLabelHeight() {
        if (bVertTextForX && sizeOfLabel == -1) {
            int maxHeight = -1;
            for (int i = 0; i < nOfSeries; i++) {
                if (fmRuler.stringWidth(sXLabel[i]) > maxHeight) {
                    maxHeight = fmRuler.stringWidth(sXLabel[i]);
                }
            }
            sizeOfLabel = maxHeight;
        }
    } // end of setMaxLabelHeight

	/**
	 * Draws each series as a polyline with diamond markers over a shared vertical value ruler,
	 * with items spaced evenly so the first sits on the plot's left edge and the last on its right
	 * edge. Needs initFontMetrics to have run and sSeries, sXLabel and cSeriesColor to cover every
	 * series and item; a series whose length differs from nOfItems throws a RuntimeException
	 * before anything is painted.
	 */
	public void paintChart(Graphics gr, Rectangle r) {
        if (this.nOfItems <= 0) {
            showNoDataMsg(gr, r);
            return;
        }
        
        // All drawing goes to a copy clipped to r and disposed on each return path, so the
        // caller's clip, color and font are left as they were.
        Graphics g = gr.create();
        g.clipRect(r.x, r.y, r.width, r.height);

        boolean foundAxis = false;
        int XAxis = 0; // Position Of the X-Axis
        int YAxis = 0; // Position Of the Y-Axis
        double YScale = 0; // Scale Size

        int x, w, h, y;
        // Top is the plot's upper edge: 5 pixels below the title line, or 5 pixels below r.y when
        // no title is shown.
        int Top = r.y + (bTitle ? fmTitle.getHeight() + 5 : 5);
        // Calculate The Maximum Width for the legend
        if (bShowLegend) {
            // Right reserves the legend column: the widest series name plus 45 pixels for margins
            // and the sample line, or only 25 pixels without a legend. sSeries[0] is read first,
            // so sSeries must not be empty while the legend is on.
            x = fmLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++) {
                int w1 = fmLegend.stringWidth(sSeries[j]);
                if (w1 > x) {
                    x = w1;
                }
            }
            x += 45; // Add Border and Line
        } else {
            x = 25;
        } // Add Some Room After the Chart.
        int Right = x;
        w = r.width - Right; //Set Width To Everything Besides Static

        // Caluate The Maximum  Range of Data.
        double dEXTRACT[] = new double[nOfItems];
        // The extremes start from series 0, item 0, not from zero, so an all-positive data set
        // keeps a positive dMinValue here; the clamps further down still force zero onto the
        // ruler.
        double dMaxValue = ((double[]) AllData.firstElement())[0];
        double dMinValue = ((double[]) AllData.firstElement())[0];
        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            // Every series must hold exactly nOfItems values; the message is assembled from
            // resource strings with the expected count, the series number counted from 1, and the
            // actual length.
            if (dEXTRACT.length != nOfItems) {
                throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + // Error Message
                        nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j + 1) + ", " +
                        GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            }
            for (int i = 0; i < nOfItems; i++) {
                if (dMaxValue < dEXTRACT[i]) {
                    dMaxValue = dEXTRACT[i];
                }
                if (dMinValue > dEXTRACT[i]) {
                    dMinValue = dEXTRACT[i];
                }
            }
        }// The Maximum Ends Up in dMaxValue and the minimum in dMinValue

        // Calculate Vertical Starting Point Based
        if (dMinValue >= 0) {
            // y is the vertical space kept below the plot. When no value is negative, the item
            // labels hang under the plot, so one ruler line is added to the caption space;
            // otherwise the labels hang from the axis inside the plot and only the caption space
            // is kept.
            y = fmRuler.getHeight() + (bCaptions ? fmCaption.getHeight() + 5 : 5);
        } else {
            y = (bCaptions ? fmCaption.getHeight() + 5 : 5);
        } //- Space For Top Stuff
        // Initial Height Based On Window
        h = r.height - (bTitle ? fmTitle.getHeight() + 5 : 5) - 3;
        // h, set just above, is the height left under the title; the plot itself is h - y pixels
        // tall and starts at Top.
        int iTEMP;
        // The first ruler step is the power of ten of the larger magnitude: a maximum of 47 and a
        // minimum of -12 give log10(47) truncated to 1, so YScale = 10.
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        YScale = Math.pow(10, iTEMP);
        // dMAX rounds the maximum up to the next step: 47 gives 4 * 10 + 10 = 50, and an exact 40
        // also gives 50, so a non-negative maximum always gets headroom above it.
        double dMAX = (int) (dMaxValue / YScale) * YScale + YScale;
        if (dMAX < 0) {
            dMAX = 0;
        }
        // dMIN truncates toward zero and, for a negative minimum, goes one step further down: -12
        // gives -10 - 10 = -20. A positive result is clamped to 0, and dMAX is clamped at 0 above,
        // so the ruler range always contains zero.
        double dMIN = (int) (dMinValue / YScale) * YScale;
        if (dMinValue < 0) {
            dMIN -= YScale;
        }
        if (dMIN > 0) {
            dMIN = 0;
        }
        // The example range 50 to -20 gives (50 + 20) / 10 = 7 divisions and 8 ticks. When every
        // value is zero, log10 of zero is negative infinity, YScale comes out as 0 and this count
        // becomes 0 through NaN, which the fallback below replaces.
        int nTotalDivisions = (int) ((dMAX - dMIN) / YScale);

        //------------------- Calculate the widest ruler
        String sTEMP = null;
        // The ruler column is measured on whichever end has the larger magnitude, formatted as a
        // negative number so the minus sign is counted: for 50 and -20 the sample text is "-50".
        if (dMAX > -dMIN) {
            sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        }
        // x becomes the plot's left edge: the ruler text width plus 10 past r.x, then one caption
        // line more when captions show, because the rotated Y caption is drawn in that strip.
        x = fmRuler.stringWidth(sTEMP) + r.x + 10;
        w -= fmRuler.stringWidth(sTEMP) + 10;

        // Set Initial Placement For Chart
        x += (bCaptions ? fmCaption.getHeight() : 0);
        w -= (bCaptions ? fmCaption.getHeight() : 0); // Caption Space Around Chart

        // Draw Rulers
        double dTEMP;
        // Fit The Chart
        int OldTotal = 0;
        // h and y are clamped at zero for rectangles too small to hold the title.
        if (h < 0) {
            h = 0;
        }
        if (y < 0) {
            y = 0;
        }

        // Coarsens the step until one ruler line per tick fits in the plot height, multiplying by
        // 2 on an even count and by 2.5 on an odd one; the second condition ends the loop once a
        // pass leaves the count unchanged. With 7 divisions too tall, 7 is odd, so YScale 10
        // becomes 25, the range becomes 50 to -25 and the count 3.
        while (fmRuler.getHeight() * (nTotalDivisions + 1) > (h - y) && nTotalDivisions != OldTotal) {
            OldTotal = nTotalDivisions;
            if (nTotalDivisions % 2 == 0) {
                YScale = YScale * 2;
            } else {
                YScale = YScale * 2.5;
            }
            dMAX = (int) (dMaxValue / YScale) * YScale + YScale;
            if (dMAX < 0) {
                dMAX = 0;
            }
            dMIN = (int) (dMinValue / YScale) * YScale;
            if (dMinValue < 0) {
                dMIN -= YScale;
            }
            if (dMIN > 0) {
                dMIN = 0;
            }
            nTotalDivisions = (int) ((dMAX - dMIN) / YScale);
        }// Total number Expansions is Constricted by value below
        // All-zero data arrives here with 0 divisions; a fixed ruler from 3 down to -3 in steps of
        // 1 keeps the later divisions by nTotalDivisions from dividing by zero.
        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            YScale = 1;
        }

        // Adjust Width and Height
        while ((h - y) % nTotalDivisions != 0) {
            // Grows the reserved space one pixel at a time until the plot height is a whole
            // multiple of the division count, so every tick lands on an exact pixel: h - y = 260
            // with 7 divisions becomes 259 = 7 * 37.
            ++y;
        }
        // Moves the left edge right and narrows the plot until the width splits evenly into the
        // gaps between items: 8 items have 7 gaps, so w = 604 becomes 602 = 7 * 86. Math.max keeps
        // a single item from dividing by zero.
        while (w % Math.max(nOfItems - 1, 1) != 0) {
            --w;
            ++x;
        }
        // Pixel distance between neighbouring points; item i sits at x + i * iWidthOfBar, so the
        // last item lands on the plot's right edge x + w.
        int iWidthOfBar = w / Math.max(nOfItems - 1, 1);

        g.setFont(fRuler.getFont());
        g.setColor(cBkColor);
        // The outer background is painted only after all measuring is done, and the plot area of w
        // by h - y pixels is filled over it.
        g.fillRect(r.x, r.y, r.width, r.height); // Fill Entire Background
        g.setColor(cChartBkColor);
        g.fillRect(x, Top, w, h - y); // Fill Chart Background

        // Outline Main Area
        g.setColor(cOutline);
        g.drawLine(x, Top, x, Top + h - y);
        // The outer frame is drawn one pixel in from r's width and height so its right and bottom
        // edges stay inside the clip.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        // Draw VERTICAL Rulers
        dTEMP = dMAX; // "Y=(H/T)*(MAX-y)+B"
        // Walks the ticks from dMAX at the top down by YScale; tick i lies at Top + i * (h - y) /
        // nTotalDivisions, which is exact because the height was padded to a multiple of the
        // count.
        for (int i = 0; i < nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);
            if (bYGridLines) {
                g.setColor(cGridColor);
                ESLStaticFuncs.DDALine(g, x + 1, Top + i * (h - y) / nTotalDivisions,
                        x + w - 1, Top + i * (h - y) / nTotalDivisions, 1);
            }

            g.setColor(fRuler.GetForeground());
            int x1 = x - fmRuler.stringWidth(sTEMP) - 10;
            int w1 = fmRuler.stringWidth(sTEMP) + 10;
            // Each ruler label box ends 5 pixels left of the axis column and is centered
            // vertically on its tick; the integer step (h - y) / nTotalDivisions gives the same
            // position as the gridline because of the earlier height padding.
            Rectangle rRuler = new Rectangle(x1 - 5, Top + (i * ((h - y) / nTotalDivisions)) - fmRuler.getHeight() / 2, w1, fmRuler.getHeight());
            ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(),
                    sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);

            // Draw Marks On Line
            g.setColor(cOutline);
            g.drawLine(x - 3, Top + i * (h - y) / (nTotalDivisions), x, Top + i * (h - y) / (nTotalDivisions));

            // Keep Track Of X-Axis
            if (dTEMP <= 0 && !foundAxis) {
                // The horizontal axis goes at the first tick whose value is zero or below. A tick
                // that passes zero without hitting it is interpolated: at value -2 with YScale 10
                // the previous tick stands for 8, so zero lies 0.8 of a step below that tick.
                foundAxis = true;
                if (dTEMP == 0) {
                    XAxis = (Top + i * ((h - y) / nTotalDivisions));
                } else {
                    XAxis = Top + (int) ((i - 1) * ((h - y) / nTotalDivisions) +
                            (dTEMP + YScale) / YScale * ((h - y) / nTotalDivisions));
                }
            }
            dTEMP = dTEMP - YScale;
        } // Draw Y-Axis

        // Draw Axis
        g.drawLine(x, XAxis, x + w, XAxis);

        // Draw HORIZONTAL Rulers
        for (int i = 0; i < nOfItems; i++) {
            // Draw Gridlines
            if (bXGridLines && i > 0) {
                // Item gridlines skip item 0, whose position is the plot's left edge, already
                // drawn as the vertical axis.
                g.setColor(cGridColor);

                ESLStaticFuncs.DDALine(g, x + i * iWidthOfBar, Top + 1, x + i * iWidthOfBar, Top + h - y - 1, 1);
            }
            // Draw marks on X-Axis
            g.setColor(cOutline);
            // Each item gets a 3-pixel tick mark below the axis line at its x position.
            g.drawLine(x + i * iWidthOfBar, XAxis, x + i * iWidthOfBar, XAxis + 3);

            // Initialize Center Position
            int iMoveCenter = fmRuler.stringWidth(sXLabel[i]);

            // Draw Ruler Labels HORIZONTAL
            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 5, iWidthOfBar, fmRuler.getHeight());
            // Vertical item labels are drawn as rotated images; when the ruler font has no
            // background, the image has cChartBkColor made transparent when no value is negative
            // and cBkColor otherwise.
            if (bVertTextForX) {
                Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);
                if (fRuler.getBackground() == null) {
                    if (dMinValue >= 0) {
                        img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                    } else {
                        img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);
                    }
                }
                int imgh = img.getHeight(cRender);
                // The rotated label is shifted left by half a line height so it stands roughly
                // centered on the item's tick.
                g.drawImage(img, rRuler.x - fmRuler.getHeight() / 2, rRuler.y, cRender);
            } else {
                // Horizontal labels start one label width left of the item's tick, in a box one
                // item gap wide.
                rRuler.x -= fmRuler.stringWidth(sXLabel[i]);
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(),
                        fRuler.getFont(), sXLabel[i], 64, fRuler.GetUnderline(),
                        fRuler.GetStrikeout(), false, false);
            }
        }// Many Ruler Labels


        // Handle Title
        if (bTitle) {
            // The title is centered over the plot width rather than over r, and placed 3 pixels
            // below r.y in the space kept above Top.
            int w1 = fmTitle.stringWidth(sTitle) + 5;
            int x1 = x + (w - w1) / 2;
            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fmTitle.getHeight());
            ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle,
                    64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
        }

        // The X caption goes under the plot, lowered by one ruler line when the item labels sit
        // below the plot; the Y caption is a rotated image centered vertically in the strip kept
        // left of the ruler.
        if (bCaptions) {
            // Draw X-CAPTION and Static Rotated Y-CAPTION
            int iMoveLower = 2;
            if (dMinValue >= 0) {
                iMoveLower += fmRuler.getHeight();
            }
            int w1 = fmTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;
            Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fmCaption.getHeight());
            ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sXCaption,
                    64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);
            Image img = createLabelImage(fCaption, fmCaption, sYCaption, false);
            if(fCaption.getBackground() == null){
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
            }

            int imgh = img.getHeight(cRender);
            g.drawImage(img, r.x + 3, Top + (h - imgh) / 2, cRender);
        }

        // Draw Sample Lines And Markers
        Point LastPoint = new Point(0, 0);
        // LastPoint carries the previous item's screen position; a segment is drawn only for i >
        // 0, so each series starts fresh and the end of one series never joins the start of the
        // next.
        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            for (int i = 0; i < nOfItems; i++) {
                g.setColor(cSeriesColor[j]);
                // Draw Lines
                int iValue = (int) (dEXTRACT[i] / YScale * ((h - y) / nTotalDivisions));
                if (i > 0) {
                    g.drawLine(LastPoint.x, LastPoint.y, x + i * iWidthOfBar, XAxis - iValue);
                }
                // After the segment, the point is stored for the next item and marked with a
                // radius-3 diamond, 7 by 7 pixels, in the series color.
                LastPoint.x = x + i * iWidthOfBar;
                LastPoint.y = (XAxis - iValue);
                // Draw Markers
                drawMarker(g, LastPoint, 4);

                // Draw Value Strings
                if (bShowValues == true) {
                    sTEMP = dfValue.format(dEXTRACT[i]);
                    // The value box starts 7 pixels right of the point, clear of the marker, and
                    // is lifted by the font descent.
                    Rectangle rValue = new Rectangle(LastPoint.x + 7, LastPoint.y - fmValue.getDescent(),
                            fmValue.stringWidth(sTEMP) + 10, fmValue.getHeight());
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(),
                            sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                }
            }
        }

        // Draw Legend Data
        if (bShowLegend == false) {
            g.dispose();
            return;
        } //if
        g.setFont(fLegend.getFont());
        // The legend box sits 5 pixels right of the plot, Right - 10 wide and 10 pixels plus one
        // legend line per series tall; a null legend background falls back to white.
        g.setColor((fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white));
        g.fillRect(x + w + 5, Top, Right - 10, (10 + nOfSeries * fmLegend.getHeight()));
        // Draw Line Legend
        g.setColor(cOutline);
        g.drawRect(x + w + 5, Top, Right - 10, (10 + nOfSeries * fmLegend.getHeight()));
        for (int j = 0; j < nOfSeries; j++) {
            g.setColor(cSeriesColor[j]);
            // Each entry shows a 20-pixel line in the series color with a marker at its middle, a
            // quarter line above the text baseline, followed by the name 35 pixels right of the
            // plot.
            g.drawLine(x + w + 10, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4,
                    x + w + 30, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4);
            drawMarker(g, new Point(x + w + 20, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4), 5);
            // Draw LEGEND STRING
            g.setColor(fLegend.GetForeground());
            g.drawString(sSeries[j], x + w + 35, Top + (j + 1) * fmLegend.getHeight());
        }
        g.dispose();
    }// END OF PAINT


	
	/**
	 * Draws grouped vertical bars: each item owns an equal slot across the plot, and every series
	 * gets one bar in it that rises from the axis for a positive value and hangs below it for a
	 * negative one. The range, step fitting, rulers and title follow paintChart, with the same
	 * preconditions, and the legend uses color swatches.
	 */
	public void drawLineChart(Graphics gr,Rectangle r) {
		if(nOfItems <=0) { showNoDataMsg(gr,r); return; }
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
			x+=45;
		} else {
			x = 25;
		}
		Right = x;
		w = r.width - Right;
		double[] dEXTRACT = new double[nOfItems];
		// The extremes and the series length check work as in paintChart, and the whole scan
		// finishes before any pixel is drawn.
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
			y = fmRuler.getHeight() + ( bCaptions ? (fmCaption.getHeight() + 5) : 5);
		} else {
			y = ( bCaptions ? (fmCaption.getHeight() + 5) : 5);
		}
		h = r.height - ( bTitle? fmTitle.getHeight()+5 : 5) - 3;
		int iTEMP;
	    // Step selection, rounding to dMAX and dMIN, and the division count work as in paintChart:
	    // 47 and -12 give YScale 10, a range of 50 to -20 and 7 divisions.
	    if(dMaxValue > -dMinValue) iTEMP = (int)(Math.log(dMaxValue)/Math.log((double)10));
	    else iTEMP = (int)(Math.log(-dMinValue)/Math.log((double)10));
	    YScale = Math.pow((double)10,(double)iTEMP);
	    double dMAX = (int)(dMaxValue/YScale)*YScale + YScale;
	    if(dMAX<0)dMAX=0.0;
	    double dMIN = (int)(dMinValue/YScale)*YScale;
	    if(dMinValue<0)dMIN-=YScale;
	    if(dMIN>0)dMIN=0.0;
	    int nTotalDivisions = (int)((dMAX - dMIN)/YScale);
	    String sTEMP = null;
	    if(dMAX > -dMIN) sTEMP = dfRuler.format(-dMAX);
	    else sTEMP = dfRuler.format(dMIN);
	    x=fmRuler.stringWidth(sTEMP) + r.x + 10;
	    // This equals subtracting the ruler column from r.width - Right, since x - r.x is that
	    // column's width.
	    w = r.width - Right - (x-r.x);   
	    x+=bCaptions?fmCaption.getHeight():0;
	    w-=bCaptions?fmCaption.getHeight():0;
	    int OldTotal = 0;
	    if(h<0) h=0;
	    if(y<0) y=0;
	    // Coarsen the scale until every ruler label fits vertically
	    while(fmRuler.getHeight() * (nTotalDivisions + 1) > h-y && nTotalDivisions != OldTotal) {
			OldTotal = nTotalDivisions;
			if(nTotalDivisions%2==0) YScale*=2;
	    	else YScale*=2.5;
	    	dMAX = (int)(dMaxValue/YScale)*YScale + YScale;
	    	if(dMAX<0)dMAX=0.0;
	    	dMIN = (int)(dMinValue/YScale)*YScale;
	    	if(dMinValue<0)dMIN-=YScale;
	    	if(dMIN>0)dMIN=0.0;
	    	nTotalDivisions = (int)((dMAX - dMIN)/YScale);
	    }
	    if(nTotalDivisions==0) {
		   	nTotalDivisions = 6;
	    	dMAX = 3.0D;
	    	dMIN = -3.0D;
	    	YScale = 1.0D;
	    }
	    while((h-y)%nTotalDivisions!=0)y++;
	    // The width must split into nOfItems whole slots here, not nOfItems - 1 gaps, because
	    // every item occupies a slot with its bars inside: 8 items and w = 605 move x right by 5,
	    // giving w = 600 and 75-pixel slots.
	    while(w%nOfItems!=0) {x++;w--;}
	    int iWidthOfBar = w / nOfItems;
	    // The bar width leaves room for 1.5 extra bars per slot: a 75-pixel slot with 3 series
	    // gives (int)(75 / 4.5) = 16, and bars start 0.75 of a bar width into the slot, so the
	    // group sits roughly centered.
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
	    for(int i=0;i<nTotalDivisions+1;i++) {
		    sTEMP = dfRuler.format(dTEMP);
	    	// The top tick gets no gridline because it coincides with the plot's upper edge.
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
	    // Drawn after the ruler loop, since YAxis is known only once the zero tick is found; in
	    // this method YAxis holds the y coordinate of the value axis, the role XAxis plays in
	    // paintChart.
	    g.drawLine(x,YAxis,x+w,YAxis);
	    if(bXGridLines) 
		    for(int i=0;i<nOfItems;i++) {
	    		if(i>0) {
			    	// Slot boundaries between items, starting from the second slot, in a fixed
			    	// light gray.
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
	    	Image img = createLabelImage(fCaption,fmCaption,sYCaption,false);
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
		    	// Uses the same value-to-pixel mapping as paintChart. The bar spans from YAxis -
		    	// iValue to YAxis; drawBar flips a negative height, so a negative iValue yields a
		    	// bar from the axis downward.
		    	int iValue = (int)(dEXTRACT[i] / YScale * ((h-y) / nTotalDivisions));
		    	// Bar j of item i starts (j + 0.75) bar widths into the slot: with 75-pixel slots
		    	// and 16-pixel bars, series 1 of item 2 starts at x + 150 + 28 = x + 178.
		    	int TempX = (int)(x+i*iWidthOfBar+(j+0.75)*(iWidthOfEach));
		    	int TempY = YAxis-iValue;
		    	p.x = TempX;
		    	p.y = TempY;
		    	drawBar(p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);
	    	}
	    }  
	    // Tick marks and item labels are drawn after the bars, so no bar covers them; each
	    // horizontal label gets the whole slot width under the axis.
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
				Image img = createLabelImage(fRuler,fmRuler,sXLabel[i],false);
				if(fRuler.getBackground() == null) {
					if(dMinValue>=0)
						img = ESLStaticFuncs.makeColorTransparent(img,cChartBkColor);
					else 
						img = ESLStaticFuncs.makeColorTransparent(img,cBkColor);
				}
				int imgh = img.getHeight(cRender);
				// Rotated labels are centered on the slot's middle, offset by half a line height.
				g.drawImage(img,rRuler.x+(iWidthOfBar/2)-(fmRuler.getHeight()/2),rRuler.y,cRender);
		    }	    		
	    }
	    // Value labels sit 1 pixel above a positive bar's top, or 2 pixels below a zero or
	    // negative bar's end, centered on an anchor 0.6 bar widths into the bar.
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
	    if(!bShowLegend) { g.dispose(); return; }
	    g.setFont(fLegend.getFont());
	    g.setColor((fLegend.GetBackground()!=null? fLegend.GetBackground() : Color.white));
	    // Legend swatches are filled 20-pixel rectangles half a line tall and outlined, with the
	    // name 35 pixels right of the plot edge.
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
	    g.dispose();
   }

    /* Draws a HorzComparison histogram */
    public void drawHorzComparisonHistogram(Graphics gr, Rectangle r)
    {
        // Draws grouped horizontal bars: the value ruler runs along the bottom from dMIN on the
        // left to dMAX on the right, items fill equal rows top to bottom in reverse order so item
        // 0 is the lowest row, and each row holds one bar per series growing right or left from a
        // vertical zero line.
        if (nOfItems <= 0)
        {
            showNoDataMsg(gr, r);
            return;
        }

        // Refreshes sizeOfLabel for horizontal item labels; it reads fmRuler, so the font metrics
        // must be initialised before this call.
        setMaxLabelSize();
        //Draw on a copy of the graphics so the caller's clip stays unchanged
        Graphics g = gr.create ();
        g.clipRect(r.x, r.y, r.width, r.height);
        boolean foundAxis = false;
        int bevelDegreeAngle = 0;

        double XScale = 0.0;
        // In this method YAxis will hold the x coordinate of the vertical zero line.
        int x = 0, y = 0, h = 0, w = 0, XAxis = 0, YAxis = 0, Top = r.y + ((bTitle) ? fmTitle.getHeight() + 5 : 5);
        if (bShowLegend)
        {
            x = fmLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++)
            {
                int wS = fmLegend.stringWidth(sSeries[j]);
                if (wS > x)
                    x = wS;
            }
            x = x + 45;
        }
        else
        {
            x = 25;
        }

        int Right = x;

        w = r.width - Right;
        double[] dEXTRACT = new double[nOfItems];

        //Check for the max/min value in total series
        double dMaxValue = ((double[])(AllData.elementAt(0)))[0];
        double dMinValue = ((double[])(AllData.elementAt(0)))[0];
        for (int j = 0; j < nOfSeries; j++)
        {
            dEXTRACT = (double[])AllData.elementAt(j);
            if (dEXTRACT.length != nOfItems)
            {
                throw(new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j + 1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED));
            }

            for (int i = 0; i < nOfItems; i++)
            {
                if (dMaxValue < dEXTRACT[i])
                    dMaxValue = dEXTRACT[i];

                if (dMinValue > dEXTRACT[i])
                    dMinValue = dEXTRACT[i];
            }
        }

        // The space under the plot always includes one ruler line, because the value labels run
        // along the bottom edge, plus a caption line when captions show.
        y = ((bCaptions) ? fmCaption.getHeight() + fmRuler.getHeight() + 5 : fmRuler.getHeight() + 5);
        h = r.height - ((bTitle) ? fmTitle.getHeight() + 5 : 5) - 3;


        //Get Max point (power of 10) which will be XScale multiplier and find first displayable maximum value
        int iTEMP;
        if (dMaxValue > -dMinValue)
            iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
        else
            iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

        // XScale plays the part YScale has in the vertical charts, now along x; rounding to dMAX
        // and dMIN and the division count work the same way.
        XScale = Math.pow(10, iTEMP);

        double dMAX = (int)(dMaxValue / XScale) * XScale + XScale; if (dMAX < 0) dMAX = 0;
        double dMIN = (int)(dMinValue / XScale) * XScale; if (dMinValue < 0) dMIN = dMIN - XScale; if (dMIN > 0) dMIN = 0;
        int nTotalDivisions = (int)((dMAX - dMIN) / XScale);

        //Get Max<->Min values
        String sTEMP = null;
        if (dMAX > -dMIN)
            sTEMP = dfRuler.format( -dMAX);
        else
            sTEMP = dfRuler.format(dMIN);

        //Get Chart Area size
        x = r.x + 10;
        // The plot starts 10 pixels in, not after a ruler column, because the ruler values are now
        // under the plot.
        w = r.width - Right -(x - r.x);

        x += (bCaptions) ? fmCaption.getHeight() : 0;
        w -= (bCaptions) ? fmCaption.getHeight() : 0;

        // With no negative values the zero line is the plot's left edge, and the rotated item
        // labels placed left of it get one ruler line of width.
        if (dMinValue >= 0)
        {
            x += fmRuler.getHeight();
            w -= fmRuler.getHeight();
        }

        // Horizontal item labels need sizeOfLabel more pixels left of the plot.
        if (bHorzText)
        {
            x += sizeOfLabel;
            w -= sizeOfLabel;
        }

        //Make sure there is no negative numbers
        if (h < 0)
            h = 0;
        if (y < 0)
            y = 0;

        int OldTotal = 0;
        //increase scale in order for markers not to overlap
        while ((fmRuler.getHeight() * (nTotalDivisions + 1)) > (h - y) && nTotalDivisions != OldTotal)
        {
            OldTotal = nTotalDivisions;
            if (nTotalDivisions % 2 == 0)
                XScale *= 2;
            else
                XScale *= 2.5;

            // Get Max point (power of 10) which will be XScale multiplier and find first displayable maximum value
            dMAX = (int)(dMaxValue / XScale) * XScale + XScale; if (dMAX < 0) dMAX = 0;
            dMIN = (int)(dMinValue / XScale) * XScale; if (dMinValue < 0) dMIN = dMIN - XScale; if (dMIN > 0) dMIN = 0;

            //Recalculate value
            nTotalDivisions = (int)((dMAX - dMIN) / XScale);
        }

        if (nTotalDivisions == 0) //In this case values are 0
        {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            XScale = 1;
        }

        //Resize h, and w, so Horz divisions are in integeres
        while (((h - y) % nOfItems) != 0)
            ++y;

        // Equal rows need the height padded to a multiple of the item count, and whole-pixel ticks
        // along x need the width narrowed to a multiple of the division count: w = 503 with 5
        // divisions moves x right by 3, leaving 100 pixels per division.
        while ((w % nTotalDivisions) != 0)
        {
            ++x;
            --w;
        }

        //BAR Width for each series
        int iWidthOfBar = (h - y) / nOfItems;
        int iWidthOfEach = (int)(((float)iWidthOfBar / (float)(nOfSeries + 1.5)));

        int iDivSize = w / nTotalDivisions;
        //Draw the Surface area for the chart
        g.setColor(cBkColor);
        g.fillRect(r.x, r.y, r.width, r.height);

        g.setColor(cChartBkColor);
        g.fillRect(x, Top, w, h - y);

        g.drawLine(x, Top + (h - y), x + w, Top + (h - y)); //Horz Line
        g.drawLine(x, Top + (h - y), x, Top); //Vert Line

        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        g.setColor(cOutline);
        g.drawLine(x, Top + (h - y), x + w, Top + (h - y)); //Horz Line

        // Ticks run from dMIN on the left up to dMAX on the right, so the zero line is found at
        // the first tick at or above zero.
        double dTEMP = dMIN;
        for (int i = 0; i < nTotalDivisions + 1; i++)
        {
            sTEMP = dfRuler.format(dTEMP);

            if (bXGridLines)
            {
                g.setColor(cGridColor);
                ESLStaticFuncs.DDALine(g, x + i * (w / nTotalDivisions), Top + (h - y), x + i * (w / nTotalDivisions), Top, 1);
                ESLStaticFuncs.DDALine(g, x + i * (w / nTotalDivisions), Top + (h - y), x + i * (w / nTotalDivisions), Top + (h - y), 1);
            }

            int x1 = x + i * iDivSize;
            int w1 = fmRuler.stringWidth(sTEMP) + 10;
            // Ruler labels start at their tick and sit half a line below the plot's bottom edge.
            Rectangle rRuler = new Rectangle(x1, Top + (h - y) + fmRuler.getHeight()/2, w1, fmRuler.getHeight());

            if (bVertTextForX)
            {
                Image img = createLabelImage(fRuler, fmRuler, sTEMP, false);
                if (fRuler.getBackground() == null)
                    if (dMinValue >= 0)
                        img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                    else
                        img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);

                img.getHeight(cRender);
                g.drawImage(img, rRuler.x, rRuler.y, cRender);
            }
            else
            {
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
            }

            g.setColor(cOutline);
            g.drawLine(x + i * iDivSize, Top + (h - y), x + i * iDivSize, Top + (h - y) + 3);
            // The zero line goes at the first tick whose value is zero or above, with the
            // interpolation branch for a tick that passes zero without hitting it.
            if (dTEMP >= 0 && !foundAxis)
            {
                foundAxis = true;
                if (dTEMP == 0)
                    YAxis = x + i * (w / nTotalDivisions);
                else
                    YAxis = x + (int)(((i - 1) * (w / nTotalDivisions)) + ((dTEMP + XScale) / XScale) * (w / nTotalDivisions));
            }
            dTEMP += XScale;
        }

        g.setColor(cOutline);
        // The zero line is drawn after the division gridlines, so it stays visible over them.
        g.drawLine(YAxis, Top + (h - y), YAxis, Top); //Vert Line to separate 0
        // Row separators run from the zero line to the right edge, and, when zero is not the left
        // edge, also from the zero line to the left edge.
        if (bXGridLines)
        {
            for (int i = 0; i < nOfItems; i++)
            {
                if (i > 0)
                {
                    g.setColor(Color.lightGray);
                    ESLStaticFuncs.DDALine(g, YAxis,(Top + i * iWidthOfBar),(x + w),(Top + i * iWidthOfBar), 1);
                    if (YAxis != x)
                        ESLStaticFuncs.DDALine(g, YAxis,(Top + i * iWidthOfBar), x, (Top + i * iWidthOfBar), 1);
                }
            }
        }

        //Draw the Title, XCaption and YCaption
        //Draw Title
        if (bTitle)
        {
            int w1 = fmTitle.stringWidth(sTitle) + 5;
            int x1 = x + (w - w1) / 2;
            //Center the Label
            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fmTitle.getHeight());
            ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle, 64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
        }

        //Draw the captions
        if (bCaptions)
        {
            int iMoveLower = 2;
            // The captions trade places with the vertical charts: sYCaption goes under the plot
            // beside the value ruler, and sXCaption is the rotated text left of the item rows.
            int w1 = fmTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;
            //Center the Label
            Rectangle rCaption = new Rectangle(x1, fmRuler.getHeight() + iMoveLower + Top + (h - y) + 1, w1, fmCaption.getHeight());
            ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sYCaption, 64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

            Image img = createLabelImage(fCaption, fmCaption, sXCaption, false);
            if (fCaption.getBackground() == null)
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);

            int imgh = img.getHeight(cRender);
            g.drawImage(img, r.x + 3, Top + (h - imgh) / 2, cRender);
        }

        Point p = new Point(0, 0);
        // Series are drawn from last to first; inside a row, bar j starts (j + 0.75) bar
        // thicknesses below the row top, and item i's row is counted from the top as nOfItems - i
        // - 1.
        for (int j = nOfSeries - 1; j >= 0; j--)
        {
            dEXTRACT = (double[])AllData.elementAt(j);
            for (int i = 0; i < nOfItems; i++)
            {
                // Bar length in pixels along x using whole pixels per division; a negative length
                // moves the bar's start left of the zero line so that it ends there.
                int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions)); //get the x size of the bar
                if (iValue > 0)
                    p.x = YAxis;
                else
                    p.x = YAxis + iValue;
                p.y = (int)(Top + (nOfItems - i - 1) * iWidthOfBar + (j + 0.75) * iWidthOfEach);

                if (iValue >= 0)
                {
                    g.getClipBounds();
                    drawBar(p.x, p.y, (iValue), iWidthOfEach, cSeriesColor[j], g);
                }
                else
                {
                    drawBar(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g);
                }
            }
        }

        //Draw the Xlabel
        for (int i = 0; i < nOfItems; i++)
        {
            g.setColor(cOutline);
            // Short ticks 3 pixels left of the zero line mark each row boundary.
            g.drawLine(YAxis, Top + i * (iWidthOfBar), YAxis - 3, Top + i * (iWidthOfBar)); //separator lines
            int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;

            // Horizontal labels go in a box sizeOfLabel wide that ends 5 pixels left of the zero
            // line, vertically centered on their row, with alignment code 1 instead of the 64 used
            // for other text.
            if (bHorzText)
            {
                Rectangle rRuler = new Rectangle(YAxis - sizeOfLabel - 5,
                                                 Top + (nOfItems - i - 1) * iWidthOfBar +
                                                 iWidthOfBar / 2 - fmRuler.getHeight()/2, sizeOfLabel,
                                                 fmRuler.getHeight());
                ESLStaticFuncs.showMessage(g,
                                           rRuler,
                                           fRuler.GetForeground(),
                                           fRuler.GetBackground(),
                                           fRuler.getFont(),
                                           sXLabel[i],
                                           1,
                                           fRuler.GetUnderline(),
                                           fRuler.GetStrikeout(), false, false);
            }
            else
            {
                // Otherwise the label is a rotated image standing just left of the zero line,
                // centered on its row by half its text width.
                Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);

                if (fRuler.getBackground() == null)
                    img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);

                img.getHeight(cRender);
                g.drawImage(img, YAxis - fmRuler.getHeight() - 5, Top + (nOfItems - i - 1) * iWidthOfBar + iWidthOfBar / 2 - fmRuler.stringWidth(sXLabel[i]) / 2, cRender);
            }
        }

        //Draw values if iEach values are required
        if (bShowValues)
        {
            for (int j = 0; j < nOfSeries; j++)
            {
                dEXTRACT = (double[])AllData.elementAt(j);
                for (int i = 0; i < nOfItems; i++)
                {
                    // Rows are walked top to bottom here, so the data index is reversed to
                    // nOfItems - i - 1 to match the bars, where item 0 is the bottom row.
                    int iValue = (int)(dEXTRACT[nOfItems - i - 1] / XScale * (w / nTotalDivisions)); //get the x size of the bar
                    sTEMP = dfValue.format(dEXTRACT[nOfItems - i - 1]);

                    // A positive value is written 5 pixels past the bar's right end; a negative
                    // one ends 5 pixels before the bar's left end.
                    if (iValue >= 0)
                        p.x = YAxis + iValue + 5;
                    else
                        p.x = YAxis + iValue - (fmValue.stringWidth(sTEMP)) - 5;
                    p.y = (int)(Top + i * (h - y) / nOfItems + (j + 0.75) * iWidthOfEach - fmValue.getHeight() / 2);
                    Rectangle rValue = new Rectangle(p.x, p.y + iWidthOfEach / 2, fmValue.stringWidth(sTEMP) + 10, fmValue.getHeight());
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(), sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                }
            }
        }

        if (!bShowLegend)
        {
            g.dispose();
            return;
        }

        g.setFont(fLegend.getFont());
        //Draw Legend
        g.setColor(fLegend.GetBackground() != (Color)null ? fLegend.GetBackground() : Color.white);
        // The legend box starts 2 pixels right of the plot and is Right - 15 wide; swatches start
        // 7 pixels into it and names 29 pixels in.
        g.fillRect(x + w + 2, Top, Right - 15, 10 + nOfSeries * fmLegend.getHeight());
        g.setColor(cOutline);
        g.drawRect(x + w + 2, Top, Right - 15, 10 + nOfSeries * fmLegend.getHeight());

        for (int j = 0; j < nOfSeries; j++)
        {
            g.setColor(cSeriesColor[j]);
            g.fillRect(x + w + 7,
                       Top + (1 + j) * fmLegend.getHeight() -
                       fmLegend.getHeight() / 2, 20,
                       fmLegend.getHeight() / 2);

            g.setColor(cOutline);
            g.drawRect(x + w + 7,
                       Top + (1 + j) * fmLegend.getHeight() -
                       fmLegend.getHeight() / 2, 20, fmLegend.getHeight() / 2);

            g.setColor(fLegend.GetForeground());

            g.drawString(sSeries[j], x + w + 29, Top + (1 + j) * fmLegend.getHeight());
        }
        g.dispose();
    }

	
    /**
     * With draw3D false this hands over to the flat grouped bar chart. Otherwise it draws the same
     * grouped vertical bars with depth: the plot's back wall is shifted up and right by a bevel
     * offset, the left wall, floor and zero plane are filled as parallelograms, and each bar gets
     * darker top and side faces.
     */
    public void drawLineChart (Graphics gr, Rectangle r, boolean draw3D)
    {
        if (draw3D == false)
        {
            drawLineChart(gr,r);
            return;
        }
        //  For 3D
        if (nOfItems <= 0)
        {
            //  No data available.
            showNoDataMsg(gr,r);
            return;
        }

        Graphics g = gr.create();
        g.clipRect (r.x,r.y,r.width,r.height);

        boolean foundAxis = false;

        // A 20-pixel depth at 60 degrees gives iBevelHeight = (int)(20 * sin 60°) = 17 pixels up
        // and, from sin 30°, an iBevelWidth of about 10 pixels across.
        int bevelDegreeAngle = 60;
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90-bevelDegreeAngle);

        int bevelDepth = 20;

        int iBevelHeight = (int)(bevelDepth*Math.sin(bevelRadAngle_H));
        int iBevelWidth     = (int)(bevelDepth*Math.sin(bevelRadAngle_V));

        double YScale = 0.0;

        int x=0,y=0,h=0,w=0;
        int XAxis=0,YAxis=0,i=0,j=0;

        //  Find the largest and smallest elements in DataSet.
        // Also determine the Y-Scale Value.
        int Top = r.y + iBevelHeight+(bTitle?fmTitle.getHeight()+5:5);
        int Right=0;
        //  Find position of x.
        if (bShowLegend)
        {
            x = fmLegend.stringWidth (sSeries[0]);
            for (j=0;j<nOfSeries;j++)
            {
                int wS = fmLegend.stringWidth (sSeries[j]);
                if (wS > x) x = wS;
            }
            Right=x + 45;
        }
        else
        {
            Right   = 25;
        }
        x = Right;
        w = r.width - Right - iBevelWidth;

        double[] dEXTRACT=new double[nOfItems];

        double dMaxValue,dMinValue;
        dMinValue=dMaxValue=((double[])AllData.elementAt(0))[0];

        for (j=0;j<nOfSeries;j++)
        {
            dEXTRACT = (double[])AllData.elementAt (j);

            if (dEXTRACT.length != nOfItems)
            {
                throw new RuntimeException (GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+(j+1) + ", " + GlobalResources.ERW_ONLY+dEXTRACT.length+ " "+GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            }
            for (i=0;i<nOfItems;i++)
            {
                if (dMaxValue < dEXTRACT[i]) dMaxValue = dEXTRACT[i];
                if (dMinValue > dEXTRACT[i]) dMinValue = dEXTRACT[i];
            }
        }
        // Space kept below the chart area.
        if (dMinValue >= 0)
        {
            y = (fmRuler.getHeight())+(bCaptions?fmCaption.getHeight()+5:5);
        }
        else
        {
            y = (bCaptions?fmCaption.getHeight()+5:5);
        }

        // The bevel height also comes off the usable height, because the back wall rises that far
        // above Top.
        h = r.height - iBevelHeight - (bTitle?fmTitle.getHeight()+5:5)-3;

        int iTEMP = 0;
        if (dMaxValue > -dMinValue)
        {
            iTEMP = (int)(Math.log(dMaxValue)/Math.log(10));
        }
        else
        {
            iTEMP = (int)(Math.log(-dMinValue)/Math.log(10));
        }

        YScale = Math.pow(10,iTEMP);

        double dMAX = ((int)(dMaxValue/YScale))*YScale+YScale;
        if (dMAX < 0) dMAX = 0.0;
        double dMIN = ((int)(dMinValue/YScale))*YScale;
        if (dMinValue < 0) dMIN = dMIN-YScale;
        if (dMIN >0) dMIN = 0.0;
        int nTotalDivisions = (int)((dMAX - dMIN)/YScale);
        String sTEMP=null;

        // Figure out max width of ruler
        if (dMAX > -dMIN)
        {
            sTEMP = dfRuler.format (-dMAX);
        }
        else
        {
            sTEMP = dfRuler.format (dMIN);
        }

        x = fmRuler.stringWidth (sTEMP)+r.x+10;
        w = r.width-Right-(x-r.x);

        x+= (bCaptions?fmCaption.getHeight():0);
        w-= (bCaptions?fmCaption.getHeight():0);

        if (h < 0) h = 0;
        if (y < 0) y = 0;

        int OldTotal = 0;
        while (fmRuler.getHeight()*(nTotalDivisions+1)>(h-y) && nTotalDivisions != OldTotal)
        {
            OldTotal = nTotalDivisions;
            if (nTotalDivisions%2 == 0)
            {
                YScale = YScale * 2;
            }
            else
            {
                YScale = YScale * 2.5;
            }

            dMAX=((int)(dMaxValue/YScale))*YScale+YScale;
            if (dMAX<0) dMAX = 0.0;
            dMIN=((int)(dMinValue/YScale))*YScale;
            if (dMinValue<0) dMIN = dMIN-YScale;
            if (dMIN >0) dMIN = 0.0;

            nTotalDivisions = (int)((dMAX - dMIN)/YScale);
        }

        if (nTotalDivisions == 0)
        {
            nTotalDivisions = 6;
            dMAX=3.0;
            dMIN=-3.0;
            YScale=1.0;
        }

        while ((h-y)%nTotalDivisions != 0) y++;
        while (w%nOfItems != 0)           {x++;w--;}

        int iWidthOfBar     = w / nOfItems;
        int iWidthOfEach    = (int)((float)(iWidthOfBar) / (float)(nOfSeries + 1.5));

        g.setFont (fRuler.getFont());

        // xV and yV outline the left wall, from the front axis line at x up and right to the back
        // wall's left edge; xH and yH outline the floor under the plot, shifted the same way.
        int xV[] = {x,x,x+iBevelWidth,x+iBevelWidth};
        int yV[] = {Top+(h-y),Top,Top-iBevelHeight,Top+(h-y)-iBevelHeight};
        int nV   = 4;

        int xH[] = {x,(x+iBevelWidth),(x+w+iBevelWidth),(x+w)};
        int yH[] = {(Top+(h-y)),(Top+(h-y)-iBevelHeight),(Top+(h-y)-iBevelHeight),(Top+(h-y))};
        int nH   = 4;

        g.setColor (cBkColor);
        g.fillRect (r.x,r.y,r.width,r.height);
        g.setColor (cChartBkColor);
        // The back wall is the plot rectangle moved by the bevel offset; the floor is filled
        // darker so it reads as a receding surface.
        g.fillRect (x+iBevelWidth,Top-iBevelHeight,w,h-y);
        g.fillPolygon (xV,yV,nV);
        g.setColor (cChartBkColor.darker());
        g.fillPolygon (xH,yH,nH);

        g.setColor (cOutline);
        g.drawLine (x,Top,x,Top+h-y);
        g.drawLine (x+iBevelWidth,Top+h-y-iBevelHeight,x+iBevelWidth,Top-iBevelHeight);

        g.drawRect (r.x,r.y,r.width-1,r.height-1);

        double dTEMP = dMAX;

        //  Y- Axis Label
        for (i=0;i<nTotalDivisions+1;i++)
        {
            // Ticks run down from dMAX as in the flat version; labels and tick marks stay at the
            // front edge x, while gridlines sit on the back wall.
            sTEMP = dfRuler.format (dTEMP);

            // Draw grid lines.
            if (bYGridLines && i > 0)
            {
                // Each gridline is drawn across the back wall and continued diagonally down the
                // left wall to the front axis.
                g.setColor (cGridColor);
                ESLStaticFuncs.DDALine (g,x+1+iBevelWidth,
                                               Top+(i*(h-y)/nTotalDivisions)-iBevelHeight,
                                               x+w-1+iBevelWidth,
                                               Top+(i*(h-y)/nTotalDivisions)-iBevelHeight,
                                               1);
                ESLStaticFuncs.DDALine (g,
                        x+1+iBevelWidth,
                        Top+(i*(h-y)/nTotalDivisions)-iBevelHeight,
                        x+1,
                        Top+(i*(h-y)/nTotalDivisions),
                        1);
            }

            // The axis is found by the same rule as paintChart: the first tick at or below zero,
            // interpolated when the tick passes zero.
            if (dTEMP <= 0 && !foundAxis)
            {
                foundAxis = true;
                if (dTEMP == 0)
                {
                    XAxis = Top + i*((h-y)/nTotalDivisions);
                }
                else
                {
                    XAxis = Top + (int)((i-1)*((h-y)/nTotalDivisions)+
                        ((dTEMP+YScale)/YScale)*((h-y)/nTotalDivisions));
                }
            }

            int x1 = x - fmRuler.stringWidth (sTEMP) - 10;
            int w1 = fmRuler.stringWidth (sTEMP) + 10;

            Rectangle rRuler = new Rectangle (x1-5,
                    Top+(i*((h-y)/nTotalDivisions))-fmRuler.getHeight()/2,
                    w1,
                    fmRuler.getHeight());

            ESLStaticFuncs.showMessage (g,rRuler,
                                               fRuler.GetForeground(),
                                               fRuler.GetBackground(),
                                               fRuler.getFont(),sTEMP,
                                               64,
                                               fRuler.GetUnderline(),
                                               fRuler.GetStrikeout(),
                                               false,false);

            g.setColor (cOutline);
            // Draw the Y-axis points.
            g.drawLine (x-3,Top+(i*(h-y)/nTotalDivisions),
                            x,Top+(i*(h-y)/nTotalDivisions));

            dTEMP = dTEMP - YScale;
        }

        // The zero plane is a darker parallelogram from the front axis line back to the back wall;
        // its front edge is one pixel below XAxis.
        int xXA[] = {x, x+iBevelWidth,x+w+iBevelWidth,x+w  };
        int yXA[] = {XAxis+1, XAxis-iBevelHeight, XAxis-iBevelHeight,XAxis+1};
        int nXA   = 4;

        g.setColor (cChartBkColor.darker());
        g.fillPolygon (xXA,yXA,nXA);

        g.setColor (cOutline);
        g.drawLine (x+iBevelWidth,XAxis-iBevelHeight,x+w+iBevelWidth,XAxis-iBevelHeight);
        g.drawLine (x+iBevelWidth,XAxis-iBevelHeight,x,XAxis);

        // Item separators run up the back wall and along the zero plane's diagonal; when the axis
        // is above the floor they also run down the back wall and across the floor.
        if (bXGridLines)
        {
            for (i=0;i<nOfItems;i++)
            {
                if (i>0)
                {
                    g.setColor (Color.lightGray);

                    ESLStaticFuncs.DDALine (g,x+i*iWidthOfBar+iBevelWidth,
                                                   Top+1-iBevelHeight,
                                                   x+i*iWidthOfBar+iBevelWidth,
                                                   XAxis-iBevelHeight,1);

                    ESLStaticFuncs.DDALine (g,x+i*iWidthOfBar+iBevelWidth,
                                                   XAxis-iBevelHeight,
                                                   x+i*iWidthOfBar,
                                                   XAxis,1);

                    if (XAxis!=(Top+(h-y)))
                    {
                        ESLStaticFuncs.DDALine (g,x+i*iWidthOfBar+iBevelWidth,
                                                       XAxis,
                                                       x+i*iWidthOfBar+iBevelWidth,
                                                       Top+h-y-1-iBevelHeight,1);

                        ESLStaticFuncs.DDALine (g,x+i*iWidthOfBar+iBevelWidth,
                                                       Top+(h-y)-iBevelHeight,
                                                       x+i*iWidthOfBar,Top+h-y-1,1);
                    }
                }
            }
        }
        //  Draw the title
        if (bTitle)
        {
            int w1=fmTitle.stringWidth  (sTitle) + 5;
            int x1  = x + (w - w1) /2;

            Rectangle rTitle = new Rectangle (x1,r.y+3,w1,fmTitle.getHeight());

            ESLStaticFuncs.showMessage (g,rTitle,
                                               fTitle.GetForeground(),
                                               fTitle.GetBackground(),
                                               fTitle.getFont(),sTitle,
                                               64,
                                               fTitle.GetUnderline(),
                                               fTitle.GetStrikeout(),
                                               false,false);
        }

        //  X and Y axis captions
        if (bCaptions)
        {
            int iMoveLower = 2;
            if (dMinValue >= 0)
            {
                iMoveLower = iMoveLower + fmRuler.getHeight();
            }
            //  X-Caption.
            int w1 = fmTitle.stringWidth (sXCaption)+5;
            int x1  = x + (w - w1) / 2 ;
            Rectangle rCaption = new Rectangle (x1,
                    iMoveLower+Top+h-y+1,
                    w1,
                    fmCaption.getHeight());

            ESLStaticFuncs.showMessage (g,rCaption,
                    fCaption.GetForeground(),
                    fCaption.GetBackground(),
                    fCaption.getFont(),
                    sXCaption,
                    64,
                    fCaption.GetUnderline(),
                    fCaption.GetStrikeout(),
                    false,false);

            //  Y-Caption.
            Image img =  createLabelImage(fCaption,
                fmCaption,
                sYCaption,
                false);

            if (fCaption.getBackground() == (null))
            {
                img = ESLStaticFuncs.makeColorTransparent(img,cChartBkColor);
            }

            int imgh = img.getHeight(cRender);
            g.drawImage (img,r.x+3,Top+((h-imgh)/2),cRender);
        }

        //  Now Draw the actual data..
        Point p = new Point(0,0);
        for (j=0;j<nOfSeries;j++)
        {
            dEXTRACT = ((double[])(AllData.elementAt (j)));

            for (i=0;i<nOfItems;i++)
            {
                // Same pixel mapping and slot positions as the flat version; p.y is a positive
                // bar's top and a negative bar's lower end.
                int iValue = (int)((dEXTRACT[i]/YScale)*((h-y)/nTotalDivisions));
                p.x = (int)(x+(i*iWidthOfBar+((j+0.75)*iWidthOfEach)));
                p.y = XAxis-iValue;

                // draw the bevel.
                if (iValue >= 0)
                {
                    // A positive bar gets a darker top face slanting up and right by the bevel and
                    // a darker right face reaching from its top down to the zero plane, then its
                    // visible edges are outlined.
                    drawBar (p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);

                    g.setColor (cSeriesColor[j].darker());

                    int xBTop[] = {p.x,p.x+iBevelWidth,p.x+iWidthOfEach+iBevelWidth,p.x+iWidthOfEach};
                    int yBTop[] = {p.y,p.y-iBevelHeight,p.y-iBevelHeight,p.y};

                    g.fillPolygon (new Polygon (xBTop,yBTop,4));

                    g.setColor (cSeriesColor[j].darker());

                    int xBSide[] =
                            {p.x+iWidthOfEach,
                    p.x+iWidthOfEach+iBevelWidth,
                    p.x+iWidthOfEach+iBevelWidth,
                    p.x+iWidthOfEach};

                    int yBSide[] =
                            {p.y+iValue,
                    p.y+iValue-iBevelHeight,
                    p.y-iBevelHeight,
                    p.y};

                    g.fillPolygon (new Polygon (xBSide,yBSide,4));
                    g.setColor (cOutline);

                    g.drawLine (p.x,p.y,p.x+iBevelWidth,p.y-iBevelHeight);
                    g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach+iBevelWidth,p.y-iBevelHeight);
                    g.drawLine (p.x+iBevelWidth,p.y-iBevelHeight,p.x+iWidthOfEach+iBevelWidth,p.y-iBevelHeight);

                    g.drawLine (p.x+iWidthOfEach+iBevelWidth,p.y-iBevelHeight,
                                p.x+iWidthOfEach+iBevelWidth,XAxis-iBevelHeight);

                    g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach,XAxis);
                    g.drawLine (p.x+iWidthOfEach,XAxis,p.x+iWidthOfEach+iBevelWidth,XAxis-iBevelHeight);
                }
                else
                {
                    // -ve..
                    drawBar (p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);

                    // A negative bar shows only its right face. When the bar is longer than the
                    // bevel height, the face is a parallelogram from the zero line down to the
                    // bar's end; a shorter bar gets a triangle.
                    if (iBevelHeight < -iValue)
                    {
                        g.setColor (cSeriesColor[j].darker());

                        int xBNSide[] =
                                {p.x+iWidthOfEach,
                        p.x+iWidthOfEach,
                        p.x+iWidthOfEach+iBevelWidth,
                        p.x+iWidthOfEach+iBevelWidth};

                        int yBNSide[] =
                                {p.y+1,
                        XAxis,
                        XAxis,
                        p.y-iBevelHeight+1};

                        g.fillPolygon (new Polygon (xBNSide,yBNSide,4));
                        g.setColor (cOutline);


                        g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach+iBevelWidth,p.y-iBevelHeight);
                        g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach,p.y+iValue);
                        g.drawLine (p.x+iWidthOfEach+iBevelWidth,XAxis,
                                    p.x+iWidthOfEach+iBevelWidth,p.y-iBevelHeight);
                    }
                    else
                    {
                        // The short case saves the current clip, narrows it while drawing the
                        // triangle and restores it afterwards.
                        Rectangle rClip = g.getClipBounds();
                        g.setClip (new Rectangle (p.x,XAxis,
                                                 p.x+iWidthOfEach+iValue*(int)Math.cos (degreesToRadians(bevelDegreeAngle)),
                                                 Math.abs(iValue)));

                        g.setColor (cSeriesColor[j].darker());

                        int xBNSide[] = {p.x+iWidthOfEach,p.x+iWidthOfEach,
                                                p.x+iWidthOfEach+iBevelWidth};

                        int yBNSide[] = {p.y+1,XAxis,XAxis};

                        g.fillPolygon (new Polygon (xBNSide,yBNSide,3));

                        g.setColor (cOutline);
                        g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach+iBevelWidth,XAxis);
                        g.drawLine (p.x+iWidthOfEach,p.y,p.x+iWidthOfEach,p.y+iValue);

                        g.setClip (rClip);
                    }
                }
            }
        }

        // Tick marks and item labels are drawn last along the front axis line, over the bars.
        for (i=0;i<nOfItems;i++)
        {
            g.setColor (cOutline);
            g.drawLine (x+i*iWidthOfBar,XAxis,x+i*iWidthOfBar,XAxis+3);

            int iOfLen=fmRuler.stringWidth (sXLabel[i]);
            Rectangle rRuler = new Rectangle (x+i*iWidthOfBar,
                                              XAxis+2,
                                              iWidthOfBar,
                                              fmRuler.getHeight());

            if (bVertTextForX)
            {
                Image img = createLabelImage(fRuler,
                                         fmRuler,
                                         sXLabel[i],
                                         false);
                if (fRuler.getBackground() == null)
                {
                    if (dMinValue >= 0)
                    {
                        img = ESLStaticFuncs.makeColorTransparent(img,cChartBkColor);
                    }
                    else
                    {
                        img = ESLStaticFuncs.makeColorTransparent(img,cBkColor);
                    }
                }
                int imgh = img.getHeight(cRender);
                g.drawImage (img,rRuler.x + iWidthOfBar/2-fmRuler.getHeight()/2,rRuler.y,cRender);
            }
            else
            {
                ESLStaticFuncs.showMessage (g,rRuler,
                                fRuler.GetForeground(),
                                fRuler.GetBackground(),
                                fRuler.getFont(),
                                sXLabel[i],
                                64,
                                fRuler.GetUnderline(),
                                fRuler.GetStrikeout(),
                                false,false);
            }
        }

        //  Now the values if reqd.
        if (bShowValues)
        {
            for (j=0;j<nOfSeries;j++)
            {
                dEXTRACT = ((double[])(AllData.elementAt (j)));

                for (i=0;i<nOfItems;i++)
                {
                    int iValue = (int)((dEXTRACT[i]/YScale)*((h-y)/nTotalDivisions));
                    // Value labels use an anchor 0.6 bar widths into the bar and sit above
                    // positive bars or below the others.
                    p.x =(int)(x+(i*iWidthOfBar+((j+0.6)*iWidthOfEach)));
                    p.y = XAxis-iValue;

                    sTEMP = dfValue.format (dEXTRACT[i]);

                    Rectangle rValue = new Rectangle (p.x+(iWidthOfEach-fmValue.stringWidth (sTEMP))/2,
                                           dEXTRACT[i]>0?p.y-1-fmValue.getHeight():p.y+2,
                                           fmValue.stringWidth (sTEMP)+10,
                                           fmValue.getHeight());

                    ESLStaticFuncs.showMessage (g,rValue,
                                                   fValue.GetForeground(),
                                                   fValue.GetBackground(),
                                                   fValue.getFont(),sTEMP,
                                                   64,
                                                   fValue.GetUnderline(),
                                                   fValue.GetStrikeout(),
                                                   false,false);
                }
            }
        }

        if (!bShowLegend)
        {
            g.dispose();
            return;
        }

        g.setFont (fLegend.getFont());
        g.setColor (fLegend.GetBackground() != null?fLegend.GetBackground():Color.white);

        // The legend box is shifted right by the bevel width, because the back wall extends that
        // far past x + w.
        g.fillRect (x+w+iBevelWidth+2,Top,Right-15,10+nOfSeries*fmLegend.getHeight());
        g.setColor (cOutline);
        g.drawRect (x+w+iBevelWidth+2,Top,Right-15,10+nOfSeries*fmLegend.getHeight());

        for (j=0;j<nOfSeries;j++)
        {
            g.setColor (cSeriesColor[j]);
            g.fillRect (x+w+iBevelWidth+7,
                        Top+((j+1)*fmLegend.getHeight())-fmLegend.getHeight()/2,
                        20,fmLegend.getHeight()/2);
            g.setColor (cOutline);
            g.drawRect (x+w+iBevelWidth+7,
                        Top+((j+1)*fmLegend.getHeight())-fmLegend.getHeight()/2,
                        20,fmLegend.getHeight()/2);
            g.setColor (fLegend.GetForeground());
            g.drawString (sSeries[j],
                          x + w+iBevelWidth + 29,
                          Top + (j + 1) * fmLegend.getHeight());
        }
        g.dispose();
    }



	/**
	 * With draw3D false this hands over to the flat horizontal grouped bars. Otherwise it draws
	 * them with a 30-pixel bevel at 60 degrees, so iBevelHeight is (int)(30 * sin 60°) = 25 and
	 * iBevelWidth about 15, with the back wall and a darker zero plane giving depth.
	 */
	public void drawHorzComparisonHistogram(Graphics gr, Rectangle r, boolean draw3D)
	{
		if(!draw3D) {
			drawHorzComparisonHistogram(gr, r);
			return;
		}

		if (nOfItems <= 0) { showNoDataMsg(gr, r); return; }
		setMaxLabelSize();
		Graphics g = gr.create();
		g.clipRect(r.x, r.y, r.width, r.height);
		boolean foundAxis = false;

		//NOW USE THIS FOR THE BEVEL
		int bevelDegreeAngle = 60;
		double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
		double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
		int bevelDepth = 30;

		int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
		int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));

		double XScale = 0;
		int x = 0;
		int y = 0;
		int h = 0;
		int w = 0;
		int XAxis = 0;
		int YAxis = 0;
		int Top = r.y + iBevelHeight + (bTitle ? fmTitle.getHeight() + 5 : 5);

		if (bShowLegend) {
			x = fmLegend.stringWidth(sSeries[0]);
			for (int j = 0; j < nOfSeries; j++) {
				int wS = fmLegend.stringWidth(sSeries[j]);
				if (wS > x) { x = wS; }
			}
			x += 45;
		} else {
			x = 25;
		}

		int Right = x;

		w = r.width - Right - iBevelWidth;

		double[]	dEXTRACT = new double[nOfItems];

		double dMaxValue = ((double[])AllData.elementAt(0))[0];
		double dMinValue = ((double[])AllData.elementAt(0))[0];

		for (int j = 0; j < nOfSeries; j++) {
			dEXTRACT = ((double[])AllData.elementAt(j));

			if (dEXTRACT.length != nOfItems) {
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
						+ nOfItems
						+ " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
						+ (j + 1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}

			for (int i = 0; i < nOfItems; i++) {
				if (dMaxValue < dEXTRACT[i]) { dMaxValue = dEXTRACT[i]; }
				if (dMinValue > dEXTRACT[i]) { dMinValue = dEXTRACT[i]; }
			}

		}

		y = (bCaptions ? fmCaption.getHeight() + fmRuler.getHeight() + 5 : fmRuler.getHeight() + 5);
		h = r.height - iBevelHeight - (bTitle ? fmTitle.getHeight() + 5 : 5) - 3;

		int iTEMP;
		if (dMaxValue > -dMinValue) { iTEMP = (int)(Math.log(dMaxValue) / Math.log(10)); }
		else { iTEMP = (int)(Math.log( -dMinValue) / Math.log(10)); }

		XScale = Math.pow(10, iTEMP);

		double dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
		if (dMAX < 0) { dMAX = 0; }
		double dMIN = (int)(dMinValue / XScale) * XScale;
		if (dMinValue < 0) { dMIN -= XScale; }
		if (dMIN > 0) { dMIN = 0; }
		int nTotalDivisions = (int)((dMAX - dMIN) / XScale);

		String sTEMP = null;
		if (dMAX > -dMIN) {
			sTEMP = dfRuler.format(( -dMAX));
		} else {
			sTEMP = dfRuler.format((dMIN));
		}

		x = r.x + 10;
		w = r.width - Right - (x - r.x);

		x += (bCaptions ? fmCaption.getHeight() : 0);
		w -= (bCaptions ? fmCaption.getHeight() : 0);

		if (dMinValue >= 0) {
			x += fmRuler.getHeight(); w -= fmRuler.getHeight();
		}

		if (bHorzText) { x += sizeOfLabel; w -= sizeOfLabel; }

		if (h < 0) { h = 0; }
		if (y < 0) { y = 0; }

		int OldTotal = 0;
		while ((fmRuler.getHeight() * (nTotalDivisions +1)) > (h - y) && nTotalDivisions != OldTotal) {
			OldTotal = nTotalDivisions;
			if (nTotalDivisions % 2 == 0) { XScale *= 2; }
			else { XScale *= 2.5; }
			dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
			if (dMAX < 0) { dMAX = 0; }
			dMIN = (int)(dMinValue / XScale) * XScale;
			if (dMinValue < 0) { dMIN -= XScale; }
			if (dMIN > 0) { dMIN = 0; }
			nTotalDivisions = (int)((dMAX - dMIN) / XScale);
		}

		if (nTotalDivisions == 0) {
			nTotalDivisions = 6;
			dMAX = 3;
			dMIN = -3;
			XScale = 1;
		}

		// Rows and divisions are snapped to whole pixels as in the flat version.
		while ((h - y) % nOfItems != 0) { y++; }

		while (w % nTotalDivisions != 0) { w--; x++; }


		int iWidthOfBar = (h - y) / nOfItems;

		int iWidthOfEach = (int)((float)iWidthOfBar / ((float)nOfSeries +1.5f));

		int iDivSize = w / nTotalDivisions;

		//Create the front face of bar chart
		int[] xV = {
				x, x, x +iBevelWidth, x +iBevelWidth};
		// The left wall and floor parallelograms are built as in the beveled vertical bar chart.
		int[] yV = {
				Top +(h -y), Top, Top -iBevelHeight, Top +(h -y) -iBevelHeight};
		int nV =4;

		//Create the bottom face
		int[] xH = {
				x, x +iBevelWidth, x +w +iBevelWidth, x +w};
		int[] yH = {
				Top +(h -y), Top +(h -y) -iBevelHeight, Top +(h -y) -iBevelHeight, Top +(h -y)};
		int nH =4;

		//fill entire area with plain background color specified, including
		//fill header room
		g.setColor(cBkColor);
		g.fillRect(r.x, r.y, r.width, r.height);

		//set Chart 3D Background color and paint the bar charts front and bottom
		g.setColor(cChartBkColor);
		g.fillRect(x +iBevelWidth, Top -iBevelHeight, w, h -y);
		g.fillPolygon(xV, yV, nV);
		g.setColor(cChartBkColor.darker());
		g.fillPolygon(xH, yH, nH);

		//create outline on bar charts
		g.setColor(cOutline);
		g.drawLine(x, Top +h -y, x +w, Top +h -y);
		g.drawLine(x +iBevelWidth, Top +h -y -iBevelHeight, x +iBevelWidth, Top -iBevelHeight);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		g.setColor(cOutline);

		g.drawLine(x, Top +(h -y), x +w, Top +h -y);
		double dTEMP = dMIN;
		// Ticks run from dMIN on the left, and the zero line is the first tick at or above zero.
		for (int i = 0; i < (nTotalDivisions +1); i++) {
			sTEMP = dfRuler.format(dTEMP);

			if (bXGridLines) {
				//add grid lines
				g.setColor(cGridColor);
				// Each division gridline goes up the back wall and then diagonally across the
				// floor to the front edge.
				ESLStaticFuncs.DDALine(g, x +i *(w / nTotalDivisions) +iBevelWidth,
						Top +(h -y) -iBevelHeight, x +i *(w / nTotalDivisions) +iBevelWidth,
						Top -iBevelHeight, 1);
				ESLStaticFuncs.DDALine(g, x +i *(w / nTotalDivisions) +iBevelWidth,
						Top +(h -y) -iBevelHeight, x +i *(w / nTotalDivisions), Top +(h -y), 1);
			}

			int x1 = x +i *iDivSize;
			int w1 = fmRuler.stringWidth(sTEMP) + 10;
			Rectangle rRuler = new Rectangle(x1, Top +(h -y) +fmRuler.getHeight() / 2, w1, fmRuler.getHeight());

			if (bVertTextForX) {
				Image img = createLabelImage(fRuler, fmRuler, sTEMP, false);

                if (fRuler.getBackground() == null) { // COLOR SET TO TRANSPARENT
                	if(dMinValue>=0)
                		img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                	else
                		img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);  // white as default
                } 
				img.getHeight(cRender);
				g.drawImage(img, rRuler.x, rRuler.y, cRender);
			} else {
				ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
			}

			//draw the tick marks on the X-Axis
			g.setColor(cOutline);
			g.drawLine(x +i *iDivSize, Top +(h -y), x +i *iDivSize, Top +(h -y) +3);
			if ((dTEMP >= 0) && (!foundAxis)) {
				foundAxis = true;
				if (dTEMP == 0) { YAxis = x +i *(w / nTotalDivisions); }
				else { YAxis = x + (int)(((i -1) * (w / nTotalDivisions)) +((dTEMP +XScale) / XScale) * (w / nTotalDivisions)); }
			}
			dTEMP += XScale;
		}
		// A darker vertical plane at the zero line joins the front and back walls, so bars on
		// either side appear to stand on it.
		g.setColor(cChartBkColor.darker());
		int[] xBY = {
				YAxis, YAxis, YAxis +iBevelWidth, YAxis +iBevelWidth};
		int[] yBY = {
				Top +(h -y), Top, Top -iBevelHeight, Top +(h -y) -iBevelHeight};
		g.fillPolygon(new Polygon(xBY, yBY, 4));
		g.setColor(cOutline);
		g.drawLine(YAxis, Top +(h -y), YAxis +iBevelWidth, Top +(h -y) -iBevelHeight);
		g.drawLine(YAxis, Top +(h -y), YAxis, Top);
		g.drawLine(x +iBevelWidth, Top +(h -y) -iBevelHeight, x +iBevelWidth, Top -iBevelHeight);


		if (bXGridLines) {
			for (int i = 0; i < nOfItems; i++) {
				if (i > 0) {
					g.setColor(Color.lightGray);
					// Row separators run along the back wall right of the zero plane and down its
					// diagonal; when zero is away from the left edge they are also drawn left of
					// it and down the left wall.
					ESLStaticFuncs.DDALine(g, YAxis +iBevelWidth, Top +i *iWidthOfBar -iBevelHeight, (x +w) +iBevelWidth, Top +i *iWidthOfBar -iBevelHeight, 1);
					ESLStaticFuncs.DDALine(g, YAxis +iBevelWidth, Top +i *iWidthOfBar -iBevelHeight, YAxis, Top +i *iWidthOfBar, 1);
					if (YAxis != x) {
						ESLStaticFuncs.DDALine(g, YAxis, Top +i *iWidthOfBar -iBevelHeight, x +iBevelWidth, Top +i *iWidthOfBar -iBevelHeight, 1);
						ESLStaticFuncs.DDALine(g, x +iBevelWidth, Top +i *iWidthOfBar -iBevelHeight, x, Top +i *iWidthOfBar, 1);
					}
				}
			}
		}
		//Window Title
		if (bTitle) {
			int w1 = fmTitle.stringWidth(sTitle) + 5;
			int x1 = x +(w -w1) / 2;
			Rectangle rTitle = new Rectangle(x1, r.y +3, w1, fmTitle.getHeight());
			ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle, 64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
		}		

		if (bCaptions) {
			int iMoveLower = 2;
			//Y - caption
			int w1 = fmTitle.stringWidth(sXCaption) + 5;
			int x1 = x +(w -w1) / 2;
			Rectangle rCaption = new Rectangle(x1, fmRuler.getHeight() + iMoveLower + Top +h -y +1, w1, fmCaption.getHeight());
			ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sYCaption, 64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

			//X - Caption, drawn as an image at the left side
			Image img = createLabelImage(fCaption, fmCaption, sXCaption, false);
            if (fCaption.getBackground() == null) { // COLOR SET TO TRANSPARENT
				img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
			}
			int imgh = img.getHeight(cRender);
			g.drawImage(img, r.x +3, Top +(h -imgh) / 2, cRender);
		}

		//---------------------------------
		//DRAW ALL THE DATA AND LABELS

		//DRAW BARS

		Point p = new Point(0, 0);
		// Items form the outer loop here and series the inner one, from last to first, so each
		// bar's bevel, which rises into the space above it, is painted before the bars above it.
		for (int i = 0; i < nOfItems; i++) {
			for (int j = nOfSeries -1; j >= 0; j--) {
				dEXTRACT = ((double[])AllData.elementAt(j));
				int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions));
				if (iValue > 0) { p.x = YAxis; } else { p.x = YAxis +iValue; }
				p.y = (int)(Top +(nOfItems - i -1) * iWidthOfBar +(j +0.75 ) *iWidthOfEach);

				if (iValue >= 0) {
					g.getClipBounds();
					drawBar(p.x, p.y, iValue, iWidthOfEach, cSeriesColor[j], g);

					g.setColor(cSeriesColor[j].darker());
					// A positive bar gets a darker top face slanting over its full length and a
					// darker end face at its right end, then its edges are outlined.
					int[] xBTop = {
							p.x, p.x +iBevelWidth, p.x +iValue +iBevelWidth, p.x +iValue};
					int[] yBTop = {
							p.y, p.y -iBevelHeight, p.y -iBevelHeight, p.y};
					g.fillPolygon(new Polygon(xBTop, yBTop, 4));

					g.setColor(cSeriesColor[j].darker());
					int[] xBSide = {
							p.x +iValue, p.x +iValue +iBevelWidth, p.x +iValue +iBevelWidth, p.x +iValue};
					int[] yBSide = {
							p.y, p.y -iBevelHeight, p.y +iWidthOfEach -iBevelHeight, p.y +iWidthOfEach};
					g.fillPolygon(new Polygon(xBSide, yBSide, 4));

					g.setColor(cOutline);
					//vertical lines
					g.drawLine(p.x, p.y, p.x +iBevelWidth, p.y -iBevelHeight);
					g.drawLine(p.x +iValue, p.y, p.x +iValue +iBevelWidth, p.y -iBevelHeight);
					//horizontal lines
					g.drawLine(p.x +iBevelWidth, p.y -iBevelHeight, p.x +iValue +iBevelWidth, p.y -iBevelHeight);
					g.drawLine(p.x +iValue +iBevelWidth, p.y -iBevelHeight, p.x +iValue +iBevelWidth, p.y +iWidthOfEach -iBevelHeight);
					g.drawLine(p.x +iValue, p.y +iWidthOfEach, p.x +iValue +iBevelWidth, p.y +iWidthOfEach -iBevelHeight);
					g.drawLine(p.x +iValue, p.y, p.x +iValue, p.y +iWidthOfEach);

				} else {
					//negative value: the bar extends to the left of the Y axis
					int tWidth = p.y -Top > iBevelHeight?0 : (int)Math.ceil((iBevelHeight - (p.y -Top)) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))));
						// tWidth, set just above, is zero unless the bar's top is closer than
						// iBevelHeight to Top; then it is the horizontal run of the part of the
						// bevel above Top: with iBevelHeight 25 and the bar 10 pixels below Top it
						// is ceil(15 / tan 60°) = ceil(8.66) = 9.
						drawBar(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g);
					
					// A negative bar's top face takes one of four shapes, chosen by whether the
					// bar is longer than the bevel width and whether its top lies at least
					// iBevelHeight below Top; a short bar near Top whose tWidth exceeds
					// iBevelWidth gets no top face.
					if (Math.abs(iValue) > iBevelWidth) {
						if (p.y -Top >= iBevelHeight) {
							g.setColor(cSeriesColor[j].darker());
							int[] xBNSide = {p.x, p.x + iBevelWidth, YAxis +tWidth, YAxis};
							int[] yBNSide = {p.y, p.y - iBevelHeight, p.y -iBevelHeight, p.y};
							g.fillPolygon(new Polygon(xBNSide, yBNSide, 4));
							g.setColor(cOutline);
							g.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
							g.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, YAxis +tWidth, p.y - iBevelHeight);
						} else {
							g.setColor(cSeriesColor[j].darker());
							int[] xBNSide = {p.x, p.x + iBevelWidth, YAxis + tWidth, YAxis, YAxis};
							int[] yBNSide = {p.y, p.y - iBevelHeight, p.y -iBevelHeight, Top, p.y};
							g.fillPolygon(new Polygon(xBNSide, yBNSide, 5));
							g.setColor(cOutline);
							g.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
							g.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, YAxis +tWidth, p.y - iBevelHeight);		
						}
					} else {
						if (p.y -Top >= iBevelHeight) {
							g.setColor(cSeriesColor[j].darker());
							int[] xBNSide = {
									YAxis, p.x, p.x + (int)(Math.abs(iValue) * (1/ Math.tan(degreesToRadians(bevelDegreeAngle)))) 
									};
							int[] yBNSide = {
									p.y, p.y, p.y - iBevelHeight
							};
							g.fillPolygon(xBNSide, yBNSide, 3);
							g.setColor(cOutline);
							g.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
							g.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, YAxis, p.y - iBevelHeight);
						} else if (tWidth <= iBevelWidth) {
							//the case where top of neg bar meet top of axis
							g.setColor(cSeriesColor[j].darker());
							int[] xBNSide = {p.x, p.x + iBevelWidth, YAxis + tWidth, YAxis, YAxis};
							int[] yBNSide = {p.y, p.y - iBevelHeight, p.y -iBevelHeight, Top, p.y};
							g.fillPolygon(new Polygon(xBNSide, yBNSide, 5));
							g.setColor(cOutline);
							g.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
							g.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, YAxis +tWidth, p.y - iBevelHeight);
						}
					}
				}
			}
		}

		// Y - labels
		for (int i = 0; i < nOfItems; i++) {
			g.setColor(cOutline);
			// Row ticks and item labels follow the flat horizontal version.
			g.drawLine(YAxis, Top + i * iWidthOfBar, YAxis - 3, Top +i *iWidthOfBar);
			int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
			if (bHorzText) {
				Rectangle rRuler = new Rectangle(YAxis -sizeOfLabel -5,
						Top +(nOfItems -i -1) * iWidthOfBar + iWidthOfBar/2- fmRuler.getHeight()/2,
						sizeOfLabel, fmRuler.getHeight());
				ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sXLabel[i], 1, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
			} else {
				Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);
                if (fRuler.getBackground() == null) { // if color set to transparent
                	img = ESLStaticFuncs.makeColorTransparent(img, cBkColor); // white as default
                }
				img.getHeight(cRender);
				g.drawImage(img, YAxis -fmRuler.getHeight() - 5, 
						Top +(nOfItems-i-1) * iWidthOfBar + iWidthOfBar/2- fmRuler.stringWidth(sXLabel[i])/2,
						cRender);
			}
		}

		//Values

		if (bShowValues) {
			for (int j = 0; j < nOfSeries; j++) {
				dEXTRACT = ((double[])AllData.elementAt(j));
				for (int i = 0; i < nOfItems; i++) {
					// Rows are walked top to bottom, so the data index is reversed to match the
					// bars.
					int iValue = (int)(dEXTRACT[nOfItems - i -1] / XScale * (w / nTotalDivisions));
					sTEMP = dfValue.format(dEXTRACT[nOfItems - i -1]);
					if (iValue >= 0) { p.x = YAxis +iValue +5; } else { p.x = YAxis +iValue - fmValue.stringWidth(sTEMP) - 5; }
					p.y = (int)(Top +i *(h -y) / nOfItems +(j +0.75 ) *iWidthOfEach -fmValue.getHeight() / 2);
					Rectangle rValue = new Rectangle(p.x,
							p.y +iWidthOfEach / 2,
							fmValue.stringWidth(sTEMP) + 10,
							fmValue.getHeight());
					ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(), sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
				}

			}
		}

		//Legends
		if (!bShowLegend)
		{
			g.dispose();
			return;
		}
		g.setFont(fLegend.getFont());
            
        g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
		// The legend box is Right - 18 wide and shifted right by the bevel width.
		g.fillRect(
				(x + w + iBevelWidth + 2),
				Top,
				Right - 18,
				10 + nOfSeries *fmLegend.getHeight());
		g.setColor(cOutline);
		g.drawRect((x +w +iBevelWidth +2),
				Top,
				Right -18,
				10 + nOfSeries *fmLegend.getHeight());
		for (int j = 0; j < nOfSeries; j++) {
			g.setColor(cSeriesColor[j]);
			g.fillRect(x +w +iBevelWidth +7,
					Top +(j +1) * fmLegend.getHeight() -fmLegend.getHeight() / 2,
					20,
					fmLegend.getHeight() / 2);
			g.setColor(cOutline);
			g.drawRect(x +w +iBevelWidth +7,
					Top +(j +1) * fmLegend.getHeight() -fmLegend.getHeight() / 2,
					20,
					fmLegend.getHeight() / 2);
			g.setColor(fLegend.GetForeground());
			g.drawString(sSeries[j],
					x +w +iBevelWidth +29,
					Top +(j +1) * fmLegend.getHeight());
		}
		g.dispose();
	}
    /**
     * Converts degrees to radians as degValue / 180 * PI; 60 gives about 1.047.
     */
    public static double degreesToRadians(
            double degValue) {
        return ((degValue / 180) * Math.PI);
    }

    /**
     * Draws stacked vertical bars: each item has a column in which the positive values of all
     * series stack upward from the zero axis and the negative ones stack downward. The ruler range
     * comes from per-item sums, not single values, so the tallest stack fits.
     */
    public void drawPieChart(Graphics gr, Rectangle r) {
        double YScale = 0;
        int Top = 0;
        int Right = 0;
        int x, y, w, h;

        if (nOfItems <= 0) {
            showNoDataMsg(gr, r);
            return;
        }

        Graphics g = gr.create();
        g.clipRect(r.x, r.y, r.width, r.height);

        boolean foundAxis = false;
        int XAxis = 0;
        int YAxis = 0;

        Top = r.y + (bTitle ? fmTitle.getHeight() + 5 : 5);

        if (bShowLegend) {
            x = fmLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++) {
                w = fmLegend.stringWidth(sSeries[j]);
                if (w > x) {
                    x = w;
                }
            }
            x += 45;
        } else {
            x = 25;
        }

        Right = x;

        w = r.width - Right;

        double[] dEXTRACT = new double[nOfItems];
        // The extremes start from series 0, item 0; for each item dUp adds its positive values and
        // dDown its zero or negative ones, and the largest dUp and smallest dDown bound the ruler.
        // An item with values 30, 20 and -10 gives dUp 50 and dDown -10.
        double dMaxValue = ((double[]) AllData.elementAt(0))[0]; //Getting Max value for Y-axis
        double dMinValue = ((double[]) AllData.elementAt(0))[0];
        for (int i = 0; i < nOfItems; i++) {
            double dUp = 0;
            double dDown = 0;
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[]) AllData.elementAt(j);
                if (dEXTRACT.length != nOfItems) {
                    throw new RuntimeException(
                            GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
                                    + nOfItems + " "
                                    + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
                                    + (j + 1) + ", "
                                    + GlobalResources.ERW_ONLY + dEXTRACT.length
                                    + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
                }
                if (dEXTRACT[i] > 0) {
                    dUp += dEXTRACT[i];
                } else {
                    dDown += dEXTRACT[i];
                }
            }
            if (dMaxValue < dUp) {
                dMaxValue = dUp;
            }
            if (dMinValue > dDown) {
                dMinValue = dDown;
            }
        }
        // The space below the plot here uses neither bCaptions nor the 5-pixel margins of the
        // other charts: a ruler line plus a caption line, or a caption line alone when some sum is
        // negative.
        if (dMinValue >= 0) {
            y = fmRuler.getHeight() + fmCaption.getHeight();
        } else {
            y = fmCaption.getHeight();
        }

        h = r.height - (bTitle ? fmTitle.getHeight() + 5 : 5) - 3;
        int iTEMP;
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        YScale = Math.pow(10.0, iTEMP);
        double dMAX = (int) (dMaxValue / (YScale)) * (YScale) + (YScale);
        if (dMAX < 0) {
            dMAX = 0.0;
        }
        double dMIN = (int) (dMinValue / (YScale)) * (YScale);
        if (dMinValue < 0) {
            dMIN = dMIN - (YScale);
        }
        if (dMIN > 0) {
            dMIN = 0;
        }

        int nTotalDivisions = (int) ((dMAX - dMIN) / YScale);

// Start of adjustment code, to fit the ruler labels into the available height
        String sTEMP = null;
        if (dMAX > -dMIN) {
            sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        }

        x = fmRuler.stringWidth(sTEMP) + 10 + r.x;

        w = r.width - Right - (x - r.x);

        x += bCaptions ? fmCaption.getHeight() : 0;
        w -= bCaptions ? fmCaption.getHeight() : 0;

        int OldTotal = 0;

        if (h < 0) {
            h = 0;
        }
        if (y < 0) {
            y = 0;
        }
        while (fmRuler.getHeight() * (nTotalDivisions + 1) > h - y && nTotalDivisions != OldTotal) {
            OldTotal = nTotalDivisions;
            if (nTotalDivisions % 2 == 0) {
                YScale *= 2;
            } else {
                YScale *= 2.5;
            }
            dMAX = (int) ((dMaxValue) / YScale) * YScale + YScale;
            if (dMAX < 0) {
                dMAX = 0;
            }
            dMIN = (int) ((dMinValue) / YScale) * YScale;
            if (dMinValue < 0) {
                dMIN -= YScale;
            }
            if (dMIN > 0) {
                dMIN = 0;
            }
            nTotalDivisions = (int) ((dMAX - dMIN) / YScale);
        }
        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            YScale = 1;
        }
        while (((h - y) % nTotalDivisions) != 0) {
            y++;
        }
        // One slot per item, as in the grouped vertical bars.
        while ((w % nOfItems) != 0) {
            x++;
            w--;
        }
        int iWidthOfBar = w / nOfItems;
// End of adjustment code

// Start of Drawing of the axes and rulers on y-axis
        g.setFont(fRuler.getFont());
        g.setColor(cBkColor);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(cChartBkColor);
        g.fillRect(x, Top, w, h - y);
        g.setColor(cOutline);
// Y-axis line of the chart
        g.drawLine(x, Top, x, Top + h - y);

        double dTEMP = dMAX;
        for (int i = 0; i < nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);
            if (bYGridLines) {
                g.setColor(cGridColor);
                ESLStaticFuncs.DDALine(g, x + 1,
                        Top + i * (h - y) / nTotalDivisions,
                        x + w - 1, Top + i * (h - y) / nTotalDivisions, 1);
            }
            int x1 = x - fmRuler.stringWidth(sTEMP) - 10;
            int w1 = fmRuler.stringWidth(sTEMP) + 10;
            Rectangle rRuler = new Rectangle(x1 - 5,
                    Top - fmRuler.getHeight() / 2 + (i * ((h - y) / nTotalDivisions)), w1,
                    fmRuler.getHeight());
            ESLStaticFuncs.showMessage(
                    g,
                    rRuler,
                    fRuler.GetForeground(),
                    fRuler.GetBackground(),
                    fRuler.getFont(),
                    sTEMP, 64,
                    fRuler.GetUnderline(),
                    fRuler.GetStrikeout(), false, false);

// Tick mark on the y-axis
            g.setColor(cOutline);
            g.drawLine(x - 3, Top + i * (h - y) / nTotalDivisions, x,
                    Top + i * (h - y) / nTotalDivisions);

            // The x-axis lies where the ruler value first reaches zero or below
            if (dTEMP <= 0 && foundAxis == false) {
                foundAxis = true;
                if (dTEMP == 0) {
                    XAxis = (Top + i * ((h - y) / nTotalDivisions));
                } else {
                    XAxis = (Top + (int) (((i - 1) * ((h - y) / nTotalDivisions)) + (((dTEMP + YScale) / YScale) * ((h - y) / nTotalDivisions))));
                }
            }
            dTEMP -= YScale;
        }
        // The axis is drawn after the ruler loop has located XAxis.
        g.drawLine(x, XAxis, x + w, XAxis);
// End of Drawing of the axes and rulers on y-axis

// Start of Drawing of Grid lines on x axis
        if (bXGridLines) {
            for (int i = 0; i < nOfItems; i++) {
                if (i > 0) {
                    g.setColor(Color.lightGray);
                    ESLStaticFuncs.DDALine(g, x + i * iWidthOfBar, Top + 1,
                            x + i * iWidthOfBar, Top + h - y - 1, 1);
                }
            }
        }

// End of Drawing of Grid lines on x axis

// Start of Printing of Title
        if (bTitle) {
            int w1 = fmTitle.stringWidth(sTitle) + 5;
            int x1 = x + (w - w1) / 2;
            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fmTitle.getHeight());
            ESLStaticFuncs.showMessage(
                    g,
                    rTitle,
                    fTitle.GetForeground(),
                    fTitle.GetBackground(),
                    fTitle.getFont(),
                    sTitle, 64,
                    fTitle.GetUnderline(),
                    fTitle.GetStrikeout(), false, false);
        }
// End of Printing of Title

// Start of Printing of captions
        if (bCaptions) {
            int iMoveLower = 2;
            if (dMinValue >= 0) {
                iMoveLower += fmRuler.getHeight();
            }
            int w1 = fmTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;
            Rectangle rCaption = new Rectangle(x1,
                    iMoveLower + Top + h - y + 1, w1, fmCaption.getHeight());
            ESLStaticFuncs.showMessage(
                    g,
                    rCaption,
                    fCaption.GetForeground(),
                    fCaption.GetBackground(),
                    fCaption.getFont(),
                    sXCaption, 64,
                    fCaption.GetUnderline(),
                    fCaption.GetStrikeout(), false, false);
            Image img = createLabelImage(fCaption, fmCaption, sYCaption, false);
            if (fCaption.getBackground() == null) {
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
            }
            int imgh = img.getHeight(cRender);
            g.drawImage(img, r.x + 3, Top + (h - imgh) / 2, cRender);
        }
// End of printing of captions

// Start of printing of the actual data
        Point pLastUp = new Point(0, 0);
        // iLastUp and iLastDown restart at the axis for every item and track the open ends of the
        // positive and negative stacks.
        for (int i = 0; i < nOfItems; i++) {
            int iLastUp = XAxis;
            int iLastDown = XAxis;
            for (int j = 0; j < nOfSeries; j++) {
                dTEMP = ((double[]) AllData.elementAt(j))[i];
                int iValue = (int) ((dTEMP / YScale) * ((h - y) / nTotalDivisions));

                // A positive segment moves iLastUp up by its height first and is drawn from there
                // down to the previous top: with XAxis 200 and segments of 60 and 40 pixels, the
                // first spans 140 to 200 and the second 100 to 140.
                if (iValue > 0) {
                    iLastUp -= iValue;
                    // Bars are half a slot wide and start a quarter slot in, so each stack is
                    // centered in its slot.
                    drawBar(x + i * iWidthOfBar + iWidthOfBar / 4,
                            iLastUp,
                            iWidthOfBar / 2, iValue, cSeriesColor[j], g);
                    if (bShowValues) {
                        g.setColor(fValue.GetForeground());
                        sTEMP = dfValue.format(dTEMP);
                        int iLabelWidth = fmRuler.stringWidth(sTEMP) + 5;
                        // The value label is centered on its segment, half the leftover slot width
                        // in from the slot's left edge.
                        Rectangle rValue = new Rectangle(
                                x + i * iWidthOfBar + (iWidthOfBar - iLabelWidth) / 2,
                                iLastUp + (iValue - fmValue.getHeight()) / 2,
                                iLabelWidth,
                                fmValue.getHeight());
                        ESLStaticFuncs.showMessage(
                                g,
                                rValue,
                                fValue.GetForeground(),
                                fValue.GetBackground(),
                                fValue.getFont(),
                                sTEMP, 64,
                                fValue.GetUnderline(),
                                fValue.GetStrikeout(), false, false);
                    }
                } else {
                    // A negative or zero segment is drawn downward from the current lower end, and
                    // only then does iLastDown move down: a -20 pixel segment from 200 covers 200
                    // to 220 and leaves iLastDown at 220.
                    drawBar(x + i * iWidthOfBar + iWidthOfBar / 4,
                            iLastDown,
                            iWidthOfBar / 2, -iValue, cSeriesColor[j], g);
                    iLastDown -= iValue;
                    if (bShowValues) {
                        g.setColor(fValue.GetForeground());
                        sTEMP = dfValue.format(dTEMP);
                        int iLabelWidth = fmRuler.stringWidth(sTEMP) + 5;
                        // iValue / 2 is negative here, so the label centers on iLastDown -
                        // |iValue| / 2, the middle of the segment just drawn.
                        Rectangle rValue = new Rectangle(
                                x + i * iWidthOfBar + iWidthOfBar / 2 - fmValue.stringWidth(sTEMP) / 2 - 5,
                                iLastDown + (iValue / 2) - fmValue.getHeight() / 2,
                                iLabelWidth,
                                fmValue.getHeight());
                        ESLStaticFuncs.showMessage(
                                g,
                                rValue,
                                fValue.GetForeground(),
                                fValue.GetBackground(),
                                fValue.getFont(),
                                sTEMP, 64,
                                fValue.GetUnderline(),
                                fValue.GetStrikeout(), false, false);
                    }
                }
            }
        }
// End of printing of the actual data

// Start of printing of Ruler for X-axis
        for (int i = 0; i < nOfItems; i++) {
            // Tick marks and item labels are drawn after the stacks, so no segment covers them.
            g.setColor(cOutline);
            g.drawLine(x + i * iWidthOfBar, XAxis, x + i * iWidthOfBar, XAxis + 3);
            int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, iWidthOfBar, fmRuler.getHeight());
            if (bVertTextForX) {
                Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);
                if (fRuler.getBackground() == null) {
                    if (dMinValue >= 0) {
                        img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                    } else {
                        img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);
                    }
                }
                int imgh = img.getHeight(cRender);
                g.drawImage(img, rRuler.x + iWidthOfBar / 2 - fmRuler.getHeight() / 2, rRuler.y, cRender);
            } else {
                ESLStaticFuncs.showMessage(
                        g,
                        rRuler,
                        fRuler.GetForeground(),
                        fRuler.GetBackground(),
                        fRuler.getFont(),
                        sXLabel[i], 64,
                        fRuler.GetUnderline(),
                        fRuler.GetStrikeout(), false, false);
            }
        }

// End of printing of Ruler for X-axis

// Start of printing of legend
        if (!bShowLegend) {
            g.dispose();
            return;
        }

        g.setFont(fLegend.getFont());
        g.setColor(fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white);
        // The legend box matches the grouped vertical chart: 5 pixels right of the plot and Right
        // - 10 wide.
        g.fillRect(x + w + 5, Top, Right - 10, 10 + nOfSeries * fmLegend.getHeight());
        g.setColor(cOutline);
        g.drawRect(x + w + 5, Top, Right - 10, 10 + nOfSeries * fmLegend.getHeight());
        for (int j = 0; j < nOfSeries; j++) {
            g.setColor(cSeriesColor[j]);
            g.fillRect(x + w + 10, Top + ((j + 1) * fmLegend.getHeight()) - fmLegend.getHeight() / 2, 20, fmLegend.getHeight() / 2);
            g.setColor(cOutline);
            g.drawRect(x + w + 10, Top + ((j + 1) * fmLegend.getHeight()) - fmLegend.getHeight() / 2, 20, fmLegend.getHeight() / 2);
            g.setColor(fLegend.GetForeground());
            g.drawString(sSeries[j], x + w + 35, Top + ((j + 1) * fmLegend.getHeight()));
        }

// End of printing of legend
        g.dispose();
    }
// End of drawPieChart()



    //Draw Stacked Histogram with horizontal Bars
    public void drawHorzStackedHistogram(Graphics gr, Rectangle r)
    {
        //Data will be represented in Rectangle bounded by r
        //If there is no data then can not draw any thing on graph
        if(nOfItems <= 0)
        {
            // Draws stacked horizontal bars: one row per item with item 0 at the bottom, positive
            // values stacking rightward from a vertical zero line and negative ones leftward. The
            // ruler along the bottom spans the per-item sums of positives and negatives.
            showNoDataMsg(gr, r);
            return;
        }

        setMaxLabelSize();
        
        //Set cliping rectangle to make sure all drawings are inside r
        Graphics g = gr.create();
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
            x += 45;                                // Lead space + Rectangle width + actual size
        } //end of if
        else
            x = 25;

        Right = x;                                  //At least we have these many pixels from right
        w = r.width - Right;  //W is the effective width of the chart excluding legends and caption and title

        //Data set of the current series
        double []dEXTRACT = new double[nOfItems];

        //Find out Maximum value in all the series
        double dUp = 0;	//The variable to hold maximum sum for one set of stacked bar
		double dDown = 0;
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
                
                if(dEXTRACT[i] > 0)
	                dUp += dEXTRACT[i];
	                
	            else
	                dDown += dEXTRACT[i];
            } //end of for j

            if(dMaxValue < dUp)
                dMaxValue = dUp;

            if(dMinValue > dDown)
                dMinValue = dDown;
        } //end of for i

       	//Initialize the y position of the chart depending on if caption will be shown if it will be shown
    	if(bCaptions)
    	{
            // y keeps one ruler line under the plot for the values along the bottom, plus a
            // caption line when captions show.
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
    	
    	h = r.height - (bTitle? fmTitle.getHeight() + 5 : 5) - 3;       //This is the effective height of the chart

    	//Order of magnitude of the largest absolute value
    	int iTEMP;
    	if(dMaxValue > -dMinValue)                      
    	    iTEMP = (int) (Math.log(dMaxValue)/Math.log(10.0));
    	else
    	    iTEMP = (int) (Math.log(-dMinValue)/Math.log(10.0));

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
    	
	// The left margin is one ruler line plus 10 pixels, not the width of a ruler string, because
	// the ruler values sit under the plot.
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
    	while((fmRuler.getHeight() * (nTotalDivisions + 1)) > (h - y) && nTotalDivisions != OldTotal)
    	{
            OldTotal = nTotalDivisions;
            // The growth alternates between 2 and 2.5 as in the other charts; 2.5 is exact in
            // float, so the cast through float does not change the step.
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
		int iWidthOfBar = (h - y)/nOfItems;
		//Width of each division on the X ruler
		int iDivSize = w/nTotalDivisions;
		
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
	    // Ticks run from dMIN on the left up to dMAX; each label starts at its tick, half a line
	    // under the plot.
	    for(int i = 0; i < (nTotalDivisions +1); i++)
	    {
	    	sTEMP = dfRuler.format(dTEMP);
	    	//Draw the grid line
	    	if(bXGridLines)
	    	{
	    	    g.setColor(cGridColor);
	            ESLStaticFuncs.DDALine(g, x + (i * (w/nTotalDivisions)), Top + (h - y), x + (i * (w/nTotalDivisions)) , Top, 1);
	    	}

            int x1 = x + (i * (iDivSize));
            int w1 = fmRuler.stringWidth(sTEMP) + 10;
            Rectangle rRuler = new Rectangle(
                                            x1,
                                            Top + (h - y) + fmRuler.getHeight()/2,
                                            w1,
                                            fmRuler.getHeight());
	    	if(bVertTextForX)
	    	{
                    //Write the Legends vertically
                    Image img = createLabelImage(fRuler, fmRuler, sTEMP, false);    //Used to perform double buffering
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
	    	g.drawLine(x + (i * (iDivSize)), Top + (h - y), x + (i * (iDivSize)), Top + (h - y) + 3);	    //Draw the X Axis

                //Set XAxis properly
	    	if((dTEMP >= 0) && (!foundAxis))
		{
                    // The zero line is the first tick whose value is zero or above, interpolated
                    // when the tick passes zero.
                    foundAxis = true;
                    if(dTEMP == 0)
                        YAxis = x + (i * (w/nTotalDivisions));
                    else
                        YAxis = x + (int) ((i-1) * (w/nTotalDivisions)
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
                if(i > 0)
                {
                    //Draw the grid line
                    g.setColor(Color.lightGray);
                    // Row separators cross the whole plot width in one line.
                    ESLStaticFuncs.DDALine(g, x , Top + (i) * (iWidthOfBar),
                                        x + w, Top + (i) * (iWidthOfBar), 1);
                }
            }
    	}

		//Write the Title of the Chart
		if(bTitle)
		{
			int w1 = fmTitle.stringWidth(sTitle) + 5;
			int x1 = x +  ((w - w1)/2);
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
            int x1 = x +  ((w - w1)/2);
			//The following rectangle is for the title to use
            Rectangle rCaption = new Rectangle(x1 ,  iMoveLower + Top + h - y + 1, w1, fmCaption.getHeight());
            // As in the horizontal grouped chart, sYCaption sits under the plot and sXCaption is
            // rotated on the left.
            ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sYCaption,
                            64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

            //Write the caption vertically
            Image img = createLabelImage(fCaption, fmCaption, sXCaption, false);       //Used to perform double buffering
            if(fCaption.getBackground() == null)
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
            int imgh = img.getHeight(cRender);
            g.drawImage(img,
                        r.x + 3,
                        Top + (h - imgh)/2, cRender);
        } //end of if(bCaptions)
        
		//Draw the bars for each of the data points
        Point p = new Point(0,0);
        // Bars are half a row thick and start a quarter row below the row top, so each stack is
        // centered in its row.
        int iWidthOfEach = iWidthOfBar/2;
        for(int i = 0; i < nOfItems; i++)
        {
                // Both ends are x coordinates here: the right end of the positive stack and the
                // left end of the negative stack, starting at the zero line.
                int iLastUp   = YAxis;	//Starting point of each bar series for positive values
                int iLastDown = YAxis;	//Starting point of each bar series for negative values

	    	for(int j = 0; j < nOfSeries; j++)
	    	{
	    	    dTEMP = ((double []) AllData.elementAt(j))[i];
	    	    int iValue = (int) (dTEMP/XScale * (w/nTotalDivisions));

                if (iValue > 0)
                {
                        // A positive segment starts at the current right end, which then moves
                        // right by its length: with YAxis 100 and lengths 30 and 20, the segments
                        // span 100 to 130 and 130 to 150.
                        drawBar
                        (
                            iLastUp,
                            Top + ((nOfItems - i - 1) * (iWidthOfBar)) + (iWidthOfBar/4),
                            Math.abs(iValue),
                            iWidthOfEach,
                            cSeriesColor[j],
                            g
                        );
                    iLastUp += iValue;
                }
                else
                {
                    // A negative or zero segment is drawn ending at the current left end, then the
                    // left end moves left: -25 from 100 spans 75 to 100 and leaves iLastDown at
                    // 75.
                    drawBar
                    (
                        iLastDown + iValue,
                        Top + ((nOfItems - i - 1) * (iWidthOfBar)) + (iWidthOfBar/4),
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
            g.drawLine(YAxis, Top + i * (iWidthOfBar), YAxis - 3, Top + i * (iWidthOfBar));
    
            //Draw Y Text Vertically or Horizontally
            int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
            if(bHorzText)
            {
                Rectangle rRuler = new Rectangle(
                                        (YAxis - sizeOfLabel - 5),  //Stick it to Y Ruler
                                        (Top + ((nOfItems - i - 1) * (iWidthOfBar)) + (iWidthOfBar/2) - fmRuler.getHeight()/2),
                                        sizeOfLabel,
                                        fmRuler.getHeight());
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sXLabel[i],
                                    1, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
            } //end of if(bHorzText)
            else
            {
                //Write the Legends vertically
                Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);   //Used to perform double buffering
                if(fRuler.getBackground() == null)
                    img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
                int imgh = img.getHeight(cRender);
                g.drawImage(img,
                            YAxis - fmRuler.getHeight() - 5,
                            Top + ((nOfItems - i - 1) * (iWidthOfBar)) + (iWidthOfBar/2) - (fmRuler.stringWidth(sXLabel[i]))/2, cRender);
            } //end of else
         } //end of for i

        //Check if data values need to be shown on the Bar
	    if(bShowValues)
	    {
      	   //This array stores the the value of -ve and positive side of the Y axis
        	int iMax [][] = new int [2][nOfItems];
		// iMax[1][i] and iMax[0][i] accumulate the positive and negative pixel lengths already
		// stacked for item i, so each label can find the middle of its own segment.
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
                    int iValue = (int) (dEXTRACT[i]/XScale * (w/nTotalDivisions));
                    if (iValue >= 0)
                    {
       	       		    // The anchor is the middle of this segment, the stacked length so far plus
       	       		    // half this one, nudged right by half the width of the value's integer
       	       		    // part.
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

                    // Positive labels start a line height plus 1 left of the anchor; the others
                    // start 2 pixels right of it.
                    Rectangle rValue
                    =   new Rectangle
                        (
                            (dEXTRACT[i] > 0) ? (p.x - 1 -fmValue.getHeight()) : (p.x + 2),
                            p.y + iWidthOfEach/2,
                            fmValue.stringWidth(sTEMP) + 10,
                            fmValue.getHeight()
                        );
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(), sTEMP,
                                    64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                } //end of for i
            } //end of for j
        } //end of if(bShowValues)

		if(!bShowLegend)
		{
			g.dispose();
			return;
		}
	
    	//Now write the legend
        g.setFont(fLegend.getFont());
        g.setColor((fLegend.GetBackground() != null)? fLegend.GetBackground() : Color.white);
        
        //First fill the background with white color
        g.fillRect(x + w + 2, Top, Right - 18, 10 + nOfSeries * fmLegend.getHeight());
        g.setColor(cOutline);
    	g.drawRect(x + w + 2, Top, Right - 18, 10 + nOfSeries * fmLegend.getHeight());

        
    	//Set the cliping rectangle
        Rectangle rClip = g.getClipBounds();
        // Legend entries are clipped to the legend box, so long names are cut at its edge, and the
        // previous clip is restored afterwards.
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
        g.dispose();
        
	return;
    }

/**
 * Draws stacked bars with bevel depth; with draw3D false it defers to the two-argument drawPieChart. Font
 * metrics, sSeries, cSeriesColor and sXLabel must be set beforehand, with one entry per series or
 * item.
 */
public void drawPieChart(Graphics gr, Rectangle r, boolean draw3D)
{

	// The beveled form uses a 30-pixel depth at 60 degrees, so the back wall sits about 15 pixels
	// right of and 25 pixels above the front.
	if(!draw3D)
	{
		drawPieChart(gr, r);
		return;
	}

	if(nOfItems <= 0) 
	{
		showNoDataMsg(gr, r);
		return;
	}

	Graphics g = gr.create();
	g.clipRect(r.x, r.y, r.width, r.height);

	boolean foundAxis = false;
	
	//Properties of the 3D
	int bevelDegreeAngle = 60;
	double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
	double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
	int bevelDepth = 30;


	//Calculated properties of the 3D
	int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
	int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));
	
	double YScale = 0;
	int x = 0, y = 0, h = 0, w = 0, XAxis = 0 , YAxis = 0, Top = 0, Right = 0;

	Top = r.y + iBevelHeight + (bTitle ? (fmTitle.getHeight() + 5) : 5);

	if(bShowLegend) 
	{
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
	// The ruler range comes from per-item sums of positives and negatives, as in the flat stacked
	// chart.
	for(int i=0; i<nOfItems; i++) {    
		double dUp = 0, dDown = 0;
		for(int j=0; j<nOfSeries; j++) {    
			dEXTRACT = (double[])AllData.elementAt(j);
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

	// As in the flat stacked chart, the space below the plot does not depend on bCaptions.
	if(dMinValue >= 0)
			y = fmRuler.getHeight() + fmCaption.getHeight();
		else
			y = fmCaption.getHeight();

	//Height of the chart
	h = r.height - iBevelHeight - (bTitle ? (fmTitle.getHeight() + 5) : 5) - 3;


	int iTEMP;
	if(dMaxValue > -dMinValue) 
			iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
		else
			iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

	YScale = Math.pow(10, iTEMP);

	double dMAX = (int)(dMaxValue / YScale) * YScale + YScale;
	if(dMAX < 0) dMAX = 0;
	double dMIN = ((int)(dMinValue / YScale)) * YScale;
	if(dMinValue < 0) dMIN -= YScale;
	if(dMIN > 0) dMIN = 0;
	int nTotalDivisions = (int)((dMAX - dMIN) / YScale);

	String sTEMP = null;
	if(dMAX > -dMIN)
			sTEMP = dfRuler.format(-dMAX);
		else
			sTEMP = dfRuler.format(dMIN);

	x = fmRuler.stringWidth(sTEMP) + r.x + 10;

	w = r.width - Right - (x - r.x);

	x += (bCaptions ? fmCaption.getHeight() : 0);
	w 	-= (bCaptions ? fmCaption.getHeight() : 0);

	int OldTotal = 0; 
	if(h < 0) h = 0;
	if(y < 0) y = 0;
	while(fmRuler.getHeight() * (nTotalDivisions + 1) > (h - y) && nTotalDivisions != OldTotal) 
	{
		OldTotal = nTotalDivisions;
		if(nTotalDivisions % 2 == 0) YScale *= (double)(2);
		else YScale *= 2.5;
	
		dMAX = (int)(dMaxValue / YScale) * YScale + YScale;
	if(dMAX < 0) dMAX = 0;
	dMIN = ((int)(dMinValue / YScale)) * YScale;
	if(dMinValue < 0) dMIN -= YScale;
	if(dMIN > 0) dMIN = 0;
		nTotalDivisions = (int)((dMAX - dMIN) / YScale);
	}

	if(nTotalDivisions == 0) 
	{
		nTotalDivisions = 6;
		dMAX = 3;
		dMIN = -3;
		YScale = 1;
	}
	

	while(((h - y) % nTotalDivisions) != 0) y++;
	while((w % nOfItems) != 0) { w--; x++; }
	int iWidthOfBar = w / nOfItems;
	g.setFont(fRuler.getFont());

	//Chart Rectagle
	g.setColor(cBkColor);
	g.fillRect(r.x, r.y, r.width, r.height);
	g.setColor(cChartBkColor);
	// Back wall first, then the left wall and the darker floor, as in the other beveled charts.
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

			Rectangle rRuler = new Rectangle(  x1 - 5,    //give some margin
											Top + (i * ((h - y) / nTotalDivisions)) - fmRuler.getHeight() / 2 ,
											w1, fmRuler.getHeight());
			
			com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), 
			fRuler.getFont(), sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);

		
	
	 g.setColor(cOutline);
	 g.drawLine(x - 3, Top + (i * (h - y) / nTotalDivisions), x, Top + (i * (h - y) / nTotalDivisions));

	// The axis is the first tick at or below zero, interpolated when the tick passes zero.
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
	// A darker zero plane spans the plot at the axis, from the front line back to the back wall.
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

		Image img = createLabelImage(fCaption, fmCaption, sYCaption,false);
	
     	if(fCaption.getBackground() == null) img =  
     		com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
     	int imgh = img.getHeight(cRender);
     	g.drawImage(img, r.x +3, Top + (h - imgh) / 2 , cRender);
	}
	
	Point p = new Point(0, 0);
	// Bars are half a slot wide, and p.x starts every series of an item a quarter slot in, so the
	// segments stack in one column.
	int iWidthOfEach = iWidthOfBar  / 2;

	// Each item restarts both stack ends at the axis.
	for(int i=0; i<nOfItems; i++) 
	{
		int iLastUp = XAxis;
		int iLastDown = XAxis;
		
		for(int j=0; j<nOfSeries; j++) 
		{
			p.x = x + i * iWidthOfBar + iWidthOfBar  / 4;	
			dTEMP = ((double[])AllData.elementAt(j))[i];
			int iValue = (int)((dTEMP / YScale) * ((h - y) / nTotalDivisions));
			if(iValue > 0) 
			{     
				// A positive segment moves iLastUp up first and fills down to the previous top;
				// then a darker top face and right face are drawn with the bevel offset, and the
				// visible edges are outlined.
				iLastUp -= iValue;
				drawBar(p.x, iLastUp, iWidthOfBar / 2, iValue,cSeriesColor[j] , g);
				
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
            // Positive values are written centered on their segment.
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
				 // A negative segment is drawn downward from the current lower end, which then
				 // moves down by its size; the side face drawn next depends on where the new
				 // iLastDown lies relative to the bevel height and the axis.
				 drawBar(p.x, iLastDown, iWidthOfBar /2, -iValue,cSeriesColor[j] , g);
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
		if((iLastDown + iValue) == XAxis) 
		{     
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

				if(bShowValues) {
					g.setColor(fValue.GetForeground());
      				sTEMP = dfValue.format(dTEMP);
					// Labels of negative segments are drawn with drawString at the segment's
					// middle, centered on the slot.
					g.drawString(sTEMP,x+i*iWidthOfBar + iWidthOfBar / 2 -
						fmValue.stringWidth(sTEMP) / 2,
						iLastDown+iValue/2+fmValue.getHeight()/2);
				}
			}
		}
	}
		
	// Tick marks and item labels are drawn last along the front axis line.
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
			Image img = createLabelImage(fRuler, fmRuler, sXLabel[i],false);
     		if(fRuler.getBackground() == null) 
     		{
     			if(dMinValue >= 0)
         		img =  com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
     			else
         		img =  com.gardalia.erw.engine.lib.ESLStaticFuncs.makeColorTransparent(img, cBkColor);
     		}
     		img.getHeight(cRender);
     		g.drawImage(img, rRuler.x + (iWidthOfBar/2)-(fmRuler.getHeight() / 2), rRuler.y , cRender);
   	}
   	else
			com.gardalia.erw.engine.lib.ESLStaticFuncs.showMessage(g, 
					rRuler, fRuler.GetForeground(), fRuler.GetBackground(),	fRuler.getFont(), sXLabel[i],
   				64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
	

	}
	
	if(!bShowLegend) { g.dispose(); return; }
      	g.setFont(fLegend.getFont());
	g.setColor(fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white);
	// The legend box is shifted right by the bevel width and is Right - 18 wide.
	g.fillRect(x+w+ iBevelWidth + 2,Top,Right-18,10+nOfSeries*fmLegend.getHeight());
	g.setColor(cOutline);
	g.drawRect(x+w+ iBevelWidth + 2,Top,Right-18,10+nOfSeries*fmLegend.getHeight());
	
	// The legend is clipped to its box, and the previous clip is restored afterwards.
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
	g.dispose();

}

	
	/**
	 * Draws 3D horizontal stacked bars; the flat form goes to the two-argument overload. With no items, only a message
	 * is shown.
	 */
	public void drawHorzStackedHistogram(Graphics gr, Rectangle r, boolean draw3D)	{
		if(!draw3D) { // call only 3D charts here
			drawHorzStackedHistogram(gr, r);
			return;
		}
		if (nOfItems <= 0) { showNoDataMsg(gr, r); return; }
		//
		setMaxLabelSize();
        //
        Graphics g = gr.create();
        g.clipRect(r.x, r.y, r.width, r.height); //clip to not draw outside the rectangle.
        //
        boolean foundAxis = false;
        //
		int bevelDegreeAngle = 60;
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
        int bevelDepth = 30;
        // A 30-pixel depth at 60 degrees gives iBevelHeight 25 and iBevelWidth about 15.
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
		// The ruler range comes from per-item sums of positives and negatives, as in the flat
		// stacked chart.
		double dUp=0, dDown=0;
		dMaxValue =  ((double[])AllData.elementAt(0))[0]; 
		dMinValue =  ((double[])AllData.elementAt(0))[0]; 
		for(i=0;i<nOfItems;i++) {
			dUp=0; dDown=0; //reset it for each item.
			// we should keep adding the raised data values for all series, 
			// and find the biggest among all.
			for(j=0;j< nOfSeries;j++) {
				dEXTRACT = (double[])AllData.elementAt(j);
				if (dEXTRACT.length != nOfItems) { 
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
						+ nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
						+ (j+1) + ", " +GlobalResources.ERW_ONLY+ dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
				}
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
		h = r.height - iBevelHeight - ((bTitle)? fmTitle.getHeight()+5 : 5) - 3;
		//
		int iTEMP = 0;
		if (dMaxValue > -dMinValue) { iTEMP = (int)(Math.log(dMaxValue) / Math.log(10)); } 
		else { iTEMP = (int)(Math.log(-dMinValue) / Math.log(10)); }
		XScale = Math.pow(10, iTEMP );
		//
		dMAX=(int)(dMaxValue / XScale )*XScale+XScale; // get +ve # and round it up.		
		if (dMAX < 0) dMAX = 0;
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
		// The left margin here is one ruler line with no extra 10 pixels, narrower than in the
		// flat stacked chart.
		x+= (bCaptions)? fmCaption.getHeight():0; 
		w = w - ((bCaptions)? fmCaption.getHeight():0);
		if (bHorzText) { x+= sizeOfLabel; w = w - sizeOfLabel; }
		//
		int OldTotal=0;
		//check if they fit below and right of graph to show the ruler
		//if not adjust graph size
		if(h < 0) h=0;
		if(y < 0) y=0;
		while(fmRuler.getHeight()*(nTotalDivisions+1) > (h-y) && nTotalDivisions != OldTotal) {
			OldTotal = nTotalDivisions;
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
			nTotalDivisions = 6;	dMAX = 3; dMIN = -3;	XScale = 1; 
		}
		//adjust so each group of bars and spacing perfectly sit between adjacent rulers
		while( (h - y) % nOfItems !=0 ) y++;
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
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(cChartBkColor);
		// Back wall, then the left wall and the darker floor, as in the other beveled charts.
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
		// Ticks run from dMIN on the left, and each gridline goes up the back wall and diagonally
		// across the floor.
		for(i=0;i<nTotalDivisions+1;i++) {
			sTEMP=dfRuler.format(dTEMP);
			if (bXGridLines) {
				g.setColor(cGridColor);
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
		        Image img = createLabelImage(fRuler, fmRuler, sTEMP, false);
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
			// The zero line is the first tick whose value is zero or above, interpolated when the
			// tick passes zero.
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
        // A darker plane at the zero line joins the front and back walls.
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
	        Image img = createLabelImage(fCaption, fmCaption, sXCaption, false);
			if (fCaption.getBackground() == null) { // meaning transparent one...
				img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
			}
			int imgh = img.getHeight(cRender);
			g.drawImage(img, r.x + 3, Top + ((h-imgh) / 2), cRender);
		}	

		//Draw Values
		Point p= new Point(0,0);
		
		// Each stack is half a row thick and starts a quarter row below the row top; iLastUp and
		// iLastDown hold the x coordinates of the open ends, as in the flat version.
		int iWidthOfEach = iWidthOfBar / 2;
		for(i=0;i< nOfItems;i++) {
			int iLastUp=YAxis; //stores total height of multiseries bars (up)
			int iLastDown=YAxis; //stores total height of multiseries bars (down)
			int lastIntersection=0;
			for(j=0;j< nOfSeries;j++) {
				dTEMP=((double[])AllData.elementAt(j))[i];
				iValue=(int)((dTEMP) / XScale * (w / nTotalDivisions));
				// A positive segment gets its bar, a darker top face across its length and a
				// darker end face at its right end, then outlines; iLastUp moves right only after
				// all of them, because every coordinate uses the old end.
				if( iValue > 0 ) {
					//draw the actual bars of the graph for up
					drawBar(iLastUp, Top + (( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, 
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
					iLastUp+=iValue;
				} else {
					//draw actual bars for down
					drawBar(iLastDown + iValue, Top + (( nOfItems - i - 1 ) * iWidthOfBar ) + iWidthOfBar / 4, 
					Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g); 
					// iLastDown moves left before the top face is chosen, so the faces below refer
					// to the segment's new left end iLastDown and its old one iLastDown - iValue.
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
				        // The old left end equals YAxis only for the first negative segment of an
				        // item, the one that touches the zero plane.
				        if ( iLastDown - iValue == YAxis){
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
							// A later negative segment whose top face fits fully left of the zero
							// plane gets a whole parallelogram; otherwise the face stops at YAxis.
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
			// Row ticks and item labels follow the flat horizontal stacked chart.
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
		        Image img = createLabelImage(fRuler, fmRuler, sXLabel[i], false);
				if (fRuler.getBackground() == null) { // meaning transparent one...
					img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
				}
				img.getHeight(cRender);
				g.drawImage(img, YAxis - fmRuler.getHeight() - 5, Top + (( nOfItems - i - 1 ) * iWidthOfBar) + (iWidthOfBar / 2) - (fmRuler.stringWidth(sXLabel[i])/2), cRender);
			}
		}

		
		//Show the individual values if selected by the user
		if(bShowValues) {
			// iMax tracks the stacked lengths per side for each item, as in the flat version.
			int[][] iMax = new int[2][nOfItems];
			for(Count = 0; Count < 2; Count++) {
				for(int Count1 = 0; Count1 < nOfItems; Count1++) {
					iMax[Count][Count1] = 0;
				}
			}
			for(j=0;j< nOfSeries;j++) {
				dEXTRACT = (double[])AllData.elementAt(j);
				for(i=0;i < nOfItems;i++) {
					iValue=(int)(dEXTRACT[i] / XScale * (w / nTotalDivisions));
					if( iValue >= 0 ) {
						p.x = YAxis + (iMax[1][i] + iValue / 2 + fmValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[1][i] += iValue;
					} else {
						p.x = YAxis + (iMax[0][i] + iValue / 2 + fmValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[0][i] += iValue;
					}
					p.y= Top +( (int)((nOfItems-i-1+0.5)*(h-y)/ nOfItems)-(int)(0.5*iWidthOfEach) )-(fmValue.getHeight() / 2);
					sTEMP=dfValue.format(dEXTRACT[i]);
					rValue=new Rectangle(dEXTRACT[i] > 0 ? p.x - 1 - fmValue.getHeight() : p.x + 2, p.y + (iWidthOfEach / 2),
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
		if(!bShowLegend) { g.dispose(); return; }

		g.setFont(fLegend.getFont());
		g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
		g.fillRect(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight());
		g.setColor(cOutline);
		g.drawRect(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight());
		//save the clip rect and clip to the legend box.
		Rectangle rClip = g.getClipBounds();
		// The legend is clipped to its box, and the previous clip is restored afterwards.
		g.setClip(new Rectangle(x + w + iBevelWidth + 2, Top, Right-18, 10+ nOfSeries * fmLegend.getHeight()));
		//
		for(j=0;j< nOfSeries;j++) {
			g.setColor(cSeriesColor[j]);
			g.fillRect(x + w + iBevelWidth + 7, Top+(j+1)*fmLegend.getHeight()-fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2 );
			g.setColor(cOutline);
			g.drawRect(x + w + iBevelWidth + 7, Top+(j+1)*fmLegend.getHeight()-fmLegend.getHeight()/2, 20, fmLegend.getHeight()/2 );
			g.setColor(fLegend.GetForeground());
			g.drawString(sSeries[j], x + w + iBevelWidth + 29, Top+(j+1)*fmLegend.getHeight());
		}
		g.setClip(rClip);		
		g.dispose();
	}

	/**
	 *<B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This class is used to draw a chart through the graphics object passed
	 *</UL>
	 *</I>
	 */

	/**
 	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method is to constructs pie chart.
	 *</UL>
	 *</I>
	 */
	public void drawAreaChart(Graphics gr,Rectangle r) throws Exception
	{
		// Draws a thick pie of the series at pieDatasource: slices are proportional to absolute
		// values and colored per item from ColorPalette.getColors(), painted from the darker lower
		// face through the edge walls to the top face, with optional value labels and an item
		// legend. It has no ruler and reads sXLabel, so sXLabel, the palette and the chosen series
		// must each cover nOfItems.
		if(nOfItems<=0)
		{
			showNoDataMsg(gr,r);
			return;
		}
		Graphics g=gr.create();
		g.clipRect(r.x,r.y,r.width,r.height);
		int x=r.x;
		// Without a title, Top is r.y itself, with no 5-pixel margin as in the other charts.
		int Top=r.y +(bTitle?fmTitle.getHeight()+5:0);
		// Right starts at the width of the first item label, so sXLabel must not be empty.
		int Right=fmLegend.stringWidth(sXLabel[0]);
		double dSum=0.0;
		
		for (int i=0;i<nOfItems;i++)
		{
			// The chosen series is fetched on every pass; only a series shorter than nOfItems
			// throws, while a longer one is read up to nOfItems.
			double []dValues=(double [])AllData.elementAt(pieDatasource);
			if(dValues.length<nOfItems)
			{
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+
					""+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+
					", "+GlobalResources.ERW_ONLY+dValues.length+" "+
					GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}
			// dSum totals absolute values, so each slice's share is |value| / dSum and a negative
			// value gets a slice of its magnitude.
			dSum+=Math.abs(dValues[i]);
			if(fmLegend.stringWidth(sXLabel[i])>Right)
				Right=fmLegend.stringWidth(sXLabel[i]);
		}

		Right+=45;
		// With the legend hidden, or shown as labels beside the slices, the side column shrinks to
		// 1 pixel and the pie takes almost all of r.
		if(!bShowLegend || (bShowLegend && bShowLegendWithPieSlices))
			Right=1;
				
		int w=r.width-Right;
		int h=r.height-(bTitle?fmTitle.getHeight()+5:0)-1;
		// Pie geometry: the center xc is the middle of the width, yc is raised by half the
		// thickness so the top face plus the wall fit, and the ellipse's full axes vw and vh are
		// 75% of the width and height.
		int t=25; //Thickness of pie
		int xc=x+w/2;
		int yc=Top+(h-t)/2;
		int vw = (int)(0.75f*w);
		int vh = (int)(0.75f*h);
		double dAngle = 0;
		double dValue = 0;

		//Background must be the same of screen
		g.setColor(cBkColor);
		g.fillRect(r.x,r.y,r.width-1,r.height-1);
		
		//Chart Background
		g.setColor(cChartBkColor);
		g.fillRect(x,Top,w,h);
		g.setColor(cOutline);
		g.drawRect(x,Top,w,h);

		//Outer border
		g.drawRect(r.x,r.y,r.width-1,r.height-1);
		
		//Draw the pie chart
		Color cItemColor[] = ColorPalette.getColors();

		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			
			// Angles add up as doubles, but each edge is truncated to whole degrees; the first
			// start is forced to 0 and the last end to 360, so rounding leaves no gap. Values 1, 1
			// and 2 give slices 0 to 90, 90 to 180 and 180 to 360.
			int iStartAngle = (int)dAngle;
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			// draw filled arc
			g.setColor(cItemColor[i].darker());
			// The lower face is the same arc moved down by t pixels in the darker color, painted
			// first so later layers cover most of it.
			g.fillArc(xc - vw/2,yc - vh/2+t,vw,vh,iStartAngle,iEndAngle - iStartAngle);
			
			//draw pie seperators
			g.setColor(cOutline);
			// Radius lines are skipped for a single slice that fills the whole circle.
			if((iEndAngle - iStartAngle) < 360)
			{
				// Draw left line from center of arc
				g.drawLine(xc,yc + t,
						xc+(int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0)) + t);

				// Draw right line from center of arc
				g.drawLine(xc,yc + t,
						xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0)) + t);
			}			
		}

		//fill the thickness in 4 sides
		dAngle = 0;
		// Second pass: for each slice, a quadrilateral joins its start and end rim points on the
		// top ellipse to the same points t pixels lower, filling the wall between the two faces.
		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			
			int iStartAngle = (int)dAngle;
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			g.setColor(cItemColor[i].darker());
			int iMidAngle= (iStartAngle + iEndAngle) / 2;
			
			int[] xp = new int[4];
			int[] yp = new int[4];

			xp[0] = xc + (int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0));
			xp[2] = xc + (int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0));
			xp[1] = xp[0];
			xp[3] = xp[2];
			yp[0] = yc - (int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0));
			yp[3] = yc - (int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0));
			yp[2] = yp[3] + t;
			yp[1] = yp[0] + t;

			// draw big pieces					
			g.fillPolygon(xp,yp,4);
		}
		
		//display wide arcs around pie perimeter
		dAngle = 0;
		// Outlines the front half of the lower rim, sweeping from 3 o'clock clockwise through the
		// bottom to 9 o'clock, and the two vertical edges at the ellipse's left and right ends.
		g.drawArc(xc - vw/2,yc - vh/2+t,vw,vh,0,-180);
		g.drawLine(xc - vw/2,yc,xc - vw/2,yc+t);
		g.drawLine(xc + vw/2,yc,xc + vw/2,yc+t);
		
		int iMidAngle=0;
		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];		
			
			int iStartAngle = (int)dAngle;
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			g.setColor(cItemColor[i].darker());
			iMidAngle=(iStartAngle + iEndAngle) / 2;
			
			// draw filled arc
			g.setColor(cItemColor[i]);
			// The top face is drawn last: each slice's arc in its full color, outlined and split
			// by radius lines.
			g.fillArc(xc - vw/2,yc - vh/2,vw,vh,iStartAngle,iEndAngle - iStartAngle);
			
			//draw pie seperators
			g.setColor(cOutline);
			g.drawArc(xc-vw/2,yc-vh/2,vw,vh,iStartAngle,iEndAngle-iStartAngle);

			if((iEndAngle - iStartAngle) < 360)
			{
				// Draw left line from center of arc
				g.drawLine(xc,yc,
						xc+(int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0)));

				// Draw right line from center of arc
				g.drawLine(xc,yc,
						xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0)));
			}
			
			// For an edge on the lower half of the ellipse, between 180 and 360 degrees, a
			// vertical line down the wall separates the neighbouring slices.
			if((iEndAngle>180) && (iEndAngle<360)){
				//draw the line which seperate two big pieces
				int vx = xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0));
				int vy = yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0));
				g.drawLine(vx,vy,vx,vy+t+1);						
			}
			
			if(bShowValues)
			{		
				int vx = 0;
				int vy = 0;
								
				int oldVW = 0;
				int oldVH = 0;
				
				if(bShowLegend && bShowLegendWithPieSlices)
				{
					String sTemp=null;
					
					// As a percentage, a value of 5 in a sum of 20 prints "25%".
					if (!bAsPercent)
						sTemp=dfValue.format(dValue);
					else
						sTemp=String.valueOf(dfValue.format(Math.abs(dValue/dSum)*100)).concat("%");
					//show in the middle of pie parts
					oldVW = vw;
					oldVH = vh;

					vx = xc+(int)(vw/3.9 * Math.cos(iMidAngle * Math.PI/180.0));
					vy = yc-(int)(vh/3.9 * Math.sin(iMidAngle * Math.PI/180.0));

					// For middle angles from 210 to 330 degrees, the ellipse axes used to place
					// this one label change by (t + 20) times the angle's cosine and sine, which
					// moves the label further down past the wall; both are restored after the
					// label is drawn.
					if(iMidAngle>=210 && iMidAngle<270)
					{
						vw += (int)((t+20)*Math.cos(iMidAngle * Math.PI/180.0));
						vh -= (int)((t+20)*Math.sin(iMidAngle * Math.PI/180.0));
					}
					else if(iMidAngle>=270 && iMidAngle<330)
					{
						vw += (int)((t+20)*Math.cos(iMidAngle * Math.PI/180.0));
						vh -= (int)((t+20)*Math.sin(iMidAngle * Math.PI/180.0));
					}

					// On the left half of the pie, middle angle 90 to 270, the text reads name
					// then value, otherwise value then name, so the value end faces the pie.
					String sDisplay = ((iMidAngle>=90) && (iMidAngle<270))?
										sXLabel[i]+" - "+sTemp:sTemp+" - "+sXLabel[i];
											
					showPieValues(g,sDisplay,
								xc + (int)(vw/1.9 * Math.cos(iMidAngle * Math.PI/180.0)),
								yc - (int)(vh/1.9 * Math.sin(iMidAngle * Math.PI/180.0)),
								iMidAngle,true);

					vw = oldVW;
					vh = oldVH;
				}
				else
				{
						// Without slice legends, the value sits just outside the ellipse at vw /
						// 1.9 and vh / 1.9 from the center, and for middle angles from 210 to 330
						// it moves t pixels further along the same direction to clear the wall.
						vx = xc+(int)(vw/1.9 * Math.cos(iMidAngle * Math.PI/180.0));
						vy = yc-(int)(vh/1.9 * Math.sin(iMidAngle * Math.PI/180.0));

						if(iMidAngle>=210 && iMidAngle<270)
						{
							vx += (int)(t * Math.cos(iMidAngle * Math.PI/180.0));
							vy -= (int)(t * Math.sin(iMidAngle * Math.PI/180.0));
						}
						else if(iMidAngle>=270 && iMidAngle<330)
						{
							vx += (int)(t * Math.cos(iMidAngle * Math.PI/180.0));
							vy -= (int)(t * Math.sin(iMidAngle * Math.PI/180.0));
						}
						
						String sTemp=null;
						if (!bAsPercent)
							sTemp=dfValue.format(dValue);
						else
							sTemp=String.valueOf(dfValue.format(Math.abs(dValue/dSum)*100)).concat("%");

						showPieValues(g,sTemp,vx,vy,iMidAngle,true);
				}
			}
		}
		
		if(bTitle)
		{
			int titleWidth=fmTitle.stringWidth(sTitle)+5;
			// The title is centered across all of r, since the pie has no ruler column.
			Rectangle rTitle=new Rectangle(r.x+(r.width-titleWidth)/2,
										   r.y+3,titleWidth,fmTitle.getHeight());
										   
			ESLStaticFuncs.showMessage(g,rTitle,fTitle.GetForeground(),fTitle.GetBackground(),
									fTitle.getFont(),sTitle,64,
									fTitle.GetUnderline(),fTitle.GetStrikeout(),false,false);
		}

		if(!bShowLegend)
		{
			g.dispose();
			return;
		}
		
		// Display chart shows the legend data
		if(!bShowLegendWithPieSlices)
		{
			// The side legend lists items, not series, using the palette colors and the item
			// labels.
			g.setFont(fLegend.getFont());
			g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
			g.fillRect(x+w+5,Top,Right-10,10+nOfItems*fmLegend.getHeight());
			g.setColor(cOutline);
			g.drawRect(x+w+5,Top,Right-10,10+nOfItems*fmLegend.getHeight());
			
			for(int j=0;j<nOfItems;j++)
			{
				g.setColor(cItemColor[j]);
				g.fillRect(x+w+10,Top+((j+1)*fmLegend.getHeight())-(fmLegend.getHeight()/2),
									20,fmLegend.getHeight()/2);
				g.setColor(cOutline);
				g.drawRect(x+w+10,Top+((j+1)*fmLegend.getHeight())-(fmLegend.getHeight()/2),
									20,fmLegend.getHeight()/2);

				g.setColor(fLegend.GetForeground());
				g.drawString(sXLabel[j],x+w+35,Top+(j+1)*fmLegend.getHeight());
			}
		}
		g.dispose();
	}

	// Places the value label next to the given point, depending on the quadrant of the slice
	private void showPieValues(Graphics g,String s,int vx,int vy,int iMidAngle,boolean bVisible)
	{
		// The label box is the text width plus 6 and the line height plus 1. Because AWT angles
		// run counter-clockwise from 3 o'clock and y grows downward, the box lies above and right
		// of the point below 90 degrees, above and left up to 180, below and left up to 270, and
		// below and right beyond, so it extends away from the center.
		Rectangle r=new Rectangle(0,0,0,0);
		r.width=fmValue.stringWidth(s)+6;
		r.height=fmValue.getHeight()+1;
		
		int iAlignment=1;

		if(iMidAngle < 90)
		{
			iAlignment=1;
			r.x=vx;
			r.y=vy-r.height;
		}

		if(iMidAngle >= 90 && iMidAngle < 180)
		{
			iAlignment=2;
			r.x=vx-r.width;
			r.y=vy-r.height;
		}

		if(iMidAngle >= 180 && iMidAngle < 270)
		{
			iAlignment=2;
			r.x=vx-r.width;
			r.y=vy;
		}
		
		if(iMidAngle >= 270)
		{
			iAlignment=1;
			r.x=vx;
			r.y=vy;
		}
		iAlignment=64;
		ESLStaticFuncs.showMessage(g,r,fValue.GetForeground(),fValue.GetBackground(),
									fValue.getFont(),s,iAlignment,
									fValue.GetUnderline(),fValue.GetStrikeout(),false,false);
	}

	// Draws a filled, outlined bar; a negative height grows upwards
	public void drawBar(int x,int _y,int w,int _h,Color cInside,Graphics g)
	{
		// A negative height is flipped so the rectangle ends at _y: x 10, _y 120, w 8, _h -20
		// fills x 10 to 18 and y 100 to 120. The outline uses the same w and h, and AWT's drawRect
		// covers w + 1 by h + 1 pixels.
		int y=_y,h=_h;
		if(h<0){y+=h;h=-h;}
		
		g.setColor(cInside);
		g.fillRect(x,y,w,h);

		g.setColor(cOutline);
		g.drawRect(x,y,w,h);
	}

	/**
	 * Replaces the component used for createImage and as the image observer; importChartInfo also
	 * sets it from the chart info.
	 */
	public void attachTo(Component cRender)
	{
		this.cRender=cRender;
	}
	
	/**
	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method is to read in the Chart properties
	 *</UL>
	 *</I>
	 */
	public void importChartInfo(ChartInfo ci)
	{
		// The fonts are replaced first and initFontMetrics runs straight after, so the metrics
		// match the new fonts before anything is drawn.
		fCaption=ci.getCaptionFont();
		fRuler=ci.getRulerFont();
		fValue=ci.getValueFont();
		fLegend=ci.getLegendFont();
		fTitle=ci.getTitleFont();
		initFontMetrics();
		dfRuler=new DecimalFormat(ci.getRulerFormat());
		dfValue=new DecimalFormat(ci.getValueFormat());
		// The info's item count sizes sSeries and cSeriesColor, which this class indexes per
		// series, so each item of the info becomes a series of the chart.
		int n=ci.getItemCount();
		sSeries=new String[n];
		cSeriesColor=new Color[n];
		for(int i=0;i<n;i++)
		{
			sSeries[i]=ci.getItemName(i);cSeriesColor[i]=ci.getItemColor(i);
		}
		sXCaption=ci.getXCaption();sYCaption=ci.getYCaption();sTitle=ci.getTitle();
		// Ink becomes the outline color, border the outer background, and paper the plot
		// background.
		cOutline=ci.getInkColor();cBkColor=ci.getBorderColor();
		cGridColor=ci.getGridColor();cChartBkColor=ci.getPaperColor();
		cRender=ci.getComponent();
		bCaptions=ci.getCaptionVis();
		bShowLegend=ci.getLegendVis();
		bShowLegendWithPieSlices=ci.getLegendVisWithPieSlices();
		bTitle=ci.getTitleVis();
		bShowValues=ci.getValuesVis();
		// One visibility flag drives the gridlines in both directions.
		bXGridLines=ci.getGridVis();
		bYGridLines=ci.getGridVis();
		bAsPercent=ci.asPercent();
		bHorzText=ci.showTextHorz();
		bVertTextForX=ci.showXTextVert();
		// drawAreaChart reads AllData at this index, so it must stay below the series count that
		// setChartData produces.
		pieDatasource = ci.getPieSource();
	}
	
	/**
	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method validates the data ie.Checks whether Chart Descripto is filled with values or not
	 *<LI> Builds the Vector ( "AllData"  elements)  of double Values
	 *</UL>
	 *</I>
	 */
	public void setChartData(Hashtable htData) throws Exception
	{
		// The data and both counts are cleared first, so if anything below throws, nOfItems stays
		// 0 and the draw methods show the no-data message.
		AllData.removeAllElements();
		AllData.trimToSize();
		nOfSeries=0;nOfItems=0;
		double dValues[]=null;
		int n=(sSeries==null)?0:sSeries.length;
		// The vector stored under "XAXIS" supplies the item labels through toString, and its size
		// becomes nOfItems.
		Vector vX=(Vector)htData.get("XAXIS");
		if(vX==null)
			throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS);
		else
		{
			sXLabel=new String[vX.size()];
			for(int i=0;i<vX.size();i++)
				sXLabel[i]=vX.elementAt(i).toString();
		}
		
		// Series names must already be set, because each series' values are looked up in htData
		// under its name.
		if (sSeries == null) 
			throw new RuntimeException(GlobalResources.ERW_NULL_SERIES_IN_CHARTDESCRIPTOR);
		if (sSeries.length==0)
			throw new RuntimeException(GlobalResources.ERW_NO_SERIES_IN_CHARTDESCRIPTOR);
			
		for(int j=0;j<sSeries.length;j++)
		{
			Vector vY=(Vector)htData.get(sSeries[j]);
			if(vY==null)
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS+sSeries[j]+"\n");
			dValues=new double[vY.size()];
			
			for(int i=0;i<vY.size();i++)
			{
				try
				{
					// A null or blank entry counts as 0.0; other text goes through Double.valueOf,
					// so "12.5" parses but "12,5" fails.
					if(vY.elementAt(i)==null)
						dValues[i]=0.0;
					else if(vY.elementAt(i).toString().trim().equals(""))
						dValues[i]=0.0;
					else
						dValues[i]=Double.valueOf((vY.elementAt(i).toString())).doubleValue();
				}
				catch(Exception ex)
				{
					// A parse failure is rethrown as a RuntimeException with a fixed resource
					// message, which does not carry the failing text or its position.
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR);
				}
			}
			AllData.addElement(dValues);
		}
		// nOfItems is the X label count, not a series length; a series of another length is stored
		// as it is, and the draw methods' length checks reject it when drawing.
		nOfSeries=AllData.size();nOfItems=vX.size();
	}	
}
