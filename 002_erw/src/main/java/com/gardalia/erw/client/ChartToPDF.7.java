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
 * Renders a horizontal stacked bar chart into a PDF through odPdf. Items are rows stacked from the
 * bottom, and values run along the horizontal ruler.
 */
public class ChartToPDF 
{
	AFMFont fCaption = null;
	AFMFont fRuler = null;
	AFMFont fValue = null;
	AFMFont fTitle = null;
	AFMFont fLegend = null;
	DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
	DecimalFormat dfValue = new DecimalFormat(sdfValue);
	
	private ChartInfo chartInfo = null;
	Color cGridColor = Color.lightGray;
	Color cOutline = Color.black;								// Outline Color
	Color cChartBkColor = new Color(0xFFFFE0);							// Background color of Chart Area
	Color cBkColor = Color.white;											// Background color of Chart
	Color cSeriesColor[] = null;							// Color of Each Series
	OD_PDF odPdf = null;
	
	String sXCaption = "Months";			// X caption
	String sYCaption = "Volume";			// Y caption
	String sXLabel[] = null;				// X Labels
	String sTitle = "ECS - Sales For 1997";// Title of the Chart
	String sSeries[] = null;				// Name of Series
	
	
	boolean bXGridLines = true;					// Grid Lines
	boolean bShowLegend = true;					// Show Legend and Marks
	boolean bShowValues = true;					// Show Values near each Bar
	boolean bTitle = true;						// Title
	boolean bCaptions = true;					// Captions (X and Y)
	boolean bHorzText = false;	
	
	Vector AllData = new Vector(0);				// Data In each series
	int nOfItems = 0;					// Number of Items in each Series
	int nOfSeries = 1;						// Number of Series
	int sizeOfLabel = 20;
	
	/**
	 * Draws the whole chart inside r. AllData must hold nOfSeries double[] arrays of exactly
	 * nOfItems values each. sSeries and cSeriesColor need nOfSeries entries, and sXLabel needs
	 * nOfItems.
	 */
	public void D2drawHorzStackedHistogram(Rectangle r) throws Exception {
		int Top = 0;
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		int YAxis = 0; // Y - Axis Position
		int XAxis = 0; // X - Axis Position
	
		// Returning here also keeps the later divisions by nOfItems away from zero.
		if (nOfItems <= 0) {
			showNoDataMsg(r);
			return;
		}
		setMaxLabelSize();
	
		// Scale Factor used to accomodate Max Item Value and Min Item Value in
		// Chart
		double XScale = 0;
		int iWidthOfEach = 0;
	
		// Draw the surrounding box of the Chart
		odPdf.ES528();
		odPdf.ES532(cOutline);
		odPdf.ES530(cBkColor);
	
		odPdf.ES526(r.x, r.y, r.width, r.height);
	
		odPdf.ES507();
		odPdf.ES514();
	
		boolean foundAxis = false;
		Top = r.y
				+ (bTitle ? fTitle.getHeight() + 5 : 5);
		if (bShowLegend) {
			// Legend width is the longest series name plus 45, e.g. a 60-wide name gives 105.
			// sSeries[0] is read first, so at least one series is required.
			x = (int) fLegend.stringWidth(sSeries[0]);
			for (int j = 0; j < nOfSeries; j++) {
				int wS = (int) fLegend.stringWidth(sSeries[j]);
				if (wS > x) {
					x = wS;
				}
			}
			x += (2 * 20) + 5;
		} else {
			x = 25;
		}
		int Right = x;
		w = r.width - Right;
		// Calculate Maximum Value of All Series as well as of each Item to be
		// shown in the
		// Histogram
		double dEXTRACT[] = new double[nOfItems];
		// Extremes start from the first raw value and then widen to the stacked sums: positives
		// add up to the right, zero and negatives add down to the left.
		double dMaxValue = ((double[]) AllData.elementAt(0))[0];
		double dMinValue = ((double[]) AllData.elementAt(0))[0];
	
		for (int i = 0; i < nOfItems; i++) {
			double dUp = 0;
			double dDown = 0;
	
			for (int j = 0; j < nOfSeries; j++) {
				dEXTRACT = (double[]) AllData.elementAt(j);
				// Every series is rechecked for each item, and any length mismatch aborts the
				// whole chart.
				if (dEXTRACT.length != nOfItems) {
					throw new RuntimeException(
							GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED
									+ nOfItems
									+ " "
									+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES
									+ (j + 1) + ", "
									+ GlobalResources.ERW_ONLY
									+ dEXTRACT.length + " "
									+ GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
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
	
		if (bCaptions) {
			y = fRuler.getHeight()
					+ fCaption.getHeight();
			if (dMinValue >= 0) {
				x = fRuler.getHeight()
						+ fCaption.getHeight();
			} else {
				x = fCaption.getHeight() + 5;
	
			}
		} else {
			y = fRuler.getHeight();
			if (dMinValue >= 0) {
				x = fRuler.getHeight();
			} else {
				x = 5;
			}
		}
	
		h = r.height - (bTitle ? fTitle.getHeight() + 5 : 5) - 3;
	
		// Get the correct Scaling Factor according to the Data to be shown
		// Get log of MaxValue
		int iTEMP;
		// The scale is the power of ten of the larger magnitude. For max 3400 and min -200, log10
		// 3400 = 3.53, giving a scale of 1000.
		if (dMaxValue > -dMinValue) {
			iTEMP = (int) ((Math.log(dMaxValue)) / (Math.log(10)));
		} else {
			iTEMP = (int) ((Math.log((-dMinValue))) / (Math.log(10)));
	
		}
		XScale = Math.pow(10, iTEMP);
		// This always adds one step of headroom: 3400 gives 4000, and exactly 4000 gives 5000.
		double dMAX = (int) (dMaxValue / XScale) * XScale + XScale;
	
		// Clamping keeps zero inside the ruler range even when every stack is negative.
		if (dMAX < 0) {
			dMAX = 0;
		}
		// The int cast truncates toward zero, so one extra step is subtracted for negatives: -200
		// becomes 0 and then -1000.
		double dMIN = (int) (dMinValue / XScale) * XScale;
		if (dMinValue < 0) {
			dMIN = dMIN - XScale;
		}
		// Same rule on the low side: an all-positive chart still starts its ruler at zero.
		if (dMIN > 0) {
			dMIN = 0;
		}
		// Get the Total Division with Minimum Unit 1
		int nTotalDivisions = (int) ((dMAX - dMIN) / XScale);
	
		String sTEMP = null;
		if (dMAX > -dMIN) {
			sTEMP = dfRuler.format((-dMAX));
	
		} else {
			sTEMP = dfRuler.format(dMIN);
		}
		// Ensure that the Maximum Width and Height is easily accomodated in
		// this Chart
		x = fRuler.getHeight()
				+ r.x + 10;
		// The width left for the plot excludes the legend column and a left margin of ruler height
		// plus 10.
		w = r.width - Right - (x - r.x);
	
		x += (bCaptions ? fCaption.getHeight()
				: 0);
		w -= (bCaptions ? fCaption.getHeight()
				: 0);
	
		if (bHorzText) {
			x += sizeOfLabel;
			w -= sizeOfLabel;
		}
		int OldTotal = 0;
	
		// Ensure that the Height and Width are Positive
		if (h < 0) {
			h = 0;
		}
		if (y < 0) {
			y = 0;
		}
	
		// The Height and width should be able to accomodate the Height of the
		// Text
		while (fRuler.getHeight()
				* (nTotalDivisions + 1) > (h - y)) {
			if ((nTotalDivisions % 2) == 0) {
				XScale *= (2);
	
			} else {
				XScale *= (2.5);
			}
	
			dMAX = (int) (dMaxValue / XScale) * XScale + XScale;
	
			if (dMAX < 0) {
				dMAX = 0;
			}
			dMIN = (int) (dMinValue / XScale) * XScale;
			if (dMinValue < 0) {
				dMIN = dMIN - XScale;
			}
			if (dMIN > 0) {
				dMIN = 0;
			}
			nTotalDivisions = (int) ((dMAX - dMIN) / XScale);
	
		}
	
		// If Calculated Value of the Maximum Divisions is 0 then initialize
		// default values
		if (nTotalDivisions == 0) {
			nTotalDivisions = 6;
			dMAX = 3;
			dMIN = -3;
			XScale = 1;
		}
	
		// Set the width and height of the Chart to be equally divisible so that
		// there remains no 'zig-zag' with increase in division
		while ((h - y) % nOfItems != 0) {
			y++;
		}
		// Trims the width and shifts the plot right until each division is a whole number of
		// units.
		while (w % nTotalDivisions != 0) {
			w--;
			x++;
		}
	
		// adjust Values for Both Height and Width in order to Accomodate for
		// Maximum Widths required for Y - Axis Captions and Rulers
		int iWidthOfBar = (h - y) / nOfItems;
		int iDivSize = w / nTotalDivisions;
	
		// Draw the Chart Area Border
		odPdf.ES537(null, new Rectangle(x, Top, w,
						h - y), cChartBkColor,
						cChartBkColor, cChartBkColor, 0,
						0, false, false, 0, null);
	
		odPdf.ES532(cOutline);
		odPdf.ES518(x, Top + (h - y), x
				+ w, Top + h - y);
		odPdf.ES538();
	
		// Draw the X-Axis Captions and Ints
		double dTEMP;
		// Ticks step from dMIN by the scale, and dMAX is never below zero, so some tick is at or
		// above zero and YAxis gets set.
		dTEMP = dMIN;
		for (int i = 0; i < nTotalDivisions + 1; i++) {
			sTEMP = dfRuler.format(dTEMP);
			if (bXGridLines) {
				odPdf.ES533(3);
				odPdf.ES523();
				odPdf.ES532(cGridColor);
				odPdf.ES518(x + i
						* (w / nTotalDivisions), Top
						+ (h - y), x
						+ i * (w / nTotalDivisions),
						Top);
	
				odPdf.ES538();
			}
			int x1 = x + i * iDivSize;
			int w1 = (int) fRuler.stringWidth(sTEMP);
	
			Rectangle rRuler = new Rectangle(x1, Top
					+ (h - y) + fRuler.getHeight()/2, w1,
					fRuler.getHeight());
			odPdf.ES537(sTEMP, rRuler, chartInfo.getRulerFont()
					.GetForeground(), chartInfo.getRulerFont().GetBackground(),
					chartInfo.getRulerFont().GetForeground(),
					0, chartInfo.getRulerFont()
							.GetUnderline(), chartInfo.getRulerFont()
							.GetStrikeout(), false,
					64, chartInfo.getRulerFont());
	
			// ensure that the Sign is the Vertical axis lies where the Zero
			// Value Lies
			odPdf.ES534(3);
			odPdf.ES523();
	
			odPdf.ES532(cOutline);
			odPdf.ES518(x + i
					* iDivSize, Top + (h - y), x
					+ i * iDivSize, Top
					+ (h - y) + 3);
			odPdf.ES538();
			if (dTEMP >= 0 && !foundAxis) {
				foundAxis = true;
				// A tick that is not exactly zero comes from accumulated floating-point steps. The
				// axis is then placed at that tick plus the scaled remainder.
				if (dTEMP == 0) {
					YAxis = x + i * (w / nTotalDivisions);
				} else {
					YAxis = x
							+ (int) ((i - 1) * (w / nTotalDivisions) + ((dTEMP + XScale) / XScale)
									* (w / nTotalDivisions));
				}
			}
			dTEMP += XScale;
		}
	
		odPdf.ES533(0);
		odPdf.ES523();
		odPdf.ES532(cOutline);
		odPdf.ES518(YAxis, Top
			+ (h - y), YAxis, Top);
		odPdf.ES538();
	
		// Draw Horizontal Lines
		if (bXGridLines) {
			for (int i = 0; i < nOfItems; i++) {
				// Row boundaries only; the top edge is skipped.
				if (i > 0) {
					odPdf.ES533(3);
					odPdf.ES523();
					odPdf.ES532(Color.lightGray);
					odPdf.ES518(x, Top + (iWidthOfBar * i), x
							+ w, Top + (iWidthOfBar * i));
					odPdf.ES538();
	
				}
			}
		}
	
		odPdf.ES533(0);
		odPdf.ES523();
		if (bTitle) {
			int w1 = (int) fTitle.stringWidth(sTitle) + 5;
			int x1 = x + (w - w1) / 2;
	
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1,
					fTitle.getHeight());
			odPdf.ES537(sTitle, rTitle, chartInfo.getTitleFont()
					.GetForeground(), chartInfo.getTitleFont().GetBackground(),
					chartInfo.getTitleFont().GetForeground(),
					0, chartInfo.getTitleFont()
							.GetUnderline(), chartInfo.getTitleFont()
							.GetStrikeout(), false, 64, chartInfo.getTitleFont());
		}
	
		// Draw Captions
		if (bCaptions) {
			int iMoveLower = 2;
			if (dMinValue >= 0) {
				iMoveLower += fRuler.getHeight();
			}
			int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
			int x1 = x + (w - w1) / 2;
	
			Rectangle rCaption = new Rectangle(x1, (fRuler.getHeight()+ 2) + Top + h - y
					+ 1, w1, fCaption.getHeight());
			odPdf.ES537(sXCaption, rCaption, chartInfo.getCaptionFont()
					.GetForeground(), chartInfo.getCaptionFont()
					.GetBackground(), chartInfo.getCaptionFont().GetForeground(),
					0, chartInfo.getCaptionFont()
							.GetUnderline(), chartInfo.getCaptionFont()
							.GetStrikeout(), false, 64, chartInfo.getCaptionFont());
	
			// The Y caption box is rotated: its width is the font size and its height is the
			// caption length, centred on the plot height.
			Rectangle rYAxis = new Rectangle(r.x + 18
					- chartInfo.getCaptionFont().getSize(), Top
					+ (h - y) / 2
					- (int) fCaption.stringWidth(sYCaption) / 2, chartInfo.getCaptionFont().getSize(),
					(int) fCaption.stringWidth(sYCaption));
	
			odPdf.ES537(null,rYAxis, null, chartInfo.getCaptionFont().GetBackground(),
					chartInfo.getCaptionFont().GetBackground(),
					0, chartInfo.getCaptionFont()
							.GetUnderline(), chartInfo.getCaptionFont()
							.GetStrikeout(), false, 64, null);
			odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
			odPdf.ES531(chartInfo.getCaptionFont());
			odPdf.pdfBeginText();
			odPdf.pdfPlaceVerticalTextAt(r.x
					+ 15, Top
					+ (h - y) / 2
					+ (int) fCaption.stringWidth(sYCaption) / 2,
					sYCaption);
			odPdf.pdfEndText();
		}
	
		// Draw the Charts
		Point p = new Point(0, 0);
		// Bars take half the row height and are offset a quarter row, so they sit centred in their
		// row.
		iWidthOfEach = iWidthOfBar / 2;
	
		for (int i = 0; i < nOfItems; i++) {
			int iLastUp = YAxis;
			int iLastDown = YAxis;
			for (int j = 0; j < nOfSeries; j++) {
				dTEMP = ((double[]) AllData.elementAt(j))[i];
				// The pixel length is value / scale * division width, truncated toward zero. For
				// example, 2500 at scale 1000 with 40-wide divisions gives 100.
				int iValue = (int) ((dTEMP / XScale) * (w / nTotalDivisions));
				if (iValue > 0) {
					// Rows are laid out from the bottom: item 0 occupies the lowest row.
					ES141(iLastUp, Top + ((nOfItems - i)
							- 1)
							* iWidthOfBar + iWidthOfBar / 4, Math.abs(iValue),
							iWidthOfEach, cSeriesColor[j]);
					iLastUp += iValue;
				} else {
					// iValue is negative here, so the segment starts left of the current negative
					// end and grows leftward.
					ES141(iLastDown + iValue, Top
							+ (((nOfItems - i) - 1) * iWidthOfBar)
							+ (iWidthOfBar / 4), Math.abs(iValue), iWidthOfEach,
							cSeriesColor[j]);
					iLastDown += iValue;
				}
			}
		}
	
		for (int i = 0; i < nOfItems; i++) {
			odPdf.ES532(cOutline);
			odPdf.ES518(YAxis, Top + i
					* iWidthOfBar, YAxis - 3, Top + i
					* iWidthOfBar);
			odPdf.ES538();
			int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]) + 5;
	
			// Horizontal labels use the sizeOfLabel band reserved when x was set up. Otherwise the
			// label is placed as vertical text left of the axis.
			if (bHorzText) {
	
				Rectangle rRuler = new Rectangle((YAxis - sizeOfLabel)- 5, Top
						+ (((nOfItems - i) - 1) * iWidthOfBar)
						+ iWidthOfBar / 2 - fRuler.getHeight() / 2, sizeOfLabel,
						fRuler.getHeight());
	
				odPdf.ES537(sXLabel[i], rRuler, chartInfo.getRulerFont()
						.GetForeground(), chartInfo.getRulerFont()
						.GetBackground(), chartInfo.getRulerFont()
						.GetForeground(), 0,
						chartInfo.getRulerFont().GetUnderline(), chartInfo
								.getRulerFont().GetStrikeout(), false,
						64, chartInfo.getRulerFont());
	
			} else {
				Rectangle rRuler = new Rectangle((YAxis - 5 - fRuler.getHeight()), Top
						+ (h - y) - i
						* iWidthOfBar - iWidthOfBar / 2
						+ (int) fRuler.stringWidth(sXLabel[i]) / 2
						- (int) fRuler.stringWidth(sXLabel[i]), fRuler.getHeight(),
						(int) fRuler.stringWidth(sXLabel[i]));
	
				odPdf.ES537(null,rRuler, null, chartInfo.getRulerFont()
						.GetBackground(), chartInfo.getRulerFont()
						.GetBackground(), 0,
						chartInfo.getRulerFont().GetUnderline(), chartInfo
								.getRulerFont().GetStrikeout(), false, 64, null);
	
				odPdf.ES530(chartInfo.getRulerFont().GetForeground());
				odPdf.ES531(chartInfo.getRulerFont());
				odPdf.pdfBeginText();
	
				odPdf.pdfPlaceVerticalTextAt(YAxis - fRuler.getHeight()
						- 5 + fRuler.getHeight(), Top
						+ (h - y) - i
						* iWidthOfBar - iWidthOfBar / 2
						+ (int) fRuler.stringWidth(sXLabel[i]) / 2, sXLabel[i]);
	
				odPdf.pdfEndText();
			}
		}
	
		if (bShowValues) {
			// Row 0 holds the running negative offset per item and row 1 the running positive
			// offset, mirroring iLastDown and iLastUp above.
			int iMax[][] = new int[2][nOfItems];
			for (int Count = 0; Count < 2; Count++) {
				for (int Count1 = 0; Count1 < nOfItems; Count1++) {
					iMax[Count][Count1] = 0;
				}
			}
	
			for (int j = 0; j < nOfSeries; j++) {
				dEXTRACT = (double[]) AllData.elementAt(j);
				for (int i = 0; i < nOfItems; i++) {
					int iValue = (int) ((dEXTRACT[i] / XScale) * (w / nTotalDivisions));
					// The label is centred on its own segment and then moved right by half the
					// width of its integer text.
					if (iValue >= 0) {
						p
								.setLocation(YAxis
										+ iMax[1][i]
										+ iValue
										/ 2
										+ (int) fValue
												.stringWidth(String.valueOf((int) Math
														.floor(dEXTRACT[i]))) / 2, 0);
						iMax[1][i] += iValue;
					} else {
						p
								.setLocation(YAxis
										+ iMax[0][i]
										+ iValue
										/ 2
										+ (int) fValue
												.stringWidth(String.valueOf((int) Math
														.floor(dEXTRACT[i]))) / 2, 0);
						iMax[0][i] += iValue;
	
					}
	
					// Vertical centre of row i, counted from the bottom, adjusted by half the bar
					// thickness and half the value font height.
					p.y = Top
							+ (int) ((((nOfItems - i - 1) + 0.5) * (h - y))
									/ nOfItems) - (int) (0.5 * iWidthOfEach)
							- fValue.getHeight() / 2;
	
					sTEMP = dfValue.format(dEXTRACT[i]);
	
					Rectangle rValue = new Rectangle((i > 0 ? p.x - 1 - fValue.getHeight() : p.x + 2),p.y + iWidthOfEach / 2, (int)fValue.stringWidth(sTEMP) + 4,fValue.getHeight());
					odPdf.ES537(
							sTEMP,
							rValue,
							chartInfo.getValueFont().GetForeground(),
							chartInfo.getValueFont().GetBackground(),
							chartInfo.getValueFont().GetForeground(),
							0,
							chartInfo.getValueFont().GetUnderline(),
							chartInfo.getValueFont().GetStrikeout(),
							false,96,
							chartInfo.getValueFont());
				}
			}
		}
	
		// ES528 is called once at the start and once more for the legend. This early exit pairs
		// the first one with one ES527, and the end of the method calls ES527 twice.
		if (!bShowLegend) {
			odPdf.ES527();
			return;
		}
	
		// draw the Legend
		odPdf.ES528();
	
		odPdf.ES532(cOutline);
		// The legend falls back to white when its font has no background.
		odPdf
				.ES530(chartInfo.getLegendFont().GetBackground() != null ? chartInfo
						.getLegendFont().GetBackground()
						: Color.white);
		// The legend sits right of the plot. It is one legend line high per series plus 10.
		odPdf.ES526((x + w + 2), Top, Right - 18, 10
				+ (nOfSeries * fLegend.getHeight()));
	
		odPdf.ES514();
	
		odPdf.ES526((x + w + 2), Top, (Right - 18) - 1, 10
				+ (nOfSeries * fLegend.getHeight()));
		odPdf.ES507();
		odPdf.ES523();
	
		for (int j = 0; j < nOfSeries; j++) {
			odPdf.ES532(cSeriesColor[j]);
			odPdf.ES537(null,
					new Rectangle(x + w + 10,
					Top
					+ (j + 1) * fLegend.getHeight()
					- fLegend.getHeight() / 2, 20,
					fLegend.getHeight() / 2),
					cSeriesColor[j], cSeriesColor[j], cOutline,
					3, 0, false,false, 96, null);
	
			odPdf.ES537(
					sSeries[j],
					new Rectangle(x + w + 35,
					Top
					+ (j + 1) * fLegend.getHeight()
					- (fLegend.getHeight() - fLegend
							.getDescent()) + 3,
					(int) fLegend.stringWidth(sSeries[j]),
					fLegend.getHeight()),
					chartInfo.getLegendFont().GetForeground(),
					chartInfo.getLegendFont().GetBackground() != null ? chartInfo
							.getLegendFont().GetBackground()
							: Color.white,
					chartInfo.getLegendFont().GetBackground() != null ? chartInfo
							.getLegendFont().GetBackground()
							: Color.white,
					0,
					0, false, false,
					1, chartInfo.getLegendFont());
	
		}
	
		odPdf.ES527();
		odPdf.ES527();
	}

}
