/*
 * Contract for writers that take a TmplMgr and an int mode, then write output by name or to a
 * stream.
 */
package com.gardalia.erw.engine;

import java.io.OutputStream;

public interface ITmplWriter {

    void setTemplateManager(TmplMgr templateManager);

    void writeTemplate(String templateOutputName) throws Exception;

    void writeTemplate(OutputStream out) throws Exception;

    void setMode(int mode);
}
