package com.gardalia.erw.client.chartrender;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ColorPalette;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 *<B>Description:</B>
 *<I>
 *<UL>
 *<LI> This class is used to draw a chart through the graphics object passed
 *</UL>
 *</I>
 */
public class ChartRender 
{
	ESLFont fCaption=new ESLFont("Helvetica",Font.BOLD|Font.ITALIC,20);
	ESLFont fRuler=new ESLFont("TimesRoman",Font.ITALIC,12);
	ESLFont fValue=new ESLFont("TimesRoman",Font.ITALIC,12);
	ESLFont fTitle=new ESLFont("TimesRoman",Font.BOLD|Font.ITALIC,36);
	ESLFont fLegend=new ESLFont("TimesRoman",Font.BOLD,12);
	DecimalFormat dfRuler=new DecimalFormat(sdfRuler);
	DecimalFormat dfValue=new DecimalFormat(sdfValue);
	FontMetrics fmValue=null,fmTitle=null,fmLegend=null;
	Color cGridColor=Color.lightGray,cOutline=Color.black;
	Color cChartBkColor=new Color(255,255,224),cBkColor=Color.white;
	Color cSeriesColor[]=null;
	Component cRender=null;
	String sXCaption="Months",sYCaption="Volume",sXLabel[]=null;
	String sTitle="ECS - Sales For 1997";
	String sSeries[]=null;
	boolean bXGridLines=true,bYGridLines=true,bShowLegend=true,
					bShowValues=true,bTitle=true,bAsPercent=false,bCaptions=true,bHorzText=false,
					bVertTextForX=false,bShowLegendWithPieSlices=true;
	Vector AllData=new Vector(0);
	int nOfItems=0,nOfSeries=1,pieDatasource=0;

	/**
 	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method is to constructs pie chart.
	 *</UL>
	 *</I>
	 */
	public void ES153(Graphics gr,Rectangle r) throws Exception
	{
		if(nOfItems<=0)
		{
			showNoDataMsg(gr,r);
			return;
		}
		// Clipping is done on a copy so the caller's Graphics keeps its clip.
		Graphics g=gr.create();
		g.clipRect(r.x,r.y,r.width,r.height);
		int x=r.x;
		int Top=r.y +(bTitle?fmTitle.getHeight()+5:0);
		int Right=fmLegend.stringWidth(sXLabel[0]);
		double dSum=0.0;
		
		for (int i=0;i<nOfItems;i++)
		{
			// Only the one series chosen by pieDatasource is plotted, and it must hold at least
			// nOfItems values.
			double []dValues=(double [])AllData.elementAt(pieDatasource);
			if(dValues.length<nOfItems)
			{
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+
					""+nOfItems+" "+GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+
					", "+GlobalResources.ERW_ONLY+dValues.length+" "+
					GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			}
			// Slices are sized by magnitude, so a negative value gets a slice of its absolute
			// size, but the printed value keeps its sign.
			dSum+=Math.abs(dValues[i]);
			if(fmLegend.stringWidth(sXLabel[i])>Right)
				Right=fmLegend.stringWidth(sXLabel[i]);
		}

		// The 45 pixels hold the 20 pixel swatch at x+w+10 and the text at x+w+35. The width is
		// dropped to 1 when the legend is off or shown beside the slices.
		Right+=45;
		if(!bShowLegend || (bShowLegend && bShowLegendWithPieSlices))
			Right=1;
				
		int w=r.width-Right;
		int h=r.height-(bTitle?fmTitle.getHeight()+5:0)-1;
		int t=25; //Thickness of pie
		int xc=x+w/2;
		// The centre is raised by half the thickness so the pie and its side band fit inside h.
		int yc=Top+(h-t)/2;
		// The pie takes 75% of the chart area; w of 400 gives vw of 300.
		int vw = (int)(0.75f*w);
		int vh = (int)(0.75f*h);
		double dAngle = 0;
		double dValue = 0;

		//Background must be the same of screen
		g.setColor(cBkColor);
		g.fillRect(r.x,r.y,r.width-1,r.height-1);
		
		//Chart Background
		g.setColor(cChartBkColor);
		g.fillRect(x,Top,w,h);
		g.setColor(cOutline);
		g.drawRect(x,Top,w,h);

		//Outer border
		g.drawRect(r.x,r.y,r.width-1,r.height-1);
		
		//Draw the pie chart
		Color cItemColor[] = ColorPalette.getColors();

		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			
			int iStartAngle = (int)dAngle;
			// The angle is summed as a double and truncated only per slice, so each slice starts
			// exactly where the previous one ended and rounding never adds up; with seven equal
			// values the slices run 0-51, 51-102, 102-154 and so on.
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			// The last slice is forced to end at 360 so truncation never leaves a gap before the
			// starting edge.
			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			// draw filled arc
			g.setColor(cItemColor[i].darker());
			// This is the lower layer of the 3D pie, drawn t pixels lower. The side fill, the rim
			// and then the top layer are drawn over it, in that order, so only a band t pixels
			// high stays visible.
			g.fillArc(xc - vw/2,yc - vh/2+t,vw,vh,iStartAngle,iEndAngle - iStartAngle);
			
			//draw pie seperators
			g.setColor(cOutline);
			if((iEndAngle - iStartAngle) < 360)
			{
				// Draw left line from center of arc
				g.drawLine(xc,yc + t,
						xc+(int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0)) + t);

				// Draw right line from center of arc
				g.drawLine(xc,yc + t,
						xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0)) + t);
			}			
		}

		//fill the thickness in 4 sides
		dAngle = 0;
		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];
			
			int iStartAngle = (int)dAngle;
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			g.setColor(cItemColor[i].darker());
			int iMidAngle= (iStartAngle + iEndAngle) / 2;
			
			int[] xp = new int[4];
			int[] yp = new int[4];

			// The four points trace the side face of a slice from its start rim point down t
			// pixels, across to its end rim point and back up.
			xp[0] = xc + (int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0));
			xp[2] = xc + (int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0));
			xp[1] = xp[0];
			xp[3] = xp[2];
			yp[0] = yc - (int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0));
			yp[3] = yc - (int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0));
			yp[2] = yp[3] + t;
			yp[1] = yp[0] + t;

			// draw big pieces					
			g.fillPolygon(xp,yp,4);
		}
		
		//display wide arcs around pie perimeter
		dAngle = 0;
		// AWT angles run counter-clockwise from three o'clock, so 0 to -180 outlines the front
		// lower half of the rim; the two vertical lines close its left and right ends.
		g.drawArc(xc - vw/2,yc - vh/2+t,vw,vh,0,-180);
		g.drawLine(xc - vw/2,yc,xc - vw/2,yc+t);
		g.drawLine(xc + vw/2,yc,xc + vw/2,yc+t);
		
		int iMidAngle=0;
		for(int i=0;i<nOfItems;i++)
		{
			dValue = ((double[])AllData.elementAt(pieDatasource))[i];		
			
			int iStartAngle = (int)dAngle;
			dAngle += (Math.abs(dValue) / dSum *360);
			int iEndAngle = (int)dAngle;

			if(i == nOfItems-1)
				iEndAngle = 360;
			if(i == 0)
				iStartAngle = 0;

			g.setColor(cItemColor[i].darker());
			iMidAngle=(iStartAngle + iEndAngle) / 2;
			
			// draw filled arc
			g.setColor(cItemColor[i]);
			g.fillArc(xc - vw/2,yc - vh/2,vw,vh,iStartAngle,iEndAngle - iStartAngle);
			
			//draw pie seperators
			g.setColor(cOutline);
			g.drawArc(xc-vw/2,yc-vh/2,vw,vh,iStartAngle,iEndAngle-iStartAngle);

			if((iEndAngle - iStartAngle) < 360)
			{
				// Draw left line from center of arc
				g.drawLine(xc,yc,
						xc+(int)(vw/2 * Math.cos(iStartAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iStartAngle * Math.PI/180.0)));

				// Draw right line from center of arc
				g.drawLine(xc,yc,
						xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0)),
						yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0)));
			}
			
			// Only edges between 180 and 360 lie on the visible front, so only those get a
			// vertical line down through the side band.
			if((iEndAngle>180) && (iEndAngle<360)){
				//draw the line which seperate two big pieces
				int vx = xc+(int)(vw/2 * Math.cos(iEndAngle * Math.PI/180.0));
				int vy = yc-(int)(vh/2 * Math.sin(iEndAngle * Math.PI/180.0));
				g.drawLine(vx,vy,vx,vy+t+1);						
			}
			
			if(bShowValues)
			{		
				int vx = 0;
				int vy = 0;
								
				int oldVW = 0;
				int oldVH = 0;
				
				if(bShowLegend && bShowLegendWithPieSlices)
				{
					String sTemp=null;
					
					if (!bAsPercent)
						sTemp=dfValue.format(dValue);
					else
						sTemp=String.valueOf(dfValue.format(Math.abs(dValue/dSum)*100)).concat("%");
					//show in the middle of pie parts
					oldVW = vw;
					oldVH = vh;

					vx = xc+(int)(vw/3.9 * Math.cos(iMidAngle * Math.PI/180.0));
					vy = yc-(int)(vh/3.9 * Math.sin(iMidAngle * Math.PI/180.0));

					// Labels on the lower front are moved by t+20 so they clear the side band; at
					// 270 degrees vh grows by 45 and the label drops about 23 pixels. vw and vh
					// are restored after the label is drawn.
					if(iMidAngle>=210 && iMidAngle<270)
					{
						vw += (int)((t+20)*Math.cos(iMidAngle * Math.PI/180.0));
						vh -= (int)((t+20)*Math.sin(iMidAngle * Math.PI/180.0));
					}
					else if(iMidAngle>=270 && iMidAngle<330)
					{
						vw += (int)((t+20)*Math.cos(iMidAngle * Math.PI/180.0));
						vh -= (int)((t+20)*Math.sin(iMidAngle * Math.PI/180.0));
					}

					// On the left half the box is right-aligned to the point, so the value goes
					// last to sit nearest the pie.
					String sDisplay = ((iMidAngle>=90) && (iMidAngle<270))?
										sXLabel[i]+" - "+sTemp:sTemp+" - "+sXLabel[i];
											
					// Dividing by 1.9 instead of 2 puts the point just outside the rim; with vw
					// 300 that is 157 pixels from centre against a rim at 150.
					showPieValues(g,sDisplay,
								xc + (int)(vw/1.9 * Math.cos(iMidAngle * Math.PI/180.0)),
								yc - (int)(vh/1.9 * Math.sin(iMidAngle * Math.PI/180.0)),
								iMidAngle,true);

					vw = oldVW;
					vh = oldVH;
				}
				else
				{
						vx = xc+(int)(vw/1.9 * Math.cos(iMidAngle * Math.PI/180.0));
						vy = yc-(int)(vh/1.9 * Math.sin(iMidAngle * Math.PI/180.0));

						if(iMidAngle>=210 && iMidAngle<270)
						{
							vx += (int)(t * Math.cos(iMidAngle * Math.PI/180.0));
							vy -= (int)(t * Math.sin(iMidAngle * Math.PI/180.0));
						}
						else if(iMidAngle>=270 && iMidAngle<330)
						{
							vx += (int)(t * Math.cos(iMidAngle * Math.PI/180.0));
							vy -= (int)(t * Math.sin(iMidAngle * Math.PI/180.0));
						}
						
						String sTemp=null;
						if (!bAsPercent)
							sTemp=dfValue.format(dValue);
						else
							sTemp=String.valueOf(dfValue.format(Math.abs(dValue/dSum)*100)).concat("%");

						showPieValues(g,sTemp,vx,vy,iMidAngle,true);
				}
			}
		}
		
		if(bTitle)
		{
			int titleWidth=fmTitle.stringWidth(sTitle)+5;
			Rectangle rTitle=new Rectangle(r.x+(r.width-titleWidth)/2,
										   r.y+3,titleWidth,fmTitle.getHeight());
										   
			ESLStaticFuncs.showMessage(g,rTitle,fTitle.GetForeground(),fTitle.GetBackground(),
									fTitle.getFont(),sTitle,64,
									fTitle.GetUnderline(),fTitle.GetStrikeout(),false,false);
		}

		if(!bShowLegend)
			return;
		
		// Display chart shows the legend data
		if(!bShowLegendWithPieSlices)
		{
			g.setFont(fLegend.getFont());
			g.setColor(fLegend.GetBackground()!=null?fLegend.GetBackground():Color.white);
			g.fillRect(x+w+5,Top,Right-10,10+nOfItems*fmLegend.getHeight());
			g.setColor(cOutline);
			g.drawRect(x+w+5,Top,Right-10,10+nOfItems*fmLegend.getHeight());
			
			for(int j=0;j<nOfItems;j++)
			{
				g.setColor(cItemColor[j]);
				g.fillRect(x+w+10,Top+((j+1)*fmLegend.getHeight())-(fmLegend.getHeight()/2),
									20,fmLegend.getHeight()/2);
				g.setColor(cOutline);
				g.drawRect(x+w+10,Top+((j+1)*fmLegend.getHeight())-(fmLegend.getHeight()/2),
									20,fmLegend.getHeight()/2);

				g.setColor(fLegend.GetForeground());
				g.drawString(sXLabel[j],x+w+35,Top+(j+1)*fmLegend.getHeight());
			}
		}
	}

	// Places the value label next to the given point, depending on the quadrant of the slice
	private void showPieValues(Graphics g,String s,int vx,int vy,int iMidAngle,boolean bVisible)
	{
		Rectangle r=new Rectangle(0,0,0,0);
		r.width=fmValue.stringWidth(s)+6;
		r.height=fmValue.getHeight()+1;
		
		int iAlignment=1;

		// The quadrant only chooses which corner of the box sits on the point, so the box extends
		// away from the pie.
		if(iMidAngle < 90)
		{
			iAlignment=1;
			r.x=vx;
			r.y=vy-r.height;
		}

		if(iMidAngle >= 90 && iMidAngle < 180)
		{
			iAlignment=2;
			r.x=vx-r.width;
			r.y=vy-r.height;
		}

		if(iMidAngle >= 180 && iMidAngle < 270)
		{
			iAlignment=2;
			r.x=vx-r.width;
			r.y=vy;
		}
		
		if(iMidAngle >= 270)
		{
			iAlignment=1;
			r.x=vx;
			r.y=vy;
		}
		iAlignment=64;
		ESLStaticFuncs.showMessage(g,r,fValue.GetForeground(),fValue.GetBackground(),
									fValue.getFont(),s,iAlignment,
									fValue.GetUnderline(),fValue.GetStrikeout(),false,false);
	}

	// Draws a filled, outlined bar; a negative height grows upwards
	public void ES141(int x,int _y,int w,int _h,Color cInside,Graphics g)
	{
		int y=_y,h=_h;
		// AWT draws nothing for a negative height, so the rectangle is flipped to start at the
		// upper edge.
		if(h<0){y+=h;h=-h;}
		
		g.setColor(cInside);
		g.fillRect(x,y,w,h);

		g.setColor(cOutline);
		g.drawRect(x,y,w,h);
	}

	public void ES643(Component cRender)
	{
		this.cRender=cRender;
	}
	
	/**
	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method is to read in the Chart properties
	 *</UL>
	 *</I>
	 */
	public void importChartInfo(ChartInfo ci)
	{
		fCaption=ci.getCaptionFont();
		fRuler=ci.getRulerFont();
		fValue=ci.getValueFont();
		fLegend=ci.getLegendFont();
		fTitle=ci.getTitleFont();
		ES421();
		dfRuler=new DecimalFormat(ci.getRulerFormat());
		dfValue=new DecimalFormat(ci.getValueFormat());
		int n=ci.getItemCount();
		sSeries=new String[n];
		cSeriesColor=new Color[n];
		for(int i=0;i<n;i++)
		{
			sSeries[i]=ci.getItemName(i);cSeriesColor[i]=ci.getItemColor(i);
		}
		sXCaption=ci.getXCaption();sYCaption=ci.getYCaption();sTitle=ci.ES369();
		cOutline=ci.getInkColor();cBkColor=ci.getBorderColor();
		cGridColor=ci.getGridColor();cChartBkColor=ci.getPaperColor();
		cRender=ci.getComponent();
		bCaptions=ci.getCaptionVis();
		bShowLegend=ci.getLegendVis();
		bShowLegendWithPieSlices=ci.getLegendVisWithPieSlices();
		bTitle=ci.getTitleVis();
		bShowValues=ci.getValuesVis();
		bXGridLines=ci.getGridVis();
		// Both grid directions follow the single grid setting.
		bYGridLines=ci.getGridVis();
		bAsPercent=ci.asPercent();
		bHorzText=ci.showTextHorz();
		bVertTextForX=ci.showXTextVert();
		pieDatasource = ci.getPieSource();
	}
	
	/**
	 * <B>Description:</B>
	 *<I>
	 *<UL>
	 *<LI> This method validates the data ie.Checks whether Chart Descripto is filled with values or not
	 *<LI> Builds the Vector ( "AllData"  elements)  of double Values
	 *</UL>
	 *</I>
	 */
	public void ES180(Hashtable htData) throws Exception
	{
		AllData.removeAllElements();
		AllData.trimToSize();
		double dValues[]=null;
		int n=sSeries.length;
		Vector vX=(Vector)htData.get("XAXIS");
		if(vX==null)
			throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS);
		else
		{
			sXLabel=new String[vX.size()];
			for(int i=0;i<vX.size();i++)
				sXLabel[i]=vX.elementAt(i).toString();
		}
		
		if (sSeries == null) 
			throw new RuntimeException(GlobalResources.ERW_NULL_SERIES_IN_CHARTDESCRIPTOR);
		if (sSeries.length==0)
			throw new RuntimeException(GlobalResources.ERW_NO_SERIES_IN_CHARTDESCRIPTOR);
			
		for(int j=0;j<sSeries.length;j++)
		{
			Vector vY=(Vector)htData.get(sSeries[j]);
			if(vY==null)
				throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS+sSeries[j]+"\n");
			dValues=new double[vY.size()];
			
			for(int i=0;i<vY.size();i++)
			{
				try
				{
					// Null or blank entries count as 0. Any text that does not parse aborts the
					// whole load.
					if(vY.elementAt(i)==null)
						dValues[i]=0.0;
					else if(vY.elementAt(i).toString().trim().equals(""))
						dValues[i]=0.0;
					else
						dValues[i]=Double.valueOf((vY.elementAt(i).toString())).doubleValue();
				}
				catch(Exception ex)
				{
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR);
				}
			}
			AllData.addElement(dValues);
		}
		// The counts are set only after every series has been parsed.
		nOfSeries=AllData.size();nOfItems=vX.size();
	}	
}
