package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.engine.lib.Bounds;

import java.io.Serializable;

/**
 * Unlike BCompare, height takes part in the comparison.
 */
class CompareBound implements IBTreeNodeCompare, Serializable
{
    public int compare(Object first, Object second)
    {
        Bounds b1 = (Bounds) first;
        Bounds b2 = (Bounds) second;
        int retval = IBTreeNodeCompare.LESS;

        //if perfect hit, don't add node
        if (b1.x == b2.x && b1.y == b2.y && b1.height == b2.height) retval = IBTreeNodeCompare.EQUAL;

        //if b1 x or y are greater than b2 x or y, b1 is more.
        else if (b1.x > b2.x || b1.y > b2.y) retval = IBTreeNodeCompare.MORE;

        //on the same y, the greater height is more.
        else if (b1.y == b2.y && b1.height > b2.height) retval = IBTreeNodeCompare.MORE;

        return retval;
    }


    public BTreeNode getNode()
    {
        return new BTreeNode();
    }
}
