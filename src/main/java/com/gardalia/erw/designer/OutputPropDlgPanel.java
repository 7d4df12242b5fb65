package com.gardalia.erw.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Title:        OutputPropDlgPanel
 * Description:  JPanel container for the contents of the Output Properties Dialog
 */
@SuppressWarnings("serial")
class OutputPropDlgPanel extends JPanel {

    private int width = -1;
    private int height = -1;

    OutputPropDlgPanel(LayoutManager lm, int width, int height) {
        super();
        this.width = width;
        this.height = height;
        setLayout(lm);
    }

    @Override
    public Dimension getPreferredSize() {
        // Preferred size is the width and height given at construction, which is what pack()
        // and the layout managers see.
        return new Dimension(width, height);
    }
} // End class
