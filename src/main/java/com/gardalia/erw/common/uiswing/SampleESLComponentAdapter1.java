/*
 * Resize listener that invalidates the resized component and then validates it, so its layout is
 * recomputed at the new size.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SampleESLComponentAdapter1 extends ComponentAdapter {
	/**
	 * Revalidates the component after it is resized.
	 */
	
	public void componentResized(ComponentEvent ev) {
		Component c = ev.getComponent();
		c.invalidate();
		c.validate();
	}
}
