package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
The table displays a box with the fields of the table inside.
If there are too many fields to fit within the boundaries of the
table box, a scroll bar is displayed.
*/
class TableGui
	{
	/** The table name */
	String sTable = "";
	/** The list of fields for this table */
	Vector vFields = new Vector();
	/** The list of primary key fields for this table */
	Vector vPrimaryKeys = new Vector();
	/** The list of foreign key fields for this table */
	Vector vForeignKeys = new Vector();
	/** The table bounds. Initially set at (0,0) */
	Rectangle rBounds = new Rectangle( 0, 0, 0, 0 );
	/**
	 * Index of the first field shown in the body. Scrolling changes only this value.
	 */
	int iFirstVis = 0;
	ListScroll scroll = new ListScroll();
	boolean hasScrollbar = true;
	boolean isFocussed = false;
	int selectedIndex = 0;
	RelationGui rg = null;
	FontMetrics fm = null;		
	/**
	Constructor
	@param sTable the name of the table
	@param vFields the fields of the table
	@param rgBackwardReference reference to the main relationship gui class
	*/
	public TableGui( String sTable, Vector vFields, RelationGui rgBackwardReference )
		{
		this.sTable = sTable;
		this.vFields = vFields;
		this.rg = rgBackwardReference;
		}
	/** updateMetrics. Set font metrics and item height from the table font */
	public void updateMetrics()
		{
		fm = FontGenerator.getFontMetrics( rg.fTable );
		hh = fm.getHeight();
		// Visible rows are the height minus 11 px of borders and the header row, divided by the
		// row height. For height 100 and hh 15, (89-15)/15 gives 4 rows. A zero font height throws
		// ArithmeticException here.
		nVis = ( (rBounds.height-11)-hh )/hh;	
		}
	/**
	Set the table name
	@param sTable the name of the table
	*/
	public void setTableName( String sTable )
		{ this.sTable = sTable; }
	/** Get the table name */
	public String getTableName()
		{ return sTable; }
	/**
	Add a field name to the List of fields for this table
	@param sField the field name to add
	*/
	public void addField( String sField )
		{ vFields.addElement( sField ); }
	/**
	Remove the field from this table
	@param sField the field name to remove
	*/
	public void removeField( String sField )
		{ vFields.removeElement( sField ); }
	/**
	Set the list of primary keys for this table
	@param v list of primary keys
	*/
	public void setPrimaryKeys( Vector v )
		{ vPrimaryKeys = v; }
	/**
	Set the list of foreign keys for this table
	@param v list of foreign keys
	*/
	public void setForeignKeys( Vector v )
		{ vForeignKeys = v; }
	/** Get a string array of fields */
	public String[] getFields()
		{
		String[] sf = new String[ vFields.size() ];
		for( int i=0 ; i<vFields.size() ; i++ )
			sf[i] = (String)vFields.elementAt( i );
		return sf;
		}
	/** Get the header bounds */
	public Rectangle getHeaderRect()
		{
		Rectangle r = new Rectangle( rBounds.x+3, rBounds.y+3, rBounds.width-6, hh );
		return r;
		}
	/** Get the table bounds */
	public Rectangle getBounds()
		{ return rBounds; }
	/** Get the table x */
	public int getX()
		{ return rBounds.x; }
	/** Get the table y */
	public int getY()
		{ return rBounds.y; }
	/** Get the table width */
	public int getWidth()
		{ return rBounds.width; }
	/** Get the table height */
	public int getHeight()
		{ return rBounds.height; }
	/** Process mouse clicks to change selection */
	public int mousePressed( Graphics g, int mx, int my )
		{
		// Field area in view coordinates
		int x = rBounds.x+3-rg.offset.x, y = 3+3+hh+rBounds.y-rg.offset.y;
		int w = rBounds.width-6, h = rBounds.height-6-hh;
		if( hasScrollbar )
			{
			// Each scroll button is half the field area high, capped at 15 px. The scrollbar is
			// the rightmost 15 px strip.
			int max = h/2;
			if( max > 15 )
				max = 15;
			if( mx >= x+w-15 && mx <= x+w )
				{
				if( my >= y && my <= y+max )
					if( iFirstVis > 0 )
						{
						// Drawing is shifted back by the view offset while the pressed button
						// renders, then the offset is restored.
						g.translate( -rg.offset.x, -rg.offset.y );
						scroll.renderUpButton( g, false );
						g.translate( rg.offset.x, rg.offset.y );
						iFirstVis--;
						rg.repaint();
						}
				if( my >= y+h-max-3 && my <= y+h-3 )
					if( iFirstVis+nVis < vFields.size() )
						{
						g.translate( -rg.offset.x, -rg.offset.y );
						scroll.renderDownButton( g, false );
						iFirstVis++;
						g.translate( rg.offset.x, rg.offset.y );
						rg.repaint();
						}
				// Any click in the scrollbar strip returns -1, even if it hit neither button.
				return -1;
				}
			w -= 15;
			}
		if( mx >= x && mx <= x+w )
			if( my >= y && my <= y+h )
				{
				// The row under the cursor plus the scroll offset. With my-y 40, hh 15 and
				// iFirstVis 3, this gives row 2, which is field 5.
				int newSelected = ((my-y)/hh)+iFirstVis;
				if( newSelected != selectedIndex )
					if( newSelected < vFields.size() )
						{
						selectedIndex = newSelected;
						g.translate( -rg.offset.x, -rg.offset.y );
						renderFields( g );
						g.translate( rg.offset.x, rg.offset.y );
						}
				if( newSelected < vFields.size() )
					return newSelected;
				else
					return -1;
				}
		return -1;
		}
	/** Set location */
	public void setLocation( int x, int y )
		{ rBounds.x = x;
		rBounds.y = y; }
	/** Get location */
	public Point getLocation()
		{ return new Point( rBounds.x, rBounds.y ); }
	/** Get y for a table's field - for line drawing */
	public int getFieldY( String sField )
		{
		int i = vFields.indexOf( sField );
		int y = 0;
		if( i == -1 )
			{
			return rBounds.y+3+hh/2;
			}
		// Fields scrolled above the view point to the middle of the header. Fields below it point
		// to the bottom edge, so relation lines still end on the table.
		if( i < iFirstVis )
			return rBounds.y+3+hh/2;
		else if( i >= iFirstVis+nVis )
			return rBounds.y+rBounds.height-1;
		else
			return rBounds.y+6+hh+(hh*(i-iFirstVis))+hh/2;
		}
	/** Set size */
	public void setSize( int width, int height )
		{ rBounds.width = width;
		rBounds.height = height; }
	/** Get size */
	public Dimension getSize()
		{ return new Dimension( rBounds.width, rBounds.height ); }
	int hh = 0, nVis = 0;
	public void preScroll()
		{
		// Keep the visible range within the field list
		int h = ( (rBounds.height-11)-hh );
		// Moves the window up until it does not run past the last field, and never below 0. With
		// 10 fields, nVis 4 and iFirstVis 8, iFirstVis becomes 6.
		nVis = h/hh;
		while( (iFirstVis+nVis) > vFields.size() )
			if( iFirstVis > 0 )
				iFirstVis--;
			else
				break;
		}
	/** light gray background color */
	final static Color niceBlue = new Color( 225, 225, 225 );
	/** Paint the table */
	public void paint( Graphics g )
		{
		// Set the proper Font
		g.setFont( rg.fKey );
		// Render Table
		g.setColor( niceBlue );
		g.fill3DRect( rBounds.x, rBounds.y, rBounds.width, rBounds.height, true );
		int x = 3, y = 3;
		y += 3 + hh;
		g.setColor( Color.lightGray );
		g.draw3DRect( rBounds.x+x, rBounds.y+y, rBounds.width-x*2, rBounds.height-3-y, false );
		g.setColor( niceBlue );
		g.fillRect( rBounds.x+x+1, rBounds.y+y+1, rBounds.width-x*2-2, rBounds.height-3-y-2 );
		// Top
		Rectangle r = new Rectangle( rBounds.x+x, rBounds.y+x, rBounds.width-x*2, hh );
		Color fg = Color.lightGray, bg = Color.gray;
		// Highlighted?
		if( isFocussed )
			{
			g.setFont( Globals.createFont( this, rg.fKey.getName(), rg.fKey.getStyle() | Font.BOLD, rg.fKey.getSize() ) );
			fg = Color.white;
			bg = Color.blue;
			}
		showMessage( g, r, fg, bg, sTable );
		// Body
		int h = rBounds.height-5-y;
		// height-5-y equals height-11-hh, the same row count updateMetrics uses. The scrollbar
		// appears only when the fields outnumber the rows.
		nVis = h/hh;
		if( nVis < vFields.size() )
			hasScrollbar = true;
		else
			hasScrollbar = false;
		int w = rBounds.width-x*2-2; x++; y++;
		// Scrollbar
		if( hasScrollbar )
			{
			scroll.setBounds( rBounds.x+rBounds.width-19, rBounds.y+y, h );
			scroll.renderScroll( g );
			}
		// Render fields
		renderFields( g );
		}
	// Paint fields
	private void renderFields( Graphics g )
		{
		int x = rBounds.x+4;
		int y = rBounds.y+6+hh;
		int w = rBounds.width-8;
		int h = rBounds.height-5-6-hh;
		y++;
		if( hasScrollbar )	w -= 15;
		Rectangle r = new Rectangle( x, y, w, hh );
		Color fg = null, bg = null;
		for( int i=iFirstVis ; i<vFields.size() ; i++ )
			{
			String field = (String)vFields.elementAt( i );
			// Shortens the last row so its text is clipped at the bottom of the field area.
			if( (r.y + hh) > (y+h) ) r.height -= (r.y+hh)-y-h;
			fg = Color.black;
			bg = niceBlue;
			if( (selectedIndex == i) && isFocussed ) // draw selection
				{ fg = Color.white; bg = Color.black; }
			// Fields that take part in a relation use the key font.
			if( rg.ar.hasRelation( sTable, field ) )
				g.setFont( rg.fKey );
			else
				g.setFont( rg.fTable );
			showMessage( g, r, fg, bg, field );
			r.y += hh;
			// y too far down
			if( r.y > y+h )
				break;
			}
		}
	boolean isKey( String sField )
		{ return vPrimaryKeys.indexOf( sField ) >= 0 || vForeignKeys.indexOf( sField ) >= 0; }
	private void showMessage( Graphics gc, Rectangle r, Color fc, Color bc, String s )
		{
		// Get a copy of current Graphics
		Graphics g = gc.create();
		// Clipping set?
		Rectangle r2 = g.getClipBounds();
		if( r2 != null )
			{
			// Intersect rectangle of destination against clipping rectangle
			r2 = r2.intersection( r );
			if( (r2.width == 0) && (r2 == null) )
				return;
			}
		else
			r2 = r;
		// Set clipping to this area
		g.setClip( r2.x, r2.y, r2.width, r2.height );
		// Clear rect
		if( bc != null )
			{
			g.setColor( bc );
			g.fillRect( r.x, r.y, r.width, r.height );
			}
		// Show message
		if( s != null )
			{
			g.setColor( fc );
			// The baseline is the row top plus the font height, minus the descent.
			g.drawString( s, r.x+1, (r.y + fm.getHeight()) - fm.getDescent() );
			}
		// Dispose this graphics
		g.dispose();
		}
	/**
	 * selectedIndex must lie within vFields. An empty field list throws here.
	 */
	String getSelectedField()
		{ return ((String)vFields.elementAt( selectedIndex )); }
	Point getSelectedFieldLoc()
		{
		// The header counts as one row. With hh 15, selectedIndex 2 and iFirstVis 0, y is
		// rBounds.y+52.
		int x = rBounds.x+2, y = rBounds.y+7+hh*(selectedIndex-iFirstVis+1);
		return new Point( x, y );
		}
	Dimension getSelectedFieldSize()
		{ return new Dimension( rBounds.width-8, hh+2 ); }
	int getItemHeight()
		{ return hh; }
	int getFirstVisible() { return iFirstVis; }
	int getTotalFields() { return vFields.size(); }
	String getFieldAt( int index ) { return (String)vFields.elementAt( index ); }
	public String toString()
		{ return sTable; }
	}
