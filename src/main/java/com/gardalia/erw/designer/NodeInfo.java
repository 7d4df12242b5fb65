package com.gardalia.erw.designer;

import java.awt.Image;
import java.util.Vector;

/**
 * Class for holding information about table or field
 */
public class NodeInfo {
    /**
     * Name of the table or field
     */
    public String sName = null;
    /**
     * Type (DATE, CHAR, NUMBER...)
     */
    public String sType = "Not Available";
    /**
     * Default Value
     */
    public Object oDefValue = null;
    /**
     * Nullable
     */
    public String sNullable = "Not Available";
    /**
     * Grantor
     */
    public String sGrantor = "Not Available";
    /**
     * Grantee
     */
    public String sGrantee = "Not Available";
    /**
     * Privilages: SELECT|UPDATE|DELETE|...
     */
    public String sPreveleges = "Not Available";
    /**
     * Grantable
     */
    public String bGrantable = "Not Available";
    /**
     * Remarks
     */
    public String sRemarks = "Not Available";
    /**
     * Picture of the node
     */
    private Image image = null;

    /**
     * Updates the node information from the Vector
     * @param v Vector Containing nodeinformation
     * @return NodeInfo Updated node information
     */
    public NodeInfo updateNodeInfo(Vector v) {

        // v must hold at least 8 elements in this order. Elements 0 and 2-7 must be Strings or
        // null, or the cast throws; element 1 may be any object. sName is not touched. The method
        // returns this so calls can be chained.
        sType       = (String) v.elementAt(0);
        oDefValue   = v.elementAt(1);
        sNullable   = (String) v.elementAt(2);
        sGrantor    = (String) v.elementAt(3);
        sGrantee    = (String) v.elementAt(4);
        sPreveleges = (String) v.elementAt(5);
        bGrantable  = (String) v.elementAt(6);
        sRemarks    = (String) v.elementAt(7);

        return this;
    }

    /**
     * Constructor
     * @param sText name of the table or field
     */
    public NodeInfo(String sText) {
        // Only the name is set. The other fields keep "Not Available", and the default value stays
        // null until updateNodeInfo runs.
        sName = sText;
    }

    /**
     * @return sName;
     */
    public String getName() {
        return sName;
    }

    /**
     *
     * @return image
     */
    public Image getPicture() {
        return image;
    }

    public void setPicture(Image img) {
        image = img;
    }

    public void setName(String s) {
        sName = s;
    }

} //End NodeInfo Class
