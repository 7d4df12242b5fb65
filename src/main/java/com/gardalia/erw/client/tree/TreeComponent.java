/*
 * Panel placed at a fixed rectangle that draws one SubTree row, with its selection state, through
 * FullTree.renderWithoutBranches.
 */
package com.gardalia.erw.client.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class TreeComponent extends JPanel {

	Rectangle r 	= null;
	boolean isSelected = false;
	FullTree ft 	= null;
	SubTree st 		= null;
	
	TreeComponent(Rectangle r, FullTree ft, SubTree st, boolean isSelected, Color bgColor) {
		this.r = r;
		setBounds(r);
		this.ft = ft;
		this.st = st;
		setBackground(bgColor); 
		this.isSelected = isSelected;
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(r.width, r.height);
	}
	
	public void paint(Graphics g) {
		// Painting the panel first fills bgColor, so the row is drawn on top of it.
		super.paint(g);
		ft.renderWithoutBranches(this, g, r, st, isSelected);
	}
}
