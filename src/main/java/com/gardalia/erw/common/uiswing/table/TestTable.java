/*
 * Demo frame that shows a BasicTable using this class as both its renderer and its selection
 * listener. The constructor adds a 200-pixel column and a default-width column, then twelve rows,
 * and shows the frame; main only constructs it. Every cell renders as green italic "testing" on
 * red, and clicking a cell swaps in a "test" button while it is edited. The selection callback
 * does nothing.
 */
package com.gardalia.erw.common.uiswing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JButton;

public class TestTable extends Frame implements CellSelectionListener,CellRenderer {
   BasicTable bt = new BasicTable();
   public TestTable() {
    this.setLayout(new BorderLayout());
	this.setSize(200,300);
	this.add(bt, BorderLayout.CENTER);
	bt.addCellSelectionListener(this);

	  // The renderer is set before the frame is shown, since BasicTable.getValueAt calls it for
	  // every painted cell.
	  bt.setCellRenderer(this);

	  bt.addColumn("One",200);
	bt.addColumn("Two");
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	bt.addRow();
	this.setVisible(true);

  }
  public static void main(String args[]) {
	TestTable t = new TestTable();
  }
  
	public void cellSelected(int row, int col) {
		
		
	}
	
	public Component getCellComponent(int row, int col, boolean isSelected) {

		return(new JButton("test"));
	}
	
	public Color getForegroundColor(int row, int col, boolean isSelected) {

		return Color.green;	
	}
	
	public Color getBackgroundColor(int row, int col, boolean isSelected) {
		return Color.red;	
	}
	
	public Color getBorderColor(int row, int col, boolean isSelected) {
		return Color.blue;
	}
	
	
	public String getCellText(int row, int col, boolean isSelected) {
		return "testing";
	}
	
	public int getCellTextAlignment(int row, int col, boolean isSelected) {
	return BasicTable.LEFT;
	}
	
	public Font getCellFont(int row, int col, boolean isSelected) {
		return(new Font("Dialog", Font.ITALIC, 15));
	}

	public Image getCellImage(int row, int col, boolean isSelected) {
		return(null);

	}
}
