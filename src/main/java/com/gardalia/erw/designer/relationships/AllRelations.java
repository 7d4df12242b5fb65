package com.gardalia.erw.designer.relationships;

import java.util.Vector;

/**
 * Holds relations in insertion order. deleteRelation and getRelationAt use indexes into that same
 * order.
 */
public class AllRelations
{
	Vector vRelations = new Vector();
/*______________________________________________________________________________
Method:		getRelatedTables
Description:	Returns all related tables as String array.
Parameters:		String - table name.
Returns:		String array containing name of related tables.
________________________________________________________________________________
*/
public String[] getRelatedTables(String table)
{
	Vector v = new Vector();
	Relation r = null;
	
	for (int i=0; i<vRelations.size(); i++)
	{
		r = (Relation)vRelations.elementAt(i);
		
		// Table names are compared case-sensitively here, unlike getRelations. A table linked
		// twice to the same table appears twice in the result.
		if (table.equals(r.getSourceTable()))
			v.addElement(r.getTargetTable());
		else if (table.equals(r.getTargetTable()))
			v.addElement(r.getSourceTable());
	}
	
	// Returns an empty array, never null, when nothing matches.
	String[] s = new String[v.size()];
	
	for (int i=0; i<v.size(); i++)
		s[i] = (String)v.elementAt(i);
	
	return s;
}
/*______________________________________________________________________________
Method:		getRelationsForField
Description:	Returns all relations in which the given field of the given
				table is either the source or the target.
Parameters:		String sourceT, String sourceF
Returns:		Vector
________________________________________________________________________________
*/
public Vector getRelationsForField(String sourceT, String sourceF)
{
	Vector vR = new Vector();
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		String s = r.getSourceTable();
		String f = r.getSourceField();
		// The else branch keeps a relation from being added twice when its source and target both
		// match the given table and field.
		if (sourceT.equals(s) && sourceF.equals((Object)f))
		{
			vR.addElement(r);
		}
		else
		{
			s = r.getTargetTable();
			f = r.getTargetField();
			if (sourceT.equals(s) && sourceF.equals((Object)f))
				vR.addElement(r);
		}
	}
	return vR;
}
/*______________________________________________________________________________
Method:		hasRelation
Description: checks if a given field (column) as any relation. As relation is
defined a source/target relation. Other related tables are NOT checked.
Parameters:		String table, String field
Returns:		boolean
________________________________________________________________________________
*/
public boolean hasRelation(String t, String f)
{
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		String st = r.getSourceTable();
		String sf = r.getSourceField();
		String tt = r.getTargetTable();
		String tf = r.getTargetField();	
		// Calls equals on the stored names, so a relation whose source or target table or field is
		// null throws here.
		if ((st.equals(t) && sf.equals(f)) || (tt.equals(t) && tf.equals(f)))
			return true;
	}
	return false;
}
/*______________________________________________________________________________
Method:		getRelations
Description: Returs a vector of relations (source target relation) between
two given tables.
Parameters:		String sourceT, String targetT
Returns:		Vector
________________________________________________________________________________
*/
public Vector getRelations(String sourceT, String targetT)
{
	Vector vR = new Vector();
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		String s = r.getSourceTable();
		String t = r.getTargetTable();
		// Direction is ignored and names match case-insensitively, so (A, B) also finds relations
		// stored as B to A.
		if ((sourceT.equalsIgnoreCase(s) && targetT.equalsIgnoreCase(t)) || 
				(targetT.equalsIgnoreCase(s) && sourceT.equalsIgnoreCase(t)))
			vR.addElement(r);
	}
	return vR;
}
/*______________________________________________________________________________
Method:		getRelation
Description: Returns the relation (source target relation) between two given tables.
Parameters:		String sourceT, String targetT
Returns:		Relation
________________________________________________________________________________
*/
public Relation getRelation(String sourceT, String targetT)
{
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		String s = r.getSourceTable();
		String t = r.getTargetTable();
		// Returns only the first match in insertion order, or null when none exists.
		if ((sourceT.equalsIgnoreCase(s) && targetT.equalsIgnoreCase(t)) || 
				(targetT.equalsIgnoreCase(s) && sourceT.equalsIgnoreCase(t)))
			return r;
	}
	return null;
}
/*______________________________________________________________________________
Method:		getRelations
Description: Returns a vector of new relations for a given table, each one
oriented with the given table as source and of indeterminate type.
Parameters:		String sTable
Returns:		Vector
________________________________________________________________________________
*/
public Vector getRelations(String sTable)
{
	Vector vR = new Vector();
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		String s = r.getSourceTable();
		String t = r.getTargetTable();
		if (s.equalsIgnoreCase(sTable))
		{
			// Builds new Relation objects rather than returning the stored ones. Type 5 is the
			// value the dialog shows as Indeterminate.
			Relation rRet = new Relation(s, r.getSourceField(), t, r.getTargetField(), 5);
			vR.addElement(rRet);
		}
		// Not an else, so a relation whose source and target both equal sTable yields two entries.
		// addRelation never stores such a relation.
		if (t.equalsIgnoreCase(sTable))
		{
			Relation rRet = new Relation(t, r.getTargetField(), s, r.getSourceField(), 5);
			vR.addElement(rRet);
		}
	}
	return vR;
}
/*______________________________________________________________________________
Method:		getRelationVector
Description:	Returns the internal relation vector.
Returns:		Vector
________________________________________________________________________________
*/
public Vector getRelationVector()
{
	// Returns the live vector, not a copy. Elements added through it bypass the checks in
	// addRelation.
	return vRelations;
}
/*______________________________________________________________________________
Method:	addRelation
Description:	Adds a new relation unless it relates a table to itself or
				already exists.
Parameters:		String sourceT, String sourceF, String targetT, String targetF, 
				int type 
Returns:		boolean - true if the relation was added
________________________________________________________________________________
*/
public boolean addRelation(String sourceT, String sourceF, String targetT, String targetF,
								int relationType)
{
	// The comparison ignores case, so "Orders" to "ORDERS" is rejected too.
	if (sourceT.equalsIgnoreCase(targetT))	// table = table relations are not allowed !
		return false;
	
	for (int i=0; i<vRelations.size(); i++)
	{
		Relation r = (Relation)vRelations.elementAt(i);
		
		// The type is not passed, so the same field pair with a different type still counts as a
		// duplicate.
		if (r.alreadyExists(sourceT, sourceF, targetT, targetF))
		{
			return false;
		}
	}
	
	Relation r = new Relation(sourceT, sourceF, targetT, targetF, relationType);
	vRelations.addElement(r);
	return true;
}
/*______________________________________________________________________________
Method:		deleteRelation
Description:	Removes a specified relation from the internal relation vector.
Parameters:		int i
Returns:		void
Error Handling:	Internal relation vector may throw an exception because of wrong
				index. Exception is not catched here!
________________________________________________________________________________
*/
public void deleteRelation(int i)
{
	// Later relations shift down by one, so indexes held by callers become stale.
	vRelations.removeElementAt(i);
}
/*______________________________________________________________________________
Method:		clearRelations
Description:	Removes all relations from the internal vector.
Parameters:		none
Returns:		void
________________________________________________________________________________
*/
public void clearRelations()
{
	vRelations.removeAllElements();
	// A vector obtained earlier from getRelationVector is emptied and is no longer the one this
	// object uses. Callers must fetch it again.
	vRelations = new Vector();	
}
/*______________________________________________________________________________
Method:		size
Description:	Returns the number of relations.
Returns:		int
________________________________________________________________________________
*/
public int size()
{
	return vRelations.size();
}
/*______________________________________________________________________________
Method:		getRelationAt
Description:	Return the relation at the specified index value.
Parameters:		int i : relation index
Returns:		Relation
________________________________________________________________________________
*/
public Relation getRelationAt(int i)
{
	return (Relation)vRelations.elementAt(i);
}
}
