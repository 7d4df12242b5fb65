/*
 * Accepts file names whose lowercase form ends in "xml", such as "DATA.XML".
 */
package com.gardalia.erw.datasrcmgrs.xmldatasrc;

import java.io.File;
import java.io.FilenameFilter;

class FNF implements FilenameFilter {
    public boolean accept(File dir,String fname) {
        return fname.toLowerCase().endsWith("xml");
    }
}
