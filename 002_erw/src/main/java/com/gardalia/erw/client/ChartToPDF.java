package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.LoadAFMFont;
import com.gardalia.erw.common.afmreader.AFMFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Renders a line chart through OD_PDF; chartInfo, AllData, sXLabel, sSeries and cSeriesColor must
 * be set before ES152 is called.
 */
public class ChartToPDF
{
	AFMFont		fCaption	= null;

	AFMFont		fRuler		= null;

	AFMFont		fValue		= null;

	AFMFont		fTitle		= null;

	AFMFont		fLegend		= null;

	String		sdfRuler	= "##0.#";

	String		sdfValue	= "##0.#";

	DecimalFormat	dfRuler		= new DecimalFormat( sdfRuler );

	DecimalFormat	dfValue		= new DecimalFormat( sdfValue );

	private ChartInfo chartInfo = null;

	Color			cGridColor		= Color.lightGray;

	Color			cOutline		= Color.black;

	Color			cChartBkColor	= new Color( 255, 255, 224 );

	Color			cBkColor		= Color.white;

	Color			cSeriesColor[]	= null;

	Component	cRender			= null;

	String		sXUnit			= null;

	String		sYUnit			= null;

	OD_PDF		odPdf			= null;

	String			sXCaption		= "Months";

	String			sYCaption		= "Volume";

	String[]		sXLabel			= null;

	String			sTitle			= "ECS - Sales For 1997";

	String[]		sSeries			= null;

	boolean			bXGridLines			= true;

	boolean			bYGridLines			= true;

	boolean			bShowLegend			= true;

	boolean			bShowValues			= true;

	boolean			bTitle				= true;

	boolean			bAsPercent			= false;

	boolean			bCaptions			= true;

	boolean			bHorzText			= false;

	boolean			bShowLegendWithPieSlices	= true;

	boolean[]		isInside			= null;

	Vector			AllData				= new Vector( 0 );

	int			nOfItems			= 0;

	int			iSpaceAboveMax		= 10;

	int			nOfSeries			= 1;

	int pieDatasource=0;
	
	/**
	 * The AFM fonts are used only to measure text widths and heights for layout; a failed font
	 * load makes construction throw.
	 */
	public ChartToPDF( OD_PDF odPdf ) throws Exception
	{
		this.odPdf = odPdf;
		this.fCaption = LoadAFMFont.loadAFMFont("Helvetica",3,20);
		this.fRuler = LoadAFMFont.loadAFMFont("TimesRoman",2,12);
		this.fValue = LoadAFMFont.loadAFMFont("TimesRoman",2,12);
		this.fTitle = LoadAFMFont.loadAFMFont("TimesRoman",3,36);
		this.fLegend = LoadAFMFont.loadAFMFont("TimesRoman",1,12);
	}

	// Draws a diamond marker of the given thickness centred on the given point.
	public void ES145( Point p, int thickness )
	{
		// Each pass draws the outline at radius t, so a thickness of zero or less draws nothing.
		for ( int t = 0; t < thickness; t++ )
		{
			odPdf.ES518( p.x - t, p.y, p.x, p.y - t );
			odPdf.ES538();
			odPdf.ES518( p.x, p.y - t, p.x + t, p.y );
			odPdf.ES538();
			odPdf.ES518( p.x + t, p.y, p.x, p.y + t );
			odPdf.ES538();
			odPdf.ES518( p.x, p.y + t, p.x - t, p.y );
			odPdf.ES538();
		}
	}

	// show no data msg for PDF
	public void showNoDataMsg( Rectangle r ) throws Exception
	{
		odPdf.ES530( Color.lightGray );
		odPdf.ES532( Color.lightGray );
		odPdf.ES526( r.x, r.y, r.width, r.height );
		odPdf.ES514();
		odPdf.ES537("No data found", r, Color.black, null, Color.black, 3, 0, false, false, 96, new ESLFont() );

	}

	private void setMaxLabelSize()
	{
		// sizeOfLabel starts at 20, so the widths are measured only after it has been set to -1.
		if ( bHorzText && sizeOfLabel == -1 )
		{
			int maxSize = -1;

			for ( int i = 0; i < nOfItems; i++ )
			{
				if ( ( int ) fRuler.stringWidth( sXLabel[i] ) > maxSize )
				{
					maxSize = ( int ) fRuler.stringWidth( sXLabel[i] );
				}
			}

			sizeOfLabel = maxSize;
		}
	}

	public void ES152(Rectangle r) throws Exception
	{
		// An empty chart gets the placeholder box, and no graphics state is saved.
		if (nOfItems <= 0)
		{
			showNoDataMsg(r);
			return;
		}

		// This save is matched by the final restore in either exit path below.
		odPdf.ES528();	// save
		odPdf.ES532(cOutline);	// outline
		odPdf.ES530(cBkColor);	// backgr
		odPdf.ES526( r.x, r.y, r.width, r.height );

		odPdf.ES507();
		odPdf.ES514(); // fill

		boolean foundAxis = false;

		int XAxis = 0, YAxis = 0;

		double YScale = 0;

		int x = 0, y = 0, w = 0, h = 0;

		int Top = r.y + ( bTitle ? fTitle.getHeight() + 5 : ( int ) 5 );

		if ( bShowLegend )
		{
			// With the legend shown, sSeries needs at least one entry; Right reserves the widest
			// name plus 45 for the marker line and the gaps.
			x = ( int ) fLegend.stringWidth( sSeries[0] );

			for ( int j = 0; j < nOfSeries; j++ )
			{
				int w1 = ( int ) fLegend.stringWidth( sSeries[j] );

				if ( w1 > x )
				{
					x = w1;
				}
			}

			x += 45;
		}
		else
		{
			x = 25;
		}

		int Right = x;

		w = r.width - Right;

		double dEXTRACT[] = new double[nOfItems];

		// AllData needs at least one series with at least one value, or firstElement or [0]
		// throws.
		double dMaxValue = ( ( double[] ) AllData.firstElement() )[0];

		double dMinValue = ( ( double[] ) AllData.firstElement() )[0];

		for ( int j = 0; j < nOfSeries; j++ )
		{
			dEXTRACT = ( double[] ) AllData.elementAt( j );

			// Every series must hold exactly nOfItems values.
			if ( dEXTRACT.length != nOfItems )
			{
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + ( j + 1 ) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}

			for ( int i = 0; i < nOfItems; i++ )
			{
				if ( dMaxValue < dEXTRACT[i] )
				{
					dMaxValue = dEXTRACT[i];
				}

				if ( dMinValue > dEXTRACT[i] )
				{
					dMinValue = dEXTRACT[i];
				}
			}
		}

		// Top Blank Space to extend graph height to fulfill available height
		if ( dMinValue >= 0 )
		{
			// Ruler labels sit below the chart only when no value is negative, so only then is
			// space reserved for them.
			y = fRuler.getHeight() + ( bCaptions ? fCaption.getHeight() + 5 : ( int ) 5 );
		}
		else
		{
			y = bCaptions ? fCaption.getHeight() + 5 : 5;
		}

		h = r.height - ( bTitle ? fTitle.getHeight() + 5 : ( int ) 5 ) - 3;

		int iTEMP;

		// iTEMP is the power of ten of the largest magnitude; for example, a maximum of 347 gives
		// 2 and so YScale is 100.
		if ( dMaxValue > -dMinValue )
		{
			iTEMP = ( int ) ( Math.log( dMaxValue ) / Math.log( 10 ) );
		}
		else
		{
			iTEMP = ( int ) ( Math.log( -dMinValue ) / Math.log( 10 ) );
		}

		YScale = Math.pow( 10, iTEMP );

		// The int cast truncates toward zero, so one step is added; for 347 this gives 300 + 100 =
		// 400.
		double dMAX = ( ( int ) ( dMaxValue / YScale ) * YScale ) + YScale;

			if ( dMAX < 0 )
			{
				dMAX = 0;
			}

			// Truncation rounds a negative minimum up toward zero, so one step is subtracted: -37
			// gives 0 - 100 = -100.
			double dMIN = ( int ) ( dMinValue / YScale ) * YScale;

			if ( dMinValue < 0 )
			{
				dMIN -= YScale;
			}

			// dMIN is kept at or below zero, so zero always lies on the scale.
			if ( dMIN > 0 )
			{
				dMIN = 0;
			}

		// For 400 down to -100 in steps of 100 this gives 5 divisions.
		int nTotalDivisions = ( int ) ( ( dMAX - dMIN ) / YScale );

		String sTEMP = null;

		// The negative of the larger magnitude stands in for the widest ruler label, minus sign
		// included, and sets the left margin.
		if ( dMAX > -dMIN )
		{
			sTEMP = dfRuler.format( -dMAX );
		}
		else
		{
			sTEMP = dfRuler.format( dMIN );
		}

		x = ( int ) fRuler.stringWidth( sTEMP ) + r.x + 10;

		w -= ( int ) fRuler.stringWidth( sTEMP ) + 10;

		x += ( bCaptions ? fCaption.getHeight() : ( int ) 0 );

		w -= ( bCaptions ? fCaption.getHeight() : ( int ) 0 );

		int OldTotal = 0;

		if ( h < 0 )
		{
			h = 0;
		}

		if ( y < 0 )
		{
			y = 0;
		}

		// Calculate the best suited scaling for the Y-axis
		while ( fRuler.getHeight() * ( nTotalDivisions + 1 ) > h - y )
		{
			if ( ( ( int ) nTotalDivisions ) % 2 == 0 )
			{
				YScale *= ( double ) 2;
			}
			else
			{
				YScale *= 2.5;
			}

			dMAX = ( ( (int) ( dMaxValue / YScale ) ) *YScale ) + YScale;

					if ( dMAX < 0 )
				{
					dMAX = 0;
				}

				dMIN = ( (int ) ( dMinValue / YScale ) )	* YScale;

				if ( dMinValue < 0 )
				{
					dMIN -= YScale;
				}

				if ( dMIN > 0 )
				{
					dMIN = 0;
				}

			nTotalDivisions = ( int ) ( ( dMAX - dMIN ) / YScale );
		}

		// When the range gives no divisions, a fixed -3 to 3 scale is used.
		if ( nTotalDivisions == 0 )
		{
			nTotalDivisions = 6;

			dMAX = 3;

			dMIN = -3;

			YScale = 1;
		}

		// The plot height must divide evenly, or the ruler labels, which divide first, would drift
		// from the gridlines, which multiply first.
		while ( ( h - y ) % nTotalDivisions != 0 )
		{
			y++;
		}

		// a single item has no gaps between points; treat it as one
		int nGaps = Math.max( nOfItems - 1, 1 );

		// Each unit removed from the width moves to the left margin, so the points are spaced
		// evenly.
		while ( w % nGaps != 0 )
		{
			w--;
			x++;
		}

		int iWidthOfBar = w / nGaps;

		odPdf.ES531(chartInfo.getRulerFont());
		// Draw the chart backGR+border
		odPdf.ES537(null, new Rectangle(x, Top, w, h - y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null );
		odPdf.ES532(cOutline);
		odPdf.ES518( x, Top, x, Top + h - y );
		odPdf.ES538();

		// Draw the Chart Rulers and Grid
		double dTEMP = dMAX;

		for ( int i = 0; i < nTotalDivisions + 1; i++ )
		{
			sTEMP = dfRuler.format( dTEMP );

			if ( bYGridLines )
			{
			  odPdf.ES533(3);
			  odPdf.ES523();

			  odPdf.ES532( cGridColor );
			  odPdf.ES518( x + 1, Top + ( i * ( h - y ) / nTotalDivisions ), x + w - 1, Top + ( i * ( h - y ) / nTotalDivisions ) );
			  odPdf.ES538();
			}

			odPdf.ES532(chartInfo.getRulerFont().GetForeground());
			
			int x1 = x -( int ) fRuler.stringWidth( sTEMP ) - 10;
			int w1 = ( int ) fRuler.stringWidth( sTEMP ) + 10;
			Rectangle rRuler = new Rectangle(x1 - 5, Top + ( i * ( ( h - y ) / nTotalDivisions ) ) - fRuler.getHeight() / 2, w1, fRuler.getHeight());
			odPdf.ES537(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			odPdf.ES534(3);
			odPdf.ES523();
			odPdf.ES532( cOutline );			
			odPdf.ES518(x - 3, Top + ( i * ( h - y ) / nTotalDivisions ), x, Top + ( i * ( h - y ) / nTotalDivisions ) );
			odPdf.ES538();

			// XAxis is set at the first tick at or below zero; the else branch finds zero between
			// that tick and the one before.
			if ( dTEMP <= 0 && !foundAxis )
			{
				foundAxis = true;

				if ( dTEMP == 0 )
				{
					XAxis = Top + ( i * ( ( h - y ) / nTotalDivisions ) );
				}
				else
				{
					XAxis = Top + ( int ) ( ( ( ( ( i - 1 ) * ( ( h - y ) / nTotalDivisions ) ) + ( ( ( dTEMP + YScale ) / YScale )	* ( ( h - y ) / nTotalDivisions ) ) ) ) );
				}
			}

			dTEMP -= YScale;
		}
		odPdf.ES533(0);
		odPdf.ES523();
		

		odPdf.ES518( x, XAxis, x + w, XAxis );
		odPdf.ES538();

		for ( int i = 0; i < nOfItems; i++ )
		{
			// Column 0 has no gridline, since the y-axis is drawn there.
			if ( bXGridLines && i > 0 )
			{
			  odPdf.ES533(3);
			  odPdf.ES523();
							
				
				odPdf.ES532( cGridColor );
				odPdf.ES518( x + ( i * iWidthOfBar ), Top + 1, x + ( i * iWidthOfBar ), Top + h - y - 1 );
				odPdf.ES538();
			}

			odPdf.ES532( cOutline );
			odPdf.ES518( x + ( i * iWidthOfBar ), XAxis, x + ( i * iWidthOfBar ), XAxis + 3 );
			odPdf.ES538();
			
			int   iLabelWidth = ( int ) fRuler.stringWidth( sXLabel[i] );
			// Each x label is centred on its point and is one point spacing wide.
			Rectangle rRuler = new Rectangle(x + ( i * iWidthOfBar ) - ( iWidthOfBar / 2 ), XAxis + 5, iWidthOfBar, fRuler.getHeight() );
			odPdf.ES537(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
		}

		// draw title
		odPdf.ES533(0);
		odPdf.ES523();
		if ( bTitle )
		{
			int w1 = ( int ) fTitle.stringWidth( sTitle ) + 5;
			int x1 = x + ( ( w - w1 ) / 2 );
			
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight() );
			odPdf.ES537(sTitle, rTitle, chartInfo.getTitleFont().GetForeground(), chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0, chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
		}

		if ( bCaptions )
		{
			int iMoveLower = 2;

			// The x caption is pushed below the ruler labels when they sit under the axis.
			if ( dMinValue >= 0 )
			{
				iMoveLower += fRuler.getHeight();
			}

			int w1 = ( int ) fTitle.stringWidth( sXCaption ) + 5;
			int x1 = x + ( ( w - w1 ) / 2 );
			Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fCaption.getHeight() );
			odPdf.ES537(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground(), chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());

			// Draws a background box for the vertical y caption; the text starts at its lower end,
			// half its width below the middle.
			odPdf.ES537(null, new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), Top + ( ( h - y ) / 2 ) - ( ( int ) fCaption.stringWidth( sYCaption ) ) / 2, chartInfo.getCaptionFont().getSize(), ( int ) fCaption.stringWidth( sYCaption ) ), null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
			odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
	        odPdf.ES531(chartInfo.getCaptionFont());
			odPdf.pdfBeginText();
			odPdf.pdfPlaceVerticalTextAt(r.x + 15, Top + ( ( h - y ) / 2 ) + ( ( int ) fCaption.stringWidth( sYCaption ) ) / 2, sYCaption);
			odPdf.pdfEndText();
	}
		
		Point LastPoint = new Point( 0, 0 );

		for ( int j = 0; j < nOfSeries; j++ )
		{
			dEXTRACT = ( double[] ) AllData.elementAt( j );

			for ( int i = 0; i < nOfItems; i++ )
			{
				odPdf.ES532( cSeriesColor[j] );

				// A value is scaled into pixels per tick: with a step of 100 and 40 pixels per
				// tick, 250 is 100 pixels above the axis.
				int iValue = ( int ) ( ( dEXTRACT[i] / YScale ) * ( ( h - y ) / nTotalDivisions ) );
								
				// The first point of each series draws no line, so LastPoint carried over from the
				// previous series is never joined.
				if ( i > 0 )
				{
					odPdf.ES518( LastPoint.x, LastPoint.y, x + ( i * iWidthOfBar ), XAxis - iValue );
					odPdf.ES538();
				}

				LastPoint.x = x + ( i * iWidthOfBar );
				LastPoint.y = XAxis - iValue;

				ES145( LastPoint, 4 );
				if ( bShowValues )
				{
					sTEMP = dfValue.format( dEXTRACT[i] );
					Rectangle rValue = new Rectangle(LastPoint.x + 7, LastPoint.y - fValue.getDescent(), ( int ) fValue.stringWidth( sTEMP ) + 4, fValue.getHeight() );
					odPdf.ES537(sTEMP, rValue, chartInfo.getValueFont().GetForeground(), chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0, chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96, chartInfo.getValueFont());
				}
			}
		}

		// Without a legend only the first save is open, so one restore balances it.
		if ( !bShowLegend )
		{
			// restore the state saved at the start
			odPdf.ES527();
			return;
		}

		odPdf.ES531(chartInfo.getLegendFont());
		// This second save makes the two restores at the end necessary.
		odPdf.ES528();
		odPdf.ES532( cOutline );
		
		odPdf.ES530(chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white );
		// The legend box is filled first and then stroked one unit narrower; it is 10 units tall
		// plus one line per series.
		odPdf.ES526( x + w + 5, Top, Right - 10, 10 + ( nOfSeries * fLegend.getHeight() ) );
		odPdf.ES514();
		odPdf.ES526( x + w + 5, Top, Right - 10 - 1, 10 + ( nOfSeries * fLegend.getHeight() ) );
		odPdf.ES507();

		odPdf.ES523();
		for ( int j = 0; j < nOfSeries; j++ )
		{
			odPdf.ES532( cSeriesColor[j] );
			// The sample line is 20 units wide and sits a quarter of a line above the bottom of
			// its row.
			odPdf.ES518( x + w + 10, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4, x + w + 30, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4 );
			odPdf.ES538();

			ES145( new Point( x + w + 20, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4 ), 5 );

			odPdf.ES530(chartInfo.getLegendFont().GetForeground());
			odPdf.ES537(sSeries[j], new Rectangle(x + w + 35, Top + ( j + 1 ) * fLegend.getHeight() - ( fLegend.getHeight() - fLegend.getDescent() ) + 3, (int)fLegend.stringWidth(sSeries[j]), fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(), chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white, chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white, 0, 0, false, false, 1, chartInfo.getLegendFont());

		}

		// restore the legend state and the state saved at the start
		odPdf.ES527();

		odPdf.ES527();
	}

	int sizeOfLabel = 20;
}
