package com.gardalia.erw.common.uiswing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JWindow;

/**
 * Outline shown in place of the ControlPalette while it is moved by its title bar.
 */
class ForBorderWindow extends JWindow
{
	/**
	 * Only the frame is drawn, 1 px inside the window's edges.
	 */
	public void paint(Graphics g){g.setColor(Color.darkGray);g.drawRect(0,0,getSize().width-1,getSize().height-1);}
	}
