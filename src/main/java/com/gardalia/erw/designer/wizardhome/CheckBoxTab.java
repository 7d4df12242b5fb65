/*
 * Test tab whose checkbox gates leaving it: validateAdvance returns an error message while the box
 * is unchecked, which WizardBase uses to block a move to a later tab, and returns null once it is
 * checked.
 */
package com.gardalia.erw.designer.wizardhome;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

class CheckBoxTab extends Panel implements TabValidator
{
	Checkbox cb=null;

	public Dimension getPreferredSize()
	{
		return new Dimension(400,300);
	}

	CheckBoxTab(Color c)
	{
		super();

		setBackground(c);

		setLayout(new BorderLayout());

		cb = new Checkbox("Check box ("+c+") to VALIDATE");
		
		add(new Label(" "),BorderLayout.WEST);
		add(cb,BorderLayout.CENTER);

		// Math.random()*10 lies in [0,10), so the box starts checked a little under half the time.
		if((Math.random()*10) > 5)
			cb.setState(true);
		else
			cb.setState(false);
	}

	/* TabValidator interface methods */
	public String validateAdvance(WizardBase wb)
	{
		return ((cb.getState()) ? null : "You cannot move to another tab until the checkbox in this tab is CHECKED as TRUE");
	}

	public void invokeHelp(Frame f)
	{
	}
}
