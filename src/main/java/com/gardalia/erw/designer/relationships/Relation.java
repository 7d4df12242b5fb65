package com.gardalia.erw.designer.relationships;

/**
 * One relation (join) between a field of a source table and a field of a target table. The
 * type is 1 one to one, 2 one to many, 3 many to one, 4 many to many, 5 indeterminate, as
 * CreateRelationDlg shows them.
 */
public class Relation
{
	/** Type names as data sources write relations: "ORDERS.ID-ITEMS.ORDERID, ONE_TO_MANY" **/
	static final String sTypes[] = {null, "ONE_TO_ONE", "ONE_TO_MANY", "MANY_TO_ONE", "MANY_TO_MANY", "INDETERMINATE"};

	String sSourceTable = null;
	String sSourceField = null;
	String sTargetTable = null;
	String sTargetField = null;
	int relationType = 5;

	public Relation(String sSourceTable, String sSourceField, String sTargetTable, String sTargetField, int relationType)
	{
		this.sSourceTable = sSourceTable;
		this.sSourceField = sSourceField;
		this.sTargetTable = sTargetTable;
		this.sTargetField = sTargetField;
		this.relationType = relationType;
	}

	public String getSourceTable() { return sSourceTable; }
	public String getSourceField() { return sSourceField; }
	public String getTargetTable() { return sTargetTable; }
	public String getTargetField() { return sTargetField; }
	public int getRelationType() { return relationType; }

	/**
	 * True when this relation joins the same two fields, in either direction. Names match
	 * without regard to case, as AllRelations.getRelations does.
	 */
	public boolean alreadyExists(String sT, String sF, String tT, String tF)
	{
		return (sT.equalsIgnoreCase(sSourceTable) && sF.equalsIgnoreCase(sSourceField) &&
				tT.equalsIgnoreCase(sTargetTable) && tF.equalsIgnoreCase(sTargetField)) ||
			   (tT.equalsIgnoreCase(sSourceTable) && tF.equalsIgnoreCase(sSourceField) &&
				sT.equalsIgnoreCase(sTargetTable) && sF.equalsIgnoreCase(sTargetField));
	}

	/**
	 * The text the metadata export writes and RelationGui.setRelations reads back, for example
	 * "ORDERS.ID-ITEMS.ORDERID, ONE_TO_MANY".
	 */
	public String toString()
	{
		int t = (relationType >= 1 && relationType <= 4) ? relationType : 5;
		return sSourceTable + "." + sSourceField + "-" + sTargetTable + "." + sTargetField + ", " + sTypes[t];
	}
}
