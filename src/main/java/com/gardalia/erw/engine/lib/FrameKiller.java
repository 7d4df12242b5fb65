package com.gardalia.erw.engine.lib;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener for a stand-alone frame: closing the window disposes it and ends the VM. Added
 * after the frame's own listeners, which do their work (such as a save prompt) first.
 */
public class FrameKiller extends WindowAdapter
{
	public void windowClosing(WindowEvent ev)
	{
		Window w = ev.getWindow();
		w.setVisible(false);
		w.dispose();
		System.exit(0);
	}
}
