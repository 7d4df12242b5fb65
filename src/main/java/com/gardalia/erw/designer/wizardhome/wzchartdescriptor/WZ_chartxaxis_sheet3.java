/*
 * Builds the X-axis tab of the chart wizard, where one ChartDefine panel fills the tab and is
 * loaded from the ChartInfo's X settings and the FreeForm's labels. updateSheet3 does the loading
 * and runs twice, from the constructor and again on the first real paint, so each run starts by
 * clearing the panel.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

// X-Axis definition tab

public class WZ_chartxaxis_sheet3 extends JPanel implements TabValidator{
	ChartDefine cdX=null;
	ChartInfo ci=null;
	FreeForm ff=null;

	public WZ_chartxaxis_sheet3(FreeForm ff, ChartInfo ci) {
		cdX=new ChartDefine(0,DesignerResources.ERW_X_AXIS, ci, -1);
		this.ff=ff;
		this.ci=ci;
		setLayout(new BorderLayout());
		// The string "Center" is the BorderLayout.CENTER constraint, so cdX takes all of the tab's
		// space.
		add(cdX,"Center");
		updateSheet3();
	}

	boolean isFirstPaint=true;
	public void paint(Graphics g)
	{
		// A null Graphics skips painting and leaves the first-paint flag set, so the reload waits
		// for a real paint.
		if (g==null)
			return;
		super.paint(g);
		if (isFirstPaint){
			isFirstPaint=false;
			// Reloads once at first display, so the labels and X settings as they stand then
			// replace what the constructor loaded.
			updateSheet3();
		}
	}

	public String validateAdvance(WizardBase wb){
		// Always returns null; this tab adds no check of its own.
		return null;
	}

	public void invokeHelp(Frame fParent){
		String sHelp[]={
            "\nChart/Graph Definition Wizard"
           ,"\n\nThis wizard will take you through the process of creating a chart/graph in ERW. "
           +"Values needed for chart/graph generation come from other parts of the template. "
           +"You should already have the necessary data available in other controls of the template. "
           +"For example, if you want to create a sales chart by region, you must have a control in the template that contains the regions and another control that contains the sales data for each region. "
           +"Put another way, you can only plot available controls in the template in the graph/chart. "
           +"\n\nThis wizard has the following tabs:"
           ,"\n\nInformation Tab - Information about the wizard."
           ,"\n\nType Tab - Select the type of graph/chart you want to create."
           ,"\n\nX-Axis Tab - Define what you would like displayed in the X-axis."
           ,"\n\nY-Axis Tab - Define what you would like displayed in the Y-axis. Values that can be plotted on the Y-axis must be numerical."
           ,"\n\nAttributes Tab - You can set various options in this window to customize how your chart/graph will look like."
			};
		new ConnectHelp(fParent,"Chart/Graph Definition Wizard","Details on available tabs",sHelp);
	}

	void updateSheet3() { // populate
		// Clearing first keeps the second run, from paint, from adding to what the first run left.
		cdX.clearAvailable();
		cdX.clearSelection();
		// With datasource type 2 the whole X control vector becomes the selection; with any other
		// type only its first entry does, and an empty vector leaves the selection cleared.
		if (ci.getXDatasourceType()==2){
			cdX.setSelection(ci.getXControls());
		}
		else{
			Vector v=ci.getXControls();
			if (!v.isEmpty())
				cdX.setSelection((String)v.elementAt(0));
		}
		Vector v=ff.getLabels();
		for (int i=0;i<v.size();i++){
			GuiLabel l=(GuiLabel)v.elementAt(i);
			// Labels of type 2 or 4 go to both addAvailable and addVariable, type 1 goes only to addAvailable, and other
			// types are skipped.
			if ((l.getType()==GuiLabel.FIELD)
					||(l.getType()==GuiLabel.FORMULA)
					){
				cdX.addAvailable(l.getName());
				cdX.addVariable(l.getName());
			}
			else if (l.getType()==GuiLabel.LABEL)
				cdX.addAvailable(l.getName());
		}
	}
}
