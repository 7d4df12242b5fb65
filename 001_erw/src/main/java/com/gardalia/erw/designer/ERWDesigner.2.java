package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ListSelectDialog;
import com.gardalia.erw.common.uiswing.StatusBar;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.ERW;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Designer panel that holds the open template's sections, parameters, scripts, page layout and
 * output properties, and loads and saves template files.
 */
public class ERWDesigner extends JPanel implements ActionListener, ItemListener, PropertyChangeListener {

    FreeForm ff = null;
    HierarchyPanel hp = null;
    StatusBar sb = new StatusBar();
    boolean bFormReport = false;
    String sDate = "";
    ERW erw = null;
    ERWGui erwG = null;

    Vector vSections = null;	// vector of Section Objs

    Vector vParms = new Vector();	// vector of Parameter Objs

    Vector vScripts = new Vector();
    Hashtable htScripts = new Hashtable();
    
    String sTemplateFile = null;
    boolean bLandscape = false;			// true if printing in landscape mode

    public boolean isLoading = false;
    public boolean isDirty = false;
    int pageBorderStyle = 0;

    int arrangeHorGap = 15;		// horizontal distance b/n GuiLabels placed side by side
    Color pageBorderColor = Color.black;
    Bounds pageMargins = new Bounds(0.5, 0.5, 0.5, 0.5); // in inches
    double pageWidth = 8.5;			// paper width (inches)
    double pageHeight = 11.0;		// paper height (inches)

    String bgImageURL = "";
    Bounds bgImageLocation = new Bounds(0.0, 0.0, 0.0, 0.0);
    String bgImageStyle = "";

    public Properties defaultProperties = null;
    public Properties outputProperties = null;
    String sEval = "";


    /**
     * The local in editCustomSectionQuery with the same name shadows this field.
     */
    double maxX = 0.0;

    void updateTitle() {
        Frame f = ESLStaticFuncs.getFrameHandle(this);
        if (f != null) {
            String sT = new StringBuffer("Enterprise Reports(TM) ").append(Globals
                    .getVersion()).append(" for Java(TM)").toString();
            String sTitle = (String) outputProperties.get("ALL_REPORTTITLE");
            // A blank or whitespace-only title adds no suffix. Otherwise the title ends with, for
            // example, " - [Sales]".
            if (sTitle != null && !sTitle.trim().equals(""))
                sT += new StringBuffer(" - [").append(sTitle).append("]").toString();
            try {
                f.setTitle(sT);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the live table. clearTemplate() and loadTemplate replace it, so a reference held
     * from before goes stale.
     */
    public Hashtable getAllScripts()    {   return htScripts;   }
    
    public double getUnitMultiplier() {
        TmplMgr tm = erw.getTmplMgr();
        // Each call resets the template manager's units from the designer defaults as a side
        // effect.
        tm.setUnits((String) defaultProperties.get("Designer.Template.UNITS"));
        return tm.getUnitMultiplier();
    }

    //Cleans up the template.
    public void clearTemplate(boolean refreshUI) {
        ff.invisCount = 0;	// no hidden objects at the start
        hp.ES575();
        ff.vExtendedObjs.removeAllElements();
        // The old vector is emptied before it is replaced, so any other holder of it sees it
        // empty.
        ff.vExtendedObjs = new Vector();
        ff.removeAllHiddenObjectsFromMenu();
        vSections = new Vector();
        vParms = new Vector();
        ff.ES634(null, refreshUI);
        if (erwG != null)
            erwG.hasBeenGenerated = false;
        
        // Title, author and comments come from the designer defaults, or "" when a default is
        // absent. outputProperties must already be set.
        outputProperties.put("ALL_REPORTTITLE", (defaultProperties != null && defaultProperties.get("Designer.Template.Title") != null ? (String)defaultProperties.get("Designer.Template.Title") : ""));
        outputProperties.put("ALL_AUTHOR", (defaultProperties != null && defaultProperties.get("Designer.Template.Author") != null ? (String)defaultProperties.get("Designer.Template.Author") : ""));
        outputProperties.put("ALL_REPORTCOMMENTS", (defaultProperties != null && defaultProperties.get("Designer.Template.Comments") != null ? (String)defaultProperties.get("Designer.Template.Comments") : ""));
        sDate = "";
        bFormReport = false;
        bgImageStyle = "";
        bgImageURL = "";
        bgImageLocation = null;
    }

    /**
     * Also clears all scripts and always refreshes the UI.
     */
    public void clearTemplate() {
        hp.ES575();
        ff.vExtendedObjs.removeAllElements();
        ff.vExtendedObjs = new Vector();
        ff.removeAllHiddenObjectsFromMenu();
        vParms = new Vector();
        vScripts = new Vector();
        htScripts = new Hashtable();
        vSections = new Vector();
        
        ff.ES634(null, true);
        if (erwG != null)
            erwG.hasBeenGenerated = false;
        outputProperties.put("ALL_REPORTTITLE", (defaultProperties != null && defaultProperties.get("Designer.Template.Title") != null ? (String)defaultProperties.get("Designer.Template.Title") : ""));
        outputProperties.put("ALL_AUTHOR", (defaultProperties != null && defaultProperties.get("Designer.Template.Author") != null ? (String)defaultProperties.get("Designer.Template.Author") : ""));
        outputProperties.put("ALL_REPORTCOMMENTS", (defaultProperties != null && defaultProperties.get("Designer.Template.Comments") != null ? (String)defaultProperties.get("Designer.Template.Comments") : ""));
        sDate = "";
        bFormReport = false;
    }
    
    public void saveTemplate(int mode) {
        // Before any file name is known, saving falls through to the Save As dialog.
        if (sTemplateFile == null) {
            saveTemplateAs(mode);
            return;
        }

        ES444();
        try {
            erw.writeTemplate(sTemplateFile, mode);
        } catch (Exception ex) {
            Frame f = ESLStaticFuncs.getFrameHandle(this);
            if (f != null)
                new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_SAVE_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_WRITE_ERROR).append("\n").append(ex.toString()).toString(), 1, 1);
            else
                Globals.traceError(ex);
        }

        isDirty = false;
    }

    private void saveTemplateAs(int mode) {
        //Get the current working directory used in the app properties file.
        String sDir = (defaultProperties != null ? (String)defaultProperties.get("Working_Directory") : null);
        
        Vector vExts = new Vector(1);
        vExts.addElement("erw");
        URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SPECIFY_SAVE_URL, sTemplateFile, 1, vExts, "ERW Templates", sDir);

        String sTemp = "";
        if (ud.isOk) {
            sTemp = ud.getUrl();
            // The extension check ignores case: "report.ERW" is kept as it is, and "report"
            // becomes "report.erw".
            if (!sTemp.toLowerCase().endsWith(".erw"))
                sTemp += ".erw";
            addNewMruFile(sTemp);
            ES444();
            try {
                erw.writeTemplate(sTemp, mode);
                // Set only after a successful write, so later saveTemplate calls write to this
                // file.
                sTemplateFile = sTemp;
            } catch (Exception ex) {
                ex.printStackTrace();
                Frame f = ESLStaticFuncs.getFrameHandle(this);
                if (f != null) {
                    sb.setFieldValue(3, sEval);
                    new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_SAVE_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_WRITE_ERROR).append("\n").append(ex.toString()).toString(), 1, 1);
                } else
                    Globals.traceError(ex);
            }
            isDirty = false;
        }
    }

    public void loadTemplate(String s, boolean refreshUI, int mode) {
        // isLoading is reset on every exit path: cancel, failed read and success.
        isLoading = true;
        vSections = new Vector();
        vParms = new Vector();
        String sTemp = "";
        if (s == null) {
            //Get the current working directory used in the app properties file.
            String sDir = (defaultProperties != null  ? (String)defaultProperties.get("Working_Directory") : null);
            Vector vExts = new Vector(1);
            vExts.addElement("erw");
            URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SPECIFY_LOAD_URL, sTemplateFile, 0, vExts, "ERW Templates", sDir);
            if (!ud.isOk) {
                isLoading = false;
                return;
            }
            sTemp = ud.getUrl();
        } else
            sTemp = s;

        sb.setFieldValue(3, DesignerResources.ERW_LOADING_TEMPLATE);
        hp.ES575();
        ff.vExtendedObjs.removeAllElements();
        ff.vExtendedObjs = new Vector();
        vScripts = new Vector();
        htScripts = new Hashtable();
        try {
            erw.readTemplate(sTemp, mode);
            // The file name is remembered only after a successful read, so a failed load keeps the
            // previous name.
            sTemplateFile = sTemp;
            if (erwG != null) {
                //If the output has been generated on a previous template and the template has been reloaded then reset the
                //Drill Down Links screen
                erwG.prv.setDrillDownNotUsed(true);
                erwG.prv.setDataForVO(true, 0, 0);
                erwG.hasBeenGenerated = false;
            }
            
            TmplMgr tm = erw.getTmplMgr();
            ES445(tm);
        } catch (Exception ex) {
            ex.printStackTrace();
            Frame f = ESLStaticFuncs.getFrameHandle(this);
            if (f != null) {
                sb.setFieldValue(3, sEval);
                new ESLMsgBox(f, DesignerResources.ERW_TEMPLATE_LOAD_ERROR, new StringBuffer(DesignerResources.ERW_TEMPLATE_READ_ERROR).append("\n").append(ex.toString()).toString(), 1, 1);
            } else
                Globals.traceError(ex);
            // A failed read leaves a blank template rather than a partly loaded one.
            newTemplate(false);
            isLoading = false;
            return;
        }

        ff.ES634(null, false);
        hp.setNewTemplate(true);
        // Zones get their Y positions fixed before the optional repaint, so the panel draws them
        // in their final places.
        hp.fixZonesY();
        if (refreshUI)
            hp.refreshPanel();
        sb.setFieldValue(3, sEval);
        isLoading = false;
        isDirty = false;
        ff.addAllHiddenObjectsToMenu();
        addNewMruFile(sTemp);
    }

    void setDefaultExportProperties(Properties props) {
        Globals.setDefaultExportProperties(props);
        // The clone lets template edits to outputProperties leave the global defaults unchanged.
        outputProperties = (Properties)Globals.getDefaultExportProperties().clone();
    }

    /**
     * Returns the live object, not a copy.
     */
    Properties getCurrentExportProperties() {
        return outputProperties; 
    }

    /**
     * Joins the elements with ", " and quotes names that contain spaces. An empty vector gives "".
     * The vector must not be null.
     */
    public String makeString(Vector v) {
        String retval = "";
        for (int i = 0; i < v.size(); i++) {
            String temp = v.elementAt(i).toString();
                temp = new String(temp.trim()).trim();
            // A dot at index 0 is not taken as a qualifier, so such a token is quoted whole. Only
            // the first dot splits: "my table.first name" becomes each part wrapped in getQuote(),
            // joined by ".".
            if (temp.indexOf(".") > 0) {
                String temp1 = temp.substring(0, temp.indexOf("."));
                String temp2 = temp.substring(temp.indexOf(".") + 1);
                temp1 = temp1.trim();
                temp2 = temp2.trim();

                // A part is quoted only if it has an inner space and is not already quoted. The
                // space test uses > 0, which is enough because the part was trimmed first.
                if (temp1.indexOf(" ") > 0 && !temp1.startsWith(getQuote()))
                    temp1 = getQuote() + temp1 + getQuote();
                if (temp2.indexOf(" ") > 0 && !temp2.startsWith(getQuote()))
                    temp2 = getQuote() + temp2 + getQuote();
                temp = new StringBuffer(temp1).append(".").append(temp2).toString();
            } else {
                if (temp.indexOf(" ") > 0 && !temp.startsWith(getQuote()))
                    temp = getQuote() + temp + getQuote();
            }
            retval += temp;
            if (i + 1 < v.size()) {
                retval += ", ";
            }
        }
        return retval;
    }
    
   public void editCustomSectionQuery(String sectionID) {
        Section sn = hp.ES194(sectionID);
        Frame f = ESLStaticFuncs.getFrameHandle(this);

        CustomQueryDialog dlg = new CustomQueryDialog(f, sn.getSectionQuery(), sn.getStartRange(), sn.getEndRange(), 
                erwG.getActiveDataSource(), sn);
        
        IDataSource activeIds = erwG.getActiveDataSource();
        try {
            // This runs whether or not the dialog was confirmed. If registering fails, the method
            // stops before the section query changes.
            activeIds.registerQuery(sectionID, dlg.query);
        } catch (Exception ex) {
            new ESLMsgBox(f, "ERROR EXECUTING QUERY", new StringBuffer("An Exception was observed while executing section query ").append(ex.toString()).toString(), 1, 1);
            return;
        }
        // The section keeps the dialog's query even when the dialog was cancelled. Only the
        // settings below wait for isOk.
        sn.setSectionQuery(dlg.query);
        
        
        if (dlg.isOk) {
            erwG.hasBeenGenerated = false;
            isDirty = true;
            sn.setResultsetRange(dlg.getStartRange(), dlg.getEndRange());
            sn.setPrintSectionIfResultsetEmpty(dlg.getPrintSectionIfResultsetEmpty());
            sn.setEmptyResultsetMessage(dlg.getEmptyResultsetMessage());

            ESLMsgBox mb = new ESLMsgBox(f, "Question ?", "Do you want to add fields from query into the detail zone of this section", 2, 6);
            // A return value of 4 ends here. The query and range changes made above are kept, and
            // no fields are added.
            if (mb.ReturnValue == 4)
                return;


            //The field selection dialog takes an array of strings. So collect the columns
            //of every table in the section query into a vector.
            String[] queryColumns = null;
            try {
                Vector tables = activeIds.getQueryTables(sectionID);
                Vector columns = new Vector();
                for (int i = 0; i < tables.size(); i++) {
                    Vector temp = activeIds.getQueryColumns(sectionID, (String)tables.elementAt(i));
                    for (int j = 0; j < temp.size(); j++) {
                        columns.addElement(temp.elementAt(j));
                    }
                }
            
                queryColumns = new String[columns.size()];
                columns.copyInto(queryColumns);
            } catch (Exception ex) {
                Globals.traceError(ex);
            }

            ListSelectDialog lsd = new ListSelectDialog(f, "Select Fields", true, "Select SQL Query fields to be inserted in the template", queryColumns, null);
            String selected[] = lsd.getSelectedItems();
            if (selected == null)
                return; //User hit Cancel.
            //Find the 1st detail zone for this section
            Zone detailZone = Section.findDetailZone(sn);
            Vector vTemp = ff.ES271(detailZone);
            int maxX = 0;
            GuiLabel g;
            int len = vTemp.size();
            for (int ctr = 0; ctr < len; ctr ++) {
                g = (GuiLabel)vTemp.elementAt(ctr);
                // ES271 can return labels outside the detail zone, so only labels in detailZone
                // set the right edge.
                if (g.getZone() == detailZone)
                    maxX = Math.max(maxX, g.getX() + g.getWidth());
            }
            // New fields start right of the rightmost existing field in the detail zone. With no
            // fields there, they start at 0.
            int x = maxX, y = detailZone.getY(), width = detailZone.getHeight();
            for (int i = 0; i < selected.length; i++) {
                GuiLabel tempGL = ff.ES11(x + arrangeHorGap, y + 6, 2);
                tempGL.setColName(selected[i]);

            	//If user has selected to have labels on top of each field (instead of 
            	//printing the field name on the field), then add a label to the 
            	//group header zone.
            	if (ff.isLabelAdded) {
                    Zone zTop = tempGL.getZone().parentGroupHeader;
                    if (zTop != null && zTop.isVisible()) {
                        // The heading label sits 3 units above the bottom edge of the visible
                        // group header.
                        int y1 = zTop.getY() + zTop.getHeight() - 3;
            		GuiLabel fieldLabel = ff.ES11(x + arrangeHorGap, y1, 1);
                        fieldLabel.setValue(FreeForm.getField(tempGL.getColName().toUpperCase()));
            		fieldLabel.setWidth(tempGL.getWidth());
                        ff.showLabel(fieldLabel);
                    }
            	}
            	tempGL.setZone(detailZone);
            	tempGL.setSectionId(sectionID);
            	// Each later field is passed a position its own width plus arrangeHorGap further
            	// right than the previous x.
            	x += tempGL.getWidth() + arrangeHorGap;
            }
            ff.repaint();
        }
    }

    public void ES158(String sectionID) {
        Section sn = hp.ES194(sectionID);
        String query = "";
        sb.setFieldValue(3, DesignerResources.ERW_UPDATING_TEMPLATE);
        // ES444 runs before each template write as well. The status field shows the updating
        // message only while it runs.
        ES444();
        sb.restoreValue(3);

        TmplMgr tm = erw.getTmplMgr();

        String sSelect = null;
        String sFrom = null;
        Vector vFrom = null;
        try {
            Hashtable ht = tm.getQueryContents(sectionID);
            sSelect = makeString((Vector) ht.get("SELECT"));
            vFrom = (Vector) ht.get("FROM");
            sFrom = makeString(vFrom);
        } catch (Exception ex) {
            Globals.traceError(ex);
        }
        QueryDialog qd = new QueryDialog(ESLStaticFuncs.getFrameHandle(this),erwG, sectionID, sn.getReaders(), sSelect,
				 sFrom, vFrom, sn.getWhere(), sn.getOrder(), tm.getDistinct(sectionID), sn.getStartRange(), sn.getEndRange(),
				 sn.getPrintSectionIfResultsetEmpty(), sn.getEmptyResultsetMessage());

        if (qd.isOk) {
            erwG.hasBeenGenerated = false;
            isDirty = true;
            String w = ESLStaticFuncs.removeCRLFs(qd.getFilter()).trim();
            String wC = w.toUpperCase();
            if (wC.startsWith("WHERE")) {
                // The filter text is upper-cased only for the test. Cutting at 6 drops the five
                // letters of WHERE plus the one character after them, so "WHERE a = 1" becomes "a
                // = 1".
                w = w.substring(6);
            }
            String o = ESLStaticFuncs.removeCRLFs(qd.getOrder()).trim();
            String oC = o.toUpperCase();
            if (oC.startsWith("ORDER BY")) {
                // "ORDER BY" is 8 characters, so cutting at 9 also drops the separator after it:
                // "ORDER BY name" becomes "name".
                o = o.substring(9);
            }

            String sID = qd.getSectionID().toUpperCase();

            // A bad or duplicate ID only skips the rename. The where, order and range settings
            // below are still applied.
            if (!ESLStaticFuncs.isValidID(sID)) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Invalid SectionID", "The specified SectionID is illegal. \nIt will not be updated. \nEnsure that it always starts with an alphabet \nand contains ONLY alphanumeric and underscore chars", 1, 1);
            } else if (ff.ES135(sID) && !sID.equals(sectionID)) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Duplicate SectionID", "The SectionID that was specified already exists \nin the template. It will not be updated. \nTry using another name.", 1, 1);
            } else {
                // The labels are renamed while sn still reports the old name, so this must run
                // before setName.
                updateSectionID(sn.getName(), sID);
                sn.setName(sID);
            }
            sn.setWhere(w);
            sn.setOrder(o);
            sn.setDistinct(qd.isDistinct());
            sn.setReaders(qd.getReaders());
            sn.setResultsetRange(qd.getStartRange(), qd.getEndRange());
            sn.setPrintSectionIfResultsetEmpty(qd.getPrintSectionIfResultsetEmpty());
            sn.setEmptyResultsetMessage(qd.getEmptyResultsetMessage());
        }
    }

    private void updateSectionID(String snOldId, String snNewId) {

        for (int i = 0; i < ff.vLabels.size(); i++) {
            GuiLabel gl = (GuiLabel)ff.vLabels.elementAt(i);
            if (gl.getSectionId().equals(snOldId))
                gl.setSectionId(snNewId);
        }
    }

    private void editPageMargins() {
	}

    private void editDataSource() {
        ERWConnect ec = new ERWConnect(ESLStaticFuncs.getFrameHandle(this), erw, erwG);
        if (ec.bOK) {
            repaint();
            IDataSource activeIDS = ec.getDataSource();
            try {
                // A failure here is ignored, and the GUI still switches to the new data source.
                erw.setDataSource(activeIDS);
            } catch (Exception ex) {
            }
            erwG.setActiveDataSource(activeIDS);
        }
    }

    void pageSetup() {
        PageSetup ps = new PageSetup(ESLStaticFuncs.getFrameHandle(this), getUnitMultiplier());
        //set page parameters
        ps.setPageMargins(pageMargins);
        ps.setPageDimensions(pageWidth, pageHeight);
        ps.setBorderInfo(pageBorderStyle, pageBorderColor);
        ps.setLandscapeMode(bLandscape);
        ps.setBGImage(bgImageStyle, bgImageURL, bgImageLocation);

        ps.showDialog();

        // The dialog is seeded with the current values, and they are copied back only when OK is
        // pressed.
        if (ps.OkPressed) {
            isDirty = true;
            pageMargins = ps.getPageMargins();
            bLandscape = ps.getLandscapeMode();
            pageHeight = ps.getPageHeight();
            pageWidth = ps.getPageWidth();
            pageBorderStyle = ps.getBorderStyle();
            pageBorderColor = ps.getBorderColor();
            bgImageStyle = ps.getBGImageStyle();
            bgImageURL = ps.getBGImageURL();
            bgImageLocation = ps.getBGImageLocation();
            if (erwG != null)
                erwG.hasBeenGenerated = false;
            hp.refreshPanel();
        }
    }
}
