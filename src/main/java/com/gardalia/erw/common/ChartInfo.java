/*
 * Holds the settings of one chart: its type, title and axis captions, colors, visibility flags,
 * number format strings, fonts and per-item data. Items are kept in four parallel Vectors indexed
 * by item position (names, Y data source types, Y control lists and bar colors). addItem and
 * removeItem grow and shrink these together, and the constructor starts with one item. getFormula
 * walks the X controls and then each item's entries at the same index to build a text formula. The
 * rendering component is transient, so it is not serialized with the rest.
 */
package com.gardalia.erw.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

public class ChartInfo implements java.io.Serializable
	{
	/**
	 * Chart type codes kept in chartType; getChartTypeString gives each bar and pie code its own
	 * name, and any other code, including NONE and LINE_GRAPH, maps to "LINE".
	 */
	static final public int NONE			= 0;
	static final public int LINE_GRAPH		= 1;
	static final public int C_HISTOGRAM		= 2;
	static final public int S_HISTOGRAM		= 3;
	static final public int PIE_CHART		= 4;
	static final public int C_HISTOGRAM_H	= 5;
	static final public int S_HISTOGRAM_H	= 6;
	static final public int C_HISTOGRAM_3D		= 7;
	static final public int S_HISTOGRAM_3D		= 8;
	static final public int C_HISTOGRAM_H_3D	= 9;
	static final public int S_HISTOGRAM_H_3D	= 10;

	static final public int nAxes		= 2;

	// default chart title
	String				ciTitle		= null;
	String				ciXCaption	= null;
	String				ciYCaption	= null;

	// Data source type
	static final public int OneChangingValue	= 1;
	static final public int ManyStaticValues	= 2;

	// Data axis
	static final public int XPart				= 0;
	static final public int YPart				= 1;
	
		

	int					chartType		= C_HISTOGRAM;
	int					pieSource		= XPart;
	int					xDatasourceType	= OneChangingValue;
	/**
	 * One Integer code per item, at the same index as that item's name in vItems, its controls in
	 * yControls and its color in vColorBars.
	 */
	Vector				yDatasourceTypes = new Vector();
	/**
	 * Being transient, this is null after deserialization until setComponent is called again.
	 */
	transient Component	c				= null;

	String				valueFormat		= "##0.#";
	String				rulerFormat		= "##0.#";

	/**
	 * xControls holds the entries written, in order, into the X axis part of the formula;
	 * yControls holds one Vector of such entries per item.
	 */
	Vector				xControls	= new Vector();
	Vector				yControls	= new Vector();
	Vector				vItems		= new Vector();
	Vector				vColorBars	= new Vector();

	public boolean  errorChart 	= false;


	Color		ciPaper		=Color.white,
				ciInk		=Color.black,
				ciGrid		=Color.lightGray,
				ciBorder	=Color.white;

	boolean		bCaption    =true,
				bValues		=true,
				bLegend		=false,
				bGrid		=true,
				bTitle		=true,
				bUnit		=false,
				bShowAsPercent =false,
				bTextHorz	=false,
				bTextVert	=false;
	/**
	 * addItem and removeItem keep this equal to the size of vItems, and setItemNames resets it to
	 * the new Vector's size.
	 */
	int			nItems		=0;
	
	boolean		bLegendWithPieSlices	=false;

	/**
	 * Default fonts; the getters hand out these same objects, so changes made to a returned
	 * ESLFont show in this chart.
	 */
	ESLFont				fTitle	= new ESLFont("Serif",		Font.BOLD , 24);
	ESLFont				fCaption= new ESLFont("SansSerif",	Font.BOLD , 14);
	ESLFont				fRuler	= new ESLFont("Serif",		Font.ITALIC, 10);
	ESLFont				fValue	= new ESLFont("Serif",		Font.ITALIC, 10);
	ESLFont				fLegend	= new ESLFont("Serif",		Font.BOLD , 12);
	ESLFont				fUnits	= new ESLFont("Serif",		Font.BOLD , 12);
	
  /**
   * A new chart therefore already has one item, with a red bar, Y source OneChangingValue and an
   * empty control list.
   */
  public ChartInfo()
    {
    // add default item
	addItem("Item - 1");
    return;
    }

  /**
   * Appends one entry to each parallel Vector: the name, Y source OneChangingValue, an empty
   * control list, and a color chosen by cycling through cDefault.
   */
  public void addItem(String sItem)
    {
	nItems++;
	vItems.addElement(sItem);
	yDatasourceTypes.addElement(new Integer(OneChangingValue));
	yControls.addElement(new Vector());
	// nItems was already incremented, so subtracting 1 gives the new item's index; the 9th item
	// gets cDefault[8 % 8], which is red again.
	vColorBars.addElement(cDefault[(nItems-1) % cDefault.length]);

    return;
    }

  /**
   * Returns false and changes nothing when only one item is left; otherwise drops the last item
   * from all four Vectors and returns true.
   */
  public boolean removeItem()
    {
    if (nItems == 1) 
		return(false);

	// remove the last item's entries by position
	nItems--;
	// After the decrement nItems is the index of the last entry, e.g. going from 3 items removes
	// index 2.
	yDatasourceTypes.removeElementAt(nItems);
	yControls.removeElementAt(nItems);
	vColorBars.removeElementAt(nItems);
	vItems.removeElementAt(nItems);

    return(true);
    }

  public void setComponent(Component c)
    {
    this.c = c;
    return;
    }

  public Component getComponent()
    {
    return(c);
    }

  /**
   * An index at or past the end appends the color at the end instead of at that index; with 2
   * colors stored, setItemColor(5, c) puts c at index 2.
   */
  public void setItemColor(int item, Color c)
    {
    if (item >= vColorBars.size())
      vColorBars.addElement(c);
    else
      vColorBars.setElementAt(c, item);  
    return;
    }
	
	public boolean asPercent()
		{
		return(bShowAsPercent);
		}
	
	public void setAsPercent(boolean ap)
		{
		bShowAsPercent = ap;
		}

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the stored colors.
   */
  public Color getItemColor(int item)
    {
    return((Color)vColorBars.elementAt(item));
    }

  public int getItemCount()
    {
    return(vItems.size());
    }

  /**
   * Replaces the names Vector by reference and sets nItems from it; the source types, controls and
   * colors are not resized here.
   */
  public void setItemNames(Vector vItems)
    {
    this.vItems = vItems;
	nItems	    = vItems.size();
    return;
    }

  public Vector getItemNames()
    {
    return(vItems);
    }

  public String getItemName(int item)
    {
    return((String)vItems.elementAt(item));
    }

  public void setPieSource(int ps)
    {
    pieSource = ps;
    return;
    }

  public int getPieSource()
    {
    return(pieSource);
    }

  public void setXControls(Vector v)
    {
    xControls = v;
    return;
    }

  public Vector getXControls()
    {
    return(xControls);
    }

  /**
   * Same rule as setItemColor: an index at or past the end appends v at the end.
   */
  public void setYControls(int item, Vector v)
    {
    if (item >= yControls.size())
	  yControls.addElement(v);
	else
      yControls.setElementAt(v, item);
    return;
    }

  /**
   * Returns the stored list itself, so changes made to it show up in the next getFormula call.
   */
  public Vector getYControls(int item)
    {
    return((Vector)yControls.elementAt(item));
    }

  public int getXDatasourceType()
    {
    return(xDatasourceType);
    }

  public int getYDatasourceType(int item)
    {
    return(((Integer)yDatasourceTypes.elementAt(item)).intValue());
    }

  public void setXDatasourceType(int datasourceType)
    {
    xDatasourceType = datasourceType;
    return;
    }

  /**
   * Same append rule as setItemColor; the code is boxed so it fits in the Vector.
   */
  public void setYDatasourceType(int item, int datasourceType)
    {
    if (item >= yDatasourceTypes.size())
	  yDatasourceTypes.addElement(new Integer(datasourceType));
	else
      yDatasourceTypes.setElementAt(new Integer(datasourceType), item);
    return;
    }

  public void setChartType(int chartType)
    {
    this.chartType = chartType;
    return;
    }

  public int getChartType()
    {
    return(chartType);
    }

  public void setPaperColor(Color ciPaper)
    {
    this.ciPaper = ciPaper;
    return;
    }

  public Color getPaperColor()
    {
    return(ciPaper);
    }

  public void setInkColor(Color ciInk)
    {
    this.ciInk = ciInk;
    return;
    }

  public Color getInkColor()
    {
    return(ciInk);
    }

  public void setGridColor(Color ciGrid)
    {
    this.ciGrid = ciGrid;
    return;
    }

  public Color getGridColor()
    {
    return(ciGrid);
    }

  public void setBorderColor(Color ciBorder)
    {
    this.ciBorder = ciBorder;
    return;
    }

  public Color getBorderColor()
    {
    return(ciBorder);
    }

  public void setTitle(String ciTitle)
    {
    this.ciTitle = ciTitle;
    return;
    }

  public String getTitle()
    {
    return(ciTitle);
    }

  public void setXCaption(String ciXCaption)
    {
    this.ciXCaption = ciXCaption;
    return;
    }

  public String getXCaption()
    {
    return(ciXCaption);
    }

  public void setYCaption(String ciYCaption)
    {     
    this.ciYCaption = ciYCaption;
    return;
    }

  public String getYCaption()
    {
    return(ciYCaption);
    }

  public void keepTextHorizontal(boolean bTH)
    {
    bTextHorz = bTH;
    }

  public void keepXTextVertical(boolean bTV)
    {
    bTextVert = bTV;
    }

  public boolean showTextHorz()
    {
    return(bTextHorz);
    }

  public boolean showXTextVert()
    {
    return(bTextVert);
    }

  public void setValueFormat(String valueFormat)
    {
    this.valueFormat = valueFormat;
    return;
    }

  public String getValueFormat()
    {
    return(valueFormat);
    }

  public void setRulerFormat(String rulerFormat)
    {
    this.rulerFormat = rulerFormat;
    return;
    }

  public String getRulerFormat()
    {
    return(rulerFormat);
    }

  public void setCaptionVis(boolean bCaption)
    {
    this.bCaption = bCaption;
    return;
    }

  public boolean getCaptionVis()
    {
    return(bCaption);
    }

  public void setValuesVis(boolean bValues)
    {
    this.bValues = bValues;
    return;
    }

  public boolean getValuesVis()
    {
    return(bValues);
    }

  public void setLegendVis(boolean bLegend)
    {
    this.bLegend = bLegend;
    return;
    }

  public boolean getLegendVis()
    {
    return(bLegend);
    }
	
  public void setLegendVisWithPieSlices(boolean bLegendWithPieSlices)
    {
    this.bLegendWithPieSlices = bLegendWithPieSlices;
    return;
    }

  public boolean getLegendVisWithPieSlices()
    {
    return(bLegendWithPieSlices);
    }

  public void setTitleVis(boolean bTitle)
    {
    this.bTitle = bTitle;
    return;
    }

  public boolean getTitleVis()
    {
    return(bTitle);
    }

  public void setGridVis(boolean bGrid)
    {
    this.bGrid = bGrid;
    return;
    }

  public boolean getGridVis()
    {
    return(bGrid);
    }

  public void setUnitVis(boolean b)
    {
    this.bUnit = b;
    return;
    }

  public boolean getUnitVis()
    {
    return(bUnit);
    }

  public ESLFont getTitleFont()
    {
    return(fTitle);
    }

  public void setTitleFont(ESLFont fTitle)
    {
    this.fTitle = fTitle;
    return;
    }

  public ESLFont getCaptionFont()
    {
    return(fCaption);
    }

  public void setCaptionFont(ESLFont fCaption)
    {
    this.fCaption = fCaption;
    return;
    }

  public ESLFont getRulerFont()
    {
    return(fRuler);
    }

  public void setRulerFont(ESLFont fRuler)
    {
    this.fRuler = fRuler;
    return;
    }

  public ESLFont getValueFont()
    {
    return(fValue);
    }

  public void setValueFont(ESLFont fValue)
    {
    this.fValue = fValue;
    return;
    }

  public ESLFont getLegendFont()
    {
    return(fLegend);
    }

  public void setLegendFont(ESLFont fLegend)
    {
    this.fLegend = fLegend;
    return;
    }

  public ESLFont getUnitsFont()
    {
    return(fUnits);
    }

  public void setUnitsFont(ESLFont fUnits)
    {
    this.fUnits = fUnits;
    return;
    }

  public String getChartTypeString()
    {
    switch (chartType)
      {
      case C_HISTOGRAM:
        return("COMP_BARCHART");
      case C_HISTOGRAM_3D:
        return("COMP_BARCHART_3D");
      case C_HISTOGRAM_H:
        return("COMP_BARCHART_HORZ");
      case C_HISTOGRAM_H_3D:
        return("COMP_BARCHART_HORZ_3D");
      case S_HISTOGRAM:
        return("STACK_BARCHART");
      case S_HISTOGRAM_3D:
        return("STACK_BARCHART_3D");
      case S_HISTOGRAM_H:
        return("STACK_BARCHART_HORZ");
      case S_HISTOGRAM_H_3D:
        return("STACK_BARCHART_HORZ_3D");
      case PIE_CHART:
        return("PIE");
	  default:
        return("LINE");
      }
    }

  /**
   * Any value other than ManyStaticValues, including OneChangingValue, gives "Single".
   */
  public String getDataTypeString(int dataType)
    {
    return(dataType == ManyStaticValues ? "Multiple" : "Single");
    }

	// Builds the chart formula: the X axis followed by one named axis per item
	public String getFormula()
		{
		// Example: X type OneChangingValue, xControls [a, b] and one item "S" with type
		// ManyStaticValues and controls [c] yield Chart( "XAXIS", axis("OneChangingValue", a, b),
		// "S", axis("ManyStaticValues", c)).
		String str = "Chart( \"XAXIS\", axis(";
		Vector vTemp;
		int			i, j, type;

		if (xDatasourceType == OneChangingValue)
			str += "\"OneChangingValue\", ";
		else
			str += "\"ManyStaticValues\", ";

		for (i=0; i<xControls.size(); i++)
			{
			// Each entry is added through string concatenation, so its toString text is written
			// with no quotes around it.
			str += xControls.elementAt(i);
			if ((i+1) < xControls.size())
				str += ", ";
			}

		str += ")";
		
		// The separator goes in only when items follow, so with no items the formula closes right
		// after the X axis.
		if (!vItems.isEmpty())
		  str += ", ";

		for (i=0; i<vItems.size(); i++)
			{
			str += ("\"" + vItems.elementAt(i) + "\", ");
			str += "axis(";

            // Reads index i of yDatasourceTypes and yControls, so both must have at least as many
            // entries as vItems or elementAt throws.
            type = ((Integer)yDatasourceTypes.elementAt(i)).intValue();
			vTemp = (Vector)yControls.elementAt(i);

			if (type == OneChangingValue)
				str += "\"OneChangingValue\", ";
			else
				str += "\"ManyStaticValues\", ";

			for (j=0; j<vTemp.size(); j++)
				{
				str += vTemp.elementAt(j);
				if ((j+1) < vTemp.size())
					str += ", ";
				}
			str += ")";

			// A comma is written only between items, never after the last one.
			if ((i+1) < vItems.size())
				str += ", ";
			}

		str += ")";

		return(str);
		}


  /**
   * Default bar colors: four strong colors and then four pale tints, reused in a cycle by addItem.
   */
  static Color[] cDefault = {
					  Color.red,
					  Color.green,
					  Color.blue,
					  Color.yellow,
					  new Color(255, 225, 225),
					  new Color(225, 255, 225),
					  new Color(225, 225, 255),
					  new Color(255, 255, 225)
					  };
	}
