/*
 * Orders the condition nodes of a parsed where-clause tree into a processing sequence. Each join
 * condition is reduced to the tables its column references name, and SQLEngine.getJoinSequence
 * orders those tables. Joins and result sets are then pulled out in that table order. The AND
 * variant also groups filters and self-joins per table and puts them first. The other helpers walk
 * the tree's linear chain for gate nodes and convert, search and deduplicate the Vectors passed
 * between these steps.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import java.util.Hashtable;
import java.util.Vector;

class QueryOrder{
	/**
	 * Builds a QueryProcessor from fixed sample column, condition and return strings and discards
	 * it, so any effect comes from its constructor.
	 */
	static void createSample1(){
		String  table = "categories.categoryName, products.productname, Orders.orderDate, Order_Details.Quantity";
		String condition = "categories.categoryid = products.categoryid and products.productid = Order_Details.ProductId and Orders.OrderId = Order_Details.OrderId";
		String retval ="categories.categoryname, Products.ProductName, Orders.OrderDate";
		QueryProcessor qpr = new QueryProcessor(table,condition,retval,true);
	}
	
	private static void appendVector(Vector v, Vector vContents){
		int n ;
		for(n=0;n<vContents.size();n++)v.addElement(vContents.elementAt(n));
	}
	
	
	/**
	 * Result sets come out in the order their tables first appear in the join sequence; those
	 * touching no sequenced table follow in their original order.
	 */
	static Vector generateResultSetSequence(QueryProcessor qpr,SubTree stRoot){
		Vector retval = new Vector( );
		Vector vJoins		 = SequenceGenerator.fetch_JOINS_children (stRoot,null);
		Vector vResultSets	 = SequenceGenerator.fetch_RESULTSET_children(stRoot,null,true);
		Vector vTables		 = new Vector( );
		Vector v1			;
		int n;
		int m;
		
		//Get tables
		for(n=0;n<vJoins.size();n++){
			v1 = getTablesFromNode((SubTree)vJoins.elementAt(n));
			for(m=0;m<v1.size();m++){
				addUniqueObject(v1.elementAt(m),vTables);
			}
		} 
		
		String[] sTables = convertVectorToArray(vTables);
		String[] sJoins   = convertVectorToArray(vJoins); 
		
		Vector vJoinSequence = SQLEngine.getJoinSequence(sTables,sJoins);
		
		
		for(n=0;n<vJoinSequence.size();n++){
			Vector vtemp = (Vector)(vJoinSequence.elementAt(n));
			for(int i=0;i<vtemp.size();i++){
				String tableName = (String)vtemp.elementAt(i);
				for(m=0;m<vResultSets.size();m++){
					IntermediateResultSet irs = (IntermediateResultSet)vResultSets.elementAt(m);
					// Stepping back keeps the loop from skipping the element that slides into the
					// freed slot; removal also means each result set is emitted at most once.
					if(irs.containsTable(tableName)){
						retval.addElement(irs); 
						vResultSets.removeElementAt(m);
						m--;
					}
				}
			}
		}

		for(n=0;n<vResultSets.size();n++){
			retval.addElement(vResultSets.elementAt(n));
		}
		return retval;
	}
	
	/**
	 * Returns joins first, then result sets, with no table ordering.
	 */
	static Vector fetch_OR_Sequence(QueryProcessor qpr, SubTree stRoot){
		Vector retval = new Vector( );
		Vector vJoins		 = SequenceGenerator.fetch_JOINS_children (stRoot,null);
		Vector vResultSets	 = SequenceGenerator.fetch_RESULTSET_children(stRoot,null,false);
		appendVector(retval,vJoins); 
		appendVector(retval,vResultSets);
		return retval;
	}		
	
	static Vector fetch_AND_Sequence(QueryProcessor qpr, SubTree stRoot){
		return generateResultSetSequence(qpr,stRoot);
	}
	
	/**
	 * The result holds, in order, one filter-and-self-join entry per table, the join nodes ordered
	 * by the table join sequence, and one single-element Vector per result set.
	 */
	static Vector fetch_AND_Sequence(QueryProcessor qpr) throws Exception {
		
		SubTree stRoot = WhereTree.parseWhere(qpr.sWhere);
		Vector retval = new Vector();
		SubTree stLowestGate = stRoot;
		Vector v = SequenceGenerator.fetch_FILTERS_and_SELFJOIN_children(stRoot, null);
		Vector vFSJ = new Vector();
		int n ;
		// A filter naming two tables lands in the group of each table.
		for (n = 0; n < v.size(); n++) {
			addUniqueTempFSJ(vFSJ, (SubTree) v.elementAt(n));
		}
		for (n = 0; n < vFSJ.size(); n++) {
			TempSelfJoinsAndFilters tfsj = (TempSelfJoinsAndFilters) vFSJ.elementAt(n);
			retval.addElement(tfsj.getFiltersAndSelfJoins());
		}
	
		v = SequenceGenerator.fetch_JOINS_children(stRoot, null); // Joins for this AND call
		SequenceGenerator.fetch_RESULTSET_children(stRoot, null, false);
		Vector vTables = new Vector();
		int m;
		//Get tables
		for(n=0;n<v.size();n++){
			Vector v1 = getTablesFromNode((SubTree)v.elementAt(n));
			for(m=0;m<v1.size();m++){
				addUniqueObject(v1.elementAt(m),vTables);
			}
		}  
		int[] resultSetNo = new int[v.size()];
		String[] sTables = convertVectorToArray(vTables);
		String[] sJoins   = convertVectorToArray(v); 
		
		Vector vJoinSequence = SQLEngine.getJoinSequence(sTables,sJoins);
		Vector vJoins = new Vector();
		
		for(m=0;m<vJoinSequence.size();m++){
			Vector vt = (Vector)(vJoinSequence.elementAt(m));
			// Each neighbouring pair in a sequence is looked up for the join nodes linking it;
			// [A,B,C] gives A-B then B-C, and a join already collected is not added twice.
			for(n=0;n<vt.size()-1;n++){
				Vector vt1 = new Vector ();
				vt1.addElement(vt.elementAt(n));
				vt1.addElement(vt.elementAt(n+1));
				Vector vtJoins = SequenceGenerator.fetch_JOINS_children(stRoot,vt1 ,false);
				for(int k=0;k<vtJoins.size();k++){
					addUniqueObject(vtJoins.elementAt(k),vJoins);
				}
			}
		} 
		v = vJoins;
		appendVector(retval, v);

	Vector vTempResultset = new Vector();		
	
		Vector vtrs = SequenceGenerator.fetch_RESULTSET_children(stRoot, null, true);
		v = SequenceGenerator.fetch_JOINS_children(stRoot, null, true);
		// Each result set is wrapped in its own Vector, and one already held in an earlier wrapper
		// is skipped.
		for (m = 0; m < vtrs.size(); m++) {
			addUniqueObjectToVector(vtrs.elementAt(m), vTempResultset);
		}
		appendVector(retval, vTempResultset);
		return retval;
	}
	/**
	 * Only Vector elements are searched, so a bare o already in v does not count as found.
	 */
	static void addUniqueObjectToVector(Object o,Vector v){
		boolean found = false;
		for(int n=0;n<v.size();n++){
			if(v.elementAt(n) instanceof Vector){
				Vector v1 = (Vector)(v.elementAt(n));
				if(v1.contains(o)){
					found = true;
				}
			}
		}
		if(!found){Vector vtemp = new Vector();vtemp.addElement(o);v.addElement(vtemp);}
	}
	static boolean tablesExistInResultSet(IntermediateResultSet irs,Vector vt){
		for(int m=0;m<vt.size();m++){
			if(irs.containsTable((String)(vt.elementAt(m))))return true;
		}
		return false;
	}

	/**
	 * Moves joins into table order and empties vJoins. For tables [A,B] and joins [B-C, A-B, C-D],
	 * A takes A-B, B takes B-C, and the untouched C-D is appended last. Each join node must hold a
	 * ConditionNode.
	 */
	static Vector orderJoinsAsPerTables(Vector vTables,Vector vJoins){
		int m;
		Vector vtJoins = new Vector();
		for(int n=0;n<vTables.size();n++){
			String tnm = (String)(vTables.elementAt(n));
			for(m=findJoinContainingTable(tnm,vJoins);m>-1;m=findJoinContainingTable(tnm,vJoins)){
				vtJoins.addElement(vJoins.elementAt(m));vJoins.removeElementAt(m);
			}
		}
		while(vJoins.size()>0){
			vtJoins.addElement(vJoins.elementAt(0));vJoins.removeElementAt(0);
		} 
		return vtJoins;
	}
	
	static int findJoinContainingTable(String tnm,Vector vJoins){
		for(int n=0;n<vJoins.size();n++){
			Vector tnms = getTablesFromNode((SubTree)(vJoins.elementAt(n)));
			if(tnms.contains(tnm))return n;
		}
	
		return -1;
	}
	
	/**
	 * Adds st to the group of each distinct table it references, creating a group for a table not
	 * yet seen.
	 */
	static void addUniqueTempFSJ(Vector vFSJ,SubTree st){
		Vector v1 = getTablesFromNode(st);
		int m; 
		for(m=0;m<v1.size();m++){
			boolean found = false;
			String tnm = (String)(v1.elementAt(m));
			for(int n=0;!found && n<vFSJ.size();n++){
				TempSelfJoinsAndFilters tFSJ = (TempSelfJoinsAndFilters)vFSJ.elementAt(n);
				if(tFSJ.getTableName().equals(tnm)){
					tFSJ.addFilterOrSelfJoin(st);
					found = true;
				}
			}
			if(!found){
				TempSelfJoinsAndFilters tFSJ = new TempSelfJoinsAndFilters(tnm);tFSJ.addFilterOrSelfJoin(st);vFSJ.addElement(tFSJ);
			}
		}
	}
	
	/**
	 * Tables come back deduplicated, in the order the expression's column references first name
	 * them; null is returned when the node holds no ConditionNode.
	 */
	static Vector getTablesFromNode(SubTree stTemp) {
		if (stTemp.getObject() instanceof ConditionNode) {
			ConditionNode cn = (ConditionNode) stTemp.getObject();
			Vector vtemp1 = QueryProcessor.parseStringForCols(cn.getExpression());
			Vector vtemp = QueryProcessor.getTablesFromCols(vtemp1);
			Vector vret = new Vector();
			for(int n=0; n<vtemp.size(); n++){
				addUniqueObject(vtemp.elementAt(n),vret);
			}
			return vret;
		}
		return null;
	} 
	
	static void addUniqueObject(Object o,Vector v){
		if(!v.contains(o))v.addElement(o);
	}
	
	/**
	 * Maps each element to false; duplicate elements share one key.
	 */
	static Hashtable createHashtable (Vector convertToHash){
		int i;
		Hashtable ht = new Hashtable();
		for (i=0; i<convertToHash.size(); i++){
			ht.put(convertToHash.elementAt(i),new Boolean(false));
       } 
      return ht;
	}
	
	/**
	 * Follows getNextLinear from stRoot to the end of the chain, skipping nodes whose object is
	 * null.
	 */
	static Vector getAllGates(SubTree stRoot) {
		Vector vGates = new Vector();
		SubTree st1 = stRoot;

		while (true) {
			if (st1 == null)
				break;
			ConditionNode cn = (ConditionNode) st1.getObject();

			// gate nodes (OR / AND)
			if (cn != null && (cn.getGate() == 16 || cn.getGate() == 32)){
				vGates.addElement(st1);
			}
			st1 = st1.getNextLinear();
		}
		return vGates;
	}

	static Object getLastElement(Vector v) {
		if (v.size() == 0)
			return null;
		return (v.lastElement());
	}	
	
	static void removeLastElement(Vector v) {
		if (v.size() > 0) {
			v.removeElementAt(v.size() - 1);
		}
	}

	/**
	 * Removes the first equal element and reports whether one was found.
	 */
	static boolean removeGateFromList(SubTree gateToRemove, Vector v) {
		return v.removeElement(gateToRemove);
	}
	
	/**
	 * The array has one slot per element; a slot stays null for an element that is neither a
	 * String nor a SubTree holding a ConditionNode.
	 */
	static String[] convertVectorToArray(Vector v){
		String [] str = new String[v.size()];
		int i;
		for(i=0;i<v.size();i++){
			if(v.elementAt(i)instanceof String){
				str[i] = (String)v.elementAt(i);
			}else if(v.elementAt(i) instanceof SubTree){
				SubTree stTemp = (SubTree)v.elementAt(i);
				if(stTemp.getObject() instanceof ConditionNode){
					str[i] = ((ConditionNode)(stTemp.getObject())).getExpression();
				}
			}
		}
		return str;
	}
	
	/**
	 * Returns the gate with the greatest level, the first one met on a tie, or null when the chain
	 * holds no gate.
	 */
	static SubTree findLowestGate(SubTree st) {
		SubTree retTree = null;
		SubTree st1 = st;

		while (true) {
			if (st1 == null)
				break;
			ConditionNode cn = (ConditionNode) st1.getObject();

			// gate nodes (OR / AND)
			if (cn != null && (cn.getGate() == 16 || cn.getGate() == 32)){
				if (retTree == null)
					retTree = st1;
				else if (retTree.getLevel() < st1.getLevel())
					retTree = st1;
			}
			st1 = st1.getNextLinear();
		}
		return (retTree);
	}
	
	
}
