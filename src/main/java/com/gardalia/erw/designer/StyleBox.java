package com.gardalia.erw.designer;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Drop-down of the line styles ESLStaticFuncs.DDALine draws, each item showing its line. The item
 * index is the style: 0 no line, 1 dotted, 2 double, 3 solid, 4 triple, 5 dashed, 6 dash-dot,
 * 7 double dotted.
 */
class StyleBox extends JComboBox {

	static final int STYLES = 8;

	StyleBox() {
		for (int i = 0; i < STYLES; i++)
			addItem(Integer.valueOf(i));
		setRenderer(new StyleRenderer());
	}

	public void setStyle(int style) {
		setSelectedIndex(style);
	}

	public int getStyle() {
		return getSelectedIndex();
	}

	/**
	 * Paints the style of the item it renders as a horizontal line across its width.
	 */
	static class StyleRenderer extends JPanel implements ListCellRenderer {
		int style = 0;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			style = (value == null) ? 0 : ((Integer) value).intValue();
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setEnabled(list.isEnabled());
			return this;
		}

		public Dimension getPreferredSize() {
			return new Dimension(60, 14);
		}

		public void paint(Graphics g) {
			super.paint(g);
			g.setColor(isEnabled() ? getForeground() : Color.gray);
			ESLStaticFuncs.DDALine(g, 4, getSize().height / 2, getSize().width - 4, getSize().height / 2, style);
		}
	}
}
