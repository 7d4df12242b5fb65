/*
 * Shows a read-only information page for a wizard tab. A RichCanvas rendering the given markup
 * fills the center, and an optional caller-supplied component sits centered in a strip along the
 * bottom. As a TabValidator it never blocks moving on, because validateAdvance reports no error.
 * invokeHelp opens the parameter field wizard's help text in a ConnectHelp window tied to the
 * given frame. The constructor sets the BorderLayout first because both the canvas and the
 * optional strip are placed by region.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JPanel;

public class InfoCanvas extends JPanel implements TabValidator
{
	/**
	 * Canvas that renders the markup passed to the constructor; it is only read while the panel is
	 * being built.
	 */
	RichCanvas rc			=	null;
	/**
	 * Lays the canvas out at the requested width and height; a null addThisComponent leaves the
	 * bottom region empty.
	 */
	public InfoCanvas(String sInfo, int width, int height, Component addThisComponent)
	{
		// BorderLayout lets the canvas take CENTER while addSomeStuff places its strip in SOUTH,
		// so the two never overlap.
		setLayout(new BorderLayout());
		rc	=	new RichCanvas(sInfo, width, height, 96);
		add(rc, BorderLayout.CENTER);
		if(addThisComponent!=null)
			addSomeStuff(addThisComponent);
	}
	/**
	 * A null return means no error, so the wizard may always advance past this sheet; the wizard
	 * treats a non-null string as an error message, as ParamWizardDlg does with the parameter
	 * sheet.
	 */
	public String validateAdvance(WizardBase wbOwner)
	{
		return null;		//no need really..these info sheet requires no further execution at all!!!
	}
	public void invokeHelp(Frame f)
	{
	    // One string per help topic, each prefixed with two newlines; the array order is the order
	    // handed to ConnectHelp.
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
		// The help window is created for its side effect; no reference to it is kept.
		new ConnectHelp(f,"Report Parameter Field Wizard", "Details on available tabs", sHelp);
	}
	/**
	 * Wraps the extra component in its own FlowLayout panel so it keeps its preferred size and
	 * stays centered, with no horizontal gap and 5 pixels of vertical gap, instead of stretching
	 * across the whole SOUTH region.
	 */
	private void addSomeStuff(Component c2add)
	{
		JPanel		pButtons	=	new JPanel();
		pButtons.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
		pButtons.add(c2add);
		add(pButtons, BorderLayout.SOUTH);
	}
}
