/*
 * Shows a read-only final page of a wizard: a text area filled by setContent, a validateAdvance
 * that never blocks, and a help dialog. The constructor builds the area once and the caller pushes
 * the text to display through setContent. The wizard queries validateAdvance before moving on, and
 * calls invokeHelp when the user asks for help. The area is the panel's only child and is reached
 * through the shared taVerify field.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

/**
 * wizard verify tab
 */
public class WZ_verify_sheet5 extends JPanel implements TabValidator {

    /* Instance */
    ESLTextArea taVerify = null;

/**
 * Tab Constructor
 */
public WZ_verify_sheet5() {
    super();
    // BorderLayout lets the single text area fill the whole tab once it is added at the center.
    setLayout(new BorderLayout());

    taVerify = new ESLTextArea();
    // Read-only, so the text shown only comes from setContent and never from typing on this tab.
    taVerify.setEditable(false);

    // "Center" is the string value of BorderLayout.CENTER, so the area takes all the space the tab
    // receives.
    add(taVerify, "Center");
}
/**
 * Sets the data for the verify section
 */
public void setContent(String content) {
    // setText replaces the whole previous text, so calling this again, for example after going
    // back and changing parameters, discards the earlier display instead of appending to it.
    taVerify.setText(content);
}

/**
 * No validation on this tab; always allows advancing
 */
public String validateAdvance(final WizardBase wizard) {
    // The wizard argument is not read and null is returned on every call, so nothing on this tab
    // can stop the wizard.
    return null;
}

/**
 * Help - displays nested dialog with varies sections for this tab
 */
public void invokeHelp (Frame parent) {
  // Two line breaks before every paragraph leave a blank line between paragraphs once the help
  // dialog shows the text.
  String NL = "\n\n";
  // Where pieces are joined with + instead of separated by commas they form one array element, but
  // each piece still starts with NL, so they still show as separate paragraphs inside that
  // element.
  String sHelp[] = {
NL + "Report Parameter Field Wizard",

NL + "A parameter field is used in ERW to provide a mechanism " +
        "by which the end user who runs your reports can enter certain " +
        "values. A simple example would be if you were to create a Sales " +
        "report, and you would like your end-user to be able to enter " +
        "the start and end-dates for which the report needs to be run. " +
        "Internally, ERW will take these parameters and creates a valid " +
        "WHERE clause out of it. It then appens this WHERE clause to the existing " +
        "WHERE clause.",

NL + "Users often have difficulty defining the parameter fields and " +
        "modifying the section query to use the parameters. This wizard " +
        "is designed to make this process easier. The wizard has the " +
        "following tabs:",

NL + "Information Tab - Display information about the function " +
        "of this wizard.",

NL + "Define Parameter Tab - Create your parameter fields here. " +
        "To add a new parameter, click on the Add Parameter button " +
        "located towards the bottom of the wizard. Clicking on this " +
        "button creates a new row where data can be entered. " +
        "Enter the parameter Identifier in the first box. The Identifier " +
        "must not use special character or have white spaces in it. " +
        "Enter the parameter Description in the second box. The description " +
        "may have white spaces in it. " +
        "In the third box, enter the Data Type of the parameter field. It " +
        "is important you enter the correct data type, else ERW will " +
        "not be able to generate the correct query. " +
        "In the fourth box, enter the Default value for the parameter field. " +
        "If your end-user does not enter any value himself/herself, then " +
        "this value will be used to run the report. The last two boxes are used " +
        "to LINK the parameter field to a specific Table.Column. It is " +
        "required that you associate the parameter to a specific Table.Column.",

NL + "You can delete an existing parameter field by clicking on it " +
        "and then clicking on Delete Parameter button." +

NL + "Once you have entered the necessary values to define the parameter, " +
        "you can specify how the parameters are to handled by ERW " +
        "at runtime. You are do one of the following:" +

NL + "1. Have the end user type in the value he/she needs to use to run " +
        "the report. This works some cases. But of other cases, the " +
        "end-user may not know what value he/she needs to type in. Or " +
        "it could be that you want to restrict the user from typing in any " +
        "arbitrary value. For cases, use one of the two options listed below." +

NL + "2. You can create a custom list of values from which the user can choose. To create " +
        "a custom list, select the third option and click on the Custom Values List... button. " +
        "In the dialog box, enter the values you wish to have the user select from.",

NL + "Value Delimiters Tab - Data types Text and Date most often " +
        "require a DELIMITER character around them so that the database " +
        "can recognize such values and treat it appropriately. " +
        "In this tab, you can enter the delimiter characters used by your database " +
        "for these data types. If you are not sure what delimiter characters " +
        "you need to use, either choose the default, or consult your database " +
        "administrator for help. If using Application Data Source, then choose the default values.",

NL + "Modify Query Tab - In this tab, the list of defined parameter " +
        "fields are displayed in a list on the left. Select the section for which " +
        "you want to use that parameter field and click on Add. If you wish " +
        "to remove a parameter from list on the right, click on the " +
        "parameter and click on Remove. Once you are done assigning the " +
        "parameters, click on Next at the bottom of the wizard.",

NL + "Verify Tab - Verify - This tab will display the modified query for "+
        "each of the sections you specified. Note the use of the {?ParamID?}. " +
        "The {? ... ?} characters are used to delimit the parameter field in the " +
        "section query. Review the query and if it is correct, click on Finish."
  };
  // The help object is created only for its effect and is not kept; it receives the parent frame,
  // a title, a caption and the paragraph array.
  new ConnectHelp(parent, "Report Parameter Field Wizard", "Details on available tabs", sHelp);
}

}
