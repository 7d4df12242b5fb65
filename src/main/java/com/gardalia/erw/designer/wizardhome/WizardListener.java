/*
 * Callbacks WizardBase sends after an accepted tab change, and after Finish or Cancel with the tab
 * current at that moment.
 */
package com.gardalia.erw.designer.wizardhome;

import java.awt.Component;

public interface WizardListener
{
	public void wzTabChangedNotification(WizardBase wb,Component cOldTab,Component cNewTab);
	public void wzCancelled(WizardBase wb,Component cLast);
	public void wzFinished(WizardBase wb,Component cLast);
}
