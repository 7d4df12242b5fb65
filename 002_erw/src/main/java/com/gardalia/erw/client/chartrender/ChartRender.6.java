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

public class ChartRender {
    ESLFont fCaption = new ESLFont("Helvetica", Font.BOLD | Font.ITALIC, 20);
    ESLFont fRuler = new ESLFont("TimesRoman", Font.ITALIC, 12);
    ESLFont fValue = new ESLFont("TimesRoman", Font.ITALIC, 12);
    ESLFont fTitle = new ESLFont("TimesRoman", Font.BOLD | Font.ITALIC, 36);
    ESLFont fLegend = new ESLFont("TimesRoman", Font.BOLD, 12);
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
    DecimalFormat dfValue = new DecimalFormat(sdfValue);
    /**
     * These metrics start null and are dereferenced while drawing, so they must be assigned before
     * the chart is drawn.
     */
    FontMetrics fmCaption = null;
    FontMetrics fmRuler = null;
    FontMetrics fmValue = null;
    FontMetrics fmTitle = null;
    FontMetrics fmLegend = null;
    Color cGridColor = Color.lightGray;
    Color cOutline = Color.black;
    Color cChartBkColor = new Color(0xFF, 0xFF, 0xE0);
    Color cBkColor = Color.white;
    Color[] cSeriesColor = null;
    Component cRender = null;
    String sXCaption = "Months";
    String sYCaption = "Volume";
    String[] sXLabel = null;
    String sTitle = "ECS - Sales For 1997";
    String[] sSeries = null;
    boolean bXGridLines = true;
    boolean bYGridLines = true;
    boolean bShowLegend = true;
    boolean bShowValues = true;
    boolean bTitle = true;
    boolean bCaptions = true;
    boolean bVertTextForX = false;
    /**
     * Each element is a double[] for one series, indexed by item, and must have nOfItems entries.
     */
    Vector AllData = new Vector(0);
    int nOfItems = 0;
    int nOfSeries = 1;
    /**
     * For example, 90 degrees gives PI / 2.
     */
    public static double degreesToRadians(
            double degValue) {
        return ((degValue / 180) * Math.PI);
    }

    public void ES155(Graphics gr, Rectangle r) {
        double YScale = 0;
        int Top = 0;
        int Right = 0;
        int x, y, w, h;

        // With no items, only the message is drawn. AllData.elementAt(0) below would otherwise
        // fail.
        if (nOfItems <= 0) {
            showNoDataMsg(gr, r);
            return;
        }

        // Drawing goes to a copy so the clip, font and colour changes stay off the caller's
        // Graphics.
        Graphics g = gr.create();
        g.clipRect(r.x, r.y, r.width, r.height);

        boolean foundAxis = false;
        int XAxis = 0;
        int YAxis = 0;

        Top = r.y + (bTitle ? fmTitle.getHeight() + 5 : 5);

        if (bShowLegend) {
            // Requires at least nOfSeries series names. The legend column is the widest name plus
            // 45, which covers the 20-pixel swatch and its margins drawn below.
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
        double dMaxValue = ((double[]) AllData.elementAt(0))[0]; //Getting Max value for Y-axis
        double dMinValue = ((double[]) AllData.elementAt(0))[0];
        for (int i = 0; i < nOfItems; i++) {
            double dUp = 0;
            double dDown = 0;
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[]) AllData.elementAt(j);
                // Every series must supply exactly nOfItems values, otherwise drawing stops with
                // an exception.
                if (dEXTRACT.length != nOfItems) {
                    throw new RuntimeException(
                            GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
                                    + nOfItems + " "
                                    + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
                                    + (j + 1) + ", "
                                    + GlobalResources.ERW_ONLY + dEXTRACT.length
                                    + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
                }
                // Positive and non-positive values are summed separately because the bars stack up
                // and down from the axis. The scale must fit the stacked totals, not the single
                // values.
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
        // Reserve space below the plot for the caption. Add room for the x labels when there are
        // no negatives, since the axis is then the bottom edge.
        if (dMinValue >= 0) {
            y = fmRuler.getHeight() + fmCaption.getHeight();
        } else {
            y = fmCaption.getHeight();
        }

        // Height below the title margin. The plot itself uses h - y of it.
        h = r.height - (bTitle ? fmTitle.getHeight() + 5 : 5) - 3;
        int iTEMP;
        // The step is the power of ten of the larger absolute extreme. For example, with a max of
        // 4700 the exponent is 3 and YScale is 1000.
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        YScale = Math.pow(10.0, iTEMP);
        // Round the top up past the max by one whole step, even on an exact multiple. With max
        // 4700 and step 1000 this gives 5000; with max 5000 it gives 6000.
        double dMAX = (int) (dMaxValue / (YScale)) * (YScale) + (YScale);
        if (dMAX < 0) {
            dMAX = 0.0;
        }
        // The cast truncates toward zero, so a negative minimum needs one extra step below. A
        // minimum of -250 with step 1000 gives -1000.
        double dMIN = (int) (dMinValue / (YScale)) * (YScale);
        if (dMinValue < 0) {
            dMIN = dMIN - (YScale);
        }
        // Clamp the bottom so zero is always inside the ruler range.
        if (dMIN > 0) {
            dMIN = 0;
        }

        int nTotalDivisions = (int) ((dMAX - dMIN) / YScale);

// Start of adjustment code, to fit the ruler labels into the available height
        String sTEMP = null;
        // Measure the wider extreme with a minus sign, so the ruler column is wide enough for the
        // longest label.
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
        // Widen the step (x2 when the division count is even, otherwise x2.5) and recompute the
        // bounds until one ruler label per row fits in the plot height h - y.
        while (fmRuler.getHeight() * (nTotalDivisions + 1) > h - y) {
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
        // Fallback range of -3..3 in steps of 1 when the computed range has no divisions, which
        // avoids dividing by zero below.
        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            dMAX = 3;
            dMIN = -3;
            YScale = 1;
        }
        // Grow the bottom reserve until h - y divides evenly by the division count, so the integer
        // row spacing lands exactly on the bottom edge.
        while (((h - y) % nTotalDivisions) != 0) {
            y++;
        }
        // Shift the plot right and narrow it until the width divides evenly by the item count, so
        // every bar slot is exactly iWidthOfBar wide.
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
        // There are nTotalDivisions + 1 labels, running from dMAX down one step per row.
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
            Image img = ES380(fCaption, fmCaption, sYCaption, false);
            // With no caption background, the image takes on the chart background colour as
            // transparent.
            if (fCaption.getBackground() == null) {
                img = ESLStaticFuncs.makeColorTransparent(img, cChartBkColor);
            }
            int imgh = img.getHeight(cRender);
            g.drawImage(img, r.x + 3, Top + (h - imgh) / 2, cRender);
        }
// End of printing of captions

// Start of printing of the actual data
        Point pLastUp = new Point(0, 0);
        for (int i = 0; i < nOfItems; i++) {
            int iLastUp = XAxis;
            int iLastDown = XAxis;
            for (int j = 0; j < nOfSeries; j++) {
                dTEMP = ((double[]) AllData.elementAt(j))[i];
                // Convert the value to pixels using the per-step row spacing. The result is
                // truncated toward zero.
                int iValue = (int) ((dTEMP / YScale) * ((h - y) / nTotalDivisions));

                // Zero and negative values take the downward branch. A zero value draws a bar of
                // height zero.
                if (iValue > 0) {
                    // Move the up-stack top first, so the bar is drawn from its new top down to
                    // the previous one.
                    iLastUp -= iValue;
                    // The bar is half a slot wide and inset a quarter slot, so it is centred in
                    // its slot.
                    ES141(x + i * iWidthOfBar + iWidthOfBar / 4,
                            iLastUp,
                            iWidthOfBar / 2, iValue, cSeriesColor[j], g);
                    if (bShowValues) {
                        g.setColor(fValue.GetForeground());
                        sTEMP = dfValue.format(dTEMP);
                        int iLabelWidth = fmRuler.stringWidth(sTEMP) + 5;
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
                    ES141(x + i * iWidthOfBar + iWidthOfBar / 4,
                            iLastDown,
                            iWidthOfBar / 2, -iValue, cSeriesColor[j], g);
                    // The down-stack moves only after drawing, because downward bars start at the
                    // current bottom.
                    iLastDown -= iValue;
                    if (bShowValues) {
                        g.setColor(fValue.GetForeground());
                        sTEMP = dfValue.format(dTEMP);
                        int iLabelWidth = fmRuler.stringWidth(sTEMP) + 5;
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
            g.setColor(cOutline);
            g.drawLine(x + i * iWidthOfBar, XAxis, x + i * iWidthOfBar, XAxis + 3);
            int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, iWidthOfBar, fmRuler.getHeight());
            if (bVertTextForX) {
                Image img = ES380(fRuler, fmRuler, sXLabel[i], false);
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
            return;
        }

        g.setFont(fLegend.getFont());
        g.setColor(fLegend.GetBackground() != null ? fLegend.GetBackground() : Color.white);
        // The legend box is 10 pixels taller than one row per series.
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
    }
// End of ES155()
}
