/*
 * Shows a modal dialog that puts a BorderSelect panel inside a titled bevel frame, with OK, Cancel
 * and Help buttons below it. Both constructors create the panel and hand off to initComponents,
 * which lays out, packs, centres, loads the starting style and colour, and finally shows the
 * dialog. Showing it blocks until the dialog is disposed. After that the caller checks isOk and
 * reads the style and colour from the panel returned by getBorder.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.border.TitledBorder;

public class BorderSelectDlg extends JDialog implements ActionListener {
	
	BorderSelect bs = null;
	public boolean isOk = false;
	JButton bOk = new JButton(String.valueOf(new StringBuffer("  ").append(DesignerResources.ERW_OK).append("   ")));
	JButton bCancel = new JButton(DesignerResources.ERW_CANCEL);
	JButton bHelp = new JButton(DesignerResources.ERW_HELP);

	Border lineBorder=new CompoundBorder(
		    BorderFactory.createBevelBorder(BevelBorder.LOWERED,
		    Color.gray, Color.gray),BorderFactory.createEmptyBorder(1,1,1,1));
	
	public BorderSelectDlg(Frame parent, String sCheckbox, String sColor, String sStyle, int style, Color color)
	{
		super(parent, DesignerResources.ERW_BORDER_STYLE, true);
		setFont(Globals.getDefaultFont());
		// The shorter constructor uses the border-style resource string both as the window title
		// and as the frame title.
		bs = new BorderSelect(sCheckbox, sColor, sStyle);
		initComponents(bs, DesignerResources.ERW_BORDER_STYLE, style, color);
	}
	
	public BorderSelectDlg(Frame parent, String sTitle,
			String sTop, String sCheckbox, 
			String sColor, String sStyle, int style, Color color)
	{
		super(parent, sTitle, true);
		setFont(Globals.getDefaultFont());
		bs = new BorderSelect(sCheckbox, sColor, sStyle);
		initComponents(bs, sTop, style, color);
	}
	
	private void initComponents(BorderSelect bs, String sTop, 
								int style, Color color)
	{
		getContentPane().setLayout(new BorderLayout());
		// This is the inherited JComponent.setBorder(Border), which draws the titled frame around
		// the panel; the call at the end of this method is the panel's own overload that loads
		// values.
		bs.setBorder(BorderFactory.createTitledBorder(lineBorder, 
					sTop,TitledBorder.LEFT, TitledBorder.TOP)); 
		getContentPane().add(bs,BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		// As in the other dialogs, the two empty labels take the first two of five grid cells so
		// the buttons line up on the right.
		buttonPanel.setLayout(new GridLayout(1,5,5,5));
		JLabel lDummy1 = new JLabel();
		JLabel lDummy2 = new JLabel();
		buttonPanel.add(lDummy1);
		buttonPanel.add(lDummy2);
		buttonPanel.add(bOk);
		buttonPanel.add(bCancel);
		buttonPanel.add(bHelp);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
		ESLStaticFuncs.centerWindow(this);
		// The values must be loaded before setVisible, because the modal setVisible call does not
		// return until the user closes the dialog.
		bs.setBorder(style, color);
		setVisible(true);
	}

	
	public void actionPerformed(ActionEvent ev)
	{
		// Cancel falls through to dispose with isOk still false; Help opens help and returns
		// without closing.
		if(ev.getSource() == bOk)
			isOk = true;
		else if(ev.getSource() == bHelp)
		{
			String[] sHelp = {"Add ","Help ","Here!"} ;

			new ConnectHelp(ESLStaticFuncs.getFrameHandle(BorderSelectDlg.this),
							"BorderSelect", "Border Select Dialog",sHelp);
			return;
		}
		dispose();
	}

	/**
	 * Returns the BorderSelect panel rather than a Border, so the caller reads getBorderStyle and
	 * getBorderColor from it after the dialog closes.
	 */
	public BorderSelect getBorder()
	{
		return bs;
	}
}
