/*
 * Draws a scrolling list of labelled checkbox rows on an AWT canvas. The constructor places the
 * canvas and a vertical scrollbar in a panel and attaches mouse and resize handlers; getListHolder
 * returns that panel for callers to add to their layout. Row height and fonts are set on the first
 * paint, so hit tests and the visible-row count depend on one paint having happened. The mouse
 * handler toggles rows and calls fireActionEvent, which sends listeners the new state and the
 * label.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

class CheckboxList extends Canvas implements AdjustmentListener
{
	Vector vItems = null;
	Scrollbar sbV = null;
	Panel pContainer = null;
	int iOffset = 0;
	/**
	 * Number of whole rows that fit on the canvas; it is set on the first paint and again on each
	 * resize.
	 */
	int nVisible = -1;
	static final int circSize = 12;
	transient ActionListener actionListener = null;
	boolean bAutoRefresh = false;
	/**
	 * Shared by all lists and loaded by the first constructor call.
	 */
	static Image iTrue = null;
	static Image iFalse = null;

  private static void createSampleEntries(CheckboxList cbl)
  {
    cbl.addEntry("Option no1", false);
    cbl.addEntry("Option no2", true);
    cbl.addEntry("Option no3", false);
    cbl.addEntry("Very Long Option no4", false);
    cbl.addEntry("Long Option no5", true);
    cbl.addEntry("Option no6", false);
    cbl.addEntry("Option no7", false);
    cbl.addEntry("Option no8", true);
    cbl.addEntry("Option no9", true);
  }

  public void setAutoRefresh(boolean bAutoRefresh)
  {
      this.bAutoRefresh = bAutoRefresh;
  }
  
  public void refreshList()
  {
      Graphics g = getGraphics();
      try
      {
          paint(g);
      }
      finally
      {
          if (g != null)
              g.dispose();
      }
  }
  
  public boolean disableEntry(String sLabel)
  {
      for (int i = 0; i < vItems.size(); i++)
	  {
	      CheckboxItem cbi = (CheckboxItem) vItems.elementAt(i);
		  
		  if (cbi.sLabel.equals(sLabel))
		  {
			  // Only the status changes; from the next repaint on, the row is drawn gray and
			  // getIndexFromPoint ignores clicks on it.
			  cbi.iStatus = CheckboxItem.STATUS_DISABLED;
			  return true;
		  }
	  }
	  return false;
  }

  public boolean addEntry(String sLabel, boolean bState)
  {
    if (alreadyExists(sLabel))
    {
    	return false;
    }

    CheckboxItem cbi = new CheckboxItem(this, sLabel, bState);
    vItems.addElement(cbi);

    // Repaints only when auto refresh is on and the canvas is on screen; otherwise the new row
    // appears on the next paint.
    if (bAutoRefresh && isShowing())
      refreshList();

    // The scrollbar's range is the row count, so its value can serve directly as iOffset, the
    // first visible row.
    sbV.setMaximum(vItems.size());
    return true;
  }

  private boolean alreadyExists(String sLabel)
  {
  for (int i = 0; i < vItems.size(); i++)
  {
  CheckboxItem cbi = (CheckboxItem) vItems.elementAt(i);
  if (cbi.sLabel.equals(sLabel))
  return true;
  }

  return false;
  }

  CheckboxList()
  {
  vItems = new Vector();
  pContainer = new Panel();
  sbV = new Scrollbar(Scrollbar.VERTICAL);

  if (iTrue ==  null)
  {
    iTrue = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "cbTrue.gif");
    iFalse = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "cbFalse.gif");
  }

  pContainer.setLayout(new BorderLayout());
  pContainer.add(sbV, BorderLayout.EAST);
  pContainer.add(this, BorderLayout.CENTER);
  sbV.addAdjustmentListener(this);
  addMouseListener(new CheckboxMouseHandler(this));
  addComponentListener(new CheckboxComponentHandler(this));
  }

  int hRow = -1;
  int iDesc = -1;
  Font fcbItem = null, fcbbItem;
  boolean bFirstPaint = true;

  public void paint(Graphics g)
  {
    Dimension d = getSize();

	if (bFirstPaint)
    {
      bFirstPaint = false;
      fcbItem = Globals.createFont(this, "Dialog", Font.PLAIN, 11);
      fcbbItem = Globals.createFont(this, "Dialog", Font.BOLD, 11);

      FontMetrics fm = getFontMetrics(fcbItem);
      // A row is the font height plus 5 pixels: for example, 13 + 5 = 18.
      hRow = fm.getHeight() + 5;
      iDesc = fm.getDescent();
      nVisible = d.height / hRow;
      sbV.setVisibleAmount(nVisible);
      sbV.setMaximum(vItems.size());
    }

    g.setColor(SystemColor.window);
	g.fillRect(0, 0, d.width - 1, d.height -1);
	g.setColor(Color.lightGray);
	g.draw3DRect(0, 0, d.width -1, d.height -1, false);
	g.setColor(SystemColor.controlShadow);
	g.draw3DRect(1, 1, d.width -3, d.height -3, false);

	int nTotal = vItems.size();

    // The <= bound draws one row past nVisible so that a partly visible last row still shows; for
    // example, offset 3 with 5 visible rows draws rows 3 to 8.
    for (int i = iOffset; i <= iOffset+nVisible && i < nTotal; i++)
      renderItem(g, i, false);
  }

  public void removeAllElements()
  {
  // The offset and scrollbar are reset together with the rows, so a later paint starts from row 0.
  iOffset = 0;
  sbV.setValue(0);
  sbV.setMaximum(0);
  vItems.removeAllElements();

    if (bAutoRefresh && isShowing())
      refreshList();
  }

  void renderItem(Graphics g, int index, boolean bClearBack)
  {
  // Rows are placed relative to the first visible row. The image sits 3 pixels in, and the text
  // starts at x 21 with its baseline at y + hRow - descent - 2, for example y + 18 - 3 - 2.
  int y = (index - iOffset) * hRow;
  CheckboxItem cbi = (CheckboxItem) vItems.elementAt(index);
  if (bClearBack)
  {
  // A highlighted row gets a dark background for its light text, while any other row is cleared to
  // the window color.
  Color c = (cbi.iStatus == CheckboxItem.STATUS_HIGHLIGHTED)? SystemColor.windowText : SystemColor.window;
  g.setColor(c);
	g.fillRect(2,y,getSize().width-4, hRow);
  }

  // Checked rows are drawn in the bold font.
  g.setFont(cbi.bState?fcbbItem:fcbItem);
  Color c = null;
  switch(cbi.iStatus)
  {
    case CheckboxItem.STATUS_ENABLED: c = SystemColor.windowText;  break;
    case CheckboxItem.STATUS_DISABLED: c = Color.lightGray;  break;
    case CheckboxItem.STATUS_HIGHLIGHTED: c = SystemColor.window;  break;
  }

  g.drawImage(cbi.bState? iTrue : iFalse, 3, y + 3, this);
  g.setColor(c);
  g.drawString(cbi.sLabel, 21, y + hRow - iDesc - 2);
  }

  public Component getListHolder()
  {
  return pContainer;
  }

  public void adjustmentValueChanged(AdjustmentEvent ev)
  {
  iOffset = ev.getValue();
  refreshList();
  }

  public int getIndexFromPoint(Point p)
  {
  // With 18-pixel rows and an offset of 2, a click at y 40 hits row 2 + 2 = 4; a row past the end
  // or a disabled row gives -1.
  int i = (p.y / hRow) + iOffset;

  if (i >= vItems.size())
    i = -1;

  if (i >= 0 && i < vItems.size())
  {
    if (((CheckboxItem) vItems.elementAt(i)).iStatus == CheckboxItem.STATUS_DISABLED)
      i = -1;
  }

  return i;
  }

  void fireActionEvent(int i)
  {
  if (i != -1 && actionListener != null)
  {
    CheckboxItem cbi = (CheckboxItem) vItems.elementAt(i);
    String sState = cbi.bState ? "1" : "0";
    // The command string is the new state joined to the label, for example "1-Option no1" when
    // that row has just been checked.
    ActionEvent ev = new ActionEvent(this, -1, sState + "-" + cbi.sLabel, -1);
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

  /**
   * Scratch slot that CheckboxItem.highlightItem uses to restore an item's status after drawing it
   * highlighted.
   */
  int backupState = -1;
}
