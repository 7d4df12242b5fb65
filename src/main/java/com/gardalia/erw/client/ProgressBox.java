/*
 * Non-modal dialog that shows a ProgressPanel and meets ProgressInterface by routing setMessage to
 * the description text and setValue to current progress. Callers construct it, call
 * showProgressBox to center and show it, update it, then call disposeProgressBox.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public class ProgressBox extends JDialog implements ProgressInterface {
    ProgressPanel pPanel = new ProgressPanel();

    public static void main(String [] commandLineParms) {
    }

    // Utility methods
    public void setCurrent(int current) {
	pPanel.setCurrProgress(current);
    }
    public int getCurrent() {
	return pPanel.getCurrProgress();
    }

    public Dimension getPreferredSize() {
    	return new Dimension(315, 95);
    }

    public void setFull(int full) {
	pPanel.setMaxProgress(full);
    }
    public int getFull() {
	return pPanel.getMaxProgress();
    }
    public void setDescription(String d) {
	pPanel.setText(d);
    }

    public ProgressBox(Frame f, String title, String description) {

	// Non-modal, so the caller keeps running and can update progress while the box is shown.
	super(f, title, false);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(pPanel, BorderLayout.CENTER);
	setDescription(description);
	pack();

    }

    public void showProgressBox() {
	// Center the dlg
    	ESLStaticFuncs.centerWindow(this);

	setVisible(true);
    }
    public void disposeProgressBox() {
	dispose();
    }

    public void clearDisplay(){ 
    }
    public void setMessage(String s){
    	setDescription(s);
    }
    public void setValue(int d){
    	setCurrent(d);
    }
}
