/*
 * ID tree node that also keeps the control registered for its id and a bound tree, ordered by
 * CompareBound, holding that control's distinct placements.
 */
package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.client.Control;

import java.awt.Rectangle;
import java.io.Serializable;

class IDTableNode extends BTreeNode implements Serializable
{
    public IDTableNode()
    {
        boundTable = new BTree();
        boundTable.setInterface(new CompareBound());
    }


    public void setControl(Control c)
    {
        // Later calls are ignored, so the first control stays.
        if (control == null)
        {
            control = c;
            c.getBounds();
        }
    }

    public Control getControl() {return control;}

    //members
    BTree boundTable = null;
    Control control = null;
    Rectangle rect = null;
    
}
