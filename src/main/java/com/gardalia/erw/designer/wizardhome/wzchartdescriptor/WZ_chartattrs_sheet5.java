/*
 * Wizard tab that places a ChartAttributes panel, built from the shared ChartInfo and the Y-axis
 * sheet, in the centre of a border layout. It adds no checks of its own before advancing, and it
 * supplies the wizard's general help text, which describes every tab.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

public class WZ_chartattrs_sheet5 extends JPanel implements TabValidator {
	
	/**
	 * ChartWizardDlg reaches this panel directly to refresh its control states on tab entry and to
	 * apply it on finish.
	 */
	ChartAttributes chartAttributes = null;

	public WZ_chartattrs_sheet5(ChartInfo ci , WZ_chartyaxis_sheet4 sheet4) {
 		chartAttributes =  new ChartAttributes(ci , sheet4);
		setLayout(new BorderLayout());
		add(chartAttributes  , BorderLayout.CENTER);
	}
	/**
	 * Always returns null, so this tab reports nothing when the wizard advances.
	 */
	public String validateAdvance(WizardBase wb) {
		return null;
	}
	public void invokeHelp(Frame fParent) {
		// Each array entry is one help paragraph and starts with its own line breaks; the second
		// entry is built by concatenating several sentences.
		String[] sHelp = {
			"\nChart/Graph Definition Wizard"
			,
			"\n\nThis wizard will take you through the process of creating a chart/graph in ERW. " 
			+"Values needed for chart/graph generation come from other parts of the template. " 
			+"You should already have the necessary data available in other controls of the template. " 
			+"For example, if you want to create a sales chart by region, you must have a control in the template that " 
			+"contains the regions and another control that contains the sales data for each region. " 
			+"Put another way, you can only plot available controls in the template in the graph/chart. " 
			+"\n\nThis wizard has the following tabs:"
			,
			"\n\nInformation Tab - Information about the wizard."
			,
			"\n\nType Tab - Select the type of graph/chart you want to create."
			,
			"\n\nX-Axis Tab - Define what you would like displayed in the X-axis."
			,
			"\n\nY-Axis Tab - Define what you would like displayed in the Y-axis. " 
			+"Values that can be plotted on the Y-axis must be numerical."
			,
			"\n\nAttributes Tab - You can set various options in this window to customize how " 
			+"your chart/graph will look like."
		};
		// Constructed and not stored; it receives the parent frame, a title, a subtitle and the
		// paragraphs.
		new ConnectHelp(
			fParent, "Chart/Graph Definition Wizard", "Details on available tabs", sHelp);
	}
}
