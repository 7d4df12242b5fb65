/*
 * Builds the Style tab of the New Report wizard: a heading above an ImageView of six report
 * styles, plus a help dialog that describes them. The order in which the styles are added fixes
 * their indexes. getSelectedType turns an index into the 1-based code that NRPTWizardDlg compares
 * with its constants, so adding, removing or reordering entries here changes which follow-up
 * wizard runs.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ImageView;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

class WZ_nrptsel_sheet2 extends JPanel implements TabValidator
{
	/**
	 * Holds the six selectable styles; its selected index is the only state this tab keeps.
	 */
	ImageView iview = new ImageView();
	WZ_nrptsel_sheet2()
	{
		setLayout( new java.awt.BorderLayout() );
		add( iview, BorderLayout.CENTER );
		add( new RichCanvas( "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select a report style<P>"+
							"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
							"<P>"+
							"<FONT size=\"12\" face=\"Dialog\">"+
							"</B></COLOR>Listed below are a set of commonly used "+
							"report styles. Please identify the type of report that you would like to create and "+
							"then proceed by clicking on the NEXT button ... "+
							"</COLOR></FONT>", 430, 120, 1 ), 
							BorderLayout.NORTH );
		// Index 0, which getSelectedType turns into 1, the blank case.
		iview.add( "Blank Report", "newrpt1.gif" );
		iview.add( "Single Table", "newrpt2.gif" );
		iview.add( "Multiple Table", "newrpt3.gif" );
		iview.add( "Import Query", "newrpt4.gif" );
		iview.add( "CrossTab", "crosstabreport.gif" );
		iview.add( "Label Wizard", "labelsheet.gif" );
		// Blank Report is preselected, so finishing without choosing a style creates a blank
		// report.
		iview.setSelectedIndex( 0 );
	}
	public int getSelectedType()
	{
		// Example: CrossTab, added fifth at index 4, returns 5.
		return iview.getSelectedIndex() + 1;
	}
	public void invokeHelp( Frame fHandle )
	{
		// The first entry starts with one newline and each later entry with two, which leaves a
		// blank line between descriptions.
		String [] sHelp = new String[]{ "\nBlank Report - Clear any existing report and reset the designer for you to manually create a new report.",
					"\n\nSingle Table - Takes you through the process of creating a simple report which uses only one table. For new users, this should be the first report you should create to test ERW and understand its functionality. You can also summarize fields in the report as well as set various formatting options.",
					"\n\nMultiple Table - Create a report which uses multiple table. You can create reports with groupings. You should understand how joins work. You can also summarize fields in the report as well as set various formatting options.",
					"\n\nImport Query - Takes you through the process of importing a SQL query that was created externally. You must be connected to your database before you can import a query.",
					"\n\nCrosstab - Takes you through the process of creating a crosstab report.",
					"\n\nJDBC Conn - Takes you through the process of connecting to your database.",
					"\n\nAppData Code - Very useful for users who want to use ERW to report on Java objects in their applications. This wizard will take you through the process of defining your objects and their properties. The result is Java source code that you can insert into your Java application. This wizard generates over 95% of the code you will need. You will need to complete the rest of the functionality manually.",
					"\n\nJDBCData Code - Very useful for users who want to embed ERW inside their application to report on data in your database. The result is Java source code that you can insert into your Java application. This wizard generates over 95% of the code you will need. You will need to complete the rest of the functionality manually." };
		// The frame passed in becomes the owner of the help dialog.
		new ConnectHelp( fHandle, "Types of reports", "Details on available options", sHelp );
	}
	/**
	 * Always returns null, without reading the wizard passed in.
	 */
	public String validateAdvance( WizardBase wb ) { return null; }
}
