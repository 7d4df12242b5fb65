/*
 * Draws a fixed diagram of how a crosstab report is laid out: column-group bands across the top,
 * row-group bands down the left, summary cells where they meet, and a legend for the
 * abbreviations. paint draws the border and the grid, then calls drawColumnGroups, drawRowGroups
 * and drawLegend. All of these draw through the helpers thickLine, drawStringAtCenter and
 * drawArrow. createContainer puts the diagram under a title inside a CrosstabHelpPanel, so the tab
 * also carries crosstab help, and main shows the panel alone in a frame.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

class WZ_xtabsample_sheet2 extends JPanel
{
	Font font = null;
	/**
	 * Set on the first paint and read by drawStringAtCenter, so labels can be centred only once
	 * paint has run.
	 */
	FontMetrics fontMetrics = null;

	public static void main( String [] sArg )
	{
		Frame f = new Frame();
		f.setLayout( new BorderLayout() );
		WZ_xtabsample_sheet2 wzs = new WZ_xtabsample_sheet2();
		f.add( wzs, BorderLayout.CENTER );
		f.pack();
		f.setVisible( true );
	}
	public WZ_xtabsample_sheet2()
	{
		// Bold 12-point Dialog font used for every label inside the grid.
		font = Globals.createFont( null, "Dialog", Font.BOLD, 12 );
		setBackground( Color.white );
	}
	private boolean bFirstPaint = true;
	public void paint( Graphics g )
	{
		super.paint( g );
		Dimension d = getSize();
		g.setColor( Color.lightGray );
		// Two nested sunken rectangles give a two-pixel border.
		g.draw3DRect( 0, 0, d.width-1, d.height-1, false );
		g.draw3DRect( 1, 1, d.width -3, d.height-3, false );
		if ( bFirstPaint ) 
		{
			// Measured on the first paint, before any label is drawn.
			fontMetrics = getFontMetrics( font );
			bFirstPaint = false;
		}

		// All later coordinates are relative to this shifted origin, 25 pixels right and 20 pixels
		// down.
		g.translate( 25, 20 );
		g.setColor( new Color( 255, 255, 225 ) );
		// Pale band behind the legend, covering y 150 to 280 in the shifted space.
		g.fillRect( -5, 150, 385, 130 );
		// The line at y 50 separates the column headers from the body, and the line at x 150
		// separates the row headers from the cells.
		thickLine( g, 0, 50, 375, 50, Color.black );
		thickLine( g, 150, 0, 150, 125, Color.black );
		thickLine( g, 0, 125, 375, 125, Color.green.darker() );
		thickLine( g, 375, 0, 375, 125, Color.green.darker() );
		drawStringAtCenter( g, "IS", new Point( 187, 62 ), Color.black );
		drawStringAtCenter( g, "rS", new Point( 187, 87 ), Color.black );
		drawStringAtCenter( g, "rS", new Point( 187, 112 ), Color.black );

		drawStringAtCenter( g, "cS", new Point( 262, 62 ), Color.black );
		drawStringAtCenter( g, "cS", new Point( 337, 62 ), Color.black );

		// Four other-summary labels in a 2 by 2 grid, spaced 75 across and 25 down; for example,
		// i=1 and j=0 put the label at (347, 87) and the arrow corner at (335, 90).
		for ( int i = 0; i < 2; i++ )
			for ( int j = 0; j < 2; j++ )
			{
				drawStringAtCenter( g, "oS", new Point( 272+75*i, 87+25*j ), Color.black );
				drawArrow( g, new Point ( 260+75*i, 90+25*j ), Color.blue );
			}

		drawColumnGroups( g );
		drawRowGroups( g );
		drawLegend( g );
	}

	private void drawColumnGroups( Graphics g )
	{
		Color c = Color.red.darker();
		thickLine( g, 150, 25, 225, 25, c );
		thickLine( g, 225, 25, 225, 125, c );
		thickLine( g, 150, 1, 300, 1, c );
		thickLine( g, 300, 1, 300, 125, c );

		drawStringAtCenter( g, "CGt", new Point( 187, 12 ), Color.black );
		drawStringAtCenter( g, "ICGt/ RGf", new Point( 187, 37 ), Color.black );
		drawStringAtCenter( g, "CGf", new Point( 262, 37 ), Color.black );
		drawStringAtCenter( g, "OCGf", new Point( 337, 25 ), Color.black );
	}

	private void drawRowGroups( Graphics g )
	{
		Color c = Color.blue.darker();
		thickLine( g, 75, 50, 75, 75, c );
		thickLine( g, 75, 75, 375, 75, c );
		thickLine( g, 1, 50, 1, 100, c );
		thickLine( g, 1, 100, 375, 100, c );

		drawStringAtCenter( g, "RGt", new Point( 37, 62 ), Color.black );
		drawStringAtCenter( g, "IRGt/ CGf", new Point( 112, 62 ), Color.black );
		drawStringAtCenter( g, "RGf", new Point( 102, 87 ), Color.black );
		drawStringAtCenter( g, "ORGf", new Point( 75, 112 ), Color.black );
	}

	private void drawLegend( Graphics g )
	{
		// Switches to Courier; drawStringAtCenter sets the Dialog font again on each call, so the
		// order of the drawing calls does not affect the labels.
		g.setFont( new Font( "Courier", Font.BOLD, 14 ) );
		g.setColor( Color.black );
		// Legend baselines are 20 pixels apart and all lie inside the pale band.
		g.drawString( "R = ROW Group;  C = COLUMN Group", 5, 170 );
		g.drawString( "I = INNERMOST;  O = OUTERMOST", 5, 190 );
		g.drawString( "Gf = GROUP FOOTER containing summary header", 5, 210 );
		g.drawString( "Gt = GROUP TITLE containing grouping criteria", 5, 230 );
		g.drawString( "r = ROW summary;  c = COLUMN summary;", 5, 250 );
		g.drawString( "o = OTHER summaries", 5, 270 );
	}

	private void thickLine( Graphics g, int x1, int y1, int x2, int y2, Color c )
	{
		g.setColor( c );
		// True when x1 equals x2, that is, for a vertical line; the two extra lines are then
		// offset sideways by one pixel, and otherwise up and down, giving a three-pixel stroke.
		// Every call in this class draws a horizontal or vertical line.
		boolean bHorz = x1 == x2;
		g.drawLine( x1, y1, x2, y2 );
		if ( bHorz )
		{
			g.drawLine( x1-1, y1, x2-1, y2 );
			g.drawLine( x1+1, y1, x2+1, y2 );
		}
		else
		{
			g.drawLine( x1, y1-1, x2, y2-1 );
			g.drawLine( x1, y1+1, x2, y2+1 );
		}
	}

	private void drawStringAtCenter( Graphics g, String s, Point p, Color c )
	{
		// Centres the text on p.x and puts the baseline at p.y plus half of height minus descent;
		// for example, a 20-pixel-wide label at (187, 62) starts at x 177.
		int w = fontMetrics.stringWidth( s );
		int h = fontMetrics.getHeight() - fontMetrics.getDescent() ;
		g.setColor( c );
		g.setFont( font );
		g.drawString( s, p.x - w / 2, p.y + h / 2 );
	}

	private void drawArrow( Graphics g, Point p, Color c )
	{
		g.setColor( c );
		// Two arrows start at p, one 10 pixels up and one 10 pixels left, each with a 3-pixel
		// head.
		g.drawLine( p.x, p.y, p.x, p.y -10 );
		g.drawLine( p.x, p.y -10, p.x -3, p.y -7 );
		g.drawLine( p.x, p.y -10, p.x + 3, p.y -7 );
		g.drawLine( p.x, p.y, p.x - 10, p.y );
		g.drawLine( p.x - 10, p.y , p.x - 7, p.y - 3 );
		g.drawLine( p.x -10, p.y , p.x-7, p.y + 3 );
	}

	/**
	 * Fixed preferred size of 400 by 305, whatever font is in use.
	 */
	public Dimension getPreferredSize() { return new Dimension( 400, 305 ); }
	////////////////////////////////////////////////////////////////
	static TabValidator createContainer()
	{
		// Returned as a TabValidator, so the tab's help and advance check come from
		// CrosstabHelpPanel while this class draws the content.
		CrosstabHelpPanel wzContainer = new CrosstabHelpPanel();
		RichCanvas rc = new RichCanvas( "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Structure of a Crosstab in ERW</COLOR></FONT>", 430, 30, 1 );
		wzContainer.setLayout( new BorderLayout() );
		wzContainer.add( rc, BorderLayout.NORTH );
		wzContainer.add( new WZ_xtabsample_sheet2(), BorderLayout.CENTER );
		return wzContainer;
	}
}
