/*
 * Shows a wizard tab panel: a RichCanvas with the given text fills the center and, when a button
 * is passed in, that button sits centered below it. As a TabValidator it does no checks, since
 * validateAdvance always returns null, and its help action opens a ConnectHelp window with a fixed
 * set of paragraphs that describe every tab of the wizard.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

class InfoCanvas extends JPanel implements TabValidator{
/**
 * The canvas built in the constructor; it is set once there and stays in the center of the
 * BorderLayout.
 */
RichCanvas rc = null;

	//===============================================================================================
	// InfoCanvas() constructor
	//===============================================================================================
	InfoCanvas(String infoText, int maxW, int maxH,JButton someButton) {
		setLayout(new BorderLayout());
		// The caller's size limits are passed straight through to the canvas, along with a fixed
		// 96.
		rc = new RichCanvas(infoText, maxW,maxH,96);
		add(rc,BorderLayout.CENTER);

		// The button is optional; with null the panel holds only the canvas.
		if ( someButton != null )
			addSomeStuff(someButton);
	}

	/**
	 * Always returns null, with no checks made on this tab.
	 */
	public String validateAdvance(WizardBase wb){
		return null;
	}

	// invokeHelp
	public void invokeHelp(Frame fHandle){
		// These paragraphs are word for word the same as the help text in
		// WZ_adscolumns_sheet3.invokeHelp, so an edit to one needs the same edit in the other.
		String sHelp[] = {
				"\nApplication Reporting Code Generator Wizard",
				"\n\nInformation Tab - Information about the wizard.",
				"\n\nThe table descriptor sheet lets you map your JAVA objects intto TABLEs which can be used in ERW for generating reports. Hence, this sheet lets you specify a TABLE name and a corresponding CLASS name which would represent that table of data.",
				"\n\nIn order to register a table, you should first have your existing java application ready and compiled into byte code CLASS files. Now you could select your CLASS files from which data is to be extracted and ERW would detect the fully qualified class name from that class. It would also autogenerate a TABLE name corresponding to the selected class name. If required, this table name can be modified to a more appropriate value.",
				"\n\nAfter selecting his CLASS and specifying a TABLE name, simply click on the 'Verify CLASS and add table' button. This would attempt to instantiate a 0-args constructor in your CLASS file and register your CLASS object as a TABLE. Hence, it is essential to have a 0-arg constructor in your class files which would represent TABLEs. If this succeeds, your table is registered and a list of public methods and fields are shown in a checkbox list. You could simply select the methods / fields that you would like to extract for COLUMN data via reflection. ERW supports methods with 0 or 1 parameter(s) only. All other methods would be grayed out and non-selectable.",
				"\n\nWhen you are done with selecting accessor methods and fields to represent your COLUMN accessors, you are now ready to register your next table. Simply click on the '...' (ellipsis) button and choose the next class file (ie. your next table object) to register. When you are done with selecting the TABLEs and the COLUMN accessors, then click on the Next button to describe each column in more detail.",
				"\n\nAll registered objects are displayed at the top of the tab as TABLE names. Choosing a table will display all registered columns of that table. You can rename a column or add new ones. If a registered column is a class method and it accepts a string constant parameter, you will need to specify the string constant in this tab. You can also add comments for each of the registered columns.",
				"\n\nMisc Tab - You will be prompted to choose from several available options : 1. Do you want to load template file at deployement time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code to be generated will be properly modified based on what you select here.",
				"\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code.",
		};
		// The ConnectHelp object is built only for its effect and is not kept.
		new ConnectHelp(fHandle,"Application Reporting Code Generator Wizard","Details on available tabs" ,sHelp);
	}

	//===============================================================================================
	// addSomeStuff() adds the button to the bottom of the canvas.
	//===============================================================================================
	public void addSomeStuff(JButton someButton) {
		JPanel pButtons = new JPanel();
		// A horizontal gap of 0 and a vertical gap of 5 put 5 pixels above and below the single
		// centered button.
		pButtons.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		pButtons.add(someButton);
		// BorderLayout lays out only the latest component added at SOUTH, so a second call puts
		// its new button panel in place of the first in the layout.
		add(pButtons,BorderLayout.SOUTH);
	}
}
