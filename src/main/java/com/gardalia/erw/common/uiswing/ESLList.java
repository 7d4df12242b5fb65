package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Scroll pane over a JList with an AWT List style API. Each finished selection change reaches the
 * item listeners as an ItemEvent.
 */
public class ESLList extends JScrollPane implements
   ListSelectionListener, ItemSelectable
{
   /**
    * Index that was selected before the last programmatic selection or user drag; -1 means none.
    */
   int iPrevSelectedIndex = -1;

   /**
    * Index that was selected after the last finished selection change; -1 means none.
    */
   private int iLastSelectedIndex = -1;

   /**
    * An implementation of the <code>ListModel</code> interface that
    * uses a <code>Vector</code> to hold its objects.
    */
   DefaultListModel model = new DefaultListModel();

   /**
    * An implementation of the list-based version of
    *    JComboBox (ESLList).
    */
   JList dataList = new JList(model);

   /**
    * All the listeners from this ESLList object.
    */
   Vector vListeners;

   transient ItemListener  itemListener;

   public static void main( String[]s) {
    ESLList l = new ESLList();
    l.addItem("abc");
    l.addItem("def");
    l.addItem("ghi");
    l.addItem("jkl");
    l.setSelectedIndex(0);
    l.addItemListener( new ItemListener() {
       public void itemStateChanged(ItemEvent e) {
          System.out.println(e.getItem());
       }
    });
    JFrame f = new JFrame();
    f.getContentPane().setLayout(new BorderLayout());
    f.getContentPane().add( l, BorderLayout.CENTER);
    f.setSize( 200, 150);
    f.setVisible( true);
   }

   public ESLList()
   {
       this(0, false);
   }

   public ESLList(int nRows, boolean bMulti)
   {
      init();
      dataList.setVisibleRowCount(nRows);
      dataList.setFixedCellWidth(150);
      // Runs after init so that bMulti replaces the single-selection mode that init sets.
      setMultiSelectionMode(bMulti);
   }

   public ESLList(Object[] oData)
   {
       this(10, false);

       // A null array throws. Items are added without a layout refresh.
       for(int i=0; i < oData.length; i++)
          model.addElement(oData[i]);
   }

   public ESLList(Vector vData)
   {
       this(10, false);

       for(int i=0; i < vData.size(); i++)
          model.addElement(vData.elementAt(i));
   }


   public Dimension getPreferredSize()
   {
      // Sized only from the list's visible row count and cell width, with no room for the scroll
      // pane's border or scroll bars.
      return dataList.getPreferredScrollableViewportSize();
   }

    void init()
   {
      vListeners = new Vector();

      setAlignmentX(0.0f);
      setAlignmentY(0.0f);

      dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      dataList.addListSelectionListener(this);
      getViewport().setView(dataList);

      addComponentListener(new SampleESLComponentAdapter1());
   }

   /**
    * Adds the objects at the end of the list.
    *
    * @param        oElement  Object which has to be added.
    */
   public void add(Object oElement)
   {
      model.addElement(oElement);

      invalidate();
      validate();
   }

   /**
    * Adds the objects at the end of the list.
    *
    * @param        oElement  Object which has to be added.
    */
   public void addItem(Object oElement)
   {
      model.addElement(oElement);

      invalidate();
      validate();
   }
   public void add(Object[] oElement)
   {
      for(int i = 0; i < oElement.length; i++)
          model.addElement(oElement[i]);

      invalidate();
      validate();
   }
   public void add(Vector vElement)
   {
      for(int i = 0; i < vElement.size(); i++)
      {
          model.addElement(vElement.elementAt(i));
      }

      invalidate();
      validate();
   }

   /**
    * Skips the layout refresh, so call validate after a batch of these.
    */
   public void addWithoutRefresh(Object element) {
       model.addElement( element);
   }

   public void addItem(Object element, int index)
   {
      // index may run from 0 to size; outside that range it throws.
      model.add(index, element);

      invalidate();
      validate();
   }
   public void replaceItem( Object element, int index) {

       model.set(index, element);

       invalidate();

       validate();

   }

   public void setData(ESLList l) {
       // Appends the other list's items after the current ones; nothing is cleared first.
       add( l.getElementArray());
       invalidate();
       validate();
   }

   public boolean contains(Object element)
   {
      return model.contains(element);
   }

   public Object[] getElementArray()
   {
      // Returns a new array, so changing it does not change the model.
      return model.toArray();
   }

   public Vector getElementVector()
   {
      Vector v = new Vector();
      Enumeration e = model.elements();
      while(e.hasMoreElements())
      {
         v.addElement(e.nextElement());
      }
      return v;
   }
      /**
       * Returns the items as strings; entries that are not strings stay null.
       */
      public String [] getItems()
      {

        String [] allItemsAsString;

			DefaultListModel dlmModel = model;

        allItemsAsString= new String [dlmModel.size()];

        Object [] allObjects = model.toArray();

		for(int x=0;x < allObjects.length;x++) {

			if (allObjects[x] instanceof String) {

				allItemsAsString[x] = (String)allObjects[x];
			}
		}

        return allItemsAsString;

      }
   public boolean isEmpty()
   {
      return model.isEmpty();
   }

   /**
    * Returns the number of items in this list.
    *
    * @return  the number of items in this list.
    */
   public int getItemCount()
   {
      return model.size();
   }

   /**
    * Returns the item at the specified index in this list.
    *
    * @param      index   an index into this list.
    * @return     the item at the specified index of this list.
    */
   public Object elementAt(int index)
   {
      return model.get(index);
   }

  /**
    * Returns the list item at the specified index in this list.
    *
    * @param      index   an index into this list.
    * @return     the list item at the specified index, or
    *             <code>null</code> if the index is out of range.
    */
   public Object getItem(int index)
   {
      // Unlike elementAt, an out-of-range index returns null instead of throwing.
      if(index < 0 || index >= model.size())
         return null;

      return model.get(index);
   }

   /**
    * Returns the index position of the specified list item.
    *
    * @param      o the list item to find.
    *
    * @return     An integer indicating the index position of the specified list item.
    *             The leftmost position is indicated by the integer 0.
    *             If the list item isn't found, -1 is returned.
    */
   public int getIndexOf(Object o)
   {
      return model.indexOf(o);
   }

   public void removeWithoutRefresh(Object oElement) {

       if(model.isEmpty())
           return;
       // Removes only the first element equal to oElement. An absent element changes nothing, and
       // there is no layout refresh.
       model.removeElement( oElement);
   }
   /*
    * Removes the first occurrence of an item from the list. If the
    * item is currently selected, then the selection will change
    * to a different item.
    *
    * @param      oElement   an item to remove from the list.
    */
   public void remove(Object oElement)
   {
      if(model.isEmpty())
         return;

      model.removeElement(oElement);

      invalidate();
      validate();
   }
   public void remove(int index)
   {
      if(model.isEmpty())
         return;

      // Only an empty model is guarded; an index outside 0..size-1 still throws.
      model.remove(index);

      invalidate();
      validate();
   }
   public void remove(int fromIndex, int toIndex)
   {
      // Both ends are inclusive. A fromIndex greater than toIndex throws IllegalArgumentException.
      model.removeRange(fromIndex, toIndex);

      invalidate();
      validate();
   }
   /**
    * Returns selected object from a <code>ESLList</code>.
    */
   public String getSelectedItem()
   {
      // The selected element must be a String.
      // Returns null when nothing is selected.
      return (String)dataList.getSelectedValue();
   }
   /**
    * Returns index in <code>ESLList</code> for selected object.
    */
   public int getSelectedIndex()
   {
      return dataList.getSelectedIndex();
   }
   public int getPrevSelectedIndex(){
      return iPrevSelectedIndex;
   }
   /**
    * Returns first minimum index.
    */
   public int getMinSelectionIndex()
   {
      return  dataList.getMinSelectionIndex();
   }
   /**
    * Returns the maximum index for a  <code>ESLList</code>.
    */
   public int getMaxSelectionIndex()
   {
      return dataList.getMaxSelectionIndex();
   }
   public void removeAll()
   {
      model.clear();

      invalidate();
      validate();
   }
   public void clearSelection()
   {
       dataList.clearSelection();
   }
   public int[] getSelectedIndices()
   {
       return dataList.getSelectedIndices();
   }
   public Object[] getSelectedObjects()
   {
       return dataList.getSelectedValues();
   }
   public String[] getSelectedItems()
   {
       int [] sel = getSelectedIndices();
       String str[] = new String[sel.length];
       for(int i = 0; i < sel.length; i++)
       {
          // Every selected element must be a String.
          str[i] = (String)elementAt(sel[i]);
       }
       return str;
   }
   public Vector getSelectedItemsAsVector()
   {
       Vector str = new Vector();
       Object[] sel = dataList.getSelectedValues();
       for(int i = 0; i < sel.length; i++)
       {
          str.addElement((String)sel[i]);
       }
       return str;
   }
   public void setMultiSelectionMode(boolean mode)
   {
      if(mode)
      {
         dataList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      }else
      {

         dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      }
   }
   public boolean isMultiSelectionMode()
   {
      // Any mode other than single selection counts as multiple, including single interval.
      if(dataList.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
         return false;
      return true;
   }
   public boolean isSelected(int index)
   {
      return dataList.isSelectedIndex(index);
   }
   public boolean isSelected(Object o)
   {
      // Compares by identity rather than equals, and only against the lowest selected value.
      if(dataList.getSelectedValue() == o)
         return true;
      return false;
   }
   /**
    * Selects the item at the given index and scrolls it into view.
    *
    *
    */
   public void select(int index)
   {
      dataList.setSelectedIndex(index);
      dataList.ensureIndexIsVisible(index);
   }
   public void setSelectedIndex(int index)
   {
      // The old selection is recorded before it changes so that getPrevSelectedIndex can report
      // it.
      iPrevSelectedIndex = dataList.getSelectedIndex();
      select(index);
   }
   public void setSelected(Object o)
   {
      iPrevSelectedIndex = dataList.getSelectedIndex();
      dataList.setSelectedValue(o, true);
   }
   public boolean isSelectionEmpty()
   {
      return dataList.isSelectionEmpty();
   }
   public void setSelected(int[] indices)
   {
      iPrevSelectedIndex = dataList.getSelectedIndex();
      dataList.setSelectedIndices(indices);
   }
   public void setSelected(Object[] oArray)
   {
      iPrevSelectedIndex = dataList.getSelectedIndex();
      dataList.clearSelection();
      for(int i = 1; i < oArray.length; i++)
      {
         int index = model.indexOf(oArray[i]);
         dataList.addSelectionInterval(index, index);
      }

      int iFirst = model.indexOf(oArray[0]);
      dataList.addSelectionInterval(iFirst, iFirst);
      dataList.ensureIndexIsVisible(iFirst);
   }
   public void setSelected(int fromIndex, int toIndex)
   {
      iPrevSelectedIndex = dataList.getSelectedIndex();
      // fromIndex 2 and toIndex 5 give {2, 3, 4, 5}. A toIndex below fromIndex - 1 gives a
      // negative size and throws. In single selection mode, only the last index stays selected.
      int[] indices = new int[toIndex - fromIndex + 1];

      for(int i = 0; i < indices.length; i++)
      {
         indices[i] = fromIndex++;
      }
      dataList.setSelectedIndices(indices);
      // The loop has advanced fromIndex, so toIndex is the one used for scrolling.
      dataList.ensureIndexIsVisible(toIndex);
   }
   public void setSelectedAll()
   {
      // On an empty list this passes 0 and -1, which selects nothing.
      setSelected(0, model.size() - 1);
   }
   public boolean hasSelection()
   {
      int [] indices = getSelectedIndices();
      if(indices.length > 0)
         return true;

      return false;
   }
   public void removeSelectedElements()
   {
      Object[] sel = getSelectedItems();
      for(int n = 0; n < sel.length; n++)
      {
         // For each selected string, removes the first equal element, which need not be the
         // selected position when items repeat. No layout refresh follows.
         model.removeElement(sel[n]);
      }
   }
   public void valueChanged(ListSelectionEvent lse)
   {
      if (lse.getValueIsAdjusting())
      {
         // While the user drags, the index held before the drag is recorded and no event is sent.
         iPrevSelectedIndex = iLastSelectedIndex;
         return;
      }
      iLastSelectedIndex = dataList.getSelectedIndex();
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
        // The event always reports SELECTED with the current item, which is null when nothing is
        // selected. The id -1 is not a standard ItemEvent id.
        ItemEvent e = new ItemEvent(this,
               -1,
               dataList.getSelectedValue(),
               ItemEvent.SELECTED);

        if (itemListener != null)
            itemListener.itemStateChanged(e);
    }
    /**
    * Sets a fixed width for every cell of the list.
    *
    * @param   width pixel width of the cell.
    */
   public void setFixedCellWidth(int width)
   {
      dataList.setFixedCellWidth(width);
   }
   /**
    * Sets the renderer used to paint the items of the list.
    *
    * @param   lrenderer <code>ListCellRenderer</code> used to paint an Item
    *          in a DataList.
    */
   public void setCellRenderer(ListCellRenderer lrenderer)
   {
      dataList.setCellRenderer(lrenderer);
   }
}
