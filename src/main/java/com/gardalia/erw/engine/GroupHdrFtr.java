package com.gardalia.erw.engine;

import com.gardalia.erw.engine.exceptions.StopPrinting;
import com.gardalia.erw.engine.lib.ESLStaticFuncs;
import com.gardalia.erw.engine.lib.NULL;

/**
 * A group header (type 1) or group footer (type 2) zone of a Section. The group is kept on a
 * column of the section's result (AssocColName) or, when grouped on a formula, on Formula.
 * ValueOfAssocCol holds the group value the header was last printed for; the Section hands it on
 * to the matching footer and resets it (null, or a new NULL) when the group has to start again.
 */
class GroupHdrFtr extends Zone {

	// value of the grouping column or formula when the group was last started
	Object ValueOfAssocCol = null;

	// column the group is kept on, null when grouped on a formula
	String AssocColName = null;

	// formula the group is kept on, null when grouped on a column
	Fld Formula = null;

	// true after a footer printed, false after a header
	boolean bFtrPrinted = false;

	// 1 for a header, 2 for a footer
	private int type = 0;

	// section whose result holds AssocColName
	private Object SectionId = null;

	GroupHdrFtr() {
		super();
	}

	void setType(int t) {
		type = t;
	}

	int getType() {
		return type;
	}

	void setSectionId(Object sid) {
		if (sid == null)
			SectionId = null;
		else
			SectionId = new String(sid.toString());
	}

	String getSectionId() {
		if (SectionId == null)
			return null;
		return new String(SectionId.toString());
	}

	/**
	 * The group value of the current row: the column from the section's running table, or the
	 * formula's value. Without a running table the value is a NULL.
	 */
	private Object getCurrentValue(ERW erw) throws StopPrinting {
		if (Formula != null)
			return Formula.evaluate();
		ITable t = (ITable) erw.DynamicTables.get(SectionId);
		if (t == null)
			return new NULL();
		try {
			return t.getValue(AssocColName);
		} catch (Exception e) {
			if (e instanceof StopPrinting)
				throw (StopPrinting) e;
			throw new StopPrinting(e);
		}
	}

	/**
	 * Returns the current group value when it differs from ValueOfAssocCol (the group breaks),
	 * null when the row is still in the same group. A null value comes back as a NULL, so a
	 * break is never reported as null.
	 */
	Object isPrintable(ERW erw) throws StopPrinting {
		Object v = getCurrentValue(erw);
		if (ESLStaticFuncs.IsEqual(ValueOfAssocCol, v))
			return null;
		return v == null ? new NULL() : v;
	}

	/**
	 * A header prints only when its group starts, and then keeps the new group value. A footer
	 * prints whenever asked (see forcePrint).
	 */
	void printObject(ERW erw) throws StopPrinting {
		if (type == 1) {
			Object v = isPrintable(erw);
			if (v == null)
				return;
			ValueOfAssocCol = v;
		}
		super.printObject(erw);
	}

	/**
	 * Prints the zone regardless of the group value (a footer at the end of its group).
	 */
	void forcePrint(ERW erw) throws StopPrinting {
		super.printObject(erw);
	}
}
