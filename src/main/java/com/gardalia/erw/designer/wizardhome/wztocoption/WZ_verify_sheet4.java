/*
 * Builds the wizard's Verify tab, a panel that stays empty until setContent is called and then
 * shows a formatted summary. TOCOptionDlg calls setContent each time this tab is entered, passing
 * markup that names the chosen data type and tree option. setContent adds a heading and font
 * settings in front, builds a new RichCanvas from the whole string and swaps it in. The tab
 * returns null from validateAdvance on every call and shows the drill-down wizard's shared help.
 */
package com.gardalia.erw.designer.wizardhome.wztocoption;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

public class WZ_verify_sheet4 extends JPanel implements TabValidator
{
	/**
	 * Latest canvas made by setContent; it is null until the first call and is replaced, not
	 * updated, on each later call.
	 */
	RichCanvas	vContent;
	public WZ_verify_sheet4()
	{
		// Only the layout is set here; content comes later because the summary depends on choices
		// made on earlier tabs.
		setLayout(new BorderLayout());
	}
	public void setContent(String sContent)
	{
		// Markup for a 14-point Verification heading followed by 12-point text; sContent is
		// appended unchanged, so its own tags, such as <B>, take effect.
		String sDrillDown = "<FONT name=\"Dialog\" size=\"14\">"+
							"<COLOR fgcolor=\"#000000\" bgcolor=\"#NULL\">"+
							"<B>Verification</B><P><P>"+
							"<FONT name=\"Dialog\" size=\"12\">"+
							"<FONT name=\"Dialog\" size=\"12\">";
		sDrillDown += sContent;
		// Each call builds a new 350 by 150 canvas from the combined string.
		vContent = new RichCanvas(sDrillDown , 350, 150, 96);
		// removeAll drops the canvas from the previous visit, so returning to this tab shows one
		// summary rather than several.
		removeAll();
		add(vContent, BorderLayout.CENTER);
		// validate lays out the newly added canvas so the replacement child is sized and placed
		// within this panel.
		validate();
	}
	public String	validateAdvance(WizardBase wb)
	{
//		no information collected on this page, so no validation required
		return(null);
	}
	public void		invokeHelp(Frame fParent)
	{
		// Same help paragraphs as the other tabs; the trailing comma after the last string is
		// legal in a Java array initializer and adds no element.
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
				"appropriate options.",
                                };
		// ConnectHelp receives the parent frame, the titles and the paragraphs; no reference to it
		// is kept.
		new ConnectHelp(fParent, "Drill Down Options Wizard", "Details on available options", sHelp);
	}
}
