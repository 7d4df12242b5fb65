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

public class ChartRender {
    // ESLFonts to Render The Chart
    ESLFont fCaption = new ESLFont("Helvetica", 3, 20);
    ESLFont fRuler = new ESLFont("TimesRoman", 2, 12);
    ESLFont fValue = new ESLFont("TimesRoman", 2, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", 3, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", 1, 12);

    // Number formats to control the number of decimals.
    String sdfRuler = "##0.#";
    String sdfValue = "##0.#";
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);

    // Fonts Metrics in Order
    FontMetrics fmCaption = null;
    FontMetrics fmRuler = null;
    FontMetrics fmValue = null;
    FontMetrics fmTitle = null;
    FontMetrics fmLegend = null;

    // Colors to Render With
    Color cGridColor = Color.lightGray;
    Color cOutline = Color.black;
    Color cChartBkColor = new Color(255, 255, 224);
    Color cBkColor = Color.white;
    Color cSeriesColor[] = null;

    // The Component To Render Out To
    Component cRender = null;

    // Chart Objects To Render
    String sXUnit = null;
    String sYUnit = null;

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
    boolean bAsPercent = false;
    boolean bCaptions = true;
    boolean bHorzText = false;
    boolean bVertTextForX = false;
    boolean bShowLegendWithPieSlices = true;
    boolean isInside[] = null;

    Vector AllData = new Vector(0);
    int nOfItems = 0;
    int iSpaceAboveMax = 10;
    int nOfSeries = 1;
    int pieDatasource = 0;
    int sizeOfLabel = 20;

    /**
     * Constructor for the Chart Render Object.
     *
     * @param c java.awt.Component The render component you would like to render
     * the chart to.
     */
    public ChartRender(Component c) {
        cRender = c;
        // Value labels are drawn as white text on black.
        fValue.SetBackground(Color.black);
        fValue.SetForeground(Color.white);
    }

    /**
     * Inits some Sample data.  Can be used to test the charts.
     */
    public void initSampleData() {
        nOfItems = 8;
        double dItemData1[] = new double[nOfItems]; // Initialize First Series
        double dItemData2[] = new double[nOfItems];  // SecondSeries
        double dItemData3[] = new double[nOfItems];  // Third series
        boolean inside[] = new boolean[nOfItems]; // Inside Donuts
        for (int i = 0; i < nOfItems; i++) {
            // The first two series fall in -25 to 25 and the third in -50 to 50, so the sample
            // chart always spans both signs.
            dItemData1[i] = Math.random() * 50 - 25;
            dItemData2[i] = Math.random() * 50 - 25;
            dItemData3[i] = Math.random() * 100 - 50;
        }
        AllData.addElement(dItemData1);
        AllData.addElement(dItemData2);
        AllData.addElement(dItemData3);
        nOfSeries = AllData.size();

        Color cTEMP[] = {new Color(0, 150, 0), new Color(150, 0, 0), new Color(0, 0, 150)};
        Color pointColors[] = new Color[nOfItems];
        for (int i = 0; i < nOfItems; i++) {
            inside[i] = true;
            pointColors[i] = new Color((int) (Math.random() * 100 + 150), (int) (Math.random() * 100 + 150), (int) (Math.random() * 100 + 150));
        }
        isInside = inside;
        cSeriesColor = cTEMP;
        String sTEMP[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug"};
        sXLabel = sTEMP;
        String sTEMP2[] = {"fasd Stuff", "qwe Stuff", "qwe Stuff"};
        sSeries = sTEMP2;
    }

    /**
     * Initizliez the font metrics, used to render the chart.
     */
    public void initFontMetrics() {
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
        // Draws nested diamonds with half-widths 0 to Thickness - 1, so a thickness of 4 gives a
        // filled diamond 7 pixels across.
        for (int size = 0; size < Thickness; size++) {
            g.drawLine(p.x - size, p.y, p.x, p.y - size);
            g.drawLine(p.x, p.y - size, p.x + size, p.y);
            g.drawLine(p.x + size, p.y, p.x, p.y + size);
            g.drawLine(p.x, p.y + size, p.x - size, p.y);
        }
    }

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
        // Adds padding of 5 pixels in width and 1 in height around the text before the image is
        // rotated.
        int w = fm.stringWidth(s) + 5;
        int h = fm.getHeight() + 1;
        Image img = cRender.createImage(w, h);
        Color clr;
        if (f.getBackground() == null) {
            clr = isBackTransparent ? cChartBkColor : cBkColor;
        } else {
            clr = f.getBackground();
        }
        Graphics g = img.getGraphics();
        Rectangle r = new Rectangle(0, 0, w, h);
        ESLStaticFuncs.showMessage(g, r, f.GetForeground(), clr, f.getFont(), s, 64, f.GetUnderline(), f.GetStrikeout(), false, false);
        img = ESLImageLoader.RotateImageLeft(img, cRender);
        return img;

    }

    private void setMaxLabelSize() {
        // Only measures labels when sizeOfLabel is -1. The default of 20 skips this.
        if (bHorzText && sizeOfLabel == -1) {
            int maxSize = -1;
            for (int i = 0; i < nOfItems; i++) {
                if (fmRuler.stringWidth(sXLabel[i]) > maxSize) {
                    maxSize = fmRuler.stringWidth(sXLabel[i]);
                }
            }
            sizeOfLabel = maxSize;
        }
    } // end of SetMaxLabelSize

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

	public void paintChart(Graphics gr, Rectangle r) {
        // paintChart requires initFontMetrics to have run first, since every layout step reads the
        // fm fields. With no items, only the grey "No data found" box is drawn.
        if (this.nOfItems <= 0) {
            showNoDataMsg(gr, r);
            return;
        }
        
        // Works on a copy of the Graphics, so the clip and font set below do not carry over to the
        // caller's Graphics.
        Graphics g = gr.create();
        g.clipRect(r.x, r.y, r.width, r.height);

        boolean foundAxis = false;
        int XAxis = 0; // Position Of the X-Axis
        int YAxis = 0; // Position Of the Y-Axis
        double YScale = 0; // Scale Size

        int x, w, h, y;
        // Top is the upper edge of the plot. It sits below the title line when a title is shown.
        int Top = r.y + (bTitle ? fmTitle.getHeight() + 5 : 5);
        // Calculate The Maximum Width for the legend
        if (bShowLegend) {
            // Reading sSeries[0] means the legend needs at least one series name.
            x = fmLegend.stringWidth(sSeries[0]);
            for (int j = 0; j < nOfSeries; j++) {
                int w1 = fmLegend.stringWidth(sSeries[j]);
                if (w1 > x) {
                    x = w1;
                }
            }
            // The legend column is the widest series name plus 45 pixels for the box border, the
            // sample line and the marker.
            x += 45; // Add Border and Line
        } else {
            x = 25;
        } // Add Some Room After the Chart.
        int Right = x;
        w = r.width - Right; //Set Width To Everything Besides Static

        // Caluate The Maximum  Range of Data.
        double dEXTRACT[] = new double[nOfItems];
        // Max and min start from the first value of the first series, so at least one series must
        // be present.
        double dMaxValue = ((double[]) AllData.firstElement())[0];
        double dMinValue = ((double[]) AllData.firstElement())[0];
        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            // Every series must hold exactly nOfItems values. Otherwise painting stops with an
            // exception naming the 1-based series number.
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
            // With no negative values the X axis lies at the bottom, so one ruler line height is
            // reserved below the plot for the item labels.
            y = fmRuler.getHeight() + (bCaptions ? fmCaption.getHeight() + 5 : 5);
        } else {
            y = (bCaptions ? fmCaption.getHeight() + 5 : 5);
        } //- Space For Top Stuff
        // Initial Height Based On Window
        h = r.height - (bTitle ? fmTitle.getHeight() + 5 : 5) - 3;
        int iTEMP;
        if (dMaxValue > -dMinValue) {
            // Takes the power of ten of the larger magnitude as the first grid step. For max 37
            // and min -12, log10(37) is 1.57, so the step is 10.
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        YScale = Math.pow(10, iTEMP);
        // Rounds the top up past the maximum and the bottom down past the minimum. For 37 and -12
        // with step 10, dMAX is 40 and dMIN is -10 - 10 = -20, which gives 6 divisions.
        double dMAX = (int) (dMaxValue / YScale) * YScale + YScale;
        // dMAX is clamped to at least 0 and dMIN to at most 0, so zero always lies on the scale
        // and the X-axis search below always finds a row.
        if (dMAX < 0) {
            dMAX = 0;
        }
        double dMIN = (int) (dMinValue / YScale) * YScale;
        if (dMinValue < 0) {
            dMIN -= YScale;
        }
        if (dMIN > 0) {
            dMIN = 0;
        }
        int nTotalDivisions = (int) ((dMAX - dMIN) / YScale);

        //------------------- Calculate the widest ruler
        String sTEMP = null;
        if (dMAX > -dMIN) {
            // When the maximum dominates, -dMAX is formatted so the minus sign is counted. This
            // gives the widest possible ruler label for sizing the left margin.
            sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        }
        x = fmRuler.stringWidth(sTEMP) + r.x + 10;
        w -= fmRuler.stringWidth(sTEMP) + 10;

        // Set Initial Placement For Chart
        x += (bCaptions ? fmCaption.getHeight() : 0);
        w -= (bCaptions ? fmCaption.getHeight() : 0); // Caption Space Around Chart

        // Draw Rulers
        double dTEMP;
        // Fit The Chart
        int OldTotal = 0;
        if (h < 0) {
            h = 0;
        }
        if (y < 0) {
            y = 0;
        }

        // Coarsens the step until one ruler label per grid line fits in the plot height. An even
        // count doubles the step and an odd count multiplies it by 2.5. For 37 and -12, step 10
        // with 6 divisions becomes step 20 with 3 divisions (-20 to 40), and then step 50.
        while (fmRuler.getHeight() * (nTotalDivisions + 1) > (h - y)) {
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
        // Falls back to six unit steps from -3 to 3 when the range collapses to no divisions.
        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            YScale = 1;
        }

        // Adjust Width and Height
        while ((h - y) % nTotalDivisions != 0) {
            // Grows the reserved space until the plot height divides evenly by the division count.
            // The gridlines use i * (h - y) / n and the labels use i * ((h - y) / n), and the two
            // agree only when the division is exact.
            ++y;
        }
        // Trims the plot width until it divides evenly into nOfItems - 1 gaps, moving x right by
        // the same amount so the right edge stays fixed.
        while (w % (nOfItems - 1) != 0) {
            --w;
            ++x;
        }
        // Points sit on gap boundaries, so the first item is on the Y axis and the last is on the
        // right edge of the plot.
        int iWidthOfBar = w / (nOfItems - 1);

        g.setFont(fRuler.getFont());
        g.setColor(cBkColor);
        g.fillRect(r.x, r.y, r.width, r.height); // Fill Entire Background
        g.setColor(cChartBkColor);
        g.fillRect(x, Top, w, h - y); // Fill Chart Background

        // Outline Main Area
        g.setColor(cOutline);
        g.drawLine(x, Top, x, Top + h - y);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        // Draw VERTICAL Rulers
        dTEMP = dMAX; // "Y=(H/T)*(MAX-y)+B"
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
            Rectangle rRuler = new Rectangle(x1 - 5, Top + (i * ((h - y) / nTotalDivisions)) - fmRuler.getHeight() / 2, w1, fmRuler.getHeight());
            ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(),
                    sTEMP, 64, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);

            // Draw Marks On Line
            g.setColor(cOutline);
            g.drawLine(x - 3, Top + i * (h - y) / (nTotalDivisions), x, Top + i * (h - y) / (nTotalDivisions));

            // Keep Track Of X-Axis
            if (dTEMP <= 0 && !foundAxis) {
                // The X axis goes on the first ruler row whose value is zero or below. If that
                // value is not exactly zero, the zero line is interpolated from the previous,
                // positive row down by (previous value / step) rows.
                foundAxis = true;
                if (dTEMP == 0) {
                    XAxis = (Top + i * ((h - y) / nTotalDivisions));
                } else {
                    // dTEMP + YScale is the previous row's value, which is still above zero.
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
                g.setColor(cGridColor);

                ESLStaticFuncs.DDALine(g, x + i * iWidthOfBar, Top + 1, x + i * iWidthOfBar, Top + h - y - 1, 1);
            }
            // Draw marks on X-Axis
            g.setColor(cOutline);
            g.drawLine(x + i * iWidthOfBar, XAxis, x + i * iWidthOfBar, XAxis + 3);

            // Initialize Center Position
            int iMoveCenter = fmRuler.stringWidth(sXLabel[i]);

            // Draw Ruler Labels HORIZONTAL
            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 5, iWidthOfBar, fmRuler.getHeight());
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
                g.drawImage(img, rRuler.x - fmRuler.getHeight() / 2, rRuler.y, cRender);
            } else {
                rRuler.x -= fmRuler.stringWidth(sXLabel[i]);
                ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(),
                        fRuler.getFont(), sXLabel[i], 64, fRuler.GetUnderline(),
                        fRuler.GetStrikeout(), false, false);
            }
        }// Many Ruler Labels


        // Handle Title
        if (bTitle) {
            int w1 = fmTitle.stringWidth(sTitle) + 5;
            // The title is centred over the plot area, not over the whole rectangle.
            int x1 = x + (w - w1) / 2;
            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fmTitle.getHeight());
            ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle,
                    64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
        }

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
        // cSeriesColor needs one entry per series.
        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);
            for (int i = 0; i < nOfItems; i++) {
                g.setColor(cSeriesColor[j]);
                // Draw Lines
                int iValue = (int) (dEXTRACT[i] / YScale * ((h - y) / nTotalDivisions));
                // LastPoint is shared across series. Skipping i == 0 keeps the last point of one
                // series from being joined to the first point of the next.
                if (i > 0) {
                    g.drawLine(LastPoint.x, LastPoint.y, x + i * iWidthOfBar, XAxis - iValue);
                }
                LastPoint.x = x + i * iWidthOfBar;
                LastPoint.y = (XAxis - iValue);
                // Draw Markers
                drawMarker(g, LastPoint, 4);

                // Draw Value Strings
                if (bShowValues == true) {
                    sTEMP = dfValue.format(dEXTRACT[i]);
                    Rectangle rValue = new Rectangle(LastPoint.x + 7, LastPoint.y - fmValue.getDescent(),
                            fmValue.stringWidth(sTEMP) + 10, fmValue.getHeight());
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(),
                            sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                }
            }
        }

        // Draw Legend Data
        if (bShowLegend == false) {
            return;
        } //if
        g.setFont(fLegend.getFont());
        g.setColor((fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white));
        // The legend box is 10 pixels plus one line per series, and it is placed 5 pixels right of
        // the plot.
        g.fillRect(x + w + 5, Top, Right - 10, (10 + nOfSeries * fmLegend.getHeight()));
        // Draw Line Legend
        g.setColor(cOutline);
        g.drawRect(x + w + 5, Top, Right - 10, (10 + nOfSeries * fmLegend.getHeight()));
        for (int j = 0; j < nOfSeries; j++) {
            g.setColor(cSeriesColor[j]);
            // The sample line and marker sit a quarter line above each entry's text baseline.
            g.drawLine(x + w + 10, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4,
                    x + w + 30, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4);
            drawMarker(g, new Point(x + w + 20, Top + (j + 1) * fmLegend.getHeight() - fmLegend.getHeight() / 4), 5);
            // Draw LEGEND STRING
            g.setColor(fLegend.GetForeground());
            g.drawString(sSeries[j], x + w + 35, Top + (j + 1) * fmLegend.getHeight());
        }
        g.dispose();
    }// END OF PAINT

}
