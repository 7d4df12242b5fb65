package com.gardalia.erw.engine.dathandler.dattables;

//interface for comparing nodes
public interface IBTreeNodeCompare
{
    //new node is on right if less than...
    public final static int MORE = 1;
    public final static int EQUAL = 0;
    public final static int LESS = -1;

    /**
     * Returns MORE, EQUAL or LESS for first relative to second; BTree passes existing node data
     * first.
     */
    public int compare(Object first, Object second);

    /**
     * Lets a tree create node subclasses such as IDTableNode.
     */
    public BTreeNode getNode();    //allow extension classes
}
