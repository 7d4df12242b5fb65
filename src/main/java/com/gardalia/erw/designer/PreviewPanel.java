/*
 * Font sample that repaints "AaYy" from the colors and font of the given ESLFont. Underline and
 * strike-through are read from the ESLFontPanel controls at each paint, so updatePreview only
 * needs to request a repaint to show a change.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel showing a preview of the selected font
 */
@SuppressWarnings("serial")
class PreviewPanel extends JPanel {

    ESLFont selectedFont = null;
    ESLFontPanel efp = null;

    PreviewPanel(ESLFont sf, ESLFontPanel efp) {
        this.selectedFont = sf;
        this.efp = efp;
    }

    /**
     * Draws the sample text with the selected font settings
     */
    @Override
    public void paint(Graphics g) {

        super.paint(g);

        // One pixel smaller than the panel so the outline drawn at the end stays inside the
        // visible area.
        Rectangle r = new Rectangle(0, 0, this.getSize().width - 1, this.getSize().height - 1);

        Color cf = selectedFont.GetForeground();
        Color cb = selectedFont.GetBackground();

        Font f = (selectedFont != null)? selectedFont.getFont(): null;
        String text = "AaYy";
        int mode = 96;
        boolean wrap = false;
        // Reading the controls here rather than caching them keeps the preview in step with the
        // panel.
        int underline = efp.chUnderline.getSelectedIndex();
        boolean strikeThrough = efp.cbStrikeT.isSelected();

        ESLStaticFuncs.showMessage(g, r, cf, cb, f, text, mode, underline, strikeThrough, wrap, true);

        g.setColor(Color.black);
        g.drawRect(r.x, r.y, r.width, r.height);
        return;
    }

    /**
     * Repaints the preview
     */
    void updatePreview() {
        this.repaint();
    }
}
