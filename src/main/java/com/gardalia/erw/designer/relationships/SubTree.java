/*
 * Builds and walks a tree of string-labelled nodes: each node keeps its children in a LinkList,
 * and siblings are chained through the inherited next link. The walks (collectNodes, assignIDs,
 * findByID, assignOffsetIDs) share one display order: go to the first child if expanded, else the
 * next sibling, else climb through getNextParent2 to an ancestor's following sibling. assignIDs
 * numbers nodes in the order collectNodes lists them, so findByID can map a number back to its
 * node. addChild sets level, and levels 0 and 1 bound the upward climb.
 */
package com.gardalia.erw.designer.relationships;

import com.gardalia.erw.common.LinkList;
import com.gardalia.erw.common.Node;

import java.awt.Dimension;
import java.util.Vector;

public class SubTree extends Node
	{
	/**
	 * Position number written by assignIDs or assignOffsetIDs and matched by findByID.
	 */
	int id = 0;
	/**
	 * Depth: addChild sets the parent's level plus one, and the walks stop on reaching a level 0
	 * node.
	 */
	int level = 0;
	/**
	 * When false, collectNodes, assignIDs and findByID pass over this node's children.
	 */
	boolean expand = true;
	FullTree t = null;
	SubTree sParent = null;
	Dimension d = null;
	LinkList llChildren = new LinkList();
	public SubTree()
		{}
	public void setTree( FullTree t )
		{ this.t = t; }
	public FullTree getTree()
		{ return t; }
	
	// -----SUBNODE METHODS-----
	// S-nodes should have parents and children
	public SubTree addChild( String o )
		{
		// The child shares this node's FullTree and is appended after the existing children.
		SubTree s = new SubTree();
		s.setTree( t );
		s.setObject( o );
		s.setParent( this );
		s.level = level+1;
		llChildren.addNode( s );
		return s;
		}
	boolean containsChild( String s )
		{
		Vector v = llChildren.getNodes();
		for( int i=0 ; i<v.size() ; i++ )
			{
			Node n = (Node)v.elementAt( i );
			if( s.equals( (String)n.getObject() ) )
				return true;
			}
		return false;
		}
	/**
	 * Only the next links and s's parent change here; the parent's LinkList is not called.
	 */
	public void insertAfter( SubTree s )
		{
		Node llTemp = super.next;
		super.next = s;
		s.next = llTemp;
		s.setParent( sParent );
		}
	public void removeChild( SubTree s )
		{ llChildren.removeNode( s ); }
	public void removeAllChildren()
		{ llChildren = new LinkList(); }
	/**
	 * Needs a parent: it cuts the sibling chain after this node and makes the parent's list end
	 * here.
	 */
	public void removeSiblingsBelow()
		{
		next = null;
		sParent.setLast( this );
		}
	protected void setLast( SubTree sL )
		{ llChildren.setLast( sL ); }
	public SubTree getChildAfter( SubTree sChild )
		{
		if( !hasChildren() )
			return null;
		Vector v = llChildren.getNodes();
		// A node that is not a child gives -1, so the first child is returned; the last child
		// gives null.
		int i = v.indexOf( sChild );
		if( i == v.size()-1 )
			return null;
		return (SubTree)v.elementAt( i+1 );
		}
	public SubTree getFirstChild()
		{ 
		SubTree s = (SubTree)llChildren.getRoot();
		return s;
		}
	public SubTree getLastChild()
		{ return (SubTree)llChildren.getLast(); }
	public SubTree getPrevChild()
		{
		SubTree stP = getParent();
		if( stP == null )
			return null;
		Vector v = stP.getChildren();
		int i = v.indexOf( this );
		if( i == 0 )
			return null;
		return (SubTree)v.elementAt( i-1 );
		}
	public SubTree getNextParent()
		{
		SubTree stParent = getParent();
		if( stParent == null )
			return null;
		SubTree stNextParent = (SubTree)stParent.getNext();
		return stNextParent;		
		}
	// Walks up the ancestors until one has a following sibling, stopping above level 1
	public SubTree getNextParent2()
		{
		if( getParent() == null )
			return null;
		SubTree stParent = getNextParent();
		SubTree stTemp = this;
		// For a level-3 node whose parent has no next sibling, the loop tries the grandparent's
		// next sibling; if that is also null it returns null, because the next ancestor up is at
		// level 1.
		while( stParent == null )
			{
			if( level <= 1 )
				return null;
			if( stTemp.getParent() == null )
				return null;
			if( stTemp.getParent().level <= 1 )
				return null;
			stParent = stTemp.getParent().getNextParent();
			stTemp = stTemp.getParent();
			}
		return stParent;		
		}
	public int countSubNodes( boolean includeThis )
		{
		// The recursion ignores expand, so a node with two leaf children returns 3 when
		// includeThis is true.
		int n = 0;
		if( includeThis )
			n++;
		if( hasChildren() )
			{
			SubTree stCurr = getFirstChild();
			do
				{
				n += stCurr.countSubNodes( true );
				stCurr = (SubTree)stCurr.getNext();
				} while( stCurr != null );
			}
		return n;
		}
	public void collectNodes( Vector v, int maxCount )
		{
		// A positive maxCount caps v's size; zero or less means no cap.
		if( maxCount > 0 )
			if( maxCount == v.size() )
				return;	// break out
		v.addElement( this );
		if( isExpanded() && (getFirstChild() != null) )
			getFirstChild().collectNodes( v, maxCount );
		else
			if( getNext() != null )
				((SubTree)getNext()).collectNodes( v, maxCount );
			else
			    {
				SubTree stemp = getNextParent2();
				if( stemp == null )
					return;
				if( stemp.level == 0 )
					return;
				stemp.collectNodes( v, maxCount );
				}
		}
	public int assignIDs( int currentID )
		{
		// Returns the last id given. Starting at 0 with an expanded level-0 root holding two leaf
		// children, the root gets 0 and the children 1 and 2, and 2 is returned.
		int i = currentID;
		id = currentID;
		if( isExpanded() && (getFirstChild() != null) )
			i = getFirstChild().assignIDs( i+1 );
		else
			if( getNext() != null )
				i = ((SubTree)getNext()).assignIDs( i+1 );
			else
			    {
				SubTree stemp = getNextParent2();
				if( stemp == null )
					return i;
				if( stemp.level == 0 )
					return i;
				i = stemp.assignIDs( i+1 );
				}
		return i;
		}
	public SubTree getNextLinear()
		{
		if( hasChildren() )
			return getFirstChild();
		else
			if( getNext() != null )
				return (SubTree)getNext();
		else
			return getNextParent2();
		}
	// Start Scroller stuff
	public int assignOffsetIDs( int currentID )
		{
		// Unlike assignIDs this ignores expand, so children of collapsed nodes are numbered too.
		int i = currentID;
		id = currentID;
		if( getFirstChild() != null )
			i = getFirstChild().assignOffsetIDs( i+1 );
		else
			if( getNext() != null )
				i = ((SubTree)getNext()).assignOffsetIDs( i+1 );
			else
			    {
				SubTree stemp = getNextParent2();
				if( stemp == null )
					return i;
				if( stemp.level == 0 )
					return i;
				i = stemp.assignOffsetIDs( i+1 );
				}
		return i;
		}
	public SubTree findByID( int searchID )
		{
		// Stays null if no node at or after this one in display order has searchID.
		SubTree st = null;
		if( id == searchID )
			return this;
		if( isExpanded() && (getFirstChild() != null) )
			st = getFirstChild().findByID( searchID );
		else
			if( getNext() != null )
				st = ((SubTree)getNext()).findByID( searchID );
			else
				{
				SubTree stemp = getNextParent2();
				if( stemp == null )
					return st;
				if( stemp.level == 0 )
					return st;
				st = stemp.findByID( searchID );
				}
		return st;
		}
	public SubTree getNextRender()
		{
		// Climbs only one level, so a level 1 or deeper node with no next sibling needs a parent.
		if( level <= 0 )
			return null;
		if( getNext() != null )
			return (SubTree)getNext();
		else
			return (SubTree)getParent().getNext();
		}
	// End Scroller stuff
	public void setLevel( int l )
		{ level = l; }
	public int getLevel()
		{ return level; }
	public int getChildCount()
		{ return llChildren.getNodeCount(); }
	public Vector getChildren()
		{ return llChildren.getNodes(); }
	public boolean hasChildren()
		{ return !llChildren.hasNodes(); }
	public boolean isLastChild()
		{ return getNext()==null; }		
	public boolean isFirstChild()
		{
		// Both this check and isOnlyChild need a parent and fail on the root.
		SubTree sP = getParent();
		return sP.getChildList().isFirstNode( this );
		}
	public boolean isOnlyChild()
		{
		SubTree sP = getParent();
		return sP.getChildList().isOnlyNode( this );
		}
	public LinkList getChildList()
		{ return llChildren; }
	public void setExpanded( boolean expand )
		{ this.expand = expand; }
	public boolean isExpanded()
		{ return expand; }
	public void setParent( SubTree sParent )
		{ this.sParent = sParent; }
	public SubTree getParent()
		{ return sParent; }
	public String getString()
		{ return (String)getObject(); }
	public String toString()
		{ return (String)getObject(); }
	public int getID()
	    { return id; }
	}
