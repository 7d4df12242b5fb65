/*
 * Pairs one Control with a fixed-size array of Bounds, filled by node index when ControlTable
 * builds its lookup index.
 */
package com.gardalia.erw.engine.dathandler.dattables;

import com.gardalia.erw.client.Control;
import com.gardalia.erw.engine.lib.Bounds;

import java.io.Serializable;

class ArrayNode implements Serializable
{
    //constructor
    public ArrayNode(Control c, int size)
    {
        ctrl = c;
        bounds = new Bounds[size];
    }


    Bounds[] bounds = null;
    Control ctrl = null;
}
