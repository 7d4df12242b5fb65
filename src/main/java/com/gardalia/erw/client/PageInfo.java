/*
 * Holds one page's layout in inches, by default 8.5 by 11 with half-inch margins, along with its
 * border, zoom and a Vector of Control objects, and draws those controls for preview.
 * createPageImage prepares a white sheet in a grey frame and calls renderAllObjects. That method
 * clips to the area inside the margins, paints each control in list order and rebuilds vHyperLinks
 * from hyperlink controls and from formatted-text links. clone is shallow, so a copy shares the
 * control Vector and the cached page image with the original.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.JPanel;

public class PageInfo implements Cloneable
{
	// Data about the page
	int zoom = 100;
	double width = 8.5;
	double height = 11.0;
	double leftMargin = 0.5;
	double rightMargin = 0.5;
	double topMargin = 0.5;
	double bottomMargin = 0.5;
	Color pborderColor = null;
	int pborderStyle = 0;
	double visX = 0;
	double visY = 0;
	double visWidth = 0;
	double visHeight = 0;
	ImageObserver io = null;
	float scale = 1.0f;
	boolean forPrinter = false;
	boolean bLandscape = false;

	Vector v = new java.util.Vector();
	void setProperties(double tm, double bm, double lm, double rm, double w,double h)
	{
		leftMargin = lm;
		rightMargin = rm;
		topMargin = tm;
		bottomMargin = bm;
		width = w;
		height = h;
	}
	void setBorderParameters( int style, Color color )
	{
		pborderStyle = style;
		pborderColor = color;
	}
	/**
	 * If cloning fails, the error is traced and null is returned, so callers must handle null.
	 */
	public synchronized Object clone()
	{
  		try
  		{
    		return super.clone();
  		}
  		catch( Exception ex )
  		{
        	Globals.traceError( ex );
        	return null;
  		}
	}
	/**
	 * io must be an ImageObserver or the cast throws ClassCastException. renderAllObjects also
	 * passes it as a Component to chart controls.
	 */
	public PageInfo( Object io )
	{
		this.io = (ImageObserver)io;
		setZoom(100);
	}
	public void setScale(float scale){this.scale=scale;}
	public void setImageObserver(ImageObserver io)
	{
		this.io = io;
	}
	/**
	 * The defaults give 8.5 - 0.5 - 0.5 = 7.5 inches.
	 */
	public double getUsableWidth()
	{
		return width - leftMargin - rightMargin;
	}
	public double getUsableHeight()
	{
		return height - topMargin - bottomMargin;
	}
	/**
	 * Stores the caller's Vector itself, so later add and remove calls change that same list.
	 */
	public void setControls(Vector v)
	{
		this.v = v;
	}
	public Vector getControls()
	{
		return v;
	}
	public boolean hasControls()
	{
		return !v.isEmpty();
	}
	public void addControl(Control c)
	{
		v.addElement(c);
	}
	public void removeControl(Control c)
	{
		v.removeElement(c);
	}
	/**
	 * Replaces the Vector instead of emptying it, so a list handed out earlier by getControls or
	 * passed to setControls keeps its elements.
	 */
	public void clearControls()
	{
		v = new Vector();
	}
	public void sortControls()
	{
	}
	public void setZoom(int zoom)
	{
		this.zoom = zoom;
	}
	/**
	 * The offscreen image is created on the first createPageImage call and reused afterwards, so
	 * its size is fixed by width, height and ppi at that first call.
	 */
	Image iPage = null;
	public Image createPageImage( JPanel p, ProgressBox pb, int subPage )
	{
		// One extra inch in each dimension leaves a half-inch grey frame around the white sheet.
		int w = Globals.inchesToPixels(width+1, OD_Preview.ppi);
		int h = Globals.inchesToPixels(height+1, OD_Preview.ppi);
		int oneInch = (int)OD_Preview.ppi;
		if ( iPage==null )
			iPage = p.createImage( w, h );

		Rectangle r = new Rectangle(0,0,w,h);
		// createImage can return null, for example when the panel is not displayable. In that case
		// nothing is drawn and null is returned.
		if ( iPage != null )
		{
			Graphics g = iPage.getGraphics();
			g.setColor( new Color(130,130,160) );
			g.fillRect(0,0,w,h);
			g.setColor(Color.white);
			g.fillRect(oneInch/2,oneInch/2,w-oneInch,h-oneInch);
			r.x += oneInch/2;
			r.y += oneInch/2;
			r.width -= oneInch;
			r.height -= oneInch;

			// Horizontal shift for the sub-page. A usable width of 7.5 and subPage 2 give 2 * 75 =
			// 150.
			int wOffset = (int)(subPage * (getUsableWidth()*10));
			// Font scale relative to 96 ppi, so 144 ppi gives 1.5.
			float fontScale = (float)(OD_Preview.ppi / 96.0);
			renderAllObjects( g, r, new Point(wOffset,0), 1.0f, fontScale, pb);
			g.dispose();
		}
	  return iPage;
	}
	Vector vHyperLinks = null;
	void renderAllObjects( Graphics g, Rectangle rP, Point pTrans, float scale, float fontScale, ProgressBox pb )
	{
	   vHyperLinks = new Vector();
	   if ( pb != null )
			pb.setDescription( GlobalResources.ERW_RENDERING_CONTROLS_EL );

    	// Drawing goes to a copy of g so the clip does not carry over to the caller, and the copy
    	// is disposed at the end.
    	Graphics gc = g.create();
    	// The clip is the sheet minus its scaled margins, plus one pixel so the right and bottom
    	// edge pixels are kept.
    	Rectangle r = new Rectangle(
                  rP.x + (int)(Globals.inchesToPixels(leftMargin,OD_Preview.ppi)*scale),
                  rP.y + (int)(Globals.inchesToPixels(topMargin,OD_Preview.ppi)*scale),
                  rP.width - (int)(Globals.inchesToPixels(leftMargin+rightMargin,OD_Preview.ppi)*scale) + 1,
                  rP.height - (int)(Globals.inchesToPixels(topMargin+bottomMargin,OD_Preview.ppi)*scale) + 1);
		if(scale<1)
                {
                        rP.width += 3;
                        rP.height += 3;
                }

    	Globals.setClip(gc, r.x, r.y, r.width, r.height) ;
    	
    	//reset to normal
    	if(scale<1)
              {
                rP.width -= 3;
                rP.height -= 3;
              }

    	int s = v.size();
    	for( int i=0; i<s; i++ )
    	{
    		Control co = (Control)v.elementAt(i);
			co.getBounds();
			if ( co.getObject() instanceof ClassifiedObject )
			{
				ClassifiedObject clo = (ClassifiedObject)co.getObject();
				if ( clo.getType() == ClassifiedObject.CHART )
					co.ci.setComponent( (java.awt.Component)io );
				if (clo.getType() == ClassifiedObject.HYPERLINK)
					vHyperLinks.addElement(co);
			}
			if ( pb != null )
			{
				// The percent is reported before painting control i. With 8 controls, i = 3 gives
				// 37, and the last value reported is (s-1)*100/s, not 100.
				pb.setCurrent(i*100/s);
			}
    		co.paint(gc, pTrans, leftMargin, scale, fontScale, OD_Preview.ppi);
			// Formatted-text controls add their own hyperlink list after they are painted.
			if ( co.getObject() instanceof ClassifiedObject && ((ClassifiedObject)co.getObject()).getType() == ClassifiedObject.FORMATTED_TEXT)
			{
				addHyperLinks(co.getHyperLinks());
			}
		}
		gc.dispose();
	}
	/**
	 * Appends in order to vHyperLinks, which stays null until renderAllObjects has run once.
	 */
	public void addHyperLinks(Vector vTemp)
	{
		for (int iVC=0;iVC<vTemp.size();iVC++)
		{
			vHyperLinks.addElement(vTemp.elementAt(iVC));
		}
	}
}
