/*
 * Tree node that wraps one object and keeps its children in a LinkList of SubTree nodes, with
 * siblings chained through the inherited next link. Each node records its depth, an expanded flag,
 * its parent and the FullTree it belongs to. The traversal methods walk in display order: into the
 * first child when expanded, else to the next sibling, else up through getNextParent2 to an
 * ancestor's next sibling. assignIDs numbers nodes in that order and findNodeByID searches the
 * same order. Text and image come from the owning FullTree's extractValue.
 */
package com.gardalia.erw.client.tree;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

public class SubTree extends Node {
	static Class cExtract = null;
	static transient Object tfm = null;
	static transient Object ifm = null;
	/**
	 * Display-order number written by assignIDs or assignOffsetIDs and matched by findNodeByID.
	 */
	int id 		= 0;
	/**
	 * Depth; level 0 ends the upward climb in the traversal methods.
	 */
	int level 	= 0;
	boolean expand 	= true;
	FullTree t 	= null;
	SubTree sParent = null;
	Dimension d 	= null;

    public SubTree() {
		super();
	}
	
	// PROPERTIES //////////////////////////////////////////////////
	public void setTree(FullTree tree) {
		this.t = tree;
	}
	
	public FullTree getTree() {
		 return t;
	}
	/////////////////////////////////////////////////////////////////

	LinkList llChildren = new LinkList();
	
	// CHILDREN HANDLING ///////////////////////////////////////////
	public void addChild(Object o) {
		// The new child's level is the parent's plus one, and it starts collapsed when deeper than
		// 1. For example, a child of a level-1 node gets level 2 and expand false.
		SubTree s = new SubTree();
		s.setTree(t);
		s.setObject(o);
		s.setParent(this);
		s.level = level+1;
		if (s.level > 1)
			s.expand = false;
		llChildren.addNode(s);
	}
	
	/**
	 * Unlike the Object overload, this keeps the given node's level and expand flag.
	 */
	public void addChild(SubTree s) {
		s.setTree(t);
		s.setParent(this);
		llChildren.addNode(s);
	}
	
	/**
	 * Splices s into the sibling chain right after this node by rewriting next links, and gives s
	 * this node's parent.
	 */
	public void insertAfter(SubTree s) {
		Node llTemp = next;
		next = s;
		s.next = llTemp;
		s.setParent(this.sParent);
	}

	/**
	 * A node can be indented under its previous sibling only if it has one; isFirstChild needs a
	 * parent.
	 */
	public boolean canIndent() {
		if (!isFirstChild())
			return true;
		else
			return false;
	}
	
	/**
	 * Only nodes below level 1 can move up a level.
	 */
	public boolean canOutdent() {
		if (level > 1)
			return true;
		else
			return false;
	}
	
	public void removeChild(SubTree s) {
		llChildren.removeNode(s);
	}
	
	public void removeAllChildren() {
		llChildren = new LinkList();
	}
	
	/**
	 * Cuts the sibling chain after this node and makes it the parent's last child; needs a parent.
	 */
	public void removeSiblingsBelow() {
		next = null;
		sParent.setLast(this);
	}
	
	protected void setLast(SubTree sL) {
		llChildren.setLast(sL);
	}
	
	public SubTree getChildAfter(SubTree sChild) {
		if (!hasChildren())
			return null;
		Vector v = llChildren.getNodes();
		int i = v.indexOf(sChild);
		// The last child has nothing after it.
		if (i == v.size()-1)
			return null;
		return (SubTree)v.elementAt(i+1);
	}
	/////////////////////////////////////////////////////////////////
	
	// NAVIGATION /////////////////////////////////////////////////
	public SubTree getFirstChild() {
		SubTree s = (SubTree)llChildren.getRoot();
		return s; 
	}

	public SubTree getLastChild() {
		return (SubTree)llChildren.getLast();
	}
	
	/**
	 * Returns the wrapped object rather than the SubTree, or null when no node is at n.
	 */
	public Object getChildAt(int n) {
		Node no = llChildren.getNodeAt(n);
		return (no != null) ? no.getObject() : null;
	}
	
	public int getChildIndex(Object o) {
		return llChildren.getNodeIndex(o);
	}
	
	/**
	 * Null for a first child or a node without a parent.
	 */
	public SubTree getPrevChild() {
		SubTree stP = this.getParent();
		if (stP == null) 
			return null;
		Vector v = stP.getChildren();
		int i = v.indexOf(this);
		if (i == 0)
			return null;
		return (SubTree)v.elementAt(i-1);
	}

	public SubTree getNextParent() {
		SubTree stParent = this.getParent();
		if (stParent == null)
			return null;
		SubTree stNextParent = (SubTree)stParent.getNext(); 
		return stNextParent;
	}
	
	/**
	 * Climbs ancestors until one has a next sibling, giving up at level 1. For example, a level-3
	 * node whose level-2 parent is a last child yields its level-1 grandparent's next sibling, or
	 * null.
	 */
	public SubTree getNextParent2() {
		if (getParent() == null) 
			return null;
		SubTree stParent = getNextParent();
		SubTree stTemp = this;
		while (stParent == null) {
			if (level <= 1)
				return null;
			if (stTemp.getParent() == null)
				return null;
			if (stTemp.getParent().level <= 1)
				return null;
			stParent = stTemp.getParent().getNextParent();
			stTemp = stTemp.getParent();
		}
		return stParent; 					
	}
	/////////////////////////////////////////////////////////////////

	// UTILITY COMPUTATIONS /////////////////////////////////////////
	public int countSubNodes(boolean includeThis) {
		int n = 0;
		if (includeThis)
			n++;
		if (hasChildren()) {
			SubTree stCurr = getFirstChild();
			do {
				n+=stCurr.countSubNodes(true);
				stCurr = (SubTree)stCurr.getNext();
			} while (stCurr != null);
		}
		return n;
	}

	/**
	 * Appends nodes in display order, carrying on past this subtree into later siblings and
	 * ancestors' siblings. A maxCount of zero or less sets no limit; otherwise it stops before
	 * adding once the vector holds maxCount nodes.
	 */
	public void collectNodes(Vector v, int maxCount) {
		if (maxCount > 0)
			if (maxCount == v.size())
				return;
		v.addElement(this);
		if (isExpanded() && getFirstChild() != null)
			getFirstChild().collectNodes(v, maxCount);
		else {
			if (getNext() != null) 
				((SubTree)getNext()).collectNodes(v, maxCount);
			else {
				SubTree stemp = getNextParent2();
				if (stemp == null) return;
				// The level-0 root is never visited.
				if (stemp.level == 0) return;
				stemp.collectNodes(v, maxCount);
			}
		}
	}

	/**
	 * Gives consecutive IDs from currentID along the display order and returns the last one used.
	 * For example, expanded A with child B and next sibling C: A=0, B=1, C=2, returns 2.
	 */
	public int assignIDs(int currentID) {
		int i = currentID;
		id = currentID;
		if (isExpanded() && getFirstChild() != null) 
			i = getFirstChild().assignIDs(i+1);
		else {
			if (getNext() != null) 
				i = ((SubTree)getNext()).assignIDs(i+1);
			else {
				SubTree stemp = getNextParent2();
				if (stemp == null) return i;
				if (stemp.level == 0) return i;
				i = stemp.assignIDs(i+1);
			}
		}
		return i;
	}
	
	public SubTree getNextLinear() {
		if (hasChildren()) 
			return getFirstChild();
		else {
			if (getNext() != null)
				return (SubTree)getNext();
			else 
				return getNextParent2();
		}
	}
	
	/**
	 * Same walk as assignIDs but ignores the expanded flag, so children of collapsed nodes are
	 * numbered too.
	 */
	public int assignOffsetIDs(int currentID) {
		int i = currentID;
		id = currentID;
		if (getFirstChild() != null) 
			i = getFirstChild().assignOffsetIDs(i+1);
		else {
			if (getNext() != null) 
				i = ((SubTree)getNext()).assignOffsetIDs(i+1);
			else {
				SubTree stemp = getNextParent2();
				if (stemp == null) return i;
				if (stemp.level == 0) return i;
				i = stemp.assignOffsetIDs(i+1);
			}
		}
		return i;
	}
	
	/**
	 * Follows the assignIDs path, so it finds only IDs reached from this node onward; null when
	 * the walk ends.
	 */
	public SubTree findNodeByID(int searchID) {
		SubTree st = null;
		if (id == searchID) 
			return this;
		if (isExpanded() && getFirstChild() != null) 
			st = getFirstChild().findNodeByID(searchID);
		else {
			if (getNext() != null) 
				st = ((SubTree)getNext()).findNodeByID(searchID);
			else {
				SubTree stemp = getNextParent2();
				if (stemp == null) return st;
				if (stemp.level == 0)  return st;
				st = stemp.findNodeByID(searchID);
			}
		}
		return st;
	}

	/**
	 * Climbs only one level: the next sibling, else the parent's next sibling.
	 */
	public SubTree getNextRender() {
		if (level <= 0) 
			return null;
		if (getNext() != null)
			return (SubTree)getNext();
		else 
			return (SubTree)getParent().getNext();
	}
	/////////////////////////////////////////////////////////////////	

	// ACCESSORS //////////////////////////////////////////////////// 
	public void setLevel(int l) {
		level = l;
	}

	public int getLevel() {
		return level;
	}
	
	public int getChildCount() {
		return llChildren.getNodeCount();
	}
	
	public Vector getChildren() {
		return llChildren.getNodes();
	}
	
	public boolean hasChildren() {
		return !llChildren.hasNodes();
	}
	
	public boolean isLastChild() {
		return (getNext() == null);
	}
	
	public boolean isFirstChild() {
		SubTree sP = getParent();
		return sP.getChildList().isFirstNode(this); 
	}

	public boolean isOnlyChild() {
		SubTree sP = getParent();
		return sP.getChildList().isOnlyNode(this); 
	}
	
	public LinkList getChildList() {
		return llChildren;
	}
	
	public void setExpanded(boolean expand) {
		this.expand = expand; 
	}

	public boolean isExpanded() {
		return expand; 
	}
	
	public void setParent(SubTree sParent) {
		this.sParent = sParent;
	}

	public SubTree getParent() {
		return sParent; 
	}

	public String getString() {	
		// The wrapped object o is passed to the tree's extractor with its text method; null when
		// no tree is set.
		return (t != null) ? (String)t.extractValue(o, t.tfm) : null; 
	}

	public Image getImage() {	
		return (t != null) ? (Image)t.extractValue(o, t.ifm) : null; 
	}
	
	public int getID() {	
		return id; 
	}
	////////////////////////////////////////////////////////////////	
}
