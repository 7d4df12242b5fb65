/*
 * Keeps a doubly linked list of ESLLinkedListNode objects with a movable cursor, tracking head,
 * tail, node count and the cursor's 1-based position. Insertions, deletions, moves and swaps
 * relink the nodes' Pred and Succ fields. They then adjust Head, Tail, Curr and IndexOfCurrentNode
 * so the cursor stays on the same node wherever that node survives. GetIndex walks from the
 * cursor, not from the head, so every operation depends on IndexOfCurrentNode matching Curr. Add,
 * Delete, Go and GetAddress dispatch on ESLConstants codes to the specific methods.
 */
package com.gardalia.erw.engine.lib;

import com.gardalia.erw.common.GlobalResources;
import com.gardalia.erw.common.Globals;

import java.io.Serializable;

public class ESLDblyLinkedListController implements Serializable{	
	/**
	 * Returns the 1-based position of o by walking from Head, or 0 when o is not linked in this
	 * list.
	 */
	public int IndexOf (ESLLinkedListNode o){
		int RetVal = 1;
		for (ESLLinkedListNode pObject = Head; pObject != null; pObject = pObject.Succ){
			if (pObject == o)
				return RetVal;
			else
				RetVal++;
		}
		return 0;
	}
	public void InitList(){
		IndexOfCurrentNode = 0;
		NumberOfNodes = 0;
		Curr = null; Tail = null; Head = null;	
	}
	/**
	 * Head, Tail and Curr are all null when the list is empty; FirstNode(null) restores that
	 * state.
	 */
	ESLLinkedListNode Head = null;
	ESLLinkedListNode Tail = null;
	ESLLinkedListNode Curr = null;
	/**
	 * 1-based position of Curr; 0 for an empty list.
	 */
	long IndexOfCurrentNode;
	long NumberOfNodes;
	/**
	 * Unlinks pObject without calling its Delete hook. When the node is absent, the walk ends on
	 * null with Count one past NumberOfNodes, so false is returned and nothing changes.
	 */
	public boolean DisAssociate (ESLLinkedListNode pObject){
		if (NumberOfNodes == 0) return false;
		ESLLinkedListNode param = pObject;
		long Count = 0;
		ESLLinkedListNode p = GetHead();
		Count = 1;
		while (p != null && p != param){
			p = p.Succ;
			Count++;
		}
		if (Count > NumberOfNodes) return false;
		// The target becomes current so DeleteCurr can remove it. With PRED the cursor lands on
		// its predecessor; at either end DeleteHead or DeleteTail decides instead.
		Curr = p;
		IndexOfCurrentNode = Count;
		if (NumberOfNodes == 1){
			DeleteNode(Head, true);
			FirstNode(null);
			return true;
		}
		// unlink without deleting, repositioning to the previous node
		boolean RetVal = DeleteCurr(ESLConstants.PRED, true);
		return RetVal;
	}
	public ESLDblyLinkedListController(){
		NumberOfNodes = 0;
		IndexOfCurrentNode = 0;
		Curr = null; Tail = null; Head = null;
	}
	/**
	 * Runs DeleteAll at collection, so each remaining node gets its Delete hook.
	 */
	public void finalize (){
		DeleteAll ();	
	}
	public ESLDblyLinkedListController(ESLLinkedListNode temp){
		NumberOfNodes = 0;
		IndexOfCurrentNode = 0;
		FirstNode(temp);
	}
	/**
	 * Appends after Tail; the cursor index is unaffected because no node before it shifts.
	 */
	public boolean AddTail(ESLLinkedListNode Temp){
		if (NumberOfNodes == 0)
			return FirstNode (Temp);
		Tail.SetSucc(Temp);
		Temp.SetPred(Tail);
		Tail = Temp;
		NumberOfNodes++;
		return true;
	}
	/**
	 * The pointers are assigned before the count check. A null temp yields the empty state with
	 * index 0.
	 */
	public boolean FirstNode (ESLLinkedListNode temp){
		Head = temp;
		Curr = temp;
		Tail = temp;
		if (NumberOfNodes != 0)
			return false;
		if (temp != null){
			NumberOfNodes = 1;
			IndexOfCurrentNode = 1;
			// temp may still carry links from another list; clearing them keeps Head's Pred and
			// Tail's Succ null.
			temp.Succ = null;
			temp.Pred = null;
		}else{
			NumberOfNodes = 0;
			IndexOfCurrentNode = 0;
		}
		return NumberOfNodes > 0;
	}	
	/**
	 * Added and Deleted change only the count, for callers that relink nodes themselves.
	 */
	public void Added (){
		NumberOfNodes++;
	}
	public void Deleted (){
			NumberOfNodes--;
	}
	public ESLLinkedListNode CreateNode (){
		return new ESLLinkedListNode ();
	}	
	/**
	 * Unlinks Temp from its neighbours but leaves Head, Tail, Curr and the index alone unless the
	 * count reaches 0, so callers must repair those. DoNotDelete false also runs the node's Delete
	 * hook.
	 */
	public boolean DeleteNode (ESLLinkedListNode Temp, boolean DoNotDelete){
		if (Temp == null) return false;
		ESLLinkedListNode prev = Temp.Pred;
		ESLLinkedListNode succ = Temp.Succ;					
		if (prev != null)
			prev.Succ = succ;
		if (succ != null)
			succ.Pred = prev;				
		Temp.SetPred(null);
		Temp.SetSucc(null);	
		if (!DoNotDelete)	Temp.Delete();
		NumberOfNodes--;
		if (NumberOfNodes == 0) FirstNode (null);
		return true;
	}

	public boolean AddHead (ESLLinkedListNode Temp){	
		if (NumberOfNodes == 0)
			return FirstNode(Temp);
		Temp.SetSucc(Head);
		Head.SetPred(Temp);
		Head = Temp;
		// Every existing node shifts one place right, so the cursor's index rises by one.
		IndexOfCurrentNode++;
		NumberOfNodes++;
		return true;
	}
	public boolean InsertBefore (ESLLinkedListNode Temp){
		if (NumberOfNodes == 0)
			return FirstNode(Temp);
		if (Curr == Head)
			return AddHead(Temp);
		ESLLinkedListNode prev = Curr.GetPred();
		Curr.SetPred(Temp);	
		prev.SetSucc(Temp);	
		Temp.SetPred(prev);	
		Temp.SetSucc(Curr);	
		// The new node lands before Curr, so a cursor at 3 becomes 4.
		IndexOfCurrentNode++;
		NumberOfNodes++;
		return true;
	}
	public boolean InsertAfter (ESLLinkedListNode Temp){
		if (NumberOfNodes == 0)
			return FirstNode(Temp);
		if (Curr == Tail)
			return AddTail (Temp);
		ESLLinkedListNode succ = Curr.GetSucc();
		succ.SetPred(Temp);	
		Curr.SetSucc(Temp);
		Temp.SetPred(Curr);	
		Temp.SetSucc(succ);	
		// Inserting after Curr leaves its index unchanged.
		NumberOfNodes++;
		return true;	
	}
	public boolean InsertAtIndex (ESLLinkedListNode Temp,long Index){
		ESLLinkedListNode temp = Curr;
		if (Temp == null) return false;
		if (NumberOfNodes == 0)
			return FirstNode(Temp);
		// Out-of-range indexes clamp to head or tail; otherwise the new node takes position Index
		// and the old occupant moves to Index+1.
		if (Index <=1) 
			return AddHead(Temp);
		if (Index > NumberOfNodes)
			return AddTail(Temp);	
		if (Index == IndexOfCurrentNode) 
			return InsertBefore(Temp);
		temp = GetIndex (Index);
		if (temp == null) return false;
		ESLLinkedListNode prev = temp.GetPred();	
		prev.SetSucc(Temp);	
		temp.SetPred(Temp);	
		Temp.SetPred(prev);	
		Temp.SetSucc(temp);	
		// Example: cursor at 4, insert at 2, cursor index becomes 5.
		if (Index < IndexOfCurrentNode) IndexOfCurrentNode++;
		NumberOfNodes++;
		return true;
	}
	public boolean DeleteHead(boolean DoNotDelete){
		if (NumberOfNodes == 0)  return false;
		if (NumberOfNodes == 1) {
			boolean RetVal = DeleteNode(Head,DoNotDelete);	
			FirstNode(null);	
			NumberOfNodes = 0;
			IndexOfCurrentNode = 0;
			return RetVal;
		}
		ESLLinkedListNode Temp = Head.GetSucc();
		boolean RetVal = DeleteNode(Head,DoNotDelete);
		if (RetVal){
			if (Temp == null){
				FirstNode(null);
				IndexOfCurrentNode = 0;
				NumberOfNodes = 0;
				return RetVal;
			}
			// With two nodes before deletion, the survivor becomes head, tail and current.
			if (Temp == Tail){
				Curr = Head = Tail;
				NumberOfNodes = 1;
				IndexOfCurrentNode = 1;
				return RetVal;			
			}
			// A cursor on the removed head moves to the new first node, which is still index 1;
			// otherwise every position dropped by one.
			if (Curr != Head)	IndexOfCurrentNode--;
			if (Curr == Head) Curr = Temp;
			Head = Temp;		
		}
		return RetVal;
	}
	public boolean DeleteTail (boolean DoNotDelete){
		if (NumberOfNodes == 0)  return false;
		if (NumberOfNodes == 1) {
			boolean RetVal = DeleteNode(Head,DoNotDelete);
			if (RetVal) {
				FirstNode(null);
				IndexOfCurrentNode = 0;
				NumberOfNodes = 0;
			}
			return RetVal;
		}
		ESLLinkedListNode Temp = Tail.GetPred();
		boolean RetVal = DeleteNode(Tail,DoNotDelete);
		if (RetVal){
			if (Temp == null){
				FirstNode(null);
				IndexOfCurrentNode = 0;
				NumberOfNodes = 0;
				return RetVal;
			}
			if (Temp == Head) {
				Curr = Tail = Head;
				NumberOfNodes = 1;
				IndexOfCurrentNode = 1;
				return RetVal;
			}
			// A cursor on the removed tail steps back to the new tail, one position lower.
			if (Curr == Tail) {
				Curr = Temp;
				IndexOfCurrentNode--;
			}
			Tail = Temp;
		}//end if(RetVal)
		return RetVal;
	}
	public boolean DeletePred(boolean DoNotDelete){
		if (NumberOfNodes == 0) return false;
		if (Curr == Head)	return false;
		ESLLinkedListNode prev = Curr.GetPred();
		// Routing through DeleteHead keeps Head updated.
		if (prev == Head)	return DeleteHead (DoNotDelete);
		boolean RetVal = DeleteNode(prev,DoNotDelete);
		// The removed node was before the cursor, so the cursor's position drops by one.
		if (RetVal) IndexOfCurrentNode--;
		return RetVal;
			}
	public boolean DeleteSucc(boolean DoNotDelete){
		if (NumberOfNodes == 0) return false;
		if (Curr == Tail) return false;
		// Removing the successor leaves the cursor's position unchanged.
		if (Curr.GetSucc() == Tail) return DeleteTail (DoNotDelete);
		boolean RetVal = DeleteNode(Curr.GetSucc(),DoNotDelete);
		return RetVal;
	}	
	/**
	 * Reposition chooses where the cursor lands after a middle node is removed. Example: five
	 * nodes with the cursor at 3. PRED puts it on old node 2 at index 2; any other value puts it
	 * on old node 4, which now sits at index 3.
	 */
	public boolean DeleteCurr(long Reposition, boolean DoNotDelete){
		if (NumberOfNodes == 0) return false;
		// At either end, the cursor handling of DeleteHead or DeleteTail applies instead of
		// Reposition.
		if (Curr == Head) return DeleteHead(DoNotDelete);
		if (Curr == Tail) return DeleteTail(DoNotDelete);
		ESLLinkedListNode temp;		
		// 512: move to the previous node, otherwise to the next one
		if (Reposition == ESLConstants.PRED)
			temp = Curr.GetPred();
		else	
			temp = Curr.GetSucc();
		if (DeleteNode(Curr,DoNotDelete)){
			Curr = temp;
			if (Reposition == ESLConstants.PRED)
				IndexOfCurrentNode--;
		}
		return true;
	}	
	public boolean DeleteNodeAtIndex (long Index,boolean DoNotDelete){
		if (Index < 1 || Index > NumberOfNodes)
			return false;
		if (Index == IndexOfCurrentNode)
			return DeleteCurr(ESLConstants.PRED, DoNotDelete);
		if (Index == 1)
			return DeleteHead(DoNotDelete);
		if (Index == NumberOfNodes)
			return DeleteTail(DoNotDelete);	
		boolean RetVal = DeleteNode(GetIndex(Index),DoNotDelete);
		// Example: deleting index 2 with the cursor at 4 leaves the cursor at index 3.
		if (RetVal && Index < IndexOfCurrentNode) IndexOfCurrentNode--;
		return RetVal;
}	
	public boolean DeleteAll(){
		for (ESLLinkedListNode p = Head; p != null ; p  = Head){
			// Head is advanced before DeleteNode clears p's links; otherwise the walk would lose
			// the rest of the list.
			Head = p.GetSucc();
			DeleteNode(p,false);
		}			
		FirstNode(null);
		NumberOfNodes = 0;
		IndexOfCurrentNode = 0;
		return true;
	}
	public boolean GoTop (){
		// Returns false without change when the list is empty or the cursor is already at the
		// head; GoBottom does the same for the tail.
		if (NumberOfNodes == 0)
			return false;
		if (Curr == Head)
			return false;	
		Curr = Head;
		IndexOfCurrentNode = 1;
		return true;
	}
	public boolean GoBottom (){
		if (NumberOfNodes == 0)
			return false;
		if (Curr == Tail)
			return false;
		Curr = Tail;
		IndexOfCurrentNode = NumberOfNodes;
		return true;
	}
	public boolean GoPrevious (){
		if (Curr == null || Curr == Head || NumberOfNodes == 0)
			return false;
		Curr = Curr.GetPred();
		IndexOfCurrentNode--;
		return true;
	}	
	public boolean GoNext (){
		if (Curr == null || Curr == Tail || NumberOfNodes == 0)
			return false;
		Curr = Curr.GetSucc();
		IndexOfCurrentNode++;
		return true;
	}
	public boolean GoIndex(long Index){
		// Returns false when the cursor is already at Index or when Index is outside
		// 1..NumberOfNodes.
		if (Index == IndexOfCurrentNode)
			return false;
		if (Index < 1 || Index > NumberOfNodes)
			return false;
		ESLLinkedListNode p = GetIndex(Index);
		if (p == null)	return false;
		IndexOfCurrentNode = Index;
		Curr = p;
		return true;
	}
	public boolean GoRelative(double Position){
		// The sum is truncated toward zero: index 3 plus 1.7 goes to 4, and index 3 plus -1.5 goes
		// to 1. A result outside the list leaves the cursor unchanged.
		double temp = (double)IndexOfCurrentNode + Position;
		ESLLinkedListNode p = GetIndex((long)temp);
		if (p == null) return false;
		Curr = p;
		IndexOfCurrentNode = (long)temp;
		return true;
	}	
	public ESLLinkedListNode GetHead (){
		return Head;
	}
	public ESLLinkedListNode GetTail (){
		return Tail;
	}
	public ESLLinkedListNode GetPrevious (){
		if (Curr == null) return null;
		return Curr.GetPred();
	}
	public ESLLinkedListNode GetCurr(){
		return Curr;
	}
	public ESLLinkedListNode GetNext(){
		if (Curr == null) return null;
		return Curr.GetSucc();		
	}
	public ESLLinkedListNode GetIndex (long Index){
		long Count = 0;
		if (Index == IndexOfCurrentNode)
			return Curr;
		if (Index <1 || Index > NumberOfNodes)
			return null;
		// Walks from Curr for |Index - IndexOfCurrentNode| steps. Example: cursor at 5 and Index 2
		// takes three Pred steps.
		if (Index > IndexOfCurrentNode)
			Count = Index - IndexOfCurrentNode;
		else
			Count = IndexOfCurrentNode - Index;	
		ESLLinkedListNode temp = Curr;
		for (;Count > 0; Count -- ){
			if (Index < IndexOfCurrentNode)
				temp = temp.GetPred();
			else
				temp = temp.GetSucc();
			}
		return temp;
	}	
	/**
	 * Wraps from tail to head; CycleBackward wraps from head to tail. Both assume a non-empty list
	 * with Curr set.
	 */
	public void CycleForward(){
		if (Curr == Tail){
			Curr = Head;
			IndexOfCurrentNode =1;
		}
		else{
			Curr = Curr.GetSucc();
			IndexOfCurrentNode++;
		}
	}
	public void CycleBackward(){	
		if (Curr == Head){
			Curr = Tail;
			IndexOfCurrentNode =NumberOfNodes;	
		}
		else{
			Curr = Curr.GetPred();
			IndexOfCurrentNode--;
		}
	}
	/**
	 * Removes the node at SourceIndex, then inserts it before the node at DestinationIndex counted
	 * in the shortened list. It appends when DestinationIndex exceeds the reduced count: moving 2
	 * to 5 in five nodes leaves four, so the node goes to the tail.
	 */
	public boolean Move (long SourceIndex, long DestinationIndex){
		if (NumberOfNodes < 2)
			return false;
		if (DestinationIndex < 1 || DestinationIndex > NumberOfNodes) 
			return false;
		if (SourceIndex < 1 || SourceIndex > NumberOfNodes) 
			return false;
		ESLLinkedListNode src = GetIndex(SourceIndex);
		if (src == null) return false;
		ESLLinkedListNode prev = src.GetPred(); 
		ESLLinkedListNode succ = src.GetSucc();		
		if (prev != null)
			prev.SetSucc(succ);
		if (succ != null)
			succ.SetPred(prev);
		NumberOfNodes --;
		// The cursor and its index are corrected before GetIndex(DestinationIndex), because
		// GetIndex walks from the cursor.
		if (src == Curr){
				if (prev != null){
					Curr = prev;
					IndexOfCurrentNode--;
				}
				else
					Curr = succ;
		}
		else if (SourceIndex < IndexOfCurrentNode)
			IndexOfCurrentNode--;
		if (src == Head)
			Head = succ;
		if (src == Tail)
			Tail = prev;
		src.SetSucc(null);
		src.SetPred (null);
		// AddTail restores the count that was decremented above.
		if (DestinationIndex > NumberOfNodes)
			return AddTail (src);
		ESLLinkedListNode dst = GetIndex(DestinationIndex);	
		prev = dst.GetPred(); 
		if (prev != null)	prev.SetSucc(src);
		dst.SetPred(src);
		src.SetPred(prev);
		src.SetSucc(dst);
		if (dst == Head)	
			Head = src;	
		// Inserting at or before the cursor position pushes the cursor one place right.
		if (DestinationIndex <= IndexOfCurrentNode)
			IndexOfCurrentNode++;
		NumberOfNodes ++;
		return true;
	}
	public boolean Swap (long SourceIndex, long DestinationIndex){
		if (SourceIndex == DestinationIndex)
			return false;
		if (SourceIndex < 1 || DestinationIndex < 1 || SourceIndex > NumberOfNodes || DestinationIndex > NumberOfNodes || NumberOfNodes == 0)
			return false;
		if (SourceIndex > DestinationIndex){
			long a = SourceIndex;
			SourceIndex = DestinationIndex;
			DestinationIndex = a;
		}
		// After the ordering above src precedes dst, so only src can be Head and only dst can be
		// Tail.
		ESLLinkedListNode src = GetIndex(SourceIndex);	
		ESLLinkedListNode dst = GetIndex(DestinationIndex);
		if (src == null || dst == null)
			return false;
		ESLLinkedListNode srcprev = src.GetPred(); 
		ESLLinkedListNode srcsucc = src.GetSucc();
		ESLLinkedListNode dstprev = dst.GetPred();
		// For adjacent nodes, pointing srcsucc at src and dstprev at dst makes the relinking below
		// turn P,A,B,N into P,B,A,N.
		if (srcsucc == dst){
			srcsucc = src;
			dstprev = dst;
		}
		ESLLinkedListNode dstsucc = dst.GetSucc();	

		if (srcprev != null)
			srcprev.SetSucc(dst);
		if (srcsucc != null)
			srcsucc.SetPred(dst);
		if (dstprev != null)
			dstprev.SetSucc(src);
		if (dstsucc != null)
			dstsucc.SetPred(src);	
		src.SetPred(dstprev);
		src.SetSucc(dstsucc);
		dst.SetPred(srcprev);
		dst.SetSucc(srcsucc);
		// Curr still refers to the same node, which has moved, so its index takes the other
		// position.
		if (IndexOfCurrentNode == SourceIndex)
			IndexOfCurrentNode = DestinationIndex;
		else if (IndexOfCurrentNode == DestinationIndex)
			IndexOfCurrentNode = SourceIndex;
		if (src == Head)
			Head = dst;
		if (dst == Tail)
			Tail = src;
		return true ;
	}	
	public boolean Revert (long FromIndex, long ToIndex){
		// Swaps mirrored pairs working outward from the middle, truncating the halved distance.
		// From 1 to 4 gives 1.5 then 0.5, swapping 2 with 3 and then 1 with 4. From 1 to 5 first
		// tries Swap(3,3), which does nothing.
		if (FromIndex >= ToIndex || ToIndex > NumberOfNodes || FromIndex < 1)
			return false;
		double temp = ToIndex - FromIndex;
		temp /= 2;
		for (;temp>=0;temp--)
			Swap(FromIndex+(long)temp, ToIndex - (long)temp);
		return true;
	}	
	public long GetNumberOfNodes(){
		return NumberOfNodes;
	}	
	public long GetIndexOfCurrentNode(){
		return IndexOfCurrentNode;
	}		
	// Where: 128 head, 256 tail, 512 before current, 1024 after current, 8192 at index
	public boolean Add (ESLLinkedListNode temp, int Where, int index){
		boolean RetVal = false;
		if (temp == null) return false;
		// With an empty list, any Where value, even an unknown one, makes temp the only node.
		if (NumberOfNodes == 0){
			FirstNode(temp);
			return true;
		}
		switch (Where){		
			case ESLConstants.HEAD:	RetVal = AddHead(temp);
										break;
			case ESLConstants.TAIL: RetVal = AddTail(temp);
										break;
			case ESLConstants.PRED: RetVal = InsertBefore(temp);
											break;
			case ESLConstants.SUCC: RetVal = InsertAfter (temp);
											break;
			case ESLConstants.INDEX: RetVal = InsertAtIndex (temp,index);
											break;
			default: Globals.debugMessageLN(GlobalResources.ERW_UNKNOWN_PARAMETER_PASSED_TO_ADD);
										RetVal = false;
										break;
		}	
		return RetVal;
	}
	public boolean Delete(int WhatNode, long index, boolean DoNotDelete){
		boolean RetVal = false;
		if (NumberOfNodes == 0)  return false;
		// The one-node case runs first, so any WhatNode, including PRED or SUCC, removes the only
		// node.
		if (NumberOfNodes == 1) {
			RetVal = DeleteNode(Head, DoNotDelete);	
			FirstNode(null);
			return RetVal;
		}
		switch (WhatNode){	
			case ESLConstants.ALL: RetVal = DeleteAll();
										break;
			case ESLConstants.HEAD: RetVal = DeleteHead(DoNotDelete);
										break;											
			case ESLConstants.TAIL:	RetVal = DeleteTail(DoNotDelete);
										break;
			case ESLConstants.PRED: RetVal = DeletePred (DoNotDelete);
													break;
			// index is passed as the Reposition code of DeleteCurr.
			case ESLConstants.CURRENT: RetVal = DeleteCurr(index,DoNotDelete);
										break;
			case ESLConstants.SUCC: RetVal = DeleteSucc(DoNotDelete);
										break;
			case ESLConstants.INDEX: RetVal = DeleteNodeAtIndex(index,DoNotDelete);
											break;
			default:
				Globals.debugMessageLN(GlobalResources.ERW_UNKNOWN_PARAMETER_PASSED_TO_DELETE);
				break;
		}
		if (RetVal) System.gc();
		return RetVal;
	}
	/**
	 * Checks the cursor, head and tail first, then walks from the second node counting from 2.
	 * When obj is not in the list, the cursor stays put and false is returned.
	 */
	public boolean Go (ESLLinkedListNode obj){
		if (obj == null)	return false;
		if (Curr == obj) return true;
		if (Head == obj){
			IndexOfCurrentNode = 1;
			Curr = obj;
			return true;
		}
		if (Tail == obj){
			IndexOfCurrentNode = NumberOfNodes;
			Curr = obj;
			return true;
		}
		
		ESLLinkedListNode o = (Head == null) ? null : Head.Succ;
		long t = 2;
		while (o != null && o != obj){
			o = o.Succ;
			t++;
		}
		if (o == obj){
			IndexOfCurrentNode = t;
			Curr = obj;
			return true;
		}
		return false;
	}
	public boolean Go (int Where,  double position){	
		// RetVal stays false when the cursor already sits at the requested place.
		boolean RetVal = false ;
		if (NumberOfNodes == 0) return false;
		switch (Where){		
			case ESLConstants.HEAD:	if (Curr != Head) RetVal = GoTop();
										break;
			case ESLConstants.TAIL: if (Curr != Tail) RetVal = GoBottom();
										break;
			case ESLConstants.PRED: if (Curr != Head && Curr != null) RetVal = GoPrevious();
													break;
			case ESLConstants.SUCC: if (Curr != Tail && Curr != null) RetVal = GoNext();
										break;
			// Positions are truncated, so 2.9 goes to node 2.
			case ESLConstants.INDEX:	if (position <= 0 || position > NumberOfNodes) break;										
											else RetVal = GoIndex((long)position);
											break;
			case ESLConstants.INDEXRELATIVE : RetVal = GoRelative(position);
											break;
			default:
				Globals.debugMessageLN(GlobalResources.ERW_UNKNOWN_PARAMETER_PASSED_TO_GO);
				break;
		}		
		return RetVal;
	}
	/**
	 * Returns null for an empty list or an unknown code; an out-of-range INDEX also yields null
	 * through GetIndex.
	 */
	public ESLLinkedListNode GetAddress(int OfWhatNode, long index){
		ESLLinkedListNode RetVal = null;
		if (NumberOfNodes == 0)  return null;
		switch (OfWhatNode){	
			case ESLConstants.HEAD:	RetVal = GetHead();
										break;			
			case ESLConstants.TAIL:	RetVal = GetTail();
										break;
			case ESLConstants.PRED: RetVal = GetPrevious ();
													break;
			case ESLConstants.SUCC: RetVal = GetNext();
										break;
			case ESLConstants.INDEX: RetVal = GetIndex(index);
										break;
			case ESLConstants.CURRENT : RetVal  = GetCurr();
											break;
			default:
				Globals.debugMessageLN(GlobalResources.ERW_UNKNOWN_PARAMETER_PASSED_TO_GA);
				break;
		}
		return RetVal;
	}	
	public void Cycle(int direction){	
		// Lists with fewer than two nodes are left alone; any direction other than FORWARD cycles
		// backward.
		if (NumberOfNodes < 2) return;
			if (direction == ESLConstants.FORWARD)	CycleForward();
			else	CycleBackward();
	}
}
