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

public class ChartRender

{

	//FONT SECTION 	
	ESLFont					fCaption									= new ESLFont("Helvetica", 3,
																				20);
	ESLFont					fRuler										= new ESLFont("TimesRoman", 2,
																				12);
	ESLFont					fValue										= new ESLFont("TimesRoman", 2,
																				12);
	ESLFont					fTitle										= new ESLFont("TimesRoman", 3,
																				36);
	ESLFont					fLegend										= new ESLFont("TimesRoman", 1,
																				12);

	DecimalFormat			dfRuler										= new DecimalFormat(sdfRuler);
	DecimalFormat			dfValue										= new DecimalFormat(sdfValue);

	FontMetrics				fmCaption									= null;
	FontMetrics				fmRuler										= null;
	FontMetrics				fmValue										= null;
	FontMetrics				fmTitle										= null;
	FontMetrics				fmLegend									= null;

	//CUSTOM COLORS
	Color					cGridColor									= Color.lightGray;
	Color					cOutline									= Color.black;
	Color					cChartBkColor								= new Color(255, 255, 224);
	Color					cBkColor									= Color.white;

	Color[]					cSeriesColor								= null;

	//MY INTERNAL USE STUFF

	Component				cRender										= null;

	//Caption Settings 
	String					sXCaption									= "Months";
	String					sYCaption									= "Volume";
	//Label Settings
	String[]				sXLabel										= null;
	String					sTitle										= "ECS - Sales For 1997";
	// Legend Names for each series
	String[]				sSeries										= null;

	//FLAGS!!!	
	boolean					bXGridLines									= true;
	boolean					bShowLegend									= true;
	boolean					bShowValues									= true;
	boolean					bTitle										= true;
	boolean					bCaptions									= true;
	boolean					bHorzText									= false;
	boolean					bVertTextForX								= false;

	//DATA 

	Vector					AllData										= new Vector(0);					//Vector of DataPoints to be Plotted

	int						nOfItems									= 0;
	int						nOfSeries									= 1;
	int						sizeOfLabel									= 20;



	/**
	 * Draws a horizontal bar chart with a 3D bevel, one band per item and one bar per series
	 * inside each band, with values on the horizontal axis. When draw3D is false it hands off to
	 * the flat overload. nOfItems <= 0 shows the no-data message. Any font metrics whose flag is
	 * on must already be set, and AllData must hold nOfSeries arrays.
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

		// The bevel is a 30-pixel depth at 60 degrees, split into a rise of about 25 and a shift
		// of about 15 pixels, both truncated toward zero.
		int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
		int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));

		double XScale = 0;
		int x = 0;
		int y = 0;
		int h = 0;
		int w = 0;
		int XAxis = 0;
		int YAxis = 0;
		// Top leaves room for the title (or 5 pixels) plus the bevel rise, so the back wall is not
		// clipped.
		int Top = r.y + iBevelHeight + (bTitle ? fmTitle.getHeight() + 5 : 5);

		if (bShowLegend) {
			// With the legend on, sSeries must have at least one entry, even when nOfSeries is 0.
			x = fmLegend.stringWidth(sSeries[0]);
			for (int j = 0; j < nOfSeries; j++) {
				int wS = fmLegend.stringWidth(sSeries[j]);
				if (wS > x) { x = wS; }
			}
			// The legend column is the widest series name plus 45 pixels, which covers the
			// 20-pixel swatch and its padding.
			x += 45;
		} else {
			x = 25;
		}

		int Right = x;

		w = r.width - Right - iBevelWidth;

		double[]	dEXTRACT = new double[nOfItems];

		// Max and min start from the first value of series 0, so AllData must not be empty.
		double dMaxValue = ((double[])AllData.elementAt(0))[0];
		double dMinValue = ((double[])AllData.elementAt(0))[0];

		for (int j = 0; j < nOfSeries; j++) {
			dEXTRACT = ((double[])AllData.elementAt(j));

			// Every series must have exactly nOfItems values, or the chart throws before anything
			// is drawn.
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
		// iTEMP is the decimal exponent of the largest magnitude, truncated. For example, a max of
		// 3400 gives a log10 of about 3.53, so iTEMP is 3 and XScale is 1000.
		if (dMaxValue > -dMinValue) { iTEMP = (int)(Math.log(dMaxValue) / Math.log(10)); }
		else { iTEMP = (int)(Math.log( -dMinValue) / Math.log(10)); }

		XScale = Math.pow(10, iTEMP);

		// dMAX always rounds up by one full step: 3400 and 3000 both give 4000. It is clamped at 0
		// so zero stays on the axis.
		double dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
		if (dMAX < 0) { dMAX = 0; }
		// dMIN rounds toward zero, then takes one more step down if negative: -1200 becomes -1000,
		// then -2000. It is clamped at 0.
		double dMIN = (int)(dMinValue / XScale) * XScale;
		if (dMinValue < 0) { dMIN -= XScale; }
		if (dMIN > 0) { dMIN = 0; }
		// Example: (4000 - (-2000)) / 1000 = 6 divisions.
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

		// The step grows (doubled for an even count, times 2.5 for an odd one) until (divisions +
		// 1) ruler-text heights fit in h - y. The bounds are recomputed for each new step.
		while ((fmRuler.getHeight() * (nTotalDivisions +1)) > (h - y)) {
			if (nTotalDivisions % 2 == 0) { XScale *= 2; }
			else { XScale *= 2.5; }
			dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
			if (dMAX < 0) { dMAX = 0; }
			dMIN = (int)(dMinValue / XScale) * XScale;
			if (dMinValue < 0) { dMIN -= XScale; }
			if (dMIN > 0) { dMIN = 0; }
			nTotalDivisions = (int)((dMAX - dMIN) / XScale);
		}

		// A zero division count would divide by zero below, so the axis falls back to -3..3 with
		// step 1.
		if (nTotalDivisions == 0) {
			nTotalDivisions = 6;
			dMAX = 3;
			dMIN = -3;
			XScale = 1;
		}

		// y grows until h - y divides evenly by nOfItems, so every band has a whole pixel height.
		// For example, 203 with 4 items becomes 200, giving bands of 50.
		while ((h - y) % nOfItems != 0) { y++; }

		// w shrinks until it divides evenly by the division count. x moves right by the same
		// amount, so the right edge stays put.
		while (w % nTotalDivisions != 0) { w--; x++; }


		int iWidthOfBar = (h - y) / nOfItems;

		// Each bar is band / (nOfSeries + 1.5). For example, 50 / 3.5 gives 14 with two series.
		// The spare 1.5 bar widths become gaps, since bars start 0.75 widths into the band.
		int iWidthOfEach = (int)((float)iWidthOfBar / ((float)nOfSeries +1.5f));

		int iDivSize = w / nTotalDivisions;

		//Create the front face of bar chart
		int[] xV = {
				x, x, x +iBevelWidth, x +iBevelWidth};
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
		// The paint order matters: background, then back wall, then floor, then outlines, each
		// covering the one before.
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
		for (int i = 0; i < (nTotalDivisions +1); i++) {
			sTEMP = dfRuler.format(dTEMP);

			if (bXGridLines) {
				//add grid lines
				g.setColor(cGridColor);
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
				Image img = ES380(fRuler, fmRuler, sTEMP, false);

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
			// The Y axis sits at the first tick whose value is >= 0. When the added-up steps miss
			// zero exactly, its position comes from dTEMP rather than the tick index.
			if ((dTEMP >= 0) && (!foundAxis)) {
				foundAxis = true;
				if (dTEMP == 0) { YAxis = x +i *(w / nTotalDivisions); }
				else { YAxis = x + (int)(((i -1) * (w / nTotalDivisions)) +((dTEMP +XScale) / XScale) * (w / nTotalDivisions)); }
			}
			dTEMP += XScale;
		}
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
			Image img = ES380(fCaption, fmCaption, sXCaption, false);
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
		for (int i = 0; i < nOfItems; i++) {
			// Series are drawn last to first, that is, lowest on screen first. Each later, higher
			// bar's front face then covers the bevel top of the bar below it.
			for (int j = nOfSeries -1; j >= 0; j--) {
				dEXTRACT = ((double[])AllData.elementAt(j));
				// Bar length is value / XScale times the pixels per division. For example, 3400 /
				// 1000 * 80 gives 272.
				int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions));
				// A negative bar starts at YAxis + iValue and runs right up to the axis.
				if (iValue > 0) { p.x = YAxis; } else { p.x = YAxis +iValue; }
				p.y = (int)(Top +(nOfItems - i -1) * iWidthOfBar +(j +0.75 ) *iWidthOfEach);

				if (iValue >= 0) {
					g.getClipBounds();
					ES141(p.x, p.y, iValue, iWidthOfEach, cSeriesColor[j], g);

					g.setColor(cSeriesColor[j].darker());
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
						ES141(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j], g);
					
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
			g.drawLine(YAxis, Top + i * iWidthOfBar, YAxis - 3, Top +i *iWidthOfBar);
			int iLabelWidth = fmRuler.stringWidth(sXLabel[i]) + 5;
			if (bHorzText) {
				Rectangle rRuler = new Rectangle(YAxis -sizeOfLabel -5,
						Top +(nOfItems -i -1) * iWidthOfBar + iWidthOfBar/2- fmRuler.getHeight()/2,
						sizeOfLabel, fmRuler.getHeight());
				ESLStaticFuncs.showMessage(g, rRuler, fRuler.GetForeground(), fRuler.GetBackground(), fRuler.getFont(), sXLabel[i], 1, fRuler.GetUnderline(), fRuler.GetStrikeout(), false, false);
			} else {
				Image img = ES380(fRuler, fmRuler, sXLabel[i], false);
                if (fRuler.getBackground() == null) { // if color set to transparent
                	img = ESLStaticFuncs.makeColorTransparent(img, cBkColor); // white as default
                }
				img.getHeight(cRender);
				// The rotated label image is centred on its band using the text width, since width
				// becomes height after rotation.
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
					// Values are read in reverse so i counts bands from the top. (h - y) /
					// nOfItems equals iWidthOfBar because of the divisibility step above.
					int iValue = (int)(dEXTRACT[nOfItems - i -1] / XScale * (w / nTotalDivisions));
					sTEMP = dfValue.format(dEXTRACT[nOfItems - i -1]);
					// Value text goes 5 pixels past the end of a positive bar, or 5 pixels left of
					// a negative one.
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
			return;
		}
		g.setFont(fLegend.getFont());
            
        // A null legend background is painted white.
        g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
		// The legend box sits just right of the beveled plot and is 18 pixels narrower than the
		// reserved column.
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
			// Text starts at +29, just past the 20-pixel swatch at +7.
			g.drawString(sSeries[j],
					x +w +iBevelWidth +29,
					Top +(j +1) * fmLegend.getHeight());
		}
	}

}
