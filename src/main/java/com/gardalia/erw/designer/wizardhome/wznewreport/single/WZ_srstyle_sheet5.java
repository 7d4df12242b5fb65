/*
 * Builds the report-style wizard tab, where the user picks one of three styles from a list and
 * turns on four extras: date, page number, gridlines and a record-number column. The constructor
 * lays out the components, then fills the list and selects its first entry, then sets the icon
 * renderer. A selection change in the list only repaints the preview panel, which is built with a
 * reference to this sheet. The package-private getters read the current widget state directly and
 * keep no copy. validateAdvance always returns null.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.single;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class WZ_srstyle_sheet5 extends JPanel implements ItemListener, TabValidator {
	JPanel mainPanel=new JPanel();
	JPanel panel0=new JPanel();
	JCheckBox cbDate=new JCheckBox();
	JCheckBox cbPage=new JCheckBox();
	JPanel panel1=new JPanel();
	ESLList lStyles=new ESLList();
	JPanel cImgStyle=null;
	JCheckBox cbGrid=new JCheckBox();
	JCheckBox cbRecNo=new JCheckBox();

	/**
	 * Draws each style entry with the bluedot.gif icon; the constructor installs it after the list
	 * is filled.
	 */
	ImageListCellRenderer iStylesRend=new ImageListCellRenderer("bluedot.gif");

	/**
	 * initValues adds these names in array order, so the index returned by getReportStyle means 0
	 * = Block style, 1 = Reverse Video and 2 = Divider Lines.
	 */
	String[] sStyles={"Block style","Reverse Video","Divider Lines"};
	String[] sImages={"rpt2","rpt4","rpt6"};

	public WZ_srstyle_sheet5() {
		// initComponents must run first: it creates cImgStyle and registers the item listener. If
		// selecting index 0 in initValues raises an item event, the listener calls repaint on
		// cImgStyle, which is null until initComponents has run.
		initComponents();
		initValues();
		lStyles.setCellRenderer(iStylesRend);
	}

	void initValues() {
		for(int i=0;i<sStyles.length;i++) {
			lStyles.addItem(sStyles[i]);
		}
		// Preselects the first style so that a style is chosen before the user touches the list.
		lStyles.setSelectedIndex(0);
	}

	private void initComponents() {
		// The preview panel receives this sheet, so it can reach the sheet's state when it
		// repaints.
		cImgStyle=new Sheet5Panel(this);
		mainPanel.setLayout(new BorderLayout(5,0));
		// Zero rows and two columns lets the grid add rows as needed. The four check boxes below
		// fill it row by row: date and gridlines on the first row, page number and record number
		// on the second.
		panel0.setLayout(new GridLayout(0,2,5,0));
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		panel1.setLayout(gb);
		cbDate.setText("Add date to the report header");
		cbPage.setText("Add page number to the page footer");

		lStyles.addItemListener(this);
		cImgStyle.setBackground(Color.white);
		cbGrid.setText("Show gridlines around the table");
		// Gridlines start checked, while date, page number and record number start unchecked, so
		// hasGrid is the only getter that returns true by default.
		cbGrid.setSelected(true);
		cbRecNo.setText("Add a record number column");
		panel0.add(cbDate);
		panel0.add(cbGrid);
		panel0.add(cbPage);
		panel0.add(cbRecNo);

		gbc.insets=new Insets(5,0,5,5);
		// The list and the preview share row 2, each one column wide and four rows high, with
		// gridx RELATIVE placing them side by side. Their weightx values of 4.0 and 2.0 split
		// extra width about 2:1 in the list's favour.
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
			-1,2,4.0,4.0,0,0,1,4);
		gb.addLayoutComponent(lStyles,gbc);
		panel1.add(lStyles);

		gbc.insets=new Insets(5,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
			-1,2,2.0,4.0,0,0,1,4);
		gb.addLayoutComponent(cImgStyle,gbc);
		panel1.add(cImgStyle);

		gbc.insets = new Insets(0, 10, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,
			1,5,1.0,3.0,0,0,1,1);
		Border border = new TitledBorder("More Styles");
		panel0.setBorder(border);
		mainPanel.add(panel0,BorderLayout.NORTH);
		border = new TitledBorder("Report Style");
		panel1.setBorder(border);
		mainPanel.add(panel1,BorderLayout.CENTER);
		setLayout(new BorderLayout());
		// The banner canvas goes NORTH, above mainPanel, and takes its heading and instructions as
		// one markup string.
		RichCanvas rc=new RichCanvas(
     "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
     "Select report style<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\">"+
     "</B></COLOR>Please select a report style from amongst the several available report styles. You could also specify if you'd like to add the page number, date, etc.</COLOR></FONT>"
			,430,35,1);
		add(rc,BorderLayout.NORTH);
		add(mainPanel,BorderLayout.CENTER);
	}

	/** Template for GridBag Layout */
	public void setGBConstraints(GridBagConstraints constraints,int anchor,int fill,int gridx,int gridy,
	double weightx,double weighty,int ipadx,int ipady,int gridwidth,int gridheight) {
		constraints.anchor=anchor;
		constraints.fill=fill;
		constraints.gridx=gridx;
		constraints.gridy=gridy;
		constraints.weightx=weightx;
		constraints.weighty=weighty;
		constraints.ipadx=ipadx;
		constraints.ipady=ipady;
		constraints.gridwidth=gridwidth;
		constraints.gridheight=gridheight;
	}

	/**
	 * Only events from the style list are handled, and the handler only repaints the preview. The
	 * chosen style is read later through getReportStyle.
	 */
	public void itemStateChanged(ItemEvent ev) {
		Object o=ev.getSource();
    if(o==lStyles) {
      cImgStyle.repaint();
    }

	}

	public void invokeHelp(Frame f) {
		String[] sHelp={
			"\nSimple Report Definition Wizard",
			"\n\nThis wizard has been designed to help you create a simple tabular report. A simple report is one where you don't "+
			"have data from more than one table in your report, nor do you have groupings. This should be the first type of "+
			"report you should generate to test your data source connection and to start learning ERW.\n\n"+
			"This wizard has the following tabs:",
			"\n\nInformation Tab - Information about the wizard.",
			"\n\nTable/Fields Tab - Select one table from your data source. Based on the selected table, a list of associated "+
			"columns will be displayed. Select the columns you wish to display in your report. The table and columns you "+
			"select will be used to automatically create the SELECT and the FROM clause of your SQL query.",
			"\n\nSorting Tab - Based on the selected fields, a list of columns is displayed. Select one or more columns on which "+
			"you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will "+
			"be used to create the ORDER BY clause of your SQL query.",
			"\n\nFormat Tab - Enter additional information to create a complete report. Items such as report header, report footer, "+
			"page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the "+
			"style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, "+
			"click on Finish."
			};
		new ConnectHelp(f,"Simple Report Definition Wizard","Details on available tabs",sHelp);
	}
	public String validateAdvance(WizardBase wb) {
		return null;
	}

	/**
	 * Returns the list's selected index, which follows the order of sStyles.
	 */
	int getReportStyle() {
		return lStyles.getSelectedIndex();
	}

	boolean hasDate() {
		return cbDate.isSelected();
	}
	boolean hasRecNo() {
		return cbRecNo.isSelected();
	}
	boolean hasPageNo() {
		return cbPage.isSelected();
	}
	boolean hasGrid() {
		return cbGrid.isSelected();
	}


}
