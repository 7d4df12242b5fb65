/*
 * Builds and runs a modal page-setup dialog whose five tabs edit a report page's border, size,
 * margins, orientation and background wallpaper. A caller loads current values through the set
 * methods, which multiply internal values by dUnitMultiplier and write them as two-decimal text,
 * then calls showDialog, which blocks until the dialog closes. Afterwards the caller checks
 * OkPressed and reads results back through the get methods, which parse the text fields and divide
 * by the same multiplier. The OK button runs checkValues and closes only when no size correction
 * was needed. Radio-button item events enable or clear the wallpaper fields and swap the
 * orientation image, except while noFire is set.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;
import com.gardalia.erw.common.uiswing.ConnectHelp;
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
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Class PageSetup:- Create Pagesetup Dialog box
* It consist of 5 tabs. 
* First Tab(Border). To set page border
* Second Tab(Dimensions). Sets page size(Height/Width)
* Third Tab(Margins). Set left/right/top/bottom margins
* Fourth Tab(Orientation). Set Orientation for report Portrait or Landscape
* Fifth Tab(Wallpaper). Sets Background Image
* 
*/
public class PageSetup
	extends JDialog
	implements ActionListener, ItemListener, ChangeListener {
	/**
	 * Orientation picture drawn by stateChanged; the constructor loads the portrait image, and
	 * itemStateChanged and setLandscapeMode replace it.
	 */
	Image img = null;
	JTabbedPane mainPanel =
		new JTabbedPane();
	JPanel pDimensions =
		new JPanel();
	JPanel pMargins =
		new JPanel();
	JPanel pOrientation =
		new JPanel();
	JPanel pBGImage =
		new JPanel();
	JLabel label0 =
		new JLabel();
	JLabel label1 =
		new JLabel();
	JLabel label2 =
		new JLabel();
	JLabel label3 =
		new JLabel();
	JLabel label4 =
		new JLabel();
	JLabel label5 =
		new JLabel();
	JLabel lDummy1 =
		new JLabel();
	JLabel lDummy2 =
		new JLabel();
	JPanel panel1 =
		new JPanel();
	JPanel pBorder =
		new JPanel();
	/**
	 * Preview panel shown inside pBorder on the Orientation tab; it receives this dialog as its
	 * constructor argument.
	 */
	PageSetupPanel pPreview =
		new PageSetupPanel(this);
	JButton bOk =
		new JButton();
	JButton bCancel =
		new JButton();
	JButton bHelp =	new JButton();
	BorderSelect bsPageBorder =
		new BorderSelect(
			DesignerResources.ERW_DRAW_PAGEBORDER,
			DesignerResources.ERW_PAGEBORDER_STYLE,
			DesignerResources.ERW_PAGEBORDER_COLOR);
	/**
	 * Lowered gray bevel with a one-pixel empty inner border, used as the base of pBorder's titled
	 * "Preview" border.
	 */
	Border previewBorder =
		new CompoundBorder(
			BorderFactory.createBevelBorder(
				BevelBorder.LOWERED,
				Color.gray,
				Color.gray),
			BorderFactory.createEmptyBorder(1, 1, 1, 1));
	ESLTextField PageHeight =
		new ESLTextField();
	ESLTextField PageWidth =
		new ESLTextField();
	ESLTextField LeftMargin =
		new ESLTextField();
	ESLTextField RightMargin =
		new ESLTextField();
	ESLTextField TopMargin =
		new ESLTextField();
	ESLTextField BottomMargin =
		new ESLTextField();
	JButton bLoad = new JButton("Browse...");
	ESLTextField bgImageURL = new ESLTextField(15);
	JLabel lblURL = new JLabel("Image URL");
	ESLTextField top = new ESLTextField(15);
	ESLTextField left = new ESLTextField(15);
	JLabel lblLeft = new JLabel("Left offset (In Inches)");
	JLabel lblTop = new JLabel("Top offset (In Inches)");
	/**
	 * Hidden member of the wallpaper button group that is never placed in a panel, so selecting it
	 * is how the code deselects both Location and Tiled at once.
	 */
	JRadioButton cbNone = new JRadioButton("");
	JRadioButton cbLocation = null;
	JRadioButton cbTiled = null;
	JRadioButton cbEnable = null;
	ButtonGroup cbgWall = null;
	ButtonGroup bg = new ButtonGroup();
	JRadioButton cbPortrait =
		new JRadioButton("Portrait mode");
	JRadioButton cbLandScape =
		new JRadioButton("Landscape mode");
	JLabel lPreview =
		new JLabel("Preview");
	JLabel lDims =
		new JLabel();
	JLabel lMargins =
		new JLabel();
	/**
	 * Set around programmatic selection changes so itemStateChanged returns at once instead of
	 * reloading the image or clearing fields.
	 */
	boolean noFire = false;
	/**
	 * Factor from internal page units to the units shown in the text fields: set methods multiply
	 * by it and get methods divide by it. Exactly 1.0 is labelled Inches; any other value is
	 * labelled Centimeters.
	 */
	double dUnitMultiplier = 1.0;
	/**
	 * Two-decimal format with US symbols, so the decimal separator is always a period that new
	 * Double can parse back; for example 1.0 times 2.54 is written as "2.54".
	 */
	DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	/**
	* Constructor
	* @param f Parent Frame
	* @param dUnitMultiplier It specifies measuring unit type used by erw
	*/
	public PageSetup(Frame f, double dUnitMultiplier) {
		// The third argument true makes the dialog modal, so setVisible in showDialog blocks the
		// caller until the dialog closes.
		super(f, DesignerResources.ERW_PAGE_SETUP, true);
		setFont(Globals.getDefaultFont());
		this.dUnitMultiplier = dUnitMultiplier;
		// Grouping makes Portrait and Landscape exclusive; portrait is preselected here, before
		// buildLayout registers the item listeners.
		bg.add(cbPortrait);
		bg.add(cbLandScape);
		noFire = true;
		cbPortrait.setSelected(true);
		noFire = false;
		buildLayout();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(panel1, BorderLayout.SOUTH);
		// Initial orientation image matching the portrait default chosen above.
		img =
			ImageBank.getImage(
				"com.gardalia.erw.designer.imgfiles",
				"portrait.gif");
		setSize(400, 250);
	}
	/**
	* Displays the Pagesetup dialog box centered.
	*/
	public void showDialog() {
		// Because the dialog is modal, setVisible returns only once the dialog closes, so the
		// caller reads OkPressed and the getters after this method returns.
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	/**
	* Layout of dialog box
	*/
	private void buildLayout() {
		// One GridBagLayout instance serves all four form panels; it keeps constraints per
		// component and clones gbc on each addLayoutComponent call, so gbc can be changed and
		// reused for the next component without disturbing earlier ones.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel1.setLayout(
			new GridLayout(1, 5, 5, 5));
		pDimensions.setLayout(gb);
		pMargins.setLayout(gb);
		pOrientation.setLayout(gb);
		pBGImage.setLayout(gb);
		pBorder.setLayout(new BorderLayout());
		pBorder.add(pPreview, BorderLayout.CENTER);
		// The ints 1 and 2 are TitledBorder.LEFT and TitledBorder.TOP, placing the title at the
		// top left.
		pBorder.setBorder(
			BorderFactory.createTitledBorder(
				previewBorder,
				DesignerResources.ERW_PREVIEW,
				1,
				2));
		// Same unit rule as checkValues: only a multiplier of exactly 1.0 gives Inches.
		String unit =
			dUnitMultiplier == 1.0
				? "Inches"
				: "Centimeters";
		label0.setText(
			DesignerResources.ERW_PAGE_HEIGHT
				+ " (in "
				+ unit
				+ ") :");
		label1.setText(
			DesignerResources.ERW_PAGE_WIDTH
				+ " (in "
				+ unit
				+ ") :");
		label2.setText(
			DesignerResources.ERW_LEFT_MARGIN
				+ " (in "
				+ unit
				+ ") :");
		label3.setText(
			DesignerResources.ERW_RIGHT_MARGIN
				+ " (in "
				+ unit
				+ ") :");
		label4.setText(
			DesignerResources.ERW_TOP_MARGIN
				+ " (in "
				+ unit
				+ ") :");
		label5.setText(
			DesignerResources.ERW_BOTTOM_MARGIN
				+ " (in "
				+ unit
				+ ") :");
		lblLeft.setText("Left offset (In " + unit + ")");
		lblTop.setText("Top offset (In " + unit + ")");
		PageHeight.setColumns(6);
		PageWidth.setColumns(6);
		LeftMargin.setColumns(6);
		RightMargin.setColumns(6);
		TopMargin.setColumns(6);
		BottomMargin.setColumns(6);
		bOk.setText(DesignerResources.ERW_OK);
		bOk.addActionListener(this);
		bCancel.setText(DesignerResources.ERW_CANCEL);
		bCancel.addActionListener(this);
		bHelp.setText(DesignerResources.ERW_HELP);
		bHelp.addActionListener(this);
		setGBConstraints(
			gbc,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			0,
			0,
			1.0,
			1.0,
			0,
			0,
			1,
			1);
		// These insets carry over to every Dimensions, Margins and Orientation cell until the
		// wallpaper section replaces them.
		gbc.insets = new Insets(5, 5, 5, 5);
		gb.addLayoutComponent(label0, gbc);
		pDimensions.add(label0);
		// Each row puts the label in column 0 with no fill and its text field in column 1
		// stretched horizontally; lDims sits below in row 2.
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(PageHeight, gbc);
		pDimensions.add(PageHeight);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(label1, gbc);
		pDimensions.add(label1);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(PageWidth, gbc);
		pDimensions.add(PageWidth);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(lDims, gbc);
		pDimensions.add(lDims);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(label2, gbc);
		pMargins.add(label2);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(LeftMargin, gbc);
		pMargins.add(LeftMargin);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(label3, gbc);
		pMargins.add(label3);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(RightMargin, gbc);
		pMargins.add(RightMargin);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(label4, gbc);
		pMargins.add(label4);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(TopMargin, gbc);
		pMargins.add(TopMargin);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(label5, gbc);
		pMargins.add(label5);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(BottomMargin, gbc);
		pMargins.add(BottomMargin);
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.fill = GridBagConstraints.NONE;
		gb.addLayoutComponent(lMargins, gbc);
		pMargins.add(lMargins);
		// Orientation cells get zero weight so the extra space goes to the preview column added
		// below.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(cbPortrait, gbc);
		pOrientation.add(cbPortrait);
		cbPortrait.addItemListener(this);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(cbLandScape, gbc);
		pOrientation.add(cbLandScape);
		cbLandScape.addItemListener(this);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(lDummy1, gbc);
		pOrientation.add(lDummy1);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gb.addLayoutComponent(lDummy2, gbc);
		pOrientation.add(lDummy2);
		// The preview panel spans the four rows of column 1 and takes all extra width through
		// weightx 1.0; lDummy1 and lDummy2 give the radio-button column rows 2 and 3 to match that
		// span.
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridheight = 4;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gb.addLayoutComponent(pBorder, gbc);
		pOrientation.add(pBorder);
		gbc.insets = new Insets(5, 5, 0, 0);
		// A gridx of -1 is GridBagConstraints.RELATIVE, so each wallpaper component follows the
		// previous one in its row; rows 1 to 6 hold the enable button, style buttons, URL, left
		// offset, top offset and an empty note label.
		setGBConstraints(
			gbc,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
		
			-1,
			1,
			1.0,
			1.0,
			0,
			0,
			1,
			1);
		cbEnable = new JRadioButton("Use WallPaper Image");
		gb.addLayoutComponent(cbEnable, gbc);
		pBGImage.add(cbEnable);
		cbEnable.addItemListener(this);
		// Location and Tiled start disabled and become usable only once cbEnable is selected or
		// setBGImage finds a URL.
		cbgWall = new ButtonGroup();
		JPanel pButton = new JPanel();
		pButton.setLayout(new GridLayout(1, 2, 20, 1));
		cbgWall.add(cbNone);
		cbLocation = new JRadioButton("Location");
		cbgWall.add(cbLocation);
		pButton.add(cbLocation);
		cbLocation.addItemListener(this);
		cbLocation.setEnabled(false);
		cbTiled = new JRadioButton("Tiled");
		cbgWall.add(cbTiled);
		pButton.add(cbTiled);
		cbTiled.addItemListener(this);
		cbTiled.setEnabled(false);
		gbc.insets = new Insets(5, 10, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1, 2, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(pButton, gbc);
		pBGImage.add(pButton);
		gbc.insets = new Insets(10, 10, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, -1, 3,1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(lblURL, gbc);
		pBGImage.add(lblURL);
		lblURL.setEnabled(false);
		JPanel pURL = new JPanel();
		pURL.setLayout(new GridLayout(1, 2, 5, 0));
		pURL.add(bgImageURL);
		pURL.add(bLoad);
		bLoad.addActionListener(this);
		gbc.insets = new Insets(10, 5, 0, 0);
		// Field cells get weightx 2.0 against 1.0 for the labels, so inputs receive twice the
		// share of extra width.
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,-1,3,2.0,1.0,0,0,1,1);
		gb.addLayoutComponent(pURL, gbc);
		pBGImage.add(pURL);
		gbc.insets = new Insets(5, 10, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,4,1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(lblLeft, gbc);
		pBGImage.add(lblLeft);
		gbc.insets = new Insets(5, 5, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,-1,4,2.0,1.0,	0,0,1,1);
		gb.addLayoutComponent(left, gbc);
		pBGImage.add(left);
		gbc.insets = new Insets(5, 10, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.NONE,-1,5,1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblTop, gbc);
		pBGImage.add(lblTop);
		gbc.insets = new Insets(5, 5, 0, 0);
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,-1,5,2.0,1.0,0,0,1,1);
		gb.addLayoutComponent(top, gbc);
		pBGImage.add(top);
		JLabel lblNote = new JLabel();
		gbc.insets = new Insets(5, 10, 5, 0);
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,-1,6,2.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblNote, gbc);
		pBGImage.add(lblNote);
		// Every URL and offset control starts disabled; itemStateChanged enables them for the
		// chosen style.
		bgImageURL.setEnabled(false);
		lblURL.setEnabled(false);
		top.setEnabled(false);
		left.setEnabled(false);
		lblTop.setEnabled(false);
		lblLeft.setEnabled(false);
		bLoad.setEnabled(false);
		mainPanel.addTab("Border", bsPageBorder);
		mainPanel.addTab("Dimensions", pDimensions);
		mainPanel.addTab("Margins", pMargins);
		mainPanel.addTab("Orientation", pOrientation);
		mainPanel.addTab("Wallpaper", pBGImage);
		// The blank label fills the first grid cell so OK, Cancel and Help sit to its right.
		panel1.add(new JLabel());
		panel1.add(bOk);
		panel1.add(bCancel);
		panel1.add(bHelp);
	}
	/**
	 * This method sets gridbagLayout for the paramenter constraints
	*/
	public void setGBConstraints(
		GridBagConstraints constraints,
		int anchor,
		int fill,
		int gridx,
		int gridy,
		double weightx,
		double weighty,
		int ipadx,
		int ipady,
		int gridwidth,
		int gridheight) {
		// Copies all ten values onto the shared constraints object; insets are not touched, so
		// callers set them separately beforehand.
		constraints.anchor = anchor;
		constraints.fill = fill;
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.ipadx = ipadx;
		constraints.ipady = ipady;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
	}
	/**
	 * Set the page margins
	*/
	void setPageMargins(double lm, double rm, double tm, double bm) {
		// Internal values are scaled to display units and rounded to two decimals; with
		// dUnitMultiplier 2.54, a left margin of 1.0 shows as "2.54".
		LeftMargin.setText(
			String.valueOf(df.format(lm * dUnitMultiplier)));
		RightMargin.setText(
			String.valueOf(df.format(rm * dUnitMultiplier)));
		TopMargin.setText(
			String.valueOf(df.format(tm * dUnitMultiplier)));
		BottomMargin.setText(
			String.valueOf(df.format(bm * dUnitMultiplier)));
	}
	/**
	 * Sets Page Border Info
	 */
	void setBorderInfo(int bStyle, Color bColor) {
		// Border style and color are held by the BorderSelect tab; this dialog only forwards to
		// it.
		bsPageBorder.setBorder(bStyle, bColor);
	}
	/**
	 * Returns current page border style
	 * @return int border style
	*/
	int getBorderStyle() {
		return bsPageBorder.getBorderStyle();
	}
	/**
	 * Returns current page border color
	 * @return Color border color
	*/
	Color getBorderColor() {
		return bsPageBorder.getBorderColor();
	}
	/**
	 * Sets page margins values to User given values.
	 * @param b Bounds object
	*/
	public void setPageMargins(Bounds b) {
		// Bounds serves as a four-value holder here: x is left, y is right, width is top and
		// height is bottom, the same mapping getPageMargins returns.
		LeftMargin.setText(
			String.valueOf(df.format(b.x * dUnitMultiplier)));
		RightMargin.setText(
			String.valueOf(df.format(b.y * dUnitMultiplier)));
		TopMargin.setText(
			String.valueOf(df.format(b.width * dUnitMultiplier)));
		BottomMargin.setText(
			String.valueOf(df.format(b.height * dUnitMultiplier)));
	}
	/**
	 * Sets page dimension values to User given values.
	 * @param w page width
	 * @param h page height 
	*/
	public void setPageDimensions(double w, double h) {
		// Width and height are scaled and rounded like the margins.
		PageWidth.setText(
			String.valueOf(df.format(w * dUnitMultiplier)));
		PageHeight.setText(
			String.valueOf(df.format(h * dUnitMultiplier)));
	}
	/**
	 * Returns Page margin values
	 * @return Bounds Page margin values
	*/
	public Bounds getPageMargins() {
		try {
			Bounds b = new Bounds();
			// Each margin is parsed, divided back to internal units, then formatted and reparsed,
			// so the result is rounded to two decimals; in centimeter mode "1" gives 1 / 2.54 =
			// 0.3937..., stored as 0.39.
			b.x =
				new Double(
					df.format(
						new Double(LeftMargin.getText())
							.doubleValue()
							/ dUnitMultiplier))
					.doubleValue();
			b.y =
				new Double(
					df.format(
						new Double(RightMargin.getText())
							.doubleValue()
							/ dUnitMultiplier))
					.doubleValue();
			b.width =
				new Double(
					df.format(
						new Double(TopMargin.getText())
							.doubleValue()
							/ dUnitMultiplier))
					.doubleValue();
			b.height =
				new Double(
					df.format(
						new Double(BottomMargin.getText())
							.doubleValue()
							/ dUnitMultiplier))
					.doubleValue();
			return b;
		} catch (Exception ex) {
			// Any field that won't parse, a blank one included, ends here and the method returns
			// null, so callers must check for null.
			if (Globals.getDebugGeneral())
				Globals.traceError(ex);
		}
		return null;
	}
	/**
	 * Returns Page height
	 * @return double page height
	*/
	public double getPageHeight() {
		try {
			Bounds b = new Bounds();
			// Rounded to two decimals the same way as getPageMargins; a field that won't parse
			// yields -1.
			return new Double(
				df.format(
					new Double(
						PageHeight.getText()).doubleValue()
						/ dUnitMultiplier));
		} catch (Exception ex) {
			if (Globals.getDebugGeneral())
				Globals.traceError(ex);
		}
		return -1;
	}
	/**
	 * Returns a flag set true if user sets landscape mode
	 * @return boolean true if landscape mode.
	*/
	public boolean getLandscapeMode() {
		return cbLandScape.isSelected();
	}
	/**
	 * Sets Landscape Mode for the report
	 * @param bMode It is flag, set true if landscape mode is set.
	*/
	public void setLandscapeMode(boolean bMode) {
		// Only true reloads the image; with false the image stays as loaded before, the portrait
		// one on a fresh dialog.
		if (bMode)
			img =
				ImageBank.getImage(
					"com.gardalia.erw.designer.imgfiles",
					"landscape.gif");
		// noFire stops itemStateChanged from reacting to this programmatic change.
		noFire = true;
		cbLandScape.setSelected(bMode);
		noFire = false;
	}
	/**
	 * Returns page width for the report
	 * @return double page width
	*/
	public double getPageWidth() {
		try {
			Bounds b = new Bounds();
			// Unlike getPageHeight, the quotient is returned without two-decimal rounding; a field
			// that won't parse yields -1.
			return new Double(PageWidth.getText()).doubleValue()
				/ dUnitMultiplier;
		} catch (Exception ex) {
			if (Globals.getDebugGeneral())
				Globals.traceError(ex);
		}
		return -1;
	}
	/**
	 * Sets BackgroundImage(Water Mark) for the report
	 * 
	*/
	public void setBGImage(String type, String swm, Bounds b) {
		// A non-empty URL switches the wallpaper controls on; a null or empty one resets them all
		// in the else branch.
		if (swm != null && !swm.equals("")) {
			cbEnable.setSelected(true);
			cbTiled.setEnabled(true);
			cbLocation.setEnabled(true);
			bgImageURL.setEnabled(true);
			bgImageURL.setText(swm);
			lblURL.setEnabled(true);
			bLoad.setEnabled(true);
			if (type != null
				&& !type.equals("")) {
				// Only "IMG_LOCATION" selects Location; any other non-empty type, and a null or
				// empty type, falls through to Tiled.
				if (type.equals("IMG_LOCATION")) {
					top.setEnabled(true);
					left.setEnabled(true);
					// The offset fields show the position relative to the margins in display
					// units, so b must be non-null and setPageMargins must run first or the margin
					// parse throws. With multiplier 2.54, b.x 1.5 and LeftMargin "2.54": (1.5 -
					// 2.54 / 2.54) * 2.54 = 0.5 * 2.54, shown as "1.27".
					left.setText(
						String.valueOf(
							df.format(
								(b.x
									- new Double(
										LeftMargin.getText()).doubleValue()
										/ dUnitMultiplier)
									* dUnitMultiplier)));
					top.setText(
						String.valueOf(
							df.format(
								(b.y
									- new Double(
										TopMargin.getText()).doubleValue()
										/ dUnitMultiplier)
									* dUnitMultiplier)));
					cbLocation.setSelected(true);
					lblTop.setEnabled(true);
					lblLeft.setEnabled(true);
				} else
					cbTiled.setSelected(true);
			} else
				cbTiled.setSelected(true);
		} else {
			bgImageURL.setText("");
			left.setText("");
			top.setText("");
			// Selecting the hidden cbNone deselects both visible style buttons.
			cbNone.setSelected(true);
			cbLocation.setEnabled(false);
			cbTiled.setEnabled(false);
			bgImageURL.setEnabled(false);
			lblURL.setEnabled(false);
			top.setEnabled(false);
			left.setEnabled(false);
			lblTop.setEnabled(false);
			lblLeft.setEnabled(false);
			bLoad.setEnabled(false);
		}
	}
	/**
	 * Returns the style of the BGImage: IMG_LOCATION, IMG_TILED or empty.
	*/
	public String getBGImageStyle() {
		// Location is checked first; with neither selected, including after cbNone, the empty
		// string is returned.
		if (cbLocation.isSelected())
			return "IMG_LOCATION";
		else if (cbTiled.isSelected())
			return "IMG_TILED";
		else
			return "";
	}
	/**
	 * Returns Image URL.
	*/
	public String getBGImageURL() {
		return bgImageURL.getText();
	}
/**
 * Returns location value for the BGImage 	
*/
	public Bounds getBGImageLocation() {
		// This all-zero result is returned when no wallpaper style is selected.
		Bounds b = new Bounds(0.0, 0.0, 0.0, 0.0);
		if (cbLocation.isSelected()) {
			String sLeft = null;
			// A blank offset counts as zero, but the margin fields below are parsed without that
			// fallback and throw NumberFormatException when blank or non-numeric.
			if (left.getText().trim().equals("")) {
				sLeft = "0";
			} else {
				sLeft = left.getText().trim();
			}
			double dLeft = new Double(sLeft).doubleValue();
			String sTop = null;
			if (top.getText().trim().equals("")) {
				sTop = "0";
			} else {
				sTop = top.getText().trim();
			}
			double dTop = new Double(sTop).doubleValue();
			String sLeftMargin =
				LeftMargin.getText().trim();
			double dLeftMargin =
				new Double(sLeftMargin).doubleValue();
			String sTopMargin =
				TopMargin.getText().trim();
			double dTopMargin =
				new Double(sTopMargin).doubleValue();
			// Inverse of setBGImage: offset plus margin, converted to internal units; with
			// multiplier 2.54, left "1.27" and LeftMargin "2.54" give (1.27 + 2.54) / 2.54 = 1.5.
			b =
				new Bounds(
					(dLeft + dLeftMargin) / dUnitMultiplier,
					(dTop + dTopMargin) / dUnitMultiplier,
					0.0,
					0.0);
		} else if (cbTiled.isSelected()) {
			// getPageMargins returns null when any margin field won't parse, so this branch needs
			// all four margins numeric; the result takes x and y from that Bounds and the page
			// width and height as its size.
			Bounds tmp = getPageMargins();
			b =
				new Bounds(
					tmp.x,
					tmp.y,
					getPageWidth(),
					getPageHeight());
		}
		return b;
	}
	/**
	 * Checks that the page width and height leave room for the margins.
	 * If not, the page size is set to the minimum safe value.
	 * @return String OK if successfully checked, otherwise an error message.
	*/
	public String checkValues() {
		// A blank or non-numeric field throws NumberFormatException out of this method; the OK
		// handler reports it as an error message.
		double dLeft =
			new Double(LeftMargin.getText().trim())
				.doubleValue()
				/ dUnitMultiplier;
		double dRight =
			new Double(RightMargin.getText().trim())
				.doubleValue()
				/ dUnitMultiplier;
		double dTop =
			new Double(TopMargin.getText().trim())
				.doubleValue()
				/ dUnitMultiplier;
		double dBottom =
			new Double(BottomMargin.getText().trim())
				.doubleValue()
				/ dUnitMultiplier;
		double dWidth =
			new Double(PageWidth.getText().trim()).doubleValue()
				/ dUnitMultiplier;
		double dHeight =
			new Double(PageHeight.getText().trim())
				.doubleValue()
				/ dUnitMultiplier;
		String sMessage = "OK";
		String unit =
			dUnitMultiplier == 1.0
				? "Inches"
				: "Centimeters";
		// Width needs 0.1 internal units beyond the two side margins; in inch mode, margins 1.0
		// and 1.0 with width 2.05 fail because 2.1 > 2.05.
		if ((dLeft + dRight + 0.1) > dWidth) {
			sMessage =
				"The Page Width is too small.\n"
					+ "The width of the page should be at least "
					+ 0.1 * dUnitMultiplier
					+ " "
					+ unit
					+ " more than the sum \n"
					+ "of the left and right margins. "
					+ "To overcome this problem, ERW will set \n"
					+ "the page width to the minimum safe value for the given margins.\n"
					+ "You are free to change these values again.";
			// Written with Double.toString rather than df, so the field may show more than two
			// decimals; in the example above it becomes "2.1".
			PageWidth.setText(
				new Double((dLeft + dRight + 0.1) * dUnitMultiplier).toString());
		}
		// Height needs 1.4 internal units beyond the top and bottom margins. When both checks
		// fail, both fields are corrected but this height message replaces the width one.
		if ((dTop + dBottom + 1.4) > dHeight) {
			sMessage =
				"The Page Height is too small.\n"
					+ "The height of the page should be at least "
					+ 1.4 * dUnitMultiplier
					+ " "
					+ unit
					+ " more than the sum \n"
					+ "of the top and bottom margins. "
					+ "To overcome this problem, ERW will set \n"
					+ "the page height to the minimum safe value for the given margins.\n"
					+ "You are free to change these values again.";
			PageHeight.setText(
				new Double((dTop + dBottom + 1.4) * dUnitMultiplier).toString());
		}
		// Any result other than "OK" means at least one size field was rewritten, so a second OK
		// with unchanged margins passes.
		return sMessage;
	}
	/** 
	 *  Set to true when the dialog is closed with OK
	*/
	public boolean OkPressed = false;
	/**
		 * Actionevent handler.
		*/
	public void actionPerformed(ActionEvent ev) {
		// Cancel and any other source fall to the final else, which disposes without setting
		// OkPressed.
		Object source = ev.getSource();
		if (source == bOk) {
			String sMessage;
			try {
				// checkValues throws on blank or non-numeric text; the catch turns that into a
				// message so the dialog stays open.
				sMessage = checkValues();
			} catch (NumberFormatException ex) {
				sMessage = "Please enter numeric values for the page size and margins.";
			}
			if (sMessage.equals("OK")) {
				OkPressed = true;
				dispose();
			} else {
				// The error path leaves the dialog open with any corrected values visible for the
				// user to review.
				JOptionPane.showMessageDialog(
					ESLStaticFuncs.getFrameHandle(this),
					sMessage,
					"Page Size Error",
					JOptionPane.ERROR_MESSAGE);
			}
		} else if (source == bHelp) {
			String sHelp[] = {
				"The Page Properties dialog box enables users to set various properties for the report at a page-level. The dialog box has the following tabs:",
				"\n\n\tBorders - Select the check box if you want a border displayed around each page of the report. Once you check the box, the PageBorder Color and PageBorder Style text become active. Click on the area to the left of the PageBorder Color text to select a color for the border. Click on the area to the left of the PageBorder Style text to select a line style for the border.",
				"\n\n\tDimensions - Enter the Page Width and Height. Default widht is 8 1/2 inches while default height is 11 inches.",
				"\n\n\tMargins - Enter the Left, Right, Top and Bottom margins for your report. Units are inches.",
				"\n\n\tOrientation - Select whether you want to display your report in Portrait or Landscape mode. Default is Portrait. Note that if you are using Java 1.1, then before you can print a Landscape mode report, you will have to manually set the Printer's orientation to Landscape. Both modes are automatically supported in Java 2.",
				"\n\n\tWallpaper - Often used to add images to the background of a report page. An example would be to add \"Confidential\" text to a report. Enter a URL where the image file is located or click on the \"Browse...\" button to select a local file. By default, the image is tiled beginning at the top left corner." };
			// Help text goes to ConnectHelp as an array of paragraphs, and the handler returns
			// without closing this dialog.
			new ConnectHelp(
				ESLStaticFuncs.getFrameHandle(this),
				"PageSetup",
				"Page Setup Dialog",
				sHelp);
			return;
		} else if (source == bLoad) {
			URLDialog urld =
				new URLDialog(
					ESLStaticFuncs.getFrameHandle(this),
					DesignerResources.ERW_SPECIFY_LOAD_URL,
					"",
					0,
					"*.*");
			// The chosen URL replaces the field text only when the URL dialog reports isOk;
			// otherwise the field keeps its old text.
			if (!urld.isOk)
				return;
			bgImageURL.setText(urld.getUrl());
		} else
			dispose();
	}
	/**
	 * Itemstate change handler. To check whose item is changed.
	*/
	public void itemStateChanged(ItemEvent ev) {
		// Ignores events raised while noFire is set by setLandscapeMode or the constructor.
		if (noFire)
			return;

		// Switching orientation swaps the preview image and repaints the Orientation panel.
		if (ev.getSource() == cbLandScape) {
			img =
				ImageBank.getImage(
					"com.gardalia.erw.designer.imgfiles",
					"landscape.gif");
			pOrientation.repaint();
		} else if (ev.getSource() == cbPortrait) {
			img =
				ImageBank.getImage(
					"com.gardalia.erw.designer.imgfiles",
					"portrait.gif");
			pOrientation.repaint();
		} else if (ev.getSource() == cbEnable) {
			// Toggling wallpaper on or off always clears and disables the URL and offset controls,
			// so the user must pick Location or Tiled again before entering a URL; turning it off
			// also selects cbNone to deselect both styles.
			if (cbEnable.isSelected()) {
				cbLocation.setEnabled(true);
				cbTiled.setEnabled(true);
			} else {
				cbNone.setSelected(true);
				cbLocation.setEnabled(false);
				cbTiled.setEnabled(false);
			}
			bgImageURL.setText("");
			top.setText("");
			left.setText("");
			bgImageURL.setEnabled(false);
			lblURL.setEnabled(false);
			top.setEnabled(false);
			left.setEnabled(false);
			lblTop.setEnabled(false);
			lblLeft.setEnabled(false);
			bLoad.setEnabled(false);
		} else if (ev.getSource() == cbLocation) {
			if (cbLocation.isSelected()) {
				bgImageURL.setEnabled(true);
				lblURL.setEnabled(true);
				top.setEnabled(true);
				left.setEnabled(true);
				// Fresh offsets default to "0.00"; existing text, such as offsets written by
				// setBGImage, is kept.
				if (top.getText().equals("") && left.getText().equals("")) {
					top.setText("0.00");
					left.setText("0.00");
				}
				lblTop.setEnabled(true);
				lblLeft.setEnabled(true);
				bLoad.setEnabled(true);
			} else {
				// A deselect event also fires when the user moves from Location to Tiled, so this
				// clears the URL as well as the offsets.
				bgImageURL.setText("");
				top.setText("");
				left.setText("");
				bgImageURL.setEnabled(false);
				lblURL.setEnabled(false);
				top.setEnabled(false);
				left.setEnabled(false);
				lblTop.setEnabled(false);
				lblLeft.setEnabled(false);
				bLoad.setEnabled(false);
			}
		} else if (ev.getSource() == cbTiled) {
			if (cbTiled.isSelected()) {
				bgImageURL.setEnabled(true);
				lblURL.setEnabled(true);
				bLoad.setEnabled(true);
			} else {
				bgImageURL.setText("");
				bgImageURL.setEnabled(false);
				lblURL.setEnabled(false);
				bLoad.setEnabled(false);
			}
			// Tiled places the image without offsets, so the offset fields are cleared and
			// disabled whether Tiled is being selected or deselected.
			top.setText("");
			left.setText("");
			top.setEnabled(false);
			left.setEnabled(false);
			lblTop.setEnabled(false);
			lblLeft.setEnabled(false);
		}
	}
	/**
	 * Tab select handler
	 * If the orientation tab is selected, it draws the current orientation image
	*/
	public void stateChanged(ChangeEvent ev) {
		// Draws the orientation image straight onto the panel's graphics at (210, 60), only when
		// the Orientation tab is current and an image has been loaded.
		int index = mainPanel.getSelectedIndex();
		JComponent currentPage =
			(JPanel) mainPanel.getComponentAt(index);
		if ((JPanel) currentPage == pOrientation && img != null)
			pOrientation.getGraphics().drawImage(img, 210, 60, this);

	}
}
