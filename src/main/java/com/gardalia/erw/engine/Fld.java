/*
 * Holds one report control: its layout and style properties, a type code that picks how it is
 * measured and drawn, and its current value NewVal next to the previous value OldVal. Before
 * drawing, getPreferedHeight measures the control for the target device through a preview, PDF or
 * printer variant. When wrapped text runs past the page bottom, the height methods store the
 * wrapped rows in vSplitStrings and clip the height, and printObject then prints a slice of those
 * rows on each page until none are left. Controls are linked through a dependency list
 * (vDependents) and a holder list (vHoldingFields), and updateDependents tells each dependent
 * which holder finished lowest on the page. Formula controls get their value from an IExpression
 * through registerData or logValueInExpr, then evaluate, with reset starting over. Values come
 * first from fetchData or evaluate, then the height is measured, then printObject draws, and
 * printingDone clears the values.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.AttrInfo;
import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.ImageControl;
import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.LoadAFMFont;
import com.gardalia.erw.common.PlainText;
import com.gardalia.erw.common.RichText;
import com.gardalia.erw.common.afmreader.AFMFont;
import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.expreval.IExpression;
import com.gardalia.erw.engine.expreval.IFormula;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class Fld implements IFormula
{
	/**
	 * Bounds set at run time, stored as a copy by setRuntimeBounds; when not null they replace the
	 * template bounds for measuring and drawing, and the height methods set their y to 0 while
	 * split rows are still pending.
	 */
	Bounds runtimeBounds;
	
	/**
	 * When false, or when word wrap is off, the height methods skip wrapping and return the
	 * template height unchanged.
	 */
	private boolean dynamic = false;

	/**
	 * Set false at the start of printObject and true by updateRTCCtrlReferences, so formatted-text
	 * references are resolved at most once per print call.
	 */
	private boolean bRTCResolved = false;

	/**
	 * Passed to the Printer only when non-empty; a Boolean false under the key Integer(2) makes
	 * printObject draw nothing, and after each draw printObject replaces the table with a new
	 * empty one.
	 */
	Properties extraProperties = new Properties();

	public void setDynamic(boolean b)
	{
		dynamic = b;
	}

	public boolean isDynamic()
	{
		return dynamic;
	}

	public void setRuntimParamDesc(String desc)
	{
		// A null description is ignored, so the description stored before stays in place.
		if(desc == null)
			return;

		sRuntimeParam = desc;
	}

	public String getRuntimParamDesc()
	{
		return sRuntimeParam;
	}

	public double getPreferedHeight(double templateResolution)
	{
		// Device code 2 goes to the PDF variant, which works at 72 units per inch; code 32 goes to
		// the printer variant; any other code goes to the preview variant, which measures at
		// templateResolution. Each variant returns inches, the unit of bounds.
		if(erw.getTargetOutputDevice()==2)
			return getPreferedHeightForPDF();
		else if(erw.getTargetOutputDevice()==32)
			return getPreferedHeightForPrinter(templateResolution);
		else
			return getPreferedHeightForPreview(templateResolution);

	}

	public double getPreferedHeightForPreview(double templateResolution)
	{
		// Reset to true on every measurement and set false only when the control is clipped at the
		// page bottom; allParentsProcessed on the dependents reads this flag.
		bSpaceLeftOnPage = true;

		// A positive iMaxDisplayableRows means the control is continuing from an earlier page, so
		// it is measured from y 0 inside the continued zone; otherwise the runtime bounds are used
		// when present.
		Bounds bTemp = iMaxDisplayableRows > 0?new Bounds(bounds.x,0,bounds.width,bounds.height):(runtimeBounds != null)?runtimeBounds:bounds;

		if(!Visible)
		{
			return 0;
		}


		if(FldType == LINE)
	 		{
	 			return  bounds.height;
	 		}

			Object data  = getData();

		// A missing value keeps the template height, so an empty control still reserves its
		// designed space.
		if(data == null || data instanceof NULL)
			return bounds.height;


		// The text is formatted before it is measured, so the measured width matches the string
		// printObject will draw.
		if( (!(data instanceof Image)) &&  !(data instanceof NULL) &&
				!(this.Format == null) && (this.Format.trim().length() > 0))
			data = ESLStaticFuncs.Format(data,Format);

		int borderOffset = getBorderOffset();
		
		// Formatted text is never split across pages; its font is scaled from 96 dpi to
		// templateResolution (factor 1.0 at 96 dpi, 1.5625 at 150 dpi), and the full height of the
		// text is measured inside the scaled rectangle. The vertical fix and Underline are added,
		// and the sum is divided back to inches.
		if(FldType == FORMATTED_TEXT)
			{
				com.gardalia.erw.common.RichTextControl fc =
						new com.gardalia.erw.common.RichTextControl((String)data);				
				com.gardalia.erw.common.RichTextControl.scaleFont(fc.getLinkList(),(float)(templateResolution/96.0));								

				double h = (fc.getFullHeight(new Rectangle((int)(bounds.x*templateResolution),
																										(int)(bounds.y*templateResolution),																								
																										(int)(bounds.width*templateResolution),
																									(int)(bounds.height*templateResolution)))
																										+fc.getVerticalFix()+this.Underline)/templateResolution;

				// Puts the font sizes in the link list back after measuring, undoing the scaleFont
				// call above.
				com.gardalia.erw.common.RichTextControl.unscaleFont(fc.getLinkList());										
				
				updateDependents();
				return h;


			}

				Vector splitStrings = new Vector();
				
				// The font size is scaled from 96 dpi to the template resolution, so line heights
				// and wrap points match the output; for example, a 12 point font at 192 dpi is
				// asked for at twice its size.
				int iS = ESLStaticFuncs.getScaledSize(fnt.getSize(),(float)templateResolution/96);
				ESLFont fS = new ESLFont(fnt.getName(),fnt.getStyle(),iS);
				

				FontMetrics fmS = null;
				 byte[] baInfo = null;

				 // Metrics come from FontMetrics when X11 graphics exist, otherwise from the byte
				 // metrics of FontGenerator. wrapText is given whichever one is present.
				 if (ERW.doesX11GfxExist())
				 		fmS = fS.getFontMetrics();
				 	else
				 		baInfo = FontGenerator.getFontMetrics(fS);

				

				TmplMgr tm = erw.getTmplMgr();

				Bounds bMargins = tm.getPageMargins();

				// The parent zone is flagged to keep printing on the next page when this control's
				// rows do not all fit.
				Zone z = (Zone)tm.getObjectForId(ParentId);

					// No rows are pending, so this is the first measurement: the text is wrapped
					// only to count its lines. The rows kept for printing come from the
					// five-argument wrapText call further down, which runs only when the text
					// overflows the page.
					if(vSplitStrings == null)
					{

						if (!dynamic || !wrap)					
							return bTemp.height;						

							splitStrings = FontGenerator.wrapText(data.toString(),(int)(bTemp.width*templateResolution),
							                                           (ERW.doesX11GfxExist())?fmS:(Object)baInfo,true);

							
					}
	   

				
					int iDescent = FontGenerator.getDescent(fS);
					
					int iHeightOfEachLine = FontGenerator.getHeight(fS);
										
				
					// Each line adds its height less the descent, and two descents are added once.
					// For example, 3 lines with height 16 and descent 4 give 3*12+8 = 44 pixels,
					// about 0.458 inches at 96 dpi. A continuing control counts only the rows from
					// iCurrentRowIndex onwards.
					int iHeight = 0;

					if(vSplitStrings != null)
					{
						runtimeBounds.y = 0;
						iHeight = (iNoOfRows - iCurrentRowIndex)* (iHeightOfEachLine - iDescent) + (iDescent * 2);
					}
					else
						iHeight = splitStrings.size() * (iHeightOfEachLine - iDescent) + (iDescent * 2);


				double dHeight = Globals.pixelsToInches(iHeight,templateResolution);
				
				// The control never shrinks below its template or continuation height.
				dHeight = Math.max(bTemp.height,dHeight);

					// Finds the bottom of the control on the page and compares it with the page
					// height less the height of the margin Bounds and, when the page footer is
					// visible, less the footer height.
					double iMaxY = erw.Printer.getCurrentY() + bTemp.y + dHeight;

					if (iMaxY > (tm.getPageHeight()-bMargins.height-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0)))
						{
							// The height is cut to the space left above that limit. For example, a
							// page height of 11, a margin height of 0.5 and a visible footer of
							// 0.75 give a limit of 9.75, and with currentY 9, y 0.2 and height 1.0
							// the height becomes 11-0.5-9.2-0.75 = 0.55.
							dHeight = (tm.getPageHeight()-bMargins.height
															-(erw.Printer.getCurrentY()+bTemp.y))
														-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0);

								// On the first overflow the text is wrapped into stored rows and
								// the counters restart, so later calls and printObject work from
								// the same row list.
								if(vSplitStrings == null)
								{
									vSplitStrings = FontGenerator.wrapText(   data.toString(),
																											(int)(bTemp.width * templateResolution),
																											(ERW.doesX11GfxExist())?fmS:(Object)baInfo , true , true);
									
									iNoOfRows = vSplitStrings.size();
									iCurrentRowIndex = 0;
								}

							bSpaceLeftOnPage = false;
						}

				if( vSplitStrings != null )
				{

					// Counts the rows that fit in the clipped height: its pixels, less one descent
					// and the border offset, divided by the step of one line. For example, if 0.55
					// inches gives 52 pixels, then (52-4-2)/12 = 3 rows by integer division.
					iMaxDisplayableRows = ( Globals.inchesToPixels(dHeight,templateResolution) - iDescent - borderOffset)
																												/ (iHeightOfEachLine - iDescent);

					// Rows still remaining after this page keep the zone and the control printing;
					// otherwise the control ends on this page, so its dependents are told now.
					if(iMaxDisplayableRows + iCurrentRowIndex < iNoOfRows)
					{
						z.setContinuePrintingZone(true);
						bContinuePrintingFld = true;
					}
					else
					{
						updateDependents();
					}
					
				}
				else
						{ updateDependents();
     			}
					return dHeight;

	}

	public double getPreferedHeightForPDF()
	{
		bSpaceLeftOnPage = true;

		Bounds bTemp = iMaxDisplayableRows > 0?new Bounds(bounds.x,0,bounds.width,bounds.height):(runtimeBounds != null)?runtimeBounds:bounds;

		if(!Visible)
		{
			return 0;
		}


		if(FldType == LINE)
	 		{
	 			return  bounds.height;
	 		}

			Object data  = getData();

		if(data == null || data instanceof NULL)
			return bounds.height;


		if( (!(data instanceof Image)) &&  !(data instanceof NULL) &&
				!(this.Format == null) && (this.Format.trim().length() > 0))
			data = ESLStaticFuncs.Format(data,Format);

		getBorderOffset();
		// The control insets are scaled by 3/4 from 96 to 72 units per inch with integer division,
		// so an inset of 4 becomes 3.
		Insets tins = Globals.getControlInsets();
		Insets ins = new Insets((tins.top*3)/4,
														(tins.left*3)/4,
														(tins.bottom*3)/4,
														(tins.right*3)/4);

		
		// Formatted text is laid out from AFM metrics at scale 1.0, in a width given in points
		// less the left and right insets. The result is the full line height plus the top and
		// bottom insets, divided by 72. Failures from the AFM loader are rethrown as
		// RuntimeException, which carries only the message text.
		if(FldType == FORMATTED_TEXT)
			{
					LinkList llFormats = com.gardalia.erw.common.RichTextControl.createFormattedText((String)data,1.0f);
					Vector vLines = new Vector();				

					
					try{						

						int width = (int)(bounds.width * 72);	
						
						width -= ins.left;
						width -= ins.right;

						vLines = LoadAFMFont.buildLines(width,llFormats,true);
					
						int iH = LoadAFMFont.getFullHeight(vLines) + ins.top + ins.bottom;
						updateDependents();

						return iH / 72.0;
					}catch (Exception ex){
						throw new RuntimeException(ex.toString());
					}



			}

			{

			
				
				Vector splitStrings = new Vector();
				
				// The point size is converted from 96 to 72 units per inch and truncated, so 12
				// gives 9 and 13 gives 9 as well (9.75 cut to 9).
				double iS = (int) (fnt.getSize()*72.0/96.0);
				ESLFont fS = new ESLFont(fnt.getName(),fnt.getStyle(),(int)iS);
				
				AFMFont afmFont = null;

				try{
					// AFM metrics for the scaled font drive both wrapping and line height in this
					// variant; a loading failure stops the measurement with an unchecked
					// exception.
					afmFont = LoadAFMFont.loadAFMFont(fS);
				}catch (Exception ex){
					throw new RuntimeException(ex.toString());
				}
				


				TmplMgr tm = erw.getTmplMgr();

				Bounds bMargins = tm.getPageMargins();

				Zone z = (Zone)tm.getObjectForId(ParentId);

					if(vSplitStrings == null)
					{

						if (!dynamic || !wrap)					
							return bTemp.height;						

							try{
								splitStrings = LoadAFMFont.wrapText(data.toString(),(int)(bTemp.width * 72), true, false,
								                                           														iS,
																										                             afmFont);
							}catch (Exception ex){
								throw new RuntimeException(ex.toString());
							}
						
					}
	   
					afmFont.getDescent(iS);
					// The line height is rounded up, and no descent term is used here. For
					// example, 3 rows at 10.2 become 3*11, and insets of 3 and 3 plus 1 give 40
					// points, about 0.556 inches.
					double iHeightOfEachLine = Math.ceil(afmFont.getHeight(iS));
					
					double iHeight = 0;

					if(vSplitStrings != null)
					{
						runtimeBounds.y = 0;
						iHeight = (iNoOfRows - iCurrentRowIndex)* (iHeightOfEachLine) + ins.top + ins.bottom + 1 ;
					}
					else
						iHeight = splitStrings.size() * (iHeightOfEachLine) + ins.top + ins.bottom + 1 ;

				// The height is rounded up to whole points before it is converted to inches.
				double dHeight = Globals.pixelsToInches((int)Math.ceil(iHeight), 72);
				
				dHeight = Math.max(bTemp.height,dHeight);

					double iMaxY = erw.Printer.getCurrentY() + bTemp.y + dHeight;

					if (iMaxY > (tm.getPageHeight()-bMargins.height-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0)))
						{
							dHeight = (tm.getPageHeight()-bMargins.height
															-(erw.Printer.getCurrentY()+bTemp.y))
														-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0);

								if(vSplitStrings == null)
								{
									try{
										vSplitStrings = LoadAFMFont.wrapText(data.toString(),
											                                                (int)(bTemp.width * 72), true, true,
											                                                iS,
																											                             afmFont);
									}catch (Exception ex){
										throw new RuntimeException(ex.toString());
									}
									iNoOfRows = vSplitStrings.size();
									iCurrentRowIndex = 0;
								}

							bSpaceLeftOnPage = false;
						}

				if( vSplitStrings != null )
				{

					// Rows that fit are the clipped height in points, less the top and bottom
					// insets, divided by the line height and truncated.
					iMaxDisplayableRows = (int)( (Globals.inchesToPixels(dHeight,72)
																												- ins.top - ins.bottom)
																												/ (iHeightOfEachLine));

					if(iMaxDisplayableRows + iCurrentRowIndex < iNoOfRows)
					{
						z.setContinuePrintingZone(true);
						bContinuePrintingFld = true;
					}
					else
					{
						updateDependents();
					}
					
				}
				else
						{ updateDependents();
     			}
					return dHeight;

		}

	}

	public double getPreferedHeightForPrinter(double templateResolution)
	{
		bSpaceLeftOnPage = true;

		// Unscaled control insets; the formatted-text width and the first-pass wrapped height use
		// them directly.
		Insets i = Globals.getControlInsets();

		Bounds bTemp = iMaxDisplayableRows > 0?new Bounds(bounds.x,0,bounds.width,bounds.height):(runtimeBounds != null)?runtimeBounds:bounds;

		if(!Visible)
		{
			return 0;
		}


		if(FldType == LINE)
	 		{
	 			return  bounds.height;
	 		}

			Object data  = getData();

		if(data == null || data instanceof NULL)
			return bounds.height;


		if( (!(data instanceof Image)) &&  !(data instanceof NULL) &&
				!(this.Format == null) && (this.Format.trim().length() > 0))
			data = ESLStaticFuncs.Format(data,Format);

		int borderOffset = getBorderOffset();
		
		if(FldType == FORMATTED_TEXT)
			{
				com.gardalia.erw.common.RichTextControl fc =
						new com.gardalia.erw.common.RichTextControl((String)data);
				
				// Printer fonts are scaled by 0.75 (96 to 72), and the measuring rectangle is 72
				// units per inch wide, narrowed by the insets.
				com.gardalia.erw.common.RichTextControl.scaleFont(fc.getLinkList(),0.75f);							

				int hPixels = (fc.getFullHeight(new java.awt.Rectangle((int)(bounds.x*72),
																										(int)(bounds.y*72),																								
																										(int)(bounds.width*72)-i.left-i.right,
																										(int)(bounds.height*72)))
																										+fc.getVerticalFix()+this.Underline);

				double h = hPixels/72.0;

				com.gardalia.erw.common.RichTextControl.unscaleFont(fc.getLinkList());
				
				updateDependents();

				return h;


			}

				Vector splitStrings = new Vector();
				
				// The point size is scaled by 0.75, so a 12 point font becomes 9 for wrapping
				// against a width in 72 units per inch.
				int iS = ESLStaticFuncs.getScaledSize(fnt.getSize(),0.75f);
				ESLFont fS = new ESLFont(fnt.getName(),fnt.getStyle(),iS);

				FontMetrics fmS = null;
				 byte[] baInfo = null;

				 if (ERW.doesX11GfxExist())
				 		fmS = fS.getFontMetrics();
				 	else
				 		baInfo = FontGenerator.getFontMetrics(fS);

				TmplMgr tm = erw.getTmplMgr();

				Bounds bMargins = tm.getPageMargins();

				Zone z = (Zone)tm.getObjectForId(ParentId);

					if(vSplitStrings == null)
					{
						
						if (!dynamic || !wrap)					
							return bTemp.height;						

							splitStrings = FontGenerator.wrapText(data.toString(),(int)(bTemp.width*72),
							                                           (ERW.doesX11GfxExist())?fmS:(Object)baInfo,true);

							
					}

					int iDescent = FontGenerator.getDescent(fS);					
					// The line height is taken from the unscaled font fnt, while the descent is
					// taken from the scaled font fS.
					int iHeightOfEachLine = (int)(FontGenerator.getHeight(fnt)*1.0);

					
					int iHeight = 0;

					// Each row counts as line height plus descent. A continuation adds no insets,
					// while the first pass adds the top and bottom insets; for example, 3 rows
					// with height 16, descent 3 and insets 2 and 2 give 3*19+4 = 61.
					if(vSplitStrings != null)
					{
						runtimeBounds.y = 0;
						iHeight = (iNoOfRows - iCurrentRowIndex)* (iHeightOfEachLine + iDescent);
					}
					else
						iHeight = splitStrings.size() * (iHeightOfEachLine + iDescent) + i.top + i.bottom;


				double dHeight = Globals.pixelsToInches(iHeight,templateResolution);
				
				dHeight = Math.max(bTemp.height,dHeight);

					double iMaxY = erw.Printer.getCurrentY() + bTemp.y + dHeight;

					if (iMaxY > (tm.getPageHeight()-bMargins.height-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0)))
						{
							dHeight = (tm.getPageHeight()-bMargins.height
															-(erw.Printer.getCurrentY()+bTemp.y))
														-(erw.tm.PageFtr.Visible?erw.tm.getPageFooterHeight():0);

								if(vSplitStrings == null)
								{
									vSplitStrings = FontGenerator.wrapText(   data.toString(),
																											(int)(bTemp.width * 72),
																											(ERW.doesX11GfxExist())?fmS:(Object)baInfo , true , true);
									
									iNoOfRows = vSplitStrings.size();
									iCurrentRowIndex = 0;
								}

							bSpaceLeftOnPage = false;
						}

				if( vSplitStrings != null )
				{

					// Displayable rows use the same formula as the preview variant: pixels of the
					// clipped height, less the descent and border offset, divided by height minus
					// descent.
					iMaxDisplayableRows = (Globals.inchesToPixels(dHeight,templateResolution)
																												- iDescent - borderOffset)
																												/ (iHeightOfEachLine - iDescent);

					if(iMaxDisplayableRows + iCurrentRowIndex < iNoOfRows)
					{
						z.setContinuePrintingZone(true);
						bContinuePrintingFld = true;
					}
					else
					{
						updateDependents();
					}					
				}
				else
				{
					updateDependents();
     		}
					return dHeight;

	}

	/**
	 * Clears the split-row state, so the next measurement starts from the first row;
	 * bContinuePrintingFld goes back to true so printObject draws content again.
	 */
	void resetDefaults()
	{
		vSplitStrings = null;
		iMaxDisplayableRows = -1;
		iNoOfRows = 0;
		iCurrentRowIndex = 0;
		bContinuePrintingFld = true;
		bCompletedPrinting = false;
		bSpaceLeftOnPage = false;
	}

	/**
	 * Pixels taken up by the border when displayable rows are counted: styles 1, 3, 5 and 6 give
	 * 2, styles 2 and 7 give 6, style 4 gives 4, and any other style gives 0.
	 */
	private int getBorderOffset()
	{
		int borderOffset = 0;
		switch(BorderStyle)
										{
									 case 1:
									 case 3:
									 case 5:
									 case 6:
									        borderOffset = 2;
									        break;
									 case 2:
									 case 7:
									        borderOffset = 6;
									        break;
									 case 4:
									        borderOffset = 4;
									        break;
						 }
		return borderOffset;
	}

	void setRuntimeBounds(Bounds runtimeBounds)
	{
		// Stores a copy, so later changes to the caller's Bounds do not move this control.
		this.runtimeBounds = runtimeBounds == null ? null : new Bounds(runtimeBounds);
	}

	Bounds getRuntimeBounds() {
		// Returns the stored object itself, so callers see the y reset made by the height methods.
		return runtimeBounds;
	}

	public void setHasForwardReference(boolean isForwardReferenced) {
		// The flag is passed to the Printer's drawString and drawField calls; the reset id is only
		// stored here for callers to read.
		forwardReference = isForwardReferenced;
	}

	public void setForwardReferenceResetId(Object forwardReferenceResetId) {
		frResetId = forwardReferenceResetId;
	}

	public Object getForwardReferenceResetId() { return frResetId; }

	public boolean isForwardReferenced() {
		return forwardReference;
	}

	private boolean forwardReference = false;
	private Object frResetId;

	public int span = 1;
	public int invLevel = 1;
	public int level = -1;
	public int index = -1;

	/**
	 * Added in pixels to the formatted-text height and passed to every drawString call.
	 */
	int Underline = 0;
	boolean wrap = false;
	boolean strike = false;
	Color FillColor = null;
	boolean Visible = true;
	String Format = "";
	Color FontColor = Color.black;
	Color BorderColor = Color.black;

	/**
	 * Getters return copies of these bounds, so only setBounds changes them.
	 */
	Bounds bounds = new Bounds(0,0,1,1);
	int LineStyle = 3;
	int BorderStyle = 0;
	/**
	 * Starts as the shared default font held in ESLStaticFuncs; setFont(ESLFont) stores the object
	 * it is given.
	 */
	private ESLFont fnt = ESLStaticFuncs.fnt;
	int Alignment = 17;
	private boolean bSuppressedWhilePrinting = false;
	private Object Id;
	private Object ParentId = null;
	private Object SectionId = null;
	public ERW erw = null;
	boolean fetchdata = true;
	public Object wrapper = null;
	private ChartInfo ci = null;
	
	IExpression Expression = null;
    public Hashtable ht = new Hashtable();

	private String CollapsedExpression = null;
	private boolean SuppressIfDuplicate = false;
	private Vector TblRefsForDefaultSection = null;
	private Object ResetAfterPrintingZoneId = null;
	/**
	 * The previous value: fetchData and evaluate move the old NewVal here, SuppressIfDuplicate
	 * compares against it, and printingDone clears it to NULL.
	 */
	Object OldVal = new NULL();

	public Object NewVal = new NULL();
	LinkList llFtxt = null;
	 
	private String ImageUrl;
	private String Formula = "";
	private String ColumnName = "";

	/**
	 * Set by the type setters: setLabel, setFormula, setField, setLineStyle, setImageUrl,
	 * setFormattedText, setHyperLink and the runtime-parameter setters.
	 */
	int FldType = LABEL;

	public static final int LABEL = 1;
	public static final int FORMULA = 2;
	public static final int FIELD = 3;
	public static final int LINE = 4;
	public static final int IMAGEURL = 5;
	public static final int FORMATTED_TEXT = 6;
	public static final int PAGE_COUNT = 7;
	public static final int RUNTIME_PARAMETER_FIELD = 8;
	public static final int RUNTIME_PARAMETER_FIELD_WITH_LINK = 9;
	public static final int HYPERLINK = 10;

	public Vector scripts = null;
	/**
	 * Wrapped rows of text that overflow the page; iNoOfRows is its size, iCurrentRowIndex is the
	 * next row to print, and iMaxDisplayableRows is the number of rows that fit on the current
	 * page (-1 when the text is not split).
	 */
	private Vector vSplitStrings = null;
	private int iMaxDisplayableRows = -1;

	private int iNoOfRows = 0;
	private int iCurrentRowIndex = 0;
	/**
	 * When false, printObject draws an empty control at y 0 instead of content, as on later pages
	 * of a zone this control has already finished in.
	 */
	private boolean bContinuePrintingFld = true;

	public int columnStatus = 0;
	private boolean bStoredProc = false;
	/**
	 * Controls whose placement waits on this one; vHoldingFields holds the controls this one waits
	 * on. addDependent and addHoldingField each update only their own list, so callers keep the
	 * two in step.
	 */
	private Vector vDependents = new Vector();
	private Vector vHoldingFields = new Vector();
	/**
	 * Becomes true on the first successful addDependent; nothing in this class sets it back to
	 * false.
	 */
	private boolean bUpdatedDependencies = false;
	private boolean bCompletedPrinting = false;
	private boolean bSpaceLeftOnPage = true;

	/**
	 * The holder with the lowest bottom edge among those that have reported so far; it is set
	 * through setLastPrintedParentWithMaxY.
	 */
	private Fld fLastPrintedParent = null;

	boolean isDependent()
	{
		return vHoldingFields.size() > 0;
	}

	Vector getHoldingFields()
	{
		return vHoldingFields;
	}

	private boolean hasDependent(Fld fToVerify)
	{
		// Checks only the direct dependents, not deeper levels.
		return (vDependents.indexOf(fToVerify) >= 0);
	}

	/**
	 * Walks up through every holder chain and removes fToRemove from each ancestor's direct list.
	 * For example, if A holds this control and C is added here, C is removed from A's list, so it
	 * hangs only at the deepest holder.
	 */
	private void removeDependentFromParents(Fld fToRemove)
	{
		for(int n=0;n<vHoldingFields.size();n++)
		{
			Fld f = (Fld)vHoldingFields.elementAt(n);
			f.removeDependent(fToRemove);
			f.removeDependentFromParents(fToRemove);
		}
	}

	/**
	 * Searches depth-first through the dependents of the dependents, that is, two or more levels
	 * below this control, and stops at the first match.
	 */
	private boolean alreadyDependent(Fld fToCheck)
	{
		boolean bAlreadyDependent = false;
		for(int n=0;n<vDependents.size() && !bAlreadyDependent;n++)
		{
			Fld f = (Fld)vDependents.elementAt(n);
			bAlreadyDependent = f.hasDependent(fToCheck);
			if(!bAlreadyDependent)
				bAlreadyDependent = f.alreadyDependent(fToCheck);
		}
		return bAlreadyDependent;
	}

	/**
	 * First detaches the control from the ancestors, then refuses it if it is already reachable
	 * below another dependent. For example, with A→B→C, A.addDependent(C) returns false because B
	 * already has C.
	 */
	boolean addDependent(Fld fDependent)
	{
		boolean bCanAddDependent = true;

		removeDependentFromParents(fDependent);
		bCanAddDependent = !alreadyDependent(fDependent);

		if(bCanAddDependent)
		{
			vDependents.addElement(fDependent);
			bUpdatedDependencies = true;
		}
		return bCanAddDependent;
	}

	void addHoldingField(Fld fHoldingField)
	{
		vHoldingFields.addElement(fHoldingField);
	}

	/**
	 * Removes this control from each holder's dependent list before it empties its own holder
	 * list, so neither side keeps a half link.
	 */
	void clearAllHoldingFields()
	{
		for(int n=0;n<vHoldingFields.size();n++)
		{
			Fld fHoldingField = (Fld)vHoldingFields.elementAt(n);
			fHoldingField.removeDependent(this);
		}
		vHoldingFields.removeAllElements();
	}

	void removeDependent(Fld fDependent)
	{
		vDependents.removeElement(fDependent);
	}

	boolean updatedDependencies()
	{
		return bUpdatedDependencies;
	}

	boolean completedPrinting()
	{
		return bCompletedPrinting;
	}

	/**
	 * Largest template y among the holders, or 0 when there are none; runtime bounds are not
	 * consulted here.
	 */
	double getMaxParentY()
	{
		double dMaxy = 0;
		for(int n=0;n<vHoldingFields.size();n++)
		{
			Fld fHoldingField = (Fld)vHoldingFields.elementAt(n);
			Bounds bn = fHoldingField.getBounds();
			dMaxy = Math.max(dMaxy,bn.y);
		}
		return dMaxy;
	}

	Vector getDependencies()
	{
		return vDependents;
	}

	boolean isSpaceLeftOnPage()
	{
		return bSpaceLeftOnPage;
	}

	/**
	 * True when every holder still had space left on the page at its last measurement; a control
	 * with no holders gives true.
	 */
	boolean allParentsProcessed()
	{
		boolean bAllParentsProcessed = true;
		for(int n=0;(n < vHoldingFields.size()) && bAllParentsProcessed;n++)
		{
			Fld fHoldingField = (Fld)vHoldingFields.elementAt(n);
			if(!fHoldingField.isSpaceLeftOnPage())
				bAllParentsProcessed = false;
		}
		return bAllParentsProcessed;
	}

	/**
	 * Keeps the holder whose bottom edge (y plus height, runtime bounds preferred) is lowest on
	 * the page; a remembered holder that has completed printing is replaced first. For example, a
	 * remembered bottom of 2.0 is replaced by a new holder ending at 2.5.
	 */
	private void setLastPrintedParentWithMaxY(Fld fParent)
	{
		if(fLastPrintedParent == null)
		{
			fLastPrintedParent = fParent;
			return;
		}

		if(fLastPrintedParent.completedPrinting())
		{
			fLastPrintedParent = fParent;
		}

		Bounds bnLastParent = fLastPrintedParent.getRuntimeBounds() != null?fLastPrintedParent.getRuntimeBounds():fLastPrintedParent.getBounds();
		Bounds bnParentToAdd = fParent.getRuntimeBounds() != null?fParent.getRuntimeBounds():fParent.getBounds();

		if((bnLastParent.y+bnLastParent.height) < (bnParentToAdd.y+bnParentToAdd.height))
		{
			fLastPrintedParent = fParent;
		}
	}

	private void updateDependents()
	{
		for(int n=0;n<vDependents.size();n++)
		{
			Fld f = (Fld)vDependents.elementAt(n);
			f.setLastPrintedParentWithMaxY(this);
		}
	}

	Fld getLastPrintedParent()
	{
		// Returns null when no holder has reported or when that holder has completed printing.
		if(fLastPrintedParent != null && fLastPrintedParent.completedPrinting()) return null;
		return fLastPrintedParent;
	}

	void showDependencies(int level)
	{
		for(int n=0;n<vDependents.size();n++)
		{
			Fld f = (Fld)vDependents.elementAt(n);
			for(int m=0;m<level*2;m++)
			{
				System.out.print("*");
			}
			System.out.println(f.getID());
			f.showDependencies(level+1);
		}
	}

	void showHoldingFields(int level)
	{
		for(int n=0;n<vHoldingFields.size();n++)
		{
			Fld f = (Fld)vHoldingFields.elementAt(n);
			for(int m=0;m<level*2;m++)
			{
				System.out.print("*");
			}
			System.out.println(f.getID());
			f.showHoldingFields(level+1);
		}
	}




	public void setStoredProc(boolean bStoredProc)
	{
		this.bStoredProc = bStoredProc;
	}

	public boolean isStoredProc()
	{
		return bStoredProc;
	}



	String sRuntimeParam = "";

	public void setXTabColumnStatus(int xTabColStatus)
	{
		this.columnStatus = xTabColStatus;
	}

		public void addScript(Object cfid)
		{
			// Duplicates, as judged by equals, are ignored, so a script id is stored at most once.
			if(scripts == null)
				scripts = new Vector();

			if(scripts.indexOf(cfid) == -1)
				scripts.addElement(cfid );
		}

		public void removeScript(Object cfid)
		{
			if(this.scripts == null)
				return;

			if(this.scripts.indexOf(cfid) != -1)
				scripts.removeElement(cfid);

		}

		public Vector getScripts()
		{
			return this.scripts;
		}




		boolean getSuppressIfDuplicate()
		{
			return SuppressIfDuplicate;
		}

		void setSuppressIfDuplicate(boolean val)
		{
			SuppressIfDuplicate = val;
		}

		void printingDone()
		{
			// OldVal is cleared every time; NewVal is cleared only for FORMULA, FIELD, LINE,
			// IMAGEURL and PAGE_COUNT, so labels, formatted text, hyperlinks and runtime
			// parameters keep their values.
			OldVal = new NULL();
			if(FldType != LABEL && FldType != FORMATTED_TEXT &&
											FldType != HYPERLINK &&
											FldType != RUNTIME_PARAMETER_FIELD &&
											FldType != RUNTIME_PARAMETER_FIELD_WITH_LINK)
				NewVal = new NULL();
		}

	void setChartInfo(ChartInfo ci)
	{
		this.ci = ci;
	}

	ChartInfo getChartInfo()
	{
		return ci;
	}

	String getParent()
	{
		if(ParentId == null)
			return null;

		// The cast holds because setParent stores ParentId as a String.
		return new String((String)ParentId);
	}

	void setParent(Object o)
	{

		if(o == null)
			ParentId = null;

		else
			ParentId = new String(o.toString());
	}

	Color getBorderColor()
	{
		// Colors are handed out and stored as copies rebuilt from their RGB value.
		return new Color(BorderColor.getRGB());
	}

	int getBorderStyle()
	{
		return BorderStyle;
	}

	void setBorderColor(Color c)
	{
		if(c == null) return;

		BorderColor = new Color(c.getRGB());
	}

	void setBorderStyle(int style)
	{
		BorderStyle = style;
	}

	void setSectionId(Object sid)
	{
		if(sid == null)
			SectionId = null;

		else
			SectionId = new String(sid.toString());
	}

	String getSectionId()
	{
		if(SectionId == null)
			return null;

		return new String(SectionId.toString());
	}

	Object getFormulaResetID()
	{
		if(ResetAfterPrintingZoneId == null)
			return null;

		return new String(ResetAfterPrintingZoneId.toString());
	}

	void setID(Object id)
	{
		if(id == null)
			return;

		// A null id is ignored, and ids are stored trimmed.
		Id = id.toString().trim();
	}

	public String getID()
	{
		if(Id == null) return null;

		return Id.toString();
	}

	String getColumnName()
	{
		if(ColumnName == null)
			return null;
		return (new String(ColumnName)).trim();
	}

	void destroyObject()
	{
		ColumnName = null;
		Format = null;
		Formula = null;
		Id = null;
		ResetAfterPrintingZoneId = null;
		SectionId = null;
		bounds = null;
		erw = null;
		fnt = null;

		if(ht != null)
		{
			ht.clear();
			ht = null;
		}
		wrapper = null;
	}

	public void setWrapper(Object p)
	{
		this.wrapper = p;
	}



	void render(Graphics g , int res , int ybase)
	{
		int x = (int)(bounds.x*res);
		int y = (int)(bounds.y*res);
		int w = (int)(bounds.width*res);
		int h = (int)(bounds.height*res);
			g.setColor(FillColor);

		if(this.FldType != LINE)
			{

				g.fillRect(x,y+ybase,w,h);
				g.setColor(FontColor);
				// The clip is set on a child Graphics, which is then disposed, so the caller's
				// Graphics keeps its own clip.
				g = g.create();
				
				g.setClip(x,y+ybase,w,h);
				g.drawString(Id.toString() , x , (y)+h+ybase);
				g.dispose();
		 }
		else
		 {
				g.drawLine(x,y+ybase,x+w,y+h+ybase);
			}
	}

	boolean getWordWrap()
	{
		return wrap;
	}

	boolean getStrikeout()
	{
		return strike;
	}

	void setStrikeout(boolean a)
	{
		strike = a;
	}


	void setWordWrap(boolean a)
	{
		wrap = a;
	}


	int getLineStyle()
	{
		return LineStyle;
	}

	public String getFormula()
	{
		return Formula;
	}

	public void setFormula(String sFormula)
	{
		Formula = sFormula;
	}

	void setLineStyle(int Style)
	{
		// Setting a line style also turns the control into a LINE.
		FldType = LINE;
		LineStyle = Style;
	}



	String GetFormula()
	{
		String retval = null;
		// The first call collapses the expression and caches the text; later calls return the
		// cached copy.
		if(CollapsedExpression != null)
		 	retval = CollapsedExpression.toString();
		else
		{
			retval = Expression.collapse();
			CollapsedExpression = retval.toString();
		}
			return retval;
	}

	void setFormula(IExpression ie)
	{
		// Makes the control a formula, keeps the collapsed text in Formula, and through reset sets
		// NewVal to "" and resets the expression.
		FldType = FORMULA;
		Expression = ie;
		Formula = new String(ie.collapse());
		this.reset();
	}

	int getUnderline()
	{
		return Underline;
	}

	void SetUnderline(int u)
	{
		Underline = u;
	}

	void setAlignment(int a)
	{
		Alignment = a;
	}

	int getAlignment()
	{
		return Alignment;
	}


	boolean isVisible()
	{
		return Visible;
	}

	void setVisible(boolean v)
	{
		Visible = v;
	}

	Bounds getBounds()
	{
		return new Bounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	void setBounds(Bounds r)
	{
		if(r == null) return;

		bounds = new Bounds(r.x,r.y,r.width,r.height);
	}

	boolean isSuppressedWhilePrinting()
	{
		// This flag goes to every Printer draw call; in form reports printObject passes true for
		// most types whatever its value.
		if(bSuppressedWhilePrinting) return true;
		return false;
	}

	void setPrintingOn()
	{
		bSuppressedWhilePrinting = false;
	}

	void setPrintingOff()
	{
		bSuppressedWhilePrinting = true;
	}


	Color getFillColor()
	{
		if(FillColor == null) return null;

		return new Color(FillColor.getRGB());
	}

	void setFillColor(Color c)
	{
		if(c == null)
			FillColor = null;

		else
			FillColor = new Color(c.getRGB());
	}

	ESLFont getFont()
	{
		return fnt;
	}

	Color getFontColor()
	{
		return new Color(FontColor.getRGB());
	}

	void setFontColor(Color c)
	{
		if(c == null) return;
		FontColor = new Color(c.getRGB());
	}

	void setFont(ESLFont f)
	{
		if(f == null)
			return;
		fnt = f;
	}


	void setFont(String name , int style , int size)
	{
		fnt = new ESLFont(name , style , size);
	}

	void setFormat(String s)
	{
		// A null format is stored as "", so the Format checks in printObject see an empty string
		// rather than null.
		if(s == null)
			Format = "";

		else
			Format = new String(s);
	}

	String getFormat()
	{
		return new String(Format);
	}

	void setImageUrl(String url)
	{
		ImageUrl = new String(url);
		FldType = IMAGEURL;

	}

	void setRuntimeParameterField(String value, String type)
	{

		// Only the type "Link" selects the link variant; the raw value is kept in NewVal, and
		// printObject resolves it through TmplMgr.
		if(type.equals("Link"))
			FldType = RUNTIME_PARAMETER_FIELD_WITH_LINK;
		else
			FldType = RUNTIME_PARAMETER_FIELD;

		this.NewVal = value;

	}
  public void setRuntimeParameterFldDesc(String val, String type, String Desc)
  {
		
		// For the type "Link" the type code is left as it was; only other types force
		// RUNTIME_PARAMETER_FIELD.
		if(!type.equals("Link"))
			FldType = RUNTIME_PARAMETER_FIELD;

		this.NewVal = val;
		setRuntimParamDesc(Desc);

	}

	String getImageUrl()
	{
		if(	ImageUrl == null )
			return null;
		return new String(ImageUrl);
	}

	public Fld()
	{
		// Each new control gets a unique id from ESLStaticFuncs, which setID can replace.
		Id = ESLStaticFuncs.GetUniqueId();
	}

	public Object getData()
	{
		return NewVal;
	}

	void setField(Object SectionId , String ColName)
	{
		// Binds the control to column ColName of the table stored under SectionId in
		// erw.DynamicTables; NewVal stays "" until fetchData reads the column.
		ColumnName = new String(ColName);
		this.SectionId = SectionId;
		FldType = FIELD;
		NewVal = "";
	}


	String getLabel()
	{

		// A null value gives "", and any other value, a NULL included, gives its string form.
		if(NewVal == null)
			return "";

		return new String("".concat(String.valueOf(NewVal)));


	}

	void setLabel(Object label)
	{

		FldType = LABEL;
		NewVal = label;

		if(label == null)
			NewVal = "";
	}

	void setFormattedText(String SectionId, Object label)
	{
		FldType = FORMATTED_TEXT;
		this.SectionId = SectionId;
		NewVal = label;

		if(label == null)
			NewVal = "";
	}

	String getFormattedText()
	{

		if(NewVal == null)
		{
			return  "";
		}

		return new String("".concat(String.valueOf(NewVal)));
	}


	String getRuntimeParameterField()
	{
		return (String)NewVal;
	}

	void setHyperLink(HyperLink hlink)
	{
		FldType = HYPERLINK;
		this.NewVal = hlink;
	}

	HyperLink getHyperLink()
	{
		return (HyperLink)NewVal;
	}


	void fetchData(ERW erw)throws Exception
	{
		if(fetchdata == false)
			return;

		try{
			Object temp = NewVal;

				if(FldType == FIELD)
				{
					ITable t = (ITable)(erw.DynamicTables.get(SectionId));

					if (t == null){
						NewVal = null;
						return ;
					}


					NewVal = t.getValue(ColumnName);


				}

			// An image URL becomes the value, and an empty or null Format defaults to "IMAGE:URL",
			// so printObject takes its image branch.
			if(FldType == IMAGEURL)
			{
				NewVal = ImageUrl;

				if(Format == null )
					Format = "IMAGE:URL";
				else if(Format.trim().equals(""))
					 	Format = "IMAGE:URL";
			}

			// The value before this fetch becomes OldVal, which SuppressIfDuplicate compares
			// against.
			OldVal = temp;

		}catch(Exception e){
									e.printStackTrace();
									throw e;
								}
	}

	void printObject(ERW erw)throws StopPrinting
	{
		bRTCResolved = false;
		// Printing counts as complete unless a split text still has rows left, in which case the
		// split branch below sets this back to false.
		bCompletedPrinting = true;

		if( !isVisible() )
			return;

		if(!bContinuePrintingFld)
		{
			// The control has finished on an earlier page, so only an empty control is drawn at y
			// 0 of the continued zone.
			erw.Printer.drawEmptyControl(erw,Id,new Bounds(getBounds().x, 0, getBounds().width, getBounds().height),fnt,Alignment,bSuppressedWhilePrinting);
			return;
		}


		Bounds bdisplay = (runtimeBounds != null)
            ? runtimeBounds : getBounds();


		// A value equal to the previous one is drawn as an empty control when duplicate
		// suppression is on.
		if(SuppressIfDuplicate && ESLStaticFuncs.IsEqual(NewVal,OldVal))
		{
			erw.Printer.drawEmptyControl(erw,Id,bdisplay,fnt,Alignment,bSuppressedWhilePrinting);
			return;
		}


		TmplMgr tm = erw.getTmplMgr();

		if(this.FldType == LINE)
		{
			erw.Printer.drawBox(erw, Id , bdisplay, LineStyle, BorderColor, FillColor,
				tm.isFormReport() ? true : bSuppressedWhilePrinting);
			updateDependents();
			return;
		}

		Object Data = getData();
		if(this.FldType == HYPERLINK)
		{
			erw.Printer.drawHyperLink(erw,Id,Data,bdisplay,tm.isFormReport() ? true : bSuppressedWhilePrinting);
			updateDependents();
			return;
		}
		
		// The link variant is resolved by its stored value, and the plain variant by the control
		// id followed by "__".
		if(this.FldType == RUNTIME_PARAMETER_FIELD_WITH_LINK)			
				Data = erw.getTmplMgr().getResolvedParamValue( (String)Data );
		else if(this.FldType == RUNTIME_PARAMETER_FIELD)
					Data = erw.getTmplMgr().getResolvedRuntimeParamValue( String.valueOf(getID())+"__" );

		// Field and formula references in the rich text are filled in before drawing; afterwards
		// NewVal and Data are replaced by the text of OldVal.
		if(this.FldType == FORMATTED_TEXT)
		{	
			if(!bRTCResolved)
				updateRTCCtrlReferences(erw);
			
			erw.Printer.drawFormattedText(erw, Id,NewVal, bdisplay,
				tm.isFormReport() ? true : bSuppressedWhilePrinting);
			Data = new String(OldVal.toString());
			NewVal = new String(OldVal.toString());
			
			updateDependents();
			return;
		}

		// A formula with chart info is handed to drawField unformatted.
		if(this.FldType == FORMULA && ci != null)
		{
			erw.Printer.drawField(erw, Id,Data, bdisplay, forwardReference);
			updateDependents();
			return;
		}

		if(this.FldType == PAGE_COUNT)
		{
			erw.Printer.drawPageCount(erw, Id, Format,
				bdisplay, fnt, FillColor, FontColor, wrap, strike,
				Underline, Alignment,tm.isFormReport() ? true :bSuppressedWhilePrinting );
			updateDependents();
			return;
		}

		// The image branch is taken for an IMAGEURL control, for image-like data, or for any
		// Format containing "IMAGE:"; data that is not yet an ImageControl is wrapped, guided by
		// Format when one is present.
		if(	this.FldType == IMAGEURL ||
			(Data instanceof ImageControl ||
		 	Data instanceof Image || Data instanceof byte[]) ||
		 	(Format != null && Format.indexOf("IMAGE:") != -1))
		{


			if(!(Data instanceof ImageControl))
			{
				if(Format == null)
					Data = ImageControl.getImageControlUnknown(Data);
				else
					Data = ImageControl.getImageControl(Data, Format);
			}


			erw.Printer.drawImage(erw, Id,Data, bdisplay,tm.isFormReport() ? true :bSuppressedWhilePrinting);
			updateDependents();

			return;
		}

		// Null becomes NULL, so the toString calls below have an object to work on.
		if(Data == null)
			Data = new NULL();

		if( !(Data instanceof NULL) && Format != null &&
			!(Data instanceof Image) && (Format.trim().length()>0) )
		{
			Data = ESLStaticFuncs.Format(Data, Format);
		}

		if(extraProperties != null)
		{
			// A false Boolean under key 2 cancels the draw and clears the extra properties for the
			// next call.
			Boolean bool = (Boolean)extraProperties.get(new Integer(2));
			if (bool != null && !bool.booleanValue()){
					extraProperties = new Properties();
					return ;
			}
		}

		if(Format != null)
		{
			// A format containing "url:" in any case turns the text into a hyperlink drawn in blue
			// with underline style 3; getHyperLinkControl returns a HyperLink on every path.
			if(Format.toLowerCase().indexOf("url:") > -1)
			{
				String sStringToCheck = Data.toString();
				HyperLink hLinkControl = getHyperLinkControl(sStringToCheck);
				if(hLinkControl != null)
				{
					erw.getTmplMgr().setFontColor(Id,Color.blue);
					erw.getTmplMgr().setUnderline(Id,3);
					erw.Printer.drawHyperLink(erw,Id,hLinkControl,bdisplay,tm.isFormReport() ? true : bSuppressedWhilePrinting);
					updateDependents();
					return;
				}
			}
		}

		String sData = null;
		Zone z = (Zone)erw.getTmplMgr().getObjectForId(ParentId);

		// Joins up to iMaxDisplayableRows stored rows, starting at iCurrentRowIndex, without
		// separators. For example, 10 rows with 4 fitting print rows 0-3, then 4-7, then 8-9. At
		// that point the index equals the row count, so the state resets, the control stops
		// continuing and its dependents are told.
		if(vSplitStrings != null)
		{
			for(int n=0 ; n < iMaxDisplayableRows && iCurrentRowIndex < iNoOfRows;n++)
			{
				if(sData == null)
					sData = "";

					sData += vSplitStrings.elementAt(iCurrentRowIndex);
					iCurrentRowIndex++;
			}
			if(iCurrentRowIndex == iNoOfRows)
			{
			 	iCurrentRowIndex = 0;
				iMaxDisplayableRows = -1;
				iNoOfRows = 0;
				vSplitStrings = null;
				bContinuePrintingFld = false;
				updateDependents();
			}
			else
				bCompletedPrinting = false;
			// When no row fits on this page, nothing is drawn and the rows wait for the next page.
			if(iMaxDisplayableRows == 0) return;
		}
		else if(z.continuePrintingZone() )
		{
			// The whole text fits here while the zone goes on, so the control prints empty on the
			// zone's later pages.
			bContinuePrintingFld = false;
		}

		if(sData != null)
				Data = sData;



		// Labels honour the form-report override; other types use their own suppression flag, pass
		// extraProperties only when it has entries, and are skipped when NewVal is null.
		if(this.FldType == LABEL)
		{
			erw.Printer.drawString(erw, Id, Data.toString(), bdisplay, fnt, FillColor, FontColor, wrap, strike,
			Underline, Alignment,null,forwardReference,
			tm.isFormReport() ? true :bSuppressedWhilePrinting,0 );
		}
	else
	{
		if(extraProperties.isEmpty())
		{
			if(NewVal != null)
			erw.Printer.drawString(erw, Id, Data.toString(), bdisplay, fnt, FillColor, FontColor, wrap, strike,
							Underline, Alignment,null,forwardReference,bSuppressedWhilePrinting,0 );

		}
		else
		{
			if(NewVal != null)
		 erw.Printer.drawString(erw, Id, Data.toString(), bdisplay, fnt, FillColor, FontColor, wrap, strike,
						Underline, Alignment,extraProperties,forwardReference,bSuppressedWhilePrinting,0);

		}

	}
	// The extra properties apply to one draw only.
	extraProperties = new Properties();

	}

	void updateRTCCtrlReferences(ERW erw)
	{
		bRTCResolved = true;

		erw.getTmplMgr();
		if(!isVisible()) return;
		if(!bContinuePrintingFld) return;

		Bounds bdisplay = (runtimeBounds != null) ? runtimeBounds : getBounds();
	  Object Data = getData();
		int iNoOfFormulas = 0;
		int iNoOfFields = 0;

			try{
					LinkList ll = null;
					ll = Data == null ? new LinkList() : RichText.parseString(Data.toString());

						Vector vFor = RichText.getFormulaReferences(ll);
						Fld fld;
						iNoOfFormulas = vFor.size();
						 for(int i=0 ; i < iNoOfFormulas;i++)
						{
							Object oResult = null;
							AttrInfo aiFor = (AttrInfo)vFor.elementAt(i);
							String sFormula = aiFor.getActualText().trim();
							if( (fld = erw.tm.getRTCFormulaExpression(getID(), sFormula)) != null)
							{
								oResult = fld.getData();
						    if(!(oResult instanceof Image) && !(oResult instanceof NULL) && (fld.Format != null)
                   &&
                  (fld.Format.trim().length()>0) )
                      oResult = ESLStaticFuncs.Format(oResult, fld.Format);
								aiFor.updateContents(oResult);
							}
						}


						ITable t = (ITable)(erw.DynamicTables.get(SectionId));
						if (t != null)
						{
							Vector vFie = RichText.getFieldReferences(ll);
							for(int i=0 ; i < vFie.size();i++)
							{
								Object oResult = null;
								AttrInfo aiFie = (AttrInfo)vFie.elementAt(i);
								String sField = aiFie.getActualText().trim();
								oResult = t.getValue(sField);
								String sFormat = aiFie.getFormat();

								if(!(oResult instanceof Image) && !(oResult instanceof NULL) && (sFormat != null)
    											&& (sFormat.trim().length()>0) )
    							{
									oResult = ESLStaticFuncs.Format(oResult ,sFormat);
    				    }
								aiFie.updateContents(oResult);
							}
						}
						NewVal = PlainText.buildString(ll,true);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
	}

	void resetAfterPrinting(Object ZoneId)
	{
		// Stored here and returned by getFormulaResetID as a String copy.
		ResetAfterPrintingZoneId = ZoneId;
	}

	public boolean isIDContainedInFormula(String tag)
	{

		Vector v = getIDsContainedInFormula();

		// Matches an exact tag as judged by equals, not a substring.
		if(v.indexOf(tag) >= 0)
		{
			return true;
		}

		return false;
	}

	public Fld(IExpression ie)
	{
		this();
		setFormula(ie);
	}


	public Object getWrapper()
	{
		return wrapper;
	}

	public boolean registerData(Vector tags , Vector data)
	{
		Vector v = null;
		boolean retval = false;


		boolean temp = false;
		int tsize = tags.size();

		for(int i=0;i<tsize;i++)
		{

			temp = Expression.logValue((String)tags.elementAt(i) , data.elementAt(i));

			if(temp)
				retval = true;

		}


		return retval;
	}

	public Object evaluate() throws StopPrinting
	{


		if(FldType != FORMULA)
			return new NULL();

			if(bStoredProc && erw.getEvaluater().getStoredObjectsImpl() == null)
		{
			IStoredObjects iso = null;
			try{
				iso = ((com.gardalia.erw.engine.IMetaData)erw.getDataSource()).getStoredObjects();
			}catch(Exception ex){ex.printStackTrace();}


			if(iso == null)
				throw new StopPrinting(new RuntimeException("\n\tFld : This template contains a 'StoredObject'; however, you do not have an active datasource connection."));

			erw.getEvaluater().setStoredObjectsImpl(iso);

		}

		Object retval = null;
		Object ttemp = NewVal;

		// The current value is logged under "this", so the expression can read the previous
		// result.
		Expression.logValue("this",NewVal);

		try{
		retval = Expression.GetValue();
		// NewVal and OldVal change only after GetValue succeeds; any failure is wrapped as
		// StopPrinting and leaves both values untouched.
		NewVal = retval;
		OldVal = ttemp;
	}
	 catch(Exception e)
		{
			if(e instanceof StopPrinting)
				throw (StopPrinting)e;
			else
				throw new StopPrinting(e);
		}
		return NewVal;

	}

	public void reset()
	{
		// Only formulas reset: NewVal becomes "", and the expression clears its own state.
		if(FldType != FORMULA)
			return;
		NewVal = "";
		Expression.reset();
	}

	String removeQuotes(String s)
	{
		     		  	  		int count = 0;
		     		  	   		int i = 0;

		     		  	   		while (i < s.length())
		     		  	 				{
		     		  	 					i = s.indexOf("\"" , i);
		     		  	 					if(i == -1)
		     		  	 						break;
		     		  	 					++count;
		     		  	 					i++;
		     		  	 				}

		     		  	 		if((count%2) != 0)
		     		  	 		{
		     		  	 			throw new java.lang.RuntimeException(GlobalResources.ERW_MISMATCHED+"\"");
		     		  	 		}

		     		  	 		String temp = new String(s);
		     		  	 		int i1 = 0;
		     		  	 		int i2 = 0;

		     		  	 		while(true)
		     		  	 		{
		     		  	 			i1 = temp.indexOf("\"" , 0);

		     		  	 			if(i1 == -1)
		     		  	 				break;

		     		  	 			i2 = temp.indexOf("\"" , i1+1);
		     		  	 			temp = ESLStaticFuncs.ReplaceString(i1, i2, temp,"");
		     		  	 	  }
		     		  	 	 return temp;
	}

	Vector getTableRefsForDefaultSection()
	{
		if(TblRefsForDefaultSection != null)
		{
			return TblRefsForDefaultSection;
		}

		Vector temp = getIDsContainedInFormula();

		if(temp.isEmpty())
		{
			return temp;
		}


		if(Expression == null) return new Vector();
		String sect = ((com.gardalia.erw.engine.expreval.Expression)Expression).getDefaultSection();
		TblRefsForDefaultSection = new Vector(0);


		Enumeration e = temp.elements();
		int i =0;

		while(e.hasMoreElements())
		{
			String s = (String)e.nextElement();


			i = s.indexOf(":");
			if(i==-1) continue;


			if(sect.equals(s.substring(0,i)))
			{
					TblRefsForDefaultSection.addElement(s.substring(i+1));
			}
		}

		return TblRefsForDefaultSection;
	}

	public Vector getIDsContainedInFormula()
	{
		// A control with no expression gives an empty list rather than null.
		if(Expression == null) return new Vector();

		return Expression.getTagsContainedInFormula();
	}

	public void logValueInExpr(String id, Object Val)
	{

		Expression.logValue(id, Val);
	}

	public String toString()
	{
		return super.toString();
	}

	/**
	 * The search runs on a lower-cased copy, while the substrings come from the original
	 * so the URL keeps its case. For example "Docs <a href=x>" gives caption "Docs " and URL "x".
	 * Without "href" after position 0, the whole string becomes both caption and URL.
	 */
	private HyperLink getHyperLinkControl(String sStringToCheck)
	{
		String str = sStringToCheck.toLowerCase();
		int indexOfHref = str.toLowerCase().indexOf("href");

		if(indexOfHref > 0)
		{
			// The search for "=" starts two characters into "href", so the equals sign right after
			// it is found. The URL runs to the next ">" or, when there is none, to the end of the
			// string.
			int indexOfEqual = str.indexOf("=" , indexOfHref + 2);
			if(indexOfEqual > 0)
			{
				int iClosingIndex = str.indexOf(">",indexOfEqual + 1);

				String sUrl = null;

				if(iClosingIndex < 0)
				{
					sUrl = sStringToCheck.substring(indexOfEqual + 1);
				}

				else
				{
					sUrl = sStringToCheck.substring(indexOfEqual + 1 , iClosingIndex);
				}

				int iLastIndexOfCaption = -1;
				// Scans back from "href" to the nearest "<", and the text before it becomes the
				// caption. For "<a href=x>" the caption is empty, so the URL "x" serves as both
				// caption and URL.
				for(int n=indexOfHref;n>=0;n--)
				{
					if(str.charAt(n) == '<')
					{
						iLastIndexOfCaption = n;
						break;
					}
				}

				String sCaption = null;
				if(iLastIndexOfCaption >= 0)
				{
					sCaption = sStringToCheck.substring(0, iLastIndexOfCaption);
				}

				if(sCaption == null || sCaption.trim().length() == 0)
				{
					sCaption = sUrl;
				}

				return new HyperLink(sCaption, sUrl, null);
			}
		}

		return new HyperLink(sStringToCheck,sStringToCheck,null);
	}

}
