/*
 * A selectable tile: an image centred above a caption, where a mouse press on an enabled,
 * unselected tile marks it selected, notifies its registered ChangeListeners, then shows the
 * caption in white on black. Selection set through setSelected or cleared by disabling only
 * restyles the caption and sends no notification, so a listener such as a grid can deselect other
 * tiles without being called back.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.ImageBank;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageControl extends JPanel implements MouseListener{
	boolean selected=false;
	boolean enabled = true;
	JLabel icon =new JLabel();
	JLabel text =new JLabel();
	Vector listeners = new Vector();
	public ImageControl(String txt,Image img){
		setDefaults(txt,img);
	}
	public ImageControl(String txt,String image){
		Image img1 = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", image);
		setDefaults(txt,img1);
	}
	private void setDefaults(String txt,Image img){
		setLayout(new BorderLayout());
		icon.setVerticalAlignment(SwingConstants.BOTTOM);
		icon.setHorizontalAlignment(SwingConstants.CENTER);
		text.setVerticalAlignment(SwingConstants.CENTER);
		text.setHorizontalAlignment(SwingConstants.CENTER);
		text.setBackground(getBackground());
		text.setForeground(getForeground());
		text.setOpaque(true);
		add(icon,BorderLayout.CENTER);
		add(text,BorderLayout.SOUTH);
		icon.setIcon(new ImageIcon(img));
		text.setText(txt);
		addMouseListener(this);
	}
	/**
	 * When this flag is false, the next notification is skipped and the flag is set back to true,
	 * so exactly one event is suppressed.
	 */
	boolean fireValuechanged = true;
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
		icon.setEnabled(enabled);
		text.setEnabled(enabled);
		// Disabling also drops the selection and restyles the caption; re-enabling leaves the tile
		// unselected.
		if(!enabled){
			selected = false;
			renderControl();
		}
	}
	public boolean isEnabled(){
		return enabled;
	}
	public void setSelected(boolean selected){
		this.selected = selected;
		renderControl();
	}
	public boolean isSelected(){
		return selected;
	}
	public void setText(String txt){
		text.setText(txt);
	}
	public String getText(){
		return text.getText();
	}
	/**
	 * Unselected captions copy the panel's own colours, so a panel colour change shows up only on
	 * the next call.
	 */
	private void renderControl(){
		if(selected){
			text.setBackground(Color.black);
			text.setForeground(Color.white);
		}else{
			text.setBackground(getBackground());
			text.setForeground(getForeground());
		}
	}
	private void fireValueChanged(){
		if(!fireValuechanged){
			fireValuechanged = true;
			return;
		}
		Enumeration e = listeners.elements();
		while(e.hasMoreElements()){
			((ChangeListener)e.nextElement()).stateChanged(new ChangeEvent(this));
		}
	}
	void addChangeListener(ChangeListener cl){
		listeners.addElement(cl);
	}
	void removeChangeListener(ChangeListener cl){
		listeners.removeElement(cl);
	}
	public void mouseClicked(MouseEvent me){}
	public void mouseEntered(MouseEvent me){}
	public void mouseExited(MouseEvent me){}
	public void mousePressed(MouseEvent me){
		if(!enabled)
			return;
		// A press on a tile that is already selected neither fires nor deselects, so tiles cannot
		// be toggled off by the mouse.
		boolean pselected = selected;
		selected = true;
		if(!pselected){
			fireValueChanged();
			renderControl();
		}
	}
	public void mouseReleased(MouseEvent me){}
	
}
