package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.common.GlobalResources;

import java.io.Serializable;

/**
 * Ordered by the comparer set with setInterface; each node gets an index from 0 upward in creation
 * order.
 */
public class BTree implements Serializable
{
    //method called after creating a BTree object in order to inform it how to compare the nodes inside the tree.
    public void setInterface(IBTreeNodeCompare ibt) {this.ibt = ibt;}


    /**
     * Returns the existing node when the comparer reports EQUAL, otherwise a newly created node.
     */
    public BTreeNode add(Object o)
    {
        return _find(o, true);
    }


    //find and remove
    public BTreeNode remove(Object o)
    {
        BTreeNode btn = _find(o, false);
        if (btn == null)
        {
            //if not present, or tree is empty ... do nothing
            return btn;
        }
        btn.delete(ibt);
        return btn;
    }


    //find, not add
    public BTreeNode find(Object o)    {return _find(o, false);}


    private BTreeNode getNode(Object o)
    {
        //get object
        BTreeNode retval = ibt.getNode();
        retval.setData(o);
        
        //set index
        retval.setIndex(nodeCount);
        // Indexes run 0, 1, 2... without gaps, so createIndex can size its array from nodeCount
        // and fill every slot.
        nodeCount++;

        //return node
        return retval;
    }

    /**
     * With forceAdd false this only searches and returns null on a miss; with true a miss creates
     * a node. A null object is never stored.
     */
    private BTreeNode _find(Object o, boolean forceAdd)
    {
        //plausibility
        if (ibt == null) throw new RuntimeException(GlobalResources.ERW_NO_IBTREECOMPARE_DEFINED_FOR_BTREE);
        if (o == null) return null;

        //special case: tree is empty
        if (root == null)
        {
            if (forceAdd == false) return null;

            root = getNode(o);    //nodeCount incremented
            return root;
        }

        //setup vars
        int lvalue = -1;    //generic return values for comparison tests.
        int rvalue = -1;
        int cvalue = -1;
        BTreeNode current = root;

        //special case: adding or finding a new root
        int rootvalue = ibt.compare(root.getData(), o);
        // compare(root, o) being LESS means o exceeds the root: o becomes the new root with the
        // old root as its right child.
        if (rootvalue == IBTreeNodeCompare.LESS)
        {
            if (forceAdd == false) return null;

            BTreeNode newNode = getNode(o);    //nodeCount incremented
            newNode.right = root;

            //move node data one to the right ahead of current node, until at end.
            BTreeNode switchNode = root;
            BTreeNode switchParent = newNode;
            
            // Each node on the right spine takes the left child of its right successor. Example:
            // root A (left L1, right B with left L2) gets new N: N.left = L1, A.left = L2, B.left
            // = null.
            while (switchNode != null)
            {
                switchParent.left = switchNode.left;
                switchNode.left = null;
                switchParent = switchNode;
                switchNode = switchNode.right;
            }
            switchParent.left = switchParent.right;
            switchParent.right = switchNode;    //will be null here


            root = newNode;
            return newNode;
        }


        //search for destination slot
        while (current != null)
        {
            // At each level current, then its left, then its right child are tested for EQUAL
            // before descending.
            cvalue = ibt.compare(current.getData(), o);

            //found match
            if (cvalue == IBTreeNodeCompare.EQUAL) return current;

            //no left node
            if (current.left == null)
            {
                if (forceAdd == false) return null;
                else
                {
                    //create new node
                    current.left = getNode(o);    //nodeCount incremented
                    return current.left;
                }
            }

            //is not left, check right.
            lvalue = ibt.compare(current.left.getData(), o);
            if (lvalue == IBTreeNodeCompare.EQUAL) return current.left;

            //no right node
            if (current.right == null)
            {
                if (forceAdd == false) return null;
                else
                {
                    //create & add node to left or right.
                    if (lvalue == IBTreeNodeCompare.LESS)
                    {
                        current.right = getNode(o);    //nodeCount incremented
                        return current.right;
                    }
                    //otherwise, move left node to right, and create in left spot...
                    current.right = current.left;
                    current.left = getNode(o);    //nodeCount incremented
                    return current.left;
                }
            }


            rvalue = ibt.compare(current.right.getData(), o);
            if (rvalue == IBTreeNodeCompare.EQUAL) return current.right;

            //both left and right nodes exist here

            if (lvalue == IBTreeNodeCompare.MORE)
            {
                //if left is more than object, go left. (test for left node completed above)
                current = current.left;
            }
            else if (rvalue == IBTreeNodeCompare.MORE)
            {
                //if right is more than object, go right
                current = current.right;
            }
            else if (lvalue == IBTreeNodeCompare.LESS && rvalue == IBTreeNodeCompare.LESS)
            {
                // Reached when o exceeds both children: o is spliced between current and its right
                // child.
                if (forceAdd == false) return null;
                else
                {
                    //is greater than current's left and right, make new node and dump right node... then rearrange node until *SOMETHING* goes to right node.  if nothing, dump it.

                    //create new node
                    BTreeNode newNode = getNode(o);    //nodeCount incremented

                    //move current.right to be linked to newNode
                    BTreeNode switchNode = current.right;
                    current.right = newNode;
                    newNode.right = switchNode;

                    //rearrange data links until reaching switchnode (could be null)
                    BTreeNode switchParent = newNode;

                    if (switchNode != null)
                    {
                        do
                        {
                            // Shifting left children stops at the first spine node with no left
                            // child.
                            if (switchNode.left == null) break;
                            else
                            {
                                switchParent.left = switchNode.left;
                                switchNode.left = null;
                                switchParent = switchNode;
                                switchNode = switchNode.right;
                            }
                        }
                        while (switchNode != null);
                    }

                    //switchnode is the node which needs to go to the right, or null.
                    switchParent.left = switchParent.right;
                    switchParent.right = switchNode;

                    //return
                    return newNode;
                }
            }
        }

        //paradox
        return null;
    }

    public BTreeNode getRoot() {return root;}
    public int getNodeCount() {return nodeCount;}

    public void display(BTreeNode node)
    {
        if (node == null) return;

        display(node.left);
        display(node.right);
    }


    //
    //indexing functions
    //

    void createIndex()
    {
        // Builds a snapshot, so index[i] is the i-th object added; nodes added later are not in it
        // until this is called again.
        index = new Object[nodeCount];
        _addControl(index, getRoot());
    }

    private void _addControl(Object[] otemp, BTreeNode bnode)    //recursive
    {
        if (bnode == null) return;    //ends btree recursions

        otemp[bnode.getIndex()] = bnode.getData();
        
        _addControl(otemp, bnode.left);
        _addControl(otemp, bnode.right);
    }


    //
    //member-variable declaration area.
    //
    private IBTreeNodeCompare ibt = null;
    private int nodeCount = 0;
    BTreeNode root = null;
    
    /**
     * Null until createIndex runs.
     */
    Object[] index = null;
}
