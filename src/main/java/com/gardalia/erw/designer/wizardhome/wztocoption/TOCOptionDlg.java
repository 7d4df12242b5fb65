/*
 * Runs a four-tab wizard (Information, Data, TOC Tree, Verify) for choosing drill-down options and
 * turns the choices into two integer codes. The constructor builds the tabs, seeds the Data and
 * TOC Tree tabs from sType and sOption, registers itself as the listener and shows the dialog. On
 * tab changes it keeps the tree options consistent with the data type and fills in the Verify
 * text. wzFinished maps the final labels to dataExtraction and dataElement and sets ok, which
 * callers then read through isOk and the getters.
 */
package com.gardalia.erw.designer.wizardhome.wztocoption;

import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;

public class TOCOptionDlg extends JPanel implements WizardListener 
{
	WizardBase wb = null;
	WZ_data_sheet2 sheet2 = null;
	WZ_toctree_sheet3 sheet3 = null;
	WZ_verify_sheet4 sheet4 = null;
	InfoCanvas ic = null;
	/**
	 * Set to true only in wzFinished; a cancelled wizard leaves it false and leaves both codes at
	 * their previous values.
	 */
	boolean ok = false;
        /**
         * Set by wzFinished: 2 for Summaries Only, 1 for Details Only, 0 for Summaries and
         * Details; a label that matches none of these keeps the previous value, initially 0.
         */
        int dataExtraction = 0;
        /**
         * Set by wzFinished: 0 for Selected item only, 2 for immediate level, 1 for all children;
         * it is also initially 0.
         */
        int dataElement = 0;
	public TOCOptionDlg(Frame f, String sType, String sOption) 
	{
		wb = new WizardBase(f, "TOC Option Sheet");
		ic = new InfoCanvas("<FONT name=\"Dialog\" size=\"14\">"+
							"<COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\">"+
							"<B>TOC Option Wizard</B><P><P>"+
							"<FONT name=\"Dialog\" size=\"12\">"+
							"This wizard will take you through the process of "+
							"defining the behavior of your Drill Down report. "+
							"In ERW, the Drill Down feature is implemented through "+
							"the Table of Contents in the Preview window", 350, 200, 
							null);
		wb.addTab(ic, "Information");
		sheet2 = new WZ_data_sheet2(sType);
		wb.addTab(sheet2, "Data");
		sheet3 = new WZ_toctree_sheet3(sOption);
		wb.addTab(sheet3, "TOC Tree");
		sheet4 = new WZ_verify_sheet4();
		wb.addTab(sheet4, "Verify");
		wb.addWizardListener(this);
		// Every tab and the listener are in place before the dialog is shown, so the first
		// notification already finds all sheets built.
		wb.showDialog();
	}
	public void		wzTabChangedNotification(WizardBase wb, Component cOld, Component cNew)
	{
//		the ToC tree options depend on the data type chosen on the Data tab
		if(cNew instanceof WZ_toctree_sheet3 || cNew instanceof WZ_verify_sheet4)
                {
                    // Refreshes the Data tab's cached label before it is read; without this, the
                    // comparison below would see the empty or stale value left from an earlier
                    // visit.
                    sheet2.setSelectedType();
                    // Summaries and Details permits only the selected-item option, so the two
                    // broader tree options are disabled and the first one is forced; any other
                    // type enables them again but keeps the current choice.
                    if(sheet2.getSelectedType().equals(sheet2.cbSumNDet.getText()))
                        sheet3.actionOnTabChange(false);
                    else
                        sheet3.actionOnTabChange(true);
                    if(cNew instanceof WZ_verify_sheet4)
                    {
                        // The tree choice is refreshed after actionOnTabChange, so the summary
                        // shows a forced switch to Selected item only.
                        sheet3.setSelectedOption();
                        String sVerify = "You have selected <B>\"";
                        sVerify += sheet2.getSelectedType();
                        sVerify += "\"</B> to be displayed in the data window. "+
                                   "You have selected the ToC tree's sensitivity to be <B>\"";
                        sVerify += sheet3.getSelectedOption();
                        sVerify += "\" </B>. If this is correct, click on Finish, "+
				   "else click on Back and select appropriate options";
                        sheet4.setContent(sVerify);
                    }
                }
	}
	public void		wzCancelled(WizardBase wb, Component lastTab)
	{
//		do nothing
	}
	public void		wzFinished(WizardBase wb, Component lastTab)
	{
            ok = true;
            String sOption = "";
            String sType = "";
            sheet3.setSelectedOption();
            sOption = sheet3.getSelectedOption();
            sheet2.setSelectedType();
            sType = sheet2.getSelectedType();
            // The cached values are refreshed from the buttons first, so a change made after
            // visiting later tabs is seen.
            if(sType.equals(""))
            {
                sheet2.setSelectedType();
                sType = sheet2.getSelectedType();
            }
            if(sOption.equals(""))
            {
                sheet3.setSelectedOption();
                sOption = sheet3.getSelectedOption();
            }
            // Labels are compared with the exact radio button texts. For example, Details Only
            // with Selected item and immediate level gives dataExtraction 1 and dataElement 2.
            if(sType.equals("Summaries Only"))
                dataExtraction = 2;
            else if(sType.equals("Details Only"))
                dataExtraction = 1;
            else if(sType.equals("Summaries and Details"))
            {
                dataExtraction = 0;
                // This overrides the tree choice, so dataElement below always becomes 0 for this
                // type; Summaries and Details with all children gives 0 and 0.
                sOption = "Selected item only";
            }
//  check which datalement is selected
            if(sOption.equals("Selected item only"))
                dataElement = 0;
            else if(sOption.equals("Selected item and immediate level"))
                dataElement = 2;
            else if(sOption.equals("Selected item and all children"))
                dataElement = 1;
	}
	public boolean	isOk()
	{
		return(ok);
	}
	public int      getDataExtraction()
	{
		return(dataExtraction);
	}
	public int      getDataElement()
	{
		return(dataElement);
	}
        /**
         * Returns the Data tab's cached label, which is only as current as the last
         * setSelectedType call made by the tab-change or finish handler; before either has run it
         * is empty.
         */
        public String getSelectedType()
        {
            return(sheet2.getSelectedType());
        }
        public String getSelectedOption()
        {
            return(sheet3.getSelectedOption());
        }
}
