/*
 * Holds one step of a query order: left and right operand text, each tagged with an operand type,
 * a join type between them, a stack flag and an id, all exposed through plain getters and setters.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

class QueryOrderData{
	public static final int INTERSECT = 1;
	public static final int UNION     = 2;
	public static final int NORMAL    = 3;
	public static final int RESULTSET = 4;
	String LHS = null;
	/**
	 * Defaults are NORMAL for both operands, UNION for joinType, no stack and id 0.
	 */
	int LHSType = NORMAL;
	int joinType = UNION;
	String RHS = null;
	int RHSType = NORMAL;
	boolean stack = false;
	int id = 0;
	
	public void setLHS(String lhs){
		LHS = lhs;
	}
	public String getLHS(){ 
		return LHS;
	}
	public void setLHSType(int type){ 
		LHSType = type;
	}
	public int getLHSType(){
		return LHSType;
	}
	public void setJoinType(int jointype){ 
		joinType = jointype;
	}
	public int getJoinType(){
		return joinType;
	}
	
	public void setRHS(String rhs){
		RHS = rhs;
	}
	public String getRHS(){ 
		return RHS;
	}
	public void setRHSType(int type){ 
		RHSType = type;
	}
	public int getRHSType(){ 
		return RHSType;
	}
	public void setStack(boolean stack){
		this.stack=stack;
	}
	public boolean getStack(){
		return stack;
	}
	public void setId(int id){
		this.id=id;
	}
	public int getId(){ 
		return id;
	}
	
}
