package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.afmreader.AFMFont;
import com.gardalia.erw.common.uiswing.ColorPalette;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Renders a chart into a PDF context; sXLabel must hold at least nOfItems labels, and AllData must
 * hold double[] series chosen by pieDatasource.
 */
public class ChartToPDF {
	AFMFont fTitle = null;
	AFMFont fLegend = null;
	DecimalFormat dfValue = new DecimalFormat(sdfValue);
	private ChartInfo chartInfo = null;

	Color cOutline = Color.black,		// color of outlines
		  cChartBkColor = new Color(255, 255, 224),	// chart background color
		  cBkColor = Color.white;
	OD_PDF odPdf = null;

	String 	sXLabel[] 	= null;
	String	sTitle = "ECS - Sales For 1997";		// title of graph

	boolean bShowLegend = true,			// shall legend of X labels be shown?
			bShowValues = true,			// shall the chart values be shown?
			bTitle = true,				// shall a Title be shown?
			bAsPercent = false,			// shall the chart values be shown as percentage of the total?
			bShowLegendWithPieSlices = true;

	Vector AllData = new Vector(0);		// vector to hold arrays of data to be displayed
	int 	nOfItems = 0;				// number of items in each data series
	int 	pieDatasource = 0; 

	/**
	 * Draws a three-dimensional pie of the series at pieDatasource: bottom, wall, top, title and
	 * then the legend, each step drawn over the one before.
	 */
	public void ES153(Rectangle r) throws Exception {
		// function to draw a pie chart in the odPdf context, within the rectangle defined by r
		if (nOfItems <= 0) {
			// With no items nothing else is drawn and the saved state is not touched.
			showNoDataMsg(r);
			return;
		}
		
		odPdf.saveState();
		odPdf.setStrokeColor(cOutline);
		odPdf.setFillColor(cBkColor);
		odPdf.drawRect(r.x, r.y, r.width, r.height);
		odPdf.closePath();
		odPdf.fillPath();
		
		int 	x = r.x,						// x start coordinate of the chart rectangle
				Top = r.y + (bTitle? fTitle.getHeight() + 5 : 0),	// y start coordinate of the chart rectangle
				Right = (int)fLegend.stringWidth(sXLabel[0]);		// maximal label's width in the series

		double 	dSum = 0;
		for (int i = 0; i < nOfItems; i++) {
			double[] dValues = ((double[])AllData.elementAt(pieDatasource));
			// Every item index must exist in the chosen series, otherwise the drawing stops with
			// an exception.
			if (dValues.length < nOfItems) {
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " 
						+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + ", " +  GlobalResources.ERW_ONLY
						+ dValues.length + " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}

			// Slice sizes use absolute values, so a negative value is drawn by its magnitude.
			dSum += Math.abs(dValues[i]);
			if ((int)fLegend.stringWidth(sXLabel[i]) > Right) Right = (int)fLegend.stringWidth(sXLabel[i]);
		}

		// 45 leaves room for the colour swatch and the margins beside the widest label.
		Right += 45;
		// With no side legend, or with labels beside the slices, almost the whole width goes to
		// the pie.
		if (!bShowLegend || (bShowLegend && bShowLegendWithPieSlices)) Right = 1;

		// The ellipse takes 75% of the chart area; for w = 400 the width is 300.
		int 	w = r.width - Right, 	// width of the chart rectangle
				h = r.height - (bTitle? fTitle.getHeight() + 5 : 0),	// height of the chart rectangle
				t = 10;						// thickness of the pie

		// coordinates of center and the width and height of the ellipse
		int 	xc = x + w / 2,
				yc = Top + (h - t) / 2,
				vw = (int) (0.75f * w),
				vh = (int) (0.75f * h);

		double dAngle = 0, dValue = 0;
		odPdf.drawBox(null, new Rectangle(x, Top - 3, w, h), cOutline, cChartBkColor, cOutline, 3, 0, false, false, 0, null);
		
		// step 1: draw the pie bottom
		Color[]  cItemColor = ColorPalette.getColors();
		for (int i = 0; i < nOfItems; i++) {
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			int iStartAngle = (int) dAngle;
			dAngle += (Math.abs(dValue) / dSum * 360);
			int iEndAngle = (int) dAngle;
			// Angles are truncated to whole degrees, so the last slice is forced to end at 360 and
			// the first to start at 0, closing any rounding gap; values 1, 2 give slices of 0-120
			// and 120-360.
			if (i == nOfItems - 1) iEndAngle = 360;
			if (i == 0) iStartAngle = 0;
			
			// the slice is drawn in pieces of at most 90 degrees, each clipped to a triangle from the center
			int iTempStart = iStartAngle;
			int iTempEnd = iEndAngle;
			while(true){
				iTempEnd = iTempStart+90;
				if( iTempEnd > iEndAngle) iTempEnd = iEndAngle;
				
				int xTemp1 = xc+ (int) ((vw / 2) * Math.cos((iTempStart) * Math.PI / 180));
				int yTemp1 = yc - (int) ((vh / 2) * Math.sin((iTempStart) * Math.PI / 180)) + t;
				int xTemp2 = xc + (int) ((vw / 2) * Math.cos((iTempEnd) * Math.PI / 180));
				int yTemp2 = yc - (int) ((vh / 2) * Math.sin((iTempEnd) * Math.PI / 180)) + t;
				
				double slope1 = ((double)(yTemp1-(yc+t)))/((double)(xTemp1-xc));
				double slope2 = ((double)(yTemp2-(yc+t)))/((double)(xTemp2-xc));
				double constant1 = ((double)(yc+t))-(slope1*((double)(xc)));
				double constant2 = ((double)(yc+t))-(slope2*((double)(xc)));
				
				int xNew1 = 0;
				int yNew1 = 0;
				int xNew2 = 0;
				int yNew2 = 0;
				
				// The ray from the centre is pushed 100 units further (vertically when it is
				// vertical) so the clipping triangle reaches past the ellipse edge.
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
				// The bottom ellipse is drawn t lower in a darker colour before the wall and the
				// top, so later steps paint over it.
				odPdf.saveState();
				odPdf.moveTo(xc, yc+t);
				odPdf.lineTo(xNew1,yNew1);
				odPdf.lineTo(xNew2,yNew2);
				odPdf.lineTo(xc,yc+t);
				odPdf.closePath();
				odPdf.clipPath();
				odPdf.setStrokeColor(cOutline);
				odPdf.setFillColor(cItemColor[i].darker());
				
				odPdf.moveTo((xc+vw/2),(yc+t));
				
				// the ellipse is approximated by two Bezier curves
				int c1_x = xc+vw/2;
				// The control points sit vh/2 + 16.88597% of vh from the centre line, close to 4/3
				// of the half-height used when a half ellipse is drawn as one cubic curve; for vh
				// = 200 the offset is 100 + 33.8 = 133.8 against 133.3.
				long c1_y = (long)(yc+t - vh/2-(vh*16.88597/100));
				
				int c2_x = xc-vw/2;
				long c2_y = (long)(yc+t-vh/2-(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc-vw/2, yc+t, c1_x, c1_y,c2_x,c2_y);
				
				
				int c1_x_ = xc-vw/2;
				long c1_y_ = (long)(yc+t + vh/2+(vh*16.88597/100));
				
				int c2_x_ = xc+vw/2;
				long c2_y_ = (long)(yc+t+vh/2+(vh*16.88597/100));
				
				odPdf.pdfCurveTo(xc+vw/2, yc+t, c1_x_, c1_y_, c2_x_, c2_y_);
				
				odPdf.fillPath();
				odPdf.restoreState();
				
				
				if (iTempEnd == iEndAngle) {
					// draw lines from the center only for a partial slice (otherwise the pie is just an ellipse)
					if (iEndAngle - iStartAngle < 360) {
						odPdf.setStrokeColor(cOutline);
						odPdf.moveTo(xc, yc+ t);
						odPdf.lineTo(xc + (int) ((vw / 2) * Math.cos((iStartAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iStartAngle) * Math.PI / 180)) + t);
						odPdf.stroke();
						odPdf.moveTo(xc, yc+ t);
						odPdf.lineTo(xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180)) + t);
						odPdf.stroke();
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
			
				// Each wall piece joins the slice's start and end points on the top ellipse to the
				// same points t lower; step 3 paints the top over the parts that should be hidden.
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
		// Outline the left and right ends of the wall, where the top and bottom ellipses meet.
		odPdf.moveTo(xc - (vw / 2), yc);
		odPdf.lineTo(xc - (vw / 2), (yc+t));
		odPdf.stroke();
		odPdf.moveTo(xc + (vw / 2), yc);
		odPdf.lineTo(xc + (vw / 2), (yc+t));

		odPdf.stroke();
		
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
				
				
				odPdf.saveState();
				odPdf.moveTo(xc, yc);
				odPdf.lineTo(xNew1,yNew1);
				odPdf.lineTo(xNew2,yNew2);
				odPdf.lineTo(xc,yc);
				odPdf.closePath();
				odPdf.clipPath();
				
				odPdf.setStrokeColor(cOutline);
				odPdf.setFillColor(cItemColor[i]);
				
				
				odPdf.moveTo((xc+vw/2),(yc));
				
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
				
				
				odPdf.fillPath();
				odPdf.restoreState();
				
					
				if (iTempEnd == iEndAngle) {
					// draw lines from the center only for a partial slice (otherwise the pie is just an ellipse)
					if (iEndAngle - iStartAngle < 360) {
						odPdf.setStrokeColor(cOutline);
						odPdf.moveTo(xc, yc);
						odPdf.lineTo(xc + (int) ((vw / 2) * Math.cos((iStartAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iStartAngle) * Math.PI / 180)));
						odPdf.stroke();
						odPdf.moveTo(xc, yc);
						
						odPdf.lineTo(xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180)),
								yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180)));
						odPdf.stroke();
					}
					
					// draw the slice border down the visible front wall
					if (iEndAngle > 180 && iEndAngle < 360) {
						int vx = xc + (int) ((vw / 2) * Math.cos((iEndAngle) * Math.PI / 180));
						int vy = yc - (int) ((vh / 2) * Math.sin((iEndAngle) * Math.PI / 180));
						
						odPdf.moveTo(vx,vy);
						odPdf.lineTo(vx,vy+t+1);
						odPdf.stroke();
					}
					if (bShowValues) {
						int 	vx = 0,
								vy = 0;
						
						if (bShowLegend && bShowLegendWithPieSlices) {
							String sTEMP;
							// As a percentage, 25 out of a total of 200 shows as 12.5%.
							if (!bAsPercent) sTEMP = dfValue.format(dValue); else sTEMP = dfValue.format(Math.abs(dValue / dSum) * 100) + "%";
							
							// vw and vh are shared by every later slice and by the legend, so they
							// are restored after this label.
							int oldVW = vw;
							int oldVH = vh;
							
							vx = xc + (int) ((vw / 3.9) * Math.cos((iMidAngle) * Math.PI / 180));
							vy = yc - (int) ((vh / 3.9) * Math.sin((iMidAngle) * Math.PI / 180));
							
							// Below the front of the pie vh grows by (t + 20) * |sin| so the label
							// clears the wall; vw changes by (t + 20) * cos.
							if ((iMidAngle >= 210) && (iMidAngle < 270)) {
								vw += (int) ((t + 20) * Math.cos((iMidAngle) * Math.PI / 180));
								vh -= (int) ((t + 20) * Math.sin((iMidAngle) * Math.PI / 180));
							}
							else if ((iMidAngle >= 270) && (iMidAngle < 330)) {
								vw += (int) ((t + 20) * Math.cos((iMidAngle) * Math.PI / 180));
								vh -= (int) ((t + 20) * Math.sin((iMidAngle) * Math.PI / 180));
							}
							
							// On the left half (90 to 270 degrees) the label comes before the
							// value, otherwise after it.
							String sDisplay = (((iMidAngle >= 90) && (iMidAngle < 270))? sXLabel[i] + " - " + sTEMP : sTEMP + " - " + sXLabel[i]);
							
							showPieValues(	sDisplay,
											xc + (int) ((vw / 1.9) * Math.cos((iMidAngle) * Math.PI / 180)),
											yc - (int) ((vh / 1.9) * Math.sin((iMidAngle) * Math.PI / 180)),
											iMidAngle,
											true);
							vw = oldVW;
							vh = oldVH;
						}
						else{
							vx = xc + (int) ((vw / 1.9) * Math.cos((iMidAngle) * Math.PI / 180));
							vy = yc - (int) ((vh / 1.9) * Math.sin((iMidAngle) * Math.PI / 180));
							
							if ((iMidAngle >= 210) && (iMidAngle < 270)) {
								// Labels on the front lower half are moved a further t along the
								// middle ray to clear the wall.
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
			// The title is centred in r, with 5 units of padding included in its width.
			Rectangle rTitle = new Rectangle(r.x + (r.width - titleWidth)/2, r.y + 3, titleWidth, fTitle.getHeight());
			
			odPdf.drawBox(	sTitle,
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
			// This early return must still restore the state saved at the start.
			odPdf.restoreState();
			return;
		}
		
		// step 5: if there's a legend, draw it
		if (!bShowLegendWithPieSlices) {
			odPdf.saveState();
			odPdf.setStrokeColor(cOutline);
			odPdf.setFillColor((chartInfo.getLegendFont().GetBackground() != null)? chartInfo.getLegendFont().GetBackground() : Color.white);
			// The legend box is filled, then redrawn one unit narrower and used as a clip so long
			// labels stay inside it.
			odPdf.drawRect(x + w + 5, Top, Right - 10, 10 + nOfItems * fLegend.getHeight());
			odPdf.fillPath();
			
			odPdf.drawRect(x + w + 5, Top, Right - 10 - 1, 10 + nOfItems * fLegend.getHeight());
			odPdf.closePath();
			odPdf.clipPath();
			
			for (int j = 0; j < nOfItems; j++) {
				odPdf.setStrokeColor(cItemColor[j]);
				odPdf.drawBox(null,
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
				
				odPdf.drawBox(	sXLabel[j],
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
			odPdf.restoreState();
		}
		
		odPdf.restoreState();
	}
	

}
