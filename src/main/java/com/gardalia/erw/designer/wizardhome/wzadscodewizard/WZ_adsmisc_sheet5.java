/*
 * Shows one wizard page that collects deployment options for generated reporting code: whether to
 * load a template file and which one, whether to modify it after loading, which output device to
 * use, and the ZIP and table-of-contents flags. The constructor builds two titled sub-panels, and
 * the panel listens to its own buttons so that each radio choice enables or disables the controls
 * that depend on it. The ellipsis button fills the template path from a file dialog.
 * validateAdvance stops the wizard from leaving the page while template loading is chosen with a
 * blank path. The package-level getters then report the final choices as booleans, a trimmed path
 * and an integer output code.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.common.uiswing.URLDialog;
import com.gardalia.erw.designer.wizardhome.TabValidator;
import com.gardalia.erw.designer.wizardhome.WizardBase;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Listens to its own buttons: actions come only from the template ellipsis button, and item events
 * come from every radio button and both check boxes.
 */
public class WZ_adsmisc_sheet5 extends Panel implements ActionListener, ItemListener, TabValidator
{
	JPanel mainPanel = new JPanel();

	JLabel label0 = new JLabel();
	JRadioButton cbYes = new JRadioButton();
	JRadioButton cbNo = new JRadioButton();
	JLabel lSpecify = new JLabel();
	ESLTextField tfTemplate = new ESLTextField();
	JButton bTemplate = new JButton();

	JLabel lModify = new JLabel();
	JRadioButton cbYesM = new JRadioButton();
	JRadioButton cbNoM = new JRadioButton();

	JLabel label3 = new JLabel();
	JPanel panel0 = new JPanel();
	JRadioButton cbPreview = new JRadioButton();
	JRadioButton cbPrinter = new JRadioButton();
	JRadioButton cbPdf = new JRadioButton();
	JRadioButton cbHtml = new JRadioButton();
	JRadioButton cbCsv = new JRadioButton();
	JRadioButton cbDat = new JRadioButton();
	JRadioButton cbDhtml = new JRadioButton();
	JCheckBox cbZip = new JCheckBox();
	JCheckBox cbToc = new JCheckBox();

	/**
	 * The three groups keep each question's answers mutually exclusive, and the getters below read
	 * the choice back through these groups.
	 */
	ButtonGroup cbgOutput = new ButtonGroup();
	ButtonGroup cbgLoadT = new ButtonGroup();
	ButtonGroup cbgModifyT = new ButtonGroup();

	/**
	 * Codes returned by getOutputType for the selected output radio button; -1 is returned instead
	 * when no button in the group is selected.
	 */
	static final int PREVIEW = 1;
	static final int PRINTER = 2;
	static final int HTML = 3;
	static final int PDF = 4;
	static final int CSV = 5;
	static final int DAT = 6;
	static final int DHTML = 7;

	/**
	 * The whole UI is built and its initial selections are made here, so the getters reflect the
	 * defaults (load template, do not modify, Preview) before the user touches anything.
	 */
	public WZ_adsmisc_sheet5()
	{
		buildLayout();
		setLayout(new BorderLayout());
		add(mainPanel,BorderLayout.CENTER);
	}

	private void buildLayout()
	{
		GridBagLayout gb=null;
		GridBagConstraints gbc=new GridBagConstraints();

		// Zero rows with two columns lets the grid grow by rows; its six radio buttons fill three
		// rows with a 3-pixel vertical gap.
		panel0.setLayout(new GridLayout(0,2, 0,3));

		label0.setText("Do you want to load a template at deployment time?");
		cbYes.setText("Yes");
		cbYes.addItemListener(this);
		cbNo.setText("No");
		cbNo.addItemListener(this);
		lSpecify.setText("Specify template file :");
		((JTextField)tfTemplate).setColumns(20);
		bTemplate.setText("...");
		bTemplate.addActionListener(this);

		lModify.setText("Do you wish to modify the template after loading it?");
		cbYesM.setText("Yes");
		cbYesM.addItemListener(this);
		cbNoM.setText("No");
		cbNoM.addItemListener(this);

		label3.setText("Which output device would you like to use at deployment time?");
		cbPreview.setText("Preview");
		cbPreview.addItemListener(this);
		cbPrinter.setText("Printer (Hardcopy)");
		cbPrinter.addItemListener(this);
		cbPdf.setText("PDF (Adobe)");
		cbPdf.addItemListener(this);
		cbDhtml.setText("DHTML (Hi-Res)");
		cbDhtml.addItemListener(this);
		cbHtml.setText("HTML");
		cbHtml.addItemListener(this);
		cbCsv.setText("CSV (Ascii)");
		cbCsv.addItemListener(this);
		cbDat.setText("DAT (Raw output)");
		cbDat.addItemListener(this);
		cbZip.setText("Compress to ZIP");
		cbZip.addItemListener(this);
		cbToc.setText("Generate Table Of Contents for easy navigation");
		cbToc.addItemListener(this);

		// Listeners are attached above before these setSelected calls, so the initial selections
		// fire itemStateChanged; cbYes enables the template fields and cbPreview disables ZIP and
		// enables TOC from the start.
		cbgLoadT.add(cbYes);
		cbgLoadT.add(cbNo);
		cbYes.setSelected(true);

		cbgModifyT.add(cbYesM);
		cbgModifyT.add(cbNoM);
		cbNoM.setSelected(true);

		cbgOutput.add(cbPreview);
		cbgOutput.add(cbPrinter);
		cbgOutput.add(cbHtml);
		cbgOutput.add(cbCsv);
		cbgOutput.add(cbPdf);
		cbgOutput.add(cbDat);
		cbgOutput.add(cbDhtml);
		cbPreview.setSelected(true);



		JPanel pTemplate = new JPanel();
			pTemplate.setLayout(gb=new GridBagLayout());

			// makeGB is called only once; every later step edits this same gbc. Fields that are
			// not reassigned, such as gridheight, insets and weightx, carry over to the components
			// added after it.
			makeGB(gbc, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
			gbc.gridy=1;
			gbc.gridx=0; gbc.gridwidth=3;
			// GridBagLayout keeps its own copy of the constraints, so later edits to gbc don't
			// move components already registered. The plain add that follows passes no
			// constraints, so the registered ones stay in force.
			gb.addLayoutComponent(label0, gbc);
			pTemplate.add(label0);

			gbc.gridy=2;
			gbc.gridx=0; gbc.gridwidth=1;
			gb.addLayoutComponent(cbYes, gbc);
			pTemplate.add(cbYes);

			gbc.gridx=1;
			gb.addLayoutComponent(cbNo, gbc);
			pTemplate.add(cbNo);

			gbc.gridy=3;
			gbc.gridx=0; gbc.gridwidth=2;
			gb.addLayoutComponent(lSpecify, gbc);
			pTemplate.add(lSpecify);

			gbc.gridx=2; gbc.gridwidth=1;
			gb.addLayoutComponent(tfTemplate, gbc);
			pTemplate.add(tfTemplate);

			gbc.gridx=3;
			gb.addLayoutComponent(bTemplate, gbc);
			pTemplate.add(bTemplate);

			gbc.gridy=4;
			gbc.gridx=0; gbc.gridwidth=3;
			gb.addLayoutComponent(lModify, gbc);
			pTemplate.add(lModify);

			gbc.gridy=5;
			gbc.gridx=0; gbc.gridwidth=1;
			gb.addLayoutComponent(cbYesM, gbc);
			pTemplate.add(cbYesM);

			gbc.gridx=1;
			gb.addLayoutComponent(cbNoM, gbc);
			pTemplate.add(cbNoM);

		JPanel pOutput = new JPanel();
			pOutput.setLayout(gb=new GridBagLayout());
			// Only six devices go into the grid; DHTML is placed separately in the row below,
			// beside the ZIP check box.
			panel0.add(cbPreview);
			panel0.add(cbPrinter);
			panel0.add(cbPdf);
			panel0.add(cbHtml);
			panel0.add(cbCsv);
			panel0.add(cbDat);

			// gridx is still 0 from the last template-panel component, and gridheight is still 1
			// from makeGB, so the label takes the first row.
			gbc.gridy=1;
			gbc.gridx=0; gbc.gridwidth=2;
			gb.addLayoutComponent(label3, gbc);
			pOutput.add(label3);

			gbc.gridy=2;
			gbc.gridwidth=3; gbc.gridheight=4;
			gb.addLayoutComponent(panel0, gbc);
			pOutput.add(panel0);

			gbc.gridx=0;gbc.gridy=6;
			gbc.gridheight=1; gbc.gridwidth=1;
			gb.addLayoutComponent(cbZip, gbc);
			pOutput.add(cbZip);

			gbc.gridx=1;gbc.gridy=6;
			gbc.gridheight=1; gbc.gridwidth=1;
			gb.addLayoutComponent(cbDhtml, gbc);
			pOutput.add(cbDhtml);

			gbc.gridx=0;gbc.gridy=7;
			gbc.gridwidth=3;
			gb.addLayoutComponent(cbToc, gbc);
			pOutput.add(cbToc);

		gb=new GridBagLayout();		// default
		mainPanel.setLayout(gb);



		// fill is switched to BOTH only for the two sub-panels, and gridwidth is still 3 from the
		// TOC row; both sub-panels stack in column 0.
		gbc.gridx=0;
		gbc.gridy=1;gbc.fill=GridBagConstraints.BOTH;
		Border border = new TitledBorder("Loading a template");
		pTemplate.setBorder(border);
		gb.addLayoutComponent(pTemplate, gbc);
		mainPanel.add(pTemplate);

		gbc.gridy=2;
		border = new TitledBorder("Specifying output");
		pOutput.setBorder(border);
		gb.addLayoutComponent(pOutput, gbc);
		mainPanel.add(pOutput);

	}

	/**
	 * Resets the constraint fields this page relies on: 5-pixel insets all round, a one-cell span
	 * at column 0 row 1, horizontal weight 1.0 and no vertical weight.
	 */
	public void makeGB(GridBagConstraints gbc, int anc, int fill)
	{
		gbc.anchor=anc;
		gbc.insets=new Insets(5,5,5,5);
		gbc.gridwidth=1;
		gbc.gridheight=1;
		gbc.fill=fill;
		gbc.gridx=0;gbc.gridy=1;
		gbc.weightx=1.0;gbc.weighty=0.0;
	}

	/**
	 * Overwrites ten constraint fields in one call; insets are left as they were.
	 */
	public void setGBConstraints(GridBagConstraints constraints,
		int anchor, int fill, int gridx, int gridy, double weightx, double weighty,
		int ipadx, int ipady, int gridwidth, int gridheight)
	{
		constraints.anchor=anchor;
		constraints.fill=fill;
		constraints.gridx=gridx;
		constraints.gridy=gridy;
		constraints.weightx=weightx;
		constraints.weighty=weighty;
		constraints.ipadx=ipadx;
		constraints.ipady=ipady;
		constraints.gridwidth=gridwidth;
		constraints.gridheight=gridheight;
	}

	/**
	 * The dialog opens at the current path text and offers the "erw" extension; the field is
	 * overwritten only when the dialog reports isOk, so cancelling keeps the old path.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object o=ev.getSource();
		if (o==bTemplate)
		{
			Vector vext=new Vector();
			vext.addElement("erw");
			URLDialog ud = new URLDialog(ESLStaticFuncs.getFrameHandle(this), "Specify template file to load", ((JTextComponent)tfTemplate).getText(), 0, vext, "erw", "");
			if (ud.isOk) ((JTextComponent)tfTemplate).setText(ud.getUrl());
		}
	}

	/**
	 * Toggles every control below the load question, including the modify radio buttons; the field
	 * is made both disabled and non-editable. The load radio buttons themselves stay enabled so
	 * the user can switch back.
	 */
	void setTemplateFieldsEnabled(boolean enabled)
	{
		lSpecify.setEnabled(enabled);
		((JTextComponent) tfTemplate).setEnabled(enabled);
		((JTextComponent) tfTemplate).setEditable(enabled);
		bTemplate.setEnabled(enabled);
		lModify.setEnabled(enabled);
		cbYesM.setEnabled(enabled);
		cbNoM.setEnabled(enabled);
	}

	/**
	 * The handler never checks getStateChange, so deselecting a button runs its branch too. When
	 * the choice switches, both the old and the new button send events, and the enable state is
	 * left as set by the one handled last.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		Object o=ev.getSource();
		if (o==cbYes)
		{
			setTemplateFieldsEnabled(true);
		}
		if (o==cbNo)
		{
			setTemplateFieldsEnabled(false);
		}

		if (o==cbYesM) { }
		if (o==cbNoM) { }

		// ZIP and TOC options only apply to some output devices
		if (o==cbPreview) { cbZip.setEnabled(false); cbToc.setEnabled(true); }
		// For example, picking CSV after PDF disables both check boxes, and isZip and isToc then
		// report false even if they were ticked.
		if (o==cbPrinter) { cbZip.setEnabled(false); cbToc.setEnabled(false); }
		if (o==cbPdf) { cbZip.setEnabled(true); cbToc.setEnabled(true); }
		if (o==cbHtml) { cbZip.setEnabled(true); cbToc.setEnabled(true); }
		if (o==cbDhtml) { cbZip.setEnabled(true); cbToc.setEnabled(true); }
		if (o==cbCsv) { cbZip.setEnabled(false); cbToc.setEnabled(false); }
		if (o==cbDat) { cbZip.setEnabled(false); cbToc.setEnabled(false); }
		if (o==cbZip) { }
		if (o==cbToc) { }
	}

	/**
	 * Builds the help for the whole wizard, one paragraph per string, and hands it with the owner
	 * frame to ConnectHelp for display.
	 */
	public void invokeHelp(Frame f)
	{
		String sHelp[]=
		{
			"\nApplication Reporting Code Generator Wizard",
			"\n\nInformation Tab - Information about the wizard.",
			"\n\nThe table descriptor sheet lets you map your JAVA objects intto TABLEs which can be used in ERW for generating reports. Hence, this sheet lets you specify a TABLE name and a corresponding CLASS name which would represent that table of data.",
			"\n\nIn order to register a table, you should first have your existing java application ready and compiled into byte code CLASS files. Now you could select your CLASS files from which data is to be extracted and ERW would detect the fully qualified class name from that class. It would also autogenerate a TABLE name corresponding to the selected class name. If required, this table name can be modified to a more appropriate value.",
			"\n\nAfter selecting his CLASS and specifying a TABLE name, simply click on the 'Verify CLASS and add table' button. This would attempt to instantiate a 0-args constructor in your CLASS file and register your CLASS object as a TABLE. Hence, it is essential to have a 0-arg constructor in your class files which would represent TABLEs. If this succeeds, your table is registered and a list of public methods and fields are shown in a checkbox list. You could simply select the methods / fields that you would like to extract for COLUMN data via reflection. ERW supports methods with 0 or 1 parameter(s) only. All other methods would be grayed out and non-selectable.",
			"\n\nWhen you are done with selecting accessor methods and fields to represent your COLUMN accessors, you are now ready to register your next table. Simply click on the '...' (ellipsis) button and choose the next class file (ie. your next table object) to register. When you are done with selecting the TABLEs and the COLUMN accessors, then click on the Next button to describe each column in more detail.",
			"\n\nAll registered objects are displayed at the top of the tab as TABLE names. Choosing a table will display all registered columns of that table. You can rename a column or add new ones. If a registered column is a class method and it accepts a string constant parameter, you will need to specify the string constant in this tab. You can also add comments for each of the registered columns.",
			"\n\nMisc Tab - You will be prompted to choose from several available options : 1. Do you want to load template file at deployement time ? If yes, give name. Do you want to modify template before running it ? What output device do you wish to use at deployment time ? Preview, PDF, HTML, CSV, DAT, Printer. Code to be generated will be properly modified based on what you select here.",
			"\n\nCode Tab - Code based on all the information you entered in previous tabs is generated and displayed here. It is highly recommended that you read and understand the code. You can either cut and paste the code in to an existing file, or save the code to a new file. Once you have saved the code, you will need to modify a few methods in the code to complete teh integration between ERW and your application. The parts of the code you will need to complete are commented in the code."
		};

		new ConnectHelp(f, "Application Reporting Code Generator Wizard", "Details on available tabs", sHelp);
	}

	/**
	 * Returns null to let the wizard advance, or the message to show. Because getTemplate trims, a
	 * path of only spaces such as "  " becomes "" and blocks advancing.
	 */
	public String validateAdvance(WizardBase wb)
	{
		if (hasTemplate() && "".equals(getTemplate())) return "Since you have chosen the option to LOAD a template while developing your reports, you must specify a VALID template filename before proceeding";
		return null;
	}

	/**
	 * Compares the group's selected button with cbYes, so the result is false when cbNo is
	 * selected and also when neither is.
	 */
	boolean hasTemplate() {return SwingStaticFuncs.getSelectedRadioButton(cbgLoadT)==cbYes;}
	/**
	 * Returns null when no template is to be loaded, so callers must check hasTemplate first or
	 * handle null.
	 */
	String getTemplate() {return (!hasTemplate() ? null : ((JTextComponent)tfTemplate).getText().trim());}
	boolean modifyTemplate() {return SwingStaticFuncs.getSelectedRadioButton(cbgModifyT)==cbYesM;}
	/**
	 * Reads the check box only while it is enabled, so a ZIP or TOC tick left over from an earlier
	 * output choice is ignored.
	 */
	boolean isZip() {return (cbZip.isEnabled() ? cbZip.isSelected() : false);}
	boolean isToc() {return (cbToc.isEnabled() ? cbToc.isSelected() : false);}

	/**
	 * Looks up the group's selection again for each comparison and maps the first match to its
	 * code; for example, HTML gives 3 and DHTML gives 7.
	 */
	int getOutputType()
	{
		if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbPreview) return PREVIEW;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbPrinter) return PRINTER;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbPdf) return PDF;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbDhtml) return DHTML;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbHtml) return HTML;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbCsv) return CSV;
		else if (SwingStaticFuncs.getSelectedRadioButton(cbgOutput)==cbDat) return DAT;
		else return -1;
	}
}
