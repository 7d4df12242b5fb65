/*
 * Builds a panel for editing email defaults: the SMTP server, the sender address, a recipient list
 * and which report formats to send. Values go in through updateProperties and come back through
 * the package-private getters. The chosen formats are packed into one int mask by ESLStaticFuncs
 * in both directions. The panel holds no state beyond its controls, so the getters read the last
 * updateProperties values as edited by the user.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates default values of report types
 * for emailing purposes
 */

public class EmailDefaults extends JPanel 
{
	JPanel   mainPanel = new JPanel();        
	
	JLabel 	 lblSmtp = new JLabel();
	ESLTextField    tfSmtp = new ESLTextField();

	JLabel 	 lblSender = new JLabel();
	ESLTextField    tfSender = new ESLTextField();

	JLabel   lblRecipients = new JLabel();
	ESLTextArea      taRecipients = new ESLTextArea();
	
	JLabel   lblReportStyles = new JLabel();

	JPanel   panelReportTypes = new JPanel();
	/**
	 * Check boxes for the report formats. Their display order differs from the order passed to the
	 * mask helpers, and that order must stay the same in updateProperties and getReportTypes.
	 */
	JCheckBox cbHTML 		   = new JCheckBox();
	JCheckBox cbPDF 		   = new JCheckBox();
	JCheckBox cbDHTML        = new JCheckBox();
	JCheckBox cbCSV  		   = new JCheckBox();
	JCheckBox cbDAT 	       = new JCheckBox();
	
	/**
	 * Creates a panel with information about
	 * email defaults
	 */

	public EmailDefaults()
	{
		initComponents();

		// mainPanel is centered in a BorderLayout, so it takes all the space this panel is given.
		setLayout(new BorderLayout());
		add(mainPanel,BorderLayout.CENTER);
	}

	/**
	 * Updates information in the panel
	 * based on what has been passed on
	 */
	
	public void updateProperties(String sSMTPServer,String sSenderAddr,String sRecipients,int iReportTypes)
	{
		tfSmtp.setText(sSMTPServer);
		tfSender.setText(sSenderAddr);
		taRecipients.setText(sRecipients);
		// The mask helper gets the boxes in the order HTML, PDF, DAT, DHTML, CSV; getReportTypes
		// uses the same order, so a mask read back matches the one set if nothing is changed.
		ESLStaticFuncs.updateUIMask(iReportTypes,    		//ReportMask
				cbHTML,   			//Report_HTML
				cbPDF ,   			//Report_PDF
				cbDAT ,   			//Report_DAT
				cbDHTML,   			//Report_DHTML
				cbCSV);
	}
	
	/**
	 * Designs the panel
	 */
	private void initComponents()
	{
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();	
		mainPanel.setLayout(gb);
	
		// Zero rows lets the grid add rows as needed across three columns, so the five boxes fill
		// one row of three and one row of two.
		panelReportTypes.setLayout(new GridLayout(0,3,3,2));
	
		lblSmtp.setText("SMTP Server :");
		tfSmtp.setColumns(40);

		lblSender.setText("Sender's Email Address (Return ID) :");
		tfSender.setColumns(40);

		lblRecipients.setText("Address Book Of Recipients :");
		taRecipients.setRows(3);
		taRecipients.setColumns(35);

		lblReportStyles.setText("Default Report Styles :");
		
		cbHTML.setText("HTML");
		cbPDF.setText("PDF");
		cbDHTML.setText("DHTML");
		cbCSV.setText("CSV");
		cbDAT.setText("DAT");

		/******************** All the controls ********************/
		
		gbc.insets = new Insets(0,7,0,0);	
		// Labels sit on rows 0 (relative), 2, 5 and 7 with their controls below them; row 3 holds
		// nothing and gets no height. The gbc is reused, so insets are reset before each call.
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,-1,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblSmtp,gbc);
		mainPanel.add(lblSmtp);

		gbc.insets = new Insets(0,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,-1,1,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(tfSmtp,gbc);
		mainPanel.add(tfSmtp);

		gbc.insets = new Insets(10,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,2,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblSender,gbc);
		mainPanel.add(lblSender);

		gbc.insets = new Insets(0,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,-1,4,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(tfSender,gbc);
		mainPanel.add(tfSender);

		gbc.insets = new Insets(10,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,5,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblRecipients,gbc);
		mainPanel.add(lblRecipients);

		gbc.insets = new Insets(0,7,0,7);	
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,6,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(taRecipients,gbc);
		mainPanel.add(taRecipients);

		gbc.insets = new Insets(10,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,7,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblReportStyles,gbc);
		mainPanel.add(lblReportStyles);

		gbc.insets = new Insets(0,7,0,0);	
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,8,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(panelReportTypes,gbc);
		mainPanel.add(panelReportTypes);

		panelReportTypes.add(cbHTML);
		panelReportTypes.add(cbPDF);
		panelReportTypes.add(cbDHTML);
		panelReportTypes.add(cbCSV);
		panelReportTypes.add(cbDAT);

	}
	
	public void setGBConstraints(GridBagConstraints g,int anchor,int fill,int gx,int gy,double wx,double wy,int iPx, int iPy,int gW,int gH)
	{
		// Sets every field but insets; -1 for gx or gy means GridBagConstraints.RELATIVE.
		g.anchor = anchor;
		g.fill = fill;
		g.gridx = gx;
		g.gridy = gy;
		g.weightx = wx;
		g.weighty = wy;
		g.ipadx = iPx;
		g.ipady = iPy;
		g.gridwidth = gW;
		g.gridheight = gH;
	}

	/**
	 * These return the raw control text, untrimmed.
	 */
	String getSMTPServer(){return tfSmtp.getText();}
	String getSenderAddr(){return tfSender.getText();}
	String getRecipients(){return taRecipients.getText();}
	int getReportTypes()
	{
		return ESLStaticFuncs.getReportMask(cbHTML,cbPDF,cbDAT,cbDHTML,cbCSV);
	}
}
