/*
 * Builds the wizard tab that collects the report title, the logo image location and the footer
 * text. It also holds a two-list picker that moves column names between an available-fields list
 * and a summaries list. specifyColumns loads columns by clearing both lists and refilling the
 * available list. The add and remove buttons then move the selected names across, and the getters
 * read the final state. The logo button opens a URL dialog seeded with the current text and writes
 * the result back only when the user confirms. validateAdvance always returns null.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.single;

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

public class WZ_srsum_sheet4 extends JPanel implements ActionListener, ItemListener, TabValidator {
	JPanel mainPanel=new JPanel();
	JPanel panel1=new JPanel();
	JLabel label0=new JLabel();
	ESLTextField tfTitle=new ESLTextField();
	JButton bImage=new JButton();
	ESLTextField tfImage=new ESLTextField();
	JLabel label1=new JLabel();
	ESLTextField tfSummary=new ESLTextField();
	JPanel panel2=new JPanel();
	ESLList lFields=new ESLList();
	JPanel panel3=new JPanel();
	JLabel label2=new JLabel();
	JButton bAddSel=new JButton();
	JLabel label3=new JLabel();
	JButton bRemSel=new JButton();
	JLabel label4=new JLabel();
	ESLList lSummaries=new ESLList();
	ImageListCellRenderer iFieldsRend=new ImageListCellRenderer("package.gif");
	ImageListCellRenderer iSummariesRend=new ImageListCellRenderer("sigma.gif");

	public WZ_srsum_sheet4() {
		// The panels must be filled before mainPanel is added to this sheet in the next lines.
		initComponents();
		setLayout(new BorderLayout());
		add(mainPanel,BorderLayout.CENTER);
		lFields.setCellRenderer(iFieldsRend);
		lSummaries.setCellRenderer(iSummariesRend);
	}

	private void initComponents() {
		mainPanel.setLayout(new BorderLayout(5,5));
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		panel1.setLayout(gb);
		// One row of three equal cells: the available-fields list, the button column and the
		// summaries list.
		panel2.setLayout(new GridLayout(1,3,5,5));
		// The button column is a single column of four equal rows. Because label3 and label4 never
		// get text, they take up cells as blank space, which puts the two buttons in rows 1 and 3.
		panel3.setLayout(new GridLayout(0,1,10,5));
		// Multi-selection lets a single button press move several columns at once.
		lFields.setMultiSelectionMode(true);
		lSummaries.setMultiSelectionMode(true);

		label0.setText("Specify a Report Title :");
		tfTitle.setColumns(28);
		bImage.setText("Company Logo Image :");
		bImage.addActionListener(this);
		tfImage.setColumns(28);
		label1.setText("Specify text for the report footer :");
		tfSummary.setColumns(28);

		bAddSel.setText("Add Selected >>");
		bAddSel.addActionListener(this);
		bRemSel.setText("<< Remove Selected");
		bRemSel.addActionListener(this);
		
		RichCanvas rc=new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
              		   "Other details ...</COLOR></FONT>",430,30,1);
		
		mainPanel.add(rc,BorderLayout.NORTH);
		Border border = new TitledBorder("Report Detail");
    panel1.setBorder(border);
		mainPanel.add(panel1,BorderLayout.CENTER);

		border = new TitledBorder("Summaries");
    panel2.setBorder(border);
		mainPanel.add(panel2,BorderLayout.SOUTH);

		gbc.insets=new Insets(0,0,5,5);
		// gridx and gridy are RELATIVE, so each component follows the previous one. Each row spans
		// four columns: title label and title field (2+2), logo button and logo field (1+3), then
		// footer label and footer field (2+2).
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
			-1,-1,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(label0,gbc);
		panel1.add(label0);

		gbc.insets=new Insets(0,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
			-1,-1,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(tfTitle,gbc);
		panel1.add(tfTitle);

		gbc.insets=new Insets(0,0,5,5);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
			-1,1,0,1.0,0,0,1,1);
		gb.addLayoutComponent(bImage,gbc);
		panel1.add(bImage);

		gbc.insets=new Insets(0,5,5,0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
			-1,1,2.0,1.0,0,0,3,1);
		gb.addLayoutComponent(tfImage,gbc);
		panel1.add(tfImage);

		gbc.insets=new Insets(0,0,5,5);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.BOTH,
			-1,2,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(label1,gbc);
		panel1.add(label1);

		gbc.insets = new Insets(0, 5, 5, 0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,
			-1,2,1.0,1.0,0,0,2,1);
		gb.addLayoutComponent(tfSummary,gbc);
		panel1.add(tfSummary);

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

	public void actionPerformed(ActionEvent ev) {
		Object o=ev.getSource();
		if(o==bImage) {
			URLDialog ud=new URLDialog(ESLStaticFuncs.getFrameHandle(this),
				"Please specify an image file",tfImage.getText(),0,"*.*");
			// If the dialog is cancelled, tfImage keeps its previous text.
			if(ud.isOk) {
				tfImage.setText(ud.getUrl());
			}
		}
		if(o==bAddSel) {
			if(lFields.hasSelection()) {
				// The selected names are copied into the summaries before removeSelectedElements
				// runs, because that call drops them from lFields. Reversing the order would lose
				// the selection being moved.
				Vector vFields=lFields.getSelectedItemsAsVector();

				for(int i=0;i<vFields.size();i++) {
					String sField=(String) vFields.elementAt(i);
					lSummaries.addItem(sField);
				}
				lFields.removeSelectedElements();
				// The summaries list cannot be empty at this point, so index 0 exists. For
				// example, moving "price" into an empty summaries list adds it and leaves it
				// selected.
				if(!lSummaries.hasSelection()) lSummaries.setSelectedIndex(0);
			}
		}
		if(o==bRemSel) {
			// The reverse move returns the selected summaries to the end of the available list. It
			// sets no selection there.
			if(lSummaries.hasSelection()) {
				Vector vSummaries=lSummaries.getSelectedItemsAsVector();

				for(int i=0;i<vSummaries.size();i++) {
					String sField=(String) vSummaries.elementAt(i);
					lFields.addItem(sField);
				}
				lSummaries.removeSelectedElements();
			}
		}
	}

	public void itemStateChanged(ItemEvent ev) {
		Object o=ev.getSource();
    // Both branches are empty, so item events from either list have no effect.
    if(o==lFields) {

    }
    if(o==lSummaries) {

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

	String getReportTitle() {
		return tfTitle.getText();
	}

	String getImageLogo() {
		return tfImage.getText();
	}

	boolean hasImageLogo() {
		// The text is trimmed, so a logo field holding only spaces counts as having no logo.
		return !(tfImage.getText().trim().equals(""));
	}

	String getFooterSummary() {
		return tfSummary.getText();
	}

	/**
	 * Returns every entry in the summaries list, whether or not it is selected.
	 */
	Vector getSummaryItems() {
		return lSummaries.getElementVector();
	}

	boolean anyFields() {
		return !(lFields.isEmpty());
	}

	boolean hasAnySummaries() {
		return !(lSummaries.isEmpty());
	}

	void emptySummaries() {
		// Clears the available-fields list as well as the summaries, leaving both lists empty.
		lFields.removeAll();
		lSummaries.removeAll();
	}

	void specifyColumns(Vector vCols) {
		// Any earlier summary choices are discarded. For example, vCols ["id","name"] leaves
		// lFields showing id and name and lSummaries empty. Each element is cast to String, so
		// vCols must hold only Strings.
		emptySummaries();
		for(int i=0;i<vCols.size();i++) {
			lFields.addItem((String) vCols.elementAt(i));
		}
	}

}
