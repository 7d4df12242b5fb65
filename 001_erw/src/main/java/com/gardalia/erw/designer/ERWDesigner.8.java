package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ERWToolBar;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener {

    FreeForm ff = null;
    HierarchyPanel hp = null;
    JPanel tbPanel = new JPanel();
    ERWToolBar tSBar = null;	//The standard toolbar.
    ERWToolBar tCBar = null;	//The controls toolbar.

    boolean bStandard = false;						//Toolbar is currently visible.
    boolean bControls = false;						//Toolbar is currently visible.

    ERWGui erwG = null;
    int templateMode = 1;
    public Properties defaultProperties = null;		//When the user chooses something if a corresponding property is in here he would not have been prompted.

    /**
     * The standard toolbar must sit before the controls toolbar, so the controls bar is removed
     * and added again after it. Any toolbar other than tSBar is treated as the controls toolbar.
     */
    private void addToolbar(Component toolbar) {
        if (toolbar == tSBar) {
            if (bControls) {
                tbPanel.remove(tCBar); //Pull it off and re add it later (there order is important).
            }

            tbPanel.add(toolbar);

            if (bControls) {
                tbPanel.add(tCBar);
            }

            bStandard = true;
        } else {
            tbPanel.add(toolbar);
            bControls = true;
        }
    }

    private void removeToolbar(Component toolbar) {
        tbPanel.remove(toolbar);

        if (toolbar == tSBar) {
            bStandard = false;
        } else if (toolbar == tCBar) {
            bControls = false;
        }
    }

    void promptForSaving() {
        int msgChoice = JOptionPane.showConfirmDialog(ESLStaticFuncs.getFrameHandle(this), "You have chosen to quit from the application.\n Would you like to save the template before quitting?",
                "Quit Confirmation?", JOptionPane.YES_NO_OPTION);

        // Only Yes saves. No or closing the dialog quits without saving.
        if (msgChoice == JOptionPane.YES_OPTION) {
            saveTemplate(templateMode);
        }
    }

    /**
     * Falls back to a double quote when no data source is active. Otherwise the active data source
     * must also implement IMetaData.
     */
    public String getQuote() {
        if (ff.activeIDS == null) {
            return "\"";
        }

        return ((IMetaData) ff.activeIDS).getIdentifierQuote();
    }

    /**
     * Returns true only when joins were detected and the WHERE was rewritten. Sections of type 4
     * are never touched. Any exception while collecting tables is printed and leaves the list
     * empty, so the method returns false.
     */
    boolean updateWhere(Section sn) {
        if (!erwG.bAutoWhere || sn.type == 4) {
            return false;
        }

        String sWhere = (sn.getWhere() == null ? "" : sn.getWhere().trim());
        String sJ = "";
        if (ff.activeIDS == null) {
            return false;
        }

        Vector vTables = new Vector();

        if (sn.type == 3) {
            //Get the table references from the CT axis/measure elements.
            CTInfo ci = (CTInfo) sn.extendedObject;
            try {
                vTables = getTableReferences(ff.activeIDS, sn, parseStringForCols(ci.ES225(true)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            //Get the table references from the drag and dropped elements in this section.
            try {
                vTables = getTableReferences(ff.activeIDS, sn, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (vTables.isEmpty()) {
            return false;
        }

        // The relationships must have a data source before smartLink or autoDetectJoins can use
        // it.
        if (!erwG.rels.isConnected()) {
            erwG.rels.setDataSource(ff.activeIDS);
        }

        // Use Smartlink to determine relationships between tables.
        if (!erwG.rels.hasAnyJoins()) {
            erwG.rels.smartLink();
        }

        // Detect the joins for the tables referenced in this section.
        Vector vJ = erwG.rels.autoDetectJoins(vTables);
        if (vJ.isEmpty()) {
            return false;
        }

        if (!sWhere.equals("")) {
            //Add only the missing join additions to the current text
            Vector vMissing = new Vector();
            Vector vDJ = parseStringForCols(sWhere);
            // A join counts as present only when both of its columns already appear in the user's
            // WHERE. Each detected join must yield at least two column references.
            for (int i = 0; i < vJ.size(); i++) {					//spin the detected joins.
                Vector vC = parseStringForCols((String) vJ.elementAt(i));	//Should only 2.
                if ((!vDJ.contains(vC.elementAt(0))) || (!vDJ.contains(vC.elementAt(1)))) {
                    vMissing.addElement(vJ.elementAt(i));	//No match or only one of the parts is matching
                }
            }

            // Missing joins are placed before the user's text. For example, WHERE "A.ID = B.AID"
            // with joins [A.ID = B.AID, B.CID = C.ID] becomes "B.CID = C.ID ERW_AND A.ID = B.AID".
            for (int i = 0; i < vMissing.size(); i++) {
                sJ += (vMissing.elementAt(i)) + " " + DesignerResources.ERW_AND + " ";
            }

            sJ += (sWhere); //Add the current user's where.
        } else {
            //User has not entered a WHERE, write it.
            sJ = (String) vJ.firstElement();
            for (int i = 1; i < vJ.size(); i++) {
                sJ += (" " + DesignerResources.ERW_AND + " " + vJ.elementAt(i));
            }
        }

        sn.setWhere(sJ);
        return true;
    }

    /**
     * Sections of type 4 are never touched. For non-crosstab sections, only the grouping criteria
     * of type 7 zones supply columns.
     */
    boolean updateOrder(Section sn) {
        // Update the Order by when a section refresh is done.
        if (!erwG.bAutoOrder || sn.type == 4) {
            return false;
        }

        String sOrder = sn.getOrder();
        String sO = "";

        if (sOrder == null) {
            sOrder = "";
        }

        Vector vColumns = new Vector();

        if (sn.type == 3) {
            //Get the columns from the CT axis/measure elements.
            CTInfo ci = (CTInfo) sn.extendedObject;
            vColumns = parseStringForCols(ci.ES225(false));
        } else {
            try {
                vColumns = getColumnsForORDERBY(sn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (vColumns.isEmpty()) {
            return false;
        }

        if (!sOrder.trim().equals("")) {
            //A prior ORDER BY statement exists, so go through and add the necessary columns.
            Vector vMissing = new Vector();
            // Both sides are parsed and uppercased, so a column already typed in a different case
            // is not added again.
            Vector vC = parseStringForCols(sOrder);
            String sSuffix = "";
            for (int i = 0; i < vColumns.size(); i++) {
                if (!vC.contains(vColumns.elementAt(i))) {
                    vMissing.addElement(vColumns.elementAt(i));
                }
            }

            // Missing columns are appended after the user's text. For example, "A.X" plus [A.X,
            // B.Y] becomes "A.X, B.Y".
            for (int i = 0; i < vMissing.size(); i++) {
                sSuffix += (", " + vMissing.elementAt(i));
            }

            sO = (sOrder + sSuffix);
        } else {
            //User has not entered an ORDER BY rewrite it.
            //Write out the statement.
            sO = (String) vColumns.firstElement();
            for (int i = 1; i < vColumns.size(); i++) {
                sO += (", " + (String) vColumns.elementAt(i));
            }
        }

        sn.setOrder(sO);
        return true;
    }

    public Properties getDesignerDefaultProperties() {
        return defaultProperties;
    }

    /**
     * Returns the distinct table names used by the column references, in first-seen order. Each
     * reference must contain a dot or a RuntimeException is thrown. When vColReferences is null,
     * the references come from the section's labels.
     */
    public Vector getTableReferences(IDataSource ids, Section sn, Vector vColReferences) throws Exception {
        Vector vT = new Vector();

        Vector vC = (vColReferences != null ? vColReferences : ES225(sn));

        //JIT resolve the table names
        Vector vAllTables = new Vector(1);
        // If the data source cannot list its tables, the list stays empty and each table name
        // stays as the uppercased prefix of the reference.
        try {
            vAllTables = ids.getTableNames();
        } catch (Exception e) {
        }

        for (int i = 0; i < vC.size(); i++) //spin the colrefs and build up the vector of references.
        {
            String sC = (String) vC.elementAt(i);
            int iDot = sC.indexOf(".");
            if (iDot == -1) {
                throw new RuntimeException("\nERWDesigner : A parsing exception occurred.\nUnable to get table references since colref '" + sC + "' did not have a DOT in it");
            }

            String sT = sC.substring(0, iDot).toUpperCase();

            for (int j = 0; j < vAllTables.size(); j++) {
                String sDT = (String) vAllTables.elementAt(j);
                // Names containing a space are compared in quoted form, because parseStringForCols
                // keeps the quotes. For example, with quote " the table Order Lines matches "ORDER
                // LINES".
                if (sDT.indexOf(" ") >= 0) {
                    sDT = (getQuote() + sDT + getQuote());
                }

                if (sDT.equalsIgnoreCase(sT)) {
                    sT = sDT;
                    break;
                }
            }

            String sTStrip; //Strip it.

            // A name with a space is assumed to be quoted. Its first and last characters are
            // removed, so the result is Order Lines.
            if (sT.indexOf(" ") != -1) {
                sTStrip = sT.substring(1, sT.length() - 1);
            } else {
                sTStrip = sT;
            }

            if (!vT.contains(sTStrip)) {
                //Add it to the table references.
                vT.addElement(sTStrip);
            }
        }

        return vT;
    }

    /**
     * Concatenates the column names of type 2 labels, the formulas of type 4 labels and the
     * grouping criteria of type 7 zones. Each piece is separated by a space so the parser sees a
     * delimiter between them.
     */
    Vector ES225(Section sn) {
        Vector vC = new Vector();
        Vector vZ = hp.ES395();
        String s = "";

        for (int iz = 0; iz < vZ.size(); iz++) {
            Zone z = (Zone) vZ.elementAt(iz);
            if (z.getSection() == sn) {
                //We have an interesting zone.
                vC = ff.ES271(z);
                for (int c = 0; c < vC.size(); c++) {
                    GuiLabel gl = (GuiLabel) vC.elementAt(c);
                    switch (gl.type) {
                        case 2:
                            if (gl.getColName() != null) {
                                s += (" " + ESLStaticFuncs.fixWithQuotes(gl.getColName()));
                            }
                            break;

                        case 4:
                            if (gl.getFormula() != null) {
                                s += (" " + gl.getFormula());
                            }
                            break;

                        default:
                            break;
                    }
                }

                //CROSSTAB SUPPORT
                if (z.type == 7) {
                    s += (z.getGroupingCriteria() != null ? (" " + z.getGroupingCriteria()) : "");
                }
            }
        }

        return parseStringForCols(s); //Get the colrefs in the string and return them.
    }

    Vector getColumnsForORDERBY(Section sn) {
        Vector vC = new Vector();
        Vector vZ = hp.ES395();
        String s = "";

        for (int iz = 0; iz < vZ.size(); iz++) {
            Zone z = (Zone) vZ.elementAt(iz);
            if (z.getSection() == sn) {
                //We have an interesting zone.
                //CROSSTAB SUPPORT
                if (z.type == 7) {
                    s += (z.getGroupingCriteria() != null ? (" " + z.getGroupingCriteria()) : "");
                }
            }
        }

        return parseStringForCols(s); //Get the colrefs in the string and return them.
    }

    /**
     * Collects column references of the form table.column from the text, uppercased and without
     * duplicates, in order of first appearance. Dots inside single-quoted literals are skipped,
     * and a reference whose table or column part starts with a digit is dropped. For example, "a.x
     * = 'b.c' AND T1.y > 44.5" gives [A.X, T1.Y].
     */
    Vector parseStringForCols(String s) {
        Vector vColumns = new Vector();
        String sFixed = s;

        boolean bQuote = false;
        //Go through and search for dots outside of quoted strings.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only single quotes open a literal here. Backquotes and double quotes are handled
            // below as quoted identifiers.
            if (c == '\'') {
                bQuote = !bQuote;
            }

            if (c == '.' && !bQuote) {
                /*
                 * Invalid references such as aa.bb.cc or 44.ee are dropped.
                 * A valid reference must not begin with a numeral character and
                 * must only have alphanumeric characters and the underscore (_).
                 */
                //Go backwards and get the quote and double quote escaped
                String sStart = "";
                boolean bAnotherQuote = false;
                // Scans left from the dot. A quoted identifier is taken whole, including its
                // quotes, so that "ORDER LINES".QTY keeps the space inside the table part.
                for (int j = i - 1; j >= 0; j--) {
                    char cStart = s.charAt(j);
                    if (cStart == '\'' || cStart == '`' || cStart == '"') {
                        bAnotherQuote = !bAnotherQuote;
                        sStart = cStart + sStart;
                        if (!bAnotherQuote) {
                            break;    //Fall out if dual quoted.
                        }
                    } else if (bAnotherQuote || (Character.isLetterOrDigit(cStart) || cStart == '_')) {
                        sStart = cStart + sStart;
                    } else {
                        break;    //Fall out, we have reached a delimiter.
                    }
                }

                //Go forwards and get the quote and double quote escaped
                String sEnd = "";
                // The quote state from the backward scan carries into this forward scan.
                for (int k = i + 1; k < s.length(); k++) {
                    char cEnd = s.charAt(k);
                    if (cEnd == '\'' || cEnd == '`' || cEnd == '"') {
                        bAnotherQuote = !bAnotherQuote;
                        sEnd = sEnd + cEnd;
                        if (!bAnotherQuote) {
                            break;    //Fall out if dual quoted.
                        }
                    } else if (bAnotherQuote || Character.isLetterOrDigit(cEnd) || cEnd == '_') {
                        sEnd = sEnd + cEnd;
                    } else {
                        break;    //Fall out, we have reached a delimiter.
                    }
                }

                if (sStart.length() > 0 && sEnd.length() > 0) {
                    if (!Character.isDigit(sStart.charAt(0)) && !Character.isDigit(sEnd.charAt(0))) {
                        String sCol = (sStart + "." + sEnd).toUpperCase();

                        if (!vColumns.contains(sCol)) {
                            vColumns.addElement(sCol);
                        }
                    }
                }
            }
        }

        return vColumns;
    }

    /**
     * Copies the output and debug settings from Globals into the form and this designer.
     */
    public void loadOutputProperties() throws Exception {
        ff.setDefaultBrowser(Globals.getDefaultBrowser());
        ff.setPDFViewerPath(Globals.getPDFViewerPath());
        ff.setMailApplicationPath(Globals.getMailApplicationPath());
        ff.mailServer = Globals.getMailServer();

        setDebugGeneral(Globals.getDebugGeneral());
        setDebugADS(Globals.getDebugADS());
        setDebugJDBCDS(Globals.getDebugJDBCDS());
        setDebugEngine(Globals.getDebugEngine());
        setDebugGUI(Globals.getDebugGUI());
    }
}
