/*
 * Once the database browser window starts closing, re-enables the designer's data menu and
 * disposes the browser.
 */
package com.gardalia.erw.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {
	ERWDesigner erwD = null;
	DBBrowser edb = null;

	WindowHandler(DBBrowser edb, ERWDesigner erwD) {
		this.edb = edb;
		this.erwD = erwD;
	}

	public void windowClosing(WindowEvent ev) {
		erwD.enableDataMenu();
		edb.dispose();
	}
}
