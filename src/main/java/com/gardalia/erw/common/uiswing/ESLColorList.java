package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scroll pane around a JList of Color values. It paints its own cells and turns each finished
 * selection change into an ItemEvent for its item listeners.
 */
public class ESLColorList extends JScrollPane
   implements ListCellRenderer, ItemSelectable,
      ListSelectionListener
{
   /**
    * An implementation of the <code>ListModel</code> interface that
    * uses a <code>Vector</code> to hold its objects.
    */
   DefaultListModel model = new DefaultListModel();

   /**
    * An implementation of the list-based version of
    *    JComboBox (ESLColorList).
    */
   JList dataList = new JList(model);

   /**
    * All the listeners from this ESLColorList object.
    */
   Vector vListeners;

   /**
    * AWTEventMulticaster chain of the registered item listeners; null while none are registered.
    */
   transient ItemListener  itemListener;

   public ESLColorList()
   {
      dataList.setVisibleRowCount(10);
      dataList.setFixedCellWidth(150);
      setMultiSelectionMode(false);
      dataList.setCellRenderer(this);

      vListeners = new Vector();

      setAlignmentX(0.0f);
      setAlignmentY(0.0f);

      dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      dataList.addListSelectionListener(this);
      // The list has to be the viewport's view for the scroll pane to scroll it.
      getViewport().setView(dataList);

      addComponentListener(new SampleESLComponentAdapter());
   }
   /**
    * Adds a <code>Color</code> object to the <code>DefaultListModel</code>.
    *
    * @param     clr Color object to be added to the <code>DefaultListModel</code> .
    */
   public void addItem(Color clr)
   {
      model.addElement(clr);

      // Invalidate then validate so the scroll pane lays itself out again for the new item count.
      invalidate();
      validate();
   }
   /**
    * Removes a <code>Color</code> object from the <code>DefaultListModel</code>.
    *
    * @param    iIndex location of the object in the <code>DefaultListModel</code>
    */
   public void removeItemAt(int iIndex)
   {
      if(model.isEmpty())
         return;

      // Only an empty model returns early. On a non-empty model, an index outside 0..size-1
      // throws, including -1.
      model.remove(iIndex);

      invalidate();
      validate();
   }
   /**
    * Removes a <code>Color</code> object from the <code>DefaultListModel</code>.
    */
   public void removeSelectedItem()
   {
      if(getSelectedIndex() >= 0)
         removeItemAt(getSelectedIndex());
   }
   /**
    * Removes all the object from the <code>DefaultListModel</code>.
    *
    */
   public void removeAllItems()
   {
      model.clear();

      invalidate();
      validate();
   }
   /**
    * Returns selected object from a <code>JList</code>.
    */
   public Color getSelectedItem()
   {
      // Every element must be a Color. Returns null when nothing is selected.
      return (Color)dataList.getSelectedValue();
   }
   /**
    * Returns index in <code>JList</code> for selected object.
    */
   public int getSelectedIndex()
   {
      return dataList.getSelectedIndex();
   }
   /**
    * Returns all the objects in the <code>DefaultListModel</code>.
    */
   public Vector getItems()
   {
      int iNoOfItems = model.getSize();
      // A new Vector is filled, so changes to it do not reach the model.
      Vector vItems = new Vector();

      for(int n = 0; n < iNoOfItems; n++)
      {
         vItems.addElement(model.getElementAt(n));
      }
      return vItems;
   }
   /**
    * Renderer that uses <code>JLabel</code> to render <code>Color</code>
    * objects that will be used in <code>ESLColorList</code>.
    */
   public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus)
   {
      Color clr = (Color)value;

      JLabel lbl = new JLabel();

      lbl.setOpaque(true);
      lbl.setBackground(clr);
      // A single space gives the label the height of one text line, so the colour strip is
      // visible.
      lbl.setText(" ");

      // The background already shows the item's colour, so a selected cell is marked only by the
      // border.
      if(isSelected)
      {
         Border border = new EtchedBorder(EtchedBorder.LOWERED);
         lbl.setBorder(border);
      }

      return lbl;
   }

   public void valueChanged(ListSelectionEvent lse)
   {
      // Events fired while the user is still dragging are skipped, so listeners get one event per
      // settled change.
      if (lse.getValueIsAdjusting())
         return;

      fireItemStateChanged(lse);
   }
   public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    protected void fireItemStateChanged(ListSelectionEvent lse)
    {
        // The event always reports SELECTED with the current item. After the selection is cleared,
        // that item is null.
        ItemEvent e = new ItemEvent(this,
               ItemEvent.ITEM_STATE_CHANGED,
               getSelectedItem(),
               ItemEvent.SELECTED);

        if (itemListener != null)
            itemListener.itemStateChanged(e);
    }
    public Object[] getSelectedObjects()
    {
        return null;
    }
    /**
    * Sets whether on not multiple selection is allowed in <code>ESLColorList</code>.
    *
    * @param mode if it is <code>true</code> then Multiple selection is allowed.
    */
   public void setMultiSelectionMode(boolean mode)
   {
      // In multiple mode, getSelectedItem still returns only the lowest selected item.
      if(mode)
      {
         dataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }else
      {
         dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }
   }
}
