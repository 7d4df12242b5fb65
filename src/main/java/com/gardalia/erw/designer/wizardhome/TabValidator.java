/*
 * Contract every wizard tab meets: a forward-move check returning an error or null, and a help
 * hook.
 */
package com.gardalia.erw.designer.wizardhome;

import java.awt.Frame;

public interface TabValidator
{
	public String validateAdvance(WizardBase wb);

	public void invokeHelp(Frame f);
}
