/*
 * Lets the user pick which query columns go into the report. specifyColumns fills a left list of
 * available columns, and two buttons move highlighted entries between it and a right list of
 * chosen ones. Every press of either button sets a flag that callers read with
 * hasSelectedListChanged and clear with restoreSelectionList. getSelectedColumns returns the right
 * list's contents, isEmpty and anyFields report on the two lists, and invokeHelp shows text
 * covering all wizard tabs.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.importquery;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.BorderLayout;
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WZ_Fields_Sheet3 extends JPanel implements ActionListener, ItemListener, TabValidator

{

    JPanel          mainPanel       = new JPanel();

    JLabel          label0          = new JLabel();
    JLabel          label1          = new JLabel();
    JLabel          label2          = new JLabel();
    /**
     * Available columns; entries leave when added to the selected list and come back through
     * addItem when removed.
     */
    ESLList         lFields         = new ESLList(10, true);

    JPanel          panel0          = new JPanel();
    JLabel          label3          = new JLabel();
    JButton         bAdd            = new JButton();
    JButton         bRemove         = new JButton();
    JLabel          label4          = new JLabel();

    /**
     * Chosen columns in display order; getSelectedColumns and isEmpty both read this list, not the
     * available one.
     */
    ESLList         lSelected       = new ESLList(10, true);



    /**
     * Dirty flag set by either move button and cleared only through restoreSelectionList.
     */
    private boolean bSelectionChanged = false;




    public WZ_Fields_Sheet3() { buildLayout(); }



    //-------------------------------------------------
    void specifyColumns(Vector vCols)
    {
	// Clears both lists first, so any earlier choice is discarded. Every element of vCols must be
	// a String or the cast throws ClassCastException, and duplicates are added as they come.
	emptyContents();
	ImageListCellRenderer imageCellRenderer = new ImageListCellRenderer("reddot.gif");
	lFields.setCellRenderer(imageCellRenderer);
	for (int i = 0; i < vCols.size(); i++)
	    lFields.addItem((String)vCols.elementAt(i));
    }


    /**
     * True when no column has been chosen yet, whatever the available list holds.
     */
    boolean isEmpty()       { return lSelected.isEmpty(); }
    void emptyContents()
    {
        lFields.removeAll();
	lSelected.removeAll();
    }


    boolean hasSelectedListChanged()
    {
        // Reports whether either move button was pressed since the last restoreSelectionList, even
        // if the press moved nothing.
        if (bSelectionChanged)
            return true;
        else
            return false;
    }



    /**
     * Only resets the flag; both lists keep their contents.
     */
    void restoreSelectionList()  { bSelectionChanged = false; }





    private void buildLayout()
    {
	// Instructions canvas goes at NORTH and the three-column grid of lists and buttons in the
	// CENTER.
	setLayout(new BorderLayout());

	ImageListCellRenderer imageCellRenderer = new ImageListCellRenderer("key.gif");
	lSelected.setCellRenderer(imageCellRenderer);

	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();

	mainPanel.setLayout(gb);
	panel0.setLayout(new GridLayout(0, 1, 5, 5));




	label0.setText("Specified Columns");

	label2.setText("Selected Columns");



	bAdd.setText("Add Sel >>");
	bAdd.addActionListener(this);

	bRemove.setText("<< Remove Sel");
	bRemove.addActionListener(this);


	// Row of headings: RELATIVE placement puts each label right of the previous one; label1 never
	// gets text, so it only spaces the middle column.
	gbc.insets = new Insets(0, 10, 0, 0);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 1, 1);
	// GridBagLayout copies the constraints at this call, so gbc can be changed for the next
	// component, and the plain add that follows leaves them as registered.
	gb.addLayoutComponent(label0, gbc);
	mainPanel.add(label0);

	gbc.insets = new Insets(0, 0, 0, 0);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 1, 1);
	gb.addLayoutComponent(label1, gbc);
	mainPanel.add(label1);

	gbc.insets = new Insets(0, 5, 0, 0);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 1, 1);
	gb.addLayoutComponent(label2, gbc);
	mainPanel.add(label2);


	// Both lists span three rows with weightx 3 against the button column's 1, so extra width
	// splits 3:1:3 between available list, buttons and selected list.
	gbc.insets = new Insets(0, 10, 0, 5);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 1, 3, 3, 0, 0, 1, 3);
	gb.addLayoutComponent(lFields, gbc);
	mainPanel.add(lFields);




	gbc.insets = new Insets(0, 5, 0, 5);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0, 1, 1);
	gb.addLayoutComponent(panel0, gbc);
	mainPanel.add(panel0);

	gbc.insets = new Insets(0, 5, 0, 0);
	setGBConstraints(gbc, GridBagConstraints.CENTER,
			 GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 1, 3, 3, 0, 0, 1, 3);
	gb.addLayoutComponent(lSelected, gbc);
	mainPanel.add(lSelected);





	// The one-column grid gives five equal rows; empty labels above, between and below keep the
	// two buttons apart.
	panel0.add(label3);
	panel0.add(bAdd);
	panel0.add(new JLabel(""));
	panel0.add(bRemove);
	panel0.add(label4);




	//----------------------  SET UP INSTRUCTIONS DISPLAY   ------------------------
	String sText = "<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Select Columns<P>" +
		       "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>" 	+
		       "        There are two lists shown below. On the left, the list shows a set of columns " +
		       "which have been specified according to the query. You may specify which columns you " 	+
		       "want in the report by simply selecting the columns (from the left) add it to the "    	+
		       "selected list shown (on the right).</COLOR></FONT>";

	RichCanvas rc = new RichCanvas(sText, 430, 150, 1);
	add(rc, BorderLayout.NORTH);
	//--------------------------------------------------------------------------------


	add(mainPanel, BorderLayout.CENTER);
    }




    /**
     * Copies all ten values onto the given object, overwriting each field it sets; insets are left
     * to the caller.
     */
    public void setGBConstraints(GridBagConstraints g, int anchor, int fill, int gx, int gy, double wx, double wy, int ipadx, int ipady, int gridwidth, int gridheight)
    {
	g.anchor        = anchor;
	g.fill          = fill;
	g.gridx         = gx;
	g.gridy         = gy;
	g.weightx       = wx;
	g.weighty       = wy;
	g.ipadx         = ipadx;
	g.ipady         = ipady;
	g.gridwidth     = gridwidth;
	g.gridheight    = gridheight;
    }



    /**
     * Moves the highlighted entries of one list into the other; the event source decides the
     * direction.
     */
    public void actionPerformed(ActionEvent ev)

    {

        String      sField  = "";

        Vector      vFields = null;

        Object      o       = ev.getSource();



        if (o == (Object)bAdd)
        {
            // Set before the selection check, so a press with nothing highlighted still counts as
            // a change.
            bSelectionChanged = true;
            if (lFields.hasSelection())
            {
                // Items are copied before removeSelectedElements runs, since that call drops the
                // very entries read here.
                vFields = lFields.getSelectedItemsAsVector();
                for (int i = 0; i < vFields.size(); i++)

                {

                    sField = (String)vFields.elementAt(i);
                    lSelected.addItem(sField);

                }
				lFields.removeSelectedElements();
				// After a move, the first selected column is selected whenever lSelected.hasSelection()
				// reports false.
				if (lSelected.hasSelection() == false)
					lSelected.setSelectedIndex(0);

				lSelected.getSelectedItem();
            }

        }


        if (o == (Object)bRemove)

        {

            // Mirror of the add branch: returned columns are passed to addItem one by one, in the
            // order the selection reports them.
            bSelectionChanged = true;

            if (lSelected.hasSelection())

            {



                Vector vSorted = lSelected.getSelectedItemsAsVector();



                for (int i = 0; i < vSorted.size(); i++)

                {

                    sField = (String)vSorted.elementAt(i);

                    lFields.addItem(sField);

                }



                lSelected.removeSelectedElements();

            }

        }

    }



    public void itemStateChanged(ItemEvent ev)
    { }






    /**
     * Builds seven text blocks describing every wizard tab and shows them through ConnectHelp
     * parented to f; the format sheet shows the same text.
     */
    public void invokeHelp(Frame f)
    {
        String[]		sHelp	= null;

        String sText0		= "\nImport SQL Query Wizard";

        String sText1		= "\n\nThis wizard will help you import an existing SQL query that you may have created externally in a third-party software.\n\nThis wizard has the following tabs:";
        String sText2		= "\n\nInformation Tab - Information about the wizard.";
        String sText3		= "\n\nJDBC Connection Tab - Displays the database connection information. If not already connected to your database, click on the Connect to JDBC Data Source... button. Once connected, displays the list of available tables.";
        String sText4		= "\n\nQuery Tab -  Either type in your SQL query manually or click on Select File... to read the query from a file. Once query is entered click on the Next button at the bottom of the wizard. Clicking on the Next button will execute the query. If query execution is not successful, you will get an exception on the console window from where you started ERW.";
        String sText5		= "\n\nSummary Tab - You can enter summarization criteria in this tab. Select the field for which you want summary information displayed. You can specify where (i.e. which report zone) you want the summary information to be displayed as well as specify where (i.e. in which zone) the value should be rest. For example, you may want a sub-total for a particular field to appear in the group footer. So you would place the summary in the Group Footer zone. However, you want to summarize the field for each group, so you would set the Reset Criteria to also be the Group Footer. On the other hand, if you wanted to summarize the field for the entire report to create a grand total, you would set the Reset criteria to be the Report Footer.";
        String sText6		= "\n\nFormat Tab - Enter misc. data for the rest of the report in this tab. Data such as a report title, report style, etc. can be entered here.";

        sHelp = new String[]{sText0, sText1, sText2, sText3, sText4, sText5, sText6};

        new ConnectHelp(f, "Import SQL Query Wizard", "Details on available tabs", sHelp);
    }



    /**
     * Returns null for every state, including an empty selected list.
     */
    public String validateAdvance (WizardBase wb)       { return null; }
    /**
     * Columns in the order they appear in the selected list.
     */
    Vector getSelectedColumns()                         { return lSelected.getElementVector(); }
    /**
     * True while the available list still holds at least one column.
     */
    boolean anyFields()                                 { return lFields.isEmpty() ? false : true; }
}
