/*
 * Keeps a tree of nodes, each holding a user object; a node's children sit in its own linked list
 * and siblings are chained through the inherited next pointer. The walks appendLinear, assignIDs,
 * findByID and disp visit nodes depth-first in display order. They go into a node's children only
 * when it is expanded, otherwise move to the next sibling, otherwise climb through getNextParent2
 * to an ancestor's next sibling. They stop when that climb finds nothing or reaches a level-0
 * node. IDs from assignIDs are matched by findByID, so both must see the same expand flags. The
 * static level helpers rewrite levels over a whole subtree gathered by collectSubtree.
 */
package com.gardalia.erw.datasrcmgrs.appdatasrc;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;

import java.util.Vector;

public class SubTree extends Node
{
	/**
	 * Set by assignIDs or assignOffsetIDs; stays 0 until one of them runs.
	 */
	int			id				= 0;
	/**
	 * Depth below the root, which is 0; addChild(Object) sets it, but addChild(SubTree) leaves it,
	 * so callers use updateLevel or increaseLevel after attaching a built subtree.
	 */
	int			level			= 0;
	/**
	 * New nodes start expanded, so every walk descends into them until setExpanded(false) is
	 * called.
	 */
	boolean		expand			= true;
	SubTree		sParent			= null;
	LinkList	llChildren		= new LinkList();

	public SubTree addChild(Object o)
	{
		SubTree s	= new SubTree();
		s.setObject(o);
		s.setParent(this);
		s.level		= level + 1;
		llChildren.addNode(s);
		return s;
	}

	public void	addChild(SubTree s)
	{
		s.setParent(this);
		llChildren.addNode(s);
	}

	/**
	 * Splices s into the sibling chain right after this node and gives it this node's parent,
	 * without going through the parent's child list.
	 */
	public void insertAfter(SubTree s)
	{
		Node llTemp		= this.next;
		this.next	= s;
		s.setNext(llTemp);
		s.setParent(sParent);
	}

	public void removeChild( SubTree s )
	{
		llChildren.removeNode(s);
		s.sParent = null;
	}

	public void removeAllChildren()
	{
		llChildren = new LinkList();
	}

	public void removeSiblingsBelow()
	{
		next = null;
		sParent.setLast(this);
	}

	protected void setLast(SubTree sL)
	{
		llChildren.setLast(sL);
	}

	public SubTree getChildAfter(SubTree	sChild)
	{
		if (hasChildren() == false) return null;

		Vector v = llChildren.getNodes();
		int i = v.indexOf(sChild);
		if (i == v.size()-1) return null;
		return (SubTree)v.elementAt(i + 1);
	}

	public SubTree getFirstChild()
	{
		SubTree s = (SubTree)llChildren.getRoot();
		return s;
	}


	public SubTree getLastChild()
	{
		return (SubTree)llChildren.getLast();
	}


	/**
	 * Looks this node up in its parent's child vector; null for a node with no parent or for the
	 * first child.
	 */
	public SubTree getPrevChild()
	{
		SubTree stP = getParent();
		if (stP == null) return null;
		Vector v = stP.getChildren();
		int i = v.indexOf(this);
		if (i == 0) return null;
		return (SubTree)v.elementAt(i - 1);
	}

	/**
	 * Returns the parent's next sibling, or null at the top or when the parent is last.
	 */
	public SubTree getNextParent()
	{
		SubTree stParent = getParent();
		if (stParent == null) return null;
		SubTree stNextParent = (SubTree)stParent.getNext();
		return stNextParent;
	}

	/*
	 * Walks up through the ancestors until one of them has a next sibling.
	 * Gives up once the ancestors reach level 1.
	 */

	public SubTree getNextParent2()
	{
		if (getParent() == null) return null;

		SubTree stParent = getNextParent();
		SubTree stTemp   = this;

		while(stParent == null)
		{
			// The climb never goes above level 1: at level 3, if neither the parent nor the
			// grandparent (level 1) has a next sibling, the loop returns null at the grandparent.
			if (level <= 1) return null;
			if (stTemp.getParent() == null) return null;
			if (stTemp.getParent().level <= 1) return null;
			stParent = stTemp.getParent().getNextParent();
			stTemp   = stTemp.getParent();
		}

		return stParent;
	}


	public int countSubNodes(boolean includeThis)
	{
		int n = 0;
		if (includeThis) n++;
		if(hasChildren())
		{
			SubTree stCurr = getFirstChild();
			do
			{
				n += stCurr.countSubNodes(true);
				stCurr = (SubTree)stCurr.getNext();
			}while(stCurr != null);
		}
		return n;
	}

	public void appendLinear(Vector v, int maxCount)
	{
		// A maxCount of zero or less never matches here, so the walk collects every visible node.
		if ((maxCount > 0) && (maxCount == v.size())) return;	//stop once maxCount nodes are collected

		v.addElement(this);

		if (isExpanded() && (getFirstChild() != null))
			getFirstChild().appendLinear(v, maxCount);
		else if (getNext() != null)
			((SubTree)getNext()).appendLinear(v, maxCount);
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return;			//i.e. there is none..
			// Keeps the walk from moving on to a sibling of the top-level node.
			if (stemp.level == 0) return;
			stemp.appendLinear(v, maxCount);
		}
	}

	/**
	 * Numbers nodes consecutively in display order and returns the last ID given: an expanded root
	 * with two leaf children, called with 0, gets 0, the children 1 and 2, and the call returns 2.
	 */
	public int assignIDs(int currentID)
	{
		int i = currentID;
		id = currentID;

		if (isExpanded() && (getFirstChild() != null))
			i = getFirstChild().assignIDs(currentID+1);
		else if (getNext() != null)
			i = ((SubTree)getNext()).assignIDs(currentID+1);
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return i;		//i.e. there is none..
			if (stemp.level == 0) return i;
			i = stemp.assignIDs(currentID+1);
		}
		return i;
	}

	/**
	 * Unlike the display walks, ignores the expand flag and does not stop at a level-0 ancestor.
	 */
	public SubTree getNextLinear()
	{
		if (hasChildren())
		{
			return getFirstChild();
		}
		else if (getNext() != null)
		{
			return (SubTree)getNext();
		}
		else
		{
			return getNextParent2();
		}
	}

	/**
	 * Same numbering as assignIDs but ignores the expand flag, so collapsed branches are numbered
	 * too.
	 */
	public int assignOffsetIDs(int currentID)
	{
		int i = currentID;
		id = currentID;

		if (getFirstChild() != null)
			i = getFirstChild().assignOffsetIDs(currentID+1);
		else if (getNext() != null)
			i = ((SubTree)getNext()).assignOffsetIDs(currentID+1);
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return i;		//i.e. there is none..
			if (stemp.level == 0) return i;
			i = stemp.assignOffsetIDs(currentID+1);
		}
		return i;
	}

	public SubTree findByID(int searchID)
	{
		SubTree st = null;

			// Only nodes reachable by the display walk are checked, so a node inside a collapsed
			// branch is not found.
			if (id == searchID)
				return this;

		if (isExpanded() && (getFirstChild() != null))
			st = getFirstChild().findByID(searchID);
		else if (getNext() != null)
			st = ((SubTree)getNext()).findByID(searchID);
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return st;		//i.e. there is none..
			if (stemp.level == 0) return st;
			st = stemp.findByID(searchID);
		}
		return st;
	}

	public SubTree findByObject(Object searchObj)
	{
		SubTree st = null;

			// searchObj must be non-null, since equals is called on it.
			if (searchObj.equals(getObject()))
				return this;

		if (isExpanded() && (getFirstChild() != null))
			st = getFirstChild().findByObject(searchObj);
		else if (getNext() != null)
			st = ((SubTree)getNext()).findByObject(searchObj);
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return st;		//i.e. there is none..
			if (stemp.level == 0) return st;
			st = stemp.findByObject(searchObj);
		}
		return st;
	}

	public void disp()
	{
		QueryProcessor.debugMessageLN("Subtree contains " + getObject());

		SubTree st = null;

		if (isExpanded() && (getFirstChild() != null))
			getFirstChild().disp();
		else if (getNext() != null)
			((SubTree)getNext()).disp();
		else
		{
			SubTree stemp = getNextParent2();
			if (stemp == null) return;			//i.e. there is none..
			if (stemp.level == 0) return;
			stemp.disp();
		}
	}

	/**
	 * For a node at level 1 or deeper, the parent must be set, because the fallback reads the
	 * parent's next sibling.
	 */
	public SubTree getNextRender()
	{
		if (level <= 0) return null;
		if (getNext() != null) return (SubTree)getNext();
		return (SubTree)getParent().getNext();
	}

	public void setLevel(int	l)
	{
		level = l;
	}

	public int getLevel()
	{
		return level;
	}

	public int getChildCount()
	{
		return llChildren.getNodeCount();
	}

	public Vector	getChildren()
	{
		return llChildren.getNodes();
	}

	public boolean hasChildren()
	{
		return !llChildren.hasNodes();
	}

	public boolean isLastChild()
	{
		return (getNext() == null);
	}

	/**
	 * The parent must be set; a root node has none.
	 */
	public boolean isFirstChild()
	{
		SubTree	sP = getParent();
		return sP.getChildList().isFirstNode(this);
	}

	public boolean isOnlyChild()
	{
		SubTree	sP = getParent();
		return sP.getChildList().isOnlyNode(this);
	}

	public LinkList	getChildList()
	{
		return llChildren;
	}

	public void setExpanded(boolean	expand)
	{
		this.expand = expand;
	}

	public boolean isExpanded()
	{
		return expand;
	}

	public void setParent(SubTree	sParent)
	{
		this.sParent = sParent;
	}

	public SubTree getParent()
	{
		return sParent;
	}

	public int getID()
	{
		return id;
	}

	/**
	 * collectSubtree lists parents before their children, so each parent's level is already
	 * updated when its children read it; a subtree root with no parent is reset to 0.
	 */
	static void		updateLevel( SubTree stRoot )
	{
		Vector v = new Vector();
		collectSubtree(stRoot, v);
		for(int i=0; i<v.size(); i++)
		{
			SubTree		st = (SubTree)v.elementAt(i);
			st.level = (st.getParent() != null) ? st.getParent().level + 1 : 0;
		}
	}

	static void		increaseLevel( SubTree stRoot )
	{
		Vector v = new Vector();
		collectSubtree(stRoot, v);
		for(int i=0; i<v.size(); i++)
			((SubTree)v.elementAt(i)).level++;
	}

	static void		decreaseLevel( SubTree stRoot )
	{
		Vector v = new Vector();
		collectSubtree(stRoot, v);
		for(int i=0; i<v.size(); i++)
			((SubTree)v.elementAt(i)).level--;
	}

	/**
	 * Adds stFrom first and then each child's subtree in child order, giving a pre-order list.
	 */
	static void		collectSubtree(SubTree	stFrom, Vector vLinear)
	{
		vLinear.addElement(stFrom);

		// capture the children
		Vector v = stFrom.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			SubTree	sChild	= (SubTree)v.elementAt(i);
			collectSubtree(sChild, vLinear);
		}
	}

	/**
	 * The held object must be non-null.
	 */
	public String toString()
	{
		return getObject().toString();
	}
}
