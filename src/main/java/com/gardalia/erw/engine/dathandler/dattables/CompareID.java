package com.gardalia.erw.engine.dathandler.dattables;

import java.io.Serializable;

/**
 * Orders the id tree of ControlTable by control id, compared as text, and makes its nodes
 * IDTableNodes, each carrying the bounds tree of one id.
 */
class CompareID implements IBTreeNodeCompare, Serializable
{
    public int compare(Object first, Object second)
    {
        int c = first.toString().compareTo(second.toString());
        if (c == 0) return IBTreeNodeCompare.EQUAL;
        return (c > 0) ? IBTreeNodeCompare.MORE : IBTreeNodeCompare.LESS;
    }


    public BTreeNode getNode()
    {
        return new IDTableNode();
    }
}
