/*
 * Modal tabbed wizard dialog with Cancel, Help, Back, Next and Finish buttons, whose tabs must be
 * Components implementing TabValidator. Every selection change, whether from a tab click,
 * Back/Next or showTab, passes through stateChanged. There a forward move asks the tab being left
 * to validateAdvance, and a non-null message vetoes the move and restores the previous tab.
 * lastIndex holds the last accepted tab, and Help, Finish, Cancel and Back/Next all act on it.
 * Accepted moves, Finish and Cancel are broadcast to registered WizardListeners, which may
 * themselves call showTab to redirect the wizard.
 */
package com.gardalia.erw.designer.wizardhome;

import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardBase extends JDialog implements ChangeListener,ActionListener
{
	JPanel pButtons=null;

	JButton btnNext=null,btnPrev=null,btnCancel=null,btnDone=null,btnHelp=null;
	
	boolean bFinished=false;
	boolean bCancelled=false;
	
	JTabbedPane tp=null;
	
	/**
	 * Index of the last tab accepted by stateChanged, used as the baseline for judging forward
	 * versus backward moves.
	 */
	int lastIndex=0;
	
	public WizardBase(Frame f,String sTitle)
	{
		super(f,sTitle,true);
		
		tp = new JTabbedPane();
		tp.addChangeListener(this);
		pButtons = new JPanel();
		pButtons.setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
		
		btnCancel = new JButton(" Cancel ");
		btnCancel.addActionListener(this);
		btnHelp = new JButton(" Help ");
		btnHelp.addActionListener(this);
		btnPrev = new JButton("< Back");
		btnPrev.addActionListener(this);
		btnNext = new JButton("Next >");
		btnNext.addActionListener(this);
		btnDone= new JButton(" Finish ");
		btnDone.addActionListener(this);
		
		pButtons.add(btnCancel);
		pButtons.add(btnHelp);
		pButtons.add(new Label(" "));
		pButtons.add(btnPrev);
		pButtons.add(btnNext);
		pButtons.add(btnDone);

		btnPrev.setEnabled(false);

		getContentPane().setLayout(new BorderLayout(0,10));

		Border btnBorder =BorderFactory.createEmptyBorder(0,7,7,7);
		pButtons.setBorder(btnBorder);

		getContentPane().add(tp,BorderLayout.CENTER);
		getContentPane().add(pButtons,BorderLayout.SOUTH);
	}
	
	
	/**
	 * Selection changes fired while a tab is added, such as the first tab becoming selected, skip
	 * stateChanged, so setup causes no validation or listener calls; tv must also be a Component,
	 * or the cast throws.
	 */
	public void addTab(TabValidator tv,String sTabName,Image icon)
	{
		doStateChanged = false;
		tp.addTab(sTabName,new ImageIcon(icon),(Component)tv);
		doStateChanged = true;
	}

	public void addTab(TabValidator tv,String sTabName)
	{
		tp.addTab(sTabName,(Component)tv);
	}


	/**
	 * lastIndex is set to the tab now shown, so stateChanged judges direction from it; when a
	 * listener calls this during a notification, it triggers a nested stateChanged.
	 */
	public void showTab(Component cTab)
	{
		lastIndex = tp.getSelectedIndex();
		tp.setSelectedComponent(cTab);
	}

	public String getTabName(Component c)
	{
		return tp.getTitleAt(tp.indexOfComponent(c));
	}
	

	/**
	 * The dialog is modal, so setVisible blocks until the dialog is closed, as Finish and Cancel
	 * do; isFinished and isCancelled are meaningful once this returns.
	 */
	public void showDialog()
	{
		pack();
	
		if(tp.getTabCount() > 1)
			btnNext.setEnabled(true);
		
		ESLStaticFuncs.centerWindow(this);
		
		setVisible(true);
	}

	public boolean isFinished()
	{
		return bFinished;
	}

	public void setFinishEnabled(boolean bfe)
	{
		btnDone.setEnabled(bfe);
	}

	public void setCancelEnabled(boolean bfe)
	{
		btnCancel.setEnabled(bfe);
	}

	public void setHelpEnabled(boolean bhe)
	{
		btnHelp.setEnabled(bhe);
	}

	
	boolean doStateChanged = true;
	public void stateChanged(ChangeEvent ce)
	{
		if(doStateChanged == false)
			return;

		String s=null;

		int currentIndex = tp.getSelectedIndex();
		Component oldPanel = tp.getComponentAt(lastIndex);

		// Only forward moves validate: going from tab 1 to tab 3 asks tab 1, while going from 3 to
		// 1 asks nothing.
		if(currentIndex > lastIndex)
			s = ((TabValidator)oldPanel).validateAdvance(this);
		
		if(s != null)
		{
			new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),DesignerResources.ERW_VALIDATION_ERROR,s,ESLMsgBox.EXCLAMATION,ESLMsgBox.OK);
			// The flag is cleared so that restoring the old selection neither re-validates nor
			// notifies listeners.
			doStateChanged = false;
			tp.setSelectedIndex(lastIndex);
			doStateChanged = true;
			return;
		}
	
		lastIndex = currentIndex;

		// Back and Next follow position only, not whether neighbouring tabs are enabled; Next
		// turns off on the last tab.
		if(lastIndex == 0)
			btnPrev.setEnabled(false);
		else
			btnPrev.setEnabled(true);
		
		if(lastIndex == (tp.getTabCount()-1))
			btnNext.setEnabled(false);
		else
			btnNext.setEnabled(true);

		fireTabChanged(oldPanel,tp.getComponentAt(lastIndex));
	}

	
	private int getNextEnabled(int startIndex)
	{
		int noOfTabs = tp.getTabCount();

		// Scans forward for an enabled tab, so starting at 1 with tab 2 disabled returns 3; it
		// returns -1 when there is none.
		for(int n=(startIndex+1);n<noOfTabs;n++)
			if(tp.isEnabledAt(n))
				return n;
			
		return -1;
	}

	private int getPrevEnabled(int startIndex)
	{
		for(int n=(startIndex-1);n>=0;n--)
			if(tp.isEnabledAt(n))
				return n;
		
		return -1;
	}

	public void setTabEnabled(int tabIndex,boolean state)
	{
		if((tabIndex > -1) && (tabIndex < tp.getTabCount()))
			tp.setEnabledAt(tabIndex,state);
	}

	public boolean isTabEnabled(int tabIndex)
	{
		if((tabIndex > -1) && (tabIndex < tp.getTabCount()))
			return tp.isEnabledAt(tabIndex);

		return false;
	}

	public void actionPerformed(ActionEvent ae)
	{
		JButton b = (JButton)ae.getSource();
		
		// The dialog is disposed before listeners are told, and they receive the last accepted
		// tab.
		if(b == btnDone)
		{
			bFinished = true;
			dispose();
			fireFinished(tp.getComponentAt(lastIndex));
			return;
		}

		if(b == btnCancel)
		{
			bCancelled = true;
			dispose();
			fireCancelled(tp.getComponentAt(lastIndex));
			return;
		}

		if(b == btnHelp)
		{
			TabValidator tv = (TabValidator)tp.getComponentAt(lastIndex);

			tv.invokeHelp(ESLStaticFuncs.getFrameHandle(this));
			return;
		}
		
		// Back and Next only change the selection; validation and the button updates happen in the
		// stateChanged that this selection fires.
		int currentIndex = -1;

		if(b == btnNext)
			currentIndex = getNextEnabled(lastIndex);

		if(b == btnPrev)
			currentIndex = getPrevEnabled(lastIndex);
		
		// -1 means there is no enabled tab in that direction, so the press does nothing.
		if(currentIndex == -1)
			return;
		
		tp.setSelectedIndex(currentIndex);
	}
// listener mechanism
private java.util.Vector listenerObjects=new java.util.Vector();


public void addWizardListener(WizardListener l)
{
	// Duplicate registrations are ignored, so a listener is not notified twice for one event.
	if(listenerObjects.indexOf(l) == -1)
		listenerObjects.addElement(l);
}


public void removeWizardListener(WizardListener l)
{
	if(listenerObjects.indexOf(l) == -1)
		return;

	listenerObjects.removeElement(l);
}


/**
 * Firing iterates a copy taken under the lock, so a listener that adds or removes listeners during
 * a notification does not disturb the loop in progress.
 */
public Enumeration getEnumeration()
{
	Vector v=null;

	synchronized(this)
	{
		v = (Vector)listenerObjects.clone();
	}

	return v.elements();
} 

public void fireTabChanged(Component oldPanel,Component newPanel)
{
	Enumeration e = getEnumeration();
	
	while(e.hasMoreElements())
		((WizardListener)e.nextElement()).wzTabChangedNotification(this,oldPanel,newPanel);
}

public void fireFinished(Component currentPanel)
{
	Enumeration e = getEnumeration();
	
	while(e.hasMoreElements())
		((WizardListener)e.nextElement()).wzFinished(this,currentPanel);
}	


public void fireCancelled(Component currentPanel)
{
	Enumeration e = getEnumeration();
	
	while(e.hasMoreElements())
		((WizardListener)e.nextElement()).wzCancelled(this,currentPanel);
}	

public boolean isCancelled()
{
	return bCancelled;
}	

}
