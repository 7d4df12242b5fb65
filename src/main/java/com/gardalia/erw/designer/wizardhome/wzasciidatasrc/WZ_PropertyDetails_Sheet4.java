/*
 * Shows a read-only text summary of properties supplied by other code in the package, and lets the
 * user save that text to a file. specifyProperties fills the text area. The save button sends its
 * event back to this same panel's actionPerformed, which asks for a file name through URLDialog,
 * starting in the designer's working directory, and writes the area's current text there.
 * validateAdvance returns null in every case. invokeHelp builds help text covering every tab of
 * the ASCII data source wizard and hands it to ConnectHelp.
 */
package com.gardalia.erw.designer.wizardhome.wzasciidatasrc;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//--------------------------------------------------------------
public class WZ_PropertyDetails_Sheet4 extends Panel implements TabValidator, ActionListener
{
   /**
    * Used in two ways: to look up the designer's default properties for the starting save
    * directory, and as the owner frame for the error message box.
    */
   private ERWDesigner erwD = null;
   /**
    * The text shown here is exactly what gets written when the user saves; sp wraps it so long
    * summaries can scroll.
    */
   private JTextArea ta = null;
   private JScrollPane sp = null;
   
   //--------------------------------------------------------------
   WZ_PropertyDetails_Sheet4(ERWDesigner erwD)
   {
      this.erwD = erwD;
      buildLayout();
   }
   //--------------------------------------------------------------
   private void buildLayout()
   {
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gb);
      
      ta = new JTextArea();
      ta.setColumns(30);
      // Read-only, so the saved file always matches the text last passed to specifyProperties.
      ta.setEditable(false);
      ta.setBackground(Color.gray.brighter());
      ta.setMargin(new Insets(2,2,2,2));
      sp = new JScrollPane(ta);
      // One constraints object is reused for both components. Row 0 gets weight 1.0 and BOTH fill,
      // so the scroll pane takes all extra space as the panel grows.
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.weightx = 1.0; gbc.weighty = 1.0;
      gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(10,10,2,10);
      gb.setConstraints(sp, gbc);
      add(sp);
      
      // The action command must match the string tested in actionPerformed, or clicking the button
      // does nothing.
      JButton btn = new JButton("Save properties...");
      btn.setActionCommand("saveProperties");
      btn.addActionListener(this);
      // All weights and the fill are reset to zero or NONE here. This keeps the button at its
      // natural size, right-aligned under the text area, instead of inheriting the stretch
      // settings from row 0.
      gbc.gridx = 0; gbc.gridy = 1;
      gbc.weightx = 0.0; gbc.weighty = 0.0;
      gbc.gridwidth = 1; gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(10,5,5,10);
      gb.setConstraints(btn, gbc);
      add(btn);
   }
   //--------------------------------------------------------------
   public Dimension getPreferredSize()
   {
      // A fixed preferred size regardless of content; longer text is handled by the scroll pane
      // rather than by growing the panel.
      return new Dimension(460, 280);
   }
   //--------------------------------------------------------------
   void specifyProperties(String sProperties)
   {
      // Replaces the whole displayed text; nothing from an earlier call is kept.
      ta.setText(sProperties);
      sp.updateUI();
      // JTextComponent.setCaretPosition throws IllegalArgumentException when the position exceeds
      // the document length. The supplied text therefore needs at least two characters. Placing
      // the caret near the start scrolls the view back to the top.
      ta.setCaretPosition(2);
   }
   //--------------------------------------------------------------
   public void actionPerformed(ActionEvent event)
   {
      // The cast assumes the event source is a JButton; in this file only the save button
      // registers this panel as its listener.
      String command = ((JButton)event.getSource()).getActionCommand();
      if (command.equals("saveProperties"))
      {
         // If the designer has no default properties, sDir stays null and the dialog opens without
         // a suggested directory. The stored value is cast to String, so a non-String value under
         // that key would throw ClassCastException.
         String sDir = erwD.getDesignerDefaultProperties()!=null?(String)erwD.getDesignerDefaultProperties().get("Working_Directory"):null;
         // Proposes AsciiDS.properties as the file name and filters the chooser to *.properties
         // files.
         URLDialog dlg = new URLDialog(ESLStaticFuncs.getFrameHandle(this),
                                       "Save properties...",
                                       "AsciiDS.properties",
                                       JFileChooser.SAVE_DIALOG,
                                       "*.properties",
                                       sDir);
         // If the user cancels the dialog, nothing is written and no message appears.
         if (dlg.isOk)
         {
            String fileName = dlg.getUrl();
            try
            {
               // FileWriter replaces any existing file of that name and uses the platform default
               // character encoding.
               BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
               // The inner finally closes the writer even when write fails. Closing also flushes
               // the buffer, so without it the text could stay unwritten.
               try
               {
                  bw.write(ta.getText());
               }
               finally
               {
                  bw.close();
               }
            } catch(Exception ex)
            {
               new ESLMsgBox(ESLStaticFuncs.getFrameHandle(erwD), "Fatal Error",
                             "An error occurred while writing data to the file",
                             ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
            }
         }
      }
   }
   //--------------------------------------------------------------
   public String validateAdvance(WizardBase wb)
   {
      // With no checks made, this tab places no condition on advancing.
      return null;
   }
   //--------------------------------------------------------------
   public void invokeHelp(Frame fParent)
   {
      // Each entry begins with two newlines, so the help dialog shows them as separate paragraphs
      // in tab order, from the title through tab 5.
      String sHelp[] = new String[]
		                 {
                         "\n\nASCII Data Source Wizard Help",

                         "\n\nThis wizard will take you through the process "
		                   +"of importing an ASCII text data file into ERW. "
		                   +"The text file should be either a character separated "
		                   +"value (CSV) file or a fixed length field file. If "
		                   +"using a CSV file, you must know the separator character. "
		                   +"If using a fixed length field file, you must know "
		                   +"the size (in characters) of each of the fields. "
		                   +"Once the import process is complete, ERW will "
		                   +"automatically set the active data source type to be "
		                   +"ASCIIDataSrc. "
		                   +"This wizard has the following tabs:",

                         "\n\n1. Information - Displays brief description of this wizard",

                         "\n\n2. Data - Specify your data source. If you are starting "
		                   +"with a fresh data file, specify the data file's location. "
		                   +"If you have already gone through the process of defining "
		                   +"your data field's structure previously and have saved "
		                   +"that property file to your hard disk, you can enter that "
		                   +"property file's location. This will avoid you having to "
		                   +"re-define the structure of your data file.",

		                   "\n\n3. Tables - Specify details regarding the tables in your text data file. The total number of tables (or columns) in your data file that were detected will be listed at the top of the sheet. The first row of your data is also displayed in the panel on the right. Initially, ERW will give each column a generic table name as Table0, Table1, ... To specify names for each of the columns, select the table and enter its value in the text box below it. If your data is in CSV format, then specify the separator character in the text box at the bottom right. If your data is in a field length field file format, then specify the width of each of the columns (in characters). The values must be separated by commas (e.g. 5, 15, 12, ...). ",

                         "\n\n4. Columns - Specify details regarding the columns "
		                   +"for each table in your data. To display the list of "
		                   +"all available columns for a particular table, select "
		                   +"the table from the drop down list at the top of the sheet. "
		                   +"To specify the data type (number, string, date, boolean, etc.) "
		                   +"click on the appropriate column in the grid. If you have "
		                   +"a date field, you can specify its format by selecting "
		                   +"the column and selecting the appropriate date format from "
		                   +"the list box at the top of the sheet. For other data (such "
		                   +"as currency), you can specify a specify format in the text "
		                   +"box labeled \"Other Format\". Manually entered formats use "
		                   +"format strings as used in Java. If you have a boolean value "
		                   +"column, you can specify the boolean values (Yes/No, True/False, "
		                   +"0/1, etc.) in the \"True Value\" and \"False Value\" text boxes. ",

                         "\n\n5. Properties - This sheet displays, for verification, "
		                   +"all data that has been entered this far. Each table and "
		                   +"column are displayed. Each column name is displayed along "
		                   +"with its data type. After reviewing the data, if you are "
		                   +"satisfied with the data, save the data to a .properties file. "
		                   +"You will be able to use the properties file at a later date "
		                   +"when your data file changes, but the structure of the data "
		                   +"stays the same."
                         };

      // Supplies the dialog title, a subtitle, and the paragraph array built above.
      new ConnectHelp(fParent, "ASCII Data Source Wizard", "Details on available tabs", sHelp);
   }
}
