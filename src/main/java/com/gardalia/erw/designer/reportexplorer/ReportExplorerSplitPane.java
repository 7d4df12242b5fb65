package com.gardalia.erw.designer.reportexplorer;

import java.awt.Graphics;

import javax.swing.JSplitPane;

/**
 * The JSplitPane of the Report Explorer Window. It has its own paint() method
 */

class ReportExplorerSplitPane extends JSplitPane
{
	/**
	 * Constructor HORIZONTAL_SPLIT
	 */
	ReportExplorerSplitPane()
	{
		// The two child components are placed side by side, left and right.
		super(JSplitPane.HORIZONTAL_SPLIT) ;
	}

	/**
	 * paint the split pane
	 * @param g - graphics context
	 */
	public void paint(Graphics g)
	{
		super.paint(g) ;
	}
}
