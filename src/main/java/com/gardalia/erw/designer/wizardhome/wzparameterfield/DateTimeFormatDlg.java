/*
 * AWT dialog for choosing a date-time SimpleDateFormat pattern (hh is the 1–12 hour, a the AM/PM
 * marker) from a fixed list or by typing one. Selecting an entry, Validate or Ok each format the
 * current date through validateFormat; null means a bad pattern and brings up an error box.
 * Callers may preload a pattern with selectFormat, then call showDialog, then getFormat. getFormat
 * returns the field's pattern only if Ok closed the dialog after validating it.
 */
package com.gardalia.erw.designer.wizardhome.wzparameterfield;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;

class DateTimeFormatDlg extends Dialog implements ActionListener, ItemListener
{
	List			lstFormat		= null;
	Button			btnOk			= null;
	Button			btnCancel		= null;
	boolean			isOk			= false;
	TextField		tfSampleValue	= null;
	TextField		tfFormat		= null;
	Button			btnValidateFormat	= null;
	String			selectedFormat	= null;
	
	DateTimeFormatDlg(Frame parent)
	{
		super(parent, "Specify Date Time Format", true);
		
		this.setLayout(new BorderLayout());
		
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
		
		Panel	pFormatContainer = new Panel(gb);
		
		lstFormat	= new List(10);
		lstFormat.add("MM/dd/yy hh:mm:ss");
		lstFormat.add("MM/dd/yy hh:mm a");
		lstFormat.add("MM/dd/yy hh:mm");
		lstFormat.add("MM-dd-yy hh:mm:ss");
		lstFormat.add("MM-dd-yy hh:mm a");
		lstFormat.add("MM-dd-yy hh:mm");
		lstFormat.add("MM.dd.yy hh:mm a");
		lstFormat.add("MM.dd.yy hh:mm");
		lstFormat.addItemListener(this);
		// List.select fires no ItemEvent, so this initial selection does not run itemStateChanged;
		// the field and the sample are filled a few lines below instead.
		lstFormat.select(0);

		btnOk		= new Button("Ok");
		btnOk.addActionListener(this);
		btnCancel	= new Button("Cancel");
		btnCancel.addActionListener(this);

		btnValidateFormat	= new Button("Validate");
		btnValidateFormat.addActionListener(this);
		
		tfSampleValue	= new TextField(20);
		tfSampleValue.setEditable(false);

		tfFormat	= new TextField(20);
		tfFormat.setText(lstFormat.getSelectedItem());
		selectedFormat	= tfFormat.getText();

		SimpleDateFormat	sdf = new SimpleDateFormat(tfFormat.getText());
		// For example "MM/dd/yy hh:mm:ss" gives a two-digit month, day and year followed by a
		// 12-hour clock time.
		tfSampleValue.setText(sdf.format(new Date()));
		
		//Adding the format list to the panel
		gbc.gridheight	= 10;
		gbc.gridwidth	= 3;
		gbc.fill		= GridBagConstraints.BOTH;
		// gb keeps a copy of the constraints for each component, so gbc is reused. The list fills
		// rows 1 to 10, so the format row is 11 and the sample row is 12.
		gb.addLayoutComponent(lstFormat, gbc);
		pFormatContainer.add(lstFormat);

		Label	ltemp	= new Label("Format:");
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

		ltemp	= new Label("Sample Value:");
		gbc.gridwidth	= 1;
		gbc.gridy		= 12;
		gbc.gridx		= 0;
		gb.addLayoutComponent(ltemp, gbc);
		pFormatContainer.add(ltemp);
		
		gbc.gridwidth	= 2;
		gbc.gridx		= 1;
		gb.addLayoutComponent(tfSampleValue, gbc);
		pFormatContainer.add(tfSampleValue);
		
		this.add(pFormatContainer, BorderLayout.CENTER);
		
		Panel		pbuttons		= new Panel(new FlowLayout(FlowLayout.RIGHT));
		pbuttons.add(btnValidateFormat);
		pbuttons.add(btnOk);
		pbuttons.add(btnCancel);
		this.add(pbuttons, BorderLayout.SOUTH);
		
		this.pack();
		ESLStaticFuncs.centerWindow(this);
	}
	
	public void showDialog()
	{
		// Cleared so only an Ok in this showing makes getFormat non-null; setVisible blocks until
		// dispose because the dialog is modal.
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
				selectedFormat	= tfFormat.getText();
			}
			else
			{
				new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this), "Error!!!", "Incorrect Date Format", ESLMsgBox.FATALCROSS, ESLMsgBox.OK);
			}
			return;
		}
		
		if(o == btnOk)
		{
			// Validated again since the field may have been edited after the last Validate; a bad
			// pattern keeps the dialog open.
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
		// Cancel also ends here, with isOk still false, so getFormat returns null.
		dispose();
	}
	
	public void itemStateChanged(ItemEvent ie)
	{
		// The selected entry replaces whatever was typed in the field.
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
	 * A list click updates the field through itemStateChanged, but List.select fires no event, so
	 * this method fills the field and the sample itself.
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

		// Validated before the fallback so that a pattern missing from the list can still be
		// shown: selectFormat("yyyy-MM-dd HH:mm") selects entry 0 but puts the given pattern in
		// the field.
		String	validatedString	= validateFormat(format);

		if(index == -1)
			index	= 0;

		lstFormat.select(index);
		
		// selectedFormat is left unchanged here; Ok copies the field text into it anyway.
		if(validatedString != null)
		{
			tfFormat.setText(format);
			tfSampleValue.setText(validatedString);
		}
		else
		{
			// Invalid input falls back to the entry just selected, which is the first one when
			// format was not found.
			validatedString	= validateFormat(lstFormat.getSelectedItem());
			tfFormat.setText(lstFormat.getSelectedItem());
			tfSampleValue.setText(validatedString);
		}
	}
	
	public String getFormat()
	{
		return (isOk ? selectedFormat : null);
	}
	
	/**
	 * An unknown pattern letter makes SimpleDateFormat throw IllegalArgumentException, and null
	 * throws as well; each case returns null so that callers show the error box.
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
