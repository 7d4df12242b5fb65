/*
 * Holds one styled run of text: its raw text, an ESLFont carrying font, colours, underline and
 * strikeout, and optionally a resolved value shown in place of the text. Most styling accessors
 * create a default ESLFont on first use, so they work on a fresh instance. updateContents stores a
 * computed value, after which getText shows it until clearContents goes back to the raw text.
 * Format, reset criteria and target strings are kept as plain properties for other code to read.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class AttrInfo extends Node
{          
    /**
     * getESLFont returns this as it stands and may give null, while the other styling accessors
     * create a default font first.
     */
    ESLFont f = null;
    FontMetrics fm = null;
    String s = null;

    String sFormat = "";
    String sReset = "";
    String sTarget = "";

    /**
     * oValue is shown in place of s only while bResolved is true.
     */
    Object oValue = null;
    boolean bResolved = false;

    public static final int NONE = 0;
    public static final int FIELD = 1;
    public static final int FORMULA = 2;
    public static final int REFERENCE = 3;
    public static final int HYPERLINK = 4;
    int type = NONE;

    int nodeType = NONE;

    int iBackupSize; //font size saved by scaleFont()

    public AttrInfo(String s)
    {
        this.s = s;
    }//end constructor

    public void setProperties(Font f, Color fg, Color bg, int underline, boolean strikethru)
    {
        setProperties(f.getName(), f.getStyle(), f.getSize(), fg, bg, underline, strikethru);
    }//end setProperties

    /**
     * An existing font is updated in place, so anyone holding the object from getESLFont sees the
     * change; a new ESLFont is made only when none exists.
     */
    public void setProperties(String fName, int fStyle, int fSize, Color fg, Color bg, int underline, boolean strikethru)
    {
        if(f != null) {
            f.setProperties(fName, fStyle, fSize, fg, bg, underline, strikethru);
        } else {
            f = new ESLFont(fName, fStyle, fSize, underline, strikethru, false, fg, bg);
        }
    }//end setProperties

    /**
     * Copies only styling into a new node with empty text: font name, style and size, fresh Color
     * copies of the foreground and background (a null background stays null), underline and
     * strikeout. Text, value, node type, format and target are not copied.
     */
    public AttrInfo cloneMyAttrs()
    {
        AttrInfo ai = new AttrInfo("");

        if(f == null) f = new ESLFont();

        ai.setProperties(f.getName(), f.getStyle(), f.getSize(),
                new Color(f.getForeground().getRGB()),
                f.getBackground() != null ? new Color(f.getBackground().getRGB()) : null,
                f.getUnderline(), f.getStrikeout());

        return (ai);
    }//end cloneMyAttrs

    public void setText(String s)
    {
        this.s = s;
    }//end setText()

    public String getActualText()
    {
        return (s);
    }//end getActualText

    public String getText()
    {
        // Unresolved nodes show the raw text; a resolved null value shows the literal <null>.
        return (bResolved ? (oValue == null ? "<null>" : oValue.toString()) : s);
    }//end getText()

    public int getTextLength()
    {
        // Measures the raw text even while a resolved value is being shown.
        return (s.length());
    }//end getTextLength()

    /**
     * Must pair with unscaleFont: a second scaleFont before unscaling overwrites the backup with
     * the already scaled size.
     */
    void scaleFont(float fontScale)
    {
        if(f == null) f = new ESLFont();
        iBackupSize = f.getSize();
        f.setSize(ESLStaticFuncs.getScaledSize(f.getSize(), fontScale));
        f.clearFont(); //drop the cached font so the new size is used
    }//end scaleFont

    void unscaleFont()
    {
        if(f == null) f = new ESLFont();
        f.setSize(iBackupSize);
        f.clearFont(); //drop the cached font so the restored size is used
    }//end unscaleFont

    /**
     * Clearing the cached font before changing it makes the next getFont build it with the new
     * settings.
     */
    public void setFont(String fName, int fStyle, int fSize)
    {
        fm = null;

        if(f != null) {
            f.clearFont();
            f.setFont(fName, fStyle, fSize);
        } else {
            f = new ESLFont(fName, fStyle, fSize);
        }
    }//end setFont()

    public void setFont(Font fnt)
    {
        fm = null;

        if(f != null) {
            f.clearFont();
            f.setFont(fnt.getName(), fnt.getStyle(), fnt.getSize());
        } else {
            f = new ESLFont(fnt.getName(), fnt.getStyle(), fnt.getSize());
        }
    }//end setFont()

    public ESLFont getESLFont()
    {
        return (f);
    }//end getESLFont()

    /**
     * Metrics come from FontGenerator for the current font, not from the fm field.
     */
    public FontMetrics getFontMetrics()
    {
        if(f == null) f = new ESLFont();
        Font fnt = f.getFont();
        return(FontGenerator.getFontMetrics(fnt));
    }//end getFontMetrics()

    public Font getFont()
    {
        if(f == null) f = new ESLFont();
        return (f.getFont());
    }//end getFont()

    public void setForeground(Color fg)
    {
        if(f == null) f = new ESLFont();
        f.setForeground(fg);
    }//end setForeground()

    public Color getForeground()
    {
        if(f == null) f = new ESLFont();
        return (f.getForeground());
    }//end getForeground()

    public void setBackground(Color bg)
    {
        if(f == null) f = new ESLFont();
        f.setBackground(bg);
    }//end setBackground()

    public Color getBackground()
    {
        if(f == null) f = new ESLFont();
        return (f.getBackground());
    }//end getBackground()

    public void setUnderline(int underline)
    {
        if(f == null) f = new ESLFont();
        f.setUnderline(underline);
    }//end setUnderline()

    public int getUnderline()
    {
        if(f == null) f = new ESLFont();
        return (f.getUnderline());
    }//end getUnderline()

    public void setStrikethru(boolean strikethru)
    {
        if(f == null) f = new ESLFont();
        f.setStrikeout(strikethru);
    }//end setStrikethru()

    public boolean getStrikethru()
    {
        if(f == null) f = new ESLFont();
        return (f.getStrikeout());
    }//end getStrikethru()

    public String toString()
    {
        if(f == null) f = new ESLFont();
        String str = "\n--------------------------\n";
        str += ("NODE = " + s + "; LEN=" + s.length() + "\n");
        str += ("BGCOLOR = " + f.getBackground() + "\n");
        str += ("FGCOLOR = " + f.getForeground() + "\n");
        str += ("FONT = " + f + "\n");
        str += ("UNDRLN = "+ f.getUnderline() + "; STRKTRU = " + f.getStrikeout() + "\n");
        return (str);
    }//end toString()

    /**
     * Only the font is taken from the metrics; colours and decorations come from the arguments.
     */
    public void setValues(FontMetrics fmet, Color txt_Color,
                          Color bg_Color, int underline,
                          boolean strikethru, int nodeType)
    {
        Font f = fmet.getFont();
        setProperties(f.getName(), f.getStyle(), f.getSize(), txt_Color, bg_Color, underline, strikethru);
        this.nodeType = nodeType;
    }//end setValues()

    public void setNodeType(int nodeType)
    {
        this.nodeType = nodeType;
    }//end setNodeType()

    public int getNodeType()
    {
        return (nodeType);
    }//end getNodeType()

    /**
     * Storing a value marks the node resolved and sets nodeType back to NONE.
     */
    public void updateContents(Object oValue)
    {
        this.oValue = oValue;
        bResolved = true;
        nodeType = NONE;
    }//end updateContents()

    public Object fetchContents()
    {
        // Returns null both while unresolved and when the resolved value itself is null.
        return (bResolved ? oValue : null);
    }//end fetchContents()

    /**
     * Goes back to showing the raw text; nodeType is not restored and keeps the NONE set by
     * updateContents unless changed since.
     */
    public void clearContents()
    {
        bResolved = false;
        oValue = null;
    }//end clearContents()

    public void setFormat(String sF)
    {
        sFormat = sF;
    }//end setFormat()

    public String getFormat()
    {
        return (sFormat);
    }//end getFormat()

    public void setResetCriteria(String sR)
    {
        sReset = sR;
    }//end setResetCriteria

    public String getResetCriteria()
    {
        return (sReset);
    }//end getResetCriteria

    public void setTarget(String sTarget)
    {
        this.sTarget = sTarget;
    }//end setTarget

    public String getTarget()
    {
        return (sTarget);
    }//end getTarget
}
