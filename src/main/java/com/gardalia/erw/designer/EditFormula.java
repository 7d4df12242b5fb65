/*
 * Runs a modal dialog in which the user types a formula, picks the zone after which it resets and
 * sets a display format, then hands back the parsed text. Each constructor fills the zone list and
 * the format field, builds the layout through initComponents and then calls finishLayout. Because
 * the dialog is modal, finishLayout's setVisible(true) blocks until dispose. OK or Enter parses
 * the text area through the RWEval passed in; a parse error is shown and the dialog stays open.
 * Once the constructor returns, the caller reads isOk, getFormula, getResetCriteria, getFormat and
 * the two negative-number flags.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.expreval.IExpressionElement;
import com.gardalia.erw.engine.expreval.RWEval;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides a TextArea on screen and lets
 * the user enter expression (formula) specification.
 * In addition, also gives the drop down list of all the
 * available zones in the document and lets the user decide
 * when a particular formula should be reset.
 * Finally, also provides the capability to specify a format
 * in which the result should be displayed.
 */
  
public class EditFormula extends JDialog implements ActionListener,KeyListener
{
	JPanel  mainPanel = new JPanel(); 
	JLabel lblFormula = new JLabel();
	ESLTextField tfExpression = new ESLTextField();
	ESLTextArea  taExpression = new ESLTextArea();
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
	JButton bHelp = new JButton();
	JComboBox chZones = new JComboBox();
	JButton bFormat = new JButton(DesignerResources.ERW_CHANGE_FORMAT+"...");
	ESLTextField tfFormat = new ESLTextField();
	JPanel pButtons = new JPanel();
	
    /**
     * Collapsed formula text, set only by a successful parse; it stays null otherwise, so
     * getFormula must not be called unless a parse has succeeded.
     */
    String sValue = null;
	/**
	 * Set only by the OK button after a successful parse; Cancel, Help and closing the window
	 * leave it false.
	 */
	public boolean isOk = false;
	Frame mf = null;
	/**
	 * Parser used by filterExpression; it must be non-null before OK or Enter is used.
	 */
	RWEval rwe = null;
	/**
	 * Negative-number display options, seeded by the second constructor, passed into FormatDlg and
	 * replaced by its choices when it is confirmed.
	 */
	public boolean markNegRed = false;
	public boolean encloseNeg = false;
	
	/**
	 * Builds the layout: the label, a text area spanning rows 1 to 4, the reset-zone row at 5, the
	 * format row at 6 and the button row at 7, each of the last three spanning two columns. It
	 * puts sDefault into the area but never touches tfFormat's text, so a format set earlier by
	 * the constructor survives.
	 */
	public void initComponents(String sDefault)
	{
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();	
		mainPanel.setLayout(gb);

		pButtons.setLayout(new GridBagLayout());

		lblFormula.setText(DesignerResources.ERW_TYPE_FORMULA_HERE+":");
		
		taExpression.setColumns(30);
		taExpression.setRows(3);

		if (sDefault != null)
		{
			taExpression.setText(sDefault);
		}
		tfExpression.setColumns(25);
		tfExpression.addKeyListener(this);
		tfFormat.setColumns(25);
		
		bOk.setText(DesignerResources.ERW_OK);
		bCancel.setText(DesignerResources.ERW_CANCEL);
		bHelp.setText(DesignerResources.ERW_HELP);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);
	
		JLabel lDummy1 = new JLabel();
		JLabel lDummy2 = new JLabel();

		// The two empty labels take the first cells of the button row, so that with equal weights
		// OK, Cancel and Help sit toward the right.
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,5,1.0,1.0,0,0,1,1);
		pButtons.add(lDummy1,gbc);
		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,GridBagConstraints.RELATIVE,5,1.0,1.0,0,0,1,1);
		pButtons.add(lDummy2,gbc);
			
		gbc.insets = new Insets(5,0,0,2);
		setGBConstraints(gbc,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,5,1.0,1.0,0,0,1,1);
		pButtons.add(bOk,gbc);

		gbc.insets = new Insets(5,0,0,2);
		setGBConstraints(gbc,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,5,1.0,1.0,0,0,1,1);
		pButtons.add(bCancel,gbc);

		gbc.insets = new Insets(5,0,0,0);
		setGBConstraints(gbc,GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,GridBagConstraints.RELATIVE,5,1.0,1.0,0,0,1,1);
		pButtons.add(bHelp,gbc);

		// One gbc is reused for every component: insets are reset before each setGBConstraints
		// call, and that call overwrites every other field. The layout copies the constraints when
		// a component is registered, and mainPanel.add without constraints keeps the registered
		// copy. A value of -1 is GridBagConstraints.RELATIVE.
		gbc.insets = new Insets(10,10,0,0);	
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1, 1.0,1.0,0,0,1,1);
		gb.addLayoutComponent(lblFormula,gbc);
		mainPanel.add(lblFormula);

		gbc.insets = new Insets(0,10,10,5);	
		// gridy 1 with gridheight 4 lets the text area take rows 1 to 4, so the zone row can start
		// at row 5.
		setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.BOTH,-1,1, 1.0,1.0,0,0,1,4);
		gb.addLayoutComponent(taExpression,gbc);
		mainPanel.add(taExpression);

		// Add Reset After zone criteria....continue with the gbc objects from before

		JPanel p = new JPanel();
		p.setLayout(new GridLayout(1,2,0,0));
		p.add(new JLabel(DesignerResources.ERW_RESET_AFTER_ZONE+":"));
		p.add(chZones);
		gbc.insets = new Insets(0,10,5,5);	
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,0,5,2.0,1.0,0,0,2,1);
		gb.addLayoutComponent(p,gbc);
		mainPanel.add(p);

		// Now add format stuff

		p = new JPanel();
		p.setLayout(new GridBagLayout());
		gbc.insets = new Insets(5,5,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,-1,-1,1.0,1.0,0,0,1,1);
		p.add(bFormat,gbc);
		gbc.insets = new Insets(5,5,0,0);	
		setGBConstraints(gbc,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,-1,-1,1.0,1.0,0,0,1,1);
		p.add(tfFormat,gbc);
		bFormat.addActionListener(this);
		tfFormat.setColumns(20);
		gbc.insets = new Insets(0,5,10,5);	
		setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.BOTH,0,6,2.0,1.0,0,0,2,1);
		gb.addLayoutComponent(p,gbc);
		mainPanel.add(p);

		gbc.insets = new Insets(0,5,0,0);	
		setGBConstraints(gbc,GridBagConstraints.NORTH,GridBagConstraints.BOTH,0,7,2.0,1.0,0,0,2,1);
		gb.addLayoutComponent(pButtons,gbc);
		mainPanel.add(pButtons);
	}
	
	/**
	 * Format and Help return and keep the dialog open. OK falls through to dispose only after a
	 * successful parse. The only other registered source is Cancel, which just disposes and leaves
	 * isOk false.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == bFormat)
		{
			// The result is read right after construction, so FormatDlg's choice must be settled
			// by then. A null format clears the field rather than leaving the old text in it.
			FormatDlg fd = new FormatDlg(mf,tfFormat.getText(),markNegRed,encloseNeg);
			if (fd.isOk == true)
			{
				String s = fd.getFormat();
				if (s == null)
				{
					tfFormat.setText("");
				}
				else
				{
					tfFormat.setText(s);
				}
				markNegRed = fd.isRedNegative();
				encloseNeg = fd.isNegativeEnclosed();
			}
			return;
		}
		if (ev.getSource() == bOk)
		{	
			try 
			{
				// If the parser throws, the message box shows the exception text and the return
				// skips dispose, so the user can correct the formula.
				sValue = filterExpression();
				isOk = true;
			}
			catch (Exception ex)
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),                           //parent
						"Expression ERROR",     //title
						ex.toString(),
						ESLMsgBox.EXCLAMATION,
						ESLMsgBox.OK);
						return;
			}			
		}
		
		if (ev.getSource() == bHelp)
		{
			// The help text is passed as three pieces; each later piece starts with blank lines
			// that separate the sections.
			String[] sHelp = { 
						"Enter Expression - Enter the expression you would like to evaluate. Normal usage is FunctionName(ControlID/DataField). Nesting of one function inside another is supported. If you wish to refer to a control in a section that is different then the current section, prepend the external section's identifier before referring to that control (e.g. SEC_01:ControID). Read the chapter on Formulae in the User's Guide for additional details.",
				"\n\nReset Zone - This is a critical parameter in a formula's definition. You must specify at what zone should the formula reset itself. All valid zone identifiers in your report are listed in the drop down list. For example, if you have a grand total for the entire report, you will need to set the reset criteria as the Report Footer. ",
				"\n\nChange Format - Click on this button to specify the return type of your formula as well as the format in which the result should be displayed. If no format is specified, a string return type is assumed. If you want to specify a format that is not available (it happens at time for date/time formats), simply select some format and then manually enter the format in the main dialog box."
							};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),    
					"EditFormula",		// Help File Name
					"Edit Formula Dialog",		// Title
					sHelp);			// The Contents
			return;
		}
		
		dispose();
	}

	/**
	 * Zones are loaded before initComponents. A null vector disables the list, and
	 * getResetCriteria then returns null. With a null resetZone the first zone is selected, which
	 * needs at least one entry. A resetZone that is not in the list leaves the first added zone
	 * selected. The constructor blocks in finishLayout until the dialog closes.
	 */
	public EditFormula(Frame parent,String sDefault,Vector vZones,String resetZone,String sFormat,RWEval rwe)
	{
		super(parent,DesignerResources.ERW_FORMULA_SPEC_DIALOG,true);
		setFont(Globals.getDefaultFont());
	
		mf = parent;
		this.rwe = rwe;
		// Fill up the drop down of available zones	
		if (vZones == null)
		{
			chZones.setEnabled(false);
		}
		else
		{
			int i;
			for (i = 0; i < vZones.size() ; i++)
			{
				chZones.addItem((String)vZones.elementAt(i));
			}
			if (resetZone != null)
			{
				chZones.setSelectedItem(resetZone);
			}
			else
			{
				chZones.setSelectedIndex(0);
			}
		}
		if (sFormat != null)
		{
			tfFormat.setText(sFormat);
		}
		initComponents(sDefault);
		finishLayout();
	}

	/**
	 * Same as the other constructor, but it also seeds the two negative-number flags before the
	 * dialog shows, so FormatDlg opens with them.
	 */
	public EditFormula(Frame parent,String sDefault,Vector vZones,String resetZone,String sFormat,RWEval rwe,boolean isRedNegative,boolean isEncloseNegative)
	{
		super(parent,DesignerResources.ERW_FORMULA_SPEC_DIALOG,true);
		setFont(Globals.getDefaultFont());

		mf = parent;
		this.rwe = rwe;
		markNegRed = isRedNegative;
		encloseNeg = isEncloseNegative;

		// Fill up the drop down of available zones 
		if (vZones == null)
		{
			chZones.setEnabled(false);
		}
		else
		{
			int i;
			for (i = 0; i < vZones.size() ; i++)
			{
				chZones.addItem((String)vZones.elementAt(i));
			}
			if (resetZone != null)
			{
				chZones.setSelectedItem(resetZone);
			}
			else
			{
				chZones.setSelectedIndex(0);
			}
		}
		if (sFormat != null)
		{
			tfFormat.setText(sFormat);
		}
		initComponents(sDefault);
		finishLayout();
	}

	// This will run the dialog
	public void finishLayout()
	{
		// Must run last: because the dialog is modal, setVisible(true) returns only after dispose,
		// so any code after it in a constructor runs once the user is done.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public void setGBConstraints(GridBagConstraints g,int anchor,int fill,int gx,int gy,double wx,double wy,int iPx, int iPy,int gW,int gH)
	{
		// Sets every field of g except insets, so callers set insets themselves before each call.
		g.anchor = anchor;
		g.fill = fill;
		g.gridx = gx;
		g.gridy = gy;
		g.weightx = wx;
		g.weighty = wy;
		g.ipadx = iPx;
		g.ipady = iPy;
		g.gridwidth = gW;
		g.gridheight = gH;
	}

	/**
	 * This will provide the caller with
	 * the entered formula text
	 */

	public String getFormula()
	{
		// sValue is null if no parse succeeded; filterExpression has already trimmed it.
		return sValue.trim();
	}

	/**
	 * Gives the caller the zone which the user
	 * has chosen to reset the formula after
	 */
	
	public String getResetCriteria()
	{
		// Null when the zone list was never filled.
		return (String)chZones.getSelectedItem();
	}


	/**
	 * Returns the format string the user
	 * has set in the tfFormat field,
	 * or null if it is empty
	 */

	public String getFormat()
	{
		// Blank or whitespace-only text gives null; otherwise the trimmed text is returned, e.g. "
		// #,##0 " gives "#,##0".
		if (tfFormat.getText().trim().equals(""))
		{
			return null;
		}
		else
		{
			return tfFormat.getText().trim();
		}
	}
	/************************************************
	*****************KeyListener Stuff***************
	************************************************/
	public void keyTyped(KeyEvent ev)
	{
	}
	public void keyPressed(KeyEvent ev)
	{
	}
	/**
	 * Only tfExpression is registered for keys. Enter parses the text area into sValue and closes
	 * without touching isOk. A parse error shows a message and returns with the dialog still open.
	 */
	public void keyReleased(KeyEvent ev)
	{
		if (ev.getKeyChar() == ('\n'))
		{
			try 
			{
				sValue = filterExpression();
			}
			catch (Exception ex)
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),                           //parent
						DesignerResources.ERW_EXPRESSION_ERROR,     //title
						ex.toString(),
						ESLMsgBox.EXCLAMATION,
						ESLMsgBox.OK);
						return;
			}
			dispose();
		}
	}
	/**
	 * Parses whatever has been entered in the
	 * TextArea and returns the collapsed expression text
	 */

	private String filterExpression()
	{
		// Parses the text area, not tfExpression, and returns the parser's collapsed form trimmed.
		// Parser exceptions propagate to the caller, which reports them.
		String s = taExpression.getText();
		IExpressionElement iee = rwe.getExpression(s);		
		return iee.collapse().trim();	
	}
}
