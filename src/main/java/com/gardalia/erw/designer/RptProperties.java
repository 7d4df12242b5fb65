/*
 * Builds a modal Swing dialog that shows and edits a report's title, author, comments and
 * form-report flag, and shows its last-updated time and template path as read-only fields. A
 * constructor lays out the components, fills them either from an ERWDesigner or from passed-in
 * values, centres the window and shows it. Because the dialog is modal, setVisible(true) blocks,
 * so the constructor returns only after the user closes the dialog. The caller then reads isOk and
 * the getters, which still return the text left in the components after dispose.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Listens to its own Ok, Cancel and Help buttons; actionPerformed decides whether the dialog
 * closes.
 */
public class RptProperties extends JDialog implements ActionListener {
	JPanel		mainPanel									= new JPanel();
	JLabel		label0										= new JLabel();
	ESLTextField	tfTitle										= new ESLTextField();
	JLabel		label1										= new JLabel();
	ESLTextField	tfAuthor									= new ESLTextField();
	JLabel		label2										= new JLabel();
	ESLTextField	tfTime										= new ESLTextField();
	JLabel		label3										= new JLabel();
	ESLTextArea	taComments									= new ESLTextArea();
	JLabel		label4										= new JLabel();
	ESLTextField	tfTemplate									= new ESLTextField();
	JPanel		panel0										= new JPanel();
	JButton		bOk											= new JButton();
	JButton		bCancel										= new JButton();
	JCheckBox	cbFormReport								= new JCheckBox("Report is Form Report.");
	JButton		bHelp										= new JButton();
	/**
	 * Set to true only by the Ok button, so Cancel and the window's close box both leave it false.
	 */
	boolean		isOk										= false;
	ERWDesigner	erwD										= null;
	public static final Border	emptyBorder					= new EmptyBorder(3, 3, 3, 3);
	Border						border						= BorderFactory.createLineBorder(Color.black);
	/**
	 * A lowered grey bevel with 3 pixels of padding inside it, used as the frame of the titled
	 * "Information" border.
	 */
	public static final Border	lineBorder					= new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), emptyBorder);

	//----------------------------------------------------------------------------
	public RptProperties(Frame owner, ERWDesigner erwD) {
		// The third argument makes the dialog modal, which is why setVisible(true) at the end
		// blocks until it is closed.
		super(owner, "Report Properties", true);
		this.setFont(Globals.getDefaultFont());
		this.erwD = erwD;
		initComponents();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, "Information", TitledBorder.LEFT, TitledBorder.TOP));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(panel0, BorderLayout.SOUTH);
		// pack runs before any text is loaded, so the window's size comes from the column and row
		// counts rather than from the content.
		pack();
		// Loads the designer's current values after layout, so the fields start with the report's
		// existing properties.
		updateUIwithData();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	//----------------------------------------------------------------------------
	public RptProperties(Frame owner, String sTitle, String sAuthor,String sComments, String sDate, String sTemplateFile) {
		// Takes the values directly instead of reading a designer; the form-report box keeps its
		// default unchecked state.
		super(owner, "Report Properties",true);
		this.setFont(Globals.getDefaultFont());
		this.erwD = erwD;
		initComponents();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, "Information", TitledBorder.LEFT, TitledBorder.TOP));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(panel0, BorderLayout.SOUTH);
		pack();
		tfTitle.setText(sTitle);
		tfAuthor.setText(sAuthor);
		tfTime.setText(sDate);
		taComments.setText(sComments);
		tfTemplate.setText(sTemplateFile);
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	//----------------------------------------------------------------------------
	public RptProperties(Frame owner, String sTitle, String sAuthor,String sComments, String sDate, String sTemplateFile, boolean bFormReport) {
		// Same as the overload above, but also sets the form-report checkbox from bFormReport.
		super(owner, "Report Properties",true);
		this.setFont(Globals.getDefaultFont());
		this.erwD = erwD;
		initComponents();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(lineBorder, "Information", TitledBorder.LEFT, TitledBorder.TOP));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(panel0, BorderLayout.SOUTH);
		pack();
		tfTitle.setText(sTitle);
		tfAuthor.setText(sAuthor);
		tfTime.setText(sDate);
		taComments.setText(sComments);
		tfTemplate.setText(sTemplateFile);
		cbFormReport.setSelected(bFormReport);
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	//----------------------------------------------------------------------------
	private void updateUIwithData() {
		// Title, author and comments are read by key from the designer's outputProperties and cast
		// to String, while the date and template come from its fields.
		tfTitle.setText((String) erwD.outputProperties.get("ALL_REPORTTITLE"));
		tfAuthor.setText((String) erwD.outputProperties.get("ALL_AUTHOR"));
		tfTime.setText(erwD.sDate);
		taComments.setText((String) erwD.outputProperties.get("ALL_REPORTCOMMENTS"));
		// A null template path is shown as an empty field instead.
		tfTemplate.setText((erwD.sTemplateFile != null) ? erwD.sTemplateFile : "");
		cbFormReport.setSelected(erwD.bFormReport);
	}

	//----------------------------------------------------------------------------
	String getReportTitle() {
		return tfTitle.getText();
	}

	//----------------------------------------------------------------------------
	String getReportAuthor() {
		return tfAuthor.getText();
	}

	//----------------------------------------------------------------------------
	String getReportComments() {
		return taComments.getText();
	}

	//----------------------------------------------------------------------------
	boolean isFormReport() {
		return cbFormReport.isSelected();
	}

	//----------------------------------------------------------------------------
	private void initComponents() {
		// Builds a two-column grid in mainPanel: labels go in column 0 and their editors in column
		// 1, on rows 0 to 5.
		GridBagLayout			gb	= new GridBagLayout();
		GridBagConstraints		gbc	= new GridBagConstraints();
		mainPanel.setLayout(gb);
		// One row of five equal cells, with 5-pixel gaps.
		panel0.setLayout(new GridLayout(1, 5, 5, 5)); // rows,cols,space
		label0.setText("Title:");
		tfTitle.setColumns(35);
		label1.setText("Author:");
		tfAuthor.setColumns(0);
		label2.setText("Last Updated  :");
		tfTime.setColumns(0);
		// The time and template fields are both disabled and non-editable, so they are
		// display-only.
		tfTime.setEnabled(false);
		label3.setText("Comments:");
		taComments.setRows(5);
		taComments.setColumns(25);
		tfTemplate.setColumns(30);
		label4.setText("Template:");
		tfTemplate.setColumns(0);
		tfTemplate.setEnabled(false);
		bOk.setText("  Ok  ");
		bOk.addActionListener(this);
		bCancel.setText("Cancel");
		bCancel.addActionListener(this);
		bHelp.setText("Help");
		bHelp.addActionListener(this);
		// A 5-pixel bottom inset spaces the rows apart; only the last constraint resets it to 0.
		gbc.insets = new Insets(0, 0, 5, 0);
		// gridx RELATIVE places each component just after the previous one on its gridy row, so
		// adding the label before the field makes the label column 0. With weightx and weighty
		// both 1.0 on every cell, spare space is shared among them.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 0, 1.0, 1.0, 0, 0, 1, 1);
		// GridBagLayout copies the constraints here, so the same gbc can be changed for the next
		// component. The later add() call without constraints keeps the ones already stored.
		gb.addLayoutComponent(label0, gbc);
		mainPanel.add(label0);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 0, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfTitle, gbc);
		mainPanel.add(tfTitle);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(label1, gbc);
		mainPanel.add(label1);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfAuthor, gbc);
		mainPanel.add(tfAuthor);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(label2, gbc);
		mainPanel.add(label2);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfTime, gbc);
		mainPanel.add(tfTime);
		tfTime.setEditable(false);
		gbc.insets = new Insets(0, 0, 5, 0);
		// NORTHWEST keeps the "Comments:" label at the top of the tall five-row text area instead
		// of centring it vertically.
		setGBConstraints(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 3, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(label3, gbc);
		mainPanel.add(label3);
		gbc.insets = new Insets(0, 0, 5, 0);
		// BOTH lets the comments area grow in both directions when the dialog is resized.
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 3, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(taComments, gbc);
		mainPanel.add(taComments);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(label4, gbc);
		mainPanel.add(label4);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(tfTemplate, gbc);
		mainPanel.add(tfTemplate);
		tfTemplate.setEditable(false);
		// An empty placeholder takes column 0 of row 5, so the checkbox lines up under the editors
		// in column 1.
		JLabel lblDummy3 = new JLabel();
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 5, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(lblDummy3, gbc);
		mainPanel.add(lblDummy3);
		gbc.insets = new Insets(0, 0, 5, 0);
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 5, 1.0, 1.0, 0, 0, 1, 1);
		gb.addLayoutComponent(cbFormReport, gbc);
		mainPanel.add(cbFormReport);
		gbc.insets = new Insets(0, 0, 0, 0);
		// Sets a two-column span for panel0, although panel0 is never added to mainPanel. The
		// constructors place it in the content pane's SOUTH region instead.
		setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GridBagConstraints.RELATIVE, 5, 1.0, 1.0, 0, 0, 2, 1);
		gb.addLayoutComponent(panel0, gbc);
		// The two empty labels fill the first two of the five grid cells, pushing Ok, Cancel and
		// Help into the right three.
		panel0.add(new JLabel());
		panel0.add(new JLabel());
		panel0.add(bOk);
		panel0.add(bCancel);
		panel0.add(bHelp);
	}
	//end-initComponents------------------------------------------------------------------------------

	//--------------------------------------------------------------------------
	public void setGBConstraints(GridBagConstraints gbc, int anchor,int fill,int gridx,int gridy,
		double weightx,double weighty,int ipadx,int ipady,int gridwidth,int gridheight) {
		// Copies each argument into the matching GridBagConstraints field. The argument order is
		// anchor, fill, grid position, weights, internal padding, then span.
		gbc.anchor				= anchor;
		gbc.fill					= fill;
		gbc.gridx 				= gridx;
		gbc.gridy 				= gridy;
		gbc.weightx 			= weightx;
		gbc.weighty  			= weighty;
		gbc.ipadx 				= ipadx;
		gbc.ipady 				= ipady;
		gbc.gridwidth			= gridwidth;
		gbc.gridheight			= gridheight;
	}

	//----------------------------------------------------------------------------
	public void actionPerformed(ActionEvent ev) {
		// Buttons are identified by reference, because all three share this listener.
		Object o 				= ev.getSource();
		// Ok only records acceptance here; the dialog is closed by the shared dispose at the end.
		if (o == bOk) {
			isOk 				= true;
		} else if (o == bHelp) {
			// Each string is one help paragraph, and the later entries start with blank lines and
			// a tab to separate them.
			String sHelp[]		= {"The Report Properties dialog box enables users to set various properties for the overall report. You can set the following report properties...",
								   "\n\n\tTitle - Enter a title for the report. The title is preserved when exporting the report to HTML, PDF, etc. file formats and helps the end-user understand the purpose of the report.",
								   "\n\n\tAuthor - Enter name if person/department/company, etc. who should be considered the author of the report.",
								   "\n\n\tDescription - Enter a short text description for the report. The description could describe the purpose of the report, the logic used, the structure of the data, etc.",
								   "\n\n\tModified - This is a non-modifiable field. It displays the last data/time when the report was saved.",
								   "\n\n\tTemplate - This is a non-modifiable field. It displays the physical location of the report template file on your hard disk.",
								   "\n\n\tForm Report - A Form Report is one whose printed output will have all controls except Fields, Formulae and Charts suppressed. It is meant for use while printing on pre-printed paper. Setting this option to true, will automatically suppress these controls so that the printout can be made straight on the pre-printed page."};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"Report Properties","Report Properties Dialog",sHelp);
			// Returns early so the dialog stays open behind the help window. Only Ok and Cancel
			// reach dispose.
			return;
		}
		// Disposing ends the modal wait, so control returns to the caller of the constructor. The
		// caller then checks isOk and the getters.
		dispose();
	}
	//end-actionPerformed-----------------------------------------------------------------------------------------
 }
