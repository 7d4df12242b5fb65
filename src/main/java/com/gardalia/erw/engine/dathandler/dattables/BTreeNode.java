/*
 * Holds one data object, left and right child links, and an index that stays -1 until BTree
 * assigns it from its running node count when it creates the node.
 */
package com.gardalia.erw.engine.dathandler.dattables;

import java.io.Serializable;

public class BTreeNode implements Serializable
{
    BTreeNode left = null;
    BTreeNode right = null;
    Object data = null;
    boolean pos = true;
    int index = -1;

    //
    //methods members of BTreeNode.
    //

    public Object getData() {return data;}
    public void setData(Object o) {this.data = o;}

    //deletion is not implemented
    void delete(IBTreeNodeCompare bnc)
    {
    }

    public void setIndex(int i) {index = i;}
    public int getIndex() {return index;}
}
