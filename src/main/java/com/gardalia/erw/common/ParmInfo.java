package com.gardalia.erw.common;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The <code>ParmInfo</code> class represents the definition of a parameter (macro).
 */

public class ParmInfo implements Serializable
{
    // Types
    public static final int P_UNDEFINED = 0;
    /**
     * These codes are repeated as literals in typeName; keep both in step.
     */
    public static final int P_INTEGER = 1;
    public static final int P_DOUBLE = 2;
    public static final int P_TEXT = 3;
    public static final int P_BOOLEAN = 4;
    public static final int P_DATE = 5;
    public static final int P_TIME = 6;
    public static final int P_DATETIME = 7;

	// The Macro Name
	String pMacro = null;

	// A descriptive String for the macro
	String pDesc = null;

	// The Type of the macro
	int	pType = P_UNDEFINED;	// one of the P_ type constants above

	// The default value of the macro
	Object pDefaultValue = null;

	// The column to associate this macro with
	String pColLink = null;

	// Runtime Behaviour for the parameter

    public static final int P_TYPE_IN = 0;
    /**
     * Runtime behaviour codes. 0 (P_TYPE_IN) is the field default.
     */
    public static final int P_SELECT_FROM_LIST = 1;
    public static final int P_SELECT_FROM_TABLE = 2;

    String table = null;
    String column = null;
    String parametersToSelect = null;

	// The SQL Text
	String sText = null;

	// A list of predefined params
	Vector vPredefinedParams = new Vector();

	// The resolved Value on runtime
	Object resolvedValue = null;

	// runtime Behavior value
	private int runtimeBehaviour = P_TYPE_IN;
    /**
     * Set only by the four-argument description constructor and by setFormat; null otherwise.
     */
    private String dateTimeFormat = null;

	/**
	 * Constructs a new ParmInfo with the given description, type and default value.
	 * @param pDesc Description
     * @param pType Type
     * @param pDefaultValue Default value
	*/
    public ParmInfo( String pDesc, int pType, Object pDefaultValue )
    {
        // Every constructor and setter that assigns the default also copies it into resolvedValue,
        // replacing any earlier resolved value.
        this.pDesc = pDesc;
        this.pType = pType;
        this.pDefaultValue = pDefaultValue;
        this.resolvedValue = pDefaultValue;
    }

    /**
     * Constructs a new ParmInfo with the given description, type, default value and format.
     * @param pDesc Description
     * @param pType Type
     * @param pDefaultValue Default value
     * @param pFormat Date or time format
    */

    public ParmInfo( String pDesc, int pType, Object pDefaultValue, String pFormat )
    {
        this.pDesc = pDesc;
        this.pType = pType;
        this.pDefaultValue = pDefaultValue;
        this.resolvedValue = pDefaultValue;
        this.dateTimeFormat = pFormat;
    }

    /**
     * Constructs a new ParmInfo with the given macro name, description, type and default value.
     * @param pMacro Macro Name
     * @param pDesc Description
     * @param pType Type
     * @param pDefaultValue Default value
    */

    public ParmInfo( String pMacro, String pDesc, int pType, Object pDefaultValue )
    {
        this.pMacro = pMacro;
        this.pDesc = pDesc;
        this.pType = pType;

        // Date defaults are turned into formatted strings for P_DATE and P_TIME. These instances
        // then hold a String, not a Date, as both default and resolved value.
        if ( pDefaultValue instanceof Date )
        {
            if ( pType == ParmInfo.P_DATE )
            {
                // Format 10 - 01 - 2000
                SimpleDateFormat sdf = new SimpleDateFormat( "MM - dd - yyyy" );
                this.pDefaultValue = sdf.format( ( Date ) pDefaultValue );
            }
            else if ( pType == ParmInfo.P_TIME )
            {
                SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss" );
                this.pDefaultValue = sdf.format( ( Date ) pDefaultValue );
            }
            else
            {
                this.pDefaultValue = pDefaultValue;
            }
        }
        else
        {
            this.pDefaultValue = pDefaultValue;
        }

        // Reads the field, not the argument, so the converted value is what resolves.
        this.resolvedValue = this.pDefaultValue;
    }

    /**
     * Constructs a new ParmInfo with the given description.
     * @param pDesc Description
    */

    public ParmInfo( String pDesc )
    {
        // Type stays 0 (P_UNDEFINED), and the default and resolved values stay null.
        this.pDesc = pDesc;
    }

    //
    // Method to set all the attributes.
    //

    public void setValues( String pDesc, int pType, Object pDefaultValue )
    {
        this.pDesc = pDesc;
        this.pType = pType;
        this.pDefaultValue = pDefaultValue;
        this.resolvedValue = pDefaultValue;
    }

    //
    // Method to set the macro name
    //
    public void setMacro( String pMacro )
    {
        this.pMacro = pMacro;
    }

    //
    // Method to get the macro.
    //
    public String getMacro()
    {
        return this.pMacro;
    }

    //
    // Method to set the SQL Text.
    //
    public void setQryText( String st )
    {
        this.sText = st;
    }

    //
    // Method to get the SQl Text.
    //
    public String getQryText()
    {
        return this.sText;
    }

    //
    // Method to get the macro desc
    //
    public String getDescription()
    {
        return this.pDesc;
    }

    //
    // Method to get the macro type
    //
    public int getType()
    {
        return this.pType;
    }

    public Object getDefaultValue()
    {
        return this.pDefaultValue;
    }

    /**
     * Sets the default value of the parameter.
     * @param pDefaultValue Default value of the parameter
    */

    public void setDefaultValue( Object pDefaultValue )
    {
        // Overwrites any value resolved at runtime.
        this.pDefaultValue = pDefaultValue;
        this.resolvedValue = pDefaultValue;
    }

    //
    // Method to set the macro to link to the col
    //
    public void setColLink( String pColLink )
    {
        this.pColLink = pColLink;
    }

    //
    // Method to get the column link
    //
    public String getColLink()
    {
        return this.pColLink;
    }

    /**
     * Returns the string representation of the ParmInfo object.
     * @return String
    */

    public String toString()
    {
        String s = "MACRO=" + this.pMacro + " DESC={" + this.pDesc + "} " + "TYPE=" + typeName( this.pType ) + " DEFVALUE={" + this.pDefaultValue + "}";
        s += " TABLE={" + this.getTable() + "}";
        s += " COLUMN={" + this.getColumn() + "}";
        s += " FORMAT={" + this.getFormat() + "}";

        String stemp = null;
        // PARAMETERS appears only for P_SELECT_FROM_LIST with a non-empty list. Each element is
        // cast to String, so any other element type throws ClassCastException. Example: elements A
        // and B give PARAMETERS={"A","B"}.
        if ( this.runtimeBehaviour == ParmInfo.P_SELECT_FROM_LIST )
        {
            if ( vPredefinedParams != null )
            {
                // Now walk through the entire vector
                for ( int n = 0; n < vPredefinedParams.size(); n++ )
                {
                    if ( stemp == null )
                        stemp = "\"" + ( String ) vPredefinedParams.elementAt( n ) + "\"";
                    else
                        stemp += ( ",\"" + ( String ) vPredefinedParams.elementAt( n ) + "\"" );
                }
            }
        }
        if ( stemp != null )
            s += ( " PARAMETERS={" + stemp + "}" );
        // End of adding table, column and Parameter

        if ( pColLink != null )
        {
            s += ( " COLLINK=" + pColLink );
        }
        return s;
    }

    //
    // Util Method to give the name for a type
    //
    public static String typeName( int type )
    {
        // Codes outside 0..7 return null.
        String sType = null;
        switch ( type )
        {
            case 0:
                sType = "UNDEFINED";
                break;
            case 1:
                sType = "INTEGER";
                break;
            case 2:
                sType = "DOUBLE";
                break;
            case 3:
                sType = "TEXT";
                break;
            case 4:
                sType = "BOOLEAN";
                break;
            case 5:
                sType = "DATE";
                break;
            case 6:
                sType = "TIME";
                break;
            case 7:
                sType = "DATETIME";
                break;
        }
        return sType;
    }

    //
    // Util Method to give the type for a name
    //
    public static int typeFromName( String sType )
    {
        // Case-insensitive. An unknown name gives P_UNDEFINED and a null name throws
        // NullPointerException. The names are distinct, so at most one test matches.
        int iType = ParmInfo.P_UNDEFINED;

        if ( sType.equalsIgnoreCase( "TEXT" ) ) iType = ParmInfo.P_TEXT;

        if ( sType.equalsIgnoreCase( "INTEGER" ) ) iType = ParmInfo.P_INTEGER;

        if ( sType.equalsIgnoreCase( "DOUBLE" ) ) iType = ParmInfo.P_DOUBLE;

        if ( sType.equalsIgnoreCase( "BOOLEAN" ) ) iType = ParmInfo.P_BOOLEAN;

        if ( sType.equalsIgnoreCase( "DATE" ) ) iType = ParmInfo.P_DATE;

        if ( sType.equalsIgnoreCase( "TIME" ) ) iType = ParmInfo.P_TIME;

        if ( sType.equalsIgnoreCase( "DATETIME" ) ) iType = ParmInfo.P_DATETIME;

        return iType;
    }

    //
    // Method to set Table when select from table are for the macro
    //
    public void setTable( String sTable )
    {
        this.table = sTable;
    }

    public String getTable()
    {
        return this.table;
    }

    public void setColumn( String sCol )
    {
        this.column = sCol;
    }

    public String getColumn()
    {
        return this.column;
    }

    /**
     * Sets the format of the Date or time.
     * @param format Format string
     */
    public void setFormat( String format )
    {
        this.dateTimeFormat = format;
    }

    /**
     * Returns the format string
     * @return Format string
     */
    public String getFormat()
    {
        return this.dateTimeFormat;
    }

    public void setPredefinedParameters( Vector vParams )
    {
        // Stores the caller's Vector itself, and the getter returns that same object, so changes
        // on either side are shared. Null is accepted and toString skips it.
        this.vPredefinedParams = vParams;
    }

    public Vector getPredefinedParameters()
    {
        return this.vPredefinedParams;
    }

    public void setDescription( String pDesc )
    {
        this.pDesc = pDesc;
    }

    public void setType( int pType )
    {
        this.pType = pType;
    }

    /**
     * Sets the runtime behaviour such as the value has to be selected from the table or From List of values...
     * @param runtimeBehaviour Runtime behavior type
     */
    public void setRuntimeBehaviour( int runtimeBehaviour )
    {
        this.runtimeBehaviour = runtimeBehaviour;
    }

    public int getRuntimeBehaviour()
    {
        return this.runtimeBehaviour;
    }

    //
    // Resolved value of the macro. Mainly used when
    // we have runtime behavior
    //
    public Object getResolvedValue()
    {
        return this.resolvedValue;
    }

    public void setResolvedValue( Object val )
    {
        // Kept apart from the default, but a later setDefaultValue or setValues replaces it.
        this.resolvedValue = val;
    }

} // End of ParmInfo Class.
