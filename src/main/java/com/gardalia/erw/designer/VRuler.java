/*
 * Paints a vertical ruler beside the free-form designer and lets the user resize or move the
 * active label by dragging on it. Each visible zone gets tick marks and rotated numbers, hidden
 * zones get a grey band, and the area below the last zone is filled with the background colour.
 * Drawing goes to the off-screen image iBuffer: paint rebuilds it, and showBuffer copies it to the
 * screen. mouseMoved picks a mode, mousePressed and mouseDragged XOR feedback into iBuffer and
 * report positions to FreeForm, and mouseReleased applies the change to the label. pos,
 * firstPoint, lastPoint and boundY are shared between painting and the handlers.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.FontGenerator;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.uiswing.ESLImageLoader;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public class VRuler extends JPanel implements MouseListener, MouseMotionListener, ComponentListener {
	/**
	 * Mouse modes; drawDragFeedback draws a line for any value below MOVE and a block for MOVE, so
	 * this order matters.
	 */
	public static final int NONE = 0;
	public static final int RESIZE_TOP = 1;
	public static final int RESIZE_BOTTOM = 2;
	public static final int MOVE = 3;

	Font rulerFont = null;
	FontMetrics rulerFontMetrics = null;

	int divPerZone = 0;

	int pixelOffset = 0;

	int mouseAction = NONE;
	Vector vZones = null;
	FreeForm freeForm = null;
	Zone currentZone = null;

	// pos.x holds the top and pos.y the bottom of the active label in ruler coordinates
	Point pos = null;
	/**
	 * Y of the line under the last zone, set by paintZoneRuler; moves are limited to 0..boundY.
	 */
	int boundY = 0;
	/**
	 * firstPoint is the dragged coordinate at press and lastPoint the latest accepted one, so
	 * lastPoint - firstPoint is the drag delta.
	 */
	int firstPoint = 0;
	int lastPoint = 0;
	/**
	 * In MOVE mode, how far below the label top the press happened.
	 */
	int startOffset = 0;

	/**
	 * Rotated number images keyed by their text, so each number is rendered only once.
	 */
	private Hashtable htVertDigits = null;

	public VRuler(FreeForm freeForm) {
		rulerFont = Globals
				.createFont(this, "Dialog", Font.PLAIN, 10);
		rulerFontMetrics = FontGenerator.getFontMetrics(rulerFont);
		htVertDigits = new Hashtable();

		this.freeForm = freeForm;
		vZones = freeForm.erwD.hp.getLinearZones();

		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
	}

	public Dimension getPreferredSize() {
		// This width equals rulerWidth in paintZoneRuler: the font height plus the two 5-pixel
		// borders.
		return new Dimension(rulerFontMetrics.getHeight() + 10, -1);
	}

	/**
	 * Draws the text in black on white, sized to the text without its descent, rotates it left so
	 * it reads bottom to top, then makes white transparent so only the digits cover the ruler.
	 */
	Image createDigitImage(Font font, FontMetrics fontMetrics, String svalue) {
		int width = fontMetrics.stringWidth(svalue);
		int height = fontMetrics.getHeight() - fontMetrics.getDescent() - 2;

		Image digitImage = this.createImage(width, height);
		Graphics g = digitImage.getGraphics();
		g.setFont(font);
		Rectangle clip = new Rectangle(0, 0, width, height);
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.drawString(svalue, 0, height);

		digitImage = ESLImageLoader.RotateImageLeft(digitImage, this);

		digitImage = ESLStaticFuncs.makeColorTransparent(digitImage, Color.white);

		return digitImage;
	}
	public void updateVRuler(Vector vZones) {
		this.vZones = vZones;
		repaint();
	}

	public Image iBuffer = null;
	public void paint(Graphics gr) {
		if (gr == null)
			return;

		super.paint(gr);

		Dimension d = getSize();
		// The buffer is created lazily and dropped on resize; if creation throws, nothing is
		// painted.
		if (iBuffer == null) {
			try {
				iBuffer = createImage(d.width, d.height);
			} catch (Exception e) {
				return;
			}
		}

		Graphics g = iBuffer.getGraphics();

		g.setColor(getBackground());
		g.fill3DRect(0, 0, 5, d.height, true);
		g.fill3DRect(d.width - 5, 0, 5, d.height, true);

		g.setColor(Color.white);
		g.fillRect(5, 0, d.width - 10, d.height);

		g.setColor(Color.gray);
		g.draw3DRect(5, 0, d.width - 11, d.height, false);

		// The handles go on last because their XOR highlight inverts the ruler marks already
		// drawn.
		paintZoneRuler(g);
		paintBoundsHandles(g);
		g.dispose();

		gr.drawImage(iBuffer, 0, 0, this);
	}
	/**
	 * Lets the mouse handlers show XOR feedback at once without a full repaint.
	 */
	public void showBuffer() {
		Graphics g = getGraphics();
		if (g == null || iBuffer == null)
			return;

		g.drawImage(iBuffer, 0, 0, this);
		g.dispose();
	}
	public void paintZoneRuler(Graphics g) {
		Rectangle rClip = g.getClipBounds();
		g.setFont(rulerFont);

		int rulerWidth = rulerFontMetrics.getHeight() + 10;
		int curX = 0, curY = 0;

		for (int i = 0; i < vZones.size(); i++) {
			currentZone = (Zone) vZones.elementAt(i);
			// Hidden zones get only a 5-pixel grey band with a black top line.
			if (!currentZone.isVisible()) {
				g.setClip(rClip);
				g.setColor(Color.lightGray);
				g.fillRect(5, currentZone.getY() - freeForm.formOffset.y, rulerWidth - 11, 5);
				g.setColor(Color.black);
				g.drawLine(5, currentZone.getY() - freeForm.formOffset.y, rulerWidth - 7, currentZone.getY() - freeForm.formOffset.y);
				continue;
			}

			// Worked example: height 200, multiplier 1, ppti 100 gives 2 + 1 = 3 divisions, and
			// pixelOffset is 100, so ticks fall at 0, 100, 200 and 300; the clip below hides those
			// past the zone bottom.
			divPerZone = ((int) (currentZone.getHeight() * freeForm.erwD.getUnitMultiplier() / ERWDesigner.ppti * freeForm.erwD.getUnitMultiplier())) + 1;
			pixelOffset = (int) (ERWDesigner.ppti / freeForm.erwD.getUnitMultiplier());

			curX = 0;
			curY = currentZone.getY() - freeForm.formOffset.y;

			// Clips to the zone so ticks cannot spill into the next zone; y values subtract
			// formOffset.y so the ruler scrolls with the form.
			g.setClip(curX, curY, rulerWidth, currentZone.getHeight());
			curX += rulerWidth / 2;

			int curVal = 1;
			int curDivision = 1;
			// The zone top is a full black line, every 10th step is a number (restarting at 1 in
			// each zone), every 5th step is a 3-pixel black tick, and the rest are 2-pixel grey
			// ticks.
			for (int j = 0; j <= divPerZone; j++) {
				if (j == 0) {
					g.setColor(Color.black);
					g.drawLine(5, curY, rulerWidth - 7, curY);
				} else if ((j % 10) == 0) {
					String sVal = String.valueOf(curVal);
					Image img = (Image) htVertDigits.get(sVal);
					if (img == null) {
						img = createDigitImage(rulerFont, rulerFontMetrics, sVal);
						htVertDigits.put(sVal, img);
					}
					int imgWidth = img.getWidth(this);
					g.drawImage(img, 7, curY - (imgWidth / 2), this);
					curVal++;
				} else if ((j % 5) == 0) {
					g.setColor(Color.black);
					g.drawLine(curX, curY, curX + 2, curY);
				} else {
					g.setColor(Color.gray);
					g.drawLine(curX, curY, curX + 1, curY);
				}

				curY += pixelOffset;
			}
		}

		// This needs at least one zone. Example: last zone y 300, height 100, no offset gives curY
		// 401 and boundY 400.
		currentZone = (Zone) vZones.elementAt(vZones.size() - 1);
		curY = currentZone.getHeight() + 1 + currentZone.getY() - freeForm.formOffset.y;
		boundY = curY - 1;
		g.setClip(0, curY, getSize().width, getSize().height - curY);
		g.setColor(freeForm.erwD.hp.getBackground());
		g.fillRect(0, curY, getSize().width - 5, getSize().height - curY);
		g.setClip(rClip);
		g.setColor(Color.gray);
		g.drawLine(0, boundY, getSize().width - 6, boundY);
	}
	/**
	 * Refreshes pos from the active label, inverts the label's span with XOR, then draws a
	 * right-pointing handle with a white bevel at its top and bottom.
	 */
	public void paintBoundsHandles(Graphics g) {
		if (pos == null) return;

		int w = getSize().width;
		GuiLabel activeLabel = freeForm.getActiveLabel();
		if (activeLabel == null) return;

		pos.x = activeLabel.getY() - freeForm.formOffset.y;
		pos.y = activeLabel.getY() + activeLabel.getHeight() - freeForm.formOffset.y;

		int[] anchors = {pos.x, pos.y};

		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.fillRect(5, pos.x, w - 10, pos.y - pos.x);
		g.setPaintMode();

		for (int i = 0; i < 2; i++) {
			int[] ys = {anchors[i] - 4, anchors[i] - 4, anchors[i], anchors[i] + 4, anchors[i] + 4};
			int[] xs = {5, w - 10, w - 5, w - 10, 5};

			g.setColor(getBackground());
			g.fillPolygon(xs, ys, 5);
			g.setColor(Color.black);
			g.drawPolygon(xs, ys, 5);

			g.setColor(Color.white);
			g.drawLine(6, anchors[i] - 3, 6, anchors[i] + 3);
			g.drawLine(6, anchors[i] - 3, w - 11, anchors[i] - 3);

		}
	}

	boolean bDraw = false;
	/**
	 * XOR means a second call at the same lastPoint erases the first. In MOVE mode the block is
	 * label-sized at lastPoint - startOffset; past 0 or boundY it is XORed once pinned to that
	 * edge, and bDraw is then cleared.
	 */
	public void drawDragFeedback() {

		Graphics g = iBuffer.getGraphics();
		if (g == null) return;

		g.setXORMode(Color.white);
		if (mouseAction < MOVE) {
			g.setColor(Color.black);
			g.drawLine(0, lastPoint, getSize().width, lastPoint);
		} else {
			g.setColor(Color.blue);
			if ((lastPoint - startOffset) < 0) {
				if (bDraw) {
					g.fillRect(5, 0, getSize().width - 10, pos.y - pos.x);
					bDraw = false;
				}
			} else if ((lastPoint - startOffset + pos.y - pos.x) >= boundY) {
				if (bDraw) {
					g.fillRect(5, boundY - (pos.y - pos.x), getSize().width - 10, pos.y - pos.x);
					bDraw = false;
				}
			} else {
				bDraw = true;
				g.fillRect(5, lastPoint - startOffset, getSize().width - 10, pos.y - pos.x);
			}
		}

		g.setPaintMode();
		g.dispose();
	}

	int upperBoundY = 0;
	int lowerBoundY = 0;
	/**
	 * Relies on mouseAction set by mouseMoved. A resize keeps the label's own zone for the bounds,
	 * while a move uses the zone under the pointer.
	 */
	public void mousePressed(MouseEvent ev) {

		GuiLabel activeLabel = freeForm.getActiveLabel();
		if (pos == null) return;
		if (activeLabel == null || (activeLabel.type == GuiLabel.LINE && activeLabel.getHeight() == 0)) return;

		int x = ev.getX();
		int y = ev.getY();

		Zone z = freeForm.zoneAt(y);
		if (z != activeLabel.getZone() && mouseAction != MOVE) {
			z = freeForm.getActiveLabel().getZone();
		}
		upperBoundY = z.getY() - freeForm.formOffset.y;
		lowerBoundY = z.getY() - freeForm.formOffset.y + z.getHeight();

		if (mouseAction == RESIZE_TOP) {
			firstPoint = pos.x;
			lastPoint = pos.x;
			drawDragFeedback();
		} else if (mouseAction == RESIZE_BOTTOM) {
			firstPoint = pos.y;
			lastPoint = pos.y;
			drawDragFeedback();
		} else if (mouseAction == MOVE) {
			firstPoint = y;
			lastPoint = y;
			// Example: label top 50, press at 62 gives startOffset 12, so the block is drawn at 62
			// - 12 = 50.
			startOffset = y - pos.x;
			drawDragFeedback();
		}

		// At press lastPoint equals firstPoint, so these are the label's current edges: one for a
		// resize, top and bottom for a move.
		if (freeForm != null && mouseAction != NONE) {
			if (mouseAction != MOVE) {
				freeForm.setVRulerPosition(lastPoint);
			} else {
				freeForm.setVRulerPosition(pos.x + lastPoint - firstPoint);
				freeForm.setVRulerPosition(pos.y + lastPoint - firstPoint);
			}
		}
		showBuffer();
	}

	int mCurY = 0;
	public void mouseDragged(MouseEvent ev) {
		int y = ev.getY();
		// Keeps the raw pointer y so mouseReleased can find the drop zone.
		mCurY = y;
		// Ignore unless a valid drag is in progress
		if (pos == null || y == lastPoint || mouseAction == NONE) {
			return;
		}
		if (mouseAction == RESIZE_TOP) {
			if (y > pos.y - 5) {
				y = pos.y - 5;     // Keep the top at least 5 pixels above the bottom
			}
			if (y <= upperBoundY) { // Top limit of the zone is reached
				y = upperBoundY;
			}
			// A clamped y that has not changed needs no redraw.
			if (y == lastPoint) return;
		}
		if (mouseAction == RESIZE_BOTTOM) {
			if (y < pos.x + 5) { // Keep the bottom at least 5 pixels below the top
				y = pos.x + 5;
			}
			if (y >= lowerBoundY) {
				y = lowerBoundY;
			}
			if (y == lastPoint) return;
		} else if (mouseAction == MOVE) {
			// Points outside 0..boundY are ignored, and mCurY is reset too so the drop zone
			// follows the last accepted point.
			if (y < 0 || y > boundY) {
				y = lastPoint;
				mCurY = lastPoint;
			}
			if (y==lastPoint) return;
		}

		// Erase the previous feedback (XOR)
		drawDragFeedback();

		// tlcPoint and lastSize use the previous lastPoint, before it is updated below.
		if (freeForm != null) {
			GuiLabel activeLabel = freeForm.getActiveLabel();
			if (mouseAction == RESIZE_TOP || mouseAction == MOVE) {
				freeForm.tlcPoint.y = activeLabel.getY() - freeForm.formOffset.y + lastPoint - firstPoint;
			}

			if (mouseAction != MOVE) {
				freeForm.setVRulerPosition(lastPoint);
				freeForm.lastSize.height = activeLabel.getHeight() + lastPoint - firstPoint;
			} else {
				// Example: height 30 and y1 of -5 become y1 0, y2 30.
				int y1 = pos.x + lastPoint - firstPoint;
				int y2 = pos.y + lastPoint - firstPoint;
				if (y1 < 0) {
					y1 = 0;
					y2 = freeForm.getActiveLabel().getHeight();
				} else if (y2 > boundY) {
					y2 = boundY;
					y1 = boundY - freeForm.getActiveLabel().getHeight();
				}
				freeForm.setVRulerPosition(y1);
				freeForm.setVRulerPosition(y2);
			}
			freeForm.showChangingBounds();
		}

		lastPoint = y;

		// Draw the feedback at the new position
		drawDragFeedback();

		if (freeForm != null) {
			if (mouseAction != MOVE) {
				freeForm.setVRulerPosition(lastPoint);
			} else {
				int y1 = pos.x + lastPoint - firstPoint;
				int y2 = pos.y + lastPoint - firstPoint;
				if (y1 < 0) {
					y1 = 0;
					y2 = freeForm.getActiveLabel().getHeight();
				} else if (y2 > boundY) {
					y2 = boundY;
					y1 = boundY - freeForm.getActiveLabel().getHeight();
				}
				freeForm.setVRulerPosition(y1);
				freeForm.setVRulerPosition(y2);
			}
		}
		showBuffer();
	}
	/**
	 * Erases the last feedback, reports the final positions, then applies delta = lastPoint -
	 * firstPoint. Example for RESIZE_TOP: top 50 dragged to 40 moves Y up 10 and adds 10 to the
	 * height.
	 */
	public void mouseReleased(MouseEvent ev) {
		int y;
		y = ev.getY();

		if (mouseAction != NONE) {
			GuiLabel activeLabel = freeForm.getActiveLabel();
			drawDragFeedback();
			if (freeForm != null) {
				if (mouseAction != MOVE) {
					freeForm.setVRulerPosition(lastPoint);
				} else {
					freeForm.setVRulerPosition(pos.x + lastPoint - firstPoint);
					freeForm.setVRulerPosition(pos.y + lastPoint - firstPoint);
				}
			}
			if (mouseAction == RESIZE_TOP) {
				activeLabel.setY(pos.x + lastPoint - firstPoint + freeForm.formOffset.y);
				activeLabel.increaseHeight(firstPoint - lastPoint);
				pos.x += lastPoint - firstPoint;
			} else if (mouseAction == RESIZE_BOTTOM) {
				pos.y += lastPoint - firstPoint;
				activeLabel.increaseHeight(lastPoint - firstPoint);
			} else if (mouseAction == MOVE) {
				// The zone under the last accepted pointer position decides whether the label
				// changes zone or stays in its own zone.
				Zone curZone = freeForm.zoneAt(mCurY);
				int upperLabelY = pos.x + lastPoint - firstPoint;
				int lowerLabelY = pos.y + lastPoint - firstPoint;
				if (freeForm.validateZone(curZone) && curZone != freeForm.getActiveLabel().getZone()) {
					// Dropped into another zone: move the label there
					if (activeLabel.getHeight() > curZone.getHeight()) {
						// Shrinks the label to the new zone's height so it fits before fitLabel
						// places it.
						activeLabel.setHeight(curZone.getHeight());
					}
					activeLabel.setY(pos.x + lastPoint - firstPoint + freeForm.formOffset.y);
					activeLabel.setZone(curZone);
					freeForm.fitLabel(curZone, activeLabel);

					pos.x += lastPoint - firstPoint;
					pos.y += lastPoint - firstPoint;
				} else if (freeForm.zoneAt(upperLabelY) != freeForm.getActiveLabel().getZone()) {
					// Top left the zone: snap to the zone's top
					Zone z = freeForm.getActiveLabel().getZone();
					// pos is shifted only when the top went above the zone; otherwise the label is
					// left as it was.
					if (upperLabelY < z.getY() - freeForm.formOffset.y) {
						upperLabelY = z.getY() - freeForm.formOffset.y;
						activeLabel.setY(upperLabelY + freeForm.formOffset.y);
						pos.x += lastPoint - firstPoint;
						pos.y += lastPoint - firstPoint;
					}
				} else if (freeForm.zoneAt(lowerLabelY) != freeForm.getActiveLabel().getZone()) {
					// Bottom left the zone: snap to the zone's bottom
					Zone z = freeForm.getActiveLabel().getZone();
					if (lowerLabelY > z.getY() - freeForm.formOffset.y + z.getHeight()) {
						// Places the label in form coordinates so its bottom meets the zone's
						// bottom.
						activeLabel.setY(z.getHeight() + z.getY() - freeForm.getActiveLabel().getHeight());
						pos.x += lastPoint - firstPoint;
						pos.y += lastPoint - firstPoint;
					}
				} else {
					activeLabel.setY(pos.x + lastPoint - firstPoint + freeForm.formOffset.y);
					pos.x += lastPoint - firstPoint;
					pos.y += lastPoint - firstPoint;
				}
			}
			freeForm.repaint();
			freeForm.showBoundsStatus(activeLabel);
			// Repainting the ruler redraws the handles at the updated pos.
			repaint();
		}
		showBuffer();
	}
	/**
	 * Inside the white strip, within 4 pixels of the top gives RESIZE_TOP, checked first so it
	 * wins on short labels; near the bottom gives RESIZE_BOTTOM, and between them MOVE.
	 * Zero-height lines cannot be dragged.
	 */
	public void mouseMoved(MouseEvent ev) {
		GuiLabel activeLabel = freeForm.getActiveLabel();
		if (activeLabel == null || (activeLabel.type == GuiLabel.LINE && activeLabel.getHeight() == 0)) {
			setCursor(FreeForm.cDefault);
			return;
		}

		int x = ev.getX();
		int y = ev.getY();

		Dimension d = getSize();
		if (x > 5 && x < d.width - 5) {
			if (pos != null) {
				if (y > pos.x - 4 && y <= pos.x + 4) {
					setCursor(FreeForm.cNorthResize);
					mouseAction = RESIZE_TOP;
					return;
				}
				else if (y >= pos.y - 4 && y < pos.y + 4) {
					setCursor(FreeForm.cNorthResize);
					mouseAction = RESIZE_BOTTOM;
					return;
				}
			}

			if (pos != null && y > pos.x + 4 && y < pos.y - 4) {
				setCursor(FreeForm.cMove);
				mouseAction = MOVE;
				return;
			}
		}

		// Mode and cursor are reset only when the cursor is not already the default.
		if (getCursor() != FreeForm.cDefault) {
			setCursor(FreeForm.cDefault);
			mouseAction = NONE;
		}
	}
	public void mouseClicked(MouseEvent ev) {
	}
	public void mouseEntered(MouseEvent ev) {
	}
	public void mouseExited(MouseEvent ev) {
	}

	public void componentResized(ComponentEvent ev) {
		// Dropping the buffer makes the next paint create it at the new size.
		if (iBuffer != null) {
			iBuffer.flush();
			iBuffer = null;
		}
	}
	public void componentMoved(ComponentEvent ev) {
	}
	public void componentShown(ComponentEvent ev) {
	}
	public void componentHidden(ComponentEvent ev) {
	}

}
