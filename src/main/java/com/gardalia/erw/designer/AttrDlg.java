/*
 * Shows a modal dialog that wraps an ESLAttrPanel seeded with the caller's font, colours,
 * alignment, wrap, underline and strikethrough values, with OK, Cancel and Help buttons below it.
 * The constructor builds, packs, centres and shows the dialog, so by the time it returns the user
 * has closed it. The caller then checks wasOKSelected and reads the chosen values through the
 * getters, which all forward to the same panel. OK sets isOk before disposing, Cancel disposes
 * with isOk still false, and Help leaves the dialog open.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class AttrDlg extends JDialog implements ActionListener {
	
	public boolean	isOk = false;
	/**
	 * The spaces added on both sides of each caption make the three buttons wider than their text.
	 */
	JButton bOk = new JButton(String.valueOf(new StringBuffer(" ").append(DesignerResources.ERW_OK).append(" ")));
	JButton bCancel = new JButton(String.valueOf(new StringBuffer(" ").append(DesignerResources.ERW_CANCEL).append(" ")));
	JButton bHelp = new JButton(String.valueOf(new StringBuffer(" ").append(DesignerResources.ERW_HELP).append(" ")));

	Border lineBorder=new CompoundBorder(
		    BorderFactory.createBevelBorder(BevelBorder.LOWERED,
		    Color.gray, Color.gray),BorderFactory.createEmptyBorder(1,1,1,1));

	ESLAttrPanel attrPanel = null;

	/**
	 * Only opens an empty AWT frame; it never builds an AttrDlg.
	 */
	public static void main(String[] args) {
		Frame f =  new Frame();
		f.setVisible(true);
	}
	
	public AttrDlg(Frame parent, Font fo, Color fg, Color bg, 
					int alignment, boolean wrap,
					int underline, boolean strikethru, boolean bDisableAttrs)
	{
		// The true argument makes the dialog modal, so the setVisible(true) call at the end of
		// this constructor blocks until actionPerformed calls dispose.
		super(parent, "Attributes", true);
		setFont(Globals.getDefaultFont());
		attrPanel = new ESLAttrPanel(fo, fg,  bg,  alignment,  wrap, underline,
							strikethru, bDisableAttrs);
		layoutComponents();
		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}
	

	private void layoutComponents()
	{
		JPanel buttonPanel = new JPanel();
		// One row of five equal cells: the two empty labels fill the first two cells, so the three
		// buttons sit in the right-hand three fifths.
		buttonPanel.setLayout(new GridLayout(1,5,5,5));
		JLabel lDummy1 = new JLabel();
		JLabel lDummy2 = new JLabel();
		buttonPanel.add(lDummy1);
		buttonPanel.add(lDummy2);
		buttonPanel.add(bOk);
		buttonPanel.add(bCancel);
		buttonPanel.add(bHelp);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(attrPanel,BorderLayout.CENTER);
		getContentPane().add(buttonPanel,BorderLayout.SOUTH);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);
	}
	
	/**
	 * Forwards to attrPanel, so the value is the panel's current state, read once the modal
	 * constructor has returned.
	 */
	public int getAlignment()
	{
		return attrPanel.getAlignment();
	}
	
	public int getUnderline()
	{
		return attrPanel.getUnderline();
	}
	
	public boolean getWrap()
	{
		return attrPanel.getWrap();
	}
	
	public boolean getStrikethru()
	{
		return attrPanel.getStrikethru();
	}
	
	public boolean wasOKSelected()
	{
		if(isOk)
			return true;
		return false;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		// Any source other than OK or Help, which means Cancel, falls through to dispose with isOk
		// unchanged; Help returns early so the dialog stays up.
		if(ev.getSource() == bOk)
			isOk = true;
		else if(ev.getSource() == bHelp)
		{
			String[] sHelp = {"Add","Help","Here!"} ;

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(AttrDlg.this),
							"AttrDlg", "Attribute Dialog",sHelp);
			return;
		}
		dispose();
	}
}
