package com.gardalia.erw.common.afmreader;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
    This class stores a font's parsed AFM data.
    Only the FONT SIZE is manipulated by this class; all other parameters are
    extracted directly from the AFM or derived thereof.
**/
public class AFMFont implements Serializable{

    private String sFontName;
    private FontBBox fBBox;
    private double iItalicAngle;
    private double iUnderlinePosition,iUnderlineThickness;
    private double iCapHeight;
    private double iAscender,iDescender;
    /**
     * Maps character code to glyph width, both kept as trimmed decimal strings. Widths are in the
     * AFM's thousandths of the em.
     */
    private Hashtable htCharMetrics;
    /**
     * Stays 0 until setSize is called, so the no-argument width, descent and height methods return
     * 0 until then.
     */
    private int iFontSize=0;

    /**
    Constructor, which initializes the private members
    **/
    public AFMFont(){
        sFontName = null;
        fBBox =new FontBBox();
        iDescender = 0;
        iAscender = 0;
        iCapHeight = 0;
        iUnderlineThickness = 0;
        iUnderlinePosition = 0;
        iItalicAngle = 0;
        htCharMetrics = new Hashtable();
    }

    void setName(String sFontName){
        this.sFontName = sFontName;
    }

    /**
    Gets the Font's Name or FaceName
    @return Returns font's name or face name
    **/
    public String getName(){
        return sFontName;
    }

    void setFontBBox(FontBBox fBBox){
        this.fBBox =fBBox;
    }

    void setItalicAngle(double iItalicAngle){
        this.iItalicAngle = iItalicAngle;
    }

    void setUnderlinePosition(double iUnderlinePosition){
        this.iUnderlinePosition = iUnderlinePosition;
    }

    void setUnderlineThickness(double iUnderlineThickness){
        this.iUnderlineThickness = iUnderlineThickness;
    }

    void setCapHeight(double iCapHeight){
        this.iCapHeight = iCapHeight;
    }

    void setAscender(double iAscender){
        this.iAscender = iAscender;
    }

    void setDescender(double iDescender){
        this.iDescender = iDescender;
    }

    /**
    Sets font size in Points
    @param iFontSize Font size in Points
    **/
    public void setSize(int iFontSize){
        this.iFontSize = iFontSize;
    }

    /**
    This method returns the size set for the font.
    @return Point size of the font is returned as an integer
    **/
    public int getSize(){
        return iFontSize;
    }

    /**
     * Adding the same code again replaces the earlier width.
     */
    void addCharMetric(int charCode,int charWidth){
        htCharMetrics.put(String.valueOf(charCode).trim(),String.valueOf(charWidth).trim());
    }

    /**
    Returns the width of a character, if exists, for current font point size.
    @param ch Character whose width is determined
    @return Width of the passed character
    **/   
    public double charWidth(char ch){
        return charWidth(ch,iFontSize);
    }

    /**
    Returns the width of a character, if exists, for passed point size of font.
    @param ch Character whose width is determined
    @param iFontSize Point size of the font to use
    @return Width of the passed character
    **/
    public double charWidth(char ch,double iFontSize){
        return charWidth((int)ch,iFontSize);
    }

    /**
    Returns the width of a character, if exists, at a particular font point size.
    @param iKeyCode Character code whose width is determined
    @param iFontSize Point size of the font to use
    @return Width of the passed character, 0 if no metrics exist for it
    **/
    public double charWidth(int iKeyCode,double iFontSize){
        // The key must be built exactly as in addCharMetric. A code with no entry yields 0, which
        // is why stringWidth silently skips unknown characters.
        String sCharWidth = (String)htCharMetrics.get(String.valueOf(iKeyCode).trim());
        if(sCharWidth == null)
            return 0;
        double iCharWidth = Integer.parseInt(sCharWidth.trim());
        // The division runs in double because iCharWidth is a double. For example, a width of 556
        // at 12 pt gives 12 * 556/1000 = 6.672.
        iCharWidth = iFontSize * (iCharWidth/1000);
        return iCharWidth;
    }

    /**
    Returns the width of a string for the current set point size of the font.
        Any string characters whose metrics were not found will not be taken
        into consideration.
    @param str String to use
    @return Width of the passed string
    **/
    public double stringWidth(String str){
        return stringWidth(str,iFontSize);
    }

    /**
    This method returns the width of a string for passed point size of font.
        Any string characters whose metrics were not found will not be taken
        into consideration.
    @param str String whose width is to be determined
    @param iFontSize Point size of the font to use
    @return Width of the passed string
    **/
    public double stringWidth(String str,double iFontSize){
        double iStringWidth=0;
        // str must be non-null. An empty string gives 0.
        for(int n=0;n<str.length();n++)
            iStringWidth += charWidth(str.charAt(n),iFontSize);
        return iStringWidth;
    }

    /**
    Returns the descent size of the font at the passed point size.
        The Descender value (obtained from AFM) is scaled by the point size.
    @param iFontSize Point size of the font whose descent is desired
    @return Descent of the font at the passed point size
    **/
    public double getDescent(double iFontSize){
        // iDescender is held as a positive number because ReadAFM negates the AFM value. For
        // example, 207 at 10 pt gives 2.07.
        return ((iFontSize * iDescender) / 1000);
    }

    /**
    Returns the descent size of the font at the current set point size.
    @return Descent of the font at the current set point size
    **/
    public int getDescent(){
        // The cast truncates toward zero, so 2.07 becomes 2.
        return (int)getDescent(iFontSize);
    }

    /**
    Returns the height of the font at the passed point size.
    @param iFontSize2 Point size of the font whose height is desired
    @return Height of the font at the passed point size
    **/
    public double getHeight(double iFontSize2){
        // Height here is cap height plus descent, not the ascender. For example, CapHeight 718 and
        // descender 207 at 10 pt give (925 * 10)/1000 = 9.25.
        return ((iCapHeight + iDescender) * iFontSize2)/1000;
    }

    /**
    This method returns the height of the font at the current set point size.
    @return height of the font at the current set point size
    **/
    public int getHeight(){
        return (int)getHeight(iFontSize);
    }

    /**
    Gives you a full info on the currently loaded AFM Font
    @return Full info on the currently loaded AFM Font
    **/
    public String toString(){
        String strToReturn = new StringBuffer("Font Name = ").append(sFontName).append("\n")
          .append("BBox = ").append(fBBox.toString()).append("\n")
          .append("ItalicAngle = ").append(iItalicAngle).append("\n")
          .append("UnderlinePosition = ").append(iUnderlinePosition).append("\n")
          .append("UnderlineThickness = ").append(iUnderlineThickness).append("\n")
          .append("CapHeight = ").append(iCapHeight).append("\n")
          .append("Ascender = ").append(iAscender).append("\n")
          .append("Descender = ").append(iDescender).append("\n\n")
          .append("--------- Starting char metrics ---------\n\n").toString();

        // Hashtable enumeration order is unspecified, so the metrics are listed in no particular
        // order.
        Enumeration e = htCharMetrics.keys();
        while(e.hasMoreElements()){
            String sKey =(String) e.nextElement();
            String sValue = (String)htCharMetrics.get(sKey);
            strToReturn = strToReturn + new StringBuffer("Char Code = ").append(sKey)
          .append("  Metrics = ").append(sValue).append("\n");
        }

        strToReturn = strToReturn + "\n--------- End Char Metrics ---------";

        return strToReturn;
    }
}
