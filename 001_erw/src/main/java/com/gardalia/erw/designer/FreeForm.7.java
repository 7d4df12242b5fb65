package com.gardalia.erw.designer;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.storedproc.ListSelectorDlg;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.ISOStructure;
import com.gardalia.erw.engine.IStoredObjects;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.JPanel;

public class FreeForm extends JPanel
    implements MouseListener
        , MouseMotionListener
        , ActionListener
        , ItemListener
        , KeyListener
        , ComponentListener {
	
	// Zones in their order within the form
	Vector vZones = new Vector();
	public Point formOffset = new Point(0,0);

    /**
     * Paint a dashed rectangle, given the Graphic, color and bounds.
     * The isLine flag is not used.
     * 
     * @param	g
     * @param	color
     * @param	rect
     * @param	isLine
     * 
     */
	public static void ES147( Graphics g, Color color, Rectangle rect, boolean isLine ) {
		// Negative width or height comes from dragging up or left, so the start point and size are
		// normalized first; x=10, width=-4 gives xStart=6, width=4.
		int xStart = rect.width<0 ? rect.x+rect.width : rect.x;
		int yStart = rect.height<0 ? rect.y+rect.height : rect.y;
		int width = rect.width<0 ? -rect.width : rect.width;
		int height = rect.height<0 ? -rect.height : rect.height;
		int strokeWidth=3;
		int hgap=2;
		int i=0;
		boolean b=true;

		g.setColor( color );

		// The caller's clip is saved here and restored after drawing.
		Rectangle rClip=(Rectangle)g.getClip();
		// Clips to the rectangle grown by strokeWidth on every side, so diagonal dash strokes past
		// the corners are cut off.
		g.setClip( xStart-strokeWidth, yStart-strokeWidth, width+strokeWidth*2, height+strokeWidth*2 );

		// b flips every step, so a dash is drawn on every other 2-pixel step, one every 4 pixels.
		for ( i=xStart-strokeWidth; i<(xStart+width+strokeWidth); i+=hgap, b = !b ) {
			// Find largest horizontal gap size so that
			// it doesn't exceed bounds
			hgap=2;
			// Shortens the final step so i never passes the right edge plus the stroke width.
			if ( (i+hgap)> (xStart+width+strokeWidth) )
				hgap = xStart+width-i+strokeWidth;
			if ( b ) {
				g.drawLine( i, yStart-1-strokeWidth, i-strokeWidth, yStart-1 );//-1 for clip
				g.drawLine( i, yStart+height, i-strokeWidth, yStart+height+strokeWidth );
			}
		}

		int delta = strokeWidth / 2;
	    // Starts two strokes above the top and resets b, so the side dashes begin in phase with
	    // the corners.
	    for ( i=(yStart-2*strokeWidth), b=true; i<(yStart+height+strokeWidth); i+=hgap, b = !b ) {
			// Find largest vertical gap size so that
			// we don't exceed bounds
			hgap=2;
			if ( (i+hgap) > (yStart+height+strokeWidth) )
				hgap = yStart+height-i+strokeWidth;
			if ( b ) {
				g.drawLine( xStart-1, i-strokeWidth, xStart-strokeWidth-1, i );//-1 for clip
				g.drawLine( xStart+width, i+strokeWidth-1, xStart+width+strokeWidth, i-1 );
			}
		}

		g.setClip( rClip );

		// Leaves the context in overwrite mode even if the caller set XOR mode.
		g.setPaintMode();
	}

    /**
     * Get the y-coordinate of a click relative to the form, counting
     * hidden zones with their preferred height.
     * 
     * @param	yClick
     * @return	int
     * 
     */
	int getNormalizedYCordinate(int yClick) {
		Zone z = ES389(yClick);
        int deltaY = (yClick+formOffset.y)-z.getY();
		int n = vZones.indexOf(z);
		int y=0;
		// Hidden zones count their preferredHeight, so the result is the same whether zones are
		// collapsed. With zones of height 50 (visible) and preferred height 30 (hidden), a click
		// 10 pixels into the third zone gives 90.
		for ( int i=0; i<n; i++ ) {
			Zone zn = (Zone)(vZones.elementAt(i));
			if ( !zn.isVisible() )
				y += zn.preferredHeight;
			else
				y += zn.getHeight();
		}

		y += deltaY;

		return y;
	}
	
    /**
     * Edit the ResultSet column to be used.
     * 
     * @param	c
     * @param	ids
     * @param	soName
     * @param	sRSColumn
     * @param	sFormat 
     * @return	String[] with the selected column and format, or null
     * 
     */
	public static String[] editSORSColumn( Component c, IDataSource ids, String soName, String sRSColumn, String sFormat ) {
		String[] rsCols = null;
		try {
			if ( !ids.isConnected() ) {
				new ESLMsgBox( ESLStaticFuncs.getFrameHandle(c), "Not Connected",
						"You cannot insert stored objects unless you are connected to a JDBC Data Source. ", 1, 1 );
				return null;
			}
			// If the data source is not an IMetaData, the cast throws here.
			IStoredObjects iso = ((IMetaData)ids).getStoredObjects();
			if ( iso == null )
				return null;
			ISOStructure isoST = iso.getSOStructure();
			rsCols = isoST.getSORSColumnNames( soName );
		} catch ( Exception ex ) {
			// Any failure leaves rsCols null, so null is returned and no dialog is shown.
			ex.printStackTrace();
		}
		if ( rsCols == null )
			return null;

		ListSelectorDlg lsd = new ListSelectorDlg( ESLStaticFuncs.getFrameHandle(c), "Select ResultSet Column",
				"STORED OBJECT's ResultSet Column source?" );
		lsd.addItems( rsCols, "status.gif", sFormat );
		if ( sRSColumn == null )
			lsd.selectFirst();
		else
			lsd.select( sRSColumn );
		lsd.showDialog();
		if ( lsd.isOk() )
			return new String[] { lsd.getSelectedItem(), lsd.getFormat() };
		return null;
	}
}
