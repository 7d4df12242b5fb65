/*
 * RGB filter that makes pixels matching one colour fully transparent while keeping their RGB bits.
 */
package com.gardalia.erw.engine.lib;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Background color filter class for images.
 */ 

class ESLRGBImageFilter extends RGBImageFilter{
  public int markerRGB = 0xffffffff;
  private Color color = null;
  ESLRGBImageFilter(Color color){    
    this.color = color;
    markerRGB  = color.getRGB() | 0xff000000;
  }
  public final int filterRGB(int x, int y, int rgb){
    // Forcing alpha to 0xff on both sides ignores alpha: 0x80FF0000 matches red and becomes
    // 0x00FF0000.
    if ((rgb | 0xff000000) == markerRGB){      
      return 0x00ffffff & rgb;
    } else
      return rgb;
  }
}
