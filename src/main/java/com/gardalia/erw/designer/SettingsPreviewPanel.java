/*
 * Draws a preview of the template attributes for the control type selected in the settings
 * dialog's lCntrl list, using the GuiLabel stored in settingsDlg.ht under
 * "Designer.Template.Attrs." plus the selected item. Lines, rectangles and text-bearing controls
 * each have their own drawing; any other key leaves the panel blank.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

// previews the template attributes of the control selected in the settings dialog
class SettingsPreviewPanel extends JPanel {
	/**
	 * Supplies both the selected control type and the attribute table read on every paint.
	 */
	SettingsDlg settingsDlg = null;
	SettingsPreviewPanel(SettingsDlg s) {
		settingsDlg = s;
	}

	public void paint(Graphics g) {
		super.paint(g);
		// clear this rect first
		g.setColor(getBackground());
		// Fills the panel with its background before drawing, so no earlier preview stays visible.
		g.fillRect(0, 0, getSize().width, getSize().height);
		// With no selection the concatenation ends in "null", which matches no branch, so only the
		// cleared background shows.
		String key = "Designer.Template.Attrs." + settingsDlg.lCntrl.getSelectedItem();
		if (key.equals("Designer.Template.Attrs.LINE")) {
			g.setColor(((GuiLabel) settingsDlg.ht.get(key)).getBorderColor());
			// Draws a horizontal line through the vertical middle, 5 pixels in from each side: a
			// 200 by 40 panel gets a line from (5, 20) to (195, 20).
			ESLStaticFuncs.DDALine(g, 5, getSize().height / 2, getSize().width
					- 5, getSize().height / 2, ((GuiLabel) settingsDlg.ht.get(key)).getBorderStyle());
		} else if (key.equals("Designer.Template.Attrs.RECTANGLE")) {
			// Width and height are one less than the panel's, so the right and bottom border edges
			// land inside it.
			Rectangle r = new Rectangle(getSize().width - 1, getSize().height - 1);
			GuiLabel gl = ((GuiLabel) settingsDlg.ht.get(key));
			g.setColor(gl.getBackground());
			g.fillRect(r.x, r.y, r.width, r.height);
			ESLStaticFuncs.bresRect(g, r, gl.getBorderStyle(), gl.getBorderColor());
		} else if (key.equals("Designer.Template.Attrs.LABEL") || key.equals("Designer.Template.Attrs.FIELD")
				|| key.equals("Designer.Template.Attrs.FORMULA") || key.equals("Designer.Template.Attrs.STOREDPROC")
				|| key.equals("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD")
				|| key.equals("Designer.Template.Attrs.PAGE_COUNT")
				|| key.equals("Designer.Template.Attrs.FORMATTED_TEXT")) {
			// All text-bearing control types share one rendering: sample text in the label's
			// colours, font, alignment, wrap and decorations, then its border.
			GuiLabel gl = ((GuiLabel) settingsDlg.ht.get(key));
			Rectangle r = new Rectangle(getSize().width - 1, getSize().height - 1);
			ESLStaticFuncs.ShowMessage(g, r, gl.getForeground(), gl.getBackground(),
					gl.getFont(), DesignerResources.ERW_SAMPLE_TEXT, gl.getAlignment(),
					gl.getWrap(), gl.getUnderline(), gl.getStrikethru());
			ESLStaticFuncs.bresRect(g, r, gl.getBorderStyle(), gl.getBorderColor());
		}
	}
}
