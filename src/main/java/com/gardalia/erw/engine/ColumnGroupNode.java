/*
 * Chains grouping levels for cross-tab output, each level holding a linked list of DataNode values
 * from first, with parent and depth set as getNextInstance extends the chain. For each detail row,
 * setDynamicData finds this level's column value, moves curr to the matching DataNode, recurses
 * into deeper levels and evaluates the nodes. When a level's value changes, the node it leaves is
 * evaluated with the closing flag. setLastDetail closes the last open nodes, while resetAll and
 * showTree walk every level.
 */
package com.gardalia.erw.engine;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;

import java.util.Vector;

class ColumnGroupNode {

	DataNode first = null;
	transient DataNode curr = null;
	transient DataNode prev = null;
	ColumnGroupNode next = null;
	ColumnGroupNode parent = null;
	
	boolean gh=false;	
	boolean gf=false;

	transient Object columnIdentifier = null;
	transient Object columnData = null;
	
	transient Fld hdrlabel = null;
	transient Fld ftrlabel = null;

	transient XTabField hdrField = null;
	transient XTabField ftrField = null;

	transient boolean loopthrough=false;
	
	transient int span = 1;

	int depth=0;
	
	private ColumnGroupNode(boolean header, boolean footer){
		gh=header;
		gf=footer;
	}
	
	public static ColumnGroupNode getFirstInstance(boolean header, boolean footer){
		return new ColumnGroupNode(header, footer);
	}
	
	/**
	 * Replaces any existing next level; the child's depth is one more than this one's, so the
	 * first instance is 0 and its child 1.
	 */
	public ColumnGroupNode getNextInstance(boolean header, boolean footer){
		next = new ColumnGroupNode(header, footer);
		next.parent=this;
		next.depth = depth+1;
		return next;
	}
	
	public void setColumnIdentifier(Object idOfTheFieldInDetailRelatedToGroupingCriteria){
		columnIdentifier = idOfTheFieldInDetailRelatedToGroupingCriteria;
	}

	/**
	 * Below the top level, the start argument is ignored and the search begins at the first node
	 * under the parent's current DataNode; a missing value raises a RuntimeException naming the
	 * target.
	 */
	private DataNode getDataNode(Object target, DataNode start){
		DataNode end=null;
		if(parent != null){
			start=parent.curr.first;
			end=parent.curr.last;
		}
				
		DataNode retval=start;
		while(retval != null){
			if(retval.data.equals(target)){
				return retval;
			}
			retval=retval.next;
		}
		throw new RuntimeException(GlobalResources.ERW_DATA_OBJECT_NOT_FOUND + target);
	}
	
	public void resetAll(Object zid){
		DataNode dn=first;
		while(dn != null){
			dn.resetLabels(zid);
			dn=dn.next;
		}
		
		if(next!=null){
			next.resetAll(zid);
		}
	}

	/**
	 * Recurses before handling curr so that the deepest open groups are closed first; both calls
	 * pass true as the closing flag.
	 */
	public void setLastDetail(TmplMgr tm, Vector ids, Vector data, Vector fos){

		if(next!=null){
			next.setLastDetail(tm, ids, data, fos);
		}

		if(curr!=null){
			curr.evaluateAndAssign(tm, ids, data, fos, true, true);
			curr.evaluateAndAssign(tm, ids, data, fos, false, true);
		}
	}
	
	public void setDynamicData(TmplMgr tm, Vector ids, Vector data, Vector fos){
	
		// ids and data are index-aligned, so z also locates this column's value in data; -1 means
		// the row lacks it.
		int z = ids.indexOf(columnIdentifier);
		
		if(z == -1){
			
			Fld f = (Fld)tm.Ids.get(columnIdentifier);

			// field type 2 is a formula field that must be evaluated here
			if(f.FldType != Fld.FORMULA){
				
				// A non-formula column missing from the row gets no curr tracking: only the first
				// node is evaluated before moving to deeper levels.
				first.evaluateAndAssign(tm, ids, data, fos, true, false);
				
				first.evaluateAndAssign(tm, ids, data, fos, false, false);

				if(next!=null){
					next.setDynamicData(tm, ids, data, fos);
				}

				return;
			}else{
				
				try{
					f = (Fld)tm.Ids.get(columnIdentifier);
	
					Vector v = new Vector();
					v.addElement(f);
		
					tm.erw.getEvaluater().registerTags(ids, data, v);
					f.evaluate();
					// Adding the id and value together keeps both vectors index-aligned, so size-1
					// is the new value's index. If evaluation fails, the error is rethrown with
					// its cause.
					ids.addElement(columnIdentifier);
					data.addElement(f.getData());
					
					z = ids.size()-1;
				}catch(Exception e){
					e.printStackTrace();
					Globals.debugMessageLN(GlobalResources.ERW_ERROR_EVALUATING_COLUMN_GROUP_FORMULA);
					throw new RuntimeException(e);
				}
			}	
		}

		Object d = data.elementAt(z);
		
		// Locates the DataNode whose data equals this row's value; curr serves as the start only
		// at the top level.
		curr=getDataNode(d, curr);

		if(next!=null){
			next.setDynamicData(tm, ids, data, fos);
		}
		
		// Closes the previous node once, when the value changes, and only then records curr as
		// prev, so an unchanged value never re-closes it.
		if(prev != curr){
			if(prev != null){
				prev.evaluateAndAssign(tm, ids, data, fos, true, true);
				prev.evaluateAndAssign(tm, ids, data, fos, false, true);
			}
			prev = curr;
		}
		
		// The current node is evaluated with the non-closing flag on every row, after deeper
		// levels have been updated.
		curr.evaluateAndAssign(tm, ids, data, fos, true, false);

		curr.evaluateAndAssign(tm, ids, data, fos, false, false);
	}
	
	public void showTree(){
		Globals.debugMessageLN(columnIdentifier);
		DataNode d=first;
		while(d != null){
			Globals.debugMessageLN(d.data);
			d=d.next;
		}
		if(next != null){
			next.showTree();
		}
	}
}
