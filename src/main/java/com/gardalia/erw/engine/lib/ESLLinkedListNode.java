/*
 * Node carrying public Pred and Succ links, which the list controller reads and rewrites directly.
 */
package com.gardalia.erw.engine.lib;

import java.io.Serializable;

public class ESLLinkedListNode implements Serializable{
	public ESLLinkedListNode Pred = null,Succ = null;
	/**
	 * Empty hook the controller calls when deleting a node; subclasses may override it.
	 */
	public void Delete(){
		
	}
	public ESLLinkedListNode GetSucc(){
		return Succ;
	}
	public void SetSucc(ESLLinkedListNode temp){
		Succ = temp;
	}	
	public ESLLinkedListNode GetPred(){
		return Pred;
	}	
	public void SetPred (ESLLinkedListNode temp){
		Pred = temp;
	}
}
