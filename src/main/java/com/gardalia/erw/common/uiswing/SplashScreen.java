/*
 * Opens a 500 by 350 borderless window centred on the screen, with this applet as its only
 * content; the applet paints three images from ImageBank at heights 0, 110 and 230. close and
 * requestFocusLater hand CloseSplashScreen and RequestFocus to invokeLater, so both run on the
 * event dispatch thread.
 */
package com.gardalia.erw.common.uiswing;

import com.gardalia.erw.common.Globals;
import com.gardalia.erw.common.ImageBank;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends Applet
{
	JWindow w = null;
	Image[] img = new Image[3];
	String sImage = null;
	/**
	 * A simple splash screen that shows three stacked images in a window centred on the screen.
	 */
	public SplashScreen(String sImage)
	{
		setBackground(Color.black);
		// JWindow takes an owner frame, so a new Frame that is never shown serves as one.
		w = new JWindow(new Frame());
		for (int i = 0; i < 3; i++) {
			img[i] = ImageBank.getImage("com.gardalia.erw.designer.imgfiles", "erw30_" +  String.valueOf((i + 1)) + ".gif");
		}
        w.getContentPane().setLayout(new BorderLayout());
        w.getContentPane().add(this);
	    Dimension WindowSize = new Dimension(500, 350);
        Dimension ScreenSize = Globals.getDefaultToolkit().getScreenSize();
        // On a 1920 by 1080 screen the window lands at (710, 365).
        w.setBounds((ScreenSize.width - WindowSize.width)  / 2,
              (ScreenSize.height - WindowSize.height) / 2,
              WindowSize.width, WindowSize.height);
        w.setVisible(true);    
	}

	public void close() {
        try {
			SwingUtilities.invokeLater(new CloseSplashScreen(w, this));
        } catch(Exception e) {
           	e.printStackTrace();
        }
    }
	
	public void requestFocusLater() {
		try {
			SwingUtilities.invokeLater(new RequestFocus(this));
		} catch(Exception e) {
		   	e.printStackTrace();
		}		
	}

	
	public void paint(Graphics g)
	{
		super.paint(g);
		g.drawImage(img[0], 0, 0, this);
		g.drawImage(img[1], 0, 110, this);
		g.drawImage(img[2], 0, 230, this);
	}
	
    /**
     * Repaints once an image has fully loaded (ALLBITS); returning true keeps further updates
     * coming.
     */
    public boolean imageUpdate(Image i, int flags, int x, int y, int width, int height)
    {
        if ((flags & ALLBITS) != 0)
        {
            repaint();
        }
        return true;
    }
}
