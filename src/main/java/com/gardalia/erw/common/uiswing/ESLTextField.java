/*
 * A JTextField that turns each document insert or remove into an AWT TEXT_VALUE_CHANGED TextEvent
 * for listeners chained by addTextListener. Every constructor runs init to register the document
 * listener and make the field editable and enabled.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ESLTextField extends JTextField implements DocumentListener, TextListener{
		transient TextListener textListener;
	public ESLTextField(){ init();}
	public ESLTextField(int c) {super(c); init();}
	public ESLTextField(String s) { super(s); init(); }
	public ESLTextField(String s, int c) { super(s,c); init();}

	void init() {getDocument().addDocumentListener(this);setEditable(true);setEnabled(true);    }
	public void insertUpdate(DocumentEvent e) { fireTextValueChanged(e); }
	public void removeUpdate(DocumentEvent e) { fireTextValueChanged(e); }
	public void changedUpdate(DocumentEvent e) { }
	public void textValueChanged(TextEvent e) {}
	public synchronized void addTextListener(TextListener tl) {	textListener = AWTEventMulticaster.add(textListener, tl);	}
	public synchronized void removeTextListener(TextListener tl) { textListener = AWTEventMulticaster.remove(textListener, tl);}
	/**
	 * A replace such as setText on a non-empty field usually arrives as a remove followed by an
	 * insert, so listeners may get two events for one change.
	 */
	protected void fireTextValueChanged(DocumentEvent de) {	TextEvent e   = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);		if (textListener != null) textListener.textValueChanged(e);    }
}
