/*
 * Draws the dialog's instruction text across the whole panel in the dialog's font, naming ROW or
 * COLUMN from the dialog's isRow flag.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class GrpByFieldOrFormulaPanel extends JPanel
{
	GrpByFieldOrFormula grp = null;
	GrpByFieldOrFormulaPanel(GrpByFieldOrFormula grp){ this.grp = grp;}
	public Dimension getPreferredSize() { return new Dimension(290, 100); }
	public void paint(Graphics g)
	{
		if (g != null) super.paint(g);
		Dimension d = getSize();
		// The leading newline pushes the message down one line from the top edge.
		ESLStaticFuncs.showMessage(g,new Rectangle(0,0,d.width,d.height),
			Color.black,null,grp.f,String.valueOf(new StringBuffer().append('\n'). 
			append(DesignerResources.ERW_SET_THE_GROUPING_CRITERIA).append(grp.isRow ? "ROW" : "COLUMN").append(" ").append(DesignerResources.ERW_SELECT_FROM_FORMULA_OR_FIELD)),0, 0, false, true, false);
	}
}
