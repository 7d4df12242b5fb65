/*
 * Provides the joins tab of the multi-table report wizard around a RelationGui that draws the
 * working set of tables and their joins. specifyLimitedTables hands it the data source and the
 * table list; the scroll bars move its drawing, and the buttons ask it to auto-link, to clear, or
 * to take relations extracted from the data source. The WHERE clause text is kept in sWhere, set
 * either from the WHERE dialog or by applyAutoDetectedJoins, and read back through getWhereClause.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.multiple;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.datasrcmgrs.jdbcdatasrc.JDBCHandler;
import com.gardalia.erw.designer.relationships.RelationGui;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

// //////////////////////////////////////////////////////////
//
// WorkArea : That part of the multi-report wizard where a user selects the join relationships
//
class WZ_mrrels_sheet5 extends JPanel implements TabValidator, AdjustmentListener,
        ActionListener {
    /**
     * Holds the tables and joins shown on this tab; isEmpty, hasAnyJoins and emptyContents all
     * delegate to it.
     */
    RelationGui rg          = null;
    /**
     * Both scroll bars are handed to rg and also listened to here, where their values become rg's
     * drawing offsets.
     */
    JScrollBar  sbh;
    JScrollBar  sbv;
    JButton     bQuery;
    JButton     bAuto;
    JButton     bExtract;
    JButton     bClear;
    JButton     bSave;
    JButton     bLoad;
    /**
     * Null until specifyLimitedTables runs; until then Extract does nothing, because null fails
     * both instanceof tests.
     */
    IDataSource ids         = null;
    /**
     * Null until a clause is set; getWhereClause turns null into an empty string.
     */
    String      sWhere      = null;


    // CTOR
    WZ_mrrels_sheet5() {
        setLayout(new BorderLayout());

        // create the relationships component
        JPanel pRels = new JPanel();
        pRels.setLayout(new BorderLayout(1, 1));
        sbh = new JScrollBar(JScrollBar.HORIZONTAL);
        sbv = new JScrollBar(JScrollBar.VERTICAL);
        sbh.addAdjustmentListener(this);
        sbv.addAdjustmentListener(this);
        // The scroll bars are passed in at construction, before they are placed in pRels.
        rg = new RelationGui(null, sbh, sbv);
        rg.setPreferredSize(500, 200);
        pRels.add(rg, BorderLayout.CENTER);
        pRels.add(sbh, BorderLayout.SOUTH);
        pRels.add(sbv, BorderLayout.EAST);

        // add the relationships and some helping text to 'this'
        RichCanvas rc = new RichCanvas(
                "<FONT size=\"16\" face=\"Dialog\">" +
                "<B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                "Select Joins and Edit Filters ...<P>" +
                "<COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">" +
                "<P>" +
                "<FONT size=\"12\" face=\"Dialog\"></B></COLOR>" +
                "Click and drag fields from one table to another to create joins amongst the " +
                "working set of tables shown below." +

                "</COLOR></FONT>", 430, 120, 1);
        add(rc, BorderLayout.NORTH);
        add(pRels, BorderLayout.CENTER);

        // add some query building buttons
        JPanel pQuery = new JPanel();
        pQuery.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        bQuery = new JButton("WHERE clause...");
        bExtract = new JButton("Extract...");
        bAuto = new JButton("Auto Detect...");
        bClear = new JButton("Clear...");
        bSave = new JButton("Save...");
        bLoad = new JButton("Load...");
        pQuery.add(bQuery);
        pQuery.add(bExtract);
        pQuery.add(bAuto);
        pQuery.add(bClear);
        pQuery.add(bSave);
        pQuery.add(bLoad);

        // add the actionlisteners to the query panel (save and load get none)
        bQuery.addActionListener(this);
        bExtract.addActionListener(this);
        bAuto.addActionListener(this);
        bClear.addActionListener(this);

        // add the query panel
        add(pQuery, BorderLayout.SOUTH);
    }


    // /////////////////////////////////////////////////////////////////
    //
    // isEmpty - specifies whether we have any relationships
    //
    boolean isEmpty() {
        return(rg.isEmpty());
    }


    // ////////////////////////////////////////////////////////////////////////
    //
    // specifyLimitedTables - creates a list of only those tables that will participate in the join
    //
    void specifyLimitedTables(IDataSource ids, Vector vT) {
        // save the current datahandler and specify the limited tables
        this.ids = ids;
        // rg receives the same source together with the tables taking part in the join; the source
        // is also kept in ids for Extract.
        rg.specifyLimitedTables(ids, vT);
    }


    // /////////////////////////////////////////////////////////////////////////////////////////
    //
    // invokeHelp
    //
    public void invokeHelp(Frame f) {
        String[] sHelp = new String[] {
                "\nMultiple Table Report Definition Wizard",
                "\n\nThis wizard take you through the process of creating a report with columns from more than one table. When more than one tables are used in a report, you are required to define joins between the tables. This will help you create a basic report with groupings, joins, sorting and selection criteria. This wizard has the following tab:",
                "\n\nInformation Tab - Information about the wizard.",
                "\n\nSelect Tables/Fields Tab - A complete list of all available tables and columns is displayed in the list on the left side. Select one or more columns from the list and click on Add. All columns you select will be displayed in the report. The tables and columns you select will be used to automatically create the SELECT and the FROM clause of your SQL query. ",
                "\n\nGrouping Tab - If you wish to group your data based on a table.column from your report, do so here. If the grouping table.column is not already selected, then it will be added to your SELECT and FROM clause. Remember to create a join in such a case.",
                "\n\nSorting - Based on the selected fields, a list of columns is displayed. Select one or more columns on which you want to sort your data. You can define ascending/descending order for sorting. The column/s you select will be used to create the ORDER BY clause of your SQL query.",
                "\n\nFiltering Criteria - The Table Relationships window is displayed. All tables selected are displayed in the window. You can create a join between the tables by clicking on the Primary Key of one table and dragging the field and dropping it over the Foreign Key of another table. You can also have ERW automatically detect joins for you by clicking on the Auto Detect button at the bottom. All joins created are displayed in the window. You can add additional filtering clauses by clicking on the WHERE clause button. The information you enter here is used to create the WHERE clause for your SQL query.",
                "\n\nFormat - Enter additional information to create a complete report. Items such as report header, report footer, page number, date, etc. can be entered in this tab. You can also specify the STYLE of your report. Based on the style you select, the font/color/positions of your data will be automatically set by ERW. When you are done, click on Finish." };

        ConnectHelp hc = new ConnectHelp(f, "Multiple Table Report Definition Wizard",
                "Details on available tabs", sHelp);
    }


    // ////////////////////////////////////////////////////////////////////////////
    //
    // validateAdvance - we always allow advances
    //
    public String validateAdvance(WizardBase wb) {
        return(null);
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // adjustmentValueChanged
    //
    public void adjustmentValueChanged(AdjustmentEvent ev) {
        // Moving the vertical bar to 40 sets rg's Y offset to 40, then rg is repainted so the
        // shift shows; the horizontal bar does the same for X.
        JScrollBar sb = (JScrollBar) ev.getSource();
        sb.setValue(ev.getValue());
        if (sb == sbv) {
            rg.setOffsetY(ev.getValue());
        }
        if (sb == sbh) {
            rg.setOffsetX(ev.getValue());
        }
        rg.repaint();
    }


    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // actionPerformed
    //
    public void actionPerformed(ActionEvent ev) {
        // Separate if tests; an event has one source, so at most one branch runs. Auto Detect
        // repaints at once so the new links appear.
        if (ev.getSource() == bAuto) {
            rg.smartLink();
            rg.repaint();
        }
        if (ev.getSource() == bClear) {
            rg.removeAllRelations();
        }
        // The dialog is built over rg and starts from the current sWhere text.
        if (ev.getSource() == bQuery) {
            // activate the query builer
            WZ_mrwhere_entry wh = new WZ_mrwhere_entry(ESLStaticFuncs.getFrameHandle(this),
                    rg, sWhere);
            // save the where clause if the user closes the dialog using the okay button
            if (wh.isOk) {
                sWhere = wh.getWhereClause();
            }
        }
        if (ev.getSource() == bExtract) {
            ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                    "Extract Relations?",
                    "This action would attempt to extract all relations from the ACTIVE Data Source. " +
                            "Would you like to continue?\n\n" +
                            "(NOTE : This feature is NOT supported by all DATASOURCE drivers/implementations)",
                    ESLMsgBox.QUESTION, 6);

            // extract the server level relationships
            if (mb.ReturnValue == ESLMsgBox.YES && (ids instanceof JDBCHandler || ids instanceof IMetaData)) {
                // get the list relations
                try {
                    // Runs only after a YES answer and when ids is a JDBCHandler or an IMetaData.
                    // JDBCHandler is tested first, so a source of both types uses
                    // extractRelations, limited to rg's current tables.
                    Vector vR = null;
                    if (ids instanceof JDBCHandler)
                        vR = ((JDBCHandler)ids).extractRelations(this, null, rg.getTableNames());
                    else
                        vR = ((IMetaData)ids).getRelations();

                    // add the relations to the active relationshipGUI
                    rg.setRelations(vR);
                }
                catch (Exception ex) {
                    // On any exception the box shows the exception text, and setRelations is not
                    // reached, so rg keeps the relations it had.
                    mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error extracting relations",
                            "There was an error while extracting relations from the active JDBC datasource\n"+ex.toString(),
                            ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                }
            }
        }
    }


    // //////////////////////////////////////////////////////////////////////////////////////////
    //
    // emptyContents
    //
    void emptyContents() {
        // Clears rg only; sWhere is untouched, so getWhereClause still returns the last clause.
        rg.emptyContents();
    }


    // //////////////////////////////////////////////////////////////////////////////////////////
    //
    // hasAnyJoins - says whether or not we have any joins and therefore a valid WHERE clause
    //
    boolean hasAnyJoins() {
        return(rg.hasAnyJoins());
    }


    // //////////////////////////////////////////////////////////////////////////////////////////
    //
    // getWhereClause - returns the WHERE clause entered previously
    //
    String getWhereClause() {
        // A null clause becomes, and stays, an empty string.
        if (sWhere == null) sWhere = "";
        return(sWhere);
    }


    // ////////////////////////////////////////////////////////////////////////////////////////
    //
    // applyAutoDetectedJoins - builds the WHERE clause from the auto detected joins and returns their count
    //
    int applyAutoDetectedJoins() {
        // Joins the detected conditions with AND and overwrites sWhere, including any clause typed
        // in the WHERE dialog. For conditions A.id=B.id and B.k=C.k the result is "A.id=B.id AND
        // B.k=C.k" and 2 is returned; when none are found the clause is empty and 0 is returned.
        Vector vJ = rg.autoDetectJoins(rg.getTableNames());

        if (!vJ.isEmpty()) {
            String sJ = (String) vJ.elementAt(0);
            for (int i = 1; i < vJ.size(); i++) {
                sJ += " AND " + ((String) vJ.elementAt(i));
            }
            sWhere = sJ;
        } else {
            sWhere = "";
        }
        return (vJ.size());
    }

}
