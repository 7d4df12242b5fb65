/*
 * Draws every list cell as one shared opaque label with a fixed icon chosen at construction,
 * taking its text from the cell value and its colours from the list's selection or normal colours.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.ImageBank;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ImageListCellRenderer extends JLabel implements ListCellRenderer{
	public ImageListCellRenderer(){
		super();
		setOpaque(true);
	}
	public ImageListCellRenderer(Image img){
		super();
		setOpaque(true);
		Icon icn = new ImageIcon(img);
		setIcon(icn);
	}
	public ImageListCellRenderer(Icon ic){
		super();
		setOpaque(true);
		setIcon(ic);
	}
	public ImageListCellRenderer(String image){
		Image img = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", image);
		// Opaque is needed so the background colour set per cell is actually painted.
		setOpaque(true);
		Icon icn = new ImageIcon(img);
		setIcon(icn);
	}
	public void setImage(Image img){
		Icon icn = new ImageIcon(img);
		setIcon(icn);
	}
	public void setImage(Icon ic){
		setIcon(ic);
	}
	
	public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus){
		// The value must be non-null since its text is read directly.
		setText(value.toString());
		setBackground(isSelected ? list.getSelectionBackground(): list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground(): list.getForeground());
		return this;
	}
}
