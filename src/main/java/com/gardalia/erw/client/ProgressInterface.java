package com.gardalia.erw.client;

/**
 * Receives progress messages and values to display to the user.
 */
public interface ProgressInterface {
	/**
	 * ProgressBox shows the message as its description text.
	 */
	public void setMessage(String sMessage);
	/**
	 * ProgressBox takes the value as the current progress position.
	 */
	public void setValue(int iValue);
}
