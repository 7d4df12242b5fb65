/*
 * Prints the preview on its own thread after setting two printer entries in outputProperties.
 */
package com.gardalia.erw.client;

class PrintThread extends Thread {
    private OD_Preview oPreview = null;

    public PrintThread(OD_Preview op) {

	oPreview = op;
    }

    public void run() {
	oPreview.outputProperties.put("PRINTER_VISIBLE_COMPONENT", oPreview);
	oPreview.outputProperties.put("PRINTER_FORCEGUI", new Boolean(false));
	oPreview.printReport();
    }
}
