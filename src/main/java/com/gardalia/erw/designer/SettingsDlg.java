/*
 * Builds and runs the modal Options dialog of the report designer: a tabbed form with General,
 * Control Defaults, Workspace, Query, Template, Output and Debug pages, each seeded from the
 * ERWDesigner handle and its default properties. The constructor runs init before initControls,
 * because the Workspace page reads its directories from the ht map that init supplies. It shows
 * the dialog last, so the constructor blocks until the dialog is disposed. Choices in the unit
 * combo and in the control-type list both reach itemStateChanged, which rescales the grid-division
 * range and enables the buttons that suit the chosen control type. Attribute buttons open
 * sub-dialogs whose results go back into ht under Designer.Template.Attrs.<TYPE> keys. Apply and
 * Save & Apply copy every control value to the designer, mirror the values into its default
 * properties, persist them on Save, and repaint the designer views.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SpinControl;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own ActionListener and ItemListener, so every button and both selection
 * sources run through actionPerformed and itemStateChanged. The controls are kept as fields so
 * those two methods can read their state while the modal dialog is open.
 */
public class SettingsDlg extends JDialog implements ActionListener, ItemListener {
    /**
     * Main Panel that contains user controls
     */
    SettingsDlgPanel mainPanel = null;

    /**
     * Tab panels
     */
    JPanel panel1 = new JPanel();
    JPanel panel2 = new JPanel();
    JPanel panel3 = new JPanel();

    /**
     * Controls
     */
    JCheckBox cbSnap = new JCheckBox();
    JCheckBox cbAddLabel = new JCheckBox();
    /**
     * cbEmpty and cbStartup are joined in the button group cbg, so choosing one clears the other.
     * Only cbStartup is read on Apply, and isNewEmpty becomes its opposite.
     */
    JCheckBox cbEmpty = new JCheckBox();
    JCheckBox cbStartup = new JCheckBox();
    JCheckBox cbShowTOC = new JCheckBox("View TOC in Output");
    JCheckBox cbPrintRptFtr = new JCheckBox("Print Report Footer on New Page");
    /*
        debug choices
     */
    JCheckBox cbDebugGeneral = new JCheckBox("General");
    JCheckBox cbDebugADS = new JCheckBox("Application Data Module");
    JCheckBox cbDebugJDBCDS = new JCheckBox("JDBC Data Module");
    JCheckBox cbDebugEngine = new JCheckBox("Engine");
    JCheckBox cbDebugGUI = new JCheckBox("GUI");

    /**
     * Filled by updateLookNFeel in the order of the lnf array, so an index into this combo is also
     * an index into lnf, which getLookAndFeel depends on.
     */
    JComboBox chLookNFeel = new JComboBox<>();
    JTextField tfUnitsPerInch = new JTextField();
    JTextField tfHorGap = new JTextField();

    JPanel panel6 = new JPanel();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
    JButton bHelp = new JButton(DesignerResources.ERW_HELP);
    ButtonGroup cbg = new ButtonGroup();

    // designer handle
    ERWDesigner erwD = null;

    JCheckBox cbRelativePath = new JCheckBox("Make Imagepath relative");
    JCheckBox cbAutoWhere = new JCheckBox("Auto update WHERE");
    JCheckBox cbAutoOrder = new JCheckBox("Auto update ORDERBY");
    JCheckBox cbPrependSchema = new JCheckBox("Auto prepend SCHEMA");
    JCheckBox cbLcaseQuotes = new JCheckBox("Surround Lowercase Quotes");
    JCheckBox cbShowGrid = new JCheckBox("Show Grid");
    JCheckBox cbSaveDSInTemplate = new JCheckBox("Save Datasource in Template");
    /**
     * Index 0 is ASCII and index 1 is UTF8. The designer's templateMode is this index plus one,
     * both when seeding and when applying.
     */
    JComboBox chMode = new JComboBox<>();
    JTabbedPane tp = null;
    JButton bFntClr = new JButton("Font/Colors...");
    JButton bStyle = new JButton("Style/Alignment...");
    JButton bLineStyle = new JButton("Line/Style Attrs...");
    JButton bBorderClr = new JButton("Border...");
    JButton bFillClr = new JButton("Fill Color...");
    JButton bBounds = new JButton("Bounds...");
    JButton bReportProp = new JButton("Report Properties...");
    JButton bPageProp = new JButton("Page Setup...");
    JButton bSave = new JButton("Save & Apply");
    JTextField tfCurDir = new JTextField();
    JTextField tfOutputDir = new JTextField();
    /**
     * Spinner for grid divisions per inch or per centimeter. Its upper bound is set in
     * initControls and recomputed in itemStateChanged whenever the unit combo changes, so it
     * always follows the unit shown in lbDiv.
     */
    SpinControl scUnitsPerInch = null;
    SettingsPreviewPanel pg = null;
    ESLColorButton bgColorTOC = null;
    Border b = null;
    /**
     * Padding shared by the Control Defaults and Query pages, placed inside their titled line
     * borders.
     */
    public static final Border emptyBorder = new EmptyBorder(2, 4, 2, 4);
    ESLList lCntrl = null;
    /**
     * Working map of the settings this dialog edits. init makes it the designer's
     * defaultProperties object itself when that exists, so a put into ht is a put into the
     * designer defaults. Otherwise it is a new, empty Properties.
     */
    Properties ht = null;
    int prevUPI = 0;
    JTextField tfBrowserPath = new JTextField();
    JTextField tfPdfPath = new JTextField();
    JTextField tfMailApplication = new JTextField();
    JComboBox chUnits = new JComboBox<>();
    JLabel lblUnits = new JLabel("Units of Measurement: ");
    /**
     * Set to 1 for inches and 2.54 for centimeters by itemStateChanged, and handed to BoundsDlg.
     * The constructor overwrites it with the designer's multiplier after initControls. A unit
     * change fired while the controls are built therefore does not carry into the open dialog
     * until the user changes the unit again.
     */
    double dUnitMultiplier = 0.0;
    JLabel lbDiv = null;
    /**
     * Last colour returned by the FORMATTED_TEXT colour chooser; it is null after the chooser is
     * cancelled.
     */
    Color cCb = Color.lightGray;

    /**
     * Constructor to create SettingsDlg
     */
    public SettingsDlg(Frame f, ERWDesigner erwD) {
        // Modal dialog owned by the given frame, so setVisible at the end of the constructor does
        // not return until dispose is called.
        super(f, "Options", true);
        // set default font
        setFont(Globals.getDefaultFont());
        this.erwD = erwD;
        // init must come first, because initControls reads Working_Directory and Output_Directory
        // from ht and would fail on a null map.
        init();
        initControls();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tp, BorderLayout.CENTER);
        getContentPane().add(panel6, BorderLayout.SOUTH);
        // The dialog is 570 pixels wide on systems whose name does not start with Windows and 480
        // pixels on Windows; it is 340 pixels high on both.
        if (!Globals.getOperatingSystemName().startsWith("Windows"))
            setSize(570, 340);
        else
            setSize(480, 340);
        ESLStaticFuncs.centerWindow(this);
        dUnitMultiplier = erwD.getUnitMultiplier();
        // Because the dialog is modal, this call blocks until Apply, Save & Apply or Cancel
        // disposes the dialog.
        this.setVisible(true);
    }

    /**
     * Builds every tab in one pass, seeds each control from the designer state and registers this
     * dialog as listener. One GridBagLayout gb and one GridBagConstraints gbc serve all the grid
     * pages. gbc fields keep their values from one component to the next unless reset, so each
     * placement sets only what differs from the one before. Insets, anchor and fill in particular
     * carry across page boundaries.
     */
    private void initControls() {
        //tabbed pane
        tp = new JTabbedPane();
        JLabel lb = null;
        JLabel lDummy = null;
        String sTemp = "";

        mainPanel = new SettingsDlgPanel(450, 350);
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        mainPanel.setLayout(gb);

        // The item text is also data. itemStateChanged looks for the words Inches and Centimeters
        // in it, and updateDefaultProperties stores the upper-cased text before the parenthesis.
        chUnits.addItem("Inches (English)");
        chUnits.addItem("Centimeters (Metric)");

        panel6.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        cbSnap.setText(DesignerResources.ERW_SNAP_TO_GRID);
        cbSnap.setSelected(erwD.ff.isSnapped);

        cbSaveDSInTemplate.setSelected(erwD.bSaveDS);

        cbAddLabel.setText(DesignerResources.ERW_ADD_LABEL);
        cbAddLabel.setSelected(erwD.ff.isLabelAdded);

        // prv is optional. Without it the TOC checkbox stays disabled and unselected, and Apply
        // skips the TOC settings.
        if (erwD.erwG.prv == null) {
            cbShowTOC.setEnabled(false);
        } else {
            cbShowTOC.setSelected(erwD.erwG.prv.hasTOC());
        }

        cbEmpty.setText(DesignerResources.ERW_EMPTY);
        cbStartup.setText("Use 'startup.erw' if it exists");

        cbDebugGeneral.setSelected(erwD.getGeneralDebug());
        cbDebugADS.setSelected(erwD.getADSDebug());
        cbDebugJDBCDS.setSelected(erwD.getJDBCDSDebug());
        cbDebugEngine.setSelected(erwD.getEngineDebug());
        cbDebugGUI.setSelected(erwD.getGUIDebug());

        cbg.add(cbEmpty);
        cbg.add(cbStartup);
        cbEmpty.setSelected(erwD.isNewEmpty);
        cbStartup.setSelected(!erwD.isNewEmpty);

        // relative path flag
        cbRelativePath.setSelected(erwD.makeImagePathRelative);

        // The spaces around the Apply caption widen the button.
        bOk.setText(new StringBuffer("   ").append(DesignerResources.ERW_APPLY).append("    ").toString());
        bOk.addActionListener(this);

        bCancel.setText(DesignerResources.ERW_CANCEL);
        bCancel.addActionListener(this);

        bHelp.addActionListener(this);
        bSave.addActionListener(this);

        // General tab
        SettingsDlgPanel pGeneral = new SettingsDlgPanel(470, 220);
        // The General page shares gb with mainPanel and the later grid pages; gb keeps constraints
        // for the components of all of them.
        pGeneral.setLayout(gb);

        // Unit changes arrive at the same itemStateChanged as control-list changes, and that
        // method tells them apart by the item text in the event.
        chUnits.addItemListener((ItemListener) this);

        JPanel p1 = new JPanel();
        // Must run before chLookNFeel is placed, because it fills the combo and records
        // lastSelected.
        updateLookNFeel();

        gbc.insets = new Insets(2, 5, 2, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        // GridBagLayout clones the constraints on registration, so gbc can be changed for the next
        // component without moving this one. Row 0 holds only this empty panel.
        gb.addLayoutComponent(p1, gbc);
        pGeneral.add(p1);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;

        lb = new JLabel("Horz Gap between Controls:");
        gb.addLayoutComponent(lb, gbc);
        pGeneral.add(lb);

        tfHorGap.setColumns(5);
        tfHorGap.setText(String.valueOf(erwD.arrangeHorGap));
        gbc.gridx = 1;
        gb.addLayoutComponent(tfHorGap, gbc);
        pGeneral.add(tfHorGap);


        gbc.gridx = 0;
        gbc.gridy = 2;
        // The range label and the spinner use the same bound. Inches allow ppi/2. Centimeters
        // allow ppi/2.54/2 minus 2, truncated. With a ppi of 72, for example, inches give (1 - 36)
        // and centimeters give 72/2.54/2 − 2 ≈ 12.17, shown as (1 - 12).
        if (erwD.getUnitMultiplier() == 1) {
            sTemp = new StringBuffer(" (1 - ").append((int) (ERWDesigner.ppi / erwD.getUnitMultiplier() / 2)).append(")     ").toString();
            lbDiv = new JLabel("Divisions per inch:".concat(sTemp));
        } else {
            sTemp = new StringBuffer(" (1 - ").append((int) (ERWDesigner.ppi / erwD.getUnitMultiplier() / 2 - 2)).append(")     ")
                    .toString();
            lbDiv = new JLabel("Divisions per centimeter:".concat(sTemp));
        }

        gb.addLayoutComponent(lbDiv, gbc);
        pGeneral.add(lbDiv);

        gbc.gridx = 1;
        scUnitsPerInch = new SpinControl();
        // This mirrors the label formula above so that the spinner cannot exceed the range the
        // label shows.
        if (erwD.getUnitMultiplier() == 1)
            scUnitsPerInch.setMaximum((int) (ERWDesigner.ppi / erwD.getUnitMultiplier() / 2));
        else
            scUnitsPerInch.setMaximum((int) (ERWDesigner.ppi / erwD.getUnitMultiplier() / 2 - 2));

        scUnitsPerInch.setMinimum(1);
        scUnitsPerInch.setColumns(3);
        // The starting value is ppi divided by the designer's granularity, using integer division
        // after the cast.
        prevUPI = (int) ERWDesigner.ppi / ERWDesigner.granularity;
        scUnitsPerInch.setValue((int) ERWDesigner.ppi / ERWDesigner.granularity);

        // Seeded here but placed further down, in the row below Snap to Grid.
        cbShowGrid.setSelected(erwD.ff.bGridDots);
        gb.addLayoutComponent(scUnitsPerInch, gbc);
        pGeneral.add(scUnitsPerInch);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        lb = new JLabel("Look and Feel:");
        gb.addLayoutComponent(lb, gbc);
        pGeneral.add(lb);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gb.addLayoutComponent(chLookNFeel, gbc);
        pGeneral.add(chLookNFeel);

        gbc.gridx = 0;
        gbc.gridy = 4;
        gb.addLayoutComponent(lblUnits, gbc);
        pGeneral.add(lblUnits);

        gbc.gridx = 1;
        gbc.gridy = 4;
        gb.addLayoutComponent(chUnits, gbc);
        pGeneral.add(chUnits);

        gbc.gridx = 0;
        gbc.gridy = 5;
        gb.addLayoutComponent(cbSnap, gbc);
        pGeneral.add(cbSnap);

        gbc.gridx = 0;
        gbc.gridy = 6;
        gb.addLayoutComponent(cbShowGrid, gbc);
        pGeneral.add(cbShowGrid);

        gbc.gridx = 1;
        gbc.gridy = 6;
        gb.addLayoutComponent(cbAddLabel, gbc);
        pGeneral.add(cbAddLabel);

        gbc.gridx = 0;
        gbc.gridy = 7;
        gb.addLayoutComponent(cbRelativePath, gbc);
        pGeneral.add(cbRelativePath);

        // The General page ends here. Placements after this point go on the Control Defaults page,
        // with fill BOTH and weights still set from the rows above until they are reset.
        tp.addTab("General", pGeneral);

        //start attr user controls
        JPanel pFont = new JPanel();
        pFont.setLayout(gb);

        // Ten control types. Each entry, prefixed with Designer.Template.Attrs., is the key under
        // which the matching GuiLabel sits in ht and in the designer defaults, so the texts must
        // match those keys exactly.
        lCntrl = new ESLList(7, false);
        lCntrl.add("LABEL");
        lCntrl.add("FIELD");
        lCntrl.add("FORMULA");
        lCntrl.add("LINE");
        lCntrl.add("RECTANGLE");
        lCntrl.add("STOREDPROC");
        lCntrl.add("IMAGE");
        lCntrl.add("RUNTIME_PARAMETER_FIELD");
        lCntrl.add("PAGE_COUNT");
        lCntrl.add("FORMATTED_TEXT");
        lCntrl.addItemListener(this);
        // user control setup

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // The list spans five rows on the left, and the preview takes the next three columns of
        // the same rows; the attribute buttons sit in rows 5 and 6 below them.
        gbc.gridheight = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gb.addLayoutComponent(lCntrl, gbc);
        pFont.add(lCntrl);

        JPanel pBorder = new JPanel();
        pBorder.setLayout(new BorderLayout());

        // The preview gets this dialog and is repainted after each attribute edit and each change
        // of list selection.
        pg = new SettingsPreviewPanel(this);

        gbc.gridx = 1;
        gbc.gridy = 0;

        gbc.gridwidth = 3;
        gbc.gridheight = 5;
        gbc.weightx = 3.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        pBorder.add(pg, "Center");
        Border lineBorder = new CompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),
                BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pBorder.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_PREVIEW, TitledBorder.LEFT, TitledBorder.TOP));
        // AlignPanel returns a panel, and that result replaces pBorder, so the wrapped panel is
        // what goes into the grid.
        pBorder = SwingStaticFuncs.AlignPanel(pBorder, new Insets(0, 0, 0, 8));

        gb.addLayoutComponent(pBorder, gbc);
        pFont.add(pBorder);

        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(bFntClr, gbc);
        pFont.add(bFntClr);

        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(bBorderClr, gbc);
        pFont.add(bBorderClr);

        gbc.gridx = 2;
        gbc.gridy = 5;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(bStyle, gbc);
        pFont.add(bStyle);

        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(bFillClr, gbc);
        pFont.add(bFillClr);


        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gb.addLayoutComponent(bLineStyle, gbc);
        pFont.add(bLineStyle);

        gbc.gridx = 2;
        gbc.gridy = 6;
        gb.addLayoutComponent(bBounds, gbc);
        pFont.add(bBounds);

        bFntClr.addActionListener(this);
        bStyle.addActionListener(this);
        bLineStyle.addActionListener(this);
        bBorderClr.addActionListener(this);
        bFillClr.addActionListener(this);
        bBounds.addActionListener(this);
        //highlight first (LABEL) user control

        lCntrl.select(0);
        bLineStyle.setEnabled(false);
        bFillClr.setEnabled(false);

        b = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Controls");

        pFont.setBorder(BorderFactory.createCompoundBorder(b, emptyBorder));
        tp.addTab("Control Defaults", pFont);

        JPanel pWorkspace = new JPanel();
        pWorkspace.setLayout(gb);

        lDummy = new JLabel();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        // These insets stay in effect for the Workspace, Query and Template pages until the Output
        // page sets its own.
        gbc.insets = new Insets(5, 0, 0, 6);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;

        JLabel temp = new JLabel("Working Directory:");
        gb.addLayoutComponent(temp, gbc);
        pWorkspace.add(temp);

        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        // When ht lacks the key, as with a new empty map, the field is set from null.
        tfCurDir.setText((String) ht.get("Working_Directory"));
        gb.addLayoutComponent(tfCurDir, gbc);
        pWorkspace.add(tfCurDir);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;

        temp = new JLabel("Output Directory:");
        gb.addLayoutComponent(temp, gbc);
        pWorkspace.add(temp);

        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        tfOutputDir.setText((String) ht.get("Output_Directory"));
        gb.addLayoutComponent(tfOutputDir, gbc);
        pWorkspace.add(tfOutputDir);

        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;

        temp = new JLabel("Browser path:");
        gb.addLayoutComponent(temp, gbc);
        pWorkspace.add(temp);

        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        tfBrowserPath.setText(erwD.ff.getDefaultBrowser());
        gb.addLayoutComponent(tfBrowserPath, gbc);
        pWorkspace.add(tfBrowserPath);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;

        temp = new JLabel("PDF Viewer path:");
        gb.addLayoutComponent(temp, gbc);
        pWorkspace.add(temp);

        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        tfPdfPath.setText(erwD.ff.getPDFViewerPath());
        gb.addLayoutComponent(tfPdfPath, gbc);
        pWorkspace.add(tfPdfPath);

        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;

        temp = new JLabel("Mail Application path:");
        gb.addLayoutComponent(temp, gbc);
        pWorkspace.add(temp);

        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        tfMailApplication.setText(erwD.ff.getMailApplicationPath());
        gb.addLayoutComponent(tfMailApplication, gbc);
        pWorkspace.add(tfMailApplication);

        // A filler label with vertical weight 1 takes the spare height, so the rows above stay at
        // the top of the page.
        gbc.gridy = 5;
        gbc.gridwidth = 5;
        gbc.weighty = 1.0;
        gb.addLayoutComponent(lDummy, gbc);
        pWorkspace.add(lDummy);
        // Reset so that the next page does not inherit the vertical stretch.
        gbc.weighty = 0.0;    // set back to default

        tp.addTab("Workspace", pWorkspace);

        //query settings
        JPanel pQuery = new JPanel();
        pQuery.setLayout(gb);

        lDummy = new JLabel();
        // settings
        cbAutoWhere.setSelected(erwD.erwG.bAutoWhere);
        cbAutoOrder.setSelected(erwD.erwG.bAutoOrder);
        cbPrependSchema.setSelected(erwD.erwG.bPrependSchema);
        cbLcaseQuotes.setSelected(erwD.erwG.bLowercaseQuotes);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gb.addLayoutComponent(cbAutoWhere, gbc);
        pQuery.add(cbAutoWhere);

        gbc.gridy = 1;
        gb.addLayoutComponent(cbAutoOrder, gbc);
        pQuery.add(cbAutoOrder);

        gbc.gridy = 2;
        gb.addLayoutComponent(cbPrependSchema, gbc);
        pQuery.add(cbPrependSchema);

        gbc.gridy = 3;
        gb.addLayoutComponent(cbLcaseQuotes, gbc);
        pQuery.add(cbLcaseQuotes);

        // Filler row that pushes the four query checkboxes to the top.
        gbc.gridy = 4;
        gbc.weighty = 1.0;
        gb.addLayoutComponent(lDummy, gbc);
        pQuery.add(lDummy);
        // border
        Border b2 = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Query Settings");
        pQuery.setBorder(BorderFactory.createCompoundBorder(b2, emptyBorder));
        tp.addTab("Query", pQuery);

        //add Template panel
        JPanel pTemplate = new JPanel();
        pTemplate.setLayout(gb);

        chMode.addItem("ASCII");
        chMode.addItem("UTF8");

        lDummy = new JLabel();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;

        JLabel lEncoding = new JLabel("Encoding:");
        gb.addLayoutComponent(lEncoding, gbc);
        pTemplate.add(lEncoding);

        // templateMode 1 selects ASCII and 2 selects UTF8.
        chMode.setSelectedIndex(erwD.templateMode - 1);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gb.addLayoutComponent(chMode, gbc);
        pTemplate.add(chMode);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gb.addLayoutComponent(cbSaveDSInTemplate, gbc);
        pTemplate.add(cbSaveDSInTemplate);

        cbPrintRptFtr.setSelected(erwD.hp.getPrintReportFooterOnNewPage());
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gb.addLayoutComponent(cbPrintRptFtr, gbc);
        pTemplate.add(cbPrintRptFtr);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weighty = 1.0;
        gb.addLayoutComponent(lDummy, gbc);
        pTemplate.add(lDummy);

        tp.addTab("Template", pTemplate);

        //add output settings panel
        JPanel pOutput = new JPanel();
        pOutput.setLayout(gb);

        lDummy = new JLabel();
        // Larger vertical insets spread the Output rows apart; this gbc value is the last insets
        // setting and stays for the rest of the method.
        gbc.insets = new Insets(10, 5, 10, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        lb = new JLabel("TOC Background color:");

        // Half the width of the owner frame, 60 high. Under GridBagLayout the layout decides the
        // final size.
        lb.setSize(this.getParent().getSize().width / 2, 60);
        gb.addLayoutComponent(lb, gbc);
        pOutput.add(lb);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weighty = 0.0;
        gbc.gridheight = 1;

        bgColorTOC = new ESLColorButton();
        gbc.fill = GridBagConstraints.BOTH;
        // The colour button is enabled and given the current TOC background only when a prv
        // exists.
        if (erwD.erwG.prv != null) {
            bgColorTOC.setEnabled(true);
            bgColorTOC.setColor(erwD.erwG.prv.getBackgroundTOC());
        }

        gb.addLayoutComponent(bgColorTOC, gbc);
        pOutput.add(bgColorTOC);

        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 0.0;

        gb.addLayoutComponent(cbShowTOC, gbc);
        pOutput.add(cbShowTOC);

        // Filler row that keeps the TOC controls at the top of the Output page.
        gbc.gridy = 2;
        gbc.weighty = 1.0;
        gb.addLayoutComponent(lDummy, gbc);
        pOutput.add(lDummy);

        tp.addTab("Output", pOutput);

        //debug panel
        JPanel pDebug = new JPanel();
        // One column with any number of rows, so each debug checkbox gets a full-width row of
        // equal height.
        pDebug.setLayout(new GridLayout(0, 1, 10, 10));
        pDebug.add(cbDebugGeneral);
        pDebug.add(cbDebugADS);
        pDebug.add(cbDebugJDBCDS);
        pDebug.add(cbDebugEngine);
        pDebug.add(cbDebugGUI);

        pBorder = new JPanel(new BorderLayout());
        pBorder.add(pDebug, BorderLayout.CENTER);
        lineBorder = new CompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),
                BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pBorder.setBorder(BorderFactory.createTitledBorder(lineBorder, "Debug", TitledBorder.LEFT, TitledBorder.TOP));
        pBorder = SwingStaticFuncs.AlignPanel(pBorder, new Insets(0, 0, 0, 8));
        // tp.add with a component and a string uses the string as the tab title.
        tp.add(pBorder, "Debug");

        panel6.add(bOk);
        panel6.add(bSave);
        panel6.add(bCancel);
        panel6.add(bHelp);

        // Without designer defaults or a UNITS key, inches stay selected. Selecting
        // centimeters here fires itemStateChanged, because the listener was added at line 208.
        if (erwD.defaultProperties != null
                && "CENTIMETERS".equalsIgnoreCase((String) erwD.defaultProperties.get("Designer.Template.UNITS")))
            chUnits.setSelectedItem("Centimeters (Metric)");

    }

    /**
     * Handles events from both the unit combo and the control list. The unit blocks match the
     * event text, and the button-state blocks match the current list selection, so both parts run
     * on every event. A unit switch sends a DESELECTED event for the old item and then a SELECTED
     * event for the new one. Both pass through here, and the later one leaves the final range and
     * label.
     */
    public void itemStateChanged(ItemEvent ie) {
        // user selected another user control
        String s = "Designer.Template.Attrs.".concat(String.valueOf(lCntrl.getSelectedItem()));
        // paramString includes the event's item. For chUnits that is the unit text; control-list
        // items contain neither Inches nor Centimeters, so list events skip the unit blocks.
        String str = ie.paramString();
        if (str.indexOf("Inches") != -1) {
            dUnitMultiplier = 1;
            String sTemp = new StringBuffer(" (1 - ").append((int) (ERWDesigner.ppi / dUnitMultiplier / 2)).append(")     ").toString();
            scUnitsPerInch.setMaximum((int) (ERWDesigner.ppi / dUnitMultiplier / 2));
            lbDiv.setText("Divisions per inch:".concat(sTemp));
        }

        if (str.indexOf("Centimeters") != -1) {
            dUnitMultiplier = 2.54;
            String sTemp = new StringBuffer(" (1 - ").append((int) (ERWDesigner.ppi / dUnitMultiplier / 2 - 2)).append(")     ").toString();
            scUnitsPerInch.setMaximum((int) (ERWDesigner.ppi / dUnitMultiplier / 2 - 2));
            lbDiv.setText("Divisions per centimeter:".concat(sTemp));
            // Lowers a value above the new centimeter bound. With a ppi of 72, for example, a
            // value of 20 becomes (int)(72/2.54)/2 − 2 = 28/2 − 2 = 12. Switching back to inches
            // only raises the bound and leaves the value as it is.
            if (scUnitsPerInch.getValue() > ERWDesigner.ppi / dUnitMultiplier / 2 - 2)
                scUnitsPerInch.setValue((int) (ERWDesigner.ppi / dUnitMultiplier) / 2 - 2);
        }

        // Text-bearing types get Font/Colors, Style, Border and Bounds. Line style and fill apply
        // only to LINE and RECTANGLE.
        if (s.equals("Designer.Template.Attrs.LABEL") ||
                s.equals("Designer.Template.Attrs.FIELD") ||
                s.equals("Designer.Template.Attrs.FORMULA") ||
                s.equals("Designer.Template.Attrs.STOREDPROC") ||
                s.equals("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD") ||
                s.equals("Designer.Template.Attrs.PAGE_COUNT")) {
            bFntClr.setText("Font/Colors...");
            bFntClr.setEnabled(true);
            bStyle.setEnabled(true);
            bBorderClr.setEnabled(true);
            bLineStyle.setEnabled(false);
            bFillClr.setEnabled(false);
            bBounds.setEnabled(true);
        }
        // FORMATTED_TEXT reuses the font button for a background colour, and onFntClr checks for
        // the same key to open a colour chooser instead.
        if (s.equals("Designer.Template.Attrs.FORMATTED_TEXT")) {
            bFntClr.setText("Background Color");
            bFntClr.setEnabled(true);
            bStyle.setEnabled(true);
            bBorderClr.setEnabled(true);
            bLineStyle.setEnabled(false);
            bFillClr.setEnabled(false);
            bBounds.setEnabled(true);
        } else if (s.equals("Designer.Template.Attrs.IMAGE")) {
            bFntClr.setText("Font/Colors...");
            bFntClr.setEnabled(false);
            bStyle.setEnabled(false);
            bBorderClr.setEnabled(true);
            bLineStyle.setEnabled(false);
            bFillClr.setEnabled(false);
            bBounds.setEnabled(true);
        } else if (s.equals("Designer.Template.Attrs.LINE")) {
            bLineStyle.setEnabled(true);
            bFntClr.setEnabled(false);
            bStyle.setEnabled(false);
            bBorderClr.setEnabled(false);
            bFillClr.setEnabled(false);
            bBounds.setEnabled(false);
        } else if (s.equals("Designer.Template.Attrs.RECTANGLE")) {
            bBorderClr.setEnabled(true);
            bFillClr.setEnabled(true);
            bLineStyle.setEnabled(false);
            bFntClr.setEnabled(false);
            bStyle.setEnabled(false);
            bBounds.setEnabled(true);
        }
        // Repaints the preview for the newly selected type or unit.
        pg.repaint();
    }

    /**
     * Writes every argument into the given constraints object in place and returns nothing, so the
     * caller must register g afterwards for the values to take effect.
     */
    public void setGBConstraints(GridBagConstraints g, int anchor, int fill,
                                 int gx, int gy, double wx, double wy, int ipadx,
                                 int ipady, int gw, int gh) {
        g.anchor = anchor;
        g.fill = fill;
        g.gridx = gx;
        g.gridy = gy;
        g.weightx = wx;
        g.weighty = wy;
        g.ipadx = ipadx;
        g.ipady = ipady;
        g.gridwidth = gw;
        g.gridheight = gh;
    }

    /**
     * Dispatches on the identity of the event source. Every branch except Cancel and Apply/Save
     * returns right after its handler. The attribute branches repaint the preview, so an edit
     * shows at once.
     */
    public void actionPerformed(ActionEvent ev) {
        Object o = ev.getSource();
        // Cancel disposes without a return; no later branch matches bCancel. GuiLabel edits that
        // sub-dialogs already stored in ht stay there, because those handlers change the stored
        // objects directly.
        if (o == bCancel) {
            this.dispose();
        }
        if (o == bHelp) {
            String[] sHelp = {
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP01,
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP02,
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP03,
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP04,
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP05,
                    DesignerResources.ERW_TEMPLATE_SETTINGS_HELP06};
            // The help dialog gets the six template-settings help strings in order.
            new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Template Settings", "Available Options", sHelp);
            return;
        }
        if (o == bFntClr) {
            onFntClr();
            pg.repaint();
            return;
        }
        if (o == bStyle) {
            onStyle();
            pg.repaint();
            return;
        }
        // Line style and border share onBorderClr, which checks the selected type and opens the
        // line edge dialog for LINE.
        if (o == bLineStyle) {
            onBorderClr();
            pg.repaint();
            return;
        }
        if (o == bBorderClr) {
            onBorderClr();
            pg.repaint();
            return;
        }
        if (o == bFillClr) {
            onFillClr();
            pg.repaint();
            return;
        }
        if (o == bReportProp) {
            onReportInfo();
            return;
        }
        if (o == bPageProp) {
            onPageInfo();
            return;
        }
        if (o == bBounds) {
            onBounds();
            return;
        }
        // Apply and Save & Apply share this path and differ only in the persistence step near the
        // end. Any failed check returns early and leaves the dialog open.
        if (o == bOk || o == bSave) {
            // The three tool paths are stored before any check, so they stay applied even when a
            // later check returns early.
            erwD.ff.setDefaultBrowser(tfBrowserPath.getText());
            erwD.ff.setPDFViewerPath(tfPdfPath.getText());
            erwD.ff.setMailApplicationPath(tfMailApplication.getText());

            try {
                // Integer.parseInt takes "12" as 12. Text such as "12px" or an empty field throws,
                // shows a message box and stops before any other setting is applied.
                erwD.arrangeHorGap = Integer.parseInt(tfHorGap.getText());
            } catch (Exception ex) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NUMERIC_PARSE_ERROR,
                        DesignerResources.ERW_INVALID_HGAP_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                return;
            }
            try {
                int n;
                n = scUnitsPerInch.getValue();
                // Accepts 0 through (int)(ppi/2), inclusive, whichever unit is chosen. The
                // spinner's own per-unit bound is the tighter limit in centimeters.
                if (n < 0 || n > (int) (ERWDesigner.ppi / 2)) {
                    new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Out of range error", " The value specified for the DIVISIONS PER INCH is out of the allowed range.\n Please enter a value with in the range and try again", ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                    return;
                }
                erwD.setUnitsPerInch(n);
            } catch (Exception ex) {
                new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_NUMERIC_PARSE_ERROR,
                        DesignerResources.ERW_INVALID_GRIDSPACE_ERROR, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
                return;
            }
            erwD.ff.isSnapped = cbSnap.isSelected();
            erwD.ff.bGridDots = cbShowGrid.isSelected();
            erwD.ff.isLabelAdded = cbAddLabel.isSelected();
            erwD.hp.setPrintReportFooterOnNewPage(cbPrintRptFtr.isSelected());
            // save datasource in template
            erwD.bSaveDS = cbSaveDSInTemplate.isSelected();

            // The two radio choices are exclusive, so a new template starts empty unless the
            // startup option is chosen.
            if (cbStartup.isSelected() == true)
                erwD.isNewEmpty = false;
            else
                erwD.isNewEmpty = true;

            // Refreshes the panel after the report-footer flag changes.
            erwD.hp.refreshPanel();
            // TOC visibility and background are applied only when a prv exists.
            if (erwD.erwG.prv != null) {
                if (cbShowTOC.isSelected())
                    erwD.erwG.prv.showTOC();
                else
                    erwD.erwG.prv.hideTOC();
                erwD.erwG.prv.setBackgroundTOC(bgColorTOC.getColor());
            }
            // query auto flags
            erwD.erwG.setAutoQuery(cbAutoWhere.isSelected(), cbAutoOrder.isSelected());
            erwD.erwG.bPrependSchema = cbPrependSchema.isSelected();
            erwD.erwG.bLowercaseQuotes = cbLcaseQuotes.isSelected();
            // encoding
            erwD.templateMode = chMode.getSelectedIndex() + 1;

            // relative path for image
            erwD.makeImagePathRelative = cbRelativePath.isSelected();

            // debug flags
            erwD.setDebugGeneral(cbDebugGeneral.isSelected());
            erwD.setDebugADS(cbDebugADS.isSelected());
            erwD.setDebugJDBCDS(cbDebugJDBCDS.isSelected());
            erwD.setDebugEngine(cbDebugEngine.isSelected());
            erwD.setDebugGUI(cbDebugGUI.isSelected());

            // update working dir related props
            if (ht != null)
                if (ht.isEmpty() == false) {
                    ht.put("Working_Directory", tfCurDir.getText());
                    ht.put("Output_Directory", tfOutputDir.getText());
                    // Runs after every designer field above is set, because it reads isNewEmpty,
                    // arrangeHorGap, makeImagePathRelative and templateMode back from erwD.
                    updateDefaultProperties();
                }

            // On Save, the designer defaults are written only when ht holds entries, but the
            // output properties are written either way.
            if (o == bSave) {
                if (ht != null)
                    if (ht.isEmpty() == false) {
                        erwD.saveDesignerDefaults();
                    }
                // save output props
                erwD.saveOutputProperties();
            }

            // iDots is cleared before the repaints that follow. The gr, ff and vRuler components
            // are then updated at once with their own graphics, and the bounds status is refreshed
            // for the active label.
            erwD.ff.iDots = null;
            erwD.gr.update(erwD.gr.getGraphics());
            erwD.ff.update(erwD.ff.getGraphics());
            erwD.vRuler.update(erwD.vRuler.getGraphics());
            erwD.ff.showBoundsStatus(erwD.ff.getActiveLabel());

            // Closing the modal dialog lets the constructor return to its caller.
            dispose();
        }
    }

    /**
     * Mirrors the dialog state into the designer's defaultProperties under the keys the designer
     * stores. When ht is that same object, as init arranges whenever defaults exist, the copies of
     * Attrs, page and background entries put the same values back.
     */
    private void updateDefaultProperties() {
        String sUnits = ((String) chUnits.getSelectedItem()).toUpperCase();
        // Upper-cases the unit text and keeps what comes before the parenthesis. "Centimeters
        // (Metric)" becomes "CENTIMETERS (METRIC)", then "CENTIMETERS", which is the value
        // initControls compares against when it opens.
        erwD.defaultProperties.put("Designer.Template.UNITS", sUnits.substring(0, sUnits.indexOf("(")).trim());

        erwD.defaultProperties.put("Designer.Query.Autogenerate.WHERE", String.valueOf(cbAutoWhere.isSelected()));
        erwD.defaultProperties.put("Designer.Query.Autogenerate.ORDERBY", String.valueOf(cbAutoOrder.isSelected()));
        erwD.defaultProperties.put("Designer.Query.PrependSchema.FROM", String.valueOf(cbPrependSchema.isSelected()));
        erwD.defaultProperties.put("Designer.Query.LowercaseQuotes.Surround", String.valueOf(cbLcaseQuotes.isSelected()));
        erwD.defaultProperties.put("Designer.Template.AddLabelsToFields", String.valueOf(cbAddLabel.isSelected()));
        erwD.defaultProperties.put("Designer.Template.SnapToGrid", String.valueOf(cbSnap.isSelected()));
        erwD.defaultProperties.put("Designer.Template.ShowGrid", String.valueOf(cbShowGrid.isSelected()));
        erwD.defaultProperties.put("Designer.Template.NewEmpty", String.valueOf(erwD.isNewEmpty));
        // Stores the display name of the look and feel; getLookAndFeel maps the selection to its
        // class name.
        erwD.defaultProperties.put("Designer.LookAndFeel", chLookNFeel.getSelectedItem());
        erwD.defaultProperties.put("Designer.Template.MultipleSelection.ArrangeHorzSpacing", String.valueOf(erwD.arrangeHorGap));
        erwD.defaultProperties.put("Designer.Template.DivisionsPerInch", String.valueOf(ERWDesigner.unitsPerInch));
        erwD.defaultProperties.put("Designer.Template.ImageRelativePath", String.valueOf(erwD.makeImagePathRelative));
        erwD.defaultProperties.put("Designer.Template.ViewTOC", String.valueOf(cbShowTOC.isSelected()));
        Color bg = bgColorTOC.getColor();
        // Writes the colour as red,green,blue. Color.lightGray, for example, becomes
        // "192,192,192".
        erwD.defaultProperties.put("Designer.Template.BackgroundTOC", String.valueOf(new StringBuffer(String.valueOf(bg.getRed())).append(",").append(bg.getGreen()).append(",").append(bg.getBlue())));
        // templateMode 1 writes ASCII, and any other value writes UTF8.
        if (erwD.templateMode == 1)
            erwD.defaultProperties.put("Designer.Template.Designer.Template.Encoding", "ASCII");
        else
            erwD.defaultProperties.put("Designer.Template.Designer.Template.Encoding", "UTF8");

        erwD.defaultProperties.put("Designer.Template.Attrs.LABEL", ht.get("Designer.Template.Attrs.LABEL"));
        erwD.defaultProperties.put("Designer.Template.Attrs.FIELD", ht.get("Designer.Template.Attrs.FIELD"));
        erwD.defaultProperties.put("Designer.Template.Attrs.FORMULA", ht.get("Designer.Template.Attrs.FORMULA"));
        erwD.defaultProperties.put("Designer.Template.Attrs.STOREDPROC", ht.get("Designer.Template.Attrs.STOREDPROC"));
        erwD.defaultProperties.put("Designer.Template.Attrs.IMAGE", ht.get("Designer.Template.Attrs.IMAGE"));
        erwD.defaultProperties.put("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD", ht.get("Designer.Template.Attrs.RUNTIME_PARAMETER_FIELD"));
        erwD.defaultProperties.put("Designer.Template.Attrs.PAGE_COUNT", ht.get("Designer.Template.Attrs.PAGE_COUNT"));
        erwD.defaultProperties.put("Designer.Template.Attrs.FORMATTED_TEXT", ht.get("Designer.Template.Attrs.FORMATTED_TEXT"));
        erwD.defaultProperties.put("Working_Directory", ht.get("Working_Directory"));
        erwD.defaultProperties.put("Output_Directory", ht.get("Output_Directory"));
        erwD.defaultProperties.put("Designer.Template.Attrs.LINE", ht.get("Designer.Template.Attrs.LINE"));
        erwD.defaultProperties.put("Designer.Template.Attrs.RECTANGLE", ht.get("Designer.Template.Attrs.RECTANGLE"));

        erwD.defaultProperties.put("Designer.Template.Author", ht.get("Designer.Template.Author"));
        erwD.defaultProperties.put("Designer.Template.Title", ht.get("Designer.Template.Title"));
        erwD.defaultProperties.put("Designer.Template.Comments", ht.get("Designer.Template.Comments"));

        erwD.defaultProperties.put("Designer.Template.Page.BorderStyle", ht.get("Designer.Template.Page.BorderStyle"));
        erwD.defaultProperties.put("Designer.Template.Page.BorderColor", ht.get("Designer.Template.Page.BorderColor"));
        erwD.defaultProperties.put("Designer.Template.Page.Width", ht.get("Designer.Template.Page.Width"));
        erwD.defaultProperties.put("Designer.Template.Page.Height", ht.get("Designer.Template.Page.Height"));
        erwD.defaultProperties.put("Designer.Template.Page.Margins", ht.get("Designer.Template.Page.Margins"));
        erwD.defaultProperties.put("Designer.Template.Page.LandscapeMode", ht.get("Designer.Template.Page.LandscapeMode"));

        erwD.defaultProperties.put("Designer.Template.BGImageStyle", ht.get("Designer.Template.BGImageStyle"));
        erwD.defaultProperties.put("Designer.Template.BGImageURL", ht.get("Designer.Template.BGImageURL"));
        erwD.defaultProperties.put("Designer.Template.BGImageLocation", ht.get("Designer.Template.BGImageLocation"));

        // Passes the stored output directory to prv when one exists.
        if (erwD.erwG.prv != null)
            erwD.erwG.prv.setOutputDirectory((String) erwD.defaultProperties.get("Output_Directory"));
    }

    /**
     * Combo index of the look and feel that was current when the dialog opened. It is -1 when that
     * name is not among the installed ones.
     */
    int lastSelected = -1;
    // installed look and feels
    UIManager.LookAndFeelInfo[] lnf = null;

    /**
     * Lists the installed look-and-feel names in UIManager order and selects the one now in use,
     * by name.
     */
    private void updateLookNFeel() {
        // display available lnf's
        lnf = UIManager.getInstalledLookAndFeels();

        for (int i = 0; i < lnf.length; i++) {
            chLookNFeel.addItem(lnf[i].getName());
        }
        // select current lnf
        chLookNFeel.setSelectedItem(UIManager.getLookAndFeel().getName());
        lastSelected = chLookNFeel.getSelectedIndex();
    }

    /**
     * True once the user has picked a different entry than the one recorded at opening.
     */
    boolean changedLNF() {
        return (chLookNFeel.getSelectedIndex() != lastSelected);
    }

    /**
     * Uses the combo index directly as an index into lnf, which holds because both lists are built
     * in the same order.
     */
    String getLookAndFeel() {
        return (lnf[chLookNFeel.getSelectedIndex()].getClassName());
    }

    /**
     * Edits font and colours of the selected control type's GuiLabel, or only its background for
     * FORMATTED_TEXT. The object is changed in place and put back into ht under the same key.
     */
    private void onFntClr() {
        String selItem = "Designer.Template.Attrs.".concat(String.valueOf(lCntrl.getSelectedItem()));
        ESLFontDlg fd = null;
        GuiLabel guiLabel = null;
        // The designer defaults take precedence. Because init makes ht that same map whenever the
        // defaults exist, both paths read from one map in that case.
        if (erwD.defaultProperties != null)
            guiLabel = (GuiLabel) erwD.defaultProperties.get(selItem);

        else
            if (ht.get(selItem) != null)
            guiLabel = (GuiLabel) ht.get(selItem);

        JColorChooser dlg = null;
        // The chooser starts from light gray, not from the label's current background.
        if (selItem.equals("Designer.Template.Attrs.FORMATTED_TEXT")) {
            cCb = JColorChooser.showDialog(
                    ESLStaticFuncs.getFrameHandle(this),
                    "Select a color",
                    Color.lightGray);
            // null means the chooser was cancelled
            if (cCb != null) {
                guiLabel.setBackground(cCb);
                ht.put(selItem, guiLabel);
            }
        } else {
            //pass out the current font, bgcolor, and fgcolor
            fd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT_GROUP_ATTR,
                    guiLabel.getFont(), guiLabel.getForeground(), guiLabel.getBackground(), guiLabel.getUnderline(), guiLabel.getStrikethru());
            // Only font, colours, underline and strikeout come from the font dialog; alignment,
            // wrap and the border settings are carried over from the label.
            if (fd.OkPressed == true) {
                ESLFont fnt = fd.SelectedFont;
                guiLabel.setAttributes(fnt.getFont(), fnt.GetForeground(), fnt.GetBackground(),
                        guiLabel.getAlignment(), fnt.GetUnderline(), fnt.GetStrikeout(),
                        guiLabel.getWrap(), guiLabel.getBorderStyle(), guiLabel.getBorderColor());
                ht.put(selItem, guiLabel);
            }
        }
    }

    /**
     * Edits alignment, wrap, underline and strikeout. Font, colours and border are passed through
     * unchanged from the current GuiLabel.
     */
    private void onStyle() {
        AttrDlg ad = null;
        String selItem = "Designer.Template.Attrs.".concat(String.valueOf(lCntrl.getSelectedItem()));
        GuiLabel guiLabel = null;
        if (erwD.defaultProperties != null) {
            guiLabel = (GuiLabel) erwD.defaultProperties.get(selItem);
        } else if (ht.get(selItem) != null) {
            guiLabel = (GuiLabel) ht.get(selItem);
        }
        //alignment, wrap, underline, strikeout
        ad = new AttrDlg(ESLStaticFuncs.getFrameHandle(this),
                guiLabel.getFont(), guiLabel.getForeground(), guiLabel.getBackground(),
                guiLabel.getAlignment(), guiLabel.getWrap(), guiLabel.getUnderline(),
                guiLabel.getStrikethru(), false);
        // Nothing changes unless the dialog reports OK.
        if (ad.isOk) {
            guiLabel.setAttributes(guiLabel.getFont(), guiLabel.getForeground(), guiLabel.getBackground(),
                    ad.getAlignment(), ad.getUnderline(), ad.getStrikethru(),
                    ad.getWrap(), guiLabel.getBorderStyle(), guiLabel.getBorderColor());
            ht.put(selItem, guiLabel);
        }
    }

    /**
     * Serves both the Border and the Line/Style buttons. It reads only border style and colour
     * from the dialog, so the other attributes stay as they are.
     */
    private void onBorderClr() {
        // who asked for the border info?
        String selItem = ("Designer.Template.Attrs.").concat(String.valueOf(lCntrl.getSelectedItem()));
        GuiLabel guiLabel = null;
        BorderSelectDlg bsd = null;
        if (erwD.defaultProperties != null) {
            guiLabel = (GuiLabel) erwD.defaultProperties.get(selItem);
        } else if (ht.get(selItem) != null) {
            guiLabel = (GuiLabel) ht.get(selItem);
        }
        // LINE uses a dialog titled for line edges with the key name in its captions; the other
        // types use the border captions from DesignerResources.
        if (selItem.equals("Designer.Template.Attrs.LINE")) {
            bsd = new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this), "Line Edge Attributes",
                    "Line 's Style", new StringBuffer("Control ").append(selItem).append(" has a VISIBLE edge?").toString(),
                    String.valueOf(selItem).concat(" edge style"), String.valueOf(selItem).concat(" edge color"),
                    guiLabel.getBorderStyle(), guiLabel.getBorderColor());
        } else {
            bsd = new BorderSelectDlg(ESLStaticFuncs.getFrameHandle(this),
                    new StringBuffer(String.valueOf(DesignerResources.ERW_CONTROL)).append(selItem).append(DesignerResources.ERW_HAS_BORDER).toString(),
                    String.valueOf(selItem).concat(String.valueOf(DesignerResources.ERW_BORDER_STYLE)), String.valueOf(selItem).concat(String.valueOf(DesignerResources.ERW_BORDER_COLOR)),
                    guiLabel.getBorderStyle(),
                    guiLabel.getBorderColor());
        }
        if (bsd.isOk) {
            guiLabel.setBorderStyle(bsd.getBorder().getBorderStyle());
            guiLabel.setBorderColor(bsd.getBorder().getBorderColor());
            ht.put(selItem, guiLabel);
        }
    }

    /**
     * Edits default width and height. BoundsDlg receives the label's bounds and the current unit
     * multiplier, and its returned width and height are multiplied by ERWDesigner.getPPI before
     * storing. With a PPI of 72, for example, a width of 1.5 becomes 108. Position from the dialog
     * is not used.
     */
    private void onBounds() {
        String selItem = "Designer.Template.Attrs.".concat(String.valueOf(lCntrl.getSelectedItem()));
        GuiLabel guiLabel = null;
        BoundsDlg bDlg = null;
        if (erwD.defaultProperties != null) {
            guiLabel = (GuiLabel) erwD.defaultProperties.get(selItem);
        } else if (ht.get(selItem) != null) {
            guiLabel = (GuiLabel) ht.get(selItem);
        }
        bDlg = new BoundsDlg(ESLStaticFuncs.getFrameHandle(this), guiLabel.getBounds(), false, dUnitMultiplier);
        if (bDlg.wasOKSelected()) {
            Bounds b = bDlg.getBoundary();
            guiLabel.setWidth((int) (b.width * ERWDesigner.getPPI()));
            guiLabel.setHeight((int) (b.height * ERWDesigner.getPPI()));
            ht.put(selItem, guiLabel);
        }
    }

    /**
     * The colour chooser starts from the label's current background. A null result means the
     * chooser was cancelled, and the label is left unchanged.
     */
    private void onFillClr() {
        String selItem = "Designer.Template.Attrs.".concat(String.valueOf(lCntrl.getSelectedItem()));
        GuiLabel guiLabel = null;
        BorderSelectDlg bsd = null;
        if (erwD.defaultProperties != null) {
            guiLabel = (GuiLabel) erwD.defaultProperties.get(selItem);
        } else if (ht.get(selItem) != null) {
            guiLabel = (GuiLabel) ht.get(selItem);
        }
        Color clr = JColorChooser.showDialog(ESLStaticFuncs.getFrameHandle(this),
                "Select a Color", guiLabel.getBackground());
        if (clr != null) {
            guiLabel.setBackground(clr);
            ht.put(selItem, guiLabel);
        }
    }

    /**
     * Edits the title, author and comments held in ht. The last two dialog arguments are always
     * empty strings, and only the three fields are read back on OK.
     */
    private void onReportInfo() {
        RptProperties rp = new RptProperties(ESLStaticFuncs.getFrameHandle(this),
                (String) ht.get("Designer.Template.Title"),
                (String) ht.get("Designer.Template.Author"),
                (String) ht.get("Designer.Template.Comments"),
                "", "");
        if (rp.isOk) {
            ht.put("Designer.Template.Title", rp.getReportTitle());
            ht.put("Designer.Template.Author", rp.getReportAuthor());
            ht.put("Designer.Template.Comments", rp.getReportComments());
        }
    }

    /**
     * Reads the page setup from ht and casts it to Bounds, Double, Integer, Color and Boolean, so
     * ht must hold those types under the page keys before this runs. The setters run before
     * showDialog so the dialog opens with the current values.
     */
    private void onPageInfo() {

        PageSetup ps = new PageSetup(ESLStaticFuncs.getFrameHandle(this), erwD.getUnitMultiplier());
        ps.setPageMargins((Bounds) ht.get("Designer.Template.Page.Margins"));
        ps.setPageDimensions(((Double) ht.get("Designer.Template.Page.Width")).doubleValue(),
                ((Double) ht.get("Designer.Template.Page.Height")).doubleValue());
        ps.setBorderInfo(((Integer) ht.get("Designer.Template.Page.BorderStyle")).intValue(),
                (Color) ht.get("Designer.Template.Page.BorderColor"));
        ps.setLandscapeMode(((Boolean) ht.get("Designer.Template.Page.LandscapeMode")).booleanValue());
        // reuse background image properties held in ht
        ps.setBGImage((String) ht.get("Designer.Template.BGImageStyle"),
                (String) ht.get("Designer.Template.BGImageURL"),
                (Bounds) ht.get("Designer.Template.BGImageLocation"));
        ps.showDialog();
        // On OK, every page and background-image value is written back to ht, with the numbers and
        // flag boxed.
        if (ps.OkPressed == true) {
            ht.put("Designer.Template.Page.Margins", (Object) ps.getPageMargins());
            ht.put("Designer.Template.Page.Height", new Double(ps.getPageHeight()));
            ht.put("Designer.Template.Page.Width", new Double(ps.getPageWidth()));
            ht.put("Designer.Template.Page.BorderStyle", new Integer(ps.getBorderStyle()));
            ht.put("Designer.Template.Page.BorderColor", ps.getBorderColor());
            ht.put("Designer.Template.Page.LandscapeMode", new Boolean(ps.getLandscapeMode()));
            ht.put("Designer.Template.BGImageStyle", ps.getBGImageStyle());
            ht.put("Designer.Template.BGImageURL", ps.getBGImageURL());
            ht.put("Designer.Template.BGImageLocation", ps.getBGImageLocation());
        }
    }

    /**
     * Makes ht the designer's defaultProperties object when one exists, so edits go straight into
     * it. Otherwise it creates an empty map once; a second call keeps any existing map.
     */
    private void init() {
        if (erwD.defaultProperties != null) {
            ht = erwD.defaultProperties;
            return;
        }
        if (ht == null) {
            ht = new Properties();
        }
    }
} // end of Class Definition
