package com.gardalia.erw.client;

/** Requests the focus for a component when the mouse is pressed on it.
 */
class MouseFocusCatcher extends java.awt.event.MouseAdapter {
	public void mousePressed(java.awt.event.MouseEvent ev) {
		// Register only on AWT Components, since any other source throws ClassCastException.
		java.awt.Component c = (java.awt.Component)ev.getSource();
		c.requestFocus();
	}
}
