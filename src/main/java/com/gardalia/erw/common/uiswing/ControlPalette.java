/*
 * Builds a borderless floating window that paints its own title bar above a flow-laid panel of
 * icon buttons. A press on the title bar hides the palette and shows a ForBorderWindow outline
 * that follows the drag; the release moves the palette there and shows it again. A press on a
 * button followed by a drag makes the release call every Drag_n_DropInterface listener with the
 * screen point and that button's action command. Focus changes swap the title colours used by
 * paint. The drag flags and the selected button are cleared on every release.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class ControlPalette extends JWindow implements MouseListener, MouseMotionListener, FocusListener, ActionListener {

  /**
  * Listeners added through addDrag_n_DropListener
  * receive the drop events of this palette.
  **/

   GridBagLayout gb = new GridBagLayout();
   /**
    * Shared by makeGB, which sets the defaults, and placeControls, which sets the top inset to
    * TITLEBAR_HEIGHT so the button panel starts below the painted title bar.
    */
   GridBagConstraints gbc = new GridBagConstraints();
   Color titleColor       = SystemColor.activeCaption;
   Color titleTextColor   = SystemColor.activeCaptionText;
   Color borderColor      = SystemColor.windowBorder;
   boolean inside = false;
   /**
    * True only while the whole palette is being moved; controlDragged marks a drag that began on a
    * button.
    */
   boolean dragged = false;
   boolean controlDragged = false;
   JButton selectedButton = null;
   ForDragWindow dragWindow = null;
   ForBorderWindow borderWindow = null;
   String sImagePackagePath = "com.gardalia.erw.designer.imgfiles";
   String sTitle = "ERW Controls Toolbox";
   /**
    * Holds the press point in window coordinates; originalTLC holds the window's screen position
    * at that press. Both feed the move formula.
    */
   Point dragOffset = new Point(0,0);
   Point originalTLC = new Point();
   JPanel controlPanel = new JPanel();

   //Drag and Drop related vectors
   Vector vDnDListeners = new Vector();

   // Editor dimensions and pixel characteristics
   final static int TITLEBAR_HEIGHT = 18;
   final static int CONTROL_WIDTH   = 24;
   final static int CONTROL_HEIGHT  = 24;
   final static int HORZ_SPACING    = 5;
   final static int VERT_SPACING    = 5;

    public ControlPalette() {
        makeGB(gbc, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
        getContentPane().setLayout(gb);
        setLocation(20,20);
        setSize(  // adjust the width and height as needed
            121,
            121);
        placeControls();

        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
    }
  public void display(){
    this.setVisible(true);
    controlPanel.setVisible(true);
    // The panel is sized from the window: 121 by 121 gives 117 wide and 121 - 18 - 1 = 102 high.
    controlPanel.setPreferredSize(new Dimension(getSize().width-4,getSize().height-TITLEBAR_HEIGHT -1));
  }

    public void makeGB(GridBagConstraints gbc, int anc, int fill) {
        gbc.anchor = anc;
        gbc.insets = new Insets(1,1,1,1);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill =  GridBagConstraints.BOTH;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
    } // makeGB()

  /**
   * The frame and title are drawn after super.paint, so they cover any child drawn under the top
   * strip.
   */
  public void paint(Graphics g) {
    super.paint(g);
    Dimension d = getSize();
    if (g == null)
       return;
    g.setColor(Color.darkGray);
    g.draw3DRect(0,0,d.width,d.height,true);
    // The clip limits the title fill and text to the 18-pixel strip, and setClip(null) removes it
    // before the panel layout.
    g.setClip(1,1,d.width-1,TITLEBAR_HEIGHT - 1);
    g.setColor(titleColor);
    g.fillRect(1,1,d.width-2,TITLEBAR_HEIGHT - 2);
    g.setColor(titleTextColor);
    g.setFont(Globals.createFont(this,"Serif",Font.BOLD,12));
    // A baseline at y 14 keeps the 12-point bold title inside the 18-pixel bar.
    g.drawString(sTitle,5,14);
    g.setClip(null);
    controlPanel.doLayout();
  }

  /**
   * The button keeps no preferred size here, and FlowLayout sizes each component to its preferred
   * size, so the 24 by 24 set here can change at the next layout.
   */
  public void addControl(JButton btn,ActionListener al){
    btn.setSize(CONTROL_WIDTH,CONTROL_HEIGHT);
    btn.addActionListener(al);
    controlPanel.add(btn);
  }

  public void addControl(String sActionCommand,String imgName,String sTip,ActionListener al){
		// The image is looked up under sImagePackagePath, so setImagePath must come before
		// addControl to matter. A missing image logs a warning and adds no button.
		Image img = ImageBank.getImage(sImagePackagePath,imgName);
		ImageIcon imgico = null;
		imgico = img != null ? new ImageIcon(img) : null;
		if(imgico == null) {
			Globals.debugMessageLN("WARNING : ControlPalette : Image for button is null");
			return;
		}
    JButton btn = new JButton(imgico);
    btn.setPreferredSize(new Dimension(CONTROL_WIDTH,CONTROL_HEIGHT));
    btn.setActionCommand(sActionCommand);
    btn.setToolTipText(sTip);
    btn.addActionListener(al);
    controlPanel.add(btn);
  }

  private void placeControls(){
    controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT,HORZ_SPACING,VERT_SPACING));
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(TITLEBAR_HEIGHT,1,1,1);
    gb.addLayoutComponent(controlPanel,gbc);
    getContentPane().add(controlPanel);
  }

  public void setImagePath(String sPath){
    this.sImagePackagePath = sPath;
  }

  public void setTitleText(String sTitle){
    this.sTitle = sTitle;
  }

  public void addDrag_n_DropListener(Drag_n_DropInterface DnDListener){
    vDnDListeners.addElement(DnDListener);
  }

  public void removeDrag_n_DropListener(Drag_n_DropInterface DnDListener){
    vDnDListeners.removeElement(DnDListener);
  }

  /**
   * Listeners are called in the order they were added, and each receives the same drop object.
   */
  public void fireDropEvent(Point dropPoint,Object dropObject){
    for(int lCount =0; lCount < vDnDListeners.size(); lCount++)
      ((Drag_n_DropInterface) vDnDListeners.elementAt(lCount)).recievedDrop(dropPoint,dropObject);
  }

  public void actionPerformed(ActionEvent ev) {
  }

  public void focusGained(FocusEvent ev) {
    titleColor     = SystemColor.activeCaption;
    titleTextColor = SystemColor.activeCaptionText;
  }

    public void focusLost(FocusEvent ev) {
        titleColor     = SystemColor.inactiveCaption;
        titleTextColor = SystemColor.inactiveCaptionText;
    }

    public void mousePressed(MouseEvent ev) {
        originalTLC = getLocationOnScreen();
        dragOffset = new Point(ev.getX(),ev.getY());
        // A press on the title bar starts moving the palette
        if(!dragged && ev.getX() < getSize().width && ev.getY() < TITLEBAR_HEIGHT ){
            setVisible(false);
            borderWindow = new ForBorderWindow();
            borderWindow.setSize(getSize().width,getSize().height);
            borderWindow.setLocation(getLocation());
            borderWindow.setVisible(true);
            dragged = true;
        }else{
            // The press point is shifted by the panel's location to turn window coordinates into
            // panel coordinates before the button lookup.
            Component c = controlPanel.getComponentAt(ev.getX() - controlPanel.getLocation().x,ev.getY() - controlPanel.getLocation().y);
            if(c != null && c instanceof JButton){
                selectedButton = (JButton)c;
                dragWindow = new ForDragWindow();
                dragWindow.setSize(new Dimension(45,15));
            }
        }
    }

    public void mouseReleased(MouseEvent ev) {
        if(dragged){
            // The new spot is the position at press plus the mouse's movement. A palette at screen
            // (20,20), pressed at (50,10) and released at (130,40), moves to (100,50).
            setLocation(originalTLC.x + (ev.getX()-dragOffset.x),originalTLC.y + (ev.getY()-dragOffset.y));
            borderWindow.setVisible(false);
            borderWindow.dispose();
            borderWindow = null;
            setVisible(true);
        }else
            if(controlDragged){
            Point pointerLocation = null;
            Point location = getLocationOnScreen();
            // Window coordinates are turned into a screen point, and the button's action command
            // is the dropped object.
            pointerLocation = new Point(location.x + ev.getX(),location.y + ev.getY());
            Object oDrop = new String(selectedButton.getActionCommand());
            fireDropEvent(pointerLocation,oDrop);
            dragWindow = null;
        }
        // Every release resets the state, so the next press starts a fresh move or button drag.
        dragged = false;
        controlDragged = false;
        selectedButton = null;
    }

   public void mouseClicked(MouseEvent ev)  {}
   public void mouseEntered(MouseEvent ev)  { inside = true; }
   public void mouseExited(MouseEvent ev)   { inside = false; }
   public void mouseMoved(MouseEvent ev)    {  }
   public void mouseDragged(MouseEvent ev) {
       if(dragged){
          // The outline follows the mouse by the same formula used at release.
          borderWindow.setLocation(originalTLC.x + (ev.getX()-dragOffset.x),originalTLC.y + (ev.getY()-dragOffset.y));
       }else if(selectedButton != null){
          // Dragging a button only sets the flag; the drop is fired on release.
          controlDragged = true;
       }
   }
}
