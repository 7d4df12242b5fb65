/*
 * AWT panel that hands its painting to a ChartRender, passing a rectangle that covers the panel's
 * full current size.
 */
package com.gardalia.erw.client.chartrender;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

class RPanel extends Panel {
	ChartRender gfx = null;

	public RPanel(ChartRender gfx) {
		this.gfx = gfx;

	}

	/** 
	 * Renders the chart over the whole panel area.
	 */	 
	 public void paint(Graphics g) {
		 Dimension d = getSize();
		 Rectangle r = new Rectangle();
		 r.x = 0;
		 r.y = 0;
		 r.width = d.width;
		 r.height = d.height;


		 // Exceptions are printed, not thrown, so a failed draw cannot escape paint.
		 try {
			 gfx.drawAreaChart(g, r);
		 } catch(Exception ex) {
			 ex.printStackTrace();
		 }
	 }
}
