/*
 * A borderless window that paints only its text near the bottom-left; setText does not repaint by
 * itself.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Graphics;

import javax.swing.JWindow;

class ForDragWindow extends JWindow
{
	String str = "";
	public void paint(Graphics g){g.drawString(str,3,getSize().height-3);}
	public void setText(String s){str=s;}
	}
