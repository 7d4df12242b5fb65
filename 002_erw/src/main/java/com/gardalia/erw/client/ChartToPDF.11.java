package com.gardalia.erw.client;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.LoadAFMFont;
import com.gardalia.erw.common.afmreader.AFMFont;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class ChartToPDF{
    AFMFont fCaption= null, fRuler = null, fValue = null, fTitle =null, fLegend = null;
    DecimalFormat dfRuler = new DecimalFormat(sdfRuler),dfValue = new DecimalFormat(sdfValue);
    private ChartInfo chartInfo = null;
    Color cGridColor = Color.lightGray, cOutline = Color.black,
    cChartBkColor = new Color(255, 255, 224),  cBkColor = Color.white;
    Color[] cSeriesColor = null;
    OD_PDF odPdf = null;
    String sXCaption = "Months", sYCaption = "Volume", sXLabel[] = null,
           sTitle = "ECS - Sales For 1997", sSeries[] = null;
    boolean bXGridLines = true, bYGridLines = true, bShowLegend = true,
            bShowValues = true, bTitle = true, bAsPercent = false,
            bCaptions = true,bHorzText = false, bShowLegendWithPieSlices = true;

    Vector AllData = new Vector(0);
    int nOfItems = 0, nOfSeries = 1, pieDatasource = 0;
    
    public void ES141(int x, int _y, int w, int _h, Color cInside )
    throws Exception{
        int y = _y; int h = _h;
        // A negative height is turned into the same box measured downward. For example, y=100 and
        // h=-40 become y=60 and h=40.
        if(h < 0) {
            y += h; h = -h;
        }
        // The leading % makes this a PDF comment line, so it does not change what is drawn.
        odPdf.pdfWriteFile("\n% Before pdfShowMessage in the drawBar\n");
        odPdf.ES537(null, new Rectangle(x, y, w, h),
            cOutline, cInside, cOutline,
            3,
            0,
            false, false,
            64, null);
    }

    private void showPieValues(String s, int vx, int vy, int iMidAngle, boolean bVisible)
    throws Exception{
        Rectangle r = new Rectangle(0,0,0,0);
        // The box is 6 wider than the text, so text 40 wide gets a box 46 wide.
        r.width = (int)fValue.stringWidth(s)+6; // Put string in a box 3 pixels larger either side
    	r.height = fValue.getHeight() + 1;
    	int iAlignment=1;
        // The quadrant of the slice's mid angle decides which corner of the box sits on (vx, vy).
        // Below 90 the box goes above and to the right, and from 90 to 180 above and to the left.
        // From 180 to 270 it goes below and to the left, and from 270 on below and to the right.
        if(iMidAngle<90) {
            iAlignment=1;
            r.x  = vx;
            r.y  = vy-r.height;
        }
        if(iMidAngle>=90 && iMidAngle<180) {
            iAlignment=2;
            r.x  = vx-r.width;
            r.y  = vy-r.height;
        }
        if(iMidAngle>=180 && iMidAngle<270) {
            iAlignment=2;
            r.x = vx-r.width;r.y = vy;
        }
        if(iMidAngle>=270) {
            iAlignment=1;
            r.x = vx;r.y = vy;
        }
        iAlignment=64;
        odPdf.ES537(s,r,chartInfo.getValueFont().GetForeground(),
                chartInfo.getValueFont().GetBackground (),
                chartInfo.getValueFont().GetForeground(),
                0,
                chartInfo.getValueFont().GetUnderline(),
                chartInfo.getValueFont().GetStrikeout(),
                false, iAlignment, chartInfo.getValueFont() );
    }

    public void importChartInfo( ChartInfo ci ) throws Exception{
        this.chartInfo = ci;
        ESLFont ftemp = ci.getCaptionFont();
        fCaption = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getRulerFont();
        fRuler = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getValueFont();
        fValue = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getLegendFont();
        fLegend = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        ftemp = ci.getTitleFont();
        fTitle = LoadAFMFont.loadAFMFont( ftemp.getName(), ftemp.getStyle(), ftemp.getSize() );
        
        // DecimalFormat throws if the stored pattern is not a valid pattern.
        this.dfRuler = new DecimalFormat( ci.getRulerFormat() );
        this.dfValue = new DecimalFormat( ci.getValueFormat() );
        
        int n = ci.getItemCount();
        sSeries = new String[n];
        cSeriesColor = new Color[n];
        for( int i=0; i < n; i++ ){
            sSeries[i] = ci.getItemName( i );
            cSeriesColor[i] = ci.getItemColor( i );
        }
        sXCaption = ci.getXCaption();
        sYCaption = ci.getYCaption();
        
        sTitle = ci.ES369();
        
        this.cOutline = ci.getInkColor();
        this.cBkColor = ci.getBorderColor();
        cGridColor = ci.getGridColor();
        cChartBkColor = ci.getPaperColor();
        
        bCaptions = ci.getCaptionVis();
        bShowLegend = ci.getLegendVis();
        bTitle = ci.getTitleVis();
        bShowValues = ci.getValuesVis();
        bShowLegendWithPieSlices = ci.getLegendVisWithPieSlices();
        
        // A single grid setting drives both axes.
        bXGridLines = ci.getGridVis();     
        bYGridLines = ci.getGridVis();
        bAsPercent = ci.asPercent();
        bHorzText  = ci.showTextHorz();
        this.pieDatasource = ci.getPieSource();
        
    }//EO importChartInfo

    /**
     * Loads the X labels and the Y values of all the series.
     *
     * @param htData contains the data for all the series:
     * the X labels are kept under the key "XAXIS", and the Y values of each
     * series under the name of that series.
     */

    public void ES180(Hashtable htData) throws Exception{
        // Clearing and shrinking AllData first means a repeated call replaces the series instead
        // of appending to them.
        AllData.removeAllElements();
        AllData.trimToSize();

        // This reads sSeries before the null check below, so importChartInfo must have run first
        // to fill it.
        int nItems = sSeries.length;

        // Import the X Labels...
        Vector vX = (Vector) htData.get("XAXIS");
        if(vX==null)
            throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_XAXIS);
        sXLabel= new String[vX.size()];

        for (int i=0;i<vX.size();i++)
            sXLabel[i]=vX.elementAt(i).toString();
        // use the Series List to get the data we need
        if(sSeries==null)
            throw new RuntimeException(GlobalResources.ERW_NULL_SERIES_IN_CHARTDESCRIPTOR);
        if(sSeries.length==0)
            throw new RuntimeException(GlobalResources.ERW_NO_SERIES_IN_CHARTDESCRIPTOR);

        for (int j=0;j<sSeries.length;j++)
        {
            Vector vY=(Vector) htData.get(sSeries[j]);
            if(vY==null)
                throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NULL_DATA_ALONG_YAXIS + sSeries[j] + "\n");
            double[] dYValues= new double[vY.size()];
            // Pick the strings and cast them to double...
            for (int i=0;i<vY.size();i++){
                try{
                    // Null or blank entries count as 0. Any other text that Double.valueOf cannot
                    // parse stops the whole load with a fixed message, and the parse exception is
                    // not kept.
                    if(vY.elementAt(i)==null) dYValues[i]=(double)0;
                    else if(vY.elementAt(i).toString().trim().equals("")) dYValues[i]=(double)0;
                    else
                        dYValues[i]= Double.valueOf(vY.elementAt(i).toString()).
                        doubleValue(); // parse values...
                }
                catch(Exception ex)
                {
                    throw new RuntimeException(GlobalResources.ERW_CHARTMODULE_NOT_NUMERICAL_PARSING_ERROR);
                }

            }// EO for every string in the Data
            // AllData keeps the order of sSeries, so index j matches sSeries[j] and
            // cSeriesColor[j].
            AllData.addElement(dYValues);
        }
        nOfSeries = AllData.size();
        // The item count comes from the X labels only. Y vectors of another length are stored as
        // they are.
        nOfItems = vX.size();
    }

}// EO Class
