/*
 * Holds a font bounding box as four integer corners, lower-left x and y and upper-right x and y,
 * in plain get/set pairs with no checks, and a new box starts with every corner at zero. The AFM
 * parser fills one box from the FontBBox line and hands it to the font, whose toString prints it
 * through the bracketed toString here.
 */
package com.gardalia.erw.common.afmreader;

import java.io.Serializable;

/**
This class holds the Font's BoundingBox details extracted from the passed
AFM (Adobe Font Metrics) file, without any validation
**/

class FontBBox implements Serializable{

    private int llx,lly,urx,ury=0;

    FontBBox(){
        urx = 0;
        lly = 0;
        llx = 0;
    }

    void setLLX(int llx){
        this.llx = llx;
    }

    int getLLX(){
        return llx;
    }

    void setLLY(int lly){
        this.lly = lly;
    }

    int getLLY(){
        return lly;
    }

    void setURX(int urx){
        this.urx = urx;
    }

    int getURX(){
        return urx;
    }

    void setURY(int ury){
        this.ury = ury;
    }

    int getURY(){
        return ury;
    }

    public String toString(){
        return new StringBuffer("[LowerLeftX = ").append(llx).append(" ")
          .append("LowerLeftY = ").append(lly).append(" ")
          .append("UpperRightX = ").append(urx).append(" ")
          .append("UpperRightY = ").append(ury).append(" ]").toString();
    }
}
