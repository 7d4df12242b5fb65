/*
 * A file-chooser filter that always shows directories and accepts a file only if the lowercased
 * text after its last dot is in vExts. A name with no dot is rejected.
 */
package com.gardalia.erw.common.uiswing;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter
{
	String sDesc = null;
	Vector vExts = null;
	ExtensionFileFilter(Vector vExts, String sDesc) {	this.vExts = vExts;	this.sDesc = sDesc;	}
	public boolean accept(File f)	{
		if (f.isDirectory()) return true;
		String sName = f.getName();
		int i = sName.lastIndexOf(".");
		if (i == -1) return false;
		// Matches need vExts to hold lowercase entries without the dot, e.g. "txt" for Notes.TXT.
		String sExt = sName.substring(i + 1).toLowerCase();
		return vExts.contains(sExt);
	}
	public String getDescription() { return sDesc; }
}
