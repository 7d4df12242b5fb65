/*
 * Presents a modal, tabbed dialog for editing a shared Properties map of export settings for HTML,
 * PDF, DHTML, CSV and email output. setExportProperties copies each entry into its widget,
 * showDialog snapshots the widgets into the old* fields and blocks until a button disposes the
 * dialog, and updateExportProperties writes widget values back into the same map. Cancel restores
 * the snapshot, Save writes, and Apply or Set As Default write and set isOk. setDialogMode must
 * run before showing. bNoFire lets code-driven widget changes skip the listener methods.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/*____________________________________________________________________________________
OutputPropDlg
Purpose:     Dialog Screen for Output related Properties
____________________________________________________________________________________*/
public class OutputPropDlg extends JDialog implements
        TextListener,
        ActionListener,
        ItemListener {

    /**
     * Mode value for editing saved defaults; setDialogMode shows the Save, Cancel and Help row and
     * a defaults title for it.
     */
    public static int DEFAULT = 0;
    /**
     * Mode value for editing the current export; any mode other than DEFAULT gets the Apply, Set
     * As Default, Cancel and Help row.
     */
    public static int CURRENT = 1;
    /**
     * Last mode passed to setDialogMode; it starts as DEFAULT, but no button row is placed until
     * setDialogMode runs.
     */
    private int dialogMode = DEFAULT;

    /**
     * Set true only by Apply or Set As Default; Save and Cancel leave it unchanged. Callers read
     * it through isOk() after the modal dialog returns.
     */
    boolean isOk = false;
    /**
     * True after Save or Set As Default, false after Apply or either Cancel; reported by save().
     */
    boolean bSaveToFile = false;
    /**
     * The caller's map, kept by reference so updateExportProperties writes straight into it; it
     * stays null until setExportProperties is called.
     */
    Properties exportProperties = null;

    /**
     * Tab container; createHtmlPdfTab, createCSVOptPanel and initialize add the HTML, PDF, DHTML,
     * CSV and EMAIL tabs to it in that order.
     */
    JTabbedPane tp = null;
    JPanel HtmlPdfOptPanel = null;

    JPanel CSVOptPanel = null;
    JPanel HTMLOptPanel = null;
    JPanel PDFOptPanel = null;
    JPanel DHTMLOptPanel = null;
    /**
     * Title and author fields exist once per format, but setReportTitle and setAuthor fill all
     * three with the same text, and getReportTitle and getAuthor read only the HTML ones.
     */
    ESLTextField tfHTMLTitle = new ESLTextField(40);
    ESLTextField tfHTMLAuthor = new ESLTextField(40);
    ESLTextField tfPDFTitle = new ESLTextField(40);
    ESLTextField tfPDFAuthor = new ESLTextField(40);
    ESLTextField tfDHTMLTitle = new ESLTextField(40);
    ESLTextField tfDHTMLAuthor = new ESLTextField(40);

    // Provide opetions for HTML
    JCheckBox chbHTMLZippedOutput = new JCheckBox("Zipped Output");
    JCheckBox chbHTMLShowToc = new JCheckBox("Show TOC in output");
    JCheckBox chbHTMLPreservePageBreak = new JCheckBox("Preserve Page Break", true);
    boolean oldHTMLzip = false;
    boolean oldHTMLshowtoc = false;
    JCheckBox chbPreserveColor = new JCheckBox("Preserve Color", true);
    JCheckBox chbPreserveFont = new JCheckBox("Preserve Font", true);
    JCheckBox chbCache = new JCheckBox("Cache");
    /**
     * HTML charset choice; index 0 is the US/Western item and index 1 the UTF-8 item, the order
     * setCharset selects by.
     */
    JComboBox chCharset = new JComboBox();
    /**
     * DHTML target browser; getDHTMLTargetBrowser maps index 0 to "IE" and any other index to
     * "NS".
     */
    JComboBox chDHTMLBrowser = new JComboBox();	// targetbrowser

    /**
     * The old* fields here and below hold the widget state captured by saveInitialValues when the
     * dialog is shown; resetValues puts it back on Cancel.
     */
    boolean oldpreserveColor = true;
    boolean oldpreserveFont = true;
    boolean oldCache = true;
    int oldCharsetIndex = 0;
    // Provide opetions for PDF
    JCheckBox chbPDFZippedOutput = new JCheckBox("Zipped Output");
    JCheckBox chbPDFShowToc = new JCheckBox("Show TOC in output");

    boolean oldPDFzip = false;
    boolean oldPDFshowtoc = false;
    boolean oldShowURL = false;
    ESLTextField tfSubject = new ESLTextField(40);
    ESLTextField tfProducer = new ESLTextField(40);
    /**
     * Magnification presets; the last entry, Custom Magnification, is the only one whose percent
     * comes from tfMagnification.
     */
    JComboBox chMagnification = new JComboBox();	// Magnification
    /**
     * Three columns wide; the magnification getters treat text longer than three characters as
     * invalid and fall back to 0.
     */
    ESLTextField tfMagnification = new ESLTextField(3);
    JCheckBox chbPDFShowUrl = new JCheckBox("Show URL if file does not exist", true);
    String oldSubject = "";
    String oldProducer = "";
    int oldMagnificationIndex = 0;
    int oldmagnificationPercent = 0;
    // Provide opetions for DHTML
    JCheckBox chbDHTMLZippedOutput = new JCheckBox("Zipped Output");
    JCheckBox chbDHTMLShowToc = new JCheckBox("Show TOC in output");
    JCheckBox chbDHTMLPreservePageBreak = new JCheckBox("Preserve Page Break", true);
    boolean oldDHTMLzip = false;
    boolean oldDHTMLshowtoc = false;
    JCheckBox chbPreserveDHTMLColor = new JCheckBox("Preserve Color", true);
    JCheckBox chbPreserveDHTMLFont = new JCheckBox("Preserve Font", true);
    JCheckBox chbDHTMLCache = new JCheckBox("Cache");
    JComboBox chDHTMLCharset = new JComboBox();
    boolean oldpreserveDHTMLColor = true;
    boolean oldpreserveDHTMLFont = true;
    boolean oldDHTMLCache = true;
    int oldDHTMLCharsetIndex = 0;
    boolean oldHTMLpreservePageBreak = true;
    boolean oldDHTMLpreservePageBreak = true;
    String oldDHTMLTargetBrowser = "IE";



// For ASCII - CSV
    ButtonGroup bg = new ButtonGroup();
    JRadioButton optComma = new JRadioButton("Comma ( , ) ");
    JRadioButton optSemiColon = new JRadioButton("Semi Colon ( ; ) ");
    JRadioButton optColon = new JRadioButton("Colon ( : ) ");
    JRadioButton optOther = new JRadioButton("Other ");
    /**
     * Custom separator text, enabled only while optOther is selected; an empty value is read back
     * as a comma.
     */
    ESLTextField tfOther = new ESLTextField(6);
    String oldcsvseparator = ",";
    /**
     * Makes the four text qualifier radio buttons mutually exclusive in the same way.
     */
    ButtonGroup bgTextQual = new ButtonGroup();
    JRadioButton optDQ = new JRadioButton("Double Quotes ( \" ) ");
    JRadioButton optSQ = new JRadioButton("Single Quotes ( ' ) ");
    JRadioButton optNone = new JRadioButton("None");
    JRadioButton optOtherQual = new JRadioButton("Other");
    /**
     * Custom qualifier text, enabled only while optOtherQual is selected; an empty value is read
     * back as a double quote.
     */
    ESLTextField tfOtherQual = new ESLTextField(6);
    String oldcsvtextqualifier = "\"";

    // For XML
    JPanel pXMLOptPanel = null;
    /**
     * getXMLCharset and setXMLCharset map indices 0, 1 and 2 to iso-8859-2, utf-8 and iso-8859-1.
     */
    JComboBox chXMLCharset = new JComboBox();
    /**
     * Index 1 means StructureBased and any other index PageBased.
     */
    JComboBox chXMLOutputStyle = new JComboBox();
    JCheckBox chbXMLZippedOutput = new JCheckBox("Zipped Output");
    JCheckBox chbXMLShowToc = new JCheckBox("Show TOC in Output");
    int iOldXMLCharsetIndex = 0;
    int iOldXMLOutputStyleIndex = 0;
    boolean bOldXMLZippedOutput = false;
    boolean bOldXMLShowToc = false;	//toc = TableOfContents = Bookmarks
    // Generic Buttons
    JButton btnSave = new JButton("Save");
    /**
     * Cancel and Help buttons are created in initialize; both Cancel buttons roll back the
     * widgets, and both Help buttons show the same text.
     */
    JButton btnDefCancel = null;
    JButton btnDefHelp = null;
    JButton btnApply = new JButton("Apply");
    JButton btnSaveDefaults = new JButton("Set As Default");
    JButton btnCurCancel = null;
    JButton btnCurHelp = null;
    JPanel pButtons = null;
    /**
     * Button row for DEFAULT mode; setDialogMode swaps it into the south of the content pane.
     */
    JPanel pDefaultButtons = new JPanel();
    /**
     * Button row for every non-DEFAULT mode.
     */
    JPanel pCurrentButtons = new JPanel();
    CardLayout cl = new CardLayout(5, 5);



    /**
     * Raised while code changes a widget itself. actionPerformed and itemStateChanged return at
     * once while it is true, so those changes do not re-run listener logic.
     */
    boolean bNoFire = false;


    /**
     * Builds a modal dialog titled Export Properties over the given frame, creates every tab and
     * both button rows, then passes itself to ESLStaticFuncs.centerWindow. No values are loaded
     * until setExportProperties is called.
     */
    public OutputPropDlg(Frame f) {
        super(f, "Export Properties", true);
        initialize();
        ESLStaticFuncs.centerWindow(this);

    }

    /**
     * Creates tp before the tab builders because each of them adds its tab to it. The email
     * component is created before it is added as the last tab, so this order must be kept.
     */
    private void initialize() {

        tp = new JTabbedPane();
        createHtmlPdfTab();

        createCSVOptPanel();

        createEmailPanel();
        // ed is null until createEmailPanel runs, so this line must stay after that call.
        tp.addTab(" EMAIL ", ed);


        //----- Setting Layout for the Dialog
        getContentPane().setLayout(new BorderLayout());
        // Tabs fill the centre; setDialogMode later adds one of the button rows to the south edge.
        getContentPane().add(tp, "Center");



        //-------Card layout container for the button panels

        pButtons = new JPanel(cl);

        //-------Set Grid Layout for the ButtonPanel - To display the Default BUttons

        pDefaultButtons.setLayout(new GridLayout(1, 5, 5, 10));

        pDefaultButtons.add(new JLabel());
        pDefaultButtons.add(new JLabel());

        pDefaultButtons.add(btnSave);
        btnSave.addActionListener(this);
        btnDefCancel = new JButton("Cancel");
        pDefaultButtons.add(btnDefCancel);
        btnDefCancel.addActionListener(this);
        btnDefHelp = new JButton("Help");
        pDefaultButtons.add(btnDefHelp);
        btnDefHelp.addActionListener(this);


        //-------Set Grid Layout for the ButtonPanel - To display the Current/Default BUttons
        pCurrentButtons.setLayout(new GridLayout(1, 5, 5, 10));
        pCurrentButtons.add(new JLabel());
        pCurrentButtons.add(btnApply);
        btnApply.addActionListener(this);
        pCurrentButtons.add(btnSaveDefaults);
        btnSaveDefaults.addActionListener(this);
        btnCurCancel = new JButton("Cancel");
        pCurrentButtons.add(btnCurCancel);
        btnCurCancel.addActionListener(this);
        btnCurHelp = new JButton("Help");
        pCurrentButtons.add(btnCurHelp);
        btnCurHelp.addActionListener(this);


        //------ Show the first card of the button container

        cl.first(pButtons);

        // Pack
        pack();
    }

    /**
     * Lays out the XML output type and character set combos with their labels in rows 1 and 2, and
     * the zip and TOC checkboxes in row 3. It uses tighter insets than makeGB's defaults and only
     * builds pXMLOptPanel; it adds no tab.
     */
    private void createXMLOptPanel() {

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE);
        gbc.insets = new Insets(5, 5, 5, 3); // Top,Left,Bottom,Right

        pXMLOptPanel = new JPanel(gb);

        gbc.gridy = 1;
        gbc.gridx = 0;
        JLabel ltemp = new JLabel("Output Type:");
        // addLayoutComponent stores a copy of the constraints, so gbc can be changed for the next
        // cell. The add call after it passes no constraints and keeps the stored ones.
        gb.addLayoutComponent(ltemp, gbc);
        pXMLOptPanel.add(ltemp);

        gbc.gridx = 1;
        // Item order fixes the indices read by getXMLOutputStyle: 0 is Page Based and 1 is
        // Structure Based.
        chXMLOutputStyle.addItem("Page Based");
        chXMLOutputStyle.addItem("Structure Based");
        gb.addLayoutComponent(chXMLOutputStyle, gbc);
        pXMLOptPanel.add(chXMLOutputStyle);


        gbc.gridy = 2;
        gbc.gridx = 0;
        ltemp = new JLabel("Character Set:");
        gb.addLayoutComponent(ltemp, gbc);
        pXMLOptPanel.add(ltemp);

        gbc.gridx = 1;
        // Item order must match getXMLCharset and setXMLCharset: 0 is iso-8859-2, 1 is utf-8 and 2
        // is iso-8859-1.
        chXMLCharset.addItem("Central European (iso-8859-2)");
        chXMLCharset.addItem("MultiLingual (utf-8)");
        chXMLCharset.addItem("US/Western European (iso-8859-1)");
        gb.addLayoutComponent(chXMLCharset, gbc);
        pXMLOptPanel.add(chXMLCharset);


        gbc.gridy = 3;
        gbc.gridx = 0;
        gb.addLayoutComponent(chbXMLZippedOutput, gbc);
        pXMLOptPanel.add(chbXMLZippedOutput);

        gbc.gridx = 1;
        gb.addLayoutComponent(chbXMLShowToc, gbc);
        pXMLOptPanel.add(chbXMLShowToc);

    }

    /*
     ** For ASCII-CSV
     */
    private void createCSVOptPanel() {

        // One GridBagLayout serves the outer panel and both titled sub-panels. The layout keeps
        // constraints per component, so sharing it works as long as each component is registered
        // once.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE);
        CSVOptPanel = new JPanel(gb);
        // Separator sub-panel: four radio buttons stacked in rows 1 to 4 of column 0, with the
        // Other text field beside the last one in column 1.
        JPanel ptemp = new JPanel(gb);

        gbc.gridy = 1;
        gb.addLayoutComponent(optComma, gbc);
        ptemp.add(optComma);
        // Each radio reports to itemStateChanged, which keeps tfOther and tfOtherQual enabled only
        // while their Other option is selected.
        optComma.addItemListener(this);
        bg.add(optComma);


        gbc.gridy = 2;
        gb.addLayoutComponent(optSemiColon, gbc);
        ptemp.add(optSemiColon);
        optSemiColon.addItemListener(this);
        bg.add(optSemiColon);


        gbc.gridy = 3;
        gb.addLayoutComponent(optColon, gbc);
        ptemp.add(optColon);
        optColon.addItemListener(this);
        bg.add(optColon);


        gbc.gridy = 4;
        gb.addLayoutComponent(optOther, gbc);
        ptemp.add(optOther);
        optOther.addItemListener(this);
        bg.add(optOther);


        // gridx is 1 here only for tfOther; the outer placement below resets it to 0.
        gbc.gridx = 1;
        gb.addLayoutComponent(tfOther, gbc);
        ptemp.add(tfOther);
        // Starts disabled because Comma is the initial choice; setSeparator and itemStateChanged
        // enable it later.
        tfOther.setEnabled(false);


        Border border = new TitledBorder("Separator");
        ptemp.setBorder(border);

        // The separator panel goes in cell (0,0) of the outer panel and the qualifier panel in
        // cell (1,0), side by side.
        gbc.gridy = 0;
        gbc.gridx = 0;
        gb.addLayoutComponent(ptemp, gbc);
        CSVOptPanel.add(ptemp);

        // The qualifier sub-panel reuses the same row scheme; gridx is still 0 from the placement
        // above.
        ptemp = new JPanel(gb);
        gbc.gridy = 1;
        gb.addLayoutComponent(optDQ, gbc);
        ptemp.add(optDQ);
        optDQ.addItemListener(this);
        bgTextQual.add(optDQ);


        gbc.gridy = 2;
        gb.addLayoutComponent(optSQ, gbc);
        ptemp.add(optSQ);
        optSQ.addItemListener(this);
        bgTextQual.add(optSQ);


        gbc.gridy = 3;
        gb.addLayoutComponent(optNone, gbc);
        ptemp.add(optNone);
        optNone.addItemListener(this);
        bgTextQual.add(optNone);


        gbc.gridy = 4;
        gb.addLayoutComponent(optOtherQual, gbc);
        ptemp.add(optOtherQual);
        optOtherQual.addItemListener(this);
        bgTextQual.add(optOtherQual);


        gbc.gridx = 1;
        gb.addLayoutComponent(tfOtherQual, gbc);
        ptemp.add(tfOtherQual);
        tfOtherQual.setEnabled(false);

        border = new TitledBorder("Text Qualifier");
        ptemp.setBorder(border);

        gbc.gridy = 0;
        gbc.gridx = 1;
        gb.addLayoutComponent(ptemp, gbc);
        CSVOptPanel.add(ptemp);

        // An empty label in cell (1,1), filling both ways, occupies the row below the two titled
        // panels.
        JLabel ltemp = new JLabel("");
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gb.addLayoutComponent(ltemp, gbc);
        CSVOptPanel.add(ltemp);

        // Initial selections match the fallbacks in getSeparator and getTextQualifier: comma and
        // double quote.
        optComma.setSelected(true);
        optDQ.setSelected(true);
        tp.addTab("      CSV      ", CSVOptPanel);

    }

    /*
     ** Create the common Panels. This is like - Report Title, Author and zip output etc options.
     */
    private JPanel createCommonPanel(String opFormat) {
        // Builds the title and author rows and the zip and TOC row for one format; opFormat is
        // compared without regard to case. Title and author go to the PDF fields for any format
        // other than HTML or DHTML. The checkbox row is filled only for HTML, DHTML or PDF.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        JPanel CommonPanel = new JPanel(gb);

        // Labels take column 0, one cell wide; the fields beside them span columns 1 and 2.
        gbc.gridwidth = 1;
        gbc.gridy = 1;
        JLabel ltemp = new JLabel("Report Title:");
        gb.addLayoutComponent(ltemp, gbc);
        CommonPanel.add(ltemp);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        if (opFormat.equalsIgnoreCase("HTML")) {
            gb.addLayoutComponent(tfHTMLTitle, gbc);
            CommonPanel.add(tfHTMLTitle);
            // Title and author fields are read-only here; the help text points users to another
            // dialog for setting them, and setExportProperties fills them.
            tfHTMLTitle.setEditable(false);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            gb.addLayoutComponent(tfDHTMLTitle, gbc);
            CommonPanel.add(tfDHTMLTitle);
            tfDHTMLTitle.setEditable(false);
        } else {
            gb.addLayoutComponent(tfPDFTitle, gbc);
            CommonPanel.add(tfPDFTitle);
            tfPDFTitle.setEditable(false);
        }




        gbc.gridwidth = 1;
        gbc.gridy = 2;
        gbc.gridx = 0;
        ltemp = new JLabel("Author:");
        gb.addLayoutComponent(ltemp, gbc);
        CommonPanel.add(ltemp);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        if (opFormat.equalsIgnoreCase("HTML")) {
            gb.addLayoutComponent(tfHTMLAuthor, gbc);
            tfHTMLAuthor.setEditable(false);
            CommonPanel.add(tfHTMLAuthor);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            gb.addLayoutComponent(tfDHTMLAuthor, gbc);
            tfDHTMLAuthor.setEditable(false);
            CommonPanel.add(tfDHTMLAuthor);
        } else {
            gb.addLayoutComponent(tfPDFAuthor, gbc);
            tfPDFAuthor.setEditable(false);
            CommonPanel.add(tfPDFAuthor);
        }

        // Add zippedOutput, Show ToC option
        gbc.gridwidth = 1;
        // Row 3 puts the zip checkbox in column 1 and the TOC checkbox in column 2, leaving column
        // 0 empty under the labels.
        gbc.gridy = 3;
        gbc.gridx = 1;

        if (opFormat.equalsIgnoreCase("HTML")) {
            gb.addLayoutComponent(chbHTMLZippedOutput, gbc);
            CommonPanel.add(chbHTMLZippedOutput);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            gb.addLayoutComponent(chbDHTMLZippedOutput, gbc);
            CommonPanel.add(chbDHTMLZippedOutput);
        } else if (opFormat.equalsIgnoreCase("PDF")) {
            gb.addLayoutComponent(chbPDFZippedOutput, gbc);
            CommonPanel.add(chbPDFZippedOutput);
        }

        gbc.gridx = 2;
        if (opFormat.equalsIgnoreCase("HTML")) {
            gb.addLayoutComponent(chbHTMLShowToc, gbc);
            CommonPanel.add(chbHTMLShowToc);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            gb.addLayoutComponent(chbDHTMLShowToc, gbc);
            CommonPanel.add(chbDHTMLShowToc);
        } else if ((opFormat.equalsIgnoreCase("PDF"))) {
            gb.addLayoutComponent(chbPDFShowToc, gbc);
            CommonPanel.add(chbPDFShowToc);
        }

        return CommonPanel;
    }

    /**
     * Email settings component, shown as the EMAIL tab; every email value is read and written
     * through its methods.
     */
    EmailDefaults ed = null;

    /**
     * Must run before initialize adds ed to tp.
     */
    private void createEmailPanel() {
        ed = new EmailDefaults();
    }

    /*
     ** HTML and PDF
     */
    private void createHtmlPdfTab() {

        //----- HTML

        OutputPropDlgPanel ptemp = new OutputPropDlgPanel(new BorderLayout(), 250, 250);

        // All three common panels are built first; each call also fixes which title, author, zip
        // and TOC widgets belong to that format's tab.
        JPanel HTMLCommonPanel = createCommonPanel("HTML");
        JPanel PDFCommonPanel = createCommonPanel("PDF");
        JPanel DHTMLCommonPanel = createCommonPanel("DHTML");

        // Fills HTMLOptPanel, which is placed in the centre below the common panel.
        createHTMLOptionsPanel();


        ptemp.add(HTMLCommonPanel, BorderLayout.NORTH);
        ptemp.add(HTMLOptPanel, BorderLayout.CENTER);
        // The HTML, PDF and DHTML tabs come before CSV and EMAIL, which are added after this
        // method returns.
        tp.add("      HTML      ", ptemp);

        //----- PDF

        JPanel ptemp1 = new JPanel();
        ptemp1.setLayout(new BorderLayout());


        createPDFOptionsPanel();

        ptemp1.add(PDFCommonPanel, BorderLayout.NORTH);
        ptemp1.add(PDFOptPanel, BorderLayout.CENTER);
        tp.add("      PDF      ", ptemp1);

        //----- DHTML


        JPanel ptemp2 = new JPanel();
        ptemp2.setLayout(new BorderLayout());


        createDHTMLOptionsPanel();

        ptemp2.add(DHTMLCommonPanel, BorderLayout.NORTH);
        ptemp2.add(DHTMLOptPanel, BorderLayout.CENTER);
        tp.add("      DHTML      ", ptemp2);



    }

    /**
     * Takes the snapshot before setVisible because the dialog is modal: setVisible blocks until a
     * button disposes it, and Cancel restores exactly what was captured here. Load values with
     * setExportProperties and pick a mode with setDialogMode before calling this.
     */
    public void showDialog() {
        saveInitialValues();
        setVisible(true);
    }

    /**
     * Lays out three checkboxes in row 1, the page-break checkbox in row 2 and the labelled
     * charset combo in row 3.
     */
    private void createHTMLOptionsPanel() {
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        HTMLOptPanel = new JPanel(gb);

        gbc.gridy = 1;
        gb.addLayoutComponent(chbPreserveColor, gbc);
        HTMLOptPanel.add(chbPreserveColor);

        gbc.gridx = 1;
        gb.addLayoutComponent(chbPreserveFont, gbc);
        HTMLOptPanel.add(chbPreserveFont);

        gbc.gridx = 2;
        gb.addLayoutComponent(chbCache, gbc);
        HTMLOptPanel.add(chbCache);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gb.addLayoutComponent(chbHTMLPreservePageBreak, gbc);
        HTMLOptPanel.add(chbHTMLPreservePageBreak);


        gbc.gridy = 3;
        gbc.gridx = 0;
        JLabel ltemp = new JLabel("Character Set:");
        gb.addLayoutComponent(ltemp, gbc);
        HTMLOptPanel.add(ltemp);

        gbc.gridwidth = 2;
        gbc.gridx = 1;
        gb.addLayoutComponent(chCharset, gbc);
        HTMLOptPanel.add(chCharset);


        Border border = new TitledBorder("HTML Settings");
        HTMLOptPanel.setBorder(border);
        // Item order matters. setCharset selects by index, 0 for iso-8859-1 and 1 for anything
        // else. getCharset reads the label and treats any label starting with US as iso-8859-1.
        chCharset.addItem("US / Western European");
        chCharset.addItem("Multilingual (UTF-8)");
    }

    /**
     * Uses the same rows as the HTML panel, plus a fourth row for the target browser combo; all
     * widgets are the DHTML-specific ones.
     */
    private void createDHTMLOptionsPanel() {
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        DHTMLOptPanel = new JPanel(gb);

        gbc.gridy = 1;
        gb.addLayoutComponent(chbPreserveDHTMLColor, gbc);
        DHTMLOptPanel.add(chbPreserveDHTMLColor);

        gbc.gridx = 1;
        gb.addLayoutComponent(chbPreserveDHTMLFont, gbc);
        DHTMLOptPanel.add(chbPreserveDHTMLFont);

        gbc.gridx = 2;
        gb.addLayoutComponent(chbDHTMLCache, gbc);
        DHTMLOptPanel.add(chbDHTMLCache);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gb.addLayoutComponent(chbDHTMLPreservePageBreak, gbc);
        DHTMLOptPanel.add(chbDHTMLPreservePageBreak);


        gbc.gridy = 3;
        gbc.gridx = 0;
        JLabel ltemp = new JLabel("Character Set:");
        gb.addLayoutComponent(ltemp, gbc);
        DHTMLOptPanel.add(ltemp);

        gbc.gridwidth = 2;
        gbc.gridx = 1;
        gb.addLayoutComponent(chDHTMLCharset, gbc);
        DHTMLOptPanel.add(chDHTMLCharset);

        gbc.gridy = 4;
        gbc.gridx = 0;
        ltemp = new JLabel("DHTML Target Browser:");
        gb.addLayoutComponent(ltemp, gbc);
        DHTMLOptPanel.add(ltemp);

        gbc.gridwidth = 2;
        gbc.gridx = 1;
        gb.addLayoutComponent(chDHTMLBrowser, gbc);
        DHTMLOptPanel.add(chDHTMLBrowser);
        // Index 0 stands for IE and index 1 for NS in getDHTMLTargetBrowser and setDHTMLBrowser,
        // while setDHTMLTargetBrowser selects by these exact labels.
        chDHTMLBrowser.addItem("MS Internet Explorer");
        chDHTMLBrowser.addItem("Netscape Communicator");


        Border border = new TitledBorder("DHTML Settings");
        DHTMLOptPanel.setBorder(border);
        chDHTMLCharset.addItem("US / Western European");
        chDHTMLCharset.addItem("Multilingual (UTF-8)");
    }

    /**
     * Builds rows for the subject, the producer, magnification with its percent field, and the
     * Show URL checkbox.
     */
    private void createPDFOptionsPanel() {
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        makeGB(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        PDFOptPanel = new JPanel(gb);
        // --------- Start producing components - Subject -------------//
        JLabel ltemp = new JLabel("Subject:");
        gbc.gridy = 1;

        gb.addLayoutComponent(ltemp, gbc);
        PDFOptPanel.add(ltemp);


        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gb.addLayoutComponent(tfSubject, gbc);
        PDFOptPanel.add(tfSubject);
        // --------- Start producing components - Producer -------------//
        ltemp = new JLabel("Producer:");
        gbc.gridy = 2;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gb.addLayoutComponent(ltemp, gbc);
        PDFOptPanel.add(ltemp);


        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gb.addLayoutComponent(tfProducer, gbc);
        // Producer is fixed, read-only text; setExportProperties sets the same text again instead
        // of reading it from the map.
        tfProducer.setEditable(false);
        tfProducer.setText("Enterprise Reports");
        PDFOptPanel.add(tfProducer);

        // --------- Start producing components - Magnification -------------//
        ltemp = new JLabel("Magnification:");
        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gb.addLayoutComponent(ltemp, gbc);
        PDFOptPanel.add(ltemp);


        gbc.gridx = 1;
        gb.addLayoutComponent(chMagnification, gbc);
        PDFOptPanel.add(chMagnification);

        // Five presets, indices 0 to 4. The magnification getters treat the last index as the
        // custom case, so Custom Magnification must stay last.
        chMagnification.addItem("Normal Size");
        chMagnification.addItem("Fit in Window");
        chMagnification.addItem("Fit Horizontally");
        chMagnification.addItem("Fit Vertically");
        chMagnification.addItem("Custom Magnification");



        // Registered so that leaving Custom clears the percent field in itemStateChanged.
        chMagnification.addItemListener(this);


        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // The percent field and its % label share a left-aligned flow panel so they sit together
        // in column 2.
        JPanel ptemp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ptemp.add(tfMagnification);
        ltemp = new JLabel(" %");
        ptemp.add(ltemp);
        gb.addLayoutComponent(ptemp, gbc);
        PDFOptPanel.add(ptemp);

        gbc.gridy = 4;
        gbc.gridx = 0;
        // Spans all three columns of the panel.
        gbc.gridwidth = 3;
        gb.addLayoutComponent(chbPDFShowUrl, gbc);
        PDFOptPanel.add(chbPDFShowUrl);

        // Typing a percent triggers textValueChanged, which switches the combo to Custom.
        tfMagnification.addTextListener(this);

        Border border = new TitledBorder("PDF Settings");

        PDFOptPanel.setBorder(border);
    }

    /**
     * Reads only the HTML title field. setReportTitle writes all three and none is editable, so
     * they hold the same text.
     */
    private String getReportTitle() {
        return tfHTMLTitle.getText();
    }

    private String getAuthor() {
        return tfHTMLAuthor.getText();
    }

    private String getSubject() {
        return tfSubject.getText();
    }

    private String getProducer() {
        return tfProducer.getText();
    }

    /**
     * Returns the combo index, except that a Custom choice gives 0 (Normal Size) when its text is
     * longer than three characters, equals 100 or fails to parse. Custom with "150" returns 4,
     * Custom with "100" returns 0, and an empty field makes parseInt throw, which also returns 0.
     * The length test comes first, so parseInt only sees up to three characters.
     */
    private int getMagnification() {

        try {
            if (chMagnification.getSelectedIndex() == (chMagnification.getItemCount() - 1) &&
                    (tfMagnification.getText().length() > 3 || Integer.parseInt(tfMagnification.getText()) == 100)) {
                return 0;
            }
        } catch (Exception ex) {
            return 0;
        }

        return chMagnification.getSelectedIndex();
    }

    /**
     * Returns the typed percent only when Custom is selected; text longer than three characters or
     * text that does not parse gives 0. Custom with "75" gives 75, while Normal Size gives 0
     * whatever the field holds.
     */
    private int getMagnificationPercent() {
        if (chMagnification.getSelectedIndex() != (chMagnification.getItemCount() - 1)) {
            return 0;
        }

        try {
            if (tfMagnification.getText().length() > 3) {
                return 0;
            }

            int i = Integer.parseInt(tfMagnification.getText());
            return i;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Format names match without regard to case, so "pdf" works; unknown names give false.
     */
    private boolean zippedOutput(String opFormat) {
        if (opFormat.equalsIgnoreCase("HTML")) {
            return chbHTMLZippedOutput.isSelected();
        } else if (opFormat.equalsIgnoreCase("PDF")) {
            return chbPDFZippedOutput.isSelected();
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            return chbDHTMLZippedOutput.isSelected();
        } else if (opFormat.equalsIgnoreCase("XML")) {
            return chbXMLZippedOutput.isSelected();
        }

        return false;
    }

    private boolean isShowURL() {
        return chbPDFShowUrl.isSelected();
    }

    private void setShowURL(boolean bShowURL) {
        chbPDFShowUrl.setSelected(bShowURL);
    }

    /**
     * Same lookup as zippedOutput, for the TOC checkboxes; unknown names give false.
     */
    private boolean showTOC(String opFormat) {
        if (opFormat.equalsIgnoreCase("HTML")) {
            return chbHTMLShowToc.isSelected();
        } else if (opFormat.equalsIgnoreCase("PDF")) {
            return chbPDFShowToc.isSelected();
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            return chbDHTMLShowToc.isSelected();
        } else if (opFormat.equalsIgnoreCase("XML")) {
            return chbXMLShowToc.isSelected();
        }

        return false;
    }

    private boolean preserveColor() {
        return chbPreserveColor.isSelected();
    }

    private boolean preserveFont() {
        return chbPreserveFont.isSelected();
    }

    private boolean cached() {
        return chbCache.isSelected();
    }

    private boolean preserveDHTMLColor() {
        return chbPreserveDHTMLColor.isSelected();
    }

    private boolean preserveDHTMLFont() {
        return chbPreserveDHTMLFont.isSelected();
    }

    private boolean DHTMLcached() {
        return chbDHTMLCache.isSelected();
    }

    private boolean getHTMLpreservePageBreak() {
        return chbHTMLPreservePageBreak.isSelected();
    }

    private boolean getDHTMLpreservePageBreak() {
        return chbDHTMLPreservePageBreak.isSelected();
    }

    /**
     * Raises bNoFire around the change so this dialog's listener methods return early while the
     * checkbox is set.
     */
    private void setPreservePageBreak(boolean bpreservePageBreak) {
        bNoFire = true;
        chbHTMLPreservePageBreak.setSelected(bpreservePageBreak);
        bNoFire = false;
    }

    private void setDHTMLPreservePageBreak(boolean bDHTMLpreservePageBreak) {
        bNoFire = true;
        chbDHTMLPreservePageBreak.setSelected(bDHTMLpreservePageBreak);
        bNoFire = false;
    }

    /**
     * Decided by label text: a selection starting with US gives iso-8859-1, and the other item
     * gives UTF-8.
     */
    private String getCharset() {
        if (((String) chCharset.getSelectedItem()).startsWith("US")) {
            return "iso-8859-1";
        } else {
            return "UTF-8";
        }
    }

    private String getDHTMLCharset() {
        if (((String) chDHTMLCharset.getSelectedItem()).startsWith("US")) {
            return "iso-8859-1";
        } else {
            return "UTF-8";
        }
    }

    /**
     * Index 2 gives iso-8859-1, index 1 gives utf-8, and any other index, including 0, gives
     * iso-8859-2.
     */
    private String getXMLCharset() {

        if (chXMLCharset.getSelectedIndex() == 2) {
            return "iso-8859-1";
        } else if (chXMLCharset.getSelectedIndex() == 1) {
            return "utf-8";
        } else {
            return "iso-8859-2";
        }
    }

    private String getXMLOutputStyle() {

        if (chXMLOutputStyle.getSelectedIndex() == 1) {
            return "StructureBased";
        } else {
            return "PageBased";
        }

    }

    /**
     * Checks Other first; an empty Other field falls back to a comma, as does the case where no
     * listed button is selected. Other with "|" returns "|", and Other with an empty field returns
     * ",".
     */
    private String getSeparator() {
        if (optOther.isSelected()) {
            if (tfOther.getText().length() == 0) {
                return ",";
            } else {
                return tfOther.getText();
            }
        } else if (optColon.isSelected()) {
            return ":";
        } else if (optSemiColon.isSelected()) {
            return ";";
        }
        return ",";
    }

    /**
     * None returns the empty string, which setTextQualifier maps back to None; an empty Other
     * field falls back to a double quote instead.
     */
    private String getTextQualifier() {
        if (optOtherQual.isSelected()) {
            if (tfOtherQual.getText().length() == 0) {
                return "\"";
            } else {
                return tfOtherQual.getText();
            }
        } else if (optDQ.isSelected()) {
            return "\"";
        } else if (optSQ.isSelected()) {
            return "'";
        } else if (optNone.isSelected()) {
            return "";

        }

        return "\"";
    }

    /**
     * Writes the same title into the HTML, PDF and DHTML fields so each tab shows it.
     */
    private void setReportTitle(String title) {
        tfHTMLTitle.setText(title);
        tfPDFTitle.setText(title);
        tfDHTMLTitle.setText(title);
    }

    private void setAuthor(String author) {
        tfHTMLAuthor.setText(author);
        tfPDFAuthor.setText(author);
        tfDHTMLAuthor.setText(author);
    }

    private void setSubject(String subject) {
        tfSubject.setText(subject);
    }

    private void setProducer(String producer) {
        tfProducer.setText(producer);
    }

    /**
     * Normalises a browser name to IE or NS: the value is trimmed and upper-cased, and known
     * aliases are mapped to one of the two codes. Anything else is logged to standard output and
     * becomes IE; null also becomes IE. For example " ie " ends up as IE and selects index 0.
     */
    private void setDHTMLBrowser(String sTargetBrowser) {

        if (sTargetBrowser != null) {
            sTargetBrowser = sTargetBrowser.trim().toUpperCase();
            if (sTargetBrowser.equals("MICROSOFT") || sTargetBrowser.equals("MSIE")) {
                sTargetBrowser = "IE";
            }
            if (sTargetBrowser.equals("SUN") || sTargetBrowser.equals("NETSCAPE") || sTargetBrowser.equals("COMMUNICATOR")) {
                sTargetBrowser = "NS";
            }

            if (!sTargetBrowser.equals("NS") && !sTargetBrowser.equals("IE")) {
                System.out.println("OutputPropDlg : DHTML property 'TargetBrowser' incorrectly set to : "
                        + sTargetBrowser);
                System.out.println("Defaulting to MS INTERNET EXPLORER");
                sTargetBrowser = "IE";
            }
        } else {
            sTargetBrowser = "IE";
        }

        // Selects by index only when both items exist, so the combo is left alone before its items
        // are added.
        if (chDHTMLBrowser.getItemCount() > 1) {
            if (sTargetBrowser.equals("IE")) {
                chDHTMLBrowser.setSelectedIndex(0);
            }
            if (sTargetBrowser.equals("NS")) {
                chDHTMLBrowser.setSelectedIndex(1);
            }
        }
    }

    /**
     * Any index other than 0, including -1 for no selection, reads as NS.
     */
    private String getDHTMLTargetBrowser() {
        return (chDHTMLBrowser.getSelectedIndex() == 0 ? "IE" : "NS");
    }

    /**
     * When the selection changes, itemStateChanged runs and clears the percent field unless the
     * new index is the last one.
     */
    private void setMagnification(int magnification) {
        chMagnification.setSelectedIndex(magnification);
    }

    /**
     * Zero or a negative value means no custom percent and leaves the widgets untouched. A
     * positive value is written and Custom is selected, overriding any preset chosen just before;
     * 150 sets the text to "150" and selects index 4.
     */
    private void setMagnificationPercent(int magnificationPercent) {
        if (magnificationPercent <= 0) {
            return;
        }

        tfMagnification.setText(String.valueOf(magnificationPercent));

        chMagnification.setSelectedIndex(chMagnification.getItemCount() - 1);
    }

    /**
     * Unknown format names are ignored; matching ignores case.
     */
    private void setZippedOutput(String opFormat, boolean bzip) {
        if (opFormat.equalsIgnoreCase("HTML")) {
            chbHTMLZippedOutput.setSelected(bzip);
        } else if (opFormat.equalsIgnoreCase("PDF")) {
            chbPDFZippedOutput.setSelected(bzip);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            chbDHTMLZippedOutput.setSelected(bzip);
        } else if (opFormat.equalsIgnoreCase("XML")) {
            chbXMLZippedOutput.setSelected(bzip);
        }

    }

    private void setShowTOC(String opFormat, boolean btoc) {
        if (opFormat.equalsIgnoreCase("HTML")) {
            chbHTMLShowToc.setSelected(btoc);
        } else if (opFormat.equalsIgnoreCase("PDF")) {
            chbPDFShowToc.setSelected(btoc);
        } else if (opFormat.equalsIgnoreCase("DHTML")) {
            chbDHTMLShowToc.setSelected(btoc);
        } else if (opFormat.equalsIgnoreCase("XML")) {
            chbXMLShowToc.setSelected(btoc);
        }
    }

    private void setPreserveColor(boolean bpreserve) {
        chbPreserveColor.setSelected(bpreserve);
    }

    private void setPreserveDHTMLColor(boolean bDHTMLpreserve) {
        chbPreserveDHTMLColor.setSelected(bDHTMLpreserve);
    }

    private void setPreserveFont(boolean bpreserve) {
        chbPreserveFont.setSelected(bpreserve);
    }

    private void setPreserveDHTMLFont(boolean bDHTMLpreserve) {
        chbPreserveDHTMLFont.setSelected(bDHTMLpreserve);
    }

    private void setCached(boolean bcache) {
        chbCache.setSelected(bcache);
    }

    private void setDHTMLCached(boolean bDHTMLcache) {
        chbDHTMLCache.setSelected(bDHTMLcache);
    }

    /**
     * Only the exact lower-case "iso-8859-1" selects index 0; every other value, including the
     * "UTF-8" written by getCharset, selects index 1. A null argument throws NullPointerException.
     */
    private void setCharset(String scharset) {
        if (scharset.equals("iso-8859-1")) {
            chCharset.setSelectedIndex(0);
        } else {
            chCharset.setSelectedIndex(1);
        }
    }

    private void setDHTMLCharset(String sDHTMLcharset) {
        if (sDHTMLcharset.equals("iso-8859-1")) {
            chDHTMLCharset.setSelectedIndex(0);
        } else {
            chDHTMLCharset.setSelectedIndex(1);
        }

    }

    /**
     * Any value other than IE, ignoring case, selects the second browser item, and bNoFire is
     * raised around each selection. A null argument throws NullPointerException.
     */
    private void setDHTMLTargetBrowser(String sTargetBrowser) {
        if (sTargetBrowser.equalsIgnoreCase("IE")) {
            bNoFire = true;
            chDHTMLBrowser.setSelectedItem("MS Internet Explorer");
            bNoFire = false;
        } else {
            bNoFire = true;
            chDHTMLBrowser.setSelectedItem("Netscape Communicator");
            bNoFire = false;
        }
    }

    /**
     * Matching is exact and case-sensitive: "utf-8" selects index 1, but "UTF-8" falls to the
     * default index 0.
     */
    private void setXMLCharset(String sCharset) {
        if (sCharset.equals("iso-8859-1")) {
            chXMLCharset.setSelectedIndex(2);
        } else if (sCharset.equals("utf-8")) {
            chXMLCharset.setSelectedIndex(1);
        } else // default
        {
            chXMLCharset.setSelectedIndex(0);
        }

    }

    /**
     * Only "StructureBased" selects index 1; everything else selects Page Based.
     */
    private void setXMLOutputStyle(String sOutputType) {
        if (sOutputType.equals("StructureBased")) {
            chXMLOutputStyle.setSelectedIndex(1);
        } else // default
        {
            chXMLOutputStyle.setSelectedIndex(0);
        }

    }

    /**
     * Clears tfOther first so an earlier custom value does not stay in the field when a standard
     * separator is loaded. Comma, semicolon and colon select their own buttons. Any other string
     * selects Other, enables the field and puts the string in it, so ";;" comes back unchanged
     * from getSeparator. Null throws NullPointerException.
     */
    private void setSeparator(String separator) {

        tfOther.setText("");
        if (separator.equals(",")) {
            optComma.setSelected(true);
        } else if (separator.equals(";")) {
            optSemiColon.setSelected(true);
        } else if (separator.equals(":")) {
            optColon.setSelected(true);
        } else {
            optOther.setSelected(true);
            tfOther.setEnabled(true);
            tfOther.setText(separator);
        }


    }

    /**
     * Mirrors setSeparator: double quote, single quote and the empty string select their buttons,
     * and anything else goes into the Other field.
     */
    private void setTextQualifier(String sTextQual) {
        tfOtherQual.setText("");
        if (sTextQual.equals("\"")) {
            optDQ.setSelected(true);
        } else if (sTextQual.equals("'")) {
            optSQ.setSelected(true);
        } else if (sTextQual.equals("")) {
            optNone.setSelected(true);

        } else {
            optOtherQual.setSelected(true);
            tfOtherQual.setEnabled(true);
            tfOtherQual.setText(sTextQual);
        }


    }

    /**
     * Read after the modal dialog returns; it is true only once Apply or Set As Default has been
     * pressed.
     */
    public boolean isOk() {
        return isOk;
    }

    /**
     * True when the last closing button was Save or Set As Default.
     */
    public boolean save() {
        return bSaveToFile;
    }

    /**
     * Keeps the map and loads every tab from it. Each key read here must be present with the type
     * it is cast to (String, Boolean or Integer). A missing Boolean or Integer entry throws
     * NullPointerException when unboxed, and a wrong type throws ClassCastException.
     */
    public void setExportProperties(Properties properties) {
        exportProperties = properties;
        // ALL
        setReportTitle((String) exportProperties.get("ALL_REPORTTITLE"));
        setAuthor((String) exportProperties.get("ALL_AUTHOR"));
        // PDF
        setZippedOutput("PDF", ((Boolean) exportProperties.get("PDF_ZIPPED_OUTPUT")).booleanValue());
        setShowTOC("PDF", ((Boolean) exportProperties.get("PDF_SHOW_TOC")).booleanValue());
        setSubject((String) exportProperties.get("PDF_SUBJECT"));
        // The producer is always reset to the fixed text rather than read from the map.
        setProducer("Enterprise Reports");
        // The index is applied first and then the percent, so a positive percent re-selects Custom
        // after the preset index is set.
        setMagnification(((Integer) exportProperties.get("PDF_MAGNIFICATION")).intValue());
        setMagnificationPercent(((Integer) exportProperties.get("PDF_MAGNIFICATION_PERCENT")).intValue());
        setShowURL(((Boolean) exportProperties.get("PDF_SHOW_URL")).booleanValue());
        // HTML

        setZippedOutput("HTML", ((Boolean) exportProperties.get("HTML_ZIPPED_OUTPUT")).booleanValue());
        setShowTOC("HTML", ((Boolean) exportProperties.get("HTML_SHOW_TOC")).booleanValue());
        setPreserveColor(((Boolean) exportProperties.get("HTML_PRESERVE_COLOR")).booleanValue());
        setPreserveFont(((Boolean) exportProperties.get("HTML_PRESERVE_FONT")).booleanValue());
        setCached(((Boolean) exportProperties.get("HTML_CACHE")).booleanValue());
        setCharset((String) exportProperties.get("HTML_CHARSET"));
        setPreservePageBreak(((Boolean) exportProperties.get("HTML_PRESERVE_PAGE_BREAK")).booleanValue());

        // DHTML

        setZippedOutput("DHTML", ((Boolean) exportProperties.get("DHTML_ZIPPED_OUTPUT")).booleanValue());
        setShowTOC("DHTML", ((Boolean) exportProperties.get("DHTML_SHOW_TOC")).booleanValue());
        setPreserveDHTMLColor(((Boolean) exportProperties.get("DHTML_PRESERVE_COLOR")).booleanValue());
        setPreserveDHTMLFont(((Boolean) exportProperties.get("DHTML_PRESERVE_FONT")).booleanValue());
        setDHTMLCached(((Boolean) exportProperties.get("DHTML_CACHE")).booleanValue());
        setDHTMLCharset((String) exportProperties.get("DHTML_CHARSET"));
        setDHTMLPreservePageBreak(((Boolean) exportProperties.get("DHTML_PRESERVE_PAGE_BREAK")).booleanValue());
        setDHTMLTargetBrowser((String) exportProperties.get("DHTML_TARGET_BROWSER"));

        //CSV{
        setSeparator((String) exportProperties.get("CSV_SEPARATOR"));
        setTextQualifier((String) exportProperties.get("CSV_TEXTQUALIFIER"));
        //CSV}

        //Email
        setMailDefaults((String) exportProperties.get("EMAIL_SMTPSERVER"),
                (String) exportProperties.get("EMAIL_SENDER"),
                (String) exportProperties.get("EMAIL_RECIPIENTS"),
                ((Integer) exportProperties.get("EMAIL_REPORTTYPES")).intValue());
    }

    /**
     * Writes every tab's current value into the map passed to setExportProperties, so it must not
     * run before that call, while exportProperties is still null. Charset, browser and CSV values
     * are written in the forms their setters accept, so a later setExportProperties restores the
     * same selections.
     */
    public void updateExportProperties() {

        exportProperties.put("ALL_REPORTTITLE", getReportTitle());
        exportProperties.put("ALL_AUTHOR", getAuthor());

        exportProperties.put("PDF_ZIPPED_OUTPUT", new Boolean(zippedOutput("PDF")));
        exportProperties.put("PDF_SHOW_TOC", new Boolean(showTOC("PDF")));
        exportProperties.put("PDF_SUBJECT", getSubject());
        // Index and percent are derived separately: Custom with "150" stores 4 and 150, and Custom
        // with "100" stores 0 and 100.
        exportProperties.put("PDF_MAGNIFICATION", new Integer(getMagnification()));
        exportProperties.put("PDF_MAGNIFICATION_PERCENT", new Integer(getMagnificationPercent()));
        exportProperties.put("PDF_SHOW_URL", new Boolean(isShowURL()));

        exportProperties.put("HTML_ZIPPED_OUTPUT", new Boolean(zippedOutput("HTML")));
        exportProperties.put("HTML_SHOW_TOC", new Boolean(showTOC("HTML")));
        exportProperties.put("HTML_PRESERVE_COLOR", new Boolean(preserveColor()));
        exportProperties.put("HTML_PRESERVE_FONT", new Boolean(preserveFont()));
        exportProperties.put("HTML_PRESERVE_PAGE_BREAK", new Boolean(getHTMLpreservePageBreak()));
        exportProperties.put("HTML_CACHE", new Boolean(cached()));
        exportProperties.put("HTML_CHARSET", getCharset());

        exportProperties.put("DHTML_ZIPPED_OUTPUT", new Boolean(zippedOutput("DHTML")));
        exportProperties.put("DHTML_SHOW_TOC", new Boolean(showTOC("DHTML")));
        exportProperties.put("DHTML_PRESERVE_COLOR", new Boolean(preserveDHTMLColor()));
        exportProperties.put("DHTML_PRESERVE_FONT", new Boolean(preserveDHTMLFont()));
        exportProperties.put("DHTML_PRESERVE_PAGE_BREAK", new Boolean(getDHTMLpreservePageBreak()));
        exportProperties.put("DHTML_CACHE", new Boolean(DHTMLcached()));
        exportProperties.put("DHTML_CHARSET", getDHTMLCharset());
        exportProperties.put("DHTML_TARGET_BROWSER", getDHTMLTargetBrowser());
        //CSV{
        exportProperties.put("CSV_SEPARATOR", getSeparator());
        exportProperties.put("CSV_TEXTQUALIFIER", getTextQualifier());
        //CSV}

//E-Mail
        exportProperties.put("EMAIL_SMTPSERVER", ed.getSMTPServer());
        exportProperties.put("EMAIL_SENDER", ed.getSenderAddr());
        exportProperties.put("EMAIL_RECIPIENTS", ed.getRecipients());
        // Subject, notes and attachments are always stored as empty strings; only the server,
        // sender, recipients and report types come from the email tab.
        exportProperties.put("EMAIL_SUBJECT", "");
        exportProperties.put("EMAIL_NOTES", "");
        exportProperties.put("EMAIL_REPORTTYPES", new Integer(ed.getReportTypes()));
        exportProperties.put("EMAIL_ATTACHMENTS", "");


    }

//Email Methods

    void setMailDefaults(String sSMTPServer, String sSenderAddr, String sRecipients, int iReportTypes) {
        // Passes the loaded email values straight to the email component.
        ed.updateProperties(sSMTPServer, sSenderAddr, sRecipients, iReportTypes);

    }

    /**
     * These email getters delegate to ed.
     */
    String getSMTPServer() {
        return ed.getSMTPServer();
    }

    String getSenderAddr() {
        return ed.getSenderAddr();
    }

    String getRecipients() {
        return ed.getRecipients();
    }

    int getReportTypes() {
        return ed.getReportTypes();
    }

    /**
     * Removes the other mode's button row, adds this mode's row at the south edge and retitles the
     * dialog; any value other than DEFAULT counts as current. initialize places no button row, so
     * this must be called before showDialog for the dialog to have buttons.
     */
    public void setDialogMode(int iMode) {
        dialogMode = iMode;

        if (dialogMode == DEFAULT) {
            getContentPane().remove(pCurrentButtons);
            getContentPane().add(pDefaultButtons, BorderLayout.SOUTH);
            setTitle("Default Export Properties");
        } else {
            getContentPane().remove(pDefaultButtons);
            getContentPane().add(pCurrentButtons, BorderLayout.SOUTH);
            setTitle("Current Export Properties");
        }

    }

    public int getDialogMode() {
        return dialogMode;
    }

    /**
     * Captures every editable setting except the title, author and producer, which are read-only.
     * Magnification goes through the getters, so an invalid custom entry is captured as index 0
     * with percent 0.
     */
    private void saveInitialValues() {
        oldSubject = getSubject();
        oldMagnificationIndex = getMagnification();
        oldmagnificationPercent = getMagnificationPercent();
        oldHTMLzip = zippedOutput("HTML");
        oldPDFzip = zippedOutput("PDF");
        oldDHTMLzip = zippedOutput("DHTML");
        oldHTMLshowtoc = showTOC("HTML");
        oldPDFshowtoc = showTOC("PDF");
        oldShowURL = isShowURL();
        oldDHTMLshowtoc = showTOC("DHTML");
        oldpreserveColor = preserveColor();
        oldpreserveDHTMLColor = preserveDHTMLColor();
        oldpreserveFont = preserveFont();
        oldpreserveDHTMLFont = preserveDHTMLFont();
        oldCache = cached();
        oldDHTMLCache = DHTMLcached();
        // Charset combos are captured by index, not by charset name.
        oldCharsetIndex = chCharset.getSelectedIndex();
        oldDHTMLCharsetIndex = chDHTMLCharset.getSelectedIndex();
        oldHTMLpreservePageBreak = getHTMLpreservePageBreak();
        oldDHTMLpreservePageBreak = getDHTMLpreservePageBreak();
        oldDHTMLTargetBrowser = getDHTMLTargetBrowser();
        oldcsvseparator = getSeparator();
        oldcsvtextqualifier = getTextQualifier();
        // XML
        iOldXMLOutputStyleIndex = chXMLOutputStyle.getSelectedIndex();
        iOldXMLCharsetIndex = chXMLCharset.getSelectedIndex();
        bOldXMLZippedOutput = zippedOutput("XML");
        bOldXMLShowToc = showTOC("XML");


    }

    /**
     * Restores the magnification index before the percent, so a saved custom percent ends with
     * Custom selected. Restoring a preset index first clears the percent field through
     * itemStateChanged.
     */
    private void resetValues() {
        setSubject(oldSubject);
        setMagnification(oldMagnificationIndex);
        setMagnificationPercent(oldmagnificationPercent);
        setZippedOutput("HTML", oldHTMLzip);
        setZippedOutput("PDF", oldPDFzip);
        setZippedOutput("DHTML", oldDHTMLzip);
        setShowTOC("HTML", oldHTMLshowtoc);
        setShowTOC("PDF", oldPDFshowtoc);
        setShowTOC("DHTML", oldDHTMLshowtoc);
        setPreserveColor(oldpreserveColor);
        setPreserveDHTMLColor(oldpreserveDHTMLColor);
        setPreserveFont(oldpreserveFont);
        setPreserveDHTMLFont(oldpreserveDHTMLFont);
        setCached(oldCache);
        setDHTMLCached(oldDHTMLCache);
        chCharset.setSelectedIndex(oldCharsetIndex);
        chDHTMLCharset.setSelectedIndex(oldDHTMLCharsetIndex);
        setPreservePageBreak(oldHTMLpreservePageBreak);
        setDHTMLPreservePageBreak(oldDHTMLpreservePageBreak);
        setDHTMLTargetBrowser(oldDHTMLTargetBrowser);
        // setSeparator and setTextQualifier also enable or clear the Other fields to match the
        // restored choice.
        setSeparator(oldcsvseparator);
        setTextQualifier(oldcsvtextqualifier);
        setShowURL(oldShowURL);
        // XML
        chXMLOutputStyle.setSelectedIndex(iOldXMLOutputStyleIndex);
        chXMLCharset.setSelectedIndex(iOldXMLCharsetIndex);
        setZippedOutput("XML", bOldXMLZippedOutput);
        setShowTOC("XML", bOldXMLShowToc);





    }

    /*____________________________________________________________________________________
     ** public  void actionPerformed ( ActionEvent ae )
     ** Inputs           : ae - ActionEvent
     ** Return Value     : N/A
     ** Purpose          : Handle Actionevents for the Buttons on the Dialog Window
     ** ____________________________________________________________________________________*/
    public void actionPerformed(ActionEvent ae) {
        // Ignores events while bNoFire is raised.
        if (bNoFire) {
            return;
        }

        // Save and both Cancel buttons close the dialog. Save writes the widgets to the map and
        // sets bSaveToFile. Cancel rolls the widgets back to the snapshot taken in showDialog and
        // leaves the map as it was. Neither changes isOk.
        if ((ae.getSource() == btnSave) || (ae.getSource() == btnDefCancel) ||
                (ae.getSource() == btnCurCancel)) {
            bSaveToFile = false;
            if (ae.getSource() == btnSave) {
                updateExportProperties();
                bSaveToFile = true;
            } else {
                resetValues();
            }

            // dispose ends the modal wait in showDialog's setVisible and returns control to the
            // caller.
            dispose();
        }

        // Apply writes the map without bSaveToFile, while Set As Default writes it with
        // bSaveToFile; both set isOk.
        if ((ae.getSource() == btnApply) || (ae.getSource() == btnSaveDefaults)) {
            bSaveToFile = false;
            if (ae.getSource() == btnSaveDefaults) {
                bSaveToFile = true;

            }
            isOk = true;
            updateExportProperties();

            dispose();
        }

        // Builds the help text as separate paragraphs, each starting with newlines and tabs for
        // spacing, and passes them with an id and a title to a new ConnectHelp over this dialog's
        // frame. The dialog stays open.
        if ((ae.getSource() == btnDefHelp) || (ae.getSource() == btnCurHelp)) {
            String[] sHelp = new String[]{
                "The Export Report Properties... dialog box enables users to set the " +
                "various properties for each of the supported file formats for report export. " +
                "The dialog box has the following tabs:",
                "\n\n\nHTML - Following options can be set for HTML output: ",

                "\n\n\tZipped Output - Specify whether you want to save the file as a " +
                "zip compressed file. Often used for creating and distributing large " +
                "reports. Note that if you set this option, you should save " +
                "the file with a .zip extension.",


                "\n\n\tShow ToC in output - When exporting the report, specify whether you " +
                "want the Table of Contents created. If this option is set, a series of HTML " +
                "files are created. The main file contains two frames with each frame " +
                "containing an HTML file. The left frame contains a HTML file with the " +
                "Table of Contents of the report. The right frame contains an HTML with " +
                "the report data.",

                "\n\n\tPreserve Color - Specify whether the colors specified in the report " +
                "should be preserved in the HTML output. Selecting this option increases " +
                "the size of the HTML file, while not creating this option reduces the size " +
                "of the HTML output.",

                "\n\n\tPreserve Font - Specify whether the fonts specified in the report " +
                "should be preserved in the HTML output. Selecting this option increases " +
                "the size of the HTML file, while not creating this option reduces the size " +
                "of the HTML output. ",

                "\n\n\tCache - Specify whether the HTML output's header information contains " +
                "the CACHE option or not. Caching the HTML file may result in the browser " +
                "not refreshing the report data when changed.",

                "\n\n\tPreserve Page break - Specify whether Page Header/Footer zones should be " +
                "preserved or not. In HTML, there is no concept of a page. The entire " +
                "document is one long page. Depending on your report, this may or may " +
                "not make sense. ",

                "\n\n\tCharacter Set - Specify which character set to use. Currently, " +
                "only US/Western European character set (ISO-8459) is supported. " +
                "UTF is not supported.",


                "\n\n\tReport Title/Author - Use the File -> Properties... dialog box to set " +
                "these options.",

                "\n\n\nPDF - The following options are available when exporting to PDF : ",

                "\n\n\tZipped Output - Specify whether you want to save the file as a " +
                "zip compressed file. Often used for creating and distributing large " +
                "reports. Note that if you set this option, you should save " +
                "the file with a .zip extension.",


                "\n\n\tShow ToC in output - When exporting the report, specify whether you " +
                "want the Table of Contents created. If this option is set, the " +
                "PDF file that is generated has Bookmarks defined in it. ",

                "\n\n\tSubject - Enter a subject for the report. A subject is usually a " +
                "short description of the report. ",

                "\n\n\tDefault Magnification - Specify the magnification at which your report " +
                "should be displayed when opened by a user. ",

                "\n\n\tReport Title/Author - Use the File -> Properties... dialog box to set " +
                "these options.",

                "\n\n\nDHTML - Options same as for HTML. Refer to options " +
                "in the HTML section above for details. ",


                "\n\n\nASCII-CSV - The following options are available for ASCII-CSV output : ",

                "\n\n\tSeparator - Specify the character or string to be used as separator " +
                "of the records of data in each line of the file. The separator can " +
                "either be a single character or a series of characters. It is the user's " +
                "responsibility to specify correct value. If you are not sure how this " +
                "will work, simply use the default comman (,) character.",

                "\n\n\tText Qualifier - At times it is necessary to qualify text data with a " +
                "character so that external applications can understand the data and parse " +
                "it properly. This is often the case when you have text strings that " +
                "contain the Separator character. The Text Qualifier can either be a " +
                "single character or a series of characters. The Text Qualifier character(s) " +
                "will be prepended and appended to all String values in the report.",


                "\n\n\nEMAIL - The following options can be set for sending reports by email : ",

                "\n\n\tSMTP Server - Specify the SMTP mail server that will be used to send " +
                "the emails. Check with your system administrator if you don't know " +
                "what your SMTP server is. ",


                "\n\n\tSender's Email Address - Specify the return email address that should " +
                "be used when sending the email. ",

                "\n\n\tAddress Book of Recepients - Specify one or more email addresses to whom " +
                "you would like to email the reports. If more than one email address is specified, " +
                "use a comma (,) character to separate the email addresses.",

                "\n\n\tDefault File Formats for Reports to be emailed - Specify the file format " +
                "in which the report will be emailed to the recipients. "
            };
            new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
                    "OutputPropDlg",
                    "Output Properties Dialog",
                    sHelp);
        }
    }

    /*____________________________________________________________________________________
     ** public void  itemStateChanged ( ItemEvent ie )
     ** Inputs           : ItemEvent
     ** Return Value     : N/A
     ** Purpose          : Handle ItemStateEvents for the Items on the Dialog Window
     ** ____________________________________________________________________________________*/
    public void itemStateChanged(ItemEvent ie) {
        // Skipped while code sets widgets under bNoFire.
        if (bNoFire) {
            return;
        }

        // Runs on every item event, whatever its source, so the Other fields follow the radio
        // state even after setSeparator or resetValues.
        if (optOther.isSelected()) {
            tfOther.setEnabled(true);
        } else {
            tfOther.setEnabled(false);
        }

        if (optOtherQual.isSelected()) {

            tfOtherQual.setEnabled(true);

        } else {
            tfOtherQual.setEnabled(false);
        }

        // Leaving Custom Magnification empties the percent field, so no old percent stays beside a
        // preset.
        if ((ie.getSource() == chMagnification) &&
                (chMagnification.getSelectedIndex() != (chMagnification.getItemCount() - 1))) {
            tfMagnification.setText("");
        }
    }

    /*____________________________________________________________________________________
     ** public void  textValueChanged ( TextEvent te )
     ** Inputs           : TextEvent
     ** Return Value     : N/A
     ** Purpose          : Handle TextEvents for the Items on the Dialog Window
     ** ____________________________________________________________________________________*/
    public void textValueChanged(TextEvent te) {
        // Non-empty percent text switches the combo to Custom, its last item, with bNoFire raised
        // so itemStateChanged returns early during that change. Clearing the field leaves the
        // combo as it is.
        if (tfMagnification.getText().length() == 0) {
            return;
        }

        if (tfMagnification.getText().length() > 0) {
            bNoFire = true;
            chMagnification.setSelectedIndex(chMagnification.getItemCount() - 1);
            bNoFire = false;
        }
    }

    /**
     * Resets the shared constraints to a one-cell default at the origin with the given anchor and
     * fill, 5-pixel vertical and 7-pixel horizontal insets, and weights of 1.0 so extra space is
     * shared among cells. Each panel builder calls it once before setting gridx and gridy for each
     * cell.
     */
    public void makeGB(GridBagConstraints gbc, int anc, int fill) {
        gbc.anchor = anc;

        gbc.insets = new Insets(5, 7, 5, 7); // Top,Left,Bottom,Right
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = fill;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
    }

}
