/*
 * Keeps a list of JoinRow objects and paints them as fixed-height rows shifted by the scroll bar
 * value. When a cell is clicked, a single combo box or text field is placed over it, and the next
 * click writes that editor's value back into the row's sValues before removing it. Choosing a
 * table in cell 0 or 4 reloads the next cell's column list from imd. A blank continuation in cell
 * 6 drops the rows after it, while a non-blank one on the last row appends a row. Cell widths are
 * set on first paint and on each resize, and generateJoinClause joins every row's text in order.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLTextField;
import com.gardalia.erw.engine.IMetaData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

// Panel that paints the rows of a join clause and edits the clicked cell in place.

public class JoinClause extends JPanel implements ComponentListener, MouseListener, ItemListener, AdjustmentListener {
	/**
	 * Supplies table and column names to each JoinRow and the identifier quote used when
	 * generating text.
	 */
	IMetaData imd = null;
	JScrollBar sbV = null;
	Vector vJoins = new Vector();
	/**
	 * cEditor is the one editor placed over a cell, and ciEditor says which row and cell it edits;
	 * mouseClicked sets both together.
	 */
	Component cEditor = null;
	JClickedInfo ciEditor = null;
	
	Font f = null, fB = null;
	
	/**
	 * Every row's y position is a multiple of this height.
	 */
	int rowHeight = -1;
	
	/**
	 * Index of the first visible row, copied from the scroll bar value in adjustmentValueChanged.
	 */
	int offsetItem = 0;

	/**
	 * Compared against JoinRow.fieldTypes to choose the editor kind.
	 */
	static final int CHOICE=1, TEXTFIELD=2;


	void resetJoins ()
	{
		vJoins = new Vector ();
	}
	
	void addLine (JoinRow jr)
	{
		vJoins.addElement (jr);
	}
	
	// clears the continuation (AND / OR) of the last row
	void clearContinuation ()
	{
		if (vJoins.isEmpty())
			return;

		JoinRow jr = (JoinRow) vJoins.lastElement ();
		// Cell 6 holds the continuation, so blanking it makes the last row's text end without a
		// joining word.
		jr.sValues [6] = "";
	}
	
	// appends a new row filled with the default values
	void addNewRow ()
	{
		JoinRow jr = new JoinRow (this);
		vJoins.addElement (jr);
		// When the panel is not showing, these widths are set later by paint's first pass or by
		// componentResized.
		if (isShowing())
			jr.adjustCellWidths (getSize().width);
	}

	JoinClause (IMetaData imdOwner, JScrollBar sbV)
	{
		this.sbV = sbV;
		imd = imdOwner;
		setLayout (null);
		f = Globals.createFont (this, "SansSerif", Font.PLAIN, 12);
		fB = Globals.createFont (this, "SansSerif", Font.BOLD, 12);
		// Font height plus descent plus 10 pixels; for example, a height of 15 and a descent of 3
		// give 28-pixel rows.
		rowHeight = this.getFontMetrics(f).getHeight()+this.getFontMetrics(f).getDescent()+10;
		this.addComponentListener (this);
		addMouseListener (this);
		
		// Listening to the scroll bar keeps offsetItem in step with its value.
		sbV.addAdjustmentListener (this);
	}
	
	void repaintFromRow (int nRow)
	{
		Dimension d = getSize ();
		Graphics g = getGraphics ();
		// Screen y of the row after nRow; for example, nRow 4 with offset 2 and 28-pixel rows
		// gives 84, and everything from there down is cleared.
		int y = (nRow-offsetItem+1)*rowHeight;
		
		g.setColor (getBackground());
		g.fillRect (0, y, d.width, d.height-y);
		g.dispose ();
		repaint ();
	}
	
	void setScrollbarMax ()
	{
		int max = vJoins.size()+1;
		sbV.setMaximum (max);
		adjustVisibility ();
	}
	
	void adjustVisibility ()
	{
		// The two conditions exclude each other, so at most one change runs, and the parent is
		// laid out again so it reflects the scroll bar's new visibility.
		if (vJoins.size() < sbV.getVisibleAmount() && sbV.isVisible()) {
			sbV.setVisible (false);
			getParent().doLayout ();
		}
		if (vJoins.size() >= sbV.getVisibleAmount() && !sbV.isVisible()) {
			sbV.setVisible (true);
			getParent().doLayout ();
		}
	}
	
	boolean isFirstPaint = true;
	public void paint (Graphics g)
	{
		// paint all of the child components...
		super.paint (g);
		
		// On the first paint the real size is known, so cell widths are set and the visible amount
		// becomes the whole rows that fit, e.g. 70 / 28 = 2.
		if (isFirstPaint) {
			isFirstPaint = false;
			Dimension d = getSize ();

			for (int i=0; i<vJoins.size(); i++) {
				JoinRow jr = (JoinRow) vJoins.elementAt (i);
				jr.adjustCellWidths (d.width);
			}
			sbV.setVisibleAmount (d.height / rowHeight);
		}

		for (int i=0; i<vJoins.size(); i++) {
			JoinRow jr = (JoinRow) vJoins.elementAt (i);
			// Rows before offsetItem get negative y values and fall outside the panel.
			jr.paintRow (g, rowHeight*(i-offsetItem), rowHeight);
		}
		// Children are painted again after the rows so that an open editor stays on top of its
		// cell.
		paintChildren (g);
	}
	
	private int lastDrag = -1;
	private boolean isTrackDown = false;
	public void adjustmentValueChanged (AdjustmentEvent ev)
	{
		// scroll the rows and move the open editor along with its cell
		int v = ev.getValue ();
		if (offsetItem == v)
			return;
		
		offsetItem = v;
		// Clears the area below the last row, then asks for a full repaint.
		repaintFromRow (vJoins.size()-1);
		
		if (cEditor != null) {
			ciEditor.updateBounds ();
			// pBounds holds the cell's x and its width (not a y), so the editor sits 2 pixels
			// inside the cell and 1 pixel below the row top.
			cEditor.setLocation (ciEditor.pBounds.x+2, ((JoinRow)ciEditor.oRow).y+1);
			cEditor.setSize (ciEditor.pBounds.y-3, rowHeight-4);
		}
	}

	public Dimension getPreferredSize ()
	{
		return new Dimension (680, 70);
	}
	
	private void initComponents ()
	{
	}
	
	void showMessage (Graphics gc, Rectangle r, Color fc, Color bc, String s, boolean isBold)
	{
		// Clip and font changes are made on a copy, so the caller's Graphics is left as it was.
		Graphics g = gc.create ();
		
		Rectangle r2 = g.getClipBounds ();
		if (r2 != null) {
			r2 = r2.intersection (r);
			// Nothing is drawn when r lies entirely outside the current clip.
			if (r2.width <= 0 || r2.height <= 0) {
				g.dispose ();
				return;
			}
		}
		else
			r2 = r;
		
		g.setClip (r2.x, r2.y, r2.width, r2.height+1);
		
		g.setFont (isBold ? fB : f);
		g.getFontMetrics ();
		
		// fill the background only when a background color is given
		if (bc != null) {
			g.setColor (bc);
			g.fillRect (r.x, r.y, r.width, r.height);
		}
		
		if (s != null) {
			g.setColor (fc);
			// Text starts 2 pixels in from the left, with its baseline 6 pixels above the bottom
			// of r.
			g.drawString (s, r.x+2, r.y+r.height-6);
		}
		g.dispose ();
	}
	
	private boolean bSync = false;
	public void itemStateChanged(ItemEvent ev) {
		// While one call is running, re-entrant item events are ignored.
		if (bSync) return;
		bSync = true;

		// Cells 0 and 4 are table choices, so the cell after each gets that table's columns, with
		// the first column selected.
		if (ciEditor.offsetCell == 0 || ciEditor.offsetCell == 4) {
			// fetch the column names of the selected table
			JComboBox c = (JComboBox) ev.getSource ();
			String sT = (String) c.getSelectedItem ();
			
			try {
				Vector vC = imd.getColumnNames (sT);
				String sCols [] = new String[vC.size()];
				vC.copyInto (sCols);
				((JoinRow)ciEditor.oRow).setDomain (ciEditor.offsetCell+1, sCols);
				((JoinRow)ciEditor.oRow).sValues [ciEditor.offsetCell+1] = sCols[0];
				repaint ();
			} catch (Exception ex) {
				ex.printStackTrace ();
			}
		}
		if (ciEditor.offsetCell == 6) {
			JComboBox c = (JComboBox) ev.getSource ();
			if (c.getSelectedItem().equals("")) {
				// Rows exist after the edited row only when rNum + 1 is less than the row count.
				if (ciEditor.rNum+1 < vJoins.size()) {
					// remove the rows after this row...
					for (int i=vJoins.size()-1; i>ciEditor.rNum; i--) {
						Object o = vJoins.elementAt (i);
						vJoins.removeElement (o);
					}
					if (isShowing())
						setScrollbarMax ();
					repaintFromRow (ciEditor.rNum);
				}
			} else {
				// a continuation on the last row adds a new row
				if (ciEditor.rNum == vJoins.size()-1) {
					JoinRow jr = new JoinRow (this);
					vJoins.addElement (jr);
					setScrollbarMax ();
					jr.adjustCellWidths (getSize().width);
					repaint ();
				}
			}
		}

		// Commits the chosen value to the row and removes the combo box so the cell is painted
		// again.
		if (cEditor != null && cEditor instanceof JComboBox) {
			String s = (String) ((JComboBox) cEditor).getSelectedItem ();
			((JoinRow)ciEditor.oRow).sValues [ciEditor.offsetCell] = s;
			remove (cEditor);
			invalidate ();
			validate ();
			doLayout ();
			repaint ();
		}
		bSync = false;
	}

	public void componentMoved(ComponentEvent ev) { }
	public void componentShown(ComponentEvent ev) { }
	public void componentHidden(ComponentEvent ev) { }
	public void componentResized(ComponentEvent ev) {
		// resets all of the rows with the new width
		Dimension d = getSize ();
		for (int i=0; i<vJoins.size(); i++) {
			JoinRow jr = (JoinRow) vJoins.elementAt (i);
			jr.adjustCellWidths (d.width);
		}
		if (cEditor != null) {
			ciEditor.updateBounds ();
			cEditor.setLocation (ciEditor.pBounds.x+2, ((JoinRow)ciEditor.oRow).y+1);
			cEditor.setSize (ciEditor.pBounds.y-3, rowHeight-4);
		}
		// The visible amount is the whole rows that fit plus one.
		sbV.setVisibleAmount ((d.height / rowHeight)+1);
		adjustVisibility ();
		repaint ();
	}
	public void mouseClicked(MouseEvent ev) {
		Point p = ev.getPoint ();
		JClickedInfo ci = null;
		JoinRow jr = null;
		
		for (int i=0; i<vJoins.size(); i++) {
			jr = (JoinRow) vJoins.elementAt (i);
			// Both comparisons are strict, so a click exactly on a row boundary hits no row.
			if (p.y > rowHeight*(i-offsetItem) && p.y<rowHeight*(i+1-offsetItem)) {
				ci = jr.clickedWhich (p.x);
			}
			if (ci != null) {
				ci.rNum = i;
				break;
			}
		}
		// cEditor should remain UNTIL we have a ci, and ONLY then!
		if (ci != null) {
			// first, signoff on the choicebox or text field if we need to!
			if (cEditor != null) {
				// Before switching cells, the previous editor's text or selection is stored into
				// its own row and cell.
				String s = cEditor instanceof JComboBox ? (String) ((JComboBox) cEditor).getSelectedItem () : ((JTextField) cEditor).getText ();
				((JoinRow)ciEditor.oRow).sValues [ciEditor.offsetCell] = s;
				remove (cEditor);
				invalidate ();
				validate ();
				doLayout ();
				repaint ();
			}

			ciEditor = ci;
			
			// create the editor for the field type of the clicked cell
			if (jr.fieldTypes[ci.offsetCell] == CHOICE) {
				cEditor = new JComboBox ();
				String s[] = jr.getDomain (ci.offsetCell);
				for (int i=0; i<s.length; i++)
					((JComboBox)cEditor).addItem (s[i]);

				((JComboBox)cEditor).setSelectedItem (jr.sValues[ci.offsetCell]);
				((JComboBox)cEditor).addItemListener (this);
			} else if (jr.fieldTypes[ci.offsetCell] == TEXTFIELD)
				cEditor = new ESLTextField (jr.sValues[ci.offsetCell]);

			cEditor.setFont (jr.boldFields[ci.offsetCell] ? fB : f);
			cEditor.setLocation (ci.pBounds.x+2, jr.y+1);
			cEditor.setSize (ci.pBounds.y-3, rowHeight-4);
			add (cEditor);
			invalidate ();
			validate ();
			doLayout ();
			repaint ();
		} else {
			if (cEditor != null) {
				String s = cEditor instanceof JComboBox ? (String) ((JComboBox) cEditor).getSelectedItem () : ((JTextField) cEditor).getText ();
				((JoinRow)ciEditor.oRow).sValues [ciEditor.offsetCell] = s;
				remove (cEditor);
				invalidate ();
				validate ();
				doLayout ();
				repaint ();
			}

		}
	}
	public void mousePressed(MouseEvent ev) { }
	public void mouseReleased(MouseEvent ev) { }
	public void mouseEntered(MouseEvent ev) { }
	public void mouseExited(MouseEvent ev) { }


	/**
	 * Each row adds its own continuation surrounded by spaces; with no rows, the result is an
	 * empty string.
	 */
	String generateJoinClause () throws Exception
	{
		String sJoin = "";
		
		for (int i=0; i<vJoins.size(); i++) {
			JoinRow jr = (JoinRow) vJoins.elementAt (i);
			sJoin += jr.generateSingleJoin ();
		}
		
		return sJoin;
	}
}
