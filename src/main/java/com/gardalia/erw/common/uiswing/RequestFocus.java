/*
 * Runnable that asks a SplashScreen for focus; SplashScreen.requestFocusLater queues it with
 * invokeLater.
 */
package com.gardalia.erw.common.uiswing;

class RequestFocus implements Runnable {        
	SplashScreen screen = null;
	
	public RequestFocus(SplashScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.requestFocus();
	}
}
