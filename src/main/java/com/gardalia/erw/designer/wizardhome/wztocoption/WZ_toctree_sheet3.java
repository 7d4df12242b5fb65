/*
 * Builds the wizard's TOC Tree tab: an instruction canvas above a titled column of three radio
 * buttons that set how much of the tree a selection covers. The constructor selects the button
 * whose label equals sOption and sets no other default. TOCOptionDlg calls actionOnTabChange each
 * time this tab or the Verify tab is entered, which disables the two broader choices when
 * Summaries and Details is chosen. It reads the choice by calling setSelectedOption and then
 * getSelectedOption, which returns the cached label.
 */
package com.gardalia.erw.designer.wizardhome.wztocoption;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class  WZ_toctree_sheet3 extends JPanel implements TabValidator
{
	/**
	 * TOCOptionDlg matches these labels as exact strings to produce dataElement 0, 2 and 1 in
	 * turn, so they must stay in step with its comparisons.
	 */
	JRadioButton	cbCurrent = new JRadioButton("Selected item only");
	JRadioButton	cbCPlusOne = new JRadioButton("Selected item and immediate level");
	JRadioButton	cbCPlusAll = new JRadioButton("Selected item and all children");
	/**
	 * Cached label of the selected button; it stays empty until setSelectedOption runs.
	 */
	String		sSelOpt = "";
        int             dataElement = 0;
        private ButtonGroup 	cbg;        
        /**
         * sOption must not be null, because getBox calls equals on it.
         */
        public WZ_toctree_sheet3(String sOption)
	{
		layoutComponents(sOption);
	}
	private void	layoutComponents(String sOption)
	{
		setLayout(new BorderLayout());
//	the RichCanvas to describe what the user has to do
		RichCanvas rc = new RichCanvas("<FONT name=\"Dialog\" size=\"12\">"+
									   "<COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\">"+
									   "Specify how you would like the ToC tree to behave. "+
									   "You can control the data that is being displayed in the "+
									   "data window by defining how the user's selection affects the tree ",
									   350, 75, 96);
		add(rc, BorderLayout.NORTH);
                JPanel pCenter = new JPanel();
                GridBagLayout gb = new GridBagLayout();
                pCenter.setLayout(gb);
		cbg = new ButtonGroup();
		cbg.add(cbCurrent);
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.anchor = GridBagConstraints.WEST;
                gb.setConstraints(cbCurrent, gbc);
		pCenter.add(cbCurrent); 
		cbg.add(cbCPlusOne);
                // RELATIVE stacks each later button in the row below the previous one in column 0,
                // giving the order current item, plus one level, plus all.
                gbc.gridy = GridBagConstraints.RELATIVE;
                gb.setConstraints(cbCPlusOne, gbc);
		pCenter.add(cbCPlusOne);
		cbg.add(cbCPlusAll);
                gb.setConstraints(cbCPlusAll, gbc);
		pCenter.add(cbCPlusAll);
		// Unlike the Data tab, no button is selected beforehand, so an sOption that matches none
		// of the labels leaves the group with nothing selected until the user clicks a button or
		// actionOnTabChange forces the first option.
		this.getBox(sOption, cbg);
		Border border = new TitledBorder("Options");
		pCenter.setBorder(border);
                this.add(pCenter, BorderLayout.CENTER);
	}
	private void		getBox(String sOption, ButtonGroup cbg)
	{
            // Exact, case-sensitive comparison against each label; when one button is selected,
            // the ButtonGroup deselects any other.
            if(sOption.equals(cbCurrent.getText()))
                cbCurrent.setSelected(true);
            else if(sOption.equals(cbCPlusOne.getText()))
                cbCPlusOne.setSelected(true);
            else if(sOption.equals(cbCPlusAll.getText()))
                cbCPlusAll.setSelected(true);
	}
        public void actionOnTabChange(boolean b)
       {
           // b is false when Summaries and Details is chosen on the Data tab; the two broader
           // options are then greyed out and cannot be clicked.
           cbCPlusOne.setEnabled(b);
           cbCPlusAll.setEnabled(b);
           // Forcing the first option keeps a disabled button from staying selected. Enabling
           // again does not restore an earlier pick: choose all children, switch to Summaries and
           // Details, return to Details Only, and this tab still shows Selected item only.
           if(!b)
               cbCurrent.setSelected(true);
        }
        public String getSelectedOption()
        {
            return(sSelOpt);
        }
        public void setSelectedOption()
        {
            // Reads the group's selected button at the moment of the call, so it must run after
            // any actionOnTabChange whose result should be recorded.
            sSelOpt = SwingStaticFuncs.getSelectedRadioButton(cbg).getText();
        }
	public String	validateAdvance(WizardBase wb)
	{
		// Returns null on every call, whatever is selected.
		return(null);
	}
	public void		invokeHelp(Frame fParent)
	{
		// Same help paragraphs as the other tabs; keep all copies in step.
		String		sHelp[] =
                                {
				"\n\nDrill Down Report Wizard",
				"\n\nThis wizard will help you define the drill down behavior "+
				"of your report. ERW uses the Table of Contents (ToC) in ERW "+
				"Viewer to provide the drill down capability. You should be "+
				"familiar with how the Table of Contents work before attempting "+
				"to specify the drill down behavior. This wizard lets you "+
				"control two aspects of the ToC : How the ToC tree behaves and "+
				"what data gets displayed in the data window on the right side.",
				"\n\nInformation Tab - Display information about the function "+
				"of this wizard.",
				"\n\nData Tab - Use this tab to specify what the parts of your "+
				"data that you want displayed in the data window. You can "+
				"choose to view only Details, or only Summaries or Details and "+
				"Summaries. Summaries are defined as all zones other than the "+
				"Details zone i.e. the Report Header, Page Header, Group "+
				"Header, Group Footer, Page Footer and Report Footer zones. "+
				"If only summaries are displayed, ERW will maintain the page "+
				"breaks that you have specified in your report template. If "+
				"only details are displayed, ERW will recalculate your report "+
				"and display the all details of the report sequentially. For "+
				"details only, ERW will force page breaks only when it reaches "+
				"the bottom page margin. By default, both details and summaries "+
				"are shown.",
				"\n\nToC Tree Tab - Use this tab to specify how you would like "+
				"the ToC tree to behave. You can control the data that is being "+
				"displayed in the data window by defining how the user's "+
				"selection affects the tree. At times, you may need to view "+
				"only data for the selected ToC item. At other times, you may "+
				"want to view the data for the selected ToC item as well as "+
				"all its immediate sub-items. Or you may want to display data "+
				"for the selected item and all its sub-items. You can control "+
				"that behavior using this tab. By default, data for the selected "+
				"item and all its sub-items is shown.",
				"\n\nVerify Tab - Based on your selections in the previous tabs, "+
				"summarizes your selected behavior for drill down in the format : "+
				"You have selected <Data Options Selected> to be displayed in the "+
				"data window. You have selected the ToC tree's sensitivity to be "+
				"<ToC Tree Sensitivity>. If the summary of your selection is "+
				"correct, click on Finish, else click on Back and select "+
				"appropriate options."                                     };
		new ConnectHelp(fParent, "Drill Down Options Wizard", "Details on available options", sHelp);
	}
}
