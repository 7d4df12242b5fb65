/*
 * Provides the wizard tab where the text and date delimiters are entered: an explanatory
 * RichCanvas at the top and a two-row form of labels and short text fields below. The fields start
 * with a single quote for text and # for dates. getTextDelimiter and getDateDelimiter read the
 * fields on each call, so they return whatever the user last typed, trimmed. ParamWizardDlg passes
 * this sheet to WZ_modquery_sheet4 when building the wizard. validateAdvance accepts any entry,
 * and invokeHelp shows the same help topics as the information tab.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Wizard sheet for the delimiters of text and date values.</p>
 * */

public class WZ_delimAndformats_sheet3 extends JPanel implements TabValidator
{
	/**
	 * Header text block, used only while building the layout.
	 */
	RichCanvas			rc				=	null;
	/**
	 * Holds the delimiter for text values, read back through getTextDelimiter.
	 */
	ESLTextField	tfString			=	null;
	/**
	 * Holds the delimiter for date values, read back through getDateDelimiter.
	 */
	ESLTextField	tfDate				=	null;
	public WZ_delimAndformats_sheet3()
	{
		initComponents();
	}
	private void initComponents()
	{
		setLayout(new BorderLayout(0,0));
		// Given a 500 by 150 area in the NORTH region, so the form in CENTER gets the remaining
		// space.
		rc	=	new RichCanvas("<FONT name=\"Dialog\" size=\"16\"><COLOR bgcolor=\"#NULL\" fgcolor=\"#0000FF\"><B>Delimiter Settings</B><P><P><FONT name=\"Dialog\" size=\"13\"><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Here you can specify the delimiters that you want to be applied for values of type text and Date. This is required because databases expect these types of values to be enclosed within delimiting characters like <I>Dates are enclosed within </I>(<B>#</B>) and <I>text is enclosed within </I>(<B>\"</B>)", 500, 150, 96);
		tfString						=	new ESLTextField(2);
		// Default text delimiter; the help text advises keeping the defaults when unsure.
		tfString.setText("'");
		
		
		tfDate							=	new ESLTextField(2);
		tfDate.setText("#");
		
		// One GridBagConstraints object is reused for every cell; GridBagLayout copies the
		// constraints when a component is registered, so later changes to gbc do not move
		// components already placed.
		GridBagLayout			gb					=	new GridBagLayout();
		GridBagConstraints		gbc					=	new GridBagConstraints();
		gbc.gridx					=	0;
		gbc.gridy					=	1;
		gbc.gridwidth				=	1;
		gbc.gridheight				=	1;
		gbc.weightx					=	0;
		gbc.weighty					=	0;
		gbc.insets					=	new Insets(5,7,5,7);
		// Weights stay 0, so the form keeps its preferred size and is centered in the panel;
		// HORIZONTAL fill only stretches each item across its own cell.
		gbc.fill					=	GridBagConstraints.HORIZONTAL;
		JPanel					ptemp				=	new JPanel(gb);
		
		JLabel				ltemp				=	new JLabel("Text Delimiter:");
		// Labels span grid columns 0 and 1, and fields sit in column 2, on rows 1 and 2.
		gbc.gridwidth				=	2;
		// Constraints are registered before add; adding without constraints leaves the registered
		// ones in place, so this order must be kept.
		gb.addLayoutComponent(ltemp, gbc);
		ptemp.add(ltemp);
		
		gbc.gridx					=	2;
		gbc.gridwidth				=	1;
		gb.addLayoutComponent(tfString, gbc);
		ptemp.add(tfString);
		
		ltemp						=	new JLabel("Date Delimiter:");
		// gridx must go back to 0 for the second row because the previous field set it to 2.
		gbc.gridx					=	0;
		gbc.gridy					=	2;
		gbc.gridwidth				=	2;
		gb.addLayoutComponent(ltemp, gbc);
		ptemp.add(ltemp);
		
		gbc.gridx					=	2;
		gbc.gridwidth				=	1;
		gb.addLayoutComponent(tfDate, gbc);
		ptemp.add(tfDate);
		
		add(rc, BorderLayout.NORTH);
		add(ptemp, BorderLayout.CENTER);
	}
	/**
	 * Trimmed, so surrounding spaces are dropped; a blank field gives an empty string.
	 */
	public String getTextDelimiter()
	{
		return tfString.getText().trim();
	}
	public String getDateDelimiter()
	{
		return tfDate.getText().trim();
	}
	/**
	 * Always null, so any delimiter, including an empty one, lets the wizard move on.
	 */
	public String validateAdvance(WizardBase wb)
	{
		return null;
	}
	public void invokeHelp(Frame f)
	{
	    // Same topics in the same order as InfoCanvas, so either tab opens the same help.
	    String sHelp[] = new String[] { "\n\nReport Parameter Field Wizard", 
	            "\n\nA parameter field is used in ERW to provide a mechanism by which the end user who runs your reports can enter certain values. A simple example would be if you were to create a Sales report, and you would like your end-user to be able to enter the start and end-dates for which the report needs to be run. Internally, ERW will take these parameters and creates a valid WHERE clause out of it. It then appens this WHERE clause to the existing WHERE clause.", 
	            "\n\nUsers often have difficulty defining the parameter fields and modifying the section query to use the parameters. This wizard is designed to make this process easier. The wizard has the following tabs:", 
	            "\n\nInformation Tab - Display information about the function of this wizard.", 
	            "\n\nDefine Parameter Tab - Create your parameter fields here. To add a new parameter, click on the Add Parameter button located towards the bottom of the wizard. Clicking on this button creates a new row where data can be entered. Enter the parameter Identifier in the first box. The Identifier must not use special character or have white spaces in it. Enter the parameter Description in the second box. The description may have white spaces in it. In the third box, enter the Data Type of the parameter field. It is important you enter the correct data type, else ERW will not be able to generate the correct query. In the fourth box, enter the Default value for the parameter field. If your end-user does not enter any value himself/herself, then this value will be used to run the report. The last two boxes are used to LINK the parameter field to a specific Table.Column. It is required that you associate the parameter to a specific Table.Column.", 
	            "\n\nYou can delete an existing parameter field by clicking on it and then clicking on Delete Parameter button.\n\nOnce you have entered the necessary values to define the parameter, you can specify how the parameters are to handled by ERW at runtime. You are do one of the following:\n\n1. Have the end user type in the value he/she needs to use to run the report. This works some cases. But of other cases, the end-user may not know what value he/she needs to type in. Or it could be that you want to restrict the user from typing in any arbitrary value. For cases, use one of the two options listed below.\n\n2. You can create a custom list of values from which the user can choose. To create a custom list, select the third option and click on the Custom Values List... button. In the dialog box, enter the values you wish to have the user select from.", 
	            "\n\nValue Delimiters Tab - Data types Text and Date most often require a DELIMITER character around them so that the database can recognize such values and treat it appropriately. In this tab, you can enter the delimiter characters used by your database for these data types. If you are not sure what delimiter characters you need to use, either choose the default, or consult your database administrator for help. If using Application Data Source, then choose the default values.", 
	            "\n\nModify Query Tab - In this tab, the list of defined parameter fields are displayed in a list on the left. Select the section for which you want to use that parameter field and click on Add. If you wish to remove a parameter from list on the right, click on the parameter and click on Remove. Once you are done assigning the parameters, click on Next at the bottom of the wizard.", 
	            "\n\nVerify Tab - Verify - This tab will display the modified query for each of the sections you specified. Note the use of the {?ParamID?}. The {? ... ?} characters are used to delimit the parameter field in the section query. Review the query and if it is correct, click on Finish." 
	        }; 
		// Opens the help window over frame f; no reference to it is kept.
		new ConnectHelp(f,"Report Parameter Field Wizard", "Details on available tabs", sHelp);
	}
}
