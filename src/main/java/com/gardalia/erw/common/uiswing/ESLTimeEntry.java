/*
 * Draws an hours:minutes:seconds editor as three hand-painted cells with an up/down spin button
 * pair to their right. Focus selects a cell, and a left click on another cell moves the selection.
 * Presses on the spin buttons step the selected value with wrap-around, minutes in steps of five.
 * The layout fields (each_w, spinx, max, font sizes) are only recomputed in paint, so the mouse
 * handling relies on a paint having run first.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

public class ESLTimeEntry extends JPanel implements MouseListener,FocusListener
{	
	/**
	 * Time holds hours, minutes and seconds by index HOURS/MINUTES/SECONDS, and Limit holds the
	 * top value of each. SelectedPart is the highlighted cell, or -1 for none. LastPressed records
	 * which spin button (UP/DOWN/NONE) is held down.
	 */
	int max = 15;    int[] Time = new int[3];    int[] Limit = new int[3];    int w=0,h=0;    int font_w=0,font_h=0;    int each_w = 0;    int SelectedPart=-1;		int dd=1,mm=1,yy=1970;    int spinx = 0;    DecimalFormat dfTime = new DecimalFormat("00");	public Color UserDefined = new Color(255,255,224);	Color SelForeground=null,SelBackground=null;	int LastPressed=0;		int lastSelectedPart=-1;	    ESLFont RF_Time = new ESLFont("Dialog", Font.PLAIN, 12);
	//Constructors
	public ESLTimeEntry(){ this(0,0,0); }
	public ESLTimeEntry(Date d){ this(d.getTime()); }
	/**
	 * The other constructors end up here; values are stored without range checks and shown as
	 * given.
	 */
	public ESLTimeEntry(int h, int m, int s)
	{
		addMouseListener(this);
		addFocusListener(this);
		SetTime(h,m,s);
		Limit[0] = 23; Limit[1] = 59; Limit[2] = 59;
	}	public ESLTimeEntry(long l){		this(0,0,0);		ExtendedGregCal egc = new ExtendedGregCal(l);
		// Hour, minute and second are read from the millisecond value in the default time zone;
		// the date part is dropped.
		SetTime(egc.get(Calendar.HOUR_OF_DAY),egc.get(Calendar.MINUTE),egc.get(Calendar.SECOND));	}

    //Basic methods
    public Dimension getPreferredSize(){ return new Dimension(200,35); }
    public Dimension getMinimumSize(){ return new Dimension(100,23); }
    /**
     * SetFont keeps the given ESLFont object itself, so SetAttributes and the first paint change
     * that caller's object too.
     */
    public void SetFont(ESLFont rf){ RF_Time=rf;}    public void SetAttributes(Color fg,Color bk){RF_Time.SetForeground(fg);RF_Time.SetBackground(bk);}    public void SetTime(int h,int m,int s){ Time[0]=h;Time[1]=m;Time[2]=s;}    public int GetHours(){ return Time[0];}    public int GetMinutes(){ return Time[1];}    public int GetSeconds(){ return Time[2];}
	private boolean bFirstPaint = true;
    public void paint(Graphics g){
	if(g==null) return; super.paint(g);
		// Selection colours and the cell background come from the panel background only once; a
		// later setBackground does not update them.
		if(bFirstPaint)
		{
			SelBackground = getBackground().darker();	SelForeground = Color.white;
			RF_Time.SetBackground(getBackground().brighter());
			bFirstPaint=false;
		}
	// max, half the height, is the height of each spin button.
	w = getSize().width; h = getSize().height; max = h/2;
	font_w =  FontGenerator.getFontMetrics(RF_Time.getFont()).stringWidth(":");	font_h =  FontGenerator.getFontMetrics(RF_Time.getFont()).getHeight();
	// spinx reduces to 3*each_w, just right of the third cell; for w=200, each_w=57 and spinx=171,
	// leaving 29 px for the 15 px buttons.
	each_w = (int)((float)w/3.5);	spinx = w-(w-3*each_w);
	g.setColor(RF_Time.GetBackground());	g.fillRect(0, 0, 3*each_w - 2, h - 2); //clear previous state
	// The down button is anchored at its bottom edge, so it is given y=h and draws upward by max.
	renderUpButton(g,true,spinx,0);	renderDownButton(g,true,spinx,h);
	for (int x=0;x<3;x++)	{		Color fg = (SelectedPart==x)?SelForeground:RF_Time.GetForeground();		Color bg = (SelectedPart==x)?SelBackground:RF_Time.GetBackground();
		// A disabled control shows grey text on a lighter background.
		if (! isEnabled())		{			fg = Color.gray;			bg = bg.brighter();		}				ESLStaticFuncs.ShowMessage(g, new Rectangle(x*each_w+1, 1, each_w-3,h - 3),fg,bg,RF_Time.getFont(),dfTime.format(Time[x]),64,false,RF_Time.GetUnderline(),RF_Time.GetStrikeout());	}
	g.setColor(getBackground());	g.draw3DRect(0, 0, 3*each_w - 1, h - 1,false);	g.setColor(Color.black);	DrawColons(g);
    }	public void DrawColons(Graphics g){	g.setFont(RF_Time.getFont());	g.drawString(":",each_w - font_w/2,font_h);	g.drawString(":",2*each_w - font_w/2,font_h);	}	public void focusGained(FocusEvent ev)	{		SelectedPart = (lastSelectedPart ==-1)?1:lastSelectedPart;
		// The first focus selects minutes (index 1); later gains restore the cell that was
		// selected when focus was last lost.
		repaint();
	}	public void focusLost(FocusEvent ev)	{		lastSelectedPart=SelectedPart;// remembered for the next focus gain
		// With no selection, mouse presses are ignored until focus returns.
		SelectedPart=-1;
		repaint();	}	public void mouseEntered(MouseEvent ev){}    public void mouseExited(MouseEvent ev){}
	public void mouseClicked(MouseEvent ev){}
	/**
	 * Runs three checks in order: the upper spin button, the lower spin button, then a left click
	 * on an unselected cell. That last case repaints the old cell plain and the new one
	 * highlighted, then returns.
	 */
	public void mousePressed(MouseEvent ev)
	{
		requestFocus();
		if(SelectedPart==-1) return;
		Dimension d = getSize();
		new Dimension((w/3+2*font_w+1),0);
		Point p = new Point(ev.getX(),ev.getY());
		// The upper button is 15 px wide from spinx and covers the top half; IsPointInsideRect
		// leaves out the top and bottom edge rows.
		if(IsPointInsideRect(p,new Rectangle(spinx,0,15,(h-1)/2-1)))
		{
			Graphics g = getGraphics();
			// The sunken look is drawn only if no button is already held; mouseReleased draws it
			// raised again.
			if(LastPressed==NONE) renderUpButton(g,false,d.width-(d.width-each_w*3),0);
			LastPressed =  UP;
				// Minutes go up to the next multiple of 5 (12→15, 15→20), and 55→60 wraps to 0;
				// hours and seconds go up by one, wrapping past Limit to 0.
				if(SelectedPart==MINUTES)				{					Time[SelectedPart]++;					while(Time[SelectedPart]%5!=0)						Time[SelectedPart]++;					if(Time[SelectedPart]>Limit[SelectedPart])						Time[SelectedPart]=0;				}				else if((++Time[SelectedPart])>Limit[SelectedPart])
					Time[SelectedPart]=0;
			// Only the changed cell is redrawn through getGraphics, so the new value shows at once
			// without a full repaint.
			ESLStaticFuncs.ShowMessage(g, new Rectangle(SelectedPart*each_w+1, 1, each_w-3,h - 3),SelForeground,SelBackground,RF_Time.getFont(),dfTime.format(Time[SelectedPart]),64,false,RF_Time.GetUnderline(),RF_Time.GetStrikeout());
			g.setColor(Color.black);
			DrawColons(g);
			g.dispose();
		}
		if(IsPointInsideRect(p,new Rectangle(spinx,(h-1)/2,15,(h-1)/2)))
		{
			Graphics g = getGraphics();
			if(LastPressed==NONE) renderDownButton(g,false,d.width-(d.width-each_w*3),d.height);
			LastPressed =  DOWN;
				// Minutes go down to the previous multiple of 5 (17→15); 0 steps to -5 and wraps
				// to Limit-4, which is 55. Hours and seconds wrap from 0 to Limit.
				if(SelectedPart==MINUTES)				{					Time[SelectedPart]--;					while(Time[SelectedPart]%5!=0)						Time[SelectedPart]--;					if(Time[SelectedPart]<0)						Time[SelectedPart]=Limit[SelectedPart]-4;				}				else if((--Time[SelectedPart])<0)
					Time[SelectedPart]=Limit[SelectedPart];
			ESLStaticFuncs.ShowMessage(g, new Rectangle(SelectedPart*each_w+1, 1, each_w - 3, h - 3),SelForeground,SelBackground,RF_Time.getFont(),dfTime.format(Time[SelectedPart]),64,false,RF_Time.GetUnderline(),RF_Time.GetStrikeout());
			g.setColor(Color.black);
			DrawColons(g);
			g.dispose();
		}			    if(ESLStaticFuncs.isLeftButton(ev))	    {	    	for(int x=0;x<3;x++)	    	{	    		if((IsPointInsideRect(p,new Rectangle(each_w*x,0,each_w-1,h-1))) && (SelectedPart!=x))	    		{	    			Graphics g = getGraphics();	    			ESLStaticFuncs.ShowMessage(g, new Rectangle(SelectedPart*each_w + 1, 1, each_w -3,h -3),RF_Time.GetForeground(),RF_Time.GetBackground(),RF_Time.getFont(),dfTime.format(Time[SelectedPart]),64,false,RF_Time.GetUnderline(),RF_Time.GetStrikeout());	    	    		SelectedPart=x;	    	    		ESLStaticFuncs.ShowMessage(g, new Rectangle(SelectedPart*each_w + 1, 1, each_w -3,h -3),SelForeground,SelBackground,RF_Time.getFont(),dfTime.format(Time[SelectedPart]),64,false,RF_Time.GetUnderline(),RF_Time.GetStrikeout());	    			DrawColons(g);	    			g.dispose();	    			return;	    		}	    	}	    }		    	    }	public void mouseReleased(MouseEvent ev)	{		Dimension d = getSize();
		// A release anywhere redraws the held button raised and clears LastPressed.
		if(LastPressed ==  UP){Graphics g = getGraphics();	renderUpButton(g,true,d.width-(d.width-each_w*3),0); g.dispose();}
		if(LastPressed ==DOWN){Graphics g = getGraphics();	renderDownButton(g,true,d.width-(d.width-each_w*3),d.height); g.dispose();}
		LastPressed=0;   
	}

    /**
     * IsPointInsideRect includes the left and right edges but not the top and bottom. Each render
     * method draws a 15 px wide, max-high bevelled button with an arrow; pressed, it is drawn
     * sunken with the arrow shifted one pixel.
     */
    public boolean isFocusTraversable()  { return true; }    public boolean IsPointInsideRect(Point p,Rectangle r){if(p.x<r.x || p.x>(r.x+r.width)) return false;if(p.y<=r.y || p.y>=(r.y+r.height)) return false;return true;}    public void renderUpButton(Graphics g,boolean isRaised,int x,int y)	{		int third = max/3;		int o = (isRaised==true)?0:1;		int[] x1 = {x+3+o,x+8+o,x+13+o};		int[] y1 = {y+third*2+o+1,y+third+o  -1,y+third*2+o+1};				g.setColor(getBackground());		if(isRaised==true) g.fill3DRect(x, y, 15,max,true);		else {			g.fillRect(x, y, 15,max);			g.draw3DRect(x, y, 14, max-1, false);	    }		if(isEnabled())g.setColor(Color.darkGray);		else g.setColor(Color.gray);		g.fillPolygon(x1, y1, 3);	}    public void renderDownButton(Graphics g,boolean isRaised,int x,int y)	{		int third = max/3;		int o = (isRaised==true)?0:1;		int[] x2 = {x+4+o,x+8+o,x+12+o};		int[] y2 = {y-third*2+o -1,y-third+o,y-third*2+o -1};		g.setColor(getBackground());		if(isRaised==true) g.fill3DRect(x,y-max,15,max,true);		else {			g.fillRect(x,y-max,15,max);			g.draw3DRect(x , y-max, 14, max-1, false);		}		if(isEnabled())g.setColor(Color.darkGray);		else g.setColor(Color.gray);		g.fillPolygon(x2, y2, 3);    }
	//spin directions and time parts
	private static final int UP  	= 	1;	private static final int NONE  	= 	0;	private static final int DOWN  	=-1;
	private static final int HOURS   =0;	private static final int MINUTES  =1;	private static final int SECONDS =2;
	/**
	 * The repaint makes the grey disabled colours and arrows appear at once.
	 */
	public void setEnabled(boolean b){super.setEnabled(b);repaint();}
}
