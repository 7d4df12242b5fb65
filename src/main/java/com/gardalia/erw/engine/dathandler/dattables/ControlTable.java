/*
 * Registers controls by id together with each distinct placement, then flattens both trees into
 * arrays so that a Point of id index and bound index finds a control and its placement. Each id
 * node is an IDTableNode owning its own bound tree; getControl returns null until createIndex has
 * run.
 */
package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.client.Control;
import com.gardalia.erw.engine.lib.Bounds;

import java.awt.Point;
import java.io.Serializable;

public class ControlTable extends BTree implements Serializable
{
    public ControlTable()
    {
        //prepare tables
        idTable = new BTree();
        idTable.setInterface(new CompareID());
    }

    public Point add(Object id, Control c)
    {
        // An id already present returns its existing node, and setControl keeps only the first
        // Control given for it.
        IDTableNode idtn = (IDTableNode) idTable.add(id);
        idtn.setControl(c);

        BTree boundTable = idtn.boundTable;
        // Bounds matching a stored entry in x, y and height reuse that node and its index.
        BTreeNode btn = boundTable.add(new Bounds(c.getBounds()));
        return new Point(idtn.getIndex(), btn.getIndex());
    }
    
    public void createIndex()
    {
        // Node indices run from zero in creation order, so each id node fills exactly one slot;
        // this array hides BTree's index field.
        index = new ArrayNode[idTable.getNodeCount()];
        addControls((IDTableNode) idTable.getRoot());
    }

    private void addControls(IDTableNode idnode)
    {
        if (idnode == null) return;

        ArrayNode an = new ArrayNode(idnode.getControl(), idnode.boundTable.getNodeCount());
        index[idnode.getIndex()] = an;

        addBounds(an.bounds, idnode.boundTable.getRoot());

        addControls((IDTableNode) idnode.left);
        addControls((IDTableNode) idnode.right);
    }

    private void addBounds(Object[] otemp, BTreeNode bnode)    //recursive
    {
        if (bnode == null) return;    //ends btree recursions

        otemp[bnode.getIndex()] = bnode.getData();
        
        addBounds(otemp, bnode.left);
        addBounds(otemp, bnode.right);
    }

    
    public Control getControl(Point p)
    {
        return getControl(p.x, p.y);
    }
    
    public Control getControl(int idIndex, int boundIndex)
    {
        if (index == null) return null;

        ArrayNode an = index[idIndex];
        Control c = an.ctrl;
        Bounds b = an.bounds[boundIndex];
        // The one stored Control is moved to the requested bounds and returned, so each call
        // overwrites the placement set by the previous one.
        c.setBounds(b.x, b.y, b.width, b.height);
        return c;
    }

    public int getInstanceIndex(Object sControlID)
    {
        IDTableNode idtn = (IDTableNode) idTable.find(sControlID);
        if (idtn == null) return 0;

        Control c = idtn.getControl();
        BTree bt = idtn.boundTable;
        BTreeNode btn = bt.find(c.getBounds());
        return btn.getIndex();
    }

    public int getControlIndex(Object sControlID)
    {
        IDTableNode idtn = (IDTableNode) idTable.find(sControlID);
        if (idtn == null) return -1;
        return idtn.getIndex();
    }


    //the idTable is a tree of subTrees
    BTree idTable = new BTree();

    //the index
    ArrayNode[] index = null;
}
