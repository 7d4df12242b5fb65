/*
 * Runs a modal dialog that asks for one value, shown either as a wrapping multi-line area or as a
 * single-line field. The constructor picks the mode, builds the layout in initComponents and then
 * blocks in finishLayout until the dialog is disposed. OK, or Enter in the single-line field,
 * copies the shown control's text into sValue and sets isOk. The caller then reads isOk and
 * getValue.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLTextArea;
import com.gardalia.erw.common.uiswing.ESLTextField;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that lets the user enter a value,
 * either in a single-line TextField or in
 * a multi-line TextArea.
 */
  
public class EnterValue extends JDialog implements ActionListener,KeyListener
{
	JPanel  mainPanel = new JPanel();
	JPanel  pButtons  = new JPanel();
	JLabel  lblCaption = new JLabel(); // will have the caption text
	ESLTextField  tfValue     = new ESLTextField(); // this shall contain single-line value
	ESLTextArea   taValue     = new ESLTextArea("",25,5,31,20); // this shall contain multi-line value
    JButton bOk = new JButton();
    JButton bCancel = new JButton();
	JButton bHelp = new JButton();
	
	/**
	 * Fixed by the constructor before initComponents; it decides which control is laid out and
	 * which one OK and Enter read.
	 */
	boolean bMultiLine= true; // Will show a text area
    String sValue = null;
	/**
	 * True after OK or Enter; Cancel and closing the window leave it false.
	 */
	public boolean isOk = false;

	public void initComponents(String sLabel,String sDefault)
	{
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();	
		mainPanel.setLayout(gb);
		lblCaption.setText(sLabel);
		// Only the control matching bMultiLine is added to mainPanel; the other one is built but
		// never shown.
		if (bMultiLine == true)
		{
			taValue.setColumns(30);
			taValue.setRows(4);
			taValue.enableWrap();
			taValue.enableWrapWord();
		}
		else
		{
			tfValue.setColumns(0);
		}
		if (sDefault != null)
		{
			if (bMultiLine == true)
			{
				taValue.setText(sDefault);
			}
			else
			{
				tfValue.setText(sDefault);
			}
		}

		tfValue.setColumns(0);
		// Only the single-line field listens for keys, so in multi-line mode Enter types a newline
		// in the area instead of closing.
		tfValue.addKeyListener(this);
		
		bOk.setText(DesignerResources.ERW_OK);
		bCancel.setText(DesignerResources.ERW_CANCEL);
		bHelp.setText(DesignerResources.ERW_HELP);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		// Five equal cells: the two empty labels fill the left two, so the three buttons sit on
		// the right.
		pButtons.setLayout(new GridLayout(1,5,5,5));
		JLabel lDummy1 = new JLabel();
		JLabel lDummy2 = new JLabel();

		pButtons.add(lDummy1);
		pButtons.add(lDummy2);
		pButtons.add(bOk);
		pButtons.add(bCancel);
		pButtons.add(bHelp);

		gbc.insets = new Insets(10,10,0,0);	
		setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,-1, 0.0,0.0,0,0,1,1);
		gb.addLayoutComponent(lblCaption,gbc);
		mainPanel.add(lblCaption);

		gbc.insets = new Insets(0,10,10,5);
		if (bMultiLine == true)
		{
			setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.BOTH,-1,1, 1.0,1.0,0,0,1,1);
			gb.addLayoutComponent(taValue,gbc);
			mainPanel.add(taValue);
		}
		else
		{
			setGBConstraints(gbc,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,-1,1, 1.0,1.0,0,0,1,1);
			gb.addLayoutComponent(tfValue,gbc);
			mainPanel.add(tfValue);
		}
		gbc.insets = new Insets(0,10,0,5);
		// Starts from the previous constraints, keeping weightx 1.0 and anchor CENTER, and
		// overrides only what the button row needs: row 2, two columns wide, with no vertical
		// growth.
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		gb.addLayoutComponent(pButtons,gbc);
		mainPanel.add(pButtons);
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		// OK copies the text and falls through to dispose; Help returns and leaves the dialog
		// open; Cancel only disposes.
		if (ev.getSource() == bOk)
		{	
			isOk = true;
		
			if (bMultiLine == true)
			{
				sValue = taValue.getText();
			}
			else
			{
				sValue = tfValue.getText();
			}
			
		}
		
		if (ev.getSource() == bHelp)
		{
			String[] sHelp = { 
					"Add ",
					"Help ",
					"Here!"
					};
			
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),    
					"EnterValue",		// Help File Name
					"Enter Value Dialog",		// Title
					sHelp);			// The Contents
			return;
		}
		
		dispose();
	}
	/**
	 * Constructor with a default value
	 */

	public EnterValue(Frame parent,String title,String caption,String sDefault,boolean bMLine)
	{
		super(parent,title,true);
		setFont(Globals.getDefaultFont());
		// The mode must be fixed before initComponents, which reads it to choose the control.
		if (bMLine == false) { bMultiLine = false;};
		initComponents(caption,sDefault);
		finishLayout();
	}

	/**
	 * Constructor with an empty default value
	 */

	public EnterValue(Frame parent,String title,String caption,boolean bMLine)
	{
		super(parent,title,true);
		setFont(Globals.getDefaultFont());
		if (bMLine == false) { bMultiLine = false;};
		// An empty default leaves the chosen control blank, which getValue reports as null if the
		// user accepts it unchanged.
		initComponents(caption,"");
		finishLayout();
	}

	
	// This will run the dialog
	public void finishLayout()
	{
		// Because the dialog is modal, setVisible(true) returns only after dispose, so the
		// constructor returns once the user has finished.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel,BorderLayout.CENTER);
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public void setGBConstraints(GridBagConstraints g,int anchor,int fill,int gx,int gy,double wx,double wy,int iPx, int iPy,int gW,int gH)
	{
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

	public String getValue()
	{

		// sValue is set only by OK or Enter, so it is null after Cancel. Blank text becomes null,
		// while other text comes back untrimmed: "  " gives null and " a " gives " a ".
		if (("").equals(sValue.trim()))
		{
			return null;
		}
		return sValue;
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
	public void keyReleased(KeyEvent ev)
	{
		// Enter copies the value, sets isOk and closes.
		if (ev.getKeyChar() == ('\n'))
		{	
			// Reads whichever control is shown, the same way the OK path does.
			if (bMultiLine == true)
			{
				sValue = taValue.getText();
			}
			else
			{
				sValue = tfValue.getText();
			}
			isOk = true;
			dispose();
		}
	}
}
