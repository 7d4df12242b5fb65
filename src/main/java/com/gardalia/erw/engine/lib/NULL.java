package com.gardalia.erw.engine.lib;

import java.io.Serializable;

/**
 * The value that stands for an SQL NULL in a data row, kept apart from 0 and "" (SQLTable puts
 * one in for a null column). It prints as an empty string. Each instance equals only itself, so
 * a group value reset to a new NULL differs from whatever value comes next.
 */
public class NULL implements Serializable
{
	public String toString()
	{
		return "";
	}
}
