/*
 * A wizard tab that collects a report title, a logo image path and footer text, and lets the user
 * move column names between an available-fields list and a summaries list. specifyColumns fills
 * the left list after clearing both lists. The Add and Remove buttons move the selected names from
 * one list to the other, so each name sits in one list at a time. The package-private getters hand
 * the entered values and the summaries list to the rest of the wizard. validateAdvance returns
 * null without checking any field.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as the listener for its own buttons, so actionPerformed tells the buttons apart
 * by event source.
 */
public class WZ_mrsum_sheet6 extends JPanel implements ActionListener,ItemListener,TabValidator {

	JPanel mainPanel = new JPanel();

	JPanel panel1 = new JPanel();
	//--------------
	JLabel label0 = new JLabel();
	ESLTextField tfTitle = new ESLTextField();
	//--------------
	JButton bImage = new JButton();
	ESLTextField tfImage = new ESLTextField();
	//--------------
	JLabel label1 = new JLabel();
	ESLTextField tfSummary = new ESLTextField();
	
	JPanel panel2 = new JPanel();
	//List
	ESLList lFields = new ESLList();
	/**
	 * The icon names given here are applied to the two lists in the constructor, after
	 * initComponents has built them.
	 */
	ImageListCellRenderer iFieldsRend = new ImageListCellRenderer("package.gif");

	//Buttons
	JPanel panel3 = new JPanel();
	//----------
	JLabel label2 = new JLabel();
	JButton bAddSel = new JButton();
	//----------
	JLabel label3 = new JLabel();
	JButton bRemSel = new JButton();
	//----------
	JLabel label4 = new JLabel();
	
	
	//List
	ESLList lSummaries = new ESLList();
	ImageListCellRenderer iSummariesRend = new ImageListCellRenderer("sigma.gif");
	
	/**
	 * initComponents must run before mainPanel is added, so the panel is already fully built when
	 * it goes into this component.
	 */
	public WZ_mrsum_sheet6() {
		
		//initialize components
		initComponents();
		setLayout(new BorderLayout());
		add(mainPanel,BorderLayout.CENTER);
		lFields.setCellRenderer(iFieldsRend);
		lSummaries.setCellRenderer(iSummariesRend);
	}
	private void initComponents(){
		mainPanel.setLayout(new BorderLayout(5,5));

		//layouts
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		panel1.setLayout(gb);
		
		// Three equal columns, in add order: the available fields list, the button column, then
		// the summaries list.
		panel2.setLayout(new GridLayout(1,3,5,5));
		// Zero rows means one column that grows per component; the empty labels added between the
		// buttons act as spacers.
		panel3.setLayout(new GridLayout(0,1,10,5));
		
		//items
		lFields.setMultiSelectionMode(true);
		lSummaries.setMultiSelectionMode(true);
		//--------------
		label0.setText("Specify a Report Title :");
		tfTitle.setColumns(28);
		//--------------
		bImage.setText("Company Logo Image :");
		bImage.addActionListener(this);
		tfImage.setColumns(28);
		//--------------
		label1.setText("Specify text for the report footer :");
		tfSummary.setColumns(28);
		//--------------
		bAddSel.setText("Add Selected >>");
		bAddSel.addActionListener(this);
		bRemSel.setText("<< Remove Selected");
		bRemSel.addActionListener(this);
		
		//Rich Canvas
		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Other details ...</COLOR></FONT>",430,30,1);
		mainPanel.add(rc,BorderLayout.NORTH);
		
		//title borders
		Border border = new TitledBorder("Report Details");
		panel1.setBorder(border);
		
		mainPanel.add(panel1,BorderLayout.CENTER);
		
		//title borders
		border = new TitledBorder("Summaries");
		panel2.setBorder(border);
		
		mainPanel.add(panel2,BorderLayout.SOUTH);


		gbc.insets= new Insets(0,0,5,5);
		// Each row spans four grid columns: label0 and tfTitle take 2 each, bImage takes 1 and
		// tfImage 3, and label1 and tfSummary take 2 each.
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1f,0f,0,0,2,1);
		// GridBagLayout stores a copy of the constraints, so gbc can be overwritten for the next
		// component; panel1.add with no constraints keeps the stored copy.
		gb.addLayoutComponent(label0,gbc);
		panel1.add(label0);	

		gbc.insets= new Insets(0,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,GridBagConstraints.RELATIVE,1f,0f,0,0,2,1);
		gb.addLayoutComponent(tfTitle,gbc);
		panel1.add(tfTitle);	


		gbc.insets= new Insets(0,0,5,5);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,1,1f,0f,0,0,1,1);
		gb.addLayoutComponent(bImage,gbc);
		panel1.add(bImage);	

		gbc.insets= new Insets(0,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
								-1,1,1f,0f,0,0,3,1);
		gb.addLayoutComponent(tfImage,gbc);
		panel1.add(tfImage);	


		gbc.insets= new Insets(0,0,5,5);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,2,1f,0f,0,0,2,1);
		gb.addLayoutComponent(label1,gbc);
		panel1.add(label1);	

		gbc.insets= new Insets(0,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
								GridBagConstraints.RELATIVE,2,1f,0f,0,0,2,1);
		gb.addLayoutComponent(tfSummary,gbc);
		panel1.add(tfSummary);	
		
		
		//add panel3 with labels/buttons
		//------------------------
		panel3.add(bAddSel);
		panel3.add(label3);
		panel3.add(bRemSel);
		panel3.add(label4);
		
		panel2.add(lFields);
		border = new EmptyBorder(new Insets(20,10,10,10));
		panel3.setBorder(border);
		panel2.add(panel3);
		panel2.add(lSummaries);
		
	}
	/**
	 * Overwrites every placement field of g except insets, so callers set insets separately before
	 * each call.
	 */
	public void setGBConstraints(GridBagConstraints g,int anchor,int fill,int gx,int gy,double wx,double wy,int px,int py,int gw,int gh){
    
    	g.anchor = anchor;
    	g.fill=fill;
		
		g.gridx=gx;
		g.gridy = gy;

		g.weightx=wx;
		g.weighty=wy;
		
		g.ipadx = px;
		g.ipady = py;
		
		g.gridwidth = gw;
		g.gridheight = gh;
		
	}
	/**
	 * The source checks are independent ifs, and at most one matches a given button.
	 */
	public void actionPerformed(ActionEvent ev){
		Object o = ev.getSource();
		if (o == bImage){
			//get the image file
			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this),"Please specify an image file",tfImage.getText(),0,"*.*");
			if (ud.isOk){
				tfImage.setText(ud.getUrl());	
			}
		}
		// With nothing selected in the fields list, Add does nothing.
		if (o == bAddSel && lFields.hasSelection()){
			Vector vFields = lFields.getSelectedItemsAsVector();
			for (int i=0;i<vFields.size();i++){
				String sField = (String)vFields.elementAt(i);
				lSummaries.addItem(sField);
			}
			// The selected names are removed only after all of them are copied, so no name is lost
			// or duplicated across the lists.
			lFields.removeSelectedElements();
			// If the summaries list has no selection, its first item (index 0) is selected so that
			// Remove has a target.
			if (!lSummaries.hasSelection())
				lSummaries.setSelectedIndex(0);
		}
		// Reverse move back to the fields list; unlike Add, it sets no selection afterwards.
		if (o == bRemSel && lSummaries.hasSelection()){
			Vector vSummaries = lSummaries.getSelectedItemsAsVector();
			for (int i=0;i<vSummaries.size();i++){
				String sField = (String)vSummaries.elementAt(i);
				lFields.addItem(sField);
			}
			lSummaries.removeSelectedElements();
		}
	}
	public void itemStateChanged(ItemEvent ev){
		Object o = ev.getSource();
		if (o == lFields){
		}
		if (o == lSummaries){
		}
	}
	public void invokeHelp(Frame f){
		// Each entry starts with line breaks, so ConnectHelp shows the entries as separate
		// paragraphs.
		String[] sHelp = {
							"\nMultiple Table Report Definition Wizard","\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:","\n\nInformation Tab - Information about the wizard.","\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ","\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.","\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.","\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.","\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish."
						 };
		new ConnectHelp(f,"Multiple Table Report Definition Wizard","Details on available tabs",sHelp);
	}
	public String validateAdvance(WizardBase wb){
		return null;
	}
	
	//get the title of the Report
	String getReportTitle(){
		return tfTitle.getText();
	}
	//get the image logo
	String getImageLogo(){
		return tfImage.getText();
	}
	boolean hasImageLogo(){
		// A blank or whitespace-only path, such as "  ", counts as no logo.
		return !(tfImage.getText().trim().equals(""));
	}
	String getFooterSummary(){
		return tfSummary.getText();
	}
	//get all summaries
	Vector getSummaries(){
		return lSummaries.getElementVector();
	}
	boolean isEmpty(){
		// Reports whether the available fields list is empty; the summaries list is not checked.
		return lFields.isEmpty();
	}
	boolean hasAnySummaries(){
		return !lSummaries.isEmpty();
	}
	void emptySummaries(){
		// Clears both lists, not only the summaries.
		lFields.removeAll();
		lSummaries.removeAll();
	}
	void specifyColumns(Vector vCols){
		//empty out colums & summaries
		emptySummaries();

		for (int i=0;i<vCols.size();i++){
			lFields.addItem((String)vCols.elementAt(i));
		}
	}
}
