/*
 * Modal dialog that collects PDF document details (title, subject, author and a fixed, read-only
 * producer), zip and table-of-contents flags, and a magnification choice, then reports which
 * button closed it. Callers fill it with setDefaults, call showDialog, which blocks until the
 * dialog closes, and then read the getters. The combo index is the magnification value handed
 * back, and its last entry means a custom percent. Typing a percent switches the combo to that
 * entry, and OK or Generate keep the dialog open while the percent text is invalid.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class PDFOptDlg extends JDialog implements ActionListener,TextListener
{
	ESLTextField tfTitle = new ESLTextField(40);
	ESLTextField tfAuthor = new ESLTextField(40);
	ESLTextField tfSubject = new ESLTextField(40);
	ESLTextField tfProducer = new ESLTextField(40);
	JCheckBox cbZip = new JCheckBox("Zipped Output");
	JCheckBox cbShowToc = new JCheckBox("Show Toc in output");
	JButton btnOk = new JButton("Ok");
	JButton btnCancel = new JButton("Cancel");
	JButton btnGenerate = new JButton("Generate PDF...");
	JComboBox chMagnification = new JComboBox();
	ESLTextField tfMagnification = new ESLTextField(3);
	/**
	 * Result code returned by showDialog. It stays 2 when the dialog is closed by Cancel or the
	 * window frame, becomes 1 on OK and 3 on Generate. Nothing resets it, so a reused instance
	 * starts with the last code.
	 */
	int currentSelection = 2;

	public PDFOptDlg(Frame f)
	{
		// The true argument makes the dialog modal, and the layout is built once here, so the
		// getters work even before showDialog.
		super(f,"",true);
		layoutComponents();
	}

	public int showDialog()
	{
		// Because the dialog is modal, setVisible blocks here until actionPerformed disposes it or
		// the window is closed.
		setVisible(true);
		return currentSelection;
	}

	public void layoutComponents()
	{
		// One GridBagConstraints object is reused for every row. Labels sit in column 0 and fields
		// span columns 1 to 3, so each row resets gridx and gridwidth before adding the next
		// component.
		getContentPane().setLayout( new BorderLayout() );
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		ESLStaticFuncs.setGBConstraints(gbc, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			0, 1, 1.0, 0.0, 0, 0, 1, 1 );
		gbc.insets = new Insets(0,0,10,0);

		JPanel mainPanel = new JPanel( gb );
		JLabel ltemp = new JLabel("Title:");
		gb.addLayoutComponent( ltemp, gbc );
		mainPanel.add( ltemp );
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gb.addLayoutComponent( tfTitle, gbc );
		mainPanel.add( tfTitle );

		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		ltemp = new JLabel("Subject:");
		gb.addLayoutComponent( ltemp, gbc );
		mainPanel.add( ltemp );
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gb.addLayoutComponent( tfSubject, gbc );
		mainPanel.add( tfSubject );

		gbc.gridy = 3;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		ltemp = new JLabel("Author:");
		gb.addLayoutComponent( ltemp, gbc );
		mainPanel.add( ltemp );
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gb.addLayoutComponent( tfAuthor, gbc );
		mainPanel.add( tfAuthor );

		gbc.gridy = 4;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		ltemp = new JLabel("Producer:");
		gb.addLayoutComponent( ltemp, gbc );
		mainPanel.add( ltemp );
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		gb.addLayoutComponent( tfProducer, gbc );
		mainPanel.add( tfProducer );
		// Producer is fixed text that the user cannot edit, and getPDFProducer returns it
		// unchanged.
		tfProducer.setEditable(false);
		tfProducer.setText("Enterprise Reports");

		gbc.gridy = 5;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		ltemp = new JLabel("Magnification:");
		gb.addLayoutComponent( ltemp, gbc );
		mainPanel.add( ltemp );
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		gb.addLayoutComponent( chMagnification, gbc );
		mainPanel.add( chMagnification );
		// The order of these items defines the magnification codes, from 0 for Normal Size to 4
		// for Custom Magnification. setDefaults, getMagnification and the validation find Custom
		// through getItemCount()-1.
		chMagnification.addItem("Normal Size");
		chMagnification.addItem("Fit in Window");
		chMagnification.addItem("Fit Horizontally");
		chMagnification.addItem("Fit Vertically");
		chMagnification.addItem("Custom Magnification");
		gbc.gridx = 3;
		gbc.gridwidth = 1;
		// The percent field and its " %" label share column 3 inside a left-aligned FlowLayout
		// panel.
		JPanel ptemp = new JPanel( new FlowLayout(FlowLayout.LEFT) );
		ptemp.add( tfMagnification );
		ltemp = new JLabel(" %");
		ptemp.add(ltemp);
		gb.addLayoutComponent( ptemp, gbc );
		mainPanel.add( ptemp );

		gbc.gridy = 6;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gb.addLayoutComponent( cbZip, gbc );
		mainPanel.add( cbZip );
		gbc.gridx = 2;
		gb.addLayoutComponent( cbShowToc, gbc );
		mainPanel.add( cbShowToc );


		JPanel pButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT) );
		pButtons.add( btnOk );
		pButtons.add( btnCancel );
		pButtons.add( btnGenerate );

		tfMagnification.addTextListener(this);

		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnGenerate.addActionListener(this);

		// The border layers run from outside in: a 5-pixel empty margin, an etched line, then 2
		// pixels of inner padding.
		Border insideBorder = BorderFactory.createEtchedBorder();
		Border outsideBorder = BorderFactory.createEmptyBorder( 5,5,5,5 );
		Border border;
		border = BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
		insideBorder = BorderFactory.createEmptyBorder(2,2,2,2);
		border = BorderFactory.createCompoundBorder(border,insideBorder);
		mainPanel.setBorder(border);

		getContentPane().add(mainPanel, BorderLayout.CENTER );
		getContentPane().add(pButtons, BorderLayout.SOUTH );

		ltemp = new JLabel("PDF Options:",JLabel.CENTER);
		ltemp.setFont(Globals.createFont(this,"Helvetica",Font.ITALIC,30));
		ltemp.setForeground(java.awt.Color.blue);
		getContentPane().add(ltemp, BorderLayout.NORTH );
		// pack must run before centerWindow, so that the dialog already has its final size when it
		// is positioned.
		pack();
		ESLStaticFuncs.centerWindow(this);
	}

	/**
	 * magnification is a combo index, so a value outside 0 to 4 makes setSelectedIndex throw
	 * IllegalArgumentException. The percent is written only for the custom index. For any other
	 * index the field keeps whatever text it had.
	 */
	public void setDefaults(String title,String author,String subject,boolean istoc,boolean zip,int magnification,int magnificationPercent)
	{
		tfTitle.setText(title);
		tfAuthor.setText( author );
		tfSubject.setText( subject );
		cbZip.setSelected( zip );
		cbShowToc.setSelected( istoc );

		chMagnification.setSelectedIndex(magnification);
		if ( magnification == chMagnification.getItemCount()-1)
			tfMagnification.setText(String.valueOf(magnificationPercent));
	}

	public String getPDFTitle()
	{
		return tfTitle.getText();
	}
	public String getPDFAuthor()
	{
		return tfAuthor.getText();
	}
	public String getPDFSubject()
	{
		return tfSubject.getText();
	}
	public String getPDFProducer()
	{
		return tfProducer.getText();
	}
	public boolean zippedOutput()
	{
		return (cbZip.isSelected());
	}
	public boolean showTOC()
	{
		return (cbShowToc.isSelected());
	}
	/**
	 * A custom percent of exactly 100 is reported as 0 (Normal Size). Custom with "100" gives 0,
	 * Custom with "150" gives 4, and Fit in Window gives 1. The && short-circuits, so the text is
	 * parsed only when Custom is selected, where closing through OK or Generate has ensured 1 to 3
	 * digits.
	 */
	public int getMagnification()
	{
		if (chMagnification.getSelectedIndex() == chMagnification.getItemCount()-1 &&
			Integer.parseInt(tfMagnification.getText())==100)
			return 0;
		else
			return chMagnification.getSelectedIndex();
	}
	/**
	 * Parses the field whatever the combo choice is. Empty text throws NumberFormatException, and
	 * validation allows empty text for preset entries, so callers need a non-empty field first.
	 */
	public int getMagnificationPercent()
	{
		return Integer.parseInt(tfMagnification.getText());
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == btnOk)
		{
			// Empty text is accepted unless Custom is selected; otherwise only up to 3 ASCII digits,
			// so 0-999. On error the dialog stays open and currentSelection is unchanged.
			if ( (tfMagnification.getText().length()>0 || chMagnification.getSelectedIndex() == chMagnification.getItemCount()-1) && (tfMagnification.getText().length()==0 || !isInteger(tfMagnification.getText()) || tfMagnification.getText().length()>3))
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error !!!","Magnification percent has to be numeric \n and only 3 digits long ",
				ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				return;
			}
			currentSelection = 1;
		}
		else if (ae.getSource() == btnGenerate)
		{
			// Uses the same check as OK, but a valid result sets code 3. Custom with "" fails,
			// Normal Size with "" passes, "12a" or "1000" fail, and "250" passes.
			if ( (tfMagnification.getText().length()>0 || chMagnification.getSelectedIndex() == chMagnification.getItemCount()-1) && (tfMagnification.getText().length()==0 || !isInteger(tfMagnification.getText()) || tfMagnification.getText().length()>3))
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),"Error !!!","Magnification percent has to be numeric \n and only 3 digits long ",
				ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
				return;
			}
			currentSelection = 3;
		}
		// Cancel also reaches this point and closes without touching currentSelection, so
		// showDialog returns 2.
		dispose();
	}

	/**
	 * Returns true only if every character is an ASCII digit. An empty string returns true and a
	 * sign is rejected, so callers check the length separately.
	 */
	public boolean isInteger(String text)
	{
		for (int n=0; n<text.length(); n++)
		{
			if (text.charAt(n) < '0' || text.charAt(n) > '9')
				return false;
		}
		return true;
	}

	/**
	 * Any non-empty percent switches the combo to Custom. Clearing the text leaves the selection
	 * as it is.
	 */
	public void textValueChanged(TextEvent te)
	{
		if ( tfMagnification.getText().length()>0 )
			chMagnification.setSelectedIndex(chMagnification.getItemCount()-1);
	}
}
