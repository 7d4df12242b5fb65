package com.gardalia.erw.datasrcmgrs.metadatasrc;

import java.util.Vector;

/**
 * One row of values, addressed by column position in the order the values were added.
 */
public class MetaDataObject 
{
	/** All data are stored as indexed values here. */
	private Vector values = new Vector();

	/* get the data for a column based on its position. The key must parse as an integer */ 
	public Object getValue(Object key) 
	{
		// get the values based on the key position
		String s = ""+key;
		if( s == null )
			return null;
		
        try
        {
			// A key of "2" or " 2 " gives the third value. A non-numeric or out-of-range key gives
			// null.
			int i = Integer.parseInt(s.trim());
            if( i<0 || i>=values.size() )
                return null;
            else
                return values.elementAt(i);
        }
        catch(Exception ex)
        {
			ex.printStackTrace();
            return null;
        }
	}

	/* appends the value of the next column */ 
	public void addColumnValue(Object o) 
	{
        values.addElement(o);
	}
}
