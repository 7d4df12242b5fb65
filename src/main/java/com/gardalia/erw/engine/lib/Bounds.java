package com.gardalia.erw.engine.lib;

import java.io.Serializable;

/**
 * This Class stores Bounds.
**/
public class Bounds implements Serializable
{
	//**** Public Fields ***//// 
	public double x;
	public double y;
	public double width;
	public double height;

	//**** Constructors ***//// 
	/** 
	 * Default Constructor 
	 * Creates a new instance of Bounds with all fields set to 0.0
	 */
	public Bounds()
	{
	}
	/** 
	 * Creates a new instance of Bounds. 
	 * @param x The X.
	 * @param y The Y.
	 * @param width The Width.
	 * @param height The Height.
	 */
	public Bounds(double x,double y,double width,double height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	/** 
	 * Copy Constructor. 
	 * Creates a new instance of Bounds and initializes the new object to the specified Bounds.
	 * @param bounds The Bounds to initialize the new Bounds to.  
	 */
	public Bounds(Bounds bounds)
	{
		// A null bounds throws NullPointerException here. The four doubles are copied, so later
		// changes to either object leave the other unchanged.
		x=bounds.x;
		y=bounds.y;
		width=bounds.width;
		height=bounds.height;
	}
	/** 
	 * Creates String representation of Bounds. 
	 * @returns the String representation of this Bounds.
	 */
	public String toString()
	{
	  // Each field goes on its own line and the result ends with a newline.
	  String str="x = "+x+"\n";
	  str+="y = "+y+"\n";
	  str+="w = "+width+"\n";
	  str+="h = "+height+"\n";
	  return str;
	}
}
