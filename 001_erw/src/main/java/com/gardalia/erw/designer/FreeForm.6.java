package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.designer.crosstabdescriptor.CTInfo;

import java.awt.Color;
import java.awt.Dimension;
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
import java.util.Vector;
import javax.swing.JPanel;

public class FreeForm extends JPanel implements MouseListener,
  MouseMotionListener, ActionListener, ItemListener, KeyListener,
  ComponentListener {
  GuiRuler gr = null;
  Vector vLabels = new Vector<>();
  Vector vExtendedObjs = new Vector<>();
  /**
   * Selected labels; mouseDragged moves them as a group when two or more are selected.
   */
  Vector vObjects = new Vector<>();
  public Point formOffset = new Point(0, 0);
  Point fixedPoint = new Point(0, 0);
  Point lastPoint = new Point(0, 0);
  Dimension lastSize = new Dimension(0, 0);
  int mouseAction = 0;
  transient boolean isMousePressed = false;
  transient boolean isSnapped = false;
  transient boolean ctMouseDown = false;
  transient CTInfo ctExtDrag = null;

  public VRuler vRuler = null;

  Rectangle fr = new Rectangle();

  private Point snapPoint(int x, int y) {
    if (!isSnapped)
      return new Point(x, y);
    // Both coordinates floor to the grid; y is then shifted by the scroll remainder so the grid
    // stays fixed to the form, not the viewport.
    int xS = x / ERWDesigner.granularity * ERWDesigner.granularity;
    int yS = y / ERWDesigner.granularity * ERWDesigner.granularity +
      formOffset.y % ERWDesigner.granularity;
    return new Point(xS, yS);
  }

  /**
   * Aligns the snap grid to the zone's top plus the scroll remainder. Example: granularity 10,
   * zone y 25, formOffset.y 3 gives offset 32 and o 2, so y 47 becomes 42.
   */
  private int snapY(int y) {
    if (!isSnapped)
      return y;
    int offset = zoneAt(y).getY() +
      (ERWDesigner.granularity - formOffset.y % ERWDesigner.granularity);
    int o = offset % ERWDesigner.granularity;
    return y / ERWDesigner.granularity * ERWDesigner.granularity + o;
  }

  /**
   * With offset 0 this floors to a multiple of granularity, truncating toward zero (granularity 8:
   * 21 gives 16, -5 gives 0). A non-zero offset adds granularity minus offset mod granularity
   * (offset 5 gives 16 + 3 = 19).
   */
  private int snapValue(int v, int offset) {
    if (!isSnapped)
      return v;
    int o = ERWDesigner.granularity - offset % ERWDesigner.granularity;
    return v / ERWDesigner.granularity * ERWDesigner.granularity +
      (offset != 0 ? o : 0);
  }

  public void mouseDragged(MouseEvent ev) {
    Zone z = zoneAt(ev.getPoint().y);
    if (z == null || !z.isVisible())
      return;

    // If we have a TDX Grid in the mouse buffer, it has priority
    // over us as it is likely to have opened a dialog.
    if (ctMouseDown) {
      CTInfo ci = ctExtDrag;
      Dimension d = ci.getPreferredSize();
      new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y,
        d.width + 5, d.height + 5);

      // Fixup the event coordinates to the TDX Grid coordinates
      ev.translatePoint(formOffset.x, formOffset.y - ci.getYCord());
      // Check to see if the event is inside of the TDX Grid
      ci.getMouseHandler().mouseDragged(ev);
      // Continue handling the event
      ev.consume();
      return;
    }

    // AsyncGrid entries here receive drag and release events before the form handles them.
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;

        // translatePoint moves the event in place. The shift must be undone before the next grid
        // sees the event. A grid that claims the drag gets it still translated.
        int yFix = ag.calcYFix(ev.getY() + formOffset.y);
        // Fixup event, event appears at local component coordinates.
        // Translate takes an x,y delta amount to move.
        ev.translatePoint(0, yFix);
        // Check to see if the event is inside of the TDX Grid
        if (((AGMouseHandler) ag.getMouseHandler()).mouseDragged(ev))
          return;
        // Back to form coordinates
        ev.translatePoint(0, -yFix);
      }
    }

    if (mouseAction == 0)
      return;

    int x = ev.getX();
    int y = ev.getY();
    Point pTemp = new Point(tlcPoint);
    // Copies are taken before any edge changes so the outline can be redrawn at the bounds it had
    // before this step.
    Dimension dTemp = new Dimension(lastSize);
    boolean bNeedToRedraw = false;

    // 16: drag the whole label
    if (mouseAction == 16) {
      if (twoOrMoreSelected()) {
        moveMultipleObjects(ev.getPoint());
        return;
      }
      // tlcPoint is in view coordinates (form minus formOffset). These clamps keep the form-space
      // left edge at 0 or more, the right edge within gr.maxInches * ppi, and the bottom edge
      // within bottom.
      if (tlcPoint.x - (lastPoint.x - x) < -formOffset.x)
        x = lastPoint.x - tlcPoint.x - formOffset.x;
      if (tlcPoint.y - (lastPoint.y - y) < -formOffset.y)
        y = lastPoint.y - tlcPoint.y - formOffset.y;

      if (tlcPoint.x + lastSize.width + (x - lastPoint.x) > gr.maxInches *
        ERWDesigner.ppi - formOffset.x)
        x = (int) (gr.maxInches * ERWDesigner.ppi) - formOffset.x + lastPoint.x -
          tlcPoint.x - lastSize.width;
      if (tlcPoint.y + lastSize.height + (y - lastPoint.y) > bottom -
        formOffset.y)
        y = bottom - formOffset.y + lastPoint.y - tlcPoint.y - lastSize.height;

      // Sub-granularity motion snaps to 0 and leaves lastPoint unchanged, so small drags add up
      // until a full snap step is reached.
      int deltaX = snapValue(x - lastPoint.x, 0);

      if (deltaX != 0) {
        tlcPoint.x += deltaX;
        lastPoint.x = x;
        tlcPoint.x = snapValue(tlcPoint.x, 0);
        bNeedToRedraw = true;
      }

      int deltaY = snapValue(y - lastPoint.y, 0);

      if (deltaY != 0) {
        tlcPoint.y += deltaY;
        lastPoint.y = y;
        tlcPoint.y = snapY(tlcPoint.y);
        bNeedToRedraw = true;
      }
    }

    // 1: resize from the top edge
    if ((mouseAction & 1) > 0) {
      if (tlcPoint.y - (lastPoint.y - y) < -formOffset.y)
        y = lastPoint.y - tlcPoint.y - formOffset.y;

      int delta = snapValue(lastPoint.y - y, 0);
      // Dragging the top edge up gives a positive delta. The clamp keeps the height at
      // minimumHeight or more, and the top moves by the same delta the other way.
      if (lastSize.height + delta < minimumHeight) {
        delta = minimumHeight - lastSize.height;
      }

      if (delta != 0) {
        lastSize.height += delta;
        tlcPoint.y -= delta;
        tlcPoint.y = snapY(tlcPoint.y);
        lastPoint.y = y;
        bNeedToRedraw = true;
      }
    }

    // 2: resize from the bottom edge
    if ((mouseAction & 2) > 0) {
      if (tlcPoint.y + lastSize.height + (y - lastPoint.y) > bottom -
        formOffset.y)
        y = bottom - formOffset.y + lastPoint.y - tlcPoint.y - lastSize.height;

      int delta = snapValue(y - lastPoint.y, 0);
      if (lastSize.height + delta < minimumHeight) {
        delta = minimumHeight - lastSize.height;
      }

      if (delta != 0) {
        lastSize.height += delta;
        lastSize.height = snapValue(lastSize.height, 0);
        lastPoint.y = y;
        bNeedToRedraw = true;
      }
    }

    // 4: resize from the right edge
    if ((mouseAction & 4) > 0) {
      if (tlcPoint.x + lastSize.width + (x - lastPoint.x) >
        (int) (gr.maxInches *
        ERWDesigner.ppi) - formOffset.x)
        x = (int) (gr.maxInches *
          ERWDesigner.ppi) - formOffset.x + lastPoint.x - tlcPoint.x -
          lastSize.width;

      int delta = snapValue(x - lastPoint.x, 0);
      if (lastSize.width + delta < minimumWidth) {
        delta = minimumWidth - lastSize.width;
      }

      if (delta != 0) {
        lastSize.width += delta;
        lastSize.width = snapValue(lastSize.width, 0);
        lastPoint.x = x;
        bNeedToRedraw = true;
      }
    }

    // 8: resize from the left edge
    if ((mouseAction & 8) > 0) {
      if (tlcPoint.x - (lastPoint.x - x) < -formOffset.x)
        x = lastPoint.x - tlcPoint.x - formOffset.x;

      int delta = snapValue(lastPoint.x - x, 0);
      if (lastSize.width + delta < minimumWidth) {
        delta = minimumWidth - lastSize.width;
      }

      if (delta != 0) {
        lastSize.width += delta;
        tlcPoint.x -= delta;
        tlcPoint.x = snapValue(tlcPoint.x, 0);
        lastPoint.x = x;
        bNeedToRedraw = true;
      }
    }

    if (bNeedToRedraw) {
      Graphics g = getGraphics();
      drawOutline(g, pTemp, dTemp);
      drawOutline(g, tlcPoint, lastSize);
      showChangingBounds();
      erwD.erwG.hasBeenGenerated = false;
      erwD.isDirty = true;
    }
  }

  /**
   * All selected labels share one delta. Each label can only shrink it, so the group moves
   * together and stops when any member would leave x 0 to 50 inches or its own zone. With ppi 72,
   * maxRHS is 3600.
   */
  public void moveMultipleObjects(Point p) {
    Point pDelta = new Point(p.x - lastPoint.x, p.y - lastPoint.y);
    int nObjs = vObjects.size();
    int maxRHS = (int) (50.0 * ERWDesigner.ppi);

    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      // calculateLabelBounds leaves its result in the shared field fr, read just below.
      calculateLabelBounds(gl);
      if (fr.x + pDelta.x + formOffset.x < 0)
        pDelta.x = -fr.x - formOffset.x;
      if (fr.x + fr.width + pDelta.x + formOffset.x > maxRHS)
        pDelta.x = maxRHS - fr.x - fr.width - formOffset.x;

      Zone zn = gl.getZone();
      if (fr.y + pDelta.y + formOffset.y < zn.getY())
        pDelta.y = zn.getY() - fr.y - formOffset.y;

      if (fr.y + fr.height + pDelta.y + formOffset.y >
        zn.getY() + zn.getHeight())
        pDelta.y = zn.getY() + zn.getHeight() - fr.y - fr.height - formOffset.y;
    }
    if (pDelta.x == 0 && pDelta.y == 0)
      return;

    Graphics g = getGraphics();
    // In XOR mode a second draw of the same outline erases it. So old outlines are drawn before
    // the move and new ones after.
    g.setXORMode(Color.white);
    g.setColor(Color.black);

    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      drawLabelOutline(gl, g);

      gl.setX(gl.getX() + pDelta.x);
      gl.setY(gl.getY() + pDelta.y);
    }

    for (int i = 0; i < nObjs; i++) {
      GuiLabel gl = (GuiLabel) vObjects.elementAt(i);
      drawLabelOutline(gl, g);
    }
    g.setPaintMode();
    showChangingBounds();
    // lastPoint advances only when something moved, so a clamped drag keeps its reference point.
    lastPoint.x = p.x;
    lastPoint.y = p.y;
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  public void mouseReleased(MouseEvent ev) {
    Zone z1 = zoneAt(ev.getPoint().y);
    if (z1 == null || !z1.isVisible())
      return;

    // If we have a TDX Grid in the mouse buffer, it has priority
    // over us as it is likely to have opened a dialog.
    if (ctMouseDown) {
      CTInfo ci = ctExtDrag;
      Dimension d = ci.getPreferredSize();
      new Rectangle(-formOffset.x, ci.getYCord() - formOffset.y,
        d.width + 5, d.height + 5);

      // Fixup the event coordinates to the TDX Grid coordinates
      ev.translatePoint(formOffset.x, formOffset.y - ci.getYCord());
      // Check to see if the event is inside of the TDX Grid
      ci.getMouseHandler().mouseReleased(ev);
      // Continue handling the event
      ev.consume();
      ctMouseDown = false;
      ctExtDrag = null;
      return;
    }

    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;

        int yFix = ag.calcYFix(ev.getY() + formOffset.y);
        // Fixup event, event appears at local component coordinates.
        // Translate takes an x,y delta amount to move.
        ev.translatePoint(0, yFix);
        // Check to see if the event is inside of the TDX Grid
        ((AGMouseHandler) ag.getMouseHandler()).mouseReleased(ev);
        // Back to form coordinates
        ev.translatePoint(0, -yFix);
      }
    }

    if (mouseAction == 0)
      return;

    // Always setup for our next round.
    isMousePressed = false;

    if (mouseAction == 32) {
      mouseAction = 0;
      return;
    }

    Zone z = null;
    boolean atFtr = false;
    GuiLabel activeLabel = getActiveLabel();

    if (mouseAction == 16) {
      if (twoOrMoreSelected()) {
        erwD.erwG.hasBeenGenerated = false;
        erwD.isDirty = true;
        repaint();
        return;
      }
      // Negative y is clamped so the drop point falls in a zone at or below the form's top.
      if (lastPoint.y < 0)
        lastPoint.y = 0;
      z = zoneAt(lastPoint.y);
      // The drop is rejected by restoring the outline to the label's current bounds, with nothing
      // written back.
      if (!validateZone(z)) {
        drawOutline(getGraphics(), tlcPoint, lastSize);
        tlcPoint.x = activeLabel.r.x - formOffset.x;
        tlcPoint.y = activeLabel.r.y - formOffset.y;
        lastSize.width = activeLabel.r.width;
        lastSize.height = activeLabel.r.height;
        drawOutline(getGraphics(), tlcPoint, lastSize);
        return;
      }
    } else {
      z = activeLabel.getZone();
    }

    // Unchanged bounds leave the label and the dirty flags untouched.
    if (activeLabel.r.width == lastSize.width &&
      activeLabel.r.height == lastSize.height &&
      activeLabel.r.x == tlcPoint.x + formOffset.x &&
      activeLabel.r.y == tlcPoint.y + formOffset.y) {
      return;
    }

    // keep the new bounds inside the zone's lines
    fitToLines(z);

    activeLabel.setZone(z);
    activeLabel.setSectionId(z.getSection().getName());
    activeLabel.r.x = tlcPoint.x + formOffset.x;
    activeLabel.r.y = tlcPoint.y + formOffset.y;
    activeLabel.r.width = lastSize.width;
    activeLabel.r.height = lastSize.height;
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
    showBoundsStatus(activeLabel);
    repaint();
    updateRuler(activeLabel);
  }

  /**
   * gr.pos holds left and right edges, not a point. vRuler.pos holds top and bottom. Both are in
   * view coordinates and repaint only on change.
   */
  private void updateRuler(GuiLabel activeLabel) {
    if (gr.pos == null) {
      gr.pos = new Point();
      gr.pos.x = activeLabel.r.x - formOffset.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
      if (gr.isShowing())
        gr.repaint();
    }
    if (vRuler.pos == null) {
      vRuler.pos = new Point();
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.height + activeLabel.r.y - formOffset.y;
      vRuler.repaint();
    }

    if (gr.pos.x != activeLabel.r.x - formOffset.x ||
      gr.pos.y != activeLabel.r.x + activeLabel.r.width - formOffset.x) {
      gr.pos.x = activeLabel.r.x - formOffset.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width - formOffset.x;
      if (gr.isShowing())
        gr.repaint();
    }
    if (vRuler.pos.x != activeLabel.r.y - formOffset.y ||
      vRuler.pos.y != activeLabel.r.y + activeLabel.r.height - formOffset.y) {
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.y + activeLabel.r.height - formOffset.y;
      vRuler.repaint();
    }
  }

  /**
   * Zones of type 5 never accept a label. Type 9 labels stay in zones of their current zone's
   * type. Type 2 labels need zone type 6 or higher.
   */
  public boolean validateZone(Zone z) {
    if (!z.isVisible())
      return false;
    if (z.type == 5)
      return false;
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null && activeLabel.type == 9) {
      return (z.type == activeLabel.getZone().type);
    } else if (activeLabel != null && activeLabel.type == 2) {
      if (z.type >= 6)
        return true;
      return false;
    }
    return true;
  }

  Point tlcPoint = new Point(0, 0);
  int topLine, baseLine;
  int minimumHeight = 3;
  int minimumWidth = 3;

  /**
   * topLine and baseLine must match the reference point's zone. A move uses the drop point, a
   * resize the fixed point. Example: lines 100 and 200, y 90 and height 150. The outline is
   * shifted up to y 50, then pinned at 100 with height cut to 100.
   */
  public void fitToLines(Zone z) {
    // The fixed point is used to track what is active on the screen
    if (mouseAction == 16)
      zoneAtTop(lastPoint.y);
    else
      zoneAtTop(fixedPoint.y);
    if (mouseAction == 16)
      zoneAtBase(lastPoint.y);
    else
      zoneAtBase(fixedPoint.y);

    // because we have to move
    int lowerOverlap = (tlcPoint.y + lastSize.height) - baseLine;
    if (lowerOverlap > 0) {
      tlcPoint.y -= lowerOverlap;
      // and might just be out of bounds
      int upperOverlap = topLine - tlcPoint.y;
      if (upperOverlap > 0) { // too tall
        tlcPoint.y += upperOverlap;
        lastSize.height -= upperOverlap;
      }
    } else {
      // This branch leaves the top at topLine - 1, not topLine.
      int upperOverlap = topLine - tlcPoint.y;
      if (upperOverlap > 0) {
        tlcPoint.y += upperOverlap - 1;
        lowerOverlap = (tlcPoint.y + lastSize.height) - baseLine;
        if (lowerOverlap > 0) { // too tall
          lastSize.height -= lowerOverlap;
        }
      }
    }

  }

  public void fitLabelsInZone(Zone z) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);

      if (l.getZone() == z) {
        zoneAtTop(l.getY() - formOffset.y);
        zoneAtBase(l.getY() - formOffset.y);

        // because we have to move
        int lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
        // Label y is in form coordinates, so formOffset is taken off to compare with the
        // view-space lines. The +1 and -1 terms keep a one-pixel margin.
        int upperOverlap = topLine - (l.getY() - formOffset.y) + 1;

        if (lowerOverlap > 0) {
          l.increaseY( -lowerOverlap);
          // and might just be out of bounds
          upperOverlap = topLine - (l.getY() - formOffset.y);
          if (upperOverlap > 0) { // too tall
            l.increaseY(upperOverlap + 1);
            l.increaseHeight( -upperOverlap - 1);
          }
        } else if (upperOverlap > 0) {
          l.increaseY(upperOverlap);
          lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
          if (lowerOverlap > 0) { // too tall
            l.increaseHeight( -(lowerOverlap + 1));
          }
        }

      }
    }
    // The document is marked changed even when no label moved.
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  public void fitLabel(Zone z, GuiLabel l) {
    zoneAtTop(l.getY() - formOffset.y);
    zoneAtBase(l.getY() - formOffset.y);

    // because we have to move
    int lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine - 1;
    int upperOverlap = topLine - (l.getY() - formOffset.y) + 1;

    if (lowerOverlap > 0) {
      l.increaseY( -lowerOverlap);
      // and might just be out of bounds
      upperOverlap = topLine - (l.getY() - formOffset.y);
      if (upperOverlap > 0) { // too tall
        l.increaseY(upperOverlap + 1);
        l.increaseHeight( -upperOverlap - 1);
      }
    } else if (upperOverlap > 0) {
      l.increaseY(upperOverlap);
      lowerOverlap = (l.getY() + l.getHeight() - formOffset.y) - baseLine;
      if (lowerOverlap > 0) { // too tall
        l.increaseHeight( -(lowerOverlap + 1));
      }
    }
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;
  }

  /**
   * Returns whether the label was on the form. A selected label is also deselected, and the
   * document is marked changed either way.
   */
  boolean removeGuiLabel(GuiLabel l) {
    boolean bRet = vLabels.contains(l);
    vLabels.removeElement(l);
    if (vObjects.contains(l)) {
      deselectObject(l);
    }
    erwD.erwG.hasBeenGenerated = false;
    erwD.isDirty = true;

    return bRet;
  }

  public void setActiveLabel(GuiLabel l, boolean repaint) {
    GuiLabel activeLabel;
    // Selecting the label already active does nothing, not even the requested repaint.
    if (getActiveLabel() == l)
      return;
    activeLabel = l;
    // A null label clears both rulers and status fields 0 to 2.
    if (l == null) {
      gr.pos = null;
      vRuler.pos = null;
      if (gr.isShowing())
        gr.repaint();
      vRuler.repaint();
      erwD.sb.setFieldValue(0, "");
      erwD.sb.setFieldValue(1, "");
      erwD.sb.setFieldValue(2, "");
    } else {
      erwD.sb.setFieldValue(0, l.getName());
      if (gr.pos == null) {
        gr.pos = new Point(l.getX() - formOffset.x,
          l.getX() + l.getWidth() - formOffset.x);
      } else {
        gr.pos.x = l.getX() - formOffset.x;
        gr.pos.y = l.getX() + l.getWidth() - formOffset.x;
      }
      if (gr.isShowing())
        gr.repaint();
      if (vRuler.pos == null)
        vRuler.pos = new Point();
      vRuler.pos.x = l.r.y - formOffset.y;
      vRuler.pos.y = l.r.y + l.r.height - formOffset.y;
      vRuler.repaint();
      showBoundsStatus(l);
    }
    if (repaint) {
      repaint();
    }
  }

  public static void drawDottedLine(Graphics g, Color c, int x1, int y1,
    int x2, int y2) {
    // Only horizontal or vertical lines are allowed. A zero-length line takes the vertical branch
    // and draws nothing.
    if (x1 != x2 && y1 != y2)
      throw new RuntimeException(DesignerResources.ERW_DOTTEDLINE_EXCEPTION_MSG);
    int xStart = x1 < x2 ? x1 : x2;
    int yStart = y1 < y2 ? y1 : y2;
    int width = x1 < x2 ? x2 - x1 : x1 - x2;
    int height = y1 < y2 ? y2 - y1 : y1 - y2;
    int actualGapSize = 2;

    g.setColor(c);
    if (x1 != x2) { // line is horizontal
        boolean b = true; // true - draw dotted line, false - leave space
        // Alternates 2-pixel dash and gap steps, with the last step cut to fit. For x 0 to 7,
        // dashes are drawn at 0-2 and 4-6. drawLine includes both endpoints, so each dash covers 3
        // pixels.
        for (int i = xStart; i < xStart + width; ) {
            int gapSize = actualGapSize;
            if (i + gapSize > (xStart + width))
                gapSize = xStart + width - i;
            if (b)
                g.drawLine(i, yStart, i + gapSize, yStart);
            i += gapSize;
            b = !b;
        }
    } else { // line is vertical
        boolean b = true; // true - draw dotted line, false - leave space
        for (int i = yStart; i < yStart + height; ) {
            int gapSize = actualGapSize;
            if (i + gapSize > (yStart + height))
                gapSize = yStart + height - i;
            if (b)
                g.drawLine(xStart, i, xStart, i + gapSize);
            i += gapSize;
            b = !b;
        }
    }
  }

  public static void drawDashedRect(Graphics g, Color c, Rectangle r) {
    drawDashedRect(g, c, r, true);
  }

  /**
   * Lowest view-space y that a moved or resized outline may reach, before formOffset is taken off.
   */
  int bottom = 0;
  ERWDesigner erwD = null;
}
