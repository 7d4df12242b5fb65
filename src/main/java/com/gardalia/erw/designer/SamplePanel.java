package com.gardalia.erw.designer;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Preview of the attribute panel's font and colours with its current alignment, wrap, underline
 * and strikethrough. A width or height below 0 leaves that side to the layout.
 */
class SamplePanel extends JPanel {
	int width = -1;
	int height = -1;
	ESLAttrPanel attrPanel = null;

	SamplePanel(int width, int height, ESLAttrPanel attrPanel) {
		this.width = width;
		this.height = height;
		this.attrPanel = attrPanel;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension(width < 0 ? d.width : width, height < 0 ? d.height : height);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Rectangle r = new Rectangle(0, 0, getSize().width - 1, getSize().height - 1);
		ESLStaticFuncs.ShowMessage(g, r, attrPanel.fg, attrPanel.bg, attrPanel.fo, DesignerResources.ERW_SAMPLE_TEXT,
				attrPanel.getAlignment(), attrPanel.getWrap(), attrPanel.getUnderline(), attrPanel.getStrikethru());
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
