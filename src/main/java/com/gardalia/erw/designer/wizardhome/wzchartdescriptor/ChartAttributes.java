/*
 * Builds a Swing panel for editing a chart's appearance, and copies values between its controls
 * and a ChartInfo. The constructor lays out the controls, loads them from the ChartInfo through
 * updateComponents, and then enables or disables groups of controls for the chart type.
 * applyToChartInfo later writes the edited colours, formats, captions and visibility flags back to
 * the ChartInfo. The font buttons skip that round trip: each opens a font dialog and stores a
 * confirmed font in the ChartInfo at once. The WZ_chartyaxis_sheet4 passed in is told whether item
 * colours should show each time control states are refreshed.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.ESLColorButton;
import com.gardalia.erw.designer.ESLFontDlg;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Acts as its own listener: font button clicks arrive in actionPerformed, and legend check box
 * changes arrive in itemStateChanged.
 */
public class ChartAttributes extends JPanel implements ActionListener, ItemListener
{
    /**
     * mainPanel is the one child added to this panel; the section panels built in initComponents
     * are all placed inside it.
     */
    JPanel  mainPanel = new JPanel(),

//************************************Top Panel***********************************************************
           pTop = new JPanel();

    JLabel label0 = new JLabel();
    /**
     * The three colour buttons are loaded from the paper, ink and border colours of ci, and read
     * back by applyToChartInfo.
     */
    ESLColorButton cdChartPaper = new ESLColorButton();
    JLabel label1 = new JLabel();
    ESLColorButton cdChartInk = new ESLColorButton();
    JLabel label2 = new JLabel();
    ESLColorButton cdBorder = new ESLColorButton();
    JLabel label4 = new JLabel();
    /**
     * Filled in initComponents with four entries in this order: line, comparison bar, stacked bar
     * and pie. The position plus one is the type reported by getChartType.
     */
    JComboBox chType = new JComboBox();
    JPanel pCenter = new JPanel();
    JCheckBox cbCaption = new JCheckBox();
    JCheckBox cbValues = new JCheckBox();
    JCheckBox cbLegend = new JCheckBox();
    JPanel        lPanel = new JPanel();
    /**
     * Groups the two pie legend radio buttons so that selecting one clears the other.
     */
    ButtonGroup   bg                    = new ButtonGroup();
    JRadioButton cbLegendWithPieSlices = new JRadioButton("With pie slices"),
    			cbLegendColumnar = new JRadioButton("Columnar");
           /**
            * cbAsPercent is enabled only for pie charts, while cbHorzText and cbVertText are
            * enabled only for the other types; see updateControlStates.
            */
           JCheckBox    cbGridlines = new JCheckBox(),
                    cbTitle = new JCheckBox(),
                    cbAsPercent = new JCheckBox(),
                    cbHorzText = new JCheckBox(),
                    cbVertText = new JCheckBox();
    JLabel label3 = new JLabel();

    JPanel pWest = new JPanel();

    JButton bUnits = new JButton(),
            bCaption = new JButton(),
            bValue = new JButton(),
            bRuler = new JButton(),
            bLegend = new JButton(),
            bTitle = new JButton(),
            bDefault = new JButton();

//************************************South Panel**********************************************************
    JPanel pSouth = new JPanel();
    JLabel label5 = new JLabel();
    ESLTextField tfValue = new ESLTextField();
    JLabel lRuler = new JLabel();
    /**
     * Left null until initComponents creates the label. updateControlStates dereferences both
     * caption labels, so it must not run before initComponents.
     */
    JLabel lXCaption = null;
    JLabel lYCaption = null;
    ESLTextField tfRuler = new ESLTextField(),
            tfXCaption = new ESLTextField(),
            tfYCaption = new ESLTextField(),
            tfTitle = new ESLTextField();

    JPanel  chkPanel = new JPanel();

    /**
     * The ChartInfo shared with the caller. It is read by updateComponents and written by
     * applyToChartInfo and by the font buttons.
     */
    ChartInfo ci = null;
    /**
     * Receives setItemColorVisible calls from updateControlStates.
     */
    WZ_chartyaxis_sheet4 cp = null;

//*******************************Hist Panel************************************************************
    ButtonGroup cbgDims = new ButtonGroup();
    /**
     * Although these are check boxes, the cbgDims group lets only one be selected at a time, so
     * selecting 2D clears 3D.
     */
    JCheckBox    cb2DBars = new JCheckBox("2D Bars"),
                                              cb3DBars = new JCheckBox("3D Bars");

    ButtonGroup cbgOrien = new ButtonGroup();
    /**
     * Also grouped, through cbgOrien, so vertical and horizontal exclude each other.
     */
    JCheckBox    cbVertBars = new JCheckBox("Vert Bars"),
                                    cbHorzBars = new JCheckBox("Horz Bars");

    JPanel pDims = new JPanel(),
           pOrien = new JPanel(),
           pHistProps = new JPanel();

    JLabel lblTemp = new JLabel();

    /**
     * Two pixels of padding, placed inside each titled section border in initComponents.
     */
    public static final Border emptyBorder = new EmptyBorder(2, 2, 2, 2);
    /**
     * A lowered gray bevel with the same two-pixel padding inside it.
     */
    public static final Border lineBorder = new CompoundBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), emptyBorder);

    int ct;
    boolean is3D, isVertical;

    public ChartAttributes(ChartInfo ci, WZ_chartyaxis_sheet4 cp)
    {
        this.ci = ci;
        this.cp = cp;

        // The order matters. initComponents creates the caption labels and fills chType. Without
        // it, updateChartTypeControls would call setSelectedIndex on an empty combo box, which
        // JComboBox rejects with IllegalArgumentException, and updateControlStates would hit null
        // labels.
        initComponents();
        updateComponents();
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        // Runs after updateComponents, so its enable states are the last ones set. For the percent
        // and text check boxes it agrees with updateChartTypeControls.
        updateControlStates( ci.getChartType() );
    }

    public int getChartType()
    {
            // Maps the combo position back to a type from 1 to 4. For example, "Pie Chart" at
            // index 3 gives 4. A stored type such as 7 is shown at index 1, so this returns 2 for
            // it.
            return chType.getSelectedIndex() + 1;
    }

    // Type 4 is the pie chart; axis related controls are disabled for it
    void updateControlStates(int  type) {
        // flag is true for every type except 4 and drives all axis controls together.
        boolean flag = true;
        if( type == 4 )
                flag = false;
        this.lXCaption.setEnabled(flag);
        this.lYCaption.setEnabled(flag);
        this.tfXCaption.setEditable(flag);
        this.tfXCaption.setEnabled(flag);
        this.tfYCaption.setEditable(flag);
        this.tfYCaption.setEnabled(flag);
        this.lRuler.setEnabled(flag);
        this.bRuler.setEnabled(flag);
        this.bCaption.setEnabled(flag);
        this.cbGridlines.setEnabled(flag);
        this.cbCaption.setEnabled(flag);

        // Passes the same flag to the companion sheet, so item colours are hidden there for pie
        // charts.
        this.cp.setItemColorVisible(flag);


         // Takes the opposite of flag, so the percentage option can be used only when the type is
         // 4.
         this.cbAsPercent.setEnabled(!flag);
        this.cbHorzText.setEnabled(flag);
        this.cbVertText.setEnabled(flag);

        // The legend sub-options follow the type stored in ci rather than the type argument. They
        // are enabled only when that type is the pie type and the legend box is checked.
        if (ci.getChartType() == 4) {
            if (cbLegend.isSelected()){
                cbLegendWithPieSlices.setEnabled(true);
                cbLegendColumnar.setEnabled(true);
            }else{
                cbLegendWithPieSlices.setEnabled(false);
                cbLegendColumnar.setEnabled(false);
            }
        } else {
            cbLegendWithPieSlices.setEnabled(false);
            cbLegendColumnar.setEnabled(false);
        }

    }

    public void updateComponents()
    {
        // Only reads from ci; nothing is written back until applyToChartInfo.
        this.cdChartInk.setColor(ci.getInkColor());
        this.cdChartPaper.setColor(ci.getPaperColor());
        this.cdBorder.setColor(ci.getBorderColor());

        this.tfValue.setText(ci.getValueFormat());
        this.tfRuler.setText(ci.getRulerFormat());
        this.tfXCaption.setText(ci.getXCaption());
        this.tfYCaption.setText(ci.getYCaption());
        this.tfTitle.setText(ci.getTitle());

        cbCaption.setSelected(ci.getCaptionVis());
        cbLegend.setSelected(ci.getLegendVis());
        cbLegendWithPieSlices.setSelected(ci.getLegendVisWithPieSlices());
        // Columnar receives the opposite of the stored flag, so one of the two pie legend styles
        // ends up selected.
        cbLegendColumnar.setSelected(!ci.getLegendVisWithPieSlices());
        cbTitle.setSelected(ci.getTitleVis());
        cbValues.setSelected(ci.getValuesVis());
        cbAsPercent.setSelected(ci.asPercent());
        cbHorzText.setSelected(ci.showTextHorz());
        cbVertText.setSelected(ci.showXTextVert());
        cbGridlines.setSelected(ci.getGridVis());

        updateChartTypeControls(ci.getChartType());
    }

    private void updateChartTypeControls(int chartType){
        // Sets the same enable states for the percent and text check boxes that
        // updateControlStates sets, keyed on type 4.
        if( chartType != 4)
        {
            this.cbAsPercent.setEnabled(false);
            this.cbHorzText.setEnabled(true);
            this.cbVertText.setEnabled(true);
        }
        else
        {
            this.cbAsPercent.setEnabled(true);
            this.cbHorzText.setEnabled(false);
            this.cbVertText.setEnabled(false);
        }
        // The bar dimension and orientation check boxes are enabled for types 2 and 3, the two bar
        // entries of the combo box.
        if(chartType != 2 && chartType != 3)
        {
            this.cb2DBars.setEnabled(false);
            this.cb3DBars.setEnabled(false);
            this.cbVertBars.setEnabled(false);
            this.cbHorzBars.setEnabled(false);
        }
        else
        {
            this.cb2DBars.setEnabled(true);
            this.cb3DBars.setEnabled(true);
            this.cbVertBars.setEnabled(true);
            this.cbHorzBars.setEnabled(true);
        }

        // Stored types 5 to 10 are bar variants shown through the two bar entries. Even types 2,
        // 6, 8 and 10 pick up index 2 with 3, while 5, 7 and 9 go to index 1. Types 2/3 are 2D
        // vertical, 5/6 are 2D horizontal, 7/8 are 3D vertical and 9/10 are 3D horizontal. For
        // example, type 9 selects "Comparison Barchart" with 3D and horizontal bars. A type
        // outside 1 to 10 leaves the controls unchanged.
        switch(chartType)
        {
            case 1: this.chType.setSelectedIndex(0); break;
            case 2:
                    this.chType.setSelectedIndex(1);
                    // Because of the button groups, selecting 2D and vertical here clears any
                    // earlier 3D or horizontal choice.
                    this.cb2DBars.setSelected(true);
                    this.cbVertBars.setSelected(true);
                    break;
            case 3:
                    this.chType.setSelectedIndex(2);
                    this.cb2DBars.setSelected(true);
                    this.cbVertBars.setSelected(true);
                    break;
            case 4: this.chType.setSelectedIndex(3); break;
            case 5:
                    this.chType.setSelectedIndex(1);
                    this.cb2DBars.setSelected(true);
                    this.cbHorzBars.setSelected(true);
                    break;
            case 6:
                    this.chType.setSelectedIndex(2);
                    this.cb2DBars.setSelected(true);
                    this.cbHorzBars.setSelected(true);
                    break;
            case 7:
                    this.chType.setSelectedIndex(1);
                    this.cb3DBars.setSelected(true);
                    this.cbVertBars.setSelected(true);
                    break;
            case 8:
                    this.chType.setSelectedIndex(2);
                    this.cb3DBars.setSelected(true);
                    this.cbVertBars.setSelected(true);
                    break;
            case 9:
                    this.chType.setSelectedIndex(1);
                    this.cb3DBars.setSelected(true);
                    this.cbHorzBars.setSelected(true);
                    break;
            case 10:
                    this.chType.setSelectedIndex(2);
                    this.cb3DBars.setSelected(true);
                    this.cbHorzBars.setSelected(true);
                    break;
        }
    }


    public void applyToChartInfo()
    {
        // Copies every control's current state into ci. Fonts are not written here, because the
        // font buttons store them in ci as soon as a dialog is confirmed.
        ci.setInkColor(cdChartInk.getColor());
        ci.setPaperColor(cdChartPaper.getColor());
        ci.setBorderColor(cdBorder.getColor());

        ci.setValueFormat(tfValue.getText());
        ci.setRulerFormat(tfRuler.getText());
        ci.setXCaption(tfXCaption.getText());
        ci.setYCaption(tfYCaption.getText());

        ci.setCaptionVis(cbCaption.isSelected());
        ci.setLegendVis(cbLegend.isSelected());
        // Only the with-pie-slices state is stored; a false value stands for the columnar choice,
        // as updateComponents reads it.
        ci.setLegendVisWithPieSlices(cbLegendWithPieSlices.isSelected());
        ci.setTitleVis(cbTitle.isSelected());
        ci.setValuesVis(cbValues.isSelected());
        ci.setGridVis(cbGridlines.isSelected());
        ci.setAsPercent(cbAsPercent.isSelected());
        ci.setTitle(tfTitle.getText());

        // Writes the two label orientation flags even when their boxes are disabled, for example
        // for pie charts.
        ci.keepTextHorizontal(cbHorzText.isSelected());
        ci.keepXTextVertical(cbVertText.isSelected());

    }


    /**
     * gridx and gridy of -1 are GridBagConstraints.RELATIVE. The first component then lands in row
     * 0, and each later component follows the one added before it unless a row is set explicitly.
     * The South panel sets gridy to 1 through 5 for its later rows, and each entry spans two
     * columns with horizontal fill.
     */
    private void setDefaultConstraints(GridBagConstraints gbC)
    {
        gbC.anchor = GridBagConstraints.WEST;
        gbC.insets = new Insets(2, 7, 2, 7);
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.fill = GridBagConstraints.HORIZONTAL;
        gbC.gridx = gbC.gridy = -1;
        gbC.weightx = 1.0;
        gbC.weighty = 1.0;
    }

    /**
     * A single GridBagLayout, gb, serves several section panels and mainPanel. GridBagLayout keeps
     * constraints per component and copies the constraints object on addLayoutComponent, so one
     * gbc is reused by changing its fields between components. Container.add(component) without
     * constraints does not replace them, so each component is registered with gb before it is
     * added.
     */
    private void initComponents()
    {
        //Top Panel
        GridBagLayout gb,gbS;
        GridBagConstraints gbc, gbcS;


        gb = new GridBagLayout();
        gbS = new GridBagLayout();

        gbc = new GridBagConstraints();
        gbcS = new GridBagConstraints();

        // pTop is given the shared layout here.
        pTop.setLayout(gb);

        setDefaultConstraints(gbcS);

        cdChartPaper.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        cdChartInk.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        cdBorder.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        pCenter.setLayout(new BorderLayout());
        // pSouth uses its own layout, gbS, with constraints gbcS that start from the defaults of
        // setDefaultConstraints.
        pSouth.setLayout(gbS);
        pWest.setLayout(new BorderLayout(0,5));
        chkPanel.setLayout(new GridLayout(1, 0, 0, 5));

        // Three rows each: a heading label followed by the two mutually exclusive choices.
        pDims.setLayout(new GridLayout(3, 0, 2, 5));
        pOrien.setLayout(new GridLayout(3, 0, 2, 5));
        pHistProps.setLayout(new GridLayout(1, 2, 5, 5));

        label0.setText(DesignerResources.ERW_CHART_PAPER+":");
        label1.setText(DesignerResources.ERW_CHART_INK+":");
        label2.setText(DesignerResources.ERW_CHART_BORDER+":");
        label4.setText(DesignerResources.ERW_STYLE+":");

        chType.addItem("Line Chart");
        chType.addItem("Comparison Barchart");
        chType.addItem("Stacked Barchart");
        chType.addItem("Pie Chart");

        cbCaption.setText(DesignerResources.ERW_SHOW_XY_CAPTIONS);
        cbValues.setText(DesignerResources.ERW_SHOW_ITEM_VALUES);
        cbLegend.setText(DesignerResources.ERW_SHOW_LEGEND);
        // cbLegend registers this panel as its item listener, so checking or unchecking it runs
        // itemStateChanged and re-evaluates the pie legend options.
        cbLegend.addItemListener(this);
        cbGridlines.setText(DesignerResources.ERW_SHOW_GRIDLINES);
        cbTitle.setText(DesignerResources.ERW_SHOW_TITLE);
        cbAsPercent.setText("Pie values as a percentage");
        cbHorzText.setText(DesignerResources.ERW_KEEP_AXIS_LABELS_HORZ);
        cbVertText.setText("Make X-Axis labels Vertical");

        bDefault.setText(DesignerResources.ERW_USE_DEFAULT_ATTRIBUTES);
        bDefault.addActionListener(this);
        bDefault.setEnabled(false);

        bTitle.setText("Title");
        bTitle.addActionListener(this);
        bCaption.setText("Caption");
        bCaption.addActionListener(this);
        bValue.setText("Value");
        bValue.addActionListener(this);
        bRuler.setText("Ruler");
        bRuler.addActionListener(this);
        bLegend.setText("Legend");
        bLegend.addActionListener(this);
        bUnits.setText("Units");
        bUnits.addActionListener(this);

        label5.setText(DesignerResources.ERW_VALUE_FORMAT+":");
        lRuler.setText(DesignerResources.ERW_RULER_FORMAT+":");

        tfValue.setColumns(15);
        tfRuler.setColumns(15);
        tfXCaption.setColumns(15);
        tfYCaption.setColumns(15);
        tfTitle.setColumns(15);

        chkPanel.add(chType);

        // pDims and pOrien sit side by side in pHistProps, which is placed in pWest below.
        this.pDims.add(new JLabel("Dimensions:"));
        this.pDims.add(this.cb2DBars);
        this.pDims.add(this.cb3DBars);
        this.cbgDims.add(this.cb2DBars);
        this.cbgDims.add(this.cb3DBars);

        this.pOrien.add(new JLabel("Orientation:"));
        this.pOrien.add(this.cbVertBars);
        this.pOrien.add(this.cbHorzBars);
        this.cbgOrien.add(this.cbVertBars);
        this.cbgOrien.add(this.cbHorzBars);

        this.pHistProps.add(pDims);
        this.pHistProps.add(pOrien);

//******************************** Chart Color Panel ********************************************************************************************
        JPanel pChartColor = new JPanel();
        pChartColor.setLayout(gb);

        // Row by row, each label is followed by its colour button. gridx is RELATIVE, so the
        // button goes right after the label in the same row, and it spans two columns.
        gbc.insets = new Insets(0,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.NONE, -1,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(label0, gbc);
        pChartColor.add(label0);

        gbc.insets = new Insets(0,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.EAST, GridBagConstraints.BOTH, -1,  0,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cdChartPaper, gbc);
        pChartColor.add(cdChartPaper);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.NONE, -1,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(label1, gbc);
        pChartColor.add(label1);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.EAST, GridBagConstraints.BOTH, -1,  1,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cdChartInk, gbc);
        pChartColor.add(cdChartInk);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.NONE, -1,  2,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(label2, gbc);
        pChartColor.add(label2);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.EAST, GridBagConstraints.BOTH, -1,  2,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cdBorder, gbc);
        pChartColor.add(cdBorder);

//**************************************************** Fonts **********************************************************************************************
        JPanel pFont = new JPanel();
        pFont.setLayout(gb);

        // Font buttons form a two-column grid: Caption and Value, then Legend and Title, then
        // Ruler and Units.
        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bCaption, gbc);
        pFont.add(bCaption);

        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bValue, gbc);
        pFont.add(bValue);

        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bLegend, gbc);
        pFont.add(bLegend);

        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bTitle, gbc);
        pFont.add(bTitle);

        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  2,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bRuler, gbc);
        pFont.add(bRuler);

        gbc.insets = new Insets(5,5,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  2,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(bUnits, gbc);
        pFont.add(bUnits);

//******************************** Chart Format Panel ********************************************************************************************
        JPanel pFormat = new JPanel();
        pFormat.setLayout(gb);

        // Each format label sits in column 0, with its text field in column 1 of the same row.
        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.NONE, 0,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(label5, gbc);
        pFormat.add(label5);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(tfValue, gbc);
        pFormat.add(tfValue);


        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.NONE, 0,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(lRuler, gbc);
        pFormat.add(lRuler);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(tfRuler, gbc);
        pFormat.add(tfRuler);

//******************************** Caption Panel ********************************************************************************************
        JPanel pCaption = new JPanel();
        pCaption.setLayout(gb);

        // The caption labels are created here rather than at their declaration, so they stay null
        // until this point.
        lXCaption = new JLabel("X-Caption:");

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  0,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(lXCaption, gbc);
        pCaption.add(lXCaption);

        gbc.insets = new Insets(5,0,0,0);
        // Text fields in the caption panel span two columns, so they are wider than their labels.
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  0,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(tfXCaption, gbc);
        pCaption.add(tfXCaption);

        lYCaption = new JLabel("Y-Caption:");

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  1,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(lYCaption, gbc);
        pCaption.add(lYCaption);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  1,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(tfYCaption, gbc);
        pCaption.add(tfYCaption);

        JLabel lDummy = new JLabel("Chart Title:");

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  2,  1.0, 1.0,  0, 0, 1, 1);
        gb.addLayoutComponent(lDummy, gbc);
        pCaption.add(lDummy);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1,  2,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(tfTitle, gbc);
        pCaption.add(tfTitle);

//*********************************Misc Panel*******************************************
	JPanel pMisc = new JPanel(gb);

        // The three miscellaneous check boxes each span two columns and take rows 0 to 2.
        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  0,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cbAsPercent, gbc);
        pMisc.add(cbAsPercent);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  1,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cbHorzText, gbc);
        pMisc.add(cbHorzText);

        gbc.insets = new Insets(5,0,0,0);
        setGBConstraints(gbc,GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0,  2,  1.0, 1.0,  0, 0, 2, 1);
        gb.addLayoutComponent(cbVertText, gbc);
        pMisc.add(cbVertText);

//********************************South Panel *******************************************
        gbS.addLayoutComponent(cbCaption, gbcS);
        pSouth.add(cbCaption);

        gbcS.gridy = 1;
        gbS.addLayoutComponent(cbValues, gbcS);
        pSouth.add(cbValues);

        gbcS.gridy = 2;
        gbS.addLayoutComponent(cbLegend, gbcS);
        pSouth.add(cbLegend);
        
        // The pie legend style panel goes in row 3, directly under the legend check box that
        // enables it.
        gbcS.gridy = 3;
        bg.add(cbLegendWithPieSlices);
        bg.add(cbLegendColumnar);
        lPanel.setLayout(new BorderLayout());
        lPanel.add(cbLegendWithPieSlices, BorderLayout.NORTH);
        lPanel.add(cbLegendColumnar, BorderLayout.SOUTH);
        Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Legend for PieCharts");
        lPanel.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gbS.addLayoutComponent(lPanel, gbcS);
        pSouth.add(lPanel);
        
        
        
        
        gbcS.gridy = 4;
        gbS.addLayoutComponent(cbTitle, gbcS);
        pSouth.add(cbTitle);

        gbcS.gridy = 5;
        gbS.addLayoutComponent(cbGridlines, gbcS);
        pSouth.add(cbGridlines);


//********************West Panel ******************************************************************************************************************

        pWest.add(pHistProps, BorderLayout.CENTER);

//****************************Main Panel *****************************************************************
        mainPanel.setLayout(gb);

        // In mainPanel, pSouth takes column 0 and spans rows 1 and 2. The insets (5,0,0,0), CENTER
        // anchor and BOTH fill left over from the last setGBConstraints call carry over to every
        // section placed here.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridheight = 2;
        gbc.gridwidth = 1;

        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Chart Options");
        pSouth.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pSouth, gbc);
        mainPanel.add(pSouth);

        // pFormat sits to the right of pSouth in row 1 and spans columns 1 and 2.
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;

        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Format");
        pFormat.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pFormat, gbc);
        mainPanel.add(pFormat);

        // pCaption goes under pFormat in the same two columns, filling row 2 beside pSouth.
        gbc.gridy = 2;
        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Caption");
        pCaption.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pCaption, gbc);
        mainPanel.add(pCaption);

        // Row 3 holds three sections, one column each: colours, miscellaneous and fonts.
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;

        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Chart Colors");
        pChartColor.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pChartColor, gbc);
        mainPanel.add(pChartColor);

        gbc.gridx = 1;
        gbc.gridy = 3;

        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Miscellaneous");
        pMisc.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pMisc, gbc);
        mainPanel.add(pMisc);

        gbc.gridx = 2;
        gbc.gridwidth = 1;

        border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Fonts");
        pFont.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));
        gb.addLayoutComponent(pFont, gbc);
        mainPanel.add(pFont);
    }

    /**
     * Sets every constraint field except insets; callers assign insets just before each call.
     */
    public void setGBConstraints(GridBagConstraints g, int anchor,
    int fill, int gridx, int gridy, double weightx,
    double weighty, int ipadx, int ipady, int gridwidth, int gridheight)
    {
        g.anchor = anchor;
        g.fill = fill;
        g.gridx = gridx;
        g.gridy = gridy;
        g.weightx = weightx;
        g.weighty = weighty;
        g.ipadx = ipadx;
        g.ipady = ipady;
        g.gridwidth = gridwidth;
        g.gridheight = gridheight;
    }
    
    public void itemStateChanged(ItemEvent ev){
    	 // Ignores the event and re-reads the current state, so checking and unchecking go through
    	 // the same rule used at the end of updateControlStates.
    	 if (ci.getChartType() == 4) {
             if (cbLegend.isSelected()){
                 cbLegendWithPieSlices.setEnabled(true);
                 cbLegendColumnar.setEnabled(true);
             }else{
                 cbLegendWithPieSlices.setEnabled(false);
                 cbLegendColumnar.setEnabled(false);
             }
         } else {
             cbLegendWithPieSlices.setEnabled(false);
             cbLegendColumnar.setEnabled(false);
         }
    }

//********************************* ActionListener **************************************
    public void actionPerformed(ActionEvent ev)
    {
        // The source is compared by identity with each font button. Only the block for the
        // matching button does anything.
        Object o = ev.getSource();
        String s = null;
        if( o == bTitle)
        {
            s = DesignerResources.ERW_TITLE_FONT;
            // The dialog starts from ci's current title font, and its result is read right after
            // the constructor returns. If OkPressed is false, ci is left unchanged; if it is true,
            // the font goes straight into ci without waiting for applyToChartInfo.
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getTitleFont());
            if( efd.OkPressed ) this.ci.setTitleFont(efd.SelectedFont);
        }
        if( o == bCaption)
        {
            s = DesignerResources.ERW_CAPTION_FONT;
            // Follows the same pattern as the title branch, using the caption font of ci.
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getCaptionFont());
            if( efd.OkPressed ) this.ci.setCaptionFont(efd.SelectedFont);
        }
        if( o == bValue)
        {
            s = DesignerResources.ERW_VALUE_FONT;
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getValueFont());
            if( efd.OkPressed ) this.ci.setValueFont(efd.SelectedFont);
        }
        if( o == bRuler)
        {
            s = DesignerResources.ERW_RULER_FONT;
            // Follows the same pattern for the ruler font. bRuler is disabled for pie charts, so
            // this branch is reachable only for other types.
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getRulerFont());
            if( efd.OkPressed ) this.ci.setRulerFont(efd.SelectedFont);
        }
        if( o == bLegend)
        {
            s = DesignerResources.ERW_LEGEND_FONT;
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getLegendFont());
            if( efd.OkPressed ) this.ci.setLegendFont(efd.SelectedFont);
        }
        if( o == bUnits)
        {
            s = DesignerResources.ERW_UNITS_FONT;
            // Follows the same pattern for the units font; the unit button stays enabled for every
            // chart type.
            ESLFontDlg efd = new ESLFontDlg(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_SELECT+s, this.ci.getUnitsFont());
            if( efd.OkPressed ) this.ci.setUnitsFont(efd.SelectedFont);
        }
    }
 
}
