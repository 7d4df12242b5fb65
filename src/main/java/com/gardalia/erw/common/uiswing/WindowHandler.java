/*
 * Exits the whole program as soon as a window it listens to starts closing.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {
    public void windowClosing(WindowEvent wev) {
        System.exit(0);
    }   
}
