package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.afmreader.AFMFont;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Vector;

	/**
	 * This is a class that will put charts onto a PDF page
	 * 
	 */
	public class ChartToPDF
	{
		AFMFont fCaption = null;
		AFMFont fRuler = null;
		AFMFont fValue = null;
		AFMFont fTitle = null;
		AFMFont fLegend = null;

		DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
		DecimalFormat dfValue = new DecimalFormat(sdfValue);
		
		private ChartInfo chartInfo=null;

	 
		Color cGridColor = Color.lightGray;
		Color cOutline = Color.black;
		Color cChartBkColor = new Color( 255, 255, 224 );
		Color cBkColor = Color.white;	

		Color[] cSeriesColor = null;
		
		//Classes to be used in the pdf file generation
				   OD_PDF odPdf = null;
		//Variables that are used to store updated data
		String sXCaption = "Months";
		String sYCaption = "Volume";
		String[] sXLabel = null;
		String sTitle = "ECS - Sales For 1997";
		String[] sSeries = null;		

		//Settings info
		boolean bXGridLines = true;
		boolean bShowLegend = true;
		boolean bShowValues = true;
		boolean bTitle = true;
		boolean bCaptions = true;
		boolean bHorzText = false;
		
		//Data displayed 
		Vector AllData = new Vector(0);
		int nOfItems = 0;
		int nOfSeries = 1;
		int sizeOfLabel = 20;


		//X,Y values must be already converted to pdf coordinates, except r.y that needs to 
		//be adjusted
		public void D2drawHorzComparisonHistogram(Rectangle r) throws Exception
		{					   
	    		   int x,y,w,h;
	    		   int Top;
	    		   
	    		   // With no items only a message is drawn. This also avoids reading
	    		   // AllData.elementAt(0) and dividing by nOfItems below.
	    		   if( nOfItems <= 0 )
	    		   {
	    			showNoDataMsg(r);
	    			return;
	    		   }	 
					
	    		   setMaxLabelSize();
					   
	    		   odPdf.ES528();
	    		   odPdf.ES532(cOutline);
	    		   odPdf.ES530(cBkColor);
	    		   odPdf.ES526( r.x, r.y, r.width, r.height);
	    		   odPdf.ES507();
	    		   odPdf.ES514();

	    		   //Helping variables
	    		   boolean foundAxis = false;
	    		   int bevelDegreeAngle = 0;
				   
	    		   double XScale = 0;
	    		   int XAxis = 0, YAxis = 0;
					  

				   // Top leaves room for the title plus 5, or a 5 margin when there is no title.
				   Top = r.y + (bTitle   ? (int)( fTitle.getHeight() + 5 ) : 5);
				   //Calculate space needed for legend
					if( bShowLegend )
					{
						// The legend needs the widest series name plus 45: the swatch at x+w+10,
						// 20 wide, and the text at x+w+35. sSeries must hold nOfSeries names.
						x = (int ) fLegend.stringWidth(sSeries[0]);

						for(int j=0; j<nOfSeries; j++)
							if( (int )fLegend.stringWidth(sSeries[j]) > x ) 
								x = (int )fLegend.stringWidth(sSeries[j]);

						x = x + 45;
					}
					else
						x = 25;
					
					int Right = x;
					w = r.width - Right;


				   
				   			double[] dEXTRACT = new double[nOfItems];
				   			// The scan starts from the first value of series 0. nOfItems > 0 is
				   			// guaranteed above, and AllData must hold nOfSeries arrays.
				   			double dMaxValue = ((double[ ])AllData.elementAt( 0 ))[0]; //Maximum value to display
				   			double dMinValue = ((double[ ])AllData.elementAt( 0 ))[0]; //Minimum value to display
				   			for( int j=0; j<nOfSeries; j++)
				   			{
				   				dEXTRACT = ((double[ ])AllData.elementAt( j ));

								// Every series must supply exactly nOfItems values. Otherwise a
								// RuntimeException is thrown before anything further is drawn.
								if( dEXTRACT.length != nOfItems)
				   			    throw new RuntimeException( GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED + nOfItems + " " 
									+ GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES + (j+1) + ", " + GlobalResources.ERW_ONLY + dEXTRACT.length 
										+ " " + GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
					
				   			    for( int i=0; i<nOfItems; i++)
				   			    {
				   			      if( dMaxValue < dEXTRACT[i] ) dMaxValue = dEXTRACT[i];
							      if( dMinValue > dEXTRACT[i] ) dMinValue = dEXTRACT[i];
								}				   			    
				   			}

					   		//Calulate scale, rulers and captions for x axe
    						y = (bCaptions ? (int)( fCaption.getHeight() +  fRuler.getHeight() + 5) :  (int)(fRuler.getHeight() + 5));
					   		// h is the height left after the title, less 3. The plot itself is h-y
					   		// high.
					   		h = (r.height - (bTitle ? (int)(fTitle.getHeight() + 5) : 5) - 3); 
					   		double dMAX, dMIN,dTEMP;

                            // finding initial scale
					   		int iTEMP;
							// The starting step is the power of ten below the larger magnitude.
							// For example, max 850 and min -20 give log10 of 2.93, truncated to 2,
							// which gives a step of 100.
							if( dMaxValue > -dMinValue)
								iTEMP = (int)(Math.log(dMaxValue) / Math.log(10));
					   		else
					   			iTEMP = (int)(Math.log(-dMinValue) / Math.log(10));

					   		XScale = Math.pow(10,iTEMP);
							
                            // The top bound rounds the maximum down to a whole step and adds one
                            // step, so it sits above every value. For example, 850 with step 100
                            // gives 900. It never drops below 0.
                            dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
					   		if( dMAX < 0 ) dMAX = 0;
					   		
                            // Truncation moves toward zero, so a negative minimum needs one extra
                            // step down. For example, -20 with step 100 gives 0, then -100. The
                            // bound never rises above 0, so the axis always spans zero. With 900
                            // and -100 that makes 10 divisions.
                            dMIN = (int)(dMinValue / XScale) * XScale;
					   		if( dMinValue < 0 ) dMIN = dMIN - XScale;
					   		if( dMIN > 0 ) dMIN = 0;
					   		
                            int nTotalDivisions = (int)((dMAX-dMIN) / XScale);
					   		
							String sTEMP = null;
					   		
							//finding scale with most convenient spacing for x axe
					   		if( dMAX > -dMIN)
					   			sTEMP = dfRuler.format( -dMAX );
				   			else
				   				sTEMP = dfRuler.format( dMIN );

				   			x = r.x + 10;
				   			w = r.width-Right - (x - r.x);

							// On the left, the plot makes room for the vertical y caption.
							x = x + (bCaptions ? (int)( fCaption.getHeight()  ) : 0);
				   			w = w - ( bCaptions ? (int)( fCaption.getHeight() ) : 0);

							// With no negative values the axis is at x, so room is made on its
							// left for the vertical item labels.
							if (dMinValue >= 0) {
							    x = x + (int)(fRuler.getHeight());
							    w = w - (int)(fRuler.getHeight());
							}
							// Horizontal item labels take sizeOfLabel to the left of the axis.
							if (bHorzText) {
    							x = x + sizeOfLabel;
    							w = w - sizeOfLabel;
							}
							
							// Clamp so a tiny rectangle doesn't start the fitting loops from
							// negative sizes.
							if( h < 0 ) h = 0;
					   		if( y < 0 ) y = 0;
							// Coarsen the step until nTotalDivisions+1 ruler-font heights fit into
							// h-y. An even count doubles the step and an odd count multiplies it
							// by 2.5. Both bounds are then recomputed from the new step.
							while( fRuler.getHeight()*(nTotalDivisions+1) > (h-y) )
							{
								if( nTotalDivisions % 2 ==0 ) XScale = XScale * 2;
								else XScale = 2.5 * (XScale);

                            	dMAX = (int)(dMaxValue / XScale) * XScale + XScale;
					   			if( dMAX < 0 ) dMAX = 0;

                            	dMIN = (int)(dMinValue / XScale) * XScale;
					   			if( dMinValue < 0 ) dMIN = dMIN - XScale;
					   			if( dMIN > 0 ) dMIN = 0;

					   			nTotalDivisions = (int)((dMAX-dMIN) / XScale);
							}
							// If the range collapses to no divisions, fall back to -3..3 in steps
							// of 1. This keeps the later modulo and divisions by nTotalDivisions
							// away from zero.
							if( nTotalDivisions == 0 )
							{
							nTotalDivisions = 6;
							dMAX = 3;
							dMIN = -3;	
							XScale = 1;
							}

							//adjust bounds to be whole values
							while( (h-y) % nOfItems != 0)
							{
								y++;
							}
							// Shrink w and shift x right together until w divides evenly by
							// nTotalDivisions, so iDivSize and w/nTotalDivisions are exact and the
							// ticks meet the right edge. A width of 0 stops at once.
							while( w % nTotalDivisions != 0)
							{
								w--;
								x++;
							}

							int iWidthOfBar = (int )((h-y)/nOfItems);
				   			// Each band is split into nOfSeries+1.5 slots to leave a gap between
				   			// items. For example, a band of 60 with 3 series gives bars 13 high.
				   			int iWidthOfEach = (int)((float)iWidthOfBar/(float)(nOfSeries+1.5));
							int iDivSize = (int )(w/nTotalDivisions);

							//draw bounding rectangle
		   					odPdf.ES537(null,
			   					  		  		  new Rectangle(x,Top,w,h-y),
			   					  		  		  cChartBkColor,
			   					  		  		  cChartBkColor,
			   					  		  		  cChartBkColor,
												  0,
			   					  		  		  0,
												  false,
												  false,
												  0,
			   					  		  		  null );
					   
		   					//draw bottom line
		   					odPdf.ES532(cOutline);
		   					odPdf.ES518(x,Top+(h-y),
			   		 			   	   	  x+w,Top+h-y);  
							odPdf.ES538();
					 	
						
					   		//draw x ruler
					   		dTEMP = dMIN;
					   		for( int i=0; i<nTotalDivisions+1; i++)
					   		{
							   sTEMP = dfRuler.format(dTEMP);
							   
					   		   //draw grid
							   if( bXGridLines )
							   {	
					   		   odPdf.ES533(3);
						   	   odPdf.ES523();
		   					   odPdf.ES532(cGridColor);
		   					   odPdf.ES518(x+i*(int )(w/nTotalDivisions),Top+(h-y),
			   					  	   	  x+i*(int )(w/nTotalDivisions),Top);
							   odPdf.ES538();
		   					   odPdf.ES518(x+i*(int )(w/nTotalDivisions),Top+(h-y),
			   					  	   	  x+i*(int )(w/nTotalDivisions),Top+(h-y));
							   odPdf.ES538();
							   }

							   //draw ruler name
							   
							   int x1 = x+i*iDivSize;
								int w1 = (int) fRuler.stringWidth(sTEMP); 
								Rectangle rRuler = new Rectangle(x1,Top+(h-y) + (int )(fRuler.getHeight()/2),w1, fRuler.getHeight());

								odPdf.ES537(sTEMP,
			   					  		  	  rRuler,
			   					  		  	  chartInfo.getRulerFont().GetForeground(),
					  					  	  chartInfo.getRulerFont().GetBackground(),
			   							  	  chartInfo.getRulerFont().GetForeground(),
											  0,
			   					  		  	  chartInfo.getRulerFont().GetUnderline(),
			   					  		  	  chartInfo.getRulerFont().GetStrikeout(),
			   					  		  	  false,
											  64,
			   					  		  	  chartInfo.getRulerFont());
							   
							   //mark the value on the line
							   odPdf.ES534(3);
						   	   odPdf.ES523();
		   					   odPdf.ES532(cOutline);
		   					   odPdf.ES518(x+i*(int )(iDivSize),Top+(h-y),
			   					  	   	  	   x+i*(int )(iDivSize),Top+(h-y)+3);
							   odPdf.ES538();

							   
							   //choose first ruler value not less than 0 
							   if( dTEMP >= 0 && !foundAxis)
							   {	
									foundAxis = true;
									if( dTEMP == 0 ) YAxis = x+i*(int )(w/nTotalDivisions);
									else YAxis = x + (int )( (i-1)*(int )(w/nTotalDivisions)
														 +   (dTEMP + XScale)/XScale * (int )(w/nTotalDivisions) );
							   }

							   dTEMP = dTEMP + XScale;
					  		}
							
					   		//drsw Y axe
					   		odPdf.ES533(0);
							odPdf.ES523();
							odPdf.ES532(cOutline);
							odPdf.ES518(YAxis,Top+(h-y),YAxis,Top);
							odPdf.ES538();

							//draw grid lines
							if( bXGridLines )
							for( int i=0; i<nOfItems ; i++)
							{
								if( i > 0)
								{
							   	odPdf.ES533(3);
							   	odPdf.ES523();
		   					odPdf.ES532(Color.lightGray);
		   					odPdf.ES518(YAxis,Top+(int )((i*(int )(iWidthOfBar))), 
			   					  	   	  x+w,Top+(int )((i*(int )(iWidthOfBar))));  
								odPdf.ES538();
					 
								//draw gray lines on left side of y axe
								if( YAxis != x)	
								{
		   							odPdf.ES518(YAxis,Top+(int )((i*(int )(iWidthOfBar))),
			   					  	   	  		x,Top+(int )((i*(int )(iWidthOfBar))));  
									odPdf.ES538();
								}	
								}
					  		}

							odPdf.ES533(0);
							odPdf.ES523();



					   		// draw title
							if( bTitle)
							{
								int w1 = (int) fTitle.stringWidth(sTitle) + 5;
								int x1 = x+(w-w1)/2;
								Rectangle rTitle = new Rectangle(x1,r.y + 3,
																w1,
			                                                   (int) fTitle.getHeight() );
								
								odPdf.ES537(sTitle,
			   					  		  	  rTitle,
			   					  		  	  chartInfo.getTitleFont().GetForeground(),
					  					  	  chartInfo.getTitleFont().GetBackground(),
			   							  	  chartInfo.getTitleFont().GetForeground(),
											  0,
			   					  		  	  chartInfo.getTitleFont().GetUnderline(),
			   					  		  	  chartInfo.getTitleFont().GetStrikeout(),
											  false,
											  64,
			   					  		  	  chartInfo.getTitleFont()
											   );
								
							}
							//draw captions
							if( bCaptions)
							{
					   		//draw x caption
							int iMoveLower = 2;
				   			int w1 = (int) fTitle.stringWidth(sXCaption) + 5;
				   			int x1 = x+(w-w1)/2;
								Rectangle rCaption = new Rectangle(x1,
				                                               	  (int) fRuler.getHeight() + iMoveLower + Top + h - y + 1,
				                                               	  w1, 
				   		                                       	  (int) fCaption.getHeight() );
				   
				   		 
				   			odPdf.ES537(sXCaption,
			   					  		  rCaption,
			   					  		  chartInfo.getCaptionFont().GetForeground(),
					  					  chartInfo.getCaptionFont().GetBackground(),
			   							  chartInfo.getCaptionFont().GetForeground(),
										  0,
			   					  		  chartInfo.getCaptionFont().GetUnderline(),
			   					  		  chartInfo.getCaptionFont().GetStrikeout(),
										  false,
										  64,
			   					  		  chartInfo.getCaptionFont()
										  );

							//clean space for vertical message
							odPdf.ES537(null,
			   					  		  		  new Rectangle(r.x + 18 - chartInfo.getCaptionFont().getSize(),
			   					  		  		  				Top + (h-y)/2 - (int)fCaption.stringWidth( sYCaption )/2,
																chartInfo.getCaptionFont().getSize(),
																(int)fCaption.stringWidth( sYCaption )
			   					  		  		  				),
			   					  		  		  null,
			   					  		  		  chartInfo.getCaptionFont().GetBackground(),
			   					  		  		  chartInfo.getCaptionFont().GetBackground(),
												  0,
			   					  		  		  chartInfo.getCaptionFont().GetUnderline(),
			   					  		  		  chartInfo.getCaptionFont().GetStrikeout(),
												  false,
												  64,
			   					  		  		  null 
												  );
							
							
							//draw y caption
							odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
							odPdf.ES531(chartInfo.getCaptionFont());
							odPdf.pdfBeginText();
							odPdf.pdfPlaceVerticalTextAt(
								r.x + 15, 
								Top + (h-y)/2 + (int)fCaption.stringWidth( sYCaption )/2,
								sYCaption );
							odPdf.pdfEndText();

							
							}

							//draw series
							Point p = new Point(0,0);
							for(int j=nOfSeries-1; j>=0; j--)
							{
				   		 		dEXTRACT = ((double[ ])AllData.elementAt( j ));
								for( int i=0; i<nOfItems; i++)
								{
									// A value becomes a pixel length as value/XScale divisions
									// times the division width. For example, 250 with step 100 and
									// 40 per division gives 100.
									int iValue = (int )((dEXTRACT[i] / XScale) * (int )(w/nTotalDivisions));
									// Negative bars start left of the axis and are drawn with the
									// absolute length, so the rectangle always gets a positive
									// width.
									if( iValue > 0 ) 
									 p.x = YAxis ;
									else
									 p.x = YAxis+iValue;
									
							  		// Item 0 is in the lowest band (nOfItems-i-1 counts bands from
							  		// Top). Inside a band, series j is offset by j+0.75 bar slots.
							  		p.y = (int )(Top + (nOfItems-i-1)*iWidthOfBar + (j+.75)*iWidthOfEach);
									if( iValue >= 0)
										ES141(p.x,p.y,iValue,iWidthOfEach,cSeriesColor[j]);
									else
										ES141(p.x,p.y,Math.abs(iValue),iWidthOfEach,cSeriesColor[j]);
	
							}			
				   		}

						//Draw labels and marks on y axe
						for(int i=0; i<nOfItems; i++)
						{
							odPdf.ES532(cOutline);
							// Tick marks at band boundaries, 3 left of the axis.
							odPdf.ES518( YAxis,Top+(i)*iWidthOfBar ,
			   					    YAxis-3,Top+(i)*iWidthOfBar );  
							odPdf.ES538();

							int iLabelWidth = (int )fRuler.stringWidth(sXLabel[i]) + 5;
							if (bHorzText) {
							    Rectangle rRuler = new Rectangle(YAxis-sizeOfLabel-5,
							    		
							                                     Top+(nOfItems-i-1)*iWidthOfBar + iWidthOfBar/2 - fRuler.getHeight()/2,
																  
            												    sizeOfLabel,
            													(int) fRuler.getHeight() );
								odPdf.ES537( sXLabel[i],
											rRuler,
											chartInfo.getRulerFont().GetForeground(),
											chartInfo.getRulerFont().GetBackground(),
											chartInfo.getRulerFont().GetForeground(),
											0,
											chartInfo.getRulerFont().GetUnderline(),
			   					  	 		chartInfo.getRulerFont().GetStrikeout(),
											false,
											64,
											chartInfo.getRulerFont());
							}
							else {
							    // Clear a box behind the vertical label: font height wide, string
							    // width tall, centred on the item's band.
							    odPdf.ES537(null,
    			   		 			   	   	  new Rectangle(
			   			   	   	                   	    YAxis-5-fRuler.getHeight(),
			    			   	   	  	  	                Top+h-y-i*iWidthOfBar - iWidthOfBar/2 + (int )fRuler.stringWidth(sXLabel[i])/2
			    			   	   	  	  	                - (int )fRuler.stringWidth(sXLabel[i]),
			   			   		                        fRuler.getHeight(),
    			   			   	   	  	                (int )fRuler.stringWidth(sXLabel[i])
			   			   	   	                       ),
			   		 			   					  	   	  null,
			   					  		  		  		  
            										  chartInfo.getRulerFont().GetBackground(),
       											      chartInfo.getRulerFont().GetBackground(),
													  0,
			   					  		  		  		  chartInfo.getRulerFont().GetUnderline(),
			   					  		  		  		  chartInfo.getRulerFont().GetStrikeout(),
											  		  		  false,
											  		  		  64,
														      null);

								//draw label as vertical text
								odPdf.ES530(chartInfo.getRulerFont().GetForeground());
								odPdf.ES531(chartInfo.getRulerFont());
								odPdf.pdfBeginText();
								// This works out to YAxis-5, the right edge of the cleared box.
								odPdf.pdfPlaceVerticalTextAt(

									YAxis-fRuler.getHeight()-5+fRuler.getHeight(),
									Top+h-y-i*iWidthOfBar - iWidthOfBar/2 + (int )fRuler.stringWidth(sXLabel[i])/2,
									sXLabel[i]);
								odPdf.pdfEndText();
							}
						}

						//draw values for points
						if( bShowValues)
						for( int j=0; j<nOfSeries ; j++)
						{
				   			dEXTRACT = ((double[ ])AllData.elementAt( j ));
							for( int i=0; i<nOfItems; i++)
							{

									// Here i counts bands from the top, so the item is read in
									// reverse to match the bar positions set in the series loop.
									int iValue = (int )((dEXTRACT[nOfItems-i-1] / XScale) * (int )(w/nTotalDivisions));
									sTEMP = dfValue.format( dEXTRACT[nOfItems-i-1] );

									if( iValue >= 0 ) 
					  					p.x = YAxis  + iValue + 5;
									else 	
										p.x = YAxis  + iValue  - (int )fValue.stringWidth( sTEMP  ) - 5;
						 	
									p.y = (int )(Top + i*(int )((h-y)/nOfItems)
														+ (j+.75) *  iWidthOfEach
														- fValue.getHeight()/2
												);
									
								Rectangle rValue = new Rectangle(	p.x,
									                                p.y + iWidthOfEach / 2, 
																	(int )fValue.stringWidth ( sTEMP ) + 4, 
																	(int )fValue.getHeight() 
																);

									odPdf.ES537(sTEMP ,
													rValue,
													chartInfo.getValueFont().GetForeground(),
													chartInfo.getValueFont().GetBackground(),
													chartInfo.getValueFont().GetForeground(),
													0,
			   										chartInfo.getValueFont().GetUnderline(),
			   										chartInfo.getValueFont().GetStrikeout(),
													false,
													32 + 64,
			   										chartInfo.getValueFont());
							}
						}


						//draw legend
						if( !bShowLegend ){ 
						    // The early exit closes only the ES528 from the start of the method.
						    // The normal end closes both that one and the legend's.
						    odPdf.ES527();
						    return;
						}

						odPdf.ES531(chartInfo.getLegendFont());
						odPdf.ES528();
						odPdf.ES532(cOutline);
						odPdf.ES530(chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white);
					
						
						// The legend box is one legend line per series plus 10 high, drawn right
						// of the plot.
						odPdf.ES526( x+w + 5, 
									 Top,
									 Right-10,
									 (int) (10 + nOfSeries * fLegend.getHeight()) 
								   );
						odPdf.ES514();
						odPdf.ES526( x+w + 5, 
									 Top,
									 Right-10-1,
									 (int) ( 10 + nOfSeries * fLegend.getHeight() ) 
								   );
						odPdf.ES507();

						odPdf.ES523();

						for(int j=0; j<nOfSeries; j++)
						{
							odPdf.ES532(cSeriesColor[j]);
				   			odPdf.ES537(null,
					   			  		  new Rectangle(x+w + 10,
						   			  		  			Top + (j+1)*(int)fLegend.getHeight() - (int )fLegend.getHeight()/2 ,
						   			  		  			20,
														(int )fLegend.getHeight()/2
						   			  		  			),
					   			  		  cSeriesColor[j],
					   			  		  cSeriesColor[j],
										  cOutline,
										  3,
										  0,
									      false,
										  false,
										  32 + 64,
					   			  		  null);
								
							odPdf.ES537(sSeries[j],
					   			  		  new Rectangle(x+w + 35,
						   			  		  			Top + (j+1)*(int )fLegend.getHeight() - (int )( fLegend.getHeight()-fLegend.getDescent()) + 3,
																(int) fLegend.stringWidth( sSeries[j] ),
																(int) fLegend.getHeight()
						   			  		  			),
														chartInfo.getLegendFont().GetForeground(),
														chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white,
														chartInfo.getLegendFont().GetBackground()!=null ? chartInfo.getLegendFont().GetBackground() : Color.white,
														0,
														0,
														 false,
														 false,
														 1,
					   			  		  chartInfo.getLegendFont());
								
							
						}
						// One ES527 for each ES528 call, the legend's and the one at the start of
						// the method.
						odPdf.ES527(); 
						odPdf.ES527();
				
			 }
		}
