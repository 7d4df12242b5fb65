/*
 * Draws a tree branch on a white panel: FullTree.renderWithBranches paints the given SubTree into
 * rectangle r.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class CellPanel extends JPanel
{
	SubTree st = null;
	FullTree ft= null;
	Rectangle r = null;

	CellPanel(Rectangle r, FullTree ft, SubTree st)
	{
		this.r = r;
		this.ft = ft;
		this.st = st;
		setBackground(Color.white);
	}

	public Dimension getPreferredSize()
	{
		// Only the rectangle's width and height are used; its x and y do not affect the preferred
		// size.
		return new Dimension(r.width, r.height);
	}


	public void paint(Graphics g)
	{
		// The super call fills the white background first, then ft.renderWithBranches draws over it.
		super.paint(g);
		ft.renderWithBranches(this, g, r, st);
	}
}
