/*
 * Lets the user type a control's x, y, width and height in a modal dialog. Each stored value is
 * multiplied by dUnitMultiplier and shown to three decimals. getBoundary parses the four fields
 * and divides by the same factor, so display units convert back to stored units. The constructor
 * fills the fields, lays out a GridBag form above a button row, and shows the dialog, so the
 * caller reads wasOKSelected and then getBoundary after it returns. The second constructor can
 * disable the two position fields while still showing their values.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BoundsDlg extends JDialog implements ActionListener {
	JPanel mainPanel = new JPanel();
	JPanel panel0 = new JPanel();
	JLabel label0 = new JLabel();
	/**
	 * tfLeft holds b.x and tfRight holds b.y; tfRight is the field labelled as the top coordinate.
	 */
	ESLTextField  tfLeft = new ESLTextField();
	JLabel label1 = new JLabel();
	ESLTextField  tfRight = new ESLTextField();
	JLabel label2 = new JLabel();
	ESLTextField  tfHeight = new ESLTextField();
	JLabel label3 = new JLabel();
	ESLTextField  tfWidth = new ESLTextField();
	JLabel label4 = new JLabel();
	JPanel panel1 = new JPanel();
	JButton bOk = new JButton();
	JButton bCancel = new JButton();
	JButton bHelp = new JButton();
	boolean isOk = false;
	Bounds oldBounds = null;
	/**
	 * The factor from stored units to displayed units. At 1.0 the note says inches and any other
	 * value says centimetres; for example, with 2.54 a stored x of 1.5 shows as "3.810".
	 */
	double dUnitMultiplier = 1.0;

	public BoundsDlg(Frame f, Bounds b, double dUnitMultiplier)
	{
		super(f,DesignerResources.ERW_CONTROLBOUNDS,true);
		setFont(Globals.getDefaultFont());
		oldBounds = b;
		// This must be set before the getInchString calls below, because they multiply by it.
		this.dUnitMultiplier = dUnitMultiplier;
		tfLeft.setText(getInchString(b.x));
		tfRight.setText(getInchString(b.y));
		tfHeight.setText(getInchString(b.height));
		tfWidth.setText(getInchString(b.width));
		
		layoutComponents();
		this.getContentPane().add(mainPanel);
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public BoundsDlg(Frame f, Bounds b,boolean enableLocation, double dUnitMultiplier)
	{
		super(f,DesignerResources.ERW_CONTROLBOUNDS,true);
		setFont(Globals.getDefaultFont());
		oldBounds = b;
		this.dUnitMultiplier = dUnitMultiplier;
		// Disabling only blocks editing: getBoundary still parses these fields, so it returns the
		// original x and y after the three-decimal round trip.
		tfLeft.setEnabled(enableLocation);
		tfRight.setEnabled(enableLocation);
		tfLeft.setText(getInchString(b.x));
		tfRight.setText(getInchString(b.y));
		tfHeight.setText(getInchString(b.height));
		tfWidth.setText(getInchString(b.width));
		
		layoutComponents();
		this.getContentPane().add(mainPanel);
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	
	
	private void layoutComponents()
	{
		// One GridBagLayout serves all three panels. It keeps a separate constraint entry per
		// component, so sharing it is harmless as long as each component is registered once.
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		mainPanel.setLayout(gridBag);
		panel0.setLayout(gridBag);
		panel1.setLayout(gridBag);

		mainPanel.setForeground(Color.black);
		mainPanel.setBackground(Color.lightGray);
		
		label0.setText(DesignerResources.ERW_LEFTCOORD+":");
		tfLeft.setColumns(10);
		label1.setText("Top Co-ordinate:");
		tfRight.setColumns(0);
		label2.setText(DesignerResources.ERW_WIDTH+":");
		tfWidth.setColumns(0);
		label3.setText(DesignerResources.ERW_HEIGHT+":");
		tfHeight.setColumns(0);
		// The note only tells inches apart from every other factor; any multiplier other than
		// exactly 1.0 is labelled as centimetres.
		String strNote = (dUnitMultiplier == 1.0d) ? "Inches" : "Centimeters";
		label4.setText(new StringBuffer("Note : All above values are in ").append(strNote).append(".").toString());
		bOk.setText(String.valueOf(new StringBuffer("  ").append(DesignerResources.ERW_OK).append("   ")));
		bOk.addActionListener(this);
		bCancel.setText(DesignerResources.ERW_CANCEL);
		bCancel.addActionListener(this);
		bHelp.setText(DesignerResources.ERW_HELP);
		bHelp.addActionListener(this);

		//top panel ke liye
		constraints.insets = new Insets(0,0,0,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.BOTH,
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				1.0D, 1.0D, 0, 0, 1, 1);
		// Constraints are registered through addLayoutComponent before add(). setConstraints
		// stores a copy, which is why the one constraints object can be reused. The later add()
		// passes no constraints, so the registered copy stays in effect.
		gridBag.addLayoutComponent(panel0, constraints);
		mainPanel.add(panel0);

		//ok-cancel-help panel ke liye
		constraints.insets = new Insets(0,0,0,0);
		// gridy 1 puts the button panel below panel0, which sits in row 0 of mainPanel.
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.BOTH,
				GridBagConstraints.RELATIVE, 1,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(panel1, constraints);
		mainPanel.add(panel1);

		constraints.insets = new Insets(5,5,0,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				0.0D, 0.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(label0, constraints);
		panel0.add(label0);
		
		// Inside panel0 each label sits in the left column with zero weight and its field in the
		// right column with weight 1.0, so extra width goes to the fields. The rows run left, top,
		// width, height, then the note at gridy 4.
		constraints.insets = new Insets(5,0,0,5);
		setGBConstraints(constraints,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
				1.0D, 1.0D, 0, 0, 1, 1);
		// tfLeft's ten columns set the width of the field column. The other fields are set to zero
		// columns and fill HORIZONTAL, so they stretch to that same width.
		gridBag.addLayoutComponent(tfLeft, constraints);
		panel0.add(tfLeft);
		
		constraints.insets = new Insets(5,5,0,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 1,
				0.0D, 0.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(label1, constraints);
		panel0.add(label1);
		
		constraints.insets = new Insets(5,0,0,5);
		setGBConstraints(constraints,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 1,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(tfRight, constraints);
		panel0.add(tfRight);

		constraints.insets = new Insets(5,5,0,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 2,
				0.0D, 0.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(label2, constraints);
		panel0.add(label2);
		
		constraints.insets = new Insets(5,0,0,5);
		setGBConstraints(constraints,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 2,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(tfWidth, constraints);
		panel0.add(tfWidth);

		constraints.insets = new Insets(5,5,0,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 3,
				0.0D, 0.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(label3, constraints);
		panel0.add(label3);
		
		constraints.insets = new Insets(5,0,0,5);
		setGBConstraints(constraints,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 3,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(tfHeight, constraints);
		panel0.add(tfHeight);

		constraints.insets = new Insets(5,5,5,0);
		setGBConstraints(constraints,GridBagConstraints.WEST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 4,
				0.0D, 0.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(label4, constraints);
		panel0.add(label4);

		// The two empty AWT labels take the first cells of row 5 and share its spare width with
		// the buttons, pushing OK, Cancel and Help toward the right.
		Label lDummy1 = new Label();
		constraints.insets = new Insets(5,0,0,0);
		setGBConstraints(constraints,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 5,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(lDummy1, constraints);
		panel1.add(lDummy1);
		
		Label lDummy2 = new Label();
		constraints.insets = new Insets(5,0,0,0);
		setGBConstraints(constraints,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,
				GridBagConstraints.RELATIVE, 5,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(lDummy2, constraints);
		panel1.add(lDummy2);

		constraints.insets = new Insets(5,0,0,2);
		setGBConstraints(constraints,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 5,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(bOk, constraints);
		panel1.add(bOk);

		constraints.insets = new Insets(5,0,0,2);
		setGBConstraints(constraints,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 5,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(bCancel, constraints);
		panel1.add(bCancel);

		constraints.insets = new Insets(5,0,0,5);
		setGBConstraints(constraints,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,
				GridBagConstraints.RELATIVE, 5,
				1.0D, 1.0D, 0, 0, 1, 1);
		gridBag.addLayoutComponent(bHelp, constraints);
		panel1.add(bHelp);

	}

	/**
	 * Copies the ten arguments into the constraint fields. It does not touch insets, which each
	 * caller sets just before calling it.
	 */
	public void setGBConstraints(GridBagConstraints gbConstraints,
				int anchor, int fill,
				int gridX, int gridY,
				double weightX, double weightY,
				int ipadX, int ipadY,
				int width, int height)
		{
			gbConstraints.anchor = anchor;
			gbConstraints.fill = fill;
			gbConstraints.gridx = gridX;
			gbConstraints.gridy = gridY;
			gbConstraints.weightx=weightX;
			gbConstraints.weighty=weightY;
			gbConstraints.ipadx = ipadX;
			gbConstraints.ipady = ipadY;
			gbConstraints.gridwidth=width;
			gbConstraints.gridheight=height;
		}
	public void actionPerformed(ActionEvent ev)
	{
		// The empty Cancel branch falls through to dispose with isOk still false; Help returns
		// early and keeps the dialog open.
		Object o = ev.getSource();
		if(o == bOk)
			isOk = true;
		else if(o == bCancel)
			;
		else if(o == bHelp)
		{
			String[] sHelp = {"This dialog box enables users to manually enter a dimension (width, height) "
			+ "as well as a position (top, left) of a control. Position is "
			+ "relative to the top left corner of the zone in which the control is contained. "
			+ "All units are in inches. This dialog box is normally used to achieve very fine precision. "
			+ "Under normal usage, users can specify the dimensions and position of a control by simply "
			+ "click and drag the control using the mouse. ",} ;

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(BoundsDlg.this),
							"BoundsDlg", "Bounds Dialog",sHelp);
			return;
		}
		dispose();
	}

	/**
	 * Each value is the typed number divided by dUnitMultiplier; for example, "3.810" with 2.54
	 * gives 1.5. Empty or non-numeric text makes Double.valueOf throw NumberFormatException, which
	 * this method does not catch.
	 */
	public Bounds getBoundary()
	{
		Bounds b = new Bounds();
		b.x = Double.valueOf(tfLeft.getText()).doubleValue() / dUnitMultiplier;
		b.y = Double.valueOf(tfRight.getText()).doubleValue() / dUnitMultiplier;
		b.width = Double.valueOf(tfWidth.getText()).doubleValue() / dUnitMultiplier;
		b.height = Double.valueOf(tfHeight.getText()).doubleValue() / dUnitMultiplier;
		
		return b;
	}


	/**
	 * Fixed US symbols keep a period as the decimal separator, which matches what Double.valueOf
	 * in getBoundary accepts. As a field initializer it exists before either constructor body
	 * calls getInchString.
	 */
	DecimalFormat dfInches = new DecimalFormat("#0.000", new DecimalFormatSymbols(Locale.US));

	/**
	 * Multiplies by the unit factor and formats with at least one integer digit and exactly three
	 * decimals; for example, 0.25 with factor 1.0 gives "0.250", and 0.0004 gives "0.000".
	 */
	private String getInchString(double inches) {
		return dfInches.format(inches * dUnitMultiplier);
	}

	public boolean wasOKSelected()
	{
		if(isOk)
			return true;
		return false;
	}
}
