/*
 * Runs a three-tab wizard (information, label size, data source) and, when it finishes, rebuilds
 * the designer's template as a label report. The constructor builds and shows the wizard and
 * registers this object as its listener. Tab changes control the Help and Finish buttons, and
 * wzFinished copies the label size and the chosen columns from the two sheets before
 * createLabelTemplate uses them. The resulting template keeps only the detail zone visible,
 * holding one rectangle the size of a label and one field per chosen column stacked inside it.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport.label;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.ERWDesigner;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.GuiLabel;
import com.gardalia.erw.designer.HierarchyPanel;
import com.gardalia.erw.designer.Section;
import com.gardalia.erw.designer.Zone;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.designer.wizardhome.WizardListener;
import com.gardalia.erw.designer.wizardhome.wznewreport.InfoCanvas;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Properties;

public class LabelWizardDlg implements WizardListener {

    private WizardBase wb = null;
    WZ_label_sheet2 wz2 = null;
    WZ_label_sheet3 wz3 = null;
    InfoCanvas ic = null;
    /**
     * Label size in inches, copied from the label sheet when the wizard finishes.
     */
    double dLblWidth;
    double dLblHeight;
    /**
     * Same list object as the data source sheet's lstSelectedCol, because Java assigns the
     * reference; createLabelTemplate empties it as it places the fields.
     */
    ESLList lstOfCols = null;
    ERWDesigner erwD = null;

    public LabelWizardDlg(Frame f, ERWDesigner erwD) {
        this.erwD = erwD;
        String sPackage = "com.gardalia.erw.designer.imgfiles";
        wb = new WizardBase(f, "Create a Label Report");
        wb.setFont(Globals.getDefaultFont());

        ic = new InfoCanvas("<FONT size=\"16\" face=\"Dialog\"><B><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\">Create a " +
                "Label Report<P><COLOR bgcolor=\"#NULL\" fgcolor=\"#000000\"><P><FONT size=\"12\" face=\"Dialog\"></B></COLOR>" +
                "This wizard will guide you through the process of creating a label report. A label report essentially " +
                "contains a set of labels created from data extracted from a database. These fields could be " +
                "formatted in any way you like. You can select from several different formatting styles. In addition, you will be allowed to SORT the generated report data on multiple keys in ascending or descending order. If you experience any problems while working with any specific sheet, simply click on the HELP button below for context sensitive help.</COLOR></FONT>",
                430, 340, null);
        wb.addTab(ic, "Information", ImageBank.getImage(sPackage, "help.gif"));
        wb.addTab(wz2 = new WZ_label_sheet2(erwD.getUnitMultiplier()), "Labels", ImageBank.getImage(sPackage, "sort.gif"));
        wb.addTab(wz3 = new WZ_label_sheet3(erwD), "Data Source", ImageBank.getImage(sPackage, "table.gif"));

        wb.addWizardListener(this);
        // Finish stays off until the data source tab is shown.
        wb.setFinishEnabled(false);
        wb.setHelpEnabled(false);

        wb.showDialog();
    }

    // Help is enabled for every sheet except the information sheet
    public void wzTabChangedNotification(WizardBase wb, Component cOldTab, Component cNewTab) {
        wb.setHelpEnabled(!(cNewTab instanceof InfoCanvas));
        // Reaching the data source tab straight from the information tab skips the label sheet, so
        // its values are checked here. On error the wizard returns to the label sheet and Finish
        // stays off. Once enabled, Finish is never turned off again by this class.
        if (cNewTab instanceof WZ_label_sheet3) {
            if (cOldTab == ic) {
                String error = wz2.validateAdvance(wb);
                if (error != null) {
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(wb),
                            "Error!!!",
                            String.valueOf(error).concat(".. resetting values"), ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
                    // Reset
                    wb.showTab(wz2);
                    return;
                }
            }
            wb.setFinishEnabled(true);//allow finish button only if sheet2 is valid
        }
    }

    public void wzCancelled(WizardBase wb, Component cLast) {
        // nothing to do here
    }

    public void wzFinished(WizardBase wb, Component cLast) {
        // The sizes are read only now, so they reflect the label sheet's last values.
        dLblWidth = wz2.dLabelWidth;
        dLblHeight = wz2.dLabelHeight;
        lstOfCols = wz3.lstSelectedCol;

        createLabelTemplate();
    }

    /**
     * Create the label template
     * - hide the report and page header/footer zones
     * - add a rectangle for the label to the DETAIL zone
     * - add one field per selected column inside the label
     */
    private void createLabelTemplate() {
        GuiLabel field = null;
        GuiLabel rectangle = null;
        erwD.getERWGui().getERW().getTmplMgr();
        Properties htDefaultProperties = erwD.getDesignerDefaultProperties();
        // When the designer has default properties, the FIELD prototype supplies the attributes of
        // every generated field; otherwise a fixed Dialog font and black text are used.
        if (htDefaultProperties != null) {
            field = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.FIELD");
            rectangle = (GuiLabel) htDefaultProperties.get("Designer.Template.Attrs.RECTANGLE");
            field.setValue("Zone height Test");
            field.setDefaultSize();
        }

        Font fField = Globals.createFont(this, "Dialog", Font.PLAIN, 11);
        Font fRect = Globals.createFont(this, "Dialog", Font.PLAIN, 10);
        int ppi = (int) ERWDesigner.getPPI();

        int wZone = ppi;
        int hGrp = 20;
        // pixels are number of inches times device pixels per inch
        int g = 0;
        int x = 15;
        int y = 10;

        // Vertical spacing between the fields of one label
        if (lstOfCols.getItemCount() > 0) {
            g = Globals.inchesToPixels(dLblHeight, ppi) / lstOfCols.getItemCount();
        }

        // The old template is cleared and a blank one created before the zones are looked up by
        // name, so the lookups find the new template's zones.
        erwD.clearTemplate();

        HierarchyPanel hp = erwD.getHierarchyPanel();
        erwD.getFreeForm();
        hp.createBlankTemplate();
        Section sMain = erwD.getMainSection();
        Zone zRHDR = hp.findZone("RPT_HDR");
        Zone zRFTR = hp.findZone("RPT_FTR");
        Zone zPHDR = hp.findZone("PG_HDR");
        Zone zPFTR = hp.findZone("PG_FTR");
        Zone zD = Section.findDetailZone(sMain);
        hp.hideZone(zRHDR);
        hp.hideZone(zRFTR);
        hp.hideZone(zPHDR);
        hp.hideZone(zPFTR);
        // The rectangle below starts 0.2 inch from the top and is dLblHeight tall, so this height
        // ends the zone at the rectangle's bottom edge.
        hp.setZoneHeight(zD, dLblHeight + .2);// 0.2 inches added to the label height

        sMain.setColumnar(true);

        String sField = null;

        Rectangle r = null;
        r = new Rectangle(Globals.inchesToPixels(0.1, ppi), Globals.inchesToPixels(0.2, ppi),
                Globals.inchesToPixels(dLblWidth, ppi), Globals.inchesToPixels(dLblHeight, ppi));
        GuiLabel gLbl = new GuiLabel("CID_REC_00");
        gLbl.setType(GuiLabel.RECTANGLE);
        gLbl.setBounds(r);
        gLbl.setBorderStyle(3);
        gLbl.setBackground(Color.white);
        gLbl.setFont(fRect);
        gLbl.setColName("Rectangle");
        gLbl.setZone(zD);
        erwD.addControlToUI(gLbl);

        String temp = "";
        String sTable = "";
        String sCol = "";
        int i = 0;

        int indString = 0;
        GuiLabel gl = null;
        // Each pass takes the first remaining column, so the fields keep the list's order, and the
        // loop ends once the list is empty.
        while (!lstOfCols.isEmpty()) {
            // Field ids run CID_FLD_0, CID_FLD_1 and so on, following i.
            gl = new GuiLabel("CID_FLD_".concat(String.valueOf(i)));
            gl.setType(GuiLabel.FIELD);
            temp = (String) lstOfCols.getItem(0);
            // Items must have the form table.column, split at the first dot: "orders.amount" gives
            // table "orders" and column "amount". An item with no dot makes substring throw.
            indString = temp.indexOf(".");

            sTable = temp.substring(0, indString);
            sCol = temp.substring(indString + 1);
            sField = FreeForm.buildColumnName(sTable, sCol, erwD.getQuote());
            if (field != null) {
                gl.setAttributes(field.getFont(), field.getForeground(), field.getBackground(),
                        field.getAlignment(), field.getUnderline(), field.getStrikethru(),
                        field.getWrap(), field.getBorderStyle(), field.getBorderColor());
            } else {
                gl.setAttributes(fField, Color.black, null,
                        1, 0, false, false,
                        0, Color.black);
            }

            gl.setColName(sField);
            lstOfCols.remove(0);
            gl.setZone(zD);
            gl.setDefaultSize();
            // Each field sits g pixels below the previous one, starting from y = 10, and the last
            // field is raised 10 pixels. With g = 24 and four columns, y is 34, 58, 82, then 96.
            if (lstOfCols.isEmpty()) {
                y = y - 10;
            }
            gl.setLocation(x, y += g);
            gl.setSectionId(sMain.getName());
            erwD.addControlToUI(gl);
            ++i;
        }
        // forceRender
        hp.refreshPanel();

        // Marks the designer's template as changed.
        erwD.isDirty = true;
    }
}
