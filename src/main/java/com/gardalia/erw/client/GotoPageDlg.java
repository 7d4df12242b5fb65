/*
 * Modal dialog that asks for a page number between 1 and a maximum and hands it back zero-based.
 * The constructor builds the form, then packs, centres and shows it. Because the dialog is modal,
 * the constructor returns only after the user closes it, and the caller then reads getPage and
 * isOk. OK sets isOk and disposes, Cancel just disposes, and Help opens a help window while
 * leaving the dialog up.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.uiswing.ConnectHelp;
import com.gardalia.erw.common.uiswing.SpinControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class GotoPageDlg extends javax.swing.JDialog implements ActionListener {

	/**
	 * Limited to 1..maxPages in the constructor, so its value is one-based.
	 */
	SpinControl scPage = new SpinControl();
	javax.swing.JButton bOk = new javax.swing.JButton(GlobalResources.ERW_OK), bCancel = new javax.swing.JButton(GlobalResources.ERW_CANCEL), bHelp = new javax.swing.JButton("Help");
	boolean isOk = false;

	public GotoPageDlg(java.awt.Frame f, int maxPages) {

		super(f, GlobalResources.ERW_GOTO_PAGE_EL, true);
		//Set up the GUI.
		getContentPane().setLayout(new BorderLayout());
		JPanel p = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		p.setLayout(gb);
		gbc.insets = new Insets(5, 10, 0, 0);
		// Passing -1 for gridx and gridy equals GridBagConstraints.RELATIVE, so the label and then
		// the spin control are placed one after the other in the same row.
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.NONE, -1, -1, 1.0, 1.0, 0, 0, 1, 1);
		p.add(new java.awt.Label(GlobalResources.ERW_ENTER_PAGE_NUMBER), gbc);
		scPage.setMaximum(maxPages);
		scPage.setMinimum(1);
		scPage.setColumns(3);
		scPage.setValue(1);
		gbc.insets = new Insets(5, 10, 0, 0);
		setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, -1, -1, 1.0, 1.0, 0, 0, 1, 1);
		p.add(scPage, gbc);
		Border lineBorder = new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.gray, Color.gray), BorderFactory.createEmptyBorder(1, 1, 1, 1));
		p.setBorder(BorderFactory.createTitledBorder(lineBorder, GlobalResources.ERW_SPECIFY_PAGE, TitledBorder.LEFT, TitledBorder.TOP));
		getContentPane().add(p, BorderLayout.CENTER);

		JPanel pB = new JPanel();
		// Five equal cells: the two empty labels take the first two, so the three buttons sit at
		// the right.
		pB.setLayout(new GridLayout(1, 5, 5, 5));
		JLabel lblDummy1 = new JLabel();
		JLabel lblDummy2 = new JLabel();
		pB.add(lblDummy1);
		pB.add(lblDummy2);
		pB.add(bOk);
		pB.add(bCancel);
		pB.add(bHelp);
		getContentPane().add(pB, BorderLayout.SOUTH);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		pack();
		com.gardalia.erw.engine.lib.ESLStaticFuncs.centerWindow(this);
		// Because the dialog is modal, this call blocks until actionPerformed calls dispose.
		setVisible(true);
	}

	public void setGBConstraints(GridBagConstraints gbc, int anchor, int fill, int gridx, int gridy, double weightx, double weighty, int ipadx, int ipady, int gridwidth, int gridheight) {
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
	}

	public void actionPerformed(ActionEvent ev) {
		// Only OK sets isOk; Cancel falls through to dispose with isOk still false.
		if (ev.getSource() == bOk)
			isOk = true;
		else if (ev.getSource() == bHelp) {
			String[] sHelp = { "The Goto Page dialog box enables users to jump to a specific page in the report. Often used for large reports where clicking on Prev/Next buttons becomes impractical." };
			new ConnectHelp(com.gardalia.erw.engine.lib.ESLStaticFuncs.getFrameHandle(this), "Goto Page Help", "Goto Page Dialog", sHelp);
			// Returning here skips dispose, so the dialog stays open after help is shown.
			return;
		}
		dispose();
	}

	public int getPage() {
		// Converts to zero-based: picking page 3 returns 2.
		return scPage.getValue() - 1;
	}

}
