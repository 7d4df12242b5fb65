package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel of the crosstab GROUPS tab. Its preferred size is the width and height it was made with;
 * a -1 leaves that dimension to the layout.
 */
class XTGrpsPanel extends JPanel {

	private int width = -1;
	private int height = -1;

	XTGrpsPanel(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return new Dimension((width == -1) ? d.width : width, (height == -1) ? d.height : height);
	}
}
