/*
 * Shows a modal dialog with three radio buttons for picking a field type, plus OK, Cancel and Help
 * buttons. The constructor builds the controls, packs and centres the window, then calls
 * setVisible, which blocks because the dialog is modal. When the constructor returns, the caller
 * reads isOk and type. OK records the choice and Cancel does not, and both dispose the dialog.
 * Help opens a help window and keeps the dialog open.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
* Purpose : Lets you select the type of a field (number, string or date)
*/
public class FieldTypeDlg extends JDialog implements ActionListener
{
	ButtonGroup	cbg		= null;
	JRadioButton		cbNumber		= null;
	JRadioButton		cbString		= null;
	JRadioButton		cbDate			= null;

	JButton		bOk		= new JButton("OK");
	JButton		bCancel		= new JButton("Cancel");
	JButton		bHelp		= new JButton("Help");

	/**
	 * Becomes true only when OK is pressed; Cancel or closing the window leaves it false.
	 */
	boolean		isOk		= false;
	/**
	 * Set on OK from the selected button: 0 for Number, 1 for String, 2 for Date; stays 0
	 * otherwise.
	 */
	int			type		= 0;

	public static final Border emptyBorder = new EmptyBorder(2,4,2,4);

	public FieldTypeDlg(Frame f)
	{
		super(f,"Select Field type", true);
		setFont(Globals.getDefaultFont());
		initComponents();
		pack();
		ESLStaticFuncs.centerWindow(this);
		// Must come last: because the dialog is modal, this call does not return until dispose
		// runs.
		setVisible(true);

	}
	/*
	* Method initializes the design components of this dialog.
	* @return none.
	*/
	private void initComponents()
	{
		getContentPane().setLayout(new BorderLayout());

		cbNumber = new JRadioButton("Number");
		cbString = new JRadioButton("String");
		cbDate  = new JRadioButton("Date");

		cbg = new ButtonGroup();

		cbg.add(cbNumber);
		cbg.add(cbString);
		cbg.add(cbDate);

		// With Number preselected and the group allowing one selection, OK always finds exactly
		// one button selected.
		cbNumber.setSelected(true);

		JPanel p = new JPanel(new GridLayout(3,1));

		p.add(cbNumber);
		p.add(cbString);
		p.add(cbDate);

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new GridLayout(1,5,5,5));

		bOk = new JButton("OK");
		bCancel = new JButton("Cancel");

		JLabel lDummy1 = new JLabel();
		JLabel lDummy2 = new JLabel();

		// The two empty labels take the first two of five equal grid cells, so the three buttons
		// sit at the right.
		bPanel.add(lDummy1);
		bPanel.add(lDummy2);
		bPanel.add(bOk);
		bPanel.add(bCancel);
		bPanel.add(bHelp);

		bOk.addActionListener(this);
		bCancel.addActionListener(this);
		bHelp.addActionListener(this);

		Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Field Type");
		p.setBorder(BorderFactory.createCompoundBorder(border, emptyBorder));

		getContentPane().add(p,"Center");
		getContentPane().add(bPanel,"South");
	}

	/*
	* Method called when a event occurs.
	* @param ae an ActionEvent instance.
	*/
	public void actionPerformed(ActionEvent ae)
	{
		JButton b = (JButton)ae.getSource();

		if (b == bOk)
		{
			isOk = true;

			// get which radio button is selected
			if (cbNumber.isSelected())
				type = 0;
			else if (cbString.isSelected())
				type = 1;
			else
				type = 2;
		}

		// Returns before dispose so the dialog stays open while help is shown.
		if(b == bHelp)
		{
			String[] sHelp = {"Add ", "Help " ,"Here!"};
			new ConnectHelp(ESLStaticFuncs.getFrameHandle(this), "FieldTypeDlg","Field Type Dialog",
									  sHelp);
			return;
		}

		dispose();
	}
}
