/*
 * Shows a font dialog holding an ESLFontPanel above OK, Cancel and Help buttons, built and made
 * visible from the constructor. The full constructors seed the panel from a font, colors,
 * underline and strike-through values, or from an ESLFont. The short constructor uses the panel's
 * defaults and the caller's modality. On OK, the panel's font becomes SelectedFont, with its
 * background cleared if the panel is transparent, and OkPressed is set; callers read both once the
 * dialog closes.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ESLFontDlg  extends JDialog implements ActionListener
{
    public boolean OkPressed=false;
    public ESLFont SelectedFont=null;
    ESLFontPanel fp=null;
    JButton bOk=new JButton("  "+DesignerResources.ERW_OK+"   ");
    JButton bCancel=new JButton(DesignerResources.ERW_CANCEL);
    JButton bHelp=new JButton(DesignerResources.ERW_HELP);

    /**
     * Modality comes from mode here; the other constructors are always modal.
     */
    public ESLFontDlg(Frame f, String FontSelectionMessage, boolean mode)
    {
        super(f,FontSelectionMessage,mode);
        this.setFont(Globals.getDefaultFont());
        InitDlg();
    }

    public ESLFontDlg(Frame f, String FontSelectionMessage,
	Font DefaultFont, Color DefaultForeColor,
	Color DefaultBackColor, int DefaultUnderline, boolean DefaultStrikethru, boolean disableBackground		)
    {
        super(f,FontSelectionMessage,true);
        InitDlg(DefaultFont,DefaultForeColor,DefaultBackColor,DefaultUnderline,DefaultStrikethru,disableBackground);
    }

    public ESLFontDlg(Frame f, String FontSelectionMessage,
	Font DefaultFont, Color DefaultForeColor,
	Color DefaultBackColor, int DefaultUnderline, boolean DefaultStrikethru		)
    {
        super(f,FontSelectionMessage,true);
        InitDlg(DefaultFont,DefaultForeColor,DefaultBackColor,DefaultUnderline,DefaultStrikethru,false);
    }

    /**
     * Takes every initial value from the given ESLFont, with the background left enabled.
     */
    public ESLFontDlg(Frame f, String FontSelectionMessage, ESLFont rf)
    {
        super(f,FontSelectionMessage,true);
	InitDlg(rf.getFont(),rf.GetForeground(),rf.GetBackground(),rf.GetUnderline(),rf.GetStrikeout(),false);
    }

    public void InitDlg(Font DefaultFont, Color DefaultForeColor,
			Color DefaultBackColor, int DefaultUnderline, boolean DefaultStrikethru, boolean disableBackground)
    {
	// Only OK replaces this font, so after Cancel the caller still finds it here with OkPressed
	// false.
	SelectedFont=new  ESLFont("TimesRoman",Font.ITALIC, 12);
	fp = new ESLFontPanel(DefaultFont,DefaultUnderline,DefaultStrikethru,DefaultForeColor,DefaultBackColor,disableBackground);
	getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fp,BorderLayout.CENTER);
	getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);
	pack();
	ESLStaticFuncs.centerWindow(this);
	setVisible(true);
    }


    /**
     * Each call adds this dialog as a listener again; both InitDlg versions call it once.
     */
    public JPanel getButtonPanel()
    {
        JPanel pButtons = new JPanel();
        pButtons.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
        pButtons.add(bOk);
        bOk.addActionListener(this);
        pButtons.add(bCancel);
        bCancel.addActionListener(this);
        pButtons.add(bHelp);
        bHelp.addActionListener(this);
	return pButtons;
    }

    /**
     * Unlike the other InitDlg, this one does not center the window and leaves SelectedFont null
     * until OK.
     */
    public void InitDlg()
    {
	fp = new ESLFontPanel();
	getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fp,BorderLayout.CENTER);
	getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);

	pack();
	setVisible(true);
    }

    public void actionPerformed(ActionEvent ev)
    {

	// Help opens the help window and returns, leaving this dialog open.
	if(ev.getSource()==bHelp)
	{
	    String sHelp[] =
	    {
		"Add Help here."
	    };

	    new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),"Charts/Graphs","Charts/Graphs", sHelp);
	    return;
	}
	if(ev.getSource()==bOk)
	{
	    SelectedFont = new ESLFont(fp.GetFont());
	    if(fp.isTransparent)
		SelectedFont.SetBackground(null);
	    OkPressed=true;
	}
	dispose();
    }
}
