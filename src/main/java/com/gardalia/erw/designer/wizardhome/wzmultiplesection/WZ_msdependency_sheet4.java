/*
 * Wizard tab that collects one delimiter string per data type and uses them to build the text
 * linking the detail section's query to master-section values. The columns sheet given to the
 * constructor supplies the chosen child section, the list of WhereClause links and the quote
 * string, and this panel only reads from it. A checkbox sets whether the five delimiter fields are
 * editable and whether getWhereClause wraps each parent reference in delimiters. A text listener
 * copies each edit into the sDelimiters array, so getWhereClause always uses the checkbox state
 * and the text last typed.
 */
package com.gardalia.erw.designer.wizardhome.wzmultiplesection;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 *   <p>Wizard tab for specifying the delimiters used per datatype
 *   when linking the master and detail section queries.</p>
 *
 */


public class WZ_msdependency_sheet4 extends JPanel implements TabValidator ,ItemListener
                                                             , TextListener {

   /**
    * Supplies the selected child section, the WhereClause links and the quote string, so
    * getWhereClause and getSelectedChildSection need it to be non-null.
    */
   WZ_mscolumns_sheet3 sheet3 = null ;

   ESLTextField  tfNumber = null ;
   ESLTextField  tfText = null ;
   ESLTextField  tfBoolean = null ;
   ESLTextField  tfDate = null ;
   ESLTextField  tfTime = null ;
   JCheckBox     cbDelimiter = null ;
   /**
    * Six slots indexed by the type constants of WZ_mscolumns_sheet3 and by WhereClause.getType();
    * the five fields start from these values and write back into them on every text change.
    */
   String []     sDelimiters = {
      "" , "" , "`" , "" , "#" , "#"
   } ;
   /**
    * Padding placed inside the titled border: 2 pixels top and bottom, 4 left and right.
    */
   public static final Border emptyBorder = new EmptyBorder(2, 4, 2, 4);

/** 
 *    The WZ_msdependency_sheet4 constructor.
 *    <p> Stores the columns sheet and builds the user interface.</p>
 *
 */
   public WZ_msdependency_sheet4( WZ_mscolumns_sheet3 sheet3 ) {
      super();
      this.sheet3 = sheet3 ;
      // The fields built here are read by the listeners and by getWhereClause, so the panel is
      // usable only after this call.
      layoutComponents();
   }

// Implemented by TabValidator interface

   public String validateAdvance( WizardBase wb ) {
      // Returns null on every call without looking at the wizard or the delimiter values.
      return null ;
   }


   public void invokeHelp( Frame fParent ) {

      String[] sHelp=
      {
           "\nMaster-Detail Section Query Wizard",
            "\n\nA multiple section report enables you to create a report where one section is embedded inside another section." +
            " This enables you to create a report where data in the detail section is dependent on values it gets from some control" +
            " in the parent section. For example, if you have two tables, one containing employee details, while the second containing" +
            " each employee's payroll history, you could create a report to display payroll details of each employee in the detail section" +
            " while displaying details of the employee in the master section." ,
            "\n\nRecall from your reading of the ERW User's Guide that each section has its own query. The key to being able to create a" +
            " Master-Detail report is to link these two queries." ,
            "\n\nThis wizard has been designed to help you create dependencies between the master section and detail section of a" +
            " Master-Detail report. This wizard assumes that you have already created the master and the detail section. In ERW, the" +
            " detail section is created as a Nested Section of the master section. Once the sections are created, you need to LINK" +
            " the query of the detail section to some control of the parent section. Once this is done, then for each value of" +
            " the control in the parent section, the child section will use that value and execute its query." ,
            "\n\nInformation Tab - Displays help information about this wizard." ,
            "\n\nSections Tab - Displays all available sections on the left and all available sections on the right. Select the" +
            " Master section on the left and the Details section on the right." +
            " Once the selection is made, click on the Next button at the bottom." ,
            "\n\nColumns Tab - Displays all available controls in the Master section on the left side and all valid column" +
            " names on the right side. Then click on Link. In the table below, define the type of the data being linked" +
            " (date/text/number, etc.). Once you are done, click on Next button at the bottom." ,
            "\n\nDelimiter Tab - Specify the delimiter characters used by your database. For example, if using access," +
            " string values are usually delimited by a single quote '. Check with your DB administrator if you are not sure" +
            " what the delimiters should be. If using Application Data Reporting, use the default values provided." +
            " Click on Next button at the bottom of the wizard when you are done." ,
            "\n\nConfirm - You will see a string displayed. This string is what will be appended to your existing WHERE clause" +
            " in the Detail section. The keyword AND or OR will be added if you already have an existing WHERE clause," +
            " else the query will be added as is. If you are not sure whether the query you are viewing is correct, check with" +
            " the ERW User's Guide. Once you are sure the query is what you need, clicks on Finish button at the bottom" +
            " of the wizard. Your Detail section's query will be updated as shown."
      } ;

      // The help paragraphs are passed in order, and each one begins with line breaks that
      // separate it from the one before.
      new ConnectHelp(
                                 fParent , "Master-Detail Report Query Wizard" ,"Details on available options" , sHelp ) ;
   }

   private void layoutComponents()
   {
      setLayout( new BorderLayout() ) ;

      GridBagLayout       gb = new GridBagLayout() ;
      GridBagConstraints  gbc = new GridBagConstraints() ;
      JPanel pt = new JPanel( gb ) ;

      gbc.gridx = 0 ;
      gbc.gridy = 0 ;
      cbDelimiter = new JCheckBox( "Need delimiters" ) ;
      // GridBagLayout stores a copy of the constraints, so reusing one gbc for every cell is fine;
      // the later pt.add passes null constraints, which leaves this registration in place.
      gb.addLayoutComponent( cbDelimiter , gbc ) ;
      pt.add( cbDelimiter ) ;

      // From here on each row sets gridx to 0 for the label and then 1 for its field, because the
      // shared gbc keeps the last column used.
      gbc.gridwidth = 1 ;
      gbc.gridy = 1 ;
      JLabel lt = new JLabel( "Delimiter for Number:" ) ;
      gb.addLayoutComponent( lt , gbc ) ;
      pt.add( lt ) ;
      tfNumber = new ESLTextField( sDelimiters[ WZ_mscolumns_sheet3.NUMBER ] , 20 ) ;
      gbc.gridx = 1 ;
      gb.addLayoutComponent( tfNumber , gbc ) ;
      pt.add( tfNumber ) ;


      gbc.gridx = 0 ;
      gbc.gridy = 2 ;
      lt = new JLabel( "Delimiter for Text:" ) ;
      gb.addLayoutComponent( lt , gbc ) ;
      pt.add( lt ) ;
      tfText = new ESLTextField( sDelimiters[ WZ_mscolumns_sheet3.TEXT ] , 20 ) ;
      gbc.gridx = 1 ;
      gb.addLayoutComponent( tfText , gbc ) ;
      pt.add( tfText ) ;

      gbc.gridx = 0 ;
      gbc.gridy = 3 ;
      lt = new JLabel( "Delimiter for Boolean:" ) ;
      gb.addLayoutComponent( lt , gbc ) ;
      pt.add( lt ) ;
      tfBoolean = new ESLTextField( sDelimiters[ WZ_mscolumns_sheet3.BOOLEAN ] , 20 ) ;
      gbc.gridx = 1 ;
      gb.addLayoutComponent( tfBoolean , gbc ) ;
      pt.add( tfBoolean ) ;

      gbc.gridx = 0 ;
      gbc.gridy = 4 ;
      lt = new JLabel( "Delimiter for Date:" ) ;
      gb.addLayoutComponent( lt , gbc ) ;
      pt.add( lt ) ;
      tfDate = new ESLTextField( sDelimiters[ WZ_mscolumns_sheet3.DATE ] , 20 ) ;
      gbc.gridx = 1 ;
      gb.addLayoutComponent( tfDate , gbc ) ;
      pt.add( tfDate ) ;

      gbc.gridx = 0 ;
      gbc.gridy = 5 ;
      lt = new JLabel( "Delimiter for Time:" ) ;
      gb.addLayoutComponent( lt , gbc ) ;
      pt.add( lt ) ;
      tfTime = new ESLTextField( sDelimiters[ WZ_mscolumns_sheet3.TIME ] , 20 ) ;
      gbc.gridx = 1 ;
      gb.addLayoutComponent( tfTime , gbc ) ;
      pt.add( tfTime ) ;

     javax.swing.border.Border border = BorderFactory.createTitledBorder(
                                          BorderFactory.createLineBorder( Color.black ) , "Properties" );
                          
     // The compound border draws the titled line outside and the empty padding inside it.
     pt.setBorder( BorderFactory.createCompoundBorder( border, emptyBorder ) ) ;
     RichCanvas rc = new RichCanvas( "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Specify the Delimiters<P>"
                  +"<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>"
                  +"Please specify the delimiters needed by your Database for the listed datatypes.</COLOR></FONT>" , 430 , 120 ,
                  1  ) ;
     add( rc , BorderLayout.NORTH ) ;
     add( pt , BorderLayout.CENTER ) ;
     // Listeners are attached only after the fields have their initial text, so filling them from
     // sDelimiters fires no text events.
     cbDelimiter.addItemListener( this ) ;
     ((JTextComponent)tfNumber).setEditable( false ) ;
     ((JTextComponent)tfText).setEditable( false ) ;
     ((JTextComponent)tfBoolean).setEditable( false ) ;
     ((JTextComponent)tfDate).setEditable( false ) ;
     ((JTextComponent)tfTime).setEditable( false ) ;
      // The fields start read-only, and they become editable only through the checkbox handler.
      tfNumber.addTextListener( this ) ;
      tfText.addTextListener( this ) ;
      tfBoolean.addTextListener( this ) ;
      tfDate.addTextListener( this ) ;
      tfTime.addTextListener( this ) ;

   }

   public void itemStateChanged( ItemEvent ie )
   {
      // Reads the checkbox itself rather than the event state, so all five fields always match the
      // box whatever event arrives.
      boolean b = cbDelimiter.isSelected() ;
      ((JTextComponent)tfNumber).setEditable( b ) ;
      ((JTextComponent)tfText).setEditable( b ) ;
      ((JTextComponent)tfBoolean).setEditable( b ) ;
      ((JTextComponent)tfDate).setEditable( b ) ;
      ((JTextComponent)tfTime).setEditable( b ) ;

   }
	public void textValueChanged( TextEvent te )
   {
      // Any source other than the five fields falls through every branch and changes nothing; the
      // cast requires the source to be an ESLTextField.
      ESLTextField tf = (ESLTextField)te.getSource() ;
      if( tf == tfNumber ) {
         sDelimiters[ WZ_mscolumns_sheet3.NUMBER ] = ((JTextComponent)tf).getText() ;
      }
      else if( tf == tfText ) {
         sDelimiters[ WZ_mscolumns_sheet3.TEXT ] = ((JTextComponent)tf).getText() ;
      }
      else if( tf == tfBoolean ) {
         sDelimiters[ WZ_mscolumns_sheet3.BOOLEAN ] = ((JTextComponent)tf).getText() ;
      }
      else if( tf == tfDate ) {
         sDelimiters[ WZ_mscolumns_sheet3.DATE ] = ((JTextComponent)tf).getText() ;
      }
      else if( tf == tfTime ) {
         sDelimiters[ WZ_mscolumns_sheet3.TIME ] = ((JTextComponent)tf).getText() ;
      }
   }


  /**
   * Builds the link text as one condition per WhereClause link, and every condition, including the
   * first, starts with " AND " or " OR ". Returns null only when no child section is selected;
   * with no links it returns an empty string.
   */
  public String getWhereClause( ) {
     Section section = sheet3.getSelectedChildSection() ;

      String  swc = null ;
      if( section == null )
         return swc ;

      Vector vWC = sheet3.getWhereClauseLinks() ;
      WhereClause wc = null ;
      String   temp = ""  ;
      String s = null ;
      String sQuote = sheet3.erwD.getQuote() ;
      String t = "" ;
      int ind = 0 ;
      for( int i = 0 ; i < vWC.size() ; i++ ) {
         wc = (WhereClause)vWC.elementAt( i ) ;
         s = wc.getChildFld().trim() ;
         ind = s.indexOf( "." ) ;
         // The child field must contain a dot, because without one indexOf gives -1 and substring
         // throws; the text before the first dot is the table part and the rest is the column.
         t = s.substring( 0 , ind ) ;
         // A part is wrapped in the quote string only when it has a space after its first
         // character, so "Pay Roll" becomes quote + "Pay Roll" + quote.
         if( t.indexOf( " " ) > 0 )
            t = sQuote + t + sQuote ;
         temp = temp.concat( (wc.isAnd()?" AND ":" OR ")+ t + "." ) ;
         t = s.substring( ind + 1 ) ;
         if( t.indexOf( " " ) > 0 )
            t = sQuote + t + sQuote ;
         // With the box ticked, the link's type selects the delimiter slot and must lie from 0 to
         // 5. For example, an AND link from parent EMPNO to child "Pay Roll.EmpId", whose slot
         // holds #, gives " AND QPay RollQ.EmpId = #@EMPNO@#", where Q is the quote string.
         if( cbDelimiter.isSelected() ) {
            temp = temp.concat( t+" = "+sDelimiters[wc.getType()]+"@"+wc.getParentFld()+"@"+sDelimiters[wc.getType()] ) ;
         }
         else {
            // Unticked, the same link gives the parent name only between @ marks, such as "EmpId =
            // @EMPNO@".
            temp = temp.concat( t+" = "+"@"+wc.getParentFld()+"@" ) ;
         }
      }
      return temp ;
   }

  public Section getSelectedChildSection() {
     // Delegates to the columns sheet, so this tab and that sheet always report the same section.
     return sheet3.getSelectedChildSection() ;
  }

}
