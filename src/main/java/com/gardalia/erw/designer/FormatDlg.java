/*
 * Modal dialog that lets the user choose how a control's value is formatted, using tabs for None,
 * Number, Date/Time, Image, URL and Currency. Each constructor builds the widgets, strips any
 * quoted wrapper from the incoming expression, picks the matching tab and fills in its controls,
 * then shows the dialog. While it is open, the tab-change, item and text listeners rebuild the
 * format string in tfFormat and refresh the preview in tfSample. After the modal call returns, the
 * caller reads isOk, getFormat, isRedNegative and isNegativeEnclosed. The tab positions 0 to 5 are
 * hard-coded across several methods, so they must match the order of the addTab calls.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Date;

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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormatDlg extends JDialog implements
												ActionListener,
												ItemListener,
												TextListener ,
												ChangeListener	{
	/**
	 * Image-tab check boxes. They stay null until createImageFormatPanel runs inside
	 * initComponents, so applyFormat and setImageFormat can only run after initComponents.
	 */
	JCheckBox cbScale,
			  cbClip,			
			  cbURL,
			  cbGIF,		
			  cbJPEG,
			  cbJAVA ;
	
JPanel mainPanel = new JPanel();
JPanel panel0 = new JPanel();
JCheckBox cbNone = new JCheckBox();

JCheckBox cbNumber = new JCheckBox();
JCheckBox cbDate = new JCheckBox();
JCheckBox cbImage = new JCheckBox("Image Format");

JPanel panel1 = new JPanel();

ESLList lMDFormats = new ESLList();
JPanel panel2 = new JPanel();

JLabel label0 = new JLabel();
ESLTextField tfDecimal = new ESLTextField("0");
ESLTextField tfFormat = new ESLTextField();
ESLTextField tfSample = new ESLTextField();
ESLTextField tfCurrency = new ESLTextField();
JCheckBox cbCurrency = new JCheckBox();
JCheckBox cbPercent = new JCheckBox();
JCheckBox cbThousands = new JCheckBox();
JCheckBox cbRedNegative = new JCheckBox("Make red if negative");
ButtonGroup cbg = new ButtonGroup();
CardLayout cardLayout = new CardLayout();

JPanel pButtons = new JPanel();
JButton bOk = new JButton(DesignerResources.ERW_OK);
JButton bCancel = new JButton(DesignerResources.ERW_CANCEL);
JButton bHelp = new JButton(DesignerResources.ERW_HELP);
/**
 * Fixed sample date, taken at construction, that the Date/Time tab formats for its preview.
 */
Date dt = new Date(System.currentTimeMillis());
/**
 * Text before the first double quote, including that quote, saved by parseExpression so getFormat
 * can re-wrap the edited format.
 */
String sPre = "";
String sPost = "";
/**
 * Becomes true only when OK is pressed. Cancel and Help leave it false.
 */
public boolean isOk = false;

JTabbedPane tp = null;
/**
 * Assigned only by the constructor that receives markRedNeg, and only when that flag is true.
 * Otherwise updateSample passes this null value back to setForeground.
 */
Color sampleTextColor = null;
JCheckBox cbEncloseNegative = new JCheckBox("Enclose within ( ) if negative");
JPanel pURL = null;
JCheckBox cbURLYesNo = null;
JPanel pCurrency = null;
JComboBox chCurrNegFormat = null;

/**
 * The list shows these patterns in this order, so a list index equals an array index. applyFormat
 * relies on this when it selects a matching entry.
 */
String[] dateFormats = {
                        "MM/dd/yy hh:mm a", "MM/dd/yy hh:mm", "MM/dd/yyyy", "MM/dd/yy", "dd/MMM/yyyy", 
								  "MMM/dd/yyyy", "MM/dd", 
								  "MM-dd-yy hh:mm a", "MM-dd-yy hh:mm", "MMMM dd, yyyy", 
								  "MMMM dd, yy", "MM-dd-yyyy", "dd-MMM-yyyy", "MMM-dd-yyyy", 
								  "MMMM-yyyy", "dd-MMM-yy", "MM-dd-yy", "MMMM-dd", "MMMM-yy", 
								  "dd-MMMM", "dd-MMM", "MMMM yyyy", "dd MMM, yy", "MMMM dd", "MMMM yy", "dd MMMM", "dd MMM", "MM-dd", 
								  "MM.dd.yy hh:mm a", "MM.dd.yy hh:mm",	"MM.dd.yyyy", 
								  "MM.dd.yy", "MM.dd", "hh:mm", "hh:mm a", "hh:mm:ss a"};
                        
/**
 * Built in each constructor before initComponents, because initComponents uses it for every titled
 * border.
 */
Border lineBorder;

/**
 * Runs initComponents, then parseExpression, then applyFormat, in that order: applyFormat needs
 * the tabs and the stripped format string.
 */
public FormatDlg(Frame f, String sFormat) {
	super(f, DesignerResources.ERW_SPECIFY_FORMAT_EL, true);
	lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), BorderFactory.createEmptyBorder(1,1,1,1));
	this.setFont(Globals.getDefaultFont());
	initComponents();
	// A null or blank expression gives null here, which makes applyFormat select the None tab.
	String s = this.parseExpression(sFormat);	
	applyFormat(s);
	getContentPane().setLayout( new BorderLayout() );
	getContentPane().add( mainPanel, BorderLayout.CENTER );

	pack();
	ESLStaticFuncs.centerWindow(this);
	// The dialog is modal (the super call passes true), so this call blocks until dispose is
	// called from actionPerformed.
	setVisible( true );			
}

/**
 * Fixed size that pack() uses, so the dialog always opens at 500 by 400.
 */
public Dimension getPreferredSize()	{
	return new Dimension(500,400);
}

public FormatDlg(Frame f, String sFormat, boolean markRedNeg) {
	super(f, DesignerResources.ERW_SPECIFY_FORMAT_EL, true);
	lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),BorderFactory.createEmptyBorder(1,1,1,1));
	this.setFont(Globals.getDefaultFont());
	initComponents();
	String s = this.parseExpression(sFormat);				
	cbRedNegative.setSelected(markRedNeg);
                        
	// Keeps the default sample colour for later restoring, paints the preview red, and preselects
	// "Make Red" (index 1) in the currency combo.
	if(markRedNeg)	{
		sampleTextColor = tfSample.getForeground();
		tfSample.setForeground(Color.red);
		chCurrNegFormat.setSelectedIndex(1);
	}                        
	applyFormat(s);
                        
	getContentPane().setLayout( new BorderLayout() );
	getContentPane().add( mainPanel, BorderLayout.CENTER );
                        
	pack();
	ESLStaticFuncs.centerWindow(this);
	setVisible( true );			
}

/**
 * When both flags are true, setSelectedIndex(2) runs last, so the currency combo ends on "Enclose
 * within ( )".
 */
public FormatDlg(Frame f, String sFormat, boolean markRedNeg, boolean encloseNeg)	{
	super(f, DesignerResources.ERW_SPECIFY_FORMAT_EL, true);
	lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray),BorderFactory.createEmptyBorder(1,1,1,1));
	this.setFont(Globals.getDefaultFont());
	initComponents();
	String s = this.parseExpression(sFormat);

	// These selections fire itemStateChanged. That handler clears the enclose box whenever the red
	// box is selected while both are checked.
	cbEncloseNegative.setSelected(encloseNeg);
	cbRedNegative.setSelected(markRedNeg);

	if(markRedNeg)
	{
		chCurrNegFormat.setSelectedIndex(1);    
	}
	if(encloseNeg)
	{
		chCurrNegFormat.setSelectedIndex(2);    
	}
	applyFormat(s);
                        
	getContentPane().setLayout( new BorderLayout() );
	getContentPane().add( mainPanel, BorderLayout.CENTER );
                        
	pack();
	ESLStaticFuncs.centerWindow(this);
	setVisible( true );			
}    

boolean isFirstPaint=true;

/**
 * Returns the text between the first and last double quote and records what lies outside them.
 * Example: x"MM/dd"y gives sPre x", sPost "y and returns MM/dd. With fewer than two quotes the
 * indices are equal, so the whole expression is returned and sPre and sPost stay empty.
 */
public String parseExpression(String expression) {
	if(expression == null)
		return null;
	if(expression.trim().equals(""))
		return null;
	String format = "";

	int i = expression.indexOf("\"");
	int j = expression.lastIndexOf("\"");

	if(i == j)	{
		return expression;
	}

	sPre = expression.substring(0,i+1);
	sPost = expression.substring(j);

	return (expression.substring(i+1,j));
}

/**
 * Chooses the tab from the content. "IMAGE:" goes to tab 3, "URL:" to tab 4, "$:" to tab 5, text
 * with neither '#' nor '0' to Date/Time, and anything else to Number. The image test comes first,
 * so "IMAGE:SCALED:URL" is not taken as a plain URL.
 */
public void applyFormat(String s)	{

	if(s == null) {
		tp.setSelectedIndex(0);
		return;
	}

	// Each image flag is set by a substring test on the upper-cased text. Tabs 0, 1, 2 and 4 are
	// then disabled, which keeps the user on the Image tab.
	if(s.toUpperCase().indexOf("IMAGE:") != -1)	{
		String sFormat = s.toUpperCase();

		cbScale.setSelected(sFormat.indexOf("SCALED") != -1);
		cbClip.setSelected(sFormat.indexOf("CLIPPED") != -1);
		cbURL.setSelected(sFormat.indexOf("URL") != -1);
		cbGIF.setSelected(sFormat.indexOf("GIF") != -1);
		cbJPEG.setSelected(sFormat.indexOf("JPEG") != -1);
		cbJAVA.setSelected(sFormat.indexOf("JAVA") != -1);
		tfFormat.setText(s);
		tp.setEnabledAt(0,false);
		tp.setEnabledAt(1,false);
		tp.setEnabledAt(2,false);
		tp.setEnabledAt(4,false);
		tp.setSelectedIndex(3);
	} 
	else if(s.toUpperCase().indexOf("URL:") != -1)	{
		tp.setSelectedIndex(4);
		tfFormat.setText(s);
		tfSample.setText("");
		cbURLYesNo.setSelected(true);
	}
	else if(s.indexOf("$:") >= 0) {
		tp.setSelectedIndex(5);
		tfFormat.setText(s);
	}
	else if (s.indexOf("#") < 0 && s.indexOf("0") < 0) {
			cbDate.setSelected(true);
			tp.setSelectedIndex(2);
			tfFormat.setText(s);
			for(int i=0; i<dateFormats.length; i++) {
				if(s.equalsIgnoreCase(dateFormats[i])) {
					tfFormat.setText(dateFormats[i]);	
					lMDFormats.select(i);
				}
			}
		}
	else {
		// Finds the first of '#', '0' or '-' to mark where the number pattern starts; any text
		// before it becomes the currency prefix. Example: "$#,##0.00" gives numStart 1 and prefix
		// "$". "#,##0" gives 0, so the later searches are skipped and no prefix is set.
		int numStart = s.indexOf("#");
		int i = -1;
		if(numStart !=0)	{
			i = s.indexOf("0");
			if(i>=0 && (i<numStart || numStart==-1))
				numStart = i;
		}
                    
		if(numStart !=0)	{
			i = s.indexOf("-");
			if(i>=0 && (i<numStart || numStart==-1))
				numStart = i;
		}

		if(numStart > 0) {
			tfCurrency.setText(s.substring(0, numStart));
			cbCurrency.setSelected(true);
		}
		else {
			tfCurrency.setEnabled(false);
			cbCurrency.setSelected(false);
		}

		if(s.indexOf("%") >= 0)
			cbPercent.setSelected(true);
		if(s.indexOf(",") >= 0)
			cbThousands.setSelected(true);

		// Get decimal part
		i = s.indexOf(".");
		// The decimal count is the number of characters after the point, less one for a trailing
		// percent sign. Example: "0.00%" has length 5 and the point at 1, so 5-1-1=3, then 2.
		if(i >= 0)
        {				
			int j = s.length() - i -1;
			if(cbPercent.isSelected())
				j--;
			tfDecimal.setText(j+"");
		}				

		cbNumber.setSelected(true);
		tp.setSelectedIndex(1);
        }
        // Refreshes the preview whichever branch was taken.
        updateSample();
}

/**
 * Builds every panel and adds the tabs in the order None(0), Number(1), Date/Time(2), Image(3),
 * URL(4), Currency(5). stateChanged, updateSample, applyFormat and the getters all depend on these
 * positions.
 */
private void initComponents() {
	tp = new JTabbedPane();
	tp.addChangeListener(this);

	mainPanel.setLayout(new BorderLayout(0,0));
	panel0.setLayout(new GridLayout(0,1,5,5));
	panel1.setLayout(new BorderLayout(5,5));

	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	panel2.setLayout(gb);
	pButtons.setLayout(new GridLayout(1,5,5,5));

	// The two empty labels fill the first two cells of the five-column button row, which pushes
	// OK, Cancel and Help to the right.
	Label lDummy1 = new Label();
	Label lDummy2 = new Label();
	pButtons.add(lDummy1);
	pButtons.add(lDummy2);
                 
	pButtons.add(bOk);
	pButtons.add(bCancel);
	pButtons.add(bHelp);
	bOk.addActionListener(this);
	bCancel.addActionListener(this);
	bHelp.addActionListener(this);

	cbNone.setText(DesignerResources.ERW_NOFORMAT);
	cbNumber.setText(DesignerResources.ERW_NUMBERFORMAT);
	cbDate.setText(DesignerResources.ERW_DATETIME_FORMATS);
	
	cbNone.addItemListener(this);
	cbNumber.addItemListener(this);
	cbDate.addItemListener(this);
	cbImage.addItemListener(this);
	// The button group makes the four type boxes mutually exclusive, with None selected at the
	// start.
	cbg.add(cbNone);
	cbg.add(cbDate);
	cbg.add(cbNumber);
	cbg.add(cbImage);
	cbNone.setSelected(true);

	lMDFormats.addItemListener(this);
	for(int i=0; i<dateFormats.length; i++) {
		lMDFormats.add(dateFormats[i]);
	}

	label0.setText(DesignerResources.ERW_DECIMAL+":");
	tfDecimal.setColumns(4);
	tfFormat.setColumns(18);
	tfSample.setColumns(18);
	
	cbCurrency.setText(DesignerResources.ERW_PREFIX);
	cbCurrency.addItemListener(this);
	cbPercent.setText(DesignerResources.ERW_PERCENTSUFFIX);
	cbPercent.addItemListener(this);
	cbThousands.setText(DesignerResources.ERW_THOUSANDS);
	cbThousands.addItemListener(this);

	cbRedNegative.addItemListener(this);
	tfCurrency.setColumns(8);
	// The prefix field stays disabled until cbCurrency is checked; itemStateChanged toggles it.
	tfCurrency.setEnabled(false);
	// Typing in the prefix or decimals field calls textValueChanged, which rebuilds the number
	// pattern.
	tfCurrency.addTextListener(this);
	tfDecimal.addTextListener(this);

	panel0.add(cbNone);
	panel0.add(cbNumber);
	panel0.add(cbDate);
	panel0.add(cbImage);
		  
	panel1.add(lMDFormats, BorderLayout.CENTER);
	  
	// Number details grid: the gy values 1 to 5 put the prefix, percent, thousands, red and
	// enclose options on successive rows below the decimals row.
	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0.0, 0.0, 0, 0, 2, 1);
	gb.addLayoutComponent(label0, gbc);
	panel2.add(label0);

	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1.0, 1.0, 0, 0, 1, 1);
	gb.addLayoutComponent(tfDecimal, gbc);
	panel2.add(tfDecimal);

	gbc.insets = new Insets(5,0,5,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 1, 1);
	gb.addLayoutComponent(cbCurrency, gbc);
	panel2.add(cbCurrency);

	gbc.insets = new Insets(5,0,5,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, GridBagConstraints.RELATIVE, 1, 1.0, 1.0, 0, 0, 2, 1);
	gb.addLayoutComponent(tfCurrency, gbc);
	panel2.add(tfCurrency);

	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 2, 1.0, 1.0, 0, 0, 3, 1);
	gb.addLayoutComponent(cbPercent, gbc);
	panel2.add(cbPercent);

	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 3, 1.0, 1.0, 0, 0, 3, 1);
	gb.addLayoutComponent(cbThousands, gbc);
	panel2.add(cbThousands);

	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 4, 1.0, 1.0, 0, 0, 3, 1);
	gb.addLayoutComponent(cbRedNegative, gbc);
	panel2.add(cbRedNegative);

	gbc.insets = new Insets(0,0,0,0);
	setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, GridBagConstraints.RELATIVE, 5, 1.0, 1.0, 0, 0, 3, 1);
	gb.addLayoutComponent(cbEncloseNegative, gbc);
	panel2.add(cbEncloseNegative);
	cbEncloseNegative.addItemListener(this);
                 
	JPanel p = new JPanel();
	p.setLayout(new BorderLayout(5,5));
	
	JPanel pSample = new JPanel();
	pSample.setLayout(new GridLayout(0,1,0,3));
	pSample.add(tfFormat);
	// Read-only; only code writes the format text, and getFormat reads it back.
	tfFormat.setEditable(false);
	pSample.add(tfSample);
	tfSample.setEditable(false);
	pSample.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_SAMPLEVALUE, TitledBorder.LEFT, TitledBorder.TOP));
	p.add(pSample,BorderLayout.CENTER);
	
	p.add(pButtons,BorderLayout.SOUTH);
	
	
	this.panel0.setBorder(BorderFactory.createTitledBorder(lineBorder, 
											DesignerResources.ERW_FORMATTINGTYPE, 
											TitledBorder.LEFT, TitledBorder.TOP));
	NoDetailsPanel pND = new NoDetailsPanel();
	pND.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DETAILS, TitledBorder.LEFT, TitledBorder.TOP));

	tp.addTab("None", pND);
	  
	panel1.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DETAILS, TitledBorder.LEFT, TitledBorder.TOP));
	panel2.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DETAILS, TitledBorder.LEFT, TitledBorder.TOP));

	/*--------------------- URL Panel --------------------------*/
	this.pURL = new JPanel(gb);
                
	gbc.gridx=0;
	gbc.gridy=1;
	gbc.weightx=0;
	gbc.weighty=0;
	gbc.gridheight=1;
	gbc.gridwidth=1;
	gbc.insets = new Insets(5,7,5,7);
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.WEST;
                
	JLabel ltemp = new JLabel("Check this if you wish to set the data type to be URL");
	gb.addLayoutComponent(ltemp, gbc);
	pURL.add(ltemp);
                
	gbc.gridy=2;        
	cbURLYesNo = new JCheckBox("Set as URL");
	cbURLYesNo.addItemListener(this);
	gb.addLayoutComponent(cbURLYesNo, gbc);
	pURL.add(cbURLYesNo);
	
	/*--Currency Panel -----*/
	this.pCurrency = new JPanel(gb);
           
	gbc.gridx=0;
	gbc.gridy=1;
	gbc.weightx=1.0;
	gbc.weighty=1.0;
	gbc.gridheight=1;
	gbc.gridwidth=1;
	gbc.insets = new Insets(5,7,5,7);
	gbc.fill = GridBagConstraints.NONE;
	gbc.anchor = GridBagConstraints.WEST;
                
	ltemp = new JLabel("If Negative Then:");
	gb.addLayoutComponent(ltemp, gbc);
	pCurrency.add(ltemp);

	gbc.gridx=1;
	// Index meaning used by updateSample, isRedNegative and isNegativeEnclosed: 0 no formatting, 1
	// red, 2 parentheses.
	chCurrNegFormat = new JComboBox();
	chCurrNegFormat.addItem("No - Format");
	chCurrNegFormat.addItem("Make Red");
	chCurrNegFormat.addItem("Enclose within ( ) ");
	chCurrNegFormat.addItemListener(this);
	gb.addLayoutComponent(chCurrNegFormat, gbc);
	pCurrency.add(chCurrNegFormat);
                
	tp.addTab("Number", panel2);
	tp.addTab("Date/Time", panel1);
	JPanel panel3 = createImageFormatPanel();
	panel3.setBorder(BorderFactory.createTitledBorder(lineBorder, DesignerResources.ERW_DETAILS, TitledBorder.LEFT, TitledBorder.TOP));

	tp.addTab("Image", panel3 );
	tp.addTab("URL", pURL);
	tp.addTab("Currency", pCurrency);
	
	mainPanel.add(tp, BorderLayout.CENTER);
	
	mainPanel.add(p,BorderLayout.SOUTH);

	// The flag makes itemStateChanged ignore exactly one later item event, whichever arrives
	// first, and then clears itself.
	bDontFire = true;
	lMDFormats.select(0);
}
	
boolean bDontFire = false;

/**
 * Regenerates the format text for tabs 0 to 3 when the tab changes. For tabs 4 and 5, updateSample
 * writes "URL:" or "$:" itself.
 */
public void stateChanged (ChangeEvent e)	{
	if(tp.getSelectedIndex() == 1) { 
		setNumberFormat();
	}
	else if(tp.getSelectedIndex() == 2) {
		tfFormat.setText(lMDFormats.getSelectedItem());
	}
	else if (tp.getSelectedIndex()==0) {
		tfFormat.setText("");
	}
	else if(tp.getSelectedIndex() == 3) { 
		setImageFormat();
	}
                
	updateSample();
}

/**
 * Builds a number pattern. Example: thousands on, prefix "$", decimals "2" and percent on give
 * "$#,##0.00%". Non-numeric decimal text is caught and ignored, and zero or negative counts add no
 * decimal part.
 */
public void setNumberFormat()	{
	String s = "###0";
	if(cbThousands.isSelected())
		s = "#,##0";
	if(cbCurrency.isSelected())
		s = tfCurrency.getText() + s;

        int decimalPlaces = 0;
        try
        {
                decimalPlaces = Integer.parseInt(tfDecimal.getText());
                if(decimalPlaces > 0)
                {
                        s += ".";
                        for(int i=0; i<decimalPlaces; i++)
                        s += "0";
                }
        }
        catch(Exception e){}
        
	if(cbPercent.isSelected())
		s += "%";
        
	tfFormat.setText(s);
}

/**
 * Joins the selected options with colons and drops the trailing one. Example: scale plus URL gives
 * "IMAGE:SCALED:URL"; with nothing selected the result is "IMAGE".
 */
public void setImageFormat()	{
	String s = "IMAGE:";
	if(cbScale.isSelected())
		s += "SCALED:";
	if(cbClip.isSelected())
		s += "CLIPPED:";
	if(cbURL.isSelected())
		s += "URL:";
	if(cbGIF.isSelected())
		s += "GIF:";
	if(cbJPEG.isSelected())
		s += "JPEG:";
	if(cbJAVA.isSelected())
		s += "JAVA:";
	if(s.endsWith(":"))	{
		s = s.substring(0, s.length()-1);
	}
	tfFormat.setText(s);
}
	
/**
 * Copies every argument into the shared constraints object, so a call fully replaces the previous
 * component's layout settings apart from insets.
 */
public void setGBConstraints(GridBagConstraints g, int anchor, int fill, int gx, int gy, double wx, double wy, int ipadX, int ipadY, int gridWidth, int gridHeight){
	g.anchor = anchor;
	g.fill = fill;
	g.gridx = gx;
	g.gridy = gy;
	g.weightx = wx;
	g.weighty = wy;
	g.ipadx = ipadX;
	g.ipady = ipadY;
	g.gridwidth = gridWidth;
	g.gridheight = gridHeight;
}

/**
 * Keeps the red and enclose options exclusive, enables or clears the prefix field, copies a date
 * list choice into the format, and rebuilds the number or image format as needed. It always ends
 * by refreshing the preview.
 */
public void itemStateChanged(ItemEvent ev){
	if( bDontFire ) {
		bDontFire = false;
		return;
	}
	Object o = ev.getSource();
	
	// Code to handle the Enclose within ( ) and Make Red thing
	if(o == cbRedNegative) {
		if(cbRedNegative.isSelected() && cbEncloseNegative.isSelected())
			cbEncloseNegative.setSelected(false);
	}
	else if (o == cbEncloseNegative)	{
		if(cbRedNegative.isSelected() && cbEncloseNegative.isSelected())
			cbRedNegative.setSelected(false);
	}
	
	if(o == cbCurrency) {
		if(cbCurrency.isSelected() == false) {
			tfCurrency.setText("");
			tfCurrency.setEnabled(false);
		}
		else
			tfCurrency.setEnabled(true);
	}
	if(o == lMDFormats) {
		tfFormat.setText(lMDFormats.getSelectedItem());
	}

	// On the Number tab any item event rebuilds the pattern from the controls, overwriting
	// whatever the branches above put in tfFormat.
	if(tp.getSelectedIndex() == 1) {
		setNumberFormat();
	}

	if(o == cbScale || o == cbClip || o == cbURL || o == cbGIF || o == cbJPEG || o == cbJAVA) {
		setImageFormat();
	}

	updateSample();
}

/**
 * Picks a sample value for the current tab and formats it with tfFormat. Negative samples show the
 * red effect, while the enclose options use a positive value and add the parentheses here. Image,
 * URL and None show no formatted sample.
 */
public void updateSample()	{
	Object o = null;
	if(tp.getSelectedIndex() == 3) {
		tfSample.setText("");
		return;
	}
	else if(tp.getSelectedIndex() == 2) {
		o = dt;
	}
	else if(tp.getSelectedIndex() == 1) {
		if (cbEncloseNegative.isSelected()) {
			o = new Double(123456.78912345);
		}
		else
			o = new Double(-123456.78912345);
	}
	else if(tp.getSelectedIndex() == 4) {
		if(cbURLYesNo.isSelected())
			tfFormat.setText("URL:");
		else
			tfFormat.setText("");
		tfSample.setText("");
		return;
	}
	else if (tp.getSelectedIndex() == 5)	{
		// The currency tab always resets its format to "$:" before each preview.
		tfFormat.setText("$:");
		if (chCurrNegFormat.getSelectedIndex()!=2)
		    o = new Double(-123456.78);
		else
			o = new Double(123456.78);
        }                
	else {
		tfSample.setText("");
		return;
	}
	
	// Example on the Number tab with enclose checked: 123456.78912345 is formatted with the
	// current pattern, then wrapped as "(...)" below.
	tfSample.setText((String)ESLStaticFuncs.Format(o, tfFormat.getText()));

	if(tp.getSelectedIndex()==1)
	{
		if (cbEncloseNegative.isSelected()) {
			tfSample.setText("(" + tfSample.getText() + ")");
		}
		tfSample.setForeground(cbRedNegative.isSelected()?Color.red:sampleTextColor);
	}
	else if(tp.getSelectedIndex() == 5)
	{
		tfSample.setForeground(sampleTextColor);
		if (chCurrNegFormat.getSelectedIndex() == 2)
		{
			tfSample.setText( "(" + tfSample.getText() + ")");
		}
		else if(chCurrNegFormat.getSelectedIndex() == 1)
		{
			tfSample.setForeground(Color.red);
		}
	}        
	else
	{
		tfSample.setForeground(sampleTextColor);
	}
}
	
/**
 * Called for the prefix and decimal fields. It always rebuilds the number pattern and preview,
 * whatever tab is shown, and does not touch the preview colour.
 */
public void textValueChanged(TextEvent ev) {
	setNumberFormat();
	Object o = null;
	if (cbEncloseNegative.isSelected()) {
		o = new Double(123456.78912345);
	}
	else
		o = new Double(-123456.78912345);
	
	tfSample.setText((String)ESLStaticFuncs.Format(o, tfFormat.getText()));

	if (cbEncloseNegative.isSelected()) {
		tfSample.setText("(" + tfSample.getText() + ")");
	}
}

	/**
	 * OK sets isOk and closes the dialog, and Cancel only closes it. Help opens the seven-part
	 * help text and returns early, so the dialog stays open.
	 */
	public void actionPerformed(ActionEvent ev){
		String[] sHelp = new String[7];

		if(ev.getSource() == bOk) {
			isOk = true;
		}             
		if(ev.getSource() == bHelp) {
			sHelp[0] = "This dialog box enables users to specify the data type of the object and the format in which it should be represented. Clicking on a tab and click on OK sets the return type of the control to be the selected tab's type. The following data types / tabs are availabe : ";
			sHelp[1] = "\n\nNone - Used when return type is string. ";
			sHelp[2] = "\n\nNumber - Used for numeric values. You can specify additional formatting such as " +
										"thousand separator, percentage sign append, etc. ";
			sHelp[3] = "\n\nDate/Time - Used for Date/Time data types. Most commonly used date/time formats are " +
										"supported. Simply select the format you wish to display the date/time in." ;
			sHelp[4] = "\n\nImage - Used when the return type of your User Defined Function is a java.awt.image " +
										"or if the data stored in your RAWBINARY database field is a GIF or JPG image. Clipping and scaling properties can also be set. " ;
			sHelp[5] = "\n\nURL - Used when the return type of your User Defined function or your database field is a URL. " +
							   "A URL can simply be a standard link (file://, http://, ftp://, etc.) or a string of format " +"CaptionString<HREF URL>. ";
			sHelp[6] = "\n\nCurrency - Select this tab if the control's value is a currency. If this tab is set, ERW queries the local system for the currency symbol " +
										"and prepends it before displaying the value of the control. " ;
										
			new ConnectHelp(
												ESLStaticFuncs.getFrameHandle(this),
												"FormatDlg", "Format Dialog", sHelp);
			return;
		}
		
		dispose();
	}
        
	/**
	 * Returns null for a blank format, otherwise re-wraps it with the saved quotes. Example: sPre
	 * x", text MM/dd and sPost "y give x"MM/dd"y.
	 */
	public String getFormat() {
		if(tfFormat.getText().trim().equals(""))
			return null;
		return sPre + tfFormat.getText()+ sPost;
	}

 /**
  * Tab 1 reads the checkbox and tab 5 reads combo index 1; every other tab reports false.
  */
 public boolean isRedNegative() {
 	if(tp.getSelectedIndex()==1) {
		return cbRedNegative.isSelected();
 	}
 	else if(tp.getSelectedIndex() == 5) {
		return (chCurrNegFormat.getSelectedIndex() == 1);
 	}
 	else
        	return false;
 }

	/**
	 * Tab 1 reads the enclose checkbox and tab 5 reads combo index 2; every other tab reports
	 * false.
	 */
	public boolean isNegativeEnclosed() {
		if(tp.getSelectedIndex() == 1) {
			return cbEncloseNegative.isSelected();
		}
		else if(tp.getSelectedIndex() == 5) {
			return (chCurrNegFormat.getSelectedIndex()==2);
		}
		else
			return false;
        }
	/**
	 * URL, GIF, JPEG and JAVA share a local button group, so only one image type can be on. GIF,
	 * JPEG and JAVA start disabled, which leaves URL selected. Scale and clip are independent
	 * boxes.
	 */
	private JPanel createImageFormatPanel() {
		JPanel imgForm = new JPanel();
		imgForm.setLayout(new GridLayout(0, 1, 3, 3));
		ButtonGroup cbg = new ButtonGroup();
		cbScale = new JCheckBox("Scale to fit");
		cbClip = new JCheckBox("Clip to fit");
		
		cbURL = new JCheckBox("Image URL");
		cbURL.setSelected(true);
		cbg.add(cbURL);
		cbGIF = new JCheckBox("GIF");
		cbGIF.setEnabled(false);
		cbGIF.setSelected(false);
		cbg.add(cbGIF);
		cbJPEG = new JCheckBox("JPEG");
		cbJPEG.setEnabled(false);
		cbJPEG.setSelected(false);
		cbg.add(cbJPEG);
		cbJAVA = new JCheckBox("JAVA");
		cbJAVA.setEnabled(false);
		cbJAVA.setSelected(false);
		cbg.add(cbJAVA);
		cbScale.addItemListener(this);
		cbClip.addItemListener(this);
		cbURL.addItemListener(this);
		cbGIF.addItemListener(this);
		cbJPEG.addItemListener(this);
		cbJAVA.addItemListener(this);
		imgForm.add(new JLabel("Select display option:"));
		imgForm.add(cbScale);
		imgForm.add(cbClip);
		imgForm.add(new JLabel("Select image type:"));
		imgForm.add(cbURL);
		imgForm.add(cbGIF);
		imgForm.add(cbJPEG);
		imgForm.add(cbJAVA);
		return imgForm;
	}
}
