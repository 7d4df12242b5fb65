/*
 * Draws a 6x8 grid of palette colors above red, green and blue spinners, a sample swatch and the
 * Apply/Cancel buttons. Clicking a cell moves the selection frame and copies that color into the
 * spinners and the sample. Editing a spinner rebuilds the sample color from the three values. The
 * sample's background is the result read by the owning ESLColorDialog, which also receives the
 * button events.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.SpinControl;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class ESLColorPanel extends Panel implements MouseListener, ActionListener
{
 /**
  * Only mouseReleased clears this; while it is 1, mousePressed does nothing.
  */
 int mouseButton=0;
 SpinControl scRed = new SpinControl();
 SpinControl scGreen = new SpinControl();
 SpinControl scBlue = new SpinControl();
 UPanel upSample = new UPanel(50,20);


 Panel pUDColor = new Panel();
 Panel udcPanel = new Panel();
 Panel pButtons = new Panel();
 Button bOk = new Button(DesignerResources.ERW_APPLY);
 Button bCancel = new Button(DesignerResources.ERW_CANCEL);

 private int UP,
	DOWN;

 Canvas udcCanvas = new Canvas();

 Color [] color = ESLColorDialog.getColors();
 Color userDefinedColor;
 /**
  * Row-major index into the 48-entry palette, where row = index / 8 and column = index % 8.
  */
 int selectedIndex = 0;

 ESLColorDialog dg = null;

 public void init(){}

 public ESLColorPanel(ESLColorDialog dg)
 {
   this(dg,null);
 }

 public ESLColorPanel(ESLColorDialog dg,Color defaultColor)
 {
    super();
    this.dg = dg;
    initColorPanel();
    int i;
    // A default color not found in the palette, or no default at all, leaves i at 48 and selects
    // entry 47. The sample still shows the given default.
    if(defaultColor!=null)
    {
      for(i=0;i<48;i++)
      	if (color[i].equals(defaultColor))
      	{
        	selectedIndex = i;
        	break;
      	}
    }
    else
    	i=48;
    if(i==48)
    	selectedIndex=47;

    // without a default color, start from the selected palette entry
    Color initialColor = (defaultColor!=null)?defaultColor:color[selectedIndex];

    // Keeps actionPerformed from rebuilding the sample while the spinners are loaded and their
    // listeners attached.
    ignore = true;
    synchronized(this)
    {
      scRed.setValue(initialColor.getRed());
      scGreen.setValue(initialColor.getGreen());
      scBlue.setValue(initialColor.getBlue());

      upSample.setBackground(initialColor);
      scRed.addActionListener(this);
      scGreen.addActionListener(this);
      scBlue.addActionListener(this);
    }
    ignore = false;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(370,180);
  }

  public void paint(Graphics g)
  {
       // The bottom 35 pixels are left out of the grid. At 370x180 each cell is 46 wide and
       // (180-35)/6 = 24 high, filled with a 3-pixel inset and edged with dark and light lines.
       int h = (getSize().height - 35) / 6;
       int w = (getSize().width ) / 8;
       for(int i=0;i<6;i++)
       {
         for(int j=0;j<8;j++)
         {
           g.setColor(color[i*8+j]);
           g.fillRect(w*j+3,h*i+3,w-6,h-6);

           g.setColor(Color.darkGray);
           g.drawLine(w*j+3,h*i+3,w*j+w-3,h*i+3);
           g.drawLine(w*j+3,h*i+3,w*j+3,h*i+h-3);

           g.setColor(Color.gray);
           g.drawLine(w*j+2,h*i+2,w*j+w-1,h*i+2);
           g.drawLine(w*j+2,h*i+2,w*j+2,h*i+h-1);

           g.setColor(Color.white);
           g.drawLine(w*j+w-1,h*i+2,w*j+w-1,h*i+h-1);
           g.drawLine(w*j+w-1,h*i+h-1 ,w*j+2,h*i+h-1);
         }
       }

       if(selectedIndex == -1 ) return;

       showSelection(g);

   }

   /**
    * Draws a double black frame just inside the cell. hideSelection paints the same frame in the
    * background color, so it must run before selectedIndex changes.
    */
   private void showSelection(Graphics g)
   {
     int h = (getSize().height - 35) / 6;
     int w = (getSize().width ) / 8;
     int i = selectedIndex / 8;
     int j = selectedIndex % 8;

     g.setColor(Color.black);
     g.drawRect(w*j+1,h*i+1,w-3,h-3);
     g.drawRect(w*j+1,h*i+1,w-1,h-1);
   }

   private void hideSelection(Graphics g)
   {
     int h = (getSize().height - 35) / 6;
     int w = (getSize().width ) / 8;
     int i = selectedIndex / 8;
     int j = selectedIndex % 8;

     g.setColor(getBackground());
     g.drawRect(w*j+1,h*i+1,w-3,h-3);
     g.drawRect(w*j+1,h*i+1,w-1,h-1);
   }
   public void mouseExited(MouseEvent ev) {}
   public void mouseEntered(MouseEvent ev) {}
   public void mouseClicked(MouseEvent ev) {}
   public void mousePressed(MouseEvent ev)
   {
     if(mouseButton==1) return; // a press is already being handled
     mouseButton=1;
     int h = (getSize().height - 35) / 6;
     int w = ( getSize().width ) / 8;

     for(int i=0;i<6;i++)
     {
       for(int j=0;j<8;j++)
       {
         // A hit counts only inside a cell's 3-pixel inset. At 370x180, a press at (100,30) falls
         // in column 2 (95..135) and row 1 (27..45), giving index 10.
         if(ev.getX()>w*j+3 && ev.getX()< w*j+w-3 && ev.getY()>h*i+3 && ev.getY()<h*i+h-3)
         {
           // The old frame is erased and the new one drawn straight onto the component's Graphics,
           // without a repaint.
           hideSelection(getGraphics());
           selectedIndex = i * 8 + j;
           showSelection(getGraphics());
           scRed.setValue(color[selectedIndex].getRed());

           scGreen.setValue(color[selectedIndex].getGreen());
           scBlue.setValue(color[selectedIndex].getBlue());
           upSample.setBackground(color[selectedIndex]);
         }
       }
     }
   }

   public void mouseReleased(MouseEvent ev)
   {
     mouseButton=0;
   }

   /**
    * Returns whichever came last: the clicked palette color or the spinner edit.
    */
   public Color getSelectedColor()
   {
   	return upSample.getBackground();
   }

  public static Color [] initColors()
  {
    Color [] color = new Color[48];
    return color;
  }

  /**
   * Must run after dg is set, because the Apply and Cancel buttons are wired to that dialog here.
   */
  public void initColorPanel()
  {
    pButtons .setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
    pButtons.setSize(-1,25);
    pButtons .add(bOk);
    pButtons.add(bCancel);

    scGreen.setMaximum(255);
    scGreen.setColumns(3);
    scRed.setMaximum(255);
    scRed.setColumns(3);
    scBlue.setMaximum(255);
    scBlue.setColumns(3);

    udcPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
    udcPanel.add(scRed);
    udcPanel.add(scGreen);
    udcPanel.add(scBlue);
    udcPanel.add(upSample);
    setLayout(new BorderLayout());
    Panel p = new Panel();
    p.setLayout(new BorderLayout());
    p.add("East",pButtons);
    p.add("Center",udcPanel);

    add("South",p);
    addMouseListener(this);
    bOk.addActionListener(dg);
    bCancel.addActionListener(dg);
  }

  boolean ignore=false;
  public void actionPerformed(ActionEvent e)
  {
      if(ignore==true) return;

	  // Each channel comes from a spinner whose maximum is set to 255 in initColorPanel.
	  Color c = new Color(scRed.getValue(),scGreen.getValue(),scBlue.getValue());
	  upSample.setBackground(c);
  }

}
