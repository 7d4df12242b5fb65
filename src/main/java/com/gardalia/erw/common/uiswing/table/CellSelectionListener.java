/*
 * Receives the row and column BasicTable reports when a cell is selected.
 */
package com.gardalia.erw.common.uiswing.table;

public interface CellSelectionListener {
	public void cellSelected(int row, int col);
}
