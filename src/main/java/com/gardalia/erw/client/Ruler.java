/*
 * Draws a horizontal or vertical scale in tenths of an inch for a page view, scaled by
 * OD_Preview.ppi and the zoom percentage. Each draw renders into the off-screen image iBuffer and
 * then copies it to the target, so showBuffer can redisplay it without recomputing. The scale
 * starts five tenths in and moves with the scroll offset, and the area past the PageInfo width or
 * height is painted in the edge colour. setZoom has to run before any drawing, because it sets
 * pixelsPerTenth, which every position depends on. A resize drops iBuffer so the next draw
 * recreates it at the new size.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLImageLoader;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

import javax.swing.JPanel;

public class Ruler extends JPanel implements ComponentListener
{

	private int type=HORIZONTAL; // horizontal or vertical
	private int zoom=100; // in percentage of original
	public static final int HORIZONTAL=1; // horizontal or vertical
	public static final int VERTICAL=2; // horizontal or vertical
	/**
	 * Pixels per tenth of an inch at the current zoom; it stays 0 until setZoom runs.
	 */
	double pixelsPerTenth=0;
	private int thickness=20; // at 100%
	public int offset=0; // scroll offset of the view, in tenths
	PageInfo pi=null; // page geometry and margins
	/**
	 * Page length in tenths, set by updateSize from the page width or height.
	 */
	int maxlength=0;

	private Color niceYellow=Color.white; // bkgnd color of ruler
	private Color edgeColor=null; // color of the area outside the page
	
	/**
	 * Cache of vertical label images, keyed by the label text.
	 */
	Hashtable htVScale=new Hashtable();
	private double dUnitMultiplier=1.0;
	private double getMagnification()
	{
		// Example: if ppi were 96, a zoom of 150 gives 144 pixels per inch, and setZoom then
		// stores 14.4 in pixelsPerTenth.
		return OD_Preview.ppi*((double)zoom/100);
	}
	
	public void setZoom(int zoom)
	{
		// Any change of zoom also moves the scale back to its start.
		offset=0;
		this.zoom=zoom;
		pixelsPerTenth=getMagnification()/10;
		if(isShowing()==true)drawRuler(getGraphics());
	}
	
	public int getZoom(){return zoom;}
	
	// Default constructor
	public Ruler()
	{
		this(Ruler.HORIZONTAL,new PageInfo(null));
	}
	
	public Ruler(int type,PageInfo pi)
	{
		font=Globals.createFont(this,"Dialog",Font.PLAIN,10);

		this.type=type;
		this.pi=pi;
		
		this.setBackground(niceYellow);
		
		edgeColor	=Color.lightGray;

		// Calculate pixels per Tenth
		setZoom(100);

		// try to determine proper size for "edge"
		updateSize();
		addComponentListener(this);

	}
	
	void updateSize()
	{
		// This is set so that the redraw below is copied to the screen.
		showAfterDraw=true;
		if(type==HORIZONTAL)
		{
			setMargin(pi.leftMargin);
			maxlength=(int)(pi.width*10);
		}
		else
		{
			setMargin(pi.topMargin);
			maxlength=(int)(pi.height*10);
		}
		if(isShowing()==true)drawRuler(getGraphics());
	}


	
	public void paint(Graphics g)
	{
		super.paint(g);
		drawRuler(g);
	}
	
	public void setOffset(int offset)
	{
		this.offset=offset;
		if(isShowing()==true)drawRuler(getGraphics());
	}
	public int getOffset(){return offset;}
	
	public double getPixelsPerTenth(){return pixelsPerTenth;}
	
	public void setUnitMultiplier(double dUnitMultiplier)
	{
		this.dUnitMultiplier=dUnitMultiplier;
	}
	
	public int getLengthWithOffset()
	{
		int l=getLength();
		l+=offset;
		return l;
	}

	public double getMaxLength(){return maxlength;}

	public int getLength()
	{
		// Visible length in tenths; for a horizontal ruler the corner box is subtracted first.
		// Example: a width of 520 at 100 pixels per inch gives (500/100)*10 = 50, returned as 49.
		double l=0;
		if(type==HORIZONTAL)l=getSize().width-thickness;
		else l=getSize().height;
		double m=getMagnification();
		l/=m;
		l*=10;
		
		return (int)l-1;
	}
	
	public void setMargin(double inches)
	{int i=0;
		i=(int)(inches*10);
		i%=10;
		fOffset=0;
	}

	int iOffset=-1;
	int fOffset=0;
	
	public Image iBuffer=null;
	private boolean showAfterDraw=true;
	private Font font=null;
	
	// Ruler display function.  Called whenever the display needs to be updated
	public void drawRuler(Graphics target)
	{
		if(target==null)return;
		// 0 Create the back buffer if needed
		Dimension d = getSize();
		if(iBuffer==null)
		try
		{
				// The buffer is created at the current size and reused until componentResized
				// drops it; if creating it throws, nothing is drawn.
				iBuffer=createImage(d.width,d.height);
		}
		catch(Exception ex){return;}

		Graphics g=iBuffer.getGraphics();

		
		
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int fH=fm.getHeight()-(thickness)/4;	// Font Height

		int currPixel=0;
		int pos=(thickness)/2-1;

		int currValue = fOffset;	//Initial value of first tick

		g.setColor(niceYellow);
		g.fillRect(0, 0, d.width-1, d.height-1);
		
		g.setColor(edgeColor);

		// pixelOffset is the distance in pixels to the start of the scale; it is never negative
		int pixelOffset = (int)(((int)(5.0*dUnitMultiplier)-offset)*pixelsPerTenth/dUnitMultiplier);
		
		// Example with multiplier 1 and 10 pixels per tenth: offset 0 gives (5-0)*10 = 50 pixels
		// before the scale starts. Offset 8 gives -30, which is clamped to 0, and the first tick
		// value becomes (8-5)%10 = 3.
		if(pixelOffset<0) pixelOffset=0;
		if(offset>(int)(5.0*dUnitMultiplier)) currValue=(offset-(int)(5.0*dUnitMultiplier))%10;
		int n;
		int panelLength=-1;
		
		if(type==HORIZONTAL)
		{
			// Scale pixels begin after the corner box, which is thickness wide.
			int o=thickness+pixelOffset;

			g.fill3DRect(o, 0, d.width-o, thickness/4, true);
			g.fill3DRect(o, thickness*3/4, d.width-o, thickness/4, true);

			// small box before the scale, from the left up to pixelOffset
			g.fill3DRect(thickness, 0, pixelOffset, thickness, true);

			// the initial corner box
			g.fill3DRect(0, 0, thickness, thickness, true);	 // Ruler box

			g.drawLine(o, thickness*3/4-1, d.width, thickness*3/4-1);
				g.setColor(Color.black);

			g.drawLine(o, thickness/4-1, d.width, thickness/4-1);

			// calculate ruler length available
			panelLength=d.width-thickness;	// get complete width

			//UseClip here
			g.getClipBounds();
			// The clip keeps ticks and labels inside the band between the two edge strips.
			g.setClip(o, thickness/4-1, d.width-o, thickness*3/4-1-(thickness/4-1));
		}
		
		else
		{
			g.fill3DRect(0, pixelOffset, thickness/4, d.height-pixelOffset, true);		// line
			g.fill3DRect(thickness*3/4, pixelOffset, thickness/4, d.height-pixelOffset, true);	// line
			g.fill3DRect(0, 0, thickness, pixelOffset, true);					// Small Box

			g.drawLine(thickness*3/4-1, pixelOffset, thickness*3/4-1, d.height);		// line
				g.setColor(Color.black);
			g.drawLine(thickness/4-1, pixelOffset, thickness/4-1, d.height);		// line

			// calculate ruler length available

			panelLength=d.height;
		}

		g.setColor(Color.black);
		
		int l=getLength();

		n = (offset - (type==HORIZONTAL?0:1))/10;		// first number shown on the scale
		// A multiplier above 1 means several ticks per tenth, so more iterations are needed to
		// cover the same length.
		l=(int)(l*dUnitMultiplier); // We have to add more length if there are subdevisions

		if(type==HORIZONTAL)
		{
			int leftStart=0;
			
			if(dUnitMultiplier==1)
			{
				n = (offset+(int)(5.0*dUnitMultiplier))/10;
				if((offset+5)%10 == 0)n--;
			}
			else
			{
				n = (offset)/10;
				if(offset>2&&(offset%10==0||(offset-1)%10==0||(offset-2)%10==0))n--;
			}
			
			currValue %= 10;
			// currValue counts ticks from 0 to 9. At 0 a number is drawn instead of a tick, at
			// multiples of (int)(5*dUnitMultiplier) the tick is 3 pixels long, and otherwise it is
			// 2. Ticks are pixelsPerTenth/dUnitMultiplier apart, and the two extra iterations run
			// past the visible length.
			for(int i=0;i<l+2;i++)
			{
				currPixel = (thickness) + pixelOffset + (int)((float)(pixelsPerTenth*i)/dUnitMultiplier);
				if(currValue>0)
					if(currValue%(int)(5.0*dUnitMultiplier)==0)
						g.drawLine(currPixel, pos, currPixel, pos + 2);
					else
						g.drawLine(currPixel, pos, currPixel, pos + 1);
				else
				{
					int y=thickness / 4 + 1;
					String sV=String.valueOf(n++);
					int fW = fm.stringWidth(sV);
					g.drawString(sV, currPixel - fW / 2, y + fH - 3);
				}
				currValue++;
				if(currValue>9)currValue=0;
			}
		}
		else
		{
			int topStart=0;
			if(dUnitMultiplier==1)
			{
				n = (offset + 5)/10;
				if((offset+5)%10 == 0)n--;
			}
			else
			{
				n = (offset)/10;
				if(offset>2&&(offset%10==0||(offset-1)%10==0||(offset-2)%10==0))n--;
			}

			currValue %= 10;
			for(int i=0;i<l+2;i++)
			{
				currPixel = pixelOffset + (int)(pixelsPerTenth*i/dUnitMultiplier);
				
				if(currValue>0)
					if(currValue%(int)(5.0*dUnitMultiplier)==0)
						g.drawLine(pos, currPixel, pos + 2, currPixel);
					else
						g.drawLine(pos, currPixel, pos + 1, currPixel);
				else
				{
					int x=thickness / 4;
					String sV=String.valueOf(n++);

					// Each label image is built once per text and reused on later draws.
					Image iS=(Image)htVScale.get(sV); // Try to get cached image
					if(iS==null) // If none, store current as new one
					{
						iS=createRotatedLabel(font, fm,sV);
						htVScale.put(sV,iS);
					}

					g.drawImage(iS,x,currPixel-iS.getHeight(this)/2+1,this);
				}
				currValue++;
				if(currValue>9)currValue=0;
			}
		}

		// Compute the pixel position of the page edge

		if(type==HORIZONTAL)
		{
			double otherEdge=pi.width*10;
			// The page end in tenths, shifted by the same five-tenth start as the scale. Example:
			// width 8.5, offset 0 and 10 pixels per tenth give (85+5)*10 = 900; on a 600-pixel
			// ruler this is clamped to 599 and no edge area is drawn.
			double i=otherEdge+5-offset/dUnitMultiplier;
			edge=i*pixelsPerTenth;
			if(edge>=d.width)edge=d.width-1;
		}
		else
		{
			double otherEdge=pi.height*10;
			double i=otherEdge+5-offset/dUnitMultiplier;
			edge=i*pixelsPerTenth;
			if(edge>=d.height)edge=d.height-1;
		}
			
		g.setColor(edgeColor);
		
	if(type==HORIZONTAL)
		{
			if(edge<d.width-1)
			g.fill3DRect((int)edge+thickness, 0, d.width-(int)edge-thickness, thickness, true);		// line
		}
		else
		{
			if(edge<d.height-1)			
			g.fill3DRect(0, (int)edge, thickness, d.height-(int)edge, true);		// line
		}

		// When showAfterDraw is false, the buffer stays unshown for this one draw and the flag
		// goes back to true.
		if(showAfterDraw)target.drawImage(iBuffer, 0, 0, this);
		else showAfterDraw=true;
		g.dispose();
		return;
	}
	
	
	/**
	 * Copies the last drawn buffer without redrawing; it does nothing before the first draw or
	 * after a resize has dropped the buffer.
	 */
	public void showBuffer()
	{
		Graphics g=getGraphics();
		if(g==null)return;
		if(iBuffer!=null) g.drawImage(iBuffer, 0, 0, this);
		else return;
		
	}

	private double edge=-1;

	public Dimension getPreferredSize()
	{
		// -1 leaves the length along the scale unspecified, so only the thickness is given.
		if(type==HORIZONTAL)return new Dimension(-1,thickness);
		else return new Dimension(thickness,-1);
	}

	
	// Pixel position of the page edge computed by the last draw
	public double getEdge()
	{
		return edge;
	}

	public int getLeftMarginPixel()
	{
		if(type==HORIZONTAL)
		{
			double lm=pi.leftMargin*10;
			// Example: a 1-inch left margin gives 10+5 = 15 tenths; with offset 0 and 10 pixels
			// per tenth this returns 150. It returns -1 once the offset scrolls past the margin.
			int i=(int)(lm+5)-offset;
			if(i<0)return -1;
			return (int)(i*pixelsPerTenth);
		}
		else
		{
			double tm=pi.topMargin*10;
			int i=(int)(tm+5)-offset;
			if(i<0)return -1;
			return (int)(i*pixelsPerTenth);
		}
	}
	
	public int getRightMarginPixel()
	{
		if(type==HORIZONTAL)
		{
			double rm=(pi.width-pi.rightMargin)*10;
			// The margin line sits at the page length minus the right margin, in the same tenth
			// units; -1 means it lies past the visible width.
			int i=(int)(rm+5)-offset;
			i=(int)(i*pixelsPerTenth);
			if(i>getSize().width-1)return -1; // Completely to right of window
			return i;
		}
		else
		{
			double bm=(pi.height-pi.bottomMargin)*10;
			int i=(int)(bm+5)-offset;
			i=(int)(i*pixelsPerTenth);
			if(i>getSize().height-1)return -1; // Completely below the window
			return i;
		}
	}
	
	public void componentResized(ComponentEvent ev)
	{
		// Dropping the buffer here makes drawRuler create one that matches the new size.
		if(iBuffer!=null)
		{
			iBuffer.flush();
			iBuffer=null;
		}
	}
	public void componentMoved(ComponentEvent ev){}
	public void componentShown(ComponentEvent ev){}
	public void componentHidden(ComponentEvent ev){}

	Image createRotatedLabel(Font labelFont, FontMetrics fm, String sV)
	{
		// Draws the number in black on a background-coloured image the size of its text. The image
		// then goes through ESLImageLoader.RotateImageLeft and through
		// ESLStaticFuncs.makeColorTransparent with the background colour.
		int fW = fm.stringWidth(sV);
		int fH=fm.getHeight() - fm.getDescent()-4;

		Image i = createImage(fW,fH);
		Graphics g;
		g=i.getGraphics();
		g.setFont(labelFont);
		new Rectangle(0, 0, fW, fH);
		
		g.setColor(niceYellow);
		g.fillRect(0, 0, fW, fH);
				
		g.setColor(Color.black);
		g.drawString(sV, 0, fH);
		i= ESLImageLoader.RotateImageLeft(i, this);
		i = ESLStaticFuncs.makeColorTransparent(i, niceYellow);
		return i;
	}
}
