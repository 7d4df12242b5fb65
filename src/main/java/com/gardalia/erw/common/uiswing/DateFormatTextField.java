package com.gardalia.erw.common.uiswing;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Each typed key is checked by trying the current text plus the typed character as a
 * SimpleDateFormat pattern.
 */
public class DateFormatTextField extends JTextField implements KeyListener
{
	public DateFormatTextField()
	{
		super();
		this.addKeyListener(this);
	}

	public DateFormatTextField(int columns)
	{
		super(columns);
		this.addKeyListener(this);
	}

	public DateFormatTextField(String text)
	{
		super(text);
		this.addKeyListener(this);
	}

	public DateFormatTextField(String text, int columns)

	{
		super(text,columns);
		this.addKeyListener(this);
	}

	public void keyPressed(KeyEvent ev)
	{
	}

	public void keyReleased(KeyEvent ev)
	{
	}

	public void keyTyped(KeyEvent ev)
	{
		try
		{
			SimpleDateFormat sdf=new SimpleDateFormat(this.getText() + String.valueOf(ev.getKeyChar()));
			sdf.format(new Date());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// An invalid pattern consumes the typed key, so its character is not inserted, and
			// prints the stack trace.
			ev.consume();
		}
	}
}
