/*
 * Shows a fixed, multi-part notice in blue italic Serif text inside a small panel. The constructor
 * builds the font and joins the message once, and each repaint draws that stored text through
 * ESLStaticFuncs.showMessage within an inset rectangle.
 */
package com.gardalia.erw.client;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

class MsgPanel extends JPanel {
//----------------------------------------------------------------------
                      //Class Declarations
//----------------------------------------------------------------------
 String message =   null;

 Font font      =   null;
//----------------------------------------------------------------------
                      //Class Constructors
//----------------------------------------------------------------------
 MsgPanel() {
   font = Globals.createFont(this,"Serif",Font.ITALIC,14);

   // The message is joined from seven resource parts in order, so the panel shows them as one
   // continuous text; paint only reads it and never rebuilds it.
   message = GlobalResources.ERW_RESOLUTION_MSG_1;
   message += GlobalResources.ERW_RESOLUTION_MSG_2;
   message += GlobalResources.ERW_RESOLUTION_MSG_3;
   message += GlobalResources.ERW_RESOLUTION_MSG_4;
   message += GlobalResources.ERW_RESOLUTION_MSG_5;
   message += GlobalResources.ERW_RESOLUTION_MSG_6;
   message += GlobalResources.ERW_RESOLUTION_MSG_7;
 }

//----------------------------------------------------------------------
                      //Class Methods
//----------------------------------------------------------------------
 public void paint(Graphics g) {
   // Returning on a null Graphics skips both the default painting and the message drawing.
   if(g==null) return;

   super.paint(g);

   Dimension d = getSize();
   // The text area starts 5 pixels in and 15 down, and is 10 pixels narrower and shorter than the
   // panel; at the preferred 150x230 this gives 140x220 starting at (5,15).
   Rectangle r = new Rectangle(5,15,d.width-10,d.height-10);

   // The leading newline pushes the message down by one line below the top of the rectangle.
   ESLStaticFuncs.showMessage(g,r,Color.blue.darker(),null,font,
                    '\n'+message,0,0,false,true,false);
 }

//----------------------------------------------------------------------
 public Dimension getPreferredSize() {
   // The preferred size is fixed at 150 by 230 pixels, whatever the message length.
   return new Dimension(150,230);
 }
//----------------------------------------------------------------------
}
