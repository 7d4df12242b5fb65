/*
 * Shows a modal dialog that explains a printing font-metrics issue and lets the user pick an extra
 * vertical padding in pixels, which the spinner caps at 200. The constructor builds the UI,
 * centres the window and then shows it. Because the dialog is modal, the constructor returns only
 * after a button disposes it. Callers then read isOk to tell Ok from Cancel and call
 * getVerticalPadding for the chosen value.
 */
package com.gardalia.erw.designer.rteditor;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.RichCanvas;
import com.gardalia.erw.common.uiswing.SpinControl;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialog to capture vertical Padding value.
 *
 */
class RTCVPaddingDlg extends JDialog implements ActionListener
{
	JButton bOk     	= new JButton("  Ok  ");	
	JButton bCancel 	= new JButton("  Cancel  ");
	JButton bHelp   	= new JButton(" Help ");

	/**
	 * Set only by the Ok button; Cancel disposes the dialog with this still false.
	 */
	boolean  isOk         = false;
	SpinControl sc = null;
	/**
	 * Opens the dialog over a fresh visible frame with a starting padding of 10, for trying the
	 * dialog on its own.
	 */
	public static void main(String [] s)
	{
		Frame f = new Frame();
		f.setVisible(true);
		RTCVPaddingDlg up = new RTCVPaddingDlg(f , 10);
	}

	RTCVPaddingDlg(Frame f, int iVertPadding)
	{
		super(f,"RTC - Vertical Padding",true);

		initUI(iVertPadding);

		ESLStaticFuncs.centerWindow(this);

		// Blocks here until the dialog is disposed, because it was created modal.
		setVisible(true);	
	}

	private void initUI(int iVertPadding)
	{
		getContentPane().setLayout(new BorderLayout());

		Panel mainPanel = new Panel();
		Panel addi_spc  = new Panel();

		GridBagLayout gb 	    = new GridBagLayout();
		GridBagConstraints gbc 	= new GridBagConstraints();	

		mainPanel.setLayout(gb);

		addi_spc.setLayout(gb);
			
		Panel dummy = new Panel();

		Panel pB = new Panel();
		pB.setLayout(new GridLayout(1,5,5,5));

		final String str = "There seems to be some internal JVM problem related to FontMetrics information"+
						   " returned by the Printer's Graphics Object. Hence, you could specify additional"+
						   " vertical height (in pixels) to accomodate this problem.";

		// Renders the explanation text through the markup-based canvas, wrapped in Dialog font
		// tags.
		RichCanvas 	rc = new RichCanvas("<FONT size=\"16\" face=\"Dialog\"><COLOR bgcolor=\"#NULL\">"+ str +"</COLOR></FONT>",280,160,0);
		JLabel   l = new JLabel("Additional vertical spacing : ");
		l.setFont(Globals.getDefaultFont());
		// The spinner starts at the caller's padding and cannot go above 200.
		sc = new SpinControl(iVertPadding);
		sc.setMaximum(200);

		// Column 0, row 0 with both weights 1.0 lets the text canvas take spare space. The label
		// and spinner sit side by side in row 1 of their own panel, and that panel goes in row 1
		// of the main panel with weighty 2.0.
		setGBConstraints(gbc , GridBagConstraints.WEST ,GridBagConstraints.BOTH , 0 , 0 ,1.0 ,1.0,0,0,1,1);
		mainPanel.add(rc,gbc);
		
		setGBConstraints(gbc , GridBagConstraints.WEST ,GridBagConstraints.HORIZONTAL , 0 , 1 ,1.0 ,0.0,0,0,1,1);
		addi_spc.add(l,gbc);
		
		setGBConstraints(gbc , GridBagConstraints.WEST ,GridBagConstraints.HORIZONTAL , 1 , 1 ,1.0 ,0.0,0,0,1,1);
		addi_spc.add(sc,gbc);

		setGBConstraints(gbc , GridBagConstraints.CENTER ,GridBagConstraints.BOTH , 0 , 1 ,1.0 ,2.0,0,0,1,1);
		mainPanel.add(addi_spc,gbc);
	
		setGBConstraints(gbc , GridBagConstraints.WEST ,GridBagConstraints.HORIZONTAL , 0 , 2 ,1.0 ,0.0,0,0,1,1);
		mainPanel.add(pB,gbc);

		// Two empty labels fill the first two of the five equal cells so the three buttons end up
		// on the right.
		pB.add(new JLabel());
		pB.add(new JLabel());
		pB.add(bOk);
		pB.add(bCancel);
		pB.add(bHelp);

		
		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		getContentPane().add(ESLStaticFuncs.AlignPanel(mainPanel,new Insets(0,7,0,7)),BorderLayout.CENTER);

		pack();
	}

    /**
     * Overwrites every placement field it takes on the reused constraints object, so earlier calls
     * leave nothing behind; insets are never set and stay at their default.
     */
    void setGBConstraints(GridBagConstraints g ,
			      int anchor , int fill , int gx , int gy , 
			      double wx , double wy , int px , int py , int gw , int gh)
    {
	g.anchor 	= anchor;
	g.fill  	= fill;
	g.gridx 	= gx;
	g.gridy 	= gy;
	g.weightx = wx;
	g.weighty = wy;
	g.ipadx = px;
	g.ipady = py;
	g.gridwidth	= gw;
	g.gridheight = gh;

    }
	
	/**
	 * Ok sets isOk and Cancel leaves it false, and both fall through to dispose. Help opens the
	 * help window and returns, so the dialog stays open.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == bOk)
			isOk = true;

		else if (ev.getSource() == bHelp)
		{
			String [] sHelp = { "Add " , "Help " , "Here!" };	
			
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this),
							"RTC Padding Help" , 
							"RichText Control Vertical Padding Dialog" , 
							sHelp);

			return;
		}

		this.dispose();
	}

	int getVerticalPadding()
	{
		return sc.getValue();
	}
}
