/*
 * Puts a JTextArea inside a scroll pane and forwards the usual text-area setters to it. Each
 * insert or remove in the area's document becomes an AWT TEXT_VALUE_CHANGED TextEvent. The event
 * goes to listeners chained through AWTEventMulticaster by addTextListener; attribute-only changes
 * fire nothing.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ESLTextArea extends JScrollPane implements DocumentListener, TextListener{

    JTextArea ta;		transient TextListener textListener;
	public ESLTextArea(){ta=new JTextArea();init();}
	public ESLTextArea(int c) { this(); ta.setColumns(c);}
	public ESLTextArea(String s) { ta=new JTextArea(s); init(); }	public ESLTextArea(int r, int c) { ta=new JTextArea(r,c); init();}
	public ESLTextArea(String s, int r, int c) { ta=new JTextArea(s,r,c); init();}
	/**
	 * JScrollPane takes the vertical policy first, so sbv and sbh are passed in that order.
	 */
	public ESLTextArea(String s, int r, int c, int sbh, int sbv) { super(sbv,sbh); ta=new JTextArea(s,r,c); init(); }
	public void enableWrap(){ta.setLineWrap(true);}  
	public void enableWrapWord(){ta.setWrapStyleWord(true);} 	
	public void setEditable(boolean b){ta.setEditable(b);}
	public String getText(){return ta.getText();}
	public void setEnabled(boolean b){ta.setEnabled(b);}	public void setText(String s){ta.setText(s);}
	public void setColumns(int s){ta.setColumns(s);}
	/**
	 * Colour changes are dropped while the pane is not showing, including any made before it is
	 * first displayed.
	 */
	public void setRows(int s){ta.setRows(s);}	public void setBackground(Color c){ if(isShowing()==false) return; super.setBackground(c);ta.setBackground(c);}

	/**
	 * Every constructor must call this after ta is assigned: it shows the area in the viewport and
	 * hooks its document to the text events.
	 */
	void init() {
		setAlignmentX(0f); setAlignmentY(0f); 
		getViewport().setView(ta);
		ta.getDocument().addDocumentListener(this);		addComponentListener(new SampleESLComponentAdapter());
	}	public void insertUpdate(DocumentEvent e) { fireTextValueChanged(e); }
	public void removeUpdate(DocumentEvent e) { fireTextValueChanged(e); }
	public void changedUpdate(DocumentEvent e) { }
	public void textValueChanged(TextEvent e) {}	public synchronized void addTextListener(TextListener tl) { textListener = AWTEventMulticaster.add(textListener, tl);	}
	public synchronized void removeTextListener(TextListener tl) { textListener = AWTEventMulticaster.remove(textListener, tl);	}
	/**
	 * The event's source is this scroll pane, not the inner JTextArea, and nothing from the
	 * document event is passed on.
	 */
	protected void fireTextValueChanged(DocumentEvent de) {	
		TextEvent e   = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
		if (textListener != null) textListener.textValueChanged(e);
    }
}
