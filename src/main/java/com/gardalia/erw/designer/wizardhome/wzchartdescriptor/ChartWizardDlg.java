/*
 * Runs the chart wizard for one ChartInfo. It builds four sheets that share that ChartInfo, adds
 * them as tabs of a WizardBase dialog after an information page, and listens for tab changes,
 * cancel and finish. Tab changes refresh the Y-axis and attributes sheets from the chart type
 * stored in ChartInfo. On finish, the chosen type and each sheet's values are written into
 * ChartInfo and isOk is set; cancelling leaves isOk false.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

public class ChartWizardDlg implements WizardListener{

	private WizardBase wb = null;

	FreeForm ff = null;
	ChartInfo ci = null;

	WZ_charttype_sheet2 sheet2 = null;
	WZ_chartxaxis_sheet3 sheet3 = null;
	WZ_chartyaxis_sheet4 sheet4 = null;
	WZ_chartattrs_sheet5 sheet5 = null;

	/**
	 * Set to true only by wzFinished and set back to false by wzCancelled.
	 */
	public boolean isOk = false;

	public ChartWizardDlg(Frame f 
						  , ChartInfo ci
						  , FreeForm ff
						  , boolean bModifying) {

		this.ci = ci;
		this.ff = ff;
		
		sheet2 = new WZ_charttype_sheet2(ci);
		sheet3 = new WZ_chartxaxis_sheet3(ff , ci);
		sheet4 = new WZ_chartyaxis_sheet4(ff , ci);
		sheet5 = new WZ_chartattrs_sheet5(ci , sheet4);
		String sPackage = "com.gardalia.erw.designer.imgfiles";

		wb = new WizardBase(f, "Chart/Graph Properties");
		wb.setFont(Globals.getDefaultFont());
		wb.setHelpEnabled(false);

		InfoCanvas ic = null;
		// bModifying changes only the heading and text of the information page.
		if (bModifying) {
			ic = new InfoCanvas(new String(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Modify Chart / Graph<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will take you through the process of modifying a Chart / Graph object inside ERW.</COLOR></FONT>"
								),520,390 ,
								null );			
		} else {
			ic = new InfoCanvas(new String(
			"<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">New Chart / Graph<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>This wizard will take you through the process of creating a Chart / Graph object inside ERW.</COLOR></FONT>"
									  ),520,390,
									  null);
		}
		wb.addTab(ic,	"Information");
		wb.addTab(sheet2,	"Type");
		wb.addTab(sheet3,	DesignerResources.ERW_X_AXIS);
		wb.addTab(sheet4,	DesignerResources.ERW_Y_AXIS);
		wb.addTab(sheet5,	DesignerResources.ERW_ATTRIBUTES);

		// The listener is registered before showDialog, so tab, cancel and finish callbacks reach
		// this object.
		wb.addWizardListener(this);
		wb.showDialog();
	}

	public void wzTabChangedNotification(WizardBase wb ,
											Component cOldTab ,
											Component cNewTab ) {
		// if current is the info canvas then disable help
		wb.setHelpEnabled( !(cNewTab instanceof InfoCanvas));

		// Entering the Y-axis or attributes tab passes the chart type now in ChartInfo, which
		// WZ_charttype_sheet2 writes when the wizard advances past it, so those sheets follow the
		// chosen type.
		if (cNewTab instanceof WZ_chartyaxis_sheet4) {
			sheet4.updateChartType(ci.getChartType());
		} else if (cNewTab instanceof WZ_chartattrs_sheet5) {
			sheet5.chartAttributes.updateControlStates(ci.getChartType());
		}
	}
	
	public void wzCancelled(WizardBase wb, Component cLast) {
		isOk = false;
	}
	
	public void wzFinished(WizardBase wb, Component cLast) {
		// must apply changes to backing ChartInfo
		ci.setChartType(sheet2.getSelectedType());
		isOk = true;
		applyToChartInfo();
	}
	
	// must apply changes to backing ChartInfo
	public void applyToChartInfo() {
		// Each axis panel and the attributes panel write their own values into the same ChartInfo.
		sheet3.cdX.applyToChartInfo();
		sheet4.cdY.applyToChartInfo();
		sheet5.chartAttributes.applyToChartInfo();

		// set item names
		Vector v = new Vector();
		// Item names are taken in order from sheet4's chItems and handed to ChartInfo as one
		// vector.
		for (int i = 0 ; i < sheet4.chItems.getItemCount() ; i++) {
			v.addElement(sheet4.chItems.getItemAt(i));
		}
		ci.setItemNames(v);
	}

	public static void main(String[] s) {
		Frame f = new Frame();
		f.setVisible(true);
		ChartWizardDlg cwd = new ChartWizardDlg(f , null , null , false);
	}
}
