/*
 * Wizard frame for the New Report dialog with a fixed preferred size of 523 by 406 pixels; both
 * branches of the operating-system check return the same size.
 */
package com.gardalia.erw.designer.wizardhome.wznewreport;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.designer.wizardhome.WizardBase;

import java.awt.Dimension;
import java.awt.Frame;

class SampleWizardBase extends WizardBase
{	
	SampleWizardBase( Frame fHandle, String sTitle )
	{
		super( fHandle, sTitle );
	}
	public Dimension getPreferredSize()
	{
		if ( Globals.getOperatingSystemName().startsWith("Windows"))
			return new Dimension( 523, 406 );
		else
			return new Dimension( 523, 406 );
	}

}
