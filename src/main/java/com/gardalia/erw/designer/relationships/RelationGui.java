package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.designer.DesignerResources;
import com.gardalia.erw.engine.IDataSource;
import com.gardalia.erw.engine.IMetaData;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * Shows a set of tables (TableGui boxes with their fields) and the relations between their
 * fields as lines. Dragging a field onto a field of another table adds a relation, dragging a
 * table by its header moves it. The relations themselves live in ar; the view scrolls by offset,
 * driven by the owner's scroll bars sbh and sbv.
 */
public class RelationGui extends JComponent implements MouseListener, MouseMotionListener
{
	static final int TABLE_WIDTH  = 130;
	static final int TABLE_HEIGHT = 150;
	static final int GAP          = 40;

	Frame		fOwner = null;
	JScrollBar	sbh = null, sbv = null;
	IDataSource	ids = null;
	AllRelations ar = new AllRelations();
	Vector		vRelations = ar.getRelationVector();	// the vector the lines are drawn from
	Vector		vTables = new Vector();					// TableGui, in display order
	Point		offset = new Point();
	Font		fTable = null, fKey = null;

	// mouse state
	TableGui	tMoving = null, tLinking = null;
	Point		pGrab = new Point();
	String		sLinkField = null;
	DragObject	drag = null;

	/**
	 * @param f   frame for dialogs; null takes the frame this component sits in
	 * @param sbh horizontal scroll bar of the owner, its value is the x offset
	 * @param sbv vertical scroll bar of the owner, its value is the y offset
	 */
	public RelationGui(Frame f, JScrollBar sbh, JScrollBar sbv)
	{
		fOwner = f;
		this.sbh = sbh;
		this.sbv = sbv;
		fTable = Globals.createFont(this, "Dialog", Font.PLAIN, 12);
		fKey = Globals.createFont(this, "Dialog", Font.BOLD, 12);
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setPreferredSize(int width, int height)
	{
		setPreferredSize(new Dimension(width, height));
	}

	Frame getFrame()
	{
		return fOwner != null ? fOwner : ESLStaticFuncs.getFrameHandle(this);
	}

	public IDataSource getDataSource() { return ids; }
	public AllRelations getAllRels() { return ar; }
	public Vector getRelationsVector() { return vRelations; }
	public void setRelationsVector(Vector v) { vRelations = v; }

	public void setOffsetX(int x) { offset.x = x; }
	public void setOffsetY(int y) { offset.y = y; }

	/** No relations at all **/
	public boolean isEmpty()
	{
		return ar.size() == 0;
	}

	/** The names of the tables shown **/
	public Vector getTableNames()
	{
		Vector v = new Vector();
		for (int i = 0; i < vTables.size(); i++)
			v.addElement(((TableGui)vTables.elementAt(i)).getTableName());
		return v;
	}

	TableGui getTableGui(String sTable)
	{
		for (int i = 0; i < vTables.size(); i++)
		{
			TableGui t = (TableGui)vTables.elementAt(i);
			if (t.getTableName().equalsIgnoreCase(sTable))
				return t;
		}
		return null;
	}

	/**
	 * Show the tables vT of the data source ids, laid out in rows of four. Tables whose columns
	 * cannot be read are shown without fields.
	 */
	public void specifyLimitedTables(IDataSource ids, Vector vT)
	{
		this.ids = ids;
		vTables = new Vector();
		for (int i = 0; i < vT.size(); i++)
		{
			String sTable = (String)vT.elementAt(i);
			Vector vC = new Vector();
			try
			{
				vC = (Vector)ids.getColumnNames(sTable).clone();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			TableGui t = new TableGui(sTable, vC, this);
			t.setLocation(GAP / 2 + (i % 4) * (TABLE_WIDTH + GAP), GAP / 2 + (i / 4) * (TABLE_HEIGHT + GAP));
			t.setSize(TABLE_WIDTH, TABLE_HEIGHT);
			t.updateMetrics();
			vTables.addElement(t);
		}
		offset.x = offset.y = 0;
		updateScrollBars();
		repaint();
	}

	/** Forget the tables and the relations **/
	public void emptyContents()
	{
		vTables = new Vector();
		ar.clearRelations();
		vRelations = ar.getRelationVector();
		offset.x = offset.y = 0;
		updateScrollBars();
		repaint();
	}

	/** After the user confirms, remove every relation **/
	public void removeAllRelations()
	{
		ESLMsgBox mb = new ESLMsgBox(getFrame(), DesignerResources.ERW_RELATIONS, DesignerResources.ERW_RELATIONS_REMOVE_CONFIRM, ESLMsgBox.QUESTION, 6);
		if (mb.ReturnValue != ESLMsgBox.YES)
			return;
		ar.clearRelations();
		vRelations = ar.getRelationVector();
		repaint();
	}

	/**
	 * Replace the relations by vR. Its elements are Relation objects or the text data sources
	 * give for them, "TABLE1.FIELD1-TABLE2.FIELD2, TYPE" with TYPE ONE_TO_MANY etc. or 1-N etc.
	 * Text that does not read as a relation is skipped.
	 */
	public void setRelations(Vector vR)
	{
		ar.clearRelations();
		for (int i = 0; vR != null && i < vR.size(); i++)
		{
			Object o = vR.elementAt(i);
			if (o instanceof Relation)
			{
				Relation r = (Relation)o;
				ar.addRelation(r.getSourceTable(), r.getSourceField(), r.getTargetTable(), r.getTargetField(), r.getRelationType());
			}
			else if (o != null)
			{
				String s = o.toString().trim();
				int type = 5;
				int iComma = s.lastIndexOf(',');
				if (iComma != -1)
				{
					type = typeFromName(s.substring(iComma + 1).trim());
					s = s.substring(0, iComma).trim();
				}
				// the dash between the two sides follows the first table's dot
				int iDot1 = s.indexOf('.');
				int iDash = iDot1 == -1 ? -1 : s.indexOf('-', iDot1);
				int iDot2 = iDash == -1 ? -1 : s.indexOf('.', iDash);
				if (iDot2 == -1)
					continue;
				ar.addRelation(s.substring(0, iDot1), s.substring(iDot1 + 1, iDash),
							   s.substring(iDash + 1, iDot2), s.substring(iDot2 + 1), type);
			}
		}
		vRelations = ar.getRelationVector();
		repaint();
	}

	static int typeFromName(String s)
	{
		s = s.toUpperCase();
		for (int t = 1; t <= 4; t++)
			if (s.equals(Relation.sTypes[t]))
				return t;
		if (s.equals("1-1")) return 1;
		if (s.equals("1-N")) return 2;
		if (s.equals("N-1")) return 3;
		if (s.equals("N-N")) return 4;
		return 5;
	}

	/**
	 * Relate every two shown tables on each field name they share (as "ORDERS.CUSTOMERID" and
	 * "CUSTOMERS.CUSTOMERID"). The type is indeterminate; existing relations stay.
	 */
	public void smartLink()
	{
		for (int i = 0; i < vTables.size(); i++)
		{
			TableGui t1 = (TableGui)vTables.elementAt(i);
			for (int j = i + 1; j < vTables.size(); j++)
			{
				TableGui t2 = (TableGui)vTables.elementAt(j);
				for (int k = 0; k < t1.getTotalFields(); k++)
				{
					String f1 = t1.getFieldAt(k);
					String f2 = findField(t2, f1);
					if (f2 != null)
						ar.addRelation(t1.getTableName(), f1, t2.getTableName(), f2, 5);
				}
			}
		}
		vRelations = ar.getRelationVector();
	}

	/** The field of t named sField, in t's own spelling, or null **/
	static String findField(TableGui t, String sField)
	{
		for (int k = 0; k < t.getTotalFields(); k++)
			if (t.getFieldAt(k).equalsIgnoreCase(sField))
				return t.getFieldAt(k);
		return null;
	}

	/** Any relation between two of the shown tables **/
	public boolean hasAnyJoins()
	{
		for (int i = 0; i < ar.size(); i++)
		{
			Relation r = ar.getRelationAt(i);
			if (getTableGui(r.getSourceTable()) != null && getTableGui(r.getTargetTable()) != null)
				return true;
		}
		return false;
	}

	/**
	 * The join conditions, "TABLE1.FIELD1 = TABLE2.FIELD2", of the relations between the tables
	 * named in vT. Names with spaces are quoted with the data source's identifier quote.
	 */
	public Vector autoDetectJoins(Vector vT)
	{
		Vector vJ = new Vector();
		String sQ = (ids instanceof IMetaData) ? ((IMetaData)ids).getIdentifierQuote() : "";
		for (int i = 0; i < ar.size(); i++)
		{
			Relation r = ar.getRelationAt(i);
			if (!containsIgnoreCase(vT, r.getSourceTable()) || !containsIgnoreCase(vT, r.getTargetTable()))
				continue;
			try
			{
				vJ.addElement(WhereClause.qualifiedName(r.getSourceTable(), r.getSourceField(), sQ) + " = " +
							  WhereClause.qualifiedName(r.getTargetTable(), r.getTargetField(), sQ));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return vJ;
	}

	static boolean containsIgnoreCase(Vector v, String s)
	{
		for (int i = 0; i < v.size(); i++)
			if (s.equalsIgnoreCase((String)v.elementAt(i)))
				return true;
		return false;
	}

	/** Scroll ranges follow the extent of the tables **/
	void updateScrollBars()
	{
		int w = 0, h = 0;
		for (int i = 0; i < vTables.size(); i++)
		{
			Rectangle r = ((TableGui)vTables.elementAt(i)).getBounds();
			w = Math.max(w, r.x + r.width + GAP / 2);
			h = Math.max(h, r.y + r.height + GAP / 2);
		}
		Dimension d = getSize();
		if (sbh != null)
			sbh.setValues(Math.min(offset.x, Math.max(0, w - d.width)), Math.max(1, d.width), 0, Math.max(w, d.width));
		if (sbv != null)
			sbv.setValues(Math.min(offset.y, Math.max(0, h - d.height)), Math.max(1, d.height), 0, Math.max(h, d.height));
	}

	public void paintComponent(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.translate(-offset.x, -offset.y);
		// the tables cover the lines that pass behind them
		g.setColor(Color.blue);
		for (int i = 0; i < vRelations.size(); i++)
			drawRelation(g, (Relation)vRelations.elementAt(i));
		for (int i = 0; i < vTables.size(); i++)
			((TableGui)vTables.elementAt(i)).paint(g);
		g.translate(offset.x, offset.y);
	}

	/**
	 * A line from the side of the source table facing the target to the facing side of the
	 * target, at the height of the two fields. Relations to tables or fields not shown are not
	 * drawn.
	 */
	void drawRelation(Graphics g, Relation r)
	{
		TableGui tS = getTableGui(r.getSourceTable());
		TableGui tT = getTableGui(r.getTargetTable());
		if (tS == null || tT == null)
			return;
		String fS = findField(tS, r.getSourceField());
		String fT = findField(tT, r.getTargetField());
		if (fS == null || fT == null)
			return;
		int yS = tS.getFieldY(fS);
		int yT = tT.getFieldY(fT);
		int xS, xT, stub;
		if (tS.getX() + tS.getWidth() <= tT.getX())
		{
			xS = tS.getX() + tS.getWidth();
			xT = tT.getX();
			stub = 8;
		}
		else
		{
			xS = tS.getX();
			xT = tT.getX() + tT.getWidth();
			stub = -8;
		}
		g.drawLine(xS, yS, xS + stub, yS);
		g.drawLine(xS + stub, yS, xT - stub, yT);
		g.drawLine(xT - stub, yT, xT, yT);
	}

	/** The front-most table at view point p **/
	TableGui tableAt(Point p)
	{
		for (int i = vTables.size() - 1; i >= 0; i--)
		{
			TableGui t = (TableGui)vTables.elementAt(i);
			if (t.getBounds().contains(p.x + offset.x, p.y + offset.y))
				return t;
		}
		return null;
	}

	public void mousePressed(MouseEvent ev)
	{
		if (!ESLStaticFuncs.isLeftButton(ev))
			return;
		Point p = ev.getPoint();
		TableGui t = tableAt(p);
		for (int i = 0; i < vTables.size(); i++)
			((TableGui)vTables.elementAt(i)).isFocussed = false;
		if (t == null)
		{
			repaint();
			return;
		}
		t.isFocussed = true;
		// the table comes to the front
		vTables.removeElement(t);
		vTables.addElement(t);
		Rectangle rH = t.getHeaderRect();
		if (rH.contains(p.x + offset.x, p.y + offset.y))
		{
			tMoving = t;
			pGrab.x = p.x + offset.x - t.getX();
			pGrab.y = p.y + offset.y - t.getY();
		}
		else
		{
			Graphics g = getGraphics();
			int iField = t.mousePressed(g, p.x, p.y);
			g.dispose();
			if (iField >= 0)
			{
				// the field follows the mouse until it is dropped on another table's field
				tLinking = t;
				sLinkField = t.getFieldAt(iField);
				Point pLoc = t.getSelectedFieldLoc();
				Point pScreen = getLocationOnScreen();
				drag = new DragObject(getFrame(), sLinkField, fTable, FontGenerator.getFontMetrics(fTable), t.getSelectedFieldSize(),
						new Point(pScreen.x + pLoc.x - offset.x, pScreen.y + pLoc.y - offset.y));
				drag.calcCursorOffset(pScreen.x + p.x, pScreen.y + p.y);
			}
		}
		repaint();
	}

	public void mouseDragged(MouseEvent ev)
	{
		Point p = ev.getPoint();
		if (tMoving != null)
		{
			tMoving.setLocation(Math.max(0, p.x + offset.x - pGrab.x), Math.max(0, p.y + offset.y - pGrab.y));
			repaint();
		}
		else if (drag != null)
		{
			Point pScreen = getLocationOnScreen();
			drag.moveTo(pScreen.x + p.x, pScreen.y + p.y);
		}
	}

	public void mouseReleased(MouseEvent ev)
	{
		if (tMoving != null)
		{
			tMoving = null;
			updateScrollBars();
		}
		if (drag != null)
		{
			drag.dispose();
			drag = null;
			TableGui t = tableAt(ev.getPoint());
			if (t != null && t != tLinking)
			{
				Graphics g = getGraphics();
				int iField = t.mousePressed(g, ev.getX(), ev.getY());
				g.dispose();
				if (iField >= 0)
				{
					ar.addRelation(tLinking.getTableName(), sLinkField, t.getTableName(), t.getFieldAt(iField), 5);
					vRelations = ar.getRelationVector();
				}
			}
			tLinking = null;
			sLinkField = null;
		}
		repaint();
	}

	public void mouseClicked(MouseEvent ev) { }
	public void mouseEntered(MouseEvent ev) { }
	public void mouseExited(MouseEvent ev) { }
	public void mouseMoved(MouseEvent ev) { }
}
