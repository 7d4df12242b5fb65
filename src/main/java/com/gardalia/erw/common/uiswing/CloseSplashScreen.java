package com.gardalia.erw.common.uiswing;

import javax.swing.JWindow;

/**
* This class is implemented as a method of closing a splash screen.
*
**/
class CloseSplashScreen implements Runnable {
  private SplashScreen screen = null;
  private JWindow        window = null;

  CloseSplashScreen(JWindow window, SplashScreen screen) {
    this.window = window;
    this.screen = screen;
  }

  /**
   * Hides the screen before disposing the window that holds it. Both must be non-null.
   */
  public void run() {
    screen.setVisible(false);
    window.dispose();
  }
}
