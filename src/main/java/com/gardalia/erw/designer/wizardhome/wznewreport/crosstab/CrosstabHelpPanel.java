/*
 * Provides an empty panel that serves as a crosstab wizard tab and supplies that tab's help.
 * invokeHelp opens a dialog that lists the crosstab wizard's tabs with a paragraph for each, and
 * validateAdvance always returns null. The panel has no layout or children of its own;
 * WZ_xtabsample_sheet2.createContainer gives it a border layout, a title and the structure
 * diagram.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.crosstab;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Frame;

import javax.swing.JPanel;

class CrosstabHelpPanel extends JPanel implements TabValidator
{
	/**
	 * Builds the help text again on each call; the first entry is the title, and each later entry
	 * starts with two newlines to separate the paragraphs.
	 */
	public void invokeHelp( Frame fHandle )
	{
		String [] sHelp = new String[]{ "\nCrosstab Report Definition Wizard",
					"\n\nThis wizard will take you through the process of creating a crosstab report. This wizard has the following tabs:",
					"\n\nInformation Tab - Information about the wizard.",
					"\n\nStructure - Graphical view of a crosstab report. As can be seen, you can think of a crosstab report as a special kind of grouped report where the grouping are not only defined on the Vertical axis (like in regular reports), but groupings are also defined for the Horizontal axis. Groupings on both axis intersect giving you a multidimentional report in a two dimentional view.",
					"\n\nGroup Tab - In this tab, define the Horizontal grouping (called Row groupings) and Vertical groupings (called Column groupings). Define groups like you would in a regular report. Creating a row or column grouping creates a group header and footer zone. To create a grouping based on database columns, click on the PASTE Data Field... button. To create a grouping based on a formula, enter the formula in the text box located at the center and click on Add Entry button.",
					"\n\nSummaries Tab - The key to defining a crosstab is to understand what the intersecting value of the two sets of groupings is going to be. The intersecting value is always a Table.Column with an aggregate function associated with it. Most often, the aggregate value is a sum, however, it is not always necessary. To specify the intersecting value, click on the Innermost Summary Field button and select the appropriate Table.Column. Once you define the value, select an aggregate function like sum, count, etc. that will be applied to the intersecting value. In addition to the intersecting value, you an also define additional summarization criteria in this tab.",
					"\n\nOther Tab - In this tab, enter misc. data to create a complete report. Items such as a Report Title, date, page number, etc. an be entered in this tab."
					};
		// The frame passed in becomes the owner of the help dialog.
		new ConnectHelp( fHandle, "Crosstab Report Definition Wizard", "Details on available tabs", sHelp );
	}
	/**
	 * Returns null without reading the wizard passed in.
	 */
	public String validateAdvance( WizardBase wb ) { return null; }
}
