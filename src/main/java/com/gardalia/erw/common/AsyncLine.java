/*
 * Models one straight segment of a layout grid, either vertical or horizontal, with a position, a
 * length and an edge style, and links it to the perpendicular segments it bounds. A segment
 * records the two lines it starts and ends on (alStart, alEnd), and each of those keeps it in
 * vDependents, so moving a line can resize or shift what is attached to it. The limit methods scan
 * the grid's segment table to find how far a line may be dragged before it meets the nearest
 * overlapping parallel line or the grid border. changeXCord and changeYCord then carry a move
 * through the dependents, using passedThru to skip lines already moved.
 */
package com.gardalia.erw.common;

import java.awt.Color;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

// line types: 1 = vertical, 2 = horizontal
public class AsyncLine implements Serializable
{
    /**
     * x and y are the top-left end of the segment in pixels and l is its extent along its own
     * axis, so a vertical line covers rows y to y+l-1 as the overlap tests below read it; all
     * three stay -1 until a constructor sets them.
     */
    int x = -1;
    int y = -1;
    int l = -1;
    int type = 0;
    /**
     * For a vertical line alStart is the horizontal line at its top and alEnd the one at its
     * bottom; for a horizontal line they are the vertical lines at its left and right ends.
     */
    public AsyncLine alStart = null;
    public AsyncLine alEnd = null;
    /**
     * Lines whose alStart or alEnd is this line, filled by the attach methods and the spanning
     * constructor and walked by changeXCord and changeYCord.
     */
    Vector vDependents = new Vector();
    /**
     * Marks a line already moved during the current propagation; being transient it is not
     * serialized and reads back false. Only setPassedThru clears it, so it must be reset before
     * the next move or those lines will be skipped.
     */
    transient boolean passedThru = false;

    int borderStyle = 3;
    Color borderColor = Color.black;

    public String getString(double resolution)
    {
        // Coordinates and length are converted from pixels to inches at the given resolution,
        // while the type is printed as its raw number.
        return (GlobalResources.ERW_TYPE_CAPS + type + " X=" + Globals.pixelsToInches(x, resolution) + " Y=" + Globals.pixelsToInches(y, resolution) + " " + GlobalResources.ERW_LENGTH_CAPS+ Globals.pixelsToInches(l, resolution) + " ");
    }

    public void setEdge(int style, Color c)
    {
        borderStyle = style;
        borderColor = c;
    }

    public int getBorderStyle()
    {
        return (borderStyle);
    }

    public Color getBorderColor()
    {
        return (borderColor);
    }

    public int getX() {
        return (x);
    }

    public int getY() {
        return (y);
    }

    public int getLength() {
        return (l);
    }

    public int getType() {
        return (type);
    }

    /**
     * Returns the live vector, not a copy, so changes made by the caller affect propagation.
     */
    public Vector getDependents() {
        return (vDependents);
    }

    public void clearDependents()
    {
        // Empties the old vector before replacing it, so a caller still holding the result of
        // getDependents also sees it empty.
        vDependents.removeAllElements();
        vDependents = new Vector();
    }

    public boolean hasPassedThru() {
        return (passedThru);
    }

    public void setPassedThru(boolean b) {
        passedThru = b;
    }

    public AsyncLine(int x, int y, int l, int type)
    {
        this.x = x;
        this.y = y;
        this.l = l;
        this.type = type;
    }

    /**
     * Builds a line spanning two parallel lines, which must share a type; the new line takes the
     * perpendicular type. For horizontal lines at y=10 and y=50 with otherCord=30, the result is
     * vertical at x=30, y=10, l=40.
     */
    AsyncLine(AsyncLine alStart, AsyncLine alEnd, int otherCord) throws Exception
    {
        if(alStart.type != alEnd.type) {
            throw new RuntimeException(GlobalResources.ERW_ASYNCLINE_DIFFERENT_TYPES_EX);
        } else if(alStart.vDependents.contains(this) || alEnd.vDependents.contains(this)) {
            throw new RuntimeException(GlobalResources.ERW_ASYNCLINE_EARLIER_SPECIFIED_EX);
        }

        this.alStart = alStart;
        this.alEnd = alEnd;
        alStart.vDependents.addElement(this);
        alEnd.vDependents.addElement(this);

        if(alStart.type == AsyncGrid.HORIZONTAL) {
            type = AsyncGrid.VERTICAL;
            x = otherCord;
            y = alStart.y;
            // Length runs from the start line to the end line, so alEnd must lie below alStart (or
            // right of it in the other branch) for l to be positive.
            l = alEnd.y - y;
        } else if(alStart.type == AsyncGrid.VERTICAL) {
            type = AsyncGrid.HORIZONTAL;
            x = alStart.x;
            y = otherCord;
            l = alEnd.x - x;
        } else {
            throw new RuntimeException(GlobalResources.ERW_ASYNCLINE_UNDEFINED_BOUNDS_EX);
        }
    }

    public int getEdgeStyle()
    {
        return (borderStyle);
    }

    public Color getEdgeColor()
    {
        return (borderColor);
    }

    /**
     * Binds the top of a vertical line to a horizontal line. The checks are bit tests on the type,
     * so if al has neither bit set no exception is raised and nothing is attached.
     */
    void attachTop(AsyncLine al) throws Exception
    {
        if((type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_TOP_OF_HORZ_EX);
        } else if((al.type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_TOP_TO_VERT_EX);
        } else if((al.type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            if(al.vDependents.contains(this)) {
                throw new RuntimeException(GlobalResources.ERW_TOP_ALREADY_BOUND_EX);
            } else {
                alStart = al;
                al.vDependents.addElement(this);
            }
        }
    }//end attachTop()

    /**
     * Same as attachTop but fills alEnd, the bottom of the vertical line.
     */
    void attachBottom(AsyncLine al) throws Exception
    {
        if((type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_BOTTOM_OF_HORZ_EX);
        } else if((al.type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_BOTTOM_TO_VERT_EX);
        } else if((al.type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            if(al.vDependents.contains(this)) {
                throw new RuntimeException(GlobalResources.ERW_BOTTOM_ALREADY_BOUND_EX);
            } else {
                alEnd = al;
                al.vDependents.addElement(this);
            }
        }
    }//end attachBottom()

    /**
     * Binds a horizontal line's left end to a vertical line through alStart, with the attachTop
     * checks on swapped axes.
     */
    void attachLeft(AsyncLine al) throws Exception
    {
        if((type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_LEFT_OF_VERT_EX);
        } else if((al.type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_LEFT_TO_HORZ_EX);
        } else if((al.type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            if(al.vDependents.contains(this)) {
                throw new RuntimeException(GlobalResources.ERW_LEFT_ALREADY_BOUND_EX);
            } else {
                alStart = al;
                al.vDependents.addElement(this);
            }
        }
    }//end attachLeft()

    /**
     * Same as attachLeft but fills alEnd, the right end of the horizontal line.
     */
    void attachRight(AsyncLine al) throws Exception
    {
        if((type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_RIGHT_OF_VERT_EX);
        } else if((al.type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_RIGHT_TO_HORZ_EX);
        } else if((al.type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            if(al.vDependents.contains(this)) {
                throw new RuntimeException(GlobalResources.ERW_RIGHT_ALREADY_BOUND_EX);
            } else {
                alEnd = al;
                al.vDependents.addElement(this);
            }
        }
    }//end attachRight()

    /**
     * Finds how far left a vertical line can be dragged: starting from the grid's left line, it
     * keeps the vertical segment with the largest x below this line's x whose span overlaps this
     * one. The candidate only moves rightward, so scan order does not matter; with overlapping
     * lines at x=5 and x=8 and this one at x=10 the result is 8.
     */
    public int getLeftLimit(AsyncGrid ag)
    {
        if((type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_LEFT_LIMIT_HORZ_EX);
        }

        AsyncLine alLeftLimit = ag.getLeftLine();

        if(alLeftLimit != this) {
            Enumeration e = ag.htSegs.elements();

            while(e.hasMoreElements()) {
                AsyncLine al = (AsyncLine)e.nextElement();

                // Overlap tests: in 1a this line's top lies inside al, in 1b its bottom row y+l-1
                // lies inside al, and in case 2 al lies wholly inside this line.
                if((al.x > alLeftLimit.x) && (al.x < x) &&
                   (al.type == AsyncGrid.VERTICAL)) {
                     //case 1a
                    if((y >= al.y) &&
                       (y < al.y + al.l)) {
                        alLeftLimit = al;
                    } else if((y + l - 1 >= al.y) &&
                              (y + l <= al.y + al.l)) {
                                //case 1b
                        alLeftLimit = al;
                    } else if((al.y >= y) && //case 2
                              (al.y + al.l <= y + l)) {
                        alLeftLimit = al;
                    }
                }
            }
        }

        // The candidate can only equal this line when this line is itself the grid's left line; -1
        // then selects the fallbacks below.
        int limit = alLeftLimit == this ? -1 : alLeftLimit.x;

        if(limit == -1) {
            // An inner line stops at the smaller left x of the two lines it hangs between; an
            // outermost line may go 3 pixels past the grid bounds.
            if(!ag.isOutermost(this)) {
                limit = alStart.x < alEnd.x ? alStart.x : alEnd.x;
            } else {
                limit = ag.rBounds.x - 3;
            }
        }

        return (limit);
    }//end getLeftLimit()

    /**
     * Mirror of getLeftLimit: keeps the overlapping vertical line with the smallest x greater than
     * this line's x, starting from the grid's right line.
     */
    public int getRightLimit(AsyncGrid ag)
    {
        if((type & AsyncGrid.HORIZONTAL) == AsyncGrid.HORIZONTAL) {
            throw new RuntimeException(GlobalResources.ERW_RIGHT_LIMIT_HORZ_EX);
        }

        AsyncLine alRightLimit = ag.getRightLine();
        if(alRightLimit != this) {
            Enumeration e = ag.htSegs.elements();

            while(e.hasMoreElements()) {
                AsyncLine al = (AsyncLine)e.nextElement();

                if((al.x < alRightLimit.x) && (al.x > x) &&
                   (al.type == AsyncGrid.VERTICAL)) {
                     //case 1a
                    if((y >= al.y) &&
                       (y < al.y + al.l)) {
                        alRightLimit = al;
                    } else if((y + l - 1 >= al.y) &&
                              (y + l <= al.y + al.l)) {
                        alRightLimit = al;
                    } else if((al.y >= y) &&
                              (al.y + al.l <= y + l)) {
                        alRightLimit = al;
                    }
                }
            }
        }

        int limit = alRightLimit == this ? -1 : alRightLimit.x;

        if(limit == -1) {
            if(!ag.isOutermost(this)) {
                // Falls back to the farther right end of the two bounding lines; right ends at
                // 40+60=100 and 30+50=80 give 100.
                limit = ((alStart.x + alStart.l) < (alEnd.x + alEnd.l)) ? (alEnd.x + alEnd.l) : (alStart.x + alStart.l);
            } else {
                limit = ag.rBounds.x + ag.rBounds.width + 3;
            }
        }

        return (limit);
    }//end getRightLimit

    /**
     * For a horizontal line, finds the nearest horizontal line above it whose x span overlaps,
     * using the same three overlap cases on the x axis.
     */
    public int getTopLimit(AsyncGrid ag)
    {
        if((type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_TOP_LIMIT_VERT_EX);
        }

        AsyncLine alTopLimit = ag.getTopLine();

        if(alTopLimit != this) {
            Enumeration e = ag.htSegs.elements();

            while(e.hasMoreElements()) {
                AsyncLine al = (AsyncLine)e.nextElement();

                if((al.y > alTopLimit.y) && (al.y < y) &&
                   (al.type == AsyncGrid.HORIZONTAL)) {
                     //case 1a
                    if((x >= al.x) &&
                       (x < al.x + al.l)) {
                        alTopLimit = al;
                    } else if((x + l - 1 >= al.x) &&
                              (x + l <= al.x + al.l)) {
                        alTopLimit = al;
                    } else if((al.x >= x) &&
                              (al.x + al.l <= x + l)) {
                        alTopLimit = al;
                    }
                }
            }
        }

        int limit = alTopLimit == this ? -1 : alTopLimit.y;

        if(limit == -1) {
            if(!ag.isOutermost(this)) {
                // The fallback is the higher top y of the two bounding vertical lines, or 3 pixels
                // above the grid for an outermost line.
                limit = alStart.y < alEnd.y ? alStart.y : alEnd.y;
            } else {
                limit = ag.rBounds.y - 3;
            }
        }

        return (limit);
    }//end getTopLimit

    /**
     * Finds the nearest overlapping horizontal line below; the fallback is the lower bottom end
     * y+l of the two bounding vertical lines, or 3 pixels below the grid for an outermost line.
     */
    public int getBottomLimit(AsyncGrid ag)
    {
        if((type & AsyncGrid.VERTICAL) == AsyncGrid.VERTICAL) {
            throw new RuntimeException(GlobalResources.ERW_BOTTOM_LIMIT_VERT_EX);
        }

        AsyncLine alBottomLimit = ag.getBottomLine();

        if(alBottomLimit != this) {
            Enumeration e = ag.htSegs.elements();

            while(e.hasMoreElements()) {
                AsyncLine al = (AsyncLine)e.nextElement();

                if((al.y < alBottomLimit.y) && (al.y > y) &&
                   (al.type == AsyncGrid.HORIZONTAL)) {
                     //case 1a
                    if((x >= al.x) &&
                       (x < al.x + al.l)) {
                        alBottomLimit = al;
                    } else if((x + l - 1 >= al.x) &&
                              (x + l <= al.x + al.l)) {
                        alBottomLimit = al;
                    } else if((al.x >= x) &&
                              (al.x + al.l <= x + l)) {
                        alBottomLimit = al;
                    }
                }
            }
        }

        int limit = alBottomLimit == this ? -1 : alBottomLimit.y;

        if(limit == -1) {
            if(!ag.isOutermost(this)) {
                limit = (alStart.y + alStart.l < alEnd.y + alEnd.l) ? alEnd.y + alEnd.l : alStart.y + alStart.l;
            } else {
                limit = ag.rBounds.y + ag.rBounds.height + 3;
            }
        }

        return (limit);
    }//end getBottomLimit

    /**
     * Returns a fresh enumeration over dependents whose start is this line, so later changes to
     * vDependents do not alter it.
     */
    private Enumeration getStartDependents() {
        Vector vStart = new Vector();

        for(int i = 0; i < vDependents.size(); i++) {
            AsyncLine al = (AsyncLine)vDependents.elementAt(i);
            if(al.alStart == this) {
                vStart.addElement(al);
            }
        }

        return (vStart.elements());
    }//end getStartDependents()

    /**
     * Same as getStartDependents for dependents whose end is this line.
     */
    private Enumeration getEndDependents() {
        Vector vEnd = new Vector();

        for(int i=0; i < vDependents.size(); i++) {
            AsyncLine al = (AsyncLine)vDependents.elementAt(i);
            if(al.alEnd == this) {
                vEnd.addElement(al);
            }
        }

        return (vEnd.elements());
    }//end getEndDependents()

    /**
     * Moves a line to a new x; a vertical line also keeps attached horizontal lines connected.
     * With delta 20 (100 to 120), a dependent starting here at x=100, l=50 becomes x=120, l=30 so
     * its right end stays at 150; one ending here at x=40, l=60 becomes l=80 and now ends at 120.
     */
    void changeXCord(int x) {
        // Set before the delta check, so even a zero move marks this line as visited.
        passedThru = true;

        int delta = x - this.x;
        if(delta == 0) return;

        this.x = x;

        if(type == AsyncGrid.VERTICAL) {
            AsyncLine alD;

            for(int i = 0; i < vDependents.size(); i++) {
                alD = (AsyncLine)vDependents.elementAt(i);
                if(alD.alStart == this) {
                    // The recursive call shifts the horizontal dependent's x and marks it visited;
                    // the length fix after it keeps its far end in place.
                    if(!alD.passedThru) {
                        alD.changeXCord(alD.x + delta);
                        alD.l -= delta;
                    }
                } else if(!alD.passedThru) {
                    alD.l += delta;
                }
            }
        } //else nothing to be done in this case
    }//end changeXCord()

    /**
     * Same propagation on the y axis: moving a horizontal line shifts the y of vertical lines that
     * start on it, shortening them by delta, and lengthens those that end on it.
     */
    void changeYCord(int y) {
        passedThru = true;

        int delta = y - this.y;
        if(delta == 0) return;

        this.y = y;

        if(type == AsyncGrid.HORIZONTAL) {
            AsyncLine alD;

            for(int i = 0; i < vDependents.size(); i++) {
                alD = (AsyncLine)vDependents.elementAt(i);

                if(alD.alStart == this) {
                    if(!alD.passedThru) {
                        alD.changeYCord(alD.y + delta);
                        alD.l -= delta;
                    }
                } else if(!alD.passedThru) {
                    alD.l += delta;
                }
            }
        } //else nothing to be done in this case
    }//end changeYCord()
}
