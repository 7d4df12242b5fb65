/*
 * Checked exception carrying a crosstab validation message, which toString returns alone.
 */
package com.gardalia.erw.designer.crosstabdescriptor;

public class CTValidation extends Exception
{
    String sError = null;
    public CTValidation(String sError)
    {
        super(sError);
        this.sError = sError;
    }
    public String toString() { return sError; }
}
