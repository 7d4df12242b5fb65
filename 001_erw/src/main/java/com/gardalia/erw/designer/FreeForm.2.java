package com.gardalia.erw.designer;

import com.gardalia.erw.common.AsyncGrid;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ZoneCordInfo;
import com.gardalia.erw.common.uiswing.ESLMsgBox;
import com.gardalia.erw.common.uiswing.SwingStaticFuncs;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class FreeForm
    extends JPanel
    implements MouseListener, MouseMotionListener, ActionListener, ItemListener, KeyListener, ComponentListener {
  int bottom = 0;
  /**
   * Stores outer Zones
   */
  Vector vOuterZones = new Vector();
  Vector vZones = new Vector();
  public static Color vertColor = new Color(210, 210, 210);
  GuiRuler gr = null;

  Vector vLabels = new Vector();
  Vector vExtendedObjs = new Vector();

  Vector vObjects = new Vector();
  public Point formOffset = new Point(0, 0);

  int zoneType = 0;

  int mouseAction = 0;
  transient boolean bGridDots = true;

  public static Cursor cDefault = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  ERWDesigner erwD = null;

  JMenuBar guiMenu = null;

  transient Image iDots = null;
  int oldWidth = -1;

  int operation = 0;
  DragWindow dragwin = new DragWindow(ESLStaticFuncs.getFrameHandle(this));

  /**
   * Builds the one-pixel high row of grid dots, made transparent over the background.
   */
  private void createDottedLine() {
    Dimension d = getSize();
    // The dot row is drawn only while iDots is null. A width change alone just records the new
    // width and reapplies transparency.
    if (d.width == oldWidth && iDots != null || !bGridDots) {
      return;
    }
    oldWidth = d.width;
    if (iDots == null) {
      try {
        iDots = createImage(d.width, 1);
        // Shifts the dots by the horizontal scroll so they stay on the grid. For example, a step
        // of 8 and xS of 4 put dots at 4, 12, 20 and so on.
        float xS = (formOffset.x % ERWDesigner.granularity);
        Graphics g = iDots.getGraphics();
        g.setColor(Color.white);
        g.drawLine(0, 0, d.width, 0);
        g.setColor(Color.black);
        for (float i = (float) ERWDesigner.granularity / (float) erwD.getUnitMultiplier() - xS;
             i < d.width; i += (float) ERWDesigner.granularity /
             (float) erwD.getUnitMultiplier()) {
          g.drawLine( (int) i, 0, (int) i, 0);
        }
      }
      catch (Exception ex) {
        return;
      }
    }
    iDots = ESLStaticFuncs.makeColorTransparent(iDots, getBackground());
  }

  /**
   * Paint the background of design form, vertical grid lines and the section
   *
   * @param g Graphics
   * @param d Dimension
   */
  public void ES602(Graphics g, Dimension d) {
    int h = 0;
    // bottom is in form coordinates. It limits the lines only when it ends within the visible
    // height plus the vertical scroll.
    if (bottom > 0 && bottom < (d.height + formOffset.y)) {
      h = bottom;
    }
    else {
      h = d.height;
    }

    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      // Hidden zones take the hp background, and a null fill falls back to this panel's
      // background.
      Color c = z.isVisible() ? z.getFillColor() : erwD.hp.getBackground();
      if (c == null) {
        c = getBackground();
      }
      g.setColor(c);
      g.fillRect(0, z.getY() - formOffset.y, d.width, z.getHeight());
      if (z.isVisible() && bGridDots) {
        for (float j = ( (float) z.getY() - formOffset.y);
             j < ( (float) z.getY() - formOffset.y + (float) z.getHeight());
             j += ( (float) (ERWDesigner.granularity / erwD.getUnitMultiplier()))) {
          g.drawImage(iDots, 0, (int) j, this);
        }
      }
    }

    g.setColor(vertColor);
    // One vertical line per ppi/multiplier pixels, shifted by the scroll. For example, ppi 96,
    // multiplier 1 and formOffset.x 40 give lines at 56, 152 and so on.
    float xS = (formOffset.x % (int) ERWDesigner.ppi);
    for (float i = (float) ERWDesigner.ppi / (float) erwD.getUnitMultiplier() - xS;
         i < d.width; i += (float) ERWDesigner.ppi /
         (float) erwD.getUnitMultiplier()) {
      g.drawLine( (int) i, 0, (int) i, h);
    }

    if (bottom != 0 && bottom < (d.height + formOffset.y)) {
      g.setColor(erwD.hp.getBackground());
      g.fillRect(0, bottom - formOffset.y, d.width, d.height - bottom + formOffset.y);
    }
  }

  void deleteSelectedControls() {
    GuiLabel al = getActiveLabel();
    if (al != null) {
      ESLMsgBox emb = new ESLMsgBox(ESLStaticFuncs.getFrameHandle(this),
                                    DesignerResources.ERW_DELETE_CONFIRM,
                                    DesignerResources.ERW_REMOVE_CONTROL_CONFIRM,
                                    2, 6);
      // Only ReturnValue 2 deletes. With nothing active, no dialog is shown.
      if (emb.ReturnValue == 2) {
        erwD.erwG.hasBeenGenerated = false;
        erwD.isDirty = true;
        // Walks from the last index down, so the loop stays valid if removeGuiLabel takes labels
        // out of vObjects.
        for (int i = vObjects.size() - 1; i >= 0; i--) {
          al = (GuiLabel) vObjects.elementAt(i);
          removeGuiLabel(al);
        }
        showBoundsStatus(null);
        gr.pos = null;
        gr.repaint();
        vRuler.pos = null;
        vRuler.repaint();
        repaint();
        mouseAction = NONE;
        setCursor(cDefault);
      }
    }
  }

  /**
   * Called on keyDown of an key if form is in focus
   * @param kev KeyEvent
   */
  public void keyPressed(KeyEvent kev) {
    int keyPressed = kev.getKeyCode();
    // While operation is 1 or 2, only Escape is handled. It closes the drag window, resets the
    // cursor and re-enables the Edit and Insert menus.
    if (operation == 1 ||
        operation == 2) {
      if (keyPressed == KeyEvent.VK_ESCAPE) {
        dragwin.close();
        setCursor(cDefault);
        operation = 0;
        JMenu m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Edit"); //$NON-NLS-1$
        m.setEnabled(true);
        m = (JMenu) SwingStaticFuncs.findMenu(guiMenu, "Insert"); //$NON-NLS-1$
        m.setEnabled(true);
      }
    }
    else {
      switch (keyPressed) {
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN: {
          GuiLabel activeLabel = getActiveLabel();
          // A label's right edge may not move past 50 * ppi pixels. Vertical moves keep the label
          // between one pixel below its zone's top and its zone's bottom. Left moves stop at x =
          // 0.
          int maxRHS = ( (int) (50.0 * (ERWDesigner.ppi)));
          if (activeLabel != null) {
            if (keyPressed == KeyEvent.VK_LEFT) {
              if (activeLabel.r.x > 0) {
                activeLabel.r.x--;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_UP) {
              if (activeLabel.r.y > activeLabel.getZone().getY() + 1) {
                activeLabel.r.y--;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_RIGHT) {
              if (activeLabel.r.x + activeLabel.r.width < maxRHS) {
                activeLabel.r.x++;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
            else if (keyPressed == KeyEvent.VK_DOWN) {
              if (activeLabel.r.y + activeLabel.r.height <
                  activeLabel.getZone().getY() + activeLabel.getZone().getHeight()) {
                activeLabel.r.y++;
                showBoundsStatus(activeLabel);
                repaint();
                erwD.erwG.hasBeenGenerated = false;
                erwD.isDirty = true;
              }
            }
          }
          break;
        }
        case KeyEvent.VK_DELETE:
          deleteSelectedControls();
          break;
        default:
          break;
      }
      // This runs after the switch for every key, arrows and Delete included. Any Ctrl combination
      // returns below, so Ctrl+Tab does not cycle.
      char normalKeyPressed = kev.getKeyChar();
      int kcd = kev.getKeyCode();
      if (kev.isControlDown()) {
        if (kcd == KeyEvent.VK_A) {
          GuiLabel l;
          int previousSize = vObjects.size();
          // Unselected labels are appended to vObjects in reverse vLabels order.
          for (int n = vLabels.size() - 1; n >= 0; n--) {
            l = (GuiLabel) vLabels.elementAt(n);
            if (!vObjects.contains(l)) {
              selectObject(l, false, false);
            }
          }
          if (previousSize > 0) { //move the last previously selected object to the end
            l = (GuiLabel) vObjects.elementAt(previousSize - 1);
            vObjects.removeElementAt(previousSize - 1);
            selectObject(l, false, false);
          }
          repaint();
        }
        return;
      }
      // Tab walks vLabels forward and Shift+Tab backward, wrapping at either end. With no active
      // label, Tab picks index 0 and Shift+Tab the last one. The event is consumed so focus
      // traversal does not take the Tab.
      if (normalKeyPressed == '\t') {
        int i = -1;
        GuiLabel activeLabel = getActiveLabel();
        if (activeLabel != null) {
          i = vLabels.indexOf(activeLabel);
        }
        if (kev.isShiftDown()) {
          if (--i < 0) {
            i = vLabels.size() - 1;
          }
        }
        else {
          i++;
          if (i > vLabels.size() - 1) {
            i = 0;
          }
        }
        if (!vLabels.isEmpty()) {
          selectObject( (GuiLabel) vLabels.elementAt(i), true, true);
        }
        this.requestFocus();
        kev.consume();
      }
    }
  }

  public void keyReleased(KeyEvent kev) {}

  public void keyTyped(KeyEvent kev) {}

  /**
   * Labels are made zone-relative before the height changes and absolute again after it. This
   * keeps each label at the same offset inside its own zone wherever that zone ends up.
   */
  public void setZoneHeight(Zone z, int h) {
    ES683(true);
    z.setHeight(h);
    ES683(false);
  }

  /**
   * The clamp at 0 loses information, so shifting by -x afterwards does not restore labels that
   * were clamped.
   */
  protected void moveXofLabels(int x) {
    GuiLabel l;
    for (int i = 0; i < vLabels.size(); i++) {
      l = (GuiLabel) vLabels.elementAt(i);
      int delta = l.getX() + x;
      if (delta < 0) {
        delta = 0;
      }
      l.setX(delta);
    }
  }

  public Vector ES395() {
    return vZones;
  }

  public void setRuler(GuiRuler gr) {
    this.gr = gr;
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null) {
      gr.pos.x = activeLabel.r.x;
      gr.pos.y = activeLabel.r.x + activeLabel.r.width;
    }
  }

  public VRuler vRuler = null;

  int topLine, baseLine;

  public void setVRuler(VRuler vRuler) {
    this.vRuler = vRuler;
    GuiLabel activeLabel = getActiveLabel();
    if (activeLabel != null) {
      vRuler.pos.x = activeLabel.r.y - formOffset.y;
      vRuler.pos.y = activeLabel.r.height + activeLabel.r.y - formOffset.y;
    }
  }

  public Vector ES274() {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (!l.isVisible) {
        v.addElement(l);
      }
    }
    return v;
  }

  /**
   * Builds a new Vector without the labels of this section and swaps it in. Any Vector obtained
   * earlier from ES271() still holds the old labels.
   */
  public void ES580(Section sn) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getZone().getSection() != sn) {
        v.addElement(l);
      }
    }
    vLabels = v;
  }

  /**
   * Drops labels that belong to z or to z.associatedZone, and swaps in a new Vector just as the
   * Section overload does.
   */
  public void ES580(Zone z) {
    Vector v = new Vector();

    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getZone() != z && l.getZone() != z.associatedZone) {
        v.addElement(l);
      }
    }
    vLabels = v;
  }

  public static final int U_NONE = 0;
  public static final int U_SINGLE = 1;
  public static final int U_DOUBLE = 2;
  public static final int U_SINGLE_ACCOUNTING = 3;
  public static final int U_DOUBLE_ACCOUNTING = 4;

  public static final int NONE = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  /**
   * Alignment values are bit flags combined by addition. For example, TOPLEFT is 16 + 1 = 17,
   * TOPCENTER is 80 and CENTER is 96.
   */
  public static final int BOTTOM = 8;
  public static final int TOP = 16;
  public static final int VERTICALCENTER = 32;
  public static final int HORIZONTALCENTER = 64;
  public static final int TOPLEFT = 17;
  public static final int TOPRIGHT = 18;

  public static final int TOPCENTER = (TOP + HORIZONTALCENTER);
  public static final int BOTTOMLEFT = BOTTOM + LEFT;
  public static final int BOTTOMRIGHT = BOTTOM + RIGHT;
  public static final int BOTTOMCENTER = (BOTTOM + HORIZONTALCENTER);
  public static final int LEFTCENTER = VERTICALCENTER + LEFT;
  public static final int RIGHTCENTER = VERTICALCENTER + RIGHT;
  public static final int CENTER = (VERTICALCENTER + HORIZONTALCENTER);

  /**
   * true subtracts each label's zone Y and false adds it back. Calls must come in pairs, or labels
   * drift by their zone's Y.
   */
  public void ES683(boolean isRelative) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      Zone z = l.getZone();
      if (isRelative) {
        l.setLocation(l.getX(), l.getY() - z.getY());
      }
      else {
        l.setLocation(l.getX(), l.getY() + z.getY());
      }
    }
  }

  public Vector ES271() {
    return vLabels;
  }

  /**
   * Skips type 3 labels and hidden labels.
   */
  public Vector ES232(Zone z) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        if (l.type != 3 && l.isVisible) {
          v.addElement(l);
        }
      }
    }
    return v;
  }

  public Vector getAutoformatLabels(String zoneName) {
    Zone z = erwD.hp.findZone(zoneName);
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        if (l.type == 1 ||
            l.type == 2 ||
            l.type == 3 ||
            l.type == 4 ||
            l.type == 7 ||
            l.type == 10) {
          {
            if (l.isVisible) {
              v.addElement(l);
            }
          }
        }
      }
    }
    return v;
  }

  /**
   * Returns the first label with that name, or null when none matches.
   */
  public GuiLabel ES189(String controlID) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getName().equals(controlID)) {
        return l;
      }
    }
    return null;
  }

  public Vector ES271(Zone z) {
    Vector v = new Vector();
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (z == l.getZone()) {
        v.addElement(l);
      }
    }
    return v;

  }

  /**
   * Drawn in XOR mode, so repeating the same call with the same h erases the 3-pixel band (h-1 to
   * h+1) it drew. ES154 and ES150 work the same way with a one-pixel line.
   */
  public void ES156(int h) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    g.fillRect(0, h - 1, getSize().width, 3);
    g.setPaintMode();
  }

  public void ES154(int h) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    g.fillRect(0, h, getSize().width, 1);
    g.setPaintMode();
  }

  public void ES150(int w) {
    Graphics g = getGraphics();
    g.setXORMode(Color.white);
    g.setColor(Color.black);
    int h = getSize().height;
    if (bottom != -1 && bottom < h) {
      h = bottom;
    }
    g.drawLine(w, 0, w, getSize().height);
    g.setPaintMode();
  }

  public int getZoneTop(int y, AsyncGrid ag) {
    int deltaY = ag.calcYFix(y);
    Zone z = ES389(y - deltaY - formOffset.y);
    // y is corrected by the grid's ES47 delta and the scroll before the lookup, and the delta is
    // added back to the result.
    return z.getY() + 2 + deltaY; //Reduce 2 pixels so that we don't overlap on topline of zone
  }

  public int getZoneBottom(int y, AsyncGrid ag) {
    int deltaY = ag.calcYFix(y);
    Zone z = ES389(y - deltaY - formOffset.y);
    return z.getY() + z.getHeight() - 2 + deltaY;
  }

  /**
   * y is in view coordinates. A zone matches from its top through one pixel past its bottom. Where
   * zones overlap, the last match in vZones wins. Returns null if nothing matches.
   */
  public Zone ES389(int y) {
    Zone zCurrent;
    Zone zLast = null;
    for (int i = 0; i < vZones.size(); i++) {
      zCurrent = (Zone) vZones.elementAt(i);
      if (y >= zCurrent.getY() - formOffset.y &&
          y <= zCurrent.getY() + zCurrent.getHeight() - formOffset.y + 1) {
        zLast = zCurrent;
      }
    }
    return zLast;
  }

  /**
   * Finds the zone whose bottom lies above y and no farther from y than the current zone's top. As
   * side effects it sets topLine (view coordinates) and zoneType. zoneType is left unchanged when
   * no zone is found, and topLine then becomes the form top, -formOffset.y.
   */
  public Zone ES388(int y) {
    int delta;
    Zone zCurrent;
    Zone zTemp = null;

    zCurrent = ES389(y);
    if (zCurrent == null) {
      return null;
    }
    delta = y - (zCurrent.getY() - formOffset.y);

    topLine = -1;
    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      int d = y - (z.getY() + z.getHeight() - formOffset.y);
      if (d > 0 && d <= delta) {
        delta = d;
        zTemp = z;
      }
    }
    if (zTemp == null) {
      if (zCurrent.parentGroupHeader != null) {
        topLine = zCurrent.getY() - formOffset.y;
        zTemp = zCurrent.parentGroupHeader;
      }
    }
    else {
      topLine = zTemp.getY() + zTemp.getHeight() - formOffset.y;
    }

    if (zTemp != null) {
      if (zTemp.getChildCount() > 0) {
        if (y >= (zTemp.getY() + zTemp.getHeight()) - formOffset.y) {
          zoneType = 2;
        }
        else {
          zoneType = 1;
        }
      }
      else {
        zoneType = 0;
      }
    }

    if (zTemp == null) {
      topLine = -formOffset.y;
    }
    return zTemp;
  }

  /**
   * Mirror of ES388 for the zone below y, setting baseLine. When no zone qualifies and there is no
   * group header, it falls back to the outer zone after zCurrent in vOuterZones. An empty vZones
   * makes ES389 return null first, so lastElement() is reached only with zones present.
   */
  public Zone ES390(int y) {
    Zone zCurrent = ES389(y);
    Zone zTemp = null;
    if (zCurrent == null) {
      return null;
    }
    int delta = (zCurrent.getY() + zCurrent.getHeight() - formOffset.y) - y;
    baseLine = -1;
    for (int i = 0; i < vZones.size(); i++) {
      Zone z = (Zone) vZones.elementAt(i);
      int d = (z.getY() - formOffset.y) - y;
      if (d > 0 && d <= delta) {
        delta = d;
        zTemp = z;
      }
    }
    if (zTemp == null) {
      if (zCurrent.parentGroupHeader != null) {
        baseLine = zCurrent.getY() + zCurrent.getHeight() - formOffset.y;
        zTemp = zCurrent.parentGroupHeader;
      }
      else {
        int n = vOuterZones.size();
        Zone z = (Zone) vZones.lastElement();
        baseLine = z.getY() + z.getHeight() - formOffset.y;
        for (int i = 0; i < n - 1; i++) {
          z = (Zone) vOuterZones.elementAt(i);
          if (zCurrent == z) {
            z = (Zone) vOuterZones.elementAt(i + 1);
            baseLine = z.getY() - formOffset.y;
            zTemp = z;
          }
        }
      }
    }
    else {
      baseLine = zTemp.getY() - formOffset.y;
    }

    if (zTemp != null) {
      if (zTemp.getChildCount() > 0) {
        if (y >= zTemp.getY() - formOffset.y) {
          zoneType = 2;
        }
        else {
          zoneType = 1;
        }
      }
      else {
        zoneType = 0;
      }
    }
    return zTemp;
  }

  /**
   * Moves every label whose Y is at or below upperLine by delta.
   */
  public void ES461(int upperLine, int delta) {
    for (int i = 0; i < vLabels.size(); i++) {
      GuiLabel l = (GuiLabel) vLabels.elementAt(i);
      if (l.getY() >= upperLine) {
        l.setY(l.getY() + delta);
      }
    }
  }

  public void ES637(int b) {
    bottom = b;
  }

  /**
   * Largest height any AsyncGrid asks of the zone, or 0 when there is none.
   */
  int getZoneMinimumHeight_DueToAsyncGridHorLine(String sZoneName) {
    int minH = 0;
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;
        int h = ag.getMinZoneHeight(sZoneName);
        if (h > minH) {
          minH = h;
        }
      }
    }
    return minH;
  }

  /**
   * Hidden zones also carry their preferredHeight so grids can account for it.
   */
  private Vector fetchZoneCordInfo() {
    Vector vZoneCords = new Vector();
    for (int i = 0; i < vZones.size(); i++) { //calculate starting cordinate for each zone
      Zone z = (Zone) vZones.elementAt(i);
      ZoneCordInfo zci = new ZoneCordInfo(z.getName(), z.getY(), z.getHeight());
      if (!z.isVisible()) {
        zci.setHiddenHeight(z.preferredHeight);
      }
      vZoneCords.addElement(zci);
    }
    return vZoneCords;
  }

  /**
   * Grids receive the new zone coordinates before the repaint. bottom becomes the end of the last
   * zone, or 0 when the list is empty.
   */
  public void ES775(Vector v) {
    vZones = v;

    Vector vZoneCords = fetchZoneCordInfo();
    for (int i = 0; i < vExtendedObjs.size(); i++) {
      Object o = vExtendedObjs.elementAt(i);
      if (o instanceof AsyncGrid) {
        AsyncGrid ag = (AsyncGrid) o;
        ag.setZoneCords(vZoneCords);
      }
    }

    repaint();

    if (erwD.vRuler != null) {
      erwD.vRuler.updateVRuler(vZones);
    }

    if (v != null) {
      if (!v.isEmpty()) {
        Zone z = (Zone) v.lastElement();
        bottom = z.getY() + z.getHeight();
      }
      else {
        bottom = 0;
      }
    }
    createSectionMenu();
  }

  /**
   * formOffset.x is recomputed here from the ruler scrollbar, and the painting methods read it.
   * Page breaks repeat every viewableWidth pixels. For example, a width of 600 and an offset of
   * 250 draw breaks at 350 and 950.
   */
  public void showSections(Graphics g, boolean is3D) {
    int viewableWidth = Globals.inchesToPixels(
        (erwD.pageWidth * erwD.getUnitMultiplier()) -
        (erwD.pageMargins.x * erwD.getUnitMultiplier()) -
        (erwD.pageMargins.y * erwD.getUnitMultiplier()),
        (ERWDesigner.ppi / erwD.getUnitMultiplier()));

    int w = getSize().width;
    int h = getSize().height;

    formOffset.x = (int) (gr.sb.getValue() * (ERWDesigner.ppti / erwD.getUnitMultiplier()));
    g.setColor(Color.gray);
    for (int i = viewableWidth - formOffset.x % viewableWidth; i < w; i += viewableWidth) {
      g.fill3DRect(i - 1, -1, 3, h, true);
    }

    Zone z, zL;
    if (vZones.size() == 0) {
      return;
    }
    zL = (Zone) vZones.lastElement();
    for (int i = 1; i < vZones.size(); i++) {
      z = (Zone) vZones.elementAt(i);
      int y = z.getY() + z.getHeight() - formOffset.y - 1;

      // Zones with children get no bottom line, only the top line below.
      if (!z.hasChildren()) {
        g.setColor(Color.lightGray);
        g.drawLine(0, y, w, y);
        g.setColor(Color.black);
        g.drawLine(0, y + 1, w, y + 1);
      }

      y -= z.getHeight();
      g.setColor(Color.lightGray);
      g.drawLine(0, y, w, y);
      g.setColor(Color.black);
      g.drawLine(0, y + 1, w, y + 1);
    }
  }

}
