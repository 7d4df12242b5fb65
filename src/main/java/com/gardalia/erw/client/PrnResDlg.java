/*
 * Modal dialog that asks for a printer resolution in DPI. Because it is modal, the constructor
 * does not return until the dialog is disposed, so callers then read isOk and getDPI. Accept
 * parses the field and closes; a non-numeric entry shows a message and keeps the dialog open.
 * Cancel closes with isOk false and the default resolution, and Help opens a help window without
 * closing.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

class PrnResDlg extends JDialog implements ActionListener {
    JButton bAccept = new JButton(" " + GlobalResources.ERW_ACCEPT + " ");
    JButton bCancel = new JButton(" " + GlobalResources.ERW_CANCEL + " ");
    JButton bHelp = new JButton("Help");
    ESLTextField tfRes = new ESLTextField(6);
    /**
     * Starts as the constructor's default and holds the parsed value after a successful Accept.
     */
    int prnRes = 72;
    Frame mf = null;
    /**
     * Becomes true only when Accept parses an integer.
     */
    boolean isOk = false;

    public static void main(String [] s) {
	Frame f = new Frame();
	f.setVisible(true);

	// Launches the dialog by hand with a default of 360.
	new PrnResDlg(f, 360);
    }

    PrnResDlg(Frame f, int defPrnRes) {
	super(f, GlobalResources.ERW_PRINTER_RESOLUTION, true);

	prnRes = defPrnRes;   // Set up the default resolution here

	mf = f;
	getContentPane().setLayout(new BorderLayout());

	// Set up the MsgDialog Panel
	MsgPanel pMsg = new MsgPanel();
	JPanel pRes = new JPanel();
	JPanel pBtn = new JPanel();

	tfRes.setText(String.valueOf(defPrnRes));

	pRes.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
	pRes.add(new JLabel(GlobalResources.ERW_RESOLUTION_DPI_EL));
	pRes.add(tfRes);

	// Create the Button Panel
	pBtn.setLayout(new GridLayout(1,5,5,5));
	// The two empty labels fill the first two of five grid cells, so the buttons sit on the right.
	JLabel lblDummy1 = new JLabel();
	JLabel lblDummy2 = new JLabel();

	pBtn.add(lblDummy1);
	pBtn.add(lblDummy2);
	pBtn.add(bAccept);
	pBtn.add(bCancel);
	pBtn.add(bHelp);

	bAccept.addActionListener(this);
	bCancel.addActionListener(this);
	bHelp.addActionListener(this);

	getContentPane().add(pRes, "North");
        Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pMsg.setBorder(BorderFactory.createTitledBorder(lineBorder, GlobalResources.ERW_PRINTER_RESOLUTION, TitledBorder.LEFT, TitledBorder.CENTER));

	getContentPane().add(pMsg, "Center");

	getContentPane().add(pBtn, "South");

	tfRes.selectAll();

	pack();

	// Center the dlg
	ESLStaticFuncs.centerWindow(this);


	// Blocks here until dispose, because the dialog is modal.
	setVisible(true);

    }

    /**
     * Fixed 270 by 270 size used by pack.
     */
    public Dimension getPreferredSize() {
	Dimension d = new Dimension(270, 270);
	return d;
    }

    public void actionPerformed(ActionEvent ev) {
	if (ev.getSource() == bAccept) {
	    
	    try {
		// Accepts any integer, including zero or negative; text such as "72dpi" goes to the
		// message box and leaves isOk unchanged.
		prnRes = Integer.parseInt(tfRes.getText().trim());
	    }
	    catch (Exception ex) {
		new ESLMsgBox(mf, GlobalResources.ERW_INCORRECT_VALUE_S, GlobalResources.ERW_RESOLUTION_MUST_BE_NUMERICAL, 
			ESLMsgBox.EXCLAMATION, ESLMsgBox.OK);

		return;
	    }
	    isOk = true;
	}
	else if(ev.getSource() == bHelp) {
	    String[] sHelp = new String[]{"Add ","Help ","Here!"};
	    new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "Printer Resolution Help", "Printer Resolution Dialog", sHelp);
	    return;
	}

	// Reached after a successful Accept or after Cancel.
	dispose();
    }

    int getDPI() { return prnRes; }
}
