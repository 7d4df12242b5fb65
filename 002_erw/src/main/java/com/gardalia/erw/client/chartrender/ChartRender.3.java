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
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

public class ChartRender
{
    ESLFont fCaption = new ESLFont("Helvetica", 3, 20);
    ESLFont fRuler = new ESLFont("TimesRoman", 2, 12);
    ESLFont fValue = new ESLFont("TimesRoman", 2, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", 3, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", 1, 12);
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);
    FontMetrics fmCaption = null;
    FontMetrics fmRuler = null;
    FontMetrics fmValue = null;
    FontMetrics fmTitle = null;
    FontMetrics fmLegend = null;
    Color cGridColor = Color.lightGray;
    Color cOutline = Color.black;
    Color cChartBkColor = new Color(255, 255, 224);
    Color cBkColor = Color.white;

    Color[] cSeriesColor = null;

    Component cRender = (Component) null;
    String sXCaption = "Months",
            sYCaption = "Volume",
            sXLabel[] = null,
            sTitle = "ECS - Sales For 1997",
            sSeries[] = null;
    boolean bXGridLines = true,
            bShowLegend = true,
            bShowValues = true,
            bTitle = true,
            bCaptions = true,
            bHorzText = false,
            bVertTextForX = false;

    //Vector containing of data of all the series
    Vector AllData = new Vector(0);
    int nOfItems = 0, nOfSeries = 1;
    int sizeOfLabel = 20;

    /* Draws a HorzComparison histogram */
    public void drawHorzComparisonHistogram(Graphics gr, Rectangle r)
    {
        // An empty chart returns before any division by nOfItems.
        if (nOfItems <= 0)
        {
            showNoDataMsg(gr, r);
            return;
        }

        setMaxLabelSize();
        //Draw on a copy of the graphics so the caller's clip stays unchanged
        Graphics g = gr.create ();
        g.clipRect(r.x, r.y, r.width, r.height);
        boolean foundAxis = false;
        int bevelDegreeAngle = 0;

        double XScale = 0.0;
        // Top is the first row below the title, or 5 pixels down when there is no title.
        int x = 0, y = 0, h = 0, w = 0, XAxis = 0, YAxis = 0, Top = r.y + ((bTitle) ? (int)fmTitle.getHeight() + 5 : 5);
        if (bShowLegend)
        {
            // When the legend is shown, sSeries needs at least nOfSeries names. The legend column
            // is the widest name plus 45 pixels, which leaves room for the 20-pixel swatch and the
            // gaps.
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

        y = ((bCaptions) ? (int)fmCaption.getHeight() + (int)fmRuler.getHeight() + 5 : (int)fmRuler.getHeight() + 5);
        h = (int)r.height - ((bTitle) ? (int)fmTitle.getHeight() + 5 : 5) - 3;


        //Get Max point (power of 10) which will be XScale multiplier and find first displayable maximum value
        int iTEMP;
        // The step is the power of ten of the larger magnitude. For example, a maximum of 850 with
        // minimum 0 gives iTEMP 2, XScale 100 and 9 divisions.
        if (dMaxValue > -dMinValue)
            iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
        else
            iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

        XScale = Math.pow(10, iTEMP);

        // dMAX rounds past the largest value by one step, and dMIN rounds toward zero and then one
        // step further for negatives, so both are multiples of XScale. Both are clamped so the
        // range always contains 0. For example, with XScale 100, a minimum of -230 gives -300 and
        // a maximum of 850 gives 900.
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
        w = r.width - Right -(x - r.x);

        x += (bCaptions) ? (int)fmCaption.getHeight() : 0;
        w -= (bCaptions) ? (int)fmCaption.getHeight() : 0;

        // Only non-negative data gets an extra ruler-height margin on the left.
        if (dMinValue >= 0)
        {
            x += (int)fmRuler.getHeight();
            w -= (int)fmRuler.getHeight();
        }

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

        //increase scale in order for markers not to overlap
        while (((int)fmRuler.getHeight() * (nTotalDivisions + 1)) > ((int)h - y))
        {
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

        // Zero data makes the log in the scale step negative infinity, so XScale becomes 0 and the
        // division count 0; a fixed range of six unit steps from -3 to 3 replaces it.
        if (nTotalDivisions == 0) //In this case values are 0
        {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            XScale = 1;
        }

        //Resize h, and w, so Horz divisions are in integeres
        while (((int)(h - y) % nOfItems) != 0)
            ++y;

        // This shifts the left edge right until the width is a whole multiple of the divisions.
        // For example, a width of 455 with 9 divisions becomes 450, so every tick is 50 pixels.
        while ((w % nTotalDivisions) != 0)
        {
            ++x;
            --w;
        }

        //BAR Width for each series
        int iWidthOfBar = (int)((h - y) / nOfItems);
        // Each band leaves 1.5 bar thicknesses of gap around the series bars. For example, a
        // 40-pixel band with 2 series gives bars 11 pixels thick.
        int iWidthOfEach = (int)(((float)iWidthOfBar / (float)(nOfSeries + 1.5)));

        int iDivSize = w / nTotalDivisions;
        //Draw the Surface area for the chart
        g.setColor(cBkColor);
        g.fillRect(r.x, r.y, r.width, r.height);

        g.setColor(cChartBkColor);
        g.fillRect(x, Top, w, (int)(h - y));

        g.drawLine(x, Top + (int)(h - y), x + w, Top + (int)(h - y)); //Horz Line
        g.drawLine(x, Top + (int)(h - y), x, Top); //Vert Line

        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

        g.setColor(cOutline);
        g.drawLine(x, Top + (int)(h - y), x + w, Top + (int)(h - y)); //Horz Line

        double dTEMP = dMIN;
        for (int i = 0; i < nTotalDivisions + 1; i++)
        {
            sTEMP = dfRuler.format(dTEMP);

            if (bXGridLines)
            {
                g.setColor(cGridColor);
                ESLStaticFuncs.DDALine(g, x + i * (w / nTotalDivisions), Top + (int)(h - y), x + i * (w / nTotalDivisions), Top, 1);
                ESLStaticFuncs.DDALine(g, x + i * (w / nTotalDivisions), Top + (int)(h - y), x + i * (w / nTotalDivisions), Top + (int)(h - y), 1);
            }

            int x1 = x + i * iDivSize;
            int w1 = (int)fmRuler.stringWidth(sTEMP) + 10;
            Rectangle rRuler = new Rectangle(x1, Top + (int)(h - y) + (int)fmRuler.getHeight()/2, w1, (int)fmRuler.getHeight());

            if (bVertTextForX)
            {
                Image img = ES380(fRuler, fmRuler, sTEMP, false);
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
            g.drawLine(x + i * iDivSize, Top + (int)(h - y), x + i * iDivSize, Top + (int)(h - y) + 3);
            // YAxis is the pixel column of value 0 and is set at the first tick that is not
            // negative. When the summed steps miss zero exactly, it is scaled from the previous
            // tick instead.
            if (dTEMP >= 0 && !foundAxis)
            {
                foundAxis = true;
                if (dTEMP == 0)
                    YAxis = x + i * (int)(w / nTotalDivisions);
                else
                    YAxis = x + (int)(((i - 1) * (w / nTotalDivisions)) + ((dTEMP + XScale) / XScale) * (w / nTotalDivisions));
            }
            dTEMP += XScale;
        }

        g.setColor(cOutline);
        g.drawLine(YAxis, Top + (int)(h - y), YAxis, Top); //Vert Line to separate 0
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
            Rectangle rTitle = new Rectangle((int)x1, r.y + 3, w1, (int)fmTitle.getHeight());
            ESLStaticFuncs.showMessage(g, rTitle, fTitle.GetForeground(), fTitle.GetBackground(), fTitle.getFont(), sTitle, 64, fTitle.GetUnderline(), fTitle.GetStrikeout(), false, false);
        }

        //Draw the captions
        if (bCaptions)
        {
            int iMoveLower = 2;
            int w1 = fmTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;
            //Center the Label
            Rectangle rCaption = new Rectangle((int)x1, (int)fmRuler.getHeight() + iMoveLower + Top + (int)(h - y) + 1, w1, (int)fmCaption.getHeight());
            ESLStaticFuncs.showMessage(g, rCaption, fCaption.GetForeground(), fCaption.GetBackground(), fCaption.getFont(), sYCaption, 64, fCaption.GetUnderline(), fCaption.GetStrikeout(), false, false);

            Image img = ES380(fCaption, fmCaption, sXCaption, false);
            if (fCaption == (ESLFont)null)
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);

            int imgh = img.getHeight(cRender);
            g.drawImage(img, r.x + 3, Top + (h - imgh) / 2, cRender);
        }

        Point p = new Point(0, 0);
        for (int j = nOfSeries - 1; j >= 0; j--)
        {
            dEXTRACT = (double[])AllData.elementAt(j);
            for (int i = 0; i < nOfItems; i++)
            {
                // The bar length in pixels is value / XScale * division width. For example, 425
                // with XScale 100 and 50-pixel divisions gives 212.
                int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions)); //get the x size of the bar
                // Negative bars start left of the zero axis so they grow leftward from it.
                if (iValue > 0)
                    p.x = YAxis;
                else
                    p.x = YAxis + iValue;
                // Item 0 sits in the lowest band, and each series is offset by (j + 0.75) bar
                // thicknesses inside it.
                p.y = (int)(Top + (nOfItems - i - 1) * iWidthOfBar + (j + 0.75) * iWidthOfEach);

                if (iValue >= 0)
                {
                    g.getClipBounds();
                    ES141(p.x, p.y, (iValue), iWidthOfEach, cSeriesColor[j], g);
                }
                else
                {
                    ES141(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g);
                }
            }
        }

        //Draw the Xlabel
        for (int i = 0; i < nOfItems; i++)
        {
            g.setColor(cOutline);
            g.drawLine(YAxis, Top + i * (iWidthOfBar), YAxis - 3, Top + i * (iWidthOfBar)); //separator lines
            int iLabelWidth = (int)fmRuler.stringWidth(sXLabel[i]) + 5;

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
                Image img = ES380(fRuler, fmRuler, sXLabel[i], false);

                if (fRuler.getBackground() == null)
                    img = ESLStaticFuncs.makeColorTransparent(img, cBkColor);

                img.getHeight(cRender);
                // The label is shifted up by half its string width so it centres in its band.
                g.drawImage(img, YAxis - (int)fmRuler.getHeight() - 5, Top + (nOfItems - i - 1) * iWidthOfBar + iWidthOfBar / 2 - fmRuler.stringWidth(sXLabel[i]) / 2, cRender);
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
                    // Indices run backwards so value labels line up with the bottom-up bar order.
                    int iValue = (int)(dEXTRACT[nOfItems - i - 1] / XScale * (w / nTotalDivisions)); //get the x size of the bar
                    sTEMP = dfValue.format(dEXTRACT[nOfItems - i - 1]);

                    if (iValue >= 0)
                        p.x = (int)YAxis + iValue + 5;
                    else
                        p.x = (int)YAxis + iValue - ((int)fmValue.stringWidth(sTEMP)) - 5;
                    // i * (h - y) / nOfItems equals i * iWidthOfBar, because the height was made
                    // divisible by nOfItems.
                    p.y = (int)(Top + i * (h - y) / nOfItems + (j + 0.75) * iWidthOfEach - fmValue.getHeight() / 2);
                    Rectangle rValue = new Rectangle(p.x, p.y + iWidthOfEach / 2, (int)fmValue.stringWidth(sTEMP) + 10, (int)fmValue.getHeight());
                    ESLStaticFuncs.showMessage(g, rValue, fValue.GetForeground(), fValue.GetBackground(), fValue.getFont(), sTEMP, 64, fValue.GetUnderline(), fValue.GetStrikeout(), false, false);
                }
            }
        }

        // The legend is drawn last, so hiding it simply ends the drawing here.
        if (!bShowLegend)
            return;

        g.setFont(fLegend.getFont());
        //Draw Legend
        g.setColor(fLegend.GetBackground() != (Color)null ? fLegend.GetBackground() : Color.white);
        // The legend box fills the reserved right column, less 15 pixels. Swatches sit 7 pixels in
        // and names sit 29 pixels in, one legend line per series.
        g.fillRect(x + w + 2, Top, Right - 15, 10 + nOfSeries * (int)fmLegend.getHeight());
        g.setColor(cOutline);
        g.drawRect(x + w + 2, Top, Right - 15, 10 + nOfSeries * (int)fmLegend.getHeight());

        for (int j = 0; j < nOfSeries; j++)
        {
            g.setColor(cSeriesColor[j]);
            g.fillRect(x + w + 7,
                       Top + (1 + j) * (int)fmLegend.getHeight() -
                       (int)fmLegend.getHeight() / 2, 20,
                       (int)fmLegend.getHeight() / 2);

            g.setColor(cOutline);
            g.drawRect(x + w + 7,
                       Top + (1 + j) * (int)fmLegend.getHeight() -
                       (int)fmLegend.getHeight() / 2, 20, (int)fmLegend.getHeight() / 2);

            g.setColor(fLegend.GetForeground());

            g.drawString(sSeries[j], x + w + 29, Top + (1 + j) * (int)fmLegend.getHeight());
        }
    }

}
