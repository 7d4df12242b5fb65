package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.NoSuchElementException;

/**
 * Unlike java.util.Iterator, this adds resetCursor, and remove may throw any Exception.
 */
public interface Iterator
{
	public Object next() throws NoSuchElementException;	//returns the data available in current pointer/cursor/row .. & moves pointer
	public boolean hasNext();
	public void remove() throws Exception;
	public void resetCursor();
}//Iterator
