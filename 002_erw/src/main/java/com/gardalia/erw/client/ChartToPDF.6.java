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
 * Renders chart settings and data into odPdf. The fonts, odPdf, chartInfo, labels and series
 * colours must be set before drawing.
 */
public class ChartToPDF {
	AFMFont fCaption=null;
	AFMFont fRuler=null;

        AFMFont fValue=null;
        AFMFont fTitle=null;
        AFMFont fLegend=null;

        DecimalFormat dfRuler = new DecimalFormat(sdfRuler);
        DecimalFormat dfValue = new DecimalFormat(sdfValue);	

	private ChartInfo chartInfo=null;

	Color cGridColor=Color.lightGray;
	Color cOutline=Color.black;
	Color cChartBkColor=new Color(255,255,224);
	Color cBkColor=Color.white;
	Color[] cSeriesColor=null;
	OD_PDF odPdf=null;
	String sXCaption="Months";
	String sYCaption="Volume";
	String[] sXLabel=null;
	String sTitle="ECS - Sales For 1997";
	String[] sSeries=null;
	boolean bXGridLines=true;
	boolean bYGridLines=true;
	boolean bShowLegend=true;
	boolean bShowValues=true;
	boolean bTitle=true;
	boolean bCaptions=true;
	Vector AllData=new Vector<>(0);
	int nOfItems=0;
	int nOfSeries=1;

        /**
         * 90 degrees gives pi/2.
         */
        public static double degreesToRadians(double degrees){
                return (degrees/180)*Math.PI;
        }


       /**
        * Draws a vertically stacked histogram onto the PDF output, including its axes,
        * rulers, grid, title, captions, values and legend.
        */
       public void D2drawVertStackedHistogram(Rectangle r) throws Exception{
			// With no items nothing else is drawn and AllData is never read.
			if (nOfItems<=0){
				showNoDataMsg(r);
				return;
			}

                        odPdf.ES528();
                        odPdf.ES532(cOutline);
        		odPdf.ES530(cBkColor);
        		odPdf.ES526(r.x,r.y,r.width,r.height);
        		odPdf.ES507();
        		odPdf.ES514();


                 boolean foundAxis=false;

                int XAxis=0;
                int YAxis=0;

		double YScale=0;
		int x=0;
		/* where the baseline starts */
		
		int Top=r.y+(bTitle?(fTitle.getHeight()+5):5);
		
		if (bShowLegend){
			// The legend column is the widest series name plus 45, enough for the swatch at +10
			// (20 wide) and the text at +35. sSeries must hold nOfSeries names.
			x=(int)fLegend.stringWidth(sSeries[0]);
			for(int j=0;j<nOfSeries;j++){
	    		int w=(int)fLegend.stringWidth(sSeries[j]);
	    			if (w>x) x=w;
					}
			x=x+45;
			}
			else
				x=25;

		int Right=x;
		int w=r.width-Right;
		double[] dEXTRACT=new double[nOfItems];
		/*	calculate min and max Values	*/

		double dMaxValue=((double[])AllData.elementAt(0))[0];
		double dMinValue= ((double[])AllData.elementAt(0))[0];
		for(int i=0;i<nOfItems;i++){
			double dUp=0;
			double dDown=0;
			for(int j=0;j<nOfSeries;j++){
				dEXTRACT=(double[])AllData.elementAt(j);
	    		// Every series must supply exactly nOfItems values. Otherwise drawing stops with
	    		// the 1-based series number in the message.
	    		if (dEXTRACT.length != nOfItems)
					throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_INCONSISTENT_DATA_PROVIDED+nOfItems+" "+
					GlobalResources.ERW_DATA_VALES_BEING_PASSED_FOR_SERIES+
						(j+1)+", "+GlobalResources.ERW_ONLY+""+dEXTRACT.length+" "+GlobalResources.ERW_DATA_VALUES_WERE_PROVIDED);
			// For values 3, 5 and -2 the sums are 8 up and -2 down. Zero adds to the down sum.
			if (dEXTRACT[i]>0) dUp=dUp+dEXTRACT[i];else dDown=dDown+dEXTRACT[i];
				}
				if (dMaxValue < dUp) dMaxValue=dUp;
				if (dMinValue > dDown) dMinValue=dDown;
					}
                        	

		int y;
		// With no negative values, room for the ruler labels and the caption is reserved under the
		// plot. Otherwise only the caption needs room.
		if(dMinValue >= 0)
			/* where the baseline starts when no negative values*/
			y=fRuler.getHeight()+fCaption.getHeight();
		else
			/* where the baseline starts when some values are negative*/
			y=(fCaption.getHeight());

		int h=r.height-(bTitle?(fTitle.getHeight()+5):5)-3;
			

		/* now compute the scaler*/
			
		int iTEMP;
		// The step is the power of ten below the larger magnitude of the stacked maximum and
		// minimum. For a maximum of 4200 and a minimum of -350, log10(4200) is about 3.62, so the
		// step is 1000.
		if (dMaxValue>-dMinValue){
			iTEMP=(int)(Math.log(dMaxValue)/Math.log(10));
		}else{
			iTEMP=(int)(Math.log(-dMinValue)/Math.log(10));
			}
			YScale=(double)Math.pow((double)10,(double) iTEMP);
			
		    // This rounds up to the next step and always adds a whole step, even on an exact
		    // multiple. Both 4200 and 4000 give 5000.
		    double dMAX=(double)((int)(dMaxValue/YScale)*YScale+YScale);
		    if (dMAX<0)
			    dMAX=0;
		    // The cast truncates toward zero, so a negative minimum gets one extra step below it.
		    // The result is clamped to at most 0, so zero always lies in the range. -350 gives
		    // -1000.
		    double dMIN=(double)((int)(dMinValue/YScale)*YScale);
			if (dMinValue<0)
				dMIN=dMIN-YScale;
			if (dMIN>0)
				dMIN=0;
					
			int nTotalDivisions=(int)((dMAX-dMIN)/YScale);

        	String sTEMP=null;
			// -dMAX is formatted so the widest label carries a minus sign when measured for the
			// left margin.
			if (dMAX>-dMIN){
				sTEMP=dfRuler.format(-dMAX);
			}else{
				sTEMP=dfRuler.format(dMIN);
				}

    		/* how much is the space needed  to the left from the top*/
    		x=(int)fRuler.stringWidth(sTEMP)+r.x+10;
    		w=r.width-Right-(x-r.x);
    		
			x=x+(bCaptions?fCaption.getHeight():0);
			w=w-(bCaptions?fCaption.getHeight():0);

			
			int OldTotal=0;

			if (h<0)
			   h=0;
			if (y<0)
			   y=0;
			// The step widens until every division is at least one ruler text height tall. It
			// doubles on an even division count and multiplies by 2.5 on an odd one, so 1000
			// becomes 2000 or 2500.
			while (((fRuler.getHeight()*(nTotalDivisions+1))>(h-y))){
					if (nTotalDivisions%2==0)
						YScale=YScale*2;
					else
						YScale=YScale*(2.5);
					
					dMAX=(double)((int)(dMaxValue/YScale)*YScale+YScale);
		    		if (dMAX<0)
			    		dMAX=0;
		    		dMIN=(double)((int)(dMinValue/YScale)*YScale);
					if (dMinValue<0)
						dMIN=dMIN-YScale;
					if (dMIN>0)
						dMIN=0;
					
					nTotalDivisions=(int)((dMAX-dMIN)/YScale);
					}
			// When the range gives no divisions, a fixed -3..3 scale with step 1 is used, so the
			// modulo and division below never see zero.
			if (nTotalDivisions==0){ 
				nTotalDivisions=6;
				dMAX=3;
				dMIN=-3;
				YScale=1;
				}
				
		    /*	Now I correct 'y' so that all inbetween divisions are equal and at integer coords	*/

   			while((h-y)%nTotalDivisions !=0)
    			y++;


            /*	Now I correct 'x' and w so that all inbetween items are equal and at integer coords	*/
			while (w%nOfItems !=0){
				// Each pixel taken off the width shifts the plot right by one, so the right edge
				// stays put. The width ends divisible by nOfItems, so for 12 items 503 becomes 492
				// and x moves by 11.
				w--;
				x++;
		    	}
		    

		 	int iWidthOfBar=w/nOfItems;

		 	/*	1st draw chart background and vertical axis	*/

            odPdf.ES531(chartInfo.getRulerFont());
            odPdf.ES537(null,new Rectangle(x,Top,w,h-y),cChartBkColor,cChartBkColor,cChartBkColor,0,0,false,false,0,null);




			odPdf.ES532(cOutline);
			odPdf.ES518(x,Top,x,Top+h-y);
			odPdf.ES538();
			double dTEMP=dMAX;
			    
			for(int i=0;i<(nTotalDivisions+1);i++){
			 	
			 	/*	draw the unit points on baseline starting from top	*/

				sTEMP=dfRuler.format(dTEMP);

				if (bYGridLines){
					odPdf.ES533(3);
	                                odPdf.ES523();
					odPdf.ES532(cGridColor);
					// Because h-y was made divisible by nTotalDivisions, this and the grouping on
					// the label line give the same y.
					odPdf.ES518(x+1,Top+i*(h-y)/nTotalDivisions,x+w-1,Top+i*(h-y)/nTotalDivisions);
					odPdf.ES538();
					}

                                int x1 = (x-(int)fRuler.stringWidth(sTEMP)-10);
                                int w1 =  (int)fRuler.stringWidth(sTEMP)+10;
                                Rectangle rRuler=new Rectangle(x1-5, Top+i*((h-y)/nTotalDivisions)-fRuler.getHeight()/2,w1,fRuler.getHeight());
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


				odPdf.ES534(3);
				odPdf.ES523();
				odPdf.ES532(cOutline);
				odPdf.ES518(x-3,Top+i*(h-y)/nTotalDivisions,x,Top+i*(h-y)/nTotalDivisions);
				odPdf.ES538();


				// The base line goes at the first tick whose value is not positive. If that value
				// is not exactly zero, it is placed the fraction (dTEMP+YScale)/YScale of a
				// division below the previous tick.
				if (dTEMP<=0 && foundAxis==false){
                    foundAxis=true;
					if(dTEMP==0){
                    	XAxis=Top+i*((h-y)/nTotalDivisions);
					}else{
                   	  	XAxis=Top+(int)((i-1)*((h-y)/nTotalDivisions)+(dTEMP+YScale)/YScale*((h-y)/nTotalDivisions));
	                }
                     }

				dTEMP=dTEMP-YScale;
				}

	        odPdf.ES533(0);

	        odPdf.ES523();

			/* Now draw Base Line	*/
			odPdf.ES518(x,XAxis,x+w,XAxis); //BASE-LINE
			odPdf.ES538();

			/* Now Vertical Grid Lines	*/
			if (bXGridLines){
				for(int i=0;i<nOfItems;i++){
					if (i>0){
						odPdf.ES533(3);
						odPdf.ES523();
						odPdf.ES532(Color.lightGray);
						odPdf.ES518(x+i*iWidthOfBar,Top+1,
	                            x+i*iWidthOfBar,Top+h-y-1);
						odPdf.ES538();
					}
				}
			}

			odPdf.ES533(0);
	    	
			odPdf.ES523();

	    	/*	Now draw Title if set draw it	*/
        	if (bTitle){
				int w1=(int)fTitle.stringWidth(sTitle)+5;
                int x1=x+(w-w1)/2;
                Rectangle rTitle=new Rectangle(x1,r.y+3, w1, fTitle.getHeight());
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
            	    	chartInfo.getTitleFont());
        	}

			/*	Now draw caption	*/
    		if (bCaptions){
				
				/*	X caption	*/
				
				int iMoveLower=2;
				// With no negative values the ruler labels sit below the plot, so the X caption
				// moves down one ruler line.
				if (dMinValue>=0)
					iMoveLower+=(fRuler.getHeight());

					
				int w1=(int)fTitle.stringWidth(sXCaption)+5;
                int x1=x+(w-w1)/2;
                Rectangle rCaption=new Rectangle(x1,iMoveLower+Top+h-y+1, w1, fCaption.getHeight());
                odPdf.ES537(sXCaption,rCaption,
        		chartInfo.getCaptionFont().GetForeground(),chartInfo.getCaptionFont().GetBackground(),
	        	chartInfo.getCaptionFont().GetForeground(),0,
	        	chartInfo.getCaptionFont().GetUnderline(),
	        	chartInfo.getCaptionFont().GetStrikeout(),false,
	                64,
	        		chartInfo.getCaptionFont());

				/*	Y caption, drawn vertically	*/
    			odPdf.ES537(null, new Rectangle(r.x+18-chartInfo.getCaptionFont().getSize(),Top+(h-y)/2-(int)fCaption.stringWidth(sYCaption)/2,
				 chartInfo.getCaptionFont().getSize(),(int)fCaption.stringWidth(sYCaption)),
				 null,chartInfo.getCaptionFont().GetBackground(),
				 chartInfo.getCaptionFont().GetBackground(),
				 0,chartInfo.getCaptionFont().GetUnderline(),chartInfo.getCaptionFont().GetStrikeout(),false,
				 64,null);

				odPdf.ES530(chartInfo.getCaptionFont().GetForeground());
				odPdf.ES531(chartInfo.getCaptionFont());
                odPdf.pdfBeginText();
				odPdf.pdfPlaceVerticalTextAt(r.x+15,Top+(h-y)/2+(int)fCaption.stringWidth(sYCaption)/2,sYCaption);
                odPdf.pdfEndText();
			}
			
			/*	Now draw consecutively each value	*/

		int iLastUp;
		int iLastDown;
		Point pLastPoint= new Point(0,0);

		for( int i=0;i<nOfItems;i++){
			iLastUp=XAxis;
			iLastDown=XAxis;
			for (int j=0;j<nOfSeries;j++){
				dTEMP=((double[])AllData.elementAt(j))[i];
				// This converts the value to whole divisions of pixels, truncating toward zero.
				// 2500 at step 1000 with 40 pixels per division gives 100.
				int iValue=(int)(dTEMP/(double)YScale*(double)((h-y)/nTotalDivisions));
				// Positive values stack upward from the axis, and y grows downward, so the top
				// moves up before the block is drawn there. Negative values, and values too small
				// for a pixel, are drawn from the lower end and then move it down.
				if (iValue>0){
					iLastUp=iLastUp-iValue; 
					// The bar fills the middle half of its column: it is offset a quarter column
					// and is half a column wide.
					ES141(x+i*iWidthOfBar+(iWidthOfBar/4),iLastUp,(iWidthOfBar/2),
								 iValue, (Color)cSeriesColor[j]);
				if (bShowValues){
					odPdf.ES532(chartInfo.getValueFont().GetForeground());
					sTEMP=dfValue.format(dTEMP);
					int iLabelWidth=(int)fRuler.stringWidth(sTEMP);
                                        Rectangle rValue = new Rectangle(x+i*iWidthOfBar+(iWidthOfBar-iLabelWidth)/2,iLastUp+(iValue-fValue.getHeight())/2, iLabelWidth, fValue.getHeight());
                                        odPdf.ES537(sTEMP,rValue,
        					chartInfo.getValueFont().GetForeground(),chartInfo.getValueFont().GetBackground(),
	        				chartInfo.getValueFont().GetForeground(),0,
		        			chartInfo.getValueFont().GetUnderline(),
        	    				chartInfo.getValueFont().GetStrikeout(),false,
				   				96,
			        			 chartInfo.getValueFont());
		       	}
				}else{ // zero or negative value, don't forget that y increases downwards
					ES141(x+i*iWidthOfBar+(iWidthOfBar/4),iLastDown,(iWidthOfBar/2),
											-iValue, (Color)cSeriesColor[j]);
					iLastDown=iLastDown-iValue;
					if (bShowValues){
						odPdf.ES532(chartInfo.getValueFont().GetForeground());
						sTEMP=dfValue.format(dTEMP);
                                                Rectangle rValue=new Rectangle(x+i*iWidthOfBar+iWidthOfBar/2-(int)fValue.stringWidth(sTEMP)/2,
													iLastDown+iValue/2-fValue.getHeight()/2, (int)fValue.stringWidth(sTEMP), fValue.getHeight());
                                                odPdf.ES537(sTEMP, rValue,
        					            chartInfo.getValueFont().GetForeground(),chartInfo.getValueFont().GetBackground(),
	                    				chartInfo.getValueFont().GetForeground(),0,
	                        			chartInfo.getValueFont().GetUnderline(),
		                        		chartInfo.getValueFont().GetStrikeout(),false,
        		                		96,
                		        		chartInfo.getValueFont());
						        }
				}
			}
		}
		
		/*	Now draw units on baseline	*/

		for(int i=0;i<nOfItems;i++){
			odPdf.ES532(cOutline);
			odPdf.ES518(x+i*iWidthOfBar,XAxis,x+i*iWidthOfBar,XAxis+3);
            		odPdf.ES538();
       			int iLabelWidth=(int)fRuler.stringWidth(sXLabel[i])+5;
			Rectangle rRuler=new Rectangle(x+i*iWidthOfBar,XAxis+2,iWidthOfBar,fRuler.getHeight());
			odPdf.ES537(sXLabel[i], rRuler, 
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

		// This ES527 pairs with the ES528 near the top. The legend path opens a second ES528, so
		// it closes with two.
		if (bShowLegend==false) {
			odPdf.ES527();
			return;
		}

		odPdf.ES531(chartInfo.getLegendFont());

		odPdf.ES528();
        	odPdf.ES532(cOutline);
        	odPdf.ES530((chartInfo.getLegendFont().GetBackground()!=null)?chartInfo.getLegendFont().GetBackground():Color.white);
        	odPdf.ES526(x+w+5,Top,Right-10,10+nOfSeries*fLegend.getHeight());
        	odPdf.ES514();
		odPdf.ES526(x+w+5,Top,Right-10-1,10+nOfSeries*fLegend.getHeight());
        	odPdf.ES507();

        	odPdf.ES523();
		for(int j=0;j<nOfSeries;j++){
			odPdf.ES532(cSeriesColor[j]);
                    odPdf.ES537(null, new Rectangle(x+w+10, Top+(j+1)*fLegend.getHeight()-fLegend.getHeight()/2,20,fLegend.getHeight()/2),cSeriesColor[j],cSeriesColor[j],cOutline,3,0,false,false,96,null );

                    odPdf.ES537(sSeries[j],
            	                      new Rectangle(x+w+35,Top+(j+1)*fLegend.getHeight()-(fLegend.getHeight()-fLegend.getDescent())+3, 
	                                      (int)fLegend.stringWidth(sSeries[j]),fLegend.getHeight()),
        	                          chartInfo.getLegendFont().GetForeground(),
                	                      (chartInfo.getLegendFont().GetBackground()==null)?Color.white:chartInfo.getLegendFont().GetBackground(),
                        	          (chartInfo.getLegendFont().GetBackground()==null)?Color.white:chartInfo.getLegendFont().GetBackground(),                                  
                                	      0,
	                                      0,
        	                      		  false,
                	            	      false,
                        	        	  1,
	                     				  chartInfo.getLegendFont());

		    }

                odPdf.ES527();
                odPdf.ES527();

               
                }
                

}
