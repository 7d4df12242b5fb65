/*
 * Draws business charts into a PDF page through the OD_PDF writer in odPdf: a line chart, 2D and
 * 3D comparison and stacked histograms in both orientations, and a 3D pie. importChartInfo loads
 * fonts, formats, colors, flags and series names. draw(Hashtable) then parses labels and one
 * double array per series into AllData and sets nOfItems and nOfSeries. One drawing method then
 * lays the chart out in a Rectangle: legend width, data extremes, ruler step, pixel snapping, then
 * background, grid, rulers, title, captions, data and legend, between paired saves and restores of
 * the graphics state.
 */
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
import com.gardalia.erw.common.uiswing.ColorPalette;
import java.util.Hashtable;

/**
 * Renders a line chart through OD_PDF; chartInfo, AllData, sXLabel, sSeries and cSeriesColor must
 * be set before drawChart1 is called.
 */
public class ChartToPDF
{
	// Fonts declarations 
	// all X and Y axis captions (titles) fCaption should have a size large enough
	// to render the caption text horizontally.
	//Fonts
	//Font for X & Y Captions
	//Fonts used in Chart
	AFMFont		fCaption	= null;

	// for all the ruler divisions along both the axes fRuler should have a
	// size small enough to render the labels of ruler divisions within
	// the grid-lines
	// Font for X & Y values
	AFMFont		fRuler		= null;

	// fValue is the font in which the values of every bar (or cluster) is to
	// be shown on top of the bar or the end of the cluster of bars.
	// Font of Bar values
	AFMFont		fValue		= null;

	// a very big font for the title string
	//Font for Chart Title
	AFMFont		fTitle		= null;

	// fLegend is the font in which all the "series" are to be named and a small
	// circle (a box in this case) of the color as that of the bars of a
	// series.
	// Font for Legend
	AFMFont		fLegend		= null;

	/**
	 * Pattern behind dfRuler, which formats the value-axis tick labels; importChartInfo rebuilds
	 * dfRuler from the ruler format of the ChartInfo, so this pattern only applies until then.
	 * With "##0.#" a tick of 250.0 prints as 250 and 2.5 as 2.5, and the widest tick label decides
	 * how far the plot is pushed right.
	 */
	String		sdfRuler	= "##0.#";

	/**
	 * Pattern behind dfValue; importChartInfo replaces dfValue with the value format of the
	 * ChartInfo, so this default only applies to charts drawn before that call.
	 */
	String		sdfValue	= "##0.#";

	//Misc
	DecimalFormat	dfRuler		= new DecimalFormat( sdfRuler );

	/**
	 * Formats the numbers shown beside points, bars and pie slices; with "##0.#" a value of 12.345
	 * prints as 12.3, since DecimalFormat rounds half-even to one decimal, and 7.0 prints as 7.
	 */
	DecimalFormat	dfValue		= new DecimalFormat( sdfValue );

	// informations for the new chart type
	// Chart information [All font information]
	private ChartInfo chartInfo = null;

	// color of ruler grid lines
	//Colors
	Color			cGridColor		= Color.lightGray;

	// outline color for the box and the all text in this box
	// Outline Color
	// color of outlines
	Color			cOutline		= Color.black;

	// background color for the chart area
	// Background color of Chart Area
	// chart background color
	Color			cChartBkColor	= new Color( 255, 255, 224 );

	// background color for the area where the chart will be drawn
	Color			cBkColor		= Color.white;

	// color of the individual bars or the bars in a cluster
	// Color of Each Series
	Color			cSeriesColor[]	= null;

	Component	cRender			= null;

	String		sXUnit			= null;

	String		sYUnit			= null;

	//Classes to be used in the pdf file generation
	OD_PDF		odPdf			= null;

	//Variables that are used to store updated data
	// Strings 
	// X caption
	//Chart Data
	String			sXCaption		= "Months";

	// Y caption
	String			sYCaption		= "Volume";

	// categories or which the bars or clusters of bars are to be draw
	// X Labels
	String[]		sXLabel			= null;

	// Title of the Chart
	// title of graph
	String			sTitle			= "ECS - Sales For 1997";

	// names of all the series (bars in one cluster) the data represents
	// Name of Series
	String[]		sSeries			= null;

	//Settings info
	// boolean 
	// flags to draw/not draw X-axis grid lines and/or tick marks (axisa and coordinates)
	// Grid Lines
	//Output Options
	boolean			bXGridLines			= true;

	/**
	 * Turns on the dashed lines across the plot at each value-axis tick in the vertical charts and
	 * the line chart. importChartInfo sets it from the same grid flag as bXGridLines, and the
	 * horizontal histograms read only bXGridLines for both directions.
	 */
	boolean			bYGridLines			= true;

	// flag to show the legend for all series
	// Show Legend and Marks
	// shall legend of X labels be shown?
	boolean			bShowLegend			= true;

	// flag to show the values corresponding to every bar (or cluster of bars)
	// Show Values near each Bar
	// shall the chart values be shown?
	boolean			bShowValues			= true;

	// flag to show (draw) title
	// shall a Title be shown?
	boolean			bTitle				= true;

	// shall the chart values be shown as percentage of the total?
	boolean			bAsPercent			= false;

	// flag to show (draw) X and Y captions
	// Captions (X and Y)
	boolean			bCaptions			= true;

	/**
	 * Read by the horizontal histograms: when set, category labels are written as normal text in a
	 * column sizeOfLabel wide left of the zero axis, and the plot is moved right by that width;
	 * when clear, each label is written rotated beside its row.
	 */
	boolean			bHorzText			= false;

	/**
	 * Pie only. When this and bShowLegend are both set, each slice label carries the item name
	 * next to its value and no separate legend box is drawn, so no legend column is reserved on
	 * the right.
	 */
	boolean			bShowLegendWithPieSlices	= true;

	boolean[]		isInside			= null;

	// Data vector, one array per series
	//Data displayed 
	// Other variables 
	// vector to hold all the data from user
	// Data In each series
	// vector to hold arrays of data to be displayed
	Vector			AllData				= new Vector( 0 );

	// Total No. of items in each series
	// total number of categories (items) for which data is provided
	// Number of Items in each Series
	// number of items in each data series
	int			nOfItems			= 0;

	int			iSpaceAboveMax		= 10;

	// Total No. of series
	// total number of series of bars represented (clustered) together
	// Number of Series
	int			nOfSeries			= 1;

	/**
	 * Index into AllData of the one series drawChart4 turns into slices; it comes from
	 * ChartInfo.getPieSource in importChartInfo and must be below nOfSeries.
	 */
	int pieDatasource=0;
	
	/**
	 * Keeps the PDF writer and loads default AFM metrics for the caption, ruler, value, title and
	 * legend text. importChartInfo reloads all five from the ChartInfo fonts, so these defaults
	 * only size text for charts drawn before that call.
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
	public void drawMarker( Point p, int thickness )
	{
		// Each pass strokes the four edges of a diamond whose half-diagonal is t, so thickness 4
		// strokes nested diamonds of half-size 0, 1, 2 and 3 around the point and they read as one
		// solid marker; every edge is stroked as its own path.
		for ( int t = 0; t < thickness; t++ )
		{
			odPdf.drawLine( p.x - t, p.y, p.x, p.y - t );
			odPdf.strokePath();
			odPdf.drawLine( p.x, p.y - t, p.x + t, p.y );
			odPdf.strokePath();
			odPdf.drawLine( p.x + t, p.y, p.x, p.y + t );
			odPdf.strokePath();
			odPdf.drawLine( p.x, p.y + t, p.x - t, p.y );
			odPdf.strokePath();
		}
	}

	// show no data msg for PDF
	public void showNoDataMsg( Rectangle r ) throws Exception
	{
		// Paints r light gray and writes the fixed message in it. Every drawing method calls this
		// and returns when nOfItems is zero or less, before any graphics state is saved, so
		// nothing needs restoring on that path.
		odPdf.setFillColor( Color.lightGray );
		odPdf.setStrokeColor( Color.lightGray );
		odPdf.drawRect( r.x, r.y, r.width, r.height );
		odPdf.fillAndStrokePath();
		odPdf.drawCell("No data found", r, Color.black, null, Color.black, 3, 0, false, false, 96, new ESLFont() );

	}

	/**
	 * Measures every category label in the ruler font and keeps the widest in sizeOfLabel, the
	 * column the horizontal histograms reserve left of the zero axis. It runs only when bHorzText
	 * is set and sizeOfLabel holds -1; otherwise the stored width is kept. For labels 30, 52 and
	 * 41 units wide the result is 52.
	 */
	private void setMaxLabelSize()
	{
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

	/**
	 * Draws a line chart: each series is a polyline through one point per category, the points
	 * spaced evenly from the value axis to the right edge of the plot, each marked with a diamond
	 * and optionally labeled. Every series array must hold exactly nOfItems values or a
	 * RuntimeException naming the 1-based series number is thrown. Graphics state is saved once
	 * for the chart and once for the legend, and each exit restores as many times as it saved.
	 */
	public void drawChart1(Rectangle r) throws Exception
	{
		if (nOfItems <= 0)
		{
			showNoDataMsg(r);
			return;
		}

		odPdf.saveGraphicsState();	// save
		odPdf.setStrokeColor(cOutline);	// outline
		odPdf.setFillColor(cBkColor);	// backgr
		odPdf.drawRect( r.x, r.y, r.width, r.height );

		// The outer rectangle path is made the clip for everything drawn until the matching
		// restoreGraphicsState, and the same path is then filled with cBkColor and outlined with
		// cOutline, so later drawing cannot leave r.
		odPdf.clipPath();
		odPdf.fillAndStrokePath(); // fill

		boolean foundAxis = false;

		int XAxis = 0, YAxis = 0;

		double YScale = 0;

		int x = 0, y = 0, w = 0, h = 0;

		// Top is the upper edge of the plot area: below the title band when a title is shown,
		// otherwise 5 units below r.y. With r.y = 100 and a title font 40 high, Top = 145.
		int Top = r.y + ( bTitle ? fTitle.getHeight() + 5 : 5 );

		// The legend column is the widest series name plus 45 units for the color sample and
		// padding; without a legend only 25 units are kept free. Right keeps this width, and the
		// legend box is later placed at x + w + 5 with width Right - 10.
		if ( bShowLegend )
		{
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

		// Both extremes start from the first value of the first series rather than from zero, so
		// for all-positive data dMinValue is the smallest value, not 0; the scale code below
		// clamps dMIN to zero so the axis still starts there.
		double dMaxValue = ( ( double[] ) AllData.firstElement() )[0];

		double dMinValue = ( ( double[] ) AllData.firstElement() )[0];

		for ( int j = 0; j < nOfSeries; j++ )
		{
			dEXTRACT = ( double[] ) AllData.elementAt( j );

			// The count of labels decides nOfItems, and each series must match it exactly; a
			// shorter or longer array ends drawing with a RuntimeException naming series j + 1 and
			// both counts.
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
			// y is the room kept under the plot. With no negative value the category labels sit
			// below the plot, so one ruler line is added to the caption room; with negatives they
			// sit at the zero line inside the plot and only the caption room (or 5) is kept.
			y = fRuler.getHeight() + ( bCaptions ? fCaption.getHeight() + 5 : 5 );
		}
		else
		{
			y = bCaptions ? fCaption.getHeight() + 5 : 5;
		}

		// h runs from Top to 3 units above the bottom of r, and the plot itself is h - y high. For
		// r.height = 400, a title 40 high and y = 30, h = 352 and the plot is 322 high.
		h = r.height - ( bTitle ? fTitle.getHeight() + 5 : 5 ) - 3;

		int iTEMP;

		// The first ruler step is the power of ten at or below the larger of dMaxValue and
		// -dMinValue. For 347 and 12, log10 347 = 2.54 gives iTEMP = 2 and YScale = 100. If every
		// value is 0 the log is negative infinity, iTEMP becomes Integer.MIN_VALUE, YScale becomes
		// 0 and the divisions below come out NaN, which casts to 0 divisions and leads to the
		// fallback axis.
		if ( dMaxValue > -dMinValue )
		{
			iTEMP = ( int ) ( Math.log( dMaxValue ) / Math.log( 10 ) );
		}
		else
		{
			iTEMP = ( int ) ( Math.log( -dMinValue ) / Math.log( 10 ) );
		}

		YScale = Math.pow( 10, iTEMP );

		// dMAX rounds dMaxValue down to whole steps and adds one step, so 347 at step 100 gives
		// 400 and an exact 300 also gives 400, leaving room above the highest point. A negative
		// result is raised to 0, so the axis reaches zero even when all data is negative.
		double dMAX = ( ( int ) ( dMaxValue / YScale ) * YScale ) + YScale;

			if ( dMAX < 0 )
			{
				dMAX = 0;
			}

			// dMIN truncates toward zero, takes one more step down for negative data, and is
			// lowered to 0 if positive. For -35 at step 10, (int)(-3.5) = -3 gives -30, then -40;
			// for 12 at step 100 it is 0. Both bounds are whole multiples of the step, so a tick
			// normally falls on zero.
			double dMIN = ( int ) ( dMinValue / YScale ) * YScale;

			if ( dMinValue < 0 )
			{
				dMIN -= YScale;
			}

			if ( dMIN > 0 )
			{
				dMIN = 0;
			}

		// The number of steps between the bounds: 400 down to 0 at step 100 gives 4, and 30 down
		// to -40 at step 10 gives 7, drawn as one more tick label than divisions.
		int nTotalDivisions = ( int ) ( ( dMAX - dMIN ) / YScale );

		String sTEMP = null;

		// Only the longer of the two extreme tick labels is measured, and the maximum is formatted
		// negated so its width includes a minus sign like the minimum; no other tick label is
		// wider, so this one sets the room left of the value axis.
		if ( dMAX > -dMIN )
		{
			sTEMP = dfRuler.format( -dMAX );
		}
		else
		{
			sTEMP = dfRuler.format( dMIN );
		}

		// x moves right past that label plus 10 units, and past the rotated Y caption when
		// captions are on; w shrinks by the same amounts, so the plot's right edge stays at r.x +
		// r.width - Right.
		x = ( int ) fRuler.stringWidth( sTEMP ) + r.x + 10;

		w -= ( int ) fRuler.stringWidth( sTEMP ) + 10;

		x += ( bCaptions ? fCaption.getHeight() : 0 );

		w -= ( bCaptions ? fCaption.getHeight() : 0 );

		int OldTotal = 0;

		// Clamps the sizes so a rectangle too small for the title and captions gives an empty plot
		// rather than a negative one.
		if ( h < 0 )
		{
			h = 0;
		}

		if ( y < 0 )
		{
			y = 0;
		}

		// Calculate the best suited scaling for the Y-axis
		while ( fRuler.getHeight() * ( nTotalDivisions + 1 ) > h - y && nTotalDivisions != OldTotal )
		{
			// The step widens while one ruler line per tick does not fit in h - y: an even count
			// doubles it, an odd count multiplies it by 2.5, and the bounds are recomputed.
			// OldTotal stops the loop once a wider step no longer changes the count. Example: 7
			// divisions at step 10, font 14 high and 80 units of plot need 112; step 25 gives dMAX
			// 25, dMIN -50 and 3 divisions needing 56, which fits.
			OldTotal = nTotalDivisions;
			if ( ( nTotalDivisions ) % 2 == 0 )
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

		// When no division was found, as with all-zero data, the axis falls back to six steps of 1
		// from 3 down to -3.
		if ( nTotalDivisions == 0 )
		{
			nTotalDivisions = 6;

			dMAX = 3;

			dMIN = -3;

			YScale = 1;
		}

		// y grows until the plot height divides evenly by the division count, so ticks are a whole
		// number of units apart and i * (h - y) / nTotalDivisions equals i * ((h - y) /
		// nTotalDivisions) in the code below. For a 322 high plot and 4 divisions, y grows by 2 to
		// leave 320 and 80 per tick.
		while ( ( h - y ) % nTotalDivisions != 0 )
		{
			y++;
		}

		// a single item has no gaps between points; treat it as one
		int nGaps = Math.max( nOfItems - 1, 1 );

		// The width is cut until it splits into whole gaps, with x moving right by the same amount
		// so the right edge stays put. With w = 403 and 5 items (4 gaps) three units go, leaving
		// 400 and 100 per gap.
		while ( w % nGaps != 0 )
		{
			w--;
			x++;
		}

		// Points sit on the gap boundaries at x + i * iWidthOfBar, so the first category lies on
		// the value axis and the last on the plot's right edge.
		int iWidthOfBar = w / nGaps;

		odPdf.setFont(chartInfo.getRulerFont());
		// Draw the chart backGR+border
		odPdf.drawCell(null, new Rectangle(x, Top, w, h - y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null );
		odPdf.setStrokeColor(cOutline);
		// Draws the value axis down the left edge of the plot after the plot background has been
		// filled with cChartBkColor.
		odPdf.drawLine( x, Top, x, Top + h - y );
		odPdf.strokePath();

		// Draw the Chart Rulers and Grid
		double dTEMP = dMAX;

		// Walks the ticks from dMAX at the top down to dMIN, one step each. Every tick gets an
		// optional dashed grid line from x + 1 to x + w - 1, so it stops short of the axis, its
		// formatted value in a box ending 5 units left of the axis, and a 3-unit mark left of the
		// axis in cOutline.
		for ( int i = 0; i < nTotalDivisions + 1; i++ )
		{
			sTEMP = dfRuler.format( dTEMP );

			if ( bYGridLines )
			{
			  odPdf.setLinePattern(3);
			  odPdf.endPath();

			  odPdf.setStrokeColor( cGridColor );
			  odPdf.drawLine( x + 1, Top + ( i * ( h - y ) / nTotalDivisions ), x + w - 1, Top + ( i * ( h - y ) / nTotalDivisions ) );
			  odPdf.strokePath();
			}

			odPdf.setStrokeColor(chartInfo.getRulerFont().GetForeground());
			
			int x1 = x -( int ) fRuler.stringWidth( sTEMP ) - 10;
			int w1 = ( int ) fRuler.stringWidth( sTEMP ) + 10;
			Rectangle rRuler = new Rectangle(x1 - 5, Top + ( i * ( ( h - y ) / nTotalDivisions ) ) - fRuler.getHeight() / 2, w1, fRuler.getHeight());
			odPdf.drawCell(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			odPdf.setLineStyle(3);
			odPdf.endPath();
			odPdf.setStrokeColor( cOutline );			
			odPdf.drawLine(x - 3, Top + ( i * ( h - y ) / nTotalDivisions ), x, Top + ( i * ( h - y ) / nTotalDivisions ) );
			odPdf.strokePath();

			// The first tick whose value is not above zero fixes the zero line. dTEMP comes from
			// repeated subtraction and can miss 0 by a rounding residue; then the line is placed
			// (dTEMP + YScale) / YScale of a spacing below the tick above. A tick at -0.5 * YScale
			// puts the zero line halfway between it and the tick above.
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
		// Back to a solid pattern before the zero line, which spans the full plot width and is the
		// baseline every point is measured from.
		odPdf.setLinePattern(0);
		odPdf.endPath();
		

		odPdf.drawLine( x, XAxis, x + w, XAxis );
		odPdf.strokePath();

		// Every category after the first gets a dashed vertical grid line, the first being the
		// value axis itself; each gets a 3-unit tick down from the zero line and its label in a
		// box one gap wide that starts half a gap to the left, centring it on the point.
		for ( int i = 0; i < nOfItems; i++ )
		{
			if ( bXGridLines && i > 0 )
			{
			  odPdf.setLinePattern(3);
			  odPdf.endPath();
							
				
				odPdf.setStrokeColor( cGridColor );
				odPdf.drawLine( x + ( i * iWidthOfBar ), Top + 1, x + ( i * iWidthOfBar ), Top + h - y - 1 );
				odPdf.strokePath();
			}

			odPdf.setStrokeColor( cOutline );
			odPdf.drawLine( x + ( i * iWidthOfBar ), XAxis, x + ( i * iWidthOfBar ), XAxis + 3 );
			odPdf.strokePath();
			
			int   iLabelWidth = ( int ) fRuler.stringWidth( sXLabel[i] );
			Rectangle rRuler = new Rectangle(x + ( i * iWidthOfBar ) - ( iWidthOfBar / 2 ), XAxis + 5, iWidthOfBar, fRuler.getHeight() );
			odPdf.drawCell(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
		}

		// draw title
		odPdf.setLinePattern(0);
		odPdf.endPath();
		// The title is centred over the plot, between x and x + w, not over r, so the ruler and
		// legend columns do not pull it sideways.
		if ( bTitle )
		{
			int w1 = ( int ) fTitle.stringWidth( sTitle ) + 5;
			int x1 = x + ( ( w - w1 ) / 2 );
			
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight() );
			odPdf.drawCell(sTitle, rTitle, chartInfo.getTitleFont().GetForeground(), chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0, chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
		}

		if ( bCaptions )
		{
			// The X caption sits under the plot; when no value is negative the category labels
			// occupy the line right under the plot, so the caption moves one ruler line lower.
			int iMoveLower = 2;

			if ( dMinValue >= 0 )
			{
				iMoveLower += fRuler.getHeight();
			}

			int w1 = ( int ) fTitle.stringWidth( sXCaption ) + 5;
			int x1 = x + ( ( w - w1 ) / 2 );
			Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fCaption.getHeight() );
			odPdf.drawCell(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground(), chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());

			// A box in the caption background is painted where the Y caption goes, then the
			// caption is written vertically near the left edge of r; the position passed lies half
			// the caption length below the middle of the plot height.
			odPdf.drawCell(null, new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), Top + ( ( h - y ) / 2 ) - ( ( int ) fCaption.stringWidth( sYCaption ) ) / 2, chartInfo.getCaptionFont().getSize(), ( int ) fCaption.stringWidth( sYCaption ) ), null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
			odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
	        odPdf.setFont(chartInfo.getCaptionFont());
			odPdf.pdfBeginText();
			odPdf.pdfPlaceVerticalTextAt(r.x + 15, Top + ( ( h - y ) / 2 ) + ( ( int ) fCaption.stringWidth( sYCaption ) ) / 2, sYCaption);
			odPdf.pdfEndText();
	}
		
		// LastPoint carries the previous point of the current series, so each segment joins it to
		// the next; at i = 0 no segment is drawn, which starts a fresh polyline for every series.
		Point LastPoint = new Point( 0, 0 );

		for ( int j = 0; j < nOfSeries; j++ )
		{
			dEXTRACT = ( double[] ) AllData.elementAt( j );

			for ( int i = 0; i < nOfItems; i++ )
			{
				odPdf.setStrokeColor( cSeriesColor[j] );

				// Converts a value to a pixel offset from the zero line: value / YScale steps
				// times the pixels per step. With YScale 100, 80 units per step and a value of
				// 250, iValue = 200, and the point is drawn at XAxis - 200 because larger values
				// lie nearer Top.
				int iValue = ( int ) ( ( dEXTRACT[i] / YScale ) * ( ( h - y ) / nTotalDivisions ) );
								
				if ( i > 0 )
				{
					odPdf.drawLine( LastPoint.x, LastPoint.y, x + ( i * iWidthOfBar ), XAxis - iValue );
					odPdf.strokePath();
				}

				LastPoint.x = x + ( i * iWidthOfBar );
				LastPoint.y = XAxis - iValue;

				// The diamond is drawn after the segment so it sits on top of the line; the value,
				// if shown, is boxed 7 units right of the point and lifted by the font descent.
				drawMarker( LastPoint, 4 );
				if ( bShowValues )
				{
					sTEMP = dfValue.format( dEXTRACT[i] );
					Rectangle rValue = new Rectangle(LastPoint.x + 7, LastPoint.y - fValue.getDescent(), ( int ) fValue.stringWidth( sTEMP ) + 4, fValue.getHeight() );
					odPdf.drawCell(sTEMP, rValue, chartInfo.getValueFont().GetForeground(), chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0, chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96, chartInfo.getValueFont());
				}
			}
		}

		if ( !bShowLegend )
		{
			// restore the state saved at the start
			odPdf.restoreGraphicsState();
			return;
		}

		odPdf.setFont(chartInfo.getLegendFont());
		// The legend box sits 5 units right of the plot, one legend line per series plus 10 units
		// high. It is filled and outlined, then the same rectangle one unit narrower becomes the
		// clip, so long names are cut at the box edge.
		odPdf.saveGraphicsState();
		odPdf.setStrokeColor( cOutline );
		
		odPdf.setFillColor(chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white );
		odPdf.drawRect( x + w + 5, Top, Right - 10, 10 + ( nOfSeries * fLegend.getHeight() ) );
		odPdf.fillAndStrokePath();
		odPdf.drawRect( x + w + 5, Top, Right - 10 - 1, 10 + ( nOfSeries * fLegend.getHeight() ) );
		odPdf.clipPath();

		odPdf.endPath();
		for ( int j = 0; j < nOfSeries; j++ )
		{
			odPdf.setStrokeColor( cSeriesColor[j] );
			// Each legend row repeats how its series is drawn: a 20-unit line in the series color
			// with a diamond at its middle, followed by the series name starting at x + w + 35.
			odPdf.drawLine( x + w + 10, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4, x + w + 30, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4 );
			odPdf.strokePath();

			drawMarker( new Point( x + w + 20, Top + ( j + 1 ) * fLegend.getHeight() - fLegend.getHeight() / 4 ), 5 );

			odPdf.setFillColor(chartInfo.getLegendFont().GetForeground());
			odPdf.drawCell(sSeries[j], new Rectangle(x + w + 35, Top + ( j + 1 ) * fLegend.getHeight() - ( fLegend.getHeight() - fLegend.getDescent() ) + 3, (int)fLegend.stringWidth(sSeries[j]), fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(), chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white, chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white, 0, 0, false, false, 1, chartInfo.getLegendFont());

		}

		// restore the legend state and the state saved at the start
		odPdf.restoreGraphicsState();

		odPdf.restoreGraphicsState();
	}

	/**
     * Width reserved left of the axis for horizontal category labels when bHorzText is set.
     */
	// size of longest label
	int sizeOfLabel = 20;



    /**
     * Draws a vertical comparison histogram into the given rectangle, including
     * axes, rulers, grid lines, title, captions, bars, value labels and legend.
     */
    public void D2drawVertComparisonHistogram ( Rectangle r) throws Exception {
        // Draws clustered vertical bars: each category gets an equal slot and each series one bar
        // inside it, side by side. The layout follows drawChart1, but the width is divided by
        // nOfItems rather than by gaps, so categories sit between grid lines instead of on them.
        // Every series must have nOfItems values or a RuntimeException is thrown, and the state
        // saved here is restored once without a legend and twice with one.
        if (nOfItems <= 0) {
           showNoDataMsg(r);
           return;
        }
        // Save state and fill the background of the whole chart
        odPdf.saveGraphicsState();
        odPdf.setStrokeColor(cOutline);
        odPdf.setFillColor(cBkColor);
        odPdf.drawRect(r.x, r.y, r.width, r.height);
        odPdf.clipPath();
        odPdf.fillAndStrokePath();
        double[] dEXTRACT;
        double   dMaxValue, dMinValue;
        int x,y,w,h,Right;
        // Top is the Y coordinate of the top of the chart
        int Top = r.y + ((bTitle)?fTitle.getHeight()+5:5);
        // Calculate the right coordinate of where the legend should be drawn
        //      necessary to computer the chart area
        if (bShowLegend) {
            x = ((int)fLegend.stringWidth(sSeries[0]));
            for (int j=0;j<nOfSeries;j++) {
                w = (int)fLegend.stringWidth(sSeries[j]);
                x = (w > x) ? w : x;
            }
            x += 45;
        }else{
            x=25;
        }
        // Right of chart area
        Right = x;
        // Width of chart area
        w = r.width - Right;
        // Find the largest and smallest value stored in all series
        dEXTRACT = new double[nOfItems];
        // Starting from the first value of series 0 means all-positive data keeps dMinValue above
        // zero; dMIN is clamped to 0 later so bars still rise from a zero baseline.
        dMaxValue = ((double[])AllData.elementAt(0))[0];
        dMinValue = ((double[])AllData.elementAt(0))[0];
        for (int j=0;j<nOfSeries;j++) {
            dEXTRACT = (double[])AllData.elementAt(j);
            if (dEXTRACT.length != nOfItems) {
            	throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+(j+1) + ", "+GlobalResources.ERW_ONLY+ dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
            }
            for (int i=0;i<nOfItems;i++) {
                dMaxValue = (dMaxValue < dEXTRACT[i])? dEXTRACT[i]:dMaxValue;
                dMinValue = (dMinValue > dEXTRACT[i])? dEXTRACT[i]:dMinValue;
            }
        }
        // y is the space reserved below the chart area
        y = (dMinValue >= 0)?fRuler.getHeight()+((bCaptions)?fCaption.getHeight()+5:5):((bCaptions)?fCaption.getHeight()+5:5);
        // h is the height of the chart
        h = r.height - ((bTitle)?fTitle.getHeight()+5:5) - 3  ;
        // YScale is the value step between axis divisions
        double YScale = 0;
        {
            // Calculate YScale as the power of 10 matching the largest absolute value
            int iTEMP;
            // For data from -35 to 20 the negative side is larger: log10 35 = 1.54 gives iTEMP = 1
            // and a first step of 10.
            if (dMaxValue > -dMinValue)
                iTEMP = (int)( Math.log(dMaxValue)/Math.log(10));
            else
                iTEMP = (int)( Math.log(-dMinValue)/ Math.log(10));
                YScale = Math.pow(10,iTEMP);
        }
        {
            // Max y value used in scale for y axis
            double dMAX = ((int)(dMaxValue / YScale)) * YScale + YScale;
            dMAX = (dMAX < 0)?0:dMAX;
            // Min y value used in scale for y axis
            double dMIN = ((int)(dMinValue / YScale)) * YScale ;
            // For -35 at step 10, truncation gives -30 and the extra step -40, so the lowest bar
            // ends above the bottom tick instead of on it.
            dMIN = (dMinValue < 0)?dMIN - YScale:dMIN;
            dMIN = (dMIN > 0)?0:dMIN;
            // totalDivns is the number of divisions on y axis
            int nTotalDivisions = (int)((dMAX - dMIN)/YScale);
            // Only measure the longest string so other strings will,
            //      by having less characters, take up less room
            String sTEMP=null;
            if (dMAX > -dMIN)
                sTEMP = dfRuler.format(-dMAX);
            else
                sTEMP = dfRuler.format(dMIN);
            // x is now the beginning chart area minus the ruler text
            x = (int)fRuler.stringWidth(sTEMP) + r.x + 10;
            // w is the width of the chart minus the ruler
            w = r.width - Right - (x-r.x);
            // x is now the beginning chart area for caption and y axis marker accounted for
            x = x + ((bCaptions)?fCaption.getHeight():0);
            // w is now the width of the chart for caption and y axis marker accounted for
            w = w - ((bCaptions)?fCaption.getHeight():0);
            int OldTotal = 0;
            h = (h < 0)?0:h;
            y = (y < 0)?0:y;
            
            // too many divisions to fit on screen, until a wider step leaves as many as before
            while (fRuler.getHeight() * (nTotalDivisions + 1) > h - y && nTotalDivisions != OldTotal) {
                OldTotal = nTotalDivisions;
                // Odd counts take the 2.5 factor: 13 divisions at step 10 become step 25, then the
                // bounds and count are rebuilt from the same data.
                if (nTotalDivisions%2 == 0)
                    YScale = YScale * 2;
                else
                    YScale = YScale * 2.5;
                // Max y value used in scale for y axis
                dMAX = ((int)(dMaxValue / YScale)) * YScale + YScale;
                dMAX = (dMAX < 0)?0:dMAX;
                // Min y value used in scale for y axis
                dMIN = ((int)(dMinValue / YScale)) * YScale ;
                dMIN = (dMinValue < 0)?dMIN - YScale:dMIN;
                dMIN = (dMIN > 0)?0:dMIN;
                // totalDivns is the number of divisions on y axis
                nTotalDivisions = (int)((dMAX - dMIN)/YScale);
            }
            // set some default values
            if (nTotalDivisions == 0) {
                nTotalDivisions = 6;
                dMAX = 3;
                dMIN = -3;
                YScale = 1;
            }
            // axis setup for clean divisions
            while ((h - y) % nTotalDivisions != 0 ){
                y++;
            }
            // axis setup for clean x markers
            while (w % nOfItems != 0) {
                // Cuts w one unit at a time and moves x right as much, keeping the right edge
                // fixed while w becomes a multiple of nOfItems; a width of 605 with 4 items loses
                // 1 unit and gives slots of 151.
                x++;
                w--;
            }
            //Calculate the width of the space for one item, holding one bar per series
            int     iWidthOfBar = w / nOfItems;
            //Calculate the width of a bar in each series,
            //          leaving one and a half bar widths as a buffer
            double dTempPercent = 1.5;
            // A slot is split into nOfSeries + 1.5 bar widths, and bar j starts (j + 0.75) widths
            // into the slot, leaving 0.75 of a width on each side of the cluster. With a 90 slot
            // and 3 series, bars are 20 wide, start 15, 35 and 55 into the slot, and the last ends
            // at 75.
            int iWidthOfEach = (int)((float)iWidthOfBar / (float)(nOfSeries + dTempPercent));
            // Where the X Axis will be drawn (which is zero)
            int XAxis = 0;
            // Have you found the X axis yet?
            boolean foundAxis = false;
            {
                // Fill the chart area and draw the vertical axis
                odPdf.setFont(chartInfo.getRulerFont());
                odPdf.drawCell(null,new Rectangle(x, Top, w, h-y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);
                odPdf.setStrokeColor( cOutline );
                odPdf.drawLine( x, Top, x, Top+h-y );
                odPdf.strokePath();
                // Draw Y axis markers
                // set Y variable for Y axis markers
                double dTEMP = dMAX;
                // Ticks run from dMAX down; the grid line at i = 0 is skipped here because it
                // would lie on the top edge of the plot, while the value and tick mark are still
                // drawn.
                for (int i = 0; i < nTotalDivisions + 1; i++) {
                    sTEMP = dfRuler.format(dTEMP);
                    // Draw y grid
                    if ((bYGridLines) && (i>0)) {
                        odPdf.setLinePattern( 3 );
                        odPdf.endPath();
                        odPdf.setStrokeColor( cGridColor );
                        odPdf.drawLine( x+1, Top+(i*(h-y)/nTotalDivisions),x+w-1,Top+(i*(h-y)/nTotalDivisions) );
                        odPdf.strokePath();
                      }
                    // Draw ruler value
                    odPdf.setStrokeColor( chartInfo.getRulerFont().GetForeground() );
                    int x1 = x - (int)fRuler.stringWidth(sTEMP) - 10;
                    int w1 = (int)fRuler.stringWidth(sTEMP) + 10;
                    Rectangle rRuler = new Rectangle(x1-5,Top + i * ((h - y) / nTotalDivisions)-fRuler.getHeight()/2,w1,fRuler.getHeight());
                    odPdf.drawCell(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground() , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0,  chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
                    // Draw ruler marker
                    odPdf.setLineStyle( 3 );
                    odPdf.endPath();
                    odPdf.setStrokeColor( cOutline );
                    odPdf.drawLine( x-3, Top + (i*(h-y)/nTotalDivisions), x, Top+(i*(h-y)/nTotalDivisions));
                    odPdf.strokePath();
                    // With dMAX 30 and step 10 the ticks read 30, 20, 10, 0, so at i = 3 the value
                    // is zero and the zero line lies three spacings below Top; the interpolating
                    // branch is only reached if subtraction leaves a residue.
                    if (dTEMP <= 0 && !foundAxis) {
                        foundAxis = true;
                        if (dTEMP == 0)
                            XAxis = Top+(i*((h-y)/nTotalDivisions));
                        else{
                            XAxis = Top+(int)(((i-1)*((h-y)/nTotalDivisions))+((dTEMP+YScale)/YScale)*((h-y)/nTotalDivisions));
                        }
                    }
                    dTEMP-=YScale;
                }
                // Draw X axis
                odPdf.setLinePattern(0);
                odPdf.endPath();
                odPdf.drawLine( x, XAxis, x+w, XAxis );
                odPdf.strokePath();
                // Vertical grid lines mark slot boundaries except the first, which is the value
                // axis.
                if (bXGridLines) {
                // Draw X grid
                    for (int i = 0; i < nOfItems; i++) {
                        if (i  > 0) {
                            odPdf.setLinePattern(3);
                            odPdf.endPath();
                            odPdf.setStrokeColor( cGridColor );
                            odPdf.drawLine( x+(i*iWidthOfBar),Top+1,x+(i*iWidthOfBar),Top+h-y-1 );
                            odPdf.strokePath();
                        }
                    }
                }
            }
            // Title for histogram
            odPdf.setLinePattern(0);
            odPdf.endPath();
            if (bTitle) {
                int w1 = (int)fTitle.stringWidth(sTitle) + 5;
                // The title is centred over the plot width, not over the whole rectangle.
                int x1 = x + (w - w1)/2;
                Rectangle rTitle = new Rectangle(x1,r.y + 3,w1,fTitle.getHeight());
                odPdf.drawCell(sTitle, rTitle, chartInfo.getTitleFont().GetForeground() , chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0,  chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
            }
            // X and Y captions 
            if (bCaptions) {
                int iMoveLower = 2;
                if (dMinValue >= 0)
                    iMoveLower = iMoveLower + fRuler.getHeight();
                int w1 = (int)fTitle.stringWidth(sXCaption) + 5;
                int x1 = x+(w - w1)/2;

                //Draw text for X and Y axis captions
        Rectangle rCaption = new Rectangle(x1,iMoveLower+Top+h-y + 1,w1,fCaption.getHeight());
                odPdf.drawCell(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground() , chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0,  chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());
                odPdf.drawCell(null,new Rectangle(r.x+18-chartInfo.getCaptionFont().getSize(),Top + (h - y)/2-(int)fCaption.stringWidth(sYCaption)/2,chartInfo.getCaptionFont().getSize(),(int)fCaption.stringWidth(sYCaption)),null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0,  chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
                odPdf.setFillColor( chartInfo.getCaptionFont().GetForeground());
                odPdf.setFont( chartInfo.getCaptionFont());
                odPdf.pdfBeginText();
                odPdf.pdfPlaceVerticalTextAt(r.x+15,Top + (h - y)/2+(int)fCaption.stringWidth(sYCaption)/2,sYCaption);
                odPdf.pdfEndText();
            }
            // Draw the bars of the chart
            // point to hold x and y graph points for a particular chart location
            Point p = new Point(0,0);
            // Every bar is drawn from the zero line: iValue is signed, p.y = XAxis - iValue is the
            // bar's far end, and drawBar turns the negative height of a below-zero bar into a
            // positive one starting at XAxis. For a slot at x = 200, bars 20 wide and series index
            // 1, p.x = 200 + 1.75 * 20 = 235.
            for (int j = 0; j < nOfSeries; j++) {
                dEXTRACT = (double[])AllData.elementAt(j);
                // Draw the series and labels
                for (int i = 0; i < nOfItems; i++) {
                    int iValue = (int) ((dEXTRACT[i]/YScale)*((h - y)/nTotalDivisions));
                    p.x        = (int)( x + ((i*iWidthOfBar)+(((double)j+0.75)*(double)iWidthOfEach)));
                    p.y        = XAxis - iValue;
                    drawBar(p.x, p.y, iWidthOfEach, iValue, cSeriesColor[j]);
                }
            }
            // Draw X axis markers and labels
            for (int i=0;i<nOfItems;i++) {
                // Draw ruler marker
                odPdf.setStrokeColor( cOutline );
                // Tick marks and labels are drawn after the bars so bars cannot cover them; each
                // label gets a box as wide as its slot, starting at the slot's left edge 2 units
                // below the zero line.
                odPdf.drawLine( x + (i*iWidthOfBar), XAxis, x+(i*iWidthOfBar),XAxis+3);
                odPdf.strokePath();
                int iLabelWidth = (int)fRuler.stringWidth(sXLabel[i]);
                Rectangle rRuler = new Rectangle(x+(i*iWidthOfBar),XAxis + 2,iWidthOfBar,fRuler.getHeight());
                odPdf.drawCell(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground() , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0,  chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
            }
            // Draw data values on top of each bar
            if (bShowValues) {
                // Recomputes each bar's position exactly as the bar loop does and boxes the
                // formatted value centred over the bar: above the top for a positive value, just
                // past the bar's end below the line for zero or negative values.
                for (int j = 0; j < nOfSeries; j++) {
                    dEXTRACT = (double[])AllData.elementAt(j);
                    // Draw the series and labels
                    for (int i = 0; i < nOfItems; i++) {
                        int iValue = (int) ((dEXTRACT[i]/YScale)*((h - y)/nTotalDivisions));
                        p.x        = (int)( x + ((i*iWidthOfBar)+(((double)j+0.75)*(double)iWidthOfEach)));
                        p.y        = XAxis - iValue;
                        sTEMP = dfValue.format(dEXTRACT[i]);
                        Rectangle rValue = new Rectangle(p.x+(iWidthOfEach-(int)fValue.stringWidth(sTEMP))/2,(dEXTRACT[i] > 0)?p.y-1 - fValue.getHeight():p.y+2,(int)fValue.stringWidth(sTEMP)+4,fValue.getHeight());
                        odPdf.drawCell(sTEMP, rValue, chartInfo.getValueFont().GetForeground() , chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0,  chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96 , chartInfo.getValueFont());
                    }
                }
            }
            // Draw legend
            if (bShowLegend) {
                // Set legend font and save state
                odPdf.setFont(chartInfo.getLegendFont());
                odPdf.saveGraphicsState();
                // draw rectangle 
                odPdf.setStrokeColor(cOutline);
                odPdf.setFillColor((chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white);
                odPdf.drawRect(x + w + 5,Top,Right - 10,10+nOfSeries*fLegend.getHeight());
                odPdf.fillAndStrokePath();
                odPdf.drawRect(x + w + 5,Top,Right - 10-1,10+nOfSeries*fLegend.getHeight());
                odPdf.clipPath();
                odPdf.endPath();
                // Each legend row is a 20 by half-line color sample at x + w + 10 and the series
                // name at x + w + 35; the clip set just before keeps names inside the box.
                for (int j=0;j<nOfSeries;j++) {
                    // Draw legend key for series j
                    odPdf.setStrokeColor(cSeriesColor[j]);
                    odPdf.drawCell(null,new Rectangle(x + w + 10,Top+(j+1)*fLegend.getHeight()-fLegend.getHeight()/2,20,fLegend.getHeight()/2),cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96 , null);
                    // Draw Legend for series j
                    odPdf.drawCell(sSeries[j], new Rectangle(x + w + 35,Top+(j+1)*fLegend.getHeight()-(fLegend.getHeight()-fLegend.getDescent())+3,(int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(), (chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white, (chartInfo.getLegendFont().GetBackground()!= null)?chartInfo.getLegendFont().GetBackground():Color.white, 0, 0, false,false,1 , chartInfo.getLegendFont());
                }
                // Restore legend state
                odPdf.restoreGraphicsState();
            }
            // Restore Font and Color
            odPdf.restoreGraphicsState();
        }
   }

		/**
			 * This is a class that will put charts onto a PDF page
			 * 
			 */


		//X,Y values must be already converted to pdf coordinates, except r.y that needs to 
		//be adjusted
		public void D2drawHorzComparisonHistogram(Rectangle r) throws Exception
		{					   
	    		   // Draws clustered bars running sideways from a vertical zero axis: categories
	    		   // are rows counted from the bottom of the plot upward, and values run along a
	    		   // horizontal ruler from dMIN on the left to dMAX on the right. The measuring
	    		   // and snapping steps match the vertical version with the axes swapped, so
	    		   // XScale is the value step, iWidthOfBar is a row height and YAxis is the x
	    		   // position of zero.
	    		   int x,y,w,h;
	    		   int Top;
	    		   
	    		   if( nOfItems <= 0 )
	    		   {
	    			showNoDataMsg(r);
	    			return;
	    		   }	 
					
	    		   // Must run before the margins are computed, because x and w reserve sizeOfLabel
	    		   // when labels are horizontal.
	    		   setMaxLabelSize();
					   
	    		   odPdf.saveGraphicsState();
	    		   odPdf.setStrokeColor(cOutline);
	    		   odPdf.setFillColor(cBkColor);
	    		   odPdf.drawRect( r.x, r.y, r.width, r.height);
	    		   odPdf.clipPath();
	    		   odPdf.fillAndStrokePath();

	    		   //Helping variables
	    		   boolean foundAxis = false;
	    		   int bevelDegreeAngle = 0;
				   
	    		   double XScale = 0;
	    		   int XAxis = 0, YAxis = 0;
					  

				   // Top is the plot's upper edge, under the title band when the title is shown.
				   Top = r.y + (bTitle   ? ( fTitle.getHeight() + 5 ) : 5);
				   //Calculate space needed for legend
					if( bShowLegend )
					{
						x = (int ) fLegend.stringWidth(sSeries[0]);

						for(int j=0; j<nOfSeries; j++)
							if( (int )fLegend.stringWidth(sSeries[j]) > x ) 
								x = (int )fLegend.stringWidth(sSeries[j]);

						x = x + 45;
					}
					else
						x = 25;
					
					int Right = x;
					w = r.width - Right;


				   
				   			double[] dEXTRACT = new double[nOfItems];
				   			double dMaxValue = ((double[ ])AllData.elementAt( 0 ))[0]; //Maximum value to display
				   			double dMinValue = ((double[ ])AllData.elementAt( 0 ))[0]; //Minimum value to display
				   			for( int j=0; j<nOfSeries; j++)
				   			{
				   				dEXTRACT = ((double[ ])AllData.elementAt( j ));

								if( dEXTRACT.length != nOfItems)
				   			    throw new RuntimeException( GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " 
									+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j+1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length 
										+ " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
					
				   			    for( int i=0; i<nOfItems; i++)
				   			    {
				   			      if( dMaxValue < dEXTRACT[i] ) dMaxValue = dEXTRACT[i];
							      if( dMinValue > dEXTRACT[i] ) dMinValue = dEXTRACT[i];
								}				   			    
				   			}

					   		//Calulate scale, rulers and captions for x axe
    						y = (bCaptions ? ( fCaption.getHeight() +  fRuler.getHeight() + 5) :  (fRuler.getHeight() + 5));
					   		h = (r.height - (bTitle ? (fTitle.getHeight() + 5) : 5) - 3); 
					   		double dMAX, dMIN,dTEMP;

                            // finding initial scale
					   		int iTEMP;
							if( dMaxValue > -dMinValue)
								iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
					   		else
					   			iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

					   		XScale = Math.pow(10,iTEMP);
							
                            dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
					   		if( dMAX < 0 ) dMAX = 0;
					   		
                            dMIN = (int)(dMinValue / XScale) * XScale;
					   		if( dMinValue < 0 ) dMIN = dMIN - XScale;
					   		if( dMIN > 0 ) dMIN = 0;
					   		
                            int nTotalDivisions = (int)((dMAX-dMIN) / XScale);
					   		
							String sTEMP = null;
					   		
							//finding scale with most convenient spacing for x axe
					   		if( dMAX > -dMIN)
					   			sTEMP = dfRuler.format( -dMAX );
				   			else
				   				sTEMP = dfRuler.format( dMIN );

				   			// The left margin is 10 units, plus the rotated Y caption when shown,
				   			// plus one ruler line when no value is negative because the rotated
				   			// category labels then stand left of the plot edge, plus sizeOfLabel
				   			// for horizontal labels.
				   			x = r.x + 10;
				   			w = r.width-Right - (x - r.x);

							x = x + (bCaptions ? ( fCaption.getHeight()  ) : 0);
				   			w = w - ( bCaptions ? ( fCaption.getHeight() ) : 0);

							if (dMinValue >= 0) {
							    x = x + (fRuler.getHeight());
							    w = w - (fRuler.getHeight());
							}
							if (bHorzText) {
    							x = x + sizeOfLabel;
    							w = w - sizeOfLabel;
							}
							
							if( h < 0 ) h = 0;
					   		if( y < 0 ) y = 0;
							int OldTotal = 0;
							// Same step search as the vertical charts. For data from 0 to 87, step
							// 10 gives dMAX 90 and 9 divisions; if those do not fit, the odd count
							// takes step 25, giving dMAX 100 and 4 divisions.
							while( fRuler.getHeight()*(nTotalDivisions+1) > (h-y) && nTotalDivisions != OldTotal )
							{
								OldTotal = nTotalDivisions;
								if( nTotalDivisions % 2 ==0 ) XScale = XScale * 2;
								else XScale = 2.5 * (XScale);

                            	dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
					   			if( dMAX < 0 ) dMAX = 0;

                            	dMIN = (int)(dMinValue / XScale) * XScale;
					   			if( dMinValue < 0 ) dMIN = dMIN - XScale;
					   			if( dMIN > 0 ) dMIN = 0;

					   			nTotalDivisions = (int)((dMAX-dMIN) / XScale);
							}
							if( nTotalDivisions == 0 )
							{
							nTotalDivisions = 6;
							dMAX = 3;
							dMIN = -3;	
							XScale = 1;
							}

							//adjust bounds to be whole values
							while( (h-y) % nOfItems != 0)
							{
								y++;
							}
							while( w % nTotalDivisions != 0)
							{
								w--;
								x++;
							}

							int iWidthOfBar = (h-y)/nOfItems;
				   			// Each row holds nOfSeries bars iWidthOfEach high with 0.75 of a bar
				   			// free above and below the cluster; a 75 row with 2 series gives bars
				   			// of 21, since 75 / 3.5 = 21.4 is truncated.
				   			int iWidthOfEach = (int)((float)iWidthOfBar/(float)(nOfSeries+1.5));
							int iDivSize = w/nTotalDivisions;

							//draw bounding rectangle
		   					odPdf.drawCell(null,
			   					  		  		  new Rectangle(x,Top,w,h-y),
			   					  		  		  cChartBkColor,
			   					  		  		  cChartBkColor,
			   					  		  		  cChartBkColor,
												  0,
			   					  		  		  0,
												  false,
												  false,
												  0,
			   					  		  		  null );
					   
		   					//draw bottom line
		   					odPdf.setStrokeColor(cOutline);
		   					// The bottom edge of the plot, which the ruler labels and tick marks
		   					// hang from.
		   					odPdf.drawLine(x,Top+(h-y),
			   		 			   	   	  x+w,Top+h-y);  
							odPdf.strokePath();
					 	
						
					   		//draw x ruler
					   		dTEMP = dMIN;
					   		// Walks the ticks left to right from dMIN, one step each; every tick
					   		// gets a dashed vertical grid line, its value in a box starting at the
					   		// tick half a ruler line below the plot, and a 3-unit tick downward.
					   		for( int i=0; i<nTotalDivisions+1; i++)
					   		{
							   sTEMP = dfRuler.format(dTEMP);
							   
					   		   //draw grid
							   if( bXGridLines )
							   {	
					   		   odPdf.setLinePattern(3);
						   	   odPdf.endPath();
		   					   odPdf.setStrokeColor(cGridColor);
		   					   odPdf.drawLine(x+i*(w/nTotalDivisions),Top+(h-y),
			   					  	   	  x+i*(w/nTotalDivisions),Top);
							   odPdf.strokePath();
		   					   odPdf.drawLine(x+i*(w/nTotalDivisions),Top+(h-y),
			   					  	   	  x+i*(w/nTotalDivisions),Top+(h-y));
							   odPdf.strokePath();
							   }

							   //draw ruler name
							   
							   int x1 = x+i*iDivSize;
								int w1 = (int) fRuler.stringWidth(sTEMP); 
								Rectangle rRuler = new Rectangle(x1,Top+(h-y) + (fRuler.getHeight()/2),w1, fRuler.getHeight());

								odPdf.drawCell(sTEMP,
			   					  		  	  rRuler,
			   					  		  	  chartInfo.getRulerFont().GetForeground(),
					  					  	  chartInfo.getRulerFont().GetBackground(),
			   							  	  chartInfo.getRulerFont().GetForeground(),
											  0,
			   					  		  	  chartInfo.getRulerFont().GetUnderline(),
			   					  		  	  chartInfo.getRulerFont().GetStrikeout(),
			   					  		  	  false,
											  64,
			   					  		  	  chartInfo.getRulerFont());
							   
							   //mark the value on the line
							   odPdf.setLineStyle(3);
						   	   odPdf.endPath();
		   					   odPdf.setStrokeColor(cOutline);
		   					   odPdf.drawLine(x+i*(iDivSize),Top+(h-y),
			   					  	   	  	   x+i*(iDivSize),Top+(h-y)+3);
							   odPdf.strokePath();

							   
							   //choose first ruler value not less than 0 
							   if( dTEMP >= 0 && !foundAxis)
							   {	
									// Exact zero puts the vertical axis on this tick; otherwise
									// the position is derived from the previous tick with the
									// ratio (dTEMP + XScale) / XScale of one spacing.
									foundAxis = true;
									if( dTEMP == 0 ) YAxis = x+i*(w/nTotalDivisions);
									else YAxis = x + (int )( (i-1)*(w/nTotalDivisions)
														 +   (dTEMP + XScale)/XScale * (w/nTotalDivisions) );
							   }

							   dTEMP = dTEMP + XScale;
					  		}
							
					   		//drsw Y axe
					   		odPdf.setLinePattern(0);
							odPdf.endPath();
							odPdf.setStrokeColor(cOutline);
							// The zero axis, from which bars grow right for positive values and
							// left for negative ones.
							odPdf.drawLine(YAxis,Top+(h-y),YAxis,Top);
							odPdf.strokePath();

							//draw grid lines
							if( bXGridLines )
							for( int i=0; i<nOfItems ; i++)
							{
								// Row boundaries after the first get dashed lines from the zero
								// axis to the right edge, and another piece from the axis back to
								// the left edge when zero is not at the left edge.
								if( i > 0)
								{
							   	odPdf.setLinePattern(3);
							   	odPdf.endPath();
		   					odPdf.setStrokeColor(Color.lightGray);
		   					odPdf.drawLine(YAxis,Top+((i*(iWidthOfBar))), 
			   					  	   	  x+w,Top+((i*(iWidthOfBar))));  
								odPdf.strokePath();
					 
								//draw gray lines on left side of y axe
								if( YAxis != x)	
								{
		   							odPdf.drawLine(YAxis,Top+((i*(iWidthOfBar))),
			   					  	   	  		x,Top+((i*(iWidthOfBar))));  
									odPdf.strokePath();
								}	
								}
					  		}

							odPdf.setLinePattern(0);
							odPdf.endPath();



					   		// draw title
							if( bTitle)
							{
								int w1 = (int) fTitle.stringWidth(sTitle) + 5;
								int x1 = x+(w-w1)/2;
								Rectangle rTitle = new Rectangle(x1,r.y + 3,
																w1,
			                                                   fTitle.getHeight() );
								
								odPdf.drawCell(sTitle,
			   					  		  	  rTitle,
			   					  		  	  chartInfo.getTitleFont().GetForeground(),
					  					  	  chartInfo.getTitleFont().GetBackground(),
			   							  	  chartInfo.getTitleFont().GetForeground(),
											  0,
			   					  		  	  chartInfo.getTitleFont().GetUnderline(),
			   					  		  	  chartInfo.getTitleFont().GetStrikeout(),
											  false,
											  64,
			   					  		  	  chartInfo.getTitleFont()
											   );
								
							}
							//draw captions
							if( bCaptions)
							{
					   		//draw x caption
							int iMoveLower = 2;
				   			// The X caption is placed a ruler line plus 3 units below the plot,
				   			// beneath the value labels, and centred over the plot width.
				   			int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
				   			int x1 = x+(w-w1)/2;
								Rectangle rCaption = new Rectangle(x1,
				                                               	  fRuler.getHeight() + iMoveLower + Top + h - y + 1,
				                                               	  w1, 
				   		                                       	  fCaption.getHeight() );
				   
				   		 
				   			odPdf.drawCell(sXCaption,
			   					  		  rCaption,
			   					  		  chartInfo.getCaptionFont().GetForeground(),
					  					  chartInfo.getCaptionFont().GetBackground(),
			   							  chartInfo.getCaptionFont().GetForeground(),
										  0,
			   					  		  chartInfo.getCaptionFont().GetUnderline(),
			   					  		  chartInfo.getCaptionFont().GetStrikeout(),
										  false,
										  64,
			   					  		  chartInfo.getCaptionFont()
										  );

							//clean space for vertical message
							odPdf.drawCell(null,
			   					  		  		  new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(),
			   					  		  		  				Top + (h-y)/2 - (int)fCaption.stringWidth( sYCaption )/2,
																chartInfo.getCaptionFont().getSize(),
																(int)fCaption.stringWidth( sYCaption )
			   					  		  		  				),
			   					  		  		  null,
			   					  		  		  chartInfo.getCaptionFont().GetBackground(),
			   					  		  		  chartInfo.getCaptionFont().GetBackground(),
												  0,
			   					  		  		  chartInfo.getCaptionFont().GetUnderline(),
			   					  		  		  chartInfo.getCaptionFont().GetStrikeout(),
												  false,
												  64,
			   					  		  		  null 
												  );
							
							
							//draw y caption
							odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
							odPdf.setFont(chartInfo.getCaptionFont());
							odPdf.pdfBeginText();
							odPdf.pdfPlaceVerticalTextAt(
								r.x + 15, 
								Top + (h-y)/2 + (int)fCaption.stringWidth( sYCaption )/2,
								sYCaption );
							odPdf.pdfEndText();

							
							}

							//draw series
							Point p = new Point(0,0);
							// Series are drawn from last to first. Each bar starts at the zero
							// axis and runs right for positive values, or starts iValue left of it
							// for negative ones. Item i goes in row nOfItems - i - 1, so item 0 is
							// the bottom row. For Top 50, rows 75 high, item 0 of 4, series 1 and
							// bars 21 high, p.y = 50 + 225 + 1.75 * 21 = 311.
							for(int j=nOfSeries-1; j>=0; j--)
							{
				   		 		dEXTRACT = ((double[ ])AllData.elementAt( j ));
								for( int i=0; i<nOfItems; i++)
								{
									int iValue = (int )((dEXTRACT[i] / XScale) * (w/nTotalDivisions));
									if( iValue > 0 ) 
									 p.x = YAxis ;
									else
									 p.x = YAxis+iValue;
									
							  		p.y = (int )(Top + (nOfItems-i-1)*iWidthOfBar + (j+.75)*iWidthOfEach);
									// drawBar takes a positive length here; a negative iValue has
									// already moved p.x to the bar's left end, so its absolute
									// value is the length.
									if( iValue >= 0)
										drawBar(p.x,p.y,iValue,iWidthOfEach,cSeriesColor[j]);
									else
										drawBar(p.x,p.y,Math.abs(iValue),iWidthOfEach,cSeriesColor[j]);
	
							}			
				   		}

						//Draw labels and marks on y axe
						for(int i=0; i<nOfItems; i++)
						{
							// Row boundaries on the zero axis get 3-unit ticks pointing left.
							// Horizontal labels go in a box sizeOfLabel wide that ends 5 units
							// left of the axis and is centred on the row; rotated labels get a
							// background box one ruler line wide left of the axis and are written
							// vertically, centred on row i counted from the bottom.
							odPdf.setStrokeColor(cOutline);
							odPdf.drawLine( YAxis,Top+(i)*iWidthOfBar ,
			   					    YAxis-3,Top+(i)*iWidthOfBar );  
							odPdf.strokePath();

							int iLabelWidth = (int )fRuler.stringWidth(sXLabel[i]) + 5;
							if (bHorzText) {
							    Rectangle rRuler = new Rectangle(YAxis-sizeOfLabel-5,
							    		
							                                     Top+(nOfItems-i-1)*iWidthOfBar + iWidthOfBar/2 - fRuler.getHeight()/2,
																  
            												    sizeOfLabel,
            													fRuler.getHeight() );
								odPdf.drawCell( sXLabel[i],
											rRuler,
											chartInfo.getRulerFont().GetForeground(),
											chartInfo.getRulerFont().GetBackground(),
											chartInfo.getRulerFont().GetForeground(),
											0,
											chartInfo.getRulerFont().GetUnderline(),
			   					  	 		chartInfo.getRulerFont().GetStrikeout(),
											false,
											64,
											chartInfo.getRulerFont());
							}
							else {
							    odPdf.drawCell(null,
    			   		 			   	   	  new Rectangle(
			   			   	   	                   	    YAxis-5-fRuler.getHeight(),
			    			   	   	  	  	                Top+h-y-i*iWidthOfBar - iWidthOfBar/2 + (int )fRuler.stringWidth(sXLabel[i])/2
			    			   	   	  	  	                - (int )fRuler.stringWidth(sXLabel[i]),
			   			   		                        fRuler.getHeight(),
    			   			   	   	  	                (int )fRuler.stringWidth(sXLabel[i])
			   			   	   	                       ),
			   		 			   					  	   	  null,
			   					  		  		  		  
            										  chartInfo.getRulerFont().GetBackground(),
       											      chartInfo.getRulerFont().GetBackground(),
													  0,
			   					  		  		  		  chartInfo.getRulerFont().GetUnderline(),
			   					  		  		  		  chartInfo.getRulerFont().GetStrikeout(),
											  		  		  false,
											  		  		  64,
														      null);

								//draw label as vertical text
								odPdf.setFillColor(chartInfo.getRulerFont().GetForeground());
								odPdf.setFont(chartInfo.getRulerFont());
								odPdf.pdfBeginText();
								odPdf.pdfPlaceVerticalTextAt(

									YAxis-fRuler.getHeight()-5+fRuler.getHeight(),
									Top+h-y-i*iWidthOfBar - iWidthOfBar/2 + (int )fRuler.stringWidth(sXLabel[i])/2,
									sXLabel[i]);
								odPdf.pdfEndText();
							}
						}

						//draw values for points
						if( bShowValues)
						for( int j=0; j<nOfSeries ; j++)
						{
				   			dEXTRACT = ((double[ ])AllData.elementAt( j ));
							for( int i=0; i<nOfItems; i++)
							{

									// Values are walked by screen row: row i from the top shows
									// item nOfItems - i - 1, matching the bar loop. Positive
									// values are boxed 5 units past the bar's right end, negative
									// ones end 5 units before its left end, so the text clears the
									// bar; the vertical place repeats the (j + 0.75) offset and
									// centres the text on the bar.
									int iValue = (int )((dEXTRACT[nOfItems-i-1] / XScale) * (w/nTotalDivisions));
									sTEMP = dfValue.format( dEXTRACT[nOfItems-i-1] );

									if( iValue >= 0 ) 
					  					p.x = YAxis  + iValue + 5;
									else 	
										p.x = YAxis  + iValue  - (int )fValue.stringWidth( sTEMP  ) - 5;
						 	
									p.y = (int )(Top + i*((h-y)/nOfItems)
														+ (j+.75) *  iWidthOfEach
														- fValue.getHeight()/2
												);
									
								Rectangle rValue = new Rectangle(	p.x,
									                                p.y + iWidthOfEach / 2, 
																	(int )fValue.stringWidth ( sTEMP ) + 4, 
																	fValue.getHeight() 
																);

									odPdf.drawCell(sTEMP ,
													rValue,
													chartInfo.getValueFont().GetForeground(),
													chartInfo.getValueFont().GetBackground(),
													chartInfo.getValueFont().GetForeground(),
													0,
			   										chartInfo.getValueFont().GetUnderline(),
			   										chartInfo.getValueFont().GetStrikeout(),
													false,
													32 + 64,
			   										chartInfo.getValueFont());
							}
						}


						//draw legend
						if( !bShowLegend ){ 
						    // The early exit closes only the saveGraphicsState from the start of the method.
						    // The normal end closes both that one and the legend's.
						    odPdf.restoreGraphicsState();
						    return;
						}

						odPdf.setFont(chartInfo.getLegendFont());
						odPdf.saveGraphicsState();
						odPdf.setStrokeColor(cOutline);
						odPdf.setFillColor(chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white);
					
						
						odPdf.drawRect( x+w + 5, 
									 Top,
									 Right-10,
									 10 + nOfSeries * fLegend.getHeight() 
								   );
						odPdf.fillAndStrokePath();
						odPdf.drawRect( x+w + 5, 
									 Top,
									 Right-10-1,
									 10 + nOfSeries * fLegend.getHeight() 
								   );
						odPdf.clipPath();

						odPdf.endPath();

						for(int j=0; j<nOfSeries; j++)
						{
							// Each legend row is a 20 by half-line sample in the series color,
							// outlined in cOutline, then the series name.
							odPdf.setStrokeColor(cSeriesColor[j]);
				   			odPdf.drawCell(null,
					   			  		  new Rectangle(x+w + 10,
						   			  		  			Top + (j+1)*fLegend.getHeight() - fLegend.getHeight()/2 ,
						   			  		  			20,
														fLegend.getHeight()/2
						   			  		  			),
					   			  		  cSeriesColor[j],
					   			  		  cSeriesColor[j],
										  cOutline,
										  3,
										  0,
									      false,
										  false,
										  32 + 64,
					   			  		  null);
								
							odPdf.drawCell(sSeries[j],
					   			  		  new Rectangle(x+w + 35,
						   			  		  			Top + (j+1)*fLegend.getHeight() - ( fLegend.getHeight()-fLegend.getDescent()) + 3,
																(int) fLegend.stringWidth( sSeries[j] ),
																fLegend.getHeight()
						   			  		  			),
														chartInfo.getLegendFont().GetForeground(),
														chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white,
														chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white,
														0,
														0,
														 false,
														 false,
														 1,
					   			  		  chartInfo.getLegendFont());
								
							
						}
						// One restoreGraphicsState for each saveGraphicsState call, the legend's and the one at the start of
						// the method.
						odPdf.restoreGraphicsState(); 
						odPdf.restoreGraphicsState();
				
			 }

    /**
     * Draws the clustered vertical bars of D2drawVertComparisonHistogram with a 3D look: the
     * plot's back wall is raised up and right by a bevel offset, the left wall, floor and zero
     * plane are slanted filled shapes, and positive bars get a darker top and right side. Top and
     * the plot height are reduced by the bevel height so the raised wall still fits below the
     * title.
     */
    public void D3drawVertComparisonHistogram(Rectangle r) throws Exception {

        if (nOfItems <= 0) {
            showNoDataMsg(r);
            return;
        } // if(nOfItems....

        odPdf.saveGraphicsState();
        odPdf.setStrokeColor(cOutline);
        odPdf.setFillColor(cBkColor);
        odPdf.drawRect(r.x, r.y, r.width, r.height);
        odPdf.clipPath();
        odPdf.fillAndStrokePath();

        boolean foundAxis = false;

        //degrees
        int bevelDegreeAngle = 60;
        //radians
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);

        int bevelDepth = 20;
        // The bevel offset comes from a depth of 20 at 60 degrees: iBevelHeight is 20 * sin 60°,
        // about 17.3 truncated to 17, and iBevelWidth is 20 * sin 30°, about 10 before truncation.
        // These two numbers shift every back-wall coordinate.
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
        int Top = r.y + iBevelHeight + (bTitle ? fTitle.getHeight() + 5 : 5);

        int Right;
        if (bShowLegend) {
            //wS stands for widthOfSeries
            int wS;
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
            y = fRuler.getHeight() + (bCaptions ? fCaption.getHeight() + 5 : 5);
        } else {
            y = (bCaptions ? fCaption.getHeight() + 5 : 5);
        } // else

        //to define height of chart
        h = r.height - iBevelHeight - (bTitle ? fTitle.getHeight() + 5 : 5) - 3;

        //Finding Units for Y Scale
        int iTEMP;
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) ((Math.log(dMaxValue)) / Math.log(10));
        } else {
            iTEMP = (int) ((Math.log(-dMinValue)) / Math.log(10));
        } // else
            // Units for each block/Y division
        YScale = Math.pow(10, iTEMP);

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
        if (dMAX > -dMIN) {
           sTEMP = dfRuler.format(-dMAX);
        } else {
            sTEMP = dfRuler.format(dMIN);
        } // else

        //define the x position of chart, as well as the width
        x = (int) fRuler.stringWidth(sTEMP) + r.x + 10;
        w = r.width - Right - (x - r.x);
        x += (bCaptions ? fCaption.getHeight() : 0);
        w -= (bCaptions ? fCaption.getHeight() : 0);

        if (h < 0) {
            h = 0;
        } // if(h<0)
        if (y < 0) {
            y = 0;
        } // if(y<0)

        int OldTotal = 0;
        // Widens the step until one ruler line of text fits per tick, nTotalDivisions + 1 of them.
        // The step is doubled for an even division count and multiplied by 2.5 for an odd one. The
        // bounds are then recomputed exactly as above, until the labels fit or a wider step leaves as
        // many divisions as before.
        while ((fRuler.getHeight() * (nTotalDivisions + 1)) > (h - y) && nTotalDivisions != OldTotal) {
            OldTotal = nTotalDivisions;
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

        if (nTotalDivisions == 0) {
            nTotalDivisions = 6;
            // The fallback uses integer halves of 6, giving the same ±3 axis as the other charts.
            dMAX = nTotalDivisions / 2;
            dMIN = -(nTotalDivisions / 2);
            YScale = 1;
        } // if(...

        // Equal tick spacing and equal slots, both in whole units, so grid lines and bars land on
        // exact coordinates.
        while ((h - y) % nTotalDivisions != 0) {
            y++;
        } // while(...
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
        // The wall polygons are drawn 4 units lower than the wall lines; xV and yV form the left
        // wall between the front axis and the back wall, and xH and yH form the floor along the
        // plot's bottom edge.
        int[] yV = {Top + (h - y) + 4, Top + 4
                , Top - iBevelHeight + 4, Top + (h - y) - iBevelHeight + 4};
        int nV = 4;
        int[] xH = {x, x + iBevelWidth,
                x + w + iBevelWidth, x + w};
        int[] yH = {Top + (h - y) + 4, Top + (h - y) - iBevelHeight + 4,
                Top + (h - y) - iBevelHeight + 4, Top + (h - y) + 4};
        int nH = 4;

        //Drawing the inner background of the chart
        odPdf.drawCell(null, new Rectangle(x + iBevelWidth, Top - iBevelHeight, w, h - y)
                , cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);

        //Drawing vertically bevel
        odPdf.setFillColor(cChartBkColor);
        odPdf.pdfFillPolygon(xV, yV, nV);

        //Drawing horizontally bevel
        odPdf.setStrokeColor(cChartBkColor.darker());
        odPdf.setFillColor(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xH, yH, nH);

        odPdf.setStrokeColor(cOutline);

        odPdf.drawLine(x, Top, x, Top + h - y);
        odPdf.strokePath();

        // The back wall's left edge, iBevelWidth right of and iBevelHeight above the front axis.
        odPdf.drawLine(x + iBevelWidth, Top + h - y - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.strokePath();

        dTEMP = dMAX;

        // Each grid line is drawn on the back wall and continued by a slanted line down the left
        // wall to the front axis, so it appears to wrap the corner; tick values and marks stay at
        // the front axis.
        for (int i = 0; i < nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);

            if (bYGridLines) {
                if (i > 0) {
                    odPdf.setLinePattern(3);
                    odPdf.endPath();
                    odPdf.setStrokeColor(cGridColor);

                    odPdf.drawLine(x + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1, x + w + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1);
                    odPdf.strokePath();
                    odPdf.drawLine(x + iBevelWidth, Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1, x, Top + i * (h - y) / nTotalDivisions + 1);
                    odPdf.strokePath();
                } // if(i>0...
            } // if(bYGridLines...


            if ((dTEMP <= 0) && (!foundAxis)) {
                foundAxis = true;
                if (dTEMP == 0) {
                    XAxis = Top + i * ((h - y) / nTotalDivisions);
                } else {
                    // Same zero-line rule as the 2D charts; XAxis is the front zero line, and the
                    // zero plane is built from it below.
                    XAxis = Top + (int) ((i - 1) * ((h - y) / nTotalDivisions) + (dTEMP + YScale) / YScale * ((h - y) / nTotalDivisions));
                } // else
            } // if(dTEMP<=0...

            ///////Draw Ruler//////

            int x1 = x - (int) fRuler.stringWidth(sTEMP) - 10;
            int w1 = (int) fRuler.stringWidth(sTEMP) + 10;

            Rectangle rRuler = new Rectangle(x1 - 5,
                    Top + i * ((h - y) / nTotalDivisions) - fRuler.getHeight() / 2
                    , w1, fRuler.getHeight());
            odPdf.drawCell(sTEMP, rRuler,
                    chartInfo.getRulerFont().GetForeground(),
                    chartInfo.getRulerFont().GetBackground(),
                    chartInfo.getRulerFont().GetForeground(),
                    0, chartInfo.getRulerFont().GetUnderline(),
                    chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());

            odPdf.setStrokeColor(cOutline);
            odPdf.drawLine(x - 3, Top + i * (h - y) / nTotalDivisions,
                    x, Top + i * (h - y) / nTotalDivisions);
            odPdf.strokePath();

            // Substract one unit to print the ruler from top to bottom.
            dTEMP -= YScale;
        } // for i

        odPdf.setLinePattern(0);
        odPdf.endPath();

        //drawing the X Axis

        int[] xXA = {x, x + iBevelWidth
                , x + w + iBevelWidth, x + w};
        // The zero plane is a darker slanted band from the front zero line back to the wall, with
        // its back edge and left slant then outlined in cOutline.
        int[] yXA = {XAxis + 4, XAxis - iBevelHeight + 4
                , XAxis - iBevelHeight + 4, XAxis + 4};
        int nXA = 4;

        odPdf.setFillColor(cChartBkColor.darker());
        odPdf.setStrokeColor(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xXA, yXA, nXA);

        odPdf.setStrokeColor(cOutline);
        odPdf.drawLine(x + iBevelWidth, XAxis - iBevelHeight + 1,
                x + w + iBevelWidth, XAxis - iBevelHeight + 1);
        odPdf.strokePath();
        odPdf.drawLine(x + iBevelWidth, XAxis - iBevelHeight, x, XAxis);
        odPdf.strokePath();

        // For each slot boundary after the first, a dashed line runs up the back wall from the
        // zero plane and a slant joins it to the front zero line. When zero is above the plot's
        // bottom, the same pair is repeated below the zero plane on the wall and floor.
        if (bXGridLines) {
            for (int i = 0; i < nOfItems; i++) {
                if (i > 0) {
                    odPdf.setLinePattern(3);
                    odPdf.endPath();

                    odPdf.setStrokeColor(Color.lightGray);
                    odPdf.drawLine(x + i * iWidthOfBar + iBevelWidth, Top - iBevelHeight,
                            x + i * iWidthOfBar + iBevelWidth, XAxis - iBevelHeight);
                    odPdf.strokePath();

                    //upper oblique
                    odPdf.drawLine(x + i * iWidthOfBar + iBevelWidth, XAxis - iBevelHeight,
                            x + i * iWidthOfBar, XAxis + 1);
                    odPdf.strokePath();

                    if (XAxis != (Top + (h - y))) {
                        odPdf.drawLine(x + i * iWidthOfBar + iBevelWidth, XAxis + 2,
                                x + i * iWidthOfBar + iBevelWidth, Top + h - y - 1 - iBevelHeight+2);
                        odPdf.strokePath();

                        //lower oblique
                         odPdf.drawLine(x + i * iWidthOfBar + iBevelWidth, Top+ (h - y) - iBevelHeight,
                               x + i * iWidthOfBar, Top + h - y +1);
                        odPdf.strokePath();
                    }
                } // if(i>0
            } // for i
        } // if(bXGridLines..

        odPdf.setLinePattern(0);
        odPdf.endPath();

        //Display the chart title
        if (bTitle) {
            int w1 = (int) fTitle.stringWidth(sTitle) + 5;
            int x1 = x + (w - w1) / 2;

            Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight());
            odPdf.drawCell(sTitle, rTitle,
                    chartInfo.getTitleFont().GetForeground(),
                    chartInfo.getTitleFont().GetBackground(),
                    chartInfo.getTitleFont().GetForeground(),
                    0, chartInfo.getTitleFont().GetUnderline(),
                    chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
        } // if(bTitle...


        if (bCaptions) {
            int iMoveLower = 2;

            if (dMinValue >= 0) {
                //display x_caption lower as to avoid the ruler display on the other ruler.
                iMoveLower += fRuler.getHeight();
            } // if(dMinValue>=0


            int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
            int x1 = x + (w - w1) / 2;

            Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fCaption.getHeight());
            odPdf.drawCell(sXCaption, rCaption,
                    chartInfo.getCaptionFont().GetForeground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetForeground(),
                    0,
                    chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());


            odPdf.drawCell(null, new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), Top + (h - y) / 2 - (int) fCaption.stringWidth(sYCaption) / 2,
                    chartInfo.getCaptionFont().getSize(),
                    (int) fCaption.stringWidth(sYCaption)),
                    null, chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    0, chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);

            odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
            odPdf.setFont(chartInfo.getCaptionFont());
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
                // Positive bars get a darker top face along their upper edge and a darker right
                // side, both slanted up and right by the bevel. For a bar at p.x 235, 20 wide, top
                // at 300 and 80 high, with a 10 by 17 bevel, the top face spans x 235 to 265
                // between y 304 and 287, and the side face covers x 255 to 265.
                int iValue = (int) ((dEXTRACT[i] / YScale) * ((h - y) / nTotalDivisions));
                p.x = (int) (x + i * iWidthOfBar + (j + .75) * iWidthOfEach);
                p.y = XAxis - iValue;
                if (iValue >= 0) {
                    drawBar(
                            p.x, p.y + 1, iWidthOfEach, iValue, cSeriesColor[j]);
                    odPdf.setFillColor(cSeriesColor[j].darker());

                    //bevelled top face of the bar
                    int[] xBTop = {p.x, p.x + iBevelWidth
                            , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach};
                    int[] yBTop = {p.y + 4, p.y - iBevelHeight + 4
                            , p.y - iBevelHeight + 4, p.y + 4};
                    odPdf.pdfFillPolygon(xBTop, yBTop, 4);

                    odPdf.setFillColor(cSeriesColor[j].darker());
                    //bevelled side face of the bar
                    int[] xBSide = {p.x + iWidthOfEach, p.x + iWidthOfEach + iBevelWidth
                            , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach};
                    int[] yBSide = {p.y + iValue + 4, p.y + iValue - iBevelHeight + 4
                            , p.y - iBevelHeight + 4, p.y + 4};
                    odPdf.pdfFillPolygon(xBSide, yBSide, 4);

                } else {
                    drawBar(
                            p.x, p.y + 1, iWidthOfEach, iValue, cSeriesColor[j]);

                    // A negative bar hangs below the zero plane, which hides its top, so only a
                    // darker right side is drawn. A bar longer than the bevel height gets a
                    // four-sided face from its end up to the zero line; a shorter one gets a
                    // triangle ending at the zero line; both are outlined in cOutline.
                    if (iBevelHeight < -iValue) {
                        odPdf.setFillColor(cSeriesColor[j].darker());
                        odPdf.setStrokeColor(cSeriesColor[j].darker());

                        //bevelled side face of the negative bar
                        int[] xBNSide = {p.x + iWidthOfEach, p.x + iWidthOfEach
                                , p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + iBevelWidth};
                        int[] yBNSide = {p.y + 4, XAxis + 4
                                , XAxis + 4,p.y - iBevelHeight + 4};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);

                        //Border line for Polygon
                        odPdf.setStrokeColor(cOutline);
                        odPdf.drawLine(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach + iBevelWidth, p.y - iBevelHeight + 1);
                        odPdf.strokePath();
                        odPdf.drawLine(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach, p.y + iValue + 1);
                        odPdf.strokePath();
                        odPdf.drawLine(p.x + iWidthOfEach + iBevelWidth, XAxis + 1,
                                p.x + iWidthOfEach + iBevelWidth, p.y - iBevelHeight + 1);
                        odPdf.strokePath();

                    }else{
                        odPdf.setFillColor(cSeriesColor[j].darker());
                        odPdf.setStrokeColor(cSeriesColor[j].darker());

                        //bevelled side face of a short negative bar
                        int[] xBNSide = {p.x + iWidthOfEach, p.x + iWidthOfEach
                                , p.x + iWidthOfEach + iBevelWidth};
                        int[] yBNSide = {p.y + 4, XAxis + 4
                                , XAxis + 4};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);

                        //Border line for Polygon
                        odPdf.setStrokeColor(cOutline);
                        odPdf.drawLine(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach + iBevelWidth, XAxis + 1);
                        odPdf.strokePath();
                        odPdf.drawLine(p.x + iWidthOfEach, p.y + 1,
                                p.x + iWidthOfEach, p.y + iValue + 1);
                        odPdf.strokePath();

                    }
                } // else
            } // for i
        } // for j

        for (int i = 0; i < nOfItems; i++) {
            odPdf.setStrokeColor(cOutline);
            // Ticks and labels sit just under the front zero line, one label box per slot.
            odPdf.drawLine(x + i * iWidthOfBar, XAxis + 1,
                    x + i * iWidthOfBar, XAxis + 3 + 1);
            odPdf.strokePath();

            int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]);

            Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, iWidthOfBar, fRuler.getHeight());
            odPdf.drawCell(sXLabel[i], rRuler,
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


                    // Labels of positive bars move right by half the bevel width to sit over the
                    // middle of the slanted top face; other labels are centred on the front face.
                    Rectangle rValue = new Rectangle(
                            (iValue > 0) ? p.x + (iWidthOfEach - (int) fValue.stringWidth(sTEMP)) / 2 + iBevelWidth / 2
                            : p.x + (iWidthOfEach - (int) fValue.stringWidth(sTEMP)) / 2,
                            (dEXTRACT[i] > 0) ? p.y - 1 - fValue.getHeight() : p.y + 2,
                            (int) fValue.stringWidth(sTEMP) + 4, fValue.getHeight());
                    odPdf.drawCell(sTEMP, rValue,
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
            odPdf.restoreGraphicsState();
            return;
        } // if(!bShowLegend...
        // Paired with the first of the two restoreGraphicsState calls at the end.
        odPdf.saveGraphicsState();

        odPdf.setStrokeColor(cOutline);
        odPdf.setFillColor((
                chartInfo.getLegendFont().GetBackground() != null) ?
                chartInfo.getLegendFont().GetBackground() : Color.white);

        // The legend starts right of the back wall, at x + w + iBevelWidth + 2, and is 5 units
        // narrower than in the 2D charts.
        odPdf.drawRect(x + w +iBevelWidth + 2, Top, Right - 15, 10 + nOfSeries * fLegend.getHeight());

        odPdf.fillAndStrokePath();
        odPdf.drawRect(x + w +iBevelWidth + 2, Top, Right - 15 - 1, 10 + nOfSeries * fLegend.getHeight());
        odPdf.clipPath();

        odPdf.endPath();

        for (int j = 0; j < nOfSeries; j++) {

            odPdf.drawCell(null, new Rectangle(
                    x + w +iBevelWidth + 7, Top + (j + 1) * fLegend.getHeight() - fLegend.getHeight() / 2,
                    20, fLegend.getHeight() / 2
            ), cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96, null);

            odPdf.drawCell(sSeries[j], new Rectangle(
                    x + w +iBevelWidth + 35, Top + (j + 1) * fLegend.getHeight() - (fLegend.getHeight() - fLegend.getDescent()) + 3,
                    (int) fLegend.stringWidth(sSeries[j]), fLegend.getHeight()
            ), chartInfo.getLegendFont().GetForeground(),
                    ((chartInfo.getLegendFont().GetBackground() != null) ?
                    chartInfo.getLegendFont().GetBackground() : Color.white),
                    ((chartInfo.getLegendFont().GetBackground() != null) ?
                    chartInfo.getLegendFont().GetBackground() : Color.white),
                    0, 0, false, false, 1, chartInfo.getLegendFont());

        }// for j
        odPdf.restoreGraphicsState();

        odPdf.restoreGraphicsState();


    } // D3drawVertComparisonHistogram


    /**
     * Draws the horizontal clustered bars of D2drawHorzComparisonHistogram with the bevelled 3D
     * look: a raised back wall, a left wall and floor, a darker slab standing for the zero axis,
     * and a darker top face and right end face on each positive bar. The bevel here is 30 units
     * deep at 60 degrees, and rows, ticks and snapping follow the 2D horizontal rules.
     */
    public void D3drawHorzComparisonHistogram(Rectangle r) throws Exception {
        if (nOfItems <= 0) {
            showNoDataMsg(r);
            return;
        }

        setMaxLabelSize();

        odPdf.saveGraphicsState();

        odPdf.setStrokeColor(cOutline);
        odPdf.setFillColor(cBkColor);

        odPdf.drawRect(r.x, r.y, r.width, r.height);
        odPdf.clipPath();
        odPdf.fillAndStrokePath();

        boolean foundAxis = false;

        // Declarations all required local variables 
        int bevelDegreeAngle = 60;
        double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
        double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
        int bevelDepth = 30;
        // With 30 units at 60 degrees the bevel rises about 25.98, truncated to 25, and shifts
        // right by about 15.
        int iBevelHeight = (int) (bevelDepth * Math.sin(bevelRadAngle_H));
        int iBevelWidth = (int) (bevelDepth * Math.sin(bevelRadAngle_V));

        double XScale = 0;                              // size of one ruler division

        int x = 0, y = 0, h = 0, w = 0;                 // variables required to keep track of the chart type (HISTOGRAM) background rectangle
        int XAxis = 0,
                YAxis = 0,
                Top = r.y + iBevelHeight + (bTitle ? fTitle.getHeight() + 5 : 5);

        // space kept free on the right for the legend (widest series name plus the color box)
        if (bShowLegend) {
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
        // Both extremes start at the first value of series 0 and are widened by the scan below.
        dMinValue = dMaxValue;

        for (int j = 0; j < nOfSeries; j++) {
            dEXTRACT = (double[]) AllData.elementAt(j);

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
        h = r.height - iBevelHeight - (bTitle ? fTitle.getHeight() + 5 : 5) - 3;

        // find the number of digits in the largest absolute value
        if (dMaxValue > -dMinValue) {
            iTEMP = (int) (Math.log(dMaxValue) / Math.log(10));
        } else {
            iTEMP = (int) (Math.log(-dMinValue) / Math.log(10));
        }
        // Same power-of-ten starting step as the other charts; data from -120 to 80 gives log10
        // 120 = 2.08 and a step of 100.
        XScale = Math.pow(10, iTEMP);

        dMAX = ((int) (dMaxValue / XScale) * XScale) + XScale;	// ******************** Calculation of the dMax and dMin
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

        int OldTotal = 0;
        while (fRuler.getHeight() * (nTotalDivisions + 1) > (h - y) && nTotalDivisions != OldTotal) { // repeat the same procedure of guessing the range again
            OldTotal = nTotalDivisions;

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
        // The width becomes a multiple of the ruler divisions and the height a multiple of the
        // item count, so both ticks and rows fall on whole units.
        while (w % nTotalDivisions != 0) {
            w--;
            x++;
        }
        iWidthOfBar = ((h - y) / nOfItems);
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
        odPdf.drawCell(null, new Rectangle(x + iBevelWidth, (Top - iBevelHeight), w, h - y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);

        // set (pen-paint) drawing color as background of inner piece for 3D shape
        odPdf.setStrokeColor(cChartBkColor);
        odPdf.setFillColor(cChartBkColor);
        odPdf.pdfFillPolygon(xV, yV, nV);   // Bevel Area

        // draw the horizontal plane of the 3D shape.
        odPdf.setStrokeColor(cChartBkColor.darker());
        odPdf.setFillColor(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xH, yH, nH);
        odPdf.setStrokeColor(cOutline);
        odPdf.drawLine(x, Top + (h - y), x + w, Top + (h - y));
        odPdf.strokePath();
        odPdf.drawLine(x + iBevelWidth, Top + (h - y) - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.strokePath();
        odPdf.setStrokeColor(cOutline);
        odPdf.drawLine((x), (Top + (h - y)), (x + w), (Top + (h - y)));
        odPdf.strokePath();   // draw the axis

        double dTEMP = dMIN;
        // Each grid line is drawn on the back wall and joined by a slant to the front bottom edge;
        // tick values and marks stay on the front bottom edge.
        for (int i = 0; i < nTotalDivisions + 1; i++) {
            sTEMP = dfRuler.format(dTEMP);
            if (bXGridLines == true) {
                odPdf.setLinePattern(3);
                odPdf.endPath();
                odPdf.setStrokeColor(cGridColor);
                odPdf.drawLine((x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top + (h - y) - iBevelHeight), (x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top - iBevelHeight));
                odPdf.strokePath();
                // base plane

                odPdf.drawLine((x + (i * (w / nTotalDivisions)) + iBevelWidth), (Top + (h - y) - iBevelHeight), (x + (i * (w / nTotalDivisions))), (Top + (h - y)));
                odPdf.strokePath();
            }

            // draw the ruler value at the divisions
            int x1 = x + (i * iDivSize);
            int w1 = (int) fRuler.stringWidth(sTEMP);
            Rectangle rRuler = new Rectangle(x1,
                    Top + (h - y) + fRuler.getHeight() / 2,
                    w1,
                    fRuler.getHeight()
            );

            odPdf.drawCell(sTEMP, rRuler,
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
            odPdf.setStrokeColor(cOutline);
            odPdf.drawLine((x + (i * iDivSize)), (Top + (h - y)), (x + (i * iDivSize)), (Top + (h - y)) + 3);
            odPdf.strokePath();

            // The first tick not below zero places the zero slab, with the same rule as the 2D
            // horizontal chart.
            if (dTEMP >= 0 && foundAxis == false) {
                foundAxis = true;
                if (dTEMP == 0) {
                    YAxis = x + (i * (w / nTotalDivisions));
                } else {
                    YAxis = x + (int) ((i - 1) * (w / nTotalDivisions) + ((dTEMP + XScale) / XScale) * (w / nTotalDivisions));
                }
            }
            dTEMP += XScale;                                          // get the next value
        }
        odPdf.setLinePattern(0);
        odPdf.endPath();
        // Y Axis line
        // calculating xCoordinate and yCoordinate for the vertical plane of rectangular shape
        int[] xBY = {YAxis, YAxis, YAxis + iBevelWidth, YAxis + iBevelWidth};
        int[] yBY = {Top + (h - y) + 3, Top + 3, (Top - iBevelHeight) + 3, (Top + (h - y) - iBevelHeight) + 3};
        // set (pen-paint) drawing color as background of inner piece for 3D shape

        odPdf.setFillColor(cChartBkColor.darker());
        odPdf.setStrokeColor(cChartBkColor.darker());
        odPdf.pdfFillPolygon(xBY, yBY, 4);  // Axis Bevel Area

        // draw the horizontal plane of the 3D axis.
        odPdf.setStrokeColor(cOutline);
        odPdf.drawLine(YAxis, (Top + (h - y)), YAxis + iBevelWidth, (Top + (h - y) - iBevelHeight));
        odPdf.strokePath();

        // draw the left face of the 3D shape.
        odPdf.drawLine(YAxis, (Top + (h - y)), YAxis, Top);
        odPdf.strokePath();

        // draw the right face of the 3D shape.
        odPdf.drawLine(x + iBevelWidth, Top + (h - y) - iBevelHeight, x + iBevelWidth, Top - iBevelHeight);
        odPdf.strokePath();

        // insert entries to drawing grid-line for Chart's
        if (bXGridLines) {
            // Row boundaries are drawn on the back wall from the zero slab to the right edge with
            // a slant to the front zero axis; when zero is not the left edge, the part left of
            // zero continues along the wall and down the left wall.
            for (int i = 0; i < nOfItems; i++) {
                if (i > 0) {
                    // draw full x-grids dotted line
                    odPdf.setLinePattern(3);
                    odPdf.endPath();
                    odPdf.setStrokeColor(Color.lightGray);
                    odPdf.drawLine((YAxis + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, (x + w + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight);
                    odPdf.strokePath();   // horizontal line
                    odPdf.drawLine((YAxis + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, YAxis, (Top + (i * iWidthOfBar)));
                    odPdf.strokePath();	  // Y Axis Bevel
                    // Left Bevel
                    if (YAxis != x) {
                        odPdf.drawLine(YAxis, (Top + (i * iWidthOfBar)) - iBevelHeight, (x + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight);
                        odPdf.strokePath(); /* Full length X-Grids Ends */
                        odPdf.drawLine((x + iBevelWidth), (Top + (i * iWidthOfBar)) - iBevelHeight, x, (Top + (i * iWidthOfBar)));
                        odPdf.strokePath();
                    }
                }
            }
        }
        odPdf.setLinePattern(0);
        odPdf.endPath();

        // draw the title (if bTitle is true)
        if (bTitle == true) {
            int w1 = (int) fTitle.stringWidth(sTitle) + 5;
            int x1 = x + ((w - w1) / 2);
            Rectangle rTitle = new Rectangle(x1,
                    r.y + 3,
                    w1,
                    fTitle.getHeight()
            );
            odPdf.drawCell(sTitle,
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
            // The X caption goes one ruler line plus 3 units below the plot, under the value
            // labels.
            Rectangle rCaption = new Rectangle(x1,
                    fRuler.getHeight() + 2 + Top + (h - y) + 1,
                    w1,
                    fCaption.getHeight());

            odPdf.drawCell(sXCaption, rCaption,
                    chartInfo.getCaptionFont().GetForeground(),
                    chartInfo.getCaptionFont().GetBackground(),
                    chartInfo.getCaptionFont().GetForeground(),
                    0,
                    chartInfo.getCaptionFont().GetUnderline(),
                    chartInfo.getCaptionFont().GetStrikeout(),
                    false,
                    0x00000040,
                    chartInfo.getCaptionFont());

            odPdf.drawCell(null,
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

            odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
            odPdf.setFont(chartInfo.getCaptionFont());
            odPdf.pdfBeginText();
            odPdf.pdfPlaceVerticalTextAt(r.x + 15,
                    Top + ((h - y) / 2) + (int) fCaption.stringWidth(sYCaption) / 2,
                    sYCaption);
            odPdf.pdfEndText();
        }
        // .... SHowing projectwise bars in each category
        Point p = new Point(0, 0);
        // Series are drawn last to first. Positive bars get a darker top face and right end face,
        // both shifted up and right by the bevel. Negative bars run left from the zero axis, and
        // their faces are chosen below from the bar's length and its distance from Top.
        for (int j = nOfSeries - 1; j >= 0; j--) {
            dEXTRACT = (double[]) AllData.elementAt(j);

            for (int i = 0; i < nOfItems; i++) {
                int iValue = (int) (dEXTRACT[i] / XScale * (w / nTotalDivisions));

                if (iValue > 0) {
                    p.x = YAxis;
                } else {
                    p.x = YAxis + iValue;
                }
                // Item i goes in row nOfItems - i - 1, so item 0 is the bottom row, as in the 2D
                // chart.
                p.y = (int) (Top + (nOfItems - i - 1) * iWidthOfBar + (j + 0.75) * iWidthOfEach);
                if (iValue >= 0) {
                    drawBar(p.x, p.y, iValue, iWidthOfEach, cSeriesColor[j]);

                    // calculate the top 3D view
                    int[] xBTop = {p.x, (p.x + iBevelWidth), (p.x + (iValue + iBevelWidth)), (p.x + iValue)};
                    int[] yBTop = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (p.y + 3)};
                    // draw bevel on a small portion of the actual 3D shape

                    odPdf.setFillColor(cSeriesColor[j].darker());
                    odPdf.pdfFillPolygon(xBTop, yBTop, 4);
                    // calculate the right side 3D view
                    odPdf.setFillColor(cSeriesColor[j].darker());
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
                    drawBar(p.x, p.y, Math.abs(iValue), iWidthOfEach, cSeriesColor[j]);

                    // tWidth is 0 when the bar lies more than iBevelHeight below Top. Nearer the
                    // top it is the overhang (iBevelHeight - (p.y - Top)) / tan 60°; e.g. (25 -
                    // 10) / 1.732 rounds up to 9. Bars longer than iBevelWidth get a four-point
                    // bevel, or a five-point one reaching up to Top when close to it. A short bar
                    // near Top whose tWidth exceeds iBevelWidth gets only the drawBar face.
                    if (Math.abs(iValue) > iBevelWidth) {
                        // More than a bevel height below Top, tWidth is 0 and the face is a
                        // four-point band from the bar's left end back to the zero axis.
                        if ((p.y - Top) >= iBevelHeight) {
                            // set (pen-paint) drawing color as background of inner piece for 3D shape
                            odPdf.setFillColor(cSeriesColor[j].darker());
                            odPdf.setStrokeColor(cSeriesColor[j].darker());

                            int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis)};
                            int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (p.y + 3)};
                            odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);

                            odPdf.setStrokeColor(cOutline);
                            odPdf.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                            odPdf.strokePath();

                            // draw the top face of the 3D shape.
                            odPdf.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                            odPdf.strokePath();
                        } else {
                            // set (pen-paint) drawing color as background of inner piece for 3D shape
                            odPdf.setFillColor(cSeriesColor[j].darker());
                            odPdf.setStrokeColor(cSeriesColor[j].darker());

                            // Near Top the fifth point turns the face's corner at Top on the zero
                            // axis.
                            int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis), (YAxis)};
                            int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (Top + 3), (p.y + 3)};
                            odPdf.pdfFillPolygon(xBNSide, yBNSide, 5);

                            odPdf.setStrokeColor(cOutline);
                            odPdf.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                            odPdf.strokePath();

                            // draw the top face of the 3D shape.
                            odPdf.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                            odPdf.strokePath();
                        }
                    } else if ((p.y - Top) >= iBevelHeight) {
                        // set (pen-paint) drawing color as background of inner piece for 3D shape
                        odPdf.setFillColor(cSeriesColor[j].darker());
                        odPdf.setStrokeColor(cSeriesColor[j].darker());

                        // A short bar far from Top gets a triangle whose slanted side is |iValue|
                        // / tan 60° wide; for |iValue| = 12 that is 6.9, truncated to 6.
                        int[] xBNSide = {(YAxis), p.x, (p.x + (int) (Math.abs(iValue) * (1 / Math.tan(degreesToRadians(bevelDegreeAngle)))))};
                        int[] yBNSide = {(p.y + 3), (p.y + 3), ((p.y - iBevelHeight) + 3)};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);

                        odPdf.setStrokeColor(cOutline);
                        odPdf.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                        odPdf.strokePath();

                        // draw the top face of the 3D shape.
                        odPdf.drawLine((p.x + iBevelWidth), (p.y - iBevelHeight), (YAxis), (p.y - iBevelHeight));
                        odPdf.strokePath();
                    } else if (tWidth <= iBevelWidth) {
                        // set (pen-paint) drawing color as background of inner piece for 3D shape
                        odPdf.setFillColor(cSeriesColor[j].darker());
                        odPdf.setStrokeColor(cSeriesColor[j].darker());

                        int[] xBNSide = {p.x, (p.x + iBevelWidth), (YAxis + tWidth), (YAxis), (YAxis)};
                        int[] yBNSide = {(p.y + 3), (p.y - iBevelHeight) + 3, ((p.y - iBevelHeight) + 3), (Top + 3), (p.y + 3)};
                        odPdf.pdfFillPolygon(xBNSide, yBNSide, 5);

                        //draw outline of the 3D shape.
                        odPdf.setStrokeColor(cOutline);
                        odPdf.drawLine(p.x, p.y, p.x + iBevelWidth, p.y - iBevelHeight);
                        odPdf.strokePath();

                        // draw the top face of the 3D shape.
                        odPdf.drawLine(p.x + iBevelWidth, p.y - iBevelHeight, (YAxis + tWidth), (p.y - iBevelHeight));
                        odPdf.strokePath();
                    }
                }
            }
        }

        // ....................................................
        // Showing category lables beside Y-Axis 
        for (int i = 0; i < nOfItems; i++) {
            //draw category value at each of the categories
            odPdf.setStrokeColor(cOutline);
            odPdf.drawLine(YAxis, (Top + (i * iWidthOfBar)), (YAxis - 3), (Top + (i * iWidthOfBar)));
            odPdf.strokePath();

            int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]) + 5;

            if (bHorzText) {
                Rectangle rRuler = new Rectangle(YAxis - sizeOfLabel - 5,
                        Top + ((nOfItems - i - 1) * iWidthOfBar) + (iWidthOfBar / 2) - (fRuler.getHeight() / 2),
                        sizeOfLabel,
                        fRuler.getHeight()
                );

                odPdf.drawCell(sXLabel[i], rRuler,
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
                odPdf.drawCell(null,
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

                odPdf.setFillColor(chartInfo.getRulerFont().GetForeground());
                odPdf.setFont(chartInfo.getRulerFont());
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

                for (int i = 0; i < nOfItems; i++) {
                    int iValue = (int) (dEXTRACT[nOfItems - i - 1] / XScale * (w / nTotalDivisions));
                    // get the string value to be shown
                    sTEMP = dfValue.format(dEXTRACT[nOfItems - i - 1]);

                    if (iValue >= 0) {
                        p.x = YAxis + iValue + 5;
                    } else {
                        p.x = YAxis + iValue - (int) fValue.stringWidth(sTEMP) - 5;
                    }

                    // Dividing i by 1.0 makes the row offset a floating value, so i * (h - y) /
                    // nOfItems is not truncated before the bar offset is added.
                    p.y = (int) (Top + (i / 1.0) * (h - y) / nOfItems + (j / 1.0 + 0.75) * iWidthOfEach - (fValue.getHeight() / 2));
                    Rectangle rValue = new Rectangle(p.x,
                            p.y + (iWidthOfEach / 2),
                            (int) fValue.stringWidth(sTEMP) + 4,
                            fValue.getHeight()
                    );

                    odPdf.drawCell(sTEMP, rValue,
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
            // Without a legend, this single restoreGraphicsState matches the saveGraphicsState at the start. The legend path
            // issues a second saveGraphicsState and two restoreGraphicsState calls.
            odPdf.restoreGraphicsState();
            return;
        }

        /***** Outline of the legend ALL FONTs have Unified height, start with a little space from the top-left *******/

        odPdf.saveGraphicsState();
        odPdf.setStrokeColor(cOutline);
        odPdf.setFillColor((chartInfo.getLegendFont().GetBackground() != null) ? chartInfo.getLegendFont().GetBackground() : Color.white);  // set paper color and brush for the paper

        // draw the background rectangle
        odPdf.drawRect(x + w + iBevelWidth + 2, Top, Right - 18, 10 + (nOfSeries * fLegend.getHeight()));
        odPdf.fillAndStrokePath();
        odPdf.drawRect(x + w + iBevelWidth + 2, Top, Right - 18 - 1, 10 + (nOfSeries * fLegend.getHeight()));
        odPdf.clipPath();

        odPdf.endPath();
        for (int j = 0; j < nOfSeries; j++) {
            // Showing box in legend box
            odPdf.drawCell(null,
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

            odPdf.drawCell(sSeries[j],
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

        odPdf.restoreGraphicsState();

        // After the legend state is restored, the zero axis is stroked again in cOutline, so it is
        // painted over the bars beside it.
        odPdf.setStrokeColor(cOutline);
        odPdf.drawLine(YAxis, (Top + (h - y)), YAxis, Top);
        odPdf.strokePath();

        odPdf.restoreGraphicsState();
    }


        /**
         * Converts degrees to radians as degrees / 180 * PI; the bevel code passes 60 and 30,
         * giving about 1.0472 and 0.5236.
         */
        public static double degreesToRadians(double degrees){
                return (degrees/180)*Math.PI;
        }


       /**
        * Draws a vertically stacked histogram onto the PDF output, including its axes,
        * rulers, grid, title, captions, values and legend.
        */
       public void D2drawVertStackedHistogram(Rectangle r) throws Exception{
			// Stacks each category's series in one column: positive values pile upward from the
			// zero line and negative ones downward, each series as a segment in its own color. The
			// scale comes from the largest sum of positives and the most negative sum of negatives
			// over all categories, not from single values. Columns are half a slot wide and
			// centred, and value labels are printed inside their segments.
			if (nOfItems<=0){
				showNoDataMsg(r);
				return;
			}

                        odPdf.saveGraphicsState();
                        odPdf.setStrokeColor(cOutline);
        		odPdf.setFillColor(cBkColor);
        		odPdf.drawRect(r.x,r.y,r.width,r.height);
        		odPdf.clipPath();
        		odPdf.fillAndStrokePath();


                 boolean foundAxis=false;

                int XAxis=0;
                int YAxis=0;

		double YScale=0;
		int x=0;
		/* where the baseline starts */
		
		int Top=r.y+(bTitle?(fTitle.getHeight()+5):5);
		
		if (bShowLegend){
			x=(int)fLegend.stringWidth(sSeries[0]);
			for(int j=0;j<nOfSeries;j++){
	    		int w=(int)fLegend.stringWidth(sSeries[j]);
	    			if (w>x) x=w;
					}
			x=x+45;
			}
			else
				x=25;

		int Right=x;
		int w=r.width-Right;
		double[] dEXTRACT=new double[nOfItems];
		/*	calculate min and max Values	*/

		double dMaxValue=((double[])AllData.elementAt(0))[0];
		double dMinValue= ((double[])AllData.elementAt(0))[0];
		// For each category dUp sums the positive values and dDown the zero or negative ones; 5,
		// -2 and 3 give 8 and -2. The first raw value is covered by its own category's sums, so
		// starting the extremes from it does not widen the scale.
		for(int i=0;i<nOfItems;i++){
			double dUp=0;
			double dDown=0;
			for(int j=0;j<nOfSeries;j++){
				dEXTRACT=(double[])AllData.elementAt(j);
	    		if (dEXTRACT.length != nOfItems)
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+
					GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+
						(j+1)+", "+GlobalResources.ERW_ONLY+""+dEXTRACT.length+" "+GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			if (dEXTRACT[i]>0) dUp=dUp+dEXTRACT[i];else dDown=dDown+dEXTRACT[i];
				}
				if (dMaxValue < dUp) dMaxValue=dUp;
				if (dMinValue > dDown) dMinValue=dDown;
					}
                        	

		int y;
		// Here the room under the plot does not depend on bCaptions: with all stacks non-negative
		// a ruler line plus a caption line is kept, otherwise one caption line.
		if(dMinValue >= 0)
			/* where the baseline starts when no negative values*/
			y=fRuler.getHeight()+fCaption.getHeight();
		else
			/* where the baseline starts when some values are negative*/
			y=(fCaption.getHeight());

		int h=r.height-(bTitle?(fTitle.getHeight()+5):5)-3;
			

		/* now compute the scaler*/
			
		int iTEMP;
		if (dMaxValue>-dMinValue){
			iTEMP=(int)(Math.log(dMaxValue)/Math.log(10));
		}else{
			iTEMP=(int)(Math.log(-dMinValue)/Math.log(10));
			}
			YScale=Math.pow((double)10,(double) iTEMP);
			
		    double dMAX=(int)(dMaxValue/YScale)*YScale+YScale;
		    if (dMAX<0)
			    dMAX=0;
		    double dMIN=(int)(dMinValue/YScale)*YScale;
			if (dMinValue<0)
				dMIN=dMIN-YScale;
			if (dMIN>0)
				dMIN=0;
					
			int nTotalDivisions=(int)((dMAX-dMIN)/YScale);

        	String sTEMP=null;
			if (dMAX>-dMIN){
				sTEMP=dfRuler.format(-dMAX);
			}else{
				sTEMP=dfRuler.format(dMIN);
				}

    		/* how much is the space needed  to the left from the top*/
    		x=(int)fRuler.stringWidth(sTEMP)+r.x+10;
    		w=r.width-Right-(x-r.x);
    		
			x=x+(bCaptions?fCaption.getHeight():0);
			w=w-(bCaptions?fCaption.getHeight():0);

			
			int OldTotal=0;

			if (h<0)
			   h=0;
			if (y<0)
			   y=0;
			while (((fRuler.getHeight()*(nTotalDivisions+1))>(h-y)) && nTotalDivisions != OldTotal){
					OldTotal = nTotalDivisions;
					if (nTotalDivisions%2==0)
						YScale=YScale*2;
					else
						YScale=YScale*(2.5);
					
					dMAX=(int)(dMaxValue/YScale)*YScale+YScale;
		    		if (dMAX<0)
			    		dMAX=0;
		    		dMIN=(int)(dMinValue/YScale)*YScale;
					if (dMinValue<0)
						dMIN=dMIN-YScale;
					if (dMIN>0)
						dMIN=0;
					
					nTotalDivisions=(int)((dMAX-dMIN)/YScale);
					}
			if (nTotalDivisions==0){ 
				nTotalDivisions=6;
				dMAX=3;
				dMIN=-3;
				YScale=1;
				}
				
		    /*	Now I correct 'y' so that all inbetween divisions are equal and at integer coords	*/

   			while((h-y)%nTotalDivisions !=0)
    			y++;


            /*	Now I correct 'x' and w so that all inbetween items are equal and at integer coords	*/
			while (w%nOfItems !=0){
				w--;
				x++;
		    	}
		    

		 	// One slot per category; each column is drawn half a slot wide, a quarter slot in.
		 	int iWidthOfBar=w/nOfItems;

		 	/*	1st draw chart background and vertical axis	*/

            odPdf.setFont(chartInfo.getRulerFont());
            odPdf.drawCell(null,new Rectangle(x,Top,w,h-y),cChartBkColor,cChartBkColor,cChartBkColor,0,0,false,false,0,null);




			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(x,Top,x,Top+h-y);
			odPdf.strokePath();
			double dTEMP=dMAX;
			    
			// Ticks from dMAX down; here the grid line is drawn at every tick, the top one
			// included.
			for(int i=0;i<(nTotalDivisions+1);i++){
			 	
			 	/*	draw the unit points on baseline starting from top	*/

				sTEMP=dfRuler.format(dTEMP);

				if (bYGridLines){
					odPdf.setLinePattern(3);
	                                odPdf.endPath();
					odPdf.setStrokeColor(cGridColor);
					odPdf.drawLine(x+1,Top+i*(h-y)/nTotalDivisions,x+w-1,Top+i*(h-y)/nTotalDivisions);
					odPdf.strokePath();
					}

                                int x1 = (x-(int)fRuler.stringWidth(sTEMP)-10);
                                int w1 =  (int)fRuler.stringWidth(sTEMP)+10;
                                Rectangle rRuler=new Rectangle(x1-5, Top+i*((h-y)/nTotalDivisions)-fRuler.getHeight()/2,w1,fRuler.getHeight());
                                odPdf.drawCell(sTEMP,
                                        rRuler,
                                        chartInfo.getRulerFont().GetForeground(),
                                        chartInfo.getRulerFont().GetBackground(),
                                        chartInfo.getRulerFont().GetForeground(),
                                        0,
                                        chartInfo.getRulerFont().GetUnderline(),
                                        chartInfo.getRulerFont().GetStrikeout(),
                                        false,
                                        64,
                                        chartInfo.getRulerFont());


				odPdf.setLineStyle(3);
				odPdf.endPath();
				odPdf.setStrokeColor(cOutline);
				odPdf.drawLine(x-3,Top+i*(h-y)/nTotalDivisions,x,Top+i*(h-y)/nTotalDivisions);
				odPdf.strokePath();


				if (dTEMP<=0 && foundAxis==false){
                    foundAxis=true;
					if(dTEMP==0){
                    	XAxis=Top+i*((h-y)/nTotalDivisions);
					}else{
                   	  	// The zero line found here is the base both stacking directions start
                   	  	// from.
                   	  	XAxis=Top+(int)((i-1)*((h-y)/nTotalDivisions)+(dTEMP+YScale)/YScale*((h-y)/nTotalDivisions));
	                }
                     }

				dTEMP=dTEMP-YScale;
				}

	        odPdf.setLinePattern(0);

	        odPdf.endPath();

			/* Now draw Base Line	*/
			odPdf.drawLine(x,XAxis,x+w,XAxis); //BASE-LINE
			odPdf.strokePath();

			/* Now Vertical Grid Lines	*/
			if (bXGridLines){
				for(int i=0;i<nOfItems;i++){
					if (i>0){
						odPdf.setLinePattern(3);
						odPdf.endPath();
						odPdf.setStrokeColor(Color.lightGray);
						odPdf.drawLine(x+i*iWidthOfBar,Top+1,
	                            x+i*iWidthOfBar,Top+h-y-1);
						odPdf.strokePath();
					}
				}
			}

			odPdf.setLinePattern(0);
	    	
			odPdf.endPath();

	    	/*	Now draw Title if set draw it	*/
        	if (bTitle){
				int w1=(int)fTitle.stringWidth(sTitle)+5;
                int x1=x+(w-w1)/2;
                Rectangle rTitle=new Rectangle(x1,r.y+3, w1, fTitle.getHeight());
                odPdf.drawCell(sTitle,
                        rTitle,
        	        chartInfo.getTitleFont().GetForeground(),
            	    	chartInfo.getTitleFont().GetBackground(),
	                chartInfo.getTitleFont().GetForeground(),
        	        0,
            	    	chartInfo.getTitleFont().GetUnderline(),
        		chartInfo.getTitleFont().GetStrikeout(),
	                false,
        	        64,
            	    	chartInfo.getTitleFont());
        	}

			/*	Now draw caption	*/
    		if (bCaptions){
				
				/*	X caption	*/
				
				int iMoveLower=2;
				if (dMinValue>=0)
					iMoveLower+=(fRuler.getHeight());

					
				int w1=(int)fTitle.stringWidth(sXCaption)+5;
                int x1=x+(w-w1)/2;
                Rectangle rCaption=new Rectangle(x1,iMoveLower+Top+h-y+1, w1, fCaption.getHeight());
                odPdf.drawCell(sXCaption,rCaption,
        		chartInfo.getCaptionFont().GetForeground(),chartInfo.getCaptionFont().GetBackground(),
	        	chartInfo.getCaptionFont().GetForeground(),0,
	        	chartInfo.getCaptionFont().GetUnderline(),
	        	chartInfo.getCaptionFont().GetStrikeout(),false,
	                64,
	        		chartInfo.getCaptionFont());

				/*	Y caption, drawn vertically	*/
    			odPdf.drawCell(null, new Rectangle(r.x+18-chartInfo.getCaptionFont().getSize(),Top+(h-y)/2-(int)fCaption.stringWidth(sYCaption)/2,
				 chartInfo.getCaptionFont().getSize(),(int)fCaption.stringWidth(sYCaption)),
				 null,chartInfo.getCaptionFont().GetBackground(),
				 chartInfo.getCaptionFont().GetBackground(),
				 0,chartInfo.getCaptionFont().GetUnderline(),chartInfo.getCaptionFont().GetStrikeout(),false,
				 64,null);

				odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
				odPdf.setFont(chartInfo.getCaptionFont());
                odPdf.pdfBeginText();
				odPdf.pdfPlaceVerticalTextAt(r.x+15,Top+(h-y)/2+(int)fCaption.stringWidth(sYCaption)/2,sYCaption);
                odPdf.pdfEndText();
			}
			
			/*	Now draw consecutively each value	*/

		int iLastUp;
		int iLastDown;
		Point pLastPoint= new Point(0,0);

		// For each category iLastUp and iLastDown both start on the zero line. A positive segment
		// moves iLastUp up by its height and is drawn from the new top; a zero or negative one is
		// drawn from iLastDown and then moves it down. Values of 40, -20 and 30 pixels at XAxis
		// 300 give segments 260 to 300, 300 to 320 and 230 to 260.
		for( int i=0;i<nOfItems;i++){
			iLastUp=XAxis;
			iLastDown=XAxis;
			for (int j=0;j<nOfSeries;j++){
				dTEMP=((double[])AllData.elementAt(j))[i];
				int iValue=(int)(dTEMP/YScale*(double)((h-y)/nTotalDivisions));
				if (iValue>0){
					iLastUp=iLastUp-iValue; 
					drawBar(x+i*iWidthOfBar+(iWidthOfBar/4),iLastUp,(iWidthOfBar/2),
								 iValue, cSeriesColor[j]);
				if (bShowValues){
					odPdf.setStrokeColor(chartInfo.getValueFont().GetForeground());
					sTEMP=dfValue.format(dTEMP);
					int iLabelWidth=(int)fRuler.stringWidth(sTEMP);
                                        // The label is centred across the slot, using the ruler
                                        // font to measure it, and vertically in the segment.
                                        Rectangle rValue = new Rectangle(x+i*iWidthOfBar+(iWidthOfBar-iLabelWidth)/2,iLastUp+(iValue-fValue.getHeight())/2, iLabelWidth, fValue.getHeight());
                                        odPdf.drawCell(sTEMP,rValue,
        					chartInfo.getValueFont().GetForeground(),chartInfo.getValueFont().GetBackground(),
	        				chartInfo.getValueFont().GetForeground(),0,
		        			chartInfo.getValueFont().GetUnderline(),
        	    				chartInfo.getValueFont().GetStrikeout(),false,
				   				96,
			        			 chartInfo.getValueFont());
		       	}
				}else{ // zero or negative value, don't forget that y increases downwards
					drawBar(x+i*iWidthOfBar+(iWidthOfBar/4),iLastDown,(iWidthOfBar/2),
											-iValue, cSeriesColor[j]);
					iLastDown=iLastDown-iValue;
					if (bShowValues){
						odPdf.setStrokeColor(chartInfo.getValueFont().GetForeground());
						sTEMP=dfValue.format(dTEMP);
                                                // iLastDown has already moved past the segment and
                                                // iValue is negative, so iLastDown + iValue / 2 is
                                                // the segment's middle.
                                                Rectangle rValue=new Rectangle(x+i*iWidthOfBar+iWidthOfBar/2-(int)fValue.stringWidth(sTEMP)/2,
													iLastDown+iValue/2-fValue.getHeight()/2, (int)fValue.stringWidth(sTEMP), fValue.getHeight());
                                                odPdf.drawCell(sTEMP, rValue,
        					            chartInfo.getValueFont().GetForeground(),chartInfo.getValueFont().GetBackground(),
	                    				chartInfo.getValueFont().GetForeground(),0,
	                        			chartInfo.getValueFont().GetUnderline(),
		                        		chartInfo.getValueFont().GetStrikeout(),false,
        		                		96,
                		        		chartInfo.getValueFont());
						        }
				}
			}
		}
		
		/*	Now draw units on baseline	*/

		for(int i=0;i<nOfItems;i++){
			odPdf.setStrokeColor(cOutline);
			// Ticks and category labels under the zero line, one label box per slot.
			odPdf.drawLine(x+i*iWidthOfBar,XAxis,x+i*iWidthOfBar,XAxis+3);
            		odPdf.strokePath();
       			int iLabelWidth=(int)fRuler.stringWidth(sXLabel[i])+5;
			Rectangle rRuler=new Rectangle(x+i*iWidthOfBar,XAxis+2,iWidthOfBar,fRuler.getHeight());
			odPdf.drawCell(sXLabel[i], rRuler, 
        			        chartInfo.getRulerFont().GetForeground(),
				        	chartInfo.getRulerFont().GetBackground(),
			        		chartInfo.getRulerFont().GetForeground(),
			        		0,
			        		chartInfo.getRulerFont().GetUnderline(),
			        		chartInfo.getRulerFont().GetStrikeout(),
			        		false,
			        		64,
			        		chartInfo.getRulerFont());
		}

		// This restoreGraphicsState pairs with the saveGraphicsState near the top. The legend path opens a second saveGraphicsState, so
		// it closes with two.
		if (bShowLegend==false) {
			odPdf.restoreGraphicsState();
			return;
		}

		odPdf.setFont(chartInfo.getLegendFont());

		odPdf.saveGraphicsState();
        	odPdf.setStrokeColor(cOutline);
        	odPdf.setFillColor((chartInfo.getLegendFont().GetBackground()!=null)?chartInfo.getLegendFont().GetBackground():Color.white);
        	// The legend box starts 5 units right of the plot, one legend line per series plus 10.
        	odPdf.drawRect(x+w+5,Top,Right-10,10+nOfSeries*fLegend.getHeight());
        	odPdf.fillAndStrokePath();
		odPdf.drawRect(x+w+5,Top,Right-10-1,10+nOfSeries*fLegend.getHeight());
        	odPdf.clipPath();

        	odPdf.endPath();
		for(int j=0;j<nOfSeries;j++){
			odPdf.setStrokeColor(cSeriesColor[j]);
                    odPdf.drawCell(null, new Rectangle(x+w+10, Top+(j+1)*fLegend.getHeight()-fLegend.getHeight()/2,20,fLegend.getHeight()/2),cSeriesColor[j],cSeriesColor[j],cOutline,3,0,false,false,96,null );

                    odPdf.drawCell(sSeries[j],
            	                      new Rectangle(x+w+35,Top+(j+1)*fLegend.getHeight()-(fLegend.getHeight()-fLegend.getDescent())+3, 
	                                      (int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight()),
        	                          chartInfo.getLegendFont().GetForeground(),
                	                      (chartInfo.getLegendFont().GetBackground()==null)?Color.white:chartInfo.getLegendFont().GetBackground(),
                        	          (chartInfo.getLegendFont().GetBackground()==null)?Color.white:chartInfo.getLegendFont().GetBackground(),                                  
                                	      0,
	                                      0,
        	                      		  false,
                	            	      false,
                        	        	  1,
	                     				  chartInfo.getLegendFont());

		    }

                odPdf.restoreGraphicsState();
                odPdf.restoreGraphicsState();

               
                }

	
	/**
	 * Horizontal stacked chart: each category is a row, positive values stack rightward from the
	 * zero axis and negative ones leftward. Per-category sums set the scale as in
	 * D2drawVertStackedHistogram, rows count from the bottom as in the horizontal comparison
	 * chart, and value labels are placed from running totals kept per category and sign.
	 */
	public void D2drawHorzStackedHistogram(Rectangle r) throws Exception {
		int Top = 0;
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		int YAxis = 0; // Y - Axis Position
		int XAxis = 0; // X - Axis Position
	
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
		odPdf.saveGraphicsState();
		odPdf.setStrokeColor(cOutline);
		odPdf.setFillColor(cBkColor);
	
		odPdf.drawRect(r.x, r.y, r.width, r.height);
	
		odPdf.clipPath();
		odPdf.fillAndStrokePath();
	
		boolean foundAxis = false;
		Top = r.y
				+ (bTitle ? fTitle.getHeight() + 5 : 5);
		if (bShowLegend) {
			x = (int) fLegend.stringWidth(sSeries[0]);
			for (int j = 0; j < nOfSeries; j++) {
				int wS = (int) fLegend.stringWidth(sSeries[j]);
				if (wS > x) {
					x = wS;
				}
			}
			// Two 20-unit widths plus 5 make the same 45 units the other charts reserve beside the
			// widest series name.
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
		double dMaxValue = ((double[]) AllData.elementAt(0))[0];
		double dMinValue = ((double[]) AllData.elementAt(0))[0];
	
		for (int i = 0; i < nOfItems; i++) {
			double dUp = 0;
			double dDown = 0;
	
			for (int j = 0; j < nOfSeries; j++) {
				dEXTRACT = (double[]) AllData.elementAt(j);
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
			// Room under the plot: a ruler line for the value labels, plus the caption when
			// captions are on.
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
		if (dMaxValue > -dMinValue) {
			iTEMP = (int) ((Math.log(dMaxValue)) / (Math.log(10)));
		} else {
			iTEMP = (int) ((Math.log((-dMinValue))) / (Math.log(10)));
	
		}
		XScale = Math.pow(10, iTEMP);
		double dMAX = (int) (dMaxValue / XScale) * XScale + XScale;
	
		if (dMAX < 0) {
			dMAX = 0;
		}
		double dMIN = (int) (dMinValue / XScale) * XScale;
		if (dMinValue < 0) {
			dMIN = dMIN - XScale;
		}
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
				* (nTotalDivisions + 1) > (h - y) && nTotalDivisions != OldTotal) {
			OldTotal = nTotalDivisions;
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
		while (w % nTotalDivisions != 0) {
			w--;
			x++;
		}
	
		// adjust Values for Both Height and Width in order to Accomodate for
		// Maximum Widths required for Y - Axis Captions and Rulers
		int iWidthOfBar = (h - y) / nOfItems;
		// Each ruler step is iDivSize units wide, a whole number because w was made a multiple of
		// the division count.
		int iDivSize = w / nTotalDivisions;
	
		// Draw the Chart Area Border
		odPdf.drawCell(null, new Rectangle(x, Top, w,
						h - y), cChartBkColor,
						cChartBkColor, cChartBkColor, 0,
						0, false, false, 0, null);
	
		odPdf.setStrokeColor(cOutline);
		odPdf.drawLine(x, Top + (h - y), x
				+ w, Top + h - y);
		odPdf.strokePath();
	
		// Draw the X-Axis Captions and Ints
		double dTEMP;
		dTEMP = dMIN;
		// Ticks run left to right from dMIN, each with an optional dashed vertical grid line, a
		// value box under the plot and a 3-unit mark.
		for (int i = 0; i < nTotalDivisions + 1; i++) {
			sTEMP = dfRuler.format(dTEMP);
			if (bXGridLines) {
				odPdf.setLinePattern(3);
				odPdf.endPath();
				odPdf.setStrokeColor(cGridColor);
				odPdf.drawLine(x + i
						* (w / nTotalDivisions), Top
						+ (h - y), x
						+ i * (w / nTotalDivisions),
						Top);
	
				odPdf.strokePath();
			}
			int x1 = x + i * iDivSize;
			int w1 = (int) fRuler.stringWidth(sTEMP);
	
			Rectangle rRuler = new Rectangle(x1, Top
					+ (h - y) + fRuler.getHeight()/2, w1,
					fRuler.getHeight());
			odPdf.drawCell(sTEMP, rRuler, chartInfo.getRulerFont()
					.GetForeground(), chartInfo.getRulerFont().GetBackground(),
					chartInfo.getRulerFont().GetForeground(),
					0, chartInfo.getRulerFont()
							.GetUnderline(), chartInfo.getRulerFont()
							.GetStrikeout(), false,
					64, chartInfo.getRulerFont());
	
			// ensure that the Sign is the Vertical axis lies where the Zero
			// Value Lies
			odPdf.setLineStyle(3);
			odPdf.endPath();
	
			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(x + i
					* iDivSize, Top + (h - y), x
					+ i * iDivSize, Top
					+ (h - y) + 3);
			odPdf.strokePath();
			// The first tick not below zero places the zero axis that every stack grows from.
			if (dTEMP >= 0 && !foundAxis) {
				foundAxis = true;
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
	
		odPdf.setLinePattern(0);
		odPdf.endPath();
		odPdf.setStrokeColor(cOutline);
		odPdf.drawLine(YAxis, Top
			+ (h - y), YAxis, Top);
		odPdf.strokePath();
	
		// Draw Horizontal Lines
		if (bXGridLines) {
			for (int i = 0; i < nOfItems; i++) {
				if (i > 0) {
					odPdf.setLinePattern(3);
					odPdf.endPath();
					odPdf.setStrokeColor(Color.lightGray);
					odPdf.drawLine(x, Top + (iWidthOfBar * i), x
							+ w, Top + (iWidthOfBar * i));
					odPdf.strokePath();
	
				}
			}
		}
	
		odPdf.setLinePattern(0);
		odPdf.endPath();
		if (bTitle) {
			int w1 = (int) fTitle.stringWidth(sTitle) + 5;
			int x1 = x + (w - w1) / 2;
	
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1,
					fTitle.getHeight());
			odPdf.drawCell(sTitle, rTitle, chartInfo.getTitleFont()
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
			odPdf.drawCell(sXCaption, rCaption, chartInfo.getCaptionFont()
					.GetForeground(), chartInfo.getCaptionFont()
					.GetBackground(), chartInfo.getCaptionFont().GetForeground(),
					0, chartInfo.getCaptionFont()
							.GetUnderline(), chartInfo.getCaptionFont()
							.GetStrikeout(), false, 64, chartInfo.getCaptionFont());
	
			Rectangle rYAxis = new Rectangle(r.x + 18
					- chartInfo.getCaptionFont().getSize(), Top
					+ (h - y) / 2
					- (int) fCaption.stringWidth(sYCaption) / 2, chartInfo.getCaptionFont().getSize(),
					(int) fCaption.stringWidth(sYCaption));
	
			odPdf.drawCell(null,rYAxis, null, chartInfo.getCaptionFont().GetBackground(),
					chartInfo.getCaptionFont().GetBackground(),
					0, chartInfo.getCaptionFont()
							.GetUnderline(), chartInfo.getCaptionFont()
							.GetStrikeout(), false, 64, null);
			odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
			odPdf.setFont(chartInfo.getCaptionFont());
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
		// Stacked bars are half a row high and start a quarter row below the row top, so they are
		// centred in the row.
		iWidthOfEach = iWidthOfBar / 2;
	
		// iLastUp and iLastDown start at the zero axis for each category. A positive segment is
		// drawn at iLastUp and pushes it right; a zero or negative one is drawn iValue left of
		// iLastDown and pushes it left. At YAxis 200, segments of 50, -30 and 20 pixels cover 200
		// to 250, 170 to 200 and 250 to 270.
		for (int i = 0; i < nOfItems; i++) {
			int iLastUp = YAxis;
			int iLastDown = YAxis;
			for (int j = 0; j < nOfSeries; j++) {
				dTEMP = ((double[]) AllData.elementAt(j))[i];
				int iValue = (int) ((dTEMP / XScale) * (w / nTotalDivisions));
				if (iValue > 0) {
					drawBar(iLastUp, Top + ((nOfItems - i)
							- 1)
							* iWidthOfBar + iWidthOfBar / 4, Math.abs(iValue),
							iWidthOfEach, cSeriesColor[j]);
					iLastUp += iValue;
				} else {
					drawBar(iLastDown + iValue, Top
							+ (((nOfItems - i) - 1) * iWidthOfBar)
							+ (iWidthOfBar / 4), Math.abs(iValue), iWidthOfEach,
							cSeriesColor[j]);
					iLastDown += iValue;
				}
			}
		}
	
		for (int i = 0; i < nOfItems; i++) {
			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(YAxis, Top + i
					* iWidthOfBar, YAxis - 3, Top + i
					* iWidthOfBar);
			odPdf.strokePath();
			int iLabelWidth = (int) fRuler.stringWidth(sXLabel[i]) + 5;
	
			if (bHorzText) {
	
				Rectangle rRuler = new Rectangle((YAxis - sizeOfLabel)- 5, Top
						+ (((nOfItems - i) - 1) * iWidthOfBar)
						+ iWidthOfBar / 2 - fRuler.getHeight() / 2, sizeOfLabel,
						fRuler.getHeight());
	
				odPdf.drawCell(sXLabel[i], rRuler, chartInfo.getRulerFont()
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
	
				odPdf.drawCell(null,rRuler, null, chartInfo.getRulerFont()
						.GetBackground(), chartInfo.getRulerFont()
						.GetBackground(), 0,
						chartInfo.getRulerFont().GetUnderline(), chartInfo
								.getRulerFont().GetStrikeout(), false, 64, null);
	
				odPdf.setFillColor(chartInfo.getRulerFont().GetForeground());
				odPdf.setFont(chartInfo.getRulerFont());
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
			// iMax[1] keeps the running positive length and iMax[0] the negative length per
			// category. A label's x is its segment start plus half the segment plus half the width
			// of the value's integer part; a segment of 20 after 50 at YAxis 200, whose value 12
			// is 12 units wide, gives 200 + 50 + 10 + 6 = 266.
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
	
					// The row middle, less half a bar and half a text line, with half a bar added
					// back when the box is built, so the text ends up centred on the row.
					p.y = Top
							+ (int) ((((nOfItems - i - 1) + 0.5) * (h - y))
									/ nOfItems) - (int) (0.5 * iWidthOfEach)
							- fValue.getHeight() / 2;
	
					sTEMP = dfValue.format(dEXTRACT[i]);
	
					Rectangle rValue = new Rectangle((iValue > 0 ? p.x - 1 - fValue.getHeight() : p.x + 2),p.y + iWidthOfEach / 2, (int)fValue.stringWidth(sTEMP) + 4,fValue.getHeight());
					odPdf.drawCell(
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
	
		// saveGraphicsState is called once at the start and once more for the legend. This early exit pairs
		// the first one with one restoreGraphicsState, and the end of the method calls restoreGraphicsState twice.
		if (!bShowLegend) {
			odPdf.restoreGraphicsState();
			return;
		}
	
		// draw the Legend
		odPdf.saveGraphicsState();
	
		odPdf.setStrokeColor(cOutline);
		odPdf
				.setFillColor(chartInfo.getLegendFont().GetBackground() != null ? chartInfo
						.getLegendFont().GetBackground()
						: Color.white);
		// The legend box begins 2 units right of the plot and is Right - 18 wide.
		odPdf.drawRect((x + w + 2), Top, Right - 18, 10
				+ (nOfSeries * fLegend.getHeight()));
	
		odPdf.fillAndStrokePath();
	
		odPdf.drawRect((x + w + 2), Top, (Right - 18) - 1, 10
				+ (nOfSeries * fLegend.getHeight()));
		odPdf.clipPath();
		odPdf.endPath();
	
		for (int j = 0; j < nOfSeries; j++) {
			odPdf.setStrokeColor(cSeriesColor[j]);
			odPdf.drawCell(null,
					new Rectangle(x + w + 10,
					Top
					+ (j + 1) * fLegend.getHeight()
					- fLegend.getHeight() / 2, 20,
					fLegend.getHeight() / 2),
					cSeriesColor[j], cSeriesColor[j], cOutline,
					3, 0, false,false, 96, null);
	
			odPdf.drawCell(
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
	
		odPdf.restoreGraphicsState();
		odPdf.restoreGraphicsState();
	}

		 
	    /* Draws a 3D vertical stacked histogram
	     @param r - area to draw the chart in
	    */
	    public  void D3drawVertStackedHistogram(Rectangle r)throws Exception
	    { 
		    
		    // Stacked vertical columns with the 3D look: walls, floor and zero plane as in
		    // D3drawVertComparisonHistogram with a 30-unit bevel, then a darker top face and right
		    // side on every positive segment, and for negative segments a right side face whose
		    // shape depends on where the segment lies against the zero line and the bevel height.
		    if(nOfItems<=0)
			{
		    	showNoDataMsg(r);
				return;
			}
		    
		   	odPdf.saveGraphicsState();
			//draw white filled box as bkcolor
			odPdf.setStrokeColor(cOutline);
			odPdf.setFillColor(cBkColor);
			
	    	odPdf.drawRect(r.x,r.y,r.width,r.height);
	    	odPdf.clipPath();
	    	odPdf.fillAndStrokePath();
	
	    	boolean foundAxis = false;
	    	int bevelDegreeAngle=60;
	    	double bevelRadAngle_H =degreesToRadians(bevelDegreeAngle);
	    	double bevelRadAngle_V = degreesToRadians(90-bevelDegreeAngle);
	    	int bevelDepth = 30;
	    	
	    	// With 30 units at 60 degrees the bevel rises about 25.98, truncated to 25, and shifts
	    	// right by about 15.
	    	int iBevelHeight = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
	    	int iBevelWidth = (int)(bevelDepth *  Math.sin(bevelRadAngle_V));
	    	
			int x = 0, y = 0, h = 0, w = 0;
			int XAxis = 0, YAxis = 0;
			int Top = r.y + iBevelHeight + (bTitle ? (fTitle.getHeight() + 5) : 5);
	
			if(bShowLegend)
			{
				x = (int)fLegend.stringWidth(sSeries[0]);
				for(int j = 0; j < nOfSeries; j++) {
					int wS = (int)fLegend.stringWidth(sSeries[j]);
					if(wS > x) x = wS;
				}
				x += 45;
			} else
				x = 25;
	
			int   Right = x;
			w = r.width - Right - iBevelWidth;
	
			// Find Max and Min
	
			double dEXTRACT[] = new double[nOfItems];
			double dMaxValue = ((double[])(AllData.elementAt(0)))[0] ;
			double dMinValue = ((double[])(AllData.elementAt(0)))[0] ;
			
			// Per-category sums of positives and of negatives decide the scale, as in the 2D
			// stacked chart.
			for(int i = 0; i <nOfItems ; i++)
			{
				double dUp = 0, dDown = 0;
				for(int j=0; j < nOfSeries; j++)
				{
				
					dEXTRACT = (double[])AllData.elementAt(j);
	
					if(dEXTRACT.length != nOfItems)
					{
						throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " + GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j+1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
						
					}
	
					if(dEXTRACT[i] > 0 )
					   dUp += dEXTRACT[i];
					else dDown += dEXTRACT[i];
				}
				if(dMaxValue < dUp) dMaxValue = dUp;
				if(dMinValue > dDown) dMinValue = dDown;
			}
	
		//Leave room below the plot so values do not overlap the x-axis labels
		if(dMinValue >= 0 ){
			y = fRuler.getHeight() + fCaption.getHeight();
		}else{
			y = fCaption.getHeight();
		}
			
			h = r.height - iBevelHeight - (bTitle ? (fTitle.getHeight() + 5) : 5) - 3;
	
			//Get yscale
			int iTEMP=0;
			if(dMaxValue>-dMinValue)
				iTEMP = (int)((Math.log(dMaxValue) ) / (Math.log(10)));
			else
				iTEMP = (int)((Math.log(-dMinValue) ) / (Math.log(10)));
	
			double YScale = Math.pow(10,iTEMP);
	
			// Get total divisions
			double dMAX = (int)(dMaxValue/YScale) * YScale + YScale;
			if(dMAX < 0) dMAX = 0;
			double dMIN = (int)(dMinValue/YScale) * YScale;
			if(dMinValue < 0 ) dMIN -= YScale;
			if(dMIN > 0 ) dMIN = 0;
	
			int nTotalDivisions = (int)((dMAX - dMIN) / YScale);
	
			//Get Longest Ruler Length
			String sTEMP = null;
			if(dMAX>-dMIN)
				sTEMP = dfRuler.format(-dMAX);
			else
				sTEMP = dfRuler.format(dMIN);
	
			int RulerNameLength = (int)fRuler.stringWidth(sTEMP)  + r.x + 10;
	
			x = RulerNameLength;
	
			w = r.width - Right - (x - r.x);
	
			x += (bCaptions ? fCaption.getHeight() : 0);
			w -= (bCaptions ? fCaption.getHeight() : 0);
	
			int OldTotal = 0;
	
			if(h < 0 ) h = 0;
			if(y < 0 ) y = 0;
	
			while((fRuler.getHeight() * (nTotalDivisions+ 1))   >   (h-y) && nTotalDivisions != OldTotal)
			{
				OldTotal = nTotalDivisions;
	
				if(nTotalDivisions % 2 == 0)
					YScale *= 2;
				else
					YScale *= 2.5;
	
				dMAX = (int)(dMaxValue/YScale) * YScale + YScale;
				if(dMAX < 0) dMAX = 0;
	
				dMIN = (int)(dMinValue/YScale) * YScale;
				if(dMinValue < 0 ) dMIN -= YScale;
				if(dMIN > 0 ) dMIN = 0;
	
				nTotalDivisions = (int)((dMAX - dMIN) / YScale);
			}
	
			if(nTotalDivisions == 0){
				nTotalDivisions  = 6;
				dMAX = 3;
				dMIN = -3;
				YScale = 1;
			}
	
			//Grow y until the plot height divides evenly into the divisions
			while((h - y)  % nTotalDivisions != 0)
			{
				y++;
			}
	
			//Adjusts x to make exactly even multiples of width
			while(w % nOfItems != 0)
			{
				x++; w--;
			}

		//************** Draw Bkground for chart using dPDFShadowBox*************	
			int iWidthOfBar = w / nOfItems;	
			
			// The back wall of the plot, raised by the bevel offset.
			odPdf.drawCell(null, new Rectangle(x + iBevelWidth, Top - iBevelHeight, w,(h-y)), 
							cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, 
							false, 0, null);
		
		//*************** Draw Bevel On Side	
			
			int[] xXV = {x,x,x + iBevelWidth,x + iBevelWidth};
			int[] yXV = {Top + (h - y) + 4,Top + 4,Top - iBevelHeight+4 ,
						 Top + (h - y) - iBevelHeight + 4};
	
			odPdf.setFillColor(cChartBkColor);
			odPdf.pdfFillPolygon(xXV,yXV,4);
	

		//************** Draw Bevel On Bottom	
		
			int[] xXH = {x,x + iBevelWidth,x + w + iBevelWidth,x+w };
			int[] yXH = {Top + (h - y)+4,Top + (h - y) - iBevelHeight +4,
						 Top + (h - y) - iBevelHeight +4,Top + (h - y)+4};
	
			odPdf.setStrokeColor(cChartBkColor.darker());
			odPdf.setFillColor(cChartBkColor.darker());
			odPdf.pdfFillPolygon(xXH,yXH,4);
			
			odPdf.setStrokeColor(cOutline);		
			
			//draw y axis line
			odPdf.drawLine(x,Top,x,Top + h - y);
			odPdf.strokePath();
			
			//Draw Line where the Y-AXIS Ruler will be positioned
			odPdf.drawLine(x + iBevelWidth,Top + (h - y) - iBevelHeight,
						x + iBevelWidth,Top - iBevelHeight);
			odPdf.strokePath();
	
		//************** Draw Divisions on Y-AXIS*************	
			double dTEMP = dMAX;
			// Each grid line runs along the back wall and slants down the left wall to the front
			// axis; values and ticks stay at the front axis.
			for(int i = 0; i < nTotalDivisions + 1; i++)
			{
					sTEMP = dfRuler.format(dTEMP);
		
					if(bYGridLines)
					{
						odPdf.setLinePattern(3);
						odPdf.endPath();
						odPdf.setStrokeColor(cGridColor);
						odPdf.drawLine(x+iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1,
							x + w + iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1);
						
						odPdf.strokePath();
						
						odPdf.drawLine(x+iBevelWidth , Top + i * (h - y) / nTotalDivisions - iBevelHeight + 1,
								x,Top + i * (h - y) / nTotalDivisions + 1);
						odPdf.strokePath();
						
					}
					
					int x1 = x - (int)fRuler.stringWidth(sTEMP) - 10;
					int w1 = (int)fRuler.stringWidth(sTEMP) + 10;	
					Rectangle rRuler = new Rectangle(x1 -5, Top + i * ((h - y) / nTotalDivisions) - fRuler.getHeight()/2, w1, fRuler.getHeight());
					
					odPdf.drawCell(sTEMP,rRuler,chartInfo.getRulerFont().GetForeground(),
									 chartInfo.getRulerFont().GetBackground(),
									 chartInfo.getRulerFont().GetForeground(), 0,
									 chartInfo.getRulerFont().GetUnderline(),
									 chartInfo.getRulerFont().GetStrikeout(), false, 
									 64, chartInfo.getRulerFont());
					
					odPdf.setStrokeColor(cOutline);
					
					odPdf.drawLine(x -3,Top + i * (h - y) / nTotalDivisions ,x ,Top + i * (h - y) / nTotalDivisions );
					
					odPdf.strokePath();	
								
					if(dTEMP<=0 && !foundAxis)//find x axis position while drawing y axis ruler values
					{
						foundAxis = true;
						
						if(dTEMP == 0){
							XAxis = Top + i * ((h - y) / nTotalDivisions);
						}
						else{
							XAxis = Top + (int)((i-1) * ((h - y) / nTotalDivisions) + 
									((dTEMP + YScale)/YScale) * ((h - y) / nTotalDivisions));
						}
						
					}
					
					dTEMP -= YScale;
	
			}
		//******************************************************************************
	
				//******** SHOW X AXIS DARKISH REGION ******//		
			    odPdf.setLinePattern(0);
			    odPdf.endPath();
	
			// The darker zero plane from the front zero line back to the wall.
			int[] xBX = {x,x + iBevelWidth,x + w + iBevelWidth,x+w };
			int[] yBX = {XAxis + 4,XAxis - iBevelHeight +4,XAxis - iBevelHeight +4,XAxis + 4};

	
			odPdf.setFillColor(cChartBkColor.darker());
			odPdf.setStrokeColor(cChartBkColor.darker());
			odPdf.pdfFillPolygon(xBX,yBX,4);


			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(x + iBevelWidth,XAxis - iBevelHeight + 1,
						x + w + iBevelWidth,XAxis - iBevelHeight + 1);

			odPdf.strokePath();
			
			odPdf.drawLine(x,XAxis,x + iBevelWidth,XAxis - iBevelHeight);
			odPdf.strokePath();
				
			//show right x axis vertical lines
			
			if(bXGridLines)
			{
				// Slot boundaries after the first get a dashed line up the back wall and a slant
				// to the front zero line; when zero is above the plot's bottom, a second pair is
				// drawn below it.
				for(int i = 0; i < nOfItems; i++)
				{
					//**************Right x axis vertical darkish line*********************
	
					if(i > 0)
					{	
						odPdf.setLinePattern(3);
						odPdf.endPath();
						odPdf.setStrokeColor(Color.lightGray);
						
						odPdf.drawLine(x + i * iWidthOfBar  + iBevelWidth,Top - iBevelHeight,
								x + i * iWidthOfBar  + iBevelWidth,XAxis - iBevelHeight);
						odPdf.strokePath();	
						
						odPdf.drawLine(x + i * iWidthOfBar  + iBevelWidth,XAxis - iBevelHeight,
								x + i * iWidthOfBar,XAxis + 1);
						odPdf.strokePath();
						
						//******* Prevents Drawing line above Y zero when min value > 0 ************
	
						if(XAxis != Top + (h - y)){	
	
							odPdf.drawLine(x + i * iWidthOfBar  + iBevelWidth,XAxis + 2,
									x + i * iWidthOfBar  + iBevelWidth,Top + h - y - 1 - iBevelHeight + 2);
							odPdf.strokePath();
							
							odPdf.drawLine(x + i * iWidthOfBar + iBevelWidth,Top + (h -y) - iBevelHeight,
									x  + i *iWidthOfBar ,Top + h -y + 1);
							odPdf.strokePath();	
						}					
					}//if
				}//for
			}//if
	
			odPdf.setLinePattern(0);
			odPdf.endPath();
	
	
		//******* TITLE ***********
	
			if(bTitle)
			{
				int w1 = (int)fTitle.stringWidth(sTitle)+5;		
				int x1 = x + (w - w1)/2 ;
	
				Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight());
				
				odPdf.drawCell(sTitle,rTitle,chartInfo.getTitleFont().GetForeground(),
								 chartInfo.getTitleFont().GetBackground(),
								 chartInfo.getTitleFont().GetForeground(), 0,
								 chartInfo.getTitleFont().GetUnderline(),
								 chartInfo.getTitleFont().GetStrikeout(), false, 
								 64, chartInfo.getTitleFont());
	
			}
			
	
		//******* X AXIS CAPTION ***********
	
			if(bCaptions)
			{	
				int iMoveLower = 2;
			
				if(dMinValue >= 0 ){
					iMoveLower += fRuler.getHeight();
				}
				
				int w1 = (int)fTitle.stringWidth(sXCaption)+5;		
				int x1 = x  + (w - w1)/2;
				
				Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + h - y + 1, w1, fCaption.getHeight());
				
				odPdf.drawCell(sXCaption,rCaption,chartInfo.getCaptionFont().GetForeground(),
											 chartInfo.getCaptionFont().GetBackground(),
											 chartInfo.getCaptionFont().GetForeground(), 0,
											 chartInfo.getCaptionFont().GetUnderline(),
											 chartInfo.getCaptionFont().GetStrikeout(), false, 
							 64, chartInfo.getCaptionFont());
				
				
				Rectangle rTemp = new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(), 
												Top + (h - y)/2 - (int)fCaption.stringWidth(sYCaption)/2,
											chartInfo.getCaptionFont().getSize(), (int)fCaption.stringWidth(sYCaption));
			
				odPdf.drawCell(null,rTemp, null,
						chartInfo.getCaptionFont().GetBackground(),
						chartInfo.getCaptionFont().GetBackground(), 0,
						chartInfo.getCaptionFont().GetUnderline(),
						chartInfo.getCaptionFont().GetStrikeout(), false, 
						64, null);
				
				odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
				odPdf.setFont(chartInfo.getCaptionFont());
				odPdf.pdfBeginText();
				
//				 Put a new vertical text at new location
				odPdf.pdfPlaceVerticalTextAt(r.x + 15 , Top + (h - y)/2 + (int)fCaption.stringWidth(sYCaption)/2, sYCaption);
    
				odPdf.pdfEndText();
			}
	
			// Draw Bars & Values
	
			Point p = new Point(0,0);
			//Width of the front face of each bar
			int iWidthOfEach = iWidthOfBar/2;
			
			// Each column is half a slot wide and a quarter slot in. Positive segments stack
			// upward from XAxis through iLastUp and negative ones downward through iLastDown as in
			// the 2D chart; drawBar is called one unit lower than the stacking position.
			for(int i = 0; i < nOfItems; i++)			 
			{
				int iLastUp = XAxis, iLastDown = XAxis;
				for(int j = 0; j < nOfSeries; j++)
				{
					p.x = x + i * iWidthOfBar + iWidthOfBar/4;
					
					dTEMP = ((double[])AllData.elementAt(j))[i];
					
					int iValue = (int)(dTEMP /YScale * ((h - y) / nTotalDivisions));
					
					if(iValue > 0)
					{	
						iLastUp -= iValue;
						
						drawBar(p.x,iLastUp + 1,iWidthOfBar/2,iValue,cSeriesColor[j]);
												
		//***************Right bevel **********************************
//	Bevel on upper part of right
					
					int[] xBTop={p.x,p.x + iBevelWidth,
					p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach};

					// The top face runs from the segment's upper edge up and right by the bevel,
					// and the side face covers the segment's full height on its right.
					int[] yBTop={iLastUp + 4,iLastUp - iBevelHeight +4,
					iLastUp - iBevelHeight +4 , iLastUp +4};

					odPdf.setFillColor(cSeriesColor[j].darker());

					odPdf.pdfFillPolygon(xBTop,yBTop,4);

//	bevel right side

					int[] xBSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
					p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach + iBevelWidth};

					int[] yBSide ={iLastUp + 4,iLastUp + iValue + 4,
					iLastUp + iValue - iBevelHeight + 4,iLastUp - iBevelHeight + 4};

					odPdf.pdfFillPolygon(xBSide,yBSide,4);



		//**************************************************************
					
						if(bShowValues)
						{	
							// The value is centred across the slot and vertically in the segment.
							sTEMP = dfValue.format(dTEMP);
							int iLabelWidth = (int)fRuler.stringWidth(sTEMP);
							
							Rectangle rValue = new Rectangle(x + i * iWidthOfBar + 
												(iWidthOfBar - iLabelWidth)/2,
												iLastUp + (iValue - fValue.getHeight())/2,
												iLabelWidth, fValue.getHeight());
							
							odPdf.drawCell(sTEMP,rValue,chartInfo.getValueFont().GetForeground(),
									 chartInfo.getValueFont().GetBackground(),
									 chartInfo.getValueFont().GetForeground(), 0,
									 chartInfo.getValueFont().GetUnderline(),
									 chartInfo.getValueFont().GetStrikeout(), false, 
									 96, chartInfo.getValueFont());
			
							
						}
					} else {
						
						drawBar(p.x,iLastDown + 1,iWidthOfBar/2,-iValue,cSeriesColor[j]);
						
										// iLastDown is now the segment's lower end. The side face
										// shape is chosen by comparing page positions with
										// iBevelHeight and by whether the segment touches the zero
										// line, which iLastDown + iValue == XAxis tests; that
										// holds for the first negative segment of a category.
										iLastDown -= iValue;
		//*******Right Bevel **********************************************************
						if(iLastDown<iBevelHeight){ //If height exceeds bevel
							odPdf.setFillColor(cSeriesColor[j].darker());
							odPdf.setStrokeColor(cSeriesColor[j].darker());
										
							int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};											
											
											
										
									   	int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
												iLastDown - iBevelHeight +4 ,iLastDown - iBevelHeight - 
												(int)(Math.abs(iValue) * Math.sin(degreesToRadians(bevelDegreeAngle))) +4};
										
										
										
									odPdf.pdfFillPolygon(xBNSide,yBNSide,4);
									
									odPdf.setStrokeColor(cOutline);									
									
									odPdf.drawLine(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.strokePath();
									
									//Line from front to bevel
									odPdf.drawLine(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.strokePath();
									
									odPdf.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);	
									odPdf.strokePath();	
						}else if((iLastDown + iValue)>=iBevelHeight){ 

							if((iLastDown + iValue)== XAxis){	
								
								//There are two conditions here
								if((iLastDown - iBevelHeight)>XAxis){
									
									odPdf.setFillColor(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
										p.x + iWidthOfEach + iBevelWidth,p.x + iWidthOfEach + iBevelWidth};

									int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
										iLastDown - iBevelHeight +4 ,XAxis + 4};
									
									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);
									
									odPdf.setStrokeColor(cOutline);									
									
									odPdf.drawLine(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.strokePath();	
									
									odPdf.drawLine(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.strokePath();
									
									odPdf.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.strokePath();
								}
								else{									
									odPdf.setFillColor(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))) };

									int[] yBNSide ={iLastDown - Math.abs(iValue) + 4,iLastDown + 4,
											XAxis + 4};
									
									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);

									odPdf.setStrokeColor(cOutline);									
									
									odPdf.drawLine(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.strokePath();	
									
									odPdf.drawLine(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + 
											(int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),
											XAxis);
									odPdf.strokePath();
									
								}												
							}else{					
								//Two separate condition for this case which overlaps
								if(((iLastDown - Math.abs(iValue)) - iBevelHeight) > XAxis){	
									
									odPdf.setFillColor(cSeriesColor[j].darker());
									
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,
											p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + iBevelWidth};

									int[] yBNSide ={iLastDown + 4,iLastDown - Math.abs(iValue) + 4,
											iLastDown - Math.abs(iValue ) - iBevelHeight + 4,
											iLastDown - iBevelHeight +4 };

									odPdf.pdfFillPolygon(xBNSide,yBNSide,3);
					
									odPdf.setStrokeColor(cOutline);									
									
									odPdf.drawLine(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.strokePath();
									
									odPdf.drawLine(p.x + iWidthOfEach,iLastDown,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.strokePath();
									
									odPdf.drawLine(p.x + iWidthOfEach + iBevelWidth,
											iLastDown + iValue - iBevelHeight,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);		
									odPdf.strokePath();
									
								}	else{				
								
								//Bevel follows the previous series value towards the zero axis
								double dPrev = ((double[])AllData.elementAt(j-1))[i];
								int iPrev = (int)(dPrev /YScale * ((h - y) / nTotalDivisions));
								
								int iPrevXIntercept =p.x + iWidthOfEach + 
								(int)(Math.abs(iPrev) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))));
								
								odPdf.setFillColor(cSeriesColor[j].darker());
								
									int[] xBNSide ={p.x + iWidthOfEach,p.x + iWidthOfEach,iPrevXIntercept
									,p.x + iWidthOfEach + iBevelWidth, p.x + iWidthOfEach + 
									iBevelWidth};
			
									int[] yBNSide ={iLastDown + 4,iLastDown - Math.abs(iValue) + 4,
											XAxis+4,XAxis+4,iLastDown - iBevelHeight +4 };
			
			
										
									odPdf.pdfFillPolygon(xBNSide,yBNSide,5);
									
									odPdf.setStrokeColor(cOutline);									
									
									odPdf.drawLine(p.x + iWidthOfEach,XAxis,p.x + iWidthOfEach,iLastDown);
									odPdf.strokePath();										
	
									
									odPdf.drawLine(p.x + iWidthOfEach,iLastDown,
										p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									odPdf.strokePath();

									
									odPdf.drawLine(p.x + iWidthOfEach + iBevelWidth,XAxis,
											p.x + iWidthOfEach + iBevelWidth,iLastDown - iBevelHeight);
									
									odPdf.strokePath();
									
								}
								
							}	//End else
						}						
			//***************Show text where it actually goes************************************						
						if(bShowValues)
						{	
					sTEMP = dfValue.format(dTEMP);
					
					// iLastDown has moved past the segment and iValue is negative, so iLastDown +
					// iValue / 2 is the middle of the segment.
					Rectangle rValue = new Rectangle(x + i * iWidthOfBar + iWidthOfBar/2 - (int)fValue.stringWidth(sTEMP)/2 ,
											iLastDown +  iValue/2 - fValue.getHeight()/2, 
									(int)fValue.stringWidth(sTEMP), fValue.getHeight() );
		
					odPdf.drawCell(sTEMP,rValue,chartInfo.getValueFont().GetForeground(),
							 chartInfo.getValueFont().GetBackground(),
							 chartInfo.getValueFont().GetBackground(), 0,
							 chartInfo.getValueFont().GetUnderline(),
							 chartInfo.getValueFont().GetStrikeout(), false, 
							 96, chartInfo.getValueFont());
		
						}		
					}				
				}			
			}
	
	
			//***** Draw small vertical lines Marking the Xlabel Seg  ***************
			
			for(int i = 0; i < nOfItems; i++)
			{	
				odPdf.setStrokeColor(cOutline);
				// Category ticks and labels sit 2 units under the front zero line.
				odPdf.drawLine(x + i * iWidthOfBar, XAxis + 2, x + i * iWidthOfBar,XAxis + 3 + 2);
				odPdf.strokePath();
						
		//***** Now draw the Xlabels ***************
				int iLabelWidth = (int)fRuler.stringWidth(sXLabel[i]) + 5;
			
				Rectangle rRuler = new Rectangle(x + i * iWidthOfBar, XAxis + 2, 
										iWidthOfBar, fRuler.getHeight());
				
				odPdf.drawCell(sXLabel[i],rRuler,chartInfo.getRulerFont().GetForeground(),
										 chartInfo.getRulerFont().GetBackground(),
										 chartInfo.getRulerFont().GetForeground(), 0,
										 chartInfo.getRulerFont().GetUnderline(),
										 chartInfo.getRulerFont().GetStrikeout(), false, 
										 64, chartInfo.getRulerFont());
			}
	
			// Each saveGraphicsState call is matched by one restoreGraphicsState call on every exit path. This path has one
			// pair, and the legend path opens a second one.
			if(!bShowLegend){		
				
				odPdf.restoreGraphicsState();
				
				return; // No legend to draw
			}	
			
		//**** Start drawing Legend  ***************
			odPdf.saveGraphicsState();
			odPdf.setStrokeColor(cOutline);
			odPdf.setFillColor(chartInfo.getLegendFont().GetBackground() != null ? chartInfo.getLegendFont().GetBackground() : Color.white);
						
			// The legend box starts right of the back wall and is Right - 18 wide.
			odPdf.drawRect(x + w + iBevelWidth + 2,Top,Right - 18,10 + nOfSeries * fLegend.getHeight());
			odPdf.fillAndStrokePath();
			
			odPdf.drawRect(x  + w + iBevelWidth + 2, Top, Right - 18 - 1, 10 + nOfSeries * fLegend.getHeight());
			odPdf.clipPath();
			
			odPdf.endPath();
			
			for(int j = 0; j < nOfSeries; j++)
			{
				Rectangle rColor = new Rectangle(x + w + iBevelWidth + 7, 
						Top + (j+ 1) * fLegend.getHeight() - fLegend.getHeight()/2,
						20,fLegend.getHeight()/2);
				odPdf.drawCell(null,rColor, cSeriesColor[j],
								 cSeriesColor[j],
								 cOutline, 3, 0,
								 false, false, 96, null);	
	
				Rectangle rLegend = new Rectangle(x  + w + iBevelWidth + 35, 
						Top + (j+ 1) * fLegend.getHeight() - (fLegend.getHeight() - fLegend.getDescent()) + 3,
						(int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight());
				
				odPdf.drawCell(sSeries[j],rLegend,chartInfo.getLegendFont().GetForeground(),
						chartInfo.getLegendFont().GetBackground() != null ? 
								chartInfo.getLegendFont().GetBackground() : Color.white,
						chartInfo.getLegendFont().GetBackground() != null ? 
								chartInfo.getLegendFont().GetBackground() : Color.white,
								0,  0, false, false,
						1, chartInfo.getLegendFont());
				
	
			}						
			odPdf.restoreGraphicsState();
			odPdf.restoreGraphicsState();	
			
			}

/**
	 * Draws a horizontal stacked histogram with a 3D bevel effect
	 * @param r The Clipping Rectangle inside which to draw the Histogram
	 */
	public void D3drawHorzStackedHistogram(Rectangle r)throws Exception{
		// Horizontal stacked bars with the 3D bevel: the wall, floor and zero-axis slab of
		// D3drawHorzComparisonHistogram, stacks built per category from the zero axis as in
		// D2drawHorzStackedHistogram, and darker faces on each segment. Positive segments get a
		// top face and a right end face; for negative segments the face shape is chosen from the
		// stack's position against the zero axis and the bevel width.
		if (nOfItems<=0){
			showNoDataMsg(r);
			return;
		}

		setMaxLabelSize();
		odPdf.saveGraphicsState();
		
		odPdf.setStrokeColor(cOutline);
		odPdf.setFillColor(cBkColor);
		odPdf.drawRect(r.x,r.y,r.width,r.height);
		odPdf.clipPath();			
		odPdf.fillAndStrokePath();

/*********************************************************************************/

//  -----------The parameters for 3D effects bevel size-----------------

		boolean foundAxis=false;
		//The bevel slope in vertical direction, That with the horizontal axis
		int bevelDegreeAngle = 60;
		double bevelRadAngle_H = degreesToRadians(bevelDegreeAngle);
		double bevelRadAngle_V = degreesToRadians(90 - bevelDegreeAngle);
		//bevel depth in pixels
		int bevelDepth = 30;
		int iBevelHeight  = (int)(bevelDepth * Math.sin(bevelRadAngle_H));
		int iBevelWidth = (int)(bevelDepth * Math.sin(bevelRadAngle_V));
		double XScale = 0.0 ;
//--------------------------------------
		int x = 0;
		int y = 0;

		int h = 0;
		int w = 0;

		int XAxis =0;
		int YAxis =0;

		int Top = r.y + iBevelHeight + (bTitle?(fTitle.getHeight() + 5):5);
		int Right; //space reserved for the legend

		if (bShowLegend){	
			x=(int)fLegend.stringWidth(sSeries[0]);
			for (int j=0;j<nOfSeries;j++){
				int wS = (int)fLegend.stringWidth(sSeries[j]);
				if (wS>x)
					x=wS;
			}	
			x+=45;
		}else
			x=25;
		Right = x;
		w = r.width - Right - iBevelWidth;				
		double[] dEXTRACT = new double[nOfItems];
		// Both extremes start from the first raw value and are then widened by the per-category
		// sums.
		double dMaxValue = ((double[])AllData.elementAt(0))[0], dMinValue = ((double[])AllData.elementAt(0))[0];
		for(int i=0; i < nOfItems; i++){
			double dUp = 0, dDown = 0;
			for (int j=0; j< nOfSeries; j++){ //they must have the same number of items
				dEXTRACT = (double[]) AllData.elementAt(j);
				if (dEXTRACT.length != nOfItems)
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+(j+1)+", "+GlobalResources.ERW_ONLY+dEXTRACT.length+" "+GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
				if(dEXTRACT[i] > 0)
					dUp += dEXTRACT[i];
				else
					dDown += dEXTRACT[i];												
			}
			//Check for min and max stacked value, this will determine the scale and positioning of the horizontal chart.
			if(dMaxValue < dUp)
				dMaxValue = dUp ;
			if(dMinValue > dDown)
				dMinValue = dDown ;
		}
/*********************************************************************************/
		if (bCaptions){
			y=fRuler.getHeight()+fCaption.getHeight();
			if (dMinValue >= 0)
				x=fRuler.getHeight()+fCaption.getHeight();
			else
				x=fCaption.getHeight()+5;
				
		}
		else{
			y=fRuler.getHeight();
			if (dMinValue >= 0)
				x=fRuler.getHeight();
			else
				x=5;
		}
		h = r.height - iBevelHeight - (bTitle?(fTitle.getHeight() + 5):5) -3;//fill the whole space
		int iTEMP = 0;
		if (dMaxValue > -dMinValue)
			iTEMP = (int)(Math.log(dMaxValue)/ Math.log(10.0));
		else
			iTEMP = (int)(Math.log(-dMinValue)/ Math.log(10.0));
		XScale = Math.pow(10,iTEMP);
		double dMAX = (int)(dMaxValue/XScale)*XScale+XScale;
		if(dMAX < 0) dMAX = 0;
		double dMIN = (int)(dMinValue/XScale)*XScale;
		if(dMinValue < 0) dMIN-=XScale;
		if(dMIN > 0) dMIN = 0;

		int nTotalDivisions = (int) ((dMAX - dMIN)/XScale) ;
		String sTEMP = null;
		if (dMAX > -dMIN)
			sTEMP = dfRuler.format(-dMAX);
		else
			sTEMP = dfRuler.format(dMIN);
		// The left margin here is one ruler line with no extra 10 units, plus the caption and
		// sizeOfLabel.
		x = fRuler.getHeight()+r.x;
		w = r.width - Right-( x-r.x);
		x += (bCaptions?fCaption.getHeight():0); //space reserved for the YAxis name
		w -= (bCaptions?fCaption.getHeight():0);				
		if (bHorzText){
			x += sizeOfLabel;
			w -= sizeOfLabel;
		}
		int OldTotal = 0;
		if(h < 0)
			h = 0;
		if (y <0)
			y=0;
// Calculate The change of x in chart and y in pixels
// this makes sure that you don't draw more than the numbers as that would cause a problem.
		while ((fRuler.getHeight() * (nTotalDivisions+1))>(h-y) && nTotalDivisions != OldTotal){
			OldTotal = nTotalDivisions;
			if (nTotalDivisions % 2 == 0) 
				XScale = (XScale * 2);									
			else
				XScale = (XScale * 2.5);									
			dMAX = (int)(dMaxValue/XScale)*XScale+XScale;
			if(dMAX < 0) dMAX = 0;
			dMIN = (int)(dMinValue/XScale)*XScale;
			if(dMinValue < 0) dMIN-=XScale;
			if(dMIN > 0) dMIN = 0;
			nTotalDivisions = (int) ((dMAX - dMIN)/XScale) ;
		}// end while
		if(nTotalDivisions == 0) {
			nTotalDivisions = 6;
			dMAX = 3;
			dMIN = -3;
			XScale = 1;
		}
		
		while ((h-y)%nOfItems != 0) //rectangle height must be a multiple of nOfItems
			y++;
		while (w % nTotalDivisions != 0){
			w--;
			x++;				
		}
		
		int iWidthOfBar = (h-y)/nOfItems;
		//When iWidthOfBar < nOfSeries, this can cause a UI problem.
		int iDivSize = w/ nTotalDivisions;
		
/*************************Draw Chart************************************************/
		//Draw the Three Surfaces making up the Bevel effect in three colors
		//Draw the Inside Drawing Area in RECATANGLE SURFACE
		odPdf.drawCell(null, new Rectangle(x+iBevelWidth,Top-iBevelHeight,w,h-y), cChartBkColor, cChartBkColor, cChartBkColor, 0, 0, false, false, 0, null);						
		//draw the Left Vertical inclined surface			
		int[] xXV = {x,x,x+iBevelWidth,x+iBevelWidth};
		int[] yXV = {Top+(h-y)+4,Top+4,Top-iBevelHeight+4,Top+(h-y)-iBevelHeight+4};								
		odPdf.setStrokeColor(cChartBkColor);
		odPdf.setFillColor(cChartBkColor);
		odPdf.pdfFillPolygon(xXV,yXV,4);
		//draw the Bottom Horizontal inclined surface			
		int[] xXH = {x,x+iBevelWidth,x+w+iBevelWidth,x+w};
		int[] yXH = {Top+(h-y)+4,Top+(h-y)-iBevelHeight+4,Top+(h-y)-iBevelHeight+4,Top+(h-y)+4};								
		odPdf.setStrokeColor(cChartBkColor.darker());
		odPdf.setFillColor(cChartBkColor.darker());
		odPdf.pdfFillPolygon(xXH,yXH,4);
		//Draw the horizontal axis
		odPdf.setStrokeColor(cOutline);
		// The front value axis is drawn 2 units under the plot's bottom edge, and the tick marks
		// below follow that offset.
		odPdf.drawLine(x, Top + (h - y) + 2,x+w,Top + h - y + 2);//Horizontall Axis
		odPdf.strokePath();
		double dTEMP=dMIN;
		for (int i = 0; i < nTotalDivisions+1; i++) {
			sTEMP = dfRuler.format(dTEMP);
			//draw the vertical main lines
			if (bXGridLines) {
				odPdf.setLinePattern(3);
				odPdf.endPath();
				odPdf.setStrokeColor(cGridColor);
				odPdf.drawLine(x + (i * (w / nTotalDivisions))+iBevelWidth,Top+(h-y)-iBevelHeight, x + (i * (w / nTotalDivisions))+iBevelWidth, Top-iBevelHeight);
				odPdf.strokePath();
				odPdf.drawLine(x + (i * (w / nTotalDivisions))+iBevelWidth,Top+(h-y)-iBevelHeight, x + (i * (w / nTotalDivisions)), Top + (h - y));
				odPdf.strokePath();
			}
			
//draw little divisions
			int x1=x+i*iDivSize;
			int w1=(int)fRuler.stringWidth(sTEMP);
			Rectangle rRuler = new Rectangle(x1, Top + (h-y) + (fRuler.getHeight()/2), w1, fRuler.getHeight());
			odPdf.drawCell(sTEMP, rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(x + (i * iDivSize), Top + (h - y) + 2, x + (i * iDivSize), Top + (h - y) + 3 + 2);
			odPdf.strokePath();
			// The first tick not below zero places the zero slab and the start of every stack.
			if(dTEMP>=0 && !foundAxis) {
				foundAxis = true;
				if(dTEMP == 0)
					YAxis=x+i*(w/nTotalDivisions);
				else
					YAxis=x+(int)((i-1)*(w/nTotalDivisions)+((dTEMP+XScale)/XScale)*(w/nTotalDivisions));
			}
			dTEMP+=XScale;
			
		}
		//Draw the Vertical Y Axis in 0
		odPdf.setLinePattern(0);
		odPdf.endPath();
		int[] xBY = {YAxis, YAxis, YAxis+iBevelWidth, YAxis+iBevelWidth};
		int[] yBY = {Top + (h-y) + 4, Top + 4, Top-iBevelHeight + 4,Top + (h-y) - iBevelHeight + 4};								
		odPdf.setFillColor(cChartBkColor.darker());
		odPdf.setStrokeColor(cChartBkColor.darker());
		odPdf.pdfFillPolygon(xBY,yBY,4);
		odPdf.setStrokeColor(cOutline);
		odPdf.drawLine(YAxis, Top + (h - y), YAxis+iBevelWidth, Top + (h - y) - iBevelHeight);
		odPdf.strokePath();
		odPdf.drawLine(YAxis, Top + (h - y), YAxis, Top);
		odPdf.strokePath();				
		odPdf.drawLine(x + iBevelWidth,Top+(h-y)-iBevelHeight, x + iBevelWidth, Top-iBevelHeight);
		odPdf.strokePath();
		//Draw the horizontal grid lines
		if (bXGridLines) {
			for (int i = 0; i < nOfItems; i++) {
				if(i>0){ //skip ypos=0
					odPdf.setLinePattern(3);
					odPdf.endPath();									
					odPdf.setStrokeColor(Color.lightGray);	
					odPdf.drawLine(YAxis+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0, x + w+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0);
					odPdf.strokePath();
					odPdf.drawLine(YAxis+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight+ 0, YAxis, Top + (i * iWidthOfBar) + 0);
					odPdf.strokePath();
					if (YAxis != x){
						odPdf.drawLine(YAxis,Top + (i * iWidthOfBar)-iBevelHeight + 0, x+iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0);
						odPdf.strokePath();
						odPdf.drawLine(x + iBevelWidth, Top + (i * iWidthOfBar)-iBevelHeight + 0, x, Top + (i * iWidthOfBar) + 0);
						odPdf.strokePath();
					}
				}//end if i>0											
			}//end for (i) loop
		}// end if (grid lines)
		odPdf.setLinePattern(0);
		odPdf.endPath();
		
		//draw the Title
		if (bTitle){
			int w1=(int)fTitle.stringWidth(sTitle)+5;
			int x1=x+(w-w1)/2;
			Rectangle rTitle = new Rectangle(x1, r.y + 3, w1, fTitle.getHeight());
			odPdf.drawCell(sTitle, rTitle, chartInfo.getTitleFont().GetForeground(), chartInfo.getTitleFont().GetBackground(), chartInfo.getTitleFont().GetForeground(), 0, chartInfo.getTitleFont().GetUnderline(), chartInfo.getTitleFont().GetStrikeout(), false, 64, chartInfo.getTitleFont());
		}
		//draw X Caption
		if (bCaptions){
			int iMoveLower=2;//move it two pixels from original 
			if (dMinValue >= 0)
				iMoveLower+=fRuler.getHeight();
			int w1=(int)fTitle.stringWidth(sXCaption)+5;
			int x1=x+(w-w1)/2;
			Rectangle rCaption = new Rectangle(x1, iMoveLower + Top + (h - y) + 1, w1, fCaption.getHeight());
			odPdf.drawCell(sXCaption, rCaption, chartInfo.getCaptionFont().GetForeground(), chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetForeground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, chartInfo.getCaptionFont());
		//Draw the Y Caption
			odPdf.drawCell(null, new Rectangle (r.x+18-chartInfo.getCaptionFont().getSize(), Top+(h-y)/2-(int)fCaption.stringWidth(sYCaption)/2, chartInfo.getCaptionFont().getSize(), (int)fCaption.stringWidth(sYCaption)), null, chartInfo.getCaptionFont().GetBackground(), chartInfo.getCaptionFont().GetBackground(), 0, chartInfo.getCaptionFont().GetUnderline(), chartInfo.getCaptionFont().GetStrikeout(), false, 64, null);
			odPdf.setFillColor(chartInfo.getCaptionFont().GetForeground());
			odPdf.setFont(chartInfo.getCaptionFont());
			odPdf.pdfBeginText();
			odPdf.pdfPlaceVerticalTextAt(r.x+15, Top + (h-y)/2+(int)fCaption.stringWidth(sYCaption)/2, sYCaption);
			odPdf.pdfEndText();
		}
		
		//Draw Bars in HORIZONTAL STACK HISTOGRAM
		Point p = new Point(0,0);
		// Stack bars are half a row high, a quarter row below the row top.
		int iWidthOfEach = iWidthOfBar/2;
		for (int i=0; i < nOfItems; i++){//for every month(x value)
			int iLastUp=YAxis;
			int iLastDown=YAxis;
			for (int j = 0; j < nOfSeries; j++) { //for every series the values at 'I' position
				dTEMP = ((double[])AllData.elementAt(j))[i];
				int iValue = (int)(dTEMP / XScale * (w / nTotalDivisions)) ;
				if(iValue > 0){ // Draw TOP Positives
					drawBar(iLastUp, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, Math.abs(iValue), iWidthOfBar/2, cSeriesColor[j]);
					
					// For a positive segment of length L at iLastUp, the top face spans x from
					// iLastUp to iLastUp + L + iBevelWidth, rising iBevelHeight from 4 units under
					// the bar's upper edge, and the end face covers the segment height at its
					// right end.
					int[] xBPTop = {iLastUp, iLastUp + iBevelWidth,iLastUp + iValue + iBevelWidth, iLastUp + iValue + 0};
					int[] yBPTop = {iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+ 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4,iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar + 0 + 4};
					odPdf.setFillColor(cSeriesColor[j].darker());
					odPdf.pdfFillPolygon(xBPTop,yBPTop,4);
					int[] xBPSide = {iLastUp+iValue, iLastUp+iValue + iBevelWidth, iLastUp + iValue+iBevelWidth, iLastUp+iValue + 0};									
					int[] yBPSide = {iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+ 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar - iBevelHeight + 4, iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar+iWidthOfEach - iBevelHeight + 4,iWidthOfBar/4 + Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfEach + 4};
					odPdf.pdfFillPolygon(xBPSide,yBPSide,4);
					iLastUp += iValue;
				} else{ // Draw Down Negatives
					// The segment is drawn iValue left of iLastDown, which then moves to the
					// segment's left end before the face shape is chosen; iLastDown - iValue is
					// the segment's right end, equal to YAxis for the first negative segment of
					// the category.
					drawBar(iLastDown + iValue, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, Math.abs(iValue), iWidthOfBar/2, cSeriesColor[j]);
					iLastDown += iValue;
					int[] xBNSide;
					int[] yBNSide;
					if(iLastDown < iBevelWidth){
						xBNSide = new int[]{p.x + iWidthOfEach, p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))),p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle))))};								
						yBNSide = new int[]{iLastDown - Math.abs(iValue) + 4, iLastDown + 4, iLastDown - iBevelHeight + 4,iLastDown-iBevelHeight-(int)(Math.abs(iValue) * Math.sin(degreesToRadians(bevelDegreeAngle))) + 4};
						odPdf.setFillColor(cSeriesColor[j].darker());
						odPdf.setStrokeColor(cSeriesColor[j].darker());
						odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);
						odPdf.setStrokeColor(cOutline);
						odPdf.drawLine(iLastDown + iValue, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown - iValue + iBevelWidth , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
						odPdf.strokePath();
						odPdf.drawLine(iLastDown + iValue + iBevelWidth , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
						odPdf.strokePath();								
					} else {
						if(iLastDown + iValue >= iBevelWidth){
							if(iLastDown - iValue == YAxis){
								if(iLastDown + iBevelWidth < YAxis){ // draws the top surface polygon and its two outline lines
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, YAxis, iLastDown - iValue};
									yBNSide = new int[]{Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4+ 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4,Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4};
									odPdf.setFillColor(cSeriesColor[j].darker());
									odPdf.setStrokeColor(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);										
									odPdf.setStrokeColor(cOutline);
									odPdf.drawLine(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
									odPdf.drawLine(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, YAxis , Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
								} else {// draws a triangle and two outline lines
									xBNSide = new int[]{p.x + iWidthOfEach, p.x + iWidthOfEach, p.x + iWidthOfEach + (int)(Math.abs(iValue) * (1/Math.tan(degreesToRadians(bevelDegreeAngle)))) };								
									yBNSide = new int[]{iLastDown - Math.abs(iValue) + 4, iLastDown + 4,YAxis+4};
									odPdf.setFillColor(cSeriesColor[j].darker());
									odPdf.setStrokeColor(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 3);
									
									odPdf.setStrokeColor(cOutline);
									odPdf.drawLine(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
									odPdf.drawLine(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, YAxis, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
								}
							} else { //if(iLastDown - iValue != YAxis)
								if(iLastDown + Math.abs(iValue) + iBevelWidth < YAxis){ // draw the interior top surface of the bar
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, iLastDown - iValue + iBevelWidth, iLastDown - iValue};
									yBNSide = new int[]{Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight + 4,Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 + 4};
									odPdf.setFillColor(cSeriesColor[j].darker());
									odPdf.setStrokeColor(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);										
									odPdf.setStrokeColor(cOutline);

									odPdf.drawLine(iLastDown, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4, iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
									odPdf.drawLine(iLastDown + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight, iLastDown-iValue + iBevelWidth, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4 - iBevelHeight);
									odPdf.strokePath();
								} else { // draw the interior top surface of the bar up to the Y axis
									int iCommonY = Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar/4;								
									xBNSide = new int[]{iLastDown, iLastDown+iBevelWidth, YAxis+2, iLastDown - iValue};
									yBNSide = new int[]{iCommonY + 3, iCommonY - iBevelHeight + 3, iCommonY - iBevelHeight + 3,iCommonY + 3};
									odPdf.setFillColor(cSeriesColor[j].darker());
									odPdf.setStrokeColor(cSeriesColor[j].darker());
									odPdf.pdfFillPolygon(xBNSide, yBNSide, 4);																			
									odPdf.setStrokeColor(cOutline);
									odPdf.drawLine(iLastDown, iCommonY, iLastDown + iBevelWidth, iCommonY - iBevelHeight);
									odPdf.strokePath();
									odPdf.drawLine(iLastDown + iBevelWidth, iCommonY - iBevelHeight, iLastDown - iValue + iBevelWidth, iCommonY - iBevelHeight);
									odPdf.strokePath();
								}									
							}
						}
					} //else {iLastDown < iBevelWidth
				} // end Draw Down Negatives
			}//end loop each serie of same item
		 }//end loop on every item
 		
		//Draw the YAxis Labels
		for (int i=0; i < nOfItems; i++){
			odPdf.setStrokeColor(cOutline);
			odPdf.drawLine(YAxis, Top+i*iWidthOfBar, YAxis - 3, Top+i*iWidthOfBar);
			odPdf.strokePath();
			
			int iLabelWidth=(int)fRuler.stringWidth(sXLabel[i])+5;
			if (bHorzText){
				Rectangle rRuler = new Rectangle(YAxis - sizeOfLabel - 5, Top + (nOfItems-i-1)*iWidthOfBar + iWidthOfBar / 2 - fRuler.getHeight() / 2 , sizeOfLabel, fRuler.getHeight());
				odPdf.drawCell(sXLabel[i], rRuler, chartInfo.getRulerFont().GetForeground(), chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetForeground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, chartInfo.getRulerFont());
			}
			else{//vertical
				odPdf.drawCell(null, new Rectangle(YAxis - fRuler.getHeight() - 5,Top + (h-y) - i*iWidthOfBar - iWidthOfBar / 2 +(int)fRuler.stringWidth(sXLabel[i])/2, fRuler.getHeight(), (int)fRuler.stringWidth(sXLabel[i])), null , chartInfo.getRulerFont().GetBackground(), chartInfo.getRulerFont().GetBackground(), 0, chartInfo.getRulerFont().GetUnderline(), chartInfo.getRulerFont().GetStrikeout(), false, 64, null);
				odPdf.setFillColor(chartInfo.getRulerFont().GetForeground());
				odPdf.setFont(chartInfo.getRulerFont());
				odPdf.pdfBeginText();
				odPdf.pdfPlaceVerticalTextAt(YAxis-fRuler.getHeight()-5+fRuler.getHeight(), Top + (h-y) - i*iWidthOfBar - iWidthOfBar / 2 +(int)fRuler.stringWidth(sXLabel[i])/2, sXLabel[i]);
				odPdf.pdfEndText();
			}
		}
		//draw the Values on Top of Each Bar
		if (bShowValues){
			int[][] iMax=new int [2][nOfItems];
			for (int Count=0;Count<2;Count++)
				for (int Count1=0;Count1<nOfItems;Count1++)
					iMax[Count][Count1]=0;
			for (int j = 0; j < nOfSeries; j++) { //for every series the values at 'I' position
				dEXTRACT = (double[]) AllData.elementAt(j);
				for(int i=0; i < nOfItems; i++){
					// Running positive and negative lengths per category place each label along
					// its own segment, as in the 2D horizontal stacked chart.
					int iValue = (int)(dEXTRACT[i] / XScale * (w / nTotalDivisions)) ;
					if (iValue >= 0){// draw upper values
						p.x = YAxis + (iMax[1][i] + iValue / 2 + (int)fValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[1]  [i]+=iValue ;
					}
					else {
						p.x = YAxis + (iMax[0][i] + iValue / 2 + (int)fValue.stringWidth(String.valueOf((int)Math.floor(dEXTRACT[i])))/2);
						iMax[0][i]+=iValue ;
					}
					p.y = Top + ((int)(((nOfItems-i-1)+0.5) *(h-y)/nOfItems ) - (int)(0.5*iWidthOfEach)) - fValue.getHeight()/2;
					sTEMP = dfValue.format(dEXTRACT[i]);
					Rectangle rValue = new Rectangle((iValue > 0)?(p.x - 1 - fValue.getHeight()):(p.x + 2), p.y + iWidthOfEach / 2, (int)fValue.stringWidth(sTEMP) + 4, fValue.getHeight());
					odPdf.drawCell(sTEMP, rValue, chartInfo.getValueFont().GetForeground(), chartInfo.getValueFont().GetBackground(), chartInfo.getValueFont().GetForeground(), 0, chartInfo.getValueFont().GetUnderline(), chartInfo.getValueFont().GetStrikeout(), false, 96, chartInfo.getValueFont());
				}//end loop EVERY ITEM
			}//end loop each serie
		}// end if values
		
		// Each saveGraphicsState here is matched by one restoreGraphicsState. Without a legend only the call from the start
		// of the method is open. With a legend a second saveGraphicsState is opened, so two restoreGraphicsState calls close
		// the method.
		if (!bShowLegend){
			odPdf.restoreGraphicsState();
			return;
		}
/******************************LEGEND SECTION********************************/
		odPdf.saveGraphicsState();
		odPdf.setStrokeColor(cOutline);
		//draw Legend 
		odPdf.setFillColor(chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground(): Color.white);
		// The legend box starts right of the back wall and is Right - 18 wide.
		odPdf.drawRect(x+w+iBevelWidth+2, Top, Right-18, 10+nOfSeries*fLegend.getHeight());															
		
		odPdf.fillAndStrokePath();								
		odPdf.drawRect(x+w+iBevelWidth+2,Top, Right-18-1, 10+nOfSeries*fLegend.getHeight());
		odPdf.clipPath();
		//draw legend contents
		odPdf.endPath();							
		for (int j=0;j<nOfSeries;j++){									
//	draw square with color
			odPdf.drawCell(null, new Rectangle(x+w+iBevelWidth + 7,Top + (j+1)*fLegend.getHeight() - fLegend.getHeight()/2, 20, fLegend.getHeight() / 2  ), cSeriesColor[j], cSeriesColor[j], cOutline, 3, 0, false, false, 96, null);							
//names
			odPdf.drawCell(sSeries[j],new Rectangle(x+w+iBevelWidth + 35,  Top + (j+1)*fLegend.getHeight() - (fLegend.getHeight()-fLegend.getDescent()) + 3, (int)fLegend.stringWidth(sSeries[j])-2, fLegend.getHeight()), chartInfo.getLegendFont().GetForeground(),chartInfo.getLegendFont().GetBackground()!=null?chartInfo.getLegendFont().GetBackground():Color.white, chartInfo.getLegendFont().GetBackground()!=null?chartInfo.getLegendFont().GetBackground():Color.white, 0, 0, false, false, 1, chartInfo.getLegendFont());
		}			
		odPdf.restoreGraphicsState();
		odPdf.restoreGraphicsState();
	}


	/**
	 * Draws a 3D pie of the AllData series at pieDatasource; slice angles come from absolute
	 * values, so a negative value takes the room of its size. Four passes share the same angle
	 * calculation: darker bottom slices shifted down by the thickness t, darker wall pieces, the
	 * top slices with edges and labels, then title and optional legend. The palette from
	 * ColorPalette must supply a color for every item.
	 */
	public void drawChart4(Rectangle r) throws Exception {
		// function to draw a pie chart in the odPdf context, within the rectangle defined by r
		if (nOfItems <= 0) {
			showNoDataMsg(r);
			return;
		}
		
		odPdf.saveGraphicsState();
		odPdf.setStrokeColor(cOutline);
		odPdf.setFillColor(cBkColor);
		odPdf.drawRect(r.x, r.y, r.width, r.height);
		odPdf.closePath();
		odPdf.fillAndStrokePath();
		
		// Without a title the pie area starts at r.y itself rather than 5 units below it. Right
		// starts from the first item label's width.
		int 	x = r.x,						// x start coordinate of the chart rectangle
				Top = r.y + (bTitle? fTitle.getHeight() + 5 : 0),	// y start coordinate of the chart rectangle
				Right = (int)fLegend.stringWidth(sXLabel[0]);		// maximal label's width in the series

		double 	dSum = 0;
		// dSum totals absolute values, and Right grows to the widest item label; the chosen series
		// must hold at least nOfItems values, and extra values are ignored.
		for (int i = 0; i < nOfItems; i++) {
			double[] dValues = ((double[])AllData.elementAt(pieDatasource));
			if (dValues.length < nOfItems) {
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " 
						+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + ", " +  GlobalResources.ERW_ONLY
						+ dValues.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}

			dSum += Math.abs(dValues[i]);
			if ((int)fLegend.stringWidth(sXLabel[i]) > Right) Right = (int)fLegend.stringWidth(sXLabel[i]);
		}

		Right += 45;
		// No legend column is kept when the legend is off or shown beside the slices; Right = 1
		// leaves the pie almost the full width.
		if (!bShowLegend || (bShowLegend && bShowLegendWithPieSlices)) Right = 1;

		// The ellipse spans 75% of the area on each axis, centred across and centred vertically
		// above the t-unit rim. An area 400 by 300 gives vw 300 and vh 225, so radii of 150 and
		// 112.
		int 	w = r.width - Right, 	// width of the chart rectangle
				h = r.height - (bTitle? fTitle.getHeight() + 5 : 0),	// height of the chart rectangle
				t = 10;						// thickness of the pie

		// coordinates of center and the width and height of the ellipse
		int 	xc = x + w / 2,
				yc = Top + (h - t) / 2,
				vw = (int) (0.75f * w),
				vh = (int) (0.75f * h);

		double dAngle = 0, dValue = 0;
		odPdf.drawCell(null, new Rectangle(x, Top - 3, w, h), cOutline, cChartBkColor, cOutline, 3, 0, false, false, 0, null);
		
		// step 1: draw the pie bottom
		Color[]  cItemColor = ColorPalette.getColors();
		// Each slice's angles are the running total in degrees, truncated; the first start is
		// forced to 0 and the last end to 360 so truncation leaves no gap. Values 1, 1 and 2 give
		// 0 to 90, 90 to 180 and 180 to 360.
		for (int i = 0; i < nOfItems; i++) {
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			int iStartAngle = (int) dAngle;
			dAngle += (Math.abs(dValue) / dSum * 360);
			int iEndAngle = (int) dAngle;
			if (i == nOfItems - 1) iEndAngle = 360;
			if (i == 0) iStartAngle = 0;
			
			// the slice is drawn in pieces of at most 90 degrees, each clipped to a triangle from the center
			int iTempStart = iStartAngle;
			int iTempEnd = iEndAngle;
			// Each piece clips to a triangle from the centre through its two rim points, pushed
			// 100 units further out along their rays so the triangle covers the ellipse edge, then
			// fills the whole ellipse so only the wedge inside the clip is painted. One triangle
			// cannot cover a wedge of 180 degrees or more, so a 200 degree slice is done as pieces
			// of 90, 90 and 20.
			while(true){
				iTempEnd = iTempStart+90;
				if( iTempEnd > iEndAngle) iTempEnd = iEndAngle;
				
				int xTemp1 = xc+ (int) ((vw / 2) * Math.cos((iTempStart) * Math.PI / 180));
				int yTemp1 = yc - (int) ((vh / 2) * Math.sin((iTempStart) * Math.PI / 180)) + t;
				int xTemp2 = xc + (int) ((vw / 2) * Math.cos((iTempEnd) * Math.PI / 180));
				int yTemp2 = yc - (int) ((vh / 2) * Math.sin((iTempEnd) * Math.PI / 180)) + t;
				
				// Slopes of the two rays; a rim point straight above or below the centre gives an
				// infinite slope, and for that case the xTemp == xc branches push the point 100
				// units vertically instead of using the slope.
				double slope1 = ((double)(yTemp1-(yc+t)))/((double)(xTemp1-xc));
				double slope2 = ((double)(yTemp2-(yc+t)))/((double)(xTemp2-xc));
				double constant1 = ((double)(yc+t))-(slope1*((double)(xc)));
				double constant2 = ((double)(yc+t))-(slope2*((double)(xc)));
				
				int xNew1 = 0;
				int yNew1 = 0;
				int xNew2 = 0;
				int yNew2 = 0;
				
				if(xTemp1>xc){
					xNew1 = xTemp1+100;
					yNew1 = (int) (slope1*((double)(xNew1))+constant1);
				}else if(xTemp1<xc){
					xNew1 = xTemp1-100;
					yNew1 = (int) (slope1*((double)(xNew1))+constant1);
				}else if(xTemp1 == xc){
					xNew1 = xTemp1;
					if(yTemp1<yc+t){
						yNew1 = yTemp1-100; 
					}else if(yTemp1>yc+t){
						yNew1 = yTemp1+100;
					}
				}
				if(xTemp2>xc){
					xNew2 = xTemp2+100;
					yNew2 = (int) (slope2*((double)(xNew2))+constant2);
				}else if(xTemp2<xc){
					xNew2 = xTemp2-100;
					yNew2 = (int) (slope2*((double)(xNew2))+constant2);
				}else if(xTemp2 == xc){
					xNew2 = xTemp2;
					if(yTemp2<yc+t){
						yNew2 = yTemp2-100; 
					}else if(yTemp2>yc+t){
						yNew2 = yTemp2+100;
					}
				}
				// Save and restore around each piece keep its clip from reaching the next piece.
				odPdf.saveGraphicsState();
				odPdf.moveToFlipped(xc, yc+t);
				odPdf.lineToFlipped(xNew1,yNew1);
				odPdf.lineToFlipped(xNew2,yNew2);
				odPdf.lineToFlipped(xc,yc+t);
				odPdf.closePath();
				odPdf.clipPath();
				odPdf.endPath();
				odPdf.setStrokeColor(cOutline);
				odPdf.setFillColor(cItemColor[i].darker());
				
				odPdf.moveToFlipped((xc+vw/2),(yc+t));
				
				// the ellipse is approximated by two Bezier curves
				int c1_x = xc+vw/2;
				long c1_y = (long)(yc+t - vh/2-(vh*16.88597/100));
				
				int c2_x = xc-vw/2;
				long c2_y = (long)(yc+t-vh/2-(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc-vw/2, yc+t, c1_x, c1_y,c2_x,c2_y);
				
				
				int c1_x_ = xc-vw/2;
				long c1_y_ = (long)(yc+t + vh/2+(vh*16.88597/100));
				
				int c2_x_ = xc+vw/2;
				long c2_y_ = (long)(yc+t+vh/2+(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc+vw/2, yc+t, c1_x_, c1_y_, c2_x_, c2_y_);
				
				odPdf.fillAndStrokePath();
				odPdf.restoreGraphicsState();
				
				
				if (iTempEnd == iEndAngle) {
					// draw lines from the center only for a partial slice (otherwise the pie is just an ellipse)
					if (iEndAngle - iStartAngle < 360) {
						odPdf.setStrokeColor(cOutline);
						odPdf.moveToFlipped(xc, yc+ t);
						odPdf.lineToFlipped(xc + (int) ((vw / 2) * Math.cos((iStartAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iStartAngle) * Math.PI / 180)) + t);
						odPdf.strokePath();
						odPdf.moveToFlipped(xc, yc+ t);
						odPdf.lineToFlipped(xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180)) + t);
						odPdf.strokePath();
					}
					
					break;
				}
				iTempStart = iTempEnd;
			}
		}
		
		// step 2: draw the pie "wall"
		dAngle = 0;
		for (int i = 0; i < nOfItems; i++) {
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			int iStartAngle = (int) dAngle;
			dAngle += (Math.abs(dValue) / dSum * 360);
			int iEndAngle = (int) dAngle;
			if (i == nOfItems - 1) iEndAngle = 360;
			if (i == 0) iStartAngle = 0;
			
			int iMidAngle = (iStartAngle + iEndAngle) / 2;
			
				// Each wall piece is the straight quadrilateral between the slice's start and end
				// rim points on the top ellipse and the same points t lower; pieces on the back
				// half lie mostly under the top face drawn afterward.
				int[]	xp = new int[4],
						yp = new int[4];
				xp[0] = xc + (int) ((vw / 2) * Math.cos((iStartAngle) * Math.PI / 180));
				xp[2] = xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180));
				xp[1] = xp[0];
				xp[3] = xp[2];
				yp[0] = yc - (int) ((vh / 2) * Math.sin((iStartAngle) * Math.PI / 180));
				yp[3] = yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180));
				yp[2] = yp[3] + t;
				yp[1] = yp[0] + t;
				
				odPdf.setFillColor(cItemColor[i].darker());
				odPdf.setStrokeColor(cItemColor[i].darker());
				
				odPdf.pdfFillPolygon(xp, yp,4);
		}
		
		
		// step 3: fill pie
		dAngle = 0;
		// Vertical edges at the left and right ends of the ellipse join the top face to the bottom
		// one.
		odPdf.moveToFlipped(xc - (vw / 2), yc);
		odPdf.lineToFlipped(xc - (vw / 2), (yc+t));
		odPdf.strokePath();
		odPdf.moveToFlipped(xc + (vw / 2), yc);
		odPdf.lineToFlipped(xc + (vw / 2), (yc+t));

		odPdf.strokePath();
		
		for (int i = 0; i < nOfItems; i++) {
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			int iStartAngle = (int) dAngle;
			dAngle += (Math.abs(dValue) / dSum * 360);
			int iEndAngle = (int) dAngle;
			if (i == nOfItems - 1) iEndAngle = 360;
			if (i == 0) iStartAngle = 0;
			int iMidAngle = (iStartAngle + iEndAngle) / 2;
			
			int iTempStart = iStartAngle;
			int iTempEnd = iEndAngle;
			while(true){
				iTempEnd = iTempStart+90;
				if( iTempEnd > iEndAngle) iTempEnd = iEndAngle;
				
				int xTemp1 = xc+ (int) ((vw / 2) * Math.cos((iTempStart) * Math.PI / 180));
				int yTemp1 = yc - (int) ((vh / 2) * Math.sin((iTempStart) * Math.PI / 180));
				int xTemp2 = xc + (int) ((vw / 2) * Math.cos((iTempEnd) * Math.PI / 180));
				int yTemp2 = yc - (int) ((vh / 2) * Math.sin((iTempEnd) * Math.PI / 180));
				
				double slope1 = ((double)(yTemp1-(yc)))/((double)(xTemp1-xc));
				double slope2 = ((double)(yTemp2-(yc)))/((double)(xTemp2-xc));
				double constant1 = ((double)(yc))-(slope1*((double)(xc)));
				double constant2 = ((double)(yc))-(slope2*((double)(xc)));
				
				int xNew1 = 0;
				int yNew1 = 0;
				int xNew2 = 0;
				int yNew2 = 0;
				
				if(xTemp1>xc){
					xNew1 = xTemp1+100;
					yNew1 = (int) (slope1*((double)(xNew1))+constant1);
				}else if(xTemp1<xc){
					xNew1 = xTemp1-100;
					yNew1 = (int) (slope1*((double)(xNew1))+constant1);
				}else if(xTemp1 == xc){
					xNew1 = xTemp1;
					if(yTemp1<yc){
						yNew1 = yTemp1-100; 
					}else if(yTemp1>yc){
						yNew1 = yTemp1+100;
					}
				}
				if(xTemp2>xc){
					xNew2 = xTemp2+100;
					yNew2 = (int) (slope2*((double)(xNew2))+constant2);
				}else if(xTemp2<xc){
					xNew2 = xTemp2-100;
					yNew2 = (int) (slope2*((double)(xNew2))+constant2);
				}else if(xTemp2 == xc){
					xNew2 = xTemp2;
					if(yTemp2<yc){
						yNew2 = yTemp2-100; 
					}else if(yTemp2>yc){
						yNew2 = yTemp2+100;
					}
				}
				
				
				odPdf.saveGraphicsState();
				odPdf.moveToFlipped(xc, yc);
				odPdf.lineToFlipped(xNew1,yNew1);
				odPdf.lineToFlipped(xNew2,yNew2);
				odPdf.lineToFlipped(xc,yc);
				odPdf.closePath();
				odPdf.clipPath();
				odPdf.endPath();
				
				odPdf.setStrokeColor(cOutline);
				odPdf.setFillColor(cItemColor[i]);
				
				
				odPdf.moveToFlipped((xc+vw/2),(yc));
				
				// the ellipse is approximated by two Bezier curves
				int c1_x = xc+vw/2;
				long c1_y = (long)(yc - vh/2-(vh*16.88597/100));
				
				int c2_x = xc-vw/2;
				long c2_y = (long)(yc-vh/2-(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc-vw/2, yc, c1_x, c1_y,c2_x,c2_y);
				
				
				int c1_x_ = xc-vw/2;
				long c1_y_ = (long)(yc + vh/2+(vh*16.88597/100));
				
				int c2_x_ = xc+vw/2;
				long c2_y_ = (long)(yc+vh/2+(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc+vw/2, yc, c1_x_, c1_y_, c2_x_, c2_y_);
				
				
				odPdf.fillAndStrokePath();
				odPdf.restoreGraphicsState();
				
					
				if (iTempEnd == iEndAngle) {
					// draw lines from the center only for a partial slice (otherwise the pie is just an ellipse)
					if (iEndAngle - iStartAngle < 360) {
						odPdf.setStrokeColor(cOutline);
						odPdf.moveToFlipped(xc, yc);
						odPdf.lineToFlipped(xc + (int) ((vw / 2) * Math.cos((iStartAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iStartAngle) * Math.PI / 180)));
						odPdf.strokePath();
						odPdf.moveToFlipped(xc, yc);
						
						odPdf.lineToFlipped(xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180)));
						odPdf.strokePath();
					}
					
					// draw the slice border down the visible front wall
					if (iEndAngle > 180 && iEndAngle < 360) {
						// An end angle between 180 and 360 puts the end point on the lower, front
						// half of the ellipse, where the wall is visible, so the slice border is
						// carried down the wall.
						int vx = xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180));
						int vy = yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180));
						
						odPdf.moveToFlipped(vx,vy);
						odPdf.lineToFlipped(vx,vy+t+1);
						odPdf.strokePath();
					}
					if (bShowValues) {
						int 	vx = 0,
								vy = 0;
						
						if (bShowLegend && bShowLegendWithPieSlices) {
							String sTEMP;
							// As a percentage, 5 out of a total of 20 prints as 25 followed by a
							// percent sign.
							if (!bAsPercent) sTEMP = dfValue.format(dValue); else sTEMP = dfValue.format(Math.abs(dValue / dSum) * 100) + "%";
							
							int oldVW = vw;
							int oldVH = vh;
							
							vx = xc + (int) ((vw / 3.9) * Math.cos((iMidAngle) * Math.PI / 180));
							vy = yc - (int) ((vh / 3.9) * Math.sin((iMidAngle) * Math.PI / 180));
							
							// For front slices between 210 and 330 degrees the radii are stretched
							// by (t + 20) along the midpoint direction before the label is placed,
							// then restored so later slices use the original size. At 300 degrees
							// with t = 10, vw grows by 15 and vh by 25.
							if ((iMidAngle >= 210) && (iMidAngle < 270)) {
								vw += (int) ((t + 20) * Math.cos((iMidAngle) * Math.PI / 180));
								vh -= (int) ((t + 20) * Math.sin((iMidAngle) * Math.PI / 180));
							}
							else if ((iMidAngle >= 270) && (iMidAngle < 330)) {
								vw += (int) ((t + 20) * Math.cos((iMidAngle) * Math.PI / 180));
								vh -= (int) ((t + 20) * Math.sin((iMidAngle) * Math.PI / 180));
							}
							
							// Slices whose middle is on the left half (90 to 270 degrees) read
							// label then value, the rest value then label.
							String sDisplay = (((iMidAngle >= 90) && (iMidAngle < 270))? sXLabel[i] + " - " + sTEMP : sTEMP + " - " + sXLabel[i]);
							
							// The label anchor lies at 1/1.9 of the radii from the centre, just
							// outside the rim at 1/2.
							showPieValues(	sDisplay,
											xc + (int) ((vw / 1.9) * Math.cos((iMidAngle) * Math.PI / 180)),
											yc - (int) ((vh / 1.9) * Math.sin((iMidAngle) * Math.PI / 180)),
											iMidAngle,
											true);
							vw = oldVW;
							vh = oldVH;
						}
						else{
							// Without slice legends only the value is shown, anchored just outside
							// the rim; front slices between 210 and 330 degrees move t further out
							// to clear the wall, so at 270 degrees with t = 10 the anchor drops 10
							// units.
							vx = xc + (int) ((vw / 1.9) * Math.cos((iMidAngle) * Math.PI / 180));
							vy = yc - (int) ((vh / 1.9) * Math.sin((iMidAngle) * Math.PI / 180));
							
							if ((iMidAngle >= 210) && (iMidAngle < 270)) {
								vx += (int) (t * Math.cos((iMidAngle) * Math.PI / 180));
								vy -= (int) (t * Math.sin((iMidAngle) * Math.PI / 180));
							}
							else if ((iMidAngle >= 270) && (iMidAngle < 330)) {
								vx += (int) (t * Math.cos((iMidAngle) * Math.PI / 180));
								vy -= (int) (t * Math.sin((iMidAngle) * Math.PI / 180));
							}
							String sTEMP;
							if (!bAsPercent) sTEMP = dfValue.format(dValue); else sTEMP = dfValue.format(Math.abs(dValue / dSum) * 100) + "%";
							showPieValues(sTEMP, vx, vy, iMidAngle, true);
								
						}
					}
					break;
				}
				iTempStart = iTempEnd;
			}
		}
		
		// step 4: draw title
		if (bTitle) {
			int titleWidth = (int)fTitle.stringWidth(sTitle) + 5;
			// The pie title is centred over the whole of r, not over the plot.
			Rectangle rTitle = new Rectangle(r.x + (r.width - titleWidth)/2, r.y + 3, titleWidth, fTitle.getHeight());
			
			odPdf.drawCell(	sTitle,
							rTitle,
							chartInfo.getTitleFont().GetForeground(),
							chartInfo.getTitleFont().GetBackground(),
							chartInfo.getTitleFont().GetForeground(),
							0,
							chartInfo.getTitleFont().GetUnderline(),
							chartInfo.getTitleFont().GetStrikeout(),
							false,
							64,
							chartInfo.getTitleFont());
		}

		// no need to proceed if no legend is to be shown
		if (!bShowLegend) {
			odPdf.restoreGraphicsState();
			return;
		}
		
		// step 5: if there's a legend, draw it
		if (!bShowLegendWithPieSlices) {
			odPdf.saveGraphicsState();
			odPdf.setStrokeColor(cOutline);
			odPdf.setFillColor((chartInfo.getLegendFont().GetBackground() != null)? chartInfo.getLegendFont().GetBackground() : Color.white);
			// A legend box of item labels in palette colors, one row per item, drawn only when
			// labels are not beside the slices.
			odPdf.drawRect(x + w + 5, Top, Right - 10, 10 + nOfItems * fLegend.getHeight());
			odPdf.fillAndStrokePath();
			
			odPdf.drawRect(x + w + 5, Top, Right - 10 - 1, 10 + nOfItems * fLegend.getHeight());
			odPdf.closePath();
			odPdf.clipPath();
			odPdf.endPath();
			
			for (int j = 0; j < nOfItems; j++) {
				odPdf.setStrokeColor(cItemColor[j]);
				odPdf.drawCell(null,
								new Rectangle(x + w + 10, Top + (j + 1) * fLegend.getHeight() - fLegend.getHeight()/2, 20, fLegend.getHeight() / 2),
								cItemColor[j],
								cItemColor[j],
								cOutline,
								3,
								0,
								false,
								false,
								96,
								null);
				
				odPdf.drawCell(	sXLabel[j],
								new Rectangle(x + w + 35, Top + (j + 1) * fLegend.getHeight() - (fLegend.getHeight() - fLegend.getDescent()) + 3, (int) fLegend.stringWidth(sXLabel[j]), fLegend.getHeight()),
								chartInfo.getLegendFont().GetForeground(),
								(chartInfo.getLegendFont().GetBackground() != null)? chartInfo.getLegendFont().GetBackground() : Color.white,
								(chartInfo.getLegendFont().GetBackground() != null)? chartInfo.getLegendFont().GetBackground() : Color.white,
								0,
								0,
								false,
								false,
								1,
								chartInfo.getLegendFont());
			}
			odPdf.restoreGraphicsState();
		}
		
		odPdf.restoreGraphicsState();
	}
    
    /**
     * Fills a rectangle with cInside, outlined in cOutline, accepting a negative height: the
     * rectangle then starts h units higher, so y 100 and h -30 become y 70 and h 30. Widths are
     * not normalised, so horizontal callers pass positive lengths. A line starting with % is
     * written into the output before the cell.
     */
    public void drawBar(int x, int _y, int w, int _h, Color cInside )
    throws Exception{
        int y = _y; int h = _h;
        if(h < 0) {
            y += h; h = -h;
        }
        odPdf.pdfWriteFile("\n% Before pdfShowMessage in the drawBar\n");
        odPdf.drawCell(null, new Rectangle(x, y, w, h),
            cOutline, cInside, cOutline,
            3,
            0,
            false, false,
            64, null);
    }

    private void showPieValues(String s, int vx, int vy, int iMidAngle, boolean bVisible)
    throws Exception{
        // The box is the text width plus 6 and the font height plus 1. The anchor's quadrant picks
        // the corner: below 90 degrees the box sits above and right of the point, 90 to 180 above
        // and left, 180 to 270 below and left, and 270 or more below and right, so it extends away
        // from the pie.
        Rectangle r = new Rectangle(0,0,0,0);
        r.width = (int)fValue.stringWidth(s)+6; // Put string in a box 3 pixels larger either side
    	r.height = fValue.getHeight() + 1;
    	int iAlignment=1;
        if(iMidAngle<90) {
            iAlignment=1;
            r.x  = vx;
            r.y  = vy-r.height;
        }
        if(iMidAngle>=90 && iMidAngle<180) {
            iAlignment=2;
            r.x  = vx-r.width;
            r.y  = vy-r.height;
        }
        if(iMidAngle>=180 && iMidAngle<270) {
            iAlignment=2;
            r.x = vx-r.width;r.y = vy;
        }
        if(iMidAngle>=270) {
            iAlignment=1;
            r.x = vx;r.y = vy;
        }
        iAlignment=64;
        odPdf.drawCell(s,r,chartInfo.getValueFont().GetForeground(),
                chartInfo.getValueFont().GetBackground (),
                chartInfo.getValueFont().GetForeground(),
                0,
                chartInfo.getValueFont().GetUnderline(),
                chartInfo.getValueFont().GetStrikeout(),
                false, iAlignment, chartInfo.getValueFont() );
    }

    /**
     * Copies a ChartInfo into the renderer and must run before draw, which reads sSeries. Each of
     * the five fonts is reloaded as AFM metrics from its name, style and size for measuring, while
     * chartInfo still supplies the fonts and colors used when writing; the ruler and value formats
     * become DecimalFormat patterns.
     */
    public void importChartInfo( ChartInfo ci ) throws Exception{
        this.chartInfo = ci;
        ESLFont ftemp = ci.getCaptionFont();
        fCaption = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getRulerFont();
        fRuler = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getValueFont();
        fValue = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getLegendFont();
        fLegend = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getTitleFont();
        fTitle = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        this.dfRuler = new DecimalFormat( ci.getRulerFormat() );
        this.dfValue = new DecimalFormat( ci.getValueFormat() );
        
        // One series per ChartInfo item: names and colors share the index of the data arrays draw
        // builds, so cSeriesColor[j] colors AllData element j.
        int n = ci.getItemCount();
        sSeries = new String[n];
        cSeriesColor = new Color[n];
        for( int i=0; i < n; i++ ){
            sSeries[i] = ci.getItemName( i );
            cSeriesColor[i] = ci.getItemColor( i );
        }
        sXCaption = ci.getXCaption();
        sYCaption = ci.getYCaption();
        
        sTitle = ci.getTitle();
        
        // Ink outlines everything, the border color fills the whole chart rectangle, the paper
        // color fills the plot area, and the grid color draws the dashed lines.
        this.cOutline = ci.getInkColor();
        this.cBkColor = ci.getBorderColor();
        cGridColor = ci.getGridColor();
        cChartBkColor = ci.getPaperColor();
        
        bCaptions = ci.getCaptionVis();
        bShowLegend = ci.getLegendVis();
        bTitle = ci.getTitleVis();
        bShowValues = ci.getValuesVis();
        bShowLegendWithPieSlices = ci.getLegendVisWithPieSlices();
        
        // One grid flag controls both directions.
        bXGridLines = ci.getGridVis();     
        bYGridLines = ci.getGridVis();
        bAsPercent = ci.asPercent();
        bHorzText  = ci.showTextHorz();
        this.pieDatasource = ci.getPieSource();
        
    }//EO importChartInfo

    /**
     * Loads the X labels and the Y values of all the series.
     *
     * @param htData contains the data for all the series:
     * the X labels are kept under the key "XAXIS", and the Y values of each
     * series under the name of that series.
     */

    public void draw(Hashtable htData) throws Exception{
        // Clears the previous data and trims the vector's storage, then reads the labels and one
        // numeric array per series; nothing is drawn here, so a drawing method must be called
        // afterward.
        AllData.removeAllElements();
        AllData.trimToSize();

        int nItems = sSeries.length;

        // Import the X Labels...
        Vector vX = (Vector) htData.get("XAXIS");
        if(vX==null)
            throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS);
        // Labels are kept as toString of each element, and the label count becomes nOfItems.
        sXLabel= new String[vX.size()];

        for (int i=0;i<vX.size();i++)
            sXLabel[i]=vX.elementAt(i).toString();
        // use the Series List to get the data we need
        if(sSeries==null)
            throw new RuntimeException(GlobalResources.ERW_NULL_SERIES_IN_CHARTDESCRIPTOR);
        if(sSeries.length==0)
            throw new RuntimeException(GlobalResources.ERW_NO_SERIES_IN_CHARTDESCRIPTOR);

        for (int j=0;j<sSeries.length;j++)
        {
            // Each series is looked up by the name importChartInfo stored; a missing entry throws
            // with that name.
            Vector vY=(Vector) htData.get(sSeries[j]);
            if(vY==null)
                throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS + sSeries[j] + "\n");
            double[] dYValues= new double[vY.size()];
            // Pick the strings and cast them to double...
            for (int i=0;i<vY.size();i++){
                // Null and blank entries count as 0; text Double.valueOf cannot parse, such as
                // "12a", throws a RuntimeException with a fixed message in place of the parse
                // error.
                try{
                    if(vY.elementAt(i)==null) dYValues[i]=(double)0;
                    else if(vY.elementAt(i).toString().trim().equals("")) dYValues[i]=(double)0;
                    else
                        dYValues[i]= Double.valueOf(vY.elementAt(i).toString()).
                        doubleValue(); // parse values...
                }
                catch(Exception ex)
                {
                    throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR);
                }

            }// EO for every string in the Data
            AllData.addElement(dYValues);
        }
        // nOfSeries equals sSeries.length here, and nOfItems the label count; a series array of
        // another length is accepted here and rejected later by the bar and line charts.
        nOfSeries = AllData.size();
        nOfItems = vX.size();
    }
}
