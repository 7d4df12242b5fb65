/*
 * Builds a wizard tab that collects deployment options for generated JDBC reporting code. It asks
 * whether to load a template file and then modify it, which output device to use, and whether to
 * zip the output or build a table of contents. The constructor lays out the controls and then
 * disables the ones that depend on other choices. Item events on the template and output
 * checkboxes switch those dependent controls on or off, and the getters read the final choices
 * back. validateAdvance rejects a requested template load with no file name, and invokeHelp shows
 * the wizard's help text.
 */
package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The panel is its own item and action listener, so the template and output checkboxes report to
 * itemStateChanged and the browse button reports to actionPerformed.
 */
public class WZ_jdbcmisc_sheet4 extends JPanel implements TabValidator, ItemListener, ActionListener {
   private JCheckBox         cbLYes = null;
   private JCheckBox         cbLNo = null;
   /**
    * Grouping the Yes/No checkboxes makes them behave like radio buttons, so selecting one
    * deselects the other.
    */
   private ButtonGroup       cbgLoadTemplate = null;
   private JCheckBox         cbMYes = null;
   private JCheckBox         cbMNo = null;
   private ButtonGroup       cbgModTemplate = null;
   private JTextField        tfTemplate = null;
   private JButton           btnTemplate = null;
   private JCheckBox         cbPreview = null;
   private JCheckBox         cbPrinter = null;
   private JCheckBox         cbPDF = null;
   private JCheckBox         cbHTML = null;
   private JCheckBox         cbCSV = null;
   private JCheckBox         cbDAT = null;
   private JCheckBox         cbDHTML = null;
   /**
    * One group holds all seven output devices, so at most one is selected; getOutputDevice relies
    * on this to return a single name.
    */
   private ButtonGroup       cbgOutput = null;
   /**
    * Zip and TOC are not in any group, and the selected output device decides whether each one is
    * enabled.
    */
   private JCheckBox         cbZip = null;
   private JCheckBox         cbTOC = null;

   /**
    * setDefaults must run after buildLayout, because it calls methods on components that
    * buildLayout creates.
    */
   public WZ_jdbcmisc_sheet4 () {
      buildLayout();
      setDefaults();
   }

   private void buildLayout() {
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      ESLStaticFuncs.makeGB(gbc, 18, 2);
      setLayout(gb);

      cbgLoadTemplate = new ButtonGroup();
      cbLYes = new JCheckBox("Yes",false);
      cbgLoadTemplate.add(cbLYes);
      // Only the load group gets listeners; the modify group affects no other control and is read
      // only through isModifyTemplate.
      cbLYes.addItemListener(this);
      cbLNo = new JCheckBox("No",true);
      cbgLoadTemplate.add(cbLNo);
      cbLNo.addItemListener(this);

      cbgModTemplate = new ButtonGroup();
      cbMYes = new JCheckBox("Yes",true);
      cbgModTemplate.add(cbMYes);
      cbMNo = new JCheckBox("No",false);
      cbgModTemplate.add(cbMNo);

      tfTemplate = new JTextField(30);
      btnTemplate = new JButton("...");
      btnTemplate.addActionListener(this);

      cbgOutput = new ButtonGroup();
      cbPreview = new JCheckBox("Preview",true);
      cbPreview.addItemListener(this);
      cbgOutput.add(cbPreview);
      cbPrinter = new JCheckBox("Printer",false);
      cbPrinter.addItemListener(this);
      cbgOutput.add(cbPrinter);
      cbPDF = new JCheckBox("PDF (Adobe)",false);
      cbPDF.addItemListener(this);
      cbgOutput.add(cbPDF);
      cbHTML = new JCheckBox("HTML",false);
      cbHTML.addItemListener(this);
      cbgOutput.add(cbHTML);
      cbDHTML = new JCheckBox("DHTML (Hi-Res)",false);
      cbDHTML.addItemListener(this);
      cbgOutput.add(cbDHTML);
      cbCSV = new JCheckBox("CSV (ASCII)",false);
      cbCSV.addItemListener(this);
      cbgOutput.add(cbCSV);
      cbDAT = new JCheckBox("DAT (Raw Output)",false);
      cbDAT.addItemListener(this);
      cbgOutput.add(cbDAT);
      cbZip = new JCheckBox("Compress the output to a Zip file");
      cbTOC = new JCheckBox("Generate Table of contents for easy navigation");

      // One GridBagLayout serves this panel and both sub-panels. addLayoutComponent stores a copy
      // of gbc for each component, so gbc can be changed freely for the next row. The later add
      // call without constraints keeps the stored entry.
      JPanel pLoadTemplate = new JPanel(gb);
      JLabel ltemp = new JLabel("Do you want to load a template at deployment time?");
      gbc.gridx = 0;
      gbc.gridy = 1;
      // A width of 5 lets the question span the Yes/No columns and the text-field columns below.
      gbc.gridwidth = 5;
      gb.addLayoutComponent(ltemp, gbc);
      pLoadTemplate.add(ltemp);

      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gb.addLayoutComponent(cbLYes, gbc);
      pLoadTemplate.add(cbLYes);
      gbc.gridx = 1;
      gb.addLayoutComponent(cbLNo, gbc);
      pLoadTemplate.add(cbLNo);

      ltemp = new JLabel("Specify the Template file");
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 2;
      gb.addLayoutComponent(ltemp, gbc);
      pLoadTemplate.add(ltemp);
      // The field keeps the gridwidth of 2 from the label, so it covers columns 3 and 4 and leaves
      // column 5 for the browse button.
      gbc.gridx = 3;
      gb.addLayoutComponent(tfTemplate, gbc);
      pLoadTemplate.add(tfTemplate);
      gbc.gridx = 5;
      gbc.gridwidth = 1;
      // NONE keeps the browse button at its natural size. Because gbc is reused, later rows must
      // set fill again.
      gbc.fill = GridBagConstraints.NONE;
      gb.addLayoutComponent(btnTemplate, gbc);
      pLoadTemplate.add(btnTemplate);

      ltemp = new JLabel("Do you wish to modify the template after Loading it?");
      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.gridwidth = 5;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gb.addLayoutComponent(ltemp, gbc);
      pLoadTemplate.add(ltemp);

      gbc.gridy = 5;
      gbc.gridwidth = 1;
      gb.addLayoutComponent(cbMYes, gbc);
      pLoadTemplate.add(cbMYes);
      gbc.gridx = 1;
      gb.addLayoutComponent(cbMNo, gbc);
      pLoadTemplate.add(cbMNo);

      TitledBorder border = new TitledBorder("Loading a Template");
      pLoadTemplate.setBorder(border);

      JPanel pOutput = new JPanel(gb);
      ltemp = new JLabel("Which output device would you like to use at deployment time?");
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      // These insets carry into every later row of the output panel until they are reset for the
      // outer panel.
      gbc.insets = new Insets(0,0,5,5);
      gb.addLayoutComponent(ltemp, gbc);
      pOutput.add(ltemp);

      // With the rows fixed at 3, GridLayout works out the columns from the component count: 7
      // boxes give (7+2)/3 = 3 columns, not the 2 requested.
      JPanel pOutputOptions = new JPanel(new GridLayout(3,2,5,5));
      pOutputOptions.add(cbPreview);
      pOutputOptions.add(cbPrinter);
      pOutputOptions.add(cbPDF);
      pOutputOptions.add(cbHTML);
      pOutputOptions.add(cbDHTML);
      pOutputOptions.add(cbCSV);
      pOutputOptions.add(cbDAT);
      gbc.gridy = 2;
      gb.addLayoutComponent(pOutputOptions, gbc);
      pOutput.add(pOutputOptions);

      gbc.gridy = 3;
      gb.addLayoutComponent(cbZip, gbc);
      pOutput.add(cbZip);

      gbc.gridy = 4;
      gb.addLayoutComponent(cbTOC, gbc);
      pOutput.add(cbTOC);

      border = new TitledBorder("Specifying Output.");
      pOutput.setBorder(border);

      // gbc is reset for the outer panel, and a weightx of 1.0 with BOTH fill lets both bordered
      // panels take the extra width.
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.weightx = 1.0;
      gbc.insets = new Insets(0,0,0,0);
      gbc.fill = GridBagConstraints.BOTH;
      gb.addLayoutComponent(pLoadTemplate, gbc);
      add(pLoadTemplate);

      gbc.gridy = 2;
      gb.addLayoutComponent(pOutput, gbc);
      add(pOutput);
   }

   /**
    * Checkboxes built with a selected state fire no item events, so these calls set by hand what
    * itemStateChanged would set for the initial "No" load choice and the Preview device.
    */
   private void setDefaults() {
      tfTemplate.setEditable(false);
      btnTemplate.setEnabled(false);

      cbMYes.setEnabled(false);
      cbMNo.setEnabled(false);

      cbZip.setEnabled(false);
      cbTOC.setEnabled(true);
   }

   public String getTemplateFile() {
      // Returns trimmed text only when "Yes" is chosen and the text is not blank. For example, "
      // a.erw " gives "a.erw", while "   " or a "No" choice gives null.
      if (cbLYes.isSelected() && tfTemplate.getText().trim().length() > 0) return tfTemplate.getText().trim();
      else return null;
   }

   public String getOutputDevice() {
      // Only one device can be selected, so the order of the checks does not change the result.
      // "Preview" is returned when Preview is selected and also when nothing is selected.
      if (cbPrinter.isSelected()) return "Printer";
      else if (cbPDF.isSelected()) return "PDF";
      else if (cbHTML.isSelected()) return "HTML";
      else if (cbCSV.isSelected()) return "CSV";
      else if (cbDAT.isSelected()) return "DAT";
      else if (cbDHTML.isSelected()) return "DHTML";
      else return "Preview";
   }

   /**
    * The enabled state is not checked, so with the default "Yes" this returns true even while
    * template loading is "No".
    */
   public boolean isModifyTemplate() {
      return cbMYes.isSelected();
   }

   public boolean isZip() {
      // Checking the enabled state ignores a zip choice left over from PDF, HTML or DHTML after
      // switching to a device that disables it.
      return cbZip.isSelected() && cbZip.isEnabled();
   }

   public boolean isTOC() {
      boolean  bTOC;

      // As with zip, a TOC choice is ignored while Printer or CSV has it disabled.
      bTOC = cbTOC.isSelected() && cbTOC.isEnabled();
      return bTOC;
   }

   /**
    * A switch inside a button group fires a deselect event for the old button before the select
    * event for the new one. Going from Preview to PDF, the Preview event turns zip off and TOC on,
    * then the PDF event turns both on, so the new device decides. The template branch reads cbLYes
    * rather than the event state, so both of its events give the same result.
    */
   public void itemStateChanged(ItemEvent ie) {
      Object o = ie.getSource();
      if (o instanceof JCheckBox) {
         if (o == cbLYes  ||  o == cbLNo) {
            tfTemplate.setEditable(cbLYes.isSelected());
            btnTemplate.setEnabled(cbLYes.isSelected());
            cbMYes.setEnabled(cbLYes.isSelected());
            cbMNo.setEnabled(cbLYes.isSelected());
         } else if (o == cbPreview  ||  o == cbDAT) {
            cbZip.setEnabled(false);
            cbTOC.setEnabled(true);
         } else if (o == cbPrinter  ||  o == cbCSV) {
            cbZip.setEnabled(false);
            cbTOC.setEnabled(false);
         } else if (o == cbPDF  ||  o == cbHTML  ||  o == cbDHTML) {
            cbZip.setEnabled(true);
            cbTOC.setEnabled(true);
         }
      }
   }

   /**
    * The dialog gets a "*.erw" pattern. The text field changes only when isOk is set, so
    * cancelling keeps any earlier file name.
    */
   public void actionPerformed(ActionEvent ae) {
      Object o = ae.getSource();
      if (o == btnTemplate) {
         Vector vector = new Vector();
         vector.addElement(new String("*.erw"));
         URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Select a Template file", "MyTemplate.erw", 0, vector, "erw", ".");
         if (ud.isOk) {
            tfTemplate.setText(ud.getUrl());
         }
      }
   }

   /**
    * Returns null when the tab can be left, or a message when "Yes" is chosen with a blank file
    * name; wb is not used.
    */
   public String validateAdvance(WizardBase wb) {
      String   msg = null;

      if (cbLYes.isSelected() && tfTemplate.getText().trim().length() == 0) msg = "Select a Template file before generating the code";

      return msg;
   }

   /**
    * Each array entry starts with its own line breaks, so ConnectHelp receives the text already
    * split into separate paragraphs.
    */
   public void invokeHelp(Frame f) {
      String   sHelp[] = {
                           "\nJDBC Reporting Code Generator Wizard"
                           ,
                           "\n\nThis wizard is designed to help you create the necessary source code to integrate ERW into your application and to use ERW for JDBC data reporting. If you want to report from data in your Java objects, do not use this wizard. Use the AppDataSrc Code Generator wizard."
                           ,
                           "\n\nThis Wizard will take you through the process of defining your JDBC database connectivity to your application and use ERW for reporting from the database. Once the connectivity is defined, Java code will be produced that you can simply cut and paste into YOUR source file."
                           ,
                           "\n\nOnce you cut and paste the ERW generated source code, there will be several methods that you will have to finish before you can use ERW for application reporting. Please follow the documentation in the source code that is created and implement the necessary methods, compile the code and run your application again.\n\nThe wizard has the following tabs:"
                           ,
                           "\n\nInformation Tab - Information about the wizard."
                           ,
                           "\n\nJDBC Connection Tab - Enter your JDBC database connection information such as the driver, URL, username and password. Before you can move to the next tab, ERW will try to connect to your database to validate the information you entered."
                           ,
                           "\n\nTables Tab - You can choose to either work with a category of tables (TABLE, VIEW, SYSTEM, ALIAS, SYNONYM), or choose to specify selected tables. This is often needed when you have a large set of tables that you don't want to retrieve or you have sensitive data in certain tables and would like to hide those tables."
                           ,
                           "\n\nMisc Tab - In this tab, you are asked to enter several other parameters for your wrapper application. You need to decide on several aspects : 1. Do you want to load template file at deployment time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code that will be generated will be configured based on what you enter here."
                           ,
                           "\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code."
      };

      new ConnectHelp(f, "JDBC Reporting Code Generator Wizard", "Details on available tabs", sHelp);
   }
}
