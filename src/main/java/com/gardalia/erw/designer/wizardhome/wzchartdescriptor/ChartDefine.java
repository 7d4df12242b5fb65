/*
 * Swing panel that lets the user pick which template controls feed one chart axis. A radio pair
 * chooses between many static controls, shown as an available list and a selected list moved with
 * four buttons, and one variable control, picked from a list into a read-only text field. A
 * CardLayout shows the card that matches the datasource type: 1 means one variable control, and
 * any other value means many static controls. A radio change writes the type to the shared
 * ChartInfo at once, but control names reach it only through applyToChartInfo. The part field
 * picks the X axis (0) or the Y series given by item.
 */
package com.gardalia.erw.designer.wizardhome.wzchartdescriptor;

import com.gardalia.erw.common.ChartInfo;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.designer.DesignerResources;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ChartDefine extends JPanel implements ActionListener , ItemListener{
 	JPanel pMany = new JPanel();
	JPanel pOne = new JPanel();

	ESLList availableList = new ESLList(10 , true);
	JPanel buttonPanel = new JPanel();
	JLabel dummyLabel = new JLabel();
	JButton bAddAll = new JButton();
	JButton bAddSel = new JButton();
	JButton bRemAll = new JButton();
	JButton bRemSel = new JButton();
	ESLList selectedList = new ESLList(10 , true);

	ESLList oneVarList = new ESLList(10 , false);
	ESLTextField tfVar = new ESLTextField();

	JPanel pTop = null;
	JRadioButton cbManyStatic = new JRadioButton(DesignerResources.ERW_MANY_CONTROLS);
	JRadioButton cbOneVar = new JRadioButton(DesignerResources.ERW_ONE_CONTROL);
	ButtonGroup buttonGroup = new ButtonGroup();
	
	ChartInfo ci = null;
	int part = 0;			//	0=X	1 =Y

	CardLayout cardLayout = new CardLayout();
	JPanel pCard = new JPanel();

	
	boolean isOk = false;
	Frame mainFrame = null;

	/**
	 * Index of the Y series passed to ChartInfo's Y getters and setters; it is not used while part
	 * is 0, and applyToChartInfo passes -1 for X.
	 */
	int item = -1;

	// when false, the next item event is swallowed
	boolean fireEvents = true;


	public static final Border emptyBorder = new EmptyBorder(2, 2, 2, 2);
	Border border = BorderFactory.createLineBorder(Color.black);
	public static final Border lineBorder = new CompoundBorder(
				BorderFactory.createBevelBorder(
					BevelBorder.LOWERED,
					Color.gray,
					Color.gray),
				emptyBorder);


	public ChartDefine(int part , 
					   String axisName , 
					   ChartInfo ci ,  
					   int item) {

		this.ci	= ci;
		this.part = part;
		this.item = item;

		pCard.setBackground(this.getBackground());

		// initComponents must run before the cards are added, because it gives pCard its
		// CardLayout and replaces pOne with an aligned wrapper panel, so the border and card
		// registration below apply to that wrapper.
		initComponents();
				
		setLayout(new BorderLayout());
		
		JPanel pT = getDatatypePanel(axisName);
		add(pT , BorderLayout.NORTH);
		

		pMany.setBorder(BorderFactory.createTitledBorder(
								lineBorder , 
								DesignerResources.ERW_SELECT_STATIC_CONTROLS , 
								TitledBorder.LEFT , 
								TitledBorder.CENTER ));
		JPanel p = pMany;
		// Registering each card under a name lets cardLayout.show switch between them by ERW_MANY
		// and ERW_ONE.
		cardLayout.addLayoutComponent(p, DesignerResources.ERW_MANY);
		pCard.add(p, BorderLayout.CENTER);

		pOne.setBorder(BorderFactory.createTitledBorder(
								lineBorder , 
								DesignerResources.ERW_SELECT_VARIABLE_CONTROL , 
								TitledBorder.LEFT , 
								TitledBorder.CENTER ));
		p = pOne;
		cardLayout.addLayoutComponent(p, DesignerResources.ERW_ONE);
		pCard.add(p, BorderLayout.CENTER);

		add(pCard, BorderLayout.CENTER);

		// Starts on the card matching the type already stored in ChartInfo for this axis; for
		// example, a stored X type of 1 shows the one-variable card.
		int whichCard = part == 0 ? ci.getXDatasourceType() : ci.getYDatasourceType(item);	
		if (whichCard == 1) {
			cardLayout.show(pCard , DesignerResources.ERW_ONE);
		} else {
			cardLayout.show(pCard , DesignerResources.ERW_MANY);
		}
	}

	public void clearAvailable() {
		availableList.removeAll();
		oneVarList.removeAll();
	}

	public void clearSelection() {
		selectedList.removeAll();
		tfVar.setText("");
	}

	/**
	 * Names already in selectedList are skipped by a case-insensitive match, so offering "REGION"
	 * while "Region" is selected adds nothing.
	 */
	public void addAvailable(String s) {
		if (!listHasString(selectedList , s)) {
			availableList.add(s);
		}
	}
	public void addVariable(String s) {
		oneVarList.add(s);
	}
	public void addAllAvailable(Vector v) {
		for (int i = 0 ; i < v.size() ; i++) {
			addAvailable((String)v.elementAt(i));
		}
	}

	/**
	 * Appends without clearing or checking for duplicates, so call clearSelection first to replace
	 * the list.
	 */
	public void setSelection(Vector v) {
		for (int i = 0 ; i < v.size() ; i++) {
			selectedList.add((String)v.elementAt(i));
		}
	}

	/**
	 * The item parameter, not the field, picks the Y series, and the X branch ignores it. For type
	 * 1 the untrimmed text field value is returned alone, and only when it is not blank, so an
	 * empty field gives an empty vector; otherwise every entry of selectedList is copied in order.
	 */
	public Vector getSelection(int item) {
		
		Vector v = new Vector();

		if (part == 0) {
			if (ci.getXDatasourceType() == 1) {
				if (!"".equals(tfVar.getText().trim())) {
					v.addElement(tfVar.getText());
				}
			} else {
				for (int i = 0 ; i < selectedList.getItemCount() ; i++) {
					v.addElement(selectedList.elementAt(i));
				}
			}
		} else {
			if (ci.getYDatasourceType(item) == 1) {
				if (!"".equals(tfVar.getText().trim())) {
					v.addElement(tfVar.getText());
				}
			} else {
				for (int i = 0 ; i < selectedList.getItemCount() ; i++) {
					v.addElement(selectedList.elementAt(i));
				}
			}
		}
		return v;
	}

	public void setSelection(String s) {
		tfVar.setText(s);
	}

	public boolean hasSelectedItems() {
		if (selectedList.getItemCount() == 0) {
			return false;
		}
		return true;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public void setItem(int item) {
		this.item = item;
	}

	/**
	 * Clearing fireEvents makes itemStateChanged skip the first item event this selection raises,
	 * and the card is switched here by hand instead. Resetting the flag at the end covers the case
	 * where the button was already selected and raised no event.
	 */
	public void setDatasourceType(int datasourceType) {

		fireEvents = false;
		
		if (datasourceType == 1) {
			cbOneVar.setSelected(true);
			// manually move card
			cardLayout.show(pCard , DesignerResources.ERW_ONE);
		} else {
			cbManyStatic.setSelected(true);
			// manually move card
			cardLayout.show(pCard , DesignerResources.ERW_MANY);
		}
		fireEvents = true;
	}

	/**
	 * Reads the radio group rather than ChartInfo: 1 when the one-variable button is chosen,
	 * otherwise 2.
	 */
	public int getDatasourceType() {
		if (SwingStaticFuncs.getSelectedRadioButton(buttonGroup) == cbOneVar) {
			return 1;
		}
		return 2;
	}

	//-------------------------------------------
	// Private functions
		
	private JPanel getDatatypePanel(String axisName) {

		pTop = new JPanel();
		pTop.setLayout(new GridLayout(2,1,10,0));

		pTop.add(cbManyStatic);
		pTop.add(cbOneVar);

		buttonGroup.add(cbManyStatic);
		buttonGroup.add(cbOneVar);

		int whichCard = part == 0 ? ci.getXDatasourceType() : ci.getYDatasourceType(item);	
		// The radio listeners are already attached by initComponents, so the initial setSelected
		// raises an item event; clearing fireEvents makes itemStateChanged swallow it instead of
		// writing the type back.
		fireEvents = false;
		if (whichCard == 1) {
			cbOneVar.setSelected(true);
		} else {
			cbManyStatic.setSelected(true);
		}

		pTop.setBorder(BorderFactory.createTitledBorder(
									lineBorder , 
									axisName + " " + DesignerResources.ERW_EXTRACTS_DATA_FROM,
									TitledBorder.LEFT , 
									TitledBorder.CENTER ));
		return pTop;
	}

	private void initComponents() {

		pCard.setLayout(cardLayout);
		cardLayout.layoutContainer(pCard);
		
	// ---------- MANY STATIC
	
		pMany.setLayout(new GridLayout(1,3,5,5));
		buttonPanel.setLayout(new GridLayout(6,1,5,5));

		availableList.addItemListener(this);
	
		bAddAll.setText(DesignerResources.ERW_ADD_ALL);
		bAddAll.addActionListener(this);
	
		bAddSel.setText(DesignerResources.ERW_ADD_SELECTED);
		bAddSel.addActionListener(this);
		
		bRemAll.setText(DesignerResources.ERW_REMOVE_ALL);
		bRemAll.addActionListener(this);
	
		bRemSel.setText(DesignerResources.ERW_REMOVE_SELECTED);
		bRemSel.addActionListener(this);
	
		selectedList.addItemListener(this);
		
		availableList.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		selectedList.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
	
		pMany.add(availableList);
		pMany.add(buttonPanel);
		pMany.add(selectedList);
	
		buttonPanel.add(new JLabel(""));						// Dummy label - takes empty space on top
		buttonPanel.add(bAddAll);
		buttonPanel.add(bAddSel);
		buttonPanel.add(bRemAll);
		buttonPanel.add(bRemSel);
		
	// ---------- ONE VARIABLE

		JPanel p = new JPanel();
		// Only the first two of the six rows hold the label and the field; the four empty labels
		// keep them at the top.
		p.setLayout(new GridLayout(6,1,5,5));
		p.add(new JLabel(DesignerResources.ERW_SELECT_VARIABLE_CONTROL_EL));
		tfVar.setColumns(33);
		p.add(tfVar);
		// Read-only: the value comes only from a click in oneVarList, which itemStateChanged
		// copies here.
		tfVar.setEditable(false);

		p.add(new JLabel(""));
		p.add(new JLabel(""));
		p.add(new JLabel(""));
		p.add(new JLabel(""));

		pOne.setLayout(new BorderLayout(10 , 0));
		pOne.add(oneVarList , BorderLayout.CENTER);
		pOne.add(p , BorderLayout.EAST);
		pOne = SwingStaticFuncs.AlignPanel(pOne , new Insets(5, 5, 0, 5));

		oneVarList.addItemListener(this);

		cbManyStatic.addItemListener(this);
		cbOneVar.addItemListener(this);
	}

	boolean isFirstPaint = true;
	public void paint(Graphics g) {

		if (g == null) {
			return;
		}
		super.paint(g);
		// On the first non-null paint, the card is shown again from the type stored in ChartInfo.
		if (isFirstPaint) {
			isFirstPaint = false;

			int whichCard = part == 0 ? ci.getXDatasourceType() : ci.getYDatasourceType(item);	
			if (whichCard == 1) {
				cardLayout.show(pCard , DesignerResources.ERW_ONE);
			} else {
				cardLayout.show(pCard , DesignerResources.ERW_MANY);
			}
		}
	}
		
	//------------------------------------------------
	// Utility functions

	private boolean listHasString(ESLList l , String s) {
		for (int i = 0 ; i < l.getItemCount() ; i++) {
			// Case-insensitive; the cast expects every list entry to be a String.
			if (((String)l.elementAt(i)).equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}
	
	
	//------------------------------------------------------
	// Event processing

		public void actionPerformed(ActionEvent ev) {

		Object o = ev.getSource();

		// Moves every available entry without the duplicate check that the selected-entry buttons
		// use.
		if (o == bAddAll) {
			for (int i = 0 ; i < availableList.getItemCount() ; i++) {
				selectedList.add(availableList.elementAt(i));
			}
			availableList.removeAll();
		}

		if (o == bAddSel) {
			String[] s = availableList.getSelectedItems(); 
			for (int i = 0 ; i < s.length ; i++) {
				if (!listHasString(selectedList, s[i])) {
					selectedList.add(s[i]);
				}
				// Removed from the available list even when it was already selected, so the name
				// does not stay in both lists.
				availableList.remove(s[i]);
			}
		}
		
		if (o == bRemAll) {
			for (int i = 0 ; i < selectedList.getItemCount() ; i++) {
				availableList.add(selectedList.elementAt(i));
			}
			selectedList.removeAll();
		}
		
		if (o == bRemSel) {
			String[] s = selectedList.getSelectedItems(); 
			for (int i = 0 ; i < s.length ; i++) {
				if (!listHasString(availableList, s[i])) {
					availableList.add(s[i]);
				}
				selectedList.remove(s[i]);
			}
		}
	}

		public void itemStateChanged(ItemEvent ev) {
		
		// Swallows exactly one event and turns handling back on, pairing with the places that
		// clear fireEvents before a programmatic selection.
		if (!fireEvents) {
			fireEvents = true;
			return;	
		}
		
		Object o = ev.getSource();


		// Events are not filtered by selected or deselected state; each one shows the card and
		// writes the type its source button stands for (1 one variable, 2 many static) straight
		// into ChartInfo.
		if (o instanceof JRadioButton) {
			if (o == cbOneVar) {
				cardLayout.show(pCard , DesignerResources.ERW_ONE);			
				if (part == 0) {
					ci.setXDatasourceType(1);
				} else {
					ci.setYDatasourceType(item , 1);
				}
			} else {
				cardLayout.show(pCard , DesignerResources.ERW_MANY);
				if (part == 0) {
					ci.setXDatasourceType(2);
				} else {
					ci.setYDatasourceType(item , 2);
				}
			}
		}
		
		if (o instanceof ESLList) {
			if (o == oneVarList) {
				// A click in the variable list copies the chosen name into the read-only field
				// that getSelection reads.
				tfVar.setText(oneVarList.getSelectedItem());
			}
		}
	}

	public boolean isSelectionValid() {
		return true;	// nothing to do
	}

	public String getValidationMessage() {
		return null;	// nothing to do
	}

	public Vector getValidationErrors() {
		return null;	// nothing to do
	}

	public void applyToChartInfo() {
		if (part == 1) {
			// Control names are written before the type; getSelection branches on the type already
			// in ChartInfo, which the radio handler keeps in step with the buttons.
			ci.setYControls(item , getSelection(item));
			ci.setYDatasourceType(item , getDatasourceType());
		} else {
			ci.setXControls(getSelection(-1));
			ci.setXDatasourceType(getDatasourceType());
		}
	}
}
