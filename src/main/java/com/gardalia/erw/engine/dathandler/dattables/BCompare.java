package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.engine.lib.Bounds;

class BCompare implements IBTreeNodeCompare
{
    public int compare(Object first, Object second)
    {
        Bounds b1 = (Bounds) first;
        Bounds b2 = (Bounds) second;
        // Width and height are ignored, so two bounds at the same x and y compare EQUAL.
        int retval = IBTreeNodeCompare.LESS;

        //if perfect hit, don't add node
        if (b1.x == b2.x && b1.y == b2.y) retval = IBTreeNodeCompare.EQUAL;

        //if b1 x or y are greater than b2 x or y, b1 is more; otherwise it is less.
        else if (b1.x > b2.x || b1.y > b2.y) retval = IBTreeNodeCompare.MORE;

        return retval;
    }


    public BTreeNode getNode()
    {
        return new BTreeNode();
    }
}
