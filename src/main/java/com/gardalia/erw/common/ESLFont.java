/*
 * Describes a text font by name, style and size, plus underline, strikeout, wrap and foreground
 * and background colors. It builds the matching AWT Font through Globals.createFont the first time
 * getFont or getFontMetrics needs it and keeps that Font in a private field. Most attribute
 * accessors come in two spellings, getX and GetX or setX and SetX, that read or write the same
 * field. equals and hashCode use only name (case folded), style and size, so fonts that differ
 * only in color or underline count as equal.
 */
package com.gardalia.erw.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.Serializable;

public class ESLFont implements Serializable
	{
	/**
	 * Underline is an int rather than a flag; its values are not interpreted in this class.
	 */
	int						Underline		= 0;
	boolean					Strikeout		= false;
	boolean					Wrap			= false;
	Color					Foreground		= Color.black;
	Color					Background		= null;

	String					name			= null;
	int						style			= Font.PLAIN;
	int						size			= 12;

	/**
	 * Cached AWT Font; null means the next getFont or getFontMetrics call builds it.
	 */
	private Font			font			= null;

	public ESLFont()
		{
		this("Dialog", Font.PLAIN, 11);
		}

	public ESLFont(String Name, int Style, int Size)
		{
		name		= Name;
		style		= Style;
		size		= Size;
		}

	/**
	 * Keeps f as the cached Font, so getFont returns it without calling Globals.createFont.
	 */
	public ESLFont(Font f)
		{
		this(f.getName(), f.getStyle(), f.getSize());
		font = f;
		}

	/**
	 * Calling f.getFont() builds f's Font if needed, and the copy then shares that same Font
	 * object.
	 */
	public ESLFont(ESLFont f)
		{
		this(f.getName(), f.getStyle(), f.getSize());

		Underline		= f.getUnderline();
		Strikeout		= f.getStrikeout();
		Wrap			= f.getWrap();
		Foreground		= f.getForeground();
		Background		= f.getBackground();
		font			= f.getFont();
		}

	public ESLFont(Font f, Color fg, Color b)
		{
		this(f.getName(), f.getStyle(), f.getSize());
		Foreground = fg;
		Background = b;
		font = f;
		}

	public ESLFont(String Name, int Style, int Size, Color fg, Color bg)
		{
		this(Name, Style, Size);
		Foreground = fg;
		Background = bg;
		}

	public ESLFont(String Name, int Style, int Size, int underline, boolean strikethrough, boolean wrap, Color fg, Color bg)
		{
		this(Name, Style, Size);
		Underline	= underline;
		Strikeout	= strikethrough;
		Wrap		= wrap;
		Foreground	= fg;
		Background	= bg;
		}

	public ESLFont(Font f, int underline, boolean strikethrough, boolean wrap, Color fg, Color bg)
		{
		this(f.getName(), f.getStyle(), f.getSize());
		Underline	= underline;
		Strikeout	= strikethrough;
		Wrap		= wrap;
		Foreground	= fg;
		Background	= bg;
		font		= f;
		}

	/**
	 * Copies name, style, size and every attribute but not the cached Font, so the clone builds
	 * its own on first use.
	 */
	public ESLFont cloneFont()
		{
		return(new ESLFont(getName(), getStyle(), getSize(), getUnderline(), getStrikeout(),
					getWrap(), getForeground(), getBackground()));
		}

	public int getUnderline()
		{
		return(Underline);
		}

	public int GetUnderline()
		{
		return(Underline);
		}

	public boolean getStrikeout()
		{
		return(Strikeout);
		}

	public boolean GetStrikeout()
		{
		return(Strikeout);
		}

	public boolean getWrap()
		{
		return(Wrap);
		}

	public boolean GetWrap()
		{
		return(Wrap);
		}

	public Color getForeground()
		{
		return(Foreground);
		}

	public Color GetForeground()
		{
		return(Foreground);
		}

	public Color getBackground()
		{
		return(Background);
		}

	public Color GetBackground()
		{
		return(Background);
		}

	public void setUnderline(int u)
		{
		Underline = u;
		}

	public void SetUnderline(int u)
		{
		Underline = u;
		}

	public void setStrikeout(boolean s)
		{
		Strikeout = s;
		}

	public void SetStrikeout(boolean s)
		{
		Strikeout = s;
		}

	public void setWrap(boolean w)
		{
		Wrap = w;
		}

	public void SetWrap(boolean w)
		{
		Wrap = w;
		}

	public void setForeground(Color fg)
		{
		Foreground = fg;
		}

	public void SetForeground(Color fg)
		{
		Foreground = fg;
		}

	public void setBackground(Color bk)
		{
		Background = bk;
		}

	public void SetBackground(Color bk)
		{
		Background = bk;
		}

	public String getName()
		{
		return(name);
		}

	public int getStyle()
		{
		return(style);
		}

	public int getSize()
		{
		return(size);
		}

	public Font getFont()
		{
		if (font == null)
			font= Globals.createFont(this, name, style, size);
		return(font);
		}

	/**
	 * Makes sure the Font exists in the same way getFont does before asking FontGenerator for its
	 * metrics.
	 */
	public FontMetrics getFontMetrics()
		{
		if (font == null)
			font= Globals.createFont(this, name, style, size);	
		return(FontGenerator.getFontMetrics(font));
		}

	public void setName(String fname)
		{
		name = fname;
		return;
		}

	public void setStyle(int fstyle)
		{
		style = fstyle;
		return;
		}

	public void setSize(int fsize)
		{
		size = fsize;
		return;
		}

	public boolean isBold()
		{
		// Tests the bit, so a style of Font.BOLD | Font.ITALIC (3) counts as both bold and italic.
		return((style&Font.BOLD) == Font.BOLD);
		}

	public boolean isItalic()
		{
		return((style&Font.ITALIC) == Font.ITALIC);
		}

	public boolean isPlain()
		{
		return((style&Font.PLAIN) == Font.PLAIN);
		}

	/**
	 * Sets the font to null so the next getFont rebuilds it from the new name, style and size;
	 * Wrap is left unchanged.
	 */
	public void setProperties(String fName, int fStyle, int fSize, Color fg, Color bg, int underline, boolean strikethru)
		{
		this.Foreground	= fg;
		Background		= bg;
		Underline		= underline;
		Strikeout		= strikethru;
		font			= null;
		// new String(fName) throws NullPointerException when fName is null.
		name			= new String(fName);
		style			= fStyle;
		size			= fSize;	
		return;
		}

	public void setFont(String fName, int fStyle, int fSize)
		{
		name			= fName;
		style			= fStyle;
		size			= fSize;	
		return;
		}

	void clearFont() {font = null; }

	public String toString()
		{
		// Shows style and size as plain ints, e.g. [ name=Serif; style=1; size=24 ].
		return(new String("[ name=" + name + "; style=" + style + "; size=" + size + " ]"));
		}

	/**
	 * "serif", bold, 12 equals "Serif", bold, 12 even when their colors differ, and hashCode also
	 * folds case, so equal fonts get equal hash codes.
	 */
	public boolean equals(Object o)
		{
		if (!(o instanceof ESLFont))
			return(false);
		ESLFont f = (ESLFont)o;
		return(f.name.equalsIgnoreCase(name) && (f.style == style) && (f.size == size));
		}

	/**
	 * Sums the characters of name, style and size joined together, with letter case folded. For
	 * name "A", style 1, size 2 the text is "a12", so 97+49+50 = 196.
	 */
	public int hashCode()
		{
		int iTotal = 0;
		String s = new String(name + style + size);
		for (int i=0; i<s.length(); i++)
			iTotal += Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		return(iTotal);
		}
	}
