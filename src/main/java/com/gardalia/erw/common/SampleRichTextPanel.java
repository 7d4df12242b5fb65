/*
 * AWT panel that always prefers a size of 300 by 200 pixels.
 */
package com.gardalia.erw.common;

import java.awt.Dimension;
import java.awt.Panel;

class SampleRichTextPanel extends Panel {
  public Dimension getPreferredSize() {
    return new Dimension(300, 200);
  }
}
