/*
 * Panel that draws itself as two raised 3D boxes, the first x pixels wide, with a preferred height
 * of h.
 */
package com.gardalia.erw.designer;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class RButton extends JPanel {
int h = -1;
int x = -1;
	public RButton(String s,int x, int h) {
	this.h = h;
	this.x = x;
	}

public Dimension getPreferredSize() {
	return new Dimension(-1,h);
}

public void paint(Graphics g) {
	Dimension d = getSize();
	g.setColor(getBackground());
	g.draw3DRect(0,0,x-1,d.height-1,true);
	g.draw3DRect(x,0,d.width-x-1,d.height-1,true);
	
}

}
