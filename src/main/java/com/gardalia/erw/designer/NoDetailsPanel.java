/*
 * Shows four fixed resource messages as labels stacked one per row in a single-column grid that
 * adds rows as needed.
 */
package com.gardalia.erw.designer;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class NoDetailsPanel extends JPanel {
    
    public NoDetailsPanel(){
        setLayout(new GridLayout(0,1,0,0));
	add(new JLabel(DesignerResources.ERW_NODETAILS_1));
	add(new JLabel(DesignerResources.ERW_NODETAILS_2));
	add(new JLabel(DesignerResources.ERW_NODETAILS_3));
	add(new JLabel(DesignerResources.ERW_NODETAILS_4));
    }
}
