/*
 * Holds one stored-object parameter: its value, whether a value was set, and its JDBC data type
 * code, which stays -1 until set.
 */
package com.gardalia.erw.datasrcmgrs.jdbcdatasrc;

class OneParam
{
	int dataType = -1;
	Object value = null;
	boolean resolved = false;

	void setValue(Object value) { this.value = value; resolved = true; }
	void setDataType(int dataType) { this.dataType = dataType; }
	int getDataType() { return dataType; }
	boolean isResolved() { return resolved; }
	Object getValue() { return value; }

	public String toString()
	{
		return "\noValue=" + value
			+ "; bResolved=" + resolved
			+ "; dtype=" + dataType;
	}
}
