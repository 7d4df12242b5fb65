/*
 * Modal Swing dialog that edits a crosstab's column and row groupings and its summary controls,
 * working directly on the CTInfo passed to the constructor. The constructor builds the panels and
 * disables the data-dependent buttons when the FreeForm has no usable data source. It then copies
 * the groups and summary settings into the lists, combo boxes and check boxes and shows itself.
 * vCols and vRows mirror the column and row group lists, outermost first. Each add or remove of a
 * group follows one order: unlink the inner control, remove other, column and row summaries,
 * change the groups, relink, then re-add column, row and other summaries.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.EditFormula;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// referenced classes 
// 			FreeForm
//			ESLList
//			ESLMsgBox
//			ConnectHelp
//			EditFormula
//			CTGroup + CTZone
//			CTControl
//			CTBriefInfo
// ---------------------------------------------------------------------------------
// Top Level Dialog for Defining Crosstabs
// ---------------------------------------------------------------------------------

public class CTDescr extends JDialog 	implements ActionListener, ItemListener, ChangeListener
{
	JTabbedPane tabs		= new JTabbedPane();
	JPanel mainPanel 		= new JPanel();
	JPanel pGrouping 		= new JPanel();
	JPanel pGrpCol	 		= new JPanel();
	/**
	 * Shows the grouping criteria of the column groups; its indexes match vCols, so every insert,
	 * removal or replacement must change both at the same index.
	 */
	ESLList lCols			= new ESLList(4, false);
	JPanel pColBtns			= new JPanel();
	JLabel laCols			= new JLabel();
	JButton bAddCol			= new JButton();
	JButton bRemCol			= new JButton();
	JButton bEditCol		= new JButton();
	JPanel pGrpRow			= new JPanel();
	/**
	 * Row counterpart of lCols; its indexes match vRows.
	 */
	ESLList lRows			= new ESLList(4, false);
	JPanel pRowBtns			= new JPanel();
	JLabel laRows			= new JLabel();
	JButton bAddRow			= new JButton();
	JButton bRemRow			= new JButton();
	JButton bEditRow		= new JButton();
	JPanel pSummaries		= new JPanel();
	JPanel pSumInnermost	= new JPanel();
	JPanel pSumInnerForm	= new JPanel();
	JLabel label3			= new JLabel();
	/**
	 * Holds the plain aggregate names in sSums order; addColSummaries and addRowSummaries read
	 * their aggregate name from here by the index chosen in chCol or chRow.
	 */
	JComboBox chInner		= new JComboBox();
	JPanel pSumInnerField	= new JPanel();
	JButton bField			= new JButton();
	/**
	 * Displays the inner field name; updateStructToUI makes it read-only, so it changes only
	 * through the bField button.
	 */
	ESLTextField tfInner		= new ESLTextField();
	JPanel pSumRowGrp		= new JPanel();
	JCheckBox cbRow			= new JCheckBox();

	/**
	 * Turns on summaries for cells outside both the innermost column and the innermost row; it is
	 * cleared again whenever addOtherSummaries returns false.
	 */
	JCheckBox cbOther		= new JCheckBox(DesignerResources.ERW_OTHER_SUMMARIES);
	JCheckBox cbByCol		= new JCheckBox(DesignerResources.ERW_COL_DEPENDENT);
	JCheckBox cbByRow		= new JCheckBox(DesignerResources.ERW_ROW_DEPENDENT);
	/**
	 * Holds cbByRow and cbByCol, so choosing one clears the other; updateStructToUI selects one of
	 * them from ci.ctbi.bOtherByCol.
	 */
	ButtonGroup	cbg			= new ButtonGroup();
	/**
	 * Entries are the upper-cased aggregate name, a space and a fixed text, in sSums order;
	 * selectChoice depends on that prefix.
	 */
	JComboBox chRow			= new JComboBox();
	JComboBox chOther		= new JComboBox();
	
	JPanel pSumColGrp		= new JPanel();
	JCheckBox cbCol			= new JCheckBox();
	JComboBox chCol			= new JComboBox();
	JPanel pRepeat			= new JPanel();
	JCheckBox cbGrid		= new JCheckBox();
	JCheckBox cbColRepeat	= new JCheckBox(DesignerResources.ERW_REPEAT_INNERMOST_COLUMN);
	JCheckBox cbRowRepeat	= new JCheckBox(DesignerResources.ERW_REPEAT_INNERMOST_ROW);
	JPanel pGrpHolder		= new JPanel();
	JPanel pSumHolder		= new JPanel();
	JPanel pMainBtns		= new JPanel();
	JButton bDone			= new JButton();
	JButton bCancel			= new JButton();
	JButton bValidate		= new JButton(DesignerResources.ERW_VALIDATE);
	JButton bQuery			= new JButton(DesignerResources.ERW_QUERY_EL);
	JButton bHelp	= new JButton(DesignerResources.ERW_HELP);
	/**
	 * Shared 1-pixel padding, also used as the inner part of lineBorder.
	 */
	public static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
	Border blackBorder		= BorderFactory.createLineBorder(Color.black);

	/**
	 * Frame of the titled borders on both tabs.
	 */
	public static final Border lineBorder      = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), emptyBorder);

	// --------------------------------------------------------------------------------------
	// CONSTRUCTOR: Create from existing crosstab (when ci passed) or a new one
	// --------------------------------------------------------------------------------------
	CTInfo ci 			= null;
	/**
	 * While false, itemStateChanged returns at once; code that sets check boxes, combo boxes or
	 * list selections itself clears it first and restores it after, so those changes do not start
	 * another summary rebuild.
	 */
	boolean bFire 		= true;
	/**
	 * When true, Cancel removes the crosstab's section from the hierarchy panel instead of only
	 * closing.
	 */
	boolean bNewCT 		= true;
	/**
	 * Static fonts shared by every dialog; they are created by the first construction and reused
	 * afterwards.
	 */
	static Font fInner 		= null;
	static Font fSummary 	= null;
	/**
	 * Background given to every control made by addSummaryCtrl.
	 */
	static final Color cSummaryFill = new Color(234,234,234);
	
	/**
	 * The dialog is modal and shows itself at the end, so the constructor returns only after Done,
	 * Cancel or window closing disposes it; ci must not be null, since its ctmh.c is cast to
	 * FreeForm below.
	 */
	public CTDescr(Frame f, CTInfo ci, boolean bNewCT)
	{
		super(f, DesignerResources.ERW_CROSSTAB_DESCRIPTOR, true);	
		this.setFont(Globals.getDefaultFont());
		if (fInner == null)
		{
			fInner = Globals.getDefaultFont();
			// createFont is given this dialog, so the summary font is built against the first
			// dialog's component.
			fSummary = Globals.createFont(this, "Dialog", Font.BOLD, 12);
		}

		this.ci = ci;
		this.bNewCT = bNewCT;
		buildUI();
		
		// With no data source the field and query buttons are disabled; every other control stays
		// usable.
		IDataSource ids = ((FreeForm) ci.ctmh.c).getDataSrc();
		if (ids == null)
		{
			disableBecauseNoDataSrc();
		}
		else 
		{
			try {
				// Disabled only when the source is unconnected and also requires a connection; if
				// either check throws, the trace is printed and the buttons stay enabled.
				if ((! ids.isConnected()) && ids.requiresConnection())
					disableBecauseNoDataSrc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.getContentPane().setLayout( new BorderLayout());
		this.getContentPane().add( mainPanel, BorderLayout.CENTER);
		tabs.addChangeListener(this);
		this.pack();
		// Loads ci into the controls after layout and before setVisible, which blocks.
		updateStructToUI();
		
		ESLStaticFuncs.centerWindow(this);
		this.setVisible( true);
	}

	//////////////////////////////////////////////////////////////////////////////////////////	
	// --------------------------------------------------------------------------------------
	// Update User Selected Items to the Structure in a CrossTabInfo
	// --------------------------------------------------------------------------------------
	Vector vCols	= null;
 	Vector vRows	= null;
	/**
	 * Copies ci into the controls and fills all four aggregate combo boxes; it runs once, from the
	 * constructor, since calling it again would append duplicate list and combo entries.
	 */
	private void updateStructToUI()
	{
		vCols = new Vector();
		vRows = new Vector();
		CTGroup g;
		// With no ci the vectors stay empty and the controls keep their defaults.
		if(ci == null) return;

		// Setting the boxes below would otherwise fire itemStateChanged and rebuild summaries
		// while loading.
		bFire = false;
		// Each gChild is nested in the one before it, so walking the chain from gStaticCol lists
		// groups outermost first, the same order as vCols.
		for(g = ci.gStaticCol.gChild; g != null; g = g.gChild) 
		{ 
			lCols.add(g.getGroupingCriteria());
			vCols.addElement(g);
		}
		// Selects the innermost column group, the last entry.
		if(lCols.getItemCount() > 0) lCols.select( lCols.getItemCount() - 1);
		for(g = ci.gStaticRow.gChild; g != null; g = g.gChild) 
		{
			lRows.add(g.getGroupingCriteria());
			vRows.addElement(g);
		}
		if(lRows.getItemCount() > 0) lRows.select( lRows.getItemCount() - 1);

		// Called before the ctbi fields below are read.
		ci.ctbi.updateWithCI(ci);

		// Index i means the same aggregate in all four boxes; for example index 1 puts "AVERAGE "
		// plus the row text into chRow and "Average" into chInner.
		String sSums[] =  {"Sum", "Average", "AveDev", "Min", "Max", "SumSQ", "Count", "DistinctCount"};
		int i;
		for (i = 0; i < sSums.length; i++)
		{
			chRow.addItem(sSums[i].toUpperCase() + " " + DesignerResources.ERW_OF_ALL_ROW_VALUES_ABOVE);
			chCol.addItem(sSums[i].toUpperCase() + " " + DesignerResources.ERW_OF_ALL_COLUMN_VALUES_TO_LEFT);
			chInner.addItem(sSums[i]);
			chOther.addItem(sSums[i]);
		}
		// A value not in the list leaves the non-editable combo box's selection unchanged.
		chInner.setSelectedItem(ci.ctbi.sInnerSummary);

		selectChoice(chRow, ci.ctbi.sRowSummary);
		selectChoice(chCol, ci.ctbi.sColSummary);
		
		cbRow.setSelected(ci.ctbi.bRowSummaries);
		chRow.setEnabled(ci.ctbi.bRowSummaries);
		cbCol.setSelected(ci.ctbi.bColSummaries);
		chCol.setEnabled(ci.ctbi.bColSummaries);
		// chInner is enabled only once an inner field exists, because its handler applies the
		// choice to the control returned by getInnerCtrl.
		if (ci.ctbi.sInnerField != null) tfInner.setText(ci.ctbi.sInnerField);
		tfInner.setEditable(false);
		chInner.setEnabled(ci.ctbi.sInnerField != null);

		// Exactly one of the two direction boxes ends up selected.
		if (ci.ctbi.bOtherByCol)
			cbByCol.setSelected(true);			
		else
			cbByRow.setSelected(true);
			
		cbOther.setSelected(ci.ctbi.bOtherSummaries);
		chOther.setSelectedItem(ci.ctbi.sOtherSummary);
		chOther.setEnabled(ci.ctbi.bOtherSummaries);
		
		// Repeat and grid flags are copied back into ci only by Done.
		cbRowRepeat.setSelected(ci.bRepeatRows);
		cbColRepeat.setSelected(ci.bRepeatCols);
		cbGrid.setSelected(ci.hasGrid);

		bFire = true;
	}

	/**
	 * Selects the first entry that starts with the upper-cased aggregate plus a space. For
	 * example, "Sum" matches "SUM ..." but not "SUMSQ ...", because of the trailing space. With no
	 * match the selection stays as it was; sAggr must not be null.
	 */
	void selectChoice(JComboBox ch, String sAggr)
	{
		for (int i = 0; i < ch.getItemCount(); i++)
		{
			String s = (String) ch.getItemAt(i);
			if (s.startsWith(sAggr.toUpperCase() + " "))
			{
				ch.setSelectedIndex(i);
				return;
			}
			
		}

	}
	
	// --------------------------------------------------------------------------------------
	// Build the User Interface
	// --------------------------------------------------------------------------------------
	private void buildUI()
	{	
		// Panel Layouts
		mainPanel.setLayout( new BorderLayout( 5, 5));
		// Every layout is set before any component is added, since the add calls below place
		// components by these managers.
		pGrouping.setLayout( new BorderLayout( 2, 2));
		pGrpCol.setLayout( new BorderLayout( 2, 2));
		pColBtns.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0));
		pGrpRow.setLayout( new BorderLayout( 2, 2));
		pRowBtns.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0));
		pSummaries.setLayout( new BorderLayout( 5, 5));
		// Two rows: the aggregate chooser line and the field button with its text field.
		pSumInnermost.setLayout( new GridLayout( 2, 1, 5, 12));
		pSumInnerForm.setLayout( new GridLayout( 1, 2, 5, 5));
		// gb and gbc lay out bField and tfInner; constraints are registered with gb before each
		// add.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pSumInnerField.setLayout( gb);
		pSumRowGrp.setLayout( new GridLayout( 1, 2, 5, 0));
		pSumColGrp.setLayout( new GridLayout( 1, 2, 5, 0));
		
		pGrpHolder.setLayout( new BorderLayout( 2, 2));
		// gb2 and gbc2 are set up here and given values below.
		GridBagLayout gb2 = new GridBagLayout();
		GridBagConstraints gbc2 = new GridBagConstraints();
		
		pSumHolder.setLayout( new BorderLayout( 2, 2));
		pMainBtns.setLayout( new FlowLayout( FlowLayout.RIGHT, 5, 5));

		// Grouping Panel
		lCols.addItemListener( this);
		// Fixed cell width keeps both group lists the same width whatever the criteria text
		// length.
		lCols.setFixedCellWidth( 80);
		laCols.setText(DesignerResources.ERW_COLUMN_GROUPS+":");
		bAddCol.setText( " "+DesignerResources.ERW_ADD_EL);
		bAddCol.addActionListener( this);
		bRemCol.setText( " "+DesignerResources.ERW_DELETE+" ");
		bRemCol.addActionListener( this);
		bEditCol.setText( " "+DesignerResources.ERW_EDIT_EL);
		bEditCol.addActionListener( this);

		lRows.addItemListener( this);
		lRows.setFixedCellWidth( 80);
		laRows.setText(DesignerResources.ERW_ROW_GROUPS+":");
		bAddRow.setText( ""+" "+DesignerResources.ERW_ADD_EL);
		bAddRow.addActionListener( this);
		bRemRow.setText( " "+DesignerResources.ERW_DELETE+" ");
		bRemRow.addActionListener( this);
		bEditRow.setText( " "+DesignerResources.ERW_EDIT_EL);
		bEditRow.addActionListener( this);

		// Summary Panel
		label3.setText(DesignerResources.ERW_SUMMARY_INNERMOST_FIELD_EL);
		chInner.addItemListener(this);

		bField.setText(DesignerResources.ERW_FIELD);
		bField.addActionListener( this);
		tfInner.setColumns(0);

		cbRow.setText(DesignerResources.ERW_SUMMARIZE_EACH_ROW_GROUPING);
		cbRow.addItemListener( this);
		chRow.addItemListener( this);

		cbCol.setText(DesignerResources.ERW_SUMMARIZE_EACH_COLUMN_GROUPING);
		cbCol.addItemListener( this);
		chCol.addItemListener( this);
	
		cbGrid.setText(DesignerResources.ERW_SHOW_ASYNCGRID_BEHIND_CROSSTAB);
		cbGrid.addItemListener( this);

		// Main Panel Buttons
		bDone.setText( " " + DesignerResources.ERW_DONE );
		bDone.addActionListener( this);
		bCancel.setText( " "+DesignerResources.ERW_CANCEL+" ");
		bCancel.addActionListener( this);
		bQuery.addActionListener(this);
		bValidate.addActionListener(this);

		bHelp.addActionListener(this);
		
		// Assembly		
		pGrouping.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_GROUPS, TitledBorder.LEFT, TitledBorder.TOP));
		pSummaries.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_SUMMARIES, TitledBorder.LEFT, TitledBorder.TOP));
		
		pGrpHolder.add( pGrpCol, BorderLayout.NORTH);
		pGrpHolder.add( pGrpRow, BorderLayout.CENTER);

		
		pGrpCol.add( pColBtns, BorderLayout.CENTER);	
		lCols.setBorder(BorderFactory.createLoweredBevelBorder());
		pGrpCol.add( lCols, BorderLayout.SOUTH);
		pColBtns.add( laCols);
		pColBtns.add( bAddCol);	
		pColBtns.add( bRemCol);	
		pColBtns.add( bEditCol);	
		
		pGrpRow.add( pRowBtns, BorderLayout.CENTER);
		lRows.setBorder(BorderFactory.createLoweredBevelBorder());
		pGrpRow.add( lRows, BorderLayout.SOUTH);
		pRowBtns.add( laRows);
		pRowBtns.add( bAddRow);	
		pRowBtns.add( bRemRow);	
		pRowBtns.add( bEditRow);	

		Border bord = BorderFactory.createCompoundBorder(
          		BorderFactory.createRaisedBevelBorder(),
              		 	BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pSumInnermost.setBorder(bord);
		
		pSumHolder.add( pSumInnermost, BorderLayout.NORTH);
		JPanel pSumOptions = new JPanel();
		// Three rows: row summaries, column summaries and other summaries.
		pSumOptions.setLayout( new GridLayout( 3, 1, 3, 10));
		pSumHolder.add( pSumOptions, BorderLayout.SOUTH);

		JPanel pSumOther = new JPanel();
		pSumOther.setLayout( new GridLayout(1, 4, 5, 5));
		pSumOther.add(cbOther);
		pSumOther.add(cbByCol);
		pSumOther.add(cbByRow);
		pSumOther.add(chOther);
		cbOther.addItemListener(this);
		cbByCol.addItemListener(this);
		cbByRow.addItemListener(this);
		chOther.addItemListener(this);

		pSumOptions.add( pSumRowGrp);
		pSumOptions.add( pSumColGrp);
		pSumOptions.add( pSumOther);
		
		cbg.add(cbByRow);
		cbg.add(cbByCol);

		pSumInnermost.add( pSumInnerForm);
		pSumInnermost.add( pSumInnerField);
		pSumInnerForm.add( label3);
		pSumInnerForm.add( chInner);
		gbc.insets = new Insets( 0, 0, 0, 15);
		// -1 is GridBagConstraints.RELATIVE, so bField and tfInner sit left to right; bField gets
		// weightx 1 and right inset 15, tfInner weightx 3, width 2 and fill BOTH, so most spare
		// width goes to the text field.
		setGBConstraints( gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						  -1, -1, 1, 1, 0, 0, 1, 1);
		setGBConstraints( gbc2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						  -1, -1, 1, 1, 0, 0, 1, 1);
		gbc2.insets = new Insets(10, 5, 10, 5);
		// The layout stores its own copy of the constraints, so gbc can be changed for tfInner;
		// the later add with no constraints keeps this copy.
		gb.addLayoutComponent( bField, gbc);
		pSumInnerField.add( bField);
	 	// Clears the 15-pixel gap so tfInner has no inset of its own.
	 	gbc.insets = new Insets( 0, 0, 0, 0);
		setGBConstraints( gbc, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						  -1, -1, 3, 1, 0, 0, 2, 1);
		gb.addLayoutComponent( tfInner, gbc);
		pSumInnerField.add( tfInner);

		pSumRowGrp.add( cbRow);
		pSumRowGrp.add( chRow);
		pSumColGrp.add( cbCol);
		pSumColGrp.add( chCol);

		// Two-by-two grid holding three boxes; the last cell stays empty.
		pRepeat.setLayout( new GridLayout(2, 2, 5, 1));
		pRepeat.add(cbColRepeat);
		pRepeat.add(cbRowRepeat);
		pRepeat.add(cbGrid);

		pGrpHolder.add( pRepeat, BorderLayout.SOUTH);
		pGrouping.add( pGrpHolder, BorderLayout.CENTER);
		
		pSummaries.add( new JPanel(), BorderLayout.NORTH); // center in space
		pSummaries.add( pSumHolder, BorderLayout.CENTER);
		pSummaries.add( new JPanel(), BorderLayout.SOUTH); 
		
		// Tab titles are fixed English strings, unlike the resource texts used elsewhere.
		tabs.addTab("Grouping", pGrouping);
		tabs.addTab("Summaries", pSummaries);

		pMainBtns.add( bDone);
		pMainBtns.add( bCancel);
		pMainBtns.add( bValidate);
		pMainBtns.add(bQuery);
		pMainBtns.add(bHelp);

		mainPanel.add( tabs, BorderLayout.CENTER);
		mainPanel.add( pMainBtns,  BorderLayout.SOUTH);
	}

	/**
	 * Copies each argument into the same-named field of g; calls in this class pass -1 for gridx
	 * and gridy, which is GridBagConstraints.RELATIVE.
	 */
	public void setGBConstraints( GridBagConstraints g, int anchor, int fill, 
								  int gridx, int gridy, double weightx, double weighty, 
				                  int ipadx, int ipady, int gridwidth, int gridheight)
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


	/**
	 * Opens the formula editor on the group's current criteria and its control's format, using the
	 * FreeForm engine's evaluater; the result is read right after the constructor returns, and the
	 * group changes only when isOk is true.
	 */
	private void editFormula(CTGroup g)
	{
		EditFormula e = new EditFormula (  	ESLStaticFuncs.getFrameHandle(this), 
											g.getGroupingCriteria(), null, null, 
											g.getControl().getFormat(),
											((FreeForm) ci.ctmh.c).getEngine().getEvaluater());
		if (e.isOk)
		{
			g.setGroupingCriteria(e.getFormula());
			g.getControl().setFormat(e.getFormat());
		}
	}


	/**
	 * Lets the user pick a table and field for a CTGroup or a CTControl; the current name is split
	 * with FreeForm.getTable and getField to preselect it. On OK a group gets "TABLE.FIELD"
	 * upper-cased, for example "orders" and "qty" give "ORDERS.QTY"; a control gets the same name
	 * plus the chosen format.
	 */
	private void editDataField(Object o)
	{
		// Objects of other types pass this check but leave sColName null.
		if (o == null) return;
		
		// If a CTGroup or CTControl was passed ...
		String sColName = null;
		if (o instanceof CTGroup) 
			sColName = ((CTGroup) o).getGroupingCriteria();
		else if (o instanceof CTControl)
			sColName = ((CTControl) o).getColName();

		Frame frame = ESLStaticFuncs.getFrameHandle(ci.ctmh.c);

		IDataSource ds = ((FreeForm) ci.ctmh.c).getDataSrc();
		String text = (o instanceof CTGroup)? 
							DesignerResources.ERW_GROUP_BY_COLUMN_EL :
							DesignerResources.ERW_SPECIFY_FIELD_EL ;
		FreeForm freeForm = (FreeForm) ci.ctmh.c;
		String table = FreeForm.getTable(sColName);
		FreeForm freeForm1 = (FreeForm) ci.ctmh.c;
		SelectField sf;
		// The last argument is true only for controls.
		sf = new SelectField(frame, ds, text, table, FreeForm.getField(sColName), null, o instanceof CTControl);
		// On cancel nothing changes; exceptions from the setters are printed and swallowed.
		if (sf.isOk)
			try
			{
				if (o instanceof CTGroup)
					((CTGroup) o).setGroupingCriteria(
							(sf.getTable() + "." + sf.getField()).toUpperCase());
				else if (o instanceof CTControl)
				{
					((CTControl) o).setColName((sf.getTable()
						+ "." + sf.getField()).toUpperCase());
					((CTControl) o).setFormat( sf.getFormat());
				}
				
			} 
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	}
		
	

	// --------------------------------------------------------------------------------------
	// Buttons
	// --------------------------------------------------------------------------------------

	public void actionPerformed( ActionEvent ev)
	{
		// Each button has its own if block; a source matches at most one of them.
		Object o = ev.getSource();
		if(o == bAddRow)
		{
			// before add: remove inner summary's links to the entire matrix.
			// one's added remove and re-add the summaries
			CTControl cInner = getInnerCtrl();
			// The inner control's zc zones are cleared before its cells change and set again to
			// the new innermost zFtr zones below.
			if (cInner != null)
			{
				cInner.zc.zCol = null;
				cInner.zc.zRow = null;
			}

			// The remove methods find summary cells from the current groups, so they must run
			// before the group structure changes.
			removeOtherSummaries();
			removeColSummaries();
			removeRowSummaries();
			// The new group nests under the current innermost row group, or under gStaticRow when
			// there is none, so it becomes the new innermost row.
			CTGroup gParent = (vRows.isEmpty()) ? ci.gStaticRow : (CTGroup) vRows.lastElement();
			CTGroup g = gParent.addNewGroup(ci, true, true, 30, 30, 80, true, false, true);
			// Appended to vRows here and to lRows after editing, keeping both lists at the same
			// length.
			vRows.addElement(g);

			if (cInner != null)
			{
				cInner.zc.zCol = (vCols.isEmpty()) ? ci.gStaticCol.zFtr : ((CTGroup) vCols.lastElement()).zFtr;
				cInner.zc.zRow = (vRows.isEmpty()) ? ci.gStaticRow.zFtr : ((CTGroup) vRows.lastElement()).zFtr;
			}

			// Column and row summaries are rebuilt first because addOtherSummaries starts its
			// chains from existing row or column summary controls and fails without them.
			addColSummaries();
			addRowSummaries();
			addOtherSummaries(cbByCol.isSelected());
			
			((FreeForm) ci.getMouseHandler().c).refreshView();

			// Asks whether to group by a field or by a formula; true marks the row case, false the
			// column case.
			GrpByFieldOrFormula gbroc = 
				new GrpByFieldOrFormula(ESLStaticFuncs.getFrameHandle(this), true);

			if (gbroc.isField)
			{
				editDataField(g);
			}
			else
			{
				editFormula(g);
			}
			
			// Added after editing so the list shows the criteria just chosen.
			lRows.add(g.getGroupingCriteria());
			((FreeForm) ci.getMouseHandler().c).refreshView();	
		}
		// Mirrors bAddRow on the column axis, nesting the new group under the innermost column
		// group.
		if(o == bAddCol)
		{
			// before add: remove inner summary's links to the entire matrix.
			// one's added remove and re-add the summaries
			CTControl cInner = getInnerCtrl();
			if (cInner != null)
			{
				cInner.zc.zCol = null;
				cInner.zc.zRow = null;
			}
			
			removeOtherSummaries();
			removeColSummaries();
			removeRowSummaries();

			CTGroup gParent = (vCols.isEmpty()) ? ci.gStaticCol : (CTGroup) vCols.lastElement();
			CTGroup g = gParent.addNewGroup(ci, true, true, 80, 80, 30, true, false, true);
			vCols.addElement(g);
			
			if (cInner != null)
			{
				cInner.zc.zCol = (vCols.isEmpty()) ? ci.gStaticCol.zFtr : ((CTGroup) vCols.lastElement()).zFtr;
				cInner.zc.zRow = (vRows.isEmpty()) ? ci.gStaticRow.zFtr : ((CTGroup) vRows.lastElement()).zFtr;
			}

			addColSummaries();
			addRowSummaries();
			addOtherSummaries(cbByCol.isSelected());
			((FreeForm) ci.getMouseHandler().c).refreshView();

			GrpByFieldOrFormula gbroc = 
				new GrpByFieldOrFormula(ESLStaticFuncs.getFrameHandle(this), false);

			if (gbroc.isField)
			{
				editDataField(g);
			}
			else
			{
				editFormula(g);
			}

			((FreeForm) ci.getMouseHandler().c).refreshView();	
			// Appended after editing, at the same index as the new vCols element.
			lCols.add( g.getGroupingCriteria());
		}
		// Does nothing without a selection; bFire is cleared because lRows.select below fires item
		// events.
		if(o == bRemRow)
		{
			int i = lRows.getSelectedIndex();
			if (i == -1) return;
			bFire = false;

			CTControl cInner = getInnerCtrl();
			if (cInner != null)
			{
				cInner.zc.zCol = null;
				cInner.zc.zRow = null;
			}

			removeOtherSummaries();
			removeColSummaries();
			removeRowSummaries();

			// The group is removed from ci, then from lRows and vRows at the same index so the two
			// stay aligned.
			CTGroup g = (CTGroup) vRows.elementAt(i);
			g.removeGroup(ci);	
			lRows.remove(i);
			vRows.removeElementAt(i);
			

			// Selects the entry before the removed one, or index 0 when the first was removed; for
			// example removing index 2 of three selects index 1.
			if (lRows.getItemCount() > 0)
				lRows.select( (i > 0) ? i-1 : i);
			
			if (cInner != null)
			{
				cInner.zc.zCol = (vCols.isEmpty()) ? ci.gStaticCol.zFtr : ((CTGroup) vCols.lastElement()).zFtr;
				cInner.zc.zRow = (vRows.isEmpty()) ? ci.gStaticRow.zFtr : ((CTGroup) vRows.lastElement()).zFtr;
			}

			addColSummaries();
			addRowSummaries();
			addOtherSummaries(cbByCol.isSelected());
			
			// Index i now points at the group just above the removed one. For [A,B,C], removing C
			// gives i 1: B's zFtr is stretched and, being innermost (1+1 == 2), its zHdr is
			// hidden. Removing B gives i 0: A's zHdr is stretched.
			if (--i > -1)
			{
				CTGroup cg = (CTGroup) vRows.elementAt(i);
				ci.stretchControlsInRow(cg.zFtr);
				if (i+1 == vRows.size())
					cg.zHdr.setVisible(ci, false);
				else
					ci.stretchControlsInRow(cg.zHdr);
			}
			((FreeForm) ci.getMouseHandler().c).refreshView();
			bFire = true;
		}
		// Mirrors bRemRow on the column axis, stretching with stretchControlsInColumn.
		if(o == bRemCol)
		{
			int i = lCols.getSelectedIndex();
			if (i == -1) return;
			bFire = false;

			CTControl cInner = getInnerCtrl();
			if (cInner != null)
			{
				cInner.zc.zCol = null;
				cInner.zc.zRow = null;
			}

			removeOtherSummaries();
			removeColSummaries();
			removeRowSummaries();

			CTGroup g = (CTGroup) vCols.elementAt(i);
			g.removeGroup(ci);		
			lCols.remove( i);
			vCols.removeElementAt(i);

			if (lCols.getItemCount() > 0)
				lCols.select( (i > 0) ? i-1 : i);

			if (cInner != null)
			{
				cInner.zc.zCol = (vCols.isEmpty()) ? ci.gStaticCol.zFtr : ((CTGroup) vCols.lastElement()).zFtr;
				cInner.zc.zRow = (vRows.isEmpty()) ? ci.gStaticRow.zFtr : ((CTGroup) vRows.lastElement()).zFtr;
			}

			addColSummaries();
			addRowSummaries();
			addOtherSummaries(cbByCol.isSelected());
			
			if (--i > -1)
			{
				CTGroup cg = (CTGroup) vCols.elementAt(i);
				ci.stretchControlsInColumn(cg.zFtr);
				if (i+1 == vCols.size())
					cg.zHdr.setVisible(ci, false);
				else
					ci.stretchControlsInColumn(cg.zHdr);
			}
			((FreeForm) ci.getMouseHandler().c).refreshView();
			bFire = true;
		}
		// The group is edited in place; setElementAt stores the same object, and only the list
		// text needs replacing.
		if (o == bEditRow)
		{
			int i = lRows.getSelectedIndex();
			if (i == -1) return;
			CTGroup g = (CTGroup) vRows.elementAt(i);
			GrpByFieldOrFormula gbroc=
                new GrpByFieldOrFormula(ESLStaticFuncs.getFrameHandle(this), true);

            if (gbroc.isField)
            {
                editDataField(g);
            }
            else
            {
                editFormula(g);
            }

			((FreeForm) ci.getMouseHandler().c).refreshView();
			vRows.setElementAt(g, i);
			lRows.replaceItem( g.getGroupingCriteria(), i);
		}
		if (o == bEditCol)
		{
			int i = lCols.getSelectedIndex();
			if (i == -1) return;
			CTGroup g = (CTGroup) vCols.elementAt(i);
			GrpByFieldOrFormula gbroc=
				new GrpByFieldOrFormula(ESLStaticFuncs.getFrameHandle(this), false);

            if (gbroc.isField)
            {
                editDataField(g);
            }
            else
            {
                editFormula(g);
            }
			((FreeForm) ci.getMouseHandler().c).refreshView();
			vCols.setElementAt( g, i);
			lCols.replaceItem( g.getGroupingCriteria(), i);
		}
		// Without an inner field a new control is made in the cell of the innermost zFtr zones
		// before the field is picked; otherwise the existing inner control is edited.
		if (o == bField)
		{
			CTControl ctrl = null;
			// no main summary yet: create it and get it's ctrl reference
			if (ci.ctbi.sInnerField == null)
			{
				CTZone zC = (vCols.isEmpty()) ? ci.gStaticCol.zFtr : ((CTGroup) vCols.lastElement()).zFtr;
				CTZone zR = (vRows.isEmpty()) ? ci.gStaticRow.zFtr : ((CTGroup) vRows.lastElement()).zFtr;
				ZCords zc = new ZCords(zC, zR);
				Rectangle rc = zc.getBounds();
				// Sized one pixel smaller than the cell each way; an 80 by 30 cell gives a 79 by
				// 29 control.
				ctrl = ci.addControl(2, 0, 0, rc.width-1, rc.height-1,
												 zR, zC, null);
				ctrl.setValue(ctrl.getTypeName().toLowerCase());
				ctrl.setFont(fInner);
				ctrl.setFormat("#,##0.00");
				ctrl.setAlignment(34);
			}
			else // default exists: edit it's data control
			{
				ctrl = getInnerCtrl();
			}

			Frame frame = ESLStaticFuncs.getFrameHandle(ci.ctmh.c);
			IDataSource ds = ((FreeForm) ci.ctmh.c).getDataSrc();
			String text = DesignerResources.ERW_SPECIFY_FIELD_EL;
			
			FreeForm freeForm1 = (FreeForm) ci.ctmh.c;
			String table = FreeForm.getTable(ci.ctbi.sInnerField);
			FreeForm freeForm2 = (FreeForm) ci.ctmh.c;
			SelectField sf;
			sf = new SelectField(frame, ds, text, table, FreeForm.getField(ci.ctbi.sInnerField), null, true);
			// On cancel, a control just created for a first pick is removed again; an existing
			// inner control is left untouched.
			if (!sf.isOk)
			{
				if (ci.ctbi.sInnerField == null) ci.vControls.removeElement(ctrl);
				return;
			}
			
			FreeForm freeForm3 = (FreeForm) ci.ctmh.c;
			// The stored name is built by FreeForm.buildColumnName with the designer's quote
			// string, unlike the upper-cased "TABLE.FIELD" that editDataField writes.
			ci.ctbi.sInnerField = FreeForm.buildColumnName(sf.getTable(), sf.getField(), ((FreeForm) ci.ctmh.c).getDesigner().getQuote());
			tfInner.setText(ci.ctbi.sInnerField);
			chInner.setEnabled(true);

			// assign control/dialog values to draw control
			ctrl.setColName(ci.ctbi.sInnerField);
			// The aggregate is whatever chInner shows at this moment.
			ctrl.setAggregate((String) chInner.getSelectedItem());
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
		if ( o == bQuery)
		{
			((FreeForm) ci.ctmh.c).getDesigner().editSectionProperties(ci.sn.getName());
		}
		// A CTValidation failure shows its text and returns, so the success box appears only when
		// validateSummaries completes.
		if (o == bValidate)
		{

			try {
				ci.validateSummaries();
			} catch (CTValidation ctv) {
				new ESLMsgBox ( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), 
									DesignerResources.ERW_VALIDATION_ERROR,
									DesignerResources.ERW_CROSSTAB_VALIDATION_ERROR+ctv.toString(),
									ESLMsgBox.INFORMATION,
									ESLMsgBox.OK);
				return;
			}
					
			new ESLMsgBox ( ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), 
								DesignerResources.ERW_SUCCESS,
								DesignerResources.ERW_CROSSTAB_PASSED_BASIC_TEST,
								ESLMsgBox.INFORMATION,
								ESLMsgBox.OK);
			
		}
		// Only the grid and repeat flags are copied here; group and summary edits were written
		// into ci as they happened, and closing does not undo them.
		if(o == bDone)
		{
			ci.hasGrid = cbGrid.isSelected();
			ci.bRepeatRows = cbRowRepeat.isSelected();
			ci.bRepeatCols = cbColRepeat.isSelected();
			dispose();
		}
		// For a new crosstab the section is removed and the hierarchy panel refreshed after
		// disposing; for an existing one Cancel only closes, keeping edits already made.
		if(o == bCancel)
		{	
			// if just created, the remove the footprint
			if (bNewCT)
			{
				((FreeForm) ci.ctmh.c).getDesigner().getHierarchyPanel().removeSection(ci.sn);
				
				dispose();

				((FreeForm) ci.ctmh.c).getDesigner().getHierarchyPanel().refreshPanel();				
			}
			else 
			{
				dispose();
			}

		}

		if (o == bHelp)
		{
		 	String[] sHelp = {
		 		DesignerResources.ERW_CROSSTAB_HELP01,
		 		DesignerResources.ERW_CROSSTAB_HELP02,
		 		DesignerResources.ERW_CROSSTAB_HELP03,
		 		DesignerResources.ERW_CROSSTAB_HELP04,
		 		DesignerResources.ERW_CROSSTAB_HELP05
		 		};

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Crosstab Descriptor", "Setting up a crosstab", sHelp);
		}
	}

	// --------------------------------------------------------------------------------------
	// Data control at the intersection of the innermost column and row groups
	// --------------------------------------------------------------------------------------
	CTControl getInnerCtrl()
	{
		// Uses the innermost groups, or the static groups when an axis has none, and returns the
		// first control getControlsInCell gives for that cell with 2, or null.
		CTGroup gC = (vCols.isEmpty()) ? ci.gStaticCol : (CTGroup) vCols.lastElement();
		CTGroup gR = (vRows.isEmpty()) ? ci.gStaticRow : (CTGroup) vRows.lastElement();
		Vector v = ci.getControlsInCell(gC, gR, 2);
		return (v.isEmpty()) ? null : (CTControl) v.firstElement();
	}

	// --------------------------------------------------------------------------------------
	// Checkboxes and Choices
	// --------------------------------------------------------------------------------------
	public void itemStateChanged( ItemEvent ev)
	{
		// Every branch below depends on this guard, so programmatic changes made while bFire is
		// false are ignored.
		if (!bFire) return;
		Object o = ev.getSource();
		if (o == lCols) {}
		if (o == lRows) {}
		// Rebuilds other summaries for a new aggregate or direction only while they are on; on
		// failure cbOther is cleared with bFire false, so the cbOther branch does not run.
		if (o == chOther || o == cbByCol || o == cbByRow)
		{
			if (!cbOther.isSelected()) return;
			bFire = false;
			removeOtherSummaries();
			boolean b = addOtherSummaries(cbByCol.isSelected());
			if (!b)
			{
				chOther.setEnabled(false);
				cbOther.setSelected(false);
			}
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
			bFire = true;
		}
		// Checking builds the other summaries and unchecks again if that fails; unchecking removes
		// them.
		if (o == cbOther)
		{
			bFire = false;
			chOther.setEnabled(cbOther.isSelected());
			if (cbOther.isSelected())
			{
				boolean b = addOtherSummaries(cbByCol.isSelected());
				if (!b)
				{
					chOther.setEnabled(false);
					cbOther.setSelected(false);
				}
			}
			else
			{
				removeOtherSummaries();
			}
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
			bFire = true;
		}
		// Sets the chosen aggregate on the inner control.
		if (o == chInner)
		{
			CTControl cInner = getInnerCtrl();
			cInner.setAggregate((String) chInner.getSelectedItem());
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
		// Checking needs an inner control; without one the box is unchecked silently and a message
		// shown. Unchecking while column-dependent other summaries exist asks first; any answer
		// but YES re-checks the box, while YES also turns other summaries off, since they chain
		// from the row summaries.
		if (o == cbRow)
		{
			if (cbRow.isSelected())
			{
				if (getInnerCtrl() == null)
				{
					bFire = false;
					cbRow.setSelected(false);
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_ROW_SUMMARIES,
							DesignerResources.ERW_ROW_INNERMOST_SUMMARY_UNDEFINED, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
					bFire = true;
					return;
				}
			}
			else if (cbOther.isSelected() && SwingStaticFuncs.getSelectedCheckbox(cbg) == cbByCol)
			{
				// column dependent other summaries need the row summaries: confirm their removal
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_ROW_SUMMARIES_REMOVE, DesignerResources.ERW_ROW_SUMMARIES_REMOVE_CONFIRM,
						ESLMsgBox.QUESTION, 6);
				if (mb.ReturnValue != ESLMsgBox.YES)
				{
					bFire = false;
					cbRow.setSelected(true);
					bFire = true;
					return;
				}
				bFire = false;
				cbOther.setSelected(false);
				chOther.setEnabled(false);
				removeOtherSummaries();
				bFire = true;
			}
			chRow.setEnabled(cbRow.isSelected());
			if (cbRow.isSelected())
				addRowSummaries();
			else
				removeRowSummaries();
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
		// Other summaries are removed first and re-added last because they link to the row
		// summaries being replaced.
		if (o == chRow)
		{
			removeOtherSummaries();
			removeRowSummaries();
			addRowSummaries();
			addOtherSummaries(cbByCol.isSelected());
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
		// Column counterpart of the cbRow branch; here it is row-dependent other summaries that
		// need the column summaries.
		if (o == cbCol)
		{
			if (cbCol.isSelected())
			{
				if (getInnerCtrl() == null)
				{
					bFire = false;
					cbCol.setSelected(false);
					new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), DesignerResources.ERW_COLUMN_SUMMARIES,
							DesignerResources.ERW_COLUMN_INNERMOST_SUMMARY_UNDEFINED, ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);
					bFire = true;
					return;
				}
			}
			else if (cbOther.isSelected() && SwingStaticFuncs.getSelectedCheckbox(cbg) == cbByRow)
			{
				// row dependent other summaries need the column summaries: confirm their removal
				ESLMsgBox mb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
						DesignerResources.ERW_COLUMN_SUMMARIES_REMOVE,
						DesignerResources.ERW_COLUMN_SUMMARIES_REMOVE_CONFIRM, ESLMsgBox.QUESTION, 6);
				if (mb.ReturnValue != ESLMsgBox.YES)
				{
					bFire = false;
					cbCol.setSelected(true);
					bFire = true;
					return;
				}
				bFire = false;
				cbOther.setSelected(false);
				chOther.setEnabled(false);
				removeOtherSummaries();
				bFire = true;
			}
			chCol.setEnabled(cbCol.isSelected());
			if (cbCol.isSelected())
				addColSummaries();
			else
				removeColSummaries();
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
		if (o == chCol)
		{
			removeOtherSummaries();
			removeColSummaries();
			addColSummaries();
			addOtherSummaries(cbByCol.isSelected());
			((FreeForm) ci.getMouseHandler().c).refresh(ci);
		}
	}

	// --------------------------------------------------------------------------------------
	// Remove / Add Summaries
	// --------------------------------------------------------------------------------------
	void removeRowSummaries()
	{
		// Removes the first summary control in the innermost column for gStaticRow and every row
		// group except the innermost; for rows static, R1, R2 it checks the static and R1 cells
		// only. cLink is cleared before removal.
		if (ci.gStaticRow.getChild() == null) return;
		CTGroup gC;
		// find the innermost column group
		for (gC = ci.gStaticCol; gC.getChild() != null; gC = gC.getChild()) {}
		for (CTGroup g = ci.gStaticRow; g.getChild() != null; g = g.getChild())
		{
			Vector v = ci.getControlsInCell(gC, g, 7);
			CTControl c = null;
			if (!v.isEmpty())
			{
				c = (CTControl) v.firstElement();
				c.cLink = null;
				ci.vControls.removeElement(c);
			}
		}
	}

	/**
	 * Column counterpart of removeRowSummaries, working along the innermost row.
	 */
	void removeColSummaries()
	{
		if (ci.gStaticCol.getChild() == null) return;
		CTGroup gR;
		// find the innermost row group
		for (gR = ci.gStaticRow; gR.getChild() != null; gR = gR.getChild()) {}
		for (CTGroup g = ci.gStaticCol; g.getChild() != null; g = g.getChild())
		{
			Vector v = ci.getControlsInCell(g, gR, 7);
			CTControl c = null;
			if (!v.isEmpty())
			{
				c = (CTControl) v.firstElement();
				c.cLink = null;
				ci.vControls.removeElement(c);
			}
		}
	}

	/**
	 * Removes the first summary in every cell whose row and column are both outside the innermost
	 * ones; with the static groups inserted, vCols [S,C1] and vRows [S,R1,R2] give cells (S,S) and
	 * (S,R1). The vectors are restored before returning, and nothing happens unless both axes have
	 * groups.
	 */
	void removeOtherSummaries()
	{
		if (ci.gStaticCol.getChild() != null && ci.gStaticRow.getChild() != null)
		{
			// temporarily include the static groups
			vCols.insertElementAt(ci.gStaticCol, 0);
			vRows.insertElementAt(ci.gStaticRow, 0);
			int iC = vCols.size();
			int iR = vRows.size();
			for (int i = 0; i < iR - 1; i++)
			{
				CTGroup gR = (CTGroup) vRows.elementAt(i);
				for (int j = 0; j < iC - 1; j++)
				{
					CTGroup gC = (CTGroup) vCols.elementAt(j);
					Vector v = ci.getControlsInCell(gC, gR, 7);
					if (!v.isEmpty())
					{
						CTControl c = (CTControl) v.firstElement();
						c.cLink = null;
						ci.vControls.removeElement(c);
					}
				}
			}
			vCols.removeElementAt(0);
			vRows.removeElementAt(0);
			return;
		}
	}

	void addColSummaries()
	{
		// Does nothing while column summaries are off, there is no row group or no inner control;
		// addRowSummaries mirrors this on the other axis.
		if (!cbCol.isSelected()) return;
		if (ci.gStaticRow.getChild() == null) return;
		CTControl cPrev = getInnerCtrl();
		if (cPrev == null) return;
		CTGroup gR = (vRows.isEmpty()) ? ci.gStaticRow : (CTGroup) vRows.lastElement();
		// Walks from the innermost column outward, creating each summary in the innermost row's
		// zFtr and linking it to the previous one; for vCols [C1,C2,C3] it creates C2 linked to
		// the inner control, C1 linked to C2, then gStaticCol linked to C1.
		int iC = vCols.size();
		// chCol lists the aggregates in the same order as chInner
		String sAggr = (String) chInner.getItemAt(chCol.getSelectedIndex());
		for (int i = iC - 1; i > 0; i--)
		{
			CTGroup gC = (CTGroup) vCols.elementAt(i - 1);
			CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
			c.setAggregate(sAggr);
			c.cLink = cPrev;
			cPrev = c;
		}
		if (iC > 0)
		{
			CTGroup gC = ci.gStaticCol;
			CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
			c.setAggregate(sAggr);
			c.cLink = cPrev;
		}
	}

	/**
	 * Row counterpart of addColSummaries: summaries go in the innermost column's zFtr, one per
	 * outer row group plus gStaticRow, each linked toward the inner control.
	 */
	void addRowSummaries()
	{
		if (!cbRow.isSelected()) return;
		if (ci.gStaticCol.getChild() == null) return;
		CTControl cPrev = getInnerCtrl();
		if (cPrev == null) return;
		CTGroup gC = (vCols.isEmpty()) ? ci.gStaticCol : (CTGroup) vCols.lastElement();
		int iR = vRows.size();
		// chRow lists the aggregates in the same order as chInner
		String sAggr = (String) chInner.getItemAt(chRow.getSelectedIndex());
		for (int i = iR - 1; i > 0; i--)
		{
			CTGroup gR = (CTGroup) vRows.elementAt(i - 1);
			CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
			c.setAggregate(sAggr);
			c.cLink = cPrev;
			cPrev = c;
		}
		if (iR > 0)
		{
			CTGroup gR = ci.gStaticRow;
			CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
			c.setAggregate(sAggr);
			c.cLink = cPrev;
		}
	}

	/**
	 * Builds a summary for every cell outside both the innermost column and the innermost row.
	 * Each new control is chained through cLink to the one nearer the inner cell. With byCols,
	 * each outer row's chain starts at its row summary in the innermost column. Otherwise, each
	 * outer column's chain starts at its column summary in the innermost row. Returns false when
	 * other summaries are off, either axis has no group or there is no inner control.
	 */
	boolean addOtherSummaries(boolean byCols)
	{
		// Every exit after the static groups are inserted must remove them again, which both
		// failure returns and the success path do.
		if (!cbOther.isSelected()) return false;
		if (ci.gStaticCol.getChild() != null && ci.gStaticRow.getChild() != null)
		{
			CTControl cPrev = getInnerCtrl();
			if (cPrev == null) return false;
			// chOther holds plain aggregate names, so the selected item is used directly.
			String sAggr = (String) chOther.getSelectedItem();
			// temporarily include the static groups
			vCols.insertElementAt(ci.gStaticCol, 0);
			vRows.insertElementAt(ci.gStaticRow, 0);
			if (byCols)
			{
				int iC = vCols.size();
				int iR = vRows.size();
				// Skips the innermost row; for each other row, columns run from innermost outward.
				// With vCols [S,C1,C2] and vRows [S,R1], row S starts its chain at the summary in
				// (C2,S), then creates (C1,S) linked to it and (S,S) linked to (C1,S).
				for (int i = iR - 2; i >= 0; i--)
				{
					CTGroup gR = (CTGroup) vRows.elementAt(i);
					for (int j = iC - 1; j >= 0; j--)
					{
						CTGroup gC = (CTGroup) vCols.elementAt(j);
						if (j == iC - 1)
						{
							// the row summary is the start of the chain
							Vector v = ci.getControlsInCell(gC, gR, 7);
							if (v.isEmpty())
							{
								new ESLMsgBox(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
										DesignerResources.ERW_OTHER_SUMMARIES,
										DesignerResources.ERW_NO_COLUMN_SUMMARY_WITHOUT_ROW_SUMMARY, ESLMsgBox.INFORMATION, ESLMsgBox.OK);
								vCols.removeElementAt(0);
								vRows.removeElementAt(0);
								return false;
							}
							// Each row's chain restarts at that row's existing summary.
							cPrev = (CTControl) v.firstElement();
						}
						else
						{
							CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
							c.setAggregate(sAggr);
							c.cLink = cPrev;
							cPrev = c;
						}
					}
				}
			}
			else
			{
				int iC = vCols.size();
				int iR = vRows.size();
				// Column-first version: skips the innermost column and, for each other column,
				// starts the chain at the summary in the innermost row.
				for (int i = iC - 2; i >= 0; i--)
				{
					CTGroup gC = (CTGroup) vCols.elementAt(i);
					for (int j = iR - 1; j >= 0; j--)
					{
						CTGroup gR = (CTGroup) vRows.elementAt(j);
						if (j == iR - 1)
						{
							// the column summary is the start of the chain
							Vector v = ci.getControlsInCell(gC, gR, 7);
							if (v.isEmpty())
							{
								new ESLMsgBox(ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
										DesignerResources.ERW_OTHER_SUMMARIES,
										DesignerResources.ERW_NO_ROW_SUMMARY_WITHOUT_COLUMN_SUMMARY, ESLMsgBox.INFORMATION, ESLMsgBox.OK);
								vCols.removeElementAt(0);
								vRows.removeElementAt(0);
								return false;
							}
							cPrev = (CTControl) v.firstElement();
						}
						else
						{
							CTControl c = addSummaryCtrl(gC.zFtr, gR.zFtr);
							c.setAggregate(sAggr);
							c.cLink = cPrev;
							cPrev = c;
						}
					}
				}
			}
			vCols.removeElementAt(0);
			vRows.removeElementAt(0);
			return true;
		}
		return false;
	}

	/**
	 * Places a summary control sized one pixel smaller than the cell from ZCords; addControl
	 * receives the row zone before the column zone, the reverse of this method's parameters.
	 */
	CTControl addSummaryCtrl(CTZone zC, CTZone zR)
	{
		Rectangle rc = new ZCords(zC, zR).getBounds();
		CTControl c = ci.addControl(7, 0, 0, rc.width - 1, rc.height - 1, zR, zC, null);
		c.setFont(fSummary);
		c.setAlignment(34);
		c.setBackground(cSummaryFill);
		c.setFormat("#,##0.00");
		return c;
	}

	/**
	 * Switches every row, column and other summary option together; chInner and bField are not
	 * affected.
	 */
	void setSummariesEnabled(boolean isEnabled)
	{
		chRow.setEnabled(isEnabled);
		cbRow.setEnabled(isEnabled);
		chCol.setEnabled(isEnabled);
		cbCol.setEnabled(isEnabled);
		chOther.setEnabled(isEnabled);
		cbOther.setEnabled(isEnabled);
		cbByCol.setEnabled(isEnabled);
		cbByRow.setEnabled(isEnabled);
	}

	/**
	 * Disables the controls that open field, formula or query editors or create groups; remove,
	 * Done, Validate and Cancel stay enabled.
	 */
	void disableBecauseNoDataSrc()
	{
		bAddCol.setEnabled(false);
		bAddRow.setEnabled(false);
		bEditCol.setEnabled(false);
		bEditRow.setEnabled(false);
		bField.setEnabled(false);
		bQuery.setEnabled(false);
	}

	public void stateChanged(ChangeEvent ev)
	{
		tabs.getSelectedIndex();
	}
}
