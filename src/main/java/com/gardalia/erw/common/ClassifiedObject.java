/*
 * Pairs any contents object with an int type code taken from the constants below, so callers can
 * check getType before casting getContents. Both fields can be replaced after construction, and
 * the one-argument constructor leaves contents null.
 */
package com.gardalia.erw.common;

public class ClassifiedObject implements java.io.Serializable
    {

   	int				type	= NULL; 

	static public final int NULL				= 0;
	static public final int CHART				= 1;
	static public final int IMAGE				= 2;
	static public final int AGRID				= 3;
	static public final int FORWARD_REFERENCE	= 4;
	static public final int FORMATTED_TEXT		= 5;
	static public final int HYPERLINK			= 6;

	Object			contents = null;


	public ClassifiedObject(int type)
		{
		this.type = type;
		return;
		}

	public ClassifiedObject(int type, Object contents)
		{
		this.type		= type;
		this.contents	= contents;
		return;
		}

	public void setContents(Object contents)
		{
		this.contents = contents;
		return;
		}

	public void setType(int type)
		{ 
		this.type = type;
		return;
		}
	
	public int getType()
		{
		return(type);
		}

	public Object getContents()
		{
		return(contents);
		}
	}
