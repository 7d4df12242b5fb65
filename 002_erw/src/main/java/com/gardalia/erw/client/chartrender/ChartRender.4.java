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

/**
 * Draws a bar chart from the fields below into a given rectangle. AllData holds one double[] per
 * series, and each array must have exactly nOfItems values. sSeries and cSeriesColor need
 * nOfSeries entries and sXLabel needs nOfItems.
 */
public class ChartRender
{
    ESLFont fCaption = new ESLFont ("Helvetica",3,20);
    ESLFont fRuler     = new ESLFont ("TimesRoman",2,12);
    ESLFont fValue     = new ESLFont ("TimesRoman",2,12);
    ESLFont fTitle     = new ESLFont ("TimesRoman",3,36);
    ESLFont fLegend    = new ESLFont ("TimesRoman",1,12);

    DecimalFormat dfRuler = new DecimalFormat (sdfRuler);
    DecimalFormat dfValue = new DecimalFormat (sdfValue);

    /**
     * These stay null until set from outside. fmRuler is always used and the others whenever their
     * part is drawn, so they must be assigned before drawing.
     */
    FontMetrics fmCaption = null;
    FontMetrics fmRuler     = null;
    FontMetrics fmValue     = null;
    FontMetrics fmTitle     = null;
    FontMetrics fmLegend    = null;

    Color cGridColor        = Color.lightGray;
    Color cOutline          = Color.black;
    Color cChartBkColor     = new Color (255,255,224);
    Color cBkColor          = Color.white;
    Color [] cSeriesColor   = null;

    //  Image observer used when drawing images.
    Component cRender = null;

    String sXCaption= "Months";
    String sYCaption= "Volume";
    String [] sXLabel  = null;

    String sTitle   = "ECS - Sales For 1997";
    String [] sSeries = null;

    boolean bXGridLines = true;
    boolean bYGridLines = true;
    boolean bShowLegend = true;
    boolean bShowValues = true;
    boolean bTitle      = true;
    boolean bCaptions   = true;
    boolean bVertTextForX = false;

    Vector AllData   = new Vector (0);
    int nOfItems     = 0;
    int nOfSeries    = 1;
	
    /**
     * Draws the chart into r, handing off to the two-argument overload when draw3D is false. In 3D
     * mode every face is shifted up and right by a bevel so walls and bars show depth.
     */
    public void ES144 (Graphics gr, Rectangle r, boolean draw3D)
    {
        if (draw3D == false)
        {
            ES144(gr,r);
            return;
        }
        //  For 3D
        if (nOfItems <= 0)
        {
            //  No data available.
            showNoDataMsg(gr,r);
            return;
        }

        // Drawing goes through a copy clipped to r, so the caller's clip, colour and font are left
        // as they were.
        Graphics g = gr.create();
        g.clipRect (r.x,r.y,r.width,r.height);

        boolean foundAxis = false;

        int bevelDegreeAngle = 60;
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90-bevelDegreeAngle);

        int bevelDepth = 20;

        // With a 60 degree angle and depth 20 these truncate to roughly 17 pixels up and 10 pixels
        // right.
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
            // sSeries[0] is read first, so showing the legend requires at least one series.
            x = fmLegend.stringWidth (sSeries[0]);
            for (j=0;j<nOfSeries;j++)
            {
                int wS = fmLegend.stringWidth (sSeries[j]);
                if (wS > x) x = wS;
            }
            // Right reserves the legend column: the widest series name plus 45 pixels for swatch,
            // gaps and border.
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

            // A series of the wrong length is rejected before anything is painted.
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
            // When no value is negative the X labels sit below the plot, so a ruler line is
            // reserved under it as well as the caption.
            y = (fmRuler.getHeight())+(bCaptions?fmCaption.getHeight()+5:5);
        }
        else
        {
            y = (bCaptions?fmCaption.getHeight()+5:5);
        }

        h = r.height - iBevelHeight - (bTitle?fmTitle.getHeight()+5:5)-3;

        int iTEMP = 0;
        if (dMaxValue > -dMinValue)
        {
            // This is the base-10 exponent of the larger magnitude, truncated toward zero. A
            // maximum of 4500 gives 3, so the step is 1000. A value of 0.5 gives 0, so the step is
            // 1.
            iTEMP = (int)(Math.log(dMaxValue)/Math.log(10));
        }
        else
        {
            iTEMP = (int)(Math.log(-dMinValue)/Math.log(10));
        }

        YScale = Math.pow(10,iTEMP);

        // The top is rounded down to a step multiple and raised one step. The bottom is pushed one
        // step further down for negative data, and a positive minimum is clamped so zero is always
        // on the scale. With max 4500, min -2300 and step 1000 this gives 5000 and -3000, or 8
        // divisions.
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
            // The larger bound is formatted as a negative number so the measured width includes a
            // minus sign.
            sTEMP = dfRuler.format (-dMAX);
        }
        else
        {
            sTEMP = dfRuler.format (dMIN);
        }

        x = fmRuler.stringWidth (sTEMP)+r.x+10;
        w = r.width-Right-(x-r.x);

        // Extra left margin for the Y caption image, which is drawn at r.x+3.
        x+= (bCaptions?fmCaption.getHeight():0);
        w-= (bCaptions?fmCaption.getHeight():0);

        if (h < 0) h = 0;
        if (y < 0) y = 0;

        // One label is drawn per division line, nTotalDivisions+1 in all. While they would
        // overlap, the step is widened by 2 or 2.5 depending on the parity of the count, and the
        // bounds are recomputed with the same rounding.
        while (fmRuler.getHeight()*(nTotalDivisions+1)>(h-y))
        {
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

        // Fallback scale of -3 to 3 in steps of 1, which also keeps the later divisions by
        // nTotalDivisions away from zero.
        if (nTotalDivisions == 0)
        {
            nTotalDivisions = 6;
            dMAX=3.0;
            dMIN=-3.0;
            YScale=1.0;
        }

        while ((h-y)%nTotalDivisions != 0) y++;
        // Likewise shifts the plot right until each item slot has a whole-pixel width.
        while (w%nOfItems != 0)           {x++;w--;}

        int iWidthOfBar     = w / nOfItems;
        // Each slot holds nOfSeries bars plus 1.5 bar widths of gap, 0.75 on each side of the
        // group. A 100-pixel slot with 2 series gives 28-pixel bars starting 21 pixels in.
        int iWidthOfEach    = (int)((float)(iWidthOfBar) / (float)(nOfSeries + 1.5));

        g.setFont (fRuler.getFont());

        // Left wall (xV/yV) and floor (xH/yH) of the box, each a parallelogram slanted by the
        // bevel.
        int xV[] = {x,x,x+iBevelWidth,x+iBevelWidth};
        int yV[] = {Top+(h-y),Top,Top-iBevelHeight,Top+(h-y)-iBevelHeight};
        int nV   = 4;

        int xH[] = {x,(x+iBevelWidth),(x+w+iBevelWidth),(x+w)};
        int yH[] = {(Top+(h-y)),(Top+(h-y)-iBevelHeight),(Top+(h-y)-iBevelHeight),(Top+(h-y))};
        int nH   = 4;

        g.setColor (cBkColor);
        g.fillRect (r.x,r.y,r.width,r.height);
        g.setColor (cChartBkColor);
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
            // Rows run from dMAX at the top, one step lower per row.
            sTEMP = dfRuler.format (dTEMP);

            // Draw grid lines.
            if (bYGridLines && i > 0)
            {
                g.setColor (cGridColor);
                // Row 0 is the top edge, so grid lines start at row 1. Each crosses the back wall
                // and then runs diagonally down the left wall to the front edge.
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

            // The first label at or below zero locates the zero line XAxis. Repeated subtraction
            // can miss zero by a rounding error, so a small negative value is placed between this
            // row and the one above, at (previous value / step) of a row height below the previous
            // row.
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

            // The label box ends 5 pixels left of the axis and is centred vertically on its row.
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

        // The zero plane is a darker slanted band at XAxis, painted over the grid lines already
        // drawn.
        int xXA[] = {x, x+iBevelWidth,x+w+iBevelWidth,x+w  };
        int yXA[] = {XAxis+1, XAxis-iBevelHeight, XAxis-iBevelHeight,XAxis+1};
        int nXA   = 4;

        g.setColor (cChartBkColor.darker());
        g.fillPolygon (xXA,yXA,nXA);

        g.setColor (cOutline);
        g.drawLine (x+iBevelWidth,XAxis-iBevelHeight,x+w+iBevelWidth,XAxis-iBevelHeight);
        g.drawLine (x+iBevelWidth,XAxis-iBevelHeight,x,XAxis);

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

                    // The zero plane sits above the floor only when values go negative; the item
                    // dividers then also continue below it and across the floor.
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
            // With no negative values the X labels take a ruler line below the axis, so the
            // caption moves below them.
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
            Image img =  ES380(fCaption,
                fmCaption,
                sYCaption,
                false);

            // With no caption background, the chart background colour in the image is made
            // transparent.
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
                // Pixel height from XAxis is the value in steps times the row height; 4500 with
                // step 1000 and 40-pixel rows gives 180. Negative values give negative heights,
                // drawn downward.
                int iValue = (int)((dEXTRACT[i]/YScale)*((h-y)/nTotalDivisions));
                // Bar j starts 0.75 bar widths into the slot, matching the gap reserved in
                // iWidthOfEach.
                p.x = (int)(x+(i*iWidthOfBar+((j+0.75)*iWidthOfEach)));
                p.y = XAxis-iValue;

                // draw the bevel.
                if (iValue >= 0)
                {
                    ES141 (p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);

                    g.setColor (cSeriesColor[j].darker());

                    // The top face and right side face share the darker series colour; the outline
                    // lines then trace the slanted edges.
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
                    ES141 (p.x,p.y,iWidthOfEach,iValue,cSeriesColor[j],g);

                    // A bar deeper than the bevel gets a full side face reaching up to the zero
                    // plane. A shallower one gets only a triangle, drawn under a temporary clip
                    // that is restored afterwards.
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

        for (i=0;i<nOfItems;i++)
        {
            g.setColor (cOutline);
            // The tick marks the left edge of each slot; the label box spans the whole slot.
            g.drawLine (x+i*iWidthOfBar,XAxis,x+i*iWidthOfBar,XAxis+3);

            int iOfLen=fmRuler.stringWidth (sXLabel[i]);
            Rectangle rRuler = new Rectangle (x+i*iWidthOfBar,
                                              XAxis+2,
                                              iWidthOfBar,
                                              fmRuler.getHeight());

            if (bVertTextForX)
            {
                Image img = ES380(fRuler,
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
                    // Value labels start 0.6 bar widths into the slot. Positive values go above
                    // the bar top, and zero and negative ones below p.y.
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
            return;
        }

        g.setFont (fLegend.getFont());
        // The legend box uses the legend font's background, or white when it has none.
        g.setColor (fLegend.GetBackground() != null?fLegend.GetBackground():Color.white);

        // The box sits right of the plot past the bevel, Right-15 wide and 10 pixels plus one line
        // per series high.
        g.fillRect (x+w+iBevelWidth+2,Top,Right-15,10+nOfSeries*fmLegend.getHeight());
        g.setColor (cOutline);
        g.drawRect (x+w+iBevelWidth+2,Top,Right-15,10+nOfSeries*fmLegend.getHeight());

        for (j=0;j<nOfSeries;j++)
        {
            g.setColor (cSeriesColor[j]);
            // The swatch sits 5 pixels inside the box and is 20 wide and half a line high; the
            // name starts 2 pixels after it.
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
    }

}
