package com.gardalia.erw.client;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ImageListCellRenderer;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This class has the list of EmailIDs using which a user want to email the
 * report.
 */
class SelectEmailDlg extends JDialog implements ActionListener{
	ImageListCellRenderer iFieldsRend = null; // Renderer for the items
														// of the email id
														// list.
	ESLList lEmailIds = null;
	JButton bAdd = new JButton("Add"), 
			bCancel = new JButton("Cancel");

	public static void main(String [] main) {
		Frame f = new Frame();
		f.setVisible(true);
		java.util.Vector v = new java.util.Vector(3);
		v.addElement("user1@mail.example");
		v.addElement("user2@mail.example");
		v.addElement("user3@mail.example");
		new SelectEmailDlg(f, v);
	}

	/**
	 *  
	 * @param    f         a  Frame 
	 * @param    vEmailIds        a  Vector 
	 */ 
	SelectEmailDlg(Frame f, Vector vEmailIds) {
		// Modal, so setVisible(true) at the end blocks until dispose(). Callers read isAdded() and
		// getSelectedIds() only after the constructor returns.
		super(f, "Add Recipient Addresses", true);
		iFieldsRend = new ImageListCellRenderer("package.gif");
		// The Jlist

		// The select mode will be MULTIPLE_SELECT
		lEmailIds = new ESLList(10, true);
		lEmailIds.setCellRenderer(iFieldsRend);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(lEmailIds, BorderLayout.CENTER);

		// Some buttons
		JPanel pButtons = new JPanel();
		// With rows fixed at 1, GridLayout ignores the 5 and makes one column per component. The
		// four components get four equal cells, and the buttons fill the right half.
		pButtons.setLayout(new GridLayout(1, 5, 5, 5));
		Label lblDummy1 = new Label(), lblDummy2 = new Label();
		// Added just to make the layout look good.
		pButtons.add(lblDummy1);
		pButtons.add(lblDummy2);
		pButtons.add(bAdd);
		pButtons.add(bCancel);
		bAdd.addActionListener(this);
		bCancel.addActionListener(this);

		getContentPane().add(pButtons, BorderLayout.SOUTH);

		// Every element must be a String; any other type throws ClassCastException here.
		for(int i = 0; i < vEmailIds.size(); i++)
			lEmailIds.add((String) vEmailIds.elementAt(i));

		pack();
		ESLStaticFuncs.centerWindow(this);
		setVisible(true);
	}

	public Dimension getPreferredSize() {
		return new Dimension(350, 200);
	}

	/**
	 TRUE if add was clicked.
	 */
	boolean bAdded = false;

	/**
	 * Cancel, like any source other than Add, leaves bAdded false. Both buttons close the dialog,
	 * which releases the blocked constructor.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();

		if(o == bAdd) {
			bAdded = true;
		}
		dispose();
	}

	boolean isAdded() {
		return bAdded;
	}

	String [] getSelectedIds() {
		return lEmailIds.getSelectedItems();
	}
}
