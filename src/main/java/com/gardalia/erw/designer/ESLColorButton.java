/*
 * Shows a small swatch of the current color, drawn as a hatched gray box when the color is null,
 * and opens a Swing color chooser when clicked. A chosen color is stored through setColor, which
 * repaints. Registered action listeners, chained by AWTEventMulticaster into the single
 * actionListener field, are told only when the new color differs from the old one.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

public class ESLColorButton extends JPanel implements MouseListener
{
	/**
	 * Owner for the chooser dialog; if none is given, it is looked up from the component hierarchy
	 * on the first click.
	 */
	Frame frm;
	boolean border=true;
	transient ActionListener actionListener=null;
	boolean bAllowNullColor=false;
	Color cCB = null;

    public ESLColorButton()
	{
		super();
		cCB=Color.lightGray;
		addMouseListener(this);
    }

    public ESLColorButton(Frame f)
	{
		this();
		frm = f;
    }

	public void setColor(Color c)
	{
		cCB=c;
		repaint();
	}

	public Color getColor()
	{
		return cCB;
	}

	public void allowNullColor(boolean b)
	{
		bAllowNullColor = b;
	}

	public void paint(Graphics g)
	{
		if(g==null) return;
		super.paint(g);
		// The frame sits 3 pixels in from the edge and the size shrinks by 5. At the preferred
		// 35x17 this gives a 30x12 area, filled as 29x11 at (3,3).
		Dimension d = getSize();
		d.width-=5;
		d.height-=5;
		if( cCB==null )
		{
			g.setColor(Color.lightGray);
			g.fillRect(0,0,d.width-1,d.height-1);
			g.setColor(Color.black);
			// A null color is drawn as diagonal black lines, spaced 5 pixels apart, across the
			// gray box.
			for(int i=3;i< d.width + d.height;i+=5)
			{
				g.drawLine(3,i,i,3);
			}
		} else {
			g.setColor(cCB);
			g.fillRect(3,3,d.width-1,d.height-1);
		}
		g.setColor(Color.black);
		g.drawRect(3,3,d.width-1,d.height-1);

		// Two raised 3D rectangles in the background color give the swatch its button bevel.
		g.setColor(getBackground());
		g.draw3DRect(2,2,d.width+1,d.height+1,true);
		g.draw3DRect(1,1,d.width+3,d.height+3,true);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(35,17);
	}

	public void mouseReleased(MouseEvent ev){}
	public void mousePressed(MouseEvent ev){}
	public void mouseEntered(MouseEvent ev){}
	public void mouseExited(MouseEvent ev){}
	public void mouseClicked(MouseEvent ev)
	{
		if(frm==null) frm = ESLStaticFuncs.getFrameHandle(this);
		Color clr = JColorChooser.showDialog(frm,"Select a color",getColor());
		// The chooser returns null on cancel, so the color is kept and nothing fires.
		if(clr==null) return;
		Color c =getColor();
 		setColor(clr);
		Color changedColor = clr;
		// Exceptions thrown by listeners are swallowed. A change away from a null color always
		// fires, because equals(null) is false.
		try{ if(!changedColor.equals(c)) fireActionPerformed();	}catch(Exception e){}
	}

	public void fireActionPerformed()
	{
		if (actionListener != null) 
		{
			ActionEvent ev = new ActionEvent(this,-1,"",-1);
			actionListener.actionPerformed(ev);
		}
	}
	
	public synchronized void addActionListener(ActionListener l) 
	{
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l) 
	{
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

}
