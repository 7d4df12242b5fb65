/*
 * Shows a scrollable grid of filter rows, each a FilterRow, and edits their cells in place. A
 * mouse click finds the row and cell under the pointer and commits any open editor back into its
 * row's sValues. It then floats a new Swing editor over that cell: a combo box, a text field, or a
 * type-specific entry chosen from the column's data type in IMetaData. The scroll bar value is the
 * index of the first visible row, and every row is drawn at (index - offsetItem) * rowHeight.
 * generateFilterClause joins every row's own filter text in row order.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.BoolEntry;
import com.gardalia.erw.common.uiswing.DateEntry;
import com.gardalia.erw.common.uiswing.ESLTimeEntry;
import com.gardalia.erw.common.uiswing.TimeStampEntry;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class FilterClause
    extends JPanel
    implements ComponentListener, MouseListener, ItemListener,
               AdjustmentListener , KeyListener
    {
  /**
   * Metadata source used to list a table's columns and to look up a column's data type.
   */
  IMetaData imd = null ;
  JScrollBar sbV = null ;
  /**
   * FilterRow objects in display order; the index in this vector is the row number used for
   * painting and hit testing.
   */
  Vector vFilters = new Vector() ;

  /**
   * The in-place editor currently added to this panel (or null), and the clicked-cell info it
   * belongs to; ciEditor.oRow and offsetCell say where a commit writes.
   */
  Component cEditor = null ;
  FClickedInfo ciEditor = null ;
  TimeStampEntry timeStampEntry = null ;

  Font font = null ;
  Font boldFont = null ;
  int rowHeight = -1 ;
  /**
   * Index of the first visible row, taken from the scroll bar value.
   */
  int offsetItem = 0 ;

  /**
   * Cell kinds compared against row.fieldTypes to choose an editor.
   */
  static final int CHOICE   = 1 ;
  static final int TEXTFIELD= 2 ;
  static final int DATEENTRY= 3 ;

  DateFormat df = DateFormat.getDateInstance() ;

void resetFilters()
  {
  vFilters = new Vector() ;
  }

  void addLine(FilterRow fr)
  {
  vFilters.addElement(fr) ;
  }

void clearLastFilterValue()
  {
  if (vFilters.isEmpty())
    return ;

  // Blanks cell 7 of the last row only; an empty list is left alone.
  FilterRow fr = (FilterRow)vFilters.lastElement() ;
  fr.sValues[7] = "" ;
  }

  void addEmptyRow()
  {
    FilterRow fr = new FilterRow(this) ;
    vFilters.addElement(fr) ;
    // Widths need the panel's width, so they are set here only once shown; otherwise the first
    // paint sets them.
    if (isShowing())
      fr.adjustCellWidths(getSize().width) ;
  }



FilterClause(IMetaData imd, JScrollBar sbV)
  {
  this.sbV = sbV ;
  this.imd = imd ;
  // No layout manager, because each editor is placed by hand over its cell.
  setLayout(null) ;

  font = Globals.createFont(this, "SansSerif", Font.PLAIN, 12) ;
  boldFont = Globals.createFont(this, "SansSerif", Font.BOLD, 12) ;
  // Fonts must exist before this line. For example, font height 15 and descent 3 give a row height
  // of 15 + 3 + 10 = 28.
  rowHeight = getFontMetrics(font).getHeight() +
    getFontMetrics(font).getDescent() + 10 ;

  addComponentListener(this) ;
  addMouseListener(this) ;
  sbV.addAdjustmentListener(this);
  initComponents() ;
  }

void clearBelowRow(int nRow)
  {
  Dimension d = getSize() ;
  // Draws straight onto the panel, so the panel must be displayable for getGraphics to return a
  // context.
  Graphics g = getGraphics() ;
  // y is the bottom edge of row nRow on screen. For example, row 2 with offsetItem 0 and rowHeight
  // 28 gives y = 84, and everything from there down is filled with the background.
  int y = (nRow - offsetItem + 1) * rowHeight ;

  g.setColor(getBackground()) ;
  g.fillRect(0, y, d.width, d.height - y) ;
  g.dispose() ;

  repaint() ;
  }

boolean isFirstPaint = true ;
public void paint(Graphics g)
  {
  super.paint(g) ;
  Dimension d = this.getSize() ;
  // Cell widths and the visible row count depend on the real size, which is first known here.
  if (isFirstPaint)
    {
    isFirstPaint = false ;
    for (int i = 0; i < vFilters.size(); i++)
      {
      FilterRow row = (FilterRow)vFilters.elementAt(i) ;
      row.adjustCellWidths(d.width) ;
      }

    // For example, a height of 200 with rowHeight 28 gives 7 visible rows.
    sbV.setVisibleAmount(d.height / rowHeight) ;
    checkScroll() ;
    }

  for (int i = 0; i < vFilters.size(); i++)
    {
    FilterRow row = (FilterRow)vFilters.elementAt(i) ;
    int y = (i - offsetItem) * rowHeight ;
    row.drawRow(g, y, rowHeight) ;
    }

  // Draws children again after the rows, so an open editor sits on top of the row text.
  paintChildren(g) ;
  }

public void checkScroll()
  {
  // The bar is hidden while every row fits and shown otherwise. For example, 5 rows with 7 visible
  // hides it, and 8 rows shows it; the parent is laid out again so the space is reused.
  if (vFilters.size() < sbV.getVisibleAmount())
    {
      sbV.setVisible(false) ;
      getParent().doLayout() ;
    }
  if (vFilters.size() >= sbV.getVisibleAmount())
    {
      sbV.setVisible(true) ;
      getParent().doLayout() ;
    }
  }

public void changeScrollMax()
  {
  // One more than the row count, so 3 rows give a maximum of 4.
  int maxValue = vFilters.size() + 1 ;
  sbV.setMaximum(maxValue);
  checkScroll() ;
  }

private int lastDrag = -1 ;
private boolean isTrackDown = false ;
public void adjustmentValueChanged(AdjustmentEvent ev)
  {
  int value = ev.getValue();
  if (offsetItem == value)
    return ;
  offsetItem = value ;

  // Rows that scrolled up would otherwise leave old pixels below the new last row.
  clearBelowRow(vFilters.size() - 1) ;

  // keep the open editor over its cell
  if (cEditor != null)
    {
    ciEditor.restoreBounds() ;
    cEditor.setLocation(ciEditor.pBounds.x + 2,
      ((FilterRow)ciEditor.oRow).y + 1) ;
    // The editor sits 2 px in and 1 px down from the cell, and is 2 px shorter than a row. The
    // cell info's pBounds.y supplies the width, less 3.
    int prefHeight = rowHeight - 2 ;
    cEditor.setSize(ciEditor.pBounds.y - 3,
        prefHeight) ;
    }

  }

public Dimension getPreferredSize()
  {
  // A fixed size, regardless of the number of rows.
  Dimension d = new Dimension(680, 70) ;

  return d ;
  }

private void initComponents()
  {
  // A single timestamp dialog, attached to the enclosing frame and reused until a value cell needs
  // it.
  timeStampEntry = new TimeStampEntry(ESLStaticFuncs.getFrameHandle(this)) ;
  }

void showMessage(Graphics graphics, Rectangle r, Color fg, Color bg,
 String text, boolean isBold)
  {
  // Works on a copy of the context, so the clip and font changes do not leak back to the caller;
  // the copy is disposed at the end.
  Graphics g = graphics.create();

  Rectangle paintBounds = g.getClipBounds();
  if (paintBounds != null)
    {
    paintBounds = paintBounds.intersection(r);
    if (paintBounds.width == 0 && paintBounds == null)
        return ;
    } else
      paintBounds = r ;

  // Clips to the cell, keeping the caller's clip where one exists, plus one extra pixel of height.
  g.setClip(paintBounds.x, paintBounds.y, paintBounds.width,
   paintBounds.height + 1);

  g.setFont(isBold ? boldFont : font) ;
  g.getFontMetrics() ;

  if (bg != null)
    {
    g.setColor(bg) ;
    g.fillRect(r.x, r.y, r.width, r.height) ;
    }

  if (text != null)
    {
    g.setColor(fg) ;
    // The text baseline sits 6 px above the cell bottom. For example, r.y 28 and height 28 give a
    // baseline at 50.
    g.drawString(text, r.x + 2, r.y + r.height - 6) ;
    }

  g.dispose();

  }

public void keyPressed(KeyEvent ev)
{
}

public void keyReleased(KeyEvent ev)
{
// Enter commits the text field into its cell and takes the field off the panel.
if (ev.getKeyCode() == KeyEvent.VK_ENTER)
  {
  String s = ((JTextField)cEditor).getText() ;
  ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

  remove(cEditor) ;
  invalidate() ;
  validate() ;
  doLayout() ;
  repaint() ;
  }
}

public void keyTyped(KeyEvent ev)
{
}

private boolean bSync = false ;
public void itemStateChanged(ItemEvent ev)
  {
  // Guards against this handler running again while it changes combo boxes and rows.
  if (bSync)
    return ;
  bSync = true ;

  // Cell 0 picks a table. Its column names become the choices for cell 1, and the first column is
  // preselected, so an empty column list makes columnNames[0] throw, which is caught below.
  if (ciEditor.offsetCell == 0)
    {
    JComboBox c = (JComboBox)ev.getSource() ;
    String selectedTable = (String)c.getSelectedItem() ;
    try
      {
      Vector columns = imd.getColumnNames(selectedTable) ;
      String[] columnNames = new String[columns.size()] ;
      columns.copyInto(columnNames) ;
      ((FilterRow)ciEditor.oRow).setDomain(ciEditor.offsetCell + 1, columnNames) ;
      ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell + 1] = columnNames[0] ;
      repaint() ;
      }
    catch (Exception ex)
      {
      ex.printStackTrace();
      }
    }
  else if (ciEditor.offsetCell == 3)
    {
    String s = (String)((JComboBox)ev.getSource()).getSelectedItem() ;
    boolean bChanged = ((FilterRow)ciEditor.oRow).updateCellRatios(s) ;
    if (bChanged)
      repaint() ;
    }
  else if (ciEditor.offsetCell == 7)
    {
    JComboBox c = (JComboBox)ev.getSource() ;
    // An empty selection in cell 7 ends the filter at this row. For example, choosing it on row 1
    // of 4 removes rows 3 and then 2, from the end.
    if (c.getSelectedItem().equals(""))
      {
      // remove greater rows
      if (ciEditor.rNum + 1 < vFilters.size())
        {
        for (int i = vFilters.size() - 1; i > ciEditor.rNum; i--)
          {
          Object o = vFilters.elementAt(i) ;
          vFilters.removeElement(o) ;
          }

        if (isShowing())
          changeScrollMax() ;
        clearBelowRow(ciEditor.rNum) ;
        }
      }
    else if (ciEditor.rNum == vFilters.size() - 1)
      {
      FilterRow row = new FilterRow(this) ;
      vFilters.addElement(row) ;

      changeScrollMax() ;
      row.adjustCellWidths(getSize().width) ;
      repaint() ;
      }

    }

  // Whatever the cell, the combo box or field value is then written back and the editor removed.
  if (cEditor != null)
    {
    if (cEditor instanceof JComboBox)
      {
      String s = (String)((JComboBox)cEditor).getSelectedItem() ;
      ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

      remove(cEditor) ;
      invalidate() ;
      validate() ;
      doLayout() ;
      repaint() ;
      }
    else if (cEditor instanceof JTextField)
      {
      String s = ((JTextField)cEditor).getText() ;
      ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

      remove(cEditor) ;
      invalidate() ;
      validate() ;
      doLayout() ;
      repaint() ;
      }
    }

  bSync = false ;
  }


public void componentMoved(ComponentEvent ev)
  {
  }

public void componentShown(ComponentEvent ev)
  {
  }

public void componentHidden(ComponentEvent ev)
  {
  }

public void componentResized(ComponentEvent ev)
  {
  Dimension d = getSize() ;

  
  for (int i = 0; i < vFilters.size(); i++)
    {
    FilterRow row = (FilterRow)vFilters.elementAt(i) ;
    row.adjustCellWidths(d.width) ;
    }

  if (cEditor != null)
    {
    ciEditor.restoreBounds() ;

    cEditor.setLocation(ciEditor.pBounds.x + 2,
      ((FilterRow)ciEditor.oRow).y + 1) ;
    int prefHeight = rowHeight - 2 ;
    cEditor.setSize(ciEditor.pBounds.y - 3,
        prefHeight) ;
    }

  sbV.setVisibleAmount(d.height / rowHeight + 1) ;
  checkScroll() ;
  
  repaint() ;
  }

public void mouseClicked(MouseEvent ev)
  {
  Point p = ev.getPoint() ;
  FClickedInfo ci = null ;
  FilterRow row = null ;
  for (int i = 0; i < vFilters.size(); i++)
    {
    row = (FilterRow)vFilters.elementAt(i) ;
    // The bounds are strict, so a click exactly on a row boundary matches no row. row keeps the
    // last row visited, which after the break is the clicked row.
    if ((p.y > (rowHeight) * (i - offsetItem)) &&
      (p.y < (rowHeight) * (i + 1 - offsetItem)))
      ci = row.clickedWhich(p.x) ;
    if (ci != null)
      {
      ci.rNum = i ;
      break ;
      }
    }

  if (ci != null)
    {
    // commit and close the previous editor
    if (cEditor != null)
      {
      if (cEditor instanceof JComboBox)
        {
        String s = (String)((JComboBox)cEditor).getSelectedItem() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof JTextField)
        {
        String s = ((JTextField)cEditor).getText() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof BoolEntry)
        {
        BoolEntry be = (BoolEntry)cEditor ;
        String s = be.getValueAsString() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof DateEntry)
        {
        String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof ESLTimeEntry)
        {
        String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }

      }

    ciEditor = ci ;

    // Cells 4 and 6 are value cells; all other cells get an editor from the row's field type.
    if (ci.offsetCell != 4 && ci.offsetCell != 6)
      {
      if (row.fieldTypes[ci.offsetCell] == FilterClause.CHOICE)
        {
        cEditor = new JComboBox() ;
        String[] domain = row.getDomain(ci.offsetCell) ;
        for (int i = 0; i < domain.length; i++)
          ((JComboBox)cEditor).addItem(domain[i]) ;
        ((JComboBox)cEditor).setSelectedItem(row.sValues[ci.offsetCell]) ;
        ((JComboBox)cEditor).addItemListener(this) ;
        }
      else if (row.fieldTypes[ci.offsetCell] == FilterClause.TEXTFIELD)
        {
        cEditor = new JTextField(row.sValues[ci.offsetCell]) ;
        ((JTextField)cEditor).addKeyListener(this) ;
        }
      }
    else
      {
      // value cells get an editor matching the column's data type
      try
        {
        // The type is looked up for the table in cell 0 and the column in cell 1.
        int iType = imd.getDataType(row.sValues[0], row.sValues[1]) ;
        String sFieldType = ESLStaticFuncs.getTypeName(iType) ;

        Globals.debugMessageLN("FilterClause : Datatype of " + row.sValues[0] +
          "." + row.sValues[1] + " is " + sFieldType) ;
        Globals.debugMessageLN("FilterClause : Int of " + row.sValues[0] +
          "." + row.sValues[1] + " is " + iType) ;

        // BIT, DATE and TIME get their own entry widgets. TIMESTAMP, and OTHER with type code 11,
        // get no inline editor, so cEditor stays null and the dialog path below runs.
        if (sFieldType.equals("BIT") || sFieldType.equals("DATE") ||
          sFieldType.equals("TIME") || sFieldType.equals("TIMESTAMP") ||
          (sFieldType.equals("OTHER") && iType == 11) )
          {
          if (sFieldType.equals("BIT"))
            {
            cEditor = new BoolEntry(row.sValues[ci.offsetCell]) ;
            }
            else if (sFieldType.equals("DATE"))
            {
            // Parsed with the default-locale date format. A value that does not parse throws,
            // which leaves cEditor null.
            cEditor = new DateEntry(df.parse(row.sValues[ci.offsetCell])) ;
            }
            else if (sFieldType.equals("TIME"))
            {
            cEditor = new ESLTimeEntry(DateFormat.getTimeInstance().parse(row.sValues[ci.offsetCell])) ;
            }
          else
          {
          cEditor = null ;
          }
          }
        else
        {
        // Any other type is edited as plain text.
        cEditor = new JTextField(row.sValues[ci.offsetCell]) ;
        }
        }
      catch (Exception ex)
        {
        ex.printStackTrace();
        cEditor = null ;
        }
      }

    if (cEditor != null)
      {
      // The editor is inset 1 px inside the row like the scroll case, and takes the focus once it
      // is added.
      cEditor.setFont(row.boldFields[ci.offsetCell] ? boldFont : font) ;
      cEditor.setLocation(ci.pBounds.x + 2, row.y + 1) ;
      int prefHeight = rowHeight - 2 ;
      cEditor.setSize(ci.pBounds.y - 3,
          prefHeight)  ;

      add(cEditor) ;
      invalidate() ;
      validate() ;
      doLayout() ;
      repaint() ;
      cEditor.requestFocus() ;

      // In a value cell the caret goes to the end of the text; for "abc" that is position 3.
      if ((ci.offsetCell == 4 || ci.offsetCell == 6) &&
        row.fieldTypes[ci.offsetCell] == FilterClause.TEXTFIELD &&
        cEditor instanceof JTextField)
        {
        ((JTextField)cEditor).setCaretPosition(row.sValues[ci.offsetCell].length()) ;
        }
      }
    else
      {
      int iType = -1 ;
      String sFieldType = "" ;
      try
        {
        iType = imd.getDataType(row.sValues[0], row.sValues[1]) ;
        sFieldType = ESLStaticFuncs.getTypeName(iType) ;
        }
      catch (Exception ex)
        {
        ex.printStackTrace();
        }

      if (ci.offsetCell == 4 || ci.offsetCell == 6)
        {
        if (sFieldType.equals("TIMESTAMP") ||
          (sFieldType.equals("OTHER") && iType == 11) )
          {
          // ciEditor now points at the clicked cell, so this reads the clicked cell's current
          // value.
          String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;

          timeStampEntry.setTimeStamp(s) ;
          timeStampEntry.displayDialog() ;
          // Cancel keeps the old value. A fresh dialog object replaces the used one for the next
          // edit.
          if (timeStampEntry.bOK)
            {
            s = timeStampEntry.getTimeStamp() ;
            }

          timeStampEntry.bOK = false ;
          timeStampEntry = new TimeStampEntry(ESLStaticFuncs.getFrameHandle(this)) ;

          ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

          invalidate() ;
          validate() ;
          doLayout() ;
          repaint() ;
          }

        if (sFieldType.equals("BIT"))
          {
          String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;
          BoolEntry be = new BoolEntry(s) ;
          }
        }
      }
    }
  else
    {
    // A click outside every cell commits and closes any open editor, then clears cEditor.
    if (cEditor != null)
      {
      if (cEditor instanceof JComboBox)
        {
        String s = (String)((JComboBox)cEditor).getSelectedItem() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof JTextField)
        {
        String s = ((JTextField)cEditor).getText() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof BoolEntry)
        {
        BoolEntry be = (BoolEntry)cEditor ;
        String s = be.getValueAsString() ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof DateEntry)
        {
        String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      else if (cEditor instanceof ESLTimeEntry)
        {
        String s = ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] ;
        ((FilterRow)ciEditor.oRow).sValues[ciEditor.offsetCell] = s ;

        remove(cEditor) ;
        invalidate() ;
        validate() ;
        doLayout() ;
        repaint() ;
        }
      }

    cEditor = null ;
    }
  }

public void mousePressed(MouseEvent ev)
  {
  }

public void mouseReleased(MouseEvent ev)
  {
  }

public void mouseEntered(MouseEvent ev)
  {
  }

public void mouseExited(MouseEvent ev)
  {
  }

String generateFilterClause() throws Exception
  {
  String sFilter = "" ;
  // Concatenated in row order; with no rows the result is an empty string. Any exception from a
  // row passes to the caller.
  for (int i = 0; i < vFilters.size(); i++)
    {
      FilterRow fr = (FilterRow)vFilters.elementAt(i) ;
      sFilter += fr.generateSingleFilter() ;
    }

  return sFilter ;
  }

} // end of class FilterClause
