package com.gardalia.erw.designer.reportexplorer;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A custom component. It is combination of 2 components. A read-only textField and a button
 * If someone clicks on the button a ActionEvent is generated with action command strAction
 */
class IdField extends JPanel implements ActionListener
{
	/**
	 * Read-only display of the current value; only the button beside it reacts to the user.
	 */
	JTextField tfID = new JTextField() ;		// the actual field
	JButton bID = new JButton(" ... ") ;		// the button for the user to click on
	String strAction = null ;					// default action command for ActionEvent
	/**
	 * Transient, so registered listeners are not serialized with the panel. AWTEventMulticaster
	 * chains them and leaves this null when none remain.
	 */
	transient ActionListener actionListener = null ;	// list of all ActionListeners
	/**
	 * Constructor
	 */
	IdField()
	{
		setLayout(new BorderLayout()) ;
		tfID.setEditable(false) ;
		add(tfID, BorderLayout.CENTER) ;
		add(bID, BorderLayout.EAST) ;
		// The button's own event is not passed on. The panel listens and then fires its own event
		// with the panel as source.
		bID.addActionListener(this) ;
	}

	/**
	 * Constructor
	 * @param str - initial text of the text field
	 * @param sCommand - default action command
	 */
	IdField(String str, String sCommand)
	{
		setLayout(new BorderLayout()) ;
		setText(str) ;
		tfID.setEditable(false) ;
		add(tfID, BorderLayout.CENTER) ;
		add(bID, BorderLayout.EAST) ;
		bID.addActionListener(this) ;
		// The no-argument constructor leaves strAction null, so its events carry a null action
		// command.
		strAction = sCommand ;
	}
	/**
	Adds a listener to the button.
	@param l the new listener to add
	*/
	public synchronized void addActionListener(ActionListener l){
		actionListener = AWTEventMulticaster.add(actionListener, l);
    }

	/**
	Removes a listener from the button.
	@param l the listener being removed
	*/
	public synchronized void removeActionListener(ActionListener l){
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/**
	 * fire an ActionEvent w/ the default action command
	 */
	void fireActionEvent()
	{
		if (actionListener == null)
			return ;
		// The id and modifiers are both -1. Listeners should only rely on the source and the
		// action command.
		ActionEvent ev = new ActionEvent(this, -1, strAction, -1) ;
		actionListener.actionPerformed(ev) ;
	}

	/**
	 * set the JTextField's text
	 * @param s - new value
	 */
	public void setText(String s)
	{
		tfID.setText(s) ;
	}
	/**
	 * get the JTextField's text
	 * @return String
	 */
	public String getText()
	{
		return tfID.getText() ;
	}

	/**
	 * This method is implemented to handle button clicking
	 * @param ev - ActionEvent
	 */
	public void actionPerformed(ActionEvent ev)
	{
		fireActionEvent() ;
	}
}
