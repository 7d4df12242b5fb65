/*
 * Draws a labelled horizontal progress bar with a centred percentage on a panel. Setters for the
 * label, background, label colour, label font and bar height set redrawWhole and call repaint, so
 * the next paint clears the panel and redraws the label and the bar frame. The other setters call
 * show directly with the current Graphics, which redraws only the bar interior and the percentage
 * over what is already on screen. paint always forces a full redraw, so exposing or resizing the
 * panel restores everything. Progress is drawn as the fraction of the way from m_minProgress to
 * m_maxProgress.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.Globals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ProgressPanel extends JPanel
{
	/**
	 * Stays true until show has drawn the background, label and frame once; show then clears it,
	 * and later partial updates leave those parts alone.
	 */
	boolean	redrawWhole = true;
	
	private int m_maxProgress = 100;
	private int m_minProgress = 0;
	private int m_currProgress =0;
	private Color backColor =  new Color(200,200,200);
	private Color barFillColor =  new Color(150,150,255);
	private Color barBorderColor =  new Color(0,0,0);
	private Color barBackColor  =  new Color(255,255,255);
	private Color textColor =  new Color(0,0,0);

	private Font textFont =null;
	private Font percentFont =null;
	

	private String text = new String("");
	
	private int m_barHeight = 20;
	
	private FontMetrics fm;
		
	public int getBarHeight(){return m_barHeight;}
	public void setBarHeight(int barHeight)
	{
		if(m_barHeight!=barHeight)
		{
			m_barHeight=barHeight;
			redrawWhole =true;
			repaint();
		}
	}
	

	public String getText(){return text;}
	public void setText(String text)
	{
		if(!this.text.equals(text))
		{
			this.text = text;
			redrawWhole =true;
			repaint();
		}
	}
	

	public Color getBackColor	(){return backColor;}
	public Color getBarFillColor	(){return barFillColor;}
	public Color getBarBackColor	(){return barBackColor;}
	public Color getBarBorderColor	(){return barBorderColor;}
	public Color getTextColor		(){return textColor;}
	public Font getTextFont		()	{return textFont;}
	public Font getPercentFont		(){return percentFont;}



	public void setBackColor	(Color backColor)
	{
		// Compares references, so an equal but distinct Color still causes a full redraw.
		if(this.backColor!=backColor)
		{
			this.backColor = backColor;
			redrawWhole =true;
			repaint();
		}
	}
	public void setBarFillColor	(Color barFillColor)
	{
		this.barFillColor = barFillColor;
		// If the panel is not displayable, getGraphics returns null and show returns at once; the
		// new colour still appears at the next paint.
		show(getGraphics());
	}
	public void setBarBackColor	(Color barBackColor)
	{
		this.barBackColor = barBackColor;
		show(getGraphics());
	}
	
	public void setBarBorderColor	(Color barBorderColor)
	{
		this.barBorderColor = barBorderColor;
		show(getGraphics());
	}
	

	public void setTextColor		(Color textColor)
	{
		if(this.textColor!=textColor)
		{
			this.textColor = textColor;
			redrawWhole =true;
			repaint();
		}
	}
	public void setTextFont		(Font textFont)
	{
		if(this.textFont!=textFont)
		{
			this.textFont = textFont;
			redrawWhole =true;
			repaint();
		}
	}
	public void setPercentFont		(Font percentFont)
	{
		this.percentFont = percentFont;
		show(getGraphics());
	}

	public int getMaxProgress(){return m_maxProgress;}
	public int getMinProgress(){return m_minProgress;}
	public int getCurrProgress(){return m_currProgress;}
	
	public void setMaxProgress(int maxProgress)
	{
		m_maxProgress = maxProgress;
		show(getGraphics());
	}
	public void setMinProgress(int minProgress)
	{
		m_minProgress = minProgress;
		show(getGraphics());
	}
	public void setCurrProgress(int currProgress)
	{
		// An unchanged value returns early, so repeated identical updates cause no redraw.
		if(m_currProgress==currProgress)return;
		m_currProgress = currProgress; 
		show(getGraphics());
	}

	ProgressPanel()
	{
		textFont =Globals.createFont(this,"Dialog", Font.PLAIN, 12);
		percentFont =Globals.createFont(this,"Dialog", Font.PLAIN, 12);
	}
	
	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension(300,25);
		return d;
	}


	public void paint(Graphics g)
	{
		if(g == null) return;
		super.paint(g);
		redrawWhole =true;
		show(g);
	}
	public void show(Graphics g)
	{
		if(g == null) return;
		int height=getSize().height;
		int width =getSize().width;
		// The bar starts at 1% of the width and spans 98% of it, from the vertical middle
		// downward; a width of 300 gives barX 3 and barWidth 294.
		int barX 		=width/100;
		int barY 		=height/2;
		int barWidth=(int)(((double)width/100)*98);
		
		if(redrawWhole)
		{
			g.setColor(backColor);
			g.fillRect(0,0,width-1,height-1);
			g.setFont(textFont);
			g.setColor(textColor);
			g.drawString(text,width/100+1, height/3+1);
			g.setColor(barBorderColor);
			g.drawRect(barX,barY,barWidth,m_barHeight);
			
			redrawWhole=false;
		}

		// The unfilled part is repainted on every call, so lowering the progress erases the old
		// fill.
		g.setColor(barBackColor);
		// Example: min 0, max 100, current 25 and barWidth 294 give (int)(0.25*294) = 73, so the
		// fill covers 72 pixels from barX+1 and the unfilled part starts at barX+74 with a width
		// of 220.
		int colorSeparator=(int)((1.0*(m_currProgress-m_minProgress)/(m_maxProgress - m_minProgress))*barWidth);
		g.fillRect(barX+colorSeparator+1,barY+1,barWidth-colorSeparator-1,m_barHeight-1);

		g.setColor(barFillColor);
		g.fillRect(barX+1,barY+1,colorSeparator-1,m_barHeight-1);

		String percentStr =new String(""); 
		percentStr+=(int)(100.0*(m_currProgress-m_minProgress)/(m_maxProgress - m_minProgress));
		percentStr+=" %";
		g.setColor(barBorderColor);
		g.setFont(percentFont);
		fm = g.getFontMetrics();
		int textWidth = fm.stringWidth(percentStr);
		// The baseline is half the spare height above the bottom of the bar, minus the descent,
		// which centres the text vertically in the bar.
		g.drawString(percentStr,(barX+(barWidth-textWidth)/2),barY+m_barHeight-(m_barHeight-fm.getHeight())/2-fm.getDescent());
		return;
	}

	public static void main( String [] commandLineParms )
	{
		Frame f=new Frame();
		ProgressPanel p= new ProgressPanel();
		p.setText("Demo Processing ...");
		f.setLayout(new BorderLayout());
		f.add(p,"Center");
		f.setSize(500,100);
		f.setVisible(true);
		{
			for(int i=0;i<=100;i++)
			{
				p.setCurrProgress(i);
				// The empty loop only adds a delay between steps of the demo.
				for(long j=0;j<=1000000;j++){}
				
			}
		}
		System.exit(0);
	}// end main

}
