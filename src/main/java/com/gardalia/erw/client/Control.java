/*
 * Holds one report control's geometry (bounds in inches), colours, font, border and content
 * object, and paints it onto an AWT Graphics at a given translation, scale and resolution. paint
 * first applies print suppression, converts bounds to pixels, and draws a chart when ChartInfo is
 * set. It then draws the content object: plain text, raw image bytes, a hyperlink caption,
 * formatted text, an image, or a grid. Zones, and controls with no object, only get a background
 * fill and border. The static createChartImage renders a chart off-screen with one shared
 * ChartRender and saves it as a GIF file.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.client.chartrender.ChartRender;
import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ClassifiedObject;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.common.uiswing.ESLImageLoader;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.GifWriter;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class Control implements Serializable { 
	
	/**
	 * Candidate values for controlType; of these, paint tests only IMG_TILED, which tiles an image
	 * across the control's rectangle.
	 */
	public static final int PAGE_BORDER = 1;
	public static final int IMG_LOCATION = 2;
	public static final int IMG_TILED = 3;
	static final int SECTION = 4;
	
	/**
	 * Stays -1 until setType is called, so an image is not tiled unless the type is set to
	 * IMG_TILED.
	 */
	private int controlType = -1; // default
	/**
	 * Replaced on each paint of a FORMATTED_TEXT object with the links RichTextControl found, so
	 * getHyperLinks reflects the most recent paint.
	 */
	private Vector vHyperLinks = new Vector();
	
	/** user programmable control ID */
	private String sControlID = null;
	
	/** control z-order */
	private int iControlDepth = 0;

	/**
	 * Position and size in inches: paint and getSize multiply these by a dots-per-inch resolution.
	 */
	Bounds bounds = new Bounds();

	private Rectangle conRect = new Rectangle();
	/**
	 * Content drawn by paint, chosen by runtime type: String, byte[], or ClassifiedObject; when ci
	 * is set it must be a ClassifiedObject holding a Hashtable of chart data.
	 */
	Object obj = null;
	Color foreground = Color.black;
	Color background = null;
	/**
	 * Transient, so it is not serialized; the copy constructor shares the same Panel instead of
	 * creating one.
	 */
	transient Panel panel = new Panel();
	ESLFont font = null;
	int underline = 0;
	int alignment = 17;
	boolean wordWrap = false;
	boolean strikeout = false;
	int borderStyle = 0;
	Color borderColor = Color.black;
	boolean isZoneType = false;
    ChartInfo ci = null;
    
    // Used for calculating images for charts
    transient Panel pCreateImage = null;            
    
    long ptr = -1;

    private boolean bSuppressPrinting = false;

    private boolean bIsPageHeader = false;

    private boolean bIsPageFooter = false;

	public int xScale = 1;
	public int yScale = 1;
	public int xIndex = -1;
	public int yIndex = -1;
	
    /**
     * Public constructor for this class.
     */
	public Control(){
	}

	/**
	 * Colours, font and rectangles are rebuilt as new objects, while obj, panel, ci and
	 * pCreateImage are shared with the source control. A null source throws a RuntimeException.
	 */
	public Control(Control ctrl) {
		this();
		if (ctrl == null) {
			throw new RuntimeException(GlobalResources.ERW_NULL_CONTROL_PASSED);
		}
		// Copies the four numbers into this control's own Bounds, so later edits to either
		// control's bounds do not affect the other.
		setBounds(ctrl.bounds.x, ctrl.bounds.y, ctrl.bounds.width, ctrl.bounds.height);
		obj = ctrl.obj;
		foreground = ctrl.foreground == null ? null : new Color(ctrl.foreground.getRGB());
		background = ctrl.background == null ? null : new Color(ctrl.background.getRGB());
		panel = ctrl.panel;
		font = ctrl.font == null ? null : new ESLFont(ctrl.font.getName(), ctrl.font.getStyle(), ctrl.font.getSize());
		
		underline = ctrl.underline;
		alignment = ctrl.alignment;
		wordWrap = ctrl.wordWrap;
		strikeout = ctrl.strikeout;
		borderStyle = ctrl.borderStyle;
		borderColor = ctrl.borderColor == null ? null : new Color(ctrl.borderColor.getRGB());
		isZoneType = ctrl.isZoneType;
		ci = ctrl.ci;
		pCreateImage = ctrl.pCreateImage;
		ptr = ctrl.ptr;
		conRect = new Rectangle(ctrl.getConRect());
		
		xScale = ctrl.xScale;
		yScale = ctrl.yScale;
		xIndex = ctrl.xIndex;
		yIndex = ctrl.yIndex;
        bSuppressPrinting = ctrl.bSuppressPrinting;
        bIsPageHeader = ctrl.bIsPageHeader;
        bIsPageFooter = ctrl.bIsPageFooter;
        sControlID = ctrl.getID();
        iControlDepth = ctrl.getControlDepth();
        // vHyperLinks is not copied; the new control starts with an empty list until its first
        // formatted-text paint.
        controlType = ctrl.getType();
	}

    /**
     * Turns on/off the Page Header flag for this control.
     * @param bIsPageHeader - set to this state
     */
    public void setPageHeader(boolean bIsPageHeader) {
        this.bIsPageHeader = bIsPageHeader;
    }

    /**
     * @return Whether or not this control is a page header.
     */
    public boolean isPageHeader() {
        return (bIsPageHeader);
    }

    /**
     * @return Whether or not this control is a page footer.
     */
    public boolean isPageFooter() {
        return (bIsPageFooter);
    }

    /**
     * Turns on/off the PageFooter flag for this control.
     * 
     * @param bIsPageFooter
     *            - set to this state
     */
    public void setPageFooter(boolean bIsPageFooter) {
        this.bIsPageFooter = bIsPageFooter;
    }

	public boolean isPageHdrFtr() {
        return (bIsPageHeader || bIsPageFooter);
    }

    /**
     * Sets the Suppress Printing flag for this control. The control is not
     * painted while printing if set.
     * @param bSuppressPrinting - set to this state
     */
    public void setSuppressPrinting(boolean bSuppressPrinting) {
        this.bSuppressPrinting = bSuppressPrinting;
    }

	/**
	 * 
	 * @return Whether or not printing is suppressed for this control.
	 */
	public boolean isPrintingSuppressed() {
        if (bSuppressPrinting) {
            return (true);
        } else {
            return (false);
        }
    }

	public void setPtr(long ptr) {
		this.ptr = ptr;
	}

	public long getPtr() {
		return ptr;
	}

	public void setZone(boolean isZoneType) {
		this.isZoneType = isZoneType;
	}

	public boolean isZone() {
		return isZoneType;
	}

	/**
	 * Changes the existing Bounds object in place, whereas setBounds(Bounds) below swaps in the
	 * caller's object and then shares it.
	 */
	public void setBounds(double x, double y, double width, double height) {
		bounds.x = x;
		bounds.width = width;
		bounds.y = y;
		bounds.height = height;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setAttributes(ESLFont font, Color foreground, Color background, int underline, int alignment, boolean wordWrap, boolean strikeout) {
		this.font = font;
		this.foreground = foreground;
		this.background = background;
		this.underline = underline;
		this.alignment = alignment;
		this.wordWrap = wordWrap;
		this.strikeout = strikeout;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setFont(ESLFont font) {
		this.font = font;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public int getAlignment() {
		return (this.alignment);
	}

	public void setUnderline(int underline) {
		this.underline = underline;
	}

	public void setWordwrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean getWordwrap() {
		return (this.wordWrap);	
	}
	
	public void setStrikeout(boolean strikeout) {
		this.strikeout = strikeout;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public ESLFont getFont() {
		return font;
	}

	public void setBorderInfo(Color borderColor, int borderStyle) {
		this.borderColor = borderColor;
		this.borderStyle = borderStyle;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}

	/**
	 * Each field is multiplied and then truncated by the int cast, e.g. x=15 at scale 0.5 becomes
	 * 7.
	 */
	public void scaleRect(Rectangle r, float scale) {
		r.x = (int)(r.x * scale);
		r.y = (int)(r.y * scale);
		r.width = (int)(r.width * scale);
		r.height = (int)(r.height * scale);

	}

	/**
	 * Only the width and height of the pixel rectangle are used; the position is dropped.
	 */
	public Dimension getSize(double resolution) {
		Rectangle r = Globals.inchesToPixels(bounds.x, bounds.y, bounds.width, bounds.height, resolution);
		return new Dimension(r.width, r.height);
	}

	/**
	 * One engine shared by every createChartImage call; each call reconfigures it with
	 * importChartInfo, attachTo and setChartData before drawing.
	 */
	static ChartRender gfx = new ChartRender(null);

	/**
	 * When cmp is null, a new OffscreenWnd is created as the image source and returned, and the
	 * caller must dispose of it. When cmp is given, the method returns null even on success. On a
	 * rendering error it shows a message box, sets ci.errorChart, and returns null without writing
	 * a file.
	 */
	public static OffscreenWnd createChartImage(Dimension d, ChartInfo ci, Hashtable tb, String gifName, Component cmp) {
		Rectangle r = new Rectangle(0, 0, d.width, d.height);
        Image img = null;
        OffscreenWnd fr = null;
        Frame frame = null;
       
		// init ChartRender Engine
		gfx.importChartInfo(ci);

		if (cmp == null) {
			fr = new OffscreenWnd(GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
			img = fr.createImage(d.width, d.height);
   			gfx.attachTo(fr);
   			frame = fr;
		} else {
    	    img = cmp.createImage(d.width, d.height);
    	    frame = ESLStaticFuncs.getFrameHandle(cmp);
    	    gfx.attachTo(cmp);
		}

		try {
			gfx.setChartData(tb);
			Graphics g = img.getGraphics();

			// Chart types 1 to 10 select a drawing routine; the boolean argument picks the variant
			// listed under 3D. Any other type draws nothing, yet the blank image is still saved.
			switch (ci.getChartType()) {
				/* 2D */
				case 1 :
					gfx.paintChart(g, r);
					break;

				case 2 :
					gfx.drawLineChart(g, r, false);
					break;

				case 3 :
					gfx.drawPieChart(g, r, false);
					break;

				/* 3D */
				case 4 :
					gfx.drawAreaChart(g, r);
					break;

				case 5 :   
					gfx.drawHorzComparisonHistogram(g, r);    
					break;

				case 6 :      
					gfx.drawHorzStackedHistogram(g, r);       
					break;

				case 7 :           
					gfx.drawLineChart(g, r, true);      
					break;

				case 8 :        
					gfx.drawPieChart(g, r, true);      
					break;

				case 9 :  
					gfx.drawHorzComparisonHistogram(g, r, true);    
					break;

				case 10 :   
					gfx.drawHorzStackedHistogram(g, r, true);
					break;
			}
		} catch (Exception ex) {
			// A message box appears before the window is disposed, so frame is still valid as its
			// owner.
			new ESLMsgBox(frame, "Graph/Chart Exception", ex.toString().concat("Due to this error, this chart will NOT be displayed on the page. Ensure that your chart description is correct."), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
			ci.errorChart = true;
			if (fr != null) {
				fr.dispose();
			}
			return null;
		}

		// Only reached after drawing succeeded; the image is written to gifName and then flushed
		// to free its pixel data.
		GifWriter gw = new GifWriter(img, d.width, d.height);
		gw.saveToFile(gifName);
		img.flush();

		return fr;
	}

	/**
	 * Responsible for rendering this control using the specified graphics object
	 * @param g the graphics context to use
	 * @param pTrans the translation offset to apply
	 * @param leftMargin the left margin to use
	 * @param scale the scaling factor to be applied
	 * @param fontScale the font scaling factor to be applied
	 * @param resolution the print resolution to use
	 */	 
	public void paint(Graphics g, Point pTrans, double leftMargin, float scale, float fontScale, double resolution) {

        // Suppression applies only while printing; on-screen painting ignores bSuppressPrinting.
        if (Globals.isPrinting()) {
            if (bSuppressPrinting) { return; } 
        }
    
		Rectangle r = Globals.inchesToPixels(bounds.x, bounds.y, bounds.width, bounds.height, resolution);

		/* calculate Y */
		r.y = (int)(bounds.y * resolution);

		/* calculate offsets */
		r.x -= (pTrans.x - 5) * resolution / 10;
		// pTrans is taken as tenths of an inch less a half inch, e.g. pTrans.x=25 at resolution
		// 100 shifts left by (25-5)*100/10 = 200 pixels.
		r.y -= (pTrans.y - 5) * resolution / 10;
		scaleRect(r, scale);
		
		/* widen zones that start left of the origin */
		if (isZone() && r.x < 0) {
			// Adds the part left of the origin back onto the width, e.g. x=-20, width=100 gives
			// 100+120 = 220.
			r.width = r.width + (r.width - r.x);
		}

		if (ci != null) { /* Draw chart */			
			OffscreenWnd fr = null;
			java.awt.Component cmp = ci.getComponent();
			// This cast sits outside the try, so a chart control whose obj is not a
			// ClassifiedObject wrapping a Hashtable fails here instead of in the error handler.
			Hashtable tb = (Hashtable)((ClassifiedObject)obj).getContents();
			
			// With no host component, a temporary off-screen window stands in and is disposed
			// after drawing or on failure.
			if (cmp == null) {
				cmp = new OffscreenWnd(GlobalResources.ERW_GENERATING_OFFSCREEN_IMAGE);
			}
						
  			// Uses a fresh renderer per paint, unlike createChartImage, so painting does not
  			// disturb the shared static engine.
  			ChartRender gfx = new ChartRender(cmp);
  			gfx.importChartInfo(ci);
  			gfx.attachTo(cmp);
			
			try {
				gfx.setChartData(tb);

				switch (ci.getChartType()) {
					/* 2D */
					case 1 :
		    	   		gfx.paintChart(g, r);
						break;

					case 2 :
						gfx.drawLineChart(g, r, false);
						break;

					case 3 :
						gfx.drawPieChart(g, r, false);
						break;

                    /* 3D */
		           	case 4 :
						gfx.drawAreaChart(g, r);
						break;
							
					case 5 :
						gfx.drawHorzComparisonHistogram(g, r);
						break;

					case 6 :
						gfx.drawHorzStackedHistogram(g, r);
						break;

					case 7 :
						gfx.drawLineChart(g, r, true);
						break;

					case 8 :
						gfx.drawPieChart(g, r, true);
						break;

					case 9 :
						gfx.drawHorzComparisonHistogram(g, r, true);
						break;

					case 10 :
						gfx.drawHorzStackedHistogram(g, r, true);
						break;
				}
				
				if (cmp instanceof OffscreenWnd) {
					((OffscreenWnd) cmp).dispose();
				}
			} catch (Exception ex) {

								
				// The message box is shown only if ChartInfo's own component is on screen; a
				// temporary OffscreenWnd never counts, so errors are only logged then.
				java.awt.Component c = ci.getComponent();
				// Display an exception message if an error was encountered while rendering a chart.
				if (c != null && c.isShowing()) {					
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(c), GlobalResources.ERW_GRAPH_CHART_EX, ex.toString().concat(String.valueOf(GlobalResources.ERW_CHECK_YOUR_CHART_DESCRIPTION)), ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
				
				} else {
					// not associated with a component, just log it...
					ex.printStackTrace();
					Globals.traceError(ex);
				}

				if (cmp instanceof OffscreenWnd) {
					((OffscreenWnd) cmp).dispose();
				}
				
				// Marks the chart as failed and skips the content drawing below for this paint.
				ci.errorChart = true;
				return;
			}
		}

		// Zones and empty controls fall to the final else, which draws only the background and
		// border.
		if (obj != null && !isZone()) {
			if (obj instanceof String) {
				// Text needs a font; without one the control draws nothing at all, not even its
				// border.
				if (font == null) {
					return;
				}
				int size = ESLStaticFuncs.getScaledSize(font.getSize(), fontScale);
				ESLFont fScaled = new ESLFont(font.getName(), font.getStyle(), size);
				ESLStaticFuncs.showMessage(g, r, foreground, background, fScaled.getFont(), (String) obj, alignment, underline, strikeout, wordWrap, false);
				if (borderStyle != 0) {
					g.setColor(borderColor);
					ESLStaticFuncs.DDARect(g, r, borderStyle);
				}
							
			} else if (new byte[0].getClass() == obj.getClass()) {
				// Byte arrays are decoded by the toolkit, and the MediaTracker wait makes sure the
				// image is fully loaded before drawImage, so it is not drawn half-finished.
				Image img = Globals.getDefaultToolkit().createImage((byte[])obj);
				MediaTracker mt = new MediaTracker(Globals.getComponent());
				mt.addImage(img, 0);
				try {
					mt.waitForID(0);
				} catch (Exception ex) {
					Globals.traceError(ex);
				}

				g.drawImage(img, r.x, r.y, r.width, r.height, Globals.getComponent());
							  	
			} else if (obj instanceof ClassifiedObject) {
				ClassifiedObject co = (ClassifiedObject)obj;
				// A hyperlink is drawn exactly like plain text, but using its caption.
				if (co.getType() == ClassifiedObject.HYPERLINK) {
					HyperLink hlink = (HyperLink)co.getContents();
					if (font == null) {
						return;
					}
					int size = ESLStaticFuncs.getScaledSize(font.getSize(), fontScale);
					ESLFont fScaled = new ESLFont(font.getName(), font.getStyle(), size);
					ESLStaticFuncs.showMessage(g, r, foreground, background, fScaled.getFont(), hlink.getCaption(), alignment, underline, strikeout, wordWrap, false);
					if (borderStyle != 0) {
						g.setColor(borderColor);
						ESLStaticFuncs.DDARect(g, r, borderStyle);
					}
				} else if (co.getType() == ClassifiedObject.FORMATTED_TEXT){
					Object contents = co.getContents();

					RichTextControl fc = new RichTextControl(contents.toString());
					fc.renderControl(g, r, background, fontScale, alignment);

					// Keeps the links found during this render so that getHyperLinks can return
					// them later.
					vHyperLinks = fc.getHyperLinks();

					if (borderStyle != 0) {
						g.setColor(borderColor);
						ESLStaticFuncs.DDARect(g, r, borderStyle);
					}
				} else if (co.getType() == ClassifiedObject.IMAGE) {
					ImageControl contents = (ImageControl)co.getContents();
					Image img = null;

					// A null ImageControl draws the missing.gif placeholder at natural size and
					// returns, skipping the tiled and scaled handling.
					if (contents == null) {
						img = ImageBank.getImage("com.gardalia.erw.client.imgfiles", "missing.gif");
						g.drawImage(img, r.x, r.y, Globals.getComponent());
						return;
					}

					switch (contents.getType()) {
						case ImageControl.IMAGE_URL :
							img = getImage((String)contents.getData());
							break;
						
						case ImageControl.IMAGE_GIF :			
						case ImageControl.IMAGE_JPEG :
							img = Globals.getDefaultToolkit().createImage((byte[])contents.getData());
							break;
						
						case ImageControl.IMAGE_JAVA :
							try {
								int pixels[] = (int[])contents.getData();					
                                // The int array carries width at index 0 and height at index 1,
                                // with ARGB pixels starting at offset 2 and a scan line of width
                                // pixels.
                                img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(pixels[0] , pixels[1] , pixels, 2, pixels[0]));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							break;

						default :
							break;					
					}

					// A failed URL load, an unknown image type or a pixel-array error all leave
					// img null, and the placeholder is then used.
					if (img == null) {
						img = ImageBank.getImage("com.gardalia.erw.client.imgfiles", "missing.gif");
					}
					MediaTracker mt = new MediaTracker(Globals.getComponent());
					mt.addImage(img, 0);
					try {
						mt.waitForID(0);
					} catch (Exception ex) {
						Globals.traceError(ex);
					}

					int imgwidth = img.getWidth(Globals.getComponent());
					int imgheight = img.getHeight(Globals.getComponent());
					
					// Tiles row by row: r.x advances by the image width until past the right edge,
					// then resets, and r.y advances by the height. The >0 guards stop the loop
					// when the image size is unknown (-1) or zero.
					if (controlType == IMG_TILED) {
						int startx = r.x;
						int endx = r.x + r.width;
						int endy = r.y + r.height;

						int width = img.getWidth(Globals.getComponent());
						int height = img.getHeight(Globals.getComponent());

						for (; r.y < endy && height > 0; r.y += height) {
							for (int countx = 0; r.x < endx && width > 0; r.x += width) {
								g.drawImage(img, r.x, r.y, Globals.getComponent());
							}
							r.x = startx;
						}
					} else {
						if (contents.isScaled()) {
							// Fits by the box's shorter side and keeps the image's aspect ratio.
							// For example, box 100x300 and image 40x20 gives w=100,
							// h=100*20/40=50; box 200x100 and image 50x25 gives h=100,
							// w=100*50/25=200.
							int h = r.width < r.height ? r.width * imgheight / imgwidth : r.height;
							int w = r.width < r.height ? r.width : r.height * imgwidth / imgheight;
	
							Component cmp = null;
							cmp = Globals.getComponent();						
							g.drawImage(img, r.x, r.y, w, h, cmp);
						} else if (contents.isClipped()) {
								Shape orgClip = g.getClip();
								// Limits drawing to r, or to r within any existing clip, so an
								// unscaled image cannot spill outside the control.
								g.setClip(orgClip == null ? r : orgClip.getBounds().intersection(r));
								
								Component cmp = null;
								cmp = Globals.getComponent();
																						
								g.drawImage(img, r.x, r.y, imgwidth, imgheight, cmp);
								// Restores the caller's clip, so later controls drawn on the same
								// Graphics are not clipped to this one.
								g.setClip(orgClip);
						} else {
								Component cmp = null;
								cmp = Globals.getComponent();
																					
								g.drawImage(img, r.x, r.y, imgwidth, imgheight, cmp);
	
						}
					}
				} else if (co.getType() == ClassifiedObject.AGRID) {
					AsyncGrid ag = (AsyncGrid)co.getContents();
					int oneInch = (int)resolution;
					int halfInch = oneInch / 2;
					// When printing, the grid's vertical origin is zero instead of a half inch,
					// e.g. resolution 100 gives halfInch 50 on screen and 0 in print.
					int prnSubtract = Globals.isPrinting() ? halfInch : 0;
					double dXTrans = pTrans.x / 10.0;
					// The grid receives the raw inch bounds and its own origin, built from
					// leftMargin minus pTrans.x in inches, instead of the rectangle r computed
					// above.
					ag.drawZoneSegments(g, bounds.y, bounds.height, bounds.x, new Point(halfInch + Globals.inchesToPixels(leftMargin - dXTrans, resolution), halfInch - prnSubtract), scale, resolution);
				}
			}
		} else {
			// Fills only a rectangle of positive size; a null background leaves the area
			// transparent.
			if (background != null && r.width > 0 && r.height > 0) {
				g.setColor(background);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			if (borderStyle != 0) {
				g.setColor(borderColor);
				if (r.width > 0 && r.height > 0) {
					ESLStaticFuncs.DDARect(g, r, borderStyle);
				} else {
					// A zero-width or zero-height control draws its border as a line between
					// opposite corners, e.g. a rule with height 0.
					ESLStaticFuncs.DDALine(g, r.x, r.y, r.x + r.width, r.y + r.height, borderStyle);
				}
			}
		}
	}

	Vector getHyperLinks() {
		return vHyperLinks;
	}

	public void setChartInfo(ChartInfo ci) {
		this.ci = ci;
	}

	public ChartInfo getChartInfo() {
		return ci;
	}

    /**
     * Returns "null" when obj is null, because String.valueOf handles null.
     */
    public String toString() {
        return("".concat(String.valueOf(obj)));
    }

	public void setConRect(Rectangle rect) {
		conRect = rect;
	}

	public Rectangle getConRect() {
		return conRect;
	}

	/**
	 * URL strings are fetched through the toolkit and waited for; other strings go to
	 * ESLImageLoader. Any exception is swallowed, so the method may return null, and paint then
	 * substitutes missing.gif.
	 */
	private Image getImage(String url) {
		Image img = null;

		try {
			if (ESLStaticFuncs.isURL(url)) {
				URL u = new URL(url);
				img = Globals.getDefaultToolkit().getImage(u);

				MediaTracker mt = new MediaTracker(Globals.getComponent());
				mt.addImage(img, 0);
				mt.waitForID(0);
			} else {
				img = ESLImageLoader.getImage(url, Globals.getComponent(), this.getClass());
			}
		} catch (Exception e) {
		}

		return img;
	}

	int getType() {
		return controlType;
	} 

	public void setType(int iType) {
		this.controlType = iType;
	}

	/**
	 * Stores the toString form of any object, so numeric IDs become strings; null clears the ID.
	 */
	public void setID(Object sControlID) {

		if (sControlID != null) {
			this.sControlID = sControlID.toString();
		} else {
			this.sControlID = null;
		}
	}

	String getID() {
		return sControlID;
	}

	public void setControlDepth(int iControlDepth) {
		this.iControlDepth = iControlDepth;
	}

	int getControlDepth() {
		return iControlDepth;
	}
}
