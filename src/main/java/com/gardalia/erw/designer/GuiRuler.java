/*
 * Draws a horizontal ruler above a FreeForm design surface and lets the user drag two markers on
 * it to move or resize that surface's active label. A scroll bar attached through setScrollBar
 * sets offsetInch, the unit shown at the left edge, and keeps ff.formOffset in step. paint draws
 * ticks, margins, page breaks and markers into an off-screen image, which componentResized
 * discards. Mouse handling runs in order: mouseMoved picks mouseAction from the pointer position,
 * mousePressed records the start, mouseDragged clamps and redraws an XOR guide, and mouseReleased
 * erases it and applies the change.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class GuiRuler extends JPanel implements MouseListener, MouseMotionListener, AdjustmentListener, ComponentListener
{
	Dimension screenSize = null;
	Font fRuler = null;
	FontMetrics fmRuler = null;
	/**
	 * One of the action constants below; set by mouseMoved and read by the press, drag and release
	 * handlers, which act only when it is not NONE.
	 */
	int mouseAction = NONE;
	int visibleInches = -1;
	/**
	 * Ruler position at the left edge in units, set to the scroll value divided by 10, so a value
	 * of 23 gives 2.3.
	 */
	double offsetInch = 0.0;
	double leftMargin = 0.0;
	double rightMargin = 0.0;
	/**
	 * Upper end of the ruler in units; ticks stop there, and it limits right-side dragging and the
	 * scroll range.
	 */
	double maxInches = 20;
	/**
	 * Pixel x positions of the two markers within the ruler: x is the left edge and y the right
	 * edge, not a vertical coordinate; null hides the markers and disables hit testing.
	 */
	Point pos = null; 
	Color niceYellow = new Color(255,255,224);
	Color marginColor = new Color(168,168,168);
	JScrollBar sb = null;
	FreeForm ff = null;
	Cursor cHorResize = new Cursor(Cursor.E_RESIZE_CURSOR);
	Cursor cMove = new Cursor(Cursor.MOVE_CURSOR);
	Cursor cDefault = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * firstPoint is where the drag began and lastPoint where the XOR guide is drawn now, so
	 * lastPoint-firstPoint is the drag distance applied on release.
	 */
	int firstPoint = 0, lastPoint = 0;
	/**
	 * Distance from the left marker to the grab point in a MOVE, so the blue guide keeps the
	 * grabbed spot under the pointer.
	 */
	int startOffset = 0;
	boolean isMousePressed = false;
	// Mouse actions
	public static final int NONE = 0;
	public static final int RESIZE_LEFT = 1;
	public static final int RESIZE_RIGHT = 2;
	public static final int RESIZE_LEFTMARGIN = 3;
	public static final int RESIZE_RIGHTMARGIN= 4;
	public static final int MOVE = 5;

	/**
	 * ff and the scroll bar are attached later through setFreeForm and setScrollBar; paint
	 * dereferences ff, so it must be set first.
	 */
	public GuiRuler()
	{


		fRuler = Globals.createFont(this,"Dialog",Font.PLAIN,10);
		Toolkit t = Globals.getDefaultToolkit();
		screenSize = t.getScreenSize();
		fmRuler = FontGenerator.getFontMetrics(fRuler);
		addMouseListener(this);
		addMouseMotionListener(this);		
		addComponentListener(this);
	}
	/**
	 * Initialize the horizontal offset to zero position
	 */
	void initHorizontalOffset()
	{
		offsetInch = 0;
		if ( ff != null )
			ff.formOffset.x = 0;
		// setValue may fire adjustmentValueChanged, which returns at once because offsetInch is
		// already 0.
		sb.setValue(0);
		if ( isShowing() )
			repaint();
	}
	private void showPageBreaks(Graphics g)
	{
		int  viewableWidth = Globals.inchesToPixels(ff.erwD.pageWidth * ff.erwD.getUnitMultiplier() - ff.erwD.pageMargins.x * ff.erwD.getUnitMultiplier() - ff.erwD.pageMargins.y * ff.erwD.getUnitMultiplier(),ERWDesigner.ppi / ff.erwD.getUnitMultiplier()); 
		int xOffset = Globals.inchesToPixels(offsetInch, (ERWDesigner.ppi / ff.erwD.getUnitMultiplier()));
		// width of viewable rectangle
		int w = getSize().width,h = getSize().height;

		g.setColor(Color.gray);
		// The first break falls where the scrolled-off part of the current page ends: with
		// viewableWidth 600 and xOffset 250 the bars sit at 350, 950 and so on up to the ruler
		// width.
		for ( int i = (viewableWidth - (xOffset % viewableWidth)); i < w; i+=viewableWidth)
		{

			g.fill3DRect(i - 1,0,3,h + 1,true);
		}		
	}

	/**
	 * Image paint draws into before copying to the screen; created at the current size on the
	 * first paint and dropped on resize.
	 */
	Image iBuffer = null;


	/**
	 * Paint the ruler
	 */
	public void paint(Graphics g)
	{
		if ( g == null )
			return;
		super.paint(g);
		

		Dimension d = getSize();
		if (iBuffer == null)
		{
			try
			{
				iBuffer = createImage(d.width,d.height);
			}
			catch (Exception ex)
			{
				return;
			}
		}
		// get the graphics instance for our buffer
		Graphics bufferGraphics = iBuffer.getGraphics();
		int i = 0;
		// pixel positions
		int h = fmRuler.getHeight();
		int ds = fmRuler.getDescent();
		// convert left and right margins
		// fix up the left margins
		int lm = leftMargin>offsetInch? (int)((leftMargin-offsetInch)*(ERWDesigner.ppi/ff.erwD.getUnitMultiplier())) : 0;
		double lastValue = offsetInch + (d.width/(ERWDesigner.ppi/ff.erwD.getUnitMultiplier()));
		// "actual" right margin
		double actualRM = (maxInches-rightMargin);
		// right margin pixels
		int rm = actualRM < lastValue ? (int)(d.width-((lastValue-actualRM)*(ERWDesigner.ppi/ff.erwD.getUnitMultiplier()))) : d.width-1;
		// clear 
		bufferGraphics.setColor(getBackground());
		// top and bottom rectangles
		bufferGraphics.fill3DRect(0,0,d.width,5,true);
		bufferGraphics.fill3DRect(0,d.height-5,d.width,5,true);
		// show the "margins"
		bufferGraphics.setColor(marginColor);
		bufferGraphics.fill3DRect(0,5,lm,d.height-10,true);
		bufferGraphics.fill3DRect(rm,5,d.width-rm,d.height-10,true);
		bufferGraphics.setColor(Color.white);
		bufferGraphics.fillRect(lm,5,rm-lm+1,d.height-10);
		bufferGraphics.setColor(Color.gray);
		bufferGraphics.draw3DRect(0,5,d.width,d.height-11,false);
		// the divisor of our pixels
		double div = (ERWDesigner.ppi/ff.erwD.getUnitMultiplier())/10.0;
		// major and minor inches
		int maj = (int)offsetInch,min = ((int)(offsetInch*10) % 10);
		// div is pixels per tenth of a unit; maj and min split offsetInch into units and tenths,
		// so offset 2.3 gives 2 and 3. Each pass advances one tenth, and x is recomputed as c*div
		// so rounding does not accumulate.
		double xPos = 0;
		// count of tic marks
		int c = 0;
		// set the font
		bufferGraphics.setFont(fRuler);
		// loop through tic marks
		do
		{
		 	// Whole units get a centred number, half units a longer gray tick, other tenths a
		 	// 2-pixel mark at mid-height.
		 	if ( min == 0 )
		 	{

				int w = fmRuler.stringWidth(String.valueOf(maj));
				bufferGraphics.setColor(Color.black);

				bufferGraphics.drawString(String.valueOf(maj),i - ((w/2)),((d.height+(h-ds))/2) -1);
			}
			else
			{
				bufferGraphics.setColor(Color.gray);
		 		if ( min != 5)
					bufferGraphics.drawLine(i,(d.height/2),i,(d.height/2)+1);
				else
		 			bufferGraphics.drawLine(i,5+(3*(d.height-10)/6),i,5+(4*(d.height-10)/6));
			}
			// count tic marks
			c++;
			// increment minor
			if ( ++min > 9 )
			{
				// zero minor; major++
				min = 0;maj++;
			}
			// pixel position
			xPos = c*div;
			i = (int)xPos;
		}
		while (((maj+(min/10))<=maxInches)&&(i<=d.width));
		bufferGraphics.setColor(Color.black);
		bufferGraphics.drawLine(0,d.height-1,d.width,d.height-1);
		// Page breaks and then markers are drawn over the ticks, so the markers stay visible above
		// the break bars.
		showPageBreaks(bufferGraphics);
		drawRulerMarkers(bufferGraphics);
		bufferGraphics.dispose();
		// draw our final image
		g.drawImage(iBuffer,0,0,this);
		visibleInches = (int)((double)d.width/ERWDesigner.ppi);
	}
	public void setFreeForm(FreeForm ff)
	{
		this.ff = ff;
	}
	protected int getLeftMargin()
	{
		return (int)(leftMargin * ERWDesigner.ppi);
	}
	protected int getRightMargin()
	{
		return (int)(rightMargin * ERWDesigner.ppi);
	}
	public void setScrollBar(JScrollBar sb,int maxInches)
	{
		if (sb == null) return;
		this.maxInches = maxInches;
		this.sb = sb;
		sb.setValues((int)offsetInch*10,1,0,(maxInches*10)+1);
		sb.addAdjustmentListener(this);
	}
	// used by adjustmentValueChanged
	boolean isTrackDown = false;
	boolean isAdjusting = false;
	int lastDrag = -1;
	/** 
	 * This is the action for the horizontal scroll bar! Here we adjust the 
	 * the offsetInch field for scrolling.
	 * @see AdjustmentListener
	 */
	public void adjustmentValueChanged(AdjustmentEvent ev)
	{
		// ignore it if we are already adjusting
		if ( isAdjusting ) return;
		// get the scrollbar's "value"
		int v=ev.getValue();
		// determine the delta
		int delta = ((int)((offsetInch/ff.erwD.getUnitMultiplier())*10))-v;
		// ignore if no change
		if ( delta == 0 ) return;
		// mutex on
		isAdjusting = true;
		if (pos != null)
		{
			pos.x += (delta*ERWDesigner.ppi/10.0);
			pos.y += (delta*ERWDesigner.ppi/10.0);
		}
		// set offset
		offsetInch = (v/10.0);
		if ( ff != null )
		{
			ff.formOffset.x = (int)(v *(ERWDesigner.ppti/ff.erwD.getUnitMultiplier()));
			// adjust dot pattern!
			if ( ff.iDots != null )
			{
				ff.iDots.flush();ff.iDots=null;
			}
			ff.repaint();
		}
		// repaint
		repaint();
		// mutex off
		isAdjusting = false;
	}
	/**
	 * Draw the the ruler markers into the image which is passed in
	 * @param	g	the Graphics instance to draw into
	 */
	
	public void drawRulerMarkers(Graphics g)
	{

		// XOR-fills the span between the markers, inverting the ticks under it, then draws each
		// marker as a five-point shape 8 pixels wide with its tip at h-5, with white top and left
		// lines for a raised look.
		if (pos == null)
			return;
		// ruler height
		int h = getSize().height;
		// x positions of the right and left limit
		int[] a = {pos.x,pos.y};



		// set the XOR mode
		g.setXORMode(Color.white);
		// black it in
		g.setColor(Color.black);
		// fill the rectangle
		g.fillRect(pos.x,5,pos.y-pos.x,h-10);
		// paint mode (not xor)
		g.setPaintMode();

		// loop through the x positions
		for ( int i = 0;i < 2;i++ )
		{
			// polygon for the slider guy
			int x[] = {a[i]-4,a[i]-4,a[i],a[i]+4,a[i]+4},y[] = {5,h-10,h-5,h-10,5};
			// background color
			g.setColor(getBackground());
			// fill the slider
			g.fillPolygon(x,y,5);
			// outline it with black
			g.setColor(Color.black);
			g.drawPolygon(x,y,5);
			// draw the upper white line
			g.setColor(Color.white);
			g.drawLine(a[i]-3,6,a[i]+3,6);
			// draw the left white line
			g.drawLine(a[i]-3,6,a[i]-3,h-11);
		}
	}
	public Dimension getPreferredSize()
	{
		return new Dimension(-1,fmRuler.getHeight()+10);
	}
	/**
	 * Uses XOR mode, so a second call at the same lastPoint erases the guide; callers pair calls
	 * around each change of lastPoint. Resize modes (values below MOVE) show a vertical line, MOVE
	 * shows a blue box as wide as the marker span.
	 */
	public void drawDragGuide()
	{
		Graphics g = getGraphics();
		g.setXORMode(Color.white);
		if (mouseAction<MOVE)
		{
			g.setColor(Color.black);
			g.drawLine(lastPoint,0,lastPoint,getSize().height);
		}
		else
		{
			g.setColor(Color.blue);
			g.fillRect(lastPoint-startOffset,5,pos.y-pos.x,getSize().height-10);
		}
		g.setPaintMode();
		g.dispose();
	}
	public void mousePressed(MouseEvent ev)
	{
		int x = ev.getX();
		int y = ev.getY();
		// A second press before release is ignored, so firstPoint is not overwritten mid-drag.
		if ( isMousePressed ) return;
		isMousePressed = true;
		if ( mouseAction == RESIZE_LEFTMARGIN )
		{
			int lmPixels = (int)((leftMargin-offsetInch)*ERWDesigner.ppi);
			firstPoint = lmPixels;
			lastPoint = lmPixels;
			drawDragGuide();
		}
		if (mouseAction == RESIZE_RIGHTMARGIN)
		{
			int rmPixels = (int)((rightMargin-offsetInch)*ERWDesigner.ppi);
			firstPoint = rmPixels;
			lastPoint = rmPixels;
			drawDragGuide();
		}
		if (mouseAction == RESIZE_LEFT)
		{
			firstPoint = pos.x;
			lastPoint = pos.x;
			drawDragGuide();
		}
		if (mouseAction == RESIZE_RIGHT )
		{
			firstPoint = pos.y;
			lastPoint = pos.y;
			drawDragGuide();
		}
		if (mouseAction == MOVE )
		{
			firstPoint = x;
			lastPoint = x;
			startOffset = x-pos.x;
			drawDragGuide();
		}
		// set position
		if ((ff != null) && (mouseAction != NONE))
		{
			// setRulerPosition gets the start position here, and in mouseDragged once before and
			// once after lastPoint changes, matching drawDragGuide's erase-and-redraw pair; MOVE
			// reports both edges shifted by the drag.
			if (mouseAction != MOVE)
			{
				ff.setRulerPosition(lastPoint);
			}
			else
			{
				// reset both
				ff.setRulerPosition(pos.x+lastPoint-firstPoint);
				ff.setRulerPosition(pos.y+lastPoint-firstPoint);
			}
		}

	}
	public void mouseDragged(MouseEvent ev)
	{
		int x = ev.getX();
		if (x==lastPoint)return;
		// draw drag guide
		if (mouseAction != NONE)
		{
			if (mouseAction==RESIZE_LEFTMARGIN)
			{
				if (x < (-offsetInch*ERWDesigner.ppi))
					x = (int)(-offsetInch*ERWDesigner.ppi);
				// After clamping, the point may equal lastPoint; returning skips a redraw that
				// would change nothing.
				if ( x == lastPoint ) return;
			}
			else if (mouseAction == RESIZE_RIGHTMARGIN )
			{
				if (x > (int)((maxInches-offsetInch)*ERWDesigner.ppi))
					x = (int)((maxInches-offsetInch)*ERWDesigner.ppi);
				if ( x == lastPoint ) return;
			}
			else if (mouseAction == RESIZE_LEFT)
			{
				// The left marker stays at least 5 pixels left of the right one and not before
				// unit 0, which lies at -offsetInch*ppi.
				if (x > pos.y-5)
					x = pos.y-5;
				if (x < (-offsetInch*ERWDesigner.ppi))
					x = (int)(-offsetInch*ERWDesigner.ppi);
				if ( x == lastPoint ) return;
			}
			else if (mouseAction == RESIZE_RIGHT)
			{
				if (x < pos.x+5)
					x = pos.x+5;
				if (x > (int)((maxInches-offsetInch)*ERWDesigner.ppi))
					x = (int)((maxInches-offsetInch)*ERWDesigner.ppi);
				if ( x == lastPoint ) return;
			}
			else if (mouseAction == MOVE)
			{
				// Keeps the left edge at or after unit 0 and the right edge at or before
				// maxInches. E.g. offset 0, pos.x 50, firstPoint 100: a pointer at 30 would put
				// the left edge at -20, so x becomes 50 and the edge lands on 0.
				if (pos.x+(x-firstPoint) < (-offsetInch*ERWDesigner.ppi))
					x = firstPoint - (int)(offsetInch*ERWDesigner.ppi) - pos.x;
				if (pos.y+(x-firstPoint) > ((maxInches-offsetInch)*ERWDesigner.ppi))
					x = firstPoint + (int)((maxInches-offsetInch)*ERWDesigner.ppi) - pos.y;
				if ( x == lastPoint ) return;
			}
			drawDragGuide();
			if (ff != null)
			{
				GuiLabel activeLabel = ff.getActiveLabel();
				if ((mouseAction == RESIZE_LEFT) || (mouseAction == MOVE))
				{
					ff.tlcPoint.x = (activeLabel.getX()-ff.formOffset.x)+(lastPoint-firstPoint);
				}
				if ( mouseAction != MOVE )
				{
					ff.setRulerPosition(lastPoint);
					// Dragging the left marker left or the right marker right grows the width;
					// firstPoint 100 and lastPoint 80 in RESIZE_LEFT add 20.
					ff.lastSize.width = activeLabel.getWidth()+(mouseAction == RESIZE_LEFT ? firstPoint-lastPoint : lastPoint-firstPoint);
				}
				else
				{
					ff.setRulerPosition(pos.x+lastPoint-firstPoint);
					ff.setRulerPosition(pos.y+lastPoint-firstPoint);
				}
				ff.showChangingBounds();
			}
			lastPoint = x;
			drawDragGuide();
			if (ff != null)
			{
				if ( mouseAction != MOVE )
					ff.setRulerPosition(lastPoint);
				else
				{
					// reset both
					ff.setRulerPosition(pos.x+lastPoint-firstPoint);
					ff.setRulerPosition(pos.y+lastPoint-firstPoint);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent ev)
	{
		int x = ev.getX();
		if (!isMousePressed) return;
		isMousePressed = false;
		if (mouseAction != NONE)
		{
			GuiLabel activeLabel = ff.getActiveLabel();
			// Erases the guide left by the press or the last drag.
			drawDragGuide();
			if (ff != null)
			{
				if ( mouseAction != MOVE )
					ff.setRulerPosition(lastPoint);
				else
				{
					// reset both
					ff.setRulerPosition(pos.x+lastPoint-firstPoint);
					ff.setRulerPosition(pos.y+lastPoint-firstPoint);
				}
			}
			if (mouseAction==RESIZE_LEFT)
			{
				// Label x is in content pixels, so the scroll offset is added back to the marker's
				// new view position.
				activeLabel.setX(pos.x+(lastPoint-firstPoint)+(int)(offsetInch*ERWDesigner.ppi));
				activeLabel.increaseWidth(firstPoint-lastPoint);
				pos.x += (lastPoint-firstPoint);
			}
			else if (mouseAction==RESIZE_RIGHT)
			{
				pos.y += (lastPoint-firstPoint);
				activeLabel.increaseWidth(lastPoint-firstPoint);
			}
			else if (mouseAction==MOVE)
			{
				activeLabel.setX(pos.x+(lastPoint-firstPoint)+(int)(offsetInch*ERWDesigner.ppi));
				pos.x += (lastPoint-firstPoint);
				pos.y += (lastPoint-firstPoint);
			}
			ff.repaint();
			ff.showBoundsStatus(activeLabel);
			repaint();
		}
		isMousePressed = false;
	}
	public void mouseMoved(MouseEvent ev)
	{
		int x = ev.getX();
		int y = ev.getY();
		Dimension d = getSize();
		int lm = (int)((leftMargin-offsetInch)*ERWDesigner.ppi),rm = (int)((rightMargin-offsetInch)*ERWDesigner.ppi);


		// Hits count only between the 5-pixel borders: within 4 pixels of a marker resizes,
		// between the markers moves; the left marker is tested first, so it wins where both
		// overlap.
		if ((y > 5) && (y < (d.height-5)))
		{
			if (pos != null)
			{
				if ((x > (pos.x-4)) && (x <= (pos.x+4)))
				{
					setCursor(cHorResize);
					mouseAction = RESIZE_LEFT;
					return;
				}
				else if ((x >= (pos.y-4)) && (x < (pos.y+4)))
				{
					setCursor(cHorResize);
					mouseAction = RESIZE_RIGHT;
					return;
				}
			}
			if ((pos != null) && (x > (pos.x+4)) && (x < (pos.y-4)))
			{
				setCursor(cMove);
				mouseAction = MOVE;
				return;
			}
		}
		if (getCursor() != cDefault)
		{
				// set blank cursor
			setCursor(cDefault);
				// set mouse action to NONE
			mouseAction = NONE;
		}

	}
	public void mouseClicked(MouseEvent ev)
	{
	}
	public void mouseEntered(MouseEvent ev)
	{
		// nothin' to do!
	}
	public void mouseExited(MouseEvent ev)
	{
		// nothin' to do!
	}
	public void setPosX(int x)
	{
		pos.x = x;
		repaint();
	}
	public void setPosY(int y)
	{
		pos.y = y;
		repaint();
	}
	public void setPosXInches(int i)
	{
		pos.x = (int)(i*ERWDesigner.ppi);
		repaint();
	}
	public void setPosYInches(int i)
	{
		pos.y = (int)(i*ERWDesigner.ppi);
		repaint();
	}
	public void componentResized(ComponentEvent ev)
	{
		// The first resize event is skipped; later ones set the scroll bar's visible amount and
		// block increment to the whole units now visible, in tenths (a view 5.7 units wide gives
		// 50).
		if ( bFirstResize ){bFirstResize=false;return;}
		// get size
		Dimension d = getSize();
		// get number of visible inches
		int vis = (int)(d.width/(ERWDesigner.ppi));
		if (sb != null)
		{
			// set visible amount!
			sb.setVisibleAmount(10*(vis));
			// set block increment
			sb.setBlockIncrement(10*(vis));
		}
		if ( iBuffer != null )
		{
			iBuffer.flush();iBuffer=null;
		}
	}
	boolean bFirstResize = true;
	public void componentHidden(ComponentEvent ev){}
	public void componentMoved(ComponentEvent ev){}
	public void componentShown(ComponentEvent ev){}
}
