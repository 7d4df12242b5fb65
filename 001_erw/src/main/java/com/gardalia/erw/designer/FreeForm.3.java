package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.ESLFont;
import com.gardalia.erw.common.HyperLink;
import com.gardalia.erw.common.RichTextControl;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;
import com.gardalia.erw.designer.storedproc.SPInfo;
import com.gardalia.erw.engine.TmplMgr;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JPanel;

// The designer's canvas panel on which the report controls are laid out.
public class FreeForm extends JPanel implements MouseListener,
		MouseMotionListener, ActionListener, ItemListener, KeyListener,
		ComponentListener {

	Vector vZones = new Vector();
	Vector vLabels = new Vector();
	Vector vExtendedObjs = new Vector();
	Vector vObjects = new Vector();

	public Point formOffset = new Point(0, 0);
	int mouseAction = 0;
	transient GuiLabel glClipboard = null;
	public static Cursor cWestResize = Cursor
			.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	public static Cursor cNorthResize = Cursor
			.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
	public static Cursor cEastResize = Cursor
			.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	public static Cursor cSouthResize = Cursor
			.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
	public static Cursor cNEResize = Cursor
			.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
	public static Cursor cNWResize = Cursor
			.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	public static Cursor cSEResize = Cursor
			.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
	public static Cursor cSWResize = Cursor
			.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
	public static Cursor cMove = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	public static Cursor cDefault = Cursor
			.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	public static Cursor cCrossHair = Cursor
			.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	ERWDesigner erwD = null;
	// 0 : none, 1 : dropping the clipboard label, 2 : inserting objectToInsert
	int operation = 0;
	DragWindow dragwin = new DragWindow(ESLStaticFuncs.getFrameHandle(this));
	int objectToInsert = 0;

	/**
	 * This method is used to draw the zone separator
	 *
	 * @param g
	 */
	public void ES733(Graphics g, boolean is3D) {
		// Draws a separator at each zone's bottom and its top, shifted by the scroll offset.
		int w = getSize().width;

		if (vZones.size() == 0)
			return;
		Zone zL = (Zone) vZones.lastElement();
		for (int i = 0; i < vZones.size(); i++) {
			Zone z = (Zone) vZones.elementAt(i);
			int y = z.getY() + z.getHeight() - formOffset.y - 1;

			// Only zones without children get a gray bottom line.
			if (!z.hasChildren()) {
				g.setColor(Color.gray);
				g.drawLine(0, y, w, y);
			}
			y -= z.getHeight();
			// In 3D mode the top line is white and one pixel lower.
			if (is3D) {
				g.setColor(Color.white);
				y++;
			}
			g.drawLine(0, y, w, y);
		}
	}

	/**
	 * This method is used to show the label
	 *
	 * @param l
	 */
	public void showLabel(GuiLabel l) {
		if (l == null)
			return;

		if (isLabelVisible(l)) {
			Graphics g = getGraphics();
			Rectangle r = new Rectangle();

			r.x = l.r.x - formOffset.x;
			r.y = l.r.y - formOffset.y;
			r.width = l.r.width;
			r.height = l.r.height;

			// Anchors are XOR-drawn, so this call toggles any anchors already on screen; the
			// matching call after painting toggles them back on top of the freshly drawn label.
			if (vObjects.contains(l))
				ES749(l, g);

			// type 3 is a line
			if (l.type != 3) {

				boolean bEmptyFC = false;
				// type 9 is formatted (rich) text
				if (l.type == 9) {
					RichTextControl fc;
					fc = (RichTextControl) l.extObj;
					if (fc == null) {
						bEmptyFC = true;
					} else {
						fc.renderControl(g, r, l.getBackground(),
								ERWDesigner.fontScale, l.getAlignment());
					}
				}

				// Rich text without a control falls back to plain text rendering.
				if (l.type != 9 || bEmptyFC) {
					String s = ES243(l);
					Font f = ESLStaticFuncs
							.getScaledFont(l.f, ERWDesigner.fontScale);

					ESLStaticFuncs.showMessage(g, r, l.fgColor, l.bgColor, f,
							s, l.alignment, l.underline, l.strikethru, l.wrap,
							false);
				}

				// When the label's own border isn't drawn (bresRect returns false), a light gray
				// style-3 outline is drawn instead.
				if (!ESLStaticFuncs.bresRect(g, r, l.borderStyle, l.borderColor)) {
					ESLStaticFuncs.bresRect(g, r, 3, Color.lightGray);
				}
			} else {
				g.setColor(Color.gray);

				// A line is painted as a 3-pixel raised bar centred on its single coordinate.
				if (l.getWidth() > 0)
					g.fill3DRect(r.x, r.y - 1, r.width, 3, true);
				else
					g.fill3DRect(r.x - 1, r.y, 3, r.height, true);
			}

			if (vObjects.contains(l))
				ES749(l, g);
		}
	}

	/**
	 * This method is used to check whether the label is visible or not
	 *
	 * @param l
	 */
	private boolean isLabelVisible(GuiLabel l) {
		// A label is shown only when both it and its zone are visible.
		if (l.isVisible && l.getZone().isVisible())
			return true;
		return false;
	}

	/**
	 * This method is used to show the labels associated with the zone
	 *
	 * @param g
	 */
	public void showLabels(Graphics g) {
		Rectangle r = new Rectangle();
		for (int i = 0; i < vLabels.size(); i++) {
			GuiLabel l = (GuiLabel) vLabels.elementAt(i);

			if (isLabelVisible(l)) {
				r.x = l.r.x - formOffset.x;
				r.y = l.r.y - formOffset.y;
				r.width = l.r.width;
				r.height = l.r.height;

				if (l.type == 3) {
					g.setColor(Color.gray);

					if (l.getWidth() > 0)
						g.fill3DRect(r.x, r.y - 1, r.width, 3, true);
					else
						g.fill3DRect(r.x - 1, r.y, 3, r.height, true);

				} else {
					boolean bEmptyFC = false;
					if (l.type == 9) {
						RichTextControl fc;
						fc = (RichTextControl) l.extObj;
						if (fc == null) {
							bEmptyFC = true;
						} else {
							fc.renderControl(g, r, l.getBackground(),
									ERWDesigner.fontScale, l.getAlignment());
						}
					}

					if (l.type != 9 || bEmptyFC) {
						String s = ES243(l);
						Font f = ESLStaticFuncs.getScaledFont(l.f,
								ERWDesigner.fontScale);

						ESLStaticFuncs.showMessage(g, r, l.fgColor, l.bgColor,
								f, s, l.alignment, l.underline, l.strikethru,
								l.wrap, false);
					}

					if (!ESLStaticFuncs.bresRect(g, r, l.borderStyle,
							l.borderColor)) {
						ESLStaticFuncs.bresRect(g, r, 3,
								Color.lightGray);
					}
				}

				// If label is chosen, draw the resizing anchors too.
				if (l != null && vObjects.contains(l))
					ES749(l, g);
			}
		}

		// Extended objects are painted after all labels, so they appear on top of them.
		for (int i = 0; i < vExtendedObjs.size(); i++) {
			Object o = (Object) vExtendedObjs.elementAt(i);

			if (o instanceof CTInfo) {
				CTInfo ci = (CTInfo) o;
				int y = ci.getYCord();
				y -= formOffset.y;

				ci.ES587(g, new Point(-formOffset.x, y));
			} else if (o instanceof AsyncGrid) {
				AsyncGrid ag = (AsyncGrid) o;
				ag.setOffset(-formOffset.x, -formOffset.y);

				ag.drawZones(g, Color.gray);
			}
		}
	}

	/**
	 * Calculate the Label bounds
	 *
	 * @param l
	 */
	private void calculateLabelBounds(GuiLabel l) {

		// Fills the shared rectangle fr. Any caller reading fr must do so before another call
		// overwrites it.
		fr.x = l.r.x - formOffset.x;
		fr.y = l.r.y - formOffset.y;
		fr.width = l.r.width;
		fr.height = l.r.height;
	}

	/**
	 * This method is used to show the anchors in case the label is chosen
	 *
	 * @param l
	 * @param g
	 */
	public void ES749(GuiLabel l, Graphics g) {
		if (l == null)
			return;
		g.setXORMode(Color.white);

		calculateLabelBounds(l);

		int halfWidth = l.getWidth() / 2;
		int halfHeight = l.getHeight() / 2;

		int lhs = l.getX() - formOffset.x;
		int top = l.getY() - formOffset.y;

		int x[] = { lhs, lhs + halfWidth, lhs + l.getWidth(), lhs,
				lhs + l.getWidth(), lhs, lhs + halfWidth, lhs + l.getWidth() };
		int y[] = { top, top, top, top + halfHeight, top + halfHeight,
				top + l.getHeight(), top + l.getHeight(), top + l.getHeight() };

		// The active label's anchors are black; other selected labels' anchors are red.
		g.setColor((l == getActiveLabel()) ? Color.black : Color.red);

		// A line gets three anchors, a box-like control eight.
		int n = (l.type == 3) ? 3 : 8;

		// For a vertical line (width 0) indices 0, 3 and 6 give top, middle and bottom, since
		// halfWidth is 0. For a horizontal line indices 0, 1 and 2 run along its top edge.
		// Example: a vertical line at x=50, y=10, height 40 gets anchors at (50,10), (50,30) and
		// (50,50).
		if (n == 3 && l.getWidth() == 0) {
			for (int i = 0; i < n; i++) {
				g.fillRect(x[i * 3] - 3, y[i * 3] - 3, 6, 6);
			}
		} else {
			for (int i = 0; i < n; i++) {
				g.fillRect(x[i] - 3, y[i] - 3, 6, 6);
			}
		}

		g.setPaintMode();
	}

	/**
	 * This method shadows the label
	 *
	 * @param l
	 * @param g
	 */
	public void ES751(GuiLabel l, Graphics g) {
		calculateLabelBounds(l);

		// For a line, the diagonal from corner to corner is a plain horizontal or vertical
		// segment, because one extent is 0.
		if (l.type != 3)
			g.drawRect(fr.x, fr.y, fr.width, fr.height);
		else
			g.drawLine(fr.x, fr.y, fr.x + fr.width, fr.y + fr.height);
	}

	/**
	 * This method is used to shadow the active label
	 *
	 * @param g
	 * @param p
	 * @param d
	 */
	public void ES751(Graphics g, Point p, Dimension d) {
		// Drawn in XOR, so repeating the call with the same point and size erases the outline.
		// Nothing is drawn without an active label.
		GuiLabel activeLabel = getActiveLabel();
		if (activeLabel == null) {
			return;
		}

		g.setXORMode(Color.white);

		fr.x = p.x;
		fr.y = p.y;
		fr.width = d.width;
		fr.height = d.height;

		g.setColor(Color.black);
		g.drawRect(fr.x, fr.y, fr.width, fr.height);

		g.setPaintMode();
	}

	Rectangle fr = new Rectangle();

	/**
	 * Updates the cursor and mouse action for the position of the mouse, or
	 * the drag feedback while a control is being dropped.
	 *
	 * @param ev
	 */
	public void mouseMoved(MouseEvent ev) {
		Zone z = ES389(ev.getPoint().y);
		if (z == null || !z.isVisible())
			return;

		if (!(operation == 1 || operation == 2)) {
			// Check for mouse interaction with any extended object.
			for (int i = 0; i < vExtendedObjs.size(); i++) {
				Object o = (Object) vExtendedObjs.elementAt(i);
				if (o instanceof CTInfo) {
					CTInfo ci = (CTInfo) o;
					int y = ci.getYCord();
					Dimension d = ci.getPreferredSize();

					Rectangle rTemp = new Rectangle(-formOffset.x, y
							- formOffset.y, d.width + 5, d.height + 5);

					if (rTemp.contains(ev.getPoint())) {
						// A crosstab gets the point in its own coordinates and takes the event
						// exclusively; no label hit test follows.
						ev.translatePoint(-rTemp.x, -rTemp.y);
						ci.getMouseHandler().mouseMoved(ev);
						ev.consume();
						return;
					}
				} else if (o instanceof AsyncGrid) {
					AsyncGrid ag = (AsyncGrid) o;

					int yFix = ag.calcYFix(ev.getY() + formOffset.y);

					// The grid's point is shifted only for its own handler and shifted back, so
					// the checks below still see canvas coordinates.
					ev.translatePoint(0, yFix);
					((AGMouseHandler) ag.getMouseHandler()).mouseMoved(ev);
					ev.translatePoint(0, -yFix);
				}
			}

			// mouse moved
			int x = ev.getX(), y = ev.getY();

			GuiLabel activeLabel = getActiveLabel();
			if (activeLabel == null) {
				return;
			}

			fr.x = activeLabel.r.x - formOffset.x;
			fr.y = activeLabel.r.y - formOffset.y;
			fr.width = activeLabel.r.width;
			fr.height = activeLabel.r.height;

			// check for line drawing
			if (activeLabel.type == 3) {
				// A horizontal line has only west and east resize handles, and a vertical one only
				// north and south. The hit tolerance is 3 pixels on either side.
				if (activeLabel.getWidth() > 0) {
					if (y >= fr.y - 3 && y <= fr.y + 3) {
						if (x > fr.x + 3 && x < fr.x + fr.width - 3) {
							setCursor(cMove);
							// mouseAction bits are 1 north, 2 south, 4 east, 8 west and 16 move.
							// Corners combine them: 5 is NE, 6 is SE, 9 is NW and 10 is SW.
							mouseAction = 16;
							return;
						} else if (x >= fr.x - 3 && x <= fr.x + 3) {
							setCursor(cWestResize);
							mouseAction = 8;
							return;
						} else if (x >= fr.x + fr.width - 3
								&& x <= fr.x + fr.width + 3) {
							setCursor(cEastResize);
							mouseAction = 4;
							return;
						}
					}
				} else {
					if (x >= fr.x - 3 && x <= fr.x + 3) {
						if (y > fr.y + 3 && y < fr.y + fr.height - 3) {
							setCursor(cMove);
							mouseAction = 16;
							return;
						} else if (y >= fr.y - 3 && y <= fr.y + 3) {
							setCursor(cNorthResize);
							mouseAction = 1;
							return;
						} else if (y >= fr.y + fr.height - 3
								&& y <= fr.y + fr.height + 3) {
							setCursor(cSouthResize);
							mouseAction = 2;
							return;
						}
					}
				}
			}

			// if 2 or more controls are selected, we turn on MOVE mode
			// irrespective of the position of the mouse-pointer over the
			// control.
			if (twoOrMoreSelected()) {
				for (int i = 0; i < vObjects.size(); i++) {
					GuiLabel l = (GuiLabel) vObjects.elementAt(i);
					calculateLabelBounds(l);
					if (fr.contains(x, y)) {
						setCursor(cMove);
						mouseAction = 16;
						return;
					}
				}
			}

			// inside the label
			if (x >= fr.x + 3 && x < fr.x + fr.width - 3) {
				if (y >= fr.y + 3 && y < fr.y + fr.height - 3) {
					setCursor(cMove);
					mouseAction = 16;
					return;
				}
			}

			// right edge
			if (x >= fr.x + fr.width - 3 && x < fr.x + fr.width + 3) {
				// Each side is split into thirds. Example: with height 30, offsets 0-9 give the NE
				// corner, 10-19 east and 20-29 SE.
				if (y >= fr.y && y < fr.y + fr.height / 3) {
					setCursor(cNEResize);
					mouseAction = 5;
					return;
				} else if (y >= fr.y + fr.height / 3
						&& y < fr.y + 2 * fr.height / 3) {
					setCursor(cEastResize);
					mouseAction = 4;
					return;
				} else if (y >= fr.y + 2 * fr.height / 3
						&& y < fr.y + fr.height) {
					setCursor(cSEResize);
					mouseAction = 6;
					return;
				}
			}
			// left edge
			if (x >= fr.x - 3 && x < fr.x + 3) {
				if (y >= fr.y && y < fr.y + fr.height / 3) {
					setCursor(cNWResize);
					mouseAction = 9;
					return;
				} else if (y >= fr.y + fr.height / 3
						&& y < fr.y + 2 * fr.height / 3) {
					setCursor(cWestResize);
					mouseAction = 8;
					return;
				} else if (y >= fr.y + 2 * fr.height / 3
						&& y < fr.y + fr.height) {
					setCursor(cSWResize);
					mouseAction = 10;
					return;
				}
			}
			// bottom edge
			if (y >= fr.y + fr.height - 3 && y < fr.y + fr.height + 3) {
				if (x >= fr.x && x < fr.x + fr.width / 3) {
					setCursor(cSWResize);
					mouseAction = 10;
					return;
				} else if (x >= fr.x + fr.width / 3
						&& x < fr.x + 2 * fr.width / 3) {
					setCursor(cSouthResize);
					mouseAction = 2;
					return;
				} else if (x >= fr.x + 2 * fr.width / 3 && x < fr.x + fr.width) {
					setCursor(cSEResize);
					mouseAction = 6;
					return;
				}
			}
			// top edge
			if (y >= fr.y - 3 && y < fr.y + 3) {
				if (x >= fr.x && x < fr.x + fr.width / 3) {
					setCursor(cNWResize);
					mouseAction = 9;
					return;
				} else if (x >= fr.x + fr.width / 3
						&& x < fr.x + 2 * fr.width / 3) {
					setCursor(cNorthResize);
					mouseAction = 1;
					return;
				} else if (x >= fr.x + 2 * fr.width / 3 && x < fr.x + fr.width) {
					setCursor(cNEResize);
					mouseAction = 5;
					return;
				}
			}
			// nowhere near the active label
			if (mouseAction != 0) {
				setCursor(cDefault);
				mouseAction = 0;
			}
		} else {
			// While dropping or inserting, the cursor and the drag window show whether the current
			// zone accepts the control type.
			boolean canDrop = false;

			if (operation == 1)
				canDrop = canDropControl(glClipboard.type, z);
			else
				canDrop = canDropControl(objectToInsert, z);

			if (canDrop)
				setCursor(cCrossHair);
			else
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			Point mylocation = getLocationOnScreen();

			if (dragwin != null)
				dragwin.displayAt(mylocation.x + ev.getX(), mylocation.y
						+ ev.getY(), ev.getX(), ev.getY(), canDrop);
		}
	}

	/**
	 * This method is used to get the name for the control based on its type
	 *
	 * @param type
	 */
	public String ES299(int type) {
		// Builds a name of a type prefix plus a counter that is unique among vLabels. Example:
		// "RTXT000", "RTXT001", and so on. Past 999 the counter has four digits, as in "RTXT1000".
		int id = 0;
		DecimalFormat dfId = new DecimalFormat("000");

		// extract the first three letters from the type.
		String s = (GuiLabel.ES375(type)).toUpperCase().substring(0, 3);

		if (type == 9)
			s = "RTXT";

		if (type == 11 || type == 12)
			s = "PARAM";

		String newId = "";
		GuiLabel l = null;

		if (!vLabels.isEmpty()) {
			// Each candidate is checked against every label; the loop ends at the first number no
			// label uses.
			while (true) {
				int i = 0;
				for (i = 0; i < vLabels.size(); i++) {
					newId = s + dfId.format(id);
					String controlId;
					l = (GuiLabel) vLabels.elementAt(i);
					controlId = l.getName();
					if (controlId.equals(newId))
						break;
				}

				// iteration completed, so newId is unique.
				if (i == vLabels.size())
					break;

				id++;
				if (id > 999)
					dfId = new DecimalFormat("0000");

			}
		} else
			newId = s + dfId.format(id);

		return newId;
	}

	/**
	 * This method is used to insert label into the form.
	 *
	 * @param z
	 * @param id
	 */
	public void ES11(Zone z, Object id, TmplMgr tm) {
		// Each type test below may overwrite l.type, so the last matching test decides the final
		// type.
		Bounds b = tm.getBounds(id);
		GuiLabel l;
		l = new GuiLabel(id.toString());

		if (tm.isChart(id) == false) {
			ESLFont f = tm.getFont(id);
			l.setAttributes(f.getFont(), tm.getFontColor(id), tm
					.getFillColor(id), tm.getAlignment(id), tm
					.getUnderline(id), tm.getStrikeout(id), tm.getWordWrap(id),
					tm.getBorderStyle(id), tm.getBorderColor(id));
		} else {
			l.setFont(fImage);
			l.setForeground(Color.black);
			l.setBackground(null);

			l.setExtendedObject(tm.getChartInfo(id));

			l.setAlignment(17);

			l.type = 6;
		}

		if (tm.isLine(id) == true) {
			l.type = 3;
			l.setBorderStyle(tm.getLineStyle(id));

			l.setBorderColor(tm.getBorderColor(id));
			// a line with both extents is a box
			if (b.width > 0 && b.height > 0) {
				l.type = 8;

				l.setBackground(tm.getFillColor(id));
			} else if (b.width > b.height) {
				b.height = 0;
			} else {
				b.width = 0;
			}
		}

		// Template bounds are scaled by ppi into pixels and shifted by the zone's top, so label
		// coordinates are absolute on the form.
		l.setLocation((int) (b.x * ERWDesigner.ppi), (int) (b.y * ERWDesigner.ppi)
				+ z.getY());
		l.setSize((int) (b.width * ERWDesigner.ppi),
				(int) (b.height * ERWDesigner.ppi));

		if (tm.isLabel(id) == true) {
			l.type = 1;

			String s;
			s = tm.getLabel(id);
			// A blank label text is stored as null.
			if (s.trim().equals(""))
				s = null;

			l.setValue(s);
		}

		if (tm.isPageCount(id) == true) {
			l.type = 10;
			l.setFormat(tm.getFormat(id));
		}

		if (tm.isField(id) == true) {
			l.type = 2;
			l.setSectionId(tm.getSectionId(id));
			l.setColName(tm.getColumnName(id));
			l.setSuppressDup(tm.getSuppressIfDuplicate(id));

			String s = tm.getFormat(id);
			// The format is kept only when it isn't blank.
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));
		}

		if (tm.isFormula(id) == true && tm.isChart(id) == false) {
			l.type = 4;

			try {
				if (tm.isSOControl(id)) {
					l.type = 14;
				}
				SPInfo spi = new SPInfo(l, z);
				spi.setComponent(this);
				l.setExtendedObject(spi);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			l.setFormula(tm.getExpression(id));
			l.setSuppressDup(tm.getSuppressIfDuplicate(id));

			String s = tm.getFormat(id);
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));

			l.setResetCriteria(tm.getResetCriteria(id));
		}

		if (tm.isImageUrl(id) == true) {
			l.type = 5;
			l.setImageUrl(tm.getImageURL(id));

			String s = tm.getFormat(id);
			if (!"".equals(s.trim()))
				l.setFormat(tm.getFormat(id));
		}

		if (tm.isFormattedText(id) == true) {
			l.type = 9;
			l.extObj = new RichTextControl(tm.getFormattedText(id));
			l.setSectionId(tm.getSectionId(id));
			l.setValue(tm.getFormattedText(id));
			l.setUnderline(tm.getUnderline(id));
		}

		if (tm.isHyperLink(id) == true) {
			l.setType(13);
			HyperLink hlink = tm.getHyperLink(id);
			l.setValue(hlink.getCaption());
			l.setImageUrl(hlink.getLink());
			l.setColName(hlink.getViewer());
		}

		if (tm.isRuntimeParameterField(id) == true) {
			l.setType(11);
			l.setValue(tm.getRuntimeParameterField(id));
			l.setParamDescription(tm.getRuntimeParamDescr(id));

			// A runtime parameter is type 12 when it carries a link, otherwise 11.
			if (tm.isRuntimeParameterWithLink(id))
				l.setType(12);
			else
				l.setType(11);
		}

		// Draws the selection anchors of a label in XOR mode, so a second call with the same
		// bounds erases what the first drew. Anchors are 6x6 squares centred on the corners and
		// edge midpoints, in the order TL, TM, TR, ML, MR, BL, BM, BR.
		if (tm.isField(id) == false && tm.isFormula(id) == false
				&& tm.isChart(id) == false) {
			if (tm.isSuppressedWhilePrinting(id))
				l.setPrintingOff();
			else
				l.setPrintingOn();
		}
		l.isVisible = tm.isVisible(id);

		l.setZone(z);
		l.setScripts(tm.getScripts(id));
		l.setDynamic(tm.isDynamic(id));

		vLabels.addElement(l);

		// Adding a label invalidates the generated output and marks the template as changed.
		erwD.erwG.hasBeenGenerated = false;

		// The template has been updated.
		// So, mark it dirty.
		erwD.isDirty = true;
	}

	Color darkRed = Color.red.darker();
	public static Font fImage = null;
	public static Font fField = null;
	public static Font fLabel = null;

	/**
	 * Insert a label at the specified position with specified type
	 *
	 * @param x
	 * @param y
	 * @param type
	 */
	public GuiLabel ES11(int x, int y, int type) {
		return ES11(x, y, type, true);
	}
}
