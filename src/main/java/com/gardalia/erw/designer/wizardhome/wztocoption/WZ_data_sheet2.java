/*
 * Builds the wizard's Data tab: an instruction canvas above a titled group of three mutually
 * exclusive radio buttons for Summaries Only, Details Only and Summaries and Details. The
 * constructor lays out the buttons, selects Summaries and Details by default, then selects the
 * button whose label equals the incoming sType. The choice is not read live. setSelectedType
 * copies the selected label into sSelType and getSelectedType returns that copy, so callers must
 * call setSelectedType first, as TOCOptionDlg does on tab changes and on finish.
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

public class WZ_data_sheet2 extends JPanel implements TabValidator
{
	/**
	 * These labels are the values passed to TOCOptionDlg, which compares them as exact strings;
	 * renaming one breaks the code it maps to.
	 */
	JRadioButton	cbSummaries = new JRadioButton("Summaries Only");
	JRadioButton	cbDetails = new JRadioButton("Details Only");
	/**
	 * Package-visible because TOCOptionDlg compares against its text to decide whether to restrict
	 * the tree options.
	 */
	JRadioButton	cbSumNDet = new JRadioButton("Summaries and Details");
        private ButtonGroup       cbg;
        /**
         * Cached label of the selected button; it stays empty until the first setSelectedType
         * call.
         */
        String                  sSelType = "";
        int                     dataExtraction = 0;
	/**
	 * sType must not be null, because getBox calls equals on it; a text that matches no label
	 * keeps the default selection.
	 */
	public WZ_data_sheet2(String sType)
	{
		layoutComponents(sType);
	}
	private void	layoutComponents(String sType)
	{
		setLayout(new BorderLayout());
//	the RichCanvas to describe what the user has to do
		RichCanvas rc = new RichCanvas("<FONT name=\"Dialog\" size=\"12\">"+
									   "<COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\">"+
									   "Specify the parts of your data that you want displayed "+
									   "in the data window", 350, 75, 96);
		add(rc, BorderLayout.NORTH);
                JPanel pTop = new JPanel();
                GridBagLayout gb = new GridBagLayout();
                pTop.setLayout(gb);
		cbg = new ButtonGroup();
		cbg.add(cbSummaries);
                GridBagConstraints gbc = new GridBagConstraints();
                // All three buttons share column 0 and are anchored WEST, so their left edges line
                // up.
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.anchor = GridBagConstraints.WEST;
                gb.setConstraints(cbSummaries, gbc);
		pTop.add(cbSummaries); 
		cbg.add(cbDetails);
                // RELATIVE places each later button in the row below the one added before it,
                // giving a single column in the order Summaries, Details, both; the same
                // constraints object is reused for the third button.
                gbc.gridy = GridBagConstraints.RELATIVE;
                gb.setConstraints(cbDetails, gbc);
		pTop.add(cbDetails);
		cbg.add(cbSumNDet);
                gb.setConstraints(cbSumNDet, gbc);
		pTop.add(cbSumNDet);
		// The default is set before getBox so that an sType matching no label still leaves one
		// button selected; a matching sType then replaces it, because selecting a button in a
		// ButtonGroup deselects the others.
		cbSumNDet.setSelected(true);
		this.getBox(sType, cbg);
		Border border = new TitledBorder("Type");
		pTop.setBorder(border);
                this.add(pTop, BorderLayout.CENTER);
	}
	private void		getBox(String sType, ButtonGroup cbg)
	{
            // Matching is exact and case-sensitive: "Details Only" selects cbDetails, while
            // "details only" matches nothing and leaves the default.
            if(sType.equals(cbSummaries.getText()))
                cbSummaries.setSelected(true);
            else if(sType.equals(cbDetails.getText()))
                cbDetails.setSelected(true);
            else if(sType.equals(cbSumNDet.getText()))
                cbSumNDet.setSelected(true);
	}
        public String getSelectedType()
        {
            return(sSelType);
        }
        /**
         * A button is always selected at this point because of the default set in layoutComponents, and
         * clicking cannot clear a ButtonGroup selection.
         */
        public void setSelectedType()
        {
            // Overwrites the cache with the label of the button selected at this moment; for
            // example, it stores Summaries Only after the user picks the first button.
            sSelType = SwingStaticFuncs.getSelectedRadioButton(cbg).getText();
        }
	public String	validateAdvance(WizardBase wb)
	{
		// Returns null on every call, whatever is selected.
		return(null);
	}
	public void		invokeHelp(Frame fParent)
	{
		// Same help paragraphs as the other tabs of this wizard; a wording change belongs in every
		// copy.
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
