/*
 * Modal dialog that lets the user pick a SimpleDateFormat pattern from a fixed list or type one,
 * and previews it by formatting the current date. Choosing a list entry, pressing Validate or
 * pressing Ok each run the pattern through validateFormat, which returns the formatted sample, or
 * null for a bad pattern; a null brings up an error box and keeps the last good state. Callers
 * build the dialog, may call selectFormat, then call showDialog and read getFormat after it
 * returns. getFormat is non-null only when Ok closed the dialog with a valid pattern.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ESLList;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DateFormatDlg extends JDialog implements ActionListener, ItemListener
{
	ESLList			lstFormat		= null;
	JButton			btnOk			= null;
	JButton			btnCancel		= null;
	/**
	 * Set only by a successful Ok and cleared by showDialog; getFormat uses it to tell Ok apart
	 * from Cancel.
	 */
	boolean			isOk			= false;
	ESLTextField	tfSampleValue	= null;
	ESLTextField	tfFormat		= null;
	JButton			btnValidateFormat	= null;
	/**
	 * Last pattern that formatted successfully; getFormat hands it out only when isOk is true.
	 */
	String			selectedFormat	= null;
	
	DateFormatDlg(Frame parent)
	{
		super(parent, "Specify Date Format", true);
		
		this.getContentPane().setLayout(new BorderLayout());
		
		//for positioning the list which holds the formats
		GridBagLayout gb	= new GridBagLayout();
		GridBagConstraints	gbc	= new GridBagConstraints();
		
		gbc.gridx		= 0;
		gbc.gridy		= 1;
		gbc.gridwidth	= 1;
		gbc.gridheight	= 1;
		gbc.weightx		= 0.0;
		gbc.weighty		= 0.0;
		gbc.insets		= new Insets(5, 7, 5, 7); //top, left, bottom, right
		
		JPanel	pFormatContainer = new JPanel(gb);
		
		lstFormat	= new ESLList(10, false);
		lstFormat.addItem("MM - dd - yyyy"); //0
		lstFormat.addItem("MM/dd/yy"); //1
		lstFormat.addItem("MM/dd/yyyy"); //2
		lstFormat.addItem("dd/MMM/yyyy"); //3
		lstFormat.addItem("MMM/dd/yyyy"); //4
		lstFormat.addItem("MM/dd"); //5
		lstFormat.addItem("MM-dd-yy"); //6
		lstFormat.addItem("MMMM dd, yyyy"); //7
		lstFormat.addItem("MMMM dd, yy"); //8
		lstFormat.addItem("MMMM-dd-yyyy"); //9
		lstFormat.addItem("dd/MM/yyyy"); //10
		lstFormat.addItem("dd/MM/yy"); //11
		lstFormat.addItem("dd-MMM-yyyy"); //12
		lstFormat.addItem("MMMM-yyyy"); //13
		lstFormat.addItem("dd-MMM-yy"); //14
		lstFormat.addItem("MMMM-dd"); //15
		lstFormat.addItem("MMMM-yy"); //16
		lstFormat.addItem("dd-MMMM"); //17
		lstFormat.addItem("dd-MMM"); //18
		lstFormat.addItem("MMMM yyyy"); //19
		lstFormat.addItem("dd MMM,yy"); //20
		// Starts on the first pattern so the format field and the sample have a value before the
		// user picks anything.
		lstFormat.select(0);
		lstFormat.addItemListener(this);

		btnOk		= new JButton("Ok");
		btnOk.addActionListener(this);
		btnCancel	= new JButton("Cancel");
		btnCancel.addActionListener(this);

		btnValidateFormat	= new JButton("Validate");
		btnValidateFormat.addActionListener(this);
		
		tfSampleValue	= new ESLTextField(20);
		tfSampleValue.setEditable(false);

		tfFormat	= new ESLTextField(20);
		tfFormat.setText(lstFormat.getSelectedItem());
		selectedFormat	= tfFormat.getText();

		// No try is needed here because the pattern is a fixed list entry; for example "MM - dd -
		// yyyy" renders today as the month, the day and the four-digit year joined by " - ".
		SimpleDateFormat	sdf = new SimpleDateFormat(tfFormat.getText());
		tfSampleValue.setText(sdf.format(new Date()));
		
		//Adding the format list to the panel
		gbc.gridheight	= 10;
		gbc.gridwidth	= 3;
		gbc.fill		= GridBagConstraints.BOTH;
		// gb keeps its own copy of the constraints for each component, so gbc can be changed and
		// reused for the next one. The list fills rows 1 to 10 and columns 0 to 2, which is why
		// the labels start at row 11.
		gb.addLayoutComponent(lstFormat, gbc);
		pFormatContainer.add(lstFormat);

		JLabel	ltemp	= new JLabel("Format:");
		gbc.gridheight	= 1;
		gbc.gridwidth	= 1;
		gbc.gridy		= 11;
		gbc.fill		= GridBagConstraints.HORIZONTAL;
		gb.addLayoutComponent(ltemp, gbc);
		pFormatContainer.add(ltemp);
		
		gbc.gridwidth	= 2;
		gbc.gridx		= 1;
		gb.addLayoutComponent(tfFormat, gbc);
		pFormatContainer.add(tfFormat);

		ltemp	= new JLabel("Sample Value:");
		gbc.gridwidth	= 1;
		gbc.gridy		= 12;
		gbc.gridx		= 0;
		gb.addLayoutComponent(ltemp, gbc);
		pFormatContainer.add(ltemp);
		
		gbc.gridwidth	= 2;
		gbc.gridx		= 1;
		gb.addLayoutComponent(tfSampleValue, gbc);
		pFormatContainer.add(tfSampleValue);
		
		getContentPane().add(pFormatContainer, BorderLayout.CENTER);
		
		JPanel		pbuttons		= new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pbuttons.add(btnValidateFormat);
		pbuttons.add(btnOk);
		pbuttons.add(btnCancel);
		getContentPane().add(pbuttons, BorderLayout.SOUTH);
		
		pack();
		ESLStaticFuncs.centerWindow(this);
	}

	public void showDialog()
	{
		// Reset so a dialog shown again does not report an earlier Ok; because the dialog is
		// modal, setVisible blocks until dispose.
		isOk		= false;
		
		//Show the dialog
		this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		Object	o	= ae.getSource();

		if(o == btnValidateFormat)
		{
			String	validatedString	= validateFormat(tfFormat.getText());
			if(validatedString != null)
			{
				tfSampleValue.setText(validatedString);
				// Records the pattern but keeps the dialog open; the caller only sees it if Ok
				// follows.
				selectedFormat	= tfFormat.getText();
			}
			else
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error!!!", "Incorrect Date Format", ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
			}
			return;
		}
		
		// Ok validates again because the field may have been edited since the last Validate; a bad
		// pattern keeps the dialog open.
		if(o == btnOk)
		{
			String	validatedString	= validateFormat(tfFormat.getText());
			if(validatedString == null)
			{
				//bad format
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error!!!", "Incorrect Date Format", ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
				return;
			}

			selectedFormat	= tfFormat.getText();
			isOk			= true;
		}
		// Reached by Cancel or by Ok with a valid pattern; for Cancel isOk stays false, so
		// getFormat returns null.
		dispose();
	}
	
	public void itemStateChanged(ItemEvent ie)
	{
		// Copies the chosen list entry into the editable field and overwrites anything typed
		// there.
		tfFormat.setText(lstFormat.getSelectedItem());
		
		String	validatedString	= validateFormat(tfFormat.getText());
		if(validatedString != null)
		{
			tfSampleValue.setText(validatedString);
			selectedFormat	= tfFormat.getText();
		}
		else
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error!!!", "Incorrect Date Format", ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
		}
	}
	
	/**
	 * Selects the list entry that exactly (case-sensitively) equals format, and falls back to the
	 * first entry when none matches; it does not set the format field itself.
	 */
	public void selectFormat(String format)
	{
		int index	= -1;
		String[]	str	= lstFormat.getItems();
		for (int n = 0; n < str.length && index == -1; n++)
		{
			if(str[n].equals(format))
				index	= n;
		}

		if(index == -1)
			index	= 0;

		lstFormat.select(index);
	}
	
	public String getFormat()
	{
		return (isOk ? selectedFormat : null);
	}
	
	/**
	 * SimpleDateFormat rejects an unknown pattern letter, such as an unquoted q, with
	 * IllegalArgumentException, and a null pattern throws too; every exception maps to null, which
	 * callers treat as a bad format.
	 */
	private String validateFormat(String sFormat)
	{
		try
		{
			SimpleDateFormat	sdf = new SimpleDateFormat(sFormat);
			return sdf.format(new Date());
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
