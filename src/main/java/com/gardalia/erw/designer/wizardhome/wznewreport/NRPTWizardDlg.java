/*
 * Shows the New Report wizard, lets the user pick a report style, and when the wizard finishes,
 * checks the designer's data source before opening the wizard for that style. The constructor
 * builds a two-tab SampleWizardBase, with an information page and the WZ_nrptsel_sheet2 style
 * picker. It registers itself as the wizard's listener and then shows the wizard. wzFinished
 * matches the picker's 1-based type against the constants below. It records in bAlreadyHandled
 * whether the finish ended in a reported error, a redirect message or a follow-up wizard that was
 * not cancelled; isCancelled and alreadyHandled expose that outcome.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.crosstab.XTabWizardDlg;
import com.gardalia.erw.designer.wizardhome.wznewreport.importquery.IQWizardDlg;
import com.gardalia.erw.designer.wizardhome.wznewreport.label.LabelWizardDlg;
import com.gardalia.erw.designer.wizardhome.wznewreport.multiple.MRWizardDlg;
import com.gardalia.erw.designer.wizardhome.wznewreport.single.SRWizardDlg;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

public class NRPTWizardDlg implements WizardListener
{
	/**
	 * Wizard frame shared by the constructor, the listener callbacks and isCancelled.
	 */
	private SampleWizardBase wb = null ;
	/**
	 * Style picker tab; wzFinished reads its selection to choose the follow-up wizard.
	 */
	WZ_nrptsel_sheet2 wz2 = null ;
	/**
	 * Starts false and is set only by wzFinished: true after an error or redirect message, and
	 * true or false after a style wizard depending on whether it was cancelled.
	 */
	boolean bAlreadyHandled = false;
	ERWDesigner erwD = null;
	public NRPTWizardDlg( Frame owner, ERWDesigner erwD )
	{
		this.erwD = erwD;
		String sPackage = "com.gardalia.erw.designer.imgfiles";
		wb = new SampleWizardBase ( owner, "New Report" );
		wb.setFont( Globals.getDefaultFont() );
		// Help starts disabled because the first tab is the information page;
		// wzTabChangedNotification toggles it from then on.
		wb.setHelpEnabled( false );

		String sDesc = "<FONT size=\"16\" face=\"Dialog\"><B>"+
				"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">New Report<P>"+
				"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">"+
				"<P>"+
				"<FONT size=\"12\" face=\"Dialog\">"+
				"</B></COLOR>This wizard will take you through the process of creating a new report. You will be prompted to select a report style from amongst several commonly used report styles. Depending on the structure and contents of your report, you are required to select one of these styles by simply clicking on it. After doing so, another wizard will be invoked depending on which report style you have chosen. If you experience any problems, click on the HELP button for a more detailed description on each of the report styles.<P>"+
				"<P>"+
				"If you are a new user and unsure about the selection that is to be made, simply choose a blank template to work with; alternatively, you could browse through the Users Guide and read the section on creating New Reports."+
				"</COLOR></FONT>" ;
		// Information page sized 513 by 406, the same height as the wizard's preferred size.
		InfoCanvas infoCanvas = new InfoCanvas( sDesc, 513, 406, null);
		wb.addTab( infoCanvas, "Information", ImageBank.getImage( sPackage, "help.gif") );
		wz2 = new WZ_nrptsel_sheet2();
		wb.addTab( wz2, "Style", ImageBank.getImage( sPackage, "status.gif") );
		// Registered before showDialog so that finish, cancel and tab-change events from the
		// wizard reach this object.
		wb.addWizardListener( this );
		wb.showDialog(); 
	}

	//////////////////////////////////////////////////////// Constants
	private final static int BLANK=1;
	/**
	 * With BLANK, these values match WZ_nrptsel_sheet2.getSelectedType, which adds 1 to the picker
	 * index: Blank Report at index 0 is BLANK, and Label Wizard at index 5 is LABELWIZ.
	 */
	private final static int SINGLETABLE=2;
	private final static int MULTIPLETABLE=3;
	private final static int IMPORTQUERY=4;
	private final static int CROSSTAB=5;
	private final static int LABELWIZ=6;
	// ////////////////////////////////////////////////////////
	public void wzCancelled( WizardBase wb, Component c )
	{

	}
	public void wzTabChangedNotification( WizardBase wb, Component c1, Component c2 )
	{
		// Help is enabled on every tab except the information page, so the Style tab's help list
		// can be opened.
		wb.setHelpEnabled( !(c2 instanceof InfoCanvas) );
	}
	public void wzFinished( WizardBase wb, Component c )
	{							
		// The template is reset on every finish, a blank report included, before any check can
		// return early.
		erwD.setTemplateFileToNull();
		// Blank Report needs no data source, so it returns here and leaves bAlreadyHandled as it
		// was.
		if( wz2.getSelectedType() == BLANK ) return;

		// Ensure valid datasource
		try
		{
			// Any exception thrown during these checks is printed and reported, and the style
			// dispatch below does not run.
			IDataSource dataSource = erwD.getDataSource();
			if ( dataSource != null )
			{
				// Passes when no connection is required, or when one is required and is open; the
				// empty statement stands for the passing case.
				if ( (dataSource.requiresConnection() && dataSource.isConnected() ) ||
					 (dataSource.requiresConnection() == false)
				   ) /* No Problem */
				; else 
				{
					new ESLMsgBox( ESLStaticFuncs.getFrameHandle( wb ), "Error", "You cannot proceed unless you have a valid datasource connection. Please refer to the users or developers guide to find out how this can be done. Ensure that you are always connected to a datasource while creating complex reports.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
					bAlreadyHandled = true;
					return;
				}
			}
			else
			{
				new ESLMsgBox( ESLStaticFuncs.getFrameHandle( wb ), "Error", "You cannot proceed unless you have a valid datasource connection. Please refer to the users or developers guide to find out how this can be done. Ensure that you are always connected to a datasource while creating complex reports.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
				bAlreadyHandled = true;
				return;
			}
			// Even a connected source is refused when its working set of table names is empty.
			Vector v = dataSource.getTableNames();
			if (v.isEmpty())
			{
				new ESLMsgBox( ESLStaticFuncs.getFrameHandle( wb ), "Error", "It seems like you have a valid datasource connection. However, your working set of tables is empty. Please select some tables to work with before proceeding.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
				bAlreadyHandled = true;
				return;
			}

		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			new ESLMsgBox( ESLStaticFuncs.getFrameHandle( wb ), "Error", "You cannot proceed unless you have a valid datasource connection. Please refer to the users or developers guide to find out how this can be done. Ensure that you are always connected to a datasource while creating complex reports.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
			bAlreadyHandled = true;
			return;
		}
		///////////////////////////////////////////////


		if( wz2.getSelectedType() == SINGLETABLE )
		{
			SRWizardDlg srwd = new SRWizardDlg( ESLStaticFuncs.getFrameHandle( wb ), erwD );
			// Counts as handled only if the single-table wizard was not cancelled; a cancel sets
			// the flag back to false.
			bAlreadyHandled = srwd.isCancelled() ? false : true;
		}
		else if( wz2.getSelectedType() == MULTIPLETABLE )
		{
			MRWizardDlg mrwd = new MRWizardDlg( ESLStaticFuncs.getFrameHandle( wb ), erwD );
			// Same cancel rule as the single-table case.
			bAlreadyHandled = mrwd.isCancelled() ? false : true;
		}
		else if( wz2.getSelectedType() == IMPORTQUERY )
		{
			new IQWizardDlg( ESLStaticFuncs.getFrameHandle( wb ), erwD );
			// Import Query and Label Wizard give no cancel result here, so they always count as
			// handled.
			bAlreadyHandled = true ;
		}
		else if( wz2.getSelectedType() == CROSSTAB )
		{
			XTabWizardDlg xtwd = new XTabWizardDlg( ESLStaticFuncs.getFrameHandle( wb ), erwD );
			// Same cancel rule as the single-table case.
			bAlreadyHandled = xtwd.isCancelled() ? false : true;
		}
		else if( wz2.getSelectedType() == LABELWIZ )
		{
			new LabelWizardDlg( ESLStaticFuncs.getFrameHandle( wb ), erwD );
			bAlreadyHandled = true ;
		}
		else
		{
			// Any type outside BLANK to LABELWIZ lands here and is also marked handled.
			new ESLMsgBox( ESLStaticFuncs.getFrameHandle( wb ), "Redirected", "This option is either not yet implemented or can be accessed from another location. Try the DATA menu for this option.", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK );
			bAlreadyHandled = true ;
		}
	}
	/**
	 * Reports on the New Report wizard itself, not on any style wizard opened from it.
	 */
	public boolean isCancelled() { return wb.isCancelled() ; }
	public boolean alreadyHandled() { return bAlreadyHandled ; }
}
