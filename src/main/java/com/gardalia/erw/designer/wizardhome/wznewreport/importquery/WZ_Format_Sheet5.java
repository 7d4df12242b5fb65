/*
 * Collects report formatting choices on a wizard tab: a title, a logo image location, footer text,
 * four include options and one of three table styles. Picking a style in the list repaints a
 * preview panel, which reads this sheet's selected index and image names back while it paints.
 * Getters hand each choice to the caller, with the style returned as a list index that lines up
 * with both the style-name and image-name arrays. The constructor builds the layout before filling
 * the style list, because the preview panel it configures only exists once layout has run.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class WZ_Format_Sheet5 extends JPanel implements TabValidator, ActionListener, ItemListener
{
    private JTextField      	reportTitle 	= new JTextField();
    /**
     * Opens a URL dialog whose accepted value replaces the text in logoImage.
     */
    private JButton         	companyLogo 	= new JButton("Company Logo Image");
    /**
     * Holds the logo location; it can also be typed directly, and hasImageLogo checks it after
     * trimming.
     */
    private JTextField      	logoImage   	= new JTextField();
    private JTextField      	reportFooter 	= new JTextField();

    private JCheckBox       	date        	= new JCheckBox("Add date to the Report Header");
    private JCheckBox       	gridLines   	= new JCheckBox("Show gridLines around the table");
    private JCheckBox       	pageNumber 		= new JCheckBox("Add page number to the page footer");
    private JCheckBox       	recordNumber	= new JCheckBox("Add a record number column");

    /**
     * Style preview; stays null until buildLayout creates it, so initValues must run after
     * buildLayout.
     */
    private FormatSheet5Panel 	cImgStyle   	= null;
    
    /**
     * Package-visible so the preview can read the selected index when painting.
     */
    ESLList             		lStyles         = new ESLList(5, false);

    /**
     * Parallel to sImages: index i here names the style whose preview is sImages[i], so selecting
     * Reverse Video gives index 1 and the preview loads rpt4.gif. A new style needs entries in
     * both arrays at the same position.
     */
    private String[] 			sStyles       	= new String[] 	{"Block Grid", "Reverse Video", "Divider Lines"};
    String[]                	sImages     	= new String[]{"rpt2", "rpt4", "rpt6"};


    WZ_Format_Sheet5()
    {
		// Order matters: initValues sets the background of cImgStyle, which buildLayout creates.
		buildLayout();
		initValues();
	}


    private void initValues()
    {
		ImageListCellRenderer imageCellRenderer = new ImageListCellRenderer("bluedot.gif");
		lStyles.setCellRenderer(imageCellRenderer);
		lStyles.addItemListener(this);

		cImgStyle.setBackground(Color.white);

		for (int i = 0; i < sStyles.length; i++)
	    	lStyles.addItem(sStyles[i]);

		// Starting on the first style gives the preview a valid index to paint and makes
		// getReportStyle return 0 until the user picks another.
		lStyles.select(0);
    }



    private void buildLayout()
    {
		// One layout instance serves this panel and all three inner panels, with constraints
		// recorded per component through setConstraints. Because c is reused, any field not
		// reassigned, such as anchor, carries over to the next component.
		GridBagLayout 			layout 	= new GridBagLayout();
		GridBagConstraints 		c 		= new GridBagConstraints();

		JLabel 		 			label 	= new JLabel("Specify Report Title");
		JPanel                  panel0 	= new JPanel();


		this.setLayout(layout);
		panel0.setLayout(layout);

	/*  *************************    FIRST GADGET - Header/Footer Details    ******************** */
		//************************ REPORT TITLE <TEXTFIELD> ***********************************
		c.gridx = 0;        c.gridy = 0;
		c.weightx = 0;      c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(label, c);
		panel0.add(label);

		// The value column has weightx 1 and the label column 0, so text fields take all extra
		// width.
		c.gridx = 1;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 10, 0, 5);
		layout.setConstraints(reportTitle, c);
		panel0.add(reportTitle);


		//************* COMPANY LOGO <JButton> *******************************
		c.gridx = 0;        c.gridy = 1;
		c.weightx = 0;        c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(companyLogo, c);
		panel0.add(companyLogo);
		companyLogo.setActionCommand("Company Logo Image");
		companyLogo.addActionListener(this);

		c.gridx = 1;        c.gridy = 1;
		c.weightx = 1;        c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 10, 0, 5);
		layout.setConstraints(logoImage, c);
		panel0.add(logoImage);


		//********************** FOOTER SUMMARY <TEXTFIELD> ************************
		label = new JLabel("Specify Report Footer");
		c.gridx = 0;        c.gridy = 2;
		// The footer row gets weighty 1 and its field fills BOTH, so the footer field grows with
		// extra panel height.
		c.weightx = 0;      c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(5, 5, 5, 0);
		layout.setConstraints(label, c);
		panel0.add(label);

		c.gridx = 1;        c.gridy = 2;
		c.weightx = 1;      c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 10, 5, 5);
		layout.setConstraints(reportFooter, c);
		panel0.add(reportFooter);


		//**************************** Add <panel> to TITLED BORDER **********************************
		TitledBorder tb = new TitledBorder("Header/Footer Details");
		panel0.setBorder(tb);

		// Outer grid rows are 0 header/footer, 1 options and 2 style; only the style row has
		// weighty 1, so it takes all extra height.
		c.gridx = 0;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 0, 2, 0);
		layout.setConstraints(panel0, c);
		add(panel0);




	/*  *************************    SECOND GADGET - INCLUDE OPTIONS    ******************** */
		//********************** DATE <CHECKBOX> *************************************
		panel0 = new JPanel();
		panel0.setLayout(layout);

		c.gridx = 0;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 0, 0);
		layout.setConstraints(date, c);
		panel0.add(date);
	
		//********************* GRIDLINES <CHECKBOX> *********************************
		c.gridx = 1;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 15, 0, 5);
		layout.setConstraints(gridLines, c);
		panel0.add(gridLines);
	
		//****************** PAGE NUMBER <CHECKBOX> **********************************
		c.gridx = 0;        c.gridy = 1;
		c.weightx = 1;      c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 0);
		layout.setConstraints(pageNumber, c);
		panel0.add(pageNumber);

	
		//************** RECORD NUMBER <CHECKBOX> ***********************************
		c.gridx = 1;        c.gridy = 1;
		c.weightx = 1;      c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 15, 5, 5);
		layout.setConstraints(recordNumber, c);
		panel0.add(recordNumber);

	
		//********************* Add panel to TITLED BORDER *************************
		tb = new TitledBorder("Other Options");
		panel0.setBorder(tb);

		c.gridx = 0;        c.gridy = 1;
		c.weightx = 1;      c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(panel0, c);
		add(panel0);




	/*  *************************    THIRD GADGET - STYLE GADGETS    *********************    */
		//********************** REPORT STYLE <LIST> ******************************
		panel0 = new JPanel();
		panel0.setLayout(layout);

		// The preview keeps a reference back to this sheet and reads it during paint.
		cImgStyle = new FormatSheet5Panel(this);		// Previewing Report Style
		c.gridx = 0;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 5, 2, 4);
		layout.setConstraints(lStyles, c);
		panel0.add(lStyles);

		c.gridx = 1;        c.gridy = 0;
		c.weightx = 1;      c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(cImgStyle, c);
		panel0.add(cImgStyle);


		//****************************** Add <panel0> to TITLED BORDER *******************************
		tb = new TitledBorder("Report Style");
		panel0.setBorder(tb);

		c.gridx = 0;        c.gridy = 2;
		c.weightx = 0;      c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		layout.setConstraints(panel0, c);
		add(panel0);
	
	}






// Advanced Validation for Tab
    public String validateAdvance (WizardBase wb)
    { return null; }


    /**
     * Index into sStyles and sImages; 0 to 2 for the three styles.
     */
    public int getReportStyle()
    { return lStyles.getSelectedIndex(); }


    /**
     * Each getter reads its control live, so results reflect the state at call time.
     */
    public boolean hasDate()
    { return (date.isSelected()); }


    public boolean hasRecNo()
    { return recordNumber.isSelected(); }


    public boolean hasPageNo()
    { return pageNumber.isSelected(); }


    public boolean hasGrid()
    { return gridLines.isSelected(); }


    public String getReportTitle()
    { return reportTitle.getText(); }


    public String getImageLogo()
    { return logoImage.getText(); }


    /**
     * Whitespace-only text counts as no logo, yet getImageLogo returns the untrimmed text.
     */
    public boolean hasImageLogo()
    { return (logoImage.getText().trim().equals("")) ? false : true; }


    /**
     * Package-private, unlike the other getters; returns the footer text untouched.
     */
    String getFooterSummary()
    { return reportFooter.getText(); }


    //-------------------------------------------------------
    //----------------| Event handling |---------------------
    //-------------------------------------------------------
    public void actionPerformed(ActionEvent ev)
    {
		ev.getSource();
		String sCmd = ev.getActionCommand();

		// Matches the command set on the button in buildLayout; changing one string without the
		// other leaves the button doing nothing.
		if (sCmd.equals("Company Logo Image"))
		{
    	    // Prefills the dialog with the current logo text; the field changes only when the
    	    // dialog reports OK, otherwise the old value stays.
    	    URLDialog u = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Please specify an image", logoImage.getText(), 0, "*.*");
        	if (u.isOk)
            	logoImage.setText(u.getUrl());
    	}
    }



    public void itemStateChanged(ItemEvent ev)
    {
		Object obj = ev.getSource();

		// Only the style list triggers work. updateUI reinstalls the panel's look-and-feel
		// delegate, which also revalidates and repaints it, and its paint then loads the image for
		// the new selection.
		if (obj == lStyles)
		{
			cImgStyle.updateUI();
    	}
    }



    /**
     * Fixed preferred size of 450 by 400 regardless of content.
     */
    public Dimension getPreferredSize()
    { return new Dimension(450, 400); }


    /**
     * Same seven help blocks as the fields sheet, shown through ConnectHelp parented to f.
     */
    public void invokeHelp(Frame f)
    {
        String[]            sHelp = null;
        String              sText0 = "\nImport SQL Query Wizard";
        String              sText1 = "\n\nThis wizard will help you import an existing SQL query that you may have created externally in a third-party software.\n\nThis wizard has the following tabs:";
        String              sText2 = "\n\nInformation Tab - Information about the wizard.";
        String              sText3 = "\n\nJDBC Connection Tab - Displays the database connection information. If not already connected to your database, click on the Connect to JDBC Data Source... button. Once connected, displays the list of available tables.";
        String              sText4 = "\n\nQuery Tab -  Either type in your SQL query manually or click on Select File... to read the query from a file. Once query is entered click on the Next button at the bottom of the wizard. Clicking on the Next button will execute the query. If query execution is not successful, you will get an exception on the console window from where you started ERW.";
        String              sText5 = "\n\nSummary Tab - You can enter summarization criteria in this tab. Select the field for which you want summary information displayed. You can specify where (i.e. which report zone) you want the summary information to be displayed as well as specify where (i.e. in which zone) the value should be rest. For example, you may want a sub-total for a particular field to appear in the group footer. So you would place the summary in the Group Footer zone. However, you want to summarize the field for each group, so you would set the Reset Criteria to also be the Group Footer. On the other hand, if you wanted to summarize the field for the entire report to create a grand total, you would set the Reset criteria to be the Report Footer.";
        String              sText6 = "\n\nFormat Tab - Enter misc. data for the rest of the report in this tab. Data such as a report title, report style, etc. can be entered here.";

        sHelp = new String[]{sText0, sText1, sText2, sText3, sText4, sText5, sText6};
        new ConnectHelp(f, "Import SQL Query Wizard", "Details on available tabs", sHelp);
    }

}
