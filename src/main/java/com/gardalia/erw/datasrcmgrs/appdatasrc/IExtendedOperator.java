package com.gardalia.erw.datasrcmgrs.appdatasrc;

/**
 * Registered through AppDataHandler.setExtraOperators, which rejects any element not implementing
 * this.
 */
public interface IExtendedOperator {

	/** Compares the objects
	 *
	 * @param oLeft the left side object in the expression
	 * @param oRight the right side object in the expression
	 * @return the result of the comparsion
	 */
	public boolean evaluate(Object oLeft, Object oRight);

	/** Called by the system to get the symbol representing the operator
	 *
	 * @return the symbol for the operator as a <B>String</B>
	 */
	public String getOperator();
}
