/*
 * Represents one laid-out line of rich text as a span across a chain of AttrInfo runs linked by
 * getNext. The span starts at startOffset in firstAttr's text and ends at iEnd in lastAttr's text.
 * Measuring, toString and rendering all walk that span and cut each run with the same slicing
 * rules. renderLine records the line's box for the getters, collects a Control for each link run
 * into vHyperLinks, and highlights the part covered by the one TextSelection shared by every
 * LineInfo.
 */
package com.gardalia.erw.common;

import com.gardalia.erw.client.Control;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

public class LineInfo
{
    public AttrInfo firstAttr = null;
    public AttrInfo lastAttr = null;
    /**
     * startOffset indexes firstAttr's text and iEnd is the exclusive end in lastAttr's text; when
     * both are the same run, iEnd not above startOffset means an empty span.
     */
    public int startOffset;
    public int iEnd;
    /**
     * Line box in pixels, -1 until renderLine or setVars sets it.
     */
    int lineH = -1;
    int lineY = -1;
    int lineW = -1;
    int lineX = -1;

    /**
     * Static, so one selection applies to all lines; null turns highlighting off.
     */
    private static TextSelection ts = null;

    /**
     * renderLine appends to this on every call and nothing in this class empties it; getHyperLinks
     * hands out the live Vector.
     */
    private Vector vHyperLinks = new Vector();

    {
        startOffset = iEnd = -1;
    }

    public static void setTextSelection(TextSelection ts)
    {
        LineInfo.ts = ts;
    }

    public boolean isEmptyNewline()
    {
        return (firstAttr == lastAttr && startOffset == iEnd);
    }

    /**
     * Walks the runs from firstAttr and stops at lastAttr. An offset before startOffset in the
     * first run, or past iEnd in the last run, is outside, but iEnd itself counts as inside: with
     * startOffset 3 and iEnd 7 in one run, offsets 3 to 7 give true, while 2 and 8 give false.
     */
    public boolean contains(AttrInfo aiSearch, int iSearch)
    {
        for (AttrInfo ai=firstAttr;ai != null;ai=(AttrInfo)ai.getNext()) {
            if (ai == aiSearch) {
                boolean b = true;
                if (ai == firstAttr && iSearch < startOffset) {
                    b = false;
                }
                if (ai == lastAttr) {
                    if (lastAttr.getNext() != null) {
                        if (iSearch > iEnd) {
                            b = false;
                        }
                    }
                    else {
                        int l = lastAttr.getText().length();
                        if (iEnd < l) {
                            if (iSearch > iEnd) {
                                b = false;
                            }
                        } else if (iSearch > iEnd) {
                            b = false;
                        }
                    }
                }
                return b;
            }
            if (ai == lastAttr) {
                break;
            }
        }
        return false;
    }

    /**
     * The largest descent of any run, which renderLine uses to set all runs on one common
     * baseline.
     */
    int calcMaxDescent(RichTextControl fc)
    {
	AttrInfo al = firstAttr;
	int y = 0;
	int maxY = 0;
	while (al != null) {
	    y = fc.getDescent(al.getFontMetrics());
	    if (maxY < y) { maxY = y; }
	    if (al == lastAttr) { break; }
	    al = (AttrInfo)al.getNext();
	}
	return maxY;
    }

    public int calcMaxHeight(RichTextControl fc)
    {
	AttrInfo al = firstAttr;
	int y = 0;
	int maxY = 0;
	while (al != null) {
	    y = FontGenerator.getHeight(al.getESLFont());
	    if (maxY < y) { maxY = y; }
	    if (al == lastAttr) { break; }
	    al = (AttrInfo)al.getNext();
	}
	return maxY;
    }

    public String toString()
    {
	String s = "";
	for (AttrInfo al=firstAttr;al != null;al=(AttrInfo)al.getNext()) {
	    if (al == firstAttr) {
		if (al == lastAttr) {
		    if (iEnd > startOffset) {
			s = s.concat("(" + al.getText().substring(startOffset, iEnd) + ")");
		    } else {
			s = s.concat("()");
		    }
		} else {
		    s = s.concat("(" + al.getText().substring(startOffset) + ")");
		}
	    } else if (al == lastAttr) {
		s = s.concat("(" + al.getText().substring(0, iEnd) + ")");
	    } else {
		s = s.concat("(" + al.getText() + ")");
	    }
	    if (al == lastAttr) { break; }
	}
	return s.concat("\n");
    }

    /**
     * A leading newline is cut before measuring so it adds no width; when printing, printer
     * metrics replace FontGenerator.
     */
    public int getLineWidth(RichTextControl fc)
    {
	int w = 0;
	for (AttrInfo al=firstAttr;al != null;al=(AttrInfo)al.getNext()) {
	    String s = null;
	    if (al == firstAttr) {
	        if (al == lastAttr) {
		    s = iEnd > startOffset ? al.getText().substring(startOffset, iEnd) : "";
	        } else {
		    s = al.getText().substring(startOffset);
		}
	    } else if (al == lastAttr) {
		s = al.getText().substring(0, iEnd);
	    } else {
		s = al.getText();
	    }
	    if (s.length() > 0 && s.charAt(0) == '\n') { s = s.substring(1); }
	    w += Globals.isPrinting() ? ESLStaticFuncs.printerStringWidth(s, al.getFontMetrics()) : FontGenerator.stringWidth(al.getESLFont(), s);
	    if (al == lastAttr) { break; }
	}
	return w;
    }

    public Vector getHyperLinks()
    {
        return vHyperLinks;
    }

    public int getLineX()
    {
        return lineX;
    }
    
    public int getLineW()
    {
        return lineW;
    }

    public int getLineY()
    {
        return lineY;
    }

    public int getLineH()
    {
        return lineH;
    }

    void setVars(int lineX, int lineY, int lineW, int lineH)
    {
        this.lineX = lineX;
        this.lineY = lineY;
        this.lineW = lineW;
        this.lineH = lineH;
    }

    /**
     * x and y give the top-left corner. After y += h, y is the bottom and text sits at y - d: with
     * top 100, height 20 and descent 4, the fill spans 100 to 120, the baseline is 116 and the
     * underline 117.
     */
    void renderLine(RichTextControl fc, Graphics g, int x, int y, int lineW, int h, Color cBackground)
    {
        AttrInfo al = firstAttr;
        lineY = y;
        lineX = x;
        this.lineW = lineW;
        lineH = h;

        y += h;
        int d = calcMaxDescent(fc);

        boolean bSelected = false;
        boolean bSelectFullLine = false;
        int iXStart = lineX;
        int iXEnd   = lineX + lineW;

        if (ts != null) {
            bSelected = ts.isLineSelected(this);
            if (bSelected) {
                // Lines strictly between the selection's first and last lines are highlighted
                // across their full width; on the first and last lines iXStart and iXEnd can
                // narrow while runs are drawn.
                bSelectFullLine = !ts.isFirstLine(this) && !ts.isLastLine(this);
                if (ts.isFirstLine(this) && ts.isLastLine(this)) {
                    bSelectFullLine = false;
                }
            }
        }

	while (al != null) {
	    String s = null;
	    if (al == firstAttr) {
	        if (al == lastAttr) {
		    s = iEnd > startOffset ? al.getText().substring(startOffset, iEnd) : "";
	        } else {
		    s = al.getText().substring(startOffset);
		}
	    } else if (al == lastAttr) {
		s = al.getText().substring(0, iEnd);
	    } else {
		s = al.getText();
	    }

	    // Empty slices are skipped, so they neither paint nor advance x.
	    if (s.length() > 0) {
		if (s.charAt(0) == '\n') { s = s.substring(1); }
	        FontMetrics fm = al.getFontMetrics();
	        fc.setRenderFont(g, al.getFont());
		int w = Globals.isPrinting() ? ESLStaticFuncs.printerStringWidth(s, fm) : fc.stringWidth(fm, s);
	        if (al.getBackground() != null) {
		    g.setColor(al.getBackground());
		    g.fillRect(x, y - h, w+2, h); //+2 helps keep the background fill contiguous...
	        }
		else
		// only do following if background not already filled
		if (cBackground != null) {
		    g.setColor(cBackground);
		    g.fillRect(x, y - h, w+2, h);
		}
		// node types: 0 = none, 1 = field, 2 = parameter, 3 = calculation, 4 = hyperlink
	        if (al.getNodeType() != AttrInfo.NONE &&
		    al.getNodeType() != AttrInfo.HYPERLINK) {
                g.setColor(Color.yellow);
	            g.drawRect(x + 1, y - h, w - 3, h - 1);
		    switch (al.getNodeType()) {
			case AttrInfo.FIELD:
			    g.setColor(Color.red);
		  	    break;
		        case AttrInfo.FORMULA:
			    g.setColor(Color.blue);
			    break;
		        case AttrInfo.REFERENCE:
		            g.setColor(Color.green.darker());
			    break;
		    }
		    g.drawRect(x, y - h, w - 1, h - 1);
		    g.drawRect(x + 2, y - h, w - 5, h - 1);
	        }

		// A run is a link when it is a HYPERLINK node, or a field or formula whose format is
		// exactly "URL:". Its bounds go from pixels to inches at a fixed 96 dpi, less 0.5 inch on
		// each axis, so x 144 gives 1.0.
		if (al.getNodeType() == AttrInfo.HYPERLINK ||
		    (al.getNodeType() == AttrInfo.FIELD && al.getFormat() != null && al.getFormat().equals("URL:")) ||
		    (al.getNodeType() == AttrInfo.FORMULA && al.getFormat() != null && al.getFormat().equals("URL:"))) {
		  Control co = new Control();
		  ClassifiedObject clo = new ClassifiedObject(ClassifiedObject.HYPERLINK);
		  HyperLink hl = new HyperLink(al.getText(), al.getTarget(), "");
		  clo.setContents(hl);
		  co.setObject(clo);
		  System.out.println("LineInfo : hardcoded temp resoultion as 96.");
		  co.setBounds(
		      Globals.pixelsToInches(x, 96D) - 0.5D, Globals.pixelsToInches(y - h, 96D) - 0.5D,
		      Globals.pixelsToInches(w + 2, 96D), Globals.pixelsToInches(h, 96D)
		  );
		  vHyperLinks.addElement(co);
                }

		// Links are drawn blue and singly underlined, whatever their own colour and underline
		// setting.
		if (al.getNodeType() == AttrInfo.HYPERLINK ||
		    (al.getNodeType() == AttrInfo.FIELD && al.getFormat() != null && al.getFormat().equals("URL:")) ||
		    (al.getNodeType() == AttrInfo.FORMULA && al.getFormat() != null && al.getFormat().equals("URL:"))) {
		  g.setColor(Color.blue);
		} else {
		  g.setColor(al.getForeground());
		}

		if (Globals.isPrinting()) {
		    ESLStaticFuncs.printString(g, s, x + 1, y - d, fm);
		} else {
	            g.drawString(s, x + 1, y - d);
		}

	        if (al.getNodeType() == AttrInfo.HYPERLINK ||
		   (al.getNodeType() == AttrInfo.FIELD && al.getFormat() != null && al.getFormat().equals("URL:")) ||
		   (al.getNodeType() == AttrInfo.FORMULA && al.getFormat() != null && al.getFormat().equals("URL:"))) {
		    g.drawLine(x + 1, y - d + 1, x + w, y - d + 1);
		} else {
		  // Underline 1 draws one line just below the baseline; 2 adds a second line two pixels
		  // lower.
		  if (al.getUnderline() == 1 || al.getUnderline() == 2) {
		    g.drawLine(x + 1, y - d + 1, x + w, y - d + 1);
		    if (al.getUnderline() == 2) { g.drawLine(x + 1, y - d + 3, x + w, y - d + 3); }
		  }
                }

                int iLocalHeight = al.getFontMetrics().getHeight();
                int iLocalDescent = al.getFontMetrics().getDescent();

	        // The strike line sits half the run's own font height above the baseline, lowered
	        // again by that font's descent: baseline 116, height 16 and descent 4 put it at 112.
	        if (al.getStrikethru()) {
		  g.drawLine(x + 1, y - d - iLocalHeight / 2 + iLocalDescent, x + w, y - d - iLocalHeight / 2 + iLocalDescent);
	        }

                // Only the run holding the selection's start on the first line, or its end on the
                // last line, moves a highlight edge; otherwise the edges keep the full line span.
                if (bSelected && !bSelectFullLine) {
                    if (ts.isNormalizedStart(al) && ts.isFirstLine(this)) {
                        iXStart = fc.getCordinates(this, al, ts.getNormalizedStartOffset()).x;
                    }
                    if (ts.isNormalizedEnd(al) && ts.isLastLine(this)) {
                        iXEnd = fc.getCordinates(this, al, ts.getNormalizedEndOffset()).x;
                    }
                }

	        x += w;
	    }
	    if (al == lastAttr) { break; }
	    al = (AttrInfo)al.getNext();
	}

        // XOR mode inverts whatever is already drawn under the rectangle, text included;
        // setPaintMode restores normal drawing afterwards.
        if (bSelected) {
            g.setXORMode(Color.white);
            g.setColor(Color.black);
            g.fillRect(iXStart, lineY, iXEnd-iXStart, lineH);
            g.setPaintMode();
        }
    }

    public void trim()
    {
    }

}
