/*
 * Modal dialog for editing a crosstab: it lists the column groups, the row groups and the summary
 * fields of the selected cell, and its buttons add, edit and remove them in the shared CTInfo
 * model. The constructor builds the widgets, fills the lists from the model with updateStructToUI,
 * then shows the dialog. The modal setVisible call blocks, so the caller reads isOk only after
 * Done or Cancel has disposed it. Each selection or focus change sets activeObject, and updateSums
 * and updateButtons then refresh the summary list and which actions are enabled. The bFire flag is
 * shared by every handler and swallows the one item event that a programmatic select causes.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.designer.EnterValue;
import com.gardalia.erw.designer.FreeForm;
import com.gardalia.erw.designer.SelectField;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as its own listener: actionPerformed handles every button, itemStateChanged handles the
 * three lists and the grid checkbox, and focusGained tracks which list is being edited.
 */
public class CTDescDlg extends JDialog implements ActionListener, ItemListener, FocusListener {
	
	JPanel mainPanel    				= new JPanel();
	JPanel pBottom   					= new JPanel();
	JPanel pActions 	 				= new JPanel();
	JButton bRow    					= new JButton();
	JButton bUp 						= new JButton();
	JButton bCol    					= new JButton();
	JButton bQuery  					= new JButton();
	JButton bSum    					= new JButton();
	JButton bAggr   					= new JButton();
	JButton bFormula					= new JButton();
	JButton bField  					= new JButton();
	JButton bRemove 					= new JButton();
	JCheckBox cbGrid 					= new JCheckBox();
	
	JPanel pButtons 					= new JPanel();
	JButton bDone   					= new JButton();
	JButton bValidate 					= new JButton();
	JButton bHelp					    = new JButton();
	JButton bCancel						= new JButton();

	CrossPanel pCTDesc 					= new CrossPanel(this);
	JPanel pCTDTlc  					= new JPanel();
	JLabel labelCTDesc 					= new JLabel();
	JPanel pCTDCols 					= new JPanel();
	JLabel labelCols 					= new JLabel();
	JPanel pColGB						= new JPanel();
	ESLList lCols 						= new ESLList();
	JPanel pCTDRows 					= new JPanel();
	JLabel labelRows 					= new JLabel();
	JPanel pRowGB						= new JPanel();
	ESLList lRows  						= new ESLList();
	JPanel pCTDSums 					= new JPanel();
	JLabel labelSums 					= new JLabel();
	JPanel pSumGB						= new JPanel();
	ESLList lSums 						= new ESLList();
	
	/**
	 * Set to true only by the Done button, so it stays false after Cancel or closing the window.
	 */
	public boolean isOk 				= false;
	/**
	 * Crosstab model being edited; dialog actions change it directly rather than working on a
	 * copy.
	 */
	CTInfo ci							= null;
	
	/**
	 * Group or summary control that the next action works on, taken from the list that last gained
	 * focus or changed selection.
	 */
	Object activeObject					= null;
	/**
	 * Summary controls of the current column/row cell, kept in the same order as the entries of
	 * lSums so a list index also indexes this vector.
	 */
	Vector vSums						= new Vector();
	boolean bNewCT						= true;	
	
	public static final Border emptyBorder = new EmptyBorder(2,2,2,2);
	Border blackBorder = BorderFactory.createLineBorder(Color.black);	
	/**
	 * Lowered gray bevel around 2 pixels of padding, used under the titled borders of the
	 * descriptor and action panels.
	 */
	public static final Border lineBorder = 
		new CompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				Color.gray, Color.gray),	
			emptyBorder);
			
	/**
	 * When false, the next itemStateChanged call only resets it to true and returns, so a select
	 * made from code does not run the selection handlers again. Every programmatic select in this
	 * class sets it to false first.
	 */
	boolean bFire = true;
	
	public CTDescDlg(Frame fParent, CTInfo _ci, boolean bNewCT) {
		super(fParent, DesignerResources.ERW_CROSSTAB_DESCRIPTOR, true);
		setFont(Globals.getDefaultFont());
		
		this.ci = _ci;
		
		//Build interface
		buildLayout();
		
		//Update Controls
		updateStructToUI();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	/**
	 * Groups below the static column and row, in list order; list entry i+1 corresponds to element
	 * i because entry 0 is the static group.
	 */
	Vector vCols = null;
	Vector vRows = null;
	
	/**
	 * Index 0 of each list is the static group, and the entries after it follow the gChild chain,
	 * so list position equals chain depth. The last, deepest entry is selected, with the event
	 * suppressed. With a null model both lists stay empty.
	 */
	private void updateStructToUI() {
		vCols = new Vector();
		vRows = new Vector();
		if (ci == null) {
			return;
		}
		CTGroup g = ci.gStaticCol.gChild;
		lCols.add("<Static Column>");
		while (g != null) {
			lCols.add(g.getGroupingCriteria());
			vCols.addElement(g);
			g = g.gChild;
		}
		if (lCols.getItemCount() > 0) {			
			bFire = false;
			lCols.select(lCols.getItemCount()-1);
		}
			
		g = ci.gStaticRow.gChild;
		lRows.add("<Static Row>");
		while (g != null) {
			lRows.add(g.getGroupingCriteria());
			vRows.addElement(g);
			g = g.gChild;
		}
		if (lRows.getItemCount() > 0) {
			bFire = false;
			lRows.select(lRows.getItemCount()-1);		
		}
				
		updateSums();
		updateButtons();
		// bFire stays true only if the checkbox already shows ci.hasGrid, because then setSelected
		// fires no item event; otherwise it is cleared so the event from setSelected is swallowed.
		bFire = cbGrid.isSelected() == ci.hasGrid;
		cbGrid.setSelected(ci.hasGrid);
	}
		
	/**
	 * Lays out the descriptor as a 2x2 grid (title, columns, rows, summaries) above a two-column
	 * grid of action buttons and a right-aligned row of dialog buttons.
	 */
	private void buildLayout() {
		//Layout
		mainPanel.setLayout(new BorderLayout(5,5));
		pBottom.setLayout(new BorderLayout(5,5));
		// Zero rows with two columns lets the grid grow as needed: the ten action controls fill
		// five rows.
		pActions.setLayout(new GridLayout(0,2,8,8));
		pButtons.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
		
		pCTDesc.setLayout(new GridLayout(2,2,14,7));
			pCTDTlc.setLayout(new BorderLayout(5,5));
			pCTDCols.setLayout(new BorderLayout(5,0));
			// One GridBagLayout is used by all three list panels; each list's constraints are
			// registered on it before the list is added.
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			pColGB.setLayout(gb);
			pCTDRows.setLayout(new BorderLayout(5,0));
			pRowGB.setLayout(gb);
			pCTDSums.setLayout(new BorderLayout(5,0));			
			pSumGB.setLayout(gb);
			
		//Actions
		bRow.setText(DesignerResources.ERW_ADD_ROW);
		bRow.addActionListener(this);
		bUp.setText(DesignerResources.ERW_SHIFT_UP);
		bUp.addActionListener(this);
		bCol.setText(DesignerResources.ERW_ADD_COLUMN);
		bCol.addActionListener(this);
		bQuery.setText(DesignerResources.ERW_CROSSTAB_QUERY);
		bQuery.addActionListener(this);
		bSum.setText(DesignerResources.ERW_ADD_SUMMARIZED_FIELD);
		bSum.addActionListener(this);
		bAggr.setText(DesignerResources.ERW_EDIT_AGGREGATE);
		bAggr.addActionListener(this);
		bFormula.setText(DesignerResources.ERW_EDIT_FORMULA);
		bFormula.addActionListener(this);
		bField.setText(DesignerResources.ERW_EDIT_DATA_FIELD);
		bField.addActionListener(this);
		bRemove.setText(DesignerResources.ERW_REMOVE);
		bRemove.addActionListener(this);
		cbGrid.setText(DesignerResources.ERW_SHOW_ASYNCGRID);
		cbGrid.addItemListener(this);
		
		//Buttons
		bDone.setText(" " + DesignerResources.ERW_DONE + " ");
		bDone.addActionListener(this);
		bCancel.setText(" " + DesignerResources.ERW_CANCEL + " ");
		bCancel.addActionListener(this);
		bValidate.setText(" " + DesignerResources.ERW_VALIDATE + " ");	
		bValidate.addActionListener(this);
		bHelp.setText(DesignerResources.ERW_HELP);
		bHelp.addActionListener(this);
		
		//CTDesc
		labelCTDesc.setText(DesignerResources.ERW_CROSSTAB + ":");
		labelCols.setText(DesignerResources.ERW_COLUMNS + ":");
		lCols.addItemListener(this);
		((Component)lCols).addFocusListener(this);
		labelRows.setText(DesignerResources.ERW_ROWS + ":");
		lRows.addItemListener(this);
		((Component)lRows).addFocusListener(this);
		labelSums.setText(DesignerResources.ERW_SUMMARIZED_FIELD + ":");
		lSums.addItemListener(this);
		((Component)lSums).addFocusListener(this);
		
		//Add it together
		mainPanel.add(pBottom, BorderLayout.CENTER);
		
			pCTDesc.setBorder(
				BorderFactory.createTitledBorder(
					lineBorder,
					DesignerResources.ERW_DESCRIPTOR,
					TitledBorder.LEFT,
					TitledBorder.TOP));
			pActions.setBorder(
				BorderFactory.createTitledBorder(
					lineBorder,
					DesignerResources.ERW_ACTION_COMMANDS,
					TitledBorder.LEFT,
					TitledBorder.TOP));
			mainPanel.add(pCTDesc, BorderLayout.NORTH);
			
			pBottom.add(pActions, BorderLayout.CENTER);
			pBottom.add(pButtons, BorderLayout.SOUTH);
		
				pActions.add(bRow);
				pActions.add(bUp);
				pActions.add(bCol);
				pActions.add(bQuery);
				pActions.add(bSum);
				pActions.add(bAggr);
				pActions.add(bFormula);
				pActions.add(bField);
				pActions.add(bRemove);
				pActions.add(cbGrid);
		
			pButtons.add(bValidate);
			pButtons.add(bDone);
			pButtons.add(bCancel);
			pButtons.add(bHelp);
		
			pCTDesc.add(pCTDTlc);
			pCTDesc.add(pCTDCols);
			pCTDesc.add(pCTDRows);
			pCTDesc.add(pCTDSums);
		
				pCTDTlc.add(labelCTDesc, BorderLayout.NORTH);			
				pCTDCols.add(labelCols, BorderLayout.NORTH);
				pCTDCols.add(pColGB, BorderLayout.CENTER);
				gbc.insets = new Insets(0,5,0,0);
				// Gridx and gridy of -1 are GridBagConstraints.RELATIVE; weight 1.0 with BOTH fill
				// lets the list take all free space in its panel.
				setGBConstraints(gbc, 
					GridBagConstraints.CENTER,	//anchor
					GridBagConstraints.BOTH,    //fill
					-1,						    //gridx
					-1,							//gridy
					1.0,						//weightx					
					1.0,						//weighty	
					0,							//ipadx
					0,							//ipady
					1,							//gridwidth
					1);							//gridheight
				// Container.add passes no constraints, and GridBagLayout then keeps the ones
				// registered here, so this call must come before pColGB.add.
				gb.addLayoutComponent(lCols, gbc);
				pColGB.add(lCols);
			
				pCTDRows.add(labelRows, BorderLayout.NORTH);
				pCTDRows.add(pRowGB, BorderLayout.CENTER);
				gbc.insets = new Insets(0,5,0,0);
				// Unlike the column and summary lists, the row list gets zero weights.
				setGBConstraints(gbc, 
					GridBagConstraints.CENTER,	//anchor
					GridBagConstraints.BOTH,    //fill
					-1,						    //gridx
					-1,							//gridy
					0.0,						//weightx					
					0.0,						//weighty	
					0,							//ipadx
					0,							//ipady
					1,							//gridwidth
					1);							//gridheight
				gb.addLayoutComponent(lRows, gbc);
				pRowGB.add(lRows);
					
				pCTDSums.add(labelSums, BorderLayout.NORTH);
				pCTDSums.add(pSumGB, BorderLayout.CENTER);
				gbc.insets = new Insets(0,5,0,0);
				setGBConstraints(gbc, 
					GridBagConstraints.CENTER,	//anchor
					GridBagConstraints.BOTH,    //fill
					-1,						    //gridx
					-1,							//gridy
					1.0,						//weightx					
					1.0,						//weighty	
					0,							//ipadx
					0,							//ipady
					1,							//gridwidth
					1);							//gridheight
				gb.addLayoutComponent(lSums, gbc);
				pSumGB.add(lSums);
	}
	
	/**
	 * Copies all the given values into gbc; the caller reuses the same object for each component.
	 */
	public void setGBConstraints(GridBagConstraints gbc,
			int anchor, int fill, 
			int gridx, 	int gridy, 
			double weightx, double weighty,
			int ipadx, int ipady, 
			int gridwidth, int gridheight) {
		
		gbc.anchor		= anchor;
		gbc.fill		= fill;
		gbc.gridx		= gridx;
		gbc.gridy		= gridy;
		gbc.weightx		= weightx;
		gbc.weighty		= weighty;
		gbc.ipadx		= ipadx;
		gbc.ipady		= ipady;
		gbc.gridwidth	= gridwidth;
		gbc.gridheight	= gridheight;		
	}
	
	/**
	 * Summaries exist only for a cell where both a column group and a row group are selected.
	 * getControlsInCell is asked for type 2 controls. Controls with no column name are dropped,
	 * and the backward loop keeps the remaining indices valid while removing. If any are left, the
	 * first is selected without firing a selection event.
	 */
	void updateSums() {
		//Find a sum for corresponding group
		CTGroup gC = (CTGroup) getActiveObject(lCols);
		CTGroup gR = (CTGroup) getActiveObject(lRows);
		
		vSums = new Vector();
		if (gC != null && gR != null) {
			vSums = ci.getControlsInCell(gC, gR, 2);
		}
		
		if (!vSums.isEmpty()) {
			for (int i = vSums.size() - 1; i >= 0; i--) {
				CTControl c = (CTControl) vSums.elementAt(i);
				if (c.getColName() == null) {
					vSums.removeElement(c);
				}
			}
		}
			
		lSums.removeAll();
		
		if (!vSums.isEmpty()) {
			for (int i = 0; i < vSums.size(); i++) {
				CTControl c = (CTControl) vSums.elementAt(i);
				lSums.add(c.getColName());
			}
			bFire = false;
			lSums.select(0);
		}	
	}

	/**
	 * Highlights in blue the label of the list that gained focus and resets the other two to
	 * black. The list's current selection becomes activeObject, so the action buttons follow the
	 * list the user is working in.
	 */
	public void focusGained(FocusEvent ev) {
		Object o = ev.getSource();
		ESLList[] li = {
			lCols,
			lRows,
			lSums };
		JLabel[] la = {
			labelCols,
			labelRows,
			labelSums };
			
		for (int i = 0; i < li.length; i++) {
			if (li[i] != o) {
				la[i].setForeground(Color.black);
			} else {
				activeObject = getActiveObject(li[i]);	
				la[i].setForeground(Color.blue);		
				updateButtons();
			}
		}
	}

	public void focusLost(FocusEvent ev) {
	}
	
	/**
	 * Maps a list selection to the model object. For columns and rows it walks n gChild links from
	 * the static group, so index 0 gives the static group and index 2 gives
	 * gStaticCol.gChild.gChild. For summaries the index reads vSums directly. No selection returns
	 * null.
	 */
	public Object getActiveObject(ESLList l) {
		int n = l.getSelectedIndex();
		if (n == -1) {
			return null;
		}

		CTGroup g = null;
		if (l == lCols) {
			g = ci.gStaticCol;
			for (int i = 0; i < n; i++) {
				g = g.gChild;
			}
			return g;
		} else if (l == lRows) {
			g = ci.gStaticRow;
			for (int i = 0; i < n; i++) {
				g = g.gChild;
			}
			return g;
		} else if (l == lSums) {
			if (n == -1) {
				return null;
			}
			return vSums.elementAt(n);
		}
		
		return null;
	}
	
	/**
	 * Each setEnabled call is made only when the state would change.
	 */
	private void updateButtons() {
		
		//Update Corresponding actions
		if (lCols.getSelectedIndex() == lCols.getItemCount() - 1 &&
			lCols.getItemCount() > 1) {
			if (bCol.isEnabled()) {
				bCol.setEnabled(false);
			}
		} else if (!bCol.isEnabled()) {
			bCol.setEnabled(true);
		}
		if (lRows.getSelectedIndex() == lRows.getItemCount() - 1 &&
			lRows.getItemCount() > 1) {
			if (bRow.isEnabled()) {
				bRow.setEnabled(false);
			}
		} else if (!bRow.isEnabled()) {
			bRow.setEnabled(true);
		}
		
		// In group mode the shared buttons are relabelled for groups, and aggregate editing is
		// off.
		if (activeObject instanceof CTGroup) {
			bField.setText(DesignerResources.ERW_GROUPING_COLUMN_EL);
			bUp.setText(DesignerResources.ERW_SHIFT_GROUP_UP);
			bRemove.setText(DesignerResources.ERW_REMOVE_GROUP);
			
			CTGroup g = (CTGroup) activeObject;
			
			if (bAggr.isEnabled()) {
				bAggr.setEnabled(false);
			}
			boolean isStatic = g == ci.gStaticRow || g == ci.gStaticCol;
			// A group can be removed only when it is not static, has a child group, and its cell
			// holds no summaries; c4r is true when any of these fails, and then Remove is
			// disabled.
			boolean c4r = g.gChild == null || isStatic || !vSums.isEmpty();
			if (bRemove.isEnabled() == c4r) {
				bRemove.setEnabled(!c4r);
			}
			
			// Formula and field editing are disabled for the static groups and enabled for every
			// other group.
			if (bFormula.isEnabled() == isStatic) {
				bFormula.setEnabled(!isStatic);
			}
			if (bField.isEnabled() == isStatic) {
				bField.setEnabled(!isStatic);
			}
		} else {
			bField.setText(DesignerResources.ERW_EDIT_DATA_FIELD);
			bUp.setText(DesignerResources.ERW_SHIFT_SUMMARY_UP);
			bRemove.setText(DesignerResources.ERW_REMOVE_SUMMARY);
			bFormula.setEnabled(true);
			
			CTControl c = (CTControl) activeObject;
			
			if (!bAggr.isEnabled()) {
				bAggr.setEnabled(true);
			}
			if (!bRemove.isEnabled()) {
				bRemove.setEnabled(true);
			}
			if (bFormula.isEnabled()) {
				bFormula.setEnabled(false);
			}
			if (!bField.isEnabled()) {
				bField.setEnabled(true);
			}
		}	
	}
		
	/**
	 * Creates a summary control in the cell formed by the two zones. It is placed at x=5 at the
	 * lowest free y, and the row zone grows if needed. The control is added to the model only if
	 * the user picks a column in editDataField; otherwise it is discarded.
	 */
	private void addSumField(CTZone zC, CTZone zR) {
		CTControl c = new CTControl();
		c.setType(2);
		c.setValue(c.getTypeName().toLowerCase());
		c.setFont(FreeForm.fField);
		//placeToEmptyPosition
		int minY = ci.getLowestY(zC, zR);
		int h = zR.isVisible() ? zR.getHeight() : zR.preferredSize;
		// Ensures 15 pixels below minY: with minY 40 and a zone height of 50, 50 < 55, so the zone
		// is resized to 55, or its preferred size is set to 55 when it is hidden.
		if (h < minY + 15) {
			if (zR.isVisible()) {
				zR.resizeZone(ci, minY + 15);
			} else {
				zR.preferredSize = minY + 15;
			}
		}
		c.setLocation(5, minY);
		c.setDefaultSize();
		c.zc.zRow = zR;
		c.zc.zCol = zC;
		// Clamps size and then position so the control stays at least one pixel inside the zone's
		// right and bottom edges.
		if (c.getHeight() > zR.getHeight() - 1) {
			c.setHeight(zR.getHeight() - 1);
		}
		if (c.getWidth() > zC.getWidth() - 1) {
			c.setWidth(zC.getWidth() - 1);
		}
		if (c.getX() + c.getWidth() > zC.getWidth() - 1) {
			c.setX(zC.getWidth() - c.getWidth() - 1);
		}
		if (c.getY() + c.getHeight() > zR.getHeight() - 1) {
			c.setY(zR.getHeight() - c.getHeight() - 1);
		}
		editDataField(c);
		// A null column name means the field dialog was cancelled, so nothing is added to the
		// list, vSums or the model.
		if (c.getColName() == null) {
			return;
		}
		lSums.add(c.getColName());
		bFire = false;
		lSums.select(lSums.getItemCount()-1);
		vSums.addElement(c);
		c.setBackground(null);
		ci.vControls.addElement(c);			
		((FreeForm)ci.getMouseHandler().c).refreshView();
	}
	
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		if (o == bCol) {
			//Find current selection
			CTGroup gParent = (CTGroup) getActiveObject(lCols);
				// Inserts the new group as the child of the selected column group, asks for its
				// grouping column, and shows it in the list just below its parent, at i+1, which
				// then becomes selected.
				CTGroup g = gParent.addNewGroup(ci, false, true,
					60, 60, 20, true, false, true);
				editDataField(g);	
				int i = lCols.getSelectedIndex();
				lCols.addItem(g.getGroupingCriteria(), i + 1);
				bFire = false;
				lCols.select(i + 1);
				updateSums();
				updateButtons();
				((FreeForm)ci.getMouseHandler().c).refreshView();
				((JComponent)lCols).requestFocus();
		}
		if (o == bRow) {
			//Find current selection
			CTGroup gParent = (CTGroup) getActiveObject(lRows);
				// Same as adding a column, but for the row chain and with the size arguments
				// swapped.
				CTGroup g = gParent.addNewGroup(ci, false, true,
					20, 20, 60, true, false, true);
				editDataField(g);
				int i = lRows.getSelectedIndex();
				lRows.addItem(g.getGroupingCriteria(), i + 1);
				bFire = false;
				lRows.select(i + 1);
				updateSums();
				updateButtons();
				((FreeForm)ci.getMouseHandler().c).refreshView();
				((JComponent)lRows).requestFocus();
		}
		if (o == bUp) {
		}
		// Opens the section properties of this crosstab's section in the designer.
		if (o == bQuery) {
			((FreeForm)ci.ctmh.c).getDesigner().editSectionProperties(ci.sn.getName());
		}
		if (o == bSum) {
			CTGroup gC = (CTGroup) getActiveObject(lCols);
			CTGroup gR = (CTGroup) getActiveObject(lRows);
			if (gC == null || gR == null) {
				return;
			}
			// New summaries go into the footer zones of the selected column and row groups.
			addSumField(gC.zFtr, gR.zFtr);
			updateButtons();
			((JComponent)lSums).requestFocus();
		}
		if (o == bAggr && activeObject != null) {
			if (activeObject instanceof CTControl) {
				CTControl c = (CTControl) activeObject;
				SelectAggr sa = new SelectAggr(
					ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c), 
					c.sAggregate);
				if (sa.isOK) {
					c.sAggregate = sa.getAggregate();
					// The displayed value becomes the aggregate name followed by "( )", or the
					// lowercased type name when no aggregate is set.
					c.setValue(c.sAggregate != null ? c.sAggregate + "( )" : c.getTypeName().toLowerCase());
					((FreeForm)ci.getMouseHandler().c).refresh(ci);
				}
			}
		}
		if (o == bFormula && activeObject != null) {
			if (activeObject instanceof CTGroup) {				
				CTGroup g = (CTGroup) activeObject;
				// Prompts with the group's current aggregate, or an empty string if it has none,
				// and stores the entered value only if the dialog was confirmed.
				EnterValue e = new EnterValue(
					ESLStaticFuncs.getFrameHandle(ci.ctmh.c),
					DesignerResources.ERW_SINGLE_PARM_FORMULA,
					DesignerResources.ERW_ENTER_FORMULA_FOR_ARG,
					g.getAggregate() == null ? "" : g.getAggregate(), true);
				if (e.isOk) {
					g.setAggregate(e.getValue());
				}
			}
		}
		// After the field dialog, the selected list entry is replaced with the uppercased column
		// name and reselected, so the list matches the model.
		if (o == bField) {
			editDataField(activeObject);			
			if (activeObject instanceof CTControl) {
				int i = lSums.getSelectedIndex();			
				String sColName = ((CTControl) activeObject).getColName();			
				lSums.replaceItem(sColName.toUpperCase(), i);
				bFire = false;
				lSums.select(i);
			} else if (activeObject instanceof CTGroup) {
				String sColName = ((CTGroup) activeObject).getGroupingCriteria();
				// The group's type decides which list holds its entry.
				ESLList l = ((CTGroup)activeObject).groupType == CTInfo.COL_GROUP ? lCols : lRows;			
				int i = l.getSelectedIndex();
				l.replaceItem(sColName.toUpperCase(), i);
				bFire = false;
				l.select(i);
			}
		}
		if (o == bRemove) {
			if (activeObject instanceof CTGroup) {
				// Asks for confirmation first; answering No leaves the model and the lists
				// unchanged.
				ESLMsgBox mb = new ESLMsgBox(
					ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
					DesignerResources.ERW_DELETING_GROUP,
					DesignerResources.ERW_DELETE_GROUP_CONFIRM,
					ESLMsgBox.QUESTION,
					6);
				if (mb.ReturnValue == ESLMsgBox.NO) {
					return;
				}
				((CTGroup) activeObject).removeGroup(ci);
				ESLList l = ((CTGroup)activeObject).groupType == CTInfo.COL_GROUP ? lCols : lRows;			
				int i = l.getSelectedIndex();
				if (i != -1) {
					l.remove(i);
					bFire = false;
					// Selects the previous entry, or index 0 if the first was removed, and
					// refreshes the summaries and buttons for the new selection.
					l.select(i > 0 ? i - 1 : i);
					updateSums();
					updateButtons();
					
				}
				((FreeForm)ci.getMouseHandler().c).refreshView();
			} else if (activeObject instanceof CTControl) {
				// deleteControl returning false aborts before the list and vSums are touched, so
				// both stay aligned with the model.
				if (!ci.ctah.deleteControl((CTControl)activeObject)) {				
					return;
				}
				int i = lSums.getSelectedIndex();
				lSums.remove(i);
				// The list and vSums are removed at the same index to keep them parallel.
				vSums.removeElementAt(i);
				
				if (lSums.getItemCount() > 0) {
					bFire  = false;
					lSums.select(i > 0 ? i - 1 : i);
				}
				// Recomputed after the removal, so activeObject becomes null when no summary is
				// left.
				activeObject = getActiveObject(lSums);
				
				((FreeForm)ci.ctmh.c).refresh(ci);
			}
		}
		if (o == bDone) {
			isOk = true;
			dispose();
		}
		// Cancel removes this crosstab's section from the designer hierarchy before closing.
		if (o == bCancel) {			
			((FreeForm)ci.ctmh.c).getDesigner().getHierarchyPanel().removeSection(ci.sn);
			dispose();
		}
		// validateSummaries reports a failure by throwing CTValidation, whose text is shown in an
		// error box; if it returns normally, a success box is shown.
		if (o == bValidate) {
			try {
				ci.validateSummaries();
			} catch (CTValidation ctv) {
				new ESLMsgBox(
					ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
					DesignerResources.ERW_VALIDATION_ERROR,
					DesignerResources.ERW_CROSSTAB_VALIDATION_ERROR + ctv.toString(),
					ESLMsgBox.INFORMATION,
					ESLMsgBox.OK);
				return;
			}
			new ESLMsgBox(
				ESLStaticFuncs.getFrameHandle(ci.getMouseHandler().c),
				DesignerResources.ERW_SUCCESS,
				DesignerResources.ERW_CROSSTAB_PASSED_BASIC_TEST,
				ESLMsgBox.INFORMATION,
				ESLMsgBox.OK);
		}
		if (o == bHelp) {
			String[] sHelp = {
				DesignerResources.ERW_CROSSTAB_HELP01,
				DesignerResources.ERW_CROSSTAB_HELP02,
				DesignerResources.ERW_CROSSTAB_HELP03,
				DesignerResources.ERW_CROSSTAB_HELP04,
				DesignerResources.ERW_CROSSTAB_HELP05
			};
			new ConnectHelp(
				ESLStaticFuncs.getFrameHandle(this),
				"Crosstab Descriptor",
				"Setting up a crosstab",
				sHelp);
		}
	}
	
	/**
	 * Lets the user choose a table and field for a group or a summary control, starting from its
	 * current "table.field" name split by FreeForm.getTable and getField. On OK the choice is
	 * stored uppercased as "TABLE.FIELD", and controls also take the chosen format. On cancel the
	 * object is left unchanged, and exceptions from the setters are only printed.
	 */
	private void editDataField(Object o) {
		if (o == null) {
			return;
		}
		String sColName = null;
		if (o instanceof CTGroup) {
			sColName = ((CTGroup)o).getGroupingCriteria();
		} else if (o instanceof CTControl) {
			sColName = ((CTControl)o).getColName();
		}
				
		Frame frameHandle = ESLStaticFuncs.getFrameHandle(ci.ctmh.c);
		IDataSource dataSrc = ((FreeForm)ci.ctmh.c).getDataSrc();
		String s = o instanceof CTGroup ? DesignerResources.ERW_GROUP_BY_COLUMN_EL : DesignerResources.ERW_SPECIFY_FIELD_EL;
		FreeForm freeForm = (FreeForm)ci.ctmh.c;
		String table = FreeForm.getTable(sColName);
		FreeForm freeForm2 = (FreeForm)ci.ctmh.c;
		SelectField sf = new SelectField(
			frameHandle, 
			dataSrc, 
			s,
			table, 
			FreeForm.getField(sColName),
			null, 
			o instanceof CTControl);	
		if (sf.isOk) {
			try {
				if (o instanceof CTGroup) {
					((CTGroup)o).setGroupingCriteria((sf.getTable() + "." + sf.getField())
						.toUpperCase());
				} else if (o instanceof CTControl) {
					((CTControl)o).setColName((sf.getTable() + "." + sf.getField()).toUpperCase());
					((CTControl)o).setFormat(sf.getFormat());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Events suppressed by bFire are consumed here first.
	 */
	public void itemStateChanged(ItemEvent ev) {
		if (!bFire) {
			bFire = true;
			return;
		}
		
		// Deselect events are ignored, so a selection change is handled once, on the newly
		// selected item.
		if (ev.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		
		Object o = ev.getSource();
		if (o == lCols || o == lRows) {
			// A new column or row selection changes the current cell, so the summary list is
			// rebuilt before the buttons are updated.
			activeObject = getActiveObject((ESLList)o);
			updateSums();
			updateButtons();
		} else if (o == lSums) {
			activeObject = getActiveObject((ESLList)o);
			updateButtons();
		} else if (o == cbGrid) {
			// Only the checkbox's new state is copied into the model; nothing else is refreshed.
			ci.hasGrid = cbGrid.isSelected();
		}
	}
}
