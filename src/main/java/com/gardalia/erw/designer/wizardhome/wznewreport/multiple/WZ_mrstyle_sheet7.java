/*
 * Collects the format options of the report: one of three named styles from lStyles and four
 * on/off choices from checkboxes. The style list and a Sheet7Panel, which gets a reference to this
 * sheet, sit side by side under a "Report Style" border, and the checkboxes sit above them under
 * "More Styles". Each item event from lStyles repaints the Sheet7Panel. The caller reads the
 * choices through getReportStyle and the has* methods.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class WZ_mrstyle_sheet7 extends JPanel implements ActionListener, TabValidator, ItemListener{
    JPanel mainPanel = new JPanel();
    JPanel panel0 = new JPanel();
    JCheckBox cbDate = new JCheckBox();
    JCheckBox cbPage = new JCheckBox();
    JPanel panel1 = new JPanel();
    ESLList lStyles = new ESLList();
	ImageListCellRenderer iStylesRend=new ImageListCellRenderer("bluedot.gif");
    /**
     * Created in initLayout with this sheet as its argument, then repainted by itemStateChanged
     * whenever the style selection changes.
     */
    Sheet7Panel cImgStyle = null;
    JCheckBox cbGrid = new JCheckBox();
    JCheckBox cbRecNo = new JCheckBox();

    /**
     * Array order fixes the index getReportStyle returns: 0 Reverse Video, 1 Divider Lines, 2
     * Block Grid.
     */
    String sStyles[] = new String[]{"Reverse Video", "Divider Lines", "Block Grid"};
    /**
     * One entry per style, at the same index as its name in sStyles.
     */
    String sImages[] = new String[]{"rpt1", "rpt3", "rpt5"};

    /**
     * initLayout must run before initValues because it creates cImgStyle and registers the
     * listener; if selecting index 0 fires an item event, itemStateChanged then finds cImgStyle
     * not null.
     */
    public WZ_mrstyle_sheet7() {
        initLayout();
        initValues();
		lStyles.setCellRenderer(iStylesRend);
    }

    void initValues() {
        for (int i=0;i<sStyles.length;i++)
            lStyles.addItem(sStyles[i]);
        // Starting on index 0 means getReportStyle returns 0 until the user picks another style.
        lStyles.setSelectedIndex(0);
    }

	private void initLayout(){
		cImgStyle = new Sheet7Panel(this);
	    mainPanel.setLayout(new BorderLayout(5,0));

	    // A two-column grid fills row by row, so cbDate and cbGrid share the first row and cbPage
	    // and cbRecNo the second.
	    panel0.setLayout(new GridLayout(0,2,5,0));
	    GridBagLayout gb = new GridBagLayout();
	    GridBagConstraints gbc = new GridBagConstraints();
	    panel1.setLayout(gb);

	    cbDate.setText("Add date to the report header");
	    cbPage.setText("Add page number to the page footer");

	    lStyles.addItemListener(this);
	    cImgStyle.setBackground(Color.white);
	    cbGrid.setText("Show gridlines around the table");
	    // Gridlines start switched on; the other three boxes start unselected, the JCheckBox
	    // default.
	    cbGrid.setSelected(true);
	    cbRecNo.setText("Add a record number column");

	    panel0.add(cbDate);
	    panel0.add(cbGrid);
	    panel0.add(cbPage);
	    panel0.add(cbRecNo);
	    gbc.insets = new Insets(5,0,5,5);
	    ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH, -1, 2, 1, 0, 0, 0,1,4);
	    gb.addLayoutComponent(lStyles,gbc);
	    panel1.add(lStyles);
	    gbc.insets = new Insets(5,5,5,0);
	    ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, -1, 2, 1, 0, 0, 0,1,4);
	    gb.addLayoutComponent(cImgStyle,gbc);
	    panel1.add(cImgStyle);
	    gbc.insets = new Insets(0,10,0,0);
	    ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, 1, 5, 1, 0, 0, 0,1,1);

		//create the border
	    Border border = new TitledBorder("More Styles");
		// Checkbox block goes to the top of mainPanel, the style list and preview to its centre.
		panel0.setBorder(border);
		mainPanel.add(panel0,BorderLayout.NORTH);

		//create the border
	    border = new TitledBorder("Report Style");

		panel1.setBorder(border);
		mainPanel.add(panel1,BorderLayout.CENTER);

		//add header
	    setLayout(new BorderLayout());
		RichCanvas rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select report style<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>Please select a report style from amongst the several available report styles. You could also specify if you'd like to add the page number, date, etc.</COLOR></FONT>",430,35,1);
	    this.add(rc, BorderLayout.NORTH);
	    this.add(mainPanel, BorderLayout.CENTER);

	}

     /**
      * Does nothing; any action event that reaches this sheet is ignored.
      */
     public void actionPerformed(ActionEvent ev) {
     }

	/**
	 * Only events from lStyles trigger the repaint; events from any other source are ignored.
	 */
	public void itemStateChanged(ItemEvent ev){
		Object o = ev.getSource();
		if(o == lStyles){
	    cImgStyle.repaint();
		}
	}

    /**
     * Builds eight help sections and passes them with frame f to ConnectHelp; the created object
     * is not kept.
     */
    public void invokeHelp(Frame f) {
		String sHelp[];
		sHelp = new String[8];
		sHelp[0] = "\nMultiple Table Report Definition Wizard";
		sHelp[1] = "\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:";
		sHelp[2] = "\n\nInformation Tab - Information about the wizard.";
		sHelp[3] = "\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ";
		sHelp[4] = "\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.";
		sHelp[5] = "\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.";
		sHelp[6] = "\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.";
		sHelp[7] = "\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish.";
		ConnectHelp ch = new ConnectHelp(f,"Multiple Table Report Definition Wizard","Details on available tabs", sHelp);
    }

    /**
     * Returns null in every state, including when no option is changed.
     */
    public String validateAdvance(WizardBase wb) {
		return null;
    }

	/**
	 * Result indexes sStyles, since the list was filled from that array in order.
	 */
	int getReportStyle(){
		return lStyles.getSelectedIndex();
	}

	/**
	 * Each has* method reads its checkbox's current state at the moment of the call; nothing is
	 * cached.
	 */
	boolean hasDate(){
		return cbDate.isSelected();
	}

	boolean hasRecNo(){
		return cbRecNo.isSelected();
	}

	boolean hasPageNo(){
		return cbPage.isSelected();
	}

	boolean hasGrid(){
		return cbGrid.isSelected();
	}
}
