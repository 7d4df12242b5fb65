/*
 * Modal dialog for editing the properties shared by every control on a FreeForm: identifier,
 * type-specific value, display format, border or line style, bounds, font, colours and alignment.
 * The constructor copies the form's active GuiLabel into temp and builds three tabs from that
 * copy. The format and value buttons change only temp. OK validates the identifier, copies temp
 * onto the live label, then applies the border, bounds and font settings, rolling the label back
 * if the bounds are rejected. Bounds are shown in display units, which are inches times the
 * document's unit multiplier, and are divided back into inches when saved.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CommonPropertyDlg extends JDialog implements ActionListener {
    /**
     * Holds the control identifier; setId strips CR/LFs from it, trims it and upper-cases it
     * before storing it as the name.
     */
    ESLTextField textareaId =
            new ESLTextField("");   // used to store and
    // display id.

    JTabbedPane tp = null;           // tabbed pane in central
    // portion
    JButton bOk = new JButton(DesignerResources.ERW_OK),
            bCancel = new JButton(DesignerResources.ERW_CANCEL),
            bHelp = new JButton(DesignerResources.ERW_HELP);
    /**
     * Form whose active label is edited; it also supplies the unit multiplier, the data
     * connection, the clicked zone and the bounds conversions.
     */
    FreeForm ff = null;
    /**
     * Live label on the form, replaced by temp's contents only when OK succeeds, so Cancel leaves
     * it untouched.
     */
    GuiLabel gl = null;
    /**
     * Bounds fields in display units; tfRight holds the top (y) coordinate, as its label says, not
     * a right edge.
     */
    ESLTextField tfLeft = new ESLTextField(),
            tfRight = new ESLTextField(), tfHeight = new ESLTextField(),
            tfWidth = new ESLTextField();

    /**
     * The border, font and attribute panels are seeded from temp in buildLayout and read back only
     * when OK is pressed.
     */
    BorderSelect bs = null;
    ESLFontPanel fp = null;        // font panel object
    ESLAttrPanel ap = null;

    JPanel panelPos = null;
    /**
     * Padding placed inside each titled line border: 2 pixels top and bottom, 4 left and right.
     */
    public static final Border emptyBorder = new EmptyBorder(2, 4, 2, 4);

    JLabel lLeft = null, lRight = null, lHeight = null, lWidth = null;
    JButton bFormat = null;
    /**
     * Set by the format button; on OK its format is written to temp again if it was accepted, and
     * a value edit clears it.
     */
    FormatDlg fDlg = null;          // Format dialog
    ESLTextField tfFormat = null;   // Format field
    /**
     * Read-only display of the type-specific value, changed only through bEdit; on OK its text is
     * copied back into temp.
     */
    ESLTextField tfEdit = new ESLTextField();
    JButton bEdit = new JButton("...");
    JLabel lEdit = new JLabel("Value  :");
    JLabel lNote = new JLabel("Following Units are in inches");

    /**
     * Requires ff to have an active label, since gl is dereferenced at once.
     */
    public CommonPropertyDlg(Frame frame, FreeForm ff) {
        super(frame, " Common Properties", true);
        setFont(Globals.getDefaultFont());
        this.ff = ff;
        gl = ff.getActiveLabel();   // fetch control from FF
        // Field initialisers run before this body, so temp already exists here; all later edits go
        // to this copy until OK.
        temp = gl.copyTo(temp);     // make a temp copy of original
        // Any multiplier other than 1 is treated as centimetres, which only changes the note; the
        // conversion itself always uses the multiplier.
        if (ff.erwD.getUnitMultiplier() != 1) {
            lNote.setText("Following Units are in centimeters");
        }
        buildLayout();
        pack();
        ESLStaticFuncs.centerWindow(this);
        // The dialog is modal, so this call blocks and the constructor returns only after dispose
        // closes the dialog.
        setVisible(true);
    }

    // build UI layout
    private void buildLayout() {
        tp = new JTabbedPane();
        bFormat = new JButton("...");
        bFormat.addActionListener(this);
        // Disabled until enableComponents enables it for formula, image and field controls.
        bFormat.setEnabled(false);
        // One GridBagLayout serves both panel1 and panelPos; constraints are recorded per
        // component with addLayoutComponent before each add, and gbc is reused, so any field not
        // reset keeps its last value.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        // General tab: row 0 holds the identifier panel, row 1 the border selector, row 2 the
        // bounds panel.
        JPanel panel1 = new JPanel();// this is the general tab
        panel1.setLayout(gb);
        // Identifier box: the id field goes north, the value editor in the centre and the format
        // row south.
        JPanel pt = new JPanel(new BorderLayout(4, 4));

        // Build Edit Panel
        JPanel pEdit = new JPanel();
        pEdit.setLayout(new BorderLayout(4, 4));
        tfEdit.setEditable(false);
        pEdit.add(lEdit, BorderLayout.WEST);
        pEdit.add(tfEdit, BorderLayout.CENTER);
        pEdit.add(bEdit, BorderLayout.EAST);
        bEdit.addActionListener(this);

        pt.add(pEdit, BorderLayout.CENTER);

        textareaId.setColumns(30);
        pt.add(textareaId, BorderLayout.NORTH);

        // Format Panel
        Panel pFormat = new Panel(new BorderLayout(4, 4));
        tfFormat = new ESLTextField(30);
        tfFormat.setEditable(false);
        pFormat.add(new JLabel("Format:"), BorderLayout.WEST);
        pFormat.add(tfFormat, BorderLayout.CENTER);
        pFormat.add(bFormat, BorderLayout.EAST);
        pt.add(pFormat, BorderLayout.SOUTH);

        Border border = BorderFactory.createTitledBorder(BorderFactory.
                createLineBorder(Color.black),
                "Control's Identifier");
        pt.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1; // element occupying a single
        gbc.gridheight = 1; // row and column
        gbc.fill = GridBagConstraints.HORIZONTAL; // Resize component in

        gbc.weightx = 1.0; // horizontal direction when no
        // GridBagLayout copies gbc at this call, so the changes made to gbc later don't alter pt's
        // constraints.
        gb.addLayoutComponent(pt, gbc); // space available.
        panel1.add(pt);

        // START POSITION/SIZE RECTANGLE
        panelPos = new JPanel(gb);

        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        // lNote sits in row 0; rows 1 to 4 hold left, top, width and height, each a label in
        // column 0 and a field in column 1.
        gb.addLayoutComponent(lNote, gbc);
        panelPos.add(lNote);
        gbc.gridx = 0;
        gbc.gridy = 1;
        lLeft = new JLabel(DesignerResources.ERW_LEFTCOORD + ":");
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(lLeft, gbc);
        panelPos.add(lLeft);

        gbc.gridx = 1;

        // Columns take extra width in proportion to their largest weightx, so the fields' column
        // (7.0) gets 7/8 and the labels' column (1.0) gets 1/8.
        gbc.weightx = 7.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(tfLeft, gbc);
        panelPos.add(tfLeft);

        gbc.gridx = 0;
        gbc.gridy = 2;
        // Reset to 1.0 for the label because the field before it left gbc.weightx at 7.0.
        gbc.weightx = 1.0;

        lRight = new JLabel("Top Co-ordinate:");
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(lRight, gbc);
        panelPos.add(lRight);

        gbc.gridx = 1;
        gbc.weightx = 7.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(tfRight, gbc);
        panelPos.add(tfRight);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        lWidth = new JLabel(DesignerResources.ERW_WIDTH + ":");
        // Constraints are copied here before fill is set on the next line, but fill is already
        // HORIZONTAL from the earlier rows.
        gb.addLayoutComponent(lWidth, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panelPos.add(lWidth);
        gbc.gridx = 1;
        gbc.weightx = 7.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(tfWidth, gbc);
        panelPos.add(tfWidth);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.0;
        lHeight = new JLabel(DesignerResources.ERW_HEIGHT + ":");
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(lHeight, gbc);
        panelPos.add(lHeight);
        gbc.gridx = 1;
        gbc.weightx = 7.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(tfHeight, gbc);
        panelPos.add(tfHeight);

        // END POSITION/SIZE RECTANGLE
        // START EDGE STYLE RECTANGLE
        String sn = temp.getName(); // grab name from label
        // Lines get wording about a visible edge; every other type gets the resource strings about
        // a border.
        if (temp.getType()==GuiLabel.LINE){ //line
            bs = new BorderSelect("Control " + sn + " has a VISIBLE edge?",
                                           sn + " edge style",sn + " edge color");
        }else
            bs = new BorderSelect(
                DesignerResources.ERW_CONTROL + sn +
                DesignerResources.ERW_HAS_BORDER,
                sn + DesignerResources.ERW_BORDER_STYLE,
                sn + DesignerResources.ERW_BORDER_COLOR);
        // Preselects the selector with temp's current border style and colour.
        bs.setBorder(temp.getBorderStyle(), temp.getBorderColor());

        String sTitle = (temp.getType()==GuiLabel.LINE) ?  "Line Style" : "Border Style";
        border = BorderFactory.createTitledBorder(BorderFactory.
                                              createLineBorder(Color.black),
                                              sTitle);
        // The titled border is drawn around the selector itself, and the title also switches
        // between line and border wording.
        bs.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));

        // END EDGE STYLE RECTANGLE
        // START FONT/COLORS dialog panel
        fp = new ESLFontPanel(
                temp.getFont(),
                temp.getUnderline(),
                temp.getStrikethru(),
                temp.getForeground(),
                temp.getBackground(),
                false);

        // END FONT/COLORS dialog panel
        ap = new ESLAttrPanel(
                temp.getFont(),
                temp.getForeground(),
                temp.getBackground(),
                temp.getAlignment(),
                temp.getWrap(),
                temp.getUnderline(),
                temp.getStrikethru(),
                true,
                false);
        // The fp and ap panels above are both seeded from temp's font, colours, underline and
        // strikethrough; on OK, font and colours are read from fp and only alignment and wrap from
        // ap.
        border = BorderFactory.createTitledBorder(BorderFactory.
                createLineBorder(Color.black),
                "Bounds");
        panelPos.setBorder(BorderFactory.createCompoundBorder(border,
                emptyBorder));
        // gbc still carries weightx 7.0 and gridx 1 from the height field, so both are reset
        // before placing the two remaining General rows.
        gbc.weightx = 1.0;
        gbc.gridy = 1;
        gbc.gridx = 0;
        gb.addLayoutComponent(bs, gbc);
        panel1.add(bs);
        gbc.gridy = 2;
        gb.addLayoutComponent(panelPos, gbc);
        panel1.add(panelPos);
        // button panel
        JPanel btnPanel = new JPanel();
        // One row of five equal cells; the two empty labels fill the first two, which pushes OK,
        // Cancel and Help to the right.
        btnPanel.setLayout(new GridLayout(1, 5, 5, 5));
        JLabel lDummy1 = new JLabel(),
                lDummy2 = new JLabel();
        btnPanel.add(lDummy1);
        btnPanel.add(lDummy2);
        btnPanel.add(bOk);
        btnPanel.add(bCancel);
        btnPanel.add(bHelp);
        bOk.addActionListener(this);
        bCancel.addActionListener(this);
        bHelp.addActionListener(this);
        // Tab order fixes the indices: 1 is font/colours and 2 is style/alignment, which
        // enableComponents and the OK handler test.
        tp.addTab("General", panel1);
        tp.add(DesignerResources.ERW_FONT_COLORS, fp);
        tp.add(DesignerResources.ERW_STYLE_ALIGNMENT, ap);

        if (temp.getName() != null) {
            textareaId.setText(temp.getName());
        }

        // Copies temp.r so the label's own rectangle is untouched, then makes y relative to the
        // label's zone. For example, y 250 in a zone starting at 200 becomes 50 before
        // ff.rectToBounds converts it to inches.
        Rectangle r = new Rectangle(temp.r);
        Zone z = temp.getZone();
        r.y -= z.getY();
        Bounds b = ff.rectToBounds(r);
        tfLeft.setText(getUnitString(b.x));
        tfRight.setText(getUnitString(b.y));
        tfHeight.setText(getUnitString(b.height));
        tfWidth.setText(getUnitString(b.width));
        // Must run after the tabs are added, because it disables tabs by index.
        enableComponents();
        updateEditPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tp, BorderLayout.CENTER);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows the value that fits the control type: caption, column name, formula or image URL. For
     * any other type the editor is cleared and both the field and its button are disabled.
     */
    private void updateEditPanel() {
        switch (temp.getType()) {
        case GuiLabel.LABEL: // label
            tfEdit.setText(temp.getValue());
            break;
        case GuiLabel.FIELD: // data field
            tfEdit.setText(temp.getColName());
            break;
        case GuiLabel.FORMULA: // formula
            tfEdit.setText(temp.getFormula());
            break;
        case GuiLabel.IMAGE: // picture
            tfEdit.setText(temp.getImageUrl());
            break;
        default:
            tfEdit.setText("");
            tfEdit.setEnabled(false);
            bEdit.setEnabled(false);
        }
    }

    /**
     * Image, line and rectangle controls lose the font and style tabs, so OK skips the font block
     * for them. Lines also lose the bounds fields, and OK skips setBoundary for lines. Formula,
     * image and field controls get the format button and show their current format.
     */
    private void enableComponents() {
        if ((temp.getType() == GuiLabel.IMAGE) ||
            (temp.getType() == GuiLabel.LINE) || (temp.getType() == GuiLabel.RECTANGLE)){
                tp.setEnabledAt(1, false);
                tp.setEnabledAt(2, false);
        }
        if (temp.getType() == GuiLabel.LINE) { // line
            lLeft.setEnabled(false);
            lRight.setEnabled(false);
            lWidth.setEnabled(false);
            lHeight.setEnabled(false);
            tfLeft.setEnabled(false);
            tfRight.setEnabled(false);
            tfHeight.setEnabled(false);
            tfWidth.setEnabled(false);
        }

        if ((temp.getType() == GuiLabel.FORMULA) ||
            (temp.getType() == GuiLabel.IMAGE) ||
            (temp.getType() == GuiLabel.FIELD)) {
            bFormat.setEnabled(true);
            tfFormat.setText(temp.getFormat());
        }
    }

    GuiLabel temp = new GuiLabel();
    /**
     * Every registered source is a JButton, so the cast holds. The format, value and help buttons
     * return early; OK and Cancel reach dispose at the end.
     */
    public void actionPerformed(ActionEvent ae) {
        JButton btn = (JButton)ae.getSource();
        if (btn == bFormat) {
            // Each checkbox starts checked only if temp's scripts contain the matching marker;
            // null scripts mean both start unchecked.
            fDlg = new FormatDlg(ESLStaticFuncs.getFrameHandle(this), temp.getFormat(),
                                 (temp.getScripts() == null) ? false :
                                 (temp.getScripts().contains("NEGRED") ?
                                  true : false),
                                 (temp.getScripts() == null) ? false :
                                 (temp.getScripts().contains("NEGENCLOSE") ?
                                  true : false));

            // Only temp changes here: the format text, the format itself and the NEGRED/NEGENCLOSE
            // markers, each added or removed to match the dialog's choices.
            if (fDlg.isOk == true) {
                tfFormat.setText(fDlg.getFormat());
                if (fDlg.isRedNegative() == true) {
                    temp.addScript("NEGRED");
                }
                else {
                    temp.removeScript("NEGRED");
                }
                if (fDlg.isNegativeEnclosed() == true) {
                    temp.addScript("NEGENCLOSE");
                }
                else {
                    temp.removeScript("NEGENCLOSE");
                }
                temp.setFormat(fDlg.getFormat());
            }
            return;
        }
        if (btn == bEdit) {
            switch (temp.getType()) {
            case GuiLabel.LABEL: // label
            {
                EnterValue e =
                        new EnterValue(
                        ESLStaticFuncs.getFrameHandle(this),
                        DesignerResources.ERW_CHANGE_LABEL_CAPTION,
                        DesignerResources.ERW_SPECIFY_LABEL_CAPTION,temp.getValue(),true);
                // The new caption only goes into tfEdit; the OK handler copies it into temp's
                // value.
                if (e.isOk == true)
                    tfEdit.setText(e.getValue());
            }
            break;
            case GuiLabel.FIELD: // data field
                // Picking a field needs an active data connection; without one the user is warned
                // and nothing changes.
                if (ff.activeIDS == null) {
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                            DesignerResources.ERW_NO_DATASRC_CONN_ERROR,
                            DesignerResources.ERW_MODIFY_FIELD_WITHOUT_DATA_CONN_ERROR,
                            ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                    return;
                }
                Vector tableNames = null;
                // Any failure while listing tables leaves tableNames null, which leads to the
                // no-tables warning below.
                try {
                    tableNames = ff.activeIDS.getTableNames();
                }
                catch (Exception exc) {
                }
                if (tableNames != null && !tableNames.isEmpty()) {
                    // When the section has its own query, the field is picked from that query: the
                    // section name stands in for the table, and only the bare field name is
                    // stored. Otherwise the table, the field and ff.erwD.getQuote() are passed to
                    // FreeForm.buildColumnName.
                    boolean bQueryUsed = ff.clickedZone.getSection().hasSectionQuery();
                    SelectField sf = new SelectField(ESLStaticFuncs.getFrameHandle(this),
                                                     ff.activeIDS,
                            DesignerResources.ERW_SELECT_FIELD,
                            bQueryUsed? ff.clickedZone.getSection().getName() : FreeForm.getTable(temp.getColName()),
                                                     FreeForm.getField(temp.getColName()),
                                                     temp.getFormat(),
                                                     true, bQueryUsed);
                    if (sf.isOk == true) {
                        // With a section query only the bare field name is stored; otherwise the
                        // table, field and quote are combined by buildColumnName.
                        temp.setColName(bQueryUsed? sf.getField(): FreeForm.buildColumnName(sf.getTable(),
                            sf.getField(), ff.erwD.getQuote()));
                        tfEdit.setText(temp.getColName());
                        // Ties the field to the section of the zone that was clicked, whichever
                        // branch produced the column name.
                        temp.setSectionId(ff.clickedZone.getSection().getName());
                        temp.setFormat(sf.getFormat());
                        if (sf.markNegRed == true) {
                            temp.addScript("NEGRED");
                        }
                        else {
                            temp.removeScript("NEGRED");
                        }
                        if (sf.encloseNeg == true)
                            temp.addScript("NEGENCLOSE");
                        else
                            temp.removeScript("NEGENCLOSE");
                    }
                }
                else { // no tables added
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                            DesignerResources.ERW_NO_SPECIFY_COLUMNNAME,
                            DesignerResources.ERW_NO_TABLES_ADDED_ERROR,
                            ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                    return;
                }

                break;
            case GuiLabel.IMAGE: // picture
                // The chosen URL is made relative, then turned back into an absolute path when the
                // document keeps absolute image paths.
                String s = "";
                URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this),
                        DesignerResources.ERW_SPECIFY_IMAGE_URL,
                        temp.getImageUrl(), 0,"*.*");
                if (ud.isOk == true) {
                    ff.erwD.isDirty = true;
                    s = ESLStaticFuncs.absToRel(ud.getUrl(),ff.erwD.makeImagePathRelative);
                    if (!ff.erwD.makeImagePathRelative) // we've an absolute path
                        s = ESLStaticFuncs.relToAbs(s) ;

                    temp.setImageUrl(s);
                    tfEdit.setText(temp.getImageUrl());
                    // The image type is the upper-cased text after the last dot, with JPG renamed
                    // JPEG; a name without a dot leaves stmp null.
                    int iDot = s.lastIndexOf(".");
                    String stmp = null;
                    if (iDot != -1) {
                        stmp = s.substring(iDot + 1).toUpperCase();
                        if (stmp.equals("JPG")) {
                            stmp = "JPEG";
                        }
                    }
                    // With no format yet, "photo.jpg" gives IMAGE:CLIPPED:JPEG; a name without a
                    // dot gives IMAGE:CLIPPED:null.
                    if (temp.getFormat() == null) {
                        temp.setFormat("IMAGE:CLIPPED:"+stmp);
                    }
                    else {
                        // Only the text after the last colon is replaced, so IMAGE:CLIPPED:GIF
                        // with a .png file becomes IMAGE:CLIPPED:PNG. A format without a colon
                        // gives an empty prefix and becomes just the type.
                        String format = temp.getFormat();
                        int colon = format.lastIndexOf(":");
                        String prefix = format.substring(0,colon+1);
                        if (stmp == null)
                            stmp = "null";
                        prefix = prefix.concat(stmp);
                        temp.setFormat(prefix);
                    }
                    tfFormat.setText(temp.getFormat());
                }
                break;
            case GuiLabel.FORMULA: // formula
                // The editor receives the zones obtained from the label's own zone, plus the
                // current negative-number flags read from the scripts.
                Zone z = temp.getZone();
                Vector zones = Zone.getZonesFrom(z);
                boolean bRedNegative = false;
                boolean bEncloseNegative = false;

                Vector scripts = temp.getScripts();
                if (scripts != null) {
                    if (scripts.indexOf("NEGRED") != -1)
                        bRedNegative = true;

                    if (scripts.indexOf("NEGENCLOSE") != -1)
                        bEncloseNegative = true;
                }

                EditFormula ef = new EditFormula(ESLStaticFuncs.getFrameHandle(this),
                                               temp.getFormula(),
                                               zones,
                                               temp.getResetCriteria(),
                                               temp.getFormat(),
                                               ff.erw.getEvaluater(),bRedNegative,bEncloseNegative);
                // Formula, format and reset criteria all come from the editor; the scripts are
                // updated from its two negative-number flags.
                if (ef.isOk == true) {
                    ff.erwD.isDirty = true;
                    temp.setFormula(ef.getFormula());
                    tfEdit.setText(temp.getFormula());
                    temp.setFormat(ef.getFormat());
                    tfFormat.setText(temp.getFormat());
                    temp.setResetCriteria(ef.getResetCriteria());
                    if (ef.markNegRed == true) {
                        temp.addScript("NEGRED");
                    }
                    else {
                        temp.removeScript("NEGRED");
                    }
                    if (ef.encloseNeg == true)
                        temp.addScript("NEGENCLOSE");
                    else
                        temp.removeScript("NEGENCLOSE");
                }
                break;

            }
            // Cleared so that OK won't reapply an earlier FormatDlg result over a format the value
            // editor has just set.
            fDlg = null;
            return;
        }
        if (btn == bOk) { // check for duplicate names
            // A rejected identifier keeps the dialog open with nothing written to the label.
            if (setId() == false)
                return;
            ff.erwD.isDirty = true;
                // Reapplies an accepted format from the format button, made after any later value
                // edit.
                if (fDlg != null && fDlg.isOk)
                temp.setFormat(fDlg.getFormat());

                // Copies the value editor back into temp for the four editable types; other types
                // keep their value.
                switch (temp.getType()) {
                case GuiLabel.LABEL: // label
                    temp.setValue(tfEdit.getText());
                    break;
                case GuiLabel.FIELD: // data field
                    temp.setColName(tfEdit.getText());
                    break;
                case GuiLabel.FORMULA: // formula
                    temp.setFormula(tfEdit.getText());
                    break;
                case GuiLabel.IMAGE: // picture
                    temp.setImageUrl(tfEdit.getText());
                    break;

                }
            // Snapshot of the live label, used to restore it if the bounds are rejected.
            GuiLabel orig = gl.copyTo(new GuiLabel());
            gl = temp.copyTo(gl);
            ff.showLabel(gl);

            if (gl.getType() == GuiLabel.LINE) {
                gl.setBorderStyle(bs.getBorderStyle());
                gl.setBorderColor(bs.getBorderColor());
            }

            // Non-line controls take the border choice and then their bounds; the line branch
            // above sets only the edge style and colour.
            if (gl.getType() != GuiLabel.LINE) {
                gl.setBorderStyle(bs.getBorderStyle());
                gl.setBorderColor(bs.getBorderColor());
                try {
                    // false means a negative value; an exception means text that Double.valueOf
                    // can't parse, such as an empty field. In both cases the label is restored and
                    // the dialog stays open.
                    if(setBoundary() == false){
                        new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                                      "Negative value",
                                      "An invalid numerical value was specified.\n" +
                                      "Please enter a non negative number and try again. ",
                                      ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                        gl = orig.copyTo(gl);
                        ff.showLabel(gl);
                        return;
                    }
                } catch (Exception exc) {
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                            DesignerResources.ERW_NUMERIC_PARSE_ERROR,
                            "An invalid numerical value was specified.\n" +
                            "Please enter a number and try again. ",
                            ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                    gl = orig.copyTo(gl);
                    ff.showLabel(gl);
                    return;
                }
            }
            // Skipped when both tabs are disabled, i.e. for image, line and rectangle controls.
            // The border style and colour are passed back unchanged so this call doesn't overwrite
            // them.
            if (tp.isEnabledAt(1) || tp.isEnabledAt(2)) {
                ESLFont f = fp.GetFont();
                // Transparent means no background colour, which is stored as null.
                if (fp.isTransparent)
                    f.SetBackground(null);
                gl.setAttributes(f.getFont(),
                                 f.GetForeground(),
                                 f.GetBackground(),
                                 ap.getAlignment(),
                                 f.GetUnderline(),
                                 f.GetStrikeout(),
                                 ap.getWrap(), gl.getBorderStyle(),
                                 gl.getBorderColor());
            }

            // Redraws the label with its final attributes before falling through to dispose.
            ff.showLabel(gl);
        }
        else if (btn == bHelp) {
            String[] sHelp = {"This dialog box enables you to displays and " +
                              "modify properties that are common to all " +
                              "controls in ERW. A 'control' is an object that " +
                              "you insert into the report designer. Data field, " +
                              "label, chart, formula, etc. are all examples of a " +
                              "'control'. This dialog box has the following tabs:",
                              "\n\n\tGeneral - Displays the general properties " +
                              "of the control. Note that only the \"Value\" field in " +
                              "this sheet is context sensitive. Based on the type of " +
                              "the control, clicking on the \"...\" button next to the " +
                              "Value label, brings up the appropriate dialog box. " +
                              "ControlID, value, dimension, position and borders " +
                              "can be controlled through this sheet.",
                              "\n\n\tFont/Colors - Set the foreground and " +
                              "background colors of the control as well as the " +
                              "font properties, through this sheet.",
                              "\n\n\tStyle/Alignment - Specify horizontal/" +
                              "vertical alignment as well as the TextWrap property " +
                              "through this sheet. Setting the TextWrap property to " +
                              "true will split the value of the control in multiple " +
                              "lines if the value cannot be fit into a single line. "};
            // Shows the help text joined from the array sections, under the CommonProperties
            // topic.
            new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
                    "CommonProperties", "Common Properties Dialog", sHelp);
            return;
        }
        // Reached by a successful OK and by Cancel.
        dispose();
    }

    /**
     * Returns false after warning the user; on success stores the normalised identifier in temp.
     */
    private boolean setId() {
        String oldID = temp.getName();
        String newID = ESLStaticFuncs.removeCRLFs(
                textareaId.getText()).trim().toUpperCase();
        // The comparison ignores case, so changing only the case skips both checks but still
        // stores the upper-cased form: "Sum1" typed as "sum1" becomes "SUM1".
        if (!oldID.equalsIgnoreCase(newID))
        {
            // The validity check runs before the duplicate check, so a malformed name reports
            // invalid, not duplicate.
            if (ESLStaticFuncs.isValidID(newID)==false) // first check for validity
            {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                              DesignerResources.ERW_INVALID_CONTROLID,
                              DesignerResources.ERW_INVALID_IDNAME_ERROR, ESLMsgBox.EXCLAMATION,
                              ESLMsgBox.OK);
                return false;
            }
            // A true result from ff.isIdInUse means the new name clashes, and the rename is refused.
            if (ff.isIdInUse(newID)) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                        DesignerResources.ERW_DUPLICATE_CONTROLID,
                        DesignerResources.ERW_INVALID_RENAME_CONTROL + oldID +
                        "' to '" + newID +
                        DesignerResources.ERW_RESULT_IN_DUP_ID, ESLMsgBox.EXCLAMATION,
                        ESLMsgBox.OK);
                return false;
            }
        }
        temp.setName(newID);
        return true;
    }

    /**
     * Cuts the decimal part to at most three digits without rounding: 1.23456 gives "1.234" and
     * 2.5 gives "2.5".
     */
    private String getInchString(double in) {
        // "Double.toString()" returns a Scientific Notation string
        // for Doubles < 1.0e-3 and >= 1.0e7
        final int dgtsAfterDecimal = 3;
        String dblStr = Double.toString(in);
        int dotPos = dblStr.indexOf(".");
        int dgtsB4Pt5 = dblStr.length() - dotPos - 1;
        int dgtsToCopy = (dgtsB4Pt5 < dgtsAfterDecimal) ? dgtsB4Pt5 :
                         dgtsAfterDecimal;
        return (dblStr.substring(0, dotPos + 1) +
                dblStr.substring(dotPos + 1, dotPos + 1 + dgtsToCopy));
    }

    /**
     * Converts inches to display units, then cuts to at most three decimals without rounding; with
     * multiplier 1, 1.23456 becomes "1.234".
     */
    private String getUnitString(double inch) {
        // "Double.toString()" returns a Scientific Notation string
        // for Doubles < 1.0e-3 and >= 1.0e7
        final int dgtsAfterDecimal = 3;
        inch = (inch * ff.erwD.getUnitMultiplier());
        String dblStr = Double.toString(inch);
        int dotPos = dblStr.indexOf(".");
        int dgtsB4Pt5 = dblStr.length() - dotPos - 1;
        int dgtsToCopy = (dgtsB4Pt5 < dgtsAfterDecimal) ? dgtsB4Pt5 :
                         dgtsAfterDecimal;
        return (dblStr.substring(0, dotPos + 1) +
                dblStr.substring(dotPos + 1, dotPos + 1 + dgtsToCopy));
    }

    /**
     * Parses the four fields and divides by the unit multiplier to get inches. Any negative
     * coordinate or size returns false without touching the form. Parse failures are thrown to the
     * OK handler, which restores the label.
     */
    private boolean setBoundary() throws Exception {
        Bounds b = new Bounds();
        // tfLeft is x and tfRight is y (the top), matching the order used when the fields were
        // filled.
        b.x = ( (Double.valueOf(tfLeft.getText())).doubleValue()) /
              ff.erwD.getUnitMultiplier();
        b.y = ( (Double.valueOf(tfRight.getText())).doubleValue()) /
              ff.erwD.getUnitMultiplier();
        b.height = ( (Double.valueOf(tfHeight.getText())).doubleValue()) /
                   ff.erwD.getUnitMultiplier();
        b.width = ( (Double.valueOf(tfWidth.getText())).doubleValue()) /
                  ff.erwD.getUnitMultiplier();
        if((b.x < 0) || (b.y < 0) || (b.width < 0) || (b.height < 0))
            return false;
        else{
            ff.setBoundary(b);
            return true;
        }
    }

}
