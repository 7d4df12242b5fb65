package com.gardalia.erw.common.uiswing;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * ComponentAdapter is used for resizing components frame.
 */

public class SampleESLComponentAdapter extends ComponentAdapter {
	/**
	 * Revalidates the component after it is resized.
	 */
	
	public void componentResized(ComponentEvent ev) {
		Component c = ev.getComponent();
		// validate only lays out components marked invalid, so invalidate must come first.
		c.invalidate();
		c.validate();
	}
}
