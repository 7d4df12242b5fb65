package com.gardalia.erw.engine.lib;

/**
 * A node of a general tree. The node itself is a linked-list node, so that it can sit in its
 * parent's list of children; its own children are kept in an ESLDblyLinkedListController and are
 * reached with GetAddress and GetNumberOfNodes, 1-based as in that controller. object carries
 * the node's payload and Parent is null for a root.
 */
public class ESLTreeController extends ESLLinkedListNode
{
	public ESLTreeController Parent = null;
	public Object object = null;
	ESLDblyLinkedListController Children = new ESLDblyLinkedListController();

	/**
	 * Appends child, with its whole subtree, as the last child of this node.
	 */
	public boolean Add(ESLTreeController child)
	{
		if (child == null) return false;
		boolean RetVal = Children.AddTail(child);
		if (RetVal)
			child.Parent = this;
		return RetVal;
	}

	/**
	 * Takes this node, with its whole subtree, out of its parent's children; it becomes a root.
	 */
	public boolean DisAssociateWithSubTree()
	{
		if (Parent == null) return false;
		Parent.Children.DisAssociate(this);
		Parent = null;
		return true;
	}

	/**
	 * The number of ancestors: 0 for a root.
	 */
	public long Depth()
	{
		long d = 0;
		for (ESLTreeController p = Parent; p != null; p = p.Parent)
			d++;
		return d;
	}

	public long GetNumberOfNodes()
	{
		return Children.GetNumberOfNodes();
	}

	public ESLLinkedListNode GetAddress(int OfWhatNode, long index)
	{
		return Children.GetAddress(OfWhatNode, index);
	}
}
