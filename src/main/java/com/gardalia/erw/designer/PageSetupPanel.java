package com.gardalia.erw.designer;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class PageSetupPanel extends JPanel {

    private PageSetup page = null;

    PageSetupPanel(PageSetup page) {
        super();
        this.page = page;
    }

    /**
     * Fills the background and draws the page image centered in the panel
     * @param g Graphics
     */
    @Override
    public void paint(Graphics g) {

        super.paint(g);

        if (g == null) {
            return;
        }

        Image img = page.img;
        // The whole panel is refilled first so no earlier image stays visible.
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

        if (img != null) {

            // page is the ImageObserver. Width and height are -1 while the image is still loading.
            // Example: a 400x300 panel and a 200x100 image give x = 95 and y = 95, shifted 5
            // pixels up and left of centre.
            int h = img.getHeight(page);
            int w = img.getWidth(page);
            int x, y;
            x = (getSize().width / 2) - (w / 2) - 5;
            y = (getSize().height / 2) - (h / 2) - 5;
            g.drawImage(img, x, y, page);
        }
    } // End paint
} // End class
