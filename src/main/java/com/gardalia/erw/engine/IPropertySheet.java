/*
 * Contract for a property editor: supplies its AWT component, reports unsaved edits and saves them
 * as a Vector.
 */
package com.gardalia.erw.engine;

import java.awt.Component;
import java.util.Vector;

public interface IPropertySheet
{
 public Component getPanel();
 public Vector saveChanges                ();
 public boolean isModified                          ();
}
