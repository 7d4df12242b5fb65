/*
 * Links each field of a zone to the fields above it that share part of its horizontal span.
 * createDependencies puts a copy of the list into rough top-left order and records, for each
 * field, the later, lower overlapping fields as its dependents. It returns the fields that had not
 * become dependents by their turn.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.engine.lib.Bounds;

import java.util.Vector;

public class ZoneLayoutManager {
	
	/**
	 * Pairwise swaps on a copy: a field moves behind a later one when it lies at or right of it
	 * and at or below it; pairs where neither holds keep their order.
	 */
	private static synchronized Vector sortFields(Vector fields) {
	  fields = (Vector)fields.clone();
	  for(int i = 0; i < fields.size(); i++) {
		  Bounds btemp1 = ((Fld)fields.elementAt(i)).bounds;
		  for(int j = i + 1; j < fields.size(); j++) {
			  Bounds btemp2 = ((Fld)fields.elementAt(j)).bounds;
			  if(btemp1.x >= btemp2.x && btemp1.y >= btemp2.y) {
				  Object temp = fields.elementAt(i);
				  fields.setElementAt(fields.elementAt(j), i);
				  fields.setElementAt(temp, j);
				  btemp1 = btemp2;
			  }
		  }
	  }
	  return fields;
	}

	static Vector createDependencies(Vector fields) {
	  Vector vRet = new Vector();
	  Vector vSorted = sortFields(fields);
	  int iNoOfFields = vSorted.size();
	  for(int n=0;n<iNoOfFields;n++) {
		  Fld f = (Fld)vSorted.elementAt(n);
		  if(!f.isDependent())
			  vRet.addElement(f);
		  updateDependencies(f, vSorted, n);
	  }
	  return vRet;
	}
	  
	private static void updateDependencies(Fld fParent, Vector vSorted, int iIndexOfParent) {
	  if(fParent.updatedDependencies())
		return;
	  int iNoOfElements = vSorted.size();
	  Bounds bParent = fParent.getBounds();
	  double endX = bParent.x+bParent.width;
	  for(int n=iIndexOfParent+1;n<iNoOfElements;n++) {
		  Fld f = (Fld)vSorted.elementAt(n);
		  Bounds b = f.getBounds();
		  // Overlap example: parent x=1, width 2 gives endX 3; a lower field at x=2.5 has its left
		  // edge in [1, 3], so it counts.
		  if(b.y > bParent.y && (((b.x >= bParent.x) && (b.x <= endX)) 
					|| ((b.x+b.width>= bParent.x) && (b.x+b.width <= endX)) 
					|| ((bParent.x >= b.x) && ((endX <= b.x+b.width)))) ) { // Found a dependent
			  // A candidate already held by a field lying wholly above this parent's top ends the
			  // whole scan for this parent.
			  if(f.isDependent()) {
				  Vector vDepends = f.getHoldingFields();
				  int iTot = vDepends.size();
				  for(int m=0;m<iTot;m++) {
					  Fld fTemp = (Fld)vDepends.elementAt(m);
					  Bounds bTemp = fTemp.getBounds();
					  if(bParent.y> (bTemp.y+bTemp.height))
						{
							return;
					  }
 				}
			  }
			  if(fParent.addDependent(f))
				  f.addHoldingField(fParent);
		  }
		  // Runs for every later field, matched or not; updatedDependencies() is what stops repeat
		  // work.
		  updateDependencies(f, vSorted, n);
	  }
  }
}
