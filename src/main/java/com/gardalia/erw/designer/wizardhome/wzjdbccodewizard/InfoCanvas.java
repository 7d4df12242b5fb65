package com.gardalia.erw.designer.wizardhome.wzjdbccodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The purpose of this class is to display the text it is given on this panel.
 */
public class InfoCanvas extends JPanel implements TabValidator
{
   /**
    * This is the area where the html text is displayed
    */
   RichCanvas rc = null;

   /**
    * Create the rich canvas, initialize it and also add any button passed.
    * 
    * @param str
    *           the html content
    * @param dim_x
    *           the width of the rich canvas
    * @param dim_y
    *           the height of the rich canvas
    * @param additionalStuff
    *           a button that you want to put below the content, may be null
    */
   InfoCanvas(String str, int dim_x, int dim_y, JButton additionalStuff)
   {
      // BorderLayout keeps the rich text in the centre and leaves the south slot free for the
      // optional button row.
      setLayout(new BorderLayout());
      rc = new RichCanvas(str, dim_x, dim_y, 96);
      add(rc, BorderLayout.CENTER);
      // The button row is added after this call, so a button passed in joins a panel that is
      // already laid out once.
      updateUI();
      // add the button to the south
      if (additionalStuff != null)
      {
         // A null button adds no south panel, so the text area gets the full height.
         addSomeStuff(additionalStuff);
      }
   }

   /**
    * Implementation of TabValidator. No checking here. So always return null.<br>
    * 
    * @return the error registered on the tab, always null.
    */
   public String validateAdvance(WizardBase src)
   {
      // This tab checks nothing, so the wizard can always move past it.
      return null;
   }

   /**
    * This is where the help tab is invoked when the user clicks on the help
    * button of the wizard
    * 
    * @param f
    *           the frame that will parent this help window if it is a separate
    *           window.
    */
   public void invokeHelp(Frame f)
   {
      // Each entry starts with newlines so that sections appear as separate paragraphs. The same
      // text is shown from the JDBC connection tab, so any change here should be made there too.
      String[] sHelp =
         {
            "\nJDBC Reporting Code Generator Wizard",
            "\n\nThis wizard is designed to help you create the necessary source code " +
            "to integrate ERW into your application and to use ERW " +
            "for JDBC data reporting. If you want to report from data in " +
            "your Java objects, do not use this wizard. Use the AppDataSrc Code Generator wizard.",
            "\n\nThis Wizard will take you through the process of defining your JDBC database " +
            "connectivity to your application and use ERW for reporting from the database. Once the " +
            "connectivity is defined, Java code will be produced that you can simply " +
            "cut and paste into YOUR source file.",
            "\n\nOnce you cut and paste the ERW generated source code, there will be several methods that you " +
            "will have to finish before you can " +
            "use ERW for application reporting. Please follow the documentation in the source code that is " +
            "created and implement the necessary methods, compile the code and run your application again." +
            "\n\nThe wizard has the following tabs:",
            "\n\nInformation Tab - " +
            "Information about the wizard.",
            "\n\nJDBC Connection Tab - " +
            "Enter your JDBC database connection information such as the driver, URL, username and password. " +
            "Before you can move to the next tab, ERW will try to connect to your database to validate the " +
            "information you entered.",
            "\n\nTables Tab - " +
            "You can choose to either work with a category of tables (TABLE, VIEW, SYSTEM, ALIAS, SYNONYM), or " +
            "choose to specify selected tables. This is often needed when you have a large set of tables that " +
            "you don't want to retrieve or you have sensitive data in certain tables and would like to hide " +
            "those tables.",
            "\n\nMisc Tab - " +
            "In this tab, you are asked to enter several other parameters for your wrapper application. " +
            "You need to decide on several aspects : " +
            "1. Do you want to load template file at deployment time ? If yes, give name. " +
            "Do you want to modify template before running it ? What output device do you " +
            "wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. " +
            "Code that will be generated will be configured based on what you enter here.",
            "\n\nCode Tab - " +
            "Code based on all the information you entered in previous tabs is generated and displayed here. " +
            "It is highly recommended that you read and understand the code. You can either cut and paste the " +
            "code in to an existing file, or save the code to a new file. " +
            "Once you have saved the code, you will need to modify a few methods in the code to complete teh " +
            "integration between ERW and your application. " +
            "The parts of the code you will need to complete are commented in the code.",
         };
      // The instance is not kept. Everything the help window needs goes in through the
      // constructor.
      new ConnectHelp(f, "JDBC Reporting Code Generator Wizard",
         "Details on available tabs", sHelp);
   }

   /**
    * Add a button to the bottom of the panel we show content on.<br>
    * We add it to the layout at position south (bottom)
    * 
    * @param b
    *           the button to be added
    */
   private void addSomeStuff(JButton b)
   {
      JPanel pButtons = new JPanel();
      // A centred flow with no horizontal gap and a vertical gap of 5 leaves 5 pixels above and
      // below the button.
      pButtons.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
      pButtons.add(b);
      // This is only called once, from the constructor. Adding a second component to SOUTH would
      // replace the first one in the layout.
      add(pButtons, BorderLayout.SOUTH);
   }
}
