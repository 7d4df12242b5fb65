/*
 * Holds one node of a doubly linked chain, plus two maps (header and footer) from a source field's
 * ID to a label control created as its copy. addAliasField builds each copy through the template
 * manager and records it. evaluateAndAssign later walks one map, computes or reads each source
 * field's value, and writes it formatted as the copy's label text, keeping the raw result in the
 * copy's OldVal. resetLabels clears that text and OldVal for copies under one parent.
 * addAliasField reads the x positions and column indexes at call time, so they must hold the
 * wanted values beforehand.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;
import com.gardalia.erw.engine.lib.Bounds;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class DataNode
{
    /**
     * Linked by getNextInstance; first and last are never assigned in this class.
     */
    DataNode next = null;
    DataNode prev = null;
    DataNode first = null;
    DataNode last = null;
    /**
     * Keyed by the source field's ID, with the label controls made in addAliasField as values;
     * sources of type LABEL are never added.
     */
    Hashtable hdraliasmap = null;
    Hashtable ftraliasmap = null;
    Object data = null;
    /**
     * A negative coordinate makes addAliasField hide the copy instead of placing it.
     */
    double headerxcor = 0, footerxcor = 0;
    /**
     * Copied into each new copy's index; -1 until assigned.
     */
    int hdrcolindex = -1, ftrcolindex = -1;
    
    /**
     * Private, so chains start from getFirstInstance and grow through getNextInstance.
     */
    private DataNode()
    {
        hdraliasmap = new Hashtable();
        ftraliasmap = new Hashtable();
    }

    public static DataNode getFirstInstance()
    {
        return new DataNode();
    }

    public DataNode getNextInstance()
    {
        // Replaces any existing successor, which is then no longer reachable from this node.
        next = new DataNode();
        next.prev = this;
        return next;
    }
    
    public void addAliasField(Object parentId, Fld aliasField, TmplMgr tm, boolean hdr, boolean isStatic)
    {
        // The new control is looked up in tm.Ids by the returned ID, so createControl must have
        // registered it there.
        Object newctrlid = tm.createControl(parentId);
        Fld newfield = (Fld) tm.Ids.get(newctrlid);
        newfield.setLabel("");
        newfield.SetUnderline(aliasField.getUnderline());
        newfield.setWordWrap(aliasField.getWordWrap());
        newfield.setFillColor(aliasField.getFillColor());
        newfield.setVisible(true);
        newfield.setFont(aliasField.getFont());
        newfield.setStrikeout(aliasField.getStrikeout());
        newfield.setFontColor(aliasField.getFontColor());
        newfield.setBorderColor(aliasField.getBorderColor());
        newfield.setBorderStyle(aliasField.getBorderStyle());
        newfield.setAlignment(aliasField.getAlignment());
    
        // Only x comes from this node; y, width and height come from the source. Example:
        // headerxcor 120 with source bounds (10, 40, 80, 15) gives (120, 40, 80, 15).
        if(hdr)
        {
            if(headerxcor >= 0)
                newfield.setBounds(new Bounds(headerxcor, aliasField.bounds.y, aliasField.bounds.width, aliasField.bounds.height));
            else
                newfield.setVisible(false);
        }
        else
        {
            if(footerxcor >= 0)
                newfield.setBounds(new Bounds(footerxcor, aliasField.bounds.y, aliasField.bounds.width, aliasField.bounds.height));
            else
                newfield.setVisible(false);
        }
            
        
        // Plain labels only get their text copied and stay out of both maps, so evaluateAndAssign
        // and resetLabels never touch them.
        if(aliasField.FldType == Fld.LABEL)//Label field, but not the alias
        {
            newfield.setLabel(aliasField.getLabel());
            return;
        }
        
        if(hdr)
        {
            // A second copy for the same source ID replaces the earlier one in the map.
            hdraliasmap.put(aliasField.getID(), newfield);
            newfield.index = hdrcolindex;
        }
        else
        {
            ftraliasmap.put(aliasField.getID(), newfield);
            newfield.index = ftrcolindex;
        }
    }
    
    /**
     * Setting OldVal to NULL makes the next evaluating call start the formula from
     * resetValue(null) instead of its previous result.
     */
    public void resetLabels(Object parentId)
    {
        Enumeration e = hdraliasmap.elements();
        Fld labelField = null;
        while(e.hasMoreElements())
        {
            labelField =(Fld)e.nextElement();
            // Every mapped copy must have a non-null parent, or this call throws.
            if(labelField.getParent().equals(parentId))
            {
                labelField.setLabel("");
                labelField.OldVal = new NULL();
            }
            
        }
        e = ftraliasmap.elements();
        labelField = null;
        while(e.hasMoreElements())
        {
            labelField =(Fld)e.nextElement();
            if(labelField.getParent().equals(parentId))
            {
                labelField.setLabel("");
                labelField.OldVal = new NULL();
            }
            
        }
    }
    
    /**
     * With reset false, formulas are re-evaluated against the given data. With reset true, their
     * stored OldVal is only redisplayed. FIELD sources are read when forhdr is true without reset,
     * or false with reset; other combinations log a message instead.
     */
    public void evaluateAndAssign(TmplMgr tm, Vector ids, Vector data, Vector fos, boolean forhdr, boolean reset)
    {
        //First evaluate and assign data to the alias fields
        Hashtable hash = forhdr ? hdraliasmap : ftraliasmap;
        Enumeration e = hash.keys();
        Object aliasId = null;
        Fld aliasField = null;
        Fld labelField = null;
        
        if(!reset)
        {
            while(e.hasMoreElements())
            {
                aliasId = e.nextElement();
                // tm.Ids must still hold every source ID in the map, or aliasField is null and
                // reading FldType throws.
                aliasField = (Fld)tm.Ids.get(aliasId);
                labelField = (Fld)hash.get(aliasId);
                if(aliasField.FldType == Fld.FORMULA)
                {
                    //register data and evaluate
                    try
                    {
                        Object oldvalue = labelField.OldVal;
                        
                        // The previous result is handed back to the expression before new data is
                        // registered, so the evaluation can build on it; a NULL marker starts it
                        // from null instead.
                        if(!(oldvalue instanceof NULL))
                            aliasField.Expression.resetValue(oldvalue);
                        else
                        {
                            aliasField.Expression.resetValue(null);
                        }
                        
                        aliasField.registerData(ids, data);
                        try
                        {
                            // A failed evaluation is only printed; getData is still read and
                            // stored as the new OldVal.
                            aliasField.evaluate();
                        }
                        catch(Exception extemp)
                        {
                            extemp.printStackTrace();
                        }
                        labelField.OldVal = aliasField.getData();

                        //Apply the field's format, if one is set
                        if(labelField.OldVal instanceof NULL || aliasField.Format == null ||
                            labelField.OldVal instanceof Image)
                        {
                            labelField.setLabel("".concat(String.valueOf(labelField.OldVal)));
                        }
                        else
                        {
                            if(aliasField.Format.trim().length() > 0)
                            {
                                // The result of Format is cast to String, so it must return one
                                // for these values.
                                String fd = (String)ESLStaticFuncs.Format(labelField.OldVal, aliasField.Format);
                                labelField.setLabel(fd);
                            }
                            else
                            {
                                labelField.setLabel("".concat(String.valueOf(labelField.OldVal)));
                            }
                        }
                        
                        if(aliasField.Format != null)
                            aliasField.Expression.resetValue(null);
                    }
                    catch(Exception ex)
                    {
                        // Any exception, including a failed cast, is logged and the loop continues
                        // with the next source.
                        Globals.debugMessageLN(GlobalResources.ERW_ERROR_REGISTERING_DATA + ex);
                    }
                }
                else if(aliasField.FldType == Fld.FIELD && forhdr)
                {
                    //the aliasField will already contain data. so retrieve it. no need to register and evaluate
                    Object fldData = aliasField.getData();

                    //Apply the field's format, if one is set
                    if(fldData instanceof NULL || aliasField.Format == null ||
                            fldData instanceof Image)
                        labelField.setLabel("".concat(String.valueOf(fldData)));
                    else
                    {
                        if(aliasField.Format.trim().length() > 0)
                        {
                            String fd = (String)ESLStaticFuncs.Format(fldData, aliasField.Format);
                            labelField.setLabel(fd);
                        }
                        else
                        {
                            labelField.setLabel("".concat(String.valueOf(fldData)));
                        }
                    }
                }
                else
                {
                    // Reached for types other than FORMULA and FIELD, and for FIELD sources when
                    // forhdr is false.
                    Globals.debugMessageLN(GlobalResources.ERW_TYPE_FIELD_NOT_DETERMINED +
                    aliasField);
                }
            }
        }
        else
        {
            //instead of reregistering data and reevaluating, retrieve the old value of the field and set it 
            while(e.hasMoreElements())
            {
                aliasId = e.nextElement();
                aliasField = (Fld)tm.Ids.get(aliasId);
                labelField = (Fld)hash.get(aliasId);
                if(aliasField.FldType == Fld.FORMULA)
                {
                    try
                    {
                        // Shows the value stored by the last evaluating call without registering
                        // data or evaluating again.
                        Object fldData = labelField.OldVal;
                        if(fldData instanceof NULL || aliasField.Format == null ||
                            fldData instanceof Image)
                            labelField.setLabel("".concat(String.valueOf(fldData)));
                        else
                        {
                            if(aliasField.Format.trim().length() > 0)
                            {
                                String fd = (String)ESLStaticFuncs.Format(fldData, aliasField.Format);
                                labelField.setLabel(fd);
                            }
                            else
                            {
                                labelField.setLabel("".concat(String.valueOf(fldData)));
                            }
                        }


                    }
                    catch(Exception ex)
                    {
                        Globals.debugMessageLN(GlobalResources.ERW_ERROR_EVALUATING_DATA + ex);
                    }
                }
                else if(aliasField.FldType == Fld.FIELD && !forhdr)
                {
                    // No try block surrounds this, so a formatting exception leaves the method and
                    // skips the remaining sources.
                    Object fldData = aliasField.getData();
                    if(fldData instanceof NULL || aliasField.Format == null ||
                        fldData instanceof Image)
                        labelField.setLabel("".concat(String.valueOf(fldData)));
                    else
                    {
                        if(aliasField.Format.trim().length() > 0)
                        {
                            String fd = (String)ESLStaticFuncs.Format(fldData, aliasField.Format);
                            labelField.setLabel(fd);
                        }
                        else
                        {
                            labelField.setLabel("".concat(String.valueOf(fldData)));
                        }
                    }
                    
                }
                else
                {
                    // Reached for types other than FORMULA and FIELD, and for FIELD sources when
                    // forhdr is true.
                    Globals.debugMessageLN(GlobalResources.ERW_TYPE_FIELD_NOT_DETERMINED +
                    aliasField);
                }
            }
        }
    }
    
    public String toString()
    {
        // Gives "null" when data is unset.
        return "".concat(String.valueOf(data));
    }
    
}
