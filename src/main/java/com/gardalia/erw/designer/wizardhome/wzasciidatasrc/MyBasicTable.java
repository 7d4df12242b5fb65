/*
 * Provides the renderer, selection listener and key listener for the grid of sheet3 that lists
 * column details. It shows four columns: a 1-based row number, the column name, the data type and
 * the size. Each is read by row index from the parallel vectors of sheet3.currentTableData.
 * Selecting a cell records its row and, for a Boolean row, fills the true and false text fields
 * from sheet3's maps keyed by column name. The selected name or type cell gets a shared text field
 * or combo box as its editor. Pressing Enter in the name field renames the column, and pressing it
 * in the true or false field stores that value for the recorded row.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.table.CellRenderer;
import com.gardalia.erw.common.uiswing.table.CellSelectionListener;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class MyBasicTable implements CellRenderer, CellSelectionListener, KeyListener {
    WZ_colDet_sheet3 sheet3 = null;
    /**
     * The single editor for every name cell; this object listens to its keys, so keyPressed sees
     * Enter from it.
     */
    JTextField tf = null;
    JComboBox chDataTypes = null;

    /**
     * oldRow and oldCol hold the last cell passed to cellSelected. keyPressed writes Enter edits back to
     * oldRow, so cellSelected must run for a cell before it is edited.
     */
    int oldRow = -1, oldCol = -1, currentRow = -1, currentColumn = -1;
    String tempFieldName = null;

    MyBasicTable(WZ_colDet_sheet3 sheet3) {
        this.sheet3 = sheet3;
        tf = new JTextField("");
        chDataTypes = new JComboBox();
        // getCellComponent matches the row's stored type against these items ignoring case, so "string"
        // selects "String".
        chDataTypes.addItem("String");
        chDataTypes.addItem("Boolean");
        chDataTypes.addItem("Date");
        chDataTypes.addItem("Int");
        chDataTypes.addItem("Float");
        chDataTypes.addItem("Double");
        chDataTypes.addItem("Long");
        chDataTypes.addItem("Short");
        // Changes to the selected type are passed to ItemHandlerSheet3, which is given both the
        // sheet and this table.
        chDataTypes.addItemListener(new ItemHandlerSheet3(sheet3, this));
        tf.addKeyListener(this);
    }

    public void cellSelected(int row, int col) {
        oldRow = row;
        oldCol = col;
        // Selecting the type cell itself (col 2) leaves the true and false fields unchanged; a
        // click on any other column refreshes them from the row's stored type.
        if (col != 2) {
            JTextField tfTrueVal = sheet3.tfTrueVal;
            JTextField tfFalseVal = sheet3.tfFalseVal;
            String sDataType = getCellText(row, 2, true);
            // For a row that is not Boolean, both fields are cleared and locked, so values from an
            // earlier Boolean row are neither shown nor editable.
            if (!sDataType.equalsIgnoreCase("Boolean")) {
                tfTrueVal.setText("");
                tfFalseVal.setText("");
                tfTrueVal.setEditable(false);
                tfFalseVal.setEditable(false);
                tfTrueVal.setEnabled(false);
                tfFalseVal.setEnabled(false);
                return;
            }

            tfTrueVal.setEnabled(true);
            tfFalseVal.setEnabled(true);
            tfTrueVal.setEditable(true);
            tfFalseVal.setEditable(true);
            String sColName = getCellText(row, 1, true);
            // The maps are keyed by column name rather than row index; a name with no entry shows
            // as empty text.
            String sTrueVal = (String) sheet3.htTrueVal.get(sColName);
            String sFalseVal = (String) sheet3.htFalseVal.get(sColName);
            tfTrueVal.setText(sTrueVal == null ? "" : sTrueVal);
            tfFalseVal.setText(sFalseVal == null ? "" : sFalseVal);
        }
    }

    /**
     * Returns an editor only for a selected name or type cell of a loaded table; columns 0 and 3
     * always get null.
     */
    public Component getCellComponent(int row, int col, boolean selected) {
        TableData currentTableData = sheet3.currentTableData;
        if (currentTableData == null || !(selected))
            return null;
        String sDataTypeForCurrentColumn;
        if (col == 1) {
            Vector vColumns = currentTableData.getColumns();
            // With an empty column vector, tf keeps the text it had last.
            if (vColumns.size() != 0)
                tf.setText((String) vColumns.elementAt(row));
            tf.selectAll();
            return tf;
        } else if (col == 2) {
            Vector vDataTypes = currentTableData.getDataTypes();
            if (vDataTypes.size() != 0) {
                sDataTypeForCurrentColumn = (String) vDataTypes.elementAt(row);
                // Finds the first item equal to the stored type ignoring case; for example, a
                // stored "double" stops the loop at i = 5.
                int i = 0, len = chDataTypes.getItemCount();
                for (; i < len; i++) {
                    if (((String) chDataTypes.getItemAt(i))
                            .equalsIgnoreCase(sDataTypeForCurrentColumn))
                        break;
                }
                chDataTypes.setSelectedIndex(i);
                return chDataTypes;
            }
        }
        return null;
    }

    public Color getForegroundColor(int row, int col, boolean selected) {
        return Color.black;
    }

    public Color getBackgroundColor(int row, int col, boolean selected) {
        return Color.white;
    }

    public Color getBorderColor(int row, int col, boolean selected) {
        return Color.gray;
    }

    public String getCellText(int row, int col, boolean selected) {
        if (sheet3.currentTableData != null) {
            if (col == 0) {
                // The row number is 1-based with a trailing dot, so row 0 shows "1.".
                return new StringBuffer(String.valueOf(row + 1)).append(".")
                        .toString();
            } else if (col == 1) {
                Vector vColumns = sheet3.currentTableData.getColumns();
                return (String) vColumns.elementAt(row);
            } else if (col == 2) {
                Vector vDataTypes = sheet3.currentTableData.getDataTypes();
                return (String) vDataTypes.elementAt(row);
            } else if (col == 3) {
                Vector vColumnSize = sheet3.currentTableData.getColumnSize();
                return (String) vColumnSize.elementAt(row);
            }
        }
        // Null when no table is loaded or the column is outside 0 to 3.
        return null;
    }

    public int getCellTextAlignment(int row, int col, boolean selected) {
        int alignment = 96;
        return alignment;
    }

    public Font getCellFont(int row, int col, boolean selected) {
        return null;
    }

    public Image getCellImage(int row, int col, boolean selected) {
        return null;
    }

    public void keyPressed(KeyEvent ev) {
        // Enter commits an edit; the field that fired it is found by comparing the event source
        // with tf and the sheet's two value fields.
        if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
            JTextField tfTemp = (JTextField) ev.getSource();
            if (tfTemp == tf) {
                Vector vColumns = sheet3.currentTableData.getColumns();
                String sColName = tf.getText().trim();
                // The prior name is captured before the vector is overwritten, because both the
                // duplicate fallback and the map moves need it.
                String oldColumn = (String) vColumns.elementAt(oldRow);
                int i = 0, len = vColumns.size();
                for (; i < len; i++) {
                    // the edited column itself is not a duplicate
                    if (i != oldRow && sColName.equalsIgnoreCase((String) vColumns
                            .elementAt(i))) {
                        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(sheet3),
                                "User Error", "Duplicate Column Name",
                                ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
                        // On a duplicate, the old name is written back. For example, with columns
                        // [A, B], renaming row 1 to "a" matches row 0, so B stays.
                        tf.setText(oldColumn);
                        sColName = oldColumn;
                        break;
                    }
                }
                vColumns.setElementAt(sColName, oldRow);
                // Each map is moved on its own, keyed by the presence of its own value, so the
                // Boolean values follow the renamed column.
                if (sheet3.htTrueVal.containsKey(oldColumn)) {
                    sheet3.htTrueVal.put(sColName, sheet3.htTrueVal
                            .remove(oldColumn));
                }
                if (sheet3.htFalseVal.containsKey(oldColumn)) {
                    sheet3.htFalseVal.put(sColName, sheet3.htFalseVal
                            .remove(oldColumn));
                }
            } else if (tfTemp == sheet3.tfTrueVal) {
                // Uses oldRow, the row cellSelected recorded last, so the value goes to the column
                // selected before focus moved into this field.
                String sColName = getCellText(oldRow, 1, true);
                sheet3.htTrueVal.put(sColName, sheet3.tfTrueVal.getText()
                        .trim());
                // Enter in the true field moves focus on to the false field, and Enter there
                // returns focus to the sheet. Both paths return early, so the table editor is not
                // removed.
                sheet3.tfFalseVal.requestFocus();
                return;
            } else if (tfTemp == sheet3.tfFalseVal) {
                String sColName = getCellText(oldRow, 1, true);
                sheet3.htFalseVal.put(sColName, sheet3.tfFalseVal.getText()
                        .trim());
                sheet3.requestFocus();
                return;
            }
            // Only a name edit reaches this point; after the rename, the editor is taken out of
            // the table.
            sheet3.bTable.removeComponentFromTable();
        }
        char ch = ev.getKeyChar();
        // Key presses of space (32) or tab (9) are consumed, whatever field they come from and
        // whether or not Enter handling ran.
        if (ch == 32 || ch == 9)
            ev.consume();
    }

    public void keyReleased(KeyEvent ev) {
    }

    public void keyTyped(KeyEvent ev) {
    }
}
