/*
 * Reads a template by name or from an input stream on behalf of the TmplMgr given through
 * setTemplateManager, and exposes what was read as raw bytes.
 */
package com.gardalia.erw.engine;

import java.io.InputStream;

public interface ITmplReader
{
 public void setTemplateManager             (TmplMgr tm);
 public void readTemplate                   (String sName) throws Exception;
 public void readTemplate                   (InputStream is) throws Exception;

 public byte[] getTemplateData              ();                                                                    
 public void   setMode                      (int iMode);                                            
}
