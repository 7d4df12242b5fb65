/*
 * A row of text fields whose widths follow integer ratios. setProperties or setRatio builds one
 * StatusField per ratio and sums the ratios into total; the next paint, and each resize after it,
 * lays the fields out. Values can be set by position, or by case-insensitive name once
 * setProperties has supplied names.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.Globals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * Displays a status bar of text fields at the bottom of a form so that the user knows what the
 * application is doing.
 */
public class StatusBar extends JPanel implements ComponentListener
{
	int[] ratios = null;
	private StatusField[] tf = null;
	String[] names = null;
	String[] values = null;

	boolean isFirstPaint = true;
	private int total;
	
Font f = null;
	public StatusBar()
	{
		super();
		f = Globals.createFont(this, "Dialog", Font.PLAIN, 12);
		setLayout(null);		
		setBackground(this.getBackground());
		
		addComponentListener(this);			
	}
	
	public void setProperties(int[] r, String[] n)
	{
		isFirstPaint = true;
		repaint();
		total = 0;
		ratios = r;
		names = n;
		// n must have at least r.length entries, since the name lookup indexes names by ratio
		// position.
		tf = new StatusField[r.length];
		values = new String[r.length];
		removeAll();
		for (int i = 0; i < r.length; i++) 
		{
			total += ratios[i];
			values[i] = new String("");
			tf[i] = new StatusField(); 
			tf[i].setFont(f);
			add(tf[i]);
		}		
	}
	
	/**
	 * Rebuilds the fields the same way as setProperties but keeps the existing names.
	 */
	public void setRatio(int[] r)
	{
		isFirstPaint = true;
		repaint();
		total = 0;
		ratios = r;
		tf = new StatusField[r.length];
		values = new String[r.length];
		removeAll();
		for (int i = 0; i < r.length; i++) 
		{
			total += ratios[i];
			values[i] = new String("");
			tf[i] = new StatusField(); 
			tf[i].setFont(f);
			add(tf[i]);
		}		
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if (isFirstPaint) 
		{
			isFirstPaint = false;
			adjustFieldPositions();
		}
		Rectangle r = getBounds();
		g.setColor(getBackground());
		g.draw3DRect(0, 0, r.width - 1, r.height - 1, true);
	}
	
	public boolean setFieldValue(String sFieldName, String sValue)
	{
		for (int i = 0; i < ratios.length; i++) 
		{
			// The first case-insensitive match wins; the method returns false when no name
			// matches.
			if (names[i].equalsIgnoreCase(sFieldName))
			{
				values[i] = sValue;
				tf[i].setText(sValue);
				return true;
			}
		}
		return false;
	}
	
	public String getFieldValue(int fieldPosition)
	{
		if (fieldPosition >= tf.length)
			return null;
		return tf[fieldPosition].text;
	}

	public boolean setFieldColor(int fieldPosition, Color cValue)
	{
		if ((fieldPosition < 0) || (fieldPosition >= ratios.length))
			return false;
		tf[fieldPosition].setForeground(cValue);
		return true;
	}

	public boolean setFieldValue(int fieldPosition, String sValue)
	{
		if ((fieldPosition < 0) || (fieldPosition >= ratios.length))
			return false;
		values[fieldPosition] = sValue;
		tf[fieldPosition].setText(sValue);		
		return true;
	}
	
	public void restoreValue(int fieldPosition)
	{
		// Puts back the text held in the field's oldValue member.
		tf[fieldPosition].setText(tf[fieldPosition].oldValue);
	}
	
	/**
	 * Fields sit at y 4 and are 18 high; each field except the last gets its share of (width -
	 * 10), minus 2, and the last takes the rest. With width 410 and ratios {1, 3}, field 0 is 98
	 * wide at x 5, and field 1 starts at 103 with width 400 - 103 = 297.
	 */
	public void adjustFieldPositions()
	{
		int x = 5;
		Dimension d = getSize();

		for (int i = 0; i < ratios.length; i++) 
		{
			tf[i].setLocation(x, 4);
			int w = -1;
			if (i < ratios.length - 1)
			{
				w = (int) ((((float) ratios[i] / (float) total) * (float) (d.width - 10))) - 2;
			} else
			{
				w = (d.width - 10) - x;
			}
			tf[i].setSize(w, 18);
			x += w;
		}
	}
		
	public Dimension getPreferredSize()
	{
		return new Dimension(-1, 25);
	}
	
	public void componentResized(ComponentEvent ev)
	{
		adjustFieldPositions();	
	}
	
	public void componentMoved(ComponentEvent ev) {};
	public void componentHidden(ComponentEvent ev) {};
	public void componentShown(ComponentEvent ev) {};
		
	
	
	public void setFont(Font f) {
		// Before setProperties or setRatio has run, the font is not stored, so later fields still
		// get the Dialog 12 font from the constructor.
		if (ratios == null) return;
		this.f = f;
		for (int i = 0; i < ratios.length; i++) 
		{
			tf[i].setFont(f); 
			tf[i].repaint();
		}
	}
}
