/*
 * Scrollable table whose cells are drawn entirely by callbacks: the JTable inside uses this object
 * as its model and as each added column's renderer and editor, and it stores no cell data, only a
 * row count. A CellRenderer supplies text, colors, font and an optional editing component for each
 * row and column. Columns go straight into the column model and rows are counted, each change
 * followed by updateUI. Clicking a cell starts editing, which reports the cell to every
 * CellSelectionListener; row-selection mode also reports each column of the chosen row.
 */
package com.gardalia.erw.common.uiswing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class  BasicTable extends JScrollPane implements TableModel, TableCellEditor, TableCellRenderer, ListSelectionListener {
      
	public static final int LEFT = 1; 
	public static final int RIGHT = 2; 
	public static final int BOTTOM = 8; 
	public static final int TOP = 16; 
	public static final int VERTICALCENTER = 32;
	public static final int HORIZONTALCENTER = 64; 
	/**
	 * Combined positions are sums of single flags: TOPLEFT 17 = TOP 16 + LEFT 1, TOPCENTER 80 =
	 * TOP 16 + HORIZONTALCENTER 64, CENTER 96 = VERTICALCENTER 32 + HORIZONTALCENTER 64.
	 */
	public static final int TOPLEFT = 17; 
	public static final int TOPRIGHT = 18; 
	public static final int TOPCENTER = 80; 
	public static final int BOTTOMLEFT = 9;
	public static final int BOTTOMRIGHT = 10; 
	public static final int BOTTOMCENTER = 72; 
	public static final int CENTER = 96; 
	/**
	 * The only model state: getRowCount reports it, and the row methods change it by one or reset
	 * it.
	 */
	private int rowCount = 0;
	private Vector cellSelectionListeners = null;
	private CellRenderer cellRenderer = null;
	JTable table = null;
	TableColumnModel tcm = null;
	static Class componentClass;

	public BasicTable() {
		cellSelectionListeners = new Vector();
		// The table is built with this object as its model, so row count and values come from the
		// TableModel methods below.
		table = new JTable(this);
		table.getTableHeader().setResizingAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(true);
		// With auto resizing off, columns keep their given widths and the scroll pane scrolls
		// sideways when they overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.setViewportView(table);
		tcm = table.getColumnModel();
	}
	
	public Dimension getPreferredSize() {
	  return new Dimension(250,100);
	}

	/*Add a column to the existing columns.*/

    public void addColumn(String title) {
        // A default TableColumn has model index 0; the renderer ignores the model value and uses
        // the view column it receives.
        TableColumn tc = new TableColumn();
		tc.setHeaderValue(title);
		tc.setCellEditor(this);
		tc.setCellRenderer(this);
		tcm.addColumn(tc);
		table.updateUI();
	}

   
  /*Add a column to the existing columns with specified
  width given by the user.*/

    public void addColumn(String title, int w) {

		// The model index is one less than the current column count, clamped to 0: the first and
		// second columns get 0, the third gets 1.
		int modelIndex = table.getColumnCount() - 1;
		if(modelIndex<0)
		  modelIndex = 0;
		TableColumn tc = new TableColumn(modelIndex, w);
		tc.setHeaderValue(title);
		tc.setCellEditor(this);
		tc.setCellRenderer(this);
		tcm.addColumn(tc);
		table.updateUI();
	}

	/**
	 * Adding a row only raises the count; its contents are asked of the renderer when it is
	 * painted.
	 */
	public void addRow() {
		rowCount++;
		table.updateUI();
	}

	public void deleteRow() {
		rowCount--;
		table.updateUI();
	}

	/*Delete all rows in the table*/
	public void deleteAllRows() {
		rowCount = 0;
		table.updateUI();
	}

	/*Delete all the columns and the cell contents in the table.*/
	
	public void deleteAllColumns() {
	
		int len = tcm.getColumnCount();
		for(int ctr=0; ctr<len ;ctr++)
	   	  tcm.removeColumn(tcm.getColumn(0));
		this.deleteAllRows();
	}

	public void removeComponentFromTable() {
		table.removeEditor();
		table.updateUI();
	}

	/* This sets the height for all the rows in Table by default*/

	public void setDefaultRowHeight(int h) {
		// Zero or negative heights are ignored, since JTable.setRowHeight rejects them.
		if(h<=0)
  		  return;
		table.setRowHeight(h);
	}

	public void redrawTable() {
		table.updateUI();
	}
	
	/* Add a listener for Cell Selection event which is fired when 
	a cell is selected by the User from the Table.*/

    public void addCellSelectionListener(CellSelectionListener cellSelectionListener) {
		// A listener already registered is not added again, so it hears of each selection once.
		if (!cellSelectionListeners.contains(cellSelectionListener)) {
			cellSelectionListeners.addElement(cellSelectionListener);
		}
	}
	
	/*Remove the Listener*/
    public void removeCellSelectionListener(CellSelectionListener cellSelectionListener) {
		cellSelectionListeners.removeElement(cellSelectionListener);
	}
	
	/*Pass the instance of the class which needs to render the cell*/
    public void setCellRenderer(CellRenderer cellRenderer) {
		this.cellRenderer = cellRenderer;
    }

	public void setRowSelection(boolean brs) {
		// Only true has an effect: it swaps cell selection for row selection and makes this object
		// listen to the selection model.
		if(brs) {
			table.setCellSelectionEnabled(false);
			table.setRowSelectionAllowed(true);
			ListSelectionModel lsmrow = table.getSelectionModel();
			lsmrow.addListSelectionListener(this);
		}
	}

    private void fireCellSelected(int row, int col) {
      Enumeration e = cellSelectionListeners.elements();
      while (e.hasMoreElements()) {
		  CellSelectionListener l = (CellSelectionListener) e.nextElement();
		  l.cellSelected(row, col);
      }
	}

	
	public java.awt.Component getTableCellRendererComponent(JTable table,
  		Object value, boolean isSelected, boolean hasFocus, int row,
  			int col) {
		// A new label is built for every paint; without a CellRenderer each cell is an empty
		// label.
		if(cellRenderer!=null)
			return getLabelToRender(row,col,isSelected);
		else	
			return new JLabel("");
	}

    private Component getLabelToRender(int row, int col, boolean isSelected) {

	    String cellText = cellRenderer.getCellText(row, col, isSelected);
		// Null text shows as empty and a null color or font keeps the JLabel default; the label is
		// made opaque only when a background is given, as a non-opaque JLabel paints none.
		if (cellText == null) cellText = "";
	    JLabel cellComponent = new JLabel(cellText);
		Color bgColor = cellRenderer.getBackgroundColor(row, col, isSelected);
		if (bgColor != null) {
			cellComponent.setOpaque(true);
			cellComponent.setBackground(bgColor);
		}

		Color fgColor = cellRenderer.getForegroundColor(row, col, isSelected);
		if (fgColor != null) {
		  cellComponent.setForeground(fgColor);
		}

		Font fnt = cellRenderer.getCellFont(row, col, isSelected);
		if (fnt != null) {
		  cellComponent.setFont(fnt);
		}

		return cellComponent;

	}

  
    public java.awt.Component getTableCellEditorComponent(JTable table,
  			Object value, boolean isSelected, int row, int col) {
		// Starting an edit is how a click is reported: listeners hear of the cell before its
		// editing component is built.
		fireCellSelected(row, col);
      // Drops any editor still in the table, since stopCellEditing here never notifies the table
      // to remove it.
      table.removeEditor();
			if(cellRenderer!=null) {
				// A component from the renderer, such as a button, is shown while the cell is
				// edited; a null component falls back to the rendered label.
				Component cmp = cellRenderer.getCellComponent(row, col, isSelected);
				if(cmp != null)
					return cmp;
				else 
					return getLabelToRender(row, col, isSelected);
				
			}
			else
				return new JLabel("");
    }
	
  // --------------- CellEditor Interface --------------- //
  
  public void addCellEditorListener( CellEditorListener cel ) {}
  public void cancelCellEditing(){}
  public Object getCellEditorValue(){return null;}
  /**
   * Every cell is editable and the editor holds no value, so editing serves only to show the
   * component and report the selection.
   */
  public boolean isCellEditable( EventObject anevent ){return true;}
  public void removeCellEditorListener( CellEditorListener cel ){}
  public boolean shouldSelectCell( EventObject eo ){return true;}
  public boolean stopCellEditing(){return true;}

  // --------------- TableModel Interface --------------- //
  
  public void addTableModelListener( TableModelListener tml ) {}
  public Class getColumnClass( int columnIndex ){return componentClass == null ? (componentClass = classForName("java.awt.Component")) : componentClass;}
  /**
   * The visible columns are the ones added to the column model, not a count from the model.
   */
  public int getColumnCount(){return 0;}
  public String getColumnName( int columnIndex ){return null;}
  public int getRowCount(){return rowCount;}
  /**
   * JTable calls this before rendering a cell; it calls the CellRenderer unchecked, so a renderer
   * must be set before rows are shown.
   */
  public Object getValueAt( int row, int col ) { 
  	return getLabelToRender(row, col, false);
  }
  public boolean isCellEditable( int rowIndex, int colIndex ){return true;}
  public void removeTableModelListener( TableModelListener tml ) {}
  public void setValueAt( java.lang.Object oValue, int row, int col ) {}

  /**
   * An empty selection is ignored; otherwise the lowest selected row is reported once per column,
   * e.g. row 3 in a two-column table gives cellSelected(3,0) then cellSelected(3,1).
   */
  public void valueChanged(ListSelectionEvent lie) {

		ListSelectionModel lsm = (ListSelectionModel)lie.getSource();
        
            if (lsm.isSelectionEmpty()) {
            } else {
                int selectedRow = lsm.getMinSelectionIndex();

                for(int i=0; i < tcm.getColumnCount(); i++) {
					fireCellSelected(selectedRow, i);
                }
            }

  }

  /**
   * A missing class is rethrown as NoClassDefFoundError with the original message.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
