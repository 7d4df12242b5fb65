/*
 * Callbacks that describe one cell by row, column and selection state. BasicTable reads the text,
 * foreground, background, font and editing component, treating null as the default; border color,
 * alignment and image are not read by BasicTable.
 */
package com.gardalia.erw.common.uiswing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

public interface CellRenderer {
	
	public Color getForegroundColor(int row, int col, boolean isSelected);
	public Color getBackgroundColor(int row, int col, boolean isSelected);			    
	public Color getBorderColor(int row, int col, boolean isSelected);
	public Font getCellFont(int row, int col, boolean isSelected);
	public int getCellTextAlignment(int row, int col, boolean isSelected);
	public String getCellText(int row, int col, boolean isSelected);
	public Component getCellComponent(int row, int col, boolean isSelected);
	public Image getCellImage(int row, int col, boolean isSelected);

}
