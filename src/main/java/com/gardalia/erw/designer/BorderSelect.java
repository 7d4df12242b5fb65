/*
 * Lays out, in three stacked rows, an enable checkbox, a colour button with its label, and a style
 * box with its label, for choosing a border. Unchecking the box disables the colour and style
 * controls and forces style 0. Checking it again restores style 3 if the style was 0.
 * setBorder(int, Color) loads starting values, and the getters read back the current style and
 * colour.
 */
package com.gardalia.erw.designer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BorderSelect extends JPanel implements ItemListener{
	
	ESLColorButton cdColor = new ESLColorButton(); 	
	JCheckBox cbEnable = new JCheckBox();
	StyleBox styleBox = new StyleBox();
	JLabel lColor = new JLabel();
	JLabel lStyle = new JLabel();
	
	public BorderSelect(String sCBText, String sStyle,String sColor)	
	{
		// Zero rows and one column: each panel added below becomes a new full-width row, three in
		// total.
		setLayout(new GridLayout(0,1));
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 10));
		cbEnable.setText(sCBText);
		cbEnable.addItemListener(this);
		// The listener is attached first, so moving the checkbox from its default unchecked state
		// fires itemStateChanged and runs enableOthers(true).
		cbEnable.setSelected(true);
		mainPanel.add(cbEnable);
		add(mainPanel);
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		mainPanel.add(cdColor);
		lColor.setText(sColor);
		mainPanel.add(lColor);
		add(mainPanel);
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		mainPanel.add(styleBox);
		lStyle.setText(sStyle);
		mainPanel.add(lStyle);
		add(mainPanel);
	}
	
	// style 0 means no border
	public void setBorder(int style, Color color)
	{
		// This overloads JComponent.setBorder(Border). The colour is stored even when style is 0,
		// and a non-zero style leaves the checkbox in its current state.
		cdColor.setColor(color);
		if(style == 0)
		{
			cbEnable.setSelected(false);
			enableOthers(false);
		}
		else
			styleBox.setStyle(style);
	}
	
	public int getBorderStyle()
	{
		return styleBox.getStyle();
	}
	
	public Color getBorderColor()
	{
		return cdColor.getColor();
	}
	
	public void itemStateChanged(ItemEvent ev)
	{
		JCheckBox cb = (JCheckBox)ev.getSource();
		boolean b = cb.isSelected();
		enableOthers(b);
	}
	
	public void enableOthers(boolean b)
	{
		cdColor.setEnabled(b);
		lColor.setEnabled(b);
		// For example, unchecking sets style 0 and rechecking then sets style 3, while a non-zero
		// style that was never cleared is kept.
		if(b)
		{
			if(styleBox.getStyle() == 0) 
				styleBox.setStyle(3);
		}
		else
			styleBox.setStyle(0);
		lStyle.setEnabled(b);
		styleBox.setEnabled(b);
	}
}
