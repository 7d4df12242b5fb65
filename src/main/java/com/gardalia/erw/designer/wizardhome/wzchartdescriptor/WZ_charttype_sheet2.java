/*
 * Wizard tab where the user picks the chart type from an image list. The type is a 1-based number
 * matching the position in two parallel arrays of image files and names, while the ImageView uses
 * 0-based indices. The selection starts at the type stored in ChartInfo and is written back when
 * the wizard advances past this tab; getSelectedType reads it without writing.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;

public class WZ_charttype_sheet2 extends JPanel implements TabValidator{

	ImageView imageView = new ImageView();
	int chartType = 1;
	ChartInfo ci = null;

	/**
	 * Index i must line up with chartTypeNames[i] and with chart type i+1; for example,
	 * piechart.gif at index 3 is type 4.
	 */
	String[] imageFiles = { 
		"linechart.gif" , 
		"2dvertsh.gif" , 
		"2dvertch.gif" ,
		"piechart.gif"  ,
		"2dhorzsh.gif" ,
		"2dhorzch.gif" ,
		"3dvertsh.gif" , 
		"3dvertch.gif" , 
		"3dhorzsh.gif" ,
		"3dhorzch.gif" 
	};
	
	/**
	 * Same order as imageFiles; the loop below pairs the two arrays by index, so they must keep
	 * equal length.
	 */
	String[] chartTypeNames = {
		"Line Chart" , 
		"2D Vertical Comparison Barchart" , 
		"2D Vertical Stacked Barchart" ,
		"Pie Chart" ,
		"2D Horizontal Comparison Barchart" ,
		"2D Horizontal Stacked Barchart" ,
		"3D Vertical Comparison Barchart" , 
		"3D Vertical Stacked Barchart" , 
		"3D Horizontal Comparison Barchart" ,
		"3D Horizontal Stacked Barchart" 
	};
	
	public WZ_charttype_sheet2(ChartInfo ci) {
		this.ci = ci;
		// Kept only in the field; the view below is positioned from ChartInfo directly.
		chartType = ci.getChartType();
		setLayout(new BorderLayout());
		add(new RichCanvas(new String("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select a Chart / Graph type<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Listed below are a set of Chart / Graph types. Please identify the type of Chart / Graph that you would like to create and then proceed by clicking on the Next button</COLOR></FONT>"),430,75,1) , BorderLayout.NORTH);
		add(imageView , BorderLayout.CENTER);
		for (int i = 0 ; i < chartTypeNames.length ; i++) {
			imageView.add(chartTypeNames[i] , imageFiles[i]);
		}
		// chart types are 1-based, view indices 0-based
		imageView.setSelectedIndex(ci.getChartType() -1);
	}

	public String validateAdvance(WizardBase wb) {
		// Index 0 (Line Chart) becomes type 1, and index 3 (Pie Chart) becomes type 4, stored in
		// ChartInfo before the next tab reads it.
		chartType = imageView.getSelectedIndex() + 1;
		ci.setChartType(chartType);
		return null;
	}

	public int getSelectedType() {
		// Same index-to-type conversion as validateAdvance, but nothing is stored.
		return imageView.getSelectedIndex() + 1;
	}

	public void invokeHelp(Frame fParent) {
		String[] sHelp = {
			DesignerResources.ERW_CHART_PROPERTIES_HELP01,
			DesignerResources.ERW_CHART_PROPERTIES_HELP02,
			DesignerResources.ERW_CHART_PROPERTIES_HELP03,
			DesignerResources.ERW_CHART_PROPERTIES_HELP04,
			DesignerResources.ERW_CHART_PROPERTIES_HELP05
		};
		new ConnectHelp(
			fParent, 
			"Chart Properties & Definition", 
			"Describing a chart", 
			sHelp);
	}

	/**
	 * Fixed preferred size of 640 by 430, whatever the contents.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(640,430);
	}

}
