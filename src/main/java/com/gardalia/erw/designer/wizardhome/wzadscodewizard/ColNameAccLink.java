/*
 * Serializable record that ties a column name to the accessor supplying its value and to that
 * accessor's parameter value; AddColumnDlg reads the existing column names from a Vector of these.
 */
package com.gardalia.erw.designer.wizardhome.wzadscodewizard;

import java.io.Serializable;

public class ColNameAccLink implements Serializable
{
    String sColName = null, sParmVal = null, sAcc = null;
    
    public ColNameAccLink()
    {
        
    }
    ColNameAccLink(String sColName, String sAcc, String sParmVal)
    {
        this.sColName = sColName;
        this.sAcc = sAcc;
        this.sParmVal = sParmVal;
    }
    
    String getColumnName()
    {
        return sColName;
    }

    String getAccessor()
    {
    	return sAcc;
    }

    String getParmValue()
    {
        return sParmVal;
    }
    
    void setColumnName(String sColName)
    {
        this.sColName = sColName;
    }
    
    void setAccessor(String sAcc)
    {
        this.sAcc = sAcc;
    }
    
    void setParmValue(String sParmVal)
    {
        this.sParmVal = sParmVal;
    }
}
