/*
 * Panel in the crosstab descriptor dialog that paints a black cross splitting it into quadrants,
 * and on its first paint moves keyboard focus to the dialog's lCols component.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

class CrossPanel extends JPanel
{
	CTDescDlg cParent = null;
	CrossPanel(CTDescDlg cParent) { this.cParent = cParent; }
	boolean isFirstPaint = true;
	public void paint(Graphics g)
	{
		if (g != null) super.paint(g);
		if (isFirstPaint)
		{
			((JComponent)cParent.lCols).requestFocus();
			isFirstPaint = false;
		}
		Dimension d = getSize();
		g.setColor(Color.black);
		g.fillRect(d.width/2, 0, 2, d.height);
		g.fillRect(0, d.height/2, d.width, 2);
	}
}
